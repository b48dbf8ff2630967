/*
 * Shows a pageable list of posts fetched from the server, picking one of four adapters and one
 * request shape from the fragment's arguments. onCreate reads the arguments, onCreateView builds
 * the views and adapter and asks for page 1, and each non-empty page installs a scroll listener
 * that asks for the next page once the last row shows. The flags isLoadMoreing and isNoMoreData
 * keep paging to one request at a time and stop it after a short or empty page. A per-item popup
 * menu acts on the adapter's selected item: sharing through ShareSDK, SMS, copying its link,
 * pinning, favoriting, editing, deleting and reporting.
 */
package com.drabero.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabero.adapter.KaMenShuoAdapter;
import com.drabero.adapter.ListMainAdapter;
import com.drabero.adapter.ListRecentAdapter;
import com.drabero.adapter.ListRecentAndMeitiAdapter;
import com.drabero.adapter.MyBaseAdapter;
import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.myInterface.MoreMenuOnclickHandler;
import com.drabero.utils.ActionUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.DialogUtils;
import com.drabero.utils.PlatformUtils;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.CircleImageView;
import com.drabero.view.MoreMenuPopView;
import com.drabero.view.PullToRefreshLayout;
import com.drabero.view.TextFontView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新模块列表界面
 */
public class ListRecentFragment extends Fragment implements View.OnClickListener,PlatformActionListener{
	/**
	 * The list gets a footer (footer spinner) for every type, and for type 17 also a 15dp spacer
	 * header, so list positions are not adapter indexes.
	 */
	private ListView listView;
	private PullToRefreshLayout refreshLayout;
	private RelativeLayout refreshFooterView;
	
	private ListRecentAdapter listRecentAdapter;
	private ListMainAdapter rmadapter;
	private KaMenShuoAdapter kaMenShuoAdapter;
	private ListRecentAndMeitiAdapter meitiAdapter;
	
	private TextView noDataTextView;
	private ProgressBar loading;
	private LinearLayout headViewLineLayout;//带有头部布局的标签
	private LinearLayout meitiLogoListLayout;//美体荟LOGO列表
	private LinearLayout imageLineLayout;
	/**
	 * The adapter in use; exactly one of the four typed fields above points to the same object,
	 * and the scroll listener updates only two of them.
	 */
	private MyBaseAdapter adapter;
	
	private String ownerId = null;//艺术家ID
	private int group = 0;//分组
	private boolean isHomePage = false;//是否是首页
	private boolean isPersonalPage = false;//是否是个人主页
	private int recentType = 0;//列表类型
	private int cataId = 0;//标签ID
	private boolean isLikeList = false;//是否是收藏的动态
	/**
	 * Page size: sent as num, used to turn an item count into a page number, and a page shorter
	 * than this ends paging.
	 */
	private final int ONE_PAGE_NUMBER = 10;//每一页请求的数目
	private boolean isAllKaMenShuo;//是否是全部卡们说
	
	/**
	 * Set by a short or empty page, cleared by loadFirst, so a pull-to-refresh lets paging start
	 * again.
	 */
	private boolean isNoMoreData = false;//是否所有数据都已经加载
	/**
	 * Set before a page request goes out and cleared only in its callbacks, so onScroll firing
	 * many times per frame sends one request.
	 */
	private boolean isLoadMoreing = false;//是否真的已经在请求更多数据
	private boolean pullFromStart = true;//是否允许下拉刷新
	private boolean getPeopleData = false;//是否获取到关注还是粉丝数据
	
	/**
	 * Set in onDestroy and cleared in onStart; only the list fetch's onSuccess checks it, dropping
	 * the result but still clearing isLoadMoreing.
	 */
	private boolean isDestroy = false;//是否已经被销毁

	private RelativeLayout jubaoLayout;//举报层
	private EditText jubaoEdit;//举报编辑框

	private LayoutInflater inflater_;
	
	private MoreMenuPopView moreMenuPopView;
	private JSONObject meitiHeadDataJob;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getArguments() must not be null here, so the fragment must be created with an arguments
		// Bundle even if every key is left at its default.
		ownerId = getArguments().getString("ownerId",null);
		if (ownerId == null) {
			ownerId = AppConfig.getArtistId();
		}
		group = getArguments().getInt("group", 0);
		recentType = getArguments().getInt("recentType",0);
		cataId = getArguments().getInt("cataId",0);
		isLikeList = getArguments().getBoolean("isLikeList", false);
		pullFromStart = getArguments().getBoolean("pullStart",true);
		isHomePage = getArguments().getBoolean("homePage",false);
		isAllKaMenShuo = getArguments().getBoolean("allKaMenShuo",false);
		isPersonalPage = getArguments().getBoolean("isPersonalPage", false);
		getPeopleData = getArguments().getBoolean("getPeople",false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_list_recent_layout, container,false);
		
