package com.drabero.app.activity;

import com.alibaba.fastjson.JSONObject;
import com.drabero.app.common.commonactivity.CommonActivity;
import com.drabero.app.common.commonactivity.SingleCommonActivity;
import com.drabero.app.user.UserFragment;
import com.drabero.app.user.UserLoginFragment;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.utils.RxBus;
import com.drabero.utils.AppConfig;

import rx.Observable;

/**
 * The login screen: hosts UserLoginFragment and, once it logs in or registers, keeps the user in
 * AppConfig's session for the screens that read AppConfig.getUid().
 */
public class Login extends CommonActivity {

    private Observable<String> mLoginObservable;

    @Override
    protected void onCreate() {
        getIntent().putExtra(SingleCommonActivity.FRAGMENT_PATH, UserLoginFragment.class.getName());
        super.onCreate();
        mLoginObservable = RxBus.get().register("rxbus_mine", String.class);
        mLoginObservable.subscribe(s -> {
            JSONObject object = JsonUtils.parseObject(s);
            Integer action = object.getInteger(UserFragment.MINE_ACTION);
            if (action == UserFragment.LOGIN || action == UserFragment.REGIST) {
                JSONObject user = JsonUtils.parseObject(object.getString("user"));
                AppConfig.setUid(user.getString("uid"));
                AppConfig.setUserNickName(user.getString("nickname"));
                AppConfig.setUserAvatarUrl(user.getString("avatar"));
                setResult(RESULT_OK);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister("rxbus_mine", mLoginObservable);
    }
}
