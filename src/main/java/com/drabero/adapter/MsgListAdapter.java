/*
 * Shows system messages held as JSON objects, one row each. setData replaces the list and addData
 * appends to it, both followed by a redraw. The icon and title are the same for every row, so they
 * are set once when a row is first inflated. Only the message text and time are filled in on each
 * bind.
 */
package com.drabero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.utils.ToolUtils;
import com.drabero.view.CircleImageView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 系统消息列表：每行是系统消息图标、“系统消息”、消息内容（message）和时间（time，秒）。
 */
public class MsgListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<JSONObject> data = new ArrayList<JSONObject>();

	public MsgListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<JSONObject> data) {
		// Keeps the caller's list itself, so a later addData also appends to that caller's list.
		this.data = data;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<JSONObject> newData) {
		// New items go after the existing ones. ArrayList.addAll throws a NullPointerException
		// when newData is null.
		data.addAll(newData);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public JSONObject getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.message_item_layout, null);
			holder.signImage = (CircleImageView) convertView.findViewById(R.id.message_sign);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.message_title_text);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.message_content_text);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.message_time_text);
			// Set only when the row is created; recycled rows keep this icon and title because no
			// bind ever changes them.
			holder.signImage.setImageResource(R.drawable.system_message);
			holder.titleTextView.setText("系统消息");
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		JSONObject msg = getItem(position);
		// optString gives an empty string when "message" is missing, so the row shows blank text
		// instead of failing.
		holder.contentTextView.setText(msg.optString("message"));
		String time = msg.optString("time");
		// time is text holding seconds. Empty text shows nothing. Otherwise "1500000000" is parsed
		// to 1500000000L and passed to getTimeLineStr. Text that is not a number makes
		// Long.valueOf throw.
		holder.timeTextView.setText(ToolUtils.isEmpty(time) ? "" : ToolUtils.getTimeLineStr(Long.valueOf(time)));
		return convertView;
	}

	class Holder {
		CircleImageView signImage;
		TextView titleTextView;
		TextView contentTextView;
		TextView timeTextView;
	}
}
