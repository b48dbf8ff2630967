/*
 * Shows a paged list of users, where the "type" argument picks the endpoint: followers, followed
 * users, users with a tag, invited users or search results. The first page loads when the view is
 * created and again on pull-to-refresh. Further pages come from a scroll listener that is
 * installed only after a full page of 20 arrives. isLoadMoreing and isNoMoreData are shared
 * between the scroll listener and the response callbacks so that only one load-more request is in
 * flight. In choose mode, clicks toggle users in chooseUserList instead of opening their home
 * page, and getChooseUser returns that selection.
 */
package com.drabero.fragment;

import android.net.Uri;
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

public class MyFriendListFragment extends Fragment {

	private ListView listView;
	private MyFriendListAdapter adapter;
	private View rootView;
	private ProgressBar loading;
	private TextView inviteTextView;
	
	private final int ONE_PAGE_NUMBER = 20;//分页加载的每页个数
	/**
	 * Set when a page returns fewer than 20 users; stops the scroll listener from asking for more.
	 */
	private boolean isNoMoreData = false;
	/**
	 * True while a load-more request is in flight; cleared by both the success and failure
	 * callbacks.
	 */
	private boolean isLoadMoreing = false;
	private int listType = 1; //默认为粉丝列表；2:follow列表；3：搜索同一标签的用户  4：邀请好友列表；5：搜索结果；
	
	private boolean isChooseAt = false;//允许多选点名的列表
	private ArrayList<JSONObject> chooseUserList;//已选中的用户
	
