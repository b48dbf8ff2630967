/*
 * Logs a user in with a mobile number and password and hands the result to the personal-center
 * screen through the "rxbus_mine" bus. A login click checks the fields locally, shows loading and
 * calls UserApi.userLogin. loginCallback then stores the session, posts a LOGIN message carrying
 * the user JSON and finishes the host activity. The fragment also listens on the same channel and
 * finishes its activity when a REGIST message arrives; onDestroy drops that subscription.
 */
package com.drabero.app.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.utils.RxBus;
import com.drabero.app.utils.ToastUtils;
import com.drabero.app.utils.ValidationUtils;
import com.drabero.app.webapi.UserApi;

import rx.Observable;

@FragmentPath("com.drabero.app.user.UserLoginFragment")
public class UserLoginFragment extends BaseFragment {
    @BindView(R.id.f_actionbar)
    Actionbar fActionbar;
    @BindView(R.id.mine_head)
    ImageView mineHead;
    @BindView(R.id.mine_name)
    TextView mineName;
    @BindView(R.id.mine_desc)
    TextView mineDesc;
    @BindView(R.id.mine_qq)
    ImageView mineQq;
    @BindView(R.id.mine_wx)
    ImageView mineWx;
    @BindView(R.id.mine_wb)
    ImageView mineWb;
    @BindView(R.id.mine_douban)
    ImageView mineDouban;
    @BindView(R.id.mine_account)
    EditText mineAccount;
    @BindView(R.id.mine_pwd)
    EditText minePwd;
    @BindView(R.id.mine_login)
    Button mineLogin;
    @BindView(R.id.mine_forget_pwd)
    TextView mineForgetPwd;
    @BindView(R.id.mine_register)
    TextView mineRegister;
    /**
     * Bus subscription, kept so onDestroy can unregister it.
     */
    private Observable<String> mObservable;


    /**
     * On code 0 with data, the session (token and user) is kept before the LOGIN post, so
     * UserFragment's isLogin is already true when it handles the event. A code of 0 with empty data only dismisses the
     * loading and keeps the screen open.
     */
    RequestCallback loginCallback = new RequestCallback() {
        @Override
        public void onSuccess(String responseInfo) {
            dismissLoading();
        }

        @Override
        public void onResult(ResultBean result) {
            dismissLoading();
            // A non-zero code shows the server message and keeps the screen open for another try.
            if (result.getCode() != 0) {
                ToastUtils.show(getContext(), result.getMsg());
            } else {
                if (!TextUtils.isEmpty(result.getData())) {
                    JSONObject data = JsonUtils.parseObject(result.getData());
                    String token = data.getString("token");
                    Log.e("token--------", "onResult: token received");
                    Login.keepSession(mActivity, token, data.getString("user"));
                    JSONObject object = new JSONObject();
                    // The message pairs mine_action 291 with the raw user JSON, the shape
                    // UserFragment's LOGIN branch parses.
                    object.put(UserFragment.MINE_ACTION, UserFragment.LOGIN);
                    object.put("user", data.getString("user"));
                    RxBus.get().post("rxbus_mine", object.toJSONString());
                    getActivity().finish();
                }
            }
        }

        @Override
        public void onFailure(Object error, String msg) {
            dismissLoading();
            // Falls back to a fixed login-failed message when the failure carries none.
            showToast(TextUtils.isEmpty(msg) ? "登录失败" : msg);
        }
    };

    @Override
    public void lazyLoad() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_userlogin, null);
        ButterKnife.bind(this, view);
        initView();
        initListener();
        initObservable();
        return view;
    }

    private void initObservable() {
        mObservable = RxBus.get().register("rxbus_mine", String.class);
        // Only REGIST is acted on. Other actions on the shared channel, including the LOGIN this
        // fragment posts itself, pass through with no effect here.
        mObservable.subscribe(s -> {
            Integer action = JsonUtils.parseObject(s).getInteger(UserFragment.MINE_ACTION);
            if(action==UserFragment.REGIST){
                getActivity().finish();
            }
        });
    }

    private void initView() {
        fActionbar.hideRightImg();
    }

    private void initListener() {
        // The back arrow finishes the host activity; the right and org clicks do nothing.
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


    @OnClick({R.id.mine_qq, R.id.mine_wx, R.id.mine_wb, R.id.mine_douban, R.id.mine_login, R.id.mine_forget_pwd, R.id.mine_register})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mine_login:
                // Checks run in order: both fields must be non-empty, then the account must pass
                // the mobile-number check. An empty password stops at the first check even with a
                // valid number, and any failed check shows a toast and sends no request.
                String account = mineAccount.getText().toString();
                String pwd = minePwd.getText().toString();
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
                    showToast("请输入账号和密码");
                    return;
                }
                if (!ValidationUtils.isMobile(account)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                // Each path in loginCallback dismisses this loading indicator.
                showLoading();
                UserApi.userLogin(getContext(), account, pwd, loginCallback);
                break;
            case R.id.mine_forget_pwd:
                ActivityUtil.startCommonActivity(mActivity, ForgetPwdFragment.class.getName(), "");
                break;
            case R.id.mine_register:
                ActivityUtil.startCommonActivity(mActivity, UserRegisterFragment.class.getName(), "");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the bus subscription so later posts no longer reach this fragment.
        RxBus.get().unregister("rxbus_mine",mObservable);
    }
}
