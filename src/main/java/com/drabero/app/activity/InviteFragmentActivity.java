/*
 * Hosts one friend-picking list, chosen by the "index" extra (0 gives the Sina Weibo list,
 * anything else the SMS contact list), and sends invitations when the navigation bar's right
 * button is tapped. Sending first asks the server, through OKHttpUtils, for invitation content
 * with type 3 for Weibo or 2 for SMS. The response then either opens an SMS composer addressed to
 * the selected contacts or posts a Weibo share that mentions each selected friend and attaches the
 * returned photo. Both send paths fetch the list back as the first fragment in the support
 * fragment manager, so the container fragment must be the first one registered.
 */
package com.drabero.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.drabero.adapter.ContactAdapter;
import com.drabero.adapter.PlatformFriendAdapter;
import com.drabero.app.R;
import com.drabero.fragment.ShortMessageFriendFragment;
import com.drabero.fragment.SinaFriendFragment;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class InviteFragmentActivity extends BaseFragmentActivity implements View.OnClickListener  {
	
	private TextView invite;
	private int index;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_fragment);
		// Stored because sendInvitationToFriends uses the same value later to choose the send
		// path.
		index = getIntent().getIntExtra("index", 0);
		if (index == 0) {
			getSupportFragmentManager().beginTransaction().replace(R.id.container, SinaFriendFragment.getInstance()).commit();
		} else {
			getSupportFragmentManager().beginTransaction().replace(R.id.container, new ShortMessageFriendFragment()).commit();
		}
		initNavigationBar();
	}
	private void initNavigationBar() {
		TextView tv = (TextView) findViewById(R.id.navTitle);
		tv.setText(getResources().getString(R.string.find_and_invite_friend));
		TextView leftTextView = (TextView) findViewById(R.id.leftText);
		leftTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
		leftTextView.setOnClickListener(this);
		invite = (TextView) findViewById(R.id.rightText);
		invite.setText(R.string.feedback_send);
		invite.setOnClickListener(this);
		// checkInviteListNumber returns true unconditionally, so the send button is always
		// enabled.
		invite.setEnabled(checkInviteListNumber());
	}
	private boolean checkInviteListNumber() {
		return true;
	}
	/**
	 * 开始发送邀请
	 */
	private void sendInvitationToFriends() {
		switch(index) {
		case 0:
			sendInvitationToSinaFriends();
			break;
		case 1:
			sendInvitationToMSMFriends();
			break;
		}
	}
	/**
	 * 发送短信邀请
	 */
	private void sendInvitationToMSMFriends() {
		// Casts the first managed fragment, so this path needs the SMS list to be that fragment;
		// no request is made when nothing is selected.
		final ArrayList<ContactAdapter.Contact> list = ((ShortMessageFriendFragment)getSupportFragmentManager().getFragments().get(0)).getFriends();
		if (list != null && list.size() > 0) {
			OKHttpUtils.get("invite&uid=" + AppConfig.getUid() + "&type=2", this, new BaseHttpHandler() {
				
				@Override
				public void onSuccess(Object data) {
					JSONObject result = (JSONObject) data;
					// Without a "message" field in the response, nothing is sent and nothing is
					// shown.
					if (result.has("message")) {
						String msg = result.optString("message");
						String nums = "";
						for (ContactAdapter.Contact contact : list) {
							// Each number is followed by ";", so contacts a and b give the URI
							// "smsto:a;b;".
							nums += contact.phone+";";
						}
						Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+nums));
						// "sms_body" is the extra that common SMS apps read as the prefilled
						// message text.
						intent.putExtra("sms_body", msg);
						startActivity(intent);
					}
				}
				
				@Override
				public void onFailure() {
				}
			});
		}
		
	}
	/**
	 * 发送微博分享
	 */
	private void sendInvitationToSinaFriends() {
		final ArrayList<PlatformFriendAdapter.PlatformFriend> list = ((SinaFriendFragment)getSupportFragmentManager().getFragments().get(0)).getFriends();
		if (list != null && list.size() > 0) {
			OKHttpUtils.get("invite&uid=" + AppConfig.getUid() + "&type=3", this, new BaseHttpHandler() {
				
				@Override
				public void onSuccess(Object data) {
					JSONObject result = (JSONObject) data;
					// Proceeds only when the response has a "photo" field; the message text and
					// the photo URL both come from that response.
					if (result.has("photo")) {
						StringBuilder libuids = new StringBuilder();
						for (PlatformFriendAdapter.PlatformFriend friend : list) {
							// Each friend adds "@name ", so names a and b produce "@a @b " after
							// the message text.
							libuids.append("@");
							libuids.append(friend.name);
							libuids.append(" ");
						}
						
						SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				    	sp.setText(result.optString("message") +  "  " + libuids.toString());
				    	sp.setImageUrl(result.optString("photo"));
				    	
				    	// The same text and image are also written to the public fields, as well
				    	// as through the setters above.
				    	sp.text = result.optString("message") +  "  " + libuids.toString();
				    	sp.imageUrl = result.optString("photo");
				    	
				    	Platform platform = ShareSDK.getPlatform(InviteFragmentActivity.this, SinaWeibo.NAME);
				    	platform.setPlatformActionListener(new PlatformActionListener() {
							
							@Override
							public void onError(Platform arg0, int arg1, Throwable arg2) {
							}
							
							// The toast is posted through runOnUiThread so it shows on the main
							// thread whichever thread calls this. Errors and cancels show nothing.
							@Override
							public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
								// 分享成功
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										AppConfig.showToast(R.string.send_succeeded);	
									}
								});
								
							}
							
							@Override
							public void onCancel(Platform arg0, int arg1) {
								
							}
						});
				    	platform.share(sp);
					}
				}
				
				@Override
				public void onFailure() {
				}
			});
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftText:
			onBackPressed();
			break;
		case R.id.rightText:
			// The right button sends; the left one only goes back.
			sendInvitationToFriends();
			break;
		}
	}
	
	
}
