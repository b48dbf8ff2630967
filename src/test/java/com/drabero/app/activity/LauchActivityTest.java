/*
 * Drives LauchActivity under Robolectric in two ways. routed puts a push payload in the "custom"
 * extra, runs the launch screen, feeds the intent it starts into Home, and returns whatever Home
 * then starts, or null when Home starts nothing. The slide test builds the activity through
 * created, fills the private bitmap list, and calls the private showNext method and the handler
 * directly, reading private fields by reflection to see how ticks turn pages.
 */
package com.drabero.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;

import com.drabero.utils.AppConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LauchActivityTest {

    private static LauchActivity created(String custom) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauchActivity.class);
        if (custom != null) {
            intent.putExtra("custom", custom);
        }
        // Only create() runs, so the activity is never started or resumed and the slide test
        // drives paging itself.
        ActivityController<LauchActivity> controller = Robolectric.buildActivity(LauchActivity.class, intent);
        return controller.create().get();
    }

    /** the launch screen with this payload, then Home as the launch screen hands it on: the screen Home opens */
    private static Intent routed(String custom) {
        LauchActivity launch = Robolectric.buildActivity(LauchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LauchActivity.class).putExtra("custom", custom)).setup().get();
        // getNextStartedActivity removes the intent the launch screen started from Robolectric's
        // queue; Home is only created from it, so the next intent Home starts is the routed
        // screen.
        Intent home = shadowOf(launch).getNextStartedActivity();
        return shadowOf(Robolectric.buildActivity(Home.class, home).create().get()).getNextStartedActivity();
    }

    @Test
    public void pushPayloadOpensItsScreen() {
        // A type 4 payload passes its numeric tid on as the string extra "recentid", and its type
        // as the int extra "recentType".
        Intent started = routed("{\"type\":4,\"tid\":42}");
        assertEquals(RecentDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("42", started.getStringExtra("recentid"));
        assertEquals(4, started.getIntExtra("recentType", 0));

        // With uid "7" a type 2 payload opens PrivateMessage, and its "touid" extra is
        // AppConfig.getArtistId().
        AppConfig.setUid("7");
        started = routed("{\"type\":2}");
        assertEquals(PrivateMessage.class.getName(), started.getComponent().getClassName());
        assertEquals(AppConfig.getArtistId(), started.getStringExtra("touid"));

        // The uid is set to the artist id before the type 7 payload, which then opens
        // NoticeActivity with index 1.
        AppConfig.setUid(AppConfig.getArtistId());
        started = routed("{\"type\":7}");
        assertEquals(NoticeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index", 0));

        // Type 5 and text that is not JSON both leave Home starting nothing, so
        // getNextStartedActivity returns null.
        assertNull(routed("{\"type\":5,\"tid\":1}"));
        assertNull(routed("not json"));
    }

    @Test
    public void slideTimerSkipsTicksWithin2700msOfAPageChange() throws Exception {
        LauchActivity activity = created(null);
        List<Bitmap> bitmaps = field(activity, "bitMapArray");
        for (int i = 0; i < 3; i++) {
            // Three bitmaps give showNext pages to turn through.
            bitmaps.add(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        }
        Method showNext = LauchActivity.class.getDeclaredMethod("showNext");
        showNext.setAccessible(true);
        showNext.invoke(activity);
        assertEquals(0, (int) field(activity, "pageIndexCount"));

        tick(activity);
        assertEquals("no change yet, so the first tick turns the page", 1, (int) field(activity, "pageIndexCount"));
        tick(activity);
        assertEquals("a tick right after a change is skipped", 1, (int) field(activity, "pageIndexCount"));

        Field last = LauchActivity.class.getDeclaredField("lastPagerChangeTime");
        last.setAccessible(true);
        // The last change is backdated by 2800 ms, past the 2700 ms window, so the third tick
        // turns the page to 2.
        last.setLong(activity, System.currentTimeMillis() - 2800);
        tick(activity);
        assertEquals(2, (int) field(activity, "pageIndexCount"));
        ((java.util.Timer) field(activity, "timer")).cancel();
    }

    /**
     * Calls handleMessage synchronously with what 1, which is the tick the test feeds to the
     * handler, so the test never waits on the real timer.
     */
    private static void tick(LauchActivity activity) {
        Message message = new Message();
        message.what = 1;
        activity.handler.handleMessage(message);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(LauchActivity activity, String name) throws Exception {
        Field f = LauchActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(activity);
    }
}
