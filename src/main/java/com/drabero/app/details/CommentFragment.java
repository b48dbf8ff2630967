/*
 * Hosts a comment list for a post, an artist or a video, shown as a local HTML page in a bridged
 * WebView. onCreateView reads the id, type and JSON extras from the activity's "fragment_param"
 * intent extra and requests the first ten comments; the response is kept in mCommentData and then
 * the matching HTML page is loaded. When the bridge starts up, onJsBridgeInit hands the page that
 * data, and the loading state is cleared shortly after onPageReady. Later, the page calls the
 * handlers registered under "page" for paging, replies, likes and profile links, and each handler
 * answers through its JsBridgeResultCallback once the server responds.
 */
package com.drabero.app.details;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabero.app.R;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.common.Constants;
import com.drabero.app.common.bean.DetailsCommentBean;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.commonactivity.FragmentPath;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.jsbridge.BridgeWebView;
import com.drabero.app.common.jsbridge.JsBridgeResultCallback;
import com.drabero.app.common.jsbridge.WebviewBridgeCallback;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.user.personal.PersonalFragment;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.DialogUtils;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.utils.LoginDialog;
import com.drabero.app.utils.PingDialog;
import com.drabero.app.utils.PreferencesUtils;
import com.drabero.app.utils.TimeFormatUtils;
import com.drabero.app.webapi.OperationApi;
import com.drabero.app.webapi.PostApi;

import java.util.List;

@FragmentPath("com.drabero.app.details.CommentFragment")
public class CommentFragment extends BaseFragment implements Actionbar.OnActionbarClickListener, WebviewBridgeCallback, View.OnTouchListener {
    /**
     * Keys read from the "fragment_param" JSON in onCreateView.
     */
    public static final String ID = "id";
    public static final String ARTICLE_DETAILS = "articleDetail";
    public static final String HOT_COMMENTS = "hotComments";
    public static final String TYPE = "type";
    /**
     * mType values; requests map them to the codes 1, 2 and 3, and any value other than 0 or 1
     * takes the video branch in every if/else chain here.
     */
    public static final int TYPE_POST = 0;
    public static final int TYPE_ARTIST = 1;
    public static final int TYPE_VIDEO = 2;
    @BindView(R.id.details_webview)
    BridgeWebView mDetailsWebview;
    @BindView(R.id.comment)
    TextView detailsComment;
    /**
     * Placeholder kept visible from initView until dispatchPageReady hides it, or until the first
     * load fails.
     */
    @BindView(R.id.tmp)
    TextView mTmp;
    @BindView(R.id.actionbar)
    Actionbar mActionbar;

    private String mId;
    private String mArticleDetail;
    private String mHotComments;
    /**
     * Last raw reply list received by AllCommentCallback.
     */
    private String mAllComment;
    /**
     * Raw data of the first comment page; it stays null if that request's code is not 0, and
     * onJsBridgeInit passes it on as it is.
     */
    private String mCommentData;
    /**
     * Total from the first page, reused when a later page returns Constants.NO_DATA.
     */
    private String mTotal;
    private int mType;

    /**
     * Requests offset "0", page size "10", and puts mId in the id slot that matches the type code
     * (post, artist, video) while the other slots get "".
     */
    private void initData() {
        if (mType == TYPE_POST) {
            PostApi.allComment(mActivity, "0", "10", 1, mId, "", "", allComomentCallback);//全部评论

        } else if (mType == TYPE_ARTIST) {
            PostApi.allComment(mActivity, "0", "10", 2, "", mId, "", allComomentCallback);//全部评论
        } else {
            PostApi.allComment(mActivity, "0", "10", 3, "", "", mId, allComomentCallback);//全部评论
        }
    }

    /**
     * Runs only from allComomentCallback, so the page, and with it onJsBridgeInit, starts after
     * the first comment request has answered.
     */
    private void initJs() {
        if (mType == TYPE_POST) {
            mDetailsWebview.loadUrl("file:///android_asset/html/comment_article.html");
        } else if (mType == TYPE_ARTIST) {
            mDetailsWebview.loadUrl("file:///android_asset/html/comment_artist.html");
        } else {
            mDetailsWebview.loadUrl("file:///android_asset/html/comment_video.html");
        }

    }

