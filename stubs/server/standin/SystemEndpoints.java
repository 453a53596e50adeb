// Part of the stand-in for the app's back end: the /api/system endpoints of the start-up flow (server
// list, main web bundle version) and the bundle's zip download.
package standin;

import com.google.gson.JsonObject;

final class SystemEndpoints {
    static final String ZIP_PATH = "/download/html-";

    private SystemEndpoints() {
    }

    static void register(StandInServer s) {
        s.api("/api/system/getservers_v2", SystemEndpoints::getServers);
        s.api("/api/system/getnewhtmlversion", SystemEndpoints::getNewHtmlVersion);
        s.plain(ZIP_PATH, SystemEndpoints::downloadHtml);
    }

    /** Params Lng, Lat, Language (SplashActivity.checkIsNeedSelectServer). */
    static Reply getServers(Request req) {
        return Reply.ok(ServerList.forApp(ServerList.entries(req.server()),
                req.param("Language"), req.param("Lng"), req.param("Lat")));
    }

    /** The shape of ModuleHtmLVersionResponseBean; the zip is on the server the app asked. */
    static Reply getNewHtmlVersion(Request req) {
        HtmlBundle bundle = req.server().bundle();
        String version;
        byte[] zip;
        synchronized (bundle) {
            version = bundle.version();
            zip = bundle.zip();
        }
        JsonObject data = new JsonObject();
        data.addProperty("HtmlVersion", version);
        data.addProperty("HtmlVerPath", req.serverUrl() + ZIP_PATH + version + ".zip");
        data.addProperty("HtmlVerSize", String.valueOf(zip.length));
        data.addProperty("ServerCode", req.serverCode());
        data.addProperty("Sign", "");
        return Reply.ok(data);
    }

    /** GET /download/html-VERSION.zip: the current bundle; an older version is gone (404). */
    static Reply downloadHtml(Request req) {
        HtmlBundle bundle = req.server().bundle();
        synchronized (bundle) {
            String want = req.path().substring(ZIP_PATH.length()).replaceAll("\\.zip$", "");
            if (!want.equals(bundle.version())) {
                return Reply.text(404, "no bundle " + want + " (current " + bundle.version() + ")");
            }
            return Reply.bytes("application/zip", bundle.zip());
        }
    }
}
