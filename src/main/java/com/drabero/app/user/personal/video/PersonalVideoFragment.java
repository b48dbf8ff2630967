/*
 * Shows a user's videos in a vertical, paged list with pull-to-refresh and automatic load-more.
 * The user id comes from the fragment arguments, views are set up in onCreateView, and lazyLoad
 * starts the first refresh. Refresh and load-more both call UserApi.collectList with mOffset, and
 * the shared callback rebuilds mVideoList, moves mOffset to the server's next value and ends the
 * loading state. Taps read mVideoList at the tapped position to open VideoDetailsActivity.
 */
package com.drabero.app.user.personal.video;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.drabero.app.common.bean.VideoBean;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.widgets.recyclerview.listener.OnRecyclerItemClickListener;
import com.drabero.app.details.VideoDetailsActivity;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.webapi.UserApi;

import java.util.ArrayList;
import java.util.List;

public class PersonalVideoFragment extends BaseFragment {
    private PersonalVideoAdapter mAdapter;
    /**
     * Zero marks a first page: onRefresh resets it and onResult then drops the old rows; after
     * each successful page it holds the offset the server returned.
     */
    private int mOffset = 0;
    /**
     * Stays null when no arguments or no userId are passed, and is sent as is with each request.
     */
    private String uid;

    @BindView(R.id.refresh)
    XRefreshView mRefresh;
    @BindView(R.id.page_recyclerview)
    RecyclerView mPageRecyclerview;

    /**
     * Holds every loaded video in display order; the click listener indexes into it, so it must
     * stay in step with the adapter's rows.
     */
    List<VideoBean> mVideoList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_recyclerview, null);
        ButterKnife.bind(this, view);
        //接受活动传递过来的值
        Bundle bundle = getArguments();
        if (bundle != null) {
            uid = bundle.getString("userId");
        }
        // init has to run first, since initRefresh sets the load-more footer on mAdapter.
        init();
        initRefresh();

        return view;

    }

    @Override
    public void lazyLoad() {
        initData();
        setListener();
        // Puts the view into its refreshing state, which leads to onRefresh and the first page
        // request.
        mRefresh.startRefresh();
    }

    private void initData() {

    }

    private void init() {
        mAdapter = new PersonalVideoAdapter(this);
        mPageRecyclerview.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mPageRecyclerview.setLayoutManager(layoutManager);
    }

    private void initRefresh() {
        mRefresh.setPullLoadEnable(true);
        mRefresh.setAutoLoadMore(true);

        mAdapter.setCustomLoadMoreView(new XRefreshViewFooter(mActivity));
        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                super.onRefresh();
                mOffset = 0;
                // Uses the same callback as load-more; onResult tells the two apart only by
                // mOffset being zero.
                UserApi.collectList(getContext(), uid, mOffset, 2, roundTableCallback);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // Continues from the offset saved by the previous successful onResult.
                UserApi.collectList(getContext(), uid, mOffset, 2, roundTableCallback);
            }
        });
    }

    RequestCallback roundTableCallback = new RequestCallback() {
        @Override
        public void onFailure(Object error, String msg) {
            dismissLoading();
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
        }

        @Override
        public void onResult(ResultBean result) {
            dismissLoading();
            mRefresh.stopRefresh();
            //刷新时清空旧数据
            if (mOffset == 0) {
                mVideoList.clear();
            }

            if (result.getCode() == 0) {
                if (mOffset == 0) {
                    // Re-enables load-more after an earlier NO_DATA reply marked the list
                    // complete.
                    mRefresh.setLoadComplete(false);
                }
                JSONObject object = JsonUtils.parseObject(result.getData());
                String items = object.getString("items");
                // The next request continues from this server-supplied offset, not from a local
                // count.
                mOffset = object.getIntValue("offset");
                mVideoList.addAll(JsonUtils.parseArray(items, VideoBean.class));
                mAdapter.addData(mVideoList);
                mRefresh.stopLoadMore();
            } else if (result.getCode() == Constants.NO_DATA) {
                mAdapter.addData(mVideoList);
                mRefresh.setLoadComplete(true);
            } else {
                // Any other code keeps the existing rows and only stops the load-more indicator.
                mAdapter.addData(mVideoList);
                mRefresh.stopLoadMore();
            }
        }

        @Override
        public void onSuccess(String responseInfo) {
            dismissLoading();

            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
        }
    };

    private void setListener(){
        mPageRecyclerview.addOnItemTouchListener(new OnRecyclerItemClickListener(mPageRecyclerview) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                super.onItemClick(vh);
                // Ignores taps whose adapter position falls outside mVideoList, such as -1 for a
                // holder no longer in the adapter.
                if (vh.getAdapterPosition() < 0 || vh.getAdapterPosition() >= mVideoList.size()) {
                    return;
                }
                // The details screen gets the video's video field and id packed as a JSON string.
                JSONObject object = new JSONObject();
                object.put("video", mVideoList.get(vh.getAdapterPosition()).getVideo());
                object.put("id", mVideoList.get(vh.getAdapterPosition()).getVideoId());
                ActivityUtil.startActivity(mActivity, VideoDetailsActivity.class, object.toJSONString());
            }
        });
    }

}
