/*
 * A TextView with the shared app typeface that fires ClickableSpan clicks only on short taps,
 * leaving a long press on a link to the standard TextView handling. On a down over a span it
 * selects that span's text and records the time. On the matching up it calls the span's onClick
 * and clears the selection only if less than the long-press timeout has passed. Every event is
 * then passed on to the superclass.
 */
package com.drabero.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.drabero.utils.AppConfig;

public class LongClickCopyTextView extends TextView {

	public LongClickCopyTextView(Context context) {
		super(context);
		setGravity(Gravity.TOP);
		setTypeface(AppConfig.app.fz_yahei_fontFace);
	}

	public LongClickCopyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(AppConfig.app.fz_yahei_fontFace);
	}

	public LongClickCopyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(AppConfig.app.fz_yahei_fontFace);
	}
	/**
	 * This starts at -1, so an up with no earlier down on a link looks far past the timeout and
	 * fires nothing.
	 */
	private long mLastActionDownTime = -1;//用于区分长按和点击

	private boolean handleLinkMovementMethod(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// The touch point is turned into layout coordinates by removing the padding and adding
			// the scroll offset; it is then mapped to a line and a character offset.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

			if (link.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					// For example, with a 500 ms timeout a finger held for 600 ms returns here,
					// and no click fires.
					if (System.currentTimeMillis() - mLastActionDownTime > ViewConfiguration.getLongPressTimeout()) {
						return false;
					}
					link[0].onClick(widget);
					Selection.removeSelection(buffer);
				} else if (action == MotionEvent.ACTION_DOWN) {
					Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
					mLastActionDownTime = System.currentTimeMillis();
				}
			}

			// The result is always false, and onTouchEvent ignores it.
			return false;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CharSequence text = getText();

		if (text != null && text instanceof Spannable) {
			handleLinkMovementMethod(this, (Spannable) text, event);
		}
		return super.onTouchEvent(event);
	}
}
