/*
 * Screen for one order action, chosen by the integer "action" extra: -1 cancels the order, 2 ships
 * it, 3 confirms receipt with a rating, 4 adds a follow-up review and 5 posts a reply review.
 * onCreate reads the order id and action, binds the views and shows only the widgets that action
 * uses. The bottom button goes through onClick to actionButtonEvent, which validates the inputs
 * and posts a form to one of four server endpoints. Each request shows the progress bar and hides
 * it in both callbacks. When the JSON reply has res true the screen closes; otherwise the reply's
 * msg is toasted.
 */
package com.drabero.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.ToolUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单操作，5中状况
 * 买家：取消订单、收货并评价、追评
 * 卖家：发货、回评
 *
 */
public class DingDanActionActivity extends BaseActivity implements View.OnClickListener{
	
	private RelativeLayout actionCheckLayout;
	private TextView resonseTextView;
	private EditText actionEditText;
	private LinearLayout kuaidiLayout,pingfenLayout;
	private TextView checkTextView,kuaidiNameText;
	private ImageButton checkButton;
	private Button actionButton;
	private ProgressBar loading;
	/**
	 * Id given to each rating row as it is inflated; initPingfenLayout replaces it with
	 * R.id.pingfenLayout right after, so this is not the id onClick sees.
	 */
	@IdRes
	private int pingFenId = 1234;
	
	/**
	 * Order number from the "id" extra, sent as orderid by all four requests.
	 */
	private String dingdanId;
	/**
	 * actionType comes from the "action" extra and defaults to 0, which no branch handles; fenshu
	 * is the chosen score, 0 until a rating row is tapped and 1 to 5 after.
	 */
	private int actionType,fenshu;
	/**
	 * Courier picked in SelectFenleiActivity, assigned in onActivityResult; its "id" is sent as
	 * expid.
	 */
	private JSONObject kuaidiJo;
	
	/**
	 * Request code that ties the courier picker's result back to onActivityResult.
	 */
	private final int SELECT_KUAIDI_NAME = 1688;
	/**
	 * Preset review texts indexed by score minus one: score 1 maps to index 0, score 5 to index 4.
	 * Choosing a score overwrites whatever was typed in actionEditText.
	 */
	private String[] pingjiaStrs = new String[]{
			"东西很垃圾，根本不值这个价钱。",
			"东西较差，价格高了一些。",
			"东西一般，稍微贵了一点",
			"东西不错，值这个价钱",
			"东西很赞，物超所值啊"
	};
	
	
	/**
	 * Types 4 and 5 share commentGoods because they call the same endpoint; only the success toast
	 * differs. Any other value, such as the default 0, does nothing.
	 */
	private void actionButtonEvent() {
		if(actionType == -1){//取消订单
			cancelOrder();
			return;
		}
		if(actionType == 2){//发货
			sendGoods();
			return;
		}
		if(actionType == 3){//收货并评价
			recGoods();
			return;
		}
		if(actionType == 4 || actionType == 5){//追评 回评：卖家对买家评价的回复
			commentGoods();
			return;
		}
	}
	
