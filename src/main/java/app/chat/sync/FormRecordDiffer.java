/*
 * Compares a server task list with the local task rows of the current area and company. It returns
 * the server items that are new or changed, keyed by Id. Local rows whose UpdateTime matches the
 * server's LastUpdateTime are removed from existingRecords. What remains there, rows missing from
 * the server list or changed, is flagged stale and passed to TaskFormStore.updateTaskListForSync.
 * ArchivedTaskSync.deleteFlaggedArchivedTasks then runs, and step 1 is reported on stage 0.
 */
package app.chat.sync;

import android.text.TextUtils;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.javascript.SqliteJavaScript;

import app.chatstore.ArchivedTaskSync;
import app.chatstore.DbCreateHelper;
import app.chatstore.TaskFormStore;
import app.util.AreaConfig;
import app.util.DateUtils;
import app.util.GsonUtil;
import app.util.LogHelper;

import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FormRecordDiffer implements Function<JSONArray, Map<String, JSONObject>> {
    /**
     * Local rows keyed by record id; rows matched as unchanged are removed during apply, so what
     * is left becomes stale.
     */
    public Map<String, CachedRecord> existingRecords = new HashMap<>();
    /**
     * Stale rows as JSON with IsArchive set to 1, keyed by ID.
     */
    public Map<String, JSONObject> staleRecords = new HashMap<>();
    /**
     * Server items to return, keyed by their Id.
     */
    public Map<String, JSONObject> newRecords = new HashMap<>();

    @Override
    public Map<String, JSONObject> apply(JSONArray t) throws Exception {
        JSONObject obj = new JSONObject();
        obj.put(
                "sql_str",
                String.format(
                        "SELECT ID, UpdateTime, PrimaryID FROM %s WHERE ServerCode=\"%s\" AND CompanyCode=\"%s\"",
                        DbCreateHelper.getTableName(DbCreateHelper.taskTableKey),
                        AreaConfig.getAreaCode(App.getContext()),
                        AreaConfig.getCompanyCode(App.getContext())));

        // existingRecords is read right after this call, so it holds whatever QueryResultCallback
        // has put there by the time syncExecuteQuery returns.
        SqliteJavaScript.syncExecuteQuery(obj.toString(), new QueryResultCallback(this));
        // Without local rows there is nothing to compare, and every server item is new.
        if (existingRecords.size() > 0) {
            for (int i = 0; i < t.length(); i++) {
                try {
                    JSONObject jItem = t.getJSONObject(i);
                    String recordId = jItem.getString("Id");
                    if (existingRecords.containsKey(recordId)) {
                        String oldUpdateTime = existingRecords.get(recordId).getUpdateTime();
                        // When the cached UpdateTime is empty the item counts as changed: it goes
                        // into newRecords and its record stays in existingRecords, so it is flagged stale below.
                        if (!TextUtils.isEmpty(oldUpdateTime)) {

                            // Both times are parsed with the pattern yyyy-MM-dd HH:mm:ss and
                            // compared as timestamps. A different value puts the item in
                            // newRecords and keeps the local row for the stale pass.
                            long ts = DateUtils
                                    .dateStringToTimeStamp(jItem.getString("LastUpdateTime"), "yyyy-MM-dd HH:mm:ss");
                            long oldTs = DateUtils.dateStringToTimeStamp(oldUpdateTime, "yyyy-MM-dd HH:mm:ss");
                            if (ts != oldTs) {
                                newRecords.put(recordId, jItem);

                            } else {
                                existingRecords.remove(recordId);
                            }
                        } else {
                            newRecords.put(recordId, jItem);
                        }


                    } else {
                        newRecords.put(recordId, jItem);
                    }
                } catch (Exception e) {
                    LogHelper.logException(e, SyncManager.getTag());  //NOSONAR
                }

            }
        } else {
            // No DB records, surely all new
            for (int i = 0; i < t.length(); i++) {
                // optJSONObject gives null for entries that are not objects; those and empty
                // objects are skipped.
                JSONObject jItem = t.optJSONObject(i);
                if (jItem != null && jItem.keys().hasNext()) {
                    newRecords.put(jItem.getString("Id"), jItem);
                }
            }
        }

        if (existingRecords.size() > 0) {
            for (String key : existingRecords.keySet()) {
                CachedRecord v = existingRecords.get(key);
                String recordId = v.getRecordId();
                // Marks the row with state 1 before it is serialized into staleRecords.
                v.setState(1);
                staleRecords.put(recordId, new JSONObject(GsonUtil.toJson(v)));
            }
        }
        if (staleRecords.size() > 0) {
            // Only stale rows trigger a reload here; purely new items do not.
            SyncManager.setNeedReload(true);
            TaskFormStore.updateTaskListForSync(staleRecords);
        }
        // Runs on every call, whether or not this call flagged any rows.
        ArchivedTaskSync.deleteFlaggedArchivedTasks();

        SyncManager.TaskDataStage taskListProgress = SyncManager.ProgressRegistry.getInstance()
                .getStage(0, SyncManager.TaskDataStage.class);
        if (taskListProgress != null) {
            taskListProgress.reportStep(1);
        }

        return newRecords;
    }

    /**
     * One local task row as held in existingRecords. Gson fills the fields by the selected column
     * names, and the JSON of a stale record is what updateTaskListForSync reads.
     */
    public static class CachedRecord {

        /**
         * apply matches the server items' Id against the existingRecords keys and keys
         * staleRecords by this value.
         */
        public String ID;
        public String UpdateTime;
        public String PrimaryID;
        // Copied into IsDelete by updateTaskListForSync; deleteFlaggedArchivedTasks then drops the row
        public int IsArchive;

        public String getRecordId() {
            return ID;
        }

        public String getUpdateTime() {
            return UpdateTime;
        }

        public void setState(int state) {
            IsArchive = state;
        }
    }
}
