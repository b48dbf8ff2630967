/*
 * Connects a SettingFragment to its inflated layout. The constructor finds each view by id and
 * assigns it to the fragment's field. It also sends clicks on eight rows to the fragment's onClick
 * through debouncing listeners, keeping those rows here so unbind can remove the listeners after
 * nulling the fragment's fields. The two switches, the version text, the font label and the linear
 * container are bound without listeners; the fragment attaches its own change listener to the
 * switches. The constructor runs once on the UI thread, and unbind may run once after it.
 */
package com.drabero.app.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drabero.app.R;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.common.widgets.MySwitch;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind clears it, and a second unbind then throws.
   */
  private SettingFragment target;

  /**
   * One saved view per clickable row, kept because unbind needs them after it has cleared the
   * fragment's fields.
   */
  private View settingPersonView;

  private View settingSizeView;

  private View settingNightView;

  private View settingSafeView;

  private View settingOfflineView;

  private View settingWifiView;

  private View settingScoreView;

  private View settingUpdateView;

  /**
   * A missing id or a view of another class throws an IllegalStateException quoting the
   * description, so a layout change that drops a row fails at bind time rather than on first tap.
   */
  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    // Reused for each clickable row: the view is found, cast to FrameLayout for the fragment,
    // saved for unbind, then given its listener.
    View view;
    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", Actionbar.class);
    view = Utils.findRequiredView(source, R.id.setting_person, "field 'mSettingPerson' and method 'onClick'");
    target.mSettingPerson = Utils.castView(view, R.id.setting_person, "field 'mSettingPerson'", FrameLayout.class);
    settingPersonView = view;
    // Each row's listener calls the same onClick, which picks its action from the view's id; the
    // debouncing base ignores a second tap that arrives before the first is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_size, "field 'mSettingSize' and method 'onClick'");
    target.mSettingSize = Utils.castView(view, R.id.setting_size, "field 'mSettingSize'", FrameLayout.class);
    settingSizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_night, "field 'mSettingNight' and method 'onClick'");
    target.mSettingNight = Utils.castView(view, R.id.setting_night, "field 'mSettingNight'", FrameLayout.class);
    settingNightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_safe, "field 'mSettingSafe' and method 'onClick'");
    target.mSettingSafe = Utils.castView(view, R.id.setting_safe, "field 'mSettingSafe'", FrameLayout.class);
    settingSafeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_offline, "field 'mSettingOffline' and method 'onClick'");
    target.mSettingOffline = Utils.castView(view, R.id.setting_offline, "field 'mSettingOffline'", FrameLayout.class);
    settingOfflineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_wifi, "field 'mSettingWifi' and method 'onClick'");
    target.mSettingWifi = Utils.castView(view, R.id.setting_wifi, "field 'mSettingWifi'", FrameLayout.class);
    settingWifiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_score, "field 'mSettingScore' and method 'onClick'");
    target.mSettingScore = Utils.castView(view, R.id.setting_score, "field 'mSettingScore'", FrameLayout.class);
    settingScoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The switches get no click listener here; SettingFragment attaches its checked-change
    // listener after binding and after restoring their saved states.
    target.mSwitchNight = Utils.findRequiredViewAsType(source, R.id.switch_night, "field 'mSwitchNight'", MySwitch.class);
    target.mSwitchWifi = Utils.findRequiredViewAsType(source, R.id.switch_wifi, "field 'mSwitchWifi'", MySwitch.class);
    target.mSettingLinear = Utils.findRequiredViewAsType(source, R.id.setting_linear, "field 'mSettingLinear'", LinearLayout.class);
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.version, "field 'mVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.setting_update, "field 'mSettingUpdate' and method 'onClick'");
    target.mSettingUpdate = Utils.castView(view, R.id.setting_update, "field 'mSettingUpdate'", FrameLayout.class);
    settingUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The font label is bound last; initView writes the saved font label into it right after
    // binding.
    target.mTextSizeTv = Utils.findRequiredViewAsType(source, R.id.text_size_tv, "field 'mTextSizeTv'", TextView.class);
  }

  /**
   * Throws if already unbound; otherwise it clears the target first, nulls every view field it
   * filled on the fragment, then detaches each row's click listener so the views no longer hold
   * listeners that capture the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionbar = null;
    target.mSettingPerson = null;
    target.mSettingSize = null;
    target.mSettingNight = null;
    target.mSettingSafe = null;
    target.mSettingOffline = null;
    target.mSettingWifi = null;
    target.mSettingScore = null;
    target.mSwitchNight = null;
    target.mSwitchWifi = null;
    target.mSettingLinear = null;
    target.mVersion = null;
    target.mSettingUpdate = null;
    target.mTextSizeTv = null;

    // Listeners are removed through the saved views because the fragment's fields are already null
    // by this point.
    settingPersonView.setOnClickListener(null);
    settingPersonView = null;
    settingSizeView.setOnClickListener(null);
    settingSizeView = null;
    settingNightView.setOnClickListener(null);
    settingNightView = null;
    settingSafeView.setOnClickListener(null);
    settingSafeView = null;
    settingOfflineView.setOnClickListener(null);
    settingOfflineView = null;
    settingWifiView.setOnClickListener(null);
    settingWifiView = null;
    settingScoreView.setOnClickListener(null);
    settingScoreView = null;
    settingUpdateView.setOnClickListener(null);
    settingUpdateView = null;
  }
}
