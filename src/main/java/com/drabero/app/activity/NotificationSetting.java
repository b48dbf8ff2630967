/*
 * Lists notification toggles through NotificationSettingAdapter. On creation it fetches the user's
 * settings from the server, stores each one in AppConfig and then calls the adapter's setData. The
 * left navigation text acts as a back button.
 */
package com.drabero.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabero.adapter.NotificationSettingAdapter;
import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;

import org.json.JSONObject;

public class NotificationSetting
  extends BaseActivity
  implements View.OnClickListener
{
  private NotificationSettingAdapter adapter;
  private ListView listView;
  
  private void initNavigationBar()
  {
    TextView textView = (TextView)findViewById(R.id.navTitle);
    textView.setText(getResources().getString( R.string.notification_settings));
    textView = (TextView)findViewById(R.id.leftText);
    textView.setCompoundDrawablesWithIntrinsicBounds(  R.drawable.action_back_left_top, 0, 0, 0);
    textView.setOnClickListener(this);
  }
  
  private void refreshData()
  {
    // The request path appends the current uid. Failures are ignored, so on error the list keeps
    // what the adapter showed at creation.
    OKHttpUtils.get("msgsetinfo&uid=" + AppConfig.getUid(), this, new BaseHttpHandler()
    {
      public void onFailure() {}
      
      public void onSuccess(Object result)
      {
        JSONObject json = (JSONObject)result;
        // A response without the beat key is skipped whole, so no setting is written.
        if (json.has("beat"))
        {
          // Each flag is on only when its value is exactly 1. optInt gives 0 for a missing or
          // non-numeric key, so an absent beattent stores false.
          AppConfig.setNotificationAtSetting(json.optInt("beat") == 1);
          AppConfig.setNotificationSubscriptionSetting(json.optInt("beattent") == 1);
          AppConfig.setNotificationCommentSetting(json.optInt("becomment") == 1);
          AppConfig.setNotificationLikeSetting(json.optInt("belike") == 1);
          AppConfig.setNotificationEverydayHotSetting(json.optInt("dayhot") == 1);
          AppConfig.setNotificationPrivateNotifSetting(json.optInt("privateset") == 1);
          AppConfig.setNotificationPrivateMessageSetting(json.optInt("private") == 1);
          AppConfig.setNotificationNewsSetting(json.optInt("newdynamic") == 1);
          AppConfig.setNotificationJiandingResSetting(json.optInt("jdres") == 1);
          AppConfig.setNotificationDaiJiandingSetting(json.optInt("jdnew") == 1);
          // Runs only after all ten AppConfig writes above.
          NotificationSetting.this.adapter.setData();
        }
      }
    });
  }
  
  public void onClick(View view)
  {
    switch (view.getId())
    {
    default: 
      return;
    case  R.id.leftText:
      finish();
      return;
    }
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_notification_setting);
    listView = ((ListView)findViewById(  R.id.notification_setting_list));
    adapter = new NotificationSettingAdapter(this);
    listView.setAdapter(adapter);
    // adapter is assigned before the request starts because the success callback dereferences it.
    refreshData();
    initNavigationBar();
  }
}
