/*
 * Shows user rows with an avatar, a name and an info line, in one of two modes set by setChooseAt.
 * In choose mode a mark image shows whether the user is in chooseUserList. Otherwise each bind
 * asks the server whether the logged-in user already follows that row's user and, if not, shows a
 * follow text wired to post the follow. The view's tag holds the bound JSONObject so that late
 * server replies for a recycled row are dropped. Data arrives either whole through setData or in
 * pages of ten through addData.
 */
package com.drabero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFriendListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<JSONObject> fanList;
	/**
	 * When true, getView shows the selection mark instead of querying follow state; changing it
	 * does not refresh the list by itself.
	 */
	private boolean isChooseAt = false;
	private ArrayList<JSONObject> chooseUserList;
	private Context context;
	/**
	 * Only the value 4 changes the info line; any other value shows the tag field.
	 */
	private int dataType;
	public MyFriendListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		fanList = new ArrayList<JSONObject>();
	}

	/**
	 * Falls back from nickname to realname when nickname is empty, then opens that user's main
	 * view by uid.
	 */
	private void enterPersionalMainView(final ImageButton enterImgBtn, final JSONObject userInfo) {
		enterImgBtn.setImageResource(R.drawable.enter);
		enterImgBtn.setTag(userInfo);
		enterImgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String nickname = userInfo.optString("nickname");
				if (ToolUtils.isEmpty(nickname))
					nickname = userInfo.optString("realname");
				SwitchActivityUtils.startPersionalMainViewActivity(userInfo.optString("uid"), nickname, context);
			}
		});
	}
	/**
	 * A click first routes to login when no one is logged in and refuses following oneself.
	 * Otherwise it posts uid and tuid, and on a true res hides the follow text and sends a push
	 * message to the followed user.
	 */
	private void guanzhuAction(final TextView guanzhuImgBtn, final JSONObject userInfo) {
		guanzhuImgBtn.setTag(userInfo);
		guanzhuImgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppConfig.isNotLogin()){
					SwitchActivityUtils.startLoginActivity(context);
				}else{
					String uid = AppConfig.getUid();
					String tuid = userInfo.optString("uid");
					if (uid.equals(tuid)) {
						AppConfig.showToast("自己不能关注自己！");
						return;
					}

					HashMap<String, String> params = new HashMap<String, String>();
					params.put("uid", uid);
					params.put("tuid", tuid);
					OKHttpUtils.post("addaction", params, context, new BaseHttpHandler() {

						@Override
						public void onSuccess(Object object) {
							JSONObject result = (JSONObject) object;
							if (result.optBoolean("res")) {
								AppConfig.showToast(R.string.succeeded_to_add_action);
								// Hiding the text after success keeps the same row from sending a
								// second follow request.
								guanzhuImgBtn.setVisibility(View.INVISIBLE);
								OKHttpUtils.pushMessage(context, userInfo.optString("uid"), "2", "0", "0");
							} else
								AppConfig.showToast(result.optString("msg"));
						}

						@Override
						public void onFailure() {
							AppConfig.showToast(R.string.failed_to_add_action);
						}
					});
				}
			}
		});
	}
	private void setActionState(final JSONObject userInfo, final TextView gzText) {
		// The tag is set before any early return or request so the callback can compare it by
		// reference with userInfo.
		gzText.setTag(userInfo);
		if (userInfo == null) {
			gzText.setVisibility(View.INVISIBLE);
			return;
		}
		// Without a login there is nothing to query, so the text only gets the click handler,
		// which sends the user to the login screen.
		if (AppConfig.isNotLogin()) {
			guanzhuAction(gzText, userInfo);
		} else {
			String uid = userInfo.optString("uid");
			OKHttpUtils.get("http://api.sample.example/api.php?ac=isaction&uid=" + AppConfig.getUid() + "&fid=" + uid, context, new BaseHttpHandler() {

				@Override
				public void onSuccess(Object object) {
					// The row may have been recycled for another user while the request was in
					// flight; a reference mismatch means this reply is stale and is ignored.
					if (gzText.getTag() != userInfo)
						return;
					if (object instanceof JSONArray) {
						JSONArray resArr = (JSONArray) object;
						JSONObject result = resArr.optJSONObject(0);
						int rel = result.optInt("rel");
						// A rel of 1 or 2 hides the follow text; any other value shows it and
						// attaches the click handler.
						if (rel == 1 || rel == 2) {
							gzText.setVisibility(View.INVISIBLE);// 已经有关注动作
						} else {
							gzText.setVisibility(View.VISIBLE);
							guanzhuAction(gzText, userInfo);
						}
					}
				}

				@Override
				public void onFailure() {

				}
			});
		}
	}
	/**
	 * Treats the list as pages of ten. If the list already reaches past page*10, the new items
	 * overwrite from that index and any extras are appended; otherwise all are appended at the
	 * end. Example: with 25 items and page 2, five new items replace indices 20 to 24 and a sixth
	 * becomes item 25; with page 3, 25 is not above 30, so everything is appended.
	 */
	public void addData(ArrayList<JSONObject> listdata, int page) {
		if (fanList.size() > page * 10) {
			int size = listdata.size();
			for (int index = 0; index < size; index++) {
				if (fanList.size() > page * 10 + index) {
					fanList.set(page * 10 + index, listdata.get(index));
				} else {
					fanList.add(listdata.get(index));
				}
			}
		} else
			fanList.addAll(listdata);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return fanList.size();
	}

	@Override
	public JSONObject getItem(int position) {
		return fanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_artist, null);
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name); 
			viewHolder.info = (TextView) convertView.findViewById(R.id.info); 
			viewHolder.mark = (ImageView) convertView.findViewById(R.id.mark);
			viewHolder.guanzhuText = (TextView) convertView.findViewById(R.id.add_guanzhuText);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final JSONObject userInfo = getItem(position);
		if (isChooseAt) {
			viewHolder.mark.setVisibility(View.VISIBLE);
			viewHolder.mark.setFocusable(false);
			// contains compares by reference, since JSONObject does not override equals, so
			// chooseUserList must hold the same objects as this adapter's list.
			if (chooseUserList != null && chooseUserList.contains(userInfo))
				viewHolder.mark.setImageResource(R.drawable.ic_add_friend_or_action);
			else
				viewHolder.mark.setImageResource(R.drawable.ic_mark_not_selected);
		} else
			setActionState(userInfo, viewHolder.guanzhuText);

		// The name comes from username, falling back to uname when that is empty.
		String name = userInfo.optString("username");
		if (ToolUtils.isEmpty(name))
			name = userInfo.optString("uname");
		viewHolder.name.setText(name);
		
		if (dataType == 4) {
			String ctime = userInfo.optString("ctime");
			String dateString = ToolUtils.getFormatdateTimeString(ctime, "yyyy-MM-dd");
			viewHolder.info.setText("邀请码："+userInfo.optString("inviteuid") + "        " + dateString);
		} else {
			// Setting an empty string when there is no tag clears text left by a recycled row.
			if (!ToolUtils.isEmpty(userInfo.optString("tag"), null))
				viewHolder.info.setText(userInfo.optString("tag"));
			else
				viewHolder.info.setText("");
		}

		ToolUtils.displayImageCacheMemory(ToolUtils.getAvatarUrl(userInfo.optString("avatar")), viewHolder.avatar, context);
		return convertView;
	}

	class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView info;
		ImageView mark;
		TextView guanzhuText;
	}

	/** 是否选择被@的好友 */
	public void setChooseAt(boolean isChooseAt) {
		// Takes effect on the next getView; no refresh is triggered here.
		this.isChooseAt = isChooseAt;
	}

	public void setChooseUserList(ArrayList<JSONObject> chooseUserList) {
		this.chooseUserList = chooseUserList;
		notifyDataSetChanged();
	}

	public void setData(ArrayList<JSONObject> listdata) {
		// Keeps the caller's list itself, so later changes to it appear after the next refresh.
		fanList = listdata;
		notifyDataSetChanged();
	}

	public void setDataType(int fanorguan) {
		// Like setChooseAt, this only stores the value; rows pick it up on their next bind.
		dataType = fanorguan;
	}
}
