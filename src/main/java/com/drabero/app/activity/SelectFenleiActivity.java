/*
 * Shows a list fetched from the server and returns the tapped item to the caller as a JSON string
 * in the "value" extra. The integer "type" from the intent picks the endpoint, the key used for
 * row labels, and which actions are offered. For types 4, 5, 7, 60 and 9, the list can also be
 * added to, edited and deleted from through an overlay panel (fenleiEditLayout); each request's
 * array response replaces the list. Type 5 edits through the receiver name, phone and address
 * fields instead of the single text field. Type 3 drills down up to three levels of goods types,
 * tracked in selectType_level, and Back climbs one level before it closes the screen.
 */
package com.drabero.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabero.app.ArtCircleApp;
import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.ToolUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectFenleiActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Request and display mode read from the intent. It picks the endpoint in getClassData, the
	 * label key in getView, and whether rows can be edited.
	 */
	private int type;
	/**
	 * Used only to build the type 2 query.
	 */
	private String eid;
	/**
	 * Shop id sent with the type 4 list, add, edit and delete requests.
	 */
	private String shopId;
	
	private EditText fenleiEditText;
	private RelativeLayout fenleiEditLayout;
	/** editclass tag */
	private LinearLayout editActionLayout, addActionLayout;
	/**
	 * Row object captured when an edit button is tapped. The edit commit reads it later, so it
	 * keeps the last edited row until another edit tap replaces it.
	 */
	private JSONObject editFenleiInfo;
	/** receiver info edit layout */
	private EditText receiverNameEdit, receiverPhoneNumEdit, receiverAddrEdit;
	private LinearLayout editReceiverInfoLayout;
	
	private ListView contentListView;
	private ListViewAdapter adapter;
	
	/**
	 * Position of the last tapped row. selectedAction reads this rather than taking a parameter;
	 * it starts at 0, the first row.
	 */
	private int selectIndex = 0;
	private RelativeLayout loading;
	/**
	 * Current depth of the type 3 drill-down: 1 is top-level types, 2 their children, 3 the
	 * grandchildren.
	 */
	private int selectType_level = 1;
	/**
	 * Arrays kept so onBackPressed can show level 1 or level 2 again without a new request.
	 */
	private JSONArray goodsSystemType, goods_secondType;
	/**
	 * Titles chosen at levels 1 and 2, joined with spaces into the title returned for a deeper
	 * choice.
	 */
	private String goods_p_typeName, goods_second_typeName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fenlei_select);
		initNavigationBar(getIntent().getStringExtra("title"));
		// Falls back to 1 (the "cataprice" list) when the caller passes no type.
		type = getIntent().getIntExtra("type", 1);
		eid = getIntent().getStringExtra("eid");
		shopId = getIntent().getStringExtra("shopid");
		
		fenleiEditLayout = (RelativeLayout) findViewById(R.id.fenleiEdit_layout);
		fenleiEditLayout.setOnClickListener(this);
		
		editActionLayout = (LinearLayout) findViewById(R.id.fenlei_editActionLayout);
		addActionLayout = (LinearLayout) findViewById(R.id.fenlei_addActionLayout);
		fenleiEditText = (EditText) findViewById(R.id.fenlei_editText);
		
		editReceiverInfoLayout = (LinearLayout) findViewById(R.id.receiverInfoEdit_layout);
		receiverNameEdit = (EditText) findViewById(R.id.edit_receiverNameEdit);
		receiverPhoneNumEdit = (EditText) findViewById(R.id.edit_receiverPhoneNumEdit);
		receiverAddrEdit = (EditText) findViewById(R.id.edit_receiverAddrEdit);
		
		findViewById(R.id.edit_cancleText).setOnClickListener(this);
		findViewById(R.id.edit_commitText).setOnClickListener(this);
		findViewById(R.id.add_cancleText).setOnClickListener(this);
		findViewById(R.id.add_commitText).setOnClickListener(this);
		
		// Addresses edit three fields, so the single name field is swapped for the receiver block.
		if(type == 5){
			fenleiEditText.setVisibility(View.GONE);
			editReceiverInfoLayout.setVisibility(View.VISIBLE);
		}
		
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setOnClickListener(this);
		contentListView = (ListView) findViewById(R.id.contentListView);
		contentListView.setVisibility(View.VISIBLE);
		adapter = new ListViewAdapter();
		contentListView.setAdapter(adapter);
		// Starts the request right away; the list shows rows once the response calls setData.
		getClassData(type);
		
		contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectIndex = position;
				JSONObject dataInfo = adapter.getItem(position);
				// The trailing row appended by the adapter carries "add"=1. Tapping it opens the
				// panel in add mode with empty fields instead of returning a result.
				if(dataInfo.has("add") && dataInfo.optInt("add")==1){
					if(type == 5){
						receiverNameEdit.setText("");
						receiverPhoneNumEdit.setText("");
						receiverAddrEdit.setText("");
						ArtCircleApp.getInstance().showKeyBorad(receiverNameEdit);
					}else{
						fenleiEditText.setText("");
						// Album types (7, 9, 60) get an address-style hint. addClassData later
						// rejects input equal to this hint.
						if(type == 7 || type == 9 || type == 60){
							fenleiEditText.setHint(getResources().getString(R.string.dizhi_shuru_notice));
						}
						ArtCircleApp.getInstance().showKeyBorad(fenleiEditText);
					}
					// Shows the add buttons and hides the edit buttons, so the commit tap routes
					// to addClassData.
					editActionLayout.setVisibility(View.GONE);
					addActionLayout.setVisibility(View.VISIBLE);
					fenleiEditLayout.setVisibility(View.VISIBLE);
				}else{
					selectedAction();
				}
			}
		});
	}
	
	private void selectedAction(){
		ArtCircleApp.getInstance().hideKeyBoard(fenleiEditText);
		// Type 3 descends while the tapped node has a non-empty "child" array and returns as soon
		// as it reaches a leaf.
		if(type == 3){
			JSONObject dataInfo = adapter.getItem(selectIndex);
			// A top-level leaf is returned as the full row object, not the reduced goods_id/title
			// object built at deeper levels.
			if(selectType_level == 1){
				goods_p_typeName = dataInfo.optString("title");
				goods_secondType = dataInfo.optJSONArray("child");
				if(goods_secondType == null || !(goods_secondType.length()>0)){
					// The launching intent is reused as the result intent, so its original extras
					// go back with "value".
					Intent intent = getIntent();
					intent.putExtra("value", dataInfo.toString());
					setResult(RESULT_OK, intent);
					finish();
				}else{
					selectType_level = 2;
					adapter.setData(goods_secondType);
					adapter.notifyDataSetChanged();
				}
			}else if(selectType_level == 2){
				goods_second_typeName = dataInfo.optString("title");
				JSONArray dataArray = dataInfo.optJSONArray("child");
				if(dataArray == null || !(dataArray.length()>0)){
					Intent intent = getIntent();
					JSONObject object = new JSONObject();
					try {
						object.put("goods_id", dataInfo.optString("goods_id"));
						// Example: choosing "A" at level 1 and then a leaf "B" returns
						// {"goods_id":…, "title":"A B"}.
						object.put("title", goods_p_typeName + " " + dataInfo.optString("title"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					intent.putExtra("value", object.toString());
					setResult(RESULT_OK, intent);
					finish();
				}else{
					selectType_level = 3;
					adapter.setData(dataArray);
					adapter.notifyDataSetChanged();
				}
			}else{
				Intent intent = getIntent();
				JSONObject object = new JSONObject();
				try {
					object.put("goods_id", dataInfo.optString("goods_id"));
					object.put("title", goods_p_typeName +" "+ goods_second_typeName + " " + dataInfo.optString("title"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				intent.putExtra("value", object.toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		}else{
			// Every type other than 3 returns the selected row unchanged.
			Intent intent = getIntent();
			intent.putExtra("value", adapter.getItem(selectIndex).toString());
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	/**
	 * Maps the type to a query path for OKHttpUtils.get. For example, type 2 gives
	 * "eventprice&eid=" plus eid. Any other type returns before a request is made, and the list
	 * stays empty.
	 */
	private void getClassData(final int whichFenlei){
		String urlPath = null;
		if(whichFenlei == 1){
			urlPath = "cataprice";
		}else if(whichFenlei == 2){
			urlPath = "eventprice&eid=" + eid;
		}else if(whichFenlei == 3){
			urlPath = "goodstype";
		}else if(whichFenlei == 4){
			urlPath = "getshopgoodscata&shopid=" + shopId;
		}else if(whichFenlei == 5){
			urlPath = "getaddress&uid=" + AppConfig.getUid();
		}else if(whichFenlei == 6){
			urlPath = "getexpress";
		}else if(whichFenlei == 7){
			urlPath = "getalbum&type=2&uid=" + AppConfig.getUid();
		}else if(whichFenlei == 60){
			urlPath = "getalbum&type=1&uid=" + AppConfig.getUid();
		}else if(whichFenlei == 9){
			urlPath = "getalbum&type=3&uid=" + AppConfig.getUid();
		}
		if(urlPath == null){
			return;
		}
		loading.setVisibility(View.VISIBLE);
		OKHttpUtils.get(urlPath, this, new BaseHttpHandler() {
			@Override
			public void onFailure() {
				AppConfig.showToast(getResources().getString(R.string.zhifu_yichang));
				loading.setVisibility(View.INVISIBLE);
			}
			@Override
			public void onSuccess(Object response) {
				ToolUtils.log_e("fenlei data = " + response.toString());
				// An array response is the list. Any other response is treated as a JSONObject
				// carrying "msg".
				if(response instanceof JSONArray){
					adapter.setData((JSONArray)response);
					adapter.notifyDataSetChanged();
					// Stores the top-level array so Back from level 2 or 3 can show it again.
					if(whichFenlei == 3){
						goodsSystemType = (JSONArray)response;
					}
				}else{
					// For editable types an object response means no entries. An empty array is
					// set so the adapter still appends the add row.
					if(whichFenlei == 4 || whichFenlei == 5 || whichFenlei == 7 ||
							whichFenlei == 60 || whichFenlei == 9){
						JSONArray jsonArray = new JSONArray();
						adapter.setData(jsonArray);
						adapter.notifyDataSetChanged();
					}else{
						AppConfig.showToast(((JSONObject)response).optString("msg"));
					}
				}
				loading.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	private void delClassData(JSONObject dataInfo){
		// Default endpoint, used for type 4. Types 5, 7, 60 and 9 switch it below.
		String urlPath = "delshopgoodscata";
		HashMap<String, String> params = new HashMap<String, String>();
		if(type == 4){
			params.put("shopid", shopId);
			params.put("id", dataInfo.optString("id"));
		}else if(type == 5){
			urlPath = "deladdress";
			params.put("id", dataInfo.optString("id"));
		}else if(type == 7 || type == 60 || type == 9){
			urlPath = "delalbum";
			// Album types map to the server's type parameter: 7 to "2", 60 to "1", 9 to "3".
			// getClassData and the add and edit requests use the same mapping.
			if(type == 7){
				params.put("type", "2");
			}else if(type == 60){
				params.put("type", "1");
			}else if(type == 9){
				params.put("type", "3");
			}
			params.put("uid", AppConfig.getUid());
			params.put("id", dataInfo.optString("id"));
		}
		OKHttpUtils.post(urlPath, params, this, new BaseHttpHandler() {
			@Override
			public void onFailure() {
				AppConfig.showToast(getResources().getString(R.string.zhifu_yichang));
				loading.setVisibility(View.INVISIBLE);
			}
			@Override
			public void onSuccess(Object response) {
				ToolUtils.log_e("fenlei data = " + response.toString());
				// The server answers with the updated list. setData appends the add row to it
				// again.
				if(response instanceof JSONArray){
					adapter.setData((JSONArray)response);
					adapter.notifyDataSetChanged();
				}else{
					AppConfig.showToast(((JSONObject)response).optString("msg"));
				}
				loading.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	private void editClassData(JSONObject dataInfo){
		// Validates before any request: each field must be non-empty, and the phone must be
		// exactly 11 characters long. Only the length is checked, so "1234567890a" passes.
		if(type == 5){
			if(ToolUtils.isEmpty(receiverNameEdit.getText().toString())){
				AppConfig.showToast(getResources().getString(R.string.dizhi_name_notice));
				return;
			}
			String phoneNumStr = receiverPhoneNumEdit.getText().toString();
			if(ToolUtils.isEmpty(phoneNumStr)){
				AppConfig.showToast(getResources().getString(R.string.dizhi_shouji_notice));
				return;
			}else if(phoneNumStr.length() != 11){
				AppConfig.showToast(getResources().getString(R.string.dizhi_shouji_error));
				return;
			}
			if(ToolUtils.isEmpty(receiverAddrEdit.getText().toString())){
				AppConfig.showToast(getResources().getString(R.string.dizhi_dizhi_notice));
				return;
			}
		}else{
			if(ToolUtils.isEmpty(fenleiEditText.getText().toString())){
				AppConfig.showToast(getResources().getString(R.string.dizhi_fenlei_notice));
				return;
			}
		}
		String urlPath = "editshopgoodscata";
		HashMap<String, String> params = new HashMap<String, String>();
		if(type == 4){
			params.put("shopid", shopId);
			params.put("id", dataInfo.optString("id"));
			params.put("cataname", fenleiEditText.getText().toString());
		}else if(type == 5){
			urlPath = "editaddress";
			// Sends back the row's current default flag, so editing never changes which address is
			// the default.
			params.put("default", dataInfo.optString("default"));
			params.put("id", dataInfo.optString("id"));
			params.put("name", receiverNameEdit.getText().toString());
			params.put("phone", receiverPhoneNumEdit.getText().toString());
			params.put("address", receiverAddrEdit.getText().toString());
		}else if(type == 7 || type == 60 || type == 9){
			urlPath = "editalbum";
			if(type == 7){
				params.put("type", "2");
			}else if(type == 60){
				params.put("type", "1");
			}else if(type == 9){
				params.put("type", "3");
			}
			params.put("uid", AppConfig.getUid());
			params.put("id", dataInfo.optString("id"));
			params.put("name", fenleiEditText.getText().toString());
		}
		OKHttpUtils.post(urlPath, params, this, new BaseHttpHandler() {
			@Override
			public void onFailure() {
				AppConfig.showToast(getResources().getString(R.string.zhifu_yichang));
				loading.setVisibility(View.INVISIBLE);
			}
			@Override
			public void onSuccess(Object response) {
				ToolUtils.log_e("fenlei data = " + response.toString());
				if(response instanceof JSONArray){
					// Closes the panel and keyboard only on an array response; after an error
					// message the panel stays open for another try.
					fenleiEditLayout.setVisibility(View.GONE);
					adapter.setData((JSONArray)response);
					adapter.notifyDataSetChanged();
					ArtCircleApp.getInstance().hideKeyBoard(fenleiEditText);
				}else{
					AppConfig.showToast(((JSONObject)response).optString("msg"));
				}
				loading.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	private void addClassData(){
		if(type == 5){
			if(ToolUtils.isEmpty(receiverNameEdit.getText().toString())){
				AppConfig.showToast(getResources().getString(R.string.dizhi_name_notice));
				return;
			}
			String phoneNumStr = receiverPhoneNumEdit.getText().toString();
			if(ToolUtils.isEmpty(phoneNumStr)){
				AppConfig.showToast(getResources().getString(R.string.dizhi_shouji_notice));
				return;
			}else if(phoneNumStr.length() != 11){
				AppConfig.showToast(getResources().getString(R.string.dizhi_shouji_error));
				return;
			}
			if(ToolUtils.isEmpty(receiverAddrEdit.getText().toString())){
				AppConfig.showToast(getResources().getString(R.string.dizhi_dizhi_notice));
				return;
			}
		}else{
			String textStr = fenleiEditText.getText().toString();
			if(ToolUtils.isEmpty(textStr)){
				AppConfig.showToast(getResources().getString(R.string.dizhi_fenlei_notice));
				return;
			}
			if(type == 7 || type == 60 || type == 9){
				// Input equal to the hint string counts as empty for album types.
				if((getResources().getString(R.string.dizhi_shuru_notice)).equals(textStr)){
					AppConfig.showToast(getResources().getString(R.string.dizhi_fenlei_notice));
					return;
				}
			}
		}
		loading.setVisibility(View.VISIBLE);
		String urlPath = "addshopgoodscata";
		HashMap<String, String> params = new HashMap<String, String>();
		if(type == 4){
			params.put("shopid", shopId);
			params.put("cataname", fenleiEditText.getText().toString());
		}else if(type == 5){
			urlPath = "addaddress";
			params.put("uid", AppConfig.getUid());
			// The count includes the add row, so a count of 1 means no saved addresses. For
			// example, with only the add row shown, the first address is sent with default "1";
			// every later one is sent with "0".
			if(adapter.getCount() <= 1){
				params.put("default", "1");
			}else{
				params.put("default", "0");
			}
			params.put("name", receiverNameEdit.getText().toString());
			params.put("phone", receiverPhoneNumEdit.getText().toString());
			params.put("address", receiverAddrEdit.getText().toString());
		}else if(type == 7 || type == 60 || type == 9){
			if(type == 7){
				params.put("type", "2");
			}else if(type == 60){
				params.put("type", "1");
			}else if(type == 9){
				params.put("type", "3");
			}
			urlPath = "addalbum";
			params.put("uid", AppConfig.getUid());
			params.put("name", fenleiEditText.getText().toString());
		}
		OKHttpUtils.post(urlPath, params, this, new BaseHttpHandler() {
			@Override
			public void onFailure() {
				AppConfig.showToast(getResources().getString(R.string.zhifu_yichang));
				loading.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onSuccess(Object response) {
				ToolUtils.log_e("fenlei data = " + response.toString());
				if(response instanceof JSONArray){
					fenleiEditLayout.setVisibility(View.GONE);
					adapter.setData((JSONArray)response);
					adapter.notifyDataSetChanged();
					ArtCircleApp.getInstance().hideKeyBoard(fenleiEditText);
				}else{
					AppConfig.showToast(((JSONObject)response).optString("msg"));
				}
				loading.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		// Shared handler for the nav bar, the panel buttons, the overlay, and the per-row edit
		// buttons and default-address links.
		switch (view.getId()) {
		case R.id.leftText:
			ArtCircleApp.getInstance().hideKeyBoard(fenleiEditText);
			onBackPressed();
			break;
		case R.id.rightText:
			selectedAction();
			break;
		case R.id.edit_fenleiName:
			// getView tags each row's edit button with that row's object.
			editFenleiInfo = (JSONObject) view.getTag();
			if(editFenleiInfo != null){
				if(type == 4){
					// Pre-fills the panel with the row's current values. The key depends on type:
					// "cataname" for shop categories and "name" for albums.
					fenleiEditText.setText(editFenleiInfo.optString("cataname"));
					ArtCircleApp.getInstance().showKeyBorad(fenleiEditText);
				}else if(type == 5){
					receiverNameEdit.setText(editFenleiInfo.optString("name"));
					receiverPhoneNumEdit.setText(editFenleiInfo.optString("phone"));
					receiverAddrEdit.setText(editFenleiInfo.optString("address"));
					ArtCircleApp.getInstance().showKeyBorad(receiverNameEdit);
				}else if(type == 7 || type == 60 || type == 9){
					fenleiEditText.setText(editFenleiInfo.optString("name"));
					ArtCircleApp.getInstance().showKeyBorad(fenleiEditText);
				}
				// Opens the panel in edit mode, so the commit tap goes to editClassData with
				// editFenleiInfo.
				fenleiEditLayout.setVisibility(View.VISIBLE);
				editActionLayout.setVisibility(View.VISIBLE);
				addActionLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.edit_cancleText:
			ArtCircleApp.getInstance().hideKeyBoard(fenleiEditText);
			fenleiEditLayout.setVisibility(View.GONE);
			break;
		case R.id.edit_commitText:
			editClassData(editFenleiInfo);
			break;
		// A tap on the panel's background dismisses it, the same as cancel.
		case R.id.fenleiEdit_layout:
			ArtCircleApp.getInstance().hideKeyBoard(fenleiEditText);
			fenleiEditLayout.setVisibility(View.GONE);
			break;
		case R.id.add_cancleText:
			ArtCircleApp.getInstance().hideKeyBoard(fenleiEditText);
			fenleiEditLayout.setVisibility(View.GONE);
			break;
		case R.id.add_commitText:
			addClassData();
			break;
		case R.id.setDefaultAddrText:
			// The tag holds the address row to mark as default.
			setDefaultAddr((JSONObject) view.getTag());
			break;

		default:
			break;
		}
	}
	//编辑默认地址
	private void setDefaultAddr(JSONObject dataInfo) {
		// Posts editaddress with default "1" and the row's id and address. Any array response
		// replaces the list.
		loading.setVisibility(View.VISIBLE);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("default", "1");
		params.put("id", dataInfo.optString("id"));
		params.put("address", dataInfo.optString("address"));
		OKHttpUtils.post("editaddress", params, this, new BaseHttpHandler() {
			public void onFailure() {
				AppConfig.showToast(getResources().getString(R.string.zhifu_yichang));
				loading.setVisibility(View.INVISIBLE);
			}
			public void onSuccess(Object response) {
				ToolUtils.log_e("fenlei data = " + response.toString());
				if(response instanceof JSONArray){
					adapter.setData((JSONArray)response);
					adapter.notifyDataSetChanged();
				}else{
					AppConfig.showToast(((JSONObject)response).optString("msg"));
				}
				loading.setVisibility(View.INVISIBLE);
			}
		});
	}
	//初始化titlebar
	private void initNavigationBar(String titleBar){
		((TextView) findViewById(R.id.navTitle)).setText(titleBar);
		TextView leftText = (TextView) findViewById(R.id.leftText);
		leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
		leftText.setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
		// Only type 3 below level 1 steps back; every other case closes the screen without setting
		// a result.
		if(type == 3 && selectType_level > 1){
			selectType_level--;
			// level 1 lists the top-level types, level 2 the children of the chosen one
			if(selectType_level == 1){
				adapter.setData(goodsSystemType);
			}else if(selectType_level == 2){
				adapter.setData(goods_secondType);
			}
			adapter.notifyDataSetChanged();
		}else{
			finish();
		}
	}
	
	/**
	 * Rows are JSONObjects from a single JSONArray. For editable types, the last element is always
	 * the synthetic add row that setData appends.
	 */
	private class ListViewAdapter extends BaseAdapter {
		private JSONArray dataArray;
		
		/**
		 * Keeps the caller's array by reference and appends the add row to that same array in
		 * place.
		 */
		private void setData(JSONArray jsonArray){
			dataArray = jsonArray;
			addLastListItemData();
		}
		
		private void addLastListItemData() {
			JSONObject object = new JSONObject();
			try {
				if(type == 4){
					// The add row's label sits under the key that getView reads for this type:
					// "cataname", "address" or "name".
					object.put("cataname", getResources().getString(R.string.dizhi_xinzeng_fenlei));
					object.put("add", 1);
					dataArray.put(object);
				}else if(type == 5){
					object.put("address", getResources().getString(R.string.dizhi_xinzeng));
					object.put("add", 1);
					dataArray.put(object);
				}else if(type == 7 || type == 60 || type == 9){
					object.put("name", getResources().getString(R.string.dizhi_xinzeng_fenlei));
					object.put("add", 1);
					dataArray.put(object);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public int getCount() {
			if(dataArray != null){
				return dataArray.length();
			}else{
				return 0;
			}
		}
		@Override
		public JSONObject getItem(int position) {
			if(dataArray != null){
				// optJSONObject gives null for an out-of-range position or a non-object element.
				// getView then leaves the inflated row with its layout defaults.
				return dataArray.optJSONObject(position);
			}else{
				return null;
			}
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused.
			convertView = (RelativeLayout)LayoutInflater.from(SelectFenleiActivity.this).inflate(R.layout.release_select_fenlei_item, null);
			TextView title = ((TextView)convertView.findViewById(R.id.name));
			JSONObject dataInfo = getItem(position);
			if(dataInfo != null){
				// "name" is the label key for type 1 and any type not listed below.
				String name = dataInfo.optString("name");
				if(type == 2){
					name = dataInfo.optString("authtype");
				}else if(type == 3){
					name = dataInfo.optString("title");
				}else if(type == 4){
					name = dataInfo.optString("cataname");
				}else if(type == 5){
					if(dataInfo.has("add") && dataInfo.optInt("add")==1){
						name = dataInfo.optString("address");
					}else{
						// A saved address shows as name, four spaces and phone on one line, with
						// the address on the next.
						name = dataInfo.optString("name") + "    " + dataInfo.optString("phone") + "\n"
								+ dataInfo.optString("address");
					}
				}else if(type == 6 || 
						type == 7 || type == 60 || type == 9){
					name = dataInfo.optString("name");
				}
				title.setText(name);
				TextView edit = ((TextView)convertView.findViewById(R.id.edit_fenleiName));
				edit.setTag(dataInfo);
				TextView addOrDel = ((TextView)convertView.findViewById(R.id.del_add_fenlei));
				addOrDel.setTag(dataInfo);
				if(type == 4 || type == 5 || type == 7 
						 || type == 60 || type == 9){
					
					// The last position is taken to be the add row. For example, with a count of
					// 3, position 2 shows "+" and hides its edit button.
					if((position + 1) >= getCount()){
						edit.setVisibility(View.INVISIBLE);
						addOrDel.setText("+");
						addOrDel.setTextSize(20);
						addOrDel.setVisibility(View.VISIBLE);
					}else {
						// In type 9, the row whose id is "1" shows neither edit nor delete.
						if (type == 9 && "1".equals(dataInfo.optString("id"))) {
							edit.setVisibility(View.INVISIBLE);
							addOrDel.setVisibility(View.INVISIBLE);
						}else{
							addOrDel.setText(getResources().getString(R.string.dizhi_shanchu));
							addOrDel.setVisibility(View.VISIBLE);
							addOrDel.setOnClickListener(new View.OnClickListener() {
								public void onClick(View view) {
									// Deletes the row stored in this button's tag, set just above.
									delClassData((JSONObject) view.getTag());
								}
							});
							edit.setVisibility(View.VISIBLE);
							edit.setOnClickListener(SelectFenleiActivity.this);
						}
					}
				}else{
					// Non-editable types are pick-only lists, so both action buttons stay hidden.
					edit.setVisibility(View.INVISIBLE);
					addOrDel.setVisibility(View.INVISIBLE);
				}
			}
			return convertView;
		}
		
	}

}
