/*
 * Covers course, live, children's-work, institution and exhibition flows, each driven against
 * TestServer. A test starts from Home through openTab or from a channel through openChannel, waits
 * with TestServer.waitFor for server data and acts through Screens and ShopTest helpers. It then
 * follows each started activity with next. tab finds a view inside a tab fragment once that
 * fragment's view exists. Tests that read rows by index use @Config height qualifiers so enough
 * rows get laid out. The anchor test also reads the server's "lives" table directly.
 */
package com.drabero.app.course;

import static com.drabero.app.ChannelsTest.openChannel;
import static com.drabero.app.Screens.click;
import static com.drabero.app.Screens.shows;
import static com.drabero.app.mall.ShopTest.logIn;
import static com.drabero.app.mall.ShopTest.next;
import static com.drabero.app.mall.ShopTest.text;
import static com.drabero.app.mall.ShopTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.drabero.app.common.commonactivity.CommonActivity;
import com.drabero.app.FragmentReplaceActivity;
import com.drabero.app.R;
import com.drabero.app.Screens;
import com.drabero.app.TestServer;
import com.drabero.app.activity.DingDanConfirmActivity;
import com.drabero.app.activity.Home;
import com.drabero.app.activity.RecentsTest;
import com.drabero.app.education.SearchResultAty;
import com.drabero.app.education.StudentWorkActivity;
import com.drabero.app.exhibition.HotShowFragment;
import com.drabero.app.live.LiveHorActivity;
import com.drabero.app.live.LivingLastActivity;
import com.drabero.app.live.LivingListActivity;
import com.drabero.app.organization.orglist.OrgSlidingMenuActivity;
import com.drabero.fragment.CourseFragment;
import com.drabero.fragment.LiveFragment;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * From Home's 课程, 直播 and 展览 tabs and the art-education and institution channels: an album course,
 * a category's more list, more lives, an anchor ending a live, a children's work and its search, the
 * institution filter and the exhibition date picker.
 */
@RunWith(RobolectricTestRunner.class)
public class CoursesLiveOrgsTest {

