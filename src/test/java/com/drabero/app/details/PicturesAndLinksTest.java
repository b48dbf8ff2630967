package com.drabero.app.details;

import static com.drabero.app.details.DetailsTest.logIn;
import static com.drabero.app.details.DetailsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabero.app.MainActivity;
import com.drabero.app.R;
import com.drabero.app.TestServer;
import com.drabero.app.WelcomeActivity;
import com.drabero.app.activity.Home;
import com.drabero.app.common.commonactivity.CommonActivity;
import com.drabero.app.common.commonactivity.SingleCommonActivity;
import com.drabero.app.utils.AdGotoNativeUtils;
import com.drabero.app.utils.PreferencesUtils;

import java.io.File;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.ApiServer;

/**
 * The welcome adverts, the full-screen picture album and its picture collecting, the bb: link routes
 * (web pages and adverts that open native screens) and the update check.
 */
@RunWith(RobolectricTestRunner.class)
public class PicturesAndLinksTest {

    /** The hot feed's advert item (post 4, its link is a plain web page). */
    private static final int ADVERT = 3;

    @Test
    public void loggedOutTheMainScreenShowsTheWelcomeAdvertsAndOneOpens() throws Exception {
        TestServer.start(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.waitFor(() -> started(main, WelcomeActivity.class) != null);
        Intent intent = started(main, WelcomeActivity.class);
        JSONArray ads = JSONArray.parseArray(intent.getStringExtra("data"));
        assertTrue(ads.getJSONObject(0).getString("ad_image").endsWith("/img/welcome.png"));

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        ViewPager pager = welcome.findViewById(R.id.wel_pic);
        assertEquals(ads.size(), pager.getAdapter().getCount());
        welcome.findViewById(R.id.wel_img).performClick();
        Intent web = shadowOf(welcome).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(WebViewFragment.class.getName(), web.getStringExtra("fragment_path"));
        JSONObject param = JSONObject.parseObject(web.getStringExtra("fragment_param"));
        assertEquals(ads.getJSONObject(0).getString("ad_url"), param.getString("url"));
        assertEquals("中国美术报", param.getString("title"));
        assertTrue(welcome.isFinishing());

        // the advert's page takes typing; the back key, with no page to go back to, closes it
        CommonActivity page = Robolectric.buildActivity(CommonActivity.class, web).setup().get();
        WebView view = page.findViewById(R.id.webview);
        // Robolectric's WebView has no engine to pass keys on, so its key listener takes them as View would
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "mListenerInfo"), "mOnKeyListener");
        keys.onKey(view, KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertFalse(page.isFinishing());
        keys.onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aGalleryAdvertOpensThePictureAlbumAndAPictureIsCollected() throws Exception {
        Home home = TestServer.launchHome();
        logIn("13800000000", "123456");
        String link = "/p/2?post_id=2&bb:open_native=anniversary30/gallery&bb:applink_data="
                + URLEncoder.encode("{}", "UTF-8");
        AdGotoNativeUtils.getBB(link, "图集", home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("2", intent.getStringExtra(ImagesActivity.EXTRA_POSTID));
        ImagesActivity album = Robolectric.buildActivity(ImagesActivity.class, intent).setup().get();
        TextView title = album.findViewById(R.id.images_activity_title);
        TestServer.waitFor(() -> "作品一".contentEquals(title.getText()));
        assertEquals("纸本水墨", text(album, R.id.images_activity_desc));
        ViewPager pager = album.findViewById(R.id.image_detail_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals("作品二", title.getText().toString());

        // the menu's "collect" keeps the picture shown; a second time the server says it is kept
        collectShownPicture(album);
        TestServer.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        collectShownPicture(album);
        TestServer.waitFor(() -> "图片已收藏".equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, Object>> pictures = server().rows("collects");
        pictures.removeIf(c -> !"3".equals(String.valueOf(c.get("type")))
                || !String.valueOf(c.get("target")).endsWith("/img/p2b.png"));
        assertEquals(1, pictures.size());
    }

    @Test
    public void linksInAnAdvertsWebPageOpenNativeScreens() throws Exception {
        Home home = TestServer.launchHome();
        // the hot feed's advert has a plain link: the Ad-route opens it in the web screen
        WebViewActivity page = open(home, ADVERT, WebViewActivity.class);
        WebView web = page.findViewById(R.id.webview);

        follow(web, "/o/1?bb:open_web=1");
        Intent banner = shadowOf(page).getNextStartedActivity();
        assertEquals(OrgBannerWebFragment.class.getName(), banner.getStringExtra("fragment_path"));
        follow(web, nativeLink("artist/profile", "{\"artist_id\":\"3\"}", ""));
        Intent artist = shadowOf(page).getNextStartedActivity();
        assertEquals(SingleCommonActivity.class.getName(), artist.getComponent().getClassName());
        assertEquals("3", JSONObject.parseObject(artist.getStringExtra("fragment_param")).getString("id"));
        follow(web, nativeLink("post/detail", "{\"post_id\":\"1\"}", ""));
        Intent article = shadowOf(page).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("1", JSONObject.parseObject(article.getStringExtra("skip_params")).getString("id"));
        follow(web, nativeLink("anniversary30/gallery", "{}", "42"));
        assertEquals("42", shadowOf(page).getNextStartedActivity().getStringExtra(ImagesActivity.EXTRA_POSTID));

        // a link to another site opens in the browser, away from the page's bridge; one on the page's own site loads here
        String shown = web.getUrl();
        follow(web, "https://example.org/news");
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/news", browser.getDataString());
        assertEquals(shown, web.getUrl());
        String own = Uri.parse(shown).buildUpon().path("/p/2").clearQuery().build().toString();
        follow(web, own);
        assertEquals(own, web.getUrl());
        assertNull(shadowOf(page).getNextStartedActivity());

        // an advert's image list asks the server for the post's pictures and opens the gallery there
        AdGotoNativeUtils.getBB(nativeLink("post/imagelist", "{\"position\":1}", "2"), "", home);
        TestServer.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent gallery = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        JSONObject images = JSONObject.parseObject(gallery.getStringExtra("skip_params"));
        assertEquals(1, images.getIntValue("index"));
        JSONArray urls = JSONArray.parseArray(images.getString("imgurls"));
        assertEquals(2, urls.size());
        assertTrue(urls.getString(1).endsWith("/img/p2b.png"));
    }

    @Test
    public void theUpdateCheckOffersANewerVersionOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.start(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreferencesUtils.putString(app, "token", "x"); // no welcome adverts in the way
        // installed: the server's newest version (1.0): nothing is offered
        Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 1500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // installed: an older one: the dialog offers the server's version
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        assertEquals(app.getString(R.string.user_update_version), shadowOf(offer).getTitle().toString());
        assertEquals(server().rows("versions").get(0).get("desc"), shadowOf(offer).getMessage().toString());

        // installed 1.9, the server's 1.10: the parts compare as numbers, so it is offered
        changeVersion("1.10", "/img/new.apk");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
        // shared storage mounted, the app's external files folder in it, as on a device
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // FileProvider keeps the roots it read first in a static cache, which an earlier test's storage filled
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != offer);
        AlertDialog newer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.user_update_version), shadowOf(newer).getTitle().toString());
        // taken, with a link the stand-in serves, the APK is kept in the app's own files folder and
        // handed to the installer from there
        newer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        TestServer.waitFor(() -> {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(main).getNextStartedActivityForResult()) != null) {
                if (Intent.ACTION_VIEW.equals(next.intent.getAction())) {
                    install[0] = next.intent;
                }
            }
            return install[0] != null;
        });
        File apk = new File(app.getExternalFilesDir(null), "evtmaster/cache/new.apk");
        assertTrue(apk.length() > 0);
        // the provider's "external" root is the shared storage's root
        String inStorage = Environment.getExternalStorageDirectory().toURI().relativize(apk.toURI()).getPath();
        assertEquals("/external/" + inStorage, install[0].getData().getPath());

