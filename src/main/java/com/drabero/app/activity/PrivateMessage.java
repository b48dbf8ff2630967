/*
 * Shows the private conversation between the signed-in user and one other user, and sends new
 * messages to that user. The partner id from the launching intent feeds both the GET that loads
 * the messages and the POST that sends one. A successful send clears the input, hides the
 * keyboard, reloads the conversation through the same query and fires a push to the partner. The
 * spinner is shown only while the conversation loads, not while a message is sent.
 */
package com.drabero.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabero.adapter.LetterListAdapter;
import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.ToolUtils;
import com.drabero.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrivateMessage extends BaseActivity implements View.OnClickListener {
	private PullToRefreshLayout refreshLayout;
	private LetterListAdapter adapter;
	private ProgressBar loading;
	private EditText editText;
	private String touid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_letter);
		loading = (ProgressBar) findViewById(R.id.loading);
		// The conversation partner, given by the caller; both the query and the send use it.
		touid = getIntent().getStringExtra("touid");
		initNavigationBar(getIntent().getStringExtra("title"));
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_layout);
		// Pull-to-refresh is switched off, so the list changes only when queryLetters runs.
		refreshLayout.setCanRefresh(false);
		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new LetterListAdapter(this);
		listView.setAdapter(adapter);
		editText = (EditText) findViewById(R.id.editText);
		findViewById(R.id.sendBtn).setOnClickListener(this);

		// A message passed in is sent right away; otherwise the conversation is loaded
		String message = getIntent().getStringExtra("message");
		if (ToolUtils.isEmpty(message)) {
			queryLetters();
		} else {
			sendLetter(message);
		}
	}

	// 设置导航条
	private void initNavigationBar(String title) {
		((TextView) findViewById(R.id.navTitle)).setText(title);
		TextView leftText = (TextView) findViewById(R.id.leftText);
		leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
		leftText.setOnClickListener(this);
	}

	/**
	 * Asks for page 1 with up to 100 messages and replaces the adapter's whole list with the
	 * result, so repeated calls refresh rather than append.
	 */
	private void queryLetters() {
		loading.setVisibility(View.VISIBLE);
		OKHttpUtils.get("messagecontent&uid=" + AppConfig.getUid() + "&tuid=" + touid + "&page=1&num=100", this,
				new BaseHttpHandler() {
			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
				AppConfig.showToast(R.string.invoke_failed);
			}
			@Override
			public void onSuccess(Object data) {
				loading.setVisibility(View.INVISIBLE);
				ToolUtils.log_e("message = " + data.toString());
				// An array is read as the message list; any other reply is cast to an object and
				// its error text is shown, taking "data" before "msg".
				if (data instanceof JSONArray) {
				JSONArray ja = (JSONArray) data;
				ArrayList<JSONObject> list = new ArrayList<JSONObject>();
				for (int i = 0; i < ja.length(); i++) {
					// optJSONObject yields null for an entry that is not an object, and that null
					// is added to the list as is.
					list.add(ja.optJSONObject(i));
				}
				adapter.setData(list);
				} else {
					JSONObject jo = (JSONObject) data;
					if (jo.has("data")) {
						AppConfig.showToast(jo.optString("data"));
					} else {
						AppConfig.showToast(jo.optString("msg"));
					}
				}
			}
		});
	}

	private void sendLetter(final String text) {
		// Null or empty text sends nothing, so tapping send with an empty field has no effect.
		if (TextUtils.isEmpty(text)) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", AppConfig.getUid());
		params.put("tuid", touid);
		params.put("message", text);
		OKHttpUtils.post("postmessage", params, this, new BaseHttpHandler() {
			@Override
			public void onFailure() {
				AppConfig.showToast(R.string.invoke_failed);
			}
			@Override
			public void onSuccess(Object data) {
				JSONObject result = (JSONObject) data;
				// A reply containing "user" counts as success; any other object shows the failure
				// toast and leaves the typed text in place.
				if (result.has("user")) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					AppConfig.showToast(R.string.create_private_message_succeeded);
					editText.setText("");
					// Reloading here makes the message just sent show up in the list.
					queryLetters();
					
					// Runs only after a confirmed send, addressed to the same partner, with fixed
					// arguments passed as given.
					OKHttpUtils.pushMessage(PrivateMessage.this, touid, "7", "0", "1");
				} else {
					AppConfig.showToast(R.string.create_private_message_failed);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftText:
			onBackPressed();
			break;
		case R.id.sendBtn:
			sendLetter(editText.getText().toString());
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's home button behaves like the back arrow.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
