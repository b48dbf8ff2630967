/*
 * These tests check the fixed labels on four screens: the article login dialog and more menu, the
 * settings list, a collected article's share dialog and the logged-out Mine header. Each test
 * reaches its screen the way a user would, through the test server and the Screens lookup helpers.
 * A label counts as shown only if its TextView and every ancestor are visible, which is how
 * Screens.shows matches it.
 */
package com.drabero.app;

import static com.drabero.app.Screens.click;
import static com.drabero.app.Screens.find;
import static com.drabero.app.Screens.shows;
import static com.drabero.app.user.UserCentreTest.openMine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drabero.app.activity.Home;
import com.drabero.app.details.DetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app's own labels on its login dialog, more and share menus, settings list and Mine header. */
@RunWith(RobolectricTestRunner.class)
public class LabelsTest {

    @Test
    public void anArticlesLoginDialogAndMoreMenu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.start(app);
        // The details screen takes its article as a JSON string in skip_params, with an id and a
        // post_type.
        Intent intent = new Intent(app, DetailsActivity.class).putExtra("skip_params", "{\"id\":\"1\",\"post_type\":\"1\"}");
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();

        // logged out, commenting asks to log in
        details.findViewById(R.id.details_comment).performClick();
        // Runs the queued main-thread work, so the dialog opened by the click exists before the
        // latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertShows(dialog, "登录/注册", "游客登录", "取消");
        // The dialog is closed before the more menu is opened, so the later lookups do not find
        // its labels.
        click(dialog, "取消");

        details.findViewById(R.id.rightIv).performClick();
        // The more menu is a PopupWindow, so it comes from the application's shadow and not from
        // the dialog list.
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        assertShows(menu, "朋友圈", "新浪微博", "微信好友", "QQ空间", "取消");
        click(menu, "取消");
    }

    @Test
    public void theSettingsListHasItsSwitchesInTheirRows() throws Exception {
        TestServer.start(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.getWindow().getDecorView(), "我的");
        // The Mine tab's content appears after the tab switch, so the settings entry is awaited
        // until it is actually shown.
        TestServer.waitFor(() -> main.findViewById(R.id.mine_setting).isShown());
        main.findViewById(R.id.mine_setting).performClick();
        Activity settings = next(main);
        assertShows(settings.getWindow().getDecorView(), "设置", "个人设置", "字体大小", "夜间模式", "找回密码", "离线缓存",
                "仅WiFi缓存图片", "给我们评分", "检查更新");
        // Each switch or value view must sit directly inside its own row; the test compares the
        // parent's id, not just presence on screen.
        assertEquals(R.id.setting_night, ((View) settings.findViewById(R.id.switch_night).getParent()).getId());
        assertEquals(R.id.setting_wifi, ((View) settings.findViewById(R.id.switch_wifi).getParent()).getId());
        assertEquals(R.id.setting_size, ((View) settings.findViewById(R.id.text_size_tv).getParent()).getId());
        assertEquals(R.id.setting_update, ((View) settings.findViewById(R.id.version).getParent()).getId());
    }

    @Test
    public void aCollectedArticlesShareDialog() throws Exception {
        // The collection entry is reached from the MainActivity that openMine returns.
        MainActivity main = openMine();
        main.findViewById(R.id.mine_collet).performClick();
        View screen = next(main).getWindow().getDecorView();
        TestServer.waitFor(() -> shows(screen, "本周看展指南"));

        View row = find(screen, "本周看展指南");
        // Walks up from the title to the RecyclerView's direct child, so the share button found
        // belongs to that article's row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.articlelist_item_share).performClick();
        assertShows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "QQ", "微信", "朋友圈", "更多", "短信", "邮件",
                "复制链接", "取消");
    }

    @Test
    public void loggedOutTheMineHeaderShowsOnlyItsLabels() throws Exception {
        Home home = TestServer.launchHome();
        // Logged out, the right button still starts the Mine screen, built here from the started
        // intent.
        home.findViewById(R.id.rightIv).performClick();
        FragmentReplaceActivity mine = Robolectric
                .buildActivity(FragmentReplaceActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The header is the login label's parent, so only its labels are checked.
        View header = (View) mine.findViewById(R.id.mine_loginLabel).getParent();
        assertShows(header, "登录/注册", "订单", "收藏", "消息", "邀请");
        // With no user, the sign text and the name are empty strings.
        assertEquals("", ((TextView) header.findViewById(R.id.renzheng_signText)).getText().toString());
        assertEquals("", ((TextView) header.findViewById(R.id.mine_name)).getText().toString());
    }

    private static void assertShows(View screen, String... labels) {
        for (String label : labels) {
            // The label is the failure message, so a failing run names the missing label.
            assertTrue(label, shows(screen, label));
        }
    }

    /** the screen the activity started, built and shown */
    private static Activity next(Activity from) throws Exception {
        // (ButterKnife's click guard opens again on the looper; later clicks need it open)
        shadowOf(Looper.getMainLooper()).idle();
        // Consumes the next started intent, so each call moves one screen forward.
        Intent next = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
