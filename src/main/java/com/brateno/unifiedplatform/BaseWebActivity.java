/*
 * Hosts a WebView inside an activity and drives the page's JavaScript through evaluateJavascript.
 * Subclasses supply the top bar binding, the parent layout and the URL, and this base builds the
 * bar, creates and configures the WebView and loads the page. The lifecycle methods share a set of
 * flags. onSaveInstanceState parks the WebView and keeps it from being destroyed,
 * onRestoreInstanceState marks the activity as recreated, and the next onResume reattaches the
 * parked WebView or builds a new one. On each resume with a live WebView it restarts timers, runs
 * JS calls queued in App, fires JsCallbackHolder callbacks and reloads the page if App asks for
 * it.
 */
package com.brateno.unifiedplatform;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brateno.unifiedplatform.constant.Constant;
import com.brateno.unifiedplatform.http.model.TokenModel;
import com.brateno.unifiedplatform.jsbridge.JSBridge;
import com.brateno.unifiedplatform.jsbridge.JSBridgeWebChromeClient;
import com.brateno.unifiedplatform.jsbridge.JSCallBack;
import com.brateno.unifiedplatform.jsbridge.WebJSInterface;
import com.brateno.unifiedplatform.utils.ActivityResultHelper;

import app.invoice.binding.TopBarBinding;
import app.util.AreaConfig;
import app.util.LocalFileOpener;
import app.util.LogHelper;
import app.util.NavBarHelper;
import app.util.JsCallbackHolder;
import app.util.AppManager;
import app.util.AppInfo;
import app.util.ToastHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses must return a non-null binding and parent layout, because initActionBar and
 * initWebView use them right away.
 */
public abstract class BaseWebActivity extends BaseActivity {

    /**
     * Name under which WebJSInterface is exposed, so page scripts reach native methods through the
     * global AndroidJs object.
     */
    public static final String ANDROID_JS_INTERFACE = "AndroidJs";
    public WebView mWebView;
    public LinearLayout mParentLy;
    public LinearLayout mActionBarLy;
    public LinearLayout mActionBarBackLy;
    public TextView     mActionBarTitleTv;
    public LinearLayout mActionBarRightLy;
    /**
     * onResume calls initWebView only while this is true, and initWebView sets it back to false so
     * later resumes don't build a second WebView.
     */
    public boolean mIsCreate = false;
    /**
     * onDestroy calls WebView.destroy only when this is true; onSaveInstanceState clears it so the
     * parked WebView survives the activity.
     */
    public boolean mIsNeedDestory = true;
    /**
     * Set by onRestoreInstanceState; it tells the next onResume to reattach the parked WebView
     * instead of reusing mWebView.
     */
    public boolean mActivityIsDestory = false;
    /**
     * When true, the next onResume removes the parked WebView from the saved-instance store and
     * re-arms destruction.
     */
    public boolean mIsNeedRemoveWebInstance = false;
    /**
     * Time in milliseconds of the last counted back tap on a root page; 0 means no tap yet.
     */
    public long mQuitBackClickFirstTimeMillis;
    /**
     * JSON text with a "buttons" array and an optional "colors" object, turned into right-side bar
     * buttons by initActionBar.
     */
    public String mNavCloseStyleButton;
    public boolean mIsShowActionBar = true;
    public boolean mIsShowBackArrow = true;

    /**
     * Only stored and read through setNotSyncFlag and getNotSyncFlag here.
     */
    public boolean mNotSyncFlag = false;

    public abstract TopBarBinding setTitleBarBinding();

    public abstract String getLoadUrl();

    public abstract LinearLayout setWebViewParentLy();

