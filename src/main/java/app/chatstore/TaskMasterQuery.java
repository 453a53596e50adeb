/*
 * Reads back the stored detail Data for a primary id once the insert stage has reported success,
 * as the last map stage of queryTaskData. TaskMasterQueryCallback writes the value into result.
 */
package app.chatstore;

import android.database.DatabaseUtils;

import com.brateno.unifiedplatform.javascript.SqliteJavaScript;

import app.util.LogHelper;

import io.reactivex.functions.Function;

import org.json.JSONObject;

public class TaskMasterQuery implements Function<Boolean, String> {
  public final String primaryId;
  public String result;

  public TaskMasterQuery(String primaryId) {
    this.primaryId = primaryId;
    // Starting at "" means that a skipped, failed or empty read returns "", which queryTaskData's
    // observer reports as an error.
    this.result = "";
  }

  @Override
  public String apply(final Boolean inserted) throws Exception {
    LogHelper.logDebug(TaskFormStore.getLogTag(), "queryTaskData by insert task detail state = " + inserted);
    // A false flag skips the read entirely. Unboxing a null flag would throw.
    if (inserted) {
      String sql = String.format("SELECT Data FROM %s WHERE PrimaryID = %s",
          DbCreateHelper.getTableName(DbCreateHelper.dataTableKey),
          DatabaseUtils.sqlEscapeString(primaryId));
      JSONObject obj = new JSONObject();
      obj.put("sql_str", sql);
      LogHelper.logDebug(TaskFormStore.getLogTag(), "queryTaskData by query task master data after insert");
      SqliteJavaScript.syncExecuteQuery(obj.toString(), new TaskMasterQueryCallback(this));
    }

    return result;
  }
}
