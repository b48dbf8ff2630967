package com.drabero.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.app.TestServer;
import com.drabero.app.home.page.HomeFragment;
import com.drabero.app.home.page.HomeHotAdapter;
import com.drabero.app.home.page.HomeHotFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Home tab 1 (首页): the hot feed of the first server term, paged by the server's offset.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTabTest {

    @Test
    public void firstTabListsTheHotPosts() throws Exception {
        Home home = launchHome();
        home.findViewById(R.id.bottomMenu_1).performClick();
        RecyclerView list = hotList(home);
        TestServer.waitFor(() -> count(list) > 0);
        List<String> shown = shownTexts(list);

        // Newest hot post first, with its "recommended" tag and attention count; the video and the
        // advert of the hot set are listed with their own fields.
        assertEquals("春季书画联展在京开幕", shown.get(0));
        assertTrue(shown.toString(), shown.contains("最热推荐"));
        assertTrue(shown.toString(), shown.contains("120"));
        assertEquals(10, count(list));
        shown.addAll(scrollToEnd(list));
        assertTrue(shown.toString(), shown.contains("走进画室：水墨的呼吸"));
        assertTrue(shown.toString(), shown.contains("艺术品拍卖季"));
        // Only posts marked hot: the web post of the same term is not in this feed.
        assertFalse(shown.toString(), shown.contains("美术馆开放时间调整"));
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() throws Exception {
        Home home = launchHome();
        home.findViewById(R.id.bottomMenu_1).performClick();
        RecyclerView list = hotList(home);
        TestServer.waitFor(() -> count(list) == 10);

        scrollToEnd(list);
        TestServer.waitFor(() -> count(list) == 11);
        scrollToEnd(list);
        List<String> shown = shownTexts(list);
        assertTrue(shown.toString(), shown.contains("陶瓷艺术双年展回顾"));
        // Past the last page the server answers "no more", and the list stays as it is.
        TestServer.waitFor(() -> false, 1000);
        assertEquals(11, count(list));
        assertEquals("春季书画联展在京开幕", titleAt(list, 0));
    }

    /** The start's path: LauchActivity, then the Home it starts. */
    private static Home launchHome() throws Exception {
        TestServer.start(RuntimeEnvironment.getApplication());
        LauchActivity launch = Robolectric.buildActivity(LauchActivity.class).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(Home.class, next).setup().get();
    }

    /** The hot list inside tab 1's HomeFragment, once its term list has built the page. */
    private static RecyclerView hotList(Home home) {
        HomeHotFragment[] hot = new HomeHotFragment[1];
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
        return (RecyclerView) hot[0].getView().findViewById(R.id.page_recyclerview);
    }

    private static int count(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        return adapter == null ? 0 : ((HomeHotAdapter) adapter).getAdapterItemCount();
    }

    private static String titleAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        TestServer.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return shownTexts(list.findViewHolderForAdapterPosition(position).itemView).get(0);
    }

    /**
     * Scrolls as a finger would, half a screen at a time, until the list cannot go further down;
     * answers the texts shown on the way.
     */
    private static List<String> scrollToEnd(RecyclerView list) {
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 100 && list.canScrollVertically(1); i++) {
            list.scrollBy(0, list.getHeight() / 2);
            TestServer.waitFor(() -> false, 50);
            seen.addAll(shownTexts(list));
        }
        return seen;
    }

    private static List<String> shownTexts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
