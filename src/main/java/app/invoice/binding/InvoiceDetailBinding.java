/*
 * Holds the views of the activity_invoice_detail layout. inflate builds the layout and hands its
 * root to bind, which looks up every required child and wraps the title bar in a nested
 * TopBarBinding. The resulting object gives typed access through its public fields and getRoot. If
 * any ID is absent from the layout, bind throws a NullPointerException that names that ID, so
 * layout and binding must change together.
 */
package app.invoice.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brateno.unifiedplatform.R;

public final class InvoiceDetailBinding {
  public final ConstraintLayout rootView;

  public final TextView alreadyVerifyTv;

  public final LinearLayout bottomLy;

  public final TextView confirmTv;

  public final TextView customOptionTv;

  public final RecyclerView detailRecyclerV;

  public final ImageView invoiceQuestionImgV;

  public final TextView invoiceStateTv;

  public final TextView invoiceTypeDescribeTv;

  public final RelativeLayout mainContentRl;

  public final LinearLayout remarkLy;

  public final TextView remarkTitleTv;

  public final TextView remarkTv;

  public final TopBarBinding titleBar;

  /**
   * Receives views already found and checked by bind, so none of the arguments is null when called
   * from there. Only the views that have fields here stay reachable afterwards.
   */
  public InvoiceDetailBinding(ConstraintLayout rootView,
      TextView alreadyVerifyTv, LinearLayout bottomLy,
      TextView confirmTv, TextView customOptionTv,
      RecyclerView detailRecyclerV, ImageView invoiceQuestionImgV,
      TextView invoiceStateTv, TextView invoiceTypeDescribeTv,
      LinearLayout invoiceTypeLy, RelativeLayout mainContentRl,
      ConstraintLayout optionConstraintLy, LinearLayout remarkLy,
      TextView remarkTitleTv, TextView remarkTv,
      TopBarBinding titleBar) {
    this.rootView = rootView;
    this.alreadyVerifyTv = alreadyVerifyTv;
    this.bottomLy = bottomLy;
    this.confirmTv = confirmTv;
    this.customOptionTv = customOptionTv;
    this.detailRecyclerV = detailRecyclerV;
    this.invoiceQuestionImgV = invoiceQuestionImgV;
    this.invoiceStateTv = invoiceStateTv;
    this.invoiceTypeDescribeTv = invoiceTypeDescribeTv;
    this.mainContentRl = mainContentRl;
    this.remarkLy = remarkLy;
    this.remarkTitleTv = remarkTitleTv;
    this.remarkTv = remarkTv;
    this.titleBar = titleBar;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root is created without a parent to build its layout parameters
   * from; the returned root is not attached to anything.
   */
  public static InvoiceDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static InvoiceDetailBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating, so bind always receives the layout root
    // itself. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_invoice_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static InvoiceDetailBinding bind(View rootView) {
    // A missing view breaks out with the name of its ID.
    String missingId;
    // The lookups run top to bottom and leave at the first failure, so only one missing ID is
    // reported. For example, if both confirm_tv and remark_tv are absent, the message names
    // confirmTv and the later lookups never run.
    missingId: {
      TextView alreadyVerifyTv = (TextView) rootView.findViewById(R.id.already_verify_tv);
      if (alreadyVerifyTv == null) {
        missingId = "alreadyVerifyTv";
        break missingId;
      }

      LinearLayout bottomLy = (LinearLayout) rootView.findViewById(R.id.bottom_ly);
      if (bottomLy == null) {
        missingId = "bottomLy";
        break missingId;
      }

      TextView confirmTv = (TextView) rootView.findViewById(R.id.confirm_tv);
      if (confirmTv == null) {
        missingId = "confirmTv";
        break missingId;
      }

      TextView customOptionTv = (TextView) rootView.findViewById(R.id.custom_option_tv);
      if (customOptionTv == null) {
        missingId = "customOptionTv";
        break missingId;
      }

      RecyclerView detailRecyclerV = (RecyclerView) rootView.findViewById(R.id.detail_recyclerV);
      if (detailRecyclerV == null) {
        missingId = "detailRecyclerV";
        break missingId;
      }

      ImageView invoiceQuestionImgV = (ImageView) rootView.findViewById(R.id.invoice_question_imgV);
      if (invoiceQuestionImgV == null) {
        missingId = "invoiceQuestionImgV";
        break missingId;
      }

      TextView invoiceStateTv = (TextView) rootView.findViewById(R.id.invoice_state_tv);
      if (invoiceStateTv == null) {
        missingId = "invoiceStateTv";
        break missingId;
      }

      TextView invoiceTypeDescribeTv = (TextView) rootView.findViewById(R.id.invoice_type_describe_tv);
      if (invoiceTypeDescribeTv == null) {
        missingId = "invoiceTypeDescribeTv";
        break missingId;
      }

      // This view and optionConstraintLy must exist, or bind fails like it does for any other
      // required view.
      LinearLayout invoiceTypeLy = (LinearLayout) rootView.findViewById(R.id.invoice_type_ly);
      if (invoiceTypeLy == null) {
        missingId = "invoiceTypeLy";
        break missingId;
      }

      RelativeLayout mainContentRl = (RelativeLayout) rootView.findViewById(R.id.main_content_rl);
      if (mainContentRl == null) {
        missingId = "mainContentRl";
        break missingId;
      }

      ConstraintLayout optionConstraintLy = (ConstraintLayout) rootView.findViewById(R.id.option_constraintLy);
      if (optionConstraintLy == null) {
        missingId = "optionConstraintLy";
        break missingId;
      }

      LinearLayout remarkLy = (LinearLayout) rootView.findViewById(R.id.remark_ly);
      if (remarkLy == null) {
        missingId = "remarkLy";
        break missingId;
      }

      TextView remarkTitleTv = (TextView) rootView.findViewById(R.id.remark_title_tv);
      if (remarkTitleTv == null) {
        missingId = "remarkTitleTv";
        break missingId;
      }

      TextView remarkTv = (TextView) rootView.findViewById(R.id.remark_tv);
      if (remarkTv == null) {
        missingId = "remarkTv";
        break missingId;
      }

      // The title bar is found as a plain View and handed to TopBarBinding, so its inner views are
      // reached through titleBar rather than directly.
      View titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        missingId = "titleBar";
        break missingId;
      }
      TopBarBinding binding_titleBar = TopBarBinding.bind(titleBar);

      // The cast needs the root view to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new InvoiceDetailBinding((ConstraintLayout) rootView, alreadyVerifyTv, bottomLy,
          confirmTv, customOptionTv, detailRecyclerV, invoiceQuestionImgV, invoiceStateTv,
          invoiceTypeDescribeTv, invoiceTypeLy, mainContentRl, optionConstraintLy, remarkLy,
          remarkTitleTv, remarkTv, binding_titleBar);
    }
    // Reached only through a break, with missingId holding the field name of the first view that
    // was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
