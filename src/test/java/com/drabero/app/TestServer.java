package com.drabero.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.drabero.app.activity.Home;
import com.drabero.app.activity.LauchActivity;
import com.drabero.app.common.apimap.config.ApiMap;
import com.drabero.app.common.http.OkhttpUtil;
import com.drabero.http.OKHttpUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycleApplication;

import server.ApiServer;

/**
 * Starts the API stand-in on a free port and points the app's two settings at it: the ApiMap urls
 * and OKHttpUtils' base URL.
 */
public final class TestServer {

    private static ApiServer server;
    /** Robolectric makes a new application for each test: each test gets a server with fresh data */
    private static Context serverApp;

    private TestServer() {
    }

    public static ApiServer start(Context context) throws IOException {
        if (server == null || serverApp != context.getApplicationContext()) {
            // the last test's server keeps running: screens it opened may still be talking to it
            server = ApiServer.start(0);
            serverApp = context.getApplicationContext();
        }
        String base = server.baseUrl();
        OKHttpUtils.BASE_URL = base + "/api.php?ac=";
        JSONObject payload = ApiMap.readLocalFile(context, ApiMap.defaultConfigFileName).getJSONObject("payload");
        for (String key : payload.keySet()) {
            payload.getJSONObject(key).put("url", base + "/api/" + key);
        }
        ApiMap.setApiMapUserDefaults(context, payload);
        return server;
    }

    /**
     * Changes a table of the stand-in in place (ApiServer.rows hands out copies), on the thread that
     * answers its requests.
     */
    @SuppressWarnings("unchecked")
    public static void changeRows(ApiServer server, String table, Consumer<List<Map<String, Object>>> change) {
        try {
            Field db = ApiServer.class.getDeclaredField("db");
            Field executor = ApiServer.class.getDeclaredField("executor");
            db.setAccessible(true);
            executor.setAccessible(true);
            Object store = db.get(server);
            Method rows = store.getClass().getDeclaredMethod("rows", String.class);
            rows.setAccessible(true);
            ((ExecutorService) executor.get(server)).submit(() -> {
                change.accept((List<Map<String, Object>>) rows.invoke(store, table));
                return null;
            }).get();
        } catch (ReflectiveOperationException | InterruptedException | ExecutionException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's start: the launcher screen, which hands on to Home; returns Home once shown. */
    public static Home launchHome() throws IOException {
        start(RuntimeEnvironment.getApplication());
        LauchActivity launch = Robolectric.buildActivity(LauchActivity.class).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        Home home = Robolectric.buildActivity(Home.class, next).setup().get();
        // Home builds its five pages shortly after onCreate
        waitFor(() -> ((ViewPager) home.findViewById(R.id.homeViewPager)).getAdapter() != null);
        return home;
    }

    /**
     * The tests' application (robolectric.properties names it): the app's own, which after each test
     * waits until the requests its screens still await have answered. Their callbacks are then on the
     * main looper, which Robolectric clears before the next test, so no late answer reaches that test.
     */
    public static class App extends ArtCircleApp implements TestLifecycleApplication {
        @Override
        public void beforeTest(Method method) {
        }

        @Override
        public void prepareTest(Object test) {
        }

        @Override
        public void afterTest(Method method) {
            awaitAnswers();
        }
    }

    /**
     * Waits, for at most 15 s, until every request sent through OkhttpUtil or OKHttpUtils has
     * answered; their callbacks then wait on the main looper, which this does not run.
     */
    public static void awaitAnswers() {
        try {
            Field field = OkhttpUtil.class.getDeclaredField("mOkHttpClient");
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(OkhttpUtil.getInstance());
            long end = System.currentTimeMillis() + 15000;
            for (Dispatcher dispatcher : new Dispatcher[] {client.dispatcher(), OKHttpUtils.client.dispatcher()}) {
                while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                    Thread.sleep(10);
                }
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper, its clock going on with real time, until the condition holds (network
     * answers arrive on other threads).
     */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 15000);
    }

    /** As waitFor, for at most millis; a condition that never holds just lets the app run that long. */
    public static void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                if (millis >= 15000) {
                    throw new AssertionError("condition not met in time");
                }
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
