/*
 * Turns a task's Data and Keys strings into a detail record and inserts it into the data table, as
 * the middle map stage of queryTaskData's pipeline. It takes the rows that TaskKeysQuery returns
 * and returns a flag that TaskMasterQuery reads. The flag is set only through
 * TaskDetailInsertCallback.
 */
package app.chatstore;

import com.brateno.unifiedplatform.javascript.SqliteJavaScript;

import app.task.json.TaskDataBuilder;
import app.util.LogHelper;

import io.reactivex.functions.Function;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskDetailInserter implements Function<JSONArray ,Boolean> {

  public final String primaryId;
  /**
   * Only TaskDetailInsertCallback sets this, and only on success. apply returns whatever it holds
   * once syncExecuteSql has returned.
   */
  public boolean inserted;

  public TaskDetailInserter(String primaryId) {
    this.primaryId = primaryId;
    this.inserted = false;
  }

  @Override
  public Boolean apply(final JSONArray rows) throws Exception {
    LogHelper.logDebug(TaskFormStore.getLogTag(), "queryTaskData by insert task detail");
    // A null rows skips the insert and returns false, so TaskMasterQuery then does no read.
    if (rows != null) {
      // Only the first row is read. TaskKeysQueryCallback turns an empty result into null, so a
      // non-null array here has at least one row.
      String data = rows.getJSONObject(0).getString("Data");
      String keys = rows.getJSONObject(0).getString("Keys");
      JSONArray array = new JSONArray();
      // TaskDataBuilder combines the Keys and Data strings and appends them with primaryId to the
      // array that is bound as sql_value.
      TaskDataBuilder.appendTask(array,
          primaryId,
          new JSONObject(TaskDataBuilder.replaceKeyPlaceholders(keys, data)));
      LogHelper.logDebug(TaskFormStore.getLogTag(), "queryTaskData by insert task detail convert data be full success");

      JSONObject obj = new JSONObject();
      String sql = String.format("INSERT INTO %s (PrimaryID, Data, CreateTime, UpdateTime, IsDelete, CompanyCode, ServerCode) " +
                  "VALUES (?,?,?,?,?,?,?)",
          DbCreateHelper.getTableName(DbCreateHelper.dataTableKey));
      obj.put("sql_str", sql);
      obj.put("sql_value", array);

      SqliteJavaScript.syncExecuteSql(obj.toString(), new TaskDetailInsertCallback(this));

    } else {
      LogHelper.logDebug(TaskFormStore.getLogTag(), "queryTaskData no data and keys");
    }

    return inserted;
  }
}
