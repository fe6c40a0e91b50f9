/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding and wraps the result in Base64. All
 * three methods share one key and one IV held in static fields. None of them throws: on any
 * exception each prints the stack trace and returns its input unchanged. So decrypting text that
 * was never encrypted gives that same text back.
 */
package app.support;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class CryptoUtils {

  public static String secretKey = "YOUR_32_BYTE_AES_KEY_PLACEHOLDER";

  public static byte[] iv = "0123456789abcdef".getBytes();

  public static String decrypt(String cipherText) {
    byte[] raw;
    String clearText = null;
    try {
      raw = Base64.decode(cipherText, Base64.DEFAULT);
      IvParameterSpec ivspec = new IvParameterSpec(iv);
      // The key is the UTF-8 bytes of secretKey. AES accepts 16, 24 or 32 bytes, and any other
      // length makes init throw, which leads to the fallback.
      SecretKeySpec skeySpec = new SecretKeySpec(secretKey.getBytes("UTF-8"), "AES");

      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivspec);
      byte[] result = cipher.doFinal(raw);
      clearText = new String(result, "UTF-8");
    } catch (Exception e) {
      e.printStackTrace();
      clearText = cipherText;
    }
    return clearText;
  }

  public static String encrypt(String text) {
    byte[] encrypted = null;
    String base64 = "";
    try {
      IvParameterSpec ivspec = new IvParameterSpec(iv);
      SecretKeySpec skeySpec = new SecretKeySpec(secretKey.getBytes("UTF-8"), "AES");

      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivspec);

      encrypted = cipher.doFinal(text.getBytes("UTF-8"));
      // DEFAULT splits the Base64 into 76-character lines and adds a final newline; decrypt's
      // DEFAULT decode accepts this form as well as the single-line one.
      base64 = Base64.encodeToString(encrypted, Base64.DEFAULT);
    } catch (Exception e) {
      e.printStackTrace();
      base64 = text;
    }
    return base64;
  }

  public static String encryptUrlSafe(String text) {
    byte[] encrypted = null;
    String base64 = "";
    try {
      IvParameterSpec ivspec = new IvParameterSpec(iv);
      SecretKeySpec skeySpec = new SecretKeySpec(secretKey.getBytes("UTF-8"), "AES");

      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivspec);

      encrypted = cipher.doFinal(text.getBytes("UTF-8"));
      // NO_WRAP is the only difference from encrypt: the output is one line with no newline, and
      // the Base64 alphabet is unchanged.
      base64 = Base64.encodeToString(encrypted, Base64.NO_WRAP);
    } catch (Exception e) {
      e.printStackTrace();
      base64 = text;
    }
    return base64;
  }
}
