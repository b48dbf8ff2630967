/*
 * Shows one user's profile: the owner id comes from the launching intent, or from
 * AppConfig.getArtistId() when the intent has none, and every onStart requests "userinfo&uid=" for
 * that id. A reply that has a "uid" key is drawn by showJianjieInfo. It rebuilds the photo grid,
 * video thumbnails and audio buttons only when their raw strings differ from the previous reply,
 * and then fills the name, native-place, certification and intro text. The reply is then kept in
 * jianjieJsonObject, which later drives the follow button (setActionState and guanzhuAction), the
 * private-message screen and the inline message form. Tapping a photo opens ImageDetail with the
 * whole URL list and the tapped index; tapping a video thumbnail opens the video player.
 */
package com.drabero.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.CircleImageView;
import com.drabero.view.MyImageView;
import com.drabero.view.PlayAudioButton;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人简历详情
 */
public class GerenJianJieActivity extends BaseActivity implements OnClickListener {

	private String ownerId; // 此简历所属人的ID
	private EditText sixin_subjectEdit; // 私信标题
	private EditText sixin_messageEdit; // 私信内容
	/**
	 * Spinner shown for the first profile fetch and while a private message is being sent; each
	 * reply or failure callback of those requests hides it again.
	 */
	private ProgressBar loading;
	/**
	 * Id given to the single ImageView that buildContent creates in code for a one-photo profile,
	 * so that loadImage can find it again with findViewById.
	 */
	@IdRes
	private int imageViewId = 0x32c;

	private CircleImageView avatarImageView;
	private LinearLayout photosLayout;
	private LinearLayout videoLayout;
	private TextView artistNameTextView;
	private TextView artistJiGuanTextView;
	private TextView identiyTextView;
	private TextView jianjieTextView;
	private ImageView sendSiXinImageButton;
	private LinearLayout sendSixinLayout;
	private ImageButton editPersionalInfoBtn;
	private LinearLayout yuyinLayout;
	private ImageButton guanzhuButton;

	/**
	 * Filled by loadImage with the ids of the photo views in display order, one entry per URL; a
	 * new array replaces it on every loadImage call.
	 */
	@IdRes
	private int[] imageViewIndexs;
	/**
	 * Set in onDestroy and cleared in onStart; the profile callback checks it and drops a reply
	 * that arrives after the activity was destroyed.
	 */
	private boolean isDestroy = false;
	/**
	 * Last profile reply that had a "uid" key; null until the first such reply. The isDifference*
	 * checks compare against it, so it must still hold the previous reply while showJianjieInfo
	 * runs.
	 */
	private JSONObject jianjieJsonObject;

