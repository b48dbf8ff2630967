/*
 * Builds the help-and-feedback screen. It loads a FAQ list from OperationApi.faq into a vertical
 * RecyclerView, and tapping a question opens QuestionFragment through the common activity, passing
 * that FaqBean as JSON under the key "qustion", which QuestionFragment.QUESTION reads. Two text
 * buttons either open SendFeedbackFragment or check network availability, showing a dialog when
 * offline and a toast otherwise. The actionbar's left button closes the hosting activity.
 */
package com.drabero.app.user.feedback;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.drabero.app.R;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.common.bean.FaqBean;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.commonactivity.FragmentPath;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.common.widgets.recyclerview.listener.OnRecyclerItemClickListener;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.DialogUtils;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.utils.NetUtils;
import com.drabero.app.webapi.OperationApi;

import java.util.List;

@FragmentPath("com.drabero.app.user.feedback.FeedbackFragment")
public class FeedbackFragment extends BaseFragment implements Actionbar.OnActionbarClickListener {
    @BindView(R.id.feedback)
    TextView mFeedback;
    @BindView(R.id.net_dia)
    TextView mNetDia;
    @BindView(R.id.feedback_question)
    RecyclerView mRecyclerview;
    @BindView(R.id.actionbar)
    Actionbar mActionbar;

    private FaqAdapter mAdapter;
    /**
     * Stays null until the FAQ request returns code 0 with non-empty data; item clicks index into
     * it directly by adapter position.
     */
    private List<FaqBean> mFaqList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feedback_fragment, null);
        ButterKnife.bind(this, view);

        // initView must come before initData, because the FAQ callback fills mAdapter.
        initView();
        initData();
        setListener();
        return view;
    }

    private void initView() {
        mAdapter = new FaqAdapter();
        mRecyclerview.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(layoutManager);
    }

    private void initData() {
        showLoading();
        OperationApi.faq(mActivity, new RequestCallback() {
            @Override
            public void onResult(ResultBean result) {
                dismissLoading();
                // Only code 0 with non-empty data fills the list; any other outcome just dismisses
                // the loading indicator and leaves the list empty.
                if (result.getCode() == 0) {

                    if (!TextUtils.isEmpty(result.getData())) {
                        mFaqList = JsonUtils.parseArray(result.getData(), FaqBean.class);
                        mAdapter.addData(mFaqList);
                    }

                }
            }

            @Override
            public void onFailure(Object error, String msg) {
                dismissLoading();
            }

            @Override
            public void onSuccess(String responseInfo) {
                dismissLoading();
            }
        });
    }

    @Override
    public void lazyLoad() {
        mActionbar.hideRightImg();
    }

    private void setListener() {
        mActionbar.setActionbarListener(this);
        mRecyclerview.addOnItemTouchListener(new OnRecyclerItemClickListener(mRecyclerview) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                super.onItemClick(vh);
                JSONObject object = new JSONObject();
                // The adapter position picks the FaqBean from mFaqList, and the key must match
                // QuestionFragment.QUESTION so the target finds it.
                object.put("qustion", mFaqList.get(vh.getAdapterPosition()));
                ActivityUtil.startCommonActivity(mActivity, "com.drabero.app.user.feedback.QuestionFragment", object.toJSONString());
            }
        });
    }

    @OnClick({R.id.feedback, R.id.net_dia})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.feedback:
                // An empty param string is passed, and SendFeedbackFragment reads no arguments.
                ActivityUtil.startCommonActivity(mActivity, "com.drabero.app.user.feedback.SendFeedbackFragment","");
                break;
            case R.id.net_dia:
                // This is only a local connectivity check through NetUtils; no request is sent.
                boolean isConnected = NetUtils.isNetAvailable(mActivity);
                if (!isConnected) {
                    DialogUtils.getInstance().showNetErrorDialog(mActivity);
                } else {
                    showToast("网络正常");
                }
                break;
        }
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
}
