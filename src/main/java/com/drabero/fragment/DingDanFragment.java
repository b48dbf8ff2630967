/*
 * Shows a paged list of orders, the seller-side or buyer-side list depending on the "type"
 * argument, with two action buttons per row that depend on the order's status. Every load goes
 * through getDingdanlistData, which queries "getgoodsorder" with a time anchor, a row count and a
 * time order. It then applies the returned JSON array according to loadType: 1 prepends, 2 appends
 * an older page, and 3 replaces the rows that were on screen. The paging flags and the
 * visible-index pair are shared by these callers, the scroll listener and the adapter. Button taps
 * reach onClick with the row's order JSON as the view tag, and open a payment, order-action or
 * after-sales screen.
 */
package com.drabero.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.app.activity.DingDanDetailActivity;
import com.drabero.app.activity.DingDanService;
import com.drabero.app.activity.ZhifuOrChongzhiActivty;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DingDanFragment extends Fragment implements View.OnClickListener{

	/**
	 * Also decides whether uid is sent with the query, whether a row shows the buyer's or the
	 * seller's name, and which buttons setButtonStatus offers. It is read from the "type" argument
	 * in onCreate and defaults to 1.
	 */
	private int dingdanType=1;//1------卖家  2------买家

	private ProgressBar loading;

	/**
	 * Made visible whenever a reply leaves the adapter with no rows.
	 */
	private TextView noDataText;

	private CangpinListAdapter adapter;

	private PullToRefreshLayout refreshLayout;
	private ListView listView;
	/**
	 * Footer row under the list; its refreshingView_layout child is the spinner that is hidden
	 * once isNoMoreData is set.
	 */
	private RelativeLayout refreshFooterView;

	/**
	 * Row count asked for by loadFirst and loadMore; an append page shorter than this marks the
	 * end of the data.
	 */
	private final int ONE_PAGE_NUMBER = 20;

	/**
	 * Set when an append page comes back short or empty. loadMore then returns without a request
	 * until loadFirst clears this flag again.
	 */
	private boolean isNoMoreData = false;
	/**
	 * Keeps the scroll listener, which fires on every scroll callback, from starting a second
	 * append while one is in flight. Both callbacks clear it.
	 */
	private boolean isLoadMoreing = false;
	
	/**
	 * Range of data rows on screen, captured by refreshListData. The adapter's refreshData
	 * replaces exactly this range when the reply arrives.
	 */
	private int visibleFirstIndex = 0;
	private int visibleLastIndex = 0;

	/**
	 * Set in onDestroy so a late success reply skips all list updates; onStart clears it again.
	 */
	private boolean isDestroy=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with an arguments Bundle, or getInt is called on null and
		// throws.
		dingdanType = getArguments().getInt("type", 1);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dingdan_layout, container, false);
		
		noDataText = (TextView)view.findViewById(R.id.noDataLabelText);
		loading = (ProgressBar)view.findViewById(R.id.loading);
		
		listView = (ListView)view.findViewById(R.id.listView);
		
		// Added before setAdapter, as older ListView versions require for header and footer views.
		addFooterView(inflater);
		
		adapter = new CangpinListAdapter(getActivity());
		listView.setAdapter(adapter);
		
		refreshLayout = (PullToRefreshLayout)view.findViewById(R.id.refresh_layout);
		refreshLayout.setListener(new PullToRefreshLayout.RefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh prepends rows relative to the top row instead of reloading the
				// whole list.
				loadFirst(false);
			}
		});

		// The first load uses the append path. With an empty adapter it anchors on the current
		// time in seconds and appends the first page. Scroll-triggered appends only begin after a
		// full page has arrived.
		loadMore();

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		isDestroy=false;
	}

	@Override
	public void onDestroy() {
		isDestroy=true;
		super.onDestroy();
	}

	/**
	 * 刷新列表数据
	 */
	private void refreshListData(){
		// There is nothing on screen to refresh while the list is empty, and getItem below would
		// return null.
		if(adapter.getCount()<=0)
			return;
		
		visibleFirstIndex = listView.getFirstVisiblePosition();
		// Clamped to the last data row because getLastVisiblePosition can point at the footer
		// view, which sits one past the data.
		visibleLastIndex = Math.min(listView.getLastVisiblePosition(), adapter.getCount()-1);
		
		String time = adapter.getItem(visibleFirstIndex).optString("addtime");
		// The query anchors one past the first visible row's addtime and asks for as many rows as
		// are on screen. For example, rows 3 to 7 visible with row 3 at 1500000000 gives
		// addtime=1500000001&num=5, and loadType 3 swaps the reply in for rows 3 to 7. A missing
		// addtime makes parseLong throw.
		long millis = Long.parseLong(time)+1;

		String millisEnd = String.valueOf(millis);

		ToolUtils.log_e("s_index = "+visibleFirstIndex+"; e_index = "+visibleLastIndex);

		getDingdanlistData(millisEnd, visibleLastIndex-visibleFirstIndex+1, 1, false, 3);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, including the first, when the initial request has usually not
		// returned yet and the call returns at once.
		refreshListData();
	}
	
	/**
	 * Clears isNoMoreData so appending can resume, and queries relative to the top row's addtime
	 * with timeorder 0. With an empty adapter it falls back to the current time in seconds with
	 * timeorder 1, like loadMore, but still merges through loadType 1.
	 */
	private void loadFirst(boolean isWithLoading){
		isNoMoreData = false;
		refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.VISIBLE);

		JSONObject item = adapter.getItem(0);
		if(item==null){
			getDingdanlistData(String.valueOf(System.currentTimeMillis()/1000), ONE_PAGE_NUMBER, 1, false, 1);
		}else{
			getDingdanlistData(item.optString("addtime"), ONE_PAGE_NUMBER, 0, false, 1);
		}
	}
	
	private void loadMore(){
		// Set before any early return or request, so the scroll listener cannot re-enter loadMore
		// while this call is running.
		isLoadMoreing = true;

		if(isNoMoreData){
			// At the end of the data only the footer's spinner is hidden and no request is made.
			refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
			isLoadMoreing = false;
			return;
		}else{
			refreshFooterView.setVisibility(View.VISIBLE);
		}
		
		JSONObject item = adapter.getLastItem();
		if(item==null){
			getDingdanlistData(String.valueOf(System.currentTimeMillis()/1000), ONE_PAGE_NUMBER, 1, false, 2);
		}else{
			// Appends anchor on the last row's addtime with timeorder 1, asking for the page that
			// follows it.
			getDingdanlistData(item.optString("addtime"), ONE_PAGE_NUMBER, 1, false, 2);
		}
	}

	/**
	 * Builds the query from its arguments, adding uid for the buyer list. For example, a
	 * buyer-side append from 1500000000 builds
	 * getgoodsorder&type=2&timeorder=1&addtime=1500000000&num=20&uid=<uid>. loadType picks
	 * setData, addData or refreshData for the reply.
	 */
	private void getDingdanlistData(String time,int num,final int timeOrder,boolean isWithLoading,final int loadType){
		if(isWithLoading)
			loading.setVisibility(View.VISIBLE);

		String uid= AppConfig.getUid();

		String addrListAPI = "getgoodsorder&type="+dingdanType+"&timeorder="+timeOrder+"&addtime="+time+"&num="+num;
		if(dingdanType==2){//买家订单，需要传uid
			addrListAPI=addrListAPI+"&uid="+uid;
		}
		OKHttpUtils.get(addrListAPI, getActivity(), new BaseHttpHandler() {
			@Override
			public void onSuccess(Object response) {
				ToolUtils.log_e("getpayorder = "+response.toString());
				// Hidden before the isDestroy check; everything after that check is skipped once
				// the fragment is destroyed.
				loading.setVisibility(View.GONE);
				if(isDestroy)return;
				// A reply that is not a JSON array leaves the list unchanged and only shows the
				// empty label if no rows are loaded.
				if(response instanceof JSONArray){
					JSONArray jarray = (JSONArray)response;
					ArrayList<JSONObject> addr_array = new ArrayList<>();
					for(int i=0;i<jarray.length();i++){
						JSONObject jobj = jarray.optJSONObject(i);
						addr_array.add(jobj);
					}
					// An empty array changes nothing, except that for an append it marks the end
					// of the data.
					if(addr_array.size()>0){
						if(loadType==1){
							adapter.setData(addr_array);
						}else if(loadType==2){
							adapter.addData(addr_array);
						}else if(loadType==3){
							adapter.refreshData(addr_array);
						}

						// A page shorter than ONE_PAGE_NUMBER is taken as the end of the data.
						// Only older pages (loadType 2) are checked, since refreshes ask for newer
						// or fewer rows.
						if(loadType==2&&addr_array.size()<ONE_PAGE_NUMBER){
							View view = refreshFooterView.findViewById(R.id.refreshingView_layout);
							view.setVisibility(View.INVISIBLE);

							isNoMoreData = true;
						}else{
							// Installs a new scroll listener after each full page, replacing the
							// previous one.
							setListViewListener();
						}
					}else if(loadType==2){
						View view = refreshFooterView.findViewById(R.id.refreshingView_layout);
						view.setVisibility(View.INVISIBLE);

						isNoMoreData = true;
					}

					if(adapter.getCount()<=0){
						noDataText.setVisibility(View.VISIBLE);
					}else{
						noDataText.setVisibility(View.GONE);
					}

					isLoadMoreing = false;
				}else{
					if(adapter.getCount()<=0){
						noDataText.setVisibility(View.VISIBLE);
					}
				}
				// Hidden after every reply, so the footer shows only while an append request is
				// running.
				refreshFooterView.setVisibility(View.INVISIBLE);
				refreshLayout.stopRefresh();
				isLoadMoreing = false;
			}

			@Override
			public void onFailure() {
				// A failure leaves the data and isNoMoreData unchanged, so the next scroll to the
				// end requests the same page again.
				isLoadMoreing = false;
				loading.setVisibility(View.GONE);
				refreshFooterView.setVisibility(View.INVISIBLE);
				refreshLayout.stopRefresh();
			}
		});
	}

	private void setListViewListener(){
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Starts an append when the visible range reaches the second-to-last data row. For
				// example, with 40 rows, first visible 30 and 9 visible, 30+9=39 >= 40-1, so
				// loadMore runs unless one is already in flight.
				if((firstVisibleItem+visibleItemCount) >= (adapter.getCount()-1) && isLoadMoreing == false){
					loadMore();
				}
			}
		});
	}
	
	private void addFooterView(LayoutInflater inflater){
		refreshFooterView = (RelativeLayout)inflater.inflate(R.layout.pull_refresh_listview_refreshingview, null);
		refreshFooterView.setVisibility(View.INVISIBLE);
		listView.addFooterView(refreshFooterView);
	}

	public void moveListViewToTop(){
		// Jumps to the first row without a smooth scroll.
		listView.setSelection(0);
	}

	@Override
	public void onClick(View v) {
		// Both buttons carry their row's order JSON as the tag, set in getView, so one handler
		// serves every recycled row.
		switch (v.getId()){
			case R.id.dingdanItem_button1:{
				button1Action((JSONObject) v.getTag());
				break;
			}
			case R.id.dingdanItem_button2:{
				button2Action((JSONObject) v.getTag());
				break;
			}
		}
	}

	/**
	 * Status 0 opens the cancel-order action with code -1, and any status of 3 or more opens
	 * DingDanService with the order id. Every other status does nothing here. status must parse as
	 * an integer, or parseInt throws.
	 */
	private void button2Action(JSONObject jobj){
		int status = Integer.parseInt(jobj.optString("status"));
		String orderid = jobj.optString("orderid");
		if(status==0){
			SwitchActivityUtils.startDingdanActionActivity(getActivity(), "取消订单", jobj.optString("orderid"),-1);
		}else if(status>=3){//申请售后
			Intent service=new Intent(getActivity(),DingDanService.class);
			service.putExtra("title","申请售后");
			service.putExtra("id",jobj.optString("orderid"));
			startActivity(service);
		}
	}

	/**
	 * Maps the status to the first button's next step. Each startDingdanActionActivity call pairs
	 * a title with a code (2, 3, 4 or 5), matching the labels set in setButtonStatus. Negative
	 * statuses, whose first button is disabled, have no branch here.
	 */
	private void button1Action(JSONObject jobj){
		int status = Integer.parseInt(jobj.optString("status"));
		String orderid = jobj.optString("orderid");

		if(status==0){//************************************************* 待支付
			// The payment screen is opened with type 4. price is allcoin parsed as an int, so
			// allcoin must be a whole-number string.
			Intent intent = new Intent(getActivity(),ZhifuOrChongzhiActivty.class);
			intent.putExtra("type", 4);
			intent.putExtra("title", "支付");
			intent.putExtra("pid", orderid);//订单id
			intent.putExtra("subject", jobj.optString("goods_name"));
			intent.putExtra("price",Integer.parseInt(jobj.optString("allcoin")));
			JSONObject goods = jobj.optJSONObject("goods");
			// The body text uses the goods message when a goods object is present, and the goods
			// name otherwise.
			if(goods!=null){

				intent.putExtra("body","商品－"+goods.optString("message"));
			}else
				intent.putExtra("body","商品－"+jobj.optString("goods_name"));
			startActivity(intent);
		}else if(status==1){//************************************************* 待发货：卖家发货
			// Only the seller list acts at status 1; on the buyer list the first button is
			// disabled at this status.
			if(dingdanType==1){//卖家-----发货
				SwitchActivityUtils.startDingdanActionActivity(getActivity(), "发货", orderid,2);
			}
		}else if(status==2){//************************************************* 待收货：确认收货
			SwitchActivityUtils.startDingdanActionActivity(getActivity(), "确认收货", orderid,3);
		}else if(status==3){//************************************************* 待评价：回评
			if(dingdanType==1){//卖家----买家评价：回评
				SwitchActivityUtils.startDingdanActionActivity(getActivity(), "回评", orderid,5);
			}else{//买家-----追评
				SwitchActivityUtils.startDingdanActionActivity(getActivity(), "追评", orderid,4);
			}
		}else if(status==4){//************************************************* 卖家未收到追评：回评
			SwitchActivityUtils.startDingdanActionActivity(getActivity(), "回评", orderid,5);
		}else if(status==5){//************************************************* 买家未收到回评：追评
			SwitchActivityUtils.startDingdanActionActivity(getActivity(), "追评", orderid,4);
		}
	}

	/**
	 * Holds order rows as JSON objects. The list stays null until the first non-empty reply, and
	 * getCount and getItem treat null as empty.
	 */
	private class CangpinListAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private Context context;
		private ArrayList<JSONObject> dingdanArray;

		/**
		 * Shared pressed and normal backgrounds; copySharedBackground later gives each button its
		 * own copy.
		 */
		private StateListDrawable green_bgDrawable;
		private StateListDrawable gray_bgDrawable;

		public CangpinListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			green_bgDrawable=new StateListDrawable();
			// Built with getActivity(), so the adapter must be created while the fragment is
			// attached.
			green_bgDrawable.addState(new int[]{android.R.attr.state_pressed}, ContextCompat.getDrawable(getActivity(), R.drawable.dingdan_button_press_green_bg));
			green_bgDrawable.addState(new int[]{}, ContextCompat.getDrawable(getActivity(), R.drawable.dingdan_button_nomal_green_bg));

			gray_bgDrawable=new StateListDrawable();
			gray_bgDrawable.addState(new int[]{android.R.attr.state_pressed}, ContextCompat.getDrawable(getActivity(), R.drawable.dingdan_button_press_gray_bg));
			gray_bgDrawable.addState(new int[]{}, ContextCompat.getDrawable(getActivity(), R.drawable.dingdan_button_nomal_gray_bg));
		}
		
		/**
		 * Appends to the end of the list. When the list is null or empty, the passed list itself
		 * is adopted, so later appends modify that ArrayList.
		 */
		public void addData(ArrayList<JSONObject> array){
			if(dingdanArray!=null&&dingdanArray.size()>0){
				dingdanArray.addAll(array);
			}else{
				dingdanArray = array;
			}
			
			notifyDataSetChanged();
		}


		/**
		 * Removes visibleLastIndex-visibleFirstIndex+1 rows starting at visibleFirstIndex,
		 * stopping early if the list empties, then inserts the reply there. For example, range 3
		 * to 7 removes five rows and inserts the reply at 3, whatever its size. Reached only after
		 * refreshListData found rows, so dingdanArray is non-null.
		 */
		public void refreshData(ArrayList<JSONObject> array){
			ToolUtils.log_e("visibleFirstIndex = "+visibleFirstIndex+"; visibleLastIndex = "+visibleLastIndex+"; lenght = "+dingdanArray.size());

			for(int i=visibleFirstIndex;i<=visibleLastIndex;i++) {
				// Always removes at visibleFirstIndex, because each removal shifts the later rows
				// down by one.
				dingdanArray.remove(visibleFirstIndex);

				if (dingdanArray.size() <= 0)break;
			}

			ToolUtils.log_e("visibleFirstIndex = "+visibleFirstIndex+"; visibleLastIndex = "+visibleLastIndex+"; lenght = "+dingdanArray.size());

			dingdanArray.addAll(visibleFirstIndex,array);

			notifyDataSetChanged();
		}
		
		/**
		 * Used for loadType 1: new rows are inserted at index 0, above the existing ones. A null
		 * or empty list adopts the passed list.
		 */
		public void setData(ArrayList<JSONObject> array){
			if(dingdanArray!=null&&dingdanArray.size()>0){
				dingdanArray.addAll(0,array);
			}else{
				dingdanArray = array;
			}
			notifyDataSetChanged();
		}
		
		public ArrayList<JSONObject> getData(){
			return dingdanArray;
		}
		
		public int getDataCount(){
			return dingdanArray.size();
		}
		
		@Override
		public int getCount() {
			return (dingdanArray!=null)?dingdanArray.size():0;
		}

		@Override
		public JSONObject getItem(int position) {
			if(dingdanArray == null)
				return null;
			
			// Out-of-range positions give null instead of throwing; loadFirst relies on this to
			// read position 0 of an empty list.
			if(position >= dingdanArray.size())
				return null;
			
			return dingdanArray.get(position);
		}
		
		/**
		 * Returns null only while the list has never been set, which is how loadMore detects the
		 * first load.
		 */
		public JSONObject getLastItem(){
			if(dingdanArray == null)
				return null;
			
			return dingdanArray.get(dingdanArray.size()-1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Cached in the row's tag so recycled rows skip the findViewById lookups.
		 */
		class ViewHolder{
			private ImageView goodsImageView;
			private TextView goodsNameText;
			private TextView shellsNameText;
			private TextView priceText;
			private TextView kuaidiNumText;
			private TextView dingdanNumText;
			private TextView timeText;
			private Button button1,button2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.list_dingdan_item, null);
				holder.goodsImageView = (ImageView)convertView.findViewById(R.id.dingdanItem_goodsImage);
				holder.goodsNameText = (TextView)convertView.findViewById(R.id.dingdanItem_goodsNameText);
				holder.shellsNameText = (TextView)convertView.findViewById(R.id.dingdanItem_goodsShellsText);
				holder.priceText = (TextView)convertView.findViewById(R.id.dingdanItem_goodsPriceText);
				holder.kuaidiNumText = (TextView)convertView.findViewById(R.id.dingdanItem_kuaidiNumText);
				holder.dingdanNumText = (TextView)convertView.findViewById(R.id.dingdanItem_dingdanNumText);
				holder.timeText = (TextView)convertView.findViewById(R.id.dingdanItem_timeText);
				holder.button1 = (Button)convertView.findViewById(R.id.dingdanItem_button1);
				holder.button2 = (Button)convertView.findViewById(R.id.dingdanItem_button2);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			final JSONObject jobj = getItem(position);
			
			JSONObject goods = jobj.optJSONObject("goods");
			// The image is loaded only when a goods object exists, using the first entry of its
			// photos string.
			if(goods!=null)
				ToolUtils.displayImageHolder(getFirstPhotosUrl(goods.optString("photos")), holder.goodsImageView, context,null);
			
			holder.goodsNameText.setText(jobj.optString("goods_name"));
			if(dingdanType==1){
				JSONObject user = jobj.optJSONObject("user");
				if(user!=null){
					holder.shellsNameText.setText("买家："+user.optString("username"));
				}
			}else{
				JSONObject seller = jobj.optJSONObject("seller");
				if(seller!=null){
					holder.shellsNameText.setText("卖家："+seller.optString("username"));
				}
			}
			
			// allcoin must parse as an int; parseDecimalFomat formats it for display after the
			// currency sign.
			String price = "¥"+ToolUtils.parseDecimalFomat(Integer.parseInt(jobj.optString("allcoin")));
			holder.priceText.setText(price);
			
			String expName = jobj.optString("expname");
			if(!ToolUtils.isEmpty(expName)){
				holder.kuaidiNumText.setText(expName+"："+jobj.optString("expnum"));
			}
			holder.dingdanNumText.setText("订单号："+jobj.optString("orderid"));
			holder.timeText.setText(ToolUtils.getFormatdateTimeString(jobj.optString("addtime"), "yyyy-MM-dd HH:mm"));
			
			// Buttons are re-tagged and re-bound on each bind, so they act on this row's order and
			// not the one the recycled view showed last.
			int status = Integer.parseInt(jobj.optString("status"));
			holder.button1.setTag(jobj);
			holder.button2.setTag(jobj);
			holder.button1.setOnClickListener(DingDanFragment.this);
			holder.button2.setOnClickListener(DingDanFragment.this);
			setButtonStatus(holder.button1, holder.button2, status);

			// Tapping the row opens the order detail with the list type, the order id and the
			// seller's username, or an empty name when there is no seller object.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),DingDanDetailActivity.class);
					intent.putExtra("type", dingdanType);
					intent.putExtra("orderid", jobj.optString("orderid"));
					intent.putExtra("sellername",jobj.optJSONObject("seller")!=null?jobj.optJSONObject("seller").optString("username"):"");
					startActivity(intent);
				}
			});
			return convertView;
		}
		
		/**
		 * Takes the text before the first comma, or the whole string, and appends "!120a". For
		 * example, "a.jpg,b.jpg" gives "a.jpg!120a".
		 */
		private String getFirstPhotosUrl(String photos){
			if(photos.contains(",")){
				String[] arr = photos.split(",");
				if(arr!=null&&arr.length>0){
					return arr[0]+"!120a";
				}else
					return null;
			}else{
				return photos+"!120a";
			}
		}
		
		/**
		 * Resets both buttons to enabled and visible first, because recycled rows still carry the
		 * previous status's state. It then sets text, background and enabled state from the status
		 * and the list type. button2 is hidden with INVISIBLE, so it keeps its space in the row.
		 */
		private void setButtonStatus(Button button1,Button button2,int status){
			button1.setEnabled(true);
			button1.setVisibility(View.VISIBLE);
			button2.setEnabled(true);
			button2.setVisibility(View.VISIBLE);
			if(status==-4){//************************************************* 退款失败
				button1.setText("退款失败");
				button1.setBackground(gray_bgDrawable);
				button1.setEnabled(false);
				button2.setVisibility(View.INVISIBLE);
			}else if(status==-3){//************************************************* 已退款
				button1.setText("已退款");
				button1.setBackground(gray_bgDrawable);
				button1.setEnabled(false);
				button2.setVisibility(View.INVISIBLE);
			}else if(status==-2){//************************************************* 申请退款中
				button1.setText("申请退款中");
				button1.setBackground(gray_bgDrawable);
				button1.setEnabled(false);
				button2.setVisibility(View.INVISIBLE);
			}else if(status==-1){//************************************************* 已取消
				button1.setText("已取消");
				button1.setBackground(gray_bgDrawable);
				button1.setEnabled(false);
				button2.setVisibility(View.INVISIBLE);
			}else if(status==0){//************************************************* 待支付
				if(dingdanType==1){//卖家订单
					button1.setText("待支付");
					button1.setBackground(gray_bgDrawable);
					button1.setEnabled(false);
					button2.setText("取消订单");
					button2.setBackground(gray_bgDrawable);
				}else{//买家订单
					button1.setText("去支付");
					button1.setBackground(green_bgDrawable);
					button2.setText("取消订单");
					button2.setBackground(gray_bgDrawable);
				}
			}else if(status==1){//************************************************* 待发货：卖家发货
				if(dingdanType==1){//卖家-----发货
					button1.setText("发货");
					button1.setBackground(green_bgDrawable);
					button2.setText("取消订单");
					button2.setBackground(gray_bgDrawable);
				}else{//买家-------已付款
					button1.setText("已支付");
					button1.setBackground(gray_bgDrawable);
					button1.setEnabled(false);
					button2.setVisibility(View.INVISIBLE);
				}
			}else if(status==2){//************************************************* 待收货：确认收货
				if(dingdanType==1){//卖家----已发货
					button1.setText("已发货");
					button1.setBackground(gray_bgDrawable);
					button1.setEnabled(false);
				}else{//买家-----确认收货
					button1.setText("确认收货");
					button1.setBackground(green_bgDrawable);
				}
				button2.setVisibility(View.INVISIBLE);
			}else if(status==3){//************************************************* 待评价：回评
				if(dingdanType==1){//卖家----买家评价：回评
					button1.setText("回评");
					button1.setBackground(green_bgDrawable);
					button2.setVisibility(View.INVISIBLE);
				}else{//买家-----追评
					button1.setText("追评");
					button1.setBackground(green_bgDrawable);
					button2.setText("申请售后");
					button2.setBackground(gray_bgDrawable);
				}
			}else if(status==4){//************************************************* 卖家未收到追评：回评
				if(dingdanType==1){//卖家----买家评价：回评
					button1.setText("回评");
					button1.setBackground(green_bgDrawable);
					button2.setVisibility(View.INVISIBLE);
				}else{//买家-----已完成
					button1.setText("已完成");
					button1.setBackground(gray_bgDrawable);
					button1.setEnabled(false);
					button2.setText("申请售后");
					button2.setBackground(gray_bgDrawable);
				}
			}else if(status==5){//************************************************* 买家未收到回评：追评
				if(dingdanType==1){//卖家-------已完成
					button1.setText("已完成");
					button1.setBackground(gray_bgDrawable);
					button1.setEnabled(false);
					button2.setVisibility(View.INVISIBLE);
				}else{//买家-----追评
					button1.setText("追评");
					button1.setBackground(green_bgDrawable);
					button2.setText("申请售后");
					button2.setBackground(gray_bgDrawable);
				}
			}else if(status==6){//************************************************* 已完成
				button1.setText("已完成");
				button1.setBackground(gray_bgDrawable);
				button1.setEnabled(false);
				if(dingdanType==1){//卖家--------已完成
					button2.setVisibility(View.INVISIBLE);
				}else{//买家--------申请售后
					button2.setText("申请售后");
					button2.setBackground(gray_bgDrawable);
				}
			}
			// Runs after all setBackground calls, so each button ends up with a private copy of
			// whichever shared drawable it was given.
			copySharedBackground(button1);
			copySharedBackground(button2);
		}

		/**
		 * A Drawable set on several views shares its state between them, so a shared instance is
		 * replaced with a fresh one from its constant state. A button that already holds its own
		 * copy is left as it is.
		 */
		private void copySharedBackground(Button button){
			if(button.getBackground()==green_bgDrawable||button.getBackground()==gray_bgDrawable)
				button.setBackground(button.getBackground().getConstantState().newDrawable());
		}
	}
}
