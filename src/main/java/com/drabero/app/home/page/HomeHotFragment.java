/*
 * Shows a paged list of posts of one type in a RecyclerView wrapped by XRefreshView, fetching
 * pages through PostApi and opening a detail screen by post type when a row is tapped.
 * onCreateView binds the views, reads the type argument and sets up the adapter and refresh
 * listener; lazyLoad then adds the click listener and starts a refresh. Pull to refresh resets
 * mOffset to 0 and load-more reuses the offset from the last response, and both feed
 * hotListCallback. That callback keeps mArticleList, clearing it for offset 0, appending parsed
 * items and passing the whole list to the adapter.
 */
package com.drabero.app.home.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.drabero.app.R;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.common.Constants;
import com.drabero.app.common.bean.HomeArticleBean;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.widgets.recyclerview.listener.OnRecyclerItemClickListener;
import com.drabero.app.details.DetailsActivity;
import com.drabero.app.details.VideoDetailsActivity;
import com.drabero.app.details.WebViewActivity;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.AdGotoNativeUtils;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.webapi.PostApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门
 */
public class HomeHotFragment extends BaseFragment {
    @BindView(R.id.page_recyclerview)
    RecyclerView mPageRecyclerview;
    @BindView(R.id.refresh)
    XRefreshView mRefresh;

    private HomeHotAdapter mHotAdapter;
    /**
     * Post type sent with each list request; stays 0 when no arguments are given.
     */
    private int mType;
    /**
     * Offset for the next request: 0 means the first page, otherwise it is the value read from the
     * last successful response.
     */
    private int mOffset = 0;
    /**
     * Every row loaded so far; the click listener indexes it by adapter position, so it must stay
     * in step with the adapter's data.
     */
    private List<HomeArticleBean> mArticleList = new ArrayList<>();
    private String postID, mUrl;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without the container; ButterKnife must bind before init and initRefresh, which
        // use mPageRecyclerview and mRefresh.
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.fragment_recyclerview, null);
        ButterKnife.bind(this, inflate);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt("type");
        }

        init();

        initRefresh();

        return inflate;
    }

    private void init() {
        // The adapter gets mActivity as its context, and the recycler gets a vertical
        // LinearLayoutManager.
        mHotAdapter = new HomeHotAdapter(mActivity, mRefresh);
        mPageRecyclerview.setAdapter(mHotAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mPageRecyclerview.setLayoutManager(layoutManager);
    }

    private void initData() {

    }

    private void initRefresh() {
        mRefresh.setPullLoadEnable(true);
        mRefresh.setPullRefreshEnable(true);
        mRefresh.setAutoLoadMore(true);
        mHotAdapter.setCustomLoadMoreView(new XRefreshViewFooter(mActivity));
        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // Requests the next page from the current mOffset; the callback then replaces
                // mOffset with the offset in the response.
                PostApi.postList(mActivity, mType, mOffset, hotListCallback);
            }

            @Override
            public void onRefresh() {
                super.onRefresh();
                // Resetting to 0 before the request makes the callback clear mArticleList and
                // re-enable load-more.
                mOffset = 0;
                PostApi.postList(mActivity, mType, mOffset, hotListCallback);
            }
        });
    }

    /**
     * 热门列表
     */
    RequestCallback hotListCallback = new RequestCallback() {
        @Override
        public void onSuccess(String response) {
            dismissLoading();
        }

        @Override
        public void onResult(ResultBean bean) {
            // Both indicators stop on every result, before the response code is checked.
            dismissLoading();
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
            // mOffset still holds the value sent with this request, so 0 marks a first page and
            // the old rows are dropped.
            if (mOffset == 0) {
                mArticleList.clear();
            }
            mRefresh.stopRefresh();
            if (bean.getCode() == 0) {
                if (TextUtils.isEmpty(bean.getData())) {
                    // Empty data returns early. The adapter is given the list as it stands, which
                    // may already be cleared.
                    mHotAdapter.addData(mArticleList);
                    return;
                }
                if (mOffset == 0) {
                    // A first page with data re-enables load-more that an earlier NO_DATA result
                    // may have marked complete.
                    mRefresh.setLoadComplete(false);
                }
                JSONObject jsonObject = JsonUtils.parseObject(bean.getData());
                String items = jsonObject.getString("items");
                // The new offset is stored before the items are parsed; a response carrying offset
                // 20 makes the next load-more send 20.
                mOffset = jsonObject.getIntValue("offset");
                List newsList = JsonUtils.parseArray(items, HomeArticleBean.class);
                if (newsList != null) {
                    mArticleList.addAll(newsList);
                    // The whole accumulated list is passed, not just newsList.
                    mHotAdapter.addData(mArticleList);
                    mRefresh.stopLoadMore();
                }

            } else if (bean.getCode() == Constants.NO_DATA) {
                // NO_DATA keeps the current rows and marks loading complete, so load-more stays
                // off until a first page with data re-enables it.
                mHotAdapter.addData(mArticleList);
                mRefresh.setLoadComplete(true);
            }
        }

        @Override
        public void onFailure(Object error, String msg) {
            dismissLoading();
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();

        }
    };

    private void setListener() {
        mPageRecyclerview.addOnItemTouchListener(new OnRecyclerItemClickListener(mPageRecyclerview) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                super.onItemClick(holder);
                // The position is checked against mArticleList, so taps at positions outside it
                // are ignored.
                if (holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < mArticleList.size()) {
                    HomeArticleBean bean = mArticleList.get(holder.getAdapterPosition());
                    // Types are compared as strings against Constants; this check rejects empty
                    // types first, and the later ones call equals on the constant, so a null type
                    // falls through to the default details screen.
                    if (!TextUtils.isEmpty(bean.getPost_type()) && bean.getPost_type().equals(Constants.POST_ADVERT)) {
                        AdGotoNativeUtils.getBB(bean.getAd_url(), bean.getAd_name(), mActivity);
                    } else if (Constants.POST_IAMGES.equals(bean.getPost_type())){
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", bean.getPost_id());
                        jsonObject.put("title", bean.getPost_title());
                        ActivityUtil.startActivity(mActivity, DetailsActivity.class, jsonObject.toJSONString());
                    } else if (Constants.POST_VIDEO.equals(bean.getPost_type()) && !TextUtils.isEmpty(bean.getPost_id())) {
                        Intent intent = new Intent(getActivity(), VideoDetailsActivity.class);
                        intent.putExtra("id", bean.getPost_id());
                        getActivity().startActivity(intent);
                    } else if (Constants.POST_WEB.equals(bean.getPost_type())) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("url", bean.getPost_link());
                        jsonObject.put("title", bean.getPost_title());
                        ActivityUtil.startActivity(getActivity(), WebViewActivity.class, jsonObject.toJSONString());

                    }  else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", bean.getPost_id());
                        jsonObject.put("title", bean.getPost_title());
                        ActivityUtil.startActivity(mActivity, DetailsActivity.class, jsonObject.toJSONString());
                    }
                }
            }
        });
    }

    @Override
    public void lazyLoad() {
        /**
         * 懒加载
         */
        initData();
        // Adds the click listener, then starts a refresh, which runs onRefresh and so loads the
        // first page.
        setListener();
        mRefresh.startRefresh();
    }
}
