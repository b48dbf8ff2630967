/*
 * Shows a paged feed of posts in a ListView, picking the server query from the "type" argument and
 * filling the inner CircleAndFollowRecentAdapter, or a SearchRecentResultAdapter in "search" mode.
 * loadFirst and loadMore both go through getListData, whose callback replaces or appends a page of
 * ten rows and uses the page size to decide whether scrolling may ask for more. Each row's more
 * button stores its index in selectedRecentIndex, and every popup-menu action (share, copy, SMS,
 * pin, collect, edit, delete, report) reads the selected post back from the adapter through that
 * index. The adapter caches styled titles per position in itemTextArray and clears them on every
 * data change. Row callbacks compare view tags and isDestroy, so late network replies skip
 * recycled or destroyed views.
 */
package com.drabero.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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

import com.drabero.adapter.SearchRecentResultAdapter;
import com.drabero.app.R;
import com.drabero.app.activity.ImageDetail;
import com.drabero.app.activity.Login;
import com.drabero.app.activity.OneHuaTiListActivity;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.myInterface.TextClickListener;
import com.drabero.utils.ActionUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.DialogUtils;
import com.drabero.utils.PlatformUtils;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.CircleImageView;
import com.drabero.view.DrawableCenterButton;
import com.drabero.view.MoreMenuPopView;
import com.drabero.view.MyImageView;
import com.drabero.view.PlayAudioButton;
import com.drabero.view.PullToRefreshLayout;
import com.drabero.view.TextFontView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the report panel's two buttons and as the share callback that
 * shareRecent passes to PlatformUtils.shareRecent.
 */
