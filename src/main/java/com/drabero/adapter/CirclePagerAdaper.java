/*
 * Pages a fixed array of fragments, treating a null array as empty, and lets the whole set be
 * swapped at once through resetData.
 */
package com.drabero.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class CirclePagerAdaper extends FragmentPagerAdapter{

	
	Fragment[] fragmentArray;
	// Offset added to item ids so each data set gets its own fragment tags.
	private long baseId = 0;
	public CirclePagerAdaper(FragmentManager fm, Fragment[] fragmentArray) {
		super(fm);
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

	@Override
	public long getItemId(int position) {
		// FragmentPagerAdapter tags cached fragments by this id, so offsetting it keeps a new set
		// from reusing old fragments.
		return baseId + position;
	}

	@Override
	public int getItemPosition(Object object) {
		// Makes ViewPager drop every page on notifyDataSetChanged and ask for each one again.
		return POSITION_NONE;
	}
	
	public void resetData(Fragment[] fragmentArray){
		// With 3 old fragments at ids 0 to 2, the new set starts at id 3.
		baseId += this.fragmentArray.length;
		if(fragmentArray == null){
			this.fragmentArray = new Fragment[0];
		}
		else{this.fragmentArray = fragmentArray;}
		notifyDataSetChanged();
	}
	
}
