/*
 * Holds the outcome of a server action decoded from a JSON body: a flag, a message, an id, and the
 * type and funid codes. Fields are filled once in the constructor and only read afterwards.
 */
package com.norrobex.protocol.response;

import com.norrobex.protocol.content.ProtocolResponse;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActionResult
  implements ProtocolResponse
{
  /**
   * The FLAG_ values run from -2 to 2, and a reply without "flag" reads as 0, which matches
   * FLAG_NONE.
   */
  public static int FLAG_ERROR = -2;
  public static int FLAG_FAILED = -1;
  public static int FLAG_NONE = 0;
  public static int FLAG_SUCCESS = 1;
  public static int FLAG_WARNING = 2;
  private int flag;
  private int funId;
  private String id;
  private String msg;
  private int type;

  @SneakyThrows
  public ActionResult(byte[] data)
  {
    try
    {
      JSONObject json = new JSONObject(new String(data));
      this.type = JsonHelper.getInt("type", json);
      this.funId = JsonHelper.getInt("funid", json);
      this.flag = JsonHelper.getInt("flag", json);
      // A missing msg or id becomes an empty string, never null.
      this.msg = JsonHelper.getString("msg", json);
      this.id = JsonHelper.getString("id", json);
      return;
    }
    catch (JSONException e)
    {
      throw new JSONException("!!!!!DCActionResult解释JSON数据异常!!!!!");
    }
  }

  public final int getFlag()
  {
    return this.flag;
  }

  public final int getFunId()
  {
    return this.funId;
  }

  public final String getId()
  {
    return this.id;
  }

  public final String getMsg()
  {
    return this.msg;
  }

  @Override
  public final int getProtocolId()
  {
    return 20025;
  }
}