    /**
     * Binds the bar views and sets the back arrow. For example, with one activity on the
     * AppManager stack the arrow is hidden even if mIsShowBackArrow is true. JSON parse errors are
     * logged and swallowed, so a bad button config leaves the bar without right buttons but does
     * not stop setup.
     */
    private void initActionBar() {

        TopBarBinding binding = setTitleBarBinding();
        mActionBarLy = binding.getRoot();
        mActionBarBackLy = binding.topBarBack;
        mActionBarTitleTv = binding.topBarTitle;
        mActionBarRightLy = binding.topBarRight;

        if (mIsShowActionBar) {
            LogHelper.logDebug(TAG, "Is Show ActionBar = " + mIsShowActionBar);

            if (AppManager.getInstance().getCount() > 1 && mIsShowBackArrow) {
                mActionBarBackLy.setVisibility(View.VISIBLE);
                mActionBarBackLy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogHelper.logDebug(TAG, "ActionBar Back Pressed");
                        performBack();
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the arrow's space in the bar layout.
                mActionBarBackLy.setVisibility(View.INVISIBLE);
            }
        } else {
            mActionBarLy.setVisibility(View.GONE);
        }

        try {
            if (!TextUtils.isEmpty(mNavCloseStyleButton)) {

                JSONObject params = new JSONObject(mNavCloseStyleButton);
                JSONArray buttons = params.optJSONArray("buttons");
                JSONObject colors = params.optJSONObject("colors");

                if (buttons != null && buttons.length() > 0) {
                    showNavigatBarRightBtn(buttons, colors, null);
                }
            }
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
        }
    }

    /**
     * Runs a one-shot JS call registered with App. A name without parentheses gets "()" added, so
     * "refresh" runs as "javascript:refresh();".
     */
    private void callAppRegisterMethod() {

        String methodName = App.getWebViewResumeCallByAppRegister();
        if (TextUtils.isEmpty(methodName)) {
            return;
        }

        if (!methodName.contains("(")) {
            methodName += "()";
        }

        LogHelper.logDebug(TAG, "WebViewCallAppRegisterMethod = " + methodName);

        mWebView.evaluateJavascript("javascript:" + methodName + ";", null);
        // Cleared after it runs, so each registered call fires on one resume only.
        App.setWebViewResumeCallByAppRegister("");
    }

    /**
     * Runs the call App queued for the page file name html, built from the "method" and "param"
     * entries. For example, method "load" with param "1,2" becomes "load()" and then "load(1,2)".
     * The queued entry is removed afterwards so it runs once.
     */
    private void callJsAssignMethod(String html) {
        LogHelper.logDebug(TAG, "WebViewCallJsAssignMethod");
        Map<String, String> resumWebMap = App.getWebViewResumeCallParams(html);

        if (resumWebMap != null) {
            String functionName = resumWebMap.get("method");
            String params = resumWebMap.get("param");

            if (!functionName.contains("(")) {
                functionName += "()";
            }

            if (!TextUtils.isEmpty(params)) {
                // The param text goes in place of the closing parenthesis. A method already
                // written as "load(x)" with param "y" gives "load(xy)".
                functionName = functionName.substring(0, functionName.length() - 1) + params + ")";
            }

            LogHelper.logDebug(TAG, "WebViewCallJsAssignMethod = " + functionName + " Params = " + params + " Html = " + html);

            mWebView.evaluateJavascript("javascript:" + functionName + ";", null);
            App.removeWebViewResumeCallMethod(html);
        }
    }

