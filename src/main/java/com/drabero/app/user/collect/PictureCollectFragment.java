/*
 * Shows the user's collected pictures as a three-column grid grouped under time headers, with
 * pull-to-refresh, automatic load-more paging and deletion by long press. onCreateView binds the
 * views and sets up the adapter and layout, and lazyLoad attaches the listeners and starts the
 * first refresh. Each page reply lands in pictureCallback, which grows mList, the grouped source
 * data, and rebuilds mDatas, the flat row list that the adapter and click handlers index into. A
 * long press records a row's position and image, and deleteCallback removes that row from both
 * lists once the server accepts the delete.
 */
package com.drabero.app.user.collect;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.drabero.app.R;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.common.Constants;
import com.drabero.app.common.bean.CollectPicBean;
import com.drabero.app.common.bean.ImageListBean;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.widgets.recyclerview.listener.OnRecyclerItemClickListener;
import com.drabero.app.details.ImageGalleryActivity;
import com.drabero.app.user.personal.imagelist.UserImageListAdapter;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.utils.UiUtils;
import com.drabero.app.webapi.UserApi;

import java.util.ArrayList;
import java.util.List;

public class PictureCollectFragment extends BaseFragment {

    @BindView(R.id.refresh)
    XRefreshView mRefresh;
    @BindView(R.id.page_recyclerview)
    RecyclerView mRecyclerview;

    int offset = 0;
    List<CollectPicBean> mList = new ArrayList<>();
    List<ImageListBean> mDatas = new ArrayList<>();

