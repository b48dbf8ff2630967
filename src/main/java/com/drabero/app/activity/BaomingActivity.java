/*
 * Collects the form for joining the event whose id arrives as the "id" extra and posts it to the
 * "signupevent" endpoint. onCreate reads the extras and the unit price. onClick opens
 * SelectFenleiActivity for a category or method choice, whose JSON comes back through
 * onActivityResult. baomingSubmit checks the fields, rebuilds the total through setFeiyongText and
 * sends the request. When the server accepts and totalPrice is above zero, control moves to
 * ZhifuOrChongzhiActivty with that total; otherwise the screen closes. dataType 1 and 2 show the
 * category, method and count rows and make them required, and any other value hides them.
 */
package com.drabero.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.ToolUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BaomingActivity extends BaseActivity implements View.OnClickListener {
	private TextView fuwufei_text, jiandingFangshiText, leibieText;
	private EditText shuliangEdit, phoneNumEdit, xingmingEdit, beizhuEdit;
	private ProgressBar loading;
	/**
	 * eid identifies the event in the request and is also passed to the method picker and the
	 * payment screen; body is only forwarded to payment.
	 */
	private String eid, body;
	/**
	 * Defaults to 1 when the extra is absent, so the category, method and count rows stay visible.
	 */
	private int dataType;
	private int baoming_feiyong;
	
	/**
	 * Filled only by onActivityResult; while it is null, submit is blocked for dataType 1 and 2.
	 */
	private JSONObject leibieJsonObject;
	private JSONObject jiandingTypeJsonObject;
	private final int REQUEST_FENLEI_CODE = 666;
	private final int REQUEST_JIANDING_CODE = 667;
	
	/**
	 * price is the per-item fee in whole units, and totalPrice is price times the count field,
	 * rebuilt by setFeiyongText.
	 */
	private int price;
	private int totalPrice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baoming);
		
		initNavigationBar("报名");
		
		loading = (ProgressBar) findViewById(R.id.loading);
		
		eid = getIntent().getStringExtra("id");
		body = getIntent().getStringExtra("body");
		dataType = getIntent().getIntExtra("dataType", 1);
		if(dataType != 1 && dataType != 2){
			findViewById(R.id.baoming_jiandingTypeLayout).setVisibility(View.GONE);
			findViewById(R.id.baoming_leibieLayout).setVisibility(View.GONE);
			findViewById(R.id.baoming_cangpinCountLayout).setVisibility(View.GONE);
		}
		
		fuwufei_text = (TextView) findViewById(R.id.baoming_feiyongText);
		jiandingFangshiText = (TextView) findViewById(R.id.baoming_fangshiText);
		leibieText = (TextView) findViewById(R.id.baoming_leibieText);
		shuliangEdit = (EditText) findViewById(R.id.baoming_cangpinCountEdit);
		phoneNumEdit = (EditText) findViewById(R.id.baoming_phoneNumEdit);
		{
			// The phone field is prefilled only when the account is 11 characters long and starts
			// with "1", for example "13800000000".
			String acc = AppConfig.getAccount();
			if(acc.startsWith("1") && acc.length() == 11){
				phoneNumEdit.setText(acc);
			}
		}
		xingmingEdit = (EditText) findViewById(R.id.baoming_xingmingEdit);
		beizhuEdit = (EditText) findViewById(R.id.baoming_beizhuEdit);
		
		findViewById(R.id.baoming_jiandingTypeLayout).setOnClickListener(this);
		findViewById(R.id.baoming_leibieLayout).setOnClickListener(this);
		
		String price = getIntent().getStringExtra("price");
		// A missing or empty price extra is treated as "0", so the fee field shows the free label.
		if(ToolUtils.isEmpty(price, null)){
			price = "0";
		}
		// The cast drops the fraction, so a price of "12.5" becomes 12.
		this.price = (int) Float.parseFloat(price);
		this.totalPrice = this.price;
		
		setFeiyongText();
		
		baoming_feiyong = (int) (Float.parseFloat(price) * 100);
		
		// The total is recomputed when the count field loses focus and on submit, not on every keystroke.
		shuliangEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					setFeiyongText();
				}
			}
		});
	}

	private void initNavigationBar(String title){
		((TextView) findViewById(R.id.navTitle)).setText(title);
    	TextView leftText = (TextView) findViewById(R.id.leftText);
    	leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
    	leftText.setOnClickListener(this);
    	
    	TextView rightText = (TextView) findViewById(R.id.rightText);
    	rightText.setText("提交");
    	rightText.setOnClickListener(this);
	}
	
	/**
	 * An empty count counts as one item, so totalPrice equals price. Otherwise it is count times
	 * price, so "3" at a price of 12 gives 36. A result of zero or less shows the free label
	 * instead of an amount.
	 */
	private void setFeiyongText(){
		String num = shuliangEdit.getText().toString();
		
		if(ToolUtils.isEmpty(num, null)){
			this.totalPrice = this.price;
		}else{
			this.totalPrice = Integer.parseInt(num) * this.price;
		}
		
		if(this.totalPrice <= 0){
			fuwufei_text.setText("免费");
		}else{
			fuwufei_text.setText(this.totalPrice + "元");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode != RESULT_OK){
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		// The picker returns its choice as a JSON string in the "value" extra. A string that fails
		// to parse leaves the earlier choice in place.
		if(requestCode == REQUEST_FENLEI_CODE && data != null){
			String jsStr = data.getStringExtra("value");
			try {
				leibieJsonObject = new JSONObject(jsStr);
				// The category is shown by its "name" and is later submitted by its "cata_type".
				leibieText.setText(leibieJsonObject.optString("name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(requestCode == REQUEST_JIANDING_CODE && data != null){
			String jsStr = data.getStringExtra("value");
			try {
				jiandingTypeJsonObject = new JSONObject(jsStr);
				// The method is shown by its "authtype" and is later submitted by its "authid".
				jiandingFangshiText.setText(jiandingTypeJsonObject.optString("authtype"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftText:
			finish();
			break;
		case R.id.rightText:
			baomingSubmit();
			break;
		case R.id.baoming_leibieLayout:
			Intent leibie = new Intent(this, SelectFenleiActivity.class);
			leibie.putExtra("title", "选择藏品类别");
			// type 1 asks the picker for categories. type 2 below asks for this event's methods,
			// which is why eid goes along.
			leibie.putExtra("type", 1);
			startActivityForResult(leibie, REQUEST_FENLEI_CODE);
			break;
		case R.id.baoming_jiandingTypeLayout:
			Intent jianding = new Intent(this, SelectFenleiActivity.class);
		  	jianding.putExtra("title", "选择鉴定方式");
		  	jianding.putExtra("type", 2);
		  	jianding.putExtra("eid", eid);
			startActivityForResult(jianding, REQUEST_JIANDING_CODE);
			break;
		default:
			break;
		}
	}
	
	private void baomingSubmit() {
		String count = shuliangEdit.getText().toString();
		String phone = phoneNumEdit.getText().toString();
		// Checks run in the order category, count, phone, then name; the first one that fails
		// shows a toast and stops the submit.
		if(dataType == 1 || dataType == 2){
			if(leibieJsonObject == null){
				AppConfig.showToast("请选择藏品类别");
				return;
			}else if(ToolUtils.isEmpty(count, null)){
				AppConfig.showToast("请输入藏品数量");
				return;
			}else if(ToolUtils.isEmpty(phone, null)){
				AppConfig.showToast("请输入本人手机号码");
				return;
			}
		}
		String realname = xingmingEdit.getText().toString();
		if(ToolUtils.isEmpty(realname, null)){
			AppConfig.showToast("请输入真实姓名");
			return;
		}
		
		String comment = beizhuEdit.getText().toString();
		
		// The total is recomputed from the current count because the focus listener may not have
		// fired yet.
		setFeiyongText();
		
		loading.setVisibility(View.VISIBLE);
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", AppConfig.getUid());
		params.put("eid", eid);
		params.put("name", realname);
		params.put("phone", phone);
		params.put("note", comment);
		params.put("sex", "0");
		// leibie is sent whenever a category was picked. jdfs is sent only for dataType 1 and 2
		// and falls back to "1" when no method was picked.
		if(leibieJsonObject != null){
			params.put("leibie", String.valueOf(leibieJsonObject.optInt("cata_type")));
		}
		if(dataType == 1 || dataType == 2){
			if(jiandingTypeJsonObject == null){
				params.put("jdfs", "1");
			}else{
				params.put("jdfs", jiandingTypeJsonObject.optString("authid"));
			}
		}
		// jianshu is sent exactly as typed, and it can be empty for other data types.
		params.put("jianshu", count);
		
		OKHttpUtils.post("signupevent", params, this, new BaseHttpHandler() {
			
			@Override
			public void onSuccess(Object jsonObject) {
				loading.setVisibility(View.INVISIBLE);
				
				JSONObject js = (JSONObject) jsonObject;
				ToolUtils.log_e("baoming = " + js.toString());
				
				// When "res" is false, the server's "msg" is shown and the form stays open.
				if(js.optBoolean("res")){
					// This uses totalPrice as recomputed at submit time.
					if(totalPrice > 0){
						Intent intent = new Intent(BaomingActivity.this, ZhifuOrChongzhiActivty.class);
						// The payment screen receives the event id as pid and the total in whole
						// units as price.
						intent.putExtra("type", 2);
						intent.putExtra("title", "支付");
						intent.putExtra("pid", eid);
						intent.putExtra("subject", "报名");
						intent.putExtra("price", totalPrice);
						intent.putExtra("body", body);
						startActivity(intent);
					}else{
						AppConfig.showToast("已报名");
						finish();
					}
				}else{
					AppConfig.showToast(js.optString("msg"));
				}
			}
			
			@Override
			public void onFailure() {
				// On failure only the spinner is hidden, so the form keeps its input for another
				// try.
				loading.setVisibility(View.INVISIBLE);
			}
		});
	}
}
