package com.drabero.app.user;

import static com.drabero.app.Screens.click;
import static com.drabero.app.Screens.find;
import static com.drabero.app.Screens.shows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drabero.app.ArtCircleApp;
import com.drabero.app.ChannelsTest;
import com.drabero.app.MainActivity;
import com.drabero.app.R;
import com.drabero.app.TestServer;
import com.drabero.app.bean.Article;
import com.drabero.app.common.db.DBHelper;
import com.drabero.app.common.fragmentadapter.PagerFragmentAdapter;
import com.drabero.app.dao.ArticleDao;
import com.drabero.app.details.DetailsActivity;
import com.drabero.app.details.DetailsTest;
import com.drabero.app.user.personal.imagelist.UserImageListAdapter;
import com.drabero.app.utils.PreferencesUtils;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/**
 * The user centre of MainActivity's 我的 tab (UserFragment): my collections, whom I follow, my
 * comments, help and feedback, reading history and offline reading.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    @Test
    public void myCollectionsListTheServersAndAnArticleCanBeRemoved() throws Exception {
        ApiServer server = TestServer.start(RuntimeEnvironment.getApplication());
        // pictures: the -5h day gets a second picture, and ten one-picture days from ten days back make a
        // second page (pages hold ten days)
        TestServer.changeRows(server, "collects", rows -> {
            long seeded = rows.stream().filter(c -> "/img/p1b.png".equals(c.get("target")))
                    .mapToLong(c -> ((Number) c.get("collect_date")).longValue()).findFirst().getAsLong();
            rows.add(picture("/img/c0.png", seeded + 1));
            for (int d = 10; d < 20; d++) {
                rows.add(picture("/img/c" + d + ".png",
                        LocalDate.now().minusDays(d).atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond()));
            }
        });
        MainActivity main = openMine();
        main.findViewById(R.id.mine_collet).performClick();
        Activity collect = next(main);
        View screen = collect.getWindow().getDecorView();
        TestServer.waitFor(() -> shows(screen, "本周看展指南") && shows(screen, "国画院秋季写生作品展"));
        assertTrue(shows(screen, "文章 (2)"));
        // a long press on the header row leaves the list as it is
        longPress(find(screen, "文章 (2)"));
        assertTrue(shows(screen, "本周看展指南") && shows(screen, "国画院秋季写生作品展"));

        // long-press an article and choose 删除 from its menu: the server forgets it, the list drops it
        longPress(find(screen, "本周看展指南"));
        chooseFromMenu("删除");
        TestServer.waitFor(() -> !shows(screen, "本周看展指南"));
        assertTrue(shows(screen, "国画院秋季写生作品展"));
        assertTrue(server.rows("collects").stream().noneMatch(c -> "30".equals(String.valueOf(c.get("uid")))
                && "1".equals(c.get("type")) && "12".equals(String.valueOf(c.get("target")))));

        // the videos and the pictures (grouped by the day they were collected)
        click(screen, "视频");
        TestServer.waitFor(() -> shows(screen, "大师课：书法入门"));
        // a collected video opens the video screen on that video, which the server counts as a view
        int views = videoViews(server, "10");
        tap(find(screen, "大师课：书法入门"));
        next(collect);
        TestServer.waitFor(() -> videoViews(server, "10") == views + 1);
        click(screen, "图片");
        String day = LocalDate.now().minusDays(3).toString();
        TestServer.waitFor(() -> shows(screen, day));
        RecyclerView pictures = (RecyclerView) rowOf(find(screen, day)).getParent();
        assertTrue(kinds(pictures).startsWith("TPPTPT"));
        // deleted, a day's second picture leaves it; a day's only picture takes the day's title along
        longPress(pictures.findViewHolderForAdapterPosition(1).itemView);
        chooseFromMenu("删除");
        TestServer.waitFor(() -> kinds(pictures).startsWith("TPTPT"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int rows = kinds(pictures).length();
        longPress(pictures.findViewHolderForAdapterPosition(3).itemView);
        chooseFromMenu("删除");
        TestServer.waitFor(() -> kinds(pictures).length() < rows);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(shows(screen, day));
        // the next page, loaded at the list's end, brings neither picture back
        int firstPage = kinds(pictures).length();
        pictures.scrollBy(0, 100000);
        TestServer.waitFor(() -> kinds(pictures).length() > firstPage);
        assertFalse(kinds(pictures).contains("PP"));
        pictures.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(shows(screen, day));
    }

    @Test
    public void loggedOutTheCollectionsAskForALogin() throws Exception {
        TestServer.start(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.getWindow().getDecorView(), "我的");
        TestServer.waitFor(() -> main.findViewById(R.id.mine_collet) != null);
        main.findViewById(R.id.mine_collet).performClick();
        // (ButterKnife's click guard opens again on the looper; later tests need it open)
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserLoginFragment.class.getName(), next.getStringExtra("fragment_path"));
    }

    @Test
    public void myFollowsShowRecommendedAndFollowedAndAnArtistCanBeUnfollowed() throws Exception {
        ApiServer server = TestServer.start(RuntimeEnvironment.getApplication());
        MainActivity main = openMine();
        main.findViewById(R.id.mine_focus).performClick();
        Activity focus = next(main);
        View screen = focus.getWindow().getDecorView();
        // 推荐关注: the artists and institutions the server recommends, with whether I follow them
        TestServer.waitFor(() -> shows(page(screen), "李青") && shows(page(screen), "江南艺术中心"));
        assertEquals("已关注", status(page(screen), "张墨"));
        assertEquals("关注", status(page(screen), "李青"));

        // 全部关注: whom I follow; unfollowing 张墨 is kept by the server
        click(screen, "全部关注");
        TestServer.waitFor(() -> shows(page(screen), "张墨") && shows(page(screen), "城市美术馆"));
        assertFalse(shows(page(screen), "李青"));
        click(rowOf(find(page(screen), "张墨")), "已关注");
        TestServer.waitFor(() -> "关注".equals(status(page(screen), "张墨")));
        assertTrue(server.rows("follows").stream().noneMatch(f -> "30".equals(String.valueOf(f.get("uid")))
                && "1".equals(f.get("type")) && "2".equals(String.valueOf(f.get("target")))));
    }

    @Test
    public void myCommentsListWhatIWroteOnWhichArticleAndOneCanBeLiked() throws Exception {
        MainActivity main = openMine();
        main.findViewById(R.id.mine_follow).performClick();
        Activity comments = next(main);
        View screen = comments.getWindow().getDecorView();
        TestServer.waitFor(() -> shows(screen, "修复师的耐心令人敬佩。") && shows(screen, "入门讲得很清楚，收藏了。"));
        assertTrue(shows(screen, "观澜"));
        assertTrue(shows(screen, "古籍善本修复记") && shows(screen, "紫砂收藏入门"));

        // liking my comment counts one like
        View row = rowOf(find(screen, "修复师的耐心令人敬佩。"));
        row.findViewById(R.id.follow_praise).performClick();
        TestServer.waitFor(() -> "1".contentEquals(((TextView) rowOf(find(screen, "修复师的耐心令人敬佩。"))
                .findViewById(R.id.follow_praise_num)).getText()));

        // the article's title opens it
        find(screen, "古籍善本修复记").performClick();
        Intent details = shadowOf(comments).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("43", JSONObject.parseObject(details.getStringExtra("skip_params")).getString("id"));
    }

    @Test
    public void helpListsTheFaqAndSentFeedbackIsKeptByTheServer() throws Exception {
        ApiServer server = TestServer.start(RuntimeEnvironment.getApplication());
        MainActivity main = openMine();
        main.findViewById(R.id.mine_feedback).performClick();
        Activity help = next(main);
        View screen = help.getWindow().getDecorView();
        TestServer.waitFor(() -> shows(screen, "收藏的内容在哪里？") && shows(screen, "怎样离线阅读？"));

        // a question opens its answer
        tap(find(screen, "收藏的内容在哪里？"));
        Activity answer = next(help);
        assertTrue(shows(answer.getWindow().getDecorView(), "在“我的—我的收藏”中按文章、视频、图片查看，长按一项可以删除。"));

        // 意见反馈: the text sent is stored with the user
        click(screen, "意见反馈");
        Activity send = next(help);
        // tapped with nothing typed, it sends nothing and shows no loading
        send.findViewById(R.id.submit_feedback).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading == null || !loading.isShowing());
        ((EditText) send.findViewById(R.id.feedback_content)).setText("希望增加夜间模式的字号设置");
        send.findViewById(R.id.submit_feedback).performClick();
        TestServer.waitFor(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText) send.findViewById(R.id.feedback_content)).getText().toString());
        assertTrue(server.rows("feedbacks").stream().anyMatch(f -> "希望增加夜间模式的字号设置".equals(f.get("desc"))
                && "30".equals(String.valueOf(f.get("uid")))));
    }

    @Test
    public void readingHistoryShowsTodaysArticlesAndOneCanBeDeleted() throws Exception {
        ArticleDao dao = ((ArtCircleApp) RuntimeEnvironment.getApplication()).getDaoSession().getArticleDao();
        dao.deleteAll();
        // what the reader read today (the history table an article's page writes)
        long now = System.currentTimeMillis() / 1000;
        dao.insert(new Article(null, "13", "紫砂收藏入门", now - 60));
        dao.insert(new Article(null, "43", "古籍善本修复记", now - 120));
        MainActivity main = openMine();
        main.findViewById(R.id.mine_history).performClick();
        Activity history = next(main);
        View screen = history.getWindow().getDecorView();
        TestServer.waitFor(() -> shows(screen, "紫砂收藏入门") && shows(screen, "古籍善本修复记"));
        assertEquals("2", ((TextView) history.findViewById(R.id.history_read_count)).getText().toString());

        longPress(find(screen, "古籍善本修复记"));
        chooseFromMenu("删除");
        TestServer.waitFor(() -> !shows(screen, "古籍善本修复记"));
        assertEquals(1, dao.count());
        assertEquals("1", ((TextView) history.findViewById(R.id.history_read_count)).getText().toString());

        // an entry opens its article
        rowOf(find(screen, "紫砂收藏入门")).performClick();
        Intent details = shadowOf(history).getNextStartedActivity();
        assertEquals("13", JSONObject.parseObject(details.getStringExtra("skip_params")).getString("id"));
    }

    @Test
    public void offlineDownloadSavesTheChosenChannelsArticlesForTheOfflineList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DBHelper.getInstance(app).deleteAllOfflineListData();
        MainActivity main = openMine();
        // the channels the home page got from the server (home_tab), offered beside the fixed ones
        TestServer.waitFor(() -> !PreferencesUtils.getString(app, "home_tab", "").isEmpty());
        main.findViewById(R.id.mine_setting).performClick();
        Activity settings = next(main);
        settings.findViewById(R.id.setting_offline).performClick();
        Activity offline = next(settings);
        // nothing saved yet: the list opens the download screen
        Activity down = next(offline);
        View screen = down.getWindow().getDecorView();
        TestServer.waitFor(() -> shows(screen, "大师") && shows(screen, "艺术教育"));
        click(screen, "大师");
        click(screen, "国内艺术机构");
        down.findViewById(R.id.down).performClick();
        TestServer.waitFor(down::isFinishing);

        // done: the list shows each chosen channel with its saved articles
        View list = offline.getWindow().getDecorView();
        TestServer.waitFor(() -> shows(list, "大师访谈：笔墨当随时代") && shows(list, "城市美术馆夜场开放观察"));
        assertTrue(shows(list, "大师") && shows(list, "国内艺术机构"));
        assertEquals(2, DBHelper.getInstance(app).queryAllOfflineListData().size());
    }

    // ---- helpers

    /** logs in 观澜 (the seed's user 30) with the app's own call, opens MainActivity and its 我的 tab */
    public static MainActivity openMine() throws Exception {
        TestServer.start(RuntimeEnvironment.getApplication());
        DetailsTest.logIn("13800000030", "guanlan30");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();
        click(screen, "我的");
        TestServer.waitFor(() -> shows(screen, "观澜"));
        return main;
    }

    /** presses the list row that holds the view for a long press, as a finger does */
    private static void longPress(View inRow) {
        View row = rowOf(inRow);
        RecyclerView list = (RecyclerView) row.getParent();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        long u = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, u, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** a picture 观澜 (user 30) collected at that second */
    private static Map<String, Object> picture(String path, long when) {
        return new HashMap<>(Map.of("uid", 30, "type", "3", "target", path, "collect_date", when));
    }

    /** the picture list's rows in order: T a day's title, P a picture */
    private static String kinds(RecyclerView list) {
        UserImageListAdapter adapter = (UserImageListAdapter) list.getAdapter();
        StringBuilder kinds = new StringBuilder();
        for (int i = 0; i < adapter.getAdapterItemCount(); i++) {
            kinds.append(adapter.getAdapterItemViewType(i) == UserImageListAdapter.TITLE_FLAG ? 'T' : 'P');
        }
        return kinds.toString();
    }

    private static int videoViews(ApiServer server, String postId) {
        return server.rows("posts").stream().filter(p -> postId.equals(String.valueOf(p.get("post_id"))))
                .mapToInt(p -> Integer.parseInt(String.valueOf(p.get("video_view")))).findFirst().getAsInt();
    }

    /** taps the list row that holds the view */
    private static void tap(View inRow) {
        View row = rowOf(inRow);
        ChannelsTest.tap((View) row.getParent(), row);
    }

    /** the list row (a RecyclerView's child) that holds the view */
    private static View rowOf(View inRow) {
        View row = inRow;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** the shown page of the screen's tabs */
    private static View page(View screen) {
        ViewPager pager = screen.findViewById(R.id.focus_viewpager);
        return ((PagerFragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** the follow state shown in the row of that name */
    private static String status(View page, String name) {
        View at = find(page, name);
        return at == null ? null : ((TextView) rowOf(at).findViewById(R.id.focus_status)).getText().toString();
    }

    /** chooses the item from the context menu that a long press showed */
    private static void chooseFromMenu(String item) {
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View v = find(menu.getContentView(), item);
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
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
