/*
 * Shows one organization tab: a header with a banner, a three-column grid of institutions and a
 * search entry, followed by a paged article list. onCreateView reads the tab's types from the
 * arguments and builds the views, the refresh listener and the RxBus subscriptions. lazyLoad then
 * requests the banner and institutions and starts a refresh, which fetches the first page of
 * posts. artistPostCallback keeps paging state in mOffset and mArticleList, and shares that list
 * with OrgPageAdapter through setdata. RxBus events from the action bar open the institution list
 * only for the fragment whose orgType matches the last tab event.
 */
package com.drabero.app.organization.orgpage;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.drabero.app.common.bean.BannerBean;
import com.drabero.app.common.bean.HomeArticleBean;
import com.drabero.app.common.bean.OrgBean;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.widgets.BannerView;
import com.drabero.app.common.widgets.recyclerview.listener.OnRecyclerItemClickListener;
import com.drabero.app.details.DetailsActivity;
import com.drabero.app.utils.ActionUtils;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.AdGotoNativeUtils;
import com.drabero.app.utils.ImageUtils;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.utils.RxBus;
import com.drabero.app.webapi.OrgApi;
import com.drabero.app.webapi.PostApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class OrgPageFragment extends BaseFragment {
    @BindView(R.id.refresh)
    XRefreshView mRefresh;
    @BindView(R.id.page_recyclerview)
    RecyclerView mRecyclerview;
    /**
     * Both default to 0 when not in the arguments. postType drives the banner and post requests.
     * orgType drives the institution request, the bus filter and the "type" sent to the
     * institution list.
     */
    private int postType;
    private int orgType;
    /**
     * Paging cursor. It is 0 for a fresh load, which makes the next result replace the list.
     * Otherwise it holds the offset the server returned with the last page.
     */
    private int mOffset = 0;
    private OrgPageAdapter adapter;
    private RecyclerView headRv;
    private BannerView mBannerView;
    private HeadRvAdapter headAdapter;
    /**
     * The only article list. It is handed to the adapter by reference, so clearing or appending
     * here changes the adapter's data.
     */
    private List<HomeArticleBean> mArticleList = new ArrayList<>();
    public static final String ORG_TYPE = "Otype";
    public static final String POST_TYPE = "ptype";
    private TextView mSeach;
    private Observable<Boolean> mObservable;
    private Observable<Integer> fmbservable;
    /**
     * Last tab index received on "rxbus_org_tab". It starts at 0, so before any event only a
     * fragment with orgType 0 passes the bus filter.
     */
    private int obType = 0;


    @Override
    public void lazyLoad() {
        // setListener needs the header views made in initView. startRefresh fires onRefresh, which
        // loads the first page with offset 0.
        initData();
        setListener();
        mRefresh.startRefresh();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(mActivity, R.layout.fragment_recyclerview, null);
        // Binding must come first because initView uses mRefresh and mRecyclerview. initView must
        // run before initRefresh, which configures the adapter it creates.
        ButterKnife.bind(this,view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            orgType = bundle.getInt(ORG_TYPE, 0);
            postType = bundle.getInt(POST_TYPE, 0);
        }
        initView();
        initRefresh();
        initObservable();
        return view;
    }

    private void initData() {
        PostApi.banner(mActivity, postType, bannerCallback);
        OrgApi.orgList(getContext(), String.valueOf(orgType), orgListCallback);
    }

    private void initView() {
        adapter = new OrgPageAdapter(getContext(),mRefresh);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(manager);
        // The header takes adapter position 0. This is why the click handler subtracts one before
        // indexing mData.
        View view = adapter.setHeaderView(R.layout.org_page_header, mRecyclerview);
        mBannerView = (BannerView) findView(view,R.id.org_country_banner);
        mBannerView.setXRefresh(mRefresh);
        headRv = (RecyclerView)findView(view,R.id.artist_page_head_rv);
        mSeach = (TextView)findView(view,R.id.artist_page_head_search);
        mRecyclerview.setAdapter(adapter);
        initHeadRv();
    }

    private void initHeadRv() {
        // Three institutions per row. For example, 5 institutions plus the "more" cell make two
        // rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),3);
        headRv.setLayoutManager(gridLayoutManager);
        headAdapter = new HeadRvAdapter();
        headRv.setAdapter(headAdapter);
    }

    private void initRefresh() {
        adapter.setCustomLoadMoreView(new XRefreshViewFooter(mActivity));
        mRefresh.setPullLoadEnable(true);
        // With auto load enabled, reaching the end calls onLoadMore, which requests the page after
        // the current mOffset.
        mRefresh.setAutoLoadMore(true);

        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                PostApi.postList(mActivity,postType,mOffset,artistPostCallback);
            }

            @Override
            public void onRefresh() {
                super.onRefresh();
                // Reset so that onResult clears mArticleList before adding the new first page.
                mOffset = 0;
                PostApi.postList(mActivity,postType,mOffset,artistPostCallback);

            }
        });
    }

    private void setListener() {
        mRecyclerview.addOnItemTouchListener(new OnRecyclerItemClickListener(mRecyclerview) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                super.onItemClick(vh);
                // the header view occupies the first adapter position
                int position = vh.getAdapterPosition() - 1;
                // Skips the header and any position past the data, such as the load-more footer.
                if (position < 0 || adapter.mData.size() == 0 || position >= adapter.mData.size()) {
                    return;
                }

                HomeArticleBean bean = adapter.mData.get(position);
                // Only the advert check guards against an empty type. The other branches call
                // equals on the constants, which returns false for null. An image post with no
                // smeta entries opens nothing. Any other type opens the details page with id and
                // title.
                if (!TextUtils.isEmpty(bean.getPost_type()) && bean.getPost_type().equals(Constants.POST_ADVERT)) {
                    AdGotoNativeUtils.getBB(bean.getAd_url() , bean.getAd_name() , mActivity);
                }else if (Constants.POST_IAMGES.equals(bean.getPost_type())) {
                    if (bean.getSmeta() !=null && bean.getSmeta().size() != 0){
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", bean.getPost_id());
                        jsonObject.put("title", bean.getPost_title());
                        ActivityUtil.startActivity(mActivity, DetailsActivity.class ,jsonObject.toJSONString() );
                    }
                } else if (Constants.POST_WEB.equals(bean.getPost_type())) {
                    ActionUtils.goToAdWeb(getContext(),bean.getPost_title(),bean.getPost_link());
                }else {
                    String postId = bean.getPost_id();
                    Map objmap = new HashMap<>();
                    objmap.put("id", postId);
                    objmap.put("title", bean.getPost_title());
                    String json = JSONObject.toJSONString(objmap);
                    ActivityUtil.startActivity(mActivity, DetailsActivity.class, json);
                }
            }
        });

        mBannerView.setBannerClickListener(position -> {

            // A banner with a tid opens the details page. Otherwise a non-empty url opens a web
            // page. A banner with neither does nothing.
            String tid =((BannerBean) mBannerView.getDate().get(position)).getTid();
            String url =((BannerBean) mBannerView.getDate().get(position)).getUrl();

            if (!TextUtils.isEmpty(tid)) {
                Map objmap = new HashMap<>();
                objmap.put("id", tid);
                String json = JSONObject.toJSONString(objmap);
                ActivityUtil.startActivity(mActivity, DetailsActivity.class, json);

            }else if (!TextUtils.isEmpty(url)){
                ActionUtils.goToAdWeb(mActivity,((BannerBean) mBannerView.getDate().get(position)).getPostTitle(),url);

            }
        });

        mSeach.setOnClickListener(v -> {
            ActivityUtil.startCommonActivity(mActivity, "com.drabero.app.search.SearchFragment","");
        });
    }

    private void initObservable() {
        // Drops any earlier subscriptions first, so repeated calls leave one subscriber per tag.
        if (mObservable != null) {
            RxBus.get().unregister("rxbus_actionbar_right", mObservable);
        }
        if (fmbservable != null) {
            RxBus.get().unregister("rxbus_org_tab", fmbservable);
        }
        mObservable = RxBus.get().register("rxbus_actionbar_right", Boolean.class);
        mObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(hasList -> {
                    // Acts only when the event is true, the last tab index equals this fragment's
                    // orgType, and the parent is visible. For example, with obType 1 and orgType
                    // 1, the list opens with type 1. With orgType 0, no tab-0 event means obType
                    // mismatches nothing, and it opens with type 2.
                    if (hasList && (obType == orgType) && !getParentFragment().isHidden()) {
                        JSONObject jsonObject = new JSONObject();
                        if (orgType == 1){
                            jsonObject.put("type",1);
                        }else {
                            jsonObject.put("type",2);
                        }

                        ActivityUtil.startCommonActivity(getContext(), "com.drabero.app.organization.orglist.OrganizationListFragment",jsonObject.toJSONString());
                    }
                });

        fmbservable = RxBus.get().register("rxbus_org_tab", Integer.class);
        fmbservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> {
                    obType=t;
                });


    }

    /**
     * Fills the header grid with one cell per institution, plus a final "more" cell that opens the
     * full institution list.
     */
    class HeadRvAdapter extends RecyclerView.Adapter{

        private List<OrgBean> data;

        public HeadRvAdapter(){
            data  = new ArrayList<>();

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_master_people,null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ViewHolder  hulder2 = (ViewHolder)holder;

            // Positions below the data size show institutions, and position data.size() is the
            // "more" cell. For example, 5 institutions use positions 0 to 4, and position 5 is
            // "more".
            if (position <data.size()){
                OrgBean bean = data.get(position);
                ImageUtils.loadCircleImg(getContext(),bean.getImage(),hulder2.masterImg,R.drawable.placeholder_head);
                hulder2.masterName.setText(bean.getName());
                hulder2.masterDivider.setVisibility(View.GONE);

                // Opens the institution's url in a web page titled with the orign_info string.
                hulder2.itemView.setOnClickListener(v -> {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("url",data.get(position).getUrl());
                    jsonObject.put("title",getActivity().getResources().getString(R.string.orign_info));
                    ActivityUtil.startCommonActivity(getContext(),"com.drabero.app.details.OrgBannerWebFragment",jsonObject.toJSONString());
                });

            } else {
                initMoreOrgViewItem(hulder2);
            }

        }

        private void initMoreOrgViewItem(ViewHolder hulder2) {
            hulder2.masterName.setText(getActivity().getResources().getString(R.string.more_orign));
            hulder2.masterImg.setImageResource(R.drawable.morefelicity);

            hulder2.itemView.setOnClickListener(v -> {
                JSONObject jsonObject = new JSONObject();
                // orgType 1 maps to type 1 and any other value maps to 2, the same mapping the bus
                // handler uses.
                if (orgType == 1){
                    jsonObject.put("type",1);
                }else {
                    jsonObject.put("type",2);
                }
                ActivityUtil.startCommonActivity(getContext(), "com.drabero.app.organization.orglist.OrganizationListFragment",jsonObject.toJSONString());
            });
        }

        @Override
        public int getItemCount() {
            // the institutions, then the "more" cell (onBindViewHolder's last position)
            return data.size() + 1;
        }

        class ViewHolder extends RecyclerView.ViewHolder{

            ImageView masterImg;
            TextView masterName;
            View masterDivider;

            public ViewHolder(View itemView) {
                super(itemView);
                masterImg = (ImageView)findView(itemView,R.id.master_img);
                masterName = (TextView)findView(itemView,R.id.master_name);
                masterDivider = findView(itemView,R.id.master_divider);

            }
        }

        public void setdata(List<OrgBean> data1){
            data = data1;
            notifyDataSetChanged();
        }
    }

    RequestCallback bannerCallback = new RequestCallback() {
        @Override
        public void onResult(ResultBean result) {
            // Only code 0 with non-empty data replaces the banner content and starts it. Any other
            // result leaves the banner as it was.
            if (result.getCode() == 0) {
                if (TextUtils.isEmpty(result.getData())) {
                    return;
                }
                List<BannerBean> bannerBean = JsonUtils.parseArray(result.getData(), BannerBean.class);
                mBannerView.setData(bannerBean);
                mBannerView.start();
            }
        }
    };

    RequestCallback artistPostCallback = new RequestCallback() {
        @Override
        public void onFailure(Object tag, String msg) {
            // Failure and success both stop the refresh and load-more indicators.
            dismissLoading();
            showToast(msg);
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
        }

        @Override
        public void onSuccess(String msg) {
            dismissLoading();
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
        }

        @Override
        public void onResult(ResultBean result) {
            dismissLoading();
            mRefresh.stopRefresh();
            // Runs before the code is checked, so any response to a first-page request empties the
            // list.
            if (mOffset == 0){
                mArticleList.clear();
            }

            if (result.getCode()==0){
                if (mOffset==0){
                    // A new first page turns loading back on after an earlier NO_DATA marked the
                    // list complete.
                    mRefresh.setLoadComplete(false);
                }

                if (TextUtils.isEmpty(result.getData())){
                    adapter.setdata(mArticleList);
                    return ;
                }
                JSONObject object = JsonUtils.parseObject(result.getData());
                String item = object.getString("items");
                // The server's offset becomes the next request's offset. For example, a first page
                // returning offset 10 makes the next onLoadMore send 10.
                mOffset = object.getIntValue("offset");
                mArticleList.addAll(JsonUtils.parseArray(item, HomeArticleBean.class));
                adapter.setdata(mArticleList);
                mRefresh.stopLoadMore();
            }else if(result.getCode() == Constants.NO_DATA){
                // no more posts to load
                adapter.setdata(mArticleList);
                // Marks the end of the list so the footer stops loading more.
                mRefresh.setLoadComplete(true);
            }
        }
    };

    RequestCallback orgListCallback = new RequestCallback() {
        // Failure and plain success do nothing. Only onResult with code 0 and data fills the grid.
        @Override
        public void onFailure(Object tag, String msg) {

        }

        @Override
        public void onSuccess(String json) {

        }

        @Override
        public void onResult(ResultBean result) {
            if (result.getCode() == 0) {
                if (TextUtils.isEmpty(result.getData())) {
                    return;
                }
                List<OrgBean> bean = JsonUtils.parseArray(result.getData(), OrgBean.class);
                headAdapter.setdata(bean);

            }
        }
    };

    @Override
    public void setDivider(Activity activity, RecyclerView recyclerView, int dividerHorizontal, int dividerVertical) {
        // Ignores the passed sizes and always uses 10 with the msb_divider color.
        super.setDivider(activity, recyclerView, 10, mResources.getColor(R.color.msb_divider));

    }

    @Override
    public void onDestroy() {
        // Releases both bus subscriptions, so later events no longer reach this fragment.
        RxBus.get().unregister("rxbus_actionbar_right", mObservable);
        RxBus.get().unregister("rxbus_org_tab", fmbservable);
        super.onDestroy();
    }
}
