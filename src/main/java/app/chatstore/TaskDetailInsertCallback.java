/*
 * Passes the insert result back to a TaskDetailInserter: success sets its inserted flag, and
 * failure leaves it false.
 */
package app.chatstore;

import com.brateno.unifiedplatform.interfaces.IDBOperationCallBack;

public class TaskDetailInsertCallback implements IDBOperationCallBack {

  private final TaskDetailInserter inserter;

  public TaskDetailInsertCallback(TaskDetailInserter inserter) {
    this.inserter = inserter;
  }

  @Override
  public void success(String jsonString) {
    this.inserter.inserted = true;
  }

  @Override
  public void failure(String errorString) {
  }
}
