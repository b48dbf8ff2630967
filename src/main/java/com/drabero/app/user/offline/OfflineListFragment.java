/*
 * Shows the posts saved by OfflineDownFragment grouped by category, or opens the download screen
 * when the database holds none. initData reads the category id and name lists that
 * OfflineDownFragment stored in preferences, queries the saved rows of each category and builds
 * one OfflineBean per non-empty category for the adapter. A subscription to "rxbus_download" runs
 * initData again when a download finishes, and onDestroy unregisters it. The action bar's org
 * click also opens the download screen.
 */
package com.drabero.app.user.offline;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabero.app.R;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.bean.OfflineListData;
import com.drabero.app.common.bean.OfflineBean;
import com.drabero.app.common.bean.OfflineItemBean;
import com.drabero.app.common.commonactivity.FragmentPath;
import com.drabero.app.common.db.DBHelper;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.dao.OfflineListDataDao;
import com.drabero.app.utils.ActionUtils;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.PreferencesUtils;
import com.drabero.app.utils.RxBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

@FragmentPath("com.drabero.app.user.offline.OfflineListFragment")
public class OfflineListFragment extends BaseFragment {

    @BindView(R.id.actionbar)
    Actionbar mActionbar;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerview;
    private OfflineListAdapter mAdapter;
    /**
     * Subscription handle for "rxbus_download", kept so onDestroy can unregister the same
     * observable.
     */
    private Observable<Boolean> mObservable;
    private static final String TAG = "OfflineListFragment";

    /**
     * Cleared and refilled on each initData run before being handed to the adapter.
     */
    private List<OfflineBean> mData = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview = LayoutInflater.from(mActivity).inflate(R.layout.fragment_recyclerview_actionbar_norefresh, null);
        ButterKnife.bind(this, rootview);
        initView();
        initData();
        initRxbus();
        setListener();
        return rootview;
    }

    private void initRxbus() {
        mObservable = RxBus.get().register("rxbus_download", Boolean.class);
        mObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (s) {
                        initData();
                    }
                });
    }

    private void initView() {
        mActionbar.setTitle("离线缓存");
        mActionbar.hideRightImg();
        mActionbar.setRightTitle("重新下载");
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(layoutManager);
        mAdapter = new OfflineListAdapter(mActivity);
        mRecyclerview.setAdapter(mAdapter);
    }

    private void initData() {
        mData.clear();
        List<OfflineListData> offlineListDataQuery = DBHelper.getInstance(mActivity).queryAllOfflineListData();
        // An empty database sends the user to the download screen instead of showing an empty
        // list.
        if (offlineListDataQuery.size() == 0) {
            ActivityUtil.startCommonActivity(mActivity, "com.drabero.app.user.offline.OfflineDownFragment", "");
        } else {
            String termId = PreferencesUtils.getString(mActivity, "typeId", "");
            String termName = PreferencesUtils.getString(mActivity, "typeName", "");
            List<String> idList = ActionUtils.stringToList(termId);
            List<String> nameList = ActionUtils.stringToList(termName);
            // When either stored list is missing, no groups are built and the adapter is left
            // unchanged.
            if (idList == null || nameList == null)
                return;
            // Ids and names are read by the same index, which works because OfflineDownFragment
            // built and saved them in matching order; categories with no stored rows are skipped.
            for (int i = 0; i < idList.size(); i++) {
                // Selects the rows whose type equals this category id, passed as its string form,
                // for example "94".
                List<OfflineListData> datas = DBHelper.getInstance(mActivity).queryOfflineListData(OfflineListDataDao.Properties.Type.eq(idList.get(i)));
                if (datas.size() == 0) {
                    continue;
                }
                OfflineBean bean = new OfflineBean();
                bean.setType(nameList.get(i));
                List<OfflineItemBean> items = new ArrayList<>();
                // Each row becomes an item carrying its article id, its title and the full details
                // JSON.
                for (int j = 0; j < datas.size(); j++) {
                    OfflineItemBean itemsBean = new OfflineItemBean();
                    itemsBean.setId(datas.get(j).getArticleId());
                    itemsBean.setTitle(datas.get(j).getTitle());
                    itemsBean.setDetails(datas.get(j).getDetails());
                    items.add(itemsBean);
                }
                bean.setItems(items);
                mData.add(bean);
            }
            mAdapter.addData(mData);

        }
    }

    private void setListener() {
        mActionbar.setActionbarListener(new Actionbar.OnActionbarClickListener() {
            @Override
            public void ActionbarLeftClick(View view) {
                getActivity().finish();
            }

            @Override
            public void ActionbarRightClick(View view) {

            }

            @Override
            public void ActionbarOrgClick(View view) {
                // Opens the same download screen as the empty-database case in initData.
                ActivityUtil.startCommonActivity(mActivity, "com.drabero.app.user.offline.OfflineDownFragment", "");
            }
        });
    }

    @Override
    public void lazyLoad() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here means a later "rxbus_download" post no longer runs initData on this
        // destroyed fragment.
        RxBus.get().unregister("rxbus_download", mObservable);
    }

}
