/*
 * Entry point exposed to page JavaScript through @JavascriptInterface. It forwards each message to
 * JSBridge.callJava with the WebView of the top activity, but only when that activity is a
 * BaseWebActivity; otherwise the message is dropped and the page gets no reply.
 */
package com.brateno.unifiedplatform.jsbridge;

import android.webkit.JavascriptInterface;

import com.brateno.unifiedplatform.BaseWebActivity;

import app.util.AppManager;
import app.util.LogHelper;

public class WebJSInterface {
    @JavascriptInterface
    public void receiveHtmlCallMethod(String message) {
        LogHelper.logDebug("WebJSInterface", "receiveHtmlCallMethod" + message);
        if (AppManager.getInstance().getTopActivity() instanceof
                BaseWebActivity) {
            JSBridge.callJava(((BaseWebActivity) AppManager.getInstance().getTopActivity()).getWebView(), message);
        }
    }
}
