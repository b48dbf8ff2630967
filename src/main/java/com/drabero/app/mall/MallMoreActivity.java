/*
 * Shows a vertical list of mall goods picked by the "index" intent extra, fetched over HTTP and
 * shown through MallMoreAdapter. onCreate binds the views, sets up pull-to-refresh, then reads the
 * index and sends one request. Index 2 fetches the AC_ZHONGCHOU list, whose entries each wrap an
 * item under "goods". Any other index fetches the AC_MALL tab list and keeps only the tab whose
 * title goes with that index. Parsed items land in arrayList, which both the adapter and
 * onItemClickListener read by row position, and every response first stops the refresh indicators.
 */
package com.drabero.app.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.andview.refreshview.XRefreshView;
import com.drabero.app.R;
import com.drabero.app.activity.GoodsNewAty;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.live.inter.OnRecyclerViewItemClickListener;
import com.drabero.app.utils.ToastUtils;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.ToolUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself to each adapter it builds, so a row tap comes back to onItemClickListener.
 */
public class MallMoreActivity extends Activity implements OnRecyclerViewItemClickListener{
	private static final String TAG = "MallMoreActivity Test --";
	private Actionbar actionbar;

	private ProgressBar loading;
	private XRefreshView refreshView;
	private RecyclerView recyclerView;
	/**
	 * Index 2 selects the AC_ZHONGCHOU request, and 0, 1 and 3 each pick one tab from the AC_MALL
	 * response. Any other value, including the default -1, matches no tab.
	 */
	private int position;
	private static final String AC_MALL = "indexzhiding";
	/**
	 * Every request asks for 10 items of page 1; no later page is ever requested.
	 */
	private static final String NUM_PAGE = "&num=10&page=1";
	private static final String uid = "1";
	private static final String AC_ZHONGCHOU = "zhongchoulist";
	/**
	 * The code replaces this with a new instance instead of clearing it. An adapter only sees the
	 * new list after setAdapter builds a fresh adapter around it.
	 */
	private ArrayList<MallBean> arrayList = new ArrayList<>();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_info);
		initView();
		initRefresh();
		// Runs last because getData's callbacks use the views and refreshView that the two calls
		// above set up.
		getData();
	}

	private void getData() {
		position = getIntent().getIntExtra("index", -1);
		getViewData();
	}

	private void initRefresh() {
		refreshView.setPullLoadEnable(true);
		refreshView.setPullRefreshEnable(true);
		refreshView.setAutoLoadMore(true);
		// Pull-to-refresh calls getViewData, which requests page 1 again; the list only holds page
		// 1, so load-more just ends without requesting.
		refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh() {
				super.onRefresh();
				getViewData();
			}

			@Override
			public void onLoadMore(boolean isSilence) {
				super.onLoadMore(isSilence);
				refreshView.stopLoadMore();
			}
		});
	}

	private void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		loading = (ProgressBar) findViewById(R.id.loading);
		refreshView = (XRefreshView) findViewById(R.id.refresh);
		recyclerView = (RecyclerView) findViewById(R.id.live_recycler);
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

			public void ActionbarLeftClick(View v) {
				MallMoreActivity.this.finish();
			}
		});
	}

	private void getViewData() {
		// The list is replaced when a response is parsed, so each response fully replaces the
		// previous items.
		if (position != 2) {
			getMallData();
		} else {
			getZhongChouData();
		}
	}

	private void getZhongChouData() {
		// The second argument carries the action name followed by the binduid and paging
		// parameters.
		OKHttpUtils.selfGet(this, "http://api.mall.example/api.php?ac=", AC_ZHONGCHOU + "&binduid=" + uid + NUM_PAGE, new BaseHttpHandler() {
			@Override
			public void onFailure() {
				// Unlike getMallData, a failure here shows no message, and the loading indicator
				// stays visible.
				stopXRefresh();
			}

			@Override
			public void onSuccess(Object info) {
				stopXRefresh();
				// A response that is not a JSONArray is ignored without any message.
				if (info instanceof JSONArray) {
					JSONArray data = (JSONArray) info;
					int length = data.length();
					arrayList = new ArrayList<>();
					ToolUtils.log_e(TAG + "getZhongChouData onSuccess length = " + length);
					for (int i = 0; i < length; i++) {
						try {
							JSONObject goods = data.optJSONObject(i);
							// An entry without a "goods" object throws JSONException, which is
							// caught, so only that entry is skipped.
							JSONObject goods1 = goods.getJSONObject("goods");
							setData(goods1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// setData already rebuilds the adapter after each item, so for 3 entries the
					// adapter is built 4 times. With 0 entries this call shows the nomalls toast.
					setAdapter();
				}
			}
		});
	}

	private void getMallData() {
		OKHttpUtils.selfGet(this, "http://api.mall.example/api.php?ac=", AC_MALL + "&binduid=" + uid + NUM_PAGE, new BaseHttpHandler() {
			@Override
			public void onFailure() {
				stopXRefresh();
				AppConfig.showToast(getResources().getString(R.string.network_error));
			}

			@Override
			public void onSuccess(Object info) {
				stopXRefresh();
				ToolUtils.log_e(TAG + "getMallData onSuccess info = " + info.toString());
				if (info instanceof JSONArray) {
					JSONArray data = (JSONArray) info;
					int length = data.length();
					// Returns before setAdapter, so an empty response leaves the list as it was.
					if (length == 0) {
						loading.setVisibility(View.GONE);
						AppConfig.showToast(getResources().getString(R.string.no_data));
						return;
					}
					ToolUtils.log_e(TAG + "getMallData onSuccess length = " + length);
					// Only a tab whose title goes with the current position is used. If no tab
					// matches, setAdapter is never reached, so the loading indicator stays visible
					// and the old list remains.
					for (int i = 0; i < length; i++) {
						JSONObject tab = data.optJSONObject(i);
						String title = tab.optString("title");
						ToolUtils.log_e(TAG + "getMallData onSuccess title = " + title);
						if (!TextUtils.isEmpty(title)) {
							if (title.equals("非看不可") && position == 0) {
								try {
									if (tab.has("goods")) {
										JSONArray goods = tab.getJSONArray("goods");
										ToolUtils.log_e(TAG + "getMallData onSuccess tab1 = " + goods.length());
										setMallData(goods);
									} else {
										ToastUtils.show(MallMoreActivity.this, getResources().getString(R.string.nomalls));
										// This return, and the one for index 1, stops scanning the
										// remaining tabs. The index 3 branch has no return and
										// keeps looping.
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else if (title.equals("书画作品") && position == 1) {
								try {
									if (tab.has("goods")) {
										JSONArray goods = tab.getJSONArray("goods");
										ToolUtils.log_e(TAG + "getMallData onSuccess tab2 = " + goods.length());
										setMallData(goods);
									} else {
										ToolUtils.log_e(TAG + "getMallData onSuccess tab2 no goods ");
										ToastUtils.show(MallMoreActivity.this, getResources().getString(R.string.nomalls));
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else if (title.equals("推荐好物") && position == 3) {
								try {
									if (tab.has("goods")) {
										JSONArray goods = tab.getJSONArray("goods");
										ToolUtils.log_e(TAG + "getMallData onSuccess tab3 = " + goods.length());
										setMallData(goods);
									} else {
										ToastUtils.show(MallMoreActivity.this, getResources().getString(R.string.nomalls));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				} else{
					// A non-array response shows error_data and leaves the list unchanged.
					ToolUtils.log_e(TAG + "getMallData json not instanceof JSONArray");
					AppConfig.showToast(getResources().getString(R.string.error_data));
				}
			}
		});
	}

	/**
	 * Builds one bean and appends it to arrayList. Unlike setMallData, it keeps "photos" exactly
	 * as received, without splitting or any fallback.
	 */
	private void setData(JSONObject goods1) {
		MallBean bean = new MallBean();
		String photo = goods1.optString("photos");
		String price = goods1.optString("sellprice");
		String topictitle = goods1.optString("topictitle");
		int topictype = goods1.optInt("topictype");
		String id = goods1.optString("id");

		bean.setId(id);
		bean.setName(topictitle);
		bean.setPhoto(photo);
		bean.setPrice(price);
		bean.setTopicType(topictype);
		// A non-empty nowNum is what makes onItemClickListener add the "ZhongChou" tag.
		// setMallData never sets it.
		bean.setNowNum("100");

		arrayList.add(bean);
		setAdapter();
	}

	private void setAdapter() {
		// Reached with an empty list when a response yields no items.
		if (arrayList.size() == 0) {
			ToastUtils.show(this, getResources().getString(R.string.nomalls));
		}

		loading.setVisibility(View.GONE);
		// Each call builds a new layout manager and adapter around the current arrayList
		// reference. Earlier adapters keep whatever list they were given.
		LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(manager);
		MallMoreAdapter adapter = new MallMoreAdapter(this, arrayList, MallMoreActivity.this);
		recyclerView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Replaces the list with every item of one tab and then rebuilds the adapter once.
	 */
	private void setMallData(JSONArray goods) {
		arrayList = new ArrayList<>();
		int length = goods.length();
		for (int i = 0; i < length; i++) {
			MallBean bean = new MallBean();
			JSONObject goods1 = goods.optJSONObject(i);
			String photo = goods1.optString("photos");
			String price = goods1.optString("sellprice");
			String topictitle = goods1.optString("topictitle");
			int topictype = goods1.optInt("topictype");
			String id = goods1.optString("id");
			// "photos" may hold several comma-separated entries, and only the first is kept;
			// "a.jpg,b.jpg" becomes "a.jpg". When it is empty, the first object in "photoscbk"
			// supplies "photo".
			if (!TextUtils.isEmpty(photo)) {
				if (photo.contains(",")) {
					String[] ss = photo.split(",");
					photo = ss[0];
				}
			} else {
				JSONArray j = goods1.optJSONArray("photoscbk");
				if (j != null) {
					ToolUtils.log_e("Mall photo  j = " + j.length());
					if (j.length() > 0) {
						photo = j.optJSONObject(0).optString("photo");
					}
				}
				// Reached when "photoscbk" is missing or empty, or its first entry has no photo;
				// the item's own "photo" field is the last fallback.
				if (TextUtils.isEmpty(photo)) {
					photo = goods1.optString("photo");
				}
			}

			bean.setId(id);
			bean.setName(topictitle);
			bean.setPhoto(photo);
			bean.setPrice(price);
			bean.setTopicType(topictype);

			arrayList.add(bean);
		}
		setAdapter();
	}

	/**
	 * Called first in every success and failure callback, so the pull indicators end whatever the
	 * outcome.
	 */
	private void stopXRefresh() {
		refreshView.stopRefresh();
		refreshView.stopLoadMore();
	}

	@Override
	public void onItemClickListener(View view, int position) {
		// The position comes from the row tag set in MallMoreAdapter.onBindViewHolder, and it
		// indexes the same list the adapter was built with.
		String nowNum = arrayList.get(position).getNowNum();
		String id = arrayList.get(position).getId();
		Intent intent = new Intent(MallMoreActivity.this, GoodsNewAty.class);
		// Only items built by setData have a non-empty nowNum, so only AC_ZHONGCHOU items are
		// opened with this tag.
		if(!TextUtils.isEmpty(nowNum)) {
			intent.putExtra("recentTag", "ZhongChou");
		}
		intent.putExtra("recentid", id);
		startActivity(intent);
	}
}
