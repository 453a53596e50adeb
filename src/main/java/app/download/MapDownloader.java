/*
 * Starts map downloads at most once per index and returns their results through a callback.
 * downLoad checks its arguments and registers the index in the static downloadMaps registry; a
 * call whose index is already registered is skipped. It then runs a DownloadSubscriber on the IO
 * scheduler and delivers its result on the Android main thread. The index is removed on the first
 * result or on error, so the same index can be downloaded again. filterExistingMaps is the final
 * step that the subscriber and its callbacks share.
 */
package app.download;

import android.text.TextUtils;

import com.brateno.unifiedplatform.interfaces.IGenericsCallBack;

import app.util.LogHelper;
import app.util.DisposableUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MapDownloader {

    public static final String TAG = "a";

    /**
     * Registry of running downloads keyed by index; additions and removals are made while holding
     * the MapDownloader class lock.
     */
    public static Map<String, Map<String, Map<Integer, String>>> downloadMaps = new HashMap<>();

    public static MapDownloader instance;

    public static MapDownloader getInstance() {
        if (instance == null) {
            synchronized (MapDownloader.class) {
                if (instance == null) {
                    instance = new MapDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only when the index was not yet registered; downLoad treats false as a download
     * with that index already running.
     */
    public final boolean addDownLoadMap(String index, Map<String, Map<Integer, String>> lMap) {

        LogHelper.logDebug(TAG, "addDownLoadMap");
        if (downloadMaps != null) {
            synchronized (MapDownloader.class) {
                if (!downloadMaps.containsKey(index)) {
                    LogHelper.logDebug(TAG, "addDownLoadMap success");
                    downloadMaps.put(index, lMap);
                    return true;
                }
            }
        }
        return false;
    }

    public final void removeDownLoadMap(String index) {

        LogHelper.logDebug(TAG, "removeDownLoadMap");

        if (downloadMaps != null && (downloadMaps.size() > 0)) {
            synchronized (MapDownloader.class) {
                if (downloadMaps.containsKey(index)) {
                    LogHelper.logDebug(TAG, "removeDownLoadMap success");
                    downloadMaps.remove(index);
                }
            }
        }
    }

    /**
     * 下载文件
     */
    public void downLoad(final String index, final Map<String, Map<Integer, String>> map, final String savePath, final IGenericsCallBack<Map<String, Map<Integer, String>>> callBack) {

        LogHelper.logDebug(TAG, "downLoad start");

        //参数错误
        if (TextUtils.isEmpty(index)||map == null|| savePath == null){
            LogHelper.logDebug(TAG, "downLoad failure with error params");
            if(callBack != null){
                callBack.failure();
            }
            return ;
        }

        //已有相同下载
        if (!addDownLoadMap(index, map)) {

            LogHelper.logDebug(TAG, "downLoad skip");

            if(callBack!=null){
                callBack.skip();
            }
            return;
        }

        // The subscriber's counters are reset and its downloads start on each subscription, and
        // one subscription is made per downLoad call.
        Observable.create(createSubscribe(map, savePath))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<String, Map<Integer, String>>>() {

                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Map<String, Map<Integer, String>> resultMap) {

                        LogHelper.logDebug(TAG, "downLoad onNext");

                        if(callBack!=null) {
                            callBack.success(resultMap);
                        }

                        // Removing the index after the first result lets a later call with the
                        // same index download again.
                        removeDownLoadMap(index);

                        DisposableUtils.dispose(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {

                        LogHelper.logException(e, TAG);

                        if(callBack != null){
                            callBack.failure();
                        }

                        // Errors also unregister the index, so a failed download does not block a
                        // retry.
                        removeDownLoadMap(index);

                        DisposableUtils.dispose(disposable);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    public final ObservableOnSubscribe<Map<String, Map<Integer, String>>> createSubscribe(final Map<String, Map<Integer, String>> map, final String savePath) {
        return new DownloadSubscriber(this, map, savePath);
    }

    /**
     * Keeps the resultMap entries whose local path (inner key 2) is a key of localPaths. Example:
     * entries a→{1:u1, 2:p1} and b→{1:u2, 2:p2} with localPaths {p1} give {a→{1:u1, 2:p1}}. A null
     * or empty map on either side gives an empty result, and the kept inner maps are the same
     * objects, not copies.
     */
    public final Map<String, Map<Integer, String>> filterExistingMaps(Map<String, Map<Integer, String>> resultMap, Map<String, String> localPaths) {

        Map<String, Map<Integer, String>> lResultMap = new HashMap<>();

        if (resultMap == null || resultMap.size() < 1 || localPaths == null || localPaths.size() < 1) {
            return lResultMap;
        }

        for (String key : resultMap.keySet()) {
            Map<Integer, String> urlLocalPath = resultMap.get(key);
            String localPath = urlLocalPath.get(2);

            if (!TextUtils.isEmpty(localPath) && localPaths.containsKey(localPath)) {
                lResultMap.put(key, urlLocalPath);
            }
        }

        return lResultMap;
    }
}
