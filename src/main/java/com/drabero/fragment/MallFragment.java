/*
 * Builds a two-level mall category browser. One "goodstype" request finds the entry matching the
 * selected top-level type id and lays out its children as a left column of buttons. A right-hand
 * grid, three cells per row, then shows the children of whichever column entry is selected.
 * onClick routes every tap: an entry with children redraws the grid, and a leaf opens a goods
 * list, or the auction detail screen. Grid rows and cells are reused between selections and are
 * only hidden, never removed.
 */
package com.drabero.fragment;

import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.drabero.app.R;
import com.drabero.app.activity.GoodsListActivity;
import com.drabero.app.activity.PaiMaiDetailActivity;
import com.drabero.app.activity.ReleaseActivity;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.listenter.ListenerConstans;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.MyImageView;
import com.drabero.view.TextFontView;

import org.json.JSONArray;
import org.json.JSONObject;

public class MallFragment extends Fragment implements View.OnClickListener {

	/**
	 * Top-level type whose children fill the left column; it can be replaced from the fragment
	 * arguments in onCreate and is sent as superGoodsType on every launch.
	 */
	private String sel_goodsTypeId = "090";
	private boolean isDestroy = false;

	private View rootView;
	private LinearLayout fenleiLayout;
	private MyImageView mallFragment_childTopImageview;
	private LinearLayout fenleiChildLayout;
	/**
	 * Children of the matched top-level type; set in the request callback just before
	 * createFenleiMenu reads it.
	 */
	private JSONArray leibieArray;
	private LayoutInflater inflater;
	private ProgressBar loading;

	/**
	 * With v set, the entry comes from v's JSON tag, via getMyTag for MyImageView and getTag
	 * otherwise; with v null, title and goodsTypeId are used instead. A view with a null tag still
	 * opens the list, without title or type.
	 */
	private void childFenleiMenuAction(View v, String title, String goodsTypeId) {
		Intent i = new Intent(getActivity(), GoodsListActivity.class);
		if (v != null) {
			JSONObject jsonObject = null;
			if (v instanceof MyImageView) {
				jsonObject = (JSONObject) ((MyImageView) v).getMyTag();
			} else {
				jsonObject = (JSONObject) v.getTag();
			}

			if (jsonObject != null) {
				String goodsType = jsonObject.optString("goods_id");
				// "-111" 进入拍卖详情
				if ("-111".equals(goodsType)) {
					// A fresh intent, so the auction screen receives only the three extras added
					// below.
					i = new Intent(getActivity(), PaiMaiDetailActivity.class);
				} else {
					i.putExtra("title", jsonObject.optString("title"));
					i.putExtra("goodsType", goodsType);
				}
			}
		} else {
			i.putExtra("title", title);
			i.putExtra("goodsType", goodsTypeId);
		}
		i.putExtra("superGoodsType", sel_goodsTypeId);
		i.putExtra("contentType", 1);
		i.putExtra("huiyuan", 2);

		startActivity(i);
	}

	/**
	 * Item i goes to row i / 3, cell i % 3, so i = 4 lands in row 1, cell 1; missing rows and
	 * cells are created, existing ones are shown again and overwritten.
	 */
	private void createChildFenleiMenu(JSONArray jsonArray) {
		int itemOffsetBywidth = DensityUtils.dp2px(getActivity(), 15);
		// Worked: on 1080 px at 3 px per dp, the offset is 45 and the grid is 810 wide. Each cell
		// is (810 - 180) / 3 = 210 wide and a row is 210 + 48 + 90 = 348 high.
		int parentWidth = DensityUtils.getScreenWidth(getActivity()) * 3 / 4;
		int width = (parentWidth - itemOffsetBywidth * 4) / 3;
		int parentHeight = width + DensityUtils.dp2px(getActivity(), 16) + itemOffsetBywidth * 2;
		LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(parentWidth, parentHeight);
		LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(width, parentHeight);
		pp.leftMargin = itemOffsetBywidth;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);

