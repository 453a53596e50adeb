/*
 * Maps an ADName to a GUID stored in table t_table_name and keeps one GUID in a static field.
 * checkTableExists clears that field and reports through a listener whether the table exists.
 * createTable must have run before getGuid, which returns the cached GUID or reads it from the
 * table, inserting a newly generated one for an unknown name. getAllTableGuidNames returns every
 * stored GUID to a JS bridge callback.
 */
package app.chatstore;

import android.content.Context;
import android.text.TextUtils;

import com.brateno.unifiedplatform.interfaces.ICallBack;
import com.brateno.unifiedplatform.interfaces.IDBOperationCallBack;
import com.brateno.unifiedplatform.javascript.SqliteJavaScript;
import com.brateno.unifiedplatform.jsbridge.JSCallBack;
import com.brateno.unifiedplatform.jsbridge.JSResultUtil;

import app.util.AppInfo;
import app.util.LogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableGuidStore {

    public static final String TAG = "e";

    public static TableGuidStore instance;

    /**
     * Holds one GUID, not one per ADName. Once it is set, getGuid returns it for any argument
     * until checkTableExists resets it to "" or a failure sets it to null.
     */
    public static String cachedGuid;

    public static String getTag() {
        return TAG;
    }

    /**
     * Lazily creates the one shared instance. The inner null check stops a thread that waited on
     * the lock from building a second instance.
     */
    public static TableGuidStore getInstance() {
        if (instance == null) {
            synchronized (TableGuidStore.class) {
                if (instance == null) {
                    instance = new TableGuidStore();

                }
            }
        }
        return instance;
    }

    /**
     * Description:判断t_table_name表是否存在，并通过listener回调结果
     *
     * @param context 未使用
     * @param listener 表存在或不存在时的回调
     */
    public void checkTableExists(Context context, TableCheckListener listener) {
        // Resetting to "" makes the next getGuid read the table again instead of returning the
        // previous GUID.
        cachedGuid = "";
        LogHelper.logDebug(TAG, "checkTableNameDB");
        if (SqliteJavaScript.tableIsExist("t_table_name")) {
            //表已经存在
            LogHelper.logDebug(TAG, "checkTableNameDB exist");
            if (listener != null) {
                listener.onTableExists();
            }
        } else {
            LogHelper.logDebug(TAG, "checkTableNameDB no exist");
            if (listener != null) {
                listener.onTableNotExists();
            }
        }
    }


    public void createTable(ICallBack callBack) {
        LogHelper.logDebug(TAG, "doCreateTable");
        try {
            JSONObject model = new JSONObject();
            // The table has no key or unique constraint, so duplicate ADName rows are possible,
            // and getGuid reads only the first row returned.
            model.put("sql_str", "CREATE TABLE IF NOT EXISTS t_table_name (ADName" +
                    " text, GUID text)");
            SqliteJavaScript.syncExecuteSql(model.toString(), new IDBOperationCallBack() {
                @Override
                public void success(String s) {
                    LogHelper.logDebug(TAG, "doCreateTable success");
                    if (callBack != null) {
                        callBack.success();
                    }
                }

                @Override
                public void failure(String s) {
                    LogHelper.logDebug(TAG, "doCreateTable failure");
                    if (callBack != null) {
                        callBack.failure();
                    }
                }
            });
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
            if (callBack != null) {
                callBack.failure();
            }
        }
    }

    public String getGuid(String ad) {
        if (!TextUtils.isEmpty(cachedGuid)) {
            return cachedGuid;
        }
        // The name is stored and matched wrapped in double quotes. ad user1 becomes "user1", the
        // query compares ADName='"user1"', and a new row stores "user1" the same way, so both
        // sides agree. Single quotes are doubled only in the query text: o'k is queried as
        // '"o''k"'. A null ad becomes "null".
        ad = "\"" + ad + "\"";
        String sql;
        try {
            final String adNameAfter = ad;
            JSONObject model = new JSONObject();
            // 单引号转义，避免拼接SQL时被注入
            sql = String.format("SELECT GUID FROM t_table_name WHERE " +
                    "ADName='%s'", ad.replace("'", "''"));
            model.put("sql_str", sql);
            SqliteJavaScript.syncExecuteQuery(model.toString(), new IDBOperationCallBack() {
                @Override
                public void success(final String s) throws JSONException {
                    JSONArray rows = new JSONArray(s);
                    if (rows.length() < 1) {
                        // For an unknown name, a new UUID with its hyphens removed is inserted. It
                        // is cached only if the insert succeeds, and an insert failure clears the
                        // cache to null.
                        String guid = AppInfo.generateUuid().replaceAll("-", "");
                        JSONObject model = new JSONObject();
                        String sql = "INSERT INTO t_table_name (ADName, " +
                                "GUID) VALUES (?,?)";
                        model.put("sql_str", sql);

                        JSONArray innerInsertModelArr = new JSONArray();
                        JSONArray insertModelArr = new JSONArray();
                        insertModelArr.put(adNameAfter);
                        insertModelArr.put(guid);
                        innerInsertModelArr.put(insertModelArr);
                        model.put("sql_value", innerInsertModelArr);

                        SqliteJavaScript.syncExecuteSql(model.toString(), new IDBOperationCallBack() {
                            @Override
                            public void success(String ss) {
                                cacheGuid(guid);
                            }

                            @Override
                            public void failure(String s) {
                                clearCachedGuid();
                            }
                        });
                    } else {
                        // For an existing name, the first row's GUID is cached; getString throws
                        // if the column is missing.
                        JSONObject row = rows.getJSONObject(0);
                        cacheGuid(row.getString("GUID"));
                    }
                }

                @Override
                public void failure(String s) {
                    clearCachedGuid();
                }
            });
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
            clearCachedGuid();
        }
        // The value returned is whatever the callbacks left in cachedGuid, so it reflects the
        // query only if they ran before syncExecuteQuery returned. After a reported failure or an
        // exception here, it is null.
        return cachedGuid;
    }

    /**
     * 获取t_table_name表中所有GUID
     */
    public void getAllTableGuidNames(final JSCallBack callBack) {
        LogHelper.logDebug(TAG, "getAllTableGuidName start");
        try {
            JSONObject model = new JSONObject();
            String sql = "SELECT GUID FROM t_table_name";
            model.put("sql_str", sql);
            // Uses executeQuery rather than the sync variant. callBack gets the raw query result
            // string as its result, or the error model on failure or exception.
            SqliteJavaScript.executeQuery(model.toString(), new IDBOperationCallBack() {
                @Override
                public void success(String data) {
                    LogHelper.logDebug(TAG, "getAllTableGuidName query success " +
                            "data = " + data);
                    if (callBack != null) {
                        callBack.apply(new JSResultUtil().createSuccessNormalModel()
                                .setResult(data).model2JsonObj());
                    }
                }

                @Override
                public void failure(String s) {
                    LogHelper.logDebug(TAG, "getAllTableGuidName query success " +
                            "failure");
                    if (callBack != null) {
                        callBack.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                    }
                }
            });
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
            if (callBack != null) {
                callBack.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
            }
        }
    }

    /**
     * Listener for checkTableExists: when a listener is given, exactly one of its two methods is
     * called per check.
     */
    public interface TableCheckListener {
        void onTableExists();

        void onTableNotExists();

    }
    /**
     * Returns its argument, so a caller can store and use the GUID in one expression.
     */
    public static String cacheGuid(String guid) {
        TableGuidStore.cachedGuid = guid;
        return guid;
    }

    public static void clearCachedGuid() {
        // Null counts as empty in getGuid, just as "" does, so the next call queries the table
        // again.
        cachedGuid = null;
    }

}
