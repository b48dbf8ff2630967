/*
 * Shows one owner's artwork categories as a vertical list of cover cards, and lets the user open a
 * category, share it, text or copy its web link, or delete it. onCreate picks the owner id, and
 * each onStart fetches the category list. onSuccess rebuilds the cards only when isDifference sees
 * a change, then keeps the array in dataJsonArray for the next comparison. Tapping a card's more
 * button stores that card's JSON in selectJobj, which the menu actions then read. isDestroy stops
 * the list callback from touching views after onDestroy.
 */
package com.drabero.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabero.app.R;
import com.drabero.app.activity.ListRecentActivity;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.PlatformUtils;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.MoreMenuPopView;
import com.drabero.view.MyImageView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also listens for share results, because shareRecent passes this fragment to PlatformUtils.share.
 */
public class ZuoPinClassifyFragment extends Fragment implements OnClickListener,PlatformActionListener {
	private LinearLayout contentLineLayout;
	/**
	 * Set true only in onDestroy and reset in onCreate, onCreateView, onStart and onResume; the
	 * list request's success callback returns early while it is true.
	 */
	private boolean isDestroy = false;
	private ProgressBar loading;
	private LayoutInflater layoutInflater;
	private TextView noDataTextView;
	/**
	 * Last category array received; null means nothing is cached, so the next array always
	 * redraws.
	 */
	private JSONArray dataJsonArray;

