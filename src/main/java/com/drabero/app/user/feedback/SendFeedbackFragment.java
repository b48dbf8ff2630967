/*
 * Lets the user type and submit feedback text. Tapping the submit view sends the text through
 * OperationApi.sendFeedback with the other two arguments empty, and a code 0 result shows the
 * server message and clears the field. onCreateView only inflates and binds; the title, hint
 * colour and actionbar listener are applied in lazyLoad. The left actionbar button finishes the
 * hosting activity.
 */
package com.drabero.app.user.feedback;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drabero.app.R;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.commonactivity.FragmentPath;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.webapi.OperationApi;

@FragmentPath("com.drabero.app.user.feedback.SendFeedbackFragment")
public class SendFeedbackFragment extends BaseFragment implements Actionbar.OnActionbarClickListener {

    @BindView(R.id.actionbar)
    Actionbar mActionbar;
    @BindView(R.id.feedback_content)
    EditText mFeedbackContent;
    @BindView(R.id.submit_feedback)
    TextView mSubmitFeedback;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.send_feedback_fragment, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void lazyLoad() {
        mActionbar.hideRightImg();
        mActionbar.setTitle("帮助与反馈");
        // The hint colour comes from the edit_stroke colour resource.
        mFeedbackContent.setHintTextColor(getResources().getColor(R.color.edit_stroke));
        setListener();
    }

    private void setListener() {
        mActionbar.setActionbarListener(this);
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

    @OnClick(R.id.submit_feedback)
    public void onClick() {
        // Empty input sends no request and shows no loading.
        String feedbackEdit = mFeedbackContent.getText().toString();
        if (!TextUtils.isEmpty(feedbackEdit)) {
            // showDetailsLoading is paired with the dismissLoading calls in onFailure and
            // onSuccess.
            showDetailsLoading();
            OperationApi.sendFeedback(mActivity, feedbackEdit, "", "", new RequestCallback() {
                @Override
                public void onResult(ResultBean result) {
                    // Only code 0 clears the input, so a rejected submission keeps the text for
                    // another try; other codes show nothing here.
                    if (result.getCode() == 0){
                        showToast(result.getMsg());
                        mFeedbackContent.setText("");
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
    }
}
