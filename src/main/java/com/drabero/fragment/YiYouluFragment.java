/*
 * Shows a directory of users grouped under tag headers, with a side bar that jumps to a tag, a
 * search box that filters by username, and a follow button on each user row. The server, or for
 * type 0 a local cache under 24 hours old, returns a JSON object whose keys are tags and whose
 * values are arrays of user objects. initListData flattens this into one list with a header row
 * per tag and records each header's position in datakeys. showSearchResult builds the same
 * structure in searchArrayList and searchDatakeys, and the isSearchResult flag decides which list
 * the side bar and clicks work against.
 */
package com.drabero.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabero.app.ArtCircleApp;
import com.drabero.app.R;
import com.drabero.app.activity.ArtistTagActivity;
import com.drabero.app.activity.RenzhengArtistActivity;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.CircleImageView;
import com.drabero.view.SideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 艺迷录
 */
public class YiYouluFragment extends Fragment{
	
	private YiyouluAdapter adapter;
	/**
	 * Maps each tag, in sorted order, to the adapter position of its header row, stored as a
	 * string; the side bar reads it to scroll the list.
	 */
	private TreeMap<String, String> datakeys;
	private TreeMap<String, String> searchDatakeys;
	/**
	 * The full flattened list: for type 0, three fixed rows first, then for each tag a header
	 * object holding only keyTag followed by that tag's user objects.
	 */
	private ArrayList<JSONObject> dataArrayList;
	private ArrayList<JSONObject> searchArrayList;
	/**
	 * The last non-null server or cache object, kept so searches can filter it without another
	 * request.
	 */
	private JSONObject allDataJo;
	
	private SideBar keysBar;
	private ListView listView;
	private RelativeLayout searchLayout;
	private EditText searchEdit;
	private TextView searchSignText;
	private ImageButton searchCancel;
	private View loading;
	