	private MoreMenuPopView moreMenuPopView;
	/**
	 * Category of the more button tapped last; it stays null until a more button is tapped.
	 */
	private JSONObject selectJobj;
	private String ownerId;
	/**
	 * True only for the first onStart after onCreateView, so the spinner shows on a fresh view but
	 * not on later refreshes when the fragment is shown again.
	 */
	private boolean showLoading;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing or empty "ownerId" argument falls back to AppConfig.getArtistId().
		if(getArguments()!=null){
			ownerId = getArguments().getString("ownerId");
		}
		if(ToolUtils.isEmpty(ownerId)){
			ownerId = AppConfig.getArtistId();
		}
		isDestroy = false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_classify, container, false);
		layoutInflater =inflater;
		noDataTextView = (TextView) rootView.findViewById(R.id.nodataTextView);
		contentLineLayout = (LinearLayout) rootView.findViewById(R.id.contentLinearLayout);
		loading = (ProgressBar) rootView.findViewById(R.id.loading);
		isDestroy = false;
		showLoading = true;
		// A new view hierarchy has no cards, so clearing the cache makes the first response redraw
		// even when its data is unchanged.
		dataJsonArray = null;
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		isDestroy = true;
		moreMenuPopView = null;
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		isDestroy = false;
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		isDestroy = false;
		// The list is fetched again on every start, and only the first of these shows the spinner.
		getZuoPinClassInfo(showLoading);
		showLoading = false;
	}
	
	/**
	 * Reuses existing card views by index, inflates only the missing ones and removes the surplus
	 * from the end; for example, 5 cards and 3 items remove indices 4 and 3, then rebind 0 to 2.
	 */
	private void createContentView(JSONArray jsonArray){
		if(jsonArray!=null && jsonArray.length()>0){
			if(contentLineLayout.getChildCount()>jsonArray.length()){
				// Counting down keeps each remaining index valid while views are removed.
				for (int i = contentLineLayout.getChildCount() - 1; i >= jsonArray.length(); i--) {
					contentLineLayout.removeViewAt(i);
				}
			}
			int screenWidth = DensityUtils.getScreenWidth(getActivity());
			// Cards span the screen width at two thirds of that height, e.g. 1080 px wide gives
			// 720 px high.
			LayoutParams layoutParams = new LayoutParams(screenWidth,screenWidth*2/3);
			layoutParams.bottomMargin = DensityUtils.dp2px(getActivity(), 15);
			for(int i=0;i<jsonArray.length();i++){
				View view = contentLineLayout.getChildAt(i);
				if(view==null){
					view = layoutInflater.inflate(R.layout.fragment_zuopin_classify, null);
					view.setLayoutParams(layoutParams);
					contentLineLayout.addView(view);
				}
				JSONObject jobj = jsonArray.optJSONObject(i);
				view.setTag(jobj);
				view.setOnClickListener(this);
				MyImageView imageView = (MyImageView) view.findViewById(R.id.zuopinClassify_imageView);
				String coverImageUrl = jobj.optString("cover")+"!3b2";
				// The suffixed URL is compared with the one the view last loaded, so an unchanged
				// cover is not fetched again.
				if(!coverImageUrl.equals(imageView.getSrcUrl())){
					ToolUtils.displayImageHolder(coverImageUrl, imageView, getActivity(),null);
					imageView.setSrcUrl(coverImageUrl);
				}
				TextView titleTextView = (TextView) view.findViewById(R.id.zuopinClassify_titleView);
				titleTextView.getPaint().setFakeBoldText(true);
				String nameString = jobj.optString("name");
				// "Spring|Ink" shows as "Spring\nInk" with start 6 and end 6+1+3=10, so the
				// newline and "Ink" are drawn at 12dp. Only the first two pieces are shown:
				// "a|b|c" drops "c".
				if(nameString.contains("|")){
					String[] array = nameString.split("\\|", -1);
					int start = array[0].length();
					int end = start+1+array[1].length();
					SpannableString sp = new SpannableString(array[0]+"\n"+array[1]);
					sp.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(getActivity(), 12)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					titleTextView.setText(sp);
				}else{
					titleTextView.setText(nameString);
				}
				TextView countTextView = (TextView) view.findViewById(R.id.zuopinClassify_countTextView);
				countTextView.setText("共"+jobj.optString("count")+"件");
				int allNum = jobj.optInt("allnum");
				// When allnum is 0 or missing, the viewed text is cleared.
				TextView beViewedTextView = (TextView) view.findViewById(R.id.zuopinClassify_beViewedTextView);
				if(allNum>0){
					beViewedTextView.setText("查看"+allNum);
				}else{
					beViewedTextView.setText("");
				}
				ImageButton moreImgBtn = (ImageButton) view.findViewById(R.id.zuopinClassify_moreImgBtn);
				// The tag sits on the button itself, so onClick reads the category without walking
				// up to the card.
				moreImgBtn.setTag(jobj);
				moreImgBtn.setOnClickListener(this);
			}
		}else{
			contentLineLayout.removeAllViews();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zuopinClassify_moreImgBtn://作品分类 更多按钮
			selectJobj = (JSONObject) v.getTag();
			// The owner's own categories are flagged as self albums; the subscribe and report
			// items are always hidden here.
			showMoreMenuLayout(ownerId.equals(AppConfig.getUid()),false,false);
			break;
		// Any other view that uses this listener is a card, which opens that category's list of
		// works for the same owner.
		default:
			JSONObject jobj = (JSONObject) v.getTag();
			ToolUtils.log_e("tag obj = " + jobj.toString());
			Intent intent = new Intent(getActivity(), ListRecentActivity.class);
			intent.putExtra("title", "作品－" + jobj.optString("name"));
			intent.putExtra("cataId", jobj.optInt("id"));
			intent.putExtra("recentType", 6);
			intent.putExtra("ownerId", ownerId);
			startActivity(intent);
			break;
		}
	}

	private void getZuoPinClassInfo(boolean showLoading) {
		if (showLoading) {
			loading.setVisibility(View.VISIBLE);
		}
		String uid = AppConfig.getUid();
		if(ToolUtils.isEmpty(uid)){
			uid = "0";
		}
		// Requests page 1 with up to 100 categories. When no user is logged in, the cuid parameter
		// is sent as "0".
		String url = "catalist&type=1&page=1&num=100&uid="+ownerId+"&cuid="
				+ uid;
		OKHttpUtils.get(url, getActivity(), new BaseHttpHandler() {
			@Override
			public void onSuccess(Object t) {
				if (isDestroy) {
					return;
				}
				ToolUtils.log_e("zuopin class = " + t.toString());
				loading.setVisibility(View.INVISIBLE);
				if (t instanceof JSONArray) {
					JSONArray jsonArray = (JSONArray) t;
					noDataTextView.setVisibility(View.GONE);
					// The comparison must run before dataJsonArray is replaced, since it reads the
					// old array.
					if(isDifference(jsonArray)){
						createContentView(jsonArray);
					}
					// Stored even when nothing was redrawn, so the next comparison uses the newest
					// data.
					dataJsonArray = jsonArray;
				}else{
					// Any response that is not an array counts as no data: the old rows go.
					noDataTextView.setVisibility(View.VISIBLE);
					createContentView(null);
					dataJsonArray = null;
				}
			}

			@Override
			public void onFailure() {
				// Failure leaves the current cards and the cached array as they are.
				loading.setVisibility(View.INVISIBLE);
				AppConfig.showToast("网络异常，请稍后再试");
			}
		});
	}

	/**
	 * Compares by position on id, name, count and cover only. A change in allnum alone, or the
	 * same items in a new order with equal fields, returns false and leaves the viewed text as it
	 * was.
	 */
	private boolean isDifference(JSONArray jsonArray){
		if(dataJsonArray==null){
			return true;
		}
		if(jsonArray.length()!=dataJsonArray.length()){
			return true;
		}else{
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jobj = jsonArray.optJSONObject(i);
				JSONObject jobj2 = dataJsonArray.optJSONObject(i);
				if(!jobj.optString("id").equals(jobj2.optString("id"))){
					return true;
				}
				if(!jobj.optString("name").equals(jobj2.optString("name"))){
					return true;
				}
				if(!jobj.optString("count").equals(jobj2.optString("count"))){
					return true;
				}
				if(!jobj.optString("cover").equals(jobj2.optString("cover"))){
					return true;
				}
			}
		}
		return false;
	}
	
	private void showMoreMenuLayout(boolean isSelfAlbum,boolean showSubscribe,boolean showReport){
		// Created once and kept until onDestroy, which clears it.
		if(moreMenuPopView==null){
			moreMenuPopView = new MoreMenuPopView(getActivity());
			moreMenuPopView.setItemClickListener(moreMenuItemClickListener);
		}
		moreMenuPopView.setMenuItemVisibility(isSelfAlbum, showSubscribe, showReport);
		// The anchor view is looked up in the host activity, not in this fragment's own view.
		moreMenuPopView.showAtLocation((View) getActivity().findViewById(R.id.moreMenuPopView_parentView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	private OnClickListener moreMenuItemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			moreMenuPopView.dismiss();
			int id = v.getId();
			//未登录
			if(AppConfig.isNotLogin() && (id==R.id.moreMenu_shoucang_layout || id==R.id.moreMenu_jubao_layout)){
				SwitchActivityUtils.startLoginActivity(getActivity());
				return;
			}
			switch (id) {
			case R.id.moreMenu_shareTo_pengyouquan_layout:
				shareRecent(WechatMoments.NAME);
				break;
			case R.id.moreMenu_shareTo_weibo_layout:
				shareRecent(SinaWeibo.NAME);
				break;
			case R.id.moreMenu_shareTo_weixinhaoyou_layout:
				shareRecent(Wechat.NAME);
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
				SwitchActivityUtils.startWebView(getActivity(), selectJobj.optString("weburl"));
				break;
			case R.id.moreMenu_shanchu_layout:
				deleteAlbum();
				break; 
			default:
				break;
			}
		}
	};
	
	private void deleteAlbum() {
		
		// The request sends the logged-in user's uid, not ownerId.
		String url = "delalbum&type=1&uid="+AppConfig.getUid()+"&id="+selectJobj.optString("id");
		OKHttpUtils.get(url, getActivity(), new BaseHttpHandler() {
			@Override
			public void onSuccess(Object t) {
				loading.setVisibility(View.INVISIBLE);
				// An array reply is taken as success and reloads the list with the spinner shown;
				// an object reply carries a "msg" that is shown as a toast, with "has_content"
				// mapped to a fixed message.
				if(t instanceof JSONArray){
					getZuoPinClassInfo(true);
				}else{
					JSONObject jobj = (JSONObject) t;
					if("has_content".equals(jobj.optString("msg"))){
						AppConfig.showToast("该分类下有数据，不能删除！");
					}else{
						AppConfig.showToast(jobj.optString("msg"));
					}
				}
			}
			
			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
				AppConfig.showToast("网络异常，请稍后再试");
			}
		});
	}
	
	private void shareRecent(String platformName){
		Platform platform = ShareSDK.getPlatform(getActivity(), platformName);
		if(platform==null){
			return;
		}
		String title = "《"+selectJobj.optString("name")+"》";
		JSONArray iconJsonArray = new JSONArray();
		iconJsonArray.put(selectJobj.optString("cover"));
		
		// Both WeChat targets share at once. Other platforms share only with a valid
		// authorization; otherwise SSO authorization starts, and that call sends no share.
		if(platformName.equals(Wechat.NAME) || platformName.equals(WechatMoments.NAME)){
			PlatformUtils.share(getActivity(), platform, title, title, selectJobj.optString("weburl"), iconJsonArray,this);
		}else{
			if(platform.isValid()){
				String userId = "";
				if(platform.getDb()!=null){
					userId = platform.getDb().getUserId();
				}
				// userId stays an empty string when the platform has no stored data, which still
				// passes this check.
				if (userId != null) {
					PlatformUtils.share(getActivity(),platform,title,title,selectJobj.optString("weburl"),iconJsonArray,this);
				}
			}else{
				platform.SSOSetting(true);
				platform.authorize();
			}
		}
	}
	
	@Override
	public void onComplete(final Platform platform, int action, HashMap<String, Object> res) {
		// The callback can come off the UI thread and after the fragment has left its activity, so
		// a null activity ends it here.
		Activity activity = getActivity();
		if(activity==null){
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!ToolUtils.isEmpty(platform.getName())){
					// Only Weibo shows a completion toast; other platforms finish silently.
					if (platform.getName().equals(SinaWeibo.NAME)) {//微博
						AppConfig.showToast(R.string.share_completed);
					}
				}
			}
		});
	}
	
	@Override
	public void onError(Platform platform, int action, Throwable throwable) {}
	@Override
	public void onCancel(Platform platform, int action) {}
	
	private void sendMSM(){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The message body is the category name in 《》, a space, then its web link.
		intent.putExtra("sms_body", "《"+selectJobj.optString("name")+"》"+" "+selectJobj.optString("weburl"));
		intent.setType("vnd.android-dir/mms-sms");
		startActivity(intent);
	}
	
	private void copyUrl(){
		
		// API levels above 10 use the content ClipboardManager with ClipData; older devices fall
		// back to the text ClipboardManager, which takes a plain string.
		if(android.os.Build.VERSION.SDK_INT> 10 ){
		
			android.content.ClipboardManager cbm = (android.content.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData myClip = ClipData.newPlainText("label", selectJobj.optString("weburl"));
			cbm.setPrimaryClip(myClip);
		}else{
			android.text.ClipboardManager cbm = (android.text.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			cbm.setText(selectJobj.optString("weburl"));
		}
	}
}
