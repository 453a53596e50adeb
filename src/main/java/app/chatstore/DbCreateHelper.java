package app.chatstore;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.bean.DBCreateSqlBean;
import com.brateno.unifiedplatform.interfaces.ICallBack;
import com.brateno.unifiedplatform.interfaces.IDBOperationCallBack;
import com.brateno.unifiedplatform.javascript.SqliteJavaScript;

import app.util.LogHelper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Names and creates the tables of the logged-in user. Each key below is also the prefix of its
 * table name: the full name is the prefix followed by the user's GUID from t_table_name
 * (AppDatabaseHelper.buildDbName), so every user has his own set of tables in the one database.
 * TaskFormStore and the other stores hold the queries on these tables.
 */
public class DbCreateHelper {

    public static final String TAG = DbCreateHelper.class.getSimpleName();

    public static final String taskTableKey = "t_task_list_";
    public static final String dataTableKey = "t_task_data_";
    public static final String modifiedDataTableKey = "t_task_modified_data_";
    public static final String taskUnreadTableKey = "t_task_unread_";
    public static final String formStructTableKey = "t_form_struct_";
    public static final String submitRecordTableKey = "t_submit_record_";
    public static final String submitFileTableKey = "t_submit_file_";
    public static final String msgTypeTableKey = "t_msg_type_";
    public static final String msgGroupTableKey = "t_msg_group_";
    public static final String msgTableKey = "t_msg_list_";
    public static final String talkRoomTableKey = "t_talk_room_";
    public static final String talkUsersTableKey = "t_talk_users_";
    public static final String talkRecordTableKey = "t_talk_record_";

    /**
     * Column definitions by table key, in creation order. The tables written with INSERT OR
     * REPLACE carry the key that the replace works on, scoped by the codes so that rows of other
     * areas are never replaced; the tables written with plain INSERT have none, so a repeated
     * row never fails a batch.
     */
    private static final Map<String, String> columnMap = new LinkedHashMap<>();

    static {
        columnMap.put(taskTableKey, "PrimaryID text, ID text, ModuleId integer, AppKey text, RequestId text,"
                + " SendTime text, IsDelete integer, CreateTime text, UpdateTime text, MessageTitles text,"
                + " IsRead integer, IsSubmit integer, SendId text, CompanyCode text, ServerCode text,"
                + " TaskType integer, UserSubmitData text, Data text, Keys text, ApprovePlatform integer");
        columnMap.put(dataTableKey, "PrimaryID text, Data text, CreateTime text, UpdateTime text,"
                + " IsDelete integer, CompanyCode text, ServerCode text");
        columnMap.put(modifiedDataTableKey, "PrimaryID text, ParentId text, Data text, CreateTime text,"
                + " UpdateTime text, CompanyCode text, ServerCode text");
        columnMap.put(taskUnreadTableKey, "PrimaryID text, SendID text, CreateTime text, CompanyCode text,"
                + " ServerCode text");
        columnMap.put(formStructTableKey, "FormId text, ModuleId integer, FormKey text, Ver text, FormTitle text,"
                + " MustOnline integer, FormData text, SendTime text, FormType integer, FormParams text,"
                + " FormPageKey text, CompanyCode text, ServerCode text,"
                + " PRIMARY KEY (FormId, CompanyCode, ServerCode)");
        columnMap.put(submitRecordTableKey, "Id text, ModuleId integer, FormId text, SendTime text, RequestId text,"
                + " Titles text, IsArchive integer, DataType integer, Data text, DoActions text, FormParams text,"
                + " FormState integer, OperationType text, UpdateTime text, IsServer integer, IsLock integer,"
                + " CompanyCode text, ServerCode text, PRIMARY KEY (Id, CompanyCode, ServerCode)");
        // Id numbers the file rows; uploads name a file "Id_FileName" and the answer is matched
        // back to its row by that number.
        columnMap.put(submitFileTableKey, "Id integer PRIMARY KEY AUTOINCREMENT, FormId text, FileName text,"
                + " FileLocalPath text, FileSize text, FileServerInfo text, CompanyCode text, ServerCode text");
        columnMap.put(msgTypeTableKey, "Type integer, Name text, ServerCode text");
        columnMap.put(msgGroupTableKey, "ModuleGroupId text, ModuleGroupName text, MsgIcon text,"
                + " MsgIconLocalPath text, CreateTimeStamp integer, LastUpdateTimeStamp integer, ServerCode text,"
                + " PRIMARY KEY (ModuleGroupId, ServerCode)");
        columnMap.put(msgTableKey, "MessageId text, Id integer, ModuleGroupId text, Icon text,"
                + " ModuleGroupName text, Ver integer, Title text, SubTitle text, Content text, IsTop integer,"
                + " IsRead integer, Company text, Type integer, Status integer, Direction integer, Url text,"
                + " Picture text, PictureLocalPath text, ModuleId integer, IsRemoveByUser integer,"
                + " IsOneOff integer, CreateDateTimeStamp integer, UpdateDateTimeStamp integer, ServerCode text,"
                + " PRIMARY KEY (MessageId, ServerCode)");
        columnMap.put(talkRoomTableKey, "RoomId text, Type integer, Name text, CreateTime integer,"
                + " UpdateTime integer, ServerCode text");
        columnMap.put(talkUsersTableKey, "RoomId text, UserId integer, UserName text, ADName text,"
                + " CreateTime integer, UpdateTime integer, ServerCode text");
        columnMap.put(talkRecordTableKey, "RecordId integer, RoomId text, Sender integer, Content text,"
                + " CreateTime integer, MessageType integer, IsRead integer, IsDelete integer, RoomType integer,"
                + " ServerCode text, PRIMARY KEY (RecordId, ServerCode)");
    }