		int length = jsonArray.length();
		for (int i = 0; i < length; i++) {
			JSONObject object = jsonArray.optJSONObject(i);

			LinearLayout ll = (LinearLayout) fenleiChildLayout.getChildAt(i / 3);
			if (ll == null) {
				ll = new LinearLayout(getActivity());
				ll.setLayoutParams(parentParams);
				fenleiChildLayout.addView(ll);
			}
			ll.setVisibility(View.VISIBLE);
			View v = ll.getChildAt(i % 3);
			if (v == null) {
				v = inflater.inflate(R.layout.mall_fenlei_items_item, null);
				v.setLayoutParams(pp);
				ll.addView(v);
			}
			v.setVisibility(View.VISIBLE);
			MyImageView mi = (MyImageView) v.findViewById(R.id.mallItemsItem_menuImageView);
			mi.setLayoutParams(lp);
			mi.setMyTag(object);
			mi.setOnClickListener(this);

			String url = object.optString("imgurl");
			if (!ToolUtils.isEmpty(url)) {
				ToolUtils.displayImageHolder(url, mi, getActivity(), null);
			} else {
				mi.setImageResource(R.drawable.jishi);
			}

			TextFontView tv = (TextFontView) v.findViewById(R.id.mallItemsItem_menuTextView);
			tv.setText(object.optString("cname"));

			if (i + 1 >= length) {
				// 隐藏最后一行中多余的格子(不移除)
				int ia = i % 3 + 1;
				if (ia <= 2) {
					View vv = ll.getChildAt(ia);
					if (vv != null)
						vv.setVisibility(View.INVISIBLE);
					ia += 1;
					vv = ll.getChildAt(ia);
					if (vv != null)
						vv.setVisibility(View.INVISIBLE);
				}
			}
		}

