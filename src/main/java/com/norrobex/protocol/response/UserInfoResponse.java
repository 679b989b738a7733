/*
 * Reads an href and an AccountInfo from one JSON reply, and AccountInfo is built from the
 * top-level object itself, not from a nested key. A parse failure surfaces as a declared
 * JSONException with a fixed message rather than a sneaky throw.
 */
package com.norrobex.protocol.response;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.data.AccountInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserInfoResponse
  implements ProtocolResponse
{
  private String href;
  private AccountInfo userInfo;

  public UserInfoResponse(byte[] data)
    throws JSONException
  {
    try
    {
      System.currentTimeMillis();
      JSONObject json = new JSONObject(new String(data));
      this.href = JsonHelper.getString("href", json);
      this.userInfo = new AccountInfo(json);
      return;
    }
    catch (JSONException e)
    {
      throw new JSONException("!!!!!DCUserInfo解释JSON数据异常!!!!!");
    }
    finally
    {
      System.currentTimeMillis();
    }
  }

  public final AccountInfo getUserInfo()
  {
    return this.userInfo;
  }

  @Override
  public final int getProtocolId()
  {
    return 20010;
  }
}
