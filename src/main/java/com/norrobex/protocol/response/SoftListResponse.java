/*
 * Decodes a paged list of software entries from JSON into AppInfo items, with title, intro, total,
 * paging counts and an update time. The class implements Layoutable, so layout code sizes itself
 * with getCount and fetches each entry's ImageElement through getElementAt.
 */
package com.norrobex.protocol.response;

import com.norrobex.protocol.content.Layoutable;
import com.norrobex.protocol.content.element.ImageElement;
import com.norrobex.protocol.data.AppInfo;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SoftListResponse
  implements Layoutable
{
  private int currentPage;
  private String intro;
  private List softs;
  private String title;
  private int total;
  private int totalPage;
  private String updateTime;

  @SneakyThrows
  public SoftListResponse(byte[] data)
  {
    try
    {
      JSONObject json = new JSONObject(new String(data));
      this.title = JsonHelper.getString("title", json);
      this.total = JsonHelper.getInt("total", json);
      this.intro = JsonHelper.getString("intro", json);
      this.totalPage = JsonHelper.getInt("totalpage", json);
      this.currentPage = JsonHelper.getInt("currentpage", json);
      this.updateTime = JsonHelper.getString("updatetime", json);
      parseSofts(json);
      return;
    }
    catch (JSONException e)
    {
      throw new JSONException("!!!!!DCBookList解释JSON数据异常!!!!!");
    }
  }

  @SneakyThrows
  private void parseSofts(JSONObject json)
  {
    // A missing or null "softlist" leaves softs null; getCount then returns 0 and getSofts returns
    // null.
    if (!json.isNull("softlist"))
    {
      JSONArray array = json.getJSONArray("softlist");
      // The list is assigned before the loop, but if an AppInfo constructor throws, the exception
      // leaves the constructor and the instance is discarded anyway.
      this.softs = new ArrayList();
      int i = array.length();
      for (int j = 0; j < i; j++)
      {
        JSONObject item = array.getJSONObject(j);
        AppInfo softData = new AppInfo(item);
        this.softs.add(softData);
      }
    }
  }

  @Override
  public final int getCount()
  {
    return this.softs != null ? this.softs.size() : 0;
  }

  public final int getCurrentPage()
  {
    return this.currentPage;
  }

  public final String getIntro()
  {
    return this.intro;
  }

  @Override
  public final int getProtocolId()
  {
    return 20015;
  }

  public final List getSofts()
  {
    return this.softs;
  }

  @Override
  public final ImageElement getElementAt(int position)
  {
    // position must be less than getCount(), and there is no null or range guard, so calling this
    // while softs is null throws.
    return ((AppInfo)this.softs.get(position)).getSoftElement();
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
