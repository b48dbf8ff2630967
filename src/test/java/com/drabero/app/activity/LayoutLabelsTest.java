/*
 * Checks that several screens, each reached the way a user would reach it, show their expected
 * Chinese labels and no visible text or hint shaped like a capitalised id phrase. Each test starts
 * TestServer and logs in through RecentsTest.login. The album screen is started by
 * AdGotoNativeUtils.getBB from Home, the order detail through the rightIv screen and the order
 * list, and the live end dialog by backing out of a live opened from Home's second tab.
 * assertNoTextFromIds walks a view tree through texts and rejects any string matching its pattern.
 */
package com.drabero.app.activity;

import static com.drabero.app.activity.RecentsTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabero.app.FragmentReplaceActivity;
import com.drabero.app.R;
import com.drabero.app.Screens;
import com.drabero.app.TestServer;
import com.drabero.app.common.commonactivity.CommonActivity;
import com.drabero.app.details.ImagesActivity;
import com.drabero.app.live.LiveHorActivity;
import com.drabero.app.user.ForgetPwdFragment;
import com.drabero.app.utils.AdGotoNativeUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The wallet, password recovery, the album bar, an order's detail and the live end dialog show the
 * app's labels, and no shown text or hint is one made from a view id ("Chongzhi", "Fp sendcode", "Diver").
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutLabelsTest {

    @Test
    public void theWalletAndPasswordRecoveryShowTheAppsLabels() throws Exception {
        TestServer.start(RuntimeEnvironment.getApplication());
        login("13900000006", "zhoujian");
        // setup() runs create, start and resume, so the layout is inflated and visible before its
        // texts are gathered.
        QianbaoActivity wallet = Robolectric.buildActivity(QianbaoActivity.class).setup().get();
        View page = wallet.getWindow().getDecorView();
        assertTrue(Screens.shows(page, "充值") && Screens.shows(page, "提现") && Screens.shows(page, "常见问题"));
        assertNoTextFromIds(page);

        // The hosted fragment is named by class through the "fragment_path" extra.
        CommonActivity forget = Robolectric.buildActivity(CommonActivity.class, new Intent()
                .putExtra("fragment_path", ForgetPwdFragment.class.getName())).setup().get();
        page = forget.getWindow().getDecorView();
        assertTrue(Screens.shows(page, "发送验证码") && Screens.shows(page, "完成"));
        // The phone field's label is its hint, which Screens.shows is not used for here, so the
        // hint is read directly.
        assertEquals("手机号", ((TextView) forget.findViewById(R.id.fp_phone)).getHint().toString());
        assertNoTextFromIds(page);
    }

    @Test
    public void theAlbumBarAndAnOrdersDetailShowTheAppsLabels() throws Exception {
        TestServer.start(RuntimeEnvironment.getApplication());
        login("13800000000", "123456");
        Home home = TestServer.launchHome();
        // The link's query carries applink_data as URL-encoded empty JSON; the call is expected to
        // make Home start ImagesActivity, whose intent is taken next.
        AdGotoNativeUtils.getBB("/p/2?post_id=2&bb:open_native=anniversary30/gallery&bb:applink_data="
                + URLEncoder.encode("{}", "UTF-8"), "图集", home);
        ImagesActivity album = Robolectric.buildActivity(ImagesActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        View page = album.getWindow().getDecorView();
        assertTrue(Screens.shows(page, "写评论…") && Screens.shows(page, "评论") && Screens.shows(page, "分享"));
        assertNoTextFromIds(page);

        home.findViewById(R.id.rightIv).performClick();
        FragmentReplaceActivity mine = Robolectric.buildActivity(FragmentReplaceActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        mine.findViewById(R.id.mineMenu_dingdan).performClick();
        DingDanListActivity orders = Robolectric.buildActivity(DingDanListActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        ListView list = orders.findViewById(R.id.listView);
        // The order list fills after the server answers, so its first item is waited for before a
        // row view is built.
        TestServer.waitFor(() -> list.getAdapter().getItem(0) != null);
        // getView with a null convertView builds a fresh row, and clicking it relies on the row
        // carrying its own click listener, since performItemClick is not used.
        list.getAdapter().getView(0, null, list).performClick();
        DingDanDetailActivity detail = Robolectric.buildActivity(DingDanDetailActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        // its other texts come from the order (the stand-in serves no "ordercontent" yet): the layout shows none of its own
        assertTrue(Screens.shows(detail.getWindow().getDecorView(), "订单详情"));
        assertNoTextFromIds(detail.getWindow().getDecorView());
    }

    @Test
    public void theLiveEndDialogShowsTheAppsButtons() throws Exception {
        TestServer.start(RuntimeEnvironment.getApplication());
        login("13900000002", "zhangmo");
        Home home = TestServer.launchHome();
        home.findViewById(R.id.bottomMenu_2).performClick();
        TestServer.waitFor(() -> home.findViewById(R.id.live_new) != null
                && ((LinearLayout) home.findViewById(R.id.live_new)).getChildCount() > 0);
        // the host taps his own live: the pusher opens
        ((LinearLayout) home.findViewById(R.id.live_new)).getChildAt(0).findViewById(R.id.live_photo).performClick();
        // peekNextStartedActivity leaves the intent queued for the getNextStartedActivity call
        // that follows.
        TestServer.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        LiveHorActivity live = Robolectric.buildActivity(LiveHorActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Backing out of the live shows the end dialog; getLatestDialog returns the dialog shown
        // most recently.
        live.onBackPressed();
        Dialog end = ShadowDialog.getLatestDialog();
        View dialog = end.getWindow().getDecorView();
        assertTrue(Screens.shows(dialog, "确定") && Screens.shows(dialog, "取消") && Screens.shows(dialog, "直播预告"));
        assertNoTextFromIds(dialog);
    }

    /** no shown text or hint reads as words made from an id, such as "Nav title" or "Chongzhi" */
    private static void assertNoTextFromIds(View page) {
        for (String t : texts(page)) {
            // The pattern needs one capital A-Z, then lowercase letters or digits, then optional
            // words each after one space: "Chongzhi" and "Fp sendcode" match, "充值" and "确定" don't,
            // and neither does an empty string or "OK", whose second letter is a capital. Any
            // visible English label in that form, such as "Share", fails the check too.
            assertTrue(t, !t.matches("[A-Z][a-z0-9]*( [a-z0-9]+)*"));
        }
    }

    /**
     * Gathers depth-first the text, and the hint when there is one, of every visible TextView,
     * EditTexts and Buttons included; a view that is not VISIBLE cuts off its whole subtree,
     * whatever its children's own visibility.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.add(((TextView) view).getText().toString());
                if (((TextView) view).getHint() != null) {
                    out.add(((TextView) view).getHint().toString());
                }
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out;
    }
}
