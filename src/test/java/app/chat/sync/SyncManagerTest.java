/*
 * Drives the app through its page bridge after a real login and checks what task and form syncing
 * leaves in the per-user SQL tables and in the host server's JSON data. logIn waits past the
 * data-preparation screen to the web page and reads the user's table suffix. Each test then edits
 * the server data under its lock, starts a sync from the page or from App, and polls the static
 * SyncManager.syncing flag until the sync ends. Queries go through rows, which appends the suffix
 * to the table names. tearDown waits out any sync still running before it stops the host, because
 * that flag outlives the test.
 */
package app.chat.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.activity.ProgressingDataActivity;
import com.brateno.unifiedplatform.activity.WebActivity;
import com.brateno.unifiedplatform.constant.Constant;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.sync.SyncFlagStore;
import app.util.FileUtils;
import host.Host;
import host.LoggedIn;

/**
 * Data preparation after login (ProgressingDataActivity) and the task and form sync a page starts,
 * against the stand-in's /api/module endpoints over stubs/server/data/tasks.json.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {
    /**
     * Form Data that names two attachments by file name; both saves of LOCAL-2 use it, so the
     * retry carries the same Data as the failed run.
     */
    private static final String TWO_FILES = "{\"Days\":3,\"Note\":\"signed.png\",\"Stamp\":\"stamp.png\"}";
    private Host host;
    /**
     * Set only if the preparation activity is seen on top while logIn polls; otherwise it stays
     * null, which the first test asserts against.
     */
    private ProgressingDataActivity preparing;
    /**
     * Suffix the app appends to every user table name, read once per test after login.
     */
    private String guid;

    @Before
    public void logIn() throws Exception {
        host = LoggedIn.start(null);
        // After this call the app is expected to move from login to a WebActivity; the poll below
        // records ProgressingDataActivity if it is on top at some point on the way.
        host.js("device", "destroyLoginWebView", "{\"web_url\":\"index.html\"}");
        await("the home page", () -> {
            Activity top = host.top();
            if (top instanceof ProgressingDataActivity) {
                preparing = (ProgressingDataActivity) top;
            }
            return top instanceof WebActivity;
        });
        // Read after the home page is up, so rows can address the tables created for this user.
        guid = call("device", "getDBGUIDName", "{}").getString("result");
    }

    @After
    public void tearDown() {
        // a sync still running would make the next test's sync return at once
        await("the sync to end", () -> !SyncManager.syncing);
        // Stopped only after the wait above, so no sync thread is still working against a stopped
        // host.
        host.stop();
    }

    @Test
    public void loginFillsTheTablesFromTheServerAndOpensHome() throws Exception {
        assertNotNull("ProgressingDataActivity came between login and home", preparing);
        // A finished preparation leaves its progress bar at 100.
        assertEquals(100, ((NumberProgressBar) preparing.findViewById(R.id.progress_data_numProbar)).getProgress());
        // rows joins each row's values with spaces, so "T1001 Leave request: Bob, 2 days" is
        // PrimaryID T1001 followed by its title.
        assertEquals("[T1001 Leave request: Bob, 2 days, T1002 Purchase order: 1 laptop]",
                rows("SELECT PrimaryID, MessageTitles FROM t_task_list_ ORDER BY PrimaryID"));
        assertEquals("[FORM-EXPENSE 1, FORM-LEAVE 3]", rows("SELECT FormId, Ver FROM t_form_struct_ ORDER BY FormId"));
        // the server's finished submission (IsFinished 1) is FormState 2, a server copy
        assertEquals("[SUB-0001 2 1]", rows("SELECT Id, FormState, IsServer FROM t_submit_record_"));

        // a page repairs lost data: the tables come back and are filled again
        call("sql", "executeSql", new JSONObject().put("sql_str", "DROP TABLE t_task_list_" + guid).toString());
        // The query below finds the dropped table filled again, so repairData both recreates and
        // refills it before it answers state 1.
        assertEquals(1, call("device", "repairData", "{}").getInt("state"));
        assertEquals("[T1001, T1002]", rows("SELECT PrimaryID FROM t_task_list_ ORDER BY PrimaryID"));
    }

    @Test
    public void aSyncRemovesWhatTheServerDroppedAndRefreshesWhatChanged() throws Exception {
        // the page opens the purchase order: its detail and its child module become data rows
        call("sql", "queryTaskData", "{\"primaryId\":\"T1002\"}");
        // The rows string such as "[T1002, T1002-child]" parses as a JSON array of unquoted
        // values, so its length counts the rows.
        assertEquals(2, new JSONArray(rows("SELECT PrimaryID FROM t_task_data_")).length());
        // The server reads this data under the same lock, so it never sees a half-edited task
        // list.
        synchronized (host.server.data()) {
            JsonArray tasks = serverData().getAsJsonArray("tasks");
            JsonObject leave = tasks.get(0).getAsJsonObject();
            leave.addProperty("MessageTitles", "Leave request: Bob, 3 days");
            // The new title comes with a newer LastUpdateTime, which is what makes T1001 count as
            // changed on the server.
            leave.addProperty("LastUpdateTime", "2024-05-04 09:00:00");
            // A deep copy keeps the leave task's other fields but lets the policy get its own Id,
            // title, Data and Keys without touching the leave task.
            JsonObject policy = leave.deepCopy();
            policy.addProperty("Id", "T1003");
            policy.addProperty("MessageTitles", "Policy update");
            // One attachment is given as a URL path and one as a bare file id; they become the two
            // downloads checked below.
            policy.addProperty("Data", "{\"k_type\":1,\"k_data\":{\"Policy\":\"/files/F100/leave-policy.txt\","
                    + "\"Handbook\":\"F101\"}}");
            // Each Keys entry maps a task field (o) to the name it has inside Data (n).
            policy.addProperty("Keys", "[{\"o\":\"Type\",\"n\":\"k_type\"},{\"o\":\"Data\",\"n\":\"k_data\"},"
                    + "{\"o\":\"FileUrl\",\"n\":\"Policy\"},{\"o\":\"FileId\",\"n\":\"Handbook\"}]");
            // Index 1 is T1002, so the sync must delete it locally together with the data rows it
            // created when the page opened it.
            tasks.remove(1);
            tasks.add(policy);
        }

        // Started from App rather than from the page, so the end is seen only by polling the
        // syncing flag.
        App.syncTaskData();
        await("the sync to end", () -> !SyncManager.syncing);
        assertTrue("the page reloads", host.scripts.contains("javascript:reload();"));
        assertEquals("[T1001 Leave request: Bob, 3 days, T1003 Policy update]",
                rows("SELECT PrimaryID, MessageTitles FROM t_task_list_ ORDER BY PrimaryID"));
        // The two T1002 data rows went with their task.
        assertEquals("[]", rows("SELECT PrimaryID FROM t_task_data_"));

        // off Wi-Fi the app asks before it downloads the new task's files
        await("the download question", () -> host.dialog() != null);
        // Confirms the download question.
        host.tap("btn_pos");
        // The URL-named file keeps its extension, while the id-named one is looked up as F101.txt.
        File byUrl = new File(Constant.HTMLDOWNLOADPATH, FileUtils.getUniqueFileNameKeepExt("/files/F100/leave-policy.txt"));
        File byId = new File(Constant.HTMLDOWNLOADPATH, FileUtils.getUniqueFileName("F101.txt"));
        // Waits for content, not mere existence, so both files are fully written before they are
        // read.
        await("the files", () -> byUrl.length() > 0 && byId.length() > 0);
        assertEquals("Leave policy: apply two days ahead.", Files.readString(byUrl.toPath()));
        assertEquals("Staff handbook, 2024 edition.", Files.readString(byId.toPath()));

        // the server archives the policy; opened once more, it goes at the next sync with its files
        synchronized (host.server.data()) {
            JsonArray tasks = serverData().getAsJsonArray("tasks");
            JsonObject policy = tasks.get(tasks.size() - 1).getAsJsonObject();
            policy.addProperty("IsArchive", 1);
            policy.addProperty("LastUpdateTime", "2024-05-06 09:00:00");
        }
        // The archived policy goes only after this sequence: a sync, the page opening T1003 again,
        // then another sync.
        App.syncTaskData();
        await("the sync to end", () -> !SyncManager.syncing);
        call("sql", "queryTaskData", "{\"primaryId\":\"T1003\"}");
        App.syncTaskData();
        await("the sync to end", () -> !SyncManager.syncing);
        assertEquals("[T1001]", rows("SELECT PrimaryID FROM t_task_list_"));
        // The files are removed after the sync reports its end, so their removal is polled too.
        await("the files to go", () -> !byUrl.exists() && !byId.exists());
    }

    @Test
    public void aTaskWhoseKeysAreGuidPlaceholdersOpens() throws Exception {
        // Braced GUID strings used as the Data field names; Keys maps the Type and Data fields to
        // them.
        String type = "{C76BCB0C-4704-4D87-B4D0-AFE25C1DBE92}";
        String data = "{5E0A1F7D-2B3C-4D5E-8F90-A1B2C3D4E5F6}";
        synchronized (host.server.data()) {
            JsonArray tasks = serverData().getAsJsonArray("tasks");
            // A deep copy of the first server task, so the original entry stays unchanged.
            JsonObject leave = tasks.get(0).getAsJsonObject().deepCopy();
            leave.addProperty("Id", "T1004");
            leave.addProperty("Data", "{\"" + type + "\":1,\"" + data + "\":{\"Applicant\":\"Dan\",\"Days\":1}}");
            leave.addProperty("Keys", "[{\"o\":\"Type\",\"n\":\"" + type + "\"},{\"o\":\"Data\",\"n\":\"" + data + "\"}]");
            tasks.add(leave);
        }

        // call waits for the reply, so the sync has ended before T1004 is opened.
        call("device", "syncTaskData", "{}");
        JSONObject opened = call("sql", "queryTaskData", "{\"primaryId\":\"T1004\"}");
        assertEquals(1, opened.getInt("state"));
        // The result shows the value under its task field name Type, not under the GUID key.
        assertEquals(1, new JSONObject(opened.getString("result")).getInt("Type"));
    }

    @Test
    public void aFormWrittenOfflineIsSentWithItsAttachmentOnTheNextSync() throws Exception {
        File photo = file("sick-note.png", "PNG sick note");
        // The attachment's FileName matches the Note value in Data, which is how the form names
        // the file.
        JSONObject saved = call("sql", "insertOrUpdateSubmitFormData", offlineForm("LOCAL-1",
                "{\"Days\":3,\"Note\":\"sick-note.png\"}", new JSONArray().put(attachment("sick-note.png", photo))));
        assertEquals(1, saved.getInt("state"));

        call("device", "syncSubmitFormData", "{}");
        JsonObject sent = submission("LOCAL-1");
        assertNotNull("the server has the form", sent);
        // After the sync, Note is no longer a bare name but an object with FileName and the
        // server's FileId.
        JSONObject note = new JSONObject(sent.get("Data").getAsString()).getJSONObject("Note");
        assertEquals("sick-note.png", note.getString("FileName"));
        // serverFile decodes what was uploaded, so this compares the bytes the server holds with
        // the local file.
        assertEquals("PNG sick note", serverFile(note.getString("FileId")));
        // replaced by the server's copy: submitted (FormState 1), no longer only local
        assertEquals("[LOCAL-1 1 1]", rows("SELECT Id, FormState, IsServer FROM t_submit_record_ WHERE Id = 'LOCAL-1'"));
    }

    @Test
    public void readsAndResultsWaitForTheAutoSyncSwitchOrAForcedSync() throws Exception {
        // the switch answers only when it fails; each call runs on a thread of its own
        host.js("device", "saveAutoSyncSwitchStatus", "{\"status\":false}");
        // Exceptions from the flag store count as not yet switched off, so the poll keeps waiting
        // instead of failing.
        await("the switch", () -> {
            try {
                return !SyncFlagStore.isAutoSyncEnabled();
            } catch (Exception e) {
                return false;
            }
        });
        assertFalse(call("device", "getAutoSyncSwitchStatus", "{}").getBoolean("result"));
        // One offline read (S1001) and one offline edit of T1002, saved with auto sync off.
        call("sql", "insertOfflineTaskList", "{\"sendId\":\"S1001\"}");
        call("sql", "insertOfflineTaskModifyData", "{\"taskModifyData\":{\"SendId\":\"S1002\",\"Approve\":1},"
                + "\"primaryId\":\"T1002\",\"parentId\":\"T1002\"}");

        // With the switch off, a plain task sync sends neither: T1001 stays unread on the server
        // and the read row stays queued.
        call("device", "syncTaskData", "{}");
        assertEquals(0, task("T1001").get("IsRead").getAsInt());
        assertEquals(1, new JSONArray(rows("SELECT SendID FROM t_task_unread_")).length());

        // syncAllData sends both anyway, after which the server holds the read flag and the edit
        // and both local queues are empty.
        assertEquals(1, call("device", "syncAllData", "{}").getInt("state"));
        assertEquals(1, task("T1001").get("IsRead").getAsInt());
        assertEquals("{\"SendId\":\"S1002\",\"Approve\":1}", task("T1002").get("UserSubmitData").getAsString());
        assertEquals("[]", rows("SELECT SendID FROM t_task_unread_"));
        assertEquals("[]", rows("SELECT Data FROM t_task_modified_data_"));
    }

    @Test
    public void aReadAndAnEditSavedWhileTheSyncSendsStayForTheNextSync() throws Exception {
        // Lets the post-login sync finish first, so its sends do not mix with the ones counted
        // below.
        await("the sync after login", () -> !SyncManager.syncing);
        call("sql", "insertOfflineTaskList", "{\"sendId\":\"S1001\"}");
        call("sql", "insertOfflineTaskModifyData", "{\"taskModifyData\":{\"SendId\":\"S1002\",\"Approve\":1},"
                + "\"primaryId\":\"T1002\",\"parentId\":\"T1002\"}");
        String sync;
        synchronized (host.server.data()) {
            // host.js returns at once with a handle; the reply is awaited only after the lock is
            // released.
            sync = host.js("device", "syncAllData", "{}");
            // both sends wait in postSync for the server, which waits for this lock
            await("both sends", () -> Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                    .anyMatch(frame -> frame.getMethodName().equals("postSync"))).count() == 2);
            // Saved while both sends are blocked: a new read S1003, and a second edit with the
            // same SendId but Approve 2.
            call("sql", "insertOfflineTaskList", "{\"sendId\":\"S1003\"}");
            call("sql", "insertOfflineTaskModifyData", "{\"taskModifyData\":{\"SendId\":\"S1002\",\"Approve\":2},"
                    + "\"primaryId\":\"T1002\",\"parentId\":\"T1002\"}");
        }
        // Once the lock is released the sends finish; only what they carried is removed, so S1003
        // and the Approve 2 edit stay queued.
        assertEquals(1, new JSONObject(host.awaitReply(sync, 15000)).getInt("state"));
        assertEquals("[S1003]", rows("SELECT SendID FROM t_task_unread_"));
        assertEquals("[{\"SendId\":\"S1002\",\"Approve\":2}]", rows("SELECT Data FROM t_task_modified_data_"));
    }

    @Test
    public void aFailedUploadIsReportedAndTheNextRunSendsOnlyWhatIsLeft() throws Exception {
        File signed = file("signed.png", "PNG signature");
        // No file exists at this path yet, so the stamp upload fails on the first run while the
        // signature upload succeeds.
        File missing = new File(signed.getParentFile(), "stamp.png");
        call("sql", "insertOrUpdateSubmitFormData", offlineForm("LOCAL-2", TWO_FILES,
                new JSONArray().put(attachment("signed.png", signed)).put(attachment("stamp.png", missing))));
        synchronized (host.server.data()) {
            // Drops the server's first submission, so this sync also has a deletion to mirror
            // locally.
            serverData().getAsJsonArray("submissions").remove(0);
        }

        call("device", "syncSubmitFormData", "{}");
        // Only the signature reached the server, and the form itself was not submitted.
        assertEquals(List.of("signed.png"), uploads());
        assertEquals(null, submission("LOCAL-2"));
        // the page sees the form failed (FormState 3); the server's dropped submission is gone here
        JSONArray form = new JSONArray(call("sql", "querySubmitFormById", "{\"id\":\"LOCAL-2\"}").getString("result"));
        assertEquals(3, form.getJSONObject(0).getInt("FormState"));
        assertEquals("[LOCAL-2]", rows("SELECT Id FROM t_submit_record_"));

        // The stamp now exists; the second save passes no file list, so the retry works from the
        // list kept by the first save.
        Files.writeString(missing.toPath(), "PNG stamp");
        call("sql", "insertOrUpdateSubmitFormData", offlineForm("LOCAL-2", TWO_FILES, null));
        call("device", "syncSubmitFormData", "{}");
        // uploads is cumulative over both runs, so signed.png appearing once shows it was not sent
        // again.
        assertEquals(List.of("signed.png", "stamp.png"), uploads());
        JSONObject data = new JSONObject(submission("LOCAL-2").get("Data").getAsString());
        // Note and Stamp in the submitted Data each point at a server file with the right content.
        assertEquals("PNG signature", serverFile(data.getJSONObject("Note").getString("FileId")));
        assertEquals("PNG stamp", serverFile(data.getJSONObject("Stamp").getString("FileId")));
    }

    // ---- the page and the server

    private JSONObject call(String cls, String method, String params) throws Exception {
        // host.js returns a handle and awaitReply waits up to 15 seconds; a null reply fails with
        // the method's name.
        String reply = host.awaitReply(host.js(cls, method, params), 15000);
        assertNotNull(method + " answered", reply);
        return new JSONObject(reply);
    }

    /** The rows of SQL on the user's tables (a name ending in "_" gets the user's GUID), one "a b" each. */
    private String rows(String sql) throws Exception {
        // The regex adds the GUID to a name like t_task_list_ only when whitespace or the end
        // follows it, e.g. "FROM t_task_list_ ORDER" becomes "FROM t_task_list_<guid> ORDER".
        JSONArray rows = call("sql", "executeQuery", new JSONObject().put("sql_str",
                sql.replaceAll("(t_[a-z_]+_)(\\s|$)", "$1" + guid + "$2")).toString()).getJSONArray("result");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            List<String> values = new ArrayList<>();
            // Values follow each row object's key order and are joined with spaces; out.toString()
            // gives "[a b, c d]", or "[]" when no row comes back.
            for (java.util.Iterator<String> keys = rows.getJSONObject(i).keys(); keys.hasNext(); ) {
                values.add(rows.getJSONObject(i).getString(keys.next()));
            }
            out.add(String.join(" ", values));
        }
        return out.toString();
    }

    /** A page's offline save of a leave form (FormState 0) whose DATA names its attachments by file name. */
    private static String offlineForm(String id, String data, JSONArray files) throws Exception {
        // Every field but Id and Data is fixed, so both LOCAL-2 saves describe the same FORM-LEAVE
        // form; RequestId becomes e.g. "req-LOCAL-1".
        JSONObject form = new JSONObject().put("Id", id).put("ModuleId", 21).put("FormId", "FORM-LEAVE")
                .put("SendTime", "2024-05-05 08:00:00").put("RequestId", "req-" + id).put("Titles", "Leave application")
                .put("IsArchive", 0).put("DataType", 1).put("Data", data).put("DoActions", "").put("FormParams", "{}")
                .put("FormState", 0).put("OperationType", "1").put("UpdateTime", "2024-05-05 08:00:00");
        // A missing file list is sent as JSON null rather than left out.
        return new JSONObject().put("submitData", form).put("formFiles", files == null ? JSONObject.NULL : files).toString();
    }

    private static JSONObject attachment(String name, File file) throws Exception {
        // FileSize is the current length as a string, so a file that does not exist yet gives "0".
        return new JSONObject().put("FileName", name).put("FileLocalPath", file.getPath())
                .put("FileSize", String.valueOf(file.length())).put("FileServerInfo", "");
    }

    private File file(String name, String content) throws Exception {
        File f = new File(host.app().getFilesDir(), name);
        Files.writeString(f.toPath(), content);
        return f;
    }

    private JsonObject serverData() {
        // The "tasks" object holds the tasks, submissions and files arrays that the helpers below
        // read.
        return host.server.data().object("tasks");
    }

    private JsonObject task(String id) {
        return find("tasks", "Id", id);
    }

    private JsonObject submission(String id) {
        return find("submissions", "SubmitId", id);
    }

    /**
     * Scans under the server lock and returns a deep copy, so callers read a snapshot outside the
     * lock; null when no entry's key matches.
     */
    private JsonObject find(String list, String key, String id) {
        synchronized (host.server.data()) {
            for (JsonElement e : serverData().getAsJsonArray(list)) {
                if (id.equals(e.getAsJsonObject().get(key).getAsString())) {
                    return e.getAsJsonObject().deepCopy();
                }
            }
        }
        return null;
    }

    /** The names of the files uploaded so far, without the row number the app puts before them. */
    private List<String> uploads() {
        List<String> out = new ArrayList<>();
        synchronized (host.server.data()) {
            for (JsonElement e : serverData().getAsJsonArray("files")) {
                if (e.getAsJsonObject().has("Base64")) {
                    // Only entries carrying Base64 content are counted; e.g. "3_signed.png"
                    // becomes "signed.png".
                    out.add(e.getAsJsonObject().get("FileName").getAsString().replaceFirst("^\\d+_", ""));
                }
            }
        }
        return out;
    }

    private String serverFile(String fileId) {
        JsonObject f = find("files", "Id", fileId);
        // Decodes the stored Base64 content and reads it as UTF-8 text.
        return new String(java.util.Base64.getDecoder().decode(f.get("Base64").getAsString()), StandardCharsets.UTF_8);
    }

    private void await(String what, BooleanSupplier done) {
        // Waits up to 20 seconds; the failure message names the activity on top, to show where the
        // app got stuck.
        assertTrue(what + ", on " + host.top(), host.await(done, 20000));
    }
}
