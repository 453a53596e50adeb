// Part of the stand-in for the app's back end: what an endpoint answers. ok/error/raw replies go out
// encrypted in the app's form; bytes/text replies go out as they are.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public final class Reply {
    final int status;
    /** The JSON that goes, AES-encrypted, into the reply's "data"; null for a plain reply. */
    final JsonElement json;
    final byte[] bytes;
    final String contentType;

    private Reply(int status, JsonElement json, byte[] bytes, String contentType) {
        this.status = status;
        this.json = json;
        this.bytes = bytes;
        this.contentType = contentType;
    }

    /** The app's envelope {"error_code":0,"message":"","data":data}; data may be any Gson-serialisable value. */
    public static Reply ok(Object data) {
        return new Reply(200, envelope(0, "", data), null, null);
    }

    /** The envelope with a nonzero error_code and no data (HTTP 200, as the app reads error_code). */
    public static Reply error(int errorCode, String message) {
        return new Reply(200, envelope(errorCode, message, null), null, null);
    }

    /** A JSON reply without the envelope (e.g. the token refresh, read as {"access_token":...}). */
    public static Reply raw(Object json) {
        return new Reply(200, StandInServer.GSON.toJsonTree(json), null, null);
    }

    /** A plain, unencrypted reply (files). */
    public static Reply bytes(String contentType, byte[] bytes) {
        return new Reply(200, null, bytes, contentType);
    }

    public static Reply text(int status, String text) {
        return new Reply(status, null, text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
    }

    /** The same reply with another HTTP status (e.g. 401 to make the app refresh its token). */
    public Reply withStatus(int status) {
        return new Reply(status, json, bytes, contentType);
    }

    boolean isPlain() {
        return json == null;
    }

    static JsonObject envelope(int errorCode, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", errorCode);
        o.addProperty("message", message == null ? "" : message);
        o.add("data", StandInServer.GSON.toJsonTree(data));
        return o;
    }
}
