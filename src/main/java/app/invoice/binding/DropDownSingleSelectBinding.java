/*
 * Keeps direct references to the root and three child views of the single-select drop-down item
 * layout, so callers avoid repeated lookups. inflateInto inflates the layout and passes the new
 * view to bind. bind finds each child by ID and either builds the binding or throws. All four
 * fields are final and set once in the constructor, so a binding always points at the view tree it
 * was built from.
 */
package app.invoice.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brateno.unifiedplatform.R;

/**
 * View binding for item_drop_down_single_select.xml.
 */
public final class DropDownSingleSelectBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final ConstraintLayout itemContainer;
    @NonNull
    public final ImageView selectSignIcon;
    @NonNull
    public final TextView showText;

    public DropDownSingleSelectBinding(@NonNull ConstraintLayout root, @NonNull ConstraintLayout itemContainer, @NonNull ImageView selectSignIcon, @NonNull TextView showText) {
        this.root = root;
        this.itemContainer = itemContainer;
        this.selectSignIcon = selectSignIcon;
        this.showText = showText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static DropDownSingleSelectBinding inflateInto(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params for the
        // root from parent without adding it. Adding the view happens only in the branch below, so
        // parent must be non-null whenever attachToParent is true.
        View view = inflater.inflate(R.layout.item_drop_down_single_select, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static DropDownSingleSelectBinding bind(@NonNull View rootView) {
        String missingId;
        // IDs are checked in a fixed order, and only the first missing one is reported. For
        // example, if both item_constrainLy and show_text_tv are absent, the message names
        // itemConstrainLy and the later lookups never run.
        ConstraintLayout itemContainer = rootView.findViewById(R.id.item_constrainLy);
        if (itemContainer != null) {
            ImageView selectSignIcon = rootView.findViewById(R.id.select_sign_imgV);
            if (selectSignIcon != null) {
                TextView showText = rootView.findViewById(R.id.show_text_tv);
                if (showText != null) {
                    // The inflated root must itself be a ConstraintLayout, or this cast throws
                    // ClassCastException before any binding is returned.
                    return new DropDownSingleSelectBinding((ConstraintLayout) rootView, itemContainer, selectSignIcon, showText);
                } else {
                    missingId = "showTextTv";
                }
            } else {
                missingId = "selectSignImgV";
            }
        } else {
            missingId = "itemConstrainLy";
        }
        // When only the text view is missing, this produces "Missing required view with ID:
        // showTextTv".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
