/*
 * Diffs the server's form list against local submit records and fills ServerIdsDiffer's shared
 * state with ids to pull and ids to delete. Local rows are first indexed by Id. Each server entry
 * then either matches an up-to-date local row, which is dropped from the index, or is queued for
 * pull. Whatever is left in the index is queued for deletion unless it is an unsent local form.
 * Both id lists are built with a trailing comma that ServerIdsDiffer trims.
 */
package app.chat.sync;

import com.brateno.unifiedplatform.constant.Constant;
import com.brateno.unifiedplatform.interfaces.IDBOperationCallBack;

import app.util.LogHelper;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LocalSubmitQueryCallback implements IDBOperationCallBack {
    private final ServerIdsDiffer differ;
    private final JSONArray serverArray;

    LocalSubmitQueryCallback(ServerIdsDiffer inst, JSONArray rawArray) {
        differ = inst;
        serverArray = rawArray;
    }

    @Override
    public void failure(String error) {
        LogHelper.logDebug(SyncManager.getTag(), "syncSubmitFormListFromServer query local submit form failure");
    }

    @Override
    public void success(String result) throws JSONException {
        LogHelper.logDebug(SyncManager.getTag(), "syncSubmitFormListFromServer query local submit form success data = " + result);
        JSONArray localArray = new JSONArray(result);
        // Each row is keyed by its Id. A row that fails to parse is logged and left out, so it can
        // be neither matched nor deleted.
        if (localArray.length() > 0) {
            for (int i = 0; i < localArray.length(); i++) {
                try {
                    JSONObject entry = localArray.getJSONObject(i);
                    ServerIdsDiffer.getLocalForms(differ).put(entry.getString("Id"), entry);
                } catch (Exception ex) {
                    LogHelper.logException(ex, SyncManager.getTag());
                }
            }
        }
        if (ServerIdsDiffer.getLocalForms(differ).size() > 0) {
            for (int i = 0; i < serverArray.length(); i++) {
                try {
                    JSONObject serverEntry = serverArray.getJSONObject(i);
                    String submitId = serverEntry.getString("SubmitId");
                    if (ServerIdsDiffer.getLocalForms(differ).containsKey(submitId)) {
                        JSONObject localEntry = ServerIdsDiffer.getLocalForms(differ).get(submitId);
                        // Equal timestamps mean the local copy is current, so removing it skips
                        // the pull and keeps it out of the deletion pass. A changed entry that is
                        // archived is neither pulled nor removed, so it stays in the index and
                        // reaches the deletion pass.
                        if (serverEntry.getString("LastUpdateTime").equals(localEntry.getString("UpdateTime"))) {
                            ServerIdsDiffer.getLocalForms(differ).remove(submitId);
                        } else if (serverEntry.getInt("IsArchive") != 1) {
                            ServerIdsDiffer.getPullIds(differ).append(submitId);
                            ServerIdsDiffer.getPullIds(differ).append(",");
                        }
                    } else {
                        ServerIdsDiffer.getPullIds(differ).append(submitId);
                        ServerIdsDiffer.getPullIds(differ).append(",");
                    }
                } catch (Exception ex) {
                    LogHelper.logException(ex, SyncManager.getTag());
                }
            }
        } else {
            // With no local rows, every server id is pulled and the deletion pass below has
            // nothing to do.
            for (int i = 0; i < serverArray.length(); i++) {
                try {
                    ServerIdsDiffer.getPullIds(differ).append(serverArray.getJSONObject(i).getString("SubmitId"));
                    ServerIdsDiffer.getPullIds(differ).append(",");
                } catch (Exception ex) {
                    LogHelper.logException(ex, SyncManager.getTag());
                }
            }
        }
        // Example: local rows {A, B} and server entries [A with the same time, C] leave B in the
        // index, giving pull "C," and delete "B,".
        if (ServerIdsDiffer.getLocalForms(differ).size() > 0) {
            Iterator<String> iter = ServerIdsDiffer.getLocalForms(differ).keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                JSONObject localEntry = ServerIdsDiffer.getLocalForms(differ).get(key);
                // Rows in the processing or error state that were not from the server are kept
                // rather than queued for deletion. A row lacking one of these fields throws out of
                // success.
                if ((localEntry.getInt("FormState") == Constant.DB_SUBMIT_FORM_STATE_PROCESSING || localEntry.getInt("FormState") == Constant.DB_SUBMIT_FORM_STATE_ERROR)
                        && localEntry.getInt("IsServer") == Constant.DB_SUBMIT_FORM_IS_SERVER_STATE_NO) {
                    continue;
                }
                ServerIdsDiffer.getDeleteIds(differ).append(key);
                ServerIdsDiffer.getDeleteIds(differ).append(",");
            }
        }
    }
}
