/*
 * Shows the signed-in user's profile page: a header with avatar, name, verification badges and
 * four shortcut buttons, above a menu list of wallet, membership verification, home page and
 * settings rows. Each onResume either clears the page when logged out or fires three independent
 * requests (profile, verification list, coin balance). Their callbacks store results in fields and
 * AppConfig, then call notifyDataSetChanged. The adapter reads verifiedJa and yu_e_ingoJO while
 * drawing rows, so those fields are the state shared between the network callbacks and the list.
 * Every navigation first checks login and otherwise opens the login screen.
 */
package com.drabero.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.app.activity.CollectionFolder;
import com.drabero.app.activity.DingDanListActivity;
import com.drabero.app.activity.MyInviteActivity;
import com.drabero.app.activity.NoticeActivity;
import com.drabero.app.activity.PersonalInfo;
import com.drabero.app.activity.QianbaoActivity;
import com.drabero.app.activity.RenZhengHuiYuanActivity;
import com.drabero.app.activity.Settings;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.CircleImageView;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends Fragment implements View.OnClickListener{
	
	private CircleImageView avatar;
	
	private ListView listView;
	private TextView nameText;
	private TextView mineEditSignText;//个人签名text
	private TextView loginLabel;
	/**
	 * Raw verification records from getuserverified. Both the header badges and the verification
	 * row's label read them, and they are cleared on logout.
	 */
	private JSONArray verifiedJa;
	/**
	 * Last successful coininfo response. It stays null until one arrives, which keeps the wallet
	 * row's balance hidden.
	 */
	private JSONObject yu_e_ingoJO;//coin余额信息;
	
	/**
	 * Created in showMyInfoListView, so every callback that calls notifyDataSetChanged relies on
	 * onCreateView having run first.
	 */
	private MineListAdapter mlAdapter;
	private View mineHeadView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		View contentView = inflater.inflate(R.layout.fragment_mine,container, false);
		
		// Inflated without a parent because it is attached later as the list header.
		mineHeadView = inflater.inflate(R.layout.mine_headview, null);
		avatar = (CircleImageView) mineHeadView.findViewById(R.id.mine_headImg);
		nameText = (TextView) mineHeadView.findViewById(R.id.mine_name);
		mineEditSignText = (TextView) mineHeadView.findViewById(R.id.mine_editInfoText);
		loginLabel = (TextView) mineHeadView.findViewById(R.id.mine_loginLabel);
		mineHeadView.findViewById(R.id.mineMenu_dingdan).setOnClickListener(this);
		mineHeadView.findViewById(R.id.mineMenu_shoucang).setOnClickListener(this);
		mineHeadView.findViewById(R.id.mineMenu_xiaoxi).setOnClickListener(this);
		mineHeadView.findViewById(R.id.mineMenu_yaoqing).setOnClickListener(this);
		
		// Builds the list after the header fields are bound, since the list takes mineHeadView as
		// its header.
		showMyInfoListView(inflater,contentView);
		
		return contentView;
	}
	
	/**
	 * 获取普通的用户信息
	 */
	private void getPersonalInfo() {
		// The response is handled only if it carries "uid". Nickname, real name and phone
		// overwrite stored values only when non-empty, so a blank field keeps the earlier value.
		// Avatar, auth type, shop status and group are always written, as "" or 0 when missing.
		OKHttpUtils.get("userinfo&uid=" + AppConfig.getUid(), getActivity(), new BaseHttpHandler() {
			
			@Override
			public void onSuccess(Object result) {
				JSONObject jo = (JSONObject) result;
				ToolUtils.log_e("userinfo = " + jo.toString());
				if (jo.has("uid")) {
					String nickName = jo.optString("nickname");
					if(!ToolUtils.isEmpty(nickName,null)){
						AppConfig.setUserNickName(nickName);
					}
					String realname = jo.optString("realname");
					if(!ToolUtils.isEmpty(realname,null)){
						AppConfig.setUserRealName(realname);
					}
					String phoneNum = jo.optString("phone");
					if (!ToolUtils.isEmpty(phoneNum,null)) {
						AppConfig.setVerifiedPhoneNum(phoneNum);
					}
			    	AppConfig.setUserAvatarUrl(jo.optString("avatar"));
			    	AppConfig.setUserType(jo.optString("auth"));
			    	AppConfig.setShopStatus(jo.optInt("shopverified"));
					AppConfig.setUserGroup(jo.optInt("isgroup"));
					// Runs after setUserNickName because resetMyInfo reads the name back from
					// AppConfig.
					resetMyInfo(jo);
					mlAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFailure() {

			}
		});
	}
	
	private void getUserverifiedInfo() {
		// Only a JSONArray result is accepted. It replaces verifiedJa, refreshes the header badges
		// and the menu data, and is cached in AppConfig as text.
		OKHttpUtils.get("getuserverified&uid=" + AppConfig.getUid(), getActivity(), new BaseHttpHandler() {
			
			@Override
			public void onSuccess(Object result) {
				ToolUtils.log_e("getuserverified = " + result.toString());
				if(result instanceof JSONArray){
					verifiedJa = (JSONArray) result;
					resetUserSign();
					AppConfig.setUserverified(result.toString());
					mlAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure() {

			}
		});
	}
	
	/**
	 * 获得认证成功的信息string
	 */
	private String getVerifiedString(){
		// Joins the names of passed verifications with commas. Each name is prefixed by a comma
		// and the first comma is dropped at the end. For example, records {id 1, status 1}, {id 3,
		// status 1} and {id 2, status 0} build ",专家,收藏家" and return "专家,收藏家". A record with no
		// status counts as 2 and is skipped, as are unlisted ids. Null or empty data gives "".
		String resultStr = "";
		if(verifiedJa != null && verifiedJa.length() > 0) {
			for(int i = 0; i < verifiedJa.length(); i++) {
				JSONObject vItem = verifiedJa.optJSONObject(i);
				int id = vItem.optInt("id");
				// 验证状态：1通过
				int verifiedStatus = vItem.optInt("status", 2);
				if(verifiedStatus == 1) {
					if(id == 1) {
						resultStr += ",专家";
					} else if(id == 2) {
						resultStr += ",艺术家";
					} else if(id == 3) {
						resultStr += ",收藏家";
					} else if(id == 4) {
						resultStr += ",店主";
					} else if(id == 5) {
						resultStr += ",拍卖";
					} else if(id == 13) {
						resultStr += ",批评家";
					} else if(id == 14) {
						resultStr += ",策展人";
					}
				}
			}
			if(resultStr.length() > 1) {
				resultStr = resultStr.substring(1);
			}
		}
		return resultStr;
	}
	
	/**
	 * 获取余额信息
	 */
	private void getYu_E_info() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", AppConfig.getUid());
		// A reply without "coin" is treated as an error and its "msg" is toasted; a network
		// failure shows the generic failure toast.
		OKHttpUtils.post("coininfo", params, getActivity(), new BaseHttpHandler() {
			@Override
			public void onSuccess(Object result) {
				ToolUtils.log_e("coin = " + result.toString());
				JSONObject jo = (JSONObject) result;
				if(jo.has("coin")){
					yu_e_ingoJO = jo;
					mlAdapter.notifyDataSetChanged();
				}else{				
					AppConfig.showToast(jo.optString("msg"));
				}
			}
			
			@Override
			public void onFailure() {
				AppConfig.showFailToast();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(AppConfig.isNotLogin()){
			// Clears both cached responses so a later user never sees the previous account's
			// badges or balance.
			resetMyInfo(null);
			verifiedJa = null;
			yu_e_ingoJO = null;
			mlAdapter.notifyDataSetChanged();
		}else{
			// The three requests run in parallel and may finish in any order; each callback
			// refreshes the list on its own.
			getPersonalInfo();  
			getUserverifiedInfo();
			getYu_E_info();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private JSONArray initListData(int type) {
		
		// The five arrays are parallel: entry i of title, imgId, action and hideLine describes row
		// i. An imgId of 0 marks a group-title row that stores only "tag"; the other rows store
		// text, icon, action code and whether the divider is hidden. The action codes are the ones
		// itemCheckAction switches on.
		String[] title = new String[] { getActivity().getResources().getString(R.string.wallet_info),
				getActivity().getResources().getString(R.string.mine_huiyuan_renzheng),
				getActivity().getResources().getString(R.string.mine_zhuye),
				getActivity().getResources().getString(R.string.mine_set), "D"  };
		int[] imgId = new int[] { R.drawable.shangcheng_notice, R.drawable.me_info_new3, R.drawable.me, R.drawable.me_info_new8, 0};
		//0---------空余分组title    2----认证    4----钱包   6.--设置  7--进入个人主页
		int[] action = new int[] { 4, 2, 7, 6, 0};
		//是否隐藏灰色分隔线
		boolean[] hideLine = new boolean[] { false, false, false, true, false};
		
		JSONArray _infoJA = new JSONArray();
		for(int i = 0; i < title.length; i++) {
			try {
				JSONObject _infoJO = new JSONObject();
				if(imgId[i] == 0) {
					_infoJO.put("tag", title[i]);
				} else {
					_infoJO.put("text", title[i]);
					_infoJO.put("imgId", imgId[i]);
					_infoJO.put("action", action[i]);
					_infoJO.put("hideLine", hideLine[i]);
					
				}
				_infoJA.put(_infoJO);
			} catch(JSONException e) {
				e.printStackTrace();
			}
		}
		return _infoJA;
	}
	
	/**
	 * Rows are JSON objects from initListData. setData must run before the adapter is attached,
	 * because getCount reads dataArray directly.
	 */
	class MineListAdapter extends BaseAdapter {
		private Context context;
		private JSONArray dataArray;
		
		public MineListAdapter(Context context) {
			this.context = context;
			_inflater = LayoutInflater.from(context);
		}
		
		public void setData(JSONArray dataArray) {
			this.dataArray = dataArray;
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
			View view;
			// Rows are inflated anew on every call rather than reusing convertView, so label
			// visibility and colour set for one row never carry over to another.
			JSONObject _jo = getItem(position);
			if(_jo.has("tag")) {
				view = _inflater.inflate(R.layout.group_list_item_tag, null);
			} else {
				view = _inflater.inflate(R.layout.fragment_mine_list_item, null);
				ImageView picSign = (ImageView) view.findViewById(R.id.picSign);
				TextView _text = (TextView) view.findViewById(R.id.title);
				_text.setText(_jo.optString("text"));
				picSign.setImageResource(_jo.optInt("imgId"));
				
				// 根据认证情况改变签名栏标注信息
				if(R.drawable.me_info_new3 == _jo.optInt("imgId")) {
					TextView tagText = (TextView) view.findViewById(R.id.itemTagText);
					tagText.setText(getVerifiedString());
					tagText.setVisibility(View.VISIBLE);
				}
				int tag = _jo.optInt("action");
				TextView tagText = (TextView) view.findViewById(R.id.itemTagText);
				// Balance is kept in hundredths: coin 1234 becomes 12.34. It is formatted to two
				// decimals and prefixed by the price label.
				if( tag == 4  && yu_e_ingoJO != null) {//显示余额
					int coin = yu_e_ingoJO.optInt("coin");	
						ToolUtils.log_e("coin = " + coin);
						DecimalFormat df = new DecimalFormat("0.00"); 
						String coinStr  = df.format((float)(coin/100.0));
					tagText.setVisibility(View.VISIBLE);
					tagText.setText(getActivity().getResources().getString(R.string.course_price) + coinStr);  
					tagText.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_green));
				} else if(R.drawable.me_info_new3 != _jo.optInt("imgId")) {
					tagText.setVisibility(View.INVISIBLE);
				}
				
				if(_jo.optBoolean("hideLine")){//是否显示分隔线
					view.findViewById(R.id.fengexian_line).setVisibility(View.INVISIBLE);
				}else{
					view.findViewById(R.id.fengexian_line).setVisibility(View.VISIBLE);
				}
				
			}
			return view;
		}
		
		private LayoutInflater _inflater;
		
		@Override
		public boolean isEnabled(int position) {
			JSONObject _jo = getItem(position);
			// Group-title rows are disabled so they cannot be clicked or highlighted.
			if(_jo.has("tag")) {
				return false;
			}
			return super.isEnabled(position);
		}
		
	}
	
	/*点击列表项的处理*/
	private void itemCheckAction(int index) {
		// 1688 is the request code for the login screen; every login redirect here passes the same
		// code.
		if(AppConfig.isNotLogin()) {
			SwitchActivityUtils.startLoginActivity(getActivity(), 1688);
			return;
		}
		// index can fall outside the data, for example for the footer. optJSONObject then returns
		// null and the check below ignores the click.
		JSONObject _jo = mlAdapter.getItem(index);
		Intent _intent = null;
		String curUserId = AppConfig.getUid();
		String curUserName = AppConfig.getUserNickName();
		if(ToolUtils.isEmpty(curUserName)) {
			curUserName = AppConfig.getUserRealName();
		}
		if(_jo != null && _jo.has("action")) {
			int aCase = _jo.optInt("action");
			// Codes 4, 6 and 2 open an activity. Code 7 starts the user's own home page with the
			// nickname, or the real name when the nickname is empty. Any other code does nothing.
			switch(aCase) {
				case 4:
					_intent = new Intent(getActivity(), QianbaoActivity.class);
					break;
				case 6://设置
					_intent = new Intent(getActivity(), Settings.class);
					break;
				case 2:
					_intent = new Intent(getActivity(), RenZhengHuiYuanActivity.class);
					break;
				case 7:
					SwitchActivityUtils.startPersionalMainViewActivity(curUserId, curUserName,getActivity());
					break;
			}
			if(_intent != null) {
				startActivity(_intent);
			}
		}
	}

	@TargetApi(21)
	private void showMyInfoListView(LayoutInflater inflater, View contentView) {
		
		if(getActivity() == null) return;
		listView = (ListView) contentView.findViewById(R.id.mine_list);
		mineHeadView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(AppConfig.isNotLogin()){
					SwitchActivityUtils.startLoginActivity(getActivity(),1688);
		    		return;
				}
				
				Intent _intent = new Intent(getActivity(), PersonalInfo.class);
				startActivity(_intent);
			}
		});
		listView.setDividerHeight(0);
		// The header takes list position 0, so click positions are shifted by one before use.
		listView.addHeaderView(mineHeadView);
		mlAdapter = new MineListAdapter(getActivity());
		mlAdapter.setData(initListData(0));
		listView.setAdapter(mlAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// Subtracts the header so the position matches the adapter index.
				itemCheckAction(position - 1);
			}

		});
		
		//为listview增加footview，防止最后一个item盖在标准tab后面
		View footView = new View(getActivity());
        footView.setLayoutParams(new ListView.LayoutParams(DensityUtils.getScreenWidth(getActivity()), getResources().getDimensionPixelSize(R.dimen.divider_height)));
        listView.addFooterView(footView);
		
	}
	
	/**
	 * A null jo or a logged-out state shows the default avatar and the login prompt and clears the
	 * badge text. Otherwise it shows the name and sign fields and loads the avatar from the
	 * response.
	 */
	private void resetMyInfo(JSONObject jo) {
		if (AppConfig.isNotLogin() || jo == null) {
			avatar.setImageResource(R.drawable.default_head);
			nameText.setVisibility(View.INVISIBLE);
			mineEditSignText.setVisibility(View.INVISIBLE);
			loginLabel.setVisibility(View.VISIBLE);
			((TextView) mineHeadView.findViewById(R.id.renzheng_signText)).setText("");
		} else {
			nameText.setVisibility(View.VISIBLE);
			mineEditSignText.setVisibility(View.VISIBLE);
			loginLabel.setVisibility(View.INVISIBLE);
			ToolUtils.displayImageCacheMemory(jo.optString("avatar"), avatar, getActivity()); 
			nameText.setText(AppConfig.getUserNickName());
		}
	}
	
	/**
	 * 根据获得认证信息改变签名显示栏信息
	 */
	private void resetUserSign(){
		// Builds single-character badges separated by two spaces. For example, passed ids 1 and 3
		// give "  专  藏", trimmed to "专  藏". Status defaults to 2, so records without one are
		// skipped.
		int hasZhuanjia = 0;//没有专家，0
		String resultStr = "";
		for(int i = 0; i < verifiedJa.length(); i++) {
			JSONObject vItem = verifiedJa.optJSONObject(i);
			int id = vItem.optInt("id");
			// 验证状态：1通过
			int verifiedStatus = vItem.optInt("status", 2);
			if(verifiedStatus == 1) {
				if(id == 1) {
					resultStr += "  专";
					hasZhuanjia = 1;//有专家，1
				} else if(id == 2) {
					resultStr += "  艺";
				} else if(id == 3) {
					resultStr += "  藏";
				} else if(id == 4) {
					resultStr += "  店";
				} else if(id == 5) {
					resultStr += "  拍";
				} else if(id == 13) {
					resultStr += "  批";
				} else if(id == 14) {
					resultStr += "  策";
				}
			}
		}
		TextView signView = (TextView) mineHeadView.findViewById(R.id.renzheng_signText);
		signView.setText(resultStr.trim());
		
		// Rebuilds the menu rows; the caller then notifies the adapter.
		mlAdapter.setData(initListData(hasZhuanjia));
	}
	
	@Override
	public void onClick(View v) {
		// The header shortcut buttons also require login. The switch maps each button id to its
		// activity, and unknown ids start nothing.
		if(AppConfig.isNotLogin()){
			SwitchActivityUtils.startLoginActivity(getActivity(),1688);
    		return;
		}
		Intent _intent = null;
		switch (v.getId()) {
		case R.id.mineMenu_dingdan:
			_intent = new Intent(getActivity(), DingDanListActivity.class);
			break;
		case R.id.mineMenu_shoucang:
			_intent = new Intent(getActivity(), CollectionFolder.class);
			break;
		case R.id.mineMenu_xiaoxi:
			_intent = new Intent(getActivity(), NoticeActivity.class);
			break;
		case R.id.mineMenu_yaoqing:
			_intent = new Intent(getActivity(), MyInviteActivity.class);
			break;
		}
		if(_intent != null) {
			startActivity(_intent);
		}
	}
	
	
}
