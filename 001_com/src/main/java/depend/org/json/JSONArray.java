/*
 * Wraps an org.json array so that callers see only depend types: reads pass through
 * JSONObject.wrap, and org.json errors become the checked depend JSONException.
 */
package depend.org.json;

/**
 * JSON array on top of the served org.json; elements read back come as depend types.
 */
public class JSONArray
  implements JSONString
{
  private final org.json.JSONArray json;

  public JSONArray()
  {
    this(new org.json.JSONArray());
  }

  /**
   * Package-private, for JSONObject.wrap; the view keeps the given array itself, so changes
   * through it reach that array.
   */
  JSONArray(org.json.JSONArray json)
  {
    this.json = json;
  }

  public int length()
  {
    return this.json.length();
  }

  public Object get(int index) throws JSONException
  {
    try {
      // Nested objects and arrays come back wrapped, while numbers, strings and JSON null pass
      // through unchanged.
      return JSONObject.wrap(this.json.get(index));
    } catch (org.json.JSONException e) {
      throw new JSONException(e.getMessage());
    }
  }

  public JSONObject getJSONObject(int index) throws JSONException
  {
    Object value = get(index);
    if (value instanceof JSONObject) {
      return (JSONObject)value;
    }
    throw new JSONException("JSONArray[" + index + "] is not a JSONObject.");
  }

  public JSONArray put(Object value)
  {
    this.json.put(value);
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
