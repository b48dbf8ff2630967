/*
 * Plays a bought lesson and lists the other lessons of its album. The launching Intent supplies
 * courseId, albumid and cata. With a non-empty course id, one request fetches the lesson (texts,
 * HTML description, video address) and another fetches the album's lesson list. Tapping a
 * different lesson first asks the server whether it was bought, then opens either this page or
 * CourseNotPurchasedActivity for it. The static helpers showHtml and addLessonView are shared with
 * the album page, and the lifecycle callbacks pause and release the VideoView.
 */
package com.drabero.app.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.drabero.app.R;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.utils.DialogUtils;
import com.drabero.app.utils.NetUtils;
import com.drabero.app.utils.ToastUtils;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.ToolUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Function  : 课程已购买：播放课程视频，显示课程详情和同专辑的课程列表
 */
public class CoursePurchasedActivity extends Activity {

    private static final String URL = "http://api.course-app.example/api.php?ac=";
    private final String TAG = "CoursePurchasedAty---";

    private Actionbar actionbar;
    private VideoView courseVideo;
    private TextView courseTitle, courseCount, courseText;
    private WebView courseWeb;
    private LinearLayout courseContainer;

    private String id, albumid;
    private int cata;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.courses_info_purchased);

        initView();
        setActionBar();
        getData();
    }

    private void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        courseVideo = (VideoView) findViewById(R.id.course_info_video);
        courseTitle = (TextView) findViewById(R.id.course_info_name);
        courseCount = (TextView) findViewById(R.id.course_info_count);
        courseText = (TextView) findViewById(R.id.course_info_text);
        courseWeb = (WebView) findViewById(R.id.course_info_web);
        courseContainer = (LinearLayout) findViewById(R.id.course_info_linear);

        // Gives the video play, pause and seek controls, attached before any playback begins.
        courseVideo.setMediaController(new MediaController(this));
    }

    private void setActionBar() {
        actionbar.setTitle(getResources().getString(R.string.course_title_info));
        actionbar.setLeftImg(R.drawable.back1);
        actionbar.hideRightImg();
        actionbar.setActionbarListener(new Actionbar.OnActionbarClickListener() {
            @Override
            public void ActionbarLeftClick(View v) {
                finish();
            }

            @Override
            public void ActionbarRightClick(View v) {
            }

            @Override
            public void ActionbarOrgClick(View v) {
            }
        });
    }

    private void getData() {
        id = getIntent().getStringExtra("courseId");
        albumid = getIntent().getStringExtra("albumid");
        cata = getIntent().getIntExtra("cata", 0);

        // Both requests depend on the course id. The album id may be absent; that case is handled
        // when the query is built.
        if (!TextUtils.isEmpty(id)) {
            getCourseInfo(id);
            getCourseList(albumid);
        }
    }

    /**
     * 获取课程详情
     */
    private void getCourseInfo(String id) {
        OKHttpUtils.selfGet(this, URL, "kechengcontent&id=" + id, new BaseHttpHandler() {
            @Override
            public void onSuccess(Object json) {
                ToolUtils.log_e(TAG + "getCourseInfo onSuccess json = " + json);
                if (json instanceof JSONObject) {
                    setViewData((JSONObject) json);
                }
            }

            @Override
            public void onFailure() {
                ToolUtils.log_e(TAG + "onFailure");
            }
        });
    }

    /**
     * 获取同专辑的课程列表
     */
    private void getCourseList(String albumid) {
        // A null album id becomes an empty value, since plain concatenation would write the text
        // "null". With albumid null and id "12", the action is
        // "kechenglist&albumid=&binduid=1&id=12".
        String act = "kechenglist&albumid=" + (albumid == null ? "" : albumid) + "&binduid=1&id=" + id;
        OKHttpUtils.selfGet(this, URL, act, new BaseHttpHandler() {
            @Override
            public void onSuccess(Object json) {
                ToolUtils.log_e(TAG + "getCourseList onSuccess json = " + json);
                if (json instanceof JSONArray) {
                    setCourseListView((JSONArray) json);
                }
            }

            @Override
            public void onFailure() {
                ToolUtils.log_e(TAG + "onFailure");
            }
        });
    }

    private void setViewData(JSONObject courseInfo) {
        courseTitle.setText(courseInfo.optString("title"));
        courseCount.setText(courseInfo.optString("subtitle"));
        courseText.setText(courseInfo.optString("people"));

        showHtml(courseWeb, courseInfo.optString("message"));

        String video = courseInfo.optString("video");
        // With no video address, an error toast appears and nothing plays. On Wi-Fi the video
        // starts at once; on other networks, play runs only through the dialog's callback.
        if (TextUtils.isEmpty(video)) {
            ToastUtils.show(this, getResources().getString(R.string.video_url_error));
        } else if (NetUtils.isWifi(this)) {
            play(video);
        } else {
            // 非WiFi下先提示流量
            DialogUtils.getInstance().playDialog(this, () -> play(video));
        }
    }

    private void play(String url) {
        // start() may follow setVideoPath straight away: VideoView remembers the request and
        // begins once the media is prepared.
        courseVideo.setVideoPath(url);
        courseVideo.requestFocus();
        courseVideo.start();
    }

    private void setCourseListView(JSONArray jsonArray) {
        courseContainer.removeAllViews();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jObj = jsonArray.optJSONObject(i);
            View view = addLessonView(this, courseContainer, jObj);

            final String courseId = jObj.optString("id");
            // Each row carries its own album id from the reply, and that is what the next page
            // receives.
            final String albumId = jObj.optString("albumid");
            view.findViewById(R.id.course_info_parent).setOnClickListener(v -> {
                // Tapping the lesson that is already open does nothing.
                if (!courseId.equals(id)) {
                    goToCourseInfo(courseId, albumId);
                }
            });
        }
    }

    /**
     * 同专辑的其他课程：先查是否已购买，再打开对应页面
     */
    private void goToCourseInfo(final String courseId, final String albumId) {
        // The purchase check sends the id from AppConfig.getUid() together with the tapped
        // lesson's id.
        OKHttpUtils.selfGet(this, URL, "isbuykecheng&binduid=" + AppConfig.getUid() + "&kechengid=" + courseId, new BaseHttpHandler() {
            @Override
            public void onSuccess(Object json) {
                // optBoolean yields false when "res" is missing or not a boolean, so such a reply
                // opens the not-purchased page.
                boolean isbuy = ((JSONObject) json).optBoolean("res");
                Intent intent = new Intent();
                intent.putExtra("courseId", courseId);
                intent.putExtra("albumid", albumId);
                intent.putExtra("cata", cata);
                intent.setClass(CoursePurchasedActivity.this, isbuy ? CoursePurchasedActivity.class : CourseNotPurchasedActivity.class);
                startActivity(intent);
            }

            @Override
            public void onFailure() {
                // If the check fails, a network error toast appears and the user stays on this
                // page.
                ToastUtils.show(CoursePurchasedActivity.this, getResources().getString(R.string.network_error));
            }
        });
    }

    /**
     * The course's HTML description in the page's WebView.
     */
    static void showHtml(WebView web, String html) {
        WebSettings settings = web.getSettings();
        // setMixedContentMode exists only from Lollipop on, so older devices skip that setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport together with overview mode scales the HTML so its page width fits the
        // WebView.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // The page comes from the string itself, decoded as UTF-8. With a null base URL, relative
        // links resolve against about:blank.
        web.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /**
     * One lesson row (picture, title, learners, start time) added to the lesson list; returns the row.
     */
    static View addLessonView(Activity activity, LinearLayout container, JSONObject lesson) {
        // Inflating with a null root drops the row's own layout_ attributes, so addView gives it
        // the container's default layout params. The row is attached before its fields are filled.
        View view = LayoutInflater.from(activity).inflate(R.layout.courses_info, null);
        container.addView(view);

        ImageView courseImg = (ImageView) view.findViewById(R.id.course_info_img);
        TextView courseCount = (TextView) view.findViewById(R.id.course_info_count);
        TextView courseTime = (TextView) view.findViewById(R.id.course_info_time);
        TextView courseTitle = (TextView) view.findViewById(R.id.course_info_title);

        Glide.with(activity).load(lesson.optString("photos")).placeholder(R.drawable.placeholder_video)
                .error(R.drawable.placeholder_video).dontAnimate().into(courseImg);
        courseTitle.setText(lesson.optString("title"));
        // The learner count is the "nownum" value with a string resource appended after it.
        courseCount.setText(lesson.optString("nownum") + activity.getResources().getString(R.string.course_study_ren));

        String stime = lesson.optString("stime");
        // stime is read as seconds and turned into milliseconds, e.g. "90" becomes 90000. An empty
        // or "0" value shows the current time instead.
        long t = (TextUtils.isEmpty(stime) || stime.equals("0")) ? System.currentTimeMillis() : Long.parseLong(stime) * 1000;
        // Formats in the device's default time zone and locale.
        courseTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t)));
        return view;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing when the page leaves the foreground stops playback while it is hidden.
        courseVideo.pause();
    }

    @Override
    protected void onDestroy() {
        // stopPlayback releases the player before the activity is torn down.
        courseVideo.stopPlayback();
        super.onDestroy();
    }
}
