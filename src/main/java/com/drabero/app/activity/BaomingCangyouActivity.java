/*
 * Shows a paged list of users who joined the event given by the "id" extra, fetched from the
 * "eventuser" endpoint 20 rows at a time. loadFirst fetches page 1 on create and on
 * pull-to-refresh. Once a full page arrives, a scroll listener calls loadMore, which works out the
 * next page from the adapter's size. isLoadMoreing stops scrolling from starting a second request
 * before the first one ends, and isNoMoreData stops paging after a short or empty page. Tapping a
 * row opens that user's profile, unless the "baoming" extra was true, in which case only a toast
 * appears.
 */
package com.drabero.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class BaomingCangyouActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshLayout refreshLayout;
	private ListView listView;
	private CangyouListAdapter adapter;
	private ProgressBar loading;
	
	private final int ONE_PAGE_NUMBER = 20;
	private boolean isLoadMoreing;//是否正在加载更多数据
	private boolean isDestroy;
	private boolean isNoMoreData;//没有更多数据了
	/**
	 * Comes from the "baoming" extra; when it is true, tapping a row shows a toast instead of
	 * opening a profile.
	 */
	private boolean meiBaoming;
	private RelativeLayout refreshFooterView;//List上面旋转的菊花
	private String eid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_friend_list);
		
		loading = (ProgressBar) findViewById(R.id.loading);
		
		initNavigationBar();
		
		isDestroy = false;
		
		eid = getIntent().getStringExtra("id");
		
		meiBaoming = getIntent().getBooleanExtra("baoming", false);
		
		listView = (ListView) findViewById(R.id.friend_list);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		addFooterView(inflater);
		adapter = new CangyouListAdapter(this);
		listView.setAdapter(adapter);
		
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setListener(new PullToRefreshLayout.RefreshListener() {
			@Override
			public void onRefresh() {
				loadFirst(false);
			}
		});
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position check keeps taps on the footer row, which sits past the data, from
				// reaching getItem.
				if(meiBaoming){
					AppConfig.showToast("已报名活动的用户可查看");
				}else if(position < adapter.getCount()){
					JSONObject item = adapter.getItem(position);
					String name = item.optString("nickname");
					// The nickname is preferred, and realname is used when the nickname is empty.
					if(ToolUtils.isEmpty(name)){
						name = item.optString("realname");
					}
					SwitchActivityUtils.startPersionalMainViewActivity(item.optString("uid"), name, BaomingCangyouActivity.this);
				}
			}
		});
        
		loadFirst(true);
	}
	
	private void initNavigationBar(){
    	((TextView) findViewById(R.id.navTitle)).setText("藏友报名纪录");
    	TextView leftText = (TextView) findViewById(R.id.leftText);
    	leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
    	leftText.setOnClickListener(this);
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
	
	/*
	 * 添加底部旋转菊花View
	 * */
	private void addFooterView(LayoutInflater inflater){
		// The footer is added before setAdapter, which older ListView versions require.
		refreshFooterView = (RelativeLayout) inflater.inflate(R.layout.pull_refresh_listview_refreshingview, null);
		// The footer starts hidden; loadMore makes it visible when a later page is requested.
		refreshFooterView.setVisibility(View.INVISIBLE);
		listView.addFooterView(refreshFooterView);
	}
	
	/*
	 * 重新加载第一页
	 * */
	private void loadFirst(boolean showLoading){
		// Cleared so that paging can start again after a refresh.
		isNoMoreData = false;
		
		refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.VISIBLE);
		
		getBaomingList(1, showLoading);
	}
	
	private void loadMore(int count){
		isLoadMoreing = true;
		
		// After the last page, the spinner is hidden and the flag is cleared at once, so later
		// scroll calls return here without a request.
		if(isNoMoreData){
			refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
			isLoadMoreing = false;//没有更多数据了
			return;
		}
		refreshFooterView.setVisibility(View.VISIBLE);
		
		// With 40 rows loaded, 40 / 20 + 1 gives 3, so page 3 is requested.
		int page = count / ONE_PAGE_NUMBER + 1;
		
		getBaomingList(page, false);
	}
	
	private void setListViewListener(){
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				//判断滚动到底部
				if (firstVisibleItem + visibleItemCount >= adapter.getCount()-1 && !isLoadMoreing) {
					loadMore(adapter.getCount());
				}
			}
		});
	}
	
	private void getBaomingList(final int page, boolean showLoading) {
		if(showLoading){
			loading.setVisibility(View.VISIBLE);
		}
		String url = "eventuser&eid=" + eid + "&page=" + page + "&num=" + ONE_PAGE_NUMBER;
		
		OKHttpUtils.get(url, this, new BaseHttpHandler() {
			@Override
			public void onSuccess(Object jsonObject) {
				loading.setVisibility(View.INVISIBLE);
				
				// After onDestroy the response is dropped and only the flag is cleared, so no
				// views of the closed screen are updated.
				if(isDestroy){
					isLoadMoreing = false;
					return;
				}
				
				if(jsonObject instanceof JSONArray){
					JSONArray js = (JSONArray) jsonObject;
					ToolUtils.log_e("jianding list info = " + js.toString());
					
					ArrayList<JSONObject> datasArray = new ArrayList<JSONObject>();
					
					int length = js.length();
					for(int i=0; i < length; ++i){
						JSONObject item = js.optJSONObject(i);
						datasArray.add(item);
					}
					
					if(datasArray.size() > 0){
						// Page 1 replaces the list, and later pages are appended to it.
						if(page == 1){
							adapter.setData(datasArray);
						}else{
							adapter.addData(datasArray);
						}
						
						// A page shorter than 20 rows ends paging; a full page installs the scroll
						// listener so the next page can load.
						if(datasArray.size() < ONE_PAGE_NUMBER){
							isNoMoreData = true;
							refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
						}else{
							setListViewListener();
						}
					}else{
						// An empty first page empties the list, while an empty later page keeps
						// the rows already shown.
						if(page == 1){
							adapter.setData(datasArray);
						}
						isNoMoreData = true;
						refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
					}
				}else{
					// A response that is not an array is treated as an error object; its "msg" is
					// shown if present, otherwise its "message".
					JSONObject js = (JSONObject) jsonObject;
					if(js.has("msg")){
						AppConfig.showToast(js.optString("msg"));
					}else{
						AppConfig.showToast(js.optString("message"));
					}
				}
				// Runs after both branches, so the pull indicator stops and the next load can
				// start.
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
	
	public class CangyouListAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		private Context context;
		
		private ArrayList<JSONObject> dataArray;
		
		public CangyouListAdapter(Context context){
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			
			this.dataArray = new ArrayList<JSONObject>();
		}
		
		/**
		 * The given list becomes the adapter's own storage, so later addData calls append into it.
		 */
		public void setData(ArrayList<JSONObject> dataArray){
			this.dataArray = dataArray;
			this.notifyDataSetChanged();
		}
		
		public void addData(ArrayList<JSONObject> dataArray){
			this.dataArray.addAll(dataArray);
			this.notifyDataSetChanged();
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_baoming_list, null);
				holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.info = (TextView) convertView.findViewById(R.id.info);
				holder.dateTime = (TextView) convertView.findViewById(R.id.date_time);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			JSONObject item = getItem(position);
			
			// "time" is in seconds and is multiplied by 1000 for Date, so 1000 becomes 1000000 ms.
			// The date is shown on one line and the hour and minute on the next.
			CharSequence timeMs = DateFormat.format("yyyy-MM-dd\nHH:mm", new Date(Long.valueOf(item.optString("time")) * 1000L));
			holder.dateTime.setText(timeMs);
			
			holder.name.setText(item.optString("username"));
			
			String tag = item.optString("tag");
			// Info text shows the tag, and is cleared when tag is empty.
			if(!ToolUtils.isEmpty(tag, null)){
				holder.info.setText(tag);
			}else{
				holder.info.setText("");
			}
			
			// The raw "avatar" value is passed through getAvatarUrl before the image is loaded.
			ToolUtils.displayImageCacheMemory(ToolUtils.getAvatarUrl(item.optString("avatar")), holder.avatar, context);
			
			return convertView;
		}
		
        /**
         * Stored in the row's tag, so recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
        	ImageView avatar;
    		TextView dateTime, info, name;
    	}
	}
	
	@Override
	protected void onDestroy() {
		// Set before super so that any response arriving later returns early.
		isDestroy = true;
		super.onDestroy();
	}
}
