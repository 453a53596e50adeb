/*
 * Tests the page-to-native bridge under Robolectric: each test gets a Host that simulates the
 * device and the system, makes calls the way a page does (through the WebView's prompt) and reads
 * the reply the app sends back as a JSBridge.onFinish script for the call's port. The replies
 * asserted here carry state 1 on success and 0 on failure, and msg 1 for a missing parameter or 4
 * for a result that cannot be written as JSON. tearDown stops whatever Host the test made.
 */
package com.brateno.unifiedplatform.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import host.Host;
import host.LoggedIn;

/**
 * The bridge: a page's call reaches the named class's method and the reply comes back through
 * JSBridge.onFinish; its rules and error paths; the native UI and device calls it serves.
 */
@RunWith(RobolectricTestRunner.class)
public class JSBridgeTest {
    /**
     * Each test sets this first, directly or through openPage; tearDown calls stop on it without a
     * null check.
     */
    private Host host;

    @After
    public void tearDown() {
        // Destroys the started activities (newest first) and services and stops the server, so the
        // next test starts with a fresh server.
        host.stop();
    }

    /** The login page in MainActivity, opened as the splash opens it. */
    private MainActivity openPage() throws Exception {
        host = LoggedIn.loginPage();
        // top() is the topmost activity that is neither finishing nor destroyed; the cast fails if
        // the login page did not open as MainActivity.
        return (MainActivity) host.top();
    }

    private String call(String className, String method, String params) throws Exception {
        // js returns the port it numbered for this call, and awaitReply runs the system until an
        // onFinish script for that port appears; it gives null after 5 s, or sooner if the call
        // opens a screen that waits for the device.
        return host.awaitReply(host.js(className, method, params), 5000);
    }

    /** A call as the page writes it, raw. */
    private String prompt(String json, String port) {
        WebView web = host.webView();
        // Hands the caller's raw JSON straight to the chrome client, so the test chooses the port
        // and the form of params; the JsPromptResult callback does nothing.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), json, "", new JsPromptResult(r -> { }));
        return host.awaitReply(port, 1500);
    }

    @Test
    public void pageCallReachesDeviceAndTheReplyComesBack() throws Exception {
        // The full start path: the manifest's launcher activity, then a tap on the first dialog's
        // positive button, then time for the app to reach MainActivity.
        host = new Host(null);
        host.launch();
        host.tap("btn_pos");
        host.settle(1500);
        assertTrue(host.top() instanceof MainActivity);

        // getCacheApiData returns for the same key the value that cacheApiData stored, so together
        // the two calls show that both the store and the lookup ran.
        assertEquals("{\"state\":1,\"msg\":0}", call("device", "cacheApiData", "{\"key\":\"news\",\"value\":\"[7]\"}"));
        assertEquals("{\"state\":1,\"msg\":0,\"result\":\"[7]\"}", call("device", "getCacheApiData", "{\"key\":\"news\"}"));
    }

    @Test
    public void rulesAndErrorPaths() throws Exception {
        openPage();
        // params as a JSON string work as an object does
        assertEquals("{\"state\":1,\"msg\":0}", prompt("{\"className\":\"device\",\"methodName\":\"cacheApiData\","
                + "\"params\":\"{\\\"key\\\":\\\"k\\\",\\\"value\\\":\\\"v\\\"}\",\"callBackPort\":\"s1\"}", "s1"));
        // Reading back "v" shows that the params sent as a string were parsed as an object.
        assertEquals("{\"state\":1,\"msg\":0,\"result\":\"v\"}", call("device", "getCacheApiData", "{\"key\":\"k\"}"));
        // an unknown method or class gets the error reply
        assertEquals("{\"state\":0,\"msg\":0}", call("device", "noSuchMethod", "{}"));
        assertEquals("{\"state\":0,\"msg\":0}", prompt("{\"className\":\"noSuchClass\",\"methodName\":\"getAppVersion\",\"params\":{},\"callBackPort\":\"s2\"}", "s2"));
        // a missing parameter: msg 1
        assertEquals("{\"state\":0,\"msg\":1}", call("device", "openWebView", "{\"web_url\":\"index.html\"}"));
        // an exception out of the method (a device that reports no Wi-Fi MAC): the error reply
        WifiInfo info = ShadowWifiInfo.newInstance();
        // A null MAC, set as the Wi-Fi connection info, makes getMacAddress throw inside the
        // method.
        shadowOf(info).setMacAddress(null);
        shadowOf(host.app().getSystemService(WifiManager.class)).setConnectionInfo(info);
        assertEquals("{\"state\":0,\"msg\":0}", call("net", "getMacAddress", "{}"));
        // a result that can't be written as JSON: msg 4
        assertEquals("{\"state\":0,\"msg\":4}",
                new JSResultUtil().createSuccessNormalModel().setResult(Double.NaN).model2JsonObj().toString());
    }

