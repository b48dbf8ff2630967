/*
 * Gives fragment-based screens the same setup as BaseActivity: no title bar, ShareSDK and Umeng
 * push started, Umeng analytics on resume and pause, and the menu key consumed. On API 19 and
 * later it also makes the status bar translucent, and on destroy it clears Glide's memory cache as
 * well as calling PlayAudioButton.onDestroy. A grant for request code 0 runs
 * PlatformUtils.shareInfo.
 */
package com.drabero.app.activity;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.sharesdk.framework.ShareSDK;

import com.bumptech.glide.Glide;
import com.drabero.utils.PlatformUtils;
import com.drabero.view.PlayAudioButton;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.json.JSONObject;

public class BaseFragmentActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// FLAG_TRANSLUCENT_STATUS exists only from API 19 on, so older devices keep the normal
		// status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		
		//ShareSDK初始化
		ShareSDK.initSDK(this);
		
		//友盟推送
		PushAgent.getInstance(this).onAppStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		//统计时长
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
		// Glide's in-memory image cache is cleared each time any such screen is destroyed, before
		// super.onDestroy.
		Glide.get(this).clearMemory();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_MENU){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Does nothing here; subclasses that show a comment box override it.
	 */
	public void showCommentInputLayout(JSONObject commentItem){
		
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    switch (requestCode) {
	      case 0: {
	        // Only the first result is checked, as in BaseActivity.
	        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	        	PlatformUtils.shareInfo();
	        }
	      }
	    }
	}
}
