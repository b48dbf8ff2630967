package com.drabero.listenter;

import android.support.v4.view.ViewPager;

/**
 * Shared references that screens clear when they are destroyed.
 */
public class ListenerConstans {
	public static ViewPager mQunZuPager;
}