	private String tagString;//listType=3时用
	private String searchKeyWord;//listType=5时用
	private int inviteLevel = 1;//默认查询一级
	private PullToRefreshLayout refreshLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments() != null){
			listType = getArguments().getInt("type", 1);
			tagString = getArguments().getString("tag", "");
			inviteLevel = getArguments().getInt("level", 1);
			searchKeyWord = getArguments().getString("searchKey");
			isChooseAt = getArguments().getBoolean("isChooseAt",false);
			// The selection list exists only in choose mode.
			if(isChooseAt){
				chooseUserList = new ArrayList<JSONObject>();
			}
		}
	}

	private void getFriendList(final int page,boolean isShowProgress){
		if(isShowProgress){
			loading.setVisibility(View.VISIBLE);
		}
		String uid =  AppConfig.getUid();
		// Every endpoint asks for 20 rows, matching ONE_PAGE_NUMBER, which the page-full checks
		// below depend on.
		String httpUrl = "followmelist&uid="+uid+"&page="+page+"&num=20";//粉丝列表；
		if(listType == 2){
			httpUrl = "myfollowlist&uid="+uid+"&page="+page+"&num=20";//follow列表；
		}else if(listType == 3){//标签统计用户列表
			httpUrl = "searchtaguser&tag=" + Uri.encode(tagString) + "&uid=" + uid + "&page="+page+"&num=20"; 
		}else if(listType == 4){
			httpUrl = "invitedlist&level="+inviteLevel+"&uid="+uid+"&page="+page+"&num=20";//邀请好友列表；
		}else if(listType == 5){
			httpUrl = "search&type=3&keyword="+Uri.encode(searchKeyWord)+"&page="+page+"&num=20";//搜索结果；
		}
		OKHttpUtils.get(httpUrl, getActivity(), new BaseHttpHandler() {
			
			@Override
			public void onSuccess(Object result) {
				loading.setVisibility(View.INVISIBLE);
				if(listType == 4){//默认邀请数据；
					// Invited-user replies are an object with a total under "all" and users under
					// "info". An empty or absent "info" leaves the list and paging flags
					// unchanged.
					JSONObject listJo = (JSONObject) result;
					if (listJo.has("all")) {
						inviteTextView.setText("共邀请 " + listJo.optString("all") + " 人");
					}
					JSONArray									userJa = listJo.optJSONArray("info");
					if (userJa != null && userJa.length() > 0) {
						ArrayList<JSONObject> userList		= new ArrayList<JSONObject>();
						for (int i = 0; i < userJa.length(); i++) {
							userList.add(userJa.optJSONObject(i));
						}
						if (userList.size() < ONE_PAGE_NUMBER) {//当加载的数据小于20则设置不再加载
							isNoMoreData = true;
						} else {
							isNoMoreData = false;
							setListViewListener();
						}
						// Page 1 replaces the list, so a refresh or a new search key starts over;
						// later pages append.
						if (page == 1) {
							adapter.setData(userList);
						} else {
							adapter.addData(userList, page);
						}
					}
				}else if(result instanceof JSONArray){
					JSONArray									userJa = (JSONArray) result;
					ArrayList<JSONObject> userList		= new ArrayList<JSONObject>();
					for (int i = 0; i < userJa.length(); i++) {
						userList.add(userJa.optJSONObject(i));
					}
					if (userList.size() < ONE_PAGE_NUMBER) {//当加载的数据小于20则设置不再加载
						isNoMoreData = true;
					} else {
						isNoMoreData = false;
						setListViewListener();
					}
					if (page == 1) {
						adapter.setData(userList);
					} else {
						adapter.addData(userList, page);
					}
				}
				
				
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
	
	private void loadFirst(boolean isShowProgress) {//加载第一页
		getFriendList(1,isShowProgress);
	}
	
	private void loadMore(int count) {//加载更多
		// The page number comes from the rows already shown: 40 rows give page 3. This holds only
		// while every earlier page was full.
		getFriendList((count / ONE_PAGE_NUMBER) + 1,false);
	}
	
	private void setListViewListener() {//如果还有数据，则设置listview滚动监听，加载更多内容。
		// Each call replaces the previous listener rather than adding a second one.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last visible row is within two of the end. For example, with 20
				// rows, showing first row 10 with 8 visible reaches 18 and asks for page 2.
				if (firstVisibleItem + visibleItemCount >= adapter.getCount() - 2) {
					if(!isLoadMoreing && !isNoMoreData){
						isLoadMoreing = true;
						loadMore(adapter.getCount());
					}
				}
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_my_friend_list, container, false);
		rootView.findViewById(R.id.friend_navigationbar).setVisibility(View.GONE);
		loading = (ProgressBar) rootView.findViewById(R.id.loading);
		inviteTextView = (TextView) rootView.findViewById(R.id.inviteTextView);
		if (listType == 4) {
			inviteTextView.setVisibility(View.VISIBLE);
		}
		listView = (ListView) rootView.findViewById(R.id.friend_list);
		adapter = new MyFriendListAdapter(getActivity());
		adapter.setChooseAt(isChooseAt);
		adapter.setDataType(listType);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				JSONObject itemJo = adapter.getItem(position);
				if(isChooseAt){//选择点名用户状态；
					// JSONObject does not override equals, so contains and remove match by
					// reference. A row toggles only when getItem returns the same instance each
					// time.
					if(chooseUserList.contains(itemJo)){
						chooseUserList.remove(itemJo);
					}else{
						chooseUserList.add(itemJo);
					}
					adapter.setChooseUserList(chooseUserList);
				}else{
					String nickname = itemJo.optString("nickname");
					if (ToolUtils.isEmpty(nickname)) {
						nickname = itemJo.optString("realname");
					}
					SwitchActivityUtils.startPersionalMainViewActivity(itemJo.optString("uid"), nickname, getActivity());
				}
			}
		});
		loadFirst(true);
		refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_layout);
		refreshLayout.setListener(new PullToRefreshLayout.RefreshListener() {
			
			@Override
			public void onRefresh() {
				loadFirst(false);
			}
		});
		return rootView;
	}
	
	public void setSearchKey(String keyword_str){
		// Reloads from page 1 only when the keyword changed and the fragment is attached.
		if(!keyword_str.equals(searchKeyWord) && getActivity() != null){
			searchKeyWord = keyword_str;
			loadFirst(true);
		}
	}
	
	public JSONArray getChooseUser(){//提供给调取方获取已选中的用户；
		// Returns null, not an empty array, when nothing is selected, so callers must check for
		// null.
		JSONArray chooseJa = null;
		if(chooseUserList != null && chooseUserList.size() > 0){
			chooseJa = new JSONArray();
			for(int i = 0; i < chooseUserList.size(); i++){
				chooseJa.put(chooseUserList.get(i));
			}
		}
		return chooseJa;
		
	}

	
}
