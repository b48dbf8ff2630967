/*
 * Hosts the follow-list screen: an action bar, and a TabLayout tied to a ViewPager with two
 * FocusPageFragment pages whose "type" arguments are 1 and 2. onCreateView binds the views, builds
 * the pages and custom tab views, wires the action bar, and registers a day/night theme listener.
 * The theme callbacks set the selected and unselected colors and repaint every tab. The tab
 * selection callbacks apply the same colors plus a title size of 15 or 14. The theme listener is
 * unregistered in onDestroy.
 */
package com.drabero.app.user.focus;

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
import com.drabero.app.common.commonactivity.FragmentPath;
import com.drabero.app.common.fragmentadapter.PagerFragmentAdapter;
import com.drabero.app.common.widgets.Actionbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mirilix.changemodelibrary.ChangeTheme;

@FragmentPath("com.drabero.app.user.focus.FocusFragment")
public class FocusFragment extends BaseFragment implements Actionbar.OnActionbarClickListener, TabLayout.OnTabSelectedListener {

    @BindView(R.id.actionbar)
    Actionbar mActionbar;
    @BindView(R.id.focus_tab)
    TabLayout mFocusTab;
    @BindView(R.id.focus_viewpager)
    ViewPager mFocusViewpager;
    private List<String> mTitle;
    // 关注tab color
    private int selectColor;
    /**
     * Both colors start at 0 and change only through the theme listener callbacks; the tab
     * callbacks use whatever values are current.
     */
    private int unSelectColor;
    private ChangeTheme changeTheme;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.focus_fragment, null);
        ButterKnife.bind(this, view);
        // Order matters here. customTabLayout, called inside initData, needs the tabs that exist
        // once the adapter is set. changeTabTextColor, reached from the theme listener, reads the
        // custom tab views that customTabLayout installs.
        initView();
        initData();
        setListener();
        initChangeTheme();
        return view;
    }

    private void initChangeTheme(){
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

    private void initView() {
        mActionbar.setTitle("我的关注");
        mActionbar.hideRightImg();
    }

    private void initData() {
        mTitle = Arrays.asList("推荐关注","全部关注");
        List<BaseFragment> mFragments = new ArrayList<>();
        for(int i = 0; i < mTitle.size();i++){
            FocusPageFragment hotFragment = new FocusPageFragment();
            Bundle bundle = new Bundle();
            // Page i gets type i+1, so the first title maps to 1 and the second to 2;
            // FocusPageFragment sends this value with its list requests.
            bundle.putInt("type",i+1);
            hotFragment.setArguments(bundle);
            mFragments.add(hotFragment);
        }

        PagerFragmentAdapter mPagerAdapter = new PagerFragmentAdapter(getChildFragmentManager(),mTitle,mFragments);
        // Tabs must exist before customTabLayout runs, which is why it comes after setAdapter.
        mFocusTab.setupWithViewPager(mFocusViewpager);
        mFocusViewpager.setAdapter(mPagerAdapter);
        customTabLayout();
    }

    @Override
    public void lazyLoad() {

    }

    private void customTabLayout(){
        for(int i = 0; i < mTitle.size(); i++){
            // Each tab gets an inflated custom view whose title is copied from the tab text; a
            // null tab is skipped and its inflated view is dropped.
            TabLayout.Tab tab = mFocusTab.getTabAt(i);
            View view = LayoutInflater.from(mActivity).inflate(R.layout.focus_tab, mFocusTab, false);
            TextView tv = (TextView)view.findViewById(R.id.focustab_title);
            if(tab != null){
                tv.setText(tab.getText());
                tab.setCustomView(view);
            }
        }
        // The selection listener is added only after every custom view is in place, since its
        // callbacks look up views inside them.
        mFocusTab.addOnTabSelectedListener(this);
    }

    private void setListener(){
        mActionbar.setActionbarListener(this);
    }
    @Override
    public void ActionbarLeftClick(View view) {
        // The left action bar button closes the host activity.
        getActivity().finish();
    }

    @Override
    public void ActionbarRightClick(View view) {

    }

    @Override
    public void ActionbarOrgClick(View view) {

    }

    private void changeTabTextColor(){
        // The loop uses the live tab count rather than mTitle and calls getCustomView on each tab,
        // so it relies on customTabLayout having already given every tab a custom view.
        for(int i = 0; i < mFocusTab.getTabCount(); i++){
            TabLayout.Tab tab = mFocusTab.getTabAt(i);
            // Unselected tabs are recoloured here; the selected one gets the full selected style.
            if(tab.isSelected()){
                onTabSelected(tab);
            }else{
                View tabView = tab.getCustomView();
                TextView tv = (TextView)tabView.findViewById(R.id.focustab_title);
                View tabStatus = tabView.findViewById(R.id.focustab_status);
                tabStatus.setBackgroundColor(unSelectColor);
                tv.setTextColor(unSelectColor);
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        View tabView = tab.getCustomView();
        TextView tv = (TextView)tabView.findViewById(R.id.focustab_title);
        tv.setTextColor(selectColor);
        tabView = tabView.findViewById(R.id.focustab_status);
        tabView.setBackgroundColor(selectColor);
        // setTextSize with one argument uses sp, so the selected title is 15sp against 14sp when
        // unselected.
        tv.setTextSize(15);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        TextView tv = (TextView)view.findViewById(R.id.focustab_title);
        tv.setTextColor(unSelectColor);
        view = view.findViewById(R.id.focustab_status);
        view.setBackgroundColor(unSelectColor);
        tv.setTextSize(14);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // changeTheme is still null if onCreateView never ran, and this guard avoids calling
        // unRegiste on it.
        if(changeTheme != null){
            changeTheme.unRegiste();
        }
    }
}
