/*
 * Builds a two-level category menu for member goods and routes taps on it to goods, auction or
 * verification screens. When the view is created it requests "goodstype" and keeps the "child"
 * list of the top-level entry whose goods_id equals sel_goodsTypeId. That list becomes a left
 * column of buttons, and the selected entry's children fill a grid with three items per row. Each
 * button and grid image carries its JSONObject in its tag or myTag, and onClick reads it through
 * selectFenleiAction and childFenleiMenuAction. childFenleiMenuAction checks login and the cached
 * verification info, fetching it first with getUserverifiedInfo when the cache is empty.
 */
package com.drabero.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.drabero.app.R;
import com.drabero.app.activity.GoodsListActivity;
import com.drabero.app.activity.PaiMaiDetailActivity;
import com.drabero.app.activity.ReleaseActivity;
import com.drabero.app.activity.RenZhengHuiYuanActivity;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.listenter.ListenerConstans;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.MyImageView;
import com.drabero.view.TextFontView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuiyuanquFragment extends Fragment implements View.OnClickListener{
	
	private View rootView;
	/**
	 * The "child" array of the matched top-level type; it stays null until the goodstype response
	 * contains a matching goods_id.
	 */
	private JSONArray leibieArray;
	private LinearLayout fenleiLayout;
	private LinearLayout fenleiChildLayout;
	private LayoutInflater inflater;
	private ProgressBar loading;
	/**
	 * Used when there are no arguments; arguments without a "goodsTypeId" key give "090" instead.
	 */
	private String sel_goodsTypeId = "082";
	private MyImageView mallFragment_childTopImageview;
	private boolean isDestroy = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bun = getArguments();
		if (bun != null){
			sel_goodsTypeId = bun.getString("goodsTypeId", "090");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_mall, container, false);
		// Kept so the network callbacks can inflate menu buttons and grid cells later.
		this.inflater = inflater;
		loading = (ProgressBar) rootView.findViewById(R.id.loading);
		fenleiLayout = (LinearLayout) rootView.findViewById(R.id.mallFragment_fenleiLayout);
		mallFragment_childTopImageview = (MyImageView) rootView.findViewById(R.id.mallFragment_childTopImageview);
		mallFragment_childTopImageview.setOnClickListener(this);
		fenleiChildLayout = (LinearLayout) rootView.findViewById(R.id.mallFragment_childFenleiLayout);
		// Runs after the views are looked up, because the request and its callback use loading,
		// both layouts and the top image.
		getGoodsAndShopFenleiData();
		rootView.findViewById(R.id.mallFragment_searchEdit).setOnClickListener(this);
		rootView.findViewById(R.id.mallFragment_relreaseGoods).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onDestroy() {
		ListenerConstans.mQunZuPager = null;
		isDestroy = true;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		isDestroy = false;
		super.onResume();
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		// The top image's myTag holds the currently selected first-level entry, so this opens the
		// list for that entry.
		case R.id.mallFragment_childTopImageview:
			childFenleiMenuAction(view, "", "");
			break;
		case R.id.mallFragment_relreaseGoods:
			// Only user group 1 may publish goods; other users get a toast and no intent is
			// started.
			if(AppConfig.getUserGroup() == 1){
				intent = new Intent(getActivity(), ReleaseActivity.class);
				intent.putExtra("releaseType", 4);
				intent.putExtra("pageTitle", "商品");
				intent.putExtra("isHuiyuan", true);
			} else {
				AppConfig.showToast("无权操作");
			}
			break;
		case R.id.mallFragment_searchEdit:
			// A null view makes childFenleiMenuAction use the given title and an empty goods type
			// instead of a tagged entry.
			childFenleiMenuAction(null, "商城", "");
			break;
		default: //左侧分类事件
			// Both branches do the same thing; selectFenleiAction tells left buttons (getTag) from
			// grid images (getMyTag) by the view's type.
			if (view.getId() == R.id.mallItemsItem_menuImageView){ // 二级菜单，各种按钮事件
				selectFenleiAction(view);
			} else { //查看全部分类按钮事件
				selectFenleiAction(view);
			}
			break;
		}
		if(intent != null)
			startActivity(intent);
	}

	private void getGoodsAndShopFenleiData() { //获取当前大类下的分类数据
		loading.setVisibility(View.VISIBLE);
		OKHttpUtils.get("goodstype", getActivity(), new BaseHttpHandler() {
			@Override
			public void onSuccess(Object obj) {
				ToolUtils.log_e("fenlei data = "+obj.toString());
				if (obj instanceof JSONArray){
					JSONArray ja = (JSONArray) obj;
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.optJSONObject(i);
						// Only the first top-level entry with a matching goods_id is used; with no
						// match no menu is built.
						if (sel_goodsTypeId.equals(jo.optString("goods_id"))){
							leibieArray = jo.optJSONArray("child");
							createFenleiMenu();
							break;
						}
					}
				} else {
					// A non-array response is treated as a JSONObject that carries an error "msg".
					AppConfig.showToast(((JSONObject)obj).optString("msg"));
				}
				loading.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onFailure() {
				AppConfig.showFailToast();
				loading.setVisibility(View.INVISIBLE);
			}
		});
	}

	private void createFenleiMenu(){
		int double_Padding = DensityUtils.dp2px(getActivity(), 1f);
		// For a 1080px screen at density 3, the padding is 3px, so each button is 270-3 = 267px
		// wide and 267*2/3 = 178px high; all buttons share this one LayoutParams.
		int jx = (DensityUtils.getScreenWidth(getActivity())/4)-double_Padding;
		int jy = jx*2/3;
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(jx, jy);
		ll.bottomMargin = double_Padding;
		for (int i = 0; i < leibieArray.length(); i++) {
			TextFontView textFontView = (TextFontView) inflater.inflate(R.layout.fenlei_button, null);
			textFontView.setLayoutParams(ll);
			textFontView.setGravity(Gravity.CENTER);
			JSONObject jo = leibieArray.optJSONObject(i);
			// The first entry starts selected: it gets the top image, the myTag, the highlight
			// colour and the grid of its children.
			if (i == 0){ //默认选择第一个菜单
				ToolUtils.displayImageHolder(jo.optString("imgurl"), mallFragment_childTopImageview, getActivity(),null);
				mallFragment_childTopImageview.setMyTag(jo);
				textFontView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.background));
				JSONArray ja = jo.optJSONArray("child");
				if (ja != null && ja.length() > 0)
					createChildFenleiMenu(ja);
			}
			fenleiLayout.addView(textFontView);
			String title = jo.optString("title");
			// A backslash turns into a line break and the text after it shrinks to 12dp. For
			// "Food\Snacks" startIndex is 4, and because the replacement keeps the length, the
			// span 4..11 covers "\nSnacks".
			if(title.contains("\\")){
				int startIndex = title.indexOf("\\");
				int endIndex = title.length();
				if (endIndex > startIndex){
					SpannableString os = new SpannableString(title.replace("\\", "\n"));
					int size = DensityUtils.dp2px(getActivity(), 12);
					AbsoluteSizeSpan as = new AbsoluteSizeSpan(size);
					os.setSpan(as, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					textFontView.setText(os);
				} else {
					textFontView.setText(title);
				}
			} else{
				textFontView.setText(title);
			}
			// selectFenleiAction reads this tag when the button is tapped.
			textFontView.setTag(jo);
			textFontView.setOnClickListener(this);
		}
	}
	
	private void selectFenleiAction(View view){ // 左侧分类事件
		JSONObject jo = null;
		if (view instanceof MyImageView){
			jo = (JSONObject) ((MyImageView)view).getMyTag();
		} else jo = (JSONObject) view.getTag();
		if (jo == null)
			return;
		JSONArray ja = jo.optJSONArray("child");
		// Entries without children skip the grid and open the goods list directly.
		if (ja == null || ja.length() <= 0){ //没有二级目录直接进入商品列表页面
			childFenleiMenuAction(view, "", "");
			return;
		}
		ToolUtils.displayImageHolder(jo.optString("imgurl"), mallFragment_childTopImageview, getActivity(),null);
		mallFragment_childTopImageview.setMyTag(jo);
		createChildFenleiMenu(ja);
		int childCount = fenleiLayout.getChildCount();
		// Every button is first reset to white so that only the tapped view keeps the highlight.
		for (int i = 0; i < childCount; i++) { //因为单选按钮，所有此处进行统一按钮背景设置
			fenleiLayout.getChildAt(i).setBackgroundColor(Color.WHITE);
		}
		view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.background));
	}
	
	private void createChildFenleiMenu(JSONArray ja){ //二级菜单，各种按钮
		// For a 1080px screen at density 3: padding 45, row width 810, cell width (810-180)/3 =
		// 210, row height 90+210+48 = 348px.
		int padding_10 = DensityUtils.dp2px(getActivity(), 15);
		int fatherWidth = DensityUtils.getScreenWidth(getActivity())*3/4;
		int width = (fatherWidth-padding_10*4)/3;
		int fatherHeight = (padding_10*2)+width+DensityUtils.dp2px(getActivity(), 16);
		LinearLayout.LayoutParams fatherParams = new LinearLayout.LayoutParams(fatherWidth, fatherHeight);
		LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(width, fatherHeight);
		childParams.leftMargin = padding_10;
		LinearLayout.LayoutParams ImageParams = new LinearLayout.LayoutParams(width, width);
		int length = ja.length();
		for (int i = 0; i < length; i++) {
			JSONObject jo = ja.optJSONObject(i);
			// Rows and cells from earlier calls are reused and created only when missing, so the
			// grid's view count grows but never shrinks.
			int lineIndex = i/3;
			LinearLayout lineLayout = (LinearLayout) fenleiChildLayout.getChildAt(lineIndex);
			if (lineLayout == null){
				lineLayout = new LinearLayout(getActivity());
				lineLayout.setLayoutParams(fatherParams);
				fenleiChildLayout.addView(lineLayout);
			}
			lineLayout.setVisibility(View.VISIBLE);
			int itemIndex = i%3;
			View childView = lineLayout.getChildAt(itemIndex);
			if (childView == null){
				childView = inflater.inflate(R.layout.mall_fenlei_items_item, null);
				childView.setLayoutParams(childParams);
				lineLayout.addView(childView);
			}
			childView.setVisibility(View.VISIBLE);
			MyImageView image = (MyImageView) childView.findViewById(R.id.mallItemsItem_menuImageView);
			image.setLayoutParams(ImageParams);
			image.setMyTag(jo);
			image.setOnClickListener(this);
			String path = jo.optString("imgurl");
			if (!ToolUtils.isEmpty(path))
				ToolUtils.displayImageHolder(path, image, getActivity(),null);
			else
				image.setImageResource(R.drawable.jishi);
			TextFontView menuTextView = (TextFontView) childView.findViewById(R.id.mallItemsItem_menuTextView);
			menuTextView.setText(jo.optString("cname"));
			// After the last item, the remaining cells of its row become INVISIBLE, so they keep
			// their space. getChildAt returns null for indexes that do not exist yet.
			if ((i+1) >= length){
				int lastIndex = i%3;
				if ((lastIndex+1) <= 2){ //是否有占位空缺
					View visibilityView = lineLayout.getChildAt(lastIndex+1);
					if (visibilityView != null)
						visibilityView.setVisibility(View.INVISIBLE);
					visibilityView = lineLayout.getChildAt(lastIndex+2);
					if (visibilityView != null)
						visibilityView.setVisibility(View.INVISIBLE);
				}
			}
		}
		// Rows needed is length divided by 3, rounded up: 7 items give 2+1 = 3 rows. Extra rows
		// left from a larger earlier grid are hidden.
		int length2 = length/3;
		length2 = ((length%3) > 0 ? 1 : 0)+length2;  //不添加此数据的lineLayout设置为隐藏
		if (fenleiChildLayout.getChildCount() > length2){
			for (int i = length2; i < fenleiChildLayout.getChildCount(); i++) {
				fenleiChildLayout.getChildAt(i).setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private void childFenleiMenuAction(View view, String title, String goodsId){ //二级菜单中任意项事件
		if (AppConfig.isNotLogin()){ //判断是否已登录
			SwitchActivityUtils.startLoginActivity(getActivity());
		}  else {
			String info = AppConfig.getUserverified();
			// An empty cache makes the code fetch the info first. The callback stores it and calls
			// this method again.
			if (ToolUtils.isEmpty(info)){
				getUserverifiedInfo(view);
			} else {
				JSONArray infoArray = null;
				try {
					infoArray = new JSONArray(info);
				} catch (JSONException e) {}
				boolean verified = false;
				if (infoArray != null && infoArray.length() > 0){
					for (int i = infoArray.length()-1; i >= 0; i--) {
						JSONObject jo = infoArray.optJSONObject(i);
						// The user is verified if any entry has id 16 and status 1. A missing
						// status defaults to 2, which counts as not verified.
						if (jo.optInt("id") == 16 && jo.optInt("status", 2) == 1){
							verified = true;
						}
					}
				}
				// User group 1 may browse without verification.
				if (verified || AppConfig.getUserGroup() == 1){
					Intent intent = new Intent(getActivity(), GoodsListActivity.class); //默认跳转到商品列表
					if (view != null){
						JSONObject jo = null;
						if (view instanceof MyImageView){
							jo = (JSONObject) ((MyImageView)view).getMyTag();
						} else {
							jo = (JSONObject) view.getTag();
						}
						if (jo != null){
							String jogoodsId = jo.optString("goods_id");
							// A goods_id of "-111" opens the auction detail screen instead,
							// without title or goodsType extras.
							if ("-111".equals(jogoodsId)){
								intent = new Intent(getActivity(), PaiMaiDetailActivity.class);
							} else {
								intent.putExtra("title", jo.optString("title"));
								intent.putExtra("goodsType", jogoodsId);
							}
						}
					} else {
						intent.putExtra("title", title); //请求参数
						intent.putExtra("goodsType", goodsId);
					}
					intent.putExtra("superGoodsType", sel_goodsTypeId);
					intent.putExtra("contentType", 1); //查询商品还是商家参数
					intent.putExtra("huiyuan", 1); //是否是会员
					startActivity(intent); //跳到商品列表
				} else {
					startActivity(new Intent(getActivity(), RenZhengHuiYuanActivity.class));
				}
			}
		}
	}
	
	private void getUserverifiedInfo(final View view){ //获取用户认证信息
		loading.setVisibility(View.VISIBLE);
		String url = "getuserverified&uid="+AppConfig.getUid();
		OKHttpUtils.get(url, getActivity(), new BaseHttpHandler() {
			@Override
			public void onSuccess(Object obj) {
				loading.setVisibility(View.INVISIBLE);
				ToolUtils.log_e("getuserverified = "+obj.toString());
				if (obj instanceof JSONArray){
					JSONArray ja = (JSONArray) obj;
					AppConfig.setUserverified(ja.toString());
					// JSONArray.toString gives at least "[]", so the stored value is not empty and
					// the repeated call goes on to the parse path instead of fetching again.
					childFenleiMenuAction(view, view == null ? "商城" : "", "");
				} else {
					AppConfig.showToast(((JSONObject)obj).optString("msg"));
				}
			}

			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
				AppConfig.showToast("网络异常，请稍后重试");
			}
		});
	}
}
