package app.util;

import android.util.Base64;

/**
 * Base64 解码（无换行，与 Base64Encoder 对应）
 */
public class Base64Decoder {

    /**
     * Throws IllegalArgumentException for text that is not Base64.
     */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
