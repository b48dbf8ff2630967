/*
 * Hosts a three-tab pager. The first tab shows an OrganizationPageFragment, and the other two show
 * OrgPageFragment instances set up through Bundle arguments. lazyLoad builds the titles and
 * fragments, attaches them to the ViewPager through PagerFragmentAdapter, links the TabLayout, and
 * then replaces each tab's content with a custom title view. Tab title colors come from
 * selectColor and unSelectColor, which the ChangeTheme listener registered in onCreateView
 * refreshes on day and night switches; onDestroy unregisters it. Selecting the second or third tab
 * posts the matching ORG_ constant on the RxBus topic "rxbus_org_tab".
 */
package com.drabero.app.organization;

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

import com.drabero.app.R;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.common.fragmentadapter.PagerFragmentAdapter;
import com.drabero.app.organization.orgpage.OrgPageFragment;
import com.drabero.app.organization.page.OrganizationPageFragment;
import com.drabero.app.utils.RxBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mirilix.changemodelibrary.ChangeTheme;

/**
 * 机构页面
 */

public class OrganizationFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {


    private static final String TAG = "OrganizationFragment";
    @BindView(R.id.organization_tab)
    TabLayout mHomeTab;
    @BindView(R.id.organization_pager)
    ViewPager mHomePager;


    /**
     * Values passed as the "Otype" argument and posted on the "rxbus_org_tab" topic; ORG_GUONEI
     * goes with tab 1 and ORG_GUOWAI with tab 2.
     */
    public final static int ORG_GUONEI = 1;
    public final static int ORG_GUOWAI = 2;
    public final static int ORG_BADA = 3;

    /**
     * Values passed as "post_type", "banner_type" or "ptype" arguments. Tab 0 gets POST_HUAYUAM
     * (100) for both of its keys, and tabs 1 and 2 get POST_GUONEI (102) and POST_GUOWAI (103).
     */
    public final static int POST_HUAYUAM = 100;
    public final static int POST_BADA = 101;
    public final static int POST_GUONEI = 102;
    public final static int POST_GUOWAI = 103;

    /**
     * Tab titles in display order. lazyLoad fills this list, and customTabLayout walks it by
     * index, so it must be set before that call.
     */
    private List<String> mTitle;

    private ChangeTheme changeTheme;
    /**
     * Title colors for the selected tab and for the other tabs. Both are assigned only in the
     * theme callbacks, and the selected color is msb_red in both modes.
     */
    private int selectColor;
    private int unSelectColor;

    /**
     * 当前选中的是否为机构类标签
     */
    private Boolean isOrgFragmnet = false;

    /**
     * Last hidden state passed to onHiddenChanged.
     */
    private Boolean ishidden=false;

    /**
     * Recolors only the tabs that are not selected, because the selected color is the same in day
     * and night mode. Each tab must already carry the custom view from customTabLayout, since its
     * tab_title is looked up there.
     */
    private void changeTabTextColor() {
        for (int i = 0; i < mHomeTab.getTabCount(); i++) {
            TabLayout.Tab tab = mHomeTab.getTabAt(i);
            if (!tab.isSelected()) {
                TextView tab_title = tab.getCustomView().findViewById(R.id.tab_title);
                tab_title.setTextColor(unSelectColor);
            }
        }
    }

    /**
     * Gives each tab an inflated tablayout_tab view that holds the tab's text. Tab 0 starts in
     * selectColor at 15 sp because the selection listener is added only after the tabs exist, so
     * onTabSelected never runs for the initial tab. Every other tab starts in unSelectColor.
     */
    private void customTabLayout() {
        for (int i = 0; i < mTitle.size(); i++) {
            TabLayout.Tab tab = mHomeTab.getTabAt(i);
            View tabview = LayoutInflater.from(mActivity).inflate(R.layout.tablayout_tab, mHomeTab, false);
            TextView tab_title = tabview.findViewById(R.id.tab_title);
            if (tab != null) {
                tab_title.setText(tab.getText());
                tab.setCustomView(tabview);
            }
            if (i == 0) {
                tab_title.setTextColor(selectColor);
                tab_title.setTextSize(15f);
            } else {
                tab_title.setTextColor(unSelectColor);
            }

        }
    }

