/*
 * Keeps a persisted list of file ids found in HTML content, resolves them to URLs through
 * GET_FILEURL_BY_FILEID and stores the files under Constant.HTMLDOWNLOADPATH. The pending ids live
 * in shared preferences as JSON under one key; getInstance reloads them into the static
 * fileIdList, and initFileNames copies that list into the working list fileNames. fetchFileUrls
 * sends every pending id in one request and downloadAll fetches each returned file, while
 * fetchFile resolves one id for a caller. removeFromCache drops finished ids from both lists, and
 * saveFileList merges into or replaces the stored list.
 */
package app.htmlcache;

import android.content.Context;
import android.text.TextUtils;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.constant.Constant;
import com.brateno.unifiedplatform.http.HttpUrl;
import com.brateno.unifiedplatform.interfaces.IFileDisposeCallBack;

import app.network.HttpManager;
import app.util.FileUtils;
import app.util.GsonUtil;
import app.util.HtmlDownloadManager;
import app.util.LogHelper;
import app.util.PrefsStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Caches files referenced by HTML content:
 * 1、the pending file ids are kept in shared preferences
 * 2、the real links are fetched from the API getfileurlbyfileid and downloaded into Constant.HTMLDOWNLOADPATH;
 *    an id is removed from the pending list once its file is present
 */
public class HtmlFileCache {

    /**
     * The log tag is HtmlDownloadManager's simple name, shared with the helper classes through
     * getTag.
     */
    public static final String TAG = HtmlDownloadManager.class.getSimpleName();

    public static HtmlFileCache instance;
    /**
     * Snapshot of the stored ids, refreshed only by getInstance.
     */
    public static List<String> fileIdList = null;
    /**
     * Working copy of the ids for the current run, built by initFileNames and pruned by
     * removeFromCache.
     */
    public static List<String> fileNames = null;
    /**
     * Static guard against overlapping fetchFileUrls runs; it is reset on completion, on error and
     * when no usable id remains.
     */
    public static boolean downloading = false;

    public static HtmlFileCache getInstance() {

        if (instance == null) {
            synchronized (HtmlFileCache.class) {
                if (instance == null) {
                    instance = new HtmlFileCache();
                }
            }
        }

        // This runs on every call, not only on creation, so each getInstance picks up ids saved
        // since the previous call.
        fileIdList = GsonUtil.toList(
                (String) PrefsStore.getValue(
                        App.getContext(),
                        "html_download_file_server_file",
                        "[]"),
                String.class
        );

        return instance;
    }

    /**
     * 获取附件Id，获取对应的附件链接
     */