	private boolean isSearchResult = false;
	/**
	 * Set in onDestroy and cleared in onResume; the network callbacks check it so they skip
	 * initListData once the fragment is destroyed.
	 */
	private boolean isDestroy = false;
	/**
	 * 0 is the full directory, which gets the fixed rows and the 24-hour cache; a larger value is
	 * sent to the server together with key as a filtered query.
	 */
	private int type;
	private String key;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Requires an arguments bundle; a missing type gives 0 and a missing key gives an empty
		// string.
		type = getArguments().getInt("type", 0);
		key = getArguments().getString("key", "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_yiyoulu, container,false);
		
		loading = rootView.findViewById(R.id.loading);
		
		searchLayout = (RelativeLayout)rootView.findViewById(R.id.yiyoulu_searchLayout);
		searchEdit = (EditText)rootView.findViewById(R.id.yiyoulu_searchEditText);
		searchSignText = (TextView)rootView.findViewById(R.id.yiyoulu_searchSignText);
		searchCancel = (ImageButton)rootView.findViewById(R.id.yiyoulu_searchCancel);
		
		keysBar = (SideBar)rootView.findViewById(R.id.sideBarLayout);
		
		listView = (ListView)rootView.findViewById(R.id.listView);
		adapter = new YiyouluAdapter(getActivity());
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int i, long id) {
				ToolUtils.log_e("i = "+i);
				ArtCircleApp.getInstance().hideKeyBoard(searchEdit);
				
				// Positions 0 and 1 are the fixed action rows only in the unsearched type 0 list;
				// search results and filtered lists start directly with tag headers and users.
				if(type == 0 && !isSearchResult){
					
					if(i == 0){//申请合作
						
						if(AppConfig.isNotLogin()){
							SwitchActivityUtils.startLoginActivity(getActivity());
							return ;
						}
						Intent mIntent = new Intent(getActivity(), RenzhengArtistActivity.class);
						startActivity(mIntent);
					}else if(i == 1){//标签\分类
						Intent mIntent = new Intent(getActivity(), ArtistTagActivity.class);
						startActivity(mIntent);
						
					}else{//进入个人主页
						JSONObject itemJo = adapter.getItem(i);
						String uid = itemJo.optString("uid");
						String username = itemJo.optString("nickname");
						String realname = itemJo.optString("realname");
						SwitchActivityUtils.startPersionalMainViewActivity(uid, ToolUtils.isEmpty(username)?realname:username, getActivity());
					}
					
				}else{//进入个人主页
					JSONObject itemJo = adapter.getItem(i);
					String uid = itemJo.optString("uid");
					String username = itemJo.optString("nickname");
					String realname = itemJo.optString("realname");
					SwitchActivityUtils.startPersionalMainViewActivity(uid, ToolUtils.isEmpty(username)?realname:username, getActivity());
				}
			}
		});
		keysBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String tag) {
				String index = "";
				
				// A null datakeys means initListData has not run yet, so there is nothing to jump
				// to.
				if(datakeys == null){
					return;
				}
				if(isSearchResult){
					if(searchDatakeys == null){
						return;
					}
					index = searchDatakeys.get(tag);
				}else{
					index = datakeys.get(tag);
				}
				ToolUtils.log_e("setOnTouchingLetterChangedListener tag = "+tag);
				// The value is the header position written by initListData or showSearchResult,
				// for example "3" for the first tag after the three fixed rows.
				if(!ToolUtils.isEmpty(index)){
					int i = Integer.parseInt(index);
					listView.setSelection(i);
				}
			}
		});
		
		getYiyouLuInfo();//艺迷录数据
		
		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText edit = (EditText) v;
				// Leaving the box with no text ends the search and puts the full list back; this
				// is the only path that restores it, because afterTextChanged ignores empty text.
				if(!hasFocus && ToolUtils.isEmpty(edit.getText().toString())){
					searchSignText.setVisibility(View.VISIBLE);
					searchCancel.setVisibility(View.INVISIBLE);
					isSearchResult = false;
					adapter.setData(dataArrayList);
				}else{
					searchSignText.setVisibility(View.INVISIBLE);
					searchCancel.setVisibility(View.VISIBLE);
				}

			}
		});
		
		//搜索
		searchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {//真正的搜索
				String keyName = searchEdit.getText().toString();
				// Every non-empty edit rebuilds the result from allDataJo, so typing filters as it
				// goes without any network call.
				if(!ToolUtils.isEmpty(keyName)){
					showSearchResult(keyName);
				}
			}
		});
		searchCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text first and then moving focus to the layout matters: the empty
				// text does nothing in afterTextChanged, and the focus change then sees empty text
				// and restores the full list.
				searchEdit.setText("");
				searchLayout.requestFocus();
				ArtCircleApp.getInstance().hideKeyBoard(searchEdit);
			}
		});
		
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		isDestroy = true;
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		isDestroy = false;
		super.onResume();
	}
	
	/**
	 * 获取艺迷录数据，全部艺迷录在24小时内使用本地缓存
	 */
	private void getYiyouLuInfo(){
		
		if(type == 0){
			long updateTime = AppConfig.getYiyouLuUpdateTime();
			// Elapsed time is truncated to whole hours, so 23 hours 59 minutes still counts as 23
			// and the cache is used. A cache that is empty or fails to parse gives null, which
			// shows only the fixed rows.
			if((System.currentTimeMillis() - updateTime)/1000/3600 < 24){
				String cacheString = AppConfig.getYiyouLuString();
				JSONObject cacheJo = null;
				if(!ToolUtils.isEmpty(cacheString)){
					try {
						cacheJo = new JSONObject(cacheString);
					} catch (JSONException e) {
						e.printStackTrace();
						cacheJo = null;
					}
				}
				initListData(cacheJo);
				return;
			}
		}
		
		loading.setVisibility(View.VISIBLE);
		// Only filtered lists append type and keyword; the full list uses the bare endpoint.
		String url = type > 0 ? "yiyoulu&type="+type+"&keyword="+key : "yiyoulu";
		OKHttpUtils.get(url, getActivity(), new BaseHttpHandler() {

			@Override
			public void onFailure() {
				// For type 0 a failure still shows the three fixed rows; a filtered list stays
				// empty.
				if(type == 0 && !isDestroy){
					initListData(null);
				}
				loading.setVisibility(View.INVISIBLE);
				AppConfig.showToast("网络异常，请稍后重试");
			}

			@Override
			public void onSuccess(Object jsonObject) {
				loading.setVisibility(View.INVISIBLE);
				if(jsonObject instanceof JSONObject){
					JSONObject jo = (JSONObject)jsonObject;
					// An explicit res of false is treated like a failure. Any other object is
					// taken as the tag map, and for type 0 it is cached with the current time
					// before being displayed.
					if(jo.has("res") && !jo.optBoolean("res")){
						if(type == 0 && !isDestroy){
							initListData(null);
						}
					}else{
						if(type == 0){//缓存全部艺迷录
							AppConfig.setYiyouLuUpdateTime(System.currentTimeMillis());
							AppConfig.setYiyouLuString(jo.toString());
						}
						if(!isDestroy){
							initListData(jo);
						}
					}
				}
			}
		});
	}
	
	/**
	 * 艺迷录数据
	 * @param allDataJo
	 */
	private void initListData(JSONObject allDataJo){
		
		// datakeys is never cleared, so tags from earlier loads stay in it, and every tag it holds
		// gets a header on the next rebuild.
		if(datakeys == null){
			datakeys = new TreeMap<String, String>();
		}
		// The list is rebuilt the first time or whenever new data arrives; a null argument with an
		// existing list keeps the current rows and only resets the adapter.
		if(dataArrayList == null || allDataJo != null){
			dataArrayList = new ArrayList<JSONObject>();
			if(type == 0){//只有全部艺迷录才有默认的几项
				// Three placeholder rows: the cooperation entry, the tag/category entry and a
				// third one with an empty username.
				for(int i=0;i<3;i++){
					JSONObject itemJo = new JSONObject();
					String name = "";
					if(i == 0){
						name = "申请合作";
					}else if(i == 1){
						name = "标签\\分类";
					}
					try {
						itemJo.put("username", name);
						dataArrayList.add(itemJo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		if(allDataJo != null){
			this.allDataJo = allDataJo;
			
			JSONArray keyArray = allDataJo.names();
			for(int i=0;i<keyArray.length();i++){
				String tag = keyArray.optString(i);
				datakeys.put(tag, "");
			}
			
			// Positions come from walking the sorted keys. For example, with three fixed rows, tag
			// A holding 2 users and tag B holding 1, A maps to 3 (users at 4 and 5) and B maps to
			// 6 (user at 7).
			for(String cTag : datakeys.keySet()){//获取key对应的最新位置
				ToolUtils.log_e("key tag = "+cTag);
				datakeys.put(cTag, String.valueOf(dataArrayList.size()));
				
				JSONObject cJo = new JSONObject();
				try {
					cJo.put("keyTag", cTag);
					dataArrayList.add(cJo);//分类标签数据，key
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSONArray dataArray = allDataJo.optJSONArray(cTag);
				if(dataArray != null){//每种类型中的详细数据
					for(int k=0;k<dataArray.length();k++){
						JSONObject dataJo = dataArray.optJSONObject(k);
						dataArrayList.add(dataJo);
					}
				}
			}
		}
		// Replaces the adapter data with the full list even if a search result was on screen.
		adapter.setData(dataArrayList);
	}
	
	/**
	 * 关注的接口
	 * @param guanzhuImgBtn
	 * @param userInfo
	 */
	private void  guanzhuAction(final TextView guanzhuImgBtn,final JSONObject userInfo){
		// The tag links the view to this user so the click handler is bound to the row it was set
		// up for.
		guanzhuImgBtn.setTag(userInfo);
		guanzhuImgBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(AppConfig.isNotLogin()){
					SwitchActivityUtils.startLoginActivity(getActivity());
					return;
				}
				
				String uid = AppConfig.getUid();
				String fid = userInfo.optString("uid");
				
				// A user cannot follow themselves; this is caught before any request is sent.
				if(uid.equals(fid)){
					AppConfig.showToast("自己不能关注自己！");
					return;
				}
				
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("uid", uid);
				params.put("tuid", fid);
				
				OKHttpUtils.post("addaction", params,getActivity(),new BaseHttpHandler() {

					@Override
					public void onFailure() {
						
						AppConfig.showToast(R.string.failed_to_add_action);
					}

					@Override
					public void onSuccess(Object jsonObject) {
						
						JSONObject jo = (JSONObject)jsonObject;
						if(jo.optBoolean("res")){
							AppConfig.showToast(R.string.succeeded_to_add_action);
							// After a successful follow, the button is hidden and a push message
							// is sent to the followed user.
							guanzhuImgBtn.setVisibility(View.INVISIBLE);
							OKHttpUtils.pushMessage(getActivity(), userInfo.optString("uid"), "2", "0", "0");
						}else{
							AppConfig.showToast(jo.optString("msg"));
						}
					}
				});
			}
		});
	}
	
	private void setGuanzhuActionState(final JSONObject userInfo,final TextView guanzhuText){
		// The tag is set before the async check so the callback can tell whether a recycled row
		// still shows the same user; an outdated reply is ignored.
		guanzhuText.setTag(userInfo);
		
		if(userInfo == null || !userInfo.has("uid")){
			
			guanzhuText.setVisibility(View.INVISIBLE);
			return ;
		}
		
		// When logged out, no relation is queried; the button keeps its current visibility and a
		// click leads to login.
		if(AppConfig.isNotLogin()){
			guanzhuAction(guanzhuText,userInfo);
			return;
		}
		
		String cuid = AppConfig.getUid();
		String tuid = userInfo.optString("uid");
		OKHttpUtils.get("isaction&uid="+cuid+"&fid="+tuid, getActivity(),new BaseHttpHandler() {

			// On failure the button is left in whatever state the recycled view already had.
			@Override
			public void onFailure() {
			}

			@Override
			public void onSuccess(Object jsonObject) {
				
				if(jsonObject instanceof JSONArray && guanzhuText.getTag() == userInfo){
					JSONArray dataJa = (JSONArray)jsonObject;
					JSONObject isActionJ = dataJa.optJSONObject(0);
					int relations = isActionJ.optInt("rel");//用户关系标识，1、2 时已关注
					// A rel of 1 or 2 means the user is already followed, so the button is hidden;
					// any other value shows it and binds the follow action.
					if(relations == 1 || relations == 2){
						guanzhuText.setVisibility(View.INVISIBLE);
					}else{
						guanzhuText.setVisibility(View.VISIBLE);
						
						guanzhuAction(guanzhuText, userInfo);
					}
				}
			}
		});
	}
	
	
	private class YiyouluAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private Context context;
		
		private ArrayList<JSONObject> data;
		
		public YiyouluAdapter(Context context){
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
		}
		
		
		@Override
		public int getViewTypeCount() {
			// Type 0 is a fixed-position row, type 1 is a tag header and type 2 is a user row.
			// Types 0 and 2 inflate the same layout.
			return 3;
		}
		
		@Override
		public int getItemViewType(int position) {
			
			JSONObject cJo = getItem(position);
			// Headers are detected by the keyTag field, so this check runs before the position
			// check; a header at position 0 in search results still gets type 1.
			if(cJo.has("keyTag")){//分类标签使用1类型布局
				return 1;
			}
			if(position < 3){
				return 0;
			}
			return 2;
		}
		
		@Override
		public boolean isEnabled(int position) {
			JSONObject cJo = getItem(position);
			// Headers are disabled, so taps on them never reach the fragment's click listener.
			if(cJo.has("keyTag")){//分类标签不可点击
				return false;
			}
			return super.isEnabled(position);
		}
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			int type = getItemViewType(position);
			Holder holder;
			if(convertView == null){
				holder = new Holder();
				
				if(type == 1){//首字母
					convertView = inflater.inflate(R.layout.group_list_item_tag,null);
					holder.titleTextView = (TextView)convertView.findViewById(R.id.tag_text);
					// Header text is made smaller and its vertical margins removed so section bars
					// sit tight between rows.
					holder.titleTextView.setTextSize(14);
					
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.titleTextView.getLayoutParams();
					layoutParams.topMargin = 0;
					layoutParams.bottomMargin = 0;
					holder.titleTextView.setLayoutParams(layoutParams);
					
				}else{//艺迷录中具体人员的布局 headImage、金色的标题、蓝色的标签
					convertView = inflater.inflate(R.layout.yiyoulu_item_layout, null);
					holder.avatarImage = (CircleImageView)convertView.findViewById(R.id.yiyoulu_headImage);
					holder.titleTextView = (TextView)convertView.findViewById(R.id.yiyoulu_title_text);
					holder.contentTextView = (TextView)convertView.findViewById(R.id.yiyoulu_content_text);
					holder.addGuanZhuText = (TextView) convertView.findViewById(R.id.add_guanzhuText);
				}
				
				convertView.setTag(holder);
			}else{
				holder = (Holder)convertView.getTag();
			}
			
			ToolUtils.log_e("index = "+position+"; type = "+YiYouluFragment.this.type);
			
			JSONObject itemJo = this.data.get(position);
			if(type == 1){//首字母
				holder.titleTextView.setVisibility(View.VISIBLE);
				holder.titleTextView.setText(itemJo.optString("keyTag"));
			}else{
				
				// Only the two action rows of the unsearched full list use built-in icons; all
				// other rows load the avatar URL through the image cache.
				if(YiYouluFragment.this.type == 0 && !isSearchResult && position<2){
					if(position == 0){
						holder.avatarImage.setImageResource(R.drawable.yiyoulu_add);
					}else if(position == 1){
						holder.avatarImage.setImageResource(R.drawable.yiyoulu_tag);
					}
				}else{
					String headImage = ToolUtils.getAvatarUrl(itemJo.optString("avatar"));
					ToolUtils.displayImageCacheMemory(headImage, holder.avatarImage, getActivity());
				}
				
				String title = itemJo.optString("username");
				holder.titleTextView.setText(title);
				
				String content = itemJo.optString("tag");
				// The tag line is hidden for rows with no tag, which includes the fixed rows.
				if(ToolUtils.isEmpty(content)){
					holder.contentTextView.setVisibility(View.GONE);
				}else{
					holder.contentTextView.setVisibility(View.VISIBLE);
					holder.contentTextView.setText(content);
				}
				setGuanzhuActionState(itemJo, holder.addGuanZhuText);
			}
			
			
			return convertView;
		}

		@Override
		public int getCount() {
			if(this.data != null){
				return this.data.size();
			}
			return 0;
		}

		@Override
		public JSONObject getItem(int position) {
			// Returns null for a position past the end or when no data has been set.
			if(this.data != null && this.data.size() > position){
				return this.data.get(position);
			}
			return null;
		}
		
		public ArrayList<JSONObject> getData() {
			return data;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public void setData(ArrayList<JSONObject> data){
			this.data = data;
			notifyDataSetChanged();
		}
		
		public void addData(ArrayList<JSONObject> data){
			// Requires setData to have been called first, because it appends to the current list
			// in place.
			this.data.addAll(data);
			notifyDataSetChanged();
		}
		
		
		class Holder{
			TextView titleTextView;
			TextView contentTextView;
			TextView addGuanZhuText;
			CircleImageView avatarImage;
		}
	}
	
	private void showSearchResult(String key){//根据搜索关键字显示对应的内容结果
		
		if(allDataJo != null){
			
			JSONArray keyArray = allDataJo.names();
			if(keyArray.length() > 0){
				
				// Search runs only after data has loaded; before that, typing changes nothing on
				// screen.
				isSearchResult = true;
				//保存key对应的index
				if(searchDatakeys == null){
					// searchDatakeys is reused across searches; tags present in the data are
					// rewritten or removed on each run.
					searchDatakeys = new TreeMap<String, String>();
				}
				
				TreeMap<String, String> keys = new TreeMap<String, String>();
				for(int j=0;j<keyArray.length();j++){
					String tag = keyArray.optString(j);
					keys.put(tag, "");
				}
				
				Iterator<String> iterator = keys.keySet().iterator();
				if(searchArrayList == null){
					searchArrayList = new ArrayList<JSONObject>();
				}
				searchArrayList.clear();
				while(iterator.hasNext()){//有数据才显示索引
					String tag = iterator.next();
					// The header position is taken before any rows are added, and headers without
					// matches are removed again. For example, with tags A and B and a single match
					// under B, A's header is added at 0 and then removed, so B maps to 0 and its
					// match sits at 1.
					searchDatakeys.put(tag, String.valueOf(searchArrayList.size()));
					
					JSONObject cJo = new JSONObject();
					try {
						cJo.put("keyTag", tag);
						searchArrayList.add(cJo);//分类标签数据，key
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					int len = 0;
					JSONArray dataArray = allDataJo.optJSONArray(tag);
					for(int k=0;k<dataArray.length();k++){
						JSONObject dataJo = dataArray.optJSONObject(k);
						String name = dataJo.optString("username");
						// The match is a case-sensitive substring test on username only.
						if(name.contains(key)){
							searchArrayList.add(dataJo);
							len++;
						}
					}
					if(len == 0){//没数据的tag在数据里移除
						searchDatakeys.remove(tag);
						searchArrayList.remove(cJo);
					}
				}
				adapter.setData(searchArrayList);
			}
		}
	}
}
