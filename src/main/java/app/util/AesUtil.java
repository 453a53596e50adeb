/*
 * AES helpers. aesEncrypt and aesDecrypt build a key straight from the bytes of a password string
 * and run the provider's default "AES" transformation. encryptToBase64 and decryptFromBase64 wrap
 * them with Base64 (NO_WRAP) and turn any exception into an empty string. randomKey and
 * generateRandomDigits build 16-character strings from SecureRandom. A randomKey result encodes to
 * 16 bytes, which is a valid AES-128 key, so it can be passed straight back into these methods.
 */
package app.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    /**
     * Prefix used in the log messages written by the Base64 wrappers.
     */
    public static final String TAG = "d";

    public static byte[] aesDecrypt(byte[] dataBytes, String pwdKey)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The key bytes are used as they are, so the key string must encode to 16, 24 or 32 bytes;
        // any other length makes init throw InvalidKeyException.
        SecretKeySpec keySpec = new SecretKeySpec(pwdKey.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        return cipher.doFinal(dataBytes);
    }

    public static byte[] aesEncrypt(String dataStr, String pwdKey)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec keySpec = new SecretKeySpec(pwdKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        return cipher.doFinal(dataStr.getBytes("UTF-8"));
    }

    public static String encryptToBase64(String data, String pwdKey) {
        try {
            // NO_WRAP keeps the output on one line, and decryptFromBase64 decodes with the same
            // flag.
            return Base64.encodeToString(aesEncrypt(data, pwdKey), Base64.NO_WRAP);
        } catch (Exception e) {
            LogHelper.logException(e, TAG + " " + "Method " + "encryptData");
            // The exception is only logged; callers see the empty string as the sign of failure.
            return "";
        }
    }

    public static String decryptFromBase64(String cipherText, String pwdKey) {
        try {
            return new String(aesDecrypt(Base64.decode(cipherText, Base64.NO_WRAP), pwdKey), "UTF-8");
        } catch (Exception e) {
            LogHelper.logException(e, TAG + " " + "Method " + "decryptData");
            return "";
        }
    }

    public static String randomKey() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 16; i++) {
            // There are 62 symbols and all are ASCII, so the 16 picks give exactly 16 key bytes.
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public static String generateRandomDigits() {
        StringBuilder sb = new StringBuilder();
        SecureRandom random = new SecureRandom();

        for (int i = 0; i < 16; i++) {
            int digit = random.nextInt(10);
            sb.append(digit);
        }

        return sb.toString();
    }
}
