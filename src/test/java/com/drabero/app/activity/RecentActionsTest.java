/*
 * Exercises actions on a recent's detail screen against TestServer's ApiServer, reusing
 * RecentsTest's login, openFromPush, has, shows and text together with
 * SettingsAndWorksTest.chooseFromMore. Each test logs in as the account the action needs, or stays
 * logged out, acts through views, popups, dialogs and started screens, and checks the result both
 * on screen and in the server's tables. shown waits until a detail has loaded its author and at
 * least one comment row, followButton waits for the follow button's listener and its icon, and row
 * finds an item's adapter position by its JSON id.
 */
package com.drabero.app.activity;

import static com.drabero.app.activity.RecentsTest.has;
import static com.drabero.app.activity.RecentsTest.login;
import static com.drabero.app.activity.RecentsTest.openFromPush;
import static com.drabero.app.activity.RecentsTest.shows;
import static com.drabero.app.activity.RecentsTest.text;
import static com.drabero.app.user.SettingsAndWorksTest.chooseFromMore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.app.TestServer;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** A recent's detail: its more menu, follows, topic feed, links, comments, tips, goods and videos. */
@RunWith(RobolectricTestRunner.class)
public class RecentActionsTest {

    /**
     * Recent 711 is the seed post that RecentsTest also uses.
     */
    private static final String RECENT = "711";

    @Test
    public void myPostIsPinnedThenDeleted() throws Exception {
        ApiServer server = TestServer.start(RuntimeEnvironment.getApplication());
        login("13900000002", "zhangmo");
        RecentDetailActivity detail = shown(openFromPush(RECENT));
        chooseFromMore(detail, R.id.moreMenu_zhiding_layout);
        TestServer.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server row for 711 must carry addtop "1" after the moreMenu_zhiding_layout entry.
        assertTrue(has(server, "topics", "id", RECENT, "addtop", "1"));

        chooseFromMore(detail, R.id.moreMenu_shanchu_layout);
        // positive confirms the delete dialog, and the detail is then expected to finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        TestServer.waitFor(detail::isFinishing);
        // Only the id is matched, so a row for 711 with any other fields would still fail this.
        assertTrue(!has(server, "topics", "id", RECENT));
    }

    @Test
    public void theAuthorIsFollowedAndUnfollowed() throws Exception {
        ApiServer server = TestServer.start(RuntimeEnvironment.getApplication());
        login("13800000000", "123456");
        // The post is opened afresh for each step, so the second detail reads the follow state
        // just written: add_action_btn before, delete_action_btn after.
        followButton(shown(openFromPush(RECENT)), R.drawable.add_action_btn).performClick();
        // The follow is matched by follower uid "10", type "1" and target "2".
        TestServer.waitFor(() -> has(server, "follows", "uid", "10", "type", "1", "target", "2"));
        followButton(shown(openFromPush(RECENT)), R.drawable.delete_action_btn).performClick();
        // The unfollow check leaves out the type, so any remaining follow row between the pair
        // fails it.
        TestServer.waitFor(() -> !has(server, "follows", "uid", "10", "target", "2"));
    }

