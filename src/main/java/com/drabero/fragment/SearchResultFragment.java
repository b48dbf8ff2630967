/*
 * Shows paged post search results in a vertical list with pull-to-refresh and automatic load-more.
 * setData starts a new search, and the refresh and load-more listeners fetch further pages. All
 * three send the current mOffset and the stored search text through PostApi.searchList, and every
 * response goes to the single serchCallback. The callback rebuilds the shared list and the adapter
 * from the "items" and "offset" fields of the response data. Tapping a row opens DetailsActivity
 * for that post.
 */
package com.drabero.fragment;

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
import com.drabero.app.search.SearchResultAdapter;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.utils.UiUtils;
import com.drabero.app.webapi.PostApi;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseFragment {
    @BindView(R.id.page_recyclerview)
    RecyclerView mPageRecyclerview;
    private SearchResultAdapter mAdapter;
    /**
     * Accumulated results for the current search; it is cleared whenever a response arrives while
     * mOffset is still 0, and item clicks read from it by adapter position.
     */
    private List<PostBean> list = new ArrayList<>();
    @BindView(R.id.refresh)
    XRefreshView mRefresh;

    /**
     * Paging cursor sent with each request; it is reset to 0 for a new search or refresh and
     * replaced by the server's "offset" after each successful page.
     */
    private int mOffset = 0;
    private String mSearchText;

    /**
     * Needs mAdapter to exist already, because the load-more footer is installed on it; load-more
     * reuses the cursor while refresh restarts from 0.
     */
    private void initRefresh() {
        mAdapter.setCustomLoadMoreView(new XRefreshViewFooter(mActivity));
        mRefresh.setPullLoadEnable(true);
        mRefresh.setAutoLoadMore(true);
        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                PostApi.searchList(mActivity, mOffset, mSearchText, serchCallback);
            }

            @Override
            public void onRefresh() {
                super.onRefresh();
                mOffset = 0;
                PostApi.searchList(getContext(), mOffset, mSearchText, serchCallback);
            }
        });
    }

    private void setListener() {
        mPageRecyclerview.addOnItemTouchListener(new OnRecyclerItemClickListener(mPageRecyclerview) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                super.onItemClick(vh);
                JSONObject json = new JSONObject();
                // Guards against a position beyond the loaded list, for example after the list was
                // cleared by a new search.
                if (list.size() > 0 && vh.getAdapterPosition() < list.size()) {
                    json.put("id", list.get(vh.getAdapterPosition()).getPost_id());
                    Log.i("TAG", "post_id：" + list.get(vh.getAdapterPosition()).getPost_id());
                    json.put("title", list.get(vh.getAdapterPosition()).getPost_title());
                    // The post id and title reach DetailsActivity as one JSON string.
                    ActivityUtil.startActivity(mActivity, DetailsActivity.class, json.toJSONString());
                }
            }
        });
    }

    /**
     * The adapter must be created before initRefresh, which calls setCustomLoadMoreView on it.
     */
    @Override
    public void lazyLoad() {
        mPageRecyclerview.setPadding(UiUtils.dip2px(mActivity, 23.0F), 0, UiUtils.dip2px(mActivity, 23.0F), 0);
        mAdapter = new SearchResultAdapter();
        mPageRecyclerview.setAdapter(mAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mPageRecyclerview.setLayoutManager(manager);
        initRefresh();
        setListener();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, null);
        // Fills the two @BindView fields that lazyLoad, initRefresh and the callback use.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Null or empty text is ignored; otherwise the text is stored so that later refresh and
     * load-more requests repeat the same query.
     */
    public void setData(String searchText) {
        if (TextUtils.isEmpty(searchText)) {
            return;
        } else {
            mOffset = 0;
            this.mSearchText = searchText;
            showDetailsLoading();
            PostApi.searchList(mActivity, mOffset, searchText, serchCallback);
        }
    }

    /**
     * Shared by the first search, refresh and load-more; success and failure both stop the refresh
     * and load-more indicators.
     */
    RequestCallback serchCallback = new RequestCallback() {
        @Override
        public void onSuccess(String bean) {
            dismissLoading();
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
        }

        @Override
        public void onFailure(Object code, String msg) {
            dismissLoading();
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
        }

        @Override
        public void onResult(ResultBean resultBean) {
            dismissLoading();
            // An offset of 0 means a first page, so earlier results are dropped.
            if (mOffset == 0 || list == null) {
                list.clear();
            }
            if (resultBean.getCode() == 0) {
                if (mOffset == 0) {
                    // Re-enables paging for a new search after an earlier NO_DATA marked loading
                    // complete.
                    mRefresh.setLoadComplete(false);
                }
                if (TextUtils.isEmpty(resultBean.getData())) return;
                JSONObject jsonObject = JsonUtils.parseObject(resultBean.getData());
                String items = jsonObject.getString("items");
                // For example, if a response carries offset 20, the next load-more sends 20, and
                // its result is appended because mOffset is no longer 0.
                mOffset = jsonObject.getInteger("offset");
                list.addAll(JsonUtils.parseArray(items, PostBean.class));
                mAdapter.addData(list);
            } else if (resultBean.getCode() == Constants.NO_DATA) {
                // no further results: show what is loaded and stop paging
                mAdapter.addData(list);
                mRefresh.setLoadComplete(true);
            }
        }
    };
}