		// Hides rows left over from a longer earlier list: 4 items give n 1 and k 1, so if three
		// rows exist row 2 is hidden, with k stepping through each extra row.
		int n = length / 3;
		int m = length % 3;
		int k = m > 0 ? 1 : 0;
		if (fenleiChildLayout.getChildCount() > (n + k)) {
			while ((n + k) < fenleiChildLayout.getChildCount()) {
				fenleiChildLayout.getChildAt(n + k).setVisibility(View.INVISIBLE);
				k++;
			}
		}
	}

	/**
	 * Each button is a quarter of the screen less 1 dp wide and two thirds as high, e.g. 267 by
	 * 178 on 1080 px at 3 px per dp. Entry 0 is preselected: it gets the header image, the
	 * highlight colour and the grid.
	 */
	private void createFenleiMenu() {

		int screenWidth = DensityUtils.getScreenWidth(getActivity());
		int mar = DensityUtils.dp2px(getActivity(), 1);
		int w = screenWidth / 4 - mar;
		int h = w * 2 / 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
		params.bottomMargin = mar;

		for (int i = 0; i < leibieArray.length(); i++) {
			TextFontView btn = (TextFontView) inflater.inflate(R.layout.fenlei_button, null);
			btn.setLayoutParams(params);
			btn.setGravity(Gravity.CENTER);
			JSONObject object = leibieArray.optJSONObject(i);
			if (i == 0) {
				ToolUtils.displayImageHolder(object.optString("imgurl"), mallFragment_childTopImageview, getActivity(), null);
				mallFragment_childTopImageview.setMyTag(object);
				btn.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.background));

				JSONArray array = object.optJSONArray("child");
				if (array != null) {
					if (array.length() > 0) {
						createChildFenleiMenu(array);
					}
				}
			}

			fenleiLayout.addView(btn);
			String title = object.optString("title");

			// Every backslash becomes a line break, and the text from the first one to the end is
			// set at 12 dp: "A\B" becomes "A\nB" with the span over "\nB".
			if (title.contains("\\")) {
				int sele = title.indexOf("\\");
				int length = title.length();
				if (length > sele) {
					String t = title.replace("\\", "\n");
					SpannableString ss = new SpannableString(t);
					ss.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(getActivity(), 12)), sele, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					btn.setText(ss);
				} else
					btn.setText(title);
			} else
				btn.setText(title);

			btn.setTag(object);
			btn.setOnClickListener(this);
		}
	}

	/**
	 * Shows the spinner and hides it again on failure, on success or on an error message; if no
	 * top-level entry matches sel_goodsTypeId the column stays empty.
	 */
	private void getGoodsAndShopFenleiData() {
		loading.setVisibility(View.VISIBLE);

		OKHttpUtils.get("goodstype", getActivity(), new BaseHttpHandler() {

			@Override
			public void onFailure() {
				AppConfig.showFailToast();
				loading.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onSuccess(Object object) {

				ToolUtils.log_e("fenlei data = " + object.toString());

				if (object instanceof JSONArray) {
					JSONArray arr = (JSONArray) object;

					for (int i = 0; i < arr.length(); i++) {

						JSONObject jsonObject = arr.optJSONObject(i);
						if (sel_goodsTypeId.equals(jsonObject.optString("goods_id"))) {
							leibieArray = jsonObject.optJSONArray("child");
							createFenleiMenu();
							break;
						}
					}

				} else {
					// Any reply that is not an array is read as an object carrying a msg.
					AppConfig.showToast(((JSONObject) object).optString("msg"));
				}
				loading.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * For an entry with a non-empty child array, the header image and tag move to it, the grid is
	 * redrawn, every column button is reset to white and v is highlighted; a leaf opens its goods
	 * list.
	 */
	private void selectFenleiAction(View v) {

		JSONObject jsonObject = null;
		if (v instanceof MyImageView) {
			jsonObject = (JSONObject) ((MyImageView) v).getMyTag();
		} else {
			jsonObject = (JSONObject) v.getTag();
		}
		if (jsonObject != null) {
			JSONArray array = jsonObject.optJSONArray("child");
			if (array != null && array.length() > 0) {

				ToolUtils.displayImageHolder(jsonObject.optString("imgurl"), mallFragment_childTopImageview, getActivity(), null);
				mallFragment_childTopImageview.setMyTag(jsonObject);

				createChildFenleiMenu(array);

				int length = fenleiLayout.getChildCount();
				for (int j = 0; j < length; j++)
					fenleiLayout.getChildAt(j).setBackgroundColor(0xFFFFFFFF);
				v.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.background));
			} else {
				childFenleiMenuAction(v, "", "");
			}

		}
	}

	@Override
	public void onClick(View v) {
		Intent i = null;
		// Search opens the list titled "商城" with no type, release needs user group 1, the header
		// image opens its tagged entry, and grid images and any view not matched here go to
		// selectFenleiAction.
		switch (v.getId()) {
		case R.id.mallFragment_searchEdit:
			childFenleiMenuAction(null, "商城", "");
			break;
		case R.id.mallFragment_relreaseGoods:
			int userGroup = AppConfig.getUserGroup();
			if (userGroup == 1) {

				 i = new Intent(getActivity(), ReleaseActivity.class);
				 i.putExtra("releaseType", 4);
				 i.putExtra("pageTitle", "商品");
				 i.putExtra("isHuiyuan", false);
			} else {
				AppConfig.showToast("无权操作");
			}
			break;
		case R.id.mallFragment_childTopImageview:
			childFenleiMenuAction(v, "", "");
			break;
		case R.id.mallItemsItem_menuImageView:
			selectFenleiAction(v);
			break;
		default:
			selectFenleiAction(v);
		}

		// Only the release case sets i; the other cases start their own activity or none.
		if (i != null) {
			startActivity(i);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		if (b != null) {
			sel_goodsTypeId = b.getString("goodsTypeId", "090");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_mall, container, false);
		this.inflater = inflater;

		loading = (ProgressBar) rootView.findViewById(R.id.loading);
		ImageView imageView = (ImageView) rootView.findViewById(R.id.mall_image);
		fenleiLayout = (LinearLayout) rootView.findViewById(R.id.mallFragment_fenleiLayout);
		mallFragment_childTopImageview = (MyImageView) rootView.findViewById(R.id.mallFragment_childTopImageview);
		mallFragment_childTopImageview.setOnClickListener(this);
		fenleiChildLayout = (LinearLayout) rootView.findViewById(R.id.mallFragment_childFenleiLayout);

		rootView.findViewById(R.id.mallFragment_searchEdit).setOnClickListener(this);
		rootView.findViewById(R.id.mallFragment_relreaseGoods).setOnClickListener(this);

		// Runs on each view creation, so every new view rebuilds its column.
		getGoodsAndShopFenleiData();

		return rootView;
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
	public void onStart() {
		super.onStart();
	}

}
