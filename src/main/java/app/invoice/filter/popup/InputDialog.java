/*
 * Shows a platform Dialog with one text input, a title, and confirm and cancel buttons. Callers
 * must call buildDialog first: it inflates the binding, wires the buttons and creates the Dialog.
 * Only after that can they call setters such as setTitle, setInputText or setInputType, and
 * finally show; any setter called before buildDialog reaches a null binding. Opening and closing
 * each schedule a keyboard action 150 ms later. Confirm hands non-empty text to the confirm
 * listener after closing; empty text keeps the dialog open and shows a toast.
 */
package app.invoice.filter.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.brateno.unifiedplatform.R;

import app.invoice.binding.ViewInvoiceInputDialogBinding;
import app.util.AppInfo;
import app.util.DensityUtils;
import app.util.EditTextUtils;
import app.util.ResourceUtils;
import app.util.ToastHelper;

public class InputDialog {

    public Context context;
    public Display display;
    public Dialog dialog;
    public ViewInvoiceInputDialogBinding binding;
    public OnConfirmListener confirmListener;
    public OnCancelListener cancelListener;

    /**
     * Caches the default display so setupDialog can size the dialog from the screen width.
     */
    public InputDialog(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
    }

    public InputDialog setConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public interface OnConfirmListener {
        void onConfirm(String content);
    }

    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * Does nothing unless a built dialog is showing, and it swallows any exception from
     * dismissing. The keyboard hide is only scheduled here and runs later.
     */
    public void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                hideKeyboard();
            }
        } catch (Exception ignored) {

        }
    }

    public final View inflateView() {
        binding = ViewInvoiceInputDialogBinding.inflate((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        return binding.getRoot();
    }

    /**
     * Casts the context to Activity, so the dialog must be built with an Activity context, or the
     * delayed runnable fails. new Handler() binds to the calling thread's Looper, so this must be
     * called on a thread that has one.
     */
    public final void hideKeyboard() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                View v = ((Activity) context).getWindow().getDecorView();
                AppInfo.hideKeyboard(v);
            }
        }, 150);
    }

    public final void setClickListeners() {
        binding.cancel.setOnClickListener(v -> onCancelClicked());
        binding.confirm.setOnClickListener(v -> onConfirmClicked());
    }

    /**
     * After 150 ms, makes the input focusable and focuses it. It puts the cursor after any
     * existing text (for "abc" the selection becomes 3), then asks for the soft keyboard with
     * SHOW_FORCED.
     */
    public final void showKeyboard() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.input.setFocusable(true);
                binding.input.setFocusableInTouchMode(true);
                binding.input.requestFocus();
                binding.input.setSelection(EditTextUtils.getText(binding.input).length());
                InputMethodManager imm = (InputMethodManager) binding.input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(binding.input, InputMethodManager.SHOW_FORCED);
            }
        }, 150);
    }

    /**
     * Calling this before buildDialog, or while the dialog is already visible, is a no-op that
     * still returns this. Exceptions from showing are swallowed.
     */
    public InputDialog show() {
        try {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
                showKeyboard();
            }
        } catch (Exception ignored) {

        }
        return this;
    }


    /**
     * The order matters: inflateView assigns binding, and both setClickListeners and setupDialog
     * read it.
     */
    public InputDialog buildDialog() {
        View view = inflateView();
        setClickListeners();
        setupDialog(view);
        return this;
    }

    /**
     * The dialog is dismissed before the listener runs, so the listener sees it already closed.
     */
    public final void onConfirmClicked() {
        String content = EditTextUtils.getText(binding.input);
        if (isNotEmpty(content)) {
            dismissDialog();
            if (confirmListener != null) {
                confirmListener.onConfirm(content);
            }
        } else {
            ToastHelper.showShortToast(ResourceUtils.getStringById(R.string.toast_invoice_center_detail_input_not_be_empty));
        }
    }

    public InputDialog setTitle(String title) {
        binding.inputTitle.setText(title);
        return this;
    }

    public final void onCancelClicked() {
        dismissDialog();
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    /**
     * Touching outside the dialog does not close it; only the two buttons do.
     */
    public final void setupDialog(View view) {
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // Set the content width from the screen width, capped at 500dp.
        Point screenSize = new Point();
        display.getSize(screenSize);
        // The width is 85% of the screen width, truncated to int. On a 1080 px screen this gives
        // 918 px; at density 3 the cap is 1500 px, so 918 is used. On a 2560 px screen at density
        // 2 this gives 2176 px, which exceeds the 1000 px cap, so 1000 is used.
        int width = (int) (screenSize.x * 0.85);
        int maxWidth = DensityUtils.dpToPx(context, 500.0F);
        if (width > maxWidth) {
            binding.content.setLayoutParams(new FrameLayout.LayoutParams(maxWidth, FrameLayout.LayoutParams.WRAP_CONTENT));
        } else {
            binding.content.setLayoutParams(new FrameLayout.LayoutParams((int) (screenSize.x * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public final boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    public InputDialog setInputText(String inputText) {
        binding.input.setText(inputText);
        return this;
    }

    /**
     * Maps a requested class to the input's real type. TYPE_CLASS_PHONE becomes number with the
     * decimal flag, and any value not listed falls back to plain text.
     */
    public InputDialog setInputType(int type) {
        switch (type) {
            case InputType.TYPE_CLASS_NUMBER:
                binding.input.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case InputType.TYPE_CLASS_TEXT:
                binding.input.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case InputType.TYPE_CLASS_PHONE:
                binding.input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            default:
                binding.input.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
        return this;
    }

    /**
     * A null watcher is ignored rather than registered.
     */
    public InputDialog addTextWatcher(TextWatcher watcher) {
        if (watcher != null)
            binding.input.addTextChangedListener(watcher);
        return this;
    }
}
