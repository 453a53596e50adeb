/*
 * Binds the OCR result item layout: a root, two LinearLayouts, a button, a remark edit field and
 * two text views. inflateInto inflates the layout and calls bind. bind verifies seven children,
 * starting with an inner ConstraintLayout, and either builds the immutable binding or throws
 * NullPointerException naming the first child that is absent. Callers then reach the views through
 * the public final fields instead of looking them up again.
 */
package app.invoice.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brateno.unifiedplatform.R;

/**
 * View binding for item_invoice_ocr_result.xml.
 */
public final class InvoiceOcrResultBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final LinearLayout deleteInvoiceLayout;
    @NonNull
    public final LinearLayout describeLayout;
    @NonNull
    public final Button pendingButton;
    @NonNull
    public final EditText remarkEdit;
    @NonNull
    public final TextView remarkTitleText;
    @NonNull
    public final TextView repeatMsgText;

    /**
     * The arguments must follow the order bind uses when it calls this constructor. Each stored
     * argument lands in the same-named final field.
     */
    public InvoiceOcrResultBinding(@NonNull ConstraintLayout root, @NonNull ConstraintLayout contentConstraintLayout, @NonNull LinearLayout deleteInvoiceLayout, @NonNull LinearLayout describeLayout, @NonNull Button pendingButton, @NonNull EditText remarkEdit, @NonNull TextView remarkTitleText, @NonNull TextView repeatMsgText) {
        this.root = root;
        this.deleteInvoiceLayout = deleteInvoiceLayout;
        this.describeLayout = describeLayout;
        this.pendingButton = pendingButton;
        this.remarkEdit = remarkEdit;
        this.remarkTitleText = remarkTitleText;
        this.repeatMsgText = repeatMsgText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static InvoiceOcrResultBinding inflateInto(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Using parent without attaching only shapes the root's layout params. Attaching is the
        // job of the addView below, which needs a non-null parent when attachToParent is true.
        View view = inflater.inflate(R.layout.item_invoice_ocr_result, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static InvoiceOcrResultBinding bind(@NonNull View rootView) {
        String missingId;
        // content_constraintLy is checked first and is required for bind to succeed.
        ConstraintLayout contentConstraintLayout = rootView.findViewById(R.id.content_constraintLy);
        if (contentConstraintLayout != null) {
            // The remaining checks run in this order: delete_invoice_ly, describe_ly, pending_btn,
            // remark_edtText, remark_title_tv, repeat_msg_tv. A failure at any step skips every
            // later lookup.
            LinearLayout deleteInvoiceLayout = rootView.findViewById(R.id.delete_invoice_ly);
            if (deleteInvoiceLayout != null) {
                LinearLayout describeLayout = rootView.findViewById(R.id.describe_ly);
                if (describeLayout != null) {
                    Button pendingButton = rootView.findViewById(R.id.pending_btn);
                    if (pendingButton != null) {
                        // remark_edtText must resolve to an EditText. findViewById's generic
                        // return is cast to the declared type, so a different widget type under
                        // this ID fails with ClassCastException, not the missing-view error.
                        EditText remarkEdit = rootView.findViewById(R.id.remark_edtText);
                        if (remarkEdit != null) {
                            TextView remarkTitleText = rootView.findViewById(R.id.remark_title_tv);
                            if (remarkTitleText != null) {
                                TextView repeatMsgText = rootView.findViewById(R.id.repeat_msg_tv);
                                if (repeatMsgText != null) {
                                    // The root must be a ConstraintLayout for this cast to
                                    // succeed.
                                    return new InvoiceOcrResultBinding((ConstraintLayout) rootView, contentConstraintLayout, deleteInvoiceLayout, describeLayout, pendingButton, remarkEdit, remarkTitleText, repeatMsgText);
                                } else {
                                    missingId = "repeatMsgTv";
                                }
                            } else {
                                missingId = "remarkTitleTv";
                            }
                        } else {
                            missingId = "remarkEdtText";
                        }
                    } else {
                        missingId = "pendingBtn";
                    }
                } else {
                    missingId = "describeLy";
                }
            } else {
                missingId = "deleteInvoiceLy";
            }
        } else {
            missingId = "contentConstraintLy";
        }
        // If every view exists except repeat_msg_tv, the message is "Missing required view with
        // ID: repeatMsgTv".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
