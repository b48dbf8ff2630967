/*
 * Picker screen that returns its choice to the caller as the "value" extra of the starting intent,
 * with RESULT_OK. The selectType extra picks the mode. Type 2 shows three number fields and
 * returns them as a JSON string with chang, kuan and gao; type 3 lists two codes shown as
 * localized labels; any other value lists years from the current year down to 1980. List modes
 * finish on a row tap, and the navigation bar's confirm button returns the row at selectIndex in
 * type 1 or the dimensions in type 2.
 */
package com.drabero.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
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

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ZuopinInfoSelectActivity extends BaseActivity implements View.OnClickListener {

	private ListView contentListView;
	private ListViewAdapter adapter;
	/**
	 * Row returned by the confirm button in type 1. It starts at 0, so confirming without tapping
	 * a row returns the first row.
	 */
	private int selectIndex = 0;
	private int selectType;
	private EditText changEdit;
	private EditText kuanEdit;
	private EditText gaoEdit;
	private LinearLayout zuopinFrameLayout;

	/**
	 * Runs on the thread that created it, which lets the Timer in onResume open the keyboard for
	 * changEdit from its own thread by sending message 1.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				ArtCircleApp.getInstance().showKeyBorad(changEdit);
			}
			super.handleMessage(msg);
		}
	};

	private void initNavigationBar(String title) {
		((TextView) findViewById(R.id.navTitle)).setText(title);

		TextView leftView = (TextView) findViewById(R.id.leftText);
		leftView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
		leftView.setOnClickListener(this);

		TextView rightView = (TextView) findViewById(R.id.rightText);
		rightView.setText(getResources().getString(R.string.confirm));
		rightView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftText:
			ArtCircleApp.getInstance().hideKeyBoard(changEdit);
			finish();
			break;
		case R.id.rightText:
			// Type 1 returns the selected row string; types other than 1 and 2 ignore the confirm
			// button.
			if (selectType == 1) {
				Intent intent = getIntent();
				intent.putExtra("value", adapter.getItem(selectIndex));
				setResult(RESULT_OK, intent);
				finish();
			} else if (selectType == 2) {
				JSONObject json = new JSONObject();
				try {
					// Blank fields count as 0. Text that does not parse as an int, including
					// values beyond the int range, returns early and leaves the screen open
					// without a result.
					int chang = 0;
					int kuan = 0;
					int gao = 0;

					String changStr = changEdit.getText().toString().trim();
					if (changStr.length() > 0) {
						chang = Integer.parseInt(changEdit.getText().toString().trim());
					}
					String kuanStr = kuanEdit.getText().toString().trim();
					if (kuanStr.length() > 0) {
						kuan = Integer.parseInt(kuanEdit.getText().toString().trim());
					}
					String gaoStr = gaoEdit.getText().toString().trim();
					if (gaoStr.length() > 0) {
						gao = Integer.parseInt(gaoEdit.getText().toString().trim());
					}

					json.put("chang", chang);
					json.put("kuan", kuan);
					json.put("gao", gao);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					return;
				}
				
				ArtCircleApp.getInstance().hideKeyBoard(changEdit);
				ArtCircleApp.getInstance().hideKeyBoard(kuanEdit);
				ArtCircleApp.getInstance().hideKeyBoard(gaoEdit);
				
				// Reuses the starting intent, so its original extras travel back along with value.
				Intent intent = getIntent();
				intent.putExtra("value", json.toString());
				setResult(RESULT_OK, intent);
				ArtCircleApp.getInstance().hideKeyBoard(changEdit);
				
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_zuopin_info_select);

		initNavigationBar(getIntent().getStringExtra("title"));
		// A missing selectType defaults to 1, which shows the year list.
		selectType = getIntent().getIntExtra("selectType", 1);

		zuopinFrameLayout = (LinearLayout) findViewById(R.id.zuopin_frameLayout);
		changEdit = (EditText) findViewById(R.id.zuopin_changEdit);
		kuanEdit = (EditText) findViewById(R.id.zuopin_kuanEdit);
		gaoEdit = (EditText) findViewById(R.id.zuopin_gaoEdit);
		contentListView = (ListView) findViewById(R.id.contentListView);
		if (selectType == 2) {
			contentListView.setVisibility(View.GONE);
			zuopinFrameLayout.setVisibility(View.VISIBLE);
			// Prefills the fields from a guige JSON string in the same chang/kuan/gao shape that
			// confirm returns; malformed JSON leaves the fields empty.
			if (getIntent().hasExtra("guige")) {
				try {
					JSONObject json = new JSONObject(getIntent().getStringExtra("guige"));
					kuanEdit.setText(json.optString("kuan"));
					changEdit.setText(json.optString("chang"));
					gaoEdit.setText(json.optString("gao"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			contentListView.setVisibility(View.VISIBLE);
			zuopinFrameLayout.setVisibility(View.GONE);
			adapter = new ListViewAdapter();
			contentListView.setAdapter(adapter);

			String[] strings;
			if (selectType == 3) {
				strings = new String[] { "1", "2" };
			} else {
				// The year is read in the GMT+8 zone. A current year Y gives Y - 1979 entries,
				// from Y down to 1980.
				Time time = new Time("GMT+8");
				time.setToNow();
				int year = time.year;
				strings = new String[year - 1979];
				for (int i = 0; i < strings.length; i++) {
					strings[i] = String.valueOf(year - i);
				}
			}
			// Type 3 rows hold the codes 1 and 2; getView maps them to labels, while getItem
			// returns the raw code.
			adapter.setData(strings);
			adapter.notifyDataSetChanged();

		}
		contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// selectIndex is stored, but the result is taken directly from the tapped
				// position.
				selectIndex = position;
				Intent intent = getIntent();
				setResult(RESULT_OK, intent);
				intent.putExtra("value", adapter.getItem(position));
				finish();
			}
		});
	}

	/**
	 * Backs the list modes with a plain string array; getCount returns 0 until setData runs.
	 */
	private class ListViewAdapter extends BaseAdapter {
		private String[] dataStr;

		public void setData(String[] str) {
			dataStr = str;
		}

		@Override
		public int getCount() {

			if (dataStr != null) {
				return dataStr.length;
			} else {
				return 0;
			}
		}

		@Override
		public String getItem(int position) {
			return dataStr[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row on every call instead of reusing convertView. In type 3, code 1 shows
		 * personInfo_nan and any other code shows personInfo_nv.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(ZuopinInfoSelectActivity.this).inflate(
					R.layout.release_select_fenlei_item, null);

			TextView nameText = (TextView) layout.findViewById(R.id.name);
			String name = dataStr[position];
			if (selectType == 3) {
				if ("1".equals(dataStr[position])) {
					name = getResources().getString(R.string.personInfo_nan);
				} else {
					name = getResources().getString(R.string.personInfo_nv);
				}
			}
			nameText.setText(name);

			// Hides the shared row layout's edit and delete controls, leaving it a plain label.
			layout.findViewById(R.id.edit_fenleiName).setVisibility(View.INVISIBLE);
			layout.findViewById(R.id.del_add_fenlei).setVisibility(View.INVISIBLE);

			return layout;
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// In type 2, a one-shot Timer waits 700 ms after resume and then sends message 1 so the
		// keyboard opens on changEdit; the task cancels its own timer.
		if (selectType == 2) {
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					timer.cancel();
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			}, 700);
		}
	}
}
