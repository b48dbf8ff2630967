/*
 * setItemSize builds the tab views and keeps each tab's icon and title at the same index in mIcons
 * and mTitles. The icon and color setters only store their values and then call refresh. refresh
 * paints every tab from mSelected, so setters and setItemSize work in either order. Taps come back
 * through onClick, which reads the tab index from the view tag. The background is picked once in
 * the constructor from the change mode, and it can be changed later with setNightTheme or
 * setSunTheme.
 */
package com.drabero.app.common.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabero.app.R;

import java.util.ArrayList;
import java.util.List;

import mirilix.changemodelibrary.ChangeModeHelper;

/**
 * Row of equal tabs, each an icon over a title. The selected tab shows its select icon and color,
 * the others their normal ones; tab 0 starts selected. Tapping another tab selects it and reports
 * its position to OnBottomBarSelectListener. Call setItemSize first; the icon and title lists must
 * have that many entries. The colors are color resource ids.
 */
public class BottomBar extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private List<ImageView> mIcons = new ArrayList<>();
    private List<TextView> mTitles = new ArrayList<>();
    private List<Integer> mNormalIcon;
    private List<Integer> mSelectIcon;
    /**
     * These defaults are plain color values used until a setter supplies a resource color.
     */
    private int mNormalColor = Color.BLACK;
    private int mSelectColor = Color.RED;
    /**
     * setItemSize does not reset this, so the selected index carries over when the tabs are
     * rebuilt.
     */
    private int mSelected = 0;
    private OnBottomBarSelectListener mListener;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setOrientation(HORIZONTAL);
        // Change mode 2 is night, as in Actionbar.
        if (ChangeModeHelper.getChangeMode(mContext) == 2) {
            setNightTheme();
        } else {
            setSunTheme();
        }
    }

    public interface OnBottomBarSelectListener {
        void bottomBarSelect(int position);
    }

    public void setOnBottomBarSelectListener(OnBottomBarSelectListener listener) {
        mListener = listener;
    }

    /**
     * Builds size empty tabs.
     */
    public void setItemSize(int size) {
        // Clearing both lists along with the views keeps index i pointing at the same tab in every
        // structure.
        removeAllViews();
        mIcons.clear();
        mTitles.clear();
        int padding = dp(4);
        for (int i = 0; i < size; i++) {
            LinearLayout item = new LinearLayout(mContext);
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, padding, 0, padding);
            ImageView icon = new ImageView(mContext);
            item.addView(icon, new LayoutParams(dp(24), dp(24)));
            TextView title = new TextView(mContext);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            title.setGravity(Gravity.CENTER);
            item.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // The tag holds the tab index that onClick reads back.
            item.setTag(i);
            item.setOnClickListener(this);
            // Zero width with weight 1 gives each tab an equal share of the bar.
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mIcons.add(icon);
            mTitles.add(title);
        }
        // Applies any icons and colors set before the tabs existed.
        refresh();
    }

    public void setNormalIconAndColor(List<Integer> icons, int colorRes) {
        mNormalIcon = icons;
        // The argument is a resource id, resolved to a color value once here.
        mNormalColor = getResources().getColor(colorRes);
        refresh();
    }

    public void setSelectIconAndColor(List<Integer> icons, int colorRes) {
        mSelectIcon = icons;
        mSelectColor = getResources().getColor(colorRes);
        refresh();
    }

    public void setTitle(List<String> titles) {
        // Stops at the shorter list. With 4 tabs and 3 titles, the last tab keeps no text.
        for (int i = 0; i < mTitles.size() && i < titles.size(); i++) {
            mTitles.get(i).setText(titles.get(i));
        }
    }

    public void setNightTheme() {
        setBackgroundColor(getResources().getColor(R.color.night_actionbar));
    }

    public void setSunTheme() {
        setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        // Tapping the tab that is already selected changes nothing and does not notify the
        // listener.
        if (position == mSelected) {
            return;
        }
        mSelected = position;
        refresh();
        if (mListener != null) {
            mListener.bottomBarSelect(position);
        }
    }

    private void refresh() {
        for (int i = 0; i < mIcons.size(); i++) {
            boolean selected = i == mSelected;
            List<Integer> icons = selected ? mSelectIcon : mNormalIcon;
            // A missing icon list, or one too short for this tab, leaves the tab's current icon as
            // it is.
            if (icons != null && i < icons.size()) {
                mIcons.get(i).setImageResource(icons.get(i));
            }
            // The title color is always applied, even when no icon list has been set yet.
            mTitles.get(i).setTextColor(selected ? mSelectColor : mNormalColor);
        }
    }

    private int dp(float value) {
        // Adding 0.5 rounds instead of truncating. 4dp at density 2.625 is 10.5, which becomes 11
        // rather than 10.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