    /**
     * Loading stays on until dispatchPageReady or a failed first load calls
     * dismissLoadingAndHideTmp.
     */
    private void initView() {
        showLoading();
        mTmp.setVisibility(View.VISIBLE);
        mActionbar.hideRightImg();
    }

    @Override
    public void lazyLoad() {

    }

    @OnClick({R.id.comment})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.comment:
                // Only a stored "token" is checked; with none, the login dialog opens and no
                // comment dialog is shown.
                if (TextUtils.isEmpty(PreferencesUtils.getString(getActivity(), "token"))) {
                    LoginDialog.getInstance().showLoginDialog(getActivity());
                    return;
                } else {
                    if (mType == TYPE_ARTIST) {
                        // Each publishX method below passes a null bridge callback, so its
                        // MyCommentCallback pushes the new comment to the page through
                        // "writeComment".
                        DialogUtils.getInstance().showCommentDialog(getContext(), (string, dialog) -> publishArtistComment(string, dialog));

                    } else if (mType == TYPE_POST) {
                        DialogUtils.getInstance().showCommentDialog(getContext(), (string, dialog) -> publishPostComment(string, dialog));
                    } else {
                        DialogUtils.getInstance().showCommentDialog(getContext(), (string, dialog) -> publishVideoComment(string,
                                dialog));
                    }
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each field parses fragmentParam again; a missing "type" gives 0 through getIntValue,
        // which selects TYPE_POST.
        View view = inflater.inflate(R.layout.comment, null);
        ButterKnife.bind(this, view);
        String fragmentParam = mActivity.getIntent().getStringExtra("fragment_param");
        mId = JsonUtils.parseObject(fragmentParam).getString(ID);
        mArticleDetail = JsonUtils.parseObject(fragmentParam).getString(ARTICLE_DETAILS);
        mHotComments = JsonUtils.parseObject(fragmentParam).getString(HOT_COMMENTS);
        mType = JsonUtils.parseObject(fragmentParam).getIntValue(TYPE);
        initView();
        initData();
        setListener();
        return view;
    }

    /**
     * Every handler is registered under the "page" namespace, which onDestroy unregisters in one
     * call.
     */
    private void setListener() {
        mDetailsWebview.setOnTouchListener(this);
        mDetailsWebview.setWebViewBridgeCallback(this);
        mActionbar.setActionbarListener(this);
        mDetailsWebview.registerHandler("page", "readUserinfo", this::readUserinfo);
        mDetailsWebview.registerHandler("page", "upvoteArticle", this::togglePraiseArticle);
        mDetailsWebview.registerHandler("page", "upvoteComment", this::togglePraiseComment);
        mDetailsWebview.registerHandler("page", "writeReply", this::replyComment);
        mDetailsWebview.registerHandler("page", "commentAllReply", this::loadAllReplies);
        mDetailsWebview.registerHandler("page", "loadMoreComment", this::loadMoreComments);

    }


    /**
     * On code 0 it stores the data and total; on any other code mCommentData keeps its earlier
     * value, but initJs still runs so the page loads either way.
     */
    RequestCallback allComomentCallback = new RequestCallback() {

        @Override
        public void onResult(ResultBean bean) {
            if (bean.getCode() == 0) {
                mCommentData = bean.getData();
                mTotal = JsonUtils.parseObject(mCommentData).getString("total");

            }
            initJs();
        }

        @Override
        public void onFailure(Object data, String msg) {
            // A failed request never loads the page, so the placeholder and loading are cleared
            // here instead.
            dismissLoadingAndHideTmp();
            showToast(msg);
        }

        @Override
        public void onSuccess(String data) {

        }
    };

    /**
     * Chooses the config builder for the type and passes it the first page together with the
     * article detail and hot comment strings from onCreateView.
     */
    @Override
    public void onJsBridgeInit() {

        if (mType == TYPE_POST) {
            mDetailsWebview.initConfig(JsonUtils.toCommentJsJsonString(mActivity, mCommentData, mArticleDetail, mHotComments));
        } else if (mType == TYPE_ARTIST) {
            mDetailsWebview.initConfig(JsonUtils.toPersonCommentJsJsonString(mActivity, mCommentData, mArticleDetail, mHotComments));
        } else {
            mDetailsWebview.initConfig(JsonUtils.toVideoCommentJsJsonString(mActivity, mCommentData, mArticleDetail, mHotComments));
        }

    }

