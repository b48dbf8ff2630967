/*
 * Checks that HtmlMap starts in local mode with an empty path and switches to remote mode with the
 * given path, clearing the cache directory. Switching back to local leaves the cache alone, which
 * a marker file in the cache directory shows after each switch.
 */
package com.drabero.app.common.apimap.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HtmlMapTest {

    @Test
    public void switchesBetweenLocalAndRemote() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HtmlMap.initConfig(context);
        Map<String, String> path = HtmlMap.path(context);
        assertEquals("local", path.get("type"));
        assertEquals("", path.get("path"));

        File cached = new File(context.getCacheDir(), "page.html");
        // createNewFile returns true only when the file did not exist, so this also proves the
        // earlier setup left no such file.
        assertTrue(cached.createNewFile());
        new HtmlMap().setRemote(context, "v2");
        path = HtmlMap.path(context);
        assertEquals("remote", path.get("type"));
        assertEquals("v2", path.get("path"));
        assertFalse("remote mode empties the cache", cached.exists());

        HtmlMap.setLocal(context);
        // The file was deleted by the remote switch, so it can be created again here. Its survival
        // is what shows that setLocal does not clear the cache.
        assertTrue(cached.createNewFile());
        assertEquals("local", HtmlMap.path(context).get("type"));
        assertTrue("local mode keeps the cache", cached.exists());
    }
}
