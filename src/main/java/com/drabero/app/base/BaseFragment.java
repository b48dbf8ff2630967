/*
 * Base for fragments: keeps the host activity and its resources, runs lazyLoad at most once when
 * the fragment is both created and visible, and offers toast, loading-view and divider helpers.
 * lazyLoad fires from onActivityCreated if the fragment is already visible, or from
 * setUserVisibleHint(true) if it becomes visible later; isLoadData stops the second path from
 * calling it again.
 */
package com.drabero.app.base;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drabero.app.common.widgets.recyclerview.decoration.RecyclerViewDivider;
import com.drabero.app.common.widgets.status.LoadingView;
import com.drabero.app.utils.ToastUtils;
import com.drabero.app.utils.UiUtils;

/**
 * 基类fragment
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach and used as the context by every helper, so it is null before attach.
     */
    public Activity mActivity;
    public Resources mResources;
    private boolean isCreate; //Fragment 是否创建完成
    private boolean isLoadData; //是否加载数据
    private LoadingView mLoading;


    @SuppressWarnings("unchecked")
    public <T extends View> T findView(View view, @IdRes int id) {
        return (T) view.findViewById(id);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the fragment as created so a later setUserVisibleHint(true) may run lazyLoad; a
        // visible hint that arrives before this is skipped there and picked up by
        // onActivityCreated instead.
        isCreate = true;
        mResources = mActivity.getResources();
    }

    public abstract void lazyLoad();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 可见且尚未加载数据时调用lazyLoad
        if (getUserVisibleHint() && !isLoadData) {
            lazyLoad();
            isLoadData = true;
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // isLoadData is set right after the call and never reset, so lazyLoad runs only once
            // per fragment instance.
            if (isCreate && !isLoadData) {
                lazyLoad();
                isLoadData = true;
            }

        }
    }

    public void showToast(String content) {
        ToastUtils.show(mActivity, content);
    }

    public void showToast(String content, int gravity) {
        ToastUtils.showWithGravity(mActivity, content, gravity);
    }

    /**
     * 加载数据弹出进度框
     */
    public void showLoading() {
        // Built from mActivity on first use and reused afterwards by both loading styles.
        if(mLoading == null){
            mLoading = new LoadingView(mActivity);
        }
        mLoading.showNormalLoading();
    }

    /**
     * 加载数据弹出进度框
     */
    public void showDetailsLoading() {
        if(mLoading == null){
            mLoading = new LoadingView(mActivity);
        }
        mLoading.showDetailsLoading();
    }

    /**
     * 结束加载数据弹出进度框
     */
    public void dismissLoading() {
        if (null != mLoading && mLoading.isLoadingShow()) {
            mLoading.dismissLoading();
            }
    }

    /**
     * 设置recyclerView分割线
     */
    public void setDivider(Activity activity, RecyclerView recyclerView, int height, int color) {
        RecyclerViewDivider divider = new RecyclerViewDivider(activity,
                LinearLayoutManager.VERTICAL);
        // height is given in dp and converted to pixels.
        divider.setDividerHeight(UiUtils.dip2px(activity, height));
        divider.setDividerColor(color);
        recyclerView.addItemDecoration(divider);
    }
}
