/*
 * Hosts a tabbed pager of five artist pages and keeps the tab titles' colours and sizes in step
 * with selection and the day/night theme. `lazyLoad` builds the pages in title order: a
 * `HomePageFragment` for tab 0, and `ArtistPageFragment`s with `atype` 1–4 and a post id for tabs
 * 1–4. It then links the tabs to the pager and gives each tab a custom title view. The selection
 * callbacks and the theme listener recolour those custom views using
 * `selectColor`/`unSelectColor`, which they share. An RxBus event opens the "more artist" screen
 * for the selected tab while this fragment is visible. `onCreateView` registers both listeners and
 * `onDestroy` releases them.
 */
package com.drabero.app.artist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.ChangeTheme;
import com.drabero.app.R;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.common.fragmentadapter.PagerFragmentAdapter;
import com.drabero.app.home.page.HomePageFragment;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.RxBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class ArtistFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {

    /**
     * Tab indexes, in the same order as `mTitle`. The tab position sent by `onActionBarRight`
     * equals one of these.
     */
    public static final int ARTIST_ZHUAN = 0;
    public static final int ARTIST_DASHI = 1;
    public static final int ARTIST_DAJIA = 2;
    public static final int ARTIST_MINGJIA = 3;
    public static final int ARTIST_XINRUI = 4;

    /**
     * Post ids handed to the pages as `ptype`: 94 to tab 1, 23 to tab 2, 95 to tab 3 and 96 to tab
     * 4.
     */
    public static final int POST_DAJIA = 23;
    public static final int POST_DASHI = 94;
    public static final int POST_MINGJIA = 95;
    public static final int POST_XINRUI = 96;

    /**
     * Mirrors the last value passed to `onHiddenChanged`.
     */
    private boolean ishidden = false;
    private boolean isZhuanFragment = false;
    /**
     * Both colours are 0 until a theme callback assigns them.
     */
    private int selectColor;
    private int unSelectColor;
    private Observable<Boolean> mObservable;
    @BindView(R.id.home_tab)
    TabLayout mHomeTab;
    @BindView(R.id.home_pager)
    ViewPager mHomePager;
    private List<String> mTitle;
    private ChangeTheme changeTheme;

    private void changeTabTextColor() {
        int mColor;
        // Only unselected tabs are recoloured. The selected colour is the same in day and night,
        // so the selected tab keeps its colour. The loop does nothing while the tab count is 0,
        // for example before `lazyLoad`.
        for (int i = 0; i < mHomeTab.getTabCount(); i++) {
            TabLayout.Tab tab = mHomeTab.getTabAt(i);
            if (!tab.isSelected()) {
                mColor = unSelectColor;
                View customView = tab.getCustomView();
                TextView textview = (TextView) customView.findViewById(R.id.tab_title);
                textview.setTextColor(mColor);
            }
        }
    }

    private void customTabLayout() {
        for (int i = 0; i < mTitle.size(); i++) {
            TabLayout.Tab tabAt = mHomeTab.getTabAt(i);
            // Each title gets its own inflated view. If the tab is missing the view is still
            // styled but never attached.
            View inflate = LayoutInflater.from(mActivity).inflate(R.layout.tablayout_tab, mHomeTab, false);
            TextView tabTitle = (TextView) inflate.findViewById(R.id.tab_title);
            if (tabAt != null) {
                CharSequence text = tabAt.getText();
                tabTitle.setText(text);
                tabAt.setCustomView(inflate);
            }
            // Tab 0 starts selected, so it starts with the selected colour and size 15 to match
            // `onTabSelected`.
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
        // The listener only changes the unselected colour between modes and then repaints.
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

    private void initObservable() {
        // The same key and observable are passed to `unregister` in `onDestroy`.
        mObservable = RxBus.get().register("rxbus_actionbar_right",Boolean.class);
        mObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(action -> onActionBarRight(action));
    }

    void onActionBarRight(Boolean action){
        // The Boolean payload is not read. Only visibility decides. For example, with tab 2
        // selected the screen is opened with `{"type":2}`.
        if (!isHidden()) {
            int currentItem = mHomeTab.getSelectedTabPosition();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type",currentItem);
            ActivityUtil.startCommonActivity(mActivity,"com.drabero.app.artist.moreartist.MoreArtistFragment",jsonObject.toJSONString());
        }
    }

    @Override
    public void lazyLoad() {
        mHomeTab.setTabMode(TabLayout.MODE_FIXED);
        // The title order fixes the page order, the tab indexes and the branch each index takes
        // below.
        mTitle = Arrays.asList(getActivity().getResources().getString(R.string.zhuanti),
                getActivity().getResources().getString(R.string.dashi),
                getActivity().getResources().getString(R.string.dajia),
                getActivity().getResources().getString(R.string.mingjia),
                getActivity().getResources().getString(R.string.xinrui));
        List<BaseFragment> mFragments = new ArrayList<>();
        for (int i = 0; i < mTitle.size(); i++) {
            ArtistPageFragment artistPageFragment = new ArtistPageFragment();
            Bundle bundle = new Bundle();
            if (i == ARTIST_ZHUAN) {
                // Tab 0 uses a home page fragment with type 104 instead of an artist page.
                HomePageFragment homePageFragment = new HomePageFragment();
                bundle.putInt("type",104);
                homePageFragment.setArguments(bundle);
                mFragments.add(homePageFragment);
            } else if (i == ARTIST_DASHI) {
                bundle.putInt("atype",1);
                bundle.putInt("ptype",POST_DASHI);
                artistPageFragment.setArguments(bundle);

                mFragments.add(artistPageFragment);

            } else if (i == ARTIST_DAJIA) {
                bundle.putInt("atype",2);
                bundle.putInt("ptype",POST_DAJIA);
                artistPageFragment.setArguments(bundle);

                mFragments.add(artistPageFragment);

            } else if (i == ARTIST_MINGJIA) {
                bundle.putInt("atype",3);
                bundle.putInt("ptype",POST_MINGJIA);
                artistPageFragment.setArguments(bundle);

                mFragments.add(artistPageFragment);

            } else if (i == ARTIST_XINRUI) {
                bundle.putInt("atype",4);
                bundle.putInt("ptype",POST_XINRUI);
                artistPageFragment.setArguments(bundle);

                mFragments.add(artistPageFragment);

            }
        }
        PagerFragmentAdapter mPagerFragmentAdapter = new PagerFragmentAdapter(getChildFragmentManager(), mTitle, mFragments);
        // Tabs are linked before the adapter is set so that setting the adapter creates one tab
        // per page title. `customTabLayout` runs last because it reads those tabs' text and
        // replaces their views.
        mHomeTab.setupWithViewPager(mHomePager);
        mHomePager.setAdapter(mPagerFragmentAdapter);
        mHomeTab.addOnTabSelectedListener(this);
        customTabLayout();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.fragment_artist, null);
        ButterKnife.bind(this, inflate);
        // Both registrations happen here and are undone in `onDestroy`, not when the view is
        // destroyed.
        initChangeTheme();
        initObservable();
        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister("rxbus_actionbar_right",mObservable);
        if (changeTheme != null) {
            changeTheme.unRegiste();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        ishidden = hidden;

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Relies on the custom view from `customTabLayout`. A tab without one would make
        // `findViewById` fail on null.
        View customView = tab.getCustomView();
        TextView textview = (TextView) customView.findViewById(R.id.tab_title);
        textview.setTextColor(selectColor);
        textview.setTextSize(15);
        // Positions 1–4 set the flag and position 0 clears it.
        if (tab.getPosition() == 1) {

            isZhuanFragment = true;
        } else if (tab.getPosition() == 2) {

            isZhuanFragment = true;
        } else if (tab.getPosition() == 3) {

            isZhuanFragment = true;
        } else if (tab.getPosition() == 4) {

            isZhuanFragment = true;
        } else {

            isZhuanFragment = false;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        TextView textview = (TextView) customView.findViewById(R.id.tab_title);
        textview.setTextColor(unSelectColor);
        // Size 14 here and 15 when selected make the selected title stand out.
        textview.setTextSize(14);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
