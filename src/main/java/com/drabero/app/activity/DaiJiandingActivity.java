/*
 * Hosts a single CangpinKuFragment, created with contentType 2 and placed into the
 * content_fragment container, under the title "待鉴定藏品", with a back control that finishes the
 * activity.
 */
package com.drabero.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.fragment.CangpinKuFragment;

/**
 * <p>Description:	竞鉴中的待鉴定</p>
 */
public class DaiJiandingActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	
	
	/**
	 * Sets the title and gives leftText a back-arrow drawable; its clicks reach onClick, which
	 * finishes the activity.
	 */
	private void initNavigationBar(String title){
		TextView navTitle = (TextView)findViewById(R.id.navTitle);
        navTitle.setText(title);
        final TextView leftText = (TextView)findViewById(R.id.leftText);
        leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
        leftText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.leftText:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daijianding);
		initNavigationBar("待鉴定藏品");
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The fragment's list kind comes from the "contentType" argument, set here before the
		// transaction adds the fragment.
		CangpinKuFragment cpFragment = new CangpinKuFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("contentType", 2);
		cpFragment.setArguments(bundle);
		transaction.replace(R.id.content_fragment, cpFragment);
		transaction.commit();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

}