    public void fetchFileUrls() {
        // fileIdList holds whatever the last getInstance call loaded.
        if (fileIdList == null || fileIdList.size() < 1) {
            return;
        }
        if (downloading) {
            return;
        }
        downloading = true;

        Observable.create(
                new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(final ObservableEmitter<String> emitter) {

                        // The working list is rebuilt at the start of each run so that removals
                        // apply to the current ids.
                        initFileNamesOf(HtmlFileCache.this);

                        StringBuilder ids = new StringBuilder();

                        for (String id : (List<String>) getFileIdList()) {
                            if (TextUtils.isEmpty(id)) {
                                // Empty ids are skipped, and removing "" purges them from the
                                // working and stored lists.
                                removeFromCacheOf(HtmlFileCache.this, "");
                                continue;
                            }
                            ids.append(id);
                            ids.append(",");
                        }

                        // Every id was empty: no request is made, and nothing completes the
                        // stream, so downloading has to be reset here.
                        if (ids.length() < 1) {
                            setDownloading(false);
                            return;
                        }

                        // Drops the trailing comma; for example, ids a, empty and b give "a,b,"
                        // and then "a,b".
                        ids = new StringBuilder(
                                ids.substring(0, ids.length() - 1)
                        );

                        Map<String, String> params = new HashMap<>();

                        params.put("ids", ids.toString());

                        HttpManager.getInstance().postSync(HttpUrl.GET_FILEURL_BY_FILEID, params, new HttpManager.StringCallback() {

                            @Override
                            public void onFailure(String failure) {
                                emitter.onError(new Exception(failure));
                            }

                            @Override
                            public void onError(String error) {
                                emitter.onError(new Exception(error));
                            }

                            @Override
                            public void onSuccess(String success) {
                                try {

                                    JSONObject resultJson = new JSONObject(success);
                                    int error_code = resultJson.optInt("error_code", -1);
                                    if (error_code == 0) {

                                        JSONArray array = resultJson.optJSONArray("data");
                                        // With an empty data array the run completes with nothing
                                        // downloaded, and the ids stay pending for the next run.
                                        if (array == null || array.length() < 1) {
                                            emitter.onComplete();
                                            return;
                                        }

                                        // Completion, and with it the reset of downloading, comes
                                        // only after downloadAll has gone through every entry.
                                        downloadAllOf(HtmlFileCache.this, array);
                                        emitter.onComplete();
                                    } else {
                                        // A nonzero or missing error_code wipes the stored pending
                                        // list, because reset=true saves the empty list.
                                        saveFileList(App.getContext(), new ArrayList<String>(), true);
                                        emitter.onError(new Exception("getfileurlbyfileid has error code and code = " + error_code));
                                    }

                                } catch (Exception e) {
                                    emitter.onError(e);
                                }
                            }
                        });

                    }
                }
        ).subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe(
                new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onNext(String s) { }

                    @Override
                    public void onError(Throwable e) {
                        // Clearing the flag lets a later call start a new run after a failed
                        // request.
                        setDownloading(false);
                        LogHelper.logException(e, HtmlFileCache.getTag());
                    }

                    @Override
                    public void onComplete() {
                        setDownloading(false);
                    }
                }
        );
    }


    /**
     * Resolves one id and reports on the main thread: success with the local path, or failure when
     * the id is empty, no record came back, the download left no path or the pipeline threw.
     */
    public void fetchFile(final String fileId, final IFileDisposeCallBack callback) {

        if (TextUtils.isEmpty(fileId)) {
            if (callback != null) {
                callback.failure();
            }
            return;
        }

        if (fileNames == null) {
            // FileDownloadCallback removes the id through removeFromCache, which only prunes an
            // existing working list.
            initFileNames();
        }

        // FileIdFetcher posts the id and emits one JSONObject, and FileUrlMapper turns it into a
        // path on an io thread before delivery on the main thread.
        Observable.create(
                new FileIdFetcher(HtmlFileCache.this, fileId)
        )
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .map(
                new FileUrlMapper(HtmlFileCache.this)
        ).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) { }

            @Override
            public void onNext(String s) {
                // An empty string is the mapper's no-file result.
                if (TextUtils.isEmpty(s)) {
                    if (callback != null) {
                        callback.failure();
                    }
                } else {
                    if (callback != null) {
                        callback.success(s);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Reached, for example, when a record lacks Id, FileUrl or FileName and the
                // mapper's JSONException escapes.
                LogHelper.logException(e, HtmlFileCache.getTag());
                if (callback != null) {
                    callback.failure();
                }
            }

            @Override
            public void onComplete() { }
        });
    }

    public int getPendingCount() {
        // Counts the getInstance snapshot, not the working list.
        return fileIdList != null ? fileIdList.size() : 0;
    }

    public final void downloadAll(JSONArray array) {
        // Each entry has its own try block, so a malformed entry is logged and the remaining
        // entries are still processed.
        for (int i = 0; i < array.length(); i++) {

            try {

                JSONObject item = array.getJSONObject(i);
                final String id = item.getString("Id");
                String fileUrl = item.getString("FileUrl");
                String name = item.getString("FileName");

                // Stored as getUniqueFileName(id + extension), e.g. Id "42" with FileName "a.pdf"
                // gives getUniqueFileName("42.pdf"). A FileName with no dot adds no extension.
                String fileName = FileUtils.getUniqueFileName(
                        id + (name.lastIndexOf(".") >= 0 ? name.substring(name.lastIndexOf(".")) : "")
                );

                // A file that is already downloaded only clears its id from the pending lists.
                if (FileUtils.isFileExists(getFilePath(fileName))) {
                    removeFromCache(id);
                } else {

                    HttpManager.getInstance().downloadFileSync(fileUrl, Constant.HTMLDOWNLOADPATH, fileName, new HttpManager.DownloadCallback() {

                        @Override
                        public void onSuccess(String path) {
                            removeFromCache(id);
                        }

                        @Override
                        public void onProgress(int progress) { }

                        @Override
                        public void onFailure() {
                            // The id is removed on onFailure as well as onSuccess, so a finished
                            // attempt leaves the pending list either way.
                            removeFromCache(id);
                        }
                    });
                }

            } catch (Exception e) {
                LogHelper.logException(e, TAG);
            }
        }
    }

    /**
     * 看本地是否有文件缓存
     */
    public static boolean isFileCached(String uniqueFileName) {
        return FileUtils.isFileExists(getFilePath(uniqueFileName));
    }

    public static String getFilePath(String uniqueFileName) {
        // For example, the name "42.pdf" resolves to HTMLDOWNLOADPATH followed by File.separator
        // and "42.pdf".
        return Constant.HTMLDOWNLOADPATH + File.separator + uniqueFileName;
    }

    public final void initFileNames() {
        // This replaces any earlier working list with a fresh copy, so pruning never touches
        // fileIdList.
        fileNames = new ArrayList<>();
        for (String id : fileIdList) {
            fileNames.add(id);
        }
    }

    /**
     * 从待下载列表中移除该 id，并保存剩余列表
     */
    public final void removeFromCache(String id) {
        // With no working list nothing is removed, not even from preferences.
        if (fileNames == null || fileNames.size() < 1) {
            return;
        }
        // Locks the working list first and the HtmlDownloadManager class second, for the stored
        // list.
        synchronized (fileNames) {
            try {
                if (fileNames != null) {
                    Iterator<String> iterator = fileNames.iterator();
                    while (iterator.hasNext()) {
                        String existId = iterator.next();
                        // Every matching entry is removed, duplicates included; an empty id purges
                        // empty entries.
                        if (existId.equals(id)) {
                            iterator.remove();
                        }
                    }

                    // The id is removed from the stored list as well, so ids saved since the
                    // working list was built are kept.
                    synchronized (HtmlDownloadManager.class) {
                        List<String> stored = GsonUtil.toList(
                                (String) PrefsStore.getValue(
                                        App.getContext(),
                                        "html_download_file_server_file",
                                        "[]"),
                                String.class
                        );
                        if (stored != null) {
                            // List.remove(Object) drops one match per call, so the loop repeats
                            // until no copy of id is left.
                            while (stored.remove(id)) {
                            }
                            saveFileList(App.getContext(), stored, true);
                        }
                    }
                }
            } catch (Exception e) {
                LogHelper.logException(e, TAG);
            }
        }
    }

    public static String getTag() {
        return TAG;
    }

    public static List getFileIdList() {
        return fileIdList;
    }

    /**
     * Merges fileIds into the stored list; the merge path ignores an empty list.
     */
    public static void addToCache(Context context, List<String> fileIds) {
        saveFileList(context, fileIds, false);
    }

    public static boolean setDownloading(boolean is) {
        downloading = is;
        return downloading;
    }

    public static void initFileNamesOf(final HtmlFileCache f) {
        f.initFileNames();
    }

    public static void downloadAllOf(final HtmlFileCache f, JSONArray array) {
        f.downloadAll(array);
    }

    public static void removeFromCacheOf(final HtmlFileCache f, String id) {
        f.removeFromCache(id);
    }

    public static void saveFileList(Context context, List<String> list, boolean reset) {
        // A null list changes nothing, even with reset.
        if (list == null) {
            return;
        }
        // Reset overwrites the stored list with the deduplicated given list, even an empty one,
        // and dedupe also reorders the caller's list in place.
        if (reset) {
            PrefsStore.saveValue(context, "html_download_file_server_file", GsonUtil.toJson(
                    dedupe(list))
            );
            return;
        }
        if (list.size() < 1) {
            return;
        }
        // Shares its lock with removeFromCache's stored-list update, so this read, merge and write
        // is not interleaved with it.
        synchronized (HtmlDownloadManager.class) {
            List<String> existFiles = GsonUtil.toList(
                    (String) PrefsStore.getValue(
                            context,
                            "html_download_file_server_file",
                            "[]"
                    ),
                    String.class
            );
            if (existFiles == null) {
                existFiles = new ArrayList<>();
            }
            // For example, stored ["1","2"] plus ["2","3"] gives ["1","2","2","3"], which dedupes
            // to 1, 2 and 3 in HashSet order.
            existFiles.addAll(list);
            existFiles = dedupe(existFiles);
            if (existFiles == null || existFiles.size() < 1) {
                return;
            }
            PrefsStore.saveValue(context, "html_download_file_server_file", GsonUtil.toJson(
                    existFiles
            ));
        }
    }

    /**
     * Dedupes in place and returns the same list, with elements in HashSet iteration order rather
     * than input order; null yields a new empty list.
     */
    public static List<String> dedupe(List<String> list) {
        if (list == null) {
            return new ArrayList<>();
        }

        Set set = new HashSet(list);

        list.clear();

        list.addAll(set);

        return list;

    }

}
