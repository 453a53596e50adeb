package app.util;

import android.content.Context;

import com.brateno.unifiedplatform.bean.HttpCipherBean;

/**
 * Wraps a request's JSON fields in the cipher envelope that HttpCipherFactory builds for the page
 * (getCipherRequestData): a fresh AES key, RSA-encrypted for the server, plus the AES-encrypted
 * body and client fields.
 */
public class RequestEncryptor {
    public static final String TAG = RequestEncryptor.class.getSimpleName();

    /**
     * Returns the envelope as a flat JSON object of strings, which callers turn into form params
     * with GsonUtil.toStringMap. Returns "{}" on failure, so the caller still gets an (empty) map.
     */
    public static String encrypt(Context context, String json) {
        try {
            HttpCipherBean cipherBean = HttpCipherFactory.buildCipher(json);
            return GsonUtil.toJson(cipherBean);
        } catch (Exception e) {
            LogHelper.logException(e, TAG + " Method encrypt");
            return "{}";
        }
    }
}
