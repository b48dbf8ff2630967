/*
 * A TextView used as a counter button: setCountText shows a number after a leading space and hides
 * a zero count by clearing the text, and drawing ends in the standard TextView onDraw.
 */
package com.drabero.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableCenterButton extends TextView {

	public DrawableCenterButton(Context context) {
		super(context);
	}

	public DrawableCenterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawableCenterButton(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas c) {
		Drawable[] drawables = getCompoundDrawables();
		if (drawables != null) {
			Drawable drawableLeft = drawables[0];
			if (drawableLeft != null) {
				getPaint().measureText(
						getText().toString());
				getCompoundDrawablePadding();
				drawableLeft.getIntrinsicWidth();
				c.translate(0, 0);
			}
		}

		super.onDraw(c);
	}

	public void setCountText(int num) {
		// For example, 0 gives an empty label and 12 gives " 12", with the leading space kept in
		// the text.
		if (num == 0) {
			super.setText("");
		} else {
			super.setText(" " + num);
		}
	}

}
