/*
 * Handles push notifications by type. A tap opens DisposeNotificationActivity with a mapped
 * pending-intent type and the raw payload. A received notification may start a sync or a refresh,
 * depending on its type and on isAppForeground. Both entry points catch and log exceptions instead
 * of throwing them.
 */
package app.notification;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brateno.unifiedplatform.activity.DisposeNotificationActivity;
import com.brateno.unifiedplatform.constant.Constant;

import app.chat.sync.ChatSyncManager;
import app.chat.sync.MsgManager;
import app.chat.sync.SyncManager;
import app.util.LogHelper;

import java.util.List;

public class NotificationUtil {

    public static void openNotification(Context context, int type, String piData) {
        try {
            startDisposeActivity(context, type, piData);
        } catch (Exception e) {
            LogHelper.logException(e, "NotificationUtil_openNotification");
        }
    }

    public static void receiveNotification(Context context, int type, String piData) {
        try {
            // Four types are handled, each acting only when isAppForeground returns false; any
            // other type does nothing.
            switch (type) {
                case Constant.JPUSH_MSG_TYPE_TASK:
                    if (!isAppForeground(context)) {
                        SyncManager.startSingleTask(context, piData, null, null, false);
                    }
                    break;
                case Constant.JPUSH_MSG_TYPE_MSG:
                    if (!isAppForeground(context)) {
                        MsgManager.getInstance().refreshMsgList(context, null, false);
                    }
                    break;
                case Constant.JPUSH_MSG_TYPE_SUBMIT_FORM:
                    if (!isAppForeground(context)) {
                        SyncManager.startSyncWithDefault(context, null, null, true);
                    }
                    break;
                case Constant.JPUSH_MSG_TYPE_CHAT:
                    if (!isAppForeground(context)) {
                        ChatSyncManager.getInstance().syncAndRefreshWeb(context, false);
                    }
                    break;
            }
        } catch (Exception ex) {
            LogHelper.logException(ex, "NotificationUtil_receiveNotification");
        }
    }

    public static void startDisposeActivity(Context context, int type, String piData) {
        Intent intent = new Intent(context, DisposeNotificationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("piType", toPiType(type));
        bundle.putBoolean("i_is_custom_notification_open_extra", true);
        bundle.putString("piData", piData);
        // Android requires a new task to start an activity from a context that is not an Activity,
        // and this method accepts any Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    // Checks the importance of this app's own process entry.
    public static boolean isAppForeground(Context context) {
        // Stops at the first process named like the package and returns true only when its
        // importance is exactly IMPORTANCE_BACKGROUND; any other importance, or no matching entry,
        // gives false.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : appProcessInfoList) {
            if (processInfo.processName.equals(context.getPackageName())) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Only the message and chat types get their own pending-intent types; task, submit-form and
     * every other value map to the wake-up type.
     */
    public static int toPiType(int type) {
        switch (type) {
            case Constant.JPUSH_MSG_TYPE_MSG:
                return Constant.PENDING_INTENT_TYPE_MSG_DETAIL;
            case Constant.JPUSH_MSG_TYPE_CHAT:
                return Constant.PENDING_INTENT_TYPE_CHAT;
            default:
                return Constant.PENDING_INTENT_TYPE_WAKE_UP_APP;
        }
    }
}
