/*
 * Shows one video's detail screen: it reads the video id from the launching intent, then issues
 * the details request and the hot-comments request back to back. Each response is stored as a raw
 * JSON string, and only when both are present does the bridge web view load a local HTML page. The
 * details response also sets the collect icon, the comment counter, the share fields and the start
 * of playback, which asks for confirmation when not on Wi-Fi. The bottom bar toggles collecting,
 * opens the comment page or a comment dialog, or opens a share menu, and a newly posted comment is
 * pushed into the page through the "writeComment" handler. Playback position is kept across
 * pause/resume through mPausedOnPause and across state restore through mSeekPosition.
 */
package com.drabero.app.details;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.drabero.app.common.bean.DetailsCommentBean;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.bean.VideoDetailsBean;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.jsbridge.BridgeWebView;
import com.drabero.app.common.jsbridge.WebviewBridgeCallback;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.DialogUtils;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.utils.LoginDialog;
import com.drabero.app.utils.NetUtils;
import com.drabero.app.utils.PreferencesUtils;
import com.drabero.app.utils.TimeFormatUtils;
import com.drabero.app.utils.ToastUtils;
import com.drabero.app.webapi.PostApi;
import com.drabero.utils.AppConfig;
import com.drabero.utils.PlatformUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.MoreMenuPopView;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import java.util.HashMap;
import java.util.List;

/**
 * One instance serves as the bridge, video, action-bar and share-platform listener, so every
 * callback below reads and writes the same fields.
 */
