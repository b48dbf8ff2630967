/*
 * Hosts one fragment chosen at run time: the intent's fragment_path extra names a BaseFragment
 * class, which is created by reflection, given the fragment_param extra as its only argument and
 * added into comment_frame. The activity also listens on the RxBus night-mode topic to recolour
 * that frame, and on destroy it drops the subscription and the mode registration and hides the
 * keyboard.
 */
package com.drabero.app.common.commonactivity;

import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabero.app.R;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.base.SwipeBaseActivity;
import com.drabero.app.utils.KeyboardUtils;
import com.drabero.app.utils.RxBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import mirilix.changemodelibrary.ChangeModeController;

public class SingleCommonActivity extends SwipeBaseActivity {

    /**
     * Intent extra keys read in onCreate; FRAGMENT_PARAM is also the key used in the fragment's
     * argument bundle.
     */
    public static final String FRAGMENT_PATH = "fragment_path";
    public static final String FRAGMENT_PARAM = "fragment_param";

    @BindView(R.id.comment_frame)
    FrameLayout commentFrame;

    private Observable<Boolean> mObservable;

    @Override
    protected void onCreate() {
        ChangeModeController.registe(this, R.attr.class);
        setContentView(R.layout.activity_single_common);
        ButterKnife.bind(this);
        // Must run after ButterKnife.bind, because the subscriber uses commentFrame.
        initObservable();
        String path = getIntent().getStringExtra(FRAGMENT_PATH);
        String param = getIntent().getStringExtra(FRAGMENT_PARAM);

        try {
            // A missing or unknown path, a class that is not a BaseFragment, or one without a
            // usable no-argument constructor throws here, and the catch then closes the activity.
            Class<?> clazz = Class.forName(path);
            BaseFragment f = (BaseFragment) clazz.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString(FRAGMENT_PARAM, param);
            f.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.comment_frame, f).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }


    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChangeModeController.unRegister(this);
        RxBus.get().unregister("rxbus_night_mode", mObservable);
        KeyboardUtils.hideKeyboard(this, findViewById(R.id.comment_frame));
    }

    private void initObservable() {
        mObservable = RxBus.get().register("rxbus_night_mode", Boolean.class);
        mObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isNight -> {
                    // false selects msb_red, true selects night_actionbar.
                    if (!isNight){
                        commentFrame.setBackgroundColor(getResources().getColor(R.color.msb_red));
                    } else {
                        commentFrame.setBackgroundColor(getResources().getColor(R.color.night_actionbar));
                    }
                });
    }
}
