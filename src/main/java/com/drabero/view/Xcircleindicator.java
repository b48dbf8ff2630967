/*
 * Draws a centred row of dot indicators, one per page, and highlights the dot at the current
 * index. initData sets the count and requests a new layout, because the measured width depends on
 * it. setCurrentPage only redraws, since the size does not change. An index outside 0 to count - 1
 * leaves every dot half-transparent.
 */
package com.drabero.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of page dots, centred in the view. The current page is a filled white dot, the others are
 * half-transparent white.
 */
public class Xcircleindicator extends View {

	private int count;
	private int current;
	private final float radius;
	private final float space;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Xcircleindicator(Context context) {
		this(context, null);
	}

	public Xcircleindicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Xcircleindicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		// A 4dp radius and a 10dp gap, converted to pixels once, in the constructor.
		radius = 4 * density;
		space = 10 * density;
		paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Sets how many dots to draw and which one is current.
	 */
	public void initData(int count, int current) {
		this.count = count;
		this.current = current;
		requestLayout();
		invalidate();
	}

	public void setCurrentPage(int current) {
		this.current = current;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: count 3 at density 2 gives radius 8 and space 20, so the width is 3 * 16 + 2 *
		// 20 = 88 px plus padding; resolveSize then keeps this within the parent's limits.
		int w = (int) (count * radius * 2 + Math.max(0, count - 1) * space) + getPaddingLeft() + getPaddingRight();
		int h = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (count <= 0) {
			return;
		}
		float total = count * radius * 2 + (count - 1) * space;
		// Centres the row across the full view width, then steps one diameter plus one gap per
		// dot, starting from the centre of the first dot.
		float x = (getWidth() - total) / 2 + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
			canvas.drawCircle(x, y, radius, paint);
			x += radius * 2 + space;
		}
	}
}
