/*
 * Keeps a persisted queue of resource URLs and downloads them into the HTML download folder. The
 * queue is stored in preferences as a JSON string list under html_download_file. getInstance
 * reloads it into downloadList, persistList merges new URLs into it, and startDownload walks
 * downloadList on an RxJava io thread. During a run, remainingFiles is a working copy: each
 * finished URL is removed from it and the copy is written back with forceReplace, so the saved
 * queue shrinks as files finish. startIfAllowed decides whether to start at once or ask the user
 * first when not on Wi-Fi.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.constant.Constant;
import com.brateno.unifiedplatform.http.HttpUrl;
import com.brateno.unifiedplatform.interfaces.ICallBack;
import com.brateno.unifiedplatform.interfaces.IFileDisposeCallBack;

import app.htmlcache.HtmlFileCache;
import app.network.HttpManager;
import app.ui.dialog.AlertTwoButtonDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class HtmlDownloadManager {
    public static final String TAG = "c0";
    public static HtmlDownloadManager instance;
    /**
     * Set before a run starts and cleared in the observer's onComplete or onError, so a second
     * startDownload call during a run returns at once.
     */
    public static boolean downloading;
    public static List<String> downloadList; // 待下载的链接
    /**
     * Copy of downloadList made at the start of a run. Entries are removed here rather than from
     * downloadList, which the run is still iterating, so the loop's own list never changes under
     * it.
     */
    public static List<String> remainingFiles;
    /**
     * Progress counters for the current run; totalCount is the size of downloadList when the run
     * began.
     */
    public static int totalCount, doneCount;
    /**
     * The Wi-Fi prompt currently shown, kept so that a new prompt can dismiss the old one.
     */
    public AlertTwoButtonDialog dialog;

    /**
     * Besides creating the singleton lazily, every call reloads downloadList from preferences. The
     * queue must be loaded here before startDownload or copyRemainingFiles run, since both read
     * downloadList, which starts out null.
     */
    public static HtmlDownloadManager getInstance() {
        if (instance == null) {
            synchronized (HtmlDownloadManager.class) {
                if (instance == null) {
                    instance = new HtmlDownloadManager();
                }
            }
        }
        String json = (String) PrefsStore.getValue(App.getContext(), "html_download_file", "[]");
        downloadList = GsonUtil.toList(json, String.class);
        return instance;
    }

    public static String getDownloadPath() {
        return Constant.HTMLDOWNLOADPATH;
    }

    public static void saveList(Context context, List<String> imgList) {
        persistList(context, imgList, false);
    }

    /**
     * With forceReplace, the saved queue is overwritten with list after deduplicating it in place;
     * without it, list is merged into the saved queue.
     */
    public static void persistList(Context context, List<String> list, boolean forceReplace) {
        if (list == null)
            return;
        if (forceReplace) {
            // removeDuplicates rewrites the list in place; removeFile iterates it under the same lock
            synchronized (list) {
                // An empty list is still written here, which empties the saved queue once every
                // file of a run is done.
                PrefsStore.saveValue(context, "html_download_file", GsonUtil.toJson(HtmlDownloadManager.removeDuplicates(list)));
            }
            return;
        }
        // A merge with nothing to add leaves the saved queue untouched.
        if (list.size() < 1)
            return;
        // The class lock keeps two merges from reading the same saved list and overwriting each
        // other's additions.
        synchronized (HtmlDownloadManager.class) {
            String json = (String) PrefsStore.getValue(context, "html_download_file", "[]");
            List<String> srcList = GsonUtil.toList(json, String.class);
            srcList = srcList == null ? new ArrayList<String>() : srcList;
            srcList.addAll(list);
            // Example: saved [a, b] plus [b, c] gives [a, b, b, c], which deduplication reduces to
            // a, b and c in HashSet order.
            srcList = HtmlDownloadManager.removeDuplicates(srcList);
            if (srcList == null || srcList.size() < 1)
                return;
            PrefsStore.saveValue(context, "html_download_file", GsonUtil.toJson(srcList));
        }
    }

    /**
     * 开始下载
     */
    public final void startDownload() {
        // An empty queue means there is nothing to do; downloadList must already have been loaded
        // by getInstance.
        if (downloading || downloadList.size() == 0) {
            return;
        }
        downloading = true;

        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            // The counters and the working copy are reset for each run, on the io thread, before
            // the first URL is handled.
            totalCount = getDownloadList().size();
            doneCount = 0;
            copyRemainingFiles();
            for (String url : (List<String>) getDownloadList()) {
                String newUrl = url;
                // Relative paths get the server URL in front, while http, ftp and file URLs are
                // used as they are; for example, /a/b.html becomes the server URL followed by
                // /a/b.html.
                if (!url.startsWith("http") && !url.startsWith("ftp")&& !url.startsWith("file")) {
                    newUrl = HttpUrl.getServerUrl(false) + url;
                }
                // The file name is derived from the original url, not newUrl, so an entry always
                // maps to the same local file whatever the server URL is.
                String fileName = FileUtils.getUniqueFileNameKeepExt(url);
                // A file that is already present is dropped from the queue and counted without a
                // new request.
                if (isDownloaded(fileName)) {
                    removeFile(url);
                    doneCount = getDoneCount() + 1;
                    continue;
                }
                // The file is saved under Constant.HTMLDOWNLOADPATH with fileName, the same path
                // isDownloaded checks on later runs.
                HttpManager.getInstance().downloadFileSync(newUrl, Constant.HTMLDOWNLOADPATH, fileName, new HttpManager.DownloadCallback() {

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onFailure() {
                        // A failed URL is also removed from remainingFiles, so it leaves the saved
                        // queue just as a successful one does.
                        removeFile(url);
                        doneCount = getDoneCount() + 1;
                        // Once every URL of the run has been counted, the remaining list is
                        // written back in full.
                        if (getDoneCount() == totalCount) {
                            persistList(App.getContext(), getRemainingFiles(), true);
                        }
                    }

                    @Override
                    public void onSuccess(String localPath) {
                        removeFile(url);
                        doneCount = getDoneCount() + 1;
                        if (getDoneCount() == totalCount) {
                            persistList(App.getContext(), getRemainingFiles(), true);
                        }
                    }
                });
            }
            // Completing the emitter triggers onComplete below, which clears downloading so that a
            // later call can start a new run.
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String path) {
            }

            @Override
            public void onError(Throwable e) {
                // Clearing the flag here as well lets a run that threw be started again.
                downloading = false;
            }

            @Override
            public void onComplete() {
                downloading = false;
            }
        });
    }

    /**
     * 开始下载
     */
    public boolean startIfAllowed(final Context context, final ICallBack callBack, boolean continueNextLocal) {
        // Returns true at once when neither this queue nor HtmlFileCache has pending work.
        if (!((downloadList != null && downloadList.size() >= 1) || HtmlFileCache.getInstance().getPendingCount() >= 1)) {
            return true;
        }
        // Off Wi-Fi and with a callback, the user is asked first and false is returned. On Wi-Fi,
        // or without a callback, downloading starts at once. context must be an Activity, because
        // the prompt is built on its UI thread.
        if (!NetworkUtils.isWifiConnected(context) && null != callBack) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only one prompt is kept; an earlier one is closed before the new one is
                    // shown.
                    if (null != dialog) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    // With continueNextLocal the caller proceeds before the user answers;
                    // otherwise it proceeds once the user presses either button.
                    if (continueNextLocal) {
                        if (null != callBack) {
                            callBack.success();
                        }
                    }
                    AlertTwoButtonDialog newDialog = new AlertTwoButtonDialog(context);
                    newDialog.build();
                    newDialog.setMessage(context.getString(R.string.tip_net_state_not_wifi));
                    newDialog.setPositiveButton(context.getString(R.string.common_confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (null != callBack && !continueNextLocal) {
                                callBack.success();
                            }
                            // Confirm takes the same two steps as the Wi-Fi path: start this queue
                            // and have HtmlFileCache fetch its file URLs.
                            startDownloadFor(HtmlDownloadManager.this);

                            HtmlFileCache.getInstance().fetchFileUrls();
                        }
                    });
                    newDialog.setNegativeButton(context.getString(R.string.common_cancel), new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (null != callBack && !continueNextLocal) {
                                callBack.success();
                            }
                        }
                    });
                    newDialog.show();
                    dialog = newDialog;
                }
            });
            return false;
        }
        startDownload();

        HtmlFileCache.getInstance().fetchFileUrls();

        return true;
    }

    public static boolean isDownloaded(String filename) {
        return FileUtils.isFileExists(localPathOf(filename));
    }

    public static String localPathOf(String filename) {
        return getDownloadPath() + File.separator + filename;
    }


    /**
     * Downloads one URL on request. Unlike a run, only success removes the URL from remainingFiles
     * and rewrites the saved queue; on failure the URL stays queued.
     */
    public void downloadFile(final String url, final IFileDisposeCallBack callback) {
        //首次检查剩余文件
        if (remainingFiles == null) {
            // copyRemainingFiles reads downloadList, so getInstance must already have loaded it.
            copyRemainingFiles();
        }
        String fileUrl = NetworkUtils.resolveUrl(url);
        String fileName = FileUtils.getUniqueFileNameKeepExt(url);
        HttpManager.getInstance().downloadFile(fileUrl, Constant.HTMLDOWNLOADPATH, fileName, new HttpManager.DownloadCallback() {

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFailure() {
                if (null != callback) {
                    callback.failure();
                }
            }

            @Override
            public void onSuccess(String localPath) {
                removeFile(url);
                persistList(App.getContext(), getRemainingFiles(), true);
                if (null != callback) {
                    callback.success(localPath);
                }
            }
        });
    }

    /**
     * Builds a fresh copy each time, which discards whatever the previous copy had removed; the
     * next removeFile persists this new copy.
     */
    public final void copyRemainingFiles() {
        remainingFiles = new ArrayList<>();
        for (String str : downloadList) {
            remainingFiles.add(str);
        }
    }

    public final void removeFile(String str) {
        if (remainingFiles == null || remainingFiles.size() < 1)
            return;
        synchronized (remainingFiles) {
            try {
                if (remainingFiles != null) {
                    // Every entry equal to str is removed, not only the first.
                    Iterator<String> it = remainingFiles.iterator();
                    while (it.hasNext()) {
                        if (it.next().equals(str)) {
                            it.remove();
                        }
                    }
                    // Each removal rewrites the whole saved queue, so a run that stops partway
                    // leaves only the unfinished URLs saved.
                    persistList(App.getContext(), remainingFiles, true);
                }
            } catch (Exception e) {
                LogHelper.logException(e, TAG);
            }
        }
    }

    /**
     * Modifies strList in place and returns it, and the resulting order follows the HashSet rather
     * than the input; null gives a new empty list.
     */
    public static List<String> removeDuplicates(List<String> strList) {
        if (null == strList)
            return new ArrayList<>();
        HashSet<String> urlSet = new HashSet<>(strList);
        strList.clear();
        strList.addAll(urlSet);
        return strList;
    }

    public static int getDoneCount() {
        return doneCount;
    }

    public static int getTotalCount() {
        return totalCount;
    }

    public static List getDownloadList() {
        return downloadList;
    }

    public static List getRemainingFiles() {
        return remainingFiles;
    }

    /**
     * These static wrappers give outside code access to instance members, and each setter returns
     * the value it stored.
     */
    public static AlertTwoButtonDialog setDialog(HtmlDownloadManager manager, AlertTwoButtonDialog dialog) {
        manager.dialog = dialog;
        return manager.dialog;
    }

    public static void startDownloadFor(HtmlDownloadManager manager) {
        manager.startDownload();
    }

    public static void copyRemainingFilesFor(HtmlDownloadManager manager) {
        manager.copyRemainingFiles();
    }

    public static void removeFileFor(HtmlDownloadManager manager, String str) {
        manager.removeFile(str);
    }

    public static AlertTwoButtonDialog getDialog(HtmlDownloadManager manager) {
        return manager.dialog;
    }

    public static int setDoneCount(int value) {
        doneCount = value;
        return doneCount;
    }

    public static int incrementDoneCount() {
        return ++doneCount;
    }

    public static int setTotalCount(int value) {
        totalCount = value;
        return totalCount;
    }

    public static boolean setDownloading(boolean value) {
        downloading = value;
        return downloading;
    }
}
