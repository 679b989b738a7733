/*
 * Signs request parameters by joining the pairs as name=value with '&' in list order, without
 * sorting or encoding, and returning the SHA-1 hex of that string.
 */
package com.app.util;

import java.util.List;

import org.apache.http.NameValuePair;

/** 用于对参数进行签名的类 */
public final class ParamSigner {
  /**
   * 验证参数
   * 
   * @return 校验值
   */
  public static String sign(List paramsList) {

    StringBuilder bd = new StringBuilder();
    int i;
    // Stops one short so the last pair has no trailing '&': [(a,1),(b,2)] gives "a=1&b=2"; the
    // list needs at least one pair.
    for (i = 0; i < paramsList.size() - 1; i++) {
      bd.append(((NameValuePair) paramsList.get(i)).getName()).append('=')
          .append(((NameValuePair) paramsList.get(i)).getValue()).append('&');
    }
    bd.append(((NameValuePair) paramsList.get(i)).getName()).append('=')
        .append(((NameValuePair) paramsList.get(i)).getValue());
    return Sha1Util.sha1Hex(bd.toString());
  }
}
