/*
 * Shows a month calendar for picking one day, starting from a date passed in the "date" extra or
 * from today, and returns the pick as a year-month-day string in that same extra. onCreate
 * normalises the incoming string into the date field. initCalendar then wires the header label,
 * the paging buttons and the calendar callbacks, which read and overwrite that field. Clicking a
 * cell of a neighbouring month only turns the page. The enter button returns whatever date holds.
 */
package com.drabero.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.calendar.KCalendar;
import com.drabero.utils.ToolUtils;

public class SelectDateActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Currently selected day as year-month-day; null until onCreate fills it, and the value the
	 * enter button returns.
	 */
	String date = null;
	
	private void initNavigationBar() {
		TextView navTitle = (TextView) findViewById(R.id.navTitle);
		navTitle.setText(getResources().getString(R.string.select_title));

		TextView leftText = (TextView) findViewById(R.id.leftText);
		leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
		leftText.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftText:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_date);
		
		initNavigationBar();
		
		Intent intent = getIntent();
		// This local shadows the field, which is assigned only once the string is non-empty and
		// normalised.
		String date = intent.getStringExtra("date");
		if(ToolUtils.isEmpty(date) == false){
			// Slashes become dashes so the later parsing can split on "-".
			if(date.contains("/")){
				date = date.replace("/", "-");
			}
			
			if(date.length() >= 4 && date.contains("-") == false){ // 仅年份
				// A bare four-digit year Y becomes Y-01-01, giving the three-part form that
				// initCalendar parses.
				date += "-01-01";
			}
			
			this.date = date;
		}
		
		ToolUtils.log_e("date = " + this.date);
		
		if(ToolUtils.isEmpty(this.date)){
			// Falls back to today: the current time in seconds, formatted with the yyyy-MM-dd
			// pattern.
			String formatTime = String.valueOf(System.currentTimeMillis() / 1000);
			formatTime = ToolUtils.getFormatdateTimeString(formatTime, "yyyy-MM-dd");
			this.date = formatTime;
		}
		
		initCalendar();
	}
	
	private void initCalendar(){
		
		final TextView calendar_month = (TextView) findViewById(R.id.calendar_month);
		
		final KCalendar calendar = (KCalendar)findViewById(R.id.calendar);
		Button enterButton = (Button)findViewById(R.id.calendar_bt_enter);
		
		// Header starts from the calendar's own year and month with day 1, and is replaced just
		// below when date is set.
		String string = calendar.getCalendarYear() + getResources().getString(R.string.select_year)
				+ calendar.getCalendarMonth() +getResources().getString(R.string.select_mouth) + "1" + getResources().getString(R.string.select_day);
		
		calendar_month.setText(string);
		
		if(ToolUtils.isEmpty(date) == false){
			// Needs the three-part form: the year ends at the first dash, the month lies between
			// the first and last dash, and the day follows the last dash.
			int year = Integer.parseInt(date.substring(0, date.indexOf("-")));
			int month = Integer.parseInt(date.substring(date.indexOf("-") + 1, date.lastIndexOf("-")));
			int selectDay = Integer.parseInt(date.substring(date.lastIndexOf("-") + 1));
			string = year + getResources().getString(R.string.select_year)
					+ month + getResources().getString(R.string.select_mouth) + selectDay + getResources().getString(R.string.select_day);
			calendar_month.setText(string);
			calendar.showCalendar(year, month);
			calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
		}
		
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {

			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				// Only months are compared, so a difference of 1 marks a neighbouring month's
				// cell; -11 covers the year wrap, e.g. shown month 1 and clicked month 12 give 1 -
				// 12 = -11, the previous month.
				int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));
				
				if(calendar.getCalendarMonth() - month == 1	//上一个月
						|| calendar.getCalendarMonth() - month == -11){
					calendar.lastMonth();
					
				}else if(month - calendar.getCalendarMonth() == 1 //下一个月
						|| month - calendar.getCalendarMonth() == -11){
					calendar.nextMonth();
					
				}else {
					// Same month: other highlights are cleared, this day is marked and becomes the
					// pending result, and the header uses the month parsed from the clicked
					// string.
					ToolUtils.log_e("dateFormat = " + dateFormat);
					calendar.removeAllBgColor();
					calendar.setCalendarDayBgColor(dateFormat, R.drawable.calendar_date_focused);
					date = dateFormat;//最后返回给全局date
					int year = Integer.parseInt(date.substring(0, date.indexOf("-")));
					int selectDay = Integer.parseInt(date.substring(date.lastIndexOf("-") + 1));
					String string = year + getResources().getString(R.string.select_year)
							+ month + getResources().getString(R.string.select_mouth) + selectDay + getResources().getString(R.string.select_day);
					calendar_month.setText(string);
				}
			}
		});
		
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			
			@Override
			public void onCalendarDateChanged(int year, int month) {
				// On a page change the selected day carries over, defaulting to 1. A day beyond
				// the length of the new month falls back to 1.
				int selectDay = 1;
				if(date != null && date.contains("-")){
					selectDay = Integer.parseInt(date.substring(date.lastIndexOf("-") + 1));
					// Month length by the Gregorian rule, e.g. 1900 is divisible by 100 but not by
					// 400, so its February gets 28 days, while 2000 gets 29.
					int maxDay = (month == 2)
							? ((year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) ? 29 : 28)
							: ((month == 4 || month == 6 || month == 9 || month == 11) ? 30 : 31);
					if(selectDay > maxDay){
						selectDay = 1;
					}
				}
				String string = year + getResources().getString(R.string.select_year)+ month + getResources().getString(R.string.select_mouth) + selectDay + getResources().getString(R.string.select_day);
				
				calendar_month.setText(string);
				// Rebuilt with two-digit month and day, e.g. month 3 and day 7 give "-03-07".
				date = year + "-" + (month > 9 ? month : ("0" + month)) + "-" + (selectDay > 9 ? selectDay : ("0" + selectDay));
				
				// Only the carried-over day stays highlighted on the new page.
				calendar.removeAllBgColor();
				ToolUtils.log_e("date = " + date);
				calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
				
				
			}
		});
				
		// These buttons only change the calendar's page; date itself is changed only in the
		// callbacks above.
		RelativeLayout ry_last_year = (RelativeLayout) findViewById(R.id.calendar_last_year);
		ry_last_year.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.lastYear();			
			}
		});
		
		RelativeLayout ry_last_month = (RelativeLayout) findViewById(R.id.calendar_last_month);
		ry_last_month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.lastMonth();
			}
		});	
		
		
		RelativeLayout ry_next_year = (RelativeLayout) findViewById(R.id.calendar_next_year);
		ry_next_year.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.nextYear();
			}
		});	
		
		
		RelativeLayout ry_next_month = (RelativeLayout) findViewById(R.id.calendar_next_month);
		ry_next_month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.nextMonth();
			}
		});	
		
		enterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToolUtils.log_e("select date = " + date);
				// The result rides on the launching intent, so its other extras go back too; date
				// is returned as last set, even when no day was clicked.
				Intent intent = getIntent();
				intent.putExtra("date", date);
				setResult(Activity.RESULT_OK, intent);
				
				finish();
			}
		});		
	}
	
}
