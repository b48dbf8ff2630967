/*
 * Lets the user withdraw part or all of the balance passed in the intent, shown and typed in yuan
 * but held and sent in hundredths. onCreate reads the balance, bank and card extras and fills the
 * labels; the "all" text copies the full balance into the input, and the button runs tixianAction.
 * tixianAction checks the entry, converts it, compares it with the balance and posts it, closing
 * the screen only when the server reports success.
 */
package com.drabero.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

import org.json.JSONObject;

/**
 * 余额提现
 */

public class TixianActivity extends BaseActivity implements View.OnClickListener {

	/** 当前余额 */
	private int yu_e;
	private TextView keyongYuEText, yinhangkaText;
	private EditText tixianEdit;

	// 显示正在加载数据
	private ProgressBar loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Balance in hundredths; a missing extra gives 0, so any positive entry then fails the
		// balance check.
		yu_e = getIntent().getIntExtra("yu_e", 0);
		setContentView(R.layout.activity_tixian);
		yinhangkaText = (TextView) findViewById(R.id.tixian_yinhangkaText);
		// Shown as bank followed by card in parentheses; a missing extra appears as the text null
		// through string concatenation.
		String yinhangkaStr = getIntent().getStringExtra("bank") + "("
				+ getIntent().getStringExtra("card") + ")";
		yinhangkaText.setText(yinhangkaStr);
		yinhangkaText.setOnClickListener(this);
		initNavigationBar("余额提现");
		tixianEdit = (EditText) findViewById(R.id.tixian_moneyEdit);
		keyongYuEText = (TextView) findViewById(R.id.tixian_keyongYuEText);
		// Converts hundredths to yuan for display, for example 12345 becomes 123.45.
		float jinE = (float) ((double) yu_e / 100);
		DecimalFormat df = new DecimalFormat("0.00");
		String amountStr = df.format(jinE);
		keyongYuEText.setText("可用余额 ¥" + amountStr);

		loading = (ProgressBar) findViewById(R.id.loading);

		findViewById(R.id.tixian_quanbuText).setOnClickListener(this);
		findViewById(R.id.tixian_button).setOnClickListener(this);
	}

	/**
	 * 初始化导航栏
	 * 
	 * @param title
	 */
	private void initNavigationBar(String title) {
		TextView barTitle = (TextView) findViewById(R.id.navTitle);
		barTitle.setText(title);

		TextView leftText = (TextView) findViewById(R.id.leftText);
		leftText.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.action_back_left_top, 0, 0, 0);
		leftText.setOnClickListener(this);
	}

	/**
	 * 余额提现
	 */
	private void tixianAction() {
		String tixianStr = tixianEdit.getText().toString();
		if (ToolUtils.isEmpty(tixianStr, null)) {
			AppConfig.showToast("请输入提现金额");
			return;
		}

		// The entered amount is in yuan and is converted to hundredths, rounded to the nearest.
		// For example, "12.5" becomes 1250 and "0.53" becomes 53.
		float f;
		try {
			f = Float.parseFloat(tixianStr);
		} catch (NumberFormatException e) {
			AppConfig.showToast("请输入提现金额");
			return;
		}
		int jinE = Math.round(f * 100);
		// Compared in hundredths, so against a balance of 1250 an entry of 12.50 passes and 12.51,
		// which rounds to 1251, fails.
		if (jinE > yu_e) {
			AppConfig.showToast("余额不足");
			return;
		}
		// The spinner is hidden again in both callbacks.
		loading.setVisibility(View.VISIBLE);
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uid", AppConfig.getUid());
		paramsMap.put("amount", String.valueOf(jinE));
		OKHttpUtils.post("extractcoin", paramsMap, TixianActivity.this,
				new BaseHttpHandler() {

					@Override
					public void onSuccess(Object object) {
						loading.setVisibility(View.INVISIBLE);

						JSONObject dataObject = (JSONObject) object;
						// Success is judged only by the res flag; a false flag keeps the screen
						// open and shows the server's msg.
						if (dataObject.optBoolean("res")) {
							AppConfig.showToast("您的提现申请已提交");
							finish();
						} else {
							AppConfig.showToast(dataObject.optString("msg"));
						}
					}

					@Override
					public void onFailure() {
						loading.setVisibility(View.INVISIBLE);
						AppConfig.showFailToast();
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftText:
			finish();
			break;
		// Opens the certification screen titled for expert certification.
		case R.id.tixian_yinhangkaText:
			SwitchActivityUtils.startRenzhengActivity(TixianActivity.this, "专家认证",
					1);
			break;
		case R.id.tixian_button:
			tixianAction();
			break;
		case R.id.tixian_quanbuText:
			// Fills the input with the whole balance in the same two-decimal form, so 1250 shows
			// as 12.50 and rounds back to 1250 on submit.
			float jinE = (float) ((double) yu_e / 100);
			DecimalFormat df = new DecimalFormat("0.00");
			String amountStr = df.format(jinE);
			tixianEdit.setText(amountStr);
			break;
		}
	}
}
