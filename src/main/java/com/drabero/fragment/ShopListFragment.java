/*
 * Fetches a paged shop list from the shoplist endpoint. The type, category, area and heat filters
 * plus the page number go into the query. Page 1 replaces the adapter data and later pages append
 * to it. A full page installs a scroll listener that asks for the next page near the list's end. A
 * short page sets isNoMoreData, and isLoadMoreing stops overlapping next-page requests. Each
 * public filter setter changes one filter and reloads from page 1.
 */
package com.drabero.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabero.adapter.MyFriendListAdapter;
import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 店铺列表，参数 type：2 按店铺分类（getshoptype 的 id），1 按鉴定分类（cataprice 的 cata_type）。
 * 可按类别、区域、热度筛选，每页 20 个，点一行进入店主主页。
 */
public class ShopListFragment extends Fragment {

	private ListView listView;
	private MyFriendListAdapter adapter;
	private ProgressBar loading;
	private TextView noDataText;
	private PullToRefreshLayout refreshLayout;

	/**
	 * The page size sets num, detects the last page when fewer rows come back, and is used to
	 * compute the next page number.
	 */
	private final int ONE_PAGE_NUMBER = 20;
	/**
	 * Set when a page returns fewer than 20 rows; cleared whenever page 1 is requested.
	 */
	private boolean isNoMoreData = false;
	/**
	 * Set before a next-page request and cleared in both callbacks, so only one such request is in
	 * flight.
	 */
	private boolean isLoadMoreing = false;

	private int type = 2;
	private String leibie = "0";// 类别，"0" 为全部
	private String area = "0";// 区域 area_id，"0" 为全部
	private int hotType = 0;// 1 由高到低，2 由低到高，0 不排序

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			type = getArguments().getInt("type", 2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_shop_list, container, false);
		noDataText = (TextView) layout.findViewById(R.id.noDataLabelText);
		loading = (ProgressBar) layout.findViewById(R.id.loading);
		listView = (ListView) layout.findViewById(R.id.listView);
		adapter = new MyFriendListAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject shop = adapter.getItem(position);
				// The display name falls back from username to uname.
				String name = shop.optString("username");
				if (ToolUtils.isEmpty(name)) {
					name = shop.optString("uname");
				}
				SwitchActivityUtils.startPersionalMainViewActivity(shop.optString("uid"), name, getActivity());
			}
		});
		refreshLayout = (PullToRefreshLayout) layout.findViewById(R.id.refresh_layout);
		refreshLayout.setListener(new PullToRefreshLayout.RefreshListener() {
			@Override
			public void onRefresh() {
				getShopList(1, false);
			}
		});
		// The first load shows the spinner; pull-to-refresh reloads page 1 without it.
		getShopList(1, true);
		return layout;
	}

	private void getShopList(final int page, boolean isShowLoadingView) {
		if (page == 1) {
			isNoMoreData = false;
		}
		if (isShowLoadingView) {
			loading.setVisibility(View.VISIBLE);
		}
		String url = "shoplist&type=" + type + "&catatype=" + leibie + "&area=" + area + "&hot=" + hotType
				+ "&cuid=" + AppConfig.getUid() + "&page=" + page + "&num=" + ONE_PAGE_NUMBER;
		OKHttpUtils.get(url, getActivity(), new BaseHttpHandler() {
			@Override
			public void onSuccess(Object content) {
				// The response may arrive after the fragment is detached; in that case the views
				// are not touched.
				if (getActivity() == null) {
					return;
				}
				loading.setVisibility(View.GONE);
				refreshLayout.stopRefresh();
				isLoadMoreing = false;
				// A JSON array is a page of shops; anything else is cast to an object carrying
				// msg, and it is shown only for page 1.
				if (content instanceof JSONArray) {
					JSONArray shopArray = (JSONArray) content;
					ArrayList<JSONObject> shops = new ArrayList<JSONObject>();
					for (int i = 0; i < shopArray.length(); i++) {
						shops.add(shopArray.optJSONObject(i));
					}
					if (page == 1) {
						adapter.setData(shops);
					} else {
						adapter.addData(shops, page);
					}
					// A short page ends paging; a full page installs the scroll listener again,
					// replacing the earlier one.
					if (shops.size() < ONE_PAGE_NUMBER) {
						isNoMoreData = true;
					} else {
						setListViewListener();
					}
				} else if (page == 1) {
					adapter.setData(new ArrayList<JSONObject>());
					AppConfig.showToast(((JSONObject) content).optString("msg"));
				}
				// Runs on every success, so an empty first page shows the no-data label.
				noDataText.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onFailure() {
				if (getActivity() == null) {
					return;
				}
				loading.setVisibility(View.GONE);
				refreshLayout.stopRefresh();
				isLoadMoreing = false;
				AppConfig.showFailToast();
			}
		});
	}

	private void setListViewListener() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires once the visible range reaches the second-to-last row and no load is
				// running or finished.
				if (firstVisibleItem + visibleItemCount >= adapter.getCount() - 1 && !isLoadMoreing && !isNoMoreData) {
					isLoadMoreing = true;
					// The next page is worked out from the loaded count, so 40 rows give page 3;
					// this assumes every earlier page was full.
					getShopList(adapter.getCount() / ONE_PAGE_NUMBER + 1, false);
				}
			}
		});
	}

	/**
	 * Only this filter changes; the area and heat values stay as they were.
	 */
	public void loadDataByLeibie(String leibieId) {
		leibie = leibieId;
		getShopList(1, true);
	}

	public void loadDataByArea(String areaId) {
		area = areaId;
		getShopList(1, true);
	}

	public void loadDataByHot(int hot) {
		hotType = hot;
		getShopList(1, true);
	}
}
