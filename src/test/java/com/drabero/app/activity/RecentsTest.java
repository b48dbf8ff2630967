/*
 * Exercises recents and homepages through Robolectric against TestServer's ApiServer. Most tests
 * log in on the Login screen, open recent 711 as a push would, with LauchActivity handing the
 * intent to Home and Home starting RecentDetailActivity, then reach the author's
 * PersionalMainViewActivity from the avatar and drive its ViewPager tabs, release forms and
 * pickers. A form row is filled by tapping it in ReleaseActivity's contentListView, building the
 * screen it starts, typing and passing that screen's result back with receiveResult, since
 * separately built activities never deliver results to each other by themselves. Outcomes are
 * checked in views through shows and text and in server tables through has.
 */
package com.drabero.app.activity;

import static com.drabero.app.Screens.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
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
import com.drabero.calendar.KCalendar;
import com.drabero.utils.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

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
        // Waiting on the row count means the comments have arrived before any text is read.
        TestServer.waitFor(() -> comments(detail).getChildCount() == 3);
        assertEquals("张墨", text(detail, R.id.detail_releaseUserNameText));
        assertEquals("清晨临《兰亭序》一通，#书法日常# 与诸位分享。", text(detail, R.id.detail_recentInfoTextView2));
        // the three latest of four comments, newest first; a reply names the answered writer
        assertEquals("每天一临，坚持！", comment(detail, 0));
        assertTrue(text(comments(detail).getChildAt(1), R.id.name_text).startsWith("美术周刊 回复 张墨:"));
        assertEquals("赞1", text(detail, R.id.zanCountTextView));

        // btn_listZan likes the post, and the count reads 赞2 once the server has answered.
        detail.findViewById(R.id.btn_listZan).performClick();
        TestServer.waitFor(() -> "赞2".equals(text(detail, R.id.zanCountTextView)));

        ((EditText) detail.findViewById(R.id.detail_pinglunEdit)).setText("墨色真好");
        detail.findViewById(R.id.detial_pinglunButton).performClick();
        // The new comment becomes row 0, as the newest.
        TestServer.waitFor(() -> "墨色真好".equals(comment(detail, 0)));
        // Row 0 is now the viewer's own comment, and its repay_btn reads 删除.
        assertEquals("删除", text(comments(detail).getChildAt(0), R.id.repay_btn));

        detail.findViewById(R.id.detail_moreMenu).performClick();
        // getLatestPopupWindow returns the more menu just shown.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.moreMenu_shoucang_layout).performClick();
        TestServer.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Each table's row is matched by the viewer's uid "10" and post 711, so the collect, the
        // like and the comment are all stored for this account.
        assertTrue(has(server, "collects", "uid", "10", "type", "topic", "target", RECENT));
        assertTrue(has(server, "likes", "uid", "10", "type", "topic", "target", RECENT));
        assertTrue(has(server, "topiccomments", "uid", "10", "topicid", RECENT, "message", "墨色真好"));
    }

    @Test
    public void theRecentsTimeReadsOnATwentyFourHourClock() throws Exception {
        ApiServer server = TestServer.start(RuntimeEnvironment.getApplication());
        // posted stays 0 if no topics row has the id.
        long posted = 0;
        for (Map<String, Object> row : server.rows("topics")) {
            if (RECENT.equals(String.valueOf(row.get("id")))) {
                // addtime is in seconds and is turned into milliseconds.
                posted = ((Number) row.get("addtime")).longValue() * 1000L;
            }
        }
        // read in a zone where the recent was posted at two in the afternoon
        int utcHour = (int) (posted / 3600000L % 24);
        // %+d always writes a sign, giving ids such as "GMT+8" or "GMT-6".
        TimeZone zone = TimeZone.getTimeZone(String.format("GMT%+d", 14 - utcHour));
        TimeZone before = TimeZone.getDefault();
        // The default zone is swapped so that the screen's time reads in it; the finally block
        // puts the old one back so later tests keep their zone.
        TimeZone.setDefault(zone);
        try {
            RecentDetailActivity detail = openFromPush(RECENT);
            TestServer.waitFor(() -> "张墨".equals(text(detail, R.id.detail_releaseUserNameText)));
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            day.setTimeZone(zone);
            // The minute is taken in UTC, which matches the local minute because every offset used
            // is whole hours.
            String minute = String.format("%02d", posted / 60000L % 60);
            // The expected text is the name, the day, then 14:mm and 动态; a 12-hour clock would
            // read 02 and fail.
            assertEquals("张墨 " + day.format(new Date(posted)) + " 14:" + minute + " 动态",
                    text(detail, R.id.detail_releaseTimeText));
        } finally {
            TimeZone.setDefault(before);
        }
    }

    @Test
    public void loggedOutACommentAsksForTheLogin() throws Exception {
        ApiServer server = TestServer.start(RuntimeEnvironment.getApplication());
        // The uid is cleared before the detail opens.
        AppConfig.setUid("");
        RecentDetailActivity detail = openFromPush(RECENT);
        TestServer.waitFor(() -> comments(detail).getChildCount() == 3);
        ((EditText) detail.findViewById(R.id.detail_pinglunEdit)).setText("游客评论");
        detail.findViewById(R.id.detial_pinglunButton).performClick();
        // The tap on the comment button starts Login, and the comment never reaches topiccomments.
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
        // The release button is INVISIBLE, not GONE, on this homepage.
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
        // releaseForm has already checked that the form is the type 17 one.
        Intent toRelease = releaseForm(home);
        ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class, toRelease).setup().get();
        // Rows 0, 1 and 3 are filled; row 2 is left as it is.
        fillRow(release, 0, "info_edit_text", "张墨访谈：笔墨之间");
        fillRow(release, 1, "info_edit_text", "艺术日报");
        // a pasted https link is kept as it is; one typed without its scheme gets http://
        fillRow(release, 3, "videoLinkEdit", "https://news.example/zhangmo");
        // The first link is checked on the form's rows before a second fillRow replaces it.
        TestServer.waitFor(() -> shows(release.findViewById(R.id.contentListView), "https://news.example/zhangmo"));
        fillRow(release, 3, "videoLinkEdit", "news.example/zhangmo");
        release.findViewById(R.id.rightText).performClick();
        TestServer.waitFor(release::isFinishing);
        // topictype "17" matches the releaseType extra of the form.
        assertTrue(has(server, "topics", "uid", "2", "topictype", "17", "topictitle", "张墨访谈：笔墨之间", "source",
                "艺术日报", "message", "http://news.example/zhangmo"));

        // the homepage takes the result into its media tab; a later visit lists it from the server
        shadowOf(home).receiveResult(toRelease, Activity.RESULT_OK, shadowOf(release).getResultIntent());
        ViewPager pager = home.findViewById(R.id.recentViewPager);
        pager.setCurrentItem(5);
        TestServer.waitFor(() -> shows(page(pager, 5), "张墨访谈：笔墨之间"));
        // A fresh homepage reads from the server, so the new report and the seeded one must both
        // be there.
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
        // The dialog offers two choices, and item 0 keeps the form as a draft.
        assertEquals(2, choices.getAdapter().getCount());
        choices.performItemClick(null, 0, 0);
        assertTrue(release.isFinishing());
        // Keeping a draft sends nothing to the topics table.
        assertTrue(!has(server, "topics", "topictitle", "草稿：书法展侧记"));

        home.findViewById(R.id.releaseRecentImgButton).performClick();
        home.findViewById(R.id.draft_layout).performClick();
        MyDraft drafts = Robolectric.buildActivity(MyDraft.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = drafts.findViewById(R.id.draft_list);
        // The draft row shows its label and its title in one TextView, split by a newline.
        TestServer.waitFor(() -> list.getChildCount() > 0 && shows(list, "媒体关注\n草稿：书法展侧记"));
    }

    @Test
    public void aWorkPublishedFromOnesOwnHomepageKeepsItsPictureAlbumAndSale() throws Exception {
        ApiServer server = TestServer.start(RuntimeEnvironment.getApplication());
        login("13900000002", "zhangmo");
        PersionalMainViewActivity home = authorsHomepage(openFromPush(RECENT));
        home.findViewById(R.id.releaseRecentImgButton).performClick();
        home.findViewById(R.id.release_zuopin_layout).performClick();
        Intent toRelease = shadowOf(home).getNextStartedActivity();
        // The work form is type 6, the topictype the saved row carries below.
        assertEquals(6, toRelease.getIntExtra("releaseType", 0));
        ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class, toRelease).setup().get();
        // a picture from the gallery
        release.findViewById(R.id.add_image).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_menu)).performItemClick(null, 1, 1);
        // Item 1 of the add_image menu starts a picker, whose intent is kept so its result can be
        // answered to it.
        Intent toGallery = shadowOf(release).getNextStartedActivity();
        // A real 40×40 PNG is written to a temp file because the result carries file paths under
        // "paths", not bitmaps.
        File picture = File.createTempFile("work", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(release).receiveResult(toGallery, Activity.RESULT_OK,
                new Intent().putExtra("paths", new ArrayList<>(List.of(picture.getPath()))));
        pickRow(release, 0, "书法作品");
        fillRow(release, 1, "info_edit_text", "行书《兰亭》临本");
        // a size is in whole centimetres: 30.5 is not taken and its screen stays open
        tapRow(release, 4);
        ZuopinInfoSelectActivity size = Robolectric.buildActivity(ZuopinInfoSelectActivity.class,
                shadowOf(release).getNextStartedActivity()).setup().get();
        ((EditText) size.findViewById(R.id.zuopin_changEdit)).setText("30.5");
        size.findViewById(R.id.rightText).performClick();
        // 30.5 is refused, so the size screen does not finish.
        assertTrue(!size.isFinishing());
        // Row 4 is filled again with 30 on a new size screen.
        fillRow(release, 4, "zuopin_changEdit", "30");
        // pickRow takes the next started intent, so this tap on row 5 must start no screen, or the
        // picker for row 6 would be built from the wrong intent.
        tapRow(release, 5);
        pickRow(release, 6, "艺术品", "书法");
        // the price goes in fen, to the cent
        fillRow(release, 7, "info_edit_numberDecimal", "19.99");
        release.findViewById(R.id.rightText).performClick();
        TestServer.waitFor(release::isFinishing);
        // Exactly one file is uploaded for the one picture.
        assertEquals(1, server.rows("uploads").size());
        // sellprice 1999 is 19.99 × 100, height 30 is the whole number typed after 30.5 was
        // refused, gtype "089" is what the 艺术品 then 书法 pick saves, and photos is the upload's
        // address on the server.
        assertTrue(has(server, "topics", "uid", "2", "topictype", "6", "topictitle", "行书《兰亭》临本", "photos",
                server.baseUrl() + "/img/up1.png", "albumid", "1", "arttype", "书法作品", "height", "30", "sellstatus", "1",
                "gtype", "089", "sellprice", "1999"));

        // a second work into the album: its list holds three, the seeded work last; scrolled to
        // the end and back, then its first work deleted, the seeded work's row reads its own title
        home.findViewById(R.id.releaseRecentImgButton).performClick();
        home.findViewById(R.id.release_zuopin_layout).performClick();
        ReleaseActivity second = Robolectric.buildActivity(ReleaseActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        second.findViewById(R.id.add_image).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_menu)).performItemClick(null, 1, 1);
        // Item 1 of the menu started a picker, and its intent is answered directly.
        shadowOf(second).receiveResult(shadowOf(second).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("paths", new ArrayList<>(List.of(picture.getPath()))));
        pickRow(second, 0, "书法作品");
        fillRow(second, 1, "info_edit_text", "行书《兰亭》二临");
        second.findViewById(R.id.rightText).performClick();
        TestServer.waitFor(second::isFinishing);
        ViewPager pager = home.findViewById(R.id.recentViewPager);
        pager.setCurrentItem(2);
        // Tab 2 lists the album by name once loaded.
        TestServer.waitFor(() -> shows(page(pager, 2), "书法作品"));
        ((ViewGroup) page(pager, 2).findViewById(R.id.contentLinearLayout)).getChildAt(0).performClick();
        ListView works = Robolectric.buildActivity(ListRecentActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get().findViewById(R.id.listView);
        // The adapter count includes the list's footer views, so three works means 3 plus the
        // footers.
        TestServer.waitFor(() -> works.getAdapter().getCount() == 3 + works.getFooterViewsCount());
        // Each selection is waited for until it is the first visible position, so every scroll has
        // really happened before the next.
        for (int row : new int[] {2, 1, 0}) {
            works.setSelection(row);
            TestServer.waitFor(() -> works.getFirstVisiblePosition() == row);
        }
        // Position 0 is the newest work, the one just published.
        works.getAdapter().getView(0, null, works).findViewById(R.id.imgBtn_listMoreMenu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.moreMenu_shanchu_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        TestServer.waitFor(() -> works.getAdapter().getCount() == 2 + works.getFooterViewsCount());
        // Position 1 is now the seeded work, and its row joins title, year, size and paper with ｜.
        assertEquals("草书《千字文》选段｜2023｜136×68cm｜宣纸",
                text(works.getAdapter().getView(1, null, works), R.id.text_listItem_Title));
    }

    @Test
    public void aCategoryAddedFromTheFormsPickerIsKeptAndListed() throws Exception {
        ApiServer server = TestServer.start(RuntimeEnvironment.getApplication());
        login("13900000002", "zhangmo");
        PersionalMainViewActivity home = authorsHomepage(openFromPush(RECENT));
        home.findViewById(R.id.releaseRecentImgButton).performClick();
        home.findViewById(R.id.release_zuopin_layout).performClick();
        ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        // Row 0 of the work form opens the album picker.
        tapRow(release, 0);
        SelectFenleiActivity picker = Robolectric.buildActivity(SelectFenleiActivity.class,
                shadowOf(release).getNextStartedActivity()).setup().get();
        ListView list = picker.findViewById(R.id.contentListView);
        // The 新增分类 entry shows up once the picker's list has loaded.
        TestServer.waitFor(() -> entry(list, "新增分类") >= 0);
        list.performItemClick(null, entry(list, "新增分类"), 0);
        ((EditText) picker.findViewById(R.id.fenlei_editText)).setText("篆刻作品");
        picker.findViewById(R.id.add_commitText).performClick();
        TestServer.waitFor(() -> entry(list, "篆刻作品") >= 0);
        // The new album is stored for uid "2" with type "1".
        assertTrue(has(server, "albums", "uid", "2", "type", "1", "name", "篆刻作品"));
        // its 编辑 renames it, its 删除 drops it
        View added = list.getAdapter().getView(entry(list, "篆刻作品"), null, list);
        // edit_fenleiName starts a rename, and edit_commitText confirms it.
        added.findViewById(R.id.edit_fenleiName).performClick();
        ((EditText) picker.findViewById(R.id.fenlei_editText)).setText("篆刻印章");
        picker.findViewById(R.id.edit_commitText).performClick();
        // The rename shows when the new name is listed and the old one is gone.
        TestServer.waitFor(() -> entry(list, "篆刻印章") >= 0 && entry(list, "篆刻作品") < 0);
        TextView delete = list.getAdapter().getView(entry(list, "篆刻印章"), null, list).findViewById(R.id.del_add_fenlei);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        TestServer.waitFor(() -> entry(list, "篆刻印章") < 0);
        // The deleted album is gone from the server as well as from the list.
        assertTrue(!has(server, "albums", "name", "篆刻印章"));
        // a second album, picked for a work published into it
        list.performItemClick(null, entry(list, "新增分类"), 0);
        ((EditText) picker.findViewById(R.id.fenlei_editText)).setText("篆刻作品");
        picker.findViewById(R.id.add_commitText).performClick();
        TestServer.waitFor(() -> entry(list, "篆刻作品") >= 0);
        // pickRow taps row 0 again and works on a new picker, so the one above is left behind.
        pickRow(release, 0, "篆刻作品");
        release.findViewById(R.id.add_image).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_menu)).performItemClick(null, 1, 1);
        Intent toGallery = shadowOf(release).getNextStartedActivity();
        File picture = File.createTempFile("work", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(release).receiveResult(toGallery, Activity.RESULT_OK,
                new Intent().putExtra("paths", new ArrayList<>(List.of(picture.getPath()))));
        fillRow(release, 1, "info_edit_text", "印稿《长乐》");
        release.findViewById(R.id.rightText).performClick();
        TestServer.waitFor(release::isFinishing);
        // The new work is stored as type 6 for uid "2".
        assertTrue(has(server, "topics", "uid", "2", "topictype", "6", "topictitle", "印稿《长乐》"));

        // on the homepage's 作品 tab, ⋯ -> 删除 keeps an album that holds works
        home = authorsHomepage(openFromPush(RECENT));
        ViewPager pager = home.findViewById(R.id.recentViewPager);
        pager.setCurrentItem(2);
        TestServer.waitFor(() -> shows(page(pager, 2), "书法作品"));
        // findViewById returns the first album's more button on the tab.
        page(pager, 2).findViewById(R.id.zuopinClassify_moreImgBtn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.moreMenu_shanchu_layout).performClick();
        // An album that holds works is kept, and a toast says why.
        TestServer.waitFor(() -> "该分类下有数据，不能删除！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(has(server, "albums", "uid", "2", "type", "1", "name", "书法作品"));
        // each album's list shows its own work and not the other's; its work deleted there, the album goes:
        // its row leaves the tab, and with the last one 暂无数据 shows
        for (String[] each : new String[][] {{"书法作品", "草书《千字文》选段｜2023｜136×68cm｜宣纸"}, {"篆刻作品", "印稿《长乐》"}}) {
            TestServer.waitFor(() -> shows(page(pager, 2), each[0]));
            ((ViewGroup) page(pager, 2).findViewById(R.id.contentLinearLayout)).getChildAt(0).performClick();
            ListRecentActivity album = Robolectric.buildActivity(ListRecentActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            ListView works = album.findViewById(R.id.listView);
            TestServer.waitFor(() -> shows(works, each[1]));
            // Exactly one work lies between headers and footers, so the other album's work is not
            // in this list.
            assertEquals(works.getHeaderViewsCount() + 1 + works.getFooterViewsCount(), works.getAdapter().getCount());
            // The position after the headers is the first real row.
            works.getAdapter().getView(works.getHeaderViewsCount(), null, works).findViewById(R.id.imgBtn_listMoreMenu)
                    .performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.moreMenu_shanchu_layout).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
            // The server title is the part before the first ｜, since the list row appends more
            // fields after it.
            TestServer.waitFor(() -> !has(server, "topics", "topictitle", each[1].split("｜")[0]));
            // The first album's more button now belongs to this loop's album, as the one before it
            // has already gone.
            page(pager, 2).findViewById(R.id.zuopinClassify_moreImgBtn).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.moreMenu_shanchu_layout).performClick();
            TestServer.waitFor(() -> !shows(page(pager, 2), each[0]) && !has(server, "albums", "name", each[0]));
        }
        // With both albums gone the tab shows nodataTextView.
        TestServer.waitFor(() -> page(pager, 2).findViewById(R.id.nodataTextView).isShown());
    }

    @Test
    public void aMediaReportIsDeletedFromOnesOwnHomepage() throws Exception {
        ApiServer server = TestServer.start(RuntimeEnvironment.getApplication());
        login("13900000002", "zhangmo");
        ViewPager pager = authorsHomepage(openFromPush(RECENT)).findViewById(R.id.recentViewPager);
        pager.setCurrentItem(5);
        TestServer.waitFor(() -> shows(page(pager, 5), "张墨书法展在城市美术馆开幕"));
        ListView list = page(pager, 5).findViewById(R.id.listView);
        // The position after the headers is the first report.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.imgBtn_listMoreMenu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.moreMenu_shanchu_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // The toast confirms the delete, and then the row leaves the tab.
        TestServer.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.waitFor(() -> !shows(page(pager, 5), "张墨书法展在城市美术馆开幕"));
        // 712 is the id asserted gone, the seeded report shown above.
        assertTrue(!has(server, "topics", "id", "712"));
    }

    @Test
    public void anExhibitionAddedToTheResumeIsListedWithItsCityVenueAndCurator() throws Exception {
        ApiServer server = TestServer.start(RuntimeEnvironment.getApplication());
        login("13900000002", "zhangmo");
        PersionalMainViewActivity home = authorsHomepage(openFromPush(RECENT));
        home.findViewById(R.id.releaseRecentImgButton).performClick();
        home.findViewById(R.id.release_nianbiao_layout).performClick();
        ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        // 类型 -> 展览经历, then its name, city, venue and curator
        tapRow(release, 0);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_menu)).performItemClick(null, 1, 1);
        // Row 1 of the resume form opens the date screen.
        tapRow(release, 1);
        Intent toDate = shadowOf(release).getNextStartedActivity();
        SelectDateActivity date = Robolectric.buildActivity(SelectDateActivity.class, toDate).setup().get();
        // March 31, then the next month: April has no 31st, so its 1st is taken
        KCalendar calendar = date.findViewById(R.id.calendar);
        // The calendar moves month by month from whatever month it opens at, until it reads 3.
        while (calendar.getCalendarMonth() != 3) {
            date.findViewById(R.id.calendar_next_month).performClick();
        }
        for (int i = 0; i < calendar.getChildCount(); i++) {
            // The loop stops at the first child whose text is 31.
            if ("31".equals(((TextView) calendar.getChildAt(i)).getText().toString())) {
                calendar.getChildAt(i).performClick();
                break;
            }
        }
        date.findViewById(R.id.calendar_next_month).performClick();
        date.findViewById(R.id.calendar_bt_enter).performClick();
        // The date screen's result code and intent go back to the form by hand.
        shadowOf(release).receiveResult(toDate, shadowOf(date).getResultCode(), shadowOf(date).getResultIntent());
        fillRow(release, 2, "info_edit_text", "笔墨春秋——张墨新作展");
        fillRow(release, 3, "info_edit_text", "杭州");
        fillRow(release, 4, "info_edit_text", "西湖画院");
        fillRow(release, 5, "info_edit_text", "周鉴");
        release.findViewById(R.id.rightText).performClick();
        TestServer.waitFor(release::isFinishing);
        // calendar.getCalendarYear() is read after the move to April, so the expected starttime is
        // April 1st of that year.
        assertTrue(has(server, "topics", "uid", "2", "topictype", "8", "topictitle", "笔墨春秋——张墨新作展", "city", "杭州",
                "address", "西湖画院", "planner", "周鉴", "starttime", calendar.getCalendarYear() + "-04-01"));

        PersionalMainViewActivity again = authorsHomepage(openFromPush(RECENT));
        ViewPager pager = again.findViewById(R.id.recentViewPager);
        pager.setCurrentItem(1);
        // The section row joins name, city with venue, and curator with newlines, with two spaces
        // between city and venue.
        TestServer.waitFor(() -> shows(page(pager, 1), "笔墨春秋——张墨新作展\n杭州  西湖画院\n策展人：周鉴"));

        // the section's list shows a start date that carries a time as it is given
        TestServer.changeRows(server, "topics", rows -> rows.stream().filter(t -> "735".equals(String.valueOf(t.get("id"))))
                .forEach(t -> t.put("starttime", "2015-06-01 10:00")));
        // Walking up from the view showing the text reaches the section that holds
        // fengmian_layout; some ancestor must hold one.
        View section = find(page(pager, 1), "笔墨春秋——张墨新作展\n杭州  西湖画院\n策展人：周鉴");
        while (section.findViewById(R.id.fengmian_layout) == null) {
            section = (View) section.getParent();
        }
        section.findViewById(R.id.fengmian_layout).performClick();
        ListView exhibitions = Robolectric.buildActivity(ListRecentActivity.class, shadowOf(again).getNextStartedActivity())
                .setup().get().findViewById(R.id.listView);
        // Two exhibitions plus the footers fill the adapter.
        TestServer.waitFor(() -> exhibitions.getAdapter().getCount() == 2 + exhibitions.getFooterViewsCount());
        // Selecting row 1 brings the second exhibition into view.
        exhibitions.setSelection(1);
        // The list is built after row 735's starttime was changed on the server, so it reads the
        // changed value.
        TestServer.waitFor(() -> shows(exhibitions, "2015-06-01 10:00｜墨韵——张墨书法个展｜北京｜城市美术馆"));
    }

    @Test
    public void anArtistsTabsListTheirResumeAlbumsAndTextsAndTheResumeTakesATitledLetter() throws Exception {
        ApiServer server = TestServer.start(RuntimeEnvironment.getApplication());
        login("13800000000", "123456");
        // The controller is kept so the homepage's lifecycle can be driven below.
        ActivityController<PersionalMainViewActivity> homepage = authorsHomepageScreen(openFromPush(RECENT));
        PersionalMainViewActivity home = homepage.get();
        ViewPager pager = home.findViewById(R.id.recentViewPager);
        // 简介: the resume's sections; 作品 and 分类: the albums; 文字: the texts by album
        pager.setCurrentItem(1);
        TestServer.waitFor(() -> shows(page(pager, 1), "考入美术学院书法系。")
                && shows(page(pager, 1), "墨韵——张墨书法个展\n北京  城市美术馆\n策展人：李青"));
        // the artist's photos, changed while the homepage is away: one grid of the new photos on return
        ViewGroup photos = page(pager, 1).findViewById(R.id.images_layout);
        // The photo grid starts as one child.
        TestServer.waitFor(() -> photos.getChildCount() == 1);
        // The photo of uid "2" is changed on the server while the homepage stays built.
        TestServer.changeRows(server, "users", users -> users.stream().filter(u -> "2".equals(String.valueOf(u.get("uid"))))
                .forEach(u -> u.put("photo", "/img/zm3.png")));
        // pause, stop, restart, start and resume replay leaving the screen and coming back.
        homepage.pause().stop().restart().start().resume();
        // imageLayout2_0 vanishing and then a single child show the grid was replaced, not a
        // second one added.
        TestServer.waitFor(() -> photos.findViewById(R.id.imageLayout2_0) == null);
        assertEquals(1, photos.getChildCount());
        pager.setCurrentItem(2);
        // The album row reads its work count as 共1件.
        TestServer.waitFor(() -> shows(page(pager, 2), "书法作品") && shows(page(pager, 2), "共1件"));
        pager.setCurrentItem(4);
        TestServer.waitFor(() -> shows(page(pager, 4), "书论随笔") && shows(page(pager, 4), "谈临帖"));
        pager.setCurrentItem(6);
        TestServer.waitFor(() -> shows(page(pager, 6), "写字日常"));
        // tabs with data show no 暂无数据, and the 文字 tab no report box until one is asked for
        assertTrue(!shows(page(pager, 2), "暂无数据") && !shows(page(pager, 6), "暂无数据"));
        assertTrue(!page(pager, 4).findViewById(R.id.jubaoInputLayout).isShown());
        // 文字 scrolls to its album's last entry; an entry's ⋯ -> 举报 opens a box to type in and reports that entry
        pager.setCurrentItem(4, false);
        ViewGroup entries = page(pager, 4).findViewById(R.id.jianjie_items_itemLayout);
        // The wait needs all three entries laid out with a height and the pager settled on the
        // tab.
        TestServer.waitFor(() -> entries.getChildCount() == 3 && entries.getChildAt(2).getHeight() > 0
                && pager.getScrollX() == page(pager, 4).getLeft());
        View last = entries.getChildAt(2);
        // With immediate true, requestRectangleOnScreen scrolls the parents so the entry comes
        // into view, and getGlobalVisibleRect is true only when part of it is visible.
        last.requestRectangleOnScreen(new Rect(0, 0, last.getWidth(), last.getHeight()), true);
        assertTrue(last.getGlobalVisibleRect(new Rect()));
        // Entry 1's report is stored under tid 737.
        entries.getChildAt(1).findViewById(R.id.jianjie_items_itemMoreMenu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.moreMenu_jubao_layout).performClick();
        // The report box must be visible on screen, not only present.
        assertTrue(page(pager, 4).findViewById(R.id.jubaoInputLayout).getGlobalVisibleRect(new Rect()));
        ((EditText) page(pager, 4).findViewById(R.id.jubao_editText)).setText("抄袭");
        page(pager, 4).findViewById(R.id.jubao_commit).performClick();
        TestServer.waitFor(() -> has(server, "denounces", "tid", "737", "reason", "抄袭"));
        // the album's cover opens its texts as a list
        page(pager, 4).findViewById(R.id.fengmian_layout).performClick();
        ListRecentActivity texts = Robolectric.buildActivity(ListRecentActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = texts.findViewById(R.id.listView);
        // Three texts lie between headers and footers.
        TestServer.waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 3 + list.getFooterViewsCount());
        // The first text's title joins author, title and date with ｜.
        assertEquals("张墨｜说章法｜2024-05-20", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.text_wenziTitle)).getText().toString());

        // 查看更多: the full resume, with the categories the artist is certified in
        page(pager, 1).findViewById(R.id.jianjie_reviewMoreLayout).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        ActivityController<GerenJianJieActivity> resumeScreen = Robolectric.buildActivity(GerenJianJieActivity.class, next).setup();
        GerenJianJieActivity resume = resumeScreen.get();
        // The certified categories read in one text with a newline between them.
        TestServer.waitFor(() -> text(resume, R.id.jianjie_identifyText).contains("书法家\n中央美术学院"));
        // its photo grid stays in place when the screen comes back with the same photos
        ViewGroup resumePhotos = resume.findViewById(R.id.images_layout);
        TestServer.waitFor(() -> resumePhotos.getChildCount() == 1);
        View grid = resumePhotos.getChildAt(0);
        resumeScreen.pause().stop().restart().start().resume();
        // Pending server answers are awaited and the main looper idled, so any reload caused by
        // the resume has run before the grid is compared.
        TestServer.awaitAnswers();
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame needs the very same grid View instance.
        assertSame(grid, resumePhotos.getChildAt(0));
        assertEquals("书法家，工行草，临池三十年。", text(resume, R.id.jianjie_jianjieText));
        // the titled letter's panel waits hidden; sent, it goes to the artist with its subject
        assertEquals(View.INVISIBLE, resume.findViewById(R.id.sendSixinLayout).getVisibility());
        ((EditText) resume.findViewById(R.id.sixin_subjectEdit)).setText("求字");
        ((EditText) resume.findViewById(R.id.sixin_messageEdit)).setText("想请您写一幅斗方。");
        resume.findViewById(R.id.sixin_send).performClick();
        // The letter is stored from uid "10" to uid "2", with its subject and message.
        TestServer.waitFor(() -> has(server, "letters", "uid", "10", "touid", "2", "subject", "求字", "message", "想请您写一幅斗方。"));
    }

    @Test
    public void theResumesHonoursRowsFollowTheirEntriesAfterADeleteAndTheSectionsReportSendsNothing() throws Exception {
        ApiServer server = TestServer.start(RuntimeEnvironment.getApplication());
        login("13900000002", "zhangmo");
        ViewPager pager = authorsHomepage(openFromPush(RECENT)).findViewById(R.id.recentViewPager);
        pager.setCurrentItem(1);
        // 荣誉奖项: the latest three of four, the first with a picture and a voice note
        TestServer.waitFor(() -> honours(pager) != null && honours(pager).getChildCount() == 3);
        ViewGroup rows = honours(pager);
        // Row 0 is the first honour, with one picture and one voice note.
        assertTrue(text(rows.getChildAt(0), R.id.jianjie_items_itemTitleText).startsWith("兰亭奖"));
        assertEquals(1, ((ViewGroup) rows.getChildAt(0).findViewById(R.id.jianjie_items_itemImageLayout)).getChildCount());
        assertEquals(1, ((ViewGroup) rows.getChildAt(0).findViewById(R.id.yuyin_layout)).getChildCount());

        // the section's own ⋯ -> 举报: a section is no recent, so its report sends nothing
        ViewGroup section = page(pager, 1).findViewWithTag("ryjx");
        // The section's own more button lies outside its rows.
        section.findViewById(R.id.jianjie_item_moreMenuBtn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.moreMenu_jubao_layout).performClick();
        ((EditText) page(pager, 1).findViewById(R.id.jubao_editText)).setText("不实");
        page(pager, 1).findViewById(R.id.jubao_commit).performClick();
        // A missing row cannot be waited for, so pending answers are awaited once before absence
        // is checked.
        TestServer.awaitAnswers();
        assertTrue(!has(server, "denounces", "reason", "不实"));

        // the third entry liked, then the first deleted: each row now shows the next entry, without the
        // picture and voice note of the one it showed before, and the liked one's 赞 likes nothing else
        rows.getChildAt(2).findViewById(R.id.jianjie_items_itemZan).performClick();
        // The third row's like is stored for post 743.
        TestServer.waitFor(() -> has(server, "likes", "uid", "2", "type", "topic", "target", "743"));
        deleteRow(rows, 0);
        // After the delete, row 0 shows the next entry.
        TestServer.waitFor(() -> text(rows.getChildAt(0), R.id.jianjie_items_itemTitleText).startsWith("全国书法展"));
        // The reused row no longer holds the deleted entry's picture or voice note.
        assertEquals(0, ((ViewGroup) rows.getChildAt(0).findViewById(R.id.jianjie_items_itemImageLayout)).getChildCount());
        assertEquals(0, ((ViewGroup) rows.getChildAt(0).findViewById(R.id.yuyin_layout)).getChildCount());
        assertTrue(text(rows.getChildAt(1), R.id.jianjie_items_itemTitleText).startsWith("青年书法展"));
        // Row 1 now shows the entry liked before, and its tap must not like 742, the entry it
        // showed before the delete.
        rows.getChildAt(1).findViewById(R.id.jianjie_items_itemZan).performClick();
        TestServer.awaitAnswers();
        assertTrue(!has(server, "likes", "target", "742"));

        // two entries gone at once (one from its own page): the three rows become one
        RecentDetailActivity detail = openFromPush("742");
        // Post 742 is opened and deleted from its own detail page, while the homepage rows stay
        // built.
        TestServer.waitFor(() -> "张墨".equals(text(detail, R.id.detail_releaseUserNameText)));
        detail.findViewById(R.id.detail_moreMenu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.moreMenu_shanchu_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        TestServer.waitFor(() -> !has(server, "topics", "id", "742"));
        // Row 1 is then deleted from the resume, which leaves the server one entry, shown in row
        // 0.
        deleteRow(rows, 1);
        TestServer.waitFor(() -> text(rows.getChildAt(0), R.id.jianjie_items_itemTitleText).startsWith("书法新人奖"));
        assertEquals(1, rows.getChildCount());
    }

    /** the rows of the 简介 tab's 荣誉奖项 section, or null before it is shown */
    private static ViewGroup honours(ViewPager pager) {
        // page returns null until the fragment's view exists, so both steps check for null.
        View section = page(pager, 1) == null ? null : page(pager, 1).findViewWithTag("ryjx");
        return section == null ? null : section.findViewById(R.id.jianjie_items_itemLayout);
    }

    /** a resume row's ⋯ -> 删除, confirmed */
    private static void deleteRow(ViewGroup rows, int row) {
        // Each step uses the latest popup and then the latest dialog, so no other popup or dialog
        // may be shown between them.
        rows.getChildAt(row).findViewById(R.id.jianjie_items_itemMoreMenu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.moreMenu_shanchu_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
    }

    @Test
    public void aUsersHomepageListsThePostsTheyLiked() throws Exception {
        TestServer.start(RuntimeEnvironment.getApplication());
        login("13800000000", "123456");
        RecentDetailActivity detail = openFromPush(RECENT);
        TestServer.waitFor(() -> comments(detail).getChildCount() == 3);
        // the latest commenter, 阿墨: not a certified artist, so three tabs
        comments(detail).getChildAt(0).findViewById(R.id.avatar).performClick();
        // The commenter's homepage is built from the intent the avatar started.
        PersionalMainViewActivity home = Robolectric.buildActivity(PersionalMainViewActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ViewPager pager = home.findViewById(R.id.recentViewPager);
        TestServer.waitFor(() -> pager.getAdapter() != null);
        // This homepage has three tabs.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // Tab 2 lists the posts the user liked.
        TestServer.waitFor(() -> shows(page(pager, 2), "雨后进山，画了一张小稿。"));
    }

    @Test
    public void ownPostsAreEditedFromTheirMoreMenu() throws Exception {
        ApiServer server = TestServer.start(RuntimeEnvironment.getApplication());
        login("13900000002", "zhangmo");
        // a recent: its text changed in the photos form
        RecentDetailActivity detail = openFromPush(RECENT);
        // The edit form opens filled with the post's current text.
        ReleaseActivity edit = editFromMoreMenu(detail);
        EditText content = edit.findViewById(R.id.release_contentEdit);
        assertEquals("清晨临《兰亭序》一通，#书法日常# 与诸位分享。", content.getText().toString());
        content.setText("清晨临《兰亭序》两通。");
        edit.findViewById(R.id.rightText).performClick();
        // The edited post keeps type "2" and its photo.
        TestServer.waitFor(edit::isFinishing);
        // a 动态 post stays one
        assertTrue(has(server, "topics", "id", RECENT, "uid", "2", "topictype", "2", "message", "清晨临《兰亭序》两通。",
                "photos", server.baseUrl() + "/img/t711.png"));

        // a work for sale: its category named from the goods types, its price and shipping fee kept
        ReleaseActivity goods = editFromMoreMenu(openFromPush("713"));
        ListView rows = goods.findViewById(R.id.contentListView);
        // The goods row shows its two category levels joined by a space.
        TestServer.waitFor(() -> shows(rows, "艺术品 书法"));
        // This form is sent with release_huodongButton, and a toast confirms the edit.
        goods.findViewById(R.id.release_huodongButton).performClick();
        TestServer.waitFor(() -> "编辑成功".equals(ShadowToast.getTextOfLatestToast()));
        // sellprice 320000 is the ¥3200.00 shown on the homepage times 100, and yunfei "1000" is
        // kept as stored.
        assertTrue(has(server, "topics", "id", "713", "topictitle", "行书斗方《和》", "gtype", "089", "sellprice", "320000",
                "yunfei", "1000"));
    }

    /** ⋯ -> 编辑 on one's own post: its form, filled */
    private static ReleaseActivity editFromMoreMenu(RecentDetailActivity detail) {
        // The author name shows once the detail is loaded, and only then is the more menu opened.
        TestServer.waitFor(() -> "张墨".equals(text(detail, R.id.detail_releaseUserNameText)));
        detail.findViewById(R.id.detail_moreMenu).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.moreMenu_bianji_layout).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        // The edit intent must carry isEdit true.
        assertTrue(next.getBooleanExtra("isEdit", false));
        return Robolectric.buildActivity(ReleaseActivity.class, next).setup().get();
    }

    /** the recent's author avatar: the author's homepage, once its tabs are built */
    static PersionalMainViewActivity authorsHomepage(RecentDetailActivity detail) {
        return authorsHomepageScreen(detail).get();
    }

    /** as authorsHomepage, with the screen's controller */
    static ActivityController<PersionalMainViewActivity> authorsHomepageScreen(RecentDetailActivity detail) {
        TestServer.waitFor(() -> "张墨".equals(text(detail, R.id.detail_releaseUserNameText)));
        detail.findViewById(R.id.detial_releaseUserImageView).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        // The avatar opens the homepage of uid "2".
        assertEquals("2", next.getStringExtra("id"));
        ActivityController<PersionalMainViewActivity> home = Robolectric.buildActivity(PersionalMainViewActivity.class, next)
                .setup();
        // The tabs are built once the pager has an adapter.
        TestServer.waitFor(() -> ((ViewPager) home.get().findViewById(R.id.recentViewPager)).getAdapter() != null);
        return home;
    }

    /** one's own homepage: + (release menu), then 发布新闻: the news form */
    private static Intent releaseForm(PersionalMainViewActivity home) {
        // The release button must be VISIBLE, as it is on the logged-in user's own homepage.
        assertEquals(View.VISIBLE, home.findViewById(R.id.releaseRecentImgButton).getVisibility());
        home.findViewById(R.id.releaseRecentImgButton).performClick();
        home.findViewById(R.id.release_meiti_layout).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(17, next.getIntExtra("releaseType", 0));
        return next;
    }

    /** taps a row of the release form, types the value on the screen it opens and hands its answer back */
    private static void fillRow(ReleaseActivity release, int row, String editId, String value) {
        // activityClass resolves whichever screen the row starts, so one helper serves text,
        // number and size screens.
        tapRow(release, row);
        Intent next = shadowOf(release).getNextStartedActivity();
        // The field is found by its resource name at run time, so callers pass ids as strings.
        Activity input = (Activity) Robolectric.buildActivity(activityClass(next), next).setup().get();
        ((EditText) input.findViewById(input.getResources().getIdentifier(editId, "id", input.getPackageName())))
                .setText(value);
        input.findViewById(R.id.rightText).performClick();
        // A finishing screen means the value was accepted, as with 30 and not 30.5.
        assertTrue(input.isFinishing());
        // The answer goes back to the form with the screen's own result code and intent.
        shadowOf(release).receiveResult(next, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
    }

    /** taps a row of the release form that opens the category picker and picks the named entries, level by level */
    private static void pickRow(ReleaseActivity release, int row, String... names) {
        tapRow(release, row);
        Intent next = shadowOf(release).getNextStartedActivity();
        SelectFenleiActivity picker = Robolectric.buildActivity(SelectFenleiActivity.class, next).setup().get();
        ListView list = picker.findViewById(R.id.contentListView);
        // Each name is clicked in turn, and the list is waited on again before each level.
        for (String name : names) {
            TestServer.waitFor(() -> entry(list, name) >= 0);
            list.performItemClick(null, entry(list, name), 0);
        }
        // The picker must finish after the last level.
        assertTrue(picker.isFinishing());
        shadowOf(release).receiveResult(next, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** the position of the picker's entry with this name or title, or -1 */
    private static int entry(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String item = String.valueOf(list.getAdapter().getItem(i));
            // The item's string form is searched for the quoted key and name:
            // {"id":3,"name":"书法作品"} matches 书法作品, while 书法 doesn't, as the closing quote must
            // follow at once.
            if (item.contains("\"name\":\"" + name + "\"") || item.contains("\"title\":\"" + name + "\"")) {
                return i;
            }
        }
        return -1;
    }

    private static void tapRow(ReleaseActivity release, int row) {
        ListView rows = release.findViewById(R.id.contentListView);
        // Form rows come after the list's headers, so row 0 sits at the header count.
        int position = rows.getHeaderViewsCount() + row;
        // A fresh row view is passed, as a tap on that row would give.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The component's class name is loaded to build the screen the row started; a class
            // that isn't found fails the test.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static View page(ViewPager pager, int index) {
        // getView is null until the page's view is created.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** whether a shown text view under root reads text */
    static boolean shows(View root, String text) {
        // The text is compared whole, and isShown also needs every parent visible.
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
    public static void login(String mobile, String password) {
        Login login = Robolectric.buildActivity(Login.class,
                new Intent(RuntimeEnvironment.getApplication(), Login.class)).setup().get();
        ((EditText) login.findViewById(R.id.mine_account)).setText(mobile);
        ((EditText) login.findViewById(R.id.mine_pwd)).setText(password);
        login.findViewById(R.id.mine_login).performClick();
        // The Login screen finishes once the login succeeds.
        TestServer.waitFor(login::isFinishing);
    }

    /** a tapped push notice of a recent: the launcher hands it to Home, which opens the recent's detail */
    public static RecentDetailActivity openFromPush(String id) {
        // The id is put in unquoted, so it must be numeric for the payload to stay valid JSON.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauchActivity.class).putExtra("custom",
                "{\"type\":3,\"tid\":" + id + "}");
        LauchActivity launch = Robolectric.buildActivity(LauchActivity.class, intent).setup().get();
        // Home is only created, and its onCreate is expected to start the detail.
        Home home = Robolectric.buildActivity(Home.class, shadowOf(launch).getNextStartedActivity()).create().get();
        Intent next;
        do {
            // Screens Home starts before the detail are skipped; if none is the detail, the queue
            // runs out, next turns null and the loop throws a NullPointerException.
            next = shadowOf(home).getNextStartedActivity();
        } while (!next.getComponent().getClassName().equals(RecentDetailActivity.class.getName()));
        return Robolectric.buildActivity(RecentDetailActivity.class, next).setup().get();
    }

    private static LinearLayout comments(Activity detail) {
        return detail.findViewById(R.id.detail_pinlunLayout);
    }

    private static String comment(Activity detail, int index) {
        View row = comments(detail).getChildAt(index);
        // A row that does not exist gives null rather than a failure.
        return row == null ? null : text(row, R.id.content);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        // The view with this id must be a TextView, or the cast fails.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** whether the server holds a row of the table with these fields */
    static boolean has(ApiServer server, String table, String... kv) {
        // kv holds field and value pairs. Stored values compare as text through String.valueOf, so
        // a numeric addtop 1 matches "1" and a missing field reads "null". With no pairs, any row
        // matches, and an odd count throws.
        for (Map<String, Object> row : server.rows(table)) {
            boolean all = true;
            for (int i = 0; i < kv.length; i += 2) {
                // &= doesn't stop at the first mismatch, so every pair is read.
                all &= kv[i + 1].equals(String.valueOf(row.get(kv[i])));
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
