/*
 * Shows the outcome of a WeChat payment: on creation and on every new intent, the intent is passed
 * to the shared AppConfig.iwxapi, which calls back onResp with this activity as handler. Error
 * codes are written to the result text, and the response is passed to
 * AppConfig.wx_payResultCallback when it is set. The screen closes by itself only on errCode 0,
 * and only when that callback exists.
 */
package com.drabero.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.utils.AppConfig;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private TextView payResultText;
	
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		payResultText = (TextView) findViewById(R.id.payResult_text);
		findViewById(R.id.backAction_text).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	AppConfig.iwxapi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent() current when this activity instance is
		// reused.
		setIntent(intent);
		AppConfig.iwxapi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: WeChat pay response
		if (resp.getType() == 5) {
			// errCode -2 gets the weixin_quxiao text; any other nonzero code gets weixin_failed
			// plus the code and errStr; 0 leaves the text unchanged.
			if (resp.errCode == -2) {
				payResultText.setText(getResources().getString(R.string.weixin_quxiao));
			}else if (resp.errCode != 0) {
				payResultText.setText(getResources().getString(R.string.weixin_failed)+ "errCode = " + resp.errCode +"\nerrStr: "+resp.errStr); 
			}
			if (AppConfig.wx_payResultCallback!= null) {
				AppConfig.wx_payResultCallback.wxPayResult(resp);
				if (resp.errCode == 0) {
					finish();
				}
			}
		}
	}
}
