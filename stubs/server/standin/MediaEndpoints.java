// Part of the stand-in for the app's back end: files a page plays or opens (generated small: a WAV,
// an uncompressed AVI, a PNG, a PDF with text) and their ids, per-module page zips, uploads (stored in
// data "uploads"), the app's newest version and the store page that names it. Seeded from media.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

final class MediaEndpoints {
    static final String FILES = "/files/";
    static final String MODULE_ZIP = "/download/module-";

    private MediaEndpoints() {
    }

    static void register(StandInServer s) {
        // the task sync's files (ModuleEndpoints) share these paths: theirs are /files/ID/NAME and
        // ids that media.json doesn't hold
        s.plain(FILES, req -> req.path().substring(FILES.length()).contains("/") ? ModuleEndpoints.download(req) : file(req));
        s.api("/api/module/getfileurlbyfileid", req -> find(media(req).getAsJsonArray("files"), "Id",
                String.valueOf(req.param("ids")).split(",")[0].trim()) != null ? fileUrls(req) : ModuleEndpoints.fileUrls(req));
        s.api("/api/system/GetNewModuleHtmlVersion", MediaEndpoints::moduleVersion);
        s.plain(MODULE_ZIP, MediaEndpoints::moduleZip);
        s.plain("/upload/form", req -> upload(req, "form"));
        s.api("/upload/file", req -> upload(req, "file"));
        s.api("/api/system/getnewappversion", MediaEndpoints::appVersion);
        s.plain("/store/apps/details", MediaEndpoints::storePage);
    }

