/*
 * Holds the views of the activity_invoice_company_title layout: inflate builds the layout, and
 * bind looks up a RecyclerView and a title bar, wrapping the title bar in its own TopBarBinding.
 * Callers show getRoot and reach the child views through the public fields.
 */
package app.invoice.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brateno.unifiedplatform.R;

public final class InvoiceCompanyTitleBinding {
  public final ConstraintLayout rootView;

  public final RecyclerView filedRecyclerV;

  public final TopBarBinding titleBar;

  public InvoiceCompanyTitleBinding(ConstraintLayout rootView,
      RecyclerView filedRecyclerV, TopBarBinding titleBar) {
    this.rootView = rootView;
    this.filedRecyclerV = filedRecyclerV;
    this.titleBar = titleBar;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static InvoiceCompanyTitleBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static InvoiceCompanyTitleBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false, so the returned View is the layout's own
    // root and not the parent; it is then added by hand. The parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_invoice_company_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static InvoiceCompanyTitleBinding bind(View rootView) {
    // A missing view breaks out with the name of its ID.
    String missingId;
    missingId: {
      RecyclerView filedRecyclerV = (RecyclerView) rootView.findViewById(R.id.filed_recyclerV);
      if (filedRecyclerV == null) {
        missingId = "filedRecyclerV";
        break missingId;
      }

      View titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        missingId = "titleBar";
        break missingId;
      }
      // The found view goes to TopBarBinding.bind, so the title bar's children are reached through
      // this nested binding rather than through fields here.
      TopBarBinding binding_titleBar = TopBarBinding.bind(titleBar);

      // The cast needs the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new InvoiceCompanyTitleBinding((ConstraintLayout) rootView, filedRecyclerV,
          binding_titleBar);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
