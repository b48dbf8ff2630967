/*
 * Hosts a single list fragment under a navigation bar. onCreate reads the "title", "type" and
 * "key" extras from the launching intent, shows the title in the bar, and passes type and key to a
 * YiYouluFragment as its arguments. The bar's left button goes through onClick to onBackPressed.
 */
package com.drabero.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.fragment.YiYouluFragment;

public class YiyouLuActivity extends BaseFragmentActivity implements View.OnClickListener 
{
	private void initNavigationBar(String title)
	{
		TextView mTitleTV = (TextView) this.findViewById(R.id.navTitle);
		mTitleTV.setText(title);
		
		TextView leftBtn = (TextView)findViewById(R.id.leftText);
		// The back arrow is drawn as a left compound drawable on the bar's text view, so the whole
		// view is the tap target.
		leftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top,0, 0, 0);
		leftBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.leftText:
				onBackPressed();
				break;
			default:
				break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		Fragment fragment = null;
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cangyoulu);
		
		initNavigationBar(getIntent().getStringExtra("title"));
		
		int type = getIntent().getIntExtra("type", 0);
		String key = getIntent().getStringExtra("key");
		
		// Only a type of 2 or less creates the fragment, which includes the default 0 when the
		// extra is absent. For larger types the fragment stays null and nothing is placed in the
		// content area.
		if(type <= 2)
		{
			fragment = new YiYouluFragment();
			Bundle args = new Bundle();
			args.putInt("type", type);
			args.putString("key", key);
			fragment.setArguments(args);
		}
		if (fragment != null) 
		{
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction mft = fragmentManager.beginTransaction();
			mft.replace(R.id.fragmentLayout, fragment);
			mft.commit();
		}
	}

}
