/*
 * The ViewPager sees getCount() pages, while subclasses deal only with real item indexes.
 * instantiateItem maps page p to item p % getPagerCount() and passes in a recycled View,
 * destroyItem returns Views to the pool, and onPageSelected reports the real index.
 * notifyDataSetChanged must be called after the data changes, so the pager can be re-centred.
 */
package com.drabero.app.education;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 可循环滑动的轮播适配器。两页以上时对 ViewPager 报出 getPagerCount() 的 LOOP_TIMES 倍页数，
 * 并从中间开始，左右都能一直滑；第 n 页显示第 n % getPagerCount() 项。
 * 子类按项给出 View（可复用 convertView），并在 onPageItemSelected 收到当前项的下标。
 * 同时作为 ViewPager 的 OnPageChangeListener，由调用方 addOnPageChangeListener 注册。
 */
public abstract class BaseLoopPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private static final int LOOP_TIMES = 1000;

    private final ViewPager mViewPager;
    /**
     * 移出屏幕的页面 View，供下一次 getView 复用
     */
    private final List<View> mRecycledViews = new ArrayList<>();
    /**
     * Starts at -1, so the first notifyDataSetChanged always counts as a change, even when the
     * item count is 0.
     */
    private int mLastPagerCount = -1;

    public BaseLoopPagerAdapter(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    /**
     * 实际的项数
     */
    public abstract int getPagerCount();

    public abstract Object getItem(int position);

    /**
     * position 为实际项的下标，convertView 为可复用的旧页面或 null
     */
    public abstract View getView(int position, View convertView, ViewGroup parent);

    /**
     * 选中第 position 项（实际下标）
     */
    public abstract void onPageItemSelected(int position);

    @Override
    public int getCount() {
        int count = getPagerCount();
        return count > 1 ? count * LOOP_TIMES : count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Takes the most recently recycled page. With an empty pool the subclass gets null and
        // must inflate a new View.
        View convertView = mRecycledViews.isEmpty() ? null : mRecycledViews.remove(mRecycledViews.size() - 1);
        View view = getView(position % getPagerCount(), convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // A destroyed page goes to the pool instead of being dropped. Because getItemPosition
        // returns POSITION_NONE, a data change destroys every page and so fills the pool.
        mRecycledViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 数据变了，所有页面都重新取 View
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * 项数变化时回到中间一轮的第 0 项，例如 5 项时为第 2500 页
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        int count = getPagerCount();
        if (count != mLastPagerCount) {
            mLastPagerCount = count;
            if (count > 1) {
                // With LOOP_TIMES at 1000, middle is count * 500, which is already a multiple of
                // count. For example, 3 items give 3000 pages, and page 1500 shows item 0.
                int middle = getCount() / 2;
                mViewPager.setCurrentItem(middle - middle % count, false);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int count = getPagerCount();
        // The guard avoids a modulo by zero when the data is empty.
        if (count > 0) {
            onPageItemSelected(position % count);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
