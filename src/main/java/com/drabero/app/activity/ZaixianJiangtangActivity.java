/*
 * Shows the JiangTangFragment under a navigation bar titled 在线讲堂, plus a release button offered
 * only to users whose expert status is verified. onCreate installs the fragment and decides
 * whether the release button is wired or hidden. onClick then closes the screen or opens
 * ReleaseActivity, sending users who are not logged in to the login screen first.
 */
package com.drabero.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.fragment.JiangTangFragment;
import com.drabero.utils.AppConfig;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;

public class ZaixianJiangtangActivity extends BaseFragmentActivity implements View.OnClickListener 
{
	

	private void initNavigationBar(String title)
	{
		TextView mTitleTV = (TextView) this.findViewById(R.id.navTitle);
		mTitleTV.setText(title);
		
		TextView leftBtn = (TextView)findViewById(R.id.leftText);
		leftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top,0, 0, 0);
		leftBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.leftText:
				finish();
				break;
				
			case R.id.releaseRecentImgButton:
				// Login is checked on each tap rather than in onCreate, so the outcome follows the
				// login state at the moment of the tap.
				if (AppConfig.isNotLogin()) 
				{
					SwitchActivityUtils.startLoginActivity(this);
				}
				else
				{
					// The release screen gets this page's title and release type 3.
					Intent intent = new Intent(this, ReleaseActivity.class);
					intent.putExtra("pageTitle", "在线讲堂");
					intent.putExtra("releaseType", 3);
					startActivity(intent);
				}
				break;
				
			default:
				break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zaixianjiangtang);
		
		initNavigationBar("在线讲堂");
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		JiangTangFragment fragment = new JiangTangFragment();
		transaction.replace(R.id.content_fragment, fragment);
		transaction.commit();	
		
		int status = ToolUtils.getZhuanjiaVerifiedStatus(this);
		// Only status 1 makes the button clickable. Any other status hides it with INVISIBLE,
		// which keeps its space in the layout, and its click case is then never reached.
		if (status == 1) 
		{
			findViewById(R.id.releaseRecentImgButton).setOnClickListener(this);
		}
		else
		{
			findViewById(R.id.releaseRecentImgButton).setVisibility(View.INVISIBLE);
		}
	
	}
	
	
}
