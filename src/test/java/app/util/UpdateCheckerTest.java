/*
 * Tests the page's checkAppVersionUpdate call: the app sends its running version to the server
 * and, when the server and then the store page report something newer, shows a dialog with the
 * page's message. Between calls the tests edit the server's media app data to take each branch.
 * They count store page requests in the server log to see which branch ran.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brateno.unifiedplatform.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import host.LoggedIn;

/**
 * A page's app version check: UpdateChecker, then the store page through GooglePlayUtils.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    /**
     * The page's params: the text the dialog shows and forceUpdate 0.
     */
    private static final String CHECK = "{\"message\":\"Version 1.6.0 is out\",\"forceUpdate\":0}";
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
    public void aNewerVersionInTheStoreIsOfferedToTheUser() throws Exception {
        assertEquals("{\"state\":1,\"msg\":0}", LoggedIn.call(host, "device", "checkAppVersionUpdate", CHECK));
        // Exactly one store page request, and the dialog's txt_msg holds the page's message.
        assertEquals(1, host.server.count("GET /store/apps/details"));
        assertEquals("Version 1.6.0 is out", ((TextView) host.dialog().findViewById(R.id.txt_msg)).getText().toString());
    }

    @Test
    public void noTipWhenTheStoreOrTheServerHasNothingNewer() throws Exception {
        // The server reads this object on each call, so properties set here change the next
        // answer.
        JsonObject app = host.server.data().object("media").getAsJsonObject("app");
        // the store lists the running version
        app.addProperty("StoreVersion", AppInfo.getVersionName());
        // The server still reports a newer version, so the store is asked, but it lists the
        // running version: state 0 and no dialog.
        assertEquals("{\"state\":0,\"msg\":0}", LoggedIn.call(host, "device", "checkAppVersionUpdate", CHECK));
        assertNull(host.dialog());

        // the server has nothing above the running app: the store is not asked
        app.addProperty("AppVersion", AppInfo.getVersionName());
        assertEquals("{\"state\":0,\"msg\":0}", LoggedIn.call(host, "device", "checkAppVersionUpdate", CHECK));
        // Still 1, the request from the previous call, so this call never asked the store.
        assertEquals(1, host.server.count("GET /store/apps/details"));
        assertTrue(host.server.log().toString().contains("getnewappversion {\"appver\":\"" + AppInfo.getVersionName()));
    }
}
