/*
 * Sets the process up once in onCreate and then serves as static shared state. That state covers
 * the application context, a restart shortcut, a sync trigger, and the pending JavaScript calls
 * and refresh flags that web pages pick up when they resume. It lives in static fields with no
 * locking and changes only through the setters and the remove method.
 */
package com.brateno.unifiedplatform;

import android.app.Application;
import android.content.Context;

import com.brateno.unifiedplatform.broadcast.NetWorkReceiver;
import com.lzy.imagepicker.ImagePicker;

import java.util.HashMap;
import java.util.Map;

import app.chat.sync.SyncManager;
import app.util.ActivityLifecycleMonitor;
import app.util.AppInfo;
import app.util.CrashHandler;
import app.util.GlideImageLoader;
import app.util.JPushManager;
import app.util.LogHelper;
import app.util.ThirdModuleCache;

public class App extends Application {
    public static final String TAG = App.class.getSimpleName();

    /**
     * Null until onCreate runs, so getContext and everything that calls it must not run earlier.
     */
    private static Context context;
    // JS function that the next resumed web page runs, queued by a notification tap
    private static String webViewResumeCallByAppRegister;
    // page name -> {"method", "param"}, run when that page resumes
    private static final Map<String, Map<String, String>> webViewResumeCalls = new HashMap<>();
    private static boolean isRefreshWeb = false;
    private static boolean isNeedNotifyWebRefreshToken = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Constant's paths read the context, so it is set before anything else runs
        context = getApplicationContext();
        LogHelper.init(TAG);
        CrashHandler.getInstance().install();
        // Each return to the foreground clears the push badge count.
        new ActivityLifecycleMonitor().register(this, new ActivityLifecycleMonitor.ForegroundListener() {
            @Override
            public void onForeground() {
                JPushManager.clearBadgeNumber(context);
            }

            @Override
            public void onBackground() {
                LogHelper.logDebug(TAG, "app in background");
            }
        });
        ThirdModuleCache.init(context);
        ImagePicker.getInstance().setImageLoader(new GlideImageLoader());
        NetWorkReceiver.register(context);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Relaunches without killing the current process.
     */
    public static void restartApp() {
        restartApp(false);
    }

    /**
     * Starts the app anew from its launcher; killProcess also ends this process afterwards.
     */
    public static void restartApp(boolean killProcess) {
        AppInfo.restartApp(context);
        if (killProcess) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public static void syncTaskData() {
        SyncManager.startSyncNoFiles(context, null, null, false);
    }

    public static void setWebViewResumeCallByAppRegister(String method) {
        webViewResumeCallByAppRegister = method;
    }

    public static String getWebViewResumeCallByAppRegister() {
        return webViewResumeCallByAppRegister;
    }

    /**
     * One entry per page name: a second call for the same page replaces the first, so two
     * notification taps for one page leave only the last method and param.
     */
    public static void setWebViewResumeCallMethod(String html, String method, String param) {
        Map<String, String> call = new HashMap<>();
        call.put("method", method);
        call.put("param", param);
        webViewResumeCalls.put(html, call);
    }

    /**
     * Null when nothing is queued for that page; the entry stays until
     * removeWebViewResumeCallMethod, so a caller that does not remove it gets it again on the next
     * resume.
     */
    public static Map<String, String> getWebViewResumeCallParams(String html) {
        return webViewResumeCalls.get(html);
    }

    public static void removeWebViewResumeCallMethod(String html) {
        webViewResumeCalls.remove(html);
    }

    public static boolean getIsRefreshWeb() {
        return isRefreshWeb;
    }

    public static void setIsRefreshWeb(boolean refresh) {
        isRefreshWeb = refresh;
    }

    public static boolean getIsNeedNotifyWebRefreshToken() {
        return isNeedNotifyWebRefreshToken;
    }

    public static void setIsNeedNotifyWebRefreshToken(boolean notify) {
        isNeedNotifyWebRefreshToken = notify;
    }
}
