/*
 * Shows the signed-in user's system messages in a ListView, fetched from the server in pages of
 * ONE_PAGE_NUMBER through queryMessages. The first page loads in onCreate; after each full page a
 * scroll listener is attached, and near the list end it calls loadMore, which turns the adapter
 * count into the next page number. isLoadMoreing stops the scroll listener from starting a second
 * request while one is pending, isNoMoreData ends paging after a short or empty page, and
 * isDestroy makes late replies skip all view work. Each message received is reported back with one
 * request per id, and tapping one opens its detail screen.
 */
package com.drabero.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabero.adapter.MsgListAdapter;
import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.ToolUtils;
import com.drabero.view.PullToRefreshLayout;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private RelativeLayout refreshFooterView;
	/**
	 * True from loadMore until a reply or failure arrives; the scroll listener checks it so the
	 * same page is not asked for twice.
	 */
	private boolean isLoadMoreing;
	private boolean isNoMoreData;
	private boolean isDestroy;

	private PullToRefreshLayout refreshLayout;

	ListView listView;
	private MsgListAdapter adapter;

	private final int ONE_PAGE_NUMBER = 20;

	private void addFooterView(LayoutInflater inflater) {
		// Inflated with no parent and hidden, so the footer takes its row in the list but shows
		// nothing until loadMore makes it visible.
		refreshFooterView = (RelativeLayout) inflater.inflate(R.layout.pull_refresh_listview_refreshingview, null);
		refreshFooterView.setVisibility(View.INVISIBLE);
		listView.addFooterView(refreshFooterView);
	}

	/**
	 * Sends a status update for one message id; neither the reply nor a failure changes the
	 * screen.
	 */
	private void getMessageUnRead(String msgId) {
		BaseHttpHandler jsonHdl = new BaseHttpHandler() {
			@Override
			public void onSuccess(Object o) {
				JSONObject result = (JSONObject) o;
				if (result != null) {
					try {
						result.getBoolean("res");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure() {
			}
		};
		OKHttpUtils.get("up_msgstatus&msg_id=" + msgId, this, jsonHdl);
	}

	private void initNavigationBar(String navTitle) {
		// 设置页面标题
		TextView navTile = (TextView) findViewById(R.id.navTitle);
		navTile.setText(navTitle);

		TextView leftAction = (TextView) findViewById(R.id.leftText);
		leftAction.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
		leftAction.setOnClickListener(this);

		TextView rightLeftAction = (TextView) findViewById(R.id.rightText);

	}

	/**
	 * Worked page number: with 20 rows loaded, 20 / 20 + 1 asks for page 2, and with 40 rows it
	 * asks for page 3. A short page sets isNoMoreData first, so partial counts return early below.
	 */
	private void loadMore(int itemCount) {
		isLoadMoreing = true;
		// Once the end is known, the spinner inside the footer is hidden and the flag is cleared
		// straight away, so no request is sent.
		if (isNoMoreData) {
			refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
			isLoadMoreing = false;
			return;
		} else {
			refreshFooterView.setVisibility(View.VISIBLE);
		}
		queryMessages((itemCount / ONE_PAGE_NUMBER) + 1);

	}

	private void queryMessages(final int page) {
		String args = "http://api.artapp.example/api.php?ac=msgcenter&num=" + ONE_PAGE_NUMBER + "&uid=" + AppConfig.getUid()
				+ "&page=" + page;
		BaseHttpHandler jsonHdl = new BaseHttpHandler() {
			@Override
			public void onSuccess(Object result) {
				// A reply arriving after onDestroy only clears the flag and touches no views.
				if (isDestroy) {
					isLoadMoreing = false;
					return;
				}

				ToolUtils.log_e("message = " + result.toString());

				// A JSON array holds one page of messages; any other reply is cast to an object
				// whose message field is shown as a toast.
				if (result instanceof JSONArray) {
					JSONArray array = (JSONArray) result;
					ArrayList<JSONObject> detailArray = new ArrayList<JSONObject>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.optJSONObject(i);
						detailArray.add(json);

					}
					if (page <= 1) {
						adapter.setData(detailArray);
					}
					if (detailArray.size() > 0) {
						if (page <= 1) {
							adapter.setData(detailArray);
						} else {
							adapter.addData(detailArray);
						}

						// A page with fewer than a full page of items is taken as the last one. Only fuller
						// pages attach the scroll listener that asks for more.
						if (detailArray.size() < ONE_PAGE_NUMBER) {
							refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
							isNoMoreData = true;
						} else {
							setListViewListener();
						}

						// Each message on this page gets its own status update request.
						setMsgReadState(detailArray);
					} else {
						// An empty page also ends paging and hides the footer spinner.
						refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
						isNoMoreData = true;
					}

				} else {
					JSONObject object = (JSONObject) result;
					AppConfig.showToast(object.optString("message"));
				}
				isLoadMoreing = false;
			}

			@Override
			public void onFailure() {
				isLoadMoreing = false;
				AppConfig.showToast(R.string.invoke_failed);
			}
		};
		OKHttpUtils.get(args, this, jsonHdl);

	}

	/**
	 * Replaces any earlier scroll listener; it is installed only after a full page, so a list
	 * shorter than one page never asks for more.
	 */
	private void setListViewListener() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the visible rows reach the second-to-last adapter row: with 20 rows,
				// first 12 and 8 visible gives 20 >= 19, so loadMore(20) runs.
				if ((firstVisibleItem + visibleItemCount) >= (adapter.getCount() - 1) && (!isLoadMoreing)) {
					ToolUtils.log_e("firstVisibleItem = " + firstVisibleItem);
					loadMore(adapter.getCount());
				}
			}

		});
	}

	private void setMsgReadState(ArrayList<JSONObject> detailArray) {
		for (int i = 0; i < detailArray.size(); i++) {
			JSONObject json = detailArray.get(i);

			if (json != null) {
				String msgId = json.optString("id");
				getMessageUnRead(msgId);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftText:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		PushAgent.getInstance(this).onAppStart();
		initNavigationBar("系统消息");

		listView = (ListView) findViewById(R.id.listView);

		addFooterView(LayoutInflater.from(this));

		adapter = new MsgListAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);

		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_layout);
		// Pull-down refresh is off, so new pages come only from scrolling.
		refreshLayout.setCanRefresh(false);

		// Page 1 replaces the adapter contents instead of appending to them.
		queryMessages(1);
	}

	@Override
	protected void onDestroy() {
		// Set before super so replies from queryMessages see it and skip their view updates.
		isDestroy = true;
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Because of the footer, the ListView wraps MsgListAdapter in a HeaderViewListAdapter, so
		// the real adapter is unwrapped here; a position at or past its count is the footer row
		// and is ignored.
		HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) parent.getAdapter();
		if (headerAdapter.getWrappedAdapter() instanceof MsgListAdapter) {
			MsgListAdapter adapter2 = (MsgListAdapter) headerAdapter.getWrappedAdapter();
			if (position >= adapter2.getCount()) return;
			JSONObject object = adapter2.getItem(position);

			// toid and type must parse as integers; only a positive toid opens
			// RecentDetailActivity, with touid passed as the owner.
			if (Integer.parseInt(object.optString("toid")) > 0) {
				Intent intent = new Intent(this, RecentDetailActivity.class);
				intent.putExtra("recentid", object.optString("toid"));
				intent.putExtra("recentType", Integer.parseInt(object.optString("type")));
				intent.putExtra("ownerId", object.optString("touid"));
				startActivity(intent);
			}
		}
	}

}
