/*
 * Wallet screen that shows the user's balance and leads to recharge, transaction history,
 * withdrawal and a help page. The balance comes from "coininfo" on every resume. The last reply
 * that held a balance is kept in a field, and the withdrawal button checks verification status,
 * that reply, the minimum amount and a "cancash" flag before it opens the withdrawal screen.
 */
package com.drabero.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QianbaoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The spinner shows only on the first fetch after creation; later fetches on resume run
	 * without it.
	 */
	private boolean showLoading = true;
	private ProgressBar loading;
	private TextView yu_e_textView;
	/**
	 * Stays null until a reply containing "coin" arrives, and withdrawal is refused while it is
	 * null.
	 */
	private JSONObject yu_e_ingoJO;
	private void getYu_E_info() {
		if(showLoading) {
			loading.setVisibility(View.VISIBLE);
			showLoading = false;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", AppConfig.getUid());
		OKHttpUtils.post("coininfo", params, this, new BaseHttpHandler() {
			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
				AppConfig.showFailToast();
			}

			@Override
			public void onSuccess(Object data) {
				loading.setVisibility(View.INVISIBLE);
				ToolUtils.log_e("coin = " + data.toString());
				JSONObject jo = (JSONObject) data;
				if (jo.has("coin")) {
					yu_e_ingoJO = jo;
					// coin is an integer in hundredths, for example 12345 becomes 123.45 and is
					// formatted as "123.45".
					float yu_e = (float) (jo.optInt("coin") / 100.0);
					DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
					String ye_string = df.format(yu_e);
					yu_e_textView.setText(getResources().getString(R.string.course_price)
							+ ye_string);
				}else {
					// A reply without "coin" shows the server message and keeps the earlier stored
					// reply.
					AppConfig.showToast(jo.optString("msg"));
				}
			}
		});
	}

	private void initNavigationBar(String title) {
		((TextView) findViewById(R.id.navTitle)).setText(title);
		TextView rightText = (TextView) findViewById(R.id.rightText);
		rightText.setText(getResources().getString(R.string.wallet_info));
		rightText.setOnClickListener(this);

		TextView leftText = (TextView) findViewById(R.id.leftText);
		leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
		leftText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the cases that set intent start an activity at the end; the other branches act on
		// their own or only show a toast.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.leftText:
			finish();
			break;
		case R.id.rightText:
			intent = new Intent(this, ShouzhiMingxiActivity.class);
			break;
		case R.id.chongzhi_button:
			intent = new Intent(this, ZhifuOrChongzhiActivty.class);
			intent.putExtra("title", "充值");
			intent.putExtra("subject", "充值");
			intent.putExtra("body", "用户充值");
			intent.putExtra("type", 1);//充值
			intent.putExtra("pid", "0");
			break;
		case R.id.tixian_button:
			// Users whose verification status is not 1 are sent to expert verification instead of
			// withdrawal.
			if(ToolUtils.getZhuanjiaVerifiedStatus(this) != 1) {
				SwitchActivityUtils.startRenzhengActivity(QianbaoActivity.this, "专家认证", 1);
			}else {
				if(yu_e_ingoJO == null) {
					AppConfig.showFailToast();
				}else if(yu_e_ingoJO.optInt("coin")<10000) {
					AppConfig.showToast("亲，余额不足100元 ，还不能提现哦");
				}else if(("true").equals(yu_e_ingoJO.optString("cancash"))) {
					intent = new Intent(this, TixianActivity.class);
					// The raw integer in hundredths is passed on, not the formatted text.
					intent.putExtra("yu_e", yu_e_ingoJO.optInt("coin"));
					intent.putExtra("bank", yu_e_ingoJO.optString("bank"));
					intent.putExtra("card", yu_e_ingoJO.optString("card"));
					intent.putExtra("name", yu_e_ingoJO.optString("name"));
				}else {
					AppConfig.showToast("亲，这个月已经提过一次了 ，下个月再提现哦");
				}
			}

			break;
		case R.id.wenti_textView:
			SwitchActivityUtils.startWebViewActivity(QianbaoActivity.this,
					"常见问题", "http://wallet-api.example/wallet.html", false);
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qianbao);
		initNavigationBar("钱包");
		loading = (ProgressBar) findViewById(R.id.loading);
		yu_e_textView  = (TextView) findViewById(R.id.yu_e_textView);
		findViewById(R.id.chongzhi_button).setOnClickListener(this);
		findViewById(R.id.tixian_button).setOnClickListener(this);
		findViewById(R.id.wenti_textView).setOnClickListener(this);
		// onCreate runs before the first onResume, so the first fetch shows the spinner.
		showLoading = true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume refreshes the balance after returning from recharge or
		// withdrawal.
		getYu_E_info();
	}
}
