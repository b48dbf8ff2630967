/*
 * Handles messages that WeChat delivers through ShareSDK's handler activity: a request from WeChat
 * starts the app's own launch intent, and a show request carrying app-extension data shows its
 * extInfo in a toast.
 */
package com.drabero.app.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity{

	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
        //从微信发送消息到本应用时的回调
		 Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		 startActivity(intent);
	}

	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		
		// A null message, or media of any other type, is ignored without feedback.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}

}
