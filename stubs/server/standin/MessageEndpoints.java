// Part of the stand-in for the app's back end: the message centre's /api/message endpoints (types,
// the user's modules, the user's messages changed since a time) over messages.json, the chat's
// /api/chat endpoints (the user's rooms and members, records since a time) over chats.json, and
// the icons and pictures they name as small PNG files (GET /files/msg/NAME).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.imageio.ImageIO;

final class MessageEndpoints {
    static final String FILES_PATH = "/files/msg/";
    /** The app's date form (MsgListBean, ChatRecordResponseBean), read in the device's zone as the app reads it. */
    private static final String DATE = "yyyy-MM-dd'T'HH:mm:ss.SSS";

    private MessageEndpoints() {
    }

    static void register(StandInServer s) {
        s.api("/api/message/getmessagetype", MessageEndpoints::getTypes);
        s.api("/api/message/GetUserMessageModule_v2", MessageEndpoints::getModules);
        s.api("/api/message/GetMessages", MessageEndpoints::getMessages);
        s.api("/api/chat/getuserchatinfo", MessageEndpoints::getChatInfo);
        s.api("/api/chat/getmessages", MessageEndpoints::getRecords);
        s.plain(FILES_PATH, MessageEndpoints::file);
    }

    /** {language}: every type, [{Key, Value: {language: name}}]. */
    static Reply getTypes(Request req) {
        if (user(req) == null) {
            return notSignedIn();
        }
        synchronized (req.server().data()) {
            return Reply.ok(data(req, "messages").getAsJsonArray("Types"));
        }
    }

    /** {ver, language}: the user's whole module list when one of them is newer than ver, else []. */
    static Reply getModules(Request req) {
        JsonObject user = user(req);
        if (user == null) {
            return notSignedIn();
        }
        long ver = number(req.param("ver"));
        JsonArray modules = new JsonArray();
        boolean changed = false;
        synchronized (req.server().data()) {
            for (JsonElement e : data(req, "messages").getAsJsonArray("Modules")) {
                JsonObject m = e.getAsJsonObject();
                if (has(m.getAsJsonArray("Users"), str(user, "ADName"))) {
                    JsonObject out = m.deepCopy();
                    out.remove("Users");
                    out.addProperty("Icon", address(req, str(m, "Icon")));
                    modules.add(out);
                    changed |= m.get("Ver").getAsLong() > ver;
                }
            }
        }
        return Reply.ok(changed ? modules : new JsonArray());
    }

    /**
     * {starttime, language}: the user's messages whose UpdateDate is after starttime (epoch ms),
     * with their module's name and icon; Title, SubTitle, Content, Url and Picture go as JSON text,
     * as MsgListBean reads them, pictures and icons as full addresses (MsgListEntity passes the
     * Picture text through NetworkUtils.resolveUrl, which leaves it whole only then). A message the
     * user removed comes with IsRemoveByUser.
     */
    static Reply getMessages(Request req) throws ParseException {
        JsonObject user = user(req);
        if (user == null) {
            return notSignedIn();
        }
        long start = number(req.param("starttime"));
        JsonArray out = new JsonArray();
        synchronized (req.server().data()) {
            JsonObject data = data(req, "messages");
            for (JsonElement e : data.getAsJsonArray("Messages")) {
                JsonObject m = e.getAsJsonObject();
                if (!str(m, "To").equals(str(user, "ADName")) || time(str(m, "UpdateDate")) <= start) {
                    continue;
                }
                JsonObject o = m.deepCopy();
                o.remove("To");
                if (m.has("Picture")) {
                    JsonObject pictures = new JsonObject();
                    for (String key : m.getAsJsonObject("Picture").keySet()) {
                        pictures.addProperty(key, address(req, m.getAsJsonObject("Picture").get(key).getAsString()));
                    }
                    o.add("Picture", pictures);
                }
                for (String text : new String[] {"Title", "SubTitle", "Content", "Url", "Picture"}) {
                    o.addProperty(text, o.has(text) ? o.get(text).toString() : "{}");
                }
                JsonObject module = find(data.getAsJsonArray("Modules"), "ModuleGroupId", str(m, "ModuleGroupId"));
                if (module != null) {
                    o.add("ModuleGroupName", module.get("ModuleGroupName"));
                    o.addProperty("Icon", address(req, str(module, "Icon")));
                }
                out.add(o);
            }
        }
        return Reply.ok(out);
    }

