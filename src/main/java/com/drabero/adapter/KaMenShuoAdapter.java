/*
 * Binds a list of JSON topic items to rows showing a title with an age suffix, two user avatars, a
 * view count, a comment count and the like state. It also handles taps on the row, the like
 * button, the people areas and the more-menu button. setData hands in the backing list, which
 * addData, deleteData and modifyData then edit in place; setData must run before any of those,
 * because the list starts null. Liking goes through zanAction, which checks login, posts to the
 * server and, on success, changes the same JSONObject the row was bound to.
 */
package com.drabero.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.drabero.app.R;
import com.drabero.app.activity.Login;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.myInterface.MoreMenuOnclickHandler;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.PlatformUtils;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.CircleImageView;
import com.drabero.view.DrawableCenterButton;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class KaMenShuoAdapter extends MyBaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<JSONObject> recentInfoArray;

	/**
	 * Position of the last row whose more-menu button was tapped. It is set in that click handler
	 * before moreMenuOnclick is called, so the handler can read it through getSelectedRecentIndex.
	 */
	private int selectedRecentIndex;
	private MoreMenuOnclickHandler moreMenuOnclick;

	public KaMenShuoAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Runs when a like button is tapped; p1 is that button, and its tag holds the row's
	 * JSONObject. With no stored uid or nickname, it opens Login and sends nothing.
	 */
	private void zanAction(View p1) {
		String uid = AppConfig.getUid();
		String userName = AppConfig.getUserNickName();
		if (uid == null || uid.trim().length() <= 0
				|| userName == null || userName.trim().length() <= 0) {
			Intent loginIntent = new Intent(context, Login.class);
			context.startActivity(loginIntent);
			return;
		}

		final JSONObject jo = (JSONObject) p1.getTag();

		// When the like-share setting is on, the item may also be shared to Sina Weibo through
		// PlatformUtils before the like request goes out.
		if (AppConfig.getLikeShareSetting()) {
			Platform sina = ShareSDK.getPlatform(context, SinaWeibo.NAME);
			if (sina.isValid() || TextUtils.isEmpty(sina.getDb().getToken())) {
				PlatformUtils.shareRecent(sina, jo, null, context);
			}
		}

		final String myId = AppConfig.getUid();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("topicid", jo.optString("id"));
		params.put("uid", myId);

		OKHttpUtils.post("liketopic", params, context,
				new BaseHttpHandler() {

					@Override
					public void onSuccess(Object response) {
						JSONObject object = (JSONObject) response;
						ToolUtils.log_e("photos list info = "
								+ object.toString());
						// On success the item is updated in place (marked liked, "likenum"
						// incremented), so the row redraws without a reload.
						if (object.optBoolean("res")) {
							try {
								jo.put("isLiked", "true");
								jo.put("likenum", jo.optInt("likenum") + 1);
								KaMenShuoAdapter.this.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							AppConfig.showToast(R.string.succeeded_to_like);
							// A push message about the like goes to the item's author only when
							// that author is not the current user.
							if (!myId.equals(jo.optString("uid"))) {
								OKHttpUtils.pushMessage(KaMenShuoAdapter.this.context, jo
										.optString("uid"), "4", jo
										.optString("id"), "1");
							}
						} else {
							AppConfig.showToast(object.optString("msg"));
						}
					}

					@Override
					public void onFailure() {
						AppConfig.showToast(R.string.invoke_failed);
					}
				});
	}

	@Override
	public void addData(ArrayList<JSONObject> arr, int pageLimit) {
		int start = this.getCount() % pageLimit;

		int len = arr.size();
		if (start > 0) {
			for (int i = start; i < len; i++) {
				recentInfoArray.add(arr.get(i));
			}
		} else {
			recentInfoArray.addAll(arr);
		}
		notifyDataSetChanged();
	}

	@Override
	public void addData(JSONObject item) {
		// Inserts the single item at the top of the list.
		recentInfoArray.add(0, item);
		notifyDataSetChanged();
	}

	@Override
	public void deleteData(JSONObject item) {
		// Matches on "id" and removes only the first match. An item with an empty id is ignored.
		String id = item.optString("id");

		if (ToolUtils.isEmpty(id)) {
			return;
		}

		int len = recentInfoArray.size();
		for (int i = 0; i < len; i++) {
			JSONObject jo = recentInfoArray.get(i);
			if (id.equals(jo.optString("id"))) {
				recentInfoArray.remove(i);
				notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public int getCount() {
		// A null list, as before setData runs, reads as empty.
		if (recentInfoArray == null) {
			return 0;
		}
		return recentInfoArray.size();
	}

	@Override
	public ArrayList<JSONObject> getData() {
		return recentInfoArray;

	}

	@Override
	public JSONObject getItem(int position) {
		if (recentInfoArray == null) {
			return null;
		}
		return recentInfoArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSelectedRecentIndex() {
		return selectedRecentIndex;
	}

	/**
	 * Shared by both people areas. The area's tag holds the user JSON; a null or non-JSONObject
	 * tag, as set for rows without user data, makes the tap do nothing. The nickname falls back to
	 * "realname" when empty.
	 */
	private OnClickListener toPersonalMainviewLintener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Object obj = v.getTag();
			if (obj == null || !(obj instanceof JSONObject)) {
				return;
			}
			String uid = ((JSONObject) obj).optString("uid");
			String nickname = ((JSONObject) obj).optString("nickname");
			if (ToolUtils.isEmpty(nickname)) {
				nickname = ((JSONObject) obj).optString("realname");
			}
			SwitchActivityUtils.startPersionalMainViewActivity(uid, nickname, context);
		}
	};
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_kamenshuo, null);
			holder.peopleLayout1 = (LinearLayout) convertView.findViewById(R.id.peopleLayout1);
			holder.headImgView1 = (CircleImageView) convertView.findViewById(R.id.userHeadImgView1);
			holder.nameTextView1 = (TextView) convertView.findViewById(R.id.userNameText1);
			holder.peopleLayout2 = (LinearLayout) convertView.findViewById(R.id.peopleLayout2);
			holder.headImgView2 = (CircleImageView) convertView.findViewById(R.id.userHeadImgView2);
			holder.nameTextView2 = (TextView) convertView.findViewById(R.id.userNameText2);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.text_listItem_Title);
			holder.titleTextView.getPaint().setFakeBoldText(true);
			holder.reviewCountText = (TextView) convertView.findViewById(R.id.text_reviewCount);
			holder.zanButton = (DrawableCenterButton) convertView.findViewById(R.id.btn_listZan);
			holder.pinlunButton = (DrawableCenterButton) convertView.findViewById(R.id.btn_listPinLun);
			holder.moreMenuImgBtn = (ImageButton) convertView.findViewById(R.id.imgBtn_listMoreMenu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final JSONObject jobj = getItem(position);

		String arg = jobj.optString("topictitle");
		if (ToolUtils.isEmpty(arg)) {
			arg = jobj.optString("message");
		}

		// The "age" value is appended after three spaces and drawn smaller and in grey. For
		// example, title "Hello" (len 5) and age "2h" give "Hello   2h", with both spans covering
		// 5 to 10, which is the spaces plus the age.
		String type = jobj.optString("age");

		int len = arg.length();
		int typeEnd = len + type.length() + 3;
		arg += "   " + type;
		SpannableString ss = new SpannableString(arg);
		ss.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(context, 10)), len,
				typeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(
				R.color.text_gray)), len, typeEnd,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.titleTextView.setText(ss);

		// "people" may be a user object, which gets an avatar and a click target, or a plain
		// string, which is shown as the name with the default avatar. An empty string or the text
		// "null" shows no name.
		Object obj = jobj.opt("people");
		String userName = "";
		if (obj instanceof JSONObject) {
			JSONObject users = (JSONObject) obj;
			userName = users.optString("username");
			userName = ToolUtils.isEmpty(userName, null) ? "" : userName;
			String avatar = users.optString("avatar");
			ToolUtils.displayImageCacheMemory(ToolUtils.getAvatarUrl(avatar), holder.headImgView1, context);
			holder.peopleLayout1.setTag(obj);
			holder.peopleLayout1.setOnClickListener(toPersonalMainviewLintener);
		} else if (obj instanceof String) {
			if (TextUtils.isEmpty((String) obj) || "null".equals(obj)) {
				userName = "";
			} else {
				userName = (String) obj;
			}
			holder.headImgView1.setImageResource(R.drawable.default_head);
			holder.peopleLayout1.setTag(null);
		}
		holder.nameTextView1.setText(userName);

		// The second person slot is filled only when "user" has a "username". Otherwise the slot
		// is cleared, so a recycled row shows nothing left over from its previous item.
		JSONObject user = jobj.optJSONObject("user");
		if (user != null && user.has("username")) {
			String avatar = user.optString("avatar");
			ToolUtils
					.displayImageCacheMemory(
							ToolUtils.getAvatarUrl(avatar),
							holder.headImgView2, context);
			holder.nameTextView2.setText(user.optString("username"));
			holder.peopleLayout2.setTag(user);
			holder.peopleLayout2.setOnClickListener(toPersonalMainviewLintener);
		} else {
			holder.headImgView2.setImageResource(R.drawable.default_head);
			holder.nameTextView2.setText("");
			holder.peopleLayout2.setTag(null);
		}

		holder.reviewCountText.setText("查看 " + jobj.optString("clicknum"));

		
		if (jobj.optInt("comment") > 0) {
			holder.pinlunButton.setCountText(jobj.optInt("comment"));
		} else {
			holder.pinlunButton.setText("");
		}

		// The heart drawable follows "isLiked" equal to "true", the value zanAction writes after a
		// successful like. The drawable is sized to 20dp and placed on the left.
		if (jobj.optString("isLiked").equals("true")) {
			Drawable topDrawable = ContextCompat.getDrawable(context, R.drawable.praised_recent_l);
			topDrawable.setBounds(0, 0, DensityUtils.dp2px(context, 20), DensityUtils.dp2px(context, 20));
			holder.zanButton.setCompoundDrawables(topDrawable, null, null, null);
		} else {
			Drawable topDrawable = ContextCompat.getDrawable(context, R.drawable.praise_recent_l);
			topDrawable.setBounds(0, 0, DensityUtils.dp2px(context, 20), DensityUtils.dp2px(context, 20));
			holder.zanButton.setCompoundDrawables(topDrawable, null, null, null);
			holder.zanButton.setEnabled(true);
		}
		if (jobj.optInt("likenum") > 0) {
			holder.zanButton.setText(" " + jobj.optInt("likenum"));
		} else {
			holder.zanButton.setText("");
		}
		holder.zanButton.setTag(jobj);
		holder.zanButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View p1) {
				zanAction(p1);
			}
		});

		// Row taps open the detail screen for this item. jobj is captured on each bind, so a
		// recycled row opens the item it currently shows.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View p1) {
				SwitchActivityUtils.startDetailRecentActivity(context, jobj, "");
			}
		});

		// The position is carried in the tag rather than captured, and the click reads
		// recentInfoArray at that index. isMe is true only when the item's user uid equals the
		// stored uid. moreMenuOnclick must be set before the button is tapped.
		holder.moreMenuImgBtn.setTag(Integer.valueOf(position));
		holder.moreMenuImgBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedRecentIndex = (Integer) v.getTag();

				JSONObject selReInfo = recentInfoArray
						.get(selectedRecentIndex);
				// items may come without a "user" object
				JSONObject selUser = selReInfo.optJSONObject("user");
				boolean isMe = selUser != null && selUser.optString("uid")
						.equals(AppConfig.getUid());
				moreMenuOnclick.moreMenuOnclick(isMe);
			}
		});

		return convertView;
	}

	@Override
	public void modifyData(JSONObject item) {
		// Replaces the first item with the same "id", keeping it at the same index. The list is
		// not redrawn here, so the change appears on the next notifyDataSetChanged or rebind.
		String id = item.optString("id");

		if (ToolUtils.isEmpty(id)) {
			return;
		}

		int len = recentInfoArray.size();
		for (int i = 0; i < len; i++) {
			JSONObject jo = recentInfoArray.get(i);
			if (id.equals(jo.optString("id"))) {
				recentInfoArray.remove(i);
				recentInfoArray.add(i, item);
				break;
			}
		}
	}

	@Override
	public void setData(ArrayList<JSONObject> dataArray) {
		// Keeps the given list itself, so addData, deleteData and modifyData also change the
		// caller's list.
		recentInfoArray = dataArray;
		notifyDataSetChanged();
	}

	@Override
	public void setMoreMenuOnclickListener(MoreMenuOnclickHandler moreMenuOnclick) {
		this.moreMenuOnclick = moreMenuOnclick;
	}

	class ViewHolder {
		CircleImageView headImgView1;
		TextView nameTextView1;
		LinearLayout peopleLayout1;
		CircleImageView headImgView2;
		TextView nameTextView2;
		LinearLayout peopleLayout2;

		TextView titleTextView;
		TextView reviewCountText;
		DrawableCenterButton zanButton;
		DrawableCenterButton pinlunButton;
		ImageButton moreMenuImgBtn;
	}
}
