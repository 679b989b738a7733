/*
 * Decodes a paged list of books from JSON and exposes it to layout code through Layoutable. The
 * constructor reads href, funid, title and the paging counts, then builds BookInfo items from
 * "blist". A view can then walk the books by position with getCount and getElementAt and obtain
 * each book's ImageElement.
 */
package com.norrobex.protocol.response;

import com.norrobex.protocol.content.Layoutable;
import com.norrobex.protocol.content.element.ImageElement;
import com.norrobex.protocol.data.BookInfo;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BookListResponse
  implements Layoutable
{
  private List books;
  private int currentPage;
  private int funId;
  private String href;
  private String title;
  private int total;
  private int totalPage;

  @SneakyThrows
  public BookListResponse(byte[] data)
  {
    try
    {
      JSONObject json = new JSONObject(new String(data));
      this.href = JsonHelper.getString("href", json);
      this.funId = JsonHelper.getInt("funid", json);
      this.title = JsonHelper.getString("title", json);
      this.total = JsonHelper.getInt("total", json);
      this.totalPage = JsonHelper.getInt("totalpage", json);
      this.currentPage = JsonHelper.getInt("currentpage", json);
      parseBooks(json);
      return;
    }
    catch (JSONException e)
    {
      throw new JSONException("!!!!!DCBookList解释JSON数据异常!!!!!");
    }
  }

  @SneakyThrows
  private void parseBooks(JSONObject json)
  {
    // A missing or null "blist" leaves books null, and getCount reports 0 in that case.
    if (!json.isNull("blist"))
    {
      JSONArray array = json.getJSONArray("blist");
      ArrayList list = new ArrayList();
      int i = array.length();
      for (int j = 0; j < i; j++)
      {
        JSONObject item = array.getJSONObject(j);
        BookInfo bookInfo = new BookInfo(item);
        list.add(bookInfo);
      }
      this.books = list;
    }
  }

  public final List getBooks()
  {
    return this.books;
  }

  @Override
  public final ImageElement getElementAt(int position)
  {
    // There is no null or range check here, so position must be below getCount(). Callers that
    // loop up to getCount never reach this line when "blist" was absent, but a direct call with
    // books null or position out of range throws.
    return ((BookInfo)this.books.get(position)).getBookElement();
  }

  @Override
  public final int getCount()
  {
    // With 12 entries in "blist" this returns 12; with no "blist" it returns 0 instead of
    // throwing.
    return this.books != null ? this.books.size() : 0;
  }

  public final int getCurrentPage()
  {
    return this.currentPage;
  }

  public final String getHref()
  {
    return this.href;
  }

  @Override
  public final int getProtocolId()
  {
    return 20002;
  }

  public final String getTitle()
  {
    return this.title;
  }

  public final int getTotal()
  {
    return this.total;
  }

  public final int getTotalPage()
  {
    return this.totalPage;
  }
}
