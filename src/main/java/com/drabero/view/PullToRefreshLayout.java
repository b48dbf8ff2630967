/*
 * Lets the user pull a list down to start a refresh. onInterceptTouchEvent takes over the gesture
 * once the finger has moved down past the touch slop while no visible child can scroll further up.
 * onTouchEvent then scrolls the whole frame by half the finger's movement and switches among idle,
 * pull and release states, which updateHeader turns into header text and a spinner. On release, a
 * Scroller animates the frame either to the header height, while refreshing, or back to 0, and
 * stopRefresh ends a refresh the same way.
 */
package com.drabero.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * Pull-down-to-refresh frame around a list. When the content cannot scroll further up, pulling
 * down moves everything down at half the finger's speed and shows a header above it. Releasing
 * past the header height keeps the header shown and calls RefreshListener.onRefresh; stopRefresh
 * slides it back. setCanRefresh(false) turns the gesture off.
 */
public class PullToRefreshLayout extends FrameLayout {

	/**
	 * States move idle to pull to release while dragging; release plus a listener on finger up
	 * leads to refreshing, and only stopRefresh returns from it.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private View header;
	private TextView headerText;
	private ProgressBar headerProgress;
	/**
	 * 50dp in pixels; pulling at least this far is needed to trigger a refresh, and a refresh
	 * leaves exactly this much header in view.
	 */
	private int headerHeight;
	private int state = STATE_IDLE;
	private boolean canRefresh = true;
	private RefreshListener listener;

	/**
	 * downY measures total movement against the slop; lastY is where the previous move ended, so
	 * each move scrolls only by its own distance.
	 */
	private float downY;
	private float lastY;
	private final int touchSlop;
	private final Scroller scroller;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scroller = new Scroller(context);
		// For example, at density 2 this is 100 px.
		headerHeight = (int) (50 * getResources().getDisplayMetrics().density);

		LinearLayout headerLayout = new LinearLayout(context);
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		headerLayout.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.GONE);
		headerLayout.addView(headerProgress);
		headerText = new TextView(context);
		headerText.setTextColor(Color.GRAY);
		headerText.setPadding(headerHeight / 5, 0, 0, 0);
		headerLayout.addView(headerText);
		header = headerLayout;
		// Added as the first child with a fixed height; onLayout then moves it above the visible
		// area.
		addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
		updateHeader();
	}

	public interface RefreshListener {
		void onRefresh();
	}

	public void setListener(RefreshListener listener) {
		this.listener = listener;
	}

	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	/**
	 * Ends a refresh (or a pull) and slides the header back out of sight.
	 */
	public void stopRefresh() {
		state = STATE_IDLE;
		updateHeader();
		scrollBackTo(0);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The header sits just above the top edge and comes into sight as the frame scrolls down.
		header.layout(0, -headerHeight, right - left, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing, or when refresh is off, touches go straight to the children.
		if (!canRefresh || state == STATE_REFRESHING) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = lastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// A downward move past the slop while no content can scroll up starts the pull;
				// lastY resets here so the first scroll step begins from this point, not from the
				// down event.
				if (ev.getY() - downY > touchSlop && !canContentScrollUp()) {
					lastY = ev.getY();
					// Stops any slide-back still running, so the drag starts from the current
					// offset.
					scroller.forceFinished(true);
					return true;
				}
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canRefresh || state == STATE_REFRESHING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = lastY = ev.getY();
				// Claiming the down event keeps the moves coming here when no child consumed it.
				return true;
			case MotionEvent.ACTION_MOVE:
				// The pull distance is the current offset, -scrollY, plus half of this move, and
				// never less than 0. Example with a 100 px header: scrollY -80 and a 60 px move
				// give 80 + 30 = 110, which is at least 100, so the state becomes release.
				float offset = Math.max(0, -getScrollY() + (ev.getY() - lastY) / 2);
				lastY = ev.getY();
				scrollTo(0, -(int) offset);
				state = offset >= headerHeight ? STATE_RELEASE : (offset > 0 ? STATE_PULL : STATE_IDLE);
				updateHeader();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (state == STATE_RELEASE && listener != null) {
					state = STATE_REFRESHING;
					updateHeader();
					// Slides to an offset of headerHeight, so the header stays in view while the
					// listener works.
					scrollBackTo(headerHeight);
					listener.onRefresh();
				} else {
					// Without a listener, even a pull past the header height just slides back.
					state = STATE_IDLE;
					updateHeader();
					scrollBackTo(0);
				}
				return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Called on each frame while the Scroller runs; postInvalidate asks for the next frame
		// until the animation ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			postInvalidate();
		}
	}

	private void scrollBackTo(int offset) {
		scroller.forceFinished(true);
		// dy is chosen so the slide ends at scrollY = -offset. Example: from -110 toward an offset
		// of 100, dy is 10 and the slide ends at -100 after 300 ms.
		scroller.startScroll(0, getScrollY(), 0, -offset - getScrollY(), 300);
		invalidate();
	}

	private void updateHeader() {
		headerProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		if (state == STATE_REFRESHING) {
			headerText.setText("正在刷新...");
		} else if (state == STATE_RELEASE) {
			headerText.setText("释放立即刷新");
		} else {
			headerText.setText("下拉刷新");
		}
	}

	private boolean canContentScrollUp() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The header is skipped because it is part of the frame itself, not the content.
			if (child != header && canScrollUp(child)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Searches the whole subtree, so a list nested inside other views still blocks the pull while
	 * it is not at its top; views that are not VISIBLE are ignored along with their children.
	 */
	private static boolean canScrollUp(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view.canScrollVertically(-1)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (canScrollUp(group.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}
}
