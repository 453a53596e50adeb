/*
 * Manages an RSA key pair kept in the Android keystore and uses it to encrypt or decrypt data of
 * any length. getPublicKey returns a cached public key, reading it from the keystore when a pair
 * exists under the alias and otherwise generating a new pair there. encryptLong splits plaintext
 * into 245-byte blocks, encrypts each with a caller-supplied X.509-encoded public key, and joins
 * the ciphertexts with the SEPARATOR bytes. decryptLong splits on those bytes and decrypts each
 * piece with the stored private key. The static keyAlias is shared by every keystore method, and
 * each one sets it to the fixed alias while it is still null.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

public class RsaKeyHelper {

  public static final String TAG = "g";

  /**
   * Marks block boundaries in encryptLong output; decryptLong searches for the same six bytes to
   * split the ciphertext again.
   */
  public static final byte[] SEPARATOR = "#PART#".getBytes();

  /**
   * Filled by getPublicKey on first use and returned on every later call; nothing in this class
   * resets it.
   */
  public static PublicKey cachedPublicKey = null;

  /**
   * generateKeyPair always resets it to the fixed alias, while the keystore readers only fill it
   * in when it is null, so they also work before any pair has been generated in this process.
   */
  public static String keyAlias = null;

  public static void setKeyAlias(String keyAlias) {
    RsaKeyHelper.keyAlias = keyAlias;
  }

  public static PublicKey getPublicKey(Context context)
      throws InvalidAlgorithmParameterException, NoSuchAlgorithmException,
      NoSuchProviderException {
    // The outer check skips the lock once a key is cached; the inner check repeats it under the
    // lock so two threads that both passed the outer check do not both generate a pair.
    if (cachedPublicKey == null) {
      synchronized (RsaKeyHelper.class) {
        if (cachedPublicKey == null) {
          if (hasKeyPair()) {
            cachedPublicKey = getLocalPublicKey();
            // A pair can exist while its public key cannot be read, because getLocalPublicKey
            // returns null on any keystore error; in that case a new pair is generated.
            if (cachedPublicKey == null) {
              cachedPublicKey = loadPublicKey(context);
            }
          } else {
            cachedPublicKey = loadPublicKey(context);
          }
        }
      }
    }
    return cachedPublicKey;
  }

  public static PublicKey loadPublicKey(Context context)
      throws InvalidAlgorithmParameterException, NoSuchAlgorithmException,
      NoSuchProviderException {
    // getPublicKey already holds this lock when it calls here, which works because Java monitors
    // are reentrant.
    synchronized (RsaKeyHelper.class) {
      KeyPair keyPair = generateKeyPair(context);
      return keyPair.getPublic();
    }
  }

  public static KeyPair generateKeyPair(Context context)
      throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
    // Always resets keyAlias to the fixed alias, so the pair is stored under the name that
    // hasKeyPair, getLocalPublicKey and decryptWithPrivateKey read.
    RsaKeyHelper.setKeyAlias("FKCSRSAKEY");
    Calendar start = new GregorianCalendar();
    Calendar end = new GregorianCalendar();
    // The certificate is valid from now until 999 years later, so in practice the pair does not
    // expire.
    end.add(Calendar.YEAR, 999);
    AlgorithmParameterSpec spec;
    // Below API 23, KeyGenParameterSpec does not exist, so the older KeyPairGeneratorSpec
    // describes the pair by alias, subject, serial number and validity.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      spec = new KeyPairGeneratorSpec.Builder(context)
          .setAlias(RsaKeyHelper.keyAlias)
          .setSubject(new X500Principal("CN=" + RsaKeyHelper.keyAlias))
          .setSerialNumber(BigInteger.valueOf(1337))
          .setStartDate(start.getTime())
          .setEndDate(end.getTime())
          .build();
    } else {
      // On API 23 and later, purposes, key size and paddings are declared up front; PKCS#1
      // encryption padding must be listed here, or the keystore refuses the RSA/ECB/PKCS1Padding
      // cipher used by decryptWithPrivateKey.
      spec = new KeyGenParameterSpec.Builder(
          RsaKeyHelper.keyAlias,
          KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_SIGN)
          .setKeySize(2048)
          .setUserAuthenticationRequired(false)
          .setCertificateSubject(new X500Principal("CN=" + RsaKeyHelper.keyAlias))
          .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA1)
          .setCertificateNotBefore(start.getTime())
          .setCertificateNotAfter(end.getTime())
          .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
          .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
          .build();
    }
    // The AndroidKeyStore provider stores the generated pair in the device keystore under the
    // alias, where the readers below find it by that alias.
    KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
    kpg.initialize(spec);
    return kpg.generateKeyPair();
  }

  public static byte[] encryptLong(byte[] bplainText, byte[] publicKeyBytes)
      throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
      IllegalBlockSizeException, NoSuchPaddingException {
    // 单块最大长度
    int MAX_ENCRYPT_BLOCK = 245; // RSA最大加密明文大小
    // 明文长度
    int length = bplainText.length;
    // 245 is the PKCS#1 v1.5 limit for a 2048-bit key, a 256-byte modulus minus 11 padding bytes;
    // input up to that size is one block with no separator, and an empty array also takes this
    // path.
    if (length <= MAX_ENCRYPT_BLOCK) {
      return encryptWithPublicKey(bplainText, publicKeyBytes);
    }

    List<Byte> resultList = new ArrayList<>(2048);
    int count = 1; // 分割段数
    int index = 0;
    // Bytes are copied in until block is full or the input ends, and each later block is sized to
    // the bytes left, capped at 245, so the last block carries no zero fill. For example, 600
    // bytes give blocks of 245, 245 and 110; with a 2048-bit key that makes three 256-byte
    // ciphertexts plus two 6-byte separators, 780 bytes in all.
    byte[] block = new byte[MAX_ENCRYPT_BLOCK];
    int pos = 0;
    for (int i = 0; i < length; i++) {
      block[pos++] = bplainText[i];
      if (pos == MAX_ENCRYPT_BLOCK || i == length - 1) {
        // count starts at 1, so the separator goes before every block except the first.
        if (count++ != 1) {
          for (byte b : SEPARATOR) {
            resultList.add(b);
          }
        }
        byte[] result = encryptWithPublicKey(block, publicKeyBytes);
        for (byte b : result) {
          resultList.add(b);
        }
        if (i == length - 1) {
          //最后一段已加密，置空
          block = null;
        } else {
          block = new byte[Math.min(MAX_ENCRYPT_BLOCK, length - i - 1)];
        }
        pos = 0;
      }
    }
    // resultList holds boxed bytes; they are copied back in order into a primitive array.
    byte[] resultLong = new byte[resultList.size()];
    index = 0;
    for (byte b : resultList) {
      resultLong[index++] = b;
    }
    return resultLong;
  }

  public static byte[] decryptLong(byte[] bcipherText)
      throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
      UnrecoverableEntryException, CertificateException, BadPaddingException,
      IllegalBlockSizeException, NoSuchPaddingException {
    // 分隔符长度
    int separatorLen = SEPARATOR.length;
    if (separatorLen <= 0) {
      return decryptWithPrivateKey(bcipherText);
    }
    int length = bcipherText.length;
    List<Byte> resultList = new ArrayList<>(1024);
    int index = 0;
    int divideIndex = 0;
    // Scans the ciphertext once: divideIndex marks where the current piece starts, and each piece
    // ends either at a separator match or at the last byte.
    for (int i = 0; i < length; i++) {
      byte currentChar = bcipherText[i];
      boolean isContinue;
      // The last byte is tested before the separator check and closes the final piece from
      // divideIndex to the end inclusive; the jump of i past the end then stops the loop.
      if (i == length - 1) {
        int block = length - divideIndex;
        byte[] blockbytes = new byte[block];
        System.arraycopy(bcipherText, divideIndex, blockbytes, 0, block);
        byte[] result = decryptWithPrivateKey(blockbytes);
        if (result == null) {
          return null;
        }
        for (byte b : result) {
          resultList.add(b);
        }
        divideIndex = i + separatorLen;
        i = divideIndex - 1;
        continue;
      } else if (currentChar == SEPARATOR[0]) {
        // A match needs the first separator byte here, room for the whole separator with at least
        // one byte after it (i + separatorLen < length), and each later separator byte equal in
        // turn; a shorter tail is never read as a separator.
        if (separatorLen <= 1) {
          isContinue = true;
        } else if (i + separatorLen < length) {
          isContinue = false;
          for (int j = 1; j < separatorLen; j++) {
            if (SEPARATOR[j] == bcipherText[i + j]) {
              if (j == separatorLen - 1) {
                isContinue = true;
              }
            } else {
              break;
            }
          }
        } else {
          // 最后一个字符不符合分隔符的长度，则肯定不是分段标志，不做判断
          isContinue = false;
        }
      } else {
        isContinue = false;
      }
      if (isContinue) {
        // The piece runs from divideIndex up to the separator start, and setting i to divideIndex
        // - 1 makes the loop increment land on the first byte after the separator. For example, a
        // 780-byte input with separators at 256 and 518 yields pieces [0,256), [262,518) and
        // [524,780).
        int block = i - divideIndex;
        byte[] blockbytes = new byte[block];
        System.arraycopy(bcipherText, divideIndex, blockbytes, 0, block);
        byte[] result = decryptWithPrivateKey(blockbytes);
        // A null from decryptWithPrivateKey means no private key was found under the alias, and
        // the whole call returns null rather than partial plaintext.
        if (result == null) {
          return null;
        }
        for (byte b : result) {
          resultList.add(b);
        }
        divideIndex = i + separatorLen;
        i = divideIndex - 1;
      }
    }

    // An empty input skips the loop and yields an empty array.
    byte[] resultLong = new byte[resultList.size()];
    index = 0;
    for (byte b : resultList) {
      resultLong[index++] = b;
    }
    return resultLong;
  }

  public static byte[] encryptWithPublicKey(byte[] bplainText, byte[] publicKeyBytes)
      throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
      IllegalBlockSizeException, NoSuchPaddingException {
    // publicKeyBytes must be in X.509 SubjectPublicKeyInfo form, as given by
    // PublicKey.getEncoded(); with a 2048-bit key, plaintext over 245 bytes fails in doFinal,
    // which is why encryptLong splits it first.
    X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyBytes);
    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
    PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);
    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    cipher.init(Cipher.ENCRYPT_MODE, publicKey);
    return cipher.doFinal(bplainText);
  }

  public static byte[] decryptWithPrivateKey(byte[] bcipherText)
      throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
      UnrecoverableEntryException, CertificateException, BadPaddingException,
      IllegalBlockSizeException, NoSuchPaddingException {
    // The AndroidKeyStore has no file or password, so it is opened by loading with null
    // parameters.
    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
    keyStore.load(null);
    PrivateKey privateKey = null;
    if (RsaKeyHelper.keyAlias == null) {
      setKeyAlias("FKCSRSAKEY");
    }
    // From API 27 the private key is fetched directly with getKey; on older levels it comes from
    // the entry, which must be a PrivateKeyEntry. A missing key returns null instead of throwing.
    if (Build.VERSION.SDK_INT >= 27) {
      privateKey = (PrivateKey) keyStore.getKey(RsaKeyHelper.keyAlias, null);
      if (privateKey == null) {
        return null;
      }
    } else {
      KeyStore.Entry entry = keyStore.getEntry(RsaKeyHelper.keyAlias, null);
      if (entry == null) {
        return null;
      }
      if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
        return null;
      }
      privateKey = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
    }
    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    cipher.init(Cipher.DECRYPT_MODE, privateKey);
    return cipher.doFinal(bcipherText);
  }

  public static boolean hasKeyPair() {
    try {
      KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
      keyStore.load(null);
      if (RsaKeyHelper.keyAlias == null) {
        setKeyAlias("FKCSRSAKEY");
      }
      // From API 27 presence is checked with containsAlias; older levels fetch the entry and count
      // any non-null entry as present.
      if (Build.VERSION.SDK_INT >= 27) {
        if (keyStore == null) {
          return false;
        }
        if (!keyStore.containsAlias(RsaKeyHelper.keyAlias)) {
          return false;
        }
      } else {
        KeyStore.Entry entry = keyStore.getEntry(RsaKeyHelper.keyAlias, null);
        if (entry != null) {
          return true;
        }
        return false;
      }
      return true;
    } catch (KeyStoreException e) {
      // Every listed keystore failure is logged and reported as no pair, which sends getPublicKey
      // down the generation path.
      LogHelper.logException(e, TAG + " Method isHaveKeyStore");
    } catch (CertificateException e) {
      LogHelper.logException(e, TAG + " Method isHaveKeyStore");
    } catch (NoSuchAlgorithmException e) {
      LogHelper.logException(e, TAG + " Method isHaveKeyStore");
    } catch (IOException e) {
      LogHelper.logException(e, TAG + " Method isHaveKeyStore");
    } catch (UnrecoverableEntryException e) {
      LogHelper.logException(e, TAG + " Method isHaveKeyStore");
    }
    return false;
  }

  public static PublicKey getLocalPublicKey() {
    try {
      KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
      keyStore.load(null);
      if (RsaKeyHelper.keyAlias == null) {
        setKeyAlias("FKCSRSAKEY");
      }
      PublicKey publicKey = null;
      // The public key is read from the certificate stored with the pair; any listed keystore
      // exception is logged and yields null.
      if (Build.VERSION.SDK_INT >= 27) {
        publicKey = keyStore.getCertificate(RsaKeyHelper.keyAlias).getPublicKey();
        if (publicKey == null) {
          return null;
        }
      } else {
        KeyStore.Entry entry = keyStore.getEntry(RsaKeyHelper.keyAlias, null);
        if (entry == null) {
          return null;
        }
        if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
          return null;
        }
        publicKey = ((KeyStore.PrivateKeyEntry) entry).getCertificate().getPublicKey();
      }
      return publicKey;
    } catch (KeyStoreException e) {
      LogHelper.logException(e, TAG + " Method getLocalPublicKey");
    } catch (CertificateException e) {
      LogHelper.logException(e, TAG + " Method getLocalPublicKey");
    } catch (NoSuchAlgorithmException e) {
      LogHelper.logException(e, TAG + " Method getLocalPublicKey");
    } catch (IOException e) {
      LogHelper.logException(e, TAG + " Method getLocalPublicKey");
    } catch (UnrecoverableEntryException e) {
      LogHelper.logException(e, TAG + " Method getLocalPublicKey");
    }
    return null;
  }

}
