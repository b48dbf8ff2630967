/*
 * Base for activities that close with a swipe. Right after super.onCreate, onCreate inflates a
 * SwipeBackLayout and attaches it to the activity. It then sets a translucent status bar on API 19
 * and later and runs the hooks onCreate(), initView(), initData() and setListener() in that order.
 * isFullTouch and isShadowDrawable pass settings straight to that layout. Font scale, finish
 * animation, fast-tap filtering and the loading view work as in BaseActivity.
 */
package com.drabero.app.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.drabero.app.R;
import com.drabero.app.common.widgets.SwipeBackLayout;
import com.drabero.app.common.widgets.status.LoadingView;
import com.drabero.app.utils.ActionUtils;
import com.drabero.app.utils.ToastUtils;

/**
 * 右滑关闭的基类Activity
 */
public abstract class SwipeBaseActivity extends FragmentActivity {
    /**
     * Set in onCreate; isFullTouch and isShadowDrawable use it, so they may only be called once
     * onCreate has run, for example from the subclass hooks.
     */
    private SwipeBackLayout layout;

    private LoadingView mLoading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout
                        .swipeback_base,
                null);
        // Attached before the subclass hooks run, so those hooks can already configure the swipe
        // behaviour.
        layout.attachToActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager
                    .LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        onCreate();

        initView();

        initData();

        setListener();
    }

    @Override
    public void finish() {
        super.finish();
        // Only the closing activity gets an exit animation; 0 leaves the returning one unanimated.
        overridePendingTransition(0, R.anim.activity_out);
    }

    protected abstract void onCreate();

    protected abstract void setListener();

    protected abstract void initView();

    protected abstract void initData();

    public void isFullTouch(boolean isFullTouch) {
        layout.isFullTouch(isFullTouch);
    }

    public void isShadowDrawable(boolean isShadow) {
        layout.isShadowDrawable(isShadow);
    }

    @Override
    public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
        // Called on every resource lookup; resetting the configuration to defaults each time keeps
        // the font scale fixed whatever the system setting.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }


    public void showToast(String content) {
        ToastUtils.show(this, content);
    }

    public void showToast(String content, int gravity) {
        ToastUtils.showWithGravity(this, content, gravity);
    }

    /**
     * 加载数据弹出进度框
     */
    public void showLoading() {
        // Created once on first use and shared by both loading styles.
        if (mLoading == null) {
            mLoading = new LoadingView(this);
        }
        mLoading.showNormalLoading();
    }

    /**
     * 加载数据弹出进度框
     */
    public void showDetailsLoading() {
        if (mLoading == null) {
            mLoading = new LoadingView(this);
        }
        mLoading.showDetailsLoading();
    }

    /**
     * 结束加载数据弹出进度框
     */
    public void dismissLoading() {
        // Does nothing unless a loading view exists and is showing.
        if (mLoading != null && mLoading.isLoadingShow()) {
            mLoading.dismissLoading();
        }
    }

    /**
     * 阻止在点击事件未完成时，执行多次跳转
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A repeat tap flagged by isFastClick has its ACTION_DOWN consumed here, so no view sees
        // the start of that gesture; other actions pass through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (ActionUtils.isFastClick()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int id) {
        return (T) findViewById(id);
    }
}
