package com.drabero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drabero.utils.AppConfig;

/**
 * TextView in the app-wide typeface held by AppConfig.app, for inflated and code-built views alike.
 */
public class TextFontView extends TextView {

	public TextFontView(Context context) {
		super(context);
		setMySelfFontType();
	}

	public TextFontView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMySelfFontType();
	}

	public TextFontView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setMySelfFontType();
	}

	private void setMySelfFontType() {
		setTypeface(AppConfig.app.fz_yahei_fontFace);
	}

}
