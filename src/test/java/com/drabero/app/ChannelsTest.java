package com.drabero.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drabero.app.activity.Home;
import com.drabero.app.details.DetailsActivity;
import com.drabero.app.education.LoopViewPagerAdapter;
import com.drabero.app.education.StudentWorkActivity;
import com.drabero.app.home.page.HomeNewsAdapter;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Home's action-bar channel grid (assets/apimap/ZIXUN_LANMU.json): each channel opens
 * FragmentReplaceActivity, which shows an ordinary channel's news list, or the institutions,
 * artists or art-education sections, with what the API stand-in holds.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    @Test
    public void ordinaryChannelShowsItsBannerAndPagesItsArticles() throws Exception {
        FragmentReplaceActivity channel = openChannel("资讯", "1");
        View screen = channel.getWindow().getDecorView();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.page_recyclerview);
        // the banner and the list are two requests: either may answer first
        TestServer.waitFor(() -> count(list) == 10
                && find(screen.findViewById(R.id.home_banner), "春季书画联展在京开幕") != null);

        // the channel's banner in the list header, then its newest posts (term 1 only)
        assertNotNull(find(screen.findViewById(R.id.home_banner), "春季书画联展在京开幕"));
        assertTrue(shows(list, "青年艺术家作品选"));

        // an article opens the details screen with its id and title
        tap(list, row(list, "春季书画联展在京开幕"));
        Intent details = shadowOf(channel).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        JSONObject param = JSONObject.parseObject(details.getStringExtra("skip_params"));
        assertEquals("1", param.getString("id"));
        assertEquals("春季书画联展在京开幕", param.getString("title"));

        // scrolling to the end asks for the next page from the server's offset, which appends the last post
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 50 && !seen.contains("老城区壁画修复完成"); i++) {
            list.scrollBy(0, list.getHeight() / 2);
            TestServer.waitFor(() -> false, 50);
            texts(list, seen);
        }
        assertEquals(11, count(list));
        assertTrue(seen.toString(), seen.contains("老城区壁画修复完成"));
        assertTrue(seen.toString(), seen.contains("艺术品拍卖季"));
        assertFalse(seen.toString(), seen.contains("本周看展指南"));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void artEducationChannelListsReportsOpinionsAndChildrensWorks() throws Exception {
        FragmentReplaceActivity channel = openChannel("艺术教育", "105");
        RecyclerView list = (RecyclerView) channel.findViewById(R.id.recyclerview);
        TestServer.waitFor(() -> shows(list, "海底世界") && shows(list, "名家谈美育：从临摹到创造"));

        // banner of term 105; the first three posts are the hot reports, the fourth an opinion
        ViewPager banner = (ViewPager) list.findViewById(R.id.viewPager);
        TestServer.waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() > 0);
        assertEquals("少儿美术大赛启动", ((LoopViewPagerAdapter) banner.getAdapter()).getItem(0).getName());
        assertTrue(shows(list, "美育进校园：百所学校开设书法课"));
        assertTrue(shows(list, "暑期少儿写生营招募"));
        // the children's paintings (category 2) with their schools, not the calligraphy work
        assertTrue(shows(list, "我的家乡") && shows(list, "春天的花园") && shows(list, "育才小学"));
        assertFalse(shows(list, "书法：静以修身"));

        row(list, "美育进校园：百所学校开设书法课").performClick();
        Intent details = shadowOf(channel).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("901", JSONObject.parseObject(details.getStringExtra("skip_params")).getString("id"));

        row(list, "我的家乡").performClick();
        Intent work = shadowOf(channel).getNextStartedActivity();
        assertEquals(StudentWorkActivity.class.getName(), work.getComponent().getClassName());
        assertEquals("701", work.getStringExtra("recentid"));
    }

    @Test
    public void institutionChannelShowsTheAcademyAndTheInstitutions() throws Exception {
        FragmentReplaceActivity channel = openChannel("艺术机构", "-1");
        View screen = channel.getWindow().getDecorView();
        // 国画院: term 100's banner and posts
        TestServer.waitFor(() -> count(screen, "画院年度创作成果展") == 2);

        // 机构观察: the recommended domestic institutions and term 102's posts
        click(screen, "机构观察");
        TestServer.waitFor(() -> shows(screen, "城市美术馆") && shows(screen, "城市美术馆夜场开放观察"));
        assertTrue(shows(screen, "江南艺术中心"));
        assertFalse(shows(screen, "北方版画馆"));
    }

    @Test
    public void artistChannelShowsTopicsAndArtistsByRank() throws Exception {
        FragmentReplaceActivity channel = openChannel("艺术家", "-2");
        View screen = channel.getWindow().getDecorView();
        TestServer.waitFor(() -> shows(screen, "专题：百年水墨名家回顾"));

        // 大师: the level-1 artists and term 94's posts
        click(screen, "大师");
        TestServer.waitFor(() -> shows(screen, "吴山石") && shows(screen, "大师访谈：笔墨当随时代"));
        assertTrue(shows(screen, "徐墨林"));
        assertFalse(shows(screen, "林小禾"));
    }

    /** Home, its action bar's left button, then the channel's cell in the grid it drops down */
    public static FragmentReplaceActivity openChannel(String name, String termId) throws Exception {
        Home home = TestServer.launchHome();
        home.findViewById(R.id.leftIv).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView grid = (RecyclerView) popup.getContentView().findViewById(R.id.recyclerview);
        TestServer.waitFor(() -> find(grid, name) != null);
        tap(grid, find(grid, name));
        // the grid stays open over Home: closed here, as a late answer's layout pass of Home after the test
        // would align it to its anchor with no application
        popup.dismiss();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(FragmentReplaceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(termId, next.getStringExtra("skip_params"));
        return Robolectric.buildActivity(FragmentReplaceActivity.class, next).setup().get();
    }

    private static int count(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        return adapter == null ? 0 : ((HomeNewsAdapter) adapter).getAdapterItemCount();
    }

    /** a finger's tap on the child, as the lists' item touch listeners read it */
    public static void tap(View parent, View child) {
        int[] p = new int[2];
        int[] c = new int[2];
        parent.getLocationInWindow(p);
        child.getLocationInWindow(c);
        float x = c[0] - p[0] + child.getWidth() / 2f;
        float y = c[1] - p[1] + child.getHeight() / 2f;
        // lets a previous tap's double-tap window pass, or this tap reads as its second half
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
        long t = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        TestServer.waitFor(() -> false, 100);
    }

    /** the list's row (not the banner header) that shows the text */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.home_banner) == null && find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** clicks the clickable view that holds the shown text (a tab) */
    public static void click(View screen, String text) {
        View v = find(screen, text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    public static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void texts(View view, Set<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** how many shown TextViews have the text */
    private static int count(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return 0;
        }
        int n = view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += count(((ViewGroup) view).getChildAt(i), text);
            }
        }
        return n;
    }
}
