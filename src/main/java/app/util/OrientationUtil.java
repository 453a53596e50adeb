/*
 * Maps a string code to a requested screen orientation on the given activity.
 */
package app.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class OrientationUtil {

    // "1": 横屏, "2": 不指定, 其他: 竖屏
    public static void setOrientation(Activity activity, String orientation) {
        if (activity == null) {
            return;
        }

        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // orientation must not be null, because switching on a null String throws; any value other
        // than "1" or "2" keeps portrait.
        switch (orientation) {
            case "1":
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case "2":
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                break;
        }
        activity.setRequestedOrientation(screenOrientation);
    }

}
