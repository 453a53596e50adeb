/*
 * Stores and reads chat message data in three SQLite tables reached through SqliteJavaScript:
 * module groups, message types and messages, whose names come from DbCreateHelper. Reads, updates
 * and deletes filter on the current area code from AreaConfig, while inserts bind ServerCode from
 * each entity. Methods returning Completable or ObservableOnSubscribe are lazy and run their SQL
 * only when subscribed. The void methods that take a JSCallBack subscribe on the io scheduler and
 * answer the JS bridge with a JSResultUtil success or error model. Deleting a message runs
 * queryMsgByMsgId, then createPictureCacheFunction, then createDeleteMsgFunction, so the picture
 * files go before the row.
 */
package app.chatstore;

import android.text.TextUtils;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.db.bean.MsgListForHtmlBean;
import com.brateno.unifiedplatform.db.bean.MsgModuleForDBBean;
import com.brateno.unifiedplatform.db.bean.MsgModuleForHTMLBean;
import com.brateno.unifiedplatform.db.bean.MsgTypeForHtmlBean;
import com.brateno.unifiedplatform.db.entity.MsgListEntity;
import com.brateno.unifiedplatform.db.entity.MsgModuleEntity;
import com.brateno.unifiedplatform.db.entity.MsgTypeEntity;
import com.brateno.unifiedplatform.interfaces.IDBOperationCallBack;
import com.brateno.unifiedplatform.interfaces.IGenericsCallBack;
import com.brateno.unifiedplatform.javascript.SqliteJavaScript;
import com.brateno.unifiedplatform.jsbridge.JSCallBack;
import com.brateno.unifiedplatform.jsbridge.JSResultUtil;

