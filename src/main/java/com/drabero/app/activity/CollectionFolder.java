/*
 * Lists the logged-in user's collected topics in pages of 20, fetched from the collecttopiclist
 * API with the uid from AppConfig. onCreate loads page 1. Each full page then installs a scroll
 * listener that asks for the next page near the bottom. A short or empty page sets isNoMoreData
 * and hides the footer's loading row. isLoadMoreing holds off further scroll-triggered requests
 * while one is running, and isDestroy keeps responses away from the adapter after onDestroy.
 * Tapping a row opens RecentDetailActivity unless the item is marked deleted.
 */
package com.drabero.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.drabero.adapter.CollectionAdapter;
import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.ToolUtils;
import com.drabero.view.NavigationBar;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectionFolder extends BaseActivity {
	private ListView listView;
	private CollectionAdapter adapter;
	private RelativeLayout refreshFooterView;
	private ProgressBar loading;
	
	/**
	 * Page size; it is also the threshold for a full page and for enabling scroll loading.
	 */
	private final int ONE_PAGE_NUMBER = 20;
	private boolean isNoMoreData = false, isLoadMoreing = false, isDestroy = false;
	
	
	private void addFooterView(LayoutInflater inflater) {
		refreshFooterView = (RelativeLayout) inflater.inflate(R.layout.pull_refresh_listview_refreshingview, null);
		refreshFooterView.setVisibility(View.INVISIBLE);
		listView.addFooterView(refreshFooterView);
	}
	
	/**
	 * Page 1 replaces the adapter data and any later page is appended. A page with fewer than 20
	 * items ends paging; for example, 7 items stops further requests. Exactly 20 installs the
	 * scroll listener again so the next page can be requested.
	 */
	private void getCollectionList(final int page){
		loading.setVisibility(View.VISIBLE);
		String url = "http://api.artapp.example/api.php?ac=collecttopiclist&page=" + page + "&num=" + ONE_PAGE_NUMBER + "&uid=" + AppConfig.getUid();
		OKHttpUtils.get(url, this, new BaseHttpHandler() {
			
			@Override
			public void onSuccess(Object object) {
				loading.setVisibility(View.INVISIBLE);
				// The progress bar is hidden first even after destroy; only the data handling is
				// skipped.
				if(isDestroy){
					return;
				}
				
				if(object instanceof JSONArray){
					JSONArray response = (JSONArray) object;
					ToolUtils.log_e(" collecttopiclist info = " + response.toString());
					ArrayList<JSONObject> dataList = new ArrayList<JSONObject>();
					int count = response.length();
					for(int i = 0 ; i< count; i++){
						dataList.add(response.optJSONObject(i));
					}
					if(dataList.size() > 0){
						if(page == 1){
							adapter.setData(dataList);
						}else{
							adapter.addData(dataList);
						}
						if(dataList.size() < ONE_PAGE_NUMBER){
							refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
							isNoMoreData = true;
						}else{
							setListViewListener();
						}
					}else{
						refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
						isNoMoreData = true;
					}
				}
				isLoadMoreing = false;
				
			}
			
			@Override
			public void onFailure() {
				isLoadMoreing = false;
				refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
				loading.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_folder);
		loading = (ProgressBar)findViewById(R.id.loading);
		PushAgent.getInstance(this).onAppStart();
		NavigationBar nb = new NavigationBar();
		nb.setActivity(this);
		nb.setTitle(R.string.collection_folder);
		listView = (ListView) findViewById(R.id.collections);
		addFooterView(getLayoutInflater());
		adapter = new CollectionAdapter(this, loading);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The footer view sits at position adapter.getCount(), so taps on it are ignored
				// here.
				if (arg2 >= adapter.getCount())
					return;
				JSONObject info = adapter.getItem(arg2);
				if(info.optInt("delete")==0){
					Intent intent = new Intent(CollectionFolder.this, RecentDetailActivity.class);
					intent.putExtra("recentid", info.optString("id"));
					intent.putExtra("ownerId",info.optJSONObject("user").optString("uid"));
					startActivity(intent);
				}else{
					AppConfig.showToast("该作品已删除！");
				}
			}
			
		});
		loadFirst(true);
	}
	
	private void loadFirst(boolean isShowProgressBar){
		isNoMoreData = false;
		if(isShowProgressBar){
			loading.setVisibility(View.VISIBLE);
		}
		refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.VISIBLE);//显示“正在加载”布局
		getCollectionList(1);
	}
	
	/**
	 * count is the number of items already shown; with 40 items the request is for page 40 / 20 +
	 * 1 = 3. isLoadMoreing is set before the isNoMoreData check, so once paging has ended it stays
	 * true and onScroll stops calling here.
	 */
	private void loadMore(int count){
		isLoadMoreing = true;
		if(isNoMoreData){
			refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
			return;
		}
		// The footer starts invisible from addFooterView and becomes visible with the first
		// load-more.
		refreshFooterView.setVisibility(View.VISIBLE);
		int page = count / ONE_PAGE_NUMBER + 1;
		getCollectionList(page);
	}
	
	private void setListViewListener(){
		listView.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Uses the adapter's count rather than totalItemCount, so the footer row is not
				// counted; a list shorter than one page never triggers loading.
				int itemCount = adapter.getCount();
				if(itemCount >= ONE_PAGE_NUMBER){
					if((firstVisibleItem + visibleItemCount) >= (itemCount -1)){//已下拉到底部
						if(!isLoadMoreing){
							ToolUtils.log_e("firstVisibleItem = " + firstVisibleItem);
							loadMore(itemCount);
						}
					}
				}else{
					return;
				}
				
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
		});
	}
	
	@Override
	public void onDestroy(){
		// Set before super so late HTTP callbacks return early, and the scroll listener is removed
		// so no new page request can start.
		isDestroy = true;
		listView.setOnScrollListener(null);
		super.onDestroy();
	}

}
