/*
 * Shows either a shop list or a goods list inside one screen, chosen by the "contentType" intent
 * extra, and drives that list's filtering and sorting through pop-up list dialogs. onCreate builds
 * the matching fragment with its arguments, commits it, and quietly prefetches category data. The
 * category, order and heat buttons then open dialogs. Each dialog's item click casts
 * goodsOrShopFragment to the type onCreate created and calls one of its load methods. Category and
 * area lists are cached in fields and fetched on demand when still missing, so the first tap on a
 * button may wait on a network reply before its dialog appears.
 */
package com.drabero.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.fragment.CangpinKuFragment;
import com.drabero.fragment.ShopListFragment;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.DialogListAdapter;
import com.drabero.utils.DialogListAdapter.ListDialogData;
import com.drabero.utils.DialogUtils;
import com.drabero.utils.ToolUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品、店铺列表
 */
public class GoodsAndShopListActivity extends BaseFragmentActivity implements OnClickListener {

	/**
	 * Made visible while a request runs and hidden again in each success and failure callback.
	 */
	private ProgressBar loading;
	/**
	 * Server category list with a locally added 全部 entry at the end; stays null until the first
	 * successful category fetch.
	 */
	private JSONArray leibieArray;
	/**
	 * Provinces, each holding a nested "city" array; replaced by an empty list just before the
	 * area request, and the success callback appends into it.
	 */
	private ArrayList<JSONObject> authAreaArray;
	/**
	 * Set while the area request is in flight so that repeated taps do not start a second request.
	 */
	private boolean isLoadingArea;

	/**
	 * leibieDialog and provinceDialog are built once and reused, while cityDialog and
	 * goodsChildLeibieDialog are rebuilt on every call because their contents depend on the item
	 * picked.
	 */
	private Dialog leibieDialog, goodsChildLeibieDialog, provinceDialog,
			cityDialog;

	/**
	 * A ShopListFragment when contentType is 3 or 4 and a CangpinKuFragment otherwise; every
	 * dialog click casts it on that assumption.
	 */
	private Fragment goodsOrShopFragment;

	private Button leibieButton, orderButton;

	/**
	 * 3 and 4 give shop lists, sent to the fragment as type 2 and 1; 0, 1 and 2 give goods lists
	 * with their own titles, and 2 also hides the sort menu and search icon.
	 */
	private int contentType = 0;

	/**
	 * Sort-direction arrows; bounds are set by hand because setCompoundDrawables draws at the
	 * drawable's bounds, not its intrinsic size.
	 */
	Drawable drawableDown, drawableUp;

