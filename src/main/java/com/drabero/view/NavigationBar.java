/*
 * A plain helper class, not a View, that drives a title bar already present in a layout.
 * setActivity or setParentView looks up the back button, right button, title, centre area,
 * background and hint image by id, then installs the listeners. Listener setters store their
 * listener and apply it at once if the views are bound. The text, image and visibility setters use
 * the views directly, so one of the two binding calls must come first.
 */
package com.drabero.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabero.app.R;

public class NavigationBar {
	public View rootView;
	private View background;
	private Activity activity;
	
	private TextView left;
	private TextView title;
	private TextView right;
	private View.OnClickListener leftOnClickListener;
	private View.OnClickListener rightOnClickListener;
	private View.OnClickListener centerOnClickListener;
	private RelativeLayout centerLayout;		//标题栏中间部分的自定义布局
	
	private ImageView canTouchImg;			//是否可以轻触刷新的标志img
	
	private boolean isDarkTheme;
	/**
	 * This works only after setActivity. A bar bound only through setParentView has no activity,
	 * so its default back button does nothing.
	 */
	private void defaultLeftButtonClicked() {
		if(activity != null){
			activity.onBackPressed();
		}
	}

	/**
	 * Listeners stored before setup are applied here; listeners set afterwards are applied to the
	 * views at once.
	 */
	private void setupAndSetListener() {
		// Each binding makes the left button visible with the standard back icon, so setLeftImage
		// and setLeftVisibility must be called after binding for their changes to last.
		left.setVisibility(View.VISIBLE);
		left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0,0,0);
		if (leftOnClickListener != null) {
			left.setOnClickListener(leftOnClickListener);
		} else {
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					defaultLeftButtonClicked();
				}
			});
		}
		if (rightOnClickListener != null) {
			right.setOnClickListener(rightOnClickListener);
		}
		if (centerOnClickListener != null)
			centerLayout.setOnClickListener(centerOnClickListener);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
		background = activity.getWindow().findViewById(R.id.background);
		left = (TextView) activity.getWindow().findViewById(R.id.leftText);
		right = (TextView) activity.getWindow().findViewById(R.id.rightText);
		centerLayout = (RelativeLayout) activity.getWindow().findViewById(R.id.navigationBar_centerLayout);
		title = (TextView) activity.getWindow().findViewById(R.id.navTitle);
		canTouchImg = (ImageView) activity.getWindow().findViewById(R.id.canTouchBlag);
		setupAndSetListener();
	}
	
	/**
	 * This also re-enables the centre area, so it responds to clicks even if the layout disabled
	 * it.
	 */
	public void setCenterOnClickListener(View.OnClickListener centerOnClickListener) {
		this.centerOnClickListener = centerOnClickListener;
		if(centerLayout != null){
			centerLayout.setEnabled(true);
			centerLayout.setOnClickListener(centerOnClickListener);
		}
	}
	public void setCenterTouchBlogImage(int img){
		canTouchImg.setVisibility(View.VISIBLE);
		canTouchImg.setImageResource(img);
	}
	
	public void setDarkTheme() {
		isDarkTheme = true;
	}

	public void setLeftImage(int img) {
		left.setCompoundDrawablesWithIntrinsicBounds(img, 0,0,0);
	}

	public void setLeftOnClickListener(
			View.OnClickListener leftOnClickListener) {
		this.leftOnClickListener = leftOnClickListener;
		// A null listener is stored but not applied, so the button keeps its earlier listener
		// until the next binding installs the default back action.
		if (left != null && leftOnClickListener != null) {
			left.setOnClickListener(leftOnClickListener);
		}
	}

	public void setLeftVisibility(int visibility) {
		left.setVisibility(visibility);
	}

	/**
	 * Only this binding sets rootView; setActivity leaves it as it was.
	 */
	public void setParentView(View parent) {
		this.rootView = parent;
		background = parent.findViewById(R.id.background);
		left = (TextView) parent.findViewById(R.id.leftText);
		right = (TextView) parent.findViewById(R.id.rightText);
		centerLayout = (RelativeLayout) parent.findViewById(R.id.navigationBar_centerLayout);
		title = (TextView) parent.findViewById(R.id.navTitle);
		canTouchImg = (ImageView) parent.findViewById(R.id.canTouchBlag);
		setupAndSetListener();
	}

	public void setRightImage(int img) {
		right.setVisibility(View.VISIBLE);
		right.setCompoundDrawablesWithIntrinsicBounds(img, 0,0,0);
	}

	public void setRightOnClickListener(
			View.OnClickListener rightOnClickListener) {
		this.rightOnClickListener = rightOnClickListener;
		// Unlike the left button, a null listener is applied here too, which removes the right
		// button's listener.
		if (right != null) {
			right.setOnClickListener(rightOnClickListener);
		}
	}

	public void setRightText(String rightStr) {
		right.setVisibility(View.VISIBLE);
		right.setText(rightStr);
	}

	public void setTitle(int resId) {
		title.setText(resId);
	}

	public void setTitle(String title) {
		this.title.setText(title);
	}

	public void setTitleFont(float size) {
		title.setTextSize(size);
	}
}
