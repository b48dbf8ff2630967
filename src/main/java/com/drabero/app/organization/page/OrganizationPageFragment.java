/*
 * Shows a scrolling feed of posts under a header that holds a banner carousel, a five-column grid
 * of organizations and a search entry. onCreateView reads the post and banner types from the
 * arguments, then builds the adapter, header and pull-to-refresh wiring. lazyLoad requests the
 * banner and organization data, attaches click handlers and starts a refresh. Each refresh or
 * load-more fetches a page of posts from mOffset, and artistPostCallback appends the results to
 * mArticleList, which both the adapter and the item-click handler read. Taps route to a details
 * screen, a web page or an ad handler, depending on the post or banner type.
 */
package com.drabero.app.organization.page;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.drabero.app.R;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.common.Constants;
import com.drabero.app.common.bean.BannerBean;
import com.drabero.app.common.bean.HomeArticleBean;
import com.drabero.app.common.bean.OrgBean;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.widgets.BannerView;
import com.drabero.app.common.widgets.recyclerview.listener.OnRecyclerItemClickListener;
import com.drabero.app.details.DetailsActivity;
import com.drabero.app.utils.ActionUtils;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.AdGotoNativeUtils;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.utils.NetUtils;
import com.drabero.app.webapi.PostApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Feed screen for one post type; the header views are created in initView and read later by the
 * callbacks and click handlers.
 */
public class OrganizationPageFragment extends BaseFragment {

    private static final String TAG = "OrgPageFragment";

    /**
     * Argument keys read in onCreateView; if no arguments are set, both types stay 0.
     */
    public static final String POST_TYPE = "post_type";
    public static final String BANNER_TYPE = "banner_type";

    @BindView(R.id.page_recyclerview)
    RecyclerView mRecyclerview;


    private View mHeaderView;

    private OrgPageAdapter mAdapter;
    private BannerView mBannerView;
    /**
     * Organization list from the latest yard response; the grid click handler indexes it by
     * adapter position.
     */
    private List<OrgBean> mBean;
    private RecyclerView mClassify;
    private TextView mSearch;
    @BindView(R.id.refresh)
    XRefreshView mRefresh;

    private int postType;
    private int bannerType;
    /**
     * Paging cursor sent with each post request; 0 marks a fresh first page, later values come
     * from the server response.
     */
    private int mOffset = 0;
    /**
     * Posts loaded so far, shared with the adapter and indexed by the feed click handler.
     */
    private List<HomeArticleBean> mArticleList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(mActivity, R.layout.fragment_recyclerview, null);
        ButterKnife.bind(this, view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            postType = bundle.getInt(POST_TYPE);
            bannerType = bundle.getInt(BANNER_TYPE);
        }

        // initView must run before initRefresh, because initRefresh sets the load-more footer on
        // the adapter that initView creates.
        initView();

