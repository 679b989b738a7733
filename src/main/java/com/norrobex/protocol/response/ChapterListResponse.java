/*
 * Decodes a paged chapter directory for one book from JSON: book id and name, title, paging
 * counts, an update time, and ChapterInfo items from "dirlist". The no-argument constructor leaves
 * every field at its default, with chapters null.
 */
package com.norrobex.protocol.response;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.data.ChapterInfo;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChapterListResponse
  implements ProtocolResponse
{
  private int bookId;
  private String bookName;
  private List chapters;
  private int currentPage;
  private String href;
  private String title;
  private int total;
  private int totalPage;
  private String updateTime;

  public ChapterListResponse()
  {
  }

  @SneakyThrows
  public ChapterListResponse(byte[] data)
  {
    try
    {
      JSONObject json = new JSONObject(new String(data));
      this.href = JsonHelper.getString("href", json);
      this.bookId = JsonHelper.getInt("bookid", json);
      this.bookName = JsonHelper.getString("bookname", json);
      this.title = JsonHelper.getString("title", json);
      this.total = JsonHelper.getInt("total", json);
      this.totalPage = JsonHelper.getInt("totalpage", json);
      this.currentPage = JsonHelper.getInt("currentpage", json);
      // updatetime is kept as the raw string, and an absent key gives an empty string.
      this.updateTime = JsonHelper.getString("updatetime", json);
      parseChapters(json);
      return;
    }
    catch (Exception e)
    {
      throw new JSONException("!!!!!DCDirList解释JSON数据异常!!!!!");
    }
  }

  @SneakyThrows
  private void parseChapters(JSONObject json)
  {
    // A missing or null "dirlist" leaves chapters null while total and the page counts may still
    // be set. getTotal can therefore be nonzero while getChapters returns null.
    if (!json.isNull("dirlist"))
    {
      JSONArray array = json.getJSONArray("dirlist");
      ArrayList list = new ArrayList();
      int i = array.length();
      for (int j = 0; j < i; j++)
      {
        JSONObject item = array.getJSONObject(j);
        ChapterInfo chapter = new ChapterInfo(item);
        list.add(chapter);
      }
      this.chapters = list;
    }
  }

  public final int getCurrentPage()
  {
    return this.currentPage;
  }

  public final List getChapters()
  {
    return this.chapters;
  }

  @Override
  public final int getProtocolId()
  {
    return 20004;
  }

  public final int getTotal()
  {
    return this.total;
  }

  public final int getTotalPage()
  {
    return this.totalPage;
  }

  public final String getUpdateTime()
  {
    return this.updateTime;
  }
}
