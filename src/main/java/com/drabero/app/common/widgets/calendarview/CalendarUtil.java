package com.drabero.app.common.widgets.calendarview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Date helpers for the month pages. Months here are 1-based.
 */
public class CalendarUtil {

    /**
     * {year, month (1-12), day of month} of the date.
     */
    public static int[] getYMD(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
    }

    /**
     * The 42 cells (6 weeks, Sunday first) of a month page: the end of the month before, the
     * month, the start of the month after.
     */
    public static List<CalendarBean> getMonthOfDayList(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        calendar.add(Calendar.DATE, -(calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        int target = year * 12 + month - 1;
        List<CalendarBean> list = new ArrayList<>();
        for (int i = 0; i < 42; i++) {
            int y = calendar.get(Calendar.YEAR);
            int m = calendar.get(Calendar.MONTH);
            CalendarBean bean = new CalendarBean(y, m + 1, calendar.get(Calendar.DAY_OF_MONTH));
            bean.mothFlag = Integer.signum(y * 12 + m - target);
            list.add(bean);
            calendar.add(Calendar.DATE, 1);
        }
        return list;
    }

    /**
     * {year, month (1-12)} that lies offset months after the given one (before it when negative).
     */
    public static int[] addMonth(int year, int month, int offset) {
        int index = year * 12 + month - 1 + offset;
        return new int[]{index / 12, index % 12 + 1};
    }
}
