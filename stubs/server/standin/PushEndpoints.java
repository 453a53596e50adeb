// Part of the stand-in for the app's back end: push registration (/api/system/deletealias,
// /api/system/fcmregister) over push.json, which records what the app registers and drops.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class PushEndpoints {

    private PushEndpoints() {
    }

    static void register(StandInServer s) {
        s.api("/api/system/deletealias", PushEndpoints::deleteAlias);
        s.api("/api/system/fcmregister", PushEndpoints::fcmRegister);
    }

    /** Params alias (setPushAlias, cancelPush) and customtoken (cancelPush): drops the alias, and the token if given. */
    static Reply deleteAlias(Request req) {
        String alias = req.param("alias");
        if (alias == null || alias.isEmpty()) {
            return Reply.error(1, "no alias");
        }
        JsonObject user = user(req);
        synchronized (req.server().data()) {
            JsonObject push = req.server().data().object("push");
            JsonObject deleted = new JsonObject();
            deleted.addProperty("Alias", alias);
            deleted.addProperty("UserId", user == null ? "" : user.get("UserId").getAsString());
            push.getAsJsonArray("DeletedAliases").add(deleted);
            String token = req.param("customtoken");
            int dropped = token == null || token.isEmpty() ? 0 : removeToken(push, token);
            JsonObject data = new JsonObject();
            data.addProperty("Alias", alias);
            data.addProperty("TokensDropped", dropped);
            return Reply.ok(data);
        }
    }

    /** Param customtoken (TokenRegistrar.uploadToken): the calling user's FCM token. */
    static Reply fcmRegister(Request req) {
        String token = req.param("customtoken");
        if (token == null || token.isEmpty()) {
            return Reply.error(1, "no customtoken");
        }
        JsonObject user = user(req);
        if (user == null) {
            return Reply.error(1, "no user with this access token");
        }
        synchronized (req.server().data()) {
            JsonObject push = req.server().data().object("push");
            removeToken(push, token);
            JsonObject entry = new JsonObject();
            entry.addProperty("UserId", user.get("UserId").getAsString());
            entry.addProperty("Token", token);
            push.getAsJsonArray("FcmTokens").add(entry);
            return Reply.ok(entry);
        }
    }

    /**
     * The signed-in user the request's session names, or null: a token upload before login is
     * refused in the envelope, not with 401 (which would send the app to its login page).
     */
    static JsonObject user(Request req) {
        try {
            return req.user();
        } catch (Sessions.Unauthorized e) {
            return null;
        }
    }

    private static int removeToken(JsonObject push, String token) {
        JsonArray tokens = push.getAsJsonArray("FcmTokens");
        int removed = 0;
        for (int i = tokens.size() - 1; i >= 0; i--) {
            if (token.equals(tokens.get(i).getAsJsonObject().get("Token").getAsString())) {
                tokens.remove(i);
                removed++;
            }
        }
        return removed;
    }
}
