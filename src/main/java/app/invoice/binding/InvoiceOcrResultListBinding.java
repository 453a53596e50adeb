/*
 * Binds the OCR result list screen: inflate loads that layout and passes its root to bind, which
 * requires a RecyclerView and an included title bar and throws a NullPointerException naming the
 * first one missing.
 */
package app.invoice.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brateno.unifiedplatform.R;

public final class InvoiceOcrResultListBinding {
    public final RecyclerView recyclerView;
    public final TopBarBinding titleBar;
    public final ConstraintLayout rootView;

    public InvoiceOcrResultListBinding(ConstraintLayout rootView, RecyclerView recyclerView, TopBarBinding titleBar) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.titleBar = titleBar;
    }

    public ConstraintLayout getRootView() {
        return this.rootView;
    }

    public static InvoiceOcrResultListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true. The inflater never attaches, so bind
     * receives the layout root, and bind runs after any addView.
     */
    public static InvoiceOcrResultListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_invoice_ocr_result_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static InvoiceOcrResultListBinding bind(View rootView) {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.ocr_result_list_recyclerV);
        String missingId;
        if (recyclerView != null) {
            // Looked up under title_bar rather than the main screen's include ID; when it is
            // absent, the reported name is "titleBar".
            View titleBar = rootView.findViewById(R.id.title_bar);
            if (titleBar != null) {
                TopBarBinding titleBarBinding = TopBarBinding.bind(titleBar);
                return new InvoiceOcrResultListBinding((ConstraintLayout) rootView, recyclerView, titleBarBinding);
            }
            missingId = "titleBar";
        } else {
            missingId = "ocrResultListRecyclerV";
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
