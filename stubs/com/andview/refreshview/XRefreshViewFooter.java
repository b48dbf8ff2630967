// This project's replacement for XRefreshView's XRefreshViewFooter (com.andview.refreshview), written from the app's calls.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The load-more row at the end of a list: a spinner and a text that XRefreshView sets to
 * "loading", "no more" or the idle hint.
 */
public class XRefreshViewFooter extends LinearLayout {

    private final ProgressBar mProgressBar;
    private final TextView mHintView;

    public XRefreshViewFooter(Context context) {
        this(context, null);
    }

    public XRefreshViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mHintView = new TextView(context);
        mHintView.setPadding(padding / 2, 0, 0, 0);
        addView(mHintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setState(false, false);
    }

    void setState(boolean loading, boolean complete) {
        mProgressBar.setVisibility(loading ? VISIBLE : GONE);
        if (loading) {
            mHintView.setText("正在加载...");
        } else if (complete) {
            mHintView.setText("没有更多了");
        } else {
            mHintView.setText("上拉加载更多");
        }
    }
}
