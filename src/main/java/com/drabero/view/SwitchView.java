package com.drabero.view;

import android.content.Context;
import android.util.AttributeSet;

import com.drabero.app.common.widgets.MySwitch;

/**
 * Switch for the settings lists. setSwitch only shows a state; OnSwithChangedListener hears only
 * the user's taps, with the new state.
 */
public class SwitchView extends MySwitch {

	private OnSwithChangedListener listener;

	public SwitchView(Context context) {
		super(context);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSwitch(boolean on) {
		setChecked(on);
	}

	public void setOnSwitchListener(OnSwithChangedListener listener) {
		this.listener = listener;
	}

	// performClick comes here on a tap; setSwitch/setChecked do not.
	@Override
	public void toggle() {
		super.toggle();
		if (listener != null) {
			listener.onSwitchChanged(isChecked());
		}
	}

	public interface OnSwithChangedListener {
		void onSwitchChanged(boolean on);
	}
}
