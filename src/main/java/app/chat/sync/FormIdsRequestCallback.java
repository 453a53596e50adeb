/*
 * Handles the reply to the form-id request. On success it reports progress and stores the server's
 * data array on the fetcher. Error and failure replies are only logged, so the fetcher's array is
 * left unchanged and nothing is sent to the emitter.
 */
package app.chat.sync;

import app.chat.sync.SyncManager.ProgressRegistry;
import app.chat.sync.SyncManager.ProgressStage;
import app.chat.sync.SyncManager.ReaderSyncStage;
import app.network.HttpManager;
import app.util.LogHelper;

import io.reactivex.ObservableEmitter;

import org.json.JSONException;
import org.json.JSONObject;

class FormIdsRequestCallback implements HttpManager.StringCallback {
    private final FormIdsFetcher fetcher;
    private final ObservableEmitter emitter;

    FormIdsRequestCallback(FormIdsFetcher inst, ObservableEmitter emitter) {
        fetcher = inst;
        this.emitter = emitter;
    }

    @Override
    public void onError(String error) {
        LogHelper.logDebug(SyncManager.getTag(), "syncSubmitFormListFromServer request server form ids error = " + error);
    }

    @Override
    public void onFailure(String response) {
        LogHelper.logDebug(SyncManager.getTag(), "syncSubmitFormListFromServer request server form ids failure response = " + response);
    }

    @Override
    public void onSuccess(String response) throws JSONException {
        // This is step 1 of the reader sync stage registered under key 4. Steps 2 and 3 are
        // reported later by ServerIdsDiffer and ServerFormDataCallback.
        ProgressStage progress = ProgressRegistry.getInstance().getStage(4, ReaderSyncStage.class);
        if (progress != null) {
            progress.reportStep(1);
        }
        LogHelper.logDebug(SyncManager.getTag(), "syncSubmitFormListFromServer request server form ids success response = " + response);
        JSONObject body = new JSONObject(response);
        // A missing error_code defaults to 1, so only an explicit 0 counts as success. Other codes
        // are dropped without a log line.
        if (body.optInt("error_code", 1) == 0) {
            try {
                // getJSONArray throws when data is absent or is not an array, and that exception
                // becomes an onError on the stream.
                fetcher.formIds = body.getJSONArray("data");
            } catch (Exception ex) {
                emitter.onError(ex);
            }
        }
    }
}
