package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 输入框工具类
 */
public class EditTextUtils {

    /**
     * Never null. The text is not trimmed: callers use its length for the cursor position and
     * passwords may contain spaces.
     */
    public static String getText(EditText editText) {
        if (editText == null || editText.getText() == null) {
            return "";
        }
        return editText.getText().toString();
    }

    /**
     * Focuses the field and opens the keyboard for it. The request is posted so it runs after the
     * field is laid out; before that the keyboard ignores it.
     */
    public static void showSoftInput(final Activity activity, final EditText editText) {
        if (activity == null || editText == null) {
            return;
        }
        editText.requestFocus();
        editText.setSelection(getText(editText).length());
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }
}
