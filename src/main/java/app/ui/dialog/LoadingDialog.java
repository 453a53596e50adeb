/*
 * Shows a single full-screen loading spinner shared app-wide. getInstance lazily creates one
 * object, and the dialog field is static. show() first tears down any previous spinner, then
 * creates a new dialog on the given context, inflates the layout and starts a rotating animation.
 * dismiss() stops the animation, drops the view and animation references, and closes the dialog,
 * logging any exception instead of throwing.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.R;

import app.util.LogHelper;

public class LoadingDialog
{
    public static Dialog dialog = null;
    public ImageView loadingImage = null;
    public Animation rotateAnimation = null;
    public static LoadingDialog instance = null;

    public static LoadingDialog getInstance()
    {
        if(instance == null)
        {
            instance = new LoadingDialog();
        }
        return instance;
    }

    public void show(Context context)
    {

        // Tearing down first means repeated show() calls replace the spinner rather than stacking
        // dialogs.
        dismiss();
        dialog = null;
        dialog = new Dialog(context, R.style.Translucent_Dialog);
        // The layout is inflated with the application context, while the dialog window uses the
        // caller's context.
        View view = LayoutInflater.from(App.getContext()).inflate(R.layout.dialog_loading, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        loadingImage = (ImageView)view.findViewById(R.id.dialog_loading_img);

        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_loading_dialog);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the rotation at a constant speed across each cycle.
        rotateAnimation.setInterpolator(lin);
        loadingImage.startAnimation(rotateAnimation);
        dialog.show();
    }

    public void dismiss()
    {
        try
        {
            // Nothing is done when no dialog exists, which makes an extra dismiss() harmless.
            if (dialog != null)
            {
                if(loadingImage != null)
                {
                    if(loadingImage.getAnimation() != null)
                    {
                        loadingImage.clearAnimation();
                    }
                }
                if(rotateAnimation != null)
                {
                    rotateAnimation.cancel();
                }
                rotateAnimation = null;
                loadingImage = null;
                // The static dialog reference is cleared only when the dialog was showing.
                if (dialog.isShowing())
                {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        } catch (Exception e)
        {
            LogHelper.logException(e, "dismissLoadingDialog");
        }
    }
}
