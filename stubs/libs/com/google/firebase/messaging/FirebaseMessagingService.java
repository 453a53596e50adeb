// Stand-in for FirebaseMessagingService (not served; FCM is a push host that can't be had): a plain
// Service. A run delivers a push by starting it with an intent: extra "token" calls c(token)
// (onNewToken), and from then on that token is FirebaseMessaging's, on a device with Play services
// (d.h.a.d.d.a_2); otherwise "gcm.notification.title", "gcm.notification.body" and every other string
// extra (as data) make a RemoteMessage for a(message) (onMessageReceived).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_TITLE = "gcm.notification.title";
    public static final String EXTRA_BODY = "gcm.notification.body";

    /** onMessageReceived */
    public void a(RemoteMessage message) {
    }

    /** onNewToken */
    public void c(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null) {
            if (extras.containsKey(EXTRA_TOKEN)) {
                FirebaseMessaging.setToken(extras.getString(EXTRA_TOKEN));
                d.h.a.d.d.a_2.setAvailable(true);
                c(extras.getString(EXTRA_TOKEN));
            } else {
                Map<String, String> data = new HashMap<>();
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value instanceof String && !key.equals(EXTRA_TITLE) && !key.equals(EXTRA_BODY)) {
                        data.put(key, (String) value);
                    }
                }
                a(new RemoteMessage(extras.getString(EXTRA_TITLE), extras.getString(EXTRA_BODY), data));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
