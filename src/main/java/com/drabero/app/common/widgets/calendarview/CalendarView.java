/*
 * Grid of day cells built through the CaledarAdapter. setData reuses existing children as
 * convertView, keeps one child per bean and selects one cell. onMeasure gives each cell a seventh
 * of the width and records the tallest cell as itemHeight. That value sets the row height and is
 * read by CalendarLayout to fold the month. onLayout centres each cell in its slot, row by row.
 */
package com.drabero.app.common.widgets.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One month page: the cells from the CaledarAdapter in 6 rows of 7 columns. Each column is a
 * seventh of the width, each row as high as the highest cell; cells sit centred in their place.
 * The selected cell is marked with View.setSelected; a tap selects a cell and reports it to
 * OnItemClickListener.
 */
public class CalendarView extends ViewGroup {

    private static final int COLUMNS = 7;

    private List<CalendarBean> data = new ArrayList<>();
    private CaledarAdapter adapter;
    private OnItemClickListener onItemClickListener;
    /**
     * Index in data of the selected cell; -1 when none is selected.
     */
    private int selectPostion = -1;
    /**
     * Row height from the last measure; 0 before the first measure.
     */
    private int itemHeight;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion, CalendarBean bean);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setAdapter(CaledarAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Shows the cells and selects the given day of the page's own month.
     */
    public void setData(List<CalendarBean> data, int selectDay) {
        // The adapter must be set before this, since every cell goes through it.
        this.data = data;
        selectPostion = -1;
        for (int i = 0; i < data.size(); i++) {
            CalendarBean bean = data.get(i);
            // Only cells of the page's own month match, so a day shown from a neighbouring month
            // is never selected here; no match leaves -1.
            if (bean.mothFlag == 0 && bean.day == selectDay) {
                selectPostion = i;
            }
            View convertView = i < getChildCount() ? getChildAt(i) : null;
            View view = adapter.getView(convertView, this, bean);
            // The adapter made a new view instead of refilling the old one, so the new view
            // replaces the old child at the same index.
            if (view != convertView) {
                if (convertView != null) {
                    removeViewAt(i);
                }
                addView(view, i);
            }
            final int position = i;
            // The index is captured, and the bean is read from this.data at tap time, so after a
            // later setData a tap gets the new bean.
            view.setOnClickListener(v -> {
                setSelect(position);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position, this.data.get(position));
                }
            });
        }
        // Drops children left over from a longer list.
        while (getChildCount() > data.size()) {
            removeViewAt(getChildCount() - 1);
        }
        setSelect(selectPostion);
    }

    private void setSelect(int position) {
        selectPostion = position;
        for (int i = 0; i < getChildCount(); i++) {
            // setSelected lets the cell's drawable states mark the selected day.
            getChildAt(i).setSelected(i == position);
        }
    }

    public CalendarBean getSelectBean() {
        // With nothing selected, falls back to the first cell; the result is null only for an
        // empty list.
        return selectPostion >= 0 ? data.get(selectPostion) : (data.isEmpty() ? null : data.get(0));
    }

    /**
     * Row (0-5) of the selected cell, 0 when none is selected.
     */
    public int getSelectRow() {
        // For example, cell 16 is in row 2 with seven columns.
        return selectPostion >= 0 ? selectPostion / COLUMNS : 0;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int itemWidth = width / COLUMNS;
        itemHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A positive fixed size in the cell's layout params wins; otherwise the cell is one
            // column wide and as high as it wants.
            int childWidth = lp != null && lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
            int childHeight = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidth, childHeight);
            itemHeight = Math.max(itemHeight, child.getMeasuredHeight());
        }
        // Rounds up: 42 cells make 6 rows, and 36 cells would also make 6.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        // For example, 48 px cells in 6 rows ask for 288 px, within whatever limit the parent's
        // spec sets.
        setMeasuredDimension(width, resolveSize(itemHeight * rows, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int itemWidth = (r - l) / COLUMNS;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // For example, cell 9 is in column 2, row 1; with 100 px columns and an 80 px cell,
            // its left is 200 + 10 = 210.
            int left = (i % COLUMNS) * itemWidth + (itemWidth - w) / 2;
            int top = (i / COLUMNS) * itemHeight + (itemHeight - h) / 2;
            child.layout(left, top, left + w, top + h);
        }
    }
}
