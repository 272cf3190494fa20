package com.huawei.bpm.client.engine.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CustomStringUtil {

	/**
	 * private default CTOR of the class
	 */
	private CustomStringUtil() {
	};

	/**
	 * replaceBraces
	 * @param srcUrl
	 * @param datas
	 * @return
	 */
    public static String replaceBraces(String srcUrl, String[] datas) {
        String descData = srcUrl;

        // 按传入的参数个数来替换大括号
        for (int i = 0; i < datas.length; i++) {
            Pattern p = Pattern.compile("\\{.*?\\}");
            // Each pass fills the leftmost remaining {…}; "/t/{id}/{k}" with ["7","x"] gives
            // "/t/7/x". Extra braces stay.
            descData = p.matcher(descData).replaceFirst(Matcher.quoteReplacement(datas[i]));
        }

        return descData;
    }
}
