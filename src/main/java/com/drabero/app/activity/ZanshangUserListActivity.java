/*
 * Shows a paged list of users who gave a reward (赞赏) to one topic, taken from the "recentId"
 * intent extra. onCreate wires the list, footer, pull-to-refresh and item clicks, then calls
 * loadFirst. Pull-to-refresh calls loadFirst again, and scrolling near the end calls loadMore.
 * Both go through getZanshangList, which sends a GET with topicid, timenum, seq and num, reverses
 * the returned JSON array and passes it to the adapter: seq 1 prepends and anything else appends.
 * isLoadingMore stops overlapping scroll loads, and isDestroy drops responses that arrive after
 * onDestroy.
 */
package com.drabero.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZanshangUserListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Each row must hold a "user" object, plus "coin" and "time" strings that parse as numbers, or
	 * getView throws.
	 */
	public class ZanListAdapter extends BaseAdapter {
		class ViewHolder {
			ImageView avatar;
			TextView name;
			TextView info;
		}

		private LayoutInflater inflater;
		private ArrayList<JSONObject> dataArray;
		private Context context;

		public ZanListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			dataArray = new ArrayList<JSONObject>();
		}

		/**
		 * When rel is 2 or lower this posts "delaction" and on success stores rel 4; otherwise it
		 * posts "addaction" and stores rel 2. For example, rel 1 becomes 4 and rel 4 becomes 2.
		 */
		private void add_del_action(final JSONObject jobj, final int rel) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", AppConfig.getUid());
			params.put("tuid", jobj.optString("uid"));
			String action = "addaction";
			if (rel <= 2) {
				action = "delaction";
			}
			OKHttpUtils.post(action, params, context, new BaseHttpHandler() {

				@Override
				public void onFailure() {
					AppConfig.showToast("网络异常，请稍后重试");
				}

				@Override
				public void onSuccess(Object response) {
					JSONObject jresponse = (JSONObject) response;
					ToolUtils.log_e("delaction = " + jresponse.toString());
					if (jresponse.optBoolean("res")) {
						try {
							if (rel <= 2) {
								AppConfig.showToast("取消关注成功");
								jobj.put("rel", 4);
							} else {
								AppConfig.showToast("关注成功");
								jobj.put("rel", 2);
							}
						} catch (JSONException e) {
						}
						// Redraws the rows so the updated "rel" value takes effect.
						ZanListAdapter.this.notifyDataSetChanged();
					} else {
						AppConfig.showToast(jresponse.optString("msg"));
					}
				}
			});
		}

		/**
		 * 合并两次加载的数据，到后面
		 * 
		 * @param array
		 */
		public void addData(ArrayList<JSONObject> array) {
			// When the list is empty, the caller's list becomes the backing list as is, so later
			// appends also change that list.
			if (dataArray != null && dataArray.size() > 0) {
				dataArray.addAll(array);
			} else {
				dataArray = array;
			}
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return dataArray.size();
		}

		@Override
		public JSONObject getItem(int index) {
			return dataArray.get(index);
		}

		@Override
		public long getItemId(int index) {
			// The row position doubles as its id.
			return index;
		}

		@Override
		public View getView(final int index, View view, ViewGroup arg2) {
			ViewHolder holder;
			// A recycled row keeps its holder in the view tag, so findViewById runs only for newly
			// inflated rows.
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.zanshang_list_item, null);
				holder.avatar = (ImageView) view.findViewById(R.id.zanshang_headImg);
				holder.name = (TextView) view.findViewById(R.id.zanshang_userInfo);
				holder.info = (TextView) view.findViewById(R.id.zanshang_timeInfo);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final JSONObject jobj = getItem(index);
			JSONObject user = jobj.optJSONObject("user");
			ToolUtils.displayImageCacheMemory(ToolUtils.getAvatarUrl(user.optString("avatar")), holder.avatar,
					ZanshangUserListActivity.this);

			// With username "Tom" the text is "Tom   赞赏  ¥:" followed by the formatted coin value
			// and "元".
			String name = user.optString("username") + "   赞赏  ¥:"
					+ ToolUtils.parseDecimalFomat(Double.parseDouble(jobj.optString("coin"))) + "元";
			// Grays only the two characters of 赞赏. For "Tom" they start at index 6 (3 letters plus
			// 3 spaces), so the span covers 6 to 8.
			int index_lauda = name.indexOf("赞赏");
			SpannableString sp = new SpannableString(name);
			sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_gray)), index_lauda,
					index_lauda + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			holder.name.setText(sp);
			// "time" holds seconds, so it is multiplied by 1000 for Date. For example, 1500000000
			// becomes 1500000000000 ms.
			holder.info.setText(android.text.format.DateFormat.format("yyyy-MM-dd HH:mm:ss",
					new Date(Long.valueOf(jobj.optString("time")) * 1000L)));

			return view;
		}

		/**
		 * 合并两次加载的数据，到前面
		 * 
		 * @param array
		 */
		public void setData(ArrayList<JSONObject> array) {
			// Prepends the new rows, keeping them in the order they arrive, ahead of the rows
			// already shown.
			if (dataArray != null && dataArray.size() > 0) {
				dataArray.addAll(0, array);
			} else {
				dataArray = array;
			}
			this.notifyDataSetChanged();
		}
	}

	/**
	 * ONE_PAGE_NUMBER is final, so it is set here; it is also the num sent with each request.
	 */
	public ZanshangUserListActivity() {
		ONE_PAGE_NUMBER = 20;
	}

	private void addFooterView(LayoutInflater inflater) {

		refreshFooterView = (RelativeLayout) inflater.inflate(R.layout.pull_refresh_listview_refreshingview, null);
		refreshFooterView.setVisibility(View.INVISIBLE);
		listView.addFooterView(refreshFooterView);
	}

	private void getZanshangList(final int seq, final String timenum) {
		// Without a topic id no request is sent; the spinner is just hidden.
		if (ToolUtils.isEmpty(recentId)) {
			loading.setVisibility(View.INVISIBLE);
			return;
		}
		// The parameters are appended to the action path as a query string, without encoding.
		String url = "zslist&topicid=" + recentId + "&timenum=" + timenum + "&seq=" + seq + "&num="
				+ ONE_PAGE_NUMBER;

		OKHttpUtils.get(url, this, new BaseHttpHandler() {
			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
				isLoadingMore = false;
			}

			@Override
			public void onSuccess(Object response) {
				// The spinner and the load flag are reset before the isDestroy check, so they are
				// cleared even when the result is dropped.
				loading.setVisibility(View.INVISIBLE);
				isLoadingMore = false;
				if (isDestroy) {
					return;
				}
				ToolUtils.log_e("zslist = " + response.toString());
				if (response instanceof JSONArray) {
					JSONArray jres = (JSONArray) response;
					ArrayList<JSONObject> array = new ArrayList<JSONObject>();
					// Walks the array from the end, so rows reach the adapter in reverse of the
					// server's order.
					for (int i = jres.length() - 1; i >= 0; --i) {
						JSONObject json = jres.optJSONObject(i);
						array.add(json);
					}
					// An empty page leaves the list untouched.
					if (array.size() > 0) {
						// seq 1 comes only from a refresh with rows already shown, so those rows
						// go on top.
						if (seq == 1) {
							adapter.setData(array);
						} else {
							adapter.addData(array);
						}
					}
				}
			}
		});
	}

	private void initNavigationBar() {
		((TextView) findViewById(R.id.navTitle)).setText("赞赏过的人");
		TextView lt = (TextView) findViewById(R.id.leftText);
		lt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
		lt.setOnClickListener(this);
	}

	/**
	 * On the first call the list is empty, so it sends seq 0 with the current time. Later calls
	 * send seq 1 with the top row's "dateline" as the cursor.
	 */
	private void loadFirst(boolean first_or_refresh) {
		if (first_or_refresh) {
			loading.setVisibility(View.VISIBLE);
		}
		// Current time in whole seconds, for example 1700000000123 ms becomes 1700000000.
		String timenum = String.valueOf(System.currentTimeMillis() / 1000);
		int first = 0;
		if (adapter.getCount() > 0) {
			first = 1;
			timenum = adapter.getItem(0).optString("dateline");
		}
		getZanshangList(first, timenum);
	}

	/**
	 * Always sends seq 0 and uses the last row's "time" as the cursor, so results are appended.
	 */
	private void loadMore(int pageIndex) {
		String timenum = String.valueOf(System.currentTimeMillis() / 1000);
		int first = 0;
		if (adapter.getCount() > 0) {
			first = 0;
			timenum = adapter.getItem(adapter.getCount() - 1).optString("time");
		}
		getZanshangList(first, timenum);
	}

	private void setListViewListener() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Scroll loading starts only after more than one page is shown. With exactly 20
				// rows, 20 > 20 is false, so nothing loads.
				if (adapter.getCount() > ONE_PAGE_NUMBER) {
					// Fires when the last visible position reaches the row before the end. With 25
					// rows, first 15 plus 10 visible gives 25, which is at least 24, so a load
					// starts.
					if (!isLoadingMore && firstVisibleItem + visibleItemCount >= adapter.getCount() - 1) {
						// Set before the request so repeated onScroll calls do not start duplicate
						// loads; getZanshangList clears it in both callbacks.
						isLoadingMore = true;
						loadMore(adapter.getCount());
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				// 滚动时回调

			}

		});
	}

	private ListView listView;
	private final int ONE_PAGE_NUMBER;
	private PullToRefreshLayout refreshLayout;
	private RelativeLayout refreshFooterView;
	/**
	 * Read by the network callback to ignore responses that arrive after onDestroy.
	 */
	private boolean isDestroy;
	private boolean isLoadingMore;
	private ZanListAdapter adapter;
	private String tid;
	private String recentId;
	private ProgressBar loading;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftText:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_friend_list);
		Intent intent = getIntent();
		// getZanshangList sends no request if this extra is empty.
		recentId = intent.getStringExtra("recentId");
		loading = (ProgressBar) findViewById(R.id.loading);
		initNavigationBar();
		isDestroy = false;
		tid = intent.getStringExtra("id");
		listView = (ListView) findViewById(R.id.friend_list);
		addFooterView(LayoutInflater.from(this));
		adapter = new ZanListAdapter(this);
		listView.setAdapter(adapter);

		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_layout);
		refreshLayout.setListener(new PullToRefreshLayout.RefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh reuses loadFirst without showing the center spinner.
				loadFirst(false);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				// The footer sits at position getCount(), so taps on it are ignored.
				if (position >= adapter.getCount())
					return;
				JSONObject item = adapter.getItem(position);
				JSONObject json = item.optJSONObject("user");
				if (json != null) {
					String uid = json.optString("uid");
					String name = json.optString("nickname");
					// Falls back to "realname" when "nickname" is empty.
					if (ToolUtils.isEmpty(name)) {
						name = json.optString("realname");
					}
					SwitchActivityUtils.startPersionalMainViewActivity(uid, name,
							ZanshangUserListActivity.this);
				}
			}
		});
		setListViewListener();
		// true shows the spinner until the first response or failure.
		loadFirst(true);
	}

	@Override
	protected void onDestroy() {
		// Set before super so that any response still pending is dropped.
		isDestroy = true;
		super.onDestroy();
	}

}
