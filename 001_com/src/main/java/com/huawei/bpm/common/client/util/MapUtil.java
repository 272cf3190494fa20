package com.huawei.bpm.common.client.util;

import depend.org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

public class MapUtil {

    /**
     * The map as JSON text; entries with a null value are left out.
     */
    public static String converMapToString(Map map) {
        return new JSONObject(map).toString();
    }

    /**
     * The map as a query string, "?k=v&..." with URL-encoded values, or "" for an empty map.
     */
    public static String toGetParameterString(Map map) {
        StringBuffer sb = new StringBuffer();
        for (Iterator iter = map.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            sb.append(sb.length() == 0 ? "?" : "&").append(entry.getKey()).append("=")
                .append(UrlURLEncoderUtil.encode(String.valueOf(entry.getValue())));
        }
        return sb.toString();
    }
}
