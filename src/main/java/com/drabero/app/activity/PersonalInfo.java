package com.drabero.app.activity;

import com.drabero.app.common.commonactivity.CommonActivity;
import com.drabero.app.common.commonactivity.SingleCommonActivity;
import com.drabero.app.user.PersonSettingFragment;

/**
 * Edit my personal info: the screen that hosts PersonSettingFragment.
 */
public class PersonalInfo extends CommonActivity {

    @Override
    protected void onCreate() {
        getIntent().putExtra(SingleCommonActivity.FRAGMENT_PATH, PersonSettingFragment.class.getName());
        super.onCreate();
    }
}
