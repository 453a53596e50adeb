/*
 * Chrome client that turns every JavaScript prompt() into a bridge call and leaves alert and
 * confirm to the default WebChromeClient behaviour. The prompt is settled at once and the message
 * goes to JSBridge.callJava, which works asynchronously and replies later through JSCallBack.
 */
package com.brateno.unifiedplatform.jsbridge;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class JSBridgeWebChromeClient extends WebChromeClient {
    public JSBridgeWebChromeClient() {
        super();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               final JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {


        // The prompt is settled before dispatch, so the page is not blocked while callJava runs on
        // its own thread.
        result.confirm();
        JSBridge.callJava(view, message);
        // Returning true marks the prompt as handled, so the WebView shows no prompt dialog of its
        // own.
        return true;
    }

}
