/*
 * Date picker panel with three wheels for year, month and day, and a background that reports
 * cancellation when tapped. setCurrentDate fills the wheels and selects the starting positions.
 * Turning the year or month wheel rebuilds the day list from the stored year and month. Any wheel
 * change reports the selection to the listener as an unpadded "year-month-day" string, for example
 * "2015-3-7". setListener(OnDateListener) reports the current selection immediately, so it is
 * normally called after setCurrentDate.
 */
package com.drabero.app.common.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.drabero.app.R;
import com.drabero.app.utils.TimeFormatUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DateView extends LinearLayout {

    private Context mContext;
    private View mBg;
    private WheelView mYear;
    private WheelView mMonth;
    private WheelView mDay;
    private OnDateListener mListener;
    private int mCurrentYear;
    /**
     * The month and day start at 1, but the year stays 0 until setCurrentDate or the year wheel
     * sets it, and the month wheel passes that stored year on.
     */
    private int mCurrentMonth = 1;
    private int mCurrentDay = 1;
    private LinearLayout mDateView;

    public DateView(Context context) {
        this(context, null);
    }

    public DateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
        // Runs after init because the listeners are attached to views that init looks up.
        setListener();
    }

    /**
     * Builds the labels "1" to day, for example "1" through "31" for 31; zero or a negative count
     * gives an empty list.
     */
    private List<String> getDay(int day) {
        List<String> data = new ArrayList<>();
        for (int i = 1; i <= day; i++) {
            data.add(String.valueOf(i));
        }
        return data;
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.date_view, null);
        mDateView = (LinearLayout) view.findViewById(R.id.top);
        mBg = view.findViewById(R.id.date_bg);
        mYear = (WheelView) view.findViewById(R.id.year);
        mMonth = (WheelView) view.findViewById(R.id.month);
        mDay = (WheelView) view.findViewById(R.id.day);
        this.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    private void setListener() {
        // Returning true consumes touches that land on the panel itself, so they are not passed on
        // up to be handled further.
        mDateView.setOnTouchListener((v, event) -> true);
        mBg.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCancel();
            }
        });
        // Uses the new year with the stored month to rebuild the day wheel, then reads all three
        // wheels, so the reported day is whatever the rebuilt wheel now shows.
        mYear.setOnWheelViewListener((selectedIndex, item) -> {
            mCurrentYear = Integer.parseInt(item);
            mDay.setItems(getDay(TimeFormatUtils.getDayByYearMonth(mCurrentYear, mCurrentMonth)));
            if (mListener != null) {
                mListener.onDate(mYear.getSeletedItem() + "-" + mMonth.getSeletedItem() + "-" + mDay.getSeletedItem());
            }
        });
        mMonth.setOnWheelViewListener((selectedIndex, item) -> {
            mCurrentMonth = Integer.parseInt(item);
            mDay.setItems(getDay(TimeFormatUtils.getDayByYearMonth(mCurrentYear, mCurrentMonth)));
            if (mListener != null) {
                mListener.onDate(mYear.getSeletedItem() + "-" + mMonth.getSeletedItem() + "-" + mDay.getSeletedItem());
            }
        });
        // Only the stored day changes here; the day list is left as it is.
        mDay.setOnWheelViewListener((selectedIndex, item) -> {
            mCurrentDay = Integer.parseInt(item);
            if (mListener != null) {
                mListener.onDate(mYear.getSeletedItem() + "-" + mMonth.getSeletedItem() + "-" + mDay.getSeletedItem());
            }
        });
    }

    /**
     * Year must be 2000 to the current year, month 1 to 12, and day 1-based, because each is turned
     * straight into a wheel index.
     */
    public void setCurrentDate(int year, int month, int day) {
        this.mCurrentYear = year;
        this.mCurrentMonth = month;
        this.mCurrentDay = day;
        List<String> yearList = new ArrayList<>();
        // From 2000 to the current year, inclusive. For example, 2015 maps to index 2015 - 2000 = 15.
        for (int i = 2000; i <= Calendar.getInstance().get(Calendar.YEAR); i++) {
            yearList.add(String.valueOf(i));
        }
        mYear.setItems(yearList);
        mMonth.setItems(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"));
        // Items are set before the selections below, because each selection is an index into the
        // list just set, for example month 3 becomes index 2.
        mDay.setItems(getDay(TimeFormatUtils.getDayByYearMonth(year, month)));
        mYear.setSeletion(year - 2000);
        mMonth.setSeletion(month - 1);
        mDay.setSeletion(day - 1);
    }

    /**
     * The listener is dereferenced at once to report the current wheel values, so passing null
     * throws.
     */
    public void setListener(OnDateListener listener) {
        this.mListener = listener;
        listener.onDate(mYear.getSeletedItem() + "-" + mMonth.getSeletedItem() + "-" + mDay.getSeletedItem());
    }

    public interface OnDateListener {
        void onCancel();

        void onDate(String date);
    }
}