	private void cancelOrder() {
		// The checkbox is an ImageButton whose selected state, toggled in onClick, stands for
		// agreement.
		boolean isCheck = checkButton.isSelected();
		if(!isCheck){
			AppConfig.showToast("请勾选同意协商一致");
			return;
		}
		String reasonStr = actionEditText.getText().toString();
		if(ToolUtils.isEmpty(reasonStr)){
			AppConfig.showToast("请输入取消原由");
			return;
		}
		// All checks run before the progress bar is shown, so an early return leaves it hidden.
		loading.setVisibility(View.VISIBLE);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uid", AppConfig.getUid());
		paramsMap.put("orderid", dingdanId);//订单号
		paramsMap.put("reason", reasonStr);//原因
		OKHttpUtils.post("cancelgoodsorder", paramsMap, this, new BaseHttpHandler() {
			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
				AppConfig.showFailToast();
			}
			@Override
			public void onSuccess(Object obj) {
				loading.setVisibility(View.INVISIBLE);
				ToolUtils.log_e("cancelgoodsorder = " + obj.toString());
				JSONObject jo = (JSONObject) obj;
				// optBoolean gives false when res is missing or not a boolean, so such replies
				// take the error branch, and optString gives an empty msg if none is present.
				if(jo.optBoolean("res")){
					AppConfig.showToast("已成功取消");
					finish();
				}else{
					AppConfig.showToast(jo.optString("msg"));
				}
			}
		});
	}

	private void commentGoods() {
		String strComment = actionEditText.getText().toString();
		if(ToolUtils.isEmpty(strComment)){
			AppConfig.showToast("请输入评价内容");
			return;
		}
		loading.setVisibility(View.VISIBLE);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("orderid", dingdanId);//订单号
		paramsMap.put("comment", strComment);//评论内容
		paramsMap.put("uid", AppConfig.getUid());//用户id
		// Score is sent only after a row was tapped; type 5 builds no rating rows, so fenshu stays
		// 0 and score is left out.
		if(fenshu>0){
			paramsMap.put("score", String.valueOf(fenshu));//分数
		}
		OKHttpUtils.post("commentgoods", paramsMap, this, new BaseHttpHandler() {
			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
				AppConfig.showFailToast();
			}
			@Override
			public void onSuccess(Object obj) {
				loading.setVisibility(View.INVISIBLE);
				ToolUtils.log_e("commentgoods = " + obj.toString());
				JSONObject jo = (JSONObject) obj;
				if(jo.optBoolean("res")){
					// Only types 4 and 5 reach commentGoods, so no other toast is needed.
					if(actionType == 4 ){//追评成功
						AppConfig.showToast("追评成功");
					}else if(actionType == 5){//回评
						AppConfig.showToast("回评成功");
					}
					finish();
				}else{
					AppConfig.showToast(jo.optString("msg"));
				}
			}
		});
		
	}

	private void initNavigationBar(String title) {
		TextView navTitle = (TextView) findViewById(R.id.navTitle);
		navTitle.setText(title);
		TextView navLeftBtn = (TextView) findViewById(R.id.leftText);
		navLeftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
		navLeftBtn.setOnClickListener(this);
	}
	
	//添加评分
	private void initPingfenLayout() {
		LayoutInflater inflater = getLayoutInflater();
		for(int i=1 ; i<6 ; i++){
			// Each row is inflated without a parent and then added to pingfenLayout; its tag holds
			// the score 1 to 5 that pingfenAction reads back.
			RelativeLayout itemLayout = (RelativeLayout)inflater.inflate(R.layout.pingfen_layout, null);
			itemLayout.setId(pingFenId);
			pingfenLayout.addView(itemLayout);
			itemLayout.setTag(i);
			// All five rows end with the same id so one onClick case routes any of them to
			// pingfenAction; the tag, not the id, tells them apart.
			itemLayout.setId(R.id.pingfenLayout);
			itemLayout.setOnClickListener(this);
			TextView fenshuText = (TextView) itemLayout.findViewById(R.id.pingfen_fenshuText);
			fenshuText.setText(i+" 分");
			// Row 5 starts marked and its text is prefilled, but fenshu is not set here, so it
			// stays 0 until a row is tapped.
			if(i == 5){
				ImageView selectSign = (ImageView) itemLayout.findViewById(R.id.pingfen_selectSign);
				selectSign.setImageResource(R.drawable.login_checked);
				actionEditText.setText(pingjiaStrs[i-1]);
			}
		}
		pingfenLayout.setVisibility(View.VISIBLE);
	}
	
	private void pingfenAction(View view){
		// Tapping row 3: fenshu becomes 3, every mark is cleared, row 3 is marked and
		// pingjiaStrs[2] replaces the text.
		fenshu = (Integer) view.getTag();
		//先将所有的都置空
		int count = pingfenLayout.getChildCount();
		for(int i=count-1 ; i>=0 ; i--){
			View itemLayout = pingfenLayout.getChildAt(i);
			ImageView selectSign = (ImageView) itemLayout.findViewById(R.id.pingfen_selectSign);
			// Children lacking the sign view are skipped by this check.
			if(selectSign != null){
				selectSign.setImageResource(R.drawable.login_uncheck);
			}
		}
		ImageView selectSign = (ImageView) view.findViewById(R.id.pingfen_selectSign);
		selectSign.setImageResource(R.drawable.login_checked);
		
		actionEditText.setText(pingjiaStrs[fenshu-1]);
	}
	
	private void recGoods() {
		boolean isCheck = checkButton.isSelected();
		if(!isCheck){
			AppConfig.showToast("请勾选已确认收到货品");
			return;
		}
		String strComment = actionEditText.getText().toString();
		if(ToolUtils.isEmpty(strComment)){
			AppConfig.showToast("请输入评价内容");
			return;
		}
		loading.setVisibility(View.VISIBLE);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("orderid", dingdanId);//订单号
		paramsMap.put("comment", strComment);//评论内容
		paramsMap.put("uid", AppConfig.getUid());//买家id
		// Unlike commentGoods, score is always sent here; if the prefilled 5 was kept without a
		// tap, the value sent is "0".
		paramsMap.put("score", String.valueOf(fenshu));//分数
		OKHttpUtils.post("recgoods", paramsMap, this, new BaseHttpHandler() {
			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
				AppConfig.showFailToast();
			}
			@Override
			public void onSuccess(Object obj) {
				loading.setVisibility(View.INVISIBLE);
				ToolUtils.log_e("sendgoods = " + obj.toString());
				JSONObject jo = (JSONObject) obj;
				if(jo.optBoolean("res")){
					AppConfig.showToast("收货并评价成功");
					finish();
				}else{
					AppConfig.showToast(jo.optString("msg"));
				}
			}
		});
		
	}
	
	//发货
	private void sendGoods() {
		// The shown code sets this name only in onActivityResult, right after kuaidiJo is
		// assigned, which is what lets the request below read kuaidiJo's id.
		String kuaidiName = kuaidiNameText.getText().toString();
		if(ToolUtils.isEmpty(kuaidiName)){
			AppConfig.showToast("请选择快递");
			return;
		}
		String danhao = actionEditText.getText().toString();
		if(ToolUtils.isEmpty(danhao)){
			AppConfig.showToast("请输入快递单号");
			return;
		}
		loading.setVisibility(View.VISIBLE);
		Map<String, String> paramsMap = new HashMap<String, String>();
		// This request carries no uid, unlike the other three.
		paramsMap.put("orderid", dingdanId);
		paramsMap.put("expid", kuaidiJo.optString("id"));
		paramsMap.put("expnum", danhao);
		OKHttpUtils.post("sendgoods", paramsMap, this, new BaseHttpHandler() {
			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
				AppConfig.showFailToast();
			}
			@Override
			public void onSuccess(Object obj) {
				loading.setVisibility(View.INVISIBLE);
				ToolUtils.log_e("sendgoods = " + obj.toString());
				JSONObject jo = (JSONObject) obj;
				if(jo.optBoolean("res")){
					AppConfig.showToast("发货成功");
					finish();
				}else{
					AppConfig.showToast(jo.optString("msg"));
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results skip parsing and go straight to the superclass.
		if(resultCode!=RESULT_OK){
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		switch (requestCode) {
		case SELECT_KUAIDI_NAME://选择的是快递
			try {
				// The picker returns the courier as a JSON string in the "value" extra; if parsing
				// fails, the trace is printed and the previous kuaidiJo and name stay.
				kuaidiJo = new JSONObject(data.getStringExtra("value"));
				kuaidiNameText.setText(kuaidiJo.optString("name"));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		// Views route here by id; all rating rows share R.id.pingfenLayout.
		switch (v.getId()) {
		case R.id.leftText:
			finish();
			break;
		case R.id.dingdanAction_checkBoxImgBtn://打勾按钮
			if(checkButton.isSelected()){
				checkButton.setSelected(false);
				checkButton.setImageResource(R.drawable.login_uncheck);
			}else{
				checkButton.setSelected(true);
				checkButton.setImageResource(R.drawable.login_checked);
			}
			break;
		case R.id.dingdanAction_kuaidiLayout://选择快递
			Intent kuaidiIntent = new Intent(this , SelectFenleiActivity.class);
			kuaidiIntent.putExtra("title", "选择快递");
			// The title and type 6 are passed as extras; the result comes back with
			// SELECT_KUAIDI_NAME.
			kuaidiIntent.putExtra("type", 6);
			startActivityForResult(kuaidiIntent, SELECT_KUAIDI_NAME);
			break;
		case R.id.action_button://底部操作按钮
			actionButtonEvent();
			break;
		case R.id.pingfenLayout://对pingfenLayout外层都进行了标记
			pingfenAction(v);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingdan_action);
		
		// The title comes from the "title" extra, and the back arrow is wired to finish through
		// onClick.
		initNavigationBar(getIntent().getStringExtra("title"));
		
		loading = (ProgressBar) findViewById(R.id.loading);
		dingdanId = getIntent().getStringExtra("id");
		actionType = getIntent().getIntExtra("action", 0);
		
		// Views are looked up before the branches below because initPingfenLayout writes into
		// pingfenLayout and actionEditText.
		actionCheckLayout = (RelativeLayout) findViewById(R.id.dingdanAction_checkLayout);
		checkButton = (ImageButton) findViewById(R.id.dingdanAction_checkBoxImgBtn);
		checkButton.setSelected(false);
		checkButton.setOnClickListener(this);
		checkTextView = (TextView) findViewById(R.id.dingdanAction_checkText);
		kuaidiLayout = (LinearLayout) findViewById(R.id.dingdanAction_kuaidiLayout);
		kuaidiNameText = (TextView) findViewById(R.id.dingdanAction_kuaidiNameText);
		resonseTextView = (TextView) findViewById(R.id.dingdanAction_resonseLabelText);
		actionEditText = (EditText) findViewById(R.id.dingdanAction_editText);
		pingfenLayout = (LinearLayout) findViewById(R.id.dingdanAction_pingfenLayout);
		actionButton = (Button) findViewById(R.id.action_button);
		
		// Types -1 and 3 keep the checkbox with their own wording while 2, 4 and 5 hide it; only 2
		// shows the courier row and listens on it; only 3 and 4 build rating rows.
		if(actionType == -1){//取消订单
			checkTextView.setText("双方已协商一致");
			resonseTextView.setText("取消订单原因：");
			actionButton.setText("确认取消订单");
		}else if(actionType == 2){//发货
			actionCheckLayout.setVisibility(View.GONE);
			kuaidiLayout.setVisibility(View.VISIBLE);
			kuaidiLayout.setOnClickListener(this);
			resonseTextView.setText("请输入快递单号：");
			actionButton.setText("发 货");
		}else if(actionType == 3){//收货并评价
			checkTextView.setText("已确认收到货品，并已验收合格");
			resonseTextView.setText("满意度评价：");
			initPingfenLayout();
			actionButton.setBackgroundResource(R.drawable.login_button_selector);
			actionButton.setText("确认并评价");
		}else if(actionType == 4){//追评
			actionCheckLayout.setVisibility(View.GONE);
			resonseTextView.setText("满意度评价：");
			initPingfenLayout();
			actionButton.setText("确认追评");
		}else if(actionType == 5){//回评
			actionCheckLayout.setVisibility(View.GONE);
			resonseTextView.setText("回评：");
			actionButton.setText("确认回评");
		}
		
		actionButton.setOnClickListener(this);
	}
	
}
