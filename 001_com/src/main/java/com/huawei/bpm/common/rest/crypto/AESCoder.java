/*
 * Encrypts and decrypts strings with AES, using a key and a timeout that the static initializer
 * reads once from Configuration. It also checks that a millisecond timestamp lies within that
 * timeout of the current clock. encrypt returns Base64 ciphertext, and decrypt reverses it,
 * accepting MIME Base64 input.
 */
package com.huawei.bpm.common.rest.crypto;

import com.huawei.bpm.common.client.util.StringUtil;
import com.huawei.bpm.common.rest.util.Configuration;

import java.security.Key;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESCoder
{
  private static String AESKey = null;

  private static long maxTimeout = 0L;

  public static String encrypt(String mText)
    throws Exception
  {
    // The key bytes come straight from the configured string, so its byte length must be a valid
    // AES key size or cipher.init throws.
    Key k = new SecretKeySpec(AESKey.getBytes(), "AES");
    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
    cipher.init(Cipher.ENCRYPT_MODE, k);
    byte[] b = cipher.doFinal(mText.getBytes());

    Base64.Encoder base64En = Base64.getEncoder();
    return base64En.encodeToString(b);
  }

  public static String decrypt(String mText)
    throws Exception
  {
    Key k = new SecretKeySpec(AESKey.getBytes(), "AES");
    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
    cipher.init(Cipher.DECRYPT_MODE, k);
    Base64.Decoder base64De = Base64.getMimeDecoder();
    byte[] b = cipher.doFinal(base64De.decode(mText));
    return new String(b);
  }

  public static boolean validateTime(String tokenTime)
  {

	long lTokenTime = Long.parseLong(tokenTime);
    long longTime = System.currentTimeMillis();

    // Example: with maxTimeout 900, a token time within 900000 ms of now, earlier or later,
    // passes. A non-numeric time makes parseLong throw NumberFormatException.
    return Math.abs(longTime - lTokenTime) < maxTimeout * 1000L;
  }

  static
  {
    Configuration config = Configuration.getInstance();
    AESKey = config.getValue("bpm.crypto.AES.key");
    String temp = config.getValue("bpm.crypto.MaxTimeout");
    // timeout in seconds, defaults to 900
    if (StringUtil.isNullOrEmpty(temp))
      temp = "900";
    maxTimeout = Long.parseLong(temp);
  }
}
