/*
 * Shows a modal status dialog with one state icon, an optional message and a single button, usable
 * as a spinner or as an error, warning or success result. build() inflates the binding and creates
 * a dialog sized like the reason dialog. Setters then configure the parts and record which ones
 * were set in three flags. show() fills in defaults for unset parts before displaying. dismiss()
 * stops any running spin animation before closing.
 */
package app.invoice.filter.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.brateno.unifiedplatform.R;

import app.invoice.binding.ViewInvoiceResultDialogBinding;
import app.util.DensityUtils;

public class LoadingDialog {

    private ViewInvoiceResultDialogBinding binding;

    /**
     * Read by applyDefaults on every show() and never reset, so a second show keeps the earlier
     * choices and defaults.
     */
    private boolean iconSet = false;
    private boolean messageSet = false;
    private boolean buttonSet = false;

    private Context context;
    private Dialog dialog;
    private Display display;
    
    private Animation spinAnimation;

    public LoadingDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public LoadingDialog build() {
        View view = inflateView();
        setupDialog(view);
        return this;
    }

    private View inflateView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        binding = ViewInvoiceResultDialogBinding.inflate(inflater);

        return binding.getRoot();
    }

    public LoadingDialog setMessage(String message) {
        messageSet = true;

        binding.message.setText(message);

        return this;
    }

    /**
     * Needs build() first; dialog is null until setupDialog runs.
     */
    public LoadingDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public LoadingDialog setResultIcon(int iconType) {
        iconSet = true;
        /* 
         * 0: ERROR
         * 1: WARNING
         * 2: SUCCESS
         * 3: LOADING（與錯誤/警告/成功互斥）
         */
        switch (iconType) {
            // Any value other than 0, 1 or 3, including 2, shows the success icon. Only 3 starts
            // the animation. Switching away from 3 changes the image but leaves the animation
            // running until dismiss().
            case 1:
                binding.stateImage.setImageResource(R.drawable.ic_invoice_dialog_result_warning);
                break;
            case 3:
                binding.stateImage.setImageResource(R.drawable.ic_loading);
                startLoadingAnimation();
                break;
            case 0:
                binding.stateImage.setImageResource(R.drawable.ic_invoice_dialog_result_error);
                break;
            default:
                binding.stateImage.setImageResource(R.drawable.ic_invoice_dialog_result_success);
                break;
        }
        return this;
    }
    
    private void startLoadingAnimation() {
        // A fresh animation is loaded on each call, with a linear interpolator so it runs at a
        // constant rate.
        spinAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_loading_dialog);
        spinAnimation.setInterpolator(new LinearInterpolator());
        binding.stateImage.startAnimation(spinAnimation);
    }
    
    private void stopAnimation() {
        if (binding.stateImage != null) {
            binding.stateImage.clearAnimation();
        }
        if (spinAnimation != null) {
            spinAnimation.cancel();
        }
        // Cleared so a later LOADING icon starts from a newly loaded animation.
        spinAnimation = null;
    }

    public LoadingDialog setButton(String btnText, View.OnClickListener listener) {
        buttonSet = true;

        // An empty btnText keeps the layout's button text. A click always dismisses first and then
        // forwards to listener; a null listener just dismisses.
        if (!TextUtils.isEmpty(btnText)) binding.option.setText(btnText);
        binding.option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.onClick(v);
            }
        });
        return this;
    }

    public LoadingDialog show() {
        try {
            // Defaults are applied inside the try block, so if build() was never called the
            // resulting exception is swallowed and nothing is shown.
            applyDefaults();

            if (dialog != null && !dialog.isShowing()) dialog.show();
        } catch (Exception ignored) {}

        return this;
    }

    public void dismiss() {
        try {
            // The animation is stopped even when the dialog is not showing.
            stopAnimation();
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        } catch (Exception ignored) {}
    }

    private void setupDialog(View view) {
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        Point size = new Point();
        display.getSize(size);

        // Same sizing as the reason dialog: 85% of the display width, capped at dpToPx(500); e.g.
        // 1080 px gives 918 px unless the cap is smaller.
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
     * Unset parts become the success icon (2 falls into the default case), a hidden message, and a
     * button with the layout's text that only dismisses.
     */
    private void applyDefaults() {
        if (!iconSet) setResultIcon(2);
        if (!messageSet) {
            binding.message.setVisibility(View.GONE);
        }
        if (!buttonSet) setButton(null, null);
    }
}
