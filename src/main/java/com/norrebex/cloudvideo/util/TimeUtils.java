/*
 * Formats times as strings with SimpleDateFormat in the device's default locale and time zone,
 * gives the weekday in Chinese, and turns a count of seconds into clock text.
 */
package com.norrebex.cloudvideo.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    private static final String SYS_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 毫秒时间按 format 格式化, 如 "yyyy年MM月dd日"。
     */
    public static String LongToString(long time, String format) {
        return new SimpleDateFormat(format).format(new Date(time));
    }

    /**
     * 当前时间, yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentSysTime() {
        return new SimpleDateFormat(SYS_TIME_FORMAT).format(new Date());
    }

    /**
     * day 天前的此刻, 格式同 getCurrentSysTime(), 作为查询时间段的开始。
     */
    public static String getAddSysTime(int day) {
        Calendar calendar = Calendar.getInstance();
        // A negative day count moves back across month and year ends; for example, 3 days before
        // March 1 gives February 26, or February 27 in a leap year.
        calendar.add(Calendar.DAY_OF_MONTH, -day);
        return new SimpleDateFormat(SYS_TIME_FORMAT).format(calendar.getTime());
    }

    /**
     * @return "星期一" 这样的星期几
     */
    public static String getWeek(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEKS
        // starting from 星期日.
        return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 秒数转成 HH:mm:ss, 如 3725 得到 "01:02:05"。
     */
    public static String secToTime(int time) {
        return String.format(Locale.US, "%02d:%02d:%02d", time / 3600, time % 3600 / 60, time % 60);
    }
}
