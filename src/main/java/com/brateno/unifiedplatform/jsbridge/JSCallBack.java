/*
 * Sends a bridge result back to the page by evaluating JSBridge.onFinish(port, data) in the
 * WebView on the main thread. The WebView is held weakly, so a pending callback does not keep it
 * alive. Once it is gone, replies are dropped silently.
 */
package com.brateno.unifiedplatform.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import app.util.LogHelper;

import java.lang.ref.WeakReference;

public class JSCallBack {
    public static final String TAG = "JSCallBack";
    /**
     * For port "p1" and data {"a":1} this gives javascript:JSBridge.onFinish('p1', {"a":1}); the
     * data is inserted raw as a JSON literal, while the port is quoted.
     */
    public static final String CALLBACK_JS_FORMAT = "javascript:JSBridge.onFinish('%s', %s);";

    public WeakReference<WebView> mWebViewRef;
    public String mPort;
    public static Handler mHandler = new Handler(Looper.getMainLooper());

    public JSCallBack(WebView view, String port) {
        this.mWebViewRef = new WeakReference<>(view);
        this.mPort = port;
    }

    public void apply(final JsonObject data) {
        // String.valueOf turns a null port into "null"; escaping keeps the port from breaking out
        // of its single quotes.
        final String execJs = String.format(CALLBACK_JS_FORMAT, escapeJsString(String.valueOf(mPort)), data);
        if (null == mWebViewRef || null == mWebViewRef.get()) {
            return;
        }
        mHandler.post(new Runnable() {// run on the UI thread
            @Override
            public void run() {
                LogHelper.logDebug(TAG, "JSCallBack applyed and data = " + execJs);
                WebView webView = mWebViewRef.get();
                // Checked again on the main thread because the view may be collected between the
                // post and the run.
                if (null != webView) {
                    webView.evaluateJavascript(execJs, null);
                }
            }
        });
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\'') {
                sb.append("\\'");
            } else if (c == '"') {
                sb.append("\\\"");
            } else if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

}
