/*
 * Binds the invoice result dialog layout: a ConstraintLayout root with a content layout, a
 * dividing line, a message text view, an option text view and a state image. inflate creates the
 * tree from the resource and passes it to bind. bind finds the five views by id in order and
 * throws NullPointerException naming the first missing one. The constructor keeps all of them
 * except the dividing line.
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
 * Views of the invoice result dialog. The fields are named content, message and option, but error
 * messages use the resource-derived names contentConstraintLy, msgTv and optionTv.
 */
public final class ViewInvoiceResultDialogBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView option;

  /**
   * Found under state_imgV and reported as stateImgV when absent.
   */
  @NonNull
  public final ImageView stateImage;

  /**
   * Parameter names match bind's locals. dividingLineV is accepted but not stored, though bind
   * requires it.
   */
  public ViewInvoiceResultDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentConstraintLy, @NonNull View dividingLineV,
      @NonNull TextView msgTv, @NonNull TextView optionTv, @NonNull ImageView stateImgV) {
    this.rootView = rootView;
    this.content = contentConstraintLy;
    this.message = msgTv;
    this.option = optionTv;
    this.stateImage = stateImgV;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewInvoiceResultDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false skips addView, so no parent is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewInvoiceResultDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached. With attachToParent true, addView needs a non-null parent or throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.view_invoice_result_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewInvoiceResultDialogBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its name.
    int id;
    String missingId;
    missingId: {
      id = R.id.content_constraintLy;
      missingId = "contentConstraintLy";
      ConstraintLayout contentConstraintLy = (ConstraintLayout) rootView.findViewById(id);
      if (contentConstraintLy == null) {
        break missingId;
      }

      // Checked second, so a layout missing both dividing_line_v and msg_tv reports only
      // "dividingLineV".
      id = R.id.dividing_line_v;
      missingId = "dividingLineV";
      View dividingLineV = rootView.findViewById(id);
      if (dividingLineV == null) {
        break missingId;
      }

      id = R.id.msg_tv;
      missingId = "msgTv";
      TextView msgTv = (TextView) rootView.findViewById(id);
      if (msgTv == null) {
        break missingId;
      }

      id = R.id.option_tv;
      missingId = "optionTv";
      TextView optionTv = (TextView) rootView.findViewById(id);
      if (optionTv == null) {
        break missingId;
      }

      id = R.id.state_imgV;
      missingId = "stateImgV";
      ImageView stateImgV = (ImageView) rootView.findViewById(id);
      if (stateImgV == null) {
        break missingId;
      }

      // Reached only when all five views exist. The root cast to ConstraintLayout may still throw
      // ClassCastException.
      return new ViewInvoiceResultDialogBinding((ConstraintLayout) rootView, contentConstraintLy,
          dividingLineV, msgTv, optionTv, stateImgV);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
