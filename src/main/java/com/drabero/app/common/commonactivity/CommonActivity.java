/*
 * Builds a fragment by reflection from a class name in the starting intent, gives it one string
 * argument and adds it to the single frame. If any step fails, the activity finishes at once. It
 * also listens to a night-mode event bus topic and recolours the frame's background when the mode
 * changes. When destroyed, it drops that subscription and hides the soft keyboard.
 */
package com.drabero.app.common.commonactivity;

import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabero.app.R;
import com.drabero.app.base.BaseActivity;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.utils.KeyboardUtils;
import com.drabero.app.utils.RxBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Hosts the fragment named by the fragment_path extra, with fragment_param as its string argument;
 * SingleCommonActivity is the same host with swipe-back.
 */
public class CommonActivity extends BaseActivity {

    @BindView(R.id.comment_frame)
    FrameLayout commentFrame;

    /**
     * Kept so that onDestroy can unregister the same observable that register returned.
     */
    private Observable<Boolean> mObservable;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_common);
        ButterKnife.bind(this);
        mObservable = RxBus.get().register("rxbus_night_mode", Boolean.class);
        mObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonActivityNightModeAction(this));
        String path = getIntent().getStringExtra(SingleCommonActivity.FRAGMENT_PATH);
        String param = getIntent().getStringExtra(SingleCommonActivity.FRAGMENT_PARAM);
        try {
            // The class must be a BaseFragment with a public no-argument constructor. A null or
            // unknown name, a cast failure or a constructor error lands in the catch and closes
            // the activity.
            BaseFragment f = (BaseFragment) Class.forName(path).newInstance();
            Bundle bundle = new Bundle();
            bundle.putString(SingleCommonActivity.FRAGMENT_PARAM, param);
            f.setArguments(bundle);
            // commitAllowingStateLoss avoids an IllegalStateException if the activity's state was
            // already saved.
            getSupportFragmentManager().beginTransaction().add(R.id.comment_frame, f).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    void onNightModeChanged(Boolean isNight) {
        commentFrame.setBackgroundColor(getResources().getColor(isNight ? R.color.night_actionbar : R.color.msb_red));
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
        RxBus.get().unregister("rxbus_night_mode", mObservable);
        KeyboardUtils.hideKeyboard(this, findViewById(R.id.comment_frame));
    }
}
