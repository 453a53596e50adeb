package app.util;

import android.content.Context;
import android.text.TextUtils;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Device-side crypto for requests and pages: signs with the AndroidKeyStore pair that RsaKeyHelper
 * manages, and encrypts page values for the server with RsaCipher.
 */
public class DeviceInfo {
    public static final String TAG = DeviceInfo.class.getSimpleName();

    /**
     * SHA256withRSA signature of data, Base64 without line breaks, sent as the "sign" header. The
     * server verifies it with the public key each request carries (HttpCipherBean's RSA key
     * field), so it must come from the same keystore pair. The pair is created first if it does
     * not exist yet. Returns "" on failure so HttpManager still sends the other headers.
     */
    public static String sign(Context context, byte[] data) {
        try {
            // getPublicKey generates the pair under the alias when it is missing
            RsaKeyHelper.getPublicKey(context);
            if (RsaKeyHelper.keyAlias == null) {
                RsaKeyHelper.setKeyAlias("FKCSRSAKEY");
            }
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(RsaKeyHelper.keyAlias, null);
            if (privateKey == null) {
                LogHelper.logError(TAG, "sign failed: no private key under " + RsaKeyHelper.keyAlias);
                return "";
            }
            // The pair allows SHA-256 digests with PKCS#1 signature padding (RsaKeyHelper).
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(privateKey);
            signature.update(data);
            return Base64Encoder.encode(signature.sign());
        } catch (Exception e) {
            LogHelper.logException(e, TAG + " Method sign");
            return "";
        }
    }

    /**
     * mobileEncrypt: encrypts one value from the page with the server's public key, so only the
     * back end can read it. Returns "" on failure, which the bridge reports as an error.
     */
    public static String encrypt(Context context, String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return RsaCipher.encryptKey(context, value);
    }

    /**
     * mobileEncryptObject: encrypts each value of a JSON object, keeping its keys, e.g.
     * {"pwd":"a","code":1} gives {"pwd":"<cipher>","code":"<cipher of 1>"}. Nested objects are
     * encrypted as their JSON text. Returns "" when the input is not an object or any value fails.
     */
    public static String encryptObject(Context context, String jsonObject) {
        try {
            JSONObject source = new JSONObject(jsonObject);
            JSONObject result = new JSONObject();
            Iterator<String> keys = source.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = source.opt(key);
                String plain = (value == null || value == JSONObject.NULL) ? "" : String.valueOf(value);
                String cipher = RsaCipher.encryptKey(context, plain);
                if (TextUtils.isEmpty(cipher)) {
                    return "";
                }
                result.put(key, cipher);
            }
            return result.toString();
        } catch (Exception e) {
            LogHelper.logException(e, TAG + " Method encryptObject");
            return "";
        }
    }
}
