/*
 * Encodes bytes as one line of Base64, without line breaks.
 */
package app.util;

import android.util.Base64;

/**
 * Base64 编码（无换行，与 AesUtil、ResponseDecoder 一致）
 */
public class Base64Encoder {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
