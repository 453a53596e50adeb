/*
 * Routes each startActivityForResult outcome back to the web page's pending JS bridge request.
 * OutResult switches on requestCode and turns the returned Intent into an InteractiveFileBean, a
 * list of them, a string or a raw list. It wraps that in a success or error model from
 * JSResultUtil and hands it to the JsCallbackHolder singleton. A canceled result never sets a
 * model; it only retries the APK install or starts GpsService. Camera and gallery results are not
 * reported directly but stored in the shared static cropImageUri, and only the crop request code
 * reports an image file back.
 */
package com.brateno.unifiedplatform.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.brateno.unifiedplatform.bean.InteractiveFileBean;
import com.brateno.unifiedplatform.constant.Constant;
import com.brateno.unifiedplatform.jsbridge.JSResultUtil;
import com.brateno.unifiedplatform.service.GpsService;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import app.util.AppManager;
import app.base.common.util.ApkInstaller;
import app.util.FileUtils;
import app.util.ImagePickerUtils;
import app.util.JsCallbackHolder;
import app.util.LogHelper;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * 保存了app的startActivityForResult方法里的处理code
 */
public class ActivityResultHelper {
    /**
     * Overwritten on every OutResult call with the calling activity's simple class name, so log
     * lines are tagged with the activity rather than this helper.
     */
    public static String TAG = "ActivityResultHelper";
    /**
     * Holds the Uri from the latest camera or gallery result; each such result replaces it, and
     * nothing here clears it.
     */
    public static Uri cropImageUri;

