/*
 * Drives screens under Robolectric against the local test server to check password recovery, the
 * 我的 tab's settings, cache clearing and about page, and a student work's likes, tips, collecting
 * and reporting. Each test starts the server, builds the first screen and follows the app's own
 * navigation, because the `next` helper builds whatever activity the previous one started. Server
 * work runs off the main thread, so results are awaited with `TestServer.waitFor` and then checked
 * in the server's `rows` tables, in toasts or on screen. Tests that need a user log in through
 * `RecentsTest.login`, or through this file's `login` helper.
 */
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
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drabero.app.MainActivity;
import com.drabero.app.R;
import com.drabero.app.TestServer;
import com.drabero.app.activity.Login;
import com.drabero.app.activity.RecentsTest;
import com.drabero.app.activity.ZanUserListActivity;
import com.drabero.app.activity.ZanshangActivity;
import com.drabero.app.activity.ZhifuOrChongzhiActivty;
import com.drabero.app.education.StudentWorkActivity;
import com.drabero.app.utils.PreferencesUtils;
import com.drabero.utils.ToolUtils;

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
 * Account recovery from the login screen; MainActivity's 我的 tab (UserFragment): the app's
 * settings, clearing the cache and the about page; a children's work of the art-education channel
 * (StudentWorkActivity): its likers, liking, tipping, collecting and reporting it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndWorksTest {

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiServer server = TestServer.start(app);
        String mobile = "13800000023";
        // `setup()` takes the activity through create, start and resume, so its views can be found
        // and clicked at once.
        Login login = Robolectric.buildActivity(Login.class, new Intent(app, Login.class)).setup().get();
        login.findViewById(R.id.mine_forget_pwd).performClick();
        // Builds the activity that the forget-password click started, so this is the recovery
        // screen rather than the login screen.
        Activity forget = next(login);
        ((EditText) forget.findViewById(R.id.fp_phone)).setText(mobile);
        forget.findViewById(R.id.fp_sendcode).performClick();
        // Both parts must hold: the server has recorded a code for the number, and the send button
        // has been disabled by the app's reply, so the request has finished before the code is
        // typed in.
        TestServer.waitFor(() -> server.sentCode(mobile) != null && !forget.findViewById(R.id.fp_sendcode).isClickable());
        ((EditText) forget.findViewById(R.id.fp_code)).setText(server.sentCode(mobile));
        ((EditText) forget.findViewById(R.id.fp_new_pwd)).setText("stone2024");
        ((EditText) forget.findViewById(R.id.fp_new_pwd2)).setText("stone2024");
        forget.findViewById(R.id.finish).performClick();
        // The recovery screen finishing is taken as the sign that the server accepted the code and
        // the new password.
        TestServer.waitFor(forget::isFinishing);

        // the old password is refused now, the new one logs in
        Login old = login(app, mobile, "shiquan");
        // A fresh login screen with the old password must get the wrong-password toast and stay
        // open.
        TestServer.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(old.isFinishing());
        Login again = login(app, mobile, "stone2024");
        TestServer.waitFor(again::isFinishing);
        // After the new password works, the app's stored uid is the seeded account behind this
        // number.
        assertEquals("23", com.drabero.utils.AppConfig.getUid());
    }

    @Test
    public void aWrongSmsCodeDoesNotChangeThePassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiServer server = TestServer.start(app);
        String mobile = "13800000022";
        // Opens the recovery fragment directly by passing its class name as `fragment_path` to
        // `CommonActivity`, without going through the login screen.
        Activity forget = Robolectric.buildActivity(com.drabero.app.common.commonactivity.CommonActivity.class,
                new Intent(app, com.drabero.app.common.commonactivity.CommonActivity.class)
                        .putExtra("fragment_path", ForgetPwdFragment.class.getName())).setup().get();
        ((EditText) forget.findViewById(R.id.fp_phone)).setText(mobile);
        forget.findViewById(R.id.fp_sendcode).performClick();
        // As in the test above, this waits for the code to be sent before a wrong one is typed.
        TestServer.waitFor(() -> server.sentCode(mobile) != null && !forget.findViewById(R.id.fp_sendcode).isClickable());
        ((EditText) forget.findViewById(R.id.fp_code)).setText("x" + server.sentCode(mobile));
        ((EditText) forget.findViewById(R.id.fp_new_pwd)).setText("bamboo99");
        ((EditText) forget.findViewById(R.id.fp_new_pwd2)).setText("bamboo99");
        forget.findViewById(R.id.finish).performClick();
        // A code prefixed with "x" never matches the sent one, so the server answers with the
        // wrong-code toast.
        TestServer.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forget.isFinishing());
        // The user's row still has its seeded password, so a failed check writes nothing.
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
        // The size choice is an `AlertDialog` list; the latest dialog Robolectric saw is the one
        // this click opened.
        AlertDialog sizes = (AlertDialog) ShadowDialog.getLatestDialog();
        // Running the main looper lets the dialog lay out its list, so `getChildAt(2)` returns a
        // row rather than null.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView items = sizes.getListView();
        // Picks position 2, the third entry. The assertions below show it is stored as "font-big"
        // and labelled 大.
        items.performItemClick(items.getChildAt(2), 2, items.getItemIdAtPosition(2));
        sizes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles again so that the label update posted by the positive button has run before it is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("大", ((TextView) settings.findViewById(R.id.text_size_tv)).getText().toString());
        assertEquals("font-big", PreferencesUtils.getString(app, "fontSize", ""));

        // night mode, and images only on WiFi (its placeholder image is put on the storage)
        settings.findViewById(R.id.switch_night).performClick();
        // The night switch sets both the theme library's mode and the app's own `night_mode`
        // preference. Each is checked because each is read in a different place.
        assertEquals(ChangeTheme.MODE_NIGHT, ChangeModeHelper.getChangeMode(app));
        assertTrue(PreferencesUtils.getBoolean(app, "night_mode", false));
        settings.findViewById(R.id.switch_wifi).performClick();
        assertTrue(PreferencesUtils.getBoolean(app, "wifi_downloadimg", false));
        // Turning on WiFi-only images must also leave a non-empty `placeholder` file in external
        // storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "placeholder").length() > 0);

        // kept: the settings screen opened again shows them
        Activity again = Robolectric.buildActivity(settings.getClass(), settings.getIntent()).setup().get();
        // A second settings screen, built from the same intent, reads its state from the stored
        // preferences only. So these checks prove the values were saved, not just shown.
        assertEquals("大", ((TextView) again.findViewById(R.id.text_size_tv)).getText().toString());
        assertTrue(((android.widget.CompoundButton) again.findViewById(R.id.switch_night)).isChecked());
        assertTrue(((android.widget.CompoundButton) again.findViewById(R.id.switch_wifi)).isChecked());

        // applied: a web page opened now has the large text and the night background
        main.findViewById(R.id.mine_about).performClick();
        WebView web = next(main).findViewById(R.id.webview);
        // The about page's WebView picks up the 大 choice as `TextSize.LARGER`.
        assertEquals(WebSettings.TextSize.LARGER, web.getSettings().getTextSize());
        // Its background is the `night_bg` colour, because night mode is still on from above.
        assertEquals(app.getResources().getColor(R.color.night_bg), shadowOf(web).getBackgroundColor());
    }

    @Test
    public void clearingTheCacheEmptiesItOnceConfirmed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Writes 300 × 1024 = 307200 bytes into the cache directory, so the size shown before
        // clearing is not zero.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "glide-image"))) {
            out.write(new byte[300 * 1024]);
        }
        MainActivity main = openMine();
        TextView size = main.findViewById(R.id.mine_cache_size);
        String before = size.getText().toString();
        main.findViewById(R.id.mine_cache).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the dialog's positive button clears the cache. Until it is pressed, the file stays.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(new File(app.getCacheDir(), "glide-image").exists());
        // The label is read only after the looper has been moved 1.1 s forward, so any size
        // refresh posted up to that delay has run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The message is the old text, so a failure shows what the label still said.
        assertFalse(before, before.equals(size.getText().toString()));
        // After clearing, the size text starts with "0", whatever unit follows.
        assertTrue(size.getText().toString(), size.getText().toString().startsWith("0"));
    }

    @Test
    public void theAboutPageShowsTheAppsOwnAboutFile() throws Exception {
        MainActivity main = openMine();
        main.findViewById(R.id.mine_about).performClick();
        Activity about = next(main);
        // The title comes from the JSON in the intent's `fragment_param` extra, and the page must
        // display that same title.
        String title = JSONObject.parseObject(about.getIntent().getStringExtra("fragment_param")).getString("title");
        assertTrue(shows(about.getWindow().getDecorView(), title));
        WebView web = about.findViewById(R.id.webview);
        // The WebView loads the bundled asset, not a remote page. The next line checks that the
        // asset exists and holds markup.
        assertEquals("file:///android_asset/html/about.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(new String(about.getAssets().open("html/about.html").readAllBytes(), "UTF-8").contains("<"));
    }

    @Test
    public void aStudentWorkShowsItsLikersAndALikeIsCountedAndTheOwnerTold() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiServer server = TestServer.start(app);
        RecentsTest.login("13800000020", "abc123");
        // The work is opened already logged in, so the like below goes to the server rather than
        // to the login screen.
        StudentWorkActivity work = openWork(app);
        View screen = work.getWindow().getDecorView();
        // These are the seeded work's student, school, teacher and prize texts. All of them must
        // be on screen once the details have loaded.
        assertTrue(shows(screen, "王小明") && shows(screen, "实验小学") && shows(screen, "刘老师") && shows(screen, "一等奖"));
        // the two who liked it, their avatars in the row
        TestServer.waitFor(() -> "赞2".contentEquals(((TextView) work.findViewById(R.id.zanCountTextView)).getText())
                && ((ViewGroup) work.findViewById(R.id.zanHeadImgListLayout)).getChildCount() == 2);

        // One like adds an avatar and raises the count from 2 to 3. The success toast confirms
        // that the server accepted it.
        work.findViewById(R.id.btn_listZan).performClick();
        TestServer.waitFor(() -> ((ViewGroup) work.findViewById(R.id.zanHeadImgListLayout)).getChildCount() == 3);
        assertEquals("赞3", ((TextView) work.findViewById(R.id.zanCountTextView)).getText().toString());
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // the work's owner (user 10) gets a like notice (type 4)
        TestServer.waitFor(() -> server.rows("notices").stream().anyMatch(n -> "20".equals(n.get("uid"))
                && "10".equals(n.get("touid")) && "4".equals(n.get("type")) && "701".equals(n.get("tid"))));
        // the likes count opens the likers' list
        work.findViewById(R.id.zanCountTextView).performClick();
        // Clicking the count only starts the likers list. The intent carries the work's id, 701,
        // as its `id` extra.
        Intent likers = shadowOf(work).getNextStartedActivity();
        assertEquals(ZanUserListActivity.class.getName(), likers.getComponent().getClassName());
        assertEquals("701", likers.getStringExtra("id"));
    }

    @Test
    public void aLikeWithoutLoggingInAsksForTheLogin() throws Exception {
        ApiServer server = TestServer.start(RuntimeEnvironment.getApplication());
        // No one is logged in here, so the like must start `Login` and send nothing.
        StudentWorkActivity work = openWork(RuntimeEnvironment.getApplication());
        int likes = server.rows("likes").size();
        work.findViewById(R.id.btn_listZan).performClick();
        assertEquals(Login.class.getName(), shadowOf(work).getNextStartedActivity().getComponent().getClassName());
        // The condition never holds, so this lasts its full 300 limit. That gives any stray like
        // request time to reach the server before the rows are counted again.
        TestServer.waitFor(() -> false, 300);
        assertEquals(likes, server.rows("likes").size());
    }

    @Test
    public void aTipPaidFromTheBalanceJoinsTheTippers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiServer server = TestServer.start(app);
        RecentsTest.login("13800000020", "abc123");
        StudentWorkActivity work = openWork(app);
        // the tip screen left without paying changes nothing
        work.findViewById(R.id.detail_dashangImgButton).performClick();
        Intent toLeave = shadowOf(work).getNextStartedActivity();
        Activity left = Robolectric.buildActivity(ZanshangActivity.class, toLeave).setup().get();
        left.onBackPressed();
        // Passes the back-pressed tip screen's result code and intent to the work screen, as the
        // framework would, so its result handling runs on a cancel.
        shadowOf(work).receiveResult(toLeave, shadowOf(left).getResultCode(), shadowOf(left).getResultIntent());

        work.findViewById(R.id.detail_dashangImgButton).performClick();
        Intent toTip = shadowOf(work).getNextStartedActivity();
        Activity tip = Robolectric.buildActivity(ZanshangActivity.class, toTip).setup().get();
        tip.findViewById(888).performClick(); // the first preset amount
        tip.findViewById(R.id.zanshang_quedingText).performClick();
        Intent toPay = shadowOf(tip).getNextStartedActivity();
        // The payment screen is built from the intent the tip screen started, which carries the
        // chosen `price`.
        Activity pay = Robolectric.buildActivity(ZhifuOrChongzhiActivty.class, toPay).setup().get();
        // Waits until the server's balance has been shown before paying from it.
        TestServer.waitFor(() -> ((TextView) pay.findViewById(R.id.yu_e_textView)).getText().toString().contains("10"));
        pay.findViewById(R.id.yu_e_payout).performClick();
        TestServer.waitFor(pay::isFinishing);
        // The price the tip screen put in the intent is what was charged. If it were 300, the
        // seeded 1000 would have to drop to 700. A missing extra reads as 0, which would expect an
        // unchanged 1000.
        long paid = toPay.getIntExtra("price", 0);
        assertEquals(1000 - paid, server.rows("users").stream().filter(u -> "20".equals(String.valueOf(u.get("uid"))))
                .mapToLong(u -> ((Number) u.get("coin")).longValue()).sum());

        // the results travel back: the work lists its tippers, the new one first
        shadowOf(tip).receiveResult(toPay, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
        // The tip screen finishes as soon as it receives the successful payment result.
        assertTrue(tip.isFinishing());
        // Passes the tip screen's result on to the work screen, which then reloads its tippers.
        shadowOf(work).receiveResult(toTip, shadowOf(tip).getResultCode(), shadowOf(tip).getResultIntent());
        ViewGroup tippers = work.findViewById(R.id.detail_dashangUserListLayout);
        // There are two rows once the list is refreshed: the seeded tipper and the new one.
        TestServer.waitFor(() -> tippers.getChildCount() == 2);
        // The new tip comes first, its amount formatted with `ToolUtils.parseDecimalFomat` exactly
        // as the row formats it.
        assertTrue(((TextView) tippers.getChildAt(0).findViewById(R.id.zanshang_userInfo)).getText().toString()
                .equals("阿墨赞赏" + ToolUtils.parseDecimalFomat(paid) + "元"));
        assertTrue(((TextView) tippers.getChildAt(1).findViewById(R.id.zanshang_userInfo)).getText().toString().equals("李青赞赏5.00元"));
        assertEquals("共2人", ((TextView) work.findViewById(R.id.detail_dashangCountText)).getText().toString());
    }

    @Test
    public void aStudentWorkIsCollectedOnceAndReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiServer server = TestServer.start(app);
        RecentsTest.login("13800000020", "abc123");
        StudentWorkActivity work = openWork(app);
        // Collecting goes through the popup menu. The server row is stored with type "topic" and
        // the work's id as its target.
        chooseFromMore(work, R.id.moreMenu_shoucang_layout);
        TestServer.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.rows("collects").stream().anyMatch(c -> "20".equals(c.get("uid")) && "topic".equals(c.get("type"))
                && "701".equals(c.get("target"))));
        // A second collect of the same work gets the already-collected toast instead of the
        // success toast.
        chooseFromMore(work, R.id.moreMenu_shoucang_layout);
        TestServer.waitFor(() -> "您已经收藏过了".equals(ShadowToast.getTextOfLatestToast()));

        chooseFromMore(work, R.id.moreMenu_jubao_layout);
        // Choosing report from the menu reveals an inline input on the work screen; it does not
        // open a new screen.
        assertEquals(View.VISIBLE, work.findViewById(R.id.jubaoInputLayout).getVisibility());
        ((EditText) work.findViewById(R.id.jubao_editText)).setText("不是学生本人的作品");
        work.findViewById(R.id.jubao_commit).performClick();
        // The report is stored with the user, the work id and the typed reason.
        TestServer.waitFor(() -> server.rows("denounces").stream().anyMatch(d -> "20".equals(d.get("uid"))
                && "701".equals(d.get("tid")) && "不是学生本人的作品".equals(d.get("reason"))));
    }

    /** the work screen as the art-education channel opens it for its first children's work */
    private static StudentWorkActivity openWork(Application app) {
        // The work is chosen only by the `recentid` extra.
        StudentWorkActivity work = Robolectric.buildActivity(StudentWorkActivity.class,
                new Intent(app, StudentWorkActivity.class).putExtra("recentid", "701")).setup().get();
        // The work's title appearing marks the end of its detail load. Callers may rely on the
        // loaded screen.
        TestServer.waitFor(() -> shows(work.getWindow().getDecorView(), "我的家乡"));
        return work;
    }

    /** the screen's more button, then an item of the menu it pops up */
    public static void chooseFromMore(Activity screen, int item) {
        screen.findViewById(R.id.detail_moreMenu).performClick();
        // Takes the application's latest popup, which is the menu the more button just opened.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(item).performClick();
    }

    /** MainActivity, its 我的 tab shown */
    private static MainActivity openMine() throws Exception {
        TestServer.start(RuntimeEnvironment.getApplication());
        // The main screen is built without login state of its own. The test server started above
        // supplies the data for its tabs.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.getWindow().getDecorView(), "我的");
        // The settings entry being shown means the 我的 tab has been switched to and laid out.
        TestServer.waitFor(() -> main.findViewById(R.id.mine_setting).isShown());
        return main;
    }

    private static Login login(Application app, String mobile, String password) {
        // Returns right after the login click without waiting, so callers await the toast or the
        // finish themselves.
        Login login = Robolectric.buildActivity(Login.class, new Intent(app, Login.class)).setup().get();
        ((EditText) login.findViewById(R.id.mine_account)).setText(mobile);
        ((EditText) login.findViewById(R.id.mine_pwd)).setText(password);
        login.findViewById(R.id.mine_login).performClick();
        return login;
    }

    /** the screen the activity started (the next not yet taken), built and shown */
    private static Activity next(Activity from) {
        // Robolectric hands out each started intent once, so repeated calls take successive
        // screens. With none left this is null, and the next line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // The class named in the intent's component is loaded by reflection, so one helper can
            // build any screen.
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into a test failure, so callers need no `throws` clause
            // for it.
            throw new AssertionError(e);
        }
    }
}
