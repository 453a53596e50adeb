/*
 * Bridge methods, registered under "nativeUI", that let the page show or hide a loading dialog,
 * colour the title bar, show a two-button alert and show a toast. JSBridge.callJava invokes them
 * on its own worker thread, so every piece of UI work is posted to the main looper through the
 * shared mHandler. Only the alert answers the page with a success or error result, or on a
 * parameter error. The toast sends a reply only if reading its parameters throws; the loading and
 * title-bar methods never reply.
 */
package com.brateno.unifiedplatform.javascript;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.brateno.unifiedplatform.BaseActivity;
import com.brateno.unifiedplatform.jsbridge.IBridge;
import com.brateno.unifiedplatform.jsbridge.JSCallBack;
import com.brateno.unifiedplatform.jsbridge.JSResultUtil;
import com.brateno.unifiedplatform.constant.Constant;

import app.ui.dialog.AlertTwoButtonDialog;
import app.util.AppInfo;
import app.util.AppManager;
import app.util.LogHelper;
import app.util.ResourceUtils;
import app.util.ToastHelper;

import org.json.JSONObject;

public class NativeUIJavaScript implements IBridge {
    public static final String TAG = "NativeUIJavaScript";
    /**
     * Bound to the main looper so that runnables posted from the bridge's worker thread touch
     * views on the UI thread.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Show the loading dialog
     *
     * @param webView
     * @param jsonObject
     * @param jsCallBack
     */
    public static void showLoading(WebView webView, JSONObject jsonObject, JSCallBack jsCallBack) {
        // The top activity is looked up when the runnable runs, not at call time, so it is
        // whichever activity is on top at that moment.
        mHandler.post(new Runnable() {
            public void run() {
                ((BaseActivity) AppManager.getInstance().getTopActivity()).showLoadDialog();
            }
        });
    }

    /**
     * Dismiss the loading dialog
     *
     * @param webView
     * @param jsonObject
     * @param jsCallBack
     */
    public static void hideLoading(WebView webView, JSONObject jsonObject, JSCallBack jsCallBack) {
        mHandler.post(new Runnable() {
            public void run() {
                ((BaseActivity) AppManager.getInstance().getTopActivity()).dismissDialog();
            }
        });
    }


    public static void setTitleBarColor(WebView webView, JSONObject jsonObject, JSCallBack jsCallBack) {
        try {
            // getString throws if "color" is absent, so a missing key is logged by the catch
            // below.
            String color = jsonObject.getString("color");
            // a colour that can't be parsed throws here, not later where the title bar is coloured
            Color.parseColor(color);
            // Reached only after the colour parsed without error.
            AppInfo.setTitleBarColor(color);
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
        }
    }

    /**
     * show alert dialog
     *
     * @param webView
     * @param jsonObject
     * @param jsCallBack
     */
    public static void showAlert(WebView webView, JSONObject jsonObject, final JSCallBack jsCallBack) {

        // Parameters are read on the calling thread and declared final so the posted runnable can
        // capture them.
        try {
            // Missing keys fall back to defaults: empty title and content, cancel shown, and
            // button labels from the "common_cancel" and "common_confirm" string resources.
            final String title = jsonObject.optString("title", "");
            final String content = jsonObject.optString("content", "");
            final boolean isShowCancel = jsonObject.optBoolean("showCancel", true);
            final String cancelText = jsonObject.optString("cancelText",
                    ResourceUtils.getStringByName(AppManager.getInstance().getTopActivity(), "common_cancel"));
            final String confirmText = jsonObject.optString("confirmText",
                    ResourceUtils.getStringByName(AppManager.getInstance().getTopActivity(), "common_confirm"));
            // Only parameter reading is covered by the catch below; an exception inside this
            // runnable occurs later on the main thread and is not caught here.
            mHandler.post(new Runnable() {
                public void run() {
                    AlertTwoButtonDialog confirmDialog  = new AlertTwoButtonDialog(AppManager.getInstance().getTopActivity());
                    confirmDialog.build();
                    confirmDialog.setCancelable(false);
                    confirmDialog.setTitle(title);
                    confirmDialog.setMessage(content);
                    // With showCancel false, only the confirm button is added, so the page can
                    // receive only the success result.
                    if(isShowCancel) {
                        confirmDialog.setNegativeButton(cancelText, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (jsCallBack != null) {
                                    // Cancel answers with the default error model, which lets the
                                    // page tell cancel from confirm.
                                    jsCallBack.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                                }
                            }
                        });
                    }
                    confirmDialog.setPositiveButton(confirmText, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (jsCallBack != null) {
                                jsCallBack.apply(new JSResultUtil().createSuccessNormalModel().model2JsonObj());
                            }
                        }});
                    confirmDialog.show();
                }
            });
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
            if (jsCallBack != null) {
                // Reached when reading parameters fails, for example a failed resource lookup; the
                // error carries JS_PARAM_ERROR.
                jsCallBack.apply(new JSResultUtil().createErrorNormalModel().setMsg(Constant.JS_PARAM_ERROR).model2JsonObj());
            }
        }
    }

    /**
     * show toast
     *
     * @param webView
     * @param jsonObject
     * @param jsCallBack
     */
    public static void showToast(WebView webView, JSONObject jsonObject, JSCallBack jsCallBack) {
        try {
            final String toastStr = jsonObject.optString("title", "");
            // A missing or empty "title" returns without showing anything and without replying.
            if (TextUtils.isEmpty(toastStr)) {
                return;
            }
            // A toast that is shown is not acknowledged to the page.
            mHandler.post(new Runnable() {
                public void run() {
                    ToastHelper.showLongToast(toastStr);
                }
            });
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
            if (jsCallBack != null) {
                jsCallBack.apply(new JSResultUtil().createErrorNormalModel().setMsg(Constant.JS_PARAM_ERROR).model2JsonObj());
            }
        }
    }
}
