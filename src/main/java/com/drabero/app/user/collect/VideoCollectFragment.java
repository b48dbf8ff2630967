/*
 * Shows the user's collected videos in a vertical list with pull-to-refresh and automatic
 * load-more paging. Each refresh resets mOffset to 0, and each load-more increments it, before
 * calling UserApi.myCollectList with videoCallback; that callback rebuilds mList and hands the
 * whole list to the adapter. A long press records the pressed row's position and video id, and the
 * adapter's context-menu item then sends a delete request whose callback removes the row at that
 * stored position. Tapping a row opens VideoDetailsActivity with the video and id as a JSON
 * string. Views are bound in onCreateView, while listeners and the first refresh wait for
 * lazyLoad.
 */
package com.drabero.app.user.collect;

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
import com.drabero.app.common.bean.CollectVideoBean;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.widgets.recyclerview.listener.OnRecyclerItemClickListener;
import com.drabero.app.details.VideoDetailsActivity;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.webapi.UserApi;

import java.util.ArrayList;
import java.util.List;

public class VideoCollectFragment extends BaseFragment {
    @BindView(R.id.page_recyclerview)
    RecyclerView mRecyclerview;
    @BindView(R.id.refresh)
    XRefreshView mRefresh;

    /**
     * Page index sent to myCollectList. Refresh sets it to 0 and load-more adds one, while a
     * failed or unrecognised page result steps it back so the same page is asked for next time;
     * e.g. after pages 0 and 1 have loaded, load-more sets 2, and a failure returns it to 1.
     */
    private int mOffset = 0;
    private VideoCollectAdapter mAdapter;
    private List<CollectVideoBean> mList = new ArrayList<>();
    /**
     * Set on long press and read by deleteCallback and the menu click; both keep the last
     * long-pressed row until another long press replaces them.
     */
    private int mLongClickPosition;
    private String mLongClickPositionVideoId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, null);
        ButterKnife.bind(this, view);

        // init must run before initRefresh, because initRefresh sets the footer on mAdapter, which
        // init creates.
        init();
        initRefresh();
        return view;
    }

    @Override
    public void lazyLoad() {
        initData();
        setListener();
        // startRefresh fires onRefresh below, which loads page 0 once the listeners above are
        // attached.
        mRefresh.startRefresh();
    }

    private void initData() {

    }

    private void init() {
        mAdapter = new VideoCollectAdapter(this);
        mRecyclerview.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(layoutManager);
    }

    private void setListener() {
        mRecyclerview.addOnItemTouchListener(new OnRecyclerItemClickListener(mRecyclerview) {
            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                super.onLongClick(vh);
                // getAdapterPosition is negative when the holder is no longer bound, so any
                // position outside mList is ignored and the previous selection is kept.
                if (vh.getAdapterPosition() < 0 || vh.getAdapterPosition() >= mList.size()) {
                    return;
                }
                mLongClickPosition = vh.getAdapterPosition();
                mLongClickPositionVideoId = mList.get(mLongClickPosition).getVideo_id();
            }

        });
        mAdapter.setListener(new CollectFragment.OnContextMenuItemClickListener() {
            @Override
            public void onMenuItemClick() {
                showLoading();
                // Only the stored video id and the value 2 are sent (2 is also passed to
                // myCollectList); empty strings fill the other two arguments.
                UserApi.deleteCollect(mActivity,"", mLongClickPositionVideoId,"", 2, deleteCallback);
            }
        });
        mAdapter.setOnClickVideo(new VideoCollectAdapter.OnClickVideo() {
            @Override
            public void onClick(int position) {
                JSONObject object = new JSONObject();
                object.put("video", mList.get(position).getVideo());
                object.put("id", mList.get(position).getVideo_id());
                ActivityUtil.startActivity(mActivity, VideoDetailsActivity.class,object.toJSONString());
            }
        });
    }

    RequestCallback deleteCallback = new RequestCallback() {
        @Override
        public void onResult(ResultBean result) {
            dismissLoading();
            // On code 0 the row is removed locally and the adapter gets the whole shortened list
            // rather than a single-item removal.
            if(result.getCode() == 0){
                mList.remove(mLongClickPosition);
                mAdapter.addData(mList);
            }else {
                showToast(result.getMsg());
            }
        }

        @Override
        public void onFailure(Object error, String msg) {
            dismissLoading();
        }

        @Override
        public void onSuccess(String responseInfo) {
            dismissLoading();
        }
    };

    RequestCallback videoCallback = new RequestCallback() {
        @Override
        public void onResult(ResultBean result) {

            dismissLoading();
            mRefresh.stopRefresh();
            // A first page clears the list only when it brings rows or reports no more data.
            if(mOffset == 0 && result.getCode() == Constants.NO_DATA){
                mList.clear();
            }

            if(result.getCode() == 0){
                if (mOffset == 0) {
                    mList.clear();
                    // setLoadComplete(false) reopens load-more after an earlier NO_DATA page
                    // closed it.
                    mRefresh.setLoadComplete(false);
                }

                // The data payload is an object whose "items" field holds the CollectVideoBean
                // array; rows are appended, so later pages extend earlier ones.
                JSONObject object = JsonUtils.parseObject(result.getData());
                mList.addAll(JsonUtils.parseArray(object.getString("items"), CollectVideoBean.class));
                mAdapter.addData(mList);
                mRefresh.stopLoadMore();
            }else if(result.getCode() == Constants.NO_DATA){
                mRefresh.setLoadComplete(true);
                mAdapter.addData(mList);
            }else if(mOffset > 0){
                mOffset--;
            }



        }

        @Override
        public void onFailure(Object error, String msg) {
            dismissLoading();
            if (mOffset > 0) {
                mOffset--;
            }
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

    private void initRefresh() {
        mAdapter.setCustomLoadMoreView(new XRefreshViewFooter(mActivity));
        mRefresh.setPullLoadEnable(true);
        mRefresh.setAutoLoadMore(true);
        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                super.onRefresh();
                // Resetting to 0 makes videoCallback treat the response as a first page and clear
                // mList.
                mOffset = 0;
                UserApi.myCollectList(mActivity,  mOffset,2 , videoCallback);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // The offset moves before the request, and videoCallback rolls it back if the page
                // fails.
                mOffset++;
                UserApi.myCollectList(mActivity, mOffset,2, videoCallback);
            }
        });
    }
}
