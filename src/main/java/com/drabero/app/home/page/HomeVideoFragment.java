/*
 * Shows a paged, pull-to-refresh video list through VideoAdapter, loading pages with
 * PostApi.roundTable. onCreateView reads the type argument, builds the adapter and wires the
 * refresh listeners. lazyLoad adds the click handler and starts a refresh. mOffset is reset to 0
 * on refresh and otherwise taken from each returned page. mRoundTableBeanList holds every item
 * loaded since the last refresh, and clicks read it by adapter position with no header shift.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.drabero.app.R;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.common.Constants;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.bean.RoundTableItem;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.widgets.recyclerview.listener.OnRecyclerItemClickListener;
import com.drabero.app.details.VideoDetailsActivity;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.webapi.PostApi;

import java.util.ArrayList;
import java.util.List;

public class HomeVideoFragment extends BaseFragment {
    @BindView(R.id.refresh)
    XRefreshView mRefresh;
    @BindView(R.id.page_recyclerview)
    RecyclerView mPageRecyclerview;

    private VideoAdapter mAdapter;

    private int mType;
    /**
     * 0 marks a first page; each successful page replaces it with the offset the server returns.
     */
    private int mOffset = 0;


    /**
     * Needs the views bound by ButterKnife. No header is added, so adapter positions index the
     * item list directly.
     */
    private void init() {
            mAdapter = new VideoAdapter(HomeVideoFragment.this);
            mPageRecyclerview.setAdapter(mAdapter);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mPageRecyclerview.setLayoutManager(layoutManager);
    }

    private void initData() {
    }

    /**
     * Items from every page since the last refresh; the click handler reads this list.
     */
    List<RoundTableItem> mRoundTableBeanList = new ArrayList<>();
    RequestCallback roundTableCallback = new RequestCallback() {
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
            // Checked before mOffset is replaced below, so the response to a refresh (offset 0)
            // clears the earlier items first.
            if (mOffset == 0) {
                //第一次刷新
                mRoundTableBeanList.clear();
            }
            if (bean.getCode() == 0) {
                // Re-enables load-more after an earlier NO_DATA result.
                if (mOffset == 0) {
                    mRefresh.setLoadComplete(false);
                }

                JSONObject result = JsonUtils.parseObject(bean.getData());
                String roundTableItems = result.getString("items");
                // A returned offset of 10 makes the next load-more send 10.
                mOffset = result.getIntValue("offset");

                mRoundTableBeanList.addAll(JsonUtils.parseArray(roundTableItems, RoundTableItem.class));
                // Passes the whole accumulated list, not only the new page.
                mAdapter.addData(mRoundTableBeanList);
                mRefresh.stopLoadMore();
            } else if (bean.getCode() == Constants.NO_DATA) {
                mAdapter.addData(mRoundTableBeanList);
                mRefresh.setLoadComplete(true);
            }
        }
    };


    /**
     * 初始化刷新
     */
    private void initRefresh() {
        // Automatic load-more at the end of the list, with an XRefreshViewFooter as the adapter's
        // load-more view.
        mRefresh.setPullLoadEnable(true);
        mRefresh.setAutoLoadMore(true);
        mAdapter.setCustomLoadMoreView(new XRefreshViewFooter(mActivity));
        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);

                PostApi.roundTable(mActivity, mType, mOffset, roundTableCallback);
            }

            @Override
            public void onRefresh() {
                super.onRefresh();
                // Resetting to 0 makes onResult clear mRoundTableBeanList for this response.
                mOffset = 0;
                PostApi.roundTable(mActivity, mType, mOffset, roundTableCallback);

            }
        });
    }

    private void setListener() {
        mPageRecyclerview.addOnItemTouchListener(new OnRecyclerItemClickListener(mPageRecyclerview) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                super.onItemClick(vh);
                // Clicks outside the item range, such as on a load-more footer, are ignored, and
                // items without a post_id open nothing. Otherwise VideoDetailsActivity receives a
                // JSON string with an "id" key.
                if (vh.getAdapterPosition() >= 0 && vh.getAdapterPosition() < mRoundTableBeanList.size()) {
                    if(!TextUtils.isEmpty(mRoundTableBeanList.get(vh.getAdapterPosition()).getPost_id())){
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", mRoundTableBeanList.get(vh.getAdapterPosition()).getPost_id());
                        ActivityUtil.startActivity(mActivity, VideoDetailsActivity.class,jsonObject.toJSONString());
                    }

                }

            }
        });
    }
    @Override
    public void lazyLoad() {
        initData();
        setListener();
        // Runs after the click listener is added; the refresh listener from initRefresh requests
        // the first page.
        mRefresh.startRefresh();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views must be bound before init and initRefresh, and initRefresh needs the adapter that
        // init creates.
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
