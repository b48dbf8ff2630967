/*
 * Hosts a search screen made of an input box, a submit button, a clear button and a frame that
 * holds one of two child fragments. The history/hot-topics panel (SearchInitFragment) and the
 * results panel (SearchResultFragment) share that frame. They are swapped by hide/show rather than
 * replace, so each keeps its own state. Submitting stores the query through SearchDao, shows the
 * results panel and hands it the query, while clearing returns to the history panel and refreshes
 * it. A history tap in the child panel comes back here through a listener and opens
 * DetailsActivity.
 */
package com.drabero.app.search;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.drabero.app.ArtCircleApp;
import com.drabero.app.R;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.bean.Article;
import com.drabero.app.bean.Search;
import com.drabero.app.common.commonactivity.FragmentPath;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.dao.SearchDao;
import com.drabero.app.details.DetailsActivity;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.KeyboardUtils;
import com.drabero.fragment.SearchResultFragment;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@FragmentPath("com.drabero.app.search.SearchFragment")
public class SearchFragment extends BaseFragment implements Actionbar.OnActionbarClickListener {
    @BindView(R.id.actionbar)
    Actionbar mActionbar;
    @BindView(R.id.search_clean)
    ImageView mSearchClean;
    @BindView(R.id.search)
    EditText mSearch;
    @BindView(R.id.search_submit)
    TextView mSearchSubmit;
    @BindView(R.id.search_frame)
    FrameLayout mSearchFrame;
    private SearchInitFragment mSearchInitFragment;
    private SearchDao mSearchDao;
    private SearchResultFragment mSearchResultFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound here, before lazyLoad touches mActionbar. The DAO is taken from the
        // application's DAO session for later use by writeDb.
        View view = inflater.inflate(R.layout.search_fragment, null);
        ButterKnife.bind(this, view);
        mSearchDao = ((ArtCircleApp)mActivity.getApplication()).getDaoSession().getSearchDao();
        return view;
    }

    /**
     * Order matters: addInitFragment creates mSearchInitFragment when it is null, and setListener
     * then calls a method on that instance.
     */
    @Override
    public void lazyLoad() {
        mActionbar.hideRightImg();
        addInitFragment();
        setListener();
    }

    /**
     * Repeated calls only bring the panel back into view. It is created once, added to
     * search_frame only if not yet added, and shown only if hidden. commitAllowingStateLoss lets
     * the transaction run even after the activity state is saved.
     */
    private void addInitFragment() {
        if (mSearchInitFragment == null) {
            mSearchInitFragment = new SearchInitFragment();
        }
        if (!mSearchInitFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().add(R.id.search_frame, mSearchInitFragment).commitAllowingStateLoss();
        }
        if (mSearchInitFragment.isHidden()) {
            getChildFragmentManager().beginTransaction().show(mSearchInitFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Hides rather than removes, so the panel stays attached with its history rows and hot tags. A
     * new instance is made when null only so the isAdded check has an object to test.
     */
    private void removeInitFragment() {
        if (mSearchInitFragment == null) {
            mSearchInitFragment = new SearchInitFragment();
        }
        if (mSearchInitFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().hide(mSearchInitFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Counterpart for the results panel: it is hidden only when attached, never removed.
     */
    private void removeResultFragment() {
        if (mSearchResultFragment == null) {
            mSearchResultFragment = new SearchResultFragment();
        }
        if (mSearchResultFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().hide(mSearchResultFragment).commitAllowingStateLoss();
        }
    }

    private void setListener() {
        mActionbar.setActionbarListener(this);
        mSearchInitFragment.setOnHistoryClickListener(new SearchInitFragment.OnHistoryClickListener() {
            @Override
            public void onHistoryClick(Article searchBean) {
                SearchFragment.this.onHistoryClick(searchBean);
            }
        });
    }

    /**
     * The article goes to DetailsActivity as one JSON string holding id and title keys. For
     * example, id 42 and title Art give a string containing "id":"42" and "title":"Art".
     */
    private void onHistoryClick(Article searchBean) {
        String articleId = searchBean.getArticleId();

        Map<String, String> params = new HashMap<>();
        params.put("id", articleId);
        params.put("title", searchBean.getTitle());
        String mapStr = JSONObject.toJSONString(params);
        ActivityUtil.startActivity(mActivity, DetailsActivity.class, mapStr);
    }

    /**
     * Same add-once, show-if-hidden logic as addInitFragment. Both panels sit in search_frame, so
     * callers hide the other panel before this runs.
     */
    private void addResultFragment() {
        if (mSearchResultFragment == null) {
            mSearchResultFragment = new SearchResultFragment();
        }
        if (!mSearchResultFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().add(R.id.search_frame, mSearchResultFragment).commitAllowingStateLoss();
        }
        if (mSearchResultFragment.isHidden()) {
            getChildFragmentManager().beginTransaction().show(mSearchResultFragment).commitAllowingStateLoss();
        }
    }

    /**
     * The back button closes the host activity; the other three action-bar callbacks do nothing.
     */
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

    @Override
    public void ActionbarOrgClick(View v) {

    }

    @OnClick({R.id.search_submit, R.id.search_clean})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_submit:
                KeyboardUtils.hideKeyboard(getContext(), getView());
                search(mSearch.getText().toString());
                break;
            // Clearing returns to the start state: the text is emptied, the results panel hidden
            // and the history panel shown. Its rows are then re-read so queries made since it was
            // last built appear.
            case R.id.search_clean:
                mSearch.setText("");
                removeResultFragment();
                addInitFragment();
                mSearchInitFragment.updateSearchHistory();
                break;
        }
    }

    /**
     * The history panel is hidden first in every case. For null or empty text a toast is shown and
     * nothing is stored or searched.
     */
    private void search(String s) {
        removeInitFragment();
        if (TextUtils.isEmpty(s)) {
            showToast("请输入搜索内容");
            return;
        }
        writeDb(s);
        addResultFragment();
        // Posting defers setData behind the add/show transactions already queued on the main
        // thread, so the results fragment is attached when it receives the query.
        new Handler().post(() -> {
            mSearchResultFragment.setData(s);
        });
    }

    /**
     * Stores the query with type "article" and the current time as epoch milliseconds in string
     * form; a time of 1234 ms gives "1234". insertOrReplace overwrites a row with the same key
     * instead of failing.
     */
    private void writeDb(String s) {
        Date date1 = new Date();
        Search search = new Search("article", s, String.valueOf(date1.getTime()));
        mSearchDao.insertOrReplace(search);
    }
}
