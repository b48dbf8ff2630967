/*
 * Shows recent posts for one topic in a CircleAndFollowRecentFragment, passing it the intent's
 * huati and type extras, with a button to post to that topic. Posting requires login; without it
 * the login screen opens instead. setTitleTextView and hideReleaseBtn are public so other code can
 * set the title and hide the button. Both use fields assigned in onCreate, so they work only after
 * it has run.
 */
package com.drabero.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.fragment.CircleAndFollowRecentFragment;
import com.drabero.utils.AppConfig;
import com.drabero.utils.SwitchActivityUtils;

public class OneHuaTiListActivity
  extends BaseFragmentActivity
  implements View.OnClickListener
{
  private ImageButton backImgBtn;
  private String huatiText;
  private Button releaseRecentBtn;
  private TextView titleTextView;
  
  public void hideReleaseBtn()
  {
    releaseRecentBtn.setVisibility(View.INVISIBLE);
  }
  
  public void onClick(View view)
  {
    switch (view.getId())
    {
    default: 
      return;
    case  R.id.backImgButton:
      finish();
      return;
    case  R.id.releaseRecentImgButton:
      if (AppConfig.isNotLogin())
      {
        SwitchActivityUtils.startLoginActivity(this);
        return;
      }
      // The topic is wrapped in # marks, so huati abc yields #abc#. If the huati extra was
      // missing, string concatenation yields #null#.
      SwitchActivityUtils.startReleaseDongtaiActivity(this, "话题", "#" + huatiText + "#");
      return;
    }
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_huati);
    huatiText = getIntent().getStringExtra("huati");
    titleTextView = ((TextView)findViewById(R.id.recentList_title));
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    CircleAndFollowRecentFragment recentFragment = new CircleAndFollowRecentFragment();
    Bundle args = new Bundle();
    args.putString("type", getIntent().getStringExtra("type"));
    args.putString("huati", huatiText);
    recentFragment.setArguments(args);
    // replace clears whatever the container held, including a fragment restored after recreation.
    transaction.replace(R.id.content_fragment, recentFragment);
    transaction.commit();
    releaseRecentBtn = ((Button)findViewById(R.id.releaseRecentImgButton));
    releaseRecentBtn.setText("      参与交流");
    releaseRecentBtn.setOnClickListener(this);
    backImgBtn = ((ImageButton)findViewById(R.id.backImgButton));
    backImgBtn.setOnClickListener(this);
  }
  
  protected void onResume()
  {
    super.onResume();
  }
  
  public void setTitleTextView(SpannableString title)
  {
    titleTextView.setText(title);
  }
}
