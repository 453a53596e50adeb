/*
 * Binds the invoice detail item layout: a root plus two image views, two text views and a divider.
 * inflateInto inflates item_invoice_detail and hands the view to bind. bind resolves six child IDs
 * in a fixed order, and a missing one stops the chain immediately with a NullPointerException that
 * names it. The resulting object holds final references only, so it stays tied to the single view
 * tree passed to bind.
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
 * View binding for item_invoice_detail.xml.
 */
public final class InvoiceDetailBinding2 {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final ImageView errorSignIcon;
    @NonNull
    public final ImageView filedContentIcon;
    @NonNull
    public final TextView filedContentText;
    @NonNull
    public final TextView filedDescribeText;
    @NonNull
    public final View splitLine;

    public InvoiceDetailBinding2(@NonNull ConstraintLayout root, @NonNull LinearLayout contentLayout, @NonNull ImageView errorSignIcon, @NonNull ImageView filedContentIcon, @NonNull TextView filedContentText, @NonNull TextView filedDescribeText, @NonNull View splitLine) {
        this.root = root;
        this.errorSignIcon = errorSignIcon;
        this.filedContentIcon = filedContentIcon;
        this.filedContentText = filedContentText;
        this.filedDescribeText = filedDescribeText;
        this.splitLine = splitLine;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static InvoiceDetailBinding2 inflateInto(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root layout params from parent. The
        // explicit addView is the only attach step, so parent must be non-null when attachToParent
        // is true.
        View view = inflater.inflate(R.layout.item_invoice_detail, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static InvoiceDetailBinding2 bind(@NonNull View rootView) {
        String missingId;
        // Lookups run in this order: content_ly, error_sign_imgV, filed_content_imgV,
        // filed_content_tv, filed_describe_tv, split_v. Each one runs only if every earlier one
        // succeeded.
        LinearLayout contentLayout = rootView.findViewById(R.id.content_ly);
        if (contentLayout != null) {
            ImageView errorSignIcon = rootView.findViewById(R.id.error_sign_imgV);
            if (errorSignIcon != null) {
                ImageView filedContentIcon = rootView.findViewById(R.id.filed_content_imgV);
                if (filedContentIcon != null) {
                    TextView filedContentText = rootView.findViewById(R.id.filed_content_tv);
                    if (filedContentText != null) {
                        TextView filedDescribeText = rootView.findViewById(R.id.filed_describe_tv);
                        if (filedDescribeText != null) {
                            View splitLine = rootView.findViewById(R.id.split_v);
                            if (splitLine != null) {
                                // The cast requires the root view to be a ConstraintLayout; any
                                // other root type throws ClassCastException here.
                                return new InvoiceDetailBinding2((ConstraintLayout) rootView, contentLayout, errorSignIcon, filedContentIcon, filedContentText, filedDescribeText, splitLine);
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
                    missingId = "filedContentImgV";
                }
            } else {
                missingId = "errorSignImgV";
            }
        } else {
            missingId = "contentLy";
        }
        // If content_ly and error_sign_imgV exist but filed_content_imgV does not, missingId is
        // "filedContentImgV". The remaining three IDs are not looked up at all.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
