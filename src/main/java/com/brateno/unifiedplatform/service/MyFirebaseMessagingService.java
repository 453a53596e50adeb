/*
 * Turns each incoming push message into a high-priority local notification and passes new tokens
 * to TokenRegistrar. The method a takes the title, body and data map from the message and hands
 * them to showNotification. Under a class-wide lock, showNotification builds an extras bundle from
 * the ObjectType and ObjectId entries, builds the notification with its tap action, and makes sure
 * the channel exists. It then posts the notification under the next id and finally broadcasts the
 * same bundle to FcmReceiver. The cached manager and the id counter are static and shared by all
 * instances.
 */
package com.brateno.unifiedplatform.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.broadcast.FcmReceiver;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.fcm.TokenRegistrar;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static NotificationManager notificationManager;
    /**
     * Starts at 10000. It serves as the PendingIntent request code while the notification is
     * built, and then notify posts with it and increments it. For example, the first message uses
     * 10000 for both, and the counter becomes 10001, so each notification and its tap intent stay
     * distinct.
     */
    public static int notificationId = 10000;

    @Override
    public void a(RemoteMessage message) {
        // A message whose r() is null produces no notification and no broadcast. Otherwise r().b()
        // becomes the title, r().a() the body and q() the data map.
        if (message.r() == null) {
            return;
        }
        showNotification(this, message.r().b(), message.r().a(), message.q());
    }

    public final void broadcastNotification(Context context, Bundle bundle) {
        // An empty bundle, which comes from a missing or unparsable ObjectType, sends no
        // broadcast.
        if (bundle != null && bundle.size() >= 1) {
            Intent intent = new Intent(context, FcmReceiver.class);
            intent.setAction("com.brateno.unifiedplatform.fcmReceiver.NOTIFICATION_RECEIVE");
            intent.addCategory("com.brateno.unifiedplatform");
            intent.putExtras(bundle);

            sendBroadcast(intent);
        }
    }

    @Override
    public void c(String token) {
        TokenRegistrar.uploadToken(token);
    }

    public final void showNotification(Context context,  String title, String body, Map<String, String> payload){
        // Locking on the class keeps reading the id in createContentIntent and incrementing it in
        // notify together, so two messages arriving at once cannot share an id.
        synchronized (MyFirebaseMessagingService.class) {
            NotificationManager notificationManager = getNotificationManager(context);
            if (notificationManager == null) {
                return;
            }
            Bundle bundle = buildPayloadBundle(payload);
            Notification notification = buildNotification(context, title, body, bundle);
            // The channel is created before notify because, on Android 8 and later, a notification
            // posted to a channel that does not exist is not shown.
            createNotificationChannel(notificationManager);
            notificationManager.notify(notificationId++, notification);

            broadcastNotification(context, bundle);
        }
    }

    public final Bundle buildPayloadBundle(Map<String, String> payload) {
        Bundle bundle = new Bundle();
        try {
            // Integer.parseInt throws on a missing or non-numeric ObjectType, and a null payload
            // throws as well; either way the catch leaves the bundle empty. For example,
            // {"ObjectType":"3","ObjectId":"a1"} gives the int 3 and "a1", while
            // {"ObjectType":"x"} gives an empty bundle.
            int objectType = Integer.parseInt(payload.get("ObjectType"));
            String objectId = payload.get("ObjectId");

            bundle.putInt("ObjectType", objectType);
            bundle.putString("ObjectId", objectId);
        } catch (Exception e) {
            //invalid payload
        }

        return bundle;
    }

    public final Notification buildNotification(Context context, String title, String message, Bundle bundle) {
        final String channelId = "brateno_unifiedplatform_channel";
        NotificationCompat.Builder builder  = new NotificationCompat.Builder(this, channelId);

        // -1 turns on every default (sound, vibration and lights), and priority 1 is the high
        // priority level. The channel id must match the one used in createNotificationChannel.
        builder.setDefaults(-1);
        builder.setSmallIcon(com.brateno.unifiedplatform.R.mipmap.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setPriority(1);
        builder.setChannelId(channelId);
        builder.setGroup("brateno_unifiedplatform_fcm_group");
        addContentIntent(builder, context, bundle);
        builder.setAutoCancel(true);

        return builder.build();
    }

    public final void addContentIntent(NotificationCompat.Builder builder, Context context, Bundle bundle) {
        if (null != builder) {
            PendingIntent contentIntent = createContentIntent(context, bundle);
            if (null != contentIntent) {
                builder.setContentIntent(contentIntent);
            }
        }
    }

    public final PendingIntent createContentIntent(Context context, Bundle bundle) {
        PendingIntent contentIntent = null;
        // With a non-empty bundle, a tap broadcasts NOTIFICATION_OPENED with the extras to
        // FcmReceiver; otherwise the tap fires an empty Intent. Because notificationId is the
        // request code, a later message does not reuse an earlier message's PendingIntent and its
        // extras.
        if (null != bundle && bundle.size() >= 1) {
            Intent intent = new Intent(this, FcmReceiver.class);
            intent.setAction("com.brateno.unifiedplatform.fcmReceiver.NOTIFICATION_OPENED");
            intent.addCategory("com.brateno.unifiedplatform");
            intent.putExtras(bundle);
            contentIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getBroadcast(context, notificationId, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        }
        return contentIntent;
    }

    public final void createNotificationChannel(NotificationManager notificationManager) {
        if (null == notificationManager) {
            return;
        }

        // Channels exist only from Android 8 (API 26). Below that this method does nothing, and
        // the builder's channel id has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String channelId = "brateno_unifiedplatform_channel";
            final String channelName = "acme_fcm";
            final String channelGroupId = "brateno_unifiedplatform_group_channel";
            final String channelGroupName = "acme_unifiedplatform_fcm_group";

            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(channelName);
            notificationManager.createNotificationChannel(notificationChannel);

            NotificationChannelGroup group = new NotificationChannelGroup(channelGroupId, channelGroupName);
            notificationManager.createNotificationChannelGroup(group);
        }
    }

    public final NotificationManager getNotificationManager(Context context) {
        // Cached in a static field from the first context passed in and reused for every later
        // call.
        if (null == notificationManager) {
            notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }
}
