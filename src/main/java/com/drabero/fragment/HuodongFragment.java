/*
 * Shows a paged list of event items fetched over HTTP, with pull-to-refresh and more pages loaded
 * as the user scrolls. onCreate reads the filter arguments, onCreateView builds the list and
 * requests page 1, and the response callback in getListData feeds the adapter through setData for
 * page 1 or addData for later pages. Each list is cached in allDataMap, and an end-of-data flag is
 * kept in isNoMoreDataMap, both under the key "type"+dataType. The scroll listener that calls
 * loadMore is installed only after a full page arrives. Tapping a row opens the detail activity
 * for that event.
 */
package com.drabero.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.app.activity.JiandinghuiDetailActivity;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.CircleImageView;
import com.drabero.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HuodongFragment extends Fragment implements android.view.View.OnClickListener{
	private View rootView;
	
	private PullToRefreshLayout refreshLayout;
	private ListView listView;
	private JiandinghuiListAdapter adapter;
	private RelativeLayout refreshFooterView;
	private ProgressBar loading;
	
	/**
	 * Page size: it is sent as num in every request, and a reply with fewer items than this marks
	 * the end of the data.
	 */
	private final int ONE_PAGE_NUMBER = 10;
	private ArrayList<Button> typeButtons;
	/**
	 * Holds the same list object the adapter displays, so later appends and inserts show up here
	 * too.
	 */
	private HashMap<String, ArrayList<JSONObject>> allDataMap;
	/**
	 * Holds the strings "true" or "false" rather than booleans; loadFirst resets the flag and
	 * loadMore reads it.
	 */
	private HashMap<String, String> isNoMoreDataMap;
	private String searchKeyWord;
	private int comFromView = 0; //3-首页搜索跳转过来的
	/**
	 * Set before a next-page request starts and cleared in every callback path, so onScroll does
	 * not send the same page twice.
	 */
	private boolean isLoadMoreing;
	private int dataType;
	private boolean isDestroy;
	
	/**
	 * Backs the list with JSON event objects. When there is no data it reports one placeholder
	 * row, which getView renders as the no-data text.
	 */
	public class JiandinghuiListAdapter extends BaseAdapter{
		private ArrayList<JSONObject> recentInfoArray;
		private LayoutInflater inflater;
        public JiandinghuiListAdapter(Context context){
        	inflater = LayoutInflater.from(context);
        }
        
        /**
         * With more than 10 items already shown, new items are put at the front until one matches
         * the current first item's eid. For example, an old list of 15 items headed by A and new
         * data [X, Y, A, ...] gives X, Y, A, ... with 17 items. Otherwise the new list simply
         * replaces the old one.
         */
        public void setData(ArrayList<JSONObject> newData, String key){
    		if(recentInfoArray != null && recentInfoArray.size() > 10){
             	JSONObject oldItem = recentInfoArray.get(0); //第0个元素
             	for (int i = 0; i < newData.size(); i++) {
     				JSONObject newItem = newData.get(i);
     				if(newItem.optString("eid").equals(oldItem.optString("eid"))){
     					break;
     				}
     				recentInfoArray.add(i, newData.get(i));
     			}
        	}else{
        		recentInfoArray = newData;
        	}
            this.notifyDataSetChanged();
            allDataMap.put(key,recentInfoArray);
        }

        /**
         * Appends in place, so recentInfoArray must already be set by a page-1 setData before this
         * runs.
         */
        public void addData(ArrayList<JSONObject> oneMoreData, String key) {
            recentInfoArray.addAll(oneMoreData);
            this.notifyDataSetChanged();
            allDataMap.put(key,recentInfoArray);
        }
		/**
		 * Swaps in the cached list for the key. A key with no entry gives null, which shows the
		 * single no-data row.
		 */
		public void refreshData(String key){
			ArrayList<JSONObject> oldData = allDataMap.get(key);
			recentInfoArray = oldData;
			this.notifyDataSetChanged();
		}
    	
        @Override
        public int getCount() {
        	// Reports one row when empty so the no-data text has a row to appear in.
        	if(recentInfoArray == null || recentInfoArray.size() <= 0){
        		return 1;
        	}
            return recentInfoArray.size();
        }
        public ArrayList<JSONObject> getData(){
            return recentInfoArray;
        }

        @Override
        public JSONObject getItem(int position) {
        	// Returns null for the placeholder row, and both getView and the item click handler
        	// test for that null.
        	if(recentInfoArray == null || recentInfoArray.size() <= 0){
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
        	int viewType = 1;
            return viewType;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
          ViewHolder holder = null;
          if(convertView == null){
        	  holder = new ViewHolder();
        	  // Layout lookups and the image sizing run only when a row is first inflated.
        	  // Recycled rows reuse the holder stored in the tag.
        	  convertView = inflater.inflate(R.layout.list_item_huodong, null);
        	  holder.itemContentLayout = (LinearLayout) convertView.findViewById(R.id.itemContent_layout);
        	  //members
        	  holder.userInfoLayout = (RelativeLayout) convertView.findViewById(R.id.huodong_userInfoLayout);
        	  holder.userHeadImageView = (CircleImageView) convertView.findViewById(R.id.huodong_userHeadImage);
        	  holder.userNameText = (TextView) convertView.findViewById(R.id.huodong_userNameText);
        	  holder.userBaomingTimeText = (TextView) convertView.findViewById(R.id.huodong_userBaomingTimeText);
        	  //item
        	  holder.item_imgView = (ImageView) convertView.findViewById(R.id.huodong_itemImage);
        	  holder.item_typeText = (TextView) convertView.findViewById(R.id.huodong_itemTypeText);
        	  holder.item_statusText = (TextView) convertView.findViewById(R.id.huodong_itemStatusText);
        	  holder.item_titleText = (TextView) convertView.findViewById(R.id.huodong_itemTitle);
        	  holder.item_xianzhuangText = (TextView) convertView.findViewById(R.id.huodong_itemXianzhuangText);
	            LinearLayout.LayoutParams  image_ps = (LinearLayout.LayoutParams) holder.item_imgView.getLayoutParams();
	  		    int screenWidth = DensityUtils.getScreenWidth(getActivity());
	  		    if(image_ps != null){
	  				// Makes the image height half the screen width, e.g. 540 px on a 1080 px wide
	  				// screen.
	  				image_ps.height = screenWidth/2;//图片高度为屏幕宽度的一半
	  				holder.item_imgView.setLayoutParams(image_ps);
	  			}
	            holder.noDataTextView = (TextView) convertView.findViewById(R.id.nodataText);
	            convertView.setTag(holder);
          }else{ 
        	  holder=(ViewHolder)convertView.getTag();  
          }
          JSONObject currentItem = getItem(position);
          if (currentItem == null) {
        	  // Values 0, 4 and 8 are View.VISIBLE, INVISIBLE and GONE: the placeholder row shows
        	  // the message and hides the item content.
        	  holder.noDataTextView.setVisibility(0);
        	  holder.itemContentLayout.setVisibility(4);
              return convertView;
          }
          holder.noDataTextView.setVisibility(4);
    	  holder.itemContentLayout.setVisibility(0);
    	  holder.userInfoLayout.setVisibility(8);
    	  ToolUtils.displayImageHolder(currentItem.optString("image")+"!2b1", holder.item_imgView, HuodongFragment.this.getActivity(),  null);
    	  int status = currentItem.optInt("status");// 状态 1报名中 2进行中 3已结束 
    	  // Only statuses 1, 2 and 3 set a color, so any other status keeps the color the recycled
    	  // row already had.
    	  if(status == 1){
    		  holder.item_statusText.setTextColor(0xFF75D024);
    	  }else if(status == 2){
    		  holder.item_statusText.setTextColor(0xFFFDBE50);
    	  }else if(status == 3){
    		  holder.item_statusText.setTextColor(0xFFDA372A);
    	  }
		  holder.item_statusText.setText(getStatusText(status));
		  holder.item_titleText.setText(currentItem.optString("name"));
		  
		  String typeId = currentItem.optString("cid");
		  String typeStr = "其他";
		  int dataType = 1;
		  // An empty cid leaves dataType at 1, which shows the first label. A non-empty cid must
		  // be numeric, because parseInt throws otherwise.
		  if (!ToolUtils.isEmpty(typeId)) {
			  dataType = Integer.parseInt(typeId);
		  }
		  // Maps cid 1 to 10 onto category labels; any other number, e.g. 11, falls back to the
		  // generic label.
		  typeStr = dataType == 1? "展览" : 
			  		dataType == 2? "空间租赁" : 
			  		dataType == 3? "艺术培训" : 
			  		dataType == 4? "主要展馆" : 
			  		dataType == 5? "影视传媒" :
			  		dataType == 6? "经纪团队" :
			  		dataType == 7? "对外演出" :
			  		dataType == 8? "展览展示及活动" :
			  		dataType == 9? "艺术品国际运输" :
			  		dataType == 10? "艺术品质押" :
			  		"其他";
		  holder.item_typeText.setText(typeStr);
		  
		  holder.item_typeText.setBackgroundColor(0xFF000000);
		  String baomingStr = currentItem.optString("signall");
		  String browserStr = currentItem.optString("viewnum");
		  // Shows the view count, then the sign-up count, e.g. viewnum 120 and signall 8 give
		  // "120次浏览        8人已报名".
		  holder.item_xianzhuangText.setText(  browserStr +"次浏览" +"        "+ baomingStr +"人已报名");
      	  return convertView;
      	}
    class ViewHolder{  
    	LinearLayout itemContentLayout;
    	//member
    	RelativeLayout userInfoLayout;
    	TextView userBaomingTimeText;
    	TextView userNameText;
    	CircleImageView userHeadImageView;
    	//article
        ImageView item_imgView;
        TextView item_typeText;
        TextView item_titleText;
        TextView item_xianzhuangText;
        TextView item_statusText;
        
        TextView noDataTextView;
    }  
  }
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
		 	super.onCreate(savedInstanceState);
		 	 Bundle bundle = getArguments(); 
		    // getArguments must return a bundle here, because it is read without a null check.
		    // Missing dataType reads as 0.
		    comFromView = bundle.getInt("comFrom", 0);
		    searchKeyWord = bundle.getString("searchKey");
		    dataType = bundle.getInt("dataType");
		 	allDataMap = new HashMap<String, ArrayList<JSONObject>>();
		 	isNoMoreDataMap = new HashMap<String, String>();
		    
	 }
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        rootView = (View) inflater.inflate(R.layout.fragment_huodong,
	                container, false);

	        loading = (ProgressBar)rootView.findViewById(R.id.loading);
		        
	        isDestroy = false;
	        listView = (ListView) rootView.findViewById(R.id.listView);
	        // The footer is added before setAdapter, which older ListView versions require. It
	        // also has to exist before loadFirst, which touches it.
	        addFooterView(inflater);
	        adapter = new JiandinghuiListAdapter(  getActivity());
	        listView.setAdapter(adapter);
	        
	     // PullToRefreshLayout
	        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_layout);

	        refreshLayout.setListener(new PullToRefreshLayout.RefreshListener() {
				
				@Override
				public void onRefresh() {
					// A pull reloads page 1 without the centre spinner, because the pull layout
					// shows its own indicator.
					loadFirst(false);
				}
			});
			
			//第一次加载数据
			loadFirst(true);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The footer row's position equals adapter.getCount(), so this check ignores
					// taps on the footer.
					if (position < 0 || position >= adapter.getCount()) {
						return;
					}
					JSONObject item = adapter.getItem(position);
					if(item == null){
						return;
					}
					
					Intent intent = new Intent(getActivity(), JiandinghuiDetailActivity.class);
					String typeId = item.optString("cid");
					// Rows with an empty cid open nothing.
					if (!ToolUtils.isEmpty(typeId)) {
						int dataType = Integer.parseInt(typeId);
						intent.putExtra("title", "活动详情");
						intent.putExtra("dataType", dataType);
						intent.putExtra("eventId", item.optString("eid"));
						startActivity(intent);
					}
				}
	        
	        });
	       
	        return rootView;
	 }
	 private void addFooterView(LayoutInflater inflater){
		 refreshFooterView = (RelativeLayout) inflater.inflate(
         		R.layout.pull_refresh_listview_refreshingview, null);
         refreshFooterView.setVisibility(View.INVISIBLE);
         listView.addFooterView(refreshFooterView);
	 }
	 
	/**
	 * isRefresh is the page number sent to the server: 1 replaces the list, and higher pages
	 * append to it.
	 */
	private void getListData(final int isRefresh, boolean isShowLoading){
		if(isShowLoading){
			loading.setVisibility(View.VISIBLE);
		}
		
		  String mainURL = "eventlist";
		  	String uid = AppConfig.getUid();
		  	
		  	if (comFromView == 3) { //首页搜索跳转过来的
		  		// Search mode queries by the URL-encoded keyword and ignores dataType in the
		  		// request.
		  		mainURL = "search&type=2&keyword="+Uri.encode(searchKeyWord)+"&page="+isRefresh+"&num="+ONE_PAGE_NUMBER;
		  	}else{
		  		// For example, dataType 2 on page 1 gives
		  		// "eventlist&cuid=<uid>&type=2&page=1&num=10".
		  		mainURL += "&cuid="+uid+"&type="+dataType+"&page="+isRefresh+"&num="+ONE_PAGE_NUMBER;
		  	}
		  	
	        OKHttpUtils.get(mainURL, getActivity(), new BaseHttpHandler() {

	            @Override
	            public void onSuccess(Object response) {
	            	// The spinner is hidden before the destroy check, so it is cleared even when
	            	// the result is discarded.
	            	loading.setVisibility(View.INVISIBLE);
	            	// After onDestroy the views and adapter are not updated; only the load guard
	            	// is reset.
	            	if (isDestroy) {
	            		isLoadMoreing = false;
	            		return;
	            	}
	                if (response instanceof JSONArray) {
	                	JSONArray dataArray = (JSONArray) response;
	                	ToolUtils.log_e("jianding list info = " + dataArray.toString());
	                	ArrayList<JSONObject> infoArray = new ArrayList<JSONObject>();
	                	for (int i = 0; i < dataArray.length(); i++) {
	                		JSONObject itemObject = dataArray.optJSONObject(i);
	                		infoArray.add(itemObject);
	    				}
	                	if(infoArray.size() > 0){
	                		if(isRefresh == 1){
	                    		adapter.setData(infoArray, getDataKey());
	                    	}else{
	                    		adapter.addData(infoArray, getDataKey());
	                    	}
	                		// A short page means the server has no more, so the footer spinner is
	                		// hidden and the key is marked done.
	                		if(infoArray.size() < ONE_PAGE_NUMBER){
	                			refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(4);
	                    		isNoMoreDataMap.put(getDataKey(),"true");
	                		}else{
	                			// A full page installs a new scroll listener, which replaces any
	                			// earlier one on the ListView.
	                			setListViewListener();
	                		}
	                	}else{
	                		refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(4);
	                		isNoMoreDataMap.put(getDataKey(),"true");
	                		// An empty reply to page 1 restores the cached list for the key, or
	                		// the no-data row if none is cached.
	                		if(isRefresh<=1){
	                			adapter.refreshData(getDataKey());
	                		}
	                	}
	                } else {
	                	// A non-array reply is taken as an error object; its "msg" field is shown
	                	// if present, otherwise "message".
	                	JSONObject jsonobj=(JSONObject)response;
	                	if(jsonobj.has("msg")){
	                		AppConfig.showToast(jsonobj.optString("msg"));
	                	}else{
	                		AppConfig.showToast(jsonobj.optString("message"));
	                	}
	                    
	                }
	                refreshLayout.stopRefresh();
	                isLoadMoreing=false;
	            }

	            @Override
	            public void onFailure() {
	            	loading.setVisibility(View.INVISIBLE);
	            	refreshLayout.stopRefresh();
	            	isLoadMoreing=false;
	            }

	        });
	}
		
	/**
	 * Puts the subtitle on a second line and styles it smaller and colored. For "AB" and "cd" the
	 * text is "AB\ncd" and the spans cover indices 2 to 5, from the newline to the end.
	 */
	private SpannableString buildMenuTitle(String titleStr, String subTitleStr) {
		int titleLenght = titleStr.length();
		String wholeTitle = titleStr + "\n" + subTitleStr;
		int wholeTitleLength = wholeTitle.length();
		SpannableString spanStr = new SpannableString(wholeTitle);
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(
				getActivity(), 11));
		spanStr.setSpan(sizeSpan, titleLenght, wholeTitleLength,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources()
				.getColor(R.color.text_fenhong));
		spanStr.setSpan(colorSpan, titleLenght, wholeTitleLength,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanStr;
	}
	
		@Override
		public void onClick(View view) {
			int viewId = view.getId();
			switch (viewId) {
			default:
				break;
			}
		}

	    /**
	     * Status values other than 1, 2 or 3 give an empty label.
	     */
	    private String getStatusText(int status){
		  	String statusText = "";
		  	if (status == 1) {
		  		statusText = "报名中";
			}else if (status == 2) {
				statusText = "进行中";
			}else if (status == 3) {
				statusText = "已结束";
			}
	    	return statusText;
	    }

	    private void loadFirst(boolean isShowLoading){
			// Clears the end-of-data flag and shows the footer spinner, so a reload can page again
			// after an earlier end.
			isNoMoreDataMap.put(getDataKey(),"false");
			refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(0);
			getListData(1, isShowLoading);//第一次加载
		}
		
		/**
		 * Sets the guard before anything else, so onScroll calls that arrive during the request do
		 * not start a second one.
		 */
		private void loadMore(int count){
			isLoadMoreing = true;
			if("true".equals(isNoMoreDataMap.get(getDataKey()))){
				refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(4);
				isLoadMoreing = false;
				return;
			}
			refreshFooterView.setVisibility(0);
			// Turns the row count into the next page: 10 rows give page 2, and 20 give page 3.
			getListData(count/10+1,false);
		}
		
		private void setListViewListener(){
			listView.setOnScrollListener(new AbsListView.OnScrollListener(){

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				
					// Fires when the last visible index reaches the last data row. For example,
					// with 10 rows, first 3 and 6 visible, 9 >= 9 calls loadMore(10). The visible
					// count can include the footer.
					if(firstVisibleItem + visibleItemCount >= adapter.getCount() - 1){
						if(!isLoadMoreing){
							loadMore(adapter.getCount());
						}
					}
					
					
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					
				}
				
			});
		}
		
		/**
		 * Search results use the same key as the current dataType, so they share its cache and
		 * end-of-data flag.
		 */
		private String getDataKey(){
			return "type"+dataType;
		}

		public void setSearchKey(String keyword){
			// keyword must be non-null, because equals is called on it. An unchanged keyword does
			// not reload.
			if(keyword.equals(searchKeyWord)){
				return;
			}
			if(getActivity() == null){
				return;
			}
    		searchKeyWord = keyword;
			// Dropping the cache makes refreshData show the no-data row until page 1 of the new
			// search arrives.
			allDataMap.remove(getDataKey());
			adapter.refreshData(getDataKey());
			loadFirst(true);
        }
		@Override
		public void onDestroy() {
			// Set before super so that callbacks still in flight see it and skip updating the
			// views.
			isDestroy = true;
			super.onDestroy();
		}
}
