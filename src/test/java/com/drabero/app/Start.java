package com.drabero.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabero.app.activity.Home;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test): does the host's part. It starts the API stand-in, boots the app from its
 * launcher under Robolectric, follows the app's own code to Home, shows each bottom tab in turn,
 * prints the texts it shows and writes a screenshot of each to target/.
 */
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(Run.class, "run"));
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp")
    public static class Run {
        @Test
        public void run() throws Exception {
            Home home = TestServer.launchHome();
            System.out.println("started from LauchActivity: " + home.getClass().getName());
            int[] tabs = {R.id.bottomMenu_1, R.id.bottomMenu_2, R.id.bottomMenu_3, R.id.bottomMenu_4, R.id.bottomMenu_5};
            for (int i = 0; i < tabs.length; i++) {
                home.findViewById(tabs[i]).performClick();
                TestServer.waitFor(() -> false, 3000);
                View decor = home.getWindow().getDecorView();
                System.out.println("== tab " + (i + 1) + ": " + texts(decor));
                screenshot(decor, new File("target/start-tab" + (i + 1) + ".png"));
            }
        }
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // only what is on screen: the pages of the other tabs are laid out beside it
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    static void screenshot(View decor, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + png.getPath());
    }
}
