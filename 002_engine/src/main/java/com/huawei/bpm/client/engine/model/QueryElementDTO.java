/*
 * Describes one query condition (a name, a comparison operation, a value and the value's type
 * name) and turns it into a JSON object for the criteria classes. The constructors reject null
 * input and take the type from the value's runtime class, so callers never pass it. The operation
 * defaults to equals. The setters change fields without checks, so toJSON checks the name and
 * value again before writing all four keys.
 */
package com.huawei.bpm.client.engine.model;

import com.huawei.bpm.common.client.util.StringUtil;
import com.huawei.bpm.common.exception.BPMException;

import depend.org.json.JSONException;
import depend.org.json.JSONObject;

public class QueryElementDTO {

	// operation
	public static final String OPERATION_EQUALS = "equals";
	public static final String OPERATION_NOT_EQUALS = "notEquals";
	
	public static final String OPERATION_GREATER_THAN = "greaterThan";
	public static final String OPERATION_GREATER_THAN_OR_EQUALS = "greaterThanOrEquals";
	public static final String OPERATION_LESS_THAN = "lessThan";
	public static final String OPERATION_LESS_THAN_OR_EQUALS = "lessThanOrEquals";
	
	public static final String OPERATION_LIKE = "like";
	
	public static final String OPERATION_IS_NOT_NULL = "isNotNull";
	public static final String OPERATION_IS_NULL = "isNull";
	
	// type
	public static final String TYPE_STRING = "String";
	public static final String TYPE_INTEGER = "Integer";
	public static final String TYPE_LONG = "Long";
	public static final String TYPE_DOUBLE = "Double";
	public static final String TYPE_BOOLEAN = "Boolean";
	public static final String TYPE_DATE = "Date";
	
	private String name;
	/**
	 * Kept only when the two-argument constructor is used; the three-argument one replaces it.
	 */
	private String operation = OPERATION_EQUALS;
	private Object value;
	/**
	 * Both constructors overwrite this default with a type derived from the value.
	 */
	private String type = TYPE_STRING;

	public QueryElementDTO(String name, Object value) {
		if (name == null || value == null) {
			throw new BPMException("parameter can not be null!");
		}
		this.name = name;
		this.value = value;
		// The type is the part of the class name after its last dot: a java.lang.Integer value
		// gives "Integer" and a java.util.Date gives "Date", matching the TYPE_ constants; values
		// of other classes give whatever follows their last dot.
		Class c = value.getClass();
		String [] split = c.getName().split("\\.");
		this.type = split[split.length - 1];
	}
	
	public QueryElementDTO(String name, String operation, Object value) {
		if (name == null || value == null || operation == null) {
			throw new BPMException("parameter can not be null!");
		}
		this.name = name;
		this.operation = operation;
		this.value = value;
		Class c = value.getClass();
		String [] split = c.getName().split("\\.");
		this.type = split[split.length - 1];
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	

	/**
	 * JSON sample:
	 * <p>{
	 * <p>"name": "test",
	 * <p>"value": "123",
	 * <p>"operation": "equals",
	 * <p>"type": "String"
	 * <p>}
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		// Checked again here because setName and setValue accept null or empty values after
		// construction.
		if (StringUtil.isNullOrEmpty(this.name) || this.value==null) {
			throw new BPMException("Erro Format of QueryElementDTO!");
		}

		jsonObject.put("name", this.name);
		jsonObject.put("value", this.value);
		jsonObject.put("operation", this.operation);
		jsonObject.put("type", this.type);

		return jsonObject;
	}
}
