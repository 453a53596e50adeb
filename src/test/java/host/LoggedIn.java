package host;

import android.content.Intent;

import com.brateno.unifiedplatform.BaseWebActivity;
import com.brateno.unifiedplatform.activity.MainActivity;
import com.brateno.unifiedplatform.activity.WebActivity;
import com.brateno.unifiedplatform.http.HttpUrl;
import com.brateno.unifiedplatform.http.model.TokenModel;

import java.io.File;

import app.util.AppInfo;
import app.util.AreaConfig;
import app.util.PrefsStore;

/**
 * The app started, its first server confirmed and the login page's calls made for alice (server
 * A, "HK"), as a steps file does before a page's own calls; or her login left by an earlier run; or
 * the login page alone.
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

    /** The login page in MainActivity, opened as the splash opens it; nobody logged in. */
    public static Host loginPage() throws Exception {
        Host host = new Host(null);
        host.start(new Intent(host.app(), MainActivity.class)
                .putExtra("i_url", AppInfo.getUnzipPath(host.app()) + "login.html"));
        host.settle(200);
        return host;
    }

    /** alice's login and server A ("HK") as an earlier run left them; no screen started yet. */
    public static Host remembered(File dataDir) throws Exception {
        Host host = new Host(dataDir);
        new TokenModel("alice", "alice-access-1", "alice-refresh-1", "1001").saveToLocal(host.app());
        AreaConfig.clear();
        AreaConfig.saveAreaInfo(host.app(), host.server.baseUrl() + "/a", "HK");
        HttpUrl.getServerUrl(true);
        return host;
    }

    /** The reply to a page's call, waited for up to 10 s. */
    public static String call(Host host, String className, String method, String params) throws Exception {
        return host.awaitReply(host.js(className, method, params), 10000);
    }
}
