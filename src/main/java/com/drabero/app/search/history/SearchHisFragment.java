/*
 * Screen that lists past searches, newest first, read from the local database. onCreateView binds
 * the views and fetches the SearchDao from the application's DAO session. lazyLoad, which relies
 * on that DAO, hides the action bar's right image and builds the list. The left action bar button
 * finishes the hosting activity; the right and org buttons do nothing.
 */
package com.drabero.app.search.history;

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
import com.drabero.app.ArtCircleApp;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.bean.Search;
import com.drabero.app.common.commonactivity.FragmentPath;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.dao.SearchDao;

import java.util.List;

@FragmentPath("com.drabero.app.search.history.SearchHisFragment")
public class SearchHisFragment extends BaseFragment implements Actionbar.OnActionbarClickListener {

    @BindView(R.id.f_actionbar)
    Actionbar mActionbar;
    @BindView(R.id.f_id_his_rl)
    RecyclerView mRecycleView;

    private SearchHisAdapter adapter;
    private SearchDao mSearchDao;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_history, null);
        ButterKnife.bind(this, view);
        // The DAO must be set here, because getHistoryFromDb, reached from lazyLoad, queries it.
        ArtCircleApp application = (ArtCircleApp) mActivity.getApplication();
        mSearchDao = application.getDaoSession().getSearchDao();
        return view;
    }

    @Override
    public void lazyLoad() {
        mActionbar.hideRightImg();
        initData();
    }

    @Override
    public void ActionbarLeftClick(View view) {
        getActivity().finish();
    }

    @Override
    public void ActionbarRightClick(View view) {

    }

    @Override
    public void ActionbarOrgClick(View view) {

    }

    /**
     * Returns only records whose Type equals "article", sorted by Date descending so the latest
     * search comes first.
     */
    private List<Search> getHistoryFromDb() {
        List<Search> artist = mSearchDao.queryBuilder().orderDesc(SearchDao.Properties.Date).where(SearchDao.Properties.Type.eq("article")).list();
        return artist;
    }

    private void initData() {
        // Each call builds a new adapter and layout manager, so running lazyLoad again replaces
        // the list rather than appending to it.
        adapter = new SearchHisAdapter(getContext());
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(manager);
        mRecycleView.setAdapter(adapter);

        // The listener is set here rather than in onCreateView, so action bar clicks are handled
        // only once lazyLoad has run.
        mActionbar.setActionbarListener(this);

        adapter.addData(getHistoryFromDb());
    }
}
