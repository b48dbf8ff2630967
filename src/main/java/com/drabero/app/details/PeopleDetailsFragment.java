/*
 * Shows an artist's detail screen as a bundled HTML page inside a bridge web view. Three requests
 * start at creation: artist details, the first page of works and the hot comments. Each stores its
 * raw JSON string in a field, and the page is loaded once both details and comments are present.
 * On bridge init the cached strings are combined into the page's config. Handlers registered under
 * "page" let the web content fetch more works or posts, open items, galleries and the comment
 * screen, and toggle comment likes, with results returned through the bridge callback. Native
 * buttons share through ShareSDK platforms and post new comments, which are pushed into the page.
 */
package com.drabero.app.details;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.drabero.app.R;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.common.Constants;
import com.drabero.app.common.bean.DetailsCommentBean;
import com.drabero.app.common.bean.PeopleDetailsBean;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.commonactivity.FragmentPath;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.jsbridge.JsBridgeResultCallback;
import com.drabero.app.common.jsbridge.LinksBridgeWebView;
import com.drabero.app.common.jsbridge.WebviewBridgeCallback;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.DialogUtils;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.utils.LoginDialog;
import com.drabero.app.utils.PreferencesUtils;
import com.drabero.app.utils.TimeFormatUtils;
import com.drabero.app.utils.ToastUtils;
import com.drabero.app.webapi.ArtistApi;
import com.drabero.app.webapi.PostApi;
import com.drabero.utils.AppConfig;
import com.drabero.utils.PlatformUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.MoreMenuPopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the listener for actionbar clicks, web bridge lifecycle events (onJsBridgeInit,
 * onPageReady) and ShareSDK action results, so each of these is routed back into this fragment.
 */
@FragmentPath("com.drabero.app.details.PeopleDetailsFragment")
public class PeopleDetailsFragment extends BaseFragment implements Actionbar.OnActionbarClickListener, WebviewBridgeCallback, PlatformActionListener {

