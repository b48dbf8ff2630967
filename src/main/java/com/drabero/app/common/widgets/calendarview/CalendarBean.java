package com.drabero.app.common.widgets.calendarview;

/**
 * One day cell of a month page. moth is 1-based. mothFlag tells where the day lies relative to the
 * page's month: -1 the month before, 0 the month itself, 1 the month after.
 */
public class CalendarBean {

    public int year;
    public int moth;
    public int day;
    public int mothFlag;

    public CalendarBean(int year, int moth, int day) {
        this.year = year;
        this.moth = moth;
        this.day = day;
    }
}
