package depend.org.json;

/**
 * Checked error of the depend JSON classes, raised where the parsing or reading below fails.
 */
public class JSONException extends Exception
{
  private static final long serialVersionUID = 1L;

  public JSONException(String message)
  {
    super(message);
  }
}
