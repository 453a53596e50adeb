/*
 * Delivers a push messaging token to one caller-supplied TokenCallback held by a process-wide
 * singleton. Each fetch first checks Google Play services, then either acts on the
 * FirebaseMessaging task's state at once (fetchTokenImmediately) or hands the task a c_2 listener
 * that reports later (fetchTokenWaiting). Every outcome ends in succeedCallback or notifyFailure,
 * which call the stored callback at most once and then clear it under the class lock. There is a
 * single callback slot, so starting a new fetch fails whichever callback was still waiting.
 */
package app.fcm;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

import app.util.LogHelper;

import d.h.a.d.i.c_2;
import d.h.a.d.i.h_2;

import java.util.Objects;

public class FcmTokenHelper {

    /**
     * Created lazily by getInstance with double-checked locking on the class object.
     */
    public static FcmTokenHelper instance;
    /**
     * The one pending callback; it is null once notified, so repeat notifications are dropped.
     */
    public TokenCallback callback;

    public interface TokenCallback {

        void onSuccess(String token);

        void onFailure();
    }

    public static FcmTokenHelper getInstance() {
        if (instance == null) {
            synchronized (FcmTokenHelper.class) {
                if (instance == null) {
                    instance = new FcmTokenHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Nothing is deferred: when task.e() is true, task.b() is passed on as the token, and
     * otherwise the failure is logged and reported in the same call.
     */
    public void fetchTokenImmediately(Context context, TokenCallback f) {
        setCallback(f);
        final String TAG = "getFCMTokenImmediately";
        LogHelper.logDebug(TAG, "start");
        if (isPlayServicesAvailable(context)) {
            LogHelper.logDebug(TAG, "google play service available");
            h_2<String> task = FirebaseMessaging.c().a();
            if (task.e()) {
                String token = task.b();
                LogHelper.logDebug(TAG, "Fetching FCM registration token success");
                succeedCallback(token);
            } else {
                // Building the log message can throw, for example when task.a() is null and
                // requireNonNull fails; the finally block still reports failure.
                try {
                    LogHelper.logWarn(TAG, "Fetching FCM registration token failed error msg = " +
                            Objects.requireNonNull(task.a()).getMessage());
                } catch (Exception ignored) {
                } finally {
                    notifyFailure();
                }
            }
        } else {
            LogHelper.logWarn(TAG, "google play service not available");
            notifyFailure();
        }
    }

    /**
     * The outcome comes from the listener's a method, so the callback may fire after this method
     * has returned.
     */
    public void fetchTokenWaiting(Context context, TokenCallback f) {
        setCallback(f);
        final String TAG = "getFCMTokenWaitingInit";
        LogHelper.logDebug(TAG, "start");
        if (isPlayServicesAvailable(context)) {
            LogHelper.logDebug(TAG, "google play service available");
            FirebaseMessaging.c().a().a(new c_2<String>() {

                @Override
                public void a(h_2<String> task) {
                    if (!task.e()) {
                        try {
                            LogHelper.logWarn(TAG, "Fetching FCM registration token failed error msg = " +
                                    Objects.requireNonNull(task.a()).getMessage());
                        } catch (Exception ignored) {
                        } finally {
                            // This notifies whichever callback the helper holds when the listener
                            // runs, which is not necessarily the one passed to this call.
                            failPending(FcmTokenHelper.this);
                        }
                        return;
                    }
                    String token = task.b();
                    LogHelper.logDebug(TAG, "Fetching FCM registration token success");
                    succeedPending(FcmTokenHelper.this, token);
                }
            });
        } else {
            LogHelper.logWarn(TAG, "google play service not available");
            notifyFailure();
        }
    }

    /**
     * The unlocked null test skips locking when nothing is pending; the locked test ensures that
     * only one thread calls onFailure and clears the slot.
     */
    public final void notifyFailure() {
        if (callback != null) {
            synchronized (FcmTokenHelper.class) {
                if (callback != null) {
                    callback.onFailure();
                    callback = null;
                }
            }
        }
    }

    public static void failPending(FcmTokenHelper f) {
        f.notifyFailure();
    }

    public static boolean isPlayServicesAvailable(Context context) {
        // 0 means Google Play services are available
        return d.h.a.d.d.a_2.b().a(context) == 0;
    }

    public static void succeedPending(FcmTokenHelper f, String token) {
        f.succeedCallback(token);
    }

    public void setCallback(TokenCallback callback) {
        // A callback still waiting is failed before it is replaced, so no earlier caller is left
        // without an answer.
        failCallback();
        this.callback = callback;
    }

    public final void failCallback() {
        if (callback != null) {
            synchronized (FcmTokenHelper.class) {
                if (callback != null) {
                    callback.onFailure();
                    callback = null;
                }
            }
        }
    }

    /**
     * Same once-only pattern as notifyFailure: a token that arrives after the slot was cleared is
     * dropped.
     */
    public final void succeedCallback(String token) {
        if (callback != null) {
            synchronized (FcmTokenHelper.class) {
                if (callback != null) {
                    callback.onSuccess(token);
                    callback = null;
                }
            }
        }
    }
}
