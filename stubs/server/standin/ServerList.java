// Part of the stand-in for the app's back end: the server list of servers.json, with its URL
// placeholders resolved, the path prefix each server adds, names per language and order by distance.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class ServerList {
    /** One server: its Code, its resolved Url and the path prefix ("/a", or "" for the bare address). */
    public static final class Entry {
        public final String code;
        public final String url;
        public final String prefix;
        final JsonObject json;

        Entry(String code, String url, String prefix, JsonObject json) {
            this.code = code;
            this.url = url;
            this.prefix = prefix;
            this.json = json;
        }
    }

    private ServerList() {
    }

    /** Every entry in file order, "{self}" and "{alias}" replaced by the server's two addresses. */
    static List<Entry> entries(StandInServer server) {
        List<Entry> out = new ArrayList<>();
        JsonElement servers = server.data().object("servers").get("servers");
        if (servers == null || !servers.isJsonArray()) {
            return out;
        }
        for (JsonElement e : servers.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            String url = o.get("Url").getAsString()
                    .replace("{self}", server.baseUrl())
                    .replace("{alias}", server.aliasUrl());
            String path = URI.create(url).getPath();
            String prefix = path == null ? "" : path.replaceAll("/+$", "");
            out.add(new Entry(o.has("Code") ? o.get("Code").getAsString() : "", url, prefix, o));
        }
        return out;
    }

    /** The entry whose prefix starts PATH (longest wins), else the one with no prefix, else null. */
    static Entry match(List<Entry> entries, String path) {
        String p = path.toLowerCase(Locale.ROOT);
        Entry best = null;
        for (Entry e : entries) {
            String pre = e.prefix.toLowerCase(Locale.ROOT);
            if (!pre.isEmpty() && (p.equals(pre) || p.startsWith(pre + "/"))
                    && (best == null || pre.length() > best.prefix.length())) {
                best = e;
            }
        }
        if (best == null) {
            for (Entry e : entries) {
                if (e.prefix.isEmpty()) {
                    return e;
                }
            }
        }
        return best;
    }

    /**
     * The list as the app gets it: [{"Url","Name","Code"}], Name in LANGUAGE, ordered nearest first
     * when both LNG and LAT are numbers (entries without Lat/Lng last), else in file order.
     */
    static JsonArray forApp(List<Entry> entries, String language, String lng, String lat) {
        List<Entry> list = new ArrayList<>(entries);
        Double x = number(lng);
        Double y = number(lat);
        if (x != null && y != null) {
            list.sort(Comparator.comparingDouble(e -> distanceKm(e.json, y, x)));
        }
        JsonArray out = new JsonArray();
        for (Entry e : list) {
            JsonObject o = new JsonObject();
            o.addProperty("Url", e.url);
            o.addProperty("Name", name(e.json.get("Name"), language));
            o.addProperty("Code", e.code);
            out.add(o);
        }
        return out;
    }

    /**
     * NAME is a string, or an object of names by language tag: the exact tag is tried first, then
     * shorter tags ("zh-tw" then "zh"), then "default", then the first name. Case and "_" vs "-" don't matter.
     */
    static String name(JsonElement name, String language) {
        if (name == null || name.isJsonNull()) {
            return "";
        }
        if (!name.isJsonObject()) {
            return name.getAsString();
        }
        JsonObject byLang = new JsonObject();
        for (String k : name.getAsJsonObject().keySet()) {
            byLang.add(k.toLowerCase(Locale.ROOT).replace('_', '-'), name.getAsJsonObject().get(k));
        }
        String tag = language == null ? "" : language.trim().toLowerCase(Locale.ROOT).replace('_', '-');
        while (!tag.isEmpty()) {
            if (byLang.has(tag)) {
                return byLang.get(tag).getAsString();
            }
            int cut = tag.lastIndexOf('-');
            tag = cut < 0 ? "" : tag.substring(0, cut);
        }
        if (byLang.has("default")) {
            return byLang.get("default").getAsString();
        }
        return byLang.size() == 0 ? "" : byLang.entrySet().iterator().next().getValue().getAsString();
    }

    private static double distanceKm(JsonObject entry, double lat, double lng) {
        if (!entry.has("Lat") || !entry.has("Lng")) {
            return Double.MAX_VALUE;
        }
        double lat2 = Math.toRadians(entry.get("Lat").getAsDouble());
        double lat1 = Math.toRadians(lat);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(entry.get("Lng").getAsDouble() - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static Double number(String s) {
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        try {
            return Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
