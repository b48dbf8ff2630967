/*
 * Shows a list of private-message threads, each row with the other party's name and avatar, the
 * message text with emoji spans, and a relative time. Rows come from JSON objects that addData
 * appends, setData replaces and clearData empties, each followed by a redraw. getTimeFormatStr
 * turns a seconds timestamp into a label, and getView chooses which user to show by comparing both
 * ends of the message with the logged-in uid.
 */
package com.drabero.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.utils.AppConfig;
import com.drabero.utils.ToolUtils;
import com.drabero.utils.emoji.Emoji;
import com.drabero.view.CircleImageView;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class PrivateMessageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<JSONObject> data = new ArrayList<JSONObject>();
	private Context context;

	public PrivateMessageAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Appends to the current list; duplicates are not filtered.
	 */
	public void addData(ArrayList<JSONObject> newdata) {
		data.addAll(newdata);
		notifyDataSetChanged();
	}

	/**
	 * Swaps in a fresh list, so a list the caller got from getData or passed to setData keeps its
	 * old contents.
	 */
	public void clearData() {
		data = new ArrayList<JSONObject>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	public ArrayList<JSONObject> getData() {
		return data;
	}

	@Override
	public JSONObject getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 返回这种格式的字符串 1.几秒/几分钟/几小时前，2.昨天、前天 3.超过2天显示年/月/日
	 */
	private String getTimeFormatStr(long difftime) {
		// difftime is a Unix time in seconds, matching nowTime. Trace: timeDiff 200000 is under 30
		// days (2592000) but 200000/86400 = 2, so "前天"; 7300 gives 7300/3600 = 2 and "2小时前". The
		// year and month checks both end in the same yy/MM/dd date, as do gaps of 3 to 29 days.
		long nowTime = System.currentTimeMillis() / 1000;
		long timeDiff = nowTime - difftime;
		// 超过一年
		if (timeDiff / (365 * 24 * 60 * 60) > 0) {
			return DateFormat.format("yy/MM/dd", new Date(difftime * 1000))
					.toString();
		}
		// 不超过一年的超过一个月
		if (timeDiff / (30 * 24 * 60 * 60) > 0) {
			return DateFormat.format("yy/MM/dd", new Date(difftime * 1000))
					.toString();
		}
		// 不超过30天的超过一天
		if (timeDiff / (24 * 60 * 60) > 0) {
			// 不超过两天显示昨天和前天
			int iday = (int) timeDiff / (24 * 60 * 60);
			// iday is a whole-day count, so 1 covers 24 to just under 48 hours.
			if (iday == 1) {
				return "昨天";
			}
			if (iday == 2) {
				return "前天";
			}
			return DateFormat.format("yy/MM/dd", new Date(difftime * 1000))
					.toString();
		}
		// 不超过一天的超过一小时
		if (timeDiff / (60 * 60) > 0) {
			return timeDiff / (60 * 60) + "小时前";
		}
		// 不足一小时超过一分钟
		if (timeDiff / (60) > 0) {
			return timeDiff / (60) + "分钟前";
		}
		// Reached for gaps under a minute; a timestamp ahead of the clock makes timeDiff negative,
		// fails every check above and lands here.
		return timeDiff + "秒前";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.message_item_layout, null);
			holder.avatarImage = (CircleImageView) convertView
					.findViewById(R.id.message_sign);
			holder.titleTextView = (TextView) convertView
					.findViewById(R.id.message_title_text);
			holder.contentTextView = (TextView) convertView
					.findViewById(R.id.message_content_text);
			holder.timeTextView = (TextView) convertView
					.findViewById(R.id.message_time_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		JSONObject privateMessageJO = data.get(position);

		holder.contentTextView.setText(Emoji.getSpanned(
				privateMessageJO.optString("message"), context));

        // "time" must hold a numeric string; a missing field gives "" and Long.valueOf throws.
        String timeStr = getTimeFormatStr(Long.valueOf(privateMessageJO.optString("time")));
		holder.timeTextView
				.setText(timeStr);

		// The title shows whichever end is not the logged-in user, sender first; if neither
		// qualifies, the row gets a blank name and the default head.
		String uid = AppConfig.getUid();
		JSONObject fromUserJO = privateMessageJO.optJSONObject("fromuser");
		JSONObject toUserJO = privateMessageJO.optJSONObject("touser");
		if (fromUserJO != null && !uid.equals(fromUserJO.optString("uid"))) {
			holder.titleTextView.setText(fromUserJO.optString("username"));
			ToolUtils.displayImageCacheMemory(ToolUtils.getAvatarUrl(fromUserJO
							.optString("avatar")), holder.avatarImage,
					context);
		} else if (toUserJO != null && !uid.equals(toUserJO.optString("uid"))) {
			holder.titleTextView.setText(toUserJO.optString("username"));
			ToolUtils.displayImageCacheMemory(ToolUtils.getAvatarUrl(toUserJO
					.optString("avatar")), holder.avatarImage, context);
		} else {
			holder.titleTextView.setText("");
			holder.avatarImage
					.setImageResource(R.drawable.default_head);
		}

		return convertView;
	}

	/**
	 * Adopts the given list itself rather than copying it.
	 */
	public void setData(ArrayList<JSONObject> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	class Holder {
		CircleImageView avatarImage;
		TextView titleTextView;
		TextView contentTextView;
		TextView timeTextView;
	}
}
