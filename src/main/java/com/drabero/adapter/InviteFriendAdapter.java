/*
 * Provides a fixed menu of invite and share actions for a list. The constructor builds nine JSON
 * entries: seven carry a label and a drawable id, and two are separators that carry only a "tag"
 * key. getView picks the layout per entry, and isEnabled makes the separators unclickable.
 */
package com.drabero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabero.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendAdapter extends BaseAdapter {

	private JSONArray dataArray;
	private LayoutInflater inflater;

	class InviteAction {
		public int nameResourceId;
		public int imageResourceId;
	}

	private void addData() {
		dataArray = new JSONArray();
		// Entries 3 and 5 are the separators, splitting the nine rows into three groups: 0 to 2,
		// 4, and 6 to 8.
		for (int i = 0; i < 9; i++) {
			try {
				JSONObject obj = new JSONObject();
				switch (i) {
				case 0:
					obj.put("text", "分享到朋友圈");
					obj.put("imgId", R.drawable.ic_invite_0);
					break;
				case 1:
					obj.put("text", "微信好友");
					obj.put("imgId", R.drawable.ic_invite_5);
					break;
				case 2:
					obj.put("text", "新浪微博");
					obj.put("imgId", R.drawable.ic_invite_1);
					break;
				case 3:
					obj.put("tag", "A");
					break;
				case 4:
					obj.put("text", "QQ空间");
					obj.put("imgId", R.drawable.ic_invite_2);
					break;
				case 5:
					obj.put("tag", "B");
					break;
				case 6:
					obj.put("text", "手机通讯录好友");
					obj.put("imgId", R.drawable.ic_invite_4);
					break;
				case 7:
					obj.put("text", "发送邮件");
					obj.put("imgId", R.drawable.ic_invite_7);
					break;
				case 8:
					obj.put("text", "复制链接");
					obj.put("imgId", R.drawable.ic_invite_8);
					break;
				}
				dataArray.put(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		notifyDataSetChanged();
	}

	public InviteFriendAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		addData();
	}

	@Override
	public int getCount() {
		return dataArray.length();
	}

	@Override
	public JSONObject getItem(int position) {
		return dataArray.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused; each call inflates a fresh view, so a recycled separator
		// view can never end up holding an action row, or the reverse.
		JSONObject jo = getItem(position);
		if (jo.has("tag")) {
			convertView = inflater.inflate(R.layout.group_list_item_tag, null);
		} else {
			convertView = inflater.inflate(R.layout.list_item_invite_friend,
					parent, false);
			TextView textView = (TextView) convertView
					.findViewById(org.litepal.R.id.text);
			ImageView imageView = (ImageView) convertView
					.findViewById(org.litepal.R.id.image);

			textView.setText(jo.optString("text"));
			imageView.setImageResource(jo.optInt("imgId"));
			
			// Positions 0, 4 and 6 are the first row of each group (the very start and the rows
			// right after the two separators), so their divider line is hidden.
			if (position == 0 || position == 4 || position == 6) {
				convertView.findViewById(R.id.fengexian_line).setVisibility(View.INVISIBLE);
			} else {
				convertView.findViewById(R.id.fengexian_line).setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		JSONObject jo = getItem(position);
		// Separator rows return false so they take no clicks; all other rows defer to BaseAdapter.
		if (jo.has("tag")) {
			return false;
		}
		return super.isEnabled(position);
	}
}
