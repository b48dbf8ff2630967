/*
 * Shows the user's collected articles in a pull-to-refresh list, with a header line giving the
 * server's total count, paged by an offset that the server returns. onCreateView binds the views,
 * builds the adapter and header, wires the refresh listener and starts a refresh. lazyLoad
 * attaches the long-press, delete, praise, share and open listeners, and it needs the adapter that
 * initView created. Refresh and load-more both call UserApi.myCollectList with the shared offset.
 * articleCallback merges each page into mArticleList, and every change hands that whole list back
 * to the adapter through addData.
 */
package com.drabero.app.user.collect;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.drabero.app.common.bean.ArticleBean;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.widgets.recyclerview.listener.OnRecyclerItemClickListener;
import com.drabero.app.details.DetailsActivity;
import com.drabero.app.user.personal.articlelist.ArticlelistAdapter;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.utils.ShareUtils;
import com.drabero.app.webapi.PostApi;
import com.drabero.app.webapi.UserApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：我的收藏：收藏-文章
 */
public class ArticleCollectFragment extends BaseFragment {

    @BindView(R.id.articlelist_fragment__recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.articlelist_fragment_freshview)
    XRefreshView refresh;
    /**
     * Paging position sent to myCollectList. onRefresh resets it to 0, and each successful page
     * replaces it with the server's "offset", so load-more continues after the last page received.
     */
    private int offset;
    private ArticleCollectAdapter adapter;
    /**
     * All rows loaded so far. After every change the whole list, not just the new rows, is passed
     * to adapter.addData.
     */
    private List<ArticleBean> mArticleList = new ArrayList<>();
    /**
     * Index into mArticleList, not the adapter position, of the last long-pressed row.
     * deleteCallback removes this index when the delete succeeds.
     */
    private int mLongClickPosition;
    /**
     * TextView inside the header view that shows "文章 (total)".
     */
    private TextView tupian;
    /**
     * Post id of the long-pressed row, captured at press time and sent to deleteCollect.
     */
    private int mLongClickPositionPostId;
    private View headView;


    @Override
    public void lazyLoad() {
        initData();
        setListener();
    }

