/*
 * Tracks WebView instances in one static stack that is created on the first push. peek returns the
 * newest entry, and pushing the same WebView twice stores it twice.
 */
package app.util;

import android.webkit.WebView;

import java.util.Stack;

public class WebViewStack {
    public final static String TAG = "q0";
    public static WebViewStack INSTANCE = new WebViewStack();
    public static Stack<WebView> stack = null;

    public static WebViewStack getInstance() {
        return INSTANCE;
    }

    public WebView peekWebView() {
        LogHelper.logDebug(TAG, "_____get webview");
        if (stack != null && stack.size() > 0)
            return stack.lastElement();
        return null;
    }

    public void pushWebView(WebView webView) {
        if (stack == null) {
            stack = new Stack<>();
        }
        if(null == webView){
            return;
        }
        LogHelper.logDebug(TAG, "_____push webview:" + webView);
        stack.add(webView);
    }

    public void popWebView(WebView webView) {
        LogHelper.logDebug(TAG, "_____pop webview");
        if (stack == null || stack.size() <= 0 || null == webView){
            return;
        }
        // Removes the first occurrence, the one nearest the bottom, if the WebView is present;
        // otherwise nothing changes.
        stack.remove(webView);
    }

}