	private Button reduButton;
	private Dialog hotOrderDialog;
	private Dialog priceOrderDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_shop_list);

		contentType = getIntent().getIntExtra("contentType", 0);

		String title = getIntent().getStringExtra("title");
		initNavigationBar(title);
		loading = (ProgressBar) findViewById(R.id.loading);
		drawableDown = ContextCompat.getDrawable(this, R.drawable.arrow_down);
		// 20dp converted to pixels so the arrow keeps the same physical size across screen
		// densities.
		drawableDown.setBounds(0, 0, DensityUtils.dp2px(this, 20),
				DensityUtils.dp2px(this, 20));
		drawableUp = ContextCompat.getDrawable(this, R.drawable.arrow_up);
		drawableUp.setBounds(0, 0, DensityUtils.dp2px(this, 20),
				DensityUtils.dp2px(this, 20));
		leibieButton = (Button) findViewById(R.id.goodsShop_leibieBtn);
		leibieButton.setOnClickListener(this);
		orderButton = (Button) findViewById(R.id.goodsShop_orderBtn);
		orderButton.setOnClickListener(this);
		reduButton = (Button) findViewById(R.id.goodsShop_reduBtn);
		reduButton.setOnClickListener(this);

		Bundle goodsArguments = new Bundle();
		// Shop lists reuse the order button for area filtering, so its label changes here and
		// onClick sends it to the area dialog.
		if (contentType == 3 || contentType == 4) {
			orderButton.setText("按区域");
			goodsOrShopFragment = new ShopListFragment();
			if (contentType == 3) {
				goodsArguments.putInt("type", 2);
			}else if (contentType == 4) {
				goodsArguments.putInt("type", 1);
			}
			goodsOrShopFragment.setArguments(goodsArguments);
		}else {
			// Goods lists receive the raw contentType plus the goodsType and huiyuan extras passed
			// through from the launching intent.
			goodsOrShopFragment = new CangpinKuFragment();
			goodsArguments.putInt("contentType", contentType);
			goodsArguments.putString("goodsType",
					getIntent().getStringExtra("goodsType"));
			goodsArguments.putInt("huiyuan",
					getIntent().getIntExtra("huiyuan", 0));
			if (contentType == 0) {
				goodsArguments.putString("title", "真藏区");
			} else if (contentType == 1) {
				goodsArguments.putString("title", "集市");
			} else if (contentType == 2) {
				goodsArguments.putString("title", "待鉴定");
				goodsArguments.putBoolean("isDaiJianding", true);
				// The pending-appraisal list has no sort options, so the whole sort menu is
				// removed from the layout.
				findViewById(R.id.goodsShop_paixuMenu).setVisibility(View.GONE);
			}
		}

		// For goods lists this is the only place the bundle is attached; for shop lists the same
		// bundle is attached again.
		goodsOrShopFragment.setArguments(goodsArguments);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.goodsShop_contentFragment,
				goodsOrShopFragment);
		fragmentTransaction.commit();

		// Silent prefetch: with false, a failure shows no toast and a success only caches the data
		// without opening the dialog.
		getGoodsAndShopFenleiData(false);
	}

	private void initNavigationBar(String title) {
		TextView navTitle = (TextView) findViewById(R.id.navTitle);
		navTitle.setText(title);
		TextView leftText = (TextView) findViewById(R.id.leftText);
		leftText.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.action_back_left_top, 0, 0, 0);
		leftText.setOnClickListener(this);

		// Only non-appraisal lists get the search icon and its click handler.
		if (contentType != 2) {
			TextView rightText = (TextView) findViewById(R.id.rightText);
			rightText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_navigation_bar_right_search, 0, 0, 0);
			rightText.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftText:
			finish();
			break;
		case R.id.rightText:
			Intent intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.goodsShop_leibieBtn:
			// 类别
			if (leibieArray == null || leibieArray.length() <= 0) {
				getGoodsAndShopFenleiData(true);
			} else {
				initLeibieDialog();
			}
			break;
		case R.id.goodsShop_orderBtn:
			if (contentType == 3 || contentType == 4) {
				//按区域
				initAreaDialog();
			}else {
				//按价格
				initPriceOrderDialog();
			}
			break;
		case R.id.goodsShop_reduBtn:
			//按热度
			initHotOrderDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Reuses the cached area list when it has entries; otherwise fetches it unless a fetch is
	 * already running. An empty reply leaves the list empty, so the next tap fetches again.
	 */
	private void initAreaDialog() {
		ToolUtils.log_e("initAreaDialog authAreaArray = "+authAreaArray);
		if (authAreaArray != null && authAreaArray.size() > 0) {
			showAreaDialog();
		}else if (!isLoadingArea) {
			isLoadingArea = true;
			authAreaArray = new ArrayList<>();
			loading.setVisibility(View.VISIBLE);
			OKHttpUtils.get("autharea", this,new BaseHttpHandler() {
				@Override
				public void onSuccess(Object responseObject) {
					isLoadingArea = false;
					loading.setVisibility(View.INVISIBLE);
					ToolUtils.log_e("arth area = "+responseObject.toString());
					if (responseObject instanceof JSONArray) {
						JSONArray responseArr = (JSONArray) responseObject;
						for (int i = 0; i < responseArr.length(); i++) {
							JSONObject authAreaObj = responseArr.optJSONObject(i);
							authAreaArray.add(authAreaObj);
						}
						showAreaDialog();
					}else {
						AppConfig.showToast(((JSONObject)responseObject).optString("msg"));
					}
				}
				@Override
				public void onFailure() {
					isLoadingArea = false;
					loading.setVisibility(View.INVISIBLE);
					AppConfig.showFailToast();
				}
			});
		}
	}
	
	/**
	 * Counts all cities across provinces to choose the picker depth. For example, two provinces
	 * with 10 cities each give 20, above 15, so a province picker comes first; one province with 8
	 * cities shows the city picker directly.
	 */
	private void showAreaDialog() {
		JSONArray cityArray = new JSONArray();
		for (int i = 0; i < authAreaArray.size(); i++) {
			JSONArray authCityArr = authAreaArray.get(i).optJSONArray("city");
			for (int j = 0; j < authCityArr.length(); j++) {
				cityArray.put(authCityArr.optJSONObject(j));
			}
		}

		if (cityArray.length() > 15) {
			showProvinceDialog();
		} else {
			showCityDialog(cityArray);
		}
	}
	
	/**
	 * Built once from the cached provinces; the clicked position indexes authAreaArray directly,
	 * because the rows were added in the same order.
	 */
	private void showProvinceDialog() {
		if (provinceDialog == null) {
			ArrayList<ListDialogData> data = new ArrayList<ListDialogData>();
			for (int i = 0; i < authAreaArray.size(); i++) {
				JSONObject authAreaObj = authAreaArray.get(i);
				ListDialogData listDialogData = new ListDialogData(
						authAreaObj.optString("title"));
				data.add(listDialogData);
			}
			DialogListAdapter dialogListAdapter = new DialogListAdapter(this,
					data);
			provinceDialog = DialogUtils.createListDialog(this, "",
					dialogListAdapter, new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							JSONArray cityArr = authAreaArray.get(position)
									.optJSONArray("city");
							showCityDialog(cityArr);
							provinceDialog.dismiss();
						}
					});
		}
		provinceDialog.show();
	}

	/**
	 * Lists the given cities by "title"; a click sends that city's "area_id" to the shop fragment
	 * to reload it.
	 */
	private void showCityDialog(final JSONArray cityArr) {
		ArrayList<ListDialogData> data = new ArrayList<ListDialogData>();
		for (int i = 0; i < cityArr.length(); i++) {
			JSONObject cityObj = cityArr.optJSONObject(i);
			ListDialogData listDialogData = new ListDialogData(
					cityObj.optString("title"));
			data.add(listDialogData);
		}
		DialogListAdapter dialogListAdapter = new DialogListAdapter(this, data);
		cityDialog = DialogUtils.createListDialog(this, "", dialogListAdapter,
				new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						JSONObject cityObj = cityArr.optJSONObject(position);
						String cityId = cityObj.optString("area_id");
						// This cast holds because the area dialogs are only reachable when
						// contentType is 3 or 4.
						ShopListFragment shopListFragment = (ShopListFragment) goodsOrShopFragment;
						shopListFragment.loadDataByArea(cityId);
						cityDialog.dismiss();
					}
				});
		cityDialog.show();
	}

	/**
	 * Built once from leibieArray. The label key depends on the list kind: "value" for contentType
	 * 3, "name" for 4 and "title" for goods.
	 */
	private void initLeibieDialog() {
		if (leibieDialog == null) {
			ArrayList<ListDialogData> data = new ArrayList<ListDialogData>();
			for (int i = 0; i < leibieArray.length(); i++) {
				JSONObject leibieObj = leibieArray.optJSONObject(i);
				ListDialogData listDialogData;
				if (contentType == 3) {
					listDialogData = new ListDialogData(
							leibieObj.optString("value"));
				} else if(contentType == 4){
					listDialogData = new ListDialogData(
							leibieObj.optString("name"));
				}else {
					listDialogData = new ListDialogData(
							leibieObj.optString("title"));
				}
				data.add(listDialogData);
			}
			DialogListAdapter dialogListAdapter = new DialogListAdapter(this,
					data);
			leibieDialog = DialogUtils.createListDialog(this, "",
					dialogListAdapter, new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The id key also depends on the kind ("id", "cata_type" or
							// "goods_id"); only goods categories can carry a "child" array of
							// subcategories.
							JSONObject leibieObj = leibieArray
									.optJSONObject(position);
							JSONArray goodsChildArr = null;
							String goods_id = "0";
							if (contentType == 3) {
								goods_id = leibieObj.optString("id", "0");
							}else if (contentType == 4) {
								goods_id = leibieObj.optString("cata_type", "0");
							}else {
								goods_id = leibieObj.optString("goods_id", "0");
								goodsChildArr = leibieObj.optJSONArray("child");	
							}
							// "0" is the id of the locally added 全部 entry, or the default when the
							// key is missing, and resets the button to its generic label.
							if ("0".equals(goods_id)) {
								leibieButton.setText("按类别");
							}else{
								if (contentType == 3) {
									leibieButton.setText(leibieObj
											.optString("value"));
								}else if (contentType == 4) {
									leibieButton.setText(leibieObj
											.optString("name"));
								}else if (goodsChildArr != null
										&& goodsChildArr.length() > 0) {
									initGoodsChildLeibieDialog(goodsChildArr);
								} else {
									leibieButton.setText(leibieObj
											.optString("title"));
								}
							}
							leibieDialog.dismiss();
							
							if (contentType == 3 || contentType == 4) {
								ShopListFragment shopFragment = (ShopListFragment) goodsOrShopFragment;
								shopFragment.loadDataByLeibie(goods_id);
							}else if (goodsChildArr == null
									|| goodsChildArr.length() <= 0) {
								CangpinKuFragment cangpinKuFragment = (CangpinKuFragment) goodsOrShopFragment;
								cangpinKuFragment.loadDataByLeibie(goods_id);
							}
						}
					});
		}
		leibieDialog.show();
	}

	/**
	 * Endpoint by list kind: "getshoptype" for 3, "cataprice" for 4 and "goodstype" for goods.
	 * When showLoading is true the call was started by the user, so results and errors become
	 * visible.
	 */
	private void getGoodsAndShopFenleiData(final boolean showLoading) {
		if (showLoading) {
			loading.setVisibility(View.VISIBLE);
		}
		String url = "goodstype";
		if (contentType == 3) {
			url = "getshoptype";
		}else if (contentType == 4) {
			url = "cataprice";
		}
		OKHttpUtils.get(url, this,new BaseHttpHandler() {
			@Override
			public void onSuccess(Object responseObject) {
				ToolUtils.log_e("fenlei data = "+responseObject.toString());
				if (responseObject instanceof JSONArray) {
					
					// Builds the 全部 entry with the same keys the dialogs read for this list kind,
					// using "0" as its id.
					JSONObject quanbuJson = new JSONObject();
					try {
						if (contentType == 3) {
							quanbuJson.put("value", "全部");
							quanbuJson.put("id", "0");
						}else if (contentType == 4) {
							quanbuJson.put("name", "全部");
							quanbuJson.put("cata_type", "0");
						}else {
							quanbuJson.put("title", "全部");
							quanbuJson.put("goods_id", "0");
						}

						// The reply is reparsed from its string form, and 全部 is appended so it
						// appears as the last row in the dialog.
						leibieArray = new JSONArray(responseObject.toString());
						leibieArray.put(quanbuJson);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Only a fetch started by a tap opens the dialog; the prefetch from onCreate
					// just fills the cache.
					if (showLoading) {
						initLeibieDialog();
					}
				}else{
					if (showLoading) {
						AppConfig.showToast(((JSONObject) responseObject).optString("msg"));
					}
				}

				// The spinner is hidden on every reply, including the silent prefetch, where it
				// was never shown.
				loading.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void onFailure() {
				if (showLoading) {
					AppConfig.showToast("网络异常，请稍后再试");
				}
				loading.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Rebuilt for each parent category; a click labels the button with the subcategory title and
	 * loads the goods list by its "goods_id", or "0" when that key is missing.
	 */
	private void initGoodsChildLeibieDialog(final JSONArray goodsChildArray) {
		ArrayList<ListDialogData> data = new ArrayList<ListDialogData>();
		for (int i = 0; i < goodsChildArray.length(); i++) {
			JSONObject goodsChildObj = goodsChildArray.optJSONObject(i);
			ListDialogData listDialogData = new ListDialogData(
					goodsChildObj.optString("title"));
			data.add(listDialogData);
		}
		DialogListAdapter dialogListAdapter = new DialogListAdapter(this, data);
		goodsChildLeibieDialog = DialogUtils.createListDialog(this, "",
				dialogListAdapter, new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						JSONObject goodsChildObj = goodsChildArray
								.optJSONObject(position);
						String goods_id = goodsChildObj.optString("goods_id",
								"0");
						leibieButton.setText(goodsChildObj.optString("title"));
						goodsChildLeibieDialog.dismiss();

						CangpinKuFragment cangpinKuFragment = (CangpinKuFragment) goodsOrShopFragment;
						cangpinKuFragment.loadDataByLeibie(goods_id);
					}
				});
		goodsChildLeibieDialog.show();
	}

	/**
	 * Row 0 is high to low and row 1 low to high; the fragment receives position + 1, so 1 or 2.
	 */
	private void initHotOrderDialog() {
		if (hotOrderDialog == null) {
			ArrayList<ListDialogData> data = new ArrayList<ListDialogData>();
			String[] menu = new String[] { "由高到低", "由低到高" };
			for (int i = 0; i < menu.length; i++) {
				ListDialogData listDialogData = new ListDialogData(menu[i]);
				data.add(listDialogData);
			}
			DialogListAdapter dialogListAdapter = new DialogListAdapter(this,
					data);
			hotOrderDialog = DialogUtils.createListDialog(this, "",
					dialogListAdapter, new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The price arrow is cleared so only the active sort shows a direction
							// indicator.
							orderButton.setCompoundDrawables(null, null, null,
									null);
							if (position == 0) {
								reduButton.setCompoundDrawables(null, null,
										drawableDown, null);
							} else if (position == 1) {
								reduButton.setCompoundDrawables(null, null,
										drawableUp, null);
							} 
							if (contentType == 3 || contentType == 4) {
								ShopListFragment shopListFragment = (ShopListFragment) goodsOrShopFragment;
								shopListFragment.loadDataByHot(position + 1);
							}else {
								CangpinKuFragment cangpinKuFragment = (CangpinKuFragment) goodsOrShopFragment;
								cangpinKuFragment.loadDataByHot(position + 1);
							}
							hotOrderDialog.dismiss();
						}
					});
		}
		hotOrderDialog.show();
	}

	/**
	 * Mirrors the heat dialog for price sorting. It is only opened for goods lists, so the cast to
	 * CangpinKuFragment holds, and it sends 1 for high to low or 2 for low to high.
	 */
	private void initPriceOrderDialog() {
		if (priceOrderDialog == null) {
			ArrayList<ListDialogData> data = new ArrayList<ListDialogData>();
			String[] menu = new String[] { "由高到低", "由低到高" };
			for (int i = 0; i < menu.length; i++) {
				ListDialogData listDialogData = new ListDialogData(menu[i]);
				data.add(listDialogData);
			}
			DialogListAdapter dialogListAdapter = new DialogListAdapter(this,
					data);
			priceOrderDialog = DialogUtils.createListDialog(this, "",
					dialogListAdapter, new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Clears the heat arrow so that only the price button shows a
							// direction.
							reduButton.setCompoundDrawables(null, null, null,
									null);
							if (position == 0) {
								orderButton.setCompoundDrawables(null, null,
										drawableDown, null);
							} else if (position == 1) {
								orderButton.setCompoundDrawables(null, null,
										drawableUp, null);
							} else {
								orderButton.setCompoundDrawables(null, null,
										null, null);
							}
							CangpinKuFragment cangpinKuFragment = (CangpinKuFragment) goodsOrShopFragment;
							cangpinKuFragment.loadDataByprice(position + 1);
							priceOrderDialog.dismiss();
						}
					});
		}
		priceOrderDialog.show();
	}

}
