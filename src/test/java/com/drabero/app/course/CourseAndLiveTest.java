/*
 * Drives Home's live and course tabs against TestServer. Each test launches Home, clicks a bottom
 * menu button and polls tabList until the tab fragment's list holds the server's rows. tabList
 * returns null while the fragment's view does not exist yet, which the wait lambdas absorb. The
 * helpers next, text, texts, logIn and order come from ShopTest: next takes the started Intent and
 * builds that activity. The course test follows a purchase through the confirm and pay screens and
 * then reads the server's order row to check it is still unpaid.
 */
package com.drabero.app.course;

import static com.drabero.app.mall.ShopTest.logIn;
import static com.drabero.app.mall.ShopTest.next;
import static com.drabero.app.mall.ShopTest.order;
import static com.drabero.app.mall.ShopTest.text;
import static com.drabero.app.mall.ShopTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.drabero.app.R;
import com.drabero.app.TestServer;
import com.drabero.app.activity.DingDanConfirmActivity;
import com.drabero.app.activity.Home;
import com.drabero.app.activity.ZhifuOrChongzhiActivty;
import com.drabero.app.live.LiveNewPlayActivity;
import com.drabero.app.wxapi.WXPayEntryActivity;
import com.drabero.fragment.CourseFragment;
import com.drabero.fragment.LiveFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From Home's 直播 and 课程 tabs: a live room with its play address, and a course bought up to the pay stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CourseAndLiveTest {

    @Test
    public void aLiveNowOpensItsRoomOnThePlayAddressTheServerGives() throws Exception {
        Home home = TestServer.launchHome();
        home.findViewById(R.id.bottomMenu_2).performClick();
        LinearLayout[] lives = new LinearLayout[1];
        // A lambda can only capture effectively final locals, so the one-element array carries the
        // found list out of the wait for later use.
        TestServer.waitFor(() -> (lives[0] = tabList(home, LiveFragment.class, R.id.live_new)) != null
                && lives[0].getChildCount() == 2);
        lives[0].getChildAt(0).findViewById(R.id.live_photo).performClick(); // 书法直播：楷书基础, live now
        TestServer.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The liveUrl extra is checked before next consumes the Intent, since next removes it from
        // the queue.
        assertTrue(shadowOf(home).peekNextStartedActivity().getStringExtra("liveUrl").endsWith("/live/1.m3u8"));
        LiveNewPlayActivity room = (LiveNewPlayActivity) next(home, LiveNewPlayActivity.class);

        RecyclerView chat = room.findViewById(R.id.live_chat_recycler);
        // The title and the chat rows arrive from the server, so the test waits for both before
        // reading them.
        TestServer.waitFor(() -> text(room, R.id.title).equals("书法直播：楷书基础")
                && chat.getAdapter() != null && chat.getAdapter().getItemCount() == 2);
        // the room's chat so far and the goods shown in it
        assertEquals(List.of("李青 : 老师好，今天讲哪几笔？"), texts(chat.getChildAt(0)));
        assertEquals(List.of("紫砂壶·石瓢"), texts(room.findViewById(R.id.live_goods_recycler)));
        assertEquals("价格12.80", text(room, R.id.live_custom_money));
        // no video renderer here: the player stand-in answers an error and the room shows its cover
        TestServer.waitFor(() -> room.findViewById(R.id.live_notice).isShown());
        // The surface view is hidden once the player reports its error, and the notice cover is
        // shown in its place.
        assertEquals(View.GONE, room.findViewById(R.id.live_surface).getVisibility());
    }

    @Test
    public void aCourseNotBoughtIsShownAndBuyingItEndsUnpaidAtThePayStandIn() throws Exception {
        // logIn runs before Home launches, so the confirm screen later finds a user whose name it
        // shows.
        logIn();
        Home home = TestServer.launchHome();
        home.findViewById(R.id.bottomMenu_5).performClick();
        LinearLayout[] courses = new LinearLayout[1];
        TestServer.waitFor(() -> (courses[0] = tabList(home, CourseFragment.class, R.id.live_new)) != null
                && courses[0].getChildCount() > 0);
        courses[0].getChildAt(0).findViewById(R.id.course_item_container).performClick(); // 书法入门十讲
        TestServer.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        CourseNotPurchasedActivity course = (CourseNotPurchasedActivity) next(home, CourseNotPurchasedActivity.class);

        LinearLayout lessons = course.findViewById(R.id.course_info_linear);
        TestServer.waitFor(() -> text(course, R.id.course_info_name).equals("书法入门十讲")
                && lessons.getChildCount() == 2);
        assertEquals("99.0", text(course, R.id.course_info_price));
        assertEquals("报名320/500人", text(course, R.id.course_info_persons));
        assertEquals("张墨", text(course, R.id.course_info_text));
        // the album's lessons
        course.findViewById(R.id.course_info_kecheng).performClick();
        // Clicking the lessons tab fills the container; the first text of its second child is the
        // lesson title.
        assertEquals("楷书结构精讲", texts(lessons.getChildAt(1)).get(0));

        course.findViewById(R.id.course_info_buy).performClick();
        DingDanConfirmActivity confirm = (DingDanConfirmActivity) next(course, DingDanConfirmActivity.class);
        assertEquals("书法入门十讲", text(confirm, R.id.dingdanconfirm_goodsNameText));
        // The buyer's name arrives asynchronously on the confirm screen, so it is awaited before
        // confirming.
        TestServer.waitFor(() -> text(confirm, R.id.dingdanconfirm_nameText).equals("王小艺"));
        confirm.findViewById(R.id.confirm_button).performClick();
        TestServer.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        ZhifuOrChongzhiActivty pay = (ZhifuOrChongzhiActivty) next(confirm, ZhifuOrChongzhiActivty.class);
        // The amount due comes from the server's answer, so the test waits for the text rather
        // than reading it at once.
        TestServer.waitFor(() -> text(pay, R.id.shifu_textView).equals("还需支付94.00元"));

        // WeChat Pay: the stand-in answers through the app's WXPayEntryActivity, unpaid
        pay.findViewById(R.id.weixin_pay_layout).performClick();
        TestServer.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        WXPayEntryActivity result = (WXPayEntryActivity) next(pay, WXPayEntryActivity.class);
        assertTrue(text(result, R.id.payResult_text).startsWith("微信支付失败"));
        // The order row for kind "kecheng" and id "201" is read from the server's data; a paid
        // value of 0 shows the failed payment was recorded.
        assertEquals(0, ((Number) order("kecheng", "201").get("paid")).intValue());

        // so the course is still not bought: the tab opens it unbought again
        courses[0].getChildAt(0).findViewById(R.id.course_item_container).performClick();
        TestServer.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(CourseNotPurchasedActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** the tab fragment's list with this id, once its view is there */
    private static LinearLayout tabList(Home home, Class<? extends Fragment> tab, int id) {
        // Returns the first fragment of the given class that has a view, or null if none has one
        // yet.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(id);
            }
        }
        return null;
    }
}
