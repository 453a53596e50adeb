/*
 * Exercises the JavaScript bridge of the web screens. Each test logs in through
 * LoggedIn.loginPage, sends bridge calls with host.js and host.awaitReply, and then checks the
 * activity stack counted by AppManager, the URLs loaded in the WebViews, and the scripts the app
 * ran, recorded in host.scripts. host.settle gives posted UI work time to finish after a call
 * before the stack or views are read, so the checks see the state the call produced.
 */
package com.brateno.unifiedplatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.AreaConfig;
import app.util.AppManager;
import app.util.NavBarHelper;
import host.Host;
import host.LoggedIn;

/**
 * Pages opening and closing web screens through the bridge, the top bar they ask for, and the
 * connectivity notice to the top page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private Host host;

    @After
    public void tearDown() {
        host.stop();
        // its cache outlives the test
        AreaConfig.clear();
    }

    /**
     * Logs in and returns the MainActivity showing login.html; the host it sets is the one
     * tearDown stops.
     */
    private MainActivity openPage() throws Exception {
        host = LoggedIn.loginPage();
        return (MainActivity) host.top();
    }

    /**
     * Sends a call on the device object and waits up to 5 s for the JSON reply the page would
     * receive.
     */
    private String call(String method, String params) throws Exception {
        return host.awaitReply(host.js("device", method, params), 5000);
    }

    /**
     * Opens a web screen and requires the reply state 1, msg 0; the 200 ms settle lets the new
     * screen reach the top before the cast, so an open that did nothing fails with a
     * ClassCastException.
     */
    private WebActivity open(String params) throws Exception {
        assertEquals("{\"state\":1,\"msg\":0}", call("openWebView", params));
        host.settle(200);
        return (WebActivity) host.top();
    }

    /**
     * The script most recently run in a WebView; throws IndexOutOfBoundsException when none was
     * recorded.
     */
    private String lastScript() {
        return host.scripts.get(host.scripts.size() - 1);
    }

    @Test
    public void openWebViewThenBackToRootViewLeavesOnePage() throws Exception {
        MainActivity main = openPage();
        // The parameters string is put into the call as written, quotes included, which gives
        // onBack('news') below.
        host.js("device", "setWebViewResumeCallMethod", "{\"html\":\"login.html\",\"func\":\"onBack\",\"parameters\":\"'news'\"}");
        WebActivity news = open("{\"web_url\":\"index.html\",\"showTopBar\":\"1\"}");
        assertTrue(shadowOf(news.mWebView).getLastLoadedUrl().endsWith("/fkup/html/index.html"));
        open("{\"web_url\":\"index.html\",\"showTopBar\":\"1\"}");
        // Three activities: the main page plus the two web screens just opened.
        assertEquals(3, AppManager.getInstance().getCount());

        // backToRootView finishes every web screen above the main page.
        host.js("device", "backToRootView", "{}");
        host.settle(300);
        assertEquals(1, AppManager.getInstance().getCount());
        assertSame(main, host.top());
        assertEquals(1, host.activities.size());
        // the page shown again runs what it asked for
        assertEquals("javascript:onBack('news');", lastScript());
    }

    @Test
    public void reloadTakesThePageFromTheCurrentAreaFolder() throws Exception {
        MainActivity main = openPage();
        // a page outside any area folder reloads as it is
        host.js("device", "reloadCurrentWebView", "{}");
        host.settle(200);
        assertTrue(shadowOf(main.mWebView).getLastLoadedUrl().endsWith("/fkup/html/login.html"));

        // With area code HK a newly opened page loads from the HK subfolder.
        AreaConfig.setAreaCode(host.app(), "HK");
        WebActivity page = open("{\"web_url\":\"index.html\",\"showTopBar\":\"1\"}");
        assertTrue(shadowOf(page.mWebView).getLastLoadedUrl().endsWith("/fkup/html/HK/index.html"));
        // Clearing first replaces the cached HK code with DE, and the reload then follows the
        // current area, not the one the page was opened under.
        AreaConfig.clear();
        AreaConfig.setAreaCode(host.app(), "DE");
        host.js("device", "reloadCurrentWebView", "{}");
        host.settle(200);
        assertTrue(shadowOf(page.mWebView).getLastLoadedUrl().endsWith("/fkup/html/DE/index.html"));
    }

    @Test
    public void topBarOptions() throws Exception {
        openPage();
        WebActivity page = open("{\"web_url\":\"index.html\",\"showTopBar\":\"1\","
                + "\"navCloseStyleButton\":{\"buttons\":[{\"style\":20,\"function\":\"native_close\"}]}}");
        assertEquals(View.VISIBLE, page.mActionBarLy.getVisibility());
        assertEquals(View.VISIBLE, page.mActionBarBackLy.getVisibility());
        // a single button sits after a spacer; native_close closes the screen
        assertEquals(2, page.mActionBarRightLy.getChildCount());
        page.mActionBarRightLy.getChildAt(1).performClick();
        host.settle(200);
        assertTrue(host.top() instanceof MainActivity);

        // showBackArrow 0 hides the back area but keeps its space (INVISIBLE), while showTopBar 0
        // removes the whole bar (GONE).
        assertEquals(View.INVISIBLE, open("{\"web_url\":\"index.html\",\"showTopBar\":\"1\",\"showBackArrow\":\"0\"}").mActionBarBackLy.getVisibility());
        assertEquals(View.GONE, open("{\"web_url\":\"index.html\",\"showTopBar\":\"0\"}").mActionBarLy.getVisibility());
        host.back();

        // a button with a list opens a popup whose item runs the page's function
        assertNull(host.awaitReply(host.js("device", "showNavRightButton", "{\"buttons\":[{\"style\":0,\"title\":\"More\","
                + "\"list\":[{\"style\":2,\"title\":\"New item\",\"function\":\"addItem\"}]}]}"), 300));
        // Buttons and popup items are found by their title text.
        host.tap("More");
        host.tap("New item");
        assertEquals("javascript:addItem();", lastScript());
        // Once the item has run, the popup is dismissed and NavBarHelper holds none.
        assertNull(NavBarHelper.getPopup());
        // buttons that aren't objects, or none: msg 1
        assertEquals("{\"state\":0,\"msg\":1}", call("showNavRightButton", "{\"buttons\":[\"More\"]}"));
        assertEquals("{\"state\":0,\"msg\":1}", call("showNavRightButton", "{}"));
    }

    @Test
    public void topPageIsToldOfConnectivity() throws Exception {
        openPage();
        // Network types map to codes passed to nativeNetworkChanged on the top page: wifi 2,
        // mobile 1, none 0.
        host.network("wifi");
        assertEquals("javascript:nativeNetworkChanged(2);", lastScript());
        host.network("mobile");
        assertEquals("javascript:nativeNetworkChanged(1);", lastScript());
        host.network("none");
        assertEquals("javascript:nativeNetworkChanged(0);", lastScript());
    }
}
