/*
 * Stores the result of a task's Data and Keys query on its TaskKeysQuery, turning an empty result
 * into null.
 */
package app.chatstore;

import com.brateno.unifiedplatform.interfaces.IDBOperationCallBack;

import app.util.LogHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class TaskKeysQueryCallback implements IDBOperationCallBack {

  private final TaskKeysQuery query;

  public TaskKeysQueryCallback(TaskKeysQuery query) {
    this.query = query;
  }

  @Override
  public void success(String jsonString) throws JSONException {
    LogHelper.logDebug(TaskFormStore.getLogTag(), "queryTaskData by query task list fo find data and keys success");
    this.query.rows = new JSONArray(jsonString);
    // A task with no row therefore yields null rather than an empty array. Inside queryTaskData's
    // map chain, RxJava 2 then ends the stream with an error.
    if (this.query.rows.length() < 1) {
      this.query.rows = null;
    }
  }

  @Override
  public void failure(String errorString) {
    LogHelper.logDebug(TaskFormStore.getLogTag(), "queryTaskData by query task list fo find data and keys failure");
  }
}