public class CircleAndFollowRecentFragment extends Fragment implements
		OnClickListener, PlatformActionListener {
	// 数据源类型：首页-圈子type=dongtai\我的页面type=myshop
	private String dataSourceType;
	/**
	 * Holds the text typed into the report panel; onClick sends it as the reason when the commit
	 * button is pressed.
	 */
	private EditText jubaoEdit;
	/**
	 * Null in "search" mode, where searchAdapter fills the list instead; the menu actions and
	 * refreshData work through this adapter only.
	 */
	private CircleAndFollowRecentAdapter cfAdapter;
	/**
	 * Built the first time showMoreMenuLayout runs and reused after that; onDestroy drops it.
	 */
	private MoreMenuPopView moreMenuPopView;
	// 每页返回条目数量。
	private final int ONE_PAGE_NUMBER = 10;
	// 当为true时表示没有更多数据
	private boolean isNoMoreData = false;
	/**
	 * Set by loadMore before it asks for a page and cleared when getListData completes; while it
	 * is true, scroll events start no further request. When loadMore finds there is no more data,
	 * it leaves the flag true until a later request completes.
	 */
	private boolean isLoadMoreing = false;
	/**
	 * Poster uid that narrows search results; onCreate replaces the empty start value with the
	 * "searchThisArtist" argument, which is null when that argument is absent.
	 */
	private String searchThisArtistRecent = "";
	/**
	 * Topic name used in "huati" mode, both as the topicname query value and as the header text.
	 */
	private String huatiText;
	/**
	 * Related-search flag from the "guanlian" argument; it selects the artist listing in
	 * getListData and is passed on to the search adapter.
	 */
	private boolean isGuanlian = false;
	/**
	 * Sent as topictype in search requests; defaults to 0 when the argument is missing.
	 */
	private int searchRecentType = 0;
	/**
	 * Inflated only in "huati" mode; it carries the topic name and the share and view counters
	 * that setOneHuatiInfo fills.
	 */
	private LinearLayout headView;
	private SearchRecentResultAdapter searchAdapter;
	private ArrayList<String> guanlianArray;
	/**
	 * When true, the search fetches every post listed in recentIds in one unpaged request, and
	 * loadMore never asks for another page.
	 */
	private boolean isAllGuanlian = false;
	private TextView nodataTextView;
	private View rootView;
	private RelativeLayout jubaoLayout;
	private ListView listView;
	private RelativeLayout refreshFooterView;
	/**
	 * Category list used to name type-1 posts; null until getCangpinType succeeds.
	 */
	public JSONArray cangpinTypeArray;
	/**
	 * Poster whose posts are listed in "dongtai" and "myshop" modes, and whose uid is sent in
	 * "zan" mode; defaults to the current user's uid.
	 */
	private String ownerId;
	private ProgressBar loading;
	/**
	 * Holds the last like list assigned: getFansList stores each list it loads, and each row's
	 * name spans store their own row's list again just before lookup, so a tap resolves against
	 * the right row.
	 */
	private JSONArray zanUserArray;
	/**
	 * Resolves a tapped liker name against zanUserArray, which the tapped row's name spans set
	 * to that row's like list first.
	 */
	private TextClickListener zanNameClickListener = new TextClickListener() {

		@Override
		public void onTextClick(String str) {
			// Matches the tapped text against each username and opens the first match's profile,
			// using realname when nickname is empty; if no username matches, nothing happens.
			int length = zanUserArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject userjo = zanUserArray.optJSONObject(i);
				String username = userjo.optString("username");
				if (str.equals(username)) {
					String nickname = userjo.optString("nickname");
					if (ToolUtils.isEmpty(nickname)) {
						nickname = userjo.optString("realname");
					}

					SwitchActivityUtils.startPersionalMainViewActivity(
							userjo.optString("uid"), nickname, getActivity());
					break;
				}
			}
		}
	};
	/**
	 * The single image view built for a one-photo row gets this id in buildContent, and loadImage
	 * finds it again by the same id.
	 */
	@IdRes
	int baseViewId = 800;
	private PullToRefreshLayout refreshLayout;
	/**
	 * Only one of searchAblumid and searchKeyWord drives a search at a time: setSearchKey clears
	 * the album id and setSearchAblumid clears the keyword.
	 */
	private String searchAblumid;
	private String searchKeyWord;
	/**
	 * Comma-joined id list sent as ids in the unpaged "getguanlian" request; it is read only when
	 * isAllGuanlian is set.
	 */
	private String recentIds;
	/**
	 * Set in onDestroy and cleared in onStart; list, like and comment callbacks check it before
	 * they touch data or views.
	 */
	private boolean isDestroy = false;

	/**
	 * The footer is added hidden. The load methods show or hide its inner refreshingView_layout
	 * spinner, and loadMore makes the footer itself visible.
	 */
	private void addFooterView(LayoutInflater inflater) {

		refreshFooterView = (RelativeLayout) inflater
				.inflate(R.layout.pull_refresh_listview_refreshingview, null);
		refreshFooterView.setVisibility(View.INVISIBLE);
		listView.addFooterView(refreshFooterView);
	}

	/**
	 * Keeps the number in the default style and applies an 11dp size and the pink text color from
	 * the newline to the end: num "12" with a three-character text gives "12\n" plus the text,
	 * length 6, so the spans cover positions 2 to 6.
	 */
	private SpannableString buildSpanStr(String num, String text) {
		int size = num.length();
		String numText = num + "\n" + text;
		int length = numText.length();
		SpannableString temp = new SpannableString(numText);
		temp.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(getActivity(), 11)),
				size, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		temp.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.text_fenhong)), size, length,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return temp;
	}

	/**
	 * 复制链接
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void copyUrl() {
		// Copies the selected post's "alt" field. API levels above 10 use the android.content
		// clipboard with a ClipData, and older ones use the text-only android.text clipboard.
		JSONObject jo = cfAdapter.getItem(cfAdapter.selectedRecentIndex);
		if (Build.VERSION.SDK_INT > 10) {
			ClipboardManager clipboard = (ClipboardManager) getActivity()
					.getSystemService(
							android.content.Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("label", jo.optString("alt"));
			clipboard.setPrimaryClip(clip);
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getActivity()
					.getSystemService(
							android.content.Context.CLIPBOARD_SERVICE);
			clipboard.setText(jo.optString("alt"));
		}
	}

	/**
	 * Posts "deltopic" with the current uid and the post id. The post object is captured before
	 * the request, so the reply acts on that post even if the selection changes while the request
	 * is pending.
	 */
	private void delete() {
		loading.setVisibility(View.VISIBLE);
		final JSONObject recentjo = cfAdapter
				.getItem(cfAdapter.selectedRecentIndex);
		String uid = AppConfig.getUid();
		HashMap<String, String> rqParam = new HashMap<String, String>();
		rqParam.put("uid", uid);
		rqParam.put("topicid", recentjo.optString("id"));
		OKHttpUtils.post("deltopic", rqParam, getActivity(),
				new BaseHttpHandler() {

					@Override
					public void onFailure() {
						loading.setVisibility(View.INVISIBLE);
						AppConfig.showToast("网络异常，请稍后再试");
					}

					@Override
					public void onSuccess(Object response) {
						loading.setVisibility(View.INVISIBLE);
						JSONObject jsonObj = (JSONObject) response;
						ToolUtils.log_e("del response = "
								+ jsonObj.toString());
						// On success the row is removed locally through refreshData type 3 instead
						// of reloading the page; on refusal the server's "data" text is shown.
						if (jsonObj.optBoolean("res")) {
							AppConfig.showToast("删除成功");
							refreshData(recentjo, 3);
						} else {
							AppConfig.showToast(jsonObj.optString("data"));
						}
					}
				});
	}

	/**
	 * 删除动态
	 */
	private void deleteRecent() {

		// Asks for confirmation first. Only the positive button calls delete, which then closes
		// the dialog; the negative button deletes nothing.
		DialogUtils.showPositiveNegativeAlertDialog(getActivity(), "提示",
				"此操作不可恢复，确定要删除吗？", "删除", getString(R.string.cancel),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						delete();

						DialogUtils.dismissDialog();
					}
				});
	}

	/**
	 * 举报动态
	 */
	private void denounceRecent(String reason) {
		// A logged-out user is sent to Login and nothing is posted.
		if(AppConfig.isNotLogin()){
			Intent intent = new Intent(getActivity(), Login.class);
			startActivity(intent);
			return;
		}
		loading.setVisibility(View.VISIBLE);
		JSONObject recentjo = cfAdapter.getItem(cfAdapter.selectedRecentIndex);
		HashMap<String, String> rqParam = new HashMap<String, String>();
		rqParam.put("tid", recentjo.optString("id"));
		rqParam.put("uid", AppConfig.getUid());
		rqParam.put("reason", reason);
		// The reply only hides the spinner; the user sees no outcome either way.
		OKHttpUtils.post("denounce", rqParam, getActivity(),
				new BaseHttpHandler() {

					@Override
					public void onFailure() {
						loading.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onSuccess(Object response) {
						loading.setVisibility(View.INVISIBLE);
					}
				});
	}

	// 载入仓拍分类数据
	private void getCangpinType() {

		// Failures are ignored, so the array stays null and the next type-1 row that is bound asks
		// again. Each such row bound before a reply arrives sends its own request.
		OKHttpUtils.get("cataprice", getActivity(), new BaseHttpHandler() {

			@Override
			public void onFailure() {
			}

			@Override
			public void onSuccess(Object response) {
				if (response instanceof JSONArray) {
					cangpinTypeArray = (JSONArray) response;
					// Clearing the title cache before notifying makes every row rebuild its title,
					// this time with the category names.
					cfAdapter.itemTextArray.clear();
					cfAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 载入列表数据
	 * 
	 * @param pageNum
	 */
	private void getListData(int pageNum) {
		nodataTextView.setVisibility(View.INVISIBLE);
		String url = "";
		String uid = AppConfig.getUid();
		// Each mode picks its own endpoint and filter. "dongtai" and "myshop" share one query on
		// ownerId's posts with toporder=1, and every paged query asks for ONE_PAGE_NUMBER rows of
		// page pageNum, with cuid set to the current user where the server needs it.
		if ("dongtai".equals(dataSourceType)
				|| "myshop".equals(dataSourceType)) {

			url = "topiclist&toporder=1&postuid=" + ownerId + "&page="
					+ pageNum + "&num=" + ONE_PAGE_NUMBER + "&cuid=" + uid;
		} else if ("zan".equals(dataSourceType)) {

			url = "liketopiclist&uid=" + ownerId + "&page=" + pageNum + "&num="
					+ ONE_PAGE_NUMBER;
		} else if ("guanzhu".equals(dataSourceType)) {
			// Only a logged-in user gets a "guanzhu" URL built.
			if (!AppConfig.isNotLogin())
				url = "actiontopic&uid=" + uid + "&page=" + pageNum + "&num="
						+ ONE_PAGE_NUMBER;
		} else if ("cangyoudongtai".equals(dataSourceType)) {

			url = "topiclist&toporder=0&page=" + pageNum + "&num="
					+ ONE_PAGE_NUMBER + "&cuid=" + uid;
		} else if ("jiangtang".equals(dataSourceType)) {

			url = "topiclist&toporder=0&page=" + pageNum + "&num="
					+ ONE_PAGE_NUMBER + "&topictype=3&cuid=" + uid;
		} else if ("huati".equals(dataSourceType)) {
			url = "htlist&topicname=" + huatiText + "&page=" + pageNum
					+ "&num=" + ONE_PAGE_NUMBER;
		} else if ("zhiding".equals(dataSourceType)) {

			url = "topiclist&zhiding=1&page=" + pageNum + "&num="
					+ ONE_PAGE_NUMBER;
		} else if ("jianding".equals(dataSourceType)) {
			url = "topiclist&status=5&page=" + pageNum + "&num="
					+ ONE_PAGE_NUMBER;
		} else if ("search".equals(dataSourceType)) {
			// Lists exactly the posts in recentIds with no page or num parameters, which is why
			// loadMore refuses to page in this mode.
			if (isAllGuanlian) {
				url = "getguanlian&ids=" + recentIds;
			} else {
				// A related search with neither keyword nor album lists searchThisArtistRecent's
				// posts of type searchRecentType. Any other search runs a keyword and album query,
				// with the keyword URL-encoded and postuid added only when an artist filter is
				// set.
				if (isGuanlian && ToolUtils.isEmpty(searchKeyWord)
						&& ToolUtils.isEmpty(searchAblumid)) {
					url = "topiclist&toporder=0&postuid="
							+ searchThisArtistRecent + "&topictype="
							+ searchRecentType + "&page=" + pageNum + "&num="
							+ ONE_PAGE_NUMBER + "&cuid=" + uid;
				} else {
					url = "search&type=1&keyword=" + Uri.encode(searchKeyWord) + "&albumid="
							+ searchAblumid + "&topictype=" + searchRecentType
							+ "&page=" + pageNum + "&num=" + ONE_PAGE_NUMBER;
					if (!ToolUtils.isEmpty(searchThisArtistRecent)) {
						url += "&postuid=" + searchThisArtistRecent;
					}
				}
			}
		} else if ("artistdongtai".equals(dataSourceType)) {
			url = "topiclist&artist=1&toporder=0&page="
					+ pageNum + "&num=" + ONE_PAGE_NUMBER + "&cuid=" + uid;
		}

		OKHttpUtils.get(url, getActivity(), new BaseHttpHandler() {

			@Override
			public void onFailure() {
				// A failure hides both spinners, clears the loading flag and ends pull-to-refresh,
				// so the next scroll or pull can try again.
				refreshFooterView.findViewById(R.id.refreshingView_layout)
						.setVisibility(View.INVISIBLE);
				loading.setVisibility(View.INVISIBLE);
				isLoadMoreing = false;
				refreshLayout.stopRefresh();
			}

			@Override
			public void onSuccess(Object response) {
				ToolUtils.log_e(dataSourceType + " list info = "
						+ response.toString());
				loading.setVisibility(View.INVISIBLE);
				refreshLayout.stopRefresh();
				// The spinner and pull-to-refresh are stopped even after destroy, but the list
				// data is left alone once the fragment is destroyed.
				if (isDestroy)
					return;
				if (response instanceof JSONArray) {
					JSONArray jsonArray = (JSONArray) response;
					ArrayList<JSONObject> freshDataList = new ArrayList<JSONObject>();
					for (int i = 0; i < jsonArray.length(); i++) {
						freshDataList.add(jsonArray.optJSONObject(i));
					}
					if (freshDataList.size() > 0) {
						// Page 1 replaces the rows, and in "huati" mode it also refills the header
						// from them. Later pages are appended, and cfAdapter.addData drops the
						// rows of that page that the list already holds.
						if (pageNum == 1) {
							if("huati".equals(dataSourceType)){
								setOneHuatiInfo(freshDataList);
							}
							if("search".equals(dataSourceType))
								searchAdapter.setData(freshDataList);
							else
								cfAdapter.setData(freshDataList);
						} else {
							if("search".equals(dataSourceType))
								searchAdapter.addData(freshDataList);
							else
								cfAdapter.addData(freshDataList, ONE_PAGE_NUMBER);
						}
						// A page shorter than ten marks the end of the data. A full page
						// reinstalls the scroll listener, and this is the only place the listener
						// is installed, so a first page under ten rows never turns on scroll
						// loading.
						if (freshDataList.size() < ONE_PAGE_NUMBER) {
							refreshFooterView
									.findViewById(R.id.refreshingView_layout)
									.setVisibility(View.INVISIBLE);
							isNoMoreData = true;
						} else {
							setListViewListener();
						}

					} else {
						// An empty array also marks the end: the footer spinner hides and later
						// loadMore calls request nothing.
						refreshFooterView.findViewById(
								R.id.refreshingView_layout).setVisibility(
								View.INVISIBLE);
						isNoMoreData = true;
					}

					isLoadMoreing = false;
				} else {

					// Any reply that is not an array is read as a JSONObject carrying a message.
					// The "no data" text appears only while the list is still empty, and in
					// "huati" mode the header and the host's release button are hidden as well.
					JSONObject jsonObj = (JSONObject) response;
					if("search".equals(dataSourceType)){
						AppConfig.showToast(jsonObj.optString("msg"));
						if(searchAdapter.getCount() <= 0){
							nodataTextView.setVisibility(View.VISIBLE);
						}
					}else{
						if (cfAdapter.getCount() <= 0) {
							nodataTextView.setVisibility(View.VISIBLE);
							if("huati".equals(dataSourceType)){
								headView.setVisibility(View.INVISIBLE);
								FragmentActivity fa = getActivity();
								if(fa instanceof OneHuaTiListActivity)
									((OneHuaTiListActivity)fa).hideReleaseBtn();
							}
									
						}
					}
					
					refreshFooterView.findViewById(R.id.refreshingView_layout)
							.setVisibility(View.INVISIBLE);

				}
			}
		});
	}

	/**
	 * Restarts from page 1 by clearing the end flag and showing the footer spinner. The
	 * full-screen spinner appears only when asked for; pull-to-refresh and the reload after
	 * pinning pass false.
	 */
	private void loadFirst(boolean isShowLoading) {
		isNoMoreData = false;
		if (isShowLoading)
			loading.setVisibility(View.VISIBLE);
		refreshFooterView.findViewById(R.id.refreshingView_layout)
				.setVisibility(View.VISIBLE);
		getListData(1);
	}

	/**
	 * Sets the loading flag before anything else, so repeated scroll events cannot stack requests.
	 */
	private void loadMore(int lastVisibleItem) {
		isLoadMoreing = true;
		if (isNoMoreData || isAllGuanlian) {
			refreshFooterView.findViewById(R.id.refreshingView_layout)
					.setVisibility(View.INVISIBLE);
		} else {
			refreshFooterView.setVisibility(View.VISIBLE);
			// The page comes from the row count the scroll listener passes. With 20 rows, 20 / 10
			// + 1 = 3. With 25 rows it is also page 3, and cfAdapter.addData then skips the 5 rows
			// of page 3 already shown.
			int page = (lastVisibleItem / ONE_PAGE_NUMBER) + 1;
			getListData(page);
		}
	}

	private View.OnClickListener moreMenuItemClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Dismisses the popup before acting. Only collect and report check login here; the
			// share, copy, open, pin, edit and delete items act on the selected post directly.
			moreMenuPopView.dismiss();
			int id = v.getId();
			//如果是收藏或举报
			if(AppConfig.isNotLogin() && (id == R.id.moreMenu_shoucang_layout
					|| id == R.id.moreMenu_jubao_layout)){
				Intent intent = new Intent(getActivity(), Login.class);
				startActivity(intent);
				return;
			}
			// Looked up through selectedRecentIndex, which the row's more button set before the
			// popup opened.
			JSONObject selRjo = cfAdapter
					.getItem(cfAdapter.selectedRecentIndex);
			

			switch (id) {
			case R.id.moreMenu_shareTo_weixinhaoyou_layout:
				
				shareRecent(Wechat.NAME);
				break;

			case R.id.moreMenu_shareTo_pengyouquan_layout:
				shareRecent(WechatMoments.NAME);
				break;
			case R.id.moreMenu_shareTo_weibo_layout:
				shareRecent(SinaWeibo.NAME);
				break;
			case R.id.moreMenu_shareTo_QQkongjian_layout:
				shareRecent(QZone.NAME);
				break;
			case R.id.moreMenu_shareTo_duanxin_layout:
				sendMSM();
				break;
			case R.id.moreMenu_shareTo_fuzhilianjie_layout:
				copyUrl();
				break;
			case R.id.moreMenu_openByWebView_layout:
				SwitchActivityUtils.startWebView(getActivity(), selRjo.optString("alt"));
				break;
			case R.id.moreMenu_zhiding_layout:
				setAddTop();
				break;
			case R.id.moreMenu_shoucang_layout:
				shoucangRecent();
				break;
			case R.id.moreMenu_bianji_layout:

				ActionUtils.editRecents(selRjo, getActivity());
				break;
			case R.id.moreMenu_shanchu_layout:
				deleteRecent();
				break;
			case R.id.moreMenu_jubao_layout:
				// Report only opens the input panel; onClick sends the request when commit is
				// pressed.
				jubaoLayout.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
	};

	private void sendMSM() {
		// Opens the SMS composer through ACTION_VIEW with the mms-sms type, prefilled with the
		// post's message, a space and its "alt" field.
		JSONObject jo = cfAdapter.getItem(cfAdapter.selectedRecentIndex);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("sms_body", jo.optString("message") + " "
				+ jo.optString("alt"));
		intent.setType("vnd.android-dir/mms-sms");
		startActivity(intent);
	}

	/**
	 * 设置置顶
	 */
	private void setAddTop() {
		// Toggles pinning: a post whose addtop is "1" is sent to "unaddtop" and any other value to
		// "addtop". On success page 1 reloads without the full-screen spinner so the new order
		// shows.
		loading.setVisibility(View.VISIBLE);
		JSONObject selRjo = cfAdapter.getItem(cfAdapter.selectedRecentIndex);
		HashMap<String, String> rqParam = new HashMap<String, String>();
		rqParam.put("id", selRjo.optString("id"));
		String field = "addtop";
		if ("1".equals(selRjo.optString("addtop")))
			field = "unaddtop";
		OKHttpUtils.post(field, rqParam, getActivity(), new BaseHttpHandler() {

			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
				AppConfig.showToast("网络异常，请稍后再试");
			}

			@Override
			public void onSuccess(Object response) {
				loading.setVisibility(View.INVISIBLE);
				JSONObject jsonObj = (JSONObject) response;
				if (jsonObj.optBoolean("res")) {
					AppConfig.showToast("操作成功");
					loadFirst(false);
				} else {
					AppConfig.showToast("服务器忙，请稍后再试");
				}
			}
		});
	}

	private void setListViewListener() {

		// Replaces any earlier scroll listener, so repeated calls after each full page never stack
		// listeners.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView v, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int count;
				// In "search" mode the count comes from searchAdapter, because cfAdapter is null
				// there.
				if("search".equals(dataSourceType))
					count = searchAdapter.getCount();
				else
					count = cfAdapter.getCount();
				// Fires once the last visible position reaches the second-to-last row: with 10
				// rows, 3 first plus 6 visible gives 9 >= 9 and loads more. The visible count also
				// includes header and footer views.
				if ((firstVisibleItem + visibleItemCount) >= count - 1
						&& !isLoadMoreing)
					loadMore(count);

			}
		});

	}

	private void setOneHuatiInfo(ArrayList<JSONObject> freshDataList) {
		// Fills the topic header from the first page: the first post's author and dateline become
		// the host activity's title, and the counters cover only the posts in that page, ten at
		// most.
		JSONObject jo = freshDataList.get(0);
		JSONObject userjo = jo.optJSONObject("user");
		String time = "    发起话题于"
				+ ToolUtils.getFormatdateTimeString(
						jo.optString("dateline"), "yyyy年MM月dd日");
		
		if(userjo != null){
			FragmentActivity frag = getActivity();
			ToolUtils.log_e("getActivity = " + frag);
			if(frag instanceof OneHuaTiListActivity){
				OneHuaTiListActivity activity	= ((OneHuaTiListActivity)frag);
				
				String str = userjo.optString("username") + time;
				
				int totalLength = str.length();
				// size is the username length plus one, so the 15dp span also takes the first of
				// the four leading spaces. With username "abc", 0 to 4 is large and the rest is
				// 12dp.
				int size = totalLength - time.length() + 1;
				SpannableString temp = new SpannableString(str);
				temp.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(getActivity(), 15)), 0, size,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				temp.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(getActivity(), 12)), size, totalLength,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				// One light color covers the whole title on top of the two size spans.
				temp.setSpan(new ForegroundColorSpan(0xfffaefd7), 0,
						totalLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				activity.setTitleTextView(temp);
			}
		}
		((TextView)headView.findViewById(R.id.huatiListHeadView_shareCountText)).setText(buildSpanStr(String.valueOf(freshDataList.size()), "个分享"));
		
		TextView timesText = (TextView)headView.findViewById(R.id.huatiListHeadView_reviewCountText);
		int countAll = 0;
		for (int i = 0; i < freshDataList.size(); i++) {
			String click = freshDataList.get(i).optString("clicknum");
			if(!ToolUtils.isEmpty(click)){
				// Integer.parseInt throws NumberFormatException when clicknum is present but is
				// not a whole number; empty values are skipped.
				countAll += Integer.parseInt(click);
			}
		}
		timesText.setText(buildSpanStr(String.valueOf(countAll), "次浏览"));
	}

	/**
	 * 分享图文动态到其他平台
	 * 
	 * @param platName
	 */
	private void shareRecent(String platName) {

		JSONObject jo = cfAdapter.getItem(cfAdapter.selectedRecentIndex);

		// Returns quietly when the share library knows no platform by that name.
		Platform plat = ShareSDK.getPlatform(getActivity(), platName);
		if (plat == null) {
			return;
		}
		// The two WeChat names share right away. Any other platform shares only when it is already
		// authorized; otherwise this call only starts SSO authorization and shares nothing.
		if (platName.equals(Wechat.NAME) || platName.equals(WechatMoments.NAME)) {
			PlatformUtils.shareRecent(plat, jo, this, getActivity());
		} else {
			if (plat.isValid()) {
				String ownerUid = "";
				// ownerUid stays "" when there is no db, and "" still passes the null check. Only
				// a null user id read from the db stops the share.
				if (plat.getDb() != null)
					ownerUid = plat.getDb().getUserId();
				if (ownerUid != null) {
					PlatformUtils.shareRecent(plat, jo, this, getActivity());

				}
			} else {
				plat.SSOSetting(true);
				plat.authorize();
			}
		}

	}

	/**
	 * 收藏动态
	 */
	private void shoucangRecent() {
		// A logged-out user is sent to Login instead of posting.
		if(AppConfig.isNotLogin()){
			Intent intent = new Intent(getActivity(), Login.class);
			startActivity(intent);
			return;
		}
		loading.setVisibility(View.VISIBLE);
		JSONObject jo = cfAdapter.getItem(cfAdapter.selectedRecentIndex);
		HashMap<String, String> rqParam = new HashMap<String, String>();
		rqParam.put("uid", AppConfig.getUid());
		rqParam.put("topicid", jo.optString("id"));

		// Posts "collecttopic" with the current uid and the selected post's id; a refusal shows
		// the server's msg text.
		OKHttpUtils.post("collecttopic", rqParam, getActivity(),
				new BaseHttpHandler() {

					@Override
					public void onFailure() {
						loading.setVisibility(View.INVISIBLE);
						AppConfig.showToast("网络异常，请稍后再试");
					}

					@Override
					public void onSuccess(Object response) {
						loading.setVisibility(View.INVISIBLE);
						JSONObject jsonObj = (JSONObject) response;
						if (jsonObj.optBoolean("res")) {
							AppConfig.showToast("收藏成功");
						} else {
							AppConfig.showToast(jsonObj.optString("msg"));
						}
					}
				});
	}

	/**
	 * 显示下方的更多菜单弹出动画
	 */
	private void showMoreMenuLayout(boolean isMySelf, int topicType) {
		// The popup is built once with the shared item listener and then reused. Its pin label is
		// refreshed on each opening from the selected post's addtop.
		if (moreMenuPopView == null) {
			moreMenuPopView = new MoreMenuPopView(getActivity());
			moreMenuPopView.setItemClickListener(moreMenuItemClickListener);
		}
		JSONObject jo = cfAdapter.getItem(cfAdapter.selectedRecentIndex);
		if ("1".equals(jo.optString("addtop")))
			moreMenuPopView.setMenu_zhiding("取消置顶");
		else
			moreMenuPopView.setMenu_zhiding("置顶");

		moreMenuPopView.setMenuItemVisibility(isMySelf, true, false);
		// Anchored to moreMenuPopView_parentView, which must exist in the host activity's layout,
		// not in this fragment's own view.
		moreMenuPopView.showAtLocation((View) 
				getActivity().findViewById(R.id.moreMenuPopView_parentView),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	@Override
	public void onCancel(Platform arg0, int arg1) {

	}

	@Override
	public void onClick(View v) {
		// Any click on either button hides the report panel first; commit then sends the typed
		// text as the reason.
		jubaoLayout.setVisibility(View.INVISIBLE);
		switch (v.getId()) {

		case R.id.jubao_cancel:
			jubaoLayout.setVisibility(View.INVISIBLE);
			break;
		case R.id.jubao_commit:
			denounceRecent(this.jubaoEdit.getText().toString());
			break;

		default:
			break;
		}
	}

	@Override
	public void onComplete(final Platform platform, int action,
			HashMap<String, Object> hashmap) {

		// 9：分享完成
		if (action == 9) {

			Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (ToolUtils.isEmpty(platform.getName()))
						return;
					// Only Sina Weibo shares show the completion toast.
					if (platform.getName().equals(SinaWeibo.NAME)) {
						AppConfig.showToast(R.string.share_completed);
					}
				}
			});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must not be null. Optional values are read only for the modes that use
		// them: huati text in "huati" mode, guanlianData when guanlian is set, and recentIds when
		// isAllGuanlian is set.
		dataSourceType = getArguments().getString("type",
				null);
		if("huati".equals(dataSourceType))
			huatiText = getArguments().getString("huati");
		// Falls back to the current user's uid when no ownerId is passed.
		ownerId = getArguments().getString("ownerId", AppConfig.getUid());
		searchKeyWord = getArguments().getString("searchKey");
		searchThisArtistRecent = getArguments().getString("searchThisArtist");
		isGuanlian = getArguments().getBoolean("guanlian", false);
		searchRecentType = getArguments().getInt("searchRecentType", 0);
		if (isGuanlian)
			guanlianArray = getArguments().getStringArrayList("guanlianData");
		
		isAllGuanlian = getArguments().getBoolean("isAllGuanlian", false);
		if(isAllGuanlian){
			recentIds = getArguments().getString("recentIds");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.circle_follow_fragment, container,
				false);
		loading = (ProgressBar) rootView.findViewById(R.id.loading);
		nodataTextView = (TextView) rootView.findViewById(R.id.nodataTextView);
		jubaoLayout = (RelativeLayout) rootView
				.findViewById(R.id.jubaoInputLayout);
		jubaoEdit = (EditText) rootView.findViewById(R.id.jubao_editText);

		rootView.findViewById(R.id.jubao_cancel).setOnClickListener(this);
		rootView.findViewById(R.id.jubao_commit).setOnClickListener(this);

		listView = (ListView) rootView.findViewById(R.id.listView);
		
		// The header and the footer are added before setAdapter, which older ListView versions
		// require.
		if("huati".equals(dataSourceType)){
			headView = (LinearLayout)inflater.inflate(R.layout.one_huati_list_headview, null);
			listView.addHeaderView(headView);
			((TextView)headView.findViewById(R.id.huatiListHeadView_huatiText)).setText(huatiText);
		}
		addFooterView(inflater);
		// Only one adapter is created, and which one depends on the mode; code that reads the
		// other adapter finds null.
		if("search".equals(dataSourceType)){
			searchAdapter = new SearchRecentResultAdapter(getActivity());
			if(isGuanlian){
				searchAdapter.setIsGuanlian(isGuanlian);
				searchAdapter.setGuanlianArray(guanlianArray);
				
			}
			listView.setAdapter(searchAdapter);
		}else{
			cfAdapter = new CircleAndFollowRecentAdapter(getActivity());
			listView.setAdapter(cfAdapter);
					
		}

		
		refreshLayout = (PullToRefreshLayout) rootView
				.findViewById(R.id.refresh_layout);
		refreshLayout.setListener(new PullToRefreshLayout.RefreshListener() {

			@Override
			public void onRefresh() {
				loadFirst(false);
			}
		});

		// Runs last because loadFirst uses loading, refreshFooterView and the adapter set up
		// above.
		loadFirst(true);// 开始发起请求获取数据
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Makes pending list, like and comment callbacks skip their updates, and removes the
		// scroll listener so no new page request starts.
		isDestroy = true;
		listView.setOnScrollListener(null);
		moreMenuPopView = null;
		super.onDestroy();
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Clears the destroyed flag, so callbacks update views again when this instance starts
		// again.
		isDestroy = false;
	}

	// 1：新增，2：修改，3：删除
	public void refreshData(JSONObject newrecentJo,
			int refreshTypeDeletefromList) {
		// Does nothing in "search" mode, where cfAdapter is null, and ignores any other type code.
		// Additions go to the top; changes and removals match rows by "id".
		if (cfAdapter != null) {
			if (refreshTypeDeletefromList == 1)
				cfAdapter.addData(newrecentJo);
			else if (refreshTypeDeletefromList == 2)
				cfAdapter.modifyData(newrecentJo);
			else if (refreshTypeDeletefromList == 3)
				cfAdapter.deleteData(newrecentJo);
		}
	}

	public void reloadGuanZhuListData() {
		// Reloads page 1 of the current mode with the full-screen spinner.
		loadFirst(true);
	}

	public void setSearchAblumid(String ablumId) {
		// ablumId must not be null. A repeated id is ignored. A new id clears the keyword and
		// reloads, but only while an activity is attached; when detached, the id is not stored
		// either.
		if(ablumId.equals(searchAblumid)) 
			return;
		FragmentActivity activity = getActivity();
		if(activity != null){
			searchAblumid = ablumId;
			searchKeyWord = "";
			loadFirst(true);
		}
	}

	public void setSearchKey(String key) {
		// key must not be null. A repeated keyword is ignored. A new one clears the album id and
		// reloads, but only while an activity is attached; when detached, the keyword is not
		// stored.
		if(key.equals(searchKeyWord))
			return;
		FragmentActivity activity = getActivity();
		if(activity != null){
			searchKeyWord = key;
			searchAblumid = "";
			loadFirst(true);
		}
	}

	/**
	 * 动态列表页适配器
	 */
	private class CircleAndFollowRecentAdapter extends BaseAdapter {
		/**
		 * Rows in display order; setData replaces the whole list and the other mutators change it
		 * in place.
		 */
		private ArrayList<JSONObject> data = new ArrayList<JSONObject>();
		private LayoutInflater inflater;
		/**
		 * Counts rows inflated so far; it is only logged.
		 */
		private int itemViewCount = 0;
		/**
		 * Written by a row's more button from its position tag. The fragment's menu actions read
		 * it, so it must be set before any of them run.
		 */
		private int selectedRecentIndex;
		/**
		 * Set to 9 in the constructor; it caps the photo count for the layout choice, the view
		 * type and image binding.
		 */
		private int maxImageShow;
		private Context con;
		/**
		 * Styled title per row, keyed by position + 1. Every data change clears it, because the
		 * keys are list positions.
		 */
		private SparseArray<CharSequence> itemTextArray;
		private View.OnClickListener userHeaderOnclickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Works only on CircleImageView avatars whose tag holds a user object; it opens
				// that profile, using realname when nickname is empty.
				if (v instanceof CircleImageView) {
					CircleImageView headerImage = (CircleImageView) v;
					Object tagobj = headerImage.getMyTag();
					if (tagobj instanceof JSONObject) {
						JSONObject userjo = (JSONObject) tagobj;
						String nickname = userjo.optString("nickname");
						if (ToolUtils.isEmpty(nickname)) {
							nickname = userjo.optString("realname");
						}
						SwitchActivityUtils.startPersionalMainViewActivity(
								userjo.optString("uid"), nickname,
								getActivity());
					}

				}

			}
		};
		private TextClickListener onTextClickListener = new TextClickListener() {

			@Override
			public void onTextClick(String str) {
				ToolUtils.log_e("click str = " + str);
				// Opens the topic list for the clicked text; ToolUtils.buidSpanString receives it
				// when titles are styled.
				SwitchActivityUtils.startHuaTiActivity(getActivity(),
						"huati", str);
			}
		};

		/**
		 * 设置动态信息文字
		 * 
		 * @param jobj
		 * @param viewHoder
		 * @param pos
		 */
		private void setInfo(JSONObject jobj, ViewHolder viewHoder, int pos) {

			// Builds a plain title from the fields that topictype selects, joining parts with
			// ToolUtils.verLine. A cached styled title for this position is shown when present;
			// otherwise the plain text is shown, then truncated and styled after the next layout
			// pass.
			int TopicType = jobj.optInt("topictype");
			String message = jobj.optString("message");
			StringBuffer sb = new StringBuffer();
			// Every type except 3 hides the video area, so a recycled row does not keep another
			// post's video.
			if (TopicType != 3)
				viewHoder.videoLineLayout.setVisibility(View.GONE);
			if (TopicType == 1)// 藏品
			{
				sb.append(jobj.optString("topictitle"));// 标题
				
				// Categories load lazily. While cangpinTypeArray is null the category name is left
				// out and a load starts; its success clears the cache, so this title is rebuilt
				// with the name.
				if (cangpinTypeArray == null)
					getCangpinType();
				else {
					
					String typeName = ToolUtils.getCangpinTypeName(jobj
							.optInt("catatype"), cangpinTypeArray);
					if(!ToolUtils.isEmpty(typeName)){
						if(sb.length() > 0)
							sb.append(ToolUtils.verLine);
						sb.append(typeName);
						
					}
				}
				
				// Status 4 adds a pending label. Statuses 1 and 2 add a result line with age and
				// price, status 3 adds a result line with pingyu, and any other value adds an
				// unappraised label.
				int status = jobj.optInt("status");// 状态
				if (status == 4) {
					sb.append(ToolUtils.verLine);
					sb.append("待鉴定");
				} else if (status == 1) {
					sb.append("\n专家鉴定结果：真");
					sb.append(ToolUtils.verLine);
					sb.append("年代：");
					sb.append(jobj.optString("age"));
					sb.append(ToolUtils.verLine);
					sb.append("估价：");
					sb.append(jobj.optString("price"));
				} else if (status == 2) {
					sb.append("\n专家鉴定结果：假");
					sb.append(ToolUtils.verLine);
					sb.append("年代：");
					sb.append(jobj.optString("age"));
					sb.append(ToolUtils.verLine);
					sb.append("估价：");
					sb.append(jobj.optString("price"));
				} else if (status == 3) {
					sb.append("\n专家鉴定结果：无法鉴定");
					sb.append(ToolUtils.verLine);
					sb.append(jobj.optString("pingyu"));
				}else{
					sb.append(ToolUtils.verLine);
					sb.append("未鉴定");
				}
			} else if (TopicType == 2) // 鉴定仓拍区
			{

				sb.append(message);
			} else if (TopicType == 3) // 在线讲堂
			{
				sb.append("在线讲堂");
				if(ToolUtils.isEmpty(message)){
				}else{
					sb.append(ToolUtils.verLine);
					sb.append(message);
				}
				String videoUrls = jobj.optString("video");
				if (null != videoUrls
						&& videoUrls.startsWith("http://")) {
					showVideoLayout(videoUrls, viewHoder.videoLineLayout);
				} else {
					viewHoder.videoLineLayout.setVisibility(View.GONE);
				}
			} else if (TopicType == 4) // 点评报告
			{
				sb.append(jobj.optString("topictitle"));

				int status = jobj.optInt("status");
				// Statuses 1 to 3 all count as appraised for report posts.
				if (status <= 3 && status >= 1) {
					if(sb.length() > 0)
						sb.append(ToolUtils.verLine);
					sb.append("专家已鉴定");
				}
			} else if (TopicType == 6) // 藏品艺文
			{
				String topictitle = jobj.optString("topictitle");
				if (!ToolUtils.isEmpty(topictitle)) {
					// Wraps the title in book-title brackets, adding each one only when the title
					// lacks it.
					if (!topictitle.contains("《"))
						sb.append("《");
					sb.append(topictitle);
					if (!topictitle.contains("》"))
						sb.append("》");
				}
				String age = jobj.optString("age");
				if(!ToolUtils.isEmpty(age)){
					if(sb.length() > 0)
						sb.append(ToolUtils.verLine);
					sb.append(age);
					sb.append(ToolUtils.verLine);
				}
				// Height, width and long are each skipped when ToolUtils.isEmpty(value, "0")
				// reports them empty, and "cm" is added once after the last size shown. Height 30,
				// width 20 and long 0 give 30, the ToolUtils.cheng separator, 20 and then "cm".
				String height = jobj.optString("height");
				if (!ToolUtils.isEmpty(height, "0")) {
					sb.append(height);
				}
				String width = jobj.optString("width");
				if (!ToolUtils.isEmpty(width, "0")) {
					if (!ToolUtils.isEmpty(height, "0")) {
						sb.append(ToolUtils.cheng);
					}
					sb.append(width);
				}
				String length = jobj.optString("long");
				if (ToolUtils.isEmpty(length, "0")) {
					if (!ToolUtils.isEmpty(width, "0")
							|| !ToolUtils.isEmpty(height, "0")) {
						sb.append("cm");
					}
				} else {
					if (!ToolUtils.isEmpty(width, "0")
							|| !ToolUtils.isEmpty(height, "0")) {
						sb.append(ToolUtils.cheng);
					}
					sb.append(length);
					sb.append("cm");
				}
				String caizhi = jobj.optString("caizhi");
				if (!ToolUtils.isEmpty(caizhi)) {
					if (!ToolUtils.isEmpty(height, "0") || !ToolUtils.isEmpty(width, "0")
							|| !ToolUtils.isEmpty(length, "0")) {
						sb.append(ToolUtils.verLine);
					}
					sb.append(caizhi);
				}
				String arttype = jobj.optString("arttype");
				if (!ToolUtils.isEmpty(arttype)) {
					if (!ToolUtils.isEmpty(caizhi)) {
						sb.append(ToolUtils.verLine);
					}
					sb.append(arttype);
				}
			} else if (TopicType == 7) // 档期萌发
			{
				if (ToolUtils.isEmpty(message)) {
					sb.append(jobj.optString("topictitle"));
				} else {
					sb.append(message);
				}
				String arttype = jobj.optString("arttype");
				if (!ToolUtils.isEmpty(arttype)) {
					if(sb.length() > 0)
						sb.append(ToolUtils.verLine);
					sb.append(arttype);
				}
			} else if (TopicType == 8) // 艺考场次
			{
				String starttime = jobj.optString("starttime");
				if (!ToolUtils.isEmpty(starttime)) {
					sb.append(starttime);
				}
				String topictitle = jobj.optString("topictitle");
				if (!ToolUtils.isEmpty(topictitle)) {
					if(sb.length() > 0)
						sb.append(ToolUtils.verLine);
					sb.append(topictitle);
				}
				String city = jobj.optString("city");
				if (!ToolUtils.isEmpty(city)) {
					if (!ToolUtils.isEmpty(topictitle)) {
						sb.append(ToolUtils.verLine);
					}
					sb.append(city);
				}
				String address = jobj.optString("address");
				if (!ToolUtils.isEmpty(address)) {
					if (!ToolUtils.isEmpty(city)) {
						sb.append(ToolUtils.verLine);
					}
					sb.append(address);
				}
			} else if (TopicType == 9) // 艺术家详情
			{
				// people may be a user object or a plain string. A literal "null" text counts as
				// empty through the second isEmpty argument.
				Object objTopicTitle = jobj.opt("people");
				if (objTopicTitle instanceof JSONObject) {
					JSONObject ptjo = (JSONObject) objTopicTitle;
					String username = ptjo.optString("username");
					if (!ToolUtils.isEmpty(username, "null")) {
						sb.append(username);
					}
				} else if (objTopicTitle instanceof String) {
					String str = (String) objTopicTitle;
					if (!ToolUtils.isEmpty(str, "null")) {
						sb.append(str);
					}
				}

				String topictitle = jobj.optString("topictitle");
				if (!ToolUtils.isEmpty(topictitle, "null")) {
					if(sb.length() > 0)
						sb.append(ToolUtils.verLine);
					sb.append(topictitle);
				}
				String age = jobj.optString("age");
				if (!ToolUtils.isEmpty(age, "null")) {
					if (!ToolUtils.isEmpty(topictitle)) {
						sb.append(ToolUtils.verLine);
					}
					sb.append(age);
				}
			} else if (TopicType == 10) // 单品
			{
				sb.append(message);
			} else if (TopicType == 11) // 其他
			{
				sb.append(message);
			} else if (TopicType == 12) // 专题讨论
			{
				if (ToolUtils.isEmpty(message)) {
					sb.append(jobj.optString("topictitle"));
				} else {
					sb.append(message);
				}
			} else if (TopicType == 13) // 艺术年表
			{
				sb.append("艺术年表");
				String age = jobj.optString("age");
				if (!ToolUtils.isEmpty(age)) {
					sb.append(ToolUtils.verLine);
					sb.append(age);
				}
				String message1 = jobj.optString("message");
				if (!ToolUtils.isEmpty(message1)) {
					if (!ToolUtils.isEmpty(age)) {
						sb.append(ToolUtils.verLine);
					}
					sb.append(message1);
				}

			} else if (TopicType == 14) // 荣誉奖项
			{
				sb.append("荣誉奖项");
				String age = jobj.optString("age");
				if (!ToolUtils.isEmpty(age)) {
					sb.append(ToolUtils.verLine);
					sb.append(age);
				}
				String topictitle = jobj.optString("topictitle");
				if (!ToolUtils.isEmpty(topictitle)) {
					if (!ToolUtils.isEmpty(age)) {
						sb.append(ToolUtils.verLine);
					}
					sb.append(topictitle);
				}
				String award = jobj.optString("award");
				if (!ToolUtils.isEmpty(award)) {
					if (!ToolUtils.isEmpty(topictitle)) {
						sb.append(ToolUtils.verLine);
					}
					sb.append(award);
				}
				if (!ToolUtils.isEmpty(message)) {
					if (!ToolUtils.isEmpty(award)) {
						sb.append(ToolUtils.verLine);
					}
					sb.append(message);
				}
			} else if (TopicType == 15) // 收藏拍卖
			{
				sb.append("收藏拍卖");
				String age = jobj.optString("age");
				if (!ToolUtils.isEmpty(age)) {
					sb.append(ToolUtils.verLine);
					sb.append(age);
				}
				String source = jobj.optString("source");
				if (!ToolUtils.isEmpty(source)) {
					if (!ToolUtils.isEmpty(age)) {
						sb.append(ToolUtils.verLine);
					}
					sb.append(source);
				}
				if (!ToolUtils.isEmpty(message)) {
					if (!ToolUtils.isEmpty(source)) {
						sb.append(ToolUtils.verLine);
					}
					sb.append(message);
				}
			} else if (TopicType == 16) // 公益捐赠
			{
				sb.append("公益捐赠");
				String age = jobj.optString("age");
				if (!ToolUtils.isEmpty(age)) {
					if(sb.length() > 0)
						sb.append(ToolUtils.verLine);
					sb.append(age);
				}
				String source = jobj.optString("source");
				if (!ToolUtils.isEmpty(source)) {
					if (!ToolUtils.isEmpty(age)) {
						sb.append(ToolUtils.verLine);
					}
					sb.append(source);
				}
				if (!ToolUtils.isEmpty(message)) {
					if (!ToolUtils.isEmpty(source)) {
						sb.append(ToolUtils.verLine);
					}
					sb.append(message);
				}
			} else if (TopicType == 17) // 资讯报道
			{
				// source may be a user object, whose username is shown, or a string, which is
				// dropped if it contains "null" anywhere.
				Object objsrc = jobj.opt("source");
				if (objsrc instanceof JSONObject) {
					JSONObject ptjo = (JSONObject) objsrc;
					sb.append(ptjo.optString("username"));
				} else if (objsrc instanceof String) {
					String src = (String) objsrc;
					if (!src.contains("null"))
						sb.append(src);
				}
				String topictitle = jobj.optString("topictitle");
				if (!ToolUtils.isEmpty(topictitle)) {
					if(sb.length() > 0)
						sb.append(ToolUtils.verLine);
					sb.append(topictitle);
				}
			} else if (TopicType == 18) // 出版刊登
			{
				sb.append("出版刊登");
				String age = jobj.optString("age");
				if (!ToolUtils.isEmpty(age)) {
					if(sb.length() > 0)
						sb.append(ToolUtils.verLine);
					sb.append(age);
				}
				String topictitle = jobj.optString("topictitle");
				if (!ToolUtils.isEmpty(topictitle)) {
					if (!ToolUtils.isEmpty(age)) {
						sb.append(ToolUtils.verLine);
					}
					sb.append(topictitle);
				}
				if (!ToolUtils.isEmpty(message)) {
					if (!ToolUtils.isEmpty(topictitle)) {
						sb.append(ToolUtils.verLine);
					}
					sb.append(message);
				}
			}

			String str = sb.toString();

			// A cached title already holds its spans and truncation, so it is shown as is, with
			// only the link movement set again.
			CharSequence textChar = itemTextArray.get(pos + 1);
			if (textChar != null && textChar.length() > 0) {
			
				viewHoder.title.setText(textChar);
				setTextMovementMethod(textChar.toString(), viewHoder.title);
			} else {
				viewHoder.title.setText(str);
				final boolean isShowVideo = !ToolUtils.isEmpty(jobj.optString("video"));
				
				final boolean isTop;
				// Only the first three positions can get the pinned marker, even if a later post
				// has addtop "1".
				if(pos < 3 && "1".equals(jobj.optString("addtop"))){
					isTop = true;
				}else{
					isTop = false;
				}
				// 布局完成后按行数截断标题并生成带样式的文字
				viewHoder.title.getViewTreeObserver().addOnGlobalLayoutListener(
								new ViewTreeObserver.OnGlobalLayoutListener() {
									@Override
									public void onGlobalLayout() {
										// Removed on the first call, so each binding processes the
										// title once.
										viewHoder.title.getViewTreeObserver()
												.removeOnGlobalLayoutListener(
														this);
										int maxLines = viewHoder.title
												.getMaxLines();
										String string = viewHoder.title.getText().toString();
										// Reserves characters at the cut for the markers: 2 by
										// default, 9 when a video flag is shown, 3 more for the
										// pinned marker, and for type 17 the age length plus the
										// two spaces before it.
										int showMoreFlagWidth = 2;
										if(isShowVideo)
											showMoreFlagWidth = 9;
										if(isTop)
											showMoreFlagWidth += 3; 
										String showTime = "";
										if(TopicType == 17){
											showTime = jobj.optString("age");
											showMoreFlagWidth += showTime.length() + 2; 
										}
										
										// Cuts only when the text runs more than two characters
										// past the last allowed line. With 3 max lines, line end
										// 60 and 100 characters, no video and not pinned, the
										// result is the first 58 characters plus "...". With video
										// and pinned the reserve is 12, so 48 characters remain.
										if (viewHoder.title.getLineCount() >= maxLines) {
											Layout layout = viewHoder.title
													.getLayout();
											int lineEnd = layout
													.getLineEnd(maxLines - 1);
											if (lineEnd + 2 < string.length()) {
												string = string
														.substring(
																0,
																lineEnd
																- showMoreFlagWidth)
														+ "...";
											}

										}
										if(TopicType == 17)
											string += "  " + showTime;
										float titleSize = viewHoder.title.getTextSize();
							            CharSequence builder = ToolUtils.buidSpanString(string, con, titleSize, isShowVideo, isTop, onTextClickListener);
							            if(TopicType == 17){
							            	SpannableStringBuilder temp;
											if(builder instanceof String)
												builder = temp = SpannableStringBuilder.valueOf(builder);
											else
												temp = (SpannableStringBuilder)builder;
												
											// Styles the age tail small and gray. With 30
											// characters and a 4-character age, size = 30 - 4 - 1
											// = 25, so 25 to 30 covers the second space and the
											// age.
											int start = showTime.length();
								            int length = string.length();
								            int size = length - start - 1;
								            temp.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(con, 10)), size, length,
								                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								            temp.setSpan(new ForegroundColorSpan(con.getResources().getColor(R.color.text_gray)), size, length,
								                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								            
							            }
							            viewHoder.title.setText(builder);
										// Cached under the same key that the lookup above uses, so
										// a rebind of this position skips the layout pass.
										itemTextArray.put(pos + 1, builder);
										
										setTextMovementMethod(string, viewHoder.title);
									}
								});
			}
		}

		private void setTextMovementMethod(String str, TextView textView) {
			// Turns on link movement only when the text holds at least two '#', since index <
			// last. No '#' gives -1 and -1, and a single '#' gives equal indexes, so neither case
			// turns it on.
			int index = str.indexOf("#");
		    int last = str.lastIndexOf("#");
		    // 仅在文字含有成对的#时启用链接点击
		     if(index<last){
		            textView.setMovementMethod(LinkMovementMethod.getInstance());
		        }
		}

		private void setCangpinInfoView(JSONObject jobj, ViewHolder viewHoder) {
		}

		private void setZanInfo(DrawableCenterButton btn_listZan, JSONObject jo) {
			// A zero or negative likenum shows 0.
			if (jo.optInt("likenum") > 0) {
				btn_listZan.setCountText(jo.optInt("likenum"));
			} else {
				btn_listZan.setCountText(0);
			}
			FragmentActivity activity = getActivity();
			// A liked post shows the filled 20dp icon and disables the button, so it cannot be
			// liked again from the list; otherwise the plain icon is shown and the button is
			// enabled.
			if (jo.optString("isLiked").equals("true")) {
				Drawable drawable = ContextCompat.getDrawable(getActivity(),
						R.drawable.praised_recent_l);
				drawable.setBounds(0, 0, DensityUtils.dp2px(activity, 20),
						DensityUtils.dp2px(activity, 20));
				btn_listZan.setCompoundDrawables(drawable, null, null, null);
				btn_listZan.setEnabled(false);
			} else {
				Drawable drawable = ContextCompat.getDrawable(getActivity(),
						R.drawable.praise_recent_l);
				drawable.setBounds(0, 0, DensityUtils.dp2px(activity, 20),
						DensityUtils.dp2px(activity, 20));
				btn_listZan.setCompoundDrawables(drawable, null, null, null);
				btn_listZan.setEnabled(true);
			}
		}

		// 进入个人主页
		private void enterPersionalMainView(ImageButton guangzhu_imgButton,
				final JSONObject userjo) {
			// Turns the button into an enter button whose click opens the user's profile. The user
			// stays in the tag, so setActionState can tell whether the row was reused.
			guangzhu_imgButton.setImageResource(R.drawable.enter);
			guangzhu_imgButton.setTag(userjo);
			guangzhu_imgButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String nickname = userjo.optString("nickname");
					if (ToolUtils.isEmpty(nickname)) {
						nickname = userjo.optString("realname");
					}
					SwitchActivityUtils.startPersionalMainViewActivity(
							userjo.optString("uid"), nickname, getActivity());

				}
			});
		}

		// 关注按钮增加点击事件，这里根据已有数据判断该按钮是添加关注还是查看主页按钮。
		private void guanzhuAction(final ImageButton guangzhu_imgButton,
				final JSONObject userjo) {
			// Shows the follow image. A click checks login and refuses to follow oneself; on
			// success the button becomes an enter button and a push notice goes to the followed
			// user.
			guangzhu_imgButton.setImageResource(R.drawable.add_action_btn_1);
			guangzhu_imgButton.setTag(userjo);
			guangzhu_imgButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(AppConfig.isNotLogin()){
						SwitchActivityUtils.startLoginActivity(getActivity());
						return;
					}
					String interUid = AppConfig.getUid();
					String exterUid = userjo.optString("uid");
					if (interUid.equals(exterUid)) {
						AppConfig.showToast("自己不能关注自己！");
						return;
					}
					HashMap<String, String> rqParam = new HashMap<String, String>();
					rqParam.put("uid", interUid);
					rqParam.put("tuid", exterUid);
					OKHttpUtils.post("addaction", rqParam, getActivity(),
							new BaseHttpHandler() {
								@Override
								public void onFailure() {
									AppConfig
											.showToast(R.string.failed_to_add_action);
								}

								@Override
								public void onSuccess(Object response) {
									JSONObject jo = (JSONObject) response;
									if (jo.optBoolean("res")) {
										AppConfig
												.showToast(R.string.succeeded_to_add_action);
										enterPersionalMainView(
												guangzhu_imgButton, userjo);
										OKHttpUtils.pushMessage(
												getActivity(),
												userjo.optString("uid"),
												"2", "0", "0");
									} else {
										AppConfig.showToast(jo
												.optString("msg"));
									}
								}
							});
				}
			});
		}

		/**
		 * 加载图片静态布局
		 * 
		 * @param dlp
		 * @param allImageUrl
		 */
		private void loadImage(View dlp, ArrayList<String> allImageUrl) {
			// Binds URLs into the image views of the grid that buildContent made for the same
			// clamped count, so each count must match its list_image_layout_N ids. Each URL gets a
			// fixed suffix string that varies by slot, and URLs past nine are ignored.
			int cnt = allImageUrl.size();
			if (cnt > maxImageShow)
				cnt = maxImageShow;
			if (cnt == 1) {
				ImageView iv = (ImageView) dlp.findViewById(baseViewId);

				displayImage(allImageUrl.get(0)
						+ "!def720",
						iv);
			} else if (cnt == 2) {

				ImageView iv0 = (ImageView) dlp
						.findViewById(R.id.imageLayout2_0);
				ImageView iv1 = (ImageView) dlp
						.findViewById(R.id.imageLayout2_1);

				displayImage(allImageUrl.get(0)
						+ "!450a",
						iv0);
				displayImage(allImageUrl.get(1)
						+ "!450a",
						iv1);

			} else if (cnt == 3) {

				ImageView iv0 = (ImageView) dlp
						.findViewById(R.id.imageLayout3_0);
				ImageView iv1 = (ImageView) dlp
						.findViewById(R.id.imageLayout3_1);
				ImageView iv2 = (ImageView) dlp
						.findViewById(R.id.imageLayout3_2);

				displayImage(allImageUrl.get(0)
						+ "!1b2",
						iv0);
				displayImage(allImageUrl.get(1)
						+ "!2b1",
						iv1);
				displayImage(allImageUrl.get(2)
						+ "!2b1",
						iv2);

			} else if (cnt == 4) {

				ImageView iv0 = (ImageView) dlp
						.findViewById(R.id.imageLayout4_0);
				ImageView iv1 = (ImageView) dlp
						.findViewById(R.id.imageLayout4_1);
				ImageView iv2 = (ImageView) dlp
						.findViewById(R.id.imageLayout4_2);
				ImageView iv3 = (ImageView) dlp
						.findViewById(R.id.imageLayout4_3);

				displayImage(allImageUrl.get(0)
						+ "!1b2",
						iv0);
				displayImage(allImageUrl.get(1)
						+ "!120a",
						iv1);
				displayImage(allImageUrl.get(2)
						+ "!120a",
						iv2);
				displayImage(allImageUrl.get(3)
						+ "!2b1",
						iv3);

			} else if (cnt == 5) {
				ImageView iv0 = (ImageView) dlp
						.findViewById(R.id.imageLayout5_0);
				ImageView iv1 = (ImageView) dlp
						.findViewById(R.id.imageLayout5_1);
				ImageView iv2 = (ImageView) dlp
						.findViewById(R.id.imageLayout5_2);
				ImageView iv3 = (ImageView) dlp
						.findViewById(R.id.imageLayout5_3);
				ImageView iv4 = (ImageView) dlp
						.findViewById(R.id.imageLayout5_4);

				displayImage(allImageUrl.get(0)
						+ "!120a",
						iv0);
				displayImage(allImageUrl.get(1)
						+ "!120a",
						iv1);
				displayImage(allImageUrl.get(2)
						+ "!120a",
						iv2);
				displayImage(allImageUrl.get(3)
						+ "!120a",
						iv3);
				displayImage(allImageUrl.get(4)
						+ "!2b1",
						iv4);
			} else if (cnt == 6) {
				ImageView iv0 = (ImageView) dlp
						.findViewById(R.id.imageLayout6_0);
				ImageView iv1 = (ImageView) dlp
						.findViewById(R.id.imageLayout6_1);
				ImageView iv2 = (ImageView) dlp
						.findViewById(R.id.imageLayout6_2);
				ImageView iv3 = (ImageView) dlp
						.findViewById(R.id.imageLayout6_3);
				ImageView iv4 = (ImageView) dlp
						.findViewById(R.id.imageLayout6_4);
				ImageView iv5 = (ImageView) dlp
						.findViewById(R.id.imageLayout6_5);

				displayImage(allImageUrl.get(0)
						+ "!120a",
						iv0);
				displayImage(allImageUrl.get(1)
						+ "!120a",
						iv1);
				displayImage(allImageUrl.get(2)
						+ "!120a",
						iv2);
				displayImage(allImageUrl.get(3)
						+ "!120a",
						iv3);
				displayImage(allImageUrl.get(4)
						+ "!120a",
						iv4);
				displayImage(allImageUrl.get(5)
						+ "!120a",
						iv5);
			} else if (cnt == 7) {
				ImageView iv0 = (ImageView) dlp
						.findViewById(R.id.imageLayout7_0);
				ImageView iv1 = (ImageView) dlp
						.findViewById(R.id.imageLayout7_1);
				ImageView iv2 = (ImageView) dlp
						.findViewById(R.id.imageLayout7_2);
				ImageView iv3 = (ImageView) dlp
						.findViewById(R.id.imageLayout7_3);
				ImageView iv4 = (ImageView) dlp
						.findViewById(R.id.imageLayout7_4);
				ImageView iv5 = (ImageView) dlp
						.findViewById(R.id.imageLayout7_5);
				ImageView iv6 = (ImageView) dlp
						.findViewById(R.id.imageLayout7_6);

				displayImage(allImageUrl.get(0)
						+ "!120a",
						iv0);
				displayImage(allImageUrl.get(1)
						+ "!120a",
						iv1);
				displayImage(allImageUrl.get(2)
						+ "!120a",
						iv2);
				displayImage(allImageUrl.get(3)
						+ "!1b2",
						iv3);
				displayImage(allImageUrl.get(4)
						+ "!120a",
						iv4);
				displayImage(allImageUrl.get(5)
						+ "!120a",
						iv5);
				displayImage(allImageUrl.get(6)
						+ "!2b1",
						iv6);
			} else if (cnt == 8) {
				ImageView iv0 = (ImageView) dlp
						.findViewById(R.id.imageLayout8_0);
				ImageView iv1 = (ImageView) dlp
						.findViewById(R.id.imageLayout8_1);
				ImageView iv2 = (ImageView) dlp
						.findViewById(R.id.imageLayout8_2);
				ImageView iv3 = (ImageView) dlp
						.findViewById(R.id.imageLayout8_3);
				ImageView iv4 = (ImageView) dlp
						.findViewById(R.id.imageLayout8_4);
				ImageView iv5 = (ImageView) dlp
						.findViewById(R.id.imageLayout8_5);
				ImageView iv6 = (ImageView) dlp
						.findViewById(R.id.imageLayout8_6);
				ImageView iv7 = (ImageView) dlp
						.findViewById(R.id.imageLayout8_7);

				displayImage(allImageUrl.get(0)
						+ "!120a",
						iv0);
				displayImage(allImageUrl.get(1)
						+ "!120a",
						iv1);
				displayImage(allImageUrl.get(2)
						+ "!120a",
						iv2);
				displayImage(allImageUrl.get(3)
						+ "!120a",
						iv3);
				displayImage(allImageUrl.get(4)
						+ "!120a",
						iv4);
				displayImage(allImageUrl.get(5)
						+ "!120a",
						iv5);
				displayImage(allImageUrl.get(6)
						+ "!120a",
						iv6);
				displayImage(allImageUrl.get(7)
						+ "!2b1",
						iv7);
			} else if (cnt == 9) {
				ImageView iv0 = (ImageView) dlp
						.findViewById(R.id.imageLayout9_0);
				ImageView iv1 = (ImageView) dlp
						.findViewById(R.id.imageLayout9_1);
				ImageView iv2 = (ImageView) dlp
						.findViewById(R.id.imageLayout9_2);
				ImageView iv3 = (ImageView) dlp
						.findViewById(R.id.imageLayout9_3);
				ImageView iv4 = (ImageView) dlp
						.findViewById(R.id.imageLayout9_4);
				ImageView iv5 = (ImageView) dlp
						.findViewById(R.id.imageLayout9_5);
				ImageView iv6 = (ImageView) dlp
						.findViewById(R.id.imageLayout9_6);
				ImageView iv7 = (ImageView) dlp
						.findViewById(R.id.imageLayout9_7);
				ImageView iv8 = (ImageView) dlp
						.findViewById(R.id.imageLayout9_8);

				displayImage(allImageUrl.get(0)
						+ "!120a",
						iv0);
				displayImage(allImageUrl.get(1)
						+ "!120a",
						iv1);
				displayImage(allImageUrl.get(2)
						+ "!120a",
						iv2);
				displayImage(allImageUrl.get(3)
						+ "!120a",
						iv3);
				displayImage(allImageUrl.get(4)
						+ "!120a",
						iv4);
				displayImage(allImageUrl.get(5)
						+ "!120a",
						iv5);
				displayImage(allImageUrl.get(6)
						+ "!120a",
						iv6);
				displayImage(allImageUrl.get(7)
						+ "!120a",
						iv7);
				displayImage(allImageUrl.get(8)
						+ "!120a",
						iv8);
			}

		}

		/**
		 * 加载一张图片 统一加载图片大小的方法
		 * 
		 * @param imagePath
		 * @param iv
		 */
		private void displayImage(String imagePath, ImageView iv) {
			ToolUtils.displayImageHolder(imagePath, iv, con, null);

		}

		private void buildContent(LinearLayout imagesLayout,
				ArrayList<String> allImageUrl) {
			// Sizes the grid from the screen width. One photo fills the width minus 10dp on each
			// side, at two-thirds height: at 1080px with 10dp = 30px, that is 1020 by 680. Two
			// photos use half the width as height, three to six use two-thirds, and seven to nine
			// are square.
			int screenWidth = DensityUtils.getScreenWidth(con);
			int cnt = allImageUrl.size();
			if (cnt > maxImageShow)
				cnt = maxImageShow;
			if (cnt == 1) {
				ImageView iv = new ImageView(con);
				int marginLeft = DensityUtils.dp2px(getActivity(), 10), marginRight = DensityUtils
						.dp2px(getActivity(), 10);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth
						- marginLeft - marginRight, (screenWidth - marginLeft
						- marginRight) * 2 / 3);
				params.leftMargin = marginLeft;
				params.rightMargin = marginRight;
				iv.setLayoutParams(params);
				iv.setScaleType(ImageView.ScaleType.FIT_START);

				// The fixed id lets loadImage find this lone view again when the row is recycled.
				iv.setId(baseViewId);
				imagesLayout.addView(iv);

			} else if (cnt == 2) {

				LinearLayout lldlp = (LinearLayout) inflater.inflate(
						R.layout.list_image_layout_2, null);
				imagesLayout.addView(lldlp);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth,
						screenWidth / 2);
				lldlp.setLayoutParams(params);
			} else if (cnt == 3) {

				LinearLayout lldlp = (LinearLayout) inflater.inflate(
						R.layout.list_image_layout_3, null);
				imagesLayout.addView(lldlp);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth,
						screenWidth * 2 / 3);
				lldlp.setLayoutParams(params);
			} else if (cnt == 4) {

				RelativeLayout rldlp = (RelativeLayout) inflater.inflate(
						R.layout.list_image_layout_4, null);
				imagesLayout.addView(rldlp);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth,
						screenWidth * 2 / 3);
				rldlp.setLayoutParams(params);
			} else if (cnt == 5) {

				RelativeLayout rldlp = (RelativeLayout) inflater.inflate(
						R.layout.list_image_layout_5, null);
				imagesLayout.addView(rldlp);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth,
						screenWidth * 2 / 3);
				rldlp.setLayoutParams(params);

			} else if (cnt == 6) {

				LinearLayout lldlp = (LinearLayout) inflater.inflate(
						R.layout.list_image_layout_6, null);
				imagesLayout.addView(lldlp);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth,
						screenWidth * 2 / 3);
				lldlp.setLayoutParams(params);

			} else if (cnt == 7) {

				LinearLayout lldlp = (LinearLayout) inflater.inflate(
						R.layout.list_image_layout_7, null);
				imagesLayout.addView(lldlp);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth,
						screenWidth);
				lldlp.setLayoutParams(params);

			} else if (cnt == 8) {

				LinearLayout lldlp = (LinearLayout) inflater.inflate(
						R.layout.list_image_layout_8, null);
				imagesLayout.addView(lldlp);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth,
						screenWidth);
				lldlp.setLayoutParams(params);

			} else if (cnt == 9) {

				LinearLayout lldlp = (LinearLayout) inflater.inflate(
						R.layout.list_image_layout_9, null);
				imagesLayout.addView(lldlp);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth,
						screenWidth);
				lldlp.setLayoutParams(params);

			}
			// Binding runs after the grid is attached, because loadImage finds the image views by
			// id inside imagesLayout.
			loadImage(imagesLayout, allImageUrl);
		}

		/**
		 * 设置指定条目的图片
		 * 
		 * @param photosUrl
		 * @param imagesLayout
		 */
		private void showPhoto(final String photosUrl,
				LinearLayout imagesLayout) {

			final ArrayList<String> allImageUrl = new ArrayList<String>();
			// Splits the string on commas; a string without a comma is one URL.
			if (photosUrl.contains(",")) {
				String[] photos = photosUrl.split(",");
				for (int i = 0; i < photos.length; i++) {
					allImageUrl.add(photos[i]);
				}
			} else {
				allImageUrl.add(photosUrl);
			}

			imagesLayout.setVisibility(View.VISIBLE);
			// An existing grid is reused only with loadImage. This works because getItemViewType
			// returns the clamped count and recycled rows only share the same type, so the old
			// grid has the right slots.
			if (imagesLayout.getChildCount() > 0) {
				loadImage(imagesLayout, allImageUrl);
			} else {
				imagesLayout.removeAllViews();
				buildContent(imagesLayout, allImageUrl);
			}

		}

		private OnClickListener imgOnclickListener = new OnClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				int pos = v.getId() - baseViewId;
				ArrayList<String> allList = (ArrayList<String>) v.getTag();
				
				Intent intent = new Intent(con, ImageDetail.class);
				intent.putExtra("imageList", allList);
				intent.putExtra("position", pos);
				con.startActivity(intent);
			}
		};

		/**
		 * 显示视频画面
		 * 
		 * @param videoUrl
		 * @param superLayout
		 */
		private void showVideoLayout(String videoUrl, LinearLayout superLayout) {
			// Shows only the first of the comma-separated URLs, after clearing the area.
			String[] urls = null;
			if (videoUrl.contains(",")) {
				urls = videoUrl.split(",");
			} else {
				urls = new String[] { videoUrl };
			}
			superLayout.removeAllViews();
			// The cover is three-fifths of the screen wide and two-thirds as tall: at 1080px that
			// is 648 by 432.
			int width = DensityUtils.getScreenWidth(getActivity()) * 3 / 5;
			final int imgWidth = width;
			final int imgHeight = imgWidth * 2 / 3;
			final String videoUrlStr = urls[0];
			final RelativeLayout videoLayout = (RelativeLayout) getActivity()
					.getLayoutInflater().inflate(R.layout.video_jietu_layout,
							null);
			superLayout.addView(videoLayout);
			ToolUtils.getVideoInfo(getActivity(), videoUrlStr,
					new BaseHttpHandler() {

						@Override
						public void onFailure() {
						}

						@Override
						public void onSuccess(Object response) {
							MyImageView imgView = (MyImageView) videoLayout
									.findViewById(R.id.videoFengMian_imgView);
							RelativeLayout.LayoutParams layPararms = (RelativeLayout.LayoutParams) imgView
									.getLayoutParams();
							// Layout params can be missing on the freshly inflated view; in either
							// case the cover gets the computed size and is centered.
							if (layPararms == null) {
								layPararms = new RelativeLayout.LayoutParams(imgWidth,
										imgHeight);
							} else {
								layPararms.width = imgWidth;
								layPararms.height = imgHeight;
							}
							layPararms.addRule(RelativeLayout.CENTER_HORIZONTAL);
							imgView.setLayoutParams(layPararms);
							// Stores the video URL on the view, so the click listener can start
							// playback without a lookup.
							imgView.setSrcUrl(videoUrlStr);
							imgView.setOnClickListener(shipinImageClickListener);
							String imageUrl = (String) response;
							displayImage(imageUrl, imgView);
							// The area becomes visible only once the cover request succeeds; on
							// failure it stays as it was.
							superLayout.setVisibility(View.VISIBLE);
						}
					});

		}

		private OnClickListener shipinImageClickListener = new OnClickListener()
		{

			@Override
			public void onClick(View v) {
				if (v instanceof MyImageView) {
					MyImageView myImgView = (MyImageView) v;
					String videoUrl = myImgView.getSrcUrl();
					SwitchActivityUtils.startVideoPlayerActivity(getActivity(),
							videoUrl);
				}
			}
		};

		/**
		 * 显示语音
		 * 
		 * @param audioUrls
		 * @param owner
		 * @param container
		 */
		private void showYuYinList(String audioUrls, String owner,
				LinearLayout container) {
			JSONArray ja = null;
			try {
				// Accepts either a JSON array of url and duration objects or a comma-separated URL
				// list, whose entries get duration 0.
				if (audioUrls.startsWith("[")) {
					ja = new JSONArray(audioUrls);
				} else {
					String[] urls = null;
					if (audioUrls.contains(",")) {
						urls = audioUrls.split(",");
					} else {
						urls = new String[] { audioUrls };
					}
					for (int i = 0; i < urls.length; i++) {
						JSONObject yuyinjo = new JSONObject();
						yuyinjo.put("url", urls[i]);
						yuyinjo.put("duration", 0);
						if (ja == null)
							ja = new JSONArray();
						ja.put(yuyinjo);
					}
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
			// ja stays null when the JSON array text fails to parse, and then nothing is added.
			if (ja == null)
				return;

			for (int i = 0; i < ja.length(); i++) {
				LinearLayout.LayoutParams playBtnLayParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, DensityUtils.dp2px(con, 48));
				playBtnLayParams.leftMargin = DensityUtils.dp2px(con, 10);
				playBtnLayParams.rightMargin = DensityUtils.dp2px(con, 10);
				playBtnLayParams.topMargin = DensityUtils.dp2px(con, 10);
				// Each clip gets a full-width 48dp button with 10dp side and top margins, titled
				// with the owner name and a fixed suffix.
				PlayAudioButton btn = new PlayAudioButton(con, playBtnLayParams);
				btn.setYuYinTitle(owner + "语音");
				JSONObject jo = ja.optJSONObject(i);
				// Duration is shown as the number followed by two apostrophes.
				btn.setYuYinTimeLenght(jo.optInt("duration") + "\'\'");
				btn.setAudioSrcPath(jo.optString("url"));
				container.addView(btn);
			}
			container.setVisibility(View.VISIBLE);
		}

		/**
		 * Holds the row's child views. The tags on imagesLayout and yuyinLayout remember the last
		 * bound photo and audio strings, so unchanged media is not rebuilt.
		 */
		class ViewHolder {
			RelativeLayout ownerInfoLayout;
			CircleImageView headerImage;
			TextView name;
			TextView timeLine;
			ImageButton guangzhuImgButton;
			TextView title;
			LinearLayout imagesLayout;
			LinearLayout videoLineLayout;
			LinearLayout yuyinLayout;
			TextView reviewCountText;
			DrawableCenterButton zanButton;
			DrawableCenterButton pinlunButton;
			ImageButton moreMenuImgBtn;

			LinearLayout likeCommentSuperLayout;// 包含赞名列表和评论列表布局。
			RelativeLayout likeListLayout;
			LinearLayout commentListLayout;
			TextView reviewMoreText;
		}

		public CircleAndFollowRecentAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			this.con = context;
			itemTextArray = new SparseArray<CharSequence>();
			maxImageShow = 9;
		}

		public void setData(ArrayList<JSONObject> freshDataList) {
			// Whichever branch runs, data ends up as freshDataList itself, the same list object
			// the caller passed in.
			if (this.data != null && this.data.size() > 10) {
				for (int i = 0; i < freshDataList.size(); i++) {
					JSONObject jo = freshDataList.get(i);
					JSONObject firstJo = this.data.get(0);
					if (jo.optString("id").equals(firstJo.optString("id"))) {
						break;
					}
					this.data.add(i, freshDataList.get(i));
				}
			} else {
				this.data = freshDataList;
			}
			this.data = freshDataList;
			// The title cache is dropped because the positions now refer to different posts.
			itemTextArray.clear();
			this.notifyDataSetChanged();
		}

		public void addData(JSONObject newrecentJo) {
			// The new post goes to index 0, which moves every other row down by one.
			data.add(0, newrecentJo);// 插入到第一个元素。
			itemTextArray.clear();

			this.notifyDataSetChanged();
		}

		public void addData(ArrayList<JSONObject> freshDataList,
				int alreadyCount) {
			// Skips rows of the fresh page that the list already holds. With 25 rows, page 3 gives
			// current 5, so only rows 5 to 9 of the page are added. After one post was inserted at
			// the top, 11 rows give page 2 with current 1, so its first row is skipped.
			int current = getCount() % alreadyCount;
			if (current > 0) {
				for (int i = current; i < freshDataList.size(); i++) {
					data.add(freshDataList.get(i));
				}
			} else
				data.addAll(freshDataList);

			itemTextArray.clear();
			this.notifyDataSetChanged();
		}

		public void deleteData(JSONObject newrecentJo) {
			// Posts with an empty id are ignored. Only the first row with a matching id is
			// removed, and the list is redrawn only if one was found.
			String deleteId = newrecentJo.optString("id");
			if (ToolUtils.isEmpty(deleteId))
				return;
			boolean hasDelete = false;
			for (int i = 0; i < data.size(); i++) {
				if (deleteId.equals(data.get(i).optString("id"))) {
					data.remove(i);
					itemTextArray.clear();
					hasDelete = true;
					break;
				}
			}
			if (hasDelete)
				this.notifyDataSetChanged();
		}

		public void modifyData(JSONObject newrecentJo) {
			String modifyId = newrecentJo.optString("id");
			if (ToolUtils.isEmpty(modifyId))
				return;
			boolean hasModified = false;
			// The cache is cleared even when no row matches, so titles are rebuilt on the next
			// bind.
			itemTextArray.clear();
			for (int i = 0; i < data.size(); i++) {
				if (modifyId.equals(data.get(i).optString("id"))) {
					data.remove(i);
					// The replacement keeps the old row's position.
					data.add(i, newrecentJo);
					hasModified = true;
					break;
				}
			}
			if (hasModified)
				this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		public ArrayList<JSONObject> getData() {
			return data;
		}

		@Override
		public JSONObject getItem(int position) {
			// No bounds check is made; an out-of-range position throws IndexOutOfBoundsException.
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids move whenever rows are inserted or removed.
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Returns the number of comma-separated photos, 0 when the field is empty, capped at
			// nine: "a,b,c" gives 3 and twelve URLs give 9. String.split drops trailing empty
			// parts, so "a,b," gives 2.
			JSONObject jobj = getItem(position);
			String photos = jobj.optString("photos");
			int cnt = 0;
			if (!ToolUtils.isEmpty(photos, null)) {
				if (photos.contains(",")) {
					String[] photosUrl = photos.split(",");
					cnt = photosUrl.length;
				} else {
					cnt = 1;
				}
			}
			if (cnt > maxImageShow) {
				cnt = maxImageShow;
			}
			return cnt;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHoder;
			// A new row inflates the layout once and keeps its children in a ViewHolder on the
			// tag; a recycled row reads them back.
			if (convertView == null) {
				viewHoder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.list_circle_follow_item, null);
				viewHoder.ownerInfoLayout = (RelativeLayout) convertView
						.findViewById(R.id.ownerInfoLayout);
				viewHoder.headerImage = (CircleImageView) convertView
						.findViewById(R.id.headerImage);
				viewHoder.name = (TextView) convertView
						.findViewById(R.id.name_text);
				viewHoder.timeLine = (TextView) convertView
						.findViewById(R.id.time_text);
				viewHoder.guangzhuImgButton = (ImageButton) convertView
						.findViewById(R.id.guanzhu_imgButton);
				viewHoder.imagesLayout = (LinearLayout) convertView
						.findViewById(R.id.images_layout);
				viewHoder.videoLineLayout = (LinearLayout) convertView
						.findViewById(R.id.video_layout);
				viewHoder.yuyinLayout = (LinearLayout) convertView
						.findViewById(R.id.yuyin_layout);
				viewHoder.reviewCountText = (TextView) convertView
						.findViewById(R.id.text_reviewCount);
				viewHoder.zanButton = (DrawableCenterButton) convertView
						.findViewById(R.id.btn_listZan);
				viewHoder.pinlunButton = (DrawableCenterButton) convertView
						.findViewById(R.id.btn_listPinLun);
				viewHoder.moreMenuImgBtn = (ImageButton) convertView
						.findViewById(R.id.imgBtn_listMoreMenu);
				viewHoder.title = (TextView) convertView
						.findViewById(R.id.title_text);

				viewHoder.likeCommentSuperLayout = (LinearLayout) convertView
						.findViewById(R.id.zan_comment_superLayout);
				viewHoder.likeListLayout = (RelativeLayout) convertView
						.findViewById(R.id.zanHorizontalListLayout);
				viewHoder.commentListLayout = (LinearLayout) convertView
						.findViewById(R.id.comment_listLayout);
				viewHoder.reviewMoreText = (TextView) convertView
						.findViewById(R.id.reviewMore_text);

				convertView.setTag(viewHoder);

				itemViewCount++;
				ToolUtils.log_e("itemViewCount = " + itemViewCount);

			} else {
				viewHoder = (ViewHolder) convertView.getTag();
			}
			final JSONObject jobj = getItem(position);
			final JSONObject userjo = jobj.optJSONObject("user");
			// Posts without a user object hide the whole owner area, including the follow button.
			if (userjo == null) {
				viewHoder.ownerInfoLayout.setVisibility(View.GONE);
			} else {
				viewHoder.ownerInfoLayout.setVisibility(View.VISIBLE);
				ToolUtils.displayImageCacheMemory(
						ToolUtils.getAvatarUrl(userjo
								.optString("avatar")),
						viewHoder.headerImage, con);
				viewHoder.headerImage.setMyTag(userjo);
				viewHoder.headerImage
						.setOnClickListener(userHeaderOnclickListener);
				String tag;
				String name = userjo.optString("username");
				// With an empty identiey, the tag goes to the second line. Otherwise the name and
				// tag share one line, with the tag part smaller and gray.
				if (ToolUtils.isEmpty(userjo.optString("identiey", ""))) {
					viewHoder.name.setText(name);
					viewHoder.timeLine.setText(userjo.optString("tag"));
				} else {
					tag = userjo.optString("tag");
					if (ToolUtils.isEmpty(tag)) {
						viewHoder.name.setText(name);

					} else {
						String nameTagStr = name + ToolUtils.verLine + tag;
						// The tag styling starts one character after the first ToolUtils.verLine,
						// so a name that contains that character moves the start.
						int start = nameTagStr.indexOf(ToolUtils.verLine) + 1;
						int length = nameTagStr.length();

						float displayText = viewHoder.name.getTextSize();
						CharSequence builder = ToolUtils.buidSpanString(
								nameTagStr, getActivity(), displayText, false,
								false, null);
						SpannableStringBuilder temp;
						if (builder instanceof String)
							temp = SpannableStringBuilder.valueOf(builder);
						else
							temp = (SpannableStringBuilder) builder;
						
						temp.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(con, 11)),
								start, length,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						temp.setSpan(
								new ForegroundColorSpan(con.getResources().getColor(R.color.text_gray)),
								start, length,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						viewHoder.name.setText(temp);
					}
				}
				setActionState(userjo, viewHoder.guangzhuImgButton);
			}
			setInfo(jobj, viewHoder, position);
			String photos = jobj.optString("photos");
			if (!ToolUtils.isEmpty(photos, null)) {
				// Rebuilds the photos only when the string differs from the last one bound to this
				// view.
				if (!photos.equals(viewHoder.imagesLayout.getTag())) {
					viewHoder.imagesLayout.setTag(photos);
					showPhoto(photos, viewHoder.imagesLayout);
				}

			}

			String audioUrls = jobj.optString("audio");
			ToolUtils.log_e("audioUrls = " + audioUrls);
			// Audio needs both an audio value and a user object. When either is missing the area
			// is hidden and its tag is cleared, so a later post with the same audio is rebuilt.
			if (!ToolUtils.isEmpty(audioUrls, null) && jobj.has("user")) {
				if (!audioUrls.equals(viewHoder.yuyinLayout.getTag())) {
					viewHoder.yuyinLayout.setTag(audioUrls);
					viewHoder.yuyinLayout.removeAllViews();
					String owner = jobj.optJSONObject("user").optString(
							"username");
					showYuYinList(audioUrls, owner, viewHoder.yuyinLayout);
				}
			} else {
				viewHoder.yuyinLayout.setVisibility(View.GONE);
				viewHoder.yuyinLayout.setTag(null);
			}
			String dataLineStr = jobj.optString("dateline");
			// Long.parseLong throws NumberFormatException if dateline is present but not numeric.
			if (null != dataLineStr && dataLineStr.trim().length() > 0) {
				viewHoder.reviewCountText.setText(ToolUtils
						.getTimeLineStr(Long.parseLong(dataLineStr)));
			}
			// 无赞无评论时隐藏赞名列表和评论列表布局。
			if (jobj.optInt("likenum") > 0 || jobj.optInt("commentnum") > 0) {
				viewHoder.likeCommentSuperLayout.setVisibility(View.VISIBLE);
			} else
				viewHoder.likeCommentSuperLayout.setVisibility(View.GONE);

			setZanInfo(viewHoder.zanButton, jobj);
			// Both tags hold the post id, so the like and comment callbacks can drop replies meant
			// for an earlier post in this recycled row.
			viewHoder.likeListLayout.setTag(jobj.optString("id"));
			viewHoder.commentListLayout.setTag(jobj.optString("id"));
			// Shows the like count first; a successful getFansList replaces this same text view's
			// content with the liker names.
			TextView zanCountView = (TextView) viewHoder.likeListLayout
					.findViewById(R.id.zanCountTextView);
			if (jobj.optInt("likenum") > 0) {
				zanCountView.setText("赞" + jobj.optInt("likenum"));
				// Likers are fetched again on every bind, including rebinds while scrolling.
				getFansList(jobj.optString("id"), viewHoder.likeListLayout);
			} else {
				zanCountView.setText("");
				viewHoder.likeListLayout.setVisibility(View.GONE);
			}
			if (jobj.optInt("commentnum") > 0) {
				viewHoder.pinlunButton.setCountText(jobj
						.optInt("commentnum"));
				// The latest comments are fetched again on every bind, like the liker list.
				getCommentList(viewHoder.commentListLayout,
						jobj.optString("id"));
				viewHoder.commentListLayout.setVisibility(View.VISIBLE);
			} else {
				viewHoder.pinlunButton.setCountText(0);
				viewHoder.commentListLayout.setVisibility(View.GONE);
				viewHoder.reviewMoreText.setVisibility(View.GONE);
			}
			// The tag holds the row's own JSONObject, so zanAction can update it in place.
			viewHoder.zanButton.setTag(jobj);
			viewHoder.zanButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					zanAction(v);
				}
			});
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SwitchActivityUtils.startDetailRecentActivity(con, jobj, dataSourceType);

				}
			});
			// The position tag is how the menu knows which row was tapped.
			viewHoder.moreMenuImgBtn.setTag(position);
			viewHoder.moreMenuImgBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					selectedRecentIndex = Integer
							.parseInt(v.getTag().toString());

					boolean isMySelf = false;
					JSONObject jo = data
							.get(selectedRecentIndex);
					if (jo != null && jo.has("user")) {

						JSONObject user = jo.optJSONObject("user");
						// isMySelf is true only when the post's user uid equals the current uid;
						// it decides which menu items the popup shows.
						if (user != null && AppConfig.getUid().equals(user.optString("uid"))) {
							isMySelf = true;
						}

					}

					showMoreMenuLayout(
							isMySelf,
							data.get(selectedRecentIndex).optInt("topictype"));
				}
			});
			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			return 10;
		}

		private void zanAction(View v) {
			// A logged-out user is sent to Login and no like is posted.
			if(AppConfig.isNotLogin()){
				Intent intent = new Intent(con, Login.class);
				con.startActivity(intent);
				return;
			}
			final JSONObject jo = (JSONObject) v.getTag();
			// When the like-share setting is on, the post may also be shared to Sina Weibo before
			// the like request.
			if (AppConfig.getLikeShareSetting()) {
				Platform weibo = ShareSDK
						.getPlatform(con, SinaWeibo.NAME);
				if (weibo.isValid()
						|| TextUtils.isEmpty(weibo.getDb()
								.getToken())) {
					 PlatformUtils.shareRecent(weibo, jo, null, con);
				}
			}
			String uid = AppConfig.getUid();
			HashMap<String, String> rqParam = new HashMap<String, String>();
			rqParam.put("topicid", jo.optString("id"));
			rqParam.put("uid", uid);
			OKHttpUtils.post("liketopic", rqParam, getActivity(),
					new BaseHttpHandler() {

						@Override
						public void onFailure() {
							AppConfig.showToast(R.string.invoke_failed);
						}

						@Override
						public void onSuccess(Object response) {
							JSONObject js = (JSONObject) response;
							ToolUtils
									.log_e("photos list info = " + js.toString());
							if (js.optBoolean("res")) {

								// 直接修改本地数据并刷新
								try {
									ToolUtils
											.log_e("old photos info = "
													+ jo.toString());
									// Updates the tagged object in place. It is the same object
									// held in data, so the redraw shows the filled icon and the
									// new count without a reload.
									jo.put("isLiked", "true");
									jo.put("likenum", jo.optInt("likenum") + 1);
									ToolUtils
											.log_e("new photos info = "
													+ jo.toString());
									notifyDataSetChanged();
								} catch (JSONException e) {
									e.printStackTrace();
								}

								AppConfig
										.showToast(R.string.succeeded_to_like);
								if (jo.has("user")) {
									String ownerId = jo.optJSONObject("user")
											.optString("uid");
									// Sends a push notice to the post owner unless users like
									// their own post.
									if (!uid.equals(ownerId))
										OKHttpUtils.pushMessage(con, ownerId,
												"4", jo.optString("id"), "1");
								}
							} else {
								AppConfig.showToast(js.optString("msg"));
							}
						}
					});
		}

		private void setActionState(final JSONObject userjo,
				final ImageButton guangzhu_imgButton) {
			// A logged-out user always sees the follow button. Otherwise the relation is fetched,
			// and the user is stored in the tag first so the reply can check it.
			if(AppConfig.isNotLogin()){
				guanzhuAction(guangzhu_imgButton, userjo);
			}else{
				guangzhu_imgButton.setTag(userjo);
				OKHttpUtils.get(
						"isaction&uid=" + AppConfig.getUid() + "&fid="
								+ userjo.optString("uid"),
						getActivity(), new BaseHttpHandler() {

							@Override
							public void onFailure() {
							}

							@Override
							public void onSuccess(Object response) {
								// Compares by identity: if the row was rebound to another user
								// while the request was pending, the reply is ignored.
								if (guangzhu_imgButton.getTag() != userjo)
									return;
								if (response instanceof JSONArray) {
									JSONArray ja = (JSONArray) response;
									int rel = ja.optJSONObject(0).optInt("rel");
									// rel 1 or 2 shows the enter button; any other value shows the
									// follow button.
									if (rel == 1 || rel == 2)
										enterPersionalMainView(guangzhu_imgButton,
												userjo);
									else
										guanzhuAction(guangzhu_imgButton, userjo);
								}
							}
						});
			}
			
		}

		private void getFansList(final String recentId, final RelativeLayout likeListLayout) {

			// Asks for at most eight likers on page 1.
			OKHttpUtils.get("topiclikeuser&topicid=" + recentId
					+ "&page=1&num=8&cuid=" + AppConfig.getUid(), getActivity(),
					new BaseHttpHandler() {

						@Override
						public void onFailure() {
						}

						@Override
						public void onSuccess(Object response) {
							// Drops the reply after destroy, or when the row now shows another
							// post.
							if (isDestroy || !recentId.equals(likeListLayout.getTag()))
								return;
							ToolUtils.log_e("zan list data = " + response.toString());

							if (response instanceof JSONArray) {
								JSONArray ja = (JSONArray) response;
								// Keeps this list as the last loaded one for zanNameClickListener;
								// the name spans store their own row's list again on tap.
								zanUserArray = ja;
								createZanUserList(ja, likeListLayout);
							}

						}
					});
		}

		private void getCommentList(final LinearLayout v, final String recentId) {
			// Asks for three comments on page 0; the reply is checked against the row's tag before
			// use.
			OKHttpUtils.get("topiccommentlist&page=0&num=3&id=" + recentId,
					getActivity(), new BaseHttpHandler() {

						@Override
						public void onFailure() {
							// A failure only hides the fragment's spinner; the old comment lines
							// stay.
							loading.setVisibility(View.INVISIBLE);
						}

						@Override
						public void onSuccess(Object response) {
							if (isDestroy || !recentId.equals(v.getTag()))
								return;
							if (response instanceof JSONArray) {
								// Old lines are removed only when an array arrives, so other
								// replies leave the previous comments in place.
								v.removeAllViews();
								JSONArray ja = (JSONArray) response;
								ToolUtils.log_e("getComment list json str = " +  ja.toString());
								StringBuffer strBuf = new StringBuffer();
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo = ja.optJSONObject(i);
									JSONObject userJo = jo
											.optJSONObject("user");
									if(userJo != null)
										strBuf.append(userJo.optString("username"));
									else
										strBuf.append("-");
									// Shows "-" when a comment has no user object, then a
									// full-width colon, before the message.
									strBuf.append("：");
									int size = strBuf.length();
									strBuf.append(jo.optString("message"));
									SpannableString str = new SpannableString(
											strBuf.toString());
									// Colors only the name and colon, the same blue that Clickable
									// uses for names.
									str.setSpan(
											new ForegroundColorSpan(0xff6ba2c6), 0,
											size,
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									TextView tv = new TextFontView(getActivity());
									tv.setTextSize(12);
									tv.setTextColor(getResources().getColor(
											R.color.text_black));
									tv.setMaxLines(2);
									tv.setEllipsize(TextUtils.TruncateAt.END);
									tv.setText(str);
									v.addView(tv);
									// The buffer is reused for the next comment, so it is emptied
									// after each line.
									strBuf.delete(0, strBuf.length());
									// Stops after the third line even if the server returns more.
									if (i >= 2)
										break;
								}
							}
						}
					});
		}

		private void createZanUserList(JSONArray ja, RelativeLayout likeLayout) {
			// An empty list leaves the count text that getView already set.
			int len = ja.length();
			if(len <= 0)
				return;

			TextView nameListTextView = (TextView)likeLayout.findViewById(R.id.zanCountTextView);

			// The four leading spaces leave room for the icon span, which replaces the first of
			// them.
			StringBuffer sb = new StringBuffer("    ");
			int nameCount = len;
			String nameStr[] = new String[nameCount];
			for (int j = 0; j < nameCount; j++) {
				nameStr[j] = ja.optJSONObject(j).optString("username");
				sb.append(nameStr[j]);
				if(j < nameCount - 1){
					sb.append(", ");
				}

			}
			int width = DensityUtils.dp2px(con, 11);
			int height = DensityUtils.dp2px(con, 10);
			DynamicDrawableSpan stringSpan = new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {

			@Override
			public Drawable getDrawable() {
				Drawable drawable = ContextCompat.getDrawable(con ,R.drawable.zan_text_sign);
				drawable.setBounds(0, 0, width, height);
				return drawable;
			}
			};

			String str = sb.toString();
			SpannableString fullStr = new SpannableString(str);
			final JSONArray rowUsers = ja;
			// Stores this row's list in zanUserArray before delegating, so the lookup uses the row
			// that was tapped and not the last list loaded.
			TextClickListener rowNameClickListener = new TextClickListener() {

				@Override
				public void onTextClick(String clicked) {
					zanUserArray = rowUsers;
					zanNameClickListener.onTextClick(clicked);
				}
			};

			for (int i = 0; i < nameStr.length; i++) {
				String s = nameStr[i];
				// indexOf finds the first occurrence. A name that also appears earlier in the
				// text, as a duplicate or inside a longer name, gets its span at that earlier
				// place.
				int start = str.indexOf(s);
				int end = start + s.length();
				Clickable imgClick = new Clickable(rowNameClickListener, s);
				fullStr.setSpan(imgClick, start, end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			}
			fullStr.setSpan(stringSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			nameListTextView.setText(fullStr);

			// Link movement is needed for the name spans to receive taps.
			nameListTextView.setMovementMethod(LinkMovementMethod.getInstance());
			likeLayout.setVisibility(View.VISIBLE);
		
		}

	}

	/**
	 * Clickable span that hands its own text to a TextClickListener.
	 */
	private class Clickable extends ClickableSpan {
		private final TextClickListener mListener;
		private String clickString;

		public Clickable(TextClickListener l, String str) {
			mListener = l;
			clickString = str;
		}

		@Override
		public void onClick(View widget) {
			mListener.onTextClick(clickString);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// Drops the default underline and uses the same blue as the comment names.
			ds.setUnderlineText(false);
			ds.setColor(0xff6ba2c6);
		}
	}

}
