/*
 * Builds a two-column mall home list from three HTTP requests: banners, pinned mall sections and
 * crowdfunding goods. Each response is parsed into its own list of MallBean. Every successful
 * parse goes through setTabViewData, which appends beans and then calls produceArrayList. That
 * call rebuilds finalArrayList in a fixed order, banners followed by four header-plus-items
 * sections, and attaches a new MallNewAdapter. Each response rebuilds the whole list from
 * everything received so far. Clicked rows are resolved by position in finalArrayList: section
 * headers open MallMoreActivity and other rows open GoodsNewAty.
 */
package com.drabero.app.mall;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.andview.refreshview.XRefreshView;
import com.drabero.app.R;
import com.drabero.app.activity.GoodsNewAty;
import com.drabero.app.live.inter.OnRecyclerViewItemClickListener;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.ToolUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallNewFragment extends Fragment implements View.OnClickListener,OnRecyclerViewItemClickListener{

	private static final String TAG = "MallNewFragmentTest---";
	private static final String uid = "1";
	private XRefreshView mRefresh;
	private RecyclerView recyclerView;
	
	private MallNewAdapter mallNewAdapter;
	
	/**
	 * Banner beans tagged VIEWPAGER_TYPE. They are passed to the adapter on their own and are also
	 * placed at the head of finalArrayList.
	 */
	private ArrayList<MallBean> viewPagerArrayList = new ArrayList<MallBean>();
	
	/**
	 * Each bean's recycler type is one of these. The section constants tag parsed goods,
	 * TITLE_TYPE tags the header beans from produceTitleArrayList, and onItemClickListener checks
	 * THIRD_TYPE to mark crowdfunding rows.
	 */
	private static final int VIEWPAGER_TYPE = 100;
	private static final int FIRST_TYPE = 101;
	private static final int SECOND_TYPE = 102;
	private static final int THIRD_TYPE = 103;
	private static final int FOURTH_TYPE = 104;
	private static final int TITLE_TYPE = 105;
	
	/**
	 * Values for the ac query parameter, each appended to the same base URL given to
	 * OKHttpUtils.selfGet. NUM_PAGE is appended to the mall and crowdfunding queries only.
	 */
	private static final String AC_VIEWPAGER = "indexslide";
	private static final String AC_MALL = "indexzhiding";
	private static final String AC_ZHONGCHOU = "zhongchoulist";
	private static final String NUM_PAGE = "&num=4&page=1";
	
	/**
	 * Header and item lists per section. The header lists are reassigned on every rebuild and
	 * become null when produceTitleArrayList skips a header. The item lists are only ever appended
	 * to in this class.
	 */
	private ArrayList<MallBean> firstTitleArrayList = new ArrayList<MallBean>();
	private ArrayList<MallBean> firstArrayList = new ArrayList<MallBean>();
	
	private ArrayList<MallBean> secondTitleArrayList = new ArrayList<MallBean>();
	private ArrayList<MallBean> secondArrayList = new ArrayList<MallBean>();
	
	private ArrayList<MallBean> thirdTitleArrayList = new ArrayList<MallBean>();
	private ArrayList<MallBean> thirdArrayList = new ArrayList<MallBean>();
	
	private ArrayList<MallBean> fourthTitleArrayList = new ArrayList<MallBean>();
	private ArrayList<MallBean> fourthArrayList = new ArrayList<MallBean>();
	
	/**
	 * Flattened rows shown by the grid. It is replaced with a new list on every produceArrayList
	 * call, and onItemClickListener uses it to map a clicked position back to a bean.
	 */
	private ArrayList<MallBean> finalArrayList;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mall_xrefresh, container,
				false);
		// initView must run first, because initRefresh and the HTTP callbacks use the mRefresh and
		// recyclerView fields it assigns.
		initView(view);
		initRefresh();
		initData();
		getViewData();
		return view;
	}

	/**
	 * Starts three independent requests. Each callback rebuilds the list in the same fixed order,
	 * so the order in which they finish does not change the row order.
	 */
	private void getViewData() {
		getViewPageData();
	
		getMallData();
		getZhongChouData();
	}
	
	/**
	 * Fetches the pinned sections. Each element of the response array has a title and a goods
	 * array, and the title picks the target list. The first two known titles fill firstArrayList
	 * and secondArrayList, the third fills fourthArrayList, and any other title is ignored.
	 */
	private void getMallData() {
		OKHttpUtils.selfGet(getActivity(),"http://api.mall.example/api.php?ac=",
				AC_MALL+"&binduid="+uid+NUM_PAGE, 
				new BaseHttpHandler() {
					@Override
					public void onFailure() {

					}

					@Override
					public void onSuccess(Object info) {
						ToolUtils.log_e(TAG+"getMallData onSuccess info = " + info.toString());
						if (info instanceof JSONArray) {
							JSONArray jsonArray = (JSONArray)info;
							int length = jsonArray.length();
							ToolUtils.log_e(TAG+"getMallData onSuccess length = " + length);
							for (int i = 0; i < length; i++) {
								JSONObject jsonObject = jsonArray.optJSONObject(i);
								String title = jsonObject.optString("title");
								ToolUtils.log_e(TAG+"getMallData onSuccess title = " + title);
								if (!TextUtils.isEmpty(title)) {
									if (title.equals("非看不可")) {
										try {
											// has() guards against a missing key, but getJSONArray
											// still throws JSONException when goods is present and
											// not an array, and that element is then skipped.
											if (jsonObject.has("goods")) {
												JSONArray jArray = jsonObject.getJSONArray("goods");
												ToolUtils.log_e(TAG+"getMallData onSuccess tab1 = " + jArray.length());
												setTabViewData(jArray,firstArrayList,FIRST_TYPE);
											}
										} catch (JSONException e1) {
											e1.printStackTrace();
										}
									}else if (title.equals("书画作品")) {
										try {
											if (jsonObject.has("goods")) {
												JSONArray jArray = jsonObject.getJSONArray("goods");
												ToolUtils.log_e(TAG+"getMallData onSuccess tab2 = " + jArray.length());
												setTabViewData(jArray,secondArrayList,SECOND_TYPE);
											}
										} catch (JSONException e1) {
											e1.printStackTrace();
										}										
									}else if (title.equals("推荐好物")) {
										try {
											if (jsonObject.has("goods")) {
												JSONArray jArray = jsonObject.getJSONArray("goods");
												ToolUtils.log_e(TAG+"getMallData onSuccess tab3 = " + jArray.length());
												setTabViewData(jArray,fourthArrayList,FOURTH_TYPE);
											}
										} catch (JSONException e1) {
											e1.printStackTrace();
										}										
									}
								}
							}
						}else {
							ToolUtils.log_e(TAG+"getMallData json not instanceof JSONArray");
						}
					}
				});
	}
	
	/**
	 * Fetches the banner items into viewPagerArrayList. This is the only request whose callbacks
	 * end the refresh indicator, and they do so on both failure and success.
	 */
	private void getViewPageData() {
		OKHttpUtils.selfGet(getActivity(), "http://api.mall.example/api.php?ac=",
				AC_VIEWPAGER + "&uid=" + uid, 
				new BaseHttpHandler() {

					@Override
					public void onFailure() {
						stopXRefresh();
					}

					@Override
					public void onSuccess(Object info) {
						ToolUtils.log_e(TAG+"getRollPagerData onSuccess info = "
								+ info.toString());
						if (info instanceof JSONArray) {
							JSONArray jsonArray = (JSONArray)info;
							ToolUtils.log_e(TAG+"getRollPagerData topRollData = "
									+ jsonArray.length());
							
							setTabViewData(jsonArray,viewPagerArrayList,VIEWPAGER_TYPE);
						}else {
							ToolUtils.log_e(TAG+"getRollPagerData json not instanceof JSONArray");
						}
						// Runs after parsing whether or not the response was an array.
						stopXRefresh();
					}
				});
	}
	
	/**
	 * Fetches crowdfunding goods into thirdArrayList. setTabViewData reads each element through
	 * its nested goods object.
	 */
	private void getZhongChouData() {
		OKHttpUtils.selfGet(getActivity(),"http://api.mall.example/api.php?ac=",
				AC_ZHONGCHOU + "&binduid=" + uid + NUM_PAGE, 
				new BaseHttpHandler() {
					@Override
					public void onFailure() {

					}

					@Override
					public void onSuccess(Object info) {
						if (info instanceof JSONArray) {
							JSONArray jsonArray = (JSONArray)info;
							ToolUtils.log_e(TAG+"getZhongChouData onSuccess length = " + jsonArray.length()
									+"; jsonArray " +jsonArray.toString());
							setTabViewData(jsonArray,thirdArrayList,THIRD_TYPE);
						}
					}
				});
	}
	/**
	 * The index extra is 0 to 3 in section order, as chosen by onItemClickListener.
	 */
	private void startMallMoreAty(int tag) {
		Intent intent = new Intent(getActivity(),MallMoreActivity.class);
		intent.putExtra("index", tag);
		startActivity(intent);
	}
	
	private void initView(View view) {
		mRefresh = (XRefreshView) view.findViewById(R.id.refresh);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
	}
	
	/**
	 * Pull-to-refresh and load-more are both enabled, but each listener only stops the indicator
	 * at once and reissues no request.
	 */
	private void initRefresh() {
		mRefresh.setPullLoadEnable(true);
		mRefresh.setPullRefreshEnable(true);
		mRefresh.setAutoLoadMore(true);
		mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh() {
				super.onRefresh();
				stopXRefresh();
			}

			@Override
			public void onLoadMore(boolean isSilence) {
				super.onLoadMore(isSilence);
				stopXRefresh();
			}

		});
	}

	private void stopXRefresh() {
		mRefresh.stopRefresh();
		mRefresh.stopLoadMore();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	
	private void initData() {
	}
	
	private void setViewPagerData(JSONArray jsonArray) {
		
	}
	
	private void setZhongChouData(JSONObject jsonObject) {
		String photos = jsonObject.optString("photos");
		String goodsSellPrice = jsonObject.optString("sellprice");
		String goodsTitle = jsonObject.optString("topictitle");
		int topicType = jsonObject.optInt("topictype");
		String goodsId = jsonObject.optString("id");
		String allNum = jsonObject.optString("allnum");
		String nowNum = jsonObject.optString("nownum");
		
		MallBean topicBean = new MallBean();
		topicBean.setPrice(goodsSellPrice);
		topicBean.setTopicType(topicType);
		topicBean.setPhoto(photos);
		topicBean.setName(goodsTitle);
		topicBean.setId(goodsId);
		topicBean.setRecyclerType(THIRD_TYPE);
		topicBean.setAllNum(allNum);
		topicBean.setName(nowNum);
		
		thirdArrayList.add(topicBean);
	}

	
	/**
	 * Turns a JSON array into MallBeans tagged with recyclerType, appends them to arrayList and
	 * then rebuilds the whole display list. Crowdfunding elements keep their fields in a nested
	 * goods object and also carry allnum and nownum. All other types read their fields from the
	 * element itself.
	 */
	private void setTabViewData(JSONArray jsonArray,ArrayList<MallBean> arrayList,int recyclerType) {
		int length = jsonArray.length();
		if (recyclerType == THIRD_TYPE) {
			// crowdfunding entries wrap the goods in a "goods" object
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject color_obj;
				try {
					// getJSONObject throws JSONException when goods is missing or is not an
					// object, so that element is skipped and the loop moves on.
					color_obj = jsonArray.optJSONObject(i).getJSONObject("goods");
					String photos = color_obj.optString("photos");
					String goodsSellPrice = color_obj.optString("sellprice");
					String goodsTitle = color_obj.optString("topictitle");
					int topicType = color_obj.optInt("topictype");
					String goodsId = color_obj.optString("id");
					String allNum = color_obj.optString("allnum");
					String nowNum = color_obj.optString("nownum");
					
					MallBean mallBean = new MallBean();
					mallBean.setPrice(goodsSellPrice);
					mallBean.setTopicType(topicType);
					mallBean.setPhoto(photos);
					mallBean.setName(goodsTitle);
					mallBean.setId(goodsId);
					mallBean.setRecyclerType(recyclerType);
					mallBean.setAllNum(allNum);
					mallBean.setNowNum(nowNum);
					ToolUtils.log_e("mallBean.toString = " + mallBean.toString());
					arrayList.add(mallBean);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
		}else {
			for (int i = 0; i < length; i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				// optString returns an empty string for a missing key, which sends the lookup into
				// the fallbacks below.
				String photos = jsonObject.optString("photos");
				if (!TextUtils.isEmpty(photos)) {
					// Only the first of several comma-separated photos is kept, so "a.jpg,b.jpg"
					// becomes "a.jpg".
					if (photos.contains(",")) {
						String [] photoArray = photos.split(",");
						photos = photoArray[0];
					}
				}else {
					// Fallback order: first the photo field of the first photoscbk entry, then the
					// element's own photo field if that still gave nothing.
					JSONArray j = jsonObject.optJSONArray("photoscbk");
					if (j != null) {
						ToolUtils.log_e("Mall photo  j = " +j.length());
						if (j.length()>0) {
							photos = j.optJSONObject(0).optString("photo");
						}
					}
					if (TextUtils.isEmpty(photos)) {
						photos = jsonObject.optString("photo");
					}
				}
				String goodsSellPrice = jsonObject.optString("sellprice");
				String goodsTitle = jsonObject.optString("topictitle");
				// optInt yields 0 when topictype is missing or not numeric.
				int topicType = jsonObject.optInt("topictype");
				String goodsId = jsonObject.optString("id");
				MallBean topicBean = new MallBean();
				topicBean.setPrice(goodsSellPrice);
				topicBean.setTopicType(topicType);
				topicBean.setPhoto(photos);
				topicBean.setName(goodsTitle);
				topicBean.setId(goodsId);
				topicBean.setRecyclerType(recyclerType);
				
				arrayList.add(topicBean);
			}
		}
		
		// Runs after every append, so each response rebuilds finalArrayList and the adapter from
		// all the data received so far.
		produceArrayList();
	}
	
	private void produceArrayList() {
		// Rows go banners first, then each of the four sections as a header bean followed by its
		// items. For example, 3 banners and sections of 4, 0, 4 and 4 items give 3+1+4+1+0+1+4+1+4
		// = 19 rows. A section with no items still gets its header.
		finalArrayList = new ArrayList<MallBean>();
		finalArrayList.addAll(viewPagerArrayList);
		
		// Each header is checked against finalArrayList as built so far. A header is left out only
		// when a banner or an earlier row already has that exact name.
		firstTitleArrayList = produceTitleArrayList("非看不可");
		if (firstTitleArrayList != null) {
			finalArrayList.addAll(firstTitleArrayList);
		}
		finalArrayList.addAll(firstArrayList);
		
		secondTitleArrayList = produceTitleArrayList("书画作品");
		if (secondTitleArrayList!=null) {
			finalArrayList.addAll(secondTitleArrayList);
		}
		finalArrayList.addAll(secondArrayList);
		
		
		thirdTitleArrayList = produceTitleArrayList("众筹商品");
		if (thirdTitleArrayList!=null) {
			finalArrayList.addAll(thirdTitleArrayList);
		}
		finalArrayList.addAll(thirdArrayList);
		
		fourthTitleArrayList = produceTitleArrayList("推荐好物");
		if (fourthTitleArrayList!=null) {
			finalArrayList.addAll(fourthTitleArrayList);
		}
		finalArrayList.addAll(fourthArrayList);
		
		// Two columns. A new layout manager and adapter replace the old ones on each rebuild.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(
				this.getActivity(), 2);
		recyclerView.setLayoutManager(gridLayoutManager);
		// The adapter receives the banner list separately, as well as the full row list that
		// already starts with the banners.
		mallNewAdapter = new MallNewAdapter(getActivity(), viewPagerArrayList, finalArrayList,this);
		recyclerView.setAdapter(mallNewAdapter);
		ToolUtils.log_e("finalArrayList.size = " + finalArrayList.size());
	}
	
	// returns null when an item with this title is already in the list
	private ArrayList<MallBean> produceTitleArrayList(String title) {
		boolean isOk = false;
		for (MallBean mallBean : finalArrayList) {
			if (mallBean.getName().equals(title)) {
				isOk = true;
			}
		}
		ArrayList<MallBean> arrayList = null;
		if (!isOk) {
			arrayList = new ArrayList<MallBean>();
			MallBean bean = new MallBean();
			bean.setName(title);
			bean.setRecyclerType(TITLE_TYPE);
			
			arrayList.add(bean);
		}
		
		return arrayList;
	}
	
	private int convertDpToPixel(int value) {
		Resources r = this.getResources();
		int px = (int) (value * r.getDisplayMetrics().density);
		return px;
	}

	@Override
	public void onItemClickListener(View view, int position) {
		// position is used directly as an index into finalArrayList, and headers are recognised by
		// name. Any row whose name equals a section title is therefore handled as that section's
		// header.
		String title = finalArrayList.get(position).getName();
		if (title.equals("非看不可")) {
			startMallMoreAty(0);
		}else if (title.equals("书画作品")) {
			startMallMoreAty(1);
		}else if (title.equals("众筹商品")) {
			startMallMoreAty(2);
		}else if (title.equals("推荐好物")) {
			startMallMoreAty(3);
		}else {
			// Non-header rows open the goods screen with the bean id, and crowdfunding rows also
			// carry a recentTag extra.
			Intent intent = new Intent(getActivity(), GoodsNewAty.class);
			if (finalArrayList.get(position).getRecyclerType() == THIRD_TYPE) {
				intent.putExtra("recentTag", "ZhongChou");
			}
			intent.putExtra("recentid", finalArrayList.get(position).getId());
			getActivity().startActivity(intent);
		}	
	}
}