	/**
	 * Binds views and resolves the owner id only; the network load is in onStart, so the profile
	 * is fetched again each time the activity comes back to the foreground.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_geren_jianjie);

		initNavigationBar();

		loading = (ProgressBar) findViewById(R.id.loading);

		Intent intent = getIntent();
		ownerId = intent.getStringExtra("ownerId");
		// With no usable "ownerId" extra the page falls back to the profile id from
		// AppConfig.getArtistId().
		if (ToolUtils.isEmpty(ownerId)) {
			ownerId = AppConfig.getArtistId();
		}

		editPersionalInfoBtn = (ImageButton) findViewById(R.id.editPersonalInfoBtn);
		// Only when the viewed profile belongs to the signed-in uid does the edit button become
		// visible and get a click listener.
		if (ownerId.equals(AppConfig.getUid())) {
			editPersionalInfoBtn.setVisibility(View.VISIBLE);
			editPersionalInfoBtn.setOnClickListener(this);
		}

		avatarImageView = (CircleImageView) findViewById(R.id.personalJianjie_avatarImageView);

		photosLayout = (LinearLayout) findViewById(R.id.images_layout);
		videoLayout = (LinearLayout) findViewById(R.id.video_layout);
		yuyinLayout = (LinearLayout) findViewById(R.id.yuyin_layout);

		artistNameTextView = (TextView) findViewById(R.id.jianjie_artistName);
		artistJiGuanTextView = (TextView) findViewById(R.id.jianjie_artistJG);
		sendSiXinImageButton = (ImageView) findViewById(R.id.jianjie_sendSiXin);
		sendSiXinImageButton.setOnClickListener(this);
		identiyTextView = (TextView) findViewById(R.id.jianjie_identifyText);
		jianjieTextView = (TextView) findViewById(R.id.jianjie_jianjieText);
		findViewById(R.id.jianjie_reviewMoreLayout).setVisibility(View.GONE);

		// 私信页面
		sendSixinLayout = (LinearLayout) findViewById(R.id.sendSixinLayout);
		sixin_subjectEdit = (EditText) findViewById(R.id.sixin_subjectEdit);
		sixin_messageEdit = (EditText) findViewById(R.id.sixin_messageEdit);
		findViewById(R.id.sixin_cancelSend).setOnClickListener(this);
		findViewById(R.id.sixin_send).setOnClickListener(this);

		guanzhuButton = (ImageButton) findViewById(R.id.guanzhu_imgButton);
		// True only before the first onStart, which clears it after its fetch; so only that first
		// fetch shows the spinner and later refreshes load without it.
		showLoading = true;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Cleared so that replies to this start's request are not discarded by a flag left from an
		// earlier destroy.
		isDestroy = false;
		getGerenJianjie();
		showLoading = false;
	}

	@Override
	public void onDestroy() {
		isDestroy = true;
		super.onDestroy();
	}

	private boolean showLoading;

	// 获得个人的简历
	private void getGerenJianjie() {
		// The spinner appears only on the first load; see showLoading.
		if (showLoading)
			loading.setVisibility(View.VISIBLE);

		OKHttpUtils.get("userinfo&uid=" + ownerId, this, new BaseHttpHandler() {

			@Override
			public void onSuccess(Object data) {
				// A reply that arrives after onDestroy is ignored, so no views of a destroyed
				// activity are touched.
				if (isDestroy) {
					return;
				}

				JSONObject jo = (JSONObject) data;
				// A reply without "uid" is reported as a busy server; jianjieJsonObject then keeps
				// the previous profile and nothing on screen changes.
				if (jo.has("uid")) {
					// Order matters: showJianjieInfo compares the new strings with
					// jianjieJsonObject, so storing jo first would make every media section look
					// unchanged and skip its rebuild.
					showJianjieInfo(jo);
					jianjieJsonObject = jo;
					// 设置“关注”按钮状态
					setActionState(jianjieJsonObject, guanzhuButton);
				} else {
					AppConfig.showToast("服务器忙，请稍后再试");
				}
				// Reached on both branches, so the spinner is hidden whether or not the reply held
				// a profile.
				loading.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onFailure() {
				// A failed request leaves the shown content and jianjieJsonObject as they were.
				loading.setVisibility(View.INVISIBLE);
				AppConfig.showToast("连接超时，请稍后再试");
			}
		});

	}

	/**
	 * Each media section is either cleared and hidden when its value is empty, or rebuilt only if
	 * its string changed since the last reply; on an unchanged refresh the existing views and
	 * loaded images stay in place.
	 */
	private void showJianjieInfo(JSONObject jo) {

		String photoStr = jo.optString("photo");
		// An empty photo value hides the grid and removes its children, so a later non-empty value
		// starts from an empty layout.
		if (ToolUtils.isEmpty(photoStr, null)) {
			photosLayout.setVisibility(View.GONE);
			photosLayout.removeAllViews();
		} else {
			String[] split;
			// The photo value is a comma-separated URL list; for example "a.jpg,b.jpg" becomes two
			// entries and selects the two-image layout in buildContent. If the value equals the
			// previous reply's, the grid is left untouched.
			if (isDifferencePhotos(photoStr)) {
				photosLayout.setVisibility(View.VISIBLE);
				photosLayout.removeAllViews(); // 如果有和以前不同的图片，才清理掉
				if (photoStr.contains(",")) {
					split = photoStr.split(",");
				} else {
					split = new String[1];
					split[0] = photoStr;
				}
				// The URLs are wrapped in a JSONArray because loadImage stores that array in every
				// photo view's tag for the full-screen viewer.
				JSONArray ja = new JSONArray();
				for (int i = 0; i < split.length; i++) {
					ja.put(split[i]);
				}
				buildContent(photosLayout, ja);
			}
		}

		String videoUrl = jo.optString("video");
		if (videoUrl != null && videoUrl.startsWith("http://")) {
			if (isDifferenceVideos(videoUrl)) { // 新的视频才更新
				showVideoLayout(videoUrl, videoLayout);
			}
		} else {
			videoLayout.setVisibility(View.GONE);
			videoLayout.removeAllViews();
		}

		String audioUrl = jo.optString("audio");
		// A non-empty audio value is rebuilt only when changed; an empty one hides and removes the
		// audio buttons.
		if (!ToolUtils.isEmpty(audioUrl)) {
			if (isDifferenceAudios(audioUrl)) { // 新的语音文件
				// The profile's "username" becomes the title text of every audio button.
				showYuYinList(audioUrl, jo.optString("username"), yuyinLayout);
			}
		} else {
			yuyinLayout.setVisibility(View.GONE);
			yuyinLayout.removeAllViews();
		}

		// The avatar is loaded on every reply, unlike the media sections, which are rebuilt only
		// on change.
		ToolUtils.displayImageCacheMemory(jo.optString("avatar"), avatarImageView, this);
		// The displayed name falls back from "nickname" to "realname"; when both are empty the
		// name view is hidden.
		String name = jo.optString("nickname");
		if (ToolUtils.isEmpty(name, null)) {
			name = jo.optString("realname");
			if (ToolUtils.isEmpty(name, null)) {
				artistNameTextView.setVisibility(View.GONE);
			} else {
				artistNameTextView.setText(name);
			}
		} else {
			artistNameTextView.setText(name);
		}
		String jiguan = jo.optString("jglocation");
		if (ToolUtils.isEmpty(jiguan, null)) {
			artistJiGuanTextView.setVisibility(View.GONE);
		} else {
			artistJiGuanTextView.setText(jiguan);
		}

		// 个人认证
		getClassData(jo);

		String intro = jo.optString("intro"); // 简介
		// An empty intro leaves whatever text the view already held.
		if (!ToolUtils.isEmpty(intro, null)) {
			jianjieTextView.setText(intro);
		}
	}

	/**
	 * 标识此图片是否和已经显示的图片不同
	 * 
	 * @param url
	 * @return
	 */
	private boolean isDifferencePhotos(String url) {
		if (jianjieJsonObject == null)
			return true;
		// Compares whole raw strings, so "a,b" against "b,a" counts as different and rebuilds the
		// grid; a stored reply without "photo" yields "" here.
		String LastImageUrls = jianjieJsonObject.optString("photo");
		return !url.equals(LastImageUrls);
	}

	/**
	 * 标识此视频是否和已经显示的视频不同
	 * 
	 * @param url
	 * @return
	 */
	private boolean isDifferenceVideos(String url) {
		if (jianjieJsonObject == null)
			return true;
		// Same raw-string comparison as for photos, applied to the "video" value.
		String LastVideoUrls = jianjieJsonObject.optString("video");
		return !url.equals(LastVideoUrls);
	}

	/**
	 * 标识此音频文件是否和已经显示的音频文件不同
	 * 
	 * @param url
	 * @return
	 */
	private boolean isDifferenceAudios(String url) {
		if (jianjieJsonObject == null)
			return true;
		// Same raw-string comparison as for photos, applied to the "audio" value.
		String LastAudioUrls = jianjieJsonObject.optString("audio");
		return !url.equals(LastAudioUrls);
	}

