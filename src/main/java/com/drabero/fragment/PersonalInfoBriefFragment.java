/*
 * Shows one user's profile brief: avatar, name, location, identity text, intro, follow button,
 * photo grid, videos, audio clips, and up to six titled sections of recent entries, each with a
 * few rows. onStart fires two independent loads: a user-info request whose result fills the header
 * and media and is kept in jianjieInfoJsonObject, and an index request whose sections are built or
 * reused in itemsFatherLayout, keyed by view tag. Clicks on a row or a section header set either
 * selectRecentJo or selectFengmianJo before the shared pop-up menu opens. The menu handlers then
 * read whichever one is set to share, copy, open, pin, collect, edit, delete or report. Most
 * actions check login first and toggle the shared loading bar around their network calls.
 */
package com.drabero.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabero.app.R;
import com.drabero.app.activity.GerenJianJieActivity;
import com.drabero.app.activity.ImageDetail;
import com.drabero.app.activity.ListRecentActivity;
import com.drabero.app.activity.Login;
import com.drabero.app.activity.PrivateMessage;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.ActionUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.DialogUtils;
import com.drabero.utils.PlatformUtils;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.CircleImageView;
import com.drabero.view.DrawableCenterButton;
import com.drabero.view.MoreMenuPopView;
import com.drabero.view.MyImageView;
import com.drabero.view.PlayAudioButton;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on its own views and for share results from the share SDK. One onClick serves
 * every button wired with setOnClickListener(this), matched by view id in a switch, so a newly
 * wired view needs its own case there.
 */
public class PersonalInfoBriefFragment extends Fragment implements View.OnClickListener, PlatformActionListener {

	private CircleImageView avatarImageView;
	private LinearLayout photosLayout;
	private LinearLayout videoLayout;
	private LinearLayout yuyinLayout;
	private TextView artistNameTextView;
	private TextView artistJiGuanTextView;
	private ImageView sendSiXinImageButton;
	private TextView identiyTextView;
	private TextView jianjieTextView;
	private LinearLayout itemsFatherLayout;
	private LinearLayout sendSixinLayout;
	private EditText sixin_subjectEdit;
	private EditText sixin_messageEdit;
	private ImageButton guanzhuButton;
	private RelativeLayout jubaoLayout;
	private EditText jubaoEdit;
	/**
	 * The inflater handed to onCreateView, reused later by showVideoLayout to inflate video rows.
	 */
	private LayoutInflater inflater;
	/**
	 * The hosting activity, captured in onCreateView and used as the context for inflating, sizing
	 * and starting detail screens from rows.
	 */
	private Context context;
	/**
	 * The latest user-info response. It is stored only after showJianjieInfo has run, so
	 * isDifferentData compares a new response against the previous one. sendSiXin and
	 * showSixinLayout read its uid and expect a response to have arrived.
	 */
	private JSONObject jianjieInfoJsonObject;

	/**
	 * 整个页面加载进度显示
	 */
	private ProgressBar loading;
	/**
	 * The entry row whose menu is open. It is set by a row's menu button and cleared when a
	 * section menu opens, so after a menu click at most one of this and selectFengmianJo is
	 * non-null.
	 */
	private JSONObject selectRecentJo;
	/**
	 * The section data whose menu is open. Menu actions fall back to its "weburl", "title" and
	 * "photo" whenever selectRecentJo is null.
	 */
	private JSONObject selectFengmianJo;
	/**
	 * Created lazily by showMoreMenuLayout and dropped in onDestroy, so a new one is built if the
	 * fragment is used again.
	 */
	private MoreMenuPopView moreMenuPopView;

