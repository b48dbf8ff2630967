/*
 * Hosts two pages in a ViewPager, a ListRecentFragment at index 0 and a YiYouluFragment at index
 * 1, with a text tab and a selection marker for each. Tapping a tab moves the pager and calls
 * changeSelectSign at once, while swipes move the marker from onPageScrollStateChanged, so both
 * paths keep the marker on the page shown. The same click handler also opens release screens,
 * sending the user to the login screen first when AppConfig reports no login. A separate listener
 * on the back button finishes the activity.
 */
package com.drabero.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabero.adapter.CirclePagerAdaper;
import com.drabero.app.R;
import com.drabero.fragment.ListRecentFragment;
import com.drabero.fragment.YiYouluFragment;
import com.drabero.utils.AppConfig;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;

public class MeiTiRecentActivity extends BaseFragmentActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private static final int LOGIN_REQUEST_CODE = 123;
	private TextView meitiListText;
	private ImageView meitiListSelSign;
	private TextView meitiRecentText;
	private ImageView meitiRecentSelSign;
	private ViewPager vPager;

	/**
	 * Request code passed to startActivityForResult by both release branches in onClick.
	 */
	private final int RELEASE_REQUEST = 1011;

	CirclePagerAdaper fragmentAdaper;
	private RelativeLayout gjjdLayout;

	ListRecentFragment meitiRecentFragment = null;
	private ImageButton backImgBtn;
	YiYouluFragment yiyouluFragment;

	/**
	 * Shows the marker under the tab whose view is given and hides the other one; any other view
	 * id leaves both markers as they are, which is why onClick can pass every clicked view here.
	 */
	private void changeSelectSign(View v) {
		switch (v.getId()) {
		case R.id.meiti_recent_text:
			meitiRecentSelSign.setVisibility(View.VISIBLE);
			meitiListSelSign.setVisibility(View.INVISIBLE);

			break;
		case R.id.meiti_list_text:
			meitiRecentSelSign.setVisibility(View.INVISIBLE);
			meitiListSelSign.setVisibility(View.VISIBLE);

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		ToolUtils.log_e("onClick");

		switch (v.getId()) {
		case R.id.meiti_recent_text:
			// Index 0 is the ListRecentFragment built in onCreate and index 1 is the
			// YiYouluFragment, matching the array order given to the adapter.
			vPager.setCurrentItem(0);

			break;

		case R.id.meiti_list_text:
			vPager.setCurrentItem(1);

			break;

		case R.id.addImageButton:
			gjjdLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.homeFragment_gjjdLayout:
			gjjdLayout.setVisibility(View.INVISIBLE);
			break;
		case R.id.releaseRecentImgButton:
			// Without a login only the login screen opens; the release screen is not started in
			// that case.
			if (AppConfig.isNotLogin()) {
				SwitchActivityUtils.startLoginActivity(this);

			} else {
				Intent intent = new Intent(this, ReleaseActivity.class);
				intent.putExtra("releaseType", 2);
				intent.putExtra("pageTitle", "动态");
				startActivityForResult(intent, RELEASE_REQUEST);
			}

			break;

		case R.id.homeFragment_zxjjLayout:
			if (AppConfig.isNotLogin()) {
				SwitchActivityUtils.startLoginActivity(this);
			} else {
				startActivityForResult(new Intent(this, ReleaseCangpinActivity.class), RELEASE_REQUEST);
			}
			break;

		case R.id.homeFragment_htjlLayout:
			startActivity(new Intent(this, AllHuaTiListActivity.class));
			break;

		}
		// Runs for every click, so tapping the tab that is already shown, which starts no page
		// scroll, still sets the marker.
		changeSelectSign(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meiti_recent);
		meitiRecentText = (TextView) findViewById(R.id.meiti_recent_text);
		meitiRecentText.setOnClickListener(this);

		meitiListText = (TextView) findViewById(R.id.meiti_list_text);
		meitiListText.setOnClickListener(this);

		meitiRecentSelSign = (ImageView) findViewById(R.id.meitiRecentSelectedSign);
		meitiListSelSign = (ImageView) findViewById(R.id.meitiListSelectedSign);

		meitiRecentFragment = new ListRecentFragment();
		Bundle followBundle = new Bundle();
		followBundle.putInt("recentType", 17);
		// Arguments are set before the fragment goes into the adapter, so they are present when
		// the pager attaches it.
		meitiRecentFragment.setArguments(followBundle);

		yiyouluFragment = new YiYouluFragment();
		Bundle circleBundle = new Bundle();
		circleBundle.putInt("type", 2);
		circleBundle.putString("key", "媒体");
		yiyouluFragment.setArguments(circleBundle);

		vPager = (ViewPager) findViewById(R.id.viewPager);
		vPager.addOnPageChangeListener(this);
		// This order fixes the page indexes that onClick and onPageScrollStateChanged rely on.
		Fragment[] fragmentsArray = { meitiRecentFragment, yiyouluFragment };
		fragmentAdaper = new CirclePagerAdaper(getSupportFragmentManager(), fragmentsArray);
		vPager.setAdapter(fragmentAdaper);

		backImgBtn = (ImageButton) findViewById(R.id.backImgButton);
		backImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

		int position = vPager.getCurrentItem();

		ToolUtils.log_e("onPageScrollStateChanged" + " state = " + arg0 + "; position = " + position);

		// Only the settling state moves the marker; dragging and idle states are just logged, and
		// positions other than 0 and 1 are ignored.
		if (ViewPager.SCROLL_STATE_SETTLING == arg0) {
			if (position == 0) {
				changeSelectSign(meitiRecentText);
			} else if (position == 1) {
				changeSelectSign(meitiListText);
			}
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	public void onResume() {
		super.onResume();

	}
}
