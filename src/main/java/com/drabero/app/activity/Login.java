package com.drabero.app.activity;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.drabero.app.common.commonactivity.CommonActivity;
import com.drabero.app.common.commonactivity.SingleCommonActivity;
import com.drabero.app.user.UserFragment;
import com.drabero.app.user.UserLoginFragment;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.utils.PreferencesUtils;
import com.drabero.app.utils.RxBus;
import com.drabero.utils.AppConfig;

import rx.Observable;

/**
 * The login screen: hosts UserLoginFragment and answers RESULT_OK once it logs in or registers;
 * keepSession and clearSession hold the session every login, registration and logout goes through.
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
                setResult(RESULT_OK);
            }
        });
    }

    /**
     * Keeps a user who logged in or registered (the token and the "user" JSON of the answer) as the
     * session both halves of the app read: the token and AppConfig's user. A guest's flag goes.
     */
    public static void keepSession(Context context, String token, String userJson) {
        PreferencesUtils.putString(context, "token", token);
        PreferencesUtils.putBoolean(context, "is_youke", false);
        JSONObject user = JsonUtils.parseObject(userJson);
        AppConfig.setUid(user.getString("uid"));
        AppConfig.setUserNickName(user.getString("nickname"));
        AppConfig.setUserAvatarUrl(user.getString("avatar"));
    }

    /** Ends the session keepSession keeps (a guest's too). */
    public static void clearSession(Context context) {
        PreferencesUtils.putString(context, "token", "");
        PreferencesUtils.putBoolean(context, "is_youke", false);
        AppConfig.setUid("");
        AppConfig.setUserNickName("");
        AppConfig.setUserAvatarUrl("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister("rxbus_mine", mLoginObservable);
    }
}
