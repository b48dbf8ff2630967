/*
 * Pager adapter for a roll view pager that holds no pages. getCount returns 0, getView and getItem
 * return null, and the static setData does not store its array in mData.
 */
package com.drabero.app.live;

import android.view.View;
import android.view.ViewGroup;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveRollPageAdapter extends StaticPagerAdapter {

    private JSONArray mData;

    public static void setData(JSONArray data) {
    }

    @Override
    public View getView(ViewGroup container, final int position) {
        return null;
    }

    @Override
    public int getCount() {
        return 0;
    }

    public JSONObject getItem(int position) {
        return null;
    }
}
