/*
 * Converts between date strings and epoch milliseconds, and does day arithmetic. Every parser goes
 * through one helper that turns null or unparseable text into 0, so callers test the result
 * against 0.
 */
package com.jallatec.tongxing.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期与毫秒数的转换
 */
public class DateUtils {

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    private DateUtils() {
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"（或"yyyy-MM-dd HH:mm"）格式的时间转成毫秒数，无法解析时为0
     */
    public static long changeDates(String date) {
        long millis = parse("yyyy-MM-dd HH:mm:ss", date);
        // The seconds pattern is tried first. Text without seconds fails it and falls back to the
        // minute pattern.
        return millis != 0 ? millis : parse("yyyy-MM-dd HH:mm", date);
    }

    /**
     * "yyyy-MM-dd"格式的日期转成毫秒数，无法解析时为0
     */
    public static long changeDate2Millis(String date) {
        return parse("yyyy-MM-dd", date);
    }

    /**
     * "yyyy-MM-dd HH:mm"格式的时间转成毫秒数，无法解析时为0
     */
    public static long changeDateHourMinute2Millis(String date) {
        return parse("yyyy-MM-dd HH:mm", date);
    }

    private static long parse(String pattern, String date) {
        if (date == null) {
            return 0;
        }
        try {
            // A new SimpleDateFormat is made on each call, using the default time zone and locale.
            return new SimpleDateFormat(pattern).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 毫秒数按指定格式转成字符串
     */
    public static String getDate2String(SimpleDateFormat format, long millis) {
        return format.format(new Date(millis));
    }

    /**
     * 两个时间相差的整天数；开始时间晚于结束时间时为负数
     */
    public static int getDateDiff(long startMillis, long endMillis) {
        long diff = endMillis - startMillis;
        if (diff >= 0) {
            // Non-negative differences are truncated, so 36 hours gives 1 day.
            return (int) (diff / DAY_MILLIS);
        }
        // Negative differences round away from zero. -1 ms gives -((1 + DAY_MILLIS - 1) /
        // DAY_MILLIS) = -1, and -36 hours gives -2.
        return (int) -((-diff + DAY_MILLIS - 1) / DAY_MILLIS);
    }

    /**
     * 当前时间加上指定天数（负数为之前）后的毫秒数
     */
    public static long getDayDifferMillis(int days) {
        // DAY_MILLIS is a long, so days * DAY_MILLIS is computed in long arithmetic.
        return System.currentTimeMillis() + days * DAY_MILLIS;
    }
}
