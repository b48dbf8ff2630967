/*
 * Shows a user's personal page as a swipeable set of tabs, with a horizontal Gallery of tab titles
 * kept in step with a ViewPager of fragments. onCreate reads the owner id, binds views and starts
 * a chain of two requests: user info, then verification info, whose callback builds the tabs in
 * initContent. The verification status picks between a seven-tab and a three-tab layout, and
 * getFrament maps each tab index to a fragment. The page owner also gets a release menu that
 * slides in and launches ReleaseActivity; its result comes back through onActivityResult and may
 * refresh the news tab.
 */
package com.drabero.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabero.adapter.RecentViewPagerAdaper;
import com.drabero.app.ArtCircleApp;
import com.drabero.app.R;
import com.drabero.fragment.ListRecentFragment;
import com.drabero.fragment.OwnerFragment;
import com.drabero.fragment.PersonalInfoBriefFragment;
import com.drabero.fragment.PhotosClassifyFragment;
import com.drabero.fragment.WenZiClassifyFragment;
import com.drabero.fragment.ZuoPinClassifyFragment;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.TextFontView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersionalMainViewActivity extends BaseFragmentActivity implements View.OnClickListener{
	private LinearLayout topMenuLayout;
	private ViewPager recentViewPager;
	/**
	 * One fragment per tab, indexed like menuNames; built in buildFragments and handed to the
	 * pager adapter.
	 */
	private Fragment recentFragments[];
	private RecentViewPagerAdaper pagerAdaper;
	private Gallery menuGallery;
	private ImageAdapter menuGalleryAdapter;
	private ImageButton backImgBtn,moreMenuBtn;
	/**
	 * Request code for ReleaseActivity; onActivityResult maps it to operate type 1.
	 */
	private final int RELEASE_REQUEST = 1012;
	private String ownerId;
	/**
	 * Only the length is read in the shown code: it sets the tab count for the fragments, the
	 * gallery adapter and the offscreen limit.
	 */
	private int[] menuIds;
	private String [] menuNames;
	/**
	 * Gallery item width in pixels, set by getItemWidth; it must be set before ImageAdapter builds
	 * its views, since each view's layout params read it.
	 */
	private int itemBtnWidth=0;
	private TextView userNameText;
	private String userName;
	private LinearLayout releaseMenuLayout;
	ImageButton release_cancel;
	LinearLayout release_xiangce_layout,release_zuopin_layout,release_nianbiao_layout,release_wenzi_layout,release_meiti_layout,draft_layout;
	private ImageButton releaseRecentBtn;
	private OwnerFragment ownerFragment;
	/**
	 * Stays null unless the verification response is a JSONArray; initContent then treats the user
	 * as not verified.
	 */
	private JSONArray verifiedInfoJa;//认证信息
	private int isAuth;
	/**
	 * Set only when the user-info response has a "uid" key; getFrament passes it to the owner tab.
	 */
	private JSONObject thisUserInfo;
	private ProgressBar loading;
	
	/**
	 * Must run after menuIds and menuNames are set, since getFrament reads menuNames[index] and
	 * the array length comes from menuIds.
	 */
	private void buildFragments(){
		recentFragments = new Fragment[menuIds.length];
		for(int i=0;i<recentFragments.length;i++)
		{
			recentFragments[i] = getFrament(i);
		}
	}
	
	/**
	 * Measures every title at text size 16 with a bare Paint and keeps the widest. Example: screen
	 * 1080 and widest 64 give (1080-256)/6 = 137 after integer division, times 2 is 274, plus 64
	 * is 338. The result is also stored in itemBtnWidth. items must not be empty, because items[0]
	 * is read first.
	 */
	private int getItemWidth(String[] items)
	{
		Paint paint = new Paint();
		paint.setTextSize(16);
		int itemWidth = (int)paint.measureText(items[0]);
		for(int i=1;i<items.length;i++)
		{
			int tmp = (int)paint.measureText(items[i]);
			itemWidth = itemWidth>tmp?itemWidth:tmp;
		}
		int screenW = DensityUtils.getScreenWidth(this);
		itemBtnWidth = (screenW-itemWidth*4)/6*2+itemWidth;
		return itemBtnWidth;
	}

	/**
	 * First step of the load chain; the spinner stays up until getUserverifiedInfo finishes. If
	 * the response has no "uid" or the request fails, the spinner is hidden and initContent never
	 * runs, so the pager and gallery get no adapters.
	 */
	private void getUserDetailInfo(String uid){
		loading.setVisibility(View.VISIBLE);
		String api = "userinfo&uid="+uid;
		OKHttpUtils.get(api, this, new BaseHttpHandler() {
			
			@Override
			public void onSuccess(Object returnObj) {
				ToolUtils.log_e("userInfo = "+returnObj.toString());
				JSONObject userJo = (JSONObject)returnObj;
				if(userJo.has("uid")){
					thisUserInfo = userJo;
					// Falls back to realname when nickname is empty; the result becomes the first
					// tab's title.
					userName = userJo.optString("nickname");
					if(ToolUtils.isEmpty(userName)){
						userName = userJo.optString("realname");
					}
					getUserverifiedInfo(ownerId);
				}else{
					loading.setVisibility(View.INVISIBLE);
				}
				
			}
			
			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
			}
			
		});
	}
	
	/**
	 * Second step of the chain; both success and failure call initContent, so the tabs are built
	 * even without verification data.
	 */
	private void getUserverifiedInfo(String uid){
		String api = "getuserverified&uid="+uid;
		OKHttpUtils.get(api, this, new BaseHttpHandler() {
			
			@Override
			public void onSuccess(Object returnObj) {
				ToolUtils.log_e("getuserverified = "+returnObj.toString());
				if(returnObj instanceof JSONArray){
					verifiedInfoJa = (JSONArray)returnObj;
				}
				initContent();
				loading.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void onFailure() {
				initContent();
				loading.setVisibility(View.INVISIBLE);
			}
		
		});
	}
	
	/**
	 * Keeps one TextView per position in itemViewMap and returns it again on later calls, ignoring
	 * convertView, so resetTextColor can reach every created item through the map.
	 */
	private class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private HashMap<String, TextView> itemViewMap = null;
		public ImageAdapter(Context context){
			this.mContext = context;
			itemViewMap = new HashMap<String, TextView>();
		}
		@Override
		public int getCount() {
			return menuIds.length;
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public HashMap<String, TextView> getItemViewArray(){
			return itemViewMap;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The map key is the position as a string; resetTextColor parses it back with
			// Integer.parseInt.
			String key = String.valueOf(position);
			TextView textView = null;
			if(itemViewMap.get(key)==null)
			{
				textView = new TextFontView(mContext);
				// Ids start at 100 so they are distinct per position.
				textView.setId(position+100);
				Gallery.LayoutParams lp = new Gallery.LayoutParams(itemBtnWidth,ViewGroup.LayoutParams.MATCH_PARENT);
				textView.setLayoutParams(lp);
				textView.setTextSize(16);
				textView.setGravity(Gravity.CENTER);
				String itemName = menuNames[position];
				// A title such as "作品|WORKS" becomes two lines. start is 3 and end is 8; replacing
				// "|" with "\n" keeps the length, so the span still covers exactly "WORKS", drawn
				// at 8dp.
				if(itemName.contains("|")){
					int start = itemName.indexOf("|")+1;
					int end = itemName.length();
					SpannableString str = new SpannableString(itemName.replace("|", "\n"));
					str.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(PersionalMainViewActivity.this, 8)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					textView.setText(str);
				}else{
					textView.setText(itemName);
				}
				itemViewMap.put(key, textView);
			}else{
				textView = itemViewMap.get(key);
			}
			// Every call resets the item to black; resetTextColor later greys the ones not
			// selected.
			textView.setTextColor(mContext.getResources().getColor(R.color.text_black));
			return  textView;
		}
	}
	
	/**
	 * Called from both callbacks of getUserverifiedInfo. It builds the tabs from isAuth, wires the
	 * pager and the gallery to each other, and must follow the user-info step because the first
	 * tab title is userName.
	 */
	private void initContent(){
		if(verifiedInfoJa!=null){
			isAuth = ToolUtils.getArtistVerifiedStatus(this, verifiedInfoJa.toString());
		}else{
			isAuth = 0;
		}
		// isAuth 1 gives seven tabs whose index order must match the switch in getFrament; any
		// other value gives three tabs, where index 2 is the liked list.
		if(isAuth==1){
			menuNames = new String[]{userName,"简介|RESUME","作品|WORKS","在售作品|SELL","文字|COMMENTS","媒体|NEWS","分类|TAG"};
			menuIds = new int[]{0,-1,6,-1,-1,7,17};
		}else{
			menuNames = new String[]{userName,"简介|RESUME","赞过的|LAUD"};
			menuIds = new int[]{0,-1,-1};
		}
		
		buildFragments();
		// When either memory check passes, at most 3 pages are kept beside the current one.
		// Example: 7 tabs give a limit of 3, while 3 tabs give 2. Otherwise every other page is
		// kept, so 7 tabs give 6.
		if(AppConfig.phoneTotalMem<1024||ArtCircleApp.getInstance().getAvailMemory()<100)
		{
			if(menuIds.length>4)
			{
				recentViewPager.setOffscreenPageLimit(3);
			}else
				recentViewPager.setOffscreenPageLimit(menuIds.length-1);
		}else{
			recentViewPager.setOffscreenPageLimit(menuIds.length-1);
		}
		pagerAdaper = new RecentViewPagerAdaper(getSupportFragmentManager(), recentFragments);
		recentViewPager.setAdapter(pagerAdaper);
		recentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Keeps the gallery title in step when the user swipes pages.
				menuGallery.setSelection(arg0);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		// Sets itemBtnWidth before the adapter below creates any views.
		getItemWidth(menuNames);
		menuGalleryAdapter =  new ImageAdapter(this);
		menuGallery.setAdapter(menuGalleryAdapter);
		menuGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onMenuItemClicked(position);
			}
		});
		
		menuGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				onMenuItemSelected(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	}
	
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Results other than RESULT_OK go straight to the superclass with no local handling.
		if(resultCode!=RESULT_OK)
		{
			super.onActivityResult(requestCode, resultCode, data);
		}else{
			// Returns early if the tabs were never built, for example when the user-info step
			// failed.
			if(recentFragments==null||recentFragments[0]==null)return;
			JSONObject reJo = null;
			
			if(data!=null)
			{
				String reStr = data.getStringExtra("recent");
				if(!ToolUtils.isEmpty(reStr))
				try {
					reJo = new JSONObject(reStr);
				} catch (JSONException e) {
				}
			}
			if(reJo!=null)
			{
				int topicType = reJo.optInt("topictype");
				// Request codes other than the three below keep the default of 2; for 457 a true
				// "del" flag makes it 3.
				int operateType = 2;
				if(requestCode == RELEASE_REQUEST){
					operateType=1;
				}else if(requestCode == 456)
				{
					operateType=2;
				}else if(requestCode == 457)
				{
					ToolUtils.log_e("HomeFragment onActivityResult reJo = "+reJo.toString());
					operateType=2;
					if(reJo.optBoolean("del"))
					{
						operateType=3;
					}
				}
				// Only the seven-tab layout has more than 3 fragments, and there index 5 is the
				// ListRecentFragment made with recentType 17, so the cast holds.
				if(recentFragments.length>3&&topicType==17)
				{
					((ListRecentFragment)recentFragments[5]).refreshData(reJo,operateType);
				}
	
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Tapping the tab already on screen scrolls its list to the top when it is a
	 * ListRecentFragment; taps on other tabs are handled through the selection listener instead.
	 */
	public void onMenuItemClicked(int position)
	{
		Fragment tmpFragment = null;
		if(position==recentViewPager.getCurrentItem())
		{
			tmpFragment = pagerAdaper.getItem(position);
			if(tmpFragment!=null&&tmpFragment instanceof ListRecentFragment)
			{
				((ListRecentFragment) tmpFragment).moveListViewToTop();
			}
		}
	}
	
	/**
	 * Gallery selection drives the pager, then recolours the titles so only the selected one is
	 * black.
	 */
	public void onMenuItemSelected(int position)
	{
		recentViewPager.setCurrentItem(position);
		resetTextColor(position);
	}
	
	/**
	 * Builds the fragment for a tab index. Every bundle carries the title, ownerId and the
	 * personal-page flag. Index 2 depends on isAuth. Index 0 gets its data through setUserInfo
	 * instead of arguments and is also kept in ownerFragment. An index above 6 returns null.
	 */
	public Fragment getFrament(int index)
	{
		Fragment tmpFragment = null;
		Bundle bundle = new Bundle();
		bundle.putString("title", menuNames[index]);
		bundle.putString("ownerId", ownerId);
		bundle.putBoolean("isPersonalPage", true);
		switch(index){
			case 0:
				ownerFragment = new OwnerFragment();
				ownerFragment.setUserInfo(thisUserInfo, ownerId);
				tmpFragment = ownerFragment;
				break;
			case 1:
				tmpFragment = new PersonalInfoBriefFragment();
				tmpFragment.setArguments(bundle);
				break;
			case 2:
				if(isAuth == 1){
					tmpFragment = new ZuoPinClassifyFragment();
					bundle.putString("ownerId", ownerId);
					tmpFragment.setArguments(bundle);
				}else{
					tmpFragment = new ListRecentFragment();
					bundle.putString("ownerId", ownerId);
					// In the three-tab layout index 2 is a liked-items list: recentType 0 with
					// isLikeList set.
					bundle.putInt("recentType", 0);
					bundle.putBoolean("isLikeList", true);
					tmpFragment.setArguments(bundle);
				}
				break;
			case 3:	
				tmpFragment = new ListRecentFragment();
				bundle.putString("ownerId", ownerId);
				bundle.putInt("recentType", 4);
				bundle.putBoolean("getPeople", true);
				tmpFragment.setArguments(bundle);
				break;
			case 4:	
				tmpFragment = new WenZiClassifyFragment();
				bundle.putString("ownerId", ownerId);
				tmpFragment.setArguments(bundle);
				break;
			case 5:	
				tmpFragment = new ListRecentFragment();
				bundle.putInt("recentType", 17);
				tmpFragment.setArguments(bundle);
				break;
			case 6:
				tmpFragment = new PhotosClassifyFragment();
				bundle.putString("ownerId", ownerId);
				tmpFragment.setArguments(bundle);
				break;
		}
		return tmpFragment;
	}
	
	/**
	 * Only items the adapter has already created are in the map, so items not yet built get their
	 * colour from getView.
	 */
	private void resetTextColor(int position)
	{
		for(Map.Entry<String, TextView> mapEntry:menuGalleryAdapter.getItemViewArray().entrySet())
		{
			String key = mapEntry.getKey();
			TextView textView = mapEntry.getValue();
			if(Integer.parseInt(key)==position)
				textView.setTextColor(getResources().getColor(R.color.text_black));
			else
				textView.setTextColor(getResources().getColor(R.color.text_gray));
			
		}
	}
	
	/**
	 * The releaseType code goes to ReleaseActivity with the page title. Its result returns under
	 * RELEASE_REQUEST, and the menu is closed right after the launch.
	 */
	private void releaseRecent(String title,int releaseType){
		Intent intent = new Intent(this,ReleaseActivity.class);
		intent.putExtra("releaseType", releaseType);
		intent.putExtra("pageTitle", title);
		startActivityForResult(intent, RELEASE_REQUEST);
		hideReleaseMenuLayout();
	}
	
	/**
	 * Lays out the release menu. marginTop is three sevenths of the screen height, so 1920 gives
	 * 5760/7 = 822. The block runs only while the top margin differs, so later opens skip it. Side
	 * margins are (screenW - 3*width - 10dp)/4; for 1080, width 300 and 10dp = 30px that is 150/4
	 * = 37.
	 */
	private void resetReleaseMenuLayoutParams(){
		int manrginLeft_Right = 0;
		int screenW = DensityUtils.getScreenWidth(this);
		int marginTop = DensityUtils.getScreenHeight(this)*3/7;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) release_zuopin_layout.getLayoutParams();
		if(params!=null&&params.topMargin!=marginTop)
		{
			params.topMargin = marginTop;
			int aWidth = params.width;
			ToolUtils.log_e("menuWidth = "+aWidth);
			// A width of 0 or less, such as a match or wrap constant, leaves the side margins
			// unchanged and also skips the text item below.
			if(aWidth>0)
			{
				int tmpManrginLeft_Right = (screenW-aWidth*3-DensityUtils.dp2px(this, 10))/4;
				manrginLeft_Right = tmpManrginLeft_Right;
				params.leftMargin = manrginLeft_Right;
				params.rightMargin = manrginLeft_Right;
				
			}
			release_zuopin_layout.setLayoutParams(params);
			
			params = (RelativeLayout.LayoutParams) release_xiangce_layout.getLayoutParams();
			params.topMargin = marginTop;
			release_xiangce_layout.setLayoutParams(params);
			
			params = (RelativeLayout.LayoutParams) release_nianbiao_layout.getLayoutParams();
			params.topMargin = marginTop;
			release_nianbiao_layout.setLayoutParams(params);
			
			if(manrginLeft_Right>0)
			{
				params = (RelativeLayout.LayoutParams) release_wenzi_layout.getLayoutParams();
				params.leftMargin = manrginLeft_Right;
				params.rightMargin = manrginLeft_Right;
				release_wenzi_layout.setLayoutParams(params);
			}
		}
	}
	
	/**
	 * Fades in the backdrop, then slides in all six items with one shared TranslateAnimation from
	 * ArtCircleApp.
	 */
	private void showReleaseMenuLayout(){
		resetReleaseMenuLayoutParams();
		releaseMenuLayout.startAnimation(ArtCircleApp.getInstance().getAlphaAnimation_show());
		releaseMenuLayout.setVisibility(View.VISIBLE);
		// The backdrop is clickable so that a tap outside the items closes the menu through
		// onClick.
		releaseMenuLayout.setOnClickListener(this);
		TranslateAnimation translateAnimation = ArtCircleApp.getInstance().translateAnimation_fromBottom();
		
		release_wenzi_layout.startAnimation(translateAnimation);
		release_wenzi_layout.setVisibility(View.VISIBLE);	
		release_meiti_layout.startAnimation(translateAnimation);
		release_meiti_layout.setVisibility(View.VISIBLE);
		release_nianbiao_layout.startAnimation(translateAnimation);
		release_nianbiao_layout.setVisibility(View.VISIBLE);
		release_zuopin_layout.startAnimation(translateAnimation);
		release_zuopin_layout.setVisibility(View.VISIBLE);		
		release_xiangce_layout.startAnimation(translateAnimation);
		release_xiangce_layout.setVisibility(View.VISIBLE);
		draft_layout.startAnimation(translateAnimation);
		draft_layout.setVisibility(View.VISIBLE);
	}

	/**
	 * Reverses showReleaseMenuLayout: slides the items down, then fades out the backdrop. Items
	 * are only made invisible, so the views stay in the layout.
	 */
	private void hideReleaseMenuLayout(){
		TranslateAnimation translateAnimation = ArtCircleApp.getInstance().translateAnimation_toBottom();
		release_wenzi_layout.startAnimation(translateAnimation);
		release_wenzi_layout.setVisibility(View.INVISIBLE);	
		release_meiti_layout.startAnimation(translateAnimation);
		release_meiti_layout.setVisibility(View.INVISIBLE);
		release_nianbiao_layout.startAnimation(translateAnimation);
		release_nianbiao_layout.setVisibility(View.INVISIBLE);
		release_zuopin_layout.startAnimation(translateAnimation);
		release_zuopin_layout.setVisibility(View.INVISIBLE);		
		release_xiangce_layout.startAnimation(translateAnimation);
		release_xiangce_layout.setVisibility(View.INVISIBLE);
		draft_layout.startAnimation(translateAnimation);
		draft_layout.setVisibility(View.INVISIBLE);
		releaseMenuLayout.startAnimation(ArtCircleApp.getInstance().getAlphaAnimation_hide());
		releaseMenuLayout.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		// One listener serves the back button, the more button, the release button and every
		// release menu item. The cancel button and the backdrop both close the menu.
		switch(v.getId()){
			case R.id.backImgButton:
				finish();
				break;
			case R.id.releaseRecentImgButton:
				showReleaseMenuLayout();
				break;
			case R.id.release_zuopin_layout:
				releaseRecent("上传作品",6);
				break;
			case R.id.release_xiangce_layout:
				releaseRecent("近况",7);
				break;
			case R.id.release_nianbiao_layout:
				releaseRecent("增加年表",13);
				break;
			case R.id.release_wenzi_layout:
				releaseRecent("发布文字",9);
				break;
			case R.id.release_meiti_layout:
				releaseRecent("发布新闻",17);
				break;
			case R.id.draft_layout:
				startActivity(new Intent(this,MyDraft.class));
				hideReleaseMenuLayout();
				break;
			case R.id.release_cancel:
			case R.id.releaseMenuLayout:
				hideReleaseMenuLayout();
				break;
			case R.id.moreImgButton:
				startActivity(new Intent(this,InviteFriends.class));
				break;
		}
	}
	
	/**
	 * Skipped when no one is logged in; otherwise asks the server with the current uid and the
	 * page owner's id.
	 */
	private void setActionState(String fid)
	{
		if(AppConfig.isNotLogin())return;
		String api = "isaction&uid="+AppConfig.getUid()+"&fid="+fid;
		OKHttpUtils.get(api, this, new BaseHttpHandler() {
			
			@Override
			public void onSuccess(Object returnObj) {
				if(returnObj instanceof JSONArray)
				{
					JSONArray ja = (JSONArray)returnObj;
					JSONObject jo = ja.optJSONObject(0);
					if(jo.optInt("rel")!=1)
					{

					}
				}
			}
			
			@Override
			public void onFailure() {
				
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_main_view);
		loading = (ProgressBar)findViewById(R.id.loading);
		topMenuLayout = (LinearLayout)findViewById(R.id.personalMailView_topLayout);
		// ownerId falls back to the logged-in uid, so a launch with no "id" extra shows the user's
		// own page.
		userName = getIntent().getStringExtra("name");
		ownerId = getIntent().getStringExtra("id");
		if(ToolUtils.isEmpty(ownerId))
			ownerId = AppConfig.getUid();
		ToolUtils.log_e("persionaMainViewActivity   ownerId = "+ownerId);
		userNameText = (TextView)findViewById(R.id.name_text);
		userNameText.setText("青禾艺术家线上展厅");
		moreMenuBtn = (ImageButton)findViewById(R.id.moreImgButton);
		moreMenuBtn.setOnClickListener(this);
		recentViewPager = (ViewPager)findViewById(R.id.recentViewPager);
		menuGallery = (Gallery)findViewById(R.id.menuGallery);
		backImgBtn = (ImageButton)findViewById(R.id.backImgButton);
		backImgBtn.setOnClickListener(this);
		
		releaseMenuLayout = (LinearLayout)findViewById(R.id.releaseMenuLayout);
		release_cancel = (ImageButton)findViewById(R.id.release_cancel);
		release_xiangce_layout = (LinearLayout)findViewById(R.id.release_xiangce_layout);
		release_zuopin_layout = (LinearLayout)findViewById(R.id.release_zuopin_layout);
		release_nianbiao_layout = (LinearLayout)findViewById(R.id.release_nianbiao_layout);
		release_meiti_layout = (LinearLayout)findViewById(R.id.release_meiti_layout);
		release_wenzi_layout= (LinearLayout)findViewById(R.id.release_wenzi_layout);
		draft_layout= (LinearLayout)findViewById(R.id.draft_layout);
		releaseMenuLayout.setOnClickListener(this);
		release_cancel.setOnClickListener(this);
		release_xiangce_layout.setOnClickListener(this);
		release_zuopin_layout.setOnClickListener(this);
		release_nianbiao_layout.setOnClickListener(this);
		release_meiti_layout.setOnClickListener(this);
		release_wenzi_layout.setOnClickListener(this);
		draft_layout.setOnClickListener(this);

		releaseRecentBtn = (ImageButton)findViewById(R.id.releaseRecentImgButton);
		releaseRecentBtn.setOnClickListener(this);
		// Only the page owner can release, so the release button is hidden on other users' pages;
		// the hidden button keeps its layout space.
		if(!ownerId.equals(AppConfig.getUid()))
		{
			releaseRecentBtn.setVisibility(View.INVISIBLE);
		}
		
		// Views and listeners must be bound before this call, since its callbacks touch loading
		// and, through initContent, the pager and gallery.
		getUserDetailInfo(ownerId);
		setActionState(ownerId);
		
	}
	
}
