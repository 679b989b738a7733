/*
 * Decodes a paged list of comments for one book from JSON into CommentData items, together with
 * href, book id and name, title and paging counts. The scalar fields are read first, then
 * parseComments fills the list. A JSONException at any point is replaced by one with a fixed
 * message.
 */
package com.norrobex.protocol.response;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.data.CommentData;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CommentListResponse
  implements ProtocolResponse
{
  private int bookId;
  private String bookName;
  private List comments;
  private int currentPage;
  private String href;
  private String title;
  private int total;
  private int totalPage;

  @SneakyThrows
  public CommentListResponse(byte[] data)
  {
    try
    {
      // The bytes are turned into text with the platform default charset, so the body must be in
      // that encoding for non-ASCII comment text to survive.
      JSONObject json = new JSONObject(new String(data));
      this.href = JsonHelper.getString("href", json);
      this.bookId = JsonHelper.getInt("bookid", json);
      this.bookName = JsonHelper.getString("bookname", json);
      this.title = JsonHelper.getString("title", json);
      this.total = JsonHelper.getInt("total", json);
      this.totalPage = JsonHelper.getInt("totalpage", json);
      this.currentPage = JsonHelper.getInt("currentpage", json);
      parseComments(json);
      return;
    }
    catch (JSONException e)
    {
      throw new JSONException("!!!!!DCCommentList解释JSON数据异常!!!!!");
    }
  }

  @SneakyThrows
  private void parseComments(JSONObject json)
  {
    // When "commentlist" is absent or JSON null, comments stays null, while a present but empty
    // array yields an empty list.
    if (!json.isNull("commentlist"))
    {
      JSONArray array = json.getJSONArray("commentlist");
      ArrayList list = new ArrayList();
      int i = array.length();
      for (int j = 0; j < i; j++)
      {
        JSONObject item = array.getJSONObject(j);
        CommentData comment = new CommentData(item);
        list.add(comment);
      }
      this.comments = list;
    }
  }

  public final int getCurrentPage()
  {
    return this.currentPage;
  }

  public final List getComments()
  {
    return this.comments;
  }

  @Override
  public final int getProtocolId()
  {
    return 20003;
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
