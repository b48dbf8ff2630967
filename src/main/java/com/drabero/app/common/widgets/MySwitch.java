/*
 * A custom CompoundButton that draws itself with no drawables. onMeasure asks for a fixed 48×28dp
 * plus padding, and onDraw paints the track and knob inside the padding from isChecked().
 * setChecked forces a redraw, so any change of state shows at once.
 */
package com.drabero.app.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.drabero.app.R;

/**
 * On/off switch drawn as a rounded track with a white knob: red track and knob on the right when
 * checked, grey track and knob on the left otherwise. A click toggles it; the change goes to the
 * OnCheckedChangeListener and then to the OnClickListener.
 */
public class MySwitch extends CompoundButton {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mOnColor;
    /**
     * Light grey track color for the off state.
     */
    private int mOffColor = Color.parseColor("#dddddd");

    public MySwitch(Context context) {
        this(context, null);
    }

    public MySwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Track color for the on state, read from a color resource.
        mOnColor = getResources().getColor(R.color.msb_red);
        // Making it clickable lets CompoundButton's click handling toggle the checked state.
        setClickable(true);
        setFocusable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int w = (int) (48 * density) + getPaddingLeft() + getPaddingRight();
        int h = (int) (28 * density) + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps an exact size from the parent, caps the preferred size at an AT_MOST
        // limit, and uses it as is otherwise.
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float h = bottom - top;
        // Nothing is drawn when the padding leaves no room.
        if (right - left <= 0 || h <= 0) {
            return;
        }
        // A corner radius of half the height gives fully rounded ends.
        float r = h / 2;
        mRect.set(left, top, right, bottom);
        mPaint.setColor(isChecked() ? mOnColor : mOffColor);
        canvas.drawRoundRect(mRect, r, r, mPaint);

        // At 28dp of height the inset is 2dp, so the knob's radius is 12dp inside a 14dp
        // half-height.
        float inset = h / 14;
        // The knob's center sits one radius in from the right end when checked, or from the left
        // end otherwise.
        float cx = isChecked() ? right - r : left + r;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + r, r - inset, mPaint);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Redraws after the state is set in code as well as by a click.
        invalidate();
    }
}
