/*
 * Stores the forms returned by GET_MODULE_FORM_DATA_BY_ID in the local submit-record table. On
 * success it turns each server record into one row of values, deletes existing files for those
 * submit ids, and runs one INSERT OR REPLACE over all rows. SubmitUpdateCallback reports the
 * result of that insert. Error and failure replies are only logged, so steps 3 and 4 are not
 * reported for them.
 */
package app.chat.sync;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.javascript.SqliteJavaScript;

import app.chat.sync.SyncManager.ProgressStage;
import app.chat.sync.SyncManager.ReaderSyncStage;
import app.chatstore.SubmitFormFileCleaner;
import app.network.HttpManager;
import app.util.AreaConfig;
import app.util.LogHelper;
import app.chatstore.DbCreateHelper;

import org.json.JSONArray;
import org.json.JSONObject;

class ServerFormDataCallback implements HttpManager.StringCallback {
    /**
     * Progress stage passed in by ServerFormPuller. SubmitUpdateCallback reads it for step 4, and
     * it may be null.
     */
    final ReaderSyncStage stage;

    ServerFormDataCallback(ServerFormPuller inst, ReaderSyncStage progress) {
        stage = progress;
    }

    @Override
    public void onError(String error) {
        LogHelper.logDebug(SyncManager.getTag(), "syncSubmitFormListFromServer GET_MODULE_FORM_DATA_BY_ID error = " + error);
    }

    @Override
    public void onFailure(String response) {
        LogHelper.logDebug(SyncManager.getTag(), "syncSubmitFormListFromServer GET_MODULE_FORM_DATA_BY_ID failure response = " + response);
    }

    @Override
    public void onSuccess(String response) throws Exception {
        ProgressStage progress = stage;
        if (progress != null) {
            progress.reportStep(3);
        }
        LogHelper.logDebug(SyncManager.getTag(), "syncSubmitFormListFromServer GET_MODULE_FORM_DATA_BY_ID success response = " + response);
        JSONObject body = new JSONObject(response);
        // error_code defaults to 1, so a reply without it is logged as an error code below.
        if (body.optInt("error_code", 1) == 0) {
            JSONArray payload = body.optJSONArray("data");
            StringBuilder idBuilder = new StringBuilder();
            if (payload != null && payload.length() > 0) {
                JSONArray values = new JSONArray();
                for (int i = 0; i < payload.length(); i++) {
                    try {
                        JSONObject record = payload.getJSONObject(i);
                        // Values are put in the exact order of the INSERT column list, 18 in all.
                        // Any new column must be added in both places at the same position.
                        JSONArray row = new JSONArray();
                        row.put(record.getString("SubmitId"));
                        row.put(record.getInt("ModuleId"));
                        row.put(record.getString("FormId"));
                        row.put(record.getString("SendTime"));
                        row.put(record.getString("RequestId"));
                        row.put(record.getString("Titles"));
                        row.put(record.getInt("IsArchive"));
                        row.put(record.getInt("DataType"));
                        row.put(record.getString("Data"));
                        row.put(record.getString("DoActions"));
                        row.put(record.getString("FormParams"));
                        LogHelper.logDebug(SyncManager.getTag(), "syncSubmitFormListFromServer get server form state " + record.getInt("IsFinished"));
                        int finished = record.getInt("IsFinished");
                        // Maps the server's IsFinished to a local FormState: 0 becomes 1, 1
                        // becomes 2 and any other value becomes 3. These are the states
                        // ServerIdsDiffer queries.
                        if (finished == 0) {
                            finished = 1;
                        } else if (finished == 1) {
                            finished = 2;
                        } else {
                            finished = 3;
                        }
                        row.put(finished);
                        // The next values fill OperationType with an empty string, UpdateTime with
                        // the server's LastUpdateTime, IsServer with 1, and then IsLock. The
                        // company code fills CompanyCode and the area code fills ServerCode.
                        row.put("");
                        row.put(record.getString("LastUpdateTime"));
                        row.put(1);
                        row.put(record.getInt("IsLock"));
                        row.put(AreaConfig.getCompanyCode(App.getContext()));
                        row.put(AreaConfig.getAreaCode(App.getContext()));
                        // A record missing any field throws before this point, so its row is not
                        // added and its id is not queued for file cleanup.
                        values.put(row);
                        idBuilder.append(record.getString("SubmitId"));
                        idBuilder.append(",");
                    } catch (Exception ex) {
                        LogHelper.logException(ex, SyncManager.getTag());
                    }
                }
                try {
                    // The trailing comma is trimmed, so "a,b," becomes "a,b". A cleanup error is
                    // logged and does not stop the insert.
                    if (idBuilder.length() > 0) {
                        SubmitFormFileCleaner.deleteSubmitFormFiles(idBuilder.substring(0, idBuilder.length() - 1));
                    }
                } catch (Exception ex) {
                    LogHelper.logException(ex, SyncManager.getTag());
                }
                JSONObject updateSql = new JSONObject();
                // SQLite's INSERT OR REPLACE deletes any row that conflicts on a unique key before
                // inserting the new one.
                updateSql.put("sql_str", String.format("INSERT OR REPLACE INTO %s (Id, ModuleId, FormId, SendTime, RequestId, Titles, IsArchive, DataType, Data, DoActions, FormParams, FormState, OperationType, UpdateTime, IsServer, IsLock, CompanyCode, ServerCode) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", DbCreateHelper.getTableName(DbCreateHelper.submitRecordTableKey)));
                updateSql.put("sql_value", values);
                SqliteJavaScript.syncExecuteSql(updateSql.toString(), new SubmitUpdateCallback(this));
            }
        } else {
            LogHelper.logError(SyncManager.getTag(), "syncSubmitFormListFromServer get form data by id has errorcode code = " + body.optInt("error_code", 1));
        }
    }
}
