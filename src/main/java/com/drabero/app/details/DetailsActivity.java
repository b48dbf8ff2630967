/*
 * Shows one article in a bridged web view together with its hot comments, and handles liking,
 * collecting, commenting, image viewing and sharing for it. onCreate reads the post id and related
 * values from the "skip_params" JSON extra and records a history row. initData then starts two
 * requests, for the details and for the hot comments. Each callback stores its payload and calls
 * initJs, so the bundled article_detail.html page loads only after both payloads are non-null, and
 * onJsBridgeInit hands both to the page. Actions from the page arrive through handlers registered
 * under "page", and replies or new comments go back through bridge callbacks and callHandler.
 */
package com.drabero.app.details;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.drabero.app.ArtCircleApp;
import com.drabero.app.R;
import com.drabero.app.bean.Article;
import com.drabero.app.base.SwipeBaseActivity;
import com.drabero.app.common.bean.DetailsBean;
import com.drabero.app.common.bean.DetailsCommentBean;
import com.drabero.app.common.bean.HomeArticleBean;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.jsbridge.BridgeWebView;
import com.drabero.app.common.jsbridge.WebviewBridgeCallback;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.utils.ActionUtils;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.AdGotoNativeUtils;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the action bar listener, the bridge callback for page lifecycle events, the touch
 * listener for the web view and the ShareSDK result listener, all on this one instance.
 */
public class DetailsActivity extends SwipeBaseActivity implements Actionbar.OnActionbarClickListener, WebviewBridgeCallback, View.OnTouchListener, PlatformActionListener {
    private static final String TAG = "DetailsActivity";
    public static final String POST_ID = "id";
    public static final String POST_TITLE = "title";
    @BindView(R.id.actionbar)
    Actionbar mActionbar;
    @BindView(R.id.details_webview)
    BridgeWebView mDetailsWebview;
    @BindView(R.id.tmp)
    TextView mTmp;
    @BindView(R.id.details_share)
    ImageView mDetailsShare;
    @BindView(R.id.details_comment)
    TextView mDetailsComment;
    @BindView(R.id.details_collect)
    ImageView mDetailsCollect;
    @BindView(R.id.details_comment_num)
    ImageView mDetailsCommentNum;
    @BindView(R.id.comment_num)
    TextView mComment_num;
    /**
     * Raw details JSON from the server, replaced by the image-stripped variant when replaceImgTag
     * applies; null until the details request answers, and initJs waits on it.
     */
    private String mDetailsData;
    private String mId;
    private String title;
    private String mShareTitle;
    private String mShareDesc;
    private String mShareUrl;
    private String mShareImg;
    private GestureDetector mGestureDetector;
    /**
     * Current collect state: set from "is_collect" in the details and flipped by collectCallback
     * after each successful toggle.
     */
    private boolean isCollect;
    /**
     * Hot comment JSON; null until its request ends, and set to "" on network error so the page
     * can still load.
     */
    private String mCommentData;
    /**
     * Image URLs taken from post_content, used by gotoImageGallery to find the tapped image's
     * position; stays empty when post_content is missing.
     */
    private List<String> mImgUrlList = new ArrayList<>();
    /**
     * Comment counter shown in mComment_num; it starts from the details response and goes up by
     * one per comment posted here.
     */
    private int comment_num;
    private String mPostType;
    private String mCity;
    private String mMedium;
    /**
     * Created on the first menu request and then reused, so the click listener is attached only
     * once.
     */
    private MoreMenuPopView moreMenuPopView;

