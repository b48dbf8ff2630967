/*
 * Shows a web page in a link-aware bridge web view, taking its url and title from a JSON
 * "skip_params" intent extra. Links inside the page can open native screens (artist profile, post
 * details, image galleries) or a further web screen. When a page finishes, its url and title are
 * kept as share targets, and the loading state is cleared 300 ms later. The action bar's right
 * button opens a share menu that sends the page through ShareSDK. Platforms other than WeChat need
 * authorization first, and onComplete reports the bind info afterwards. mUrl and mTitle are set in
 * onCreate, so initView and initData must not run before it.
 */
package com.drabero.app.details;

import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabero.app.R;
import com.drabero.app.base.BaseActivity;
import com.drabero.app.common.bean.HomeArticleBean;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.jsbridge.BridgeWebView;
import com.drabero.app.common.jsbridge.LinksBridgeWebView;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.CRequest;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.webapi.PostApi;
import com.drabero.utils.AppConfig;
import com.drabero.utils.PlatformUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.MoreMenuPopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mirilix.changemodelibrary.ChangeModeHelper;

/**
 * Acts as its own listener for action bar clicks, closing, web view events and ShareSDK results.
 */
public class WebViewActivity extends BaseActivity implements
		Actionbar.OnActionbarClickListener, Actionbar.OnCloseListener,
		BridgeWebView.OnWebViewListener, PlatformActionListener {

	/**
	 * These keys are used both to read skip_params and to build the parameters passed by
	 * openNewWebView.
	 */
	public final static String WEBVIEW_URL = "url";
	public final static String WEBVIEW_TITLE = "title";
	@BindView(R.id.actionbar)
	Actionbar mActionbar;
	@BindView(R.id.tmp)
	TextView mTmp; // 空布局文件
	@BindView(R.id.webview)
	LinksBridgeWebView mWebview;

	

	private String mUrl;
	private String mTitle;

	private MoreMenuPopView moreMenuPopView;
	/**
	 * Dismisses the popup first, then maps the tapped item's id to a ShareSDK platform name; any
	 * other id only dismisses.
	 */
	private View.OnClickListener moreMenuItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			moreMenuPopView.dismiss();
			switch (v.getId()) {
			case R.id.moreMenu_shareTo_weixinhaoyou_layout:
				shareRecent(Wechat.NAME);
				break;
			case R.id.moreMenu_shareTo_pengyouquan_layout:
				shareRecent(WechatMoments.NAME);
				break;
			case R.id.moreMenu_shareTo_weibo_layout:
				shareRecent(SinaWeibo.NAME);
				break;
			case R.id.moreMenu_shareTo_QQkongjian_layout:
				shareRecent(QZone.NAME);
				break;
			default:
				break;
			}
		}
	};

	private String postID;// 展示30周年查看大图取的postID
	/**
	 * 查看大图
	 * 
	 * @param positon 起始图片位置
	 */
	private void goToImageList(int positon) {
		// Nothing is requested unless initData found a post_id query parameter in mUrl.
		if (!TextUtils.isEmpty(postID)) {
			showLoading();
			PostApi.getThirtyYearPics(getBaseContext(), postID,
					new RequestCallback() {
						@Override
						public void onSuccess(String result) {
							// The loading indicator is dismissed here and in onFailure, but not in
							// onResult.
							dismissLoading();
						}

						@Override
						public void onResult(ResultBean resultBean) {
							// Only code 0 opens the gallery; any other code does nothing further.
							if (resultBean.getCode() == 0) {
								List<String> urls = new ArrayList<String>();
								List<HomeArticleBean.SmetaBean> smeta = JsonUtils
										.parseObject(resultBean.getData(),
												HomeArticleBean.class)
										.getSmeta();
								// A null smeta gives an empty url list, and the gallery still
								// opens; with three entries, imgurls holds a three-url array and
								// index is positon.
								for (int i = 0; smeta != null && i < smeta.size(); i++) {
									urls.add(smeta.get(i).getUrl());
								}
								JSONObject param = new JSONObject();
								JSONArray jsonArray = new JSONArray();
								jsonArray.addAll(urls);
								// imgurls is stored as the array's string form, not as an array,
								// so the gallery must parse it from a string.
								param.put("imgurls", jsonArray.toString());
								param.put("index", positon);
								ActivityUtil.startActivity(WebViewActivity.this,
										ImageGalleryActivity.class, param
												.toJSONString());
							}
						}

						@Override
						public void onFailure(Object obj, String errString) {
							dismissLoading();
						}
					});
		}
	}

	@Override
	protected void onCreate() {
		setContentView(R.layout.webview_fragment);
		ButterKnife.bind(this);
		// mTitle must come out non-null, because initView calls equals on it.
		String arguments = getIntent().getStringExtra("skip_params");
		mUrl = JsonUtils.parseObject(arguments).getString(WEBVIEW_URL);
		mTitle = JsonUtils.parseObject(arguments).getString(WEBVIEW_TITLE);
	};

	@Override
	protected void initView() {
		// Fetches the same view by id that ButterKnife already bound to this field.
		mWebview = (LinksBridgeWebView) findViewById(R.id.webview);
		// A title equal to the literal "url" hides the action bar; any other title is shown, and
		// the placeholder mTmp stays visible until the page finishes.
		if (mTitle.equals(WEBVIEW_URL)) {
			mActionbar.setVisibility(View.GONE);
		} else {
			mTmp.setVisibility(View.VISIBLE);
			mActionbar.setTitle(mTitle);
		}
		mWebview.setVisibility(View.VISIBLE);
		mWebview.requestFocus();
	};

	@Override
	protected void initData() {
		showDetailsLoading(); // 加载动画
		// postID is read from the post_id query parameter; when it is absent, goToImageList does
		// nothing.
		postID = CRequest.URLRequest(mUrl).get("post_id");
		mWebview.loadUrl(mUrl);
	};

	@Override
	protected void setListener() {
		// canGoBack is checked only once, during setup, so later page navigation does not show the
		// close button from here.
		if (mWebview.canGoBack()) {
			mActionbar.showClose();
		}
		mWebview.setWebViewListener(this);
		mActionbar.setActionbarListener(this);
		mActionbar.setCloseListener(this);
		// openNative dispatches on path, and type carries a JSON string holding the ids each
		// branch needs.
		mWebview.setOnLinksListener(new LinksBridgeWebView.OnLinksListener() {
			@Override
			public void openNative(String path, String type, String url) {
				// Only this branch catches exceptions from parsing type or starting the activity.
				if (path.equals("artist/profile")) {// 联盟艺人
					try {
						mActionbar.setVisibility(View.GONE);
						JSONObject artist = JsonUtils.parseObject(type);
						JSONObject params = new JSONObject();
						params.put("id", artist.getString("artist_id"));
						ActivityUtil.startSingleActivity(WebViewActivity.this,
								PeopleDetailsFragment.class.getName(),
								params.toJSONString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (path.equals("post/detail")) {// webview获取id，调原生详情页
					mActionbar.setVisibility(View.GONE);
					JSONObject post_param = JsonUtils.parseObject(type);
					JSONObject object = new JSONObject();
					object.put("id", post_param.getString("post_id"));
					object.put("title", "");
					ActivityUtil.startActivity(WebViewActivity.this,
							DetailsActivity.class, object.toJSONString());
				} else if (path.equals("anniversary30/gallery")) {// 30周年查看大图
					ActivityUtil.startImagesActivity(WebViewActivity.this, url);
				} else if (path.equals("post/imagelist")) {// 查看30周年大图列表
					mActionbar.setVisibility(View.GONE);
					Integer position = JsonUtils.parseObject(type).getInteger(
							"position");
					if (position != null) {
						goToImageList(position);
					}
				}
			}

			@Override
			public void openNewWebView(String url, String title) {
				JSONObject webview_param = new JSONObject();
				webview_param.put(WEBVIEW_URL, url);
				webview_param.put(WEBVIEW_TITLE, title);
				ActivityUtil.startCommonActivity(WebViewActivity.this,
						OrgBannerWebFragment.class.getName(),
						webview_param.toJSONString());
			}
		});
	}

	void hideLoadingAndTitle() {// 加载完成,隐藏加载状态和空控件
		dismissLoading();
		mTmp.setVisibility(View.GONE); // 隐藏下空间高度
	}

	@Override
	public void OnPageFinished(String url, String title) {
		// The Handler is tied to the calling thread's looper; after 300 ms the loading state is
		// hidden through runOnUiThread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				postRunOnUiThread();
			}
		}, 300);
		// These values override mUrl and mTitle when shareRecent builds the share.
		WebViewActivity.this.shareUrl = url;
		this.shareTitle = title;
		int nightMode = ChangeModeHelper
				.getChangeMode(WebViewActivity.this);
		// A night mode value of 2 asks the page to run its nightChange script.
		if (nightMode == 2) { // 夜间模式
			mWebview.sendHandlerMsg("javascript:nightChange()");
		}
	}

	void postRunOnUiThread() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideLoadingAndTitle();
			}
		});
	}

	@Override
	public void onClose() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the web history first, and leaves the screen only when there is none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack()) {
			mWebview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The popup is created once and reused; each time it opens, every item except the share
	 * targets is hidden, and it is anchored at the action bar's rightIv view.
	 */
	private void share() {
		if (moreMenuPopView == null) {
			moreMenuPopView = new MoreMenuPopView(this);
			moreMenuPopView.setItemClickListener(moreMenuItemClickListener);
		}
		moreMenuPopView.moreMenu_copyLinks.setVisibility(View.GONE);
		moreMenuPopView.moreMenu_openInWebView.setVisibility(View.GONE);
		moreMenuPopView.moreMenu_jianding.setVisibility(View.GONE);
		moreMenuPopView.moreMenu_chushou.setVisibility(View.GONE);
		moreMenuPopView.moreMenu_shoucang.setVisibility(View.GONE);
		moreMenuPopView.moreMenu_zhiding.setVisibility(View.GONE);
		moreMenuPopView.moreMenu_edit.setVisibility(View.GONE);
		moreMenuPopView.moreMenu_delete.setVisibility(View.GONE);
		moreMenuPopView.moreMenu_jubao.setVisibility(View.GONE);
		moreMenuPopView.moreMenu_duanxin.setVisibility(View.GONE);
		moreMenuPopView.showAtLocation((View) 
				mActionbar.findViewById(R.id.rightIv), Gravity.TOP
						| Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private String shareUrl;
	private String shareTitle;

	/**
	 * 
	 * @param platform 分享渠道
	 */
	private void shareRecent(String platform) {
		// The page's reported title and url are preferred; mTitle and mUrl are used when those are
		// empty.
		String title = ""; // 标题
		String viewUrl = "";
		String defaultIcon = "http://www.artsite.example/";
		String imageURL = "";
		if (TextUtils.isEmpty(shareTitle)) {
			 title = mTitle;
		} else {
			 title = shareTitle;
		}
		if (TextUtils.isEmpty(shareUrl)) {
			viewUrl = mUrl;
		} else {
			viewUrl = shareUrl;
		}
		// The share image is always defaultIcon.
		imageURL = defaultIcon;
		Platform curPlatform = ShareSDK.getPlatform(this, platform);
		// An unknown platform name makes the share stop silently.
		if (curPlatform == null) {
			return;
		}
		// WeChat and WeChat Moments share without checking authorization; other platforms must be
		// valid first.
		if (platform.equals(Wechat.NAME) || platform.equals(WechatMoments.NAME)) {
			PlatformUtils.share(this, curPlatform, title, imageURL, viewUrl,
					defaultIcon, this);
		} else {
			if (curPlatform.isValid()) {
				String accessToken = "";
				// With no db the token stays "", which is not null, so the share still goes ahead;
				// only a null user id skips it.
				if (curPlatform.getDb() == null) {
					accessToken = "";
				} else {
					accessToken = curPlatform.getDb().getUserId();
				}
				if (accessToken != null) {
					PlatformUtils.share(this, curPlatform, title, imageURL,
							viewUrl, defaultIcon, this);
				}
			} else {
				// An invalid platform is sent to SSO authorization instead, and the share is not
				// retried; the result arrives in onComplete with action 1.
				curPlatform.SSOSetting(true);
				curPlatform.authorize();// 重新登录授权
			}
		}
	}

	@Override
	public void ActionbarLeftClick(View v) {
		if (mWebview.canGoBack()) {
			mWebview.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void ActionbarOrgClick(View v) {
	}

	@Override
	public void ActionbarRightClick(View v) {
		share();
	}

	@Override
	public void ActionbarRightClick1(View v) {

	}

	@Override
	public void onCancel(Platform platform, int i) {

	}

	@Override
	public void onComplete(final Platform platform, int action,
			HashMap<String, Object> hashMap) {
		// After authorization, Tencent Weibo is reported as "QQ" and Sina Weibo as "SINA", with
		// user id, token, secret and expiry; other platforms send nothing.
		if (action == 1) {// 授权成功
			if (platform.getName() == TencentWeibo.NAME) {// QQ
				PlatformUtils.postPlatformBindInfo(this, AppConfig.getUid(),
						"QQ", platform.getDb().getUserId(),
						platform.getDb().getToken(),
						platform.getDb().getTokenSecret(),
						String.valueOf(platform.getDb().getExpiresIn()), "");
			} else if (platform.getName() == SinaWeibo.NAME) { // 微博
				PlatformUtils.postPlatformBindInfo(this, AppConfig.getUid(),
						"SINA", platform.getDb().getUserId(),
						platform.getDb().getToken(),
						platform.getDb().getTokenSecret(),
						String.valueOf(platform.getDb().getExpiresIn()), "");

			}
		} else if (action == 9) {// 分享
			// The toast is posted to the UI thread, and only Sina Weibo shares show it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {// 微博分享提示成功
					if (!ToolUtils.isEmpty(platform.getName())
							&& platform.getName().equals(SinaWeibo.NAME)) {
						AppConfig.showToast(R.string.share_completed);
					}
				}
			});
		}
	}

	/**
	 * Share errors are ignored, as are cancellations.
	 */
	@Override
	public void onError(Platform platform, int i, Throwable throwable) {

	}
}
