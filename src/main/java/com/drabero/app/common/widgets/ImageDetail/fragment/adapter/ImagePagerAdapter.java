/*
 * Feeds a ViewPager one ImageFragment per URL in fileList, using FragmentStatePagerAdapter so
 * pages are created on demand, and sends a tap on any image to the single OnImageViewClick given
 * at construction.
 */
package com.drabero.app.common.widgets.ImageDetail.fragment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.drabero.app.common.widgets.ImageDetail.fragment.ImageFragment;

import java.util.List;

/**
 * 展示大图用到的适配器
 *
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Holds the list the caller passed, not a copy, so changes the caller makes show up in later
     * getCount calls.
     */
    public List<String> fileList;

    public ImagePagerAdapter(FragmentManager fm, List<String> fileList,OnImageViewClick onImageViewClick) {
        super(fm);
        this.fileList = fileList;
        this.onImageViewClick = onImageViewClick;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of failing.
        return fileList == null ? 0 : fileList.size();
    }

    @Override
    public Fragment getItem(int position) {
        String url = fileList.get(position);
        ImageFragment fragment = ImageFragment.newInstance(url);
        // The tap's view and coordinates are dropped; the receiver only learns that a tap
        // happened.
        fragment.setOnClickPhotoViewAttacher(new ImageFragment.OnClickPhotoViewAttacher() {
            @Override
            public void onClick(View view, float x, float y) {
                onImageViewClick.onClick();
            }
        });
        return fragment;
    }

    public interface OnImageViewClick{
        void onClick();
    }


    private OnImageViewClick onImageViewClick;
}
