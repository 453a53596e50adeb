package host;

import com.brateno.unifiedplatform.BaseWebActivity;

import java.io.File;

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
        host.settle(200);
        return host;
    }

    /** The reply to a page's call, waited for up to 10 s. */
    public static String call(Host host, String className, String method, String params) throws Exception {
        return host.awaitReply(host.js(className, method, params), 10000);
    }
}
