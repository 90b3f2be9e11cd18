/*
 * Decides whether two timestamps fall in the same clock hour, formatting each as an
 * hour-resolution string in a fixed UTC+8 zone and comparing the strings. A new formatter is built
 * for every call, so no formatter state is shared between threads.
 */
package com.garlatia.patch.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    /**
     * 判断两个时间是否在同一天的同一小时(东八区)
     */
    public static boolean isSameDay(long time1, long time2) {

        // The pattern keeps year through hour. So 10:05 and 10:59 on one day match, while 10:59
        // and 11:00 do not, despite the method name.
        String dateStr1 = getDateString(time1, "yyyyMMddHH");
        String dateStr2 = getDateString(time2, "yyyyMMddHH");

        if (StringUtil.isBlank(dateStr1) || StringUtil.isBlank(dateStr2)) {
            return false;
        }
        return dateStr1.equals(dateStr2);
    }

    /**
     * 返回date对应的日期字符串
     */
    private static String getDateString(long date, String pattern) {
        return getSdf(pattern).format(new Date(date));
    }

    /**
     * 返回东八区的日期格式化器
     *
     * @param pattern 格式化样式
     */
    private static SimpleDateFormat getSdf(String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        // A fixed offset is used rather than a region zone, so the result does not depend on the
        // device's zone or on daylight-saving rules.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return sdf;
    }
}
