/*
 * Checks the local SQLite layer in two ways. The first two tests log in through LoggedIn.home and
 * drive the bridge class "sql" from a page, using the GUID from getDBGUIDName to name the user's
 * tables. The rest call SqliteJavaScript and the stores directly, after prepareTables has saved
 * the area and token and created the tables. statement builds the JSON the bridge takes, and
 * record captures a callback's success or failure text in a two-slot array. The direct calls used
 * are the sync variants, and the tests read their results as soon as they return.
 */
package com.brateno.unifiedplatform.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brateno.unifiedplatform.activity.WebActivity;
import com.brateno.unifiedplatform.db.entity.MsgTypeEntity;
import com.brateno.unifiedplatform.http.model.TokenModel;
import com.brateno.unifiedplatform.interfaces.ICallBack;
import com.brateno.unifiedplatform.interfaces.IDBOperationCallBack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;

import app.chatstore.DbCreateHelper;
import app.chatstore.MsgDbStore;
import app.chatstore.TableGuidStore;
import app.util.AreaConfig;
import host.Host;
import host.LoggedIn;

/**
 * The local database: after login the app creates the user's tables and a page writes and reads
 * them through the bridge class "sql"; then the rules the stores rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SqliteJavaScriptTest {
    /**
     * Only the bridge tests set it, which is why tearDown checks for null.
     */
    private Host host;

    @After
    public void tearDown() {
        if (host != null) {
            host.stop();
        }
    }

    private JSONObject call(String cls, String method, String params) throws Exception {
        // Fails with the method's name when no reply comes within 10 seconds.
        String reply = host.awaitReply(host.js(cls, method, params), 10000);
        assertNotNull(method + " answered", reply);
        return new JSONObject(reply);
    }

    @Test
    public void afterLoginAPageWritesATaskAndReadsItBack() throws Exception {
        host = LoggedIn.home(null);
        assertTrue("the home page, on " + host.top(), host.top() instanceof WebActivity);

        // Table names end with the user's GUID, so the INSERT targets t_task_list_ followed by
        // that value.
        String guid = call("device", "getDBGUIDName", "{}").getString("result");
        // The statement has eight placeholders, and the single row has eight values to fill them.
        // IsDelete and IsSubmit are written as a literal 0, which the isSubmit 0 filter below then
        // matches.
        JSONObject written = call("sql", "executeSql", statement("INSERT INTO t_task_list_" + guid
                + " (PrimaryID, ID, ModuleId, RequestId, SendTime, IsDelete, MessageTitles, IsSubmit, CompanyCode,"
                + " ServerCode) VALUES (?,?,?,?,?,0,?,0,?,?)", new JSONArray().put(new JSONArray()
                .put("p1").put("1").put(7).put("r1").put("2024-05-01 09:00").put("Leave request").put("C001").put("HK"))));
        assertEquals(1, written.getInt("state"));

        // modules "7" matches the ModuleId written above. limitPage 10 with offsetPage 0 asks for
        // the first page.
        JSONArray tasks = call("sql", "queryTaskList",
                "{\"modules\":\"7\",\"isSubmit\":0,\"limitPage\":10,\"offsetPage\":0}").getJSONArray("result");
        assertEquals(1, tasks.length());
        assertEquals("Leave request", tasks.getJSONObject(0).getString("MessageTitles"));
    }

    @Test
    public void aChatQueryOnALostTableIsAnsweredWithAnError() throws Exception {
        host = LoggedIn.home(null);
        String guid = call("device", "getDBGUIDName", "{}").getString("result");
        // the chat tables are lost, so the queries fail in the database
        call("sql", "executeSql", "{\"sql_str\":\"DROP TABLE t_talk_record_" + guid + "\"}");
        call("sql", "executeSql", "{\"sql_str\":\"DROP TABLE t_talk_room_" + guid + "\"}");
        // With their tables gone, both chat queries must still answer, with state 0.
        assertEquals(0, call("sql", "getChatRoomNewestMsgTimeStamp", "{\"roomId\":\"r1\",\"roomType\":1}").getInt("state"));
        assertEquals(0, call("sql", "getRoomInfoByRoomId", "{\"roomId\":\"r1\",\"talkRoomType\":1}").getInt("state"));
    }

    // ---- the rules, on tables prepared the way ProgressingDataActivity prepares them

    private void prepareTables() {
        Context app = RuntimeEnvironment.getApplication();
        // The area is cleared and saved again, so every direct test starts with server code HK and
        // company C001.
        AreaConfig.clear();
        AreaConfig.saveAll(app, "http://localhost/a", "HK", "C001");
        // alice's token is saved before the table steps that follow.
        new TokenModel("alice", "alice-access-1", "alice-refresh-1", "1001").saveToLocal(app);
        // as the start path does: the GUID and table names cached by an earlier test are forgotten
        TableGuidStore.getInstance().checkTableExists(app, null);
        TableGuidStore.getInstance().createTable(null);
        DbCreateHelper.resetSqlMap();
        final boolean[] created = {false};
        DbCreateHelper.createAllDb(new ICallBack() {
            @Override
            public void success() {
                created[0] = true;
            }

            @Override
            public void failure() {
            }
        });
        // createAllDb must have reported success before prepareTables returns, because the tests
        // query the tables right after.
        assertTrue("tables created", created[0]);
    }

    /**
     * With rows null, only sql_str is sent. Otherwise sql_value holds one inner array per
     * execution, so [["m1","HK"],["m1","HK"]] runs the INSERT twice.
     */
    private static String statement(String sql, JSONArray rows) throws Exception {
        JSONObject statement = new JSONObject().put("sql_str", sql);
        return (rows == null ? statement : statement.put("sql_value", rows)).toString();
    }

    /** answer[0]: the success result, answer[1]: the failure result. */
    private static IDBOperationCallBack record(final String[] answer) {
        return new IDBOperationCallBack() {
            @Override
            public void success(String result) {
                answer[0] = result;
            }

            @Override
            public void failure(String result) {
                answer[1] = result;
            }
        };
    }

    /**
     * Runs a query without parameters and asserts that the failure slot stayed null. It returns
     * the rows as JSON text, where "[]" means no row.
     */
    private static String rows(String sql) throws Exception {
        String[] answer = new String[2];
        SqliteJavaScript.syncExecuteQuery(statement(sql, null), record(answer));
        assertNull(answer[1]);
        return answer[0];
    }

    @Test
    public void aMissingTableOrFieldIsReportedAbsent() throws Exception {
        prepareTables();
        // getTableName gives the user's task table. The checks cover an existing and a missing
        // table, a known and an unknown column, and a column on a missing table, which also
        // answers false.
        String tasks = DbCreateHelper.getTableName(DbCreateHelper.taskTableKey);

        assertTrue(SqliteJavaScript.tableIsExist(tasks));
        assertFalse(SqliteJavaScript.tableIsExist("t_task_list_nobody"));
        assertTrue(SqliteJavaScript.isFieldExist(tasks, "ApprovePlatform"));
        assertFalse(SqliteJavaScript.isFieldExist(tasks, "Approver"));
        assertFalse(SqliteJavaScript.isFieldExist("t_task_list_nobody", "ApprovePlatform"));
    }

    @Test
    public void aBadValueFailsItsWholeStatementAndIsReported() throws Exception {
        prepareTables();
        String messages = DbCreateHelper.getTableName(DbCreateHelper.msgTableKey);

        // the second row repeats the first one's key
        String[] answer = new String[2];
        // Both rows carry MessageId m1, so the second breaks a UNIQUE constraint. The call reports
        // only failure, never success.
        SqliteJavaScript.syncExecuteSql(statement("INSERT INTO " + messages + " (MessageId, ServerCode) VALUES (?,?)",
                new JSONArray("[[\"m1\",\"HK\"],[\"m1\",\"HK\"]]")), record(answer));
        assertNull(answer[0]);
        assertTrue(answer[1], answer[1].contains("UNIQUE"));

        // in a batch, a statement given more values than it takes undoes the one before it
        answer = new String[2];
        JSONArray batch = new JSONArray()
                .put(new JSONObject(statement("INSERT INTO " + messages + " (MessageId, ServerCode) VALUES (?,?)",
                        new JSONArray("[[\"m2\",\"HK\"]]"))))
                .put(new JSONObject(statement("UPDATE " + messages + " SET IsRead = ?",
                        new JSONArray("[[1,2]]"))));
        // Only the failure slot is set, and the table ends empty, so m2 from the first statement
        // was not kept.
        SqliteJavaScript.syncExcuteMultiSql(batch.toString(), record(answer));
        assertNotNull(answer[1]);
        assertEquals("[]", rows("SELECT MessageId FROM " + messages));
    }

    @Test
    public void messagesStampedWithTheAreaAreFoundByTheStoresQueries() throws Exception {
        prepareTables();
        // blockingAwait waits for the insert. The type then reads back with server code HK, the
        // area saved in prepareTables.
        MsgDbStore.insertMsgTypes(MsgTypeEntity.getMsgTypeEntityList(
                Collections.singletonList(new MsgTypeEntity(1, "Approval", null)))).blockingAwait();

        List<MsgTypeEntity> types = Observable.create(MsgDbStore.queryAllMsgTypes()).blockingFirst();
        assertEquals(1, types.size());
        assertEquals("HK", types.get(0).getServerCode());
    }

    @Test
    public void dropAllTableLeavesNoUserTable() throws Exception {
        prepareTables();
        final boolean[] dropped = {false};
        SqliteJavaScript.dropAllTable(new ICallBack() {
            @Override
            public void success() {
                dropped[0] = true;
            }

            @Override
            public void failure() {
            }
        });

        assertTrue(dropped[0]);
        // LIKE 't%' matches every table whose name starts with t, t_table_name included, so none
        // of them may remain.
        assertEquals("[]", rows("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE 't%'"));
    }

    @Test
    public void aSyncQueryHasItsRowsWhenItReturns() throws Exception {
        prepareTables();
        // getGuid reads its answer right after the sync calls return: a new name gets a new GUID,
        // a known one its stored GUID
        TableGuidStore.clearCachedGuid();
        String bob = TableGuidStore.getInstance().getGuid("bob");
        TableGuidStore.clearCachedGuid();
        assertEquals(bob, TableGuidStore.getInstance().getGuid("bob"));
        TableGuidStore.clearCachedGuid();
        assertNotEquals(bob, TableGuidStore.getInstance().getGuid("carol"));

        String[] answer = new String[2];
        // The parameter arrives as bob wrapped in double quotes. The single row must hold the GUID
        // that getGuid gave bob.
        SqliteJavaScript.syncExecuteQuery(statement("SELECT GUID FROM t_table_name WHERE ADName = ?",
                new JSONArray("[[\"\\\"bob\\\"\"]]")), record(answer));
        assertEquals(new JSONArray().put(new JSONObject().put("GUID", bob)).toString(), answer[0]);
    }
}
