/*
 * Shows a login choice dialog docked at the bottom of the screen from one shared instance and
 * handles its three buttons. showLoginDialog must run before any click, because it stores the
 * Context and Dialog that onClick and loginCallback use, and each call replaces them. The
 * youke_login button calls UserApi.oauthLogin with a device id, and the callback saves the
 * returned token and an is_youke flag to preferences.
 */
package com.drabero.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drabero.app.R;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.widgets.status.LoadingView;
import com.drabero.app.webapi.UserApi;

public class LoginDialog implements View.OnClickListener {

    public static class Holder {
        /**
         * The instance is created when getInstance first touches Holder, and class initialization
         * makes that happen once.
         */
        private static LoginDialog loginDialog = new LoginDialog();
    }

    public static LoginDialog getInstance() {
        return Holder.loginDialog;
    }

    /**
     * Keeps the Context last passed to showLoginDialog, so the shared instance holds it until the
     * next call.
     */
    private Context mContext;
    private Dialog mDialog;
    private View mRootView;
    private TextView goLogin;
    private TextView loginCancel;
    private TextView youkeLogin;
    private LoadingView mLoading;

    public void showLoginDialog(Context mContext) {
        this.mContext = mContext;
        mDialog = new Dialog(mContext, R.style.TransparentDialog);
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.login_dialog, null);

        goLogin = (TextView) mRootView.findViewById(R.id.go_login);
        youkeLogin = (TextView) mRootView.findViewById(R.id.youke_login);
        loginCancel = (TextView) mRootView.findViewById(R.id.login_cancel);
        goLogin.setOnClickListener(this);
        youkeLogin.setOnClickListener(this);
        loginCancel.setOnClickListener(this);

        mDialog.setContentView(mRootView);
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = UiUtils.getScreenWidth(mContext);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.Dialog_Animation);
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.youke_login:
                // loginCallback dereferences mLoading, which is assigned only in this branch.
                mLoading = new LoadingView(mContext);
                mLoading.showNormalLoading();
                FingerprintUtil.getUniqueId(mContext);
                UserApi.oauthLogin(mContext, FingerprintUtil.getUniqueId(mContext), "5", "",
                        mContext.getResources().getString(R.string.pinglun_youke), loginCallback);
                break;
            case R.id.go_login:
                ActivityUtil.startCommonActivity(mContext, "com.drabero.app.user.UserLoginFragment", "");
                break;
            case R.id.login_cancel:
                mDialog.dismiss();
                break;
            default:
                break;
        }
        // Every click, including youke_login, dismisses the dialog; the login request keeps
        // running and its callback still uses the stored Context.
        mDialog.dismiss();
    }

    RequestCallback loginCallback = new RequestCallback() {
        @Override
        public void onResult(ResultBean resultBean) {
            mLoading.dismissLoading();
            // A non-zero code counts as failure and its message is toasted; empty data ends
            // silently with nothing stored.
            if (resultBean.getCode() != 0) {
                ToastUtils.show(mContext, resultBean.getMsg());
                return;
            }
            if (TextUtils.isEmpty(resultBean.getData()))
                return;
            // If data is not valid JSON, parseObject returns null and the getString call throws.
            JSONObject data = JsonUtils.parseObject(resultBean.getData());
            String jwt = data.getString("token");
            PreferencesUtils.putString(mContext, "token", jwt);
            PreferencesUtils.putBoolean(mContext, "is_youke", true);
        }

        @Override
        public void onFailure(Object object, String message) {
            mLoading.dismissLoading();
        }

        @Override
        public void onSuccess(String message) {
            mLoading.dismissLoading();
        }
    };
}
