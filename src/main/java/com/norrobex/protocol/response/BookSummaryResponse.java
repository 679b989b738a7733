/*
 * Extracts only the "href" string from a JSON reply, defaulting to an empty string when it is
 * absent. Malformed JSON is rethrown as a JSONException with a fixed message.
 */
package com.norrobex.protocol.response;

import com.norrobex.protocol.content.ProtocolResponse;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

public final class BookSummaryResponse
  implements ProtocolResponse
{
  private String href;

  @SneakyThrows
  public BookSummaryResponse(byte[] data)
  {
    try
    {
      this.href = JsonHelper.getString("href", new JSONObject(new String(data)));
      return;
    }
    catch (JSONException e)
    {
      throw new JSONException("!!!!!DCBookSummary解释JSON数据异常!!!!!");
    }
  }

  @Override
  public final int getProtocolId()
  {
    return 20006;
  }
}
