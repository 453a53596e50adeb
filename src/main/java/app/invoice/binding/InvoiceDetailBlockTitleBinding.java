/*
 * Holds the views of the activity_invoice_detail_block_title layout. The only inflate takes a
 * parent and an attach flag and passes the root to bind. bind requires the title text view to
 * exist and otherwise throws a NullPointerException that names it.
 */
package app.invoice.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brateno.unifiedplatform.R;

public final class InvoiceDetailBlockTitleBinding {
  public final ConstraintLayout rootView;

  public InvoiceDetailBlockTitleBinding(ConstraintLayout rootView,
      TextView invoiceBlockTitleTv) {
    this.rootView = rootView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static InvoiceDetailBlockTitleBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and then added by hand, so a null parent is only
    // allowed when attachToParent is false.
    View root = inflater.inflate(R.layout.activity_invoice_detail_block_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static InvoiceDetailBlockTitleBinding bind(View rootView) {
    // A missing view breaks out with the name of its ID.
    String missingId;
    missingId: {
      TextView invoiceBlockTitleTv = (TextView) rootView.findViewById(R.id.invoice_block_title_tv);
      if (invoiceBlockTitleTv == null) {
        missingId = "invoiceBlockTitleTv";
        break missingId;
      }

      // The cast needs the layout's root to be a ConstraintLayout, or a ClassCastException is
      // thrown.
      return new InvoiceDetailBlockTitleBinding((ConstraintLayout) rootView, invoiceBlockTitleTv);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
