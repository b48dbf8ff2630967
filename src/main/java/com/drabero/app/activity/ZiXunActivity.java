/*
 * Shows the comment thread for one item and lets the user post a new comment or a reply. The
 * item's id comes from the "id" intent extra. Pages of ten are fetched through OKHttpUtils.get,
 * reversed, and handed to the inner adapter, which appends them for seq 1 or inserts them at the
 * front for any other seq. loadFirst runs on create and after each successful post, keyed on the
 * last row's ctime; pull-to-refresh runs loadMore, keyed on the first row's ctime. Tapping a row's
 * reply button stores that row's comment in hfZxJo, and the next submit sends it as the reply
 * target.
 */
package com.drabero.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabero.app.ArtCircleApp;
import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.ToolUtils;
import com.drabero.view.CircleImageView;
import com.drabero.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZiXunActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshLayout refreshLayout;
	/**
	 * Page size sent as num in each list request.
	 */
	private final int ONE_PAGE_NUMBER = 10;
	/**
	 * Item id read from the "id" extra in onCreate and sent with every list request and every
	 * post.
	 */
	private String eid;

	private ListView listView;
	private CangyouListAdapter adapter;
	private ProgressBar loading;

	/**
	 * Comment the user chose to answer. It is set by a row's reply button, read on submit, and
	 * cleared once a post gets any server response, even one with res false.
	 */
	private JSONObject hfZxJo;

	/**
	 * Set in onDestroy so that list responses arriving afterwards skip touching the adapter and
	 * the refresh layout.
	 */
	private boolean isDestroy;

	private EditText zixunEdit;

	/**
	 * Requests one page of comments and merges it into the adapter. seq 1 routes the page to
	 * setData, which appends at the end; any other seq routes it to addData, which inserts at the
	 * front. showLoading only decides whether the spinner appears, since both callbacks hide it.
	 */
	private void getZixunList(final int seq, final String timenum,
			boolean showLoading) {

		if (showLoading) {
			loading.setVisibility(View.VISIBLE);
		}

		int num = ONE_PAGE_NUMBER;

		// timenum is either the current Unix time in seconds or a row's ctime string; num is
		// always ONE_PAGE_NUMBER.
		String url = "eventcomment" + "&eid=" + eid + "&timenum=" + timenum
				+ "&seq=" + seq + "&num=" + num;
		OKHttpUtils.get(url, this, new BaseHttpHandler() {

			@Override
			public void onSuccess(Object result) {
				// Hidden before the destroy check, so the spinner is cleared even when the rest of
				// the response is dropped.
				loading.setVisibility(View.INVISIBLE);
				if (isDestroy) {
					return;
				}

				if (result instanceof JSONArray) {
					JSONArray array = (JSONArray) result;

					ArrayList<JSONObject> a = new ArrayList<JSONObject>();
					// the server returns newest first; reverse into display order
					for (int i = array.length() - 1; i >= 0; i--) {
						JSONObject jo = array.optJSONObject(i);
						a.add(jo);
					}

					// An empty page leaves the adapter untouched, so the list keeps its current
					// rows.
					if (a.size() > 0) {

						if (seq == 1) {
							adapter.setData(a);
						} else {
							adapter.addData(a);
						}
					}
				} else {
					// Any result that is not an array is treated as an error object; the toast
					// uses msg when present and message otherwise.
					JSONObject json = (JSONObject) result;
					if (json.has("msg")) {
						AppConfig.showToast(json.optString("msg"));
					} else {
						AppConfig.showToast(json.optString("message"));
					}
				}

				// Reached only while the activity is alive, whereas the failure path stops the
				// refresh unconditionally.
				refreshLayout.stopRefresh();
			}

			@Override
			public void onFailure() {
				refreshLayout.stopRefresh();
				loading.setVisibility(View.INVISIBLE);
			}
		});
	}

	private void initNavigationBar() {
		((TextView) findViewById(R.id.navTitle)).setText("留言");

		TextView leftView = (TextView) findViewById(R.id.leftText);
		leftView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.action_back_left_top, 0, 0, 0);
		leftView.setOnClickListener(this);
	}

	/**
	 * With rows present, this asks for seq 1 keyed on the last row's ctime, which after the
	 * reversal in getZixunList is the bottom of the list. With an empty list it asks for seq 0
	 * keyed on the current time in seconds. Example: if the last row has ctime 1500, the request
	 * carries seq=1&timenum=1500 and the returned page is appended below that row.
	 */
	private void loadFirst(boolean show) {
		int seq;
		String timenum = String.valueOf(System.currentTimeMillis() / 1000);

		if (adapter.getCount() > 0) {
			seq = 1;
			JSONObject jo = adapter.getItem(adapter.getCount() - 1);
			JSONObject zx = jo.optJSONObject("zx");
			if (zx != null) {
				// Keeps the current-time key when the row has no zx object.
				timenum = zx.optString("ctime");
			}
		} else {
			seq = 0;
		}

		getZixunList(seq, timenum, show);
	}

	/**
	 * Always uses seq 0, keyed on the first row's ctime, so the returned page goes through addData
	 * and lands above the current rows. On an empty list the key is the current time, and the page
	 * becomes the whole list.
	 */
	private void loadMore() {

		String timenum = String.valueOf(System.currentTimeMillis() / 1000);
		if (adapter.getCount() > 0) {
			JSONObject jo = adapter.getItem(0);
			JSONObject zx = jo.optJSONObject("zx");
			if (zx != null) {
				timenum = zx.optString("ctime");
			}
		}

		getZixunList(0, timenum, false);

	}

	/**
	 * Posts the edit box text as a comment, adding to_uid and to_comment_id when a reply target is
	 * given. On res true it clears the box and reloads through loadFirst; otherwise it shows the
	 * server's msg.
	 */
	private void zixunAction(JSONObject huifuJsonObject) {
		String content = zixunEdit.getText().toString();
		// Empty input stops here and no request is sent.
		if (ToolUtils.isEmpty(content, null)) {
			AppConfig.showToast("请输入咨询内容");
			return;
		}

		loading.setVisibility(View.VISIBLE);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", AppConfig.getUid());
		map.put("eid", eid);
		map.put("content", content);
		if (huifuJsonObject != null) {
			map.put("to_uid", huifuJsonObject.optString("uid"));
			map.put("to_comment_id", huifuJsonObject.optString("comment_id"));
		}

		OKHttpUtils.post("commentevent", map, this, new BaseHttpHandler() {

			@Override
			public void onSuccess(Object result) {

				loading.setVisibility(View.INVISIBLE);
				// Cleared before res is checked, so a rejected reply must be re-targeted with the
				// reply button; a network failure keeps the target.
				hfZxJo = null;

				ToolUtils.log_e("commentevent = " + result.toString());
				JSONObject json = (JSONObject) result;

				if (json.optBoolean("res")) {
					zixunEdit.setText("");
					loadFirst(true);
				} else {
					AppConfig.showToast(json.optString("msg"));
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
		case R.id.button_submit:
			// Hides the keyboard first, then posts with whatever reply target the last reply tap
			// stored.
			ArtCircleApp.getInstance().hideKeyBoard(zixunEdit);
			zixunAction(hfZxJo);
			break;
		case R.id.leftText:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zixun);
		loading = (ProgressBar) findViewById(R.id.loading);
		initNavigationBar();
		isDestroy = false;

		// Must be set before loadFirst below, because every request reads eid.
		eid = getIntent().getStringExtra("id");

		zixunEdit = (EditText) findViewById(R.id.zixun_contentEdit);
		findViewById(R.id.button_submit).setOnClickListener(this);

		listView = (ListView) findViewById(R.id.friend_list);
		adapter = new CangyouListAdapter(this);
		listView.setAdapter(adapter);

		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_layout);
		refreshLayout.setListener(new PullToRefreshLayout.RefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh goes to loadMore, not loadFirst.
				loadMore();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

		// The adapter is still empty here, so this first request uses seq 0 and the current time.
		loadFirst(true);

	}

	@Override
	protected void onResume() {
		super.onResume();
		zixunEdit.requestFocus();
	}

	@Override
	protected void onDestroy() {
		isDestroy = true;

		super.onDestroy();
	}

	/**
	 * Holds each row as a JSONObject with a zx comment and an optional hf answer. Through its
	 * reply button it writes the activity's hfZxJo and uses zixunEdit.
	 */
	public class CangyouListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<JSONObject> dataArray;

		private Context context;
		/**
		 * Shared by every row's reply button. The button's tag holds that row's zx object, which
		 * becomes the reply target.
		 */
		private View.OnClickListener hfButtonClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hfZxJo = (JSONObject) v.getTag();
				if (hfZxJo != null) {
					ArtCircleApp.getInstance().showKeyBorad(zixunEdit);
				}
			}
		};

		public CangyouListAdapter(Context c) {
			inflater = LayoutInflater.from(c);
			this.context = c;
			dataArray = new ArrayList<JSONObject>();
		}

		class ViewHolder {
			public CircleImageView avatar;
			public TextView zx_name, zx_info, hf_button;
			public TextView hf_name, hf_info;
		}

		/**
		 * Appends to existing rows. When the list is empty it adopts the passed list itself, so
		 * later additions modify that same list.
		 */
		public void setData(ArrayList<JSONObject> array) {
			if (dataArray != null && dataArray.size() > 0) {
				dataArray.addAll(array);
			} else {
				dataArray = array;
			}
			notifyDataSetChanged();
		}

		/**
		 * Inserts the page before the existing rows, keeping the page's own order; an empty
		 * adapter adopts the passed list.
		 */
		public void addData(ArrayList<JSONObject> array) {
			if (dataArray != null && dataArray.size() > 0) {
				dataArray.addAll(0, array);
			} else {
				dataArray = array;
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return dataArray.size();
		}

		@Override
		public JSONObject getItem(int position) {
			return dataArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through ViewHolder, so each branch below sets the reply button and
		 * huifu_layout visibility explicitly to clear any state left by a previous row.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.jiandinghui_detail_zixun_item,
						null);
				holder.avatar = (CircleImageView) convertView
						.findViewById(R.id.detail_zixun_imageView);
				holder.zx_name = (TextView) convertView
						.findViewById(R.id.detail_zixin_nameText);
				holder.zx_info = (TextView) convertView
						.findViewById(R.id.detail_zixin_msgText);
				holder.hf_button = (TextView) convertView
						.findViewById(R.id.repay_btn);

				holder.hf_name = (TextView) convertView
						.findViewById(R.id.detail_zixin_huifu_nameText);
				holder.hf_info = (TextView) convertView
						.findViewById(R.id.detail_zixin_huifu_msgText);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			JSONObject jo = getItem(position);

			JSONObject zx = jo.optJSONObject("zx");
			if (zx != null) {
				holder.zx_name.setText(zx.optString("uname"));
				holder.zx_info.setText(zx.optString("content"));
			}

			JSONObject hf = jo.optJSONObject("hf");

			// A row with an hf answer shows that answer and hides the reply button. Otherwise the
			// answer area is removed, and the button appears only for comments written by other
			// users.
			if (hf != null) {
				holder.hf_button.setVisibility(View.INVISIBLE);
				convertView.findViewById(R.id.huifu_layout).setVisibility(
						View.VISIBLE);
				holder.hf_name.setText(hf.optString("uname"));
				holder.hf_info.setText(hf.optString("content"));
			} else {
				convertView.findViewById(R.id.huifu_layout).setVisibility(
						View.GONE);
				if (zx.optString("uid").equals(AppConfig.getUid())) {
					holder.hf_button.setVisibility(View.INVISIBLE);
				} else {
					holder.hf_button.setVisibility(View.VISIBLE);
					// The tag carries this row's zx object so the shared listener knows which
					// comment is being answered.
					holder.hf_button.setTag(zx);
					holder.hf_button
							.setOnClickListener(hfButtonClickListener);
				}
			}
			// The avatar comes from the row's top-level avatar field, not from zx.
			String url = ToolUtils.getAvatarUrl(jo.optString("avatar"));
			ToolUtils.displayImageCacheMemory(url, holder.avatar,
					ZiXunActivity.this);

			return convertView;
		}
	}
}
