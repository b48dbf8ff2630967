/*
 * Shows a paged, pull-to-refresh list of FollowItemBean entries for the user whose id comes in the
 * fragment arguments, fetched through UserApi.commentList, and lets each entry be praised or
 * opened in DetailsActivity. onCreateView binds the views, builds the adapter and wires the
 * refresh listener. lazyLoad then attaches the adapter callbacks and starts the first refresh.
 * Refresh and load-more both send mOffset, and followCallback replaces it with the offset the
 * server returns, so each load-more continues from the previous page. Praise requests store the
 * tapped position and state in fields that praiseCallback reads to update the shared mDatas list
 * in place.
 */
package com.drabero.app.user.personal.follow;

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
import com.drabero.app.common.bean.FollowItemBean;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.details.DetailsActivity;
import com.drabero.app.user.follow.FollowTopicAdapter;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.webapi.PostApi;
import com.drabero.app.webapi.UserApi;

import java.util.ArrayList;
import java.util.List;

public class PersonalFollowFragment extends BaseFragment {
    @BindView(R.id.refresh)
    XRefreshView mRefresh;
    @BindView(R.id.page_recyclerview)
    RecyclerView mPageRecyclerview;
    private FollowTopicAdapter mAdapter;
    /**
     * Paging cursor sent with each list request; 0 means the first page, and followCallback also
     * checks for 0 to decide whether to clear mDatas.
     */
    private int mOffset = 0;
    /**
     * Position and prior praise state of the entry whose praise request is pending; a second tap
     * before the reply overwrites both, so the reply updates the most recently tapped entry.
     */
    private int mPraisePosition;
    private int mPraise;
    private List<FollowItemBean> mDatas = new ArrayList<>();
    private String mUid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, null);
        ButterKnife.bind(this, view);
        // Requires arguments holding "userId"; getArguments() returns null when none were set, and
        // this line then throws.
        mUid = getArguments().getString("userId");
        init();
        // Must run after init, because it sets the load-more footer on mAdapter, which init
        // creates.
        initRefresh();
        return view;
    }

    @Override
    public void lazyLoad() {
        initData();
        setListener();
        // Starting the refresh runs the listener's onRefresh, which loads the first page.
        mRefresh.startRefresh();
    }

    private void init() {
        mAdapter = new FollowTopicAdapter();
        mPageRecyclerview.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mPageRecyclerview.setLayoutManager(layoutManager);
    }

    private void initData() {

    }

    private void initRefresh() {
        //设置自定义的FooterView
        mAdapter.setCustomLoadMoreView(new XRefreshViewFooter(mActivity));
        //设置是否可以上拉加载
        mRefresh.setPullLoadEnable(true);
        //设置滑到底部时自动加载更多
        mRefresh.setAutoLoadMore(true);
        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                super.onRefresh();
                // Resetting to 0 makes followCallback clear the old entries and re-enable
                // load-more when the reply arrives.
                mOffset = 0;
                UserApi.commentList(mActivity, mUid, mOffset, followCallback);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                UserApi.commentList(mActivity, mUid, mOffset, followCallback);
            }
        });
    }

    private void setListener() {
        mAdapter.setListener(new FollowTopicAdapter.OnFollowClickListener() {
            @Override
            public void OnPraise(String postId, String commentId, int isPraise, int position) {
                mPraisePosition = position;
                mPraise = isPraise;
                showLoading();
                PostApi.comomentPraise(mActivity, postId,commentId,"","","", 2, isPraise, praiseCallback);
            }

            @Override
            public void OnDetails(String postId) {
                JSONObject object = new JSONObject();
                object.put("id", postId);
                ActivityUtil.startActivity(mActivity, DetailsActivity.class, object.toJSONString());
            }
        });
    }


    RequestCallback followCallback = new RequestCallback() {
        @Override
        public void onResult(ResultBean result) {
            dismissLoading();
            mRefresh.stopRefresh();
            // This tests the offset of the request just answered, before it is replaced below; the
            // list is cleared whatever the result code, so a refresh answered with NO_DATA leaves
            // an empty list.
            if (mOffset == 0) {
                mDatas.clear();
            }
            if (result.getCode() == 0) {
                if (!TextUtils.isEmpty(result.getData())) {
                    if (mOffset == 0) {
                        mRefresh.setLoadComplete(false);
                    }
                    JSONObject object = JsonUtils.parseObject(result.getData());
                    // Example: a first page answered with offset 20 stores 20, and the next
                    // onLoadMore sends 20.
                    mOffset = object.getInteger("offset");
                    mDatas.addAll(JsonUtils.parseArray(object.getString("items"), FollowItemBean.class));
                    mAdapter.addData(mDatas);
                    mRefresh.stopLoadMore();
                }
            } else if (result.getCode() == Constants.NO_DATA) {
                // NO_DATA marks loading as complete so the footer stops asking for more pages;
                // mDatas is passed on unchanged.
                mAdapter.addData(mDatas);
                mRefresh.setLoadComplete(true);
            }
        }

        @Override
        public void onFailure(Object error, String msg) {
            // The failure paths only stop the indicators and leave mOffset and mDatas unchanged,
            // so the next load-more sends the same offset again.
            dismissLoading();
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
        }

        @Override
        public void onSuccess(String responseInfo) {
            dismissLoading();
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
        }
    };

    RequestCallback praiseCallback = new RequestCallback() {
        @Override
        public void onResult(ResultBean result) {
            dismissLoading();
            if (result.getCode() == 0) {
                // The stored position indexes mDatas directly. If the entry was not praised
                // (mPraise 0), the count goes up by one and is_praise becomes true; otherwise it
                // drops by one and becomes false. For example, praise "5" with mPraise 0 becomes
                // "6". getPraise must hold a decimal integer, because parseInt throws otherwise.
                FollowItemBean followItemBean = mDatas.get(mPraisePosition);
                if (mPraise == 0) {
                    followItemBean.setPraise(String.valueOf(Integer.parseInt(followItemBean.getPraise()) + 1));
                } else {
                    followItemBean.setPraise(String.valueOf(Integer.parseInt(followItemBean.getPraise()) - 1));
                }
                followItemBean.setIs_praise(mPraise == 0);
                mAdapter.addData(mDatas);
                mAdapter.notifyDataSetChanged();
            } else {
                // Any nonzero code leaves the entry untouched and shows the server's message.
                showToast(result.getMsg());
            }
        }

        @Override
        public void onFailure(Object error, String msg) {
            dismissLoading();
            showToast(msg);
        }

        @Override
        public void onSuccess(String responseInfo) {
            dismissLoading();
        }
    };
}
