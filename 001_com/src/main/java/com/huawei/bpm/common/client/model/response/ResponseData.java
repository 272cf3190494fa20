/*
 * Holds the result of a dispatched request: a status, the URL, a parameter map and a list of
 * QueryVariable entries. The map and list start empty and are filled through the add methods. The
 * getters return the live collections, so changes made through them appear in later reads.
 */
package com.huawei.bpm.common.client.model.response;

import com.huawei.bpm.common.client.model.request.QueryVariable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResponseData
  implements Serializable
{
  private static final long serialVersionUID = 7472561941813191214L;
  private Map paramters = new HashMap();

  private List variables = new ArrayList();

  private String URL;
  private String status;

  public String getStatus()
  {
    return this.status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getURL() {
    return this.URL;
  }

  public void setURL(String uRL) {
    this.URL = uRL;
  }

  public Map getAllParamters()
  {
    return this.paramters;
  }

  public void addParamter(String key, Object value)
  {
    this.paramters.put(key, value);
  }

  /**
   * Returns null when the key is absent or is mapped to null.
   */
  public Object getParamters(String key)
  {
    return this.paramters.get(key);
  }

  public List getAllVariables()
  {
    return this.variables;
  }

  public void addVariables(QueryVariable variable)
  {
    this.variables.add(variable);
  }

  public String getJSON() {
    return null;
  }
}