    /**
     * The 300 ms delay goes through dispatchPageReady, which skips the UI work if the fragment has
     * lost its activity by then.
     */
    @Override
    public void onPageReady() {
        //页面加载完成
        new Handler().postDelayed(this::dispatchPageReady, 300L);
    }

    /**
     * Used only by the report action in replyComment; only a code 0 result shows the server
     * message.
     */
    RequestCallback reportCallback = new RequestCallback() {
        @Override
        public void onResult(ResultBean bean) {
            dismissLoading();
            if (bean.getCode() == 0) {
                showToast(bean.getMsg());
            }
        }

        @Override
        public void onNetError() {

        }

        @Override
        public void onFailure(Object data, String msg) {
            dismissLoading();
        }

        @Override
        public void onSuccess(String data) {
            dismissLoading();
        }
    };
    /**
     * Written by each replyComment call and read by publishComment and the report action when they
     * run, so both act on the comment the page last sent to "writeReply".
     */
    private String comment_id;

    /**
     * Handles "writeReply": it reads the target comment from the page, then offers reply, copy and
     * report actions in a PingDialog, or the login dialog when no token is stored.
     */
    void replyComment(String data, JsBridgeResultCallback callback) {
        Log.e("------", "setListener: ");

        String main_comment_id;
        String to_uid;
        String comment_content;
        JSONObject jsonObject = JsonUtils.parseObject(data);
        comment_id = jsonObject.getString("comment_id");
        to_uid = jsonObject.getString("to_uid");
        main_comment_id = jsonObject.getString("main_comment_id");
        comment_content = jsonObject.getString("content");

        // Only the stored token is checked; the local name uid holds that token.
        String uid = PreferencesUtils.getString(mActivity, "token", "");
        if (TextUtils.isEmpty(uid)) {
            LoginDialog.getInstance().showLoginDialog(getActivity());
        } else {
            PingDialog.getInstance().showPingDialog(getContext(), "", "", "", "");
            PingDialog.getInstance().onclickAnswer(new PingDialog.OnAnswerClickListener() {
                @Override
                public void onAnswerClick() {

                 // main_comment_id and to_uid are captured here, but comment_id is read from the
                 // field when publishComment runs.
                 DialogUtils.getInstance().showCommentDialog(getContext(), (string, dialog) -> publishComment(main_comment_id,
                            to_uid, callback, string, dialog));
                }

                @Override
                public void onCopyClick() {
                    // Puts the tapped comment's text on the system clipboard.
                    ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context
                            .CLIPBOARD_SERVICE);
                    cmb.setText(comment_content);
                }

                @Override
                public void onReportClick() {
                    showLoading();
                    OperationApi.report(mActivity, comment_id, reportCallback);

                }
            });
        }
    }

    /**
     * Sends a reply and builds the id slots the same way as initData; the callback goes to
     * MyCommentCallback so the result can go back to the page.
     */
    void publishComment(String main_comment_id, String to_uid, JsBridgeResultCallback callback, String data, Dialog
            dialog) {

        showLoading();
        if (mType == TYPE_POST) {
            PostApi.publish_comment(getContext(), 1, mId, "", "", comment_id, data, main_comment_id, to_uid, new
                    MyCommentCallback(dialog, callback));
        } else if (mType == TYPE_ARTIST) {
            PostApi.publish_comment(getContext(), 2, "", mId, "", comment_id, data, main_comment_id, to_uid, new
                    MyCommentCallback(dialog, callback));
        } else {
            PostApi.publish_comment(getContext(), 3, "", "", mId, comment_id, data, main_comment_id, to_uid, new
                    MyCommentCallback(dialog, callback));
        }
    }

    /**
     * Shared result handler for new comments and replies: a non-null bridge callback means a
     * reply, null means a top-level comment.
     */
    class MyCommentCallback extends RequestCallback {
        private Dialog mDialog;
        private JsBridgeResultCallback mCallback;

        public MyCommentCallback(Dialog dialog, JsBridgeResultCallback callback) {
            this.mDialog = dialog;
            this.mCallback = callback;
        }

        @Override
        public void onResult(ResultBean bean) {
            if (bean.getCode() == 0) {
                dismissLoading();
                mDialog.dismiss();
                showToast(getActivity().getResources().getString(R.string.pinglun_succ));
                JSONObject jsonObject = JsonUtils.parseObject(bean.getData());
                String uid = "";
                String avatar = "";
                String nickname = "";
                String comment_content = "";
                String comment_date = "";
                String comment_id = "";
                String to_uid = "";
                int anonymity = 0;
                int reply_anonymity = 0;
                // getInteger returns null for a missing key, and unboxing it throws; the catch
                // keeps the values read so far, so a missing "anonymity" leaves both anonymity
                // flags at 0.
                try {
                    uid = jsonObject.getString("uid");
                    avatar = jsonObject.getString("avatar");
                    nickname = jsonObject.getString("nickname");
                    comment_content = jsonObject.getString("comment_content");
                    comment_date = jsonObject.getString("comment_date");
                    comment_id = jsonObject.getString("comment_id");
                    to_uid = jsonObject.getString("to_uid");
                    anonymity = jsonObject.getInteger("anonymity");
                    reply_anonymity = jsonObject.getInteger("reply_anonymity");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reformats the server date to "yyyy-MM-dd HH:mm" before the page sees it.
                String commentDate = TimeFormatUtils.getTime(comment_date,"yyyy-MM-dd HH:mm");
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("uid", uid);
                jsonObject1.put("avatar", avatar);
                jsonObject1.put("nickname", nickname);
                jsonObject1.put("comment_content", comment_content);
                jsonObject1.put("comment_date", commentDate);
                jsonObject1.put("comment_id", comment_id);
                jsonObject1.put("to_uid", to_uid);
                // A fresh comment starts unliked with zero likes.
                jsonObject1.put("is_praise", false);
                jsonObject1.put("praise", 0);
                jsonObject1.put("anonymity", anonymity);
                jsonObject1.put("reply_anonymity", reply_anonymity);
                // Replies get the raw server data back through the bridge, not the rebuilt
                // jsonObject1.
                if (mCallback != null) {
                    mCallback.resultCallback(bean.getData());
                } else {
                    // A top-level comment gets an empty reply block (no items, no more pages,
                    // count 0) so the page can draw it like a loaded comment.
                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put("items", new JSONArray());
                    jsonObject2.put("hasmore", false);
                    jsonObject2.put("reply_comments_num", 0);
                    jsonObject1.put("reply_comments", jsonObject2);
                    mDetailsWebview.callHandler("page", "writeComment", jsonObject1.toString
                            ());
                }
            }
        }

        @Override
        public void onNetError() {

        }

        @Override
        public void onFailure(Object data, String msg) {
            dismissLoading();
            showToast(msg);
        }

        @Override
        public void onSuccess(String data) {
            dismissLoading();
        }
    }


    /**
     * Post comments send type code 1 with mId in the first id slot and empty reply fields.
     */
    void publishPostComment(String data, Dialog dialog) {
        showLoading();
        PostApi.publish_comment(getContext(), 1, mId, "", "", "", data, "", "", new MyCommentCallback(dialog, null));
    }

    /**
     * Video comments send type code 3 with mId in the third id slot.
     */
    void publishVideoComment(String data, Dialog dialog) {
        showLoading();
        PostApi.publish_comment(getContext(), 3, "", "", mId, "", data, "", "", new MyCommentCallback(dialog, null));

    }

    /**
     * Artist comments send type code 2 with mId in the second id slot.
     */
    void publishArtistComment(String data, Dialog dialog) {
        showLoading();
        PostApi.publish_comment(getContext(), 2, "", mId, "", "", data, "", "", new MyCommentCallback(dialog, null));
    }

    /**
     * Handles "loadMoreComment": offset and pagesize come from the page as strings and go to the
     * server unchanged.
     */
    void loadMoreComments(String data, JsBridgeResultCallback callback) {

        JSONObject jsonObject = JsonUtils.parseObject(data);
        String offset = jsonObject.getString("offset");
        String pagesize = jsonObject.getString("pagesize");

        // same type and id slots as the initial load in initData
        int commentType = mType == TYPE_POST ? 1 : (mType == TYPE_ARTIST ? 2 : 3);
        String postId = mType == TYPE_POST ? mId : "";
        String artistId = mType == TYPE_ARTIST ? mId : "";
        String videoId = commentType == 3 ? mId : "";
        PostApi.allComment(mActivity, offset, pagesize, commentType, postId, artistId, videoId, new RequestCallback() {
            @Override
            public void onResult(ResultBean bean) {
                if (bean.getCode() == 0) {
                    String comment = bean.getData();
                    // Empty data, data that does not parse, or an empty "items" string all return
                    // without calling the bridge callback.
                    if (!TextUtils.isEmpty(comment)) {
                        if (JsonUtils.parseObject(comment) == null) {
                            return;
                        }
                        String items = JsonUtils.parseObject(comment).getString("items");
                        if (!TextUtils.isEmpty(items)) {
                            List<DetailsCommentBean> detailsCommentBeens = JsonUtils.parseArray(JsonUtils
                                    .parseObject(comment).getString("items"), DetailsCommentBean.class);

                            // Each bean's date is rewritten in place to "yyyy-MM-dd HH:mm" before
                            // the list is copied into the JSON array.
                            JSONArray array = new JSONArray();
                            for (int i = 0; i < detailsCommentBeens.size(); i++) {
                                DetailsCommentBean commentBean = detailsCommentBeens.get(i);
                                String time = TimeFormatUtils.getTime(commentBean.getCommentDate(), "yyyy-MM-dd " +
                                        "HH:mm");
                                commentBean.setCommentDate(time);
                            }

                            array.addAll(detailsCommentBeens);
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("items", array);
                            // total, offset and pagesize are taken from this response, not from
                            // the request.
                            jsonObject1.put("total", JsonUtils.parseObject(comment).getString("total"));
                            jsonObject1.put("offset", JsonUtils.parseObject(comment).getString("offset"));
                            jsonObject1.put("pagesize", JsonUtils.parseObject(comment).getString("pagesize"));
                            callback.resultCallback(jsonObject1.toJSONString());
                        }

                    }
                } else if (bean.getCode() == Constants.NO_DATA) {
                    // With no more data the page still gets a reply: the first page's total, the
                    // offset plus one (offset "2" sends 3) and no items; a non-numeric offset
                    // makes Integer.parseInt throw.
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("total", mTotal);
                    jsonObject1.put("offset", Integer.parseInt(offset) + 1);
                    jsonObject1.put("pagesize", pagesize);
                    jsonObject1.put("items", new JSONArray());
                    callback.resultCallback(jsonObject1.toJSONString());
                }
            }
        });
    }

    /**
     * Handles "commentAllReply" for one comment id, passing 0 to allReplyComment, and answers
     * through AllCommentCallback.
     */
    void loadAllReplies(String data, JsBridgeResultCallback callback) {
        JSONObject jsonObject = JsonUtils.parseObject(data);
        String comment_id = jsonObject.getString("comment_id");
        PostApi.allReplyComment(getContext(), comment_id, 0, new AllCommentCallback(callback));
    }

    /**
     * The result code is not checked; any non-empty data that parses is forwarded.
     */
    class AllCommentCallback extends RequestCallback {
        JsBridgeResultCallback mCallback;

        public AllCommentCallback(JsBridgeResultCallback callback) {
            this.mCallback = callback;
        }

        @Override
        public void onResult(ResultBean bean) {
            dismissLoading();

            mAllComment = bean.getData();
            JSONObject jsonObject = new JSONObject();
            // Empty or unparseable data returns without calling the page back.
            JSONObject jsonObject1 = TextUtils.isEmpty(mAllComment) ? null : JsonUtils.parseObject(mAllComment);
            if (jsonObject1 == null) {
                return;
            }
            // getBooleanValue gives false when "hasmore" is missing.
            boolean anotherPage = jsonObject1.getBooleanValue("hasmore");
            JSONArray items = jsonObject1.getJSONArray("reply_comments");
            jsonObject.put("hasmore", anotherPage);
            jsonObject.put("reply_comments", items);
            mCallback.resultCallback(jsonObject.toString());
        }

        @Override
        public void onNetError() {

        }

        @Override
        public void onFailure(Object data, String msg) {
            dismissLoading();
        }

        @Override
        public void onSuccess(String data) {
            dismissLoading();
        }
    }


    /**
     * Handles "upvoteComment" by flipping the like state the page reports for one comment.
     */
    void togglePraiseComment(String data, JsBridgeResultCallback callback) {

        String uid = PreferencesUtils.getString(mActivity, "token", "");
        // A missing token or the "is_youke" flag opens the login screen instead of sending a like.
        if (TextUtils.isEmpty(uid) || PreferencesUtils.getBoolean(mActivity, "is_youke")) {

            ActivityUtil.startCommonActivity(mActivity, "com.drabero.app.user.UserLoginFragment", "");

        } else {

            JSONObject jsonObject = JsonUtils.parseObject(data);

            String comment_id = jsonObject.getString("comment_id");
            boolean is_praised = jsonObject.getBooleanValue("is_praise");
            // A comment already liked sends 0 and an unliked one sends 1; on code 0 the page
            // receives the opposite of the state it sent.
            int praise_type = is_praised ? 0 : 1;

            showLoading();
            // Target code 2 marks a comment like; mId is sent with the comment id.
            PostApi.comomentPraise(mActivity, mId, comment_id, "", "", "", 2, praise_type, new RequestCallback() {
                @Override
                public void onResult(ResultBean bean) {
                    dismissLoading();
                    if (bean.getCode() == 0) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("is_praise", !is_praised);
                        callback.resultCallback(jsonObject.toJSONString());
                    }
                }

                @Override
                public void onFailure(Object data, String msg) {
                    dismissLoading();
                }

                @Override
                public void onSuccess(String data) {
                    dismissLoading();
                }
            });

        }
    }

    /**
     * Handles "upvoteArticle" with the same login rule as togglePraiseComment.
     */
    void togglePraiseArticle(String data, JsBridgeResultCallback callback) {
        String uid = PreferencesUtils.getString(mActivity, "token", "");
        if (TextUtils.isEmpty(uid) || PreferencesUtils.getBoolean(mActivity, "is_youke")) {
            ActivityUtil.startCommonActivity(mActivity, "com.drabero.app.user.UserLoginFragment", "");
        } else {

            showLoading();
            JSONObject jsonObject = JsonUtils.parseObject(data);
            boolean is_praised = jsonObject.getBooleanValue("is_praise");
            // As in togglePraiseComment: an article already liked (is_praise true) sends 0,
            // otherwise 1.
            int praise_type = is_praised ? 0 : 1;

            // Target code 1 with no comment id likes the item itself; unlike the comment version,
            // a failure also shows a toast.
            PostApi.comomentPraise(getContext(), mId, "", "", "", "", 1, praise_type, new RequestCallback() {
                @Override
                public void onResult(ResultBean bean) {
                    dismissLoading();
                    if (bean.getCode() == 0) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("is_praise", !is_praised);
                        callback.resultCallback(jsonObject.toJSONString());
                    }
                }

                @Override
                public void onFailure(Object data, String msg) {
                    showToast(msg);
                    dismissLoading();
                }

                @Override
                public void onSuccess(String data) {
                    dismissLoading();
                }
            });
        }
    }


    /**
     * Returning false leaves every touch to the WebView's own handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * The back arrow closes the host activity.
     */
    @Override
    public void ActionbarLeftClick(View v) {
        getActivity().finish();
    }

    @Override
    public void ActionbarRightClick(View v) {

    }

    @Override
    public void ActionbarRightClick1(View v) {

    }

    @Override
    public void ActionbarOrgClick(View v) {

    }

    /**
     * Runs from a Handler timer, so it switches back to the UI thread and does nothing if the
     * fragment is detached.
     */
    void dispatchPageReady() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(this::dismissLoadingAndHideTmp);
        }
    }

    void dismissLoadingAndHideTmp() {
        dismissLoading();
        mTmp.setVisibility(View.GONE);
    }


    /**
     * Handles "readUserinfo" by opening the profile screen for the uid the page sends.
     */
    void readUserinfo(String data, JsBridgeResultCallback callback) {
        JSONObject params = new JSONObject();
        params.put(PersonalFragment.PERSONAL_USERID, JsonUtils.parseObject(data).getString("uid"));
        ActivityUtil.startCommonActivity(mActivity, Constants.FRAGMENT_PATH_PERSONAL, params.toJSONString());
    }

    /**
     * Removes all "page" handlers so the WebView stops calling back into this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mDetailsWebview.unRegisterHandler("page");
    }
}
