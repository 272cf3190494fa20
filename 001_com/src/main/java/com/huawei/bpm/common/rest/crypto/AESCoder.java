package com.huawei.bpm.common.rest.crypto;

import com.huawei.bpm.common.client.util.StringUtil;
import com.huawei.bpm.common.rest.util.Configuration;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

public class AESCoder
{
  private static String AESKey = null;

  private static long maxTimeout = 0L;

  public static String encrypt(String mText)
    throws Exception
  {
    Key k = new SecretKeySpec(AESKey.getBytes(), "AES");
    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
    cipher.init(1, k);
    byte[] b = cipher.doFinal(mText.getBytes());

    BASE64Encoder base64En = new BASE64Encoder();
    return base64En.encode(b);
  }

  public static String decrypt(String mText)
    throws Exception
  {
    Key k = new SecretKeySpec(AESKey.getBytes(), "AES");
    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
    cipher.init(2, k);
    BASE64Decoder base64De = new BASE64Decoder();
    byte[] b = cipher.doFinal(base64De.decodeBuffer(mText));
    return new String(b);
  }

  public static boolean validateTime(String tokenTime)
  {

	long lTokenTime = Long.parseLong(tokenTime);
    long longTime = System.currentTimeMillis();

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
