/*
 * Builds a scrolling mall page: an auto-playing image pager on top, then sections filled from
 * three GET requests to one api.php endpoint that differ in their ac value. onCreateView binds
 * views, sets up the pager and pull-to-refresh, then fires all three requests; refresh and
 * load-more both rerun the same three. The slide request feeds the pager adapter, the mall request
 * routes entries by title into three list containers, and the crowdfunding request fills two table
 * rows alternately. Every answer or failure stops the refresh indicators, and taps open a detail
 * screen by item id or a more screen by section index.
 */
package com.drabero.app.mall;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.TableLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.Glide;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.drabero.app.R;
import com.drabero.app.activity.RecentDetailActivity;
import com.drabero.app.utils.UiUtils;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.MyImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class MallFragment extends Fragment implements View.OnClickListener
{
    private static final String TAG      = "MallFragmentTest---";
    /**
     * Fixed user id, sent as uid for the slides and as binduid for the two list requests.
     */
    private static final String uid      = "1";
    /**
     * Values for the ac parameter; the base URL ends in ac=, so each args string starts with one
     * of these and appends more pairs, e.g. indexslide&uid=1.
     */
    private static final String AC_VIEWPAGER = "indexslide";
    private static final String AC_MALL    = "indexzhiding";
    private static final String AC_ZHONGCHOU    = "zhongchoulist";
    /**
     * Appended to both list requests, so every call asks for num 4 on page 1, whether it comes
     * from start, refresh or load-more.
     */
    private static final String NUM_PAGE = "&num=4"+"&page=1";

    private RollPagerView rollPagerView;
    private RollPageAdapter rollPagerAdapter;

    private LinearLayout firstContainer;
    private TextView firstMore;

    private TextView secondMore;

    private LinearLayout secondContainer;

    private TableLayout thirdContainer;
    /**
     * Rows looked up from the inflated layout; setZhongChouData puts even-indexed entries in
     * leftRow and odd ones in rightRow.
     */
    private RelativeLayout leftRow;
    private RelativeLayout rightRow;

    private TextView thirdMore;

    private LinearLayout fourthContainer;
    private TextView fourthMore;

    private LayoutInflater mLayoutInflater;
    private ProgressBar loading;
    private XRefreshView mRefresh;

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_mall, container, false);
        // Kept for setTabOneView, which inflates list items later from the request callbacks.
        mLayoutInflater = inflater;
        // Views must be bound before initData and initRefresh use them, and the adapter must exist
        // before the requests whose callback calls setData on it.
        initView(view);
        initData();
        initRefresh();
        getViewData();
        return view;
    }

    //获取viewpage module数据
    private void getViewData()
    {
        // The three requests run independently and each callback calls stopXRefresh, so the first
        // to finish ends the refresh or load-more animation.
        getViewPageData();
        getMallData();
        getZhongChouData();
    }

    private void initRefresh()
    {
        // Refresh and load-more, automatic load-more included, all rerun getViewData rather than
        // fetching a next page.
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
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                getViewData();
            }

        });
    }

    private void initData()
    {
        int width = DensityUtils.getScreenWidth(getActivity());
        int height = DensityUtils.getScreenHeight(getActivity());
        // Pager is full screen width and two fifths of screen height, e.g. 1920 px high gives 768
        // px.
        int rollPagerHeight = height * 2 / 5;
        rollPagerView.setLayoutParams(new LinearLayout.LayoutParams(width, rollPagerHeight));
        //设置播放时间间隔
        rollPagerView.setPlayDelay(2000);
        //设置动画播放速度
        rollPagerView.setAnimationDurtion(700);
        //设置适配器
        rollPagerAdapter = new RollPageAdapter();
        rollPagerView.setAdapter(rollPagerAdapter);
        //设置圆点指示器颜色
        rollPagerView.setHintView(new ColorPointHintView(getActivity(), Color.WHITE,
                0xAAAAAAAA));

        // getItem returns null before any slides are loaded; dealLogoEvent ignores a null item.
        rollPagerView.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(int position) {
                JSONObject item = rollPagerAdapter.getItem(position);
                dealLogoEvent(item);
            }
        });
    }

    private void setPhotoViewHeight(View view) {
        // Edits the view's existing LayoutParams in place with the same full-width, 2/5-height
        // rule as the pager, so the view must already have LayoutParams.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int screenHeight = UiUtils.getScreenHeight(getActivity());
        lp.height = screenHeight * 2 / 5;
        lp.width = UiUtils.getScreenWidth(getActivity());
        view.setLayoutParams(lp);
    }

    // 点击事件处理.
    private void dealLogoEvent(final JSONObject item) {
        if (item != null) {
            // optString gives an empty string when id is absent, so the detail screen still opens
            // with an empty recentid.
            String topicId = item.optString("id");
            //跳转到视细页面
            Intent intent = new Intent(getActivity(), RecentDetailActivity.class);
            intent.putExtra("recentid", topicId);
            startActivity(intent);
        }
    }

    private void getViewPageData()
    {
        String argsString = AC_VIEWPAGER+"&uid="+uid;

        OKHttpUtils.selfGet(getActivity(), "http://api.artshop.example/api.php?ac=", argsString, new
                BaseHttpHandler
                () {
            @Override
            public void onSuccess(Object info) {
                // The spinner is hidden once the slide request answers, on success and failure
                // alike.
                loading.setVisibility(View.GONE);
                ToolUtils.log_e(TAG+"getRollPagerData onSuccess info = "+info.toString());
                // Only a JSON array replaces the pager data; any other answer is logged and the
                // slides already shown stay.
                if(info instanceof JSONArray){
                    JSONArray array = (JSONArray) info;
                    rollPagerAdapter.setData(array);
                    ToolUtils.log_e(TAG+"getRollPagerData topRollData = "+array.length());
                }else{
                    ToolUtils.log_e(TAG+"getRollPagerData json not instanceof JSONArray");
                }
                stopXRefresh();
            }
            @Override
            public void onFailure()
            {
                loading.setVisibility(View.GONE);
                ToolUtils.log_e(TAG+"getRollPagerData onFailure");
                stopXRefresh();
            }
        });
    }

    /**
     * Entry j of the array is bound to child j of the container. Only positions with no child yet
     * are inflated, filled and given a click listener; an existing child at that index is left as
     * it is.
     */
    private void setTabOneView(JSONArray array, LinearLayout container) {
        int length = array.length();
        for (int j = 0; j < length; j++) {
            JSONObject jsonObject = array.optJSONObject(j);
            String photo = jsonObject.optString("photos");
            // Photos may be a comma-separated list and only the first part is used, e.g.
            // a.jpg,b.jpg gives a.jpg.
            if (photo.contains(",")) {
                String[] photoArray = photo.split(",");
                photo =photoArray[0];
            }
            // When photos is empty, or its first part is, as in ,b.jpg, the photo field of the
            // first photoscbk entry is used; a missing photoscbk array counts as empty.
            if(TextUtils.isEmpty(photo)){
                JSONArray photoCbkArray = jsonObject.optJSONArray("photoscbk");
                if (photoCbkArray == null) photoCbkArray = new JSONArray();
                ToolUtils.log_e("Mall photo  j = "+photoCbkArray.length());
                if(photoCbkArray.length() > 0){
                    photo = photoCbkArray.optJSONObject(0).optString("photo");
                }

                // Only logs each fallback photo; the chosen photo is not changed here.
                for(int i=0;i<photoCbkArray.length();i++){
                    String cbkPhoto = photoCbkArray.optJSONObject(i).optString("photo");
                    ToolUtils.log_e("Mall photo  = "+cbkPhoto);
                }
            }

            String price = jsonObject.optString("sellprice");
            String name = jsonObject.optString("topictitle");
            int topictype = jsonObject.optInt("topictype");
            final String id = jsonObject.optString("id");
            View view = container.getChildAt(j);
            if (view == null) {
                // Inflated without a parent; the next line attaches it to the container.
                view = mLayoutInflater.inflate(R.layout.mall_list_item, null);
                container.addView(view);
                LinearLayout course_item_container = (LinearLayout) view.findViewById(R.id.course_item_container);
                ImageView imageView = (ImageView) view.findViewById(R.id.mall_img);
                TextView nameTextView = (TextView) view.findViewById(R.id.mall_name);
                TextView priceTextView = (TextView) view.findViewById(R.id.mall_price);
                setPhotoViewHeight(course_item_container);
                Glide.with(getActivity())
                        .load(photo)
                        .placeholder(R.drawable.placeholder_video)
                        .error(R.drawable.placeholder_video)
                        .skipMemoryCache(false)
                        .dontAnimate()
                        .into(imageView);
                // Shows the course_price string followed by price/100 with integer division, e.g.
                // 12999 shows as 129; a non-empty price must parse as an int or parseInt throws.
                if (!TextUtils.isEmpty(price)) {
                    int priceInt = Integer.parseInt(price);
                    priceTextView.setText(getActivity().getResources().getString(R.string.course_price) + priceInt / 100);
                }
                nameTextView.setText(name);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到视细页面
                        Intent intent = new Intent(getActivity(), RecentDetailActivity.class);
                        intent.putExtra("recentid", id);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Adds one 200 by 200 px TextView with the entry name to a row picked by the parity of i: 0,
     * 2, 4 go left and 1, 3, 5 go right. Each call adds a new view, so the rows grow with every
     * answer.
     */
    private void setZhongChouData(int i,JSONObject dataListItem,TableLayout container) {
        String photo = dataListItem.optString("photos");
        String price = dataListItem.optString("sellprice");
        String name = dataListItem.optString("topictitle");
        int topictype = dataListItem.optInt("topictype");
        final   String id = dataListItem.optString("id");
        View view = container.getChildAt(0);
        if(i%2==0){
            TextView textView = new TextView(getActivity());
            textView.setWidth(200);
            textView.setHeight(200);
            textView.setText(name);
            leftRow.addView(textView);
        }else{
            TextView textView = new TextView(getActivity());
            textView.setWidth(200);
            textView.setHeight(200);
            textView.setText(name);
            rightRow.addView(textView);
        }
        // The rows come from the layout and may already have a parent, and addView on a view that
        // has one throws, so each is added only when detached.
        if (leftRow.getParent() == null) container.addView(leftRow);
        if (rightRow.getParent() == null) container.addView(rightRow);
    }

    private void getMallData()
    {
        // e.g. indexzhiding&binduid=1&num=4&page=1.
        String argsString = AC_MALL +"&binduid="+uid +NUM_PAGE;

        OKHttpUtils.selfGet(getActivity(), "http://api.artshop.example/api.php?ac=", argsString, new BaseHttpHandler
                () {
            @Override
            public void onSuccess(Object info)
            {
                ToolUtils.log_e(TAG+"getMallData onSuccess info = "+info.toString());

                if(info instanceof JSONArray){
                    JSONArray array = (JSONArray) info;
                    int length = array.length();
                    ToolUtils.log_e(TAG+"getMallData onSuccess length = "+length);
                    // Each entry carries a title and a goods array; entries with an empty title
                    // are skipped.
                    for(int i=0;i<length;i++){
                        JSONObject dataAll = array.optJSONObject(i);
                        String title = dataAll.optString("title");
                        ToolUtils.log_e(TAG+"getMallData onSuccess title = "+title);
                        if (TextUtils.isEmpty(title)) continue;

                        // Titles route goods to the sections named in initView's comments; an
                        // entry without goods hides that section's more link instead, and titles
                        // matching none of the three are ignored.
                        if(title.equals("非看不可")){
                            try {
                                if(dataAll.has("goods")){
                                    // getJSONArray throws JSONException if goods is not an array;
                                    // the catch logs it and leaves the section unchanged.
                                    JSONArray tabOne = dataAll.getJSONArray("goods");
                                    ToolUtils.log_e(TAG+"getMallData onSuccess tab1 = "+tabOne.length());
                                    setTabOneView(tabOne,firstContainer);
                                }else{
                                    firstMore.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }else if(title.equals("书画作品")){
                            try {
                                if(dataAll.has("goods")){
                                    JSONArray tabTwo = dataAll.getJSONArray("goods");
                                    ToolUtils.log_e(TAG+"getMallData onSuccess tab2 = "+tabTwo.length());
                                    setTabOneView(tabTwo,secondContainer);
                                }else{
                                    ToolUtils.log_e(TAG+"getMallData onSuccess tab2 no goods ");
                                    secondMore.setVisibility(View.GONE);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else if(title.equals("推荐好物")){
                            try {
                                if(dataAll.has("goods")){
                                    // Goes to fourthContainer; the third container is filled by
                                    // getZhongChouData instead.
                                    JSONArray tab4 = dataAll.getJSONArray("goods");
                                    ToolUtils.log_e(TAG+"getMallData onSuccess tab3 = "+tab4.length());
                                    setTabOneView(tab4,fourthContainer);
                                }else{
                                    fourthMore.setVisibility(View.GONE);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }else{
                    ToolUtils.log_e(TAG+"getMallData json not instanceof JSONArray");
                }

                // Stops the indicators whether or not the answer was an array.
                stopXRefresh();
            }

            @Override
            public void onFailure()
            {
                stopXRefresh();
            }
        });
    }

    private void getZhongChouData()
    {
        String argsString = AC_ZHONGCHOU +"&binduid="+uid +NUM_PAGE;

        OKHttpUtils.selfGet(getActivity(), "http://api.artshop.example/api.php?ac=", argsString, new BaseHttpHandler() {
            @Override
            public void onSuccess(Object info) {
                if (info instanceof JSONArray) {
                    JSONArray array = (JSONArray) info;
                    int length = array.length();
                    ToolUtils.log_e(TAG + "getZhongChouData onSuccess length = " + length);
                    // Entry i is passed with the same index, so the left and right split follows
                    // the order of the response array.
                    for (int i = 0; i < length; i++) {
                        JSONObject dataAll = array.optJSONObject(i);
                        try {
                            // getJSONObject throws when goods is missing or not an object; the
                            // catch logs it and moves to the next entry.
                            JSONObject goods = dataAll.getJSONObject("goods");
                            if(null != goods){
                                setZhongChouData(i, goods, thirdContainer);
                            }else{
                                thirdMore.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                stopXRefresh();
            }
            @Override
            public void onFailure()
            {
                stopXRefresh();
            }
        });
    }

    /**
     * Stops both animations because a callback cannot tell whether a refresh or a load-more
     * started its request.
     */
    private void stopXRefresh()
    {
        mRefresh.stopRefresh();
        mRefresh.stopLoadMore();
    }

    /**
     * Pager adapter backed by the JSON array from the slide request; each slide is an object whose
     * photo field is the image URL.
     */
    class RollPageAdapter extends StaticPagerAdapter {
        private JSONArray mData;

        @Override
        public View getView(ViewGroup container, int position) {
            // A new image view per page, stretched with FIT_XY to fill the pager; a failed load
            // shows the placeholder.
            ImageView view = new MyImageView(container.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            String url = getItem(position).optString("photo");
            Glide.with(getActivity())
                    .load(url)
                    .error(R.drawable.placeholder_video)
                    .into(view);
            return view;
        }

        @Override
        public int getCount() {
            // No data yet means zero pages.
            if (mData != null) {
                return mData.length();
            }
            return 0;
        }

        public JSONObject getItem(int position) {
            if (mData != null) {
                // optJSONObject returns null for an index out of range or an entry that is not an
                // object.
                return mData.optJSONObject(position);
            }
            return null;
        }

        public void setData(JSONArray data) {
            this.mData = data;
            // The array is held by reference, and notifyDataSetChanged makes the pager rebuild its
            // pages.
            notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each more link maps to a section index 0 to 3 in layout order, passed to
        // MallMoreActivity as the index extra.
        switch (id){
            case R.id.mall_first_more:
                startMallMoreAty(0);
                break;
            case R.id.mall_second_more:
                startMallMoreAty(1);
                break;
            case R.id.mall_third_more:
                startMallMoreAty(2);
                break;
            case R.id.mall_fourth_more:
                startMallMoreAty(3);
                break;
        }

    }

    private void startMallMoreAty(int index){
        Intent intent = new Intent(getActivity(), MallMoreActivity.class);
        intent.putExtra("index",index);
        startActivity(intent);
    }


    private void initView(
            View view) {
        //轮播图
        rollPagerView = view.findViewById(R.id.mall_rollPagerView);
        //非看不可
        firstContainer = view.findViewById(R.id.mall_first_container);
        firstMore = view.findViewById(R.id.mall_first_more);
        //书画作品
        secondContainer = view.findViewById(R.id.mall_second_container);
        secondMore = view.findViewById(R.id.mall_second_more);
        //乐坛众筹
        thirdContainer = view.findViewById(R.id.mall_third_container);
        thirdMore = view.findViewById(R.id.mall_third_more);
        //推荐好物
        fourthContainer = view.findViewById(R.id.mall_fourth_container);
        fourthMore = view.findViewById(R.id.mall_fourth_more);
        loading = view.findViewById(R.id.loading);
        mRefresh = view.findViewById(R.id.refresh);


        leftRow = view.findViewById(R.id.tabRow_left);
        rightRow = view.findViewById(R.id.tabRow_right);


        // The fragment itself handles all four more links through onClick.
        firstMore.setOnClickListener(this);
        secondMore.setOnClickListener(this);
        thirdMore.setOnClickListener(this);
        fourthMore.setOnClickListener(this);

    }

}
