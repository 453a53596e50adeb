/*
 * Answers calls from the app's web pages by exposing public static handlers that all take the
 * calling WebView, a JSON parameter object and an optional result callback. A handler reads its
 * inputs from the parameter object and acts through helpers: device and user info, starting
 * activities on whatever AppManager reports as the top activity, file and image work, push aliases
 * and tags, cipher storage, and data sync. It answers by building a JSResultUtil success or error
 * model and passing its JSON to the callback. Most handlers check the callback for null and wrap
 * their work in try/catch, so a thrown exception is logged and becomes an error result. Several
 * handlers hand the callback on to a helper that answers later, some from RxJava io threads. Apart
 * from the TAG constant, all state lives in shared stores such as PrefsStore, AreaConfig,
 * TokenModel and SyncFlagStore.
 */
package com.brateno.unifiedplatform.javascript;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.WebView;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.BaseActivity;
import com.brateno.unifiedplatform.BaseWebActivity;
import com.brateno.unifiedplatform.activity.AudioPlayActivity;
import com.brateno.unifiedplatform.activity.MainActivity;
import com.brateno.unifiedplatform.activity.ProgressingDataActivity;
import com.brateno.unifiedplatform.activity.ResetPwdActivity;
import com.brateno.unifiedplatform.activity.UpdatePwdActivity;
import com.brateno.unifiedplatform.activity.VideoPlayActivity;
import com.brateno.unifiedplatform.activity.WebActivity;
import com.brateno.unifiedplatform.activity.ddr.MyFlutterActivity;
import com.brateno.unifiedplatform.bean.HttpCipherBean;
import com.brateno.unifiedplatform.bean.ResetPwdResBean;
import com.brateno.unifiedplatform.bean.UpdatePwdResBean;
import com.brateno.unifiedplatform.constant.Constant;
import com.brateno.unifiedplatform.http.HttpUrl;
import com.brateno.unifiedplatform.http.model.TokenModel;
import com.brateno.unifiedplatform.interfaces.ICallBack;
import com.brateno.unifiedplatform.jsbridge.IBridge;
import com.brateno.unifiedplatform.jsbridge.JSCallBack;
import com.brateno.unifiedplatform.jsbridge.JSResultUtil;
import com.google.gson.JsonObject;

import app.chatstore.CipherDataStore;
import app.chatstore.DbCreateHelper;
import app.chatstore.TableGuidStore;
import app.chat.sync.ChatSyncManager;
import app.chat.sync.MsgManager;
import app.chat.sync.SyncManager;
import app.util.AppInfo;
import app.util.AppManager;
import app.util.AreaConfig;
import app.util.DeviceInfo;
import app.util.FileUtils;
import app.util.FingerprintHelper;
import app.util.GsonUtil;
import app.util.HtmlVersionUtil;
import app.util.HttpCipherFactory;
import app.util.JPushManager;
import app.util.JsCallbackHolder;
import app.util.LogHelper;
import app.util.OfflineHtmlManager;
import app.util.OrientationUtil;
import app.util.PrefsStore;
import app.util.ResponseDecoder;
import app.util.DisposableUtils;
import app.util.ThirdModuleCache;
import app.util.UpdateChecker;
import app.cache.api.OfflineCacheManager;
import app.platform.common.util.picker.FilePicker;
import app.invoice2.InvoiceNavigator;
import app.module.ModuleHtmlLoader;
import d.g.a.k.nativeview.NativeViewRouter;
import app.fcm.FcmTokenHelper;
import app.fcm.TokenRegistrar;
import app.sync.SyncFlagStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import ui.widget.actionsheet.ActionSheet;
import ui.widget.actionsheet.ActionSheetItem;
import ui.widget.actionsheet.OnActionSheetItemClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制设备的相关JS接口
 */
public class DeviceJavaScript implements IBridge {
    /**
     * Log tag used by every LogHelper call in this class, sometimes with a method name appended.
     * Its value is the simple class name.
     */
    public static final String TAG = DeviceJavaScript.class.getSimpleName();

    /**
     * 获取手机设备标识符
     */
    public static void getMobileDeviceId(WebView webView, JSONObject param, JSCallBack back) {
        // The identifier is fetched from AppInfo on each call. It is then saved under the
        // preference key "deivce_indentification", which is where getUserInfo reads its DeviceId
        // from.
        final String deviceIndentification = AppInfo.getDeviceUuid();
        LogHelper.logDebug(TAG, "uniquePsuedoID = " + deviceIndentification);
        // The identifier is saved whether or not a callback was passed, so a call without a
        // callback still updates the stored id.
        PrefsStore.saveValue(AppManager.getInstance().getTopActivity(), "deivce_indentification", deviceIndentification);
        if (back != null) {
            // Answers the page in three steps: create a success model, set the value as its
            // result, and convert it to the JSON object the callback accepts. Nearly every handler
            // below answers this way.
            back.apply(new JSResultUtil()
                            .createSuccessNormalModel()
                            .setResult(deviceIndentification)
                            .model2JsonObj()
            );
        }
    }

