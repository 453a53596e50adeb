/*
 * Decrypts a JSON response whose aeskey field holds a Base64, RSA-encrypted AES key and whose data
 * field holds Base64 AES ciphertext; any failure returns an empty string.
 */
package app.util;

import android.util.Base64;

import org.json.JSONObject;

public class ResponseDecoder {
    public static final String TAG = "e0";

    public static String decodeResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            String encryptedKey = json.getString("aeskey");
            byte[] decodedBuffer = Base64.decode(encryptedKey, Base64.NO_WRAP);
            // The key bytes are turned into a String using the platform's default charset.
            String aesKey = new String(RsaKeyHelper.decryptLong(decodedBuffer));
            return AesUtil.decryptFromBase64(json.getString("data"), aesKey);
        } catch (Exception e) {
            LogHelper.logException(e, TAG + " " + "Method " + "decodeResponseBody");
            return "";
        }
    }
}
