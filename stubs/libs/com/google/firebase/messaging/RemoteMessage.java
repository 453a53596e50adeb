// Stand-in for FCM's RemoteMessage (not served): a push message's notification part and data map.
// getNotification is null for a data-only message (no title and no body), as in the library.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Notification notification;
    private final Map<String, String> data;

    public RemoteMessage(String title, String body, Map<String, String> data) {
        this.notification = title == null && body == null ? null : new Notification(title, body);
        this.data = data != null ? data : new HashMap<>();
    }

    /** getNotification */
    public Notification r() {
        return notification;
    }

    /** getData */
    public Map<String, String> q() {
        return data;
    }

    public static class Notification {

        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        /** getBody */
        public String a() {
            return body;
        }

        /** getTitle */
        public String b() {
            return title;
        }
    }
}
