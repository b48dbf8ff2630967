/*
 * Builds the home screen's tabs and pager from a server term list, backed by a JSON copy cached in
 * preferences under "home_tab". onCreateView reads the cache, registers a theme listener and sends
 * the request; termCallback shows fresh data, merges it into the cached order, or falls back to
 * the cache on failure. initTab parses the JSON into mTermList and makes one HomeHotFragment page,
 * then customTabLayout installs title views whose colors the theme and selection callbacks update.
 * Logged-out users also fetch an advert that can open the welcome screen.
 */
package com.drabero.app.home.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.drabero.app.R;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.common.Constants;
import com.drabero.app.common.bean.AdvertImageBean;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.bean.TermBean;
import com.drabero.app.common.fragmentadapter.PagerFragmentAdapter;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.utils.PreferencesUtils;
import com.drabero.app.webapi.OperationApi;
import com.drabero.app.webapi.PostApi;

import java.util.ArrayList;
import java.util.List;

import mirilix.changemodelibrary.ChangeTheme;

public class HomeFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {
    public static final int HOME_HOT = 0;
    public static final int HOME_VIDEO = 16;
    public static final int HOME_HOT_SHOW = 14;
    private static final String TAG = "HomeFragment";
    private List<TermBean> mTermList = new ArrayList<>();

    @BindView(R.id.home_change_tab) ImageView mHomeChangeTab;
    @BindView(R.id.home_tab) TabLayout mHomeTab;
    @BindView(R.id.home_pager) ViewPager mHomePager;

    private ChangeTheme changeTheme;
    /**
     * Cached tab JSON read once in onCreateView; it is both the merge base and the failure
     * fallback, and is not refreshed when a newer copy is saved.
     */
    private String mOfflineData;
    /**
     * selectColor and unSelectColor stay 0 until a ChangeThemeListener callback assigns them.
     */
    private int selectColor;
    private int unSelectColor;

