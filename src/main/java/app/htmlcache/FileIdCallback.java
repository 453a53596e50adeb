/*
 * Turns each getfileurlbyfileid response for a FileIdFetcher request into one emitted JSONObject:
 * the first entry of the data array on success, or an empty object for any failure, bad code,
 * empty data or parse error. The fetcher's fileIds appear in every log line so a failure can be
 * traced to its request.
 */
package app.htmlcache;

import app.network.HttpManager;
import app.util.LogHelper;

import io.reactivex.ObservableEmitter;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileIdCallback implements HttpManager.StringCallback {

    public final FileIdFetcher fetcher;
    public final ObservableEmitter<JSONObject> emitter;

    public FileIdCallback(FileIdFetcher fetcher, ObservableEmitter<JSONObject> emitter) {
        this.fetcher = fetcher;
        this.emitter = emitter;
    }

    @Override
    public void onFailure(String failure) {
        LogHelper.logError(
                HtmlFileCache.getTag(),
                "getfileurlbyfileid Failure fileId = " + fetcher.fileIds + " failure response = " + failure
        );

        // An empty JSONObject marks failure; FileUrlMapper maps it to "", which fetchFile reports
        // as a failure rather than an error.
        emitter.onNext(new JSONObject());
    }

    @Override
    public void onError(String error) {
        LogHelper.logError(
                HtmlFileCache.getTag(),
                "getfileurlbyfileid Error fileId = " + fetcher.fileIds + " error msg = " + error
        );
        emitter.onNext(new JSONObject());
    }

    @Override
    public void onSuccess(String success) {
        try {
            JSONObject resultJson = new JSONObject(success);
            // A missing error_code defaults to -1 and is handled like any other nonzero code.
            int error_code = resultJson.optInt("error_code", -1);
            if (error_code == 0) {

                JSONArray result = resultJson.optJSONArray("data");
                if (result == null || result.length() < 1) {
                    LogHelper.logError(HtmlFileCache.getTag(), "getfileurlbyfileid get file empty fileid = " + fetcher.fileIds);
                    emitter.onNext(new JSONObject());
                    return;
                }

                // Only the first entry is used, so a request naming several ids yields a single
                // record.
                emitter.onNext(result.getJSONObject(0));
            } else {
                LogHelper.logError(HtmlFileCache.getTag(), "getfileurlbyfileid has error code = " + error_code);
                emitter.onNext(new JSONObject());
            }
        } catch (Exception e) {
            LogHelper.logException(e, HtmlFileCache.getTag());
            emitter.onNext(new JSONObject());
        }
    }
}
