package com.huawei.bpm.common.client;

/**
 * BPMClient中支持的查询运算符列表
 */
public class QueryOperationType
{
    /**
     * 等于
     */
    public static final String EQUALS = "equals";
    
    /**
     * 不等于
     */
    public static final String NOT_EQUALS = "notEquals";
    
    /**
     * 忽略大小写的等于
     */
    public static final String EQUALS_IGNORE_CASE = "equalsIgnoreCase";
    
    /**
     * 忽略大小写的不等于
     */
    public static final String NOT_EQUALS_IGNORE_CASE = "notEqualsIgnoreCase";
    
    /**
     * 类似
     */
    public static final String LIKE = "like";
    
    /**
     * 大于
     */
    public static final String GREATER_THAN = "greaterThan";
    
    /**
     * 大于等于
     */
    public static final String GREATER_THAN_OR_EQUALS = "greaterThanOrEquals";
    
    /**
     * 小于
     */
    public static final String LESS_THAN = "lessThan";
    
    /**
     * 小于等于
     */
    public static final String LESS_THAN_OR_EQUALS = "lessThanOrEquals";
}
