/*
 * Shows a bought album. onCreate binds the views, sets up the action bar, and then reads the album
 * id (extra "zhuanjiId") and a category number (extra "cata") from the launching Intent. With a
 * non-empty id it fires two independent requests, one for the album header and one for its
 * lessons, so their replies may arrive in either order and each fills its own views.
 * CoursePurchasedActivity's static helpers build the rows and the HTML description. Every lesson
 * row opens CoursePurchasedActivity directly, with no purchase check, because buying the album
 * covers all its lessons.
 */
package com.drabero.app.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drabero.app.R;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.ToolUtils;


import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Function  : 专辑已购买：显示专辑详情和课程列表，每节课直接进入已购买的课程页播放
 */
public class CourseAlbumBuyActivity extends Activity {

    /**
     * Base address for every request here. Each call passes an action string that starts with the
     * ac value and adds further parameters joined by &.
     */
    private static final String URL = "http://api.courses.example/api.php?ac=";
    private final String TAG = "CourseAlbumBuyAty---";

    private Actionbar actionbar;
    private ImageView coursePhoto;
    private TextView courseTitle, courseCount, courseText;
    private WebView courseWeb;
    private LinearLayout courseContainer;

    private String id;
    private int cata;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.courses_album_buy);

        initView();
        setActionBar();
        getData();
    }

    private void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        coursePhoto = (ImageView) findViewById(R.id.course_info_photo);
        courseTitle = (TextView) findViewById(R.id.course_info_name);
        courseCount = (TextView) findViewById(R.id.course_info_count);
        courseText = (TextView) findViewById(R.id.course_info_text);
        courseWeb = (WebView) findViewById(R.id.course_info_web);
        courseContainer = (LinearLayout) findViewById(R.id.course_info_linear);
    }

    private void setActionBar() {
        actionbar.setTitle(getResources().getString(R.string.course_album_info));
        actionbar.setLeftImg(R.drawable.back1);
        actionbar.hideRightImg();
        // Only the left button does anything: it closes this page.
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
        id = getIntent().getStringExtra("zhuanjiId");
        cata = getIntent().getIntExtra("cata", 0);
        // With no album id, neither request is sent and the page keeps its layout defaults.
        if (!TextUtils.isEmpty(id)) {
            getCourseAlbumInfo(id);
            getCourseList(id);
        }
    }

    /**
     * 获取专辑详情
     */
    private void getCourseAlbumInfo(String id) {
        OKHttpUtils.selfGet(this, URL, "newzhuanjidetail&id=" + id, new BaseHttpHandler() {
            @Override
            public void onSuccess(Object json) {
                ToolUtils.log_e(TAG + "getCourseAlbumInfo onSuccess json = " + json);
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
     * 获取专辑的课程列表
     */
    private void getCourseList(final String albumid) {
        // Example: album id "7" with cata 2 requests
        // "kechenglist&albumid=7&binduid=1&kccata=2&id=7". Here albumid and id hold the same
        // value, and cata comes from the field that getData sets before this runs.
        OKHttpUtils.selfGet(this, URL, "kechenglist&albumid=" + albumid + "&binduid=1&kccata=" + cata + "&id=" + id, new BaseHttpHandler() {
            @Override
            public void onSuccess(Object json) {
                ToolUtils.log_e(TAG + "getCourseList onSuccess json = " + json);
                if (json instanceof JSONArray) {
                    setCourseListView((JSONArray) json, albumid);
                }
            }

            @Override
            public void onFailure() {
                ToolUtils.log_e(TAG + "onFailure");
            }
        });
    }

    private void setViewData(JSONObject albumInfo) {
        String photos = albumInfo.optString("photos");
        // The photo view is made visible only when a photo address exists; otherwise it keeps the
        // visibility set in the layout. Glide shows the placeholder while loading and on error.
        if (!TextUtils.isEmpty(photos)) {
            coursePhoto.setVisibility(View.VISIBLE);
            Glide.with(this).load(photos).placeholder(R.drawable.placeholder_video).error(R.drawable.placeholder_video).into(coursePhoto);
        }
        courseTitle.setText(albumInfo.optString("title"));
        courseCount.setText(albumInfo.optString("subtitle"));
        courseText.setText(albumInfo.optString("people"));

        CoursePurchasedActivity.showHtml(courseWeb, albumInfo.optString("message"));
    }

    private void setCourseListView(JSONArray jsonArray, final String albumid) {
        // Clearing first means a repeated reply replaces the rows instead of adding duplicates.
        courseContainer.removeAllViews();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jObj = jsonArray.optJSONObject(i);
            View view = CoursePurchasedActivity.addLessonView(this, courseContainer, jObj);

            // 专辑已购买，每节课都已购买
            final String courseId = jObj.optString("id");
            // The lambda captures this row's own course id. The album id and cata are passed on so
            // the lesson page can load the same album's list.
            view.findViewById(R.id.course_info_parent).setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.putExtra("courseId", courseId);
                intent.putExtra("albumid", albumid);
                intent.putExtra("cata", cata);
                intent.setClass(CourseAlbumBuyActivity.this, CoursePurchasedActivity.class);
                startActivity(intent);
            });
        }
    }
}
