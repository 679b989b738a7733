/*
 * Parses a JSON reply body into a list of UserItem accounts plus type and funid codes. The
 * constructor decodes the bytes, reads the scalar fields through JsonHelper, then hands the object
 * to parseAccounts. Any JSONException is rethrown with a fixed message, and the original cause is
 * not attached.
 */
package com.norrobex.protocol.response;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.data.UserItem;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccountListResponse
  implements ProtocolResponse
{
  private List accounts;
  private int funId;
  private int type;

  @SneakyThrows
  public AccountListResponse(byte[] data)
  {
    try
    {
      JSONObject json = new JSONObject(new String(data));
      this.type = JsonHelper.getInt("type", json);
      this.funId = JsonHelper.getInt("funid", json);
      parseAccounts(json);
      return;
    }
    catch (JSONException e)
    {
      throw new JSONException("!!!!!DCBookList解释JSON数据异常!!!!!");
    }
  }

  @SneakyThrows
  private void parseAccounts(JSONObject json)
  {
    // When "accountlist" is absent or JSON null, accounts stays null rather than empty, so callers
    // of getAccounts must check for null.
    if (!json.isNull("accountlist"))
    {
      JSONArray array = json.getJSONArray("accountlist");
      this.accounts = new ArrayList();
      int i = array.length();
      for (int j = 0; j < i; j++)
      {
        JSONObject item = array.getJSONObject(j);
        UserItem account = new UserItem(item);
        this.accounts.add(account);
      }
    }
  }

  public final List getAccounts()
  {
    return this.accounts;
  }

  @Override
  public final int getProtocolId()
  {
    return 20020;
  }
}
