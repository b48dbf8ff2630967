/*
 * Drives the account flows through the app's real screens and a local server started by
 * TestServer. openMine launches Home and builds Mine from the intent the "me" button starts.
 * loginFrom taps Mine's header and pauses Mine, login builds Login and submits it, and
 * personalInfo chains them to open PersonalInfo. The steps share the token in PreferencesUtils,
 * the uid in AppConfig and the server's rows, read through ApiServer or a plain GET. Mine must be
 * paused before another screen opens and resumed after it closes; each test then waits for Mine to
 * show the change.
 */
package com.drabero.app.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabero.app.FragmentReplaceActivity;
import com.drabero.app.R;
import com.drabero.app.TestServer;
import com.drabero.app.activity.Home;
import com.drabero.app.activity.Login;
import com.drabero.app.activity.PersonalInfo;
import com.drabero.app.common.commonactivity.CommonActivity;
import com.drabero.app.details.DetailsActivity;
import com.drabero.app.utils.PreferencesUtils;
import com.drabero.utils.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/**
 * The account, from Home's "me" button (MineFragment): log in, register with an SMS code, continue
 * as a guest, edit the nickname, set the avatar and log out.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void logsInWithTheSeededAccountAndMineThenShowsTheUser() throws Exception {
        ActivityController<FragmentReplaceActivity> mine = openMine();
        // Logged out at the start, so Mine shows its login label.
        assertEquals(View.VISIBLE, mine.get().findViewById(R.id.mine_loginLabel).getVisibility());
        Login login = login(loginFrom(mine), "13800000000", "123456");
        // Login finishes itself on success, after storing the token and the uid checked next.
        TestServer.waitFor(login::isFinishing);
        assertFalse(PreferencesUtils.getString(login, "token", "").isEmpty());
        assertEquals("10", AppConfig.getUid());

        // Mine was paused by loginFrom; resuming it is the step after which the test waits for the
        // user's name.
        mine.resume();
        TestServer.waitFor(() -> shows(mine.get(), R.id.mine_name, "小艺"));
        // INVISIBLE, not GONE: the label keeps its place in the header.
        assertEquals(View.INVISIBLE, mine.get().findViewById(R.id.mine_loginLabel).getVisibility());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        // This test doesn't go through Home, so the server is started directly and Login is built
        // from a plain intent.
        TestServer.start(RuntimeEnvironment.getApplication());
        Login login = login(new Intent(RuntimeEnvironment.getApplication(), Login.class), "13800000000", "654321");
        // The server's message arrives as a toast; Login stays open with no token stored.
        TestServer.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertTrue(PreferencesUtils.getString(login, "token", "").isEmpty());
        assertTrue(AppConfig.isNotLogin());
    }

    @Test
    public void registersWithTheSmsCodeAndLogsInWithTheNewAccount() throws Exception {
        ApiServer server = TestServer.start(RuntimeEnvironment.getApplication());
        // The low eight digits of nanoTime give a fresh eleven-digit number on each run, e.g.
        // 123456789 gives 13723456789.
        String mobile = "137" + String.format("%08d", System.nanoTime() % 100000000);
        ActivityController<FragmentReplaceActivity> mine = openMine();
        Intent toLogin = loginFrom(mine);
        Login login = Robolectric.buildActivity(Login.class, toLogin).setup().get();
        // The register link on Login starts a CommonActivity that hosts the register form.
        login.findViewById(R.id.mine_register).performClick();
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        Activity register = Robolectric.buildActivity(CommonActivity.class, toRegister).setup().get();
        ((EditText) register.findViewById(R.id.register_phone)).setText(mobile);
        register.findViewById(R.id.register_sendcode).performClick();
        // Wait both for the server to have recorded a code for this number and for the send button
        // to turn unclickable; the code typed next is read from the server.
        TestServer.waitFor(() -> server.sentCode(mobile) != null && !register.findViewById(R.id.register_sendcode).isClickable());
        ((EditText) register.findViewById(R.id.register_code)).setText(server.sentCode(mobile));
        ((EditText) register.findViewById(R.id.register_pwd)).setText("newpass1");
        ((EditText) register.findViewById(R.id.register_pwd2)).setText("newpass1");
        register.findViewById(R.id.register).performClick();
        // registered and logged in: both screens close and Mine shows the new user
        TestServer.waitFor(() -> register.isFinishing() && login.isFinishing());
        String uid = AppConfig.getUid();
        assertNotEquals("", uid);
        mine.resume();
        // The expected nickname is a prefix plus the digits from index 7, the last four:
        // 13723456789 gives 6789.
        String nickname = "用户" + mobile.substring(7);
        TestServer.waitFor(() -> shows(mine.get(), R.id.mine_name, nickname));

        // a later login with the new mobile and password is the same user
        AppConfig.setUid("");
        // The uid was cleared just above, so the equality below shows this login set it again; the
        // same login intent is reused.
        Login again = login(toLogin, mobile, "newpass1");
        TestServer.waitFor(again::isFinishing);
        assertEquals(uid, AppConfig.getUid());
    }

    @Test
    public void theLoginDialogLogsInAGuest() throws Exception {
        TestServer.start(RuntimeEnvironment.getApplication());
        // the device's id, the guest account's key (an emulator has one; Robolectric has none)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "9774d56d682e549c");
        // ANDROID_ID was set just above. The details screen for post 1 opens, and tapping comment
        // while logged out brings up the login dialog.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("skip_params", "{\"id\":\"1\",\"post_type\":\"1\"}");
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        details.findViewById(R.id.details_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.youke_login).performClick();
        // The dialog closes at once; the guest login goes on in the background, so the token is
        // waited for.
        assertFalse(dialog.isShowing());
        TestServer.waitFor(() -> !PreferencesUtils.getString(details, "token", "").isEmpty());
        assertTrue(PreferencesUtils.getBoolean(details, "is_youke"));
        // The stored token is checked against the server's user center with a plain GET, expecting
        // code 0 and the guest nickname.
        String centre = get("/api/USER_CENTER?token=" + PreferencesUtils.getString(details, "token", ""));
        assertTrue(centre, centre.contains("\"code\":0") && centre.contains("\"nickname\":\"游客\""));
    }

    @Test
    public void personalInfoShowsTheUserAndSavesANewNickname() throws Exception {
        ActivityController<FragmentReplaceActivity> mine = openMine();
        // A seeded account whose profile values are checked below.
        ActivityController<PersonalInfo> info = personalInfo(mine, "13800000020", "abc123");
        TestServer.waitFor(() -> shows(info.get(), R.id.ps_name, "阿墨") && shows(info.get(), R.id.ps_sign, "学画中"));
        assertEquals("男", ((TextView) info.get().findViewById(R.id.ps_sex)).getText().toString());

        info.get().findViewById(R.id.ps_name_frame).performClick();
        // The name frame opens an AlertDialog with an edit text; its positive button saves the new
        // nickname.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText("墨痕");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen changes only after the server call returns, so wait for the new name.
        TestServer.waitFor(() -> shows(info.get(), R.id.ps_name, "墨痕"));

        // back on Mine, the server's profile has the new name
        info.pause().stop().destroy();
        // PersonalInfo is destroyed before Mine resumes, as after going back; Mine then shows the
        // name the server now holds.
        mine.resume();
        TestServer.waitFor(() -> shows(mine.get(), R.id.mine_name, "墨痕"));
    }

    @Test
    public void anAvatarFromTheGalleryIsUploadedAndSetOnTheServer() throws Exception {
        ActivityController<FragmentReplaceActivity> mine = openMine();
        ActivityController<PersonalInfo> info = personalInfo(mine, "13800000020", "abc123");
        TestServer.waitFor(() -> shows(info.get(), R.id.ps_name, "阿墨"));
        // Both permissions are granted before the avatar dialog is used, ahead of the camera item.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a gallery pick given up, then a camera shot: the shot reaches the crop through the app's file provider
        info.get().findViewById(R.id.ps_headimg_frame).performClick();
        // Item 1 is the gallery; a cancelled result returns without starting a crop.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1); // 相册
        shadowOf(info.get()).receiveResult(shadowOf(info.get()).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        info.get().findViewById(R.id.ps_headimg_frame).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // 拍照
        // A camera result with no data still leads to a crop, whose input is a content URI.
        shadowOf(info.get()).receiveResult(shadowOf(info.get()).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals("content", shadowOf(info.get()).getNextStartedActivity().getData().getScheme());

        info.get().findViewById(R.id.ps_headimg_frame).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1); // 相册
        Intent toGallery = shadowOf(info.get()).getNextStartedActivity();
        // A gallery pick returns a content URI, and the next started activity is the crop.
        shadowOf(info.get()).receiveResult(toGallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        // the crop writes the picture to the file it was given
        Intent toCrop = shadowOf(info.get()).getNextStartedActivity();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x8 PNG is written to the path from the crop's "output" extra, as a crop app would;
        // the OK result then starts the upload.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(Paths.get(((Uri) toCrop.getParcelableExtra("output")).getPath()), png.toByteArray());
        shadowOf(info.get()).receiveResult(toCrop, Activity.RESULT_OK, new Intent());

        // Called here for the ApiServer handle, so the users table can be read directly.
        ApiServer server = TestServer.start(RuntimeEnvironment.getApplication());
        // Reads uid 20's avatar on each call; uid is compared with the Long 20L, since equals with
        // an Integer 20 would never match.
        Supplier<String> avatar = () -> (String) server.rows("users").stream()
                .filter(u -> u.get("uid").equals(20L)).findFirst().get().get("avatar");
        // the upload's toast, then the key sent as the new avatar: an image path on the kept file
        TestServer.waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast())
                && avatar.get().startsWith("/img/hdds/avatar_"));
        // Downloading the image from the stored path and comparing bytes shows the server holds
        // exactly the PNG written above.
        try (InputStream in = new URL(server.baseUrl() + avatar.get()).openStream()) {
            assertArrayEquals(png.toByteArray(), in.readAllBytes());
        }
    }

    @Test
    public void logsOutFromPersonalInfoAndTheSessionIsGone() throws Exception {
        ActivityController<FragmentReplaceActivity> mine = openMine();
        ActivityController<PersonalInfo> info = personalInfo(mine, "13800000000", "123456");
        // The token is kept before logout so it can be sent to the server afterwards.
        String token = PreferencesUtils.getString(info.get(), "token", "");
        TestServer.waitFor(() -> shows(info.get(), R.id.ps_name, "小艺"));

        info.get().findViewById(R.id.ps_logout).performClick();
        // Logging out finishes PersonalInfo and clears the token locally.
        TestServer.waitFor(info.get()::isFinishing);
        assertTrue(PreferencesUtils.getString(info.get(), "token", "").isEmpty());
        assertTrue(AppConfig.isNotLogin());
        // The old token no longer gets code 0; the server answers 10111.
        assertTrue(get("/api/USER_CENTER?token=" + token).contains("\"code\":10111"));
        info.pause().stop().destroy();
        mine.resume();
        // Back on Mine, the login label is visible again.
        assertEquals(View.VISIBLE, mine.get().findViewById(R.id.mine_loginLabel).getVisibility());
    }

    /** Home, then its action bar's "me" button: the Mine screen, shown */
    private static ActivityController<FragmentReplaceActivity> openMine() throws Exception {
        Home home = TestServer.launchHome();
        home.findViewById(R.id.rightIv).performClick();
        // setup() runs create, start and resume, so Mine is shown when returned.
        return Robolectric.buildActivity(FragmentReplaceActivity.class, shadowOf(home).getNextStartedActivity())
                .setup();
    }

    /** a tap on Mine's header, logged out: the login screen it starts (Mine is left paused) */
    private static Intent loginFrom(ActivityController<FragmentReplaceActivity> mine) {
        ((View) mine.get().findViewById(R.id.mine_loginLabel).getParent()).performClick();
        // The header is the parent of the login label; logged out, tapping it starts Login.
        Intent toLogin = shadowOf(mine.get()).getNextStartedActivity();
        assertEquals(Login.class.getName(), toLogin.getComponent().getClassName());
        // Mine is paused as it would be behind Login; callers resume it when needed.
        mine.pause();
        return toLogin;
    }

    /**
     * Returns right after the click without waiting; callers wait on isFinishing or a toast.
     */
    private static Login login(Intent toLogin, String mobile, String password) {
        Login login = Robolectric.buildActivity(Login.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.mine_account)).setText(mobile);
        ((EditText) login.findViewById(R.id.mine_pwd)).setText(password);
        login.findViewById(R.id.mine_login).performClick();
        return login;
    }

    /** logs in from Mine, then taps Mine's header: the personal info screen */
    private static ActivityController<PersonalInfo> personalInfo(ActivityController<FragmentReplaceActivity> mine,
            String mobile, String password) {
        Login login = login(loginFrom(mine), mobile, password);
        TestServer.waitFor(login::isFinishing);
        mine.resume();
        // The same header, found through mine_name; logged in, it opens PersonalInfo.
        View head = (View) mine.get().findViewById(R.id.mine_name).getParent();
        head.performClick();
        Intent next = shadowOf(mine.get()).getNextStartedActivity();
        assertEquals(PersonalInfo.class.getName(), next.getComponent().getClassName());
        // Mine is paused behind PersonalInfo; tests resume it after destroying that screen.
        mine.pause();
        return Robolectric.buildActivity(PersonalInfo.class, next).setup();
    }

    private static boolean shows(Activity activity, int id, String text) {
        // An exact match; a missing id or a view that isn't a TextView fails with an exception
        // rather than false.
        return text.equals(((TextView) activity.findViewById(id)).getText().toString());
    }

    /** a plain GET to the server stand-in, as another client would send it */
    private static String get(String path) throws Exception {
        // start is used here only for the base URL; the body is read as UTF-8 so Chinese values in
        // it compare correctly.
        String base = TestServer.start(RuntimeEnvironment.getApplication()).baseUrl();
        try (InputStream in = new URL(base + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
