/*
 * Vertical layout of a ViewPager above a row of page dots. setDatas only stores the list and the
 * paging sizes. setAdapter then builds every GridView page up front, each fed by the listener's
 * adapter with the whole list and its page number, and replaces the dots. Page changes recolour
 * the dots, and a tap on a cell is mapped back to a position in the whole list. dispatchTouchEvent
 * keeps the outer XRefreshView from claiming the gesture, and the inner pager takes its height
 * from its tallest attached page.
 */
package com.drabero.app.common.widgets.classifyview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.andview.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * Category grid split into sideways pages: pageSize items per page in numColumns columns (set by
 * setDatas), with one dot per page below when there is more than one. setAdapter builds the pages;
 * the listener makes each page's adapter and hears taps as positions in the whole list. It is as
 * high as its highest page. While a finger is down the XRefreshView given to setXRefresh may not
 * take the gesture, so sideways swipes stay here.
 */
public class ClassifyView extends LinearLayout {

    /**
     * Subclassed below so that its height comes from its pages rather than from the parent's spec.
     */
    private final ViewPager mPager;
    private final LinearLayout mDots;
    /**
     * 6 dp in pixels: the dot diameter, the gap between dots and the padding above and below the
     * row.
     */
    private final int mDotSize;
    private List mDatas = new ArrayList();
    private int mPageSize = 1;
    private int mNumColumns = 1;
    private XRefreshView mRefresh;

    public ClassifyView(Context context) {
        this(context, null);
    }

    public ClassifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mDotSize = (int) (6 * getResources().getDisplayMetrics().density);
        mPager = new ViewPager(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // This first pass lets the pager set up its pages before they are measured.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int height = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // AT_MOST, not UNSPECIFIED: a GridView measures all its rows only then.
                    child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
                    height = Math.max(height, child.getMeasuredHeight());
                }
                // Fixes the pager at the height of the tallest attached page.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        };
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mDots = new LinearLayout(context);
        mDots.setGravity(Gravity.CENTER);
        mDots.setPadding(0, mDotSize, 0, mDotSize);
        addView(mDots, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted dot on the page being shown.
                showDots(position);
            }
        });
    }

    public interface OnClassifyAdapterListener {
        /**
         * Called once per page with that page's GridView. It should return a separate adapter each
         * time, because setData then gives that adapter its own page number.
         */
        ClassifyGridViewBaseAdapter setAdapter(GridView gv);

        /**
         * Receives positions in the whole list, not on the page.
         */
        void onClickPosition(int position);
    }

    public void setDatas(List datas, int pageSize, int numColumns) {
        // null becomes an empty list; nothing is rebuilt until setAdapter runs.
        mDatas = datas == null ? new ArrayList() : datas;
        mPageSize = pageSize;
        mNumColumns = numColumns;
    }

    public void setXRefresh(XRefreshView refresh) {
        mRefresh = refresh;
    }

    /**
     * Builds one GridView page per pageSize items, each with the adapter the listener makes for it.
     */
    public void setAdapter(final OnClassifyAdapterListener listener) {
        // Rounds up: 10 items at 8 per page give 2 pages, the second with 2 cells; an empty list
        // gives no pages.
        int pageCount = (mDatas.size() + mPageSize - 1) / mPageSize;
        final List<View> pages = new ArrayList<>();
        for (int page = 0; page < pageCount; page++) {
            GridView gv = new GridView(getContext());
            gv.setNumColumns(mNumColumns);
            // Replaces the GridView's default selector with a bare GradientDrawable that has no
            // colour set.
            gv.setSelector(new GradientDrawable());
            final ClassifyGridViewBaseAdapter adapter = listener.setAdapter(gv);
            // Every adapter gets the whole list and works out its own slice from the page number.
            adapter.setData(mDatas, page, mPageSize, mNumColumns);
            gv.setAdapter(adapter);
            // For example, on page 1 with 8 items per page, a tap on cell 3 reports 11.
            gv.setOnItemClickListener((parent, view, position, id) -> listener.onClickPosition(adapter.getPosition(position)));
            pages.add(gv);
        }
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // All pages are built up front and kept in pages; this adapter only attaches and
                // detaches them.
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The page stays in pages and is added again when it comes back.
                container.removeView((View) object);
            }
        });
        mDots.removeAllViews();
        if (pageCount > 1) {
            for (int i = 0; i < pageCount; i++) {
                // Square dots mDotSize wide, with half that as margin on each side, so dot centres
                // lie 2 * mDotSize apart.
                LayoutParams params = new LayoutParams(mDotSize, mDotSize);
                params.leftMargin = params.rightMargin = mDotSize / 2;
                mDots.addView(new View(getContext()), params);
            }
        }
        // A single page, or no page, shows no dots.
        mDots.setVisibility(pageCount > 1 ? VISIBLE : GONE);
        // The highlight starts on the first dot.
        showDots(0);
    }

    private void showDots(int position) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // A new oval is made for each dot on every call, filled with the highlight colour for
            // the current page and light grey for the rest.
            dot.setColor(i == position ? Color.parseColor("#b51b20") : Color.LTGRAY);
            mDots.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mRefresh != null) {
            int action = ev.getActionMasked();
            // Passes true on every event except up and cancel, so the refresh view is held off for
            // the whole gesture and released when it ends.
            mRefresh.disallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        // The flag is set before the children receive the event.
        return super.dispatchTouchEvent(ev);
    }
}
