/*
 * Presents invitation channels as list rows under a header view and turns each row tap into an
 * invite action. Depending on the row, it shares through ShareSDK to WechatMoments, Wechat, QZone
 * or QQ, opens an email chooser, opens InviteFragmentActivity on a given tab, or fetches a link
 * and copies it to the clipboard. onItemClick converts the tapped position into a platform code.
 * inventWeChatFriends resolves that code to a Platform, or to the email intent, and hands off to
 * PlatformUtils.share. onCreate must run first, since it fills the static shareTitle that the
 * share path reads.
 */
package com.drabero.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabero.adapter.InviteFriendAdapter;
import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.PlatformUtils;
import com.drabero.utils.ToolUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class InviteFriends extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private View inviteHeadView;
	private ListView listView;
	private TextView isnvitecodeText;

	/**
	 * This field is static, so every instance shares it; it stays null until an onCreate copies
	 * the app name into it.
	 */
	private static String shareTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friends);
		initNavigationBar();
		// The header takes list position 0, which shifts every adapter row down by one position in
		// onItemClick.
		inviteHeadView = getLayoutInflater().inflate(R.layout.invite_headview, null);

		listView = (ListView) findViewById(R.id.list);
		listView.addHeaderView(inviteHeadView);
		InviteFriendAdapter listAdapter = new InviteFriendAdapter(this);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);

		shareTitle = getString(R.string.app_name);
	}

	/**
	 * Requests getwap for the current uid and copies the url value of the JSON reply to the
	 * clipboard; a reply without url and a network failure both end in the same failure toast.
	 */
	private void getWap() {
		OKHttpUtils.get("getwap&uid=" + AppConfig.getUid(), InviteFriends.this, new BaseHttpHandler() {
			@Override
			public void onSuccess(Object response) {
				JSONObject json = (JSONObject) response;
				if (json.has("url")) {
					android.text.ClipboardManager cbm = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cbm.setText(json.optString("url"));
					AppConfig.showToast(R.string.copy_to_clipboard);
				} else {
					AppConfig.showToast(R.string.copy_to_clipboard_failed);
				}
			}
			@Override
			public void onFailure() {
				AppConfig.showToast(R.string.copy_to_clipboard_failed);
			}
		});
	}

	private void initNavigationBar(){
		TextView title = (TextView) findViewById(R.id.navTitle);
		title.setText(getResources().getString(R.string.invite_friend));
		TextView btn = (TextView) findViewById(R.id.leftText);
		btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
		btn.setOnClickListener(this);
	}



	/**
	 * Codes handled are 4 email, 1 WechatMoments, 2 Wechat, 3 QZone and 7 QQ; any other code
	 * leaves platform null, and the method returns without sharing.
	 */
	private void inventWeChatFriends(final int platformType) {
		Platform platform = null;
		if(platformType == 4){
			// A mailto with an empty address opens a compose screen with no recipient, carrying
			// only the body text.
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri
					.fromParts("mailto", "", null));
			String sendTitle =  "艺林APP正式上线，关注艺术人手必备的收藏工具 \n http://a.app.qq.com/o/simple.jsp?pkgname=com.yilin.ec";
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, sendTitle);
			try {
				// startActivity throws when no app can take the intent; that case is reported by
				// toast instead of crashing.
				startActivity(Intent.createChooser(emailIntent, "Send email..."));
			}
			catch (Exception e) {
				AppConfig.showToast(R.string.no_app_found_to_send_email);
			}
			return;
		} else if(platformType == 1){
			platform = ShareSDK.getPlatform(this, WechatMoments.NAME);
		} else if(platformType == 2){
			platform = ShareSDK.getPlatform(this, Wechat.NAME);
		}  else if(platformType == 3){
			platform = ShareSDK.getPlatform(this, QZone.NAME);
		}else if(platformType == 7){
			platform = ShareSDK.getPlatform(this, QQ.NAME);
		}
		if(platform == null) return;

		PlatformActionListener listener = new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int i, Throwable throwable) {

			}

			@Override
			public void onComplete(Platform platform, final int i, HashMap<String, Object> hashMap) {
				// The toast is posted to the UI thread so it runs there even when the callback
				// arrives on another thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A toast appears only when the action code is 9 and the target was QZone
						// or QQ (codes 3 or 7); the two WeChat targets never show it.
						if (i != 1 && i == 9 && platformType != 1 && platformType != 2) {
							AppConfig.showToast(R.string.send_succeeded);
						}
					}
				});
			}

			@Override
			public void onCancel(Platform platform, int i) {

			}
		};

		String title = shareTitle;
		ToolUtils.log_e("invite friends " + platform.getName() + "; platformType = " + platformType);
		// The two WeChat targets get the app name, a newline and the fixed promotional line as the
		// title; the other targets get the app name alone.
		PlatformUtils.share(this, platform, (platformType == 1 || platformType == 2) ? title+"\n艺林APP正式上线，关注艺术人手必备的收藏工具" : title
				, "艺林APP正式上线，关注艺术人手必备的收藏工具"
				, "invhttp://a.app.qq.com/o/simple.jsp?pkgname=com.yilin.ec",
				"http://img.yilin.example/2017/0806/13/5986a744df355.png", listener);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.leftText:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// The intent is created on every tap but started only for rows 2 and 6, which open tab 0
		// or tab 1.
		Intent intent = new Intent(this, InviteFragmentActivity.class);
		// i - 1 removes the header offset, so position 1 becomes row 0 and shares to
		// WechatMoments; rows 3 and 5 have no case and do nothing.
		switch (i - 1){
		case 0:
			inventWeChatFriends(1);
			break;
		case 1:
			inventWeChatFriends(2);
			break;
		case 2:
			intent.putExtra("index", 0);
			startActivity(intent);
			break;
		case 4:
			inventWeChatFriends(3);
			break;
		case 6:
			intent.putExtra("index", 1);
			startActivity(intent);
			break;
		case 7:
			inventWeChatFriends(4);
			break;
		case 8:
			getWap();
			break;
		}
	}
}