    /**
     * 重启web
     */
    public static void reloadCurrentWebView(WebView webView, JSONObject param, JSCallBack back) {
        // On success no callback is made. The page hears back only when reloadWebPage throws, and
        // then it gets an error model.
        try {
            AppInfo.reloadWebPage();
        } catch (Exception e) {
            LogHelper.logException(e, TAG + " Method reloadCurrentWebView");

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 版本号
     */
    public static void getAppVersion(WebView webView, JSONObject param, JSCallBack back) {
        // There is no try/catch here, so an exception from AppInfo propagates out of this method
        // instead of becoming an error model.
        final String versionStr = AppInfo.getVersionName();
        if (back != null) {
            back.apply(new JSResultUtil()
                    .createSuccessNormalModel()
                    .setResult(versionStr)
                    .model2JsonObj());
        }
    }

    /**
     * 获取当前位置
     */
    public static void getCurrentLocation(WebView webView, JSONObject param, JSCallBack back) {
        // The saved location string also carries status: the empty string and the literal texts
        // "1003" and "1005" are treated as "no location", and any other text counts as a real
        // location. equals is called on the value directly, so AppInfo.getSavedLocation must not
        // return null here.
        final String locationStr = AppInfo.getSavedLocation();
        final int code;
        final int successCode;

        // Traced mapping. "" gives code 0 and successCode 1006. "1003" gives 0 and 1003. "1005"
        // gives 0 and 1005. Any other text, such as a coordinate pair, gives code 1 and
        // successCode 0.
        if (locationStr.equals("")) {
            code = 0;
            successCode = 1006;
        } else if (locationStr.equals(String.valueOf(1003))) {
            code = 0;
            successCode = 1003;
        } else if (locationStr.equals(String.valueOf(1005))) {
            code = 0;
            successCode = 1005;
        } else {
            code = 1;
            successCode = 0;
        }

        if (back != null) {
            // In all four cases the same locationStr goes to createCusModel; only the two codes
            // differ.
            back.apply(new JSResultUtil()
                    .createCusModel(code, locationStr, successCode)
                    .model2JsonObj());
        }
    }

    /**
     * 获取设备类型（平板为1，其他为0）
     */
    public static void getDeviceType(WebView webView, JSONObject param, JSCallBack back) {
        // Starts as the non-tablet value and is overwritten only when isTablet is true, so the
        // result is always the string "0" or "1", never a number.
        String codeStr = "0";

        // The tablet check uses whatever activity AppManager reports as topmost, not the context
        // of the WebView that made the call.
        final Activity activity = AppManager.getInstance().getTopActivity();
        final boolean isTablet = AppInfo.isTablet(activity);
        if (isTablet) {
            codeStr = "1";
        }

        if (back != null) {
            back.apply(new JSResultUtil()
                    .createSuccessNormalModel()
                    .setResult(codeStr)
                    .model2JsonObj());
        }
    }

    /**
     * 获取内置储存路径
     */
    public static void getHtmlRootPath(final WebView webView, JSONObject param, final JSCallBack h5Callback) {
        // The whole body sits inside the callback guard. Without a callback the unzip path is not
        // even looked up.
        if (h5Callback != null) {
            try {
                // The path comes from AppInfo.getUnzipPath for the top activity. openWebView,
                // changeServerSync and destroyLoginWebView prepend this same path to relative page
                // urls.
                final String savePath = AppInfo.getUnzipPath(AppManager.getInstance().getTopActivity());
                h5Callback.apply(new JSResultUtil()
                        .createSuccessNormalModel()
                        .setResult(savePath)
                        .model2JsonObj());
            } catch (Exception e){
                LogHelper.logException(e,TAG+"Method getHtmlRootPath");
                h5Callback.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 获取模块的内置储存路径
     */
    public static void getModuleHtmlRootPath(final WebView webView, JSONObject param, final JSCallBack h5Callback) {
        if (h5Callback != null) {
            try {
                // getString throws JSONException when moduleGroupId is absent. That lands in the
                // catch and yields an error model, not a success with an empty path.
                final String moduleGroupId = param.getString("moduleGroupId");
                // The lookup is synchronous, unlike getOfflineModuleHtmlRootPath below, which
                // waits for ModuleHtmlLoader to load the module.
                final String savePath = ModuleHtmlLoader.getModuleRootPath(moduleGroupId);
                h5Callback.apply(new JSResultUtil()
                        .createSuccessNormalModel()
                        .setResult(savePath)
                        .model2JsonObj());
            } catch (Exception e){
                LogHelper.logException(e, TAG+"Method getModuleHtmlRootPath");
                h5Callback.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 获取离线模块的内置储存路径
     */
    public static void getOfflineModuleHtmlRootPath(final WebView webView, JSONObject param, final JSCallBack h5Callback) {
        // There is no outer callback guard: the module load starts even when the page passed no
        // callback, and each outcome checks the callback itself.
        try {
            final String moduleGroupId = param.getString("moduleGroupId");
            // The path arrives asynchronously through ModuleLoadCallback. This handler returns
            // before onGetPath or onError runs, and the answer comes from whatever thread the
            // loader calls back on.
            ModuleHtmlLoader.getInstance().loadModule(moduleGroupId, new ModuleHtmlLoader.ModuleLoadCallback() {
                @Override
                public void onGetPath(String path) {
                    if (h5Callback != null) {
                        h5Callback.apply(new JSResultUtil()
                                .createSuccessNormalModel()
                                .setResult(path)
                                .model2JsonObj());
                    }
                }

                @Override
                public void onError(int code) {
                    if (h5Callback != null) {
                        // The loader's integer error code is forwarded through setMsg, so the page
                        // can tell load failures apart. The catch below sends an error without a
                        // code.
                        h5Callback.apply(new JSResultUtil()
                                .createErrorNormalModel()
                                .setMsg(code)
                                .model2JsonObj());
                    }
                }
            });
        } catch (Exception e) {
            LogHelper.logException(e, TAG + " Method getOfflineModuleViewRootPath");

            // Reached when moduleGroupId is missing or loadModule throws synchronously, before any
            // callback was registered.
            if (h5Callback != null) {
                h5Callback.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 获取下载路径
     */
    public static void getDownloadRootPath(final WebView webView, JSONObject param, JSCallBack back) {
        // Returns the same Constant.HTMLDOWNLOADPATH value as getHtmlDownLoadRootPath. The two
        // handlers differ only in name.
        if (back != null) {
            back.apply(new JSResultUtil()
                    .createSuccessNormalModel()
                    .setResult(Constant.HTMLDOWNLOADPATH)
                    .model2JsonObj());
        }
    }

    /**
     * 获取所存储路径
     */
    public static void getHtmlDownLoadRootPath(final WebView webView, JSONObject param, JSCallBack back) {
        // The result is identical to getDownloadRootPath.
        if (back != null) {
            back.apply(new JSResultUtil()
                    .createSuccessNormalModel()
                    .setResult(Constant.HTMLDOWNLOADPATH)
                    .model2JsonObj());
        }
    }

    /**
     * 获取HTML版本号
     */
    public static void getHtmlVersion(WebView webView, JSONObject param, JSCallBack back) {
        // The version comes from AppInfo.getStoredValue. TextUtils.isEmpty treats both null and ""
        // as missing, and either one gives an error model instead of an empty success.
        final String versionCode = AppInfo.getStoredValue();
        if (!TextUtils.isEmpty(versionCode)) {
            if (back != null) {
                back.apply(new JSResultUtil()
                        .createSuccessNormalModel()
                        .setResult(versionCode)
                        .model2JsonObj());
            }
        } else {
            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 获取登陆域用户和地区信息
     */
    public static void getUserInfo(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // A Gson JsonObject is built here, not an org.json object, and handed to setResult.
            // The property names added below are the keys the page receives.
            final JsonObject userInfo = new JsonObject();
            // adName is read once and used twice, as the ADName value and as the lookup key for
            // TableName, so both fields describe the same user.
            final String adName = AppInfo.getAdName(App.getContext());
            // The user id and every other value below come from the application context, except
            // DeviceId, which is read through the top activity.
            final String uid = AppInfo.getUserId2(App.getContext());
            userInfo.addProperty("TableName",
                    TableGuidStore.getInstance().getGuid(adName));
            userInfo.addProperty("ADName", adName);
            userInfo.addProperty("ServerCode",
                    AreaConfig.getAreaCode(App.getContext()));
            userInfo.addProperty("CompanyCode",
                    AreaConfig.getCompanyCode(App.getContext()));
            userInfo.addProperty("Language",
                    AppInfo.getHtmlSelectLang(App.getContext()));
            userInfo.addProperty("UserId", uid);
            // If the token lookup throws, as with any value here, the partly built object is
            // dropped and the catch sends an error model instead.
            userInfo.addProperty("AccessToken",
                    TokenModel.getLocalData(App.getContext()).getAccesstoken());
            userInfo.addProperty("ServerUrl",
                    AreaConfig.getAreaUrl(App.getContext()));

            // Reads the id saved by getMobileDeviceId. If that handler has never run, a fresh
            // AppInfo.getDeviceUuid() value is used as the default and is not saved. The cast
            // assumes the stored value is a String.
            final String deivce_indentification = (String) PrefsStore.getValue(AppManager.getInstance().getTopActivity(), "deivce_indentification", AppInfo.getDeviceUuid());

            userInfo.addProperty("DeviceId", deivce_indentification);

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createSuccessNormalModel()
                        .setResult(userInfo)
                        .model2JsonObj());
            }
        } catch (Exception e) {
            LogHelper.logException(e, TAG);

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 打开指定的网页
     */
    public static void openWebView(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // optString with "" defaults means missing keys do not throw here. The isEmpty check
            // further down is what rejects them.
            final String url = param.optString("web_url", "");
            LogHelper.logDebug(TAG, "need skip url = " + url);
            final String showTopBar = param.optString("showTopBar", "");
            LogHelper.logDebug(TAG, "is ShowActionBar = " + showTopBar);
            final String showBackArrow = param.optString("showBackArrow", "");
            LogHelper.logDebug(TAG, "is isShowBackArrow = " + showBackArrow);
            // A missing or non-object navCloseStyleButton becomes an empty object, so the intent
            // extra is always JSON text, at least "{}".
            JSONObject navCloseStyleButton = param.optJSONObject("navCloseStyleButton");
            if (navCloseStyleButton == null){
                navCloseStyleButton = new JSONObject();
            }
            LogHelper.logDebug(TAG, "is showCloseBtn = " + navCloseStyleButton.toString());
            // web_url and showTopBar are both required; showBackArrow may be empty. If either
            // required value is empty, the page gets JS_PARAM_ERROR and no activity starts.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(showTopBar)) {
                // The cast assumes the top activity extends BaseActivity. If it does not, the
                // ClassCastException falls into the catch and is reported as JS_PARAM_ERROR.
                final BaseActivity act = (BaseActivity) AppManager.getInstance().getTopActivity();
                final Intent i = new Intent(act, WebActivity.class);
                final String result;
                // Urls starting with "http" (which includes https) and urls that already contain
                // the unzip path are used as given. Anything else is treated as relative to the
                // unzipped html root. Example: root "/data/app/html/" plus "page/a.html" gives
                // "/data/app/html/page/a.html".
                if(url.startsWith("http")|| url.contains(AppInfo.getUnzipPath(act))){
                    result = url;
                }else {
                    result = AppInfo.getUnzipPath(act) + url;
                }
                i.putExtra("i_url", result);
                // showTopBar and showBackArrow are put into the intent as the raw strings
                // received, not converted to booleans.
                i.putExtra("showTopBar", showTopBar);
                i.putExtra("showBackArrow", showBackArrow);
                i.putExtra("navCloseStyleButton", navCloseStyleButton.toString());
                act.startAnimActivity(i);

                // Success is reported as soon as startAnimActivity returns, that is, once the
                // start is requested, not when the page has loaded.
                if (back != null) {
                    back.apply(new JSResultUtil()
                            .createSuccessNormalModel()
                            .model2JsonObj());
                }
            } else {
                LogHelper.logError(TAG, "Method:openWebActivity Error:url error");

                if (back != null) {
                    back.apply(new JSResultUtil()
                            .createErrorNormalModel()
                            .setMsg(Constant.JS_PARAM_ERROR)
                            .model2JsonObj());
                }
            }
        } catch (Exception e) {
            LogHelper.logException(e, TAG);

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .setMsg(Constant.JS_PARAM_ERROR)
                        .model2JsonObj());
            }
        }
    }

    /**
     * 拨打电话
     */
    public static void callPhone(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // getString makes phoneStr mandatory, so a missing key gives an error model. Success
            // means only that dialPhone returned without throwing.
            final String phoneNo = param.getString("phoneStr");
            AppInfo.dialPhone(AppManager.getInstance().getTopActivity(), phoneNo);

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createSuccessNormalModel()
                        .model2JsonObj());
            }
        } catch (Exception e) {
            LogHelper.logException(e, TAG);

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 发送邮件
     */
    public static void sendEMail(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // Same pattern as callPhone: emailAddress is mandatory, and success means the mail
            // action was handed off without an exception.
            final String email = param.getString("emailAddress");
            AppInfo.sendEmail(AppManager.getInstance().getTopActivity(), email);

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createSuccessNormalModel()
                        .model2JsonObj());
            }
        } catch (Exception e) {
            LogHelper.logException(e, TAG);

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 打开定位服务
     */
    public static void openGPSService(WebView webView, JSONObject param, JSCallBack back) {
        // Neither this handler nor closeGPSService uses the callback, so the page gets no
        // confirmation either way.
        AppInfo.requestLocation();
    }

    /**
     * 关闭定位服务
     */
    public static void closeGPSService(WebView webView, JSONObject param, JSCallBack back) {
        // There is no try/catch, so an exception from stopGpsService propagates out of this
        // method.
        AppInfo.stopGpsService();
    }

    /**
     * 强制更新
     */
    public static void forceUpdateHtml(WebView webView, JSONObject param, final JSCallBack h5Callback) {
        // The manager is tied to the top activity, and its callbacks decide the outcome. The three
        // failure stages (unzip, fetching the html resource, download) all send the same plain
        // error model, so the page cannot tell them apart.
        final OfflineHtmlManager mOfflineHtmlManager = new OfflineHtmlManager(AppManager.getInstance().getTopActivity(),
                new OfflineHtmlManager.OfflineHtmlCallback() {
                    @Override
                    public void onUnZipFailure(String savePath) {
                        // The failing save path is only logged; the page gets a plain error model
                        // with no path.
                        LogHelper.logError(TAG, "file zip error and path = " + savePath);

                        if (h5Callback != null) {
                            h5Callback.apply(new JSResultUtil()
                                    .createErrorNormalModel()
                                    .model2JsonObj());
                        }
                    }

                    @Override
                    public void onUnZipSuccess() {
                        // A successful unzip restarts the app instead of calling back, so on this
                        // path the page that asked gets no result.
                        App.restartApp(false);
                    }

                    @Override
                    public void onGetHtmlResFailure() {
                        if (h5Callback != null) {
                            h5Callback.apply(new JSResultUtil()
                                    .createErrorNormalModel()
                                    .model2JsonObj());
                        }
                    }

                    @Override
                    public void onDownLoadHtmlFailure() {
                        if (h5Callback != null) {
                            h5Callback.apply(new JSResultUtil()
                                    .createErrorNormalModel()
                                    .model2JsonObj());
                        }
                    }
                });
        // This call starts the version request that drives the callbacks above. Creating the
        // manager alone does nothing.
        mOfflineHtmlManager.requestHtmlVersionWithDialog(true, true);
    }

    /**
     * 是否有新版本
     */
    public static void checkAppVersionUpdate(WebView webView, JSONObject param, final JSCallBack callBack) {
        try {
            // message is mandatory and forceUpdate is optional. When forceUpdate is absent, the
            // default 0 is passed on, which the inline comment marks as a non-forced update.
            final String versoinMsg = param.getString("message");
            final int forceUpdate = param.optInt("forceUpdate", 0); // 0-非强制更新

            final Activity act = AppManager.getInstance().getTopActivity();
            // Only hasNewVersion gives success. noNewVersion and onError both send the same error
            // model, so an error result may just mean the app is up to date.
            UpdateChecker.checkUpdate(act, versoinMsg, forceUpdate, new UpdateChecker.UpdateListener() {
                @Override
                public void hasNewVersion() {
                    if (callBack != null) {
                        callBack.apply(new JSResultUtil()
                                .createSuccessNormalModel()
                                .model2JsonObj());
                    }
                }

                @Override
                public void noNewVersion() {
                    if (callBack != null) {
                        callBack.apply(new JSResultUtil()
                                .createErrorNormalModel()
                                .model2JsonObj());
                    }
                }

                @Override
                public void onError() {
                    if (callBack != null) {
                        callBack.apply(new JSResultUtil()
                                .createErrorNormalModel()
                                .model2JsonObj());
                    }
                }
            });
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
            if (callBack != null) {
                callBack.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 检查设备日期
     */
    public static void checkDeviceDate(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // An absent check_date becomes "" and is still passed to AppInfo.checkDeviceDate.
            // Whatever string that returns goes back unchanged as the result.
            final String checkDate = param.optString("check_date", "");
            final String result = AppInfo.checkDeviceDate(AppManager.getInstance().getTopActivity(), checkDate);

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createSuccessNormalModel()
                        .setResult(result)
                        .model2JsonObj());
            }
        } catch (Exception e) {
            LogHelper.logException(e, TAG);

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .setMsg(Constant.JS_PARAM_ERROR)
                        .model2JsonObj());
            }
        }
    }

    /**
     * 显示下载HTML界面
     */
    public static void showHtmlDownloadView(WebView webView, JSONObject param, JSCallBack back) {
        final Activity act = AppManager.getInstance().getTopActivity();
        // The callback goes straight to UpdateChecker.loadOfflineHtml, which answers the page.
        // This handler has no guard and no catch of its own.
        UpdateChecker.loadOfflineHtml(act, back);
    }

    /**
     * 压缩图片并返回压缩后所存储图片的地址
     */
    public static void compressImage(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // filePath and compressKBSize are both mandatory. compressKBSize must be an integer,
            // or getInt throws JSONException and the page gets an error model.
            final String imgPath = param.getString("filePath");
            final int size = param.getInt("compressKBSize");

            // AppInfo.fetchFile receives the callback and answers with the compressed file's
            // result. This handler only reports parameter errors.
            AppInfo.fetchFile(imgPath, size, back);
        } catch (Exception e) {
            LogHelper.logException(e, TAG + " Method compressImage");

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 旋转图片并返回旋转后所存储图片的地址
     */
    public static void rotateImage(WebView webView, JSONObject param, JSCallBack back) {
        // A missing imagePath becomes "", and new File("") does not exist, so that case is
        // reported as an error like any missing file.
        final String tempPath = param.optString("imagePath", "");
        // A missing imageRotate defaults to 0 and is passed on unchanged.
        final int imageRotate = param.optInt("imageRotate", 0);
        final File imgFile = new File(tempPath);
        if (!imgFile.exists()){
            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }else {
            // The destination is a new name from FileUtils.generateCropFileName in the source
            // file's directory. For "/x/a.jpg" and a generated "b.jpg", the output path is
            // "/x/b.jpg".
            final String destPath = new File(imgFile.getParent(), FileUtils.generateCropFileName()).getPath();
            // AppInfo.rotateImageAndSave receives the callback and answers with the saved result.
            AppInfo.rotateImageAndSave(tempPath, destPath, imageRotate, back);
        }
    }

    /**
     * 压缩图片为BASE64
     * @param webView webview
     * @param param 路径 和 压缩大小
     * @param back 回调
     */
    public static void compressImg2Base64(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // filePath and compressSize are both mandatory. The size key here is compressSize,
            // while compressImage reads compressKBSize.
            final String filepath = param.getString("filePath");
            final int compressSize = param.getInt("compressSize");
            // From here on, AppInfo.fetchFilePath owns the callback and sends the encoded result.
            AppInfo.fetchFilePath(filepath, compressSize, back);
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 读取指定路径的图片并以BASE64数据返回
     */
    public static void image2Base64(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // Only filePath is required. AppInfo.fetchContent reads the file and answers through
            // the callback.
            final String imgPath = param.getString("filePath");
            AppInfo.fetchContent(imgPath, back);
        } catch (Exception e) {
            LogHelper.logException(e, TAG);

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 解码BASE64文件到本地
     * @param webView webview
     * @param param BASE64字符串 和 压缩大小
     * @param back 回调
     */
    public static void decoderBase64ToFile(WebView webView, JSONObject param, JSCallBack back) {
        // An empty or missing base64Str is rejected before any decoding starts.
        final String base64Str = param.optString("base64Str", "");
        if(TextUtils.isEmpty(base64Str)){
            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }else {
            // compressKBSize defaults to 1024 when absent; that value goes to decodeBase64ToFile,
            // which answers the page.
            final int compressSize = param.optInt("compressKBSize", 1024);
            AppInfo.decodeBase64ToFile(base64Str, compressSize, back);
        }
    }

    /**
     * 删除文件
     */
    public static void deleteFile(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // fileName goes straight to FileUtils.deleteFile, so it must be in whatever path form
            // that helper accepts.
            final String fileName = param.optString("fileName", "");
            boolean deleted = false;
            // Starts as the delete-failure code and switches to JS_PARAM_ERROR only when fileName
            // is empty. An empty name therefore reports a parameter error, while a failed delete
            // reports JS_MSG_ERROR_DELETE_FILE_FAILURE.
            int errorCode = Constant.JS_MSG_ERROR_DELETE_FILE_FAILURE;
            if (!TextUtils.isEmpty(fileName)) {
                if (FileUtils.deleteFile(fileName)) {
                    deleted = true;
                }
            } else {
                errorCode = Constant.JS_PARAM_ERROR;
            }

            if (back != null) {
                // One model is built. The branch makes it either a success or an error carrying
                // the chosen code, and a single apply sends it.
                final JSResultUtil resultUtil = new JSResultUtil();
                if (deleted) {
                    resultUtil.createSuccessNormalModel();
                } else {
                    resultUtil.createErrorNormalModel()
                            .setMsg(errorCode);
                }
                back.apply(resultUtil.model2JsonObj());
            }
        } catch (Exception e) {
            LogHelper.logException(e, TAG);

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .setMsg(Constant.JS_PARAM_ERROR)
                        .model2JsonObj());
            }
        }
    }

    /**
     * 选择文件
     */
    public static void chooseFile(final WebView webView, JSONObject param, final JSCallBack back) {
        // The picker is launched with request code Constant.TO_CHOOSE_SINGLE_FILE, and its result
        // comes back later through the activity, not through this method.
        final Activity act = AppManager.getInstance().getTopActivity();
        FilePicker.pickFile((BaseActivity) act, null, Constant.TO_CHOOSE_SINGLE_FILE);
        // The callback is parked in JsCallbackHolder so the code that handles the picker result
        // can answer the page. Nothing is sent from this method.
        JsCallbackHolder.getInstance().setCallBack(back);
    }

    /**
     * 选择照片（拍照或从相册选择）
     */
    public static void chooseImage(final WebView webView, final JSONObject param, final JSCallBack callback) {

        try {
            // Button labels and the text color come from the page, with English labels as
            // defaults. txtColor defaults to "#0076ff".
            final String cancelStr = param.optString("cStr", "Cancel");
            final String takePhotoStr = param.optString("tkStr", "Take Photo");
            final String openGalleryStr = param.optString("ogStr", "Gallery");
            final String txtColor = param.optString("txtColor", "#0076ff");
            // The sheet is built inside a Runnable given to AppManager.runOnTopActivity. The outer
            // try covers only reading parameters and posting the Runnable; it does not catch
            // exceptions thrown inside run.
            AppManager.getInstance().runOnTopActivity(new Runnable() {
                @Override
                public void run() {
                    ActionSheet cs = new ActionSheet(AppManager.getInstance().getTopActivity());
                    int color;
                    try {
                        // Color.parseColor throws IllegalArgumentException for text it cannot
                        // parse, such as "#12". The page then gets an error and no sheet is shown.
                        color = Color.parseColor(txtColor);
                    } catch (IllegalArgumentException e) {
                        LogHelper.logException(e, TAG + " chooseImage");
                        if (callback != null) {
                            callback.apply(new JSResultUtil()
                                    .createErrorNormalModel()
                                    .model2JsonObj());
                        }
                        return;
                    }
                    // The same color and an 18f text size are applied to all three buttons, so
                    // each item is built the same way.
                    ActionSheetItem cancelButton = new ActionSheetItem(cancelStr,
                            new OnActionSheetItemClickListener() {
                                @Override
                                public void onClick(ActionSheetItem item) {
                                    // Cancel is answered with an error model, so the page handles
                                    // a dismissed sheet the same way as a failure.
                                    if (callback != null) {
                                        callback.apply(new JSResultUtil()
                                                .createErrorNormalModel()
                                                .model2JsonObj());
                                    }
                                }
                            });
                    cancelButton.setTextColor(color);
                    cancelButton.setTextSize(18f);

                    ActionSheetItem openPhotoLibraryButton = new ActionSheetItem(openGalleryStr,
                            new OnActionSheetItemClickListener() {
                                @Override
                                public void onClick(ActionSheetItem item) {
                                    // Choosing the gallery or the camera passes the same webView,
                                    // param and callback on to GalleryJavaScript or
                                    // CameraJavaScript, which then answers the page.
                                    GalleryJavaScript.openPhotoLibrary(webView, param, callback);
                                }
                            });
                    openPhotoLibraryButton.setTextColor(color);
                    openPhotoLibraryButton.setTextSize(18f);

                    ActionSheetItem openCameraButton = new ActionSheetItem(takePhotoStr,
                            new OnActionSheetItemClickListener() {
                                @Override
                                public void onClick(ActionSheetItem item) {
                                    CameraJavaScript.openCamera(webView, param, callback);
                                }
                            });
                    openCameraButton.setTextColor(color);
                    openCameraButton.setTextSize(18f);

                    // The sheet is shown with an empty title, and the buttons appear in the order
                    // cancel, gallery, camera. The boolean is passed to ActionSheet.show
                    // unchanged.
                    cs.show("", true, cancelButton, openPhotoLibraryButton, openCameraButton);
                }
            });
        } catch (Exception e) {
            LogHelper.logException(e, TAG + " chooseImage");

            if (callback != null) {
                callback.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 缓存 API 数据
     */
    public static void cacheApiData(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // key and value default to "". The value is stored in PrefsStore as a plain string
            // under the page's key, and getCacheApiData reads it back by the same key.
            String key = param.optString("key", "");
            String data = param.optString("value", "");

            PrefsStore.saveValue(App.getContext(), key, data);

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createSuccessNormalModel()
                        .model2JsonObj());
            }
        } catch (Exception e) {
            LogHelper.logException(e, TAG + " Method cacheApiData");

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 加载 Cache API 数据
     */
    public static void getCacheApiData(WebView webView, JSONObject param, JSCallBack back) {
        try {
            String key = param.optString("key", "");
            // The stored value is cast to String and defaults to "". An empty value counts as a
            // miss and is answered with an error model.
            String data = (String) PrefsStore.getValue(App.getContext(), key, "");

            if (!TextUtils.isEmpty(data)) {
                if (back != null) {
                    // This is the only handler in the class that uses setResultNoConversion
                    // instead of setResult, so the cached text goes into the model through that
                    // path.
                    back.apply(new JSResultUtil()
                            .createSuccessNormalModel()
                            .setResultNoConversion(data)
                            .model2JsonObj());
                }
            } else {
                if (back != null) {
                    back.apply(new JSResultUtil()
                            .createErrorNormalModel()
                            .model2JsonObj());
                }
            }
        } catch (Exception e) {
            LogHelper.logException(e, TAG + " Method getCacheApiData");

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 图片插入字符串缓存
     */
    public static void cacheImgInsideStr(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // All six keys are mandatory. replaceImgArray is a JSON array in string form that
            // GsonUtil.toStringArray converts, and isInsert must be a boolean.
            String data =  param.getString("data");
            String[] paths= GsonUtil.toStringArray(param.getString("replaceImgArray"));
            String dataSign= param.getString("dataSign");
            String url= param.getString("cacheApiKey");
            String savePath =param.getString("savedFolder");
            boolean isInsert=param.getBoolean("isInsert");
            // OfflineCacheManager receives the callback and answers when its work completes. This
            // handler reports only errors from reading parameters.
            OfflineCacheManager.getInstance().downloadResources(data,paths,dataSign,url,savePath,isInsert,back);
        } catch (Exception e) {
            LogHelper.logException(e, TAG + " Method cacheImgInsideStr");
            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 获取 APP 平台类型
     */
    public static void getAppVerType(WebView webView, JSONObject param, JSCallBack back) {
        if (back != null) {
            try {
                // The result is always the fixed string "0", as the inline comment notes. The
                // catch is reached only if building or applying the model throws.
                back.apply(new JSResultUtil()
                        .createSuccessNormalModel()
                        .setResult("0")     // Android = 0
                        .model2JsonObj());
            } catch (Exception e) {
                LogHelper.logException(e, TAG + " Method getAppVerType");

                if (back != null) {
                    back.apply(new JSResultUtil()
                            .createErrorNormalModel()
                            .model2JsonObj());
                }
            }
        }
    }

    /**
     * 系统登录成功回调
     */
    public static void loginSuccess(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // All four values default to "", so missing fields do not fail. The token model is
            // saved with whatever values were given.
            final String adName = param.optString("adname", "");
            final String accessToken = param.optString("accesstoken", "");
            final String refreshToken = param.optString("refreshtoken", "");
            final String userID = param.optString("userid", "");

            final TokenModel model = new TokenModel(adName, accessToken, refreshToken, userID);
            // Neither path uses the callback, so the page gets no confirmation that the tokens
            // were stored.
            model.saveToLocal(AppManager.getInstance().getTopActivity());
        } catch (Exception e) {
            LogHelper.logException(e, TAG + "Method = loginSuccess");
        }
    }

    /**
     * Token 刷新成功回调
     */
    public static void tokenRefreshed(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // Both tokens are mandatory here, unlike in loginSuccess. Only the two token strings
            // are passed on; the name and user id saved at login are left as they are.
            final String accessToken = param.getString("accesstoken");
            final String refreshToken = param.getString("refreshtoken");
            TokenModel.refreshToken(AppManager.getInstance().getTopActivity(), accessToken, refreshToken);

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createSuccessNormalModel()
                        .model2JsonObj());
            }
        } catch (Exception e) {
            LogHelper.logException(e, TAG);

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 系统退出成功回调
     */
    public static void logoutSuccess(WebView webView, JSONObject param, JSCallBack back) {
        // Local tokens are cleared first. Then the alias removal starts, with the page's callback,
        // and the cached SQL map and table GUIDs are reset. Only JPushManager.deleteAlias can
        // answer the page.
        TokenModel.clear(AppManager.getInstance().getTopActivity());
        JPushManager.deleteAlias(App.getContext(), back);
        DbCreateHelper.resetSqlMap();
        TableGuidStore.clearCachedGuid();
    }

    /**
     * 删除 JPushAlias
     */
    public static void deletePushAlias(final WebView webView, final JSONObject param, final JSCallBack back) {
        // The same alias removal that logoutSuccess performs, without clearing tokens or the
        // database caches.
        JPushManager.deleteAlias(App.getContext(), back);
    }

    /**
     * 清除 JPush 标签
     */
    public static void jPushCleanTags(WebView webView, JSONObject param, JSCallBack back) {
        // JPushManager.cleanTags receives the callback and answers the page.
        JPushManager.cleanTags(App.getContext(), back);
    }

    /**
     * 操作 JPush 标签（set / add / delete）
     */
    public static void jPushOperationTags(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // jpush_tags and jpush_tag_operation are both required. jpush_tags is a JSON array in
            // string form, such as ["a","b"].
            final String tagsStr = param.optString("jpush_tags", "");
            final String operation = param.optString("jpush_tag_operation", "");

            if (!TextUtils.isEmpty(tagsStr) && !TextUtils.isEmpty(operation)) {
                final String[] tags = GsonUtil.toStringArray(tagsStr);
                // A null array from GsonUtil means the tags string could not be converted, and it
                // is answered with an error model.
                if (tags != null) {
                    // Only "set", "add" and "delete" are handled, and the match is case-sensitive.
                    // Any other operation passes all three branches and the callback is never
                    // invoked.
                    if (operation.equals("set")) {
                        JPushManager.setTags(App.getContext(), tags, back);
                    } else if (operation.equals("add")) {
                        JPushManager.addTags(App.getContext(), tags, back);
                    } else if (operation.equals("delete")) {
                        JPushManager.deleteTags(App.getContext(), tags, back);
                    }
                } else {
                    if (back != null) {
                        back.apply(new JSResultUtil()
                                .createErrorNormalModel()
                                .model2JsonObj());
                    }
                }
            } else {
                if (back != null) {
                    back.apply(new JSResultUtil()
                            .createErrorNormalModel()
                            .model2JsonObj());
                }
            }
        } catch (Exception e) {
            LogHelper.logException(e, TAG);

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .setMsg(Constant.JS_PARAM_ERROR)
                        .model2JsonObj());
            }
        }
    }

    /**
     * 取消推送
     */
    public static void cancelPush(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // serverUrl and jpushAlias are both mandatory. The callback is never used, so the page
            // gets no result from this handler.
            final String serverUrl = param.getString("serverUrl");
            final String jpushAlias = param.getString("jpushAlias");
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) {
                    // The token fetch always emits exactly one value, the token or "" on failure,
                    // so unregistration still runs, with an empty token, when no token can be
                    // fetched.
                    FcmTokenHelper.getInstance().fetchTokenImmediately(App.getContext(), new FcmTokenHelper.TokenCallback() {
                        @Override
                        public void onFailure() {
                            emitter.onNext("");
                        }

                        @Override
                        public void onSuccess(String token) {
                            emitter.onNext(token);
                        }
                    });
                }
            }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                    .map(new Function<String, String>() {
                        @Override
                        public String apply(String token) {
                            // Runs on an io thread because observeOn(Schedulers.io()) comes before
                            // map. The returned "" carries no data; the observer only disposes
                            // when it arrives.
                            AppInfo.unregisterPushToken(serverUrl, jpushAlias, token);
                            return "";
                        }
                    })
                    .subscribe(new Observer<String>() {
                        private Disposable disposable;

                        @Override
                        public void onSubscribe(Disposable d) {
                            // The disposable is kept so onNext or onError can end the
                            // subscription.
                            disposable = d;
                        }

                        @Override
                        public void onNext(String result) {
                            // Disposed after the first value, because the emitter never calls
                            // onComplete.
                            DisposableUtils.dispose(disposable);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures in the chain are dropped here without logging; the page is
                            // not told.
                            DisposableUtils.dispose(disposable);
                        }

                        @Override
                        public void onComplete() { }
                    });
        } catch (Exception e) {
            // Only errors from reading parameters or building the chain reach this catch.
            LogHelper.logException(e, "cancelPush");
        }
    }

    /**
     * 获取用户选择地址
     */
    public static void getSelectServerUrl(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // The area url as AreaConfig currently holds it for the top activity.
            // setUserSelectInfo below is what changes it.
            String url = AreaConfig.getAreaUrl(AppManager.getInstance().getTopActivity());

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createSuccessNormalModel()
                        .setResult(url)
                        .model2JsonObj());
            }
        } catch (Exception e) {
            LogHelper.logException(e, TAG);

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 保存用户选择地址
     */
    public static void setUserSelectInfo(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // All three keys must be present or getString throws. serverUrl and serverCode must
            // also be non-empty, while companyCode may be empty.
            final String urlStr = param.getString("serverUrl");
            final String serverCode = param.getString("serverCode");
            final String companyCode = param.getString("companyCode");

            if (urlStr.isEmpty() || serverCode.isEmpty()) {
                LogHelper.logError(TAG, "setUserSelectInfo empty url = " + urlStr
                        + " serverCode = " + serverCode
                        + " companyCode = " + companyCode);

                if (back != null) {
                    back.apply(new JSResultUtil()
                            .createErrorNormalModel()
                            .model2JsonObj());
                }
                return;
            }

            // The order is clear, save, then HttpUrl.getServerUrl(true), so that call runs only
            // after the new area values are stored.
            AreaConfig.clear();
            AreaConfig.saveAll(App.getContext(), urlStr, serverCode, companyCode);
            HttpUrl.getServerUrl(true);

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createSuccessNormalModel()
                        .model2JsonObj());
            }
        } catch (Exception e) {
            LogHelper.logException(e, TAG);

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 退出APP返回到主页面
     */
    public static void backToRootView(WebView webView, JSONObject param, JSCallBack back) {
        // No callback is made; AppManager finishes every activity except the root one.
        AppManager.getInstance().finishAllButRoot();
    }

    /**
     * 销毁当前WEB页面
     */
    public static void destoryWebView(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // Finishes whatever activity is on top, which need not be the one hosting webView. A
            // top activity that is not a BaseActivity is reported as JS_PARAM_ERROR. Success sends
            // no callback.
            final BaseActivity act = (BaseActivity) AppManager.getInstance().getTopActivity();
            act.finishActivity(false);
        } catch (Exception e) {
            LogHelper.logException(e, TAG);

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .setMsg(Constant.JS_PARAM_ERROR)
                        .model2JsonObj());
            }
        }
    }

    /**
     * 打开指定的WEB页
     */
    public static void openLoginWebView(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // web_url and showTopBar are both mandatory. Here showTopBar must be an integer and is
            // passed on as isRootView, unlike openWebView, which reads it as a string.
            final String pageUrl = param.getString("web_url");
            final int isRootView = param.getInt("showTopBar");
            // Success sends no callback; the page hears back only on a parameter or launch error.
            AppInfo.openMainWithUrl(pageUrl, isRootView);
        } catch (Exception e) {
            LogHelper.logException(e, TAG);

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 打开混合（Flutter）页面
     */
    public static void openHybridView(final WebView webView, final JSONObject param, final JSCallBack back) {
        try {
            // A null top activity is skipped without any callback. Otherwise the start is posted
            // with runOnUiThread, and the full param object goes to MyFlutterActivity.start.
            final BaseActivity act = (BaseActivity) AppManager.getInstance().getTopActivity();
            if (act != null) {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyFlutterActivity.start(act, param);
                    }
                });
            }
        } catch (Exception e) {
            LogHelper.logException(e, TAG + " Method getAppVerType");

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 打开发票中心
     */
    public static void openInvoiceCenter(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // Opens the invoice screen on the top activity with a false flag. Only an exception
            // reaches the page, as an error model.
            InvoiceNavigator.openInvoiceMain((BaseActivity) AppManager.getInstance().getTopActivity(), false);
        } catch (Exception e) {
            LogHelper.logException(e, TAG + " Method openInvoiceCenter");

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 打开重置密码界面
     */
    public static void openResetPwd(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // value holds JSON text that Gson parses into ResetPwdResBean, which goes into the
            // intent under "i_model". putExtra with that type requires the bean to be Serializable
            // or Parcelable.
            final ResetPwdResBean model = GsonUtil.fromJson(param.getString("value"), ResetPwdResBean.class);
            final BaseActivity act = (BaseActivity) AppManager.getInstance().getTopActivity();
            final Intent i = new Intent(act, ResetPwdActivity.class);
            i.putExtra("i_model", model);
            act.startAnimActivity(i);
        } catch (Exception e) {
            // Errors are only logged; neither path here answers the page.
            LogHelper.logException(e, TAG);
        }
    }

    /**
     * 打开修改密码界面
     */
    public static void openUpdatePwd(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // Same flow as openResetPwd, using UpdatePwdResBean and UpdatePwdActivity, and again
            // with no callback.
            final UpdatePwdResBean model = GsonUtil.fromJson(param.getString("value"), UpdatePwdResBean.class);
            final BaseActivity act = (BaseActivity) AppManager.getInstance().getTopActivity();
            final Intent i = new Intent(act, UpdatePwdActivity.class);
            i.putExtra("i_model", model);
            act.startAnimActivity(i);
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
        }
    }

    /**
     * 打开系统设置界面
     */
    public static void openSystemSettingView(WebView webView, JSONObject param, JSCallBack back) {
        // No callback and no try/catch; an exception from openAppSettings propagates out of the
        // method.
        AppInfo.openAppSettings(AppManager.getInstance().getTopActivity());
    }


    /**
     * 重新设置HTML选择语言
     */
    public static void saveHtmlSelectLanguage(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // lang is mandatory and is stored under the "html_select_lang" preference key in the
            // application context.
            String language = param.getString("lang");
            PrefsStore.saveValue(App.getContext(), "html_select_lang", language);

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createSuccessNormalModel()
                        .model2JsonObj());
            }
        } catch (Exception e) {
            LogHelper.logException(e, TAG);

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 获取APP内置原生选择语言
     */
    public static void getAppNativeLanguage(WebView webView, JSONObject param, JSCallBack back) {
        // Returns the native locale string for the top activity. This value is separate from the
        // html language saved by saveHtmlSelectLanguage.
        String language = AppInfo.getLocaleString(AppManager.getInstance().getTopActivity());
        LogHelper.logDebug(TAG, "language = " + language);

        if (back != null) {
            back.apply(new JSResultUtil()
                    .createSuccessNormalModel()
                    .setResult(language)
                    .model2JsonObj());
        }
    }

    /**
     * 注册第三方模块同步
     */
    public static void registerThirdModuleSync(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // ThirdModuleCache receives the whole param object and the callback, and answers the
            // page itself.
            ThirdModuleCache.getInstance(AppManager.getInstance().getTopActivity()).saveModuleInfo(AppManager.getInstance().getTopActivity(),param, back);
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 移除第三方模块同步
     */
    public static void removeThirdModuleSync(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // sign and moduleSign are both mandatory and are passed to removeModuleInfo as the key
            // and the sign key.
            final String key = param.getString("sign");
            final String signKey = param.getString("moduleSign");
            ThirdModuleCache.getInstance(AppManager.getInstance().getTopActivity()).removeModuleInfo(AppManager.getInstance().getTopActivity(),key,signKey, back);
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 显示导航栏右侧按钮
     */
    public static void showNavRightButton(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // buttons is required and must be a JSON array. colors is optional and is passed as
            // null when absent.
            final JSONArray buttonsArray = param.optJSONArray("buttons");
            final JSONObject colorsObject = param.optJSONObject("colors");
            if (buttonsArray != null){
                // The top activity must be a BaseWebActivity, otherwise the cast throws and the
                // page gets JS_PARAM_ERROR. This catch does not log.
                final BaseWebActivity webActivity = (BaseWebActivity) AppManager.getInstance().getTopActivity();
                webActivity.showNavigatBarRightBtn(buttonsArray, colorsObject, back);
            }else {
                if (back != null){
                    back.apply(new JSResultUtil()
                            .createErrorNormalModel()
                            .setMsg(Constant.JS_PARAM_ERROR)
                            .model2JsonObj());
                }
            }
        }catch (Exception e){
            if (back != null){
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .setMsg(Constant.JS_PARAM_ERROR)
                        .model2JsonObj());
            }
        }
    }

    /**
     * 清除WEB视图的history记录
     */
    public static void clearWebViewHistoryRecord(WebView webView, JSONObject param, JSCallBack back) {
        // Compares the exact runtime class, so a top activity whose class is a subclass of
        // BaseWebActivity does not match and nothing is cleared. No callback is made in either
        // case.
        if (AppManager.getInstance().getTopActivity().getClass().equals(BaseWebActivity.class)) {
            final BaseWebActivity act = (BaseWebActivity) AppManager.getInstance().getTopActivity();
            act.clearWebViewHistoryRecord();
        }
    }


    /**
     * 设置重新进入WEBVIEW回调的函数
     */
    public static void setWebViewResumeCallMethod(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // Only func is required. html and parameters default to "" and are stored with it
            // through App.setWebViewResumeCallMethod. Success sends no callback.
            final String url = param.optString("html", "");
            final String method = param.optString("func", "");
            final String callParam = param.optString("parameters", "");

            if (!TextUtils.isEmpty(method)) {
                App.setWebViewResumeCallMethod(url, method, callParam);
            } else {
                if (back != null) {
                    back.apply(new JSResultUtil()
                            .createErrorNormalModel()
                            .setMsg(Constant.JS_PARAM_ERROR)
                            .model2JsonObj());
                }
            }
        }catch (Exception e){
            LogHelper.logException(e, TAG);
            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .setMsg(Constant.JS_PARAM_ERROR)
                        .model2JsonObj());
            }
        }

    }

    /**
     * 播放多媒体
     */
    public static void playMediaFile(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // The file url picks the player: its extension is checked against a fixed list of
            // audio types, and everything else is treated as video.
            final String urlStr = param.optString("fileUrl", "");
            if (TextUtils.isEmpty(urlStr)){
                LogHelper.logError(TAG, " playMediaFile fileUrl Empty");
                if (back != null) {
                    back.apply(new JSResultUtil()
                            .createErrorNormalModel()
                            .model2JsonObj());
                }
                return;
            }

            // The checks below use exact string equality against lowercase names, so the extension
            // must come back from FileUtils in that form to match.
            final String extensionType = FileUtils.getFileExtension(urlStr);
            // The audio types are mp3, m4a, amr, wav, mid and flac. For example, "song.m4a" opens
            // AudioPlayActivity and "clip.mp4" opens VideoPlayActivity.
            if (extensionType.equals("mp3") || extensionType.equals("m4a") || extensionType.equals("amr")
                    || extensionType.equals("wav") || extensionType.equals("mid") || extensionType.equals("flac")) {
                // 音频
                final BaseActivity act = (BaseActivity) AppManager.getInstance().getTopActivity();
                Intent i = new Intent(act, AudioPlayActivity.class);
                // fileUrl is read again rather than reusing urlStr, but the value is the same.
                // fileTitle is optional and defaults to "".
                i.putExtra("i_url", param.optString("fileUrl", ""));
                i.putExtra("i_title", param.optString("fileTitle", ""));
                act.startAnimActivity(i);
            } else {
                // 视频
                final BaseActivity act = (BaseActivity) AppManager.getInstance().getTopActivity();
                // Any extension outside the audio list lands here, including unknown or empty
                // ones.
                Intent i = new Intent(act, VideoPlayActivity.class);
                i.putExtra("i_url", param.optString("fileUrl", ""));
                i.putExtra("i_title", param.optString("fileTitle", ""));
                act.startAnimActivity(i);
            }
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 播放WORD等文档
     */
    public static void playOfficeFile(WebView webView, JSONObject param, JSCallBack back) {
        try {
            final BaseActivity act = (BaseActivity) AppManager.getInstance().getTopActivity();
            // Passes the url and title, both defaulting to "", to InvoiceNavigator.openOfficeFile
            // with a false flag. Success sends no callback.
            InvoiceNavigator.openOfficeFile(act, param.optString("fileUrl", ""), param.optString("fileTitle", ""), false);
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 设置屏幕方向
     */
    public static void setDisplayOrientation(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // orientation is mandatory and goes to OrientationUtil as a string. Success sends no
            // callback.
            String status = param.getString("orientation");
            OrientationUtil.setOrientation(AppManager.getInstance().getTopActivity(), status);
        }catch (Exception e){
            LogHelper.logException(e, TAG + " Method setDisplayOrientation");

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * APP 是否允许使用指纹
     */
    public static void canUseFingerPrinter(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // FingerprintHelper receives the callback and answers the page.
            FingerprintHelper.tryInitFingerprint(back);
        } catch (Exception e) {
            LogHelper.logException(e, TAG);

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 开启 APP 指纹功能
     */
    public static void openFingerPrinter(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // Likewise, FingerprintHelper.openFingerprint owns the callback.
            FingerprintHelper.openFingerprint(back);
        } catch (Exception e) {
            LogHelper.logException(e, TAG);

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 获取 APP 指纹是否开启
     */
    public static void getFingerPrinterState(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // The stored flag for the top activity is returned as an int result.
            final int flag = FingerprintHelper.getFingerFlag(AppManager.getInstance().getTopActivity());

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createSuccessNormalModel()
                        .setResult(flag)
                        .model2JsonObj());
            }
        } catch (Exception e) {
            LogHelper.logException(e, TAG);

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 设置 APP 指纹开启状态
     */
    public static void setFingerPrinterState(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // state arrives as text and is parsed with Integer.valueOf. A non-numeric value such
            // as "on" throws NumberFormatException, which the catch turns into an error model.
            String flagStr = param.getString("state");
            FingerprintHelper.setFingerFlag(AppManager.getInstance().getTopActivity(),
                    Integer.valueOf(flagStr));

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createSuccessNormalModel()
                        .model2JsonObj());
            }
        } catch (Exception e) {
            LogHelper.logException(e, TAG);

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 获取最近选择的消息ID
     */
    public static void getMsgCenterDetailId(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // The id is read once and then cleared: a successful read writes "" back, so a second
            // call returns an error until a new id is stored.
            String messageId = (String) PrefsStore.getValue(AppManager.getInstance().getTopActivity(), "msg_center_detail_id", "");

            if (!TextUtils.isEmpty(messageId)) {
                if (back != null) {
                    // The clear happens only when a callback exists, so a call without a callback
                    // leaves the id in place for a later caller.
                    PrefsStore.saveValue(AppManager.getInstance().getTopActivity(), "msg_center_detail_id", "");

                    back.apply(new JSResultUtil()
                            .createSuccessNormalModel()
                            .setResult(messageId)
                            .model2JsonObj());
                }
            } else {
                if (back != null) {
                    back.apply(new JSResultUtil()
                            .createErrorNormalModel()
                            .model2JsonObj());
                }
            }
        } catch (Exception e) {
            LogHelper.logException(e, TAG + " Method getMsgCenterDetailId");

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 获取数据库GUID表名
     */
    public static void getDBGUIDName(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // The table name is looked up by the current AD name, the same lookup getUserInfo uses
            // for TableName. A null or empty name counts as missing.
            final String adname = AppInfo.getAdName(App.getContext());
            String guidName = TableGuidStore.getInstance().getGuid(adname);

            if (!TextUtils.isEmpty(guidName)) {
                if (back != null) {
                    back.apply(new JSResultUtil()
                            .createSuccessNormalModel()
                            .setResult(guidName)
                            .model2JsonObj());
                }
            } else {
                if (back != null) {
                    back.apply(new JSResultUtil()
                            .createErrorNormalModel()
                            .model2JsonObj());
                }
            }
        } catch (Exception e) {
            LogHelper.logException(e, TAG);

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 获取离线版数据库密码保存多少天
     */
    public static void getDBPwdSaveDays(WebView webView, JSONObject param, JSCallBack back) {
        // The day count is read as an int and returned as a string.
        final int savedDays = AppInfo.getPwdSaveDays(AppManager.getInstance().getTopActivity());
        if (back != null) {
            back.apply(new JSResultUtil()
                    .createSuccessNormalModel()
                    .setResult(String.valueOf(savedDays))
                    .model2JsonObj());
        }
    }

    /**
     * 设置离线版数据库密码保存多少天（默认为30天）
     */
    public static void setDBPwdSaveDays(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // db_pwd_save_days defaults to 30 when absent. Success sends no callback.
            final int savedDays = param.optInt("db_pwd_save_days", 30);
            AppInfo.setPwdSaveDays(AppManager.getInstance().getTopActivity(), savedDays);
        } catch (Exception e) {
            LogHelper.logException(e, TAG);

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .setMsg(Constant.JS_PARAM_ERROR)
                        .model2JsonObj());
            }
        }
    }

    /**
     * 替换HTML中的图片
     */
    public static void replaceImagesFromHtml(WebView webView, JSONObject param, JSCallBack back) {
        try {
            String htmlString = param.optString("html", "");
            // An empty html string is still passed on; AppInfo.replaceHtmlImages answers the page.
            AppInfo.replaceHtmlImages(AppManager.getInstance().getTopActivity(), htmlString, back);
        }catch (Exception e){
            LogHelper.logException(e, TAG+"Method replaceImagesFromHtml");
            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 替换模块JSON中的图标
     */
    public static void replaceIconFromIndexModuleJson(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // moduleJson is mandatory. AppInfo.replaceIconsWithLocal answers through the callback.
            String jsonString = param.getString("moduleJson");
            AppInfo.replaceIconsWithLocal(AppManager.getInstance().getTopActivity(), jsonString, back);
        }catch (Exception e){
            LogHelper.logException(e, TAG+"Method replaceImagesFromHtml");
            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 外部更新服务器
     */
    public static void changeServerSync(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // web_url is required and is always appended to the unzip path, without the http check
            // that openWebView performs.
            final String urlStr = param.optString("web_url", "");
            if (TextUtils.isEmpty(urlStr)){
                if (back != null) {
                    back.apply(new JSResultUtil()
                            .createErrorNormalModel()
                            .model2JsonObj());
                }

                return;
            }

            final BaseActivity act = (BaseActivity) AppManager.getInstance().getTopActivity();
            final Intent i = new Intent(act, ProgressingDataActivity.class);
            i.putExtra("i_url", AppInfo.getUnzipPath(act) + urlStr);
            // The new activity is requested first. finishAll then runs, and the callback is
            // applied last.
            act.startAnimActivity(i);
            AppManager.getInstance().finishAll();

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createSuccessNormalModel()
                        .model2JsonObj());
            }
        }catch (Exception e) {
            LogHelper.logException(e, TAG + " Method changeServerSync");

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 改变服务器HTML版本
     */
    public static void changeServerHtmlUsage(WebView webView, JSONObject param, JSCallBack back) {
        try {
            final Activity act = AppManager.getInstance().getTopActivity();
            HtmlVersionUtil.changeHtmlUsage(act, back);
        }catch (Exception e) {
            LogHelper.logException(e, TAG + " Method changeServerHtmlUsage");

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 强制更新数据
     */
    public static void syncAllData(WebView webView, JSONObject param, final JSCallBack callBack) {
        // Unlike the sync handlers below, there is no try/catch here. The two empty strings go to
        // startSyncWithIds as its last arguments, and success and failure map to success and error
        // models.
        SyncManager.startSyncWithIds(AppManager.getInstance().getTopActivity(),
                new ICallBack() {
                    @Override
                    public void success() {
                        if (callBack != null) {
                            callBack.apply(new JSResultUtil()
                                    .createSuccessNormalModel()
                                    .model2JsonObj());
                        }
                    }

                    @Override
                    public void failure() {
                        if (callBack != null) {
                            callBack.apply(new JSResultUtil()
                                    .createErrorNormalModel()
                                    .model2JsonObj());
                        }
                    }
                }, "", "");
    }

    /**
     * 强制更新任务单
     */
    public static void syncTaskData(WebView webView, JSONObject param, final JSCallBack callBack) {
        try {
            // startSyncNoFiles gets the listener followed by null and false. The listener answers
            // the page once the sync reports back.
            SyncManager.startSyncNoFiles(AppManager.getInstance().getTopActivity(),new ICallBack() {
                @Override
                public void success() {
                    if (callBack != null) {
                        callBack.apply(new JSResultUtil()
                                .createSuccessNormalModel()
                                .model2JsonObj());
                    }
                }

                @Override
                public void failure() {
                    if (callBack != null) {
                        callBack.apply(new JSResultUtil()
                                .createSuccessNormalModel()
                                .model2JsonObj());
                    }
                }
            }, null, false);
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
            if (callBack != null) {
                callBack.apply(new JSResultUtil()
                        .createSuccessNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 强制更新提交表单
     */
    public static void syncSubmitFormData(WebView webView, JSONObject param, final JSCallBack callBack) {
        try {
            // startSyncOptional gets the listener followed by null, false and true.
            SyncManager.startSyncOptional(AppManager.getInstance().getTopActivity(),new ICallBack() {
                @Override
                public void success() {
                    if (callBack != null) {
                        callBack.apply(new JSResultUtil()
                                .createSuccessNormalModel()
                                .model2JsonObj());
                    }
                }

                @Override
                public void failure() {
                    if (callBack != null) {
                        callBack.apply(new JSResultUtil()
                                .createSuccessNormalModel()
                                .model2JsonObj());
                    }
                }
            }, null, false, true);
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
            if (callBack != null) {
                callBack.apply(new JSResultUtil()
                        .createSuccessNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 强制更新消息提醒
     */
    public static void syncMsgData(WebView webView, JSONObject param, final JSCallBack callBack) {
        try {
            // MsgManager.refreshAll runs against the top activity with false as its last argument;
            // the listener answers the page.
            MsgManager.getInstance().refreshAll(AppManager.getInstance().getTopActivity(), new ICallBack() {
                @Override
                public void success() {
                    if (callBack != null) {
                        callBack.apply(new JSResultUtil()
                                .createSuccessNormalModel()
                                .model2JsonObj());
                    }
                }

                @Override
                public void failure() {
                    if (callBack != null) {
                        callBack.apply(new JSResultUtil()
                                .createSuccessNormalModel()
                                .model2JsonObj());
                    }
                }
            },false);
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
            if (callBack != null) {
                callBack.apply(new JSResultUtil()
                        .createSuccessNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 强制更新聊天室
     */
    public static void syncChat(WebView webView, JSONObject param, final JSCallBack callBack) {
        // Without a callback the chat sync is not started at all, unlike the task and message
        // syncs above.
        if (callBack != null){
            try{
                ChatSyncManager.getInstance().syncAll(AppManager.getInstance().getTopActivity(), new ICallBack() {
                    @Override
                    public void success() {
                        callBack.apply(new JSResultUtil()
                                .createSuccessNormalModel()
                                .model2JsonObj());
                    }

                    @Override
                    public void failure() {
                        callBack.apply(new JSResultUtil()
                                .createErrorNormalModel()
                                .model2JsonObj());
                    }
                }, false);
            }catch (Exception e){
                LogHelper.logException(e, TAG+" Method syncChatRoom");
                if (callBack != null) {
                    callBack.apply(new JSResultUtil()
                            .createErrorNormalModel()
                            .model2JsonObj());
                }
            }
        }
    }

    /**
     * 强制更新聊天记录
     */
    public static void syncChatRecord(WebView webView, JSONObject param, final JSCallBack callBack) {
        if (callBack != null){
            try{
                // Same shape as syncChat, but for talk records. Failure is answered with an error
                // model.
                ChatSyncManager.getInstance().syncTalkRecords(AppManager.getInstance().getTopActivity(), new ICallBack() {
                    @Override
                    public void success() {
                        callBack.apply(new JSResultUtil()
                                .createSuccessNormalModel()
                                .model2JsonObj());
                    }

                    @Override
                    public void failure() {
                        callBack.apply(new JSResultUtil()
                                .createErrorNormalModel()
                                .model2JsonObj());
                    }
                }, false);
            }catch (Exception e){
                LogHelper.logException(e, TAG+" Method syncChatRecord");
                if (callBack != null) {
                    callBack.apply(new JSResultUtil()
                            .createErrorNormalModel()
                            .model2JsonObj());
                }
            }
        }
    }

    /**
     * 切换自动更新开关
     */
    public static void saveAutoSyncSwitchStatus(WebView webView, JSONObject param, final JSCallBack callBack) {
        try {
            // status must be a boolean or the text true/false; anything else throws and is
            // answered with an error. Success sends no callback.
            boolean status = param.getBoolean("status");
            SyncFlagStore.setAutoSyncFlag(status);
        }catch (Exception e){
            LogHelper.logException(e, TAG);
            if (callBack != null) {
                callBack.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 查询自动更新开关状态
     */
    public static void getAutoSyncSwitchStatus(WebView webView, JSONObject param, final JSCallBack callBack) {
        if (callBack != null) {
            try {
                // Returns the stored auto-sync flag as a boolean result.
                boolean status = SyncFlagStore.isAutoSyncEnabled();
                callBack.apply(new JSResultUtil()
                        .createSuccessNormalModel()
                        .setResult(status)
                        .model2JsonObj());
            } catch (Exception e) {
                LogHelper.logException(e, TAG);
                if (callBack != null) {
                    callBack.apply(new JSResultUtil()
                            .createErrorNormalModel()
                            .model2JsonObj());
                }
            }
        }
    }

    /**
     * 保存离线提交开关
     */
    public static void saveOfflineSubmitSwitchStatus(WebView webView, JSONObject param, final JSCallBack callBack) {
        try {
            // Same rules as saveAutoSyncSwitchStatus, applied to the offline-submit flag.
            boolean status = param.getBoolean("status");
            SyncFlagStore.setOfflineSubmitFlag(status);
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
            if (callBack != null) {
                callBack.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 查询离线提交开关状态
     */
    public static void getOfflineSubmitSwitchStatus(WebView webView, JSONObject param, final JSCallBack callBack) {
        if (callBack != null) {
            try {
                // Returns the stored offline-submit flag as a boolean result.
                boolean status = SyncFlagStore.isOfflineSubmitEnabled();
                callBack.apply(new JSResultUtil()
                        .createSuccessNormalModel()
                        .setResult(status)
                        .model2JsonObj());
            } catch (Exception e) {
                LogHelper.logException(e, TAG);
                if (callBack != null) {
                    callBack.apply(new JSResultUtil()
                            .createErrorNormalModel()
                            .model2JsonObj());
                }
            }
        }
    }

    /**
     * 修复数据
     */
    public static void repairData(WebView webView, JSONObject param, final JSCallBack callBack) {
        try{
            // AppInfo.repairData reports through ICallBack, and its success and failure map to
            // success and error models.
            AppInfo.repairData(new ICallBack() {
                @Override
                public void success() {
                    if (callBack != null) {
                        callBack.apply(new JSResultUtil()
                                .createSuccessNormalModel()
                                .model2JsonObj());
                    }
                }

                @Override
                public void failure() {
                    if (callBack != null) {
                        callBack.apply(new JSResultUtil()
                                .createErrorNormalModel()
                                .model2JsonObj());
                    }
                }
            });
        }catch (Exception e){
            LogHelper.logException(e, TAG +" Method repairData");
            if (callBack != null) {
                callBack.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 保存加密存储的数据
     */
    public static void setAppSafeData(WebView webView, final JSONObject param, final JSCallBack callback) {
        // The cipher table step runs first. The key and value are read and written only inside
        // success, so parameter errors show up only after that step.
        CipherDataStore.getInstance().createCipherTable(new ICallBack() {
            @Override
            public void success() {
                try {
                    String key = param.getString("key");
                    String data = param.getString("value");

                    // From here, insertOrUpdateCipherData owns the callback.
                    CipherDataStore.insertOrUpdateCipherData(key, data, callback);
                }catch (Exception e){
                    LogHelper.logException(e, TAG+" Method getDecodeResponseData");
                    if (callback != null) {
                        callback.apply(new JSResultUtil()
                                .createErrorNormalModel()
                                .model2JsonObj());
                    }
                }
            }

            @Override
            public void failure() {
                LogHelper.logError(TAG, TAG+" Method getDecodeResponseData createCipherDB failure");
                // If the table step fails, the value is not written and the page gets an error
                // model.
                if (callback != null) {
                    callback.apply(new JSResultUtil()
                            .createErrorNormalModel()
                            .model2JsonObj());
                }
            }
        });
    }

    /**
     * 获取加密存储的数据
     */
    public static void getAppSafeData(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // key is mandatory. CipherDataStore.queryAndDecodeCipherData decodes the value and
            // answers the page.
            String cipherKey = param.getString("key");
            CipherDataStore.queryAndDecodeCipherData(cipherKey, back);
        }catch (Exception e){
            LogHelper.logException(e, TAG+" Method getAppSafeData");
            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * API请求数据加密(同步)
     */
    public static void getCipherRequestData(WebView webView, JSONObject param, JSCallBack back) {
        try {
            // data is mandatory. The HttpCipherBean is built and returned on the calling thread,
            // before this method returns.
            String requestData = param.getString("data");
            HttpCipherBean model = HttpCipherFactory.buildCipher(requestData);
            if (back != null) {
                back.apply(new JSResultUtil()
                        .createSuccessNormalModel()
                        .setResult(model)
                        .model2JsonObj());
            }
        }catch (Exception e){
            LogHelper.logException(e, TAG + " Method getCipherRequestData");
            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * API响应数据解密(同步)
     */
    public static void getDecodeResponseData(WebView webView, JSONObject param, JSCallBack back) {
        try {
            String responseData = param.getString("data");
            // Decoding also runs on the calling thread. Any exception from ResponseDecoder becomes
            // an error model.
            String decodeString = ResponseDecoder.decodeResponse(responseData);
                if (back != null) {
                    back.apply(new JSResultUtil()
                            .createSuccessNormalModel()
                            .setResult(decodeString)
                            .model2JsonObj());
                }
        }catch (Exception e){
            LogHelper.logException(e, TAG + " Method getDecodeResponseData");
            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 检测文件是否存在
     */
    public static void checkFilesExist(WebView webView, JSONObject param, final JSCallBack callback) {
        try {
            // files is a JSON array in string form. A null or empty array is answered with success
            // without checking anything.
            final String[] fileArray = GsonUtil.toStringArray(param.getString("files"));
            if (fileArray == null || fileArray.length < 1){
                if (callback != null) {
                    callback.apply(new JSResultUtil()
                            .createSuccessNormalModel()
                            .model2JsonObj());
                }

                return;
            }

            // The existence checks run on an io thread, and the callback is invoked from there.
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) {
                    // 只要其中一个文件不存在即返回false
                    for (String fileUrl : fileArray) {
                        // Each entry is converted with AppInfo.fromFileUrl before the check, and
                        // the loop stops at the first file that is missing.
                        if (!FileUtils.isFileExists(AppInfo.fromFileUrl(fileUrl))){
                            emitter.onNext(false);
                            emitter.onComplete();
                            break;
                        }
                    }

                    emitter.onNext(true);
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io()).subscribe(new Observer<Boolean>() {
                // Kept so that onError and onComplete can end the subscription.
                private Disposable disposable;

                @Override
                public void onSubscribe(Disposable d) {
                    disposable = d;
                }

                @Override
                public void onNext(Boolean result) {
                    // true means every listed file exists. For ["a.png","b.png"] with b.png
                    // absent, the page gets an error model.
                    if (result) {
                        if (callback != null) {
                            callback.apply(new JSResultUtil()
                                    .createSuccessNormalModel()
                                    .model2JsonObj());
                        }
                    } else {
                        if (callback != null) {
                            callback.apply(new JSResultUtil()
                                    .createErrorNormalModel()
                                    .model2JsonObj());
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.apply(new JSResultUtil()
                                .createErrorNormalModel()
                                .model2JsonObj());
                    }

                    disposable.dispose();
                }

                @Override
                public void onComplete() {
                    disposable.dispose();
                }
            });
        } catch (Exception e) {
            // Reached when files is missing or the conversion throws. Nothing is logged.
            if (callback != null) {
                callback.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 销毁登录页面并打开指定的页
     */
    public static void destroyLoginWebView(final WebView webView, JSONObject param, JSCallBack back){
        try {
            // web_url is required and is appended to the unzip path, as in changeServerSync.
            final String webUrl = param.optString("web_url", "");
            if (TextUtils.isEmpty(webUrl)){
                if (back != null) {
                    back.apply(new JSResultUtil()
                            .createErrorNormalModel()
                            .model2JsonObj());
                }

                return;
            }

            final BaseActivity act = (BaseActivity) AppManager.getInstance().getTopActivity();
            Intent i = new Intent(act, ProgressingDataActivity.class);
            i.putExtra("i_url", AppInfo.getUnzipPath(act) + webUrl);
            act.startAnimActivity(i);
            // Unlike changeServerSync, only MainActivity is finished; other activities stay on the
            // stack.
            AppManager.getInstance().finishActivity(MainActivity.class);

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createSuccessNormalModel()
                        .model2JsonObj());
            }
        } catch (Exception e) {
            LogHelper.logException(e, TAG + " Method destroyLoginWebView");

            if (back != null) {
                back.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .model2JsonObj());
            }
        }
    }

    /**
     * 打开原生界面
     */
    public static void openNativeView(final WebView webView, final JSONObject param, final JSCallBack back){
        try {
            // NativeViewRouter owns the callback. An exception is only logged; no error is sent to
            // the page.
            NativeViewRouter.openNativeView((BaseActivity) AppManager.getInstance().getTopActivity(), param, back);
        }catch (Exception e){
            LogHelper.logException(e, TAG);
        }
    }

    /**
     * 进行手机加密
     */
    public static void mobileEncrypt(WebView webView, final JSONObject param, final JSCallBack callback) {
        // The value is read and encrypted inside subscribe on an io thread. A missing value key
        // throws JSONException there, which RxJava routes to onError, so the page gets an error
        // model.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws JSONException {
                String encryptValue = param.getString("value");

                // If encrypt returns null, the RxJava emitter refuses it and signals onError,
                // which sends an error model. An empty string reaches onNext and is also answered
                // with an error.
                String encryptString = DeviceInfo.encrypt(AppManager.getInstance().getTopActivity(), encryptValue);
                emitter.onNext(encryptString);
                emitter.onComplete();
            }}).subscribeOn(Schedulers.io()).subscribe(new Observer<String>(){
                private Disposable disposable;

                @Override
                public void onSubscribe(Disposable d) {
                    disposable = d;
                }

                @Override
                public void onNext(String result) {
                    // Only non-empty encrypted text counts as success.
                    if(callback != null) {
                        if (!TextUtils.isEmpty(result)) {
                            callback.apply(new JSResultUtil()
                                    .createSuccessNormalModel()
                                    .setResult(result)
                                    .model2JsonObj());
                        } else {
                            callback.apply(new JSResultUtil()
                                    .createErrorNormalModel()
                                    .model2JsonObj());
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.apply(new JSResultUtil()
                                .createErrorNormalModel()
                                .model2JsonObj());
                    }
                }

                @Override
                public void onComplete() {
                    // The subscription is disposed only in onComplete; onError does not dispose
                    // it.
                    disposable.dispose();
                }
            });
    }

    /**
     * 进行手机加密（JSObject）
     */
    public static void mobileEncryptObject(WebView webView, final JSONObject param, final JSCallBack callback) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws JSONException {
                // value must be a JSON object here. It is turned into text with toString and
                // passed to DeviceInfo.encryptObject, and a non-object value throws JSONException,
                // which reaches onError.
                String encryptValue = param.getJSONObject("value").toString();

                String encryptString = DeviceInfo.encryptObject(AppManager.getInstance().getTopActivity(), encryptValue);
                emitter.onNext(encryptString);
                emitter.onComplete();
            }}).subscribeOn(Schedulers.io()).subscribe(new Observer<String>(){
            private Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            // Same result mapping as mobileEncrypt: non-empty text is success, anything else is an
            // error.
            @Override
            public void onNext(String result) {
                if(callback != null) {
                    if (!TextUtils.isEmpty(result)) {
                        callback.apply(new JSResultUtil()
                                .createSuccessNormalModel()
                                .setResult(result)
                                .model2JsonObj());
                    } else {
                        callback.apply(new JSResultUtil()
                                .createErrorNormalModel()
                                .model2JsonObj());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.apply(new JSResultUtil()
                            .createErrorNormalModel()
                            .model2JsonObj());
                }
            }

            @Override
            public void onComplete() {
                disposable.dispose();
            }
        });
    }

    /**
     * 设置推送别名
     */
    public static void setPushAlias(final WebView webView, final JSONObject param, final JSCallBack callback) {
        try{
            // optString without a default returns "" for a missing alias, which the isEmpty check
            // rejects.
            final String jpushAlias = param.optString("alias");
            if (!TextUtils.isEmpty(jpushAlias)){
                // The server-side alias removal runs first on an io thread. Only after it
                // completes are the new alias set and the token registered, so the two steps never
                // overlap.
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) {
                        // deleteServerAlias receives the alias the page sent.
                        JPushManager.deleteServerAlias(jpushAlias);
                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                        .subscribe(new Observer<Object>() {
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Object o) { }

                    @Override
                    public void onError(Throwable e) {
                        // A failed server-side removal is logged and answered with an error; the
                        // new alias is then not set.
                        LogHelper.logException(e, TAG);
                        if (callback != null) {
                            callback.apply(new JSResultUtil()
                                    .createErrorNormalModel()
                                    .model2JsonObj());
                        }
                        DisposableUtils.dispose(disposable);
                    }

                    @Override
                    public void onComplete() {
                        // JPushManager.setAlias receives the page's callback, so the success
                        // answer comes from there. TokenRegistrar then registers the token with
                        // the app context.
                        JPushManager.setAlias(App.getContext(), jpushAlias, callback);
                        TokenRegistrar.registerToken(App.getContext());
                        DisposableUtils.dispose(disposable);
                    }
                });
            }else {
                if (callback != null) {
                    callback.apply(new JSResultUtil()
                            .createErrorNormalModel()
                            .model2JsonObj());
                }
            }
        }catch (Exception e){
            LogHelper.logException(e, TAG);
            if (callback != null) {
                callback.apply(new JSResultUtil()
                        .createErrorNormalModel()
                        .setMsg(Constant.JS_PARAM_ERROR)
                        .model2JsonObj());
            }
        }
    }


}
