/*
 * Runs a reader's actions on articles, albums, comment pages and the search screen, starting each
 * time from Home's hot feed through DetailsTest's helpers. Those helpers play the web page's side
 * of the bridge, and the local next pops the intents each action starts. The test then either
 * builds the started screen or checks what the server's rows now hold. The login token that
 * DetailsTest.logIn stores lasts for the rest of a test, so any action taken before that call runs
 * as a logged-out reader.
 */
package com.drabero.app.details;

import static com.drabero.app.Screens.shows;
import static com.drabero.app.details.DetailsTest.bridge;
import static com.drabero.app.details.DetailsTest.call;
import static com.drabero.app.details.DetailsTest.pageConfig;
import static com.drabero.app.details.DetailsTest.logIn;
import static com.drabero.app.details.DetailsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabero.app.R;
import com.drabero.app.TestServer;
import com.drabero.app.activity.Home;
import com.drabero.app.common.Constants;
import com.drabero.app.common.commonactivity.CommonActivity;
import com.drabero.app.common.jsbridge.BridgeWebView;
import com.drabero.app.user.history.HistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/** What a reader does on an article's page, its album, its comment page and the search screen. */
@RunWith(RobolectricTestRunner.class)
public class ArticleActionsTest {

    /**
     * Feed positions, the same ones DetailsTest uses, so both classes open the same three posts.
     */
    private static final int ARTICLE = 0, PICTURES = 1, VIDEO = 2;

    @Test
    public void theArticlesPageLikesItOnceLoggedIn() throws Exception {
        Home home = TestServer.launchHome();
        DetailsActivity details = open(home, ARTICLE, DetailsActivity.class);
        BridgeWebView web = details.findViewById(R.id.details_webview);
        pageConfig(web, "article_detail.html");
        // The id "cb0" is never awaited here, because a logged-out like starts the login screen
        // instead of answering; DetailsTest.call numbers its own ids from cb1, so this one never
        // clashes with them.
        bridge(web).callHandlerForResult("cb0", "page", "upvoteArticle", "{\"is_praise\":false}");
        assertEquals(Constants.FRAGMENT_PATH_USER_LOGIN, next(details).getStringExtra("fragment_path"));

        // After this the same like is answered by the page handler rather than by a login prompt.
        logIn("13800000000", "123456");
        assertTrue(call(web, "upvoteArticle", "{\"is_praise\":false}").getBooleanValue("is_praise"));
        // Checks that the server stored the like, not only that the page was told is_praise, by
        // matching type, target and uid as strings so numeric and text columns compare alike.
        assertTrue(TestServer.start(details).rows("likes").stream().anyMatch(l -> "1".equals(String.valueOf(l.get("type")))
                && "1".equals(String.valueOf(l.get("target"))) && "10".equals(String.valueOf(l.get("uid")))));
    }

    @Test
    public void theBottomBarsShareOpensTheShareMenu() throws Exception {
        Home home = TestServer.launchHome();
        assertShareMenu(open(home, ARTICLE, DetailsActivity.class));
        // Both the article screen and the video screen must offer the same share menu.
        assertShareMenu(open(home, VIDEO, VideoDetailsActivity.class));
    }

    @Test
    public void aReadArticleIsInTheReadingHistoryAndTheSearchScreen() throws Exception {
        Home home = TestServer.launchHome();
        open(home, ARTICLE, DetailsActivity.class);
        // This button starts the search screen, whose history list should already name the article
        // just read.
        home.findViewById(R.id.rightIv1).performClick();
        View search = Robolectric.buildActivity(CommonActivity.class, next(home)).setup().get()
                .getWindow().getDecorView();
        TestServer.waitFor(() -> shows(search.findViewById(R.id.history_list), "春季书画联展在京开幕"));

        Activity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        TestServer.waitFor(() -> shows(history.getWindow().getDecorView(), "春季书画联展在京开幕"));
        // Only one article was read, so the history's read count must be exactly "1".
        assertEquals("1", ((TextView) history.findViewById(R.id.history_read_count)).getText().toString());
    }

