/*
 * Runs when the download observable is subscribed. For each entry of the download map it builds a
 * local file path from Sha1Utils.sha1Utf8 of the entry's URL and records the URL and path in
 * resultMap. An already present file is counted at once; otherwise an HTTP download starts and its
 * DownloadCallback counts it later. finishedCount, totalCount, resultMap and localPaths are shared
 * with those callbacks through the static accessors, and the filtered result is emitted when the
 * finished count reaches the total.
 */
package app.download;

import app.util.FileUtils;
import app.util.HtmlDownloadManager;
import app.util.Sha1Utils;
import app.network.HttpManager;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DownloadSubscriber implements ObservableOnSubscribe<Map<String, Map<Integer, String>>> {

    public final Map downloadMap;
    public final MapDownloader downloader;
    public final String savePath;
    public Map<String, Map<Integer, String>> resultMap;
    public Map<String, String> localPaths;
    public int finishedCount;
    public int totalCount;

    public DownloadSubscriber(MapDownloader downloader, Map map, String savePath) {
        this.downloader = downloader;
        this.downloadMap = map;
        this.savePath = savePath;
        resultMap = new HashMap<>();
        localPaths = new HashMap<>();
    }

    public static int getFinishedCount(DownloadSubscriber subscriber) {
        return subscriber.finishedCount;
    }

    /**
     * This is a post-increment, so it returns the count before the increment; callers read the new
     * value with getFinishedCount.
     */
    public static int incrementFinishedCount(DownloadSubscriber subscriber) {
        return subscriber.finishedCount++;
    }

    public static int getTotalCount(DownloadSubscriber subscriber) {
        return subscriber.totalCount;
    }

    public static Map getResultMap(DownloadSubscriber subscriber) {
        return subscriber.resultMap;
    }

    public static Map getLocalPaths(DownloadSubscriber subscriber) {
        return subscriber.localPaths;
    }

    @Override
    public void subscribe(final ObservableEmitter<Map<String, Map<Integer, String>>> emitter) {

        // The counts reset on each subscription. An empty map has nothing to count, so its
        // result is emitted at once.
        totalCount = downloadMap.size();
        finishedCount = 0;

        if (totalCount == 0) {
            emitter.onNext(downloader.filterExistingMaps(resultMap, localPaths));
        }

        Iterator downloadMapIter = downloadMap.keySet().iterator();

        while (downloadMapIter.hasNext()) {

            final String key = (String) downloadMapIter.next();

            Map oneUrlMap = (Map) downloadMap.get(key);

            // Each inner map must hold the URL under key 1. The entry built below stores the URL
            // under 1 and the local path under 2, which is the layout filterExistingMaps reads.
            final String url = (String) oneUrlMap.get(1);

            // Hashing the URL gives the same file name on every run, so a file downloaded earlier
            // is found by isFileExists and not fetched again.
            final String fileName = Sha1Utils.sha1Utf8(url);
            final String localParent = HtmlDownloadManager.localPathOf(savePath);

            final String localPath = localParent + File.separator + fileName;

            resultMap.put(key, new HashMap<Integer, String>() {
                {
                    put(1, url);
                    put(2, localPath);
                }
            });

            boolean isFileExists = FileUtils.isFileExists(localPath);

            if (!isFileExists) {
                HttpManager.getInstance().downloadFile(url, localParent, fileName, new DownloadCallback(this, emitter));
            } else {

                finishedCount++;
                localPaths.put(localPath, localPath);

                if (finishedCount == totalCount) {
                    emitter.onNext(downloader.filterExistingMaps(resultMap, localPaths));
                }
            }
        }
    }

}
