/*
 * Holds the views of one invoice digest list row: root, inner layout, content layout, an icon and
 * five text views. Unlike the final-field bindings here, the fields are public and mutable and
 * start out null. A no-argument constructor creates the holder, and bind assigns every field, but
 * only after all eight lookups succeed. So a holder returned from bind or inflate has all fields
 * set, while one built directly stays empty until filled.
 */
package app.invoice.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brateno.unifiedplatform.R;

/**
 * Holder for the views of an invoice list item (item_invoice_digest.xml).
 */
public final class InvoiceItemHolder {
    /**
     * Fields start as null and bind assigns them. The annotations are not enforced here, so
     * getRoot returns null until root is set.
     */
    @NonNull
    public ConstraintLayout root;
    @NonNull
    public TextView titleText;
    @NonNull
    public ImageView iconImage;
    @NonNull
    public LinearLayout contentLayout;
    @NonNull
    public ConstraintLayout innerLayout;
    @NonNull
    public TextView dateText;
    @NonNull
    public TextView amountText;
    @NonNull
    public TextView descriptionText;
    @NonNull
    public TextView valueText;

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * BasePullUpRecyclerAdapter finds this by reflection, with attachToParent false.
     */
    @NonNull
    public static InvoiceItemHolder inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but attachToRoot false lets parent supply the root's layout
        // params. The view is added only when attachToParent is true, so parent must then be
        // non-null.
        View view = inflater.inflate(R.layout.item_invoice_digest, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * The root must be a ConstraintLayout. A missing view throws NullPointerException naming its ID.
     */
    @NonNull
    public static InvoiceItemHolder bind(@NonNull View rootView) {
        String missingId;
        // The labeled block replaces nested ifs. Each failed lookup records its ID and breaks out
        // to the single throw below, while reaching the end of the block returns the filled
        // holder.
        missingId: {
            // Lookup order is innerConstraintLy, titleTv, changeSignImgV, valueTv, contentLy,
            // descriptionTv, dateTv, amountTv. This differs from the field declaration order, and
            // it decides which ID is reported when several are missing.
            ConstraintLayout innerLayout = rootView.findViewById(R.id.inner_constraintLy);
            if (innerLayout == null) {
                missingId = "innerConstraintLy";
                break missingId;
            }
            TextView titleText = rootView.findViewById(R.id.title_tv);
            if (titleText == null) {
                missingId = "titleTv";
                break missingId;
            }
            ImageView iconImage = rootView.findViewById(R.id.change_sign_imgV);
            if (iconImage == null) {
                missingId = "changeSignImgV";
                break missingId;
            }
            TextView valueText = rootView.findViewById(R.id.value_tv);
            if (valueText == null) {
                missingId = "valueTv";
                break missingId;
            }
            LinearLayout contentLayout = rootView.findViewById(R.id.content_ly);
            if (contentLayout == null) {
                missingId = "contentLy";
                break missingId;
            }
            TextView descriptionText = rootView.findViewById(R.id.description_tv);
            if (descriptionText == null) {
                missingId = "descriptionTv";
                break missingId;
            }
            TextView dateText = rootView.findViewById(R.id.date_tv);
            if (dateText == null) {
                missingId = "dateTv";
                break missingId;
            }
            TextView amountText = rootView.findViewById(R.id.amount_tv);
            if (amountText == null) {
                missingId = "amountTv";
                break missingId;
            }

            // The holder is created only after all lookups pass, so bind never returns a holder
            // with some fields set and others null.
            InvoiceItemHolder holder = new InvoiceItemHolder();
            // This cast throws ClassCastException if the inflated root is not a ConstraintLayout.
            holder.root = (ConstraintLayout) rootView;
            holder.innerLayout = innerLayout;
            holder.titleText = titleText;
            holder.iconImage = iconImage;
            holder.valueText = valueText;
            holder.contentLayout = contentLayout;
            holder.descriptionText = descriptionText;
            holder.dateText = dateText;
            holder.amountText = amountText;
            return holder;
        }
        // This line runs only after a break. For example, with title_tv absent, missingId is
        // "titleTv" and the message is "Missing required view with ID: titleTv".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
