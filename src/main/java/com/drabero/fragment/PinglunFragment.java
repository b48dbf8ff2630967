/*
 * Shows a paged list of comments for the item whose id comes from the "goodsid" fragment argument.
 * onCreateView builds the list, footer and adapter, then loadFirst requests page 1;
 * pull-to-refresh also calls loadFirst. A JSONArray response replaces the adapter's rows (page 1)
 * or appends to them (later pages). A full page of ten installs a scroll listener that calls
 * loadMore near the end of the list, while a short or empty page sets isNoMoreData to stop further
 * requests. isLoadMoreing keeps requests from overlapping, and isDestroy makes a successful
 * response that arrives after onDestroy do nothing.
 */
package com.drabero.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class PinglunFragment extends Fragment implements View.OnClickListener {

	private ProgressBar loading;
	private TextView noDataText;
	private ListView listView;
	private PingLunListAdapter adapter;

	private String goodsId;

	private RelativeLayout refreshFooterView;

	/**
	 * Sent as "num" and compared with the number of returned rows to decide whether another page
	 * may exist.
	 */
	private final int ONE_PAGE_NUMBER = 10;

	private PullToRefreshLayout refreshLayout;

	/**
	 * Set when a page returns fewer than ONE_PAGE_NUMBER rows; loadMore then returns without a
	 * request until loadFirst clears it.
	 */
	private boolean isNoMoreData = false;

	/**
	 * True while a request is in flight, so repeated onScroll callbacks don't start duplicate page
	 * loads; onSuccess and onFailure both clear it.
	 */
	private boolean isLoadMoreing = false;

	/**
	 * Called from onCreateView before setAdapter; the footer starts invisible and loadMore shows
	 * it, while its inner refreshingView_layout is hidden once no more data exists.
	 */
	private void addFooterView(LayoutInflater inflater) {
		refreshFooterView = (RelativeLayout) inflater.inflate(R.layout.pull_refresh_listview_refreshingview, null);
		refreshFooterView.setVisibility(View.INVISIBLE);
		listView.addFooterView(refreshFooterView);
	}
	
	/**
	 * Set in onDestroy and cleared in onStart; onSuccess checks it so a response arriving after
	 * destruction doesn't touch the views.
	 */
	private boolean isDestroy = false;

	@Override
	public void onDestroy() {
		isDestroy = true;
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		isDestroy = false;
	}

	/**
	 * page is 1-based; the query string is relative and OKHttpUtils.get receives it together with
	 * the activity and the callback.
	 */
	private void getPinlunlistData(final int page, final boolean showLoading) {
		if (showLoading) {
			loading.setVisibility(View.VISIBLE);
		}

		String url = "getordercomment&type=2&id=" + goodsId + "&page=" + page + "&num=" + ONE_PAGE_NUMBER;

		BaseHttpHandler handler = new BaseHttpHandler() {

			@Override
			public void onSuccess(Object o) {
				if (isDestroy)
					return;

				ToolUtils.log_e("getordercomment = " + o.toString());
				// A JSONArray holds the rows; any other result is cast to JSONObject and its "msg"
				// is shown as a toast.
				if (o instanceof JSONArray) {
					JSONArray la = (JSONArray) o;

					ArrayList<JSONObject> datas = new ArrayList<JSONObject>();
					for (int i = 0; i < la.length(); i++) {
						JSONObject jo = la.optJSONObject(i);

						datas.add(jo);
					}
					if (datas.size() > 0) {
						// Page 1 replaces the adapter's list, so a refresh discards old rows;
						// later pages append.
						if (page == 1) {
							adapter.setData(datas);
							noDataText.setVisibility(View.GONE);
						} else {
							adapter.addData(datas);
						}
						// For example, 7 rows is fewer than 10, so this is the last page: the
						// footer spinner is hidden and isNoMoreData is set. Exactly 10 rows
						// installs the scroll listener again.
						if (datas.size() < ONE_PAGE_NUMBER) {
							refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
							isNoMoreData = true;
						} else
							setListViewListener();
					} else {
						// An empty page 1 installs an empty list so getCount returns 0 and the
						// no-data label shows; an empty later page only marks the end.
						if (page == 1) {
							adapter.setData(datas);
							noDataText.setVisibility(View.VISIBLE);
						}
						refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
						isNoMoreData = true;
					}
				} else {
					JSONObject jo = (JSONObject) o;
					AppConfig.showToast(jo.optString("msg"));
				}

				// Reached after both the array and the message branch, so the indicators and the
				// in-flight flag reset either way.
				refreshLayout.stopRefresh();
				loading.setVisibility(View.GONE);
				isLoadMoreing = false;
			}

			@Override
			public void onFailure() {

				isLoadMoreing = false;
				loading.setVisibility(View.GONE);
				refreshLayout.stopRefresh();
			}
		};

		OKHttpUtils.get(url, getActivity(), handler);

	}

	/**
	 * Clears the end flag and marks a load in progress before requesting page 1, so scroll
	 * callbacks during a refresh don't also trigger loadMore.
	 */
	private void loadFirst(boolean showLoading) {
		isNoMoreData = false;
		isLoadMoreing = true;
		refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.VISIBLE);

		getPinlunlistData(1, showLoading);
	}

	/**
	 * The page is derived from the rows already loaded: with 20 rows, 20 / 10 + 1 = 3. If the end
	 * was reached, the in-flight flag is cleared again and nothing is requested.
	 */
	private void loadMore(final int dataCount) {

		isLoadMoreing = true;

		if (isNoMoreData) {
			refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
			isLoadMoreing = false;
			return;
		}

		refreshFooterView.setVisibility(View.VISIBLE);

		getPinlunlistData(dataCount / ONE_PAGE_NUMBER + 1, false);

	}

	/**
	 * setOnScrollListener replaces any earlier listener, so calling this after every full page
	 * still leaves a single listener.
	 */
	private void setListViewListener() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Compares against the adapter's row count, which excludes the footer: with 10
				// rows, first 3 and 6 visible gives 9 >= 9, so page 2 loads.
				if (firstVisibleItem + visibleItemCount >= adapter.getCount() - 1) {
					if (!isLoadMoreing) {
						loadMore(adapter.getDataCount());
					}
				}
			}
		});
	}

	public void moveListViewToTop() {
		listView.setSelection(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cangpinItem_layout1:
		case R.id.cangpinItem_layout2:
			// The clicked view's tag is cast to JSONObject and passed on to the detail screen.
			JSONObject obj = (JSONObject) v.getTag();
			ToolUtils.log_e("select item data = " + obj.toString());

			SwitchActivityUtils.startDetailRecentActivity(getActivity(), obj, "");
			break;

		default:
			break;
		}

	}

	/**
	 * dingdanArray stays null until the first setData, so getCount and getItem guard against null.
	 * addData and getDataCount assume page 1 has already been set.
	 */
	private class PingLunListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<JSONObject> dingdanArray;
		@SuppressWarnings("unused")
		private Context context;

		public PingLunListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			this.context = context;
		}

		public void setData(ArrayList<JSONObject> array) {
			this.dingdanArray = array;
			this.notifyDataSetChanged();
		}

		public void addData(ArrayList<JSONObject> array) {

			// Appends to the same list object that setData stored.
			dingdanArray.addAll(array);

			this.notifyDataSetChanged();
		}

		public ArrayList<JSONObject> getData() {
			return this.dingdanArray;
		}

		public int getDataCount() {
			return dingdanArray.size();
		}

		@Override
		public int getCount() {
			return dingdanArray == null ? 0 : dingdanArray.size();
		}

		@Override
		public JSONObject getItem(int i) {
			if (dingdanArray == null)
				return null;

			// An out-of-range index yields null rather than an exception.
			if (i >= dingdanArray.size()) {
				return null;
			}

			return dingdanArray.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View v, ViewGroup vg) {
			ViewHolder vh;
			// Inflates a row and looks up its views only when there is no recycled view; the
			// holder is kept as the row's tag.
			if (v == null) {
				v = inflater.inflate(R.layout.list_pinglun_item, null);
				vh = new ViewHolder();

				vh.pinglunLayout = (LinearLayout) v.findViewById(R.id.pinglun_layout1);
				vh.userNameText = (TextView) v.findViewById(R.id.pinglun_buy_usernameText);
				vh.pinglunContentText = (TextView) v.findViewById(R.id.pinglun_buy_contentText1);
				vh.zhuipingLayout = (LinearLayout) v.findViewById(R.id.pinglun_layout2);
				vh.zhuipingLabel = (TextView) v.findViewById(R.id.pinglun_buy_label);
				vh.zhuipingContentText = (TextView) v.findViewById(R.id.pinglun_buy_contentText2);
				vh.huipingLayout = (LinearLayout) v.findViewById(R.id.pinglun_layout3);
				vh.huipingLabel = (TextView) v.findViewById(R.id.pinglun_sell_label);
				vh.huipingContentText = (TextView) v.findViewById(R.id.pinglun_buy_contentText3);

				v.setTag(vh);
			} else {
				vh = (ViewHolder) v.getTag();
			}

			// Each of the three sections is set VISIBLE or GONE on every bind, because a recycled
			// row may still carry visibility from an earlier row.
			JSONObject obj = getItem(i);
			JSONObject toSaleObj = obj.optJSONObject("pinglun");
			if(toSaleObj != null){
				vh.pinglunLayout.setVisibility(View.VISIBLE);
				JSONObject user = toSaleObj.optJSONObject("user");
				// Without a "user" object a fixed anonymous label is used; in both cases
				// "dateline" is formatted as yyyy-MM-dd HH:mm after the name.
				if(user != null) {
					vh.userNameText.setText(user.optString("userName")
							+ "        "+ToolUtils.getFormatdateTimeString(toSaleObj.optString("dateline"),"yyyy-MM-dd HH:mm"));
				}else {
					vh.userNameText.setText("佚名"
							+ "        "+ToolUtils.getFormatdateTimeString(toSaleObj.optString("dateline"),"yyyy-MM-dd HH:mm"));
				}
				vh.pinglunContentText.setText(toSaleObj.optString("message"));

			}else{
				vh.pinglunLayout.setVisibility(View.GONE);
			}

			JSONObject zhuipingObj = obj.optJSONObject("zhuiping");
			if(zhuipingObj != null){
				vh.zhuipingLayout.setVisibility(View.VISIBLE);
				vh.zhuipingLabel.setText("追评"
						+ "        "+ToolUtils.getFormatdateTimeString(zhuipingObj.optString("dateline"),"yyyy-MM-dd HH:mm"));
				vh.zhuipingContentText.setText(zhuipingObj.optString("message"));

			}else{
				vh.zhuipingLayout.setVisibility(View.GONE);
			}

			JSONObject huipingObj = obj.optJSONObject("huiping");
			if(huipingObj != null){
				vh.huipingLayout.setVisibility(View.VISIBLE);
				vh.huipingLabel.setText(ToolUtils.getFormatdateTimeString(huipingObj.optString("dateline"),"yyyy-MM-dd HH:mm")
						+"        卖家回评");
				vh.huipingContentText.setText(huipingObj.optString("message"));

			}else{
				vh.huipingLayout.setVisibility(View.GONE);
			}

			return v;
		}

		class ViewHolder {
			LinearLayout pinglunLayout;
			TextView userNameText;
			TextView pinglunContentText;

			LinearLayout zhuipingLayout;
			TextView zhuipingLabel;
			TextView zhuipingContentText;

			LinearLayout huipingLayout;
			TextView huipingLabel;
			TextView huipingContentText;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// getArguments must be non-null and should hold "goodsid", which is used in every request
		// URL.
		this.goodsId = args.getString("goodsid");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_dingdan_layout, container, false);

		noDataText = (TextView) view.findViewById(R.id.noDataLabelText);
		loading = (ProgressBar) view.findViewById(R.id.loading);
		listView = (ListView) view.findViewById(R.id.listView);
		addFooterView(inflater);

		adapter = new PingLunListAdapter(this.getActivity());
		listView.setAdapter(adapter);

		refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_layout);
		refreshLayout.setListener(new PullToRefreshLayout.RefreshListener() {
			@Override
			public void onRefresh() {
				loadFirst(false);
			}
		});

		// The first load shows the progress bar; pull-to-refresh passes false because the refresh
		// layout shows its own indicator.
		loadFirst(true);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public PinglunFragment() {
	}
}
