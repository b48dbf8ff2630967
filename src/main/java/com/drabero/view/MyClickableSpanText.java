/*
 * A ClickableSpan that keeps one string and hands it to a TextClickListener when clicked, drawing
 * its text grey and underlined; the listener must be non-null, or a click throws
 * NullPointerException.
 */
package com.drabero.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.drabero.myInterface.TextClickListener;

public class MyClickableSpanText extends ClickableSpan implements View.OnClickListener {
	public MyClickableSpanText(TextClickListener _listener, String _str) {
		super();
		this.textClickListener = _listener;
		this.clickStr = _str;
	}

	private String clickStr;
	private TextClickListener textClickListener ;

	@Override
	public void onClick(View v) {
		textClickListener.onTextClick(clickStr);
	}

	@Override
	public void updateDrawState(TextPaint ds) {// 改变颜色和下划线
		ds.setColor(0xff858585);
		ds.setUnderlineText(true);
	}

}
