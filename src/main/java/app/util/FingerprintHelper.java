/*
 * Keeps an integer fingerprint flag in PrefsStore under "finger_flag". Forwards fingerprint
 * requests from JavaScript to the top activity when it is a MainActivity, and answers the callback
 * with an error otherwise.
 */
package app.util;

import android.app.Activity;
import android.content.Context;

import com.brateno.unifiedplatform.activity.MainActivity;
import com.brateno.unifiedplatform.jsbridge.JSCallBack;
import com.brateno.unifiedplatform.jsbridge.JSResultUtil;

public class FingerprintHelper {

    /**
     * 获取指纹标志（默认-1）
     */
    public static int getFingerFlag(Context context) {
        // The -1 default is returned when no flag is stored. The cast assumes the stored value is
        // an Integer.
        return (Integer) PrefsStore.getValue(context, "finger_flag", Integer.valueOf(-1));
    }

    /**
     * 指纹标志重置
     */
    public static void resetFingerFlag(Context context) {
        PrefsStore.saveValue(context, "finger_flag", 0);
    }

    /**
     * 指纹标志置为1
     */
    public static void enableFingerFlag(Context context) {
        PrefsStore.saveValue(context, "finger_flag", 1);
    }

    /**
     * 设置指纹标志
     */
    public static void setFingerFlag(Context context, int flag) {
        PrefsStore.saveValue(context, "finger_flag", flag);
    }

    /**
     * 打开指纹
     */
    public static void openFingerprint(final JSCallBack callBack) {
        final Activity activity = AppManager.getInstance().getTopActivity();
        if (activity instanceof MainActivity) {
            // openFingerPrinter runs on the UI thread, while tryInitFingerPrinter below runs on
            // the caller's thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) activity).openFingerPrinter(callBack);
                }
            });
        } else {
            // callBack must not be null, since this branch calls it unchecked.
            callBack.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
        }
    }

    /**
     * try init
     */
    public static void tryInitFingerprint(final JSCallBack callBack) {
        final Activity activity = AppManager.getInstance().getTopActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).tryInitFingerPrinter(callBack);
        } else {
            callBack.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
        }
    }

}
