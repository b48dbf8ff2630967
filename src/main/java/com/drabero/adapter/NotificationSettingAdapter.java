/*
 * Lists notification switches whose states come from AppConfig, and sends each toggle to the
 * server, flipping the stored state only after a success reply. The constructor builds nine fixed
 * entries, plus a tenth when the user type qualifies, and pairs each with an action string from a
 * resource array by index. getView binds the switch to the stored flag, so refreshing after any
 * reply snaps the switch back to the confirmed state. setData re-reads the flags from AppConfig by
 * the same fixed indices.
 */
package com.drabero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.ToolUtils;
import com.drabero.view.SwitchView;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class NotificationSettingAdapter extends BaseAdapter {

	private LayoutInflater _inflater;
	private ArrayList<NotificationSettingItemData> _data;
	private Context context;
	class ViewHolder {
		TextView title;
		SwitchView switchView;
	}
	
	/**
	 * One row: its label, its current confirmed state and the type string sent to the server.
	 */
	class NotificationSettingItemData{
		String title;
		boolean isOpen;
		String actionString;
	}
	
	public NotificationSettingAdapter(Context context) {

		// Read first because each entry's actionString is taken from this array at the same
		// position, so the array must list actions in the order entries are added below and hold
		// at least as many items.
		String[] notification_setting_action_array = context.getResources().getStringArray(R.array.notification_actions);
		this.context = context;
		_inflater = LayoutInflater.from(context);
		_data = new ArrayList<NotificationSettingAdapter.NotificationSettingItemData>();
		
		NotificationSettingItemData data = new NotificationSettingItemData();
		data.isOpen = AppConfig.getNotificationAtSetting();
		data.title = context.getString(R.string.notification_at);
		_data.add(data);

		data = new NotificationSettingItemData();
		data.isOpen = AppConfig.getNotificationSubscriptionSetting();
		data.title = context.getString(R.string.notification_subscription);
		_data.add(data);

		data = new NotificationSettingItemData();
		data.isOpen = AppConfig.getNotificationCommentSetting();
		data.title = context.getString(R.string.notification_comment);
		_data.add(data);
		
		data = new NotificationSettingItemData();
		data.isOpen = AppConfig.getNotificationLikeSetting();
		data.title = context.getString(R.string.notification_like);
		_data.add(data);
		
		data = new NotificationSettingItemData();
		data.isOpen = AppConfig.getNotificationEverydayHotSetting();
		data.title = context.getString(R.string.notification_everyday_hot);
		_data.add(data);
		
		data = new NotificationSettingItemData();
		data.isOpen = AppConfig.getNotificationPrivateMessageSetting();
		data.title = context.getString(R.string.notification_private_message);
		_data.add(data);
		
		
		data = new NotificationSettingItemData();
		data.isOpen = AppConfig.getNotificationPrivateNotifSetting();
		data.title = context.getString(R.string.notification_private_set);
		_data.add(data);
		
		
		data = new NotificationSettingItemData();
		data.isOpen = AppConfig.getNotificationNewsSetting();
		data.title = context.getString(R.string.notification_news);
		_data.add(data);

		data = new NotificationSettingItemData();
		data.isOpen = AppConfig.getNotificationJiandingResSetting();
		data.title = "鉴定结果";
		_data.add(data);

		// A user type containing a comma counts as ismaster; otherwise it is parsed as an integer
		// that must be above 0, so "2" adds the extra row and "0" does not. A non-numeric value
		// without a comma makes parseInt throw.
		String userType = AppConfig.getUserType();
		boolean ismaster = false;
		if(!ToolUtils.isEmpty(userType))
			ismaster = userType.contains(",") ? true : Integer.parseInt(userType) > 0;
		if (ismaster) {
			data = new NotificationSettingItemData();
			data.isOpen = AppConfig.getNotificationDaiJiandingSetting();
			data.title = "待鉴定消息";
			_data.add(data);
		}
		
		
		// Runs after the optional tenth entry is added, so that entry also gets its action string.
		for (int i = 0; i < _data.size(); i++) {
			_data.get(i).actionString = notification_setting_action_array[i];
		}
	}

	@Override
	public int getCount() {
		return _data.size();
	}

	@Override
	public NotificationSettingItemData getItem(int position) {
		return _data.get(position);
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
			convertView = _inflater.inflate(R.layout.notification_setting_list_item, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.switchView = (SwitchView)convertView.findViewById(R.id.open_switch);
			convertView.setTag(viewHolder);
			
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final NotificationSettingItemData notificationSettingItemData = getItem(position);
		viewHolder.title.setText(notificationSettingItemData.title);
		// Shows the confirmed flag, not a pending change.
		viewHolder.switchView.setSwitch(notificationSettingItemData.isOpen);
		viewHolder.switchView.setOnSwitchListener(new SwitchView.OnSwithChangedListener() {

			@Override
			public void onSwitchChanged(boolean isOpen) {
				// The callback's isOpen argument is not used; the push tags and the request follow
				// the stored flag and treat the change as its opposite. For the dayhot entry the
				// tags change before the server replies: an open setting resets them, a closed one
				// adds a tag, and any exception is swallowed so the request still goes out.
				if (notificationSettingItemData.actionString.equals("dayhot")) {
					try {
						if (notificationSettingItemData.isOpen) {
							PushAgent.getInstance(context).getTagManager().reset(null);
						}else {
							PushAgent.getInstance(context).getTagManager().add(null, "sdjb");
						}
						
					} catch (Exception e) {

					}
				}
				
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("uid", AppConfig.getUid());
				params.put("type", notificationSettingItemData.actionString);
				// num is the requested new state: "0" when the setting is open and being turned
				// off, "1" when it is closed.
				params.put("num", notificationSettingItemData.isOpen ? "0":"1");
				OKHttpUtils.post("msgset", params, context, new BaseHttpHandler() {
					
					@Override
					public void onSuccess(Object object) {
						JSONObject result = (JSONObject) object;
						// A reply without msg, or with any msg other than success, leaves the flag
						// as it was.
						if (result.has("msg")) {
							String msg = result.optString("msg");
							if ("success".equals(msg)) {//更新开关状态
								notificationSettingItemData.isOpen = !notificationSettingItemData.isOpen;
							}
						}
						// Refreshing in both callbacks rebinds the switch to the stored flag,
						// reverting the visual toggle when the change was not confirmed.
						NotificationSettingAdapter.this.notifyDataSetChanged();
					}
					
					@Override
					public void onFailure() {
						NotificationSettingAdapter.this.notifyDataSetChanged();
					}
				});
			}
		});
		
		return convertView;
	}

	public void setData() {
		// Indices 0 to 8 follow the constructor's order; index 9 is written only when the same
		// user type check passes again.
		_data.get(0).isOpen = AppConfig.getNotificationAtSetting();
		_data.get(1).isOpen = AppConfig.getNotificationSubscriptionSetting();
		_data.get(2).isOpen = AppConfig.getNotificationCommentSetting();
		_data.get(3).isOpen = AppConfig.getNotificationLikeSetting();
		_data.get(4).isOpen = AppConfig.getNotificationEverydayHotSetting();
		_data.get(5).isOpen = AppConfig.getNotificationPrivateMessageSetting();
		_data.get(6).isOpen = AppConfig.getNotificationPrivateNotifSetting();
		_data.get(7).isOpen = AppConfig.getNotificationNewsSetting();
		_data.get(8).isOpen = AppConfig.getNotificationJiandingResSetting();

		String userType = AppConfig.getUserType();
		boolean ismaster = false;
		if(!ToolUtils.isEmpty(userType))
			ismaster = userType.contains(",") ? true : Integer.parseInt(userType) > 0;
		if (ismaster) {
			_data.get(9).isOpen = AppConfig.getNotificationDaiJiandingSetting();
		}

		notifyDataSetChanged();
	}
}
