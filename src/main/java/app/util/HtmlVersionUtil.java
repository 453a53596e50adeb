/*
 * Tracks the locally recorded version of the offline H5 package and decides whether that package
 * must be downloaded before use. Versions are stored through ServerHtmlVerBean, and reads are
 * keyed by the current area code from AreaConfig. changeHtmlUsage checks three things in order:
 * that an area code is set, that the unzipped folder for that area has content, and that the
 * recorded version is not legacy according to UpdateChecker. A download through OfflineHtmlManager
 * on the top activity starts only if the folder or version check fails. Every outcome ends with
 * one success or error JSON object passed to the JS callback, when one is given.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.brateno.unifiedplatform.bean.ServerHtmlVerBean;
import com.brateno.unifiedplatform.constant.Constant;
import com.brateno.unifiedplatform.jsbridge.JSCallBack;
import com.brateno.unifiedplatform.jsbridge.JSResultUtil;

import java.io.File;

/**
 * HTML版本工具类
 */

public class HtmlVersionUtil {
    public static final String TAG = "v0";

    /**
     * 保存线上的HTML最新版本号
     */
    public static boolean saveHtmlVer(Context context, String htmlVersion, String idServer) {
        ServerHtmlVerBean serverHtmlVerBean = new ServerHtmlVerBean(idServer, htmlVersion);
        return serverHtmlVerBean.saveToAppSp(context);
    }


    /**
     * 获取本地记录的HTML线上的最新版本号
     */
    public static String getHtmlVer(Context context) {
        return ServerHtmlVerBean.getHtmlVerFromAppSp(context, AreaConfig.getAreaCode(context));
    }

    /**
     * 清除本地记录的HTML线上的最新版本号
     */
    public static void clearHtmlVer(Context context) {
        ServerHtmlVerBean.clearHtmlVer(context);
    }

    public static void changeHtmlUsage(final Context context, final JSCallBack callBack) {
        try {
            // Without an area code no package path can be built, so the call ends with an error.
            if(TextUtils.isEmpty(AreaConfig.getAreaCode(context))) {
                if(callBack != null) {
                    callBack.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                }
                return;
            }

            boolean isRequestDownloadHtml = false;
            //判断是否存在 zipH5 文件夹
            File zipFile = new File(buildHtmlPath(context, Constant.UN_ZIP_PATH));
            // A missing folder, a null listing and an empty folder all count as no package.
            if(!zipFile.exists() || zipFile.listFiles() == null || zipFile.listFiles().length < 1){
                isRequestDownloadHtml = true;
            }

            if(!isRequestDownloadHtml) {
                //是否是老版本的 H5
                String htmlVer = getHtmlVer(context);
                // Reached only when files exist; an outdated recorded version also forces a
                // download.
                isRequestDownloadHtml = UpdateChecker.isLegacyVersion(htmlVer);
            }

            if(!isRequestDownloadHtml) {
                if(callBack != null)
                    callBack.apply(new JSResultUtil().createSuccessNormalModel().model2JsonObj());
                return;
            }

            if(isRequestDownloadHtml) {
                // Downloading needs a network, so when offline the caller gets an error at once.
                if(!NetworkUtils.isNetworkAvailable(context)) {
                    if(callBack != null)
                        callBack.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                } else {
                    // The manager is created and started inside the Runnable handed to
                    // runOnTopActivity.
                    AppManager.getInstance().runOnTopActivity(new Runnable() {
                        @Override
                        public void run() {
                            OfflineHtmlManager offlineHtmlManager4Main = new OfflineHtmlManager(context, new OfflineHtmlManager.OfflineHtmlCallback() {
                                @Override
                                public void onGetHtmlResFailure() {
                                    if(callBack != null)
                                        callBack.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                                }

                                @Override
                                public void onDownLoadHtmlFailure() {
                                    if(callBack != null)
                                        callBack.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                                }

                                // Only a successful unzip maps to success; failures to get the
                                // resource, to download or to unzip each produce the error model.
                                @Override
                                public void onUnZipSuccess() {
                                    if(callBack != null)
                                        callBack.apply(new JSResultUtil().createSuccessNormalModel().model2JsonObj());
                                }

                                @Override
                                public void onUnZipFailure(String realVersion) {
                                    if(callBack != null)
                                        callBack.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                                }
                            });

                            offlineHtmlManager4Main.requestHtmlVersionWithDialog(true, false);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any exception, including one thrown by buildHtmlPath, is logged and answered with
            // the error model, so the callback still receives a result.
            LogHelper.logException(e, TAG + " Method changeServerHtmlUsage");
            if(callBack != null)
                callBack.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
        }
    }


    public static String buildHtmlPath(Context context, String path_name) throws Exception {
        String areaCode = AreaConfig.getAreaCode(context);
        if (TextUtils.isEmpty(areaCode)) {
            throw new Exception("Not set ServerCode");
        }

        // A path_name of "html" with area code "A1" gives "html/A1" on Android, where
        // File.separator is "/".
        return path_name + File.separator + areaCode;
    }
}