    private static JsonObject media(Request req) {
        return req.server().data().object("media");
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsString().equalsIgnoreCase(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** GET /files/NAME: the file of media.json "files" named NAME, made from its Kind. */
    static Reply file(Request req) throws IOException {
        JsonObject f = find(media(req).getAsJsonArray("files"), "FileName", req.path().substring(FILES.length()));
        if (f == null) {
            return Reply.text(404, "no file " + req.path());
        }
        String text = f.has("Text") ? f.get("Text").getAsString() : f.get("FileName").getAsString();
        switch (f.get("Kind").getAsString()) {
            case "wav":
                return Reply.bytes("audio/wav", wav(f.get("Seconds").getAsInt()));
            case "avi":
                return Reply.bytes("video/x-msvideo", avi(f.get("Seconds").getAsInt()));
            case "png":
                return Reply.bytes("image/png", png());
            case "pdf":
                return Reply.bytes("application/pdf", pdf(text));
            default:
                return Reply.bytes("application/octet-stream", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Params ids ("501,502"): [{Id, FileName, FileUrl}] of the known ids, in the order asked. */
    static Reply fileUrls(Request req) throws Sessions.Unauthorized {
        req.user(); // a logged-in caller only
        JsonArray out = new JsonArray();
        String ids = req.param("ids");
        for (String id : (ids == null ? "" : ids).split(",")) {
            JsonObject f = find(media(req).getAsJsonArray("files"), "Id", id.trim());
            if (f != null) {
                JsonObject o = new JsonObject();
                o.addProperty("Id", f.get("Id").getAsString());
                o.addProperty("FileName", f.get("FileName").getAsString());
                o.addProperty("FileUrl", req.serverUrl() + FILES + f.get("FileName").getAsString());
                out.add(o);
            }
        }
        return Reply.ok(out);
    }

    /** Params type "2", modulegroupid: the module's pages as ModuleHtmLVersionResponseBean. */
    static Reply moduleVersion(Request req) throws Exception {
        req.user(); // a logged-in caller only
        JsonObject m = find(media(req).getAsJsonArray("modules"), "ModuleGroupId", String.valueOf(req.param("modulegroupid")));
        if (m == null) {
            return Reply.error(404, "no module " + req.param("modulegroupid"));
        }
        String id = m.get("ModuleGroupId").getAsString();
        String version = m.get("HtmlVersion").getAsString();
        JsonObject data = new JsonObject();
        data.addProperty("HtmlVersion", version);
        data.addProperty("HtmlVerPath", req.serverUrl() + MODULE_ZIP + id + "-" + version + ".zip");
        data.addProperty("HtmlVerSize", String.valueOf(moduleBytes(req, m).length));
        data.addProperty("ServerCode", req.serverCode());
        data.addProperty("Sign", hex(MessageDigest.getInstance("SHA-1").digest((id + ":" + version).getBytes(StandardCharsets.UTF_8))));
        return Reply.ok(data);
    }

    private static byte[] moduleBytes(Request req, JsonObject m) throws IOException {
        File pages = new File(req.server().data().folderOf("media"), m.get("Pages").getAsString());
        return HtmlBundle.zipPages(pages, m.get("HtmlVersion").getAsString());
    }

    /** GET /download/module-ID-VERSION.zip: the module's pages zipped; another version is gone (404). */
    static Reply moduleZip(Request req) throws IOException {
        String name = req.path().substring(MODULE_ZIP.length()).replaceAll("\\.zip$", "");
        for (JsonElement e : media(req).getAsJsonArray("modules")) {
            JsonObject m = e.getAsJsonObject();
            if (name.equals(m.get("ModuleGroupId").getAsString() + "-" + m.get("HtmlVersion").getAsString())) {
                return Reply.bytes("application/zip", moduleBytes(req, m));
            }
        }
        return Reply.text(404, "no module zip " + name);
    }

    /**
     * A multipart upload: /upload/form plain with the page's own headers (upLoadFormData),
     * /upload/file in the app's protocol (upLoadToFileServer). Each upload is added to data "uploads".
     */
    static Reply upload(Request req, String kind) throws Sessions.Unauthorized {
        JsonObject user = req.user();
        JsonObject fields = new JsonObject();
        JsonArray files = new JsonArray();
        for (Part p : parts(req.rawBody())) {
            if (p.fileName == null) {
                fields.addProperty(p.name, new String(p.body, StandardCharsets.UTF_8));
            } else {
                JsonObject f = new JsonObject();
                f.addProperty("Field", p.name);
                f.addProperty("FileName", p.fileName);
                f.addProperty("Size", p.body.length);
                files.add(f);
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty("Kind", kind);
        record.addProperty("ADName", user.get("ADName").getAsString());
        record.add("Fields", fields);
        record.add("Files", files);
        JsonObject media = media(req);
        synchronized (req.server().data()) {
            media.getAsJsonArray("uploads").add(record);
            record.addProperty("UploadId", media.getAsJsonArray("uploads").size());
        }
        System.out.println("[server] stored upload " + record);
        return Reply.ok(record);
    }

    /** Params type, appver, vertype: whether media.json "app" holds a version above appver. */
    static Reply appVersion(Request req) {
        JsonObject app = media(req).getAsJsonObject("app");
        String latest = app.get("AppVersion").getAsString();
        JsonObject data = new JsonObject();
        data.addProperty("HasNewVersion", compare(latest, String.valueOf(req.param("appver"))) > 0);
        data.addProperty("AppVersion", latest);
        data.addProperty("AppVerPath", app.get("AppVerPath").getAsString());
        return Reply.ok(data);
    }

    /** GET /store/apps/details?id=PACKAGE: the listing, its "Current Version" row naming StoreVersion. */
    static Reply storePage(Request req) {
        JsonObject app = media(req).getAsJsonObject("app");
        if (!app.get("Package").getAsString().equals(req.query("id"))) {
            return Reply.text(404, "no app " + req.query("id"));
        }
        String html = "<html><body><h1>" + app.get("Package").getAsString() + "</h1><div class=\"info\">"
                + "<div>Updated</div><span>" + app.get("Updated").getAsString() + "</span></div>"
                + "<div class=\"info\"><div>Current Version</div><span>" + app.get("StoreVersion").getAsString()
                + "</span></div></body></html>";
        return Reply.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseOr0(x[i]) : 0;
            int q = i < y.length ? parseOr0(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parseOr0(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- multipart/form-data, split at the boundary its first line names

    static final class Part {
        String name;
        String fileName;
        byte[] body;
    }

    static List<Part> parts(byte[] body) {
        List<Part> out = new ArrayList<>();
        int eol = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (eol < 0) {
            return out;
        }
        byte[] boundary = ("\r\n" + new String(body, 0, eol, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = eol + 2;
        while (true) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            int next = indexOf(body, boundary, pos);
            if (headEnd < 0 || next < 0) {
                return out;
            }
            String head = new String(body, pos, headEnd - pos, StandardCharsets.UTF_8);
            Part p = new Part();
            p.name = headerParam(head, "name");
            p.fileName = headerParam(head, "filename");
            p.body = Arrays.copyOfRange(body, headEnd + 4, next);
            out.add(p);
            pos = next + boundary.length + 2;
        }
    }

    private static String headerParam(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- the generated files

    /** SECONDS of a 440 Hz tone, 8 kHz 8-bit mono PCM. */
    static byte[] wav(int seconds) {
        int n = 8000 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put(ascii("RIFF")).putInt(36 + n).put(ascii("WAVE"));
        b.put(ascii("fmt ")).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8);
        b.put(ascii("data")).putInt(n);
        for (int i = 0; i < n; i++) {
            b.put((byte) (128 + 100 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
        }
        return b.array();
    }

    /** SECONDS of 8x8 uncompressed 24-bit frames at 5 frames a second, the colour moving on. */
    static byte[] avi(int seconds) {
        int frames = 5 * seconds;
        int frameSize = 8 * 8 * 3;
        int movi = 4 + frames * (8 + frameSize);
        int hdrl = 4 + (8 + 56) + (8 + 4 + (8 + 56) + (8 + 40));
        ByteBuffer b = ByteBuffer.allocate(12 + 8 + hdrl + 8 + movi).order(ByteOrder.LITTLE_ENDIAN);
        b.put(ascii("RIFF")).putInt(4 + 8 + hdrl + 8 + movi).put(ascii("AVI "));
        b.put(ascii("LIST")).putInt(hdrl).put(ascii("hdrl"));
        b.put(ascii("avih")).putInt(56).putInt(200000).putInt(frameSize * 5).putInt(0).putInt(0)
                .putInt(frames).putInt(0).putInt(1).putInt(frameSize).putInt(8).putInt(8)
                .putInt(0).putInt(0).putInt(0).putInt(0);
        b.put(ascii("LIST")).putInt(4 + (8 + 56) + (8 + 40)).put(ascii("strl"));
        b.put(ascii("strh")).putInt(56).put(ascii("vids")).put(ascii("DIB ")).putInt(0).putShort((short) 0)
                .putShort((short) 0).putInt(0).putInt(1).putInt(5).putInt(0).putInt(frames).putInt(frameSize)
                .putInt(-1).putInt(0).putShort((short) 0).putShort((short) 0).putShort((short) 8).putShort((short) 8);
        b.put(ascii("strf")).putInt(40).putInt(40).putInt(8).putInt(8).putShort((short) 1).putShort((short) 24)
                .putInt(0).putInt(frameSize).putInt(0).putInt(0).putInt(0).putInt(0);
        b.put(ascii("LIST")).putInt(movi).put(ascii("movi"));
        for (int f = 0; f < frames; f++) {
            b.put(ascii("00db")).putInt(frameSize);
            for (int i = 0; i < 64; i++) {
                b.put((byte) (40 * f)).put((byte) (4 * i)).put((byte) (255 - 40 * f));
            }
        }
        return b.array();
    }

    /** A 64x48 picture: a blue field with a white square. */
    static byte[] png() throws IOException {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, x > 24 && x < 40 && y > 16 && y < 32 ? 0xFFFFFF : 0x2050C0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** One page showing TEXT in Helvetica. */
    static byte[] pdf(String text) {
        String stream = "BT /F1 18 Tf 72 720 Td (" + text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
                + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            pdf.append(String.format("%010d 00000 n \n", off));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
