/*
 * Reconciles the result of the form upload post with the ids SubmitFormUploader sent. Ids the
 * server lists in data are passed to SyncManager.updateFormStates with 1 and 1, and progress step
 * 6 is reported. Sent ids the server does not list are appended to the uploader's failedFormIds.
 * Errors, failures and a non-zero error code are only logged, so form states do not change then.
 */
package app.chat.sync;

import app.network.HttpManager;
import app.util.GsonUtil;
import app.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmitResponseCallback implements HttpManager.StringCallback {


    public final SubmitFormUploader uploader;
    public final SyncManager.FormSyncStage progress;

    public SubmitResponseCallback(SubmitFormUploader uploader, SyncManager.FormSyncStage p) {

        this.uploader = uploader;
        this.progress = p;
    }


    @Override
    public void onError(String errormsg) {
        LogHelper.logDebug(SyncManager.getTag(),
                "uploadSubmitFormListToServer in post submit form data to server error = " + errormsg);
    }

    @Override
    public void onFailure(String errormsg) {
        LogHelper.logDebug(SyncManager.getTag(),
                "uploadSubmitFormListToServer in post submit form data to server failure response = " + errormsg);
    }

    @Override
    public void onSuccess(String objResult) throws Exception {

        LogHelper.logDebug(SyncManager.getTag(),
                "uploadSubmitFormListToServer in post submit form data to server success response = " + objResult);

        JSONObject jTemp = new JSONObject(objResult);

        // A missing error_code counts as 1, which is treated as an error.
        if (jTemp.optInt("error_code", 1) == 0) {

            JSONArray jData = jTemp.optJSONArray("data");

            // This is the uploader's sentFormIds list itself, not a copy, so removing confirmed
            // ids below also changes sentFormIds.
            List<String> failedSubmittedFormIds = uploader.sentFormIds;
            List<String> successSubmittedFormIds = new ArrayList<>();
            // With no data array, or an empty one, every sent id counts as failed.
            if (jData != null && jData.length() > 0) {
                for (int i = 0; i < jData.length(); i++) {
                    // Entries are read as strings and matched against the sent ids: sending a, b,
                    // c with data [a, c] gives success a, c and failed b.
                    String id = jData.getString(i);
                    successSubmittedFormIds.add(id);
                    failedSubmittedFormIds.remove(id);
                }
            }
            // Step 6 is reported only when at least one form was accepted.
            if (successSubmittedFormIds.size() > 0) {
                if (progress != null) {
                    progress.reportStep(6);
                }
                LogHelper.logDebug(SyncManager.getTag(),
                        "uploadSubmitFormListToServer in post submit form data to server success data  = " + GsonUtil.toJson(successSubmittedFormIds));

                SyncManager.updateFormStates(successSubmittedFormIds, 1, 1);
            }
            if (failedSubmittedFormIds.size() > 0) {

                LogHelper.logDebug(SyncManager.getTag(),
                        "uploadSubmitFormListToServer in post submit form data to server failure data  = " + GsonUtil.toJson(failedSubmittedFormIds));

                uploader.failedFormIds.addAll(failedSubmittedFormIds);
            }
        } else {
            LogHelper.logError(SyncManager.getTag(),
                    "submitmoduleformuserdata api has error code = " + jTemp.optInt("error_code", 1));
        }
    }
}
