// Part of the stand-in for the app's back end: the session endpoints (token refresh, the logged-in
// user's settings) and the app's error log upload, which the server keeps in its data as "logs".
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SessionEndpoints {
    private static final Pattern DISPOSITION = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");

    private SessionEndpoints() {
    }

    static void register(StandInServer s) {
        s.api("/api/account/refresh", SessionEndpoints::refresh);
        s.api("/api/system/getsystemset", SessionEndpoints::getSystemSet);
        s.plain("/api/system/logandroidupload", SessionEndpoints::logUpload);
    }

    /** Body {"refreshtoken"}; answers {"access_token","refresh_token"} bare (HttpManager.requestRefreshToken). */
    static Reply refresh(Request req) {
        JsonObject user = Sessions.refresh(req.server(), req.param("refreshtoken"));
        if (user == null) {
            return Reply.error(401, "refresh token not valid").withStatus(401);
        }
        JsonObject tokens = new JsonObject();
        tokens.add("access_token", user.get("AccessToken"));
        tokens.add("refresh_token", user.get("RefreshToken"));
        return Reply.raw(tokens);
    }

    /** HttpUrl.GET_SYSTEM_SETTING: who the caller is on this server; needs a live token. */
    static Reply getSystemSet(Request req) throws Sessions.Unauthorized {
        JsonObject user = req.user();
        JsonObject data = new JsonObject();
        for (String field : new String[] {"UserId", "ADName", "Name", "CompanyCode"}) {
            data.add(field, user.get(field));
        }
        data.addProperty("ServerCode", req.serverCode());
        return Reply.ok(data);
    }

    /**
     * ErrorLogUploader's multipart upload (part "errorLog"), plain both ways: each file part is
     * kept in the data as logs [{"Field","FileName","Text"}]; the reply is the bare envelope that
     * HttpManager.uploadFileSync reads.
     */
    static Reply logUpload(Request req) {
        String body = new String(req.rawBody(), StandardCharsets.ISO_8859_1);
        int eol = body.indexOf("\r\n");
        JsonArray stored = new JsonArray();
        if (body.startsWith("--") && eol > 0) {
            for (String part : body.split(Pattern.quote("\r\n" + body.substring(0, eol)))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher m = DISPOSITION.matcher(split < 0 ? "" : part.substring(0, split));
                if (m.find() && m.group(2) != null) {
                    JsonObject file = new JsonObject();
                    file.addProperty("Field", m.group(1));
                    file.addProperty("FileName", m.group(2));
                    file.addProperty("Text", new String(part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1),
                            StandardCharsets.UTF_8));
                    stored.add(file);
                }
            }
        }
        if (stored.isEmpty()) {
            return json(Reply.envelope(400, "no file in the upload", null));
        }
        synchronized (req.server().data()) {
            JsonElement logs = req.server().data().get("logs");
            if (logs == null) {
                logs = new JsonArray();
                req.server().data().put("logs", logs);
            }
            logs.getAsJsonArray().addAll(stored);
        }
        System.out.println("[server] stored error log " + stored.get(0).getAsJsonObject().get("FileName").getAsString());
        return json(Reply.envelope(0, "", null));
    }

    private static Reply json(JsonObject envelope) {
        return Reply.bytes("application/json; charset=utf-8",
                StandInServer.GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }
}
