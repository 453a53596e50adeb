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
        for (int i = 0; i < 100 && host.dialog() != null; i++) {
            host.settle(100); // the server list is on its way
        }
        host.tap("btn_pos");
        for (int i = 0; i < 150 && !(host.top() instanceof BaseWebActivity); i++) {
            host.settle(100); // the bundle is on its way
        }
        host.awaitReply(host.js("device", "setUserSelectInfo", "{\"serverUrl\":\"" + host.server.aliasUrl()
                + "/a\",\"serverCode\":\"HK\",\"companyCode\":\"C001\"}"), 5000);
        host.js("device", "loginSuccess", "{\"adname\":\"alice\",\"accesstoken\":\"alice-access-1\","
                + "\"refreshtoken\":\"alice-refresh-1\",\"userid\":\"1001\"}");
        host.settle(200);
        return host;
    }

    /** Runs the system until COND holds, for up to 10 s; returns whether it does. */
    public static boolean until(Host host, java.util.function.BooleanSupplier cond) {
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
            host.settle(100);
        }
        return cond.getAsBoolean();
    }

    /** The reply to a page's call, waited for up to 10 s. */
    public static String call(Host host, String className, String method, String params) throws Exception {
        return host.awaitReply(host.js(className, method, params), 10000);
    }
}