        initRefresh();
        return view;
    }

    @Override
    public void setDivider(Activity activity, RecyclerView recyclerView, int dividerHeight, int color) {
        // Ignores the height and color passed in and always uses a height of 10 with the
        // msb_divider color.
        super.setDivider(activity, recyclerView, 10, mResources.getColor(R.color.msb_divider));
    }

    RequestCallback bannerCallback = new RequestCallback() {
        @Override
        public void onResult(ResultBean bean) {
            // Updates the banner only when the code is 0 and the data is non-empty; the list is
            // parsed from the data, set on the banner, and then the carousel is started.
            if (bean.getCode() == 0) {
                if (TextUtils.isEmpty(bean.getData()))
                    return;
                List<BannerBean> dateList = JsonUtils.parseArray(bean.getData(), BannerBean.class);
                mBannerView.setData(dateList);
                mBannerView.start();
            }
        }

        @Override
        public void onFailure(Object obj, String errorMsg) {

        }

        @Override
        public void onSuccess(String resultStr) {

        }
    };
    RequestCallback yardCallback = new RequestCallback() {
        @Override
        public void onResult(ResultBean bean) {
            if (bean.getData() != null) {
                // Replaces mBean and builds a fresh grid adapter on each response, so grid
                // positions always match the current list.
                mBean = JsonUtils.parseArray(bean.getData(), OrgBean.class);

                PageClassifyAdapter mAdpt = new PageClassifyAdapter(mActivity, mBean);
                mClassify.setAdapter(mAdpt);
            }
        }

        @Override
        public void onFailure(Object obj, String errorMsg) {

        }

        @Override
        public void onSuccess(String resultStr) {

        }
    };


    private void initData() {
        PostApi.banner(mActivity, bannerType, bannerCallback);
        PostApi.eightYard(mActivity, yardCallback);
    }

    private void initRefresh() {
        mAdapter.setCustomLoadMoreView(new XRefreshViewFooter(mActivity));
        mRefresh.setPullLoadEnable(true);
        mRefresh.setAutoLoadMore(true);
        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSlience) {
                super.onLoadMore(isSlience);
                // Load-more continues from the offset that the last response stored.
                PostApi.postList(mActivity, postType, mOffset, artistPostCallback);
            }

            @Override
            public void onRefresh() {
                super.onRefresh();
                // Resetting to 0 makes artistPostCallback clear the old list and reset the
                // load-complete flag.
                mOffset = 0;
                PostApi.postList(mActivity, postType, mOffset, artistPostCallback);
            }
        });
    }

    private void initView() {

        // The adapter gets the refresh view so it can drive the load-more footer.
        mAdapter = new OrgPageAdapter(this, mRefresh);

        mRecyclerview.setAdapter(mAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(linearLayoutManager);


        // The header takes adapter position 0, which shifts every post down by one.
        mHeaderView = mAdapter.setHeaderView(R.layout.organization_header, mRecyclerview);
        mBannerView = (BannerView) mHeaderView.findViewById(R.id.organization_banner);
        mBannerView.setXRefresh(mRefresh);
        mClassify = (RecyclerView) mHeaderView.findViewById(R.id.classify);
        mSearch = (TextView) mHeaderView.findViewById(R.id.people_search);

        // Lays the organization grid out in five columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 5);
        mClassify.setLayoutManager(gridLayoutManager);
    }

    private void setListener() {


        //recyclerview 点击事件
        mRecyclerview.addOnItemTouchListener(new OnRecyclerItemClickListener(mRecyclerview) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                super.onItemClick(vh);
                // Subtracts 1 for the header, so tapping adapter position 3 opens mArticleList
                // item 2; a tap on the header gives -1 and is ignored.
                int position = vh.getAdapterPosition() - 1;
                if (position < 0 || position >= mArticleList.size()) return;
                HomeArticleBean bean = mArticleList.get(position);
                // Ad posts go to the ad handler, image posts open details only when they have
                // smeta entries, web posts open their link, and every other type opens details
                // with the id and title.
                if (!TextUtils.isEmpty(bean.getPost_type()) && bean.getPost_type().equals(Constants.POST_ADVERT)) {
                    AdGotoNativeUtils.getBB(bean.getAd_url(), bean.getAd_name(), mActivity);
                } else if (Constants.POST_IAMGES.equals(bean.getPost_type())) {
                    if (bean.getSmeta() == null || bean.getSmeta().size() == 0) {

                        return;
                    }
                    JSONObject jo = new JSONObject();
                    jo.put("id", bean.getPost_id());
                    jo.put("title", bean.getPost_title());
                    ActivityUtil.startActivity(mActivity, DetailsActivity.class, jo.toJSONString());
                } else if (Constants.POST_WEB.equals(bean.getPost_type())) {
                    ActionUtils.goToAdWeb(getContext(), bean.getPost_title(), bean.getPost_link());
                } else {
                    String id = bean.getPost_id();
                    Map<String, String> map = new HashMap<>();
                    map.put("id", id);
                    map.put("title", bean.getPost_title());
                    String s = JSONObject.toJSONString(map);
                    ActivityUtil.startActivity(mActivity, DetailsActivity.class, s);
                }
            }
        });

        //八大院校点击事件
        mClassify.addOnItemTouchListener(new OnRecyclerItemClickListener(mClassify) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                super.onItemClick(vh);
                // Ignores taps while the network is unavailable; otherwise it opens the org web
                // page with that item's url, image and title.
                if (!NetUtils.isNetAvailable(getContext())) {
                    return;
                } else {
                    String url = mBean.get(vh.getAdapterPosition()).getUrl();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("url", url);
                    jsonObject.put("title", "中国国家画院");
                    jsonObject.put("img", mBean.get(vh.getAdapterPosition()).getImg());
                    jsonObject.put("orgtitle", mBean.get(vh.getAdapterPosition()).getTitle());
                    ActivityUtil.startCommonActivity(mActivity, "com.drabero.app.details.OrgBannerWebFragment", jsonObject.toJSONString());
                }
            }
        });

        mSearch.setOnClickListener(view -> ActivityUtil.startCommonActivity(mActivity, "com.drabero.app.search.SearchFragment", ""));

        mBannerView.setBannerClickListener(position -> {
            // Type 1 opens the details screen with the banner's tid as id, type 2 opens its url in
            // the web page, and any other type does nothing.
            String sid = mBannerView.getDate().get(position).getTid();
            String url = mBannerView.getDate().get(position).getUrl();
            //type 为1代表是详情类型
            if (mBannerView.getDate().get(position).getType() == 1) {
                Map<String, String> map = new HashMap<>();
                map.put("id", sid);
                String s = JSONObject.toJSONString(map);
                ActivityUtil.startActivity(mActivity, DetailsActivity.class, s);
                //type 为2代表是网页类型
            } else if (mBannerView.getDate().get(position).getType() == 2) {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("url", url);
                jsonObject.put("title", mBannerView.getDate().get(position).getPostTitle());
                ActivityUtil.startCommonActivity(mActivity, "com.drabero.app.details.OrgBannerWebFragment", jsonObject.toJSONString());
            }
        });
    }

    RequestCallback artistPostCallback = new RequestCallback() {
        @Override
        public void onResult(ResultBean bean) {
            dismissLoading();
            mRefresh.stopRefresh();
            // On a first page the old posts are dropped before the new ones are added, so a
            // refresh does not duplicate items.
            if (mOffset == 0) mArticleList.clear();
            if (bean.getCode() == 0) {
                // A successful first page clears any earlier no-more-data state, so load-more
                // works again after a refresh.
                if (mOffset == 0) mRefresh.setLoadComplete(false);
                if (TextUtils.isEmpty(bean.getData())) {
                    mAdapter.setPostData(mArticleList);
                    return;
                }
                JSONObject data = JsonUtils.parseObject(bean.getData());
                String items = data.getString("items");
                // Stores the server's next offset; for example, a refresh at 0 that returns offset
                // 20 makes the next load-more request start at 20.
                mOffset = data.getIntValue("offset");
                mArticleList.addAll(JsonUtils.parseArray(items, HomeArticleBean.class));
                mAdapter.addData(mArticleList);
                mAdapter.setPostData(mArticleList);
                mRefresh.stopLoadMore();
            } else if (bean.getCode() == Constants.NO_DATA) {
                //展示没有更多
                mAdapter.addData(mArticleList);
                // NO_DATA marks the end of the list, so the footer stops offering to load more.
                mRefresh.setLoadComplete(true);
            }
        }

        @Override
        public void onFailure(Object obj, String errorMsg) {
            // Either way the refresh and load-more spinners are stopped, so the list is not left
            // stuck loading.
            dismissLoading();
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
        }

        @Override
        public void onSuccess(String resultStr) {
            dismissLoading();
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
        }
    };

    @Override
    public void lazyLoad() {
        // Relies on the header views from initView; startRefresh triggers onRefresh, which loads
        // the first page at offset 0.
        initData();

        setListener();
        mRefresh.startRefresh();
    }

}
