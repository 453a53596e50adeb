/*
 * Reports one image download of a ResourceDownloadTask. Every outcome, failure included, bumps the
 * task's shared finishedCount. The outcome that makes it equal totalCount emits the shared URL map
 * and completes the stream.
 */
package app.cache.api;

import app.util.AppInfo;
import app.util.LogHelper;
import app.network.HttpManager;

import io.reactivex.ObservableEmitter;

import java.util.Map;

public class ImageDownloadCallback implements HttpManager.DownloadCallback {
    public final ResourceDownloadTask task;
    public final ObservableEmitter emitter;
    public final Map map;

    public ImageDownloadCallback(ResourceDownloadTask downloadTask, ObservableEmitter e, Map map) {
        this.task = downloadTask;
        this.emitter = e;
        this.map = map;
    }

    @Override
    public void onFailure() {
        ResourceDownloadTask downloadTask = this.task;
        // A failed image still counts so the batch can finish. Its entry keeps only "online", so
        // its URL stays unreplaced.
        if (++downloadTask.finishedCount == downloadTask.totalCount) {
            this.emitter.onNext(this.map);
            this.emitter.onComplete();
        }
    }

    @Override
    public void onSuccess(String str) {
        try {
            // The last segment of the saved path is used as the map key, the SHA-1 name given to
            // downloadFile. An unknown name throws, and the stream errors.
            String[] imgInfo = str.split("/");
            String imgName = imgInfo[imgInfo.length - 1];
            // 添加离线图片信息
            ((Map) this.map.get(imgName)).put("offline", AppInfo.toFileUrl(str));
            this.task.finishedCount++;
            if (this.task.finishedCount == this.task.totalCount) {
                this.emitter.onNext(this.map);
                this.emitter.onComplete();
            }
        } catch (Exception ex) {
            LogHelper.logException(ex, OfflineCacheManager.getTag() + "Method cacheImgInsideStr onDownloadSuccess");
            this.emitter.onError(new Exception("DownLoadSuccess But Add Error"));
        }
    }

    @Override
    public void onProgress(int i) {
    }
}
