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
        ActivityController<LauchActivity> controller = Robolectric.buildActivity(LauchActivity.class, intent);
        return controller.create().get();
    }

    @Test
    public void pushPayloadOpensItsScreen() {
        Intent started = shadowOf(created("{\"type\":4,\"tid\":42}")).getNextStartedActivity();
        assertEquals(RecentDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("42", started.getStringExtra("recentid"));
        assertEquals(4, started.getIntExtra("recentType", 0));

        AppConfig.setUid("7");
        started = shadowOf(created("{\"type\":2}")).getNextStartedActivity();
        assertEquals(PrivateMessage.class.getName(), started.getComponent().getClassName());
        assertEquals(AppConfig.getArtistId(), started.getStringExtra("touid"));

        AppConfig.setUid(AppConfig.getArtistId());
        started = shadowOf(created("{\"type\":7}")).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index", 0));

        assertNull(shadowOf(created("{\"type\":5,\"tid\":1}")).getNextStartedActivity());
        assertNull(shadowOf(created("not json")).getNextStartedActivity());
    }

    @Test
    public void slideTimerSkipsTicksWithin2700msOfAPageChange() throws Exception {
        LauchActivity activity = created(null);
        List<Bitmap> bitmaps = field(activity, "bitMapArray");
        for (int i = 0; i < 3; i++) {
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
        last.setLong(activity, System.currentTimeMillis() - 2800);
        tick(activity);
        assertEquals(2, (int) field(activity, "pageIndexCount"));
        ((java.util.Timer) field(activity, "timer")).cancel();
    }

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
