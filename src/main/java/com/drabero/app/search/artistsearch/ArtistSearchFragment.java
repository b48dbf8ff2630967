/*
 * Runs the artist search screen. Under the search box, a FrameLayout holds two panels, and every
 * visibility change shows one and hides the other. The history panel lists past "artist" searches
 * from the local database, newest first; the results panel is a paged list. Submitting non-empty
 * text saves it and calls searchKey, which shows results, rebuilds history and requests offset 0.
 * Refresh and load-more reuse the box's current text with the shared offset. onCreateView binds
 * the views and gets the DAO, and lazyLoad then builds both panels before setListener, which needs
 * mRecyclerView and mResult.
 */
package com.drabero.app.search.artistsearch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;
import com.drabero.app.R;
import com.drabero.app.ArtCircleApp;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.bean.Search;
import com.drabero.app.common.Constants;
import com.drabero.app.common.bean.PersonSeachBean;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.commonactivity.FragmentPath;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.common.widgets.recyclerview.listener.OnRecyclerItemClickListener;
import com.drabero.app.dao.SearchDao;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.utils.KeyboardUtils;
import com.drabero.app.webapi.ArtistApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@FragmentPath("com.drabero.app.search.artistsearch.ArtistSearchFragment")
public class ArtistSearchFragment extends BaseFragment implements Actionbar.OnActionbarClickListener {

    @BindView(R.id.actionbar)
    Actionbar mActionbar;
    @BindView(R.id.search)
    EditText mSearch;
    @BindView(R.id.search_clean)
    ImageView mSearchClean;
    @BindView(R.id.search_submit)
    TextView mSearchSubmit;

