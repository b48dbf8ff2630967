/*
 * Shows the membership page, which offers an introduction, a list of privileges, a category menu
 * and buttons for releasing goods and entering the member mall. When the view is created it
 * requests "groupcontent" to fill the two text views. Clicks all pass through onClick. Category
 * clicks go through a login check and then a verification lookup, either from the string cached in
 * AppConfig or fetched with getuserverified. menuAction then grants access and either toggles a
 * sub-menu or opens GoodsListActivity, or it shows the join-membership dialog.
 * getGoodsAndShopFenleiData builds the category menu from the "goodstype" response through
 * createFenleiMenu.
 */
package com.drabero.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.app.activity.GoodsListActivity;
import com.drabero.app.activity.ReleaseActivity;
import com.drabero.app.activity.RenZhengHuiYuanActivity;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.DialogUtils;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.ButtonFont;
import com.drabero.view.TextFontView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuiYuanFragment extends Fragment implements View.OnClickListener{

	/**
	 * Kept from onCreateView so that createFenleiMenu can inflate item layouts later, from inside
	 * a network callback.
	 */
	private LayoutInflater inflater;
	private ProgressBar loading;
	private LinearLayout fenleiLayout;
	/**
	 * Child array of the "goodstype" entry whose goods_id is "082". It must be set before
	 * createFenleiMenu runs, because that method iterates it directly.
	 */
	private JSONArray leibieArray; 
	private TextView tequanText,jieshaoText;
	
	@Override  
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_huiyuan, container, false);
		
		this.inflater = inflater;
		
		loading = (ProgressBar) view.findViewById(R.id.loading);
		View searchEdit = view.findViewById(R.id.huiyuanFragment_searchEdit);
		searchEdit.setOnClickListener(this);
		view.findViewById(R.id.huiyuanFragment_relreaseGoods).setOnClickListener(this);
		view.findViewById(R.id.huiyuanFrameng_gotoHuiYuanMallBtn).setOnClickListener(this);
		jieshaoText = (TextView) view.findViewById(R.id.renzhengHuiYuan_jieshaoText);
		tequanText = (TextView) view.findViewById(R.id.renzhengHuiYuan_tequanText);
		
		getHuiYuanJieshao();
		
		return view;
	}
	
	private void getHuiYuanJieshao(){
		loading.setVisibility(View.VISIBLE);
		OKHttpUtils.get("groupcontent",getActivity(),new BaseHttpHandler() {

			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onSuccess(Object data) {
				loading.setVisibility(View.INVISIBLE);
				ToolUtils.log_e("renzheng = " + data.toString());
				// The success payload must be a JSONObject here; optString yields an empty string
				// for a missing "hyjs" or "hytq" key.
				JSONObject resObj = (JSONObject) data;
				jieshaoText.setText(resObj.optString("hyjs"));
				tequanText.setText(resObj.optString("hytq"));
			}
		});
	}
	
	private void getGoodsAndShopFenleiData(){
		loading.setVisibility(View.VISIBLE);
		OKHttpUtils.get("goodstype",getActivity(), new BaseHttpHandler() {
			@Override
			public void onFailure() {
				AppConfig.showFailToast();
				loading.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onSuccess(Object data) {
				ToolUtils.log_e("fenlei data = " + data.toString());
				// A JSONArray means the type list arrived; any other payload is treated as an
				// object carrying an error "msg" to show in a toast.
				if (data instanceof JSONArray) {
					JSONArray typeArray = (JSONArray) data;
					for(int i = 0;i < typeArray.length();i++){
						JSONObject typeObject = typeArray.optJSONObject(i);
						String goodsTypeId = typeObject.optString("goods_id");
						// Only the first entry with this id is used, and the loop stops there. If
						// no entry matches, no menu is built and the spinner is simply hidden.
						if("082".equals(goodsTypeId)){
							leibieArray = typeObject.optJSONArray("child");
							createFenleiMenu(fenleiLayout);
							break;
						}
					}
				}else{
					AppConfig.showToast(((JSONObject)data).optString("msg"));
				}
				loading.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	private void createFenleiMenu(LinearLayout fenleiLayout){
		LayoutParams params = new LayoutParams(-1, -2);
		params.bottomMargin = DensityUtils.dp2px(getActivity(), 15);
		int itemPadding = params.bottomMargin * 2;
		// Operator precedence gives screenWidth - (itemPadding*2)/3 in integer math. At 2x density
		// bottomMargin is 30, itemPadding 60, and 60*2/3 is 40, so a 1080px screen gives a width
		// of 1040 and a height of 346.
		int windowWidth = DensityUtils.getScreenWidth(getActivity()) - itemPadding * 2 / 3;		//每项目宽度
		int height = windowWidth / 3;
		int phoneWidth = DensityUtils.getScreenWidth(getActivity());
		// Each child row is a tenth of the screen width tall, for example 108px on a 1080px
		// screen, and each child button takes half the width.
		int itemHeight = phoneWidth / 10;	//子一级 按钮高度
		LayoutParams buttonParams = new LayoutParams(windowWidth, height);
		buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
		LayoutParams rowParams = new LayoutParams(phoneWidth, itemHeight);
		LayoutParams childItemParams = new LayoutParams(phoneWidth / 2, itemHeight);
		for(int i = 0;i < leibieArray.length();i++){
			LinearLayout fenleiItem = (LinearLayout) inflater.inflate(R.layout.huiyuan_menu_item, null);
			fenleiItem.setLayoutParams(params);
			View buttonContentLayout = fenleiItem.findViewById(R.id.huiyuanItem_menuButtonLayout);
			buttonContentLayout.setLayoutParams(buttonParams);
			JSONObject jsonItem = leibieArray.optJSONObject(i);
			fenleiLayout.addView(fenleiItem);
			ImageView fengmianImageView = (ImageView) fenleiItem.findViewById(R.id.huiyuanItem_fengmianImageView);
			String imageUrl = jsonItem.optString("imgurl");
			if (!ToolUtils.isEmpty(imageUrl)) {
				ToolUtils.displayImageHolder(imageUrl, fengmianImageView,getActivity(), null);
			}
			TextFontView menuButton = (TextFontView) fenleiItem.findViewById(R.id.huiyuanItem_menuButton);
			String title = jsonItem.optString("title");
			// A backslash in a title marks a line break. Every backslash becomes a newline, one
			// character for one, so the length is unchanged. The text from the first backslash to
			// the end is drawn at 12dp. For example "AB\cd" becomes "AB\ncd", with the span
			// covering indices 2 to 5.
			if (title.contains("\\")) {
				int indexOf = title.indexOf("\\");
				int length = title.length();
				if (length > indexOf) {
					title = title.replace("\\", "\n");
					SpannableString msp = new SpannableString(title);
					msp.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(getActivity(), 12)), indexOf, length,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 第二个参数表示开始位置
					menuButton.setText(msp);
				} else {
					menuButton.setText(title);
				}
			} else {
				menuButton.setText(title);
			}
			
			// The item JSON is stored as the tag. menuAction and childFenleiMenuAction read
			// "child", "title" and "goods_id" from it.
			menuButton.setTag(jsonItem);
			menuButton.setOnClickListener(this);
			
			JSONArray parentArray = jsonItem.optJSONArray("child");
			if(parentArray != null && parentArray.length() > 0){
				LinearLayout childFenleiLayout = (LinearLayout) fenleiItem.findViewById(R.id.huiyuanItem_childMenuContentLayout);
				LinearLayout rowLayout = null;
				for(int j = 0;j < parentArray.length();j++){
					JSONObject item = parentArray.optJSONObject(j);
					// Children are laid out two to a row: each even index starts a new horizontal
					// row. Five children give three rows, and the last row holds one button.
					if(j % 2 == 0){
						rowLayout = new LinearLayout(getActivity());
						rowLayout.setOrientation(LinearLayout.HORIZONTAL);
						rowLayout.setLayoutParams(rowParams);
						childFenleiLayout.addView(rowLayout);
					}
					ButtonFont childFenleiButton = (ButtonFont) inflater.inflate(R.layout.huiyuan_child_button, null);
					childFenleiButton.setLayoutParams(childItemParams);
					childFenleiButton.setText(item.optString("title"));
					childFenleiButton.setTag(item);
					childFenleiButton.setOnClickListener(this);
					rowLayout.addView(childFenleiButton);
				}
			}
		}
	}
	
	private void fenleiMenuAction( final View v){
		// Not logged in goes straight to login. Otherwise a cached verification string skips the
		// network call, and a cached value that does not parse as JSON leads to the
		// join-membership dialog.
		if(AppConfig.isNotLogin()){		
			SwitchActivityUtils.startLoginActivity(getActivity());
		}else{
			String userverified = AppConfig.getUserverified();
			if(ToolUtils.isEmpty(userverified)){
				getUserverifiedInfo(v);
			}else{
				try {
					menuAction(v, new JSONArray(userverified));
				} catch (JSONException e) {
					showNotHuiYuanDialog();
				}
			}
		}
	}
	
	private void getUserverifiedInfo(final View v){
		
		loading.setVisibility(View.VISIBLE);
		String detailUrl = "getuserverified&uid=" + AppConfig.getUid();
		OKHttpUtils.get(detailUrl,getActivity(),
			new BaseHttpHandler(){

				@Override
				public void onFailure() {
					loading.setVisibility(View.INVISIBLE);
					// On failure, or on a non-array reply, null is passed on, so access then rests
					// only on the user group.
					menuAction(v,null);
				}

				@Override
				public void onSuccess(Object data) {
					loading.setVisibility(View.INVISIBLE);
					ToolUtils.log_e("getuserverified = " + data.toString());
					if(data instanceof JSONArray){
						JSONArray jsonArray = (JSONArray) data;
						// The array is cached so later clicks reach menuAction without another
						// request.
						AppConfig.setUserverified(jsonArray.toString());
						menuAction(v,jsonArray);
					}else{
						menuAction(v,null);
					}
				}
			}	
		);
	}
	
	private void menuAction(final View v,JSONArray verifiedArray){
		int isSerieAudi = 0;
		// Access is granted if any entry with id 16 has status 1. A missing status defaults to 2
		// and so does not count. Group 1 users pass regardless of these entries.
		if(verifiedArray != null && verifiedArray.length() > 0){
			for(int i = verifiedArray.length()-1;i >= 0;i--){
				JSONObject item = verifiedArray.optJSONObject(i);
				if(item.optInt("id") == 16){
					if(item.optInt("status", 2) == 1){
						isSerieAudi = 1;
					}
				}
			}
		}
		int userGroup = AppConfig.getUserGroup();
		if(isSerieAudi == 1 || userGroup == 1){
			// A null view comes from the search field or the mall button, and it opens the list
			// with an empty title and type.
			if(v == null){
				childFenleiMenuAction(v, "", "");
			}else{
				JSONObject tag = (JSONObject) v.getTag();
				JSONArray childArray = tag.optJSONArray("child");
				if(childArray != null && childArray.length() > 0){
					// The button's parent holds the selection marker, and the grandparent holds
					// the child container. The marker's visibility is the toggle state: the first
					// click shows both, and the next click hides the marker and collapses the
					// children with GONE.
					View buttonLayout = (View) v.getParent();
					View parentLayout = (View) buttonLayout.getParent();
					ImageView selectSignImageView = (ImageView) buttonLayout.findViewById(R.id.huiyuanItem_selectSign);
					if(selectSignImageView.getVisibility() == View.INVISIBLE){
						selectSignImageView.setVisibility(View.VISIBLE);
						View childLayout = parentLayout.findViewById(R.id.huiyuanItem_childMenuContentLayout);
						childLayout.setVisibility(View.VISIBLE);
					}else{
						selectSignImageView.setVisibility(View.INVISIBLE);
						View childLayout = parentLayout.findViewById(R.id.huiyuanItem_childMenuContentLayout);
						childLayout.setVisibility(View.GONE);
					}
				}else{
					childFenleiMenuAction(v, "", "");
				}
			}
		}else{
			showNotHuiYuanDialog();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.huiyuanFragment_relreaseGoods:
			// Only user group 1 may release goods. The release screen is opened as release type 4
			// in member mode.
			if (AppConfig.getUserGroup() == 1) {
				Intent intent = new Intent(getActivity(),ReleaseActivity.class);
				intent.putExtra("releaseType", 4);
				intent.putExtra("pageTitle", "商品");
				intent.putExtra("isHuiyuan", true);
				startActivity(intent);
			} else {
				AppConfig.showToast("无权操作");
			}
			break;
		case R.id.huiyuanFrameng_gotoHuiYuanMallBtn:
			fenleiMenuAction(null);
			break;
		case R.id.huiyuanFragment_searchEdit:
			fenleiMenuAction(null);
			break;
		// Child buttons carry their item JSON as a tag, so the list opens for that child's title
		// and goods_id.
		case R.id.huiyuanFragment_childItem:
			childFenleiMenuAction(v,"","");
			break;
		case R.id.huiyuanItem_menuButton:
			fenleiMenuAction(v);
			break;
		default:
			break;
		}
	}
	
	/**
	 * With a view, the view's JSONObject tag supplies title and type, and the string arguments are
	 * ignored. Every path fixes the parent type to "082" and sets the content and member flags to
	 * 1.
	 */
	private void childFenleiMenuAction(View v,String title,String goodsTypeId){
		Intent intent = new Intent(getActivity(),GoodsListActivity.class);
		if(v != null){
			JSONObject tag = (JSONObject) v.getTag();
			intent.putExtra("title", tag.optString("title"));
			intent.putExtra("goodsType", tag.optString("goods_id"));
		}else{
			intent.putExtra("title", title);
			intent.putExtra("goodsType", goodsTypeId);
		}
		intent.putExtra("superGoodsType","082");
		intent.putExtra("contentType", 1);
		intent.putExtra("huiyuan", 1);
		startActivity(intent);
	}
	
	private void showNotHuiYuanDialog(){
		// Only the positive button has a listener here. It opens the verification activity and
		// then dismisses the dialog through DialogUtils.
		DialogUtils.showPositiveNegativeAlertDialog(getActivity(), "提示", "想看更精彩的内容，马上去开通会员", "去开通", "再看看",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),RenZhengHuiYuanActivity.class);
						startActivity(intent);
						DialogUtils.dismissDialog();
					}
				});
	}
	
	
	/**
	 * The lifecycle overrides below only delegate to Fragment and add no behaviour.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
