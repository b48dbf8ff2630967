// This project's replacement for XRefreshView (com.andview.refreshview), written from the app's calls.
package com.andview.refreshview;

import android.content.Context;
import android.support.v4.view.ScrollingView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;

/**
 * Pull-to-refresh container around one child (a RecyclerView, ListView, ScrollView ...).
 * Pulling down while the child is at its top shows a header; letting go past the header's height
 * calls onRefresh until stopRefresh. Scrolling the child to its end calls onLoadMore until
 * stopLoadMore; setLoadComplete(true) stops further loads. The load state shows in the adapter's
 * XRefreshViewFooter when the child is a RecyclerView with a BaseRecyclerAdapter, otherwise in a
 * footer of its own below the child.
 */
public class XRefreshView extends LinearLayout {

    public interface XRefreshViewListener {
        void onRefresh();

        /**
         * @param isSilence true when loading without showing the footer (never here)
         */
        void onLoadMore(boolean isSilence);

        /**
         * @param direction the last finger move in pixels, positive downwards
         */
        void onRelease(float direction);

        /**
         * @param headerMovePercent header height as a part of the height that starts a refresh
         * @param offsetY           header height in pixels
         */
        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }

        @Override
        public void onRelease(float direction) {
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
        }
    }

    private static final String TEXT_PULL = "下拉刷新";
    private static final String TEXT_RELEASE = "松开刷新";
    private static final String TEXT_REFRESHING = "正在刷新...";

    private final TextView mHeaderView;
    private XRefreshViewFooter mFooterView;
    private XRefreshViewListener mListener;

    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable;
    private boolean mAutoLoadMore = true;
    private boolean mLoadComplete;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mDisallowIntercept;

    private final int mTouchSlop;
    private final int mRefreshHeight;
    private float mDownY;
    private float mLastY;
    private boolean mPulling;

    private final OnScrollChangeListener mScrollListener = new OnScrollChangeListener() {
        @Override
        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            checkLoadMore();
        }
    };

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setText(TEXT_PULL);
        // The header comes first; the child from the layout is added after it.
        addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = getContentView();
        if (content != null) {
            // The child takes what the header and footer leave.
            LayoutParams lp = (LayoutParams) content.getLayoutParams();
            lp.height = 0;
            lp.weight = 1;
            content.setLayoutParams(lp);
        }
    }

    /** A refresh started before any listener was set (the library waits for its first layout) is handed to it. */
    public void setXRefreshViewListener(XRefreshViewListener listener) {
        boolean pending = mRefreshing && mListener == null;
        mListener = listener;
        if (pending && listener != null) {
            listener.onRefresh();
        }
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    /**
     * true: there is nothing more to load, so scrolling to the end no longer calls onLoadMore.
     */
    public void setLoadComplete(boolean complete) {
        mLoadComplete = complete;
        if (complete) {
            mLoading = false;
        }
        updateFooter();
    }

    /**
     * A child that scrolls sideways calls this while a finger is on it, so pulling is left alone.
     */
    public void disallowInterceptTouchEvent(boolean disallow) {
        mDisallowIntercept = disallow;
    }

    /**
     * Shows the header as refreshing and calls onRefresh.
     */
    public void startRefresh() {
        if (mRefreshing || !mPullRefreshEnable) {
            return;
        }
        mRefreshing = true;
        setHeaderHeight(mRefreshHeight);
        mHeaderView.setText(TEXT_REFRESHING);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    public void stopRefresh() {
        mRefreshing = false;
        mPulling = false;
        setHeaderHeight(0);
        mHeaderView.setText(TEXT_PULL);
    }

    public void stopLoadMore() {
        mLoading = false;
        updateFooter();
    }

    private void startLoadMore() {
        mLoading = true;
        updateFooter();
        mListener.onLoadMore(false);
    }

    private void checkLoadMore() {
        if (!mPullLoadEnable || !mAutoLoadMore || mLoading || mRefreshing || mLoadComplete
                || mListener == null) {
            return;
        }
        View target = findScrollTarget(getContentView());
        if (target == null || !target.isShown()) {
            return;
        }
        // Only after the child has been scrolled to its end, so a short list does not load at once.
        if (target.canScrollVertically(-1) && !target.canScrollVertically(1)) {
            startLoadMore();
        }
    }

    private void updateFooter() {
        XRefreshViewFooter adapterFooter = getAdapterFooter();
        if (adapterFooter != null) {
            adapterFooter.setState(mLoading, mLoadComplete);
            if (mFooterView != null) {
                mFooterView.setVisibility(GONE);
            }
            return;
        }
        if (mFooterView == null) {
            if (!mLoading) {
                return;
            }
            mFooterView = new XRefreshViewFooter(getContext());
            addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mFooterView.setState(mLoading, mLoadComplete);
        // Below a ScrollView the footer only takes room while a page is loading.
        mFooterView.setVisibility(mLoading ? VISIBLE : GONE);
    }

    private XRefreshViewFooter getAdapterFooter() {
        View target = findScrollTarget(getContentView());
        if (target instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) target).getAdapter();
            if (adapter instanceof BaseRecyclerAdapter) {
                View footer = ((BaseRecyclerAdapter) adapter).getCustomLoadMoreView();
                if (footer instanceof XRefreshViewFooter) {
                    return (XRefreshViewFooter) footer;
                }
            }
        }
        return null;
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                return child;
            }
        }
        return null;
    }

    /**
     * The child itself when it scrolls, else the first scrolling view inside it.
     */
    private static View findScrollTarget(View view) {
        if (view == null || view instanceof ScrollingView || view instanceof AbsListView
                || view instanceof ScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollTarget(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
        return null;
    }

    private boolean canContentScrollUp() {
        View target = findScrollTarget(getContentView());
        if (target == null) {
            target = getContentView();
        }
        return target != null && target.canScrollVertically(-1);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDisallowIntercept && mPullRefreshEnable && !mRefreshing && !mLoading
                        && ev.getY() - mDownY > mTouchSlop && !canContentScrollUp()) {
                    mPulling = true;
                    mDownY = mLastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing below took the touch: follow it so a pull on an empty child still works.
                mDownY = mLastY = ev.getY();
                mPulling = false;
                return mPullRefreshEnable && !mRefreshing;
            case MotionEvent.ACTION_MOVE:
                if (!mPulling && mPullRefreshEnable && !mRefreshing && !mLoading
                        && ev.getY() - mDownY > mTouchSlop && !canContentScrollUp()) {
                    mPulling = true;
                    mDownY = ev.getY();
                }
                if (mPulling) {
                    int height = (int) ((ev.getY() - mDownY) / 2);
                    setHeaderHeight(height);
                    mHeaderView.setText(height >= mRefreshHeight ? TEXT_RELEASE : TEXT_PULL);
                    if (mListener != null) {
                        mListener.onHeaderMove((double) Math.max(0, height) / mRefreshHeight, Math.max(0, height));
                    }
                }
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    if (mListener != null) {
                        mListener.onRelease(ev.getY() - mLastY);
                    }
                    if (mHeaderView.getLayoutParams().height >= mRefreshHeight
                            && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                        mHeaderView.setText(TEXT_PULL);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // RecyclerView, ListView and ScrollView all report their scrolling through this listener.
        View target = findScrollTarget(getContentView());
        if (target != null) {
            target.setOnScrollChangeListener(mScrollListener);
        }
    }
}
