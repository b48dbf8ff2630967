/*
 * Shows one artist category: a vertical list of posts under a header that holds a grid of artists
 * and a search entry. onCreateView reads the artist and post types from the arguments, binds the
 * views, builds the adapter and header, and wires the refresh view. lazyLoad then starts a
 * refresh, requests the header artists and attaches the click listeners. Pull-to-refresh resets
 * mOffset to 0 and load-more sends the offset the server last returned. Both go through
 * PostApi.postList into artistPostCallback, which fills mArtistList and pushes it to the adapter.
 */
package com.drabero.app.artist;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.drabero.app.R;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.common.Constants;
import com.drabero.app.common.bean.ArtistHeadListBean;
import com.drabero.app.common.bean.HomeArticleBean;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.widgets.classifyview.ClassifyGridViewBaseAdapter;
import com.drabero.app.common.widgets.classifyview.ClassifyView;
import com.drabero.app.common.widgets.recyclerview.listener.OnRecyclerItemClickListener;
import com.drabero.app.details.DetailsActivity;
import com.drabero.app.utils.ActionUtils;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.AdGotoNativeUtils;
import com.drabero.app.utils.ImageUtils;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.webapi.ArtistApi;
import com.drabero.app.webapi.PostApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 进入某个分类型艺人
 */
public class ArtistPageFragment extends BaseFragment {

    @BindView(R.id.page_recyclerview)
    RecyclerView mRecyclerview;
    @BindView(R.id.refresh)
    XRefreshView mRefresh;

    /**
     * Argument keys read in onCreateView; when there is no arguments Bundle or a key is absent,
     * the type stays 0.
     */
    public static final String ARTIST_TYPE = "atype";
    public static final String POST_TYPE = "ptype";
    private static final String TAG = "ArtistPageFragment";

    private int artistType;
    private int postType;
    private ArtistAdapter adapter;
    private ClassifyView headRv;
    private TextView seach;
    /**
     * Paging cursor: 0 means the next response is a first page, and each successful page replaces
     * it with the server's "offset" value, which the next load-more sends back.
     */
    private int mOffset = 0;
    private List<ArtistHeadListBean> mArtistHeadList = new ArrayList<>();
    /**
     * Posts from all loaded pages in order; list index i is adapter position i + 1 because the
     * header takes position 0.
     */
    private List<HomeArticleBean> mArtistList = new ArrayList<>();
    /**
     * onSuccess and onFailure only stop the loading and refresh indicators; only onResult changes
     * the list.
     */
    RequestCallback artistPostCallback = new RequestCallback() {
        @Override
        public void onSuccess(String result) {
            dismissLoading();
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
        }
        @Override
        public void onFailure(Object object, String strMsg) {
            dismissLoading();
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
        }
        @Override
        public void onResult(ResultBean result) {
            dismissLoading();
            // Clearing on offset 0 makes a refresh replace the list rather than append to it; this
            // runs before the code check, so a first page with an error or empty code also leaves
            // an empty list.
            if (mOffset == 0) {
                mArtistList.clear();
            }
            mRefresh.stopRefresh();
            if (result.getCode() == 0) {
                if (mOffset == 0) {
                    // A refresh turns load-more back on after an earlier NO_DATA response marked
                    // it complete.
                    mRefresh.setLoadComplete(false);
                }
                // With code 0 but no data, the current list is shown and the method returns before
                // the offset is updated or the load-more footer is stopped.
                if (TextUtils.isEmpty(result.getData())) {
                    adapter.setPostData(mArtistList);
                    return;
                }
                com.alibaba.fastjson.JSONObject objec = JsonUtils.parseObject(result.getData());
                String datas = objec.getString("items");
                // fastjson's getIntValue yields 0 when "offset" is absent, and that makes the next
                // response be treated as a first page.
                mOffset = objec.getIntValue("offset");
                mArtistList.addAll(JsonUtils.parseArray(datas, HomeArticleBean.class));
                adapter.setPostData(mArtistList);
                mRefresh.stopLoadMore();
            } else if (result.getCode() == Constants.NO_DATA) {
                adapter.setPostData(mArtistList);
                mRefresh.setLoadComplete(true);
            } else {
                // Any other code keeps the list unchanged and shows the server's message.
                adapter.setPostData(mArtistList);
                showToast(result.getMsg());
            }
        }


    };

