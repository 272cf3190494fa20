/*
 * Maps a Java value to the type name the engine expects, using a single static lookup over the
 * string constants declared here.
 */
package com.huawei.bpm.common.client;

import com.huawei.bpm.common.exception.BPMException;

import java.util.Date;
import java.util.List;

/**
 * BPMClient中引擎支持的数据类型<br/>
 */
public class EngineSupportType
{
    //BPMClient中相关基本数据类型与引擎的相关基本数据类型做如下映射
    
    /** 
     * Boolean，boolean 
     */
    public static final String BOOLEAN = "boolean";
    
    /** 
     * Float，float 
     */
    public static final String FLOAT = "double";
    
    /** 
     * Short，short 
     */
    public static final String SHORT = "short";
    
    /** 
     * Integer，int 
     */
    public static final String INT = "integer";
    
    /** 
     * Long，long 
     */
    public static final String LONG = "long";
    
    /** 
     * Double，double 
     */
    public static final String DOUBLE = "double";
    
    /** 
     * Date，java.util.Date
     */
    public static final String DATE = "date";
    
    /** 
     * String，java.lang.String 
     */
    public static final String STRING = "string";
    
    /** 
     * List，java.util.List 
     */
    public static final String STRING_ARRAY = "list";
    
    /**
     * Checks run in a fixed order and return on the first match. Float and Double both give
     * "double", so getTypeFromObject(3.5f) returns "double". Any Date subclass, such as
     * java.sql.Timestamp, gives "date", and a List of any element type gives "list".
     */
    public static String getTypeFromObject(Object obj)
    {
        if (obj instanceof Boolean)
        {
            return BOOLEAN;
        }
        if (obj instanceof Short)
        {
            return SHORT;
        }
        if (obj instanceof Integer)
        {
            return INT;
        }
        //in order to adapt float,just reuse double type
        if (obj instanceof Float)
        {
            return FLOAT;
        }
        if (obj instanceof Long)
        {
            return LONG;
        }
        if (obj instanceof Double)
        {
            return DOUBLE;
        }
        if (obj instanceof Date)
        {
            return DATE;
        }
        if (obj instanceof String)
        {
            return STRING;
        }
        if (obj instanceof List)
        {
            return STRING_ARRAY;
        }
        // Null fails every instanceof test and ends here, as does any other type, such as
        // Character or BigDecimal.
        throw new BPMException("unkonw type,please check type!");
    }
}
