/*
 * A Button that sets its typeface, in each of its three constructors, to the shared one held on
 * AppConfig.app, so that object must be ready before any instance is created or inflated.
 */
package com.drabero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.drabero.utils.AppConfig;

public class ButtonFont extends Button {

	public ButtonFont(Context context) {
		super(context);
		setMySelfFontType();
	}

	public ButtonFont(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMySelfFontType();
	}

	public ButtonFont(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setMySelfFontType();
	}

	private void setMySelfFontType() {
		setTypeface(AppConfig.app.fz_yahei_fontFace);
	}

}
