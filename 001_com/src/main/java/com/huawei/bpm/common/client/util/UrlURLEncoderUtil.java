/*
 * URL-encodes text as UTF-8, so a space becomes "+" and "&" becomes "%26"; the checked encoding
 * exception is rethrown unchecked.
 */
package com.huawei.bpm.common.client.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlURLEncoderUtil {

    /**
     * URL-encodes the text as UTF-8.
     */
    public static String encode(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
