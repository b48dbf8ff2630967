/*
 * Shows another user's profile page: it reads the user id from the fragment arguments, builds four
 * child fragments for a tabbed ViewPager, and asks UserApi for the profile that fills the header.
 * The profile callback records the follow state in mFocusStatus, which the follow button's click
 * handler flips and sends through a second callback. Tab colours come from a theme listener
 * registered in init and removed in onDestroy. The tab selection callbacks restyle each tab's
 * custom view, so onCreateView must run binding, theme lookup, argument parsing and init in that
 * order.
 */
package com.drabero.app.user.personal;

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
import com.drabero.app.common.bean.OtherUserBean;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.commonactivity.FragmentPath;
import com.drabero.app.common.fragmentadapter.PagerFragmentAdapter;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.user.personal.articlelist.ArticlelistFragment;
import com.drabero.app.user.personal.follow.PersonalFollowFragment;
import com.drabero.app.user.personal.imagelist.UserImageListFragment;
import com.drabero.app.user.personal.video.PersonalVideoFragment;
import com.drabero.app.utils.ImageUtils;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.utils.PreferencesUtils;
import com.drabero.app.utils.ToastUtils;
import com.drabero.app.webapi.UserApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mirilix.changemodelibrary.ChangeTheme;

@FragmentPath("com.drabero.app.user.personal.PersonalFragment")
public class PersonalFragment extends BaseFragment
        implements Actionbar.OnActionbarClickListener, TabLayout.OnTabSelectedListener {

    /**
     * Bundle key under which the user id arrives inside the JSON argument and is passed on to each
     * child fragment.
     */
    public static final String PERSONAL_USERID = "userId";

    @BindView(R.id.actionbar)
    Actionbar mActionbar;
    @BindView(R.id.personal_headimg)
    ImageView mPersonalHeadimg;
    @BindView(R.id.personal_name)
    TextView mPersonalName;
    @BindView(R.id.personal_focus)
    TextView mPersonalFocus;
    @BindView(R.id.personal_fans)
    TextView mPersonalFans;
    @BindView(R.id.personal_followfans)
    TextView mPersonalFollowfans;
    @BindView(R.id.personal_msg)
    TextView mPersonalMsg;
    @BindView(R.id.personal_tab)
    TabLayout mPersonalTab;
    @BindView(R.id.personal_viewpager)
    ViewPager mPersonalViewpager;
    private List<String> mTitle;
    /**
     * Replaced by the parsed profile on each onResult; it starts as an empty bean so it is never
     * null before the response arrives.
     */
    private OtherUserBean mBean = new OtherUserBean();
    /**
     * Stays empty when the fragment has no arguments, and that empty id is what the child
     * fragments and the profile request then receive.
     */
    private String mUserId = "";
    //换肤标题栏颜色
    private int selectColor;
    /**
     * Both colours start at 0 and are assigned only inside the theme listener's callbacks.
     */
    private int unSelectColor;
    private ChangeTheme changeTheme;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personal_fragment, null);
        // Binding must come first because init and setListener use the bound views.
        ButterKnife.bind(this, view);
        // Must run before init, which registers on changeTheme.
        ininChangeTheme();
        Bundle bundle = getArguments();
        if (null != bundle) {
            String params = bundle.getString("fragment_param");
            // Parsed before init because each child fragment's bundle captures the current
            // mUserId.
            mUserId = JsonUtils.parseObject(params).getString(PERSONAL_USERID);
        }
        init();
        initData();
        setListener();
        return view;
    }

    private void ininChangeTheme() {
        changeTheme = ChangeTheme.getinstance(getContext());
    }

    @Override
    public void lazyLoad() {

    }

    private void init() {
        mTitle = Arrays.asList("文章", "跟帖", "视频", "图片");
        List<BaseFragment> mFragments = new ArrayList<>();
        // Each index yields one child fragment, so the page order matches mTitle: index 0 goes to
        // ArticlelistFragment and index 3 to UserImageListFragment.
        for (int i = 0; i < mTitle.size(); i++) {
            switch (i) {
                case 0:
                    ArticlelistFragment articlelistFragment = new ArticlelistFragment();
                    //参数
                    Bundle bundle = new Bundle();
                    bundle.putString(PERSONAL_USERID, mUserId);
                    articlelistFragment.setArguments(bundle);
                    mFragments.add(articlelistFragment);
                    break;
                case 1:
                    PersonalFollowFragment articleFragment = new PersonalFollowFragment();
                    Bundle articleBundle = new Bundle();
                    articleBundle.putString(PERSONAL_USERID, mUserId);
                    articleFragment.setArguments(articleBundle);
                    mFragments.add(articleFragment);
                    break;
                case 2:
                    PersonalVideoFragment videoFragment = new PersonalVideoFragment();
                    Bundle videoBundle = new Bundle();
                    videoBundle.putString(PERSONAL_USERID, mUserId);
                    videoFragment.setArguments(videoBundle);
                    mFragments.add(videoFragment);
                    break;
                case 3:
                    UserImageListFragment userImageListFragment = new UserImageListFragment();
                    Bundle imgBundle = new Bundle();
                    imgBundle.putString(PERSONAL_USERID, mUserId);
                    userImageListFragment.setArguments(imgBundle);
                    mFragments.add(userImageListFragment);
                    break;
                default:
                    break;
            }
        }

        PagerFragmentAdapter mPagerAdapter = new PagerFragmentAdapter(getChildFragmentManager(), mTitle, mFragments);
        mPersonalTab.setupWithViewPager(mPersonalViewpager);
        mPersonalViewpager.setAdapter(mPagerAdapter);
        // Runs after the adapter is set because it copies each existing tab's text into its custom
        // view.
        customTabLayout();
        //换肤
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
     * Gives every tab the focus_tab layout so the selection callbacks can find the title and
     * status views inside it; a null tab is skipped.
     */
    private void customTabLayout() {
        for (int i = 0; i < mTitle.size(); i++) {
            TabLayout.Tab tab = mPersonalTab.getTabAt(i);
            // The TabLayout is passed only for layout params; attachToRoot is false because
            // setCustomView attaches the view.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.focus_tab, mPersonalTab, false);
            TextView tv = (TextView) view.findViewById(R.id.focustab_title);
            if (tab != null) {
                tv.setText(tab.getText());
                tab.setCustomView(view);
            }
        }
        // Registered once, after the loop, so this fragment handles selection for all four tabs.
        mPersonalTab.addOnTabSelectedListener(this);
    }

    private void initData() {
        UserApi.getOtherUserInfo(getContext(), mUserId, callback);
    }

    private void setListener() {
        mActionbar.hideRightImg();
        mActionbar.hideLogoImg();
        mActionbar.setTitle("个人中心");
        mActionbar.setActionbarListener(this);
    }

    RequestCallback callback = new RequestCallback() {
        @Override
        public void onSuccess(String responseInfo) {

        }

        @Override
        public void onFailure(Object error, String msg) {

        }

        @Override
        public void onResult(ResultBean result) {
            // Any field the response lacks falls back below to a placeholder image, a count of 0
            // or fixed text.
            mBean = JSON.parseObject(result.getData(), OtherUserBean.class);
            if (null != mBean) {
                // Saved so onClick knows which status to send; when the server sends none, it
                // stays null and the next click sends "1".
                mFocusStatus = mBean.getAttention_status();
                if (null != mBean.getAvatar()) {
                    ImageUtils.loadCircleImg(getContext(), mBean.getAvatar(), mPersonalHeadimg, R.drawable.placeholder_head);
                } else {
                    mPersonalHeadimg.setImageResource(R.drawable.placeholder_head);
                }

                if (null != mBean.getFans_num()) {
                    mPersonalFans.setText(mBean.getFans_num() + "\n粉丝");
                } else {
                    mPersonalFans.setText("0\n粉丝");
                }
                if (null != mBean.getAttention_num()) {
                    mPersonalFocus.setText(mBean.getAttention_num() + "\n关注");
                } else {
                    mPersonalFocus.setText("0\n关注");
                }

                if (null != mBean.getName()) {
                    mPersonalName.setText(mBean.getName());
                } else {
                    mPersonalName.setText("无用户名");
                }
                if (null != mBean.getSignature()) {
                    mPersonalMsg.setText(mBean.getSignature());
                } else {
                    mPersonalMsg.setText("没有设置签名~");
                }
                if (null != mBean.getAttention_status()) {
                    // Only "1" counts as followed (red label); any other value shows the grey
                    // follow prompt.
                    if (mBean.getAttention_status().equals("1")) {
                        mPersonalFollowfans.setTextColor(getResources().getColor(R.color.msb_red));
                        mPersonalFollowfans.setText("已关注");
                    } else {
                        mPersonalFollowfans.setTextColor(getResources().getColor(R.color.msb_gray_text));
                        mPersonalFollowfans.setText("关注TA");
                    }
                }
            }
        }
    };
    private String mFocusStatus;

    /**
     * The loading indicator is shown before the login check, so the no-token branch has to dismiss
     * it again.
     */
    @OnClick(R.id.personal_followfans)
    public void onClick() {
        showLoading();
        // An empty stored token is taken as "not logged in" and no request is sent.
        if (TextUtils.isEmpty(PreferencesUtils.getString(getContext(), "token", ""))) {
            ToastUtils.show(getContext(), "请先登录后操作");
            dismissLoading();
            return;
        } else {
            // Sends the new status (as FocusPageFragment does); on success followR flips it locally.
            UserApi.payAttention(getContext(), mUserId, "", "1", "1".equals(mFocusStatus) ? "0" : "1", followR);
        }
    }

    /**
     * Handles the follow request. Each of the three callbacks dismisses the loading indicator
     * started in onClick.
     */
    RequestCallback followR = new RequestCallback() {
        @Override
        public void onSuccess(String responseInfo) {
            dismissLoading();
        }

        @Override
        public void onFailure(Object error, String msg) {
            dismissLoading();
        }

        @Override
        public void onResult(ResultBean result) {
            dismissLoading();
            // Only code 0 flips the local state; for example mFocusStatus "1" becomes "0" with the
            // grey label. Any other code keeps the old state and shows the server's message.
            if (result.getCode() == 0) {
                if ("1".equals(mFocusStatus)) {
                    mPersonalFollowfans.setTextColor(getResources().getColor(R.color.msb_gray_text));
                    mPersonalFollowfans.setText("关注TA");
                    mFocusStatus = "0";
                } else {
                    mPersonalFollowfans.setTextColor(getResources().getColor(R.color.msb_red));
                    mPersonalFollowfans.setText("已关注");
                    mFocusStatus = "1";
                }
            } else {
                showToast(result.getMsg());
            }
        }
    };

    @Override
    public void ActionbarLeftClick(View view) {
        // Closes the whole hosting activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public void ActionbarRightClick(View view) {

    }

    @Override
    public void ActionbarOrgClick(View view) {

    }

    /**
     * Re-applies the current theme colours to every tab after a day or night switch.
     */
    private void changeTabTextColor() {
        for (int i = 0; i < mPersonalTab.getTabCount(); i++) {
            TabLayout.Tab tab = mPersonalTab.getTabAt(i);
            // Indices below getTabCount() always have a tab, so no null check. The selected tab
            // gets the full selected style.
            if (tab.isSelected()) {
                onTabSelected(tab);
            } else {
                // Only colours change for unselected tabs here; their text size is not touched.
                View view = tab.getCustomView();
                TextView tv = (TextView) view.findViewById(R.id.focustab_title);
                view = view.findViewById(R.id.focustab_status);
                view.setBackgroundColor(unSelectColor);
                tv.setTextColor(unSelectColor);
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The custom view set in customTabLayout is assumed present, since this looks up the title
        // and status children directly.
        View view = tab.getCustomView();
        TextView tv = (TextView) view.findViewById(R.id.focustab_title);
        tv.setTextColor(selectColor);
        view = view.findViewById(R.id.focustab_status);
        view.setBackgroundColor(selectColor);
        // setTextSize takes sp here, so the selected tab is 15sp and unselected tabs are 14sp.
        tv.setTextSize(15);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        TextView tv = (TextView) view.findViewById(R.id.focustab_title);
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
        // Unregistering stops theme callbacks that call getContext on a destroyed fragment; the
        // null check covers the case where onCreateView never ran.
        if(changeTheme!=null){
            changeTheme.unRegiste();
        }
    }
}
