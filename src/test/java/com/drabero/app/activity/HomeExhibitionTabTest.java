/*
 * Drives Home's exhibitions tab. Before each test, openTab starts the test server, builds
 * LauchActivity and then builds Home from the Intent it started. It waits for Home's fragments,
 * taps the third bottom button and keeps HotShowFragment's root view in tab. The tests poll the
 * recycler through shows(String), which skips the banner header row and searches each other row's
 * visible views for a TextView whose text matches exactly. The search test fills both date fields,
 * searches, checks which exhibitions remain, then cancels and checks that the full list returns.
 */
package com.drabero.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.app.TestServer;
import com.drabero.app.exhibition.HotShowFragment;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Home's third tab (exhibitions): the list the server holds under term 14 and its date-range
 * search. A tall screen lets the grid lay out every row below the banner header.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class HomeExhibitionTabTest {

    /**
     * Root view of the HotShowFragment. It is set again before every test, and the assertion at
     * the end of openTab fails if no such fragment is found.
     */
    private View tab;

    @Before
    public void openTab() throws Exception {
        TestServer.start(RuntimeEnvironment.getApplication());
        LauchActivity launch = Robolectric.buildActivity(LauchActivity.class).setup().get();
        // LauchActivity is used only for the Intent it starts, so Home gets the extras that the
        // launch path gives it.
        Intent next = shadowOf(launch).getNextStartedActivity();
        Home home = Robolectric.buildActivity(Home.class, next).setup().get();
        // Home builds its tabs about 200 ms after onCreate (a Timer posts to its handler).
        TestServer.waitFor(() -> !home.getSupportFragmentManager().getFragments().isEmpty());
        home.findViewById(R.id.bottomMenu_3).performClick();
        // The loop does not break, so if more than one HotShowFragment is attached, the last one's
        // view is kept.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HotShowFragment) {
                tab = f.getView();
            }
        }
        assertNotNull(tab);
    }

    @Test
    public void listsTheExhibitionsAndAdvertOfTheServer() {
        // The rows come from an asynchronous request, so the test polls until one title appears;
        // the other texts are then checked once.
        TestServer.waitFor(() -> shows("丝路遗珍特展"));
        assertTrue(shows("山水之间——当代山水画展"));
        assertTrue(shows("光影与色彩：油画邀请展"));
        assertTrue(shows("西安"));
        assertTrue(shows("美术馆年卡限时优惠"));
    }

    @Test
    public void dateRangeSearchKeepsOpenExhibitionsAndCancelRestoresTheList() {
        // The test waits for the first load so that the later absence of this title is caused by
        // the search.
        TestServer.waitFor(() -> shows("山水之间——当代山水画展"));
        // The picker reports dates as "y-M-d" into these fields; a range 30 to 20 days ago.
        LocalDate today = LocalDate.now();
        // day() does not pad numbers, so the 3rd month and 5th day give the year followed by
        // "-3-5".
        text(R.id.hot_show_datefrom).setText(day(today.minusDays(30)));
        text(R.id.hot_show_dateto).setText(day(today.minusDays(20)));
        tab.findViewById(R.id.hot_show_search).performClick();

        // The test waits for the title that the range excludes to disappear before it checks the
        // title that stays and the cancel button.
        TestServer.waitFor(() -> !shows("山水之间——当代山水画展"));
        assertTrue(shows("丝路遗珍特展"));
        assertFalse(shows("光影与色彩：油画邀请展"));
        assertEquals(View.VISIBLE, text(R.id.hot_show_cancel).getVisibility());

        // Cancel must bring back both titles that the search removed and clear the start date
        // field.
        text(R.id.hot_show_cancel).performClick();
        TestServer.waitFor(() -> shows("山水之间——当代山水画展"));
        assertTrue(shows("光影与色彩：油画邀请展"));
        assertEquals("", text(R.id.hot_show_datefrom).getText().toString());
    }

    /**
     * Builds the same unpadded "y-M-d" text that the picker writes into the fields.
     */
    private static String day(LocalDate d) {
        return d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth();
    }

    private TextView text(int id) {
        return (TextView) tab.findViewById(id);
    }

    /** whether a row of the list (not the banner header) shows the text */
    private boolean shows(String text) {
        // Only rows that are laid out are children of the list, which is why the class asks for a
        // tall screen.
        ViewGroup list = (ViewGroup) tab.findViewById(R.id.page_recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The banner header is recognised as the row that contains a home_banner view.
            if (row.findViewById(R.id.home_banner) == null && shows(row, text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean shows(View v, String text) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Whole-text equality, so a text that only contains the wanted string does not match.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
