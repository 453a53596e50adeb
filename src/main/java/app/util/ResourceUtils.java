package app.util;

import android.app.Activity;
import android.content.Context;

import com.brateno.unifiedplatform.App;

/**
 * 资源工具类
 */
public class ResourceUtils {
    public static final String TAG = ResourceUtils.class.getSimpleName();

    /**
     * Callers have no Context at hand (beans, enums, requests), so the application context is used.
     */
    public static String getStringById(int resId) {
        return App.getContext().getString(resId);
    }

    /**
     * Looks a drawable up by its file name, e.g. "icon_more" gives R.drawable.icon_more. Returns -1
     * when there is no such drawable, because callers test for -1.
     */
    public static int getDrawableResId(Context context, String name) {
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return resId == 0 ? -1 : resId;
    }

    /**
     * The activity's resources carry the page-selected locale, so the text matches the screen.
     * Returns "" when no string has that name.
     */
    public static String getStringByName(Activity activity, String name) {
        int resId = activity.getResources().getIdentifier(name, "string", activity.getPackageName());
        if (resId == 0) {
            LogHelper.logError(TAG, "string resource not found: " + name);
            return "";
        }
        return activity.getString(resId);
    }
}
