// Part of the stand-in for the app's back end: the /api/module endpoints of the task and form sync
// (SyncManager and its chain in app.chat.sync, HtmlFileCache) over tasks.json, for the user of the
// request's access token (Sessions); and the file server's downloads (/files/Id/FileName). Reads,
// submissions and uploads change the data, and each change moves the record's LastUpdateTime on.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.Predicate;

final class ModuleEndpoints {
    static final String FILES_PATH = "/files/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private ModuleEndpoints() {
    }

    static void register(StandInServer s) {
        s.api("/api/module/getusermodulesendid_v3", ModuleEndpoints::sendIds);
        s.api("/api/module/getmodulesenddatabyid_v4", ModuleEndpoints::sendData);
        s.api("/api/module/ReadModuleSendTask", ModuleEndpoints::readTasks);
        s.api("/api/module/SubmitModuleSendUserResult", ModuleEndpoints::submitTaskResults);
        s.api("/api/module/getusermoduleformsendid", ModuleEndpoints::submissionIds);
        s.api("/api/module/getmoduleformsenddatabyid", ModuleEndpoints::submissionData);
        s.api("/api/module/UploadFiles", ModuleEndpoints::uploadFiles);
        s.api("/api/module/submitmoduleformuserdata", ModuleEndpoints::submitForms);
        s.api("/api/module/getfileurlbyfileid", ModuleEndpoints::fileUrls);
        s.api("/api/module/getmoduleformlist", ModuleEndpoints::formList);
        s.api("/api/module/getmoduleformdetail", ModuleEndpoints::formDetail);
        s.plain(FILES_PATH, ModuleEndpoints::download);
    }

    /** {adName}: Id, SendId and LastUpdateTime of each of the user's tasks. */
    static Reply sendIds(Request req) throws Sessions.Unauthorized {
        String user = user(req);
        synchronized (req.server().data()) {
            return Reply.ok(fields(mine(req, "tasks", user), "Id", "SendId", "LastUpdateTime"));
        }
    }

    /** {ids: "Id,Id"}: those tasks of the user, whole. */
    static Reply sendData(Request req) throws Sessions.Unauthorized {
        String user = user(req);
        List<String> ids = ids(req);
        synchronized (req.server().data()) {
            return Reply.ok(copies(mine(req, "tasks", user), t -> ids.contains(str(t, "Id"))));
        }
    }

    /** {ids: "SendId,SendId"}: the tasks read offline; marks them read. */
    static Reply readTasks(Request req) throws Sessions.Unauthorized {
        String user = user(req);
        List<String> ids = ids(req);
        JsonArray marked = new JsonArray();
        synchronized (req.server().data()) {
            for (JsonObject t : mine(req, "tasks", user)) {
                if (ids.contains(str(t, "SendId"))) {
                    t.addProperty("IsRead", 1);
                    touch(t);
                    marked.add(str(t, "SendId"));
                }
            }
        }
        System.out.println("[server] " + user + " read " + marked);
        return Reply.ok(marked);
    }

    /** {data: JSON array text of results, each naming its task by SendId}: all or none are taken. */
    static Reply submitTaskResults(Request req) throws Sessions.Unauthorized {
        String user = user(req);
        JsonArray results = JsonParser.parseString(String.valueOf(req.param("data"))).getAsJsonArray();
        synchronized (req.server().data()) {
            List<JsonObject> tasks = new ArrayList<>();
            for (JsonElement e : results) {
                String sendId = str(e.getAsJsonObject(), "SendId");
                JsonObject task = first(mine(req, "tasks", user), t -> sendId.equals(str(t, "SendId")));
                if (task == null) {
                    return Reply.error(300101, "No task with SendId " + sendId);
                }
                tasks.add(task);
            }
            for (int i = 0; i < tasks.size(); i++) {
                tasks.get(i).addProperty("UserSubmitData", results.get(i).toString());
                tasks.get(i).addProperty("IsSubmit", 1);
                touch(tasks.get(i));
            }
        }
        System.out.println("[server] " + user + " submitted " + results.size() + " task result(s)");
        return Reply.ok(null);
    }

    /** No params: SubmitId, LastUpdateTime and IsArchive of each of the user's submitted forms. */
    static Reply submissionIds(Request req) throws Sessions.Unauthorized {
        String user = user(req);
        synchronized (req.server().data()) {
            return Reply.ok(fields(mine(req, "submissions", user), "SubmitId", "LastUpdateTime", "IsArchive"));
        }
    }

    /** {ids: "SubmitId,SubmitId"}: those submitted forms of the user, whole. */
    static Reply submissionData(Request req) throws Sessions.Unauthorized {
        String user = user(req);
        List<String> ids = ids(req);
        synchronized (req.server().data()) {
            return Reply.ok(copies(mine(req, "submissions", user), s -> ids.contains(str(s, "SubmitId"))));
        }
    }

    /**
     * Multipart, one part a file (HttpManager.uploadFiles): stores each on the file server and answers
     * its record (ResponseFileServerFileModel) under the name it was sent with.
     */
    static Reply uploadFiles(Request req) throws Sessions.Unauthorized {
        String user = user(req);
        JsonArray out = new JsonArray();
        synchronized (req.server().data()) {
            JsonArray files = data(req).getAsJsonArray("files");
            for (Part part : parts(req.rawBody())) {
                long number = 1000 + files.size();
                String fileId = "F" + number;
                JsonObject stored = new JsonObject();
                stored.addProperty("Id", fileId);
                stored.addProperty("FileName", part.fileName);
                stored.addProperty("Base64", Base64.getEncoder().encodeToString(part.content));
                stored.addProperty("ADName", user);
                files.add(stored);
                String path = FILES_PATH + fileId + "/" + part.fileName;
                int dot = part.fileName.lastIndexOf('.');
                JsonObject record = new JsonObject();
                record.addProperty("Id", number);
                record.addProperty("FileId", fileId);
                record.addProperty("FilePath", path);
                record.addProperty("ProjectName", "module");
                record.addProperty("FileName", part.fileName);
                record.addProperty("FileSize", part.content.length);
                record.addProperty("FileLongName", req.serverUrl() + path);
                record.addProperty("FileExtension", dot < 0 ? "" : part.fileName.substring(dot));
                record.addProperty("CreateDate", LocalDateTime.now().format(TIME));
                out.add(record);
                System.out.println("[server] file " + fileId + " " + part.fileName + " (" + part.content.length
                        + " bytes) from " + user);
            }
        }
        return Reply.ok(out);
    }

    /**
     * {data: JSON array text of {FormId, Data, ButtonType, EquipmentId, RequestId, SendId}}: a form of a
     * known template becomes (or replaces) the user's submission SendId; answers the SendIds taken.
     */
    static Reply submitForms(Request req) throws Sessions.Unauthorized {
        String user = user(req);
        JsonArray sent = JsonParser.parseString(String.valueOf(req.param("data"))).getAsJsonArray();
        JsonArray taken = new JsonArray();
        synchronized (req.server().data()) {
            JsonArray submissions = data(req).getAsJsonArray("submissions");
            for (JsonElement e : sent) {
                JsonObject in = e.getAsJsonObject();
                JsonObject form = first(objects(data(req).getAsJsonArray("forms")),
                        f -> str(f, "Id").equals(str(in, "FormId")));
                if (form == null) {
                    System.out.println("[server] no form template " + str(in, "FormId") + ", refused " + str(in, "SendId"));
                    continue;
                }
                JsonObject s = first(mine(req, "submissions", user), o -> str(o, "SubmitId").equals(str(in, "SendId")));
                if (s == null) {
                    s = new JsonObject();
                    s.addProperty("ADName", user);
                    s.addProperty("SubmitId", str(in, "SendId"));
                    s.addProperty("IsArchive", 0);
                    s.addProperty("DataType", 1);
                    s.addProperty("DoActions", "");
                    submissions.add(s);
                }
                s.add("ModuleId", form.get("ModuleId"));
                s.addProperty("FormId", str(in, "FormId"));
                s.addProperty("SendTime", LocalDateTime.now().format(TIME));
                s.addProperty("RequestId", str(in, "RequestId"));
                s.add("Titles", form.get("Titles"));
                s.addProperty("Data", str(in, "Data"));
                s.add("FormParams", form.get("FormParams"));
                s.addProperty("ButtonType", str(in, "ButtonType"));
                s.addProperty("EquipmentId", str(in, "EquipmentId"));
                s.addProperty("IsFinished", 0);
                s.addProperty("IsLock", 1);
                touch(s);
                taken.add(str(in, "SendId"));
                System.out.println("[server] " + user + " submitted " + str(in, "SendId") + " (" + str(in, "FormId")
                        + "): " + str(in, "Data"));
            }
        }
        return Reply.ok(taken);
    }

    /** {ids: "FileId,FileId"}: Id, FileName and FileUrl (on the server asked) of each file. */
    static Reply fileUrls(Request req) throws Sessions.Unauthorized {
        user(req);
        List<String> ids = ids(req);
        JsonArray out = new JsonArray();
        synchronized (req.server().data()) {
            for (JsonObject f : objects(data(req).getAsJsonArray("files"))) {
                if (ids.contains(str(f, "Id"))) {
                    JsonObject o = new JsonObject();
                    o.add("Id", f.get("Id"));
                    o.add("FileName", f.get("FileName"));
                    o.addProperty("FileUrl", req.serverUrl() + FILES_PATH + str(f, "Id") + "/" + str(f, "FileName"));
                    out.add(o);
                }
            }
        }
        return Reply.ok(out);
    }

    /** No params: Id, ModuleId, FormKey and Ver of each form template. */
    static Reply formList(Request req) throws Sessions.Unauthorized {
        user(req);
        JsonArray out = new JsonArray();
        synchronized (req.server().data()) {
            for (JsonObject f : objects(data(req).getAsJsonArray("forms"))) {
                JsonObject o = new JsonObject();
                for (String k : new String[] {"Id", "ModuleId", "FormKey", "Ver"}) {
                    o.add(k, f.get(k));
                }
                out.add(o);
            }
        }
        return Reply.ok(out);
    }

    /** {ids: "Id,Id"}: those form templates, whole. */
    static Reply formDetail(Request req) throws Sessions.Unauthorized {
        user(req);
        List<String> ids = ids(req);
        synchronized (req.server().data()) {
            return Reply.ok(copies(objects(data(req).getAsJsonArray("forms")), f -> ids.contains(str(f, "Id"))));
        }
    }

    /** GET /files/Id/FileName: the file's content. */
    static Reply download(Request req) {
        String[] parts = req.path().substring(FILES_PATH.length()).split("/", 2);
        synchronized (req.server().data()) {
            JsonObject f = first(objects(data(req).getAsJsonArray("files")), o -> str(o, "Id").equals(parts[0]));
            if (f == null || parts.length < 2 || !str(f, "FileName").equals(parts[1])) {
                return Reply.text(404, "no file " + req.path());
            }
            byte[] content = f.has("Base64") ? Base64.getDecoder().decode(str(f, "Base64"))
                    : str(f, "Text").getBytes(StandardCharsets.UTF_8);
            return Reply.bytes("application/octet-stream", content);
        }
    }

    // ---- helpers

    /** The ADName of the user whose live access token the request carries; else the server answers 401. */
    private static String user(Request req) throws Sessions.Unauthorized {
        return req.user().get("ADName").getAsString();
    }

    private static JsonObject data(Request req) {
        return req.server().data().object("tasks");
    }

    /** The records of list NAME in tasks.json that belong to USER. */
    private static List<JsonObject> mine(Request req, String name, String user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : objects(data(req).getAsJsonArray(name))) {
            if (user.equals(str(o, "ADName"))) {
                out.add(o);
            }
        }
        return out;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonObject first(List<JsonObject> list, Predicate<JsonObject> test) {
        for (JsonObject o : list) {
            if (test.test(o)) {
                return o;
            }
        }
        return null;
    }

    private static JsonArray copies(List<JsonObject> list, Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            if (test.test(o)) {
                out.add(o.deepCopy());
            }
        }
        return out;
    }

    /** Only the named fields of each object. */
    private static JsonArray fields(List<JsonObject> list, String... names) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            JsonObject kept = new JsonObject();
            for (String name : names) {
                kept.add(name, o.get(name));
            }
            out.add(kept);
        }
        return out;
    }

    private static List<String> ids(Request req) {
        String ids = req.param("ids");
        return ids == null ? new ArrayList<>() : Arrays.asList(ids.split(","));
    }

    /** The record changed: its LastUpdateTime moves to now, and always later than it was. */
    private static void touch(JsonObject o) {
        LocalDateTime now = LocalDateTime.now().withNano(0);
        String old = str(o, "LastUpdateTime");
        if (!old.isEmpty()) {
            LocalDateTime was = LocalDateTime.parse(old, TIME);
            if (!now.isAfter(was)) {
                now = was.plusSeconds(1);
            }
        }
        o.addProperty("LastUpdateTime", now.format(TIME));
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** One file part of a multipart/form-data body: its file name and bytes. */
    private static final class Part {
        final String fileName;
        final byte[] content;

        Part(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }

    /** The file parts of a multipart body; the boundary is its first line. */
    private static List<Part> parts(byte[] body) {
        // ISO-8859-1 maps each byte to one char, so offsets in the text are offsets in the bytes.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        List<Part> out = new ArrayList<>();
        int eol = text.indexOf("\r\n");
        if (eol < 0) {
            return out;
        }
        String boundary = "\r\n" + text.substring(0, eol);
        int start = eol + 2;
        int end;
        while ((end = text.indexOf(boundary, start)) >= 0) {
            int headersEnd = text.indexOf("\r\n\r\n", start);
            String headers = text.substring(start, headersEnd);
            int at = headers.indexOf("filename=\"");
            if (at >= 0) {
                String name = headers.substring(at + 10, headers.indexOf('"', at + 10));
                out.add(new Part(new String(name.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8),
                        Arrays.copyOfRange(body, headersEnd + 4, end)));
            }
            start = end + boundary.length() + 2;
        }
        return out;
    }
}
