/*
 * Serves a fixed list of ready-made Views as ViewPager pages, using each View object itself as its
 * page key.
 */
package com.drabero.app.common.fragmentadapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以现成的 View 作为页面的 PagerAdapter（如欢迎页的广告图），页面移出时只从容器中移除，回来时再加回同一个 View
 */
public class ImagePagerAdapter extends PagerAdapter {

    private final List<View> mViews;

    public ImagePagerAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page's View as its key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A View can have only one parent. destroyItem must therefore remove it before the pager
        // asks for this page again, or addView throws.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
