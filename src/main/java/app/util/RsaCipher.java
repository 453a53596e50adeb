package app.util;

import android.content.Context;

import com.brateno.unifiedplatform.R;

/**
 * RSA encryption with the back end's public key (R.string.server_public_key, X.509 DER in Base64).
 * The server answers with the mirror image: ResponseDecoder RSA-decrypts its "aeskey" with our
 * keystore pair, so both directions use RSA/ECB/PKCS1Padding, Base64 without line breaks.
 */
public class RsaCipher {
    public static final String TAG = RsaCipher.class.getSimpleName();

    // Decoded once; the key ships with the app and never changes at runtime.
    private static byte[] serverKeyBytes;

    /**
     * Encrypts the per-request AES key for the "AESkey" header. Text longer than one RSA block
     * (245 bytes) is split the way RsaKeyHelper.decryptLong expects. Returns "" on failure, like
     * AesUtil.encryptToBase64, so a bad key shows up as a rejected request and not as a crash
     * inside the HTTP interceptor.
     */
    public static String encryptKey(Context context, String aesKey) {
        try {
            byte[] cipherBytes = RsaKeyHelper.encryptLong(aesKey.getBytes("UTF-8"), getServerKey(context));
            return Base64Encoder.encode(cipherBytes);
        } catch (Exception e) {
            LogHelper.logException(e, TAG + " Method encryptKey");
            return "";
        }
    }

    private static synchronized byte[] getServerKey(Context context) {
        if (serverKeyBytes == null) {
            serverKeyBytes = Base64Decoder.decode(context.getString(R.string.server_public_key).trim());
        }
        return serverKeyBytes;
    }
}
