/*
 * Tests each post type from Home's hot feed. The flow always runs in the same order: open taps a
 * feed row, next builds the started screen, and pageConfig plays the page's start and parses the
 * config. Only after pageConfig does call send handler requests and parse the screen's answers.
 * Both pageConfig and call read the WebView's last loaded URL, so each waits for the expected
 * prefix before slicing it. The static seq counter gives every call its own callback id. logIn
 * stores a token in preferences, so everything after it runs as a logged-in user.
 */
package com.drabero.app.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabero.app.ChannelsTest;
import com.drabero.app.R;
import com.drabero.app.TestServer;
import com.drabero.app.activity.Home;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.commonactivity.CommonActivity;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.jsbridge.BridgeWebView;
import com.drabero.app.common.jsbridge.JavaScriptObject;
import com.drabero.app.home.page.HomeFragment;
import com.drabero.app.home.page.HomeHotFragment;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.utils.PreferencesUtils;
import com.drabero.app.webapi.UserApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Articles and videos opened from Home's first tab, their comment pages, commenting, likes and
 * collecting. The pages are local HTML run by a WebView; Robolectric runs no JavaScript, so the
 * tests take the page's part of the bridge (onJsBridgeInit, callHandlerForResult) and read what the
 * app hands to the page (javascript: urls).
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    /** Positions in the hot feed: the newest hot article, a picture post, the video. */
    private static final int ARTICLE = 0, PICTURES = 1, VIDEO = 2;

    /**
     * Checks the first article's config, its comment count and the handling of an outside link.
     */
    @Test
    public void readAnArticle() throws Exception {
        DetailsActivity details = open(TestServer.launchHome(), ARTICLE, DetailsActivity.class);
        BridgeWebView web = details.findViewById(R.id.details_webview);
        JSONObject page = pageConfig(web, "article_detail.html");

        JSONObject article = page.getJSONObject("articleDetail");
        assertEquals("春季书画联展在京开幕", article.getString("post_title"));
        assertTrue(article.getString("post_content"), article.getString("post_content").contains("百余件书画作品亮相"));
        // 12 comments and a reply; the hot ones are the most liked, first the one with two likes
        JSONArray hot = page.getJSONObject("hotComments").getJSONArray("items");
        assertEquals(3, hot.size());
        assertEquals("展览很精彩，值得一看。", hot.getJSONObject(0).getString("comment_content"));
        assertEquals(2, hot.getJSONObject(0).getIntValue("praise"));
        // The count view holds the total padded with spaces: the 12 comments plus one reply give "
        // 13 ".
        assertEquals(" 13 ", text(details, R.id.comment_num));
        // The placeholder view must be hidden once the page is configured.
        assertEquals(View.GONE, waitGone(details.findViewById(R.id.tmp)));

        // a link in the article to another site opens in the browser, away from the page's bridge
        String shown = last(web);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/news");
        Intent browser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/news", browser.getDataString());
        // An unchanged last URL shows that the WebView itself never loaded the outside link.
        assertEquals(shown, last(web));
    }

    @Test
    public void allCommentsPageByPage() throws Exception {
        DetailsActivity details = open(TestServer.launchHome(), ARTICLE, DetailsActivity.class);
        pageConfig(details.findViewById(R.id.details_webview), "article_detail.html");
        details.findViewById(R.id.details_comment_num).performClick();
        CommonActivity comments = next(details, CommonActivity.class);
        BridgeWebView web = comments.findViewById(R.id.details_webview);

        JSONObject config = pageConfig(web, "comment_article.html");
        assertEquals("春季书画联展在京开幕", config.getJSONObject("articleDetail").getString("post_title"));
        JSONObject first = config.getJSONObject("comments");
        List<String> shown = contents(first.getJSONArray("items"));
        // The comment page gets the first ten comments in its config; the rest come through
        // loadMoreComment.
        assertEquals(10, shown.size());
        assertEquals("期待更多青年作者的作品。", shown.get(0));
        // the page asks for the next page at the offset it was given
        JSONObject more = call(web, "loadMoreComment",
                "{\"offset\":" + first.getString("offset") + ",\"pagesize\":10}");
        shown.addAll(contents(more.getJSONArray("items")));
        // The two pages together must hold the whole total, and the distinct check below shows
        // that no comment appears on both pages.
        assertEquals(first.getIntValue("total"), shown.size());
        assertEquals("笔墨功夫很扎实。", shown.get(shown.size() - 1));
        assertEquals(shown.size(), shown.stream().distinct().count());
    }

    @Test
    public void postACommentWhenLoggedIn() throws Exception {
        Home home = TestServer.launchHome();
        logIn("13800000000", "123456");
        DetailsActivity details = open(home, PICTURES, DetailsActivity.class);
        pageConfig(details.findViewById(R.id.details_webview), "article_detail.html");
        // Trimming removes the padding the count is shown with; if the view read " 3 ", this gives
        // 3, and after posting it must read exactly "4" with no padding.
        int before = Integer.parseInt(text(details, R.id.comment_num).trim());

        details.findViewById(R.id.details_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_edit)).setText("雕塑拍得真好");
        dialog.findViewById(R.id.comment_enter).performClick();
        TestServer.waitFor(() -> !dialog.isShowing());
        // The dialog closing is not enough on its own: the toast confirms that the server accepted
        // the comment.
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(before + 1), text(details, R.id.comment_num));

        // the comment list, asked of the server again, starts with it
        details.findViewById(R.id.details_comment_num).performClick();
        CommonActivity comments = next(details, CommonActivity.class);
        JSONObject first = pageConfig(comments.findViewById(R.id.details_webview), "comment_article.html")
                .getJSONObject("comments").getJSONArray("items").getJSONObject(0);
        // A freshly built comment screen asks the server again, so the new comment being first
        // shows that it was stored and listed newest first.
        assertEquals("雕塑拍得真好", first.getString("comment_content"));
        assertEquals("小艺", first.getString("nickname"));

        // one written on the comment page is handed to the page as it was typed, dated to the minute
        BridgeWebView web = comments.findViewById(R.id.details_webview);
        comments.findViewById(R.id.comment).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.comment_edit)).setText("It's fine");
        box.findViewById(R.id.comment_enter).performClick();
        String prefix = "javascript:jsbridge.callHandler('page','writeComment','";
        TestServer.waitFor(() -> last(web).startsWith(prefix));
        String url = last(web);
        // The URL ends in "')", so two characters are cut off. Wrapping the rest in quotes and
        // parsing it undoes the JavaScript escaping, so a text such as It\'s fine becomes plain
        // JSON that parseObject can read.
        JSONObject written = JSON.parseObject((String) JSON.parse("'" + url.substring(prefix.length(), url.length() - 2) + "'"));
        assertEquals("It's fine", written.getString("comment_content"));
        // The stored comment_date is in seconds. For example, 1700000000 becomes 1700000000000 ms,
        // and is then formatted to the minute in the default locale, which is how the page must
        // receive it.
        Object date = TestServer.start(RuntimeEnvironment.getApplication()).rows("comments").stream()
                .filter(c -> "It's fine".equals(c.get("comment_content"))).findFirst().get().get("comment_date");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                .format(new Date(Long.parseLong(String.valueOf(date)) * 1000L)), written.getString("comment_date"));
    }

    @Test
    public void withoutATokenWritingACommentAsksToLogIn() throws Exception {
        // No logIn here, so no token is stored and the comment button must not offer the editor.
        DetailsActivity details = open(TestServer.launchHome(), PICTURES, DetailsActivity.class);
        pageConfig(details.findViewById(R.id.details_webview), "article_detail.html");
        String count = text(details, R.id.comment_num);

        details.findViewById(R.id.details_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.go_login));
        assertNull(dialog.findViewById(R.id.comment_edit));
        // The condition never holds; the wait only gives any stray request time to change the
        // count before it is compared.
        TestServer.waitFor(() -> false, 300);
        assertEquals(count, text(details, R.id.comment_num));
    }

    @Test
    public void likeACommentAndTheArticleAndCollectIt() throws Exception {
        Home home = TestServer.launchHome();
        logIn("13800000000", "123456");
        DetailsActivity details = open(home, ARTICLE, DetailsActivity.class);
        BridgeWebView web = details.findViewById(R.id.details_webview);
        JSONObject config = pageConfig(web, "article_detail.html");
        JSONObject hot = comment(config, "期待更多青年作者的作品。");
        // The comment starts unliked, so the single like below should raise its praise by exactly
        // one.
        assertFalse(hot.getBooleanValue("is_praise"));
        int praise = hot.getIntValue("praise");

        // a like on a hot comment, as the page sends it
        JSONObject liked = call(web, "upvoteComment",
                "{\"comment_id\":\"" + hot.getString("comment_id") + "\",\"is_praise\":false}");
        assertTrue(liked.getBooleanValue("is_praise"));
        // the star collects the article
        assertFalse(config.getJSONObject("articleDetail").getBooleanValue("is_collect"));
        details.findViewById(R.id.details_collect).performClick();
        TestServer.waitFor(() -> shadowOf(((android.widget.ImageView) details.findViewById(R.id.details_collect))
                .getDrawable()).getCreatedFromResId() == R.drawable.collected);

        // the comment page's like button likes the article
        details.findViewById(R.id.details_comment_num).performClick();
        CommonActivity comments = next(details, CommonActivity.class);
        BridgeWebView commentWeb = comments.findViewById(R.id.details_webview);
        JSONObject page = pageConfig(commentWeb, "comment_article.html");
        // Taken before the like, so the reopened comment page can be checked for exactly one more.
        int articleLikes = page.getJSONObject("articleDetail").getIntValue("praise");
        assertTrue(call(commentWeb, "upvoteArticle", "{\"is_praise\":false}").getBooleanValue("is_praise"));

        // opened again, the article shows what the server kept
        DetailsActivity again = open(home, ARTICLE, DetailsActivity.class);
        BridgeWebView web2 = again.findViewById(R.id.details_webview);
        JSONObject reopened = pageConfig(web2, "article_detail.html");
        assertTrue(reopened.getJSONObject("articleDetail").getBooleanValue("is_collect"));
        JSONObject after = comment(reopened, "期待更多青年作者的作品。");
        assertTrue(after.getBooleanValue("is_praise"));
        assertEquals(praise + 1, after.getIntValue("praise"));
        again.findViewById(R.id.details_comment_num).performClick();
        CommonActivity comments2 = next(again, CommonActivity.class);
        assertEquals(articleLikes + 1, pageConfig(comments2.findViewById(R.id.details_webview),
                "comment_article.html").getJSONObject("articleDetail").getIntValue("praise"));
    }

    @Test
    public void aVideoPostOpensTheVideoScreen() throws Exception {
        VideoDetailsActivity video = open(TestServer.launchHome(), VIDEO, VideoDetailsActivity.class);
        BridgeWebView web = video.findViewById(R.id.ac_video_webview);
        JSONObject page = pageConfig(web, "video_detail.html");

        assertEquals("走进画室：水墨的呼吸", page.getJSONObject("videoDetail").getString("video_title"));
        assertEquals("讲得透彻，水墨的层次一目了然。", page.getJSONObject("hotComments").getJSONArray("items")
                .getJSONObject(0).getString("comment_content"));
        // One comment and no reply gives the padded count " 1 ".
        assertEquals(" 1 ", text(video, R.id.comment_num));
        // not on Wi-Fi: the player starts once the user agrees
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VideoView player = video.findViewById(R.id.videoView);
        TestServer.waitFor(() -> shadowOf(player).getVideoPath() != null);
        String path = shadowOf(player).getVideoPath();
        // The path is built from the video's id, so its ending ties the player to the post that
        // was tapped.
        assertTrue(path, path.endsWith("/v/3.mp4"));

        // paused with the player's button, it stays paused while the screen is left and on return
        assertTrue(player.isPlaying());
        ViewGroup controls = video.findViewById(R.id.media_controller);
        ((ViewGroup) controls.getChildAt(2)).getChildAt(0).performClick(); // the bottom bar's play/pause
        assertFalse(player.isPlaying());
        // Pausing and resuming the screen must not restart a video the user paused, so the player
        // is checked after each step.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(video);
        assertFalse(player.isPlaying());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(video);
        assertFalse(player.isPlaying());
    }

    // ---- the user's and the page's part

    /** Logs in through the app's own call and keeps the token, as the login screen does. */
    public static void logIn(String mobile, String password) {
        // A one-slot array lets the callback hand the token out of the anonymous class.
        String[] token = new String[1];
        UserApi.userLogin(RuntimeEnvironment.getApplication(), mobile, password, new RequestCallback() {
            @Override
            public void onResult(ResultBean result) {
                token[0] = JsonUtils.parseObject(result.getData()).getString("token");
            }
        });
        TestServer.waitFor(() -> token[0] != null);
        // Stored under "token", where the rest of the app looks for it; until this point the user
        // is logged out.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "token", token[0]);
    }

    /** Taps the hot feed's item at position and builds the screen it starts. */
    static <T extends Activity> T open(Home home, int position, Class<T> screen) {
        // Selects the first tab so that the hot feed is the one created and shown.
        home.findViewById(R.id.bottomMenu_1).performClick();
        RecyclerView list = hotList(home);
        // the feed's rows are in, beside the load-more footer that shows from the start
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > position + 1);
        list.scrollToPosition(position);
        // A holder exists only after the scroll lays the row out, and tapping needs its view.
        TestServer.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        ChannelsTest.tap(list, list.findViewHolderForAdapterPosition(position).itemView);
        return next(home, screen);
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        TestServer.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails when the tap starts a different screen from the expected one, for example when a
        // video opens the article screen instead of the video screen.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // setup carries the screen through create, start and resume, so it begins loading its page
        // at once.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static RecyclerView hotList(Home home) {
        HomeHotFragment[] hot = new HomeHotFragment[1];
        // Polls until an added HomeFragment has a HomeHotFragment child whose view exists; before
        // that, the feed's RecyclerView is not there to be found.
        TestServer.waitFor(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof HomeFragment && f.isAdded()) {
                    for (Fragment child : f.getChildFragmentManager().getFragments()) {
                        if (child instanceof HomeHotFragment && child.getView() != null) {
                            hot[0] = (HomeHotFragment) child;
                        }
                    }
                }
            }
            return hot[0] != null;
        });
        return hot[0].getView().findViewById(R.id.page_recyclerview);
    }

    /**
     * Once the screen loads its page, plays the page's start (onJsBridgeInit, then onPageReady) and
     * answers the data the screen hands to jsbridge.initConfig.
     */
    public static JSONObject pageConfig(BridgeWebView web, String html) {
        // The screen must first have loaded its HTML asset, or the page's start would be played
        // before there is a page.
        TestServer.waitFor(() -> last(web).equals("file:///android_asset/html/" + html));
        String prefix = "javascript:jsbridge.initConfig(";
        bridge(web).onJsBridgeInit();
        TestServer.waitFor(() -> last(web).startsWith(prefix));
        // Read before onPageReady, so that anything that call loads cannot take its place as the
        // last URL.
        String url = last(web);
        bridge(web).onPageReady();
        // The URL is cut between the initConfig( prefix and the closing parenthesis, and what is
        // left is the config object.
        return JSON.parseObject(url.substring(prefix.length(), url.length() - 1));
    }

    /**
     * Shared by every call in the run and incremented before use, so the ids are cb1, cb2 and on,
     * and none of them is the cb0 that tests send without waiting.
     */
    private static int seq;

    /** The page calls a handler of the screen for a result, and gets the answer the screen sends back, as a JavaScript string. */
    public static JSONObject call(BridgeWebView web, String handler, String data) {
        String id = "cb" + (++seq);
        String prefix = "javascript:jsbridge.callResult('" + id + "', '";
        bridge(web).callHandlerForResult(id, "page", handler, data);
        TestServer.waitFor(() -> last(web).startsWith(prefix));
        String url = last(web);
        // The answer arrives as a single-quoted JavaScript string followed by "')". It is cut out,
        // re-quoted and parsed once to undo the escaping, then parsed again as JSON.
        return JSON.parseObject((String) JSON.parse("'" + url.substring(prefix.length(), url.length() - 2) + "'"));
    }

    public static JavaScriptObject bridge(BridgeWebView web) {
        // The object the screen registered under the name "__jsbridge", through which the page
        // would call it.
        return (JavaScriptObject) shadowOf(web).getJavascriptInterface("__jsbridge");
    }

    private static String last(BridgeWebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        // Before anything is loaded, the URL is null; an empty string lets the waits' equals and
        // startsWith checks simply fail instead of throwing.
        return url == null ? "" : url;
    }

    private static JSONObject comment(JSONObject config, String content) {
        // Only hot comments are searched, so the content given must be one of the most liked.
        for (Object c : config.getJSONObject("hotComments").getJSONArray("items")) {
            if (content.equals(((JSONObject) c).getString("comment_content"))) {
                return (JSONObject) c;
            }
        }
        // The error lists the hot comments, so a failing lookup shows what the page did get.
        throw new AssertionError(content + " not among " + config.getJSONObject("hotComments"));
    }

    private static List<String> contents(JSONArray comments) {
        List<String> out = new ArrayList<>();
        for (Object c : comments) {
            out.add(((JSONObject) c).getString("comment_content"));
        }
        return out;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Waits for the view to hide, then returns its visibility so the caller can assert it.
     */
    private static int waitGone(View view) {
        TestServer.waitFor(() -> view.getVisibility() == View.GONE);
        return view.getVisibility();
    }
}
