package com.drabero.app.user;

import static com.drabero.app.Screens.click;
import static com.drabero.app.Screens.shows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drabero.app.MainActivity;
import com.drabero.app.R;
import com.drabero.app.TestServer;
import com.drabero.app.activity.Login;
import com.drabero.app.utils.PreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import mirilix.changemodelibrary.ChangeModeHelper;
import mirilix.changemodelibrary.ChangeTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/**
 * Account recovery from the login screen, and MainActivity's 我的 tab (UserFragment): the app's
 * settings, clearing the cache and the about page.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndWorksTest {

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiServer server = TestServer.start(app);
        String mobile = "13800000023";
        Login login = Robolectric.buildActivity(Login.class, new Intent(app, Login.class)).setup().get();
        login.findViewById(R.id.mine_forget_pwd).performClick();
        Activity forget = next(login);
        ((EditText) forget.findViewById(R.id.fp_phone)).setText(mobile);
        forget.findViewById(R.id.fp_sendcode).performClick();
        TestServer.waitFor(() -> server.sentCode(mobile) != null && !forget.findViewById(R.id.fp_sendcode).isClickable());
        ((EditText) forget.findViewById(R.id.fp_code)).setText(server.sentCode(mobile));
        ((EditText) forget.findViewById(R.id.fp_new_pwd)).setText("stone2024");
        ((EditText) forget.findViewById(R.id.fp_new_pwd2)).setText("stone2024");
        forget.findViewById(R.id.finish).performClick();
        TestServer.waitFor(forget::isFinishing);

        // the old password is refused now, the new one logs in
        Login old = login(app, mobile, "shiquan");
        TestServer.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(old.isFinishing());
        Login again = login(app, mobile, "stone2024");
        TestServer.waitFor(again::isFinishing);
        assertEquals("23", com.drabero.utils.AppConfig.getUid());
    }

    @Test
    public void aWrongSmsCodeDoesNotChangeThePassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiServer server = TestServer.start(app);
        String mobile = "13800000022";
        Activity forget = Robolectric.buildActivity(com.drabero.app.common.commonactivity.CommonActivity.class,
                new Intent(app, com.drabero.app.common.commonactivity.CommonActivity.class)
                        .putExtra("fragment_path", ForgetPwdFragment.class.getName())).setup().get();
        ((EditText) forget.findViewById(R.id.fp_phone)).setText(mobile);
        forget.findViewById(R.id.fp_sendcode).performClick();
        TestServer.waitFor(() -> server.sentCode(mobile) != null && !forget.findViewById(R.id.fp_sendcode).isClickable());
        ((EditText) forget.findViewById(R.id.fp_code)).setText("x" + server.sentCode(mobile));
        ((EditText) forget.findViewById(R.id.fp_new_pwd)).setText("bamboo99");
        ((EditText) forget.findViewById(R.id.fp_new_pwd2)).setText("bamboo99");
        forget.findViewById(R.id.finish).performClick();
        TestServer.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forget.isFinishing());
        assertTrue(server.rows("users").stream().anyMatch(u -> mobile.equals(u.get("mobile")) && "mozhu22".equals(u.get("password"))));
    }

    @Test
    public void settingsAreStoredAndTheAboutPageUsesThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = openMine();
        main.findViewById(R.id.mine_setting).performClick();
        Activity settings = next(main);

        // font size: 大
        settings.findViewById(R.id.setting_size).performClick();
        AlertDialog sizes = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView items = sizes.getListView();
        items.performItemClick(items.getChildAt(2), 2, items.getItemIdAtPosition(2));
        sizes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("大", ((TextView) settings.findViewById(R.id.text_size_tv)).getText().toString());
        assertEquals("font-big", PreferencesUtils.getString(app, "fontSize", ""));

        // night mode, and images only on WiFi (its placeholder image is put on the storage)
        settings.findViewById(R.id.switch_night).performClick();
        assertEquals(ChangeTheme.MODE_NIGHT, ChangeModeHelper.getChangeMode(app));
        assertTrue(PreferencesUtils.getBoolean(app, "night_mode", false));
        settings.findViewById(R.id.switch_wifi).performClick();
        assertTrue(PreferencesUtils.getBoolean(app, "wifi_downloadimg", false));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "placeholder").length() > 0);

        // kept: the settings screen opened again shows them
        Activity again = Robolectric.buildActivity(settings.getClass(), settings.getIntent()).setup().get();
        assertEquals("大", ((TextView) again.findViewById(R.id.text_size_tv)).getText().toString());
        assertTrue(((android.widget.CompoundButton) again.findViewById(R.id.switch_night)).isChecked());
        assertTrue(((android.widget.CompoundButton) again.findViewById(R.id.switch_wifi)).isChecked());

        // applied: a web page opened now has the large text and the night background
        main.findViewById(R.id.mine_about).performClick();
        WebView web = next(main).findViewById(R.id.webview);
        assertEquals(WebSettings.TextSize.LARGER, web.getSettings().getTextSize());
        assertEquals(app.getResources().getColor(R.color.night_bg), shadowOf(web).getBackgroundColor());
    }

    @Test
    public void clearingTheCacheEmptiesItOnceConfirmed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "glide-image"))) {
            out.write(new byte[300 * 1024]);
        }
        MainActivity main = openMine();
        TextView size = main.findViewById(R.id.mine_cache_size);
        String before = size.getText().toString();
        main.findViewById(R.id.mine_cache).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(new File(app.getCacheDir(), "glide-image").exists());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(before, before.equals(size.getText().toString()));
        assertTrue(size.getText().toString(), size.getText().toString().startsWith("0"));
    }

    @Test
    public void theAboutPageShowsTheAppsOwnAboutFile() throws Exception {
        MainActivity main = openMine();
        main.findViewById(R.id.mine_about).performClick();
        Activity about = next(main);
        String title = JSONObject.parseObject(about.getIntent().getStringExtra("fragment_param")).getString("title");
        assertTrue(shows(about.getWindow().getDecorView(), title));
        WebView web = about.findViewById(R.id.webview);
        assertEquals("file:///android_asset/html/about.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(new String(about.getAssets().open("html/about.html").readAllBytes(), "UTF-8").contains("<"));
    }

    /** MainActivity, its 我的 tab shown */
    private static MainActivity openMine() throws Exception {
        TestServer.start(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.getWindow().getDecorView(), "我的");
        TestServer.waitFor(() -> main.findViewById(R.id.mine_setting).isShown());
        return main;
    }

    private static Login login(Application app, String mobile, String password) {
        Login login = Robolectric.buildActivity(Login.class, new Intent(app, Login.class)).setup().get();
        ((EditText) login.findViewById(R.id.mine_account)).setText(mobile);
        ((EditText) login.findViewById(R.id.mine_pwd)).setText(password);
        login.findViewById(R.id.mine_login).performClick();
        return login;
    }

    /** the screen the activity started (the next not yet taken), built and shown */
    private static Activity next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
