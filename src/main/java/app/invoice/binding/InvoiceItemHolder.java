package app.invoice.binding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Holder for the views of an invoice list item.
 */
public final class InvoiceItemHolder {
    /**
     * Fields start as null and the caller assigns them. The annotations are not enforced here, so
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
}
