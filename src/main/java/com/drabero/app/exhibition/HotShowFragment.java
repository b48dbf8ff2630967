/*
 * Shows exhibitions in a three-column grid. The banner/date-search header and every advert take a
 * full row, and normal posts take one column. Setup order matters: onCreateView finds the views,
 * init builds the adapter and header, initRefresh wires refresh and load-more, and startRefresh
 * then requests the first page. lazyLoad later attaches click listeners to the header views found
 * in init and fetches the banner. Each list callback stops the refresh indicators, empties its
 * list when its offset is 0, appends the parsed items, and keeps the offset the server returns for
 * the next page. Cancelling a search puts the browse list back into the adapter.
 */
package com.drabero.app.exhibition;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.andview.refreshview.utils.LogUtils;
import com.drabero.app.R;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.common.Constants;
import com.drabero.app.common.bean.BannerBean;
import com.drabero.app.common.bean.HomeArticleBean;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.widgets.BannerView;
import com.drabero.app.common.widgets.DateView;
import com.drabero.app.common.widgets.recyclerview.listener.OnRecyclerItemClickListener;
import com.drabero.app.details.DetailsActivity;
import com.drabero.app.utils.ActionUtils;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.AdGotoNativeUtils;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.utils.UiUtils;
import com.drabero.app.webapi.PostApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Exhibition list with a banner header and a date-range search. Browse and search results are kept
 * in separate lists with separate offsets. isSearch picks which pair paging uses, and
 * isShowingSearch tells which list the adapter shows for item clicks.
 */
public class HotShowFragment extends BaseFragment implements View.OnClickListener {

    RecyclerView mRecyclerview;
    XRefreshView mRefresh;
    FrameLayout mFrame;
    private TextView mDateFrom, mDateTo, mCancel;
    private BannerView mBannerView;
    private ImageView mSearch;
    private HotShowAdapter mAdapter;
    /**
     * Dates picked for the from (1) and to (2) fields. A year of 0 means not picked yet, and the
     * picker then opens on today.
     */
    private int year1, month1, day1, year2, month2, day2;
    /**
     * Chooses which request and offset refresh and load-more use. It is true from the moment a
     * search starts.
     */
    private boolean isSearch;
    /**
     * Becomes true only once a search response arrives, so clicks and browse responses know which
     * list the adapter holds.
     */
    private boolean isShowingSearch;

    /**
     * The next page offset comes from each response. 0 means first page, and the callbacks treat
     * it as a signal to replace the list.
     */
    private int mOffset = 0;
    private int mSearchOffset = 0;

    /**
     * Banner category passed to the banner request.
     */
    private int mType = 14;

    private List<HomeArticleBean> mArticleList = new ArrayList<>();
    private List<HomeArticleBean> mSearchList = new ArrayList<>();

    private String mStartTime, mEndTime;
    private DateView mDateView;

    @Override
    public void lazyLoad() {
        // setListener needs mBannerView and the date views, which init finds in onCreateView.
        setListener();
        initData();
    }