    @Override
    protected void onCreate() {
        setContentView(R.layout.details_activity);
        ButterKnife.bind(this);

        // The detector feeds onTouch; its listener only reports long right-to-left flings.
        mGestureDetector = new GestureDetector(this, mOnGestureListener);

        //获取跳转到详情数据的intent数据
         String skip_params = getIntent().getStringExtra("skip_params");
        // The same extra is parsed once per key; mPostType only decides which config variant
        // onJsBridgeInit sends, while mCity and mMedium are only sent in that variant.
        mId = JsonUtils.parseObject(skip_params).getString("id");
        title = JsonUtils.parseObject(skip_params).getString("title");
        mPostType = JsonUtils.parseObject(skip_params).getString("post_type");
        mCity = JsonUtils.parseObject(skip_params).getString("city");
        mMedium = JsonUtils.parseObject(skip_params).getString("medium");

        // Runs once per creation, so each opening of the screen adds one more history row.
        saveDB();
    }

    /**
     * Inserts a history row with the post id, title and open time in whole epoch seconds; the
     * integer division drops milliseconds, e.g. 5500 ms becomes 5.
     */
    private void saveDB() {
        ((ArtCircleApp) getApplication()).getDaoSession().getArticleDao().insert(new Article(null, mId, title, System.currentTimeMillis() / 1000));
    }

    @Override
    protected void initData() {
        // Both requests run at the same time, and either may finish first; initJs copes with that
        // order by checking that both fields are set.
        PostApi.postDetails(this, mId, detailsCallback);
        PostApi.hotComment(this, 1, mId, "", "", hotComomentCallback);
    }

    @Override
    protected void initView() {
        // The placeholder view and the loading indicator stay up until onPageReady or a details
        // network error hides them.
        mTmp.setVisibility(View.VISIBLE);

        showDetailsLoading();
    }

    /**
     * Stores the hot comment payload and then tries to load the page; onFailure and onSuccess do
     * nothing here.
     */
    RequestCallback hotComomentCallback = new RequestCallback() {
        @Override
        public void onResult(ResultBean result) {
            mCommentData = result.getData();
            initJs();
        }

        @Override
        public void onNetError() {
            super.onNetError();
            // An empty string, unlike null, lets initJs go ahead, so the article still shows
            // without comments.
            mCommentData = "";
            initJs();
        }

        @Override
        public void onFailure(Object tag, String failuredMassage) {
        }

        @Override
        public void onSuccess(String successMessage) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the base teardown, the web view gets "about:blank", and the handlers that
        // setListener registered under "page" are removed.
        mDetailsWebview.loadData("about:blank");
        mDetailsWebview.unRegisterHandler("page");
    }

