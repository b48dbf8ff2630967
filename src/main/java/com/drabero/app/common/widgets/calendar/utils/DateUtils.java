package com.drabero.app.common.widgets.calendar.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting for the lists.
 */
public class DateUtils {

    /**
     * Formats a time given in epoch seconds, as the server sends it, with the pattern, e.g.
     * (1500000000, "yyyy-MM-dd") gives "2017-07-14" (in the device's time zone).
     */
    public static String longToStr(long seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }
}
