package com.drabero.app.activity;

import static com.drabero.app.activity.RecentsTest.has;
import static com.drabero.app.activity.RecentsTest.login;
import static com.drabero.app.activity.RecentsTest.shows;
import static com.drabero.app.activity.RecentsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.drabero.app.R;
import com.drabero.app.FragmentReplaceActivity;
import com.drabero.app.Screens;
import com.drabero.app.TestServer;
import com.drabero.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/**
 * Appraisal meetings (list, detail, "want to go"), the wallet (balance, records, a withdrawal) and signing up
 * for an event. Nothing in the app starts these screens (see jobs-old.md), so each test opens the screen the
 * job starts on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppraisalAndWalletTest {

    @Test
    public void theAppraisalMeetingsListOpensAMeetingsDetail() throws Exception {
        ApiServer server = TestServer.start(RuntimeEnvironment.getApplication());
        login("13800000000", "123456");
        JiandinghuiActivity list = Robolectric.buildActivity(JiandinghuiActivity.class,
                new Intent().putExtra("title", "鉴定会").putExtra("type", 1)).setup().get();
        ListView rows = list.findViewById(R.id.listView);
        TestServer.waitFor(() -> rowShows(rows, "春季民间藏品鉴定会") && rowShows(rows, "冬季瓷器专场鉴定会"));
        assertTrue(rowShows(rows, "报名中") && rowShows(rows, "已结束") && rowShows(rows, "城市：北京"));
        assertTrue(!rowShows(rows, "书法入门公益讲座"));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("1", next.getStringExtra("eventId"));
        JiandinghuiDetailActivity detail = Robolectric.buildActivity(JiandinghuiDetailActivity.class, next).setup()
                .get();
        TestServer.waitFor(() -> shows(detail.getWindow().getDecorView(), "周鉴"));
        View page = detail.getWindow().getDecorView();
        // the meeting, its experts with their field, and its organiser
        assertTrue(shows(page, "春季民间藏品鉴定会") && shows(page, "瓷器鉴定专家") && shows(page, "李青"));
        assertTrue(shows(page, "艺术圈"));

        detail.findViewById(R.id.jiandinghui_xiangquLayout).performClick();
        TestServer.waitFor(() -> has(server, "eventlikes", "uid", "10", "eid", "1"));
    }

    @Test
    public void theWalletShowsTheBalanceAndRecordsAndAWithdrawalIsStored() throws Exception {
        ApiServer server = TestServer.start(RuntimeEnvironment.getApplication());
        login("13900000006", "zhoujian");
        // Mine learns the user's verifications (the wallet's withdrawal asks for an expert's)
        Home home = TestServer.launchHome();
        home.findViewById(R.id.rightIv).performClick();
        Robolectric.buildActivity(FragmentReplaceActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        TestServer.waitFor(() -> AppConfig.getUserverified().contains("\"id\":1"));

        QianbaoActivity wallet = Robolectric.buildActivity(QianbaoActivity.class).setup().get();
        TestServer.waitFor(() -> text(wallet, R.id.yu_e_textView).endsWith("250.00"));

        wallet.findViewById(R.id.rightText).performClick();
        ShouzhiMingxiActivity records = Robolectric.buildActivity(ShouzhiMingxiActivity.class,
                shadowOf(wallet).getNextStartedActivity()).setup().get();
        ListView rows = records.findViewById(R.id.mingxiListView);
        TestServer.waitFor(() -> rowShows(rows, "赞赏收入") && rowShows(rows, "鉴定收入"));
        assertTrue(rowShows(rows, "¥200.00"));

        wallet.findViewById(R.id.tixian_button).performClick();
        TixianActivity withdraw = Robolectric.buildActivity(TixianActivity.class,
                shadowOf(wallet).getNextStartedActivity()).setup().get();
        assertEquals("招商银行(6225********1234)", text(withdraw, R.id.tixian_yinhangkaText));
        // an amount that is not a number is asked for again; one with fen is sent to the fen
        ((EditText) withdraw.findViewById(R.id.tixian_moneyEdit)).setText("一百元");
        withdraw.findViewById(R.id.tixian_button).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        ((EditText) withdraw.findViewById(R.id.tixian_moneyEdit)).setText("129.90");
        withdraw.findViewById(R.id.tixian_button).performClick();
        TestServer.waitFor(withdraw::isFinishing);
        assertEquals("您的提现申请已提交", ShadowToast.getTextOfLatestToast());
        assertTrue(has(server, "coinlogs", "uid", "6", "type", "13", "coinnum", "12990"));

        // back on the wallet: the new balance, and a second withdrawal this month is refused
        QianbaoActivity again = Robolectric.buildActivity(QianbaoActivity.class).setup().get();
        TestServer.waitFor(() -> text(again, R.id.yu_e_textView).endsWith("120.10"));
        again.findViewById(R.id.tixian_button).performClick();
        assertEquals("亲，这个月已经提过一次了 ，下个月再提现哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signingUpForAnEventIsStoredAndListed() throws Exception {
        ApiServer server = TestServer.start(RuntimeEnvironment.getApplication());
        login("13800000000", "123456");
        HuodongActivity events = Robolectric.buildActivity(HuodongActivity.class,
                new Intent().putExtra("title", "活动").putExtra("dataType", 3)).setup().get();
        ListView rows = events.findViewById(R.id.listView);
        TestServer.waitFor(() -> rowShows(rows, "书法入门公益讲座"));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        JiandinghuiDetailActivity detail = Robolectric.buildActivity(JiandinghuiDetailActivity.class,
                shadowOf(events).getNextStartedActivity()).setup().get();
        TestServer.waitFor(() -> shows(detail.getWindow().getDecorView(), "书法入门公益讲座"));
        // whether the user has signed up is a request of its own, which shows nothing: its answer
        // decides whether the button opens the form or the list
        TestServer.awaitAnswers();
        shadowOf(Looper.getMainLooper()).idle();

        detail.findViewById(R.id.detail_baomingButton).performClick();
        BaomingActivity form = Robolectric.buildActivity(BaomingActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.baoming_xingmingEdit)).setText("王小艺");
        form.findViewById(R.id.rightText).performClick();
        TestServer.waitFor(form::isFinishing);
        assertEquals("已报名", ShadowToast.getTextOfLatestToast());
        assertTrue(has(server, "eventsigns", "uid", "10", "eid", "3", "name", "王小艺"));

        // the list of who signed up shows the user
        JiandinghuiDetailActivity again = Robolectric.buildActivity(JiandinghuiDetailActivity.class,
                new Intent().putExtra("eventId", "3").putExtra("title", "活动详情")).setup().get();
        TestServer.waitFor(() -> text(again, R.id.detail_baomingren_labelText).endsWith("  1"));
        again.findViewById(R.id.detail_baomingButton).performClick();
        BaomingCangyouActivity signs = Robolectric.buildActivity(BaomingCangyouActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        TestServer.waitFor(() -> rowShows(signs.findViewById(R.id.friend_list), "小艺"));
    }

    /** whether one of the list's rows, as its adapter builds it, shows the text (rows may lie below the screen) */
    private static boolean rowShows(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null && Screens.shows(row, text)) {
                return true;
            }
        }
        return false;
    }
}
