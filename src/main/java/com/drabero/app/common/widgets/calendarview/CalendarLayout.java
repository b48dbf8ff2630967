/*
 * Frame that measures its first child at full height and then shows either all of it or only one
 * row of the current month page. The row height and the selected row come from the CalendarView
 * found under the first child. Until that view has been measured, the calendar counts as open. The
 * content child is placed below the visible part, the calendar is shifted up when folded, and
 * drawChild clips the calendar to the visible height.
 */
package com.drabero.app.common.widgets.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Folding calendar frame with two children: the first holds the CalendarDateView, the second is
 * the content shown below it, filling the rest of the height. changeSatuts() switches between
 * the whole month and only the week row of the selected day, which moves the content up.
 */
public class CalendarLayout extends FrameLayout {

    /**
     * The wanted state; the calendar only folds when isFolded also finds a measured month page.
     */
    private boolean isOpen = true;

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Folds an open calendar to one week, or opens a folded one.
     */
    public void changeSatuts() {
        isOpen = !isOpen;
        // Measures again, because the content's height depends on the fold, and redraws for the
        // new clip.
        requestLayout();
        invalidate();
    }

    private CalendarView getMonthView() {
        CalendarDateView dateView = findDateView(getChildAt(0));
        return dateView == null ? null : dateView.getCurrentCalendarView();
    }

    /**
     * Depth-first search that checks the view itself first and returns the first CalendarDateView
     * found.
     */
    private static CalendarDateView findDateView(View view) {
        if (view instanceof CalendarDateView) {
            return (CalendarDateView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CalendarDateView found = findDateView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean isFolded() {
        CalendarView month = getMonthView();
        // getItemHeight is 0 until the month page has been measured, so the first pass after
        // folding still measures as open.
        return !isOpen && month != null && month.getItemHeight() > 0;
    }

    /**
     * Height of the calendar part on screen.
     */
    private int getVisibleTop() {
        View top = getChildAt(0);
        // Folded, this is one row, e.g. 50 px; open, it is the first child's full height, e.g. 300
        // px for six rows.
        return isFolded() ? getMonthView().getItemHeight() : top.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() < 2) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View top = getChildAt(0);
        View content = getChildAt(1);
        // Measured with unbounded height so the first child reports the full month height, on
        // which the fold and the layout are based.
        measureChildWithMargins(top, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
        int visible = getVisibleTop();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height;
        // With no bound, as inside a scroll container, the frame is as high as the visible
        // calendar plus the content's own height.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            measureChildWithMargins(content, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            height = visible + content.getMeasuredHeight();
        } else {
            height = MeasureSpec.getSize(heightMeasureSpec);
            // Otherwise the content fills the rest: in 600 px with a 300 px month it gets 300 px,
            // and folded to 50 px it gets 550 px.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - visible), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() < 2) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        View calendar = getChildAt(0);
        View content = getChildAt(1);
        calendar.layout(0, 0, calendar.getMeasuredWidth(), calendar.getMeasuredHeight());
        if (isFolded()) {
            // Shift the calendar up so the selected week's row is at the top.
            CalendarView month = getMonthView();
            // Adds the selected row's top in the month page to each view's top from the page up to
            // the first child. For example, row 2 of 50 px rows, with the page 40 px down, gives
            // 140, which moves the first child to -140.
            int rowTop = month.getSelectRow() * month.getItemHeight();
            for (View v = month; v != calendar; v = (View) v.getParent()) {
                rowTop += v.getTop();
            }
            calendar.offsetTopAndBottom(-rowTop);
        }
        int visible = getVisibleTop();
        // The content starts where the visible calendar ends.
        content.layout(0, visible, content.getMeasuredWidth(), visible + content.getMeasuredHeight());
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (getChildCount() >= 2 && child == getChildAt(0)) {
            canvas.save();
            // Clips the rows below the visible part so they do not show under the content; rows
            // shifted above 0 already lie outside.
            canvas.clipRect(0, 0, getWidth(), getVisibleTop());
            boolean result = super.drawChild(canvas, child, drawingTime);
            canvas.restore();
            return result;
        }
        return super.drawChild(canvas, child, drawingTime);
    }
}
