/*
 * Bridge methods, registered under "net", that report network state to the page and start file
 * uploads. The four status queries read the top activity's network state and answer at once with a
 * success model whose result is an int or a string. The exception is getMacAddress, which answers
 * with an error when no address is found. The two upload methods check their parameters and pass
 * the JS callback on to HttpManager, which sends the reply. A missing parameter gets an error
 * reply.
 */
package com.brateno.unifiedplatform.javascript;

import android.text.TextUtils;
import android.webkit.WebView;

import com.brateno.unifiedplatform.jsbridge.IBridge;
import com.brateno.unifiedplatform.jsbridge.JSCallBack;
import com.brateno.unifiedplatform.jsbridge.JSResultUtil;

import app.network.HttpManager;
import app.util.AppInfo;
import app.util.AppManager;
import app.util.LogHelper;
import app.util.NetworkUtils;

import org.json.JSONObject;

public class NetJavaScript implements IBridge {
    /**
     * Resolves to "IBridge", so log entries from this class carry that tag.
     */
    public static final String TAG = IBridge.class.getSimpleName();

    /**
     * Returns the current network type to JS.
     */
    public static void checkNetworkReachabilityStatus(WebView webView, JSONObject jsonObject, JSCallBack jsCallBack) {
        // The int from NetworkUtils is sent unchanged as the result.
        int intNet = NetworkUtils.getNetworkType(AppManager.getInstance().getTopActivity());
        if (jsCallBack != null) {
            jsCallBack.apply(new JSResultUtil().createSuccessNormalModel().setResult(intNet).model2JsonObj());
        }
    }


    /**
     * get Mac Address
     *
     * @param webView
     * @param jsonObject
     * @param jsCallBack
     */
    public static void getMacAddress(WebView webView, JSONObject jsonObject, JSCallBack jsCallBack) {
        JSResultUtil resultUtil = new JSResultUtil();
        String macAddress = NetworkUtils.getMacAddress(AppManager.getInstance().getTopActivity());
        if (jsCallBack != null) {
            // A null or empty address gives an error model with no result.
            if (!TextUtils.isEmpty(macAddress)) {
                resultUtil.createSuccessNormalModel().setResult(macAddress);
            } else {
                resultUtil.createErrorNormalModel();
            }
            jsCallBack.apply(resultUtil.model2JsonObj());
        }
    }

    public static void checkWifiSwitchStatus(WebView webView, JSONObject jsonObject, JSCallBack jsCallBack) {
        boolean wifiRes = AppInfo.isWifiConnected(AppManager.getInstance().getTopActivity());
        if (jsCallBack != null) {
            // Sent as the string "1" or "0", not a boolean; setResult leaves it a string because
            // it starts with neither '{' nor '['.
            jsCallBack.apply(new JSResultUtil().createSuccessNormalModel().setResult(wifiRes ? "1" : "0").model2JsonObj());
        }
    }

    /**
     * Judge whether network is connected
     */
    public static void isNetworkAvailable(WebView webView, JSONObject jsonObject, JSCallBack jsCallBack) {
        boolean isConnect = NetworkUtils.isNetworkAvailable(AppManager.getInstance().getTopActivity());
        if (jsCallBack != null) {
            // Sent as the string "true" or "false".
            jsCallBack.apply(new JSResultUtil().createSuccessNormalModel().setResult(String.valueOf(isConnect)).model2JsonObj());
        }
    }


    /**
     * UpLoadFormData
     *
     * @param webView
     * @param jsonObject
     * @param jsCallBack
     */
    public static void upLoadFormData(WebView webView, JSONObject jsonObject, JSCallBack jsCallBack) {
        try {
            // All four keys are read with throwing getters, so one missing key, or a "data" that
            // is not an object, goes straight to the error reply.
            JSONObject dataObj = jsonObject.getJSONObject("data");
            String postUrl = jsonObject.getString("postUrl");
            int isShowProgressBar = jsonObject.getInt("isShowProgressBar");
            String tipStr = jsonObject.getString("tipStr");
            // The callback is handed over, so the upload's outcome is reported by HttpManager, not
            // here.
            HttpManager.getInstance().uploadFileJs(AppManager.getInstance().getTopActivity(), dataObj, postUrl, isShowProgressBar, tipStr, jsCallBack);
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
            if (jsCallBack != null) {
                jsCallBack.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
            }
        }
    }

    /**
     * upLoadToFileServer
     *
     * @param webView
     * @param jsonObject
     * @param jsCallBack
     */
    public static void upLoadToFileServer(WebView webView, JSONObject jsonObject, JSCallBack jsCallBack) {
        try {
            // Same parameter rules as upLoadFormData, except that a "filePath" string replaces the
            // "data" object.
            String filePath = jsonObject.getString("filePath");
            String postUrl = jsonObject.getString("postUrl");
            int isShowProgressBar = jsonObject.getInt("isShowProgressBar");
            String tipStr = jsonObject.getString("tipStr");
            HttpManager.getInstance().uploadSingleFile(AppManager.getInstance().getTopActivity(), filePath, postUrl, isShowProgressBar, tipStr, jsCallBack);
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
            if (jsCallBack != null) {
                jsCallBack.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
            }
        }
    }
}