    /**
     * 顶部分类数据
     */
    RequestCallback artistListCallback = new RequestCallback() {
        @Override
        public void onSuccess(String result) {
        }

        @Override
        public void onFailure(Object object, String strMsg) {
        }

        // Only code 0 with non-empty data rebuilds the header grid; failures and other codes leave
        // it as it was, without any message.
        @Override
        public void onResult(ResultBean result) {
            if (result.getCode() == 0) {
                String data = result.getData();
                if (TextUtils.isEmpty(data)) {
                    return;
                } else {
                    if (mArtistHeadList != null) {
                        mArtistHeadList.clear();
                        mArtistHeadList = JsonUtils.parseArray(data, ArtistHeadListBean.class);

                        headRv.setDatas(mArtistHeadList, 6, 3);
                        headRv.setAdapter(new ClassifyView.OnClassifyAdapterListener() {
                            @Override
                            public com.drabero.app.common.widgets.classifyview.ClassifyGridViewBaseAdapter setAdapter(GridView gv) {
                                // Each grid the ClassifyView asks for gets its own HeadAdapter
                                // bound to this fragment's activity.
                                return new HeadAdapter(mActivity);
                            }

                            @Override
                            public void onClickPosition(int position) {
                                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                                // position indexes the newly parsed mArtistHeadList, and the
                                // artist id is sent as "id" in a JSON string to the activity that
                                // hosts the named fragment.
                                jsonObject.put("id", mArtistHeadList.get(position).getArtistId());
                                ActivityUtil.startCommonActivity(mActivity, "com.drabero.app.details.PeopleDetailsFragment", jsonObject.toJSONString());
                            }
                        });
                    }
                }
            }
        }
    };

    private void initData() {
        // Requests only the header artists; the first page of posts comes from the refresh that
        // lazyLoad starts.
        ArtistApi.artistList(mActivity, artistType, artistListCallback);
    }

