/*
 * Lists live sessions page by page, ten at a time and without the isend filter, inside a
 * pull-to-refresh view. Each successful page is parsed in setDataToBean, where page 1 first
 * empties liveInfoArray. Each entry gets a status from its start and end seconds versus now, then
 * is appended and shown through an adapter that shares the list. A row tap shows the spinner, then
 * requests push authorization for the current user's own running or upcoming session and opens
 * LiveHorActivity, or requests a play URL and opens LiveNewPlayActivity.
 */
package com.drabero.app.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;
import com.drabero.app.R;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.live.adapter.LiveInfoAdapter;
import com.drabero.app.live.bean.LiveInfoBean;
import com.drabero.app.live.inter.OnRecyclerViewItemClickListener;
import com.drabero.app.utils.ToastUtils;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.ToolUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * 新课直播
 */
public class LivingListActivity extends Activity implements
		OnRecyclerViewItemClickListener {

	private RecyclerView mRecyclerView;
	private final String TAG = "LivingListActivity ---- ";
	/**
	 * The adapter holds this same list, so rows appended here appear after a change notification,
	 * and tap positions index it directly.
	 */
	private ArrayList<LiveInfoBean> liveInfoArray = new ArrayList<LiveInfoBean>();
	private XRefreshView mRefresh;
	/**
	 * Last page number requested: raised by initData, reset to 0 by onRefresh and lowered again
	 * when a request fails.
	 */
	private int index = 0;
	private ProgressBar loading;

	/**
	 * Used only for the user's own session; the response is parsed as a JSON string, and its zhibo
	 * and appname values are passed on as extras.
	 */
	private void goToLiveActivity(String liveType, Object string, String liveId) {
		Intent intent = new Intent(LivingListActivity.this,
				LiveHorActivity.class);
		JSONObject jobj = JSONObject.parseObject((String) string);
		String liveUrl = jobj.getString("zhibo");
		String appName = jobj.getString("appname");
		ToolUtils.log_e(TAG + "goToLiveAty url = " + liveUrl);
		intent.putExtra("liveType", liveType);
		intent.putExtra("liveUrl", liveUrl);
		intent.putExtra("liveId", liveId);
		intent.putExtra("appName", appName);
		startActivity(intent);
		loading.setVisibility(View.GONE);
	}

	private void goToLivePlayAty(String liveType, Object string, String liveId) {
		// Catches any Throwable from the cast, the parse or the launch and shows a network-error
		// toast instead.
		try {
			Intent intent = new Intent(LivingListActivity.this,LiveNewPlayActivity.class);
			intent.putExtra("liveType", liveType);
			JSONObject jobj = JSONObject.parseObject((String) string);
			String liveUrl = jobj.getString("zhibo");
			ToolUtils.log_e(TAG + "goToPlayAty url = " + liveUrl);
			intent.putExtra("liveUrl", liveUrl);
			intent.putExtra("liveId", liveId);
			startActivity(intent);
		} catch (Throwable e) {
			ToastUtils.show(LivingListActivity.this,getResources().getString(R.string.network_error));
		}
		// Runs after both the success and the catch path, so the tap spinner always goes away
		// here.
		loading.setVisibility(View.GONE);
	}

	private void initData() {
		// Raised before the request: the first call turns 0 into 1 and asks for page 1, and the
		// next load-more asks for page 2.
		index++;
		OKHttpUtils.selfGet(LivingListActivity.this,
				"https://live-api.example/api.php?ac=",
				"zhibolist&binduid=1&num=10&page="
						+ index, new BaseHttpHandler() {
					@Override
					public void onSuccess(Object string) {
						loading.setVisibility(View.GONE);
						ToolUtils
								.log_e(TAG
										+ "getNewLiveInfo onSuccess info = "
										+ string.toString());
						JSONArray jArray;
						// Anything other than a JSONArray shows the empty-list toast; the existing
						// rows stay as they were.
						if (string instanceof JSONArray) {
							jArray = (JSONArray) string;
							ToolUtils.log_e(TAG
									+ "getNewLiveInfo topRollData = "
									+ jArray.length());
							setDataToBean(jArray);
						} else {
							ToolUtils
									.log_e(TAG
											+ "getNewLiveInfo json not instanceof JSONArray");
							ToastUtils
									.show(LivingListActivity.this,
											getResources()
													.getString(
															R.string.live_list_null));
						}
						// Both indicators are stopped because the request may have come from a
						// pull-down or from a load-more.
						stopXRefresh();
					}

					@Override
					public void onFailure() {
						// Undoes the increment so a retry asks for the same page again: a failed
						// page 4 leaves index at 3.
						index--;
						loading.setVisibility(View.GONE);
						ToolUtils.log_e(TAG + "getNewLiveInfo onFailure");
						stopXRefresh();
					}
				});
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_info);
		// Runs before initRefresh and initData because both rely on the views it finds.
		initView();
		initRefresh();
		initData();
	}

	private void initRefresh() {
		mRefresh.setPullLoadEnable(true); // 设置上拉加载可用
		mRefresh.setPullRefreshEnable(true); // 设置下拉刷新可用
		mRefresh.setAutoLoadMore(true); // 设置自动加载更多
		mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

			@Override
			public void onLoadMore(boolean isSlience) {
				super.onLoadMore(isSlience);
				// Requests the page after index; its rows are appended to the list.
				initData();
			}

			@Override
			public void onRefresh() {
				super.onRefresh();
				// With index at 0, initData's increment asks for page 1, and setDataToBean then
				// clears the old rows.
				index = 0;
				initData();
			}
		});
	}

	private void stopXRefresh() {
		mRefresh.stopRefresh();
		mRefresh.stopLoadMore();
	}

	private void initView() {
		Actionbar actionbar = (Actionbar) findViewById(R.id.actionbar);
		mRefresh = (XRefreshView) findViewById(R.id.refresh);
		mRecyclerView = (RecyclerView) findViewById(R.id.live_recycler);
		loading = (ProgressBar) findViewById(R.id.loading);

		actionbar.setTitle(getResources().getString(R.string.list_new_live));
		actionbar.hideRightImg();
		actionbar.setActionbarListener(new Actionbar.OnActionbarClickListener() {

			@Override
			public void ActionbarRightClick1(View v) {
			}

			@Override
			public void ActionbarRightClick(View v) {
			}

			@Override
			public void ActionbarOrgClick(View v) {
			}

			@Override
			public void ActionbarLeftClick(View v) {
				// Stops the refresh and load-more indicators before the screen closes.
				stopXRefresh();
				finish();
			}
		});
	}

	/**
	 * Only the first call creates the layout manager and adapter; later calls just notify the
	 * adapter, which already holds this list. The third adapter argument is true here.
	 */
	private void setAdapter(ArrayList<LiveInfoBean> list) {
		if (mRecyclerView.getAdapter() != null) {
			mRecyclerView.getAdapter().notifyDataSetChanged();
			return;
		}

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(layoutManager);
		LiveInfoAdapter adapter = new LiveInfoAdapter(this, list, true, this);
		mRecyclerView.setAdapter(adapter);
	}

	/**
	 * 根据开始、结束时间计算直播状态，并追加到列表中
	 * 
	 * @param jArray
	 */
	private void setDataToBean(JSONArray jArray) {
		// Clearing happens only when a JSONArray arrived for page 1, so a failed or non-array
		// refresh keeps the previous rows.
		if (index == 1)
			liveInfoArray.clear();
		for (int i = 0; i < jArray.length(); i++) {
			LiveInfoBean bean = new LiveInfoBean();

			// Seconds since the epoch, matching how stime and etime are compared; it is read again
			// for every entry.
			long nowTimes = (System.currentTimeMillis()) / 1000;
			String liveStatu = "LIVEOVER";
			long startTimes = 0l;
			long endTimes = 0l;

			org.json.JSONObject json = jArray.optJSONObject(i);
			String liveImgsUrl = json.optString("photos");
			String liveId = json.optString("id");
			String authorId = json.optString("uid");
			String consumption = json.optString("playtimes");
			String liveTitle = json.optString("title");
			String sTime = json.optString("stime");
			String eTime = json.optString("etime");
			String authorName = json.optString("zhubo");
			// Empty or missing times stay 0; non-numeric text makes Long.parseLong throw
			// NumberFormatException.
			if (!TextUtils.isEmpty(sTime))
				startTimes = Long.parseLong(sTime);

			if (!TextUtils.isEmpty(eTime))
				endTimes = Long.parseLong(eTime);

			// With now = 2000: start 1500 and end 1800 give LIVEOVER, start 1500 and end 2500 give
			// LIVING, and start 2500 gives NOT_STARTED. A start or end exactly equal to now falls
			// through and keeps LIVEOVER.
			if (startTimes < nowTimes && endTimes < nowTimes) {
				liveStatu = "LIVEOVER";
			} else if (startTimes < nowTimes && endTimes > nowTimes) {
				liveStatu = "LIVING";
			} else if (startTimes > nowTimes) {
				liveStatu = "NOT_STARTED";
			}

			bean.setAuthorId(authorId);
			bean.setAuthorName(authorName);
			bean.setEndTime(endTimes);
			bean.setStartTime(startTimes);
			bean.setLiveTitle(liveTitle);
			bean.setLiveId(liveId);
			bean.setPhotos(liveImgsUrl);
			bean.setPlayTimes(consumption);
			bean.setLiveStatu(liveStatu);

			liveInfoArray.add(bean);
		}
		setAdapter(liveInfoArray);
	}

	@Override
	public void onItemClickListener(View view, int position) {

		// The tapped position matches the adapter's list, which is this same liveInfoArray.
		LiveInfoBean bean = liveInfoArray.get(position);
		String liveStatu = bean.getLiveStatu();
		String authorId = bean.getAuthorId();
		String liveId = bean.getLiveId();

		loading.setVisibility(View.VISIBLE);
		// LIVING and NOT_STARTED rows are routed by author; LIVEOVER rows always fetch a playback
		// URL.
		if (liveStatu.equals("LIVING")) {
			swichLiveStatus(authorId, liveId);
		} else if (liveStatu.equals("NOT_STARTED")) {
			swichLiveStatus(authorId, liveId);
		} else if (liveStatu.equals("LIVEOVER")) {
			postToGetPullUrl(liveId);
		}
	}

	private void swichLiveStatus(String authorId, String liveId) {
		loading.setVisibility(View.VISIBLE);
		// The author matching AppConfig's uid leads to push authorization; any other author leads
		// to a pull URL for watching.
		if (authorId.equals(AppConfig.getUid())) {
			postToGetPushUrl(liveId);
		} else {
			postToGetPullUrl(liveId);
		}
	}

	private void postToGetPushUrl(final String liveId) {
		HashMap<String, String> map = new HashMap<String, String>();
		// uid and zhubouid are both the current uid, because only the user's own sessions reach
		// this request.
		map.put("uid", AppConfig.getUid());
		map.put("zhubouid", AppConfig.getUid());
		map.put("id", liveId);

		OKHttpUtils.selfPost(LivingListActivity.this,
				"https://live-api.example/api.php?ac=", "getzhiboauth",
				map, new BaseHttpHandler() {
					@Override
					public void onSuccess(Object string) {
						ToolUtils.log_e(TAG
								+ "postToGetPushUrl  success = " + string);
						// The raw response is handed to goToLiveActivity, which reads zhibo and
						// appname from it.
						goToLiveActivity("LIVE_PUSH", string, liveId);
						loading.setVisibility(View.GONE);
					}

					@Override
					public void onFailure() {
						ToolUtils.log_e(TAG + "postToGetPushUrl  failed....");
						ToastUtils.show(LivingListActivity.this, getResources()
								.getString(R.string.network_error));
						loading.setVisibility(View.GONE);
					}
				});
	}

	private void postToGetPullUrl(final String liveId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", AppConfig.getUid());
		map.put("id", liveId);
		map.put("type", "2");

		OKHttpUtils.selfPost(LivingListActivity.this,
				"https://live-api.example/api.php?ac=", "getzhibourl",
				map, new BaseHttpHandler() {
					@Override
					public void onSuccess(Object string) {
						ToolUtils.log_e(TAG
								+ "postToGetPullUrl  success = " + string);
						// goToLivePlayAty reads zhibo from the response and shows a toast if
						// parsing or launching fails.
						goToLivePlayAty("LIVE_PULL", string, liveId);
						loading.setVisibility(View.GONE);
					}

					@Override
					public void onFailure() {
						ToastUtils.show(LivingListActivity.this, getResources()
								.getString(R.string.network_error));
						loading.setVisibility(View.GONE);
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
