/*
 * Gives typed access to the billing-info field item: its root, a content text, a description text
 * and a divider view. inflateInto inflates the layout and delegates to bind. bind checks that four
 * children exist, in a fixed order, and throws NullPointerException naming the first one it cannot
 * find. Fields are final, so the binding cannot be pointed at other views later.
 */
package app.invoice.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brateno.unifiedplatform.R;

/**
 * View binding for item_invoice_billing_info_filed.xml.
 */
public final class InvoiceBillingInfoFieldBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final TextView filedContentText;
    @NonNull
    public final TextView filedDescribeText;
    @NonNull
    public final View splitLine;

    public InvoiceBillingInfoFieldBinding(@NonNull ConstraintLayout root, @NonNull LinearLayout contentLayout, @NonNull TextView filedContentText, @NonNull TextView filedDescribeText, @NonNull View splitLine) {
        this.root = root;
        this.filedContentText = filedContentText;
        this.filedDescribeText = filedDescribeText;
        this.splitLine = splitLine;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static InvoiceBillingInfoFieldBinding inflateInto(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent here only supplies layout params for the root; addView below is what inserts the
        // view, and only when attachToParent is true.
        View view = inflater.inflate(R.layout.item_invoice_billing_info_filed, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static InvoiceBillingInfoFieldBinding bind(@NonNull View rootView) {
        String missingId;
        // content_ly is checked before the text views and must be present for bind to succeed. Its
        // absence is reported as contentLy even when other views are also missing.
        LinearLayout contentLayout = rootView.findViewById(R.id.content_ly);
        if (contentLayout != null) {
            TextView filedContentText = rootView.findViewById(R.id.filed_content_tv);
            if (filedContentText != null) {
                TextView filedDescribeText = rootView.findViewById(R.id.filed_describe_tv);
                if (filedDescribeText != null) {
                    View splitLine = rootView.findViewById(R.id.split_v);
                    if (splitLine != null) {
                        // The root passed to bind must be a ConstraintLayout, or the cast throws
                        // ClassCastException.
                        return new InvoiceBillingInfoFieldBinding((ConstraintLayout) rootView, contentLayout, filedContentText, filedDescribeText, splitLine);
                    } else {
                        missingId = "splitV";
                    }
                } else {
                    missingId = "filedDescribeTv";
                }
            } else {
                missingId = "filedContentTv";
            }
        } else {
            missingId = "contentLy";
        }
        // For a layout lacking only split_v, the message reads "Missing required view with ID:
        // splitV".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
