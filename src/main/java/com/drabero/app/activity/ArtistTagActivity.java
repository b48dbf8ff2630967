/*
 * Lists user tags grouped under section headers and opens a user list for a tapped tag. One
 * authuserlist request returns an object whose recognised keys each hold an array of tag entries.
 * initListData flattens that object into a single list: each header object, marked by a "keyTag"
 * field, is followed by its entries. The inner adapter draws headers and entries with two view
 * types and disables the headers. A tapped entry's name and inherited type go to YiyouLuActivity.
 */
package com.drabero.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.ToolUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArtistTagActivity extends BaseActivity implements View.OnClickListener{
	private ListView listView;
	private ArtistTagAdapter adapter;
	/**
	 * A flat list shared with the adapter, holding header objects each followed by their entries.
	 * It is created on first use and then appended to, never cleared.
	 */
	private ArrayList<JSONObject> dataArrayList;
	private ProgressBar loading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artist_tag);
		initNavigationBar("标签");
		
		loading = (ProgressBar) findViewById(R.id.loading);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new ArtistTagAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				ToolUtils.log_e("i = " + position);
				// Header rows are disabled in the adapter, so taps land on entries, which carry
				// name, count and the type copied from their header.
				JSONObject object = adapter.getItem(position);
				// An entry whose count is the string "0" shows a toast instead of opening the user
				// list.
				String artistCount = object.optString("count");
				if("0".equals(artistCount)){
					AppConfig.showToast("用户数据为空");
				}else{
					String name = object.optString("name");
					Intent it = new Intent(ArtistTagActivity.this, YiyouLuActivity.class);
					it.putExtra("title", "标签");
					it.putExtra("type", object.optInt("type"));
					it.putExtra("key", name);
					startActivity(it);
				}
			}
		});
		
		getArtistTagInfo();
	}

	private void getArtistTagInfo(){
		loading.setVisibility(View.VISIBLE);
		OKHttpUtils.get( "authuserlist", ArtistTagActivity.this, new BaseHttpHandler() {
			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
				AppConfig.showToast("网络异常，请稍后重试");
			}

			@Override
			public void onSuccess(Object responseData) {
				loading.setVisibility(View.INVISIBLE);
				ToolUtils.log_e("authuserlist = " + responseData.toString());
				JSONObject jsonObject = (JSONObject) responseData;
				// Only a "res" of exactly "false" counts as an error. Any other object, including
				// one with no "res", is handed on as tag data, where keys other than the three
				// recognised ones are ignored.
				String res = jsonObject.optString("res");
				if ("false".equals(res)) {
					String msg = jsonObject.optString("msg");
					AppConfig.showToast(msg);
				} else {
 					initListData(jsonObject);
				}
			}

		});
		
	}
	
	private void initListData(JSONObject dataObject){
		 // names() gives the keys in no guaranteed order, so this first pass sorts the headers
		 // into a fixed order: czlx, then rzlx, then biaoqian. Any key missing from the response
		 // is skipped.
		 JSONArray array = dataObject.names();
		if(dataArrayList == null){
			dataArrayList = new ArrayList<JSONObject>();
		}
		ArrayList<JSONObject> sortDataList = new ArrayList<JSONObject>();
		int length = array.length();
		for(int i = 0; i < length; i++){
			String key = array.optString(i);
  			JSONObject object = new JSONObject();
 			try {
				object.put("key", key);
				if("czlx".equals(key)){//创作类型
					object.put("keyTag", "创作类型");
					object.put("type", 1);
					// czlx always goes to the front. Example: keys arriving as biaoqian, rzlx,
					// czlx give [biaoqian], then [rzlx, biaoqian], then [czlx, rzlx, biaoqian].
					if(sortDataList.size() > 0){
						sortDataList.add(0, object);
					}else{
						sortDataList.add(object);
					}
				}else if("rzlx".equals(key)){
					object.put("keyTag", "认证类型");
					object.put("type", 2);
					// rzlx goes right after czlx if czlx is already first; otherwise it goes to
					// the front, where a later czlx pushes it into second place.
					if(sortDataList.size() > 0 && "czlx".equals(sortDataList.get(0).optString("key"))){
						sortDataList.add(1, object);
					}else{
						sortDataList.add(0, object);
					}
				}else if("biaoqian".equals(key)){
					object.put("keyTag", "标签");
					// biaoqian is appended, so it ends up last once the other two headers are
					// placed in front of it.
					object.put("type", 1);
					sortDataList.add(object);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
 		}
		int sortDataSize = sortDataList.size();
		for(int i = 0; i < sortDataSize; i++){
			JSONObject object = sortDataList.get(i);
			String key = object.optString("key");
			ToolUtils.log_e("key = " + key + "; keyname = " + object.optString("keyTag"));
			try {
 				// Entries inherit their header's type, which is 1 for czlx and biaoqian and 2 for
 				// rzlx. The click handler later sends it as the "type" extra.
 				int type = object.optInt("type");
				// The header is added first so its entries follow it; it is taken out again below
				// if none of them qualify.
				dataArrayList.add(object);
				JSONArray array2 = dataObject.optJSONArray(key);
				int artistCount = array2.length();
				int artistSum = 0;//如果没有数据，则移除标题
				for(int j = 0; j < artistCount; j++){
					JSONObject newDataObject = array2.optJSONObject(j);
					String count = newDataObject.optString("count");
					// Entries with an empty count are dropped, and so are entries whose parsed
					// count is zero or less. Example: counts "3", "", "0" keep one entry, so the
					// header stays with one row beneath it.
					if(ToolUtils.isEmpty(count)){
						continue;
					}
					int countInt = Integer.parseInt(count);
					if(countInt > 0){
 						newDataObject.put("type", type);
						dataArrayList.add(newDataObject);
						artistSum++;
					}
					
				}
				if(artistSum <= 0){
					dataArrayList.remove(object);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The adapter keeps this same list object, and setData's change notification is what
		// redraws the rows.
		adapter.setData(dataArrayList);
	}
	
	
	private void initNavigationBar(String title) {
		((TextView) findViewById(R.id.navTitle)).setText(title);
		TextView leftText = (TextView) findViewById(R.id.leftText);
		leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
		leftText.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
 		case R.id.leftText:
			finish();
			break;
 		default:
			break;
		}
	}
	
	
	
	/**
	 * An object with a "keyTag" field is drawn as a header; anything else is drawn as an entry.
	 */
	private class ArtistTagAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private Context context;
		private ArrayList<JSONObject> data;
		

		public ArtistTagAdapter(Context context) {
			super();
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public void setData(ArrayList<JSONObject> data){
			this.data = data;
			notifyDataSetChanged();
		}
		public ArrayList<JSONObject> getData(){
			return data;
		}
		public void addData(ArrayList<JSONObject> data){
			this.data.addAll(data);
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			if(data != null){
				return data.size();
			}
			return 0;
		}

		@Override
		public JSONObject getItem(int i) {
			// An out-of-range position gives null rather than throwing.
			if(data != null){
				if(data.size() > i)
				return data.get(i);
			}
			return null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * Two view types keep header rows and entry rows in separate recycling pools, so a view
		 * handed back to getView already has the Holder fields for its own type.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		
		@Override
		public int getItemViewType(int position) {
			JSONObject object = getItem(position);
			if(object.has("keyTag")){
				return 1;
			}
			return 0;
		}
		
		/**
		 * Headers return false so they cannot be selected or clicked.
		 */
		@Override
		public boolean isEnabled(int position) {
			JSONObject object = getItem(position);
 			if(object.has("keyTag")){
				return false;
 			}
 			return super.isEnabled(position);
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
 			int viewType = getItemViewType(i);
			Holder holder;
			if (view == null) {
				holder = new Holder();
				if(viewType == 1){
					view = inflater.inflate(R.layout.group_list_item_tag, null);
					holder.titleTextView = (TextView) view.findViewById(R.id.tag_text);
					// Header margins are set once, when the view is inflated: 8dp above and 3dp
					// below the text, converted to pixels.
					RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) holder.titleTextView.getLayoutParams();
					textParams.topMargin = DensityUtils.dp2px(ArtistTagActivity.this, 8);
 					textParams.bottomMargin = DensityUtils.dp2px(ArtistTagActivity.this, 3);
					holder.titleTextView.setLayoutParams(textParams);
				}else{
					view = inflater.inflate(R.layout.list_item_artisttag_layout, null);
 					holder.titleTextView = (TextView) view.findViewById(R.id.artist_tag_text);
					holder.contentTextView = (TextView) view.findViewById(R.id.artist_count_text);
				}
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			JSONObject object = data.get(i);
			if(viewType == 1){
 				holder.titleTextView.setVisibility(View.VISIBLE);
  				holder.titleTextView.setTextSize(14);
				holder.titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
				holder.titleTextView.setText(object.optString("keyTag"));
  			}else{
 				holder.titleTextView.setText(object.optString("name"));
				String count = object.optString("count");
				// The count view is hidden for an entry without a count and shown again otherwise,
				// so a recycled row does not keep the visibility of the row it last showed.
				if(ToolUtils.isEmpty(count)){
					holder.contentTextView.setVisibility(View.GONE);
				}else{
					holder.contentTextView.setVisibility(View.VISIBLE);
					holder.contentTextView.setText(count);
				}
 			}

			return view;
		}
		
		class Holder{
			TextView titleTextView;
			TextView contentTextView;
		}
	}
}
