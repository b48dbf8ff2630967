/*
 * Shows one page of followed users or organisations, with pull-to-refresh and automatic load-more,
 * and lets the user follow or unfollow a row. Each list request sends the "type" argument and a
 * server-supplied offset, and focusListCallback resets or extends mFocusList before handing it to
 * the adapter. A click on a row's status label stores that row's position and status, then sends a
 * follow request with the toggled value. FocusCallback flips the stored status on success so the
 * row redraws. lazyLoad must run before clicks are handled and before the first refresh starts.
 */
package com.drabero.app.user.focus;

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
import com.drabero.app.common.bean.FocusBean;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.webapi.UserApi;

import java.util.ArrayList;
import java.util.List;

public class FocusPageFragment extends BaseFragment {

    @BindView(R.id.page_recyclerview)
    RecyclerView mPageRecyclerview;
    @BindView(R.id.refresh)
    XRefreshView mRefresh;

    private FocusAdapter mAdapter;
    /**
     * This is the paging cursor: 0 asks for the first page and makes the next successful response
     * replace the list; after that it holds the offset the server returned.
     */
    private int mOffset = 0;
    /**
     * Stays 0 when no arguments were set; otherwise it holds the 1 or 2 that FocusFragment puts in
     * the bundle.
     */
    private int mType;
    private List<FocusBean> mFocusList = new ArrayList<>();
    /**
     * Position and old status of the last clicked row, read back by FocusCallback; only the most
     * recent click is remembered.
     */
    private int mFocusPosition;
    private int mFocusStatus;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, null);
        ButterKnife.bind(this, view);
        Bundle bundle = getArguments();
        if(bundle != null){
            mType = bundle.getInt("type");
        }
        initView();
        initRefresh();
        return view;
    }

    public void lazyLoad() {
        initData();
        setListener();
        mRefresh.startRefresh();
    }

    private void initView() {
        mAdapter = new FocusAdapter(this);
        mPageRecyclerview.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mPageRecyclerview.setLayoutManager(layoutManager);
    }

    private void initData(){

    }

    private void initRefresh() {
        mRefresh.setPullLoadEnable(true);
        mRefresh.setAutoLoadMore(true);
        mAdapter.setCustomLoadMoreView(new XRefreshViewFooter(mActivity));
        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {//下拉刷新
                super.onRefresh();
                // Resetting the offset makes the response handler clear the list before it adds
                // the first page.
                mOffset = 0;
                UserApi.userAttentionList(mActivity, String.valueOf(mOffset), String.valueOf(mType),focusListCallback);//首页数据， 数据为0，获取数据，填充页面
            }

            @Override
            public void onLoadMore(boolean isSilence) {//控件自加载更多
                super.onLoadMore(isSilence);
                // Load-more reuses the offset stored from the previous response, so pages follow
                // the server's cursor.
                UserApi.userAttentionList(mActivity, String.valueOf(mOffset), String.valueOf(mType),focusListCallback);//获取更多数据，填充页面
            }
        });
    }

    RequestCallback focusListCallback = new RequestCallback(){

        @Override
        public void onResult(ResultBean result) {
            mRefresh.stopRefresh();
            // This runs before mOffset is overwritten below. A first-page response clears the list
            // only when it brings rows or reports no more data.
            if(mOffset == 0 && result.getCode() == Constants.NO_DATA){
                mFocusList.clear();
            }
            if(result.getCode() == 0){
                if(!TextUtils.isEmpty(result.getData())){
                    if(mOffset == 0){
                        mFocusList.clear();
                        mRefresh.setLoadComplete(false);
                    }
                    JSONObject object = JsonUtils.parseObject(result.getData());
                    String items = object.getString("items");
                    // Example: a first-page reply with three items and offset 10 clears the list,
                    // adds three rows and stores 10, so the next load-more requests offset "10".
                    mOffset = object.getIntValue("offset");

                    mFocusList.addAll(JsonUtils.parseArray(items,FocusBean.class));
                    // The whole accumulated list goes to the adapter on every page, not just the
                    // new items.
                    mAdapter.addData(mFocusList);
                    mRefresh.stopLoadMore();
                }
            }else if(result.getCode() == Constants.NO_DATA){
                // no more data
                mAdapter.addData(mFocusList);
                // Tells XRefreshView there is no more data; the next first-page success sets this
                // back with setLoadComplete(false).
                mRefresh.setLoadComplete(true);
            }
        }

        @Override
        public void onFailure(Object error, String msg) {
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
        }

        @Override
        public void onSuccess(String responseInfo) {
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
        }
    };

    private void setListener() {
        mAdapter.setListener((int position,int status) -> {
            mFocusPosition = position;
            mFocusStatus = status;
            // Toggle rule: a current status of 0 sends 1, and any other status sends 0.
            int mstatus = 0;
            if(status == 0){
                mstatus = 1;
            }
            showLoading();
            // The request carries the clicked row's user id, organisation id and type, with both
            // ids turned into strings.
            UserApi.payAttention(mActivity,String.valueOf(mFocusList.get(position).getPayload().getUid()),
                    String.valueOf(mFocusList.get(position).getPayload().getOrgId()),mFocusList.get(position).getType(),
                    String.valueOf(mstatus),new FocusCallback());
        });
    }

    //关注用户／机构 回调
    class FocusCallback extends RequestCallback {

        @Override
        public void onNetError() {

        }

        @Override
        public void onResult(ResultBean result) {
            dismissLoading();
            if(result.getCode() == 0){
                // On success the stored row's status is flipped from the value captured at click
                // time: 1 becomes 0 and anything else becomes 1.
                FocusBean.PayloadBean focusBean = mFocusList.get(mFocusPosition).getPayload();
                if(mFocusStatus == 1){
                    focusBean.setAttentionStatus(0);
                }else {
                    focusBean.setAttentionStatus(1);
                }
                mAdapter.addData(mFocusList);
                // notifyDataSetChanged redraws every row, so onBind shows the new label and icon
                // for the changed row.
                mAdapter.notifyDataSetChanged();
            }else {
                // Any non-zero code leaves the row unchanged and shows the server's message.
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
    }
}
