/*
 * RecyclerView that tells an optional XRefreshView parent not to intercept touches while a finger
 * is down or moving on it. The block is released when a finger lifts or on any other action such
 * as cancel. setRefreshView must be called first; without it the touch handling is unchanged. The
 * event is always passed on to the normal RecyclerView dispatch afterwards.
 */
package com.drabero.app.common.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.andview.refreshview.XRefreshView;

public class HRecyclerView extends RecyclerView {

    /**
     * Null until setRefreshView is called; every use below checks for null.
     */
    private XRefreshView mRefresh;

    public HRecyclerView(Context context) {
        this(context, null);
    }

    public HRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Uses getActionMasked(), so a pointer down or up for a finger other than index 0 has
        // its index bits stripped and matches its own case instead of default.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mRefresh != null) {
                    mRefresh.disallowInterceptTouchEvent(true);
                }
                break;

            // Lifting any one finger releases the block even while others remain down; the next
            // ACTION_MOVE sets it again.
            case MotionEvent.ACTION_POINTER_UP:
                if (mRefresh != null) {
                    mRefresh.disallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mRefresh != null) {
                    mRefresh.disallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mRefresh != null) {
                    mRefresh.disallowInterceptTouchEvent(false);
                }
                break;
            // Covers ACTION_CANCEL among other actions, so an interrupted gesture does not leave
            // the parent blocked.
            default:
                if (mRefresh != null) {
                    mRefresh.disallowInterceptTouchEvent(false);
                }
                break;
        }
        // The return value comes only from the normal dispatch; the calls above change only
        // whether the parent may intercept.
        return super.dispatchTouchEvent(ev);
    }

    public void setRefreshView(XRefreshView refresh) {
        mRefresh = refresh;
    }
}
