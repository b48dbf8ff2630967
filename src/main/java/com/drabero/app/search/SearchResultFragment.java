/*
 * Shows paginated post search results in a vertical list. setData starts a new search from offset
 * 0; pull-to-refresh restarts at 0, and load-more continues from the offset the server last
 * returned. All three requests go to the shared serchCallback, which clears list when the offset
 * is 0 and appends the parsed PostBean page otherwise. Tapping a row opens DetailsActivity with
 * that post's id and title. The callback uses mAdapter and mRefresh, and mAdapter is only created
 * in lazyLoad.
 */
package com.drabero.app.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import com.drabero.app.common.bean.PostBean;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.widgets.recyclerview.listener.OnRecyclerItemClickListener;
import com.drabero.app.details.DetailsActivity;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.utils.UiUtils;
import com.drabero.app.webapi.PostApi;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseFragment {
    @BindView(R.id.page_recyclerview)
    RecyclerView mPageRecyclerview;
    @BindView(R.id.refresh)
    XRefreshView mRefresh;
    /**
     * Results gathered across all loaded pages; item clicks index into it by adapter position.
     */
    private List<PostBean> list = new ArrayList<>();
    private SearchResultAdapter mAdapter;
    private String mSearchText;
    /**
     * Page cursor where 0 means the first page; after each page it takes the server's returned
     * "offset", so the next load-more resumes there.
     */
    private int mOffset=0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void lazyLoad() {
        // Puts 23dp of horizontal padding on both sides, converted to pixels for the device
        // density.
        mPageRecyclerview.setPadding(UiUtils.dip2px(mActivity, 23), 0, UiUtils.dip2px(mActivity, 23), 0);
        mAdapter = new SearchResultAdapter();
        mPageRecyclerview.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mPageRecyclerview.setLayoutManager(layoutManager);
        initRefresh();
        setListener();
    }

    private void initRefresh() {
        // The adapter shows this footer as the row that signals more items are loading.
        mAdapter.setCustomLoadMoreView(new XRefreshViewFooter(mActivity));
        // Pull-up loading is enabled, and auto-load starts it when the list is scrolled to its
        // end.
        mRefresh.setPullLoadEnable(true);
        mRefresh.setAutoLoadMore(true);
        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                super.onRefresh();
                // Resetting to 0 makes onResult clear the old list before it adds the fresh first
                // page.
                mOffset = 0;
                PostApi.searchList(getContext(), mOffset, mSearchText, serchCallback);
            }
            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // Requests the page at the cursor left by the last result, using the text last
                // stored by setData.
                PostApi.searchList(mActivity, mOffset, mSearchText, serchCallback);
            }
        });
    }

    private void setListener() {
        mPageRecyclerview.addOnItemTouchListener(new OnRecyclerItemClickListener(mPageRecyclerview) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                super.onItemClick(vh);
                JSONObject object = new JSONObject();
                // Positions at or past list.size() are skipped, for example the load-more footer
                // row.
                if (list.size() > 0) {
                    if (vh.getAdapterPosition() < list.size()) {
                        object.put("id", list.get(vh.getAdapterPosition()).getPost_id());
                        Log.i("TAG", "post_id：" + list.get(vh.getAdapterPosition()).getPost_id());
                        object.put("title", list.get(vh.getAdapterPosition()).getPost_title());

                        // DetailsActivity receives the post as a JSON string with "id" and "title"
                        // keys.
                        ActivityUtil.startActivity(mActivity, DetailsActivity.class, object.toJSONString());
                    }
                }

            }
        });
    }

    /**
     * Null or empty text is ignored and state is left unchanged; any other text resets the cursor
     * and starts a first-page search.
     */
    public void setData(String searchText) {
        if (!TextUtils.isEmpty(searchText)) {
            mOffset = 0;
            mSearchText = searchText;
            showDetailsLoading();
            PostApi.searchList(mActivity, mOffset, searchText, serchCallback);
        }
    }

    /**
     * Shared by the first search, refresh and load-more; success and failure both stop whichever
     * indicator is running.
     */
    RequestCallback serchCallback = new RequestCallback() {
        @Override
        public void onSuccess(String responseInfo) {
            dismissLoading();
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
        }

        @Override
        public void onFailure(Object error, String msg) {
            dismissLoading();
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
        }

        @Override
        public void onResult(ResultBean result) {
            dismissLoading();
            // A first-page response replaces any earlier results instead of extending them.
            if (mOffset == 0 || list == null) {
                list.clear();
            }
            if (result.getCode() == 0) {
                if (mOffset == 0) {
                    // A new first page turns load-more back on after an earlier NO_DATA marked the
                    // list complete.
                    mRefresh.setLoadComplete(false);
                }
                if (!TextUtils.isEmpty(result.getData())) {
                    JSONObject object = JsonUtils.parseObject(result.getData());
                    String items = object.getString("items");
                    // For example, if the first page returns offset 20, the next load-more asks
                    // for results from 20.
                    mOffset = object.getInteger("offset");
                    list.addAll(JsonUtils.parseArray(items, PostBean.class));
                    mAdapter.addData(list);
                }
            } else if (result.getCode() == Constants.NO_DATA) {
                mAdapter.addData(list);
                mRefresh.setLoadComplete(true);
            }
        }
    };

}
