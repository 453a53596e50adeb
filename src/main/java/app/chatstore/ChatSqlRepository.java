/*
 * Reads and writes chat rooms, room members and chat records in SQLite by passing SQL to
 * SqliteJavaScript with a success/failure callback. The SQL goes either as JSON holding sql_str
 * and an optional sql_value row array, or as a statement plus a list of row arrays. Table names
 * come from DbCreateHelper, and every query, update and delete filters on the ServerCode column
 * using the area code from AreaConfig. Writes are returned as Completables or run directly. Reads
 * made for the JavaScript bridge run on the io scheduler and answer a JSCallBack with a success or
 * error model; other reads report through IGenericsCallBack, or return an ObservableOnSubscribe
 * that the caller must wrap and subscribe to.
 */
package app.chatstore;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.bean.ChatInfoDBHelperBean;
import com.brateno.unifiedplatform.db.bean.ChatListForHtmlBean;
import com.brateno.unifiedplatform.db.entity.TalkRecordEntity;
import com.brateno.unifiedplatform.db.entity.TalkRoomEntity;
import com.brateno.unifiedplatform.db.entity.TalkUsersInRoomEntity;
import com.brateno.unifiedplatform.interfaces.IDBOperationCallBack;
import com.brateno.unifiedplatform.interfaces.IGenericsCallBack;
import com.brateno.unifiedplatform.javascript.SqliteJavaScript;
import com.brateno.unifiedplatform.jsbridge.JSCallBack;
import com.brateno.unifiedplatform.jsbridge.JSResultUtil;

import app.util.AreaConfig;
import app.util.DisposableUtils;
import app.util.GsonUtil;
import app.util.LogHelper;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天数据的SQLite读写，全部通过SqliteJavaScript执行
 */
public class ChatSqlRepository {

    /**
     * Tag shared by every debug and exception log written by this class, including those inside
     * the anonymous callbacks, which read it through getLogTag.
     */
    public static final String logTag = "a";

    public static String getLogTag() {
        return logTag;
    }

