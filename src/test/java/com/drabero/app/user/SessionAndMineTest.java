/*
 * Robolectric tests of the session and the Mine and settings screens, checked on the views and on
 * the rows the ApiServer stores. Screens are built from the intents the previous screen started
 * (next, row), and Mine is held as an ActivityController so a test can pause it while another
 * screen is in front and resume it so it refreshes. loggedInMine chains Home, Mine and the Login
 * screen, then resumes Mine once the login screen finishes, and every test that needs a user
 * starts from it. position renders each adapter row instead of reading visible children, so rows
 * below the screen are found as well.
 */
package com.drabero.app.user;

import static com.drabero.app.Screens.click;
import static com.drabero.app.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.drabero.app.FragmentReplaceActivity;
import com.drabero.app.MainActivity;
import com.drabero.app.R;
import com.drabero.app.TestServer;
import com.drabero.app.WelcomeActivity;
import com.drabero.app.activity.Feedback;
import com.drabero.app.activity.Home;
import com.drabero.app.activity.LauchActivity;
import com.drabero.app.activity.Login;
import com.drabero.app.activity.PersionalMainViewActivity;
import com.drabero.app.activity.QianbaoActivity;
import com.drabero.app.activity.RecentDetailActivity;
import com.drabero.app.activity.RenZhengHuiYuanActivity;
import com.drabero.app.activity.Settings;
import com.drabero.app.activity.WebViewActivity;
import com.drabero.app.activity.ZhifuOrChongzhiActivty;
import com.drabero.app.common.apimap.config.ApiMap;
import com.drabero.app.common.commonactivity.CommonActivity;
import com.drabero.app.common.db.DBHelper;
import com.drabero.app.common.http.OkhttpUtil;
import com.drabero.app.bean.OfflineListData;
import com.drabero.app.details.DetailsActivity;
import com.drabero.app.utils.PreferencesUtils;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The session, Mine and its settings from the app's start: a push payload, logging in from an
 * article, logging out, Mine's rows (wallet, member certification, my homepage), the about page,
 * feedback, the version check, Home's welcome adverts, MainActivity's 更多 and its cache clearing.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionAndMineTest {

    @Test
    public void aPushPayloadReachesHomeWhichOpensTheRecentOnTop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.start(app);
        // The payload's tid 721 must come through as the recentid extra that Home later hands to
        // RecentDetailActivity.
        Intent push = new Intent(app, LauchActivity.class).putExtra("custom", "{\"type\":4,\"tid\":721}");
        LauchActivity launch = Robolectric.buildActivity(LauchActivity.class, push).setup().get();
        Intent toHome = shadowOf(launch).getNextStartedActivity();
        assertEquals(Home.class.getName(), toHome.getComponent().getClassName());
        // A second getNextStartedActivity returning null shows the launch screen started nothing
        // else.
        assertNull("the launch screen opens Home only", shadowOf(launch).getNextStartedActivity());
        // Home is built with the launch screen's intent, so it sees the payload and itself starts
        // RecentDetailActivity.
        Home home = Robolectric.buildActivity(Home.class, toHome).setup().get();
        Intent recent = shadowOf(home).getNextStartedActivity();
        assertEquals(RecentDetailActivity.class.getName(), recent.getComponent().getClassName());
        assertEquals("721", recent.getStringExtra("recentid"));
    }

    @Test
    public void aLoginFromAnArticlesDialogLogsTheAppInAndEndsAnEarlierGuestSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Home home = TestServer.launchHome();
        PreferencesUtils.putBoolean(app, "is_youke", true); // left by an earlier guest session
        // The article id "1" is the target the collect row at the end must carry.
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class,
                new Intent(app, DetailsActivity.class).putExtra("skip_params", "{\"id\":\"1\",\"post_type\":\"1\"}"))
                .setup().get();
        // Without a session the comment button shows a dialog whose go_login button starts the
        // login screen.
        details.findViewById(R.id.details_comment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.go_login).performClick();
        Intent toLogin = shadowOf(details).getNextStartedActivity();
        Activity login = Robolectric.buildActivity(CommonActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.mine_account)).setText("13800000000");
        ((EditText) login.findViewById(R.id.mine_pwd)).setText("123456");
        // the app's requests, as they leave it
        List<Request> sent = new CopyOnWriteArrayList<>();
        // The private client is read by reflection and replaced by a copy whose interceptor
        // records each request before passing it on; the finally block puts the original back even
        // if the login fails.
        Field field = OkhttpUtil.class.getDeclaredField("mOkHttpClient");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(OkhttpUtil.getInstance());
        field.set(OkhttpUtil.getInstance(), client.newBuilder().addInterceptor(chain -> {
            sent.add(chain.request());
            return chain.proceed(chain.request());
        }).build());
        try {
            login.findViewById(R.id.mine_login).performClick();
            // After the login screen finishes, idling runs what it posted to the main looper
            // before the requests are checked.
            TestServer.waitFor(login::isFinishing);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            field.set(OkhttpUtil.getInstance(), client);
        }
        // the password goes in the login's form body, in no address
        String loginUrl = ApiMap.url(app, "USER_LOGIN");
        // Exactly one request goes to the login address that ApiMap resolves for USER_LOGIN.
        assertEquals(1, sent.stream().filter(r -> r.url().toString().startsWith(loginUrl)).count());
        for (Request r : sent) {
            // No request's address may contain the password text; the address is the failure
            // message.
            assertFalse(r.url().toString(), r.url().toString().contains("123456"));
            if (r.url().toString().startsWith(loginUrl)) {
                assertEquals("POST", r.method());
            }
        }

        // Mine shows the user, and the article's collect is the user's, no longer refused as a guest's
        ActivityController<FragmentReplaceActivity> mine = mine(home);
        TestServer.waitFor(() -> "小艺".equals(text(mine.get(), R.id.mine_name)));
        details.findViewById(R.id.details_collect).performClick();
        // The collect must be stored with uid 10, type "1" and target "1", the article opened
        // above.
        TestServer.waitFor(() -> has("collects", c -> "10".equals(str(c, "uid")) && "1".equals(str(c, "type"))
                && "1".equals(str(c, "target"))));
    }

    @Test
    public void loggingOutInSettingsClearsMinesHeaderWithItsCertificationBadge() throws Exception {
        ActivityController<FragmentReplaceActivity> mine = loggedInMine();
        ListView mineRows = mine.get().findViewById(R.id.mine_list);
        // Waits for the badge and for both rows; a position above 0 means the row exists past the
        // first.
        TestServer.waitFor(() -> "藏".equals(text(mine.get(), R.id.renzheng_signText))
                && position(mineRows, "价格5.00") > 0 && position(mineRows, "收藏家") > 0);
        // Mine is paused while Settings is in front, so resuming it later makes it read the
        // session again.
        Settings settings = (Settings) row(mine, "设置", Settings.class);
        mine.pause();
        ListView rows = settings.findViewById(R.id.setting_list);
        // The last settings row is rendered from the adapter and its quit text clicked.
        click(rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows), settings.getString(R.string.quit));
        assertTrue(settings.isFinishing());
        assertTrue(PreferencesUtils.getString(settings, "token", "").isEmpty());
        // Only after resume does Mine show the label and empty badge asserted next.
        mine.resume();
        assertEquals(View.VISIBLE, mine.get().findViewById(R.id.mine_loginLabel).getVisibility());
        assertEquals("", text(mine.get(), R.id.renzheng_signText));
        // the rows no longer show the balance and the certification
        assertEquals(-1, position(mineRows, "价格5.00"));
        assertEquals(-1, position(mineRows, "收藏家"));
    }

    @Test
    public void minesRowsOpenTheWalletMemberCertificationAndMyHomepage() throws Exception {
        ActivityController<FragmentReplaceActivity> mine = loggedInMine();
        ListView rows = mine.get().findViewById(R.id.mine_list);
        // Equal positions mean the certification label and 收藏家 share one row.
        TestServer.waitFor(() -> position(rows, "价格5.00") > 0 && position(rows, "会员认证") == position(rows, "收藏家"));

        // the wallet: its balance, a recharge left unpaid by the pay stand-in, its FAQ page
        QianbaoActivity wallet = (QianbaoActivity) row(mine, "钱包", QianbaoActivity.class);
        TestServer.waitFor(() -> text(wallet, R.id.yu_e_textView).endsWith("5.00"));
        wallet.findViewById(R.id.chongzhi_button).performClick();
        Activity recharge = next(wallet, ZhifuOrChongzhiActivty.class);
        // The wallet's recharge screen is paid through its zhifubao layout; the server then holds
        // a payment row with exactly these fields, still unpaid.
        recharge.findViewById(R.id.zhifubao_pay_layout).performClick();
        TestServer.waitFor(() -> has("payments", p -> "10".equals(str(p, "uid")) && "1".equals(str(p, "type"))
                && "500000".equals(str(p, "total_fee")) && "0".equals(str(p, "paid"))));
        wallet.findViewById(R.id.wenti_textView).performClick();
        // assertPage checks the loaded URL, the title and the page's HTML.
        assertPage((WebViewActivity) next(wallet, WebViewActivity.class), "/wallet.html", "常见问题");

        // member certification: the groups' text, the form filled from the user, an application kept
        RenZhengHuiYuanActivity member = (RenZhengHuiYuanActivity) row(mine, "会员认证", RenZhengHuiYuanActivity.class);
        // The form is prefilled from the user's profile, so 王小艺 appears without typing.
        TestServer.waitFor(() -> text(member, R.id.renzhengHuiYuan_jieshaoText).startsWith("会员认证面向")
                && "王小艺".equals(text(member, R.id.rezhengHuiYuan_nameEdit)));
        member.findViewById(R.id.renzhengHuiYuan_nextButton).performClick();
        TestServer.waitFor(member::isFinishing);
        assertEquals("提交成功，等待审核", ShadowToast.getTextOfLatestToast());
        // getIntExtra falls back to 0, so an intent without the type extra fails here.
        assertEquals(1, shadowOf(member).getNextStartedActivity().getIntExtra("type", 0));
        // The application must be stored for uid 10 with type "16" and verified "0".
        assertTrue(has("userauths", a -> "10".equals(str(a, "uid")) && "16".equals(str(a, "type"))
                && "0".equals(str(a, "verified"))));

        // rowIntent only peeks, leaving the homepage intent queued.
        Intent homepage = rowIntent(mine, "我的主页");
        assertEquals(PersionalMainViewActivity.class.getName(), homepage.getComponent().getClassName());
        assertEquals("10", homepage.getStringExtra("id"));
    }

    @Test
    public void settingsShowTheAboutPageSendFeedbackAndOfferTheServersNewerVersion() throws Exception {
        // The installed version is set to "0.9" before any screen starts, so settings label the
        // row 版本 0.9 and the server's 1.0 is offered as newer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9";
        ActivityController<FragmentReplaceActivity> mine = loggedInMine();
        Settings settings = (Settings) row(mine, "设置", Settings.class);
        // Mine is paused for the rest of the test, since Settings stays in front.
        mine.pause();
        ListView rows = settings.findViewById(R.id.setting_list);
        listClick(rows, "关于我们");
        assertPage((WebViewActivity) next(settings, WebViewActivity.class), "/about.html", "关于我们");

        listClick(rows, "意见反馈");
        Feedback feedback = (Feedback) next(settings, Feedback.class);
        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("希望增加夜间模式");
        // rightText sends the feedback; the screen finishes and toasts once the server answers.
        feedback.findViewById(R.id.rightText).performClick();
        TestServer.waitFor(feedback::isFinishing);
        assertEquals("反馈已发送", ShadowToast.getTextOfLatestToast());
        // desc is compared as stored, without String.valueOf.
        assertTrue(has("feedbacks", f -> "10".equals(str(f, "uid")) && "希望增加夜间模式".equals(f.get("desc"))));

        listClick(rows, "版本 0.9");
        // The update dialog appears only after the server answers, hence the wait for a latest
        // dialog showing the version text.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发现新版本 1.0，是否更新？"));
    }

    @Test
    public void homeLoggedOutOpensTheWelcomeAdvertsOnALaterStart() throws Exception {
        Home first = TestServer.launchHome();
        // the first start keeps Home's channels; a later start asks for the adverts
        TestServer.waitFor(() -> !PreferencesUtils.getString(first, "home_tab", "").isEmpty());
        Home home = TestServer.launchHome();
        // peek waits without consuming, then getNextStartedActivity takes the intent.
        TestServer.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent welcome = shadowOf(home).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // data is a JSON array; the first advert's ad_image must end with the server's welcome
        // image path.
        assertTrue(JSONArray.parseArray(welcome.getStringExtra("data")).getJSONObject(0).getString("ad_image")
                .endsWith("/img/welcome.png"));
    }

    @Test
    public void mainActivitysMoreOpensTheArtistsAndInstitutionsLists() throws Exception {
        MainActivity main = main();
        View screen = main.getWindow().getDecorView();
        TextView more = main.findViewById(R.id.org_title);
        click(screen, "人物");
        TestServer.waitFor(() -> shows(screen, "专题：百年水墨名家回顾"));
        // The 人物 tab shows 更多 in the header.
        assertEquals("更多", more.getText().toString());
        more.performClick();
        // The click's work is posted to the main looper, so idling must run before the intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.drabero.app.artist.moreartist.MoreArtistFragment",
                shadowOf(main).getNextStartedActivity().getStringExtra("fragment_path"));
        click(screen, "机构");
        assertEquals("更多", more.getText().toString());
        TestServer.waitFor(() -> shows(screen, "画院年度创作成果展"));
        // Under 机构, the 机构观察 tab is chosen before the header's 更多 is clicked.
        click(screen, "机构观察");
        TestServer.waitFor(() -> shows(screen, "城市美术馆"));
        more.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.drabero.app.organization.orglist.OrganizationListFragment",
                shadowOf(main).getNextStartedActivity().getStringExtra("fragment_path"));
        click(screen, "首页");
        // Back on 首页 the header label is empty.
        assertEquals("", more.getText().toString());
    }

    @Test
    public void clearingTheCacheFromMainActivitysMineKeepsTheOfflineArticlesUntilConfirmed() throws Exception {
        DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        // One offline row is stored before MainActivity starts, so the dialogs below act on it.
        db.insertOfflineListData(new OfflineListData("13"));
        MainActivity main = main();
        click(main.getWindow().getDecorView(), "我的");
        TestServer.waitFor(() -> main.findViewById(R.id.mine_cache) != null);
        main.findViewById(R.id.mine_cache).performClick();
        // The negative button must leave the offline row in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, db.queryAllOfflineListData().size());

        main.findViewById(R.id.mine_cache).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two seconds of looper time let the delayed clearing run before the table is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(db.queryAllOfflineListData().isEmpty());
    }

    /** MainActivity, past its 3 seconds' splash advert */
    private static MainActivity main() throws Exception {
        TestServer.start(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Four seconds of looper time, one more than the splash advert lasts, so the main screen
        // is showing on return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return main;
    }

    /** Home's "me" button: the Mine screen, shown */
    private static ActivityController<FragmentReplaceActivity> mine(Home home) {
        home.findViewById(R.id.rightIv).performClick();
        // setup returns the controller, so callers can pause and resume Mine.
        return Robolectric.buildActivity(FragmentReplaceActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    /** from the start, Mine, then a login through its header's Login screen: Mine resumed */
    private static ActivityController<FragmentReplaceActivity> loggedInMine() throws Exception {
        ActivityController<FragmentReplaceActivity> mine = mine(TestServer.launchHome());
        ((View) mine.get().findViewById(R.id.mine_loginLabel).getParent()).performClick();
        // Mine is paused before the login screen starts, matching the resume once login finishes.
        mine.pause();
        Login login = (Login) next(mine.get(), Login.class);
        ((EditText) login.findViewById(R.id.mine_account)).setText("13800000000");
        ((EditText) login.findViewById(R.id.mine_pwd)).setText("123456");
        login.findViewById(R.id.mine_login).performClick();
        TestServer.waitFor(login::isFinishing);
        // Resuming makes Mine load the logged-in user, which the following wait checks.
        mine.resume();
        TestServer.waitFor(() -> "小艺".equals(text(mine.get(), R.id.mine_name)));
        return mine;
    }

    /** a tap on Mine's list row with this title: the screen it starts, shown */
    private static Activity row(ActivityController<FragmentReplaceActivity> mine, String title,
            Class<? extends Activity> type) {
        // rowIntent peeks at the started intent; getNextStartedActivity then consumes that same
        // intent to build the screen.
        rowIntent(mine, title);
        return Robolectric.buildActivity(type, shadowOf(mine.get()).getNextStartedActivity()).setup().get();
    }

    private static Intent rowIntent(ActivityController<FragmentReplaceActivity> mine, String title) {
        listClick(mine.get().findViewById(R.id.mine_list), title);
        // The intent stays queued, so row can still consume it afterwards.
        return shadowOf(mine.get()).peekNextStartedActivity();
    }

    /** a tap on the list's row with this text (rows may lie below the screen) */
    private static void listClick(ListView list, String title) {
        // The item click is sent at the adapter position, so the row need not be on screen; a
        // title found on no row gives -1.
        list.performItemClick(null, position(list, title), 0);
    }

    private static int position(ListView list, String title) {
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            // Each row is rendered fresh from the adapter with no view to reuse, whatever the list
            // has scrolled to.
            View row = list.getAdapter().getView(p, null, list);
            if (row != null && shows(row, title)) {
                return p;
            }
        }
        return -1;
    }

    private static Activity next(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** the web screen loaded the server's page at path (its host sent to the stand-in), which holds the title */
    private static void assertPage(WebViewActivity web, String path, String title) throws Exception {
        String url = shadowOf((WebView) web.findViewById(R.id.afanti_webview)).getLastLoadedUrl();
        // The expected URL is the server's base URL followed by the path.
        assertEquals(TestServer.start(web).baseUrl() + path, url);
        assertEquals(title, text(web, R.id.navTitle));
        assertFalse(web.findViewById(R.id.webView_shenqingKaidianBtn).isShown());
        // The page is fetched over HTTP, and its HTML must hold the title as an h1 heading.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>" + title + "</h1>"));
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean has(String table, Predicate<Map<String, Object>> test) {
        try {
            // Exceptions are rethrown as AssertionError, so has works inside waitFor lambdas and
            // assertions alike.
            return TestServer.start(RuntimeEnvironment.getApplication()).rows(table).stream().anyMatch(test);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String str(Map<String, Object> m, String k) {
        // String.valueOf makes numeric and string values compare alike; a missing key gives
        // "null".
        return String.valueOf(m.get(k));
    }
}