	@IdRes
	private int imageViewId = 811;
	@IdRes
	private int[] imageViewIndexs;
	/**
	 * The profile whose brief is shown. It comes from the "ownerId" argument in onCreate and is
	 * passed on to every request and started activity that concerns the profile.
	 */
	private String ownerId = null;
	/**
	 * Set in onDestroy and cleared in onStart; the index response is dropped while it is true.
	 */
	private boolean isDestroy = false;
	/**
	 * True only for the first onStart after onCreateView, so the loading bar shows on the first
	 * index load but not when the user returns to this fragment.
	 */
	private boolean showLoading;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments ownerId stays null. With arguments but no "ownerId" key, it falls back
		// to AppConfig.getArtistId().
		if (getArguments() != null) {
			ownerId = getArguments().getString("ownerId", null);
			if (ownerId == null) {
				ownerId = AppConfig.getArtistId();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only finds views and wires listeners here; no data is loaded, because onStart does that
		// on every start.
		this.inflater = inflater;
		context = getActivity();
		ViewGroup fragmentView = (ViewGroup) inflater.inflate(R.layout.fragment_personal_jianjie, container, false);

		loading = (ProgressBar) fragmentView.findViewById(R.id.loading);

		avatarImageView = (CircleImageView) fragmentView.findViewById(R.id.personalJianjie_avatarImageView);
		photosLayout = (LinearLayout) fragmentView.findViewById(R.id.images_layout);
		videoLayout = (LinearLayout) fragmentView.findViewById(R.id.video_layout);
		yuyinLayout = (LinearLayout) fragmentView.findViewById(R.id.yuyin_layout);

		artistNameTextView = (TextView) fragmentView.findViewById(R.id.jianjie_artistName);
		artistJiGuanTextView = (TextView) fragmentView.findViewById(R.id.jianjie_artistJG);
		sendSiXinImageButton = (ImageView) fragmentView.findViewById(R.id.jianjie_sendSiXin);
		// Clicks on the private-message icon, the "review more" row, the message send and cancel
		// buttons, and the report cancel and commit buttons all go to onClick(View) below.
		sendSiXinImageButton.setOnClickListener(this);

		identiyTextView = (TextView) fragmentView.findViewById(R.id.jianjie_identifyText);
		jianjieTextView = (TextView) fragmentView.findViewById(R.id.jianjie_jianjieText);

		fragmentView.findViewById(R.id.jianjie_reviewMoreLayout).setOnClickListener(this);

		itemsFatherLayout = (LinearLayout) fragmentView.findViewById(R.id.jianjie_items_fatherLayout);
		sendSixinLayout = (LinearLayout) fragmentView.findViewById(R.id.sendSixinLayout);
		sixin_subjectEdit = (EditText) fragmentView.findViewById(R.id.sixin_subjectEdit);
		sixin_messageEdit = (EditText) fragmentView.findViewById(R.id.sixin_messageEdit);
		fragmentView.findViewById(R.id.sixin_cancelSend).setOnClickListener(this);
		fragmentView.findViewById(R.id.sixin_send).setOnClickListener(this);
		guanzhuButton = (ImageButton) fragmentView.findViewById(R.id.guanzhu_imgButton);

		jubaoLayout = (RelativeLayout) fragmentView.findViewById(R.id.jubaoInputLayout);
		jubaoEdit = (EditText) fragmentView.findViewById(R.id.jubao_editText);
		fragmentView.findViewById(R.id.jubao_cancel).setOnClickListener(this);
		fragmentView.findViewById(R.id.jubao_commit).setOnClickListener(this);
		// Marks the coming onStart as the first since this view was built, so that load shows the
		// loading bar.
		showLoading = true;
		return fragmentView;
	}

	/**
	 * Copies the link of whichever item opened the menu: an entry's "alt" or a section's "weburl".
	 * One of selectRecentJo and selectFengmianJo must be set.
	 */
	private void copyUrl() {
		// API levels above 10 use the content clipboard with a ClipData; older levels only have
		// the text clipboard, which takes plain text.
		if (Build.VERSION.SDK_INT > 10) {
			ClipboardManager myClipboard;
			myClipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			if (selectRecentJo != null) {
				ClipData myClip = ClipData.newPlainText("label", selectRecentJo.optString("alt"));
				myClipboard.setPrimaryClip(myClip);
			} else {
				ClipData myClip = ClipData.newPlainText("label", selectFengmianJo.optString("weburl"));
				myClipboard.setPrimaryClip(myClip);
			}
		} else {
			android.text.ClipboardManager cmb = (android.text.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			if (selectRecentJo != null) {
				cmb.setText(selectRecentJo.optString("alt"));
			} else {
				cmb.setText(selectFengmianJo.optString("weburl"));
			}
		}

	}

	/**
	 * Loads the section index for ownerId and hands a response that has a "grjj" key to
	 * showAllInfo. It runs on each onStart and again after a successful delete; the loading bar is
	 * hidden on success and on failure.
	 */
	private void getJianjieindex(boolean isShowLoading) {
		if (isShowLoading) {
			loading.setVisibility(View.VISIBLE);
		}
		String curUid = AppConfig.getUid();
		if (ToolUtils.isEmpty(curUid)) {
			// Without a signed-in user the request still goes out, with "0" as cuid.
			curUid = "0";
		}
		OKHttpUtils.get("jianjieindex&uid=" + ownerId + "&cuid=" + curUid, getActivity(), new BaseHttpHandler() {

			@Override
			public void onSuccess(Object response) {
				// The fragment may have been destroyed while the request ran. The response is then
				// ignored and the loading bar left as it was.
				if (isDestroy) {
					return;
				}
				JSONObject cjs = (JSONObject) response;
				ToolUtils.log_e("jianjie = " + cjs.toString());
				if (cjs.has("grjj")) {
					showAllInfo(cjs);
				} else {
					AppConfig.showToast("服务器忙，请稍后再试");
				}
				loading.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
				AppConfig.showToast("连接超时，请稍后再试");
			}
		});
	}

	/**
	 * Shared by every item of the pop-up menu. The menu is dismissed first. Collect and report
	 * send a signed-out user to Login, while sharing, copying, messaging and opening in a web view
	 * work without an account.
	 */
	private View.OnClickListener moreMenuItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			moreMenuPopView.dismiss();
			int id = v.getId();
			if (AppConfig.isNotLogin()) {
				if (id == R.id.moreMenu_shoucang_layout || id == R.id.moreMenu_jubao_layout) {
					Intent intent = new Intent(getActivity(), Login.class);
					startActivity(intent);
					return;
				}

			}
			switch (id) {
			case R.id.moreMenu_shareTo_pengyouquan_layout:
				shareRecent(WechatMoments.NAME);
				break;
			case R.id.moreMenu_shareTo_weibo_layout:
				shareRecent(SinaWeibo.NAME);
				break;
			case R.id.moreMenu_shareTo_weixinhaoyou_layout:
				shareRecent(Wechat.NAME);
				break;
			case R.id.moreMenu_shareTo_QQkongjian_layout:
				shareRecent(QZone.NAME);
				break;
			case R.id.moreMenu_shareTo_duanxin_layout:
				sendMSM();
				break;
			case R.id.moreMenu_shareTo_fuzhilianjie_layout:
				copyUrl();
				break;

			case R.id.moreMenu_openByWebView_layout:
				// An entry opens its "alt" link and a section its "weburl", the same choice that
				// copyUrl and sendMSM make.
				if (selectRecentJo != null) {
					SwitchActivityUtils.startWebView(getActivity(), selectRecentJo.optString("alt"));
				} else {
					SwitchActivityUtils.startWebView(getActivity(), selectFengmianJo.optString("weburl"));
				}
				break;

			case R.id.moreMenu_zhiding_layout:
				setAddTop();
				break;

			case R.id.moreMenu_shoucang_layout:
				shoucangRecent();
				break;

			case R.id.moreMenu_bianji_layout:
				ActionUtils.editRecents(selectRecentJo, getActivity());
				break;

			case R.id.moreMenu_shanchu_layout:
				deleteRecent();
				break;

			case R.id.moreMenu_jubao_layout:
				// Only reveals the report form; the request goes out later, when the commit button
				// reaches denounceRecent through onClick.
				jubaoLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 设置时间轴动态是否置顶
	 */
	private void setAddTop() {
		loading.setVisibility(View.VISIBLE);
		String url = "addtop";
		// Toggles pinning: an entry whose "addtop" is "1" is unpinned through "unaddtop", and any
		// other value pins it through "addtop". selectRecentJo is not updated, so the menu label
		// built from its "addtop" stays as it was until the index is loaded again.
		if ("1".equals(selectRecentJo.optString("addtop"))) {
			url = "unaddtop";
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", selectRecentJo.optString("id"));
		OKHttpUtils.post(url, params, getActivity(), new BaseHttpHandler() {

			@Override
			public void onSuccess(Object response) {
				loading.setVisibility(View.INVISIBLE);
				JSONObject jo = (JSONObject) response;
				// Only a true "res" counts as success; any other reply shows the generic busy
				// toast rather than a server message.
				if (jo.optBoolean("res")) {
					AppConfig.showToast("操作成功");
				} else {
					AppConfig.showToast("服务器忙，请稍后再试");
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
	 * 用于发短信分享
	 */
	private void sendMSM() {

		// Opens the messaging app with a prefilled body: an entry's "message" and "alt", or a
		// section's "title" and "weburl", joined by one space. For example, the message "New work"
		// and a link give "New work" followed by a space and the link.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (selectRecentJo != null) {
			intent.putExtra("sms_body", selectRecentJo.optString("message") + " " + selectRecentJo.optString("alt")); // 短信内容
		} else {
			intent.putExtra("sms_body", selectFengmianJo.optString("title") + " " + selectFengmianJo.optString("weburl")); // 短信内容
		}
		intent.setType("vnd.android-dir/mms-sms");
		startActivity(intent);
	}

	private void deleteRecent() {
		// Asks for confirmation first. Only the positive button runs delete() and then closes the
		// dialog.
		DialogUtils.showPositiveNegativeAlertDialog(getActivity(), "提示", "此操作不可恢复，确定要删除吗？", "删除", getString(R.string.cancel), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delete();
				DialogUtils.dismissDialog();
			}
		});
	}

	private void shoucangRecent() {
		// The login check repeats the one in the menu handler, so this method also works when
		// called directly.
		if (AppConfig.isNotLogin()) {
			Intent intent = new Intent(getActivity(), Login.class);
			startActivity(intent);
			return;
		}
		loading.setVisibility(View.VISIBLE);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", AppConfig.getUid());
		// Needs selectRecentJo to be set; a section's data has no topic id to collect.
		params.put("topicid", selectRecentJo.optString("id"));
		OKHttpUtils.post("collecttopic", params, getActivity(), new BaseHttpHandler() {

			@Override
			public void onSuccess(Object response) {
				loading.setVisibility(View.INVISIBLE);
				JSONObject jo = (JSONObject) response;
				// A false "res" shows the server's own "msg" text instead of a fixed message.
				if (jo.optBoolean("res")) {
					AppConfig.showToast("收藏成功");
				} else {
					AppConfig.showToast(jo.optString("msg"));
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
	 * Shares the selected entry or section to the platform named by medicineName. An entry goes
	 * through PlatformUtils.shareRecent. A section goes through PlatformUtils.share with its title
	 * used twice, its weburl and a one-element photo array. Results come back to onComplete,
	 * onError and onCancel.
	 */
	private void shareRecent(String medicineName) {
		Platform pf = ShareSDK.getPlatform(getActivity(), medicineName);
		// An unknown platform name yields null from ShareSDK, and then nothing happens.
		if (pf == null) {
			return;
		}
		// The two WeChat platforms share straight away, without the validity and authorization
		// checks below.
		if (medicineName.equals(Wechat.NAME) || medicineName.equals(WechatMoments.NAME)) {
			if (selectRecentJo != null) {
				PlatformUtils.shareRecent(pf, selectRecentJo, this, getActivity());
			} else {
				JSONArray picJA = new JSONArray();
				picJA.put(selectFengmianJo.optString("photo"));
				PlatformUtils.share(getActivity(), pf, selectFengmianJo.optString("title"), selectFengmianJo.optString("title"), selectFengmianJo.optString("weburl"), picJA, this);
			}
			return;
		}
		// A platform that is not yet valid is only authorized here. The share itself is not sent,
		// so the user has to pick the item again after authorizing.
		if (!pf.isValid()) {

			pf.SSOSetting(true);//使用网页授权
			pf.authorize();
		} else {
			// Starts as empty text, so the share goes ahead unless the stored platform data
			// reports a null user id.
			String userId = "";

			if (pf.getDb() != null) {
				userId = pf.getDb().getUserId();
			}
			if (userId != null) {//处于授权的情况下，点击分享
				if (selectRecentJo != null) {
					PlatformUtils.shareRecent(pf, selectRecentJo, this, getActivity());
				} else {
					JSONArray picJA = new JSONArray();
					picJA.put(selectFengmianJo.optString("photo"));
					PlatformUtils.share(getActivity(), pf, selectFengmianJo.optString("title"), selectFengmianJo.optString("title"), selectFengmianJo.optString("weburl"), picJA, this);
				}
			}
		}

	}

	/**
	 * Deletes the selected entry. On success it reloads the whole index with the loading bar
	 * showing, so the removed row disappears. A false "res" shows the server's "msg".
	 */
	private void delete() {
		if (AppConfig.isNotLogin()) {
			Intent intent = new Intent(getActivity(), Login.class);
			startActivity(intent);
			return;
		}
		loading.setVisibility(View.VISIBLE);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", AppConfig.getUid());
		params.put("topicid", selectRecentJo.optString("id"));
		OKHttpUtils.post("deltopic", params, getActivity(), new BaseHttpHandler() {

			@Override
			public void onSuccess(Object response) {
				loading.setVisibility(View.INVISIBLE);
				JSONObject jo = (JSONObject) response;
				if (jo.optBoolean("res")) {
					AppConfig.showToast("删除成功");
					getJianjieindex(true);
				} else {
					AppConfig.showToast(jo.optString("msg"));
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
	 * Reports the selected entry, sending the text typed into the report field as "reason". Both
	 * callbacks only hide the loading bar.
	 */
	private void denounceRecent(String content) {
		if (AppConfig.isNotLogin()) {
			Intent intent = new Intent(getActivity(), Login.class);
			startActivity(intent);
			return;
		}
		// A section's menu clears the selected recent: a section has no id to report.
		if (selectRecentJo == null) {
			return;
		}
		loading.setVisibility(View.VISIBLE);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tid", selectRecentJo.optString("id"));
		params.put("uid", AppConfig.getUid());
		params.put("reason", content);
		OKHttpUtils.post("denounce", params, getActivity(), new BaseHttpHandler() {

			@Override
			public void onSuccess(Object response) {
				loading.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Fetches the profile by uid. Only a response with a "uid" key is shown. Failures are ignored,
	 * leaving the header as it was.
	 */
	private void getUserDetailInfo(final String id) {

		OKHttpUtils.get("userinfo&uid=" + id, getActivity(), new BaseHttpHandler() {

			@Override
			public void onSuccess(Object response) {
				ToolUtils.log_e("userInfo = " + response.toString());
				JSONObject cjs = (JSONObject) response;
				if (cjs.has("uid")) {
					showJianjieInfo(cjs);
					// Must stay after showJianjieInfo. If it came first, every isDifferentData
					// check would compare the data with itself and skip rebuilding photos, videos
					// and audio.
					jianjieInfoJsonObject = cjs;
				}
			}

			@Override
			public void onFailure() {
			}
		});
	}

	/**
	 * Sends the typed subject and message from the signed-in user to the profile owner. The checks
	 * run in order: messaging oneself, empty subject, empty message. Each one that fails shows its
	 * own toast and sends no request.
	 */
	private void sendSiXin() {
		String touid = jianjieInfoJsonObject.optString("uid");
		String uid = AppConfig.getUid();
		if (touid.equals(uid)) {
			AppConfig.showToast("不可以给自己发私信");
			return;
		}
		String subject = sixin_subjectEdit.getText().toString();
		String message = sixin_messageEdit.getText().toString();
		if (ToolUtils.isEmpty(subject)) {
			AppConfig.showToast("请输入标题");
			return;
		}
		if (ToolUtils.isEmpty(message)) {
			AppConfig.showToast("请输入内容");
			return;
		}
		loading.setVisibility(View.VISIBLE);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("tuid", touid);
		params.put("subject", subject);
		params.put("message", message);

		OKHttpUtils.post("private", params, getActivity(), new BaseHttpHandler() {
			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
				AppConfig.showToast(R.string.invoke_failed);
			}

			@Override
			public void onSuccess(Object o) {
				loading.setVisibility(View.INVISIBLE);
				JSONObject jo = (JSONObject) o;
				// Success is recognised by a "user" key in the reply. The form is then hidden, the
				// keyboard closed, both fields cleared and a push notification sent to the
				// recipient.
				if (jo.has("user")) {
					sendSixinLayout.setVisibility(View.INVISIBLE);
					((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(sixin_messageEdit.getWindowToken(), 0);
					AppConfig.showToast(R.string.create_private_message_succeeded);
					sixin_subjectEdit.setText("");
					sixin_messageEdit.setText("");
					OKHttpUtils.pushMessage(context, touid, "7", "0", "0");
				} else {
					AppConfig.showToast(R.string.create_private_message_failed);
				}
			}
		});
	}

	/**
	 * Opens the private-message screen for ownerId, or the Login screen when the stored uid or
	 * nickname is null or blank after trimming.
	 */
	private void gotoPrivateMessage() {
		String uid = AppConfig.getUid();
		String userName = AppConfig.getUserNickName();
		if (uid == null || uid.trim().length() <= 0 || userName == null || userName.trim().length() <= 0) {
			startActivity(new Intent(getActivity(), Login.class));
		} else {
			Intent intent = new Intent(getActivity(), PrivateMessage.class);
			intent.putExtra("touid", ownerId);
			intent.putExtra("subject", "私信");
			intent.putExtra("title", "私信咨询");
			startActivity(intent);
		}

	}

	/**
	 * Shows the follow state on the button and binds the click that changes it. actionType 1 or 2
	 * counts as already followed: the button shows the remove icon and a click posts "delaction".
	 * Any other value, such as the 4 used when signed out, shows the add icon and posts
	 * "addaction".
	 */
	private void guanzhuAction(ImageButton guanzhuImgBtn, final JSONObject userInfo, final int actionType) {
		if (actionType == 1 || actionType == 2) {
			guanzhuImgBtn.setImageResource(R.drawable.delete_action_btn);
		} else {
			guanzhuImgBtn.setImageResource(R.drawable.add_action_btn);
		}
		// The button keeps the user info as its tag; the listener itself uses the captured
		// userInfo.
		guanzhuImgBtn.setTag(userInfo);
		guanzhuImgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppConfig.isNotLogin()) {
					SwitchActivityUtils.startLoginActivity(getActivity());
					return;
				}
				String curUid = AppConfig.getUid();
				String tuid = userInfo.optString("uid");
				// A signed-in user on their own profile arrives here with actionType 1, so this
				// check stops the remove request aimed at oneself.
				if (curUid.equals(tuid)) {
					AppConfig.showToast("自己不能关注自己！");
					return;
				}
				String url;
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("uid", curUid);
				params.put("tuid", tuid);
				if (actionType == 1 || actionType == 2) {
					url = "delaction";
				} else {
					url = "addaction";
				}
				OKHttpUtils.post(url, params, getActivity(), new BaseHttpHandler() {

					@Override
					public void onSuccess(Object response) {
						JSONObject jo = (JSONObject) response;
						if (jo.optBoolean("res")) {
							if (actionType == 1 || actionType == 2) {
								AppConfig.showToast(R.string.succeeded_to_delete_action);
								guanzhuImgBtn.setImageResource(R.drawable.add_action_btn);
							} else {
								AppConfig.showToast(R.string.succeeded_to_add_action);
								guanzhuImgBtn.setImageResource(R.drawable.delete_action_btn);
								// Only a new follow notifies the followed user; an unfollow sends
								// no push.
								OKHttpUtils.pushMessage(getActivity(), userInfo.optString("uid"), "2", "0", "0");
							}
							// Queries the relation again and calls guanzhuAction, which replaces
							// this listener. Without it, the old actionType captured here would
							// send the same request on the next click.
							setActionState(userInfo, guanzhuImgBtn);
						} else {
							AppConfig.showToast(jo.optString("msg"));
						}
					}

					@Override
					public void onFailure() {
						AppConfig.showToast(R.string.failed_to_add_action);
					}
				});
			}
		});
	}

	/**
	 * Builds the six sections in a fixed order. Each call passes the response key, a two-part
	 * title split at '|', and the recent type that ListRecentActivity receives when the section is
	 * opened. A section that first gains entries on a later load is appended after the existing
	 * ones.
	 */
	private void showAllInfo(JSONObject jianjieAllInfo) {
		showItems(jianjieAllInfo, "zljl", "个展|Exhibition", 8);
		showItems(jianjieAllInfo, "ysnb", "艺术年表|Chronology", 13);
		showItems(jianjieAllInfo, "ryjx", "荣誉奖项|Won the award", 14);
		showItems(jianjieAllInfo, "cjgz", "收藏拍卖|Important collectors", 15);
		showItems(jianjieAllInfo, "gyjz", "公益捐赠|Donation case", 16);
		showItems(jianjieAllInfo, "cbzz", "出版刊登|Publication Book", 18);
	}

	/**
	 * Creates, refreshes or removes one section. The section view is looked up by its infoKey tag,
	 * so repeated loads reuse it. A missing key, a missing "info" or an empty "info" array removes
	 * it.
	 */
	private void showItems(JSONObject jsInfo, String infoKey, String title, int recentType) {
		JSONObject dataJO = jsInfo.optJSONObject(infoKey);
		LinearLayout thisItemLayout = (LinearLayout) itemsFatherLayout.findViewWithTag(infoKey);
		if (dataJO == null || !dataJO.has("info") || dataJO.optJSONArray("info").length() <= 0) {
			if (thisItemLayout != null) {
				itemsFatherLayout.removeView(thisItemLayout);
			}
			return;
		}
		if (thisItemLayout == null) {
			thisItemLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.jianjie_item_layout, null);
			thisItemLayout.setTag(infoKey);
			itemsFatherLayout.addView(thisItemLayout);
			RelativeLayout jianjie_item_fengmian_layout = (RelativeLayout) thisItemLayout.findViewById(R.id.fengmian_layout);
			int selfWith = DensityUtils.getScreenWidth(getActivity());
			// The cover is sized only once, at creation: full screen width and half that height,
			// for example 1080 × 540 pixels.
			jianjie_item_fengmian_layout.setLayoutParams(new LinearLayout.LayoutParams(selfWith, selfWith / 2));
		}
		RelativeLayout jianjie_item_fengmian_layout = (RelativeLayout) thisItemLayout.findViewById(R.id.fengmian_layout);
		RelativeLayout reviewMoreLayout = (RelativeLayout) thisItemLayout.findViewById(R.id.jianjie_items_itemReviewMoreLayout);

		// The same tag object goes on the cover and on the "review more" row. onClick reads title,
		// recentType and ownerId from it to open ListRecentActivity.
		JSONObject tagJO = new JSONObject();
		try {
			tagJO.put("title", title);
			tagJO.put("recentType", recentType);
			tagJO.put("ownerId", ownerId);
			jianjie_item_fengmian_layout.setTag(tagJO);
			jianjie_item_fengmian_layout.setOnClickListener(this);
			reviewMoreLayout.setTag(tagJO);
			reviewMoreLayout.setOnClickListener(this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyImageView jianjie_item_fmImageView = (MyImageView) thisItemLayout.findViewById(R.id.jianjie_item_fengmianImg);
		// The cover URL gets a fixed suffix. displayImage skips reloading when the view already
		// shows that exact URL.
		String photoUrl = dataJO.optString("photo") + "!2b1";
		displayImage(photoUrl, jianjie_item_fmImageView);
		ImageView jianjie_item_signImageView = (ImageView) thisItemLayout.findViewById(R.id.jianjie_item_signImg);
		// Picks the sign image by section key; each of the six keys has its own drawable.
		if (infoKey.equals("ysnb")) {
			jianjie_item_signImageView.setImageResource(R.drawable.sign_yishunianbiao);
		} else if (infoKey.equals("zljl")) {
			jianjie_item_signImageView.setImageResource(R.drawable.sign_zhanlan);
		} else if (infoKey.equals("ryjx")) {
			jianjie_item_signImageView.setImageResource(R.drawable.sign_rongyu);
		} else if (infoKey.equals("cjgz")) {
			jianjie_item_signImageView.setImageResource(R.drawable.sign_shoucang);
		} else if (infoKey.equals("gyjz")) {
			jianjie_item_signImageView.setImageResource(R.drawable.sign_juanzeng);
		} else if (infoKey.equals("cbzz")) {
			jianjie_item_signImageView.setImageResource(R.drawable.sign_chuban);
		}

		TextView jianjie_item_titleTextView = (TextView) thisItemLayout.findViewById(R.id.jianjie_item_fengmianTitle);
		//把字体设置成粗体
		jianjie_item_titleTextView.getPaint().setFakeBoldText(true);
		// The part after '|' is drawn at 12dp. In "个展|Exhibition" the bar sits at index 2 and is
		// replaced by two spaces, giving "个展  Exhibition" of length 14. The span then runs from 2
		// to 14, covering the spaces and the English text.
		if (title.contains("|")) {
			int tvalueIndex = title.indexOf("|");
			title = title.replace("|", "  ");
			int total = title.length();
			SpannableString spanstr = new SpannableString(title);
			float textSize = DensityUtils.dp2px(getActivity(), 12);
			AbsoluteSizeSpan span = new AbsoluteSizeSpan((int) textSize);
			spanstr.setSpan(span, tvalueIndex, total, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			jianjie_item_titleTextView.setText(spanstr);
		} else {
			jianjie_item_titleTextView.setText(title);
		}

		TextView jianjie_item_shijianTextView = (TextView) thisItemLayout.findViewById(R.id.jianjie_item_shijian);
		// Shows a year range built from the first four characters of "minage" and "maxage":
		// "1985-03-01" and "2016-07-01" give "1985-2016". With only a max the result is "-2016".
		// Values shorter than four characters are skipped.
		String ysnbStr = "";
		String minAge = dataJO.optString("minage");
		if (!ToolUtils.isEmpty(minAge, null) && minAge.length() >= 4) {
			ysnbStr = minAge.substring(0, 4);
		}
		String maxAge = dataJO.optString("maxage");
		if (!ToolUtils.isEmpty(maxAge, null) && maxAge.length() >= 4) {
			ysnbStr += ("-" + maxAge.substring(0, 4));
		}
		jianjie_item_shijianTextView.setText(ysnbStr);
		TextView jianjie_item_countTextView = (TextView) thisItemLayout.findViewById(R.id.jianjie_item_count);
		jianjie_item_countTextView.setText("共 " + dataJO.optString("count") + " 条");

		TextView jianjie_item_reviewCountTextView = (TextView) thisItemLayout.findViewById(R.id.jianjie_item_reviewCount);
		jianjie_item_reviewCountTextView.setText("查看 " + dataJO.optString("allnum"));

		ImageButton moreMenuBtn = (ImageButton) thisItemLayout.findViewById(R.id.jianjie_item_moreMenuBtn);
		// The section data travels on the menu button so that onClick can make it
		// selectFengmianJo.
		moreMenuBtn.setTag(dataJO);
		moreMenuBtn.setOnClickListener(this);

		showItemsItem(infoKey, (LinearLayout) thisItemLayout.findViewById(R.id.jianjie_items_itemLayout), dataJO.optJSONArray("info"));
	}

	/**
	 * Binds the entries of one section to row views, reusing existing rows by index and inflating
	 * missing ones. Children past the array length are removed first. The loop stops after index
	 * 2, so at most three rows are bound per pass.
	 */
	private void showItemsItem(String infoKey, LinearLayout itemsLayout, JSONArray infoJa) {

		while (itemsLayout.getChildCount() > infoJa.length()) {
			itemsLayout.removeViewAt(infoJa.length());
		}
		for (int i = 0; i < infoJa.length(); i++) {
			final JSONObject jobj = infoJa.optJSONObject(i);
			RelativeLayout thisLayout = (RelativeLayout) itemsLayout.getChildAt(i);
			if (thisLayout == null) {
				thisLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.jianjie_items_item_layout, null);
				itemsLayout.addView(thisLayout);
			}
			// Each row opens the detail screen for the entry captured in this loop pass, replacing
			// the listener a reused row had before.
			thisLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SwitchActivityUtils.startDetailRecentActivity(context, jobj, "");
				}
			});

			TextView title = (TextView) thisLayout.findViewById(R.id.jianjie_items_itemTitleText);
			TextView info = (TextView) thisLayout.findViewById(R.id.jianjie_items_itemInfoText);
			TextView moreInfo = (TextView) thisLayout.findViewById(R.id.jianjie_items_itemMoreInfoText);

			String titleStr = jobj.optString("topictitle");
			String infoStr = jobj.optString("age");
			// Exhibition entries (topictype 8) and entries without "age" use "starttime" instead.
			// The date is cut at its first separator: "2015-06-01" becomes "2015/06/01" and then
			// "2015".
			if (jobj.optInt("topictype") == 8 || ToolUtils.isEmpty(infoStr)) {
				infoStr = jobj.optString("starttime");
			}
			if (infoStr.contains("-")) {
				infoStr = infoStr.replace('-', '/');
			}
			if (infoStr.contains("/")) {
				infoStr = infoStr.substring(0, infoStr.indexOf("/"));
			}
			String moreInfoStr = "";
			// Sets the title text for each kind of section. Chronology shows "message" in at most
			// two lines and swaps the bottom menu for a spacer. Exhibitions add city, address and
			// planner lines. Awards join the title, "award" and "message", and use "award" for the
			// date when there is none. Collections and donations show "source" and "message".
			// Publications append "message".
			if (infoKey.equals("ysnb")) {
				titleStr = jobj.optString("message");
				title.setMaxLines(2);

				thisLayout.findViewById(R.id.jianjieItemsItemZanweiView).setVisibility(View.VISIBLE);
				thisLayout.findViewById(R.id.jianjieItemsItemBottomMenuLaout).setVisibility(View.GONE);
			} else if (infoKey.equals("zljl")) {
				String city = jobj.optString("city");
				String address = jobj.optString("address");
				address = city + "  " + address + "\n策展人：" + jobj.optString("planner");
				titleStr = titleStr + "\n" + address;
			} else if (infoKey.equals("ryjx")) {
				if (ToolUtils.isEmpty(infoStr, null)) {
					infoStr = jobj.optString("award");
				}

				String message = jobj.optString("message");
				titleStr = titleStr + "-" + jobj.optString("award") + "\n" + message;
			} else if (infoKey.equals("cjgz")) {
				titleStr = jobj.optString("source") + "\n" + jobj.optString("message");
			} else if (infoKey.equals("gyjz")) {//公益捐赠
				titleStr = jobj.optString("source") + "\n" + jobj.optString("message");
			} else if (infoKey.equals("cbzz")) {
				titleStr = titleStr + "\n" + jobj.optString("message");
			}
			if (ToolUtils.isEmpty(titleStr)) {
				title.setVisibility(View.GONE);
			} else {
				title.setText(titleStr);
				//有视频时，布局完成后截断标题并在末尾加视频标识

				if (!ToolUtils.isEmpty(jobj.optString("video"))) {
					// Runs once after layout, when the line count and layout exist, and then
					// removes itself. If the text fills maxLines and more than two characters
					// follow the end of the last allowed line, the text is cut five characters
					// before that end and "..." is added. For example, an end of 40 in a
					// 60-character text keeps 35 characters. The video sign is then appended.
					title.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							title.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							int maxLines = title.getMaxLines();
							CharSequence text = title.getText();
							int lineCount = title.getLineCount();
							if (lineCount >= maxLines) {
								Layout lay = title.getLayout();
								int end = lay.getLineEnd(maxLines - 1);
								if (end + 2 < text.length()) {
									int i = end - 5;
									text = text.subSequence(0, i) + "...";
								}
							}
							SpannableStringBuilder ssb = new SpannableStringBuilder(text);
							ToolUtils.addVideoSign(getActivity(), ssb);
							title.setText(ssb);
						}
					});
				}
			}
			info.setText(infoStr);
			if (ToolUtils.isEmpty(moreInfoStr)) {
				moreInfo.setVisibility(View.GONE);
			} else {
				moreInfo.setText(moreInfoStr);
			}
			// Shows up to four thumbnails from "photoscbk". A row without them drops any
			// thumbnails left from an earlier binding.
			JSONArray picsJA = jobj.optJSONArray("photoscbk");
			if (picsJA != null && picsJA.length() > 0) {
				showImages(picsJA, (LinearLayout) thisLayout.findViewById(R.id.jianjie_items_itemImageLayout));
			} else {
				((LinearLayout) thisLayout.findViewById(R.id.jianjie_items_itemImageLayout)).removeAllViews();
			}
			String audios = jobj.optString("audio");
			LinearLayout yuyinLayout = (LinearLayout) thisLayout.findViewById(R.id.yuyin_layout);
			// The text "null" counts the same as no audio. The entry's "user" username labels each
			// clip, so an entry with audio needs a "user" object.
			if (!ToolUtils.isEmpty(audios) && !"null".equals(audios)) {
				showYuYinList(audios, jobj.optJSONObject("user").optString("username"), yuyinLayout, 0);
			} else {
				yuyinLayout.removeAllViews();
			}
			ImageButton itemMoreMenu = (ImageButton) thisLayout.findViewById(R.id.jianjie_items_itemMoreMenu);
			// The entry object travels on the row menu button so that onClick can make it
			// selectRecentJo.
			itemMoreMenu.setTag(jobj);
			itemMoreMenu.setOnClickListener(this);

			DrawableCenterButton zanBtn = (DrawableCenterButton) thisLayout.findViewById(R.id.jianjie_items_itemZan);
			// An already liked entry gets no click listener or tag, so it cannot be liked again
			// from this row; a reused row drops the ones it had.
			if (jobj.optBoolean("isLiked")) {
				Drawable drawableTop = ContextCompat.getDrawable(getActivity(), R.drawable.praised_recent_l);
				drawableTop.setBounds(0, 0, DensityUtils.dp2px(getActivity(), 20), DensityUtils.dp2px(getActivity(), 20));
				zanBtn.setCompoundDrawables(drawableTop, null, null, null);
				zanBtn.setTag(null);
				zanBtn.setOnClickListener(null);
			} else {
				Drawable drawableTop = ContextCompat.getDrawable(getActivity(), R.drawable.praise_recent_l);
				drawableTop.setBounds(0, 0, DensityUtils.dp2px(getActivity(), 20), DensityUtils.dp2px(getActivity(), 20));
				zanBtn.setCompoundDrawables(drawableTop, null, null, null);
				zanBtn.setEnabled(true);
				zanBtn.setTag(jobj);
				zanBtn.setOnClickListener(this);
			}

			TextView reviewCountTv = (TextView) thisLayout.findViewById(R.id.jianjie_items_itemReviewCount);
			reviewCountTv.setText("查看 " + jobj.optString("clicknum"));
			// Like and comment counts are written only when they are above zero.
			if (jobj.optInt("likenum") > 0) {
				zanBtn.setCountText(jobj.optInt("likenum"));
			}

			DrawableCenterButton pinLunBtn = (DrawableCenterButton) thisLayout.findViewById(R.id.jianjie_items_itemPinLun);
			if (jobj.optInt("comment") > 0) {
				pinLunBtn.setCountText(jobj.optInt("comment"));
			}
			if (i >= 2) {
				break;
			}
		}
	}

	/**
	 * Adds the container for a photo grid of 1 to 9 images, each as wide as the screen; any other
	 * count adds nothing. Grids of 1, 7, 8 and 9 images are square, 2 is half the width high, and
	 * 3 to 6 are two thirds, for example 720 pixels on a 1080 screen. A single image is a plain
	 * view with the fixed id imageViewId; the others come from layouts whose slot ids loadImage
	 * knows.
	 */
	private void buildContent(LinearLayout imgLayout, int imgCount) {
		int imgLayoutW = DensityUtils.getScreenWidth(context);
		LayoutInflater lif = LayoutInflater.from(context);
		if (imgCount == 1) {
			MyImageView imgView = new MyImageView(context);
			imgView.setLayoutParams(new LinearLayout.LayoutParams(imgLayoutW, imgLayoutW));
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			imgView.setId(imageViewId);
			imgLayout.addView(imgView);
		} else if (imgCount == 2) {
			LinearLayout image2Layout_2 = (LinearLayout) lif.inflate(R.layout.list_image_layout_2, null);
			imgLayout.addView(image2Layout_2);
			image2Layout_2.setLayoutParams(new LinearLayout.LayoutParams(imgLayoutW, imgLayoutW / 2));
		} else if (imgCount == 3) {
			LinearLayout image3Layout_3 = (LinearLayout) lif.inflate(R.layout.list_image_layout_3, null);
			imgLayout.addView(image3Layout_3);
			image3Layout_3.setLayoutParams(new LinearLayout.LayoutParams(imgLayoutW, imgLayoutW * 2 / 3));
		} else if (imgCount == 4) {
			RelativeLayout image4Layout_4 = (RelativeLayout) lif.inflate(R.layout.list_image_layout_4, null);
			imgLayout.addView(image4Layout_4);
			image4Layout_4.setLayoutParams(new LinearLayout.LayoutParams(imgLayoutW, imgLayoutW * 2 / 3));
		} else if (imgCount == 5) {
			RelativeLayout image5Layout_5 = (RelativeLayout) lif.inflate(R.layout.list_image_layout_5, null);
			imgLayout.addView(image5Layout_5);
			image5Layout_5.setLayoutParams(new LinearLayout.LayoutParams(imgLayoutW, imgLayoutW * 2 / 3));
		} else if (imgCount == 6) {
			LinearLayout image6Layout_6 = (LinearLayout) lif.inflate(R.layout.list_image_layout_6, null);
			imgLayout.addView(image6Layout_6);
			image6Layout_6.setLayoutParams(new LinearLayout.LayoutParams(imgLayoutW, imgLayoutW * 2 / 3));
		} else if (imgCount == 7) {
			LinearLayout image7Layout_7 = (LinearLayout) lif.inflate(R.layout.list_image_layout_7, null);
			imgLayout.addView(image7Layout_7);
			image7Layout_7.setLayoutParams(new LinearLayout.LayoutParams(imgLayoutW, imgLayoutW));
		} else if (imgCount == 8) {
			LinearLayout image8Layout_8 = (LinearLayout) lif.inflate(R.layout.list_image_layout_8, null);
			imgLayout.addView(image8Layout_8);
			image8Layout_8.setLayoutParams(new LinearLayout.LayoutParams(imgLayoutW, imgLayoutW));
		} else if (imgCount == 9) {
			LinearLayout image9Layout_9 = (LinearLayout) lif.inflate(R.layout.list_image_layout_9, null);
			imgLayout.addView(image9Layout_9);
			image9Layout_9.setLayoutParams(new LinearLayout.LayoutParams(imgLayoutW, imgLayoutW));
		}
	}

	/**
	 * Fills up to four square thumbnails, reusing children by index. The width is (screen − 93dp −
	 * 6dp) / 4. At 1080 pixels and density 3 that is (1080 − 279 − 18) / 4 = 195 pixels, with a
	 * 2dp right margin.
	 */
	private void showImages(JSONArray picsJA, LinearLayout linearLayout) {
		int w = DensityUtils.getScreenWidth(context);
		int viewWidth = (w - DensityUtils.dp2px(context, 31 * 3) - DensityUtils.dp2px(context, 3 * 2)) / 4;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewWidth, viewWidth);
		params.rightMargin = DensityUtils.dp2px(context, 2);
		MyImageView imageView;
		String imgUrl;
		View childAt;
		for (int i = 0; i < picsJA.length(); i++) {
			childAt = linearLayout.getChildAt(i);
			if (childAt == null) {
				imageView = new MyImageView(context);
				imageView.setLayoutParams(params);
				linearLayout.addView(imageView);
			} else {
				imageView = (MyImageView) childAt;
				imageView.setVisibility(View.VISIBLE);
			}
			imgUrl = picsJA.optJSONObject(i).optString("photo") + "!120a";
			ToolUtils.log_e("aaa jianjie imgUrl = " + imgUrl);
			displayImage(imgUrl, imageView);
			// Stops after index 3, so photos past the fourth are not shown.
			if (i >= 3) {
				break;
			}
		}
		// With fewer than four photos, leftover reused thumbnails are hidden with INVISIBLE, so
		// they still hold their space in the row.
		if (picsJA.length() < 4) {
			for (int i = picsJA.length(); i < 4; i++) {
				childAt = linearLayout.getChildAt(i);
				if (childAt != null) {
					childAt.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Loads only when the URL differs from the one recorded on the view, then records it.
	 * Rebinding the same data therefore does not reload images.
	 */
	private void displayImage(String imgUrl, MyImageView imageView) {
		if (!imgUrl.equals(imageView.getSrcUrl())) {
			ToolUtils.displayImageHolder(imgUrl, imageView, getActivity(), null);
			imageView.setSrcUrl(imgUrl);
		}
	}

	/**
	 * Rebuilds the video list with one row per comma-separated URL, filling each row's cover
	 * asynchronously. The cover is 3/5 of the screen width with a 16:9 height; a 1080 screen gives
	 * 648 × 364.
	 */
	private void showVideoLayout(String videoUrlList, LinearLayout parentLayout) {
		int width = DensityUtils.getScreenWidth(getActivity()) * 3 / 5;
		int height = width * 9 / 16;

		String[] videoUrls;
		if (videoUrlList.contains(",")) {
			videoUrls = videoUrlList.split(",");
		} else {
			videoUrls = new String[] { videoUrlList };
		}

		// Clears old rows first, so a changed list never keeps stale videos.
		parentLayout.removeAllViews();

		for (int i = 0; i < videoUrls.length; i++) {
			final String videoUrl = videoUrls[i];

			final RelativeLayout videoLayout = (RelativeLayout) inflater.inflate(R.layout.video_jietu_layout, null);
			LinearLayout.LayoutParams flp = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
			// A row inflated with a null parent normally has no layout params. It then gets a
			// height of 128dp and a width 1.5 times that, for example 384 × 256 pixels at density
			// 2.
			if (flp == null) {
				int h = DensityUtils.dp2px(getActivity(), 128);
				int w = h * 3 / 2;
				flp = new LinearLayout.LayoutParams(w, h);
			}
			flp.topMargin = DensityUtils.dp2px(getActivity(), 10);
			flp.gravity = Gravity.CENTER_HORIZONTAL;
			videoLayout.setLayoutParams(flp);

			parentLayout.addView(videoLayout);

			// The response is used as the cover image URL. The video URL itself is stored as the
			// view's src URL, so shipinImageClickListener can read it back on click. The parent
			// becomes visible only once a cover succeeds.
			ToolUtils.getVideoInfo(getActivity(), videoUrl, new BaseHttpHandler() {

				@Override
				public void onSuccess(Object response) {
					final MyImageView fengmianImageView = (MyImageView) videoLayout.findViewById(R.id.videoFengMian_imgView);
					RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) fengmianImageView.getLayoutParams();
					if (rlp == null) {
						rlp = new RelativeLayout.LayoutParams(width, height);
					} else {
						rlp.width = width;
						rlp.height = height;
					}
					rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					fengmianImageView.setLayoutParams(rlp);
					fengmianImageView.setScaleType(ImageView.ScaleType.FIT_XY);
					fengmianImageView.setSrcUrl(videoUrl);

					fengmianImageView.setOnClickListener(shipinImageClickListener);

					ToolUtils.displayImageHolder((String) response, fengmianImageView, getActivity(), null);

					parentLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onFailure() {
				}
			});
		}
	}

	/**
	 * Replaces the clips in parentLayout. A value starting with '[' is parsed as a JSON array of
	 * objects with "url" and "duration"; any other value is split on commas into entries with
	 * duration 0. Each clip gets a 48dp-high PlayAudioButton labelled with the user name, and a
	 * duration of 12 shows as "12''".
	 */
	private void showYuYinList(String yuYinUrlList, String userName, LinearLayout parentLayout, int leftMarginDp) {
		parentLayout.removeAllViews();
		JSONArray yinpinListJa = null;
		try {
			if (yuYinUrlList.startsWith("[")) {
				yinpinListJa = new JSONArray(yuYinUrlList);
			} else {
				String[] yuyinList;
				if (yuYinUrlList.contains(",")) {
					yuyinList = yuYinUrlList.split(",");
				} else {
					yuyinList = new String[] { yuYinUrlList };
				}
				for (int i = 0; i < yuyinList.length; i++) {
					JSONObject jo = new JSONObject();
					jo.put("url", yuyinList[i]);
					jo.put("duration", 0);
					if (yinpinListJa == null) {
						yinpinListJa = new JSONArray();
					}
					yinpinListJa.put(jo);
				}
			}
		} catch (JSONException e) {
			// A value that starts with '[' but is not valid JSON leaves yinpinListJa null. The
			// layout then stays empty and its visibility is not changed.
			e.printStackTrace();
		}
		if (yinpinListJa != null) {
			for (int i = 0; i < yinpinListJa.length(); i++) {
				// The left margin comes from the caller: 15dp for the header clips and 0 for clips
				// inside entry rows.
				LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 48));
				lLayoutParams.leftMargin = DensityUtils.dp2px(context, leftMarginDp);
				lLayoutParams.rightMargin = DensityUtils.dp2px(context, 15);
				lLayoutParams.topMargin = DensityUtils.dp2px(context, 10);

				PlayAudioButton btn = new PlayAudioButton(context, lLayoutParams);
				btn.setYuYinTitle(userName + "语音");
				JSONObject jo = yinpinListJa.optJSONObject(i);
				btn.setYuYinTimeLenght(jo.optInt("duration") + "''");
				btn.setAudioSrcPath(jo.optString("url"));
				parentLayout.addView(btn);
			}
			parentLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns true when there is no previous profile or the key was missing or JSON null there.
	 * Otherwise it compares the value's text with the stored value's, so a JSONArray with the same
	 * entries counts as unchanged.
	 */
	private boolean isDifferentData(Object newData, String key) {
		if (jianjieInfoJsonObject != null && !jianjieInfoJsonObject.isNull(key)) {
			return !newData.toString().equals(jianjieInfoJsonObject.opt(key).toString());
		}
		return true;
	}

	private boolean isDifferencePhotos(Object newJo) {
		// The photo value may be a JSON array or a string, so the comparison goes through its
		// text.
		return isDifferentData(newJo, "photo");
	}

	private boolean isDifferenceVideos(String newVideo) {
		return isDifferentData(newVideo, "video");
	}

	private boolean isDifferenceAudios(String newAudio) {
		return isDifferentData(newAudio, "audio");
	}

	/**
	 * Fills the header from a user-info response. Photos, videos and audio are rebuilt only when
	 * their value differs from the previous response, so they are not reloaded each time onStart
	 * fetches the profile again.
	 */
	private void showJianjieInfo(JSONObject gerenjianjieJsonObject) {

		ToolUtils.displayImageCacheMemory(gerenjianjieJsonObject.optString("avatar"), avatarImageView, getActivity());

		String nickName = gerenjianjieJsonObject.optString("nickname");
		// Falls back from "nickname" to "realname"; with neither, the name line is hidden.
		if (ToolUtils.isEmpty(nickName, null)) {
			nickName = gerenjianjieJsonObject.optString("realname");
			if (ToolUtils.isEmpty(nickName, null)) {
				artistNameTextView.setVisibility(View.GONE);
			} else {
				artistNameTextView.setText(nickName);
			}
		} else {
			artistNameTextView.setText(nickName);
		}
		String location = gerenjianjieJsonObject.optString("location");
		if (ToolUtils.isEmpty(location, null)) {
			artistJiGuanTextView.setVisibility(View.GONE);
		} else {
			artistJiGuanTextView.setText(location);
		}
		// The identity text is set asynchronously once the category list arrives, or at once when
		// there is no "authinfo".
		getClassData(gerenjianjieJsonObject);
		String jianjie = gerenjianjieJsonObject.optString("intro");
		if (!ToolUtils.isEmpty(jianjie, null)) {
			jianjieTextView.setMaxLines(2);
			jianjieTextView.setEllipsize(TextUtils.TruncateAt.END);
			jianjieTextView.setText(jianjie);
		}
		// Also queries the follow relation and rebinds the follow button.
		setActionState(gerenjianjieJsonObject, guanzhuButton);
		String[] imgs = null;
		Object photo = gerenjianjieJsonObject.opt("photo");
		// When the key is absent the grid is hidden. When it is present but unchanged, nothing is
		// touched.
		if (photo != null) {
			if (isDifferencePhotos(photo)) {
				if (photo instanceof JSONArray) {
					JSONArray photoJA = (JSONArray) photo;
					if (photoJA != null && photoJA.length() > 0) {
						imgs = new String[photoJA.length()];
						for (int i = 0; i < photoJA.length(); i++) {
							imgs[i] = photoJA.optJSONObject(i).optString("photo");
						}
					}
				} else if (photo instanceof String) {
					String photoStr = (String) photo;
					if (photoStr.contains(",")) {
						imgs = photoStr.split(",");
					} else {
						imgs = new String[] { photoStr };
					}
				}
				// The grid is built only if there is at least one URL and the first one starts
				// with "http". Counts over nine get no container from buildContent and no views
				// from loadImage.
				if (imgs == null || imgs.length <= 0 || !imgs[0].startsWith("http")) {
					photosLayout.removeAllViews();
					photosLayout.setVisibility(View.GONE);
				} else {
					photosLayout.setVisibility(View.VISIBLE);
					photosLayout.removeAllViews();
					buildContent(photosLayout, imgs.length);
					loadImage(photosLayout, imgs);
				}
			}
		} else {
			photosLayout.setVisibility(View.GONE);
		}

		String videoUrlList = gerenjianjieJsonObject.optString("video");
		if (videoUrlList == null || !videoUrlList.startsWith("http://")) {
			videoLayout.setVisibility(View.GONE);
		} else {
			if (isDifferenceVideos(videoUrlList)) {
				showVideoLayout(videoUrlList, videoLayout);
			}
		}
		String audios = gerenjianjieJsonObject.optString("audio");
		// The text "null" counts as empty here as well.
		if ("null".equals(audios) || ToolUtils.isEmpty(audios)) {
			yuyinLayout.setVisibility(View.GONE);
		} else {
			if (isDifferenceAudios(audios)) {
				showYuYinList(audios, gerenjianjieJsonObject.optString("username"), yuyinLayout, 15);
			}
		}
	}

	/**
	 * Binds each URL to its slot in the layout that buildContent built for the same count, so both
	 * must agree on the count. Each slot gets a size suffix by its place in that layout and a tag
	 * holding its index and the whole URL array. imgOnclickListener turns that tag into a gallery
	 * intent.
	 */
	private void loadImage(View photosLayout, String[] imgs) {
		MyImageView imageView_0 = null, imageView_1 = null, imageView_2 = null, imageView_3 = null, imageView_4 = null, imageView_5 = null, imageView_6 = null, imageView_7 = null, imageView_8 = null;
		int length = imgs.length;
		imageViewIndexs = new int[length];
		if (length == 1) {
			imageView_0 = (MyImageView) photosLayout.findViewById(imageViewId);
			displayImage(imgs[0] + "!450a", imageView_0);
			imageViewIndexs[0] = imageViewId;
		} else if (length == 2) {
			imageView_0 = (MyImageView) photosLayout.findViewById(R.id.imageLayout2_0);
			imageViewIndexs[0] = R.id.imageLayout2_0;
			imageView_1 = (MyImageView) photosLayout.findViewById(R.id.imageLayout2_1);
			imageViewIndexs[1] = R.id.imageLayout2_1;

			displayImage(imgs[0] + "!1b2", imageView_0);
			displayImage(imgs[1] + "!450a", imageView_1);
		} else if (length == 3) {
			imageView_0 = (MyImageView) photosLayout.findViewById(R.id.imageLayout3_0);
			imageViewIndexs[0] = R.id.imageLayout3_0;
			imageView_1 = (MyImageView) photosLayout.findViewById(R.id.imageLayout3_1);
			imageViewIndexs[1] = R.id.imageLayout3_1;
			imageView_2 = (MyImageView) photosLayout.findViewById(R.id.imageLayout3_2);
			imageViewIndexs[2] = R.id.imageLayout3_2;

			displayImage(imgs[0] + "!1b2", imageView_0);
			displayImage(imgs[1] + "!2b1", imageView_1);
			displayImage(imgs[2] + "!2b1", imageView_2);
		} else if (length == 4) {
			imageView_0 = (MyImageView) photosLayout.findViewById(R.id.imageLayout4_0);
			imageViewIndexs[0] = R.id.imageLayout4_0;
			imageView_1 = (MyImageView) photosLayout.findViewById(R.id.imageLayout4_1);
			imageViewIndexs[1] = R.id.imageLayout4_1;
			imageView_2 = (MyImageView) photosLayout.findViewById(R.id.imageLayout4_2);
			imageViewIndexs[2] = R.id.imageLayout4_2;
			imageView_3 = (MyImageView) photosLayout.findViewById(R.id.imageLayout4_3);
			imageViewIndexs[3] = R.id.imageLayout4_3;

			displayImage(imgs[0] + "!1b2", imageView_0);
			displayImage(imgs[1] + "!120a", imageView_1);
			displayImage(imgs[2] + "!120a", imageView_2);
			displayImage(imgs[3] + "!2b1", imageView_3);
		} else if (length == 5) {
			imageView_0 = (MyImageView) photosLayout.findViewById(R.id.imageLayout5_0);
			imageViewIndexs[0] = R.id.imageLayout5_0;
			imageView_1 = (MyImageView) photosLayout.findViewById(R.id.imageLayout5_1);
			imageViewIndexs[1] = R.id.imageLayout5_1;
			imageView_2 = (MyImageView) photosLayout.findViewById(R.id.imageLayout5_2);
			imageViewIndexs[2] = R.id.imageLayout5_2;
			imageView_3 = (MyImageView) photosLayout.findViewById(R.id.imageLayout5_3);
			imageViewIndexs[3] = R.id.imageLayout5_3;
			imageView_4 = (MyImageView) photosLayout.findViewById(R.id.imageLayout5_4);
			imageViewIndexs[4] = R.id.imageLayout5_4;

			displayImage(imgs[0] + "!120a", imageView_0);
			displayImage(imgs[1] + "!120a", imageView_1);
			displayImage(imgs[2] + "!120a", imageView_2);
			displayImage(imgs[3] + "!120a", imageView_3);
			displayImage(imgs[4] + "!2b1", imageView_4);
		} else if (length == 6) {
			imageView_0 = (MyImageView) photosLayout.findViewById(R.id.imageLayout6_0);
			imageViewIndexs[0] = R.id.imageLayout6_0;
			imageView_1 = (MyImageView) photosLayout.findViewById(R.id.imageLayout6_1);
			imageViewIndexs[1] = R.id.imageLayout6_1;
			imageView_2 = (MyImageView) photosLayout.findViewById(R.id.imageLayout6_2);
			imageViewIndexs[2] = R.id.imageLayout6_2;
			imageView_3 = (MyImageView) photosLayout.findViewById(R.id.imageLayout6_3);
			imageViewIndexs[3] = R.id.imageLayout6_3;
			imageView_4 = (MyImageView) photosLayout.findViewById(R.id.imageLayout6_4);
			imageViewIndexs[4] = R.id.imageLayout6_4;
			imageView_5 = (MyImageView) photosLayout.findViewById(R.id.imageLayout6_5);
			imageViewIndexs[5] = R.id.imageLayout6_5;

			displayImage(imgs[0] + "!120a", imageView_0);
			displayImage(imgs[1] + "!120a", imageView_1);
			displayImage(imgs[2] + "!120a", imageView_2);
			displayImage(imgs[3] + "!120a", imageView_3);
			displayImage(imgs[4] + "!120a", imageView_4);
			displayImage(imgs[5] + "!120a", imageView_5);
		} else if (length == 7) {
			imageView_0 = (MyImageView) photosLayout.findViewById(R.id.imageLayout7_0);
			imageView_1 = (MyImageView) photosLayout.findViewById(R.id.imageLayout7_1);
			imageView_2 = (MyImageView) photosLayout.findViewById(R.id.imageLayout7_2);
			imageView_3 = (MyImageView) photosLayout.findViewById(R.id.imageLayout7_3);
			imageView_4 = (MyImageView) photosLayout.findViewById(R.id.imageLayout7_4);
			imageView_5 = (MyImageView) photosLayout.findViewById(R.id.imageLayout7_5);
			imageView_6 = (MyImageView) photosLayout.findViewById(R.id.imageLayout7_6);
			imageViewIndexs[0] = R.id.imageLayout7_0;
			imageViewIndexs[1] = R.id.imageLayout7_1;
			imageViewIndexs[2] = R.id.imageLayout7_2;
			imageViewIndexs[3] = R.id.imageLayout7_3;
			imageViewIndexs[4] = R.id.imageLayout7_4;
			imageViewIndexs[5] = R.id.imageLayout7_5;
			imageViewIndexs[6] = R.id.imageLayout7_6;

			displayImage(imgs[0] + "!120a", imageView_0);
			displayImage(imgs[1] + "!120a", imageView_1);
			displayImage(imgs[2] + "!120a", imageView_2);
			displayImage(imgs[3] + "!1b2", imageView_3);
			displayImage(imgs[4] + "!120a", imageView_4);
			displayImage(imgs[5] + "!120a", imageView_5);
			displayImage(imgs[6] + "!2b1", imageView_6);
		} else if (length == 8) {
			imageView_0 = (MyImageView) photosLayout.findViewById(R.id.imageLayout8_0);
			imageView_1 = (MyImageView) photosLayout.findViewById(R.id.imageLayout8_1);
			imageView_2 = (MyImageView) photosLayout.findViewById(R.id.imageLayout8_2);
			imageView_3 = (MyImageView) photosLayout.findViewById(R.id.imageLayout8_3);
			imageView_4 = (MyImageView) photosLayout.findViewById(R.id.imageLayout8_4);
			imageView_5 = (MyImageView) photosLayout.findViewById(R.id.imageLayout8_5);
			imageView_6 = (MyImageView) photosLayout.findViewById(R.id.imageLayout8_6);
			imageView_7 = (MyImageView) photosLayout.findViewById(R.id.imageLayout8_7);
			imageViewIndexs[0] = R.id.imageLayout8_0;
			imageViewIndexs[1] = R.id.imageLayout8_1;
			imageViewIndexs[2] = R.id.imageLayout8_2;
			imageViewIndexs[3] = R.id.imageLayout8_3;
			imageViewIndexs[4] = R.id.imageLayout8_4;
			imageViewIndexs[5] = R.id.imageLayout8_5;
			imageViewIndexs[6] = R.id.imageLayout8_6;
			imageViewIndexs[7] = R.id.imageLayout8_7;

			displayImage(imgs[0] + "!120a", imageView_0);
			displayImage(imgs[1] + "!120a", imageView_1);
			displayImage(imgs[2] + "!120a", imageView_2);
			displayImage(imgs[3] + "!120a", imageView_3);
			displayImage(imgs[4] + "!120a", imageView_4);
			displayImage(imgs[5] + "!120a", imageView_5);
			displayImage(imgs[6] + "!120a", imageView_6);
			displayImage(imgs[7] + "!2b1", imageView_7);
		} else if (length == 9) {
			imageView_0 = (MyImageView) photosLayout.findViewById(R.id.imageLayout9_0);
			imageView_1 = (MyImageView) photosLayout.findViewById(R.id.imageLayout9_1);
			imageView_2 = (MyImageView) photosLayout.findViewById(R.id.imageLayout9_2);
			imageView_3 = (MyImageView) photosLayout.findViewById(R.id.imageLayout9_3);
			imageView_4 = (MyImageView) photosLayout.findViewById(R.id.imageLayout9_4);
			imageView_5 = (MyImageView) photosLayout.findViewById(R.id.imageLayout9_5);
			imageView_6 = (MyImageView) photosLayout.findViewById(R.id.imageLayout9_6);
			imageView_7 = (MyImageView) photosLayout.findViewById(R.id.imageLayout9_7);
			imageView_8 = (MyImageView) photosLayout.findViewById(R.id.imageLayout9_8);
			imageViewIndexs[0] = R.id.imageLayout9_0;
			imageViewIndexs[1] = R.id.imageLayout9_1;
			imageViewIndexs[2] = R.id.imageLayout9_2;
			imageViewIndexs[3] = R.id.imageLayout9_3;
			imageViewIndexs[4] = R.id.imageLayout9_4;
			imageViewIndexs[5] = R.id.imageLayout9_5;
			imageViewIndexs[6] = R.id.imageLayout9_6;
			imageViewIndexs[7] = R.id.imageLayout9_7;
			imageViewIndexs[8] = R.id.imageLayout9_8;

			displayImage(imgs[0] + "!120a", imageView_0);
			displayImage(imgs[1] + "!120a", imageView_1);
			displayImage(imgs[2] + "!120a", imageView_2);
			displayImage(imgs[3] + "!120a", imageView_3);
			displayImage(imgs[4] + "!120a", imageView_4);
			displayImage(imgs[5] + "!120a", imageView_5);
			displayImage(imgs[6] + "!120a", imageView_6);
			displayImage(imgs[7] + "!120a", imageView_7);
			displayImage(imgs[8] + "!120a", imageView_8);
		}
		// Only slots found for this count get listeners. The stored index tells ImageDetail which
		// image to open first.
		try {
			if (imageView_0 != null) {//添加点击事件
				JSONObject joTag = new JSONObject();
				joTag.put("index", 0);
				joTag.put("urls", imgs);
				imageView_0.setMyTag(joTag);
				imageView_0.setOnClickListener(imgOnclickListener);
			}
			if (imageView_1 != null) {//添加点击事件
				JSONObject joTag = new JSONObject();
				joTag.put("index", 1);
				joTag.put("urls", imgs);
				imageView_1.setMyTag(joTag);
				imageView_1.setOnClickListener(imgOnclickListener);
			}
			if (imageView_2 != null) {//添加点击事件
				JSONObject joTag = new JSONObject();
				joTag.put("index", 2);
				joTag.put("urls", imgs);
				imageView_2.setMyTag(joTag);
				imageView_2.setOnClickListener(imgOnclickListener);
			}
			if (imageView_3 != null) {//添加点击事件
				JSONObject joTag = new JSONObject();
				joTag.put("index", 3);
				joTag.put("urls", imgs);
				imageView_3.setMyTag(joTag);
				imageView_3.setOnClickListener(imgOnclickListener);
			}
			if (imageView_4 != null) {//添加点击事件
				JSONObject joTag = new JSONObject();
				joTag.put("index", 4);
				joTag.put("urls", imgs);
				imageView_4.setMyTag(joTag);
				imageView_4.setOnClickListener(imgOnclickListener);
			}
			if (imageView_5 != null) {//添加点击事件
				JSONObject joTag = new JSONObject();
				joTag.put("index", 5);
				joTag.put("urls", imgs);
				imageView_5.setMyTag(joTag);
				imageView_5.setOnClickListener(imgOnclickListener);
			}
			if (imageView_6 != null) {//添加点击事件
				JSONObject joTag = new JSONObject();
				joTag.put("index", 6);
				joTag.put("urls", imgs);
				imageView_6.setMyTag(joTag);
				imageView_6.setOnClickListener(imgOnclickListener);
			}
			if (imageView_7 != null) {//添加点击事件
				JSONObject joTag = new JSONObject();
				joTag.put("index", 7);
				joTag.put("urls", imgs);
				imageView_7.setMyTag(joTag);
				imageView_7.setOnClickListener(imgOnclickListener);
			}
			if (imageView_8 != null) {//添加点击事件
				JSONObject joTag = new JSONObject();
				joTag.put("index", 8);
				joTag.put("urls", imgs);
				imageView_8.setMyTag(joTag);
				imageView_8.setOnClickListener(imgOnclickListener);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens ImageDetail with all URLs of the grid as "imageList" and the clicked slot as
	 * "position". A tag without a String[] under "urls" does nothing.
	 */
	private View.OnClickListener imgOnclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v instanceof MyImageView && v instanceof ImageView) {
				Object tag = ((MyImageView) v).getMyTag();
				if (tag instanceof JSONObject) {
					JSONObject jo = (JSONObject) tag;
					int index = jo.optInt("index");
					Intent intent = new Intent(getActivity(), ImageDetail.class);
					Object imgList = jo.opt("urls");
					if (imgList != null && imgList instanceof String[]) {
						String[] imgUrls = (String[]) imgList;
						ArrayList<String> imagList = new ArrayList<String>();
						for (int i = 0; i < imgUrls.length; i++) {
							imagList.add(imgUrls[i]);
						}
						intent.putExtra("imageList", imagList);
						intent.putExtra("position", index);
						startActivity(intent);
					}

				}
			}
		}
	};

	/**
	 * Plays the video whose URL showVideoLayout stored as the cover's src URL.
	 */
	private View.OnClickListener shipinImageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v instanceof MyImageView && v instanceof MyImageView) {
				String videoUrl = ((MyImageView) v).getSrcUrl();
				SwitchActivityUtils.startVideoPlayerActivity(getActivity(), videoUrl);
			}
		}
	};

	/**
	 * Calls setIdentifyInfo once per profile. It passes the category list when "authinfo" exists
	 * and the request returns a JSON array, and null otherwise, including on failure.
	 */
	private void getClassData(final JSONObject gerenjianjieJsonObject) {
		JSONObject authinfoJO = gerenjianjieJsonObject.optJSONObject("authinfo");
		if (authinfoJO != null) {
			OKHttpUtils.get("getczlb", getActivity(), new BaseHttpHandler() {

				@Override
				public void onSuccess(Object response) {
					ToolUtils.log_e("data = " + response.toString());
					if (response instanceof JSONArray) {
						setIdentifyInfo(gerenjianjieJsonObject, (JSONArray) response);
					} else {
						setIdentifyInfo(gerenjianjieJsonObject, null);
					}
				}

				@Override
				public void onFailure() {
					setIdentifyInfo(gerenjianjieJsonObject, null);
				}
			});
		} else {
			setIdentifyInfo(gerenjianjieJsonObject, null);
		}
	}

	/**
	 * Builds the identity text: the user tag line, then the names of the verified categories, then
	 * each non-empty authinfo field on its own line.
	 */
	private void setIdentifyInfo(JSONObject info, JSONArray classData) {
		StringBuffer sb = new StringBuffer();
		sb.append(info.optString("tag"));//用户标签
		sb.append("\n");
		JSONObject authinfo = info.optJSONObject("authinfo");
		if (authinfo != null) {
			if (classData != null) {
				String user_verified_category_id = authinfo.optString("user_verified_category_id");
				for (int i = 0; i < classData.length(); i++) {
					JSONObject jo = classData.optJSONObject(i);
					// Matches whole ids in a comma list by wrapping both sides in commas. "3,15"
					// becomes ",3,15,", which contains ",3," and ",15," but not ",5,".
					if (("," + user_verified_category_id + ",").contains("," + jo.optInt("id") + ",")) {
						sb.append(jo.optString("name"));
						sb.append(" ");
					}
				}
			}
			// Drops the last character and ends the line. With tag "A" and categories "X" and "Y",
			// the text "A\nX Y " becomes "A\nX Y\n". With no match, "A\n" loses its newline and
			// gets it back.
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
				sb.append("\n");
			}
			String byyx = authinfo.optString("byyx");//毕业院校
			if (!ToolUtils.isEmpty(byyx)) {
				sb.append(byyx);
				sb.append("\n");
			}
			String xl = authinfo.optString("xl");//学历
			if (!ToolUtils.isEmpty(xl)) {
				sb.append(xl);
				sb.append("\n");
			}
			String zc = authinfo.optString("zc");
			if (!ToolUtils.isEmpty(zc)) {
				sb.append(zc);
				sb.append("\n");
			}
			String lp = authinfo.optString("lp");
			if (!ToolUtils.isEmpty(lp)) {
				sb.append(lp);
				sb.append("\n");
			}
			String sc = authinfo.optString("sc");
			if (!ToolUtils.isEmpty(sc)) {
				sb.append(sc);
				sb.append("\n");
			}
			String rzjg = authinfo.optString("rzjg");
			if (!ToolUtils.isEmpty(rzjg)) {
				sb.append(rzjg);
				sb.append("\n");
			}
		}
		identiyTextView.setText(sb.toString());
	}

	/**
	 * Signed out passes 4, and one's own profile passes 1, without any request. Otherwise the
	 * relation comes from "isaction" as the "rel" value of the first array element. A failed or
	 * non-array reply leaves the button as it was.
	 */
	private void setActionState(final JSONObject jo, final ImageButton guanzhuImgBtn) {
		if (AppConfig.isNotLogin()) {
			guanzhuAction(guanzhuImgBtn, jo, 4);
		} else {
			if (jo.optString("uid").equals(AppConfig.getUid())) {
				guanzhuAction(guanzhuImgBtn, jo, 1);
			} else {
				String url = "isaction&uid=" + AppConfig.getUid() + "&fid=" + jo.optString("uid");
				OKHttpUtils.get(url, getActivity(), new BaseHttpHandler() {
					@Override
					public void onFailure() {
					}

					@Override
					public void onSuccess(Object o) {

						if (o instanceof JSONArray) {
							JSONObject rel = ((JSONArray) o).optJSONObject(0);
							int actionState = rel.optInt("rel");
							guanzhuAction(guanzhuImgBtn, jo, actionState);
						}
					}
				});
			}
		}
	}

	/**
	 * Routes clicks by view id. Row views inflated many times share ids, so the view's tag carries
	 * which data was clicked.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jianjie_item_moreMenuBtn:
			// A section menu clears the entry selection and passes only the report flag. An entry
			// menu offers pin, edit and delete only when the entry's author uid equals the
			// signed-in uid.
			selectRecentJo = null;
			selectFengmianJo = (JSONObject) v.getTag();
			showMoreMenuLayout(false, false, true);
			break;
		case R.id.jianjie_items_itemMoreMenu:
			selectFengmianJo = null;
			selectRecentJo = (JSONObject) v.getTag();
			String recentOwnerId = selectRecentJo.optJSONObject("user").optString("uid");
			String curUserId = AppConfig.getUid();
			ToolUtils.log_e("recentOwnerId = " + recentOwnerId + "; curUserId = " + curUserId);
			boolean showZhidingAndEditAndDelete = recentOwnerId.equals(curUserId);
			showMoreMenuLayout(showZhidingAndEditAndDelete, true, false);
			break;
		case R.id.jubao_cancel:
			jubaoLayout.setVisibility(View.INVISIBLE);
			break;
		case R.id.jubao_commit:
			denounceRecent(jubaoEdit.getText().toString());
			break;
		case R.id.jianjie_items_itemZan:
			zanAction(v);
			break;
		case R.id.jianjie_sendSiXin:
			gotoPrivateMessage();
			break;
		case R.id.sixin_send:
			sendSiXin();
			break;
		case R.id.jianjie_reviewMoreLayout:
			sendSixinLayout.setVisibility(View.INVISIBLE);
			Intent reviewIntent = new Intent(getActivity(), GerenJianJieActivity.class);
			reviewIntent.putExtra("ownerId", ownerId);
			// Hides the message form and opens the full brief for ownerId with request code 458.
			startActivityForResult(reviewIntent, 458);
			break;
		case R.id.fengmian_layout:
		case R.id.jianjie_items_itemReviewMoreLayout:
			//显示个人动态列表

			JSONObject tag = (JSONObject) v.getTag();
			ToolUtils.log_e("tag jo = " + tag.toString());
			sendSixinLayout.setVisibility(View.INVISIBLE);
			Intent intent = new Intent(getActivity(), ListRecentActivity.class);

			intent.putExtra("title", tag.optString("title"));
			intent.putExtra("recentType", tag.optInt("recentType"));
			intent.putExtra("ownerId", tag.optString("ownerId"));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the menu once and reuses it. Each call sets the pin label from the selected entry's
	 * "addtop" and passes the three visibility flags. The menu then shows at the bottom centre of
	 * the activity view with id moreMenuPopView_parentView.
	 */
	private void showMoreMenuLayout(boolean showZhidingAndEditAndDelete, boolean showShoucang, boolean showJubao) {
		if (moreMenuPopView == null) {
			moreMenuPopView = new MoreMenuPopView(getActivity());
			moreMenuPopView.setItemClickListener(moreMenuItemClickListener);
		}

		if (selectRecentJo != null && "1".equals(selectRecentJo.optString("addtop"))) {
			moreMenuPopView.setMenu_zhiding("取消置顶");
		} else {
			moreMenuPopView.setMenu_zhiding("置顶");
		}

		moreMenuPopView.setMenuItemVisibility(showZhidingAndEditAndDelete, showShoucang, showJubao);

		moreMenuPopView.showAtLocation((View) getActivity().findViewById(R.id.moreMenuPopView_parentView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Shows the inline message form after the same login check as gotoPrivateMessage, unless the
	 * profile belongs to the signed-in user. It reads jianjieInfoJsonObject, so the profile must
	 * have loaded.
	 */
	private void showSixinLayout() {
		String uid = AppConfig.getUid();
		String userName = AppConfig.getUserNickName();
		if (uid == null || uid.trim().length() <= 0 || userName == null || userName.trim().length() <= 0) {
			startActivity(new Intent(getActivity(), Login.class));
		} else {
			if (uid.equals(jianjieInfoJsonObject.optString("uid"))) {
				AppConfig.showToast("不能给自己发私信");
			} else {
				sendSixinLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Likes the entry tagged on the button, after the same uid and nickname login check. When the
	 * like-share setting is on and its platform check passes, the entry is also shared to the
	 * Weibo platform with no result listener. On success the tag object is updated, so a later
	 * rebinding shows the entry as liked with the new count.
	 */
	private void zanAction(final View view) {
		String uid = AppConfig.getUid();
		String userName = AppConfig.getUserNickName();
		if (uid == null || uid.trim().length() <= 0 || userName == null || userName.trim().length() <= 0) {
			Intent intent = new Intent(getActivity(), Login.class);
			getActivity().startActivity(intent);
			return;
		}
		final JSONObject jo = (JSONObject) view.getTag();
		if (AppConfig.getLikeShareSetting()) {
			Platform sinaWeibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
			if (sinaWeibo.isValid() || TextUtils.isEmpty(sinaWeibo.getDb().getToken())) {
				PlatformUtils.shareRecent(sinaWeibo, jo, null, context);
			}
		}
		final String myId = AppConfig.getUid();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("topicid", jo.optString("id"));
		params.put("uid", myId);
		OKHttpUtils.post("liketopic", params, getActivity(), new BaseHttpHandler() {

			@Override
			public void onFailure() {
				AppConfig.showToast(R.string.invoke_failed);
			}

			@Override
			public void onSuccess(Object o) {
				JSONObject resultObject = (JSONObject) o;
				ToolUtils.log_e("photos list info = " + resultObject.toString());

				if (resultObject.optBoolean("res")) {
					try {

						// Stored as the text "true"; optBoolean in showItemsItem reads that text
						// as true.
						jo.put("isLiked", "true");
						int curZan = jo.optInt("likenum");
						jo.put("likenum", curZan + 1);

						Drawable drawableTop = ContextCompat.getDrawable(getActivity(), R.drawable.praised_recent_l);
						drawableTop.setBounds(0, 0, DensityUtils.dp2px(getActivity(), 20), DensityUtils.dp2px(getActivity(), 20));
						((DrawableCenterButton) view).setCompoundDrawables(drawableTop, null, null, null);
						((DrawableCenterButton) view).setCountText(jo.optInt("likenum"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					AppConfig.showToast(R.string.succeeded_to_like);
					// The author gets a push unless they liked their own entry.
					if (!myId.equals(jo.optString("uid"))) {
						OKHttpUtils.pushMessage(getActivity(), jo.optString("uid"), "4", jo.optString("type"), jo.optString("id"));
					}
				} else {
					AppConfig.showToast(resultObject.optString("msg"));
				}

			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		isDestroy = false;
		// Reloads both the profile and the index on every start, so returning from other screens
		// refreshes the page.
		getUserDetailInfo(ownerId);
		getJianjieindex(showLoading);
		// Later starts reload silently without the loading bar.
		showLoading = false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Lets a pending index callback see that the fragment is gone; the menu is rebuilt if it
		// is needed again.
		isDestroy = true;
		moreMenuPopView = null;
		super.onDestroy();
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
		// Nothing happens once the fragment is detached. The toast is posted through
		// runOnUiThread, so it runs on the main thread whichever thread calls back. Only the Weibo
		// platform gets a completion toast.
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!ToolUtils.isEmpty(platform.getName()) && platform.getName().equals(SinaWeibo.NAME)) {
					AppConfig.showToast(R.string.share_completed);
				}
			}
		});

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
	}

	@Override
	public void onCancel(Platform platform, int action) {

	}
}
