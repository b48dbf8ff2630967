/*
 * Custom View that draws a loading indicator. onDraw always paints a full ring, and while
 * mSpinning is set it also paints a rounded quarter arc whose start advances by DEGREES_PER_FRAME
 * on each frame. spin() and stopSpinning() only change the flag and invalidate. The animation
 * keeps itself going, because each spinning onDraw schedules the next frame with
 * postInvalidateOnAnimation.
 */
package com.drabero.app.common.widgets.status;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading wheel: a faint ring with a quarter arc running round it while spinning. spin() starts
 * it, stopSpinning() stops it and leaves only the ring.
 */
public class ProgressWheel extends View {

    private static final float DEGREES_PER_FRAME = 8f;

    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private final float mBarWidth;
    private boolean mSpinning;
    private float mAngle;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stroke width is 3dp converted to pixels, e.g. 6px at density 2, and both paints share
        // it.
        mBarWidth = 3 * getResources().getDisplayMetrics().density;
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setStrokeWidth(mBarWidth);
        mRimPaint.setColor(0x33000000);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(mBarWidth);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mBarPaint.setColor(Color.parseColor("#b51b20"));
    }

    public void spin() {
        mSpinning = true;
        invalidate();
    }

    public void stopSpinning() {
        mSpinning = false;
        mAngle = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 40dp plus padding; resolveSize lets an exact or smaller size from the parent
        // win.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // A stroke is centred on its path, so shrinking the circle by one bar width keeps the
        // whole stroke inside the content area. With 80px of content and a 6px bar, d is 74 and
        // the circle is inset 3px on each side.
        float d = Math.min(w, h) - mBarWidth;
        if (d <= 0) {
            return;
        }
        float left = getPaddingLeft() + (w - d) / 2;
        float top = getPaddingTop() + (h - d) / 2;
        mBounds.set(left, top, left + d, top + d);
        canvas.drawArc(mBounds, 0, 360, false, mRimPaint);
        if (mSpinning) {
            // Canvas angles start at three o'clock, so subtracting 90 puts angle 0 at twelve
            // o'clock. The arc then sweeps 90 degrees clockwise from there.
            canvas.drawArc(mBounds, mAngle - 90, 90, false, mBarPaint);
            // Stopping resets mAngle to 0, so the next spin starts again from the top.
            mAngle = (mAngle + DEGREES_PER_FRAME) % 360;
            postInvalidateOnAnimation();
        }
    }
}
