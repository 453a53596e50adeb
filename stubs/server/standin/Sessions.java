// Part of the stand-in for the app's back end: the users' sessions. Each user in users.json holds
// its current AccessToken and RefreshToken; sessions.json says which seeded access tokens are
// already out of date and how long a refreshed one lives. An endpoint that needs a logged-in user
// calls Sessions.user(req) (or req.user()): it returns the user or answers the request 401.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Sessions {
    private Sessions() {
    }

    /** Thrown by user(req) when a request has no live access token; the server answers it 401. */
    public static final class Unauthorized extends Exception {
        private static final long serialVersionUID = 1L;

        Unauthorized(String message) {
            super(message);
        }
    }

    /**
     * The users.json entry whose live access token the request carries (Authorization). Throws
     * Unauthorized, which the server answers 401 (the app then refreshes its token), when the
     * request carries none, an unknown one or an expired one.
     */
    public static JsonObject user(Request req) throws Unauthorized {
        String token = req.accessToken();
        if (token.isEmpty()) {
            throw new Unauthorized("no access token");
        }
        synchronized (req.server().data()) {
            JsonObject user = find(req.server(), "AccessToken", token);
            if (user == null) {
                throw new Unauthorized("unknown access token " + token);
            }
            if (isExpired(req.server(), user)) {
                throw new Unauthorized("access token " + token + " has expired");
            }
            return user;
        }
    }

    /** Puts ADNAME's current access token out of date; the refresh token still works. */
    public static void expireAccessToken(StandInServer server, String adName) {
        synchronized (server.data()) {
            find(server, "ADName", adName).addProperty("AccessTokenExpires", System.currentTimeMillis() - 1);
        }
        System.out.println("[server] access token of " + adName + " expired");
    }

    /**
     * A new token pair for the user whose current refresh token this is ("alice-access-2",
     * "alice-refresh-2" after "...-1"); the old pair stops working. Null for any other token.
     */
    static JsonObject refresh(StandInServer server, String refreshToken) {
        synchronized (server.data()) {
            JsonObject user = refreshToken == null || refreshToken.isEmpty() ? null
                    : find(server, "RefreshToken", refreshToken);
            if (user == null) {
                return null;
            }
            int n = user.has("TokenNo") ? user.get("TokenNo").getAsInt() + 1 : 2;
            String name = user.get("ADName").getAsString();
            user.addProperty("TokenNo", n);
            user.addProperty("AccessToken", name + "-access-" + n);
            user.addProperty("RefreshToken", name + "-refresh-" + n);
            user.addProperty("AccessTokenExpires", System.currentTimeMillis()
                    + server.data().object("sessions").get("AccessTokenMinutes").getAsLong() * 60_000L);
            return user;
        }
    }

    /** Past its AccessTokenExpires time, or a seeded token that sessions.json lists as expired. */
    private static boolean isExpired(StandInServer server, JsonObject user) {
        if (user.has("AccessTokenExpires")) {
            return user.get("AccessTokenExpires").getAsLong() < System.currentTimeMillis();
        }
        return server.data().object("sessions").getAsJsonArray("ExpiredAccessTokens").contains(user.get("AccessToken"));
    }

    private static JsonObject find(StandInServer server, String field, String value) {
        for (JsonElement e : server.data().object("users").getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has(field) && value.equals(u.get(field).getAsString())) {
                return u;
            }
        }
        return null;
    }
}
