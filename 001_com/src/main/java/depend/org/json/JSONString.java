package depend.org.json;

public abstract interface JSONString extends org.json.JSONString
{
  public abstract String toJSONString();
}
