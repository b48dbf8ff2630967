package com.drabero.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.app.TestServer;
import com.drabero.utils.AppConfig;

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
 * Recents: a recent's detail opened from a push (read it and its comments, like, comment, collect),
 * its author's homepage, and publishing from one's own homepage (posted, or kept as a draft).
 */
@RunWith(RobolectricTestRunner.class)
public class RecentsTest {

    /** 张墨's recent in the seed: text with a #topic#, four comments, one like */
    private static final String RECENT = "711";

    @Test
    public void aPushOpensTheRecentToReadLikeCommentAndCollect() throws Exception {
        ApiServer server = TestServer.start(RuntimeEnvironment.getApplication());
        login("13800000000", "123456");
        RecentDetailActivity detail = openFromPush(RECENT);
        TestServer.waitFor(() -> comments(detail).getChildCount() == 3);
        assertEquals("张墨", text(detail, R.id.detail_releaseUserNameText));
        assertEquals("清晨临《兰亭序》一通，#书法日常# 与诸位分享。", text(detail, R.id.detail_recentInfoTextView2));
        // the three latest of four comments, newest first; a reply names the answered writer
        assertEquals("每天一临，坚持！", comment(detail, 0));
        assertTrue(text(comments(detail).getChildAt(1), R.id.name_text).startsWith("美术周刊 回复 张墨:"));
        assertEquals("赞1", text(detail, R.id.zanCountTextView));

        detail.findViewById(R.id.btn_listZan).performClick();
        TestServer.waitFor(() -> "赞2".equals(text(detail, R.id.zanCountTextView)));

        ((EditText) detail.findViewById(R.id.detail_pinglunEdit)).setText("墨色真好");
        detail.findViewById(R.id.detial_pinglunButton).performClick();
        TestServer.waitFor(() -> "墨色真好".equals(comment(detail, 0)));
        assertEquals("删除", text(comments(detail).getChildAt(0), R.id.repay_btn));

        detail.findViewById(R.id.detail_moreMenu).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.moreMenu_shoucang_layout).performClick();
        TestServer.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(has(server, "collects", "uid", "10", "type", "topic", "target", RECENT));
        assertTrue(has(server, "likes", "uid", "10", "type", "topic", "target", RECENT));
        assertTrue(has(server, "topiccomments", "uid", "10", "topicid", RECENT, "message", "墨色真好"));
    }

    @Test
    public void loggedOutACommentAsksForTheLogin() throws Exception {
        ApiServer server = TestServer.start(RuntimeEnvironment.getApplication());
        AppConfig.setUid("");
        RecentDetailActivity detail = openFromPush(RECENT);
        TestServer.waitFor(() -> comments(detail).getChildCount() == 3);
        ((EditText) detail.findViewById(R.id.detail_pinglunEdit)).setText("游客评论");
        detail.findViewById(R.id.detial_pinglunButton).performClick();
        assertEquals(Login.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!has(server, "topiccomments", "message", "游客评论"));
    }

    @Test
    public void theAuthorsHomepageShowsTheirWorksAndMediaReports() throws Exception {
        TestServer.start(RuntimeEnvironment.getApplication());
        login("13800000000", "123456");
        PersionalMainViewActivity home = authorsHomepage(openFromPush(RECENT));
        ViewPager pager = home.findViewById(R.id.recentViewPager);
        // a certified artist's seven tabs, the first named after the author
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals("张墨", ((TextView) ((Gallery) home.findViewById(R.id.menuGallery)).getChildAt(0)).getText()
                .toString());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.releaseRecentImgButton).getVisibility());
        // the owner tab: the author's works for sale; the media tab: the author's media reports
        TestServer.waitFor(() -> shows(pager, "行书斗方《和》") && shows(pager, "¥3200.00"));
        pager.setCurrentItem(5);
        TestServer.waitFor(() -> shows(page(pager, 5), "张墨书法展在城市美术馆开幕") && shows(page(pager, 5), "美术周刊"));
    }

    @Test
    public void publishingFromOnesOwnHomepageListsTheNewMediaReport() throws Exception {
        ApiServer server = TestServer.start(RuntimeEnvironment.getApplication());
        login("13900000002", "zhangmo");
        PersionalMainViewActivity home = authorsHomepage(openFromPush(RECENT));
        Intent toRelease = releaseForm(home);
        ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class, toRelease).setup().get();
        fillRow(release, 0, "info_edit_text", "张墨访谈：笔墨之间");
        fillRow(release, 1, "info_edit_text", "艺术日报");
        fillRow(release, 3, "videoLinkEdit", "news.example/zhangmo");
        release.findViewById(R.id.rightText).performClick();
        TestServer.waitFor(release::isFinishing);
        assertTrue(has(server, "topics", "uid", "2", "topictype", "17", "topictitle", "张墨访谈：笔墨之间", "source",
                "艺术日报", "message", "http://news.example/zhangmo"));

        // the homepage takes the result into its media tab; a later visit lists it from the server
        shadowOf(home).receiveResult(toRelease, Activity.RESULT_OK, shadowOf(release).getResultIntent());
        ViewPager pager = home.findViewById(R.id.recentViewPager);
        pager.setCurrentItem(5);
        TestServer.waitFor(() -> shows(page(pager, 5), "张墨访谈：笔墨之间"));
        ViewPager again = authorsHomepage(openFromPush(RECENT)).findViewById(R.id.recentViewPager);
        again.setCurrentItem(5);
        TestServer.waitFor(() -> shows(page(again, 5), "张墨访谈：笔墨之间") && shows(page(again, 5), "张墨书法展在城市美术馆开幕"));
    }

    @Test
    public void aFormLeftAsADraftIsListedInTheDrafts() throws Exception {
        ApiServer server = TestServer.start(RuntimeEnvironment.getApplication());
        login("13900000002", "zhangmo");
        PersionalMainViewActivity home = authorsHomepage(openFromPush(RECENT));
        ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class, releaseForm(home)).setup().get();
        fillRow(release, 0, "info_edit_text", "草稿：书法展侧记");
        release.findViewById(R.id.leftText).performClick();
        // leaving a filled form asks: keep it as a draft, or give it up
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.list_menu);
        assertEquals(2, choices.getAdapter().getCount());
        choices.performItemClick(null, 0, 0);
        assertTrue(release.isFinishing());
        assertTrue(!has(server, "topics", "topictitle", "草稿：书法展侧记"));

        home.findViewById(R.id.releaseRecentImgButton).performClick();
        home.findViewById(R.id.draft_layout).performClick();
        MyDraft drafts = Robolectric.buildActivity(MyDraft.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = drafts.findViewById(R.id.draft_list);
        TestServer.waitFor(() -> list.getChildCount() > 0 && shows(list, "媒体关注\n草稿：书法展侧记"));
    }

    /** the recent's author avatar: the author's homepage, once its tabs are built */
    static PersionalMainViewActivity authorsHomepage(RecentDetailActivity detail) {
        TestServer.waitFor(() -> "张墨".equals(text(detail, R.id.detail_releaseUserNameText)));
        detail.findViewById(R.id.detial_releaseUserImageView).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals("2", next.getStringExtra("id"));
        PersionalMainViewActivity home = Robolectric.buildActivity(PersionalMainViewActivity.class, next).setup()
                .get();
        TestServer.waitFor(() -> ((ViewPager) home.findViewById(R.id.recentViewPager)).getAdapter() != null);
        return home;
    }

    /** one's own homepage: + (release menu), then 发布新闻: the news form */
    private static Intent releaseForm(PersionalMainViewActivity home) {
        assertEquals(View.VISIBLE, home.findViewById(R.id.releaseRecentImgButton).getVisibility());
        home.findViewById(R.id.releaseRecentImgButton).performClick();
        home.findViewById(R.id.release_meiti_layout).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(17, next.getIntExtra("releaseType", 0));
        return next;
    }

    /** taps a row of the release form, types the value on the screen it opens and hands its answer back */
    private static void fillRow(ReleaseActivity release, int row, String editId, String value) {
        ListView rows = release.findViewById(R.id.contentListView);
        int position = rows.getHeaderViewsCount() + row;
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        Intent next = shadowOf(release).getNextStartedActivity();
        Activity input = (Activity) Robolectric.buildActivity(activityClass(next), next).setup().get();
        ((EditText) input.findViewById(input.getResources().getIdentifier(editId, "id", input.getPackageName())))
                .setText(value);
        input.findViewById(R.id.rightText).performClick();
        assertTrue(input.isFinishing());
        shadowOf(release).receiveResult(next, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static View page(ViewPager pager, int index) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** whether a shown text view under root reads text */
    static boolean shows(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** logs in on the login screen, as Mine's header opens it */
    static void login(String mobile, String password) {
        Login login = Robolectric.buildActivity(Login.class,
                new Intent(RuntimeEnvironment.getApplication(), Login.class)).setup().get();
        ((EditText) login.findViewById(R.id.mine_account)).setText(mobile);
        ((EditText) login.findViewById(R.id.mine_pwd)).setText(password);
        login.findViewById(R.id.mine_login).performClick();
        TestServer.waitFor(login::isFinishing);
    }

    /** a tapped push notice of a recent: the launcher routes it to the recent's detail */
    public static RecentDetailActivity openFromPush(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauchActivity.class).putExtra("custom",
                "{\"type\":3,\"tid\":" + id + "}");
        LauchActivity launch = Robolectric.buildActivity(LauchActivity.class, intent).setup().get();
        Intent next;
        do {
            next = shadowOf(launch).getNextStartedActivity();
        } while (!next.getComponent().getClassName().equals(RecentDetailActivity.class.getName()));
        return Robolectric.buildActivity(RecentDetailActivity.class, next).setup().get();
    }

    private static LinearLayout comments(Activity detail) {
        return detail.findViewById(R.id.detail_pinlunLayout);
    }

    private static String comment(Activity detail, int index) {
        View row = comments(detail).getChildAt(index);
        return row == null ? null : text(row, R.id.content);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** whether the server holds a row of the table with these fields */
    static boolean has(ApiServer server, String table, String... kv) {
        for (Map<String, Object> row : server.rows(table)) {
            boolean all = true;
            for (int i = 0; i < kv.length; i += 2) {
                all &= kv[i + 1].equals(String.valueOf(row.get(kv[i])));
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
