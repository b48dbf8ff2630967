/*
 * Drives Home's mall tab. openMallTab launches Home, taps the fourth bottom button and waits for
 * MallNewFragment's RecyclerView, then waits until a good from the last section and a crowdfunding
 * good have both been read. Home leaves the list little height, so shown and cell start from the
 * top and scroll half a screen at a time, reading rows as they come into view. toTop measures and
 * lays out the list itself so that scrolling back to position 0 takes effect at once. One test
 * checks the order of texts; the other taps a good and a section title and checks the Intents
 * started.
 */
package com.drabero.app.activity;

import static org.junit.Assert.assertEquals;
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
import com.drabero.app.mall.MallMoreActivity;
import com.drabero.app.mall.MallNewFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home's fourth tab, the mall: slides, then four sections from the server, in a fixed order. */
@RunWith(RobolectricTestRunner.class)
public class HomeMallTabTest {

    @Test
    public void showsTheSeedGoodsUnderTheirSectionsInOrder() throws Exception {
        RecyclerView list = openMallTab();
        List<String> shown = shown(list);
        // Section titles, each followed by goods of that section with some of their labels, in the
        // order they must appear in the list.
        String[] inOrder = {"非看不可", "紫砂壶·石瓢", "价格12.8", "青花缠枝莲纹瓶", "书画作品", "行书条幅《静》",
                "众筹商品", "非遗漆器众筹", "37%", "手工团扇众筹", "推荐好物", "宣纸（100张）"};
        // indexOf gives -1 for a missing text, and -1 > -1 is false, so a missing first text
        // fails. Every later text must appear after the previous one's index.
        int last = -1;
        for (String text : inOrder) {
            int at = shown.indexOf(text);
            assertTrue(text + " after " + last + " in " + shown, at > last);
            last = at;
        }
    }

    @Test
    public void aCrowdfundingItemOpensItsGoodsTaggedAndASectionTitleOpensThatSection() throws Exception {
        RecyclerView list = openMallTab();
        // The list was inflated inside Home, so its context is the activity whose started Intents
        // are inspected.
        Home home = (Home) list.getContext();
        cell(list, "非遗漆器众筹").performClick();
        Intent goods = shadowOf(home).getNextStartedActivity();
        assertEquals(GoodsNewAty.class.getName(), goods.getComponent().getClassName());
        assertEquals("106", goods.getStringExtra("recentid"));
        assertEquals("ZhongChou", goods.getStringExtra("recentTag"));

        // A section title is clickable too and opens that section's full list.
        cell(list, "众筹商品").performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(MallMoreActivity.class.getName(), more.getComponent().getClassName());
        // Index 2 is the crowdfunding section, the third after 非看不可 and 书画作品, counting from zero.
        assertEquals(2, more.getIntExtra("index", -1));
    }

    private static RecyclerView openMallTab() throws Exception {
        Home home = TestServer.launchHome();
        home.findViewById(R.id.bottomMenu_4).performClick();
        // mallList returns null until the fragment has a view, so it is polled first and then
        // called again to get the list.
        TestServer.waitFor(() -> mallList(home) != null);
        RecyclerView list = mallList(home);
        // Each call to shown rescans from the top, so this waits until both goods have been loaded
        // and laid out.
        TestServer.waitFor(() -> shown(list).contains("宣纸（100张）") && shown(list).contains("非遗漆器众筹"));
        return list;
    }

    private static RecyclerView mallList(Home home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MallNewFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.recyclerview);
            }
        }
        return null;
    }

    private static void toTop(RecyclerView list) {
        // scrollToPosition only asks for a layout; measuring at the current size and laying out at
        // the current bounds applies the scroll without waiting for a frame.
        list.scrollToPosition(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** The texts of every row, scrolling the list from top to end (Home leaves it little height). */
    private static List<String> shown(RecyclerView list) {
        List<String> out = new ArrayList<>();
        toTop(list);
        // pos is the highest adapter position already read. After a half-screen scroll, rows that
        // were read before have positions at or below it and are not read twice. For example, with
        // pos 3 and visible rows 2 to 6, only rows 4, 5 and 6 are added.
        for (int pos = -1; ; ) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (list.getChildAdapterPosition(row) > pos) {
                    pos = list.getChildAdapterPosition(row);
                    texts(row, out);
                }
            }
            // The loop ends only when the list cannot scroll further down, so every row has passed
            // through view.
            if (!list.canScrollVertically(1)) {
                return out;
            }
            // Math.max keeps the scroll moving when the height is 0 or 1, where half the height
            // would be 0.
            list.scrollBy(0, Math.max(1, list.getHeight() / 2));
        }
    }

    /** The row that shows this text, brought into view. */
    private static View cell(RecyclerView list, String text) {
        // Like shown, cell starts from the top so the search covers every row in order.
        toTop(list);
        while (true) {
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> texts = new ArrayList<>();
                texts(list.getChildAt(i), texts);
                // Returns the first row that contains the text. A row only partly on screen still
                // counts, because RecyclerView keeps it as a child.
                if (texts.contains(text)) {
                    return list.getChildAt(i);
                }
            }
            // Fails with a message when the list reaches its end without the text; this is the
            // only way out of the loop other than a match.
            assertTrue(text + " not in the list", list.canScrollVertically(1));
            list.scrollBy(0, Math.max(1, list.getHeight() / 2));
        }
    }

    private static void texts(View view, List<String> out) {
        // Only this view's own visibility is checked; rows scrolled partly out of the list are
        // still read.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are skipped, so labels with no text do not count as entries when
        // positions are compared.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
