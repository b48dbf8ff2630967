/*
 * Shows one FAQ entry. It reads the "fragment_param" argument, pulls out the JSON-encoded FaqBean
 * stored under the "qustion" key, and puts its question and answer into two text views under a
 * fixed actionbar title. Empty or missing text leaves the layout's default text in place, and the
 * left actionbar button finishes the hosting activity.
 */
package com.drabero.app.user.feedback;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabero.app.R;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.common.bean.FaqBean;
import com.drabero.app.common.commonactivity.FragmentPath;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.utils.JsonUtils;

@FragmentPath("com.drabero.app.user.feedback.QuestionFragment")
public class QuestionFragment extends BaseFragment implements Actionbar.OnActionbarClickListener {
    /**
     * Must equal the key FeedbackFragment writes when it opens this screen.
     */
    public static final String QUESTION = "qustion";
    @BindView(R.id.question)
    TextView mQuestion;
    @BindView(R.id.answer)
    TextView mAnswer;
    @BindView(R.id.actionbar)
    Actionbar mActionbar;

    private String mQuestionText, mAnswerText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.question, null);
        ButterKnife.bind(this, view);
        // An empty or missing param skips parsing, and both texts stay null.
        String arguments = getArguments().getString("fragment_param");
        if (!TextUtils.isEmpty(arguments)) {
            // The value under the key is itself a JSON string, so it is parsed a second time into
            // a FaqBean.
            String question = JsonUtils.parseObject(arguments).getString(QUESTION);
            FaqBean faqBean = JsonUtils.parseObject(question, FaqBean.class);
            mQuestionText = faqBean.getQuestion();
            mAnswerText = faqBean.getAnswer();
        }

        // initData runs after the argument parse because it reads mQuestionText and mAnswerText.
        initView();
        initData();
        setListener();
        return view;
    }

    private void initView() {
        mActionbar.setTitle("常见问题");
        mActionbar.hideRightImg();
    }

    private void initData() {
        if (!TextUtils.isEmpty(mQuestionText)) {
            mQuestion.setText(mQuestionText);
        }
        if (!TextUtils.isEmpty(mAnswerText)) {
            mAnswer.setText(mAnswerText);
        }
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

    @Override
    public void lazyLoad() {

    }
}