    /**
     * Registers one listener on the shared ChangeTheme instance. Each callback reloads both colors
     * from resources and then repaints the unselected tabs.
     */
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
        //设置tab中间对齐
        mHomeTab.setTabMode(TabLayout.MODE_FIXED);
        // Three titles, so the loop below creates exactly three fragments, one per index.
        mTitle = Arrays.asList(getContext().getResources().getString(R.string.guohuayuan)
                , getContext().getResources().getString(R.string.jigouguancha)
                , getContext().getResources().getString(R.string.jigoudongtai));
        List<BaseFragment> mFragments = new ArrayList<>();
        // Fragments are added in the same order as mTitle, so index i of both lists describes the
        // same tab. Reordering one list without the other pairs titles with the wrong pages.
        for (int i = 0; i < mTitle.size(); i++) {
            if (i == 0) {
                OrganizationPageFragment organizationPageFragment = new OrganizationPageFragment();
                Bundle args2 = new Bundle();
                args2.putInt("post_type", POST_HUAYUAM);
                args2.putInt("banner_type", POST_HUAYUAM);
                organizationPageFragment.setArguments(args2);
                mFragments.add(organizationPageFragment);
            } else if (i == 1) {
                OrgPageFragment orgPageFragment = new OrgPageFragment();
                Bundle args = new Bundle();
                args.putInt("Otype", ORG_GUONEI);
                args.putInt("ptype", OrganizationFragment.POST_GUONEI);
                orgPageFragment.setArguments(args);
                mFragments.add(orgPageFragment);
            } else if (i == 2) {
                OrgPageFragment orgPageFragment = new OrgPageFragment();
                Bundle args1 = new Bundle();
                args1.putInt("Otype", ORG_GUOWAI);
                args1.putInt("ptype", OrganizationFragment.POST_GUOWAI);
                orgPageFragment.setArguments(args1);
                mFragments.add(orgPageFragment);
            }
        }

        PagerFragmentAdapter pagerAdapter = new PagerFragmentAdapter(getChildFragmentManager(), mTitle, mFragments);
        // customTabLayout runs last because it needs the tabs that the TabLayout creates from the
        // pager's adapter.
        mHomeTab.setupWithViewPager(mHomePager);
        mHomePager.setAdapter(pagerAdapter);

        // Added after the tabs exist, so the initial selection of tab 0 does not reach
        // onTabSelected.
        mHomeTab.addOnTabSelectedListener(this);

        customTabLayout();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Binds mHomeTab and mHomePager, which lazyLoad and the theme callbacks use, then
        // registers the theme listener that onDestroy removes.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_organization, null);
        ButterKnife.bind(this, view);
        initChangeTheme();
        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against onCreateView never having set changeTheme.
        if (changeTheme != null) {
            changeTheme.unRegiste();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        ishidden=hidden;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Highlights the new tab in selectColor at 14 sp; onTabUnselected returns the old tab to
        // unSelectColor at 13 sp.
        TextView tabTitle = tab.getCustomView().findViewById(R.id.tab_title);
        tabTitle.setTextColor(selectColor);
        tabTitle.setTextSize(14f);
        /**
         * 加一个判断，判断选中的item
         */
        if (tab.getPosition() == 1) {
            //国内机构- ORG_GUONEI
            RxBus.get().post("rxbus_org_tab", ORG_GUONEI);
            isOrgFragmnet = true;
        } else if (tab.getPosition() == 2) {
            //机构动态-ORG_GUOWAI
            RxBus.get().post("rxbus_org_tab", ORG_GUOWAI);
            isOrgFragmnet = true;
        } else {
            // Tab 0, or any other position, posts no RxBus event and only clears isOrgFragmnet.
            isOrgFragmnet = false;
        }

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        TextView tabTitle = tab.getCustomView().findViewById(R.id.tab_title);
        tabTitle.setTextColor(unSelectColor);
        tabTitle.setTextSize(13f);
    }

    /**
     * Reselecting the current tab does nothing.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
