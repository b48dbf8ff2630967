/*
 * Base for plain activities: onCreate hides the title bar and starts ShareSDK and Umeng push.
 * Resume and pause are reported to Umeng analytics, and destroy calls PlayAudioButton.onDestroy.
 * The menu key is consumed, and a grant for request code 0 runs PlatformUtils.shareInfo.
 */
package com.drabero.app.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import cn.sharesdk.framework.ShareSDK;

import com.drabero.utils.PlatformUtils;
import com.drabero.view.PlayAudioButton;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before any setContentView, which is why subclasses call super.onCreate
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//ShareSDK初始化
		ShareSDK.initSDK(this);
		
		//友盟推送
		PushAgent.getInstance(this).onAppStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		PlayAudioButton.onDestroy();
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the menu key, so no options menu opens.
		if(keyCode == KeyEvent.KEYCODE_MENU){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    switch (requestCode) {
	      // Only the first result is checked, so a request for several permissions counts as
	      // granted when its first permission is.
	      case 0: {
	        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	        	PlatformUtils.shareInfo();
	        }
	      }
	    }
	}
}
