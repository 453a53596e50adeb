/*
 * Copies the Data column of the first row of a query result into its TaskMasterQuery's result.
 */
package app.chatstore;

import com.brateno.unifiedplatform.interfaces.IDBOperationCallBack;

import app.util.LogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskMasterQueryCallback implements IDBOperationCallBack {

  private final TaskMasterQuery query;

  public TaskMasterQueryCallback(TaskMasterQuery query) {
    this.query = query;
  }

  @Override
  public void success(String jsonString) throws JSONException {
    JSONArray array = new JSONArray(jsonString);
    if (array.length() > 0) {
      LogHelper.logDebug(TaskFormStore.getLogTag(), "queryTaskData by query task master data after insert success");
      // The row is read as text and parsed back into an object. With no rows, or on failure, the
      // result keeps its earlier value.
      this.query.result = new JSONObject(array.getString(0)).getString("Data");
    }
  }

  @Override
  public void failure(String errorString) {
    LogHelper.logDebug(TaskFormStore.getLogTag(), "queryTaskData by query task master data after insert failure");
  }
}
