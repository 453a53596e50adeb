/*
 * Base activity for shared plumbing. It applies the page-chosen language and registers itself with
 * AppManager between onCreate and onDestroy. It owns one progress dialog that callers on any
 * thread drive through runOnUiThread. One stored callback receives the answer of whichever
 * permission request ran last, through public hooks named per permission. It also holds helpers
 * for animated navigation, kept WebViews, root detection and the hidden-API warning dialog.
 */
package com.brateno.unifiedplatform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.brateno.unifiedplatform.interfaces.IRequestPermissionCallBack;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.permission.PermissionRequester;
import app.ui.dialog.AlertTwoButtonDialog;
import app.ui.dialog.HorizontalProgressDialog;
import app.ui.dialog.LoadingDialog;
import app.util.AppManager;
import app.util.LogHelper;
import app.util.PrefsStore;
import app.util.WebViewStack;
import d.g.a.k.locale.LocaleContextWrapper;

public class BaseActivity extends AppCompatActivity {
    /**
     * Read at construction through getClass, so each subclass logs under its own name.
     */
    public String TAG = getClass().getSimpleName();
    public Context mContext;
    // the caller waiting for the answer of the permission request under way
    private IRequestPermissionCallBack permissionCallBack;
    private HorizontalProgressDialog progressDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // the language that the page chose (saveHtmlSelectLanguage) applies to native screens too
        String lang = (String) PrefsStore.getValue(newBase, "html_select_lang", "");
        // An empty saved language keeps the system locale; otherwise the base context is wrapped
        // before any resource is read.
        super.attachBaseContext(TextUtils.isEmpty(lang) ? newBase : LocaleContextWrapper.wrapWithLocale(newBase, lang));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Registered here so AppManager.getTopActivity, which OfflineHtmlManager uses to host its
        // dialog, can find this screen; onDestroy and finishActivity remove it again.
        AppManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // LoadingDialog is one shared instance, so destroying any activity dismisses it, whichever
        // screen showed it.
        dismissDialog();
        dissMissProgressDialog();
        AppManager.getInstance().popActivity(this);
    }

    public void showLoadDialog() {
        LoadingDialog.getInstance().show(this);
    }

    public void dismissDialog() {
        LoadingDialog.getInstance().dismiss();
    }

    /**
     * An empty left text gives a dialog with the right button alone.
     */
    public void showTipDialog(String leftText, String rightText, String msg,
                              View.OnClickListener rightListener, View.OnClickListener leftListener) {
        if (isFinishing()) {
            return;
        }
        // Not cancelable, so only a button closes it.
        AlertTwoButtonDialog dialog = new AlertTwoButtonDialog(this).build()
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(rightText, rightListener);
        if (!TextUtils.isEmpty(leftText)) {
            dialog.setNegativeButton(leftText, leftListener);
        }
        dialog.show();
    }

    /**
     * Callers on other threads (an upload started by a page's bridge call, its answer from the
     * network) get the dialog made and dismissed on the UI thread, in the order they asked.
     */
    public void showProgressDialog(final String describe) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any earlier dialog is dismissed first, so the field holds at most one open
                // dialog.
                dissMissProgressDialog();
                progressDialog = new HorizontalProgressDialog(BaseActivity.this).build().setDescribe(describe).show();
            }
        });
    }

    public void dissMissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    /**
     * Upload progress arrives as what = 1 with the percentage in arg1.
     */
    public Handler createHandler() {
        // Bound to the main looper so sends from upload threads run here; for example, what = 1
        // with arg1 = 40 sets the bar to 40, and any other what, or no open dialog, is ignored.
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == 1 && progressDialog != null) {
                    progressDialog.setProgress(msg.arg1);
                }
            }
        };
    }

    public void finishActivity() {
        finishActivity(true);
    }

    /**
     * Removes this screen from AppManager and, with anim, sets the fade; finish() is not called
     * here.
     */
    public void finishActivity(boolean anim) {
        AppManager.getInstance().popActivity(this);
        if (anim) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public void startAnimActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Starts the next screen before this one is removed from AppManager.
     */
    public void startAnimActivityAndFinish(Intent intent) {
        startAnimActivity(intent);
        finishActivity();
    }

    /**
     * The callback sits in one field, so a second request before the first is answered replaces
     * it, and the first caller hears nothing.
     */
    public void doCamera(IRequestPermissionCallBack callBack) {
        permissionCallBack = callBack;
        PermissionRequester.requestCamera(this);
    }

    public void doGetLocation(IRequestPermissionCallBack callBack) {
        permissionCallBack = callBack;
        PermissionRequester.requestLocation(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequester.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * These three helpers do nothing when no callback was stored.
     */
    private void permissionConfirmed() {
        if (permissionCallBack != null) {
            permissionCallBack.confirm();
        }
    }

    private void permissionDenied() {
        if (permissionCallBack != null) {
            permissionCallBack.denied();
        }
    }

    private void permissionNeverAsk() {
        if (permissionCallBack != null) {
            permissionCallBack.neverAskAgain();
        }
    }

    /**
     * Every permission-specific hook funnels into the same three helpers, so the answer reaches
     * the last stored callback whatever permission it concerns.
     */
    public void confirmCamera() {
        permissionConfirmed();
    }

    public void deniedCamera() {
        permissionDenied();
    }

    public void neverAskCameraAgain() {
        permissionNeverAsk();
    }

    public void confirmLocation() {
        permissionConfirmed();
    }

    public void deniedLocation() {
        permissionDenied();
    }

    public void neverAskLocationAgain() {
        permissionNeverAsk();
    }

    public void confirmReadPhoneState() {
        permissionConfirmed();
    }

    public void deniedReadPhoneState() {
        permissionDenied();
    }

    public void neverAskReadPhoneState() {
        permissionNeverAsk();
    }

    public void confirmInstallApkPermissionRequest() {
        permissionConfirmed();
    }

    public void deniedInstallApkPermissionRequest() {
        permissionDenied();
    }

    public void neverAskInstallApkPermissionRequest() {
        permissionNeverAsk();
    }

    // Connectivity hooks that NetWorkReceiver calls on the top activity; pages override them
    public void netWorkAvailable(int type) {
        LogHelper.logDebug(TAG, "network available, type = " + type);
    }

    public void netWorkNotAvailable() {
        LogHelper.logDebug(TAG, "network not available");
    }

    // A WebView kept across a re-creation of its activity
    public WebView getSaveInstanceWebView() {
        // Returns the top of WebViewStack without taking it off; removeSaveInstanceWebView pops
        // that same top view.
        return WebViewStack.getInstance().peekWebView();
    }

    public void pushSaveInstanceWebView(WebView webView) {
        WebViewStack.getInstance().pushWebView(webView);
    }

    public void removeSaveInstanceWebView() {
        WebViewStack.getInstance().popWebView(WebViewStack.getInstance().peekWebView());
    }

    /**
     * True on a rooted device: an su binary on one of the usual paths.
     */
    public boolean rootCheck() {
        // Only file existence is tested: the first path found returns true, and none found returns
        // false.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/data/local/xbin/su", "/data/local/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public void tipRootCanNotUse() {
        // Empty left text gives one button, whose tap calls AppManager.finishAll; the dialog
        // cannot be cancelled, so that button is the only way to close it.
        showTipDialog("", getString(R.string.common_confirm), getString(R.string.tip_root_can_not_use), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishAll();
            }
        }, null);
    }

    /**
     * Android P shows a warning dialog when an app reaches hidden APIs; this marks it as shown.
     */
    public void closeAndroidPDialog() {
        // Any failure along the reflection path, such as a missing class, method or field, is
        // caught and only logged at debug level, and nothing else changes.
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Method currentThread = threadClass.getDeclaredMethod("currentActivityThread");
            currentThread.setAccessible(true);
            Object activityThread = currentThread.invoke(null);
            Field shown = threadClass.getDeclaredField("mHiddenApiWarningShown");
            shown.setAccessible(true);
            // The field is set on the ActivityThread instance that currentActivityThread returned.
            shown.setBoolean(activityThread, true);
        } catch (Exception e) {
            LogHelper.logDebug(TAG, "closeAndroidPDialog: " + e);
        }
    }
}
