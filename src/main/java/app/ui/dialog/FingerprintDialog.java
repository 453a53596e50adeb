/*
 * Dialog around a FingerPrinterView with a message line and an optional clickable option row. As
 * with the other dialogs here, build() must run before the setters and show(), since they use the
 * views it inflates. show() applies the has* flags to visibility. build() sets the view to state 3
 * and installs a listener that resets state 1 straight back to 0. setState and getState pass
 * through to the view and tolerate a call before build().
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.view.FingerPrinterView;

public class FingerprintDialog {

    public Context context;
    public Dialog dialog;
    public Display display;


    public LinearLayout contentLayout;
    public FingerPrinterView fingerPrinterView;
    public TextView messageText;
    public LinearLayout optionLayout;
    public TextView optionTitleText;

    public boolean hasMessage = false;
    public boolean hasOption = false;

    public FingerprintDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.display = windowManager.getDefaultDisplay();
    }

    public int getState() {
        // Returns -1 when build() has not run yet.
        return fingerPrinterView != null ? fingerPrinterView.getState() : -1;
    }

    public final void applyVisibility() {

        if (hasMessage) {
            // The message starts hidden in build(), and this only turns it on.
            messageText.setVisibility(View.VISIBLE);
        }

        // The option row and its title are shown or hidden together.
        if (hasOption) {
            optionLayout.setVisibility(View.VISIBLE);
            optionTitleText.setVisibility(View.VISIBLE);
        } else {
            optionLayout.setVisibility(View.GONE);
            optionTitleText.setVisibility(View.GONE);
        }

    }

    public FingerprintDialog show() {
        // There is no exception guard here. Before build() the hidden-option branch dereferences a
        // null view and throws.
        applyVisibility();
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    public FingerprintDialog build() {
        // 获取Dialog布局
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_fingerprinter, null);

        // bg
        contentLayout = view.findViewById(R.id.lLayout_bg);

        // fingerprint view
        fingerPrinterView = view.findViewById(R.id.fp_v);
        fingerPrinterView.setState(3);
        fingerPrinterView.setOnStateChangedListener(new FingerPrinterView.OnStateChangedListener() {
            @Override
            public void onStateChanged(int state) {
                // Whenever the view reports state 1 it is immediately set to 0, from inside its
                // own listener.
                if (state == 1) {
                    fingerPrinterView.setState(0);
                }
            }
        });

        // message layout
        messageText = view.findViewById(R.id.fingerprinter_msg_tv);
        messageText.setVisibility(View.GONE);

        // option layout
        optionLayout = view.findViewById(R.id.fingerprinter_option_ly);
        optionLayout.setVisibility(View.GONE);
        optionTitleText = view.findViewById(R.id.fingerprinter_option_title_tv);
        optionTitleText.setVisibility(View.GONE);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        // 调整dialog背景大小
        if ((int) (display.getWidth() * 0.75) <= dpToPx(500.0F)) {
            contentLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.75), FrameLayout.LayoutParams.WRAP_CONTENT));
        } else {
            contentLayout.setLayoutParams(new FrameLayout.LayoutParams(dpToPx(500.0F),
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        }

        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public FingerprintDialog setMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            hasMessage = false;
        } else {
            hasMessage = true;
            messageText.setText(msg);
        }
        return this;
    }

    public FingerprintDialog setCancelable(boolean isCancel) {
        // Only back-key cancelling changes; the outside-touch setting from build() is kept.
        dialog.setCancelable(isCancel);
        return this;
    }

    public FingerprintDialog setOption(String text, final View.OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            hasOption = false;
        } else {
            hasOption = true;
            optionTitleText.setText(text);
        }
        // Tapping the option runs the listener if given, then always closes the dialog.
        optionLayout.setOnClickListener(new View.OnClickListener() {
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


    public final int dpToPx(float dp) {
        return (int) (dp * this.context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public void setState(final int state) {
        if (this.fingerPrinterView != null) {
            this.fingerPrinterView.setState(state);
        }
    }

}
