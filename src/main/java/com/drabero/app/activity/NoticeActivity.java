/*
 * Hosts a NoticeFragment in the content_fragment container. Because replace runs on every
 * onCreate, a recreated activity drops any restored fragment there and adds a fresh one.
 */
package com.drabero.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.drabero.app.R;
import com.drabero.fragment.NoticeFragment;

public class NoticeActivity
  extends BaseFragmentActivity
{
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_notice);
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(  R.id.content_fragment, new NoticeFragment());
    transaction.commit();
  }
}
