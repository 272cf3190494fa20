package com.huawei.bpm.common.client.util;

/**
 * ISO 8601 dates as DateUtil reads and writes them, handed on to jackson's format.
 */
public class ISO8601DateFormat extends org.codehaus.jackson.map.util.ISO8601DateFormat {
    private static final long serialVersionUID = 1L;
}