    @Override
    protected void setListener() {
        // The touch listener and bridge callback must be set before the page loads, or
        // onJsBridgeInit and onPageReady would not reach this activity.
        mDetailsWebview.setOnTouchListener(this);
        mDetailsWebview.setWebViewBridgeCallback(this);
        mActionbar.setActionbarListener(this);

        //评论
        mDetailsWebview.registerHandler("page", "hotCommentClick", (data, callback) -> {
            // Opens the full comment screen, then echoes the page's own data back as the reply.
            goToCommentPage();
            callback.resultCallback(data);
        });
        //给文章点赞
        mDetailsWebview.registerHandler("page", "upvoteArticle", (data, callback) -> {
            // A missing token or a set "is_youke" flag sends the user to the login screen, and the
            // page gets no reply.
            if (TextUtils.isEmpty(PreferencesUtils.getString(DetailsActivity.this, "token", "")) || PreferencesUtils.getBoolean(DetailsActivity.this, "is_youke")) {
                ActivityUtil.startCommonActivity(DetailsActivity.this, "com.drabero.app.user.UserLoginFragment", "");
                return;
            }
            // "is_praise" is the current state: true sends operate 0 (undo) and false sends 1,
            // with target type 1 for the article.
            final boolean is_praise = JsonUtils.parseObject(data).getBooleanValue("is_praise");
            showLoading();
            PostApi.comomentPraise(this, mId, "", "", "", "", 1, is_praise ? 0 : 1, new RequestCallback() {
                @Override
                public void onResult(ResultBean result) {
                    dismissLoading();
                    if (result.getCode() == 0) {
                        JSONObject jsonObject = new JSONObject();
                        // The page gets the flipped state only when the code is 0, e.g. false
                        // before gives {"is_praise":true}; on any other code the page keeps its
                        // old state.
                        jsonObject.put("is_praise", !is_praise);
                        callback.resultCallback(jsonObject.toJSONString());
                    }
                }

                @Override
                public void onFailure(Object tag, String failuredMassage) {
                    showToast(failuredMassage);
                    dismissLoading();
                }

                @Override
                public void onSuccess(String successMessage) {
                    dismissLoading();
                }
            });
        });
        //给评论点赞
        mDetailsWebview.registerHandler("page", "upvoteComment", (data, resultCallback) -> {
            //用户是否登录
            if (TextUtils.isEmpty(PreferencesUtils.getString(DetailsActivity.this, "token", "")) || PreferencesUtils.getBoolean(DetailsActivity.this, "is_youke")) {
                ActivityUtil.startCommonActivity(DetailsActivity.this, "com.drabero.app.user.UserLoginFragment", "");
                return;
            }
            // Same login rule and toggle as article likes, but with target type 2 and the tapped
            // comment's id.
            JSONObject jsonObject = JsonUtils.parseObject(data);
            String commentId = jsonObject.getString("comment_id");
            final boolean is_praise = jsonObject.getBooleanValue("is_praise");
            final int operate = (is_praise) ? 0 : 1;
            showLoading();
            // Unlike the article handler, a failure here shows no toast and only dismisses the
            // loading indicator.
            PostApi.comomentPraise(this, mId, commentId, "", "", "", 2, operate, new RequestCallback() {
                @Override
                public void onResult(ResultBean result) {
                    dismissLoading();
                    if (result.getCode() == 0) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("is_praise", !is_praise);
                        resultCallback.resultCallback(jsonObject.toJSONString());
                    }
                }

                @Override
                public void onFailure(Object tag, String failuredMassage) {
                    dismissLoading();
                }

                @Override
                public void onSuccess(String successMessage) {
                    dismissLoading();
                }
            });
        });
        //点击图片
        mDetailsWebview.registerHandler("page", "imageDidClick", (data, callback) -> {
            // Opens the gallery from the article's own image list, then echoes the input back.
            gotoImageGallery(data);
            callback.resultCallback(data);
        });
        //进入组图列表
        mDetailsWebview.registerHandler("page", "galleryClick", (data, callback) -> {
            // The page sends the tapped "url" and the full "smeta" list, and the gallery starts at
            // the tapped image.
            JSONObject object = JsonUtils.parseObject(data);
            String url = object.getString("url");
            String smeta = object.getString("smeta");
            List<HomeArticleBean.SmetaBean> smetas = JsonUtils.parseArray(smeta, HomeArticleBean.SmetaBean.class);
            List<String> items = new ArrayList<>();
            for (HomeArticleBean.SmetaBean bean : smetas) {
                items.add(bean.getUrl());
            }
            // The images screen opens once for each index whose URL matches, so a URL listed twice
            // starts it twice, and a URL not in the list opens nothing.
            for (int i = 0; i < items.size(); i++) {
                if (url.equals(items.get(i))) {
                    ActivityUtil.startImagesActivity(DetailsActivity.this, smetas, i, mId);
                }
            }
        });

