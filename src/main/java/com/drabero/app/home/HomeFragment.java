/*
 * Builds the home screen: a scrollable tab bar over a pager with one child page per term fetched
 * from the server. onCreateView registers a theme listener and then requests the term list with
 * the stored token. A successful non-empty reply builds the tabs and is cached under "home_tab";
 * on a network error the cached list is used instead. Each tab has a custom title view whose color
 * comes from selectColor and unSelectColor, which the theme callbacks set and the tab selection
 * callbacks apply. When no token is stored and the term reply carries data, a home advert is also
 * requested, and non-empty advert data opens the welcome screen after 1.5 s.
 */
package com.drabero.app.home;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabero.app.R;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.bean.TermBean;
import com.drabero.app.common.fragmentadapter.PagerFragmentAdapter;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.http.RequestCallbackFilter;
import com.drabero.app.home.page.HomeHotFragment;
import com.drabero.app.home.page.HomePageFragment;
import com.drabero.app.home.page.HomeVideoFragment;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.utils.PreferencesUtils;
import com.drabero.app.webapi.OperationApi;
import com.drabero.app.webapi.PostApi;

import java.util.ArrayList;
import java.util.List;

import mirilix.changemodelibrary.ChangeTheme;

/**
 * 功能描述：首页fragment
 */

