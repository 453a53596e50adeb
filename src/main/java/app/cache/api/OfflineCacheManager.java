/*
 * Saves API response data into the JavaScript-side cache, first rewriting image URLs in it to
 * local file URLs when a list of images is given. downloadResources checks its input, marks the
 * key as downloading and runs a ResourceDownloadTask on the io scheduler. The task emits a map
 * from SHA-1 name to online and offline URLs. The observer replaces each online URL in the data,
 * stores the result through saveApiRecord and answers the JavaScript callback. The downloading map
 * stops a second batch for the same key from starting until the first completes or fails.
 */
package app.cache.api;

import android.text.TextUtils;

import com.brateno.unifiedplatform.javascript.DeviceJavaScript;
import com.brateno.unifiedplatform.jsbridge.JSCallBack;
import com.brateno.unifiedplatform.jsbridge.JSResultUtil;
import com.google.gson.JsonObject;

import app.util.FileUtils;
import app.util.HtmlDownloadManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口缓存
 */
public class OfflineCacheManager
{
    public static final String TAG = "a";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    public static volatile OfflineCacheManager instance;
    /**
     * Keys of batches currently downloading, with the value equal to the key. It is a concurrent
     * map, added to on the caller's thread and cleared from the io thread.
     */
    public Map<String, String> downloading = new ConcurrentHashMap<>();

    /**
     * Static wrapper the anonymous observer calls to reach saveApiRecord on the given manager.
     */
    public static void saveApiData(OfflineCacheManager manager, String sign, String data, String key) throws JSONException
    {
        manager.saveApiRecord(sign, data, key);
    }

    public static OfflineCacheManager getInstance()
    {
        if (instance == null)
        {
            synchronized (OfflineCacheManager.class)
            {
                if (instance == null)
                {
                    instance = new OfflineCacheManager();
                }
            }
        }
        return instance;
    }

    public final void removeDownloading(String key)
    {
        downloading.remove(key);
    }

    public static void clearDownloading(OfflineCacheManager manager, String key)
    {
        manager.removeDownloading(key);
    }

    public static String getTag()
    {
        return TAG;
    }

    /**
     * True from markDownloading until the batch's onComplete or onError removes the key.
     */
    public final boolean isDownloading(String key)
    {
        return downloading.containsKey(key);
    }

    /**
     * Looks for folder/fileName under the local path HtmlDownloadManager.localPathOf maps it to.
     * ResourceDownloadTask calls it with the image's SHA-1 name.
     */
    public boolean isFileCached(String folder, String fileName)
    {
        String path = folder + File.separator + fileName;
        path = HtmlDownloadManager.localPathOf(path);
        return FileUtils.isFileExists(path);
    }

    public void downloadResources(String data, String[] urls, String sign, String key, String folder, boolean isLanguageChanged, JSCallBack jsCallBack) throws JSONException
    {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(key))
        {
            if (jsCallBack != null) jsCallBack.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
            return;
        }
        if (urls.length > 0)
        {
            if (!isContainedFolder(folder))
            {
                if (jsCallBack != null) jsCallBack.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                return;
            }
            // If a batch is already running for this key, the call returns without ever calling
            // jsCallBack.
            if (isDownloading(key)) return;
            markDownloading(key);
            final String content = data;
            final JSCallBack jsCallBackSuccessNormalModel = jsCallBack;
            // The observer has no observeOn, so its methods run on whichever thread emits: the io
            // thread or the download callback's thread.
            Observable.create(new ResourceDownloadTask(OfflineCacheManager.this, isLanguageChanged, folder, urls))
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<Map<String, Map<String, String>>>()
                    {
                        public Disposable disposable;

                        @Override
                        public void onSubscribe(Disposable d)
                        {
                            this.disposable = d;
                        }

                        @Override
                        public void onNext(Map<String, Map<String, String>> o)
                        {
                            // Replaces every occurrence of each online URL: data "x A y A" with
                            // online "A" and offline "B" becomes "x B y B". Entries lacking either
                            // URL, such as failed downloads, are left out.
                            String afterReplace = content;
                            // 将在线地址全部替换为离线地址
                            for (Object keyObj : o.keySet())
                            {
                                Map<String, String> imgUrls = o.get(keyObj);
                                String keyUrl = imgUrls.get("online");
                                String valueUrl = imgUrls.get("offline");
                                if (!TextUtils.isEmpty(keyUrl) && !TextUtils.isEmpty(valueUrl))
                                {
                                    int findIndex = afterReplace.indexOf(keyUrl);
                                    while (findIndex != -1)
                                    {
                                        afterReplace = afterReplace.substring(0, findIndex) + valueUrl + afterReplace.substring(findIndex + keyUrl.length());
                                        findIndex = afterReplace.indexOf(keyUrl);
                                    }
                                }
                            }
                            // The callback hears success or error here. The downloading key is
                            // cleared afterwards in onComplete.
                            try
                            {
                                saveApiData(OfflineCacheManager.this, sign, afterReplace, key);
                                if (jsCallBackSuccessNormalModel != null)
                                    jsCallBackSuccessNormalModel.apply(new JSResultUtil().createSuccessNormalModel().model2JsonObj());
                            }
                            catch (Exception ex)
                            {
                                if (jsCallBackSuccessNormalModel != null)
                                    jsCallBackSuccessNormalModel.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                            }
                        }

                        @Override
                        public void onError(Throwable throwable)
                        {
                            if (jsCallBackSuccessNormalModel != null)
                                jsCallBackSuccessNormalModel.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                            // Clearing the key lets the same key be downloaded again after a
                            // failure.
                            clearDownloading(OfflineCacheManager.this, key);
                            disposable.dispose();
                        }

                        @Override
                        public void onComplete()
                        {
                            clearDownloading(OfflineCacheManager.this, key);
                            disposable.dispose();
                        }
                    });
        }
        else
        {
            // With no images to fetch, the data is stored unchanged and success is returned at
            // once.
            saveApiRecord(sign, data, key);
            if (jsCallBack != null) jsCallBack.apply(new JSResultUtil().createSuccessNormalModel().model2JsonObj());
        }
    }

    public final void markDownloading(String key)
    {
        downloading.put(key, key);
    }

    /**
     * Rejects a folder that has a ".." segment, splitting on either slash or backslash. "a/../b"
     * gives false, while "a/b..c" and null give true.
     */
    private static boolean isContainedFolder(String folder)
    {
        if (folder == null)
        {
            return true;
        }
        for (String segment : folder.split("[/\\\\]"))
        {
            if ("..".equals(segment))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Stores one record as {"key": key, "value": s}, where s is the JSON text {"sign": sign,
     * "data": data}, kept as a string rather than a nested object, and hands it to
     * DeviceJavaScript.cacheApiData.
     */
    public final void saveApiRecord(String sign, String data, String key) throws JSONException
    {
        JSONObject arg = new JSONObject();
        JsonObject item = new JsonObject();
        item.addProperty("sign", sign);
        item.addProperty("data", data);
        arg.put("key", key);
        arg.put("value", item.toString());
        DeviceJavaScript.cacheApiData(null, arg, null);
    }

}
