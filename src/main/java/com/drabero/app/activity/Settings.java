/*
 * A settings screen that handles taps on rows of a SettingAdapter list by each row's numeric id.
 * It also adds a logout footer, a dialog for the private-message option, a confirmation dialog for
 * clearing the cache and a version check over HTTP. onCreate builds the footer, sets the adapter
 * and prepares the private-message dialog ahead of time. Whenever a dialog choice changes stored
 * settings, the adapter is rebuilt so the list shows the new values.
 */
package com.drabero.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drabero.adapter.SettingAdapter;
import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DataCleanManager;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.DialogListAdapter;
import com.drabero.utils.DialogUtils;
import com.drabero.utils.PlatformUtils;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.view.ButtonFont;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class Settings extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private View loading;
    private SettingAdapter adapter;
    /**
     * Built ahead of time in onCreate and rebuilt after every choice, so the list inside it marks
     * the current setting.
     */
    Dialog privateMessageDialog;
    /**
     * Kept in a field so that its own confirm callback can dismiss it.
     */
    Dialog clearCacheDialog;

    /**
     * Called before setAdapter in onCreate; on older platform versions, ListView accepts footer
     * views only before an adapter is set.
     */
    private void addFooter(ListView listView) {
        LinearLayout footer = new LinearLayout(this);
        Button quit = new ButtonFont(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 48));
        int margins = DensityUtils.dp2px(this, 16);
        params.leftMargin = margins;
        params.rightMargin = margins;
        params.topMargin = margins;
        params.bottomMargin = margins;

        quit.setLayoutParams(params);
        quit.setBackgroundResource(R.drawable.login_button_selector);
        quit.setText(R.string.quit);
        quit.setTextSize(18);
        quit.setTextColor(Color.WHITE);
        quit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Drops the push tag and alias for the current uid, then clears the session and
                // blanks the stored token, user type and account before returning to Login.
                AppConfig.removeUmengPushTagAndAlias(AppConfig.getUid());
                Login.clearSession(Settings.this);
                AppConfig.setUserToken("");
                AppConfig.setUserType("");
                AppConfig.setAccount("");
                startActivity(new Intent(Settings.this, Login.class));
                finish();
            }
        });
        footer.addView(quit);
        LinearLayout view = new LinearLayout(this);
        // A spacer below the button, 40 raw pixels wide and 10dp tall.
        view.setLayoutParams(new LinearLayout.LayoutParams(40, DensityUtils.dp2px(this, 10)));
        footer.addView(view);
        listView.addFooterView(footer);
    }

    private Dialog createDialog() {
        ArrayList<DialogListAdapter.ListDialogData> items = new ArrayList<DialogListAdapter.ListDialogData>();
        String[] privateMessageContent = getResources().getStringArray(R.array.private_message_content);
        for (String str : privateMessageContent) {
            items.add(new DialogListAdapter.ListDialogData(str));
        }

        // The rows come from a string array, so the tapped position is the value that gets stored
        // as the private-message setting.
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppConfig.setPrivateMessageSetting(position);
                // A fresh SettingAdapter makes the list re-read the setting it has just saved.
                adapter = new SettingAdapter(Settings.this);
                listView.setAdapter(adapter);
                privateMessageDialog.dismiss();
                // The old dialog was built with the previous choice marked; rebuilding it means
                // the next show() marks the new one. The listener uses the field, so it always
                // dismisses the dialog currently shown.
                privateMessageDialog = createDialog();
            }
        };

        Dialog dialog = DialogUtils.createListDialog(this, getString(R.string.private_message_setting),
                new DialogListAdapter(this, AppConfig.getPrivateMessageSetting(), items), listener);
        return dialog;
    }

    private void initNavigationBar() {
        TextView navTitle = (TextView) findViewById(R.id.navTitle);
        navTitle.setText(getResources().getString(R.string.settings));
        final TextView leftText = (TextView) findViewById(R.id.leftText);
        leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
        leftText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftText:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        loading = findViewById(R.id.loading);
        listView = (ListView) findViewById(R.id.setting_list);
        addFooter(listView);
        adapter = new SettingAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        initNavigationBar();
        privateMessageDialog = createDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SettingAdapter.SettingListItemData obj = (SettingAdapter.SettingListItemData) parent.getItemAtPosition(position);
        if (obj.isGroup) {
            // Group header rows are only labels.
            return;// group don't handle click callback.
        }

        switch (obj.id) {
            case 1:// notification
                startActivity(new Intent(this, NotificationSetting.class));
                break;
            case 2:// private message
                privateMessageDialog.show();
                break;
            case 4:
                clearCacheDialog = DialogUtils.showPositiveNegativeAlertDialog(this,
                        getString(R.string.clear_cache_title), getString(R.string.clear_cache_message),
                        getString(R.string.clear_cache_yes), getString(R.string.clear_cache_no), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                DataCleanManager.clearAllCache(Settings.this);
                                AppConfig.showToast(R.string.clear_cache_completed);
                                // After the cache is wiped, the adapter recomputes the cache size
                                // it displays.
                                adapter.resetCacheSize();
                                clearCacheDialog.dismiss();
                            }
                        });
                break;
            case 5:// feedback
                startActivity(new Intent(this, Feedback.class));
                break;

            case 6:// rate
                // Builds a store details URI from this app's package name.
                final Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Checks that some app can open the URI before starting it, so startActivity does
                // not fail when no store app is installed.
                if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                    startActivity(intent);
                } else {
                    Toast.makeText(this, R.string.no_app_found_to_rate, Toast.LENGTH_SHORT).show();
                }
                break;
            case 7:
                // The spinner is hidden again in both onFailure and onSuccess.
                loading.setVisibility(View.VISIBLE);
                OKHttpUtils.get("androidcheak", this, new BaseHttpHandler() {

                    @Override
                    public void onFailure() {
                        loading.setVisibility(View.INVISIBLE);
                        AppConfig.showToast(R.string.failed_to_get_version_info);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        loading.setVisibility(View.INVISIBLE);
                        final JSONObject jo = (JSONObject) data;
                        // A reply without "apkVersion" counts as a failure, the same as a network
                        // error.
                        if (jo.has("apkVersion")) {
                            String currentVersion = PlatformUtils.getVersionName(Settings.this);
                            String lastedVersion = jo.optString("apkVersion");
                            // Plain string equality, not an ordering: a server "1.2.0" against an
                            // installed "1.3.0" still offers the update.
                            if (!lastedVersion.equals(currentVersion)) {
                                DialogUtils.showPositiveNegativeAlertDialog(Settings.this, getString(R.string.update_dialog_title),
                                        MessageFormat.format(getString(R.string.update_dialog_message), lastedVersion),
                                        getString(R.string.update_dialog_positive), getString(R.string.cancel),
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                // The download address is read from the same reply
                                                // and opened in whatever app handles the URI.
                                                Uri uri = Uri.parse(jo.optString("apkPath"));
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setData(uri);
                                                startActivity(intent);
                                            }
                                        });
                            } else {
                                AppConfig.showToast(R.string.lastest_version);
                            }
                        } else {
                            AppConfig.showToast(R.string.failed_to_get_version_info);
                        }

                    }
                });
                break;
            case 8:// about
                // Opens the about page in the app's web view screen.
                SwitchActivityUtils.startWebViewActivity(this, getString(R.string.setting_about), "http://www.site.example/about.html", false);
                break;
            default:
                break;
        }
    }

}
