/*
 * Shows a user's collected pictures as a three-column grid grouped under time headings, using
 * UserImageListAdapter inside an XRefreshView with pull-to-refresh and automatic load-more.
 * onCreateView binds the views, builds the adapter, wires the refresh listener and item clicks,
 * then starts the first refresh, so loading does not wait for lazyLoad. Each reply appends the new
 * CollectPicBean groups to mList and rebuilds mDatas from all groups as a flat list of title and
 * image entries, which the adapter then shows. Tapping an image opens ImageGalleryActivity with
 * that one picture.
 */
package com.drabero.app.user.personal.imagelist;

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
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.utils.UiUtils;
import com.drabero.app.webapi.UserApi;

import java.util.ArrayList;
import java.util.List;

public class UserImageListFragment extends BaseFragment {
    private static final String TAG = "UserImageListFragment";
    @BindView(R.id.userimagelist_fragment__recyclerview)
    RecyclerView recyclerView;

    @BindView(R.id.userimagelist_fragment_freshview)
    XRefreshView mRefresh;
    private UserImageListAdapter adapter;
    private View headView;
    private String mUid;

    private int mOffset = 0;
    private List<ImageListBean> mDatas = new ArrayList<>();
    /**
     * mList holds the raw groups from every page loaded since the last refresh; mDatas is derived
     * from it and rebuilt on each successful reply.
     */
    private List<CollectPicBean> mList = new ArrayList<>();

    @Override
    public void lazyLoad() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.userimagelist_fragment, null);
        ButterKnife.bind(this, view);
        mUid = getArguments().getString("userId");
        // initView must run before initRefresh, which sets the load-more footer on the adapter
        // created here.
        initView();
        initRefresh();
        initData();
        initlistener();
        mRefresh.startRefresh();

        return view;
    }

    private void initView(){
        recyclerView.setPadding(UiUtils.dip2px(mActivity,10),0,UiUtils.dip2px(mActivity,10),0);
        adapter = new UserImageListAdapter(mActivity);
        recyclerView.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3);
        // The Handler is created on the main thread here, so the posted block runs on that thread
        // after onCreateView returns; until then the RecyclerView has no layout manager.
        Handler handDler = new Handler();

        // 标题项占满一整行，图片项占一格
        handDler.post(()->{
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Titles and the footer slot span all 3 columns, and images take one. Example:
                    // a group with four pictures lays out as a title row, then a row of three
                    // images, then a row with one.
                    return adapter.getAdapterItemViewType(position) ==UserImageListAdapter.TITLE_FLAG?3:1;
                }
            });
            recyclerView.setLayoutManager(layoutManager);
        });

    }

    private void initData(){


    }

    private void initlistener(){
        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView){
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                super.onItemClick(vh);

                int position = vh.getAdapterPosition();
                // The size check skips the footer position and the null image check skips title
                // entries, so only image cells open the gallery.
                if(position<mDatas.size() && mDatas.get(position).getImage() != null) {
                    String url = mDatas.get(position).getImage();
                    JSONObject ob = new JSONObject();
                    JSONArray a = new JSONArray();
                    a.add(url);
                    // The gallery receives a one-element URL array with index 0, so only the
                    // tapped picture is shown.
                    ob.put("imgurls",a.toString());
                    ob.put("index",0);
                    ob.put("iscollect",true);
                    ActivityUtil.startActivity(getActivity(), ImageGalleryActivity.class,ob.toJSONString());
                }


            }
        });


    }

    private void initRefresh() {
        //设置自定义的FooterView
        adapter.setCustomLoadMoreView(new XRefreshViewFooter(mActivity));
        //设置是否可以上拉加载
        mRefresh.setPullLoadEnable(true);
        //设置滑到底部时自动加载更多
        mRefresh.setAutoLoadMore(true);
        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                super.onRefresh();
                // Offset 0 makes pictureCallback clear mList and re-enable load-more.
                mOffset = 0;
                UserApi.collectList(getContext(),mUid,mOffset,3,pictureCallback);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                UserApi.collectList(getContext(),mUid,mOffset,3,pictureCallback);
            }
        });
    }

    RequestCallback pictureCallback = new RequestCallback() {
        @Override
        public void onResult(ResultBean result) {
            dismissLoading();
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
            // Tests the offset of the request just answered, before it is replaced below.
            if (mOffset == 0) {
                mRefresh.setLoadComplete(false);
                mList.clear();
            }

            if (result.getCode() == 0) {
                JSONObject object = JsonUtils.parseObject(result.getData());
                mList.addAll(JsonUtils.parseArray(object.getString("items"), CollectPicBean.class));
                // mDatas is rebuilt from all of mList rather than appended to, so every group
                // keeps its heading. Example: groups t1 with pictures a and b and t2 with c become
                // title t1, a, b, title t2, c, five entries.
                mDatas = new ArrayList<>();
                for (int i = 0; i < mList.size(); i++) {
                    ImageListBean bean = new ImageListBean();
                    bean.setType(UserImageListAdapter.TITLE_FLAG);
                    bean.setTitle(mList.get(i).getTime());
                    mDatas.add(bean);

                    for (int j = 0; j < mList.get(i).getPics().size(); j++) {
                        ImageListBean b = new ImageListBean();
                        b.setType(UserImageListAdapter.GRID_FLAG);
                        b.setImage(mList.get(i).getPics().get(j));
                        mDatas.add(b);
                    }

                }
                // The server's offset becomes the cursor for the next load-more.
                mOffset = object.getInteger("offset");
                adapter.addData(mDatas);
                mRefresh.stopLoadMore();
            } else if (result.getCode() == Constants.NO_DATA) {
                // NO_DATA stops further load-more and hands the adapter the last built mDatas
                // again.
                mRefresh.setLoadComplete(true);
                adapter.addData(mDatas);
                showToast("没有数据了");
            }

        }

        @Override
        public void onFailure(Object error, String msg) {
            // A failure leaves mOffset and both lists unchanged, so the next load-more asks for
            // the same page again.
            dismissLoading();
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
        }

        @Override
        public void onSuccess(String responseInfo) {
            dismissLoading();
        }
    };

}
