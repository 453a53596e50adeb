/*
 * Fetches the latest HTML package version for a module and, when its sign differs from the one
 * recorded locally, downloads and unzips it into the module's folder. When no update is needed or
 * any step fails, it falls back to an existing local copy. loadModule builds one RxJava chain on
 * the io scheduler: the version request feeds a sign check, then download, unzip and mapping
 * record, each a map step that blocks on its work. The steps share instance state: the emitter
 * used to send errors from any stage, the module id, the version bean, and a main-thread handler
 * that shows and updates a progress dialog. The module-to-sign map is kept as one JSON string in
 * preferences under a key prefixed with the area code.
 */
package app.module;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.constant.Constant;
import com.brateno.unifiedplatform.http.HttpUrl;
import com.brateno.unifiedplatform.http.bean.BaseResponseBean;
import com.brateno.unifiedplatform.http.bean.response.ModuleHtmLVersionResponseBean;
import com.brateno.unifiedplatform.interfaces.IDoneCallBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.network.HttpManager;
import app.ui.dialog.HorizontalProgressDialog;
import app.util.AppInfo;
import app.util.AppManager;
import app.util.AreaConfig;
import app.util.FileUtils;
import app.util.GsonUtil;
import app.util.LogHelper;
import app.util.PrefsStore;
import app.util.DisposableUtils;
import app.util.NetworkUtils;
import app.util.ZipTask;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class ModuleHtmlLoader {
    private static final String TAG = "b";

    /**
     * Lazily creates the shared loader, rechecking under the class lock so that concurrent first
     * calls build only one instance.
     */
    public static ModuleHtmlLoader getInstance() {
        if (instance == null) {
            synchronized (ModuleHtmlLoader.class) {
                if (instance == null) {
                    instance = new ModuleHtmlLoader();
                }
            }
        }

        return instance;
    }

    public static ModuleHtmlLoader instance;

    /**
     * Captured in the version source's subscribe; every later step sends its failure through it,
     * so errors from any stage reach the same observer.
     */
    private ObservableEmitter<ModuleHtmLVersionResponseBean> emitter;

    /**
     * Set by loadModule before the chain starts and read by the sign-check, unzip and record steps
     * and by the offline fallback.
     */
    private String moduleId;

    /**
     * Filled from the version response, even when that response reports failure, and read by the
     * record step for the sign to store.
     */
    private ModuleHtmLVersionResponseBean mVersionBean;
    /**
     * Bound to the top activity's main looper by initHandler; dialogs and progress updates go
     * through it. releaseHandler may set it to null.
     */
    private Handler mHandler;
    private HorizontalProgressDialog mDialog;


    /**
     * Extracts the downloaded zip synchronously into the module root, sending progress to the
     * handler as what 1 with the percentage in arg1, and deletes the zip folder when extraction
     * finishes. Failures are reported as an exception whose message is the unzip error code, which
     * fallbackToOffline later parses back into a number. The dialog is dismissed in every case,
     * and true is returned to the record step.
     */
    private Function<String, Boolean> createUnzipFunction() {
        return new Function<String, Boolean>() {

            @Override
            public Boolean apply(String filePath) {
                try {
                    ZipTask.extractSync(filePath,getModuleRootPath(moduleId), new ZipTask.ZipCallback() {
                        @Override
                        public void onStart() {
                            showUnzippingDialog();
                        }

                        @Override
                        public void onProgress(int progress) {
                            Message message = mHandler.obtainMessage();
                            message.what = 1;
                            message.arg1 = progress;
                            mHandler.sendMessage(message);
                        }

                        @Override
                        public void onError() {
                            LogHelper.logError("zipFail ", TAG + " Method unZipHTMLFile");
                            emitter.onError(new Exception(String.valueOf(Constant.ERROR_CODE_NATIVE_TO_HTML_FILE_UNZIP_ERROR)));
                        }

                        @Override
                        public void onFinish() {
                            FileUtils.deleteDirectory(Constant.ZIP_PATH);
                        }
                    });
                } catch (Exception e1) {
                    LogHelper.logException(e1, TAG + " Method unZipHTMLFile");
                    emitter.onError(new Exception(String.valueOf(Constant.ERROR_CODE_NATIVE_TO_HTML_FILE_UNZIP_ERROR)));
                }
                finishLoading();
                return true;
            }
        };
    }

    /**
     * Downloads the package synchronously into the zip folder under a unique name that keeps the
     * file extension, and returns the saved path. lastPath begins as an empty string and changes
     * only in onSuccess, so a failed download returns empty while its error code goes through the
     * emitter.
     */
    private class ZipPathFunction implements Function<ModuleHtmLVersionResponseBean, String> {
        private String lastPath = "";

        @Override
        public String apply(ModuleHtmLVersionResponseBean bean) {

            showDownloadingDialog();
            String htmlPath = NetworkUtils.resolveUrl(bean.getHtmlVerPath());
            HttpManager.getInstance().downloadFileSync(htmlPath, Constant.ZIP_PATH, FileUtils.getUniqueFileNameKeepExt(bean.getHtmlVerPath()), new HttpManager.DownloadCallback() {
                @Override
                public void onProgress(int progress) {
                    Message message = mHandler.obtainMessage();
                    message.what = 1;
                    message.arg1 = progress;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onFailure() {
                    emitter.onError(new Exception(String.valueOf(Constant.ERROR_CODE_NATIVE_TO_HTML_FILE_DOWN_LOAD_ERROR)));
                }

                @Override
                public void onSuccess(String filePath) {
                    lastPath = filePath;
                }
            });

            finishLoading();
            return lastPath;
        }
    }

    /**
     * The dialog is built inside a posted runnable so it is created on the main thread even though
     * the caller is an io thread, and it is attached to whatever activity is on top at that
     * moment.
     */
    private void showDownloadingDialog() {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = AppManager.getInstance().getTopActivity();
                HorizontalProgressDialog dialog = new HorizontalProgressDialog(activity);
                dialog.build();
                dialog.setDescribe(activity.getString(R.string.tip_downloading_wait));
                dialog.show();
                mDialog = dialog;
                mDialog.setProgress(0);
            }
        });
    }

    private void showUnzippingDialog() {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = AppManager.getInstance().getTopActivity();
                HorizontalProgressDialog dialog = new HorizontalProgressDialog(activity);
                dialog.build();
                dialog.setDescribe(activity.getString(R.string.tip_unziping_wait));
                dialog.show();
                mDialog = dialog;
                mDialog.setProgress(0);
            }
        });
    }

    // Returns the sign last recorded for the module, or "" if none.
    private String getCachedPath(String id) {
        Map<String, String> map = loadMappingMap();
        String cacheKey = buildCacheKey(id);
        if (!map.containsKey(cacheKey)) {
            return "";
        }
        return map.get(cacheKey);
    }

    /**
     * Prefixes the module id with the current area code, so a code X and id 42 give the key X_42,
     * and the same module in another area keeps its own sign.
     */
    private String buildCacheKey(String id) {
        return AreaConfig.getAreaCode(App.getContext()) + "_" + id;
    }

    /**
     * Reads the whole mapping as one JSON string, defaulting to an empty string when the
     * preference has never been written.
     */
    private Map<String, String> loadMappingMap() {
        return GsonUtil.toStringMap((String) PrefsStore.getValue(App.getContext(), "sp_module_offline_html_mapping_version", ""));
    }

    /**
     * With no recorded sign, or a sign different from the server's, the bean passes on unchanged
     * to the download step. A matching sign sends an exception with no message through the
     * emitter, so the observer's onError goes to fallbackToOffline and serves the existing folder.
     */
    private Function<ModuleHtmLVersionResponseBean, ModuleHtmLVersionResponseBean> createSignCheckFunction() {
        return new Function<ModuleHtmLVersionResponseBean, ModuleHtmLVersionResponseBean>() {
            @Override
            public ModuleHtmLVersionResponseBean apply(ModuleHtmLVersionResponseBean bean) {

                String sign = getCachedPath(moduleId);
                LogHelper.logDebug(TAG, "isUpdateModuleHtml current sign = " + sign);
                if (!TextUtils.isEmpty(sign)) {
                    // Same sign: skip download and fall back to the local copy
                    if (sign.equals(bean.getSign())) {
                        LogHelper.logDebug(TAG, "isUpdateModuleHtml file same check file exist");
                        emitter.onError(new Exception());
                        return bean;
                    }

                    return bean;
                }

                return bean;
            }
        };
    }

    private void finishLoading() {
        finishLoadingWith(null);
    }

    /**
     * Runs only after unzip returns and stores the server sign for this module, so the next load
     * with an unchanged sign takes the local-copy branch of the sign check.
     */
    private Function<Boolean, Boolean> createRecordMappingFunction() {
        return new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean lastResult) {
                LogHelper.logDebug(TAG,"recordModuleAndFileSignMappingShip id = " + moduleId + " sign = " +mVersionBean.getSign());
                putMapping(moduleId,mVersionBean.getSign());
                return true;
            }
        };
    }

    private Function<ModuleHtmLVersionResponseBean, String> createPathFunction() {
        return new ZipPathFunction();
    }

    /**
     * Posts type 2 and the module group id synchronously on the subscribing io thread. A success
     * response is emitted as the version bean. A server error sends its error code as the
     * exception message, and a transport failure sends the network error code, so the fallback can
     * report either as a number.
     */
    private ObservableOnSubscribe<ModuleHtmLVersionResponseBean> createVersionSource(String moduleId) {
        return new ObservableOnSubscribe<ModuleHtmLVersionResponseBean>() {
            @Override
            public void subscribe(ObservableEmitter<ModuleHtmLVersionResponseBean> emitter) {
                ModuleHtmlLoader.this.emitter = emitter;

                Map<String, String> params = new HashMap();
                params.put("type", "2");
                params.put("modulegroupid", moduleId);
                HttpManager.getInstance().postSync(HttpUrl.GET_MODULE_HTML_VERSION, params, new HttpManager.StringCallback() {
                    @Override
                    public void onSuccess(String bean) {
                        BaseResponseBean<ModuleHtmLVersionResponseBean> imageUploadResponseBaseResponseBean = new Gson().fromJson(bean, new TypeToken<BaseResponseBean<ModuleHtmLVersionResponseBean>>() {
                        }.getType());
                        mVersionBean = imageUploadResponseBaseResponseBean.getData();
                        if (imageUploadResponseBaseResponseBean.isSuccess()) {
                            emitter.onNext(imageUploadResponseBaseResponseBean.getData());
                        } else {
                            LogHelper.logException(new Exception("getModuleHtmlVersionInfo has error_code code = " + imageUploadResponseBaseResponseBean.getError_code()), TAG + "getModuleHtmlVersionInfo onSuccess");
                            emitter.onError(new Exception(String.valueOf(imageUploadResponseBaseResponseBean.getError_code())));
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogHelper.logException(new Exception(msg), TAG + "getModuleHtmlVersionInfo onFailure");
                        emitter.onError(new Exception(String.valueOf(Constant.ERROR_CODE_NATIVE_TO_HTML_NET_ERROR)));
                    }

                    @Override
                    public void onError(String error) {
                        LogHelper.logException(new Exception(error), TAG + "getModuleHtmlVersionInfo onError");
                        emitter.onError(new Exception(String.valueOf(Constant.ERROR_CODE_NATIVE_TO_HTML_NET_ERROR)));

                    }
                });
            }
        };
    }

    /**
     * Completes an emitter from an earlier load that is still live and dismisses any dialog,
     * before the shared fields are reused for the new module.
     */
    private void cancelPrevious() {
        if (emitter != null && !emitter.isDisposed()) {
            emitter.onComplete();
        }
        finishLoading();
    }

    /**
     * Order matters: the module id must be stored before the chain reads it, and initHandler must
     * run before any step posts dialogs or progress. After a success the callback gets the module
     * root path; any error goes to fallbackToOffline instead.
     */
    public void loadModule(String moduleId, ModuleLoadCallback callback) {
        this.moduleId = moduleId;
        cancelPrevious();
        initHandler();
        Observable.create(createVersionSource(moduleId))
                .subscribeOn(Schedulers.io())
                .map(createSignCheckFunction())
                .map(createPathFunction())
                .map(createUnzipFunction())
                .map(createRecordMappingFunction())
                .subscribe(new Observer<Boolean>() {
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        try {
                            callback.onGetPath(getModuleRootPath(ModuleHtmlLoader.this.moduleId));
                        } catch (Exception e) {
                            // An exception thrown by the caller's callback is sent back through
                            // the emitter and the method returns, so the handler and subscription
                            // cleanup below are skipped on that path.
                            emitter.onError(e);
                            return;
                        }
                        releaseHandler();
                        DisposableUtils.dispose(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        fallbackToOffline(callback, e);
                        releaseHandler();
                        DisposableUtils.dispose(disposable);
                    }

                    @Override
                    public void onComplete() {
                        releaseHandler();
                        DisposableUtils.dispose(disposable);
                    }
                });
    }

    /**
     * Only messages with what 1 are handled, and each one turns its arg1 into the dialog's
     * progress value.
     */
    private void initHandler() {
        mHandler = new Handler(AppManager.getInstance().getTopActivity().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    updateProgressValue(msg.arg1);
                }
            }
        };
    }

    /**
     * When a handler exists, the dismissal and the done callback are posted to the main thread, so
     * they run after any dialog or progress runnables already queued. Without a handler, done runs
     * at once on the calling thread.
     */
    private void finishLoadingWith(final IDoneCallBack iDoneCallBack) {
        if (mHandler != null) {
            synchronized (ModuleHtmlLoader.class) {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mDialog != null && mHandler != null) {
                                mDialog.dismiss();
                                mDialog = null;
                                if (iDoneCallBack != null) {
                                    iDoneCallBack.done();
                                }
                            } else if (iDoneCallBack != null) {
                                iDoneCallBack.done();
                            }
                        }
                    });
                } else if (iDoneCallBack != null) {
                    iDoneCallBack.done();
                }
            }
        } else if (iDoneCallBack != null) {
            iDoneCallBack.done();
        }
    }

    /**
     * Acts only while a dialog is showing. Once it is dismissed, the captured handler's pending
     * messages are cleared, and the field is set to null only if no newer handler has replaced it
     * in the meantime.
     */
    private void releaseHandler() {
        if (mHandler != null && mDialog != null) {
            final Handler handler = mHandler;
            finishLoadingWith(new IDoneCallBack() {
                @Override
                public void done() {
                    handler.removeCallbacksAndMessages(null);
                    if (mHandler == handler) {
                        mHandler = null;
                    }
                }
            });
        }
    }

    private void updateProgressValue(int progress) {
        if (mDialog != null) {
            this.mDialog.setProgress(progress);
        }
    }

    /**
     * The module id is appended directly to the unzip path with no separator added here, so any
     * separator must already end the unzip path.
     */
    public static String getModuleRootPath(String moduleId) throws Exception {
        return AppInfo.getUnzipPath(AppManager.getInstance().getTopActivity()) + moduleId;
    }

    private void putMapping(String moduleId, String sign) {
        Map<String, String> map = loadMappingMap();
        map.put(buildCacheKey(moduleId), sign);
        saveMappingMap(map);
    }

    private void removeMapping(String moduleId) {
        Map<String, String> map = loadMappingMap();
        map.remove(buildCacheKey(moduleId));
        saveMappingMap(map);
    }

    private void saveMappingMap(Map<String, String> map) {
        PrefsStore.saveValue(App.getContext(), "sp_module_offline_html_mapping_version", GsonUtil.toJson(map));
    }

    /**
     * A non-empty module folder is served as is, whatever the error. Otherwise the exception
     * message decides the result. An empty message, such as one from the same-sign check, removes
     * the recorded sign and reports the system error code. A numeric message, such as the network
     * error code, is passed back as the error. A non-numeric message, or a failure while resolving
     * the path, reports the system error code.
     */
    private void fallbackToOffline(ModuleHtmlLoader.ModuleLoadCallback callback, Throwable e) {
        try {
            String path = getModuleRootPath(moduleId);
            if (!FileUtils.isDirEmpty(path)) {
                LogHelper.logDebug(TAG, "getOfflineModuleViewRootPath exist");
                callback.onGetPath(path);
                return;
            }
            LogHelper.logDebug(TAG, "getOfflineModuleViewRootPath not exist");
            try {
                LogHelper.logException(e, TAG + " getOfflineModuleViewRootPath");
                String mappingStr = e.getMessage();
                if (TextUtils.isEmpty(mappingStr)) {
                    LogHelper.logError(mappingStr, TAG + " getOfflineModuleViewRootPath Exist Mapping File Not Exist");
                    removeMapping(moduleId);
                    callback.onError(Constant.ERROR_CODE_NATIVE_TO_HTML_APP_SYSTEM_ERROR);
                    return;
                }
                callback.onError(Integer.parseInt(e.getMessage()));
            } catch (NumberFormatException ee) {
                LogHelper.logException(ee, TAG + " getOfflineModuleViewRootPath");
                callback.onError(Constant.ERROR_CODE_NATIVE_TO_HTML_APP_SYSTEM_ERROR);
            }
        } catch (Exception ex) {
            LogHelper.logException(ex, TAG + " getOfflineModuleViewRootPath onError");
            callback.onError(Constant.ERROR_CODE_NATIVE_TO_HTML_APP_SYSTEM_ERROR);
        }
    }

    /**
     * Receives exactly one outcome per load from the observer or the fallback: either the module
     * root path or a numeric error code.
     */
    public interface ModuleLoadCallback {
        void onError(int errorCode);

        void onGetPath(String moduleRootPath);
    }
}
