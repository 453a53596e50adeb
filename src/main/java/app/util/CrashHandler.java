/*
 * Process-wide handler for uncaught exceptions. getInstance lazily creates one shared object,
 * install makes it the default handler for all threads, and on a crash it logs the throwable and
 * passes the application context to AppInfo.restartApp.
 */
package app.util;

import com.brateno.unifiedplatform.App;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = CrashHandler.class.getSimpleName();
    public static CrashHandler instance = null;

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    synchronized (CrashHandler.class) {
                        instance = new CrashHandler();
                    }
                }
            }
        }
        return instance;
    }

    public void install() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // A null throwable is ignored, so neither logging nor a restart happens.
        if (e != null) {
            LogHelper.logException(e, TAG);
            AppInfo.restartApp(App.getContext());
        }
    }
}
