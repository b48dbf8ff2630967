/*
 * Runs a checkout screen that either tops up an account balance or pays for an item, chosen by the
 * "type" intent extra. onCreate reads the extras and, for non-recharge types, asks the server for
 * the coin balance, which decides how much is left to pay and whether balance payment is offered.
 * Clicks start a balance, WeChat or Alipay payment; each path posts a server request and on
 * success funnels into payResult, which updates server status and opens the next screen according
 * to the type. Alipay results arrive through aliPayHandler, WeChat results through wxPayResult
 * once this activity registers itself as the shared callback in AppConfig.
 */
package com.drabero.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.utils.LogUtils;
import com.drabero.app.R;
import com.drabero.db.DraftDBHelper;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.myInterface.WX_payResultCallback;
import com.drabero.utils.AppConfig;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.HashMap;

import org.json.JSONObject;

public class ZhifuOrChongzhiActivty extends BaseActivity implements View.OnClickListener, WX_payResultCallback {
	
	private RelativeLayout zhifuLayout;
	private RelativeLayout chongzhiLayout;
	private EditText chongzhiEdit;
	private TextView zhifuText;
	private TextView yu_eText;
	private TextView shifu_Text;
	private RelativeLayout zhifubao_payLayout;
	private RelativeLayout weixin_payLayout;
	private RelativeLayout yue_payLayout;
	private ProgressBar loading;
	
	/**
	 * payResult also acts on types 4 and 5; any other value still allows payment but does nothing
	 * after success.
	 */
	private int zhifuType;  // 1： 充值  2：约课报名   3：保存 （草稿箱）
	/**
	 * Set to "0" for recharge; otherwise the item id from the intent, sent as pid in orders and
	 * used as the topic or event id by changeStatus and deleteRecent.
	 */
	private String pid;
	private String subject;
	private String body;
	/**
	 * Balance taken from the coininfo reply; it stays 0 until the reply arrives, or for good if
	 * the request fails.
	 */
	private float yu_e;
	/**
	 * Full price from the integer "price" extra; balance payment charges this whole amount.
	 */
	private float zhifuPrice;
	/**
	 * Amount left for WeChat or Alipay: it starts at the full price and becomes price minus
	 * balance, or 0, once the balance arrives; for recharge it is recomputed on each click in
	 * hundredths of the entered amount.
	 */
	private float shifu_Price;
	
	/**
	 * Read from the intent only for type 3, defaulting to -1 when absent; for other types it stays
	 * 0 and is not used.
	 */
	private int draftId;
	/**
	 * Set only after a type 3 payment succeeds; while false, pressing back asks before leaving.
	 */
	private boolean isPayed = false;
	
