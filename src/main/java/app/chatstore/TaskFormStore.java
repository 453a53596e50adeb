/*
 * Stores and reads task lists, task detail data, form structures and submitted form records in the
 * app's SQLite tables through SqliteJavaScript, and answers JavaScript callers through a
 * JSCallBack. Each public method builds one SQL text and wraps it in a JSON object under sql_str.
 * Where the SQL uses placeholders, the bound rows go under sql_value. The executor's success or
 * failure becomes a success or error result model. Most statements are scoped to the current
 * ServerCode and CompanyCode, where ServerCode takes AreaConfig's area code. In methods that take
 * a callback, an exception while building the statement is reported as an error. queryTaskData
 * alone chains several RxJava stages, so it can build missing task detail before it answers.
 */
package app.chatstore;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.interfaces.IDBOperationCallBack;
import com.brateno.unifiedplatform.javascript.SqliteJavaScript;
import com.brateno.unifiedplatform.jsbridge.JSCallBack;
import com.brateno.unifiedplatform.jsbridge.JSResultUtil;

import app.util.AppInfo;
import app.util.AreaConfig;
import app.util.DateUtils;
import app.util.LogHelper;
import app.util.PrefsStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no mutable state and every method is static. The only call between public methods is
 * insertOfflineTaskModifyData, which calls updateTaskModifyDataIsSubmit.
 */
public class TaskFormStore {
  /**
   * Log lines from this class and from the queryTaskData stage classes all use DbCreateHelper's
   * simple class name as their tag.
   */
  public static final String logTag = DbCreateHelper.class.getSimpleName();
  public static String getLogTag() {
    return logTag;
  }

  /**
   * Rebuilds a comma list of ids as plain integers, so only digits and an optional minus sign
   * reach an IN clause. Each item is trimmed and parsed, e.g. " 3, 12" becomes "3,12". An empty
   * item, as from "" or "3,,4", or any non-number throws NumberFormatException, and the calling
   * method's catch reports that as an error. split drops trailing empty items, so "3,4," gives
   * "3,4".
   */
  private static String numericIdList(String ids) {
    StringBuilder builder = new StringBuilder();
    for (String item : ids.split(",")) {
      if (builder.length() > 0) {
        builder.append(",");
      }
      // parseLong does not trim, hence the trim. A value outside the long range also throws.
      builder.append(Long.parseLong(item.trim()));
    }
    return builder.toString();
  }

  /**
   * Rebuilds a comma list as SQL string literals. Each trimmed item is single-quoted by
   * sqlEscapeString, with inner quotes doubled, so "a, b" becomes 'a','b'. Unlike numericIdList it
   * accepts any text, and an empty item becomes ''.
   */
  private static String quotedIdList(String ids) {
    StringBuilder builder = new StringBuilder();
    for (String item : ids.split(",")) {
      if (builder.length() > 0) {
        builder.append(",");
      }
      // sqlEscapeString adds the surrounding quotes itself, so the SQL template must not quote
      // this value again.
      builder.append(DatabaseUtils.sqlEscapeString(item.trim()));
    }
    return builder.toString();
  }

  /**
   * Limits the sort keyword before it is formatted into ORDER BY. Only "desc" in any letter case,
   * with surrounding spaces ignored, yields DESC. Null or any other text yields ASC.
   */
  private static String sortDirection(String order) {
    return order != null && "DESC".equalsIgnoreCase(order.trim()) ? "DESC" : "ASC";
  }

  /**
   * 根据PrimaryID查询Task数据表中的单条数据
   * @param primaryId 数据主键ID
   * @param callback  执行SQL语句后调用callBack返回结果
   */
  public static void queryTaskData(final String primaryId, final JSCallBack callback) {
    LogHelper.logDebug(logTag, "queryTaskData");
    // The source first looks for stored detail Data. If it finds some, it answers the callback and
    // completes, so no map stage runs. If it finds none, it emits "". TaskKeysQuery turns that
    // into the task's Data and Keys rows, TaskDetailInserter turns the rows into an inserted flag,
    // and TaskMasterQuery turns the flag into the re-read Data string that reaches onNext.
    Observable.create(
        new ObservableOnSubscribe<String>() {
          // When there are several subscribeOn calls, only the one nearest the source takes
          // effect. So this block and all three map stages run on the io scheduler, and observeOn
          // moves only the observer's calls to the Android main thread.
          @Override
          public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
            // The id is escaped into a quoted literal. This lookup is not scoped by ServerCode or
            // CompanyCode.
            String sql = String.format("SELECT Data FROM %s WHERE PrimaryID = %s",
                DbCreateHelper.getTableName(DbCreateHelper.dataTableKey),
                DatabaseUtils.sqlEscapeString(primaryId));
            JSONObject obj = new JSONObject();
            obj.put("sql_str", sql);

            SqliteJavaScript.syncExecuteQuery(obj.toString(), new IDBOperationCallBack() {
              @Override
              public void success(String jsonString) throws JSONException {
                LogHelper.logDebug(getLogTag(), "queryTaskData by query task master data success");
                JSONArray array = new JSONArray(jsonString);
                if (array.length() > 0) {
                  // Each row comes back as JSON text and is parsed to read its Data column. Only
                  // the first row is used.
                  String data = new JSONObject(array.getString(0)).getString("Data");
                  LogHelper.logDebug(getLogTag(), "queryTaskData by query task data master success has detail data and return");
                  // This path answers the callback directly and then completes. The observer's
                  // onNext never runs, and only its onComplete disposes.
                  if (callback != null) {
                    callback.apply(new JSResultUtil().createSuccessNormalModel().setResult(data).model2JsonObj());
                  }
                  emitter.onComplete();

                } else {
                  LogHelper.logDebug(getLogTag(), "queryTaskData by query task data master success but not has detail data");
                  // The empty string tells the map stages to build and insert the detail. The
                  // observer never sees this value itself, only what the last map stage turns it
                  // into.
                  emitter.onNext("");
                }
              }

              @Override
              public void failure(String errorString) {
                LogHelper.logDebug(getLogTag(), "queryTaskData by query task master data failure");
                // A failed query ends the stream, and the observer's onError then reports an error
                // model.
                emitter.onError(new Exception(""));
              }
            });
          }
        }
    ).subscribeOn(Schedulers.io())
        .map(new TaskKeysQuery(primaryId))
        .subscribeOn(Schedulers.io())
        .map(new TaskDetailInserter(primaryId))
        .subscribeOn(Schedulers.io())
        .map(new TaskMasterQuery(primaryId))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
          new Observer<String>() {
            // Kept from onSubscribe so that each terminal path can dispose the subscription.
            // Setting it to null after disposal stops a second dispose.
            public Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
              this.disposable = d;
            }

