package host;

import com.brateno.unifiedplatform.BaseWebActivity;
import com.brateno.unifiedplatform.activity.WebActivity;

import java.io.File;

import app.util.PrefsStore;

/**
 * The app started, its first server confirmed and the login page's calls made for alice (server
 * A, "HK"), as a steps file does before a page's own calls.
 */
public final class LoggedIn {
    private LoggedIn() {
    }

    public static Host start(File dataDir) throws Exception {
        Host host = new Host(dataDir);
        host.launch();
        host.await(() -> host.dialog() == null, 10000); // the server list is on its way
        host.tap("btn_pos");
        host.await(() -> host.top() instanceof BaseWebActivity, 15000); // the bundle is on its way
        host.awaitReply(host.js("device", "setUserSelectInfo", "{\"serverUrl\":\"" + host.server.aliasUrl()
                + "/a\",\"serverCode\":\"HK\",\"companyCode\":\"C001\"}"), 5000);
        host.js("device", "loginSuccess", "{\"adname\":\"alice\",\"accesstoken\":\"alice-access-1\","
                + "\"refreshtoken\":\"alice-refresh-1\",\"userid\":\"1001\"}");
        // loginSuccess sends no answer: the login is saved on the call's own thread
        host.await(() -> !String.valueOf(PrefsStore.getValue(host.app(), "token_model", "")).isEmpty(), 10000);
        return host;
    }

    /** After start, the login page leaves: the data preparation fills alice's tables and opens the home page. */
    public static Host home(File dataDir) throws Exception {
        Host host = start(dataDir);
        host.js("device", "destroyLoginWebView", "{\"web_url\":\"index.html\"}");
        host.await(() -> host.top() instanceof WebActivity, 20000);
        return host;
    }

    /** The reply to a page's call, waited for up to 10 s. */
    public static String call(Host host, String className, String method, String params) throws Exception {
        return host.awaitReply(host.js(className, method, params), 10000);
    }
}
