/*
 * Builds a home screen with an auto-scrolling banner, a column of header images and three
 * two-column grids of listed items, each filled by its own HTTP request started in onCreateView.
 * Results come back through BaseHttpHandler callbacks: request "001" fills the banner adapter,
 * "002" fills the header column, and each gtype request fills the LinearLayout passed along with
 * it. Banner and header taps go through dealLogoEvent, which opens a screen chosen by the item's
 * "type" field, while grid taps open a detail screen by item id. Banner autoplay is paused and
 * resumed with the fragment.
 */
package com.drabero.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.drabero.app.R;
import com.drabero.app.activity.JiandinghuiDetailActivity;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.listenter.ListenerConstans;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.MyImageView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

public class MainFragment extends Fragment implements View.OnClickListener {
	private View rootView;
	RollPagerView rollPagerView;
	/**
	 * Kept so the network callbacks can inflate header items and grid rows after onCreateView has
	 * returned.
	 */
	LayoutInflater inflater;
	RollPagerAdapter rollPagerAdapter;
	private LinearLayout headViewLineLayout;
	/**
	 * Shared by all five requests; any callback that returns hides it, even while the other
	 * requests are still pending.
	 */
	private ProgressBar loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_main, container, false);
		this.inflater = inflater;
		this.loading = (ProgressBar)rootView.findViewById(R.id.loading);
		
		rootView.findViewById(R.id.mainFragment_searchView).setOnClickListener(this);

		int width = DensityUtils.getScreenWidth(getActivity());
		rollPagerView = (RollPagerView) rootView.findViewById(R.id.mainFragmen_rollPagerView);
		// The banner height is two fifths of the screen width, so a 1080px-wide screen gives a
		// 1080x432 banner.
		rollPagerView.setLayoutParams(new LinearLayout.LayoutParams(width, width*2/5));
		// Pages advance every 2000 ms, and each slide animation takes 700 ms.
		rollPagerView.setPlayDelay(2000);
		rollPagerView.setAnimationDurtion(700);
		rollPagerAdapter = new RollPagerAdapter();
		rollPagerView.setAdapter(rollPagerAdapter);

		rollPagerView.setHintView(new ColorPointHintView(getActivity(), Color.WHITE, Color.argb(170, 0xAA, 0xAA, 0xAA)));
		rollPagerView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				// getItem gives null before data arrives or for a non-object entry, and
				// dealLogoEvent ignores null.
				JSONObject jsonObject = rollPagerAdapter.getItem(position);
				dealLogoEvent(jsonObject);
				
			}
		});
		
		this.headViewLineLayout = (LinearLayout)rootView.findViewById(R.id.mainFragment_HeadViewContent);
		LinearLayout mainFragment_artWorksView = (LinearLayout)rootView.findViewById(R.id.mainFragment_artWorksView);
		LinearLayout mainFragment_artYanSWorksView = (LinearLayout)rootView.findViewById(R.id.mainFragment_artYanSWorksView);
		LinearLayout mainFragment_artTuijianWorksView = (LinearLayout)rootView.findViewById(R.id.mainFragment_artTuijianWorksView);
		
		// The five requests run independently and can finish in any order; each callback writes
		// only to its own target view.
		getMainFragmentHeadViewData("001");
		getMainFragmentHeadViewData("002");
		getWorksGoodsData("089", mainFragment_artWorksView);
		getWorksGoodsData("015", mainFragment_artYanSWorksView);
		getWorksGoodsData("090", mainFragment_artTuijianWorksView);
		
		return rootView;
	}

	class RollPagerAdapter extends StaticPagerAdapter {
		JSONArray dataJa;

		@Override
		public int getCount() {
			// Reports zero pages until setData supplies an array, so the banner starts empty.
			return dataJa != null?dataJa.length():0;
		}

		public JSONObject getItem(int position){
			// optJSONObject returns null for an out-of-range index or an entry that is not an
			// object.
			return dataJa != null?dataJa.optJSONObject(position):null;
		}
		
		@Override
		public View getView(ViewGroup container, int position) {
			MyImageView view = new MyImageView(container.getContext());
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			JSONObject object = getItem(position);
			String photo = object.optString("photo");
			// A non-empty photo URL gets the "!2b1" suffix before loading; an empty one falls back
			// to the default image URL.
			ToolUtils.displayImage( !(ToolUtils.isEmpty(photo)) ? (photo + "!2b1"):"http://api.app-host.example/data/upload/msdefault.png", view, getActivity());

			return view;
		}
		
		public void setData(JSONArray dataJa){
			this.dataJa = dataJa;
			// Notifying the pager makes it rebuild its pages from the new array.
			this.notifyDataSetChanged();
		}
	}

	/**
	 * The meaning of "data" depends on "type": url opens a web page with the item's title, topic
	 * opens a detail screen, weibo opens a topic screen, user opens a personal page, and huodong
	 * opens the event detail with data as eventId. Null items and unknown types do nothing.
	 */
	private void dealLogoEvent(JSONObject jsonObject) {
		if(jsonObject != null){
			String data = jsonObject.optString("data");
			String type = jsonObject.optString("type");
			if("url".equals(type)){
				SwitchActivityUtils.startWebViewActivity(getActivity(), jsonObject.optString("title"), data, false);
			}else if("topic".equals(type)){
				SwitchActivityUtils.startDetailActivity(getActivity(),data);
			}else if("weibo".equals(type)){
				SwitchActivityUtils.startHuaTiActivity(getActivity(), "huati", data);
			}else if("user".equals(type)){
				SwitchActivityUtils.startPersionalMainViewActivity(data, "",getActivity());
			}else if("huodong".equals(type)){
				Intent intent = new Intent(getActivity(), JiandinghuiDetailActivity.class);
				intent.putExtra("title", "活动详情");
				intent.putExtra("eventId", data);
				startActivity(intent);
			}
		}
	}

	/**
	 * uid selects the slide set, and the callback routes "001" to the banner and any other uid to
	 * the header column.
	 */
	private void getMainFragmentHeadViewData(final String uid) {
		loading.setVisibility(View.VISIBLE);
		String httpUrl = "indexslide&uid="+uid;
		OKHttpUtils.get(httpUrl, getActivity(), new BaseHttpHandler() {

			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onSuccess(Object t) {
				loading.setVisibility(View.INVISIBLE);
				ToolUtils.log_e("indexslide info = "+t.toString());
				// A response that is not a JSONArray is only logged, but the spinner has already
				// been hidden.
				if(t instanceof JSONArray){
					JSONArray object = (JSONArray)t;
					if("001".equals(uid)){
						rollPagerAdapter.setData(object);  //滚动条视图
					}else{
						showMainFragmentHeadView(object);  //顶部视图
					}
				}
			}
		});
	}
	
	/**
	 * Returns the first entry of a comma-separated list with "!450a" appended, e.g. "a.jpg,b.jpg"
	 * gives "a.jpg!450a" and "a.jpg" gives "a.jpg!450a". A string made only of commas splits into
	 * an empty array and yields null, so callers check for null.
	 */
	private String getFirstPhotosUrl(String photoUrls){
		String phoUrls = photoUrls;
		if(phoUrls.contains(",")){
			String [] photoStrs = photoUrls.split(",");
			if(photoStrs != null &&  photoStrs.length > 0){
				phoUrls = photoStrs[0]+"!450a";
			}else{
				phoUrls = null;
			}
		}else{
			phoUrls += "!450a";
		}
		return phoUrls;
	}
	private void getWorksGoodsData(final String gtype,final LinearLayout contentView ) {
		// Asks for page 1 with up to 50 items of topictype 4 for the given gtype.
		String httpUrl = "topiclist&postuid=&topictype=4&getpeople=1&toporder=1&zhiding=1&page=1&num=50&gtype="+gtype;
		OKHttpUtils.get(httpUrl, getActivity(), new BaseHttpHandler() {

			@Override
			public void onFailure() {
				// This request never shows the spinner, but it still hides it on both failure and
				// success.
				loading.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onSuccess(Object t) {
				loading.setVisibility(View.INVISIBLE);
				ToolUtils.log_e("艺术作品：\n"+t.toString());
				if(t instanceof JSONArray){
					JSONArray object = (JSONArray)t;
					showWorksGoodsView(contentView, object);  //底部视图
				}
			}
		});
	}
	
	/**
	 * Fills header items by index, reusing an existing child of headViewLineLayout and inflating a
	 * new one only when that index has none. Children past the array length are left as they were.
	 */
	private void showMainFragmentHeadView(JSONArray dataJSO){
		
		for(int i = 0; i<dataJSO.length();i++){
			View itemView = this.headViewLineLayout.getChildAt(i);
			if(itemView == null){
				// The item is inflated without a parent, so the image size is set by hand to full
				// screen width by half that width, e.g. 1080x540.
				itemView = inflater.inflate(R.layout.mainfragment_gdview_item, null);
				
				MyImageView headViewItemImageView = (MyImageView)itemView.findViewById(R.id.mainFragmentHeadView_itemImage);
				
				int width = DensityUtils.getScreenWidth(getActivity());
				HashMap<String, Integer> wHMap = new HashMap<String, Integer>();
				wHMap.put("width", width);
				wHMap.put("height", width/2);
				LinearLayout.LayoutParams itemLayoutParmas = new LinearLayout.LayoutParams(wHMap.get("width"), wHMap.get("height"));
				headViewItemImageView.setLayoutParams(itemLayoutParmas);
				this.headViewLineLayout.addView(itemView);
			}
			
			MyImageView headViewItemImageView = (MyImageView)itemView.findViewById(R.id.mainFragmentHeadView_itemImage);
			JSONObject object = dataJSO.optJSONObject(i);
			// The item's JSON is stored on the image so that onClick can pass it to dealLogoEvent.
			headViewItemImageView.setMyTag(object);
			headViewItemImageView.setOnClickListener(this);
			
			
			String photo = object.optString("photo");
			ToolUtils.displayImage(ToolUtils.isEmpty(photo) ? "http://api.app-host.example/data/upload/msdefault.png" : (photo+"!2b1"), headViewItemImageView, getActivity());
		}
	}
	private void showWorksGoodsView(LinearLayout rootContent, JSONArray dataJSO){
		//每行显示两个
		int width = DensityUtils.getScreenWidth(getActivity());
		int dp1 = DensityUtils.dp2px(getActivity(), 1);
		int w = width/2;  //equal the height
		int rlPadding = DensityUtils.dp2px(getActivity(), 10);
		// Square image size for each column after four paddings of 10dp; at 1080px width and
		// density 3, padding is 30px and p_width is (1080-120)/2 = 480.
		int p_width = (width-rlPadding*4)/2; //equal the height
		HashMap<String, Integer> wHMap = new HashMap<String, Integer>();
		wHMap.put("width", w-dp1);
		wHMap.put("height", w);
		wHMap.put("p_width", p_width);
		

		LinearLayout.LayoutParams itemLayoutParmas = new LinearLayout.LayoutParams(wHMap.get("width"), wHMap.get("height"));
		itemLayoutParmas.rightMargin = dp1;
		itemLayoutParmas.bottomMargin = dp1;
		
		LinearLayout.LayoutParams itemLayoutParmas_r = new LinearLayout.LayoutParams(wHMap.get("width")+dp1, wHMap.get("height"));
		itemLayoutParmas_r.bottomMargin = dp1;
		
		// Steps by two, so each pass fills one row with item i on the left and item i+1 on the
		// right.
		for(int i = 0; i < dataJSO.length(); i+=2){
			View itemView = rootContent.getChildAt(i);
			// Only a newly inflated row gets its two images resized to p_width squares.
			if(itemView == null){
				itemView = inflater.inflate(R.layout.list_cangpinku_item, null);
				rootContent.addView(itemView);
				MyImageView imageView1 = (MyImageView) itemView.findViewById(R.id.cangpinItem_imageView1);
				MyImageView imageView2 = (MyImageView) itemView.findViewById(R.id.cangpinItem_imageView2);

					//修正layout
					RelativeLayout.LayoutParams mParams1 = (RelativeLayout.LayoutParams) imageView1.getLayoutParams();
					mParams1.width = wHMap.get("p_width");
					mParams1.height = wHMap.get("p_width");
					imageView1.setLayoutParams(mParams1);
					
					RelativeLayout.LayoutParams mParams2 = (RelativeLayout.LayoutParams) imageView2.getLayoutParams();
					mParams2.width = wHMap.get("p_width");
					mParams2.height = wHMap.get("p_width");
					imageView2.setLayoutParams(mParams2);
				}
			
			View viewW = itemView.findViewById(R.id.whiteView);
			if(viewW != null){
				// The white strip is shown only on the row holding the first item.
				if(i == 0){
					viewW.setVisibility(View.VISIBLE);
				}else{
					viewW.setVisibility(View.INVISIBLE);
				}
			}
			
			RelativeLayout itemLayout1 = (RelativeLayout)itemView.findViewById(R.id.cangpinItem_layout1);
			RelativeLayout itemLayout2 = (RelativeLayout)itemView.findViewById(R.id.cangpinItem_layout2);
			
			MyImageView imageView1 = (MyImageView) itemView.findViewById(R.id.cangpinItem_imageView1);
			MyImageView imageView2 = (MyImageView) itemView.findViewById(R.id.cangpinItem_imageView2);
			
			TextView textview1 = (TextView) itemView.findViewById(R.id.cangpinItem_textView1);
			TextView textview2 = (TextView) itemView.findViewById(R.id.cangpinItem_textView2);

			TextView price_textview1 = (TextView)itemView.findViewById(R.id.cangpinItem_text1_price);
			TextView price_textview2 = (TextView)itemView.findViewById(R.id.cangpinItem_text2_price);
			
			//左
			JSONObject object = dataJSO.optJSONObject(i);
			itemLayout1.setTag(object);
			itemLayout1.setOnClickListener(this);
			
			String p_object = object.optString("photos");
			// The raw photos string is saved on the image view, so a row shown again with the same
			// photos is not loaded a second time.
			if(!ToolUtils.isEmpty(p_object,null) && !p_object.equals(imageView1.getSrcUrl())){
				imageView1.setSrcUrl(p_object);
				String photoUrl = getFirstPhotosUrl(p_object);
				if(photoUrl != null){
					ToolUtils.displayImageHolder(photoUrl, imageView1, getActivity(),null);
				}
			}
			
			textview1.setText(object.optString("topictitle"));
			
			if(price_textview1 != null){
				// optString gives "" when sellprice is missing; an empty or non-numeric price
				// leaves the price text blank.
				try {
					float pPrice = Float.parseFloat(object.optString("sellprice"));
					price_textview1.setText(getActivity().getResources().getString(R.string.course_price)+ToolUtils.parseDecimalFomat(pPrice));
				} catch (NumberFormatException e) {
					price_textview1.setText("");
				}
			}
			
			//右
			JSONObject object2 = null;
			// With an odd count the last row has no right item, e.g. with 5 items the row for i=4
			// has only a left tile.
			if(i+1 < dataJSO.length()){
				object2 = dataJSO.optJSONObject(i+1);
			}

			if(object2 != null){
				itemLayout2.setVisibility(View.VISIBLE);
				
				itemLayout2.setTag(object2);
				itemLayout2.setOnClickListener(this);
				
				String _p_object = object2.optString("photos");
				if(!ToolUtils.isEmpty(_p_object,null) && !_p_object.equals(imageView2.getSrcUrl())){
					imageView2.setSrcUrl(_p_object);
					String _photoUrl = getFirstPhotosUrl(_p_object);
					if(_photoUrl != null){
						ToolUtils.displayImageHolder(_photoUrl,imageView2, getActivity(),null);
					}
				}
				
				textview2.setText(object2.optString("topictitle"));
				
				if(price_textview2 != null){
					try {
						float pPrice = Float.parseFloat(object2.optString("sellprice"));
						price_textview2.setText(getActivity().getResources().getString(R.string.course_price)+ToolUtils.parseDecimalFomat(pPrice));
					} catch (NumberFormatException e) {
						price_textview2.setText("");
					}
				}
			}else{
				// INVISIBLE keeps the right slot's space, so the lone left tile stays half-width.
				itemLayout2.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Object tag = null ;
		// One listener serves the search bar, the header images and both grid tiles, and the
		// clicked view's id selects the action.
		switch (v.getId()) {
		case R.id.mainFragment_searchView:
			// Opens the search screen.
			childFenleiMenuAction("商品", "");
			break;
		case R.id.mainFragmentHeadView_itemImage:
			if(v instanceof MyImageView){
				MyImageView imageView = (MyImageView)v;
				// The tag is the JSON object set by showMainFragmentHeadView.
				JSONObject object = (JSONObject)imageView.getMyTag();
				dealLogoEvent(object);
			}
			break;
		case R.id.cangpinItem_layout1:case R.id.cangpinItem_layout2:
			tag = v.getTag();
			if(tag instanceof JSONObject){
				JSONObject object = (JSONObject)tag;
				// Grid tiles carry their item JSON as the view tag, and its "id" picks the detail
				// screen.
				SwitchActivityUtils.startDetailActivity(getActivity(), object.optString("id"));
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops banner autoplay while the fragment is not in front; onResume starts it again.
		rollPagerView.pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		rollPagerView.resume();
	}

	@Override
	public void onDestroy() {
		// Clears a static reference held in ListenerConstans before the fragment is destroyed.
		ListenerConstans.mQunZuPager=null;
		super.onDestroy();
	}

	private void childFenleiMenuAction(String fleiName,String fleiCode) {
		// The search screen is opened by its class name string through ActivityUtil, with an empty
		// extra argument.
		ActivityUtil.startCommonActivity(getActivity(), "com.drabero.app.search.SearchFragment", "");
	}
}
