/*
 * Shows a vertical strip of index keys, A to Z then #, maps a touch position to a key, reports it
 * to a listener and highlights it. dispatchTouchEvent splits the height into equal slots and calls
 * the listener only when the slot changes. onDraw centres each key in its slot and highlights the
 * chosen one. setChoose syncs the highlight from outside, and setTextView replaces the key list.
 */
package com.drabero.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SideBar extends View {
	/**
	 * The array is public and static, so setTextView on one instance changes the keys of every
	 * SideBar.
	 */
	public static String[] keys_char = { "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
			"S", "T", "U", "V", "W", "X", "Y", "Z","#" };

	/**
	 * A value of -1 means no key is highlighted.
	 */
	private int choose = -1;
	private Paint paint = new Paint();

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		// For example, a height of 540 with 27 keys and y = 100 gives 100 / 540 * 27 = 5.0, which
		// is index 5, "F". Results outside 0 to length - 1 are ignored below.
		final int c = (int) (y / getHeight() * keys_char.length);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (oldChoose != c) {
				if (c >= 0 && c < keys_char.length) {
					if (listener != null) {
						listener.onTouchingLetterChanged(keys_char[c]);
					}
					choose = c;
					invalidate();
				}
			}

			break;
		case MotionEvent.ACTION_MOVE:
			if (oldChoose != c) {
				if (c >= 0 && c < keys_char.length) {
					if (listener != null) {
						listener.onTouchingLetterChanged(keys_char[c]);
					}
					choose = c;
					invalidate();
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			// The value of choose is kept, so the last key stays highlighted after the finger
			// lifts.
			setBackgroundColor(0);
			invalidate();
			break;
		default:
			setBackgroundColor(0);
			break;
		}
		// The event is always consumed, so the strip keeps receiving the whole gesture.
		return true;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (null == keys_char)
			return;
		final int height = getHeight();
		final int width = getWidth();
		// This uses integer division, and each baseline sits at the bottom of its slot: a height
		// of 540 gives 20 px slots, so key 0 is drawn at y = 20.
		final int singleHeight = height / keys_char.length;

		for (int i = 0; i < keys_char.length; i++) {
			paint.setColor(Color.rgb(33, 33, 33));

			paint.setTypeface(Typeface.DEFAULT);
			paint.setAntiAlias(true);
			paint.setTextSize(24);

			if (i == choose) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setFakeBoldText(true);
			}

			String xPos = keys_char[i];
			float xPosWidth = paint.measureText(xPos);
			float x = width / 2 - xPosWidth / 2;
			float y = singleHeight * i + singleHeight;
			canvas.drawText(xPos, x, y, paint);
			// Resetting clears the highlight colour and fake bold, so the next key starts plain.
			paint.reset();
		}

	}

	/**
	 * ch - 65 maps 'A'..'Z' to 0..25. Lowercase or other characters give an index that matches no
	 * key, so nothing is highlighted, and '#' takes the last slot.
	 */
	public void setChoose(char ch) {
		if (ch == '#') {
			choose = keys_char.length - 1;
		} else
			choose = ch - 65;

		invalidate();
	}

	public void setOnTouchingLetterChangedListener(

	OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {

		public void onTouchingLetterChanged(String s);
	}

	public void setTextView(String[] str_keys) {
		keys_char = str_keys;
		invalidate();

	}
}
