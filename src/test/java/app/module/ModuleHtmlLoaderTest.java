/*
 * Calls the page bridge's getOfflineModuleHtmlRootPath after a real login and checks the folder it
 * returns, the server requests it makes, and the reply when a module zip is broken or missing.
 * Each test gets a fresh logged-in host, and the failure tests replace the server's module
 * download route before calling.
 */
package app.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import host.Host;
import host.LoggedIn;
import standin.Reply;

/**
 * A page's module pages: getOfflineModuleHtmlRootPath through ModuleHtmlLoader.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleHtmlLoaderTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = LoggedIn.start(null);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void moduleIsDownloadedOnceAndItsFolderGivenToThePage() throws Exception {
        JSONObject first = new JSONObject(LoggedIn.call(host, "device", "getOfflineModuleHtmlRootPath", "{\"moduleGroupId\":\"M100\"}"));
        assertEquals(1, first.getInt("state"));
        String folder = first.getString("result");
        // The module unzips to a folder named after its group id, with index.html at its root.
        assertTrue(folder.endsWith("/HK/M100"));
        assertTrue(new File(folder, "index.html").isFile());

        // the same sign again: answered from the device, the zip not fetched again
        JSONObject second = new JSONObject(LoggedIn.call(host, "device", "getOfflineModuleHtmlRootPath", "{\"moduleGroupId\":\"M100\"}"));
        assertEquals(folder, second.getString("result"));
        // The version is asked on each call, but the zip is fetched only once, so the second
        // answer came from the device.
        assertEquals(2, host.server.count("GetNewModuleHtmlVersion"));
        assertEquals(1, host.server.count("GET /download/module-M100-1.0.0.zip"));
    }

    @Test
    public void aZipThatDoesNotUnzipIsAnErrorForThePage() throws Exception {
        JsonObject broken = new JsonObject();
        broken.addProperty("ModuleGroupId", "M404");
        broken.addProperty("HtmlVersion", "1.0.0");
        // The new module entry reuses another module's Pages path; only its download route is
        // replaced below.
        broken.addProperty("Pages", "../modules/M100");
        host.server.data().object("media").getAsJsonArray("modules").add(broken);
        // Answers with bytes that are not a zip archive, so unzipping fails.
        host.server.plain("/download/module-M404", req -> Reply.bytes("application/zip", "not a zip".getBytes()));

        JSONObject reply = new JSONObject(LoggedIn.call(host, "device", "getOfflineModuleHtmlRootPath", "{\"moduleGroupId\":\"M404\"}"));
        assertEquals(0, reply.getInt("state"));
        // The page gets state 0 with the message code 300003 for this case.
        assertEquals(300003, reply.getInt("msg"));
        String path = ModuleHtmlLoader.getModuleRootPath("M404");
        // Nothing is left unzipped at the module's root path.
        assertFalse(new File(path, "index.html").exists());
    }

    @Test
    public void aZipThatIsGoneIsAnErrorAndLeavesNoProgressDialog() throws Exception {
        host.server.plain("/download/module-M100", req -> Reply.text(404, "gone"));
        // Not awaited here: the loop below must first see the load fail and leave
        // ModuleHtmlLoader.
        String port = host.js("device", "getOfflineModuleHtmlRootPath", "{\"moduleGroupId\":\"M100\"}");
        // the main thread stands still until the load has failed and let go: its dialog is then shown only after that
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 seconds until the download was requested and no thread is still
        // running ModuleHtmlLoader code.
        while ((host.server.count("GET /download/module-M100") == 0 || Thread.getAllStackTraces().values().stream()
                .anyMatch(s -> Arrays.toString(s).contains("(ModuleHtmlLoader.java:"))) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        JSONObject reply = new JSONObject(host.awaitReply(port, 5000));
        assertEquals(300002, reply.getInt("msg"));
        // Lets the main thread run for 200 ms, so a dialog shown late would be caught by the
        // check.
        host.settle(200);
        assertNull(host.dialog());
    }
}
