/*
 * Shows one post in full. It loads the post JSON by id into detailInfoJO, and setDetail spreads
 * that object over an owner header, an appraisal panel, a body chosen by topictype, media,
 * related-item sections, likes, tips and the latest comments. Each section is filled by its own
 * asynchronous OKHttpUtils request, and the callbacks check isDestroy before touching views. User
 * actions post to the server and then patch detailInfoJO in place; the patched object is kept in
 * modifyDetailInfoJo, and backFinish returns it to the caller as a "recent" extra. Click and menu
 * handlers rely on setDetail having run first.
 */
package com.drabero.app.activity;

import static android.text.format.DateFormat.format;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.drabero.app.ArtCircleApp;
import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.myInterface.TextClickListener;
import com.drabero.utils.ActionUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.AvatarUtils;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.DialogUtils;
import com.drabero.utils.PlatformUtils;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.CircleImageView;
import com.drabero.view.LongClickCopyTextView;
import com.drabero.view.MoreMenuPopView;
import com.drabero.view.MyImageView;
import com.drabero.view.PlayAudioButton;
import com.drabero.view.ProgressWebView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for view clicks, item clicks, long clicks and share callbacks,
 * so onClick dispatches on view id and the share callbacks dispatch on the action code.
 */
public class RecentDetailActivity extends BaseActivity implements OnClickListener, OnItemClickListener, PlatformActionListener, OnLongClickListener {

	private WebView webViewMsg;
	private ProgressWebView webContent;
	private TextView text_zuozheText, textReviewCount;
	private LinearLayout wenziZuozheLayout;
	private TextView  goodsPriceText, releaseTimeText, releaseUserName, releaseUserTagText;
	private CircleImageView releaseUserVatar;
	private LongClickCopyTextView messageText;
	private TextView  titleTextView, elseInfoTextView, wenzititleText;

	private LinearLayout pinglunSuperLayout, pinglunListLayout, guanlianShangpinSuperLayout, jiLuSuperLayout;
	private LinearLayout jiandingLayout, jiandingJieguoLayout;
	private RelativeLayout titleLayout1;
	private RelativeLayout jiandingButtonLayout;
	private View loading;
	private ProgressBar muziProgress;
	private TextView muziTextView;
	private LinearLayout muziLinear;

	/**
	 * Base id for the post's image views. buildContent gives image i the id baseViewId + i, and
	 * imgOnclickListener subtracts it again to get the position, so the third image gets id 802.
	 */
	@IdRes
	int baseViewId = 800;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult dispatches on these and
	 * also on the literal code 456.
	 */
	private final int LOGIN_REQUEST_PINGLUN = 123;
	private final int LOGIN_REQUEST_BUY = 124;
	private final int GUANLIAN_ZUOPIN = 125;
	private final int GUANLIAN_JILU = 126;
	private final int ZAN_SHANG_REQUEST = 127;
	/**
	 * Page size for the inline comment and tip requests, so at most three of each show here; the
	 * full lists open in separate activities.
	 */
	private final int ONE_PAGE_COUNT = 3;

	/**
	 * mShareTitle is filled from the post title when the detail loads; the other three are fixed
	 * by initShare from recentId.
	 */
	private String mShareTitle, mShareDesc, mShareUrl, mShareImg;

	/**
	 * Tag from the launching intent; only the value "ZhongChou" changes anything, turning on the
	 * funding progress row for goods posts.
	 */
	private String recentTag;
	/**
	 * The loaded post. It is null until getRecentDetail succeeds, and most handlers read it
	 * without a check, relying on onClick's early return or on running after setDetail.
	 */
	private JSONObject detailInfoJO;

	private String recentId;
	private LinearLayout imagesLayout;
	private RelativeLayout reviewAllShangpinLayout, reviewAllJiluLayout;

	private HorizontalScrollView zanHorizontalListLayout;
	private LinearLayout yuyinSuperLayout, yuyinLayout, videoLineLayout;
	/**
	 * Source tag from the launching intent; when it is "huati", plain text posts get no link
	 * movement method on their body.
	 */
	private String dataSourceType;
	private Button  buyButton, qiaTanButton, sendBtn, zanshangImgButton;;
	private TextView zanshangCountText, zanCountText;
	private LinearLayout zanshangUserListLayout;
	private ImageView zanButton;
	private EditText editText;
	private ImageButton moreImgBtn;
	/**
	 * Bitmaps delivered for the post images, kept so clearBitmapMemory can recycle them; setDetail
	 * creates a new list whenever the post has photos.
	 */
	private ArrayList<Bitmap> bitmapArray;
	private RelativeLayout jubaoLayout;
	private EditText jubaoEdit;
	private  ScrollView contentScrollView;

	/**
	 * Created lazily by showMoreMenuLayout and dropped by clearBitmapMemory.
	 */
	private MoreMenuPopView moreMenuPopView;
	/**
	 * Handles the more menu. The popup is dismissed first, so every action runs with it closed.
	 * Only the favorite and report items ask for a login; share, copy, SMS, pin, edit and delete
	 * run directly.
	 */
	private OnClickListener moreMenuItemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			moreMenuPopView.dismiss();
			int id = v.getId();
			if (AppConfig.isNotLogin() && (id == R.id.moreMenu_shoucang_layout || id == R.id.moreMenu_jubao_layout)) {
				Intent intent = new Intent(RecentDetailActivity.this, Login.class);
				startActivity(intent);
				return;
			}