    @Test
    public void nativeUiAlertAndToast() throws Exception {
        openPage();
        // The reply comes only when the user closes the alert, so the port is kept and awaited
        // after the tap.
        String port = host.js("nativeUI", "showAlert", "{\"title\":\"Delete?\",\"content\":\"Delete the draft?\"}");
        host.settle(200);
        assertEquals("Delete the draft?", ((TextView) host.dialog().findViewById(R.id.txt_msg)).getText().toString());
        host.tap("btn_pos");
        assertEquals("{\"state\":1,\"msg\":0}", host.awaitReply(port, 2000));
        // An alert with only content; its negative button answers state 0, msg 0.
        port = host.js("nativeUI", "showAlert", "{\"content\":\"Leave?\"}");
        host.settle(200);
        host.tap("btn_neg");
        assertEquals("{\"state\":0,\"msg\":0}", host.awaitReply(port, 2000));

        // No reply is awaited here; the toast's text is the check.
        host.js("nativeUI", "showToast", "{\"title\":\"Saved\"}");
        host.settle(200);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceCallsAndOsActions() throws Exception {
        MainActivity page = openPage();
        assertEquals("{\"state\":1,\"msg\":0}", call("device", "callPhone", "{\"phoneStr\":\"13800000001\"}"));
        // The dialer is another app's screen, which Host records in external; the latest entry is
        // the dial intent.
        Intent dial = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_DIAL + " tel:13800000001", dial.getAction() + " " + dial.getData());
        // Without phoneStr the reply is state 0, msg 0, not the msg 1 that openWebView gives for
        // its missing parameter.
        assertEquals("{\"state\":0,\"msg\":0}", call("device", "callPhone", "{}"));

        host.js("device", "setDisplayOrientation", "{\"orientation\":\"1\"}");
        // settle runs the main looper so that the orientation request is applied before it is
        // read.
        host.settle(200);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());

        // a device clock more than max_time_difference_hour off the server's: "0" and a dialog
        String date = "{\"check_date\":\"{\\\"date\\\":\\\"%s\\\",\\\"max_time_difference_hour\\\":24,\\\"msg\\\":\\\"Wrong date\\\"}\"}";
        // check_date is a JSON string nested inside params, hence the double escaping; a 2001 date
        // is far more than 24 hours off, so the result is "0" and the message is shown in a
        // dialog.
        assertEquals("{\"state\":1,\"msg\":0,\"result\":\"0\"}", call("device", "checkDeviceDate", String.format(date, "2001-01-01 08:00:00")));
        assertEquals("Wrong date", ((TextView) host.dialog().findViewById(R.id.txt_msg)).getText().toString());
        // The device's current time in the same pattern differs by almost nothing, well under 24
        // hours, so the result is "1".
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        assertEquals("{\"state\":1,\"msg\":0,\"result\":\"1\"}", call("device", "checkDeviceDate", String.format(date, now)));
        // An empty check_date object has none of its fields: msg 1.
        assertEquals("{\"state\":0,\"msg\":1}", call("device", "checkDeviceDate", "{\"check_date\":\"{}\"}"));
    }
}
