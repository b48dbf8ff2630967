/*
 * Drives phone-number registration in two steps. The send-code button checks the number and
 * requests a signup captcha. getRegisterCode stores the returned token in mVerifyToken and starts
 * a 60-second CountDown that locks the button. The register button checks phone, token, code and
 * both passwords in that order and sends them to UserApi.userRegister; registerCallback keeps the
 * session, posts the new user on RxBus and closes the activity. A code request must succeed first,
 * because registering refuses an empty mVerifyToken.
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
import com.drabero.app.activity.Login;
import com.drabero.app.R;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.commonactivity.FragmentPath;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.utils.RxBus;
import com.drabero.app.utils.ValidationUtils;
import com.drabero.app.webapi.UserApi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * description：注册
 */
@FragmentPath(value = "com.drabero.app.user.UserRegisterFragment")
public class UserRegisterFragment extends BaseFragment {

    @BindView(R.id.f_actionbar)
    Actionbar fActionbar;

    @BindView(R.id.register_phone)
    EditText registerPhone;
    @BindView(R.id.register_sendcode)
    TextView registerSendcode;
    @BindView(R.id.register_code)
    EditText registerCode;
    @BindView(R.id.register_pwd)
    EditText registerPwd;
    @BindView(R.id.register_pwd2)
    EditText registerPwd2;

    /**
     * Created by each code request answered with code 0, and cancelled in onDestroy so its ticks
     * stop writing to the button once the fragment is gone.
     */
    private CountDown countDown;

    @Override
    public void lazyLoad() {
        fActionbar.hideLogoImg();
        fActionbar.setTitle("手机注册");
        fActionbar.hideRightImg();
    }

    /**
     * The left action button closes the hosting activity; the right and org buttons do nothing. It
     * must run after ButterKnife.bind, because fActionbar is still null before that.
     */
    private void initListener() {
        fActionbar.setActionbarListener(new Actionbar.OnActionbarClickListener() {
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
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_regiset, null);
        // Binding comes first because initListener reads fActionbar, which only the bind assigns.
        ButterKnife.bind(this, view);
        initListener();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDown != null) {
            countDown.cancel();
        }
    }

    /**
     * Holds the token returned with the captcha; register sends it with the typed code and refuses
     * to start while it is empty.
     */
    private String mVerifyToken;

    /**
     * Callback for the captcha request; every path dismisses the loading indicator started in
     * onClick.
     */
    RequestCallback getRegisterCode = new RequestCallback() {
        @Override
        public void onSuccess(String responseInfo) {
            dismissLoading();
        }

        @Override
        public void onResult(ResultBean result) {
            dismissLoading();
            // Code 0 means the captcha was sent: the token is read from the data JSON and a 60000
            // ms countdown starts with 1000 ms ticks. Any other code shows the server message and
            // leaves the button usable.
            if (result.getCode() == 0) {
                try {
                    JSONObject object = JsonUtils.parseObject(result.getData());
                    mVerifyToken = object.getString("token");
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
    };
    RequestCallback registerCallback = new RequestCallback() {
        @Override
        public void onSuccess(String responseInfo) {
            dismissLoading();
        }

        @Override
        public void onResult(ResultBean result) {
            dismissLoading();
            if (result.getCode() == 0) {
                // Code 0 means registration succeeded. The session (token and user) is kept before
                // the result is broadcast.
                JSONObject object = JsonUtils.parseObject(result.getData());
                String token = object.getString("token");
                Login.keepSession(mActivity, token, object.getString("user"));
                // Event payload for the rxbus_mine tag: the fixed mine_action value 294 plus the
                // user string from the response.
                JSONObject obj=new JSONObject();
                obj.put("mine_action",294);
                obj.put("user",object.getString("user"));
                RxBus.get().post("rxbus_mine", obj.toJSONString());
                getActivity().finish();
            } else {
                showToast(result.getMsg());
            }
        }

        @Override
        public void onFailure(Object error, String msg) {
            dismissLoading();
        }
    };

    /**
     * Handles both buttons, told apart by view id. Each failed check returns early with a toast,
     * so bad input starts no request and no loading indicator.
     */
    @OnClick({R.id.register_sendcode, R.id.register})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_sendcode:
                String phone = registerPhone.getText().toString();
                if (TextUtils.isEmpty(phone) || !ValidationUtils.isMobile(phone)) {
                    showToast(getString(R.string.phonenum));
                    return;
                }
                showLoading();
                UserApi.getCaptcha(mActivity, UserApi.CaptchaType.signup.name(), phone, getRegisterCode);
                break;
            case R.id.register:
                String userPhone = registerPhone.getText().toString();
                String code = registerCode.getText().toString();
                String pwd = registerPwd.getText().toString();
                String pwd2 = registerPwd2.getText().toString();
                if (TextUtils.isEmpty(userPhone) || !ValidationUtils.isMobile(userPhone)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                // Both the stored token and the typed code must be present; the token exists only
                // after a successful code request.
                if (TextUtils.isEmpty(mVerifyToken) || TextUtils.isEmpty(code)) {
                    showToast("请确认验证码是否正确");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    showToast("请输入密码");
                    return;
                }
                if (!isPsName(pwd)) {
                    showToast("请输入6～16位,数字或字母组成的字符");
                    return;
                }
                if (TextUtils.isEmpty(pwd2)) {
                    showToast("请再次输入确认密码");
                    return;
                }
                // Compared with equals, so every character and its case must match; isPsName has
                // already limited pwd to letters and digits.
                if (!pwd.equals(pwd2)) {
                    showToast("请确认2次输入的密码一致");
                    return;
                }
                showLoading();
                UserApi.userRegister(mActivity, userPhone, pwd, code, mVerifyToken, registerCallback);
                break;
        }
    }

    /**
     * True only when the whole string is 6 to 16 ASCII letters or digits. For example "abc123"
     * matches, while "abc12" (5 characters) and "abc_123" (underscore) fail.
     */
    public static boolean isPsName(String psName) {
        String name = "^[a-zA-Z0-9]{6,16}$";
        Pattern p = Pattern.compile(name);
        Matcher m = p.matcher(psName);
        return m.matches();
    }

    class CountDown extends CountDownTimer {

        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // The label is set here so it reads "60 s" for 60000 ms before the first tick arrives.
            registerSendcode.setClickable(false);
            registerSendcode.setText(millisInFuture / 1000 + " s");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59400 ms left shows "59 s".
            registerSendcode.setText(millisUntilFinished / 1000 + " s");
        }

        @Override
        public void onFinish() {
            // Re-enables clicks and restores the send_code label so a new code can be requested.
            registerSendcode.setClickable(true);
            registerSendcode.setText(getString(R.string.send_code));
        }
    }
}
