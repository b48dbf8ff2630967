/*
 * Drives Home's course tab under Robolectric: openCourseTab waits for Home's pager adapter, taps
 * the fifth bottom button and returns the CourseFragment's view, whose three LinearLayouts
 * (live_new, live_last, wonder_live) fill with course items from the server. One test reads the
 * titles of each container in child order and the labels of the first item. The other taps a
 * course and checks the Intent that Home starts.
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
import com.drabero.app.course.CourseNotPurchasedActivity;
import com.drabero.fragment.CourseFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home's fifth tab: the course lists by category, from the server's courses. */
@RunWith(RobolectricTestRunner.class)
public class HomeCourseTabTest {

    @Test
    public void courseTabListsTheCoursesOfEachCategory() throws Exception {
        Home home = TestServer.launchHome();
        View tab = openCourseTab(home);
        LinearLayout first = tab.findViewById(R.id.live_new);
        LinearLayout second = tab.findViewById(R.id.live_last);
        LinearLayout third = tab.findViewById(R.id.wonder_live);
        // Each container must have children before any title is read; checking only one of them
        // could read the others while they are still empty.
        TestServer.waitFor(() -> first.getChildCount() > 0 && second.getChildCount() > 0 && third.getChildCount() > 0);

        // kccata 26, 25 and 24, in seed order
        assertEquals(List.of("书法入门十讲", "楷书结构精讲", "书法系统课（专辑）"), titles(first));
        assertEquals(List.of("工笔花鸟技法", "没骨牡丹写生"), titles(second));
        assertEquals(List.of("写意山水训练营"), titles(third));
        // The first item of the first container is the first course of category 26, so its price,
        // teacher and enrolment labels are compared as whole formatted strings.
        View item = first.getChildAt(0);
        // isShown is true only when the view and every ancestor are visible, so this checks more
        // than that the item was inflated.
        assertTrue(item.findViewById(R.id.course_name).isShown());
        assertEquals("价格99.0", text(item, R.id.course_price));
        assertEquals("讲师：张墨", text(item, R.id.course_teacher));
        assertEquals("已报名320人", text(item, R.id.course_count));
    }

    @Test
    public void tappingACourseNotBoughtOpensItsDetails() throws Exception {
        Home home = TestServer.launchHome();
        View tab = openCourseTab(home);
        LinearLayout second = tab.findViewById(R.id.live_last);
        TestServer.waitFor(() -> second.getChildCount() > 0);

        // The click goes to course_item_container inside the item, not to the item's root view.
        second.getChildAt(0).findViewById(R.id.course_item_container).performClick();
        // The lambda below cannot assign a local variable, so the Intent is kept in a one-slot
        // array.
        Intent[] next = new Intent[1];
        // The Intent may be started after asynchronous work, so this polls for it;
        // getNextStartedActivity removes the Intent it returns, and the assignment keeps it.
        TestServer.waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(CourseNotPurchasedActivity.class.getName(), next[0].getComponent().getClassName());
        // The first course of the second container is course 203, in category 25, the second of
        // the 26, 25, 24 order.
        assertEquals("203", next[0].getStringExtra("courseId"));
        assertEquals(25, next[0].getIntExtra("cata", 0));
    }

    private static View openCourseTab(Home home) {
        ViewPager pager = home.findViewById(R.id.homeViewPager);
        TestServer.waitFor(() -> pager.getAdapter() != null); // Home builds its pages 200 ms after onCreate
        home.findViewById(R.id.bottomMenu_5).performClick();
        // The fifth button selects pager index 4, because the index starts at zero.
        assertEquals(4, pager.getCurrentItem());
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof CourseFragment) {
                return f.getView();
            }
        }
        // Fails the test when no CourseFragment has been added to Home.
        throw new AssertionError("no CourseFragment");
    }

    private static List<String> titles(ViewGroup list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Items are read in child order, so the equality checks above also check the order.
            out.add(text(list.getChildAt(i), R.id.course_name));
        }
        return out;
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }
}
