/*
 * Binds the filter-selector item, with its root, an inner ConstraintLayout container and one text
 * view. inflateInto inflates the layout and calls bind, which requires both children and throws
 * NullPointerException naming the first one missing. Fields are final and set only through the
 * constructor.
 */
package app.invoice.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brateno.unifiedplatform.R;

/**
 * Binding for item_invoice_filter_selector.xml.
 */
public final class InvoiceFilterSelectorBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final ConstraintLayout itemContainer;
    @NonNull
    public final TextView selectorText;

    public InvoiceFilterSelectorBinding(@NonNull ConstraintLayout root, @NonNull ConstraintLayout itemContainer, @NonNull TextView selectorText) {
        this.root = root;
        this.itemContainer = itemContainer;
        this.selectorText = selectorText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static InvoiceFilterSelectorBinding inflateInto(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params only; the view is added to parent solely by the addView
        // call below when attachToParent is true.
        View view = inflater.inflate(R.layout.item_invoice_filter_selector, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static InvoiceFilterSelectorBinding bind(@NonNull View rootView) {
        String missingId;
        // item_constrainLy is looked up first, so if it is missing the error names it even when
        // selector_tv is also absent.
        ConstraintLayout itemContainer = rootView.findViewById(R.id.item_constrainLy);
        if (itemContainer != null) {
            TextView selectorText = rootView.findViewById(R.id.selector_tv);
            if (selectorText != null) {
                return new InvoiceFilterSelectorBinding((ConstraintLayout) rootView, itemContainer, selectorText);
            } else {
                missingId = "selectorTv";
            }
        } else {
            missingId = "itemConstrainLy";
        }
        // A missing selector_tv yields "Missing required view with ID: selectorTv".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
