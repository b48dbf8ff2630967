// This project's replacement for RollViewPager's ColorPointHintView (com.jude.rollviewpager.hintview), written from the app's calls.
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of round dots, one per page; the current page's dot has the focus color.
 */
public class ColorPointHintView extends LinearLayout {

    private final int mFocusColor;
    private final int mNormalColor;
    private int mCurrent = -1;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        mFocusColor = focusColor;
        mNormalColor = normalColor;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = dp(8);
        setPadding(padding, padding, padding, padding);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * Makes one dot per page.
     */
    public void initView(int length) {
        removeAllViews();
        mCurrent = -1;
        for (int i = 0; i < length; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(mNormalColor);
            dot.setBackground(shape);
            LayoutParams lp = new LayoutParams(dp(8), dp(8));
            lp.setMargins(dp(4), 0, dp(4), 0);
            addView(dot, lp);
        }
    }

    public void setCurrent(int current) {
        if (mCurrent >= 0 && mCurrent < getChildCount()) {
            ((GradientDrawable) getChildAt(mCurrent).getBackground()).setColor(mNormalColor);
        }
        mCurrent = current;
        if (current >= 0 && current < getChildCount()) {
            ((GradientDrawable) getChildAt(current).getBackground()).setColor(mFocusColor);
        }
    }
}