    /**
     * Table name and create SQL by key for the current user, filled on first use. Emptied by
     * resetSqlMap when the user changes.
     */
    private static final Map<String, DBCreateSqlBean> sqlMap = new ConcurrentHashMap<>();

    /**
     * The current user's table for key. Throws when nobody is logged in or the user's GUID
     * cannot be read or stored.
     */
    public static String getTableName(String key) throws Exception {
        return getSqlBean(key).getDbName();
    }

    private static DBCreateSqlBean getSqlBean(String key) throws Exception {
        DBCreateSqlBean bean = sqlMap.get(key);
        if (bean == null) {
            String tableName = AppDatabaseHelper.buildDbName(App.getContext(), key);
            bean = new DBCreateSqlBean(tableName,
                    String.format("CREATE TABLE IF NOT EXISTS %s (%s)", tableName, columnMap.get(key)));
            sqlMap.put(key, bean);
        }
        return bean;
    }

    /**
     * Forgets the table names, so the next getTableName builds them for the user logged in then.
     */
    public static void resetSqlMap() {
        sqlMap.clear();
    }

    /**
     * Creates every missing table of the current user in one transaction. Returns after the
     * callback has run; an exception thrown by the callback reaches the caller.
     */
    public static void createAllDb(final ICallBack callBack) {
        LogHelper.logDebug(TAG, "createAllDb start");
        JSONArray statements = new JSONArray();
        try {
            for (String key : columnMap.keySet()) {
                JSONObject statement = new JSONObject();
                statement.put("sql_str", getSqlBean(key).getDbCreateSql());
                statements.put(statement);
            }
        } catch (Exception e) {
            // No user GUID: nothing can be created.
            LogHelper.logException(e, TAG);
            if (callBack != null) {
                callBack.failure();
            }
            return;
        }
        SqliteJavaScript.syncExcuteMultiSql(statements.toString(), new IDBOperationCallBack() {
            @Override
            public void success(String result) {
                LogHelper.logDebug(TAG, "createAllDb success");
                if (callBack != null) {
                    callBack.success();
                }
            }

            @Override
            public void failure(String result) {
                LogHelper.logError(TAG, "createAllDb failure " + result);
                if (callBack != null) {
                    callBack.failure();
                }
            }
        });
    }
}