    private void setListener() {
        //长按事件
        recyclerview.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerview) {
            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                super.onLongClick(vh);
                // One is subtracted to step over the header row set in initView, so the first
                // article at adapter position 1 maps to index 0. A press on the header gives -1,
                // which the check below rejects, leaving the earlier selection unchanged.
                int index = vh.getAdapterPosition() - 1;
                if (index < 0 || index >= mArticleList.size()) {
                    return;
                }
                mLongClickPosition = index;
                mLongClickPositionPostId = mArticleList.get(mLongClickPosition).getPost_id();
            }
        });
        // Deletes the post recorded by the last long press. The row is removed locally only in
        // deleteCallback, after the server answers with code 0.
        adapter.setListener(() -> {
            showLoading();
            UserApi.deleteCollect(mActivity, String.valueOf(mLongClickPositionPostId), "", "", 1, deleteCallback);
        });
        //点赞,评论,分享
        adapter.setOnClickArticle(new ArticlelistAdapter.OnClickArticle() {
            @Override
            public void onClickShare(int position, int postId, View v) {
                // getShareData must run first because showShareDialog reads the four share fields
                // that it fills.
                getShareData(position);
                ShareUtils.getInstance().showShareDialog(getContext(), mShareImg, mShareTitle, mShareDesc, mShareUrl);
            }

            @Override
            public void OnClickComment(int postId, String title, View v) {
                // The details screen receives the id and title as one JSON string, for example
                // {"id":"42","title":"…"}; OnClickItem below sends the same payload.
                Map<String, String> requestMap = new HashMap<>();
                requestMap.put("id", "" + postId);
                requestMap.put("title", title);
                String jsonContent = JSONObject.toJSONString(requestMap);
                ActivityUtil.startActivity(mActivity, DetailsActivity.class, jsonContent);
            }

            @Override
            public void OnClickPraise(int position, int postId, int isPraise) {
                showLoading();
                // Toggles the praise state: a current value of 0 sends 1, and any other value
                // sends 0.
                int praiseStatus = isPraise == 0 ? 1 : 0;
                PostApi.comomentPraise(getContext(), "" + postId, "", "", "", "", 1, praiseStatus, new RequestCallback() {
                    @Override
                    public void onResult(ResultBean result) {
                        dismissLoading();
                        if (result.getCode() == 0) {
                            // On code 0 the row is updated locally rather than reloaded. For
                            // example, praise 5 with praiseStatus 1 becomes 6, and the full list
                            // is then re-submitted to the adapter.
                            ArticleBean bean = mArticleList.get(position);
                            bean.setIs_praise(praiseStatus);
                            if (praiseStatus == 0) {
                                bean.setPraise(bean.getPraise() - 1);
                            } else {
                                bean.setPraise(bean.getPraise() + 1);
                            }
                            adapter.addData(mArticleList);
                        }
                    }
                    @Override
                    public void onSuccess(String responseInfo) {
                        dismissLoading();
                    }
                    @Override
                    public void onFailure(Object error, String msg) {
                        showToast(msg);
                        dismissLoading();
                    }
                });
            }

            //点击item
            @Override
            public void OnClickItem(int postId, String title, View v) {
                Map<String, String> requestMap = new HashMap<>();
                requestMap.put("id", "" + postId);
                requestMap.put("title", title);
                String jsonContent = JSONObject.toJSONString(requestMap);
                ActivityUtil.startActivity(mActivity, DetailsActivity.class, jsonContent);
            }
        });
    }

    /**
     * On code 0 this removes the recorded index and re-submits the list; any other code shows the
     * server's message. onSuccess and onFailure only hide the loading dialog.
     */
    RequestCallback deleteCallback = new RequestCallback() {
        @Override
        public void onResult(ResultBean result) {
            dismissLoading();
            if (result.getCode() == 0) {
                mArticleList.remove(mLongClickPosition);
                adapter.addData(mArticleList);
            } else {
                showToast(result.getMsg());
            }
        }
        @Override
        public void onSuccess(String responseInfo) {
            dismissLoading();
        }
        @Override
        public void onFailure(Object error, String msg) {
            dismissLoading();
        }
    };

    //刷新加载
    private void initRefresh() {
        // The footer view and auto load-more make reaching the list end call onLoadMore without a
        // manual pull.
        adapter.setCustomLoadMoreView(new XRefreshViewFooter(mActivity));
        refresh.setPullLoadEnable(true);
        refresh.setAutoLoadMore(true);
        refresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                super.onRefresh();
                // Resetting offset makes articleCallback treat the response as a first page and
                // replace the list instead of appending to it.
                offset = 0;
                UserApi.myCollectList(getContext(), offset, 1, articleCallback);

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // Reuses the offset left by the last successful page, so the request asks for the
                // rows after it.
                UserApi.myCollectList(getContext(), offset, 1, articleCallback);
            }

        });
    }

    /**
     * Shared by refresh and load-more. It can tell a first page from a later one only by offset ==
     * 0, so offset must not change between a request and its response.
     */
    RequestCallback articleCallback = new RequestCallback() {
        @Override
        public void onResult(ResultBean result) {
            refresh.stopRefresh();
            // A first page clears the list only when it brings rows or reports no more data.
            if (offset == 0 && result.getCode() == Constants.NO_DATA) {
                mArticleList.clear();
            }
            if (result.getCode() == 0) {
                if (offset == 0) {
                    mArticleList.clear();
                    // Clears the no-more-data state that a NO_DATA response sets below, so
                    // load-more works again after a refresh.
                    refresh.setLoadComplete(false);
                }
                String str = result.getData();
                JSONObject object = JsonUtils.parseObject(str);
                // The header count comes from the response's "total", not from the number of rows
                // loaded.
                tupian.setText("文章 (" + object.getInteger("total") + ")");
                String items = object.getString("items");
                // The server's offset replaces the local one before the rows are appended.
                offset = object.getInteger("offset");
                mArticleList.addAll(JsonUtils.parseArray(items, ArticleBean.class));
                adapter.addData(mArticleList);
            } else if(result.getCode() == Constants.NO_DATA){
                // NO_DATA ends paging. The list, already emptied above when this was a first page,
                // is shown again, and setLoadComplete(true) stops further load-more.
                showToast(result.getMsg());
                adapter.addData(mArticleList);
                refresh.setLoadComplete(true);
            }
        }

        // onSuccess and onFailure stop both the refresh and load-more indicators, while onResult
        // stops only the refresh indicator.
        @Override
        public void onSuccess(String responseInfo) {
            refresh.stopLoadMore();
            refresh.stopRefresh();
        }
        @Override
        public void onFailure(Object error, String msg) {
            refresh.stopLoadMore();
            refresh.stopRefresh();
        }
    };

    private void initData() {
    }

    private String mShareImg;
    private String mShareTitle;
    private String mShareUrl;
    private String mShareDesc;

    /**
     * Copies the share image, title, description and url of the row at position into the fields
     * that onClickShare hands to the dialog.
     */
    private void getShareData(int position) {
        ArticleBean bean = mArticleList.get(position);
        mShareImg = bean.getShareImage();
        mShareTitle = bean.getShareTitle();
        mShareDesc = bean.getShareDesc();
        mShareUrl = bean.getShareUrl();
    }

    private void initView() {
        adapter = new ArticleCollectAdapter(getContext());
        recyclerview.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        // The header must exist before tupian is looked up, because that TextView lives inside the
        // header layout.
        headView = adapter.setHeaderView(R.layout.userarticlelist_head, recyclerview);
        tupian = (TextView) headView.findViewById(R.id.userarticlelist_head_tupian);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters here: binding must come before initView, which needs recyclerview.
        // initView must come before initRefresh, which needs the adapter. startRefresh then fires
        // onRefresh, which loads the first page.
        View view = inflater.inflate(R.layout.articlelist_fragment, null);
        ButterKnife.bind(this, view);
        initView();
        initRefresh();
        refresh.startRefresh();
        return view;
    }


}