		this.inflater_ = inflater;
		
		jubaoLayout = (RelativeLayout) contentView.findViewById(R.id.jubaoInputLayout);
		jubaoEdit = (EditText) contentView.findViewById(R.id.jubao_editText);
		contentView.findViewById(R.id.jubao_cancel).setOnClickListener(this);
		contentView.findViewById(R.id.jubao_commit).setOnClickListener(this);
		
		loading = (ProgressBar) contentView.findViewById(R.id.loading);//进度
		noDataTextView = (TextView) contentView.findViewById(R.id.nodataTextView);//无数据
		listView = (ListView)contentView.findViewById(R.id.listView);
		refreshLayout = (PullToRefreshLayout) contentView.findViewById(R.id.refresh_layout);
		// With pullStart false the pull gesture is turned off and the list only loads once plus
		// paging.
		if(pullFromStart){
			refreshLayout.setListener(new PullToRefreshLayout.RefreshListener() {
				@Override
				public void onRefresh() {
					loadFirst(false);
				}
			});
		}else{
			refreshLayout.setCanRefresh(false);
		}
		
		// For type 17 the 15dp header is added before setAdapter, which older ListView versions
		// require for header views.
		if(recentType == 17){//美体荟
			View v = new View(getActivity());
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,DensityUtils.dp2px(getActivity(), 15));
			v.setMinimumHeight(DensityUtils.dp2px(getActivity(), 15));
			v.setLayoutParams(layoutParams);
			listView.addHeaderView(v);
		}else
			if(isHomePage){//主页
			
		}
		// Must run before loadFirst below, which looks up the spinner inside this footer.
		addFooterView(inflater);	
		// The checks run in order and the first match wins: all-kamenshuo type 9 with tag 1, type
		// 0, type 17, then everything else; for example type 17 with isLikeList true falls through
		// to ListRecentAdapter.
		if (isAllKaMenShuo && recentType == 9 && cataId == 1) {
			kaMenShuoAdapter = new KaMenShuoAdapter(getActivity());
			adapter = kaMenShuoAdapter;
		}else
			if (recentType == 0 && !isLikeList) {
			rmadapter = new ListMainAdapter(getActivity());
			rmadapter.setIsPersonalPage(isPersonalPage);
			rmadapter.setIsHomePage(isHomePage);
			adapter = rmadapter;		
		}else if(recentType == 17 && !isLikeList){	
			meitiAdapter = new ListRecentAndMeitiAdapter(getActivity());
			meitiAdapter.setListDataType(17);
			adapter = meitiAdapter;		
		}else {
			listRecentAdapter = new ListRecentAdapter(getActivity());		
			// && binds tighter than ||, so this reads (13..18 except 17) or 6; type 15 or 6 sets
			// the data type, while 9 or 0 (like list) leaves the adapter default.
			if (recentType >= 13 && recentType <=18 && recentType != 17 || recentType == 6) {
				listRecentAdapter.setListDataType(recentType);	
			}
			adapter = listRecentAdapter;
		}	
		
		// The adapter has to exist before loadFirst, because the response callback writes into it.
		adapter.setMoreMenuOnclickListener(moreMenuOnclick);
		listView.setAdapter(adapter);
		// true shows the full-screen progress bar; the pull-to-refresh path passes false because
		// the pull layout shows its own indicator.
		loadFirst(true);
		return contentView;
	}
	
	

	/*-----------------------------------函数--------------------------------------*/	
	/**
	 * ListView添加底部自动刷新布局
	 */
	private void addFooterView(LayoutInflater inflater){
		// Inflated with no parent and kept invisible until loadMore first makes it visible; it
		// then stays visible and only its inner spinner layout is toggled.
		refreshFooterView = (RelativeLayout) inflater.inflate(R.layout.pull_refresh_listview_refreshingview, null);
		refreshFooterView.setVisibility(View.INVISIBLE);		
		listView.addFooterView(refreshFooterView);		
	}
	
	/**
	 * 加载更多数据
	 * @param dataCount 已经有的数据数目
	 */
	private void loadMore(int dataCount){
		// The flag goes up before the early return too, then is reset, so a finished list never
		// leaves paging stuck.
		isLoadMoreing = true;
		if(isNoMoreData){
			refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
			isLoadMoreing = false;
			return;
		}else{
			refreshFooterView.setVisibility(View.VISIBLE);
			// Next page from the item count: 10 items gives 10/10+1 = 2; 25 items gives 25/10+1 =
			// 3 by integer division.
			getRecentlistData((dataCount/ONE_PAGE_NUMBER)+1, false);
		}
	}
	
	/**
	 * 第一次加载数据
	 */
	private void loadFirst(boolean isFirst){	
		// A fresh page 1 resets the end-of-list state and shows the footer spinner again.
		isNoMoreData = false;
		refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.VISIBLE);
		getRecentlistData(1, isFirst);
		
	}

	private void setListViewListener(){
		// Called after every non-empty page; setOnScrollListener replaces the earlier listener, so
		// only one is active, and no paging happens until a first page with data arrives.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// Scroll state goes to the main and recent adapters only; the kamenshuo and meiti
				// adapters get none.
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING://屏幕滚动且用户手指离开的状态
					if (rmadapter != null) {
						rmadapter.setScrollerStatus(AbsListView.OnScrollListener.SCROLL_STATE_FLING);
					}
					if (listRecentAdapter != null) {
						listRecentAdapter.setScrollerStatus(AbsListView.OnScrollListener.SCROLL_STATE_FLING);
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://正在滚动					
					if (rmadapter != null) {
						rmadapter.setScrollerStatus(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
					}
					if (listRecentAdapter != null) {
						listRecentAdapter.setScrollerStatus(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://空闲状态
					if (rmadapter != null) {
						rmadapter.setScrollerStatus(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
						// On reaching idle the two adapters are redrawn so rows drawn while
						// scrolling are refreshed.
						rmadapter.notifyDataSetChanged();	
					}
					if (listRecentAdapter != null) {
						listRecentAdapter.setScrollerStatus(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
						listRecentAdapter.notifyDataSetChanged();	
					}
					
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last visible row reaches the item count; visible counts include
				// header and footer rows, so with 10 items, first 3 and 7 visible gives 10 >= 10
				// and loadMore(10) asks for page 2.
				if (firstVisibleItem+visibleItemCount >= adapter.getCount() ) {
					if(!isLoadMoreing){
						loadMore(adapter.getCount());
					}
				}
			}
		});
	}

	
	
	/**
	 *  获取动态列表信息
	 * @param pageNo 页数
	 * @param isShowDL 是否显示进度条
	 */
	private void getRecentlistData(final int pageNo,boolean isShowDL){
		
		if(isShowDL)
			loading.setVisibility(View.VISIBLE);//打开进度条
		
		// The request is an action name followed by &-joined query parameters; branches are
		// checked in order: like list, tag id, type 17, home page, personal page, default.
		String request = "topiclist";
		String uid = AppConfig.getUid();
		if(isLikeList){
			// The like list sends a fixed num value rather than ONE_PAGE_NUMBER.
			request = "liketopiclist&uid="+ownerId+"&page="+pageNo+"&num="+"1010";
		}else {
		
			if(cataId != 0 ){//分标签获取列表
				if (isAllKaMenShuo) {
					// The all-kamenshuo tag list passes the logged-in uid as cuid; the other tag
					// lists pass ownerId as both postuid and cuid plus the group.
					request += "&albumid="+cataId+"&cuid="+uid+"&topictype="+recentType+"&page="+pageNo+"&num="+ONE_PAGE_NUMBER;
				}else {
					request += "&postuid="+ownerId+"&group="+group+"&albumid="+cataId+"&cuid="+ownerId+"&topictype="+recentType+"&page="+pageNo+"&num="+ONE_PAGE_NUMBER;
				}
				
			}else{
				// Example: home page, type 0, page 2 gives
				// "topiclist&toporder=1&groupsel=1&zhiding=1&topictype=0&cuid=<uid>&page=2&num=10".
				if(recentType == 17){
					request += "&groupsel=1&topictype="+recentType+"&cuid="+uid+"&page="+pageNo+"&num="+ONE_PAGE_NUMBER;//美体荟
					// In type 17 a personal page takes priority and the group is then not sent;
					// group 0 sends no group parameter.
					if (isPersonalPage) {
						request += "&postuid="+ownerId;//美体荟个人列表接口
					}else
						if(group != 0){
							request += "&group="+group;
						}
				}else 
					if(isHomePage){//首页
						request += "&toporder=1&groupsel=1&zhiding=1&topictype="+recentType+"&cuid="+uid+"&page="+pageNo+"&num="+ONE_PAGE_NUMBER;
				}else if(isPersonalPage){//个人主页
					// The getpeople=1 flag is added only when the getPeople argument was true.
					if(getPeopleData){
						request += "&topictype="+recentType+"&cuid="+uid+"&postuid="+ownerId+"&page="+pageNo+"&num="+ONE_PAGE_NUMBER+"&getpeople=1";
					}else{
						request += "&topictype="+recentType+"&cuid="+uid+"&postuid="+ownerId+"&page="+pageNo+"&num="+ONE_PAGE_NUMBER;
					}
				}else{
					request += "&toporder=1&topictype="+recentType+"&cuid="+uid+"&page="+pageNo+"&num="+ONE_PAGE_NUMBER;
				}				
			}
		}		
		OKHttpUtils.get(request,getActivity(),new BaseHttpHandler() {
			
			@Override
			public void onSuccess(Object data) {
				if (isDestroy) {//已经销毁则直接返回
					isLoadMoreing = false;
					return;
				}
				// Any response that is not a JSON array is handled as an error: empty text if the
				// list is empty, footer spinner hidden.
				if(data instanceof JSONArray){//返回为json数组
					JSONArray ja = (JSONArray)data;
					ToolUtils.log_e("listinfo = "+ja.toString());
					
					ArrayList<JSONObject> listJO= new ArrayList<JSONObject>();//列表的数据
					
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.optJSONObject(i);
						listJO.add(jo);
					}

					// Page 1 replaces all rows, which is how pull-to-refresh resets the list;
					// later pages are appended.
					if(listJO.size() > 0){//第一页返回是非空则清除原先所有界面重新设置,否则添加
						if(pageNo == 1){
							adapter.setData(listJO);
						}else{							
							adapter.addData(listJO, ONE_PAGE_NUMBER);//添加更多项
						}					
						// A short page is the last one: for example 7 items under a page size of
						// 10 hides the footer spinner and stops paging.
						if(listJO.size() < ONE_PAGE_NUMBER ){
							refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
							isNoMoreData = true;
						}
						
						setListViewListener();
					}else{
						refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
						// An empty page ends paging only if rows already exist; an empty first
						// page leaves isNoMoreData false and installs no scroll listener.
						if (adapter.getCount() > 0) {
							isNoMoreData = true;
						}					
						
					}
					// Any array reply, even an empty one, hides the no-data text.
					noDataTextView.setVisibility(View.INVISIBLE);
				}else{
					if(adapter.getCount() <= 0){
						noDataTextView.setVisibility(View.VISIBLE);	

						if(recentType == 17){
						}						
					}
					refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);//数据错误隐藏更新底部视图
				}
				// Common tail: both spinners stop and isLoadMoreing clears so the next scroll to
				// the bottom may page again.
				refreshLayout.stopRefresh();
				loading.setVisibility(View.GONE);
				isLoadMoreing = false;
			}

			@Override
			public void onFailure() {
				// Failure clears the same loading state as success; the tag header is hidden only
				// for type 17 and only if it exists.
				ToolUtils.log_e("get home info fail!!");	
				loading.setVisibility(View.GONE);
				refreshLayout.stopRefresh();
				isLoadMoreing = false;
				if(adapter.getCount() <= 0){
					noDataTextView.setVisibility(View.VISIBLE);
					
					if(recentType == 17 && headViewLineLayout != null){//美体荟没有数据隐藏标签
						headViewLineLayout.setVisibility(View.INVISIBLE);
					}
					
				}
				refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * 刷新adapter 增删改
	 * @param newData 数据
	 * @param flag 1 添加，2修改，3删除
	 */
    public void refreshData(JSONObject newData,int flag) {
    	// Public entry for the host to patch a single row; before onCreateView the adapter is null
    	// and the call does nothing, and a flag other than 1, 2 or 3 is ignored.
    	if (adapter == null) {
    		return;
    	}
    	if (flag == 1) {
    		adapter.addData(newData);
		}else
    	if (flag == 2) {
    		adapter.modifyData(newData);
    	}else
    	 if (flag == 3) {
    		 adapter.deleteData(newData);
		}
    }
    
    

	/*-----------------------------------监听--------------------------------------*/

	/**
	 * 举报层取消、提交按钮点击
	 */
	@Override
	public void onClick(View v) {
		// The report panel is hidden for any button; commit then sends the typed reason.
		jubaoLayout.setVisibility(View.INVISIBLE);
		switch (v.getId()) {
		case R.id.jubao_cancel:
			jubaoLayout.setVisibility(View.INVISIBLE);
			break;
		case R.id.jubao_commit:
			denounceRecent(jubaoEdit.getText().toString());
			break;
		default:
			break;
		}
	}
	
	/**
	 * The adapter's needRefresh value is passed as isArticle, needRefresh is always true and
	 * isEdit always false.
	 */
	private MoreMenuOnclickHandler moreMenuOnclick = new MoreMenuOnclickHandler() {		
		@Override
		public void moreMenuOnclick(boolean needRefresh) {
			showMoreMenuLayout(needRefresh, true,false);
		}
	};

	private View.OnClickListener moreMenuItemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The popup closes before any action; only favorite and report ask a logged-out user
			// to log in, the other actions run without login.
			moreMenuPopView.dismiss();
			int vid = v.getId();	
			if(AppConfig.isNotLogin()){//未登录
				if(vid == R.id.moreMenu_shoucang_layout || vid == R.id.moreMenu_jubao_layout ){//收藏、举报
					SwitchActivityUtils.startLoginActivity(getActivity());
					return;
				}	
			}
			// Every action works on the row the adapter marks as selected, read here once for the
			// web view and edit cases.
			JSONObject selecteRecentJo = adapter.getItem(adapter.getSelectedRecentIndex());
			
			switch (vid) {
			case R.id.moreMenu_shareTo_pengyouquan_layout://微信朋友圈
				shareRecent(WechatMoments.NAME);
				break;
			case R.id.moreMenu_shareTo_weibo_layout://微博
				shareRecent(SinaWeibo.NAME);
				break;
			case R.id.moreMenu_shareTo_weixinhaoyou_layout://微信好友
				shareRecent(Wechat.NAME);
				break;
			case R.id.moreMenu_shareTo_QQkongjian_layout://QQ空间
				shareRecent(QZone.NAME);
				break;
			case R.id.moreMenu_shareTo_duanxin_layout://短信分享
				sendMSM();		
				break;
			case R.id.moreMenu_shareTo_fuzhilianjie_layout://复制链接
				 copyUrl();
				break;
			case R.id.moreMenu_openByWebView_layout://WebView打开
				SwitchActivityUtils.startWebView(getActivity(), selecteRecentJo.optString("alt"));
				break;
			case R.id.moreMenu_zhiding_layout://置顶
				setAddTop();
				break;
			case R.id.moreMenu_shoucang_layout://收藏
				shoucangRecent();
				break;
			case R.id.moreMenu_bianji_layout://编辑
				ActionUtils.editRecents(selecteRecentJo,getActivity());
				break;
			case R.id.moreMenu_shanchu_layout://删除
				deleteRecent();
				break;
			case R.id.moreMenu_jubao_layout:
				// Reporting only opens the input panel; the request is sent from onClick when
				// commit is tapped.
				jubaoLayout.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
			
		}
	};

	/*-----------------------------------------函数---------------------------------------------*/	

	/**
	 *举报内容动态 
	 */
	private void denounceRecent(String resPonse){
		// Reporting needs a login; the post id, uid and reason are posted, and the reply only
		// hides the progress bar.
		if (AppConfig.isNotLogin()) {
			SwitchActivityUtils.startLoginActivity(getActivity());
			return;
		}
		loading.setVisibility(View.VISIBLE);
		JSONObject selecteRecentJo = adapter.getItem(adapter.getSelectedRecentIndex());
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tid", selecteRecentJo.optString("id"));
		params.put("uid", AppConfig.getUid());
		params.put("reason", resPonse);
		
		OKHttpUtils.post("denounce", params, getActivity(), new BaseHttpHandler() {
			
			@Override
			public void onSuccess(Object data) {
				loading.setVisibility(View.INVISIBLE);
				
			}
			
			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
			}
		});
	}

	
	/**
	 * 分享
	 * @param paltFormName 分享平台名称
	 */
	private void shareRecent(String paltFormName){
		JSONObject selecteRecentJo = adapter.getItem(adapter.getSelectedRecentIndex());			
		Platform currentPlatform = ShareSDK.getPlatform(getActivity(), paltFormName);				
		if(currentPlatform == null){
			return;
		}
		// WeChat and Moments share directly; other platforms share only when already authorized,
		// otherwise SSO authorization starts and the user must pick share again.
		if(!paltFormName.equals(Wechat.NAME) && !paltFormName.equals(cn.sharesdk.wechat.moments.WechatMoments.NAME)){//判断是否校验
			//判断指定平台是否授权
			if (currentPlatform.isValid()) {
				// With no stored platform data the user id becomes an empty string, which still
				// shares; only a null id skips it.
				String userId = currentPlatform.getDb() == null?"":currentPlatform.getDb().getUserId();
				if (userId != null) {
					// This fragment is passed as the PlatformActionListener, so the share result
					// comes back to onComplete, onError or onCancel.
					PlatformUtils.shareRecent(currentPlatform, selecteRecentJo, ListRecentFragment.this,getActivity());	
				}
			} else {
				currentPlatform.SSOSetting(true);
				currentPlatform.authorize();
			}	
		}else {
			PlatformUtils.shareRecent(currentPlatform, selecteRecentJo, ListRecentFragment.this,getActivity());	
		}
	}

	/**
	 * 点击收藏
	 */
	private void shoucangRecent(){
		// Favoriting needs a login; on reply, res true shows a success toast, otherwise the
		// server's msg text is shown.
		if (AppConfig.isNotLogin()) {
			SwitchActivityUtils.startLoginActivity(getActivity());
			return;
		}
		loading.setVisibility(View.VISIBLE);
		JSONObject selecteRecentJo = adapter.getItem(adapter.getSelectedRecentIndex());
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", AppConfig.getUid());
		params.put("topicid", selecteRecentJo.optString("id"));
		
		OKHttpUtils.post("collecttopic", params, getActivity(), new BaseHttpHandler() {
			
			@Override
			public void onSuccess(Object data) {
				loading.setVisibility(View.INVISIBLE);
				
				// The success callback casts the reply to JSONObject, so the collect endpoint must
				// answer with an object, not an array.
				JSONObject jo = (JSONObject) data;
				boolean reTag = jo.optBoolean("res");
				String errMsg = jo.optString("msg");			
				if(reTag){
					AppConfig.showToast("收藏成功");
				}else{
					AppConfig.showToast(errMsg);
				}
			}
			
			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
				AppConfig.showToast("网络异常，请稍后再试");
			}
		});
	}
	
	/**
	 * 请求删除当前选中的动态
	 */
	private void delete(){
		loading.setVisibility(View.VISIBLE);
		// The selected row is captured before the request, so the row removed on success is the
		// one the user confirmed even if selection changes meanwhile.
		final JSONObject selecteRecentJo = adapter.getItem(adapter.getSelectedRecentIndex());
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", AppConfig.getUid());
		params.put("topicid", selecteRecentJo.optString("id"));
		
		OKHttpUtils.post("deltopic", params, getActivity(), new BaseHttpHandler() {
			
			@Override
			public void onSuccess(Object data) {
				loading.setVisibility(View.INVISIBLE);
				
				ToolUtils.log_e("del response = "+data.toString());
				
				JSONObject jo = (JSONObject) data;
				boolean reTag = jo.optBoolean("res");
				String errMsg = jo.optString("msg");			
				if(reTag){
					AppConfig.showToast("删除成功");
					// Flag 3 removes the same object from the adapter without reloading the list.
					refreshData(selecteRecentJo, 3);
				}else{
					AppConfig.showToast(errMsg);
				}
			}
			
			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
				AppConfig.showToast("网络异常，请稍后再试");
			}
		});
	}
	
	
	private void copyUrl() {

		JSONObject selecteRecentJo = adapter.getItem(adapter.getSelectedRecentIndex());
		
		// API level 11 and up use the android.content clipboard with ClipData; older levels use
		// the deprecated android.text clipboard; both copy the row's alt value.
		if (Build.VERSION.SDK_INT > 10) {
			android.content.ClipboardManager c = (ClipboardManager) getActivity()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("label", selecteRecentJo.optString("alt"));
			c.setPrimaryClip(clip);
		} else {
			android.text.ClipboardManager c = (android.text.ClipboardManager) getActivity().getSystemService(
					Context.CLIPBOARD_SERVICE);
			// 将文本内容放到系统剪贴板里。
			c.setText(selecteRecentJo.optString("alt"));
		}


	}
	
	/**
	 * 删除动态
	 */
	private void deleteRecent(){
		// Deletion runs only from the confirm dialog's positive button, which then closes the
		// dialog.
		DialogUtils.showPositiveNegativeAlertDialog(getActivity(),
				"提示", "此操作不可恢复，确定要删除吗？", "删除", getString(R.string.cancel), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						delete();
						DialogUtils.dismissDialog();
					}
				});
	}
	
	
	

	/**
	 * 发送短信
	 */
	private void sendMSM(){
		JSONObject selecteRecentJo = adapter.getItem(adapter.getSelectedRecentIndex());
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The SMS body is the row's message, a space, then its alt value; the MIME type asks for
		// the messaging app, and startActivity throws if none is installed.
		intent.putExtra("sms_body", selecteRecentJo.optString("message")+" "+selecteRecentJo.optString("alt"));
		intent.setType("vnd.android-dir/mms-sms");
		startActivity(intent);
	}
	
	
	/**
	 * 设置置顶
	 */
	private void setAddTop(){
		loading.setVisibility(View.VISIBLE);
		final JSONObject recentjo = adapter.getItem(adapter.getSelectedRecentIndex());
		
		// The current pin state picks the endpoint: addtop "1" calls unaddtop, anything else,
		// including a missing field, calls addtop.
		final String addTopDes = "1".equals(recentjo.optString("addtop"))?"unaddtop":"addtop";
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", recentjo.optString("id"));
		
		OKHttpUtils.post(addTopDes, params, getActivity(), new BaseHttpHandler() {
			
			@Override
			public void onSuccess(Object data) {
				loading.setVisibility(View.INVISIBLE);
				
				ToolUtils.log_e("set top = "+data.toString());
				
				JSONObject jo = (JSONObject) data;
				boolean reTag = jo.optBoolean("res");
				String errMsg = jo.optString("msg");			
				if(reTag){
					AppConfig.showToast("操作成功");
					// The row object captured before the request is toggled locally instead of
					// reloading the list.
					refreshListData(recentjo);
				}else{
					AppConfig.showToast(errMsg);
				}
			}
			
			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
				AppConfig.showToast("网络异常，请稍后再试");
			}
		});
	}



	private void refreshListData(JSONObject jo) {
		int itemCount = adapter.getCount();
		//切换置顶状态
		String newTag = jo.optString("addtop");
		// Toggles the pin flag on the same object; unpinning leaves the row in place, pinning
		// moves it to index 0, which shows only if getData returns the list the adapter draws
		// from.
		try {
			if ("1".equals(newTag)) {
				jo.put("addtop", "0");
			}else {
				jo.put("addtop", "1");
				// remove matches by equals, which JSONObject does not override, so only this exact
				// object is removed before reinsertion.
				adapter.getData().remove(jo);
				adapter.getData().add(0, jo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
	
	}
	
	/**
	 * 显示更多操作菜单
	 */
	private void showMoreMenuLayout(boolean isArticle,boolean needRefrensh,boolean isEdit){
		// The popup is built once and reused; onDestroy dismisses it and clears the field so a new
		// one is made next time.
		if(moreMenuPopView == null){
			moreMenuPopView = new MoreMenuPopView(getActivity());
			moreMenuPopView.setItemClickListener(moreMenuItemClickListener);
		}
		JSONObject selecteRecentJo = adapter.getItem(adapter.getSelectedRecentIndex());
		// The pin item label follows the selected row's addtop, matching the endpoint setAddTop
		// will choose.
		if ("1".equals(selecteRecentJo.optString("addtop"))) {
			moreMenuPopView.setMenu_zhiding("取消置顶");
		}else {
			moreMenuPopView.setMenu_zhiding("置顶");
		}	
	
		moreMenuPopView.setMenuItemVisibility(isArticle,needRefrensh,isEdit);//various layout visible
		// The anchor is looked up in the host activity, so the activity's layout must contain
		// moreMenuPopView_parentView.
		moreMenuPopView.showAtLocation((View) getActivity().findViewById(R.id.moreMenuPopView_parentView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * causes the ListView to be moved to a particular position
	 */
	public void moveListViewToTop(){
		// Position 0 is the spacer header for type 17 and the first row otherwise.
		listView.setSelection(0);
	}
	
	@Override
	public void onDestroy() {
		ToolUtils.log_e("ListRecentFragment onDestroy");
		// Set before teardown so a list response arriving later is dropped instead of touching
		// dead views.
		isDestroy = true;
		
		 if (moreMenuPopView != null) {
			moreMenuPopView.dismiss();
			moreMenuPopView = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Cleared on every start so a fragment that is started again handles responses normally.
		isDestroy = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/*---------------------------------社会化分享------------------------------*/


	@Override
	public void onCancel(Platform platform, int arg1) {
		ToolUtils.log_e("onCancel ....");
	}

	@Override
	public void onComplete(final Platform platform, int action,
			HashMap<String, Object> paramHashMap) {
		// ShareSDK may call back off the UI thread, so the toast is posted to it; a detached
		// fragment has no activity and skips it.
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only a completed Weibo share shows a toast; other platforms complete silently.
				if(!ToolUtils.isEmpty(platform.getName())
						&&platform.getName().equals(SinaWeibo.NAME)){
					AppConfig.showToast(R.string.share_completed);
				}
			}
		});
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable throwable) {
		ToolUtils.log_e("onError ....");
		throwable.printStackTrace();
	}
	
	/**
	 * 显示美体荟各部位的用户logo数据
	 * @param data	数据数组
	 * @param container	数据容器
	 */
	private void showMeiTiLogos(JSONArray data,LinearLayout container){
		int dataLength = data.length();
		// An empty array returns before the container is cleared, so old logos stay.
		if (dataLength <= 0 ) return;
		
		// Each element becomes a vertical cell 100dp wide and 68+42 = 110dp tall with a 5dp right
		// margin; the three LayoutParams objects are shared by all cells.
		container.removeAllViews();	
		
		int itemWidth = DensityUtils.dp2px(getActivity(), 100);
		int logoImageWidth = DensityUtils.dp2px(getActivity(), 68);
		int usernameWidth = DensityUtils.dp2px(getActivity(), 42);//名字高度
		
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(itemWidth, logoImageWidth+usernameWidth);
		itemParams.rightMargin = DensityUtils.dp2px(getActivity(), 5);
		
		LinearLayout.LayoutParams logoImageViewParams = new LinearLayout.LayoutParams(logoImageWidth, logoImageWidth);
		logoImageViewParams.gravity = Gravity.CENTER_HORIZONTAL;
		
		LinearLayout.LayoutParams usernameParams = new LinearLayout.LayoutParams(itemWidth, usernameWidth);
		
		for (int i = 0; i < dataLength; i++) {
			LinearLayout itemContainer = new LinearLayout(getActivity());//Logo底层
			itemContainer.setOrientation(LinearLayout.VERTICAL);
			itemContainer.setLayoutParams(itemParams);
			container.addView(itemContainer);
			
			JSONObject job = null;
			String userName = null;
			
			// An element is either an object, giving avatar, username and a view tag, or a plain
			// string shown as the name with a default image; any other type throws
			// ClassCastException.
			Object object = data.opt(i);
			if(object instanceof JSONObject){
				job = (JSONObject)object;
				userName = job.optString("username");
				itemContainer.setTag(job);
			}else{
				userName = (String)object;
			}		
			
			CircleImageView logoImageView = new CircleImageView(getActivity());//创建图像
			logoImageView.setLayoutParams(logoImageViewParams);
			if(job != null){
				String urlString = ToolUtils.getAvatarUrl(job.optString("avatar"));		
				ToolUtils.displayImageCacheMemory(urlString, logoImageView, getActivity());
			}else{
				logoImageView.setImageResource(R.drawable.release_btn_meiti);
			}
			itemContainer.addView(logoImageView);//将图像添加到容器
			
			TextView usernameTextView = new TextFontView(getActivity());//创建名字
			usernameTextView.setTextSize(14);
			usernameTextView.setTextColor(getResources().getColor(R.color.text_black));
			usernameTextView.setLayoutParams(usernameParams);
			usernameTextView.setGravity(Gravity.CENTER);
			usernameTextView.setText(userName);
			itemContainer.addView(usernameTextView);//将名字添加到容器

		}
		// The logo list layout is shown at the end whichever container was filled.
		meitiLogoListLayout.setVisibility(View.VISIBLE);
	}


}
