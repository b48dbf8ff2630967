/*
 * Shows a paged, pull-to-refresh list of a user's articles and handles the share, detail, comment
 * and praise actions on each row. onCreateView binds the views, reads the user id and builds the
 * adapter, header and click listener. lazyLoad then installs the refresh listener and starts the
 * first refresh, so it depends on the adapter already existing. Refresh and load-more both call
 * UserApi.collectList with the shared offset, articleCallback merges each response into beanList,
 * and the praise and share handlers read and change beanList by position.
 */
package com.drabero.app.user.personal.articlelist;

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
import com.drabero.app.details.DetailsActivity;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.utils.ShareUtils;
import com.drabero.app.webapi.PostApi;
import com.drabero.app.webapi.UserApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticlelistFragment extends BaseFragment {

    private List<ArticleBean> beanList = new ArrayList<>();
    /**
     * Paging cursor. It is reset to 0 on refresh and replaced with the offset the server returns
     * after each successful page.
     */
    private int offset;
    /**
     * Filled from the "userId" argument in onCreateView, before any request is made.
     */
    private String uid = "";
    /**
     * Header label that shows the total article count reported by the server.
     */
    private TextView tupian;
    private View headView;
    /**
     * getShareData fills these four fields just before the share dialog reads them.
     */
    private String mShareImg;
    private String mShareTitle;
    private String mShareDesc;
    private String mShareUrl;

    @Override
    public void lazyLoad() {
        // Must run after onCreateView, because initRefresh uses the adapter created in initView.
        initRefresh();
        mRefresh.startRefresh();
    }

    private void initData() {
    }

    @BindView(R.id.articlelist_fragment__recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.articlelist_fragment_freshview)
    XRefreshView mRefresh;

    private ArticlelistAdapter adapter;
    private void initRefresh() {
        adapter.setCustomLoadMoreView(new XRefreshViewFooter(mActivity));
        mRefresh.setPullLoadEnable(true);
        mRefresh.setAutoLoadMore(true);
        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                super.onRefresh();
                // Setting offset back to 0 also tells articleCallback to clear the old list and
                // re-enable load-more when the first page arrives.
                offset = 0;
                UserApi.collectList(getContext(), uid, offset, 1, articleCallback);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // Load-more reuses the offset saved from the previous response, so each page
                // continues where the last one ended.
                UserApi.collectList(getContext(), uid, offset, 1, articleCallback);
            }
        });
    }

    RequestCallback articleCallback = new RequestCallback() {
        @Override
        public void onResult(ResultBean resultBean) {
            mRefresh.stopRefresh();
            if (resultBean.getCode() == 0) {
                // offset is tested before it is overwritten below, so a value of 0 here means this
                // response answers a refresh.
                if (offset == 0) {
                    beanList.clear();
                    mRefresh.setLoadComplete(false);
                }
                String data = resultBean.getData();
                JSONObject jsonObject = JsonUtils.parseObject(data);
                tupian.setText("文章 (" + jsonObject.getInteger("total") + ")");
                String datas = jsonObject.getString("items");
                // For example, if the first page returns offset 10, the next load-more request
                // starts at 10.
                offset = jsonObject.getInteger("offset");
                beanList.addAll(JsonUtils.parseArray(datas, ArticleBean.class));
                adapter.addData(beanList);
                mRefresh.stopLoadMore();
            } else if (resultBean.getCode() == Constants.NO_DATA) {
                showToast(resultBean.getMsg());
                adapter.addData(beanList);
                mRefresh.setLoadComplete(true);
            }
        }

        @Override
        public void onFailure(Object o, String s) {
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
        }

        @Override
        public void onSuccess(String responseInfo) {
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
        }
    };

    private void getShareData(int position) {
        // Looks up the clicked row's bean by its position in beanList and copies its share image,
        // title, description and url for the dialog.
        ArticleBean articleBean = beanList.get(position);
        mShareImg = articleBean.getShareImage();
        mShareTitle = articleBean.getShareTitle();
        mShareDesc = articleBean.getShareDesc();
        mShareUrl = articleBean.getShareUrl();
    }

    private void initView() {
        adapter = new ArticlelistAdapter(mActivity);
        recyclerview.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(linearLayoutManager);
        // Adds the header view to the adapter and keeps its count label so articleCallback can
        // update it.
        headView = adapter.setHeaderView(R.layout.userarticlelist_head, recyclerview);
        tupian = (TextView) headView.findViewById(R.id.userarticlelist_head_tupian);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.articlelist_fragment, null);
        ButterKnife.bind(this, view);
        // The "userId" string from the arguments becomes the uid for every list request.
        uid = getArguments().getString("userId");
        initView();
        initData();
        initListener();
        return view;
    }

    private void initListener() {
        adapter.setOnClickArticle(new ArticlelistAdapter.OnClickArticle() {
            @Override
            public void onClickShare(int poistion, int postid, View v) {
                getShareData(poistion);
                ShareUtils.getInstance().showShareDialog(getContext(), mShareImg, mShareTitle, mShareDesc, mShareUrl);
            }

            @Override
            public void OnClickComment(int postid, String content, View v) {
                Map<String, String> map = new HashMap<>();
                map.put("id", postid + "");
                map.put("title", content);
                // The details screen receives the post id and title as a JSON object with the keys
                // id and title.
                String json = com.alibaba.fastjson.JSONObject.toJSONString(map);
                ActivityUtil.startActivity(mActivity, DetailsActivity.class, json);
            }

            @Override
            public void OnClickPraise(final int poistion, int postid, final int isPraise) {
                showLoading();
                // Flips the state: 0 becomes 1 and any other value becomes 0. The new value is
                // what gets sent to the server.
                final int newIsPraise = isPraise == 0 ? 1 : 0;
                PostApi.comomentPraise(getContext(), postid + "", "", "", "", "", 1, newIsPraise, new RequestCallback() {
                    @Override
                    public void onResult(ResultBean resultBean) {
                        dismissLoading();
                        if (resultBean.getCode() == 0) {
                            // The local bean changes only when the code is 0. For example, with
                            // praise 5 and is_praise 1, the new state 0 lowers the count to 4;
                            // going from 0 raises it by one. The list is then handed to the
                            // adapter again so the row redraws.
                            ArticleBean articleBean = beanList.get(poistion);
                            articleBean.setIs_praise(newIsPraise);
                            if (newIsPraise == 0) {
                                articleBean.setPraise(articleBean.getPraise() - 1);
                            } else {
                                articleBean.setPraise(articleBean.getPraise() + 1);
                            }
                            adapter.addData(beanList);
                        }
                    }

                    @Override
                    public void onFailure(Object o, String s) {
                        dismissLoading();
                        showToast(s);
                        mRefresh.stopRefresh();
                        mRefresh.stopLoadMore();
                    }

                    @Override
                    public void onSuccess(String responseInfo) {
                        dismissLoading();
                        mRefresh.stopRefresh();
                        mRefresh.stopLoadMore();
                    }
                });
            }

            @Override
            public void OnClickItem(int postid, String content, View v) {
                Map<String, String> map = new HashMap<>();
                map.put("id", postid + "");
                map.put("title", content);
                String json = com.alibaba.fastjson.JSONObject.toJSONString(map);
                ActivityUtil.startActivity(mActivity, DetailsActivity.class, json);
            }
        });
    }
}
