/*
 * Robolectric tests that run the message-centre and chat syncs against the test server's data and
 * then read the user's local tables back through SqliteJavaScript.syncExecuteQuery. The first two
 * tests log in and ask for each sync as a page would, through host.js and awaitReply. The rule
 * tests call prepare() to build the tables directly, then drive the managers with run(), which
 * waits for the callback's outcome. The host field is shared by helpers and tests and stopped
 * after each test; await() polls by settling it.
 */
package app.chat.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brateno.unifiedplatform.activity.WebActivity;
import com.brateno.unifiedplatform.http.HttpUrl;
import com.brateno.unifiedplatform.http.model.TokenModel;
import com.brateno.unifiedplatform.interfaces.ICallBack;
import com.brateno.unifiedplatform.interfaces.IDBOperationCallBack;
import com.brateno.unifiedplatform.javascript.SqliteJavaScript;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import app.chatstore.DbCreateHelper;
import app.chatstore.MsgDbStore;
import app.chatstore.TableGuidStore;
import app.util.AreaConfig;
import host.Host;
import host.LoggedIn;

/**
 * The message centre and the chat come from the stand-in server into the user's tables: each job as
 * a page asks for it after login, then the rules the syncs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgAndChatSyncTest {
    private Host host;

    @After
    public void tearDown() {
        // host is still null when a test fails before logIn or prepare assigns it.
        if (host != null) {
            host.stop();
        }
    }

    private void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        // Polls for up to 20 seconds, settling the host 100 ms per step so its queued work runs;
        // the final assert re-checks the condition and names the top activity on failure.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            host.settle(100);
        }
        assertTrue(what + ", on " + host.top(), done.getAsBoolean());
    }

    private JSONObject call(String cls, String method, String params) throws Exception {
        // awaitReply waits up to 15 seconds; a null reply means the bridge never answered.
        String reply = host.awaitReply(host.js(cls, method, params), 15000);
        assertNotNull(method + " answered", reply);
        return new JSONObject(reply);
    }

    private static JSONArray rows(String sql) {
        // A one-element array lets the anonymous callback store the result, and syncExecuteQuery
        // answers on this thread before it returns, so answer[0] is set by the time it is parsed.
        final String[] answer = new String[1];
        try {
            SqliteJavaScript.syncExecuteQuery(new JSONObject().put("sql_str", sql).toString(), new IDBOperationCallBack() {
                @Override
                public void success(String result) {
                    answer[0] = result;
                }

                @Override
                public void failure(String result) {
                }
            });
            return new JSONArray(answer[0]);
        } catch (Exception e) {
            // A failed query leaves answer[0] null; the catch turns any exception into an empty
            // array, so await loops keep polling instead of failing.
            return new JSONArray();
        }
    }

    private static String table(String key) throws Exception {
        return DbCreateHelper.getTableName(key);
    }

    /** Alice logs in on the first server; the data preparation makes her tables and opens the home page. */
    private void logIn() throws Exception {
        host = LoggedIn.home(null);
        assertTrue("the home page, on " + host.top(), host.top() instanceof WebActivity);
    }

    @Test
    public void syncMsgDataFillsTheMessageTablesFromTheServer() throws Exception {
        logIn();
        // the data preparation's own sync first
        String messages = table(DbCreateHelper.msgTableKey);
        // Waits for login's own sync to store Alice's 4 messages, then settles another second so
        // that sync has finished before the DELETEs; writes landing after them would break the
        // counts below.
        await("the start-up sync", () -> rows("SELECT * FROM " + messages).length() == 4);
        host.settle(1000);
        for (String key : new String[] {DbCreateHelper.msgTypeTableKey, DbCreateHelper.msgGroupTableKey, DbCreateHelper.msgTableKey}) {
            // Each DELETE goes through the page bridge with no sql_value, so it runs once with
            // nothing bound.
            call("sql", "executeSql", new JSONObject().put("sql_str", "DELETE FROM " + table(key)).toString());
        }

        // A state of 1 is the bridge's success reply.
        assertEquals(1, call("device", "syncMsgData", "{}").getInt("state"));
        assertEquals(3, rows("SELECT * FROM " + table(DbCreateHelper.msgTypeTableKey)).length());
        assertEquals(3, rows("SELECT * FROM " + table(DbCreateHelper.msgGroupTableKey)).length());
        // Alice's four, not Bob's; texts kept as the JSON the page reads
        JSONArray stored = rows("SELECT MessageId, Title, Picture FROM " + messages + " ORDER BY MessageId");
        assertEquals(4, stored.length());
        // Title is stored as JSON text, so it is parsed again to read the English text.
        assertEquals("Leave approved", new JSONObject(stored.getJSONObject(0).getString("Title")).getString("en"));
        assertEquals(host.server.aliasUrl() + "/a/files/msg/office-map.png",
                new JSONObject(stored.getJSONObject(2).getString("Picture")).getString("map"));
    }

    @Test
    public void syncChatFillsRoomsMembersAndRecords() throws Exception {
        logIn();

        assertEquals(1, call("device", "syncChat", "{}").getInt("state"));
        JSONArray rooms = rows("SELECT RoomId, Type, Name FROM " + table(DbCreateHelper.talkRoomTableKey) + " ORDER BY RoomId");
        // The whole JSON text is compared, so column order matters, and integer columns come back
        // as JSON numbers because the query reads them as longs.
        assertEquals("[{\"RoomId\":\"room-alice-bob\",\"Type\":1,\"Name\":\"Bob Lee\"},"
                + "{\"RoomId\":\"room-finance\",\"Type\":2,\"Name\":\"Finance team\"}]", rooms.toString());
        assertEquals(3, rows("SELECT * FROM " + table(DbCreateHelper.talkUsersTableKey)).length());
        // the records of her rooms; her own are read
        JSONArray records = rows("SELECT RecordId, Sender, IsRead FROM " + table(DbCreateHelper.talkRecordTableKey) + " ORDER BY RecordId");
        assertEquals("[{\"RecordId\":5001,\"Sender\":1002,\"IsRead\":0},{\"RecordId\":5002,\"Sender\":1001,\"IsRead\":1},"
                + "{\"RecordId\":5003,\"Sender\":1002,\"IsRead\":0}]", records.toString());
    }

    // ---- the rules, on Alice's tables prepared the way ProgressingDataActivity prepares them

    private Context prepare() throws Exception {
        // The steps run in order: the area config and server URL first, then Alice's token, then
        // the GUID table, then a fresh SQL map and all her tables.
        host = new Host(null);
        Context app = RuntimeEnvironment.getApplication();
        AreaConfig.clear();
        AreaConfig.saveAll(app, host.server.baseUrl() + "/a", "HK", "C001");
        HttpUrl.getServerUrl(true);
        new TokenModel("alice", "alice-access-1", "alice-refresh-1", "1001").saveToLocal(app);
        TableGuidStore.getInstance().checkTableExists(app, null);
        TableGuidStore.getInstance().createTable(null);
        DbCreateHelper.resetSqlMap();
        DbCreateHelper.createAllDb(null);
        return app;
    }

    /** Runs a sync to its end: start is given the callback that records the outcome. */
    private boolean run(Consumer<ICallBack> start) {
        // null means the sync has not answered yet; await stops on either true or false.
        final Boolean[] outcome = {null};
        start.accept(new ICallBack() {
            @Override
            public void success() {
                outcome[0] = true;
            }

            @Override
            public void failure() {
                outcome[0] = false;
            }
        });
        await("the sync's end", () -> outcome[0] != null);
        return outcome[0];
    }

    /**
     * Returns the first item of the named server list whose field equals value; a missing item
     * fails with an AssertionError naming it.
     */
    private JsonObject serverItem(String file, String list, String field, String value) {
        for (JsonElement e : host.server.data().object(file).getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no " + value + " in " + file);
    }

    @Test
    public void aMessageRemovedOnTheServerGoesLocally() throws Exception {
        Context app = prepare();
        String messages = table(DbCreateHelper.msgTableKey);
        assertTrue(run(cb -> MsgManager.getInstance().refreshAll(app, cb, false)));
        assertEquals(4, rows("SELECT * FROM " + messages).length());

        // Alice removes m-102 on another device: the server marks it and moves its time on
        synchronized (host.server.data()) {
            JsonObject m = serverItem("messages", "Messages", "MessageId", "m-102");
            m.addProperty("IsRemoveByUser", true);
            m.addProperty("UpdateDate", "2024-06-01T08:00:00.000");
        }
        // Only the message list is refreshed here, and m-102 must be gone afterwards.
        assertTrue(run(cb -> MsgManager.getInstance().refreshMsgList(app, cb, false)));
        assertEquals("[{\"MessageId\":\"m-101\"},{\"MessageId\":\"m-103\"},{\"MessageId\":\"m-104\"}]",
                rows("SELECT MessageId FROM " + messages + " ORDER BY MessageId").toString());
    }

    @Test
    public void aChatRecordSyncFetchesOnlyWhatIsNewer() throws Exception {
        Context app = prepare();
        String records = table(DbCreateHelper.talkRecordTableKey);
        assertTrue(run(cb -> ChatSyncManager.getInstance().syncTalkRecords(app, cb, false)));
        // The newest CreateTime after the first sync is the start time the next sync must ask
        // from.
        long newest = rows("SELECT MAX(CreateTime) AS t FROM " + records).getJSONObject(0).getLong("t");

        synchronized (host.server.data()) {
            host.server.data().object("chats").getAsJsonArray("Records").add(JsonParser.parseString(
                    "{\"Id\":5005,\"ContactsId\":\"room-finance\",\"Sender\":\"bob\",\"MessageType\":1,"
                    + "\"Content\":\"Signed off.\",\"CreateTime\":\"2024-05-04T09:00:00.000\",\"Status\":0}"));
        }
        // The log is cleared so it holds only the second sync's requests.
        host.server.clearLog();
        assertTrue(run(cb -> ChatSyncManager.getInstance().syncTalkRecords(app, cb, false)));

        List<String> log = host.server.log();
        assertEquals(1, log.size());
        // Exactly one request: getmessages with starttime equal to the earlier newest time, rather
        // than a full refetch.
        assertTrue(log.get(0), log.get(0).contains("/api/chat/getmessages") && log.get(0).contains("\"starttime\":\"" + newest + "\""));
        // 3 records from the first sync plus the new 5005 give 4.
        assertEquals(4, rows("SELECT * FROM " + records).length());
    }

    @Test
    public void anIconThatFailsToDownloadDoesNotStopTheOthers() throws Exception {
        Context app = prepare();
        String modules = table(DbCreateHelper.msgGroupTableKey);
        assertTrue(run(cb -> MsgManager.getInstance().refreshAll(app, cb, false)));

        // the page reads the module list, which fetches the icons; payroll's is gone from the server
        MsgDbStore.getMsgModuleList("DESC", null);
        String query = "SELECT ModuleGroupId, MsgIconLocalPath FROM " + modules + " ORDER BY ModuleGroupId";
        // Waits until the first two modules, ordered by ModuleGroupId, have local icon paths.
        await("two icons stored", () -> {
            JSONArray r = rows(query);
            return r.length() == 3 && !r.optJSONObject(0).isNull("MsgIconLocalPath") && !r.optJSONObject(1).isNull("MsgIconLocalPath");
        });
        JSONArray stored = rows(query);
        // The stored paths must point to files that are not empty.
        assertTrue(new File(stored.getJSONObject(0).getString("MsgIconLocalPath")).length() > 0);
        assertTrue(new File(stored.getJSONObject(1).getString("MsgIconLocalPath")).length() > 0);
        // The third module's icon failed to download, so its path stays NULL while the other two
        // were still stored.
        assertTrue(stored.getJSONObject(2).isNull("MsgIconLocalPath"));
    }
}
