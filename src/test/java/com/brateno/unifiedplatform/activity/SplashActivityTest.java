/*
 * Drives the splash screen end to end in Robolectric against a local HTTP server run by Host. Each
 * test builds a Host, launches the app, then waits on the top activity, an open dialog or the
 * server's request log. The shared field host is created inside each test and stopped in tearDown,
 * so a test must assign it before anything can throw, or tearDown's own NullPointerException hides
 * the real failure. The 15-second waits are needed because the server list, version check,
 * download and unzip all run off the main thread.
 */
package com.brateno.unifiedplatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.http.model.TokenModel;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import host.Host;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start-up job: launch, server list, server choice, bundle download and unzip, login page.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Host host;

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Reads the message of the dialog on top; the assertNotNull makes a missing dialog fail with a
     * readable message rather than a NullPointerException from findViewById.
     */
    private String dialogMessage() {
        assertNotNull("a dialog is open", host.dialog());
        return ((TextView) host.dialog().findViewById(R.id.txt_msg)).getText().toString();
    }

    /**
     * Resolves resources through the app context, so the assertions follow the app's own wording
     * instead of copied text.
     */
    private String string(int id) {
        return host.app().getString(id);
    }

    @Test
    public void matchingServerIsPickedAndTheLoginPageOpens() throws Exception {
        // Unlike the tests that pass null, this one loads its server data from the given folder.
        host = new Host(new File("stubs/server/data-onehost"));
        // a user who logged in before: the server whose URL holds the list's host is taken alone
        new TokenModel("alice", "token-1", "refresh-1", "1").saveToLocal(host.app());
        host.launch();
        // await returns false when the 15 s run out, so assertTrue turns a stuck start into a
        // failure here.
        assertTrue(host.await(() -> host.top() instanceof MainActivity, 15000));

        MainActivity main = (MainActivity) host.top();
        String url = shadowOf(main.mWebView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file://") && url.endsWith("/fkup/html/login.html"));
        assertTrue(new File(url.substring("file://".length())).isFile());
        // the server whose URL holds the configured host, B, answered the bundle's version
        assertTrue(host.server.log().toString(), host.server.log().toString().contains("[/b] POST /api/system/getnewhtmlversion"));
    }

    @Test
    public void userPicksTheSecondServerFromThePopup() throws Exception {
        host = new Host(null);
        // With no saved token the picker is shown, and the first server in the list is
        // preselected.
        host.launch();
        assertTrue(host.await(() -> host.find("splash_server_select_ly").isShown(), 15000));
        assertEquals("Asia (Hong Kong) - A", ((TextView) host.find("splash_server_name_tv")).getText().toString());

        host.tap("splash_select_fl");
        // Index 1 is the second row of the popup, which the label check below shows is the
        // Frankfurt server.
        host.pick("pop_server_listV", 1);
        assertEquals("Europe (Frankfurt) - B", ((TextView) host.find("splash_server_name_tv")).getText().toString());
        // btn_pos confirms the choice; the download that follows must go to the /b path, which
        // proves the picked server was used.
        host.tap("btn_pos");

        assertTrue(host.await(() -> host.top() instanceof MainActivity, 15000));
        assertTrue(host.server.log().toString().contains("[/b] GET /download/html-"));
    }

    @Test
    public void failedServerListOffersARetry() throws Exception {
        host = new Host(null);
        // Stopping the server before launch makes the server-list request fail, so the error
        // dialog is expected while the splash stays on top.
        host.server.stop();
        host.launch();
        // The result of the wait is ignored; the assertions below report a missing dialog.
        host.await(() -> host.dialog() != null, 15000);

        assertTrue(host.top() instanceof SplashActivity);
        assertEquals(string(R.string.tip_get_server_list_error), dialogMessage());
    }

    @Test
    public void confirmWithoutAServerUrlShowsATip() throws Exception {
        host = new Host(null);
        // Emptying the first server's Url before launch leaves the preselected entry with no
        // address, so confirming must be refused with a toast.
        JsonObject first = host.server.data().object("servers").getAsJsonArray("servers").get(0).getAsJsonObject();
        first.addProperty("Url", "");
        host.launch();
        assertTrue(host.await(() -> host.find("splash_server_select_ly").isShown(), 15000));

        host.tap("btn_pos");
        assertEquals(string(R.string.tip_select_server_cannot_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof SplashActivity);
    }

    @Test
    public void failedDownloadOffersARetry() throws Exception {
        host = new Host(null);
        host.launch();
        assertTrue(host.await(() -> host.find("splash_server_select_ly").isShown(), 15000));
        host.tap("btn_pos");
        // the version is answered; the bundle moves on before the app fetches the zip it named
        long end = System.currentTimeMillis() + 10000;
        while (!host.server.log().toString().contains("getnewhtmlversion") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        host.server.bumpHtmlVersion();
        host.await(() -> host.dialog() != null, 15000);

        assertTrue(host.top() instanceof SplashActivity);
        assertEquals(string(R.string.tip_down_html_failure), dialogMessage());
    }
}
