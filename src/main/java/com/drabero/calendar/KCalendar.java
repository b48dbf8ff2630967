/*
 * Fills the base CalendarView with day cells for one month and keeps track of the year and month
 * shown. showCalendar stores them, asks CalendarUtil for the day list and hands it to setData.
 * Month and year steps go through changeMonth, which shows the new page and then calls the date
 * listener. Day backgrounds live in a map that the adapter reads each time a cell is drawn, so
 * they survive paging. A click turns the cell position into a row, a column and a zero-padded
 * date.
 */
package com.drabero.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabero.app.common.widgets.calendarview.CaledarAdapter;
import com.drabero.app.common.widgets.calendarview.CalendarBean;
import com.drabero.app.common.widgets.calendarview.CalendarUtil;
import com.drabero.app.common.widgets.calendarview.CalendarView;
import com.drabero.utils.DensityUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 月历：一页 6 行 7 列（周日在前），前后月份的日子灰色显示。开始时显示当前月。
 * 点一天回调 OnCalendarClickListener（行、列、"yyyy-MM-dd"）；lastMonth/nextMonth/lastYear/nextYear
 * 翻页后回调 OnCalendarDateChangedListener。setCalendarDayBgColor 给某天设背景，翻页后仍保留。
 */
public class KCalendar extends CalendarView {

	/**
	 * Click positions are split by this width: position 16 is row 16 / 7 = 2, column 16 % 7 = 2.
	 */
	private static final int COLUMNS = 7;

	private int calendarYear;
	private int calendarMonth;
	/** "年-月-日"（不补零）-> 背景资源 */
	private final HashMap<String, Integer> dayBgColors = new HashMap<String, Integer>();
	/**
	 * The day list of the page shown, kept so that background changes can redraw without
	 * recomputing it.
	 */
	private List<CalendarBean> days;

	private OnCalendarClickListener onCalendarClickListener;
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	public KCalendar(Context context) {
		this(context, null);
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converted once; each cell gets this fixed height and full width.
		final int cellHeight = DensityUtils.dp2px(context, 44);
		setAdapter(new CaledarAdapter() {
			@Override
			public View getView(View convertView, ViewGroup parentView, CalendarBean bean) {
				TextView dayView = (TextView) convertView;
				// A recycled cell keeps its gravity and params, so those are only set on new
				// cells. Text, color and background are set on every call because a reused cell
				// still shows the previous day.
				if (dayView == null) {
					dayView = new TextView(parentView.getContext());
					dayView.setGravity(Gravity.CENTER);
					dayView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
				}
				dayView.setText(String.valueOf(bean.day));
				// mothFlag 0 draws dark; any other value draws the day gray.
				dayView.setTextColor(bean.mothFlag == 0 ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB"));
				Integer bg = dayBgColors.get(key(bean.year, bean.moth, bean.day));
				// Resource 0 clears the background, so a reused cell drops a color that belonged
				// to another day.
				dayView.setBackgroundResource(bg == null ? 0 : bg);
				return dayView;
			}
		});
		setOnItemClickListener(new CalendarView.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int postion, CalendarBean bean) {
				if (onCalendarClickListener != null) {
					// Pads month and day to two digits: year 2016, month 3, day 7 gives
					// 2016-03-07, while the background map uses 2016-3-7.
					String dateFormat = bean.year + "-" + (bean.moth > 9 ? "" : "0") + bean.moth + "-"
							+ (bean.day > 9 ? "" : "0") + bean.day;
					onCalendarClickListener.onCalendarClick(postion / COLUMNS, postion % COLUMNS, dateFormat);
				}
			}
		});
		// The first two entries of getYMD are used as year and month for the opening page.
		int[] today = CalendarUtil.getYMD(new Date());
		showCalendar(today[0], today[1]);
	}

	private static String key(int year, int month, int day) {
		// No padding: both 2016-03-07 and 2016-3-7 given to setCalendarDayBgColor parse to the key
		// 2016-3-7.
		return year + "-" + month + "-" + day;
	}

	public int getCalendarYear() {
		return calendarYear;
	}

	public int getCalendarMonth() {
		return calendarMonth;
	}

	/**
	 * 显示某年某月（month 1-12）
	 */
	public void showCalendar(int year, int month) {
		calendarYear = year;
		calendarMonth = month;
		days = CalendarUtil.getMonthOfDayList(year, month);
		setData(days, 0);
	}

	public void lastMonth() {
		changeMonth(-1);
	}

	public void nextMonth() {
		changeMonth(1);
	}

	public void lastYear() {
		changeMonth(-12);
	}

	public void nextYear() {
		changeMonth(12);
	}

	private void changeMonth(int offset) {
		// lastYear and nextYear reuse this with offsets of -12 and 12, so year changes go through
		// the same month arithmetic.
		int[] ym = CalendarUtil.addMonth(calendarYear, calendarMonth, offset);
		showCalendar(ym[0], ym[1]);
		if (onCalendarDateChangedListener != null) {
			// Fires after the new page is set, so getCalendarYear and getCalendarMonth already
			// return the new values. Calling showCalendar directly does not fire it.
			onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
		}
	}

	/**
	 * date 为 "年-月-日"（月、日补零与否均可），bgRes 为背景资源
	 */
	public void setCalendarDayBgColor(String date, int bgRes) {
		// parseInt drops leading zeros, which is why padded and unpadded dates land on the same
		// key. A date without three numeric parts throws.
		String[] ymd = date.split("-");
		dayBgColors.put(key(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2])), bgRes);
		// Redraws the page shown so that a color on a visible day appears at once. Colors for
		// other months stay stored until their page is shown.
		setData(days, 0);
	}

	public void removeAllBgColor() {
		// Clears the colors of every month, not only the page shown.
		dayBgColors.clear();
		setData(days, 0);
	}

	public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
		this.onCalendarClickListener = onCalendarClickListener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener onCalendarDateChangedListener) {
		this.onCalendarDateChangedListener = onCalendarDateChangedListener;
	}
}
