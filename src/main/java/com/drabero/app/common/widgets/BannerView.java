/*
 * setData copies the list, builds one dot per entry and installs a fresh adapter. From then on the
 * page-change listener and setData both call showPage, which repaints the dots and the title for
 * one index. Auto paging is a single self-reposting runnable on mHandler. start arms it and sets
 * mStarted. A finger down or a detach removes it, and lifting the finger or re-attaching calls
 * start again, but only when mStarted is set. The pager, dot row and title strip are built in
 * code, with the strip laid over the bottom of the pager.
 */
package com.drabero.app.common.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.Glide;
import com.drabero.app.common.bean.BannerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel over a list of BannerBean: each page shows getPostImage(), the strip at the
 * bottom shows the current page's title and one dot per page. After start() it moves to the next
 * page every 3 seconds (wrapping round), pausing while a finger is down. A tap reports the page's
 * position to OnBannerClickListener. While a finger is down the XRefreshView given to setXRefresh
 * may not take the gesture, so sideways swipes stay with the banner.
 * Without an exact height it is half as high as it is wide.
 */
public class BannerView extends FrameLayout {

    /**
     * Milliseconds between page turns, used both for the first post in start and for each repost
     * in mNextPage.
     */
    private static final long INTERVAL = 3000;

    private ViewPager mPager;
    private LinearLayout mDots;
    private TextView mTitle;
    private List<BannerBean> mDatas = new ArrayList<>();
    private OnBannerClickListener mListener;
    private XRefreshView mRefresh;
    /**
     * Set by start and never cleared in this class. Touch-up and re-attach check it so they resume
     * paging only if paging was started.
     */
    private boolean mStarted;
    /**
     * Created with no looper argument, so it runs mNextPage on the looper of the thread that
     * constructs the view.
     */
    private final Handler mHandler = new Handler();
    private final int mDotSize;

    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            // With zero or one page the runnable does not repost itself, so paging stays stopped
            // until start is called again.
            if (mDatas.size() > 1) {
                // Wraps round: with 3 pages the order is 0, 1, 2, 0.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mDatas.size());
                mHandler.postDelayed(this, INTERVAL);
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // The dot diameter is 6dp, and the same value is used as the gap to the left of each dot.
        mDotSize = (int) (6 * density);
        int padding = (int) (8 * density);

        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        strip.setGravity(Gravity.CENTER_VERTICAL);
        // 8dp of padding at the sides and 4dp above and below.
        strip.setPadding(padding, padding / 2, padding, padding / 2);
        strip.setBackgroundColor(0x66000000);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setSingleLine();
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 gives the title whatever room the dots leave, and a long title
        // is cut with an ellipsis.
        strip.addView(mTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mDots = new LinearLayout(context);
        mDots.setOrientation(LinearLayout.HORIZONTAL);
        strip.addView(mDots, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // Fires for both swipes and automatic turns, so the dots and title follow either.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    public interface OnBannerClickListener {
        void click(int position);
    }

    public void setBannerClickListener(OnBannerClickListener listener) {
        mListener = listener;
    }

    public void setXRefresh(XRefreshView refresh) {
        mRefresh = refresh;
    }

    /**
     * Returns the list held by the view itself, not a copy.
     */
    public List<BannerBean> getDate() {
        return mDatas;
    }

    /**
     * Replaces the pages with the given list (copied) and goes back to the first page.
     */
    public void setData(List<BannerBean> datas) {
        // The copy keeps later changes to the caller's list from altering the pages. A null list
        // gives an empty banner.
        mDatas = datas == null ? new ArrayList<BannerBean>() : new ArrayList<>(datas);
        // Dots are rebuilt to match the new page count. Their colors are set later by showPage.
        mDots.removeAllViews();
        for (int i = 0; i < mDatas.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mDotSize, mDotSize);
            params.leftMargin = mDotSize;
            mDots.addView(dot, params);
        }
        // A new adapter makes the pager rebuild its pages from the new mDatas.
        mPager.setAdapter(new BannerAdapter());
        // Called directly because installing an adapter does not go through onPageSelected.
        showPage(0);
    }

    /**
     * Starts (or restarts) the automatic paging.
     */
    public void start() {
        mStarted = true;
        // Removing the pending runnable first keeps repeated calls from stacking several loops,
        // which would turn pages faster than INTERVAL.
        mHandler.removeCallbacks(mNextPage);
        mHandler.postDelayed(mNextPage, INTERVAL);
    }

    private void showPage(int position) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            // Each dot gets a new oval: solid white for the current page, half-transparent white
            // for the others.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            mDots.getChildAt(i).setBackgroundDrawable(dot);
        }
        // The bounds check covers an empty list, where showPage(0) from setData would otherwise
        // fail on get(0).
        mTitle.setText(position < mDatas.size() ? mDatas.get(position).getPostTitle() : "");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact height from the parent is kept. Otherwise the height becomes half the width, so
        // a width of 1080 gives a fixed height of 540.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width / 2, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops the timer so the page cannot change under the finger.
                mHandler.removeCallbacks(mNextPage);
                if (mRefresh != null) {
                    // Keeps the refresh view from taking over the gesture while the finger is
                    // down. The flag is released again on up or cancel.
                    mRefresh.disallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mRefresh != null) {
                    mRefresh.disallowInterceptTouchEvent(false);
                }
                if (mStarted) {
                    // Restarting here gives a full INTERVAL after the finger lifts before the next
                    // turn.
                    start();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mStarted) {
            // Paging resumes here because onDetachedFromWindow removed the pending runnable.
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending turn so the handler stops paging this view once it has left the
        // window.
        mHandler.removeCallbacks(mNextPage);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reads mDatas live. setData replaces the list and installs a new adapter at the same
            // time.
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own ImageView, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(container.getContext()).load(mDatas.get(position).getPostImage()).into(imageView);
            // The final position captured here is reported to the listener. It is read when the
            // tap happens, so a listener set later still receives it.
            imageView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.click(position);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
