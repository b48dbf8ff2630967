/*
 * Screen that lists the comments a user has posted, under a header showing the user's nickname and
 * avatar. It reads both from the "fragment_param" JSON in the activity's intent. It pages through
 * UserApi.commentList using an offset cursor, and followCallback fills the list. A pull to refresh
 * resets the cursor to 0, which clears the list, and loading more continues from the offset the
 * server returned. A praise tap sends PostApi.comomentPraise and records which row and which
 * direction were requested. praiseCallback then updates that bean's count and flag and redraws the
 * list.
 */
package com.drabero.app.user.follow;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.drabero.app.common.bean.FollowItemBean;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.commonactivity.FragmentPath;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.details.DetailsActivity;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.ImageUtils;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.webapi.PostApi;
import com.drabero.app.webapi.UserApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the fragment under its class path through the app's FragmentPath annotation.
 */
@FragmentPath("com.drabero.app.user.follow.FollowTopicFragment")
public class FollowTopicFragment extends BaseFragment implements Actionbar.OnActionbarClickListener {
    private static final String TAG = "FollowTopicFragment";

    @BindView(R.id.actionbar)
    Actionbar mActionbar;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerview;
    @BindView(R.id.refresh)
    XRefreshView mRefresh;

    private FollowTopicAdapter mAdapter;
    /**
     * Paging cursor: 0 means the first page. After each successful page it is replaced by the
     * server's "offset" value.
     */
    private int mOffset = 0;
    /**
     * The fragment owns this list, and each update passes the whole list to the adapter.
     */
    private List<FollowItemBean> mDatas = new ArrayList<>();
    private View mHeaderView;

    private TextView mName;
    private ImageView mHeadImg;
    private String mNickname;
    private String mAvator;

