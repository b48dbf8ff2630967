/*
 * Shows a course album the user has not bought yet. onCreate reads the album id and category from
 * the launching intent and sends two GET requests, one for the album detail and one for its course
 * list. Their callbacks fill the header, a WebView holding the HTML description, and a list of
 * course rows; tapping a row opens that course's own screen. Three tabs switch between the web
 * view, the list and a plain text view, and move an underline drawable to the selected tab. The
 * buy button hands the album JSON to order confirmation, and a local "PAY_SUCCESS" broadcast,
 * registered in onCreate and unregistered in onDestroy, opens the purchased screen.
 */
package com.drabero.app.course;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

import com.bumptech.glide.Glide;
import com.drabero.app.R;
import com.drabero.app.activity.DingDanConfirmActivity;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.utils.ToastUtils;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.PlatformUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.MoreMenuPopView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Handles clicks on its own views, and is also passed to PlatformUtils.share as the ShareSDK
 * callback listener, so onComplete, onError and onCancel receive share and authorization results.
 */
public class CourseAlbumNotBuyActivity extends Activity implements View.OnClickListener,PlatformActionListener{

    private final String TAG = "CourseNotPurchasedAty---";
    private ScrollView scrollview;
    private Actionbar actionbar;
    private LinearLayout topImgRollView;
    /**
     * Album id from the "zhuanjiId" extra; when null or empty no request is sent. It is also
     * forwarded as "courseId" after payment.
     */
    private String id;
    private TextView courseTitle;
    private TextView courseShare;
    private TextView courseCount;
    private ProgressBar courseProgress;
    private TextView coursePerson;
    private TextView coursePrice;
    private TextView courseXiangQing;
    private TextView courseKeCheng;
    private TextView courseTeacher;
    private WebView courseWeb;
    private LinearLayout courseContainer;
    private TextView courseText;
    private TextView courseInfoKefu;
    private TextView courserInfoBuy;
    /**
     * Album detail JSON assigned in setViewData when the detail request succeeds; the buy handler
     * serializes it into the order intent.
     */
    private JSONObject courseInfo;

    private ImageView coursePhoto;

    //分享用到的
    private String mShareImg; //分享图片地址
    private String mShareUrl; //分享网址
    private String mShareTitle; //分享标题
    private String mShareDesc; //分享描述

    //更多分享部分
    private MoreMenuPopView moreMenuPopView;

    /**
     * Category from the "cata" extra, default 0, sent as kccata in the course list query.
     */
    private int cata;

    private LocalBroadcastManager localBroadcastManager;
    private PaySuccBroad paySuccBroad;


    /**
     * Popup item handler: dismisses the popup first, then maps the tapped item to a ShareSDK
     * platform name for shareRecent.
     */
    private View.OnClickListener moreMenuItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            moreMenuPopView.dismiss();
            switch (view.getId()) {
                case R.id.moreMenu_shareTo_pengyouquan_layout: //分享到朋友圈
                    shareRecent(WechatMoments.NAME);
                    break;
                case R.id.moreMenu_shareTo_weibo_layout: //分享到微博
                    shareRecent(SinaWeibo.NAME);
                    break;
                case R.id.moreMenu_shareTo_weixinhaoyou_layout: //分享到微信好友
                    shareRecent(Wechat.NAME);
                    break;
                case R.id.moreMenu_shareTo_QQkongjian_layout: //分享到QQ空间
                    shareRecent(QZone.NAME);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView must bind the views before setActionBar and setListener use
        // them, and before getData's callbacks write into them.
        setContentView(R.layout.courses_info_not_purchased);
        initView();
        setActionBar();
        setListener();
        getData();

        //注册广播
        registLocalBroadCastReceiver();
    }

    @Override
    protected void onDestroy() {
        //反注册广播
        localBroadcastManager.unregisterReceiver(paySuccBroad);
        paySuccBroad = null;
        super.onDestroy();
    }

    /**
     * Starts both requests with the same album id; if the extra is missing, the screen keeps its
     * layout defaults.
     */
    private void getData() {
        id = getIntent().getStringExtra("zhuanjiId");

        cata = getIntent().getIntExtra("cata",0);
        if (!TextUtils.isEmpty(id)) {
            getCourseAlbumInfo(id);
            getCourseList(id);
        }
    }

