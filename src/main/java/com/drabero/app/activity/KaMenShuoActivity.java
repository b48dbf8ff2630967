/*
 * Hosts a ListRecentFragment under a title bar. The fragment receives the caller's ownerId plus
 * fixed arguments: recentType 9, cataId 1 and the allKaMenShuo flag.
 */
package com.drabero.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.fragment.ListRecentFragment;

public class KaMenShuoActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	private void initNavigationBar(String title){
		((TextView)findViewById(R.id.navTitle)).setText(title);
		TextView leftText = (TextView)findViewById(R.id.leftText);
		leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
		leftText.setOnClickListener(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kamenshuo);
		initNavigationBar(getIntent().getStringExtra("title"));
		ListRecentFragment listFragment = new ListRecentFragment();
		Bundle bundle = new Bundle();
		bundle.putString("ownerId", getIntent().getStringExtra("ownerId"));
		bundle.putInt("recentType"	, 9);
		bundle.putInt("cataId", 1);
		bundle.putBoolean("allKaMenShuo", true);
		listFragment.setArguments(bundle);
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		// replace runs on every onCreate, so after recreation the restored fragment is swapped for
		// a new one built from the current intent.
		fragmentTransaction.replace(R.id.fragment_keMenShuo, listFragment);
		fragmentTransaction.commit();
	}
	@Override
	protected void onResume() {
	
		super.onResume();
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftText:
			// The back text closes the activity directly with finish.
			finish();
			break;

		default:
			break;
		}
	}
}
