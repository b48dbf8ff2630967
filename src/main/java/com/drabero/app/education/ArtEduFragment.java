/*
 * Builds a two-column scrolling page of art-education content from three independent network
 * requests: a banner list, a batch of report posts split into two sections, and a page of student
 * works. Each response is turned into ArtEduBean rows tagged with a row-type constant and appended
 * to its own section list. Every such update then rebuilds finalArrayList from all sections in a
 * fixed order and installs a fresh adapter over it. Because the responses can arrive in any order,
 * the page grows as each one lands. Clicks are resolved by row type against finalArrayList and
 * open a details, student-work, personal-info or release screen.
 */
package com.drabero.app.education;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.andview.refreshview.XRefreshView;
import com.drabero.app.R;
import com.drabero.app.activity.PersonalInfo;
import com.drabero.app.activity.ReleaseActivity;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.common.bean.BannerBean;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.details.DetailsActivity;
import com.drabero.app.live.inter.OnRecyclerViewItemClickListener;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.webapi.PostApi;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.ToolUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArtEduFragment extends BaseFragment implements OnRecyclerViewItemClickListener {
    private RecyclerView recyclerView;
    private ArtNewAdapter artNewAdapter;
    private static final String TAG = "ArtEducationFragment  test --- ";
    /**
     * Row-type tags stored in each ArtEduBean; the click handler branches on them, and
     * VIEWPAGER_TYPE and TITLE_TYPE rows have no click action.
     */
    private static final int VIEWPAGER_TYPE = 100;
    private static final int FIRST_TYPE = 101;
    private static final int SECOND_TYPE = 102;
    private static final int FOURTH_TYPE = 104;
    private static final int TITLE_TYPE = 105;
    private static final int INSERT_TYPE = 106;

    private final int type = 105;
    private final int offset = 0;
    private final int pagesize = 4;
    private XRefreshView mRefresh;
    /**
     * One shared callback instance handles every banner response.
     */
    private BannerCallback bannerCallback = new BannerCallback();
    /**
     * Query values for the works request; with these defaults getWorks("2") builds
     * topiclist&page=1&num=10&topictype=6&cate_zuopin=2.
     */
    private final String ArtEdu_AC = "topiclist";//  参数
    private int page = 1;//  参数
    private int number = 10;//  参数
    private String topicType = "6";//  参数
    /**
     * Flattened list that the adapter shows and that clicks index into; it is null until the first
     * response rebuilds it, and every rebuild replaces it with a new list.
     */
    private ArrayList<ArtEduBean> finalArrayList;
    /**
     * Per-section lists fed by the responses; they are only ever appended to, so each rebuild
     * includes everything received so far.
     */
    private ArrayList<ArtEduBean> viewPagerArrayList = new ArrayList<>();
    private ArrayList<ArtEduBean> firstTitleArrayList = new ArrayList<>();
    private ArrayList<ArtEduBean> firstArrayList = new ArrayList<>();
    private ArrayList<ArtEduBean> secondTitleArrayList = new ArrayList<>();
    private ArrayList<ArtEduBean> secondArrayList = new ArrayList<>();
    private ArrayList<ArtEduBean> fourthTitleArrayList = new ArrayList<>();
    private ArrayList<ArtEduBean> fourthArrayList = new ArrayList<>();
    private ArrayList<ArtEduBean> insertArrayList = new ArrayList<>();


    @Override
    public void lazyLoad() {

        // The three requests run asynchronously and may finish in any order; each one rebuilds the
        // page by itself, so none waits for another.
        getViewPagerData();
        getBaoDaoData();
        getWorks("2");
        // Runs right after the requests start, so the refresh indicator ends before any data has
        // arrived.
        stopXRefresh();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_art_edu_xrefresh, container, false);
        // initView must run before initRefresh, which uses the mRefresh found there.
        initView(view);
        initRefresh();
        return view;
    }


    private class BannerCallback extends RequestCallback {

        @Override
        public void onResult(ResultBean result) {
            // An empty data string returns before setArrayList, so the page is not rebuilt for
            // this response.
            if (TextUtils.isEmpty(result.getData())) {
                return;
            }
            List<BannerBean> bannerBeen = JsonUtils.parseArray(result.getData(), BannerBean.class);
            // Banner rows go first in every rebuilt list.
            setArrayList(bannerBeen, null, viewPagerArrayList, VIEWPAGER_TYPE);

        }


        @Override
        public void onFailure(Object o, String result) {

        }

        @Override
        public void onNetError() {

        }

        @Override
        public void onSuccess(String result) {

        }
    }

    private void getViewPagerData() {
        PostApi.banner(mActivity, 105, bannerCallback);

    }

    private void getBaoDaoData() {
        String url = "http://www.portal.example/App/Post/getPostListApi&term_id=105&offset=0&pagesize=4&publickey=YOUR_PUBLIC_KEY";
        String api = "http://api.portal.example/api.php?ac=";
        OKHttpUtils.selfGet(getActivity(), api, url, new BaseHttpHandler() {
            @Override
            public void onFailure() {
                ToolUtils.log_e(TAG + "getBaodao failed ");
            }

            @Override
            public void onSuccess(Object object) {
                ToolUtils.log_e(TAG + "getBaodao Succ = " + object.toString());
                if (object instanceof JSONObject) {
                    try {
                        // The expected shape is {data:{items:[...]}}; a missing key throws
                        // JSONException, which is caught and printed, leaving the sections
                        // unchanged.
                        JSONObject obj = ((JSONObject) object).getJSONObject("data");
                        if (obj != null) {
                            JSONArray array = obj.getJSONArray("items");

                            if (array != null) {
                                setViewData(array);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    private void getWorks(String cate_zuopin) {
        String url = ArtEdu_AC + "&page=" + page + "&num=" + number + "&topictype=" + topicType + "&cate_zuopin=" + cate_zuopin;
        String api = "http://api.portal.example/api.php?ac=";
        OKHttpUtils.selfGet(getActivity(), api, url, new BaseHttpHandler() {
            @Override
            public void onFailure() {
                ToolUtils.log_e(TAG + " getWorks onFailed");
            }

            @Override
            public void onSuccess(Object object) {
                // Only a top-level array is used; any other response shape is ignored without
                // rebuilding the page.
                if (object instanceof JSONArray) {
                    JSONArray array = (JSONArray) object;
                    setArrayList(null, array, fourthArrayList, FOURTH_TYPE);
                }


            }
        });


    }


    // Items 0-2 fill the first section, items 3-6 the second section
    private void setViewData(JSONArray array) {
        final int arrayLength = array.length();
        JSONArray array1 = new JSONArray();
        // Fixed indices rather than arrayLength: with fewer items, array.get throws JSONException
        // for each missing index, which is caught, so the section just gets fewer rows, and items
        // past index 6 are not read.
        for (int i = 0; i < 3; i++) {
            try {
                JSONObject object = (JSONObject) array.get(i);
                array1.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // setArrayList rebuilds the page after this first section and again after the second one
        // below, so one response triggers two rebuilds.
        setArrayList(null, array1, firstArrayList, FIRST_TYPE);

        JSONArray array2 = new JSONArray();
        for (int i = 3; i < 7; i++) {
            try {
                JSONObject object = (JSONObject) array.get(i);
                array2.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        setArrayList(null, array2, secondArrayList, SECOND_TYPE);

    }


    @Override
    public void onItemClickListener(View v, int position) {
        // position indexes finalArrayList, so it has to match the order of the list the current
        // adapter was built with; VIEWPAGER_TYPE and TITLE_TYPE rows fall through every branch and
        // do nothing.
        final int type = finalArrayList.get(position).getType();
        if (type == FIRST_TYPE || type == SECOND_TYPE) {
            try {
                // DetailsActivity receives id and title packed as one JSON string, e.g.
                // {"id":"12","title":"..."}.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", finalArrayList.get(position).getId());
                jsonObject.put("title", finalArrayList.get(position).getName());
                ActivityUtil.startActivity(mActivity, DetailsActivity.class, jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type == FOURTH_TYPE) {
            Intent intent = new Intent(getActivity(), StudentWorkActivity.class);
            // For works rows this is the id field that setArrayList copied from the response.
            intent.putExtra("recentid", finalArrayList.get(position).getId());
            startActivity(intent);
        } else if (type == INSERT_TYPE) {
            String title = finalArrayList.get(position).getName();
            if (TextUtils.isEmpty(title)) {
                return;
            }

            // The first insert row opens PersonalInfo; the other insert row, or any other
            // non-empty name, opens ReleaseActivity with releaseType 6 and its name as the page
            // title.
            if (title.equals("活动报名")) {
                startActivity(new Intent(getActivity(), PersonalInfo.class));
            } else {
                Intent intent = new Intent(getActivity(), ReleaseActivity.class);
                intent.putExtra("releaseType", 6);
                intent.putExtra("pageTitle", title);
                getActivity().startActivity(intent);
            }
        }


    }


    private void initAdapter() {
        ToolUtils.log_e("initAdapter   adapterNewAdapter  == null");
        // Two columns; a new layout manager and adapter replace the old ones on every rebuild
        // instead of notifying the existing adapter.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);
        artNewAdapter = new ArtNewAdapter(getActivity(), finalArrayList, viewPagerArrayList, this);
        recyclerView.setAdapter(artNewAdapter);

    }


    private void initView(View view) {
        mRefresh = (XRefreshView) view.findViewById(R.id.refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
    }

    private void initRefresh() {
        // Both gestures are enabled, but the listener below only stops the indicators and requests
        // no new data.
        mRefresh.setPullLoadEnable(true);
        mRefresh.setPullRefreshEnable(true);
        mRefresh.setAutoLoadMore(true);

        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                super.onRefresh();

                stopXRefresh();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                stopXRefresh();
            }

        });
    }

    private void stopXRefresh() {
        // Both stop calls run, so the indicator ends whichever gesture started it.
        mRefresh.stopRefresh();
        mRefresh.stopLoadMore();
    }

    private void setArrayList(List<BannerBean> bannerBeen, JSONArray topObject, ArrayList<ArtEduBean> arrayList, int type) {


        // Banner input wins when both sources are given; rows are appended to arrayList and never
        // replace its contents, so a repeated response adds duplicate rows.
        if (bannerBeen != null) {
            int length = bannerBeen.size();
            for (int i = 0; i < length; i++) {
                BannerBean tempBean = bannerBeen.get(i);
                ArtEduBean artEduBean = new ArtEduBean();
                artEduBean.setName(tempBean.getPostTitle());
                artEduBean.setType(type);
                artEduBean.setId(tempBean.getTid());
                artEduBean.setPhoto(tempBean.getPostImage());
                artEduBean.setPostType(String.valueOf(tempBean.getType()));
                arrayList.add(artEduBean);
            }
        } else if (topObject != null) {
            final int arrayLength = topObject.length();
            // Report rows and works rows read different JSON keys; any other type adds nothing but
            // still rebuilds the page.
            if (type == FIRST_TYPE || type == SECOND_TYPE) {

                for (int i = 0; i < arrayLength; i++) {
                    ArtEduBean artEduBean = new ArtEduBean();
                    JSONObject jsonObject = topObject.optJSONObject(i);
                    artEduBean.setPhoto(jsonObject.optString("post_image"));
                    String post_type = jsonObject.optString("post_type");
                    // Only posts whose post_type is "1" become rows; others are skipped entirely,
                    // so a section can end up shorter than its slice.
                    if (post_type != null && post_type.equals("1")) {
                        artEduBean.setPostType(post_type);
                    } else {
                        continue;
                    }
                    long time = jsonObject.optLong("post_date");
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // post_date is in seconds, and appending "000" turns it into milliseconds,
                    // e.g. 1500000000 becomes 1500000000000; a missing value comes back from
                    // optLong as 0 and stays 0.
                    artEduBean.setTime(simpleDateFormat.format(new Date(Long.valueOf(time + "000"))));
                    artEduBean.setId(jsonObject.optString("post_id"));
                    artEduBean.setName(jsonObject.optString("post_title"));
                    artEduBean.setCommentCount(jsonObject.optString("comment_num"));
                    artEduBean.setType(type);
                    arrayList.add(artEduBean);
                }
            } else if (type == FOURTH_TYPE) {
                for (int p = 0; p < arrayLength; p++) {
                    ArtEduBean artEduBean = new ArtEduBean();
                    JSONObject jsonObject = topObject.optJSONObject(p);
                    artEduBean.setName(jsonObject.optString("work_name"));
                    // The student name is stored through setTime, so the time field of a works row
                    // holds the name, not a date.
                    artEduBean.setTime(jsonObject.optString("student_name"));
                    artEduBean.setPhoto(jsonObject.optString("work_pic"));
                    artEduBean.setSchool(jsonObject.optString("school"));
                    artEduBean.setId(jsonObject.optString("id"));
                    artEduBean.setType(type);
                    arrayList.add(artEduBean);
                }
            }

        }

        // Runs on every call, even when no new items were added.
        producePageData();

    }


    private void producePageData() {
        // Order: banners, first title, first section, second title, second section, two insert
        // rows, works title, works. With 2 banners, 3 and 4 kept posts, and 10 works, that gives
        // 2+1+3+1+4+2+1+10 = 24 rows.
        finalArrayList = new ArrayList<>();
        finalArrayList.addAll(viewPagerArrayList);
        firstTitleArrayList = produceTitleArrayList("最热报道");
        finalArrayList.addAll(firstTitleArrayList);
        finalArrayList.addAll(firstArrayList);
        secondTitleArrayList = produceTitleArrayList("名人观点");
        finalArrayList.addAll(secondTitleArrayList);
        finalArrayList.addAll(secondArrayList);
        insertArrayList = produceInsertArrayList();
        finalArrayList.addAll(insertArrayList);
        fourthTitleArrayList = produceTitleArrayList("少儿作品");
        finalArrayList.addAll(fourthTitleArrayList);
        finalArrayList.addAll(fourthArrayList);
        ToolUtils.log_e("finalArrayList.size = " + finalArrayList.size());
        initAdapter();
    }

    private ArrayList<ArtEduBean> produceInsertArrayList() {
        ArrayList<ArtEduBean> tempArrayList = new ArrayList<>();
        // Always exactly two action rows; they carry only a name and INSERT_TYPE, and the click
        // handler tells them apart by name.
        int length = 2;
        for (int i = 0; i < length; i++) {
            ArtEduBean artEduBean = new ArtEduBean();
            artEduBean.setType(INSERT_TYPE);
            if (i == 0) {
                artEduBean.setName("活动报名");
            } else {
                artEduBean.setName("上传作品");
            }

            tempArrayList.add(artEduBean);
        }
        return tempArrayList;
    }

    /**
     * Returns a one-item list holding a TITLE_TYPE row, or null when an item with the same name is
     * already in finalArrayList. Items with a null name never match.
     */
    private ArrayList<ArtEduBean> produceTitleArrayList(String name) {
        ArrayList<ArtEduBean> artEduBeens = null;
        ToolUtils.log_e("produceTitleArrayList  ---  name = " + name);
        boolean hasTitle = false;
        // finalArrayList is new for each rebuild, so this scan only sees rows added earlier in the
        // same rebuild; a matching content row also suppresses the title.
        for (ArtEduBean artEduBean : finalArrayList) {
            if (name.equals(artEduBean.getName())) {
                ToolUtils.log_e("produceTitleArrayList  ---  name = hasTitle");
                hasTitle = true;
            }
        }
        if (!hasTitle) {
            artEduBeens = new ArrayList<>();
            ArtEduBean artEduBean = new ArtEduBean();
            artEduBean.setName(name);
            artEduBean.setType(TITLE_TYPE);
            artEduBeens.add(artEduBean);
        }
        return artEduBeens;
    }
}
