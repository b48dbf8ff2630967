/*
 * Header view for the swipe-to-refresh layout: a LinearLayout that implements the generic swipe
 * trigger and the refresh trigger but does nothing on any callback. The one- and two-argument
 * constructors pass a null attribute set and a zero default style on to the three-argument one.
 */
package com.drabero.app.mall;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.drabero.view.swipetoload.inter.SwipeRefreshTrigger;
import com.drabero.view.swipetoload.inter.SwipeTrigger;

public class MallHeadView extends LinearLayout implements SwipeRefreshTrigger, SwipeTrigger
{

    public MallHeadView(Context context) {
        this(context, null);
    }

    public MallHeadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MallHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each callback is empty, so nothing in this view changes while moving, refreshing or
     * resetting.
     */
    @Override
    public void onRelease()
    {

    }

    @Override
    public void onComplete()
    {

    }

    @Override
    public void onRefresh()
    {

    }

    @Override
    public void onMove(int yScrolled, boolean isComplete, boolean automatic)
    {

    }

    @Override
    public void onPrepare()
    {

    }

    @Override
    public void onReset()
    {

    }
}
