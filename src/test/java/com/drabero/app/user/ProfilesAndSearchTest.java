/*
 * Robolectric tests that drive screens against the ApiServer that TestServer starts, and check
 * both what the views show and the rows the server stores. Each test opens a screen, waits with
 * TestServer.waitFor until the expected text appears, then clicks and follows the intents the app
 * starts. The helper next takes the next started intent, checks which activity it targets and
 * builds that activity from the same intent, so screens chain in the order the app opened them.
 * Numbers the views must show are counted from the server's tables when the test runs, and press
 * idles the main looper after each click.
 */
package com.drabero.app.user;

import static com.drabero.app.ChannelsTest.openChannel;
import static com.drabero.app.ChannelsTest.tap;
import static com.drabero.app.Screens.click;
import static com.drabero.app.Screens.find;
import static com.drabero.app.Screens.shows;
import static com.drabero.app.details.DetailsTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;
import com.drabero.app.ArtCircleApp;
import com.drabero.app.FragmentReplaceActivity;
import com.drabero.app.MainActivity;
import com.drabero.app.R;
import com.drabero.app.TestServer;
import com.drabero.app.activity.Home;
import com.drabero.app.bean.Search;
import com.drabero.app.common.Constants;
import com.drabero.app.common.commonactivity.CommonActivity;
import com.drabero.app.dao.SearchDao;
import com.drabero.app.details.VideoDetailsActivity;
import com.drabero.app.live.WonderMoreActivity;
import com.drabero.app.utils.ActivityUtil;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/**
 * Another user's profile and following them, the search histories (articles, artists), the
 * round-table video channel of MainActivity's 首页 and the featured videos of the live tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilesAndSearchTest {

    @Test
    public void anotherUsersProfileListsTheirCollectionsAndCommentsAndTheyCanBeFollowed() throws Exception {
        // The server is kept so its follows and collects tables can be read later; logIn runs
        // before Home launches, so the follow below is expected to be stored under uid 10.
        ApiServer server = TestServer.start(RuntimeEnvironment.getApplication());
        logIn("13800000000", "123456"); // 小艺 (uid 10)
        // the profile's path constant is handed to the fragment host, as a comment page's name does
        Home home = TestServer.launchHome();
        // The userId "30" in this JSON parameter must match the "30" that count and the collects
        // filter look for.
        ActivityUtil.startCommonActivity(home, Constants.FRAGMENT_PATH_PERSONAL, "{\"userId\":\"30\"}");
        // next fails the test if the profile path started anything other than CommonActivity.
        Activity profile = next(home, CommonActivity.class);
        View screen = profile.getWindow().getDecorView();
        TestServer.waitFor(() -> shows(screen, "观澜") && shows(screen, "收藏好文章"));
        // Both counts are read before the follow, so fans + 1 below is the value expected after
        // it. For example, rows {uid 10, type 1, target 30} and {uid 30, type 2, target 5} give
        // fans 1 and follows 1.
        long fans = count(server, "target"), follows = count(server, "uid");
        // Each header label is the number, a newline, then the word; with 3 fans the text is
        // "3\n粉丝".
        assertTrue(shows(screen, fans + "\n粉丝") && shows(screen, follows + "\n关注"));
        // 文章: the articles 观澜 collected (the server is shared by the tests: count what it holds)
        long articles = server.rows("collects").stream().filter(c -> "30".equals(String.valueOf(c.get("uid")))
                && "1".equals(c.get("type"))).count();
        // The tab title embeds the count in parentheses: two type "1" collects by uid 30 give "文章
        // (2)".
        TestServer.waitFor(() -> shows(screen, "文章 (" + articles + ")") && shows(screen, "国画院秋季写生作品展"));

        // Each tab click is followed by a wait for that tab's own content, so the next click lands
        // on a loaded list.
        click(screen, "跟帖");
        TestServer.waitFor(() -> shows(screen, "修复师的耐心令人敬佩。"));
        click(screen, "视频");
        TestServer.waitFor(() -> shows(screen, "大师课：书法入门"));

        // follow 观澜: the server keeps it and the button says so
        click(screen, "关注TA");
        // The server is checked only after the button's label has changed.
        TestServer.waitFor(() -> shows(screen, "已关注"));
        // The stored row must have the shape that count treats as a fan: uid of the logged-in
        // user, type "1", target 30.
        assertTrue(server.rows("follows").stream().anyMatch(f -> "10".equals(String.valueOf(f.get("uid")))
                && "1".equals(f.get("type")) && "30".equals(String.valueOf(f.get("target")))));
        // a second look at the profile counts the new fan and shows the follow
        ActivityUtil.startCommonActivity(home, Constants.FRAGMENT_PATH_PERSONAL, "{\"userId\":\"30\"}");
        // A fresh CommonActivity built from the new intent loads the profile again, so the
        // incremented fan count is read anew rather than kept from the first screen.
        View again = next(home, CommonActivity.class).getWindow().getDecorView();
        TestServer.waitFor(() -> shows(again, (fans + 1) + "\n粉丝") && shows(again, "已关注"));
    }

    @Test
    public void theArticleSearchHistoryListsEveryArticleSearchNewestFirst() throws Exception {
        Home home = TestServer.launchHome();
        // The DAO lets the test write a search row directly, without going through a search
        // screen.
        SearchDao searches = ((ArtCircleApp) RuntimeEnvironment.getApplication()).getDaoSession().getSearchDao();
        // two article searches from Home's search screen, and an artist search that is not listed
        home.findViewById(R.id.rightIv1).performClick();
        Activity search = next(home, CommonActivity.class);
        for (String word : new String[] {"水墨", "书法"}) {
            ((EditText) search.findViewById(R.id.search)).setText(word);
            search.findViewById(R.id.search_submit).performClick();
            // The condition never holds, so the call only waits out its limit of 300 between the
            // two submits before the history, which lists newest first, is read.
            TestServer.waitFor(() -> false, 300);
        }
        // This artist search carries the current time, so it is the newest row of all; its absence
        // from the list below shows that the history keeps article searches only.
        searches.insertOrReplace(new Search("artist", "吴", String.valueOf(new Date().getTime())));

        ActivityUtil.startCommonActivity(search, Constants.FRAGMENT_PATH_SHIS, "");
        Activity history = next(search, CommonActivity.class);
        RecyclerView list = history.findViewById(R.id.f_id_his_rl);
        // Exactly two rows appear: the two article searches, with 书法, submitted last, first.
        TestServer.waitFor(() -> list.getChildCount() == 2);
        assertTrue(shows(list.getChildAt(0), "书法"));
        assertTrue(shows(list.getChildAt(1), "水墨"));
        assertFalse(shows(list, "吴"));
    }

    @Test
    public void artistsAreFoundByNameAndTheSearchesReusedOrCleared() throws Exception {
        // The "-2" id opens the 艺术家 channel; its feature headline marks the channel as loaded.
        FragmentReplaceActivity channel = openChannel("艺术家", "-2");
        View screen = channel.getWindow().getDecorView();
        TestServer.waitFor(() -> shows(screen, "专题：百年水墨名家回顾"));
        click(screen, "大师");
        // The search button exists only once the 大师 tab has loaded, so the test waits for it to be
        // non-null before clicking.
        TestServer.waitFor(() -> channel.findViewById(R.id.artist_page_head_search) != null);
        channel.findViewById(R.id.artist_page_head_search).performClick();
        Activity search = next(channel, CommonActivity.class);
        View s = search.getWindow().getDecorView();
        // This one RecyclerView is looked up once; every later wait expects the same instance to
        // be refilled by each search.
        RecyclerView results = (RecyclerView) search.findViewById(R.id.search_frame).findViewById(R.id.page_recyclerview);

        ((EditText) search.findViewById(R.id.search)).setText("王");
        // press, not performClick, so that the later presses on this screen also register.
        press(search, R.id.search_submit);
        TestServer.waitFor(() -> shows(results, "王一川"));
        // A search for 王 matches by name, so 吴山石 must not be among the results.
        assertFalse(shows(results, "吴山石"));
        // the result opens the artist's page
        tap(results, find(results, "王一川"));
        Intent page = shadowOf(search).getNextStartedActivity();
        // The artist page opens through a fragment host whose fragment_path names the page and
        // whose fragment_param JSON carries the artist id.
        assertEquals("com.drabero.app.details.PeopleDetailsFragment", page.getStringExtra("fragment_path"));
        assertEquals("507", JSONObject.parseObject(page.getStringExtra("fragment_param")).getString("id"));

        // a second search; back in the history, both are kept (newest first) and a tap runs one again
        press(search, R.id.search_clean);
        ((EditText) search.findViewById(R.id.search)).setText("吴");
        press(search, R.id.search_submit);
        // The results are replaced rather than appended: 王一川 from the earlier search must be gone.
        TestServer.waitFor(() -> shows(results, "吴山石") && !shows(results, "王一川"));
        press(search, R.id.search_clean);
        LinearLayout kept = search.findViewById(R.id.search_history);
        // With the input cleared the history layout shows, holding the two searches with the
        // newest, 吴, at index 0.
        assertTrue(kept.isShown() && kept.getChildCount() == 2 && shows(kept.getChildAt(0), "吴"));
        // an artist without a position, then 王 again: 王一川's row shows his position
        ((EditText) search.findViewById(R.id.search)).setText("黄秋原");
        press(search, R.id.search_submit);
        TestServer.waitFor(() -> shows(results, "黄秋原"));
        press(search, R.id.search_clean);
        // A tap on a history entry runs that search again; isShown on results checks that the
        // result list has replaced the history.
        click(kept, "王");
        TestServer.waitFor(() -> results.isShown() && shows(results, "王一川") && shows(results, "教授")
                && !shows(results, "吴山石"));
        // pulled down, the list searches 王 again and its row still opens the artist
        XRefreshView pull = search.findViewById(R.id.search_frame).findViewById(R.id.refresh);
        pull.startRefresh();
        // The refresh is over once the header's 正在刷新... text has gone.
        TestServer.waitFor(() -> !shows(pull, "正在刷新..."));
        tap(results, find(results, "王一川"));
        // The refreshed row still carries id 507, so rows loaded by a pull keep their click
        // target.
        assertEquals("507", JSONObject.parseObject(shadowOf(search).getNextStartedActivity()
                .getStringExtra("fragment_param")).getString("id"));

        // 清空 empties the list and the saved searches
        press(search, R.id.search_clean);
        // Both the layout and the whole Search table must then be empty, including the artist rows
        // these searches stored.
        press(search, R.id.clean_history);
        assertEquals(0, kept.getChildCount());
        assertEquals(0, ((ArtCircleApp) RuntimeEnvironment.getApplication()).getDaoSession().getSearchDao().count());
        assertFalse(shows(s, "王"));
    }

    @Test
    public void theRoundTableChannelListsItsVideosAndOpensOne() throws Exception {
        // The server is started before MainActivity is built so its first requests reach it.
        TestServer.start(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();
        TestServer.waitFor(() -> shows(screen, "视频"));
        click(screen, "视频");
        TestServer.waitFor(() -> shows(screen, "走进画室：水墨的呼吸") && shows(screen, "大师课：书法入门"));
        View title = find(screen, "大师课：书法入门");
        View list = title;
        // Climbs from the title to the RecyclerView holding it, because tap takes the list and the
        // view inside it.
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        tap(list, title);
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), video.getComponent().getClassName());
        // The round-table list passes the video id inside skip_params JSON.
        assertEquals("10", JSONObject.parseObject(video.getStringExtra("skip_params")).getString("id"));
    }

    @Test
    public void allFeaturedVideosAreListedAndOneOpens() throws Exception {
        Home home = TestServer.launchHome();
        // The live tab loads before its "more" button exists, hence the wait for live_wonder_more.
        home.findViewById(R.id.bottomMenu_2).performClick();
        TestServer.waitFor(() -> home.findViewById(R.id.live_wonder_more) != null);
        home.findViewById(R.id.live_wonder_more).performClick();
        Activity more = next(home, WonderMoreActivity.class);
        View screen = more.getWindow().getDecorView();
        TestServer.waitFor(() -> shows(screen, "走进画室：水墨的呼吸") && shows(screen, "大师课：书法入门"));
        click(screen, "大师课：书法入门");
        Intent video = shadowOf(more).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), video.getComponent().getClassName());
        // Unlike the round-table channel, this list passes the id "10" as a plain "id" extra.
        assertEquals("10", video.getStringExtra("id"));
    }

    /** follows of user 30 as a fan (key "target") or as a follower (key "uid") */
    private static long count(ApiServer server, String key) {
        // String.valueOf lets numeric and string values match "30", and a missing key gives
        // "null", which never matches; type is compared as the string "1", so a numeric type would
        // not count as a fan.
        return server.rows("follows").stream().filter(f -> "30".equals(String.valueOf(f.get(key)))
                && ("uid".equals(key) || "1".equals(f.get("type")))).count();
    }

    /** a tap on a ButterKnife-bound button; its click guard opens again on the main looper */
    private static void press(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling runs the main-looper tasks the click queued, among them the reset of the button's
        // click guard.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity next(Activity from, Class<? extends Activity> type) {
        // getNextStartedActivity consumes the intent; if nothing was started it returns null and
        // the next line fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the new activity through create, start and resume, so its views exist on
        // return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