    /**
     * Row and direction of the last praise request. praiseCallback reads them because the response
     * does not identify the row, so only one request in flight is tracked.
     */
    private int mPraisePosition;
    private int mPraise;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_recyclerview_actionbar, null);
        ButterKnife.bind(this, mainView);
        // The JSON is parsed twice, once for each field. If "fragment_param" is missing or has no
        // such keys, mNickname or mAvator may be null.
        String msg = mActivity.getIntent().getStringExtra("fragment_param");
        mNickname = JsonUtils.parseObject(msg).getString("nickname");
        mAvator = JsonUtils.parseObject(msg).getString("avator");
        // Order matters: initView creates the adapter and the header views that initData fills.
        // initRefresh and setListener also use the adapter.
        initView();
        initData();
        initRefresh();
        setListener();
        return mainView;
    }

    private void initView() {
        mActionbar.hideRightImg();
        mAdapter = new FollowTopicAdapter();
        mRecyclerview.setAdapter(mAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(manager);

        // The header comes from the adapter and is shown above the comment rows.
        mHeaderView = mAdapter.setHeaderView(R.layout.item_follow_header, mRecyclerview);
        mHeadImg = (ImageView) mHeaderView.findViewById(R.id.follow_head);
        mName = (TextView) mHeaderView.findViewById(R.id.follow_name);
    }

    private void initRefresh() {
        // The footer view shows load-more progress. Auto load-more starts a page request when the
        // list is scrolled to its end.
        mAdapter.setCustomLoadMoreView(new XRefreshViewFooter(mActivity));
        mRefresh.setPullLoadEnable(true);
        mRefresh.setAutoLoadMore(true);
        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                super.onRefresh();
                // Resetting to 0 makes followCallback clear mDatas, so a refresh replaces the list
                // instead of adding to it.
                mOffset = 0;
                UserApi.commentList(mActivity, "", mOffset, followCallback);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // Continues from the offset saved by the last successful page.
                UserApi.commentList(mActivity, "", mOffset, followCallback);
            }
        });
    }

    private void initData() {
        mActionbar.setTitle("跟帖");
        mName.setText(mNickname);
        ImageUtils.loadCircleImg(getContext(),mAvator,mHeadImg, R.drawable.placeholder_head);
        // First page request. The loading indicator is shown right after the call starts and is
        // hidden by followCallback.
        UserApi.commentList(mActivity, "", mOffset, followCallback);
        showLoading();

    }

    @Override
    public void lazyLoad() {

    }

    private void setListener() {
        mActionbar.setActionbarListener(this);
        mAdapter.setListener(new FollowTopicAdapter.OnFollowClickListener() {
            @Override
            public void OnPraise(String postId, String commentId, int isPraise,int position) {
                mPraisePosition = position;
                mPraise = isPraise;
                showLoading();
                // Position and direction are saved before sending because praiseCallback needs
                // them to update the right row.
                PostApi.comomentPraise(mActivity, postId, commentId, "", "", "", 2, isPraise, praiseCallback);
            }

            @Override
            public void OnDetails(String postId) {
                JSONObject obj= new JSONObject();
                obj.put("id",postId);
                // Opens the details screen with a JSON parameter such as {"id": postId}.
                ActivityUtil.startActivity(mActivity,DetailsActivity.class,obj.toJSONString());
            }
        });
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

    RequestCallback praiseCallback = new RequestCallback() {
        @Override
        public void onSuccess(String responseInfo) {
            dismissLoading();
        }

        @Override
        public void onResult(ResultBean resultBean) {
            dismissLoading();
            // Code 0 is success. For example, a count of "5" becomes "6" when mPraise is 1, and
            // "4" when mPraise is 0. is_praise then follows mPraise.
            if (resultBean.getCode() == 0){
                // mPraisePosition is the position the adapter had at bind time, used directly as
                // an index into mDatas.
                FollowItemBean bean = mDatas.get(mPraisePosition);
                if (mPraise == 0){
                    bean.setPraise(String.valueOf(Integer.parseInt(bean.getPraise()) - 1));
                }else {
                    bean.setPraise(String.valueOf(Integer.parseInt(bean.getPraise()) + 1));
                }
                bean.setIs_praise(mPraise == 0 ? false : true);
                // The same list is passed again and the whole list is redrawn, so the icon and
                // count show the new state.
                mAdapter.addData(mDatas);
                mAdapter.notifyDataSetChanged();
            }else {
                showToast(resultBean.getMsg());
            }
        }

        @Override
        public void onFailure(Object o, String s) {
            dismissLoading();
            showToast(s);
        }
    };

    RequestCallback followCallback = new RequestCallback() {
        @Override
        public void onSuccess(String responseInfo) {
            dismissLoading();
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
        }

        @Override
        public void onResult(ResultBean resultBean) {
            // Only the refresh indicator is stopped here; the load-more footer is stopped in the
            // branches below.
            dismissLoading();
            mRefresh.stopRefresh();
            // Offset 0 means a first page or a refresh, so old rows are dropped before the new
            // ones are added.
            if (mOffset == 0) {
                mDatas.clear();
            }

            if (resultBean.getCode() == 0 && !TextUtils.isEmpty(resultBean.getData())) {
                if (mOffset == 0){
                    // After a refresh, paging is allowed again even if an earlier page had
                    // reported no more data.
                    mRefresh.setLoadComplete(false);
                }
                JSONObject offsetJson = JsonUtils.parseObject(resultBean.getData());
                // The server's offset becomes the cursor for the next load-more request.
                mOffset = offsetJson.getInteger("offset");
                mDatas.addAll(JsonUtils.parseArray(offsetJson.getString("items"), FollowItemBean.class));
                mAdapter.addData(mDatas);
                mRefresh.stopLoadMore();
            }else if (resultBean.getCode() == Constants.NO_DATA){
                mRefresh.setLoadComplete(true);
                mAdapter.addData(mDatas);
            }
        }

        @Override
        public void onFailure(Object o, String s) {
            // The cursor is left unchanged, so the next load-more asks for the same offset again.
            dismissLoading();
            mRefresh.stopRefresh();
            mRefresh.stopLoadMore();
        }
    };
}
