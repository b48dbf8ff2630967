package com.drabero.app.activity;

import com.drabero.app.common.commonactivity.CommonActivity;
import com.drabero.app.common.commonactivity.SingleCommonActivity;
import com.drabero.app.user.PersonSettingFragment;
import com.drabero.app.user.UserFragment;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.utils.RxBus;

import rx.Observable;

/**
 * Edit my personal info: the screen that hosts PersonSettingFragment. When it logs out, the
 * session is cleared here (the token and AppConfig's user), as Login keeps it.
 */
public class PersonalInfo extends CommonActivity {

    private Observable<String> mLogoutObservable;

    @Override
    protected void onCreate() {
        getIntent().putExtra(SingleCommonActivity.FRAGMENT_PATH, PersonSettingFragment.class.getName());
        super.onCreate();
        mLogoutObservable = RxBus.get().register("rxbus_mine", String.class);
        mLogoutObservable.subscribe(s -> {
            Integer action = JsonUtils.parseObject(s).getInteger(UserFragment.MINE_ACTION);
            if (action == UserFragment.LOGOUT) {
                Login.clearSession(this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister("rxbus_mine", mLogoutObservable);
    }
}
