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
   * Parameters are copied first. A single variable's map is then laid over them, so its type,
   * scope, name and value replace any parameters with the same names. Several variables go out
   * together as a "variables" list of those maps.
   */
  public String getJSON()
  {
    Map varMap = new HashMap();
    varMap.putAll(this.paramters);
    List varList = new ArrayList();
    for (int i = 0; i < this.variables.size(); i++) {
      VariableDTO variable = (VariableDTO)this.variables.get(i);
      if (this.variables.size() == 1)
        varMap.putAll(VariableDTO.getMapFromDTO(variable));
      else
        varList.add(VariableDTO.getMapFromDTO(variable));
    }
    if (!varList.isEmpty())
      varMap.put("variables", varList);
    return MapUtil.converMapToString(varMap);
  }
}
