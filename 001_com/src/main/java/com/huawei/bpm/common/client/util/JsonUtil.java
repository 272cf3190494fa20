/*
 * Turns JSON arrays of variable objects into lists of VariableDTO, and JSON arrays of plain values
 * into lists of strings. getVariableDTO reads the array under a key and passes it to
 * getVariablesDTOFromJsonArray, which calls VariablesDTOFrom for each element. A JSONException at
 * any level is printed and skipped, so callers get a possibly partial list rather than an error.
 */
package com.huawei.bpm.common.client.util;

import com.huawei.bpm.common.client.model.VariableDTO;

import depend.org.json.JSONArray;
import depend.org.json.JSONException;
import depend.org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {
    /**
     * 从json对象中抽取变量信息
     *
     * @param json json对象
     * @param tarKey JSON中的关键字
     * @return 变量信息
     */
    public static List getVariableDTO(JSONObject json,String tarKey) {
        List list = new ArrayList();
        // The array is read only when getStringIgnoreNull gives a non-null value for the key;
        // otherwise the empty list is returned.
        if(json.getStringIgnoreNull(tarKey) != null){
            try {
                JSONArray arr= (JSONArray) json.get(tarKey);
                List variablesDTOFromJsonArray = getVariablesDTOFromJsonArray(arr);
                for(int i=0 ;i<variablesDTOFromJsonArray.size();i++){
                    VariableDTO data = (VariableDTO)variablesDTOFromJsonArray.get(i);
                    list.add(data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        return list;

    }
    public static List getVariablesDTOFromJsonArray(JSONArray arr) {
        List varList = new ArrayList();
        for(int i = 0; i < arr.length(); i++){
            try {
                //遍历JSONObject
                JSONObject obj = (JSONObject)arr.get(i);
                // VariablesDTOFrom always returns a list of exactly one DTO, so this check always
                // passes. The second call builds new DTOs, and those are the ones added.
                if(VariablesDTOFrom(obj).size()>0){
                    varList.addAll(VariablesDTOFrom(obj));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        return varList;
    }
    /**
     * Builds exactly one VariableDTO from the object's name, type, value and scope fields and
     * returns it in a single-element list.
     */
    public static List VariablesDTOFrom(JSONObject obj){
        List varList = new ArrayList();
        VariableDTO dto = new VariableDTO();
        //json对象转Vardto对象
        dto.setName(obj.getStringIgnoreNull("name"));
        // The type is set before the value is converted, and the same dto is passed to
        // getVariableDTOValue.
        dto.setType(obj.getStringIgnoreNull("type"));
        try {
            // The value is set only when the value field is present. For any type other than date,
            // the raw JSON value goes to VariableDTO.getVariableDTOValue. A date value that is
            // empty or fails to parse ends up as null.
            if(obj.getStringIgnoreNull("value")!= null ){
                  // 对于用户自定义的时间格式转化为流程引擎需要需要的特定格式
                 if(obj.getStringIgnoreNull("type")!= null && obj.getStringIgnoreNull("type").equals("date")){
                     dto.setValue(DateUtil.getISO8601Date(obj.getStringIgnoreNull("value")));
                  }
                 else{
                     dto.setValue(VariableDTO.getVariableDTOValue(dto,obj.get("value")));
                 }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When scope is absent, the DTO keeps whatever scope it was created with.
        if(obj.getStringIgnoreNull("scope") != null)
            dto.setScope(obj.getStringIgnoreNull("scope"));
        varList.add(dto);
        return varList;
    }

    /**
     * 抽取JSON对象中的属性字段转换为String类型，并转换为 List
     *
     * @param json JSON数据对象
     * @param tarKey JSON中的关键字
     * @return List转换后的 List
     */
    public static List getStringList(JSONObject json,String tarKey) {
        List list = new ArrayList();
           if(json.getStringIgnoreNull(tarKey) != null){
            try {
                JSONArray arr= (JSONArray) json.get(tarKey);
                for(int i=0 ;i<arr.length();i++){
                    // Each element becomes its toString text, so the number 5 becomes "5".
                    list.add(arr.get(i).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;

    }
}
