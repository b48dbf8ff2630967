/*
 * Runs a seven-row form for an event whose values all live in the shared JSONObject huoDongInfo,
 * filled through other activities and a category list dialog. Tapping a row goes through
 * itemClickAction, which starts an activity with a request code; onActivityResult writes the
 * returned extra into huoDongInfo and refreshes the adapter, whose getView reads the values back.
 * The object can be seeded from the "message" extra or from saved state, and is saved as JSON text
 * across recreation. The send button turns it into a parameter map posted to "postevent". Back
 * press offers to save the form as a draft row in DraftDBHelper, or to delete that row.
 */
package com.drabero.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.db.DraftDBHelper;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DialogListAdapter;
import com.drabero.utils.DialogUtils;
import com.drabero.utils.ToolUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseHuoDongActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Single store for every form value: rows read from it and results write to it. Keys are the
	 * key_* constants below; leibie and allcity hold nested objects.
	 */
	private JSONObject huoDongInfo = new JSONObject();
	/**
	 * Filled by initHuoDongLeibieDialog from AppConfig's event type string. Dialog positions index
	 * into it, so its order must match the order of the dialog lines.
	 */
	private JSONArray leibieJsonArray;
	private ListViewAdapter adapter;
	private Dialog chooseHuoDongLeibieDialog;
	private ListView contentListView;

	/**
	 * Request codes passed to startActivityForResult in itemClickAction and matched in
	 * onActivityResult; they must stay distinct from each other.
	 */
	private final int EDIT_MINGCHENG = 900;
	private final int EDIT_CHANGDI = 901;
	private final int EDIT_JIESHAO = 902;
	private final int SELECT_START_TIME = 920;
	private final int SELECT_END_TIME = 921;
	private final int SELECT_CITY = 922;
	/**
	 * -1 means the form was not opened from a draft. Any other value is a DraftDBHelper row id,
	 * which decides the back dialog's options and whether a successful post deletes the draft.
	 */
	private int draftId = -1;
	private String recentID;
	/**
	 * When true from the intent, back press finishes without offering any draft options.
	 */
	private boolean isEdit;
	private RelativeLayout loading;

	private final String key_leibie = "leibie";
	private final String key_mingcheng = "title";
	private final String key_startTime = "startTime";
	private final String key_endTime = "endTime";
	/**
	 * Holds an object with province and area, plus city only when the picker returned one.
	 */
	private final String key_all_city = "allcity";
	private final String key_addr = "addr";
	private final String key_jieshao = "message";
	
	private final String key_province = "province";
	private final String key_area = "area";
	private final String key_city = "city";
	
	/**
	 * Row labels in display order: adapter position i and itemClickAction position i both map to
	 * index i here, and releaseHuoDong uses indexes 0 and 4 in its prompts.
	 */
	private String[] itemNames = new String[] { "类别", "名称", "开始时间", "结束时间", "活动城市", "活动场地", "介绍" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.release_huodong_activity);
		Intent intent = getIntent();
		initNavigationBar(intent.getStringExtra("pageTitle"));
		contentListView = (ListView) findViewById(R.id.contentListView);
		findViewById(R.id.release_huodongButton).setOnClickListener(this);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setOnClickListener(this);
		adapter = new ListViewAdapter();
		contentListView.setAdapter(adapter);
		contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ToolUtils.log_e("position = " + position);
				itemClickAction(position);
			}
		});
		
		isEdit = intent.getBooleanExtra("isEdit", false);
		
		recentID = intent.getStringExtra("recentID");
		
		// When present, the parsed "message" extra replaces the empty object; a parse failure
		// keeps the empty object.
		if (intent.hasExtra("message")) {
			try {
				huoDongInfo = new JSONObject(intent.getStringExtra("message"));
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if (intent.hasExtra("draftId")) {
			draftId = intent.getIntExtra("draftId", -1);
		}
		
		// Restored state is read after the intent, so a saved form replaces the "message" extra on
		// recreation. The key spelling "hodongInfo" must match onSaveInstanceState.
		if (savedInstanceState != null) {
			try {
				if (savedInstanceState.containsKey("hodongInfo")) {
					huoDongInfo = new JSONObject(savedInstanceState.getString("hodongInfo"));
				}
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
			}
		}
		
		// Built once here, so the category list reflects AppConfig's type string at creation time.
		chooseHuoDongLeibieDialog = initHuoDongLeibieDialog();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes only when huoDongInfo has at least one key, so an empty form saves nothing and
		// restore keeps the intent value.
		if (outState != null && huoDongInfo != null) {
			if (huoDongInfo.names() != null && huoDongInfo.names().length() > 0) {
				outState.putString("hodongInfo", huoDongInfo.toString());
			}
		}
	}

	/**
	 * Fixed-row adapter: the count comes from itemNames, and the values are read from huoDongInfo
	 * on each getView call.
	 */
	private class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return itemNames.length;
		}

		@Override
		public String getItem(int position) {
			return itemNames[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call without reusing convertView. Only the last
			// position uses the other layout, because with 7 names position + 1 >= 7 holds only
			// for 6.
			RelativeLayout convertVie = (RelativeLayout) LayoutInflater.from(ReleaseHuoDongActivity.this).inflate(R.layout.release_huodong_list_item, null);
			if (position + 1 >= itemNames.length) {
				convertVie = (RelativeLayout) LayoutInflater.from(ReleaseHuoDongActivity.this).inflate(R.layout.release_huodong_list_last_item, null);
			}
			TextView nameTextView = (TextView) convertVie.findViewById(R.id.name);
			nameTextView.setText(getItem(position));
			TextView valueTextView = (TextView) convertVie.findViewById(R.id.value);
			String valueText = "";
			if (position == 0) {
				// The category row shows the "name" of the chosen leibie object, and stays blank
				// if none has been chosen.
				JSONObject leibieObj = huoDongInfo.optJSONObject(key_leibie);
				if (leibieObj != null) {
					valueText = leibieObj.optString("name");
				}
			} else if (position == 1) {
				valueText = huoDongInfo.optString(key_mingcheng);
			} else if (position == 2) {
				valueText = huoDongInfo.optString(key_startTime);
			} else if (position == 3) {
				valueText = huoDongInfo.optString(key_endTime);
			} else if (position == 4) {
				// The city row joins titles with spaces: province, city, area when a city is
				// present, else province, area. For example, titles A, B and C give "A B C".
				if (huoDongInfo.has(key_all_city)) {
					JSONObject all_city = huoDongInfo.optJSONObject(key_all_city);
					if (all_city.has(key_city)) {
						valueText = all_city.optJSONObject(key_province).optString("title") + " " + all_city.optJSONObject(key_city).optString("title") + " " + all_city.optJSONObject(key_area).optString("title");
					}else {
						valueText = all_city.optJSONObject(key_province).optString("title") + " " + all_city.optJSONObject(key_area).optString("title");
					}
				}
			} else if (position == 5) {
				valueText = huoDongInfo.optString(key_addr);
			} else if (position == 6) {
				valueText = huoDongInfo.optString(key_jieshao);
			}
			valueTextView.setText(valueText);
			return convertVie;
		}
	}

	private void initNavigationBar(String title) {
		TextView navTitleTextView = (TextView) findViewById(R.id.navTitle);
		navTitleTextView.setText(title);

		TextView leftText = (TextView) findViewById(R.id.leftText);
		leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
		leftText.setOnClickListener(this);
	}

	/**
	 * Maps a row position to an action: 0 shows the category dialog; 1, 5 and 6 open
	 * InputInfoActivity with the current text and a title; 2 and 3 open SelectDateActivity with
	 * any stored date; 4 opens SelectCityActivity.
	 */
	private void itemClickAction(int position) {
		if (position == 0) {
			chooseHuoDongLeibieDialog.show();
		} else if (position == 1) {// 点击了活动名称
			Intent intent = new Intent(this, InputInfoActivity.class);
			// optString returns "" rather than null for a missing key, so the value extra is
			// always set.
			if (huoDongInfo.optString(key_mingcheng) != null) {
				intent.putExtra("value", huoDongInfo.optString(key_mingcheng));
			}
			intent.putExtra("title", "活动名称");
			startActivityForResult(intent, EDIT_MINGCHENG);
		}  else if (position == 2) {
			Intent intent = new Intent(this, SelectDateActivity.class);
			if (huoDongInfo.has(key_startTime)) {
				intent.putExtra("date", huoDongInfo.optString(key_startTime));
			}
			startActivityForResult(intent, SELECT_START_TIME);
		}  else if (position == 3) {
			Intent intent = new Intent(this, SelectDateActivity.class);
			if (huoDongInfo.has(key_endTime)) {
				intent.putExtra("date", huoDongInfo.optString(key_endTime));
			}
			startActivityForResult(intent, SELECT_END_TIME);
		}  else if (position == 4) {
			startActivityForResult(new Intent(this, SelectCityActivity.class), SELECT_CITY);
		}  else if (position == 5) {
			Intent intent = new Intent(this, InputInfoActivity.class);
			if (huoDongInfo.optString(key_addr) != null) {
				intent.putExtra("value", huoDongInfo.optString(key_addr));
			}
			intent.putExtra("title", "活动场地");
			startActivityForResult(intent, EDIT_CHANGDI);
		}  else if (position == 6) {
			Intent intent = new Intent(this, InputInfoActivity.class);
			if (huoDongInfo.optString(key_jieshao) != null) {
				intent.putExtra("value", huoDongInfo.optString(key_jieshao));
			}
			intent.putExtra("title", "活动介绍");
			startActivityForResult(intent, EDIT_JIESHAO);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.release_huodongButton:
		case R.id.rightText:
			releaseHuoDong();
			break;
		case R.id.leftText:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds the post params from huoDongInfo. Only category and city are checked: a missing one
	 * shows a toast naming its row and returns before any request. Other fields go out as
	 * optString values, "" when unset.
	 */
	private void releaseHuoDong(){
		HashMap<String, String> params = new HashMap<String, String>();
		JSONObject leibie = huoDongInfo.optJSONObject(key_leibie);
		if (leibie == null) {
			AppConfig.showToast("请选择" + itemNames[0]);
			return;
		}
		params.put("cid", leibie.optString("cid"));
		params.put("name", huoDongInfo.optString(key_mingcheng));
		// Start and end are sent as converted by ToolUtils.getMillisFromdateStr from the stored
		// date strings.
		params.put("stime", ToolUtils.getMillisFromdateStr(huoDongInfo.optString(key_startTime)));
		params.put("etime", ToolUtils.getMillisFromdateStr(huoDongInfo.optString(key_endTime)));
		
		JSONObject all_city = huoDongInfo.optJSONObject(key_all_city);
		if (all_city == null) {
			AppConfig.showToast("请选择" + itemNames[4]);
			return;
		}
		// The "area" param takes the province's area_id; "city" takes the city's area_id when one
		// was picked, otherwise the province's area_id again.
		params.put("area", all_city.optJSONObject(key_province).optString("area_id"));
		if (all_city.has(key_city)) {
			params.put("city", all_city.optJSONObject(key_city).optString("area_id"));
		}else {
			params.put("city", all_city.optJSONObject(key_province).optString("area_id"));
		}
		params.put("place", huoDongInfo.optString(key_addr));
		params.put("content", huoDongInfo.optString(key_jieshao));
		params.put("audit", "1");

		// On success any draft row is deleted before finishing, so a sent form does not remain as
		// a draft. On failure the form stays open with its values.
		OKHttpUtils.post("postevent", params, this, new BaseHttpHandler() {

			@Override
			public void onSuccess(Object resonseObj) {
				loading.setVisibility(View.GONE);
				ToolUtils.log_e("发布活动申请 resonse text = " + resonseObj.toString());
				AppConfig.showToast("申请已提交");
				if (draftId != -1) {
					DraftDBHelper.getInstance(ReleaseHuoDongActivity.this).delete(draftId);
				}
				finish();
			}

			@Override
			public void onFailure() {
				loading.setVisibility(View.GONE);
				AppConfig.showToast("连接超时，请稍后再试");
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each request code writes one extra to one key: the text editors return "text" and the
		// date pickers return "date". The adapter is refreshed after any handled result.
		if (resultCode == RESULT_OK || requestCode == 1001) {
			try {
				if (requestCode == EDIT_MINGCHENG) {
					huoDongInfo.put(key_mingcheng, data.getStringExtra("text"));
				} else if (requestCode == EDIT_CHANGDI) {
					huoDongInfo.put(key_addr, data.getStringExtra("text"));
				} else if (requestCode == EDIT_JIESHAO) {
					huoDongInfo.put(key_jieshao, data.getStringExtra("text"));
				} else if (requestCode == SELECT_START_TIME) {
					huoDongInfo.put(key_startTime, data.getStringExtra("date"));
				} else if (requestCode == SELECT_END_TIME) {
					huoDongInfo.put(key_endTime, data.getStringExtra("date"));
				}else if (requestCode == SELECT_CITY) {
					if (data != null) {
						try {
							// The city picker returns province and area as JSON strings and city
							// only optionally. They are wrapped in one object under allcity in the
							// shape that getView and releaseHuoDong read.
							JSONObject province = new JSONObject(data.getStringExtra("p_jsonStr"));
							JSONObject area = new JSONObject(data.getStringExtra("a_jsonStr"));
							JSONObject city = new JSONObject();
							city.put("province", province);
							city.put("area", area);
							if (data.hasExtra("c_jsonStr")) {
								JSONObject city_ = new JSONObject(data.getStringExtra("c_jsonStr"));
								city.put("city", city_);
							}
							huoDongInfo.put(key_all_city, city);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		// Edit mode skips draft handling entirely.
		if (isEdit) {
			finish();
			return;
		}
		// The dialog appears only when there is a draft or the form has any key; otherwise back
		// just finishes.
		if (draftId != -1 || (huoDongInfo.names() != null && huoDongInfo.names().length() > 0)) {
			ArrayList<DialogListAdapter.ListDialogData> datas = new ArrayList<DialogListAdapter.ListDialogData>();
			// The delete option is added only for drafts, which shifts positions. Without a draft,
			// 0 is save and 1 is cancel; with a draft, 0 is delete, 1 is save and 2 is cancel. The
			// click handler branches on draftId to match.
			if (draftId != -1) {
				datas.add(new DialogListAdapter.ListDialogData(getString(R.string.delete_draft)));
			}
			datas.add(new DialogListAdapter.ListDialogData(getString(R.string.save_to_draft)));
			datas.add(new DialogListAdapter.ListDialogData(getString(R.string.cancel_publish)));
			DialogListAdapter adapter = new DialogListAdapter(this, datas);
			backDialog = DialogUtils.createListDialog(this, "", adapter, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (draftId == -1) {
						switch (position) {
						case 0: // 保存到草稿
							saveToDataBase(false);
							backDialog.dismiss();
							finish();
							break;
						case 1: // 取消发布
							backDialog.dismiss();
							finish();
							break;
						default:
							break;
						}
					}else {
						switch (position) {
						case 0: // 删除草稿
							DraftDBHelper.getInstance(ReleaseHuoDongActivity.this).delete(draftId);
							backDialog.dismiss();
							finish();
							break;
						case 1: // 保存到草稿
							// With a draft, saveToDataBase(true) updates the existing row; without
							// one, saveToDataBase(false) adds a new row.
							saveToDataBase(true);
							backDialog.dismiss();
							finish();
							break;
						case 2: // 取消发布
							backDialog.dismiss();
							finish();
							break;
						default:
							break;
						}
					}
				}
			});
			backDialog.show();
		}else {
			finish();
		}
	}
	/**
	 * A new dialog is created on each back press; it is kept in a field so that the item listener
	 * can dismiss it.
	 */
	private Dialog backDialog;
	
	/**
	 * json is the same object as huoDongInfo, so the "type" key is also added to the form itself.
	 * true updates the draftId row and false adds a row; the three trailing fields are passed as
	 * "".
	 */
	private void saveToDataBase(boolean isInsert){
		JSONObject json = huoDongInfo;
		try {
			json.put("type", 100);
			if (isInsert) {
				DraftDBHelper.getInstance(this).update(draftId, json.toString(), "", "", "");
			}else {
				DraftDBHelper.getInstance(this).add(json.toString(), "", "", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private Dialog initHuoDongLeibieDialog() {
		ArrayList<DialogListAdapter.ListDialogData> datas = new ArrayList<DialogListAdapter.ListDialogData>();
		// A null type string or a parse failure leaves the dialog list empty. Otherwise each
		// entry's "name" becomes one dialog line.
		String typeStr = AppConfig.getEventTypeString();
		if (typeStr != null) {
			try {
				leibieJsonArray = new JSONArray(typeStr);
				for (int i = 0; i < leibieJsonArray.length(); i++) {
					JSONObject optJSONObject = leibieJsonArray.optJSONObject(i);
					datas.add(new DialogListAdapter.ListDialogData(optJSONObject.optString("name")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		DialogListAdapter adapter = new DialogListAdapter(this, datas);

		Dialog dialog = DialogUtils.createListDialog(this, "", adapter, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Stores the whole chosen entry, so the row later shows its "name" and the
					// post sends its "cid".
					huoDongInfo.put(key_leibie, leibieJsonArray.optJSONObject(position));
					// The local adapter variable shadows the field, so the outer instance is named
					// to refresh the form list.
					ReleaseHuoDongActivity.this.adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				chooseHuoDongLeibieDialog.dismiss();
			}
		});

		return dialog;
	}
}
