/*
 * Binds the not-personal invoice dialog layout. It shares the input dialog's ids cancel_tv,
 * confirm_tv, content_constraintLy, input_edtText, input_title_tv and option_constraintLy, and
 * adds a dynamic options LinearLayout, a RadioButton and a reason layout. inflate creates the tree
 * from the resource and hands it to bind, which looks up all nine views in order and throws at the
 * first absent one. The constructor keeps the root and seven views; the option and reason layouts
 * are required but not stored.
 */
package app.invoice.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brateno.unifiedplatform.R;

public final class ViewInvoiceNotPersonalDialogBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView confirm;

  /**
   * Exposed as content, but found and reported under content_constraintLy.
   */
  @NonNull
  public final ConstraintLayout content;

  /**
   * Found under dynamic_option_ly. bind only checks that it exists and adds no children to it.
   */
  @NonNull
  public final LinearLayout dynamicOptions;

  @NonNull
  public final EditText input;

  @NonNull
  public final TextView inputTitle;

  @NonNull
  public final RadioButton otherRadioButton;

  /**
   * Parameters follow bind's lookup order. optionConstraintLy and reasonLy are not kept after the
   * call.
   */
  public ViewInvoiceNotPersonalDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cancel, @NonNull TextView confirm,
      @NonNull ConstraintLayout contentConstraintLy, @NonNull LinearLayout dynamicOptions,
      @NonNull EditText input, @NonNull TextView inputTitle,
      @NonNull ConstraintLayout optionConstraintLy, @NonNull RadioButton otherRadio,
      @NonNull LinearLayout reasonLy) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.confirm = confirm;
    this.content = contentConstraintLy;
    this.dynamicOptions = dynamicOptions;
    this.input = input;
    this.inputTitle = inputTitle;
    // This is the RadioButton bind found under other_radioButton; the field name differs from the
    // parameter name.
    this.otherRadioButton = otherRadio;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewInvoiceNotPersonalDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attachment, so the addView branch is skipped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewInvoiceNotPersonalDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. With attachToParent true, addView adds the root and throws
    // NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.view_invoice_not_personal_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewInvoiceNotPersonalDialogBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its name.
    int id;
    String missingId;
    missingId: {
      // Example: a layout with every view but reason_ly passes the first eight checks, then throws
      // with the message "Missing required view with ID: reasonLy".
      id = R.id.cancel_tv;
      missingId = "cancelTv";
      TextView cancel = (TextView) rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.confirm_tv;
      missingId = "confirmTv";
      TextView confirm = (TextView) rootView.findViewById(id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.content_constraintLy;
      missingId = "contentConstraintLy";
      ConstraintLayout contentConstraintLy = (ConstraintLayout) rootView.findViewById(id);
      if (contentConstraintLy == null) {
        break missingId;
      }

      id = R.id.dynamic_option_ly;
      missingId = "dynamicOptionLy";
      LinearLayout dynamicOptions = (LinearLayout) rootView.findViewById(id);
      if (dynamicOptions == null) {
        break missingId;
      }

      id = R.id.input_edtText;
      missingId = "inputEdtText";
      EditText input = (EditText) rootView.findViewById(id);
      if (input == null) {
        break missingId;
      }

      id = R.id.input_title_tv;
      missingId = "inputTitleTv";
      TextView inputTitle = (TextView) rootView.findViewById(id);
      if (inputTitle == null) {
        break missingId;
      }

      id = R.id.option_constraintLy;
      missingId = "optionConstraintLy";
      ConstraintLayout optionConstraintLy = (ConstraintLayout) rootView.findViewById(id);
      if (optionConstraintLy == null) {
        break missingId;
      }

      // Reported as "otherRadioButton" when absent, like the field. A view with
      // this id that is not a RadioButton throws ClassCastException.
      id = R.id.other_radioButton;
      missingId = "otherRadioButton";
      RadioButton otherRadio = (RadioButton) rootView.findViewById(id);
      if (otherRadio == null) {
        break missingId;
      }

      id = R.id.reason_ly;
      missingId = "reasonLy";
      LinearLayout reasonLy = (LinearLayout) rootView.findViewById(id);
      if (reasonLy == null) {
        break missingId;
      }

      // All nine lookups succeeded. The cast of the root to ConstraintLayout can still throw
      // ClassCastException.
      return new ViewInvoiceNotPersonalDialogBinding((ConstraintLayout) rootView, cancel, confirm,
          contentConstraintLy, dynamicOptions, input, inputTitle, optionConstraintLy, otherRadio,
          reasonLy);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
