/*
 * Handles the end of one file download for a DownloadSubscriber. Success and failure both raise
 * its shared finished count, and the download that brings that count to the total emits the result
 * map, filtered by filterExistingMaps to entries whose local paths were recorded.
 */
package app.download;

import app.network.HttpManager;

import io.reactivex.ObservableEmitter;

public class DownloadCallback implements HttpManager.DownloadCallback {
    public final DownloadSubscriber subscriber;
    public final ObservableEmitter emitter;

    public DownloadCallback(DownloadSubscriber subscriber, ObservableEmitter emitter) {
        this.subscriber = subscriber;
        this.emitter = emitter;
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onSuccess(String path) {
        DownloadSubscriber.incrementFinishedCount(subscriber);
        // The path is stored as a key, and filterExistingMaps keeps an entry only if that key
        // equals the local path saved in resultMap, so the reported path must match localParent
        // plus the file name exactly.
        DownloadSubscriber.getLocalPaths(subscriber).put(path, path);

        if (DownloadSubscriber.getFinishedCount(subscriber) == DownloadSubscriber.getTotalCount(subscriber)) {
            emitter.onNext(subscriber.downloader.filterExistingMaps(DownloadSubscriber.getResultMap(subscriber), DownloadSubscriber.getLocalPaths(subscriber)));
        }

    }

    @Override
    public void onFailure() {

        // Failure still counts toward the total, so the result is emitted even when some files
        // fail; those entries are dropped because their paths never enter localPaths.
        DownloadSubscriber.incrementFinishedCount(subscriber);

        if (DownloadSubscriber.getFinishedCount(subscriber) == DownloadSubscriber.getTotalCount(subscriber)) {
            emitter.onNext(subscriber.downloader.filterExistingMaps(DownloadSubscriber.getResultMap(subscriber), DownloadSubscriber.getLocalPaths(subscriber)));
        }
    }
}
