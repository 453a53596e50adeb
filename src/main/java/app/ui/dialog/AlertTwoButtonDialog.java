/*
 * Builder-style wrapper around a Dialog with a title, a message and two buttons. The constructor
 * only reads the display. build() must run next because it inflates the layout and fills the view
 * fields that every setter dereferences. Setters store text and record has* flags, and show()
 * turns those flags into view visibility before showing the dialog. Each button runs the caller's
 * listener and then dismisses the dialog.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brateno.unifiedplatform.R;

public class AlertTwoButtonDialog {
    public Context context;
    public Dialog dialog;
    public LinearLayout contentLayout;
    public ImageView titleIcon;
    public TextView titleText;
    public TextView messageText;
    public Button positiveButton, negativeButton;
    public Display display;
    /**
     * These flags are read only by applyVisibility, so visibility changes take effect at the next
     * show().
     */
    public boolean hasTitle = false;
    public boolean hasMessage = false;
    public boolean hasPositive = false;
    public boolean hasNegative = false;

    public AlertTwoButtonDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The display is used only for the width calculation in build().
        display = windowManager.getDefaultDisplay();
    }

    public AlertTwoButtonDialog setTitle(String title) {
        // A null or empty title clears the flag but leaves any earlier text on the view.
        if (TextUtils.isEmpty(title)) {
            hasTitle = false;
        } else {
            hasTitle = true;
            titleText.setText(title);
        }
        return this;
    }

    /**
     * 根据设置显示或隐藏标题、消息和按钮
     */
    public final void applyVisibility() {
        // set title
        if (hasTitle) {
            // When a title is set, titleIcon is hidden and titleText shown. With no title neither
            // view is touched, so the layout's own visibility stands.
            titleIcon.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
        }

        // build() starts the message hidden, and this only ever turns it on.
        if (hasMessage) {
            messageText.setVisibility(View.VISIBLE);
        }

        if (!hasPositive) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setVisibility(View.VISIBLE);
        }

        if (!hasNegative) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
        }

    }

    public AlertTwoButtonDialog show() {
        // Any exception is swallowed, so show() never throws. Called before build(), the null
        // button views fail inside applyVisibility and nothing is shown.
        try {
            applyVisibility();
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception ignored) {
        }
        return this;
    }

    public AlertTwoButtonDialog build() {

        // 获取Dialog布局
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_alerttwodialog, null);

        // bg
        contentLayout = view.findViewById(R.id.lLayout_bg);

        // message layout
        messageText = view.findViewById(R.id.txt_msg);
        // All optional parts start hidden, and applyVisibility reveals them from the flags at show
        // time.
        messageText.setVisibility(View.GONE);

        // buttons
        negativeButton = view.findViewById(R.id.btn_neg);
        negativeButton.setVisibility(View.GONE);
        positiveButton = view.findViewById(R.id.btn_pos);
        positiveButton.setVisibility(View.GONE);

        // title
        titleIcon = view.findViewById(R.id.txt_title);
        titleText = view.findViewById(R.id.txt_title_tv);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // Outside touches are off by default; setCancelable can turn them on together with
        // back-key cancelling.
        dialog.setCanceledOnTouchOutside(false);

        // 调整dialog背景大小
        if ((int) (display.getWidth() * 0.85) <= dpToPx(500.0F)) {
            contentLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        } else {
            contentLayout.setLayoutParams(new FrameLayout.LayoutParams(dpToPx(500.0F), FrameLayout.LayoutParams.WRAP_CONTENT));
        }

        return this;

    }

    public int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 500dp at density 1.5 gives
        // 750.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public AlertTwoButtonDialog setPositiveButton(String text,
                                                  final View.OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            hasPositive = false;
        } else {
            hasPositive = true;
            positiveButton.setText(text);
        }
        // The click handler is installed even when the text is empty. The caller's listener runs
        // first, then the dialog always closes, so a listener cannot keep it open.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    public AlertTwoButtonDialog setMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            hasMessage = false;
        } else {
            hasMessage = true;
            messageText.setText(msg);
        }
        return this;
    }

    /**
     * This overload keeps the span styling of the message text.
     */
    public AlertTwoButtonDialog setMessage(Spanned msg) {
        if (TextUtils.isEmpty(msg)) {
            hasMessage = false;
        } else {
            hasMessage = true;
            messageText.setText(msg);
        }
        return this;
    }

    public AlertTwoButtonDialog setCancelable(boolean isCancel) {
        // Requires build() first. Back-key cancelling and outside-touch dismissal are tied to the
        // same flag here.
        dialog.setCancelable(isCancel);
        dialog.setCanceledOnTouchOutside(isCancel);
        return this;
    }

    public AlertTwoButtonDialog setNegativeButton(String text,
                                                  final View.OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            hasNegative = false;
        } else {
            hasNegative = true;
            negativeButton.setText(text);
        }

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });

        return this;
    }


}
