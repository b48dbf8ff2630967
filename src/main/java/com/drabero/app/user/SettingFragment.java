/*
 * Shows the settings screen and turns taps and switch changes into navigation or stored
 * preferences. onCreateView inflates the layout, binds the views, and restores saved state into
 * the switches and labels. Only after that does it attach listeners. Row taps go to onClick, which
 * opens other screens by class-name string and sends signed-out users to the login screen for
 * account rows. The font-size dialog reports a label to onFontSizeSelected, which maps it to a
 * stored key and position, and getFont and getFontPosition translate back. The switches save their
 * states under keys that initView reads on the next visit.
 */
package com.drabero.app.user;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drabero.app.R;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.common.commonactivity.FragmentPath;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.common.widgets.MySwitch;
import com.drabero.app.utils.ActionUtils;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.DialogUtils;
import com.drabero.app.utils.FileUtils;
import com.drabero.app.utils.PreferencesUtils;
import com.drabero.app.utils.RxBus;
import com.drabero.app.utils.UpdateVersionUtils;
import com.drabero.app.utils.VersionUtils;

import mirilix.changemodelibrary.ChangeModeController;
import mirilix.changemodelibrary.ChangeModeHelper;

@FragmentPath("com.drabero.app.user.SettingFragment")
public class SettingFragment extends BaseFragment implements Actionbar.OnActionbarClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "SettingFragment";
    @BindView(R.id.actionbar)
    Actionbar mActionbar;
    @BindView(R.id.setting_person)
    FrameLayout mSettingPerson;
    @BindView(R.id.setting_size)
    FrameLayout mSettingSize;
    @BindView(R.id.setting_night)
    FrameLayout mSettingNight;
    @BindView(R.id.setting_safe)
    FrameLayout mSettingSafe;
    @BindView(R.id.setting_offline)
    FrameLayout mSettingOffline;
    @BindView(R.id.setting_wifi)
    FrameLayout mSettingWifi;
    @BindView(R.id.setting_score)
    FrameLayout mSettingScore;
    @BindView(R.id.switch_night)
    MySwitch mSwitchNight;
    @BindView(R.id.switch_wifi)
    MySwitch mSwitchWifi;
    @BindView(R.id.setting_linear)
    LinearLayout mSettingLinear;
    @BindView(R.id.version)
    TextView mVersion;
    @BindView(R.id.setting_update)
    FrameLayout mSettingUpdate;
    @BindView(R.id.text_size_tv)
    TextView mTextSizeTv;
    private String versionName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the activity's inflater rather than the one passed in, and without
        // attaching, since the framework adds the returned view to the container itself.
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.setting_fragment, container, false);
        // Binding must come before initView and setListener, because both use the bound fields.
        ButterKnife.bind(this, mView);
        initView();
        setListener();
        return mView;
    }


    /**
     * Switch states are restored here, before setListener runs, so setting them does not fire
     * onCheckedChanged and repost or resave the values; both default to off when nothing is
     * stored.
     */
    private void initView() {
        mActionbar.hideRightImg();
        mActionbar.setTitle("设置");
        mSwitchNight.setChecked(PreferencesUtils.getBoolean(mActivity, "night_mode", false));
        mSwitchWifi.setChecked(PreferencesUtils.getBoolean(mActivity, "wifi_downloadimg", false));
        // The version name is kept in a field because the update row later passes it to the
        // version check.
        versionName = VersionUtils.getIntanse().getVersionName(getActivity());
        mVersion.setText(versionName);//显示版本信息
        initTextSizeTv();
    }


    @Override
    public void lazyLoad() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setListener() {
        mActionbar.setActionbarListener(this);

        mSwitchNight.setOnCheckedChangeListener(this);

        mSwitchWifi.setOnCheckedChangeListener(this);
    }

    /**
     * The actionbar's left button closes the whole hosting activity, not just this fragment.
     */
    @Override
    public void ActionbarLeftClick(View view) {
        getActivity().finish();
    }

    @Override
    public void ActionbarRightClick(View view) {

    }

    @Override
    public void ActionbarOrgClick(View view) {

    }

    /**
     * Last chosen font position, written only by onFontSizeSelected and saved alongside the font
     * key.
     */
    private int pos = 0;

    /**
     * Rows listed here but without a case below, setting_night and setting_wifi, do nothing on
     * tap; those two settings change through their switches instead.
     */
    @OnClick({R.id.setting_person, R.id.setting_size, R.id.setting_night, R.id.setting_safe, R.id.setting_offline,
            R.id.setting_wifi, R.id.setting_score, R.id.setting_update})
    public void onClick(View view) {
        // The token defaults to an empty string, so a missing token and an empty one both count as
        // signed out.
        String mToken = PreferencesUtils.getString(getContext(), "token", "");
        switch (view.getId()) {
            case R.id.setting_person:
                // Person settings and the safety screen both require a token; without one, the
                // login screen opens instead.
                if (!TextUtils.isEmpty(mToken)) {
                    ActivityUtil.startCommonActivity(mActivity, "com.drabero.app.user.PersonSettingFragment", "");
                } else {
                    ActivityUtil.startCommonActivity(getActivity(), "com.drabero.app.user.UserLoginFragment", "");
                }
                break;
            case R.id.setting_size:
                // The dialog gets the saved position as its initial choice and reports the picked
                // label back through onFontSizeSelected.
                DialogUtils.getInstance().showTextSizeDialog(mActivity, new DialogUtils.OnRadioButtonListener() {
                    @Override
                    public void onItemText(String text) {
                        onFontSizeSelected(text);
                    }
                }, PreferencesUtils.getInt(getContext(), "font_size_positoin", 0));
                break;
            case R.id.setting_safe:
                if (!TextUtils.isEmpty(mToken)) {
                    ActivityUtil.startCommonActivity(mActivity, "com.drabero.app.user.ForgetPwdFragment", "");
                } else {
                    ActivityUtil.startCommonActivity(getActivity(), "com.drabero.app.user.UserLoginFragment", "");
                }
                break;
            case R.id.setting_offline:
                ActivityUtil.startCommonActivity(mActivity, "com.drabero.app.user.offline.OfflineListFragment", "");
                break;
            case R.id.setting_score:
                ActionUtils.goToMarket(mActivity, "com.drabero.app");
                break;
            case R.id.setting_update:
                UpdateVersionUtils.getInstance().requestMsgVersion(getActivity(), versionName, true);
                break;
        }
    }


    /**
     * 字体被点击
     *
     * @param which
     */

    void onFontSizeSelected(String which) {
        // Maps a label to its stored key and position; for example "大" gives "font-big" and 2. Any
        // other text falls to the default case, which rereads the stored key (font-mid when unset)
        // and derives label and position from it, so the saved values are written back unchanged.
        String fontsize = "";
        String font = "";
        switch (which) {
            case "小":
                fontsize = "font-small";
                pos = 0;
                font = "小";
                break;
            case "中":
                fontsize = "font-mid";
                pos = 1;
                font = "中";
                break;
            case "大":
                fontsize = "font-big";
                font = "大";
                pos = 2;
                break;
            case "特大":
                fontsize = "font-especial-big";
                pos = 3;
                font = "特大";
                break;
            // If the stored key is not one of the four, getFont returns an empty label and
            // getFontPosition then returns 0, so the text view is blanked and position 0 saved
            // while the same key is written back.
            default: {
                fontsize = PreferencesUtils.getString(getContext(), "fontSize", "font-mid");
                pos = getFontPosition(getFont(fontsize));
                font = getFont(fontsize);
            }
            break;
        }
        mTextSizeTv.setText(font);
        // This position key must match the one read when opening the dialog in onClick, spelling
        // included.
        PreferencesUtils.putInt(getContext(), "font_size_positoin", pos);
        PreferencesUtils.putString(mActivity, "fontSize", fontsize);
    }


    /**
     * Both switches share this handler and are told apart by view id; each change is applied at
     * once and then persisted.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_night:
                // Subscribers receive the new state on the bus before the theme changes.
                RxBus.get().post("rxbus_night_mode", isChecked);
                // The direction follows the library's current mode value, not isChecked: a value
                // of 2 switches to the day theme and anything else to night, and the actionbar is
                // restyled to match.
                if (ChangeModeHelper.getChangeMode(getContext()) == 2) {
                    ChangeModeController.changeDay(getActivity(), R.style.theme_sun);
                    setSunMode();
                } else {
                    ChangeModeController.changeNight(getActivity(), R.style.theme_night);
                    setNightMode();
                }

                // The checked state is saved whichever theme branch ran.
                PreferencesUtils.putBoolean(mActivity, "night_mode", isChecked);
                break;
            case R.id.switch_wifi:
                // The placeholder image is copied to external storage on every toggle, on and off
                // alike, before the preference is saved.
                FileUtils.CopyAssetsToSdCard(mActivity, "html/img/placeholder.png", Environment.getExternalStorageDirectory().toString() + "/placeholder");
                PreferencesUtils.putBoolean(mActivity, "wifi_downloadimg", isChecked);
                break;
        }
    }

    private void setNightMode() {
        mActionbar.setNightTheme();
    }

    private void setSunMode() {
        mActionbar.setSunTheme();
    }

    /**
     * 初始化字体设置
     */
    private void initTextSizeTv() {
        // Unset font keys default to font-mid, so a first visit shows the medium label.
        String size = PreferencesUtils.getString(getContext(), "fontSize", "font-mid");
        mTextSizeTv.setText(getFont(size));
    }

    /**
     * Returns the label for a stored key, or an empty string for any key not listed.
     */
    private String getFont(String size) {
        String fontsize = "";
        switch (size) {
            case "font-small":
                fontsize = "小";
                break;
            case "font-mid":
                fontsize = "中";
                break;
            case "font-big":
                fontsize = "大";
                break;
            case "font-especial-big":
                fontsize = "特大";
                break;
        }
        return fontsize;
    }

    /**
     * Index order matches the positions set in onFontSizeSelected, so a label found here gives the
     * same position; an unmatched label, including an empty one, yields 0.
     */
    private int getFontPosition(String font) {
        String[] items = new String[]{"小", "中", "大", "特大"};
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(font))
                return i;
        }
        return 0;
    }
}
