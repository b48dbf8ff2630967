/*
 * Backs a list of saved drafts: setData swaps in a list of DraftInfo records and triggers a
 * redraw, and getView turns each record into a row with a thumbnail, a label-plus-title text and a
 * timestamp. Row views are reused through a ViewHolder kept as the view's tag. Both imagePaths and
 * messages are JSON strings that getView parses again on every bind.
 */
package com.drabero.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.db.DraftDBHelper.DraftInfo;
import com.drabero.utils.ToolUtils;
import com.drabero.utils.emoji.Emoji;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DraftAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;

	/**
	 * Starts empty, so getCount is 0 before setData. setData keeps the given list reference, so
	 * later changes to the caller's list show after the next notifyDataSetChanged.
	 */
	private ArrayList<DraftInfo> draftList;

	public DraftAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		draftList = new ArrayList<DraftInfo>();
	}

	@Override
	public int getCount() {
		return draftList.size();
	}

	@Override
	public DraftInfo getItem(int position) {
		return draftList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Children are inflated and looked up only when no recycled view is passed in, keeping
		// findViewById off the scroll path.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_draft, null);
			holder.image = (ImageView) convertView
					.findViewById(org.litepal.R.id.image);
			holder.text = (TextView) convertView
					.findViewById(org.litepal.R.id.message);
			holder.date = (TextView) convertView
					.findViewById(R.id.date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DraftInfo draft = getItem(position);

		if (draft.imagePaths != null && draft.imagePaths.length() > 0) {
			try {
				JSONArray imagsArray = new JSONArray(draft.imagePaths);
				if (imagsArray.length() > 0) {
					JSONObject imgInfo = imagsArray.optJSONObject(0);
					String imgPath = imgInfo.optString("path");
					ToolUtils.log_e("imgPath = " + imgPath);
					ToolUtils.displayImageHolder("file://" + imgPath,
							holder.image, context, null);
				} else {
					holder.image.setImageResource(R.drawable.ic_launcher);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			holder.image.setImageResource(R.drawable.ic_launcher);
		}

		try {
			JSONObject jo = new JSONObject(draft.messages);
			// A missing "type" counts as 1. A type with no branch below leaves the label empty,
			// but the title or text is still shown.
			int type = jo.optInt("type", 1);
			JSONObject jo2 = jo.optJSONObject("message");
			String title = jo.optString("title");
			String text = jo.optString("message");

			String t = "";
			if (type == 1) {
				t = "在线鉴定";
			} else if (type == 2) {
				t = "动态";
			} else if (type == 3) {
				t = "在线讲堂";
			} else if (type == 4) {
				t = "活动";
			} else if (type == 5) {
				t = "拍卖";
			} else if (type == 6) {
				t = "作品";
				// For types 6, 8, 9 and 13 to 18, the title and text come from the nested
				// "message" object under per-type keys and replace the top-level values. If that
				// object is absent, the top-level values stay.
				if (jo2 != null) {
					title = jo2.optString("title");
					text = jo2.optString("message");
				}
			} else if (type == 7) {
				t = "相册";
			} else if (type == 8) {
				t = "展览";
				if (jo2 != null) {
					title = jo2.optString("mingcheng");
					text = jo2.optString("message");
				}
			} else if (type == 9) {
				t = "文字";
				if (jo2 != null) {
					title = jo2.optString("biaoti");
					text = jo2.optString("wenzi");
				}
			} else if (type == 10) {
				t = "日程";
			} else if (type == 11) {
				t = "视频";
			} else if (type == 12) {
				t = "纪录";
			} else if (type == 13) {
				t = "艺术年表";
				if (jo2 != null) {
					title = jo2.optString("mingcheng");
					text = jo2.optString("message");
				}
			} else if (type == 14) {
				t = "荣誉奖项";
				if (jo2 != null) {
					title = jo2.optString("mingcheng");
					text = jo2.optString("message");
				}
			} else if (type == 15) {
				t = "收藏拍卖";
				if (jo2 != null) {
					title = jo2.optString("mingcheng");
					text = jo2.optString("message");
				}
			} else if (type == 16) {
				t = "公益捐赠";
				if (jo2 != null) {
					title = jo2.optString("mingcheng");
					text = jo2.optString("message");
				}
			} else if (type == 17) {
				t = "媒体关注";
				if (jo2 != null) {
					title = jo2.optString("biaoti");
					text = jo2.optString("message");
				}
			} else if (type == 18) {
				t = "出版刊登";
				if (jo2 != null) {
					title = jo2.optString("biaoti");
					text = jo2.optString("message");
				}
			}

			// The label goes on the first line and the title on the second, falling back to the
			// text when the title is empty. For example, type 9 with nested "biaoti" "A" shows the
			// label, a newline, then "A".
			if (ToolUtils.isEmpty(title, null)) {
				holder.text.setText(Emoji.getSpanned(t + "\n" + text, context));
			} else {
				holder.text.setText(Emoji
						.getSpanned(t + "\n" + title, context));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// When messages is not a JSON object, the raw string is shown as it is.
			holder.text.setText(Emoji.getSpanned(draft.messages, context));
		}
		
		holder.date.setText(DateFormat.format("yy-MM-dd HH:mm:ss", draft.date));

		return convertView;
	}

	public void setData(ArrayList<DraftInfo> draftList) {
		this.draftList = draftList;
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView image;
		TextView text;
		TextView date;
	}
}
