/*
 * Shows three pages of MyFriendListFragment in a ViewPager, each built with type 4 and level 1, 2
 * or 3, under three text tabs whose marker images show the current page. Tapping a tab shows its
 * marker, hides the other two and moves the pager. Swiping calls onPageSelected, which routes back
 * through onClick with the matching tab, so both paths share one update. The invite button opens
 * InviteFriends and the back button finishes. onCreate must assign every field before its closing
 * onClick(yijiText) call.
 */
package com.drabero.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabero.adapter.CirclePagerAdaper;
import com.drabero.app.R;
import com.drabero.fragment.MyFriendListFragment;

public class MyInviteActivity
  extends BaseFragmentActivity
  implements View.OnClickListener, ViewPager.OnPageChangeListener
{
  private ImageView erjiSelSign;
  private TextView erjiText;
  private Button inviteButton;
  private ImageView sanjiSelSign;
  private TextView sanjiText;
  private ViewPager vPager;
  private ImageView yijiSelSign;
  private TextView yijiText;
  
  /**
   * Tab cases also run when onPageSelected forwards a swipe. Their setCurrentItem call then
   * targets the page already shown, so ViewPager fires no second onPageSelected and the loop ends.
   */
  public void onClick(View view)
  {
    switch (view.getId())
    {
    default: 
      return;
    case  R.id.backImgButton:
      finish();
      return;
    case  R.id.invite_yiji_text:
      yijiSelSign.setVisibility(View.VISIBLE);
      erjiSelSign.setVisibility(View.INVISIBLE);
      sanjiSelSign.setVisibility(View.INVISIBLE);
      vPager.setCurrentItem(0);
      return;
    case  R.id.invite_erji_text:
      yijiSelSign.setVisibility(View.INVISIBLE);
      erjiSelSign.setVisibility(View.VISIBLE);
      sanjiSelSign.setVisibility(View.INVISIBLE);
      vPager.setCurrentItem(1);
      return;
    case  R.id.invite_sanji_text:
      yijiSelSign.setVisibility(View.INVISIBLE);
      erjiSelSign.setVisibility(View.INVISIBLE);
      sanjiSelSign.setVisibility(View.VISIBLE);
      vPager.setCurrentItem(2);
      return;
    case  R.id.myInvite_inviteButton:
      Intent intent = new Intent(this, InviteFriends.class);
      startActivity(intent);
      return;
    }
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_invite);
    findViewById(  R.id.backImgButton).setOnClickListener(this);
    yijiText = ((TextView)findViewById(  R.id.invite_yiji_text));
    yijiText.setOnClickListener(this);
    erjiText = ((TextView)findViewById(  R.id.invite_erji_text));
    erjiText.setOnClickListener(this);
    sanjiText = ((TextView)findViewById(R.id.invite_sanji_text));
    sanjiText.setOnClickListener(this);
    yijiSelSign = ((ImageView)findViewById(R.id.yijiSelectedSign));
    erjiSelSign = ((ImageView)findViewById(R.id.erjiSelectedSign));
    sanjiSelSign = ((ImageView)findViewById(R.id.sanjiSelectedSign));
    inviteButton = ((Button)findViewById(R.id.myInvite_inviteButton));
    inviteButton.setOnClickListener(this);
    vPager = ((ViewPager)findViewById(R.id.viewPager));
    // Order in the array fixes page positions: yiji is page 0 with level 1, erji is page 1 with
    // level 2, and sanji is page 2 with level 3. These match the indexes used in onClick.
    Fragment levelOneFragment = new MyFriendListFragment();
    Bundle args = new Bundle();
    args.putInt("type", 4);
    args.putInt("level", 1);
    levelOneFragment.setArguments(args);
    MyFriendListFragment levelTwoFragment = new MyFriendListFragment();
    args = new Bundle();
    args.putInt("type", 4);
    args.putInt("level", 2);
    levelTwoFragment.setArguments(args);
    MyFriendListFragment levelThreeFragment = new MyFriendListFragment();
    args = new Bundle();
    args.putInt("type", 4);
    args.putInt("level", 3);
    levelThreeFragment.setArguments(args);
    Fragment[] fragments = new Fragment[] { levelOneFragment, levelTwoFragment, levelThreeFragment };
    CirclePagerAdaper pagerAdapter = new CirclePagerAdaper(getSupportFragmentManager(), fragments);
    vPager.setAdapter(pagerAdapter);
    // A limit of 3 covers every other page from any of the three, so no list is destroyed and
    // rebuilt when switching tabs.
    vPager.setOffscreenPageLimit(3);
    vPager.setOnPageChangeListener(this);
    // Runs after the listener is set and only sets the marker images for the first tab, since the
    // pager already starts at page 0.
    onClick(yijiText);
  }
  
  public void onPageScrollStateChanged(int state) {}
  
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
  
  /**
   * Any position other than 0 or 1 maps to the third tab; with three pages only 2 reaches it.
   */
  public void onPageSelected(int position)
  {
    if (position == 0) {
      onClick(yijiText);
    } else if (position == 1) {
      onClick(erjiText);
    } else {
      onClick(sanjiText);
    }
  }
}
