/*
 * Footer view for the swipe-to-load layout: a LinearLayout that implements the generic swipe
 * trigger and the load-more trigger but does nothing on any callback. The one- and two-argument
 * constructors pass a null attribute set and a zero default style on to the three-argument one.
 */
package com.drabero.app.mall;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.drabero.view.swipetoload.inter.SwipeLoadMoreTrigger;
import com.drabero.view.swipetoload.inter.SwipeTrigger;

public class MallFootView extends LinearLayout implements SwipeTrigger,SwipeLoadMoreTrigger
{
    public MallFootView(Context context) {
        this(context, null);
    }

    public MallFootView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MallFootView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each callback is empty, so nothing in this view changes while moving, loading or resetting.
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
    public void onMove(int yScrolled, boolean isComplete, boolean automatic)
    {

    }

    @Override
    public void onLoadMore()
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