public class HomeFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {
    @BindView(R.id.home_tab)
    TabLayout mHomeTab;
    @BindView(R.id.home_pager)
    ViewPager mHomePager;
    /**
     * Tab titles, filled in the same order as the page fragments in initTab so that index i of
     * each belongs to the same tab.
     */
    List<String> mTitle = new ArrayList<>();
    /**
     * Term id 0 gets a HomeHotFragment, 16 a HomeVideoFragment, and any other id a
     * HomePageFragment.
     */
    public static final int HOME_HOT = 0;
    public static final int HOME_VIDEO = 16;
    private static final String TAG = "HomeFragment";
    /**
     * Set only by the theme callbacks; until one of them runs, both hold the int default 0.
     */
    private int selectColor;
    private int unSelectColor;
    private ChangeTheme changeTheme;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRootView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_home, null);
        ButterKnife.bind(this, mRootView);
        // The theme listener is registered before the term request is sent.
        initChangeTheme();
        mHomeTab.setTabMode(TabLayout.MODE_SCROLLABLE);
        PostApi.termList(mActivity, PreferencesUtils.getString(mActivity, "token", ""),
                RequestCallbackFilter.filter(mActivity, termCallback));
        return mRootView;
    }

    private void initChangeTheme() {
        changeTheme = ChangeTheme.getinstance(getContext());
        changeTheme.registe(new ChangeTheme.ChangeThemeListener() {
            @Override
            public void changeDay() {
                selectColor = getContext().getResources().getColor(R.color.msb_red);
                unSelectColor = getContext().getResources().getColor(R.color.black);
                changeTabTextColor();
            }

            @Override
            public void changeNight() {
                selectColor = getContext().getResources().getColor(R.color.msb_red);
                unSelectColor = getContext().getResources().getColor(R.color.night_title);
                changeTabTextColor();
            }
        });
    }

    @Override
    public void lazyLoad() {

    }

    private void changeTabTextColor() {
        for (int i = 0; i < mHomeTab.getTabCount(); i++) {
            TabLayout.Tab tab = mHomeTab.getTabAt(i);
            // Only unselected tabs are recolored, since the selected color is msb_red in both day
            // and night mode. With no tabs built yet, the count is 0 and nothing runs.
            if (!tab.isSelected()) {
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tab_title);
                tv.setTextColor(unSelectColor);
            }
        }
    }

    RequestCallback termCallback = new RequestCallback() {
        @Override
        public void onSuccess(String responseInfo) {

        }

        @Override
        public void onResult(ResultBean result) {
            // A code of 0 means success. Empty data returns early, which skips both the cache
            // write and the advert check below.
            if (result.getCode() == 0) {
                if (TextUtils.isEmpty(result.getData())) {
                    return;
                }
                initTab(result.getData());
                // This cached copy is what onNetError falls back on.
                PreferencesUtils.putString(mActivity, "home_tab", result.getData());
            } else {
                showToast(result.getMsg());
            }

            // Also reached after a nonzero code, so the advert can be requested even when the term
            // request reports an error, as long as data is non-null and the token is empty.
            if (result.getData() != null && TextUtils.isEmpty(PreferencesUtils.getString(getContext(), "token", ""))) {
                OperationApi.homeAdvert(mActivity, imageCallback);
            }
        }

        @Override
        public void onNetError() {
            super.onNetError();
            // 从缓存里面取栏目
            String data = PreferencesUtils.getString(mActivity, "home_tab", "");
            initTab(data);
        }

        @Override
        public void onFailure(Object error, String msg) {

        }
    };

    RequestCallback imageCallback = new RequestCallback() {
        @Override
        public void onSuccess(String responseInfo) {

        }

        @Override
        public void onResult(ResultBean result) {
            String mData = result.getData();
            if (!TextUtils.isEmpty(mData)) {
                // mData is effectively final, so the delayed lambda can capture it.
                new Handler().postDelayed(() -> ActivityUtil.startWelcome(mActivity, mData), 1500);
            }
        }

        @Override
        public void onFailure(Object error, String msg) {

        }
    };

    private void initTab(String data) {
        // A new fragment list is made on each call, while mTitle keeps whatever entries it already
        // holds.
        List<BaseFragment> mFragments = new ArrayList<>();
        if (!TextUtils.isEmpty(data)) {
            List<TermBean> termList = JsonUtils.parseArray(data, TermBean.class);
            for (int i = 0; i < termList.size(); i++) {
                int type;
                mTitle.add(termList.get(i).getName());
                // For example, a term with id 16 fails this test, matches the next one, and yields
                // a HomeVideoFragment whose arguments hold "type" = 16.
                if (termList.get(i).getTermId() == HOME_HOT) {
                    type = termList.get(i).getTermId();
                    HomeHotFragment homeHotFragment = new HomeHotFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", type);
                    homeHotFragment.setArguments(bundle);
                    mFragments.add(homeHotFragment);
                } else if (termList.get(i).getTermId() == HOME_VIDEO) {
                    type = termList.get(i).getTermId();
                    HomeVideoFragment videoFragment = new HomeVideoFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", type);
                    videoFragment.setArguments(bundle);
                    mFragments.add(videoFragment);
                } else {
                    type = termList.get(i).getTermId();
                    HomePageFragment homePageFragment = new HomePageFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", type);
                    homePageFragment.setArguments(bundle);
                    mFragments.add(homePageFragment);
                }
            }
            // Child pages are managed by the child fragment manager. The tab layout is linked to
            // the pager first, and then fills its tabs from the adapter's titles once the adapter
            // is set.
            PagerFragmentAdapter mPagerAdapter = new PagerFragmentAdapter(getChildFragmentManager(), mTitle, mFragments);
            mHomeTab.setupWithViewPager(mHomePager);
            mHomePager.setAdapter(mPagerAdapter);
            // The listener is added after the tabs exist, so building the tabs does not trigger
            // it.
            mHomeTab.addOnTabSelectedListener(this);
            customTabLayout();
        }
    }

    private void customTabLayout() {
        // Each tab's default text is copied into an inflated custom view. The first tab is styled
        // as selected, with selectColor and size 15, matching onTabSelected, and the others get
        // unSelectColor.
        for (int i = 0; i < mTitle.size(); i++) {
            TabLayout.Tab tab = mHomeTab.getTabAt(i);
            View view = LayoutInflater.from(mActivity).inflate(R.layout.tablayout_tab, mHomeTab, false);
            TextView tv = (TextView) view.findViewById(R.id.tab_title);
            if (tab != null) {
                tv.setText(tab.getText());
                tab.setCustomView(view);
            }
            if (i == 0) {
                tv.setTextColor(selectColor);
                tv.setTextSize(15);
            } else {
                tv.setTextColor(unSelectColor);
            }
        }
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // This relies on customTabLayout having given every tab a custom view. Selected titles use
        // size 15 and unselected ones use 14.
        TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tab_title);
        tv.setTextColor(selectColor);
        tv.setTextSize(15);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tab_title);
        tv.setTextColor(unSelectColor);
        tv.setTextSize(14);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // changeTheme stays null if onCreateView never ran, hence the check before unregistering.
        if (changeTheme != null) {
            changeTheme.unRegiste();
        }
    }
}
