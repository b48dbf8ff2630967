/*
 * Shows a paged list of events fetched over HTTP, with pull-to-refresh, load-more on scroll and a
 * detail screen opened on tap. onCreate wires the views and calls loadFirst, which requests page
 * 1. The getListData callback replaces or appends adapter rows and, from the page size, decides
 * whether more pages exist. The scroll listener that drives loadMore is installed only after a
 * full page arrives. The isLoadMoreing and isNoMoreData flags are shared between that listener and
 * the HTTP callbacks, so only one load-more runs at a time and paging stops after a short page.
 */
package com.drabero.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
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
import com.drabero.utils.ToolUtils;
import com.drabero.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class JiandinghuiActivity extends BaseActivity implements View.OnClickListener{
	
	private PullToRefreshLayout refreshLayout;
	private ListView   listView;
	private ProgressBar    loading;	
	private RelativeLayout    refreshFooterView;
	private JiandinghuiListAdapter adapter;	
	/**
	 * Page size, which must match the fixed num=10 in the request. A page shorter than this is
	 * treated as the last one, and loadMore divides the row count by it to find the next page.
	 */
	private final int ONE_PAGE_NUMBER = 10;
	/**
	 * Set in onDestroy so that a response arriving after the screen closes leaves the adapter
	 * untouched.
	 */
	private boolean   isDestroy;
	private boolean   isLoadMoreing; //是否正在加载更多
	private boolean   isNoMoreData;  //判断滚动到底部时，是否有更多数据
	
	private int type;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiandinghui);
		initNavigationBar(getIntent().getStringExtra("title"));
		
		isDestroy = false;
		// Defaults to 1 when the extra is missing. It is sent as the request's type parameter, and
		// the adapter shows status labels only when it is 1.
		type = getIntent().getIntExtra("type", 1);
		loading  = (ProgressBar) findViewById(R.id.loading);
		listView = (ListView) findViewById(R.id.listView);
		listView.setDividerHeight(0);
		LayoutInflater inflater = LayoutInflater.from(this);
		// The footer is added before setAdapter because older ListView versions accept footers
		// only before an adapter is set.
		addFooterView(inflater);
		adapter  = new JiandinghuiListAdapter(this);
		listView.setAdapter(adapter);		
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_layout);
		refreshLayout.setListener(new PullToRefreshLayout.RefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads page 1 without showing the central progress bar.
				loadFirst(false);
			}
		});
		loadFirst(true);			
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				
				// Positions at or past the adapter count belong to the footer. With 10 rows, the
				// footer is position 10, so tapping it does nothing.
				if (position >= adapter.getCount()) {
					return;
				}
				JSONObject item = adapter.getItem(position);
				Intent intent = new Intent(JiandinghuiActivity.this, JiandinghuiDetailActivity.class);
				// The event category arrives as a string, is parsed, and is passed on as dataType.
				int cid = Integer.parseInt(item.optString("cid"));
				intent.putExtra("title", "活动详情");
				intent.putExtra("dataType", cid);
				intent.putExtra("eventId", item.optString("eid"));
				startActivity(intent);					
			}
		});
	}
	private void addFooterView(LayoutInflater inflater) {
		// Inflated without a parent and kept hidden until a load-more makes it visible.
		refreshFooterView  = (RelativeLayout) inflater.inflate(R.layout.pull_refresh_listview_refreshingview, null);
		refreshFooterView.setVisibility(View.INVISIBLE);
		listView.addFooterView(refreshFooterView);
	}
	private void initNavigationBar(String title){
		((TextView)findViewById(R.id.navTitle)).setText(title);
		TextView	leftText = (TextView)findViewById(R.id.leftText);
		leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
		leftText.setOnClickListener(this);
	}
	@Override
	protected void onResume() {		
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so that any later success callback sees it.
		isDestroy = true;
		super.onDestroy();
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
	/**
	 * Clearing isNoMoreData lets a refresh after the last page allow paging again. isFirst only
	 * controls the central progress bar.
	 */
	private void loadFirst(boolean isFirst){
		isNoMoreData = false;
		refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.VISIBLE);
		getListData(1, isFirst);
	}
	private void loadMore(int count){
		// Set first so that the scroll listener, which fires on every scroll event, cannot start a
		// second request before a callback clears the flag.
		isLoadMoreing = true;
		if (isNoMoreData) {
			refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
			isLoadMoreing = false;
		} else {
			refreshFooterView.setVisibility(View.VISIBLE);
			// The next page comes from the current row count: with 20 rows, 20 / 10 + 1 requests
			// page 3.
			getListData(count / ONE_PAGE_NUMBER + 1, false);
		}
	}
	/**
	 * 按页请求活动列表，isFirstLoad 为 true 时显示加载进度
	 */
	private void getListData(final int nowPage, final boolean isFirstLoad){
		
		if (isFirstLoad == true) {
			loading.setVisibility(View.VISIBLE);
		}
		// The request carries the user id, the list type, the page number and a fixed count of 10.
		OKHttpUtils.get("eventlist&cuid="+AppConfig.getUid() + "&type="+type + "&page=" + nowPage+"&num=10", this, new BaseHttpHandler() {
			@Override
			public void onFailure() {

				// Clearing the flag on failure lets the next scroll near the bottom retry the same
				// page.
				refreshLayout.stopRefresh();
				isLoadMoreing = false;
				loading.setVisibility(View.INVISIBLE);
			}
			@Override
			public void onSuccess(Object result) {

				loading.setVisibility(View.INVISIBLE);
				// This return skips stopRefresh, because the screen is already gone.
				if (isDestroy == true) {	
					isLoadMoreing = false;
					return;
				}
				// An array is list data. Any other result is treated as an error object whose text
				// sits under "msg" or, failing that, "message".
				if (result instanceof JSONArray) {
					final JSONArray array = (JSONArray)result;
					ToolUtils.log_e("jianding list info = " + array.toString());
					ArrayList<JSONObject> arrayList = new ArrayList<JSONObject>();
					for (int i = 0; i < array.length(); i++) {
						arrayList.add(array.optJSONObject(i));
					}
					if(arrayList.size() > 0){
						// Page 1 replaces the adapter's list, so a refresh discards old rows.
						// Later pages append to that same list.
						if(nowPage == 1){
							adapter.setData(arrayList);
						}else{
							adapter.addData(arrayList);
						}
						// A short page ends paging. For example, 7 rows on page 2 hide the spinner
						// and set isNoMoreData, so loadMore stops requesting.
						if (arrayList.size() < ONE_PAGE_NUMBER) {
							refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
							isNoMoreData = true;
						} else {
							// Only a full page installs the scroll listener, so load-more never
							// starts before one full page exists. Each call replaces the previous
							// listener.
							setListViewListener();
						}
					} else {
						// An empty page 1 clears the list. An empty later page keeps the rows
						// already shown.
						if(nowPage == 1){
							adapter.setData(arrayList);
						}
						refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
						isNoMoreData = true;
					}
				} else {
					final JSONObject jsonObject = (JSONObject)result;
					if (jsonObject.has("msg")) {
						AppConfig.showToast(jsonObject.optString("msg"));
					} else {
						AppConfig.showToast(jsonObject.optString("message"));
					}
				}
				// Runs after both the data branch and the error branch, ending the pull animation
				// and releasing the load-more guard.
				refreshLayout.stopRefresh();
				isLoadMoreing = false;
			}
		});
	}
	private void setListViewListener() {
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			/*滚动引起界面变化*/
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// Fires when the visible range reaches the last row or the one before it. With 10
				// rows, first 3 and visible 6, 9 >= 9 holds, so loadMore(10) asks for page 2.
				if ((firstVisibleItem + visibleItemCount >= adapter.getCount() - 1) && isLoadMoreing == false) {
					loadMore(adapter.getCount());
				}
			}
		});
	}
	/**
	 * Holds the event rows as JSONObjects. setData swaps in a list object, and addData appends to
	 * that same object.
	 */
	public class JiandinghuiListAdapter extends BaseAdapter {

		
		@IdRes int baseViewId = 800;
		@IdRes int imageViewBaseId = 100;
		
		private LayoutInflater inflater;
		class ViewHolder{
			TextView   item_titleText;
			TextView   item_timeText;
			TextView   item_statusText;
			TextView   item_didianText;
			TextView   item_reshuText;
			TextView   item_feiyongText;
			ImageView  item_imgView;			
		}		
		private int itemViewCount;
		private ArrayList<JSONObject> recentInfoArray;
		/**
		 * Maps status 1, 2 and 3 to their labels. Any other value yields an empty string.
		 */
		private String getStatusText(int status){
			String result = "";
			if (status==1) {
				result = "报名中";
			}else if (status==2) {
				result = "进行中";
			}else if (status==3) {
				result ="已结束";
			}
			return result;
		}
		public void addData(ArrayList<JSONObject> infoArray){
			
			// Needs setData to have run first, since it appends into the list that setData stored.
			recentInfoArray.addAll(infoArray);
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			// The list stays null until the first response, so the count is 0 and no rows are
			// requested.
			if (recentInfoArray == null) {
				return 0;
			}
			return recentInfoArray.size();
		}
		public ArrayList<JSONObject> getData(){
			return recentInfoArray;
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
		public JiandinghuiListAdapter(Context context){
			super();
			inflater = LayoutInflater.from(context);
		}
		public void setData(ArrayList<JSONObject> infoArray){
			this.recentInfoArray = infoArray;
			notifyDataSetChanged();
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			JSONObject info = getItem(position);
			// Each recycled row keeps its looked-up child views in the tag, so findViewById runs
			// only once per inflated row.
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.list_item_jiandinghui, null);
				holder.item_imgView = (ImageView) convertView.findViewById(R.id.jiandinghui_itemImage);
				holder.item_statusText = (TextView) convertView.findViewById(R.id.jiandinghui_itemStatusText);
				holder.item_titleText = (TextView) convertView.findViewById(R.id.jiandinghui_itemTitle);
				holder.item_timeText = (TextView) convertView.findViewById(R.id.jiandinghui_itemTime);
				holder.item_didianText = (TextView) convertView.findViewById(R.id.jiandinghui_itemDidian);				
				holder.item_reshuText = (TextView) convertView.findViewById(R.id.jiandinghui_itemRenshu);			
				holder.item_feiyongText = (TextView) convertView.findViewById(R.id.jiandinghui_itemFeiyong);				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag(); 
			}
			// The image URL from "image" is loaded with a fixed suffix appended.
			ToolUtils.displayImageHolder(info.optString("image")+"!2b3",holder.item_imgView,JiandinghuiActivity.this,null);
			
			// Statuses other than 1 to 3 leave whatever text colour the recycled row already had.
			int status = info.optInt("status");
			if (status == 1) {
				holder.item_statusText.setTextColor(0xFF75D024);
			}else if (status == 2) {
				holder.item_statusText.setTextColor(0xFFFDBE50);
			}else if (status ==3) {
				holder.item_statusText.setTextColor(0xFFDA372A);
			}
			// Status text is shown only for list type 1 and hidden for every other type.
			if (type == 1) {
				holder.item_statusText.setText(getStatusText(status));	
			}else {
				holder.item_statusText.setVisibility(View.INVISIBLE);
			}
			
			holder.item_titleText.setText(info.optString("name"));
			
			
			// For category 1, stime and etime are Unix seconds, multiplied by 1000 for Date. The
			// row shows the start date and time, the end time and the city. Other categories show
			// "content" in the time field and hide the location.
			int cid = Integer.parseInt(info.optString("cid"));
			if (cid==1) {
				String dateUnix = (String)DateFormat.format("yyyy年MM月dd日 HH:mm",new Date(Long.valueOf(info.optString("stime"))*1000));
				String endUnix = (String)DateFormat.format("HH:mm",new Date(Long.valueOf(info.optString("etime"))*1000));
				holder.item_timeText.setText("时间："+dateUnix+"-"+endUnix);				
				holder.item_didianText.setText("城市："+info.optString("location"));
				holder.item_didianText.setVisibility(View.VISIBLE);
			}else {
				holder.item_timeText.setText(info.optString("content"));
				holder.item_didianText.setVisibility(View.GONE);
			}
			
			
			String result = "报名："+info.optString("signall")+"人";
			SpannableString	spanstr = new SpannableString(result);  
	        int end =result.length();  
	        // Only the number is coloured: the label prefix is 3 characters and the unit is the
	        // last one. For "报名：12人", length 6, the span [3,5) covers "12".
	        spanstr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.login_yellow)), 3, end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
	        holder.item_reshuText.setText(spanstr);
			
			
			String prce = "费用："+info.optString("price")+"元";
			spanstr  = new SpannableString(prce);  
	         end =prce.length();  
	        // The same scheme for the price: the 3-character prefix and the trailing unit stay
	        // uncoloured.
	        spanstr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.login_yellow)), 3, end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			holder.item_feiyongText.setText(spanstr);			
			return convertView;
		}
	}
}
