/*
 * Builds, for a list of image URLs, a map from each URL's SHA-1 to its online URL and, when a
 * local copy exists or gets downloaded, its offline file URL. The map is emitted once every URL
 * has been counted. Cached and invalid URLs are counted at once. Missing ones are counted by
 * ImageDownloadCallback when their download ends, using the shared totalCount and finishedCount.
 */
package app.cache.api;

import android.text.TextUtils;

import app.util.AppInfo;
import app.util.FileUtils;
import app.util.HtmlDownloadManager;
import app.util.NetworkUtils;
import app.util.Sha1Utils;
import app.network.HttpManager;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ResourceDownloadTask implements ObservableOnSubscribe<Map<String, Map<String, String>>> {
    public int totalCount;
    public int finishedCount;
    public final OfflineCacheManager manager;
    public final boolean isLanguageChanged;
    public final String folder;
    public final String[] urls;

    public ResourceDownloadTask(OfflineCacheManager offlineCacheManager, boolean isLanguageChanged, String folder, String[] urls) {
        this.manager = offlineCacheManager;
        this.isLanguageChanged = isLanguageChanged;
        this.folder = folder;
        this.urls = urls;
    }

    @Override
    public void subscribe(final ObservableEmitter<Map<String, Map<String, String>>> e)
    {
        // Without a language change the folder is wiped, so every image is fetched again. After a
        // language change, files already there are reused.
        if (!this.isLanguageChanged)
        {
            FileUtils.deleteDirectory(HtmlDownloadManager.localPathOf(this.folder));
        }
        Map<String, Map<String, String>> map = new HashMap<>();
        // totalCount includes duplicates, and each duplicate is counted once, so the totals match.
        // With zero URLs nothing is ever emitted.
        this.totalCount = this.urls.length;
        this.finishedCount = 0;
        for (int i = 0; i < this.totalCount; i++)
        {
            String img_sha1 = Sha1Utils.sha1Utf8(this.urls[i]);
            // 将图片在线地址放进map
            if (!map.containsKey(img_sha1))
            {
                Map<String, String> temp = new HashMap<>();
                temp.put("online", this.urls[i]);
                map.put(img_sha1, temp);
            }
            // Empty URLs and those without a slash are counted without any download.
            if (TextUtils.isEmpty(this.urls[i]) || !this.urls[i].contains("/"))
            {
                if (++this.finishedCount == this.totalCount)
                {
                    e.onNext(map);
                    e.onComplete();
                }
                continue;
            }
            if (!this.manager.isFileCached(this.folder, img_sha1))
            {
                // 图片不存在，需要先下载，下载成功后记录图片离线地址
                HttpManager.getInstance().downloadFile(NetworkUtils.resolveUrl(this.urls[i]),
                        HtmlDownloadManager.localPathOf(this.folder), img_sha1,
                        new ImageDownloadCallback(this, e, map));
            }
            else
            {
                // 图片已存在，则直接使用
                map.get(img_sha1).put("offline", AppInfo.toFileUrl(HtmlDownloadManager.localPathOf(this.folder + File.separator + img_sha1)));
                if (++this.finishedCount == this.totalCount)
                {
                    e.onNext(map);
                    e.onComplete();
                }
            }
        }
    }
}
