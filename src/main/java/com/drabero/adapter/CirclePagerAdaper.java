package com.drabero.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class CirclePagerAdaper extends FragmentPagerAdapter{

	
	Fragment[] fragmentArray;
	public CirclePagerAdaper(FragmentManager fm, Fragment[] fragmentArray) {
		super(fm);
		// A null array becomes an empty one, so getCount returns 0 instead of throwing.
		if(fragmentArray == null){
			this.fragmentArray = new Fragment[0];
		}
		else{this.fragmentArray = fragmentArray;}
		
	}

	@Override
	public int getCount() {
		return fragmentArray.length;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentArray[position];
	}
	
	public void resetData(Fragment[] fragmentArray){
		this.fragmentArray = fragmentArray;
		notifyDataSetChanged();
	}
	
}