            @Override
            public void onNext(String data) {
              // An empty string arrives here when no inserted detail could be read back. If
              // TaskKeysQuery returns null instead, RxJava 2's map rejects the null and the stream
              // goes to onError, which also reports an error.
              if (TextUtils.isEmpty(data)) {
                LogHelper.logDebug(getLogTag(), "queryTaskData on next but data empty do failure callback");
                if (callback != null) {
                  callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                }
                return;
              }

              LogHelper.logDebug(getLogTag(), "queryTaskData on next do success callback");
              if (callback != null) {
                callback.apply(new JSResultUtil().createSuccessNormalModel().setResult(data).model2JsonObj());
              }

              // The pipeline yields at most one value, so the subscription is released as soon as
              // that value is delivered.
              if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
                disposable = null;
              }
            }

            @Override
            public void onError(Throwable e) {
              LogHelper.logException(e, getLogTag());
              LogHelper.logError(getLogTag(), "queryTaskData on error do failure callback");
              if (callback != null) {
                callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
              }

              if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
                disposable = null;
              }
            }

            @Override
            public void onComplete() {
              LogHelper.logDebug(getLogTag(), "queryTaskData on complete");
              if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
                disposable = null;
              }
            }
          }
      );
  }

  /**
   * Marks one task row as read, matched by PrimaryID and ID within the current ServerCode and
   * CompanyCode. The two ids are bound to placeholders. IsRead, fixed at 1, and the two codes are
   * formatted into the SQL text, with the codes inside double quotes.
   */
  public static void updateTaskListReadState(String primaryId, String id, final JSCallBack callback) {
    LogHelper.logDebug(logTag, "updateTaskListReadState");
    try {
      String sql = String.format("UPDATE %s SET IsRead = %d WHERE " +
              "PrimaryID = ? AND ID = ? AND ServerCode = \"%s\" AND CompanyCode=\"%s\"",
          DbCreateHelper.getTableName(DbCreateHelper.taskTableKey),
          1,
          AreaConfig.getAreaCode(App.getContext()),
          AreaConfig.getCompanyCode(App.getContext()));

      // One row of bound values, in placeholder order: PrimaryID, then ID.
      JSONArray values = new JSONArray();
      values.put(primaryId);
      values.put(id);

      JSONObject obj = new JSONObject();
      obj.put("sql_str", sql);
      // sql_value holds a list of rows, here just one, and is stored as its JSON text.
      JSONArray sqlValue = new JSONArray();
      sqlValue.put(values);
      obj.put("sql_value", sqlValue.toString());
      // Each of the executor's two outcomes becomes a result model for the callback. A null
      // callback is skipped.
      SqliteJavaScript.executeSql(obj.toString(), new IDBOperationCallBack() {
        @Override
        public void success(String jsonString) {
          LogHelper.logDebug(getLogTag(), "updateTaskListReadState success");
          if (callback != null) {
            callback.apply(new JSResultUtil().createSuccessNormalModel().model2JsonObj());
          }
        }

        @Override
        public void failure(String errorString) {
          LogHelper.logDebug(getLogTag(), "updateTaskListReadState failure");
          if (callback != null) {
            callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
          }
        }
      });
    } catch (Exception e) {
      // Exceptions while building or submitting the statement are logged and reported with the
      // same error model as a failed update.
      LogHelper.logException(e, logTag);
      if (callback != null) {
        callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
      }
    }
  }

  /**
   * Replaces the UserSubmitData text of the task row with this PrimaryID in the current codes.
   * Unlike most methods here it writes no progress log lines, but the catch still logs exceptions.
   */
  public static void updateUserSubmitData(String primaryId, String userSubmitData, final JSCallBack callback) {
    try {
      String sql = String.format("UPDATE %s SET UserSubmitData = ? WHERE "
              + "PrimaryID = ? AND ServerCode = \"%s\" AND CompanyCode=\"%s\"",
          DbCreateHelper.getTableName(DbCreateHelper.taskTableKey),
          AreaConfig.getAreaCode(App.getContext()),
          AreaConfig.getCompanyCode(App.getContext()));

      // Bound values must follow placeholder order: the new data first, then the PrimaryID used in
      // the WHERE clause.
      JSONArray values = new JSONArray();
      values.put(userSubmitData);
      values.put(primaryId);

      JSONObject obj = new JSONObject();
      obj.put("sql_str", sql);
      JSONArray sqlValue = new JSONArray();
      sqlValue.put(values);
      obj.put("sql_value", sqlValue.toString());
      SqliteJavaScript.executeSql(obj.toString(), new IDBOperationCallBack() {
        @Override
        public void success(String jsonString) {
          if (callback != null) {
            callback.apply(new JSResultUtil().createSuccessNormalModel().model2JsonObj());
          }
        }

        @Override
        public void failure(String errorString) {
          if (callback != null) {
            callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
          }
        }
      });
    } catch (Exception e) {
      LogHelper.logException(e, logTag);
      if (callback != null) {
        callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
      }
    }
  }

  /**
   * 根据表单ID获取表单单个结构数据
   * @param formId   表单FormID
   * @param callback 执行SQL语句后调用callBack返回结果
   * */
  public static void queryFormStructDataByFormId(String formId, final JSCallBack callback) {
    LogHelper.logDebug(logTag, "queryFormStructDataByFormId");
    try {
      // FormId is compared as an escaped string literal. The success result is the executor's row
      // JSON passed through unparsed, so a lookup that matches nothing is still reported as
      // success.
      String sql = String.format("SELECT * FROM %s WHERE FormId = %s AND ServerCode = \"%s\" AND CompanyCode=\"%s\"",
          DbCreateHelper.getTableName(DbCreateHelper.formStructTableKey),
          DatabaseUtils.sqlEscapeString(formId),
          AreaConfig.getAreaCode(App.getContext()),
          AreaConfig.getCompanyCode(App.getContext()));
      JSONObject obj = new JSONObject();
      obj.put("sql_str", sql);
      SqliteJavaScript.executeQuery(obj.toString(), new IDBOperationCallBack() {
        @Override
        public void success(String jsonString) {
          LogHelper.logDebug(getLogTag(), "queryFormStructDataByFormId success");
          if (callback != null) {
            callback.apply(new JSResultUtil().createSuccessNormalModel().setResult(jsonString).model2JsonObj());
          }
        }

        @Override
        public void failure(String errorString) {
          LogHelper.logDebug(getLogTag(), "queryFormStructDataByFormId failure");
          if (callback != null) {
            callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
          }
        }
      });
    } catch (Exception e) {
      LogHelper.logException(e, logTag);
      if (callback != null) {
        callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
      }
    }
  }

  /**
   * 根据ModuleId查询表单数据
   * @param moduleIds   模块ID列表
   * @param callback    执行SQL语句后调用callBack返回结果
   * */
  public static void queryFormStructInfoByModuleId(String moduleIds, final JSCallBack callback) {
    LogHelper.logDebug(logTag, "queryFormStructInfoByModuleId");
    try {
      // Module ids go through numericIdList, so "4,7" becomes IN (4,7). A non-numeric item throws
      // before any query runs, and that gives an error result. Only the listing columns are
      // selected, not the stored FormData that updateFormStructDataByFormId writes.
      String sql = String.format("SELECT FormId, ModuleId, FormKey, FormTitle, MustOnline, SendTime, FormType, FormParams, FormPageKey FROM %s WHERE ModuleId IN (%s) AND ServerCode = \"%s\" AND CompanyCode=\"%s\"",
          DbCreateHelper.getTableName(DbCreateHelper.formStructTableKey),
          numericIdList(moduleIds),
          AreaConfig.getAreaCode(App.getContext()),
          AreaConfig.getCompanyCode(App.getContext()));
      JSONObject obj = new JSONObject();
      obj.put("sql_str", sql);
      SqliteJavaScript.executeQuery(obj.toString(), new IDBOperationCallBack() {
        @Override
        public void success(String jsonString) {
          LogHelper.logDebug(getLogTag(), "queryFormStructInfoByModuleId success");
          if (callback != null) {
            callback.apply(new JSResultUtil().createSuccessNormalModel().setResult(jsonString).model2JsonObj());
          }
        }

        @Override
        public void failure(String errorString) {
          LogHelper.logDebug(getLogTag(), "queryFormStructInfoByModuleId failure");
          if (callback != null) {
            callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
          }
        }
      });
    } catch (Exception e) {
      LogHelper.logException(e, logTag);
      if (callback != null) {
        callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
      }
    }
  }

  public static void querySubmitFormById(String id, final JSCallBack callback) {
    LogHelper.logDebug(logTag, "querySubmitFormById start id = " + id);
    try {
      JSONObject obj = new JSONObject();
      // Looks up a submit record by its Id as an escaped literal. The full row list goes back
      // unparsed, even when it is empty, and is also written to the debug log.
      obj.put("sql_str",
          String.format("SELECT * FROM %s WHERE Id = %s AND ServerCode = \"%s\" AND CompanyCode=\"%s\"",
          DbCreateHelper.getTableName(DbCreateHelper.submitRecordTableKey),
          DatabaseUtils.sqlEscapeString(id),
          AreaConfig.getAreaCode(App.getContext()),
          AreaConfig.getCompanyCode(App.getContext())));

      SqliteJavaScript.executeQuery(obj.toString(), new IDBOperationCallBack() {
        @Override
        public void success(String jsonString) {
          LogHelper.logDebug(getLogTag(), "querySubmitFormById query success data = " + jsonString);
          if (callback != null) {
            callback.apply(new JSResultUtil().createSuccessNormalModel().setResult(jsonString).model2JsonObj());
          }
        }

        @Override
        public void failure(String errorString) {
          LogHelper.logDebug(getLogTag(), "querySubmitFormById query failure");
          if (callback != null) {
            callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
          }
        }
      });
    } catch (Exception e) {
      LogHelper.logException(e, logTag);
      if (callback != null) {
        callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
      }
    }
  }

  public static void queryTaskListItemByPrimaryId(String primaryId, final JSCallBack callback) {
    try {
      LogHelper.logDebug(logTag, "queryTaskListItemByPrimaryId start id = " + primaryId);
      // Returns the listed task columns for one PrimaryID in the current codes. Unlike
      // queryTaskList, it does not join on the newest SendTime, does not filter out deleted or
      // submitted rows, and does not select ApprovePlatform.
      String sql = String.format("SELECT a.PrimaryID, a.ID, a.ModuleId, a.AppKey, a.RequestId, a.SendTime, "
              + "a.IsDelete , a.CreateTime, a.UpdateTime, a.MessageTitles, a.IsRead, a.IsSubmit, a.SendId, "
              + "a.CompanyCode, a.ServerCode, a.TaskType, a.UserSubmitData from %s a WHERE PrimaryID = %s "
              + "AND ServerCode = \"%s\" AND CompanyCode=\"%s\"",
          DbCreateHelper.getTableName(DbCreateHelper.taskTableKey),
          DatabaseUtils.sqlEscapeString(primaryId),
          AreaConfig.getAreaCode(App.getContext()),
          AreaConfig.getCompanyCode(App.getContext()));

      JSONObject obj = new JSONObject();
      obj.put("sql_str", sql);

      SqliteJavaScript.executeQuery(obj.toString(), new IDBOperationCallBack() {
        @Override
        public void success(String jsonString) {
          LogHelper.logDebug(getLogTag(), "queryTaskUserSubmitDataByPrimaryId success data = " + jsonString);
          if (callback != null) {
            callback.apply(new JSResultUtil().createSuccessNormalModel().setResult(jsonString).model2JsonObj());
          }
        }

        @Override
        public void failure(String errorString) {
          LogHelper.logDebug(getLogTag(), "queryTaskUserSubmitDataByPrimaryId failure");
          if (callback != null) {
            callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
          }
        }
      });
    } catch (Exception e) {
      LogHelper.logException(e, logTag);
      if (callback != null) {
        callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
      }
    }
  }

  public static void queryTaskUserSubmitDataByPrimaryId(String primaryId, final JSCallBack callback) {
    try {
      LogHelper.logDebug(logTag, "queryTaskUserSubmitDataByPrimaryId start id = " + primaryId);
        // Selects only the UserSubmitData column. The result is the raw row list, not the bare
        // value.
        String sql = String.format("SELECT UserSubmitData FROM %s WHERE PrimaryID = %s "
                        + "AND ServerCode = \"%s\" AND CompanyCode=\"%s\"",
                DbCreateHelper.getTableName(DbCreateHelper.taskTableKey),
                DatabaseUtils.sqlEscapeString(primaryId),
                AreaConfig.getAreaCode(App.getContext()),
                AreaConfig.getCompanyCode(App.getContext()));

      JSONObject obj = new JSONObject();
      obj.put("sql_str", sql);

      SqliteJavaScript.executeQuery(obj.toString(), new IDBOperationCallBack() {
        @Override
        public void success(String jsonString) {
          LogHelper.logDebug(getLogTag(), "queryTaskUserSubmitDataByPrimaryId success data = " + jsonString);
          if (callback != null) {
            callback.apply(new JSResultUtil().createSuccessNormalModel().setResult(jsonString).model2JsonObj());
          }
        }

        @Override
        public void failure(String errorString) {
          LogHelper.logDebug(getLogTag(), "queryTaskUserSubmitDataByPrimaryId failure");
          if (callback != null) {
            callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
          }
        }
      });
    } catch (Exception e) {
      LogHelper.logException(e, logTag);
      if (callback != null) {
        callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
      }
    }
  }

  public static void queryTaskList(String modules, int isSubmit, String sendTimeOrder,
                                   int limitPage, int offsetPage, final JSCallBack callback) {
    try {
      LogHelper.logDebug(logTag, "queryTaskList");
      String sql;
      // The direction is limited to ASC or DESC because it is formatted straight into ORDER BY.
      sendTimeOrder = sortDirection(sendTimeOrder);
      // A single id of 0 means no module was chosen. One non-zero id, or several ids, filter by
      // those modules directly.
      String[] moduleIdsArray = modules.split(",");

      if (moduleIdsArray.length == 1) {
        // Integer.valueOf throws for a non-numeric single id such as "abc". It also throws for an
        // empty modules string, which splits to one empty item. The catch turns either case into
        // an error result.
        int moduleId = Integer.valueOf(moduleIdsArray[0]);
        if (moduleId == 0) {
          LogHelper.logDebug(logTag, "queryTaskList not check moduleId");
          // Falls back to the module ids saved under used_module_ids. An empty value means no
          // module filter at all. Otherwise the saved list is used, e.g. "3,5" becomes ModuleId IN
          // (3,5).
          String moduleIds = (String) PrefsStore.getValue(App.getContext(), "used_module_ids", "");
          if (TextUtils.isEmpty(moduleIds)) {
            // The inner select finds the newest SendTime for each RequestId across the whole
            // table. The join keeps only rows at that time, so each request appears once, or more
            // than once if its newest rows tie. The max is taken before the IsDelete, IsSubmit and
            // code filters, so a request whose newest row is deleted drops out instead of showing
            // an older row. limitPage and offsetPage are row counts, not page numbers: 20 and 40
            // skip 40 rows and return up to 20.
            sql = String.format("SELECT a.PrimaryID, a.ID, a.ModuleId, a.AppKey, a.RequestId, a.SendTime, a.IsDelete , "
                            + "a.CreateTime, a.UpdateTime, a.MessageTitles, a.IsRead, a.IsSubmit, a.SendId, a.CompanyCode, "
                            + "a.ServerCode, a.TaskType, a.UserSubmitData, a.ApprovePlatform from %s a "
                            + "INNER JOIN (select RequestId,max(SendTime) AS SendTime from %s group by RequestId) b "
                            + "ON a.RequestId =b.RequestId AND a.SendTime=b.SendTime WHERE a.IsDelete = 0 AND a.IsSubmit = %s "
                            + "AND ServerCode = \"%s\" AND CompanyCode=\"%s\" ORDER BY a.SendTime %s LIMIT %d OFFSET %d",
                    DbCreateHelper.getTableName(DbCreateHelper.taskTableKey),
                    DbCreateHelper.getTableName(DbCreateHelper.taskTableKey),
                    isSubmit,
                    AreaConfig.getAreaCode(App.getContext()),
                    AreaConfig.getCompanyCode(App.getContext()),
                    sendTimeOrder,
                    limitPage,
                    offsetPage);
          } else {
            LogHelper.logDebug(logTag, "queryTaskList moduleIds = " + moduleIds);
            sql = String.format("SELECT a.PrimaryID, a.ID, a.ModuleId, a.AppKey, a.RequestId, a.SendTime, a.IsDelete ,"
                            + " a.CreateTime, a.UpdateTime, a.MessageTitles, a.IsRead, a.IsSubmit, a.SendId, a.CompanyCode,"
                            + " a.ServerCode, a.TaskType, a.UserSubmitData, a.ApprovePlatform from %s a"
                            + " INNER JOIN (select RequestId,max(SendTime) AS SendTime from %s group by RequestId) b"
                            + " ON a.RequestId =b.RequestId AND a.SendTime=b.SendTime WHERE a.IsDelete = 0 AND a.IsSubmit = %s"
                            + " AND a.ModuleId IN (%s) AND a.ServerCode=\"%s\" AND a.CompanyCode=\"%s\" ORDER BY a.SendTime %s"
                            + " LIMIT %d OFFSET %d",
                    DbCreateHelper.getTableName(DbCreateHelper.taskTableKey),
                    DbCreateHelper.getTableName(DbCreateHelper.taskTableKey),
                    isSubmit,
                    numericIdList(moduleIds),
                    AreaConfig.getAreaCode(App.getContext()),
                    AreaConfig.getCompanyCode(App.getContext()),
                    sendTimeOrder,
                    limitPage,
                    offsetPage);
          }
        } else {
          LogHelper.logDebug(logTag, "queryTaskList check moduleId");
          // Same statement as the saved-module branch, but filtered by the single id that was
          // passed in.
          sql = String.format("SELECT a.PrimaryID, a.ID, a.ModuleId, a.AppKey, a.RequestId, a.SendTime, a.IsDelete ,"
                  + " a.CreateTime, a.UpdateTime, a.MessageTitles, a.IsRead, a.IsSubmit, a.SendId, a.CompanyCode,"
                  + " a.ServerCode, a.TaskType, a.UserSubmitData, a.ApprovePlatform from %s a"
                  + " INNER JOIN (select RequestId,max(SendTime) AS SendTime from %s group by RequestId) b"
                  + " ON a.RequestId =b.RequestId AND a.SendTime=b.SendTime WHERE a.IsDelete = 0 AND a.IsSubmit = %s"
                  + " AND a.ModuleId IN (%s) AND a.ServerCode=\"%s\" AND a.CompanyCode=\"%s\" ORDER BY a.SendTime %s"
                  + " LIMIT %d OFFSET %d",
              DbCreateHelper.getTableName(DbCreateHelper.taskTableKey),
              DbCreateHelper.getTableName(DbCreateHelper.taskTableKey),
              isSubmit,
              numericIdList(modules),
              AreaConfig.getAreaCode(App.getContext()),
              AreaConfig.getCompanyCode(App.getContext()),
              sendTimeOrder,
              limitPage,
              offsetPage);
        }
      } else {
        LogHelper.logDebug(logTag, "queryTaskList check moduleId");
        // Several ids, e.g. "3,5", go through numericIdList into IN (3,5). A 0 inside a longer
        // list, such as "0,3", is taken literally and does not mean "no filter".
        sql = String.format("SELECT a.PrimaryID, a.ID, a.ModuleId, a.AppKey, a.RequestId, a.SendTime, a.IsDelete ,"
                + " a.CreateTime, a.UpdateTime, a.MessageTitles, a.IsRead, a.IsSubmit, a.SendId, a.CompanyCode,"
                + " a.ServerCode, a.TaskType, a.UserSubmitData, a.ApprovePlatform from %s a"
                + " INNER JOIN (select RequestId,max(SendTime) AS SendTime from %s group by RequestId) b"
                + " ON a.RequestId =b.RequestId AND a.SendTime=b.SendTime WHERE a.IsDelete = 0 AND a.IsSubmit = %s"
                + " AND a.ModuleId IN (%s) AND a.ServerCode=\"%s\" AND a.CompanyCode=\"%s\" ORDER BY a.SendTime %s"
                + " LIMIT %d OFFSET %d",
            DbCreateHelper.getTableName(DbCreateHelper.taskTableKey),
            DbCreateHelper.getTableName(DbCreateHelper.taskTableKey),
            isSubmit, numericIdList(modules),
            AreaConfig.getAreaCode(App.getContext()),
            AreaConfig.getCompanyCode(App.getContext()),
            sendTimeOrder,
            limitPage,
            offsetPage);
      }

      JSONObject obj = new JSONObject();
      obj.put("sql_str", sql);
      SqliteJavaScript.executeQuery(obj.toString(), new IDBOperationCallBack() {
        @Override
        public void success(String jsonString) {
          LogHelper.logDebug(getLogTag(), "queryTaskList return data = " + jsonString);
          if (callback != null) {
            callback.apply(new JSResultUtil().createSuccessNormalModel().setResult(jsonString).model2JsonObj());
          }
        }

        @Override
        public void failure(String errorString) {
          LogHelper.logDebug(getLogTag(), "queryTaskList failure");
          if (callback != null) {
            callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
          }
        }
      });
    } catch (Exception e) {
      LogHelper.logException(e, logTag);
      if (callback != null) {
        callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
      }
    }
  }

  /**
   * insertOfflineTaskModifyData also calls this with isSubmit 1 and a null callback, which every
   * callback check here tolerates.
   */
  public static void updateTaskModifyDataIsSubmit(String primaryId, String id, int isSubmit, final JSCallBack callback) {
    LogHelper.logDebug(logTag, "updateTaskModifyDataIsSubmit");
    try {
      // isSubmit is an int formatted into the text, so it needs no quoting. The two ids are bound
      // to placeholders in the order PrimaryID, then ID.
      String sql = String.format("UPDATE %s SET IsSubmit = %s WHERE " +
              "PrimaryID = ? AND ID = ? AND ServerCode = \"%s\" AND CompanyCode=\"%s\"",
          DbCreateHelper.getTableName(DbCreateHelper.taskTableKey),
          isSubmit,
          AreaConfig.getAreaCode(App.getContext()),
          AreaConfig.getCompanyCode(App.getContext()));

      JSONArray values = new JSONArray();
      values.put(primaryId);
      values.put(id);

      JSONObject obj = new JSONObject();
      obj.put("sql_str", sql);
      JSONArray sqlValue = new JSONArray();
      sqlValue.put(values);
      obj.put("sql_value", sqlValue.toString());

      SqliteJavaScript.executeSql(obj.toString(), new IDBOperationCallBack() {
        @Override
        public void success(String jsonString) {
          LogHelper.logDebug(getLogTag(), "updateTaskModifyDataIsSubmit success");
          if (callback != null) {
            callback.apply(new JSResultUtil().createSuccessNormalModel().model2JsonObj());
          }
        }

        @Override
        public void failure(String errorString) {
          LogHelper.logDebug(getLogTag(), "updateTaskModifyDataIsSubmit failure");
          if (callback != null) {
            callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
          }
        }
      });
    } catch (Exception e) {
      LogHelper.logException(e, logTag);
      if (callback != null) {
        callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
      }
    }
  }

  public static void queryTaskDatas(String primaryIds, final JSCallBack callback) {
    LogHelper.logDebug(logTag, "quertTaskDatas");
    try {
      String[] primaryIdArray = primaryIds.split(",");
      StringBuilder stringBuilder = new StringBuilder();
      for (String id : primaryIdArray) {
        // Items are escaped but not trimmed, so "a, b" looks for ' b' with its leading space.
        stringBuilder.append(DatabaseUtils.sqlEscapeString(id)).append(",");
      }

      // Drops the comma left after the last item, so 'a','b', becomes 'a','b'. A string of only
      // commas, such as ",", splits to nothing; deleteCharAt(-1) then throws and the catch reports
      // an error.
      String sqlIds = stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString();

      // Reads the data table by PrimaryID only, with no ServerCode or CompanyCode filter.
      String sql = String.format("SELECT Data FROM %s WHERE PrimaryID IN (%s)",
          DbCreateHelper.getTableName(DbCreateHelper.dataTableKey),
          sqlIds);
      JSONObject obj = new JSONObject();
      obj.put("sql_str", sql);
      SqliteJavaScript.executeQuery(obj.toString(), new IDBOperationCallBack() {
        @Override
        public void success(String jsonString) throws JSONException {
          // The JSON is parsed only to test for rows. On success, the original text, not the
          // parsed array, becomes the result.
          JSONArray array = new JSONArray(jsonString);
          LogHelper.logDebug(getLogTag(), "quertTaskDatas return data = " + jsonString);
          // A lookup that matches nothing gets the same error model as a failed query, so the
          // caller cannot tell the two apart.
          if (array.length() > 0) {
            if (callback != null) {
              callback.apply(new JSResultUtil().createSuccessNormalModel().setResult(jsonString).model2JsonObj());
            }
          } else {
            if (callback != null) {
              callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
            }
          }
        }

        @Override
        public void failure(String errorString) {
          LogHelper.logDebug(getLogTag(), "quertTaskDatas failure");
          if (callback != null) {
            callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
          }
        }
      });
    } catch (Exception e) {
      LogHelper.logException(e, logTag);
      if (callback != null) {
        callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
      }
    }
  }

  /**
   * Adds one row to the table named by taskUnreadTableKey under a fresh UUID primary key,
   * recording the send id and the current time.
   */
  public static void insertOfflineTaskList(String sendId, final JSCallBack callback) {
    LogHelper.logDebug(logTag, "insertOfflineTaskList");
    try {
      String uuid = AppInfo.generateUuid();
      String sql = String.format("INSERT INTO %s (PrimaryID, SendID, CreateTime, CompanyCode, ServerCode) VALUES (?,?,?,?,?)",
          DbCreateHelper.getTableName(DbCreateHelper.taskUnreadTableKey));

      // Values follow the column list: the new UUID, the send id, the time, the company code, and
      // then the area code for ServerCode.
      JSONArray values = new JSONArray();
      values.put(uuid);
      values.put(sendId);
      values.put(DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
      // The column order puts CompanyCode before ServerCode. So the company code comes first here,
      // the reverse of the order in the WHERE clauses elsewhere.
      values.put(AreaConfig.getCompanyCode(App.getContext()));
      values.put(AreaConfig.getAreaCode(App.getContext()));

      JSONObject obj = new JSONObject();
      obj.put("sql_str", sql);
      JSONArray sqlValue = new JSONArray();
      sqlValue.put(values);
      obj.put("sql_value", sqlValue.toString());
      SqliteJavaScript.executeSql(obj.toString(), new IDBOperationCallBack() {
        @Override
        public void success(String jsonString) {
          LogHelper.logDebug(getLogTag(), "insertOfflineTaskList success");
          if (callback != null) {
            callback.apply(new JSResultUtil().createSuccessNormalModel().model2JsonObj());
          }
        }

        @Override
        public void failure(String errorString) {
          LogHelper.logDebug(getLogTag(), "insertOfflineTaskList failure");
          if (callback != null) {
            callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
          }
        }
      });
    } catch (Exception e) {
      LogHelper.logException(e, logTag);
      if (callback != null) {
        callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
      }
    }
  }

  public static void updateFormStructDataByFormId(String formId, String data, final JSCallBack callback) {
    LogHelper.logDebug(logTag, "updateFormStructDataByFormId");
    try {
      JSONArray values = new JSONArray();

      // Replaces FormData for one form id in the current codes. data is bound first and formId
      // second, matching the placeholders.
      String sql = String.format("UPDATE %s SET FormData = ? WHERE FormId = ? AND ServerCode = \"%s\" AND CompanyCode=\"%s\"",
          DbCreateHelper.getTableName(DbCreateHelper.formStructTableKey),
          AreaConfig.getAreaCode(App.getContext()),
          AreaConfig.getCompanyCode(App.getContext()));

      values.put(data);
      values.put(formId);

      JSONObject sqlStr = new JSONObject();
      sqlStr.put("sql_str", sql);
      JSONArray sqlValue = new JSONArray();
      sqlValue.put(values);
      sqlStr.put("sql_value", sqlValue.toString());

      SqliteJavaScript.executeSql(sqlStr.toString(), new IDBOperationCallBack() {
        @Override
        public void success(String jsonString) {
          LogHelper.logDebug(getLogTag(), "updateFormStructDataByFormId success");
          if (callback != null) {
            // Unlike the other updates, success passes the executor's reply text on as the result.
            callback.apply(new JSResultUtil().createSuccessNormalModel().setResult(jsonString).model2JsonObj());
          }
        }

        @Override
        public void failure(String errorString) {
          LogHelper.logDebug(getLogTag(), "updateFormStructDataByFormId failure");
          if (callback != null) {
            callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
          }
        }
      });
    } catch (Exception e) {
      LogHelper.logException(e, logTag);
      if (callback != null) {
        callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
      }
    }
  }

  public static void getModuleUnReadListCount(String moduleIds, final JSCallBack callback) {
    try {
      // Counts, per module, the newest rows for each RequestId that are not deleted and have
      // IsSubmit 0, using the same join as queryTaskList. IsRead is not checked. Modules with
      // nothing to count are left out of the result rather than listed with 0: ids "3,5" with
      // matches only in module 3 give one row.
      String sql = String.format("SELECT count(*), ModuleId FROM %s a INNER JOIN (select RequestId,"
              + "max(SendTime) AS SendTime from %s group by RequestId) b ON a.RequestId =b.RequestId "
              + "AND a.SendTime=b.SendTime WHERE a.IsDelete = 0 AND a.IsSubmit = %d "
              + "AND a.ModuleId IN (%s) AND a.ServerCode=\"%s\" AND a.CompanyCode=\"%s\" "
              + "GROUP BY ModuleId",
          DbCreateHelper.getTableName(DbCreateHelper.taskTableKey),
          DbCreateHelper.getTableName(DbCreateHelper.taskTableKey),
          0,
          numericIdList(moduleIds),
          AreaConfig.getAreaCode(App.getContext()),
          AreaConfig.getCompanyCode(App.getContext()));
      JSONObject obj = new JSONObject();
      obj.put("sql_str", sql);
      SqliteJavaScript.executeQuery(obj.toString(), new IDBOperationCallBack() {
        @Override
        public void success(String jsonString) {
          LogHelper.logDebug(getLogTag(), "getModuleUnReadListCount count = " + jsonString);
          if (callback != null) {
            callback.apply(new JSResultUtil().createSuccessNormalModel().setResult(jsonString).model2JsonObj());
          }
        }

        @Override
        public void failure(String errorString) {
          LogHelper.logDebug(getLogTag(), "getModuleUnReadListCount failure");
          if (callback != null) {
            callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
          }
        }
      });
    } catch (Exception e) {
      LogHelper.logException(e, logTag);
      if (callback != null) {
        callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
      }
    }
  }

  public static void querySubmitFormPagingWithModule(String keyword, String moduleIds, int formState, int pageSize, int offset, final JSCallBack callback) {
    LogHelper.logDebug(logTag, "querySubmitFormPagingWithModule start");
    try {
      JSONObject obj = new JSONObject();
      obj.put("sql_str",
          String.format("SELECT * FROM %s WHERE Titles LIKE %s AND ModuleId IN (%s) AND FormState = %d " +
                  "AND IsArchive = 0 AND ServerCode = \"%s\" AND CompanyCode=\"%s\" ORDER BY SendTime DESC LIMIT %d OFFSET %d",
              DbCreateHelper.getTableName(DbCreateHelper.submitRecordTableKey),
              DatabaseUtils.sqlEscapeString("%" + keyword + "%"),
              numericIdList(moduleIds),
              formState,
              AreaConfig.getAreaCode(App.getContext()),
              AreaConfig.getCompanyCode(App.getContext()),
              pageSize,
              offset));

      SqliteJavaScript.executeQuery(obj.toString(), new IDBOperationCallBack() {
        @Override
        public void success(String jsonString) {
          LogHelper.logDebug(getLogTag(), "querySubmitFormPagingWithModule query success data = " + jsonString);
          if (callback != null) {
            callback.apply(new JSResultUtil().createSuccessNormalModel().setResult(jsonString).model2JsonObj());
          }
        }

        @Override
        public void failure(String errorString) {
          LogHelper.logDebug(getLogTag(), "querySubmitFormPagingWithModule query failure");
          if (callback != null) {
            callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
          }
        }
      });
    } catch (Exception e) {
      LogHelper.logException(e, logTag);
      if (callback != null) {
        callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
      }
    }
  }

  public static void updateTaskListReadAndSubmit(String primaryId, String id, int isSubmit, final JSCallBack callback) {
    LogHelper.logDebug(logTag, "updateTaskListReadAndSubmit");
    int isDelete = 0;
    // An isSubmit of -1 also marks the row as deleted. For -1 the update writes IsRead 1, IsSubmit
    // -1 and IsDelete 1; for 1 it writes IsRead 1, IsSubmit 1 and IsDelete 0. Deleted rows are
    // then hidden from queryTaskList and getModuleUnReadListCount, which both require IsDelete =
    // 0.
    if (isSubmit == -1) {
      isDelete = 1;
    }

    try {
      String sql = String.format("UPDATE %s SET IsRead = %d, IsSubmit = %d, IsDelete = %d WHERE "
              + "PrimaryID = ? AND ID = ? AND ServerCode = \"%s\" AND CompanyCode=\"%s\"",
          DbCreateHelper.getTableName(DbCreateHelper.taskTableKey),
          1,
          isSubmit,
          isDelete,
          AreaConfig.getAreaCode(App.getContext()),
          AreaConfig.getCompanyCode(App.getContext()));

      JSONArray values = new JSONArray();
      values.put(primaryId);
      values.put(id);

      JSONObject obj = new JSONObject();
      obj.put("sql_str", sql);
      JSONArray sqlValue = new JSONArray();
      sqlValue.put(values);
      obj.put("sql_value", sqlValue.toString());
      SqliteJavaScript.executeSql(obj.toString(), new IDBOperationCallBack() {
        @Override
        public void success(String jsonString) {
          LogHelper.logDebug(getLogTag(), "updateTaskListReadAndSubmit success");
          if (callback != null) {
            callback.apply(new JSResultUtil().createSuccessNormalModel().model2JsonObj());
          }
        }

        @Override
        public void failure(String errorString) {
          LogHelper.logDebug(getLogTag(), "updateTaskListReadAndSubmit failure");
          if (callback != null) {
            callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
          }
        }
      });
    } catch (Exception e) {
      LogHelper.logException(e, logTag);
      if (callback != null) {
        callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
      }
    }
  }

  /**
   * Applies a batch of synced task states to the local task rows, one UPDATE per map entry,
   * matched by the entry's PrimaryID in the current codes. The map keys are only iterated over,
   * not used. There is no callback, so the results appear only in the log. A null or empty map
   * does nothing.
   */
  public static void updateTaskListForSync(Map<String, JSONObject> sqlMap) {
    LogHelper.logDebug(logTag, "updateTaskListForSync");
    if (sqlMap != null && sqlMap.size() >= 1) {
      try {
        String sqlTable = DbCreateHelper.getTableName(DbCreateHelper.taskTableKey);
        for (String key : sqlMap.keySet()) {
          // Each entry has its own try, so a bad entry, such as a null value, is logged and the
          // remaining entries still run.
          try {
            JSONObject sqlItem = sqlMap.get(key);
            String sql = String.format("UPDATE %s SET IsRead = %d, UpdateTime = ?, IsDelete = %d, "
                    + "IsSubmit = %d, SendId = ? WHERE PrimaryID = ? AND ServerCode = \"%s\" AND CompanyCode=\"%s\"",
                sqlTable,
                sqlItem.optInt("IsRead", 0),
                sqlItem.optInt("IsArchive", 0),
                sqlItem.optInt("IsSubmit", 0),
                AreaConfig.getAreaCode(App.getContext()),
                AreaConfig.getCompanyCode(App.getContext()));

            JSONArray values = new JSONArray();
            // optString returns "" for a missing field. So an entry without PrimaryID updates only
            // rows whose PrimaryID is empty.
            values.put(sqlItem.optString("LastUpdateTime", ""));
            values.put(sqlItem.optString("SendId"));
            values.put(sqlItem.optString("PrimaryID"));

            JSONObject obj = new JSONObject();
            obj.put("sql_str", sql);
            JSONArray sqlValue = new JSONArray();
            sqlValue.put(values);
            obj.put("sql_value", sqlValue);
            SqliteJavaScript.syncExecuteSql(obj.toString(), new IDBOperationCallBack() {
              @Override
              public void success(String jsonString) {
                LogHelper.logDebug(getLogTag(), "updateTaskListForSync success");
              }

              @Override
              public void failure(String errorString) {
                LogHelper.logDebug(getLogTag(), "updateTaskListForSync failure");
              }
            });
          } catch (Exception e) {
            LogHelper.logException(e, logTag);
          }

        }
      } catch (Exception e) {
        LogHelper.logException(e, logTag);
      }
    }
  }

  /**
   * Stores modified task data as a new row under a fresh UUID, with parentId as its ParentId. On
   * success, it marks the task row with PrimaryID primaryId and ID parentId as submitted.
   */
  public static void insertOfflineTaskModifyData(JSONObject taskModifyData, String primaryId, String parentId, final JSCallBack callback) {
    LogHelper.logDebug(logTag, "insertInsertOfflineTaskModifyData");
    try {
      String sql = String.format("INSERT INTO %s (PrimaryID, ParentId, Data, CreateTime, UpdateTime, CompanyCode, ServerCode)"
              + " VALUES (?,?,?,?,?,?,?)",
          DbCreateHelper.getTableName(DbCreateHelper.modifiedDataTableKey));

      // primaryId is not stored in this row. It is used only for the follow-up update.
      JSONArray values = new JSONArray();
      values.put(AppInfo.generateUuid());
      values.put(parentId);
      // A null taskModifyData throws here, and the catch reports an error before any SQL runs.
      values.put(taskModifyData.toString());
      // CreateTime and UpdateTime both get the current time in the yyyy-MM-dd HH:mm:ss form.
      values.put(DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
      values.put(DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
      values.put(AreaConfig.getCompanyCode(App.getContext()));
      values.put(AreaConfig.getAreaCode(App.getContext()));

      JSONObject obj = new JSONObject();
      obj.put("sql_str", sql);
      JSONArray sqlValue = new JSONArray();
      sqlValue.put(values);
      obj.put("sql_value", sqlValue.toString());

      SqliteJavaScript.executeSql(obj.toString(), new IDBOperationCallBack() {
        @Override
        public void success(String jsonString) {
          LogHelper.logDebug(getLogTag(), "insertInsertOfflineTaskModifyData success");
          if (callback != null) {
            callback.apply(new JSResultUtil().createSuccessNormalModel().model2JsonObj());
          }

          // This runs after the caller has already been answered, and it passes a null callback.
          // The outcome of marking the task as submitted is therefore only logged.
          TaskFormStore.updateTaskModifyDataIsSubmit(primaryId, parentId, 1, null);
        }

        @Override
        public void failure(String errorString) {
          LogHelper.logDebug(getLogTag(), "insertInsertOfflineTaskModifyData failue");
          if (callback != null) {
            callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
          }
        }
      });
    } catch (Exception e) {
      LogHelper.logException(e, logTag);
      if (callback != null) {
        callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
      }
    }
  }

  /**
   * 查询当前ServerCode和CompanyCode下所有的表单结构数据
   * @param callback     查询成功后回调函数对象，回调参数是返回的数据库查询结果
   * */
  public static void queryAllFormStructData(final JSCallBack callback) {
    LogHelper.logDebug(logTag, "queryAllFormStructData");
    try {
      // Selects the same listing columns as queryFormStructInfoByModuleId, but without a module
      // filter.
      String sql = String.format("SELECT FormId, ModuleId, FormKey, FormTitle, MustOnline, SendTime, FormType, " +
              "FormParams, FormPageKey FROM %s WHERE ServerCode = \"%s\" AND CompanyCode=\"%s\"",
          DbCreateHelper.getTableName(DbCreateHelper.formStructTableKey),
          AreaConfig.getAreaCode(App.getContext()),
          AreaConfig.getCompanyCode(App.getContext()));
      JSONObject obj = new JSONObject();
      obj.put("sql_str", sql);
      SqliteJavaScript.executeQuery(obj.toString(), new IDBOperationCallBack() {
        @Override
        public void success(String jsonString) {
          LogHelper.logDebug(getLogTag(), "queryAllFormStructData success");
          if (callback != null) {
            callback.apply(new JSResultUtil().createSuccessNormalModel().setResult(jsonString).model2JsonObj());
          }
        }

        @Override
        public void failure(String errorString) {
          LogHelper.logDebug(getLogTag(), "queryAllFormStructData failure");
          if (callback != null) {
            callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
          }
        }
      });
    } catch (Exception e) {
      LogHelper.logException(e, logTag);
      if (callback != null) {
        callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
      }
    }
  }

  public static void querySubmitFormPagingWithForm(String keyword, String formIds, int formState, int pageSize, int offset, final JSCallBack callback) {
    LogHelper.logDebug(logTag, "querySubmitFormPagingWithModule start");
    try {
      JSONObject obj = new JSONObject();
      obj.put("sql_str",
          String.format("SELECT * FROM %s WHERE Titles LIKE %s AND FormId IN (%s) AND FormState = %d " +
                  "AND IsArchive = 0 AND ServerCode = \"%s\" AND CompanyCode=\"%s\" ORDER BY SendTime DESC LIMIT %d OFFSET %d",
              DbCreateHelper.getTableName(DbCreateHelper.submitRecordTableKey),
              DatabaseUtils.sqlEscapeString("%" + keyword + "%"),
              quotedIdList(formIds),
              formState,
              AreaConfig.getAreaCode(App.getContext()),
              AreaConfig.getCompanyCode(App.getContext()),
              pageSize,
              offset));

      SqliteJavaScript.executeQuery(obj.toString(), new IDBOperationCallBack() {
        @Override
        public void success(String jsonString) {
          LogHelper.logDebug(getLogTag(), "querySubmitFormPagingWithModule query success data = " + jsonString);
          if (callback != null) {
            callback.apply(new JSResultUtil().createSuccessNormalModel().setResult(jsonString).model2JsonObj());
          }
        }

        @Override
        public void failure(String errorString) {
          LogHelper.logDebug(getLogTag(), "querySubmitFormPagingWithModule query failure");
          if (callback != null) {
            callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
          }
        }
      });
    } catch (Exception e) {
      LogHelper.logException(e, logTag);
      if (callback != null) {
        callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
      }
    }
  }

  /**
   * Saves a submit record and, when files are given, replaces its file rows. All statements are
   * sent in one excuteMultiSql batch.
   */
  public static void insertOrUpdateSubmitFormData(JSONObject submitData, JSONArray formFiles, final JSCallBack callback) {
    LogHelper.logDebug(logTag, "insertOrUpdateSubmitFormData start");
    try {
      JSONArray statements = new JSONArray();
      JSONArray items = new JSONArray();
      JSONArray values = new JSONArray();
      // Every field is read with get or getInt, so a missing or mistyped key throws before any
      // statement is sent, and the catch reports an error.
      String id = submitData.getString("Id");
      values.put(id);
      values.put(submitData.getInt("ModuleId"));
      values.put(submitData.getString("FormId"));
      values.put(submitData.getString("SendTime"));
      values.put(submitData.getString("RequestId"));
      values.put(submitData.getString("Titles"));
      values.put(submitData.getInt("IsArchive"));
      values.put(submitData.getInt("DataType"));
      values.put(submitData.getString("Data"));
      values.put(submitData.getString("DoActions"));
      values.put(submitData.getString("FormParams"));
      values.put(submitData.getInt("FormState"));
      values.put(submitData.getString("OperationType"));
      values.put(submitData.getString("UpdateTime"));
      // IsServer and IsLock are always written as 0 here.
      values.put(0);
      values.put(0);
      values.put(AreaConfig.getCompanyCode(App.getContext()));
      values.put(AreaConfig.getAreaCode(App.getContext()));
      items.put(values);
      // INSERT OR REPLACE in SQLite replaces any existing row that conflicts on a unique or
      // primary key, so saving again overwrites that row instead of failing.
      String sql = String.format("INSERT OR REPLACE INTO %s (Id, ModuleId, FormId, SendTime, RequestId, Titles, IsArchive, DataType, "
              + "Data, DoActions, FormParams, FormState, OperationType, UpdateTime, IsServer, IsLock, CompanyCode, ServerCode)"
              + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
          DbCreateHelper.getTableName(DbCreateHelper.submitRecordTableKey));

      JSONObject submit = new JSONObject();
      submit.put("sql_str", sql);
      submit.put("sql_value", items);

      // With no files, the batch holds only the record statement, so any existing file rows for
      // this Id are left unchanged.
      if (formFiles != null && formFiles.length() > 0) {
        JSONArray fileItems = new JSONArray();
        for (int i = 0; i < formFiles.length(); i++) {
          JSONObject file = formFiles.getJSONObject(i);
          JSONArray fileValues = new JSONArray();
          // File rows link to the record through their FormId column, which holds the record's Id,
          // not its FormId field.
          fileValues.put(id);
          fileValues.put(file.getString("FileName"));
          fileValues.put(file.getString("FileLocalPath"));
          fileValues.put(file.getString("FileSize"));
          fileValues.put(file.getString("FileServerInfo"));
          fileValues.put(AreaConfig.getCompanyCode(App.getContext()));
          fileValues.put(AreaConfig.getAreaCode(App.getContext()));
          fileItems.put(fileValues);
        }

        // The delete is queued before the inserts, so the batch removes the old file rows and then
        // adds the new list.
        JSONObject clearFiles = new JSONObject();
        clearFiles.put("sql_str", String.format("DELETE FROM %s WHERE FormId = ? AND ServerCode = \"%s\" AND CompanyCode=\"%s\"",
            DbCreateHelper.getTableName(DbCreateHelper.submitFileTableKey),
            AreaConfig.getAreaCode(App.getContext()),
            AreaConfig.getCompanyCode(App.getContext())));
        JSONArray clearValues = new JSONArray();
        clearValues.put(id);
        JSONArray clearItems = new JSONArray();
        clearItems.put(clearValues);
        clearFiles.put("sql_value", clearItems);
        statements.put(clearFiles);

        JSONObject uploadImage = new JSONObject();
        String replaceSql = String.format("INSERT INTO %s (FormId, FileName, FileLocalPath, FileSize, FileServerInfo, "
                + "CompanyCode, ServerCode) VALUES (?,?,?,?,?,?,?)",
            DbCreateHelper.getTableName(DbCreateHelper.submitFileTableKey));

        uploadImage.put("sql_str", replaceSql);
        uploadImage.put("sql_value", fileItems);

        statements.put(uploadImage);
      }

      // The record statement always goes last in the batch.
      statements.put(submit);

      LogHelper.logDebug(logTag, "insertOrUpdateSubmitFormData group data data = " + statements.toString());
      // One callback covers the whole batch, so a failure gives the same error model whichever
      // statement failed.
      SqliteJavaScript.excuteMultiSql(statements.toString(), new IDBOperationCallBack() {
        @Override
        public void success(String jsonString) {
          LogHelper.logDebug(getLogTag(), "insertOrUpdateSubmitFormData success");
          if (callback != null) {
            callback.apply(new JSResultUtil().createSuccessNormalModel().model2JsonObj());
          }
        }

        @Override
        public void failure(String errorString) {
          LogHelper.logDebug(getLogTag(), "insertOrUpdateSubmitFormData failure");
          if (callback != null) {
            callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
          }
        }
      });
    } catch (Exception e) {
      LogHelper.logException(e, logTag);
      if (callback != null) {
        callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
      }
    }
  }

  public static void getSubmitFormFileInfo(String formId, String fileName, final JSCallBack callback) {
    try {
      JSONObject obj = new JSONObject();
      // Looks up one file row by record id and file name, both escaped, in the current codes.
      obj.put("sql_str",
          String.format("SELECT * FROM %s WHERE FormId = %s AND FileName = %s AND ServerCode = \"%s\" AND CompanyCode=\"%s\"",
              DbCreateHelper.getTableName(DbCreateHelper.submitFileTableKey),
              DatabaseUtils.sqlEscapeString(formId),
              DatabaseUtils.sqlEscapeString(fileName),
              AreaConfig.getAreaCode(App.getContext()),
              AreaConfig.getCompanyCode(App.getContext())));

      SqliteJavaScript.executeQuery(obj.toString(), new IDBOperationCallBack() {
        @Override
        public void success(String jsonString) throws JSONException {
          JSONArray array = new JSONArray(jsonString);
          // An empty result is reported as an error. Otherwise only the first row is returned.
          if (array.length() < 1) {
            if (callback != null) {
              callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
            }
          } else {
            LogHelper.logDebug(getLogTag(), "getSubmitFormFileInfo success data = " + jsonString);
            if (callback != null) {
              // setResult gets the row object itself here, not text, unlike most methods, which
              // pass on the raw row JSON.
              callback.apply(new JSResultUtil().createSuccessNormalModel().setResult(array.getJSONObject(0)).model2JsonObj());
            }
          }

        }

        @Override
        public void failure(String errorString) {
          LogHelper.logDebug(getLogTag(), "getSubmitFormFileInfo failure");
          if (callback != null) {
            callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
          }
        }
      });
    } catch (Exception e) {
      LogHelper.logException(e, logTag);
      if (callback != null) {
        callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
      }
    }
  }

  public static void checkSubmitFormExists(String moduleIds, String formId, String data, String operationType, final JSCallBack callback) {
    try {
      JSONObject obj = new JSONObject();
      obj.put("sql_str",
          String.format("SELECT Id FROM %s WHERE ModuleId IN (%s) AND FormId = %s AND Data = %s "
                  + "AND OperationType = %s AND ServerCode = \'%s\' AND CompanyCode=\'%s\'",
              DbCreateHelper.getTableName(DbCreateHelper.submitRecordTableKey),
              numericIdList(moduleIds),
              DatabaseUtils.sqlEscapeString(formId),
              DatabaseUtils.sqlEscapeString(data),
              DatabaseUtils.sqlEscapeString(operationType),
              AreaConfig.getAreaCode(App.getContext()),
              AreaConfig.getCompanyCode(App.getContext())));

      SqliteJavaScript.executeQuery(obj.toString(), new IDBOperationCallBack() {
        @Override
        public void success(String jsonString) throws JSONException {
          JSONArray array = new JSONArray(jsonString);
          // Success always carries "1" or "0" as a string. Any number of matching rows gives "1",
          // e.g. two identical saved submissions.
          if (array.length() > 0) {
            if (callback != null) {
              callback.apply(new JSResultUtil().createSuccessNormalModel().setResult(String.valueOf(1)).model2JsonObj());
            }
          } else {
            if (callback != null) {
              callback.apply(new JSResultUtil().createSuccessNormalModel().setResult(String.valueOf(0)).model2JsonObj());
            }
          }
        }

        @Override
        public void failure(String errorString) {
          if (callback != null) {
            callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
          }
        }
      });
    } catch (Exception e) {
      // Unlike the other methods, this catch does not log the exception.
      if (callback != null) {
        callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
      }
    }
  }

  public static void queryCommonSubmitForms(int top, final JSCallBack callback) {
    LogHelper.logDebug(logTag, "queryCommonSubmitForms start");
    try {
      JSONObject obj = new JSONObject();
      obj.put("sql_str",
          String.format("SELECT a.count, a.FormId, b.FormTitle FROM " +
                  "(SELECT count(*) AS count, FormId FROM %s WHERE ServerCode = \'%s\' AND CompanyCode=\'%s\' GROUP BY FormId)a " +
                  "INNER JOIN (SELECT FormTitle, FormId FROM %s WHERE ServerCode = \'%s\' AND CompanyCode=\'%s\')b ON a.FormId = b.FormId " +
                  "ORDER BY a.count DESC LIMIT %d",
              DbCreateHelper.getTableName(DbCreateHelper.submitRecordTableKey),
              AreaConfig.getAreaCode(App.getContext()),
              AreaConfig.getCompanyCode(App.getContext()),
              DbCreateHelper.getTableName(DbCreateHelper.formStructTableKey),
              AreaConfig.getAreaCode(App.getContext()),
              AreaConfig.getCompanyCode(App.getContext()),
              top));

      SqliteJavaScript.executeQuery(obj.toString(), new IDBOperationCallBack() {
        @Override
        public void success(String jsonString) {
          LogHelper.logDebug(getLogTag(), "queryCommonSubmitForms query success data = " + jsonString);
          if (callback != null) {
            callback.apply(new JSResultUtil().createSuccessNormalModel().setResult(jsonString).model2JsonObj());
          }
        }

        @Override
        public void failure(String errorString) {
          LogHelper.logDebug(getLogTag(), "queryCommonSubmitForms query failure");
          if (callback != null) {
            callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
          }
        }
      });
    } catch (Exception e) {
      LogHelper.logException(e, logTag);
      if (callback != null) {
        callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
      }
    }
  }

}