    /**
     * The two panels added to mSearchFrame: search history and the results list.
     */
    private View mHistory, mResult;
    private RecyclerView mRecyclerView;
    private XRefreshView xRefreshView;
    private ArtistSearchResultAdapter adapter;
    /**
     * Page cursor; 0 marks a first-page request, and after each page it takes the server's
     * returned offset.
     */
    private int offset = 0;
    /**
     * Results gathered across pages; row clicks index into it by adapter position.
     */
    private List<PersonSeachBean> list = new ArrayList<>();
    private SearchDao mSearchDao;
    @BindView(R.id.search_frame)
    FrameLayout mSearchFrame;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment, null);
        ButterKnife.bind(this, view);
        // The cast requires the application to be ArtCircleApp, otherwise it throws
        // ClassCastException.
        ArtCircleApp application = (ArtCircleApp) mActivity.getApplication();
        // This DAO backs all history reads, writes and clearing below.
        mSearchDao = application
                .getDaoSession()
                .getSearchDao();

        return view;
    }

    @Override
    public void lazyLoad() {
        mActionbar.hideRightImg();
        // addResult must run before setListener, because setListener attaches a touch listener to
        // the mRecyclerView that addResult creates.
        addHistory();
        addResult();
        setListener();
    }

    private void initRefresh() {
        // The full listener interface is used, so onRelease and onHeaderMove must be implemented
        // and are left empty.
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                offset = 0;
                // Reads the box's current text, not the last searched key, so text edited after a
                // search is what gets refreshed.
                ArtistApi.artistSearch(getContext(), mSearch.getText().toString(), offset, serchCallback);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Continues from the cursor set by the previous page.
                ArtistApi.artistSearch(getContext(), mSearch.getText().toString(), offset, serchCallback);
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });
    }

    private void addHistory() {
        mHistory = LayoutInflater.from(mActivity).inflate(R.layout.people_search_init, null);
        mSearch.setHint("搜索艺术家名称");
        addHistoryContent();
        mHistory.setVisibility(View.VISIBLE);
        mSearchFrame.addView(mHistory);
    }

    /**
     * Clears the rows and rebuilds them from the database on each call, so searchKey can call it
     * again without duplicating entries.
     */
    private void addHistoryContent() {
        LinearLayout mHistoryContent = (LinearLayout) mHistory.findViewById(R.id.search_history);
        mHistoryContent.removeAllViews();
        TextView mClean = (TextView) mHistory.findViewById(R.id.clean_history);
        List<Search> searchHistory = getHistoryFromDb();
        for (int i = 0; i < searchHistory.size(); i++) {
            // Each row's lambda captures its own key, so a tap searches for that entry's title.
            String key = searchHistory.get(i).getSearchTitle();
            View item = LayoutInflater.from(mActivity).inflate(R.layout.people_search_item, null);
            TextView tv = (TextView) item.findViewById(R.id.search_history_title);
            tv.setText(key);
            tv.setTextSize(13);
            mHistoryContent.addView(item);
            // Searching from history does not call writeDb, so the entry's stored date stays as it
            // was.
            tv.setOnClickListener(v -> {
                mSearch.setText(key);
                searchKey(key);
            });
        }
        // Deletes every record through the DAO and clears the rows on screen; the panel fills
        // again only after the next addHistoryContent.
        mClean.setOnClickListener(v -> {
            mSearchDao.deleteAll();
            mHistoryContent.removeAllViews();
        });

    }

    private void addResult() {
        mResult = LayoutInflater.from(mActivity).inflate(R.layout.fragment_recyclerview, null);
        mRecyclerView = (RecyclerView) mResult.findViewById(R.id.page_recyclerview);
        xRefreshView = (XRefreshView) mResult.findViewById(R.id.refresh);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new ArtistSearchResultAdapter(getContext());
        mRecyclerView.setAdapter(adapter);
        initRefresh();
        // Hidden until a search switches the panels.
        mResult.setVisibility(View.GONE);
        mSearchFrame.addView(mResult);
    }

    private void setListener() {
        mActionbar.setActionbarListener(this);
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text switches back to history; non-empty edits leave the current
                // results showing until the next submit.
                if (TextUtils.isEmpty(s)) {
                    mResult.setVisibility(View.GONE);
                    mHistory.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mRecyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(mRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                super.onItemClick(vh);
                // Taps at positions past the data, such as a footer row, are ignored.
                if (list.size() > vh.getAdapterPosition()) {
                    JSONObject object = new JSONObject();
                    object.put("id", list.get(vh.getAdapterPosition()).getArtist_id());
                    Log.i("TAG", "artist_id" + list.get(vh.getAdapterPosition()).getArtist_id());
                    // Opens the people details fragment by class name inside the common activity,
                    // passing the artist's id as JSON.
                    ActivityUtil.startCommonActivity(mActivity, "com.drabero.app.details.PeopleDetailsFragment", object.toJSONString());
                }
            }
        });
    }

    @OnClick({R.id.search_clean, R.id.search_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_submit:
                // Empty input only shows a toast and sends no request.
                if (TextUtils.isEmpty(mSearch.getText())) {
                    showToast("请输入需要搜索的艺术家");
                } else {
                    // Saving before searchKey means the history that searchKey rebuilds already
                    // contains this entry.
                    writeDb(mSearch.getText().toString());
                    searchKey(mSearch.getText().toString());
                }
                break;
            case R.id.search_clean:
                // Clearing the text also fires onTextChanged, which makes the same panel switch.
                mSearch.setText("");
                mHistory.setVisibility(View.VISIBLE);
                mResult.setVisibility(View.GONE);
                break;
        }
    }

    private void searchKey(String key) {
        mResult.setVisibility(View.VISIBLE);
        mHistory.setVisibility(View.GONE);
        addHistoryContent();
        showLoading();
        // Resetting the cursor makes onResult replace the old results rather than append to them.
        offset = 0;
        ArtistApi.artistSearch(getContext(), key, offset, serchCallback);
    }

    private void writeDb(String title) {
        Date date = new Date();
        // Type "artist" is the value getHistoryFromDb filters on; the current time in milliseconds
        // is stored as a string for ordering.
        Search search = new Search("artist", title, String.valueOf(date.getTime()));
        mSearchDao.insertOrReplace(search);
    }

    private List<Search> getHistoryFromDb() {
        // Sorts on the string date, so newest-first holds while the digit strings are the same
        // length, as millisecond timestamps of equal digit count compare like numbers.
        List<Search> artist = mSearchDao.queryBuilder().orderDesc(SearchDao.Properties.Date).where(SearchDao.Properties.Type.eq("artist")).list();
        return artist;
    }

    @Override
    public void ActionbarLeftClick(View view) {
        // The left actionbar button closes the hosting activity.
        getActivity().finish();
    }

    @Override
    public void ActionbarRightClick(View view) {

    }

    @Override
    public void ActionbarOrgClick(View view) {

    }

    /**
     * Shared by searchKey, refresh and load-more; success and failure both stop the refresh
     * indicators and dismiss the loading dialog.
     */
    RequestCallback serchCallback = new RequestCallback() {
        @Override
        public void onSuccess(String responseInfo) {
            xRefreshView.stopRefresh();
            xRefreshView.stopLoadMore();
            dismissLoading();
        }

        @Override
        public void onFailure(Object error, String msg) {
            xRefreshView.stopRefresh();
            xRefreshView.stopLoadMore();
            dismissLoading();
        }

        @Override
        public void onResult(ResultBean result) {
            if (offset == 0) {
                list.clear();
            }
            if (result.getCode() == 0) {
                if (offset == 0) {
                    // A new first page turns load-more back on after an earlier NO_DATA completed
                    // the list.
                    xRefreshView.setLoadComplete(false);
                }
                JSONObject object = JsonUtils.parseObject(result.getData());
                String items = object.getString("items");
                offset = object.getInteger("offset");
                list.addAll(JsonUtils.parseArray(items, PersonSeachBean.class));
                adapter.addData(list);
                // Hides the soft keyboard once a page of results has arrived.
                KeyboardUtils.hideKeyboard(getContext(), getView());
            } else if (result.getCode() == Constants.NO_DATA) {
                xRefreshView.setLoadComplete(true);
                adapter.addData(list);
                // NO_DATA on a first page means no matches: a toast is shown and the screen falls
                // back to the history panel.
                if (offset == 0) {
                    showToast("暂无数据");
                    mResult.setVisibility(View.GONE);
                    mHistory.setVisibility(View.VISIBLE);
                }
            }
        }
    };

}
