/*
 * Serves a given list of fragments as pages and takes each tab title from the titles list at the
 * same index.
 */
package com.drabero.app.common.fragmentadapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的页面为给定的 Fragment，标签标题取 titles 中同一位置的文字（供 TabLayout.setupWithViewPager 使用）
 */
public class PagerFragmentAdapter extends FragmentPagerAdapter {

    private final List<String> mTitles;
    private final List<? extends Fragment> mFragments;

    public PagerFragmentAdapter(FragmentManager fm, List<String> titles, List<? extends Fragment> fragments) {
        super(fm);
        mTitles = titles;
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The page count comes from fragments, so titles may be shorter. With 3 fragments and 2
        // titles, the third tab gets null and shows no text.
        return position < mTitles.size() ? mTitles.get(position) : null;
    }
}
