/*
 * Shows short or long toasts with the application context, cancelling the previous one first so
 * new text replaces it at once.
 */
package app.util;

import android.widget.Toast;

import com.brateno.unifiedplatform.App;

public class ToastHelper {
    /**
     * Last toast shown by any method here, kept so the next call can cancel it.
     */
    public static Toast toast;

    public static void showShortToast(int textId) {
        if (null != toast) {
            toast.cancel();
        }
        toast = Toast.makeText(App.getContext(), textId, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showShortToast(String content) {
        if (null != toast) {
            toast.cancel();
        }
        toast = Toast.makeText(App.getContext(), content, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showLongToast(String content) {
        if (null != toast) {
            toast.cancel();
        }
        toast = Toast.makeText(App.getContext(), content, Toast.LENGTH_LONG);
        toast.show();
    }
}
