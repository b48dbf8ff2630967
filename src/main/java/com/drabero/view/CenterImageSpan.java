/*
 * An ImageSpan that draws its drawable centred vertically on the text line. getSize widens the
 * line's font metrics so the row is tall enough for the image, and draw shifts the canvas so the
 * image's middle meets the text's middle. The drawable is kept through a weak reference and
 * fetched again once it has been collected.
 */
package com.drabero.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class CenterImageSpan extends ImageSpan {
	private WeakReference<Drawable> mDrawableRef;

	public CenterImageSpan(Context context, int resourceId,
			int verticalAlignment) {
		super(context, resourceId, verticalAlignment);
	}

	private Drawable getCachedDrawable() {
		WeakReference<Drawable> wr = mDrawableRef;
		Drawable d = null;
		if (wr != null) {
			d = wr.get();
		}
		if (d == null) {
			d = getDrawable();
			mDrawableRef = new WeakReference<Drawable>(d);
		}
		return d;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		Drawable b = getCachedDrawable();
		canvas.save();
		FontMetricsInt fm = paint.getFontMetricsInt();
		// Worked case: ascent -30, descent 10 and a 20 px tall image give fontHeight 40 and transY
		// = y + 10 - 20 - 10 = y - 20, so the image spans y-20 to y and its centre y-10 matches
		// the text centre.
		int fontHeight = fm.descent - fm.ascent;
		// 将图片垂直居中于文字
		int transY = y + fm.descent - fontHeight / 2
				- (b.getBounds().bottom - b.getBounds().top) / 2;
		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			FontMetricsInt fm) {
		Drawable d = getDrawable();
		Rect rect = d.getBounds();
		if (fm != null) {
			FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.descent - fmPaint.ascent;
			int drHeight = rect.bottom - rect.top;
			// This is the text centre relative to the baseline. With ascent -30 and descent 10 it
			// is -10, and a 20 px image then sets ascent and top to -20 and descent and bottom to
			// 0.
			int centerY = fmPaint.ascent + fontHeight / 2;
			fm.ascent = centerY - drHeight / 2;
			fm.top = fm.ascent;
			fm.bottom = centerY + drHeight / 2;
			fm.descent = fm.bottom;
		}
		// The span's advance width is the drawable's right bound, which equals its width when its
		// bounds start at 0.
		return rect.right;
	}

}
