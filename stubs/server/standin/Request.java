// Part of the stand-in for the app's back end: one decoded request as an endpoint sees it.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.PublicKey;
import java.util.Collections;
import java.util.Map;

public final class Request {
    private final StandInServer server;
    private final String method;
    private final String prefix;
    private final String path;
    private final String serverUrl;
    private final ServerList.Entry entry;
    private final Map<String, String> query;
    private final byte[] rawBody;
    final JsonObject params;
    final Map<String, String> meta;
    final String accessToken;
    final String aesKey;
    final PublicKey appKey;

    Request(StandInServer server, String method, String prefix, String path, String serverUrl,
            ServerList.Entry entry, Map<String, String> query, byte[] rawBody, JsonObject params,
            Map<String, String> meta, String accessToken, String aesKey, PublicKey appKey) {
        this.server = server;
        this.method = method;
        this.prefix = prefix;
        this.path = path;
        this.serverUrl = serverUrl;
        this.entry = entry;
        this.query = query;
        this.rawBody = rawBody;
        this.params = params;
        this.meta = meta;
        this.accessToken = accessToken;
        this.aesKey = aesKey;
        this.appKey = appKey;
    }

    public StandInServer server() {
        return server;
    }

    public String method() {
        return method;
    }

    /** The server prefix the request came through ("/a"), or "" for the bare address. */
    public String prefix() {
        return prefix;
    }

    /** The path with the prefix cut off, e.g. "/api/system/getnewhtmlversion". */
    public String path() {
        return path;
    }

    /** The address the app used for this server: "http://" + Host + prefix, e.g. http://localhost:PORT/a. */
    public String serverUrl() {
        return serverUrl;
    }

    /** The servers.json entry whose prefix was used; null for the bare address when no entry has it. */
    public ServerList.Entry serverEntry() {
        return entry;
    }

    /** The entry's Code, or "" when there is none. */
    public String serverCode() {
        return entry == null ? "" : entry.code;
    }

    /** The decrypted JSON parameters (empty for a plain request). */
    public JsonObject params() {
        return params;
    }

    /** One parameter as a string; null when absent or JSON null. */
    public String param(String name) {
        JsonElement e = params.get(name);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A URL query parameter (plain requests). */
    public String query(String name) {
        return query.get(name);
    }

    /**
     * The decrypted metadata headers, by the header names the app sends: TimezoneTimespan, EID,
     * apptype, appversion, htmlversion, location, timezone, network, Encrypt; plus sign (not encrypted).
     */
    public Map<String, String> meta() {
        return Collections.unmodifiableMap(meta);
    }

    /** The access token from Authorization, "" when the app has none. */
    public String accessToken() {
        return accessToken;
    }

    /** The logged-in user (users.json entry) whose live token this request carries, else 401: Sessions.user. */
    public JsonObject user() throws Sessions.Unauthorized {
        return Sessions.user(this);
    }

    public byte[] rawBody() {
        return rawBody;
    }
}