        // taken again, a download whose host cannot be reached says so
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        changeVersion("1.10", "http://localhost:" + closed + "/new.apk");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != newer);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> app.getString(R.string.common_request_failure).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Sets the stand-in's one version row. */
    private static void changeVersion(String name, String url) throws Exception {
        TestServer.changeRows(server(), "versions", versions -> {
            versions.get(0).put("name", name);
            versions.get(0).put("url", url);
        });
    }

    private static void collectShownPicture(ImagesActivity album) {
        album.findViewById(R.id.rightIv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = (ListView) shadowOf(album.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(android.R.id.list);
        if (menu == null) {
            menu = (ListView) shadowOf(album.getApplication()).getLatestPopupWindow().getContentView();
        }
        for (int i = 0; i < menu.getCount(); i++) {
            if ("收藏图片".contentEquals(((MenuItem) menu.getItemAtPosition(i)).getTitle())) {
                menu.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no collect item in the menu");
    }

    private static String nativeLink(String path, String data, String postId) throws Exception {
        return "/o/1?post_id=" + postId + "&bb:open_native=" + path + "&bb:applink_data="
                + URLEncoder.encode(data, "UTF-8");
    }

    /** a tap on a link in the page, as the WebView hands it to the screen's client */
    private static void follow(WebView web, String url) {
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    private static ApiServer server() throws Exception {
        return TestServer.start(RuntimeEnvironment.getApplication());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent started(Activity from, Class<?> screen) {
        Intent next;
        while ((next = shadowOf(from).peekNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
            shadowOf(from).getNextStartedActivity();
        }
        return null;
    }
}
