/*
 * Hosts the cooperation application form, a RenZhengArtistFragment, adding a title bar, a loading
 * overlay and a cover layer around it. onCreate places the fragment into artistRenzheng_fragment
 * and keeps a reference to it. The public show/hide methods let code holding this activity toggle
 * the two overlays. onActivityResult forwards request codes 1001 and 1002 to the fragment.
 */
package com.drabero.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.fragment.RenZhengArtistFragment;

public class RenzhengArtistActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	private RelativeLayout loading;
	
	private RenZhengArtistFragment rzArtistFragment;
	
	private TextView rightText;
	
	private LinearLayout zhegaiLayout;
	
	/**
	 * This class never reads or writes this field.
	 */
	public int renzhengStatus = 0;
	
	private void initNavigationBar(String title) {
		TextView text = (TextView)findViewById(R.id.navTitle);
		text.setText(title);
		
		TextView backText = (TextView)findViewById(R.id.leftText);
		backText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
		backText.setOnClickListener(this);
	}
	
	public void showLoading(){
		loading.setVisibility(View.VISIBLE);
	}
	
	public void hideLoading(){
		loading.setVisibility(View.INVISIBLE);
	}
	
	public void showZhegaiLayout(){
		zhegaiLayout.setVisibility(View.VISIBLE);
	}
	
	public void hideZhegaiLayout(){
		zhegaiLayout.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		setContentView(R.layout.activity_renzheng_artist);
		initNavigationBar("申请合作");
		
		loading = (RelativeLayout)findViewById(R.id.loading);
		// onClick ignores the ids of both overlays. Registering the listener only makes each one
		// clickable, so while visible it consumes taps instead of letting them reach the form
		// underneath.
		loading.setOnClickListener(this);
		
		zhegaiLayout = (LinearLayout)findViewById(R.id.zhegai_layout);
		zhegaiLayout.setOnClickListener(this);
		
		// The field holds the fragment so that onActivityResult can forward results to it
		// directly.
		rzArtistFragment = new RenZhengArtistFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction tx = fm.beginTransaction();
		tx.replace(R.id.artistRenzheng_fragment, rzArtistFragment);
		tx.commit();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 图片上传的结果交给认证表单处理
		if (requestCode == 1001 || requestCode == 1002) {
			// Only these two codes are handed to the form; every result still goes to super
			// afterwards.
			rzArtistFragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
