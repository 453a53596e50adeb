/*
 * Reports when the app as a whole moves between foreground and background by counting started
 * activities. register stores the listener and then attaches the shared callbacks object to the
 * Application. onActivityStarted and onActivityStopped move one counter and call the listener only
 * when it goes from 0 to 1 or from 1 to 0, so moving between the app's own activities fires
 * nothing.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityLifecycleMonitor {

    public interface ForegroundListener {
        void onForeground();
        void onBackground();
    }

    public ForegroundListener callback;

    public ActivityLifecycleMonitor() {
    }

    public void register(Application application, ForegroundListener callback) {
        this.callback = callback;
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        // number of started activities
        public int count = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Android starts the next activity before stopping the previous one, so opening B from
            // A moves the count 1, 2, 1, and only the first launch reaches onForeground.
            if (++count == 1) {
                if (callback != null) {
                    callback.onForeground();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Reaches 0 only after the last visible activity stops. The null check covers stop
            // events that arrive before a listener is stored.
            if (--count == 0) {
                if (callback != null) {
                    callback.onBackground();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
}
