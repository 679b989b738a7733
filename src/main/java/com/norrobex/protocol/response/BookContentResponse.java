/*
 * Carries one chapter's text and its book and chapter identifiers, decoded from a JSON reply. The
 * no-argument constructor yields an empty instance with htmlFlag 0 and index -1. Every field is
 * read through JsonHelper, so absent keys become 0 or empty strings instead of errors.
 */
package com.norrobex.protocol.response;

import com.norrobex.protocol.content.ProtocolResponse;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

public final class BookContentResponse
  implements ProtocolResponse
{
  private String author;
  private int bookId;
  private String bookName;
  private String content;
  private String href;
  private int htmlFlag = 0;
  /**
   * index is public, is set by neither constructor, and starts at -1.
   */
  public int index = -1;
  private int newest;
  private int pid;
  private String pname;

  public BookContentResponse()
  {
  }

  @SneakyThrows
  public BookContentResponse(byte[] data)
  {
    try
    {
      JSONObject json = new JSONObject(new String(data));
      this.href = JsonHelper.getString("href", json);
      this.bookId = JsonHelper.getInt("bookid", json);
      this.bookName = JsonHelper.getString("bookname", json);
      this.author = JsonHelper.getString("author", json);
      this.pid = JsonHelper.getInt("pid", json);
      this.pname = JsonHelper.getString("pname", json);
      this.newest = JsonHelper.getInt("newest", json);
      this.content = JsonHelper.getString("content", json);
      // ishtml drives isHtml: only the value 1 marks the content as HTML, so 0, 2 or a missing key
      // all give false.
      this.htmlFlag = JsonHelper.getInt("ishtml", json);
      return;
    }
    catch (JSONException e)
    {
      throw new JSONException("!!!!!DCBookContent解释JSON数据异常!!!!!");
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

  public final String getContent()
  {
    return this.content;
  }

  public final int getPid()
  {
    return this.pid;
  }

  public final String getPname()
  {
    return this.pname;
  }

  @Override
  public final int getProtocolId()
  {
    return 20007;
  }

  public final boolean isHtml()
  {
    return this.htmlFlag == 1;
  }
}
