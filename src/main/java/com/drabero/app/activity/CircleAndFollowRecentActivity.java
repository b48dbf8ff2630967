/*
 * Shows two swipeable pages of CircleAndFollowRecentFragment: the "artistdongtai" list at index 0
 * and the "guanzhu" list at index 1. Each page has a tab label and an indicator image under it.
 * Tapping a label moves the ViewPager, and onPageSelected then calls changeSelectSign. That shows
 * the matching indicator or, for the follow page when no user is logged in, opens login for a
 * result. onActivityResult completes that login round trip and also pushes a "recent" JSON result
 * from other screens into the index 0 fragment. Both fragments and all views are built in
 * onCreate, and the other methods assume it has run.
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
import com.drabero.fragment.CircleAndFollowRecentFragment;
import com.drabero.utils.AppConfig;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleAndFollowRecentActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private TextView followText,circleText;
    private ImageView followSelSign,circleSelSign;

	private ImageButton backImgBtn;
	private ViewPager vPager;
	CirclePagerAdaper fragmentAdaper;
	
	/**
	 * Page 0 fragment, and the only one whose refreshData is called from onActivityResult.
	 */
	CircleAndFollowRecentFragment cangyoudongtaiFragment;
	CircleAndFollowRecentFragment followRecentFragment =null;
	
	
	/**
	 * Equals 123; onActivityResult recognises the login round trip by this code.
	 */
	private static final int LOGIN_REQUEST_CODE=0x7b;
	/**
	 * Equals 1011, so results of screens started with it take the requestCode == 1011 branch of
	 * onActivityResult and refresh page 0 with type 1.
	 */
	private final int RELEASE_REQUEST=0x3f3;
	
	private int userType;
	
    /**
     * Moves the tab indicator to match v; views other than the two tab labels match no case and
     * change nothing. Choosing the follow tab while logged out leaves both indicators as they are
     * and starts login, whose answer comes back through onActivityResult.
     */
    private void changeSelectSign(View v){
    	switch(v.getId()){
    	case R.id.circle_recent_text:
    		circleSelSign.setVisibility(View.VISIBLE);
			followSelSign.setVisibility(View.INVISIBLE);
    		break;
    	case R.id.follow_recent_text:
			if (AppConfig.isNotLogin()) {// 未登录
				SwitchActivityUtils.startLoginActivity(this, LOGIN_REQUEST_CODE);
			} else {
				followSelSign.setVisibility(View.VISIBLE);
				circleSelSign.setVisibility(View.INVISIBLE);
			}
    		break;
    	}
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Login succeeded: the follow list is reloaded, and changeSelectSign now passes its login
		// check and shows the follow indicator. Cancelled or failed: the pager goes back to page 0
		// so the follow page is not left showing without a user.
		if(requestCode == LOGIN_REQUEST_CODE){
			if (resultCode == RESULT_OK) {
				followRecentFragment.reloadGuanZhuListData();
				changeSelectSign(followText);
			} else {
				vPager.setCurrentItem(0);
			}
	  }
		
		// Runs for any successful request, including the login one above, whose code matches none
		// of the branches below, so for it only the data is parsed.
		if (resultCode == RESULT_OK) {
			// 刷新活动数据
			JSONObject reJo = null;
			if (data != null) {
				String recent = data.getStringExtra("recent");
				if (!ToolUtils.isEmpty(recent)) {
					try {
						reJo = new JSONObject(recent);
					} catch (JSONException e) {
					}
				}
			}
			if (reJo != null) {
				reJo.optInt("topictype");
				
				// A release result (1011 is RELEASE_REQUEST) refreshes with type 1, and 456 uses
				// type 2. 457 uses 3 when the result has "del" set true and 2 otherwise; for
				// example, {"del":true} gives refreshData(reJo, 3).
				if (requestCode==1011) {// 更新动态
					cangyoudongtaiFragment.refreshData(reJo, 1);
				} else if (requestCode == 456) {
					cangyoudongtaiFragment.refreshData(reJo, 2);
				} else if (requestCode == 457) {
					ToolUtils.log_e("HomeFragment onActivityResult reJo = " + reJo.toString());
					int refreshType = 2;
					if (reJo.optBoolean("del")) {
						refreshType = 3;
					}
					cangyoudongtaiFragment.refreshData(reJo, refreshType);
				}
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		// Tab labels only move the pager; the indicator and login handling follow from
		// onPageSelected. The follow case returns early, so changeSelectSign is not run for it
		// here. The other cases fall through to changeSelectSign, which acts only on the circle
		// label.
		switch (v.getId()) {
		case R.id.circle_recent_text:
			vPager.setCurrentItem(0);
			break;
		case R.id.follow_recent_text:
			vPager.setCurrentItem(1);
			return;
		case R.id.addImageButton:// 添加
			// The gjjdLayout overlay is shown by the add button and hidden again by tapping the
			// overlay itself.
			gjjdLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.homeFragment_gjjdLayout:
			gjjdLayout.setVisibility(View.INVISIBLE);
			break;
		case R.id.releaseRecentImgButton:
			// 发布动态
			if (AppConfig.isNotLogin()) {
				SwitchActivityUtils.startLoginActivity(this);
			} else {
				Intent releaseIntent = new Intent(this, ReleaseActivity.class);
				releaseIntent.putExtra("releaseType", 2);
				releaseIntent.putExtra("pageTitle", "动态");
				startActivityForResult(releaseIntent, RELEASE_REQUEST);
			}
			break;
		case R.id.homeFragment_zxjjLayout:// 最新竞鉴
			if (AppConfig.isNotLogin()) {
				SwitchActivityUtils.startLoginActivity(this);
			} else {
				Intent cpIntent = new Intent(this, ReleaseCangpinActivity.class);
				// Started with RELEASE_REQUEST, so a successful result arrives in the 1011 branch
				// of onActivityResult.
				startActivityForResult(cpIntent, RELEASE_REQUEST);
			}
			break;
		case R.id.homeFragment_htjlLayout:// 话题纪录
			startActivity(new Intent(this, AllHuaTiListActivity.class));
			break;
		}
		
		changeSelectSign(v);
	}
	
	
    private RelativeLayout gjjdLayout;// 更多竞鉴
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_c_f_recent);
		gjjdLayout = (RelativeLayout) findViewById(R.id.homeFragment_gjjdLayout);
		gjjdLayout.setOnClickListener(this);
		findViewById(R.id.homeFragment_zxjjLayout).setOnClickListener(this);
		findViewById(R.id.homeFragment_htjlLayout).setOnClickListener(this);
		findViewById(R.id.addImageButton).setOnClickListener(this);
		userType = getIntent().getIntExtra("userType",0);
		
		followText = (TextView)this.findViewById(R.id.follow_recent_text);
		followText.setOnClickListener(this);
		circleText = (TextView)this.findViewById(R.id.circle_recent_text);
		circleText.setOnClickListener(this);

		followSelSign = (ImageView)this.findViewById(R.id.followSelectedSign);
		circleSelSign = (ImageView)this.findViewById(R.id.circleSelectedSign);
		
		
		// Each fragment learns which list it shows from the "type" argument. The order in frays
		// fixes the page index, 0 for cangyoudongtaiFragment and 1 for followRecentFragment, and
		// onPageSelected and onActivityResult rely on it.
		followRecentFragment = new CircleAndFollowRecentFragment();
		Bundle b = new Bundle();
		b.putString("type", "guanzhu");
		followRecentFragment.setArguments(b);
		cangyoudongtaiFragment  = new CircleAndFollowRecentFragment();
		Bundle b2 = new Bundle();
		b2.putString("type", "artistdongtai");
		cangyoudongtaiFragment.setArguments(b2);
		
		vPager = (ViewPager) this.findViewById(R.id.viewPager);
		Fragment[] frays = {cangyoudongtaiFragment, followRecentFragment};
		fragmentAdaper = new CirclePagerAdaper(getSupportFragmentManager(),frays);
		vPager.setAdapter(fragmentAdaper);
		// Keeps both pages alive when off screen, so onActivityResult can reach either fragment
		// whichever page is showing.
		vPager.setOffscreenPageLimit(2);
		vPager.setOnPageChangeListener(this);
	
		backImgBtn = (ImageButton)this.findViewById(R.id.backImgButton);
        backImgBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
            	finish();
            }
        });
	}
	

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int arg0) {
		// Only positions 0 and 1 exist, since the adapter holds two fragments.
		if(arg0==0){
			changeSelectSign(circleText);
		}else if(arg0==1){
			changeSelectSign(followText);
		}
	}

}
