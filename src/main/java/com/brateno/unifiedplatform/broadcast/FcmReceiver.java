/*
 * Maps two custom broadcast actions to notification handling: the receive action sends ObjectType
 * and ObjectId from the intent extras to NotificationUtil.receiveNotification, the opened action
 * sends the same pair to NotificationUtil.openNotification, and any other action is ignored.
 */
package com.brateno.unifiedplatform.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.util.LogHelper;
import app.notification.NotificationUtil;

public class FcmReceiver extends BroadcastReceiver {

    @Override

    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // Comparing from the literal side means a null action matches neither branch instead
            // of throwing.
            if ("com.brateno.unifiedplatform.fcmReceiver.NOTIFICATION_RECEIVE".equals(intent.getAction())) {
                handleNotificationReceive(context, bundle);
            } else if ("com.brateno.unifiedplatform.fcmReceiver.NOTIFICATION_OPENED".equals(intent.getAction())) {
                handleNotificationOpened(context, bundle);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 收到消息通知
     */
    public final void handleNotificationReceive(Context context, Bundle bundle) {
        // A missing or empty bundle skips the call, so NotificationUtil is not reached.
        if (bundle != null && bundle.size() > 0) {
            try {
                // Bundle.getInt returns 0 when ObjectType is absent or not an int, so a payload
                // with only ObjectId still reaches NotificationUtil with type 0; the JPush
                // receiver instead fails on a missing ObjectType.
                int objectType = bundle.getInt("ObjectType");
                String objectId = bundle.getString("ObjectId", "");
                NotificationUtil.receiveNotification(context, objectType, objectId);
            } catch (Exception e) {
                LogHelper.logException(e, "FcmReceiver_");
            }
        }
    }

    /**
     * 消息被打开
     */
    public final void handleNotificationOpened(Context context, Bundle bundle) {
        if (bundle != null && bundle.size() > 0) {
            try {

                int objectType = bundle.getInt("ObjectType");
                String objectId = bundle.getString("ObjectId", "");
                NotificationUtil.openNotification(context, objectType, objectId);
            } catch (Exception e) {
                LogHelper.logException(e, "FcmReceiver_");
            }
        }
    }

}
