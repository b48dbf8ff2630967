/*
 * Serves a fixed array of fragments to a ViewPager, one page per array slot. A null array is
 * replaced with an empty one, so getCount returns 0 instead of failing. destroyItem is overridden
 * to do nothing.
 */
package com.drabero.app.live.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

public class RecentViewPagerAdaper extends FragmentPagerAdapter {
	private Fragment[] recentFragments;

	public RecentViewPagerAdaper(FragmentManager fm, Fragment[] recentFragments) {
		super(fm);
		this.recentFragments = recentFragments;
		// Replacing null with an empty array lets getCount and getItem run without null checks.
		if (this.recentFragments == null) {
			this.recentFragments = new Fragment[0];
		}
	}

	@Override
	public int getCount() {
		return recentFragments.length;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the same fragment instance every time for a given position.
		return recentFragments[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Pages are kept alive instead of being destroyed
	}
}
