/*
 * Shows comments under one post with avatar, author line, text and an action button. The button
 * reads "delete" for the logged-in user's own comments and sends a delete request; on others it
 * opens the host activity's comment input. A null item renders as a collapsed 1x1 row, and getView
 * restores such rows to normal size when they are recycled. addData prepends and setData appends,
 * and each adopts the caller's list when the current one is empty.
 */
package com.drabero.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.app.activity.BaseFragmentActivity;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class RecentDetailListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Either list may end up being the caller's own list, because an empty current list is
	 * replaced by reference.
	 */
	private ArrayList<JSONObject> data = new ArrayList<JSONObject>();
	private String recentId;
	private Context context;

	public RecentDetailListAdapter(Context context, String recentId) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.recentId = recentId;
	}

	/**
	 * position is the one captured at bind time. The row whose "cid" matches id is removed locally
	 * only when the server reports "res" true; otherwise the server's "msg" is shown.
	 */
	private void deleteComment(final String id, final int position) {
		// Sends the comment id to the "deltopiccomment" endpoint; the UI changes only in the
		// callbacks.
		HashMap<String, String> lhm = new HashMap<String, String>();
		lhm.put("id", id);
		OKHttpUtils.post("deltopiccomment", lhm, context,
				new BaseHttpHandler() {
					@Override
					public void onSuccess(Object m) {
						ToolUtils.log_e("deltopiccomment = " + m.toString());
						JSONObject rsp = (JSONObject) m;
						if (rsp.optBoolean("res")) {
							// Searches by "cid" rather than using the bound position, so the right
							// row is removed even if rows were added in front meanwhile.
							for (int i = 0; i < data.size(); i++) {
								JSONObject item = data.get(i);
								if (item != null && id.equals(item.optString("cid"))) {
									data.remove(i);
									break;
								}
							}
							notifyDataSetChanged();
						} else {
							AppConfig.showToast(rsp.optString("msg"));
						}
					}

					@Override
					public void onFailure() {
						AppConfig.showToast("删除评论失败");
					}
				});
	}

	/**
	 * Prepends: current [c, d] with newData [a, b] becomes [a, b, c, d].
	 */
	public void addData(ArrayList<JSONObject> newData) {
		if (data != null && data.size() > 0) {
			data.addAll(0, newData);
		} else {
			data = newData;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Treats a null or empty list as zero rows.
		if (data != null && data.size() > 0) {
			return data.size();
		}
		return 0;
	}

	@Override
	public JSONObject getItem(int position) {
		// Returns null for an empty list; getView turns a null item into a collapsed row.
		if (data != null && data.size() > 0) {
			return data.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_recent_detail,
					null);
			viewHolder.avatar = (CircleImageView) convertView
					.findViewById(R.id.avatar);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.name_text);
			viewHolder.content = (TextView) convertView
					.findViewById(org.litepal.R.id.content);
			viewHolder.replyBtn = (TextView) convertView
					.findViewById(R.id.repay_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

			// A recycled view may still carry the 1x1 params set for a null item, so it is reset
			// to full width, wrap height and a 60dp minimum before reuse.
			AbsListView.LayoutParams vp = (AbsListView.LayoutParams) convertView
					.getLayoutParams();
			if (vp.height == 1 || vp.width == 1) {
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT));
				convertView
						.setMinimumHeight(DensityUtils.dp2px(context, 60.0f));
			}
		}
		final JSONObject recentCommentJO = getItem(position);

		if (recentCommentJO != null) {
			JSONObject user = recentCommentJO.optJSONObject("user");

			ToolUtils.displayImageCacheMemory(ToolUtils
					.getAvatarUrl(user.optString("avatar")),
					viewHolder.avatar, context);

			// Builds "username:", or "reply 回复 username:" when the comment answers someone.
			String tempReplyUsername = "";
			if (TextUtils.isEmpty(recentCommentJO.optString("reply"))) {
				tempReplyUsername = user.optString("username") + ":";
			} else {
				tempReplyUsername = recentCommentJO.optString("reply") + " 回复 "
						+ user.optString("username") + ":";
			}
			// The length is taken before the time is appended, so both spans cover only the three
			// spaces and timestamp, e.g. "Ann:" has length 4 and the spans run from 4 to the end.
			int length = tempReplyUsername.length();
			tempReplyUsername = tempReplyUsername
					+ "   "
					+ DateFormat.format("yyyy-MM-dd HH:mm:ss",
							new Date(Long.valueOf(recentCommentJO
									.optString("dateline")) * 1000));

			SpannableString stringSpan = new SpannableString(tempReplyUsername);
			stringSpan.setSpan(
					new AbsoluteSizeSpan(DensityUtils.dp2px(context, 10.0f)),
					length, tempReplyUsername.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			stringSpan.setSpan(
					new ForegroundColorSpan(context.getResources().getColor(
							R.color.text_gray)), length,
					tempReplyUsername.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			viewHolder.nameText.setText(stringSpan);
			viewHolder.content.setText(recentCommentJO.optString("message"));

			String uid = AppConfig.getUid();
			// 是否是本人的评论
			final boolean isLoginUserComment = user.optString("uid").equals(
					uid);
			if (isLoginUserComment) {
				viewHolder.replyBtn.setText("删除");
			} else {
				viewHolder.replyBtn.setText("回复");
			}
			final String cid = recentCommentJO.optString("cid");
			viewHolder.replyBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isLoginUserComment) {
						// The reply branch casts context, so this adapter must be built with a
						// BaseFragmentActivity for replies to work.
						deleteComment(cid, position);
					} else {
						((BaseFragmentActivity) context)
								.showCommentInputLayout(recentCommentJO);
					}
				}

			});
			viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					JSONObject user = recentCommentJO.optJSONObject("user");
					String userNickname = user.optString("nickname");
					// Falls back to realname when nickname is empty before opening the author's
					// profile page.
					userNickname = ToolUtils.isEmpty(userNickname) ? user
							.optString("realname") : userNickname;

					SwitchActivityUtils.startPersionalMainViewActivity(
							user.optString("uid"), userNickname, context);
				}

			});
		} else {
			// A null item becomes a 1x1 row so it takes up almost no space in the list.
			convertView.setLayoutParams(new AbsListView.LayoutParams(1, 1));
		}
		return convertView;
	}

	/**
	 * Appends to the end, unlike addData, which puts new rows first.
	 */
	public void setData(ArrayList<JSONObject> newData) {
		if (data != null && data.size() > 0) {
			data.addAll(newData);
		} else {
			data = newData;
		}
		notifyDataSetChanged();
	}

	class ViewHolder {
		CircleImageView avatar;
		TextView nameText;
		TextView content;
		TextView replyBtn;
	}
}
