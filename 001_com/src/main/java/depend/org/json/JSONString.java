/*
 * Re-declares org.json.JSONString under this package, keeping its toJSONString contract.
 */
package depend.org.json;

public interface JSONString extends org.json.JSONString
{
  public String toJSONString();
}
