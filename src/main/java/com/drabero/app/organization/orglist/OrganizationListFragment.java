/*
 * Shows a paged list of organization rows in a RecyclerView with pull-to-refresh and automatic
 * load-more. A mode field, seachType, picks which OrgApi request search() sends: the full list, a
 * keyword search, or a filter query. Each mode has its own callback, which parses the response's
 * "items" into rows, appends them, and stores the server's "offset" as the start of the next page.
 * The listeners share offset and seachType, and setting offset to zero before a query makes the
 * callback clear its list first. Filter criteria come from the sliding menu over the RxBus channel
 * "rxbus_org_list", which is subscribed in lazyLoad and unregistered in onDestroy.
 */
package com.drabero.app.organization.orglist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.drabero.app.R;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.common.Constants;
import com.drabero.app.common.bean.OrgHeadListBean;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.utils.RxBus;
import com.drabero.app.webapi.OrgApi;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class OrganizationListFragment extends BaseFragment {
    /**
     * Key read from the JSON in the "fragment_param" argument; its integer becomes mType, which
     * goes with list and search requests and to the filter menu.
     */
    public static final String TYPE = "type";
    @BindView(R.id.organizationlist_actionbar)
    Actionbar actionbar;
    @BindView(R.id.organizationlist_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.organizationlist_refresh)
    XRefreshView mRefresh;
    /**
     * These three views live in the adapter's header view, so initview looks them up by hand
     * instead of ButterKnife binding them.
     */
    EditText search;
    ImageView searchClean;
    TextView searchSubmit;
    private int mType;
    private OrganizationListAdapter mAdapter;
    /**
     * Values for seachType: search() sends the list request for ALL, a keyword search for SEARCH,
     * and the filter request for any other value.
     */
    private static int ALL = 0;
    private static int SEARCH = 1;
    private static int FILTER = 2;
    private int seachType = ALL;
    /**
     * Keyword search and filter results share mSearchList; each inner list is one row, parsed from
     * one element of the response's "items" array.
     */
    List<List<OrgHeadListBean>> mSearchList = new ArrayList<>();
    List<List<OrgHeadListBean>> mOrgList = new ArrayList<>();
    /**
     * Start position of the next page, where zero means a fresh query. After each page it is
     * replaced by the "offset" the server returns, so it does not count rows locally.
     */
    private int offset;
    private Activity activity;

    private Observable<String> mObservable;
    /**
     * An RxBus message is treated as filter criteria only when its "mine_action" equals this
     * value.
     */
    public static int ORG_MENU_DATA = 916;

    /**
     * Last filter criteria from the sliding menu, kept so that refresh and load-more in FILTER
     * mode can repeat the same query with a new offset.
     */
    private String update_time;
    private String manager_time;
    private String art_cate;
    private String zone;
    private String nation;


    //进入加载的数据
    RequestCallback orgListCallback = new RequestCallback() {
        @Override
        public void onSuccess(String data) {
            // onSuccess and onFailure only end the loading dialog and the refresh and load-more
            // indicators; the list itself changes in onResult.
            dismissLoading();
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
        }

        @Override
        public void onFailure(Object call, String error) {
            dismissLoading();
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
        }

        // Example: offset 0, code 0, items [[a,b],[c]]. The list is cleared, two rows are
        // appended, the adapter gets the whole list, and offset becomes the server's value, such
        // as 20, for the next load-more. NO_DATA keeps the current rows and marks loading
        // complete, which stops further load-more.
        @Override
        public void onResult(ResultBean bean) {
            // The clear comes before the code check, so a fresh query drops the old rows whatever
            // code comes back.
            if (offset == 0) {
                mOrgList.clear();
            }
            if (bean.getCode() == 0) {
                if (offset == 0) {
                    // A fresh first page turns load-more back on after an earlier NO_DATA switched
                    // it off.
                    mRefresh.setLoadComplete(false);
                }
                // The mode changes only on a code-0 reply, so later refreshes and load-mores
                // follow the last query that succeeded.
                seachType = ALL;
                // Empty data stops here without touching the offset; the adapter is still told the
                // list may have been cleared.
                if (TextUtils.isEmpty(bean.getData())) {
                    mAdapter.addData(mOrgList);
                    return;
                }
                // Expects an object whose "items" is an array of arrays; each inner array is
                // parsed as one row of OrgHeadListBean.
                JSONObject jsonObject = JsonUtils.parseObject(bean.getData());
                JSONArray itemArray = JsonUtils.parseArray(jsonObject.getString("items"));
                List<List<OrgHeadListBean>> lists = new ArrayList<>();
                for (int i = 0; i < itemArray.size(); i++) {
                    List<OrgHeadListBean> orgList = JsonUtils.parseArray(itemArray.get(i).toString(), OrgHeadListBean.class);
                    lists.add(orgList);
                }
                mOrgList.addAll(lists);
                mAdapter.addData(mOrgList);
                // Set only after the rows are added; the next search() call sends it as the page
                // start.
                offset = jsonObject.getInteger("offset");
            } else if (bean.getCode() == Constants.NO_DATA) {
                mAdapter.addData(mOrgList);
                mRefresh.setLoadComplete(true);
            }

        }
    };

    //搜索接口回调
    RequestCallback seachCallback = new RequestCallback() {
        @Override
        public void onSuccess(String data) {
            dismissLoading();
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
        }

        @Override
        public void onFailure(Object call, String error) {
            dismissLoading();
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
        }

        // Same flow as the full-list callback, but for keyword results: it writes into mSearchList
        // and switches the mode to SEARCH.
        @Override
        public void onResult(ResultBean bean) {
            if (offset == 0) {
                mSearchList.clear();
            }
            if (bean.getCode() == 0) {
                if (offset == 0) {
                    mRefresh.setLoadComplete(false);
                }
                seachType = SEARCH;
                if (TextUtils.isEmpty(bean.getData())) {
                    mAdapter.addData(mSearchList);
                    return;
                }
                JSONObject jsonObject = JsonUtils.parseObject(bean.getData());
                JSONArray itemArray = JsonUtils.parseArray(jsonObject.getString("items"));
                List<List<OrgHeadListBean>> lists = new ArrayList<>();
                for (int i = 0; i < itemArray.size(); i++) {
                    List<OrgHeadListBean> orgList = JsonUtils.parseArray(itemArray.get(i).toString(), OrgHeadListBean.class);
                    lists.add(orgList);
                }
                mSearchList.addAll(lists);
                mAdapter.addData(mSearchList);
                offset = jsonObject.getInteger("offset");
            } else if (bean.getCode() == Constants.NO_DATA) {
                mAdapter.addData(mSearchList);
                mRefresh.setLoadComplete(true);
            }

        }
    };

    //筛选请求回调
    RequestCallback orgFilter = new RequestCallback() {
        @Override
        public void onSuccess(String data) {
            dismissLoading();
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
        }

        @Override
        public void onFailure(Object call, String error) {
            showToast(error);
            dismissLoading();
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
        }

        // Filter pages also go into mSearchList. If the data does not parse to an object, it
        // returns without adding rows. Its onFailure also shows the error as a toast.
        @Override
        public void onResult(ResultBean bean) {
            if (offset == 0) {
                mSearchList.clear();
            }
            if (bean.getCode() == 0) {
                seachType = FILTER;
                if (offset == 0) {
                    mRefresh.setLoadComplete(false);
                }
                mRefresh.setLoadComplete(false);
                JSONObject jsonObject = JsonUtils.parseObject(bean.getData());
                if (jsonObject == null) {
                    return;
                }
                JSONArray itemArray = JsonUtils.parseArray(jsonObject.getString("items"));
                List<List<OrgHeadListBean>> lists = new ArrayList<>();
                for (int i = 0; i < itemArray.size(); i++) {
                    List<OrgHeadListBean> orgList = JsonUtils.parseArray(itemArray.get(i).toString(), OrgHeadListBean.class);
                    lists.add(orgList);
                }
                mSearchList.addAll(lists);
                mAdapter.addData(mSearchList);
                offset = jsonObject.getInteger("offset");
            } else if (bean.getCode() == Constants.NO_DATA) {
                mAdapter.addData(mSearchList);
                mRefresh.setLoadComplete(true);
            }

        }
    };

    /**
     * The order matters: initview must run before initRefresh, which uses mAdapter, and before
     * initLinstener, which uses the header views initview looks up.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.organizationlist_fragment, null);
        ButterKnife.bind(this, view);
        String stringArguments = getArguments().getString("fragment_param");
        JSONObject jsonObject = JSONObject.parseObject(stringArguments);
        mType = jsonObject.getInteger(TYPE);
        //头部
        initview();
        //刷新
        initRefresh();
        initLinstener();
        return view;
    }


    private void initLinstener() {
        //标题监听
        actionbar.setActionbarListener(new Actionbar.OnActionbarClickListener() {
            @Override
            public void ActionbarLeftClick(View v) {
                getActivity().finish();
            }

            @Override
            public void ActionbarRightClick(View v) {

            }

            @Override
            public void ActionbarRightClick1(View v) {

            }

            //跳转筛选
            @Override
            public void ActionbarOrgClick(View v) {
                // Opens the filter menu with mType under ZONE_TYPE; the chosen criteria come back
                // over RxBus, not as an activity result.
                Intent intent = new Intent(activity, OrgSlidingMenuActivity.class);
                intent.putExtra(OrgSlidingMenuActivity.ZONE_TYPE, mType);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_in, 0);

            }
        });
        //搜索功能
        searchSubmit.setOnClickListener(v -> {
            // Submit restarts from the first page, and an empty keyword falls back to the full
            // list instead of searching for an empty string.
            offset = 0;
            if (TextUtils.isEmpty(search.getText().toString())) {
                seachType = ALL;
            } else {
                seachType = SEARCH;
            }
            search();
        });
        searchClean.setOnClickListener(v -> {
            // Clearing the box also returns to the full list from the first page.
            offset = 0;
            seachType = ALL;
            search.setText("");
            search();
        });
    }

    /*侧边栏筛选结果: 至少有一个筛选条件时调用后台筛选接口*/
    private void initObservable() {
        // The observable is kept in a field so that onDestroy can unregister this exact
        // subscription.
        mObservable = RxBus.get().register("rxbus_org_list", String.class);
        // Handled on the main thread because the handler starts a loading dialog and a request
        // that later updates views.
        mObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
            JSONObject object = JsonUtils.parseObject(s);
            //机构search
            if (object.getInteger("mine_action") == ORG_MENU_DATA) {
                object = JsonUtils.parseObject(object.getString("data"));
                update_time = object.getString("update_time");
                manager_time = object.getString("manager_time");
                art_cate = object.getString("art_cate");
                zone = object.getString("zone");
                nation = object.getString("nation");
                // A query is sent only when at least one of these four fields is non-empty, so a
                // nation value alone triggers nothing. seachType is not set here; it becomes
                // FILTER in orgFilter when a code-0 reply arrives.
                if (!TextUtils.isEmpty(update_time) || !TextUtils.isEmpty(manager_time)
                        || !TextUtils.isEmpty(art_cate) || !TextUtils.isEmpty(zone)) {
                    offset = 0;
                    showLoading();
                    OrgApi.orgSearch(getContext(), update_time, manager_time, art_cate, zone, nation, 0, orgFilter);
                }
            }
        });
    }

    /**
     * 刷新监听
     */
    private void initRefresh() {
        mRefresh.startRefresh();
        mRefresh.setPullLoadEnable(true);
        mRefresh.setAutoLoadMore(true);
        mAdapter.setCustomLoadMoreView(new XRefreshViewFooter(mActivity));
        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            // Pull-to-refresh resets offset so that the current mode's callback clears its list
            // and reloads from the first page.
            @Override
            public void onRefresh() {
                super.onRefresh();
                offset = 0;
                search();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Load-more keeps offset, so the request continues from the position the server
                // last returned.
                super.onLoadMore(isSilence);
                search();
            }
        });

    }

    private void initview() {
        actionbar.hideRightImg();
        actionbar.setRightTitle("筛选");
        mAdapter = new OrganizationListAdapter(activity);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // The header holds the search box and its buttons, so they are found inside the returned
        // header view.
        View view = mAdapter.setHeaderView(R.layout.org_list_head, mRecyclerView);
        search = (EditText) view.findViewById(R.id.search);
        searchClean = (ImageView) view.findViewById(R.id.search_clean);
        searchSubmit = (TextView) view.findViewById(R.id.search_submit);
        searchSubmit = (TextView) view.findViewById(R.id.search_submit);

    }


    /**
     * Sends the request for the current mode at the current offset. In FILTER mode it repeats the
     * stored criteria and sends nothing when all four are empty.
     */
    private void search() {
        if (seachType == ALL) {
            OrgApi.getMoreOrgList(mActivity, String.valueOf(mType), offset, orgListCallback);
        } else if (seachType == SEARCH) {
            OrgApi.orgSearch(getContext(), search.getText().toString(), mType, offset, seachCallback);
        } else {
            if (!TextUtils.isEmpty(update_time) || !TextUtils.isEmpty(manager_time)
                    || !TextUtils.isEmpty(art_cate) || !TextUtils.isEmpty(zone)) {
                showLoading();
                OrgApi.orgSearch(getContext(), update_time, manager_time, art_cate, zone, nation, offset, orgFilter);
            }
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept because initview builds the adapter with it and the filter button starts the menu
        // activity from it; onAttach runs before onCreateView.
        this.activity = activity;
    }

    @Override
    public void lazyLoad() {
        // Registers the RxBus subscription that onDestroy later unregisters.
        initObservable();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same channel and observable that initObservable registered.
        RxBus.get().unregister("rxbus_org_list", mObservable);
    }
}
