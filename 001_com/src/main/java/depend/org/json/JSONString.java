package depend.org.json;

public abstract interface JSONString
{
  public abstract String toJSONString();
}