    private void initRefresh() {
        // The adapter shows the XRefreshView footer as its load-more row.
        adapter.setCustomLoadMoreView(new XRefreshViewFooter(mActivity));
        mRefresh.setPullLoadEnable(true);
        // With automatic load-more, reaching the end of the list calls onLoadMore without any pull
        // gesture.
        mRefresh.setAutoLoadMore(true);
        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh() {
                super.onRefresh();
                // Offset 0 makes artistPostCallback clear mArtistList when the response arrives.
                mOffset = 0;
                PostApi.postList(mActivity, postType, mOffset, artistPostCallback);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // Sends the offset from the last successful response, so pages continue from where
                // the previous one ended.
                PostApi.postList(mActivity, postType, mOffset, artistPostCallback);
            }
        });
    }

    private void initView() {

        // The adapter takes mRefresh, so ButterKnife.bind must already have run. The header is
        // inflated through the adapter before the adapter is attached.
        adapter = new ArtistAdapter(getContext(), mRefresh);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(manager);
        View view = adapter.setHeaderView(R.layout.artist_page_header, mRecyclerview);
        headRv = (ClassifyView) findView(view, R.id.artist_page_head_rv);
        seach = (TextView) findView(view, R.id.artist_page_head_search);
        mRecyclerview.setAdapter(adapter);
        headRv.setXRefresh(this.mRefresh);

    }

    private void setListener() {
        mRecyclerview.addOnItemTouchListener(new OnRecyclerItemClickListener(mRecyclerview) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                super.onItemClick(vh);
                // position 0 is the header view
                int position = vh.getAdapterPosition() - 1;
                // Rejects the header and any position outside the current list, for example after
                // a refresh has shrunk it.
                if (position < 0 || position >= mArtistList.size()) {
                    return;
                }
                HomeArticleBean bean = mArtistList.get(position);
                // Checked in order: advert, image post, web post, then any other type, including a
                // null type, falls through to the default details page.
                if (!TextUtils.isEmpty(bean.getPost_type()) && bean.getPost_type().equals(Constants.POST_ADVERT)) {
                    AdGotoNativeUtils.getBB(bean.getAd_url(), bean.getAd_name(), mActivity);
                } else if (Constants.POST_IAMGES.equals(bean.getPost_type())) {    //查看详情
                    // An image post with no smeta entries does nothing when tapped.
                    if (bean.getSmeta() != null && bean.getSmeta().size() != 0) {
                        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                        jsonObject.put("id", bean.getPost_id());
                        jsonObject.put("title", bean.getPost_title());
                        ActivityUtil.startActivity(mActivity, DetailsActivity.class, jsonObject.toJSONString());
                    }
                } else if (Constants.POST_WEB.equals(bean.getPost_type())) {
                    ActionUtils.goToAdWeb(getContext(), bean.getPost_title(), bean.getPost_link());
                } else {
                    // Builds the same id/title JSON payload as the image branch, through a Map.
                    String post_id = bean.getPost_id();
                    Map<String, String> map = new HashMap<>();
                    map.put("id", post_id);
                    map.put("title", bean.getPost_title());
                    String jsonString = com.alibaba.fastjson.JSONObject.toJSONString(map);
                    ActivityUtil.startActivity(mActivity, DetailsActivity.class, jsonString);
                }
            }
        });

        // Opens the artist search fragment with an empty payload.
        seach.setOnClickListener(v -> ActivityUtil.startCommonActivity(mActivity, "com.drabero.app.search.artistsearch.ArtistSearchFragment", ""));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the returned root is attached by the fragment framework.
        View root = View.inflate(mActivity, R.layout.fragment_recyclerview, null);
        ButterKnife.bind(this, root);
        Bundle arguments = getArguments();
        // Without arguments, both types keep their default of 0.
        if (arguments != null) {
            artistType = arguments.getInt(ARTIST_TYPE, 0);
            postType = arguments.getInt(POST_TYPE, 0);
        }
        // initView must come first, because initRefresh uses the adapter it creates.
        initView();
        initRefresh();
        return root;
    }

    @Override
    public void lazyLoad() {
        // Starting the refresh goes to onRefresh in initRefresh, which loads the first page of
        // posts.
        mRefresh.startRefresh();
        initData();
        // Listeners are added here rather than in onCreateView, so each lazyLoad call adds another
        // item touch listener.
        setListener();
    }

    /**
     * 类别标签
     */
    private class HeadAdapter extends com.drabero.app.common.widgets.classifyview.ClassifyGridViewBaseAdapter {
        HeadAdapter(Context context) {
            super(context);
        }

        @Override
        public View getNewView(int rowIndex, View convertView, ViewGroup viewGroup, int position, List datas) {
            HeadAdapter.ViewHolder holder = null;
            // Standard view recycling: a new row is inflated and its holder stored in the tag only
            // when there is no convertView to reuse.
            if (convertView == null) {
                holder = new HeadAdapter.ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.artist_item_master_people, null);
                holder.masterName = (TextView) convertView.findViewById(R.id.master_name);
                holder.masterImg = (ImageView) convertView.findViewById(R.id.master_img);
                holder.mLine = convertView.findViewById(R.id.item_hline);
                convertView.setTag(holder);
            } else {
                holder = (HeadAdapter.ViewHolder) convertView.getTag();
            }
            // The datas list must hold ArtistHeadListBean items, and position indexes into that
            // list.
            ArtistHeadListBean item = (ArtistHeadListBean) datas.get(position);
            holder.masterName.setText(item.getName());
            // Loads the artist photo as a circle, with placeholder_head as the placeholder.
            ImageUtils.loadCircleImg(mActivity, item.getPhoto(), holder.masterImg, R.drawable.placeholder_head);
            return convertView;
        }

        class ViewHolder {
            TextView masterName;
            ImageView masterImg;
            View mLine;
        }
    }

}
