/*
 * Binds the load-more footer item: root, an inner container, a state text and a progress bar.
 * inflateInto inflates the footer layout and delegates to bind. bind looks up the three children
 * in order and throws NullPointerException naming the first missing one. The final fields are set
 * once, so the binding always refers to the footer it was created from.
 */
package app.invoice.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brateno.unifiedplatform.R;

/**
 * View binding for item_invoice_load_more_footer.xml.
 */
public final class LoadMoreFooterBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final ConstraintLayout itemContainer;
    @NonNull
    public final TextView loadMoreStateText;
    @NonNull
    public final ProgressBar loadingProgress;

    public LoadMoreFooterBinding(@NonNull ConstraintLayout root, @NonNull ConstraintLayout itemContainer, @NonNull TextView loadMoreStateText, @NonNull ProgressBar loadingProgress) {
        this.root = root;
        this.itemContainer = itemContainer;
        this.loadMoreStateText = loadMoreStateText;
        this.loadingProgress = loadingProgress;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static LoadMoreFooterBinding inflateInto(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent contributes layout params only; the footer joins parent only through the addView
        // call when attachToParent is true.
        View view = inflater.inflate(R.layout.item_invoice_load_more_footer, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static LoadMoreFooterBinding bind(@NonNull View rootView) {
        String missingId;
        // The order of checks is item_constrainLy, load_more_state_tv, loading_progress, and the
        // first ID not found is the one reported.
        ConstraintLayout itemContainer = rootView.findViewById(R.id.item_constrainLy);
        if (itemContainer != null) {
            TextView loadMoreStateText = rootView.findViewById(R.id.load_more_state_tv);
            if (loadMoreStateText != null) {
                ProgressBar loadingProgress = rootView.findViewById(R.id.loading_progress);
                if (loadingProgress != null) {
                    // This cast requires the footer's root view to be a ConstraintLayout.
                    return new LoadMoreFooterBinding((ConstraintLayout) rootView, itemContainer, loadMoreStateText, loadingProgress);
                } else {
                    missingId = "loadingProgress";
                }
            } else {
                missingId = "loadMoreStateTv";
            }
        } else {
            missingId = "itemConstrainLy";
        }
        // With only loading_progress absent, this throws "Missing required view with ID:
        // loadingProgress".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
