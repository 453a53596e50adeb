/*
 * Builds the encrypted envelope for a request. One random AES key encrypts the payload and every
 * header value, and that key is sent after RsaCipher.encryptKey encrypts it. All AES values go
 * through AesUtil.encryptToBase64, so a field whose encryption fails becomes an empty string
 * instead of throwing.
 */
package app.util;

import android.text.TextUtils;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.bean.HttpCipherBean;
import com.brateno.unifiedplatform.http.model.TokenModel;

import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;

public class HttpCipherFactory {
    public static HttpCipherBean buildCipher(String data)
            throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        return buildCipherBean(randomKey(), data);
    }

    public static HttpCipherBean buildCipherBean(String aesKey, String data)
            throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        String aesKeyRsa = RsaCipher.encryptKey(App.getContext(), aesKey);
        PublicKey publicKey = RsaKeyHelper.getPublicKey(App.getContext());
        // The public key bytes are Base64-encoded before being AES-encrypted like the other
        // fields.
        String puk = Base64Encoder.encode(publicKey.getEncoded());
        String pukAes = encryptWith(aesKey, puk);
        String dataAes = encryptWith(aesKey, data);

        // The two constant flags are encrypted under the same key as everything else.
        String isSdk = encryptWith(aesKey, "1");
        String isPad = encryptWith(aesKey, "2");
        String appVer = encryptWith(aesKey, AppInfo.getVersionName());
        String os = encryptWith(aesKey, AppInfo.getStoredValue());
        String phoneModal = encryptWith(aesKey, AppInfo.getSavedLocation());
        String timeZone = encryptWith(aesKey, DateUtils.getTimeZoneName());
        String networkType = encryptWith(aesKey, AppInfo.getNetStateString());
        // Milliseconds since the epoch, as decimal text.
        String timestamp = "" + System.currentTimeMillis();
        String timestampAes = encryptWith(aesKey, timestamp);
        String digest = "";
        // digest is always empty here, so the device UUID is the value that gets encrypted.
        String digestAes = encryptWith(aesKey, TextUtils.isEmpty(digest) ? AppInfo.getDeviceUuid() : digest);

        String tokenString = "";
        try {
            TokenModel tkModel = TokenModel.getLocalData(App.getContext());
            // Any failure while reading the token leaves tokenString empty, so only the Bearer
            // prefix is encrypted.
            tokenString = tkModel.getAccesstoken();
        } catch (Exception e) {
        }
        // The Bearer prefix appears twice: once inside the encrypted text and once in front of the
        // Base64 result.
        String bearer = toBearer(encryptWith(aesKey, "Bearer " + tokenString));

        return new HttpCipherBean(aesKeyRsa, pukAes, dataAes, isSdk, isPad, appVer, os, phoneModal, timeZone,
                networkType, timestampAes, digestAes, bearer);
    }

    public static String randomKey() {
        return AesUtil.randomKey();
    }

    public static String encryptWith(String aesKey, String data) {
        return AesUtil.encryptToBase64(data, aesKey);
    }

    public static String toBearer(String text) {
        return "Bearer " + text;
    }
}