    private static final String TAG = "PeopleDetailsFragment";
    @BindView(R.id.actionbar)
    Actionbar mActionbar;
    @BindView(R.id.webview)
    LinksBridgeWebView mWebview;
    @BindView(R.id.details_share)
    ImageView detailsShare;
    @BindView(R.id.details_comment)
    TextView detailsComment;
    @BindView(R.id.details_comment_num)
    ImageView detailsCommentNum;
    @BindView(R.id.details_collect)
    ImageView detailsCollect;
    @BindView(R.id.comment_num)
    TextView mComment_num;
    /**
     * Raw JSON of the hot comments. It stays null until commentCallback runs, and initJs will not
     * load the page while it is null.
     */
    private String mComment;
    /**
     * Read in initView from the "id" key of the activity's "fragment_param" extra. Every request
     * this screen sends uses it, so it must be set before initData runs.
     */
    private String artist_id;
    /**
     * Raw JSON of the artist details. It is the second field initJs checks, and the source for
     * share data, comment count and the comment screen's header.
     */
    private String mPeopleData;
    /**
     * Last successful post page. When the server answers NO_DATA, PostCallback reuses its offset.
     */
    private String mPostData;
    /**
     * Last successful works page. Both the initial workCallback and each WorkCallback overwrite
     * it.
     */
    private String mWrokData;
    /**
     * Comment count taken from the details response. MyCommentCallback increments it after a
     * successful post.
     */
    private int comment_num;
    /**
     * Placeholder view shown from initView until onPageReady hides it.
     */
    @BindView(R.id.tmp)
    TextView mTmp;
    /**
     * These four share fields are filled by getShareData and stay null until the details response
     * arrives.
     */
    private String mShareTitle;
    private String mShareDesc;
    private String mShareUrl;
    private String mShareImg;
    /**
     * Created on the first share() call and reused on later calls.
     */
    private MoreMenuPopView moreMenuPopView;





    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.people_details, null);
        // Views must be bound before initView touches them. initView must set artist_id before
        // initData sends requests that use it.
        ButterKnife.bind(this, view);
        initView();
        initData();
        setListener();
        return view;
    }

    private void setListener() {
        mActionbar.setActionbarListener(this);
        mWebview.setWebViewBridgeCallback(this);
        // Tab switch from the page. Type 1 requests works, type 2 requests "information" posts,
        // and any other value requests "composition" posts. All start at offset 0, and the reply
        // goes back to the page through the same bridge callback.
        mWebview.registerHandler("page", "clickAritistSegment", (data, callBack) -> {
            // getInteger returns an Integer that is unboxed to int here, so the page's data must
            // contain "type".
            int type = JsonUtils.parseObject(data).getInteger("type");
            if (type == 1) {
                //作品
                ArtistApi.artistWorkList(getContext(), artist_id, 0, new WorkCallback(callBack));
            } else if (type == 2) {
                //资讯
                ArtistApi.artistPostList(getContext(), artist_id, "information", 0, new PostCallback(callBack));
            } else {
                //文章
                ArtistApi.artistPostList(getContext(), artist_id, "composition", 0, new PostCallback(callBack));
            }
        });
        // Opens the comment screen, then echoes the page's data back unchanged.
        mWebview.registerHandler("page", "hotCommentClick", (data, callBack) -> {
            goToCommentPage();
            callBack.resultCallback(data);
        });

        // Opens the post detail screen with {"id": post_id}. No reply is sent back to the page.
        mWebview.registerHandler("page", "clickAritistItem", (data, callBack) -> {
            //点击了作品，跳转到详情页
            JSONObject jsonObject = JsonUtils.parseObject(data);
            JSONObject json = new JSONObject();
            json.put("id", jsonObject.get("post_id"));
            ActivityUtil.startActivity(mActivity, DetailsActivity.class, json.toJSONString());

        });

        // The data must carry a "work_id" that gogoToImagesPage looks up in the full works list.
        mWebview.registerHandler("page", "clickPubItem", (data, callBack) -> {
            //点击了文章或者资讯图片
            goToImagesPage(data);
            callBack.resultCallback(data);
        });

        //加载更多数据
        mWebview.registerHandler("page", "loadMoreData", (data, callBack) -> {
            Log.e(TAG, "setListener: " + data);
            JSONObject json = JsonUtils.parseObject(data);
            int type = json.getInteger("type");
            int offset = json.getInteger("offset");
            Log.e(TAG, "setListener: " + type + "------" + offset);
            if (type == 1) {
                //请求作品数据
                ArtistApi.artistWorkList(getContext(), artist_id, offset, new WorkCallback(callBack));
            } else if (type == 2) {
                //咨询数据
                ArtistApi.artistPostList(getContext(), artist_id, "information", offset, new PostCallback(callBack));

            } else {
                //请求文章数据
                ArtistApi.artistPostList(getContext(), artist_id, "composition", offset, new PostCallback(callBack));
            }
        });
        mWebview.registerHandler("page", "upvoteComment", (data, callBack) -> {
            // A like needs a stored token and a guest flag that is not set. Otherwise the login
            // screen opens and the page gets no reply.
            if (TextUtils.isEmpty(PreferencesUtils.getString(getContext(), "token", "")) || PreferencesUtils.getBoolean(mActivity, "is_youke")) {
                //未登陆状态，跳转到登录页面
                ActivityUtil.startCommonActivity(getContext(), "com.drabero.app.user.UserLoginFragment", "");
                return;
            }
            JSONObject jsonObject = JsonUtils.parseObject(data);
            //点赞的评论id
            String comment_id = jsonObject.getString("comment_id");
            // The request sends praise 0 (unlike) when the page reports is_praise true, else 1. On
            // code 0 the page gets the flipped flag back, so it can toggle its own state.
            boolean is_praise = jsonObject.getBooleanValue("is_praise");
            int praise = is_praise ? 0 : 1;
            showLoading();
            // Loading is shown before the request, and both onFailure and onResult dismiss it. On
            // failure or a non-zero code the page gets no answer, so its like state stays as it
            // was.
            PostApi.comomentPraise(getContext(), "", comment_id, "", artist_id, "", 4, praise, new RequestCallback() {
                @Override
                public void onFailure(Object errorEvent, String message) {
                    dismissLoading();
                }

                @Override
                public void onResult(ResultBean result) {
                    dismissLoading();
                    if (result.getCode() == 0) {
                        JSONObject json = new JSONObject();
                        json.put("is_praise", !is_praise);
                        callBack.resultCallback(json.toJSONString());
                    }
                }

                @Override
                public void onSuccess(String msg) {

                }
            });
        });
    }

    private void initView() {
        // The loading indicator stays up until onPageReady dismisses it. Callbacks for failed
        // requests also dismiss it.
        showDetailsLoading();
        mTmp.setVisibility(View.VISIBLE);
        detailsCollect.setVisibility(View.GONE);
        // Parses the extra as JSON, so the host activity must pass a fragment_param string that
        // contains "id".
        artist_id = JsonUtils.parseObject(getActivity().getIntent().getStringExtra("fragment_param")).getString("id");
    }

    /**
     * All three requests run at once and can finish in any order. initJs waits only for details
     * and comments.
     */
    private void initData() {
        ArtistApi.artistWorkList(getContext(), artist_id, 0, workCallback);
        ArtistApi.artistDetails(getContext(), artist_id, peopleCallback);
        PostApi.hotComment(getContext(), 2, "", artist_id, "", commentCallback);
    }

    /**
     * Stores the details, tries to load the page, fills the share fields and reads comment_num.
     * For example, 12 displays as " 12 " and 0 displays as "0".
     */
    RequestCallback peopleCallback = new RequestCallback() {
        @Override
        public void onFailure(Object errorEvent, String message) {
            dismissLoading();
        }

        @Override
        public void onResult(ResultBean result) {
            // Assigned before initJs so the null check there sees the new value.
            mPeopleData = result.getData();
            initJs();
            if (mPeopleData != null) {
                getShareData(mPeopleData);
                if (!TextUtils.isEmpty(mPeopleData)) {
                    JSONObject peopleObject = JsonUtils.parseObject(mPeopleData);
                    // Unboxed to int, so the details JSON must contain "comment_num".
                    comment_num = peopleObject.getInteger("comment_num");
                }
            }
            if (comment_num != 0) {
                mComment_num.setText(" " + comment_num + " ");
            } else {
                mComment_num.setText("0");
            }
        }

        @Override
        public void onSuccess(String msg) {

        }
    };
    /**
     * Stores the hot comments and tries to load the page. An empty response body still counts as
     * present if getData returns a non-null string.
     */
    RequestCallback commentCallback = new RequestCallback() {
        @Override
        public void onFailure(Object errorEvent, String message) {
            dismissLoading();
        }

        @Override
        public void onResult(ResultBean result) {
            mComment = result.getData();
            initJs();
        }

        @Override
        public void onSuccess(String msg) {

        }
    };
    /**
     * The initial works page. initJs does not check mWrokData, so the page receives whatever
     * mWrokData holds when onJsBridgeInit runs.
     */
    RequestCallback workCallback = new RequestCallback() {
        @Override
        public void onFailure(Object errorEvent, String message) {
            super.onFailure(errorEvent, message);
            dismissLoading();
        }

        @Override
        public void onResult(ResultBean result) {
            super.onResult(result);
            dismissLoading();
            mWrokData = result.getData();
            initJs();
        }

        @Override
        public void onSuccess(String msg) {
            super.onSuccess(msg);
            dismissLoading();
        }
    };

    private void getShareData(String mPeopleData) {
        // An empty or null string leaves the previous share values in place.
        if (TextUtils.isEmpty(mPeopleData)) {
            return;
        }
        // Maps the details into PeopleDetailsBean, then copies name, intro, photo and artist URL
        // into the share fields.
        PeopleDetailsBean peopleObject = JsonUtils.parseObject(mPeopleData, PeopleDetailsBean.class);
        mShareTitle = peopleObject.getName();
        mShareDesc = peopleObject.getIntro();
        mShareImg = peopleObject.getPhoto();
        mShareUrl = peopleObject.getArtistUrl();
    }

    @Override
    public void onJsBridgeInit() {
        // Merges comments, details and works into one config string for the page. Any of them may
        // still be null at this point.
        String s = JsonUtils.peopleToJsJsonString(getContext(), mComment, mPeopleData, mWrokData);
        mWebview.initConfig(s);
    }

    /**
     * ActionBar左侧点击事件
     *
     * @param view
     */
    @Override
    public void ActionbarLeftClick(View view) {
        // Back closes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public void ActionbarRightClick(View view) {

    }

    @Override
    public void ActionbarOrgClick(View view) {

    }


    @Override
    public void ActionbarRightClick1(View view) {

    }

    @Override
    public void lazyLoad() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the handlers registered under the "page" namespace in setListener.
        mWebview.unRegisterHandler("page");
    }

    @OnClick({R.id.details_share, R.id.details_collect, R.id.details_comment_num, R.id.details_comment})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.details_share:
                //分享
                share();
                break;
            case R.id.details_collect:
                //收藏
                if (TextUtils.isEmpty(PreferencesUtils.getString(getContext(), "token"))) {
                    ToastUtils.show(getContext(), "请先登录后操作");
                }
                showLoading();
                break;
            case R.id.details_comment_num:
                goToCommentPage();
                break;
            // A missing token shows the login dialog and stops. Otherwise the dialog text is
            // posted against artist_id, and MyCommentCallback keeps the dialog so it can close it
            // on success.
            case R.id.details_comment:
                //评论
                if (TextUtils.isEmpty(PreferencesUtils.getString(getActivity(), "token"))) {
                    LoginDialog.getInstance().showLoginDialog(getActivity());
                    return;
                }
                DialogUtils.getInstance().showCommentDialog(getContext(), (comment_content, dialog) -> {
                    showLoading();
                    PostApi.publish_comment(getContext(), 2, "", artist_id, "", "", comment_content, "", "", new MyCommentCallback(dialog));
                });
                break;
        }
    }

    /**
     * Builds the comment screen's parameter: articleDetail and hotComments as nested JSON strings,
     * plus id and type. When the details cannot be parsed, an empty object is used, so its fields
     * become null while photo and comment_num fall back to "".
     */
    private void goToCommentPage() {
        JSONObject json = new JSONObject();
        String photo = "";
        String comment_num = "";
        JSONObject jsonObject = JsonUtils.parseObject(mPeopleData);
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        JSONArray positions = new JSONArray();
        if (!TextUtils.isEmpty(mPeopleData)) {
            photo = jsonObject.getString("photo");
            comment_num = jsonObject.getString("comment_num");
            // Assigned only for non-empty details, so positions otherwise stays an empty array.
            positions = jsonObject.getJSONArray("artist_keyword");
        }


        JSONObject articleDetail = new JSONObject();
        articleDetail.put("name", jsonObject.getString("name"));
        articleDetail.put("artist_keyword", positions);
        articleDetail.put("comment_num", comment_num);
        articleDetail.put("photo", photo);
        articleDetail.put("is_praise", jsonObject.getString("is_praise"));
        articleDetail.put("praise", jsonObject.getString("praise"));
        articleDetail.put("artist_view", jsonObject.getString("artist_view"));
        articleDetail.put("artist_url", jsonObject.getString("artist_url"));
        articleDetail.put("work_num", jsonObject.getString("work_num"));
        articleDetail.put("artist_position", jsonObject.getJSONArray("artist_position"));
        json.put("articleDetail", articleDetail.toJSONString());
        json.put("id", artist_id);
        JSONObject hotComments = new JSONObject();
        JSONArray reply_comments = new JSONArray();
        if (!TextUtils.isEmpty(mComment)) {
            // Parses the hot comments into beans and rewrites each date as "yyyy-MM-dd HH:mm". The
            // parsed copies are changed, not the mComment string.
            List<DetailsCommentBean> commentBeen = JsonUtils.parseArray(mComment, DetailsCommentBean.class);
            for (int i = 0; i < commentBeen.size(); i++) {
                DetailsCommentBean detailsCommentBean = commentBeen.get(i);
                detailsCommentBean.setCommentDate(TimeFormatUtils.getTime(detailsCommentBean.getCommentDate(), "yyyy-MM-dd HH:mm"));
            }
            reply_comments.addAll(commentBeen);
        }
        hotComments.put("items", reply_comments);
        json.put("hotComments", hotComments.toJSONString());
        //不是作品时 type为1,
        json.put("type", 1);
        // The comment screen is opened by class name through the common activity, with the JSON
        // built above as its parameter.
        ActivityUtil.startCommonActivity(getContext(), "com.drabero.app.details.CommentFragment", json.toJSONString());
    }

    /**
     * 加载全部作品，定位到点击的作品后打开图片浏览
     */
    private void goToImagesPage(String data) {
        showLoading();
        // Unboxed to int, so the page's data must contain "work_id".
        int workId = JsonUtils.parseObject(data).getInteger("work_id");
        ArtistApi.artistWorkList(getContext(), artist_id, 0, "all", new RequestCallback() {
            @Override
            public void onFailure(Object errorEvent, String message) {
                super.onFailure(errorEvent, message);
                showToast(message);
                dismissLoading();
            }

            @Override
            public void onResult(ResultBean result) {
                super.onResult(result);
                dismissLoading();
                if (result.getCode() == 0) {
                    List<String> imgUrls = new ArrayList<>();
                    List<Integer> workIds = new ArrayList<>();
                    JSONArray items = JsonUtils.parseObject(result.getData()).getJSONArray("items");
                    // Builds two parallel lists, so index i in imgUrls is the image for workIds
                    // index i.
                    for (int i = 0; i < items.size(); i++) {
                        imgUrls.add(items.getJSONObject(i).getString("work_url"));
                        workIds.add(items.getJSONObject(i).getInteger("work_id"));
                    }
                    for (int i = 0; i < workIds.size(); i++) {
                        // The Integer is unboxed and compared as a number with workId. For
                        // example, ids [5, 8, 9] with a click on 8 give index 1. If the id is
                        // absent, nothing opens.
                        if (workIds.get(i) == workId) {
                            JSONObject json = new JSONObject();
                            JSONArray urls = new JSONArray();
                            urls.addAll(imgUrls);
                            // The URL list is passed as a JSON array string, together with the
                            // start index.
                            json.put("imgurls", urls.toString());
                            json.put("index", i);
                            ActivityUtil.startActivity(getContext(), ImageGalleryActivity.class, json.toJSONString());
                        }
                    }
                } else {
                    // A non-zero code shows the server's message, and no gallery opens.
                    showToast(result.getMsg());
                }
            }

            @Override
            public void onSuccess(String msg) {
                super.onSuccess(msg);
            }
        });
    }

    /**
     * 分享
     */
    private void share() {
        // The menu is built once and keeps the click listener defined below.
        if (moreMenuPopView == null) {
            moreMenuPopView = new MoreMenuPopView(getActivity());
            moreMenuPopView.setItemClickListener(moreMenuItemClickListener);
        }
        // Non-share entries are hidden on every call, leaving only the share targets.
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
        // The menu is shown relative to the actionbar's rightIv view.
        moreMenuPopView.showAtLocation((View) mActionbar.findViewById(R.id.rightIv), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private View.OnClickListener moreMenuItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The menu closes first, then the chosen platform is shared.
            moreMenuPopView.dismiss();
            switch (v.getId()) {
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
                default:
                    break;
            }
        }
    };


    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Action code 1 posts bind info for Tencent Weibo ("QQ") and Sina Weibo ("SINA") using the
        // platform's stored user id, token, secret and expiry. Code 9 shows a completion toast for
        // Sina only.
        if (i == 1) {
            if (platform.getName() == TencentWeibo.NAME) {// 腾讯微博,参数说明，略
                PlatformUtils.postPlatformBindInfo(getActivity(), AppConfig.getUid(), "QQ",
                        platform.getDb().getUserId(), platform.getDb().getToken(), platform.getDb().getTokenSecret(),
                        String.valueOf(platform.getDb().getExpiresIn()), "");
            } else if (platform.getName() == SinaWeibo.NAME) {// 新浪微博,参数说明，略
                PlatformUtils.postPlatformBindInfo(getActivity(), AppConfig.getUid(), "SINA",
                        platform.getDb().getUserId(), platform.getDb().getToken(), platform.getDb().getTokenSecret(),
                        String.valueOf(platform.getDb().getExpiresIn()), "");
            }
        } else if (i == 9) {
            Activity activity = getActivity();
            // A detached fragment has no activity, so the toast is skipped.
            if (activity == null) {
                return;
            }
            // The toast is posted onto the UI thread through the activity.
            activity.runOnUiThread(new Runnable() {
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
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    /**
     * Each instance serves one page request and answers that request's bridge callback. Failures
     * only dismiss loading and send no reply.
     */
    class PostCallback extends RequestCallback {
        JsBridgeResultCallback mCallback;

        public PostCallback(JsBridgeResultCallback jsBridgeResultCallback) {
            mCallback = jsBridgeResultCallback;
        }

        @Override
        public void onFailure(Object errorEvent, String message) {
            dismissLoading();
        }

        @Override
        public void onResult(ResultBean result) {
            if (result.getCode() == 0) {
                // The raw page is saved so a later NO_DATA reply can reuse its offset.
                mPostData = result.getData();
                JSONObject jsonObject = new JSONObject();
                JSONObject post = JsonUtils.parseObject(mPostData);
                // Repacks offset, total, pagesize and items into a fresh object for the page.
                if (post != null) {
                    String offset = post.getString("offset");
                    String total = post.getString("total");
                    String pagesize = post.getString("pagesize");
                    JSONArray items = post.getJSONArray("items");
                    jsonObject.put("offset", offset);
                    jsonObject.put("total", total);
                    jsonObject.put("pagesize", pagesize);
                    jsonObject.put("items", items);
                    mCallback.resultCallback(jsonObject.toString());
                }
            } else if (result.getCode() == Constants.NO_DATA) {
                JSONObject oldData = JsonUtils.parseObject(mPostData);
                if (oldData != null) {
                    JSONObject jsonObject1 = new JSONObject();
                    JSONArray jsonOject1 = new JSONArray();
                    jsonObject1.put("offset", oldData.getString("offset"));
                    jsonObject1.put("total", "0");
                    jsonObject1.put("pagesize", "10");
                    jsonObject1.put("items", jsonOject1);
                    mCallback.resultCallback(jsonObject1.toString());
                }
            }
        }

        @Override
        public void onSuccess(String msg) {

        }

        @Override
        public void onNetError() {

        }
    }

    /**
     * Same flow as PostCallback, but for works and the shared mWrokData field, which the initial
     * workCallback also writes.
     */
    class WorkCallback extends RequestCallback {
        JsBridgeResultCallback mCallback;

        public WorkCallback(JsBridgeResultCallback jsBridgeResultCallback) {
            mCallback = jsBridgeResultCallback;
        }

        @Override
        public void onFailure(Object errorEvent, String message) {
            dismissLoading();
        }

        @Override
        public void onResult(ResultBean result) {
            if (result.getCode() == 0) {
                // Overwrites the works data that onJsBridgeInit reads.
                mWrokData = result.getData();
                JSONObject jsonObject = new JSONObject();
                JSONObject post = JsonUtils.parseObject(mWrokData);
                if (post != null) {
                    String offset = post.getString("offset");
                    String total = post.getString("total");
                    String pagesize = post.getString("pagesize");
                    JSONArray items = post.getJSONArray("items");
                    jsonObject.put("offset", offset);
                    jsonObject.put("total", total);
                    jsonObject.put("pagesize", pagesize);
                    jsonObject.put("items", items);
                    mCallback.resultCallback(jsonObject.toString());
                }
            } else if (result.getCode() == Constants.NO_DATA) {
                JSONObject oldData = JsonUtils.parseObject(mWrokData);
                if (oldData != null) {
                    JSONObject jsonObject1 = new JSONObject();
                    JSONArray jsonOject1 = new JSONArray();
                    jsonObject1.put("offset", oldData.getString("offset"));
                    jsonObject1.put("total", "0");
                    jsonObject1.put("pagesize", "10");
                    jsonObject1.put("items", jsonOject1);
                    mCallback.resultCallback(jsonObject1.toString());
                }
            }
        }

        @Override
        public void onSuccess(String msg) {

        }

        @Override
        public void onNetError() {

        }
    }

    /**
     * Called from all three startup callbacks. Once details and comments are both set, each later
     * call reloads the page, for example when works arrive last.
     */
    private void initJs() {
        if (mPeopleData == null || mComment == null) {
            return;
        }
        mWebview.loadUrl("file:///android_asset/html/person_detail.html");
    }

    /**
     * Holds the comment dialog so it can be closed only on success. Failure or an error code
     * leaves it open for another try.
     */
    class MyCommentCallback extends RequestCallback {
        private Dialog mDialog;

        public MyCommentCallback(Dialog dialog) {
            mDialog = dialog;
        }

        @Override
        public void onFailure(Object errorEvent, String message) {
            dismissLoading();
            showToast(message);
        }

        @Override
        public void onResult(ResultBean result) {
            if (result.getCode() == 0) {
                dismissLoading();
                mDialog.dismiss();
                showToast("评论成功");
                // Prefix increment, so the new value is both stored and shown. For example, 12
                // becomes "13", without the spaces used in the first display.
                mComment_num.setText((comment_num += 1) + "");
                String uid = "";
                String avatar = "";
                String nickname = "";
                String comment_content = "";
                String comment_date = "";
                String comment_id = "";
                String to_uid = "";
                String reply_nickname = "";
                int reply_anonymity = 0;

                // Each field keeps its "" or 0 default unless parsing reaches it. reply_anonymity
                // is read last, so if that read throws, only it stays 0.
                try {
                    JSONObject jsonObject = JsonUtils.parseObject(result.getData());
                    uid = jsonObject.getString("uid");
                    avatar = jsonObject.getString("avatar");
                    nickname = jsonObject.getString("nickname");
                    comment_content = jsonObject.getString("comment_content");
                    comment_date = jsonObject.getString("comment_date");
                    comment_id = jsonObject.getString("comment_id");
                    to_uid = jsonObject.getString("to_uid");
                    reply_nickname = jsonObject.getString("reply_nickname");
                    reply_anonymity = jsonObject.getInteger("reply_anonymity");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The date is reformatted to "yyyy-MM-dd HH:mm" even when it kept the "" default.
                comment_date = TimeFormatUtils.getTime(comment_date, "yyyy-MM-dd HH:mm");
                JSONObject data = new JSONObject();
                data.put("uid", uid);
                data.put("avatar", avatar);
                data.put("nickname", nickname);
                data.put("comment_content", comment_content);
                data.put("comment_date", comment_date);
                data.put("comment_id", comment_id);
                data.put("to_uid", to_uid);

                // A new comment starts with an empty reply block: no items, no more pages and a
                // count of 0.
                JSONObject reply_comments = new JSONObject();
                reply_comments.put("items", new JSONArray());
                reply_comments.put("hasmore", false);
                reply_comments.put("reply_comments_num", 0);
                reply_comments.put("reply_anonymity", reply_anonymity);
                data.put("reply_comments", reply_comments);
                // Pushes the new comment into the page through its writeComment handler.
                mWebview.callHandler("page", "writeComment", data.toString());

            } else {
                dismissLoading();
                showToast(result.getMsg());
            }
        }

        @Override
        public void onNetError() {

        }

        @Override
        public void onSuccess(String msg) {

        }
    }


    private void shareRecent(String platformName) {
        // ShareSDK may return no platform for the name, in which case nothing happens.
        final Platform platform = ShareSDK.getPlatform(getActivity(), platformName);
        if (platform == null) {
            return;
        }
        // WeChat and Moments share right away, with no authorization check.
        if (platformName.equals(Wechat.NAME) || platformName.equals(WechatMoments.NAME)) {
            PlatformUtils.share(getActivity(), platform, mShareTitle, mShareDesc, mShareUrl, mShareImg, this);
        } else {
            String userId;
            // Other platforms share only when already authorized. A null db counts as an empty
            // user id and still shares.
            if (platform.isValid()) {
                if (platform.getDb() != null) {
                    userId = platform.getDb().getUserId();
                } else {
                    userId = "";
                }
                if (userId != null) {
                    PlatformUtils.share(getActivity(), platform, mShareTitle, mShareDesc, mShareUrl, mShareImg, this);
                }
            } else {
                // Unauthorized platforms start SSO authorization instead. Its result reaches
                // onComplete, and the user has to tap share again.
                platform.SSOSetting(true);
                platform.authorize();
            }
        }
    }

    @Override
    public void onPageReady() {
        // Waits 300 ms on the calling thread's looper, then hides the loading indicator and the
        // placeholder on the UI thread if the fragment is still attached.
        new Handler().postDelayed(() -> {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    dismissLoading();
                    mTmp.setVisibility(View.GONE);
                });
            }

        }, 300);
    }
}
