// Part of the stand-in for the app's back end: the /api/user endpoints of the password screens
// (ResetPwdActivity: image code, account, phone, SMS code, new password; UpdatePwdActivity: change
// for the signed-in user) over users.json, with the image and SMS codes of verifycodes.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

final class UserEndpoints {
    /** Digits 0-9, 3x5 cells row by row: the image needs no font (a host may have none). */
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111",
        "111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001001001001",
        "111101111101111", "111101111001111"};

    /** Image key to the code it shows; ADName to the SMS code sent. A code serves one try. */
    private final Map<String, String> imageCodes = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private int images;
    private int messages;

    static void register(StandInServer s) {
        UserEndpoints u = new UserEndpoints();
        s.api("/api/user/getverifycode_v2", u::getVerifyCode);
        s.api("/api/user/checkadnameisvalid", u::checkAdName);
        s.api("/api/user/getuserphone_v3", u::getUserPhone);
        s.api("/api/user/SendUserCode_v3", u::sendUserCode);
        s.api("/api/user/UpdateUserPassword_v3", u::resetPassword);
        s.api("/api/user/ChangeUserPassword", u::changePassword);
    }

    /** Query lastkey (the image shown so far, dropped) and stamp; a new key and image. */
    synchronized Reply getVerifyCode(Request req) throws IOException {
        imageCodes.remove(String.valueOf(req.query("lastkey")));
        String code = next(req, "ImageCodes", images++);
        String key = "vc" + images;
        imageCodes.put(key, code);
        System.out.println("[server] image code " + code + " for key " + key);
        JsonObject o = answer();
        o.addProperty("key", key);
        o.addProperty("content", Base64.getEncoder().encodeToString(draw(code)));
        return Reply.raw(o);
    }

    /** {ADName}: whether the ID card suffix is needed (the user has an IdCard) and the masked phone. */
    synchronized Reply checkAdName(Request req) throws Exception {
        JsonObject in = sealed(req);
        JsonObject user = user(req, in);
        if (user == null) {
            return unknown(in);
        }
        JsonObject o = answer();
        o.addProperty("isneed", str(user, "IdCard").isEmpty() ? 0 : 1);
        o.addProperty("phone", masked(user));
        return Reply.raw(o);
    }

    /** {ADName, IdCardSuffix}: the masked phone. */
    synchronized Reply getUserPhone(Request req) throws Exception {
        JsonObject in = sealed(req);
        JsonObject user = user(req, in);
        if (user == null) {
            return unknown(in);
        }
        if (!idCardMatches(user, in)) {
            return Reply.error(200102, "The ID card suffix does not match the account");
        }
        JsonObject o = answer();
        o.addProperty("mobileNo", masked(user));
        return Reply.raw(o);
    }

    /** {ADName, IdCardSuffix, VerifyCodeKey, VerifyCode}: checks the image code and sends an SMS code. */
    synchronized Reply sendUserCode(Request req) throws Exception {
        JsonObject in = sealed(req);
        JsonObject user = user(req, in);
        if (user == null) {
            return unknown(in);
        }
        if (!idCardMatches(user, in)) {
            return Reply.error(200102, "The ID card suffix does not match the account");
        }
        String shown = imageCodes.remove(str(in, "VerifyCodeKey"));
        if (shown == null || !shown.equalsIgnoreCase(str(in, "VerifyCode"))) {
            return Reply.error(200103, "The image code is wrong or expired");
        }
        String code = next(req, "SmsCodes", messages++);
        smsCodes.put(str(user, "ADName"), code);
        System.out.println("[server] SMS code " + code + " sent to " + str(user, "Phone") + " (" + str(user, "ADName") + ")");
        return Reply.raw(answer());
    }

    /** {ADName, IdCardSuffix, Code, Password}: the SMS code sent to the user, then the new password. */
    synchronized Reply resetPassword(Request req) throws Exception {
        JsonObject in = sealed(req);
        JsonObject user = user(req, in);
        if (user == null) {
            return unknown(in);
        }
        if (!idCardMatches(user, in)) {
            return Reply.error(200102, "The ID card suffix does not match the account");
        }
        String sent = smsCodes.remove(str(user, "ADName"));
        if (sent == null || !sent.equals(str(in, "Code"))) {
            return Reply.error(200106, "The SMS code is wrong or expired, please get a new one");
        }
        return setPassword(req, user, str(in, "Password"));
    }

    /**
     * {AccountId, OldPassword, NewPassword, ConfirmNewPassword}, plain in the transport body, for the
     * signed-in user (the session's token check answers 401 otherwise).
     */
    synchronized Reply changePassword(Request req) throws Sessions.Unauthorized {
        JsonObject user = req.user();
        if (!str(user, "ADName").equals(req.param("AccountId"))) {
            return Reply.error(200201, "The account is not the signed-in user");
        }
        if (!str(user, "Password").equals(req.param("OldPassword"))) {
            return Reply.error(200202, "The original password is wrong");
        }
        if (req.param("NewPassword") == null || !req.param("NewPassword").equals(req.param("ConfirmNewPassword"))) {
            return Reply.error(200203, "The new passwords differ");
        }
        return setPassword(req, user, req.param("NewPassword"));
    }

    private static Reply setPassword(Request req, JsonObject user, String password) {
        synchronized (req.server().data()) {
            user.addProperty("Password", password);
        }
        System.out.println("[server] password of " + str(user, "ADName") + " is now " + password);
        return Reply.raw(answer());
    }

    /**
     * The fields inside RequestEncryptor's envelope (HttpCipherBean), which the transport encrypted
     * once more: cipherAesKey = Base64(RSA(server key, K)), cipherBody = Base64(AES(K, json)).
     */
    static JsonObject sealed(Request req) throws Exception {
        String wrapped = req.param("cipherAesKey");
        String body = req.param("cipherBody");
        if (wrapped == null || body == null) {
            throw new IllegalArgumentException("no cipherAesKey/cipherBody: the fields must come in RequestEncryptor's envelope, got " + req.params());
        }
        String key = new String(Crypto.rsaDecryptLong(Crypto.decodeBase64(wrapped), req.server().privateKey()),
                StandardCharsets.UTF_8);
        JsonObject in = JsonParser.parseString(Crypto.aesDecrypt(body, key)).getAsJsonObject();
        System.out.println("[server]   sealed fields " + in);
        return in;
    }

    private static JsonObject user(Request req, JsonObject in) {
        synchronized (req.server().data()) {
            for (JsonElement e : users(req)) {
                if (str(e.getAsJsonObject(), "ADName").equals(str(in, "ADName"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonArray users(Request req) {
        return req.server().data().object("users").getAsJsonArray("users");
    }

    private static Reply unknown(JsonObject in) {
        return Reply.error(200101, "The account " + str(in, "ADName") + " does not exist");
    }

    /** A user without an IdCard needs no suffix; else the last six characters must match. */
    private static boolean idCardMatches(JsonObject user, JsonObject in) {
        String idCard = str(user, "IdCard");
        String suffix = str(in, "IdCardSuffix");
        return idCard.isEmpty() || (suffix.length() == 6 && idCard.endsWith(suffix));
    }

    private static String masked(JsonObject user) {
        String phone = str(user, "Phone");
        return phone.length() < 7 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** The reply form these screens read: error_code, message and the fields side by side. */
    private static JsonObject answer() {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", 0);
        o.addProperty("message", "");
        return o;
    }

    private static String next(Request req, String list, int n) {
        JsonArray codes = req.server().data().object("verifycodes").getAsJsonArray(list);
        return codes.get(n % codes.size()).getAsString();
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The code's digits in dark blue on white, each cell 5 px, as a PNG. */
    static byte[] draw(String code) throws IOException {
        int cell = 5;
        BufferedImage image = new BufferedImage(10 + code.length() * 4 * cell, 10 + 5 * cell, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x0063be));
        for (int i = 0; i < code.length(); i++) {
            String bits = DIGITS[Character.digit(code.charAt(i), 10)];
            for (int b = 0; b < bits.length(); b++) {
                if (bits.charAt(b) == '1') {
                    g.fillRect(5 + (i * 4 + b % 3) * cell, 5 + (b / 3) * cell, cell, cell);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
