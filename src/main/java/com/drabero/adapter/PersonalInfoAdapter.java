/*
 * Shows a fixed personal-profile form in a list: a built-in table of rows names which field of a
 * user JSON object each row displays. Section header rows and value rows are mixed in one table
 * and told apart by whether the row has a "tag" key. setData supplies the user object and triggers
 * a redraw; until then value rows show only their labels. getView formats the birth and sex fields
 * before display, while getItem hands back the raw field value.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoAdapter extends BaseAdapter {
	private LayoutInflater _inflater;
	/**
	 * User record whose fields fill the value rows; null until setData is called, and getView
	 * skips filling values while it is null.
	 */
	private JSONObject dataJo;
	private Context context;
	private JSONArray titles;

	public PersonalInfoAdapter(Context context) {
		this.context = context;
		this._inflater = LayoutInflater.from(context);
		titles = initTitles();
	}

	/**
	 * Builds the eight rows in display order: label rows carry "text" plus the "valueKey" to read
	 * from dataJo, and header rows carry only "tag". The row labelled by personInfo_tag uses "tag"
	 * as its valueKey, not as a key, so it is an ordinary value row, not a header.
	 */
	private JSONArray initTitles() {
		JSONArray array = new JSONArray();
		JSONObject nameJo;
		try {
			nameJo = new JSONObject();
			nameJo.put("text", context.getResources().getString((R.string.personInfo_name)));
			nameJo.put("valueKey", "nickname");
			array.put(nameJo);

			nameJo = new JSONObject();
			nameJo.put("text", context.getResources().getString((R.string.personInfo_xingbie)));
			nameJo.put("valueKey", "sex");
			array.put(nameJo);

			nameJo = new JSONObject();
			nameJo.put("text", context.getResources().getString((R.string.personInfo_birth)));
			nameJo.put("valueKey", "birth");
			array.put(nameJo);

			nameJo = new JSONObject();
			nameJo.put("text", context.getResources().getString((R.string.personInfo_address)));
			nameJo.put("valueKey", "location");
			array.put(nameJo);

			nameJo = new JSONObject();
			nameJo.put("tag", context.getResources().getString((R.string.personInfo_A)));
			array.put(nameJo);

			nameJo = new JSONObject();
			nameJo.put("text", context.getResources().getString((R.string.personInfo_tag)));
			nameJo.put("valueKey", "tag");
			array.put(nameJo);

			nameJo = new JSONObject();
			nameJo.put("tag", context.getResources().getString((R.string.personInfo_B)));
			array.put(nameJo);

			nameJo = new JSONObject();
			nameJo.put("text", context.getResources().getString((R.string.personInfo_jianjie)));
			nameJo.put("valueKey", "intro");
			array.put(nameJo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return array;
	}

	@Override
	public int getCount() {
		return titles.length();
	}

	@Override
	public String getItem(int position) {
		// Returns the unformatted field, e.g. sex as "1" rather than its label; header rows have
		// no valueKey, so the lookup key is "".
		String key = titles.optJSONObject(position).optString("valueKey");
		return dataJo.optString(key);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		JSONObject titleJo = titles.optJSONObject(position);
		View view;
		// convertView is ignored, so every call inflates a new row; the two row layouts differ, so
		// no recycled view is reused.
		if (titleJo.has("tag")) {
			view = _inflater.inflate(R.layout.group_list_item_tag, null);
		} else {
			view = _inflater.inflate(R.layout.list_item_personal_info, null);
			TextView title = (TextView) view.findViewById(org.litepal.R.id.title);
			title.setText(titleJo.optString("text"));
			TextView value = (TextView) view.findViewById(R.id.value);
			if (dataJo != null) {
				String key = titleJo.optString("valueKey");
				String valueStr = dataJo.optString(key);
				if ("birth".equals(key)) {
					valueStr = ToolUtils.getFormatdateTimeString(valueStr, "yyyy-MM-dd");
				} else if ("sex".equals(key)) {
					// Sex is read as an int: 1 maps to personInfo_nan, 2 to personInfo_nv, and
					// anything else, including a missing field (0), to an empty string.
					int sex = dataJo.optInt(key);
					if (sex == 1) {
						valueStr = context.getResources().getString((R.string.personInfo_nan));
					} else if (sex == 2) {
						valueStr = context.getResources().getString((R.string.personInfo_nv));
					} else {
						valueStr = "";
					}
				}
				ToolUtils.log_e("key = " + key + "; value = " + valueStr);
				// Empty values leave the value view with whatever text the layout gives it.
				if (!ToolUtils.isEmpty(valueStr, null)) {
					value.setText(valueStr);
				}
			}
		}
		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		JSONObject nameJo = titles.optJSONObject(position);
		// Header rows cannot be selected or clicked; all other rows defer to the default.
		if (nameJo.has("tag")) {
			return false;
		} else {
			return super.isEnabled(position);
		}
	}

	/**
	 * Replaces the user record and redraws every row from it.
	 */
	public void setData(JSONObject dataJo) {
		this.dataJo = dataJo;
		notifyDataSetChanged();
	}
}
