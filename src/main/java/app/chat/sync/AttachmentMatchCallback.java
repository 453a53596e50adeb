/*
 * Decides, for the submit form that SubmitFormUploader is currently processing, whether it can be
 * sent, using the attachment rows a database query returns for that form. It reads
 * uploader.currentForm and currentFormId at the moment it is called. It writes its verdict into
 * the uploader's shared lists: pendingForms for forms ready to post, and failedFormIds for forms
 * with an attachment not yet on the file server.
 */
package app.chat.sync;

import android.text.TextUtils;

import com.brateno.unifiedplatform.interfaces.IDBOperationCallBack;

import app.util.LogHelper;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentMatchCallback implements IDBOperationCallBack {
    public String formJson;
    public final SubmitFormUploader uploader;

    public AttachmentMatchCallback(SubmitFormUploader uploader) {

        this.uploader = uploader;
        this.formJson = "";
    }

    @Override
    public void failure(String errormsg) {
        // A failed attachment query marks the form failed, so it is not posted in this run.
        uploader.failedFormIds.add(uploader.currentFormId);
        LogHelper.logDebug(SyncManager.getTag(),
                "uploadSubmitFormListToServer matching submit form with attachment add failure form list with query attachment error, form id = "
                        + uploader.currentFormId);
    }

    @Override
    public void success(String objResult) throws JSONException {

        // A null result leaves the form in neither list, so it is neither posted nor marked
        // failed.
        if (objResult == null) {
            return;
        }

        formJson = uploader.currentForm.toString();
        LogHelper.logDebug(SyncManager.getTag(),
                "uploadSubmitFormListToServer matching submit form with attachment, attachment = " + objResult);
        JSONArray formAttachments = new JSONArray(objResult);
        if (formAttachments.length() > 0) {
            boolean isAttachmentsUploaded = true;
            for (int j = 0; j < formAttachments.length(); j++) {
                JSONObject jItem = formAttachments.getJSONObject(j);
                // getString throws JSONException when FileServerInfo is absent, which ends success
                // before the form reaches either list.
                String serverInfo = jItem.getString("FileServerInfo");

                if (!TextUtils.isEmpty(serverInfo)) {
                    // attachment uploaded, replace localfile key with server upload info
                    String attachmentRes = serverInfo.replaceAll("\"",
                            "\\\\\\\\\"");
                    // Matches the file name wrapped in escaped quotes, as it appears inside a JSON
                    // string value of the form, and replaces it with its quotes included;
                    // Pattern.quote keeps dots and other characters in the name literal.
                    formJson = formJson.replaceAll("\\\\\"" + Pattern.quote(jItem.getString("FileName")) + "\\\\\"",
                            attachmentRes);
                    continue;
                } else {
                    LogHelper.logDebug(SyncManager.getTag(),
                            "uploadSubmitFormListToServer matching submit form with attachment has not upload file formId = "
                                    + uploader.currentFormId + " attachmentInfo = " + jItem.toString());
                    isAttachmentsUploaded = false;
                    // One attachment not yet uploaded fails the whole form, and the remaining
                    // attachments are not examined.
                    break;
                }
            }

            if (isAttachmentsUploaded) {
                // Parsing formJson again yields the edited form; a JSONException here leaves the
                // form in neither list.
                uploader.pendingForms.add(new JSONObject(formJson));
                LogHelper.logDebug(SyncManager.getTag(),
                        "uploadSubmitFormListToServer matching submit form with attachment add upload form list, form id = "
                                + uploader.currentFormId);
            } else {
                uploader.failedFormIds.add(uploader.currentFormId);
                LogHelper.logDebug(SyncManager.getTag(),
                        "uploadSubmitFormListToServer matching submit form with attachment add failure form list, form id = "
                                + uploader.currentFormId);
            }

        } else {
            LogHelper.logDebug(SyncManager.getTag(),
                    "uploadSubmitFormListToServer matching submit form with attachment add upload form list without file, form id = "
                            + uploader.currentFormId);
            // A form with no attachment rows is queued unchanged.
            uploader.pendingForms.add(uploader.currentForm);
        }
    }
}
