/*
 * Shows a two-page ViewPager through RecentViewPagerAdaper: page 0 is a PaiMaiDetailFragment and
 * page 1 is a PaiMaiChatFragment. buildFragments must run before the adapter is built, since the
 * adapter receives the array.
 */
package com.drabero.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drabero.adapter.RecentViewPagerAdaper;
import com.drabero.app.R;
import com.drabero.fragment.PaiMaiChatFragment;
import com.drabero.fragment.PaiMaiDetailFragment;

public class PaiMaiDetailActivity
  extends BaseFragmentActivity
{
  private View loading;
  private RecentViewPagerAdaper pagerAdaper;
  private Fragment[] paimaiFragments;
  private ViewPager paimaiViewPager;
  
  private void buildFragments()
  {
    paimaiFragments = new Fragment[2];
    int i = 0;
    // The index picks the fragment type. An index other than 0 or 1 would store null, which only
    // matters if the array grows past length 2.
    while (i < paimaiFragments.length)
    {
      Fragment fragment = null;
      if (i == 0) {
        fragment = new PaiMaiDetailFragment();
      } else if (i == 1) {
        fragment = new PaiMaiChatFragment();
      }
      paimaiFragments[i] = fragment;
      i += 1;
    }
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_paimai_detail);
    paimaiViewPager = ((ViewPager)findViewById(R.id.paimaiViewPager));
    loading = findViewById(  R.id.loading);
    buildFragments();
    // A limit of 2 exceeds the one neighbour either page has, so both stay loaded while swiping.
    paimaiViewPager.setOffscreenPageLimit(2);
    pagerAdaper = new RecentViewPagerAdaper(getSupportFragmentManager(), paimaiFragments);
    paimaiViewPager.setAdapter(pagerAdaper);
  }
  
  public void onDestroy()
  {
    super.onDestroy();
  }
  
  protected void onResume()
  {
    super.onResume();
  }
}
