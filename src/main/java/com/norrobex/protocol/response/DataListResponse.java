/*
 * Turns a JSON reply into a list of ProtocolItem entries plus type and funid codes. The
 * constructor reads the scalars, then parseDataList converts each "datalist" object. Failures come
 * back as a JSONException with a fixed message.
 */
package com.norrobex.protocol.response;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.data.ProtocolItem;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DataListResponse
  implements ProtocolResponse
{
  /**
   * Stays null unless "datalist" is present and not JSON null; an empty array gives an empty list.
   */
  private List dataList = null;
  private int funId;
  private int type;

  @SneakyThrows
  public DataListResponse(byte[] data)
  {
    try
    {
      JSONObject json = new JSONObject(new String(data));
      this.type = JsonHelper.getInt("type", json);
      this.funId = JsonHelper.getInt("funid", json);
      parseDataList(json);
      return;
    }
    catch (JSONException e)
    {
      throw new JSONException("!!!!!DCTypeList解释JSON数据异常!!!!!");
    }
  }

  @SneakyThrows
  private void parseDataList(JSONObject json)
  {
    if (!json.isNull("datalist"))
    {
      JSONArray array = json.getJSONArray("datalist");
      List list = new ArrayList();
      int i = array.length();
      for (int j = 0; j < i; j++)
      {
        JSONObject item = array.getJSONObject(j);
        // Each array element must be a JSON object, because getJSONObject throws otherwise and the
        // constructor rethrows that failure.
        ProtocolItem protocolItem = new ProtocolItem(item);
        list.add(protocolItem);
      }
      this.dataList = list;
    }
  }

  public final List getDataList()
  {
    return this.dataList;
  }

  @Override
  public final int getProtocolId()
  {
    return 20024;
  }
}