    @Override
    public void lazyLoad() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_home, null);

        ButterKnife.bind(this, view);
        //先从SP中取离线缓存的Tab数据，请求成功后和最新数据合并后再缓存
        mOfflineData = PreferencesUtils.getString(mActivity, "home_tab", "");
        mHomeChangeTab.setVisibility(View.GONE);
        initChangeTheme();

        mHomeTab.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Sends the stored token, or an empty string when none is saved; the reply arrives in
        // termCallback.
        PostApi.termList(mActivity, PreferencesUtils.getString(mActivity, "token", ""), termCallback);

        return view;
    }

    /**
     * Empty content, unparsable JSON, or empty data with code 0 leave the tabs unbuilt, without
     * falling back to the cache.
     */
    RequestCallback termCallback = new RequestCallback() {
        @Override
        public void onSuccess(String content) {
            if (TextUtils.isEmpty(content)) {
                return;
            }
            ResultBean resultBean = JsonUtils.parseObject(content, ResultBean.class);
            if (resultBean == null) return;
            if (resultBean.getCode() == 0) {
                if (TextUtils.isEmpty(resultBean.getData())) {
                    return;
                }
                // Without a cache the server list is shown and saved as is, and the early return
                // skips the advert request below.
                if (TextUtils.isEmpty(mOfflineData)) {
                    initTab(resultBean.getData());
                    PreferencesUtils.putString(mActivity, "home_tab", resultBean.getData());
                    return;
                } else {
                    //有离线缓存时，保留缓存中仍存在的Tab及其顺序，新增的Tab排在后面
                    List<TermBean> offLineList = JsonUtils.parseArray(resultBean.getData(), TermBean.class);
                    List<TermBean> offLineData = JsonUtils.parseArray(mOfflineData, TermBean.class);
                    // Matching uses TermBean.equals. Example: cache [C,A], server [A,B,C]:
                    // retainAll keeps [C,A], removeAll leaves [B], inserting at 0 gives [C,A,B],
                    // so cached order wins and new terms go last; a cached term the server dropped
                    // disappears.
                    offLineData.retainAll(offLineList);
                    offLineList.removeAll(offLineData);
                    offLineList.addAll(0, offLineData);
                    PreferencesUtils.putString(mActivity, "home_tab", JSON.toJSONString(offLineList));
                    initTab(JSON.toJSONString(offLineList));
                }
            } else if (resultBean.getCode() == Constants.EXPIRED_TOKEN) {
                // Retries anonymously with an empty token; the reply comes back through this same
                // callback.
                PostApi.termList(mActivity, "", termCallback);
            } else {
                showToast(resultBean.getMsg());
            }
            // Reached after the merge, the retry or the error toast; a null data field stops here.
            if (resultBean.getData() == null) {
                return;
            }
            // An empty saved token means logged out, and only then is the home advert requested.
            if (TextUtils.isEmpty(PreferencesUtils.getString(getContext(), "token", ""))) {
                //未登录时请求首页Tab下面的Banner
                OperationApi.homeAdvert(mActivity, imageCallback);
            }
        }

        @Override
        public void onFailure(Object errCode, String failure) {
            // Falls back to the cache; initTab returns at once if it is empty, leaving no tabs.
            initTab(mOfflineData);
        }

        @Override
        public void onResult(ResultBean resultBean) {
        }

        @Override
        public void onNetError() {
            super.onNetError();
            initTab(mOfflineData);
        }
    };

    /**
     * Only onResult acts: it needs code 0, non-empty data and at least one parsed advert.
     */
    RequestCallback imageCallback = new RequestCallback() {
        @Override
        public void onSuccess(String content) {

        }

        @Override
        public void onFailure(Object errCode, String failure) {

        }

        @Override
        public void onResult(ResultBean resultBean) {
            if (resultBean.getCode() != 0) {
                return;
            }
            String data = resultBean.getData();
            if (TextUtils.isEmpty(data)) {
                return;
            }
            List<AdvertImageBean> imageBeanList = JsonUtils.parseArray(data, AdvertImageBean.class);
            if (imageBeanList.size() == 0) {
                return;
            }
            // Passes the raw JSON string, not the parsed list, to the welcome screen.
            ActivityUtil.startWelcome(mActivity, data);
        }
    };


    private void initTab(String jsonData) {
        // 初始化ViewPager的Fragment和标题
        List<BaseFragment> fragments = new ArrayList<>();
        // An empty string leaves the existing pager and tabs untouched.
        if (TextUtils.isEmpty(jsonData)) {
            return;
        }
        mTermList = JsonUtils.parseArray(jsonData, TermBean.class);
        List<String> titles = new ArrayList<>();

        // Only the first term gets a page and a title, with its term id as the "type" argument;
        // with no terms the adapter gets empty lists.
        if (mTermList.size() > 0) {
            titles.add(mTermList.get(0).getName());
            HomeHotFragment hotFragment = new HomeHotFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", mTermList.get(0).getTermId());
            hotFragment.setArguments(bundle);
            fragments.add(hotFragment);
        }

        PagerFragmentAdapter adapter = new PagerFragmentAdapter(getChildFragmentManager(), titles, fragments);
        mHomeTab.setupWithViewPager(mHomePager);
        mHomePager.setAdapter(adapter);

        mHomeTab.addOnTabSelectedListener(this);
        mHomeTab.setVisibility(View.GONE);
        customTabLayout();
    }

    private void customTabLayout() {
        // Loops over every term, but getTabAt returns null past the last tab, so with three terms
        // and one page only tab 0 gets the custom view; the other inflated views are discarded.
        for (int i = 0; i < mTermList.size(); i++) {
            TabLayout.Tab tabAt = mHomeTab.getTabAt(i);
            View view = LayoutInflater.from(mActivity).inflate(R.layout.tablayout_tab, mHomeTab, false);
            TextView tabTitle = (TextView) view.findViewById(R.id.tab_title);
            if (tabAt != null) {
                tabTitle.setText(mTermList.get(i).getName());
                tabAt.setCustomView(view);
            }
            // Tab 0 starts styled the way onTabSelected styles a selected title.
            if (i == 0) {
                tabTitle.setTextColor(selectColor);
                tabTitle.setTextSize(15);
            } else {
                tabTitle.setTextColor(unSelectColor);
            }
        }
    }

    private void initChangeTheme() {
        changeTheme = ChangeTheme.getinstance(getContext());
        // Both callbacks give selectColor the same red, so only the unselected color differs
        // between day and night.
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

    private void changeTabTextColor() {
        // Recolors only unselected tabs, since selectColor is identical in both themes; every tab
        // must already carry the custom view from customTabLayout.
        for (int i = 0; i < mHomeTab.getTabCount(); i++) {
            TabLayout.Tab tabAt = mHomeTab.getTabAt(i);
            if (!tabAt.isSelected()) {
                ((TextView) tabAt.getCustomView().findViewById(R.id.tab_title)).setTextColor(unSelectColor);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the theme listener so it stops calling back into this fragment after
        // destruction.
        if (changeTheme != null) {
            changeTheme.unRegiste();
        }
    }

    @OnClick({R.id.home_change_tab})
    public void onViewClicked() {
        // Opens the change-tab screen by class name with an empty extra; its button is hidden in
        // onCreateView.
        ActivityUtil.startCommonActivity(mActivity, "com.drabero.app.home.ChangeHomeTabFragment", "");
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Relies on the custom view from customTabLayout; selected titles grow to 15 and
        // unselected ones return to 14.
        TextView title = (TextView) tab.getCustomView().findViewById(R.id.tab_title);
        title.setTextColor(selectColor);
        title.setTextSize(15);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        TextView title = (TextView) tab.getCustomView().findViewById(R.id.tab_title);
        title.setTextColor(unSelectColor);
        title.setTextSize(14);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
