/*
 * Shows the user's income and expense records as a list that loads ten rows per request, reloads
 * on pull-down and fetches the next page when scrolled near the end. onCreate builds the list with
 * a hidden footer, then calls loadFirst, which requests page 1; pull-to-refresh calls it again
 * without the central spinner. getListData posts the request, replaces the adapter's rows for page
 * 1 or appends them for later pages, and decides from the row count whether more pages exist. The
 * scroll listener is installed only after a full page arrives, and it calls loadMore, which
 * derives the next page number from the rows already held. The flags isLoadMoreing, isNoMoreData
 * and isDestroy are shared by these callbacks to keep one page request at a time, stop requests
 * past the end and skip updates after destruction.
 */
package com.drabero.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.ToolUtils;
import com.drabero.view.PullToRefreshLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShouzhiMingxiActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Its listener reloads page 1, and stopRefresh in both request callbacks closes the pull
	 * indicator once a response or failure arrives.
	 */
	private PullToRefreshLayout refreshLayout;
	// 收支明细列表
	private ListView mingxiListView;

	/**
	 * Page size sent as num; a response shorter than this is taken as the last page, and loadMore
	 * divides the row count by it to get the next page number.
	 */
	private final int ONE_PAGE_NUMBER = 10;

	// 收支明细列表适配器
	private MingxiListAdapter adapter;

	// 正在拉取数据
	private boolean isLoadMoreing, isDestroy;
	// 显示正在加载数据
	private ProgressBar loading;

	// 加载更多
	private RelativeLayout refreshFooterView;

	// 全部数据已加载完毕
	private boolean isNoMoreData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shouzhimingxi);
		initNavigationBar("收支明细");
		loading = (ProgressBar) findViewById(R.id.loading);
		mingxiListView = (ListView) findViewById(R.id.mingxiListView);

		// Added before setAdapter, which older Android versions require for list footers.
		addFooterView(LayoutInflater.from(ShouzhiMingxiActivity.this));

		adapter = new MingxiListAdapter(ShouzhiMingxiActivity.this);
		mingxiListView.setAdapter(adapter);

		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_layout);
		refreshLayout.setListener(new PullToRefreshLayout.RefreshListener() {
			@Override
			public void onRefresh() {
				loadFirst(false);
			}
		});

		// Cleared here so responses are handled; onDestroy sets it so a late response does not
		// touch the list.
		isDestroy = false;
		// Only this first load shows the central spinner; pull-to-refresh relies on the pull
		// indicator instead.
		loadFirst(true);
	}

	@Override
	protected void onDestroy() {
		isDestroy = true;
		super.onDestroy();
	}

	/**
	 * 初始化加载试图
	 */
	private void addFooterView(LayoutInflater inflater) {
		refreshFooterView = (RelativeLayout) inflater.inflate(
				R.layout.pull_refresh_listview_refreshingview, null);
		// Hidden at first so no loading row shows during the page 1 request; loadMore makes the
		// footer visible, while its inner refreshingView_layout is toggled separately to hide the
		// spinner part once the end is reached.
		refreshFooterView.setVisibility(View.INVISIBLE);
		mingxiListView.addFooterView(refreshFooterView);
	}

	/**
	 * 初始化导航栏
	 * 
	 * @param title
	 */
	private void initNavigationBar(String title) {
		TextView barTitle = (TextView) findViewById(R.id.navTitle);
		barTitle.setText(title);

		TextView leftText = (TextView) findViewById(R.id.leftText);
		leftText.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.action_back_left_top, 0, 0, 0);
		leftText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftText:
			finish();
			break;
		}
	}

	/**
	 * 请求收益数据
	 */
	private void getListData(final int page, boolean isShowLoading) {
		if (isShowLoading) {
			loading.setVisibility(View.VISIBLE);
		}

		// Pages are numbered from 1 here: loadFirst asks for page 1 and loadMore for row count /
		// 10 + 1.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uid", AppConfig.getUid());
		paramsMap.put("page", String.valueOf(page));
		paramsMap.put("num", String.valueOf(ONE_PAGE_NUMBER));// 每一页的条数，默认是10
		OKHttpUtils.post("changelist", paramsMap, ShouzhiMingxiActivity.this,
				new BaseHttpHandler() {

					@Override
					public void onSuccess(Object object) {
						loading.setVisibility(View.INVISIBLE);

						// The spinner is already hidden, and a response for a destroyed screen
						// only clears the loading flag without touching the adapter or refresh
						// layout.
						if (isDestroy) {
							isLoadMoreing = false;
							return;
						}

						// A JSONArray is the list of records; any other result is cast to a
						// JSONObject carrying an error text.
						if (object instanceof JSONArray) {
							JSONArray array = (JSONArray) object;
							ToolUtils.log_e("mingxi list info = "
									+ array.toString());
							ArrayList<JSONObject> infoArray = new ArrayList<JSONObject>();
							for (int i = 0; i < array.length(); i++) {
								infoArray.add(array.optJSONObject(i));
							}
							if (infoArray.size() > 0) {
								// Page 1 replaces the adapter's rows so a refresh drops old
								// records; later pages append.
								if (page == 1) {
									adapter.setData(infoArray);
								} else {
									adapter.addData(infoArray);
								}

								// A short page, for example 7 rows against a size of 10, means
								// nothing follows, so the footer spinner is hidden and loadMore
								// stops requesting.
								if (infoArray.size() < ONE_PAGE_NUMBER) {
									refreshFooterView.findViewById(
											R.id.refreshingView_layout)
											.setVisibility(View.INVISIBLE);
									isNoMoreData = true;
								} else {
									// setOnScrollListener replaces any earlier listener, so
									// installing it after each full page still leaves a single
									// listener.
									setListViewListener();
								}
							} else {
								// An empty page 1 clears rows left from before a refresh; an empty
								// later page leaves the list unchanged.
								if (page == 1) {
									adapter.setData(infoArray);
								}
								refreshFooterView.findViewById(
										R.id.refreshingView_layout)
										.setVisibility(View.INVISIBLE);
								isNoMoreData = true;
							}
						} else {
							// The toast uses msg when the reply has it and message otherwise.
							JSONObject dataObject = (JSONObject) object;
							if (dataObject.has("msg")) {
								AppConfig.showToast(dataObject.optString("msg"));
							} else {
								AppConfig.showToast(dataObject
										.optString("message"));
							}
						}

						// Reached for every response to a live screen, so the pull indicator
						// closes and the next scroll may start a new page request.
						refreshLayout.stopRefresh();
						isLoadMoreing = false;
					}

					@Override
					public void onFailure() {
						refreshLayout.stopRefresh();
						isLoadMoreing = false;

						loading.setVisibility(View.INVISIBLE);
					}
				});
	}

	/**
	 * Holds the records as JSON objects and draws each as a row with action text, formatted time
	 * and amount.
	 */
	public class MingxiListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * Null until the first setData; getCount and getItem treat null as empty, while addData
		 * needs setData to have run, which holds because pages after 1 only come from scrolling a
		 * filled list.
		 */
		private ArrayList<JSONObject> recentInfoArray;

		public MingxiListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void setData(ArrayList<JSONObject> infoArray) {
			// Keeps the given list itself, so later addData calls grow that same list.
			this.recentInfoArray = infoArray;
			notifyDataSetChanged();
		}

		public void addData(ArrayList<JSONObject> infoArray) {
			recentInfoArray.addAll(infoArray);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (recentInfoArray == null) {
				return 0;
			}
			return recentInfoArray.size();
		}

		@Override
		public JSONObject getItem(int position) {
			if (recentInfoArray == null) {
				return null;
			}
			return recentInfoArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public int getItemViewType(int position) {
			return 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			JSONObject itemObject = getItem(position);
			// A row is inflated and its three text views cached in a ViewHolder tag only when
			// convertView is null; recycled rows reuse the tag.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.list_item_mingxi, null);

				holder.item_titleText = (TextView) convertView
						.findViewById(R.id.mingxi_miaoshuText);
				holder.item_timeText = (TextView) convertView
						.findViewById(R.id.mingxi_timeText);
				holder.item_jinE_Text = (TextView) convertView
						.findViewById(R.id.mingxi_jin_e_Text);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.item_titleText.setText(itemObject.optString("action"));

			// ctime 以秒为单位
			String timeStr = DateFormat
					.format("yyyy-MM-dd HH:mm:ss",
							new Date(Long.valueOf(itemObject
									.optString("ctime")).longValue() * 1000L))
					.toString();
			// ctime must be a numeric string; it is multiplied by 1000 to give milliseconds for
			// Date.
			holder.item_timeText.setText(timeStr);

			// coinnum is in hundredths: dividing by 100 and formatting with two decimals turns
			// 1234 into 12.34 and 5 into 0.05.
			float jinE = (float) (itemObject.optInt("coinnum")) / 100;
			DecimalFormat df = new DecimalFormat("0.00");
			String amountStr = df.format(jinE);
			if (itemObject.optInt("type") == 13) {
				holder.item_jinE_Text.setText("¥" + amountStr);
			} else {
				holder.item_jinE_Text.setText("¥" + amountStr);
			}

			return convertView;
		}

		class ViewHolder {
			TextView item_titleText;
			TextView item_timeText;
			TextView item_jinE_Text;
		}

		public ArrayList<JSONObject> getData() {
			return recentInfoArray;
		}
	}

	/**
	 * 设置上拉加载监听器
	 */
	private void setListViewListener() {
		mingxiListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Triggers when the last visible position reaches the second-to-last row: with 10
				// rows, first visible 3 and 6 visible gives 9, which meets 10 - 1, and a load
				// starts unless one is running.
				if (firstVisibleItem + visibleItemCount >= adapter.getCount() - 1) {
					if (!isLoadMoreing) {
						loadMore(adapter.getCount());
					}
				}
			}
		});
	}

	/**
	 * 正在下载数据
	 */
	private void loadFirst(boolean isShowLoading) {
		// Resets the end marker and reshows the footer's spinner part so scrolling can page again
		// after a refresh.
		isNoMoreData = false;
		refreshFooterView.findViewById(R.id.refreshingView_layout)
				.setVisibility(View.VISIBLE);
		getListData(1, isShowLoading);
	}

	/**
	 * 加载更多
	 */
	private void loadMore(int currentCount) {
		// Once the end is known no request is made; the flag is cleared so later scroll calls
		// return here again.
		if (isNoMoreData) {
			refreshFooterView.findViewById(R.id.refreshingView_layout)
					.setVisibility(View.INVISIBLE);
			isLoadMoreing = false;
			return;
		}

		// Set before the request because onScroll fires many times per scroll, and the flag lets
		// only one page load run at a time.
		isLoadMoreing = true;
		refreshFooterView.setVisibility(View.VISIBLE);
		// With 20 rows held, 20 / 10 + 1 requests page 3.
		int pages = currentCount / ONE_PAGE_NUMBER + 1;
		getListData(pages, false);
	}
}