    private String getLoadPageName() {
        URL url = null;
        try {
            url = new URL(mWebView.getUrl());
        } catch (MalformedURLException e) {
            LogHelper.logException(e, TAG);
        }
        return url != null ? url.getPath() : mWebView.getUrl();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            LogHelper.logDebug(TAG, "WebViewOnPause");
            mWebView.onPause();
            // pauseTimers is global to the process's WebViews, so it is balanced by resumeTimers
            // in onResume.
            mWebView.pauseTimers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            LogHelper.logDebug(TAG, "WebViewOnResume");

            if (mActivityIsDestory) {
                LogHelper.logDebug(TAG, "WebViewDestory");

                // Takes the WebView parked by onSaveInstanceState. When present, it gets a rebuilt
                // bar, a new parent and fresh clients, but settings and the JS interface are not
                // applied again here.
                mWebView = getSaveInstanceWebView();
                if (mWebView != null) {
                    initActionBar();
                    mParentLy = setWebViewParentLy();
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    mWebView.setLayoutParams(params1);
                    mParentLy.addView(mWebView);
                    setWebViewClients();
                } else {
                    LogHelper.logDebug(TAG, "All Filed Destoryed need InitWebView");
                    initWebView();
                }

                // Cleared so later resumes take the normal path.
                mActivityIsDestory = false;
            } else {
                LogHelper.logDebug(TAG, "WebView Not Destory");
                if (mIsCreate) {
                    LogHelper.logDebug(TAG, "First Create InitWebView");
                    initWebView();
                }
            }

            // Runs after any reattachment. It drops the parked entry from the store and re-arms
            // destruction, so onDestroy later destroys this WebView.
            if (mIsNeedRemoveWebInstance) {
                LogHelper.logDebug(TAG, "need remove webView instance from stack");
                mIsNeedRemoveWebInstance = false;
                mIsNeedDestory = true;
                removeSaveInstanceWebView();
            }

            if (mWebView != null) {
                mWebView.onResume();
                mWebView.resumeTimers();

                String pageName = "";
                // The lookbehind needs a "/" before word characters ending in ".html", and the
                // loop keeps the last match. So "/app/list.html" yields "list.html", and a path
                // without .html leaves the name empty.
                Pattern pattern = Pattern.compile("(?<=/)\\w*\\.html");
                Matcher matcher = pattern.matcher(getLoadPageName());

                while (matcher.find()) {
                    pageName = matcher.group();
                }

                // Page-specific queued calls run first, then the app-registered call, then pending
                // callbacks; a requested reload comes last, so those calls reach the current page
                // before it reloads.
                callJsAssignMethod(pageName);
                callAppRegisterMethod();
                JsCallbackHolder.getInstance().fire();

                if (App.getIsRefreshWeb()) {
                    LogHelper.logDebug(TAG, "reload webView");
                    mWebView.reload();
                    App.setIsRefreshWeb(false);
                }
            }

        } catch (Exception e) {
            LogHelper.logException(e, TAG);
            // Any failure during resume removes this activity from the AppManager stack.
            AppManager.getInstance().popActivity(((BaseActivity) mContext));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogHelper.logDebug(TAG, "WebViewOnSaveInstanceState");
        mIsNeedDestory = false;
        mIsNeedRemoveWebInstance = true;
        // Stored in the bundle so that a recreated instance sees it in onRestoreInstanceState and
        // removes the parked WebView.
        outState.putBoolean("isNeedRemove", true);
        pushSaveInstanceWebView(mWebView);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Sets the flags so the next onResume reattaches the parked WebView, with mIsCreate false
        // so no fresh WebView is built.
        mIsNeedRemoveWebInstance = savedInstanceState.getBoolean("isNeedRemove");
        LogHelper.logDebug(TAG, "WebViewOnRestoreInstanceState flag = " + mIsNeedRemoveWebInstance);
        mActivityIsDestory = true;
        mIsCreate = false;
        mIsNeedDestory = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mWebView != null) {
            LogHelper.logDebug(TAG, "WebViewOnDestory");
            // Always detaches the WebView from its parent so it can be added to a new activity's
            // layout. It is destroyed only when it was not parked.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }

            if (mIsNeedDestory) {
                LogHelper.logDebug(TAG, "WebViewDestoryed");
                mWebView.destroy();
            }
        }
    }

    @Override
    public void netWorkAvailable(int appNetType) {

        // Wi-Fi and mobile map to their JS constants; any other type keeps the fail-to-identify
        // value. The result is passed to the page's nativeNetworkChanged.
        int state = Constant.JS_NEW_FAIL_TO_IDENTIFY;
        switch (appNetType) {
            case ConnectivityManager.TYPE_WIFI:
                state = Constant.JS_NET_WIFI;
                break;

            case ConnectivityManager.TYPE_MOBILE:
                state = Constant.JS_NET_MOBILE;
                break;
        }
        mWebView.evaluateJavascript("javascript:nativeNetworkChanged(" + state + ");", null);
    }

    @Override
    public void netWorkNotAvailable() {
        mWebView.evaluateJavascript("javascript:nativeNetworkChanged(" + Constant.JS_NO_NET + ");", null);
    }

    /**
     * On the UI thread, replaces each match of the folder pattern in the current URL with the area
     * code from AreaConfig, then loads the new URL.
     */
    public void reloadUrl() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    String url = mWebView.getUrl();

                    Pattern pattern = Pattern.compile(Constant.REGUALR_WEB_LOAD_URL_FILE_FOLDER);
                    Matcher matcher = pattern.matcher(url);

                    while (matcher.find()) {
                        String areaCode = AreaConfig.getAreaCode(mContext);
                        url = url.replace(matcher.group(), areaCode);
                    }

                    mWebView.loadUrl(url, null);
                }
            }
        });
    }

    /**
     * Order matters: bar, parent layout, WebView creation and attachment, settings, clients,
     * bridge registration and JS interface all come before the load. A URL containing "http" loads
     * as-is; anything else, such as a bare asset name, goes through AppInfo.toFileUrl first.
     */
    public void initWebView() {

        initActionBar();
        mParentLy = setWebViewParentLy();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mWebView = new WebView(mContext);

        mWebView.setLayoutParams(params);
        mParentLy.addView(mWebView);

        setWebViewAttr(mWebView);
        setWebViewClients();

        JSBridge.registerAllJSBridge();
        mWebView.addJavascriptInterface(new WebJSInterface(), ANDROID_JS_INTERFACE);

        if (getLoadUrl().contains("http")) {
            mWebView.loadUrl(getLoadUrl(), null);
        } else {
            mWebView.loadUrl(AppInfo.toFileUrl(getLoadUrl()), null);
        }

        // Cleared so onResume won't call initWebView again.
        mIsCreate = false;
    }

    private void setWebViewClients() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogHelper.logDebug(TAG, "WebView_____onPageLoadStarted_Url=" + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogHelper.logDebug(TAG, "WebView_____onPageLoadStopped_Url=" + url);
                // Each finished page load is when a pending token refresh gets pushed to the page.
                webIsNeedRefreshToken();
                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                LogHelper.logDebug(TAG, "WebView_____onLoadResource_Url=" + url);
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // A true result from LocalFileOpener keeps the WebView from navigating; false lets
                // it load the URL itself.
                return LocalFileOpener.openFile(request.getUrl().toString());
            }
        });

        mWebView.setWebChromeClient(new JSBridgeWebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogHelper.logDebug(TAG, "WebView LoadProgress = " + newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Titles that contain "/", "." and "html" together are skipped. For example,
                // "www/list.html" leaves the bar title unchanged, while "Orders" is shown.
                if (mIsShowActionBar && (!(title.contains("/") && title.contains(".") && title.contains("html")))) {
                    LogHelper.logDebug(TAG, "onReceivedTitle = " + title);
                    mActionBarTitleTv.setText(title);
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

                // Only messages containing "Uncaught TypeError" are recorded; all messages still
                // go to the base client.
                if (consoleMessage.message().contains("Uncaught TypeError")) {
                    writeWebErrorLogToLocalFile(consoleMessage.message(), consoleMessage.sourceId(), consoleMessage.lineNumber());
                }

                return super.onConsoleMessage(consoleMessage);
            }
        });
    }

    public void clearWebViewHistoryRecord() {

        if (mWebView != null) {
            mWebView.clearHistory();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebViewAttr(WebView webView) {

        // Clearing the cache here, together with LOAD_NO_CACHE below, makes pages load without
        // reusing cached copies.
        webView.clearCache(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);

        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);//支持页面缩放
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        // File access stays on for file URLs, but scripts loaded from file URLs cannot read other
        // file URLs or make cross-origin requests.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowContentAccess(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    /**
     * funcName must be a full expression such as "refresh()"; unlike callAppRegisterMethod, no
     * "()" is added.
     */
    public void callHtmlFunc(String funcName) {

        if (mWebView != null) {
            mWebView.evaluateJavascript("javascript:" + funcName + ";", null);
        }
    }

    /**
     * Posts to the UI thread, so callers on other threads, such as JS bridge handlers, can change
     * the bar. initActionBar passes a null callback creator.
     */
    public void showNavigatBarRightBtn(final JSONArray buttons, final JSONObject colors, final JSCallBack callBackCreator) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NavBarHelper.setupNavBar(mContext, buttons, colors, mActionBarRightLy, callBackCreator);
            }
        });
    }

    private void performBack() {
        LogHelper.logDebug(TAG, "WebViewOnBackPressed");

        try {
            // On a home or index page with fewer than two activities, back needs two taps within
            // 2000 ms. For example, a tap at 10000 stores the time and shows a toast; a tap at
            // 11500 (1500 ms later) closes all activities, while a tap at 13000 instead restarts
            // the wait.
            if ((getLoadUrl().contains("home") || getLoadUrl().contains("index"))
                    && AppManager.getInstance().getCount() < 2) {
                long secondTimeClick = System.currentTimeMillis();
                if (mQuitBackClickFirstTimeMillis != 0) {
                    long mSecond = secondTimeClick - mQuitBackClickFirstTimeMillis;
                    if (mSecond < 2000) {
                        AppManager.getInstance().finishAll();
                    } else {
                        mQuitBackClickFirstTimeMillis = secondTimeClick;
                        ToastHelper.showShortToast(getString(R.string.toast_click_to_exit));
                    }
                } else {
                    mQuitBackClickFirstTimeMillis = secondTimeClick;
                    ToastHelper.showShortToast(getString(R.string.toast_click_to_exit));
                }
            } else {
                // Other pages go back through WebView history first and finish the activity only
                // when there is none.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finishActivity(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        performBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The WebView is handed over so results can reach the page; the super implementation is
        // not called.
        ActivityResultHelper.OutResult(this, requestCode, resultCode, data, mWebView);
    }

    public void setNotSyncFlag(boolean notSyncFlag) {
        mNotSyncFlag = notSyncFlag;
    }

    /**
     * A one-shot push of the locally stored access and refresh tokens to nativeTokenUpdated. The
     * flag is cleared before evaluation, so a failure is logged and not retried.
     */
    private void  webIsNeedRefreshToken() {

        if (App.getIsNeedNotifyWebRefreshToken()) {
            App.setIsNeedNotifyWebRefreshToken(false);
            try {
                TokenModel tokenModel = TokenModel.getLocalData(mContext);
                mWebView.evaluateJavascript("javascript:nativeTokenUpdated(\"" + tokenModel.getAccesstoken() + "\",\"" + tokenModel.getRefreshtoken() + "\");", null);
            } catch (Exception e) {
                LogHelper.logException(e, TAG);
            }
        }
    }

    /**
     * Formats the entry as "message, source (line)", for example "Uncaught TypeError: x, app.js
     * (12)", and logs it at error level. Nothing is logged when the message or source is empty.
     */
    public void writeWebErrorLogToLocalFile(String errMessage, String sourceId, int lineNumber) {
        if (!TextUtils.isEmpty(errMessage) && !TextUtils.isEmpty(sourceId)) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(errMessage).append(", ").append(sourceId).append(" (").append(lineNumber).append(")");
            LogHelper.logError(TAG, stringBuilder.toString());
        }
    }

    public WebView getWebView() {
        return mWebView;
    }

    public boolean getNotSyncFlag() {
        return mNotSyncFlag;
    }
}
