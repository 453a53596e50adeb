package app.util;

import android.content.Context;

/**
 * 屏幕尺寸与单位换算工具类
 */
public class DensityUtils {

    /**
     * Rounds to the nearest pixel, so 1.5dp at density 2 gives 3px.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height of the usable display area; system bars may be excluded depending on the device.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
