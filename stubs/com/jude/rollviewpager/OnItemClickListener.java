// This project's replacement for RollViewPager's OnItemClickListener (com.jude.rollviewpager), written from the app's calls.
package com.jude.rollviewpager;

/**
 * Told which page of a RollPagerView was tapped.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
