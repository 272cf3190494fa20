/*
 * Converts a map of named process variables into typed VariableDTO records, and turns each record
 * back into a flat map. Each non-null map entry becomes one record. Its type tag comes from
 * EngineSupportType, and getVariableDTOValue normalises its value to match that tag. Records are
 * global unless getLocalDTOListFromMap builds them. getMapFromDTO produces the type, scope, name
 * and value keys from which RequestData builds its JSON.
 */
package com.huawei.bpm.common.client.model;

import com.huawei.bpm.common.client.EngineSupportType;
import com.huawei.bpm.common.client.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VariableDTO
  implements Serializable
{
  private static final long serialVersionUID = 5725056733222539975L;
  private String type;
  /**
   * Starts as global. getLocalDTOListFromMap switches each record it builds to local.
   */
  private String scope = "global";

  private String name;

  private Object value;

  /**
   * Keys must be Strings, or the cast throws ClassCastException. Entries with null values are
   * skipped, and the list follows the map's key iteration order. A null map gives an empty list.
   */
  public static List getDTOListFromMap(Map varMap)
  {
    List list = new ArrayList();
    if (varMap != null) {
      Iterator iterator = varMap.keySet().iterator();
      while (iterator.hasNext()) {
        VariableDTO dto = new VariableDTO();
        String key = (String)iterator.next();
        if (varMap.get(key) == null) {
          continue;
        }
        dto.setName(key);
        dto.setType(EngineSupportType.getTypeFromObject(varMap.get(key)));
        dto.setValue(getVariableDTOValue(dto, varMap.get(key)));
        list.add(dto);
      }
    }
    return list;
  }

  /**
   * Chooses a conversion by the type tag already set on dto, so setType must run first; a null tag
   * throws NullPointerException. Numbers are reparsed from toString, so type long with Integer 12
   * gives Long 12. The date tag needs a Date and yields DateUtil's string, list passes the value
   * through, and any other tag gives null.
   */
  public static Object getVariableDTOValue(VariableDTO dto, Object value) {
    if (dto.getType().equals("boolean"))
      return Boolean.valueOf(value.toString());

    if (dto.getType().equals("short"))
      return Short.valueOf(value.toString());

    if (dto.getType().equals("integer"))
      return Integer.valueOf(value.toString());

    if (dto.getType().equals("long"))
      return Long.valueOf(value.toString());

    if (dto.getType().equals("double"))
      return Double.valueOf(value.toString());

    if (dto.getType().equals("date"))
      return DateUtil.getISO8601DateStr((Date)value);

    if (dto.getType().equals("string"))
      return value.toString();

    if (dto.getType().equals("list"))
      return value;

    return null;
  }

  public static List getLocalDTOListFromMap(Map varMap)
  {
    List list = new ArrayList();
    if (varMap != null) {
      Iterator iterator = varMap.keySet().iterator();
      while (iterator.hasNext()) {
        VariableDTO dto = new VariableDTO();
        String key = (String)iterator.next();
        if (varMap.get(key) == null) {
          continue;
        }
        dto.setName(key);
        dto.setType(EngineSupportType.getTypeFromObject(varMap.get(key)));
        dto.setValue(getVariableDTOValue(dto, varMap.get(key)));
        dto.setScope("local");
        list.add(dto);
      }
    }

    return list;
  }

  /**
   * The value is stored by reference in the new map, so a mutable value such as a list stays
   * shared with the DTO.
   */
  public static Map getMapFromDTO(VariableDTO dto)
  {
    Map map = new HashMap();
    map.put("type", dto.getType());
    map.put("scope", dto.getScope());
    map.put("name", dto.getName());
    map.put("value", dto.getValue());
    return map;
  }

  public String getType()
  {
    return this.type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getScope() {
    return this.scope;
  }

  public void setScope(String scope) {
    this.scope = scope;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Object getValue() {
    return this.value;
  }

  public void setValue(Object value) {
    this.value = value;
  }
}
