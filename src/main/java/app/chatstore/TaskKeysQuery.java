/*
 * Looks up the Data and Keys columns of a task row by primary id, as the first map stage of
 * queryTaskData. TaskKeysQueryCallback fills the rows field that apply returns.
 */
package app.chatstore;

import android.database.DatabaseUtils;

import com.brateno.unifiedplatform.javascript.SqliteJavaScript;

import app.util.LogHelper;

import io.reactivex.functions.Function;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskKeysQuery implements Function<String, JSONArray> {
  public final String primaryId;
  public JSONArray rows;

  public TaskKeysQuery(String primaryId) {
    this.primaryId = primaryId;
  }

  /**
   * The incoming string is ignored. The result stays null unless the callback has stored a
   * non-empty row set by the time syncExecuteQuery returns.
   */
  @Override
  public JSONArray apply(String s) throws Exception {
    LogHelper.logDebug(TaskFormStore.getLogTag(), "queryTaskData by query task list fo find data and keys");
    // This lookup, like the data-table one, is not scoped by ServerCode or CompanyCode.
    String sql = String.format("SELECT Data, Keys FROM %s WHERE PrimaryID = %s",
        DbCreateHelper.getTableName(DbCreateHelper.taskTableKey),
        DatabaseUtils.sqlEscapeString(primaryId));
    JSONObject obj = new JSONObject();

    obj.put("sql_str", sql);

    SqliteJavaScript.syncExecuteQuery(obj.toString(), new TaskKeysQueryCallback(this));

    return rows;
  }
}
