/*
 * Shows the personal-center screen: the signed-in user's avatar, name and signature, the cache
 * size, and entries that open other screens through ActivityUtil. On creation it binds the views,
 * fills the header from a userCenter request when a token is stored, and subscribes to the
 * "rxbus_mine" bus channel. Messages on that channel are JSON with a MINE_ACTION code that decides
 * how the header is redrawn or cleared. Login state is read from the stored token at each check
 * rather than cached, so a session change made on another screen shows up on the next click.
 * onDestroy undoes the theme listener and bus registration made in onCreateView.
 */
package com.drabero.app.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.drabero.app.activity.Login;
import com.drabero.app.R;
import com.drabero.app.ArtCircleApp;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.bean.UserBean;
import com.drabero.app.common.db.DBHelper;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.user.history.HistoryActivity;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.utils.DataCleanManager;
import com.drabero.app.utils.DialogUtils;
import com.drabero.app.utils.ImageUtils;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.utils.PreferencesUtils;
import com.drabero.app.utils.RxBus;
import com.drabero.app.webapi.UserApi;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import mirilix.changemodelibrary.ChangeModeHelper;
import mirilix.changemodelibrary.ChangeTheme;

/**
 * 个人中心主页
 */
public class UserFragment extends BaseFragment {

    @BindView(R.id.mine_head)
    ImageView mineHead;
    @BindView(R.id.mine_name)
    TextView mineName;
    @BindView(R.id.mine_desc)
    TextView mineDesc;
    @BindView(R.id.mine_history)
    LinearLayout mineHistory;
    @BindView(R.id.mine_follow)
    LinearLayout mineFollow;
    @BindView(R.id.mine_collet)
    LinearLayout mineCollet;
    @BindView(R.id.mine_focus)
    LinearLayout mineFocus;
    @BindView(R.id.mine_setting)
    FrameLayout mineSetting;
    @BindView(R.id.mine_feedback)
    FrameLayout mineFeedback;
    @BindView(R.id.mine_cache)
    FrameLayout mineCache;
    @BindView(R.id.mine_cache_size)
    TextView mineCacheSize;
    @BindView(R.id.mine_about)
    FrameLayout mineAbout;
    /**
     * Every path dismisses the loading indicator started in initView. Only a code of 0 with
     * non-empty data redraws the header, and a non-zero code shows the server's message instead.
     */
    RequestCallback userCenterCallback = new RequestCallback() {
        @Override
        public void onSuccess(String responseInfo) {
            dismissLoading();
        }

        @Override
        public void onResult(ResultBean result) {
            dismissLoading();
            if (result.getCode() == 0) {
                if (!TextUtils.isEmpty(result.getData())) {
                    UserBean mUser = JsonUtils.parseObject(result.getData(), UserBean.class);
                    loginSuccessView(mUser);
                }
            } else {
                showToast(result.getMsg());
            }
        }

        @Override
        public void onFailure(Object error, String msg) {
            dismissLoading();
        }
    };
    /**
     * Held so onDestroy can unregister the listener added in initView.
     */
    private ChangeTheme changeTheme;
    /**
     * mNickName and mAvator hold the values from the last login or change event and are handed to
     * the follow screen.
     */
    private String mNickName;//昵称
    private String mAvator;//头像
    /**
     * Key in each bus message whose integer value is one of the action codes below.
     */
    public static final String MINE_ACTION = "mine_action";
    public static final int LOGIN = 291;//登陆成功
    public static final int CHANGE_NAME = 292;//修改昵称
    public static final int CHANGE_AVATAR = 293;//修改头像
    public static final int REGIST = 294;//注册成功
    public static final int LOGOUT = 295;//退出登录
    public static final int CHANGE_SIGN = 296;//修改签名
    /**
     * Subscription to the "rxbus_mine" channel; the same instance must be passed to unregister in
     * onDestroy.
     */
    private Observable<String> mObservable;

    @Override
    public void lazyLoad() {
    }

