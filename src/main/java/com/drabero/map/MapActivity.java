/*
 * Shows an event's place as text. The address extra is shown, or left blank if it is missing. The
 * lat and lon extras are shown as one line, or a no-coordinates notice if either is missing. The
 * back arrow in the nav bar closes the screen.
 */
package com.drabero.map;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.app.activity.BaseActivity;
import com.drabero.utils.ToolUtils;

/**
 * 活动地点：显示地址（extra "addr"）和坐标（extra "lat"、"lon"，字符串形式的度数）。
 */
public class MapActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		initNavigationBar();

		String addr = getIntent().getStringExtra("addr");
		String lat = getIntent().getStringExtra("lat");
		String lon = getIntent().getStringExtra("lon");
		((TextView) findViewById(R.id.map_address)).setText(ToolUtils.isEmpty(addr) ? "" : addr);
		TextView latLngText = (TextView) findViewById(R.id.map_latlng);
		// Both coordinates are needed: with only one, the screen shows the no-coordinates text
		// rather than half a pair.
		if (ToolUtils.isEmpty(lat) || ToolUtils.isEmpty(lon)) {
			latLngText.setText("暂无坐标");
		} else {
			latLngText.setText("纬度 " + lat + "，经度 " + lon);
		}
	}

	private void initNavigationBar() {
		((TextView) findViewById(R.id.navTitle)).setText("活动地点");
		TextView leftText = (TextView) findViewById(R.id.leftText);
		leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
		leftText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftText) {
			finish();
		}
	}
}