    @Test
    public void aLikerIsFollowedFromTheLikersList() throws Exception {
        ApiServer server = TestServer.start(RuntimeEnvironment.getApplication());
        login("13900000002", "zhangmo");
        RecentDetailActivity detail = shown(openFromPush(RECENT));
        // The likers' count only gets a listener once loaded, so the click waits for it.
        TestServer.waitFor(() -> detail.findViewById(R.id.zanCountTextView).hasOnClickListeners());
        detail.findViewById(R.id.zanCountTextView).performClick();
        ZanUserListActivity likers = Robolectric.buildActivity(ZanUserListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView list = likers.findViewById(R.id.friend_list);
        // the list's adapter wraps the likers' one with the loading footer
        TestServer.waitFor(() -> list.getAdapter() != null
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        // Position 0 of the wrapping adapter is taken as the first liker's row, and its mark view
        // carries the follow action.
        list.getAdapter().getView(0, null, list).findViewById(R.id.mark).performClick();
        TestServer.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(has(server, "follows", "uid", "2", "type", "1", "target", "3"));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void aTopicInAPostOpensItsFeedWhereAPostIsReported() throws Exception {
        ApiServer server = TestServer.start(RuntimeEnvironment.getApplication());
        login("13800000000", "123456");
        RecentDetailActivity detail = shown(openFromPush(RECENT));
        TextView message = detail.findViewById(R.id.detail_recentInfoTextView2);
        Spanned text = (Spanned) message.getText();
        // The first ClickableSpan in the message is clicked directly with the TextView as its
        // widget, as a tap on the spanned text would do; the intent it starts carries the topic as
        // "huati", without its # marks.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(message);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals("书法日常", next.getStringExtra("huati"));
        OneHuaTiListActivity feed = Robolectric.buildActivity(OneHuaTiListActivity.class, next).setup().get();
        ListView list = feed.findViewById(R.id.listView);
        TestServer.waitFor(() -> shows(list, "清晨临《兰亭序》一通，#书法日常# 与诸位分享。"));

        // the report box waits hidden until ⋯ -> 举报 on a post, and reports that post
        assertTrue(!feed.findViewById(R.id.jubaoInputLayout).isShown());
        // row finds the post by its JSON id, so the more menu opens on that exact post whatever
        // the feed's order.
        list.getAdapter().getView(row(list, RECENT), null, list).findViewById(R.id.imgBtn_listMoreMenu).performClick();
        // getLatestPopupWindow returns the popup shown most recently, here the more menu just
        // opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.moreMenu_jubao_layout).performClick();
        assertTrue(feed.findViewById(R.id.jubaoInputLayout).isShown());
        ((TextView) feed.findViewById(R.id.jubao_editText)).setText("内容不实");
        feed.findViewById(R.id.jubao_commit).performClick();
        // The report row must name tid 711 and carry the typed reason.
        TestServer.waitFor(() -> has(server, "denounces", "tid", RECENT, "reason", "内容不实"));
    }

    @Test
    public void recordsLinkedToMyPostAreSeenByAViewer() throws Exception {
        ApiServer server = TestServer.start(RuntimeEnvironment.getApplication());
        login("13900000002", "zhangmo");
        RecentDetailActivity detail = shown(openFromPush(RECENT));
        detail.findViewById(R.id.detail_guanlianJiluEditButton).performClick();
        Intent toLinks = shadowOf(detail).getNextStartedActivity();
        AllGuanlianActivity links = Robolectric.buildActivity(AllGuanlianActivity.class, toLinks).setup().get();
        ListView list = links.findViewById(R.id.listView);
        TestServer.waitFor(() -> row(list, "735") >= 0);
        // Row 735's markImageView is tapped to pick it, and searchActivity_saveText then closes
        // the links screen with its result.
        list.getAdapter().getView(row(list, "735"), null, list).findViewById(R.id.markImageView).performClick();
        links.findViewById(R.id.searchActivity_saveText).performClick();
        // receiveResult hands the links screen's result intent to the detail with RESULT_OK; only
        // after this is the server's relation_ids for 711 expected to hold 735.
        shadowOf(detail).receiveResult(toLinks, Activity.RESULT_OK, shadowOf(links).getResultIntent());
        TestServer.waitFor(() -> has(server, "topics", "id", RECENT, "relation_ids", "735"));

        // A different account then opens the same post: its linked records list one row, whose tag
        // is the record's JSON with id 735.
        login("13800000000", "123456");
        LinearLayout records = shown(openFromPush(RECENT)).findViewById(R.id.detail_guanlianjiluLayout);
        TestServer.waitFor(() -> records.getChildCount() == 1);
        assertEquals("735", ((org.json.JSONObject) records.getChildAt(0).getTag()).optString("id"));
    }

    @Test
    public void theWorksLinkedToAPostAreShownWithTheirPictureCount() throws Exception {
        TestServer.start(RuntimeEnvironment.getApplication());
        login("13800000000", "123456");
        RecentDetailActivity detail = openFromPush("735");
        LinearLayout works = detail.findViewById(R.id.detail_guanlianZuopinLayout);
        TestServer.waitFor(() -> works.getChildCount() == 1);
        assertEquals("731", ((org.json.JSONObject) works.getChildAt(0).getTag()).optString("id"));
        // The linked work 731 reads "1" in its imageCountText.
        assertEquals("1", text(works.getChildAt(0), R.id.imageCountText));
    }

    @Test
    public void myCommentIsDeleted() throws Exception {
        ApiServer server = TestServer.start(RuntimeEnvironment.getApplication());
        login("13800000000", "123456");
        // a post with no other comment: once mine is deleted, the preview holds no row
        RecentDetailActivity detail = openFromPush("721");
        // The author name appears once the detail has loaded, so the comment is not sent before
        // the post is read.
        TestServer.waitFor(() -> !text(detail, R.id.detail_releaseUserNameText).isEmpty());
        ((TextView) detail.findViewById(R.id.detail_pinglunEdit)).setText("删掉这条");
        detail.findViewById(R.id.detial_pinglunButton).performClick();
        LinearLayout comments = detail.findViewById(R.id.detail_pinlunLayout);
        // The new comment must be the only row and show the typed text.
        TestServer.waitFor(() -> comments.getChildCount() == 1 && "删掉这条".equals(text(comments.getChildAt(0), R.id.content)));
        // On one's own comment repay_btn is the delete control, as RecentsTest checks by its
        // label.
        comments.getChildAt(0).findViewById(R.id.repay_btn).performClick();
        TestServer.waitFor(() -> !has(server, "topiccomments", "message", "删掉这条"));
        // The server row and the preview row are waited for separately, since one can change
        // before the other.
        TestServer.waitFor(() -> comments.getChildCount() == 0);
    }

    @Test
    public void aPostShowsItsTippersAndSharesItsWebAddress() throws Exception {
        TestServer.start(RuntimeEnvironment.getApplication());
        // No login happens here, so the detail is read logged out.
        RecentDetailActivity detail = openFromPush("701");
        // a tip of 500 fen reads 5.00 yuan, here and in the tippers' list
        TestServer.waitFor(() -> "共1人".equals(text(detail, R.id.detail_dashangCountText))
                && detail.findViewById(R.id.zanshang_userInfo) != null);
        // The tip of 500 fen reads 5.00, as 500 / 100 with two decimals.
        assertTrue(text(detail, R.id.zanshang_userInfo).endsWith("赞赏5.00元"));
        detail.findViewById(R.id.detail_dashangCountText).performClick();
        ZanshangUserListActivity tippers = Robolectric.buildActivity(ZanshangUserListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView list = tippers.findViewById(R.id.friend_list);
        // The list row must match exactly, spaces and currency sign included, since shows compares
        // whole texts.
        TestServer.waitFor(() -> shows(list, "李青   赞赏  ¥:5.00元"));
        chooseFromMore(detail, R.id.moreMenu_shareTo_fuzhilianjie_layout);
        // The share entry puts the web address on the clipboard, and the first clip item holds it.
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        String alt = clip.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(alt, alt.endsWith("/t/701"));
        // The address is fetched with URL.openStream, and the page served there must contain the
        // post's text.
        String page = new String(new URL(alt).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("画的是外婆家门前的小河。"));
    }

    @Test
    public void aGoodsItemOpensAsAPost() throws Exception {
        TestServer.start(RuntimeEnvironment.getApplication());
        // Id 101 comes through the same push type 3 route and opens in RecentDetailActivity.
        RecentDetailActivity detail = openFromPush("101");
        TestServer.waitFor(() -> "艺术圈".equals(text(detail, R.id.detail_releaseUserNameText)));
        assertTrue(shows(detail.getWindow().getDecorView(), "紫砂壶·石瓢"));
    }

    @Test
    public void aPostsVideoPlaysFromItsCover() throws Exception {
        TestServer.start(RuntimeEnvironment.getApplication());
        RecentDetailActivity detail = openFromPush("736");
        LinearLayout videos = detail.findViewById(R.id.detail_videoLayout);
        // The cover gets its click listener after the video row loads, so both the row and the
        // listener are waited for.
        TestServer.waitFor(() -> videos.getChildCount() == 1
                && videos.getChildAt(0).findViewById(R.id.videoFengMian_imgView).hasOnClickListeners());
        videos.getChildAt(0).findViewById(R.id.videoFengMian_imgView).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoPalyYouKuActivity.class.getName(), play.getComponent().getClassName());
        // The play screen gets the video's id as the "vid" extra.
        assertEquals("XNzM2", play.getStringExtra("vid"));
    }

    @Test
    public void allCommentsAreListed() throws Exception {
        TestServer.start(RuntimeEnvironment.getApplication());
        RecentDetailActivity detail = shown(openFromPush(RECENT));
        detail.findViewById(R.id.detial_reviewAllPinlunLayout).performClick();
        CommentListActivity all = Robolectric.buildActivity(CommentListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView list = all.findViewById(R.id.comment_listView);
        // getChildCount counts laid-out rows, so a positive count means rows were loaded and
        // drawn.
        TestServer.waitFor(() -> list.getChildCount() > 0);
        assertEquals("发送", text(all, R.id.button_submit));
    }

    private static RecentDetailActivity shown(RecentDetailActivity detail) {
        // Callers need a post with at least one comment, or this wait never ends.
        TestServer.waitFor(() -> !text(detail, R.id.detail_releaseUserNameText).isEmpty()
                && ((LinearLayout) detail.findViewById(R.id.detail_pinlunLayout)).getChildCount() > 0);
        return detail;
    }

    /** +关注 once the follow state is read: showing this icon and wired */
    private static ImageButton followButton(RecentDetailActivity detail, int icon) {
        // The drawable's resource id is read through its shadow, so the wait ends only once the
        // icon for the expected state is set and the listener exists.
        ImageButton follow = detail.findViewById(R.id.detial_guangzhuImgButton);
        TestServer.waitFor(() -> follow.hasOnClickListeners()
                && shadowOf(follow.getDrawable()).getCreatedFromResId() == icon);
        return follow;
    }

    /** the position of the recent with this id in the list's adapter, or -1 */
    private static int row(ListView list, String id) {
        // The null check sits in the loop condition, so an adapter that is not set yet gives -1
        // rather than an exception, and waits can poll on it.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Items that are not JSONObject, such as a loading footer, are skipped; optString
            // gives "" for a missing id, which never equals a real id.
            if (item instanceof org.json.JSONObject && id.equals(((org.json.JSONObject) item).optString("id"))) {
                return i;
            }
        }
        return -1;
    }
}
