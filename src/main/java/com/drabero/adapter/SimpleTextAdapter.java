/*
 * Shows a String array as a list with one TextView per row, replaced as a whole by setData.
 */
package com.drabero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabero.app.R;

/**
 * 一行一个文字的列表（如省、市、区的名字）。
 */
public class SimpleTextAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * An empty array keeps getCount at 0 until setData is called.
	 */
	private String[] data = new String[0];

	public SimpleTextAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setData(String[] data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public String getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with false applies the parent's layout params without attaching
			// the row; the ListView adds the row itself.
			convertView = inflater.inflate(R.layout.list_item_simple_text, parent, false);
		}
		// There is no holder, so the lookup runs again on every bind.
		TextView textView = (TextView) convertView.findViewById(R.id.simple_text);
		textView.setText(data[position]);
		return convertView;
	}
}