    private void init() {
        //定义Adapter
        mAdapter = new HotShowAdapter(mActivity);
        LogUtils.i(mRecyclerview.toString());
        mRecyclerview.setAdapter(mAdapter);

        // Three columns; the span lookup below widens the header and adverts to all three.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);
        Handler handler = new Handler();
        // The span lookup and layout manager are assigned in a posted runnable, so they take
        // effect after init returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {//header 占满一行
                            return 3;
                        }
                        // Grid position 0 is the header, so position - 1 is the adapter item
                        // index. For example, grid position 1 asks about item 0.
                        if (mAdapter.getAdapterItemViewType(position - 1) == HotShowAdapter.POST_ADVERT) { //广告占满一行
                            return 3;
                        } else {
                            return 1;
                        }

                    }
                });
                mRecyclerview.setLayoutManager(gridLayoutManager);
            }
        });
        // The header holds the banner and the date-search controls; their views are looked up
        // inside it.
        View view = mAdapter.setHeaderView(R.layout.hot_show_header, mRecyclerview);
        mBannerView = (BannerView) view.findViewById(R.id.home_banner);
        // The banner gets the refresh view, letting the banner coordinate with it.
        mBannerView.setXRefresh(mRefresh);
        mDateFrom = (TextView) view.findViewById(R.id.hot_show_datefrom);
        mDateTo = (TextView) view.findViewById(R.id.hot_show_dateto);
        mSearch = (ImageView) view.findViewById(R.id.hot_show_search);
        mCancel = (TextView) view.findViewById(R.id.hot_show_cancel);
    }


    private void initData() {
        PostApi.banner(mActivity, mType, bannerCallback);
    }

    /**
     * 初始化刷新
     */
    private void initRefresh() {
        // initRefresh must run after init because it sets the footer on mAdapter.
        mRefresh.setPullLoadEnable(true);
        /* 到达底部时,自动加载更多 */
        mRefresh.setAutoLoadMore(true);

        mAdapter.setCustomLoadMoreView(new XRefreshViewFooter(mActivity));

        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // During a search, load-more continues the search from mSearchOffset instead of
                // the browse list.
                if (isSearch) {
                    PostApi.searchZhuanlan(mActivity, mSearchOffset, mStartTime, mEndTime, searchResultList);
                    return;
                }
                PostApi.getZhuanlan(mActivity, mOffset, articleListCallback);
            }

            @Override
            public void onRefresh() {
                super.onRefresh();
                if (isSearch) {
                    // A refresh resets the active offset to 0, and the callback then clears that
                    // list before adding the first page.
                    mSearchOffset = 0;
                    PostApi.searchZhuanlan(mActivity, mSearchOffset, mStartTime, mEndTime, searchResultList);
                    return;
                }
                mOffset = 0;
                PostApi.getZhuanlan(mActivity, mOffset, articleListCallback);
            }
        });
    }

    private void setListener() {
       mRecyclerview.addOnItemTouchListener(new OnRecyclerItemClickListener( mRecyclerview){
           @Override
           public void onItemClick(RecyclerView.ViewHolder vh) {
               super.onItemClick(vh);
               //搜索时列表显示的是搜索结果
               List<HomeArticleBean> list = isShowingSearch ? mSearchList : mArticleList;
               // Position 0 is the header, and a position past the list (for example the footer)
               // is ignored.
               if (vh.getAdapterPosition()<=0 ||vh.getAdapterPosition()-1>=list.size()){
                   return;
               }
               HomeArticleBean bean = list.get(vh.getAdapterPosition()-1);
               // The post type decides the target: an advert opens its ad link, an image post
               // opens details with dates, a web post opens its link, and anything else opens
               // details without dates.
               if (Constants.POST_ADVERT.equals(bean.getPost_type())) {
                   //广告
                   AdGotoNativeUtils.getBB(bean.getAd_url(), bean.getAd_name(), mActivity);
               } else if (Constants.POST_IAMGES.equals(bean.getPost_type())) {
                   //内部动态跳转
                   if (bean.getSmeta()==null||bean.getSmeta().size()==0){
                       //异常数据不做处理
                       return;
                   }
                   // Only the image-post branch passes start and end times to the details screen.
                   JSONObject object = new JSONObject();
                   object.put("id", bean.getPost_id());
                   object.put("title", bean.getPost_title());
                   object.put("post_type", bean.getPost_type());
                   object.put("start_time", bean.getStart_time());
                   object.put("end_time", bean.getEnd_time());
                   object.put("city", bean.getCity());
                   object.put("medium", bean.getMedium());
                   ActivityUtil.startActivity(mActivity, DetailsActivity.class, object.toJSONString());
               } else if (Constants.POST_WEB.equals(bean.getPost_type())) {
                   //网页跳转
                   ActionUtils.goToAdWeb(getContext(), bean.getPost_title(), bean.getPost_link());
               } else {
                   //展览跳转
                   JSONObject object = new JSONObject();
                   object.put("id", bean.getPost_id());
                   object.put("title", bean.getPost_title());
                   object.put("post_type", bean.getPost_type());
                   object.put("city", bean.getCity());
                   object.put("medium", bean.getMedium());
                   ActivityUtil.startActivity(mActivity, DetailsActivity.class, object.toJSONString());
               }
           }
       });
        mBannerView.setBannerClickListener(position -> {
            // Banner type 1 opens details by tid, type 2 opens the URL, and any other type does
            // nothing.
            String id = ((BannerBean) mBannerView.getDate().get(position)).getTid();
            String link = ((BannerBean) mBannerView.getDate().get(position)).getUrl();
            int type = ((BannerBean) mBannerView.getDate().get(position)).getType();
            if (type == 1) {//内部跳转，进入详情页面
                Map<String, String> map = new HashMap<>();
                map.put("id", id);
                String json = JSONObject.toJSONString(map);
                ActivityUtil.startActivity(mActivity, DetailsActivity.class, json);
            } else if (type == 2) {//web
                ActionUtils.goToAdWeb(mActivity, ((BannerBean) mBannerView.getDate().get(position)).getPostTitle(),link);
            }

        });

        mDateFrom.setOnClickListener(this);
        mDateTo.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    RequestCallback bannerCallback = new RequestCallback() {

        @Override
        public void onSuccess(String msg) {
        }

        @Override
        public void onResult(ResultBean result) {
            // Empty data leaves the banner as it was.
            if (TextUtils.isEmpty(result.getData())) {
                return;
            }

            List<BannerBean> pList = JsonUtils.parseArray(result.getData(), BannerBean.class);
            mBannerView.setData(pList);
            mBannerView.start();


        }

        @Override
        public void onFailure(Object msg, String errorInfo) {

        }

    };
    //列表请求接口返回数据
    RequestCallback articleListCallback = new RequestCallback() {

        @Override
        public void onSuccess(String msg) {
            dismissLoading();
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
        }

        @Override
        public void onResult(ResultBean result) {
            dismissLoading();
            mRefresh.stopRefresh();

            // Offset 0 means a refresh, so the old browse items are dropped before the new page is
            // added.
            if (mOffset == 0) {
                mArticleList.clear();
            }
            if (result.getCode() == 0) {
                // A fresh first page re-enables load-more after an earlier "no more data".
                if (mOffset == 0) {
                    mRefresh.setLoadComplete(false);
                }
                if (TextUtils.isEmpty(result.getData())) {

                } else {
                    JSONObject object = JsonUtils.parseObject(result.getData());
                    String mString = object.getString("items");
                    // The server's offset replaces the local one and is sent with the next
                    // load-more.
                    mOffset = object.getIntValue("offset");

                    List<HomeArticleBean> articleBeanList = JsonUtils.parseArray(mString, HomeArticleBean.class);
                    mArticleList.addAll(articleBeanList);
                    // While search results are shown, browse pages still fill mArticleList but do
                    // not replace the adapter contents.
                    if (!isShowingSearch) {
                        mAdapter.addData(mArticleList);
                    }

                    mRefresh.stopLoadMore();
                }
            } else if (result.getCode() == Constants.NO_DATA && !isShowingSearch) {
                mAdapter.addData(mArticleList);
                mRefresh.setLoadComplete(true);
            }

        }

        @Override
        public void onFailure(Object msg, String errorInfo) {
            dismissLoading();
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.hot_show_datefrom:
                // Opening a picker cancels any search first, then scrolls the header's date row
                // into view.
                scrollToSearch();
                showFromView(1);
                break;
            case R.id.hot_show_dateto:
                scrollToSearch();

                showFromView(2);
                break;
            case R.id.hot_show_search:
                // Pressing search closes any open picker before reading the two date fields.
                mFrame.removeView(mDateView);
                mStartTime = mDateFrom.getText().toString();
                mEndTime = mDateTo.getText().toString();
                // Both dates must be filled in; an empty one shows a toast and no request is sent.
                if ("".equals(mStartTime)) {
                    showToast(getActivity().getResources().getString(R.string.zhanlan_start));
                    break;
                }
                if ("".equals(mEndTime)) {
                    showToast(getActivity().getResources().getString(R.string.zhanlan_end));
                    break;
                }

                // From here on, refresh and load-more page through the search results.
                isSearch = true;
                //新的搜索从第一页开始
                mSearchOffset = 0;
                showLoading();
                PostApi.searchZhuanlan(mActivity, mSearchOffset, mStartTime, mEndTime, searchResultList);

                break;
            case R.id.hot_show_cancel:
                cancelSearch();
                break;

        }
    }

    RequestCallback searchResultList = new RequestCallback() {
        @Override
        public void onSuccess(String msg) {
            dismissLoading();
            mSearch.setVisibility(View.GONE);
            mCancel.setVisibility(View.VISIBLE);
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
        }

        @Override
        public void onResult(ResultBean result) {
            dismissLoading();
            mSearch.setVisibility(View.GONE);
            mCancel.setVisibility(View.VISIBLE);
            mRefresh.stopRefresh();

            // The first search page replaces earlier results.
            if (mSearchOffset == 0) {
                mSearchList.clear();
            }
            if (result.getCode() == 0) {
                // The adapter is cleared and switched to search mode only when the first page
                // succeeds.
                if (mSearchOffset == 0) {
                    mAdapter.clear();
                    isShowingSearch = true;
                    mRefresh.setLoadComplete(false);
                }
                if (TextUtils.isEmpty(result.getData())) {

                } else {
                    JSONObject object = JsonUtils.parseObject(result.getData());
                    String mString = object.getString("items");
                    // The next search page starts at the offset the server returned.
                    mSearchOffset = object.getIntValue("offset");

                    List<HomeArticleBean> articleBeanList = JsonUtils.parseArray(mString, HomeArticleBean.class);
                    mSearchList.addAll(articleBeanList);
                    mAdapter.addData(mSearchList);

                    mRefresh.stopLoadMore();
                }
            } else if (result.getCode() == Constants.NO_DATA) {
                isShowingSearch = true;
                mAdapter.addData(mSearchList);
                mRefresh.setLoadComplete(true);
            }

        }

        @Override
        public void onFailure(Object msg, String errorInfo) {
            dismissLoading();
            mSearch.setVisibility(View.GONE);
            mCancel.setVisibility(View.VISIBLE);
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
        }
    };

    private void showFromView(final int type) {
        Handler handler = new Handler();
        // The picker is added 300 ms later, which lets the scroll from scrollToSearch start first.
        handler.postDelayed(() -> {
            // The picker is removed before being added again, because Android does not allow
            // adding a view that already has a parent.
            mFrame.removeView(mDateView);
            if (mDateView == null) {
                mDateView = new DateView(mActivity);
            }
            mFrame.addView(mDateView);
            Calendar cal = Calendar.getInstance();
            if (type == 1) {
                if (year1 == 0) {
                    year1 = cal.get(Calendar.YEAR);
                    // Calendar months start at 0, so 1 is added to get 1-12.
                    month1 = cal.get(Calendar.MONTH) + 1;
                    day1 = cal.get(Calendar.DAY_OF_MONTH);
                }
                mDateView.setCurrentDate(year1, month1, day1);
            } else if (type == 2) {
                if (year2 == 0) {
                    year2 = cal.get(Calendar.YEAR);
                    month2 = cal.get(Calendar.MONTH) + 1;
                    day2 = cal.get(Calendar.DAY_OF_MONTH);
                }
                mDateView.setCurrentDate(year2, month2, day2);
            }
            mDateView.setListener(new DateView.OnDateListener() {
                @Override
                public void onCancel() {
                    mFrame.removeView(mDateView);
                }

                @Override
                public void onDate(String date) {
                    // The picked date is split on "-" into year, month and day, and kept so the
                    // picker reopens on it. The raw string goes into the field and is later sent
                    // as the search bound.
                    String[] s = date.split("-");
                    if (type == 1) {
                        year1 = Integer.parseInt(s[0]);
                        month1 = Integer.parseInt(s[1]);
                        day1 = Integer.parseInt(s[2]);

                        mDateFrom.setText(date);
                    } else if (type == 2) {
                        year2 = Integer.parseInt(s[0]);
                        month2 = Integer.parseInt(s[1]);
                        day2 = Integer.parseInt(s[2]);
                        mDateTo.setText(date);
                    }
                }
            });

            }, 300);
    }

    private void scrollToSearch() {
        // Any active search is cancelled, so the list returns to browse mode before scrolling.
        if (isSearch) {
            cancelSearch();
        }
        int top1 = mDateFrom.getTop();
        int top2 = mRecyclerview.getChildAt(0).getTop();
        // The scroll distance is the date field's top plus the first visible child's top (negative
        // when scrolled), leaving a 10 dp margin. For example, 400 + (-100) - 30 = 270 px at 3 px
        // per dp.
        int dy = top1 - UiUtils.dip2px(mActivity, 10) + top2;
        mRecyclerview.smoothScrollBy(0, dy);
    }

    private void cancelSearch() {
        isSearch = false;
        isShowingSearch = false;
        mCancel.setVisibility(View.GONE);
        mSearch.setVisibility(View.VISIBLE);
        mDateFrom.setText("");
        mDateTo.setText("");

        // The adapter gets the browse list back, including pages loaded while the search was
        // shown.
        mAdapter.clear();
        mAdapter.addData(mArticleList);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.fragment_recyclerview, null);
        mRecyclerview = (RecyclerView) v.findViewById(R.id.page_recyclerview);
        mRefresh = (XRefreshView) v.findViewById(R.id.refresh);
        mFrame = (FrameLayout) v.findViewById(R.id.frame);
        // init must come before initRefresh, and startRefresh comes last so its onRefresh finds
        // the adapter and callbacks ready.
        init();
        initRefresh();
        mRefresh.startRefresh();

        return v;
    }
}
