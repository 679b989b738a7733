/*
 * Computes a SHA-1 digest of a string and returns it as lowercase hex, or null for null or empty
 * input or any error.
 */
package com.app.util;

import java.security.MessageDigest;

/**
 * 类描述： SHA1摘要函数
 */
public final class Sha1Util {
  /**
   * SHA1摘要
   * 
   * @param data
   *          要计算摘要的内容
   * @return 十六进制摘要字符串
   */
  public static String sha1Hex(String data) {
    if (data == null || data.length() == 0) {
      return null;
    }

    char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        'a', 'b', 'c', 'd', 'e', 'f' };
    String result = null;
    try {
      MessageDigest sha1 = MessageDigest.getInstance("SHA1");
      // getBytes uses the platform default charset, so non-ASCII text can give different digests
      // on different platforms.
      sha1.update(data.getBytes());
      byte[] bytes = sha1.digest();
      int j = bytes.length;
      char string[] = new char[j * 2];
      int k = 0;
      for (int i = 0; i < j; i++) {
        byte byte0 = bytes[i];
        // Example: byte 0xA3 is -93; shifting right by 4 and masking with 0xf gives 10, so 'a',
        // then the low nibble gives '3'. A 20-byte digest yields 40 characters.
        string[k++] = hexDigits[byte0 >>> 4 & 0xf];
        string[k++] = hexDigits[byte0 & 0xf];
      }
      result = new String(string);
      return result;
    } catch (Exception e) {
      return null;
    }
  }
}
