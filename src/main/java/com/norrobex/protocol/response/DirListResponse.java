/*
 * Decodes a book's id, name, an isdown flag and a sequence of index ranges from JSON. The class
 * extends JsonHelper only to call its static readers unqualified. Each "indexes" entry becomes a
 * PageSize whose width holds start and whose height holds end, and toString writes those pairs
 * back out.
 */
package com.norrobex.protocol.response;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.message.PageSize;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DirListResponse extends JsonHelper
  implements ProtocolResponse
{
  private int bookId = 0;
  private String bookName = "";
  private List indexes = new ArrayList();
  private boolean isDown = false;

  @SneakyThrows
  public DirListResponse(byte[] data)
  {
    try
    {
      JSONObject json = new JSONObject(new String(data));
      this.bookId = getInt("bookid", json);
      this.bookName = getString("bookname", json);
      this.isDown = getBoolean("isdown", json);
      // "indexes" is required: getJSONArray throws when it is missing, and the catch below turns
      // that into a JSONException, so an instance is never built without it.
      JSONArray array = json.getJSONArray("indexes");
      for (int i = 0; i < array.length(); i++)
      {
        JSONObject item = array.getJSONObject(i);
        PageSize pageSize = new PageSize();
        pageSize.width = getInt("start", item);
        pageSize.height = getInt("end", item);
        this.indexes.add(pageSize);
      }
    }
    catch (Exception e)
    {
      throw new JSONException("!!!!!DCDirList解释JSON数据异常!!!!!");
    }
  }

  public final int getBookId()
  {
    return this.bookId;
  }

  public final String getBookName()
  {
    return this.bookName;
  }

  public final List getIndexes()
  {
    return this.indexes;
  }

  @Override
  public final int getProtocolId()
  {
    return 20033;
  }

  public final boolean isDown()
  {
    return this.isDown;
  }

  @Override
  public final String toString()
  {
    StringBuilder builder = new StringBuilder();
    Iterator iterator = this.indexes.iterator();
    while (iterator.hasNext())
    {
      PageSize pageSize = (PageSize)iterator.next();
      // Each range prints as start-end followed by a semicolon, so ranges 0–9 and 10–19 give
      // "0-9;10-19;".
      builder.append(pageSize.width).append('-').append(pageSize.height).append(';');
    }
    return builder.toString();
  }
}
