/*
 * Launches Home through TestServer and checks the five bottom tabs: a click on any of them moves
 * homeViewPager to that tab's index and leaves only that tab marked as selected, while a click on
 * the marked tab after the pager was moved directly changes neither the page nor the marks.
 */
package com.drabero.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.drabero.app.R;
import com.drabero.app.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void bottomTabsSwitchPagesAndMarkTheSelectedOne() throws Exception {
        Home home = TestServer.launchHome();
        ViewPager pager = home.findViewById(R.id.homeViewPager);
        int[] tabs = {R.id.bottomMenu_1, R.id.bottomMenu_2, R.id.bottomMenu_3, R.id.bottomMenu_4, R.id.bottomMenu_5};
        assertTrue(home.findViewById(tabs[0]).isSelected());
        // The order 3, 1, 4, 0 moves both forward and back, so a mark left over from any earlier
        // tab fails the inner loop.
        for (int i : new int[] {3, 1, 4, 0}) {
            home.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
            for (int j = 0; j < tabs.length; j++) {
                assertEquals(i == j, home.findViewById(tabs[j]).isSelected());
            }
        }
        // a tap on the selected tab changes nothing
        pager.setCurrentItem(2, false);
        home.findViewById(tabs[0]).performClick();
        assertEquals(2, pager.getCurrentItem());
        // Tab 2 stays unmarked, so the marks follow tab clicks and not moves made on the pager
        // itself.
        assertFalse(home.findViewById(tabs[2]).isSelected());
    }
}
