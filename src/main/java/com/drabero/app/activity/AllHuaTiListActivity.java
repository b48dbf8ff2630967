/*
 * Shows the topic list by hosting an AllHuatiListFragment in the content area, with a back button
 * and a button that starts a new topic post. Posting needs a login. A logged-out user is sent to
 * the login screen instead. A logged-in user opens the release screen with a fixed category and
 * preset text.
 */
package com.drabero.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.fragment.AllHuatiListFragment;
import com.drabero.utils.AppConfig;
import com.drabero.utils.SwitchActivityUtils;

public class AllHuaTiListActivity extends BaseFragmentActivity implements View.OnClickListener{
	private ImageButton backImgBtn;
	private Button releaseRecentBtn; 

 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huati);
		((TextView) findViewById(R.id.recentList_title)).setText("话题交流");
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction trans = fm.beginTransaction();
		AllHuatiListFragment huatiFragment = new AllHuatiListFragment();
		trans.replace(R.id.content_fragment, huatiFragment);
		trans.commit();
		
		releaseRecentBtn = (Button) findViewById(R.id.releaseRecentImgButton);
		releaseRecentBtn.setText("      发起话题");
		releaseRecentBtn.setOnClickListener(this);
		backImgBtn = (ImageButton) findViewById(R.id.backImgButton);
		backImgBtn.setOnClickListener(this);
	}

 	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImgButton:
			finish();
			break;
		case R.id.releaseRecentImgButton:
			// Breaking here skips the release screen, so the user has to tap again after logging
			// in.
			if (AppConfig.isNotLogin()) {
				SwitchActivityUtils.startLoginActivity(this);
				break;
			}
			SwitchActivityUtils.startReleaseDongtaiActivity(this, "话题", "# #");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only defers to the superclass; nothing is refreshed when the screen returns.
	 */
	@Override
	protected void onResume() {
 		super.onResume();
	}
 
}
