/*
 * Hosts the "my collections" screen: an action bar plus a TabLayout linked to a ViewPager whose
 * three pages are the article, video and picture collection fragments. onCreateView binds the
 * views and obtains the ChangeTheme instance. lazyLoad builds the pages and custom tab views and
 * registers a day/night listener that sets selectColor and unSelectColor and restyles every tab.
 * Until a theme callback runs, both colours keep their default of 0. The theme listener is
 * unregistered in onDestroy.
 */
package com.drabero.app.user.collect;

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

/**
 * 我的收藏
 */
@FragmentPath("com.drabero.app.user.collect.CollectFragment")
public class CollectFragment extends BaseFragment implements Actionbar.OnActionbarClickListener, TabLayout.OnTabSelectedListener {

    @BindView(R.id.actionbar)
    Actionbar mActionbar;
    @BindView(R.id.focus_tab)
    TabLayout mFocusTab;
    @BindView(R.id.focus_viewpager)
    ViewPager mFocusViewpager;
    private List<String> mTitle;
    private int selectColor;
    private int unSelectColor;
    /**
     * These type values are 1-based, and lazyLoad subtracts 1 to match the tab index: tab 0 is
     * articles, tab 1 is videos, tab 2 is pictures.
     */
    public static final int ARTICLE_TYPE = 1;
    public static final int VIDEO_TYPE = 2;
    public static final int PICTURE_TYPE = 3;
    private ChangeTheme changeTheme;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.focus_fragment, null);
        ButterKnife.bind(this, view);
        ininChangeTheme();
        return view;
    }

    private void ininChangeTheme() {
        changeTheme = ChangeTheme.getinstance(getContext());
    }

    @Override
    public void lazyLoad() {
        mActionbar.hideRightImg();
        mTitle = Arrays.asList("文章", "视频", "图片");
        List<BaseFragment> mFragments = new ArrayList<>();
        // The loop index selects the fragment type, so page order follows the order of mTitle. An
        // index with no matching case adds nothing, which would leave fewer pages than titles.
        for (int i = 0; i < mTitle.size(); i++) {
            switch (i) {
                case ARTICLE_TYPE - 1:
                    ArticleCollectFragment articleCollectFragment = new ArticleCollectFragment();
                    mFragments.add(articleCollectFragment);
                    break;
                case VIDEO_TYPE - 1:
                    VideoCollectFragment videoCollectFragment = new VideoCollectFragment();
                    mFragments.add(videoCollectFragment);
                    break;
                case PICTURE_TYPE - 1:
                    PictureCollectFragment pictureCollectFragment = new PictureCollectFragment();
                    mFragments.add(pictureCollectFragment);
                    break;
                default:
                    break;
            }
        }
        PagerFragmentAdapter mPagerAdapter = new PagerFragmentAdapter(getChildFragmentManager(), mTitle, mFragments);
        // customTabLayout is called only after setAdapter, because getTabAt returns tabs only once
        // the pager's titles have filled the TabLayout.
        mFocusTab.setupWithViewPager(mFocusViewpager);
        mFocusViewpager.setAdapter(mPagerAdapter);
        customTabLayout();
        mActionbar.setTitle("我的收藏");

        setListener();

        // Both modes use the same selected colour and differ only in the colour for unselected
        // tabs.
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

    /**
     * Replaces each tab's default view with the focus_tab layout, copying the tab's text.
     * onTabSelected, onTabUnselected and changeTabTextColor all depend on getCustomView returning
     * this layout. The selection listener is added only after every custom view is set.
     */
    private void customTabLayout() {
        for (int i = 0; i < mTitle.size(); i++) {
            TabLayout.Tab tab = mFocusTab.getTabAt(i);
            View view = LayoutInflater.from(mActivity).inflate(R.layout.focus_tab, mFocusTab, false);
            TextView tv = view.findViewById(R.id.focustab_title);
            if (tab != null) {
                tv.setText(tab.getText());
                tab.setCustomView(view);
            }
        }
        mFocusTab.addOnTabSelectedListener(this);
    }

    private void setListener() {
        mActionbar.setActionbarListener(this);
    }

    @Override
    public void ActionbarLeftClick(View view) {
        // The back button closes the hosting activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public void ActionbarRightClick(View view) {

    }

    @Override
    public void ActionbarOrgClick(View view) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Selected style: the title and the focustab_status bar use selectColor, and the text
        // grows to 15 sp. onTabUnselected reverts them to unSelectColor and 14 sp.
        View view = tab.getCustomView();
        TextView tv = view.findViewById(R.id.focustab_title);
        tv.setTextColor(selectColor);
        view = view.findViewById(R.id.focustab_status);
        view.setBackgroundColor(selectColor);
        tv.setTextSize(15);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        TextView tv = view.findViewById(R.id.focustab_title);
        tv.setTextColor(unSelectColor);
        view = view.findViewById(R.id.focustab_status);
        view.setBackgroundColor(unSelectColor);
        tv.setTextSize(14);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
    /**
     * Called after a theme change. Unselected tabs get only the new colour here, and their text
     * size is left as it was.
     */
    private void changeTabTextColor() {
        for (int i = 0; i < mFocusTab.getTabCount(); i++) {
            TabLayout.Tab tab = mFocusTab.getTabAt(i);
            // Unselected tabs are recoloured here; the selected one gets the full selected style.
            if (tab.isSelected()) {
                onTabSelected(tab);
            } else {
                View view = tab.getCustomView();
                TextView tv = view.findViewById(R.id.focustab_title);
                view = view.findViewById(R.id.focustab_status);
                view.setBackgroundColor(unSelectColor);
                tv.setTextColor(unSelectColor);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // changeTheme is null if onCreateView never ran, so there is nothing to unregister.
        if(changeTheme != null){
            changeTheme.unRegiste();
        }
    }

    /**
     * Fired by the "删除" context-menu item in PictureCollectAdapter. It carries no position, so the
     * receiver must already know which item is meant.
     */
    public interface OnContextMenuItemClickListener {
        void onMenuItemClick();
    }
}
