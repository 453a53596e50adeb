package com.brateno.unifiedplatform.javascript;

import android.content.Context;
import android.database.Cursor;
import android.util.Base64;
import android.webkit.WebView;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.constant.Constant;
import com.brateno.unifiedplatform.interfaces.ICallBack;
import com.brateno.unifiedplatform.interfaces.IDBOperationCallBack;
import com.brateno.unifiedplatform.jsbridge.IBridge;
import com.brateno.unifiedplatform.jsbridge.JSCallBack;
import com.brateno.unifiedplatform.jsbridge.JSResultUtil;

import app.chatstore.AppDatabaseHelper;
import app.chatstore.ChatSqlRepository;
import app.chatstore.MsgDbStore;
import app.chatstore.TableGuidStore;
import app.chatstore.TaskFormStore;
import app.util.LogHelper;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's local database, for native code and, as bridge class "sql", for pages.
 * A statement is JSON: {"sql_str": "...", "sql_value": [[values of row 1], [values of row 2]]},
 * the values bound to the ? of sql_str in order; sql_value may also come as the text of that
 * array. Without sql_value a statement runs once with nothing bound; with an empty sql_value it
 * does not run. A query answers the JSON text of an array with one object per row, keyed by
 * column name.
 * The sync forms have answered their callback when they return, on the caller's thread; an
 * exception thrown by the callback reaches the caller. The other forms run on an io thread and
 * answer there.
 */
public class SqliteJavaScript implements IBridge {
    public static final String TAG = SqliteJavaScript.class.getSimpleName();

    private static AppDatabaseHelper dbHelper;
    private static Context dbContext;

    /**
     * The database stays open for the life of the application context; a new one (the app
     * started again in the same process, as under tests) opens its own.
     */
    private static synchronized SQLiteDatabase getDatabase() {
        Context context = App.getContext();
        if (dbHelper == null || dbContext != context) {
            if (dbHelper != null) {
                dbHelper.close();
            }
            SQLiteDatabase.loadLibs(context);
            dbHelper = new AppDatabaseHelper(context);
            dbContext = context;
        }
        return dbHelper.getWritableDatabase(Constant.DB_PWD_VALUE);
    }

    /*---------------------------------------------- native API ----------------------------------------------*/

    /**
     * Runs the query in statementJson (only the first row of sql_value is bound) and answers the
     * rows.
     */
    public static void syncExecuteQuery(String statementJson, IDBOperationCallBack callBack) {
        String rows;
        try {
            rows = query(new JSONObject(statementJson));
        } catch (Exception e) {
            LogHelper.logException(e, TAG + " Method syncExecuteQuery");
            answer(callBack, false, e.toString());
            return;
        }
        answer(callBack, true, rows);
    }

    public static void executeQuery(final String statementJson, final IDBOperationCallBack callBack) {
        runOnIo(new Runnable() {
            @Override
            public void run() {
                syncExecuteQuery(statementJson, callBack);
            }
        });
    }

    /**
     * Runs the statement in statementJson once per row of sql_value, all rows in one transaction.
     */
    public static void syncExecuteSql(String statementJson, IDBOperationCallBack callBack) {
        try {
            JSONArray statements = new JSONArray();
            statements.put(new JSONObject(statementJson));
            executeStatements(statements);
        } catch (Exception e) {
            LogHelper.logException(e, TAG + " Method syncExecuteSql");
            answer(callBack, false, e.toString());
            return;
        }
        answer(callBack, true, "");
    }