    /**
     * 使用RxBus+RxJava
     */
    private void initObservable() {
        //绑定表名,及数据类型
        mObservable = RxBus.get().register("rxbus_mine", String.class);
        //利用RxJava,RxAndroid
        mObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
            // Messages are JSON text. For example, {"mine_action":292,"changeName":"A"} takes the
            // CHANGE_NAME branch and sets the shown name to A.
            JSONObject object = JsonUtils.parseObject(s);
            Integer action = object.getInteger(MINE_ACTION);
            // LOGIN and REGIST both carry the user as a JSON string under "user" and redraw the
            // header the same way.
            if(action==LOGIN||action==REGIST){
                UserBean mUser = JsonUtils.parseObject(object.getString("user"), UserBean.class);
                loginSuccessView(mUser);
            }else if (action == CHANGE_NAME){
                // Kept so the follow screen receives the new name.
                mNickName = object.getString("changeName");
                //修改用户昵称
                mineName.setText(object.getString("changeName"));
            }else if(action==CHANGE_SIGN){
                //修改用户签名
                mineDesc.setText(object.getString("changeSign"));
            }else if(action==CHANGE_AVATAR){
                // Kept so the follow screen receives the new avatar.
                mAvator = object.getString("changeAvatar");
                //修改用户头像
                ImageUtils.loadCircleImgWithOutCache(getContext(), object.getString("changeAvatar"), mineHead, R.drawable.placeholder_head);
            }else if(action==LOGOUT){
                //退出登录
                if (ChangeModeHelper.getChangeMode(getContext())==2)
                    mineHead.setBackground(getResources().getDrawable(R.drawable.placeholder_head_dark));
                else
                    mineHead.setBackground(getResources().getDrawable(R.drawable.avatar));
                // The image is cleared so only the placeholder background chosen just above shows:
                // mode 2 gives the dark placeholder and any other mode the light one, matching the
                // theme listener in initView.
                mineHead.setImageDrawable(null);
                mineName.setText(mActivity.getResources().getString(R.string.loginorregister));
                mineDesc.setText("");
                // The session ends (an empty token is what isLogin reads as logged out), so every
                // gated click sends the user to login from here on.
                Login.clearSession(mActivity);
                // The stored push id is blanked along with the session.
                PreferencesUtils.putString(mActivity, "jpush_id", "");
                ArtCircleApp application = (ArtCircleApp) getActivity().getApplication();
                // All article rows in the local database are deleted on logout.
                application.getDaoSession().getArticleDao().deleteAll();//删除上一个用户的过滤数据
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout params are not resolved against a
        // container.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_user, null);
        // Binding must come before initView and initObservable, which both touch the bound views.
        ButterKnife.bind(this, view);
        initView();
        initObservable();
        return view;
    }

    /**
     * Shows the cache size, starts the user-center request only when a token is stored, and
     * registers for day and night changes.
     */
    private void initView() {
        mineCacheSize.setText(DataCleanManager.getTotalCacheSize(mActivity));
        if(isLogin()){
            showLoading();
            UserApi.userCenter(mActivity, userCenterCallback);
        }
        changeTheme = ChangeTheme.getinstance(getContext());
        changeTheme.registe(new ChangeTheme.ChangeThemeListener() {
            @Override
            public void changeDay() {
                // Only the logged-out placeholder is swapped on a theme change; a logged-in head
                // keeps the head_bg background set in loginSuccessView.
                if(!isLogin()){
                    mineHead.setBackground(getResources().getDrawable(R.drawable.avatar));
                }
            }

            @Override
            public void changeNight() {
                if(!isLogin()){
                    mineHead.setBackground(getResources().getDrawable(R.drawable.placeholder_head_dark));
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The size is recomputed each time the fragment is shown again, because it may have
        // changed while hidden.
        if (!hidden) {
            mineCacheSize.setText(DataCleanManager.getTotalCacheSize(getContext()));
        }
    }

    /**
     * Head and name open login only when logged out. Follow, history, collect and focus open their
     * screen when logged in and login otherwise. Settings, feedback, cache and about need no
     * login.
     */
    @OnClick({R.id.mine_head, R.id.mine_name, R.id.mine_follow, R.id.mine_history, R.id.mine_collet, R.id.mine_focus,
            R.id.mine_setting, R.id.mine_feedback, R.id.mine_cache, R.id.mine_about})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mine_head:
                if (!isLogin()) {
                    toLogin();
                }
                break;
            case R.id.mine_name:
                if (!isLogin()) {
                    toLogin();
                }
                break;
            case R.id.mine_follow:
                if (isLogin()) {
                    JSONObject followObject = new JSONObject();
                    // Sends the name and avatar from the last login or change event; both are
                    // still null if no such event has arrived.
                    followObject.put("nickname", mNickName);
                    followObject.put("avator", mAvator);
                    ActivityUtil.startCommonActivity(mActivity, "com.drabero.app.user.follow.FollowTopicFragment", followObject.toString());
                } else {
                    toLogin();
                }
                break;
            case R.id.mine_history:
                if(isLogin()){
                    ActivityUtil.startActivity(getActivity(), HistoryActivity.class);
                } else {
                    toLogin();
                }
                break;
            case R.id.mine_collet:
                if(isLogin()){
                    ActivityUtil.startCommonActivity(mActivity, "com.drabero.app.user.collect.CollectFragment", "");
                } else {
                    toLogin();
                }
                break;
            case R.id.mine_focus:
                if(isLogin()){
                    ActivityUtil.startCommonActivity(mActivity, "com.drabero.app.user.focus.FocusFragment", "");
                } else {
                    toLogin();
                }
                break;
            case R.id.mine_setting:
                ActivityUtil.startCommonActivity(mActivity, SettingFragment.class.getName(), "");
                break;
            case R.id.mine_feedback:
                ActivityUtil.startCommonActivity(mActivity, "com.drabero.app.user.feedback.FeedbackFragment", "");
                break;
            case R.id.mine_cache:
                // The offline articles go and the size label is refreshed from the dialog's
                // callback, on confirm only.
                DialogUtils.getInstance().showCleanCacheDialog(mActivity, () -> {
                        DBHelper.getInstance(mActivity).deleteAllOfflineListData();
                        mineCacheSize.setText(DataCleanManager.getTotalCacheSize(getContext()));
                });
                break;
            case R.id.mine_about:
                // The about page is a bundled asset shown by the web view fragment, with its url
                // and title passed as JSON.
                JSONObject object = new JSONObject();
                object.put("url", "file:///android_asset/html/about.html");
                object.put("title", "关于中国美术报");
                ActivityUtil.startCommonActivity(mActivity, "com.drabero.app.details.WebViewFragment", object.toJSONString());
                break;
            default:
                break;
        }
    }

    /**
     * True for any non-empty stored token. A missing key reads as the empty default, so it counts
     * as logged out.
     */
    private boolean isLogin() {
        String token = PreferencesUtils.getString(getContext(), "token", "");
        return !TextUtils.isEmpty(token);
    }

    private void toLogin() {
        ActivityUtil.startCommonActivity(mActivity, UserLoginFragment.class.getName(), "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the theme listener and bus subscription made in onCreateView, so later events no
        // longer reach this fragment's views.
        changeTheme.unRegiste();
        RxBus.get().unregister("rxbus_mine",mObservable);
    }

    /**
     * Redraws the header for a signed-in user. The name falls back to the mobile number when the
     * nickname is empty, and the signature line keeps its old text when the new signature is
     * empty.
     */
    private void loginSuccessView(UserBean user) {
        mineHead.setBackground(getResources().getDrawable(R.drawable.head_bg));
        ImageUtils.loadCircleImg(getContext(), user.getAvatar(), mineHead, R.drawable.placeholder_head);
        if (TextUtils.isEmpty(user.getNickname())) {
            mineName.setText(user.getMobile());
        } else {
            mineName.setText(user.getNickname());
        }
        if (!TextUtils.isEmpty(user.getSignature())) {
            mineDesc.setText(user.getSignature());
        }
        mNickName = user.getNickname();
        mAvator = user.getAvatar();
    }
}
