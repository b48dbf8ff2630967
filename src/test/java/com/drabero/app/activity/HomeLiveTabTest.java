/*
 * Drives Home's live tab. Before each test, openLiveTab launches Home and taps the second bottom
 * button. It then waits for LiveFragment's view and for its three LinearLayout lists to hold
 * exactly 2, 4 and 2 items, so the tests read complete lists. One test checks item titles, status,
 * author and video labels, and counts the pages of the banner. The other taps an ended live's
 * photo and checks the player Intent. The fields home and tab are set again for each test.
 */
package com.drabero.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.app.TestServer;
import com.drabero.app.live.LiveNewPlayActivity;
import com.drabero.fragment.LiveFragment;
import com.jude.rollviewpager.RollPagerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home's second tab (直播, LiveFragment) against the API stand-in's seed lives and videos. */
@RunWith(RobolectricTestRunner.class)
public class HomeLiveTabTest {

    /**
     * The Home built for the current test; it is used to find fragments and the activities it
     * starts.
     */
    private Home home;
    /**
     * Root view of the LiveFragment. It is set by the first waitFor in openLiveTab.
     */
    private View tab;

    @Before
    public void openLiveTab() throws Exception {
        home = TestServer.launchHome();
        home.findViewById(R.id.bottomMenu_2).performClick();
        // Each poll assigns the result of liveTab() to tab, so the wait ends as soon as the
        // fragment has a view.
        TestServer.waitFor(() -> (tab = liveTab()) != null);
        // The wait requires exact sizes rather than non-empty lists, so no test reads a list that
        // is only partly filled.
        TestServer.waitFor(() -> list(R.id.live_new).getChildCount() == 2
                && list(R.id.live_last).getChildCount() == 4 && list(R.id.wonder_live).getChildCount() == 2);
    }

    @Test
    public void listsCurrentEndedAndFeaturedLivesFromTheServer() {
        // live and coming, earliest start first; the latest 4 ended ones; featured videos (term 16) newest first
        assertEquals("书法直播：楷书基础", text(list(R.id.live_new).getChildAt(0), R.id.live_title));
        // The current live shows the fixed text; the coming one shows a countdown that depends on
        // the clock, so only its prefix is checked.
        assertEquals("直播中", text(list(R.id.live_new).getChildAt(0), R.id.live_status));
        assertEquals("国画花鸟技法", text(list(R.id.live_new).getChildAt(1), R.id.live_title));
        assertTrue(text(list(R.id.live_new).getChildAt(1), R.id.live_status).startsWith("倒计时"));
        assertEquals("油画色彩写生课", text(list(R.id.live_last).getChildAt(0), R.id.live_title));
        assertEquals("篆刻艺术漫谈", text(list(R.id.live_last).getChildAt(1), R.id.live_title));
        assertEquals("主播李青", text(list(R.id.live_last).getChildAt(2), R.id.live_author));
        assertEquals("书法名帖临摹", text(list(R.id.live_last).getChildAt(3), R.id.live_title));
        assertEquals("走进画室：水墨的呼吸", text(list(R.id.wonder_live).getChildAt(0), R.id.video_title));
        assertEquals("10:00 / 1200播放", text(list(R.id.wonder_live).getChildAt(1), R.id.video_time));
        assertTrue(list(R.id.live_new).getChildAt(0).findViewById(R.id.live_title).isShown());
        // the banner holds the pinned lives that have not ended (not the ended pinned one)
        RollPagerView banner = (RollPagerView) tab.findViewById(R.id.live_rollPagerView);
        // the banner is a request of its own, beside the lists'
        TestServer.waitFor(() -> ((ViewPager) banner.getChildAt(0)).getAdapter().getCount() > 0);
        // Two pages, one for each pinned live that has not ended.
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void tappingAnEndedLiveOpensThePlayerOnItsRecording() {
        // The click goes to the live_photo view inside the item.
        list(R.id.live_last).getChildAt(0).findViewById(R.id.live_photo).performClick();
        // peekNextStartedActivity leaves the Intent in place, so the get call on the next line can
        // still take it.
        TestServer.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveNewPlayActivity.class.getName(), play.getComponent().getClassName());
        // The first ended live is id 5, and its recording URL ends with a path built from that id.
        assertEquals("5", play.getStringExtra("liveId"));
        assertTrue(play.getStringExtra("liveUrl"), play.getStringExtra("liveUrl").endsWith("/record/5.m3u8"));
    }

    /**
     * Returns null until a LiveFragment is attached with a view, so the polling in openLiveTab
     * retries.
     */
    private View liveTab() {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveFragment) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * The three live lists are LinearLayouts with their items as direct children, so items are
     * read with getChildAt.
     */
    private LinearLayout list(int id) {
        return (LinearLayout) tab.findViewById(id);
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }
}
