/*
 * Runs the artist and institution flows end to end under Robolectric against the local TestServer.
 * Each test opens a Home channel with openChannel and waits with TestServer.waitFor for text the
 * server feeds. It then taps through the views and hands the Intent the current activity started
 * to open, which checks the host class and fragment_path before building the next screen. The
 * web-based artist page is checked through the bridge helpers pageConfig and call. The institution
 * page is checked by fetching its URL directly and passing one of its links back to the WebView
 * client. pick, zone and titles reach into GridView cells, the per-zone grids and JSON item
 * arrays.
 */
package com.drabero.app.artist;

import static com.drabero.app.ChannelsTest.click;
import static com.drabero.app.ChannelsTest.find;
import static com.drabero.app.ChannelsTest.openChannel;
import static com.drabero.app.ChannelsTest.shows;
import static com.drabero.app.ChannelsTest.tap;
import static com.drabero.app.details.DetailsTest.bridge;
import static com.drabero.app.details.DetailsTest.call;
import static com.drabero.app.details.DetailsTest.pageConfig;
import static com.drabero.app.mall.ShopTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabero.app.FragmentReplaceActivity;
import com.drabero.app.R;
import com.drabero.app.TestServer;
import com.drabero.app.common.commonactivity.CommonActivity;
import com.drabero.app.common.commonactivity.SingleCommonActivity;
import com.drabero.app.common.jsbridge.BridgeWebView;
import com.drabero.app.details.DetailsActivity;
import com.drabero.app.utils.RxBus;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * From Home's channel grid: the artists section (-2) opens an artist's page and the rank's A-Z list;
 * the institutions section (-1) opens the full institution list, its search, and an institution's page.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtistAndOrgTest {

    @Test
    public void anArtistOfTheRankOpensTheirPageWithWorksNewsAndWritings() throws Exception {
        FragmentReplaceActivity channel = openChannel("艺术家", "-2");
        View screen = channel.getWindow().getDecorView();
        // The topic title only appears once the channel's first load has answered, so waiting on
        // it ensures "大师" is on screen before it is clicked.
        TestServer.waitFor(() -> shows(screen, "专题：百年水墨名家回顾"));
        click(screen, "大师");
        TestServer.waitFor(() -> shows(screen, "吴山石"));
        // The name sits inside a GridView cell, and the artist opens through the grid's item
        // click, not a click on the text itself, so pick fires the item click on the enclosing
        // cell.
        pick(find(screen, "吴山石"));
        Activity page = open(channel, CommonActivity.class, "com.drabero.app.details.PeopleDetailsFragment");
        BridgeWebView web = page.findViewById(R.id.webview);
        // The new host holds exactly the details fragment, so the first fragment is the one whose
        // state is polled next.
        Object fragment = ((FragmentActivity) page).getSupportFragmentManager().getFragments().get(0);
        // mWrokData is read by reflection: once it is set, the works request has answered, so
        // pageConfig below reads a config that already includes the works.
        TestServer.waitFor(() -> ReflectionHelpers.getField(fragment, "mWrokData") != null);

        // the page gets the artist, their first works and the hot comments
        JSONObject config = pageConfig(web, "person_detail.html");
        JSONObject person = config.getJSONObject("personDetail");
        assertEquals("吴山石", person.getString("name"));
        assertEquals("山水画家，以水墨写江南烟雨。", person.getString("intro"));
        assertEquals(List.of("秋山图", "溪山清远"), titles(person.getJSONObject("workData"), "title"));
        assertEquals("吴老师的山水气韵生动。",
                config.getJSONObject("hotComments").getJSONArray("items").getJSONObject(0).getString("comment_content"));
        // The count text carries a space on each side, so the comparison includes them.
        assertEquals(" 1 ", ((TextView) page.findViewById(R.id.comment_num)).getText().toString());

        // its segments: news (information) and writings (composition), newest first; no more after the last
        JSONObject news = call(web, "clickAritistSegment", "{\"type\":2}");
        assertEquals(List.of("吴山石新作展在杭州开幕", "吴山石获年度艺术成就奖"), titles(news, "post_title"));
        assertEquals(List.of("吴山石：谈山水画的留白"), titles(call(web, "clickAritistSegment", "{\"type\":3}"), "post_title"));
        // The offset returned with the first news page is sent back to ask for the next one; an
        // empty items array is how the end of the list shows.
        JSONObject more = call(web, "loadMoreData", "{\"type\":2,\"offset\":" + news.getString("offset") + "}");
        assertEquals(0, more.getJSONArray("items").size());

        // a work opens the post that shows it
        bridge(web).callHandlerForResult("cbw", "page", "clickAritistItem", "{\"post_id\":1203,\"work_id\":801}");
        // The start happens after the bridge call returns, so the test polls with peek, which
        // leaves the Intent queued, and then takes it with get.
        TestServer.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent details = shadowOf(page).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1203", JSON.parseObject(details.getStringExtra("skip_params")).getString("id"));
    }

    @Test
    public void theRanksMoreListGroupsItsArtistsByLetter() throws Exception {
        FragmentReplaceActivity channel = openChannel("艺术家", "-2");
        View screen = channel.getWindow().getDecorView();
        TestServer.waitFor(() -> shows(screen, "专题：百年水墨名家回顾"));
        click(screen, "大师");
        TestServer.waitFor(() -> shows(screen, "吴山石"));
        // the action bar's "更多", as MainActivity posts it
        RxBus.get().post("rxbus_actionbar_right", true);
        TestServer.waitFor(() -> shadowOf(channel).peekNextStartedActivity() != null);
        // Peek rather than get, because open below must still find this Intent in the queue.
        assertEquals("1", JSON.parseObject(shadowOf(channel).peekNextStartedActivity()
                .getStringExtra("fragment_param")).getString("type"));
        Activity more = open(channel, CommonActivity.class, "com.drabero.app.artist.moreartist.MoreArtistFragment");

        RecyclerView list = more.findViewById(R.id.recyclerview);
        // Seven children means three letter headers plus four artists, the whole list laid out.
        TestServer.waitFor(() -> list.getChildCount() == 7);
        assertEquals(List.of("B", "白云樵", "W", "吴山石", "王一川", "X", "徐墨林"), texts(list));
        // tap hands the list and the row view to ChannelsTest, which dispatches the touch the
        // RecyclerView expects.
        tap(list, find(list, "王一川"));
        Intent artist = shadowOf(more).getNextStartedActivity();
        assertEquals("com.drabero.app.details.PeopleDetailsFragment", artist.getStringExtra("fragment_path"));
        assertEquals("507", JSON.parseObject(artist.getStringExtra("fragment_param")).getString("id"));
    }

    @Test
    public void theInstitutionListByZoneIsSearchedAndAnInstitutionOpens() throws Exception {
        FragmentReplaceActivity channel = openChannel("艺术机构", "-1");
        View screen = channel.getWindow().getDecorView();
        TestServer.waitFor(() -> shows(screen, "画院年度创作成果展"));
        click(screen, "机构观察");
        TestServer.waitFor(() -> shows(screen, "城市美术馆") && shows(screen, "更多机构"));
        click(screen, "更多机构");
        Activity orgs = open(channel, CommonActivity.class,
                "com.drabero.app.organization.orglist.OrganizationListFragment");

        // every domestic institution, one grid per zone
        RecyclerView list = orgs.findViewById(R.id.organizationlist_recyclerview);
        TestServer.waitFor(() -> shows(list, "长安书画院"));
        assertEquals(List.of("城市美术馆", "北方版画馆"), texts(zone(list, 0)));
        assertEquals(List.of("江南艺术中心", "西湖画院"), texts(zone(list, 1)));
        assertEquals(List.of("长安书画院"), texts(zone(list, 2)));
        assertFalse(shows(list, "海港博物馆"));

        // a search keeps the matching ones; one without a match leaves the list empty
        search(orgs, "西湖");
        // The search result replaces the list rather than filtering it in place, so waiting for a
        // non-matching name to vanish shows the new result is bound.
        TestServer.waitFor(() -> !shows(list, "城市美术馆"));
        assertEquals(List.of("西湖画院"), texts(zone(list, 0)));
        search(orgs, "不存在的馆");
        // With no match, even the previously matching 西湖画院 must disappear, leaving no zone rows.
        TestServer.waitFor(() -> !shows(list, "西湖画院"));

        // back to all, then an institution's page
        orgs.findViewById(R.id.search_clean).performClick();
        TestServer.waitFor(() -> shows(list, "江南艺术中心"));
        click(list, "江南艺术中心");
        Activity org = open(orgs, CommonActivity.class, "com.drabero.app.details.OrgBannerWebFragment");
        assertEquals("机构详情页", ((TextView) org.findViewById(R.id.title)).getText().toString());
        BridgeWebView web = org.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL carries the server's random port and a numeric "_" query value, so it is matched
        // by pattern; passing url as the message shows the real value on failure.
        assertTrue(url, url.matches("http://localhost:\\d+/o/602\\?_=\\d+"));

        // the stand-in's page of it names it and links its artists into the app
        String html;
        // Robolectric's WebView only records the URL it was told to load and renders nothing, so
        // the test reads the HTML over HTTP itself.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains("<h1>江南艺术中心</h1>"));
        // The group captures the href of the link whose text is 徐墨林.
        Matcher link = Pattern.compile("<a href=\"([^\"]+)\">徐墨林</a>").matcher(html);
        assertTrue(html, link.find());
        // HTML writes "&" in attributes as "&amp;", so it is unescaped before the URL goes to
        // shouldOverrideUrlLoading, just as a tap in a real WebView would pass it. The app is
        // expected to turn the link into an in-app screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1).replace("&amp;", "&"));
        Intent artist = shadowOf(org).getNextStartedActivity();
        assertEquals(SingleCommonActivity.class.getName(), artist.getComponent().getClassName());
        // 502 is the artist id the link carried, now passed in fragment_param.
        assertEquals("502", JSON.parseObject(artist.getStringExtra("fragment_param")).getString("id"));
    }

    /** a tap on the grid cell that holds this view */
    private static void pick(View inCell) {
        // Walks up the parents until the parent is a GridView. The view must lie inside one, or
        // the walk runs past the root and the cast fails.
        View cell = inCell;
        while (!(cell.getParent() instanceof GridView)) {
            cell = (View) cell.getParent();
        }
        GridView grid = (GridView) cell.getParent();
        // performItemClick needs the adapter position and item id that the grid itself reports for
        // the cell.
        int position = grid.getPositionForView(cell);
        grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
    }

    /** the next screen the activity started: a fragment host showing that fragment */
    private static Activity open(Activity from, Class<? extends Activity> type, String fragment) {
        // getNextStartedActivity removes the Intent from the queue, so each call to open consumes
        // the next start in order. The activity must already have started one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(fragment, intent.getStringExtra("fragment_path"));
        // setup() drives the new activity through create, start and resume, so its views and
        // fragments exist when it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void search(Activity orgs, String keyword) {
        ((EditText) orgs.findViewById(R.id.search)).setText(keyword);
        orgs.findViewById(R.id.search_submit).performClick();
    }

    /** the zone grid in row n of the institution list (row 0 is the search header) */
    private static View zone(RecyclerView list, int n) {
        // The offset of one skips the search header row. getChildAt sees only the rows the
        // RecyclerView has laid out.
        return list.getChildAt(n + 1).findViewById(R.id.organizationlist_grid_item_rv);
    }

    /**
     * Collects the value under key from each element of "items" in order; an empty array gives an
     * empty list.
     */
    private static List<String> titles(JSONObject page, String key) {
        List<String> out = new ArrayList<>();
        JSONArray items = page.getJSONArray("items");
        for (int i = 0; i < items.size(); i++) {
            out.add(items.getJSONObject(i).getString(key));
        }
        return out;
    }
}
