/*
 * A TextView that applies the shared app typeface in every constructor and replaces its whole
 * touch handling with a span hit test, which fires a ClickableSpan's onClick when the finger is
 * lifted.
 */
package com.drabero.view;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.drabero.utils.AppConfig;

public class MyTextView extends TextView {

	public MyTextView(Context context) {
		super(context);
		setMySelfFontType();
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMySelfFontType();
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setMySelfFontType();
	}

	
	private void setMySelfFontType() {
		setTypeface(AppConfig.app.fz_yahei_fontFace);
	}
	
	// 只消费落在可点击span上的触摸事件，抬起时触发点击
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CharSequence text = getText();
		boolean ret = false;
		// The current text is wrapped in a new Spannable on each event, so getSpans works even
		// when the text is not itself Spannable; spans already on the text are copied across.
		Spannable buffer = Spannable.Factory.getInstance()
				.newSpannable(text);
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			x -= getTotalPaddingLeft();
			y -= getTotalPaddingTop();
			x += getScrollX();
			y += getScrollY();
			Layout layout = getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);
			ClickableSpan[] link = buffer.getSpans(off, off,
					ClickableSpan.class);
			// A down event off a span returns false, so the view gets no further events for that
			// gesture. The superclass handler is never called here, so ordinary click and
			// long-click listeners on this view receive nothing from touches.
			if (link.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					link[0].onClick(this);
				} 
				ret = true;
			}
		}
		return ret;
	}
	
}