        // Opens a link from the page; this handler never calls back to the page.
        mDetailsWebview.registerHandler("page", "loadUrl", (data, callback) -> {
            JSONObject object = JsonUtils.parseObject(data);
            String url = object.getString("url");
            String title = object.getString("title");
            // Each "`~1*" sequence becomes "%" before the URL goes to AdGotoNativeUtils.getBB.
            url = url.replace("`~1*", "%");
            AdGotoNativeUtils.getBB(url, title, DetailsActivity.this);
        });
    }

    /**
     * Handles the result of the collect toggle sent from onClick.
     */
    RequestCallback collectCallback = new RequestCallback() {
        @Override
        public void onResult(ResultBean result) {
            dismissLoading();
            if (result.getCode() == 0) {
                // isCollect still holds the state from before the request, so a true value means
                // the item was just removed and gets the plain icon.
                if (isCollect) {
                    //取消收藏
                    mDetailsCollect.setImageDrawable(getResources().getDrawable(R.drawable.collect));
                } else {
                    //添加收藏
                    mDetailsCollect.setImageDrawable(getResources().getDrawable(R.drawable.collected));
                }
                // The flip comes after the icon update so that the next click sends the opposite
                // operate value.
                isCollect = !isCollect;
            } else {
                showToast(result.getMsg());
            }

        }

        @Override
        public void onFailure(Object tag, String failuredMassage) {
            dismissLoading();

        }

        @Override
        public void onSuccess(String successMessage) {
            dismissLoading();
        }
    };

    /**
     * Parses the details payload and sets the share fields, collect icon and comment count before
     * trying to load the page.
     */
    RequestCallback detailsCallback = new RequestCallback() {
        @Override
        public void onResult(ResultBean result) {
            mDetailsData = result.getData();
            // An empty payload only shows a toast; the UI state is not updated and initJs is not
            // called from here.
            if (TextUtils.isEmpty(mDetailsData)) {
                ToastUtils.show(DetailsActivity.this, getResources().getString(R.string.nodatails));
                return;
            }
            if (mDetailsData != null) {
                // Must run first, since it may replace mDetailsData and the following lines read
                // the field, not the argument.
                replaceImgTag(mDetailsData);
                getShareData(mDetailsData);
                if (!TextUtils.isEmpty(mDetailsData)) {
                    isCollect = JsonUtils.parseObject(mDetailsData).getBoolean("is_collect");
                    String content = JsonUtils.parseObject(mDetailsData).getString("post_content");
                    if (content != null){
                        // The image list comes from the stored content, so after image stripping
                        // it holds what is left in the replaced markup.
                        mImgUrlList = ActionUtils.getImgListFromHtml(content);
                    }
                    // The count is unboxed into an int field.
                    comment_num = JsonUtils.parseObject(mDetailsData).getInteger("comment_num");
                }
            }
            // A nonzero count is padded with spaces, e.g. 12 shows " 12 ", while zero shows "0".
            if (comment_num != 0) {
                mComment_num.setText(" " + String.valueOf(comment_num) + " ");
            } else {
                mComment_num.setText("0");
            }

            if (isCollect) {
                mDetailsCollect.setImageDrawable(getResources().getDrawable(R.drawable.collected));
            } else {
                mDetailsCollect.setImageDrawable(getResources().getDrawable(R.drawable.collect));
            }
            // Whichever of the two requests finishes last triggers the page load.
            initJs();
        }

        @Override
        public void onNetError() {
            super.onNetError();
            // The placeholder is hidden and a toast is shown; initJs still runs, but it loads
            // nothing while mDetailsData is null.
            dismissLoading();
            mTmp.setVisibility(View.GONE);
            ToastUtils.show(DetailsActivity.this, getResources().getString(R.string.nodatails));
            initJs();
        }

        @Override
        public void onFailure(Object tag, String failuredMassage) {
        }

        @Override
        public void onSuccess(String successMessage) {

        }
    };

    /**
     * Called by the bridge once the page is ready for data; it sends the comments and details as
     * one JSON config.
     */
    @Override
    public void onJsBridgeInit() {
        // A non-empty post_type adds city and medium to the config; otherwise only the two
        // payloads are sent.
        if (!TextUtils.isEmpty(mPostType)) {
            mDetailsWebview.initConfig(JsonUtils.toJsJsonString(this, mCommentData, mDetailsData, mCity, mMedium));
        } else {
            mDetailsWebview.initConfig(JsonUtils.toJsJsonString(this, mCommentData, mDetailsData));

        }

    }

    /**
     * Hides the loading indicator and placeholder 300 ms after the page reports ready, posted to
     * the UI thread.
     */
    @Override
    public void onPageReady() {
        new Handler().postDelayed(() -> runOnUiThread(() -> {
            dismissLoading();
            mTmp.setVisibility(View.GONE);
        }), 300);
    }

    /**
     * Replaces image tags in the details when the user chose Wi-Fi-only images but is not on
     * Wi-Fi, or when no network is available; otherwise mDetailsData stays unchanged.
     */
    private void replaceImgTag(String data) {
        boolean is_big = PreferencesUtils.getBoolean(DetailsActivity.this, "wifi_downloadimg", false);
        boolean net = NetUtils.isNetAvailable(DetailsActivity.this);
        // Both branches transform the same input, so when both conditions hold the result is the
        // same as when one does.
        if (is_big && !NetUtils.isWifi(DetailsActivity.this)) {
            mDetailsData = ActionUtils.replaceImgTag(data);
        }
        if (!net) {
            mDetailsData = ActionUtils.replaceImgTag(data);
        }
    }

    /**
     * Both payloads must be present; "" counts as present, so a failed comment request still lets
     * the page load.
     */
    private void initJs() {
        if (mCommentData != null && mDetailsData != null) {
            mDetailsWebview.loadUrl("file:///android_asset/html/article_detail.html");
        }
    }

    /**
     * Fills the four share fields used by shareRecent; if the details never arrive they stay null.
     */
    private void getShareData(String mDetailsData) {
        if (!TextUtils.isEmpty(mDetailsData)) {
            DetailsBean detailsBean = JsonUtils.parseObject(mDetailsData, DetailsBean.class);
            mShareTitle = detailsBean.getShareTitle();
            mShareDesc = detailsBean.getShareDesc();
            mShareImg = detailsBean.getShareImage();
            mShareUrl = detailsBean.getShareUrl();
        }
    }

    @Override
    public void ActionbarLeftClick(View view) {
        finish();
    }

    @Override
    public void ActionbarOrgClick(View view) {
    }

    @Override
    public void ActionbarRightClick(View view) {
        showMoreMenuLayout();
    }

    @Override
    public void ActionbarRightClick1(View view) {
    }

    /**
     * One handler serves the bottom bar; the comment-count icon and share button reuse
     * goToCommentPage and the popup menu.
     */
    @OnClick({R.id.details_collect, R.id.details_share, R.id.details_comment, R.id.details_comment_num})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.details_comment_num:
                goToCommentPage();
                break;
            case R.id.details_share:
                showMoreMenuLayout();
                break;
            case R.id.details_comment:
                //用户是否登录
                if (TextUtils.isEmpty(PreferencesUtils.getString(DetailsActivity.this, "token"))) {
                    // Only the token is checked here, so a user with the "is_youke" flag set still
                    // reaches the comment dialog.
                    LoginDialog.getInstance().showLoginDialog(DetailsActivity.this);
                    return;
                }
                // The dialog returns the typed text and itself, so MyCommentCallback can close it
                // only once posting succeeds.
                DialogUtils.getInstance().showCommentDialog(DetailsActivity.this, (comment, dialog) -> {
                    showLoading();
                    PostApi.publish_comment(DetailsActivity.this, 1, mId, "", "", "", comment,
                            "", "", new MyCommentCallback(dialog));
                });
                break;
            case R.id.details_collect:
                // Loading is shown before the login check, so the else branch must dismiss it.
                showLoading();
                // Sending 1 adds the collection and 0 removes it (PostApi.collect).
                int op = 1;
                if (isCollect) {
                    op = 0;
                }
                // Collecting needs both a token and the "is_youke" flag unset; otherwise a login
                // prompt toast is shown.
                if (!TextUtils.isEmpty(PreferencesUtils.getString(DetailsActivity.this, "token")) && !PreferencesUtils.getBoolean(DetailsActivity.this, "is_youke")) {
                    PostApi.collect(DetailsActivity.this, 1, mId, "", "", op, collectCallback);
                } else {
                    dismissLoading();
                    ToastUtils.show(this, "请先登录后操作");
                }
                break;
        }
    }

    /**
     * Handles a posted comment: on success it updates the counter and pushes the new comment into
     * the page without reloading it.
     */
    class MyCommentCallback extends RequestCallback {

        private Dialog mDialog;

        public MyCommentCallback(Dialog mDialog) {
            this.mDialog = mDialog;
        }

        @Override
        public void onResult(ResultBean result) {
            // On a nonzero code nothing happens here, and the dialog stays open.
            if (result.getCode() == 0) {
                dismissLoading();
                mDialog.dismiss();
                showToast(getResources().getString(R.string.pinglun_succ));
                // The prefix increment updates the field before display, e.g. 4 becomes 5 and
                // shows "5".
                mComment_num.setText("" + (++comment_num));

                JSONObject json = JsonUtils.parseObject(result.getData());
                String uid;
                String avatar;
                String nickname;
                String comment_content;
                String comment_date;
                String comment_id;
                String to_uid;
                String reply_nickname;
                int reply_anonymity;
                // A null JSON object or a missing "reply_anonymity" throws when unboxed; the catch
                // then leaves the page without the new comment, although the counter has already
                // gone up.
                try {
                    uid = json.getString("uid");
                    avatar = json.getString("avatar");
                    nickname = json.getString("nickname");
                    comment_content = json.getString("comment_content");
                    comment_date = json.getString("comment_date");
                    comment_id = json.getString("comment_id");
                    to_uid = json.getString("to_uid");
                    reply_nickname = json.getString("reply_nickname");
                    reply_anonymity = json.getInteger("reply_anonymity");
                } catch (NullPointerException ex) {
                    return;
                }

                // The server date is reformatted to "yyyy-MM-dd HH:mm" to match what the page
                // shows for the other comments.
                String commentTime = TimeFormatUtils.getTime(comment_date, "yyyy-MM-dd HH:mm");

                JSONObject jsob = new JSONObject();
                jsob.put("uid", uid);
                jsob.put("avatar", avatar);
                jsob.put("nickname", nickname);
                jsob.put("comment_content", comment_content);
                jsob.put("comment_date", commentTime);
                jsob.put("comment_id", comment_id);
                jsob.put("to_uid", to_uid);

                // A new comment has no replies yet, so the page gets an empty items array with
                // "hasmore" false and a count of 0; the result goes to the page's "writeComment"
                // handler.
                JSONObject reply_comments = new JSONObject();
                reply_comments.put("items", new JSONArray());
                reply_comments.put("hasmore", false);
                reply_comments.put("reply_comments_num", 0);
                reply_comments.put("reply_anonymity", reply_anonymity);
                jsob.put("reply_comments", reply_comments);
                //webview页面传数据
                mDetailsWebview.callHandler("page", "writeComment", jsob.toString());

            }
        }

        @Override
        public void onNetError() {
            super.onNetError();
            dismissLoading();
        }

        @Override
        public void onSuccess(String successMessage) {
            dismissLoading();
        }


        @Override
        public void onFailure(Object tag, String failuredMassage) {
            showToast(failuredMassage);
            dismissLoading();
        }
    }

    /**
     * Gathers article fields and hot comments into one JSON extra and opens the comment screen.
     */
    private void goToCommentPage() {
        String post_title = "";
        String comment_num = "";
        String post_keywords = null;
        int praise = 0;
        if (!TextUtils.isEmpty(mDetailsData)) {
            JSONObject data1 = JsonUtils.parseObject(mDetailsData);
            post_title = data1.getString("post_title");
            comment_num = data1.getString("comment_num");
            post_keywords = data1.getString("post_keywords");
            // getInteger is unboxed into an int, so the details must include "praise"; with no
            // details at all, the defaults are empty strings, a null keyword and 0.
            praise = data1.getInteger("praise");
        }
        JSONObject sendData = new JSONObject();
        sendData.put("id", mId);
        JSONObject articleDetail = new JSONObject();
        articleDetail.put("post_keywords", post_keywords);
        articleDetail.put("comment_num", comment_num);
        articleDetail.put("post_title", post_title);
        articleDetail.put("praise", praise);
        // articleDetail and hotComments are each stored as JSON strings inside sendData, not as
        // nested objects, so the receiving screen must parse them again.
        sendData.put("articleDetail", articleDetail.toJSONString());
        JSONObject hotComments = new JSONObject();
        JSONArray items = new JSONArray();
        if (!TextUtils.isEmpty(mCommentData)) {
            List<DetailsCommentBean> detailsCommentList = JsonUtils.parseArray(mCommentData, DetailsCommentBean.class);
            for (int i = 0; i < detailsCommentList.size(); i++) {
                DetailsCommentBean detailsCommentBean = detailsCommentList.get(i);
                // Each comment date is rewritten in place to "yyyy-MM-dd HH:mm" before the beans
                // are added to the items array.
                detailsCommentBean.setCommentDate(TimeFormatUtils.getTime(detailsCommentBean.getCommentDate(), "yyyy-MM-dd HH:mm"));
            }
            items.addAll(detailsCommentList);
        }
        hotComments.put("items", items);
        sendData.put("hotComments", hotComments.toJSONString());
        // The comment count sent here is the one from the loaded details, not the comment_num
        // field that grows as comments are posted.
        sendData.put("type", 0);

        ActivityUtil.startCommonActivity(this, "com.drabero.app.details.CommentFragment", sendData.toJSONString());
    }

    /**
     * Opens the image gallery at the tapped image, passing the whole list as a JSON array string.
     */
    private void gotoImageGallery(String data) {
        JSONObject object = JsonUtils.parseObject(data);
        String url = object.getString("url");
        // indexOf gives -1 when the URL is not in mImgUrlList, for example when post_content was
        // missing, and that -1 is sent as the start index.
        int index = mImgUrlList.indexOf(url);
        JSONObject send = new JSONObject();
        JSONArray ja = new JSONArray();
        ja.addAll(mImgUrlList);
        send.put("imgurls", ja.toString());
        send.put("index", index);
        ActivityUtil.startActivity(this, ImageGalleryActivity.class, send.toJSONString());
    }

    /**
     * Returning the detector's result means a detected fling is consumed and not passed on to the
     * web view for that event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Shows the shared popup anchored to the action bar's right icon, with only the sharing
     * entries left visible.
     */
    private void showMoreMenuLayout() {
        // Lazy creation means the listener is set once, while the visibility changes below run
        // every time the menu is shown.
        if (moreMenuPopView == null) {
            moreMenuPopView = new MoreMenuPopView(DetailsActivity.this);
            moreMenuPopView.setItemClickListener(moreMenuItemClickListener);
        }
        //隐藏不要显示的布局
        moreMenuPopView.moreMenu_copyLinks.setVisibility(View.GONE);
        // Ten entries are hidden on every call, so the share targets handled by
        // moreMenuItemClickListener are what stay on screen.
        moreMenuPopView.moreMenu_openInWebView.setVisibility(View.GONE);
        moreMenuPopView.moreMenu_jianding.setVisibility(View.GONE);
        moreMenuPopView.moreMenu_chushou.setVisibility(View.GONE);
        moreMenuPopView.moreMenu_shoucang.setVisibility(View.GONE);
        moreMenuPopView.moreMenu_zhiding.setVisibility(View.GONE);
        moreMenuPopView.moreMenu_edit.setVisibility(View.GONE);
        moreMenuPopView.moreMenu_delete.setVisibility(View.GONE);
        moreMenuPopView.moreMenu_jubao.setVisibility(View.GONE);
        moreMenuPopView.moreMenu_duanxin.setVisibility(View.GONE);

        // The popup is positioned from the action bar's "rightIv" view at top center with no
        // offset.
        moreMenuPopView.showAtLocation((View) mActionbar.findViewById(R.id.rightIv), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Detects only right-to-left flings; any other gesture returns false and is left to the web
     * view.
     */
    GestureDetector.SimpleOnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        final int FLING_MIN_DISTANCE = 300;
        final int FLING_MIN_VELOCITY = 200;

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            // A fling needs more than 300 px of leftward travel and more than 200 px/s horizontal
            // speed, e.g. from x 800 to x 400 at 500 px/s counts, while a rightward swipe never
            // does.
            if (event1.getX() - event2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                return true;
            }
            return false;
        }
    };

    @Override
    public void onCancel(Platform arg0, int arg1) {
    }

    /**
     * Receives ShareSDK results: after authorization it posts the binding to the server, and after
     * sharing it may show a toast.
     */
    @Override
    public void onComplete(Platform platforms, int i, HashMap<String, Object> hashMap) {
        if (i == Platform.ACTION_AUTHORIZING) {
            // The platform name is matched against the TencentWeibo and SinaWeibo constants, which
            // are sent as "QQ" and "SINA" with the user id, token, secret and expiry from the
            // platform's store.
            if (platforms.getName() == TencentWeibo.NAME) {
                PlatformUtils.postPlatformBindInfo(DetailsActivity.this, AppConfig.getUid(), "QQ", platforms.getDb().getUserId(), platforms.getDb().getToken(),
                        platforms.getDb().getTokenSecret(), String.valueOf(platforms.getDb().getExpiresIn()), "");

            } else if (platforms.getName() == SinaWeibo.NAME) {
                PlatformUtils.postPlatformBindInfo(DetailsActivity.this, AppConfig.getUid(), "SINA", platforms.getDb().getUserId(), platforms.getDb().getToken(),
                        platforms.getDb().getTokenSecret(), String.valueOf(platforms.getDb().getExpiresIn()), "");
            }

        } else if (i == Platform.ACTION_SHARE) {
            // The toast is posted to the UI thread, and it is shown only for SinaWeibo shares.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (!ToolUtils.isEmpty(platforms.getName()) && platforms.getName().equals(SinaWeibo.NAME)) {
                        AppConfig.showToast(R.string.share_completed);
                    }
                }
            });
        }
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
    }


    /**
     * Shares the article to the named platform, authorizing first where the platform needs it.
     */
    private void shareRecent(String name) {
        Platform platform = ShareSDK.getPlatform(this, name);
        if (platform == null) {
            return;
        }
        // The two WeChat targets share straight away with no validity check.
        if (name.equals(Wechat.NAME) || name.equals(WechatMoments.NAME)) {
            PlatformUtils.share(this, platform, mShareTitle, mShareDesc, mShareUrl, mShareImg, DetailsActivity.this);
            return;
        }

        // An invalid platform starts SSO authorization and returns without sharing; onComplete
        // then only posts binding info, so the user has to choose the share again.
        if (!platform.isValid()) {
            platform.SSOSetting(true);
            platform.authorize();
        } else {
            // With no stored data the id is "", which is not null, so the share still goes ahead;
            // only a null id from the store stops it.
            String userId = platform.getDb() == null ? "" : platform.getDb().getUserId();
            if (userId != null) {
                PlatformUtils.share(this, platform, mShareTitle, mShareDesc, mShareUrl, mShareImg, DetailsActivity.this);
            }
        }
    }


    private View.OnClickListener moreMenuItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The popup closes before dispatching, so ids other than the four share entries just
            // close it.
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
            }
        }
    };
}