    // 转义SQL字符串字面量中的单引号
    private static String escapeSqlValue(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    // 排序方向只接受ASC、DESC或空（默认排序），其他值返回null
    private static String normalizeOrderDirection(String orderSequence) {
        String direction = orderSequence == null ? "" : orderSequence.trim();
        if (direction.isEmpty() || direction.equalsIgnoreCase("ASC") || direction.equalsIgnoreCase("DESC")) {
            return direction.toUpperCase(Locale.ROOT);
        }
        return null;
    }

    /**
     * 插入聊天室及其成员信息，每个聊天室以一组多条SQL执行
     */
    public static void insertChatRoomAndUsers(List<ChatInfoDBHelperBean> beans) throws Exception {
        LogHelper.logDebug(logTag, "insertChatRoomAndTalkUsersToDB start");
        // Each bean gets its own multi-SQL call, so a room row and its member rows go in one
        // batch. An empty list runs nothing. A failed batch does not stop the others; the method
        // throws afterwards, so the caller does not take the lost rows as saved.
        final boolean[] failed = {false};
        for (int i = 0; i < beans.size(); i++) {
            ChatInfoDBHelperBean bean = beans.get(i);
            JSONArray sqlArray = new JSONArray();
            // The room insert goes before the member insert in the same array, so the two
            // statements are handed over together in that order.
            sqlArray.put(buildRoomInsertJson(bean.getTalkRoomEntity()));                            // 插房间信息
            sqlArray.put(buildTalkUsersInsertJson(bean.getTalkUsersInRoomEntities()));            // 插入这个房间的人信息

            SqliteJavaScript.syncExcuteMultiSql(sqlArray.toString(), new IDBOperationCallBack() {
                @Override
                public void failure(String result) {
                    LogHelper.logDebug(getLogTag(), "insertChatRoomAndTalkUsersToDB failure");
                    failed[0] = true;
                }

                @Override
                public void success(String result) {
                    LogHelper.logDebug(getLogTag(), "insertChatRoomAndTalkUsersToDB success");
                }
            });
        }
        if (failed[0]) {
            throw new Exception("insertChatRoomAndTalkUsersToDB failure");
        }
    }

    /**
     * 批量插入或替换聊天记录
     */
    public static Completable insertTalkRecordList(List<TalkRecordEntity> recordList) {
        LogHelper.logDebug(logTag, "insertTalkRecordListToDB start");

        return Completable.create(emitter -> {
            String tableName = DbCreateHelper.getTableName(DbCreateHelper.talkRecordTableKey);

            // INSERT OR REPLACE replaces a conflicting row instead of failing, so writing the same
            // records again updates them instead of erroring. The ten placeholders must stay in
            // the same order as the values built below.
            String sql = String.format("INSERT OR REPLACE INTO %s (RecordId, RoomId, Sender, Content, CreateTime, MessageType, IsRead, IsDelete, RoomType, ServerCode) " +
                    "VALUES (?,?,?,?,?,?,?,?,?,?)", tableName);
            // One Object[] per record, in column order, bound to the placeholders of the single
            // statement. This overload takes the rows directly rather than as a JSON sql_value.
            List<Object[]> values = new ArrayList<>();
            for (TalkRecordEntity record : recordList) {
                values.add(new Object[]{record.getRecordId(), record.getRoomId(), record.getSender(), record.getContent(), record.getCreateTime(), record.getMessageType(), record.getIsRead(), record.getIsDelete(), record.getRoomType(), record.getServerCode()});
            }
            SqliteJavaScript.syncExecuteSql(sql, values, new IDBOperationCallBack() {
                @Override
                public void failure(String result) {
                    LogHelper.logDebug(getLogTag(), "insertTalkRecordListToDB failure");
                    // Failure ends the Completable with an error, while success completes it. Each
                    // outcome is reported once for the whole batch, not once per record.
                    emitter.onError(new Exception("insertTalkRecordListToDB failure"));
                }

                @Override
                public void success(String result) {
                    LogHelper.logDebug(getLogTag(), "insertTalkRecordListToDB success");
                    emitter.onComplete();
                }
            });
        });
    }

    /**
     * 取得TALKRECORD中的序号为1的信息（按CreateTime倒序）的TIMESTAMP
     */
    public static ObservableOnSubscribe<Long> getTalkRecordLastUpdateTimeStamp() {
        LogHelper.logDebug(logTag, "getTalkRecordLastUpdateTimeStamp start");
        return new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
                String tableName = DbCreateHelper.getTableName(DbCreateHelper.talkRecordTableKey);
                // MAX over no rows is NULL, and ifnull turns that into 0. For an area with no
                // stored records the result is therefore 0, not an empty result.
                String sql = String.format("SELECT ifnull(MAX(CreateTime), 0) AS LastTimeStamp FROM %s WHERE ServerCode = '%s'",
                        tableName, AreaConfig.getAreaCode(App.getContext()));
                JSONObject sqlJsonStr = new JSONObject();
                sqlJsonStr.put("sql_str", sql);
                SqliteJavaScript.syncExecuteQuery(sqlJsonStr.toString(), new IDBOperationCallBack() {
                    @Override
                    public void failure(final String result) {
                        emitter.onError(new Exception("getTalkRecordLastUpdateTimeStamp query failure"));
                    }

                    @Override
                    public void success(final String result) {
                        LogHelper.logDebug(getLogTag(), "getTalkRecordLastUpdateTimeStamp query success");
                        JSONArray jsonArr;
                        long timeStamp = 0L;
                        // A result that cannot be parsed, or has no first row or no LastTimeStamp
                        // field, is swallowed and leaves timeStamp at 0. Callers therefore cannot
                        // tell a parse problem from an empty table.
                        try {
                            jsonArr = new JSONArray(result);
                            timeStamp = jsonArr.getJSONObject(0).getLong("LastTimeStamp");
                        } catch (Exception ex) {
                        }
                        LogHelper.logDebug(getLogTag(), "getTalkRecordLastUpdateTimeStamp time stamp = " + timeStamp);
                        emitter.onNext(timeStamp);

                    }
                });
            }
        };
    }

    // 构造TalkRoom的插入json
    public static JSONObject buildRoomInsertJson(TalkRoomEntity room) throws Exception {
        JSONArray valueArray = new JSONArray();
        JSONArray rowValues = new JSONArray();
        rowValues.put(room.getRoomId());
        rowValues.put(room.getType());
        rowValues.put(room.getName());
        rowValues.put(room.getCreateTime());
        rowValues.put(room.getUpdateTime());
        rowValues.put(room.getServerCode());
        valueArray.put(rowValues);
        String tableName = DbCreateHelper.getTableName(DbCreateHelper.talkRoomTableKey);
        JSONObject obj = new JSONObject();
        // A plain INSERT, unlike the INSERT OR REPLACE used for records, so an existing row is not
        // replaced.
        String sql = String.format("INSERT INTO %s (RoomId, Type, Name, CreateTime, UpdateTime, ServerCode) VALUES (?,?,?,?,?,?)", tableName);
        obj.put("sql_str", sql);
        obj.put("sql_value", valueArray);
        return obj;
    }

    /**
     * 删除当前ServerCode下所有聊天室成员数据
     */
    public static Completable deleteAllTalkUsersInRoom() {
        LogHelper.logDebug(logTag, "deleteAllTalkUsersInRoom start");

        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                // The area code is placed into the statement as a quoted literal without
                // escapeSqlValue.
                String sql = String.format("DELETE FROM %s WHERE ServerCode = '%s'",
                        DbCreateHelper.getTableName(DbCreateHelper.talkUsersTableKey),
                        AreaConfig.getAreaCode(App.getContext()));
                JSONObject obj = new JSONObject();
                obj.put("sql_str", sql);
                SqliteJavaScript.syncExecuteSql(obj.toString(), new IDBOperationCallBack() {
                    @Override
                    public void failure(final String result) {
                        LogHelper.logDebug(getLogTag(), "deleteAllTalkUsersInRoom failure");
                        emitter.onError(new Exception("deleteAllTalkUsersInRoom failure"));
                    }

                    @Override
                    public void success(final String result) {
                        LogHelper.logDebug(getLogTag(), "deleteAllTalkUsersInRoom success");
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    /**
     * 删除当前ServerCode下所有聊天室数据
     */
    public static Completable deleteAllChatRoom() {
        LogHelper.logDebug(logTag, "deleteAllChatRoom start");

        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                String sql = String.format("DELETE FROM %s WHERE ServerCode = '%s'",
                        DbCreateHelper.getTableName(DbCreateHelper.talkRoomTableKey),
                        AreaConfig.getAreaCode(App.getContext()));
                JSONObject obj = new JSONObject();
                obj.put("sql_str", sql);
                SqliteJavaScript.syncExecuteSql(obj.toString(), new IDBOperationCallBack() {
                    @Override
                    public void failure(final String result) {
                        LogHelper.logDebug(getLogTag(), "deleteAllChatRoom failure");
                        emitter.onError(new Exception("deleteAllChatRoom failure"));
                    }

                    @Override
                    public void success(final String result) {
                        LogHelper.logDebug(getLogTag(), "deleteAllChatRoom success");
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    /**
     * 把TalkRecord表中，所有RoomId为指定Id的IsRead字段全部修改成1
     */
    public static void updateChatRecordHasReadByRoomId(String roomId, JSCallBack jsCallBack) {
        LogHelper.logDebug(logTag, "updateChatRecordHasReadByRoomId start");
        Completable completable = Completable.create(new CompletableOnSubscribe() {

            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {

                String tableName = DbCreateHelper.getTableName(DbCreateHelper.talkRecordTableKey);
                String sql = String.format("UPDATE %s " +
                                "  SET IsRead = 1 " +
                                "WHERE RoomId = '%s' AND " +
                                "       ServerCode = '%s'",
                        tableName, escapeSqlValue(roomId), AreaConfig.getAreaCode(App.getContext()));

                JSONObject sqlJsonStr = new JSONObject();
                sqlJsonStr.put("sql_str", sql);
                SqliteJavaScript.syncExecuteSql(sqlJsonStr.toString(), new IDBOperationCallBack() {
                    @Override
                    public void failure(final String result) {
                        LogHelper.logDebug(getLogTag(), "updateChatRecordHasReadByRoomId failure");
                        // The failure text from SqliteJavaScript becomes the exception message,
                        // which onError below then logs.
                        emitter.onError(new Exception(result));
                    }

                    @Override
                    public void success(final String result) {
                        LogHelper.logDebug(getLogTag(), "updateChatRecordHasReadByRoomId success");
                        emitter.onComplete();
                    }
                });
            }
        });

        // Both subscription and observation use the io scheduler, so jsCallBack.apply runs on a
        // background thread here, while the read methods below answer on the Android main thread.
        completable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onComplete() {
                        // A successful update always answers with the generic success model; no
                        // count of changed rows is returned.
                        if (jsCallBack != null) {
                            jsCallBack.apply(new JSResultUtil().createSuccessNormalModel().model2JsonObj());
                        }
                        // Disposing after the single terminal event drops the subscription. The
                        // Completable ends after either event, so this only releases the stored
                        // reference.
                        DisposableUtils.dispose(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogHelper.logException(e, getLogTag());

                        if (jsCallBack != null) {
                            jsCallBack.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                        }
                        DisposableUtils.dispose(disposable);
                    }
                });
    }

    // 构造TalkUsersInRoom的插入json
    public static JSONObject buildTalkUsersInsertJson(List<TalkUsersInRoomEntity> talkUsers) throws Exception {
        JSONArray valueArray = new JSONArray();

        for (int i = 0; i < talkUsers.size(); i++) {
            JSONArray rowValues = new JSONArray();
            TalkUsersInRoomEntity talkUserEntity = talkUsers.get(i);
            rowValues.put(talkUserEntity.getRoomId());
            rowValues.put(talkUserEntity.getUserId());
            rowValues.put(talkUserEntity.getUserName());
            rowValues.put(talkUserEntity.getADName());
            rowValues.put(talkUserEntity.getCreateTime());
            rowValues.put(talkUserEntity.getUpdateTime());
            rowValues.put(talkUserEntity.getServerCode());

            valueArray.put(rowValues);
        }

        String tableName = DbCreateHelper.getTableName(DbCreateHelper.talkUsersTableKey);
        JSONObject obj = new JSONObject();
        String sql = String.format("INSERT INTO %s (RoomId, UserId, UserName, ADName, CreateTime, UpdateTime, ServerCode) VALUES (?,?,?,?,?,?,?)", tableName);
        obj.put("sql_str", sql);
        obj.put("sql_value", valueArray);
        return obj;
    }

    /**
     * 根据聊天RoomId查询房间详细信息
     */
    public static void getRoomInfoByRoomId(String roomId, int talkRoomType, JSCallBack jsCallBack) {
        LogHelper.logDebug(logTag, "getRoomInfoByRoomId start");
        Observable<TalkRoomEntity> ob = Observable.create(new ObservableOnSubscribe<TalkRoomEntity>() {
            @Override
            public void subscribe(ObservableEmitter<TalkRoomEntity> emitter) throws Exception {
                String tableName = DbCreateHelper.getTableName(DbCreateHelper.talkRoomTableKey);
                // Type is inserted with %d, so only an int can reach it. RoomId is escaped first.
                String sql = String.format("SELECT * FROM %s " +
                                "WHERE RoomId = '%s' AND " +
                                "Type = %d AND " +
                                "ServerCode = '%s'",
                        tableName, escapeSqlValue(roomId), talkRoomType,
                        AreaConfig.getAreaCode(App.getContext()));
                JSONObject sqlJsonStr = new JSONObject();
                sqlJsonStr.put("sql_str", sql);
                SqliteJavaScript.syncExecuteQuery(sqlJsonStr.toString(), new IDBOperationCallBack() {
                    @Override
                    public void failure(final String result) {
                        LogHelper.logDebug(getLogTag(), "getRoomInfoByRoomId failure");
                        emitter.onError(new Exception("getRoomInfoByRoomId failure"));
                    }

                    @Override
                    public void success(final String result) {
                        LogHelper.logDebug(getLogTag(), "getRoomInfoByRoomId query success");
                        // Only the first row is used. Any other rows that match the same RoomId,
                        // Type and area are ignored.
                        List<TalkRoomEntity> list = GsonUtil.toList(result, TalkRoomEntity.class);
                        emitter.onNext(list.get(0));
                    }
                });
            }
        });
        ob.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TalkRoomEntity>() {
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogHelper.logException(e, getLogTag());
                        if (jsCallBack != null) {
                            jsCallBack.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                        }
                        DisposableUtils.dispose(disposable);
                    }

                    // The emitter never signals completion, so this handler does nothing. The
                    // subscription ends in onNext instead.
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(TalkRoomEntity result) {
                        if (jsCallBack != null) {
                            jsCallBack.apply(new JSResultUtil().createSuccessNormalModel().setResult(result).model2JsonObj());
                        }
                        DisposableUtils.dispose(disposable);
                    }
                });
    }

    /**
     * 取得聊天列表,带未读方信息数
     */
    public static void getChatList(String orderSequence, IGenericsCallBack<List<ChatListForHtmlBean>> genericsCallBack) throws Exception {
        String chatRoomTable = DbCreateHelper.getTableName(DbCreateHelper.talkRoomTableKey);
        String recordTable = DbCreateHelper.getTableName(DbCreateHelper.talkRecordTableKey);
        String serverCode = AreaConfig.getAreaCode(App.getContext());
        String orderDirection = normalizeOrderDirection(orderSequence);
        // An unsupported order value never reaches the SQL: the caller gets failure() and no query
        // runs.
        if (orderDirection == null) {
            LogHelper.logDebug(getLogTag(), "getChatList invalid order sequence");
            genericsCallBack.failure();
            return;
        }

        // In subquery b, SQLite takes the bare columns Content and IsRead from the row that holds
        // MAX(CreateTime), so each room gets its latest message. The INNER JOIN drops rooms that
        // have no records. Subquery c counts unread rows per room; the LEFT JOIN with ifnull gives
        // 0 to rooms that have none. Example: room R has records at times 10, 20 and 30, the
        // record at 30 says hi, and two records are unread, so NewestMsg is hi, LastMsgTimeStamp
        // is 30 and unReadCount is 2.
        String sql =
                String.format("SELECT a.*," +
                                "       b.NewestMsg," +
                                "       b.IsRead," +
                                "       b.LastMsgTimeStamp," +
                                "       ifnull(c.unReadCount, 0) AS unReadCount" +
                                "  FROM %1$s a" +
                                "       INNER JOIN" +
                                "       (" +
                                "           SELECT RoomId," +
                                "                  Content AS NewestMsg," +
                                "                  IsRead," +
                                "                  MAX(CreateTime) AS LastMsgTimeStamp" +
                                "             FROM %2$s" +
                                "            WHERE ServerCode = '%3$s'" +
                                "            GROUP BY RoomId" +
                                "       )" +
                                "       b ON a.RoomId = b.RoomId" +
                                "       LEFT JOIN" +                                        // 用LEFT JOIN for 出现c表中不存在的数据，所以要使用LEFT JOIN
                                "       (" +
                                "           SELECT RoomId," +
                                "                  COUNT(IsRead) AS unReadCount" +
                                "             FROM %2$s" +
                                "            WHERE IsRead = 0 AND " +
                                "                  ServerCode = '%3$s'" +
                                "            GROUP BY RoomId" +
                                "       )" +
                                "       c ON a.RoomId = c.RoomId" +
                                " WHERE a.ServerCode = '%3$s'" +
                                " ORDER BY b.LastMsgTimeStamp %4$s", chatRoomTable, recordTable, serverCode, orderDirection);

        JSONObject sqlJsonStr = new JSONObject();
        sqlJsonStr.put("sql_str", sql);
        SqliteJavaScript.syncExecuteQuery(sqlJsonStr.toString(), new IDBOperationCallBack() {
            @Override
            public void failure(final String result) {
                genericsCallBack.failure();
            }

            @Override
            public void success(final String result) {
                LogHelper.logDebug(getLogTag(), "getChatList success");
                // GsonUtil maps each JSON row onto ChatListForHtmlBean, so the column aliases
                // above (NewestMsg, LastMsgTimeStamp, unReadCount) must match that bean's field
                // names.
                List<ChatListForHtmlBean> list = GsonUtil.toList(result, ChatListForHtmlBean.class);
                genericsCallBack.success(list);
            }
        });
    }

    /**
     * 取得聊天信息未读数量汇总
     */
    public static void getChatMsgUnReadCountSum(IGenericsCallBack<Integer> callback) throws Exception {
        LogHelper.logDebug(logTag, "getChatMsgUnReadCountSum start");
        String recordTableName = DbCreateHelper.getTableName(DbCreateHelper.talkRecordTableKey);
        String roomTableName = DbCreateHelper.getTableName(DbCreateHelper.talkRoomTableKey);

        // Grouping the room table by RoomId gives at most one row per room, so a record is counted
        // once even if a room row appears more than once. Records whose RoomId has no room row in
        // this area are not counted. COUNT over no rows is already 0; ifnull only guards the
        // alias.
        String sql = String.format("SELECT ifnull(COUNT(a.IsRead), 0) AS unReadCount" +
                                "  FROM %1$s a" +
                                "       INNER JOIN" +
                                "       (" +
                                "           SELECT *" +
                                "             FROM %2$s" +
                                "            WHERE ServerCode = '%3$s'" +
                                "            GROUP BY RoomId" +
                                "       )" +
                                "       b ON a.RoomId = b.RoomId" +
                                " WHERE a.IsRead = 0 AND " +
                                "a.ServerCode = '%3$s'",
                recordTableName, roomTableName,
                AreaConfig.getAreaCode(App.getContext()));

        JSONObject sqlJsonStr = new JSONObject();
        sqlJsonStr.put("sql_str", sql);
        SqliteJavaScript.syncExecuteQuery(sqlJsonStr.toString(), new IDBOperationCallBack() {
            @Override
            public void failure(final String result) {
                LogHelper.logDebug(getLogTag(), "getChatMsgUnReadCountSum failure");
                callback.failure();
            }

            @Override
            public void success(final String result) throws JSONException {
                LogHelper.logDebug(getLogTag(), "getChatMsgUnReadCountSum success");
                JSONArray jsonArr = new JSONArray(result);
                callback.success(jsonArr.getJSONObject(0).getInt("unReadCount"));
            }
        });
    }

    /**
     * 根据聊天室Id，取得该聊天室内的全部联系人信息
     */
    public static void getTalkUsersByRoomId(String roomId, JSCallBack jsCallBack) {
        LogHelper.logDebug(logTag, "getTalkUsersByRoomId start");

        Observable<List<TalkUsersInRoomEntity>> ob = Observable.create(new ObservableOnSubscribe<List<TalkUsersInRoomEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TalkUsersInRoomEntity>> emitter) throws Exception {

                String tabelName = DbCreateHelper.getTableName(DbCreateHelper.talkUsersTableKey);
                String sql = String.format("SELECT * " +
                                " FROM %s WHERE RoomId = '%s' AND " +
                                "       ServerCode = '%s'",
                        tabelName, escapeSqlValue(roomId),
                        AreaConfig.getAreaCode(App.getContext()));

                JSONObject sqlJsonStr = new JSONObject();
                sqlJsonStr.put("sql_str", sql);
                SqliteJavaScript.syncExecuteQuery(sqlJsonStr.toString(), new IDBOperationCallBack() {
                    @Override
                    public void failure(final String result) {
                        LogHelper.logDebug(getLogTag(), "getTalkUsersByRoomId failure");
                        // A failed query emits an empty list rather than an error, so jsCallBack
                        // receives a success model with no members. onError below is reached only
                        // if an exception is thrown.
                        emitter.onNext(new ArrayList<>());
                    }

                    @Override
                    public void success(final String result) {
                        LogHelper.logDebug(getLogTag(), "getTalkUsersByRoomId success");
                        List<TalkUsersInRoomEntity> list = GsonUtil.toList(result, TalkUsersInRoomEntity.class);
                        emitter.onNext(list);
                    }
                });
            }
        });
        ob.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<TalkUsersInRoomEntity>>() {

                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogHelper.logException(e, getLogTag());
                        if (jsCallBack != null) {
                            jsCallBack.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                        }
                        DisposableUtils.dispose(disposable);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(List<TalkUsersInRoomEntity> list) {

                        if (jsCallBack != null) {
                            jsCallBack.apply(new JSResultUtil().createSuccessNormalModel().setResult(list).model2JsonObj());
                        }
                        DisposableUtils.dispose(disposable);
                    }
                });
    }

    /**
     * 返回RoomId指定的，聊天室的聊天记录（分页处理）
     */
    public static void getChatRecordPagingByRoomId(String roomId, int talkRoomType, int pageSize,
                                                   int pageIndex, JSCallBack jsCallBack) {
        LogHelper.logDebug(logTag, "getChatRecordPagingByRoomId start");
        Observable<List<TalkRecordEntity>> ob = Observable.create(new ObservableOnSubscribe<List<TalkRecordEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TalkRecordEntity>> emitter) throws Exception {

                String tabelName = DbCreateHelper.getTableName(DbCreateHelper.talkRecordTableKey);
                // OFFSET is pageIndex times pageSize. For example, pageSize 20 and pageIndex 2
                // give LIMIT 20 OFFSET 40, which are the 41st to 60th newest records. Ordering by
                // CreateTime DESC keeps page 0 the newest.
                String sql = String.format("SELECT * " +
                                " FROM %s WHERE RoomId = '%s' AND " +
                                "       RoomType = %d AND " +
                                "       ServerCode = '%s' " +
                                "ORDER BY CreateTime DESC LIMIT %d OFFSET %d",
                        tabelName, escapeSqlValue(roomId), talkRoomType, AreaConfig.getAreaCode(App.getContext()),
                        pageSize, pageIndex * pageSize);

                JSONObject sqlJsonStr = new JSONObject();
                sqlJsonStr.put("sql_str", sql);

                SqliteJavaScript.syncExecuteQuery(sqlJsonStr.toString(), new IDBOperationCallBack() {
                    @Override
                    public void failure(final String result) {
                        LogHelper.logDebug(getLogTag(), "getChatRecordPagingByRoomId failure");
                        // As with the member query, a failure becomes an empty page answered as
                        // success, so the caller cannot tell a failed query from a page past the
                        // end.
                        emitter.onNext(new ArrayList<>());
                    }

                    @Override
                    public void success(final String result) {
                        LogHelper.logDebug(getLogTag(), "getChatRecordPagingByRoomId success");
                        List<TalkRecordEntity> list = GsonUtil.toList(result, TalkRecordEntity.class);
                        emitter.onNext(list);
                    }
                });
            }
        });
        ob.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<TalkRecordEntity>>() {

                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogHelper.logException(e, getLogTag());
                        if (jsCallBack != null) {
                            jsCallBack.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                        }
                        DisposableUtils.dispose(disposable);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(List<TalkRecordEntity> list) {
                        if (jsCallBack != null) {
                            jsCallBack.apply(new JSResultUtil().createSuccessNormalModel().setResult(list).model2JsonObj());
                        }
                        DisposableUtils.dispose(disposable);
                    }
                });
    }

    /**
     * 根据RoomId，取得该房间最新一条消息的TimeStamp
     */
    public static void getChatRoomNewestMsgTimeStamp(String roomId, int roomType, JSCallBack jsCallBack) {
        LogHelper.logDebug(logTag, "getChatRoomNewestMsgTimeStamp start");
        Observable<Long> ob = Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) throws Exception {

                String tableName = DbCreateHelper.getTableName(DbCreateHelper.talkRecordTableKey);
                // Same MAX and ifnull form as getTalkRecordLastUpdateTimeStamp, but narrowed by
                // RoomId and RoomType, so a room without records gives 0 instead of no row.
                String sql = String.format("SELECT ifnull(MAX(CreateTime), 0) AS LastTimeStamp " +
                                " FROM %s WHERE RoomId = '%s' AND " +
                                "       RoomType = %d AND " +
                                "       ServerCode = '%s'",
                        tableName, escapeSqlValue(roomId), roomType, AreaConfig.getAreaCode(App.getContext()));

                JSONObject sqlJsonStr = new JSONObject();
                sqlJsonStr.put("sql_str", sql);
                SqliteJavaScript.syncExecuteQuery(sqlJsonStr.toString(), new IDBOperationCallBack() {
                    @Override
                    public void failure(final String result) {
                        LogHelper.logDebug(getLogTag(), "getChatRoomNewestMsgTimeStamp failure");
                        // Unlike the paging and member queries, a failed query here reaches
                        // jsCallBack as an error model rather than as a default value.
                        emitter.onError(new Exception("getChatRoomNewestMsgTimeStamp failure"));
                    }

                    @Override
                    public void success(final String result) {
                        LogHelper.logDebug(getLogTag(), "getChatRoomNewestMsgTimeStamp query success");
                        JSONArray jsonArr;
                        long timeStamp = 0L;
                        // As in getTalkRecordLastUpdateTimeStamp, a malformed result is swallowed
                        // and sent as 0 rather than as an error.
                        try {
                            jsonArr = new JSONArray(result);
                            timeStamp = jsonArr.getJSONObject(0).getLong("LastTimeStamp");
                        } catch (Exception ex) {
                        }
                        LogHelper.logDebug(getLogTag(), "getChatRoomNewestMsgTimeStamp time stamp = " + timeStamp);
                        emitter.onNext(timeStamp);
                    }
                });
            }
        });
        ob.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {

                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogHelper.logException(e, getLogTag());
                        if (jsCallBack != null) {
                            jsCallBack.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                        }
                        DisposableUtils.dispose(disposable);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Long timeStamp) {

                        if (jsCallBack != null) {
                            jsCallBack.apply(new JSResultUtil().createSuccessNormalModel().setResult(timeStamp).model2JsonObj());
                        }
                        DisposableUtils.dispose(disposable);
                    }

                });
    }

}
