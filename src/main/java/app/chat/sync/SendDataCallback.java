/*
 * Handles the reply to one GET_SEND_DATA batch request issued by SendDataFetcher. Every outcome,
 * whether success, failure or error, bumps the fetcher's shared counter and reports the new count
 * to its progress callback. The callback whose count reaches total calls collector.skip(), which
 * merges the collected data and completes the stream. Only a reply with error_code 0 and a
 * non-empty data array hands data to the collector.
 */
package app.chat.sync;

import com.brateno.unifiedplatform.interfaces.IGenericsCallBack;

import app.network.HttpManager;
import app.util.LogHelper;

import org.json.JSONArray;
import org.json.JSONObject;

class SendDataCallback implements HttpManager.StringCallback {
    private final SendDataFetcher fetcher;
    private final String ids;
    private final IGenericsCallBack collector;
    private final int total;

    SendDataCallback(SendDataFetcher inst, String batchIds,
                      IGenericsCallBack collectorCallback, int requestCount) {
        fetcher = inst;
        ids = batchIds;
        collector = collectorCallback;
        total = requestCount;
    }

    @Override
    public void onError(String error) {
        LogHelper.logError(error + " ids = " + ids, SyncManager.getTag());
        int finished = SendDataFetcher.incrementFor(fetcher);
        if (fetcher.progressCallback != null) {
            fetcher.progressCallback.success(finished);
        }
        // Errors still count toward total, so one failed batch cannot stall completion. Example:
        // with three batches, whichever reply arrives third sees finished == 3 and triggers skip,
        // whatever the order.
        if (finished == total && collector != null) {
            collector.skip();
        }
    }

    @Override
    public void onFailure(String response) {
        LogHelper.logError("GET_SEND_DATA failure ids = " + ids, SyncManager.getTag());
        int finished = SendDataFetcher.incrementFor(fetcher);
        if (fetcher.progressCallback != null) {
            fetcher.progressCallback.success(finished);
        }
        if (finished == total && collector != null) {
            collector.skip();
        }
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject body = new JSONObject(response);
            // A missing error_code defaults to -1 and is treated as a failure. The exception is
            // only logged below.
            if (body.optInt("error_code", -1) != 0) {
                throw new Exception("GET_SEND_DATA Has Error Code = " + body.optInt("error_code", -1));
            }
            JSONArray payload = body.optJSONArray("data");
            if (payload != null && payload.length() >= 1) {
                if (collector != null) {
                    collector.success(payload);
                }
            } else {
                throw new Exception("GET_SEND_DATA Empty ids = " + ids);
            }
        } catch (Exception ex) {
            LogHelper.logException(ex, SyncManager.getTag());
        }
        // This runs after the try block whatever happened inside it, so rejected or empty replies
        // are counted too.
        int finished = SendDataFetcher.incrementFor(fetcher);
        if (fetcher.progressCallback != null) {
            fetcher.progressCallback.success(finished);
        }
        if (finished == total && collector != null) {
            collector.skip();
        }
    }
}
