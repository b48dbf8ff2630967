/*
 * Serves a fixed array of fragments as ViewPager pages, one page per array element. A null array
 * gives no pages, and pages are kept once created because destroyItem does nothing.
 */
package com.drabero.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

public class RecentViewPagerAdaper extends FragmentPagerAdapter {

	private Fragment[] recentFragments;

	public RecentViewPagerAdaper(FragmentManager fm, Fragment[] recentFragments) {
		super(fm);
		this.recentFragments = recentFragments;
		if (this.recentFragments == null) {
			this.recentFragments = new Fragment[0];
		}
	}

	// Pages are never destroyed
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public int getCount() {
		return this.recentFragments.length;
	}

	@Override
	public Fragment getItem(int i) {
		// Returns the same fragment instance from the array each time; an index outside it throws.
		return this.recentFragments[i];
	}
}
