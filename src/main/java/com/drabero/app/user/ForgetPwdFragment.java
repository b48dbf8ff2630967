/*
 * Password reset screen: the user enters a phone number, requests an SMS code, then submits that
 * code with a new password typed twice. Requesting a code calls UserApi.getCaptcha; on result code
 * 0 the token from the response is stored and a 60 second countdown locks the send button. commit
 * validates every field and, with a token present, calls UserApi.retrievePwd; success finishes the
 * activity. The loading shown before each request is dismissed in every callback method.
 */
package com.drabero.app.user;

import android.os.Bundle;
import android.os.CountDownTimer;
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

import com.alibaba.fastjson.JSONObject;
import com.drabero.app.R;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.commonactivity.FragmentPath;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.utils.ValidationUtils;
import com.drabero.app.webapi.UserApi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 忘记密码
 */
@FragmentPath("com.drabero.app.user.ForgetPwdFragment")
public class ForgetPwdFragment extends BaseFragment implements Actionbar.OnActionbarClickListener {
    @BindView(R.id.actionbar)
    Actionbar mActionbar;
    @BindView(R.id.fp_phone)
    EditText mFpPhone;
    @BindView(R.id.fp_sendcode)
    TextView mFpSendcode;
    @BindView(R.id.fp_code)
    EditText mFpCode;
    @BindView(R.id.fp_new_pwd)
    EditText mFpNewPwd;
    @BindView(R.id.fp_new_pwd2)
    EditText mFpNewPwd2;
    @BindView(R.id.finish)
    TextView mFinish;
    /**
     * Held so onDestroy can cancel a countdown that is still running.
     */
    private CountDown countDown;
    /**
     * Token from the captcha response; it stays empty until a code request succeeds, and commit
     * refuses to submit without it.
     */
    private String mVerifyToken;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound before initView and setListener, because both of them use the bound
        // action bar.
        View mRootView = LayoutInflater.from(mActivity).inflate(R.layout.forgetpwd_fragment, null);
        ButterKnife.bind(this, mRootView);
        initView();
        initData();
        setListener();
        return mRootView;
    }

    private void initView() {
        mActionbar.hideRightImg();
        mActionbar.setTitle("找回密码");
    }

    private void initData() {

    }

    @Override
    public void lazyLoad() {

    }

    private void setListener() {
        mActionbar.setActionbarListener(this);
    }

    /**
     * The send-code branch checks the phone locally first; an empty or non-mobile number only
     * shows a toast and sends no request.
     */
    @OnClick({R.id.fp_sendcode, R.id.finish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fp_sendcode:
                String phone = mFpPhone.getText().toString();
                if (TextUtils.isEmpty(phone) || !ValidationUtils.isMobile(phone)) {
                    showToast(getString(R.string.phonenum));
                    return;
                }
                showLoading();
                UserApi.getCaptcha(mActivity, UserApi.CaptchaType.retrievepassword.name(), phone, getCodeCallback);
                break;
            case R.id.finish:
                commit();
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

    /**
     * The checks run in a fixed order and stop at the first failure, each with its own toast:
     * token and code, then phone, then new password present, the 6 to 16 letter-or-digit rule, the
     * repeat entry, and finally equality of the two entries.
     */
    private void commit() {
        String mobile = mFpPhone.getText().toString();
        String code = mFpCode.getText().toString();
        String pwd = mFpNewPwd.getText().toString();
        String pwd2 = mFpNewPwd2.getText().toString();
        if (TextUtils.isEmpty(mVerifyToken) || TextUtils.isEmpty(code)) {
            showToast("请确认验证码是否正确");
            return;
        }
        if (TextUtils.isEmpty(mobile) || !ValidationUtils.isMobile(mobile)) {
            showToast("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showToast("请输入新的密码");
            return;
        }
        if (!isPsName(pwd)) {
            showToast("请输入6～16位,数字或字母组成的字符");
            return;
        }
        if (TextUtils.isEmpty(pwd2)) {
            showToast("请再次输入新的密码");
            return;
        }
        if (!pwd.equals(pwd2)) {
            showToast("请确认2次输入的密码一致");
            return;
        }

        showLoading();
        UserApi.retrievePwd(mActivity, mVerifyToken, mobile, pwd, code, retrieveCallback);

    }


    /**
     * Code 0 means the reset succeeded and closes the screen; any other code shows the server
     * message and leaves the form in place.
     */
    RequestCallback retrieveCallback = new RequestCallback() {
        @Override
        public void onResult(ResultBean result) {
            dismissLoading();
            showToast(result.getMsg());
            if (result.getCode() == 0) {
                getActivity().finish();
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
    };

    RequestCallback getCodeCallback = new RequestCallback() {
        @Override
        public void onResult(ResultBean result) {
            dismissLoading();
            if (result.getCode() == 0) {
                try {
                    // If parsing throws, the catch below ends the handler with no token saved from
                    // this response and no countdown started.
                    JSONObject object = JsonUtils.parseObject(result.getData());
                    mVerifyToken = object.getString("token");
                    // Runs 60 * 1000 ms with a 1000 ms tick, so the button shows "60 s" and counts
                    // down one second at a time.
                    countDown = new CountDown(60 * 1000, 1000);
                    countDown.start();
                } catch (Exception e) {

                }
            } else {
                showToast(result.getMsg());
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
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // countDown stays null until a code request succeeds; cancelling stops the timer from
        // updating the button after the fragment is destroyed.
        if (countDown != null) {
            countDown.cancel();
        }
    }

    /**
     * An inner class so it can reach the fragment's send button and string resources. The
     * constructor disables the button and shows the starting seconds before start is called.
     */
    class CountDown extends CountDownTimer {
        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mFpSendcode.setClickable(false);
            mFpSendcode.setText(millisInFuture / 1000 + " s");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59400 ms left shows "59 s".
            mFpSendcode.setText(millisUntilFinished / 1000 + " s");
        }

        @Override
        public void onFinish() {
            mFpSendcode.setClickable(true);
            mFpSendcode.setText(getString(R.string.send_code));
        }
    }

    /**
     * Matches only a whole string of 6 to 16 ASCII letters or digits; "abc123" passes, while
     * "abc12" (five characters) and "abc_123" fail.
     */
    public static boolean isPsName(String psName) {
        String name = "^[a-zA-Z0-9]{6,16}$";
        Pattern p = Pattern.compile(name);
        Matcher m = p.matcher(psName);
        return m.matches();
    }
}