import app.chat.sync.MsgManager;
import app.util.AreaConfig;
import app.util.FileUtils;
import app.util.GsonUtil;
import app.util.LogHelper;
import app.util.DisposableUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgDbStore {

    /**
     * Every log call in this class passes this tag, either directly or through getLogTag.
     */
    public static final String logTag = "c";

    public static String getLogTag() {
        return logTag;
    }

    // doubles single quotes so a value cannot end the SQL string literal
    private static String escapeSqlText(String value) {
        // Example: O'Neil becomes O''Neil, which stays one literal inside '...'. A null value
        // stays null, and String.format then writes the text null into the statement.
        return value == null ? null : value.replace("'", "''");
    }

    // accepts only ASC or DESC (any case); anything else falls back to the default order
    private static String toSortDirection(String order) {
        if (order != null) {
            String trimmed = order.trim();
            if ("DESC".equalsIgnoreCase(trimmed)) {
                return "DESC";
            }
            if ("ASC".equalsIgnoreCase(trimmed)) {
                return "ASC";
            }
        }
        // The empty result leaves ORDER BY with no keyword, so SQLite uses its default ascending
        // order. Example: " desc " gives DESC, while "random()" or null gives the empty string.
        return "";
    }

    // turns a comma separated list into SQL literals: numbers stay as they are, everything else becomes a quoted string
    private static String toSqlValueList(String values) {
        StringBuilder sb = new StringBuilder();
        // String.split drops trailing empty items, so "1,2," yields two values. An empty item in
        // the middle still becomes the literal ''. A null argument throws here, but the only
        // caller reaches this method only when the string is non-empty.
        for (String item : values.split(",")) {
            String value = item.trim();
            if (sb.length() > 0) {
                sb.append(',');
            }
            // Only plain integers or decimals, with an optional minus sign, stay unquoted.
            // Example: "-3" and "2.5" stay as they are, but "1e5" becomes '1e5'.
            if (value.matches("-?\\d+(\\.\\d+)?")) {
                sb.append(value);
                continue;
            }
            // A value the caller already quoted is unwrapped and its doubled quotes undone before
            // it is escaped again, so it is not quoted twice. Example: 'a''b' becomes a'b, then
            // 'a''b' in the output. A lone "'" is shorter than two characters and gets escaped
            // instead.
            if (value.length() >= 2 && ((value.startsWith("'") && value.endsWith("'"))
                    || (value.startsWith("\"") && value.endsWith("\"")))) {
                value = value.substring(1, value.length() - 1).replace("''", "'");
            }
            sb.append('\'').append(escapeSqlText(value)).append('\'');
        }
        return sb.toString();
    }

    /**
     * Rows are bound in the same order as the column list. ModuleGroupId comes from getId(), and
     * ServerCode comes from each bean (its area code). INSERT OR REPLACE
     * overwrites a row with the same key.
     */
    public static Completable insertMsgModules(final List<MsgModuleEntity> listBeans) {

        LogHelper.logDebug(logTag, "insertMsgModuleList start");

        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(final CompletableEmitter emitter) throws Exception {
                // One statement with seven placeholders, run once for each Object[] in sqlArgs.
                String sql_str = String.format(
                        "INSERT OR REPLACE INTO %s (ModuleGroupId, ModuleGroupName, MsgIcon, MsgIconLocalPath, CreateTimeStamp, LastUpdateTimeStamp, ServerCode) VALUES (?,?,?,?,?,?,?)",
                        DbCreateHelper.getTableName(DbCreateHelper.msgGroupTableKey));

                List<Object[]> sqlArgs = new ArrayList<>();
                // A null list throws NullPointerException inside subscribe, and Completable.create
                // turns that into onError. An empty list still reaches syncExecuteSql, with no
                // rows to bind.
                for (MsgModuleEntity bean : listBeans) {
                    sqlArgs.add(new Object[]{
                            bean.getId(),
                            bean.getName(),
                            bean.getMsgIcon(),
                            bean.getMsgIconLocalPath(),
                            bean.getCreateTimeStamp(),
                            bean.getLastUpdateTimeStamp(),
                            bean.getServerCode()
                    });
                }

                // This overload binds each Object[] to the placeholders in column order, so the
                // values never go into the SQL text.
                SqliteJavaScript.syncExecuteSql(sql_str, sqlArgs, new IDBOperationCallBack() {
                    @Override
                    public void success(String result) {
                        LogHelper.logDebug(getLogTag(), "insertMsgModuleList success");
                        emitter.onComplete();
                    }

                    @Override
                    public void failure(String result) {
                        LogHelper.logDebug(getLogTag(), "insertMsgModuleList failure");
                        emitter.onError(new Exception("insertMsgModuleList failure"));

                    }
                });

            }
        });
    }

    public static Completable deleteAllMsgTypes() {
        LogHelper.logDebug(logTag, "deleteAllMsgType start");

        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(final CompletableEmitter emitter) throws Exception {

                // Deletes only the types of the current area code. The error it reports has no
                // message.
                String sql_str = String.format(
                        "DELETE FROM %s WHERE ServerCode = '%s'",
                        DbCreateHelper.getTableName(DbCreateHelper.msgTypeTableKey), AreaConfig.getAreaCode(App.getContext()));

                // This form sends the whole statement as the sql_str field of a JSON object, with
                // no bound arguments. Because of that, any value has to be written into the text
                // itself.
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("sql_str", sql_str);
                SqliteJavaScript.syncExecuteSql(jsonObject.toString(), new IDBOperationCallBack() {
                    @Override
                    public void success(String result) {
                        LogHelper.logDebug(getLogTag(), "deleteAllMsgType success");
                        emitter.onComplete();
                    }

                    @Override
                    public void failure(String result) {
                        LogHelper.logDebug(getLogTag(), "deleteAllMsgType failure");
                        emitter.onError(new Exception());
                    }
                });
            }
        });
    }

    /**
     * Only the first row of the JSON array is read, and any further rows are ignored. An empty
     * array makes getJSONObject(0) throw JSONException, so no entity is returned.
     */
    public static MsgListEntity parseFirstMsgList(String jsonStrResult) throws JSONException {
        JSONArray jsonArray = new JSONArray(jsonStrResult);
        JSONObject queryResult = jsonArray.getJSONObject(0);
        return GsonUtil.fromJson(queryResult.toString(), MsgListEntity.class);
    }

    /**
     * Each Object[] must hold {localPath, moduleGroupId} in that order, because it is bound to the
     * two placeholders as written.
     */
    public static Completable updateMsgModuleIconPaths(final List<Object[]> moduleIdAndPaths) {
        LogHelper.logDebug(logTag, "updateMsgModuleOfflineIconPath start");
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(final CompletableEmitter emitter) throws Exception {

                // A null or empty list completes at once without touching the database.
                if (moduleIdAndPaths == null || moduleIdAndPaths.size() <= 0) {
                    LogHelper.logDebug(getLogTag(), "updateMsgModuleOfflineIconPath param is empty");
                    emitter.onComplete();
                    return;
                }


                // Only rows of the current area code are updated.
                String sql_str = String.format(
                        "UPDATE %s SET MsgIconLocalPath = ? WHERE ModuleGroupId = ? AND ServerCode = '%s'",
                        DbCreateHelper.getTableName(DbCreateHelper.msgGroupTableKey), AreaConfig.getAreaCode(App.getContext()));

                SqliteJavaScript.syncExecuteSql(sql_str, moduleIdAndPaths, new IDBOperationCallBack() {
                    @Override
                    public void success(String result) {
                        LogHelper.logDebug(getLogTag(), "updateMsgModuleOfflineIconPath success");
                        emitter.onComplete();
                    }

                    @Override
                    public void failure(String result) {
                        LogHelper.logDebug(getLogTag(), "updateMsgModuleOfflineIconPath failure");
                        emitter.onError(new Exception(result));
                    }
                });


            }
        });
    }

    /**
     * The start log runs when this method is called, not when the query runs. The SQL only runs
     * when an Observable created from the returned object is subscribed.
     */
    public static ObservableOnSubscribe<List<MsgTypeEntity>> queryAllMsgTypes() {
        LogHelper.logDebug(logTag, "getAllMsgTypeFromDB start");
        return new ObservableOnSubscribe<List<MsgTypeEntity>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<MsgTypeEntity>> emitter) throws Exception {

                String sql_str = String.format(
                        "SELECT * FROM %s WHERE ServerCode = '%s'",
                        DbCreateHelper.getTableName(DbCreateHelper.msgTypeTableKey), AreaConfig.getAreaCode(App.getContext()));

                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("sql_str", sql_str);
                SqliteJavaScript.syncExecuteQuery(jsonObject.toString(), new IDBOperationCallBack() {
                    @Override
                    public void success(String result) {
                        LogHelper.logDebug(getLogTag(), "getAllMsgTypeFromDB success");
                        emitter.onNext(GsonUtil.toList(result, MsgTypeEntity.class));
                    }

                    @Override
                    public void failure(String result) {
                        LogHelper.logDebug(getLogTag(), "getAllMsgTypeFromDB failure");
                        // A failed query emits an empty list rather than an error, so a subscriber
                        // cannot tell a failure from an area with no types.
                        emitter.onNext(new ArrayList<MsgTypeEntity>());
                    }
                });
            }

        };
    }

    /**
     * Emits the newest UpdateDateTimeStamp among the current area's messages as a single value,
     * with no onComplete, and emits 0 when there is none.
     */
    public static ObservableOnSubscribe<Long> queryMsgListLastUpdateTimeStamp() {
        LogHelper.logDebug(logTag, "getMsgListLastUpdateTimeStamp start");
        return new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(final ObservableEmitter<Long> emitter) throws Exception {

                String sql_str = String.format(
                        "SELECT MAX(UpdateDateTimeStamp) AS LastTimeStamp FROM %s WHERE ServerCode = '%s'",
                        DbCreateHelper.getTableName(DbCreateHelper.msgTableKey), AreaConfig.getAreaCode(App.getContext()));

                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("sql_str", sql_str);
                SqliteJavaScript.syncExecuteQuery(jsonObject.toString(), new IDBOperationCallBack() {
                    @Override
                    public void success(String result) {
                        LogHelper.logDebug(getLogTag(), "getMsgListLastUpdateTimeStamp query success");
                        // MAX over no rows still returns one row, but its value is null. getLong
                        // then throws, and the catch below keeps this 0.
                        long timeStamp = 0;
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            JSONObject queryResult = jsonArray.getJSONObject(0);
                            timeStamp = queryResult.getLong("LastTimeStamp");
                        } catch (Exception e) {
                            // no row or no value: keep 0
                        }
                        LogHelper.logDebug(getLogTag(), "getMsgListLastUpdateTimeStamp time stamp = " + timeStamp);
                        emitter.onNext(timeStamp);

                    }

                    @Override
                    public void failure(String result) {
                        emitter.onError(new Exception("getMsgListLastUpdateTimeStamp query failure"));
                    }
                });

            }

        };
    }

    /**
     * Does the same as queryMsgListLastUpdateTimeStamp, but reads MAX(LastUpdateTimeStamp) from
     * the module group table.
     */
    public static ObservableOnSubscribe<Long> queryMsgModuleLastUpdateTimeStamp() {

        LogHelper.logDebug(logTag, "getMsgModuleLastUpdateTimeStamp start");
        return new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(final ObservableEmitter<Long> emitter) throws Exception {

                String sql_str = String.format(
                        "SELECT MAX(LastUpdateTimeStamp) AS LastTimeStamp FROM %s WHERE ServerCode = '%s'",
                        DbCreateHelper.getTableName(DbCreateHelper.msgGroupTableKey), AreaConfig.getAreaCode(App.getContext()));

                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("sql_str", sql_str);
                SqliteJavaScript.syncExecuteQuery(jsonObject.toString(), new IDBOperationCallBack() {
                    @Override
                    public void success(String result) {
                        LogHelper.logDebug(getLogTag(), "getMsgModuleLastUpdateTimeStamp query success");
                        long timeStamp = 0;
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            JSONObject queryResult = jsonArray.getJSONObject(0);
                            timeStamp = queryResult.getLong("LastTimeStamp");
                        } catch (Exception e) {
                            // no row or no value: keep 0
                        }
                        LogHelper.logDebug(getLogTag(), "getMsgModuleLastUpdateTimeStamp time stamp = " + timeStamp);
                        emitter.onNext(timeStamp);

                    }

                    @Override
                    public void failure(String result) {
                        emitter.onError(new Exception("getMsgModuleLastUpdateTimeStamp query failure"));
                    }
                });

            }

        };
    }

    /**
     * Delegates to parseFirstMsgList, so the same first-row rule and empty-array exception apply.
     */
    public static MsgListEntity parseMsgList(String jsonStrResult) throws JSONException {
        return parseFirstMsgList(jsonStrResult);
    }

    /**
     * Sends the current area's message types to the JS callback as MsgTypeForHtmlBean items. A
     * failed query arrives here as an empty list, because queryAllMsgTypes emits one on failure,
     * so it is reported as a success.
     */
    public static void getAllMsgTypes(final JSCallBack callBack) {
        Observable
                .create(queryAllMsgTypes())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<List<MsgTypeEntity>>() {

                    // Holds the subscription handed over in onSubscribe, so that onNext or onError
                    // can dispose it.
                    public Disposable d;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.d = d;
                    }

                    @Override
                    public void onNext(List<MsgTypeEntity> msgTypeEntities) {
                        if (callBack != null) {
                            JSResultUtil util = new JSResultUtil();
                            callBack.apply(util.createSuccessNormalModel().setResult(MsgTypeForHtmlBean.getList(msgTypeEntities)).model2JsonObj());
                        }
                        // The source emits one value and never calls onComplete, so disposing
                        // after the first value ends the subscription.
                        DisposableUtils.dispose(d);

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogHelper.logException(e, getLogTag());
                        if (callBack != null) {
                            JSResultUtil util = new JSResultUtil();
                            callBack.apply(util.createErrorNormalModel().model2JsonObj());
                        }
                        DisposableUtils.dispose(d);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Removes the module group rows of the current area code, using the JSON sql_str form. Failure
     * reaches the subscriber as an Exception with a fixed message.
     */
    public static Completable deleteAllModules() {
        LogHelper.logDebug(logTag, "deleteAllModuleList start");
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(final CompletableEmitter emitter) throws Exception {
                // Deletes only the modules of the current area code.
                String sql_str = String.format(
                        "DELETE FROM %s WHERE ServerCode = '%s'",
                        DbCreateHelper.getTableName(DbCreateHelper.msgGroupTableKey), AreaConfig.getAreaCode(App.getContext()));

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("sql_str", sql_str);
                SqliteJavaScript.syncExecuteSql(jsonObject.toString(), new IDBOperationCallBack() {
                    @Override
                    public void success(String result) {
                        LogHelper.logDebug(getLogTag(), "deleteAllModuleList success");
                        emitter.onComplete();
                    }

                    @Override
                    public void failure(String result) {
                        LogHelper.logDebug(getLogTag(), "deleteAllModuleList failure");
                        emitter.onError(new Exception("deleteAllModuleList failure"));
                    }
                });
            }
        });
    }

    /**
     * Unlike insertMsgModules and insertMsgList, this is a plain INSERT and not INSERT OR REPLACE.
     * A row that breaks a table constraint makes the batch report failure instead of overwriting
     * the old row.
     */
    public static Completable insertMsgTypes(final List<MsgTypeEntity> list) {
        LogHelper.logDebug(logTag, "insertMsgType start");
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(final CompletableEmitter emitter) throws Exception {
                String sql_str = String.format(
                        "INSERT INTO %s (Type, Name, ServerCode) VALUES (?,?,?)",
                        DbCreateHelper.getTableName(DbCreateHelper.msgTypeTableKey));

                List<Object[]> sqlArgs = new ArrayList<>();
                for (MsgTypeEntity bean : list) {
                    sqlArgs.add(new Object[]{bean.getType(),
                            bean.getName(),
                            bean.getServerCode()});
                }

                SqliteJavaScript.syncExecuteSql(sql_str, sqlArgs, new IDBOperationCallBack() {
                    @Override
                    public void success(String result) {
                        LogHelper.logDebug(getLogTag(), "insertMsgType success");
                        emitter.onComplete();
                    }

                    @Override
                    public void failure(String result) {
                        LogHelper.logDebug(getLogTag(), "insertMsgType failure");
                        emitter.onError(new Exception("insertMsgType failure"));
                    }
                });

            }
        });
    }

    /**
     * Returns a map step for the delete chain: it deletes the entity's cached picture files and
     * passes the same entity on unchanged.
     */
    public static Function<MsgListEntity, MsgListEntity> createPictureCacheFunction() {
        return new Function<MsgListEntity, MsgListEntity>() {
            @Override
            public MsgListEntity apply(MsgListEntity msgListEntity) {
                return deletePictures(msgListEntity);
            }

            private MsgListEntity deletePictures(MsgListEntity msgListEntity) {
                String pictureLocalPathString = msgListEntity.getPictureLocalPath();
                if (!TextUtils.isEmpty(pictureLocalPathString)) {
                    // PictureLocalPath holds a JSON object of key to file path. Only the values
                    // are used, and each one is handed to FileUtils.deleteFile.
                    Map<String, String> map = GsonUtil.toStringMap(pictureLocalPathString);
                    for (String key : map.keySet()) {
                        FileUtils.deleteFile(map.get(key));
                    }

                }
                // The entity is returned even when it has no pictures, so the next map step still
                // gets its MessageId.
                return msgListEntity;
            }
        };
    }

    /**
     * Builds a new MsgDeleteFunction on each call, so each deletion chain has its own succeeded
     * flag.
     */
    public static Function<MsgListEntity, Boolean> createDeleteMsgFunction() {
        return new MsgDeleteFunction();
    }

    /**
     * Each Object[] must be {pictureLocalPath, messageId}, matching the placeholder order of the
     * UPDATE below. A null or empty list completes without a query.
     */
    public static Completable updateMsgPictureLocalPaths(final List<Object[]> messageIdAndPictureLocalPaths) {

        LogHelper.logDebug(logTag, "updateMsgModuleOfflineIconPath start");
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(final CompletableEmitter emitter) throws Exception {

                if (messageIdAndPictureLocalPaths == null || messageIdAndPictureLocalPaths.size() <= 0) {
                    LogHelper.logDebug(getLogTag(), "updateMsgModuleOfflineIconPath param is empty");
                    emitter.onComplete();
                    return;
                }


                // Only rows of the current area code are updated.
                String sql_str = String.format(
                        "UPDATE %s SET PictureLocalPath = ? WHERE MessageId = ? AND ServerCode = '%s'",
                        DbCreateHelper.getTableName(DbCreateHelper.msgTableKey), AreaConfig.getAreaCode(App.getContext()));

                SqliteJavaScript.syncExecuteSql(sql_str, messageIdAndPictureLocalPaths, new IDBOperationCallBack() {
                    @Override
                    public void success(String result) {
                        LogHelper.logDebug(getLogTag(), "updateMsgModuleOfflineIconPath success");
                        emitter.onComplete();
                    }

                    @Override
                    public void failure(String result) {
                        LogHelper.logDebug(getLogTag(), "updateMsgModuleOfflineIconPath failure");
                        emitter.onError(new Exception(result));
                    }
                });


            }
        });
    }

    /**
     * Loads the module list through queryMsgModules and sends it to the JS callback as
     * MsgModuleForHTMLBean items. It then asks MsgManager to download the icons of that same list.
     */
    public static void getMsgModuleList(final String moduleGroupId, final JSCallBack callBack) {
        LogHelper.logDebug(logTag, "getMsgModuleList start");
        Observable.create(new ObservableOnSubscribe<List<MsgModuleForHTMLBean>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<MsgModuleForHTMLBean>> emitter) throws Exception {

                // The string passed here becomes queryMsgModules' order argument. toSortDirection
                // keeps it only if it is ASC or DESC, and anything else gives the default order.
                MsgDbStore.queryMsgModules(moduleGroupId, new IGenericsCallBack<List<MsgModuleForDBBean>>() {
                    @Override
                    public void success(List<MsgModuleForDBBean> list) {
                        emitter.onNext(MsgModuleForHTMLBean.getList(list));
                    }

                    @Override
                    public void failure() {
                        emitter.onError(new Exception("getMsgModuleList failure"));
                    }

                    @Override
                    public void skip() {

                    }
                });

            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<List<MsgModuleForHTMLBean>>() {


                    public Disposable d;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.d = d;
                    }

                    @Override
                    public void onNext(List<MsgModuleForHTMLBean> result) {
                        if (callBack != null) {
                            JSResultUtil util = new JSResultUtil();
                            callBack.apply(util.createSuccessNormalModel().setResult(result).model2JsonObj());
                        }
                        // Runs after the callback, so the JS side gets the list whether or not any
                        // icons are downloaded yet.
                        MsgManager.downloadModuleIcons(result);
                        DisposableUtils.dispose(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogHelper.logException(e, getLogTag());
                        if (callBack != null) {
                            JSResultUtil util = new JSResultUtil();
                            callBack.apply(util.createErrorNormalModel().model2JsonObj());
                        }
                        DisposableUtils.dispose(d);
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }


    /**
     * Emits the single message with this id in the current area. If no row matches, parsing fails
     * and the emitter reports an error instead of a value.
     */
    public static ObservableOnSubscribe<MsgListEntity> queryMsgByMsgId(final String msgId) {
        LogHelper.logDebug(logTag, "getMsgByMsgId start");
        return new ObservableOnSubscribe<MsgListEntity>() {
            @Override
            public void subscribe(final ObservableEmitter<MsgListEntity> emitter) throws Exception {
                // msgId is escaped because it is written into the SQL text. The row is also
                // limited to the current area code.
                String sql_str = String.format("SELECT * FROM %s WHERE MessageId='%s' AND ServerCode = '%s'",
                        DbCreateHelper.getTableName(DbCreateHelper.msgTableKey), escapeSqlText(msgId), AreaConfig.getAreaCode(App.getContext()));

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("sql_str", sql_str);
                SqliteJavaScript.syncExecuteQuery(jsonObject.toString(), new IDBOperationCallBack() {
                    @Override
                    public void success(String result) {
                        LogHelper.logDebug(getLogTag(), "getMsgByMsgId success");
                        try {
                            // An empty result array makes parseMsgList throw JSONException. That
                            // becomes onError, which deleteMsgAndPictures turns into an error
                            // model.
                            MsgListEntity entity = parseMsgList(result);
                            emitter.onNext(entity);
                        } catch (Exception e) {
                            emitter.onError(e);
                        }

                    }

                    @Override
                    public void failure(String result) {
                        LogHelper.logDebug(getLogTag(), "getMsgByMsgId failure");
                        emitter.onError(new Exception(result));
                    }
                });

            }
        };
    }

    /**
     * Reports through the callback: success with the parsed rows, or failure with no detail. skip
     * is never called. The throws clause covers JSONObject.put while the query is being built.
     */
    public static void queryMsgModules(String orderArrangement, final IGenericsCallBack<List<MsgModuleForDBBean>> callback) throws Exception {


        // The inner JOIN with b keeps only modules that have at least one message. b gives each
        // group's newest UpdateDateTimeStamp, and SQLite takes the bare Title from the row holding
        // that MAX. The LEFT JOIN with c, plus ifnull, gives 0 for groups with no unread messages.
        // Only a is filtered by ServerCode, while b and c read messages of every area.
        String sql_str = String.format("SELECT " +
                        "        a.ModuleGroupId, " +
                        "      a.ModuleGroupName, " +
                        "      a.MsgIcon, " +
                        "      a.MsgIconLocalPath, " +
                        "      b.MsgTitle, " +
                        "      ifnull(b.LastMsgTimeStamp,0) as LastMsgTimeStamp, " +
                        "      ifnull(c.unReadCount,0) as unReadCount " +
                        " FROM %1$s a " +
                        "      JOIN " +
                        "      ( " +
                        "          SELECT Title AS MsgTitle, " +
                        "                 MAX(UpdateDateTimeStamp) AS LastMsgTimeStamp, " +
                        "                 ModuleGroupId " +
                        "            FROM %2$s " +
                        "            GROUP BY ModuleGroupId " +
                        "      ) " +
                        "      b ON a.ModuleGroupId = b.ModuleGroupId " +
                        "      LEFT OUTER JOIN " +
                        "      ( " +
                        "          SELECT ModuleGroupId, " +
                        "                 COUNT(IsRead) AS unReadCount " +
                        "            FROM %2$s " +
                        "           WHERE IsRead = 0 " +
                        "           GROUP BY ModuleGroupId " +
                        "      ) " +
                        "      c ON a.ModuleGroupId = c.ModuleGroupId " +
                        "WHERE a.ServerCode = '%3$s'" +
                        " ORDER BY b.LastMsgTimeStamp %4$s", DbCreateHelper.getTableName(DbCreateHelper.msgGroupTableKey),
                DbCreateHelper.getTableName(DbCreateHelper.msgTableKey), AreaConfig.getAreaCode(App.getContext()), toSortDirection(orderArrangement)
        );
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sql_str", sql_str);
        SqliteJavaScript.syncExecuteQuery(jsonObject.toString(), new IDBOperationCallBack() {
            @Override
            public void success(String result) {
                LogHelper.logDebug(getLogTag(), "getMsgModuleList success");
                List<MsgModuleForDBBean> list = GsonUtil.toList(result, MsgModuleForDBBean.class);
                callback.success(list);
            }

            @Override
            public void failure(String result) {

                callback.failure();
            }
        });

    }

    /**
     * Marks every message of the group as read for the current area. The callback receives the
     * success model with no result.
     */
    public static void setMsgListReadByGroupId(final String moduleGroupId, final JSCallBack callBack) {

        LogHelper.logDebug(logTag, "setUpdateMsgListHasReadByMsgGroupId start");
        Completable
                .create(new CompletableOnSubscribe() {
                    @Override
                    public void subscribe(final CompletableEmitter emitter) throws Exception {
                        // The group id is escaped because it is written into the SQL text.
                        // Example: a'b is written as 'a''b'.
                        String sql = String.format("UPDATE %s SET IsRead=1 WHERE ModuleGroupId='%s' AND ServerCode='%s'",
                                DbCreateHelper.getTableName(DbCreateHelper.msgTableKey), escapeSqlText(moduleGroupId), AreaConfig.getAreaCode(App.getContext()));

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("sql_str", sql);
                        SqliteJavaScript.syncExecuteSql(jsonObject.toString(), new IDBOperationCallBack() {
                            @Override
                            public void success(String result) {
                                LogHelper.logDebug(getLogTag(), "setUpdateMsgListHasReadByMsgGroupId success");
                                emitter.onComplete();
                            }

                            @Override
                            public void failure(String result) {
                                LogHelper.logDebug(getLogTag(), "setUpdateMsgListHasReadByMsgGroupId failure");
                                emitter.onError(new Exception(result));
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {

                    public Disposable d;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.d = d;
                    }

                    @Override
                    public void onComplete() {
                        if (callBack != null) {
                            JSResultUtil util = new JSResultUtil();
                            callBack.apply(util.createSuccessNormalModel().model2JsonObj());
                        }
                        DisposableUtils.dispose(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogHelper.logException(e, getLogTag());
                        if (callBack != null) {
                            JSResultUtil util = new JSResultUtil();
                            callBack.apply(util.createErrorNormalModel().model2JsonObj());
                        }

                        DisposableUtils.dispose(d);
                    }
                });
    }

    /**
     * Sends {"unReadCount": n} to the JS callback, where n comes from queryUnReadCountSum. A query
     * failure, or a failure to build the JSON, is reported as the error model.
     */
    public static void getMsgListUnReadCount(final JSCallBack callBack) {
        LogHelper.logDebug(logTag, "getMsgListUnReadCount start");
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(final ObservableEmitter<JSONObject> emitter) throws Exception {

                queryUnReadCountSum(new IGenericsCallBack<Integer>() {
                    @Override
                    public void success(Integer result) {
                        LogHelper.logDebug(getLogTag(), "getMsgListUnReadCount success");
                        // Wraps the bare number in an object, because the result model carries a
                        // JSON object here.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("unReadCount", result);
                            emitter.onNext(jsonObject);
                        } catch (JSONException e) {
                            emitter.onError(new Exception("getMsgListUnReadCount success but convert json error"));
                        }

                    }

                    @Override
                    public void failure() {
                        emitter.onError(new Exception("getMsgListUnReadCount failure"));
                    }

                    @Override
                    public void skip() {

                    }
                });
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<JSONObject>() {

                    public Disposable d;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.d = d;
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        LogHelper.logDebug(getLogTag(), "getMsgListUnReadCount onNext unReadJsonObj = " + jsonObject.toString());
                        if (callBack != null) {
                            JSResultUtil util = new JSResultUtil();
                            callBack.apply(util.createSuccessNormalModel().setResult(jsonObject).model2JsonObj());
                        }

                        DisposableUtils.dispose(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogHelper.logException(e, getLogTag());
                        if (callBack != null) {
                            JSResultUtil util = new JSResultUtil();
                            callBack.apply(util.createErrorNormalModel().model2JsonObj());
                        }
                        DisposableUtils.dispose(d);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Runs the delete chain for one message id. The row is read, its picture files are deleted,
     * then its row is deleted, and the MsgDeleteFunction flag picks success or error for the
     * callback.
     */
    public static void deleteMsgAndPictures(String msg_id, final JSCallBack callBack) {
        Observable
                .create(queryMsgByMsgId(msg_id))
                .subscribeOn(Schedulers.io())
                .map(createPictureCacheFunction())
                .map(createDeleteMsgFunction())
                .subscribe(new Observer<Boolean>() {

                    public Disposable d;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.d = d;
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // This flag is whatever MsgDeleteObserver had set by the time the delete's
                        // subscribe call returned. False gives the error model even when no
                        // exception was thrown.
                        if (aBoolean) {
                            if (callBack != null) {
                                JSResultUtil util = new JSResultUtil();
                                callBack.apply(util.createSuccessNormalModel().model2JsonObj());
                            }
                        } else {
                            if (callBack != null) {
                                JSResultUtil util = new JSResultUtil();
                                callBack.apply(util.createErrorNormalModel().model2JsonObj());
                            }
                        }
                        DisposableUtils.dispose(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callBack != null) {
                            JSResultUtil util = new JSResultUtil();
                            callBack.apply(util.createErrorNormalModel().model2JsonObj());
                        }

                        DisposableUtils.dispose(d);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reports the current area's unread message count through the callback's success, and query
     * failure through failure(). skip is never called.
     */
    public static void queryUnReadCountSum(final IGenericsCallBack<Integer> callback) throws Exception {
        LogHelper.logDebug(logTag, "getMsgListUnReadCountSum start");

        // The group table is grouped by ModuleGroupId, so each group gives one row and a message
        // is counted at most once. Only unread messages of the current area whose group exists
        // are counted.
        String sql_str = String.format("SELECT count(*) AS unReadCount  FROM %s a       INNER JOIN       (           SELECT *             FROM %s             GROUP BY ModuleGroupId       )       b ON a.ModuleGroupId = b.ModuleGroupId WHERE a.IsRead = 0 AND        a.ServerCode = '%s'",
                DbCreateHelper.getTableName(DbCreateHelper.msgTableKey), DbCreateHelper.getTableName(DbCreateHelper.msgGroupTableKey),
                AreaConfig.getAreaCode(App.getContext()));

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sql_str", sql_str);
        SqliteJavaScript.syncExecuteQuery(jsonObject.toString(), new IDBOperationCallBack() {
            @Override
            public void success(String result) throws JSONException {
                LogHelper.logDebug(getLogTag(), "getMsgListUnReadCountSum success");
                // count(*) with no GROUP BY always returns exactly one row, so index 0 exists
                // whenever the query succeeds. When nothing matches, that row holds 0.
                JSONArray jsonArray = new JSONArray(result);
                callback.success(jsonArray.getJSONObject(0).getInt("unReadCount"));
            }

            @Override
            public void failure(String result) {
                LogHelper.logDebug(getLogTag(), "getMsgListUnReadCountSum failure");
                callback.failure();

            }
        });

    }

    /**
     * Inserts or replaces every message in one batch with 24 bound columns. An existing row with
     * the same key is overwritten, so re-inserting a synced message updates it rather than
     * failing.
     */
    public static Completable insertMsgList(final List<MsgListEntity> list) {
        LogHelper.logDebug(logTag, "insertMsgList start");
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(final CompletableEmitter emitter) throws Exception {
                String sql_str = String.format("INSERT OR REPLACE INTO %s (MessageId, Id, ModuleGroupId, Icon, " +
                                "ModuleGroupName, Ver, Title, SubTitle, Content, IsTop, IsRead," +
                                "Company, Type, Status, Direction, Url, Picture, PictureLocalPath, ModuleId, " +
                                "IsRemoveByUser,IsOneOff, CreateDateTimeStamp, UpdateDateTimeStamp, ServerCode) " +
                                "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        DbCreateHelper.getTableName(DbCreateHelper.msgTableKey), AreaConfig.getCompanyCode(App.getContext()));

                List<Object[]> sqlArgs = new ArrayList<>();

                // The array order must match the 24 columns named above, one for one. Adding a
                // column means changing the column list, the placeholder count and this array
                // together.
                for (MsgListEntity item : list) {
                    sqlArgs.add(new Object[]{
                            item.getMessageId(),
                            item.getId(),
                            item.getModuleGroupId(),
                            item.getIcon(),
                            item.getModuleGroupName(),
                            item.getVer(),
                            item.getTitle(),
                            item.getSubTitle(),
                            item.getContent(),
                            item.getIsTop(),
                            item.getIsRead(),
                            item.getCompany(),
                            item.getType(),
                            item.getStatus(),
                            item.getDirection(),
                            item.getUrl(),
                            item.getPicture(),
                            item.getPictureLocalPath(),
                            item.getModuleId(),
                            item.getIsRemoveByUser(),
                            item.getIsOneOff(),
                            item.getCreateDateTimeStamp(),
                            item.getUpdateDateTimeStamp(),
                            item.getServerCode()
                    });
                }
                SqliteJavaScript.syncExecuteSql(sql_str, sqlArgs,
                        new IDBOperationCallBack() {
                            @Override
                            public void success(String result) {
                                LogHelper.logDebug(getLogTag(), "insertMsgList success");
                                emitter.onComplete();
                            }

                            @Override
                            public void failure(String result) {
                                LogHelper.logDebug(getLogTag(), "insertMsgList failure");

                                emitter.onError(new Exception("insertMsgList failure"));
                            }
                        });

            }
        });
    }

    /**
     * Sends one page of the group's messages, for the current area, to the JS callback as
     * MsgListForHtmlBean items, ordered by UpdateDateTimeStamp. page is used as the row OFFSET as
     * it stands. Example: limit 20 and page 40 returns rows 41 to 60.
     */
    public static void getMsgListByGroupId(final String type, final String moduleGroupId, final String sortOrder, final int limit, final int page, final JSCallBack callBack) {
        LogHelper.logDebug(logTag, "getMsgListByMsgGroupId start");

        Observable
                .create(new ObservableOnSubscribe<List<MsgListForHtmlBean>>() {
                    @Override
                    public void subscribe(final ObservableEmitter<List<MsgListForHtmlBean>> emitter) throws Exception {
                        String sql_str = null;
                        // With no type filter the query matches every type in the group. Otherwise
                        // toSqlValueList turns a list like "1,2" into IN (1,2).
                        if (TextUtils.isEmpty(type)) {
                            sql_str = String.format(
                                    "SELECT *  FROM %s WHERE ModuleGroupId = '%s' AND        ServerCode = '%s' ORDER BY UpdateDateTimeStamp %s LIMIT %d OFFSET %d",
                                    DbCreateHelper.getTableName(DbCreateHelper.msgTableKey), escapeSqlText(moduleGroupId),
                                    AreaConfig.getAreaCode(App.getContext()), toSortDirection(sortOrder),
                                    limit, page);
                        } else {
                            sql_str = String.format(
                                    "SELECT *  FROM %s WHERE Type IN (%s) AND        ModuleGroupId = '%s' AND        ServerCode = '%s' ORDER BY UpdateDateTimeStamp %s LIMIT %d OFFSET %d",
                                    DbCreateHelper.getTableName(DbCreateHelper.msgTableKey), toSqlValueList(type), escapeSqlText(moduleGroupId),
                                    AreaConfig.getAreaCode(App.getContext()), toSortDirection(sortOrder),
                                    limit, page);
                        }


                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("sql_str", sql_str);
                        SqliteJavaScript.syncExecuteQuery(jsonObject.toString(), new IDBOperationCallBack() {
                            @Override
                            public void success(String result) {
                                LogHelper.logDebug(getLogTag(), "getMsgListByMsgGroupId success");
                                List<MsgListEntity> entityList = GsonUtil.toList(result, MsgListEntity.class);
                                // Picture downloads are requested before the list is emitted, for
                                // the same entities that are sent to the JS side.
                                MsgManager.downloadPictures(entityList);
                                emitter.onNext(MsgListForHtmlBean.getList(entityList));

                            }

                            @Override
                            public void failure(String result) {
                                emitter.onError(new Exception(result));
                            }
                        });
                    }

                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<List<MsgListForHtmlBean>>() {

                    public Disposable d;


                    @Override
                    public void onSubscribe(Disposable d) {
                        this.d = d;
                    }

                    @Override
                    public void onNext(List<MsgListForHtmlBean> msgListEntities) {
                        if (callBack != null) {
                            JSResultUtil util = new JSResultUtil();
                            callBack.apply(util.createSuccessNormalModel().setResult(msgListEntities).model2JsonObj());
                        }
                        DisposableUtils.dispose(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogHelper.logException(e, getLogTag());
                        if (callBack != null) {
                            JSResultUtil util = new JSResultUtil();
                            callBack.apply(util.createErrorNormalModel().model2JsonObj());
                        }
                        DisposableUtils.dispose(d);
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * Deletes the current area's row with this message id. Failure reaches the subscriber as an
     * Exception with a fixed message, which MsgDeleteObserver turns into succeeded = false.
     */
    public static Completable deleteMsgListByMsgId(final String msg_id) {

        LogHelper.logDebug(logTag, "deleteMsgListByMsgId start");
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(final CompletableEmitter emitter) throws Exception {
                // Deletes only the message with this id for the current area code. The id is
                // escaped because it goes into the SQL text.
                String sql_str = String.format(
                        "DELETE FROM %s WHERE MessageId='%s' AND ServerCode = '%s'",
                        DbCreateHelper.getTableName(DbCreateHelper.msgTableKey), escapeSqlText(msg_id), AreaConfig.getAreaCode(App.getContext()));

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("sql_str", sql_str);
                SqliteJavaScript.syncExecuteSql(jsonObject.toString(), new IDBOperationCallBack() {
                    @Override
                    public void success(String result) {
                        LogHelper.logDebug(getLogTag(), "deleteMsgListByMsgId success");
                        emitter.onComplete();
                    }

                    @Override
                    public void failure(String result) {
                        LogHelper.logDebug(getLogTag(), "deleteMsgListByMsgId failure");
                        emitter.onError(new Exception("deleteMsgListByMsgId failure"));
                    }
                });
            }
        });

    }

}
