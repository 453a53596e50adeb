/*
 * Checks the page calls that update the offline HTML bundle, each test starting from the host
 * LoggedIn.start returns. One test raises the server's bundle version and expects the app to
 * download that version's zip, end on a WebActivity and report the new version. The other counts
 * getnewhtmlversion requests to show that changeServerHtmlUsage asks the server only on the first
 * of two calls.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brateno.unifiedplatform.activity.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import host.LoggedIn;

/**
 * The main bundle update a page asks for, through OfflineHtmlManager.
 */
@RunWith(RobolectricTestRunner.class)
public class HtmlUpdateTest {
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
    public void aNewBundleIsDownloadedAndThePageReopened() throws Exception {
        // Returns the new version string, which builds both the expected reply and the zip name in
        // the log.
        String version = host.server.bumpHtmlVersion();

        assertEquals("{\"state\":1,\"msg\":0}", LoggedIn.call(host, "device", "showHtmlDownloadView", "{}"));
        assertTrue(host.top() instanceof WebActivity);
        assertEquals("{\"state\":1,\"msg\":0,\"result\":\"" + version + "\"}",
                LoggedIn.call(host, "device", "getHtmlVersion", "{}"));
        assertTrue(host.server.log().toString().contains("GET /download/html-" + version + ".zip"));
    }

    @Test
    public void theServersBundleIsFetchedOnlyWhileNoCurrentCopyIsThere() throws Exception {
        assertEquals("{\"state\":1,\"msg\":0}", LoggedIn.call(host, "device", "changeServerHtmlUsage", "{}"));
        // The first call logs one version request for server code HK.
        assertEquals(1, host.server.count("getnewhtmlversion {\"ServerCode\":\"HK\""));

        assertEquals("{\"state\":1,\"msg\":0}", LoggedIn.call(host, "device", "changeServerHtmlUsage", "{}"));
        // Still 1: the second call finds the copy the first one fetched and sends no request.
        assertEquals(1, host.server.count("getnewhtmlversion {\"ServerCode\":\"HK\""));
    }
}
