/*
 * Handles JPush broadcasts by action. Every intent is first logged with all its extras through
 * bundleToString. Notification-received and notification-opened actions then go to handlers that
 * parse the EXTRA JSON string for ObjectType and ObjectId and pass them to
 * NotificationUtil.receiveNotification or openNotification. Registration, rich-push callback,
 * connection and unknown actions are only logged, and custom messages reach handleMessageReceived,
 * which does nothing.
 */
package com.brateno.unifiedplatform.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.util.LogHelper;
import app.notification.NotificationUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // bundleToString runs before any branch is chosen; an intent without extras makes it
            // throw on the null bundle, and the catch below ends the call with nothing handled or
            // logged.
            LogHelper.logDebug("JpushReceiver__", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                LogHelper.logDebug("JpushReceiver__", "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                LogHelper.logDebug("JpushReceiver__", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                handleMessageReceived(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                LogHelper.logDebug("JpushReceiver__", "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                LogHelper.logDebug("JpushReceiver__", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                handleNotificationReceived(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                LogHelper.logDebug("JpushReceiver__", "[MyReceiver] 用户点击打开了通知");
                handleNotificationOpened(context, bundle);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                LogHelper.logDebug("JpushReceiver__", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                LogHelper.logWarn("JpushReceiver__", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                LogHelper.logDebug("JpushReceiver__", "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {

        }
    }

    // 打印所有的 intent extra 数据
    public static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each key is read as the type this method expects: NOTIFICATION_ID as int,
        // CONNECTION_CHANGE as boolean, EXTRA parsed as JSON, and anything else with getString,
        // which gives null for non-string values.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty EXTRA adds no line to the text; it only writes an info log.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    LogHelper.logInfo("JpushReceiver__", "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        // Example: EXTRA {"ObjectType":2,"ObjectId":"a1"} adds two lines,
                        // key:cn.jpush.android.EXTRA, value: [ObjectType - 2] and the same with
                        // [ObjectId - a1], in the order JSONObject's iterator gives.
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON drops only this key's lines; the loop goes on with the
                    // remaining keys and the text is still returned.
                    LogHelper.logError("JpushReceiver__", "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * 消息被打开
     */
    public final void handleNotificationOpened(Context context, Bundle bundle) {
        bundle.getString("cn.jpush.android.MESSAGE");
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        bundle.getString("cn.jpush.android.ALERT");
        // A missing or empty EXTRA means nothing is opened and nothing is logged.
        if (!TextUtils.isEmpty(extras)) {
            try {
                JSONObject json = new JSONObject(extras);
                // JSONObject.getInt throws when ObjectType is missing or cannot be read as a
                // number (a numeric string such as "2" is accepted), so openNotification is
                // skipped and the exception is logged; ObjectId falls back to an empty string.
                int objectType = json.getInt("ObjectType");
                String objectId = json.optString("ObjectId", "");

                NotificationUtil.openNotification(context, objectType, objectId);
            } catch (Exception e) {
                LogHelper.logException(e, "JpushReceiver__");
            }

        }
    }

    /**
     * 收到消息通知
     */
    public final void handleNotificationReceived(Context context, Bundle bundle) {
        bundle.getString("cn.jpush.android.MESSAGE");
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        bundle.getString("cn.jpush.android.ALERT");
        if (!TextUtils.isEmpty(extras)) {
            try {
                JSONObject json = new JSONObject(extras);
                // Same parsing and failure rules as handleNotificationOpened; only the target,
                // receiveNotification, differs.
                int objectType = json.getInt("ObjectType");
                String objectId = json.optString("ObjectId", "");
                NotificationUtil.receiveNotification(context, objectType, objectId);
            } catch (Exception e) {
                LogHelper.logException(e, "JpushReceiver__");
            }
        }
    }

    /**
     * 自定义消息，目前不做处理
     */
    public final void handleMessageReceived(Context context, Bundle bundle) {
    }
}