	/**
	 * 显示 多个语音列表文件
	 * 
	 * @param yuyinUrl
	 * @param linearLayout
	 */
	private void showYuYinList(String yuyinUrl, String title, LinearLayout linearLayout) {

		// The audio value is either JSON array text whose entries carry "url" and "duration", or a
		// comma-separated URL list. For example "x.mp3,y.mp3" becomes
		// [{"url":"x.mp3","duration":0},{"url":"y.mp3","duration":0}].
		JSONArray ja = null;
		JSONObject jo;
		try {
			// The format is chosen only by a leading '[' character.
			if (yuyinUrl.startsWith("[")) {// 是JSONArray格式
				ja = new JSONArray(yuyinUrl);
			} else {
				String[] split;
				if (yuyinUrl.contains(",")) {
					split = yuyinUrl.split(",");
				} else {
					split = new String[1];
					split[0] = yuyinUrl;
				}

				for (int i = 0; i < split.length; i++) {
					jo = new JSONObject();
					jo.put("url", split[i]);
					jo.put("duration", 0);
					// The array is created lazily inside the loop; it stays null only if parsing
					// threw before anything was added.
					if (ja == null)
						ja = new JSONArray();
					ja.put(jo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (ja != null) {
			// Old buttons are removed only once a list is in hand, so the layout is replaced as a
			// whole.
			linearLayout.removeAllViews();
			for (int i = 0; i < ja.length(); i++) {

				// Each button is 48dp tall with 10dp margins on the left, right and top; dp2px
				// turns these into pixels for the current screen.
				LayoutParams reLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(GerenJianJieActivity.this, 48));
				reLayoutParams.leftMargin = DensityUtils.dp2px(GerenJianJieActivity.this, 10);
				reLayoutParams.rightMargin = DensityUtils.dp2px(GerenJianJieActivity.this, 10);
				reLayoutParams.topMargin = DensityUtils.dp2px(GerenJianJieActivity.this, 10);

				PlayAudioButton pb = new PlayAudioButton(this, reLayoutParams);
				pb.setYuYinTitle((title + "语音"));
				JSONObject jo2 = ja.optJSONObject(i);
				// The label is the duration followed by two apostrophes; a comma-list entry with
				// duration 0 shows "0''".
				pb.setYuYinTimeLenght(jo2.optInt("duration") + "''");
				pb.setAudioSrcPath(jo2.optString("url"));

				linearLayout.addView(pb);
			}
			// The layout becomes visible only after all buttons have been added.
			linearLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 显示视频图标按钮
	 * 
	 * @param videoURLs
	 * @param superLayout
	 */
	private void showVideoLayout(String videoURLs, final LinearLayout superLayout) {
		// Videos come as a comma-separated URL list, and one thumbnail container is inflated per
		// URL.
		String[] split; // 分割出视频
		if (videoURLs.contains(",")) {
			split = videoURLs.split(",");
		} else {
			split = new String[1];
			split[0] = videoURLs;
		}
		// All old thumbnails are removed before the rebuild, which showJianjieInfo triggers only
		// when the video value changed.
		superLayout.removeAllViews();
		// The preview image is 3/5 of the screen width, with a 16:9 height; on a 1080 px wide
		// screen that is 648 × 364 px after integer division.
		final int imgWidth = DensityUtils.getScreenWidth(this) * 3 / 5;
		final int imgHeight = imgWidth * 9 / 16;
		for (int i = 0; i < split.length; i++) {
			final String videoUrl = split[i];
			final RelativeLayout videoLayout = (RelativeLayout) getLayoutInflater().inflate(
					R.layout.video_jietu_layout, null);
			// Inflating with a null parent normally gives no layout params, so the fallback makes
			// the container 128dp tall and 1.5 times as wide; if 128dp is 256 px, that is 384 ×
			// 256 px.
			LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
			if (rlp == null) {
				int height = DensityUtils.dp2px(this, 128);
				rlp = new LinearLayout.LayoutParams(height * 3 / 2, height);
			}
			rlp.topMargin = DensityUtils.dp2px(this, 10);
			rlp.gravity = Gravity.CENTER_HORIZONTAL;

			videoLayout.setLayoutParams(rlp);

			// The container is added at once, but its image is set up only when the screenshot
			// lookup succeeds; on failure the container stays without an image and the parent's
			// visibility is not changed.
			superLayout.addView(videoLayout);

			// 得到 视频的 截图
			ToolUtils.getVideoInfo(this, videoUrl, new BaseHttpHandler() {

				@Override
				public void onSuccess(Object data) {
					// The lookup hands back the screenshot image URL as a String.
					String BigfirstImgUrl = (String) data;
					MyImageView imageView = (MyImageView) videoLayout.findViewById(R.id.videoFengMian_imgView);
					RelativeLayout.LayoutParams relativeLyoutPar = (RelativeLayout.LayoutParams) imageView
							.getLayoutParams();
					if (relativeLyoutPar == null) {
						relativeLyoutPar = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
					} else {
						relativeLyoutPar.width = imgWidth;
						relativeLyoutPar.height = imgHeight;
					}
					relativeLyoutPar.addRule(RelativeLayout.CENTER_HORIZONTAL);
					imageView.setLayoutParams(relativeLyoutPar);
					imageView.setScaleType(ScaleType.FIT_XY); // 适配显示
					// The video URL is stored on the image view so that shipinImageClickListener
					// can read it back with getSrcUrl.
					imageView.setSrcUrl(videoUrl); // 设置real videoUrl
					imageView.setOnClickListener(shipinImageClickListener);

					ToolUtils.displayImageHolder(BigfirstImgUrl, imageView, GerenJianJieActivity.this, null);
					// The video area becomes visible as soon as any one screenshot has loaded.
					superLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onFailure() {
				}
			});
		}
	}

	/**
	 * 点击视频截图，播放视频
	 */
	private View.OnClickListener shipinImageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only MyImageView carries the video URL, so other views are ignored.
			if (v instanceof MyImageView) {
				String videoURL = ((MyImageView) v).getSrcUrl();
				SwitchActivityUtils.startVideoPlayerActivity(GerenJianJieActivity.this, videoURL);
			}
		}
	};

	/**
	 * Loads a URL into a view through ToolUtils with a null last argument; every photo in the grid
	 * goes through here.
	 */
	private void displayImage(String url, ImageView imageView) {
		ToolUtils.displayImageHolder(url, imageView, GerenJianJieActivity.this, null);
	}

	/**
	 * Picks a layout by photo count, sized from the screen width: 1 is square, 2 is half as tall
	 * as wide, 3 to 6 are two thirds, and 7 to 9 are square. For example, 3 photos on a 1080 px
	 * screen give 1080 × 720 px. Counts outside 1 to 9 add no view, and loadImage then finds no
	 * views to fill.
	 */
	private void buildContent(LinearLayout layout, JSONArray urlArray) {
		int mWidth = DensityUtils.getScreenWidth(GerenJianJieActivity.this);

		int num = urlArray.length();

		LayoutInflater inflater = LayoutInflater.from(GerenJianJieActivity.this);
		// A single photo has no inflated layout; its view is built here and given imageViewId, so
		// loadImage can look it up like the inflated ones.
		if (num == 1) {
			MyImageView mImageView = new MyImageView(GerenJianJieActivity.this);
			LayoutParams llp = new LayoutParams(mWidth, mWidth);
			mImageView.setLayoutParams(llp);
			mImageView.setScaleType(ScaleType.FIT_XY);
			mImageView.setId(imageViewId);
			layout.addView(mImageView);
		} else if (num == 2) {
			LinearLayout two = (LinearLayout) inflater.inflate(R.layout.list_image_layout_2, null);
			layout.addView(two);
			// The params are set after addView and replace whatever params addView attached.
			two.setLayoutParams(new LayoutParams(mWidth, mWidth / 2));
		} else if (num == 3) {
			LinearLayout three = (LinearLayout) inflater.inflate(R.layout.list_image_layout_3, null);
			layout.addView(three);
			three.setLayoutParams(new LayoutParams(mWidth, mWidth * 2 / 3));
		} else if (num == 4) {
			RelativeLayout four = (RelativeLayout) inflater.inflate(R.layout.list_image_layout_4, null);
			layout.addView(four);
			four.setLayoutParams(new LayoutParams(mWidth, mWidth * 2 / 3));
		} else if (num == 5) {
			RelativeLayout five = (RelativeLayout) inflater.inflate(R.layout.list_image_layout_5, null);
			layout.addView(five);
			five.setLayoutParams(new LayoutParams(mWidth, mWidth * 2 / 3));
		} else if (num == 6) {
			LinearLayout six = (LinearLayout) inflater.inflate(R.layout.list_image_layout_6, null);
			layout.addView(six);
			six.setLayoutParams(new LayoutParams(mWidth, mWidth * 2 / 3));
		} else if (num == 7) {
			LinearLayout seven = (LinearLayout) inflater.inflate(R.layout.list_image_layout_7, null);
			layout.addView(seven);
			seven.setLayoutParams(new LayoutParams(mWidth, mWidth));
		} else if (num == 8) {
			LinearLayout eight = (LinearLayout) inflater.inflate(R.layout.list_image_layout_8, null);
			layout.addView(eight);
			eight.setLayoutParams(new LayoutParams(mWidth, mWidth));
		} else if (num == 9) {
			LinearLayout nine = (LinearLayout) inflater.inflate(R.layout.list_image_layout_9, null);
			layout.addView(nine);
			nine.setLayoutParams(new LayoutParams(mWidth, mWidth));
		}

		loadImage(layout, urlArray);
	}

	/**
	 * 填充图像
	 * 
	 * @param view
	 * @param urlArray
	 */
	private void loadImage(View view, JSONArray urlArray) {

		// Finds the photo views of the layout chosen by buildContent by fixed ids; the count
		// branches here must match buildContent's. view is the outer layout, and findViewById
		// searches its descendants. Each URL gets a slot-specific suffix appended before loading.
		MyImageView mImageView0 = null;
		MyImageView mImageView1 = null;
		MyImageView mImageView2 = null;
		MyImageView mImageView3 = null;
		MyImageView mImageView4 = null;
		MyImageView mImageView5 = null;
		MyImageView mImageView6 = null;
		MyImageView mImageView7 = null;
		MyImageView mImageView8 = null;
		int number = urlArray.length();
		// Sized by the URL count, so each branch below fills exactly its own number of entries.
		imageViewIndexs = new int[number];
		if (number == 1) {
			mImageView0 = (MyImageView) view.findViewById(imageViewId);
			// The suffix is appended verbatim to the URL, and each slot in each layout uses its
			// own fixed suffix.
			displayImage(urlArray.optString(0) + "!450a", mImageView0);
			imageViewIndexs[0] = imageViewId;
		} else if (number == 2) {
			mImageView0 = (MyImageView) view.findViewById(R.id.imageLayout2_0);
			imageViewIndexs[0] = R.id.imageLayout2_0;
			mImageView1 = (MyImageView) view.findViewById(R.id.imageLayout2_1);
			imageViewIndexs[1] = R.id.imageLayout2_1;

			displayImage(urlArray.optString(0) + "!1b2", mImageView0);
			displayImage(urlArray.optString(1) + "!450a", mImageView1);
		} else if (number == 3) {
			mImageView0 = (MyImageView) view.findViewById(R.id.imageLayout3_0);
			imageViewIndexs[0] = R.id.imageLayout3_0;
			mImageView1 = (MyImageView) view.findViewById(R.id.imageLayout3_1);
			imageViewIndexs[1] = R.id.imageLayout3_1;
			mImageView2 = (MyImageView) view.findViewById(R.id.imageLayout3_2);
			imageViewIndexs[2] = R.id.imageLayout3_2;

			displayImage(urlArray.optString(0) + "!1b2", mImageView0);
			displayImage(urlArray.optString(1) + "!2b1", mImageView1);
			displayImage(urlArray.optString(2) + "!2b1", mImageView2);
		} else if (number == 4) {
			mImageView0 = (MyImageView) view.findViewById(R.id.imageLayout4_0);
			imageViewIndexs[0] = R.id.imageLayout4_0;
			mImageView1 = (MyImageView) view.findViewById(R.id.imageLayout4_1);
			imageViewIndexs[1] = R.id.imageLayout4_1;
			mImageView2 = (MyImageView) view.findViewById(R.id.imageLayout4_2);
			imageViewIndexs[2] = R.id.imageLayout4_2;
			mImageView3 = (MyImageView) view.findViewById(R.id.imageLayout4_3);
			imageViewIndexs[3] = R.id.imageLayout4_3;

			displayImage(urlArray.optString(0) + "!1b2", mImageView0);
			displayImage(urlArray.optString(1) + "!120a", mImageView1);
			displayImage(urlArray.optString(2) + "!120a", mImageView2);
			displayImage(urlArray.optString(3) + "!2b1", mImageView3);
		} else if (number == 5) {
			mImageView0 = (MyImageView) view.findViewById(R.id.imageLayout5_0);
			imageViewIndexs[0] = R.id.imageLayout5_0;
			mImageView1 = (MyImageView) view.findViewById(R.id.imageLayout5_1);
			imageViewIndexs[1] = R.id.imageLayout5_1;
			mImageView2 = (MyImageView) view.findViewById(R.id.imageLayout5_2);
			imageViewIndexs[2] = R.id.imageLayout5_2;
			mImageView3 = (MyImageView) view.findViewById(R.id.imageLayout5_3);
			imageViewIndexs[3] = R.id.imageLayout5_3;
			mImageView4 = (MyImageView) view.findViewById(R.id.imageLayout5_4);
			imageViewIndexs[4] = R.id.imageLayout5_4;

			displayImage(urlArray.optString(0) + "!120a", mImageView0);
			displayImage(urlArray.optString(1) + "!120a", mImageView1);
			displayImage(urlArray.optString(2) + "!120a", mImageView2);
			displayImage(urlArray.optString(3) + "!120a", mImageView3);
			displayImage(urlArray.optString(4) + "!2b1", mImageView4);
		} else if (number == 6) {
			mImageView0 = (MyImageView) view.findViewById(R.id.imageLayout6_0);
			imageViewIndexs[0] = R.id.imageLayout6_0;
			mImageView1 = (MyImageView) view.findViewById(R.id.imageLayout6_1);
			imageViewIndexs[1] = R.id.imageLayout6_1;
			mImageView2 = (MyImageView) view.findViewById(R.id.imageLayout6_2);
			imageViewIndexs[2] = R.id.imageLayout6_2;
			mImageView3 = (MyImageView) view.findViewById(R.id.imageLayout6_3);
			imageViewIndexs[3] = R.id.imageLayout6_3;
			mImageView4 = (MyImageView) view.findViewById(R.id.imageLayout6_4);
			imageViewIndexs[4] = R.id.imageLayout6_4;
			mImageView5 = (MyImageView) view.findViewById(R.id.imageLayout6_5);
			imageViewIndexs[5] = R.id.imageLayout6_5;

			displayImage(urlArray.optString(0) + "!120a", mImageView0);
			displayImage(urlArray.optString(1) + "!120a", mImageView1);
			displayImage(urlArray.optString(2) + "!120a", mImageView2);
			displayImage(urlArray.optString(3) + "!120a", mImageView3);
			displayImage(urlArray.optString(4) + "!120a", mImageView4);
			displayImage(urlArray.optString(5) + "!120a", mImageView5);
		} else if (number == 7) {
			mImageView0 = (MyImageView) view.findViewById(R.id.imageLayout7_0);
			mImageView1 = (MyImageView) view.findViewById(R.id.imageLayout7_1);
			mImageView2 = (MyImageView) view.findViewById(R.id.imageLayout7_2);
			mImageView3 = (MyImageView) view.findViewById(R.id.imageLayout7_3);
			mImageView4 = (MyImageView) view.findViewById(R.id.imageLayout7_4);
			mImageView5 = (MyImageView) view.findViewById(R.id.imageLayout7_5);
			mImageView6 = (MyImageView) view.findViewById(R.id.imageLayout7_6);
			imageViewIndexs[0] = R.id.imageLayout7_0;
			imageViewIndexs[1] = R.id.imageLayout7_1;
			imageViewIndexs[2] = R.id.imageLayout7_2;
			imageViewIndexs[3] = R.id.imageLayout7_3;
			imageViewIndexs[4] = R.id.imageLayout7_4;
			imageViewIndexs[5] = R.id.imageLayout7_5;
			imageViewIndexs[6] = R.id.imageLayout7_6;

			displayImage(urlArray.optString(0) + "!120a", mImageView0);
			displayImage(urlArray.optString(1) + "!120a", mImageView1);
			displayImage(urlArray.optString(2) + "!120a", mImageView2);
			displayImage(urlArray.optString(3) + "!1b2", mImageView3);
			displayImage(urlArray.optString(4) + "!120a", mImageView4);
			displayImage(urlArray.optString(5) + "!120a", mImageView5);
			displayImage(urlArray.optString(6) + "!2b1", mImageView6);
		} else if (number == 8) {
			mImageView0 = (MyImageView) view.findViewById(R.id.imageLayout8_0);
			mImageView1 = (MyImageView) view.findViewById(R.id.imageLayout8_1);
			mImageView2 = (MyImageView) view.findViewById(R.id.imageLayout8_2);
			mImageView3 = (MyImageView) view.findViewById(R.id.imageLayout8_3);
			mImageView4 = (MyImageView) view.findViewById(R.id.imageLayout8_4);
			mImageView5 = (MyImageView) view.findViewById(R.id.imageLayout8_5);
			mImageView6 = (MyImageView) view.findViewById(R.id.imageLayout8_6);
			mImageView7 = (MyImageView) view.findViewById(R.id.imageLayout8_7);
			imageViewIndexs[0] = R.id.imageLayout8_0;
			imageViewIndexs[1] = R.id.imageLayout8_1;
			imageViewIndexs[2] = R.id.imageLayout8_2;
			imageViewIndexs[3] = R.id.imageLayout8_3;
			imageViewIndexs[4] = R.id.imageLayout8_4;
			imageViewIndexs[5] = R.id.imageLayout8_5;
			imageViewIndexs[6] = R.id.imageLayout8_6;
			imageViewIndexs[7] = R.id.imageLayout8_7;

			displayImage(urlArray.optString(0) + "!120a", mImageView0);
			displayImage(urlArray.optString(1) + "!120a", mImageView1);
			displayImage(urlArray.optString(2) + "!120a", mImageView2);
			displayImage(urlArray.optString(3) + "!120a", mImageView3);
			displayImage(urlArray.optString(4) + "!120a", mImageView4);
			displayImage(urlArray.optString(5) + "!120a", mImageView5);
			displayImage(urlArray.optString(6) + "!120a", mImageView6);
			displayImage(urlArray.optString(7) + "!2b1", mImageView7);
		} else if (number == 9) {
			mImageView0 = (MyImageView) view.findViewById(R.id.imageLayout9_0);
			mImageView1 = (MyImageView) view.findViewById(R.id.imageLayout9_1);
			mImageView2 = (MyImageView) view.findViewById(R.id.imageLayout9_2);
			mImageView3 = (MyImageView) view.findViewById(R.id.imageLayout9_3);
			mImageView4 = (MyImageView) view.findViewById(R.id.imageLayout9_4);
			mImageView5 = (MyImageView) view.findViewById(R.id.imageLayout9_5);
			mImageView6 = (MyImageView) view.findViewById(R.id.imageLayout9_6);
			mImageView7 = (MyImageView) view.findViewById(R.id.imageLayout9_7);
			mImageView8 = (MyImageView) view.findViewById(R.id.imageLayout9_8);
			imageViewIndexs[0] = R.id.imageLayout9_0;
			imageViewIndexs[1] = R.id.imageLayout9_1;
			imageViewIndexs[2] = R.id.imageLayout9_2;
			imageViewIndexs[3] = R.id.imageLayout9_3;
			imageViewIndexs[4] = R.id.imageLayout9_4;
			imageViewIndexs[5] = R.id.imageLayout9_5;
			imageViewIndexs[6] = R.id.imageLayout9_6;
			imageViewIndexs[7] = R.id.imageLayout9_7;
			imageViewIndexs[8] = R.id.imageLayout9_8;

			displayImage(urlArray.optString(0) + "!120a", mImageView0);
			displayImage(urlArray.optString(1) + "!120a", mImageView1);
			displayImage(urlArray.optString(2) + "!120a", mImageView2);
			displayImage(urlArray.optString(3) + "!120a", mImageView3);
			displayImage(urlArray.optString(4) + "!120a", mImageView4);
			displayImage(urlArray.optString(5) + "!120a", mImageView5);
			displayImage(urlArray.optString(6) + "!120a", mImageView6);
			displayImage(urlArray.optString(7) + "!120a", mImageView7);
			displayImage(urlArray.optString(8) + "!120a", mImageView8);
		}

		// Every view found for this count gets a tag holding its position and the whole URL array,
		// which imgOnclickListener reads back; views not used for this count stay null and are
		// skipped.
		try {
			if (mImageView0 != null) {
				JSONObject jo0 = new JSONObject();
				jo0.put("index", 0);
				jo0.put("urls", urlArray);
				mImageView0.setMyTag(jo0);
				mImageView0.setOnClickListener(imgOnclickListener);
			}
			if (mImageView1 != null) {
				JSONObject jo1 = new JSONObject();
				jo1.put("index", 1);
				jo1.put("urls", urlArray);
				mImageView1.setMyTag(jo1);
				mImageView1.setOnClickListener(imgOnclickListener);
			}
			if (mImageView2 != null) {
				JSONObject jo2 = new JSONObject();
				jo2.put("index", 2);
				jo2.put("urls", urlArray);
				mImageView2.setMyTag(jo2);
				mImageView2.setOnClickListener(imgOnclickListener);
			}
			if (mImageView3 != null) {
				JSONObject jo3 = new JSONObject();
				jo3.put("index", 3);
				jo3.put("urls", urlArray);
				mImageView3.setMyTag(jo3);
				mImageView3.setOnClickListener(imgOnclickListener);
			}
			if (mImageView4 != null) {
				JSONObject jo4 = new JSONObject();
				jo4.put("index", 4);
				jo4.put("urls", urlArray);
				mImageView4.setMyTag(jo4);
				mImageView4.setOnClickListener(imgOnclickListener);
			}
			if (mImageView5 != null) {
				JSONObject jo5 = new JSONObject();
				jo5.put("index", 5);
				jo5.put("urls", urlArray);
				mImageView5.setMyTag(jo5);
				mImageView5.setOnClickListener(imgOnclickListener);
			}
			if (mImageView6 != null) {
				JSONObject jo6 = new JSONObject();
				jo6.put("index", 6);
				jo6.put("urls", urlArray);
				mImageView6.setMyTag(jo6);
				mImageView6.setOnClickListener(imgOnclickListener);
			}
			if (mImageView7 != null) {
				JSONObject jo7 = new JSONObject();
				jo7.put("index", 7);
				jo7.put("urls", urlArray);
				mImageView7.setMyTag(jo7);
				mImageView7.setOnClickListener(imgOnclickListener);
			}
			if (mImageView8 != null) {
				JSONObject jo8 = new JSONObject();
				jo8.put("index", 8);
				jo8.put("urls", urlArray);
				mImageView8.setMyTag(jo8);
				mImageView8.setOnClickListener(imgOnclickListener);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds a String list from the tagged array and opens ImageDetail at the tapped position;
	 * tapping the third of five photos sends position 2. The array holds the raw URLs, since the
	 * size suffixes are added only when displaying.
	 */
	private OnClickListener imgOnclickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v instanceof MyImageView) {
				Object myTag2 = ((MyImageView) v).getMyTag();
				if (myTag2 instanceof JSONObject) {
					JSONObject jo = (JSONObject) myTag2;
					int index = jo.optInt("index");
					final Intent intent = new Intent(GerenJianJieActivity.this, ImageDetail.class);
					JSONArray ja = jo.optJSONArray("urls");
					ArrayList<String> imgUrls = new ArrayList<String>();
					for (int i = 0; i < ja.length(); i++) {
						imgUrls.add(ja.optString(i));
					}
					intent.putExtra("imageList", imgUrls);
					intent.putExtra("position", index);
					startActivity(intent);
				}
			}
		}
	};

	/**
	 * Handles the views that registered this activity as listener in onCreate and
	 * initNavigationBar, dispatching by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftText: {
			finish();
			sendSixinLayout.setVisibility(View.INVISIBLE);
		}
			break;
		// Hiding the form keeps the typed subject and message; they are cleared only after a
		// successful send.
		case R.id.sixin_cancelSend: { // 取消发送私信
			sendSixinLayout.setVisibility(View.INVISIBLE);
		}
			break;
		case R.id.sixin_send: { // 发送私信
			sendSiXin();
		}
			break;
		case R.id.jianjie_sendSiXin: { // 点击“私信”
			gotoPrivateMessage();
		}
			break;
		// This id only receives clicks on the owner's own profile, since the listener is set only
		// in that case in onCreate.
		case R.id.editPersonalInfoBtn: {
			startActivity(new Intent(GerenJianJieActivity.this, PersonalInfo.class));
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Counts the user as logged in only when both uid and nickname are non-blank after trimming;
	 * otherwise the Login screen opens instead.
	 */
	private void gotoPrivateMessage() {
		String userUid = AppConfig.getUid();
		String userNickName = AppConfig.getUserNickName();
		if (userUid == null || userUid.trim().length() <= 0 || userNickName == null || userNickName.trim().length() <= 0) { // 没登录
			final Intent intent = new Intent(GerenJianJieActivity.this, Login.class);
			startActivity(intent);
		} else { // 已经登录，则跳转到“私信”页面
			Intent intent = new Intent(GerenJianJieActivity.this, PrivateMessage.class);
			// The recipient is ownerId from this screen, not an id taken from the profile reply.
			intent.putExtra("touid", ownerId);
			intent.putExtra("subject", "私信");
			// Reads the loaded profile; before a successful getGerenJianjie reply the title is empty.
			intent.putExtra("title", jianjieJsonObject != null ? jianjieJsonObject.optString("username") : "");
			startActivity(intent);
		}

	}

	/**
	 * Sends the inline form's message to the profile's "id" value, taken from the loaded reply. A
	 * reply containing "user" counts as success.
	 */
	private void sendSiXin() {
		String touid = jianjieJsonObject.optString("id");
		String subject = sixin_subjectEdit.getText().toString();
		String message = sixin_messageEdit.getText().toString();

		// The subject is checked first, so when both fields are empty only the subject prompt
		// appears.
		if (ToolUtils.isEmpty(subject)) {
			AppConfig.showToast("请输入标题");
			return;
		} else if (ToolUtils.isEmpty(message)) {
			AppConfig.showToast("请输入内容");
			return;
		}
		// The spinner shown here is hidden again in both the success and the failure callback.
		loading.setVisibility(View.VISIBLE);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", AppConfig.getUid());
		params.put("tuid", touid);
		params.put("subject", subject);
		params.put("message", message);
		OKHttpUtils.post("private", params, this, new BaseHttpHandler() {

			@Override
			public void onSuccess(Object data) {
				loading.setVisibility(View.INVISIBLE);
				JSONObject jo = (JSONObject) data;
				// Success is judged only by the presence of a "user" key in the reply.
				if (jo.has("user")) {
					sendSixinLayout.setVisibility(View.INVISIBLE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is closed using the message field's window token, since the
					// form that held focus has just been hidden.
					imm.hideSoftInputFromWindow(sixin_messageEdit.getWindowToken(), 0);
					AppConfig.showToast(R.string.create_private_message_succeeded);

					// The fields are cleared only on success, so a failed send keeps the typed
					// text for another try.
					sixin_subjectEdit.setText("");
					sixin_messageEdit.setText("");
					// 发送推送消息
					OKHttpUtils.pushMessage(GerenJianJieActivity.this, touid, "7", "0", "0");
				} else {
					AppConfig.showToast(R.string.create_private_message_failed);
				}

			}

			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
				AppConfig.showToast(R.string.invoke_failed);
			}
		});

	}

	/**
	 * Uses the same login rule as gotoPrivateMessage, then shows the inline form unless the loaded
	 * profile's "id" equals the signed-in uid.
	 */
	private void showSixinLayout() {
		String userUid = AppConfig.getUid();
		String userNickName = AppConfig.getUserNickName();
		if (userUid == null || userUid.trim().length() <= 0 || userNickName == null || userNickName.trim().length() <= 0) { // 没登录
			final Intent intent = new Intent(GerenJianJieActivity.this, Login.class);
			startActivity(intent);
		} else {
			if (userUid.equals(jianjieJsonObject.optString("id"))) {
				AppConfig.showToast("不能给自己发私信");
			} else {
				sendSixinLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 获得个人认证的 信息！
	 */
	private void getClassData(final JSONObject jo) {
		// Only a profile with an "authinfo" object triggers the "getczlb" category request; every
		// path ends in setIdentifyInfo, with a null list when there is no authinfo, the reply is
		// not an array, or the request fails.
		if (jo.optJSONObject("authinfo") != null) {
			OKHttpUtils.get("getczlb", GerenJianJieActivity.this, new BaseHttpHandler() {

				@Override
				public void onSuccess(Object data) {
					// Logs the raw category reply before it is checked for type.
					ToolUtils.log_e("data = " + data.toString());
					if (data instanceof JSONArray) {
						setIdentifyInfo(jo, (JSONArray) data);
					} else {
						setIdentifyInfo(jo, null);
					}
				}

				@Override
				public void onFailure() {
					setIdentifyInfo(jo, null);
				}
			});
		} else {
			setIdentifyInfo(jo, null);
		}

	}

	/**
	 * 个人认证的 设置！
	 * 
	 * @param jo
	 * @param ja
	 */
	private void setIdentifyInfo(JSONObject jo, JSONArray ja) {
		// Builds multi-line text: the "tag" line, then the matching category names separated by
		// spaces, then each non-empty authinfo field (byyx, xl, zc, lp, sc, rzjg) on its own line.
		// With tag "T", matches "A" and "B" and only xl "X", the result is "T\nA B\nX\n".
		StringBuffer sb = new StringBuffer();
		sb.append(jo.optString("tag"));
		sb.append("\n");
		JSONObject authinfo = jo.optJSONObject("authinfo");
		if (authinfo != null) {
			if (ja != null) {
				String user_verified_category_id = authinfo.optString("user_verified_category_id");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject ja_o = ja.optJSONObject(i);
					// The category id is read as an int and turned back into text, so it can be
					// compared with the comma-separated id list.
					String classID = String.valueOf(ja_o.optInt("id"));
					// A category is listed when its id, as text, is one of the comma-separated
					// entries of user_verified_category_id; for example id 2 matches "2,5".
					if (("," + user_verified_category_id + ",").contains("," + classID + ",")) {
						sb.append(ja_o.optString("name"));
						sb.append(" ");
					}
				}
			}

			// The buffer always holds at least the tag and a newline here. The removed character
			// is the space after the last category name, or the tag's own newline when no name
			// matched; either way exactly one newline ends the line. For example, "T\nA B "
			// becomes "T\nA B\n", and "T\n" stays "T\n".
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
				sb.append("\n");
			}

			String byyx = authinfo.optString("byyx");
			if (!ToolUtils.isEmpty(byyx)) {
				sb.append(byyx);
				sb.append("\n");
			}

			String xl = authinfo.optString("xl");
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
		// Without authinfo the text is just the tag followed by a newline.
		identiyTextView.setText(sb.toString());
	}

	/**
	 * 设置“关注”按钮状态，和 按钮点击事件
	 * 
	 * @param userInfo
	 * @param guanzhuImgBtn
	 */
	private void setActionState(final JSONObject userInfo, final ImageButton guanzhuImgBtn) {

		// isLogin holds the result of AppConfig.isNotLogin(); when it is true the button gets
		// state 4 with no server query.
		final boolean isLogin = AppConfig.isNotLogin();
		if (isLogin) {
			guanzhuAction(guanzhuImgBtn, userInfo, 4);
			return; // 没有登录，直接跳出
		} else {
			// On the user's own profile the button gets state 1 without asking the server.
			if (userInfo.optString("uid").equals(AppConfig.getUid())) {
				guanzhuAction(guanzhuImgBtn, userInfo, 1);
				return;
			}
		}
		// 得到用户的 关注状态
		String params = "isaction&uid=" + AppConfig.getUid() + "&fid=" + userInfo.optString("uid");

		// Reads "rel" from the first element of an array reply and applies it; a non-array reply
		// or a failure leaves the button as it was.
		OKHttpUtils.get(params, GerenJianJieActivity.this, new BaseHttpHandler() {
			@Override
			public void onSuccess(Object data) {
				if (data instanceof JSONArray) {
					JSONObject jo_rel = ((JSONArray) data).optJSONObject(0);
					int actionType = jo_rel.optInt("rel");
					guanzhuAction(guanzhuImgBtn, userInfo, actionType);
				}
			}

			@Override
			public void onFailure() {

			}
		});
	}

	/***
	 * 关注、取消关注
	 */
	private void guanzhuAction(final ImageButton guanzhuImgBtn, final JSONObject userInfo, final int actionType) {
		// States 1 and 2 show delete_action_btn and make a tap post "delaction"; any other value
		// shows add_action_btn and posts "addaction". The listener captures actionType, so after a
		// successful toggle setActionState runs again to fetch the new state and install a fresh
		// listener; without that, the next tap would repeat the same request.
		if (actionType == 1 || actionType == 2) { // 已关注
			guanzhuImgBtn.setImageResource(R.drawable.delete_action_btn);
		} else {
			guanzhuImgBtn.setImageResource(R.drawable.add_action_btn);
		}
		guanzhuImgBtn.setTag(userInfo);
		guanzhuImgBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is checked again at tap time, because the login state can change after the
				// listener was installed.
				if (AppConfig.isNotLogin()) {
					SwitchActivityUtils.startLoginActivity(GerenJianJieActivity.this);
				} else {
					String uid = AppConfig.getUid();
					String tuid = userInfo.optString("uid");
					if (uid.equals(tuid)) {
						AppConfig.showToast("自己不能关注自己！");
						return;
					}

					HashMap<String, String> params = new HashMap<String, String>();
					params.put("uid", uid);
					params.put("tuid", tuid);
					String url;
					if (actionType == 1 || actionType == 2) { // 删除关注
						url = "delaction";
					} else { // 添加关注
						url = "addaction";
					}
					OKHttpUtils.post(url, params, GerenJianJieActivity.this, new BaseHttpHandler() {

						@Override
						public void onSuccess(Object data) {
							JSONObject jo = (JSONObject) data;
							// The outcome is the boolean "res"; when it is false, the server's
							// "msg" text is shown instead.
							if (jo.optBoolean("res")) {
								if (actionType == 1 || actionType == 2) { // 删除关注
									AppConfig.showToast(R.string.succeeded_to_delete_action);
									guanzhuImgBtn.setImageResource(R.drawable.add_action_btn);
								} else { // 添加关注
									AppConfig.showToast(R.string.succeeded_to_add_action);
									guanzhuImgBtn.setImageResource(R.drawable.delete_action_btn);
									// A push message is sent only after a follow is added, not
									// after one is removed.
									OKHttpUtils.pushMessage(GerenJianJieActivity.this, userInfo.optString("uid"), "2",
											"0", "0");
								}
								// Queries the server again so that the button's icon and its
								// captured action match the new relation.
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
			}
		});
	}

	/**
	 * Sets the title, puts the back drawable on the left text view, which routes to onClick's
	 * leftText case to finish the activity, and hides the right text view.
	 */
	private void initNavigationBar() {

		TextView textView = (TextView) findViewById(R.id.navTitle);
		textView.setText("简介详情");
		TextView leftTextView = (TextView) findViewById(R.id.leftText);
		leftTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
		leftTextView.setOnClickListener(this);
		findViewById(R.id.rightText).setVisibility(View.INVISIBLE);

	}

}
