/*
 * Shows the artworks list by hosting a MallFragment in the content area; only the back button is
 * handled.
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
import com.drabero.fragment.MallFragment;

public class ArtWorksListActivity extends BaseFragmentActivity implements View.OnClickListener{
	private ImageButton backImgBtn;
	private Button releaseRecentBtn; 

 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artworkslist);
		((TextView) findViewById(R.id.recentList_title)).setText("艺术作品");
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction trans = fm.beginTransaction();
		MallFragment huatiFragment = new MallFragment();
		// The "goodsTypeId" argument limits the fragment to one goods type, and it is attached
		// before the fragment is added by the transaction.
		Bundle b = new Bundle();
		b.putString("goodsTypeId", "089");
		huatiFragment.setArguments(b);
		trans.replace(R.id.content_fragment, huatiFragment);
		trans.commit();
		
		backImgBtn = (ImageButton) findViewById(R.id.backImgButton);
		backImgBtn.setOnClickListener(this);
	}

 	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImgButton:
			finish();
			break;
 		default:
			break;
		}
	}
	
	/**
	 * Only defers to the superclass; nothing is reloaded on return.
	 */
	@Override
	protected void onResume() {
 		super.onResume();
	}
 
}
