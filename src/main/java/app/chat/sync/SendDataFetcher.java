/*
 * Fetches send data for a list of id batches in parallel and saves the combined result once every
 * request has answered. subscribe posts one request per list element, each with its own
 * SendDataCallback. Those callbacks share count through increment, and the last one calls the
 * collector's skip, which merges, saves and completes the emitter.
 */
package app.chat.sync;

import com.brateno.unifiedplatform.http.HttpUrl;
import com.brateno.unifiedplatform.interfaces.IGenericsCallBack;

import app.network.HttpManager;
import app.util.JsonArrayUtils;
import app.util.LogHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

class SendDataFetcher implements ObservableOnSubscribe<Object> {
    private final List ids;
    /**
     * Number of batch replies handled so far. It starts at 0 in the constructor and is changed
     * only through increment.
     */
    int count;
    final IGenericsCallBack progressCallback;

    SendDataFetcher(List recordIds, IGenericsCallBack progress) {
        ids = recordIds;
        progressCallback = progress;
        count = 0;
    }

    static int incrementFor(SendDataFetcher fetcher) {
        return fetcher.increment();
    }

    @Override
    public void subscribe(ObservableEmitter<Object> emitter) {
        // No ids means no requests, so the stream completes at once instead of waiting for
        // callbacks that would never come.
        if (ids == null || ids.size() < 1) {
            emitter.onComplete();
            return;
        }
        final int total = ids.size();
        IGenericsCallBack resultCollector = new IGenericsCallBack<JSONArray>() {
            // A synchronized list guards adds that may overlap when several request callbacks
            // deliver data.
            private List<JSONArray> results = Collections.synchronizedList(new ArrayList<JSONArray>());

            @Override
            public void success(JSONArray data) {
                results.add(data);
            }

            @Override
            public void skip() {
                // The emitter is completed even when nothing was collected or saving failed. A
                // save error is only logged.
                if (results.size() > 0) {
                    JSONArray merged = new JSONArray();
                    for (JSONArray item : results) {
                        merged = JsonArrayUtils.appendJsonObjects(item, merged);
                    }
                    try {
                        SyncManager.saveTasksToDb(merged);
                        SyncManager.setNeedReload(true);
                    } catch (Exception ex) {
                        LogHelper.logException(ex, SyncManager.getTag() + " Method getTasksByRequest");
                    }
                }
                emitter.onComplete();
            }

            @Override
            public void failure() {
            }
        };

        for (Object item : ids) {
            Map<String, String> params = new HashMap<>();
            // Each element is sent as one ids parameter and must be a String, otherwise the cast
            // throws.
            params.put("ids", (String) item);
            HttpManager.getInstance().postRequest(
                    HttpUrl.GET_SEND_DATA, params,
                    new SendDataCallback(SendDataFetcher.this, (String) item, resultCollector, total),
                    false);
        }
    }

    /**
     * Synchronized so callbacks finishing together do not lose an increment; returns the new count.
     */
    private synchronized int increment() {
        return ++count;
    }
}
