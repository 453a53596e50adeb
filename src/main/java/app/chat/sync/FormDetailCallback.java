/*
 * Stores the form definitions returned by the form detail request in the local form structure
 * table, one row per returned form, tagged with the current company and area. It reports progress
 * step 3 on the stage FormDetailFetcher passes in and hands the insert to FormDetailSaveCallback.
 * It also sets the fetcher's result to 1, so FormDetailFetcher.apply can tell that a response was
 * processed.
 */
package app.chat.sync;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.javascript.SqliteJavaScript;

import app.chatstore.DbCreateHelper;
import app.network.HttpManager;
import app.util.AreaConfig;
import app.util.LogHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class FormDetailCallback implements HttpManager.StringCallback {
    public final FormDetailFetcher fetcher;
    /**
     * May be null; every report on it is guarded.
     */
    public final SyncManager.FormDetailProgress progress;

    public FormDetailCallback(FormDetailFetcher f, SyncManager.FormDetailProgress p) {
        fetcher = f;
        progress = p;
    }

    @Override
    public void onError(String errorMessage) {
    }

    @Override
    public void onSuccess(String response) throws Exception {
        if (progress != null) {
            progress.reportStep(3);
        }
        JSONObject objResult = new JSONObject(response);
        // A non-zero error code or an empty data array stores nothing and leaves fetcher.result at
        // 0.
        if (objResult.getInt("error_code") != 0) {
            return;

        }
        JSONArray formList = objResult.getJSONArray("data");
        if (formList == null || formList.length() <= 0) {
            return;
        }
        JSONArray jInserted = new JSONArray();
        for (int i = 0; i < formList.length(); i++) {
            try {
                JSONObject obj = formList.getJSONObject(i);
                // Values are positional and must follow the column list of the INSERT below:
                // Titles goes to FormTitle, the company code to CompanyCode and the area code to
                // ServerCode.
                JSONArray data = new JSONArray();
                data.put(obj.getString("Id"));
                data.put(obj.getInt("ModuleId"));
                data.put(obj.getString("FormKey"));
                data.put(obj.getString("Ver"));
                data.put(obj.getString("Titles"));
                data.put(obj.getInt("MustOnline"));
                data.put(obj.getString("FormData"));
                data.put(obj.getString("SendTime"));
                data.put(obj.getInt("FormType"));
                data.put(obj.getString("FormParams"));
                data.put(obj.getString("FormPageKey"));
                data.put(AreaConfig.getCompanyCode(App.getContext()));
                data.put(AreaConfig.getAreaCode(App.getContext()));

                jInserted.put(data);
            } catch (Exception e) {
                LogHelper.logException(e, SyncManager.getTag());  //NOSONAR
            }

        }

        JSONObject saveStmt = new JSONObject();
        // INSERT OR REPLACE lets a row that clashes with an existing key replace it instead of
        // failing the statement.
        saveStmt.put("sql_str", String.format("INSERT OR REPLACE INTO %s (FormId, ModuleId, FormKey, Ver, FormTitle, MustOnline, FormData, SendTime, FormType, FormParams, FormPageKey, CompanyCode, ServerCode) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)", DbCreateHelper.getTableName(DbCreateHelper.formStructTableKey)));
        saveStmt.put("sql_value", jInserted.toString());
        SqliteJavaScript.syncExecuteSql(saveStmt.toString(), new FormDetailSaveCallback(this));
        // Set even when every item was skipped and the insert received no rows.
        fetcher.result = 1;
    }


    @Override
    public void onFailure(String errorMessage) {
    }
}
