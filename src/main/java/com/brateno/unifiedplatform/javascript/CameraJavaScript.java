package com.brateno.unifiedplatform.javascript;

import android.webkit.WebView;

import com.brateno.unifiedplatform.jsbridge.IBridge;
import com.brateno.unifiedplatform.jsbridge.JSCallBack;

import app.util.AppInfo;
import app.util.AppManager;
import app.util.JsCallbackHolder;

import org.json.JSONObject;

public class CameraJavaScript implements IBridge {

    /**
     * Open camera
     * @param webView webView
     * @param jsonObject
     * @param jsCallBack
     */
    public static void openCamera(WebView webView, JSONObject jsonObject, JSCallBack jsCallBack) {
        AppManager.getInstance().disableSyncOnTop();
        JsCallbackHolder.getInstance().setCallBack(jsCallBack);
        AppInfo.openCamera();
    }

    /**
     * Scan qr code
     *
     * @param webView         webView
     * @param jsonObject
     * @param jsCallBack
     */
    public static void openScanQRCode(WebView webView, JSONObject jsonObject, JSCallBack jsCallBack) {
        JsCallbackHolder.getInstance().setCallBack(jsCallBack);
        AppInfo.selectImage(false);

    }

    /**
     * Open bar code scanner
     *
     * @param webView         webView
     * @param jsonObject
     * @param jsCallBack
     */
    public static void openScanBarCode(WebView webView, JSONObject jsonObject, JSCallBack jsCallBack) {
        JsCallbackHolder.getInstance().setCallBack(jsCallBack);
        AppInfo.selectImage(true);

    }
}
