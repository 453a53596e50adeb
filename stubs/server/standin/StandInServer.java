// Part of the stand-in for the app's back end: an HTTP server on 127.0.0.1 (free port) that speaks
// the app's encrypted protocol and answers from in-memory data seeded from a folder of JSON files.
// Tests and the start driver start it in their JVM; it stops with them (or with stop()).
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** The default seed, relative to the project folder (Maven's working directory). */
    public static final String DEFAULT_DATA = "stubs/server/data";
    /** The headers that HttpCipherFactory fills with AES(metadata), by the names the app sends them under. */
    static final String[] META_HEADERS = {"TimezoneTimespan", "EID", "apptype", "appversion", "htmlversion",
        "location", "timezone", "network", "Encrypt"};

    private final File dataDir;
    private final SeedData data;
    private final HtmlBundle bundle;
    private final PrivateKey privateKey;
    private final PublicKey publicKey;
    private final Map<String, Endpoint> apiRoutes = new ConcurrentHashMap<>();
    private final Map<String, Endpoint> plainRoutes = new ConcurrentHashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private HttpServer http;
    private ExecutorService pool;

    private StandInServer(File dataDir) throws IOException, GeneralSecurityException {
        this.dataDir = dataDir.getAbsoluteFile();
        this.data = new SeedData(this.dataDir);
        this.privateKey = Crypto.loadPrivateKey(findKey(this.dataDir));
        this.publicKey = Crypto.publicOf(privateKey);
        JsonObject html = data.object("html");
        File pages = new File(data.folderOf("html"), html.get("Pages").getAsString());
        this.bundle = new HtmlBundle(pages, html.get("HtmlVersion").getAsString());
        // Endpoint groups: each registers its paths; a new group adds its call here.
        SystemEndpoints.register(this);
        UserEndpoints.register(this);
        SessionEndpoints.register(this);
        PushEndpoints.register(this);
        InvoiceEndpoints.register(this);
        MessageEndpoints.register(this);
        ModuleEndpoints.register(this);
        MediaEndpoints.register(this);
    }

    /** Starts on the folder named by -Dstandin.data, else stubs/server/data. */
    public static StandInServer start() throws IOException {
        return start(new File(System.getProperty("standin.data", DEFAULT_DATA)));
    }

    /** Starts on 127.0.0.1 at a free port with the seed in DATADIR (e.g. stubs/server/data-onehost). */
    public static StandInServer start(File dataDir) throws IOException {
        StandInServer s;
        try {
            s = new StandInServer(dataDir);
        } catch (GeneralSecurityException e) {
            throw new IOException("can't load the server key: " + e, e);
        }
        s.open();
        return s;
    }

    private void open() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        // The dispatcher thread inherits the daemon flag of the thread that starts it: start it from a
        // daemon thread so that a JVM whose run is over doesn't wait for the server.
        Thread starter = new Thread(http::start, "standin-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        System.out.println("[server] started at " + baseUrl() + " (also " + aliasUrl() + ") with data "
                + dataDir + ", html " + bundle.version());
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
            System.out.println("[server] stopped");
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT, "{self}" in servers.json: what the app's fixed hosts should point at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** http://localhost:PORT, "{alias}" in servers.json: this server under a name that doesn't contain baseUrl(). */
    public String aliasUrl() {
        return "http://localhost:" + port();
    }

    public File dataDir() {
        return dataDir;
    }

    /** The seeded data, changeable in memory (lock it to change it). */
    public SeedData data() {
        return data;
    }

    /** The server list as resolved now: Code, Url, prefix of each entry. */
    public List<ServerList.Entry> servers() {
        return ServerList.entries(this);
    }

    /** The server's RSA public key, X.509 Base64: the app's server_public_key setting must equal it. */
    public String publicKeyBase64() {
        return Base64.getEncoder().encodeToString(publicKey.getEncoded());
    }

    /** For fields that come in a second envelope keyed to the server (UserEndpoints.sealed). */
    PrivateKey privateKey() {
        return privateKey;
    }

    public String htmlVersion() {
        return bundle.version();
    }

    /** Moves the main bundle on ("1.5.0" to "1.5.1"), zips html/ again and returns the new version. */
    public String bumpHtmlVersion() throws IOException {
        String v = bundle.bump();
        System.out.println("[server] html version now " + v);
        return v;
    }

    public void setHtmlVersion(String version) throws IOException {
        bundle.setVersion(version);
        System.out.println("[server] html version now " + version);
    }

    HtmlBundle bundle() {
        return bundle;
    }

    /** Registers an endpoint of the encrypted protocol on PATH (e.g. "/api/system/getservers_v2"; any case). */
    public void api(String path, Endpoint endpoint) {
        apiRoutes.put(path.toLowerCase(Locale.ROOT), endpoint);
    }

    /** Registers a plain (unencrypted) endpoint for every path that starts with PATHPREFIX. */
    public void plain(String pathPrefix, Endpoint endpoint) {
        plainRoutes.put(pathPrefix.toLowerCase(Locale.ROOT), endpoint);
    }

    /** Each request so far: "[PREFIX] METHOD PATH DECODED-BODY", e.g. "[/a] POST /api/system/getnewhtmlversion {}". */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** How many requests so far have WHAT in their log entry. */
    public int count(String what) {
        return (int) log().stream().filter(entry -> entry.contains(what)).count();
    }

    public void clearLog() {
        log.clear();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String fullPath = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            ServerList.Entry entry = ServerList.match(servers(), fullPath);
            String prefix = entry == null ? "" : fullPath.substring(0, entry.prefix.length());
            String path = fullPath.substring(prefix.length());
            path = path.isEmpty() ? "/" : path;
            String host = ex.getRequestHeaders().getFirst("Host");
            String serverUrl = (host == null ? baseUrl() : "http://" + host) + prefix;
            Endpoint api = apiRoutes.get(path.toLowerCase(Locale.ROOT));
            Endpoint plain = api == null ? findPlain(path) : null;
            String label = "[" + prefix + "] " + ex.getRequestMethod() + " " + path;
            Headers h = ex.getRequestHeaders();
            boolean encrypted = api != null || (plain == null && h.containsKey("AESkey"));
            Request req;
            try {
                req = encrypted
                        ? decode(ex, prefix, path, serverUrl, entry, body)
                        : new Request(this, ex.getRequestMethod(), prefix, path, serverUrl, entry,
                                query(ex), body, new JsonObject(), new LinkedHashMap<>(), plainBearer(h), null, null);
            } catch (BadRequest e) {
                record(label + " " + abbreviate(new String(body, StandardCharsets.UTF_8)) + " -> 400 " + e.getMessage());
                send(ex, null, Reply.text(400, "bad request: " + e.getMessage()));
                return;
            }
            record(label + (encrypted ? " " + req.params() : "")
                    + (req.accessToken().isEmpty() ? "" : " token=" + req.accessToken()));
            Reply reply;
            if (api == null && plain == null) {
                reply = encrypted ? Reply.error(404, "no endpoint " + path).withStatus(404)
                        : Reply.text(404, "no endpoint " + path);
            } else {
                try {
                    reply = (api != null ? api : plain).handle(req);
                } catch (Sessions.Unauthorized e) {
                    reply = Reply.error(401, e.getMessage()).withStatus(401);
                } catch (Exception e) {
                    System.out.println("[server] " + path + " failed:");
                    e.printStackTrace(System.out);
                    reply = Reply.error(500, String.valueOf(e)).withStatus(500);
                }
            }
            send(ex, req, reply);
        } catch (Exception e) {
            System.out.println("[server] request failed:");
            e.printStackTrace(System.out);
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private Endpoint findPlain(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        String best = null;
        for (String key : plainRoutes.keySet()) {
            if (p.startsWith(key) && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : plainRoutes.get(best);
    }

    /** Undoes what HttpManager.buildRequest and HttpCipherFactory did to the request. */
    private Request decode(HttpExchange ex, String prefix, String path, String serverUrl, ServerList.Entry entry,
            byte[] body) throws BadRequest {
        Headers h = ex.getRequestHeaders();
        String aesHeader = h.getFirst("AESkey");
        String rsaHeader = h.getFirst("RSAkey");
        if (isBlank(aesHeader) || isBlank(rsaHeader)) {
            throw new BadRequest("missing AESkey or RSAkey header");
        }
        String aesKey;
        try {
            aesKey = new String(Crypto.rsaDecryptLong(Crypto.decodeBase64(aesHeader), privateKey),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new BadRequest("AESkey does not decrypt with the server key (" + e + ")");
        }
        int n = aesKey.getBytes(StandardCharsets.UTF_8).length;
        if (n != 16 && n != 24 && n != 32) {
            throw new BadRequest("AESkey holds a key of " + n + " bytes, not 16");
        }
        PublicKey appKey;
        try {
            appKey = Crypto.publicKeyFromBase64(Crypto.aesDecrypt(rsaHeader, aesKey));
        } catch (Exception e) {
            throw new BadRequest("RSAkey is not AES(the app's X.509 public key in Base64) (" + e + ")");
        }
        JsonObject params;
        String text = new String(body, StandardCharsets.UTF_8).trim();
        try {
            // a multipart upload is not encrypted as a whole: it keeps its parts in rawBody()
            boolean multipart = String.valueOf(h.getFirst("Content-Type")).startsWith("multipart/");
            params = text.isEmpty() || text.startsWith("--") || multipart ? new JsonObject()
                    : JsonParser.parseString(Crypto.aesDecrypt(text, aesKey)).getAsJsonObject();
        } catch (Exception e) {
            throw new BadRequest("body is not Base64(AES(a JSON object)) with the AESkey key (" + e + ")");
        }
        Map<String, String> meta = new LinkedHashMap<>();
        for (String name : META_HEADERS) {
            String v = h.getFirst(name);
            if (v != null) {
                meta.put(name, decryptOrKeep(v, aesKey));
            }
        }
        if (h.getFirst("sign") != null) {
            meta.put("sign", h.getFirst("sign"));
        }
        // Authorization: "Bearer " + AES("Bearer " + accessToken)
        String token = "";
        String auth = h.getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            token = decryptOrKeep(auth.substring("Bearer ".length()).trim(), aesKey);
            token = token.startsWith("Bearer ") ? token.substring("Bearer ".length()).trim() : token.trim();
            token = token.equals("null") ? "" : token;
        }
        return new Request(this, ex.getRequestMethod(), prefix, path, serverUrl, entry, query(ex), body, params,
                meta, token, aesKey, appKey);
    }

    /** {"aeskey": Base64(RSA(app key, K)), "data": Base64(AES(K, json))} with a fresh K (ResponseDecoder). */
    private byte[] encryptReply(Request req, JsonElement json) throws GeneralSecurityException {
        String key = Crypto.randomKey();
        JsonObject out = new JsonObject();
        out.addProperty("aeskey", Base64.getEncoder().encodeToString(
                Crypto.rsaEncryptLong(key.getBytes(StandardCharsets.UTF_8), req.appKey)));
        out.addProperty("data", Crypto.aesEncrypt(GSON.toJson(json), key));
        return GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
    }

    private void send(HttpExchange ex, Request req, Reply reply) throws IOException, GeneralSecurityException {
        byte[] bytes;
        String type;
        if (reply.isPlain() || req == null || req.appKey == null) {
            bytes = reply.isPlain() ? reply.bytes : GSON.toJson(reply.json).getBytes(StandardCharsets.UTF_8);
            type = reply.isPlain() ? reply.contentType : "application/json; charset=utf-8";
            System.out.println("[server]   -> " + reply.status + " " + type + ", " + bytes.length + " bytes"
                    + (type.startsWith("text/") ? ": " + abbreviate(new String(bytes, StandardCharsets.UTF_8)) : ""));
        } else {
            bytes = encryptReply(req, reply.json);
            type = "application/json; charset=utf-8";
            System.out.println("[server]   -> " + reply.status + " " + abbreviate(GSON.toJson(reply.json)));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    private void record(String line) {
        log.add(line);
        System.out.println("[server] " + line);
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> out = new LinkedHashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    /** A plain request's "Authorization: Bearer TOKEN" (a page's own headers), "" without. */
    private static String plainBearer(Headers h) {
        String auth = h.getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? auth.substring("Bearer ".length()).trim() : "";
    }

    private static String decryptOrKeep(String value, String aesKey) {
        try {
            return Crypto.aesDecrypt(value, aesKey);
        } catch (Exception e) {
            return value;
        }
    }

    /** The key is kept next to the data folders (stubs/server/), or inside a data folder. */
    private static File findKey(File dataDir) throws IOException {
        for (File dir : new File[] {dataDir, dataDir.getParentFile()}) {
            File f = new File(dir, "server_private_key.pem");
            if (f.isFile()) {
                return f;
            }
        }
        throw new IOException("no server_private_key.pem in " + dataDir + " or its parent folder");
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String abbreviate(String s) {
        return s.length() <= 400 ? s : s.substring(0, 400) + "...";
    }

    private static final class BadRequest extends Exception {
        private static final long serialVersionUID = 1L;

        BadRequest(String message) {
            super(message);
        }
    }
}
