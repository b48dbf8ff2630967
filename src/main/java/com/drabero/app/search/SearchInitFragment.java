/*
 * Shows the starting panel of the search screen: up to three recent articles from the local
 * ArticleDao, and a wrapping row of hot-topic tags loaded from the server. onCreateView binds the
 * views, takes the DAO and starts the hot-topic request, and requestCallback fills the flexbox
 * when the reply arrives. lazyLoad and the parent's clear button both call updateSearchHistory to
 * rebuild the history rows. A history tap goes to the registered OnHistoryClickListener, while hot
 * tags and the more-history link start the next screen directly.
 */
package com.drabero.app.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.flexbox.FlexboxLayout;
import com.drabero.app.ArtCircleApp;
import com.drabero.app.R;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.common.Constants;
import com.drabero.app.bean.Article;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.dao.ArticleDao;
import com.drabero.app.details.DetailsActivity;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.webapi.PostApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchInitFragment extends BaseFragment {
    @BindView(R.id.history_list)
    LinearLayout mHistoryList;
    @BindView(R.id.line3)
    View mLine3;
    @BindView(R.id.line1)
    View mLine1;
    @BindView(R.id.line2)
    View mLine2;
    @BindView(R.id.search_hot)
    FlexboxLayout mSearchHot;

    /**
     * Article table that supplies the history rows.
     */
    private ArticleDao mSearchDao;
    private List<Article> mSearchHistory;
    /**
     * Set by the parent fragment; history taps are ignored while it is null.
     */
    private OnHistoryClickListener mListener;
    private List<HotNewsBean> mData = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_init_activity, null);
        ButterKnife.bind(this, view);
        mSearchDao = ((ArtCircleApp) this.mActivity.getApplication()).getDaoSession()
                .getArticleDao();
        // The request starts on every view creation, after binding, because the callback adds
        // views into mSearchHot.
        init();
        return view;
    }

    private void init() {
        PostApi.getRecentHot(getContext(), requestCallback);
    }

    /**
     * onSuccess and onFailure only close the loading indicator; the tags are built in onResult.
     */
    RequestCallback requestCallback = new RequestCallback() {
        @Override
        public void onSuccess(String msg) {
            dismissLoading();
        }

        @Override
        public void onFailure(Object obj, String msg) {
            dismissLoading();
        }

        @Override
        public void onResult(ResultBean result) {
            mData = JSON.parseArray(result.getData(),HotNewsBean.class);
            // Tags are added only when the parsed list is non-null and the code is 0; otherwise
            // the flexbox is left unchanged.
            if (mData != null && result.getCode() == 0) {
                for (int i = 0; i < mData.size(); i++) {
                    // index is a final copy of i for the lambda. The click reads mData when
                    // tapped, so it uses whatever list mData holds at that moment.
                    final int index = i ;
                    View view = LayoutInflater.from(mActivity).inflate(R.layout.flexbox_hot, null);
                    TextView textView = (TextView) view.findViewById(R.id.hot_tag);
                    textView.setText(mData.get(i).getPost_title());
                    textView.setOnClickListener(v -> {
                        Map<String, String> params = new HashMap<>();
                        params.put("id", mData.get(index).getPost_id());
                        params.put("title", mData.get(index).getPost_title());
                        String mapStr = JSONObject.toJSONString(params);
                        ActivityUtil.startActivity(mActivity, DetailsActivity.class, mapStr);
                    });
                    mSearchHot.addView(view);
                }
            }
        }
    };

    @Override
    public void lazyLoad() {
        // History is re-read each time the panel is lazily loaded; setListener has an empty body.
        updateSearchHistory();

        setListener();
    }

    private void setListener() {
    }

    public void updateSearchHistory() {
        // Old rows are removed first, so repeated calls replace the list rather than append to it.
        mHistoryList.removeAllViews();
        mSearchHistory = getHistoryFromDb();
        // The query already limits results to 3, and this repeats the cap. Five stored rows give 3
        // rows, one gives 1, and none gives no rows.
        int count = mSearchHistory.size() > 3 ? 3 : mSearchHistory.size();
        for (int i = 0; i < count; i++) {
            Article searchBean = mSearchHistory.get(i);
            String searchStr = searchBean.getTitle();
            View inflate = LayoutInflater.from(mActivity).inflate(R.layout.simple_textview, null);
            TextView textView = (TextView) inflate.findViewById(R.id.simple_tv);
            textView.setSingleLine();
            // Long titles stay on one line and end in an ellipsis.
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setText(searchStr);
            // searchBean is captured per row, so each row reports its own article.
            textView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onHistoryClick(searchBean);
                }
            });
            mHistoryList.addView(textView);
        }
    }

    public void setOnHistoryClickListener(OnHistoryClickListener listener) {
        mListener = listener;
    }

    private List<Article> getHistoryFromDb() {
        // Newest first by the Date property, at most three rows.
        return mSearchDao.queryBuilder().orderDesc(ArticleDao.Properties.Date).limit(3).list();
    }

    public interface OnHistoryClickListener {
        void onHistoryClick(Article searchBean);
    }

    @OnClick(R.id.search_more_history)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_more_history:
                // Opens the common host activity for the fragment path in
                // Constants.FRAGMENT_PATH_SHIS with an empty extra.
                ActivityUtil.startCommonActivity(mActivity, Constants.FRAGMENT_PATH_SHIS, "");
                break;

            default:
                break;
        }
    }


}
