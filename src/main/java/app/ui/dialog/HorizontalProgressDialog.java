/*
 * Wraps a Dialog holding a 0–100 NumberProgressBar and a description line. Call build() first,
 * then show(), then setProgress/setDescribe to update it. dismiss() drops the dialog and context
 * references, so the same instance cannot be shown again afterwards.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.brateno.unifiedplatform.R;

public class HorizontalProgressDialog
{
    public Context context;
    public Dialog dialog;

    public TextView describeText;

    public NumberProgressBar progressBar;

    public HorizontalProgressDialog(Context context)
    {
        this.context = context;
    }

    public HorizontalProgressDialog build()
    {
        //获取Dialog布局
        View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_h_progressbar, null);

        progressBar = (NumberProgressBar)view.findViewById(R.id.dialog_h_numProbar);
        describeText = (TextView)view.findViewById(R.id.dialog_h_describe_tv);

        // The bar runs from 0 to 100, so callers pass percentages.
        progressBar.setMax(100);
        progressBar.setProgress(0);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        return this;
    }

    public void dismiss()
    {
        // References are cleared only when the dialog was showing; dismissing a hidden dialog
        // leaves them in place.
        if ((dialog != null) && (dialog.isShowing()))
        {
            dialog.dismiss();
            dialog = null;
            context = null;
        }
    }

    public HorizontalProgressDialog show()
    {
        if((dialog != null) && (!dialog.isShowing()))
        {
            dialog.show();
        }
        return this;
    }

    public HorizontalProgressDialog setDescribe(String describe)
    {
        // The null checks make updates before build() silent no-ops.
        if ((describeText != null))
        {
            describeText.setText(describe);
        }
        return this;
    }

    public void setProgress(int progress)
    {
        if(progressBar != null)
        {
            progressBar.setProgress(progress);
        }
    }
}
