/*
 * Converts between Date objects and date strings. Two fixed SimpleDateFormat patterns parse
 * strings, and ISO8601DateFormat formats and parses ISO 8601 text. Each call builds its own
 * formatter, so no formatter state is shared between calls or threads.
 */
package com.huawei.bpm.common.client.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil{

    /**
     * 按照特定日期格式格式化日期字符串为日期类型（需根据当前日期格式化字符串的格式进行修改）
     */
    public static Date strToDate(String strDate) {
       SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        // Parsing with a ParsePosition returns null instead of throwing when the text does not
        // match the pattern, and any text after the matched part is ignored.
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = formatter.parse(strDate, pos);
        return strtodate;
   }

    /**
     * 按照特定日期格式格式化日期字符串为日期类型（需根据当前日期格式化字符串的格式进行修改）
     */
    public static Date strCSTToDate(String strDate) {
       // Unlike strToDate, there are no milliseconds, and the zone is read by the general 'z'
       // letter, which takes names or GMT offsets rather than a bare +0800 form.
       SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = formatter.parse(strDate, pos);
        return strtodate;
   }

   /**
    * 将日期按特定格式格式化为字符串（需根据当前日期格式化字符串的格式进行修改）
    */
   public static String getISO8601DateStr(Date date) {
        ISO8601DateFormat isoFormatter = new ISO8601DateFormat();
        String format = isoFormatter.format(date);
        return format;
   }

   /***
    * 按照特定日期格式格式化日期字符串为日期类型（需根据当前日期格式化字符串的格式进行修改）
    */
   public static Date getISO8601Date(String dateStr) {
       // Null or empty input gives null without building a formatter.
       if(StringUtil.isNullOrEmpty(dateStr)){
           return null;
       }
        ISO8601DateFormat isoFormatter = new ISO8601DateFormat();
        Date parse = null;
        try {
            // Any exception from parsing is printed, and null is returned in its place.
            parse = isoFormatter.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }        
        return parse;
   }

}
