package com.huawei.bpm.common.client.model.request;

import com.huawei.bpm.common.client.model.VariableDTO;
import com.huawei.bpm.common.client.util.MapUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Outgoing request: a URL path plus parameters and variables, which getJSON merges into a single
 * JSON string.
 */
public class RequestData
  implements Serializable
{
  private static final long serialVersionUID = 3812223389530526097L;
  private Map paramters = new HashMap();

  public void setParamters(Map paramters) {
    this.paramters = paramters;
  }

  private List variables = new ArrayList();

  private String URL;

  public String getURL()
  {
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

  public Object getParamters(String key)
  {
    return this.paramters.get(key);
  }

  public List getAllVariables()
  {
    return this.variables;
  }

  public void addVariables(VariableDTO variable)
  {
    this.variables.add(variable);
  }

  /**
   * Parameters are copied first, then each variable's map is laid over them. Every variable writes
   * the same four keys, so only the last variable's type, scope, name and value remain. Those keys
   * also replace any parameters with the same names.
   */
  public String getJSON()
  {
    String result = null;
    Map varMap = new HashMap();
    varMap.putAll(this.paramters);
    for (int i = 0; i < this.variables.size(); i++) {
      VariableDTO variable = (VariableDTO)this.variables.get(i);
      varMap.putAll(VariableDTO.getMapFromDTO(variable));
    }
    result = MapUtil.converMapToString(varMap);
    return result;
  }
}
