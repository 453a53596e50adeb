/*
 * Keeps the offline web pages in step with the server in three asynchronous stages.
 * requestHtmlVersionWithDialog asks for the version and bundle path, downloadHtml fetches the zip,
 * and unZipHtmlFile extracts it and records the version. Each stage starts the next one from its
 * success callback, and each failure ends the chain in one OfflineHtmlCallback method. The
 * htmlVersion and showDialog fields carry a request's results across the stages, and the progress
 * dialog is only created, updated or dismissed in runnables posted to mainHandler.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.constant.Constant;
import com.brateno.unifiedplatform.http.HttpUrl;
import com.brateno.unifiedplatform.http.bean.BaseResponseBean;
import com.brateno.unifiedplatform.http.bean.response.ModuleHtmLVersionResponseBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import app.network.HttpManager;
import app.ui.dialog.HorizontalProgressDialog;

/**
 * Fetches the web bundle: asks the server for its version, downloads the zip and unzips it where
 * the pages are loaded from. Every callback arrives on the main thread.
 */
public class OfflineHtmlManager {
    public static final String TAG = OfflineHtmlManager.class.getSimpleName();

    /**
     * One of these methods ends each chain; onUnZipSuccess also reports the case where the saved
     * version already matches and nothing is downloaded.
     */
    public interface OfflineHtmlCallback {
        void onGetHtmlResFailure();

        void onDownLoadHtmlFailure();

        void onUnZipSuccess();

        /**
         * @param zipPath the downloaded zip, which unZipHtmlFile can try again
         */
        void onUnZipFailure(String zipPath);
    }

    public final Context context;
    public final OfflineHtmlCallback callback;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Touched only in mainHandler's runnables; null while no dialog is up or when no activity
     * could host one.
     */
    public HorizontalProgressDialog progressDialog;
    public boolean showDialog;
    /**
     * Set from the version reply and saved only once extraction finishes, so a retry through
     * unZipHtmlFile saves whatever version was fetched last.
     */
    public String htmlVersion;

    public OfflineHtmlManager(Context context, OfflineHtmlCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Shows progress and skips the download when the saved version matches.
     */
    public void checkHtmlUpdate() {
        requestHtmlVersion(true);
    }

    public void requestHtmlVersion(boolean showDialog) {
        requestHtmlVersionWithDialog(showDialog, false);
    }

    /**
     * @param showDialog show the download and unzip progress
     * @param isForce    download even when the server's version is the one already unzipped
     */
    public void requestHtmlVersionWithDialog(boolean showDialog, final boolean isForce) {
        // Kept in a field because showProgress reads it later, so a newer request also decides
        // whether a download already under way shows its next dialog.
        this.showDialog = showDialog;
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("ServerCode", AreaConfig.getAreaCode(context));
        HttpManager.getInstance().post(HttpUrl.GET_HTML, params, new HttpManager.StringCallback() {
            @Override
            public void onSuccess(String response) {
                BaseResponseBean<ModuleHtmLVersionResponseBean> bean = new Gson().fromJson(response,
                        new TypeToken<BaseResponseBean<ModuleHtmLVersionResponseBean>>() {
                        }.getType());
                // A reply that fails to parse, carries a non-zero error_code or has no data is
                // reported as a version failure, not a download failure.
                if (bean == null || !bean.isSuccess() || bean.getData() == null) {
                    LogHelper.logError(TAG, "html version error = " + response);
                    callback.onGetHtmlResFailure();
                    return;
                }
                htmlVersion = bean.getData().getHtmlVersion();
                // Example: the server says "2.1", HtmlVersionUtil has "2.1" saved and isForce is
                // false, so the pages on disk are reused and onUnZipSuccess fires at once; a null
                // version fails this test and leads to a download.
                if (!isForce && htmlVersion != null && htmlVersion.equals(HtmlVersionUtil.getHtmlVer(context))) {
                    callback.onUnZipSuccess();
                    return;
                }
                downloadHtml(NetworkUtils.resolveUrl(bean.getData().getHtmlVerPath()));
            }

            @Override
            public void onFailure(String msg) {
                LogHelper.logError(TAG, "html version failure = " + msg);
                callback.onGetHtmlResFailure();
            }

            @Override
            public void onError(String error) {
                LogHelper.logError(TAG, "html version error = " + error);
                callback.onGetHtmlResFailure();
            }
        });
    }

    public void downloadHtml(String url) {
        showProgress(R.string.tip_downloading_wait);
        // The zip lands in Constant.ZIP_PATH under the name FileUtils.getUniqueFileNameKeepExt
        // builds from the URL, and that path comes back in onSuccess.
        HttpManager.getInstance().downloadFile(url, Constant.ZIP_PATH, FileUtils.getUniqueFileNameKeepExt(url),
                new HttpManager.DownloadCallback() {
                    @Override
                    public void onSuccess(final String path) {
                        // Extraction starts on the main thread, where unZipHtmlFile shows its own
                        // progress dialog.
                        mainHandler.post(() -> unZipHtmlFile(path));
                    }

                    @Override
                    public void onProgress(int progress) {
                        setProgress(progress);
                    }

                    @Override
                    public void onFailure() {
                        mainHandler.post(() -> {
                            dismissProgress();
                            callback.onDownLoadHtmlFailure();
                        });
                    }
                });
    }

    public void unZipHtmlFile(final String zipPath) {
        String targetDir;
        try {
            targetDir = HtmlVersionUtil.buildHtmlPath(context, Constant.UN_ZIP_PATH);
        } catch (Exception e) {
            // no server chosen yet: the pages live at the root, where the start-up looks for them
            targetDir = Constant.UN_ZIP_PATH;
        }
        showProgress(R.string.tip_unziping_wait);
        // ZipTask reports asynchronously, so each UI step here goes through mainHandler, directly
        // or through setProgress.
        ZipTask.extractAsync(zipPath, targetDir, new ZipTask.ZipCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
                setProgress(progress);
            }

            @Override
            public void onFinish() {
                // The version is saved before success is posted, under the same area code the
                // request sent, so the next check finds it; a failed extraction saves nothing, and
                // the next check downloads again.
                HtmlVersionUtil.saveHtmlVer(context, htmlVersion, AreaConfig.getAreaCode(context));
                mainHandler.post(() -> {
                    dismissProgress();
                    callback.onUnZipSuccess();
                });
            }

            @Override
            public void onError() {
                mainHandler.post(() -> {
                    dismissProgress();
                    callback.onUnZipFailure(zipPath);
                });
            }
        });
    }

    /**
     * With showDialog false no dialog is shown at all, and setProgress then finds none to update.
     */
    private void showProgress(final int describeId) {
        if (!showDialog) {
            return;
        }
        // setProgress posts to the same handler, so the dialog built here exists before any
        // progress value queued after it is applied.
        mainHandler.post(() -> {
            dismissProgress();
            Activity activity = AppManager.getInstance().getTopActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            progressDialog = new HorizontalProgressDialog(activity).build()
                    .setDescribe(activity.getString(describeId)).show();
            progressDialog.setProgress(0);
        });
    }

    private void setProgress(final int progress) {
        mainHandler.post(() -> {
            if (progressDialog != null) {
                progressDialog.setProgress(progress);
            }
        });
    }

    /**
     * Not posted itself: each caller already runs inside a mainHandler runnable.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