    UserImageListAdapter mAdapter;
    /**
     * Set by a long press and read when the delete menu action and its callback run, so a delete
     * refers to the last row long-pressed.
     */
    private String mLongClickPositionUrl;
    private int mLongClickPosition;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, null);
        ButterKnife.bind(this, view);
        init();
        initRefresh();
        return view;
    }

    @Override
    public void lazyLoad() {
        initData();
        setListener();
        mRefresh.startRefresh();
    }

    private void initData() {

    }

    private void init() {
        mRecyclerview.setPadding(UiUtils.dip2px(mActivity, 10), 0, UiUtils.dip2px(mActivity, 10), 0);
        mAdapter = new UserImageListAdapter(mActivity);
        mRecyclerview.setAdapter(mAdapter);
        final GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3);
        // The span lookup and layout manager are posted to a main-thread handler, so they are
        // applied after the current message finishes. A title row (type 291) fills all three
        // columns, and every other row takes one cell.
        new Handler().post(() -> {
            /**
             * 设置item的跨度
             */
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return mAdapter.getAdapterItemViewType(position) == 291 ? 3 : 1;
                }
            });
            mRecyclerview.setLayoutManager(layoutManager);
        });
    }

    private void setListener() {
        mRecyclerview.addOnItemTouchListener(new OnRecyclerItemClickListener(mRecyclerview) {
            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                super.onLongClick(vh);
                // Positions outside mDatas, such as -1 for a holder no longer in the adapter, are
                // ignored so the saved position and url stay valid indexes.
                if (vh.getAdapterPosition() < 0 || vh.getAdapterPosition() >= mDatas.size()) {
                    return;
                }
                mLongClickPosition = vh.getAdapterPosition();
                mLongClickPositionUrl = mDatas.get(mLongClickPosition).getImage();
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                super.onItemClick(vh);
                int position = vh.getAdapterPosition();
                // Only rows that hold an image open the gallery, and the page callback never gives
                // title rows one. The gallery gets a one-element url list, start index 0 and the
                // collect flag.
                if (position < mDatas.size() && mDatas.get(position).getImage() != null) {
                    String url = mDatas.get(position).getImage();
                    JSONObject ob = new JSONObject();
                    JSONArray urlArray = new JSONArray();
                    urlArray.add(url);
                    ob.put("imgurls", urlArray.toString());
                    ob.put("index", 0);
                    ob.put("iscollect", true);
                    ActivityUtil.startActivity(getActivity(), ImageGalleryActivity.class, ob.toJSONString());
                }
            }
        });

        mAdapter.setOnContextMenuItemClick(() -> {
            showLoading();
            // Deletion is requested by image url with the same 3 that the list requests pass. Rows
            // change only when deleteCallback sees success.
            UserApi.deleteCollect(mActivity, "", "", mLongClickPositionUrl, 3, deleteCallback);
        });
    }

    private void initRefresh() {
        mAdapter.setCustomLoadMoreView(new XRefreshViewFooter(mActivity));
        mRefresh.setPullLoadEnable(true);
        mRefresh.setAutoLoadMore(true);
        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                super.onRefresh();
                offset = 0;
                UserApi.myCollectList(mActivity, offset, 3, pictureCallback);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                UserApi.myCollectList(mActivity, offset, 3, pictureCallback);
            }
        });
    }

    RequestCallback pictureCallback = new RequestCallback() {
        @Override
        public void onResult(ResultBean result) {
            dismissLoading();
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
            // A zero offset means this reply answers a refresh, so the collected groups are
            // discarded and the end-of-data state is cleared before the page is added.
            if (offset == 0) {
                mRefresh.setLoadComplete(false);
                mList.clear();
            }
            if (result.getCode() == 0) {
                JSONObject object = JsonUtils.parseObject(result.getData());
                mList.addAll(JsonUtils.parseArray(object.getString("items"), CollectPicBean.class));
                // mDatas is rebuilt from all groups in mList on every page, so its indexes match
                // what deleteCallback and the click handlers expect: for groups of 2 and 1
                // pictures it becomes title, image, image, title, image.
                mDatas = new ArrayList<>();
                for (int i = 0; i < mList.size(); i++) {
                    ImageListBean bean = new ImageListBean();
                    bean.setType(291);
                    bean.setTitle(mList.get(i).getTime());
                    mDatas.add(bean);
                    for (int j = 0; j < mList.get(i).getPics().size(); j++) {
                        ImageListBean b = new ImageListBean();
                        b.setType(292);
                        b.setImage(mList.get(i).getPics().get(j));
                        mDatas.add(b);
                    }
                }
                offset = object.getInteger("offset");
                mAdapter.addData(mDatas);
                mRefresh.stopLoadMore();
            } else if (result.getCode() == Constants.NO_DATA) {
                mRefresh.setLoadComplete(true);
                mAdapter.addData(mDatas);
            }
        }

        @Override
        public void onFailure(Object error, String msg) {
            dismissLoading();
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
        }

        @Override
        public void onSuccess(String responseInfo) {
            dismissLoading();
        }
    };


    RequestCallback deleteCallback = new RequestCallback() {
        @Override
        public void onResult(ResultBean result) {
            dismissLoading();
            if (result.getCode() == 0) {
                // The row is removed by its long-pressed position only after the server reports
                // code 0. The picture also leaves its group in mList, from which the next page
                // rebuilds the rows, and a group left empty loses its title row.
                int title = mLongClickPosition - 1;
                // Walking back from the row above the pressed one finds its title row. For rows
                // T,P,P,T,P and a press at 4, title becomes 3.
                while (mDatas.get(title).getType() != 291) {
                    title--;
                }
                int group = -1;
                // Counting title rows up to and including that one gives the group's index in
                // mList; in the example, rows 0 and 3 make group 1.
                for (int i = 0; i <= title; i++) {
                    if (mDatas.get(i).getType() == 291) {
                        group++;
                    }
                }
                // The picture's index within its group is its distance below the title row minus
                // one: 4 - 3 - 1 = 0.
                mList.get(group).getPics().remove(mLongClickPosition - title - 1);
                // The picture's row is removed before the title row, so title, which is the
                // smaller index, still points at the right row afterwards.
                mDatas.remove(mLongClickPosition);
                if (mList.get(group).getPics().isEmpty()) {
                    mList.remove(group);
                    mDatas.remove(title);
                }
                mAdapter.addData(mDatas);
            } else {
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
}
