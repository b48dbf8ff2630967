/*
 * Scrollable picker built from a ScrollView whose single child is a vertical column of
 * equal-height text rows. OFFSET blank rows sit before and after the items so that the first and
 * last item can reach the middle row. Lifting the finger starts a polling Runnable that waits for
 * any fling to end, then snaps to a row and updates the selection and the colours. setItems
 * rebuilds the rows and ends in setSeletion, which scrolls after a post. The height is fixed at 2
 * * OFFSET + 1 rows, and dispatchDraw frames the middle one.
 */
package com.drabero.app.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: three rows on screen, the middle one (between two lines) is the selected
 * item. After a drag or fling it snaps to the nearest item and, when that changed the selection,
 * reports it to OnWheelViewListener. setItems keeps the selected index (the last item if the new
 * list is shorter); setSeletion selects without reporting.
 */
public class WheelView extends ScrollView {

    /**
     * Number of blank rows added at each end. It is also the number of rows above and below the
     * middle row, so it fixes the height at 2 * OFFSET + 1 rows.
     */
    private static final int OFFSET = 1;

    private final LinearLayout mViews;
    private final int mItemHeight;
    private final Paint mLinePaint = new Paint();
    private List<String> mItems = new ArrayList<>();
    private int mSelectedIndex = 0;
    /**
     * Scroll position seen by the previous check; mCheckStopped compares against it to tell
     * whether scrolling has stopped.
     */
    private int mLastScrollY = -1;
    private OnWheelViewListener mListener;

    private final Runnable mCheckStopped = new Runnable() {
        @Override
        public void run() {
            // Still moving, for example during a fling: remember the position and check again in
            // 50 ms, until two checks in a row see the same scroll.
            if (getScrollY() != mLastScrollY) {
                mLastScrollY = getScrollY();
                postDelayed(this, 50);
                return;
            }
            if (mItems.isEmpty()) {
                return;
            }
            // Because of the blank row above, item i is in the middle row at scrollY = i *
            // mItemHeight, so the nearest item is the rounded quotient. For example, with 120 px
            // rows a scroll of 190 gives 1.58, which rounds to item 2. The cap keeps a position
            // past the end on the last item.
            int index = Math.min(mItems.size() - 1, Math.round(getScrollY() / (float) mItemHeight));
            // The snap itself does not restart the check, which is only posted from onTouchEvent.
            smoothScrollTo(0, index * mItemHeight);
            // The listener hears only a change of selection, not every snap.
            if (index != mSelectedIndex) {
                mSelectedIndex = index;
                refreshColors();
                if (mListener != null) {
                    mListener.onSelected(index, mItems.get(index));
                }
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // 40 dp per row, converted to pixels.
        mItemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mViews = new LinearLayout(context);
        mViews.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView holds one direct child, so all rows go into this column.
        addView(mViews);
    }

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        mListener = listener;
    }

    public void setItems(List<String> items) {
        // The list is copied, so later changes to the caller's list are not shown.
        mItems = new ArrayList<>(items);
        mViews.removeAllViews();
        for (int i = 0; i < OFFSET; i++) {
            mViews.addView(createItem(""));
        }
        for (String item : mItems) {
            mViews.addView(createItem(item));
        }
        for (int i = 0; i < OFFSET; i++) {
            mViews.addView(createItem(""));
        }
        // Keeps the old index where it still fits; an empty list gives min(0, -1) = -1, which is
        // raised to 0.
        mSelectedIndex = Math.max(0, Math.min(mSelectedIndex, mItems.size() - 1));
        setSeletion(mSelectedIndex);
    }

    public void setSeletion(int index) {
        mSelectedIndex = index;
        refreshColors();
        // Posted so the scroll runs after layout, because ScrollView limits scrollTo to its
        // child's measured size. The index is neither checked nor reported to the listener.
        post(() -> scrollTo(0, mSelectedIndex * mItemHeight));
    }

    public String getSeletedItem() {
        return mItems.get(mSelectedIndex);
    }

    private TextView createItem(String text) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setText(text);
        return tv;
    }

    /**
     * Child i shows item i - OFFSET, so the blank rows never match and stay grey.
     */
    private void refreshColors() {
        for (int i = 0; i < mViews.getChildCount(); i++) {
            ((TextView) mViews.getChildAt(i)).setTextColor(i - OFFSET == mSelectedIndex ? Color.BLACK : Color.LTGRAY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's height: 40 dp rows and OFFSET 1 give exactly 120 dp.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * (OFFSET * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = super.onTouchEvent(ev);
        // A fling may go on after the finger lifts, so the check starts here and polls until the
        // scroll settles.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mLastScrollY = getScrollY();
            // Drops a pending check so that taps in quick succession do not run several polling
            // loops.
            removeCallbacks(mCheckStopped);
            postDelayed(mCheckStopped, 50);
        }
        return result;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The canvas scrolls with the content, so the lines are placed at the current scroll.
        float top = getScrollY() + mItemHeight * OFFSET;
        canvas.drawLine(0, top, getWidth(), top, mLinePaint);
        canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mLinePaint);
    }
}
