/*
 * Lets the user drill down from provinces to a province's cities and, where a city has any, to its
 * areas, then returns the chosen levels as JSON strings. One adapter is refilled at each level.
 * selectCount tells the shared item-click listener which array the tapped position indexes. Each
 * chosen object is serialised as it is picked, and the result is put on the launching intent
 * before finishing.
 */
package com.drabero.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabero.adapter.SimpleTextAdapter;
import com.drabero.app.R;
import com.drabero.utils.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectCityActivity extends BaseActivity implements View.OnClickListener{

	ListView list;
	SimpleTextAdapter adapter;
	JSONArray areaJsonArray;
	JSONArray provinceJsonArray;
	JSONArray cityJsonArray;
	
	String value;
	String keyValue;
	
	LinearLayout artLabelLayout;
	int index;
	boolean isSubItem = false; // 是否是二级目录
	String areaJsonStr;
	String cityJsonStr;
	String provinceJsonStr;
	/**
	 * Drill-down depth: 0 while provinces show, 1 for cities, 2 for areas; it only moves forward.
	 */
	int selectCount = 0;
	
	private void initNavigationBar() {
		TextView navTitle = (TextView) findViewById(R.id.navTitle);
		navTitle.setText(getResources().getString(R.string.select_city));

		TextView leftText = (TextView) findViewById(R.id.leftText);
		leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
		leftText.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftText:
			if (isSubItem) { // 二级目录点击返回键后
				isSubItem = false;
				// Shows the province names from the string resource array rather than from
				// provinceJsonArray.
				adapter.setData(getResources().getStringArray(R.array.province_list));
			} else {
				onBackPressed();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		list = (ListView) findViewById(R.id.info);	
		artLabelLayout = (LinearLayout) findViewById(R.id.artDefaultLabelLayout);
		// Both extras stay on the intent that is later returned as the result, since the result
		// reuses getIntent().
		index = getIntent().getIntExtra("keyIndex", -1);
		keyValue = getIntent().getStringExtra("value");
		adapter = new SimpleTextAdapter(this);
		
		provinceJsonArray = AppConfig.getProvinceJsonArray();
		// Only each "title" is shown, at the same position as its object, which lets onItemClick
		// map arg2 back to the JSON object.
		String[] provinces = new String[provinceJsonArray.length()];
		for(int i = 0; i < provinces.length; i++){
			provinces[i] = provinceJsonArray.optJSONObject(i).optString("title");
		}
		
		adapter.setData(provinces);
		
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int arg2, long arg3) {
				
				
				if(selectCount == 0){
					selectCount = 1;
					JSONObject province = provinceJsonArray.optJSONObject(arg2);
					provinceJsonStr = province.toString();
					// The child-list key is area_id followed directly by title, e.g. "11" and
					// "Abc" give "11Abc".
					String snap = province.optString("area_id") + province.optString("title");
					cityJsonArray = AppConfig.getCityJsonArray(snap);
					
					String[] cities = new String[cityJsonArray.length()];
					for(int i = 0; i < cities.length; i++){
						cities[i] = cityJsonArray.optJSONObject(i).optString("title");
					}
					
					SelectCityActivity.this.adapter.setData(cities);
				}else if(selectCount == 1){
					selectCount = 2;
					JSONObject city = cityJsonArray.optJSONObject(arg2);
					cityJsonStr = city.toString();
					String snap = city.optString("area_id") + city.optString("title");
					areaJsonArray = AppConfig.getAreaJsonArray(snap);
					
					// A city with no areas, whether the array is null or empty, ends the selection
					// here; its JSON goes under "a_jsonStr" and no "c_jsonStr" is set.
					if(areaJsonArray != null && areaJsonArray.length() > 0){
						String[] areas = new String[areaJsonArray.length()];
						for(int i = 0; i < areas.length; i++){
							areas[i] = areaJsonArray.optJSONObject(i).optString("title");
						}
						
						SelectCityActivity.this.adapter.setData(areas);
					}else{
						Intent intent = getIntent();
						intent.putExtra("p_jsonStr", provinceJsonStr);
						intent.putExtra("a_jsonStr", cityJsonStr);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}else if(selectCount == 2){
					// At the deepest level all three serialised objects are returned, each under
					// its own key.
					JSONObject area = areaJsonArray.optJSONObject(arg2);
					areaJsonStr = area.toString();
					Intent intent = getIntent();
					intent.putExtra("p_jsonStr", provinceJsonStr);
					intent.putExtra("c_jsonStr", cityJsonStr);
					intent.putExtra("a_jsonStr", areaJsonStr);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});

		
		initNavigationBar();
	
	}

}