    @Test
    public void anAlbumCourseShowsItsNameSignUpsAndLessonsAndIsBoughtOnTheConfirmScreen() throws Exception {
        // Logging in before Home launches gives the confirm screen a user to fill in.
        logIn();
        Home home = openTab(R.id.bottomMenu_5);
        ViewGroup[] courses = new ViewGroup[1];
        TestServer.waitFor(() -> (courses[0] = tab(home, CourseFragment.class, R.id.live_new)) != null
                && courses[0].getChildCount() == 3);
        courses[0].getChildAt(2).findViewById(R.id.course_item_container).performClick(); // the album
        TestServer.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        CourseAlbumNotBuyActivity album = (CourseAlbumNotBuyActivity) next(home, CourseAlbumNotBuyActivity.class);

        ViewGroup lessons = album.findViewById(R.id.course_info_linear);
        TestServer.waitFor(() -> text(album, R.id.course_info_name).equals("书法系统课（专辑）")
                && lessons.getChildCount() == 2);
        assertEquals("199.0", text(album, R.id.course_info_price));
        // Only the sign-up count is fixed here; the text after the slash is not checked.
        assertTrue(text(album, R.id.course_info_persons).startsWith("报名88/"));
        album.findViewById(R.id.course_info_buy).performClick();
        DingDanConfirmActivity confirm = (DingDanConfirmActivity) next(album, DingDanConfirmActivity.class);
        assertEquals("书法系统课（专辑）", text(confirm, R.id.dingdanconfirm_goodsNameText));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void aCategorysMoreListShowsSignUpsAndOpensAnAlbumAsAnAlbum() throws Exception {
        Home home = openTab(R.id.bottomMenu_5);
        TestServer.waitFor(() -> tab(home, CourseFragment.class, R.id.course_one_more) != null);
        tab(home, CourseFragment.class, R.id.course_one_more).performClick();
        CourseMoreAty more = (CourseMoreAty) next(home, CourseMoreAty.class);
        RecyclerView list = more.findViewById(R.id.live_recycler);
        TestServer.waitFor(() -> list.getChildCount() == 3);
        assertTrue(texts(list.getChildAt(0)).contains("已报名320人"));

        list.getChildAt(2).performClick(); // 书法系统课（专辑）
        TestServer.waitFor(() -> shadowOf(more).peekNextStartedActivity() != null);
        Intent album = shadowOf(more).getNextStartedActivity();
        assertEquals(CourseAlbumNotBuyActivity.class.getName(), album.getComponent().getClassName());
        // The album screen gets the album's id in the "zhuanjiId" extra, 301 here.
        assertEquals("301", album.getStringExtra("zhuanjiId"));
    }

    @Test
    public void moreLivesListTheCurrentAndTheEndedOnesAndTheTabRefreshes() throws Exception {
        Home home = openTab(R.id.bottomMenu_2);
        ViewGroup[] videos = new ViewGroup[1];
        TestServer.waitFor(() -> (videos[0] = tab(home, LiveFragment.class, R.id.wonder_live)) != null
                && videos[0].getChildCount() == 2);
        tab(home, LiveFragment.class, R.id.live_new_more).performClick();
        Activity nowList = next(home, LivingListActivity.class);
        RecyclerView now = nowList.findViewById(R.id.live_recycler);
        TestServer.waitFor(() -> now.getAdapter() != null && now.getAdapter().getItemCount() == 2);
        // a live watched from the list counts one play, which the list shows once pulled down
        assertTrue(shows(now.getChildAt(0), "次播放52"));
        now.getChildAt(0).performClick();
        // getNextStartedActivity consumes the Intent inside the wait, so the live room is not
        // built; only the start is checked.
        TestServer.waitFor(() -> shadowOf(nowList).getNextStartedActivity() != null);
        XRefreshView nowPull = nowList.findViewById(R.id.refresh);
        nowPull.startRefresh();
        // The refresh header shows "正在刷新..." while loading, so its disappearance marks the end of
        // the refresh.
        TestServer.waitFor(() -> !shows(nowPull, "正在刷新..."));
        // The row count stays at 2, so the refresh replaced the rows rather than appending the new
        // page.
        assertEquals(2, now.getAdapter().getItemCount());
        TestServer.waitFor(() -> shows(now, "次播放53"));

        tab(home, LiveFragment.class, R.id.live_last_more).performClick();
        Activity endedList = next(home, LivingLastActivity.class);
        RecyclerView ended = endedList.findViewById(R.id.live_recycler);
        // The ended list shows five rows, its first at 64 plays and then 65 after being watched.
        TestServer.waitFor(() -> ended.getAdapter() != null && ended.getAdapter().getItemCount() == 5);
        assertTrue(shows(ended.getChildAt(0), "次播放64"));
        ended.getChildAt(0).performClick();
        TestServer.waitFor(() -> shadowOf(endedList).getNextStartedActivity() != null);
        XRefreshView endedPull = endedList.findViewById(R.id.refresh);
        endedPull.startRefresh();
        TestServer.waitFor(() -> !shows(endedPull, "正在刷新..."));
        assertEquals(5, ended.getAdapter().getItemCount());
        TestServer.waitFor(() -> shows(ended, "次播放65"));

        // pulled down, the tab asks again and its videos are not doubled
        XRefreshView refresh = tab(home, LiveFragment.class, R.id.refresh);
        refresh.startRefresh();
        TestServer.waitFor(() -> !shows(refresh, "正在刷新..."));
        // A condition that never holds makes waitFor spend its whole 500 limit, giving any late
        // answer time to add rows before the count is checked.
        TestServer.waitFor(() -> false, 500);
        assertEquals(2, videos[0].getChildCount());
    }

    @Test
    public void theAnchorEndsALiveFromItsRoom() throws Exception {
        // The server is started before logging in so that the anchor's account exists; this user
        // owns the first live now playing.
        TestServer.start(RuntimeEnvironment.getApplication());
        RecentsTest.login("13900000002", "zhangmo");
        Home home = openTab(R.id.bottomMenu_2);
        ViewGroup[] lives = new ViewGroup[1];
        TestServer.waitFor(() -> (lives[0] = tab(home, LiveFragment.class, R.id.live_new)) != null
                && lives[0].getChildCount() == 2);
        lives[0].getChildAt(0).findViewById(R.id.live_photo).performClick(); // 张墨's own live, on now
        TestServer.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        LiveHorActivity room = (LiveHorActivity) next(home, LiveHorActivity.class);

        // Back from the anchor's room asks for confirmation in a dialog, which is the latest one
        // shown.
        room.onBackPressed();
        Dialog sure = ShadowDialog.getLatestDialog();
        click(sure.getWindow().getDecorView(), "确定");
        TestServer.waitFor(room::isFinishing);
        // start is called again to reach the server's tables; the first row of "lives" is the live
        // just ended.
        Map<String, Object> live = TestServer.start(RuntimeEnvironment.getApplication()).rows("lives").get(0);
        // etime is in seconds, so it is compared with the current time divided by 1000; an end
        // time before now means the live was ended.
        assertTrue(((Number) live.get("etime")).longValue() < System.currentTimeMillis() / 1000);
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void aChildrensWorkShowsItsTitleAndItsReportBoxStartsHidden() throws Exception {
        FragmentReplaceActivity channel = openChannel("艺术教育", "105");
        RecyclerView list = channel.findViewById(R.id.recyclerview);
        TestServer.waitFor(() -> shows(list, "春天的花园"));
        click(list, "春天的花园");
        StudentWorkActivity work = (StudentWorkActivity) next(channel, StudentWorkActivity.class);
        TestServer.waitFor(() -> text(work, R.id.detail_work_title).equals("春天的花园"));
        // The report input exists in the layout but must not be visible on opening.
        assertFalse(work.findViewById(R.id.jubaoInputLayout).isShown());
        // Only these four texts are shown on the whole screen, so no hidden field leaks text.
        assertEquals(List.of("春天的花园", "李朵朵", "育才小学", "赞赏"), texts(work.getWindow().getDecorView()));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void childrensWorksAreSearchedBySchool() throws Exception {
        FragmentReplaceActivity channel = openChannel("艺术教育", "105");
        RecyclerView list = channel.findViewById(R.id.recyclerview);
        TestServer.waitFor(() -> shows(list, "少儿作品"));
        View row = Screens.find(list, "少儿作品");
        // Walks up to the list's direct child, the row holding the search box, so that search_edit
        // and search_btn are looked up in that row.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        ((EditText) row.findViewById(R.id.search_edit)).setText("育才");
        row.findViewById(R.id.search_btn).performClick();
        SearchResultAty result = (SearchResultAty) next(channel, SearchResultAty.class);
        RecyclerView found = result.findViewById(R.id.search_rv);
        TestServer.waitFor(() -> found.getChildCount() == 2);
        assertTrue(shows(found, "春天的花园") && shows(found, "海底世界"));
        // With results present, the empty notice must stay hidden.
        assertFalse(result.findViewById(R.id.search_empty).isShown());
        // a word that matches nothing: 暂无数据
        ((EditText) result.findViewById(R.id.search_edit)).setText("无此作品");
        result.findViewById(R.id.search_btn).performClick();
        TestServer.waitFor(() -> result.findViewById(R.id.search_empty).isShown());
        // then a word that matches: its rows come back and 暂无数据 goes
        ((EditText) result.findViewById(R.id.search_edit)).setText("育才");
        result.findViewById(R.id.search_btn).performClick();
        // The rows must be visible again and not just re-bound, since the empty search hid the
        // list.
        TestServer.waitFor(() -> found.isShown() && shows(found, "春天的花园"));
        assertFalse(result.findViewById(R.id.search_empty).isShown());
    }

    @Test
    public void institutionsAreFilteredByTheMenusChoices() throws Exception {
        FragmentReplaceActivity channel = openChannel("艺术机构", "-1");
        View screen = channel.getWindow().getDecorView();
        TestServer.waitFor(() -> shows(screen, "画院年度创作成果展"));
        click(screen, "机构观察");
        TestServer.waitFor(() -> shows(screen, "更多机构"));
        click(screen, "更多机构");
        Activity orgs = next(channel, CommonActivity.class);
        RecyclerView list = orgs.findViewById(R.id.organizationlist_recyclerview);
        TestServer.waitFor(() -> shows(list, "长安书画院"));

        click(orgs.getWindow().getDecorView(), "筛选");
        Activity menu = next(orgs, OrgSlidingMenuActivity.class);
        View choices = menu.getWindow().getDecorView();
        click(choices, "画院");
        click(choices, "经营年代");
        // The year choices open in a popup window rather than in the menu's layout, so the list is
        // taken from the latest popup's content view.
        ListView years = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_dialog);
        years.performItemClick(null, 3, 3); // 十年以上
        click(choices, "确定");
        // the academies run ten years or more: 西湖画院 (1985), not 长安书画院 (2021)
        TestServer.waitFor(() -> !shows(list, "长安书画院"));
        assertTrue(shows(list, "西湖画院"));
        assertFalse(shows(list, "城市美术馆"));
        // the menu's last layout pass (its year popup's anchor) runs here, not in the next test's setup
        TestServer.waitFor(() -> false, 100);
    }

    @Test
    public void institutionsAbroadAreFilteredByTheirCategory() throws Exception {
        FragmentReplaceActivity channel = openChannel("艺术机构", "-1");
        View screen = channel.getWindow().getDecorView();
        TestServer.waitFor(() -> shows(screen, "画院年度创作成果展"));
        click(screen, "机构动态");
        // the abroad tab's page, beside the domestic one in the pager
        ViewPager tabs = channel.findViewById(R.id.organization_pager);
        // Searching only the abroad page's view makes click find that page's 更多机构 and no other.
        View abroad = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(2).getView();
        TestServer.waitFor(() -> shows(abroad, "更多机构"));
        click(abroad, "更多机构");
        Activity orgs = next(channel, CommonActivity.class);
        RecyclerView list = orgs.findViewById(R.id.organizationlist_recyclerview);
        TestServer.waitFor(() -> shows(list, "海港博物馆") && shows(list, "河畔画廊"));

        click(orgs.getWindow().getDecorView(), "筛选");
        View choices = next(orgs, OrgSlidingMenuActivity.class).getWindow().getDecorView();
        click(choices, "油画");
        click(choices, "确定");
        // 油画 keeps 海港博物馆 and drops 河畔画廊, and the wait checks both together.
        TestServer.waitFor(() -> !shows(list, "河畔画廊") && shows(list, "海港博物馆"));
    }

    @Test
    public void anExhibitionDateOpensTheWheelsOnToday() throws Exception {
        Home home = openTab(R.id.bottomMenu_3);
        TextView[] from = new TextView[1];
        TestServer.waitFor(() -> (from[0] = tab(home, HotShowFragment.class, R.id.hot_show_datefrom)) != null);
        from[0].performClick();
        LocalDate today = LocalDate.now();
        // The expected date has no zero padding: a day such as the 5th of March gives year-3-5.
        TestServer.waitFor(() -> from[0].getText().toString()
                .equals(today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth()));
    }

    /**
     * Clicks the given bottom menu button on a fresh Home and returns it without waiting for the
     * tab's content.
     */
    private static Home openTab(int bottomMenu) throws Exception {
        Home home = TestServer.launchHome();
        home.findViewById(bottomMenu).performClick();
        return home;
    }

    /** the view with this id in the tab fragment's view, once there */
    @SuppressWarnings("unchecked")
    private static <T extends View> T tab(Home home, Class<? extends Fragment> type, int id) {
        // Returns the view with the id from the first fragment of the given type that has a view,
        // or null before then. The cast to T is unchecked, so a wrong caller type fails only where
        // the result is used.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return (T) f.getView().findViewById(id);
            }
        }
        return null;
    }
}
