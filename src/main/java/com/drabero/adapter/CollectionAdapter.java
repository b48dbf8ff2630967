/*
 * Lists collected topics held as JSON objects, one row each with title, time and first photo, and
 * lets the user remove an entry. The row's delete button posts delcollecttopic with the user id
 * and the topic id. Only when the server answers res true does it drop that object from the list
 * and redraw. The given ProgressBar shows while the request runs.
 */
package com.drabero.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.ToolUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class CollectionAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<JSONObject> recentList;
	private Context context;

	/**
	 * loading must not be null, since delShoucang shows and hides it.
	 */
	public CollectionAdapter(Context context,ProgressBar loading) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		recentList = new ArrayList<JSONObject>();

		this.loading = loading;

	}

	private ProgressBar loading;

	/**
	 * On network failure or a false res the row stays and a toast shows the reason, the server's
	 * msg in the latter case.
	 */
	private void delShoucang(final JSONObject jobj) {
		loading.setVisibility(View.VISIBLE);
		String topicId = jobj.optString("id");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", AppConfig.getUid());
		map.put("topicid", topicId);
		OKHttpUtils.post("delcollecttopic", map, context,
				new BaseHttpHandler() {

					@Override
					public void onSuccess(Object response) {
						loading.setVisibility(View.INVISIBLE);
						JSONObject object = (JSONObject) response;
						if (object.optBoolean("res")) {

							AppConfig.showToast("已取消收藏");
							// Removes the same object the clicked row was bound to.
							recentList.remove(jobj);
							notifyDataSetChanged();
						}else{
							AppConfig.showToast(object.optString("msg"));
						}

					}

					@Override
					public void onFailure() {
						loading.setVisibility(View.INVISIBLE);
						AppConfig.showToast("网络异常，请稍后再试");
					}
				});
	}

	/**
	 * Appends to the current list; a null list throws from addAll.
	 */
	public void addData(ArrayList<JSONObject> list) {
		recentList.addAll(list);
		notifyDataSetChanged();
	}

	public int getCount() {
		return recentList.size();
	}

	public JSONObject getItem(int position) {
		return recentList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and kept in its tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_collection, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.image);
			holder.text = (TextView) convertView
					.findViewById(R.id.message);

			holder.date = (TextView) convertView
					.findViewById(R.id.date);
			holder.delShoucangImgButton = (ImageButton) convertView
					.findViewById(R.id.del_shoucang);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final JSONObject info = getItem(position);
		if (info != null) {
			String title = info.optString("topictitle");
			// The literal text "null" also counts as no title.
			if (TextUtils.isEmpty(title) || title.equals("null")) {
				holder.text.setText("无题");
			} else {
				holder.text.setText(title);
			}
			String date = info.optString("dateline");
			if (TextUtils.isEmpty(date)) {
				holder.date.setVisibility(View.GONE);
			} else {
				holder.date.setVisibility(View.VISIBLE);
				// dateline is seconds since the epoch, so "1500000000" becomes 1500000000000 ms;
				// text that is not a whole number throws NumberFormatException.
				holder.date.setText(android.text.format.DateFormat.format(
						"yyyy-MM-dd HH:mm", new Date(Long.valueOf(date) * 1000)));
			}
			String photos = info.optString("photos");
			if (TextUtils.isEmpty(photos)) {
				holder.image.setVisibility(View.GONE);
			} else {
				holder.image.setVisibility(View.VISIBLE);
				// photos is comma-separated and only the first is shown, with "!120a" appended, so
				// "a.jpg,b.jpg" loads "a.jpg!120a".
				if (photos.contains(",")) {
					String[] images = photos.split(",");
					ToolUtils.displayImageHolder(images[0] + "!120a",
							holder.image, context, null);
				} else {
					ToolUtils.displayImageHolder(photos + "!120a", holder.image,
							context, null);
				}
			}
			// A focusable button inside a ListView row keeps the row itself from getting item
			// clicks.
			holder.delShoucangImgButton.setFocusable(false);
			// Set on every bind so a recycled row deletes its current item, not the one it first
			// showed.
			holder.delShoucangImgButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					delShoucang(info);
				}
			});
			
		}
		return convertView;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to it show here and
	 * deletions change it.
	 */
	public void setData(ArrayList<JSONObject> recentList) {
		this.recentList = recentList;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView text, date;
		ImageView image;
		ImageButton delShoucangImgButton;
	}
}
