/*
 * Bridge methods, reached from JavaScript through JSBridge under the name "gallery", that open an
 * image picker from the top activity. Each stores the JS callback in JsCallbackHolder and starts
 * the picker, so the result goes back to the page later from wherever the holder is read, not from
 * these methods. Any exception thrown here, such as a failed cast, propagates to
 * JSBridge.callJava, which sends an error reply.
 */
package com.brateno.unifiedplatform.javascript;

import android.content.Intent;
import android.webkit.WebView;

import com.brateno.unifiedplatform.BaseActivity;
import com.brateno.unifiedplatform.jsbridge.IBridge;
import com.brateno.unifiedplatform.jsbridge.JSCallBack;
import com.brateno.unifiedplatform.constant.Constant;
import com.lzy.imagepicker.ui.ImageGridActivity;

import app.util.AppManager;
import app.util.ImagePickerUtils;
import app.util.JsCallbackHolder;

import org.json.JSONObject;

public class GalleryJavaScript implements IBridge {

    /**
     * Open image library to select a single picture
     * @param webView
     * @param jsonObject
     * @param jsCallBack
     */
    public static void openPhotoLibrary(WebView webView, JSONObject jsonObject, JSCallBack jsCallBack) {
        // Throws ClassCastException if the top activity is not a BaseActivity, and callJava then
        // reports an error.
        BaseActivity activity = (BaseActivity) AppManager.getInstance().getTopActivity();
        JsCallbackHolder.getInstance().setCallBack(jsCallBack);
        AppManager.getInstance().disableSyncOnTop();
        ImagePickerUtils.startGalleryPick(activity, Constant.TO_GALLERY);
    }

    /**
     * Open photo album selection list activity
     *
     * @param webView
     * @param jsonObject
     * @param jsCallBack
     */
    public static void multiplePick(WebView webView, JSONObject jsonObject, JSCallBack jsCallBack) {
        BaseActivity activity = (BaseActivity) AppManager.getInstance().getTopActivity();
        JsCallbackHolder.getInstance().setCallBack(jsCallBack);
        // Unlike openPhotoLibrary, this path does not call disableSyncOnTop before starting the
        // picker.
        Intent intent = new Intent(activity, ImageGridActivity.class);
        activity.startActivityForResult(intent, Constant.TO_CUSTOM_GALLERY);
    }


}