    /**
     * 给jsbridge调用处理result回调时使用
     * 这里是有返回结果的
     *
     * @param activity        当前activity
     * @param requestCode     请求码
     * @param resultCode      结果码
     * @param data            intent对象
     * @param currentWebView  当前webView
     */
    public static void OutResult(Activity activity, int requestCode, int resultCode, Intent data, WebView currentWebView) {
        TAG = activity.getClass().getSimpleName();
        // Canceled results return right after this switch, so no model is set for them, and
        // request codes other than the two below do nothing.
        if (resultCode == Activity.RESULT_CANCELED) {  // 取消时的处理
            switch (requestCode) {
                case Constant.TO_REQUEST_CODE_UNKNOWN_APP: // 重新尝试安装apk
                    // Rebuilds the expected APK path from Constant.APK_PATH and the installer's
                    // file name; the install is retried only when that file exists, and the
                    // non-canceled branch below uses the same path.
                    File file = new File(Constant.APK_PATH + File.separator + ApkInstaller.getApkFileName(null));
                    if (file.exists()) {
                        ApkInstaller.installApk(activity, file);
                    }
                    break;
                case Constant.LOCATION_SOURCE_SETTINGS:   // 开启gps服务
                    Intent intent = new Intent(activity, GpsService.class);
                    activity.startService(intent);
                    break;
            }
            return;
        }
        switch (requestCode) {
            case Constant.TO_CAMERA:
                cropImageUri = ImagePickerUtils.cropTempPhoto(activity);
                break;
            case Constant.TO_GALLERY:
                cropImageUri = ImagePickerUtils.handleGalleryResult(activity, data);
                break;
            case Constant.TO_CHOOSE_MULTI_FILE:
                try {
                    // The chosen paths arrive in the "paths" string-list extra; a null Intent
                    // throws here and the outer catch reports an error.
                    List<String> paths = data.getStringArrayListExtra("paths");
                    // A null or empty list sets no model at all.
                    if (paths != null && paths.size() >= 1) {
                        LogHelper.logDebugList(TAG + "choosed files", paths);
                        List<InteractiveFileBean> fileBeans = new ArrayList<>();
                        // All-or-nothing: the first path that no longer exists, or whose size
                        // can't be read, sets an error model and returns, so three paths with the
                        // second missing give one error and no beans.
                        for (int i = 0; i < paths.size(); i++) {
                            File file = new File(paths.get(i));
                            if (file.exists()) {
                                try {
                                    InteractiveFileBean interactiveFileBean = new InteractiveFileBean(file.getPath(),
                                            file.getName(), String.valueOf(FileUtils.getFileSize(file)));
                                    fileBeans.add(interactiveFileBean);
                                } catch (Exception e) {
                                    JsCallbackHolder.getInstance().setUseModel(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                                    return;
                                }
                            } else {
                                JsCallbackHolder.getInstance().setUseModel(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                                return;
                            }
                        }
                        // The success model carries the whole bean list, one entry per path, in
                        // the order the paths came.
                        if (JsCallbackHolder.getInstance().getCallBack() != null) {
                            JsCallbackHolder.getInstance().setUseModel(new JSResultUtil().createSuccessNormalModel()
                                    .setResult(fileBeans)
                                    .model2JsonObj());
                        } else {
                            LogHelper.logError(TAG, "获取choose file方法异常");
                        }
                    }
                } catch (Exception e) {
                    LogHelper.logException(e, TAG);
                    if (JsCallbackHolder.getInstance().getCallBack() != null) {
                        JsCallbackHolder.getInstance().setUseModel(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                    }
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                AppManager.getInstance().disableSyncOnTop();
                CropImageView.b_2 result = CropImage.a(data);
                InteractiveFileBean interactiveFileBean;
                try {
                    // The crop result's i() value is turned into a path string that is then parsed
                    // as a URI; new File(URI) needs an absolute file-scheme URI, and any failure
                    // in this chain reaches the catch and reports an error.
                    String fileURIPath = ImagePickerUtils.getFilePathFromUri(activity, result.i());
                    File file = new File(new URI(fileURIPath));
                    if (!file.exists()) {
                        LogHelper.logError(TAG, "crop img is empty");
                        JsCallbackHolder.getInstance().setUseModel(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                        return;
                    }
                    interactiveFileBean = new InteractiveFileBean(file.getPath(), file.getName(),
                            String.valueOf(FileUtils.getFileSize(file)));
                } catch (Exception e) {
                    LogHelper.logException(e, TAG);
                    JsCallbackHolder.getInstance().setUseModel(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                    return;
                }
                if (JsCallbackHolder.getInstance().getCallBack() != null) {
                    JsCallbackHolder.getInstance().setUseModel(new JSResultUtil().createSuccessNormalModel().setResult(interactiveFileBean).model2JsonObj());
                } else {
                    LogHelper.logError(TAG, "获取cropCallBack方法异常");
                }
                break;
            case Constant.TO_SCAN_BARCODE:   // 扫描二维码
                // The scanned text is passed through unchanged as the result; it is null if the
                // extra is absent, and this case sets the model without checking for a registered
                // callback.
                String barcode = data.getStringExtra("i_send_barcode");
                JsCallbackHolder.getInstance().setUseModel(new JSResultUtil().createSuccessNormalModel().setResult(barcode).model2JsonObj());
                break;
            case Constant.TO_CUSTOM_GALLERY:
                if (data != null) {
                    // The picked items are forwarded as the raw serialized list; a null Intent
                    // sets no model.
                    ArrayList images = (ArrayList) data.getSerializableExtra("extra_result_items");
                    JsCallbackHolder.getInstance().setUseModel(new JSResultUtil().createSuccessNormalModel().setResult(images).model2JsonObj());
                }
                break;
            case Constant.TO_CHOOSE_SINGLE_FILE:  // 复制所选文件
                // Single-file picks are first copied into Constant.SAF_COPY_FILE, and the folder
                // is created if needed; the result describes the copy, not the source Uri.
                File dir = new File(Constant.SAF_COPY_FILE);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                try {
                    File resultFile = FileUtils.copyUriToFile(activity, data.getData(), dir.getPath());
                    if (resultFile != null && resultFile.exists()) {
                        // Wrapped in a one-element list so the page gets the same result shape as
                        // in the multi-file case.
                        List<InteractiveFileBean> listFiles = new ArrayList<>();
                        InteractiveFileBean fileBean = new InteractiveFileBean(resultFile.getPath(), resultFile.getName(), String.valueOf(FileUtils.getFileSize(resultFile)));
                        listFiles.add(fileBean);
                        if (JsCallbackHolder.getInstance().getCallBack() != null) {
                            JsCallbackHolder.getInstance().setUseModel(new JSResultUtil().createSuccessNormalModel().setResult(listFiles).model2JsonObj());
                        }
                    } else {
                        // A null or missing copy and a thrown exception both report an error, but
                        // only when a callback is registered.
                        if (JsCallbackHolder.getInstance().getCallBack() != null) {
                            JsCallbackHolder.getInstance().setUseModel(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                        }
                    }
                } catch (Exception e) {
                    if (JsCallbackHolder.getInstance().getCallBack() != null) {
                        JsCallbackHolder.getInstance().setUseModel(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                    }
                    LogHelper.logException(e, TAG);
                }
                break;
            case Constant.TO_REQUEST_CODE_UNKNOWN_APP:
                // Same install retry as in the canceled branch, so the APK install is attempted
                // whether this request returns OK or canceled.
                File destFile = new File(Constant.APK_PATH + File.separator + ApkInstaller.getApkFileName(null));
                if (destFile.exists()) {
                    ApkInstaller.installApk(activity, destFile);
                }
                break;
        }
    }
}
