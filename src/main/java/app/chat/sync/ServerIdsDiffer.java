/*
 * Compares the server's form list with local submit records and acts on the difference. apply
 * queries local rows in FormState 1, 2 or 3 for the current area and company.
 * LocalSubmitQueryCallback then fills the shared localForms, pullIds and deleteIds. Finally apply
 * deletes the stale ids and returns the ids to pull as one comma-separated string.
 */
package app.chat.sync;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.javascript.SqliteJavaScript;

import app.chat.sync.SyncManager.ProgressRegistry;
import app.chat.sync.SyncManager.ProgressStage;
import app.chat.sync.SyncManager.ReaderSyncStage;
import app.chatstore.DbCreateHelper;
import app.chatstore.SubmitFormFileCleaner;
import app.util.AreaConfig;
import app.util.GsonUtil;
import app.util.LogHelper;

import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class ServerIdsDiffer implements Function<JSONArray, String> {
    /**
     * Local rows keyed by Id. Entries still here after the diff are deletion candidates.
     */
    private Map<String, JSONObject> localForms = new HashMap<>();
    private StringBuilder pullIds = new StringBuilder();
    private StringBuilder deleteIds = new StringBuilder();

    static Map<String, JSONObject> getLocalForms(ServerIdsDiffer differ) {
        return differ.localForms;
    }

    static StringBuilder getPullIds(ServerIdsDiffer differ) {
        return differ.pullIds;
    }

    static StringBuilder getDeleteIds(ServerIdsDiffer differ) {
        return differ.deleteIds;
    }

    @Override
    public String apply(JSONArray serverArray) throws Exception {
        LogHelper.logDebug(SyncManager.getTag(), "syncSubmitFormListFromServer deal with server back ids data = " + GsonUtil.toJson(serverArray));
        JSONObject data = new JSONObject();
        String sql = "SELECT * FROM %s WHERE FormState IN (%s) AND ServerCode=\"%s\" AND CompanyCode=\"%s\"";
        // The area code fills ServerCode and the company code fills CompanyCode, matching how
        // ServerFormDataCallback writes rows.
        String realSql = String.format(sql, DbCreateHelper.getTableName(DbCreateHelper.submitRecordTableKey),
                "1,2,3",
                AreaConfig.getAreaCode(App.getContext()),
                AreaConfig.getCompanyCode(App.getContext()));
        data.put("sql_str", realSql);

        SqliteJavaScript.syncExecuteQuery(data.toString(), new LocalSubmitQueryCallback(this, serverArray));
        // Only what the callback has written by the time syncExecuteQuery returns is acted on. The
        // trailing comma is removed first, so "B,D," becomes "B,D".
        if (deleteIds.length() > 0) {
            LogHelper.logDebug(SyncManager.getTag(), "syncSubmitFormListFromServer do delete data");
            deleteIds = deleteIds.deleteCharAt(deleteIds.length() - 1);
            SubmitFormFileCleaner.archiveAndDeleteSubmitForms(deleteIds.toString());
        }
        if (pullIds.length() > 0) {
            pullIds = pullIds.deleteCharAt(pullIds.length() - 1);
        }

        ProgressStage progress = ProgressRegistry.getInstance().getStage(4, ReaderSyncStage.class);
        if (progress != null) {
            progress.reportStep(2);
        }
        // Returns an empty string when nothing needs pulling, and ServerFormPuller sends no
        // request for it.
        return pullIds.toString();
    }
}
