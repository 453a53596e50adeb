/*
 * Compares the server's form list with the local form structure rows and acts on the difference.
 * Forms that are new or whose version changed are emitted as one comma-separated id string for a
 * detail fetch. Local rows that are absent from the server list or changed are deleted. The server
 * response comes in through the constructor and the local rows as the query result, while the
 * existingForms map on FormListCallback holds the local rows as they are matched off.
 */
package app.chat.sync;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.interfaces.IDBOperationCallBack;
import com.brateno.unifiedplatform.javascript.SqliteJavaScript;

import app.chatstore.DbCreateHelper;
import app.util.AreaConfig;
import app.util.LogHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class FormListSaveCallback implements IDBOperationCallBack {
    public final FormListCallback callback;
    public final String response;

    public FormListSaveCallback(FormListCallback c, String res) {
        callback = c;
        response = res;

    }

    @Override
    public void failure(String error) {
        // A failed local query ends the stream with an error, and the server list is not used.
        callback.emitter.onError(new Exception("Query Form Struct Table Failure"));

    }

    @Override
    public void success(String strResult) throws Exception {
        SyncManager.FormDetailProgress taskListProgress = SyncManager.ProgressRegistry.getInstance()
                .getStage(2, SyncManager.FormDetailProgress.class);
        if (taskListProgress != null) {
            taskListProgress.reportStep(1);
        }
        JSONObject objResult = new JSONObject(response);
        // A server-side error code ends the stream with an error; nothing is deleted or emitted.
        if (objResult.getInt("error_code") != 0) {
            callback.emitter
                    .onError(new Exception("GET_MODULE_FORM_LIST ERROR CODE = " + objResult.getInt("error_code")));
            return;

        }
        StringBuilder updatedFormIds = new StringBuilder();
        StringBuilder removedFormIds = new StringBuilder();
        JSONArray newList = objResult.getJSONArray("data");
        // strResult is the local query result as a JSON array of rows.
        JSONArray oldForms = new JSONArray(strResult);

        for (int i = 0; i < oldForms.length(); i++) {
            try {
                JSONObject formItem = oldForms.getJSONObject(i);
                callback.getExistingForms().put(formItem.getString("FormId"), formItem);
            } catch (Exception e) {
                LogHelper.logException(e, SyncManager.getTag());  //NOSONAR
            }
        }
        if (callback.getExistingForms().size() > 0) {
            // With an empty server list nothing is matched off, so every local row is deleted
            // below.
            if (newList != null && newList.length() > 0) {
                for (int i = 0; i < newList.length(); i++) {
                    JSONObject o = newList.getJSONObject(i);
                    String key = o.getString("Id");

                    if (!callback.getExistingForms().containsKey(key)) {

                        // add
                        updatedFormIds.append(newList.getJSONObject(i).getString("Id"));
                        updatedFormIds.append(",");

                    } else {
                        JSONObject oldO = callback.getExistingForms().get(key);
                        // The version key is ModuleId, FormKey and Ver joined as text, e.g. 12,
                        // "leave" and "3" give "12leave3"; any difference refetches the form.
                        String oldVer = oldO.getInt("ModuleId") + oldO.getString("FormKey") + oldO.getString("Ver");
                        String newVer = o.getInt("ModuleId") + o.getString("FormKey") + o.getString("Ver");
                        if (!oldVer.equals(newVer)) {
                            // upd
                            updatedFormIds.append(newList.getJSONObject(i).getString("Id"));
                            updatedFormIds.append(",");

                        } else {
                            // Old no change
                            callback.getExistingForms().remove(key);
                        }
                    }
                }
            }
        } else {
            // No local rows, so every server form counts as new.
            for (int i = 0; i < newList.length(); i++) {
                updatedFormIds.append(newList.getJSONObject(i).getString("Id"));
                updatedFormIds.append(",");
            }
        }

        // removedParams lists the ids first, then the area code and company code, matching the
        // placeholder order of the DELETE: ids A and B give ["A","B",area,company] with
        // placeholders "?,?".
        JSONArray removedParams = new JSONArray();
        StringBuilder removedPlaceholders = new StringBuilder();
        if (callback.getExistingForms().size() > 0) {
            for (String key : callback.getExistingForms().keySet()) {
                // del
                removedFormIds.append("\"");
                removedFormIds.append(key);
                removedFormIds.append("\"");
                removedFormIds.append(",");
                removedParams.put(key);
                removedPlaceholders.append("?,");

            }
        }

        if (removedFormIds.length() > 0) {
            removedParams.put(AreaConfig.getAreaCode(App.getContext()));
            removedParams.put(AreaConfig.getCompanyCode(App.getContext()));
            JSONArray removedRows = new JSONArray();
            // A single parameter row, so the DELETE runs once for all ids.
            removedRows.put(removedParams);
            JSONObject delStmt = new JSONObject();
            delStmt.put(
                    "sql_str",
                    String.format(
                            "DELETE FROM %s WHERE FormId IN (%s) AND ServerCode=? AND CompanyCode=?",
                            DbCreateHelper.getTableName(DbCreateHelper.formStructTableKey),
                            removedPlaceholders.substring(0, removedPlaceholders.length() - 1)));
            delStmt.put("sql_value", removedRows.toString());
            LogHelper.logDebug(SyncManager.getTag(),
                    "need delete form struct formids = "
                            + removedFormIds.substring(0, removedFormIds.length() - 1).toString());
            // The outcome is only logged, and the emission below does not depend on it.
            SqliteJavaScript.syncExecuteSql(delStmt.toString(), new IDBOperationCallBack() {// NOSONAR

                @Override
                public void success(String res) {
                    LogHelper.logDebug(SyncManager.getTag(), "delete form struct success");
                }

                @Override
                public void failure(String error) {
                    LogHelper.logDebug(SyncManager.getTag(), "delete form struct failure");

                }
            });

        }
        // An empty string is emitted when nothing changed, so the stream still yields one value;
        // FormDetailFetcher treats it as nothing to fetch.
        if (updatedFormIds.length() > 0) {
            // The trailing comma is removed, so "f1,f2," is emitted as "f1,f2".
            callback.emitter.onNext(updatedFormIds.substring(0, updatedFormIds.length() - 1));
        } else {
            // No need form detail update
            callback.emitter.onNext("");
        }
    }
}
