// This project's replacement for RollViewPager's RollPagerView (com.jude.rollviewpager), written from the app's calls.
package com.jude.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.jude.rollviewpager.hintview.ColorPointHintView;

import java.lang.reflect.Field;

/**
 * A ViewPager that turns to the next page every play delay (back to the first after the last),
 * with a row of dots at the bottom and a listener for taps on a page. Rolling stops while a finger
 * is down, while paused and while the view is off the window.
 */
public class RollPagerView extends RelativeLayout {

    private final ViewPager mViewPager;
    private ColorPointHintView mHintView;
    private PagerAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private int mDelay = 3000;
    private boolean mPaused;
    private boolean mTouching;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final GestureDetector mGestureDetector;

    private final Runnable mRollTask = new Runnable() {
        @Override
        public void run() {
            int count = mAdapter != null ? mAdapter.getCount() : 0;
            if (count > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
            }
            schedule();
        }
    };

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            initHint();
            schedule();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    /**
     * attrs reach only RelativeLayout. The library's RollPagerView reads its own rollviewpager
     * attributes from XML, such as play delay and hint mode, but this stub ignores them. The delay
     * therefore comes only from setPlayDelay or the 3000 ms default.
     */
    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mHintView != null) {
                    mHintView.setCurrent(position);
                }
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mOnItemClickListener != null && mAdapter != null && mAdapter.getCount() > 0) {
                    mOnItemClickListener.onItemClick(mViewPager.getCurrentItem());
                }
                return false;
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        mViewPager.setAdapter(adapter);
        adapter.registerDataSetObserver(mDataObserver);
        initHint();
        schedule();
    }

    /**
     * Takes only a ColorPointHintView, where the library's setHintView accepts any HintView
     * implementation.
     */
    public void setHintView(ColorPointHintView hintView) {
        if (mHintView != null) {
            removeView(mHintView);
        }
        mHintView = hintView;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(hintView, lp);
        initHint();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Time between two page turns, in milliseconds.
     */
    public void setPlayDelay(int delay) {
        mDelay = delay;
        schedule();
    }

    /**
     * Time one page turn takes, in milliseconds.
     */
    public void setAnimationDurtion(final int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(mViewPager, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // The pager keeps its own turn time.
        }
    }

    public void pause() {
        mPaused = true;
        schedule();
    }

    public void resume() {
        mPaused = false;
        schedule();
    }

    private void initHint() {
        if (mHintView != null) {
            mHintView.initView(mAdapter != null ? mAdapter.getCount() : 0);
            mHintView.setCurrent(mViewPager.getCurrentItem());
        }
    }

    private void schedule() {
        mHandler.removeCallbacks(mRollTask);
        if (!mPaused && !mTouching && mDelay > 0 && isAttachedToWindow()
                && mAdapter != null && mAdapter.getCount() > 1) {
            mHandler.postDelayed(mRollTask, mDelay);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouching = true;
            schedule();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mRollTask);
        super.onDetachedFromWindow();
    }
}
