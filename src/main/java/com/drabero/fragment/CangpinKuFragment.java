/*
 * Shows a paged, two-per-row grid of items fetched as JSON over HTTP, with the query chosen by the
 * arguments given at creation and by the filter and search setters at the bottom. onCreateView
 * builds the list and calls loadFirst, which requests page 1. Pull-to-refresh repeats that
 * request, and a scroll listener asks loadMore for the next page once a full page has arrived.
 * getRecentlistData's handler replaces the adapter data for page 1 or appends it for later pages.
 * The flags isNoMoreData and isLoadMoreing are shared between the scroll listener and that
 * handler. The inner adapter packs two items into each list row, and tapping an item opens its
 * detail screen.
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
import com.drabero.utils.DensityUtils;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.MyImageView;
import com.drabero.view.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CangpinKuFragment extends Fragment implements android.view.View.OnClickListener{


	private PullToRefreshLayout refreshLayout;
	private RelativeLayout refreshFooterView;
	private ListView listView;
	private ProgressBar loading;
	private TextView noDataText;
	
	private int contentType = -1;//-1 是藏品库,0是我的(种草),1是藏品馆,2是待鉴定，3是个人藏品馆
	private String ownerId;
	
	/**
	 * Category value passed as catatype or gtype in the query; loadDataByLeibie replaces it.
	 */
	private String cangpinType ="0";
	/**
	 * Sent as the huiyuan query parameter on every request, including searches.
	 */
	private int huiyuan=0;
	
	/**
	 * priceType and hotType are sent as sellprice and hot. Each of the two setters that changes
	 * one resets the other to 0.
	 */
	private int priceType=0;
	private int hotType=0;
	
	/**
	 * When not empty and contentType is 1, the request becomes a keyword search instead of a list
	 * query.
	 */
	private String searchKeyWord="";
	
	/**
	 * Page size sent as num. A page shorter than this marks the end of the data.
	 */
	private final int ONE_PAGE_NUMBER = 20;
	
	private CangpinListAdapter adapter;
	/**
	 * Set once a short, empty or non-array page arrives, so loadMore stops requesting. loadFirst
	 * clears it.
	 */
	private boolean isNoMoreData = false;
	/**
	 * Guards the scroll listener against starting a second page request while one is in flight. It
	 * is cleared when the request succeeds or fails.
	 */
	private boolean isLoadMoreing = false;
	
	/**
	 * Adds toporder=1 to the contentType 1 list query. Every filter or search setter turns it off.
	 */
	private boolean zhiding = false;
	
	/**
	 * Lets onSuccess drop a response that arrives after onDestroy. onStart clears it again.
	 */
	private boolean isDestroy = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null. Missing keys fall back to these defaults, with "userid"
		// defaulting to the current user's id.
		contentType = getArguments().getInt("contentType",-1);
		ownerId = getArguments().getString("userid", AppConfig.getUid());
		cangpinType = getArguments().getString("goodsType", "0");
		huiyuan = getArguments().getInt("huiyuan", 0);
		zhiding = getArguments().getBoolean("zhiding", false);
		
	}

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

	@Override
	public void onResume() {
		
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The footer is added before setAdapter, which older ListView versions require. It is also
		// added before loadFirst, which reads refreshFooterView.
		View layout = inflater.inflate(R.layout.fragment_list_cangpingku_layout, container,false);
		noDataText = (TextView) layout.findViewById(R.id.noDataLabelText);
		loading = (ProgressBar) layout.findViewById(R.id.loading);
		
		listView = (ListView) layout.findViewById(R.id.listView);
		addFooterView(inflater);
		adapter = new CangpinListAdapter(getActivity());
		listView.setAdapter(adapter);
		
		refreshLayout = (PullToRefreshLayout) layout.findViewById(R.id.refresh_layout);
		refreshLayout.setListener(new PullToRefreshLayout.RefreshListener() {
			@Override
			public void onRefresh() {
				loadFirst(false);
			}
		});
		// The first load shows the central ProgressBar. Pull-to-refresh passes false because the
		// refresh layout shows its own indicator.
		loadFirst(true);
		
		return layout;
	}
	
	private void addFooterView(LayoutInflater inflater){
		refreshFooterView = (RelativeLayout) inflater.inflate(R.layout.pull_refresh_listview_refreshingview, null);
		refreshFooterView.setVisibility(View.INVISIBLE);
		listView.addFooterView(refreshFooterView);
	}
	
	/**
	 * Does not clear the adapter. The page 1 response replaces its data through setData.
	 */
	private void loadFirst(boolean isShowLoadingView){
		isNoMoreData = false;
		refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.VISIBLE);
		getRecentlistData(1,isShowLoadingView);
	}
	
	/**
	 * dcount is the raw item count, not the row count. With 20 items loaded the next page is
	 * 20/20+1 = 2. With 40 items it is page 3.
	 */
	private void loadMore(int dcount){
		isLoadMoreing = true;
		
		if(isNoMoreData){
			refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
			isLoadMoreing = false;
		}else{
			// Shows the whole footer row, as opposed to the inner spinner that loadFirst and the
			// end-of-data paths toggle.
			refreshFooterView.setVisibility(View.VISIBLE);
			getRecentlistData(dcount/ONE_PAGE_NUMBER+1,false);
		}
	}
	
	private void setListViewListener(){
		// Installed again after each full page. setOnScrollListener replaces the previous listener
		// rather than adding another.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// adapter.getCount() counts rows of two. With 20 items there are 10 rows, so
				// paging starts once first+visible reaches 9, that is, near the last row.
				if(firstVisibleItem+visibleItemCount>=adapter.getCount()-1){
					if(!isLoadMoreing){
						loadMore(adapter.getDataCount());
					}
				}
			}
		});
	}
	
	//1-真，2-假，3-无法鉴定，4-未鉴定
	private void getRecentlistData(final int curPage,boolean isShowLoadingView) {
		if(isShowLoadingView){
			 loading.setVisibility(View.VISIBLE);
		}

		// Base query shared by the list cases, with page and size. Branches append type filters,
		// and only the search branch replaces the string entirely.
		String urlStr = "topiclist&cuid="+AppConfig.getUid()+"&page="+curPage+"&num="+ONE_PAGE_NUMBER+"&huiyuan="+huiyuan;
		
		if(contentType>=0){
			if(contentType==0){//我的
				urlStr +="&topictype=4&status=5&catatype="+cangpinType+"&sellprice="+priceType+"&hot="+hotType;
			}else if(contentType==1){//藏品馆
				if(ToolUtils.isEmpty(searchKeyWord)){
					urlStr +="&topictype=4&gtype="+cangpinType+"&sellprice="+priceType+"&hot="+hotType;
					
					if(zhiding){
						urlStr +="&toporder=1";
					}
				}else{
					// The keyword is URL-encoded because it goes straight into the query string.
					// This URL drops the category, price and hot filters.
					urlStr = "search&type="+1+"&topictype=4&keyword="+android.net.Uri.encode(searchKeyWord)+"&page="+curPage+"&num="+ONE_PAGE_NUMBER+"&huiyuan="+huiyuan;
				}
				
			}else if(contentType==2){//待验证
				urlStr +="&topictype=1&status=4&catatype="+AppConfig.getUserType();
			}else if(contentType==3){

				// Lists the items posted by ownerId, which is taken from the "userid" argument.
				urlStr +="&topictype=4&postuid="+ownerId;
			}
		}else{
			// contentType below 0, the default, shows status 5 items filtered by category.
			urlStr +="&status=5&catatype="+cangpinType;
		}

		
		
		OKHttpUtils.get(urlStr, getActivity(), new BaseHttpHandler() {
			@Override
			public void onFailure() {
				ToolUtils.log_e("get home info fail!!");
				// Clearing the flag lets the next scroll retry the same page. The empty label
				// appears only when nothing is listed yet.
				isLoadMoreing = false;
				loading.setVisibility(View.GONE);
				refreshLayout.stopRefresh();
				if(adapter.getCount()<=0){
					noDataText.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onSuccess(Object content) {
				
				if(isDestroy){
					return;
				}
				
				ToolUtils.log_e("photos list info = "+content.toString());
				
				// Only a JSONArray counts as data. Any other content is treated as the end of the
				// list.
				if(content instanceof JSONArray){
					
					JSONArray jsonInfoArray = (JSONArray) content;
					ArrayList<JSONObject> curInfoArray = new ArrayList<JSONObject>();
					for (int i = 0; i < jsonInfoArray.length(); i++) {
						JSONObject recentObj = jsonInfoArray.optJSONObject(i);
						curInfoArray.add(recentObj);
					}
					
					// A full page of 20 attaches the scroll listener so the next page can load. A
					// page of 7, for example, hides the footer spinner and sets isNoMoreData.
					if(curInfoArray.size()>0){
						if(curPage==1){
							adapter.setData(curInfoArray);
						}else{
							adapter.addData(curInfoArray);
						}
						
						if(curInfoArray.size()<ONE_PAGE_NUMBER){
							refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
							isNoMoreData = true;
						}else{
							setListViewListener();
						}
					}else{
						refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
						isNoMoreData = true;
					}
					
					if(adapter.getCount()<=0){
						noDataText.setVisibility(View.VISIBLE);
					}else{
						noDataText.setVisibility(View.GONE);
					}
					
				}else{
					// A non-array reply empties the list only on page 1 or when the list is
					// already empty. On later pages the loaded items stay.
					if(curPage<=1 || adapter.getCount()<=0){
						adapter.setData(new ArrayList<JSONObject>());
						noDataText.setVisibility(View.VISIBLE);
					}
					refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
					isNoMoreData = true;
				}
				
				loading.setVisibility(View.GONE);
				refreshLayout.stopRefresh();
				// Cleared last, after the views are updated, so a new load cannot start while this
				// reply is still being applied.
				isLoadMoreing = false;
			}

		});
		


		
	}

	
	/**
	 * Maps the flat item list onto rows of colCount cells. Row r shows items r*colCount up to
	 * r*colCount+colCount-1.
	 */
	private class CangpinListAdapter extends BaseAdapter {
		class ViewHolder {
			RelativeLayout itemLayout1;
			RelativeLayout itemLayout2;
			RelativeLayout itemLayout3;
			MyImageView itemImgView1;
			MyImageView itemImgView2;
			MyImageView itemImgView3;
			TextView itemTextView1;
			TextView itemTextView2;
			TextView itemTextView3;
			TextView itemTextView1_price;
			TextView itemTextView2_price;
			
			View whiteView;
		}
		/**
		 * Fixed at 2, so the 3-column branches and the lltlp params below are not reached with the
		 * current value.
		 */
		private int colCount=2;
		
		private Context context;
		private ArrayList<JSONObject> recentInfoArray;
		private LinearLayout.LayoutParams lltlp1;
		private LinearLayout.LayoutParams lltlp2;
		private LinearLayout.LayoutParams lltlp3;
		private int img_w_h;
		private LayoutInflater inflater;
		public CangpinListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			int size = DensityUtils.getScreenWidth(context);
			int size_1 = DensityUtils.dp2px(context, 1);
			size = size/colCount;
			
			// Each column is screen width / colCount. lltlp1 and lltlp3 give up 1dp for a margin,
			// so the cells together still fit the row.
			lltlp1 = new LinearLayout.LayoutParams(size-size_1, size);
			lltlp1.rightMargin = size_1;
			lltlp1.bottomMargin = size_1;
			
			lltlp2 = new LinearLayout.LayoutParams(size, size);
			lltlp2.bottomMargin = size_1;
			
			lltlp3 = new LinearLayout.LayoutParams(size-size_1, size);
			lltlp3.leftMargin = size_1;
			lltlp3.bottomMargin = size_1;
			
			// Square image side for two columns, with 10dp of spacing taken four times. On a
			// 1080px screen where 10dp is 30px this gives (1080-120)/2 = 480px.
			img_w_h = (DensityUtils.getScreenWidth(context)-DensityUtils.dp2px(context, 10)*4)/2;
		}
		
		/**
		 * photos may be a comma-separated list. Only the first entry is shown, with the "!450a"
		 * suffix appended, so "a.jpg,b.jpg" becomes "a.jpg!450a".
		 */
		private String getFirstPhotosUrl(String photos){
			if(photos.contains(",")){
				String[] photosArray = photos.split(",");
				if(photosArray!=null && photosArray.length>0){
					photos = photosArray[0]+"!450a";
				}else{
					photos = null;
				}
			}else{
				photos = photos+"!450a";
			}
			return photos;
		}
		
		/**
		 * For contentType 1 and 3 the title is shown unchanged. Otherwise a full-width hyphen and
		 * the status text are appended, so title "X" with status 2 gives "X－假".
		 */
		private String getItemsItemText(String content,int status){
			if(contentType==1 || contentType==3){
				return content;
			}
			
			
			
			if(!ToolUtils.isEmpty(content,null)){
				content +="\uff0d";
			}
			
			if(1==status){
				content+="真" ;
				
			}else if(2==status){

				content += "假";
			}else if(3==status){
				content += "无法鉴定";
			}else if(4==status){
				content += "未鉴定";
			}else{
				content += "未鉴定";
			}
			
			return content;
		}

		/**
		 * Requires setData to have run first. Page 1 always goes through setData, so
		 * recentInfoArray is non-null by then.
		 */
		public void addData(ArrayList<JSONObject> recentInfoArray) {
			this.recentInfoArray.addAll(recentInfoArray);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (recentInfoArray == null) {
				return 0;
			}
			
			// Rounds up, so 5 items make 3 rows and the last row has one empty cell.
			int count = recentInfoArray.size();
			
			if(count%colCount==0){
				count =count/colCount;
			}else{
				count =count/colCount+1;
			}
			
			return count;
		}

		public ArrayList<JSONObject> getData() {
			return recentInfoArray;
		}
		
		/**
		 * Raw item count, used by loadMore to work out the next page number. It requires data to
		 * have been set.
		 */
		public int getDataCount() {
			return recentInfoArray.size();
		}
		
		@Override
		public JSONObject getItem(int position) {
			if (recentInfoArray == null) {
				return null;
			}
			if(position>=recentInfoArray.size()){
				return null;
			}
			
			JSONObject obj = recentInfoArray.get(position);

			return obj;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the view holder stored in the tag of a recycled row, so findViewById runs
			// only for newly inflated rows.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				
				if(colCount==2){
					convertView = inflater.inflate(R.layout.list_cangpinku_item, null);
					holder.whiteView = convertView.findViewById(R.id.whiteView);
				}else if(colCount==3){
					convertView = inflater.inflate(R.layout.list_jishi_item, null);
					holder.itemLayout3 = (RelativeLayout) convertView.findViewById(R.id.cangpinItem_layout3);
					holder.itemLayout3.setLayoutParams(lltlp3);
					holder.itemImgView3 = (MyImageView) convertView.findViewById(R.id.cangpinItem_imageView3);
					holder.itemTextView3 = (TextView) convertView.findViewById(R.id.cangpinItem_textView3);
				}
				
				holder.itemLayout1 = (RelativeLayout) convertView.findViewById(R.id.cangpinItem_layout1);
				holder.itemLayout2 = (RelativeLayout) convertView.findViewById(R.id.cangpinItem_layout2);
				holder.itemImgView1 = (MyImageView) convertView.findViewById(R.id.cangpinItem_imageView1);
				holder.itemImgView2 = (MyImageView) convertView.findViewById(R.id.cangpinItem_imageView2);
				holder.itemTextView1 = (TextView) convertView.findViewById(R.id.cangpinItem_textView1);
				holder.itemTextView2 = (TextView) convertView.findViewById(R.id.cangpinItem_textView2);
				holder.itemTextView1_price = (TextView) convertView.findViewById(R.id.cangpinItem_text1_price);
				holder.itemTextView2_price = (TextView) convertView.findViewById(R.id.cangpinItem_text2_price);
				
				if(colCount==3){
					holder.itemLayout1.setLayoutParams(lltlp1);
					holder.itemLayout2.setLayoutParams(lltlp2);
				}else{
					RelativeLayout.LayoutParams lllp = (RelativeLayout.LayoutParams) holder.itemImgView1.getLayoutParams();
					lllp.width = img_w_h;
					lllp.height = img_w_h;
					holder.itemImgView1.setLayoutParams(lllp);
					
					lllp = (RelativeLayout.LayoutParams) holder.itemImgView2.getLayoutParams();
					lllp.width = img_w_h;
					lllp.height = img_w_h;
					holder.itemImgView2.setLayoutParams(lllp);
				}
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The spacer view exists only in the two-column layout and is visible only on the
			// first row.
			if(holder.whiteView!=null){
				if(position==0){
					holder.whiteView.setVisibility(View.VISIBLE);
				}else{
					holder.whiteView.setVisibility(View.INVISIBLE);
				}
			}

			
			// The first cell of a row always has an item, because getCount rounds up only when an
			// item is left over.
			JSONObject obj1 = getItem(position*colCount);

			
			
			holder.itemLayout1.setTag(obj1);
			holder.itemLayout1.setOnClickListener(CangpinKuFragment.this);
			String photos = obj1.optString("photos");
			// The raw photos string is stored on the image view. A recycled row showing the same
			// item skips reloading the image.
			if(!ToolUtils.isEmpty(photos,null) && !photos.equals(holder.itemImgView1.getSrcUrl())){
				holder.itemImgView1.setSrcUrl(photos);
				photos = getFirstPhotosUrl(photos);
				if(photos!=null){
					ToolUtils.displayImageHolder(photos, holder.itemImgView1, getActivity(), null);
				}
			}
			holder.itemTextView1.setText(getItemsItemText(obj1.optString("topictitle"), obj1.optInt("status")));
			if(holder.itemTextView1_price!=null){
				String sellprice = obj1.optString("sellprice");
				// An empty sellprice leaves the price blank. Otherwise the price string resource
				// is prefixed to the formatted number.
				holder.itemTextView1_price.setText(ToolUtils.isEmpty(sellprice) ? "" : getActivity().getResources().getString(R.string.course_price)+ToolUtils.parseDecimalFomat(Float.parseFloat(sellprice)));
			}
			
			JSONObject obj2 = getItem(position*colCount+1);
			if(obj2!=null){
				holder.itemLayout2.setVisibility(View.VISIBLE);
				holder.itemLayout2.setTag(obj2);
				holder.itemLayout2.setOnClickListener(CangpinKuFragment.this);
				photos = obj2.optString("photos");
				if(!ToolUtils.isEmpty(photos,null) && !photos.equals(holder.itemImgView2.getSrcUrl())){
					holder.itemImgView2.setSrcUrl(photos);
					
					photos = getFirstPhotosUrl(photos);
					if(photos!=null){
						ToolUtils.displayImageHolder(photos, holder.itemImgView2, getActivity(), null);
					}
					
				}
				holder.itemTextView2.setText(getItemsItemText(obj2.optString("topictitle"), obj2.optInt("status")));
				if(holder.itemTextView2_price!=null){
					String sellprice2 = obj2.optString("sellprice");
					holder.itemTextView2_price.setText(ToolUtils.isEmpty(sellprice2) ? "" : getActivity().getResources().getString(R.string.course_price)+ToolUtils.parseDecimalFomat(Float.parseFloat(sellprice2)));
				}
			}else{
				// INVISIBLE rather than GONE keeps the lone last item at half width instead of
				// stretching it.
				holder.itemLayout2.setVisibility(View.INVISIBLE);
			}
			
			//有三列模式
			if(colCount==3 && obj2!=null){
				JSONObject obj3 = getItem(position*colCount+2);
				if(obj3!=null){
					holder.itemLayout3.setVisibility(View.VISIBLE);
					holder.itemLayout3.setTag(obj3);
					holder.itemLayout3.setOnClickListener(CangpinKuFragment.this);
					photos = obj3.optString("photos");
					if(!ToolUtils.isEmpty(photos,null) && !photos.equals(holder.itemImgView3.getSrcUrl())){
						holder.itemImgView3.setSrcUrl(photos);
						photos = getFirstPhotosUrl(photos);
						if(photos!=null){
							ToolUtils.displayImageHolder(photos, holder.itemImgView3, getActivity(), null);
						}
					}
					
					holder.itemTextView3.setText(getItemsItemText(obj3.optString("topictitle"), obj3.optInt("status")));
				}else{
					holder.itemLayout3.setVisibility(View.INVISIBLE);
				}
			}else if (holder.itemLayout3 !=null){
				holder.itemLayout3.setVisibility(View.INVISIBLE);
			}
			
			
			return convertView;
		}
		

		public void setData(ArrayList<JSONObject> recentInfoArray) {
			// Keeps the caller's list as the backing data. Later addData calls add to that same
			// list.
			this.recentInfoArray = recentInfoArray;
			notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cangpinItem_layout1:
			case R.id.cangpinItem_layout2:
			case R.id.cangpinItem_layout3:
				
				// The tag is the JSONObject that getView attached to this cell, passed on to the
				// detail screen.
				JSONObject obj = (JSONObject) v.getTag();
				ToolUtils.log_e("select item data = "+obj.toString());
				SwitchActivityUtils.startDetailRecentActivity(getActivity(), obj, "");
				break;
		}
	}
	
	/**
	 * Reloads only when the keyword changes. key must not be null because equals is called on it.
	 */
	public void changeSearchResult(String key){
		if(!key.equals(searchKeyWord)){
			searchKeyWord = key;
			zhiding = false;
			loadFirst(true);
		}
	}
	
	public void loadDataByLeibie(String type){
		cangpinType = type;
		zhiding = false;
		loadFirst(true);
	}
	
	/**
	 * Selecting a price sort clears the hot sort, so only one of the two is ever sent as non-zero
	 * by these setters.
	 */
	public void loadDataByprice(int type){
		priceType = type;
		zhiding = false;
		hotType = 0;
		loadFirst(true);
	}
	
	public void loadDataByHot(int type){
		priceType = 0;
		zhiding = false;
		hotType = type;
		loadFirst(true);
	}
	
	public void moveListViewToTop(){
		listView.setSelection(0);
	}
}
