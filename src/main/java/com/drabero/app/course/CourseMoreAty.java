/*
 * Shows a list of courses fetched from the server and, on a tap, asks the server whether the user
 * has bought that course or album before opening the matching detail screen. onCreate reads the
 * "cata" and "param" extras, binds the views, then starts the list request. Its callback parses
 * the JSON array into CourseBean objects held in courseBeans and attaches a CourseAdapter. Item
 * clicks index into that same list, so adapter positions and list positions match. Both requests
 * hide the progress bar or stop the pull-to-refresh widget in their callbacks.
 */
package com.drabero.app.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.andview.refreshview.XRefreshView;
import com.drabero.app.R;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.course.adapter.CourseAdapter;
import com.drabero.app.course.bean.CourseBean;
import com.drabero.app.live.inter.OnRecyclerViewItemClickListener;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.ToolUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多课程列表界面
 */

public class CourseMoreAty extends Activity implements OnRecyclerViewItemClickListener {
    private static final String TAG = "CourseMoreAty Test --";
    private Actionbar actionbar;
    private XRefreshView refreshView;
    private RecyclerView recyclerView;
    /**
     * Shared by the adapter and the click handler; each parse appends to it rather than replacing
     * it.
     */
    private ArrayList<CourseBean> courseBeans = new ArrayList<>();
    /**
     * Category from the "cata" extra, 0 when absent, forwarded unchanged to whichever detail
     * screen opens.
     */
    private int cata;

    private ProgressBar loading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_info);
        cata = getIntent().getIntExtra("cata", 0);
        // initView must run before the request, because both request callbacks dereference loading
        // and refreshView, which only initView assigns.
        initView();
        getCourseInfo();
    }

    private void getCourseInfo() {
        // The query comes entirely from the caller's "param" extra, so what this screen lists
        // depends on the activity that started it.
        OKHttpUtils.selfGet(this, "http://api.art-course.example/api.php?ac=", getIntent().getStringExtra("param"), new BaseHttpHandler() {
            @Override
            public void onSuccess(Object json) {
                loading.setVisibility(View.GONE);
                ToolUtils.log_e(TAG + "getCourseInfo onSuccess info = " + json.toString());
                // Only a JSONArray is turned into rows; any other payload is logged and the list
                // stays empty, but the refresh widget is still stopped below.
                if (json instanceof JSONArray) {
                    JSONArray topRollData = (JSONArray) json;
                    ToolUtils.log_e(TAG + "getCourseInfo topRollData = " + topRollData.length());
                    setFirstCourseView(topRollData);
                } else {
                    ToolUtils.log_e(TAG + "getCourseInfo json not instanceof JSONArray");
                }
                // Runs on success whatever the payload type, so the refresh widget never stays in
                // its loading state after a response.
                stopXRefresh();
            }

            @Override
            public void onFailure() {
                loading.setVisibility(View.GONE);
                ToolUtils.log_e(TAG + "getCourseInfo onFailure");
                stopXRefresh();
            }
        });
    }

    private void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        loading = (ProgressBar) findViewById(R.id.loading);
        refreshView = (XRefreshView) findViewById(R.id.refresh);
        recyclerView = (RecyclerView) findViewById(R.id.live_recycler);
        actionbar.hideRightImg();
        actionbar.setActionbarListener(new Actionbar.OnActionbarClickListener() {
            @Override
            public void ActionbarLeftClick(View v) {
                // The left actionbar button closes the screen; the other actionbar callbacks do
                // nothing here.
                finish();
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
        });

    }

    /**
     * Builds one CourseBean per array element, then sets a fresh LinearLayoutManager and
     * CourseAdapter over the whole accumulated list.
     */
    private void setFirstCourseView(JSONArray topRollData) {
        for (int i = 0; i < topRollData.length(); i++) {
            CourseBean courseBean = new CourseBean();
            JSONObject jsonObj = topRollData.optJSONObject(i);
            final String id = jsonObj.optString("id");
            String photo = jsonObj.optString("photos");
            String title = jsonObj.optString("title");
            String price = jsonObj.optString("price");
            String commentnum = jsonObj.optString("commentnum"); //购买人数 （已售）
            String people = jsonObj.optString("people"); //学习人数
            final String albumid = jsonObj.optString("albumid");
            // Stays "" when "user" is missing or not an object, because getJSONObject throws and
            // the catch below swallows it.
            String username = "";
            try {
                JSONObject jsonObject = jsonObj.getJSONObject("user");
                if (jsonObject != null) {
                    username = jsonObject.optString("username");
                    jsonObject.optString("identiey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            courseBean.setId(id);
            courseBean.setTitle(title);
            courseBean.setPhoto(photo);
            // JSON keys land in differently named bean fields: commentnum goes to person, people
            // to teacher, and username to school.
            courseBean.setPerson(commentnum);
            courseBean.setPrice(price);
            courseBean.setTeacher(people);
            courseBean.setSchool(username);
            courseBean.setAlbumid(albumid);
            // The jump_type value decides later whether a click is treated as an album, which
            // happens only for "zhuanji".
            courseBean.setJumpType(jsonObj.optString("jump_type"));
            courseBeans.add(courseBean);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        CourseAdapter adapter = new CourseAdapter(this, courseBeans, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClickListener(View view, int position) {
        // Any jump_type other than "zhuanji", including an empty one, takes the single-course
        // branch.
        goToCourseInfo(courseBeans.get(position).getId(), courseBeans.get(position).getAlbumid(),
                "zhuanji".equals(courseBeans.get(position).getJumpType()));
    }

    private void goToCourseInfo(final String id, final String albumid, final boolean album) {
        // With uid 42 and id 7 an album gives "isbuyzhuanji&binduid=42&zhuanjiid=7", and a course
        // gives "isbuykecheng&binduid=42&kechengid=7".
        String param = album ? "isbuyzhuanji&binduid=" + AppConfig.getUid() + "&zhuanjiid=" + id
                : "isbuykecheng&binduid=" + AppConfig.getUid() + "&kechengid=" + id;
        OKHttpUtils.selfGet(this, "http://api.art-course.example/api.php?ac=", param, new BaseHttpHandler() {
            @Override
            public void onSuccess(Object json) {
                ToolUtils.log_e(TAG + "onSuccess json = " + json);
                JSONObject jsonObject = (JSONObject) json;
                // optBoolean returns false when "res" is absent, so an unclear reply opens the
                // not-purchased screen.
                boolean isbuy = jsonObject.optBoolean("res");
                Intent intent = new Intent();
                intent.putExtra("courseId", id);
                // The same id goes under both courseId and zhuanjiId, so the target screen can
                // read either key.
                intent.putExtra("zhuanjiId", id);
                intent.putExtra("albumid", albumid);
                intent.putExtra("cata", cata);
                if (isbuy) {
                    ToolUtils.log_e("已购买");
                    // One of four screens is chosen from two flags: bought or not, album or
                    // course.
                    intent.setClass(CourseMoreAty.this, album ? CourseAlbumBuyActivity.class : CoursePurchasedActivity.class);
                } else {
                    ToolUtils.log_e("未购买");
                    intent.setClass(CourseMoreAty.this, album ? CourseAlbumNotBuyActivity.class : CourseNotPurchasedActivity.class);
                }

                startActivity(intent);
            }

            @Override
            public void onFailure() {
                ToolUtils.log_e(TAG + "onFailure");
            }
        });

    }

    /**
     * Ends both the pull-down refresh and the load-more states, whichever one is active.
     */
    private void stopXRefresh() {
        refreshView.stopRefresh();
        refreshView.stopLoadMore();
    }
}