    /** {language}: the user's group rooms with their members, and a friend room for each one-to-one room. */
    static Reply getChatInfo(Request req) {
        JsonObject user = user(req);
        if (user == null) {
            return notSignedIn();
        }
        String me = str(user, "ADName");
        JsonArray groups = new JsonArray();
        JsonArray friends = new JsonArray();
        synchronized (req.server().data()) {
            for (JsonElement e : data(req, "chats").getAsJsonArray("Rooms")) {
                JsonObject room = e.getAsJsonObject();
                JsonArray members = room.getAsJsonArray("Members");
                if (!has(members, me)) {
                    continue;
                }
                if (room.has("GroupName")) {
                    JsonObject g = new JsonObject();
                    g.add("GroupId", room.get("GroupId"));
                    g.add("GroupName", room.get("GroupName"));
                    g.add("ContactsType", room.get("ContactsType"));
                    JsonArray list = new JsonArray();
                    for (JsonElement name : members) {
                        list.add(member(req, name.getAsString()));
                    }
                    g.add("Members", list);
                    groups.add(g);
                } else {
                    for (JsonElement name : members) {
                        if (!name.getAsString().equals(me)) {
                            JsonObject f = member(req, name.getAsString());
                            f.add("ContactsType", room.get("ContactsType"));
                            f.add("GroupId", room.get("GroupId"));
                            friends.add(f);
                        }
                    }
                }
            }
        }
        JsonObject info = new JsonObject();
        info.add("Friends", friends);
        info.add("Groups", groups);
        return Reply.ok(info);
    }

    /** {starttime, language}: the records of the user's rooms created after starttime (epoch ms). */
    static Reply getRecords(Request req) throws ParseException {
        JsonObject user = user(req);
        if (user == null) {
            return notSignedIn();
        }
        long start = number(req.param("starttime"));
        JsonArray out = new JsonArray();
        synchronized (req.server().data()) {
            JsonObject chats = data(req, "chats");
            for (JsonElement e : chats.getAsJsonArray("Records")) {
                JsonObject r = e.getAsJsonObject();
                JsonObject room = find(chats.getAsJsonArray("Rooms"), "GroupId", str(r, "ContactsId"));
                if (room == null || !has(room.getAsJsonArray("Members"), str(user, "ADName"))
                        || time(str(r, "CreateTime")) <= start) {
                    continue;
                }
                JsonObject o = r.deepCopy();
                o.addProperty("Sender", userId(req, str(r, "Sender")));
                o.add("ContactsType", room.get("ContactsType"));
                o.addProperty("IsRead", 0);
                out.add(o);
            }
        }
        return Reply.ok(out);
    }

    /** GET /files/msg/NAME: a small PNG in the colour messages.json Files gives the path; 404 for a path it doesn't hold. */
    static Reply file(Request req) throws IOException {
        String colour;
        synchronized (req.server().data()) {
            JsonElement c = data(req, "messages").getAsJsonObject("Files").get(req.path());
            colour = c == null ? null : c.getAsString();
        }
        if (colour == null) {
            return Reply.text(404, "no file " + req.path());
        }
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Integer.parseInt(colour, 16)));
        g.fillRect(0, 0, 16, 16);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Reply.bytes("image/png", png.toByteArray());
    }

    /** A file of Files as the address the app asked this server under (http://HOST/a/files/msg/...). */
    private static String address(Request req, String path) {
        return req.serverUrl() + path;
    }

    /** The user whose session the request's token is, through the session check; null when none. */
    private static JsonObject user(Request req) {
        try {
            return req.user();
        } catch (Sessions.Unauthorized e) {
            return null;
        }
    }

    private static Reply notSignedIn() {
        return Reply.error(401, "Not signed in").withStatus(401);
    }

    /** A member as the chat beans read one: {ADName, UserName, UserId}. */
    private static JsonObject member(Request req, String adName) {
        JsonObject u = find(users(req), "ADName", adName);
        JsonObject o = new JsonObject();
        o.addProperty("ADName", adName);
        o.addProperty("UserName", u == null ? adName : str(u, "Name"));
        o.addProperty("UserId", userId(req, adName));
        return o;
    }

    private static int userId(Request req, String adName) {
        JsonObject u = find(users(req), "ADName", adName);
        return u == null ? 0 : Integer.parseInt(str(u, "UserId"));
    }

    private static JsonArray users(Request req) {
        return req.server().data().object("users").getAsJsonArray("users");
    }

    private static JsonObject data(Request req, String name) {
        return req.server().data().object(name);
    }

    private static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean has(JsonArray list, String value) {
        for (JsonElement e : list) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static long time(String date) throws ParseException {
        return new SimpleDateFormat(DATE).parse(date).getTime();
    }

    private static long number(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
