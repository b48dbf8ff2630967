/*
 * Hosts the app's main screen. After inflating a themed layout, it shows a timed splash overlay
 * and builds a four-tab bottom bar. It keeps one lazily created fragment per tab in the container,
 * hiding all of them and showing the chosen one on each selection. It also registers a message
 * broadcast receiver, reports a stored push id, requests a version check, and subscribes to an
 * RxBus night-mode event to retheme the bars. Each registration made at startup is released in
 * onDestroy.
 */
package com.drabero.app;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabero.app.artist.ArtistFragment;
import com.drabero.app.base.BaseActivity;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.method.MyAnimatorListener;
import com.drabero.app.common.receiver.MessageReceiver;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.common.widgets.BottomBar;
import com.drabero.app.home.HomeFragment;
import com.drabero.app.organization.OrganizationFragment;
import com.drabero.app.user.UserFragment;
import com.drabero.app.utils.PreferencesUtils;
import com.drabero.app.utils.RxBus;
import com.drabero.app.utils.UiUtils;
import com.drabero.app.utils.UpdateVersionUtils;
import com.drabero.app.utils.VersionUtils;
import com.drabero.app.webapi.OperationApi;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import mirilix.changemodelibrary.ChangeModeController;

public class MainActivity extends BaseActivity implements BottomBar.OnBottomBarSelectListener, Actionbar.OnActionbarClickListener {

    private static final String TAG = "MainActivity";
    @BindView(R.id.container)
    FrameLayout mContainer;
    @BindView(R.id.bottom)
    BottomBar mBottom;
    /**
     * Fragments already added to the container, in the order their tabs were first opened.
     * hideAllFragment walks only this list, so a fragment not added here would stay visible.
     */
    private List<BaseFragment> mFragments = new ArrayList<>();
    private HomeFragment mHomeFragment;
    private ArtistFragment mArtistFragment;
    private OrganizationFragment mOrganizationFragment;
    private UserFragment mUserFragment;
    @BindView(R.id.main_frame)
    FrameLayout mMainFrame;
    /**
     * Seconds left on the splash countdown. It starts at 3, and timer lowers it once per second
     * until it reaches 0.
     */
    private int mTime = 3;
    @BindView(R.id.actionbar)
    Actionbar mActionbar;
    private MessageReceiver mMessageReceiver;
    /**
     * True only between onResume and onPause. It is public and static, so it can be read without a
     * reference to the activity.
     */
    public static boolean isForeground = false;
    /**
     * Kept so that onDestroy can unregister this same observable under the same key.
     */
    private Observable<Boolean> mObservable;

    @Override
    protected void onCreate() {
        //为整个应用进行换肤
       ChangeModeController.registe(this, R.attr.class);
        //设置切换白天黑夜模式
        ChangeModeController.setTheme(this, R.style.theme_sun, R.style.theme_night);

        // The theme calls above come before this line because a theme must be in place before
        // views are inflated. ButterKnife.bind must come after it, since it looks up the @BindView
        // ids in the inflated layout.
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        int screenWidth = UiUtils.getScreenWidth(this);
        // Top padding is 9/75 of the screen width in integer math. For example, a screen 1080 px
        // wide gives 9720 / 75 = 129 px, so fragment content starts below that band.
        int topPadding = screenWidth * 9 / 75;
        mContainer.setPadding(0, topPadding, 0, 0);
        loadAd();

        initBottomBar();

        // Shows tab 0 at start. mHomeFragment is still null at this point, so this call creates
        // and adds it.
        switchFragment(0);

        //注册接收自定义消息广播
        registerMessageReceiver();
        sendJpushId();

        initObservable();

        initUpdate();

    }

    public Actionbar getmActionbar() {
        return mActionbar;
    }

    private void initUpdate() {
        String versionName = VersionUtils.getIntanse().getVersionName(this);
        // Passes the installed version name to the update helper's version request. The third
        // argument is passed through as given.
        UpdateVersionUtils.getInstance().requestMsgVersion(this, versionName, true);
    }