    private void getCourseList(final String albumid) {
        // The query carries the album id twice, as albumid and as id, because getData passes the
        // id field in as albumid; e.g. id "7", cata 2 gives
        // "kechenglist&albumid=7&binduid=1&kccata=2&id=7".
        OKHttpUtils.selfGet(this, "http://api.courses.example/api.php?ac=", "kechenglist&albumid=" + albumid+"&binduid=1&kccata="+cata+"&id="+id, new BaseHttpHandler() {
            @Override
            public void onFailure() {
                // Failure is only logged, so the course list tab stays empty.
                ToolUtils.log_e(TAG + "onFailure");
            }

            @Override
            public void onSuccess(Object json) {
                ToolUtils.log_e(TAG + "getCourseAlbumList onSuccess json = " + json);
                setCourseListView(json, albumid);
            }
        });
    }

    /**
     * Parses the response text only to learn whether it is an object or an array. For an array it
     * inflates one row per element, but only at indexes where courseContainer has no child yet.
     * With 2 existing rows and a 3-element array, only index 2 is added, so a repeated call does
     * not duplicate rows.
     */
    private void setCourseListView(Object json, final String id) {
        try {
            String jsonString = String.valueOf(json);
            Object jsonTokener = new JSONTokener(jsonString).nextValue();
            if (jsonTokener instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) json;
            } else if (jsonTokener instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) json;
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (courseContainer.getChildAt(i) == null) {
                        // Inflated with no parent and then added to the container, so the
                        // container owns the row.
                        View childView = LayoutInflater.from(this).inflate(R.layout.courses_info, null);
                        courseContainer.addView(childView);
                        LinearLayout courseInfoParent = (LinearLayout) childView.findViewById(R.id.course_info_parent);
                        ImageView courseInfoImg = (ImageView) childView.findViewById(R.id.course_info_img);
                        TextView courseInfoCount = (TextView) childView.findViewById(R.id.course_info_count);
                        TextView courseInfoTime = (TextView) childView.findViewById(R.id.course_info_time);
                        TextView courseInfoTitle = (TextView) childView.findViewById(R.id.course_info_title);

                        JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                        String title = jsonObject1.optString("title");
                        String photos = jsonObject1.optString("photos");
                        String stime = jsonObject1.optString("stime");
                        String nownum = jsonObject1.optString("nownum");
                        final String courseId = jsonObject1.optString("id");
                        jsonObject1.optString("albumid");

                        // The same placeholder shows while the image loads and when loading fails.
                        Glide.with(this).load(photos).placeholder(R.drawable.placeholder_video).error(R.drawable.placeholder_video)
                                .skipMemoryCache(false).dontAnimate().into(courseInfoImg);
                        courseInfoTitle.setText(title);
                        // Learner count is the raw nownum text followed by a string resource
                        // suffix.
                        courseInfoCount.setText(nownum + getResources().getString(R.string.course_study_ren));
                        // An empty or "0" stime shows the current time. Otherwise stime is taken
                        // as seconds and multiplied by 1000 for Date; e.g. "1500000000" becomes
                        // 1500000000000 ms. Both branches format in the device's default time
                        // zone.
                        if(TextUtils.isEmpty(stime) || stime.equals("0")){
                            //将数据显示位当前时间
                            long t = System.currentTimeMillis();
                            SimpleDateFormat formatType = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String formatTime = formatType.format(new Date(t));
                            ToolUtils.log_e("notPursh  t = " + t + "; formatTime = " + formatTime);
                            courseInfoTime.setText(formatTime);
                        }else {
                            long t = Long.parseLong(stime) * 1000;
                            SimpleDateFormat formatType = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String formatTime = formatType.format(new Date(t));
                            ToolUtils.log_e("notPursh  t = " + t + "; formatTime = " + formatTime);
                            courseInfoTime.setText(formatTime);
                        }
                        // courseId is captured per row as a final local, so each row opens its own
                        // course together with this album's id and the "album" source tag.
                        courseInfoParent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {//每节课都有自己的id
                                Intent intent = new Intent();
                                intent.putExtra("courseId", courseId);
                                intent.putExtra("albumid", id);
                                intent.putExtra("fromTag","album");
                                intent.setClass(CourseAlbumNotBuyActivity.this, CourseNotPurchasedActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        } catch (JSONException e) {
            // A JSONException thrown by nextValue on malformed text is printed; rows added before
            // the failure remain.
            e.printStackTrace();
        }
    }

    private void getCourseAlbumInfo(final String id) {
        // Requests the album detail; the success callback passes the parsed result straight to
        // setViewData.
        OKHttpUtils.selfGet(this, "http://api.courses.example/api.php?ac=", "newzhuanjidetail&id=" + id, new BaseHttpHandler() {
            @Override
            public void onFailure() {
                ToolUtils.log_e(TAG + "onFailure");
            }

            @Override
            public void onSuccess(Object json) {
                ToolUtils.log_e(TAG + "getCourseAlbumInfo onSuccess json = " + json);
                setViewData(json);
            }
        });
    }

    private void setViewData(Object json) {
        // Casts the callback's value to JSONObject, so the HTTP handler must deliver a parsed
        // object here. Fields missing from it read as empty strings via optString.
        courseInfo = (JSONObject) json;
        String title = courseInfo.optString("title"); //名称
        String price = courseInfo.optString("price"); // 价格
        String subtitle = courseInfo.optString("subtitle");//名字下面
        String message = courseInfo.optString("message"); //详情信息
        String allnum = courseInfo.optString("allnum");//最多人数
        String commentNum = courseInfo.optString("commentnum");//已报名人数
        String people = courseInfo.optString("people");
        String photos = courseInfo.optString("photos");

        // The photo view is made visible only when a URL is present; otherwise it keeps its layout
        // visibility.
        if(!TextUtils.isEmpty(photos)){
            coursePhoto.setVisibility(View.VISIBLE);
            Glide.with(this).load(photos).placeholder(R.drawable.placeholder_video).error(R.drawable.placeholder_video).into(coursePhoto);
        }

        courseText.setText(people);
        courseTitle.setText(title);
        float temp;
        // Price is in hundredths and is divided as a float: "1999" gives 1999f / 100 = 19.99. An
        // empty price leaves the label unchanged.
        if(!TextUtils.isEmpty(price)){
            temp = Integer.parseInt(price);
            coursePrice.setText(String.valueOf(temp/100));//价格
        }
        courseCount.setText(subtitle);
        //已报名人数 *人
        coursePerson.setText(getResources().getString(R.string.course_baoming) + commentNum + "/" + allnum + getResources().getString(R.string.course_ren));
        float progress ;
        float commentNumFlt;
        // An empty commentNum counts as 0 for the progress ratio.
        if (TextUtils.isEmpty(commentNum)){
            commentNumFlt = 0;
        }else {
            commentNumFlt = Integer.parseInt(commentNum);
        }
        // An empty or "0" allnum sets progress to 0 instead of dividing by zero. Otherwise the
        // float ratio is scaled to a percentage: 12 / 50 = 0.24, giving 24.
        if(TextUtils.isEmpty(allnum) || allnum.equals("0")){
            courseProgress.setProgress(0);
        }else{
            progress = commentNumFlt / (Integer.parseInt(allnum));
            courseProgress.setProgress((int)(progress*100));
        }

        WebSettings webSettings = courseWeb.getSettings();
        // Mixed HTTP/HTTPS content is allowed only on API 21 and above, because
        // setMixedContentMode exists only from that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextSize(WebSettings.TextSize.LARGEST);//设置最大web字体大小
        ToolUtils.log_e(TAG + "message = " + message);
        // message comes from optString, so it is never null; an absent field loads an empty page.
        // A null base URL means relative links in the HTML have no base.
        courseWeb.loadDataWithBaseURL(null, message.toString(), "text/html", "utf-8", null); //使用loadDataWithBaseURL将网页源码显示到webView上
        //分享用到的
        mShareTitle = title;
        mShareDesc = "ONLY_SHARE_IMG";
        mShareUrl = "";
        mShareImg = "http://api.courses.example/wxxcxcode.php?kecheng=1&orgid=1&id=" + id + "&publickey=YOUR_PUBLIC_KEY";
    }

    /**
     * Looks up every view used later; topImgRollView is bound to the course_container id. It ends
     * with the details tab underlined, which matches the default visible content.
     */
    private void initView() {
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        topImgRollView = (LinearLayout) findViewById(R.id.course_container);
        courseTitle = (TextView) findViewById(R.id.course_info_name);
        courseShare = (TextView) findViewById(R.id.course_info_share);
        courseCount = (TextView) findViewById(R.id.course_info_count);
        courseProgress = (ProgressBar) findViewById(R.id.course_info_progress);
        coursePerson = (TextView) findViewById(R.id.course_info_persons);
        coursePrice = (TextView) findViewById(R.id.course_info_price);
        courseXiangQing = (TextView) findViewById(R.id.course_info_xiangqing);
        courseKeCheng = (TextView) findViewById(R.id.course_info_kecheng);
        courseTeacher = (TextView) findViewById(R.id.course_info_teacher);
        courseWeb = (WebView) findViewById(R.id.course_info_web);
        courseContainer = (LinearLayout) findViewById(R.id.course_info_linear);
        courseText = (TextView) findViewById(R.id.course_info_text);
        courseInfoKefu = (TextView) findViewById(R.id.course_info_kefu);
        courserInfoBuy = (TextView) findViewById(R.id.course_info_buy);
        coursePhoto = (ImageView) findViewById(R.id.course_info_photo);

        // Overrides the layout's buy label with the album-specific string.
        courserInfoBuy.setText(getResources().getString(R.string.course_album_buy));

        //默认选择课程详情
        hideBottomDrawable(courseKeCheng, courseTeacher);
        showBottomDrawable(courseXiangQing);
    }

    /**
     * Only the left icon acts (it closes the screen); the other action bar callbacks do nothing.
     */
    private void setActionBar() {
        actionbar.setTitle(getResources().getString(R.string.course_album_info));
        actionbar.setLeftImg(R.drawable.back1);
        actionbar.hideRightImg();
        actionbar.setActionbarListener(new Actionbar.OnActionbarClickListener() {
            @Override
            public void ActionbarLeftClick(View view) {
                finish();
            }

            @Override
            public void ActionbarRightClick(View view) {

            }

            @Override
            public void ActionbarRightClick1(View view) {

            }

            @Override
            public void ActionbarOrgClick(View view) {

            }
        });
    }

    private void setListener() {
        courseShare.setOnClickListener(this);
        courseXiangQing.setOnClickListener(this);
        courseKeCheng.setOnClickListener(this);
        courseTeacher.setOnClickListener(this);
        courseInfoKefu.setOnClickListener(this);
        courserInfoBuy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.course_info_share: //分享
                ToastUtils.show(this, getResources().getString(R.string.opening_soon));
                break;
            case R.id.course_info_xiangqing: //课程详情
                if (courseWeb.getVisibility() != View.VISIBLE) {
                    courseWeb.setVisibility(View.VISIBLE);
                    courseContainer.setVisibility(View.GONE);
                    courseText.setVisibility(View.GONE);
                    hideBottomDrawable(courseKeCheng, courseTeacher);
                    showBottomDrawable(courseXiangQing);
                }
                break;
            case R.id.course_info_kecheng: //课程列表
                if (courseContainer.getVisibility() != View.VISIBLE) {
                    courseContainer.setVisibility(View.VISIBLE);
                    courseWeb.setVisibility(View.GONE);
                    courseText.setVisibility(View.GONE);
                    hideBottomDrawable(courseXiangQing, courseTeacher);
                    showBottomDrawable(courseKeCheng);
                }
                break;
            case R.id.course_info_teacher://简介
                if (courseText.getVisibility() != View.VISIBLE) {
                    courseText.setVisibility(View.VISIBLE);
                    courseWeb.setVisibility(View.GONE);
                    courseContainer.setVisibility(View.GONE);
                    hideBottomDrawable(courseXiangQing, courseKeCheng);
                    showBottomDrawable(courseTeacher);
                }
                break;
            case R.id.course_info_kefu: //客服
                ToastUtils.show(this, getResources().getString(R.string.course_info_close));
                break;
            case R.id.course_info_buy:

                // Both a user id and a nickname are required before ordering. The album JSON
                // travels as a string under "info", tagged "CourseAlbum".
                if (!TextUtils.isEmpty(AppConfig.getUid()) && !TextUtils.isEmpty(AppConfig.getUserNickName())) {
                    Intent intent = new Intent(this, DingDanConfirmActivity.class);
                    intent.putExtra("tag", "CourseAlbum");
                    intent.putExtra("info", courseInfo.toString());
                    startActivity(intent);
                } else {
                    ToastUtils.show(this, getResources().getString(R.string.course_buy_notice));
                }
                break;
        }
    }


    /**
     * setCompoundDrawables draws nothing unless the drawable has bounds, so bounds are set from
     * the intrinsic width and the minimum height.
     */
    private void showBottomDrawable(TextView textview) {
        Drawable drawable = getResources().getDrawable(R.drawable.course_shape);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
        textview.setCompoundDrawables(null, null, null, drawable);
    }

    /**
     * Clears all compound drawables on the two given tabs; callers pass whichever two tabs are not
     * selected, regardless of the parameter names.
     */
    private void hideBottomDrawable(TextView xiangqing, TextView kecheng) {
        xiangqing.setCompoundDrawables(null, null, null, null);
        kecheng.setCompoundDrawables(null, null, null, null);
    }

    /**
     * The popup and its item listener are created once and reused. Each call hides every non-share
     * item, then anchors the popup top-center at the action bar's rightIv view.
     */
    private void showMoreMenuLayout() {
        if (moreMenuPopView == null) {
            moreMenuPopView = new MoreMenuPopView(this);
            // 设置监听器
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
        // 显示窗口
        moreMenuPopView.showAtLocation((View) actionbar.findViewById(R.id.rightIv), Gravity.CENTER | Gravity.TOP, 0, 0); // 设置layout在PopupWindow中显示的位置
    }


    //分享到朋友圈或者是微博或者是微信好友或者是QQ空间
    private void shareRecent(String platformstr) {
        // getPlatform can return null for an unknown name, in which case nothing happens.
        Platform platform = ShareSDK.getPlatform(this, platformstr);

        if (platform == null) {
            return;
        }

        // WeChat and Moments share at once. Other platforms share only when the platform is valid
        // and the stored user id is not null; it becomes "" when there is no db. A platform that
        // is not valid starts SSO authorization instead, and this call does not share.
        if (platformstr.equals(Wechat.NAME) || platformstr.equals(WechatMoments.NAME)) {
            PlatformUtils.share(this, platform, mShareTitle, mShareDesc, mShareUrl, mShareImg, this);
        } else {
            if (platform.isValid()) {
                String userId = platform.getDb() == null ? "" : platform.getDb().getUserId();
                if (userId != null) {
                    PlatformUtils.share(this, platform, mShareTitle, mShareDesc, mShareUrl, mShareImg, this);
                    return;
                }
            } else {
                platform.SSOSetting(true);
                platform.authorize();
            }
        }
    }


    /**
     * 分享回调
     */
    @Override
    public void onComplete(final Platform platform, int action, HashMap<String, Object> hashMap) {
        // Action 1 is handled as authorization and 9 as share. Only Tencent Weibo ("QQ") and Sina
        // Weibo ("SINA") post binding info; the names are compared with ==, by identity.
        if (action == 1) { // 授权
            if (platform.getName() == TencentWeibo.NAME) { // 腾讯微博
                PlatformUtils.postPlatformBindInfo(this, AppConfig.getUid(), "QQ", platform.getDb().getUserId(), platform.getDb().getToken(), platform.getDb().getTokenSecret(), String.valueOf(platform.getDb().getExpiresIn()), "");
            } else if (platform.getName() == SinaWeibo.NAME) { // 新浪微博
                PlatformUtils.postPlatformBindInfo(this, AppConfig.getUid(), "SINA", platform.getDb().getUserId(), platform.getDb().getToken(), platform.getDb().getTokenSecret(), String.valueOf(platform.getDb().getExpiresIn()), "");
            }
        } else if (action == 9) { // 分享
            // ShareSDK may call back off the UI thread, so the toast runs through runOnUiThread;
            // it appears only for Sina Weibo.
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
    public void onError(Platform platform, int action, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    //注册广播
    private void registLocalBroadCastReceiver(){
        // The application context is used to get the manager; the filter lets only "PAY_SUCCESS"
        // through.
        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        paySuccBroad = new PaySuccBroad();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PAY_SUCCESS");
        localBroadcastManager.registerReceiver(paySuccBroad, intentFilter);
    }

    /**
     * On payment success it opens the purchased screen, passing the album id as "courseId".
     */
    private class PaySuccBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals("PAY_SUCCESS")) {//支付成功
                intent = new Intent();
                intent.putExtra("courseId", id);
                intent.setClass(CourseAlbumNotBuyActivity.this, CoursePurchasedActivity.class);
                startActivity(intent);
            }
            // Finishes for any delivered broadcast, so this screen closes once payment is
            // confirmed.
            finish();
        }
    }

}
