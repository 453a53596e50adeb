/*
 * Opens URLs other than http and file ones through an intent on the top activity, which must be a
 * BaseActivity; it returns false so the caller handles http and file URLs itself.
 */
package app.util;

import com.brateno.unifiedplatform.BaseActivity;

public class LocalFileOpener {
    public static boolean openFile(String url) {
        if (url.startsWith("http") || url.startsWith("file"))
            return false;
        BaseActivity baseAct = (BaseActivity) AppManager.getInstance().getTopActivity();
        IntentUtil.openUriIntent(baseAct, url);
        return true;
    }
}
