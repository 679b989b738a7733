/*
 * Decodes a paged JSON reply into BookShelfItemData entries, along with funid, total, total-page
 * and current-page counts. The constructor reads funid, builds the list, then reads the paging
 * numbers. A JSONException from any step, including one raised by an item constructor, is replaced
 * by one with a fixed message.
 */
package com.norrobex.protocol.response;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.data.BookShelfItemData;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BookBagListResponse
  implements ProtocolResponse
{
  private List bookBags;
  private int currentPage;
  private int funId;
  private int total;
  private int totalPage;

  @SneakyThrows
  public BookBagListResponse(byte[] data)
  {
    try
    {
      JSONObject json = new JSONObject(new String(data));
      this.funId = JsonHelper.getInt("funid", json);
      parseBookBags(json);
      this.total = JsonHelper.getInt("total", json);
      this.totalPage = JsonHelper.getInt("totalpage", json);
      this.currentPage = JsonHelper.getInt("currentpage", json);
      return;
    }
    catch (JSONException e)
    {
      throw new JSONException("!!!!!DCBookBagList解释JSON数据异常!!!!!");
    }
  }

  @SneakyThrows
  private void parseBookBags(JSONObject json)
  {
    // A missing or null "datalist" leaves bookBags null, not an empty list.
    if (!json.isNull("datalist"))
    {
      JSONArray array = json.getJSONArray("datalist");
      // Items go into a local list that is assigned only after every entry parses, so bookBags is
      // never left half filled.
      ArrayList list = new ArrayList();
      int i = array.length();
      for (int j = 0; j < i; j++)
      {
        JSONObject item = array.getJSONObject(j);
        BookShelfItemData bookShelfItem = new BookShelfItemData(item);
        list.add(bookShelfItem);
      }
      this.bookBags = list;
    }
  }

  public final List getBookBags()
  {
    return this.bookBags;
  }

  public final int getCurrentPage()
  {
    return this.currentPage;
  }

  @Override
  public final int getProtocolId()
  {
    return 20017;
  }

  public final int getTotalPage()
  {
    return this.totalPage;
  }
}