    @Test
    public void anAlbumOpenedFromAnArticleCollectsAndCommentsOnThatPost() throws Exception {
        // The server is started before the test begins so that its rows can be read inside the
        // later wait.
        ApiServer server = TestServer.start(RuntimeEnvironment.getApplication());
        Home home = TestServer.launchHome();
        logIn("13800000000", "123456");
        DetailsActivity details = open(home, PICTURES, DetailsActivity.class);
        BridgeWebView web = details.findViewById(R.id.details_webview);
        JSONArray smeta = pageConfig(web, "article_detail.html").getJSONObject("articleDetail").getJSONArray("smeta");
        // The gallery tap sends the second image's url, plus the whole smeta array as a JSON
        // string nested inside the object, which is how the page is taken to pass it.
        String data = new JSONObject().fluentPut("url", smeta.getJSONObject(1).getString("url"))
                .fluentPut("smeta", smeta.toJSONString()).toJSONString();
        bridge(web).callHandlerForResult("cb0", "page", "galleryClick", data);
        ImagesActivity album = Robolectric.buildActivity(ImagesActivity.class, next(details)).setup().get();

        album.findViewById(R.id.details_collect).performClick();
        // The collect button on the album must store a collect for the album's post, not for the
        // image.
        TestServer.waitFor(() -> server.rows("collects").stream().anyMatch(c -> "1".equals(String.valueOf(c.get("type")))
                && "2".equals(String.valueOf(c.get("target"))) && "10".equals(String.valueOf(c.get("uid")))));
        album.findViewById(R.id.details_comment_num).performClick();
        Intent comments = next(album);
        assertEquals(Constants.FRAGMENT_PATH_COMMENT, comments.getStringExtra("fragment_path"));
        // The comment button hands the comment screen the post id as JSON in fragment_param; it is
        // the same id, 2, that the collect row targets.
        assertEquals("2", JSONObject.parseObject(comments.getStringExtra("fragment_param")).getString("id"));
    }

    @Test
    public void aCommentersNameOpensTheirProfile() throws Exception {
        DetailsActivity details = open(TestServer.launchHome(), ARTICLE, DetailsActivity.class);
        pageConfig(details.findViewById(R.id.details_webview), "article_detail.html");
        details.findViewById(R.id.details_comment_num).performClick();
        CommonActivity comments = Robolectric.buildActivity(CommonActivity.class, next(details)).setup().get();
        BridgeWebView web = comments.findViewById(R.id.details_webview);
        JSONObject first = pageConfig(web, "comment_article.html").getJSONObject("comments")
                .getJSONArray("items").getJSONObject(0);

        // Asks for the profile of the first listed commenter, so the screen built next can be
        // checked against that comment's nickname.
        bridge(web).callHandlerForResult("cb0", "page", "readUserinfo", "{\"uid\":\"" + first.getString("uid") + "\"}");
        Intent profile = next(comments);
        assertEquals(Constants.FRAGMENT_PATH_PERSONAL, profile.getStringExtra("fragment_path"));
        View screen = Robolectric.buildActivity(CommonActivity.class, profile).setup().get().getWindow().getDecorView();
        TestServer.waitFor(() -> shows(screen, first.getString("nickname")));
    }

    @Test
    public void moreHistoryListsTheSearchesMade() throws Exception {
        Home home = TestServer.launchHome();
        home.findViewById(R.id.rightIv1).performClick();
        CommonActivity search = Robolectric.buildActivity(CommonActivity.class, next(home)).setup().get();
        ((EditText) search.findViewById(R.id.search)).setText("水墨");
        search.findViewById(R.id.search_submit).performClick();
        // The condition never holds, so this only gives the submitted search time to be saved
        // before the field is cleared.
        TestServer.waitFor(() -> false, 300);
        // Clearing the field brings back the history view, and the more-history link shows only
        // once that view is back.
        search.findViewById(R.id.search_clean).performClick();
        TestServer.waitFor(() -> search.findViewById(R.id.search_more_history).isShown());

        search.findViewById(R.id.search_more_history).performClick();
        Intent more = next(search);
        assertEquals(Constants.FRAGMENT_PATH_SHIS, more.getStringExtra("fragment_path"));
        View screen = Robolectric.buildActivity(CommonActivity.class, more).setup().get().getWindow().getDecorView();
        TestServer.waitFor(() -> shows(screen.findViewById(R.id.f_id_his_rl), "水墨"));
    }

    private static void assertShareMenu(Activity screen) {
        screen.findViewById(R.id.details_share).performClick();
        // Without this idle, the next share tap on another screen is not taken.
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again
        PopupWindow menu = shadowOf(screen.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertTrue(menu.getContentView().findViewById(R.id.moreMenu_shareTo_weixinhaoyou_layout).isShown());
        // Of the menu's entries, this layout must stay hidden while the other is shown.
        assertEquals(View.GONE, menu.getContentView().findViewById(R.id.moreMenu_shareTo_fuzhilianjie_layout)
                .getVisibility());
        // Closed here so it does not stay open while the next screen's menu is checked.
        menu.dismiss();
    }

    /**
     * Waits for a started intent and removes it with get rather than peek, so each call returns
     * the next intent in turn; unlike DetailsTest's next, it does not build a screen.
     */
    private static Intent next(Activity from) {
        TestServer.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }
}
