package depend.org.json;

import java.util.Iterator;
import java.util.Map;

/**
 * JSON object on top of the served org.json: parsing and writing are handed on to it, and what
 * is read back out of it comes as depend types all the way down.
 */
public class JSONObject
  implements JSONString
{
  private final org.json.JSONObject json;

  public JSONObject()
  {
    this(new org.json.JSONObject());
  }

  public JSONObject(String text) throws JSONException
  {
    try {
      this.json = new org.json.JSONObject(text);
    } catch (org.json.JSONException e) {
      throw new JSONException(e.getMessage());
    }
  }

  /**
   * Takes the entries of a Map; entries with a null value are left out.
   */
  public JSONObject(Object map)
  {
    this(new org.json.JSONObject((Map)map));
  }

  JSONObject(org.json.JSONObject json)
  {
    this.json = json;
  }

  static Object wrap(Object value)
  {
    if (value instanceof org.json.JSONObject)
      return new JSONObject((org.json.JSONObject)value);
    if (value instanceof org.json.JSONArray)
      return new JSONArray((org.json.JSONArray)value);
    return value;
  }

  public Object get(String key) throws JSONException
  {
    try {
      return wrap(this.json.get(key));
    } catch (org.json.JSONException e) {
      throw new JSONException(e.getMessage());
    }
  }

  public JSONObject getJSONObject(String key) throws JSONException
  {
    Object value = get(key);
    if (value instanceof JSONObject) {
      return (JSONObject)value;
    }
    throw new JSONException("JSONObject[" + key + "] is not a JSONObject.");
  }

  public JSONArray getJSONArray(String key) throws JSONException
  {
    Object value = get(key);
    if (value instanceof JSONArray) {
      return (JSONArray)value;
    }
    throw new JSONException("JSONObject[" + key + "] is not a JSONArray.");
  }

  public String getString(String key) throws JSONException
  {
    try {
      return this.json.getString(key);
    } catch (org.json.JSONException e) {
      throw new JSONException(e.getMessage());
    }
  }

  public int getInt(String key) throws JSONException
  {
    try {
      return this.json.getInt(key);
    } catch (org.json.JSONException e) {
      throw new JSONException(e.getMessage());
    }
  }

  public long getLong(String key) throws JSONException
  {
    try {
      return this.json.getLong(key);
    } catch (org.json.JSONException e) {
      throw new JSONException(e.getMessage());
    }
  }

  public boolean getBoolean(String key) throws JSONException
  {
    try {
      return this.json.getBoolean(key);
    } catch (org.json.JSONException e) {
      throw new JSONException(e.getMessage());
    }
  }

  /**
   * Null for a missing key or a JSON null, else the value's text.
   */
  public String getStringIgnoreNull(String key)
  {
    Object value = this.json.opt(key);
    if ((value == null) || org.json.JSONObject.NULL.equals(value)) {
      return null;
    }
    return value.toString();
  }

  public boolean has(String key)
  {
    return this.json.has(key);
  }

  /**
   * A fresh iterator over the current keys on each call.
   */
  public Iterator keys()
  {
    return this.json.keys();
  }

  public Object remove(String key)
  {
    return wrap(this.json.remove(key));
  }

  /**
   * A null value removes the key.
   */
  public JSONObject put(String key, Object value) throws JSONException
  {
    try {
      this.json.put(key, value);
    } catch (RuntimeException e) {
      throw new JSONException(e.getMessage());
    }
    return this;
  }

  public String toJSONString()
  {
    return this.json.toString();
  }

  public String toString()
  {
    return this.json.toString();
  }
}
