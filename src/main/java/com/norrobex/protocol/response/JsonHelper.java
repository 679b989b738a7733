/*
 * Static readers pull typed values from an org.json JSONObject and substitute a default when a key
 * is absent or JSON null. The response classes read their scalars through these methods. As a
 * result, missing fields never raise errors, while present fields of the wrong type still throw.
 */
package com.norrobex.protocol.response;

import com.norrobex.protocol.content.element.ImageElement;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper
{
  @SneakyThrows
  public static JSONArray optJsonArray(String key, JSONObject json)
  {
    // Returns null rather than throwing when the key is absent, unlike getJSONArray.
    return !json.isNull(key) ? json.getJSONArray(key) : null;
  }

  @SneakyThrows
  public static int optInt(String key, JSONObject json, int defaultValue)
  {
    return !json.isNull(key) ? json.getInt(key) : defaultValue;
  }

  public static ImageElement parseDataObject(JSONObject json)
    throws JSONException
  {
    return new ImageElement(json);
  }

  @SneakyThrows
  public static boolean getBoolean(String key, JSONObject json)
  {
    return !json.isNull(key) ? json.getBoolean(key) : false;
  }

  @SneakyThrows
  public static double getDouble(String key, JSONObject json)
  {
    return !json.isNull(key) ? json.getDouble(key) : 0.0D;
  }

  public static float getFloat(String key, JSONObject json)
    throws JSONException
  {
    // The value is read as a double and then narrowed to float, so large or very precise numbers
    // lose digits.
    return !json.isNull(key) ? (float)json.getDouble(key) : 0.0F;
  }

  @SneakyThrows
  public static int getInt(String key, JSONObject json)
  {
    return !json.isNull(key) ? json.getInt(key) : 0;
  }

  public static long getLong(String key, JSONObject json)
    throws JSONException
  {
    return !json.isNull(key) ? json.getLong(key) : 0L;
  }

  @SneakyThrows
  public static String getString(String key, JSONObject json)
  {
    return !json.isNull(key) ? json.getString(key) : "";
  }
}
