/*
 * Runs the app from launch into a logged-in session against host.server, then checks through the
 * server's request log what native HTTP calls send and how the app reacts to an expired or
 * unrecoverable token. setUp launches, waits for the splash screen to show a server name, confirms
 * it and waits for MainActivity. logIn sends the page's setUserSelectInfo and loginSuccess calls.
 * The call helper makes a HttpManager post and turns its callback into a string prefixed by its
 * outcome. Other tests cover the safe data store, a reply that cannot be decoded, and the crash
 * handler's restart and log upload.
 */
package com.brateno.unifiedplatform.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.widget.TextView;

import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.activity.MainActivity;
import com.brateno.unifiedplatform.activity.SplashActivity;
import com.brateno.unifiedplatform.http.HttpUrl;
import com.brateno.unifiedplatform.http.model.TokenModel;
import com.brateno.unifiedplatform.interfaces.IDBOperationCallBack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

import app.network.HttpManager;
import app.util.ErrorLogUploader;
import host.Host;
import standin.Sessions;

import static org.robolectric.Shadows.shadowOf;

/**
 * The session: the login page tells the app its server and login, then calls are signed,
 * encrypted and carry the token; an expired token is refreshed; safe data; crash logs.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host(null);
        host.launch();
        // the server list is in when the first server shows; confirm it
        for (int i = 0; i < 100 && ((TextView) host.find("splash_server_name_tv")).length() == 0; i++) {
            host.settle(100);
        }
        host.tap("btn_pos");
        // Same bounded wait, up to ten seconds, for the confirmed server to lead to MainActivity.
        for (int i = 0; i < 100 && !(host.top() instanceof MainActivity); i++) {
            host.settle(100);
        }
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private JSONObject js(String method, String params) throws Exception {
        // Waits up to 15 seconds, longer than the other helpers, and fails with the method's name
        // if nothing comes back.
        String reply = host.awaitReply(host.js("device", method, params), 15000);
        assertNotNull(method + " answered", reply);
        return new JSONObject(reply);
    }

    /** The login page's calls: server A (HK), then alice's login with the given refresh token. */
    private void logIn(String refreshToken) throws Exception {
        // The server URL is the alias URL plus /a, which matches the [/a] prefix the log
        // assertions expect.
        js("setUserSelectInfo", "{\"serverUrl\":\"" + host.server.aliasUrl() + "/a\",\"serverCode\":\"HK\",\"companyCode\":\"C001\"}");
        // loginSuccess is not awaited. The 300 ms settle gives the app time to store the tokens
        // before the first native call reads them.
        host.js("device", "loginSuccess", "{\"adname\":\"alice\",\"accesstoken\":\"alice-access-1\",\"refreshtoken\":\""
                + refreshToken + "\",\"userid\":\"1001\"}");
        host.settle(300);
    }

    /** A native call through HttpManager, as the app's features make them; "success ..." etc. */
    private String call(String url) {
        // A one-slot array lets the anonymous callback hand its outcome out. It stays null until
        // one of the three callbacks runs.
        final String[] out = new String[1];
        HttpManager.getInstance().post(url, new HashMap<String, String>(), new HttpManager.StringCallback() {
            @Override
            public void onSuccess(String result) {
                out[0] = "success " + result;
            }

            @Override
            public void onFailure(String msg) {
                out[0] = "failure " + msg;
            }

            @Override
            public void onError(String error) {
                out[0] = "error " + error;
            }
        });
        // Polls for at most 15 seconds (150 × 100 ms). If no callback ran in that time, null is
        // returned.
        for (int i = 0; i < 150 && out[0] == null; i++) {
            host.settle(100);
        }
        return out[0];
    }

    @Test
    public void loggedInCallCarriesTheTokenAndIsDecoded() throws Exception {
        logIn("alice-refresh-1");

        String result = call(HttpUrl.GET_SYSTEM_SETTING);
        assertTrue(result, result.startsWith("success "));
        // substring(8) drops the "success " prefix: seven letters plus the space.
        JSONObject data = new JSONObject(result.substring(8)).getJSONObject("data");
        assertEquals("1001", data.getString("UserId"));
        assertEquals("HK", data.getString("ServerCode"));
        // the chosen server's prefix, the token from loginSuccess
        assertTrue(host.server.log().contains("[/a] POST /api/system/getsystemset {} token=alice-access-1"));
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallRepeated() throws Exception {
        logIn("alice-refresh-1");
        // From here the server treats alice-access-1 as expired, so the first call has to go
        // through a refresh.
        Sessions.expireAccessToken(host.server, "alice");

        String result = call(HttpUrl.GET_SYSTEM_SETTING);
        assertTrue(result, result.startsWith("success "));
        List<String> log = host.server.log();
        // The three requests must be adjacent in the log, in this order: the rejected call, the
        // refresh carrying the old refresh and access tokens, then the same call again with
        // alice-access-2.
        int first = log.indexOf("[/a] POST /api/system/getsystemset {} token=alice-access-1");
        assertEquals("[/a] POST /api/account/refresh {\"refreshtoken\":\"alice-refresh-1\"} token=alice-access-1", log.get(first + 1));
        assertEquals("[/a] POST /api/system/getsystemset {} token=alice-access-2", log.get(first + 2));
        // The saved token and the script pushed to the page must both carry the new pair, and the
        // saved adname is kept.
        TokenModel saved = TokenModel.getLocalData(host.app());
        assertEquals("alice-refresh-2", saved.getRefreshtoken());
        assertEquals("alice", saved.getAdname());
        assertTrue(host.scripts.contains("javascript:nativeTokenUpdated(\"alice-access-2\",\"alice-refresh-2\");"));
    }

    @Test
    public void failedRefreshEndsAtLogin() throws Exception {
        // Logging in with alice-refresh-0 instead of -1 is what makes the later refresh fail in
        // this test.
        logIn("alice-refresh-0");
        Sessions.expireAccessToken(host.server, "alice");
        // Kept to prove that the jump to login opens a new MainActivity rather than reusing this
        // one.
        MainActivity before = (MainActivity) host.top();

        String result = call(HttpUrl.GET_SYSTEM_SETTING);
        assertTrue(result, result.startsWith("failure "));
        host.settle(300);
        assertEquals(host.app().getString(R.string.tip_login_expire), ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof MainActivity && host.top() != before);
        assertTrue(shadowOf(((MainActivity) host.top()).mWebView).getLastLoadedUrl().endsWith("/login.html"));
        // getLocalData must throw once the token is gone, so reaching fail means the token was
        // still stored.
        try {
            TokenModel.getLocalData(host.app());
            fail("the token is kept");
        } catch (Exception expected) {
            // cleared by the jump to login
        }
    }

    @Test
    public void safeDataIsStoredEncryptedAndReadBack() throws Exception {
        assertEquals(1, js("setAppSafeData", "{\"key\":\"pin\",\"value\":\"1234\"}").getInt("state"));
        JSONObject read = js("getAppSafeData", "{\"key\":\"pin\"}");
        assertEquals("1234", read.getString("result"));
        // A key that was never set answers state 0 rather than an empty result.
        assertEquals(0, js("getAppSafeData", "{\"key\":\"nothing\"}").getInt("state"));

        final String[] rows = new String[1];
        // The table is read back raw, so the assertion below sees the stored Value, which must not
        // contain the plain 1234.
        SqliteJavaScript.syncExecuteQuery("{\"sql_str\":\"SELECT Value FROM t_cs_cipher\"}", new IDBOperationCallBack() {
            @Override
            public void success(String result) {
                rows[0] = result;
            }

            @Override
            public void failure(String result) {
            }
        });
        String stored = new JSONArray(rows[0]).getJSONObject(0).getString("Value");
        assertFalse(stored.contains("1234"));
    }

    @Test
    public void replyTheAppCannotDecodeGivesNothing() throws Exception {
        // a reply that was meant for another device's key
        JSONObject other = new JSONObject().put("aeskey", "c20zTH6lTEMxbBXw").put("data", "bm90IGZvciB1cw==");
        // The undecodable reply still answers state 1, with an empty string as its result.
        JSONObject reply = js("getDecodeResponseData", new JSONObject().put("data", other.toString()).toString());
        assertEquals(1, reply.getInt("state"));
        assertEquals("", reply.getString("result"));
    }

    @Test
    public void crashRestartsTheAppAndTheNextStartUploadsItsLog() throws Exception {
        // the uploader is one per JVM: an earlier test's batch may have ended with its looper
        ErrorLogUploader.getInstance().uploading = false;
        // Calls the installed default handler directly on the test thread. The next activity
        // started must be SplashActivity.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("crash-for-the-log"));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(host.app()).peekNextStartedActivity().getComponent().getClassName());

        // Waits up to ten seconds for the server to hold something under "logs", which must
        // include the crash message.
        for (int i = 0; i < 100 && host.server.data().get("logs") == null; i++) {
            host.settle(100);
        }
        assertTrue(String.valueOf(host.server.data().get("logs")), String.valueOf(host.server.data().get("logs")).contains("crash-for-the-log"));
    }
}
