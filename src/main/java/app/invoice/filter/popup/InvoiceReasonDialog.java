/*
 * Shows a modal dialog that asks the user to pick a reason, either one of the supplied reason
 * beans or an "other" option backed by a free-text input, and passes the chosen text to
 * ReasonSelectListener on confirm. build() inflates the binding, wires the buttons, creates and
 * sizes the dialog, adds one radio row per reason, and hooks click and focus handling. show(),
 * setTitleText() and dismissDialog() depend on that having run. The radioButtons list acts as a
 * hand-made radio group. reasonText keeps text typed for "other" while a listed reason is picked,
 * so it can be restored when the user switches back.
 */
package app.invoice.filter.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.http.bean.response.outmodule.invoice.InvoiceRealNameReasonItemBean;

import app.invoice.binding.ViewInvoiceNotPersonalDialogBinding;
import app.util.AppInfo;
import app.util.DensityUtils;
import app.util.EditTextUtils;
import app.util.ResourceUtils;
import app.util.ToastHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InvoiceReasonDialog {

    private ViewInvoiceNotPersonalDialogBinding binding;

    private Context context;
    private Dialog dialog;
    private Display display;

    /**
     * Holds every dynamic reason radio followed by otherRadioButton, registered last in build().
     * Exclusivity comes only from uncheckAll() before checking the clicked button, not from a
     * RadioGroup.
     */
    private List<RadioButton> radioButtons = new ArrayList<>();
    private List<InvoiceRealNameReasonItemBean> reasons;
    /**
     * Set only when a listed reason is clicked while the input has text, and put back into the
     * input when "other" is clicked after another radio was checked.
     */
    private String reasonText;

    private ReasonSelectListener selectListener;
    private CancelListener cancelListener;
    public InvoiceReasonDialog(Context context, List<InvoiceRealNameReasonItemBean> reasons) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        this.reasons = reasons;
    }
    /**
     * inflateView must run first because every later step reads binding. Reason rows are
     * registered before otherRadioButton, so the list order is the reasons, then "other".
     */
    public InvoiceReasonDialog build() {
        View view = inflateView();

        bindButtons();
        setupDialog(view);

        addReasonItems(reasons);

        registerRadio(binding.otherRadioButton);
        bindRadioClicks();

        bindFocusListener();

        return this;
    }
    private View inflateView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        binding = ViewInvoiceNotPersonalDialogBinding.inflate(inflater);

        return binding.getRoot();
    }

    private void bindRadioClicks() {

        binding.otherRadioButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // switched is true only if a different radio was checked before this
                        // click. Clicking "other" while it is already checked therefore keeps the
                        // current input instead of overwriting it with reasonText. Example: reason
                        // A checked and input cleared, then a click on "other" restores the saved
                        // text.
                        boolean switched = false;
                        for (RadioButton rb : radioButtons) {
                            if (rb != view && rb.isChecked()) switched = true;
                        }
                        uncheckAll();
                        ((RadioButton) view).setChecked(true);
                        if (switched) restoreText();
                    }
                }
        );
    }

    private void restoreText() {
        binding.input.setText(reasonText);
    }

    private void bindButtons() {
        binding.cancel.setOnClickListener(v -> onCancel());
        binding.confirm.setOnClickListener(v -> onSubmit());
    }

    private void onCancel() {
        dismissDialog();
        if (cancelListener != null) cancelListener.onCancel();
    }

    /**
     * A missing selection gets its own toast. An empty value returns without dismissing, because
     * getSelectedReason has already shown the "other must not be empty" toast. The dialog is
     * dismissed before the listener runs.
     */
    private void onSubmit() {
        if (!hasCheckedRadio()) {
            ToastHelper.showShortToast(ResourceUtils.getStringById(R.string.toast_invoice_center_detail_reason_must_be_selected));
            return;
        }

        String value = getSelectedReason();
        if (TextUtils.isEmpty(value)) return;

        dismissDialog();

        if (selectListener != null) {
            selectListener.onSelect(value);
        }
    }

    /**
     * Returns the first checked radio's label, or the input text when that radio is "other". An
     * empty "other" input shows a toast and yields "", which onSubmit treats as "stay open".
     */
    private String getSelectedReason() {
        for (RadioButton button : radioButtons) {
            if (button.isChecked()) {
                if (button.getId() == R.id.other_radioButton) {
                    String text = EditTextUtils.getText(binding.input);

                    if (isNonEmpty(text)) return text;

                    ToastHelper.showShortToast(ResourceUtils.getStringById(R.string.toast_invoice_center_detail_other_reason_not_be_empty));
                    return "";
                } else {
                    return button.getText().toString();
                }
            }
        }
        return "";
    }

    private boolean isNonEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    private void setupDialog(View view) {
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        Point size = new Point();
        display.getSize(size);

        // Content width is 85% of the display width, capped at dpToPx(500). E.g. a 1080 px display
        // gives 918 px, and if dpToPx(500) returns 750 the content gets 750.
        int width = (int) (size.x * 0.85);  // 85%
        int maxWidth = DensityUtils.dpToPx(context, 500);

        if (width > maxWidth) {
            binding.content.setLayoutParams(
                    new FrameLayout.LayoutParams(maxWidth, FrameLayout.LayoutParams.WRAP_CONTENT)
            );
        } else {
            binding.content.setLayoutParams(
                    new FrameLayout.LayoutParams((int) (size.x * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT)
            );
        }
    }

    /**
     * Null beans are skipped, so the number of rows can be smaller than reasons.size(); the list
     * itself must be non-null.
     */
    private void addReasonItems(List<InvoiceRealNameReasonItemBean> reasons) {
        for (int i = 0; i < reasons.size(); i++) {
            InvoiceRealNameReasonItemBean bean = reasons.get(i);
            if (bean != null) {
                LinearLayout item = createReasonRow(bean.getReason());
                binding.dynamicOptions.addView(item);
            }
        }
    }

    private LinearLayout createReasonRow(String text) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Each row stacks the radio, indented 10 dp
        // on the left, above a 1 dp full-width divider.
        row.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));

        RadioButton rb = createRadioButton(text);
        registerRadio(rb);
        bindRadioListener(rb);

        LinearLayout.LayoutParams rbParams = new LinearLayout.LayoutParams(
                -1, -2
        );
        rbParams.setMargins(DensityUtils.dpToPx(context, 10), 0, 0, 0);
        row.addView(rb, rbParams);

        View line = new View(
                new ContextThemeWrapper(context, R.style.invoice_not_personal_dialog_select_split_view),
                null,
                R.style.invoice_not_personal_dialog_select_split_view
        );

        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(-1, DensityUtils.dpToPx(context, 1));
        row.addView(line, lineParams);

        return row;
    }
    private RadioButton createRadioButton(String text) {
        RadioButton rb = new RadioButton(new ContextThemeWrapper(
                context,
                R.style.invoice_not_personal_dialog_radio_button
        ), null, R.style.invoice_not_personal_dialog_radio_button);
        rb.setText(text);
        return rb;
    }

    /**
     * Picking a listed reason checks only this radio. dismissInput then stashes and clears any
     * typed "other" text and drops the input's focus and keyboard.
     */
    private void bindRadioListener(RadioButton radioButton) {
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uncheckAll();
                ((RadioButton) view).setChecked(true);
                dismissInput();
            }
        });
    }

    private void registerRadio(RadioButton rb) {
        if (radioButtons != null) radioButtons.add(rb);
    }

    /**
     * Focusing the input moves the cursor to the end and, if "other" is not checked, runs its
     * click handler through performClick. Typing therefore always implies "other", and the
     * switched/restore logic applies.
     */
    private void bindFocusListener() {
        binding.input.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean isFocus) {
                        if (isFocus) {
                            EditText editText = binding.input;
                            moveCursorToEnd(editText);
                            if (!binding.otherRadioButton.isChecked()) {
                                binding.otherRadioButton.performClick();
                            }
                        }
                    }
                }
        );
    }

    private void moveCursorToEnd(EditText editText) {
        // Posted with a 150 ms delay on a Handler bound to the calling thread's looper, so the
        // cursor is placed after the focus change has been handled.
        new Handler().postDelayed(() -> editText.setSelection(EditTextUtils.getText(editText).length()), 150);
    }

    /**
     * True if any registered radio is checked; once found, the flag stays true for the rest of the
     * scan.
     */
    private boolean hasCheckedRadio() {
        boolean hasChecked = false;

        for (RadioButton rb : radioButtons) {
            if (hasChecked || rb.isChecked()) hasChecked = true;
        }
        return hasChecked;
    }

    private void saveText() {
        reasonText = EditTextUtils.getText(binding.input);
    }

    private void uncheckAll() {
        if (radioButtons != null) {
            for (RadioButton rb : radioButtons) rb.setChecked(false);
        }
    }

    private void clearText() {
        binding.input.setText("");
    }

    private void saveAndClearText() {
        saveText();
        clearText();
    }

    /**
     * Needs build() first, since binding is null until inflateView runs.
     */
    public InvoiceReasonDialog setTitleText(String text) {
        binding.inputTitle.setText(text);
        return this;
    }

    public InvoiceReasonDialog show() {
        try {
            // Does nothing if already showing; any exception from show() is swallowed.
            if (dialog != null && !dialog.isShowing()) dialog.show();
        } catch (Exception ignored) {}
        return this;
    }

    /* 關閉對話框 */
    public void dismissDialog() {
        try {
            // The keyboard is hidden only when the dialog was actually showing, so repeated
            // dismiss calls are no-ops.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                hideKeyboardDelayed();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * context must be an Activity. The cast happens 150 ms later inside the posted Runnable,
     * outside dismissDialog's try block.
     */
    private void hideKeyboardDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppInfo.hideKeyboard(((Activity)context).getWindow().getDecorView());
            }
        }, 150);
    }
    private void dismissInput() {
        // Saving only non-empty text keeps an empty input from overwriting a previously saved
        // reasonText.
        if (!TextUtils.isEmpty(EditTextUtils.getText(binding.input))){
            saveAndClearText();
        }
        // The keyboard is hidden through the dialog window's token, and only when the input held
        // focus.
        if (binding.input.isFocused()) {
            binding.input.clearFocus();
            InputMethodManager imm = (InputMethodManager) binding.input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(dialog.getWindow().getDecorView().getRootView().getWindowToken(), 0);
        }
    }

    /* 選擇監聽器介面定義 */
    public interface ReasonSelectListener {
        void onSelect(String text);
    }

    /* 取消監聽器介面定義 */
    public interface CancelListener {
        void onCancel();
    }

    public InvoiceReasonDialog setSelectListener(ReasonSelectListener listener) {
        this.selectListener = listener;
        return this;
    }
}
