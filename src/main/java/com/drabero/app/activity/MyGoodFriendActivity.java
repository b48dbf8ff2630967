/*
 * Shows two MyFriendListFragment pages, type 1 at index 0 and type 2 at index 1, each with a tab
 * text and a selection marker. Tab taps and page changes both go through onClick, which sets the
 * markers and moves the pager, so the marker and the visible page stay paired however the user
 * switches. The same handler finishes the activity from the back button and opens InviteFriends
 * from the invite button.
 */
package com.drabero.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabero.adapter.CirclePagerAdaper;
import com.drabero.app.R;
import com.drabero.fragment.MyFriendListFragment;

public class MyGoodFriendActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private ViewPager vPager;
	private TextView followText;

	private ImageView followSelSign;
	private TextView circleText;

	private ImageView circleSelSign;

	@Override
	public void onClick(View v) {

		// Each tab branch sets both markers before moving the pager, so the two marker views are
		// always in opposite states after a tab switch.
		switch (v.getId()) {
		case R.id.circle_recent_text:
			circleSelSign.setVisibility(View.VISIBLE);
			followSelSign.setVisibility(View.INVISIBLE);

			vPager.setCurrentItem(1);

			break;

		case R.id.follow_recent_text:
			circleSelSign.setVisibility(View.INVISIBLE);
			followSelSign.setVisibility(View.VISIBLE);

			vPager.setCurrentItem(0);

			break;

		case R.id.backImgButton:
			finish();
			break;

		case R.id.inviteFriendImgbtn:
			startActivity(new Intent(this, InviteFriends.class));

			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_friend);

		followText = (TextView) findViewById(R.id.follow_recent_text);
		followText.setOnClickListener(this);
		followSelSign = (ImageView) findViewById(R.id.followSelectedSign);

		circleText = (TextView) findViewById(R.id.circle_recent_text);

		circleSelSign = (ImageView) findViewById(R.id.circleSelectedSign);

		vPager = (ViewPager) findViewById(R.id.viewPager);

		Fragment followFragment = new MyFriendListFragment();
		Bundle followBundle = new Bundle();
		followBundle.putInt("type", 1);
		followFragment.setArguments(followBundle);

		Fragment circleFragment = new MyFriendListFragment();
		Bundle circleBundle = new Bundle();
		circleBundle.putInt("type", 2);
		circleFragment.setArguments(circleBundle);

		Fragment[] fragmentsArray = { followFragment, circleFragment };
		CirclePagerAdaper orderPagerAdaper = new CirclePagerAdaper(getSupportFragmentManager(), fragmentsArray);
		vPager.setAdapter(orderPagerAdaper);
		vPager.setOffscreenPageLimit(2);// 设置ViewPager缓存的页面个数
		// The circle tab listener is attached only here, after the adapter is set, so a tap cannot
		// reach setCurrentItem on a pager with no adapter.
		circleText.setOnClickListener(this);
		vPager.setOnPageChangeListener(this);
		// Marks the first tab at start; the pager begins at page 0 anyway, so the visible effect
		// is on the markers.
		onClick(followText);

		findViewById(R.id.backImgButton).setOnClickListener(this);
		findViewById(R.id.inviteFriendImgbtn).setOnClickListener(this);

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Routing through onClick calls setCurrentItem on the page just selected, so in practice
		// only the markers change; any index other than 0 is treated as the second tab.
		if (arg0 == 0) {
			onClick(followText);
		} else {
			onClick(circleText);
		}
	}
}
