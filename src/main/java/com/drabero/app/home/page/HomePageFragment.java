/*
 * Runs the home feed screen: a header with a search entry and a banner above a paged,
 * pull-to-refresh list of articles. onCreateView reads the type argument, builds the adapter and
 * header, and wires the refresh and load-more listeners. lazyLoad then starts a refresh, adds the
 * click handlers and requests banners. A refresh resets mOffset to 0, and load-more reuses the
 * offset returned with the last page; both send PostApi.postList with articleListCallback. That
 * callback builds up pages in mArticleList, and the click handler reads that list shifted by one
 * row for the header.
 */
package com.drabero.app.home.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.widgets.BannerView;
import com.drabero.app.common.widgets.recyclerview.listener.OnRecyclerItemClickListener;
import com.drabero.app.details.DetailsActivity;
import com.drabero.app.utils.ActionUtils;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.AdGotoNativeUtils;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.webapi.PostApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePageFragment extends BaseFragment{
    private static final String TAG = "HomePageFragment";
    @BindView(R.id.refresh)
    XRefreshView mRefresh;
    @BindView(R.id.page_recyclerview)
    RecyclerView mRecyclerview;

    private HomeNewsAdapter mAdapter;
    /**
     * List category taken from the "type" argument; stays 0 when the fragment has no arguments.
     */
    private int mType;
    /**
     * Offset sent with the next postList request. 0 means a first page, and each successful page
     * replaces it with the offset the server returns.
     */
    private int mOffset = 0;
    /**
     * Holds every page loaded since the last refresh; RecyclerView row p maps to index p - 1 here
     * because of the header.
     */
    private List<HomeArticleBean> mArticleList = new ArrayList<>();
    private BannerView mBannerView;
    public static final int ARTIST_ZHUAN = 104;
    private TextView mHomeSearch;

    /**
     * Must run after ButterKnife.bind, since it uses mRefresh and mRecyclerview. The header
     * inflated through setHeaderView supplies the search field and the banner, and the banner is
     * given the refresh view.
     */
    private void init() {
        mAdapter = new HomeNewsAdapter(HomePageFragment.this,mRefresh);
        mRecyclerview.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(layoutManager);
        View headView = mAdapter.setHeaderView(R.layout.home_header, mRecyclerview);
        mHomeSearch = headView.findViewById(R.id.home_search);
        mBannerView=headView.findViewById(R.id.home_banner);
        mBannerView.setXRefresh(mRefresh);
    }

    /**
     * Only banners are requested here; articles come from the refresh that lazyLoad starts.
     */
    private void initData() {
        PostApi.banner(mActivity,mType,bannerCallback);
    }

    private void setListener() {
        mRecyclerview.addOnItemTouchListener(new OnRecyclerItemClickListener(mRecyclerview) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                super.onItemClick(vh);
                // Position 0 is the header, so adapter position 1 reads article 0. Positions past
                // mArticleList.size(), such as a load-more footer, are ignored.
                if (vh.getAdapterPosition() > 0 && vh.getAdapterPosition() - 1 < mArticleList.size()) {
                    HomeArticleBean bean = mArticleList.get(vh.getAdapterPosition() - 1);
                    // Dispatches on the post_type string. Adverts open through AdGotoNativeUtils
                    // with their URL and name, and web posts open post_link in the web screen.
                    // Picture groups and all other types open DetailsActivity.
                    if(!TextUtils.isEmpty(bean.getPost_type())&&bean.getPost_type().equals(Constants.POST_ADVERT)){
                        AdGotoNativeUtils.getBB(bean.getAd_url(),bean.getAd_name(),mActivity);


                    }else if(Constants.POST_IAMGES.equals(bean.getPost_type())){
                        List<HomeArticleBean.SmetaBean> smeta = bean.getSmeta();
                        // A picture group with null or empty smeta does nothing on click.
                        if (smeta == null || smeta.size() == 0) {
                            return;
                        }
                        // DetailsActivity receives a JSON string with "id" and "title" keys.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", bean.getPost_id());
                        jsonObject.put("title", bean.getPost_title());
                        ActivityUtil.startActivity(mActivity, DetailsActivity.class, jsonObject.toJSONString());
                    }else if(Constants.POST_WEB.equals(bean.getPost_type())){
                        ActionUtils.goToAdWeb(getContext(),bean.getPost_title(),bean.getPost_link());
                    }else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", bean.getPost_id());
                        jsonObject.put("title", bean.getPost_title());
                        ActivityUtil.startActivity(mActivity, DetailsActivity.class, jsonObject.toJSONString());
                    }


                }

            }
        });
        mHomeSearch.setOnClickListener(v -> {
            // Opens the search screen by class name through the common activity host, with an
            // empty argument string.
            ActivityUtil.startCommonActivity(mActivity,"com.drabero.app.search.SearchFragment","");
        });
        // Banner type 1 opens DetailsActivity with only an "id" key taken from tid. Type 2 opens
        // url in the web screen, titled by postTitle. Any other type does nothing.
        mBannerView.setBannerClickListener((position) -> {
            String tid=mBannerView.getDate().get(position).getTid();
            String url=mBannerView.getDate().get(position).getUrl();
            int type=mBannerView.getDate().get(position).getType();
            if(type==1){
                Map<String,String>map=new HashMap<>();
                map.put("id",tid);
                String s= JSONObject.toJSONString(map);
                ActivityUtil.startActivity(mActivity, DetailsActivity.class,s);
            }else if(type==2){
                ActionUtils.goToAdWeb(mActivity,mBannerView.getDate().get(position).getPostTitle(),url);
            }
        });
    }
    RequestCallback bannerCallback=new RequestCallback() {
        @Override
        public void onSuccess(String data) {

        }

        @Override
        public void onFailure(Object error, String message) {

        }

        @Override
        public void onResult(ResultBean bean) {
            // Empty data leaves the banner untouched; otherwise the array is parsed into
            // BannerBean items and the banner starts.
            if(TextUtils.isEmpty(bean.getData())){
                return;
            }
            List<BannerBean> bannerBean= JsonUtils.parseArray(bean.getData(),BannerBean.class);
            mBannerView.setData(bannerBean);
            mBannerView.start();
        }
    };
    /**
     * onSuccess and onFailure both hide the loading dialog and stop both indicators; onResult does
     * the list work.
     */
    RequestCallback articleListCallback = new RequestCallback() {
        @Override
        public void onSuccess(String data) {
            dismissLoading();
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();

        }

        @Override
        public void onFailure(Object error, String message) {
            dismissLoading();
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
        }

        @Override
        public void onResult(ResultBean bean) {
            dismissLoading();
            mRefresh.stopRefresh();
            // This test runs before mOffset is overwritten below, so it sees the offset the
            // request was sent with. The response to a refresh therefore starts the list over.
            if (mOffset == 0) {
                mArticleList.clear();
            }
            if (bean.getCode() == 0) {
                if (mOffset == 0) {
                    // A new first page re-enables load-more, in case an earlier NO_DATA result
                    // marked loading complete.
                    mRefresh.setLoadComplete(false);
                }
                // Code 0 with empty data hands back the current list and keeps mOffset, so the
                // next load-more asks for the same offset again.
                if (TextUtils.isEmpty(bean.getData())) {
                    mAdapter.addData(mArticleList);
                    return;
                }
                JSONObject jsonObject = JsonUtils.parseObject(bean.getData());
                String items = jsonObject.getString("items");
                // The next offset comes from the server; a response with offset 20 makes the next
                // load-more request start at 20.
                mOffset = jsonObject.getIntValue("offset");
                mArticleList.addAll(JsonUtils.parseArray(items, HomeArticleBean.class));
                // Passes the whole accumulated list, not only the new page.
                mAdapter.addData(mArticleList);
                mRefresh.stopLoadMore();
            } else if (bean.getCode() == Constants.NO_DATA) {
                mAdapter.addData(mArticleList);
                mRefresh.setLoadComplete(true);
            }


        }
    };


    /**
     * 初始化刷新
     */
    void initRefresh() {
        // Enables pull-up load-more, triggered automatically at the end of the list, and uses an
        // XRefreshViewFooter as the adapter's load-more view.
        mRefresh.setPullLoadEnable(true);
        mRefresh.setAutoLoadMore(true);
        mAdapter.setCustomLoadMoreView(new XRefreshViewFooter(mActivity));
        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                PostApi.postList(mActivity, mType, mOffset, articleListCallback);

            }

            @Override
            public void onRefresh() {
                super.onRefresh();
                // Resetting mOffset before the request is what makes onResult clear mArticleList
                // for this response.
                mOffset = 0;
                PostApi.postList(mActivity, mType, mOffset, articleListCallback);

            }
        });
    }
    @Override
    public void lazyLoad() {
        // Begins a refresh that the listener from initRefresh handles by requesting the first
        // page.
        mRefresh.startRefresh();
        setListener();      // 添加监听
        initData();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init and initRefresh need the views bound here, and initRefresh needs the adapter from
        // init, so this order is fixed.
        View convertView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_recyclerview, null);
        ButterKnife.bind(this, convertView);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt("type");
        }
        init();
        initRefresh();
        return convertView;
    }


}
