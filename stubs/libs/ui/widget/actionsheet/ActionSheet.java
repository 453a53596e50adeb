// Stand-in for the ActionSheet widget (library of unknown origin; not served): a plain Dialog at the
// bottom of the screen listing the items as buttons, under an optional title. With hasCancel the
// first item is the cancel item: it is listed last, set apart, and going back (or touching outside)
// clicks it too. Any click closes the sheet first, then calls the item's listener.
package ui.widget.actionsheet;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionSheet {

    private final Activity activity;

    public ActionSheet(Activity activity) {
        this.activity = activity;
    }

    public void show(String title, boolean hasCancel, ActionSheetItem... items) {
        final Dialog sheet = new Dialog(activity);
        sheet.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            list.addView(titleView);
        }
        final ActionSheetItem cancelItem = hasCancel && items.length > 0 ? items[0] : null;
        for (int i = cancelItem != null ? 1 : 0; i < items.length; i++) {
            list.addView(button(sheet, items[i]));
        }
        if (cancelItem != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = 16;
            list.addView(button(sheet, cancelItem), params);
            sheet.setOnCancelListener(d -> click(cancelItem));
        }
        sheet.setContentView(list);
        Window window = sheet.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        sheet.show();
    }

    private Button button(final Dialog sheet, final ActionSheetItem item) {
        Button button = new Button(activity);
        button.setText(item.text);
        button.setAllCaps(false);
        if (item.textColor != null) {
            button.setTextColor(item.textColor);
        }
        if (item.textSize > 0) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize);
        }
        button.setOnClickListener(v -> {
            sheet.dismiss();
            click(item);
        });
        return button;
    }

    private void click(ActionSheetItem item) {
        if (item.listener != null) {
            item.listener.onClick(item);
        }
    }
}
