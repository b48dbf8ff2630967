/*
 * Checks how ApiMap keeps API URLs in shared preferences. The first init loads the bundled URLs,
 * and a re-init with the same data version keeps values stored through setApiMapUserDefaults.
 * resetConfig restores the bundled URLs, and an older stored data version makes init reload them.
 * setUp empties "ApiMapPrefsFile" before each test so no test sees another's values.
 */
package com.drabero.app.common.apimap.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiMapTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the following initConfig already sees an empty file.
        context.getSharedPreferences("ApiMapPrefsFile", Context.MODE_MULTI_PROCESS).edit().clear().commit();
    }

    /**
     * Wraps a URL as {"url": ...}, the per-key shape setApiMapUserDefaults is given here.
     */
    private static JSONObject entry(String url) {
        JSONObject value = new JSONObject();
        value.put("url", url);
        return value;
    }

    @Test
    public void firstRunLoadsBundledUrls() {
        ApiMap.initConfig(context);
        assertEquals("http://localhost:8765/api/POST_LIST", ApiMap.url(context, "POST_LIST"));
        assertEquals("http://localhost:8765/api/USER_LOGIN", ApiMap.url(context, "USER_LOGIN"));
        // An unknown key and a null context both give an empty string rather than an exception.
        assertEquals("", ApiMap.url(context, "NO_SUCH_KEY"));
        assertEquals("", ApiMap.url(null, "POST_LIST"));
    }

    @Test
    public void sameDataVersionKeepsStoredUrlsAndResetRestoresThem() {
        ApiMap.initConfig(context);
        JSONObject payload = new JSONObject();
        payload.put("POST_LIST", entry("http://localhost:1/changed"));
        ApiMap.setApiMapUserDefaults(context, payload);

        // A second init with an unchanged data version must leave the stored override in place.
        ApiMap.initConfig(context);
        assertEquals("http://localhost:1/changed", ApiMap.url(context, "POST_LIST"));

        ApiMap.resetConfig(context);
        assertEquals("http://localhost:8765/api/POST_LIST", ApiMap.url(context, "POST_LIST"));
    }

    @Test
    public void newerBundledDataVersionReloads() {
        // Seeds a stored version of -1, which the test expects to be below the bundled version,
        // plus an old URL that the reload has to overwrite.
        context.getSharedPreferences("ApiMapPrefsFile", Context.MODE_MULTI_PROCESS).edit()
                .putInt(ApiMap.API_MAP_PREF_PREFIX + "dataVer", -1)
                .putString(ApiMap.API_MAP_PREF_PREFIX + "POST_LIST", "http://localhost:1/old").commit();
        ApiMap.initConfig(context);
        assertEquals("http://localhost:8765/api/POST_LIST", ApiMap.url(context, "POST_LIST"));
    }
}
