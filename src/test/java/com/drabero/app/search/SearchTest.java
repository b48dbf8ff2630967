/*
 * Tests the search screen reached from Home against the server's data: the hot list, the reading
 * history and a keyword search. openSearch is the shared setup. It launches Home, taps the search
 * button and builds CommonActivity by hand from the intent that tap queued. resultList polls for
 * the result list, which only appears after a submit. assertDetails takes the next started
 * activity and reads the article id from its JSON extra. text pulls the first non-empty text out
 * of a row.
 */
package com.drabero.app.search;

import static com.drabero.app.ChannelsTest.tap;
import static com.drabero.app.Screens.find;
import static com.drabero.app.Screens.shows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drabero.app.ArtCircleApp;
import com.drabero.app.R;
import com.drabero.app.TestServer;
import com.drabero.app.activity.Home;
import com.drabero.app.bean.Article;
import com.drabero.app.bean.Search;
import com.drabero.app.common.commonactivity.CommonActivity;
import com.drabero.app.common.widgets.recyclerview.BaseAdapter;
import com.drabero.app.dao.SearchDao;
import com.drabero.app.details.DetailsActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Home's action-bar search button: SearchFragment in CommonActivity, with the hot searches of the
 * server and the recently read articles, and a keyword search over the server's posts.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void searchOpensWithHotSearchesAndRecentArticles() throws Exception {
        // an article read earlier, in the app's reading history (SearchInitFragment lists that table)
        ArtCircleApp app = (ArtCircleApp) RuntimeEnvironment.getApplication();
        // Inserted before the search screen opens, so the row is already in the reading history
        // when the screen lists it; the id "13" is the one expected after clicking it.
        app.getDaoSession().getArticleDao().insert(new Article(null, "13", "紫砂收藏入门", System.currentTimeMillis()));
        CommonActivity search = openSearch();
        View screen = search.getWindow().getDecorView();
        ViewGroup hot = (ViewGroup) screen.findViewById(R.id.search_hot);
        // The hot list fills after a server response, so wait until it has children before
        // counting them.
        TestServer.waitFor(() -> hot.getChildCount() > 0);

        // the eight most-read posts, adverts left out, the most read first
        assertEquals(8, hot.getChildCount());
        // text() returns the first non-empty TextView text in the row, here the title of the
        // most-read post.
        assertEquals("大师课：书法入门", text(hot.getChildAt(0)));
        assertFalse(shows(hot, "秋季拍卖预展"));
        assertTrue(shows(screen.findViewById(R.id.history_list), "紫砂收藏入门"));

        // a hot search and a recent article each open their article
        find(hot, "大师课：书法入门").performClick();
        // assertDetails pops the next started activity, so each click has to be checked right
        // after it, in this order.
        assertDetails(search, "10");
        find(screen.findViewById(R.id.history_list), "紫砂收藏入门").performClick();
        assertDetails(search, "13");
    }

    @Test
    public void keywordSearchListsTheMatchingArticlesAndKeepsTheQuery() throws Exception {
        CommonActivity search = openSearch();
        View screen = search.getWindow().getDecorView();
        EditText box = (EditText) screen.findViewById(R.id.search);
        // The SearchDao from the same DaoSession lets the test count stored queries before and
        // after each submit.
        SearchDao searches = ((ArtCircleApp) RuntimeEnvironment.getApplication()).getDaoSession().getSearchDao();

        // an empty box is refused on the spot
        screen.findViewById(R.id.search_submit).performClick();
        // The empty submit only shows a toast; the count of 0 shows nothing was stored.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, searches.count());
        // The condition is never true and the bound is given as 100, so this only lets time pass
        // after the refused submit before the real query is typed.
        TestServer.waitFor(() -> false, 100);

        box.setText("书法");
        screen.findViewById(R.id.search_submit).performClick();
        RecyclerView results = resultList(search);
        TestServer.waitFor(() -> results.getAdapter() != null
                && ((BaseAdapter) results.getAdapter()).getAdapterItemCount() == 3);
        // A matching item count doesn't yet mean the rows are laid out, so wait until a title
        // shows before reading children.
        TestServer.waitFor(() -> shows(results, "名家书法邀请展"));
        // posts whose title or keywords hold the word, newest first
        assertEquals("美育进校园：百所学校开设书法课", text(results.getChildAt(0)));
        assertTrue(shows(results, "大师课：书法入门"));
        assertFalse(shows(results, "春季书画联展在京开幕"));

        // the query is kept as an article search
        List<Search> kept = searches.loadAll();
        // Only one row, because the empty submit stored nothing.
        assertEquals(1, kept.size());
        assertEquals("书法", kept.get(0).getSearchTitle());
        assertEquals("article", kept.get(0).getType());

        // The first row is the newest match, whose details carry id 901.
        tap(results, results.getChildAt(0));
        assertDetails(search, "901");
    }

    /** Home, then its action bar's search button (right1) */
    private static CommonActivity openSearch() throws Exception {
        // The button only queues an intent on Home's shadow, so it is checked and then used to
        // build CommonActivity, with setup() running its lifecycle through resume.
        Home home = TestServer.launchHome();
        home.findViewById(R.id.rightIv1).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), next.getComponent().getClassName());
        // The fragment_path extra names the fragment CommonActivity hosts, here SearchFragment.
        assertEquals(SearchFragment.class.getName(), next.getStringExtra("fragment_path"));
        return Robolectric.buildActivity(CommonActivity.class, next).setup().get();
    }

    private static RecyclerView resultList(CommonActivity search) {
        // A one-element array, because the lambda may only capture effectively final locals; it
        // hands the found view out of the poll.
        RecyclerView[] list = new RecyclerView[1];
        TestServer.waitFor(() -> {
            // Looked up again on each poll, since the list inside search_frame only exists and
            // shows after a submit.
            View frame = search.findViewById(R.id.search_frame);
            list[0] = (RecyclerView) frame.findViewById(R.id.page_recyclerview);
            return list[0] != null && list[0].isShown();
        });
        return list[0];
    }

    private static void assertDetails(CommonActivity search, String id) {
        // If no activity was started, details is null and this fails with a NullPointerException
        // rather than an assertion message.
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        // skip_params is JSON; for {"id":"10",...} only the id is compared, so "10" passes.
        assertEquals(id, JSONObject.parseObject(details.getStringExtra("skip_params")).getString("id"));
    }

    /** the first shown text in the view */
    private static String text(View view) {
        // A TextView returns its text at once, even when empty; only children of a group are
        // skipped when they give null or empty text.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        // For a view that is not a group the loop runs zero times and null is returned; children
        // are searched depth-first in order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String t = text(((ViewGroup) view).getChildAt(i));
            if (t != null && !t.isEmpty()) {
                return t;
            }
        }
        return null;
    }
}
