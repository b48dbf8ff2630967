/*
 * Shows a course the user has not bought. It reads the course id and album id from the launching
 * intent, then sends two GET requests: a JSON object fills the header, price, enrolment bar and
 * HTML details, and a JSON array fills a list of sibling courses. Three tabs switch which of
 * courseWeb, courseContainer and courseText is visible. Share passes the title and an image URL to
 * ShareSDK, and buy opens order confirmation with the stored course JSON. A local PAY_SUCCESS
 * broadcast replaces this screen with the purchased view.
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
import com.drabero.app.activity.PrivateMessage;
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
 * Function  : 课程未购买
 */
public class CourseNotPurchasedActivity extends Activity implements View.OnClickListener, PlatformActionListener {

    private Actionbar actionbar;
    private ScrollView scrollview;
    private LinearLayout topImgRollView, llBuy, courseContainer;
    private TextView courseTitle, courseShare, courseCount, coursePerson, coursePrice, courseXiangQing;
    private TextView courseKeCheng, courseTeacher, courseText, courserInfoBuy, courseInfoKefu;
    /**
     * Set once from the intent in getData. Tapping a sibling course reloads the page with that
     * course's ids but does not change these fields, so the list query, share image URL and
     * purchased-screen handoff keep the launching ids.
     */
    private String id, albumid;
    private ProgressBar courseProgress;
    private WebView courseWeb;
    private ImageView coursePhoto;

    private MoreMenuPopView moreMenuPopView;
    /**
     * The share fields are filled by setViewData and read by shareRecent, so they stay null until
     * a detail request has succeeded.
     */
    private String mShareUrl;
    private String mShareTitle;
    private String mShareDesc;
    private String mShareImg;

    private LocalBroadcastManager localBroadcastManager;
    private PaySuccBroad paySuccBroad;

    /**
     * Last detail object passed to setViewData; the customer-service and buy clicks read it, so
     * they need a successful detail response first.
     */
    private JSONObject courseInfo;
    private int cata;

    private final String TAG = "CourseNotPurchasedAty---";

    /**
     * 获取课程详情
     *
     * @param id
     */
    private void getCourseInfo(final String id) {

        String url1 = "http://api.course-app.example/api.php?ac=";
        String url2 = "kechengcontent&id=" + id;

        // The base URL and the query string go to selfGet as separate parts; a successful response
        // is handed to setViewData, which expects a JSONObject.
        OKHttpUtils.selfGet(this, url1, url2, new BaseHttpHandler() {
            @Override
            public void onSuccess(Object json) {
                ToolUtils.log_e(TAG + "getCourseInfo onSuccess json = " + json);
                setViewData(json);
            }

            @Override
            public void onFailure() {
                ToolUtils.log_e(TAG + "onFailure");
            }
        });
    }

