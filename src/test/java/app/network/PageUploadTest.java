/*
 * Sends uploads through the page bridge's net calls after a real login and checks what the server
 * recorded, what reply the page gets, and that no progress dialog is left behind. form builds the
 * upLoadFormData parameters: a fileArray of paths, the form params, an Authorization header, the
 * target URL and the progress-bar settings. file writes zero-filled files of exact sizes into the
 * cache directory, so the sizes the server records can be compared. The failure tests aim at a
 * path the server refuses and at a raw socket that hangs up, and both expect the same reply.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import host.Host;
import host.LoggedIn;

/**
 * A page's uploads: net upLoadFormData and upLoadToFileServer through HttpManager.
 */
@RunWith(RobolectricTestRunner.class)
public class PageUploadTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = LoggedIn.start(null);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private File file(String name, int size) throws Exception {
        // Zero-filled bytes: only the size matters to the checks.
        File f = new File(host.app().getCacheDir(), name);
        Files.write(f.toPath(), new byte[size]);
        return f;
    }

    private String form(String postUrl, File... files) {
        StringBuilder array = new StringBuilder();
        for (File f : files) {
            // Each file becomes a {"filePath": ...} entry, in the order given, and the server
            // keeps that order.
            array.append(array.length() == 0 ? "" : ",").append("{\"filePath\":\"").append(f.getPath()).append("\"}");
        }
        // isShowProgressBar is 1, so the dialog checks test that the progress dialog is dismissed.
        return "{\"data\":{\"fileArray\":[" + array + "],\"params\":{\"FormId\":\"F100\"},"
                + "\"headers\":{\"Authorization\":\"Bearer alice-access-1\"}},\"postUrl\":\"" + postUrl
                + "\",\"isShowProgressBar\":1,\"tipStr\":\"Uploading\"}";
    }

    @Test
    public void aFormWithTwoFilesIsStoredByTheServerItNames() throws Exception {
        String reply = LoggedIn.call(host, "net", "upLoadFormData",
                form(host.server.aliasUrl() + "/a/upload/form", file("site.jpg", 3000), file("notes.txt", 120)));

        assertEquals(1, new JSONObject(reply).getInt("state"));
        // The server records the uploader as alice, the user named in the bearer token sent in the
        // headers.
        JsonObject stored = host.server.data().object("media").getAsJsonArray("uploads").get(0).getAsJsonObject();
        assertEquals("alice", stored.get("ADName").getAsString());
        assertEquals("F100", stored.getAsJsonObject("Fields").get("FormId").getAsString());
        JsonArray files = stored.getAsJsonArray("Files");
        assertEquals("site.jpg", files.get(0).getAsJsonObject().get("FileName").getAsString());
        // The stored sizes equal the written lengths, in the order the files were given.
        assertEquals(3000, files.get(0).getAsJsonObject().get("Size").getAsInt());
        assertEquals(120, files.get(1).getAsJsonObject().get("Size").getAsInt());
        assertNull("the progress dialog is gone", host.dialog());
    }

    @Test
    public void aFileForTheFileServerGoesInTheAppsProtocol() throws Exception {
        String reply = LoggedIn.call(host, "net", "upLoadToFileServer", "{\"filePath\":\"" + file("scan.pdf", 500).getPath()
                + "\",\"postUrl\":\"" + host.server.aliasUrl() + "/a/upload/file\",\"isShowProgressBar\":0,\"tipStr\":\"\"}");

        // the server's encrypted answer, decoded by the app
        JSONObject data = new JSONObject(reply).getJSONObject("result").getJSONObject("data");
        assertEquals("scan.pdf", data.getJSONArray("Files").getJSONObject(0).getString("FileName"));
        assertEquals(500, data.getJSONArray("Files").getJSONObject(0).getInt("Size"));
    }

    @Test
    public void anUploadTheServerRefusesIsAnErrorForThePage() throws Exception {
        String reply = LoggedIn.call(host, "net", "upLoadFormData",
                form(host.server.aliasUrl() + "/a/upload/nowhere", file("site.jpg", 300)));
        // Both upload calls give the page the same reply, state 0 with message 7, when the server
        // refuses.
        assertEquals("{\"state\":0,\"msg\":7}", reply);
        reply = LoggedIn.call(host, "net", "upLoadToFileServer", "{\"filePath\":\"" + file("scan.pdf", 500).getPath()
                + "\",\"postUrl\":\"" + host.server.aliasUrl() + "/a/upload/nowhere\",\"isShowProgressBar\":0,\"tipStr\":\"\"}");
        assertEquals("{\"state\":0,\"msg\":7}", reply);
    }

    @Test
    public void anUploadCutOffMidwayIsReportedToThePage() throws Exception {
        // a server that takes the first bytes of each request and hangs up
        ServerSocket cutter = new ServerSocket(0);
        Thread t = new Thread(() -> {
            while (!cutter.isClosed()) {
                try (Socket s = cutter.accept(); InputStream in = s.getInputStream()) {
                    // Reads at most one 4096-byte chunk and then closes the connection, so a
                    // 2,000,000-byte upload cannot complete.
                    in.read(new byte[4096]);
                } catch (Exception ignored) {
                    // closed
                }
            }
        });
        // A daemon thread, so a loop still blocked in accept never keeps the JVM alive.
        t.setDaemon(true);
        t.start();
        try {
            String reply = LoggedIn.call(host, "net", "upLoadFormData",
                    form("http://127.0.0.1:" + cutter.getLocalPort() + "/upload", file("big.bin", 2_000_000)));
            assertEquals("{\"state\":0,\"msg\":7}", reply);
            assertNull("the progress dialog is gone", host.dialog());
        } finally {
            // Closing makes accept throw; the exception is caught, isClosed() is then true, and
            // the loop ends.
            cutter.close();
        }
    }
}