    private void initObservable() {
        mObservable = RxBus.get().register("rxbus_night_mode", Boolean.class);
        // The handler touches views, so events are observed on the main thread whatever thread
        // posts them. A value of false applies the day theme to both bars, and true applies the
        // night theme.
        mObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (!aBoolean) {
                    mBottom.setSunTheme();
                    mActionbar.setSunTheme();
                } else {
                    mBottom.setNightTheme();
                    mActionbar.setNightTheme();
                }
            }
        });
    }

    private void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // A priority of 1000 places this receiver ahead of lower-priority ones when the action is
        // sent as an ordered broadcast.
        filter.setPriority(1000);
        filter.addAction("com.benbun.evtmaster.MESSAGE_RECEIVED_ACTION");
        // Registered at runtime, so it receives only while the activity exists. onDestroy must
        // unregister it, or Android reports a leaked receiver.
        registerReceiver(mMessageReceiver, filter);
    }

    private void sendJpushId() {
        // --------------------------极光推送start--------------------------//
        //判断jpush_id是否已经存在
        String jpush_id = PreferencesUtils.getString(this, "jpush_id", "");
        // An empty or missing stored id skips the request. All three callbacks are empty, so
        // success or failure has no effect here.
        if (!TextUtils.isEmpty(jpush_id)) {
            //把jpush_id传给服务端
            OperationApi.updateJpushId(this, jpush_id, new RequestCallback() {
                @Override
                public void onSuccess(String responseInfo) {
                }

                @Override
                public void onFailure(Object error, String msg) {
                }

                @Override
                public void onResult(ResultBean result) {
                }
            });
        }
        // --------------------------极光推送end--------------------------//
    }
    @Override
    protected void setListener() {
        mBottom.setOnBottomBarSelectListener(this);
        // Both side images are hidden and only titles are used. The right title is set per tab in
        // bottomBarSelect.
        mActionbar.hideLeftImg();
        mActionbar.hideRightImg();
        mActionbar.setActionbarListener(this);
    }

    private void loadAd() {
        // The overlay is added to mMainFrame on top of the content, and it is removed again once
        // it has faded out.
        final View adView = LayoutInflater.from(this).inflate(R.layout.ad_view, null);
        mMainFrame.addView(adView);
        final FrameLayout mAdFrame = (FrameLayout) adView.findViewById(R.id.ad_frame);
        ImageView view = (ImageView) adView.findViewById(R.id.ad_splash);
        TextView adTime = (TextView) adView.findViewById(R.id.ad_time);

        timer(adTime);
        // 1.5秒后广告上移淡出并移除
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The slide by -1000 px and the fade run in parallel for 1500 ms. The overlay is
                // therefore gone 3 s after loadAd, the same moment the countdown text reaches 0s.
                ObjectAnimator.ofFloat(mAdFrame, "translationY", 0, -1000).setDuration(1500).start();
                ObjectAnimator alpha = ObjectAnimator.ofFloat(mAdFrame, "alpha", 1, 0).setDuration(1500);
                alpha.start();
                // The listener is attached after start() but still fires, because the animation
                // ends on a later frame. Only the alpha animator removes the view, and it has the
                // same duration as the slide.
                alpha.addListener(new MyAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mMainFrame.removeView(adView);
                    }
                });
            }
        }, 1500);
    }

    /**
     * Reschedules itself every 1000 ms while mTime stays above 0. Starting from 3, the text
     * becomes 2s, 1s and then 0s, and the chain stops.
     */
    private void timer(final TextView tv) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTime--;
                String time = mTime + "s";
                tv.setText(time);
                if (mTime > 0) {
                    timer(tv);
                }
            }
        }, 1000);
    }

    /**
     * Three parallel lists are indexed by tab position 0 to 3, matching the cases in
     * switchFragment, and setItemSize(4) matches their length. The normal and selected icon lists
     * hold the same drawables, so only the color (black or msb_red) marks the selected tab.
     */
    private void initBottomBar() {
        List<Integer> mIcon = new ArrayList<>();
        mIcon.add(R.drawable.bottom_home);
        mIcon.add(R.drawable.bottom_people);
        mIcon.add(R.drawable.bottom_organization);
        mIcon.add(R.drawable.bottom_mine);

        List<Integer> mSelectIcon = new ArrayList<>();
        mSelectIcon.add(R.drawable.bottom_home);
        mSelectIcon.add(R.drawable.bottom_people);
        mSelectIcon.add(R.drawable.bottom_organization);
        mSelectIcon.add(R.drawable.bottom_mine);

        List<String> mTitle = new ArrayList<>();
        mTitle.add("首页");
        mTitle.add("人物");
        mTitle.add("机构");
        mTitle.add("我的");
        mBottom.setItemSize(4);
        mBottom.setNormalIconAndColor(mIcon, android.R.color.black);
        mBottom.setSelectIconAndColor(mSelectIcon, R.color.msb_red);
        mBottom.setTitle(mTitle);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void bottomBarSelect(int position) {
        // Every tracked fragment is hidden first, including the current one, and switchFragment
        // then adds or shows only the chosen one. A position outside 0 to 3 leaves all fragments
        // hidden.
        hideAllFragment(mFragments);
        switchFragment(position);
        // 人物 and 机构 open their more-lists from the action bar's 更多 (ActionbarOrgClick)
        mActionbar.setRightTitle(position == 1 || position == 2 ? "更多" : "");
    }

    /**
     * 隐藏所有fragment
     *
     * @param mFragments
     */
    private void hideAllFragment(List<BaseFragment> mFragments) {
        for (int i = 0; i < mFragments.size(); i++) {
            hideFragment(mFragments.get(i));
        }
    }

    /**
     * 添加fragment
     *
     * @param fragments
     */
    private void addFragments(BaseFragment fragments) {
        // commitAllowingStateLoss lets these transactions run even after the activity's state has
        // been saved. The cost is that such a change may not be restored later.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragments).commitAllowingStateLoss();
    }

    /**
     * 显示fragment
     *
     * @param fragment
     */
    private void showFragment(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
    }

    /**
     * 隐藏fragment
     *
     * @param fragment
     */
    private void hideFragment(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
    }

    /**
     * 切换fragment
     *
     * @param position
     */
    private void switchFragment(int position) {
        // Each tab's fragment is created once, on its first selection, then added to the container
        // and tracked in mFragments. Later selections only show the existing instance.
        switch (position) {
            case 0:
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment();
                    mFragments.add(mHomeFragment);
                    addFragments(mHomeFragment);
                } else {
                    showFragment(mHomeFragment);
                }
                break;
            case 1:
                if (mArtistFragment == null) {
                    mArtistFragment = new ArtistFragment();
                    addFragments(mArtistFragment);
                    mFragments.add(mArtistFragment);
                } else {
                    showFragment(mArtistFragment);
                }
                break;
            case 2:
                if (mOrganizationFragment == null) {
                    mOrganizationFragment = new OrganizationFragment();
                    addFragments(mOrganizationFragment);
                    mFragments.add(mOrganizationFragment);
                } else {
                    showFragment(mOrganizationFragment);
                }
                break;
            case 3:
                if (mUserFragment == null) {
                    mUserFragment = new UserFragment();
                    addFragments(mUserFragment);
                    mFragments.add(mUserFragment);
                } else {
                    showFragment(mUserFragment);
                }
                break;
        }
    }

    @Override
    public void ActionbarLeftClick(View view) {

    }

    @Override
    public void ActionbarRightClick(View view) {

    }

    @Override
    public void ActionbarOrgClick(View view) {
        // Only a TextView whose text is exactly 更多 posts true on rxbus_actionbar_right. That text
        // is set only on tabs 1 and 2, so changing the title in bottomBarSelect must be matched
        // here.
        if (view instanceof TextView) {
            if (((TextView) view).getText().toString().equals("更多")) {
               RxBus.get().post("rxbus_actionbar_right",true);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and handed to UiUtils.exitApp instead of the default finish.
        // All other keys go to the superclass.
        if (keyCode == event.KEYCODE_BACK){
            UiUtils.exitApp(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation ids turn off the closing transition for this activity.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the three registrations made at startup: the night-mode subscription, the
        // message receiver and the theme controller.
        RxBus.get().unregister("rxbus_night_mode",mObservable);
        unregisterReceiver(mMessageReceiver);
        ChangeModeController.unRegister(MainActivity.this);
    }

}
