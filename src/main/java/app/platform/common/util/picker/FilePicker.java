package app.platform.common.util.picker;

import android.app.Activity;
import android.content.Intent;

import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.bean.MIMETypeBean;

import app.util.LogHelper;
import app.util.ToastHelper;

/**
 * Opens the system document picker. The picked document comes back as requestCode with its Uri
 * in the result data; app.invoice.FileChooser and ActivityResultHelper copy it in (request 1008).
 */
public class FilePicker {
    private static final String TAG = FilePicker.class.getSimpleName();

    /**
     * A null mimeType lets any document be picked; the caller checks the type afterwards.
     */
    public static void pickFile(Activity activity, MIMETypeBean mimeType, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType == null ? "*/*" : mimeType.getMimeType());
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
            ToastHelper.showShortToast(R.string.toast_not_install_app);
        }
    }
}
