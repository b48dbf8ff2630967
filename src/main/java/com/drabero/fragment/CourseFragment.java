/*
 * Builds a course screen with a rotating banner on top and three course lists under it. Each
 * section is filled by its own GET request to one shared endpoint. onCreateView inflates the
 * layout and wires the views and the pull-to-refresh listener, then getViewData sends all four
 * requests. Each callback hides the spinner, fills the banner adapter or one list container, and
 * stops the refresh animation. Tapping a banner page or a list row goes through goToCourseInfo,
 * which asks the server whether the user bought the album or course and opens the matching screen.
 * The "more" links open the full list for one category.
 */
package com.drabero.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.Glide;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.drabero.app.R;
import com.drabero.app.course.CourseAlbumBuyActivity;
import com.drabero.app.course.CourseAlbumNotBuyActivity;
import com.drabero.app.course.CourseMoreAty;
import com.drabero.app.course.CourseNotPurchasedActivity;
import com.drabero.app.course.CoursePurchasedActivity;
import com.drabero.app.utils.ToastUtils;
import com.drabero.app.utils.UiUtils;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.MyImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程fragment
 */
public class CourseFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "CourseFragmentTest---";

    private View mRootView;
    /**
     * Holds the banner JSON; the banner click listener reads items back from it by position, so it
     * must exist before the first banner response arrives.
     */
    private RollPageAdapter rollPagerAdapter;

    private RollPagerView liveRollPagerView;     //顶部广告栏的view
    private TextView firstMore;
    private TextView secondMore;
    private TextView thridMore;

    private RelativeLayout rlNewLive;    //最上面topView
    private LinearLayout courseFirst;
    private LinearLayout courseSecond;
    private LinearLayout courseThrid;

    private ProgressBar loading;
    /**
     * Kept so setFirstCourseView can inflate list rows later, from network callbacks, after
     * onCreateView has returned.
     */
    private LayoutInflater mLayoutInflater;

    private XRefreshView mRefresh;

    /**
     * Leading part of every listing query; the base address passed with it ends in "ac=", so this
     * string becomes the ac value and the rest follows as extra parameters.
     */
    private String acValue = "newzhuanji";

    /**
     * binduid sent by all four listing requests; the purchase checks in goToCourseInfo send
     * AppConfig.getUid() instead.
     */
    private String uidTag = "1";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_course, container, false);
        mLayoutInflater = inflater;

        // Order matters: initRefresh uses mRefresh, and the callbacks started by getViewData use
        // loading, rollPagerAdapter and the list containers, all of which initView looks up first.
        initView();
        initRefresh();
        getViewData();
        return mRootView;
    }

    /**
     * 获取kccata=26的课程列表
     */
    private void getFirstLiveInfo(String uid) {
        // With uid "1" this builds "newzhuanji&binduid=1&page=1&num=4&kccata=26", asking for the
        // first page of four courses in category 26.
        String param = acValue + "&binduid=" + uid + "&page=1&num=4&kccata=" + 26;
        OKHttpUtils.selfGet(getActivity(), "http://api.example/api.php?ac=", param, new BaseHttpHandler() {
            @Override
            public void onFailure() {
                // Each of the four requests hides the shared spinner and stops the refresh on its
                // own, so whichever finishes first clears the spinner.
                loading.setVisibility(View.GONE);
                ToolUtils.log_e(TAG + "getFirstLiveInfo onFailure");

                stopXRefresh();
            }

            @Override
            public void onSuccess(Object info) {
                final String TAG1 = TAG + "getFirstLiveInfo ";
                loading.setVisibility(View.GONE);
                ToolUtils.log_e(TAG1 + "onSuccess info = " + info.toString());
                if (info instanceof JSONArray) {
                    JSONArray topRollData = (JSONArray) info;
                    ToolUtils.log_e(TAG1 + "topRollData = " + topRollData.length());
                    // false means rows in this list get no duration label.
                    setFirstCourseView(courseFirst, topRollData, false, 26);
                } else {
                    ToolUtils.log_e(TAG1 + "json not instanceof JSONArray");
                }
                stopXRefresh();
            }
        });
    }

    /**
     * 获取kccata=25的课程列表
     */
    private void getSecondLiveInfo(String uid) {
        // Same as the category 26 query, plus timetype=2, for category 25.
        String param = acValue + "&binduid=" + uid + "&page=1&num=4&timetype=2&kccata=" + 25;
        OKHttpUtils.selfGet(getActivity(), "http://api.example/api.php?ac=", param, new BaseHttpHandler() {
            @Override
            public void onFailure() {
                loading.setVisibility(View.GONE);
                ToolUtils.log_e(TAG + "getSecondLiveInfo onFailure");

                stopXRefresh();
            }

            @Override
            public void onSuccess(Object info) {
                final String TAG1 = TAG + "getSecondLiveInfo ";

                loading.setVisibility(View.GONE);
                ToolUtils.log_e(TAG1 + "onSuccess info = " + info.toString());
                if (info instanceof JSONArray) {
                    JSONArray topRollData = (JSONArray) info;
                    ToolUtils.log_e(TAG1 + "topRollData = " + topRollData.length());
                    setFirstCourseView(courseSecond, topRollData, false, 25);
                } else {
                    ToolUtils.log_e(TAG1 + "json not instanceof JSONArray");
                }

                stopXRefresh();
            }
        });
    }

    /**
     * 获取kccata=24的课程列表
     */
    private void getThirdLiveInfo(String uid) {
        // Category 24 query, also with timetype=2; its result is the only one shown with a
        // duration label.
        String param = acValue + "&binduid=" + uid + "&page=1&num=4&timetype=2&kccata=" + 24;
        OKHttpUtils.selfGet(getActivity(), "http://api.example/api.php?ac=", param, new BaseHttpHandler() {
            @Override
            public void onFailure() {
                loading.setVisibility(View.GONE);
                final String TAG1 = TAG + "getSecondLiveInfo ";
                ToolUtils.log_e(TAG1 + "onFailure");

                stopXRefresh();
            }

            @Override
            public void onSuccess(Object info) {
                final String TAG1 = TAG + "getThirdLiveInfo ";

                loading.setVisibility(View.GONE);
                ToolUtils.log_e(TAG1 + "onSuccess info = " + info.toString());
                if (info instanceof JSONArray) {
                    JSONArray topRollData = (JSONArray) info;
                    ToolUtils.log_e(TAG1 + "topRollData = " + topRollData.length());
                    // true makes setFirstCourseView read stime and etime for each row and show the
                    // span between them.
                    setFirstCourseView(courseThrid, topRollData, true, 24);
                } else {
                    ToolUtils.log_e(TAG1 + "json not instanceof JSONArray");
                }

                stopXRefresh();
            }
        });
    }

    /**
     * 获取滚动式播放栏的数据
     */
    private void getRollPagerData(String uid) {
        // Banner query: the first four items with zhiding=0 instead of a kccata filter.
        String param = acValue + "&binduid=" + uid + "&page=1&num=4&zhiding=" + 0;
        OKHttpUtils.selfGet(getActivity(), "http://api.example/api.php?ac=", param, new BaseHttpHandler() {
            @Override
            public void onFailure() {
                loading.setVisibility(View.GONE);
                ToolUtils.log_e(TAG + "getRollPagerData onFailure");

                stopXRefresh();
            }

            @Override
            public void onSuccess(Object info) {
                final String TAG1 = TAG + "getRollPagerData ";

                loading.setVisibility(View.GONE);
                ToolUtils.log_e(TAG1 + "onSuccess info = " + info.toString());
                if (info instanceof JSONArray) {
                    JSONArray topRollData = (JSONArray) info;
                    // Replacing the adapter data and notifying makes the carousel rebuild its
                    // pages from the new array.
                    rollPagerAdapter.setData(topRollData);
                    ToolUtils.log_e(TAG1 + "topRollData = " + topRollData.length());
                } else {
                    ToolUtils.log_e(TAG1 + "json not instanceof JSONArray");
                }

                stopXRefresh();
            }
        });
    }

    /**
     * 设置广告栏的view高度
     * @param params
     */
    private void setPhotoViewHeight(View params) {
        // Sizes a view to the full screen width and two fifths of the screen height; on a
        // 1920-pixel-high screen that is 768 pixels.
        ViewGroup.LayoutParams vl = params.getLayoutParams();
        vl.height = UiUtils.getScreenHeight(getActivity()) * 2 / 5;
        vl.width = UiUtils.getScreenWidth(getActivity());

        params.setLayoutParams(vl);
    }

    /**
     * 加载页面全部数据
     */
    private void getViewData() {
        // The four requests go out together with no ordering, so their callbacks can finish in any
        // order.
        getRollPagerData(uidTag);
        getFirstLiveInfo(uidTag);
        getSecondLiveInfo(uidTag);
        getThirdLiveInfo(uidTag);
    }


    private void initView() {
        liveRollPagerView = (RollPagerView) mRootView.findViewById(R.id.live_rollPagerView);
        firstMore = (TextView) mRootView.findViewById(R.id.course_one_more);
        secondMore = (TextView) mRootView.findViewById(R.id.course_two_more);
        thridMore = (TextView) mRootView.findViewById(R.id.course_three_more);

        rlNewLive = (RelativeLayout) mRootView.findViewById(R.id.rl_live_new);
        courseFirst = (LinearLayout) mRootView.findViewById(R.id.live_new);
        courseSecond = (LinearLayout) mRootView.findViewById(R.id.live_last);
        courseThrid = (LinearLayout) mRootView.findViewById(R.id.wonder_live);

        loading = (ProgressBar) mRootView.findViewById(R.id.loading);
        mRefresh = (XRefreshView) mRootView.findViewById(R.id.refresh);

        int photoWidth = DensityUtils.getScreenWidth(getActivity());
        int photoHeight = DensityUtils.getScreenHeight(getActivity());

        //设置RollPagerView的大小
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(photoWidth, photoHeight * 2 / 5);
        liveRollPagerView.setLayoutParams(lp);

        //设置RollPagerView的属性
        liveRollPagerView.setPlayDelay(2000);
        liveRollPagerView.setAnimationDurtion(700);

        rollPagerAdapter = new RollPageAdapter();
        liveRollPagerView.setAdapter(rollPagerAdapter);
        // The dot indicator gets one color for the current page and another for the remaining
        // pages.
        liveRollPagerView.setHintView(new ColorPointHintView(getActivity(),
                0xffffffff, 0xAAAAAAAA));
        liveRollPagerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // getItem returns null before any banner data is set, and dealLogoEvent ignores
                // null.
                JSONObject json = rollPagerAdapter.getItem(position);
                dealLogoEvent(json);
            }
        });

        firstMore.setOnClickListener(this);
        secondMore.setOnClickListener(this);
        thridMore.setOnClickListener(this);
        rlNewLive.setOnClickListener(this);
    }

    /**
     * 广告点击后的跳转逻辑
     * @param info 广告信息
     */
    private void dealLogoEvent(JSONObject info) {
        // info is null when the adapter has no data or the entry at that position is not a JSON
        // object; then the tap does nothing.
        if (info != null) {
            final String courseId = info.optString("id", "");
            final String jumpType = info.optString("jump_type", "");
            final String albumid = info.optString("albumid","");
            // Banner taps always pass category 24, whatever the banner item holds.
            int cata = 24;
            goToCourseInfo(courseId, albumid, jumpType, cata);
        }
    }

    /**
     * 广告滚动栏adapter
     */
    class RollPageAdapter extends StaticPagerAdapter {
        /**
         * Null until the first banner response; getCount reports 0 pages meanwhile.
         */
        private JSONArray mData;

        @Override
        public View getView(ViewGroup viewGroup, int position) {
            // A new image view is built for each page; Glide loads the item's "photos" address
            // into it and falls back to the video placeholder when loading fails.
            ImageView view = new MyImageView(viewGroup.getContext());
            ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(vl);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            String photoUrl = getItem(position).optString("photos", "");
            Glide.with(getActivity())
                    .load(photoUrl)
                    .error(R.drawable.placeholder_video)
                    .into(view);
            return view;
        }

        @Override
        public int getCount() {
            if (mData != null) {
                return mData.length();
            } else
                return 0;
        }

        public JSONObject getItem(int position) {
            if (mData != null) {
                // optJSONObject gives null for an index out of range or an entry that is not an
                // object.
                return mData.optJSONObject(position);
            } else {
                return null;
            }
        }

        public void setData(JSONArray data) {
            this.mData = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Each "more" link opens the full list with a fixed query (binduid=1) and the category as
        // an int extra; any other id falls through to default and does nothing.
        switch (v.getId()) {
            case R.id.course_one_more:
                Intent intent = new Intent(getActivity(), CourseMoreAty.class);
                String param = "newzhuanji&binduid=1&kccata=26";
                intent.putExtra("param", param);
                intent.putExtra("cata", 26);
                getActivity().startActivity(intent);
                break;
            case R.id.course_two_more:
                Intent intent2 = new Intent(getActivity(), CourseMoreAty.class);
                String param2 = "newzhuanji&binduid=1&kccata=25";

                intent2.putExtra("param", param2);
                intent2.putExtra("cata", 25);
                getActivity().startActivity(intent2);
                break;
            case R.id.course_three_more:
                Intent intent3 = new Intent(getActivity(), CourseMoreAty.class);
                String param3 = "newzhuanji&binduid=1&kccata=24";

                intent3.putExtra("param", param3);
                intent3.putExtra("cata", 24);
                getActivity().startActivity(intent3);
                break;
            default:
                break;
        }
    }

    /**
     * 设置各个专辑的列表信息
     * @param llCourse 列表
     * @param courseArray 专辑数组
     * @param isThrid  是否是第三个（有时间标记）
     * @param cata 课程类型
     */
    private void setFirstCourseView(LinearLayout llCourse, JSONArray courseArray, boolean isThrid, int cata) {
        // Returns when the fragment is no longer attached, because the Glide call and the resource
        // lookups below need the activity.
        if (getActivity() == null) {
            return;
        }
        // One row per array element; an empty array changes nothing.
        for (int i = 0; i < courseArray.length(); i++) {

            // Reuses the existing child at the same index and inflates and appends one only when
            // missing, so a refresh rewrites rows instead of adding duplicates. Children past the
            // array's length are not touched.
            View view = llCourse.getChildAt(i);
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.courses_list_item, null);
                llCourse.addView(view);
            }
                LinearLayout llItem = (LinearLayout) view.findViewById(R.id.course_item_container);
                ImageView courseImg = (ImageView) view.findViewById(R.id.course_img);
                TextView courseName = (TextView) view.findViewById(R.id.course_name);
                TextView coursePrice = (TextView) view.findViewById(R.id.course_price);
                TextView courseTeacher = (TextView) view.findViewById(R.id.course_teacher);
                TextView courseCount = (TextView) view.findViewById(R.id.course_count);
                TextView coursetime = (TextView) view.findViewById(R.id.course_muzi);

                JSONObject courseInfo = courseArray.optJSONObject(i);
                String phpto = courseInfo.optString("photos");
                String title = courseInfo.optString("title");
                String price = courseInfo.optString("price");
                String hot = courseInfo.optString("hot");
                String teacher = courseInfo.optString("people");
                String albumid = courseInfo.optString("albumid");
                courseInfo.optString("kccata");
                courseInfo.optString("freegroup");
                try {
                    // getJSONObject throws JSONException when "user" is absent or not an object;
                    // the exception is printed and the row is still filled in.
                    JSONObject jsonObject = courseInfo.getJSONObject("user");
                    if (jsonObject != null) {
                        jsonObject.optString("myword");
                        jsonObject.optString("identiey");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Glide.with(getActivity()).load(phpto)
                        .placeholder(R.drawable.placeholder_video)
                        .error(R.drawable.placeholder_video)
                        .skipMemoryCache(false)
                        .dontAnimate()
                        .into(courseImg);

                courseName.setText(title);
                // price is read as an integer in hundredths, so "1999" is shown as the price label
                // followed by 19.99; an empty price leaves the text blank.
                if (!TextUtils.isEmpty(price)) {
                    int priceInt = Integer.parseInt(price);
                    float realPrice = priceInt / 100f;
                    String priceTxt = getActivity().getResources().getString(R.string.course_price) + realPrice;
                    coursePrice.setText(priceTxt);
                } else {
                    coursePrice.setText("");
                }
                // The count text is prefix + hot + suffix; a missing "hot" becomes an empty string
                // between them.
                String hotTxt = getActivity().getResources().getString(R.string.course_baoming_count) + hot + getActivity().getResources().getString(R.string.course_ren);
                courseCount.setText(hotTxt);

                if (!TextUtils.isEmpty(teacher)) {
                    String teacherTxt = getActivity().getResources().getString(R.string.course_teacher) + teacher;
                    courseTeacher.setText(teacherTxt);
                } else {
                    courseTeacher.setText("");
                }
                if (isThrid) {
                    courseInfo.optString("allnum");
                    courseInfo.optString("nownum");
                    String stime = courseInfo.optString("stime");
                    String etime = courseInfo.optString("etime");
                    if (!TextUtils.isEmpty(stime) && !TextUtils.isEmpty(etime)) {
                        // stime and etime are parsed as longs, and their difference is passed to
                        // setDiffTime as milliseconds. The label is shown only when the end is
                        // later than the start; otherwise, or when either value is empty, it is
                        // hidden.
                        final long startTime = Long.valueOf(stime);
                        final long endTime = Long.valueOf(etime);
                        final long currentTime = endTime - startTime;
                        if (currentTime > 0) {
                            setDiffTime(currentTime, coursetime);
                            coursetime.setVisibility(View.VISIBLE);
                        } else {
                            coursetime.setVisibility(View.GONE);
                        }
                    } else {
                        coursetime.setVisibility(View.GONE);
                    }
                } else {
                    coursetime.setVisibility(View.GONE);
                }

                final String courseId = courseInfo.optString("id");
                final String jumpType = courseInfo.optString("jump_type");
                // Each bind sets a fresh listener, so a reused row opens its new course rather
                // than the one it held before.
                llItem.setOnClickListener(new CourseItemClick(courseId, albumid, jumpType, cata));
        }
    }

    /**
     * Captures one row's id, album id, jump type and category so a later tap can pass them to
     * goToCourseInfo.
     */
    private class CourseItemClick implements View.OnClickListener {
        private String courseId;
        private int cata;
        private String albumid;
        private String jumpType;

        public CourseItemClick(String idParam, String albumid, String jumpType, int parCata) {
            this.courseId = idParam;
            this.cata = parCata;
            this.albumid = albumid;
            this.jumpType = jumpType;
        }

        @Override
        public void onClick(View v) {
            ToolUtils.log_e(TAG + "课程id  courseId = " + courseId);
            goToCourseInfo(courseId, albumid, jumpType, cata);
        }
    }

    private void goToCourseInfo(String courseId, String albumid, String jumpType, int cata) {
        // jumpType picks the flow: "zhuanji" checks album purchase, "kecheng" checks course
        // purchase, any other value shows it in a toast, and an empty one shows a fixed toast.
        if (!TextUtils.isEmpty(jumpType)) {
            if (jumpType.equals("zhuanji")) {
                // The album check uses the logged-in uid from AppConfig and sends courseId as the
                // album id.
                final String param = "isbuyzhuanji&binduid=" + AppConfig.getUid() + "&zhuanjiid=" + courseId;
                OKHttpUtils.selfGet(getActivity(), "http://api.example/api.php?ac=", param, new BaseHttpHandler() {
                    @Override
                    public void onSuccess(Object json) {
                        final String TAG1 = TAG + "is buy zhuanji ";
                        ToolUtils.log_e(TAG1 + "onSuccess json = " + json);
                        // The response is cast to a JSON object; a true "res" means bought and
                        // opens the purchased album screen, and false or absent opens the
                        // unpurchased one.
                        boolean resBuy = ((JSONObject) json).optBoolean("res");
                        Intent intent = new Intent();
                        intent.putExtra("zhuanjiId", courseId);
                        intent.putExtra("cata", cata);
                        if (resBuy) {
                            ToolUtils.log_e("已购买");
                            intent.setClass(getActivity(), CourseAlbumBuyActivity.class);
                        } else {
                            intent.setClass(getActivity(), CourseAlbumNotBuyActivity.class);
                        }
                        startActivity(intent);

                    }

                    @Override
                    public void onFailure() {
                        final String TAG1 = TAG + "";
                        ToolUtils.log_e(TAG1 + "onFailure");
                        ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.network_error));
                    }
                });

            } else if (jumpType.equals("kecheng")) {
                // The course check sends courseId as the course id; the screen it opens also gets
                // albumid and the category.
                final String param = "isbuykecheng&binduid=" + AppConfig.getUid() + "&kechengid=" + courseId;
                OKHttpUtils.selfGet(getActivity(), "http://api.example/api.php?ac=", param, new BaseHttpHandler() {
                    @Override
                    public void onSuccess(Object json) {
                        final String TAG1 = TAG + "";
                        ToolUtils.log_e(TAG1 + "onSuccess json = " + json);
                        // A true "res" opens the purchased course screen; false or absent opens
                        // the unpurchased one.
                        boolean resBuy = ((JSONObject) json).optBoolean("res");
                        Intent intent = new Intent();
                        intent.putExtra("courseId", courseId);
                        intent.putExtra("albumid", albumid);
                        intent.putExtra("cata", cata);
                        if (resBuy) {
                            ToolUtils.log_e("已购买");
                            intent.setClass(getActivity(), CoursePurchasedActivity.class);
                        } else {
                            ToolUtils.log_e("未购买");
                            intent.setClass(getActivity(), CourseNotPurchasedActivity.class);
                        }
                        startActivity(intent);

                    }

                    @Override
                    public void onFailure() {
                        final String TAG1 = TAG + "";
                        ToolUtils.log_e(TAG1 + "onFailure");
                        ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.network_error));

                    }
                });
            } else {
                // Types other than the two handled ones only show the raw value in a toast.
                final String temp = "jumpType =" + jumpType;
                ToastUtils.show(getActivity(), temp);
            }
        } else {
            ToastUtils.show(getActivity(), "jumpType is empty");
        }
    }

    //工具方法
    private void setDiffTime(long currentTime, TextView coursetime) {
        // Splits milliseconds into whole days, hours and minutes, dropping seconds. 90061000 ms
        // gives 1 day, 1 hour and 1 minute. A zero day count leaves out days, and a zero hour
        // count as well shows minutes only, so 300000 ms shows 5 minutes.
        long dayNum = currentTime / (1000 * 60 * 60 * 24);
        long hourNum = (currentTime - dayNum * 60 * 60 * 24 * 1000) / (1000 * 60 * 60);
        long minNum = (currentTime - dayNum * 60 * 60 * 24 * 1000 - hourNum * 60 * 60 * 1000) / (1000 * 60);

        String timeStr = null;
        if (dayNum == 0) {
            if (hourNum == 0) {
                timeStr = minNum + getActivity().getResources().getString(R.string.live_fen);
            } else {
                timeStr = hourNum + getActivity().getResources().getString(R.string.live_shi) +
                        minNum + getActivity().getResources().getString(R.string.live_fen);
            }
        } else {
            timeStr = dayNum + getActivity().getResources().getString(R.string.live_tian) +
                    hourNum + getActivity().getResources().getString(R.string.live_shi) +
                    minNum + getActivity().getResources().getString(R.string.live_fen);
        }

        // The final text puts the course_muzi label before the composed duration.
        if (getActivity() != null)
            coursetime.setText(getActivity().getResources().getString(R.string.course_muzi) + timeStr);
    }

    private void initRefresh() {
        // Both pull-down refresh and load-more call getViewData, so each reloads page 1 of the
        // banner and all three lists rather than appending a further page.
        mRefresh.setPullLoadEnable(true);
        mRefresh.setPullRefreshEnable(true);
        mRefresh.setAutoLoadMore(true);

        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                super.onRefresh();
                getViewData();
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                super.onLoadMore(isSlience);
                getViewData();
            }
        });
    }

    /**
     * Stops both the refresh and the load-more animation, since any of the four callbacks may end
     * either gesture.
     */
    private void stopXRefresh() {
        mRefresh.stopRefresh();
        mRefresh.stopLoadMore();
    }

}