	/**
	 * "Course" or "CourseAlbum" turn on buy_record reporting; any non-empty value switches WeChat
	 * ordering to wxsign_kecheng.
	 */
	private String from_page; //Course token
	/**
	 * Used only as the p_id sent to buy_record.
	 */
	private String p_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhifu_chongzhi);
		
		loading=(ProgressBar) findViewById(R.id.loading);
		
		// Default 1 means a missing extra opens the recharge form.
		zhifuType = getIntent().getIntExtra("type", 1);
		if (zhifuType == 3)
			draftId = getIntent().getIntExtra("draftId", -1);
		if (zhifuType==1)
			pid = "0";
		else
			pid = getIntent().getStringExtra("pid");
		subject = getIntent().getStringExtra("subject");
		body = getIntent().getStringExtra("body");
		p_id = getIntent().getStringExtra("p_id");
		
		String title = getIntent().getStringExtra("title");
		initNavigationBar(title);
		
		from_page = getIntent().getStringExtra("tag");
		
		zhifuLayout = (RelativeLayout) findViewById(R.id.zhifu_layout);
		chongzhiLayout = (RelativeLayout) findViewById(R.id.chongzhi_layout);
		
		findViewById(R.id.edit_delAll_imgButton).setOnClickListener(this);
		
		chongzhiEdit = (EditText) findViewById(R.id.edit_price);
		zhifuText = (TextView) findViewById(R.id.zhifu_textView);
		yu_eText = (TextView) findViewById(R.id.yu_e_textView);
		shifu_Text = (TextView) findViewById(R.id.shifu_textView);
		
		zhifubao_payLayout = (RelativeLayout) findViewById(R.id.zhifubao_pay_layout);
		zhifubao_payLayout.setOnClickListener(this);
		weixin_payLayout = (RelativeLayout) findViewById(R.id.weixin_pay_layout);
		weixin_payLayout.setOnClickListener(this);
		
		yue_payLayout = (RelativeLayout) findViewById(R.id.yu_e_payout);
		yue_payLayout.setOnClickListener(this);
		
		// Recharge shows the amount editor prefilled with 5000 and never offers balance payment;
		// other types show the fixed price and fetch the balance.
		if (zhifuType == 1) {
			zhifuLayout.setVisibility(View.GONE);
			chongzhiEdit.setText("5000");
			yue_payLayout.setVisibility(View.GONE);
		} else {
			chongzhiLayout.setVisibility(View.GONE);
			zhifuPrice = getIntent().getIntExtra("price", 0);
			shifu_Price = zhifuPrice;
			zhifuText.setText(getResources().getString(R.string.zhifu_jine) + ToolUtils.parseDecimalFomat(zhifuPrice) 
					+ getResources().getString(R.string.recent_yuan));
			// Until this reply arrives shifu_Price equals the full price, so a WeChat or Alipay
			// click made before then orders the whole amount.
			getYu_E_info();
		}
	}
	
	private void initNavigationBar(String title) {
		((TextView)findViewById(R.id.navTitle)).setText(title);
		TextView left= (TextView) findViewById(R.id.leftText);
		left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
		left.setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
		//保存作品未支付时 提示确认放弃    否则直接finish
		if (zhifuType == 3 && isPayed == false) {
			AlertDialog ad = new AlertDialog.Builder(this).create();
			ad.setTitle(getResources().getString(R.string.zhifu_notice));
			ad.setMessage(getResources().getString(R.string.zhifu_conf_fangqi));
			ad.setButton(android.content.DialogInterface.BUTTON_POSITIVE,
					getResources().getString(R.string.dialog_positive), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Confirming posts the topic deletion without waiting for the reply, shows a
					// toast and closes; the neutral button only dismisses the dialog.
					dialog.dismiss();
					if (zhifuType == 3)
						deleteRecent();
					if (zhifuType == 3) {
						AppConfig.showToast(getResources().getString(R.string.zhifu_baocun));
					}
					finish();
				}
			});
			ad.setButton(android.content.DialogInterface.BUTTON_NEUTRAL, 
					getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			ad.show();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// For recharge every click, the back arrow and clear button included, first checks the
		// editor; an empty field shows a toast and the click is dropped, so after clearing the
		// amount the back arrow does nothing until text is entered.
		if (zhifuType == 1) {  //充值 
			String priceStr = chongzhiEdit.getText().toString();
			if (ToolUtils.isEmpty(priceStr)) {
				AppConfig.showToast(getResources().getString(R.string.zhifu_jine_notice));
				return;
			}
			float price = Float.parseFloat(priceStr);
			// Converted to hundredths and rounded, e.g. "50.5" gives 5050 and the default "5000"
			// gives 500000.
			shifu_Price = Math.round(price * 100);
		}
		switch (v.getId()) {
		case R.id.leftText:
			onBackPressed();
			break;
		case R.id.yu_e_payout:  //余额支付
			// Each payment click reports buy_record with Operation "1" before the order is placed.
			record(false);
			// The balance path sends the full price cast to int, not shifu_Price; this option
			// stays visible only when the balance covers the price.
			payByYu_e((int)zhifuPrice, subject, body, pid, String.valueOf(zhifuType));
			break;
		case R.id.weixin_pay_layout:  //微信支付
		{
			ToolUtils.log_e("微信支付");
			record(false);
			requestWXPayOrder((int)shifu_Price, subject, body, pid, String.valueOf(zhifuType));
		}
			break;
		case R.id.zhifubao_pay_layout:  //支付宝支付
		{
			ToolUtils.log_e("支付宝支付");
			record(false);
			requestAliOrder((int)shifu_Price, subject, body, pid, String.valueOf(zhifuType));
		}
			break;
		case R.id.edit_delAll_imgButton:  //删除
			chongzhiEdit.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * 保存作品时，如果在未支付前放弃，需要在保存作品中删除这条信息
	 */
	private void deleteRecent() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", AppConfig.getUid());
		params.put("topicid", pid);
		// The activity finishes right after posting, and the res flag in the reply is read but not
		// acted on.
		OKHttpUtils.post("deltopic", params, ZhifuOrChongzhiActivty.this, new BaseHttpHandler() {
			@Override
			public void onSuccess(Object response) {
				JSONObject json = (JSONObject) response;
				ToolUtils.log_e("del response = " + json.toString());
				json.optBoolean("res");
			}
			@Override
			public void onFailure() {}
		});
	}
	
	/**
	 * Receives what == 1 messages from the Alipay helper handed over in requestAliOrder. The
	 * result string is split on ";" and the resultStatus part is extracted, e.g.
	 * "resultStatus={9000};memo={}" yields 9000; if no part matches, the code stays 0, for which
	 * getAliPayResultToast returns null. Only 9000 leads on to payResult(true).
	 */
	Handler aliPayHandler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 1) { //支付宝支付结果
				String aliResultStr = (String) msg.obj;
				if (ToolUtils.isEmpty(aliResultStr, null))
					return;
				String[] aliResulCodetLit = aliResultStr.split(";");
				String strCode = "0";
				for (String str : aliResulCodetLit) {
					if (str.startsWith("resultStatus")) {
						strCode = gatValue(str, "resultStatus");
					}
				}
				int code = Integer.parseInt(strCode);
				String aliToast = getAliPayResultToast(code);
				AppConfig.showToast(aliToast);
				if (code == 9000) {   // 支付成功
					payResult(true);
				}
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Returns the text between key={ and the last } in content, e.g. "resultStatus={9000}" gives
	 * "9000"; content must hold the prefix and a later closing brace, since a missing prefix makes
	 * indexOf return -1 and shifts the start.
	 */
	private String gatValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(),
				content.lastIndexOf("}"));
	}
	/** 支付宝返回的提示
	 * @param code
	 * @return
	 */
	private String getAliPayResultToast(int code) {
		String toast = null;
		if (code == 9000) {
			toast = getResources().getString(R.string.zhifu_succ);
		} else if (code == 8000) {
			toast = getResources().getString(R.string.zhifu_chuli);
		} else if (code == 4000) {
			toast = getResources().getString(R.string.zhifu_fail);
		} else if (code == 6001) {
			toast = getResources().getString(R.string.zhifu_cancel);
		} else if (code == 6002) {
			toast = getResources().getString(R.string.zhifu_yichang);
		}
		return toast;
	}
	/**
	 *  获取余额信息
	 */
	private void getYu_E_info() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", AppConfig.getUid());
		OKHttpUtils.post("coininfo", params, this, new BaseHttpHandler() {
			@Override
			public void onSuccess(Object response) {
				loading.setVisibility(View.INVISIBLE);
				ToolUtils.log_e("coin = " + response.toString());
				JSONObject jo = (JSONObject) response;
				if (jo.has("coin")) {
					int coin = jo.optInt("coin");
					yu_e = coin;
					
					String show_yu = ToolUtils.parseDecimalFomat(yu_e);
					yu_eText.setText(getResources().getString(R.string.zhifu_yue) + show_yu
							+ getResources().getString(R.string.recent_yuan));
					if (yu_e >= zhifuPrice) {  //仅余额支付
						shifu_Text.setText(getResources().getString(R.string.zhifu_haixuzhifu) + "0" 
								+ getResources().getString(R.string.recent_yuan));
						shifu_Price = 0;
						shifu_Text.setVisibility(View.GONE);
					} else {  //还需要支付
						shifu_Price = zhifuPrice - yu_e;
						String show_shifu = ToolUtils.parseDecimalFomat(shifu_Price);
						shifu_Text.setText(getResources().getString(R.string.zhifu_haixuzhifu) + show_shifu 
								+ getResources().getString(R.string.recent_yuan));
						yue_payLayout.setVisibility(View.GONE);
					}
					
				}
				
			}
			
			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	/**
	 * 从余额中支付
	 */
	private void payByYu_e(int amount, String subject, String body, String pid, String type) {
		loading.setVisibility(View.VISIBLE);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", AppConfig.getUid());
		params.put("amount", String.valueOf(amount));
		params.put("type", type);
		params.put("pid", pid);
		OKHttpUtils.post("changecoin", params, this, new BaseHttpHandler() {
			@Override
			public void onSuccess(Object response) {
				loading.setVisibility(View.INVISIBLE);
				JSONObject json = (JSONObject) response;
				ToolUtils.log_e("余额 pay info = " + json.toString());
				boolean res = json.optBoolean("res");
				if (res) {
					AppConfig.showToast(getResources().getString(R.string.zhifu_succ));
					payResult(true);
				} else {
					String msg = json.optString("msg");
					AppConfig.showToast(msg);
				}
				
			}
			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
				AppConfig.showFailToast();
			}
		});
	}
	
	/**
	 * 支付后的回调（微信和阿里在收到支付结果后调用参数true）
	 * 余额中支付成功后也会调用参数true
	 * @param success
	 */
	private void payResult(boolean success) {
		if (success) {
			if (zhifuType == 3) { //保存作品
				changeStatus(zhifuType, pid);
				if (draftId != -1) // 删除对应的草稿
					DraftDBHelper.getInstance(ZhifuOrChongzhiActivty.this).delete(draftId);
				isPayed = true;
				String artId = AppConfig.getUid();
				String nickName = AppConfig.getUserNickName();
				if (ToolUtils.isEmpty(nickName))
					nickName = AppConfig.getUserRealName();
				
				SwitchActivityUtils.startPersionalMainViewActivity(artId
						,nickName
						,this);
				OKHttpUtils.pushMessage(this, "0", "8", pid, "1");
				finish();
			}
			else if (zhifuType == 1) { // 充值
				finish();
			}
			else if (zhifuType == 2) { //约课报名
				changeStatus(zhifuType, pid);
				Intent intent = new Intent(ZhifuOrChongzhiActivty.this, BaomingCangyouActivity.class);
				intent.putExtra("id", pid);
				intent.putExtra("baoming", true);
				startActivity(intent);
				finish();
			}
			else if (zhifuType == 4) {
				startActivity(new Intent(this, Home.class));
				finish();
			} else if (zhifuType == 5) {  //赞赏
				AppConfig.showToast(getResources().getString(R.string.zhifu_zanshang));
				//和作品播放界面通信
				setResult(RESULT_OK, getIntent()); 
				finish();
			}
		} else {
			record(true);
		}
		

	}
	
	/**
	 * Posts paytopic with topicid for type 3, or payevent with eid for type 2; the reply is
	 * ignored, so a failure does not stop the navigation that follows in payResult.
	 */
	private void changeStatus(int type, String code) {
		String url = "paytopic";   //请求的接口
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", AppConfig.getUid());
		
		if (type == 2) { //约课
			params.put("eid", code);
			url = "payevent";
		}
		
		if (type == 3) {  //保存跟新status
			params.put("topicid", code);
		}
		
		OKHttpUtils.post(url, params, this, new BaseHttpHandler() {
			@Override
			public void onSuccess(Object response) {
			}

			@Override
			public void onFailure() {
			}
		});
	}
	
	/**
	 * Reports only when from_page is Course or CourseAlbum; isOK false sends Operation "1" and
	 * true sends "0", keyed by p_id rather than pid.
	 */
	private void record(boolean isOK) {
		if (!TextUtils.isEmpty(from_page)
				&& (from_page.equals("Course") || from_page.equals("CourseAlbum"))) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("p_id", p_id);
			params.put("uid", AppConfig.getUid());
			if (isOK) {
				params.put("Operation", "0");
			} else {
				params.put("Operation", "1");
			}
			LogUtils.e("buy record  pid = " + pid + "; uid = " + AppConfig.getUid());
			
			OKHttpUtils.post("buy_record", params, ZhifuOrChongzhiActivty.this, new BaseHttpHandler() {
				
				@Override
				public void onSuccess(Object response) {
					LogUtils.e("buy record  success = " + response);
				}
				
				@Override
				public void onFailure() {
					LogUtils.e("buy record  failed = ");
				}
			});
		}
	}

	/**
	 * Asks alisign1 for a signed order; when sign is present, the rderstr value and the sign go to
	 * the Alipay helper together with aliPayHandler, which gets the result later. No progress bar
	 * is shown on this path.
	 */
	private void requestAliOrder(int totalFee, String subject, String body, String pid, String chantel) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", AppConfig.getUid());
		params.put("total_fee", String.valueOf(totalFee));
		params.put("subject", subject);
		params.put("body", body);
		params.put("type", chantel);
		params.put("pid", pid);
		OKHttpUtils.post("alisign1", params, this, new BaseHttpHandler() {
			@Override
			public void onSuccess(Object response) {
				JSONObject jo = (JSONObject) response;
				ToolUtils.log_e("aliOrder info = " + jo.toString());
				
				if (jo.has("sign")) {
					String outTraderNo = jo.optString("rderstr");
					String sign = jo.optString("sign");
					//支付宝付款
					AppConfig.aliPay.pay(outTraderNo, sign, ZhifuOrChongzhiActivty.this, aliPayHandler);
				} else {  //失败  返回错误信息
					String msg = jo.optString("msg");
					AppConfig.showToast(msg);
				}
				
			}
			@Override
			public void onFailure() {
				AppConfig.showFailToast();
			}
		});
	}

	/**
	 * With any non-empty from_page the order goes to wxsign_kecheng, with type 5 for Course, 6 for
	 * CourseAlbum and no type for other tags; otherwise it goes to wxsign with the activity type.
	 */
	private void requestWXPayOrder(int totalFee, String subject, String body, String pid, String chantel) {
		loading.setVisibility(View.VISIBLE);
		HashMap<String, String> params = new HashMap<>();
		params.put("uid", AppConfig.getUid());
		params.put("artid", AppConfig.getArtistId());
		params.put("total_fee", String.valueOf(totalFee));
		params.put("subject", subject);
		params.put("body", body);
		params.put("pid", pid);
		
		String url = "wxsign";
		if (!TextUtils.isEmpty(from_page)) {   //kecheng tag add
			if (from_page.equals("Course")) {
				params.put("type", "5");
			} else if (from_page.equals("CourseAlbum")) {
				params.put("type", "6");
			}
			url = "wxsign_kecheng";
		} else {
			params.put("type", chantel);
		}
			
		OKHttpUtils.post(url, params, this, new BaseHttpHandler() {
			@Override
			public void onSuccess(Object response) {
				loading.setVisibility(View.INVISIBLE);
				JSONObject jo = (JSONObject) response;
				ToolUtils.log_e("微信 Order info = " + jo.toString());
				
				if (jo.has("sign")) {
					// Registration comes before wx_pay so that the later result reaches
					// wxPayResult on this instance.
					AppConfig.wx_payResultCallback = ZhifuOrChongzhiActivty.this;
					AppConfig.weiXinPay.wx_pay(jo, ZhifuOrChongzhiActivty.this);
				} else {  //失败  返回错误信息
					String msg = jo.optString("msg");
					AppConfig.showToast(msg);
				}
				
			}
			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
				AppConfig.showFailToast();
			}
		});
	}

	/**
	 * Only a response of type 5 with ERR_OK continues to payResult; failures and cancellations are
	 * dropped without a message.
	 */
	@Override
	public void wxPayResult(BaseResp resp) {
		if (resp.getType() == 5) {  // 微信支付的回调类型
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {   //微信支付成功
				payResult(true);
			}
		}
	}
}