    /**
     * Runs sql once per row, all rows in one transaction; a null list runs it once with nothing
     * bound.
     */
    public static void syncExecuteSql(String sql, List<Object[]> rows, IDBOperationCallBack callBack) {
        try {
            SQLiteDatabase db = getDatabase();
            db.beginTransaction();
            try {
                execute(db, sql, rows);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            LogHelper.logException(e, TAG + " Method syncExecuteSql");
            answer(callBack, false, e.toString());
            return;
        }
        answer(callBack, true, "");
    }

    public static void executeSql(final String statementJson, final IDBOperationCallBack callBack) {
        runOnIo(new Runnable() {
            @Override
            public void run() {
                syncExecuteSql(statementJson, callBack);
            }
        });
    }

    /**
     * Runs a JSON array of statements in order in one transaction: all of them or none.
     */
    public static void syncExcuteMultiSql(String statementsJson, IDBOperationCallBack callBack) {
        try {
            executeStatements(new JSONArray(statementsJson));
        } catch (Exception e) {
            LogHelper.logException(e, TAG + " Method syncExcuteMultiSql");
            answer(callBack, false, e.toString());
            return;
        }
        answer(callBack, true, "");
    }

    public static void excuteMultiSql(final String statementsJson, final IDBOperationCallBack callBack) {
        runOnIo(new Runnable() {
            @Override
            public void run() {
                syncExcuteMultiSql(statementsJson, callBack);
            }
        });
    }

    /**
     * Drops every table of the database, those of all users included. Synchronous.
     */
    public static void dropAllTable(ICallBack callBack) {
        boolean dropped;
        try {
            SQLiteDatabase db = getDatabase();
            List<String> names = new ArrayList<>();
            // sqlite_* are SQLite's own; android_metadata holds the locale of the platform's helper.
            Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                    + " AND name NOT LIKE 'sqlite\\_%' ESCAPE '\\' AND name <> 'android_metadata'", null);
            try {
                while (cursor.moveToNext()) {
                    names.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
            dropTables(db, names);
            dropped = true;
        } catch (Exception e) {
            LogHelper.logException(e, TAG + " Method dropAllTable");
            dropped = false;
        }
        answer(callBack, dropped);
    }

    /**
     * Drops the named tables that exist, in one transaction. Synchronous.
     */
    public static void dropTable(List<String> tableNames, ICallBack callBack) {
        boolean dropped;
        try {
            dropTables(getDatabase(), tableNames);
            dropped = true;
        } catch (Exception e) {
            LogHelper.logException(e, TAG + " Method dropTable");
            dropped = false;
        }
        answer(callBack, dropped);
    }

    /**
     * False also when the database cannot be read.
     */
    public static boolean tableIsExist(String tableName) {
        try {
            Cursor cursor = getDatabase().rawQuery(
                    "SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{tableName});
            try {
                return cursor.moveToFirst() && cursor.getInt(0) > 0;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            LogHelper.logException(e, TAG + " Method tableIsExist");
            return false;
        }
    }

    /**
     * False when the table has no such column or does not exist. A database error is thrown.
     */
    public static boolean isFieldExist(String tableName, String fieldName) {
        Cursor cursor = getDatabase().rawQuery("PRAGMA table_info(" + quoteName(tableName) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            while (cursor.moveToNext()) {
                // SQLite column names ignore case.
                if (cursor.getString(nameIndex).equalsIgnoreCase(fieldName)) {
                    return true;
                }
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    /*---------------------------------------------- database work ----------------------------------------------*/

    private static String query(JSONObject statement) throws JSONException {
        List<Object[]> rows = toRows(statement.opt("sql_value"));
        String[] args = null;
        if (rows != null && rows.size() > 0) {
            Object[] values = rows.get(0);
            args = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                args[i] = values[i] == null ? null : String.valueOf(values[i]);
            }
        }
        Cursor cursor = getDatabase().rawQuery(statement.getString("sql_str"), args);
        try {
            JSONArray result = new JSONArray();
            String[] names = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < names.length; i++) {
                    row.put(names[i], readValue(cursor, i));
                }
                result.put(row);
            }
            return result.toString();
        } finally {
            cursor.close();
        }
    }

    private static Object readValue(Cursor cursor, int index) {
        switch (cursor.getType(index)) {
            case Cursor.FIELD_TYPE_INTEGER:
                return cursor.getLong(index);
            case Cursor.FIELD_TYPE_FLOAT:
                return cursor.getDouble(index);
            case Cursor.FIELD_TYPE_STRING:
                return cursor.getString(index);
            case Cursor.FIELD_TYPE_BLOB:
                return Base64.encodeToString(cursor.getBlob(index), Base64.NO_WRAP);
            default:
                return JSONObject.NULL;
        }
    }

    /**
     * Each item is a statement object or its JSON text.
     */
    private static void executeStatements(JSONArray statements) throws JSONException {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < statements.length(); i++) {
                Object item = statements.get(i);
                JSONObject statement = item instanceof JSONObject ? (JSONObject) item : new JSONObject(item.toString());
                execute(db, statement.getString("sql_str"), toRows(statement.opt("sql_value")));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void execute(SQLiteDatabase db, String sql, List<Object[]> rows) {
        if (rows == null) {
            db.execSQL(sql);
            return;
        }
        for (Object[] row : rows) {
            db.execSQL(sql, row);
        }
    }

    /**
     * sql_value as bind rows; null when absent. JSON null becomes SQL NULL.
     */
    private static List<Object[]> toRows(Object sqlValue) throws JSONException {
        if (sqlValue == null || sqlValue == JSONObject.NULL) {
            return null;
        }
        JSONArray array = sqlValue instanceof JSONArray ? (JSONArray) sqlValue : new JSONArray(sqlValue.toString());
        List<Object[]> rows = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONArray values = array.getJSONArray(i);
            Object[] row = new Object[values.length()];
            for (int j = 0; j < values.length(); j++) {
                Object value = values.opt(j);
                row[j] = value == JSONObject.NULL ? null : value;
            }
            rows.add(row);
        }
        return rows;
    }

    private static void dropTables(SQLiteDatabase db, List<String> tableNames) {
        db.beginTransaction();
        try {
            for (String name : tableNames) {
                db.execSQL("DROP TABLE IF EXISTS " + quoteName(name));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // A table name can't be bound, so it goes in as a quoted identifier.
    private static String quoteName(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static void runOnIo(final Runnable work) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                try {
                    work.run();
                } catch (Exception e) {
                    // thrown by a callback; nobody waits for it on this thread
                    LogHelper.logException(e, TAG);
                }
            }
        });
    }

    private static void answer(IDBOperationCallBack callBack, boolean success, String result) {
        if (callBack == null) {
            return;
        }
        try {
            if (success) {
                callBack.success(result);
            } else {
                callBack.failure(result);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void answer(ICallBack callBack, boolean success) {
        if (callBack == null) {
            return;
        }
        if (success) {
            callBack.success();
        } else {
            callBack.failure();
        }
    }

    /*---------------------------------------------- page API ----------------------------------------------*/

    /**
     * Answers a page with the result text (rows for a query) or with error msg 4.
     */
    private static IDBOperationCallBack pageCallBack(final JSCallBack back) {
        return new IDBOperationCallBack() {
            @Override
            public void success(String result) {
                if (back != null) {
                    back.apply(new JSResultUtil()
                            .createSuccessNormalModel()
                            .setResult(result)
                            .model2JsonObj());
                }
            }

            @Override
            public void failure(String result) {
                if (back != null) {
                    back.apply(new JSResultUtil()
                            .createErrorNormalModel()
                            .setMsg(4)
                            .model2JsonObj());
                }
            }
        };
    }

    private static void answerParamError(JSCallBack back, String method, Exception e) {
        LogHelper.logException(e, TAG + " Method " + method);
        if (back != null) {
            back.apply(new JSResultUtil()
                    .createErrorNormalModel()
                    .setMsg(Constant.JS_PARAM_ERROR)
                    .model2JsonObj());
        }
    }

    /**
     * params: the statement itself, {sql_str, sql_value}. Result: the rows.
     */
    public static void executeQuery(WebView webView, JSONObject param, JSCallBack back) {
        try {
            LogHelper.logDebug(TAG, "executeQuery sql = " + param.getString("sql_str"));
        } catch (Exception e) {
            answerParamError(back, "executeQuery", e);
            return;
        }
        executeQuery(param.toString(), pageCallBack(back));
    }

    /**
     * params: the statement itself, {sql_str, sql_value}.
     */
    public static void executeSql(WebView webView, JSONObject param, JSCallBack back) {
        try {
            LogHelper.logDebug(TAG, "executeSql sql = " + param.getString("sql_str"));
        } catch (Exception e) {
            answerParamError(back, "executeSql", e);
            return;
        }
        executeSql(param.toString(), pageCallBack(back));
    }

    /**
     * params: {sql_array: [statement, ...]}, run in one transaction.
     */
    public static void excuteMultiSql(WebView webView, JSONObject param, JSCallBack back) {
        JSONArray statements;
        try {
            statements = new JSONArray(param.getString("sql_array"));
        } catch (Exception e) {
            answerParamError(back, "excuteMultiSql", e);
            return;
        }
        excuteMultiSql(statements.toString(), pageCallBack(back));
    }

    /*--- the stores' page methods: each hands its params on to the store method of the same name, which answers the page ---*/

    /** params: primaryId */
    public static void queryTaskData(WebView webView, JSONObject param, JSCallBack back) {
        try {
            TaskFormStore.queryTaskData(param.getString("primaryId"), back);
        } catch (Exception e) {
            answerParamError(back, "queryTaskData", e);
        }
    }

    /** params: primaryId, id */
    public static void updateTaskListReadState(WebView webView, JSONObject param, JSCallBack back) {
        try {
            TaskFormStore.updateTaskListReadState(param.getString("primaryId"), param.getString("id"), back);
        } catch (Exception e) {
            answerParamError(back, "updateTaskListReadState", e);
        }
    }

    /** params: primaryId, userSubmitData (text, or an object that is stored as its JSON text) */
    public static void updateUserSubmitData(WebView webView, JSONObject param, JSCallBack back) {
        try {
            TaskFormStore.updateUserSubmitData(param.getString("primaryId"), param.getString("userSubmitData"), back);
        } catch (Exception e) {
            answerParamError(back, "updateUserSubmitData", e);
        }
    }

    /** params: formId */
    public static void queryFormStructDataByFormId(WebView webView, JSONObject param, JSCallBack back) {
        try {
            TaskFormStore.queryFormStructDataByFormId(param.getString("formId"), back);
        } catch (Exception e) {
            answerParamError(back, "queryFormStructDataByFormId", e);
        }
    }

    /** params: moduleIds ("1,2,3") */
    public static void queryFormStructInfoByModuleId(WebView webView, JSONObject param, JSCallBack back) {
        try {
            TaskFormStore.queryFormStructInfoByModuleId(param.getString("moduleIds"), back);
        } catch (Exception e) {
            answerParamError(back, "queryFormStructInfoByModuleId", e);
        }
    }

    /** params: id */
    public static void querySubmitFormById(WebView webView, JSONObject param, JSCallBack back) {
        try {
            TaskFormStore.querySubmitFormById(param.getString("id"), back);
        } catch (Exception e) {
            answerParamError(back, "querySubmitFormById", e);
        }
    }

    /** params: primaryId */
    public static void queryTaskListItemByPrimaryId(WebView webView, JSONObject param, JSCallBack back) {
        try {
            TaskFormStore.queryTaskListItemByPrimaryId(param.getString("primaryId"), back);
        } catch (Exception e) {
            answerParamError(back, "queryTaskListItemByPrimaryId", e);
        }
    }

    /** params: primaryId */
    public static void queryTaskUserSubmitDataByPrimaryId(WebView webView, JSONObject param, JSCallBack back) {
        try {
            TaskFormStore.queryTaskUserSubmitDataByPrimaryId(param.getString("primaryId"), back);
        } catch (Exception e) {
            answerParamError(back, "queryTaskUserSubmitDataByPrimaryId", e);
        }
    }

    /** params: modules, isSubmit, sendTimeOrder (optional), limitPage, offsetPage */
    public static void queryTaskList(WebView webView, JSONObject param, JSCallBack back) {
        try {
            TaskFormStore.queryTaskList(param.getString("modules"), param.getInt("isSubmit"),
                    param.optString("sendTimeOrder", ""), param.getInt("limitPage"), param.getInt("offsetPage"), back);
        } catch (Exception e) {
            answerParamError(back, "queryTaskList", e);
        }
    }

    /** params: primaryId, id, isSubmit */
    public static void updateTaskModifyDataIsSubmit(WebView webView, JSONObject param, JSCallBack back) {
        try {
            TaskFormStore.updateTaskModifyDataIsSubmit(param.getString("primaryId"), param.getString("id"),
                    param.getInt("isSubmit"), back);
        } catch (Exception e) {
            answerParamError(back, "updateTaskModifyDataIsSubmit", e);
        }
    }

    /** params: primaryIds ("a,b,c") */
    public static void queryTaskDatas(WebView webView, JSONObject param, JSCallBack back) {
        try {
            TaskFormStore.queryTaskDatas(param.getString("primaryIds"), back);
        } catch (Exception e) {
            answerParamError(back, "queryTaskDatas", e);
        }
    }

    /** params: sendId */
    public static void insertOfflineTaskList(WebView webView, JSONObject param, JSCallBack back) {
        try {
            TaskFormStore.insertOfflineTaskList(param.getString("sendId"), back);
        } catch (Exception e) {
            answerParamError(back, "insertOfflineTaskList", e);
        }
    }

    /** params: formId, data (text, or an object that is stored as its JSON text) */
    public static void updateFormStructDataByFormId(WebView webView, JSONObject param, JSCallBack back) {
        try {
            TaskFormStore.updateFormStructDataByFormId(param.getString("formId"), param.getString("data"), back);
        } catch (Exception e) {
            answerParamError(back, "updateFormStructDataByFormId", e);
        }
    }

    /** params: moduleIds ("1,2,3") */
    public static void getModuleUnReadListCount(WebView webView, JSONObject param, JSCallBack back) {
        try {
            TaskFormStore.getModuleUnReadListCount(param.getString("moduleIds"), back);
        } catch (Exception e) {
            answerParamError(back, "getModuleUnReadListCount", e);
        }
    }

    /** params: keyword (optional, "" matches all), moduleIds, formState, pageSize, offset */
    public static void querySubmitFormPagingWithModule(WebView webView, JSONObject param, JSCallBack back) {
        try {
            TaskFormStore.querySubmitFormPagingWithModule(param.optString("keyword", ""), param.getString("moduleIds"),
                    param.getInt("formState"), param.getInt("pageSize"), param.getInt("offset"), back);
        } catch (Exception e) {
            answerParamError(back, "querySubmitFormPagingWithModule", e);
        }
    }

    /** params: primaryId, id, isSubmit (-1 marks the task deleted) */
    public static void updateTaskListReadAndSubmit(WebView webView, JSONObject param, JSCallBack back) {
        try {
            TaskFormStore.updateTaskListReadAndSubmit(param.getString("primaryId"), param.getString("id"),
                    param.getInt("isSubmit"), back);
        } catch (Exception e) {
            answerParamError(back, "updateTaskListReadAndSubmit", e);
        }
    }

    /** params: taskModifyData (object or its JSON text), primaryId, parentId */
    public static void insertOfflineTaskModifyData(WebView webView, JSONObject param, JSCallBack back) {
        try {
            TaskFormStore.insertOfflineTaskModifyData(new JSONObject(param.getString("taskModifyData")),
                    param.getString("primaryId"), param.getString("parentId"), back);
        } catch (Exception e) {
            answerParamError(back, "insertOfflineTaskModifyData", e);
        }
    }

    /** no params */
    public static void queryAllFormStructData(WebView webView, JSONObject param, JSCallBack back) {
        TaskFormStore.queryAllFormStructData(back);
    }

    /** params: keyword (optional, "" matches all), formIds, formState, pageSize, offset */
    public static void querySubmitFormPagingWithForm(WebView webView, JSONObject param, JSCallBack back) {
        try {
            TaskFormStore.querySubmitFormPagingWithForm(param.optString("keyword", ""), param.getString("formIds"),
                    param.getInt("formState"), param.getInt("pageSize"), param.getInt("offset"), back);
        } catch (Exception e) {
            answerParamError(back, "querySubmitFormPagingWithForm", e);
        }
    }

    /** params: submitData (object or its JSON text), formFiles (optional array or its JSON text) */
    public static void insertOrUpdateSubmitFormData(WebView webView, JSONObject param, JSCallBack back) {
        try {
            JSONArray formFiles = param.isNull("formFiles") ? null : new JSONArray(param.getString("formFiles"));
            TaskFormStore.insertOrUpdateSubmitFormData(new JSONObject(param.getString("submitData")), formFiles, back);
        } catch (Exception e) {
            answerParamError(back, "insertOrUpdateSubmitFormData", e);
        }
    }

    /** params: formId (the submit record's Id), fileName */
    public static void getSubmitFormFileInfo(WebView webView, JSONObject param, JSCallBack back) {
        try {
            TaskFormStore.getSubmitFormFileInfo(param.getString("formId"), param.getString("fileName"), back);
        } catch (Exception e) {
            answerParamError(back, "getSubmitFormFileInfo", e);
        }
    }

    /** params: moduleIds, formId, data, operationType */
    public static void checkSubmitFormExists(WebView webView, JSONObject param, JSCallBack back) {
        try {
            TaskFormStore.checkSubmitFormExists(param.getString("moduleIds"), param.getString("formId"),
                    param.getString("data"), param.getString("operationType"), back);
        } catch (Exception e) {
            answerParamError(back, "checkSubmitFormExists", e);
        }
    }

    /** params: top */
    public static void queryCommonSubmitForms(WebView webView, JSONObject param, JSCallBack back) {
        try {
            TaskFormStore.queryCommonSubmitForms(param.getInt("top"), back);
        } catch (Exception e) {
            answerParamError(back, "queryCommonSubmitForms", e);
        }
    }

    /** no params */
    public static void getAllMsgTypes(WebView webView, JSONObject param, JSCallBack back) {
        MsgDbStore.getAllMsgTypes(back);
    }

    /** params: orderArrangement (optional, ASC or DESC by last message time) */
    public static void getMsgModuleList(WebView webView, JSONObject param, JSCallBack back) {
        MsgDbStore.getMsgModuleList(param.optString("orderArrangement", ""), back);
    }

    /** params: moduleGroupId */
    public static void setMsgListReadByGroupId(WebView webView, JSONObject param, JSCallBack back) {
        try {
            MsgDbStore.setMsgListReadByGroupId(param.getString("moduleGroupId"), back);
        } catch (Exception e) {
            answerParamError(back, "setMsgListReadByGroupId", e);
        }
    }

    /** no params */
    public static void getMsgListUnReadCount(WebView webView, JSONObject param, JSCallBack back) {
        MsgDbStore.getMsgListUnReadCount(back);
    }

    /** params: msgId */
    public static void deleteMsgAndPictures(WebView webView, JSONObject param, JSCallBack back) {
        try {
            MsgDbStore.deleteMsgAndPictures(param.getString("msgId"), back);
        } catch (Exception e) {
            answerParamError(back, "deleteMsgAndPictures", e);
        }
    }

    /** params: type (optional, "1,2"), moduleGroupId, sortOrder (optional), limit, page (rows to skip) */
    public static void getMsgListByGroupId(WebView webView, JSONObject param, JSCallBack back) {
        try {
            MsgDbStore.getMsgListByGroupId(param.optString("type", ""), param.getString("moduleGroupId"),
                    param.optString("sortOrder", ""), param.getInt("limit"), param.getInt("page"), back);
        } catch (Exception e) {
            answerParamError(back, "getMsgListByGroupId", e);
        }
    }

    /** params: roomId */
    public static void updateChatRecordHasReadByRoomId(WebView webView, JSONObject param, JSCallBack back) {
        try {
            ChatSqlRepository.updateChatRecordHasReadByRoomId(param.getString("roomId"), back);
        } catch (Exception e) {
            answerParamError(back, "updateChatRecordHasReadByRoomId", e);
        }
    }

    /** params: roomId */
    public static void getTalkUsersByRoomId(WebView webView, JSONObject param, JSCallBack back) {
        try {
            ChatSqlRepository.getTalkUsersByRoomId(param.getString("roomId"), back);
        } catch (Exception e) {
            answerParamError(back, "getTalkUsersByRoomId", e);
        }
    }

    /** params: roomId, talkRoomType, pageSize, pageIndex (from 0) */
    public static void getChatRecordPagingByRoomId(WebView webView, JSONObject param, JSCallBack back) {
        try {
            ChatSqlRepository.getChatRecordPagingByRoomId(param.getString("roomId"), param.getInt("talkRoomType"),
                    param.getInt("pageSize"), param.getInt("pageIndex"), back);
        } catch (Exception e) {
            answerParamError(back, "getChatRecordPagingByRoomId", e);
        }
    }

    /** params: roomId, roomType */
    public static void getChatRoomNewestMsgTimeStamp(WebView webView, JSONObject param, JSCallBack back) {
        try {
            ChatSqlRepository.getChatRoomNewestMsgTimeStamp(param.getString("roomId"), param.getInt("roomType"), back);
        } catch (Exception e) {
            answerParamError(back, "getChatRoomNewestMsgTimeStamp", e);
        }
    }

    /** params: roomId, talkRoomType */
    public static void getRoomInfoByRoomId(WebView webView, JSONObject param, JSCallBack back) {
        try {
            ChatSqlRepository.getRoomInfoByRoomId(param.getString("roomId"), param.getInt("talkRoomType"), back);
        } catch (Exception e) {
            answerParamError(back, "getRoomInfoByRoomId", e);
        }
    }

    /** no params. Result: [{"GUID": ...}, ...], the table GUIDs of all users */
    public static void getAllTableGuidNames(WebView webView, JSONObject param, JSCallBack back) {
        TableGuidStore.getInstance().getAllTableGuidNames(back);
    }
}
