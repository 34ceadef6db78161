/*
 * Static formatters for display text: a percentage, an elapsed-time phrase measured against the
 * device clock, and a clock-style duration.
 */
package com.jallatec.tongxing.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 数据显示格式
 */
public class DataUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private DataUtils() {
    }

    /**
     * 小数转百分数，如0.5转成"50.00%"
     */
    public static String decimals2Percent(double value) {
        // The % in the pattern makes DecimalFormat multiply by 100, so 1.2 becomes "120.00%".
        return new DecimalFormat("0.00%").format(value);
    }

    /**
     * 毫秒数（字符串）转成相对现在的时间描述：刚刚、N分钟前、N小时前、昨天、N天前，更早的显示日期
     */
    public static String getTimeStateNew(String millis) {
        long time;
        try {
            time = Long.parseLong(millis);
        } catch (NumberFormatException e) {
            return "";
        }
        // Unparseable input and non-positive input both give an empty string instead of a date.
        if (time <= 0) {
            return "";
        }
        // A time in the future gives a negative diff, which falls into "刚刚".
        long diff = System.currentTimeMillis() - time;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            // Whole units are truncated: 125 minutes gives 125 / 60 = 2, which is "2小时前".
            return diff / HOUR + "小时前";
        } else if (diff < 2 * DAY) {
            // This uses elapsed time, not calendar days, so anything from 24 to 48 hours ago is
            // "昨天".
            return "昨天";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        // From 30 days on, the date is formatted in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    /**
     * 秒数转成"HH:mm:ss"
     */
    public static String secToTime(int seconds) {
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        // 3725 seconds gives 1, 2 and 5, which is "01:02:05". Hours are not wrapped, so 360000
        // seconds is "100:00:00".
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
    }
}
