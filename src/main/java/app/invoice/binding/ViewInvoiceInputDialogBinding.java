/*
 * Binds the invoice input dialog layout: a ConstraintLayout root with cancel and confirm text
 * views, a content layout, an EditText with its title text view, and an option layout. inflate
 * creates the tree from the resource and passes it to bind. bind finds those six views by id in
 * order and throws at the first one absent. The constructor keeps every view except the option
 * layout as a field.
 */
package app.invoice.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brateno.unifiedplatform.R;

public final class ViewInvoiceInputDialogBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView confirm;

  /**
   * Exposed as content, although bind looks it up under content_constraintLy and reports
   * contentConstraintLy when it is missing.
   */
  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final EditText input;

  @NonNull
  public final TextView inputTitle;

  /**
   * optionConstraintLy is accepted but not stored. bind still requires it, so a layout without
   * option_constraintLy cannot be bound.
   */
  public ViewInvoiceInputDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cancel, @NonNull TextView confirm,
      @NonNull ConstraintLayout contentConstraintLy, @NonNull EditText input,
      @NonNull TextView inputTitle, @NonNull ConstraintLayout optionConstraintLy) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.confirm = confirm;
    this.content = contentConstraintLy;
    this.input = input;
    this.inputTitle = inputTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewInvoiceInputDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so addView below is never reached from here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewInvoiceInputDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching. Attachment, when asked for, goes through addView
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_invoice_input_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewInvoiceInputDialogBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its name.
    int id;
    String missingId;
    missingId: {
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

      // With every lookup done, the root cast to ConstraintLayout is the last step that can fail.
      return new ViewInvoiceInputDialogBinding((ConstraintLayout) rootView, cancel, confirm,
          contentConstraintLy, input, inputTitle, optionConstraintLy);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
