// Stand-in for FirebaseMessaging (not served; FCM is a push host that can't be had): a token request
// completes unsuccessfully unless a run has handed a token in with setToken.
package com.google.firebase.messaging;

import d.h.a.d.i.h_2;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static volatile String token;

    /** Run hook: the token the next requests get; null makes them fail. */
    public static void setToken(String value) {
        token = value;
    }

    /** getInstance */
    public static FirebaseMessaging c() {
        return INSTANCE;
    }

    /** getToken */
    public h_2<String> a() {
        String current = token;
        if (current == null) {
            return h_2.forException(new java.io.IOException("SERVICE_NOT_AVAILABLE (stand-in: no FCM token)"));
        }
        return h_2.forResult(current);
    }
}