    private void getCourseList(final String albumid) {

        String url1 = "http://api.course-app.example/api.php?ac=";
        // The query also carries the id field, not the albumid argument's own course, plus a fixed
        // binduid=1.
        String url2 = "kechenglist&albumid=" + albumid + "&binduid=1&id=" + id;

        OKHttpUtils.selfGet(this, url1, url2, new BaseHttpHandler() {
            @Override
            public void onSuccess(Object json) {
                ToolUtils.log_e(TAG + "getCourseList onSuccess json = " + json);
                // The response and the album id go to setCourseListView, which builds one row per
                // array element.
                setCourseListView(json, albumid);
            }

            @Override
            public void onFailure() {
                ToolUtils.log_e(TAG + "onFailure");
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData() {

        id = getIntent().getStringExtra("courseId");
        albumid = getIntent().getStringExtra("albumid");
        cata = getIntent().getIntExtra("cata", 0);

        String fromTag = getIntent().getStringExtra("fromTag");
        // Launches tagged "album" hide the whole buy bar; any other or missing tag keeps it.
        if (!TextUtils.isEmpty(fromTag) && fromTag.equals("album")) {
            llBuy.setVisibility(View.GONE);
        }

        // Both requests run only when a course id was passed. A null albumid is still sent and
        // becomes the text "null" in the query.
        if (!TextUtils.isEmpty(id)) {
            getCourseInfo(id);
            getCourseList(albumid);
        }
    }

    private void hideBottomDrawable(TextView textView1, TextView textView2) {
        // Clearing all four compound drawables removes the underline that showBottomDrawable adds
        // to a tab.
        textView1.setCompoundDrawables(null, null, null, null);
        textView2.setCompoundDrawables(null, null, null, null);
    }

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
        llBuy = (LinearLayout) findViewById(R.id.course_linear_buy);

        // The details tab starts selected, matching courseWeb as the initially visible panel.
        hideBottomDrawable(courseKeCheng, courseTeacher);
        showBottomDrawable(courseXiangQing);
    }

    /**
     * 注册支付成功的广播
     */
    private void registLocalBroadCastReceiver() {

        // The receiver is unregistered in onDestroy with this same manager instance.
        localBroadcastManager = LocalBroadcastManager.getInstance(this.getApplicationContext());
        paySuccBroad = new PaySuccBroad();

        IntentFilter intentFilter = new IntentFilter("PAY_SUCCESS");
        localBroadcastManager.registerReceiver(paySuccBroad, intentFilter);
    }

    /**
     * 设置ActionBar
     */
    private void setActionBar() {
        actionbar.setTitle(getResources().getString(R.string.course_title_info));
        actionbar.setLeftImg(R.drawable.back1);
        actionbar.hideRightImg();
        // Only the left button does anything: it closes the screen. The other callbacks are empty.
        actionbar.setActionbarListener(new Actionbar.OnActionbarClickListener() {

            @Override
            public void ActionbarLeftClick(View v) {
                CourseNotPurchasedActivity.this.finish();
            }

            @Override
            public void ActionbarRightClick1(View v) {
            }

            @Override
            public void ActionbarRightClick(View v) {
            }

            @Override
            public void ActionbarOrgClick(View v) {
            }
        });
    }

    private void setCourseListView(Object json, final String albumid) {

        try {
            String info = String.valueOf(json);
            // The string form is tokenized only to decide whether the payload is an object or an
            // array; an object payload adds no rows.
            Object object = new JSONTokener(info).nextValue();
            if (object instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) json;
            } else if (object instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) json;
                for (int i = 0; i < jsonArray.length(); i++) {

                    // A row is inflated only where the container has no child at index i, and
                    // existing rows are never rebound. Example: a first response of 3 items makes
                    // rows 0 to 2; a later response of 5 items adds rows 3 and 4, while rows 0 to
                    // 2 keep their earlier data.
                    if (courseContainer.getChildAt(i) == null) {
                        View view = LayoutInflater.from(this).inflate(R.layout.courses_info, null);
                        courseContainer.addView(view);

                        LinearLayout courseParent = (LinearLayout) view.findViewById(R.id.course_info_parent);
                        ImageView courseImg = (ImageView) view.findViewById(R.id.course_info_img);
                        TextView courseCount = (TextView) view.findViewById(R.id.course_info_count);
                        TextView courseTime = (TextView) view.findViewById(R.id.course_info_time);
                        TextView courseTitle = (TextView) view.findViewById(R.id.course_info_title);

                        // optJSONObject gives null for an element that is not an object.
                        JSONObject jObj = jsonArray.optJSONObject(i);

                        String sTitle = jObj.optString("title");
                        String sPhoto = jObj.optString("photos");
                        String sStime = jObj.optString("stime");
                        String sNownum = jObj.optString("nownum");
                        final String courseId = jObj.optString("id");
                        final String albumId = jObj.optString("albumid");

                        Glide.with(this).
                                load(sPhoto).
                                placeholder(R.drawable.placeholder_video).
                                error(R.drawable.placeholder_video).
                                skipMemoryCache(false).
                                dontAnimate().
                                into(courseImg);

                        courseTitle.setText(sTitle);
                        // The count line is the nownum value followed by a localized suffix.
                        courseCount.setText(sNownum + getResources().getString(R.string.course_study_ren));

                        // An empty or "0" start time shows the current time instead.
                        if (TextUtils.isEmpty(sStime) || sStime.equals("0")) {
                            long now = System.currentTimeMillis();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String formatTime = sdf.format(new Date(now));
                            ToolUtils.log_e("notPursh  t = " + now + "; formatTime = " + formatTime);
                            courseTime.setText(formatTime);
                        } else {
                            // stime is in seconds and Date needs milliseconds; for example
                            // "1500000000" becomes 1500000000000. A non-numeric value throws
                            // NumberFormatException, which the JSONException catch does not
                            // handle.
                            long t = Long.parseLong(sStime) * 1000;

                            // SimpleDateFormat formats in the device's default time zone.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String formatTime = sdf.format(new Date(t));
                            ToolUtils.log_e("notPursh  t = " + t + "; formatTime = " + formatTime);
                            courseTime.setText(formatTime);
                        }

                        // Tapping a row reloads the detail and list for that course in place and
                        // scrolls back to the top.
                        courseParent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View clickedView) {

                                getCourseInfo(courseId);
                                getCourseList(albumId);
                                scrollview.smoothScrollTo(0, 0);
                            }
                        });
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void setListener() {
        courseShare.setOnClickListener(this);
        courseXiangQing.setOnClickListener(this);
        courseKeCheng.setOnClickListener(this);
        courseTeacher.setOnClickListener(this);
        courseInfoKefu.setOnClickListener(this);
        courserInfoBuy.setOnClickListener(this);
    }

    private void setViewData(Object json) {

        // The cast requires the detail response to be a JSONObject. optString below returns an
        // empty string for any missing key.
        courseInfo = (JSONObject) json;

        String title = courseInfo.optString("title");
        String price = courseInfo.optString("price");
        String subtitle = courseInfo.optString("subtitle");
        String message = courseInfo.optString("message");
        String allnum = courseInfo.optString("allnum");
        String commentnum = courseInfo.optString("commentnum");
        String people = courseInfo.optString("people");
        String photos = courseInfo.optString("photos");

        // The cover image is made visible only when a photo URL is present; otherwise it keeps its
        // layout visibility.
        if (!TextUtils.isEmpty(photos)) {
            coursePhoto.setVisibility(View.VISIBLE);

            Glide.with(this).
                    load(photos).
                    placeholder(R.drawable.placeholder_video).
                    error(R.drawable.placeholder_video).
                    into(coursePhoto);
        }

        courseText.setText(people);

        //课程名称
        courseTitle.setText(title);

        //价格
        if (!TextUtils.isEmpty(price)) {
            // The price is an integer in hundredths of the display unit: "1990" becomes 19.9. A
            // non-integer string throws NumberFormatException.
            float p = Integer.parseInt(price);
            coursePrice.setText(String.valueOf(p / 100));
        }

        courseCount.setText(subtitle);

        //报名情况
        coursePerson.setText(getResources().getString(R.string.course_baoming) + commentnum + "/" + allnum
                + getResources().getString(R.string.course_ren));

        // An empty commentnum counts as 0 so that parseInt is not called on it.
        float num = 0.0f;
        if (TextUtils.isEmpty(commentnum)) {
            num = 0.0f;
        } else {
            num = Integer.parseInt(commentnum);
        }

        // Progress is commentnum / allnum as a percentage, truncated: 3 of 8 gives 37.5, shown as
        // 37. An empty or "0" allnum leaves the bar at 0 and skips the division.
        if (!TextUtils.isEmpty(allnum) && !allnum.equals("0")) {
            float i = (float) ((num / Integer.parseInt(allnum)) * 100);
            courseProgress.setProgress((int) i);
        } else {
            courseProgress.setProgress(0);
        }

        //解析html内容
        WebSettings settings = courseWeb.getSettings();

        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setTextSize(WebSettings.TextSize.LARGEST);

        ToolUtils.log_e(TAG + "message = " + message);

        // The message HTML is loaded as data with no base URL, so relative links in it have
        // nothing to resolve against.
        courseWeb.loadDataWithBaseURL(null, message.toString(),
                "text/html", "utf-8", null);

        //分享
        mShareTitle = title;
        // The marker description and the empty link are handed unchanged to PlatformUtils.share.
        // The image URL embeds the id field, not necessarily the course currently shown.
        mShareDesc = "ONLY_SHARE_IMG";
        mShareUrl = "";
        mShareImg = "http://api.course-app.example/wxxcxcode.php?kecheng=1&orgid=1&id="
                + id + "&publickey=YOUR_PUBLIC_KEY";
    }

    private void shareRecent(String platName) {

        final Platform plat = ShareSDK.getPlatform(this, platName);
        // An unknown platform name does nothing.
        if (plat == null) {
            return;
        }

        // The two WeChat targets share at once without checking authorization.
        if (platName.equals(Wechat.NAME) || platName.equals(WechatMoments.NAME)) {
            PlatformUtils.share(this, plat, mShareTitle, mShareDesc, mShareUrl, mShareImg, this);
        } else {
            // Other platforms share only when already authorized and their stored user id is
            // non-null. Otherwise SSO authorization starts, its result arrives in onComplete, and
            // the share is not retried here.
            if (plat.isValid()) {
                String text = plat.getDb() == null ? "" : plat.getDb().getUserId();
                if (text != null) {
                    PlatformUtils.share(this, plat, mShareTitle, mShareDesc, mShareUrl, mShareImg, this);
                    return;
                }
            } else {
                plat.SSOSetting(true);
                plat.authorize();
            }
        }
    }

    private void showBottomDrawable(TextView textView) {
        Drawable drawable = getResources().getDrawable(R.drawable.course_shape);
        // Bounds are required because setCompoundDrawables, unlike the IntrinsicBounds variant,
        // draws nothing without them: intrinsic width, minimum height.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, null, drawable);
    }

    private View.OnClickListener moreMenuItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup closes before the chosen platform is handled. Ids other than the four
            // share rows only close it.
            moreMenuPopView.dismiss();
            switch (v.getId()) {
                case R.id.moreMenu_shareTo_weixinhaoyou_layout: {
                    shareRecent(Wechat.NAME);
                }
                break;
                case R.id.moreMenu_shareTo_pengyouquan_layout: {
                    shareRecent(WechatMoments.NAME);
                }
                break;
                case R.id.moreMenu_shareTo_QQkongjian_layout: {
                    shareRecent(QZone.NAME);
                }
                break;
                case R.id.moreMenu_shareTo_weibo_layout: {
                    shareRecent(SinaWeibo.NAME);
                }
                break;
                default:
                    break;
            }
        }
    };

    private void showMoreMenuLayout() {
        // The popup is built once and reused; its non-share rows are hidden again on every show.
        if (moreMenuPopView == null) {
            moreMenuPopView = new MoreMenuPopView(CourseNotPurchasedActivity.this);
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
        // Anchored to the action bar's right image view, even though setActionBar hides that
        // image.
        moreMenuPopView.showAtLocation((View) actionbar.findViewById(R.id.rightIv), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onCancel(Platform platform, int action) {

    }

    @Override
    public void onClick(View view) {

        // Each tab acts only when its panel is not already visible. It then shows that panel,
        // hides the other two and moves the underline.
        switch (view.getId()) {

            case R.id.course_info_share:
                showMoreMenuLayout();
                break;

            case R.id.course_info_xiangqing:
                if (courseWeb.getVisibility() != View.VISIBLE) {
                    courseWeb.setVisibility(View.VISIBLE);
                    courseContainer.setVisibility(View.GONE);
                    courseText.setVisibility(View.GONE);

                    hideBottomDrawable(courseKeCheng, courseTeacher);
                    showBottomDrawable(courseXiangQing);
                }
                break;

            case R.id.course_info_kecheng:
                if (courseContainer.getVisibility() != View.VISIBLE) {
                    courseContainer.setVisibility(View.VISIBLE);
                    courseWeb.setVisibility(View.GONE);
                    courseText.setVisibility(View.GONE);

                    hideBottomDrawable(courseXiangQing, courseTeacher);
                    showBottomDrawable(courseKeCheng);
                }
                break;

            case R.id.course_info_teacher:
                if (courseText.getVisibility() != View.VISIBLE) {
                    courseText.setVisibility(View.VISIBLE);
                    courseWeb.setVisibility(View.GONE);
                    courseContainer.setVisibility(View.GONE);

                    hideBottomDrawable(courseXiangQing, courseKeCheng);
                    showBottomDrawable(courseTeacher);
                }
                break;

            case R.id.course_info_kefu:

                // The message recipient is the course's user uid. Without a user object the
                // literal "uid" is sent.
                JSONObject user = courseInfo.optJSONObject("user");

                Intent intent = new Intent(this, PrivateMessage.class);
                if (user != null) {
                    intent.putExtra("touid", user.optString("uid"));
                } else {
                    intent.putExtra("touid", "uid");
                }

                intent.putExtra("title", "洽购");
                startActivity(intent);
                break;

            case R.id.course_info_buy:

                // Buying needs both a stored uid and a nickname; otherwise a notice toast is
                // shown.
                if (TextUtils.isEmpty(AppConfig.getUid())
                        || TextUtils.isEmpty(AppConfig.getUserNickName())) {
                    ToastUtils.show(this, getResources().getString(R.string.course_buy_notice));
                } else {
                    Intent intent1 = new Intent(this, DingDanConfirmActivity.class);
                    intent1.putExtra("tag", "Course");
                    // The whole course object goes to the confirmation screen as a JSON string.
                    intent1.putExtra("info", courseInfo.toString());
                    startActivity(intent1);
                }
                break;
        }
    }

    @Override
    public void onComplete(final Platform platform, int action, HashMap<String, Object> res) {
        String url;

        // For action 1, Tencent Weibo and Sina Weibo post their token data under the keys "QQ" and
        // "SINA"; other platforms post nothing. Names are compared by reference.
        if (action == 1) {
            if (platform.getName() == TencentWeibo.NAME) {
                url = "QQ";
                PlatformUtils.postPlatformBindInfo(CourseNotPurchasedActivity.this, AppConfig.getUid(), url, platform.getDb().getUserId(),
                        platform.getDb().getToken(), platform.getDb().getTokenSecret(), String.valueOf(platform.getDb()
                                .getExpiresIn()), "");
            } else if (platform.getName() == SinaWeibo.NAME) {
                url = "SINA";
                PlatformUtils.postPlatformBindInfo(CourseNotPurchasedActivity.this, AppConfig.getUid(), url, platform.getDb().getUserId(),
                        platform.getDb().getToken(), platform.getDb().getTokenSecret(), String.valueOf(platform.getDb()
                                .getExpiresIn()), "");
            }
        } else if (action == 9) {
            // The toast is posted to the UI thread, and only Sina Weibo shares produce it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!ToolUtils.isEmpty(platform.getName())
                            && platform.getName().equals(
                            SinaWeibo.NAME)) {
                        AppConfig.showToast(R.string.share_completed);
                    }
                }
            });
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.courses_info_not_purchased);

        // initView must run first, because the next three calls use the views it looks up,
        // including llBuy hidden in getData.
        initView();
        setActionBar();
        setListener();
        getData();

        registLocalBroadCastReceiver();
    }

    @Override
    protected void onDestroy() {
        // Releases the receiver registered in onCreate.
        localBroadcastManager.unregisterReceiver(paySuccBroad);
        paySuccBroad = null;
        super.onDestroy();
    }

    /**
     * Receives the payment-success broadcast that registLocalBroadCastReceiver subscribes to.
     */
    private class PaySuccBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String tag = intent.getAction();
            // On PAY_SUCCESS it opens the purchased screen with the stored ids. finish() runs for
            // any broadcast delivered here, whatever its action.
            if (!TextUtils.isEmpty(tag) && tag.equals("PAY_SUCCESS")) {

                Intent intent1 = new Intent();
                intent1.putExtra("courseId", id);
                intent1.putExtra("albumid", albumid);
                intent1.setClass(CourseNotPurchasedActivity.this, CoursePurchasedActivity.class);
                startActivity(intent1);
            }
            finish();
        }
    }

}
