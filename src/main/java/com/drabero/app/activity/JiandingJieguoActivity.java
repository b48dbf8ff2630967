/*
 * Records one appraisal verdict for an item and posts it to the authtopic endpoint. onCreate reads
 * the item id from the intent and builds a three-option dialog. Choosing an option stores a status
 * code in jieguoIndex and shows or hides the age and price rows. submitJianDingJieguo checks the
 * fields against that code before sending, and closes the screen when the reply's res flag is
 * true.
 */
package com.drabero.app.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DialogListAdapter;
import com.drabero.utils.DialogUtils;
import com.drabero.utils.ToolUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class JiandingJieguoActivity extends BaseActivity implements View.OnClickListener{
	private ProgressBar loading;
	private TextView jieguoTextView;
	/**
	 * Holds the status code sent to the server: 0 (the int default) means nothing has been chosen
	 * yet, and 1 to 3 follow the dialog order.
	 */
	private int jieguoIndex;
	private RelativeLayout niandaiLayout;
	private EditText niandaiEdit;
	private RelativeLayout gujiaLayout;
	private EditText gujiaEdit;
	private EditText pingyuEdit;
	private Button submitButton;
	
	/**
	 * Built once in onCreate; every tap on the result row shows this same dialog again.
	 */
	private Dialog jieguoDialog;
	
	private String cangpinId = null;
	private String touid; //被鉴定人的id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiandingjieguo);
		
		initNavigationBar("鉴定结果");
		loading = (ProgressBar) findViewById(R.id.loading);
		jieguoTextView = (TextView) findViewById(R.id.textView_jieguo);
		
		niandaiLayout = (RelativeLayout) findViewById(R.id.jiandingjieguo_ageLayout);
		niandaiEdit = (EditText) findViewById(R.id.editText_niandai);
		
		gujiaLayout = (RelativeLayout) findViewById(R.id.jiandingjieguo_priceLayout);
		gujiaEdit = (EditText) findViewById(R.id.editText_gujia);
		
		pingyuEdit = (EditText) findViewById(R.id.editText_pingyu);
		submitButton = (Button) findViewById(R.id.button_submit);
		
		createFenLeiDialog();
		
		cangpinId = getIntent().getStringExtra("id");
		touid = getIntent().getStringExtra("touid");
		// leftText gets its listener in initNavigationBar, so onClick handles the back arrow as
		// well as these two views.
		findViewById(R.id.jiandingJieguo_layout).setOnClickListener(this);
		findViewById(R.id.button_submit).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftText:
			finish();
			break;
			
		case R.id.jiandingJieguo_layout:
			jieguoDialog.show();
			break;
			
		case R.id.button_submit:
			submitJianDingJieguo();
			break;
		}
	}
	
	private void createFenLeiDialog() {
		ArrayList<DialogListAdapter.ListDialogData> jieguoData = new ArrayList<DialogListAdapter.ListDialogData> ();
		jieguoData.add(new DialogListAdapter.ListDialogData("真"));
		jieguoData.add(new DialogListAdapter.ListDialogData("假"));
		jieguoData.add(new DialogListAdapter.ListDialogData("无法鉴定"));
		
		jieguoDialog = DialogUtils.createListDialog(this, "", new DialogListAdapter(this, jieguoData), new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0: //真
					jieguoTextView.setText("真");
					niandaiLayout.setVisibility(View.VISIBLE);
					gujiaLayout.setVisibility(View.VISIBLE);
					break;
				case 1: //假
					jieguoTextView.setText("假");
					niandaiLayout.setVisibility(View.VISIBLE);
					gujiaLayout.setVisibility(View.VISIBLE);
					break;
				case 2: //无法鉴定
					jieguoTextView.setText("无法鉴定");
					// INVISIBLE hides the rows but keeps their space, and text typed earlier stays
					// in the fields until submit replaces it.
					niandaiLayout.setVisibility(View.INVISIBLE);
					gujiaLayout.setVisibility(View.INVISIBLE);
					break;

				default:
					break;
				}
				
				// The dialog position is 0-based, so adding one maps the third option to 3, which
				// submit treats as needing no age or price.
				jieguoIndex = position+1;
				
				jieguoDialog.dismiss();
			}
		});
	}
	
	private void initNavigationBar(String title){
		TextView titleTV = (TextView) findViewById(R.id.navTitle);
		titleTV.setText(title);
		TextView btn = (TextView) findViewById(R.id.leftText);
		btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
		btn.setOnClickListener(this);
	}
	
	private void submitJianDingJieguo(){
		// Blocks a submit made before any choice, while jieguoIndex is still 0.
		if (jieguoIndex<=0) {
			AppConfig.showToast("请选择鉴定结果");
			return;
		}
		
		String age = niandaiEdit.getText().toString();
		String price = gujiaEdit.getText().toString();
		
		// Codes 1 and 2 require both age and price; code 3 sends them as empty strings whatever
		// the fields hold.
		if (jieguoIndex != 3) {
			if (ToolUtils.isEmpty(age, null)) {
				AppConfig.showToast("请输入藏品年代");
				return;
			}
			
			if (ToolUtils.isEmpty(price, null)) {
				AppConfig.showToast("请输入藏品估价");
				return;
			}
				
			
		}else {
			age = "";
			price = "";
		}
		
		String pingyu = pingyuEdit.getText().toString();
		if (ToolUtils.isEmpty(pingyu, null)) {
			AppConfig.showToast("请输入评语");
			return;
		}
		
		// Both HTTP callbacks hide this progress bar again, so it never stays visible after a
		// reply or a failure.
		loading.setVisibility(View.VISIBLE);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("replyuid", AppConfig.getUid());
		params.put("topicid", cangpinId);
		params.put("status", String.valueOf(jieguoIndex));
		params.put("age", age);
		params.put("price", price);
		params.put("pingyu", pingyu);
		
		OKHttpUtils.post("authtopic", params, this, new BaseHttpHandler() {
			
			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
				AppConfig.showToast("网络异常，请稍后重试");
			}
			
			@Override
			public void onSuccess(Object response) {
				loading.setVisibility(View.INVISIBLE);
				ToolUtils.log_e("jianding = "+ response.toString());
				JSONObject json = (JSONObject) response;
				// Only a true res closes the screen; otherwise the server's msg is shown and the
				// form stays filled for another try.
				if (json.optBoolean("res")) {
					AppConfig.showToast("提交成功");
					finish();
				}else {
					AppConfig.showToast(json.optString("msg"));
				}
			}
		});
	}
	
}
