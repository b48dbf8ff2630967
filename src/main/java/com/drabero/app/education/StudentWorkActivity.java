/*
 * Shows the detail page of one student work topic and lets the user like it, tip it, share it,
 * collect it or report it. onCreate binds the views, reads the topic id from the intent and
 * fetches the detail JSON. The stored detail object, detailInfoJO, is the state shared by the
 * later handlers: the like, tip and menu actions all read its "id", and setZanInfo and
 * onActivityResult write counts back into it so the page can update without a refetch. Clicks on
 * the page, on the like list and on tip rows go to onClick by view id. The pop-up menu has its own
 * listener, and share and authorization results come back through the PlatformActionListener
 * callbacks.
 */
package com.drabero.app.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.drabero.app.R;
import com.drabero.app.activity.Login;
import com.drabero.app.activity.ZanUserListActivity;
import com.drabero.app.activity.ZanshangActivity;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.ActionUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.AvatarUtils;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.PlatformUtils;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.ButtonFont;
import com.drabero.view.CircleImageView;
import com.drabero.view.MoreMenuPopView;
import com.drabero.view.TextFontView;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own views and as the ShareSDK callback target, so one
 * onClick switch and the three platform callbacks handle all user and share events.
 */
public class StudentWorkActivity extends Activity implements View.OnClickListener, PlatformActionListener {
    private static final String TAG = "StudentWorkActivity :";
    /**
     * Topic id read from the "recentid" extra; it goes into the detail request URL and the share
     * image URL, while later requests use detailInfoJO's "id" instead.
     */
    private String recentId;
    /**
     * The four share fields are filled by shareRecent just before each share and are not read
     * anywhere else.
     */
    private String mShareDesc;
    private String mShareUrl;
    private String mShareTitle;
    private String mShareImg;
    private View loading;
    /**
     * Null until the detail request succeeds. The menu, like, tip and share handlers read it
     * without a null check, so they depend on the detail having loaded first.
     */
    private JSONObject detailInfoJO;
    /**
     * The "user" object of the detail, passed as a JSON string to ZanshangActivity.
     */
    private JSONObject userJo;
    private ImageView zanButton;
    private TextFontView zanCountText;
    private HorizontalScrollView zanHorizontalListLayout;
    private MoreMenuPopView moreMenuPopView;
    private TextView tvGroup;
    private TextView tvCate;
    private TextView tvExam;
    private TextView tvExamResult;
    private TextView tvTitle;
    private TextView tvStuName;
    private TextView tvSchoolName;
    private TextView tvTutor;
    private TextView tvMessage;
    private ImageView ivPhoto;
    private EditText jubaoEdit;
    private RelativeLayout jubaoLayout;
    private TextFontView zanshangCountText;
    private LinearLayout zanshangUserListLayout;
    /**
     * Request code given to startActivityForResult for ZanshangActivity and matched in
     * onActivityResult.
     */
    private final int ZAN_SHANG_REQUEST = 127;
    private JSONObject modifyDetailInfoJo = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artedu_detail);

        // Views are bound before the request starts because the request's success callback writes
        // straight into them.
        initView();
        recentId = getIntent().getStringExtra("recentid");
        getDetailDate();
    }

    /**
     * Looks up every view once and stores the ones later methods need in fields. The back, more,
     * tip, like, like count and report cancel and commit views all use this activity as their
     * listener.
     */
    private void initView() {
        ImageButton backbt = (ImageButton) findViewById(R.id.detail_back);
        ImageButton more = (ImageButton) findViewById(R.id.detail_moreMenu);
        tvGroup = (TextView) findViewById(R.id.detail_work_group);
        tvCate = (TextView) findViewById(R.id.detail_work_cate);
        tvExam = (TextView) findViewById(R.id.detail_work_examine);
        tvExamResult = (TextView) findViewById(R.id.detail_work_state_name);
        tvTitle = (TextView) findViewById(R.id.detail_work_title);
        tvStuName = (TextView) findViewById(R.id.detail_work_student_name);
        tvSchoolName = (TextView) findViewById(R.id.detail_work_school_name);
        tvTutor = (TextView) findViewById(R.id.detail_work_tutor);
        tvMessage = (TextView) findViewById(R.id.detail_work_message);
        ivPhoto = (ImageView) findViewById(R.id.detail_work_pic);

        zanshangCountText = (TextFontView) findViewById(R.id.detail_dashangCountText);
        zanshangUserListLayout = (LinearLayout) findViewById(R.id.detail_dashangUserListLayout);

        jubaoEdit = (EditText) findViewById(R.id.jubao_editText);
        jubaoLayout = (RelativeLayout) findViewById(R.id.jubaoInputLayout);
        TextFontView jubaoCancel = (TextFontView) findViewById(R.id.jubao_cancel);
        TextFontView jubaoCommit = (TextFontView) findViewById(R.id.jubao_commit);
        loading = findViewById(R.id.loading);
        // The spinner starts hidden; the like list, collect and report requests show it and then
        // hide it with INVISIBLE.
        loading.setVisibility(View.GONE);

        ButtonFont detail_dashangImgButton = (ButtonFont) findViewById(R.id.detail_dashangImgButton);

        zanButton = (ImageView) findViewById(R.id.btn_listZan);
        zanCountText = (TextFontView) findViewById(R.id.zanCountTextView);
        zanHorizontalListLayout = (HorizontalScrollView) findViewById(R.id.zanHorizontalListLayout);

        zanButton.setOnClickListener(this);
        backbt.setOnClickListener(this);
        more.setOnClickListener(this);
        detail_dashangImgButton.setOnClickListener(this);
        zanCountText.setOnClickListener(this);
        jubaoCancel.setOnClickListener(this);
        jubaoCommit.setOnClickListener(this);
    }

    /**
     * Builds the full detail URL from the topic id and the current uid and hands it to selfGet
     * together with the base prefix. A failed request is only logged, so detailInfoJO stays null
     * and the page keeps its layout defaults.
     */
    private void getDetailDate() {
        String vBaskURL = "http://api.appserver.example/api.php?ac=topicdetail&topicid=" + recentId +
                "&cuid=" + AppConfig.getUid() + "&publickey=PUBLIC_KEY_PLACEHOLDER";
        OKHttpUtils.selfGet(this, "http://api.appserver.example/api.php?ac=", vBaskURL, new BaseHttpHandler() {
            @Override
            public void onFailure() {
                ToolUtils.log_e(TAG + "getDetailDate failed ");
            }

            @Override
            public void onSuccess(Object result) {
                ToolUtils.log_e(TAG + "getDetailDate Succ = " + result.toString());

                // Any result that is not a JSON object is ignored.
                if (result instanceof JSONObject) {
                    setViewData((JSONObject) result);
                    // Must be assigned before setZanInfo, which reads detailInfoJO rather than the
                    // result argument.
                    detailInfoJO = ((JSONObject) result);
                    userJo = detailInfoJO.optJSONObject("user");
                    setZanInfo();

                }
            }
        });
    }

    /**
     * Fills the text views from the detail JSON. optString returns "" for a missing key, so group,
     * category and title may be set to empty text. The two status labels are hidden when empty,
     * and the student, school, tutor and message views keep their layout text when empty.
     */
    private void setViewData(JSONObject result) {
        String group = result.optString("work_group");
        String cate = result.optString("work_cate");
        tvGroup.setText(group);
        tvCate.setText(cate);
        String examine = result.optString("work_examine_stat");
        String winnameing = result.optString("work_winning_stat_name");
        // The status labels are only ever hidden here, never shown again, which works because this
        // method runs once per detail load.
        if(!TextUtils.isEmpty(examine)){
            tvExam.setText(examine);
        }else {
            tvExam.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(winnameing)){
            tvExamResult.setText(winnameing);
        }else {
            tvExamResult.setVisibility(View.GONE);
        }
        String title = result.optString("topictitle");
        tvTitle.setText(title);

        String stuName = result.optString("student_name");
        if (!TextUtils.isEmpty(stuName)) {
            tvStuName.setText(stuName);
        }
        String school = result.optString("school");
        if (!TextUtils.isEmpty(school)) {
            tvSchoolName.setText(school);
        }

        String tutor = result.optString("work_tutor");
        if (!TextUtils.isEmpty(tutor)) {
            tvTutor.setText(tutor);
        }
        String msg = result.optString("message");
        if (!TextUtils.isEmpty(msg)) {
            tvMessage.setText(msg);
        }
        String pic = result.optString("photos");
        // Glide loads the "photos" string into the image view and shows the placeholder drawable
        // if the load fails.
        Glide.with(this).load(pic).error(R.drawable.placeholder_video).into(ivPhoto);
    }

    /**
     * Draws the like icon and count from detailInfoJO. It runs after the detail loads and again
     * after a successful like, so it must read only the stored object.
     */
    private void setZanInfo() {
        // optBoolean also accepts the string "true", which is the form zanAction stores after a
        // like.
        if (detailInfoJO.optBoolean("isLiked")) {
            zanButton.setImageResource(R.drawable.praised_recent_l2x);
        } else {
            zanButton.setImageResource(R.drawable.praised_people2x);
        }


        // A missing or zero likenum leaves the count text unchanged and skips the liker list. For
        // likenum 3 the text becomes the recent_zan string followed by 3, and the first page of
        // likers is fetched.
        int zanCount = detailInfoJO.optInt("likenum");
        if (zanCount > 0) {
            zanCountText.setText(getResources().getString(R.string.recent_zan) + zanCount);
            zanCountText.setOnClickListener(StudentWorkActivity.this);
            getFansList(detailInfoJO.optString("id"));
        }
    }

    /**
     * 获取赞列表
     */
    private void getFansList(String topicid) {
        // Requests page 1 with 12 likers for the topic. The spinner is hidden on both failure and
        // success, and only a JSON array result goes on to createZanUserList.
        loading.setVisibility(View.VISIBLE);
        String vBaskURL = "topiclikeuser&topicid=" + topicid + "&page=1&num=12&cuid=" + AppConfig.getUid();
        OKHttpUtils.get(vBaskURL, this, new BaseHttpHandler() {
            @Override
            public void onFailure() {
                loading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(Object result) {
                loading.setVisibility(View.INVISIBLE);
                if (result instanceof JSONArray) {
                    JSONArray zanuserlist = (JSONArray) result;
                    ToolUtils.log_e("zan list data = " + zanuserlist);
                    createZanUserList(zanuserlist);
                }
            }
        });
    }

    /**
     * Likes the topic. A blank uid or nickname sends the user to Login instead. When the
     * like-share setting is on, the topic may first be passed to PlatformUtils.shareRecent for
     * Weibo. The "liketopic" post then carries the topic id and uid.
     */
    private void zanAction() {
        String uid = AppConfig.getUid();
        String userName = AppConfig.getUserNickName();
        if (uid == null || uid.trim().length() <= 0 || userName == null || userName.trim().length() <= 0) {
            Intent intent = new Intent(this, Login.class);
            startActivity(intent);
            return;
        }
        if (AppConfig.getLikeShareSetting()){
            Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
            if (weibo.isValid() || TextUtils.isEmpty(weibo.getDb().getToken())) {

                PlatformUtils.shareRecent(weibo, detailInfoJO, null, this);
            }
        }
        // Kept final so the response callback can compare it with the topic owner's uid.
        final String myUid = AppConfig.getUid();
        HashMap<String, String> param = new HashMap<>();
        param.put("topicid", detailInfoJO.optString("id"));
        param.put("uid", myUid);
        OKHttpUtils.post("liketopic", param, StudentWorkActivity.this, new BaseHttpHandler() {
            @Override
            public void onFailure() {
                AppConfig.showToast(R.string.invoke_failed);
            }

            @Override
            public void onSuccess(Object result) {
                // Cast without an instanceof check, unlike the detail request, so this handler
                // expects a JSON object.
                JSONObject info = (JSONObject) result;
                ToolUtils.log_e("photos list info = " + info.toString());
                if (info.optBoolean("res")) {
                    try {
                        // Stored as the string "true"; setZanInfo reads it with optBoolean, which
                        // turns that string into true, so the icon switches to liked.
                        detailInfoJO.put("isLiked", "true");
                        // Adds one to the stored count, for example 4 becomes 5. setZanInfo then
                        // shows 5 and fetches the liker list again.
                        detailInfoJO.put("likenum", detailInfoJO.optInt("likenum") + 1);
                        modifyDetailInfoJo = detailInfoJO;

                        setZanInfo();
                        getFansList(detailInfoJO.optString("id"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AppConfig.showToast(R.string.succeeded_to_like);
                    // The owner is notified only when the liker is someone else; the owner id is
                    // the detail's top-level "uid". The "4" and "1" arguments are passed through
                    // as they are.
                    if (!myUid.equals(detailInfoJO.optString("uid"))) {
                        OKHttpUtils.pushMessage(StudentWorkActivity.this, detailInfoJO.optString("uid"),
                                "4", detailInfoJO.optString("id"), "1");
                    }
                } else {
                    // When "res" is false the server's "msg" text is shown as the toast.
                    String errMsg = info.optString("msg");
                    AppConfig.showToast(errMsg);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ZAN_SHANG_REQUEST:
                getZanshangList();
                if (resultCode != RESULT_OK) {
                    break;
                }
                // The shown count is the stored zsnum plus one. It is written back so each later
                // successful return adds one more, for example 4 shows and stores 5.
                int count = detailInfoJO.optInt("zsnum") + 1;
                zanshangCountText.setText(getResources().getString(R.string.recent_totle) + (count) + getResources().getString(R.string.recent_people));
                try {
                    detailInfoJO.put("zsnum", count);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 获取赞赏列表
     */
    private void getZanshangList() {
        // Returns early when the detail has not loaded, since the topic id comes from it.
        if (detailInfoJO == null) return;

        // The timestamp is in seconds; with seq 0 and num 3 the request asks for up to three tip
        // entries starting at offset 0.
        long timeNum = System.currentTimeMillis() / 1000;
        String topicid = detailInfoJO.optString("id");
        int seq = 0;
        int num = 3;
        String vBaskURL = "zslist&topicid=" + topicid + "&timenum=" + timeNum + "&seq=" + seq + "&num=" + num;
        OKHttpUtils.get(vBaskURL, this, new BaseHttpHandler() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(Object result) {
                // Skips all view work once onDestroy has set the flag, so a late response does not
                // touch a destroyed screen.
                if (isDestroy) {
                    return;
                }
                ToolUtils.log_e("zslist = " + result.toString());
                if (result instanceof JSONArray) {
                    JSONArray zslist = (JSONArray) result;
                    createZanshangListView(zslist);
                }
            }
        });
    }

    /**
     * 赞赏用户列表
     */
    private void createZanshangListView(JSONArray zslist) {
        // Rows are reused by index: child i is filled with entry i, and a row is inflated only
        // when that child does not exist yet. Rows past the end of a shorter new list are left as
        // they were.
        zanshangUserListLayout.setVisibility(View.VISIBLE);
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < zslist.length(); i++) {
            JSONObject zsJo = zslist.optJSONObject(i);
            View convertView = zanshangUserListLayout.getChildAt(i);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.zanshang_list_item, null);
                zanshangUserListLayout.addView(convertView);
            }

            CircleImageView headImg = (CircleImageView) convertView.findViewById(R.id.zanshang_headImg);
            TextView userInfo = (TextView) convertView.findViewById(R.id.zanshang_userInfo);
            TextView time = (TextView) convertView.findViewById(R.id.zanshang_timeInfo);

            JSONObject userInfoJo = zsJo.optJSONObject("user");
            // The row keeps the tipper's user JSON as its tag, and its click goes to this
            // activity's onClick.
            convertView.setTag(userInfoJo);
            ToolUtils.displayImageCacheMemory(ToolUtils.getAvatarUrl(userInfoJo.optString("avatar")), headImg, this);

            String uName = userInfoJo.optString("username");


            String coin = zsJo.optString("coin");
            // coin is in fen; parseDecimalFomat turns it into yuan, so "250" shows 2.50. An empty
            // or non-numeric coin makes Double.parseDouble throw.
            coin = ToolUtils.parseDecimalFomat(Double.parseDouble(coin));
            String text = uName + getResources().getString(R.string.recent_zanshang) +
                    coin + getResources().getString(R.string.recent_yuan);

            // Position of the first "赞赏" in the composed text; the span below colors those two
            // characters gray. The recent_zanshang string has to contain them, because indexOf
            // returns -1 otherwise.
            int keyColor = text.indexOf("赞赏");
            SpannableString styledText = new SpannableString(text);
            styledText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_gray)), keyColor, keyColor + 2, android.text.Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            userInfo.setText(styledText);

            String timeS = zsJo.optString("time");
            // The time field is in seconds and Date takes milliseconds, so "1500000000" becomes
            // 1500000000000. An empty or non-numeric value makes Long.valueOf throw.
            CharSequence timeStr = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date(Long.valueOf(timeS) * 1000));
            time.setText(timeStr);

            convertView.setOnClickListener(this);
        }
    }

    /**
     * Creates the pop-up menu once and reuses it, relabels the top-pin item from the detail's
     * "addtop" value ("1" means pinned) and shows it at the bottom center of the parent view.
     * isMyRecent is passed on to setMenuItemVisibility.
     */
    private void showMoreMenuLayout(boolean isMyRecent, int topictype) {
        if (moreMenuPopView == null) {
            moreMenuPopView = new MoreMenuPopView(this);
            moreMenuPopView.setItemClickListener(moreMenuItemClickListener);
        }

        if ("1".equals(detailInfoJO.optString("addtop"))) {//是否置顶
            moreMenuPopView.setMenu_zhiding("取消置顶");
        } else {
            moreMenuPopView.setMenu_zhiding("置顶");
        }
        moreMenuPopView.setMenuItemVisibility(isMyRecent, true, false);
        moreMenuPopView.showAtLocation((View) findViewById(R.id.moreMenuPopView_parentView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Dismisses the menu before acting, so every choice closes it, including the ones that
     * redirect to Login.
     */
    private View.OnClickListener moreMenuItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            moreMenuPopView.dismiss();  //隐藏popView
            int id = v.getId();
            // Collect and report are the only menu items gated on login here; sharing, SMS, web
            // view and edit go straight through.
            if (AppConfig.isNotLogin() && (id == R.id.moreMenu_shoucang_layout || id == R.id.moreMenu_jubao_layout)) {    //点击某些菜单时，必须先登录后才能继续操作
                Intent intent = new Intent(StudentWorkActivity.this, Login.class);
                startActivity(intent);
            } else {
                switch (id) {
                    case R.id.moreMenu_shareTo_pengyouquan_layout: {
                        shareRecent(WechatMoments.NAME);
                        break;
                    }
                    case R.id.moreMenu_shareTo_duanxin_layout: {
                        sendMSM();
                        break;
                    }
                    case R.id.moreMenu_shareTo_weixinhaoyou_layout: {
                        shareRecent(Wechat.NAME);
                        break;
                    }
                    case R.id.moreMenu_shareTo_weibo_layout: {
                        shareRecent(SinaWeibo.NAME);
                        break;
                    }
                    case R.id.moreMenu_shareTo_QQkongjian_layout: {
                        shareRecent(QZone.NAME);
                        break;
                    }
                    case R.id.moreMenu_openByWebView_layout: {
                        // Opens the detail's "alt" value in the in-app web view.
                        SwitchActivityUtils.startWebView(StudentWorkActivity.this, detailInfoJO.optString("alt"));
                        break;
                    }
                    case R.id.moreMenu_shoucang_layout: {
                        shoucangRecent();
                        break;
                    }
                    case R.id.moreMenu_bianji_layout: {
                        ActionUtils.editRecents(detailInfoJO, StudentWorkActivity.this);
                        break;
                    }
                    case R.id.moreMenu_jubao_layout: {
                        // Only shows the report input panel; the report itself is sent when
                        // jubao_commit is tapped.
                        jubaoLayout.setVisibility(View.VISIBLE);
                        break;
                    }


                    default:
                        break;
                }
            }
        }
    };

    /**
     * Fills the share fields: a fixed description marker, an empty URL, the topic title and an
     * image URL built from recentId. WeChat and WeChat Moments share at once through
     * PlatformUtils.share with this activity as the listener. A platform that is not valid yet
     * starts SSO authorization, and onComplete receives the authorization result.
     */
    private void shareRecent(String sharePlatformName) {
        mShareDesc = "ONLY_SHARE_IMG";
        mShareUrl = "";
        mShareTitle = detailInfoJO.optString("topictitle");
        mShareImg = "http://api.appserver.example/wxxcxcode.php?topic=1&orgid=1&id=" + recentId + "&publickey=PUBLIC_KEY_PLACEHOLDER";
        Platform platform = ShareSDK.getPlatform(this, sharePlatformName);
        // getPlatform may return null for an unknown name, and then nothing is shared.
        if (platform == null) {
            return;
        }
        if (sharePlatformName.equals(Wechat.NAME) || sharePlatformName.equals(WechatMoments.NAME)) {
            PlatformUtils.share(this, platform, mShareTitle, mShareDesc, mShareUrl, mShareImg, this);
        } else {
            if (platform.isValid()) {
                String userId = platform.getDb() == null ? "" : platform.getDb().getUserId();
                if (userId != null) {
                    return;
                }
            } else {
                platform.SSOSetting(true);
                platform.authorize();
            }
        }

    }

    /**
     * Posts "collecttopic" with the uid and topic id. The spinner covers the request, a success
     * toast or the server's "msg" follows, and a network failure shows the network_error string.
     */
    private void shoucangRecent() {
        if (AppConfig.isNotLogin()) {
            Intent intent = new Intent(this, Login.class);
            startActivity(intent);
            return;
        }
        loading.setVisibility(View.VISIBLE);
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", AppConfig.getUid());
        param.put("topicid", detailInfoJO.optString("id"));
        OKHttpUtils.post("collecttopic", param, StudentWorkActivity.this, new BaseHttpHandler() {
            @Override
            public void onFailure() {
                loading.setVisibility(View.INVISIBLE);
                AppConfig.showToast(getResources().getString(R.string.network_error));
            }

            @Override
            public void onSuccess(Object result) {
                loading.setVisibility(View.INVISIBLE);
                JSONObject info = (JSONObject) result;
                if (info.optBoolean("res")) {
                    AppConfig.showToast("收藏成功");
                } else {
                    String errMsg = info.optString("msg");
                    AppConfig.showToast(errMsg);
                }
            }
        });
    }

    /**
     * Posts "denounce" with the topic id, uid and the typed reason, which may be empty. Only the
     * spinner reacts to the outcome, and the input panel stays open.
     */
    private void denounceRecent(String reason) {
        if (AppConfig.isNotLogin()) {
            Intent intent = new Intent(this, Login.class);
            startActivity(intent);
            return;
        }
        loading.setVisibility(View.VISIBLE);
        HashMap<String, String> param = new HashMap<>();
        param.put("tid", detailInfoJO.optString("id"));
        param.put("uid", AppConfig.getUid());
        param.put("reason", reason);
        OKHttpUtils.post("denounce", param, StudentWorkActivity.this, new BaseHttpHandler() {
            @Override
            public void onFailure() {
                loading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(Object result) {
                loading.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Opens the system messaging app through the MMS/SMS MIME type, with the topic message and its
     * "alt" value joined by a space as the body.
     */
    private void sendMSM() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("sms_body", detailInfoJO.optString("message") + " " + detailInfoJO.optString("alt"));
        intent.setType("vnd.android-dir/mms-sms");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, so a new clickable view needs its own case here and a
        // setOnClickListener(this) call.
        switch (v.getId()) {


            case R.id.detail_back:
                finish();
                break;
            case R.id.detail_moreMenu:
                // The menu shows owner options when the current uid equals the uid inside the
                // detail's "user" object; this needs the detail to have loaded.
                showMoreMenuLayout(AppConfig.getUid().equals(detailInfoJO.optJSONObject("user").optString("uid")), detailInfoJO.optInt("topictype"));
                break;
            case R.id.detail_dashangImgButton:
                // Anonymous users go to login and the tip screen is not opened.
                if (AppConfig.isNotLogin()) {
                    SwitchActivityUtils.startLoginActivity(this);
                    return;
                }
                Intent intent = new Intent(this, ZanshangActivity.class);
                intent.putExtra("recentId", detailInfoJO.optString("id"));
                intent.putExtra("userinfo", userJo.toString());
                // Started for a result so onActivityResult can refresh the tip list and count.
                startActivityForResult(intent, ZAN_SHANG_REQUEST);
                break;
            case R.id.btn_listZan:
                zanAction();
                break;
            case R.id.zanCountTextView: {
                // Opens the full liker list for this topic id; the inline strip shows only the
                // first page of 12.
                Intent zanUserList = new Intent(this, ZanUserListActivity.class);
                zanUserList.putExtra("id", detailInfoJO.optString("id"));
                startActivity(zanUserList);
                break;
            }
            case R.id.jubao_cancel:
                // Hides the report panel without clearing the typed text.
                jubaoLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.jubao_commit:
                denounceRecent(jubaoEdit.getText().toString());
                break;

        }
    }

    /**
     * An empty array returns early and leaves any avatars already shown. Otherwise the strip is
     * cleared and refilled by AvatarUtils at 33dp avatar size and 12dp margin, both converted to
     * pixels, and then made visible.
     */
    private void createZanUserList(JSONArray zanuserlist) {
        if (zanuserlist.length() <= 0) return;
        LinearLayout zanUserListLayout = (LinearLayout) zanHorizontalListLayout.findViewById(R.id.zanHeadImgListLayout);
        zanUserListLayout.removeAllViews();
        int headSize = DensityUtils.dp2px(this, 33);        //默认33dp
        int headerMargin = DensityUtils.dp2px(this, 12);    //默认12dp
        int cnt = zanuserlist.length();
        ToolUtils.log_e("count = " + cnt);
        AvatarUtils.setAvatars(this, headSize, headerMargin, zanuserlist, zanUserListLayout);
        zanHorizontalListLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        if (i == Platform.ACTION_AUTHORIZING) {
            if (platform.getName() == TencentWeibo.NAME) {
                PlatformUtils.postPlatformBindInfo(this, AppConfig.getUid(),
                        "QQ", platform.getDb().getUserId(), platform.getDb().getToken(), platform.getDb().getTokenSecret(), String.valueOf(platform.getDb().getExpiresIn()), "");
            } else if (platform.getName() == SinaWeibo.NAME) {
                PlatformUtils.postPlatformBindInfo(this, AppConfig.getUid(),
                        "SINA", platform.getDb().getUserId(), platform.getDb().getToken(), platform.getDb().getTokenSecret(), String.valueOf(platform.getDb().getExpiresIn()), "");
            }
        } else if (i == Platform.ACTION_SHARE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!ToolUtils.isEmpty(platform.getName())) {
                        if (platform.getName().equals(SinaWeibo.NAME)) {
                            AppConfig.showToast(R.string.share_completed);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        if (i == Platform.ACTION_SHARE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppConfig.showToast(getResources().getString(R.string.share_error));
                }
            });
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
        if (i == Platform.ACTION_SHARE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Set in onDestroy and cleared in onStart; only the tip list callback reads it.
     */
    private boolean isDestroy = false;

    @Override
    public void onDestroy() {
        isDestroy = true;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        isDestroy = false;
    }
}