			switch (id) {
			case R.id.moreMenu_shareTo_pengyouquan_layout: {
				shareRecent(WechatMoments.NAME);
				break;
			}
			case R.id.moreMenu_shareTo_weibo_layout: {
				shareRecent(SinaWeibo.NAME);
				break;
			}
			case R.id.moreMenu_shareTo_weixinhaoyou_layout: {
				shareRecent(Wechat.NAME);
				break;
			}
			case R.id.moreMenu_shareTo_QQkongjian_layout: {
				shareRecent(QZone.NAME);
				break;
			}
			case R.id.moreMenu_shareTo_duanxin_layout: {
				sendMSM();
				break;
			}
			case R.id.moreMenu_shareTo_fuzhilianjie_layout: {
				copyUrl();
				break;
			}
			case R.id.moreMenu_openByWebView_layout: {
				// Opens the post's "alt" link, the same value that copyUrl copies and sendMSM
				// sends.
				SwitchActivityUtils.startWebView(RecentDetailActivity.this, detailInfoJO.optString("alt"));
				break;
			}
			case R.id.moreMenu_zhiding_layout: {
				setAddTop();
				break;
			}
			case R.id.moreMenu_shoucang_layout: {
				shoucangRecent();
				break;
			}
			case R.id.moreMenu_bianji_layout: {
				ActionUtils.editRecents(detailInfoJO, RecentDetailActivity.this);
				break;
			}
			case R.id.moreMenu_shanchu_layout: {
				deleteRecent();
				break;
			}
			case R.id.moreMenu_jubao_layout: {
				// Only shows the report overlay; the reason is sent later by the jubao_commit
				// button through denounceRecent.
				jubaoLayout.setVisibility(View.VISIBLE);
				break;
			}
			default:
				break;
			}
		}
	};
	/**
	 * Set in onDestroy and cleared in onStart; network callbacks that arrive after destruction
	 * return early instead of building views.
	 */
	private boolean isDestroy;
	/**
	 * Topic links inside message text call back here with the tapped topic text, and that text
	 * opens the topic page.
	 */
	private TextClickListener onTextClickListener = new TextClickListener() {
		@Override
		public void onTextClick(String text) {
			ToolUtils.log_e("click str = " + text);
			SwitchActivityUtils.startHuaTiActivity(RecentDetailActivity.this, "huati", text);
		}
	};

	/**
	 * Opens the related-item picker. Type 4 edits the work list (work_ids) and returns under
	 * GUANLIAN_ZUOPIN; type 0 edits the record list (relation_ids) and returns under
	 * GUANLIAN_JILU. The current ids go along as "guanlianData", and the owner's uid as
	 * "searchThisArtist".
	 */
	private void addGuanlian(int type) {
		Intent guanlianIntent = new Intent(this, AllGuanlianActivity.class);
		guanlianIntent.putExtra("searchRecentType", type);
		guanlianIntent.putExtra("guanlian", true);

		JSONObject user = detailInfoJO.optJSONObject("user");
		if (user != null) {
			guanlianIntent.putExtra("searchThisArtist", user.optString("uid"));
		}
		ArrayList<String> guanlianArray = new ArrayList<String>();
		String guanlianstr = "";
		if (type == 0) {
			guanlianstr = detailInfoJO.optString("relation_ids");
		} else if (type == 4) {
			guanlianstr = detailInfoJO.optString("work_ids");
		}
		if (!ToolUtils.isEmpty(guanlianstr)) {
			// A non-empty string without commas is a single id; "12,15" becomes two entries.
			if (guanlianstr.contains(",")) {
				String[] guanlianIds = guanlianstr.split(",");
				for (String id : guanlianIds) {
					guanlianArray.add(id);
				}
			} else {
				guanlianArray.add(guanlianstr);
			}
		}
		guanlianIntent.putStringArrayListExtra("guanlianData", guanlianArray);
		startActivityForResult(guanlianIntent, type == 4 ? GUANLIAN_ZUOPIN : GUANLIAN_JILU);
	}

	/**
	 * Saves the picked ids. Type 1 writes work_ids and type 2 writes relation_ids, matching the
	 * numbers onActivityResult derives from the request code.
	 */
	private void addGuanlianRequest(ArrayList<String> guanlianIds, final int type) {
		loading.setVisibility(View.VISIBLE);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", detailInfoJO.optString("id"));
		params.put("type", String.valueOf(type));
		// Joins the ids with commas and drops the trailing one, so [7, 9] becomes "7,9" and an
		// empty list becomes "".
		StringBuffer buffer = new StringBuffer();
		for (String userId : guanlianIds) {
			buffer.append(userId).append(",");
		}
		if (buffer.length() > 0) {
			buffer.deleteCharAt(buffer.length() - 1);
		}
		final String ids = buffer.toString();
		params.put("ids", ids);
		ToolUtils.log_e("guanlian = " + ids);
		OKHttpUtils.post("addguanlian", params, this, new BaseHttpHandler() {
			@Override
			public void onSuccess(Object data) {
				ToolUtils.log_e("addguanlian response = " + data.toString());
				JSONObject response = (JSONObject) data;
				// The local JSON is patched and the section redrawn only when the server answers
				// res true; the loading view is hidden in both cases.
				if (response.optBoolean("res")) {
					try {
						if (type == 1) {
							detailInfoJO.put("work_ids", ids);
						} else if (type == 2) {
							detailInfoJO.put("relation_ids", ids);
						}
						showGuanlianView(type, ids);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				loading.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Follows the post owner after the login check and after refusing to follow oneself. A
	 * successful follow also pushes a notification to the uid in "postuid".
	 */
	private void addGuanzhu() {
		if (AppConfig.isNotLogin()) {
			SwitchActivityUtils.startLoginActivity(this);
			return;
		}
		String uid = AppConfig.getUid();
		String action_uid = detailInfoJO.optJSONObject("user").optString("uid");
		if (uid.equals(action_uid)) {
			AppConfig.showToast("自己不能关注自己！");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("tuid", action_uid);
		OKHttpUtils.post("addaction", params, this, new BaseHttpHandler() {
			@Override
			public void onSuccess(Object data) {
				JSONObject result = (JSONObject) data;
				boolean res = result.optBoolean("res");
				if (res) {
					AppConfig.showToast(R.string.succeeded_to_add_action);
					OKHttpUtils.pushMessage(RecentDetailActivity.this, detailInfoJO.optString("postuid"), "2", "0", "0");
				} else {
					AppConfig.showToast(result.optString("msg"));
				}
			}

			@Override
			public void onFailure() {
				AppConfig.showToast(R.string.failed_to_add_action);
			}
		});
	}

	/**
	 * Returns to the caller. When the post was changed locally, the changed JSON goes back as the
	 * "recent" extra with RESULT_OK, and a deletion adds "del": true so the caller can drop the
	 * item. With no change, the activity finishes without setting a result.
	 */
	private void backFinish(boolean delete) {
		if (modifyDetailInfoJo != null) {
			Intent intent = getIntent();
			if (delete) {
				try {
					modifyDetailInfoJo.put("del", true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			intent.putExtra("recent", modifyDetailInfoJo.toString());
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	/**
	 * Rebuilds the image column with one full-width MyImageView per URL. Each view carries the
	 * whole URL list, so a tapped image can open the gallery at its own index.
	 */
	private void buildContent(LinearLayout contentLayout, ArrayList<String> urlList) {
		contentLayout.removeAllViews();

		final int screenWidth = DensityUtils.getScreenWidth(this);
		LayoutParams imgLp = null;
		// Each image reserves a third of the screen width as a placeholder until it loads; on a
		// 1080 px screen, four images give a minimum height of 1440.
		final int imgHeight = screenWidth/3;

		contentLayout.setMinimumHeight(imgHeight* urlList.size());
		MyImageView imageView;
		for (int i = 0; i < urlList.size(); i++) {
			imgLp = new LayoutParams(screenWidth, LayoutParams.WRAP_CONTENT);
			imgLp.bottomMargin = DensityUtils.dp2px(this, 8);
			imageView = new MyImageView(this);
			imageView.setLayoutParams(imgLp);
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setId(baseViewId + i);
			contentLayout.addView(imageView);

			imageView.setMyTag(urlList);

			imageView.setOnClickListener(imgOnclickListener);
			final MyImageView imageView_ = imageView;
			ToolUtils.displayImageHolder(urlList.get(i), imageView, this, new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
					// H is the bitmap height times the screen width over the bitmap width, which
					// fills the screen width and keeps the aspect ratio. A 600 by 400 bitmap on a
					// 1080 px screen gets 400 × 1080 / 600 = 720.
					int imgWidth_source = bitmap.getHeight();
					int imgHeight_source = bitmap.getWidth();
					int H = imgWidth_source * screenWidth / imgHeight_source;
					LayoutParams lp = (LayoutParams) imageView_.getLayoutParams();
					lp.height = H;
					imageView_.setLayoutParams(lp);
					imageView_.setImageBitmap(bitmap);
					bitmapArray.add(bitmap);
				}
			});
		}
	}

	/**
	 * Joins the two parts and colors only the second one gray, so ("Price ", "100") grays the last
	 * three characters.
	 */
	private SpannableString buildElseInfo(String before, String after) {
		int beforLenght = before.length();
		int afterLenght = after.length();
		int total = beforLenght + afterLenght;
		SpannableString sp = new SpannableString(before + after);
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray)), beforLenght, total, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sp;
	}

	/**
	 * Builds a section label with a link icon in front and an optional blue count. Two spaces are
	 * prepended, and the icon span on index 0 replaces the first one. For ("作品", "3") the text is
	 * "  作品  3", and the blue span runs from index 4 to 7, covering the spacing and the count.
	 */
	private SpannableString buildSanString(String before, String after) {
		DynamicDrawableSpan span = new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BOTTOM) {
			@Override
			public Drawable getDrawable() {
				int width = DensityUtils.dp2px(RecentDetailActivity.this, 12);
				int height = DensityUtils.dp2px(RecentDetailActivity.this, 16);
				Drawable d = ContextCompat.getDrawable(RecentDetailActivity.this, R.drawable.linksign);
				d.setBounds(0, 0, width, height);
				return d;
			}
		};

		before = "  " + before;
		int before1 = before.length();
		SpannableString sp;
		if (ToolUtils.isEmpty(after)) {
			sp = new SpannableString(before);
		} else {
			before += "  " + after;
			int after_s = before.length();
			sp = new SpannableString(before);
			sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.login_blue)), before1, after_s, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		sp.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return sp;
	}

	/**
	 * Splits a title at "|" into a title and a smaller second line: "Title|Sub" becomes
	 * "Title\nSub", with a 15dp size span from index 5 to the end. An empty title gives null,
	 * which callers use to hide the title row. A "|" at index 0 leaves the text unchanged.
	 */
	private SpannableString buildTitle(String titleStr) {
		if (ToolUtils.isEmpty(titleStr)) {
			return null;
		} else {
			int start = titleStr.indexOf("|");
			int end = titleStr.length();
			if (start > 0) {
				titleStr = titleStr.replace("|", "\n");
				SpannableString sp = new SpannableString(titleStr);
				sp.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(this, 15)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				return sp;
			} else {
				return new SpannableString(titleStr);
			}
		}
	}

	/**
	 * Recycles each collected bitmap that is not already recycled, empties the list and drops the
	 * popup menu.
	 */
	private void clearBitmapMemory() {
		if (bitmapArray != null) {
			for (int i = 0; i < bitmapArray.size(); i++) {
				Bitmap b = bitmapArray.get(i);
				if (b != null && !b.isRecycled()) {
					b.recycle();
				}
			}
			bitmapArray.clear();
		}
		moreMenuPopView = null;
		System.gc();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void copyUrl() {
		// API 11 and above use the content clipboard with ClipData; older devices use the text
		// clipboard. Both copy the post's "alt" link.
		if (android.os.Build.VERSION.SDK_INT > 10) { // 11
			android.content.ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setPrimaryClip(ClipData.newPlainText("label", detailInfoJO.optString("alt")));
		} else {
			android.text.ClipboardManager clip = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(detailInfoJO.optString("alt"));
		}
	}

	/**
	 * Shows the inline comment rows. A null list, which getCommentList passes for a non-array
	 * response, hides the section and removes every row.
	 */
	private void createCommentListView(JSONArray commentList) {
		if (commentList == null) {
			pinglunSuperLayout.setVisibility(View.GONE);
			pinglunListLayout.removeAllViews();
			return;
		} else {
			pinglunSuperLayout.setVisibility(View.VISIBLE);
		}

		LayoutInflater inflater = getLayoutInflater();
		View itemView;
		for (int i = 0; i < commentList.length(); i++) {
			final JSONObject recentCommentJO = commentList.optJSONObject(i);
			// Rows are reused by index so reloading the list after a send or delete does not
			// rebuild every view; rows beyond a shorter list are removed after the loop.
			itemView = pinglunListLayout.getChildAt(i);
			if (itemView == null) {
				itemView = inflater.inflate(R.layout.list_item_recent_detail, null);
				itemView.setBackgroundColor(Color.TRANSPARENT);
				pinglunListLayout.addView(itemView);
			}

			CircleImageView avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
			TextView name = (TextView) itemView.findViewById(R.id.name_text);
			TextView content = (TextView) itemView.findViewById(R.id.content);
			TextView repayBtn = (TextView) itemView.findViewById(R.id.repay_btn);

			content.setText(recentCommentJO.optString("message"));

			// For a comment without a "user" object, a reused row only gets its message text
			// updated; name, avatar and listeners stay as they were.
			JSONObject userJo = recentCommentJO.optJSONObject("user");
			if (userJo != null) {
				String userId = userJo.optString("uid");
				String avatarUrl = ToolUtils.getAvatarUrl(userJo.optString("avatar"));

				ToolUtils.displayImageCacheMemory(avatarUrl, avatar, this);

				String username = userJo.optString("username");
				String replyText = "";
				// A reply is labelled "replyText 回复 username:", otherwise just "username:". The
				// label's length marks where the smaller gray date begins.
				if (TextUtils.isEmpty(recentCommentJO.optString("reply"))) {
					username += ":";
				} else {
					replyText = recentCommentJO.optString("reply");
					username = replyText + " 回复 " + username + ":";
				}
				int usernameLength = username.length();

				// dateline is in seconds and is multiplied by 1000 for Date, so 1500000000 becomes
				// 1500000000000 ms. Long.valueOf throws on an empty or non-numeric value.
				String dateCn = format("yyyy-MM-dd HH:mm:ss", new Date(Long.valueOf(recentCommentJO.optString("dateline")).longValue() * 1000L)).toString();
				String userName_date = username + "   " + dateCn;
				SpannableString userName_date_s = new SpannableString(userName_date);

				int totalLength = userName_date.length();
				userName_date_s.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(this, 10)), usernameLength, totalLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				userName_date_s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray)), usernameLength, totalLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				name.setText(userName_date_s);

				String myId = AppConfig.getUid();
				// The user's own comments get a delete button and all others a reply button. The
				// flag, cid and row index are captured per row, so a reused row gets a listener
				// with fresh values.
				final boolean isLoginUserComment = userId.equals(myId);
				if (isLoginUserComment) {
					repayBtn.setText("删除");
				} else {
					repayBtn.setText("回复");
				}

				final String cid = recentCommentJO.optString("cid");
				final int position = i;
				repayBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isLoginUserComment) {
							deleteComment(cid, position);
						} else {
							replayComment(recentCommentJO);
						}
					}
				});

				avatar.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						JSONObject user = recentCommentJO.optJSONObject("user");
						String nickName = user.optString("nickname");
						String realname = user.optString("realname");
						String showName = ToolUtils.isEmpty(nickName) ? realname : nickName;
						SwitchActivityUtils.startPersionalMainViewActivity(user.optString("uid"), showName, RecentDetailActivity.this);;
					}
				});
			}
		}
		// Drops rows left from a longer earlier list: three old rows and two new comments remove
		// one row, at index 2.
		if (pinglunListLayout.getChildCount() > commentList.length()) {
			pinglunListLayout.removeViews(commentList.length(), pinglunListLayout.getChildCount() - commentList.length());
		}
	}

	/**
	 * Fills the related-record list. Existing rows are reused by index, and rows past the new
	 * length are hidden rather than removed. Each row carries its record JSON as tag and sends
	 * clicks to onClick, which opens that record.
	 */
	private void createGLJiluView(JSONArray jiluUrlList) {
		LinearLayout jiluListLayout = (LinearLayout) jiLuSuperLayout.findViewById(R.id.detail_guanlianjiluLayout);
		jiluListLayout.setVisibility(View.VISIBLE);

		int maxChildCount = jiluListLayout.getChildCount();
		if (maxChildCount > jiluUrlList.length()) {
			for (int i = jiluUrlList.length(); i < jiluListLayout.getChildCount(); i++) {
				View childAt = jiluListLayout.getChildAt(i);
				if (childAt != null) {
					childAt.setVisibility(View.GONE);
				}
			}
		}

		View item = null;
		for (int i = 0; i < jiluUrlList.length(); i++) {
			item = jiluListLayout.getChildAt(i);
			if (item == null) {
				LayoutInflater inflater = getLayoutInflater();
				item = inflater.inflate(R.layout.detail_guanlian_jilu_layout, null);
				// A new row's thumbnail strip is the screen width minus 38dp, and its height is a
				// quarter of that width minus 18dp, so four thumbnails share one strip.
				int imgWidth = (DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 38));
				int imgHeight = (imgWidth - DensityUtils.dp2px(this, 18)) / 4;
				LayoutParams layoutParams = new LayoutParams(imgWidth, imgHeight);
				layoutParams.bottomMargin = DensityUtils.dp2px(this, 10);
				LinearLayout zuopinImageLayout = (LinearLayout) item.findViewById(R.id.imageViewLayout);
				zuopinImageLayout.setLayoutParams(layoutParams);
				jiluListLayout.addView(item);
			}
			
			// The first row hides its divider line.
			if(i==0){
				View lineView = item.findViewById(R.id.lineView);
				lineView.setVisibility(View.INVISIBLE);
			}
			JSONObject jiluJO = jiluUrlList.optJSONObject(i);
			item.setVisibility(View.VISIBLE);
			item.setTag(jiluJO);
			item.setOnClickListener(this);
			String photos_urlStr = jiluJO.optString("photos");
			if (ToolUtils.isEmpty(photos_urlStr)) {
				item.findViewById(R.id.imageViewLayout).setVisibility(View.GONE);
			} else {
				item.findViewById(R.id.imageViewLayout).setVisibility(View.VISIBLE);
				ImageView imageView1 = (ImageView) item.findViewById(R.id.imageView1);
				ImageView imageView2 = (ImageView) item.findViewById(R.id.imageView2);
				ImageView imageView3 = (ImageView) item.findViewById(R.id.imageView3);
				ImageView imageView4 = (ImageView) item.findViewById(R.id.imageView4);

				// All four thumbnails are hidden first, then at most four are filled. A "photos"
				// value with six URLs shows four, and one with two URLs leaves the last two
				// hidden. Each URL gets the "!120a" suffix.
				ImageView[] imgArray = { imageView1, imageView2, imageView3, imageView4 };
				imgArray[0].setVisibility(View.INVISIBLE);
				imgArray[1].setVisibility(View.INVISIBLE);
				imgArray[2].setVisibility(View.INVISIBLE);
				imgArray[3].setVisibility(View.INVISIBLE);

				String[] imgUrlArray = null;
				if (photos_urlStr.contains(",")) {
					imgUrlArray = photos_urlStr.split(",");
				} else {
					imgUrlArray = new String[1];
					imgUrlArray[0] = photos_urlStr;
				}

				int maxShow = 0;
				if (imgUrlArray.length > imgArray.length) {
					maxShow = imgArray.length;
				} else {
					maxShow = imgUrlArray.length;
				}
				ToolUtils.log_e("maxShow = " + maxShow + "; imgUrlArray.length = " + imgUrlArray.length + "; imageViews.length = " + imgArray.length);

				for (int j = 0; j < maxShow; j++) {
					ToolUtils.displayImageHolder(imgUrlArray[j] + "!120a", imgArray[j], this, null);
					imgArray[j].setVisibility(View.VISIBLE);
				}
			}

			final TextView infoTextView = (TextView) item.findViewById(R.id.infoTextView);
			CharSequence text = getAllRecentInfoStr(jiluJO, infoTextView);
			infoTextView.setText(text);

			String videoStr = jiluJO.optString("video");
			if (!ToolUtils.isEmpty(videoStr)) {
				infoTextView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						infoTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						int lines = infoTextView.getMaxLines();
						CharSequence text = infoTextView.getText();
						if (infoTextView.getLineCount() >= lines) {
							int ellipsisStart = infoTextView.getLayout().getLineEnd(lines - 1);
							if (ellipsisStart + 2 < text.length()) {
								text = text.subSequence(0, ellipsisStart - 5) + "...";
							}
						}

						SpannableStringBuilder sb = new SpannableStringBuilder(text);
						ToolUtils.addVideoSign(RecentDetailActivity.this, sb);
						infoTextView.setText(sb);
					};
				});
			}
		}
	}

	/**
	 * Fills the related-work list the same way as createGLJiluView. Each row instead shows one
	 * large cover image, the first photo URL with "!3b2", and a count of all its photos.
	 */
	private void createGLZuopinView(JSONArray zuopinUrlList) {
		LinearLayout zuopinListLayout = (LinearLayout) guanlianShangpinSuperLayout.findViewById(R.id.detail_guanlianZuopinLayout);
		zuopinListLayout.setVisibility(View.VISIBLE);

		int maxChildCount = zuopinListLayout.getChildCount();
		if (maxChildCount > zuopinUrlList.length()) {
			for (int i = zuopinUrlList.length(); i < zuopinListLayout.getChildCount(); i++) {
				View childAt = zuopinListLayout.getChildAt(i);
				if (childAt != null) {
					childAt.setVisibility(View.GONE);
				}
			}
		}

		View item = null;
		for (int i = 0; i < zuopinUrlList.length(); i++) {
			item = zuopinListLayout.getChildAt(i);
			if (item == null) {
				LayoutInflater inflater = getLayoutInflater();
				item = inflater.inflate(R.layout.detail_guanlian_zuopin_layout, null);
				item.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.getScreenWidth(this), LayoutParams.WRAP_CONTENT));
				ImageView imageView = (ImageView) item.findViewById(R.id.guanlian_zuopinImageView);
				// The cover is the screen width minus 20dp wide and two thirds of that high, so
				// 1020 px wide gives 680 px high.
				int imgWidth = DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 20);
				int imgHeight = 2 * imgWidth / 3;

				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
				layoutParams.width = imgWidth;
				layoutParams.height = imgHeight;
				imageView.setLayoutParams(layoutParams);
				zuopinListLayout.addView(item);
			}

			JSONObject zuopinJO = zuopinUrlList.optJSONObject(i);
			item.setVisibility(View.VISIBLE);
			item.setTag(zuopinJO);
			item.setOnClickListener(this);
			String photos_urlStr = zuopinJO.optString("photos");
			if (ToolUtils.isEmpty(photos_urlStr)) {
				item.findViewById(R.id.guanlian_zuopinImageView).setVisibility(View.GONE);
			} else {
				item.findViewById(R.id.guanlian_zuopinImageView).setVisibility(View.VISIBLE);
				ImageView imageView = (ImageView) item.findViewById(R.id.guanlian_zuopinImageView);
				String[] imgUrlArray = null;
				if (photos_urlStr.contains(",")) {
					imgUrlArray = photos_urlStr.split(",");
				} else {
					imgUrlArray = new String[1];
					imgUrlArray[0] = photos_urlStr;
				}
				ToolUtils.displayImageHolder(imgUrlArray[0] + "!3b2", imageView, this, null);
				TextView imgCount = (TextView) item.findViewById(R.id.imageCountText);
				imgCount.setText(String.valueOf(imgUrlArray.length));
			}

			final TextView infoTextView = (TextView) item.findViewById(R.id.infoTextView);
			CharSequence text = getAllRecentInfoStr(zuopinJO, infoTextView);
			infoTextView.setText(text);
			
			String videoStr = zuopinJO.optString("video");
			final boolean hasVideo = !ToolUtils.isEmpty(videoStr);
			// Unlike the record list, this listener is attached to every row. It re-sets the text
			// each time, cuts nine characters before the end of the last allowed line, and adds
			// the video sign only when the work has a video.
			infoTextView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() {
					infoTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					int lines = infoTextView.getMaxLines();
					CharSequence text = infoTextView.getText();
					if (infoTextView.getLineCount() >= lines) {
						int ellipsisStart = infoTextView.getLayout().getLineEnd(lines - 1);
						if (ellipsisStart + 2 < text.length()) {
							text = text.subSequence(0, ellipsisStart - 9) + "...";
						}
					}

					SpannableStringBuilder sb = new SpannableStringBuilder(text);
					if(hasVideo){
						ToolUtils.addVideoSign(RecentDetailActivity.this, sb);
					}
					infoTextView.setText(sb);
				};
			});
		}
	}

	/**
	 * Shows liker avatars. An empty array returns early and leaves the previous row and its
	 * visibility unchanged.
	 */
	private void createZanUserList(JSONArray zanArray) {
		if (zanArray.length() <= 0) {
			return;
		}

		LinearLayout zanListLayout = (LinearLayout) zanHorizontalListLayout.findViewById(R.id.zanHeadImgListLayout);
		zanListLayout.removeAllViews();

		final int imageSize = DensityUtils.dp2px(this, 33);
		final int rightMargin = DensityUtils.dp2px(this, 12);
		ToolUtils.log_e("count = " + zanArray.length());
		AvatarUtils.setAvatars(this, imageSize, rightMargin, zanArray, zanListLayout);
		zanHorizontalListLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills tipper rows by index and reuses existing rows; rows past the new list length are left
	 * as they were.
	 */
	private void createZanshangListView(JSONArray array) {
		zanshangUserListLayout.setVisibility(View.VISIBLE);
		LayoutInflater inflater = getLayoutInflater();
		View itemView;
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonObject = array.optJSONObject(i);
			itemView = zanshangUserListLayout.getChildAt(i);
			if (itemView == null) {
				itemView = inflater.inflate(R.layout.zanshang_list_item, null);
				zanshangUserListLayout.addView(itemView);
			}
			CircleImageView headImg = (CircleImageView) itemView.findViewById(R.id.zanshang_headImg);
			TextView userInfoText = (TextView) itemView.findViewById(R.id.zanshang_userInfo);
			TextView timeInfo = (TextView) itemView.findViewById(R.id.zanshang_timeInfo);
			// The tipper's user JSON is the row tag; onClick's zanshang_listItem case reads it
			// back to open that profile.
			JSONObject user = jsonObject.optJSONObject("user");
			itemView.setTag(user);
			
			ToolUtils.displayImageCacheMemory(ToolUtils.getAvatarUrl(user.optString("avatar")), headImg, this);
			String username = user.optString("username");
			String coinStr = jsonObject.optString("coin");
			// The coin is in fen; parseDecimalFomat turns it into yuan, so "250" shows 2.50.
			// parseDouble throws on an empty or non-numeric coin.
			coinStr = ToolUtils.parseDecimalFomat(Double.parseDouble(coinStr));
			String userinfo = username + getResources().getString(R.string.recent_zanshang) + coinStr + getResources().getString(R.string.recent_yuan);
			// Grays the two characters of "赞赏" inside the built line. indexOf gives -1 when the
			// resource text lacks them, and setSpan then gets a negative start.
			int index = userinfo.indexOf("赞赏");
			SpannableString sp = new SpannableString(userinfo);
			sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_gray)), index, index + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			userInfoText.setText(sp);
			// "time" is in seconds like dateline and is multiplied by 1000 before formatting.
			timeInfo.setText(format("yyyy-MM-dd HH:mm:ss",
					new Date(Long.valueOf(jsonObject.optString("time")).longValue() * 1000L)));
			
			itemView.setOnClickListener(this);
		}
	}

	/**
	 * Deletes the post on the server. On success, the post goes back through backFinish with the
	 * "del" flag; otherwise the server's "data" text is shown.
	 */
	private void delete() {
		loading.setVisibility(View.VISIBLE);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", AppConfig.getUid());
		params.put("topicid", detailInfoJO.optString("id"));
		OKHttpUtils.post("deltopic", params, this, new BaseHttpHandler() {
			@Override
			public void onSuccess(Object data) {
				loading.setVisibility(View.INVISIBLE);
				JSONObject result = (JSONObject) data;
				boolean res = result.optBoolean("res");
				if (res) {
					modifyDetailInfoJo = detailInfoJO;
					backFinish(true);
				} else {
					AppConfig.showToast(result.optString("data"));
				}
			}

			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
				AppConfig.showToast(getResources().getString(R.string.network_error));
			}
		});
	}
	
	/**
	 * Deletes one comment. On success, it reloads the first comment page with the current time, so
	 * the inline list updates in place.
	 */
	private void deleteComment(String cid, final int position) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", cid);
		OKHttpUtils.post("deltopiccomment", params, this, new BaseHttpHandler() {
			@Override
			public void onSuccess(Object res) {
				ToolUtils.log_e("deltopiccomment = " + res.toString());
				JSONObject data = (JSONObject) res;

				if (data.optBoolean("res")) {
					getCommentList(0, String.valueOf(System.currentTimeMillis() / 1000L));
				} else {
					AppConfig.showToast(data.optString("msg"));
				}
			}

			@Override
			public void onFailure() {
				AppConfig.showToast("删除评论失败");
			}
		});
	}

	/**
	 * Asks for confirmation; only the positive button runs delete, and it also closes the dialog.
	 */
	private void deleteRecent() {
		DialogUtils.showPositiveNegativeAlertDialog(this, "提示", "此操作不可恢复，确定要删除吗？", "删除", getString(R.string.cancel), new OnClickListener() {
			@Override
			public void onClick(View v) {
				delete();
				DialogUtils.dismissDialog();
			}
		});
	}

	/**
	 * Reports the post with the typed reason. Only the loading view reacts to the response.
	 */
	private void denounceRecent(String reason) {
		if (AppConfig.isNotLogin()) {
			Intent intent = new Intent(this, Login.class);
			startActivity(intent);
			return;
		}

		loading.setVisibility(View.VISIBLE);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tid", detailInfoJO.optString("id"));
		params.put("uid", AppConfig.getUid());
		params.put("reason", reason);
		OKHttpUtils.post("denounce", params, this, new BaseHttpHandler() {
			@Override
			public void onSuccess(Object data) {
				loading.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	/**
	 * Builds the one-line summary for a related item row. The text is chosen by topictype, joined
	 * with ToolUtils.verLine and rendered by ToolUtils.buidSpanString at the row's text size.
	 * Types 1 and 17 set message and reach the final return. Types 3, 5 and any unlisted type
	 * reach it with an empty message.
	 */
	private CharSequence getAllRecentInfoStr(JSONObject recentJO, TextView tv){
		int topictype = recentJO.optInt("topictype");

		StringBuffer sb = null;
		String message = "";
		if (topictype == 1) {
			sb = new StringBuffer();
			sb.append(recentJO.optString("topictitle"));
			// The category name is added only after getCangpinType has filled cangpinTypeArray;
			// before that, the row shows the title and verdict only.
			if (cangpinTypeArray != null) {
				int catatype = recentJO.optInt("catatype");
				String cangpinType = ToolUtils.getCangpinTypeName(catatype, cangpinTypeArray);
				if (cangpinType != null) {
					sb.append(ToolUtils.verLine).append(cangpinType);
				}
			}

			// Statuses 1 and 2 add the expert verdict; other statuses add nothing.
			int status = recentJO.optInt("status");
			if (status == 1) {
				sb.append(ToolUtils.verLine).append("专家鉴定结果：真");
				message = "";
			} else if (status == 2) {
				sb.append(ToolUtils.verLine).append("专家鉴定结果：假");
				message = "";
			}
			message = sb.toString();
		} 
		else if (topictype == 2) {
			message = recentJO.optString("message", "");
			return ToolUtils.buidSpanString(message, this, tv.getTextSize(), false, false, null);
		} else if (topictype == 3) {
		} else if (topictype == 4) {
			String topicTitle = recentJO.optString("topictitle");
			message = topicTitle;
			return ToolUtils.buidSpanString(message, this, tv.getTextSize(), false, false, null);
		} else if (topictype == 5) {
		} else if (topictype == 6) {
			sb = new StringBuffer();

			sb.append(recentJO.optString("topictitle"));

			// Type 6 summary: height "50", no width and length "30" give title, verLine, "50",
			// cheng, "30cm". With width "40" as well, the result is "50", cheng, "40", cheng,
			// "30cm". The "cm" follows the last dimension shown.
			String ages = recentJO.optString("age");

			if (!ToolUtils.isEmpty(ages)) {
				sb.append(ToolUtils.verLine).append(ages);
			}
			String height = recentJO.optString("height");
			if (!ToolUtils.isEmpty(height, "0")) {
				sb.append(ToolUtils.verLine).append(height);
			}

			String width = recentJO.optString("width");
			if (!ToolUtils.isEmpty(width, "0")) {
				if (ToolUtils.isEmpty(height, "0")) {
					sb.append(ToolUtils.verLine);
				} else {
					sb.append(ToolUtils.cheng);
				}
				sb.append(width);
			}

			String length = recentJO.optString("long");
			if (ToolUtils.isEmpty(length, "0")) {
				if (!ToolUtils.isEmpty(width, "0") || !ToolUtils.isEmpty(height, "0")) {
					sb.append("cm");
				}
			} else {
				if (ToolUtils.isEmpty(width, "0") && ToolUtils.isEmpty(height, "0")) {
					sb.append(ToolUtils.verLine);
				} else {
					sb.append(ToolUtils.cheng);
				}
				sb.append(length).append("cm");
			}

			String verial = recentJO.optString("caizhi");
			if (!ToolUtils.isEmpty(verial)) {
				sb.append(ToolUtils.verLine).append(verial);
			}
			return ToolUtils.buidSpanString(sb.toString(), this, tv.getTextSize(), false, false, null);
		} else if (topictype == 7) {
			String title = recentJO.optString("message");
			if (ToolUtils.isEmpty(title)) {
				title = recentJO.optString("topictitle");
			}
			sb = new StringBuffer();
			sb.append(title);
			sb.append(ToolUtils.verLine);
			sb.append(recentJO.optString("arttype"));
			return ToolUtils.buidSpanString(sb.toString(), this, tv.getTextSize(), false, false, null);
		} else if (topictype == 8) {
			sb = new StringBuffer();
			sb.append(recentJO.optString("starttime"));
			sb.append(ToolUtils.verLine);
			sb.append(recentJO.optString("topictitle"));
			sb.append(ToolUtils.verLine);
			sb.append(recentJO.optString("city"));
			sb.append(ToolUtils.verLine);
			sb.append(recentJO.optString("address"));
			return ToolUtils.buidSpanString(sb.toString(), this, tv.getTextSize(), false, false, null);
		} else if (topictype == 9) {
			// "people" may be an object with a username, a plain string, or the text "null"; each
			// is reduced to a name or "". With a name, the summary is name, title and age; without
			// one, it is title and age.
			String userName = "";
			Object obj = recentJO.opt("people");
			if (obj instanceof JSONObject) {
				userName = ((JSONObject) obj).optString("username");
				if (ToolUtils.isEmpty(userName, null)) {
					userName = "";
				}
			} else if (obj instanceof String) {
				if (!TextUtils.isEmpty((String) obj) && !"null".equals(obj)) {
					userName = (String) obj;
				}
			}

			sb = new StringBuffer();
			if (!ToolUtils.isEmpty(userName)) {
				sb.append(userName);
				sb.append(ToolUtils.verLine);
				sb.append(recentJO.optString("topictitle"));
				sb.append(ToolUtils.verLine);
				sb.append(recentJO.optString("age"));
			} else {
				sb.append(recentJO.optString("topictitle")).append(ToolUtils.verLine).append(recentJO.optString("age"));
			}
			return ToolUtils.buidSpanString(sb.toString(), this, tv.getTextSize(), false, false, null);
		} else if (topictype == 10) {
			message = recentJO.optString("message");
			return ToolUtils.buidSpanString(message, this, tv.getTextSize(), false, false, null);
		} else if (topictype == 11) {
			message = recentJO.optString("message");
			return ToolUtils.buidSpanString(message, this, tv.getTextSize(), false, false, null);
		} else if (topictype == 12) {
			message = recentJO.optString("message");
			if (ToolUtils.isEmpty(message)) {
				message = recentJO.optString("topictitle");
			}
			return ToolUtils.buidSpanString(message, this, tv.getTextSize(), false, false, null);
		} else if (topictype == 13) {
			message = "艺术年表" + ToolUtils.verLine + recentJO.optString("age") + ToolUtils.verLine
					+ recentJO.optString("message");
			return ToolUtils.buidSpanString(message, this, tv.getTextSize(), false, false, null);
		} else if (topictype == 14) {
			message = "荣誉奖项" + ToolUtils.verLine + recentJO.optString("age") + ToolUtils.verLine
					+ recentJO.optString("topictitle") + ToolUtils.verLine + recentJO.optString("award")+ ToolUtils.verLine
					+ recentJO.optString("message");
			return ToolUtils.buidSpanString(message, this, tv.getTextSize(), false, false, null);
		} else if (topictype == 15) {
			message = "收藏拍卖" + ToolUtils.verLine + recentJO.optString("age") + ToolUtils.verLine
					+ recentJO.optString("source") + ToolUtils.verLine
					+ recentJO.optString("message");
			return ToolUtils.buidSpanString(message, this, tv.getTextSize(), false, false, null);
		} else if (topictype == 16) {
			message = "公益捐赠" + ToolUtils.verLine + recentJO.optString("age") + ToolUtils.verLine
					+ recentJO.optString("source") + ToolUtils.verLine
					+ recentJO.optString("message");
			return ToolUtils.buidSpanString(message, this, tv.getTextSize(), false, false, null);
		} else if (topictype == 17) {
			// "source" is handled the same way, except that any string containing "null" is
			// dropped; the summary is source and title, or just the title.
			String source = "";
			Object obj = recentJO.opt("source");
			if (obj instanceof JSONObject) {
				source = ((JSONObject) obj).optString("username");
			} else if (obj instanceof String) {
				if (!((String) obj).contains("null")) {
					source = (String) obj;
				}
			}

			String topicTitle = recentJO.optString("topictitle");
			if (TextUtils.isEmpty(source)) {
				message = topicTitle;
			} else {
				message = source + ToolUtils.verLine + topicTitle;
			}
		} else if (topictype == 18) {
			message = "出版刊登"+ ToolUtils.verLine + recentJO.optString("age") + ToolUtils.verLine
					+ recentJO.optString("topictitle") + ToolUtils.verLine
					+ recentJO.optString("message");
			return ToolUtils.buidSpanString(message, this, tv.getTextSize(), false, false, null);
		} else {
			
		}
		return ToolUtils.buidSpanString(message, this, tv.getTextSize(), false, false, null);
	}
	/**
	 * Fetches the collectible category table and caches it. When it arrives, the info line becomes
	 * the category name, verLine and the appraisal status word. The "status" field must parse as
	 * an integer.
	 */
	private void getCangpinType(final TextView elseInfoTextView) {
		OKHttpUtils.get("cataprice", this, new BaseHttpHandler() {
			@Override
			public void onSuccess(Object data) {
				if (data instanceof JSONArray) {
					cangpinTypeArray = (JSONArray) data;

					int status = Integer.parseInt(detailInfoJO.optString("status"));
					int catatype = detailInfoJO.optInt("catatype");
					String cangpinTypeStr = ToolUtils.getCangpinTypeName(catatype, cangpinTypeArray);
					String elseInfo = cangpinTypeStr + ToolUtils.verLine + getJiandingStatusStr(status);
					elseInfoTextView.setText(ToolUtils.buidSpanString(elseInfo, RecentDetailActivity.this,
							elseInfoTextView.getTextSize(), false, false, null));
				}
			}

			@Override
			public void onFailure() {
			}
		});
	}

	/**
	 * Loads one comment page. timenum is the reference time in seconds, seq is the page and num is
	 * ONE_PAGE_COUNT. Nothing is requested while no post is loaded.
	 */
	private void getCommentList(int page, String time) {
		if (detailInfoJO == null) {
			return;
		}

		loading.setVisibility(View.VISIBLE);
		String url = "topiccommentlist&id=" + detailInfoJO.optString("id") + "&timenum=" + time + "&seq=" + page
				+ "&num=" + ONE_PAGE_COUNT;
		OKHttpUtils.get(url, this, new BaseHttpHandler() {
			@Override
			public void onSuccess(Object data) {
				loading.setVisibility(View.INVISIBLE);
				if(isDestroy){
					return;
				}
				ToolUtils.log_e("topicc,mmentlist = " + data.toString());
				// A response that is not an array clears the inline comments.
				if (data instanceof JSONArray) {
					JSONArray sourceArray = (JSONArray) data;
					createCommentListView(sourceArray);
				} else {
					createCommentListView(null);
				}
			}

			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Loads up to 12 likers for the avatar row, sending the current uid as cuid.
	 */
	private void getFansList(String topicId) {
		loading.setVisibility(View.VISIBLE);
		String url = "topiclikeuser&topicid=" + topicId + "&page=1&num=12&cuid=" + AppConfig.getUid();
		OKHttpUtils.get(url, this, new BaseHttpHandler() {
			@Override
			public void onSuccess(Object data) {
				loading.setVisibility(View.INVISIBLE);
				if (data instanceof JSONArray) {
					JSONArray resultArray = (JSONArray) data;
					ToolUtils.log_e("zan list data = " + resultArray);
					createZanUserList(resultArray);
				}
			}

			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * 截取显示的日期
	 * 
	 * @param dateStr
	 *            2013-01-02
	 * @param showLength
	 *            1:年 2:月 3:日
	 */
	private String getFormatDateString(String dateStr, int showLength) {
		// Examples: "2013-01-02" with 3 gives "2013年01月02日", "2013/05" gives "2013年05月", and
		// "2013" gives "2013年". showLength 1 stops after the year and 2 after the month. An empty
		// input gives "".
		StringBuffer sb = new StringBuffer();
		if (!ToolUtils.isEmpty(dateStr)) {
			String[] times = dateStr.split("-");
			// A slash in the string replaces the dash split, so "2013/05/06" is split on "/".
			if (dateStr.contains("/")) {
				times = dateStr.split("/");
			}

			// A single part, as in a bare year, is shown as the year only.
			if (times == null || times.length <= 1) {
				sb.append(dateStr).append("年");
			} else {
				if (times.length >= 2) {
					sb.append(times[0]).append("年");
					if (showLength == 1) {
						return sb.toString();
					}
					sb.append(times[1]).append("月");
					if (showLength == 2) {
						return sb.toString();
					}
				}
				if (times.length == 3) {
					sb.append(times[2]).append("日");
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Fetches the goods type table and caches it. The info text becomes the type name followed by
	 * a backslash and the author name, when one exists.
	 */
	private void getGoodsSystemType(final TextView infoTextView) {
		OKHttpUtils.get("goodstype", this, new BaseHttpHandler() {
			@Override
			public void onSuccess(Object data) {
				ToolUtils.log_e("fenlei data = " + data.toString());
				if (data instanceof JSONArray) {
					goodsSystemTypeArray = (JSONArray) data;

					Object peopleInfoObj = detailInfoJO.opt("people");
					String authorName = "";
					if (peopleInfoObj != null) {
						if (peopleInfoObj instanceof JSONObject) {
							authorName = ((JSONObject) peopleInfoObj).optString("username");
						} else if (peopleInfoObj instanceof String) {
							authorName = (String) peopleInfoObj;
						}

						if (!ToolUtils.isEmpty(authorName)) {
							authorName = "\\" + authorName;
						}
					}
					String goodsTypeName = ToolUtils.getGoodsTypeName(detailInfoJO.optString("gtype"),
							goodsSystemTypeArray);
					infoTextView.setText(goodsTypeName + authorName);
				}
			}

			@Override
			public void onFailure() {
			}
		});
	}

	/**
	 * Requests the items for a comma-separated id list and draws them as works for type 1 or
	 * records for type 2.
	 */
	private void getGuanLianData(final int type, String idsStr) {
		String url = "getguanlian&ids=" + idsStr;
		OKHttpUtils.get(url, this, new BaseHttpHandler() {
			@Override
			public void onSuccess(Object data) {
				ToolUtils.log_e("guanlian = " + data.toString());
				if(isDestroy){
					return;
				}
				loading.setVisibility(View.INVISIBLE);
				if (data instanceof JSONArray) {
					JSONArray resultArray = (JSONArray) data;
					if (type == 1) {
						createGLZuopinView(resultArray);
					} else if (type == 2) {
						createGLJiluView(resultArray);
					}
				}
			}

			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Builds the appraisal result line. Statuses 1 and 2 add the verdict, the age and the price,
	 * or a "cannot estimate" text when the price is empty. Statuses 3 and 4 add fixed texts, and
	 * any other value reads as not appraised.
	 */
	private CharSequence getJiandingJieGuoText(int status, TextView tv) {
		StringBuffer sb = new StringBuffer("鉴定结论：");
		String price = detailInfoJO.optString("price");
		switch (status) {
		case 1:
			sb.append("真").append(ToolUtils.verLine).append("年代：").append(detailInfoJO.optString("age"))
					.append(ToolUtils.verLine).append("估价：");
			if (ToolUtils.isEmpty(price)) {
				sb.append("无法估价");
			} else {
				sb.append(price);
			}
			break;
		case 2:
			sb.append("假").append(ToolUtils.verLine).append("年代：").append(detailInfoJO.optString("age"))
					.append(ToolUtils.verLine).append("估价：");
			if (ToolUtils.isEmpty(price)) {
				sb.append("无法估价");
			} else {
				sb.append(price);
			}
			break;
		case 3:
			sb.append("无法鉴定");
			break;
		case 4:
			sb.append("待鉴定");
			break;
		default:
			sb.append("未鉴定");
			break;
		}
		return ToolUtils.buidSpanString(sb.toString(), this, tv.getTextSize(), false, false, null);
	}

	private String getJiandingStatusStr(int status) {
		switch (status) {
		case 1:
			return "真";
		case 2:
			return "假";
		case 3:
			return "无法鉴定";
		case 4:
			return "待鉴定";
		default:
			return "未鉴定";
		}
	}

	/**
	 * Loads the post by id, sending the current uid as cuid.
	 */
	private void getRecentDetail(String recentId) {
		loading.setVisibility(View.VISIBLE);

		String url = "topicdetail&topicid=" + recentId + "&cuid=" + AppConfig.getUid();
		OKHttpUtils.get(url, this, new BaseHttpHandler() {
			@Override
			public void onSuccess(Object dataObj) {
				if(isDestroy){
					return;
				}
				if (dataObj instanceof JSONObject) {
					JSONObject data = (JSONObject) dataObj;
					ToolUtils.log_e("detail_data = " + data.toString());
					// Only a JSON object containing "id" is accepted as the post; anything else
					// leaves the page empty and the more button disabled.
					if (data.has("id")) {
						mShareTitle = data.optString("topictitle");
						detailInfoJO = data;
						setDetail();
					}
				}
				loading.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onFailure() {
				AppConfig.showToast(getResources().getString(R.string.network_error));
				loading.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Maps topictype to the type name shown after the release time. Values 1 to 18 index
	 * typeNames; anything else, including 0, gives "动态".
	 */
	private String getRecentTypeName(int tagInt) {
		if (tagInt > 0 && tagInt < typeNames.length) {
			return typeNames[tagInt];
		}
		return "动态";
	}
	
	/**
	 * Loads the first three tips using the current time; like getCommentList, it needs a loaded
	 * post.
	 */
	private void getZanshangList(){
		if(detailInfoJO == null){
			return;
		}
		loading.setVisibility(View.VISIBLE);
		String timeNum = String.valueOf(System.currentTimeMillis()/1000L);
		String url = "zslist" + "&topicid="+detailInfoJO.optString("id") + "&timenum="+timeNum + "&seq=0"+ "&num="+ONE_PAGE_COUNT;
		OKHttpUtils.get(url, RecentDetailActivity.this, new BaseHttpHandler() {
			@Override
			public void onSuccess(Object data) {
				loading.setVisibility(View.INVISIBLE);
				if(isDestroy){
					return;
				}
				ToolUtils.log_e("zslist = " + data.toString());
				if (data instanceof JSONArray) {
					JSONArray array = (JSONArray) data;
					createZanshangListView(array);
				} 
				
			}

			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Binds a follow button for one user. An action of 1 or 2 shows the unfollow image, and a
	 * click then calls delaction; any other value shows the follow image and calls addaction. The
	 * click listener captures action, so after a successful change setActionState runs again to
	 * fetch the new state and rebind the button.
	 */
	private void guanzhuAction(final ImageButton guanzhuImgBtn, final JSONObject actionUserJO, final int action) {
		if (action == 1 || action == 2) {
			guanzhuImgBtn.setImageResource(R.drawable.delete_action_btn);
		} else {
			guanzhuImgBtn.setImageResource(R.drawable.add_action_btn);
		}
		guanzhuImgBtn.setTag(actionUserJO);

		guanzhuImgBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppConfig.isNotLogin()) {
					SwitchActivityUtils.startLoginActivity(RecentDetailActivity.this);
					return;
				}
				String uid = AppConfig.getUid();
				String action_uid = actionUserJO.optString("uid");
				if (uid.equals(action_uid)) {
					AppConfig.showToast("自己不能关注自己！");
					return;
				}
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("uid", uid);
				params.put("tuid", action_uid);
				String opt = "addaction";
				if (action == 1 || action == 2) {
					opt = "delaction";
				}
				OKHttpUtils.post(opt, params, RecentDetailActivity.this, new BaseHttpHandler() {
					@Override
					public void onSuccess(Object data) {
						JSONObject result = (JSONObject) data;
						boolean res = result.optBoolean("res");
						if (res) {
							if (action == 1 || action == 2) {
								AppConfig.showToast(R.string.succeeded_to_delete_action);
								guanzhuImgBtn.setImageResource(R.drawable.add_action_btn);
							} else {
								AppConfig.showToast(R.string.succeeded_to_add_action);
								guanzhuImgBtn.setImageResource(R.drawable.delete_action_btn);
								OKHttpUtils.pushMessage(RecentDetailActivity.this, actionUserJO.optString("uid"), "2", "0", "0");
							}
							setActionState(actionUserJO, guanzhuImgBtn);
						} else {
							AppConfig.showToast(result.optString("msg"));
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
	 * Share data for the WeChat paths of shareRecent: a marker description, an empty link, and an
	 * image URL built from recentId.
	 */
	private void initShare() {
		mShareDesc = "ONLY_SHARE_IMG";
		mShareUrl = "";
		mShareImg = "http://api.artapp.example/wxxcxcode.php?topic=1&orgid=1&id=" + recentId + "&publickey=PUBLIC_KEY_PLACEHOLDER";
	}

	/**
	 * Post copy returned by backFinish. It stays null until a local change (comment, like, pin,
	 * edit or delete) stores the post here.
	 */
	private JSONObject modifyDetailInfoJo = null ;
	/**
	 * cid of the comment being answered. replayComment sets it, sendComment sends it as replyid,
	 * and a successful send clears it.
	 */
	private String replyId = null;
	/**
	 * Binds views and listeners once from the layout. The more button starts disabled until
	 * setDetail has run.
	 */
	private void initView() {

		dataSourceType = getIntent().getStringExtra("type");
		contentScrollView = (ScrollView) findViewById(R.id.detail_contentScrollView);
		jubaoLayout = (RelativeLayout) findViewById(R.id.jubaoInputLayout);
		jubaoEdit = (EditText) findViewById(R.id.jubao_editText);
		findViewById(R.id.jubao_cancel).setOnClickListener(this);
		findViewById(R.id.jubao_commit).setOnClickListener(this);

		loading = this.findViewById(R.id.loading);
		loading.setVisibility(View.GONE);
		titleLayout1 = (RelativeLayout) findViewById(R.id.detail_titleLayout1);
		wenzititleText = (TextView) findViewById(R.id.detail_titleTextView1);

		wenziZuozheLayout = (LinearLayout) findViewById(R.id.wenziZuozheLayout);
		text_zuozheText = (TextView)findViewById(R.id.text_zuozheText);
		titleTextView = (TextView) findViewById(R.id.detail_titleTextView2);
		goodsPriceText = (TextView) findViewById(R.id.detail_goodsPriceText);
		elseInfoTextView = (TextView) findViewById(R.id.detail_recentInfoTextView2);
		imagesLayout = (LinearLayout) findViewById(R.id.detail_images_layout);

		messageText = (LongClickCopyTextView) findViewById(R.id.detail_messageText);
		yuyinSuperLayout = (LinearLayout) findViewById(R.id.detail_yuyinSuperLayout);
		yuyinLayout = (LinearLayout) findViewById(R.id.detail_yuyinLayout);
		videoLineLayout = (LinearLayout) findViewById(R.id.detail_videoSuperLayout);

		webViewMsg = (WebView) findViewById(R.id.detail_message_webview);
		webContent = (ProgressWebView) findViewById(R.id.webView_xinwenContent);
		// JavaScript is enabled for the web view that loads news pages for topictype 17.
		WebSettings settings = webContent.getSettings();
		settings.setJavaScriptEnabled(true);

		guanlianShangpinSuperLayout = (LinearLayout) findViewById(R.id.detail_guanlianZuopinSuperLayout);

		reviewAllShangpinLayout = (RelativeLayout) findViewById(R.id.detial_reviewAllZuopinLayout);
		reviewAllShangpinLayout.setOnClickListener(this);

		jiLuSuperLayout = (LinearLayout) findViewById(R.id.detail_canzhanjiluSuperLayout);

		reviewAllJiluLayout = (RelativeLayout) findViewById(R.id.detial_reviewAllJiluLayout);
		reviewAllJiluLayout.setOnClickListener(this);

		releaseTimeText = (TextView) findViewById(R.id.detail_releaseTimeText);
		textReviewCount = (TextView) findViewById(R.id.detail_chakanCountText);

		releaseUserVatar = (CircleImageView) findViewById(R.id.detial_releaseUserImageView);
		releaseUserName = (TextView) findViewById(R.id.detail_releaseUserNameText);
		releaseUserTagText = (TextView) findViewById(R.id.detail_releaseUserTagText);

		jiandingButtonLayout = (RelativeLayout) findViewById(R.id.detail_jiandingButtonLayout);
		jiandingLayout = (LinearLayout) findViewById(R.id.detail_jiandingLayout);
		jiandingJieguoLayout = (LinearLayout) findViewById(R.id.detail_jiandingjieguoLayout);

		zanshangImgButton = (Button) findViewById(R.id.detail_dashangImgButton);
		zanshangImgButton.setOnClickListener(this);
		zanshangCountText = (TextView) findViewById(R.id.detail_dashangCountText);
		zanshangUserListLayout = (LinearLayout) findViewById(R.id.detail_dashangUserListLayout);

		zanButton = (ImageView) findViewById(R.id.btn_listZan);
		zanCountText = (TextView) findViewById(R.id.zanCountTextView);
		zanHorizontalListLayout = (HorizontalScrollView) findViewById(R.id.zanHorizontalListLayout);

		pinglunSuperLayout = (LinearLayout) findViewById(R.id.detail_pinlunSuperLayout);
		pinglunListLayout = (LinearLayout) findViewById(R.id.detail_pinlunLayout);
		findViewById(R.id.detial_reviewAllPinlunLayout).setOnClickListener(this);

		editText = (EditText) findViewById(R.id.detail_pinglunEdit);
		sendBtn = (Button) findViewById(R.id.detial_pinglunButton);
		sendBtn.setOnClickListener(this);

		moreImgBtn = (ImageButton) findViewById(R.id.detail_moreMenu);
		moreImgBtn.setOnClickListener(this);
		moreImgBtn.setEnabled(false);

		findViewById(R.id.detail_back).setOnClickListener(this);

		buyButton = (Button) findViewById(R.id.detail_buyButton);
		buyButton.setOnClickListener(this);

		qiaTanButton = (Button) findViewById(R.id.detail_qiagouButton);
		qiaTanButton.setOnClickListener(this);

		muziLinear = (LinearLayout) findViewById(R.id.rl_progress);
		muziProgress = (ProgressBar) findViewById(R.id.muzi_progress);
		muziTextView = (TextView) findViewById(R.id.muzi_text);
	}

	/**
	 * Starts a reply. Without a login, it opens the login screen with LOGIN_REQUEST_PINGLUN.
	 * Otherwise it stores the comment's cid and fills the input with "回复@name:", cursor at the
	 * end.
	 */
	private void replayComment(JSONObject recentCommentJO) {
		if (AppConfig.isNotLogin()) {
			SwitchActivityUtils.startLoginActivity(this, LOGIN_REQUEST_PINGLUN);
		} else {
			if (recentCommentJO != null) {
				replyId = recentCommentJO.optString("cid");
				JSONObject userJO = recentCommentJO.optJSONObject("user");
				if (userJO != null) {
					String repayTo = "回复@"+userJO.optString("username") + ":";
					editText.setText(repayTo);
					editText.setSelection(repayTo.length());
					editText.requestFocus();
				}
			}
		}
	}

	/**
	 * Opens the full related list with the complete id string, including ids beyond the 15 loaded
	 * inline.
	 */
	private void reviewAllGuanlianData(int guanlianRecentType) {
		String idsStr = "";
		if (guanlianRecentType == 1) {
			idsStr = detailInfoJO.optString("work_ids");
		} else if (guanlianRecentType == 2) {
			idsStr = detailInfoJO.optString("relation_ids");
		}
		Intent intent = new Intent(this, AllGuanlianActivity.class);
		intent.putExtra("recentIds", idsStr);
		intent.putExtra("isAllGuanlianData", true);
		startActivity(intent);
	}

	/**
	 * Posts the typed comment, with replyid when replying. The send button is disabled during the
	 * request and re-enabled on every outcome, so a comment cannot be sent twice. A response with
	 * a cid counts as success: the first page reloads, the input and reply target clear, the owner
	 * is notified unless they are the sender, and commentnum rises by one in the JSON returned by
	 * backFinish.
	 */
	private void sendComment() {
		if (AppConfig.isNotLogin()) {
			SwitchActivityUtils.startLoginActivity(this, LOGIN_REQUEST_PINGLUN);
			return;
		}

		if (detailInfoJO != null && !TextUtils.isEmpty(editText.getText())) {
			loading.setVisibility(View.VISIBLE);
			sendBtn.setEnabled(false);

			final String myId = AppConfig.getUid();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("id", detailInfoJO.optString("id"));
			params.put("type", detailInfoJO.optString("type"));
			params.put("uid", myId);
			params.put("message", editText.getText().toString());

			if (replyId != null) {
				params.put("replyid", replyId);
			}

			OKHttpUtils.post("topiccomment", params, this, new BaseHttpHandler() {
				@Override
				public void onSuccess(Object data) {
					loading.setVisibility(View.GONE);
					ToolUtils.log_e("topiccomment = " + data.toString());
					JSONObject res = (JSONObject) data;
					if (!ToolUtils.isEmpty(res.optString("cid"))) {
						AppConfig.showToast("评论成功");
						getCommentList(0, String.valueOf(System.currentTimeMillis()/1000L));
						editText.setText("");
						sendBtn.setEnabled(true);

						ArtCircleApp.getInstance().hideKeyBoard(editText);
						if (replyId != null) {
							replyId = null;
						}

						JSONObject group = detailInfoJO.optJSONObject("user");
						String ownerUid = group.optString("uid");
						if (!myId.equals(ownerUid)) {
							OKHttpUtils.pushMessage(RecentDetailActivity.this, ownerUid, "3", detailInfoJO.optString("id"), "1");
						}

						int commentCount = detailInfoJO.optInt("commentnum");
						try {
							detailInfoJO.put("commentnum", commentCount + 1);
							modifyDetailInfoJo = detailInfoJO;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						AppConfig.showToast(res.optString("msg"));
						sendBtn.setEnabled(true);
					}
				}

				@Override
				public void onFailure() {
					sendBtn.setEnabled(true);
					loading.setVisibility(View.GONE);
				}
			});
		} else {
			AppConfig.showToast("请输入内容");
		}
	}

	/**
	 * Opens the SMS app with the post message and its "alt" link in the body.
	 */
	private void sendMSM() {
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		sendIntent.putExtra("sms_body", detailInfoJO.optString("message") + " " + detailInfoJO.optString("alt"));
		sendIntent.setType("vnd.android-dir/mms-sms");
		startActivity(sendIntent);
	}

	/**
	 * Works out a follow button's state. A logged-out user gets 4 (follow image, and a click leads
	 * to login), the user's own account gets 1, and anyone else gets the server's "rel" value from
	 * isaction. A failed query leaves the button unbound.
	 */
	private void setActionState(final JSONObject actionUserJO, final ImageButton guanzhuImgBtn) {
		if (AppConfig.isNotLogin()) {
			guanzhuAction(guanzhuImgBtn, actionUserJO, 4);
			return;
		}

		String action_uid = actionUserJO.optString("uid");
		String uid = AppConfig.getUid();
		if (action_uid.equals(uid)) {
			guanzhuAction(guanzhuImgBtn, actionUserJO, 1);
			return;
		}

		String url = "isaction&uid=" + uid + "&fid=" + action_uid;
		OKHttpUtils.get(url, this, new BaseHttpHandler() {
			@Override
			public void onSuccess(Object data) {
				if (data instanceof JSONArray) {
					JSONArray res = (JSONArray) data;
					JSONObject result = res.optJSONObject(0);
					int actionState = result.optInt("rel");
					guanzhuAction(guanzhuImgBtn, actionUserJO, actionState);
				}
			}

			@Override
			public void onFailure() {
			}
		});
	}

	/**
	 * Toggles pinning: addtop "1" calls unaddtop, and anything else calls addtop. On success the
	 * local flag flips, so showMoreMenuLayout shows the matching label next time.
	 */
	private void setAddTop() {
		loading.setVisibility(View.VISIBLE);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", detailInfoJO.optString("id"));
		String api = "addtop";
		final String addtop = detailInfoJO.optString("addtop");
		if ("1".equals(addtop)) {
			api = "unaddtop";
		}
		OKHttpUtils.post(api, params, this, new BaseHttpHandler() {
			@Override
			public void onSuccess(Object data) {
				loading.setVisibility(View.INVISIBLE);
				JSONObject result = (JSONObject) data;
				if (result.optBoolean("res")) {
					AppConfig.showToast("操作成功");
					try {
						if ("1".equals(addtop)) {
							detailInfoJO.put("addtop", "0");
						} else {
							detailInfoJO.put("addtop", "1");
						}
					} catch (JSONException e) {
					}
					modifyDetailInfoJo = detailInfoJO;
				} else {
					AppConfig.showToast(getResources().getString(R.string.network_error));
				}
			}

			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
				AppConfig.showToast(getResources().getString(R.string.network_error));
			}
		});
	}

	/**
	 * Publication view: the optional title from buildTitle, then the formatted date and a fixed
	 * category word in the info line, with line breaks removed.
	 */
	private void setChubanzhuzuoInfoView(CharSequence text) {
		SpannableString sp = buildTitle(detailInfoJO.optString("topictitle"));
		if(sp == null){
		    titleLayout1.setVisibility(View.GONE);
		}else{
			wenzititleText.setText(sp);
		}

		StringBuffer sb = new StringBuffer();
		String ages = getFormatDateString(detailInfoJO.optString("age"), 3);
		if (!ToolUtils.isEmpty(ages)) {
			sb.append(ages).append(ToolUtils.verLine);
		}

		sb.append("出版刊登");
		elseInfoTextView.setText(ToolUtils.buidSpanString(sb.toString().replace("\n", ""), this, elseInfoTextView.getTextSize(), false, false, null));
		messageText.setVisibility(View.VISIBLE);
		messageText.setText(text);
		setTextMovementMethod(messageText);
	}

	/**
	 * Draws the page from detailInfoJO after the first load, and again when the edit screen
	 * returns a changed post. The type-specific views run before media and related sections. The
	 * more button and the like click are enabled only at the end, once every handler can rely on
	 * the loaded post.
	 */
	private void setDetail() {
		setOwnerInfo();
		setJiandingZhuanjiaInfo();
		setRecentInfoView();

		String imgUrls = detailInfoJO.optString("photos");
		if (ToolUtils.isEmpty(imgUrls, null)) {
			imagesLayout.setVisibility(View.GONE);
		} else {
			bitmapArray = new ArrayList<Bitmap>();
			showPhoto(imgUrls, imagesLayout);
		}

		String audioStr = detailInfoJO.optString("audio");
		ToolUtils.log_e("audioUrls = " + audioStr);
		if (TextUtils.isEmpty(audioStr) || "null".equals(audioStr)) {
			yuyinSuperLayout.setVisibility(View.GONE);
		} else {
			JSONObject userJo = detailInfoJO.optJSONObject("user");
			String userName = userJo.optString("username");
			showYuYinList(audioStr, userName, yuyinLayout);
		}

		String videoStrStr = detailInfoJO.optString("video");
		if (videoStrStr != null && videoStrStr.startsWith("http://")) {
			showVideoLayout(videoStrStr, videoLineLayout);
		}

		JSONObject userJO = detailInfoJO.optJSONObject("user");
		String ownerUid = "";
		if(userJO != null){
			ownerUid = userJO.optString("uid");
		}
		int topictype = detailInfoJO.optInt("topictype");
		// The work section applies to types 6, 7, 8, 9 and 13 to 18, and the owner gets an edit
		// button. With no work ids, logged-out users and group 0 see no section; other users see
		// the label and a no-data text.
		if (topictype == 6 || topictype == 7 || topictype == 8 || topictype == 9 || (topictype >= 13 && topictype <= 18)) {
			guanlianShangpinSuperLayout.setVisibility(View.VISIBLE);
			if(ownerUid.equals(AppConfig.getUid())){
				Button editZuopinBtn = (Button) guanlianShangpinSuperLayout.findViewById(R.id.detail_guanlianZuopinEditButton);
				editZuopinBtn.setVisibility(View.VISIBLE);
				editZuopinBtn.setOnClickListener(this);
			}
			String guanlianShangpinIds = detailInfoJO.optString("work_ids");
			if (ToolUtils.isEmpty(guanlianShangpinIds)) {
				if(AppConfig.isNotLogin() || AppConfig.getUserGroup() == 0){
					guanlianShangpinSuperLayout.setVisibility(View.GONE);
				}else{
					guanlianShangpinSuperLayout.findViewById(R.id.detail_guanlianZuopinLayout).setVisibility(View.GONE);
					guanlianShangpinSuperLayout.findViewById(R.id.detail_guanlianZuopin_noDataText).setVisibility(View.VISIBLE);
					TextView guanlianLabel = (TextView) guanlianShangpinSuperLayout.findViewById(R.id.detail_guanlianZuopinLabel);
					guanlianLabel.setText(buildSanString("商品", null));
				}
			} else {
				showGuanlianView(1, guanlianShangpinIds);
			}
		}

		// The record section applies to every type, with the same owner edit button and
		// empty-state rules as the work section.
		if(ownerUid.equals(AppConfig.getUid())){
			Button editJiluBtn = (Button) jiLuSuperLayout.findViewById(R.id.detail_guanlianJiluEditButton);
			editJiluBtn.setVisibility(View.VISIBLE);
			editJiluBtn.setOnClickListener(this);
		}
		String guanlianjiluIds = detailInfoJO.optString("relation_ids");
		if (ToolUtils.isEmpty(guanlianjiluIds)) {
			if(AppConfig.isNotLogin() || AppConfig.getUserGroup() == 0){
				jiLuSuperLayout.setVisibility(View.GONE);
			}else{
				jiLuSuperLayout.findViewById(R.id.detail_guanlianjiluLayout).setVisibility(View.GONE);
				jiLuSuperLayout.findViewById(R.id.detail_guanlianJilu_noDataText).setVisibility(View.VISIBLE);
				TextView guanlianLabel = (TextView) jiLuSuperLayout.findViewById(R.id.detail_guanlianJiluLabel);
				guanlianLabel.setText(buildSanString("记录", null));
			}
		} else {
			showGuanlianView(2, guanlianjiluIds);
		}

		// News posts also load their "source" into the web view when it is a network URL.
		if (detailInfoJO.optInt("topictype") == 17) {
			String alt = detailInfoJO.optString("source");
			ToolUtils.log_e("web url = " + alt);
			if (!ToolUtils.isEmpty(alt, null) && URLUtil.isNetworkUrl(alt)) {
				webContent.loadUrl(alt);
				webContent.setVisibility(View.VISIBLE);
			}
		}

		// The view count gets an icon in front: two spaces, an icon span on index 0, then
		// clicknum, for example "  42 浏览".
		String reviewCount = "  " + detailInfoJO.optInt("clicknum") + " 浏览";
		SpannableString sp = new SpannableString(reviewCount);
		sp.setSpan(new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BOTTOM) {
			@Override
			public Drawable getDrawable() {
				int width = DensityUtils.dp2px(RecentDetailActivity.this, 20);
				int height = DensityUtils.dp2px(RecentDetailActivity.this, 14);
				int resId = R.drawable.detail_review;
				Drawable d = ContextCompat.getDrawable(RecentDetailActivity.this, resId);
				d.setBounds(0, 0, width, height);
				return d;
			}
		}, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		textReviewCount.setText(sp);

		// The tip count and tip list are shown only when zsnum is positive.
		int zsnum = detailInfoJO.optInt("zsnum");
		if (zsnum > 0) {
			zanshangCountText.setVisibility(View.VISIBLE);
			zanshangCountText.setText(getResources().getString(R.string.recent_totle)+zsnum+getResources().getString(R.string.recent_people));
			zanshangCountText.setOnClickListener(this);
			getZanshangList();
		}

		int commentNum = detailInfoJO.optInt("commentnum");
		if (commentNum > 0) {
			getCommentList(0, String.valueOf(System.currentTimeMillis()/1000L));
		}
		// setZanInfo sets the like image; the block below sets the like count text, its click
		// target and the liker row.
		setZanInfo();
		int likeNum = detailInfoJO.optInt("likenum");
		if (likeNum > 0) {
			zanCountText.setText(getResources().getString(R.string.recent_zan)+detailInfoJO.optInt("likenum"));
			zanCountText.setOnClickListener(this);
			getFansList(detailInfoJO.optString("id"));
		}
		moreImgBtn.setEnabled(true);
		zanButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zanAction(v);
			}
		});
	}

	/**
	 * Appraisal panel, for topictype 1 only. The user's professional categories come from
	 * AppConfig.getUserType as one id or a comma list. The appraise button appears when that list
	 * includes the post's catatype and the status is 0 or 4; for example, "3,7" with catatype 7
	 * and status 0 shows it.
	 */
	private void setJiandingZhuanjiaInfo() {
		int topictype = detailInfoJO.optInt("topictype");
		if (topictype == 1) {
			jiandingLayout.setVisibility(View.VISIBLE);
			int status = Integer.parseInt(detailInfoJO.optString("status"));

			String myZhuanyeTypeStr = AppConfig.getUserType();
			ArrayList<Integer> myZhuanIdArray = new ArrayList<Integer>();
			if (!ToolUtils.isEmpty(myZhuanyeTypeStr)) {
				if (myZhuanyeTypeStr.contains(",")) {
					String[] myZhuanyeIds = myZhuanyeTypeStr.split(",");
					for (int i = 0; i < myZhuanyeIds.length; i++) {
						int intValue = Integer.parseInt(myZhuanyeIds[i]);
						myZhuanIdArray.add(new Integer(intValue));
					}
				} else {
					int intValue = Integer.parseInt(myZhuanyeTypeStr);
					myZhuanIdArray.add(new Integer(intValue));
				}
			}

			int catatype = Integer.parseInt(detailInfoJO.optString("catatype"));
			if (myZhuanIdArray.contains(new Integer(catatype)) && (status == 4 || status == 0)) {
				jiandingButtonLayout.setVisibility(View.VISIBLE);
				jiandingButtonLayout.findViewById(R.id.detail_jiandingButton).setOnClickListener(this);
			} else {
				jiandingButtonLayout.setVisibility(View.GONE);
			}

			// Statuses 1 to 3 have a result: verdict, comment and time, plus the appraiser's
			// avatar, name, tag and follow button when a replyuser exists. authtime is in seconds.
			if (status > 0 && status < 4) {
				TextView jiandingjieguoText = (TextView) jiandingLayout.findViewById(R.id.detail_jiandingjieguoText);
				TextView jiandingPingyuText = (TextView) jiandingLayout.findViewById(R.id.detail_jiandingPingyuText);
				jiandingjieguoText.setText(getJiandingJieGuoText(status, jiandingjieguoText));
				jiandingPingyuText.setText(detailInfoJO.optString("pingyu"));

				JSONObject replyuser = detailInfoJO.optJSONObject("replyuser");
				TextView jiandingTimeText = (TextView) jiandingLayout.findViewById(R.id.detail_jiandingTimeText);
				String jiandingTime = (String) format("yyyy-MM-dd HH:mm", new Date(Long.valueOf(detailInfoJO.optString("authtime")).longValue() * 1000L));
				if (replyuser == null) {
					jiandingTimeText.setText(jiandingTime + "  鉴定完毕");
					jiandingLayout.findViewById(R.id.detail_jiandingUserInfoLayout).setVisibility(View.GONE);
				} else {
					jiandingTimeText.setText(replyuser.optString("username") + "  " + jiandingTime + "  鉴定完毕");

					ImageView jiandingUserImageView = (ImageView) jiandingLayout.findViewById(R.id.detial_jiandingUserImageView);
					TextView jiandingUserNameText = (TextView) jiandingLayout.findViewById(R.id.detail_jiandingUserNameText);
					TextView jiandingUserTagText = (TextView) jiandingLayout.findViewById(R.id.detail_jiandingUserTagText);

					ToolUtils.displayImageCacheMemory(ToolUtils.getAvatarUrl(replyuser.optString("avatar")), jiandingUserImageView, this);
					jiandingUserImageView.setOnClickListener(this);
					jiandingUserNameText.setText(replyuser.optString("username"));
					String tag = replyuser.optString("tag");
					if (ToolUtils.isEmpty(tag)) {
						jiandingUserTagText.setVisibility(View.GONE);
					} else {
						jiandingUserTagText.setText(tag);
					}

					ImageButton jdGuangzhuImgButton = (ImageButton)jiandingLayout.findViewById(R.id.detial_jd_guangzhuImgButton);
					setActionState(replyuser, jdGuangzhuImgButton);
				}
			} else {
				jiandingJieguoLayout.setVisibility(View.GONE);
			}
		} else {
			jiandingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Donation view: hides the title row and shows the date, source and category word.
	 */
	private void setJuanZengInfoView(CharSequence text) {
		titleLayout1.setVisibility(View.GONE);

		StringBuffer sb = new StringBuffer();
		String ages = getFormatDateString(detailInfoJO.optString("age"), 3);
		if (!ToolUtils.isEmpty(ages)) {
			sb.append(ages).append(ToolUtils.verLine);
		}

		sb.append(detailInfoJO.optString("source")).append(ToolUtils.verLine).append("公益捐赠");
		elseInfoTextView.setText(ToolUtils.buidSpanString(sb.toString(), this, elseInfoTextView.getTextSize(), false, false, null));
		messageText.setVisibility(View.VISIBLE);
		messageText.setText(text);
		setTextMovementMethod(messageText);
	}

	/**
	 * Chronology view: the date and category word when a date exists, otherwise the word alone.
	 */
	private void setNianBiaoInfoView(CharSequence text) {
		String ages = getFormatDateString(detailInfoJO.optString("age"), 3);
		if (!ToolUtils.isEmpty(ages)) {
			StringBuffer sb = new StringBuffer();
			sb.append(ages).append(ToolUtils.verLine).append("艺术年表");
			
			elseInfoTextView.setText(ToolUtils.buidSpanString(sb.toString(), this, elseInfoTextView.getTextSize(), false, false, null));
		} else {
			elseInfoTextView.setText("艺术年表");
		}
		
		messageText.setVisibility(View.VISIBLE);
		messageText.setText(text);
		setTextMovementMethod(messageText);
	}

	/**
	 * Owner header: avatar, name, tag and follow button, plus a line with the name, the release
	 * time from dateline seconds, and the type name.
	 */
	private void setOwnerInfo() {
		JSONObject user = detailInfoJO.optJSONObject("user");
		String avatarUrl = ToolUtils.getAvatarUrl(user.optString("avatar"));
		ToolUtils.displayImageCacheMemory(avatarUrl, releaseUserVatar, this);

		releaseUserVatar.setOnClickListener(this);

		String lougouName = user.optString("username");
		releaseUserName.setText(lougouName);
		String tag = user.optString("tag");
		if (ToolUtils.isEmpty(tag)) {
			releaseUserTagText.setVisibility(View.GONE);
		} else {
			releaseUserTagText.setText(tag);
		}
		
		ImageButton guangzhuImgButton = (ImageButton)findViewById(R.id.detial_guangzhuImgButton);
		setActionState(user, guangzhuImgButton);

		int topictype = detailInfoJO.optInt("topictype");
		StringBuffer sb = new StringBuffer();
		sb.append(lougouName).append(" ")
				.append(format("yyyy-MM-dd HH:mm", new Date(Long.valueOf(detailInfoJO.optString("dateline")) * 1000L)))
				.append(" ").append(getRecentTypeName(topictype));
		releaseTimeText.setText(sb.toString());
	}

	/**
	 * Type-specific body. Types 1, 4, 5, 6 and 7 keep the second title view. All other types hide
	 * it, and every one of them except 13 shows the first title row.
	 */
	private void setRecentInfoView() {
		int topictype = detailInfoJO.optInt("topictype");
		if (topictype == 1 || topictype == 4 || topictype == 5 || topictype == 6 || topictype == 7) {
		} else {
			if(topictype != 13) {
				titleLayout1.setVisibility(View.VISIBLE);
			} 
			titleTextView.setVisibility(View.GONE);
		}

		if (topictype != 9) {
			wenziZuozheLayout.setVisibility(View.GONE);
		}
		// Purchase bar for goods (type 4) and for works on sale (type 6 with sellstatus "1").
		// kucun and sellprice must parse as integers. Stock of 0 or less hides the buy and
		// negotiate buttons and shows the sold text. A price of 0 or less, or a missing one, hides
		// the buy button.
		if (topictype == 4 || (topictype == 6 && "1".equals(detailInfoJO.optString("sellstatus")))) {
			findViewById(R.id.detail_goodsMenuLayout).setVisibility(View.VISIBLE);
			int kucun = Integer.parseInt(detailInfoJO.optString("kucun"));
			if(kucun <= 0){
				buyButton.setVisibility(View.INVISIBLE);
				qiaTanButton.setVisibility(View.INVISIBLE);
				findViewById(R.id.detial_yishouTextView).setVisibility(View.VISIBLE);
			}
			String goodsPrice = detailInfoJO.optString("sellprice");
			if (!ToolUtils.isEmpty(goodsPrice)) {
				int price = Integer.parseInt(goodsPrice);
				if (price <= 0) {
					buyButton.setVisibility(View.GONE);
				} else {
					String priceText = getResources().getString(R.string.course_price) + ToolUtils.parseDecimalFomat(price);
					goodsPriceText.setText(getResources().getString(R.string.goods_info_price) + priceText);
					goodsPriceText.setVisibility(View.VISIBLE);
				}
			} else {
				buyButton.setVisibility(View.GONE);
			}
		}

		// Strips only one leading and one trailing newline, so "\n\nabc\n" becomes "\nabc".
		String messageStr = detailInfoJO.optString("message");
		if (messageStr.startsWith("\n")) {
			messageStr = messageStr.substring(1);
		}
		if (messageStr.endsWith("\n")) {
			messageStr = messageStr.substring(0, messageStr.length() - 1);
		}

		// The topic-linked text is built once and passed to the type views that show the message.
		CharSequence huatiText = ToolUtils.buildHuaTiString(RecentDetailActivity.this, messageStr, onTextClickListener, false, false);
		if (topictype == 1) {
			titleTextView.setText(detailInfoJO.optString("topictitle"));

			if (cangpinTypeArray == null) {
				getCangpinType(elseInfoTextView);
			} else {
				int status = Integer.parseInt(detailInfoJO.optString("status"));
				int catatype = detailInfoJO.optInt("catatype");
				String cangpinTypeStr = ToolUtils.getCangpinTypeName(catatype, cangpinTypeArray);
				String elseInfo = cangpinTypeStr + ToolUtils.verLine + getJiandingStatusStr(status);

				elseInfoTextView.setText(ToolUtils.buidSpanString(elseInfo, this, elseInfoTextView.getTextSize(), false, false, null));
			}
			messageText.setText(huatiText);
		} else if (topictype == 2) {
			String title = detailInfoJO.optString("topictitle");
			if(ToolUtils.isEmpty(title, null)){
				wenzititleText.setVisibility(View.GONE);
			}else{
				wenzititleText.setVisibility(View.VISIBLE);
				wenzititleText.setText(title);
			}
			wenziZuozheLayout.setVisibility(View.GONE);
			
			
			if (ToolUtils.isEmpty(messageStr, null)) {
				elseInfoTextView.setVisibility(View.GONE);
			} else {
				elseInfoTextView.setVisibility(View.VISIBLE);
				elseInfoTextView.setText(huatiText);
				// Plain text posts opened with the "huati" source type keep their text without
				// link tapping.
				if (!"huati".equals(dataSourceType)) {
					setTextMovementMethod(elseInfoTextView);
				}
			}
		} else if (topictype == 3) {
			String title = detailInfoJO.optString("topictitle");
			if(ToolUtils.isEmpty(title, null)){
				wenzititleText.setVisibility(View.GONE);
			}else{
				wenzititleText.setVisibility(View.VISIBLE);
				wenzititleText.setText(title);
			}
			wenziZuozheLayout.setVisibility(View.GONE);
			
			
			if (ToolUtils.isEmpty(messageStr, null)) {
				elseInfoTextView.setVisibility(View.GONE);
			} else {
				elseInfoTextView.setVisibility(View.VISIBLE);
				elseInfoTextView.setText(huatiText);
				setTextMovementMethod(elseInfoTextView);
			}
		} else if (topictype == 4) {
			titleTextView.setText(detailInfoJO.optString("topictitle"));

			Object peopleInfoObj = detailInfoJO.opt("people");
			String authorName = "";
			if (peopleInfoObj != null) {
				if (peopleInfoObj instanceof JSONObject) {
					authorName = ((JSONObject) peopleInfoObj).optString("username");
				} else if (peopleInfoObj instanceof String) {
					authorName = (String) peopleInfoObj;
				}
				if (!ToolUtils.isEmpty(authorName)) {
					authorName = "\\" + authorName;
				}
			}
			elseInfoTextView.setText(detailInfoJO.optString("gtypename") + authorName);
			messageText.setVisibility(View.VISIBLE);
			String s = messageStr;
			// Removes literal two-character backslash-n sequences before the HTML parse.
			if (messageStr.contains("\\n")) {
				s = messageStr.replace("\\n", "");
			}
			messageText.setText(Html.fromHtml(s));
			setTextMovementMethod(messageText);
			
			// Funding progress is an integer percent: 37 of 120 gives 3700 / 120 = 30%. A missing
			// or zero total or current shows 0% without dividing, so the division never sees a
			// zero total.
			if(!TextUtils.isEmpty(recentTag) && recentTag.equals("ZhongChou")){
				muziLinear.setVisibility(View.VISIBLE);
				String allNum = detailInfoJO.optString("allnum");
				String nowNum = detailInfoJO.optString("nownum");
				if(TextUtils.isEmpty(allNum) || allNum.equals("0") || TextUtils.isEmpty(nowNum) || nowNum.equals("0")){
				    muziProgress.setProgress(0);	
				    muziTextView.setText(getString(R.string.muzijindu) + 0 + "%");
				}else{
					int all = Integer.parseInt(allNum);
				    int now = Integer.parseInt(nowNum);
				    ToolUtils.log_e("MallNewAdapter--  all = "+all+"; now = " + now);
				    muziProgress.setProgress(now * 100 / all);
				    muziTextView.setText(getString(R.string.muzijindu) + (now * 100 / all) + "%");
				}

				findViewById(R.id.detial_yishouTextView).setVisibility(View.GONE);
			}else{
				muziLinear.setVisibility(View.GONE);
			}
		} else if (topictype == 6) {
			setZuopinInfoView(huatiText);
		} else if (topictype == 7) {
			setXiangCeInfoView(huatiText);
		} else if (topictype == 8) {
			setZhanLanInfoView(huatiText);
		} else if (topictype == 9) {
			setWenZiInfoView();
		} else if (topictype == 11) {
			setShiPinInfoView();
		} else if (topictype == 13) {
			setNianBiaoInfoView(huatiText);
		} else if (topictype == 14) {
			setRongYuInfoView(huatiText);
		} else if (topictype == 15) {
			setShouCangInfoView(huatiText);
		} else if (topictype == 16) {
			setJuanZengInfoView(huatiText);
		} else if (topictype == 17) {
			setXinWenInfoView();
		} else if (topictype == 18) {
			setChubanzhuzuoInfoView(huatiText);
		} else {
			setRiChengInfoView(huatiText);
		}
	}

	/**
	 * Schedule view: no title or author, and the release line becomes "发布时间：" plus the dateline
	 * time.
	 */
	private void setRiChengInfoView(CharSequence text) {
		wenzititleText.setVisibility(View.GONE);
		text_zuozheText.setVisibility(View.GONE);
		String releaseTimeStr = (String) format("yyyy-MM-dd HH:mm",
				new Date(Long.valueOf(detailInfoJO.optString("dateline")).longValue() * 1000L));
		releaseTimeText.setText("发布时间：" + releaseTimeStr);
		messageText.setVisibility(View.VISIBLE);
		messageText.setText(text);
		setTextMovementMethod(messageText);
	}
	
	private void setRongYuInfoView(CharSequence text) {
		SpannableString sp = buildTitle(detailInfoJO.optString("topictitle"));
		if(sp == null){
		    titleLayout1.setVisibility(View.GONE);
		}else{
			wenzititleText.setText(sp);
		}

		StringBuffer sb = new StringBuffer();
		String ages = getFormatDateString(detailInfoJO.optString("age"), 3);
		if (!ToolUtils.isEmpty(ages)) {
			sb.append(ages).append(ToolUtils.verLine);
		}

		sb.append(detailInfoJO.optString("award")).append(ToolUtils.verLine).append("荣誉奖项");
		elseInfoTextView.setText(ToolUtils.buidSpanString(sb.toString(), this, elseInfoTextView.getTextSize(), false, false, null));
		messageText.setVisibility(View.VISIBLE);
		messageText.setText(text);
		setTextMovementMethod(messageText);
	}
	
	/**
	 * Video post: shows the raw message without topic links.
	 */
	private void setShiPinInfoView() {
		wenzititleText.setVisibility(View.GONE);
		text_zuozheText.setVisibility(View.GONE);
		String messageStr = detailInfoJO.optString("message");
		messageText.setVisibility(View.VISIBLE);
		messageText.setText(messageStr);
	}

	private void setShouCangInfoView(CharSequence text) {
		titleLayout1.setVisibility(View.GONE);

		StringBuffer sb = new StringBuffer();
		String ages = getFormatDateString(detailInfoJO.optString("age"), 3);
		if (!ToolUtils.isEmpty(ages)) {
			sb.append(ages).append(ToolUtils.verLine);
		}

		sb.append(detailInfoJO.optString("source")).append(ToolUtils.verLine).append("收藏拍卖");
		elseInfoTextView.setText(ToolUtils.buidSpanString(sb.toString(), this, elseInfoTextView.getTextSize(), false, false, null));
		messageText.setVisibility(View.VISIBLE);
		messageText.setText(text);
		setTextMovementMethod(messageText);
	}
	
	/**
	 * Enables link tapping only when the text holds at least two "#" characters at different
	 * positions, as in "#art# x" (first 0, last 4). With one or none, the movement method stays
	 * unchanged.
	 */
	private void setTextMovementMethod(TextView tv) {
		String allStr = tv.getText().toString();
		int firstIndex = allStr.indexOf("#");
		int lastIndex = allStr.lastIndexOf("#");
		if (firstIndex < lastIndex) {
			tv.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * Text post: the title; the author from "people" (object, string or "null"); and the message
	 * at 18sp in full-width form, with the age appended in small gray text.
	 */
	private void setWenZiInfoView() {
		SpannableString sp = buildTitle(detailInfoJO.optString("topictitle"));
		wenzititleText.setVisibility(View.VISIBLE);
		if(!ToolUtils.isEmpty(sp)){
			wenzititleText.setText(sp);
		}
		
		String authorName = "";
		Object peopleInfoObj = detailInfoJO.opt("people");
		if (peopleInfoObj instanceof JSONObject) {
			authorName = ((JSONObject) peopleInfoObj).optString("username");
			if (ToolUtils.isEmpty(authorName, null)) {
				authorName = "";
			}
		} else if (peopleInfoObj instanceof String) {
			if (!"null".equals(peopleInfoObj)) {
				authorName = (String) peopleInfoObj;
			}
		}
		if (ToolUtils.isEmpty(authorName)) {
			wenziZuozheLayout.setVisibility(View.GONE);
		}else{
			String authorStr = "作者："+authorName ;
			text_zuozheText.setText(authorStr);
		}

		String messageStr = detailInfoJO.optString("message");
		if (messageStr.startsWith("\n")) {
			messageStr = messageStr.substring(1);
		}
		if (messageStr.endsWith("\n")) {
			messageStr = messageStr.substring(0, messageStr.length() - 1);
		}

		messageText.setVisibility(View.VISIBLE);
		messageText.setTextSize(18);
		messageStr = ToolUtils.ToDBC(messageStr);
		CharSequence textChar = ToolUtils.buildHuaTiString(RecentDetailActivity.this, messageStr, onTextClickListener, false, false);
		SpannableStringBuilder ssb = null;
		// When buildHuaTiString returns a builder, the age is appended to it and the topic spans
		// stay. Otherwise a plain builder is made from the message.
		if (textChar instanceof SpannableStringBuilder) {
			ssb = (SpannableStringBuilder) textChar;
		}
		String infoStr = detailInfoJO.optString("age");
		if (ToolUtils.isEmpty(infoStr)) {
			messageText.setText(textChar);
		} else {
			int infoLength = infoStr.length();
			if (ssb == null) {
				ssb = new SpannableStringBuilder(messageStr);
			}
			SpannableString sp1 = new SpannableString(infoStr);
			sp1.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(RecentDetailActivity.this, 10)), 0, infoLength,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			sp1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray)), 0, infoLength,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			ssb.append(sp1);
			messageText.setText(ssb);
		}
		setTextMovementMethod(messageText);
	}

	/**
	 * Album view: the art type as the info line, and the title as the body when the message is
	 * empty.
	 */
	private void setXiangCeInfoView(CharSequence text) {
		titleTextView.setVisibility(View.GONE);

		elseInfoTextView.setText(detailInfoJO.optString("arttype"));
		if (ToolUtils.isEmpty(text)) {
			messageText.setText(detailInfoJO.optString("topictitle"));
		} else {
			messageText.setText(text);
			setTextMovementMethod(messageText);
		}
		messageText.setVisibility(View.VISIBLE);
	}

	/**
	 * News view: the title, then "来源：" and the source with its first three characters gray. The
	 * message is loaded into the web view when it is a network URL.
	 */
	private void setXinWenInfoView() {
		String title = detailInfoJO.optString("topictitle");
		wenzititleText.setText(title);

		String source = "";
		Object obj = detailInfoJO.opt("source");
		if (obj instanceof JSONObject) {
			source = ((JSONObject) obj).optString("username");
		} else if (obj instanceof String) {
			if (!"null".equals(obj)) {
				source = (String) obj;
			}
		}

		if (ToolUtils.isEmpty(source)) {
			elseInfoTextView.setVisibility(View.GONE);
		} else {
			source = "来源：" + source;
			SpannableString sp = new SpannableString(source);
			sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray)), 0, 3,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			elseInfoTextView.setText(sp);
		}
		String newsUrl = detailInfoJO.optString("message");
		if (URLUtil.isNetworkUrl(newsUrl)) {
			webContent.loadUrl(newsUrl);
		}
	}

	/**
	 * The like image follows isLiked; optBoolean also reads the string "true" that zanAction
	 * stores.
	 */
	private void setZanInfo() {
		if (detailInfoJO.optBoolean("isLiked")) {
			zanButton.setImageResource(R.drawable.praised_recent_l2x);
		} else {
			zanButton.setImageResource(R.drawable.praised_people2x);
		}
		int likeNum = detailInfoJO.optInt("likenum");
		if(likeNum>0){		
			zanCountText.setText(getResources().getString(R.string.recent_zan) + likeNum);
			zanCountText.setOnClickListener(this);
			getFansList(detailInfoJO.optString("id"));
		}
	}
	
	/**
	 * Exhibition view: the title, then start date, city, address and curator in the info line.
	 */
	private void setZhanLanInfoView(CharSequence text) {
		SpannableString sp = buildTitle(detailInfoJO.optString("topictitle"));

		if (sp == null) {
			wenzititleText.setVisibility(View.GONE);
		} else {
			wenzititleText.setText(sp);
		}
		
		StringBuffer sb = new StringBuffer();
		String startTime = getFormatDateString(detailInfoJO.optString("starttime"), 3);
		if (!ToolUtils.isEmpty(startTime)) {
			sb.append(startTime);
		}
		sb.append(detailInfoJO.optString("city")).append(ToolUtils.verLine)
				.append(detailInfoJO.optString("address"));

		String strategyName = detailInfoJO.optString("planner");
		if (!ToolUtils.isEmpty(strategyName)) {
			sb.append(ToolUtils.verLine).append("策展人：").append(strategyName);
		}

		elseInfoTextView.setText(ToolUtils.buidSpanString(sb.toString(), this, elseInfoTextView.getTextSize(), false,
				false, null));

		messageText.setVisibility(View.VISIBLE);
		messageText.setText(text);
		setTextMovementMethod(messageText);
	}

	/**
	 * Work view: the title, then age, dimensions, material and art type. Dimensions are joined
	 * with cheng, and "cm" is added once when any dimension is present. Age "1990", height "50"
	 * and width "40" give "1990", verLine, "50", cheng, "40cm", verLine, then the rest.
	 */
	private void setZuopinInfoView(CharSequence text) {
		String title = detailInfoJO.optString("topictitle");
		if (ToolUtils.isEmpty(title)) {
			titleTextView.setVisibility(View.GONE);
		} else {
			SpannableString sp = buildTitle(title);
			titleTextView.setText(sp);
		}

		StringBuffer sb = new StringBuffer();
		String ages = detailInfoJO.optString("age");
		if (!ToolUtils.isEmpty(ages)) {
			sb.append(ages).append(ToolUtils.verLine);
		}
		boolean isAdd_div = false;

		String height = detailInfoJO.optString("height");
		if (!ToolUtils.isEmpty(height, "0")) {
			sb.append(height);
			isAdd_div = true;
		}

		String width = detailInfoJO.optString("width");
		if (!ToolUtils.isEmpty(width, "0")) {
			if (!ToolUtils.isEmpty(sb.toString())) {
				sb.append(ToolUtils.cheng);
			}
			sb.append(width);
			isAdd_div = true;
		}

		String length = detailInfoJO.optString("long");
		if (!ToolUtils.isEmpty(length, "0")) {
			if (!ToolUtils.isEmpty(sb.toString())) {
				sb.append(ToolUtils.cheng);
			}
			sb.append(length);
			isAdd_div = true;
		}

		if (isAdd_div) {
			sb.append("cm").append(ToolUtils.verLine);

		}

		String verial = detailInfoJO.optString("caizhi");
		if (!ToolUtils.isEmpty(verial)) {
			sb.append(verial).append(ToolUtils.verLine);
		}
		sb.append(detailInfoJO.optString("arttype"));

		elseInfoTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		elseInfoTextView.setText(ToolUtils.buidSpanString(sb.toString(), this, elseInfoTextView.getTextSize(), false,
				false, null));

		messageText.setVisibility(View.VISIBLE);
		messageText.setText(text);
		setTextMovementMethod(messageText);

		// For a work on sale, an empty price hides the buy button.
		if (detailInfoJO.optInt("sellstatus") == 1) {
			String price = detailInfoJO.optString("sellprice");
			if (ToolUtils.isEmpty(price)) {
				buyButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shares the post. WeChat friends and moments share the initShare image directly. Other
	 * platforms share through PlatformUtils once authorized; otherwise an SSO authorization
	 * starts, and its result arrives in onComplete.
	 */
	private void shareRecent(String platformName) {
		Platform  platform = ShareSDK.getPlatform(this, platformName);
		if (platform == null) {
			return;
		}

		if (!platformName.equals(Wechat.NAME) && !platformName.equals(WechatMoments.NAME)) {
			if (platform.isValid()) {
				String nickname = platform.getDb() == null ? "" : platform.getDb().getUserId();
				if (nickname != null) {
					PlatformUtils.shareRecent(platform, detailInfoJO, this, this);
				}
			} else {
				platform.SSOSetting(true);
				platform.authorize();
			}
		} else {
			PlatformUtils.share(this, platform, mShareTitle, mShareDesc, mShareUrl, mShareImg, this);
		}
	}

	private void shoucangRecent() {
		if (AppConfig.isNotLogin()) {
			Intent intent = new Intent(this, Login.class);
			startActivity(intent);
			return;
		}

		loading.setVisibility(View.VISIBLE);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", AppConfig.getUid());
		params.put("topicid", detailInfoJO.optString("id"));
		OKHttpUtils.post("collecttopic", params, this, new BaseHttpHandler() {
			@Override
			public void onSuccess(Object data) {
				loading.setVisibility(View.INVISIBLE);
				JSONObject result = (JSONObject) data;
				boolean res = result.optBoolean("res");
				if (res) {
					AppConfig.showToast("收藏成功");
				} else {
					AppConfig.showToast(result.optString("msg"));
				}
			}

			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
				AppConfig.showToast(getResources().getString(R.string.network_error));
			}
		});
	}

	/**
	 * Shows one related section. With ids, the label shows the total count while at most 15 ids
	 * are requested: 20 ids label "20" and also show the review-all row. Without ids, the list is
	 * hidden and the plain label is shown.
	 */
	private void showGuanlianView(int type, String gliandIds) {
		TextView label = null;
		if (type == 1) {
			guanlianShangpinSuperLayout.setVisibility(View.VISIBLE);
			guanlianShangpinSuperLayout.findViewById(R.id.detail_guanlianZuopin_noDataText).setVisibility(View.INVISIBLE);
			label = (TextView) guanlianShangpinSuperLayout.findViewById(R.id.detail_guanlianZuopinLabel);
		} else if (type == 2) {
			jiLuSuperLayout.setVisibility(View.VISIBLE);
			jiLuSuperLayout.findViewById(R.id.detail_guanlianJilu_noDataText).setVisibility(View.INVISIBLE);
			label = (TextView) jiLuSuperLayout.findViewById(R.id.detail_guanlianJiluLabel);
		}
		if (ToolUtils.isEmpty(gliandIds)) {
			if (type == 1) {
				LinearLayout zuopinListLayout = (LinearLayout) guanlianShangpinSuperLayout
						.findViewById(R.id.detail_guanlianZuopinLayout);
				zuopinListLayout.setVisibility(View.GONE);
				label.setText("作品");
			} else if (type == 2) {
				LinearLayout jiluListLayout = (LinearLayout) jiLuSuperLayout
						.findViewById(R.id.detail_guanlianjiluLayout);
				jiluListLayout.setVisibility(View.GONE);
				label.setText("记录");
			}
		} else {
			String[] idsArray;
			if (gliandIds.contains(",")) {
				idsArray = gliandIds.split(",");
				ToolUtils.log_e("idsArray lenght = " + idsArray.length);
				// only the first 15 ids are loaded here, the rest is reachable through "review all"
				if(idsArray.length > 15){
					String ids = "";
					for (int i = 0; i < 15; i++) {
						ids += idsArray[i];
						if (i < 14) {
							ids += ",";
						}
					}
					ToolUtils.log_e("paramsIds = " + ids);
					gliandIds = ids;
					if (type == 1) {
						reviewAllShangpinLayout.setVisibility(View.VISIBLE);
					} else if (type == 2) {
						reviewAllJiluLayout.setVisibility(View.VISIBLE);
					}
				}else{
					if (type == 1) {
						reviewAllShangpinLayout.setVisibility(View.GONE);
					} else if (type == 2) {
						reviewAllJiluLayout.setVisibility(View.GONE);
					}
				}
				
			}
			else{
				// A single id still counts as one in the label; only the array length is used.
				idsArray = new String[1];
				if (type == 1) {
					reviewAllShangpinLayout.setVisibility(View.GONE);
				} else if (type == 2) {
					reviewAllJiluLayout.setVisibility(View.GONE);
				}
			}

			if (type == 1) {
				label.setText(buildSanString("作品", String.valueOf(idsArray.length)));
			} else if (type == 2) {
				label.setText(buildSanString("记录", String.valueOf(idsArray.length)));
			}
			getGuanLianData(type, gliandIds);
		}
	}

	/**
	 * Opens the more menu and labels the pin item from the current addtop flag; isOwner sets which
	 * owner items appear.
	 */
	private void showMoreMenuLayout(boolean isOwner, int type) {
		if (moreMenuPopView == null) {
			moreMenuPopView = new MoreMenuPopView(this);
			moreMenuPopView.setItemClickListener(moreMenuItemClickListener);
		}
		if("1".equals(detailInfoJO.optString("addtop"))){
			moreMenuPopView.setMenu_zhiding("取消置顶");
		}else{
			moreMenuPopView.setMenu_zhiding("置顶");
		}
		moreMenuPopView.setMenuItemVisibility(isOwner, true, false);
		moreMenuPopView.showAtLocation((View) findViewById(R.id.moreMenuPopView_parentView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Splits the photo string on commas and passes the URLs to buildContent.
	 */
	private void showPhoto(String imgUrls, LinearLayout imageLayout) {
		ArrayList<String> imgUrlList = new ArrayList<String>();
		if (imgUrls.contains(",")) {
			String[] urlsArray = imgUrls.split(",");
			for (int i = 0; i < urlsArray.length; i++) {
				imgUrlList.add(urlsArray[i]);
			}
		} else {
			imgUrlList.add(imgUrls);
		}
		if (imgUrlList.size() > 0) {
			imageLayout.setVisibility(View.VISIBLE);
			buildContent(imageLayout, imgUrlList);
		} else {
			imageLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * One thumbnail per comma-separated video URL, two per screen width. On a 1080 px screen where
	 * 10dp is 30 px, each is (1080 − 60) / 2 = 510 px wide and 510 × 9 / 16 = 286 px high. Only
	 * after ToolUtils.getVideoInfo delivers a string, used as the cover URL, is the image sized,
	 * given the video URL and made clickable.
	 */
	private void showVideoLayout(String videoUrls, LinearLayout videoLayout) {
		String[] videoNameArray = null;
		if (videoUrls.contains(",")) {
			videoNameArray = videoUrls.split(",");
		} else {
			videoNameArray = new String[1];
			videoNameArray[0] = videoUrls;
		}
		videoLayout.setVisibility(View.VISIBLE);
		TextView videoLabel = (TextView) videoLayout.findViewById(R.id.detail_videoLabel);
		videoLabel.setText(buildSanString("视频资料", String.valueOf(videoNameArray.length)));

		LinearLayout videoList = (LinearLayout) videoLayout.findViewById(R.id.detail_videoLayout);
		videoList.removeAllViews();

		final int videoJtWidth = (DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 10) * 2) / 2;
		final int videoJtHeight = videoJtWidth * 9 / 16;
		LayoutParams imgLP = null;
		for (int i = 0; i < videoNameArray.length; i++) {
			final String videoUrl = videoNameArray[i];
			final RelativeLayout itemView = (RelativeLayout) getLayoutInflater().inflate(R.layout.video_jietu_layout, null);
			imgLP = new LinearLayout.LayoutParams(videoJtWidth, videoJtHeight);
			imgLP.rightMargin = DensityUtils.dp2px(this, 10);
			itemView.setLayoutParams(imgLP);
			videoList.addView(itemView);

			ToolUtils.getVideoInfo(this, videoUrl, new BaseHttpHandler() {
				@Override
				public void onSuccess(Object data) {
					MyImageView imageView = (MyImageView) itemView.findViewById(R.id.videoFengMian_imgView);
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
					if (layoutParams == null) {
						layoutParams = new RelativeLayout.LayoutParams(videoJtWidth, videoJtHeight);
					} else {
						layoutParams.width = videoJtWidth;
						layoutParams.height = videoJtHeight;
					}
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					imageView.setLayoutParams(layoutParams);
					imageView.setSrcUrl(videoUrl);
					imageView.setOnClickListener(shipinImageClickListener);
					ToolUtils.displayImageHolder((String)data, imageView, RecentDetailActivity.this, null);
				}

				@Override
				public void onFailure() {
					
				}
			});
		}
	}

	/**
	 * Plays the video whose URL the tapped thumbnail stored.
	 */
	private OnClickListener shipinImageClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v instanceof MyImageView) {
				String url = ((MyImageView) v).getSrcUrl();
				SwitchActivityUtils.startVideoPlayerActivity(RecentDetailActivity.this, url);
			}
		}
	};

	/**
	 * Audio list. After backslashes are removed, a value starting with "[" is parsed as a JSON
	 * array of url and duration objects. Any other value is split on commas into entries with
	 * duration 0, so "a.mp3,b.mp3" gives two buttons showing 0''. A parse error leaves what was
	 * built so far, or nothing.
	 */
	private void showYuYinList(String yuyinUrl, String username, LinearLayout yuyinListLayout) {
		yuyinSuperLayout.setVisibility(View.VISIBLE);
		yuyinListLayout.removeAllViews();
		String[] urlArray = null;
		JSONArray jsonArray = null;
		
		yuyinUrl = yuyinUrl.replace("\\", ""); //123,456,
		try {
			if (yuyinUrl.startsWith("[")) {
				jsonArray = new JSONArray(yuyinUrl);
			} else {
				if (yuyinUrl.contains(",")) {
					urlArray = yuyinUrl.split(",");
				} else {
					urlArray = new String[1];
					urlArray[0] = yuyinUrl;
				}
				
				for (int i = 0; i < urlArray.length; i++) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("url", urlArray[i]);
					jsonObject.put("duration", 0);
					if(jsonArray == null){
						jsonArray = new JSONArray();
					}
					jsonArray.put(jsonObject);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (jsonArray != null) {
			PlayAudioButton playAudioBtn;
			for (int i = 0; i < jsonArray.length(); i++) {
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 48));
				lp.leftMargin = DensityUtils.dp2px(this, 10);
				lp.rightMargin = DensityUtils.dp2px(this, 10);
				lp.topMargin = DensityUtils.dp2px(this, 10);
				playAudioBtn = new PlayAudioButton(this, lp);

				playAudioBtn.setYuYinTitle(username + "语音");
				
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				playAudioBtn.setYuYinTimeLenght(jsonObject.optInt("duration") + "''");
				playAudioBtn.setAudioSrcPath(jsonObject.optString("url"));
				yuyinListLayout.addView(playAudioBtn);
			}
		}
	}

	/**
	 * Likes the post. Here, being logged in means both a non-blank uid and a non-blank nickname.
	 * With the like-share setting on, the post may also be shared to Sina Weibo. On success, the
	 * JSON gets isLiked and likenum + 1, the like view and likers refresh, and the post's uid is
	 * notified unless it is the user.
	 */
	private void zanAction(View v) {
		String uid = AppConfig.getUid();
		String userNickName = AppConfig.getUserNickName();
		if (uid == null || uid.trim().length() <= 0 || userNickName == null || userNickName.trim().length() <= 0) {
			Intent intent = new Intent(this, Login.class);
			startActivity(intent);
			return;
		}

		boolean likeShareSetting = AppConfig.getLikeShareSetting();
		if (likeShareSetting) {
			Platform sinaWeibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			if (sinaWeibo.isValid() || TextUtils.isEmpty(sinaWeibo.getDb().getToken())) {
				PlatformUtils.shareRecent(sinaWeibo, detailInfoJO, null, this);
			}
		}

		final String myId = AppConfig.getUid();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("topicid", detailInfoJO.optString("id"));
		params.put("uid", myId);
		OKHttpUtils.post("liketopic", params, this, new BaseHttpHandler() {
			@Override
			public void onSuccess(Object data) {
				JSONObject result = (JSONObject) data;
				ToolUtils.log_e("photos list info = " + result.toString());
				if (result.optBoolean("res")) {
					try {
						detailInfoJO.put("isLiked", "true");
						detailInfoJO.put("likenum", detailInfoJO.optInt("likenum") + 1);
						modifyDetailInfoJo = detailInfoJO;
						setZanInfo();
						getFansList(detailInfoJO.optString("id"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					AppConfig.showToast(R.string.succeeded_to_like);
					if (!myId.equals(detailInfoJO.optString("uid"))) {
						OKHttpUtils.pushMessage(RecentDetailActivity.this, detailInfoJO.optString("uid"), "4", detailInfoJO.optString("id"), "1");
					}
				} else {
					AppConfig.showToast(result.optString("msg"));
				}
			}

			@Override
			public void onFailure() {
				AppConfig.showToast(R.string.invoke_failed);
			}
		});
	}

	/**
	 * Non-OK results are ignored. A login for buying hides the buy button when the user owns the
	 * post. Code 456 carries an edited post as "recent" and redraws the page. The related pickers
	 * return ids in "resultGuanlian". A tip adds one to the local count and reloads the tip list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		if(requestCode == LOGIN_REQUEST_PINGLUN){
			
		}else if(requestCode == LOGIN_REQUEST_BUY){
			String uid = AppConfig.getUid();
			String action_uid = detailInfoJO.optJSONObject("user").optString("uid");
			if(uid.equals(action_uid)){
				buyButton.setVisibility(View.INVISIBLE);
			}
		}else if(requestCode == 456){
			if(data != null){
				String recentJsonStr = data.getStringExtra("recent");
				if(!ToolUtils.isEmpty(recentJsonStr)){
					try {
						detailInfoJO = new JSONObject(recentJsonStr);
						setDetail();
						modifyDetailInfoJo = detailInfoJO;
					} catch (JSONException e) {
					}
				}
			}			
		}else if(requestCode == GUANLIAN_ZUOPIN || requestCode == GUANLIAN_JILU){
			ArrayList<String> guanlianIds = data.getStringArrayListExtra("resultGuanlian");
			int guanlianRecentType = requestCode == GUANLIAN_ZUOPIN?1:2;
			addGuanlianRequest(guanlianIds, guanlianRecentType);
		}else if(requestCode == ZAN_SHANG_REQUEST){
			getZanshangList();
			int zsNum = detailInfoJO.optInt("zsnum") + 1;
			zanshangCountText.setText(getResources().getString(R.string.recent_totle)+zsNum+getResources().getString(R.string.recent_people));
			zanshangCountText.setVisibility(View.VISIBLE);
			zanshangCountText.setOnClickListener(this);
			try {
				detailInfoJO.put("zsnum", zsNum);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Back goes through backFinish, so local changes reach the caller.
	 */
	@Override
	public void onBackPressed() {
		backFinish(false);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == 9) {
			runOnUiThread(new Runnable() {
				public void run() {
				}
			});
		}
	}

	/**
	 * Each click first hides the keyboard and the report overlay, then does nothing more until the
	 * post is loaded.
	 */
	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		
		jubaoLayout.setVisibility(View.INVISIBLE);
		if (detailInfoJO == null) {
			return;
		}
		
		JSONObject userJo = detailInfoJO.optJSONObject("user");
		
		switch (v.getId()) {
		case R.id.detail_back: {
			onBackPressed();
			break;
		}
		case R.id.detail_moreMenu: {
			showMoreMenuLayout(AppConfig.getUid().equals(detailInfoJO.optJSONObject("user").optString("uid")),
					detailInfoJO.optInt("topictype"));
			break;
		}
		case R.id.detail_dashangImgButton:{
			if (AppConfig.isNotLogin()) {
				SwitchActivityUtils.startLoginActivity(this);
				return;
			}
			Intent intent = new Intent(this, ZanshangActivity.class);
			intent.putExtra("recentId", detailInfoJO.optString("id"));
			intent.putExtra("userinfo", userJo.toString());
			startActivityForResult(intent, ZAN_SHANG_REQUEST);
			break;
		}
		case R.id.detail_dashangCountText :{
			Intent intent = new Intent(this, ZanshangUserListActivity.class);
			intent.putExtra("recentId", detailInfoJO.optString("id"));
			startActivity(intent);
			break;
		}
		case R.id.zanCountTextView :{
			Intent intent = new Intent(this, ZanUserListActivity.class);
			intent.putExtra("id", detailInfoJO.optString("id"));
			startActivity(intent);
			break;
		}
		case R.id.detail_buyButton: {
			if (AppConfig.isNotLogin()) {
				SwitchActivityUtils.startLoginActivity(this,LOGIN_REQUEST_BUY);
				return;
			}
			String myUid = AppConfig.getUid();
			if(userJo.optString("uid").equals(myUid)){
				AppConfig.showToast("这是您自己的商品。");
				return;
			}
			// sellprice must parse as an integer; only a positive price opens order confirmation
			// with the post JSON.
			int price = Integer.parseInt(detailInfoJO.optString("sellprice"));
			if (price > 0) {
				SwitchActivityUtils.startDingDanConfirmActivity(this, detailInfoJO.toString());
			}
			break;
		}
		case R.id.detail_qiagouButton: {
			if (AppConfig.isNotLogin()) {
				SwitchActivityUtils.startLoginActivity(this);
				return;
			}
			if (userJo != null) {
				String myUid = AppConfig.getUid();
				if (userJo.optString("uid").equals(myUid)) {
					AppConfig.showToast("这是您自己的商品。");
				} else {
					// The negotiate chat gets a card with the post id, the title, and the first
					// photo URL with "!120a".
					Intent intent = new Intent(this, PrivateMessage.class);
					intent.putExtra("touid", userJo.optString("uid"));
					intent.putExtra("title", "洽购");
					try {
						JSONObject messageJo = new JSONObject();
						messageJo.put("id", detailInfoJO.optString("id"));
						messageJo.put("name", detailInfoJO.optString("topictitle"));
						String photos = detailInfoJO.optString("photos");
						if(photos.contains(",")){
							messageJo.put("img", photos.split(",")[0]+"!120a");
						}else{
							messageJo.put("img", photos+"!120a");
						}
						
						intent.putExtra("message", messageJo.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					startActivity(intent);
				}
			}
			break;
		}
		case R.id.detail_guanlianZuopinEditButton:{
			addGuanlian(4);
			break;
		}
		case R.id.detial_reviewAllZuopinLayout: {
			reviewAllGuanlianData(1);
			break;
		}
		case R.id.detail_guanlianJiluEditButton:{
			addGuanlian(0);
			break;
		}
		case R.id.detial_reviewAllJiluLayout: {
			reviewAllGuanlianData(2);
			break;
		}
		case R.id.detial_releaseUserImageView: {
			JSONObject user = detailInfoJO.optJSONObject("user");
			String nickName = user.optString("nickname");
			String realname = user.optString("realname");
			String showName = ToolUtils.isEmpty(nickName) ? realname : nickName;
			SwitchActivityUtils.startPersionalMainViewActivity(user.optString("uid"), showName, this);;
			break;
		}
		case R.id.detail_jiandingButton: {
			Intent intent = new Intent(this, JiandingJieguoActivity.class);
			intent.putExtra("id", detailInfoJO.optString("id"));
			intent.putExtra("touid", detailInfoJO.optJSONObject("user").optString("uid"));
			startActivity(intent);
			break;
		}
		case R.id.detial_jiandingUserImageView: {
			JSONObject replyuser = detailInfoJO.optJSONObject("replyuser");
			String nickName = replyuser.optString("nickname");
			String realname = replyuser.optString("realname");
			String showName = ToolUtils.isEmpty(nickName) ? realname : nickName;
			SwitchActivityUtils.startPersionalMainViewActivity(replyuser.optString("uid"), showName, this);;
			break;
		}
		case R.id.detial_reviewAllPinlunLayout: {
			Intent intent = new Intent(this, CommentListActivity.class);
			intent.putExtra("recentid", detailInfoJO.optString("id"));
			startActivity(intent);
			break;
		}
		case R.id.detial_pinglunButton: {
			sendComment();
			break;
		}
		// Related rows carry their item JSON as tag, and a click opens that item's detail.
		case R.id.detail_guanlian_jilu_layout:
		case R.id.detail_guanlian_zuopin_layout:{
			JSONObject taginfo = (JSONObject) v.getTag();
			SwitchActivityUtils.startDetailActivity(this, taginfo.optString("id"));
			break;
		}
		case R.id.jubao_cancel:{
			jubaoLayout.setVisibility(View.INVISIBLE);
			break;
		}
		case R.id.jubao_commit:{
			String comment = jubaoEdit.getText().toString();
			denounceRecent(comment);
			break;
		}
		case R.id.zanshang_listItem:{
			 
			JSONObject user = (JSONObject) v.getTag();
			String nickName = user.optString("nickname");
			String realname = user.optString("realname");
			String showName = ToolUtils.isEmpty(nickName) ? realname : nickName;
			SwitchActivityUtils.startPersionalMainViewActivity(user.optString("uid"), showName, this);;
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Share callbacks. For action 1, a Tencent Weibo or Sina Weibo authorization is sent to the
	 * server with its token data, labelled "QQ" or "SINA". For action 9, a Sina Weibo share shows
	 * a completion toast through runOnUiThread.
	 */
	@Override
	public void onComplete(final Platform platform, int action, HashMap<String, Object> res) {
		if (action == 1) {
			if (platform.getName() == TencentWeibo.NAME) {
				String uid = AppConfig.getUid();
				PlatformUtils.postPlatformBindInfo(this, uid, "QQ", platform.getDb().getUserId(),
						platform.getDb().getToken(), platform.getDb().getTokenSecret(), "" + platform.getDb()
								.getExpiresIn(), "");
			} else if (platform.getName() == SinaWeibo.NAME) {
				String uid = AppConfig.getUid();
				PlatformUtils.postPlatformBindInfo(this, uid, "SINA", platform.getDb().getUserId(),
						platform.getDb().getToken(), platform.getDb().getTokenSecret(), "" + platform.getDb()
								.getExpiresIn(), "");
			}
		} else if (action == 9) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (!ToolUtils.isEmpty(platform.getName()) && platform.getName().equals(SinaWeibo.NAME)) {
						AppConfig.showToast(R.string.share_completed);
					}
				}
			});
		}
	}

	/**
	 * Binds the views, reads the post id and tag from the intent, and starts the detail request;
	 * initShare only needs recentId.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recent_detail);

		initView();

		Intent intent = getIntent();
		recentId = intent.getStringExtra("recentid");
		recentTag = intent.getStringExtra("recentTag");
		
		getRecentDetail(recentId);
		initShare();
	}
	
	@Override
	public void onDestroy() {
		isDestroy = true;
		super.onDestroy();
	}

	/**
	 * For action 9, failures show a share error toast through runOnUiThread.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		if (action == 9) {
			runOnUiThread(new Runnable() {
				public void run() {
					AppConfig.showToast(getResources().getString(R.string.share_error));
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JSONObject userJO = (JSONObject) parent.getItemAtPosition(position);
		if (userJO == null) {
			return;
		}
	}

	/**
	 * Opens the gallery at the tapped image: id 802 gives position 2, using the URL list that
	 * buildContent stored on the view.
	 */
	private OnClickListener imgOnclickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v instanceof MyImageView) {
				int position = v.getId() - baseViewId;

				Object imgListObj = ((MyImageView) v).getMyTag();
				Intent intent = new Intent(RecentDetailActivity.this, ImageDetail.class);
				intent.putExtra("imageList", (ArrayList<String>)imgListObj);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		}
	};

	/**
	 * Copies a long-pressed text view's text to the clipboard; returning false leaves the event
	 * unconsumed.
	 */
	@Override
	public boolean onLongClick(View v) {
		String content = ((TextView) v).getText().toString();
		if (android.os.Build.VERSION.SDK_INT >= 11) { // 11
			android.content.ClipboardManager clip = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData data = ClipData.newPlainText(content, content);
			clip.setPrimaryClip(data);
		} else {
			android.text.ClipboardManager clip = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(content);
		}
		AppConfig.showToast(R.string.copy_to_clipboard);
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Type names indexed by topictype. Index 0 is empty and never returned, because
	 * getRecentTypeName only accepts 1 to 18.
	 */
	private String[] typeNames = new String[] { "", "在线鉴定", "动态", "在线讲堂", "商品", "拍卖", "作品", "相册", "展览", "文字", "日程",
			"视频", "记录", "艺术年表", "荣誉奖项", "收藏拍卖", "公益捐赠", "媒体关注", "出版刊登" };
	
	/**
	 * Category table filled by getCangpinType; while it is null, getAllRecentInfoStr leaves
	 * categories out.
	 */
	private JSONArray cangpinTypeArray;
	private JSONArray goodsSystemTypeArray;

	/**
	 * Clears isDestroy whenever the activity starts again.
	 */
	@Override
	public void onStart() {
		super.onStart();
		isDestroy = false;
	}
}
