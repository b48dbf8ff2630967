/*
 * Shows the results of a search for student works. onCreate reads the searchText extra, fills the
 * edit box and requests a result page, and the search button repeats the request with the trimmed
 * edit text. A successful JSONArray response is mapped into ArtEduBean objects, handed to
 * SearchResultAdapter and kept in the list field, while a failed request hides the list and shows
 * the empty view. Row taps come back through onItemClickListener, which opens StudentWorkActivity
 * with the chosen item's id as "recentid". The spinner shows three fixed labels, and selecting one
 * does nothing.
 */
package com.drabero.app.education;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drabero.app.R;
import com.drabero.app.live.inter.OnRecyclerViewItemClickListener;
import com.drabero.app.utils.ToastUtils;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchResultAty extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener, OnRecyclerViewItemClickListener {
	private Spinner spinner;
	private EditText editText;
	private TextView searchBtn;
	private TextView searchEmpty;
	private RecyclerView searchRv;
	
	private JSONObject jsonObject;
	/**
	 * Results of the latest successful search; null until the first JSONArray response, which is
	 * also when the first adapter is installed.
	 */
	private ArrayList<ArtEduBean> list;
	
	/**
	 * Must run before any search, because the response callbacks and setAdapter use searchRv and
	 * searchEmpty.
	 */
	private void initView() {
		spinner = (Spinner) findViewById(R.id.search_spinner);
		editText = (EditText) findViewById(R.id.search_edit);
		searchBtn = (TextView) findViewById(R.id.search_btn);
		searchEmpty = (TextView) findViewById(R.id.search_empty);
		searchRv = (RecyclerView) findViewById(R.id.search_rv);
		
		setSpinner();
		searchBtn.setOnClickListener(this);
		searchRv.setLayoutManager(new LinearLayoutManager(this));
	}
	
	/**
	 * Each search installs a new adapter instead of updating the old one; the field and the
	 * adapter share the same list object, so a tapped position maps to the same bean.
	 */
	private void setAdapter(ArrayList<ArtEduBean> list) {
		this.list = list;
		SearchResultAdapter adapter = new SearchResultAdapter(SearchResultAty.this, list, SearchResultAty.this);
		searchRv.setAdapter(adapter);
	}
	
	private void setSpinner() {
		SpinnerHolder holder = new SpinnerHolder();
		ArrayList<String> spinnerList = new ArrayList<String>();
		spinnerList.add("组别");
		spinnerList.add("类别");
		spinnerList.add("奖项");
		
		spinner.setAdapter(new MySpinnerAdapter(spinnerList));
		spinner.setOnItemSelectedListener(this);
	}
	
	/**
	 * Sends a GET for page 1 with 10 results and type 6, with the search text URL-encoded as the
	 * param value, so "a b" is sent as "a%20b".
	 */
	private void startToSearch(String searchText) {
		String baseUrl = "http://api.artschool.example/api.php?ac=";
		String params = "search&page=1&num=10&publickey=YOUR_PUBLIC_KEY&type=6&param=" + Uri.encode(searchText);
		OKHttpUtils.selfGet(SearchResultAty.this, baseUrl, params, new BaseHttpHandler() {
			@Override
			public void onFailure() {
				// A failure replaces any results on screen with the empty view.
				searchRv.setVisibility(View.GONE);
				searchEmpty.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onSuccess(Object resPonse) {
				// The field that onItemClickListener indexes is replaced only in setAdapter, so it
				// always matches the list handed to the adapter.
				final ArrayList<ArtEduBean> list = new ArrayList<>();
				try {
					// Any other response type leaves the views as they were; an empty array still
					// installs an empty adapter and hides the empty view.
					if (resPonse instanceof JSONArray) {
						JSONArray res = (JSONArray) resPonse;
						int length = res.length();
						for (int i = 0; i < length; i++) {
							org.json.JSONObject item = (org.json.JSONObject) res.get(i);
							ArtEduBean mArtEduBean = new ArtEduBean();
							// optString returns "" for a missing key, so an absent field shows as
							// empty text.
							String id = item.optString("id");
							String work_name = item.optString("work_name");
							String school = item.optString("school");
							String work_tutor = item.optString("work_tutor");
							String work_pic = item.optString("work_pic");
							mArtEduBean.setId(id);
							mArtEduBean.setName(work_name);
							mArtEduBean.setSchool(school);
							// The tutor goes into the commentCount field, which the adapter shows
							// in its third text view.
							mArtEduBean.setCommentCount(work_tutor);
							mArtEduBean.setPhoto(work_pic);
							list.add(mArtEduBean);
						}
						setAdapter(list);
						searchRv.setVisibility(View.VISIBLE);
						searchEmpty.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_btn:
				// The trimmed text is sent as it is; an empty string still triggers a request.
				String searchText = editText.getText().toString().trim();
				startToSearch(searchText);
				break;
			case R.id.search_rl:
				Intent intent = new Intent(this, StudentWorkActivity.class);
				intent.putExtra("recentid", jsonObject.getString("id"));
				startActivity(intent);
				break;
		}
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_search_res);
		initView();
		
		// The caller's search text is requested at once and copied into the edit box so the button
		// can repeat or refine it.
		String searchText = getIntent().getStringExtra("searchText");
		startToSearch(searchText);
		editText.setText(searchText);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	/**
	 * getView and getDropDownView both inflate spinner_layout and cache its TextView in a
	 * SpinnerHolder tag, so a recycled convertView skips findViewById.
	 */
	private class MySpinnerAdapter implements SpinnerAdapter {
		
		private ArrayList mList;
		
		public MySpinnerAdapter(ArrayList list) {
			mList = list;
		}
		
		// 总共有多少个条目
		@Override
		public int getCount() {
			return mList.size();
		}
		
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			SpinnerHolder holder = null;
			//判断view是否为空状态
			if (convertView == null) {
				convertView = LayoutInflater.from(SearchResultAty.this).inflate(R.layout.spinner_layout, parent, false);
				holder = new SpinnerHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.spinner_text);
				convertView.setTag(holder);
			} else {
				holder = (SpinnerHolder) convertView.getTag();
			}
			holder.textView.setText(mList.get(position).toString());
			return convertView;
		}
		
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
		}
		
		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
		}
		
		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// The position serves as the id; hasStableIds returns false.
			return position;
		}
		
		@Override
		public boolean hasStableIds() {
			return false;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			SpinnerHolder holder = null;
			//判断view是否为空状态
			if (convertView == null) {
				//自定义布局文件
				convertView = LayoutInflater.from(SearchResultAty.this).inflate(R.layout.spinner_layout, parent, false);
				holder = new SpinnerHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.spinner_text);
				convertView.setTag(holder);      // 缓存
			} else {
				
				holder = (SpinnerHolder) convertView.getTag();
			}
			holder.textView.setText(mList.get(position).toString());
			return convertView;
		}
		
		@Override
		public int getItemViewType(int position) {
			return 1;
		}
		
		@Override
		public int getViewTypeCount() {
			return 1;
		}
		
		@Override
		public boolean isEmpty() {
			return false;
		}
	}
	
	/**
	 * Shows the trimmed text of the wrapped EditText in a toast; it sends no request.
	 */
	private class MySpinnerSearch implements View.OnClickListener {
		EditText editText;
		
		public MySpinnerSearch(EditText editText) {
			this.editText = editText;
		}
		
		@Override
		public void onClick(View v) {
			String searchText = editText.getText().toString().trim();
			
			ToastUtils.show(SearchResultAty.this, "searchText = " + searchText);
		}
	}
	
	class SpinnerHolder {
		public TextView textView;
	}
	
	@Override
	public void onItemClickListener(View view, int tag) {
		Intent intent = new Intent(this, StudentWorkActivity.class);
		intent.putExtra("recentid", list.get(tag).getId());
		startActivity(intent);
	}
}
