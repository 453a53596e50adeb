/*
 * Uploads a JSON array of locally submitted forms in two steps. For each form it sets currentForm
 * and currentFormId and queries the form's attachment rows. AttachmentMatchCallback reads those
 * fields and sorts the form into pendingForms or failedFormIds. The uploader then posts all
 * pending forms in one request, recording their ids in sentFormIds for SubmitResponseCallback to
 * reconcile, and finally marks every failed id with state 3 through SyncManager.updateFormStates.
 * Progress goes to stage 3: steps 5 and 7 here, and step 6 in SubmitResponseCallback.
 */
package app.chat.sync;

import android.text.TextUtils;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.http.HttpUrl;
import com.brateno.unifiedplatform.javascript.SqliteJavaScript;

import app.chatstore.DbCreateHelper;
import app.network.HttpManager;
import app.util.AppInfo;
import app.util.AreaConfig;
import app.util.GsonUtil;
import app.util.LogHelper;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmitFormUploader implements Function<String, Object> {
    /**
     * Ids of forms that cannot be sent now; filled by AttachmentMatchCallback, the loop below and
     * SubmitResponseCallback.
     */
    public List<String> failedFormIds;
    /**
     * Forms ready to post, with attachment file names already replaced by server info.
     */
    public List<JSONObject> pendingForms;
    /**
     * Send ids of the forms in the last post; SubmitResponseCallback removes confirmed ids from
     * this same list.
     */
    public List<String> sentFormIds;
    /**
     * The form being matched; AttachmentMatchCallback reads this and currentFormId when it runs.
     */
    public JSONObject currentForm;
    public String currentFormId;

    public SubmitFormUploader() {
        this.failedFormIds = new ArrayList<>();
        this.pendingForms = new ArrayList<>();
        this.currentFormId = "";
    }
    @Override
    public Object apply(String t) throws Exception {

        LogHelper.logDebug(SyncManager.getTag(),
                "uploadSubmitFormListToServer in matching submit form with attachment func");

        // Empty input or an empty array sends nothing and marks nothing failed.
        if (TextUtils.isEmpty(t)) {
            return "";
        }

        JSONArray submitFormList = new JSONArray(t);
        if (submitFormList.length() <= 0) {
            return "";
        }
        LogHelper.logDebug(SyncManager.getTag(),
                "uploadSubmitFormListToServer matching submit form with attachment do data = " + t);
        for (int i = 0; i < submitFormList.length(); i++) {
            // Cleared first, so an exception before the Id is read does not blame the previous
            // form.
            currentFormId = "";
            try {
                currentForm = submitFormList.getJSONObject(i);
                // The form's own Id is matched against FormId in the attachment table and is later
                // sent as SendId.
                currentFormId = currentForm.getString("Id");

                JSONObject queryParam = new JSONObject();
                // The id is embedded in a double-quoted SQL literal, so quoteValue doubles its
                // quotes first.
                queryParam.put("sql_str",
                        String.format("SELECT * FROM %s WHERE FormId = \"%s\" AND ServerCode=\"%s\" AND CompanyCode=\"%s\"", DbCreateHelper.getTableName(DbCreateHelper.submitFileTableKey),
                                quoteValue(currentFormId), AreaConfig.getAreaCode(App.getContext()),
                                AreaConfig.getCompanyCode(App.getContext())));
                LogHelper.logDebug(SyncManager.getTag(),
                        "uploadSubmitFormListToServer matching submit form with attachment, form id = " + currentFormId);
                SqliteJavaScript.syncExecuteQuery(queryParam.toString(), new AttachmentMatchCallback(this));

            } catch (Exception e) {// NOSONAR
                // A form whose Id could not be read is neither posted nor recorded as failed.
                if (!TextUtils.isEmpty(currentFormId)) {
                    failedFormIds.add(currentFormId);
                    LogHelper.logError(SyncManager.getTag(),
                            "uploadSubmitFormListToServer matching submit form with attachment add failure form list with exception, form id = "
                                    + currentFormId + " ex = " + e.getMessage());
                }
            }
        }

        SyncManager.FormSyncStage progress = SyncManager.ProgressRegistry.getInstance()
                .getStage(3, SyncManager.FormSyncStage.class);
        if (progress != null) {
            progress.reportStep(5);
        }
        // Step 2, post form data to server
        if (pendingForms.size() > 0) {

            LogHelper.logDebug(SyncManager.getTag(),
                    "uploadSubmitFormListToServer in post submit form data to server func");
            // Each entry maps a form's fields to the server's names: OperationType is sent as
            // ButtonType, the form's Id as SendId, and the device id is added as EquipmentId.
            JSONArray sendData = new JSONArray();

            // Rebuilt for each post, so it holds exactly the send ids of this request.
            sentFormIds = new ArrayList<>();
            for (int i = 0; i < pendingForms.size(); i++) {
                JSONObject curForm = pendingForms.get(i);
                JSONObject jForm = new JSONObject();
                // A pending form missing any of these keys throws out of apply before the post is
                // made.
                jForm.put("FormId", curForm.getString("FormId"));
                jForm.put("Data", curForm.getString("Data"));
                jForm.put("ButtonType", curForm.getString("OperationType"));
                jForm.put("EquipmentId", AppInfo.getDeviceUuid());
                jForm.put("RequestId", curForm.getString("RequestId"));
                jForm.put("SendId", curForm.getString("Id"));
                sentFormIds.add(curForm.getString("Id"));
                sendData.put(jForm);
            }

            Map<String, String> injectFormParams = new HashMap<>();
            // All forms go in one request, as a JSON array string under the single data parameter.
            injectFormParams.put("data", sendData.toString());
            LogHelper.logDebug(SyncManager.getTag(),
                    "uploadSubmitFormListToServer in post submit form data to server data = "
                            + GsonUtil.toJson(injectFormParams));

            HttpManager.getInstance().postSync(HttpUrl.SUBMIT_FORM_USER_DATA,
                    injectFormParams,
                    new SubmitResponseCallback(this, progress));
        }

        // Checked after the post, so it also covers ids SubmitResponseCallback has added by the
        // time postSync returns.
        if (failedFormIds.size() > 0) {
            // Update failed form status
            SyncManager.updateFormStates(failedFormIds, 3, 0);
            if (progress != null) {
                progress.reportStep(7);
            }
        }
        return "";
    }

    /**
     * Doubles each double quote so the value stays inside a double-quoted SQL literal: a"b becomes
     * a""b, and null stays null.
     */
    private static String quoteValue(String value) {
        return value == null ? null : value.replace("\"", "\"\"");
    }
}
