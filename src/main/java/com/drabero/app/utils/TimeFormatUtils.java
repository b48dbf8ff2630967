/*
 * Turns server timestamps and durations, both in seconds, into display strings. String inputs are
 * trimmed and parsed; anything empty or non-numeric comes back unchanged instead of throwing, so
 * values that are already formatted pass through. getStandardDate sorts the age of a timestamp
 * into just now, minutes, hours or days, and shows a date past 30 days.
 */
package com.drabero.app.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化。服务器给的时间都是秒级时间戳（如 post_date、comment_date），这里先乘 1000 再格式化。
 */
public class TimeFormatUtils {

    /**
     * 秒级时间戳按 pattern 格式化，例如 1500000000 与 "yyyy-MM-dd HH:mm" 得到 "2017-07-14 10:40"（东八区）。
     */
    public static String getTime(long seconds, String pattern) {
        // A new SimpleDateFormat is built per call, so the output uses the device's default locale
        // and time zone at that moment.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    /**
     * 字符串形式的秒级时间戳。空串或不是数字时原样返回（例如已经格式化过的日期）。
     */
    public static String getTime(String seconds, String pattern) {
        if (TextUtils.isEmpty(seconds)) {
            return seconds;
        }
        try {
            return getTime(Long.parseLong(seconds.trim()), pattern);
        } catch (NumberFormatException e) {
            return seconds;
        }
    }

    /**
     * 视频时长（秒）转成 "mm:ss"，满一小时为 "H:mm:ss"，例如 75 得到 "01:15"，3725 得到 "1:02:05"
     */
    public static String formatTime(long seconds) {
        // Negative durations display as 00:00.
        if (seconds < 0) {
            seconds = 0;
        }
        long hour = seconds / 3600;
        // Trace for 3725: hour = 1, 3725 % 3600 = 125 and 125 / 60 = 2 minutes, 3725 % 60 = 5
        // seconds.
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        if (hour > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.US, "%02d:%02d", minute, second);
    }

    /**
     * 某年某月（1-12）的天数，例如 2016 年 2 月为 29
     */
    public static int getDayByYearMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear drops today's date so the day of month starts at 1. Without it, a current day of
        // 31 set into February could roll the calendar into March before the maximum is read.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        // Calendar months count from 0, so 1-12 is shifted down by one.
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 秒级时间戳（字符串）转成距现在的说法：刚刚、x分钟前、x小时前、x天前，超过 30 天为 yyyy-MM-dd。
     * 空串或不是数字时原样返回。
     */
    public static String getStandardDate(String seconds) {
        if (TextUtils.isEmpty(seconds)) {
            return seconds;
        }
        long time;
        try {
            time = Long.parseLong(seconds.trim()) * 1000L;
        } catch (NumberFormatException e) {
            return seconds;
        }
        // A timestamp in the future makes diff negative, so no unit is above zero and the result
        // is 刚刚.
        long diff = System.currentTimeMillis() - time;
        long minute = diff / (60 * 1000L);
        long hour = minute / 60;
        long day = hour / 24;
        // Units truncate: a diff of 90 minutes gives minute 90, hour 1, day 0, so 1小时前. Day 31 and
        // up falls to the date.
        if (day > 30) {
            return getTime(time / 1000L, "yyyy-MM-dd");
        } else if (day > 0) {
            return day + "天前";
        } else if (hour > 0) {
            return hour + "小时前";
        } else if (minute > 0) {
            return minute + "分钟前";
        }
        return "刚刚";
    }
}
