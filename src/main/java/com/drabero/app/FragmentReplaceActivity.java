/*
 * Activity that shows one fragment chosen by the "skip_params" string extra in the R.id.fragment
 * frame. onCreate sets the layout, binds the views and reads the extra. initView then builds the
 * matching fragment and commits it, so onCreate must run first. The codes "-3", "-2", "-1" and
 * "105" pick fixed fragments. Any other value goes to HomePageFragment as an int "type" argument.
 * Only the actionbar's left button does anything, and it closes the activity.
 */
package com.drabero.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabero.app.artist.ArtistFragment;
import com.drabero.app.base.BaseActivity;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.education.ArtEduFragment;
import com.drabero.app.home.page.HomePageFragment;
import com.drabero.app.organization.OrganizationFragment;
import com.drabero.fragment.MineFragment;

/**
 * 通过传参数放置Fragment
 */

public class FragmentReplaceActivity extends BaseActivity implements Actionbar.OnActionbarClickListener {

    private static final String TAG = "FragmentReplaceActivity";

    private Fragment fragment;
    private FragmentTransaction transaction;

    private String mType;

    @BindView(R.id.actionbar)
    Actionbar mActionbar;
    @BindView(R.id.fragment)
    FrameLayout mFragment;

    /**
     * These codes are compared as strings with equals, so "105" matches but "0105" does not.
     */
    private static final String ART_EDUCATION = "105";
    private static final String ART_INSTITUTION = "-1";
    private static final String ARTIST = "-2";

    //我的类型
    public static final String MINE = "-3";

    @Override
    protected void onCreate() {
        setContentView(R.layout.fragment_replace_activity);
        ButterKnife.bind(this);
        mType = getIntent().getStringExtra("skip_params");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        transaction = getSupportFragmentManager().beginTransaction();
        mActionbar.hideRightImg();
        // The "skip_params" extra must be present. A missing extra leaves mType null, and this
        // equals call then throws.
        if (mType.equals(MINE)) {
            fragment = new MineFragment();
        } else if (mType.equals(ARTIST)) {
            fragment = new ArtistFragment();
        } else if (mType.equals(ART_INSTITUTION)) {
            fragment = new OrganizationFragment();
        } else if (mType.equals(ART_EDUCATION)) {
            fragment = new ArtEduFragment();
        } else {
            // Fallback for any other code. For example, "12" gives a HomePageFragment with type
            // 12; a non-numeric value makes parseInt throw NumberFormatException.
            fragment = new HomePageFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", Integer.parseInt(mType));
            fragment.setArguments(bundle);
        }
        // replace removes any fragment already in the frame before adding the new one.
        transaction.replace(R.id.fragment, fragment);
        transaction.commit();
    }


    @Override
    protected void setListener() {
        mActionbar.setActionbarListener(this);
    }

    @Override
    public void ActionbarLeftClick(View v) {
        finish();
    }

    @Override
    public void ActionbarOrgClick(View v) {

    }

    @Override
    public void ActionbarRightClick(View v) {

    }

    @Override
    public void ActionbarRightClick1(View v) {

    }
}
