// Stand-in for Android-PickerView's BasePickerView (shrunk to d.b.a.k.a_2; not served): a plain
// Dialog whose content container holds the picker's views. Pickers are always shown as a dialog.
package d.b.a.k;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class a_2 {

    protected final Context context;
    protected final Dialog dialog;
    protected final LinearLayout contentContainer;

    protected a_2(Context context, boolean outSideCancelable) {
        this.context = context;
        FrameLayout outmost = new FrameLayout(context);
        outmost.setId(idNamed("outmost_container"));
        contentContainer = new LinearLayout(context);
        contentContainer.setId(idNamed("content_container"));
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        params.leftMargin = dp(30);
        params.rightMargin = dp(30);
        outmost.addView(contentContainer, params);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(outmost);
        dialog.setCancelable(outSideCancelable);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** getDialog */
    public Dialog e() {
        return dialog;
    }

    /** getDialogContainerLayout: its parent is a FrameLayout. */
    public ViewGroup f() {
        return contentContainer;
    }

    /** show */
    public void o() {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    /** dismiss */
    public void b() {
        dialog.dismiss();
    }

    /** Picks the data and tells the listener; the subclass knows what. */
    protected abstract void returnData(View clickView);

    /** Cancel and submit buttons above the wheels (the library's btnCancel / btnSubmit). */
    protected void addTopBar(String cancelText, String submitText) {
        LinearLayout bar = new LinearLayout(context);
        bar.setId(idNamed("rv_topbar"));
        bar.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setId(idNamed("btnCancel"));
        cancel.setText(cancelText != null ? cancelText : "Cancel");
        cancel.setOnClickListener(v -> b());
        Button submit = new Button(context);
        submit.setId(idNamed("btnSubmit"));
        submit.setText(submitText != null ? submitText : "OK");
        submit.setOnClickListener(v -> {
            returnData(v);
            b();
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentContainer.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The app's id of that name if its resources define one (so a run can find the view), else a fresh id. */
    protected int idNamed(String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    protected int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
