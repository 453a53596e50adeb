// Part of the stand-in for the app's back end: the cipher steps of the app's protocol, server side
// (app.util.AesUtil, RsaKeyHelper and HttpCipherFactory seen from the other end), plain JDK only.
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class Crypto {
    /** Written between RSA blocks, as RsaKeyHelper.encryptLong/decryptLong do. */
    static final byte[] SEPARATOR = "#PART#".getBytes(StandardCharsets.US_ASCII);
    private static final String RSA = "RSA/ECB/PKCS1Padding";
    private static final SecureRandom RANDOM = new SecureRandom();

    private Crypto() {
    }

    /** A 16-digit key, like AesUtil.generateRandomDigits. */
    public static String randomKey() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    /** AES/ECB/PKCS5 with the key's UTF-8 bytes, Base64 without line breaks (AesUtil.encryptToBase64). */
    public static String aesEncrypt(String plain, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    public static String aesDecrypt(String base64, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(decodeBase64(base64)), StandardCharsets.UTF_8);
    }

    /** Lenient: line breaks or spaces that a client may add are skipped. */
    public static byte[] decodeBase64(String text) {
        return Base64.getMimeDecoder().decode(text.trim());
    }

    /**
     * RsaKeyHelper.encryptLong: blocks of at most (modulus bytes - 11), each encrypted alone, joined
     * by "#PART#". A 16-character key is one block, so no separator.
     */
    public static byte[] rsaEncryptLong(byte[] plain, PublicKey key) throws GeneralSecurityException {
        int k = modulusBytes(key);
        int max = k - 11;
        Cipher cipher = Cipher.getInstance(RSA);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        if (plain.length <= max) {
            return cipher.doFinal(plain);
        }
        byte[] out = new byte[0];
        for (int pos = 0; pos < plain.length; pos += max) {
            byte[] block = cipher.doFinal(plain, pos, Math.min(max, plain.length - pos));
            out = concat(out, pos == 0 ? new byte[0] : SEPARATOR, block);
        }
        return out;
    }

    /**
     * The reverse of encryptLong: every block is exactly the modulus size and blocks are separated
     * by "#PART#" (cut by position, so a separator-like run inside a block can't split it).
     */
    public static byte[] rsaDecryptLong(byte[] data, PrivateKey key) throws GeneralSecurityException {
        int k = modulusBytes(key);
        Cipher cipher = Cipher.getInstance(RSA);
        cipher.init(Cipher.DECRYPT_MODE, key);
        if (data.length == k) {
            return cipher.doFinal(data);
        }
        if ((data.length + SEPARATOR.length) % (k + SEPARATOR.length) != 0) {
            throw new GeneralSecurityException("RSA data of " + data.length + " bytes is not n blocks of " + k
                    + " joined by #PART#");
        }
        byte[] out = new byte[0];
        for (int pos = 0; pos < data.length; pos += k + SEPARATOR.length) {
            if (pos > 0 && !Arrays.equals(data, pos - SEPARATOR.length, pos, SEPARATOR, 0, SEPARATOR.length)) {
                throw new GeneralSecurityException("no #PART# separator before byte " + pos);
            }
            out = concat(out, cipher.doFinal(data, pos, k));
        }
        return out;
    }

    /** Reads a PKCS#8 PEM ("BEGIN PRIVATE KEY") RSA key. */
    public static PrivateKey loadPrivateKey(File pem) throws IOException, GeneralSecurityException {
        String text = Files.readString(pem.toPath(), StandardCharsets.US_ASCII)
                .replaceAll("-----[A-Z ]+-----", "");
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(decodeBase64(text)));
    }

    /** The public half of an RSA private key, from its modulus and public exponent. */
    public static PublicKey publicOf(PrivateKey key) throws GeneralSecurityException {
        RSAPrivateCrtKey crt = (RSAPrivateCrtKey) key;
        return KeyFactory.getInstance("RSA").generatePublic(
                new RSAPublicKeySpec(crt.getModulus(), crt.getPublicExponent()));
    }

    /** An X.509 (SubjectPublicKeyInfo) RSA key in Base64, as the app sends its own key. */
    public static PublicKey publicKeyFromBase64(String base64) throws GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodeBase64(base64)));
    }

    private static int modulusBytes(Object key) {
        return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
    }

    private static byte[] concat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) {
            n += p.length;
        }
        byte[] out = new byte[n];
        int pos = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, pos, p.length);
            pos += p.length;
        }
        return out;
    }
}
