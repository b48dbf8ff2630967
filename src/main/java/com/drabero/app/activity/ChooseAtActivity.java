/*
 * Hosts a MyFriendListFragment in selection mode and returns the chosen friends to the caller. The
 * back button finishes through onBackPressed. The complete button puts the fragment's selection,
 * as a JSON array string under "chooseAt", into the result with RESULT_OK.
 */
package com.drabero.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.fragment.MyFriendListFragment;

import org.json.JSONArray;

/*
 * 选择好友@，Activity只包含Fragment自己
 * */

public class ChooseAtActivity extends BaseFragmentActivity implements View.OnClickListener {
	private MyFriendListFragment friendListFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_at);
		
		initNavigationBar();
		
		friendListFragment = new MyFriendListFragment();
		Bundle bundle = new Bundle();
		// The arguments are set before the transaction is committed, so the fragment can read them
		// when it is created.
		bundle.putInt("type", 1);
		bundle.putBoolean("isChooseAt", true);//需要加这个参数用于判断
		friendListFragment.setArguments(bundle);
		
		FragmentManager fm = getSupportFragmentManager();
	    FragmentTransaction transaction = fm.beginTransaction(); 
	    transaction.replace(R.id.chooseAt_fragmentLayout, friendListFragment);//替换显示Fragment
	    transaction.commit();
	}

	private void initNavigationBar(){
    	((TextView) findViewById(R.id.navTitle)).setText(getResources().getString(R.string.title_activity_choose_at));
    	
    	TextView leftText = (TextView) findViewById(R.id.leftText);
    	leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
    	leftText.setOnClickListener(this);
    	
    	TextView rightText =  (TextView) findViewById(R.id.rightText);
    	rightText.setText(R.string.complete);
    	rightText.setOnClickListener(this);
	}
	
	private void atFriends(){
		// The launching intent is reused as the result, so the caller's own extras come back along
		// with "chooseAt".
		Intent intent = getIntent();
		
		JSONArray names = friendListFragment.getChooseUser();
		// With a null selection, RESULT_OK is still returned but without a "chooseAt" extra.
		if(names != null){
			intent.putExtra("chooseAt", names.toString());
		}
		
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftText:
			// Back goes through onBackPressed, which by default finishes without setting a result,
			// so the caller gets RESULT_CANCELED.
			onBackPressed();
			break;
		case R.id.rightText:
			atFriends();
			break;
		default:
			break;
		}
	}
}
