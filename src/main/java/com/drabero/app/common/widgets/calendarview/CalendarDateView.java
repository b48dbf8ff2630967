/*
 * ViewPager of month pages, each a CalendarView for the month that lies (position - MIDDLE) months
 * from today, filled from CalendarUtil through the shared CaledarAdapter. Pages that leave the
 * pager go into a cache and are refilled for new positions. Each page is tagged with its position
 * so the current one can be found again by tag. setAdapter builds the pages and opens on MIDDLE.
 * onMeasure sizes the pager to its tallest attached page.
 */
package com.drabero.app.common.widgets.calendarview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Date;
import java.util.LinkedList;

/**
 * Month calendar that pages sideways, one CalendarView per month, 100 years either way of the
 * current month, which it opens on with today selected (other months open with their 1st
 * selected). It is as high as its month page. A page change reports the page's selected day to
 * the OnPagerChangeListener; a tap on a day goes to the CalendarView.OnItemClickListener.
 */
public class CalendarDateView extends ViewPager {

    /**
     * 1200 months is 100 years, so the adapter has 2400 positions and MIDDLE is the current month.
     */
    private static final int MIDDLE = 1200;

    /**
     * Today's date is read once, when the view is made, so a view kept past midnight still opens
     * on that day.
     */
    private final int[] today = CalendarUtil.getYMD(new Date());
    /**
     * CalendarViews removed by destroyItem, reused by instantiateItem before any new one is made.
     */
    private final LinkedList<CalendarView> cache = new LinkedList<>();
    private CaledarAdapter mAdapter;
    private CalendarView.OnItemClickListener onItemClickListener;
    private OnPagerChangeListener pageChangeListener;

    public CalendarDateView(Context context) {
        this(context, null);
    }

    public CalendarDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Found by its position tag; null when that page is not attached.
                CalendarView view = getCalendarView(position);
                if (pageChangeListener != null && view != null && view.getSelectBean() != null) {
                    pageChangeListener.onPageChange(view.getSelectBean());
                }
                // The selected row may differ from month to month (see CalendarLayout).
                requestLayout();
            }
        });
    }

    public interface OnPagerChangeListener {
        void onPageChange(CalendarBean bean);
    }

    public void setPageChangeListener(OnPagerChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setOnItemClickListener(CalendarView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setAdapter(CaledarAdapter adapter) {
        mAdapter = adapter;
        setAdapter(new MonthAdapter());
        // Jumps without animation straight to the current month.
        setCurrentItem(MIDDLE, false);
    }

    /**
     * The month page on screen, or null before it is built.
     */
    public CalendarView getCurrentCalendarView() {
        return getCalendarView(getCurrentItem());
    }

    private CalendarView getCalendarView(int position) {
        // Tags are boxed Integers matched by equals, so a page is found only while it is attached
        // under this position.
        return (CalendarView) findViewWithTag(position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass lets the pager measure and set up its pages before they are measured
        // here with unbounded height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The height is that of the tallest attached page, which can include the neighbouring
        // pages on either side.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    private class MonthAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return MIDDLE * 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A cached page keeps its child cells, which setData then hands back to the adapter as
            // convertView.
            CalendarView view = cache.isEmpty() ? new CalendarView(container.getContext()) : cache.removeFirst();
            view.setAdapter(mAdapter);
            // Set again on every use, so a reused page forwards taps to whatever listener is
            // current.
            view.setOnItemClickListener((v, postion, bean) -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, postion, bean);
                }
            });
            // For example, position 1201 is the month after today's and 1199 the month before.
            int[] ym = CalendarUtil.addMonth(today[0], today[1], position - MIDDLE);
            // Only the current month opens on today; every other month opens on its 1st.
            view.setData(CalendarUtil.getMonthOfDayList(ym[0], ym[1]), position == MIDDLE ? today[2] : 1);
            view.setTag(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            cache.add((CalendarView) object);
        }
    }
}