public class VideoDetailsActivity extends BaseActivity implements WebviewBridgeCallback,
        UniversalVideoView.VideoViewCallback, Actionbar.OnActionbarClickListener, PlatformActionListener {

    @BindView(R.id.actionbar)
    Actionbar mActionbar;
    /**
     * Made visible in initView and hidden 300 ms after onPageReady, so it covers the web view
     * while the page loads.
     */
    @BindView(R.id.tmp)
    TextView mTmp;
    @BindView(R.id.ac_video_webview)
    BridgeWebView mVideoWebview;
    @BindView(R.id.videoView)
    UniversalVideoView mVideoView;
    @BindView(R.id.media_controller)
    UniversalMediaController mMediaController;
    @BindView(R.id.video_layout)
    View mVideoLayout;
    @BindView(R.id.details_comment_num)
    ImageView mDetailsCommentNum;
    @BindView(R.id.details_comment)
    TextView mDetailsComment;
    @BindView(R.id.details_collect)
    ImageView mDetailsCollect;
    @BindView(R.id.details_share)
    ImageView mDetailsShare;
    @BindView(R.id.bottom_layout)
    View mBottomLayout;
    @BindView(R.id.comment_num)
    TextView mComment_num;

    /**
     * Filled from the launch intent in initView and sent as the video id in every request and in
     * the comment-page arguments.
     */
    private String mVideoId;
    /**
     * Raw "data" JSON of the details response; it stays null until a successful, non-empty
     * response arrives, and initJs treats null as "not arrived yet".
     */
    private String mVideoDetails;
    /**
     * Raw "data" of the hot-comments response; like mVideoDetails, null means the response has not
     * arrived.
     */
    private String mHotComments;
    private String mVideoUrl;
    private boolean isFullscreen;

    /**
     * Comment count taken from the details response and pre-incremented after each successful
     * post, so the counter can change without reloading details.
     */
    private int comment_num;

    /**
     * 16:9 height computed in setVideoAreaSize and reapplied when leaving fullscreen.
     */
    private int cachedHeight;
    /**
     * Mirrors the server's collected state; it is flipped only after a collect request succeeds,
     * and it picks the add/remove type of the next request.
     */
    private boolean isCollect;
    private String mShareTitle;
    private String mShareDesc;
    private String mShareImg;
    private String mShareUrl;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_video_details);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        mTmp.setVisibility(View.VISIBLE);
        mActionbar.showLeftImg();
        // The id arrives either as a plain "id" extra or inside the skip-params JSON, which is the
        // route used by the related-video handler below.
        mVideoId = getIntent().getStringExtra("id");
        if (mVideoId == null) {
            // ActivityUtil.startActivity hands the id over inside the skip_params JSON
            mVideoId = JsonUtils.parseObject(getIntent().getStringExtra(ActivityUtil.SKIP_PARAMS)).getString("id");
        }
        mMediaController.hasTitle(false);
        mVideoView.setMediaController(mMediaController);
        // Must run before playback so the video area already has its 16:9 height.
        setVideoAreaSize();
        mVideoView.setVideoViewCallback(this);
        // The loading indicator stays until onPageReady, which runs only after the page has been
        // loaded.
        showDetailsLoading();
    }

    @Override
    protected void initData() {
        // Both callbacks end in initJs, so the page loads when the second of these two responses
        // arrives, in either order.
        PostApi.getVideoDetails(this, mVideoId, videoCallback);
        PostApi.hotComment(this, 3, "", "", mVideoId, hotCommentCallback);
    }

    @Override
    protected void setListener() {
        mVideoWebview.setWebViewBridgeCallback(this);
        mActionbar.setActionbarListener(this);
        // Handlers are registered under the "page" namespace, which onDestroy unregisters as a
        // whole.
        mVideoWebview.registerHandler("page", "hotCommentClick", (data, callBack) -> {
            goToCommentPage();
            callBack.resultCallback(data);
        });
        // Opens a new instance of this activity for the related video, wrapping the id as {"id":
        // id} so initView's skip-params path can read it.
        mVideoWebview.registerHandler("page", "correlationVideoClick",
                (data, callBack) -> {
                    JSONObject json = JsonUtils.parseObject(data);
                    String id = json.getString("video_id");
                    json.getString("video");
                    JSONObject obj = new JSONObject();
                    obj.put("id", id);
                    ActivityUtil.startActivity(this, VideoDetailsActivity.class, obj.toJSONString());
                    callBack.resultCallback(data);
                });
    }

    RequestCallback videoCallback = new RequestCallback() {
        @Override
        public void onSuccess(String result) {
        }

        @Override
        public void onResult(ResultBean bean) {
            // Code 0 means success; empty data returns early, before initJs, so this response
            // neither loads the page nor updates the bar.
            if (bean.getCode() == 0) {
                if (TextUtils.isEmpty(bean.getData())) {
                    return;
                }
                mVideoDetails = bean.getData();
                getShareData(mVideoDetails);
            } else {
                showToast(bean.getMsg());
            }
            // On a non-zero code mVideoDetails keeps its earlier value, which is null on the first
            // response, so this block and the later initJs call do nothing.
            if (!TextUtils.isEmpty(mVideoDetails)) {
                isCollect = JsonUtils.parseObject(mVideoDetails).getBoolean("is_collect");
                comment_num = JsonUtils.parseObject(mVideoDetails).getInteger("comment_num");
                mVideoUrl = JsonUtils.parseObject(mVideoDetails).getString("video");
                // startVideo is guarded by isStart, so playback is set up at most once per
                // activity.
                startVideo();
            }
            if (isCollect) {
                mDetailsCollect.setImageDrawable(getResources().getDrawable(R.drawable.collected));
            } else {
                mDetailsCollect.setImageDrawable(getResources().getDrawable(R.drawable.collect));
            }
            // A non-zero count is padded with spaces, e.g. 12 becomes " 12 ", while zero is shown
            // as "0".
            if (0 != comment_num) {
                mComment_num.setText(" " + comment_num + " ");
            } else
                mComment_num.setText("0");
            initJs();
        }

        @Override
        public void onFailure(Object result, String msg) {

        }
    };

    /**
     * Maps the details JSON onto VideoDetailsBean to fill the four share fields used by
     * shareRecent; empty input leaves them unchanged, null at first.
     */
    private void getShareData(String obj) {
        if (!TextUtils.isEmpty(obj)) {
            VideoDetailsBean detailBean = JsonUtils.parseObject(obj, VideoDetailsBean.class);
            mShareTitle = detailBean.getShareTitle();
            mShareDesc = detailBean.getShareDesc();
            mShareImg = detailBean.getShareImage();
            mShareUrl = detailBean.getShareUrl();
        }
    }

    RequestCallback hotCommentCallback = new RequestCallback() {
        @Override
        public void onSuccess(String result) {
        }

        @Override
        public void onResult(ResultBean bean) {
            // Stored without checking the result code, and initJs then decides whether both
            // strings are present.
            mHotComments = bean.getData();
            initJs();
        }

        @Override
        public void onFailure(Object result, String msg) {

        }
    };

    /**
     * Builds the comment page's arguments: {"articleDetail": "<json>", "id": ..., "hotComments":
     * "{\"items\":[...]}", "type": 2}, where articleDetail and hotComments are nested JSON
     * strings, not objects. Without details it sends an empty title, an empty count and an empty
     * keyword array.
     */
    private void goToCommentPage() {
        JSONObject object = new JSONObject();
        String video_title = "";
        // This local string shadows the int field of the same name and is filled from the details
        // JSON, not from the running counter.
        String comment_num = "";
        JSONArray video_keyword = new JSONArray();
        if (!TextUtils.isEmpty(mVideoDetails)) {
            JSONObject videoDetails = JsonUtils.parseObject(mVideoDetails);
            video_title = videoDetails.getString("video_title");
            comment_num = videoDetails.getString("comment_num");
            video_keyword = videoDetails.getJSONArray("video_keyword");
        }
        JSONObject articleDetail = new JSONObject();
        articleDetail.put("video_keyword", video_keyword);
        articleDetail.put("comment_num", comment_num);
        articleDetail.put("video_title", video_title);
        object.put("articleDetail", articleDetail.toJSONString());

        JSONObject hotComments = new JSONObject();
        object.put("id", mVideoId);
        JSONArray items = new JSONArray();
        if (!TextUtils.isEmpty(mHotComments)) {
            List<DetailsCommentBean> detailsCommentList = JsonUtils.parseArray(mHotComments, DetailsCommentBean.class);
            // Each hot comment's date is rewritten to "yyyy-MM-dd HH:mm" in place before the beans
            // are added to the items array.
            for (int i = 0; i < detailsCommentList.size(); i++) {
                DetailsCommentBean itemBean = detailsCommentList.get(i);
                String commentDate = itemBean.getCommentDate();
                commentDate = TimeFormatUtils.getTime(commentDate, "yyyy-MM-dd HH:mm");
                itemBean.setCommentDate(commentDate);
            }
            items.addAll(detailsCommentList);
        }
        hotComments.put("items", items);
        object.put("hotComments", hotComments.toJSONString());
        object.put("type", 2);
        ActivityUtil.startCommonActivity(VideoDetailsActivity.this, "com.drabero.app.details.CommentFragment",
                object.toJSONString());
    }

    private void initJs() {
        // Whichever of the two callbacks runs first returns here; the second one finds both
        // strings set and loads the page.
        if ((mHotComments == null) || (mVideoDetails == null))
            return;
        // Loading the page leads to the bridge callbacks: onJsBridgeInit passes both JSON strings
        // to the page, and onPageReady ends the loading state.
        mVideoWebview.loadUrl("file:///android_asset/html/video_detail.html");
    }

    private void setVideoAreaSize() {
        // Posted so the width is read after layout; a 1080 px wide layout gets 1080 * 405 / 720 =
        // 607.5, truncated to 607.
        mVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = mVideoLayout.getWidth();
                cachedHeight = (int) (width * 405f / 720f);
                ViewGroup.LayoutParams videoLayoutParams = mVideoLayout.getLayoutParams();
                videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height = cachedHeight;
                mVideoLayout.setLayoutParams(videoLayoutParams);
            }
        });
    }

    @Override
    public void onJsBridgeInit() {
        // Both strings are non-null here only because the page is loaded solely from initJs, after
        // its null check.
        mVideoWebview.initConfig(JsonUtils.toVideoJsJsonString(this, mHotComments, mVideoDetails));
    }

    @Override
    public void onPageReady() {
        // After a 300 ms delay the loading indicator and the mTmp cover are removed together on
        // the UI thread.
        new Handler().postDelayed(() -> runOnUiThread(() -> {
            dismissLoading();
            mTmp.setVisibility(View.GONE);
        }), 300);
    }

    @Override
    public void ActionbarLeftClick(View view) {
        finish();
    }

    @Override
    public void ActionbarRightClick(View v) {
        showMoreMenuLayout();
    }

    @Override
    public void ActionbarRightClick1(View v) {

    }

    @Override
    public void ActionbarOrgClick(View view) {
    }

    /**
     * Bundle key for the playback position saved in onSaveInstanceState.
     */
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";

    /**
     * Set on the first startVideo call, even when the URL is null or the user declines the
     * mobile-data dialog, so later calls return at once.
     */
    private boolean isStart = false;
    /**
     * Position in milliseconds saved in onSaveInstanceState, read back in onRestoreInstanceState
     * and applied in startVideo when above zero.
     */
    private int mSeekPosition;
    /**
     * Set only when onPause pauses a playing video, so onResume resumes that video and leaves one
     * the user paused alone.
     */
    private boolean mPausedOnPause;

    private void startVideo() {
        if (isStart)
            return;
        isStart = true;
        if (mVideoUrl != null) {
            boolean wifi = NetUtils.isWifi(this);
            // A restored position is sought before the path is set and playback starts.
            if (mSeekPosition > 0) {
                mVideoView.seekTo(mSeekPosition);
            }
            if (!wifi) {
                // not on Wi-Fi: ask the user before playing
                DialogUtils.getInstance().playDialog(this, () -> {
                    mVideoView.setVideoPath(mVideoUrl);
                    mVideoView.requestFocus();
                    mVideoView.start();
                });
            } else {
                mVideoView.setVideoPath(mVideoUrl);
                mVideoView.requestFocus();
                mVideoView.start();
            }
        } else {
            // A details response without a "video" key leaves mVideoUrl null and ends here with a
            // toast.
            Toast.makeText(VideoDetailsActivity.this, getResources().getString(R.string.video_url_error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void switchTitleBar(boolean show) {
    }

    /**
     * Fullscreen fills the parent and hides the bottom bar; leaving it restores the cached 16:9
     * height and the bar. The stored flag lets onBackPressed leave fullscreen first.
     */
    @Override
    public void onScaleChange(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoLayout.setLayoutParams(layoutParams);
            mBottomLayout.setVisibility(View.GONE);

        } else {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = this.cachedHeight;
            mVideoLayout.setLayoutParams(layoutParams);
            mBottomLayout.setVisibility(View.VISIBLE);
        }
        switchTitleBar(!isFullscreen);
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {

    }

    @OnClick({R.id.details_comment_num, R.id.details_comment, R.id.details_collect, R.id.details_share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.details_comment_num:
                goToCommentPage();
                break;
            case R.id.details_share:
                showMoreMenuLayout();
                break;
            case R.id.details_comment:
                // Commenting needs a stored token; without one the login dialog is shown and
                // nothing else happens.
                if (TextUtils.isEmpty(PreferencesUtils.getString(VideoDetailsActivity.this, "token"))) {
                    LoginDialog.getInstance().showLoginDialog(VideoDetailsActivity.this);
                    return;
                }
                // The comment dialog is handed to MyCommentCallback so it is closed only after the
                // server accepts the comment.
                DialogUtils.getInstance().showCommentDialog(VideoDetailsActivity.this, (content, dialog) -> {
                    showLoading();
                    PostApi.publish_comment(VideoDetailsActivity.this, 3, "", "", mVideoId, "", content, "",
                            "", new MyCommentCallback(dialog));
                });
                break;
            // type is 0 (remove) when the video is already collected and 1 (add) when it is not,
            // matching the toggle that collectCallback applies on success.
            case R.id.details_collect:
                // Loading is shown before the login check, so the early return below must dismiss
                // it again.
                showLoading();
                int type = isCollect ? 0 : 1;
                // Collecting is refused both without a token and when the stored "is_youke" flag
                // is true.
                if (TextUtils.isEmpty(PreferencesUtils.getString(VideoDetailsActivity.this, "token"))
                        || PreferencesUtils.getBoolean(VideoDetailsActivity.this, "is_youke")) {
                    dismissLoading();
                    ToastUtils.show(VideoDetailsActivity.this, "请先登录后操作");
                    return;
                }
                PostApi.collect(VideoDetailsActivity.this, 2, "", mVideoId, "", type, collectCallback);
                break;
        }
    }

    /**
     * Every outcome dismisses the loading shown in onClick; on a non-zero code the icon and
     * isCollect stay unchanged.
     */
    RequestCallback collectCallback = new RequestCallback() {
        @Override
        public void onSuccess(String result) {
            dismissLoading();
        }

        @Override
        public void onResult(ResultBean bean) {
            dismissLoading();
            if (bean.getCode() == 0) {
                if (isCollect) {
                    mDetailsCollect.setImageDrawable(getResources().getDrawable(R.drawable.collect));
                } else {
                    mDetailsCollect.setImageDrawable(getResources().getDrawable(R.drawable.collected));
                }
                isCollect = !isCollect;
            }
        }

        @Override
        public void onFailure(Object result, String msg) {
            dismissLoading();
        }
    };

    /**
     * Per-request callback that keeps the comment dialog it must close on success.
     */
    class MyCommentCallback extends RequestCallback {

        private Dialog mDialog;

        public MyCommentCallback(Dialog dialog) {
            this.mDialog = dialog;
        }

        @Override
        public void onSuccess(String result) {

        }

        @Override
        public void onResult(ResultBean bean) {
            if (bean.getCode() != 0) {
                dismissLoading();
                showToast(bean.getMsg());
            }
            if (bean.getCode() == 0) {
                dismissLoading();
                mDialog.dismiss();
                showToast("评论成功");
                // Pre-increment shows the new count, e.g. 4 becomes "5", without the space padding
                // used in videoCallback.
                mComment_num.setText("" + (++comment_num));
                String uid = "";
                String avatar = "";
                String nickname = "";
                String comment_content = "";
                String comment_date = "";
                String comment_id = "";
                String to_uid = "";
                int reply_anonymity = 0;
                // If parsing fails, the fields keep their "" defaults and reply_anonymity stays 0,
                // and the comment is still pushed to the page.
                try {
                    JSONObject object = JsonUtils.parseObject(bean.getData());
                    uid = object.getString("uid");
                    avatar = object.getString("avatar");
                    nickname = object.getString("nickname");
                    comment_content = object.getString("comment_content");
                    comment_date = object.getString("comment_date");
                    comment_id = object.getString("comment_id");
                    to_uid = object.getString("to_uid");
                    object.getString("reply_nickname");
                    reply_anonymity = object.getInteger("reply_anonymity");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Same date format as the hot comments in goToCommentPage, so the new entry
                // matches the existing ones.
                comment_date = TimeFormatUtils.getTime(comment_date, "yyyy-MM-dd HH:mm");
                JSONObject object = new JSONObject();
                object.put("uid", uid);
                object.put("avatar", avatar);
                object.put("nickname", nickname);
                object.put("comment_content", comment_content);
                object.put("comment_date", comment_date);
                object.put("comment_id", comment_id);
                object.put("to_uid", to_uid);

                // A new comment starts with an empty reply block: no items, hasmore false and zero
                // replies.
                JSONObject replyObject = new JSONObject();
                JSONArray list = new JSONArray();
                replyObject.put("items", list);
                replyObject.put("hasmore", false);
                replyObject.put("reply_comments_num", 0);
                replyObject.put("reply_anonymity", reply_anonymity);
                object.put("reply_comments", replyObject);
                // Sent through the "page" namespace registered in setListener, so the page can
                // show the comment without reloading.
                mVideoWebview.callHandler("page", "writeComment", object.toString());
            }
        }

        @Override
        public void onNetError() {
        }

        @Override
        public void onFailure(Object result, String msg) {
            dismissLoading();
            showToast(msg);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied right after finish so the exit uses R.anim.activity_out in place of the default
        // transition.
        overridePendingTransition(0, R.anim.activity_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses via the media controller so its play/pause state matches the video.
        if (mVideoView.isPlaying()) {
            mPausedOnPause = true;
            mMediaController.doPauseResume();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before toggling, so repeated resumes do not toggle twice.
        if (mPausedOnPause) {
            mPausedOnPause = false;
            mMediaController.doPauseResume();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves fullscreen first and closes the screen only when not in fullscreen.
        if (this.isFullscreen) {
            mVideoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs before onResume, so startVideo can use this position.
        mSeekPosition = savedInstanceState.getInt(SEEK_POSITION_KEY);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The position is copied into the field as well as the bundle.
        mSeekPosition = mVideoView.getCurrentPosition();
        outState.putInt(SEEK_POSITION_KEY, mSeekPosition);
    }

    private MoreMenuPopView moreMenuPopView;

    /**
     * The menu is created once and reused; every time it is shown, the ten non-share items are
     * hidden again, leaving only the share targets. It is anchored below the action bar's right
     * icon.
     */
    private void showMoreMenuLayout() {
        if (null == moreMenuPopView) {
            moreMenuPopView = new MoreMenuPopView(VideoDetailsActivity.this);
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
        moreMenuPopView.showAtLocation((View) mActionbar.findViewById(R.id.rightIv),
                Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private View.OnClickListener moreMenuItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The menu is closed before dispatching, whichever item was tapped.
            moreMenuPopView.dismiss();
            switch (view.getId()) {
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
            }
        }
    };

    /**
     * A platform the SDK does not return is ignored. The two chat platforms share at once; the
     * others share only when already authorized, and otherwise start SSO authorization, which
     * shares nothing in this call.
     */
    private void shareRecent(String name) {
        Platform platform = ShareSDK.getPlatform(this, name);
        if (null == platform) {
            return;
        }
        if (name.equals(Wechat.NAME) || name.equals(WechatMoments.NAME)) {
            PlatformUtils.share(this, platform, mShareTitle, mShareDesc, mShareUrl, mShareImg, this);
        } else {
            if (platform.isValid()) {
                // When the platform has no db, userId is "", which is non-null, so the share still
                // goes ahead.
                String userId = platform.getDb() == null ? "" : platform.getDb().getUserId();
                if (userId != null) {
                    PlatformUtils.share(this, platform, mShareTitle, mShareDesc, mShareUrl, mShareImg, this);
                }
            } else {
                platform.SSOSetting(true);
                platform.authorize();
            }
        }
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {

    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> maps) {
        // After authorization the platform login is bound to the current uid under the labels "QQ"
        // or "SINA"; after a share, only the SinaWeibo share shows a completion toast.
        if (action == Platform.ACTION_AUTHORIZING) {
            // 当前用户和平台绑定
            if (platform.getName() == TencentWeibo.NAME) {
                PlatformUtils.postPlatformBindInfo(this, AppConfig.getUid(), "QQ", platform.getDb().getUserId(),
                        platform.getDb().getToken(), platform.getDb().getTokenSecret(),
                        String.valueOf(platform.getDb().getExpiresIn()), "");
            } else if (platform.getName() == SinaWeibo.NAME) {
                PlatformUtils.postPlatformBindInfo(this, AppConfig.getUid(), "SINA", platform.getDb().getUserId(),
                        platform.getDb().getToken(), platform.getDb().getTokenSecret(),
                        String.valueOf(platform.getDb().getExpiresIn()), "");
            }
        } else if (action == Platform.ACTION_SHARE) {
            // Posted to the UI thread before showing the toast.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!ToolUtils.isEmpty(platform.getName()) && platform.getName().equals(SinaWeibo.NAME)) {
                        AppConfig.showToast(R.string.share_completed);
                    }
                }
            });
        }
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every handler registered under "page" in setListener.
        mVideoWebview.unRegisterHandler("page");
    }
}
