/*
 * The logged-in user centre is driven screen by screen, and the tests check both what it shows and
 * what the test server stores. Most tests begin with loggedInMine, which opens Home's me screen,
 * logs in through the Login screen and resumes Mine until the user's name appears. open taps a
 * shortcut, and next consumes the next started intent, checks its class and builds that screen.
 * Intents are therefore read in the order the screens started them. Screen text is read through
 * helpers that walk visible, non-empty TextViews. Server state is read through rows, has, order
 * and status, or through plain GET requests.
 */
package com.drabero.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drabero.app.activity.CollectionFolder;
import com.drabero.app.activity.DingDanActionActivity;
import com.drabero.app.activity.DingDanDetailActivity;
import com.drabero.app.activity.DingDanListActivity;
import com.drabero.app.activity.DingDanService;
import com.drabero.app.activity.Home;
import com.drabero.app.activity.InviteFragmentActivity;
import com.drabero.app.activity.InviteFriends;
import com.drabero.app.activity.Login;
import com.drabero.app.activity.MessageListActivity;
import com.drabero.app.activity.MyInviteActivity;
import com.drabero.app.activity.NoticeActivity;
import com.drabero.app.activity.NotificationSetting;
import com.drabero.app.activity.PrivateMessage;
import com.drabero.app.activity.RecentDetailActivity;
import com.drabero.app.activity.SelectFenleiActivity;
import com.drabero.app.activity.Settings;
import com.drabero.utils.AppConfig;
import com.drabero.view.SwitchView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The user centre from Home's "me" button (MineFragment), logged in: messages (conversations,
 * system messages, private letters), orders, settings, collected recents and invites.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Test
    public void messagesListTheConversationsAndTheSystemMessagesWhichAreMarkedRead() throws Exception {
        // The Mine shortcut for messages starts NoticeActivity, which is built and returned here.
        NoticeActivity notice = open(loggedInMine(), R.id.mineMenu_xiaoxi, NoticeActivity.class);
        ListView list = notice.findViewById(R.id.message_listView);
        // Conversations load asynchronously, so the test waits for a row before reading the list.
        TestServer.waitFor(() -> row(list, "张墨") != null);
        // the latest conversation first, each with its latest letter; the header holds the latest system message
        assertEquals(List.of("张墨", "书法展的画册已寄出，请查收。", "3小时前"), texts(row(list, "张墨")));
        assertTrue(row(list, "李青") != null);
        // Child 0 is the list's header, holding the latest system message and not a conversation.
        View head = list.getChildAt(0);
        assertEquals(List.of("系统消息", "你收藏的《雨后山色写生》有了新评论。", "2小时前"), texts(head));

        head.performClick();
        // Tapping the header opens the system message list.
        MessageListActivity messages = (MessageListActivity) next(notice, MessageListActivity.class);
        ListView sys = messages.findViewById(R.id.listView);
        TestServer.waitFor(() -> row(sys, "欢迎加入！完善资料，让更多艺友认识你。") != null);
        // The latest system message comes first, and its text is the second string of its row.
        assertEquals("你收藏的《雨后山色写生》有了新评论。", texts(sys.getChildAt(0)).get(1));
        // The adapter counts one item besides the messages, so this checks that two system
        // messages are listed.
        assertEquals(2, sys.getAdapter().getCount() - 1);
        // each message shown is reported read
        TestServer.waitFor(() -> status("1") == 1 && status("2") == 1);
        // Message 3 is not marked and keeps status 0.
        assertEquals(0, status("3"));

        // a message about a recent opens it
        click(sys, sys.getChildAt(0));
        // A message about a recent starts RecentDetailActivity with that recent's id.
        Intent detail = shadowOf(messages).getNextStartedActivity();
        assertEquals(RecentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("721", detail.getStringExtra("recentid"));
    }

    @Test
    public void aLetterSentInAConversationIsStoredAndListedThere() throws Exception {
        NoticeActivity notice = open(loggedInMine(), R.id.mineMenu_xiaoxi, NoticeActivity.class);
        ListView list = notice.findViewById(R.id.message_listView);
        TestServer.waitFor(() -> row(list, "张墨") != null);
        // An item click on the conversation row opens its private thread.
        click(list, row(list, "张墨"));
        PrivateMessage letters = (PrivateMessage) next(notice, PrivateMessage.class);
        assertEquals("张墨", ((TextView) letters.findViewById(R.id.navTitle)).getText().toString());
        ListView thread = letters.findViewById(R.id.listView);
        // The thread starts with one stored letter and grows as letters are sent.
        TestServer.waitFor(() -> thread.getAdapter().getCount() == 1);
        assertEquals("书法展的画册已寄出，请查收。", texts(thread.getChildAt(0)).get(0));
        // emoji names sent show their own images
        ((EditText) letters.findViewById(R.id.editText)).setText("[liulei][zhutou]");
        letters.findViewById(R.id.sendBtn).performClick();
        TestServer.waitFor(() -> thread.getAdapter().getCount() == 2);
        // getView at position 1 builds the second letter's view directly, so its spans are read
        // even if the row is not laid out.
        Spanned emojis = (Spanned) ((TextView) thread.getAdapter().getView(1, null, thread).findViewById(R.id.contentText)).getText();
        ImageSpan[] images = emojis.getSpans(0, emojis.length(), ImageSpan.class);
        // Each bracketed name becomes one ImageSpan, in order, so two names give two spans.
        assertEquals(2, images.length);
        assertTrue(draws(images[0], R.raw.liulei) && draws(images[1], R.raw.zhutou));

        // A suffix from 0 to 999 keeps this text unlikely to match a letter already stored on the
        // server.
        String text = "周六上午九点，美术馆门口见。" + System.nanoTime() % 1000;
        ((EditText) letters.findViewById(R.id.editText)).setText(text);
        letters.findViewById(R.id.sendBtn).performClick();
        // the server keeps it, the thread is read again with it last, and the partner is notified (push 7)
        TestServer.waitFor(() -> row(thread, text) != null);
        // The input box is cleared once the letter is sent.
        assertEquals("", ((EditText) letters.findViewById(R.id.editText)).getText().toString());
        // str turns ids into text, so numeric and string values in the server row compare alike.
        assertTrue(has("letters", m -> "10".equals(str(m, "uid")) && "2".equals(str(m, "touid")) && text.equals(m.get("message"))));
        // The partner's notice is stored separately and may arrive after the thread updates, so
        // the test waits for it.
        TestServer.waitFor(() -> has("notices", m -> "7".equals(m.get("type")) && "2".equals(str(m, "touid"))));

        // the conversation list now shows it as the latest letter
        NoticeActivity again = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        ListView list2 = again.findViewById(R.id.message_listView);
        TestServer.waitFor(() -> row(list2, text) != null);
        // The first text of a conversation row is the partner's name.
        assertEquals("张墨", texts(row(list2, text)).get(0));
    }

    @Test
    public void ordersListTheUsersGoodsOrdersNewestFirst() throws Exception {
        ActivityController<FragmentReplaceActivity> mine = loggedInMine();
        // an order placed as the confirmation screen places it (the list asks for those placed before its second)
        String placed = get("/api.php?ac=addgoodsorder&uid=10&goods_id=101&count=1&allcoin=12.80&consignee=%E7%8E%8B%E5%B0%8F%E8%89%BA"
                + "&phone=13800000000&addr=%E5%8C%97%E4%BA%AC");
        // The server answers with "res":true when the order is stored.
        assertTrue(placed, placed.contains("\"res\":true"));
        long second = System.currentTimeMillis() / 1000;
        // Waits for the next clock second, so an order placed at second 100 is counted once the
        // list asks at 101; the 1100 ms limit covers one boundary.
        TestServer.waitFor(() -> System.currentTimeMillis() / 1000 > second, 1100);

        DingDanListActivity orders = open(mine, R.id.mineMenu_dingdan, DingDanListActivity.class);
        ListView list = orders.findViewById(R.id.listView);
        TestServer.waitFor(() -> list.getAdapter().getCount() > 3);
        List<String> names = new ArrayList<>();
        // The loop ends at the first position whose item is null.
        for (int i = 0; list.getAdapter().getItem(i) != null; i++) {
            names.add(((JSONObject) list.getAdapter().getItem(i)).optString("goods_name"));
        }
        // Newest first, so the order placed above heads the list.
        assertEquals("紫砂壶·石瓢", names.get(0));
        assertTrue(names.toString(), names.indexOf("小写意花鸟扇面") < names.indexOf("宣纸（100张）"));
        assertFalse("another user's order is not listed", names.contains("青花缠枝莲纹瓶"));
        // find scrolls the row into view, because rows off screen have no views to read.
        List<String> unpaid = texts(find(list, "小写意花鸟扇面"));
        assertTrue(unpaid.toString(), unpaid.containsAll(List.of("订单号：902", "卖家：艺术圈", "¥24.00", "取消订单", "去支付")));
        List<String> shipped = texts(find(list, "宣纸（100张）"));
        assertTrue(shipped.toString(), shipped.containsAll(List.of("¥160.00", "顺丰速运：SF1029384756", "确认收货")));
    }

    @Test
    public void anOrderRowOpensItsDetailWhereAnUnpaidOrderIsCancelled() throws Exception {
        DingDanListActivity orders = open(loggedInMine(), R.id.mineMenu_dingdan, DingDanListActivity.class);
        ListView list = orders.findViewById(R.id.listView);
        TestServer.waitFor(() -> find(list, "小写意花鸟扇面") != null);
        // Tapping an order's name opens its detail screen.
        find(list, "小写意花鸟扇面").performClick();
        DingDanDetailActivity detail = (DingDanDetailActivity) next(orders, DingDanDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        TestServer.waitFor(() -> texts(screen).contains("订单号：902"));
        assertTrue(texts(screen).toString(), texts(screen).containsAll(List.of("小写意花鸟扇面", "卖家：艺术圈", "¥24.00",
                "王小艺 - 13800000000", "北京市东城区美术馆后街1号", "去支付", "取消订单")));

        // On an unpaid order's detail, the second button is the cancel action.
        detail.findViewById(R.id.dingdanItem_button2).performClick();
        DingDanActionActivity cancel = (DingDanActionActivity) next(detail, DingDanActionActivity.class);
        // the courier row is the shipping form's alone
        assertTrue(!cancel.findViewById(R.id.dingdanAction_kuaidiLayout).isShown());
        // A reason is ticked and a text entered before submitting.
        cancel.findViewById(R.id.dingdanAction_checkBoxImgBtn).performClick();
        ((EditText) cancel.findViewById(R.id.dingdanAction_editText)).setText("拍错了");
        cancel.findViewById(R.id.action_button).performClick();
        // The action screen finishes once the server has answered.
        TestServer.waitFor(cancel::isFinishing);
        assertEquals("已成功取消", ShadowToast.getTextOfLatestToast());
        // A cancelled order has status -1 on the server.
        assertEquals(-1, order("902"));
        // opened again, the detail tells the cancellation and its reason
        View again = Robolectric.buildActivity(DingDanDetailActivity.class, detail.getIntent()).setup().get().getWindow()
                .getDecorView();
        TestServer.waitFor(() -> texts(again).containsAll(List.of("已取消", "订单已取消", "取消原因：拍错了")));
    }

    @Test
    public void aShippedOrderIsReceivedAndRatedThenFollowedUpAndSentBackForAfterSales() throws Exception {
        DingDanListActivity orders = open(loggedInMine(), R.id.mineMenu_dingdan, DingDanListActivity.class);
        ListView list = orders.findViewById(R.id.listView);
        TestServer.waitFor(() -> find(list, "宣纸（100张）") != null);
        // On a shipped row, the first button confirms receipt.
        find(list, "宣纸（100张）").findViewById(R.id.dingdanItem_button1).performClick();
        DingDanActionActivity receive = (DingDanActionActivity) next(orders, DingDanActionActivity.class);
        receive.findViewById(R.id.dingdanAction_checkBoxImgBtn).performClick();
        ((ViewGroup) receive.findViewById(R.id.dingdanAction_pingfenLayout)).getChildAt(3).performClick(); // 4 分
        // The rating is set by tapping the fourth star view, index 3, before submitting.
        receive.findViewById(R.id.action_button).performClick();
        TestServer.waitFor(receive::isFinishing);
        assertEquals("收货并评价成功", ShadowToast.getTextOfLatestToast());
        // Receipt with a rating moves the order to status 3.
        assertEquals(3, order("901"));

        // the detail shows the rating and offers a follow-up and after-sales
        find(list, "宣纸（100张）").performClick();
        DingDanDetailActivity detail = (DingDanDetailActivity) next(orders, DingDanDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        TestServer.waitFor(() -> texts(screen).containsAll(List.of("好评  4分", "东西不错，值这个价钱", "已确认收货", "追评",
                "申请售后")));
        // After rating, the detail's first button is the follow-up review.
        detail.findViewById(R.id.dingdanItem_button1).performClick();
        DingDanActionActivity followUp = (DingDanActionActivity) next(detail, DingDanActionActivity.class);
        ((EditText) followUp.findViewById(R.id.dingdanAction_editText)).setText("用了一周，纸性很好");
        followUp.findViewById(R.id.action_button).performClick();
        TestServer.waitFor(followUp::isFinishing);
        assertEquals("追评成功", ShadowToast.getTextOfLatestToast());
        // The follow-up review moves the order to status 4.
        assertEquals(4, order("901"));

        // after-sales: the courier picked from the server's list, the tracking number and the reason
        detail.findViewById(R.id.dingdanItem_button2).performClick();
        // The second button now opens the after-sales form.
        DingDanService service = (DingDanService) next(detail, DingDanService.class);
        service.findViewById(R.id.dingdanAction_kuaidiSelectLayout).performClick();
        // The courier picker is started for a result, and it is built from that same intent.
        Intent toCouriers = shadowOf(service).getNextStartedActivity();
        SelectFenleiActivity couriers = Robolectric.buildActivity(SelectFenleiActivity.class, toCouriers).setup().get();
        ListView rows = couriers.findViewById(R.id.contentListView);
        // The server lists three couriers.
        TestServer.waitFor(() -> rows.getAdapter().getCount() == 3);
        // Position 1 is picked with a freshly built row view.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        // The picker's result is handed back by hand, because these activities were built
        // separately and no result is delivered between them.
        shadowOf(service).receiveResult(toCouriers, shadowOf(couriers).getResultCode(), shadowOf(couriers).getResultIntent());
        // The picked courier's name is now shown on the form.
        assertEquals("中通快递", ((TextView) service.findViewById(R.id.dingdanAction_kuaidiNameText)).getText().toString());
        ((EditText) service.findViewById(R.id.dingdanAction_kuaidiNoEdit)).setText("ZT20260001");
        ((EditText) service.findViewById(R.id.dingdanAction_editText)).setText("纸张受潮");
        service.findViewById(R.id.action_button).performClick();
        TestServer.waitFor(service::isFinishing);
        assertEquals("申请已提交", ShadowToast.getTextOfLatestToast());
        // An after-sales request moves the order to status -2.
        assertEquals(-2, order("901"));
        // The server row holds the courier id, the tracking number and the reason given.
        assertTrue(has("orders", o -> "901".equals(str(o, "orderid")) && "2".equals(str(o, "c_expid"))
                && "ZT20260001".equals(str(o, "c_expnum")) && "纸张受潮".equals(str(o, "cancelinfo"))));
        // The follow-up is stored as an order comment of kind "zhuiping".
        assertTrue(has("ordercomments", c -> "901".equals(str(c, "orderid")) && "zhuiping".equals(str(c, "kind"))
                && "用了一周，纸性很好".equals(str(c, "message"))));
    }

    @Test
    public void settingsClearTheCacheAndTheNotificationSwitchesAreKept() throws Exception {
        ActivityController<FragmentReplaceActivity> mine = loggedInMine();
        // A 4096-byte file in the cache gives the clear-cache row a size other than zero.
        File cached = new File(mine.get().getCacheDir(), "img/cached.png");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[4096]);
        ListView mineList = mine.get().findViewById(R.id.mine_list);
        click(mineList, find(mineList, "设置"));
        Settings settings = (Settings) next(mine.get(), Settings.class);
        ListView rows = settings.findViewById(R.id.setting_list);

        // clear the cache: the files go and the row shows the size again
        View clear = startingWith(rows, "清除缓存(");
        assertFalse(texts(clear).contains("清除缓存(0K)"));
        click(rows, clear);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The positive button confirms the clearing.
        confirm.findViewById(R.id.positive).performClick();
        assertFalse(cached.exists());
        assertFalse(confirm.isShowing());
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        // The row shows the size again, now zero.
        TestServer.waitFor(() -> row(rows, "清除缓存(0K)") != null);

        // the notification settings: a switch turned off is kept by the server and read back into AppConfig
        click(rows, find(rows, "通知设置"));
        NotificationSetting notify = (NotificationSetting) next(settings, NotificationSetting.class);
        ListView switches = notify.findViewById(R.id.notification_setting_list);
        TestServer.waitFor(() -> row(switches, "评论") != null);
        // Each notification row holds its own SwitchView.
        SwitchView comment = row(switches, "评论").findViewById(R.id.open_switch);
        assertTrue(comment.isChecked());
        comment.performClick();
        // The server keeps the change, and a plain GET reads becomment back as 0.
        TestServer.waitFor(() -> get("/api.php?ac=msgsetinfo&uid=10").contains("\"becomment\":0"));

        // AppConfig is set to true locally, so only a read from the server can turn it false
        // again.
        AppConfig.setNotificationCommentSetting(true);
        NotificationSetting reopened = Robolectric.buildActivity(NotificationSetting.class).setup().get();
        // The reopened settings screen reads the server's values into AppConfig.
        TestServer.waitFor(() -> !AppConfig.getNotificationCommentSetting());
        ListView again = reopened.findViewById(R.id.notification_setting_list);
        TestServer.waitFor(() -> !((SwitchView) row(again, "评论").findViewById(R.id.open_switch)).isChecked());
        // The like switch was not touched, so it stays on.
        assertTrue(AppConfig.getNotificationLikeSetting());
    }

    @Test
    public void collectionsListTheCollectedRecentsAndOneIsRemoved() throws Exception {
        CollectionFolder folder = open(loggedInMine(), R.id.mineMenu_shoucang, CollectionFolder.class);
        ListView list = folder.findViewById(R.id.collections);
        // Collections load asynchronously, so the test waits for the row it will delete.
        TestServer.waitFor(() -> row(list, "春季展览导览") != null);
        // latest collected first; a recent deleted since shows untitled
        assertEquals("雨后山色写生", texts(list.getChildAt(0)).get(0));
        // A recent deleted since it was collected shows as untitled, and tapping it gives a toast
        // instead of opening it.
        assertEquals("无题", texts(list.getChildAt(1)).get(0));
        click(list, list.getChildAt(1));
        assertEquals("该作品已删除！", ShadowToast.getTextOfLatestToast());
        click(list, list.getChildAt(0));
        Intent detail = shadowOf(folder).getNextStartedActivity();
        assertEquals(RecentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("721", detail.getStringExtra("recentid"));
        // The detail is started with the recent's id and its owner's id as extras.
        assertEquals("3", detail.getStringExtra("ownerId"));

        // The delete button sits inside the collection's own row.
        row(list, "春季展览导览").findViewById(R.id.del_shoucang).performClick();
        TestServer.waitFor(() -> row(list, "春季展览导览") == null);
        // The server's collection list no longer has the removed one.
        assertFalse(get("/api.php?ac=collecttopiclist&uid=10").contains("春季展览导览"));
    }

    @Test
    public void invitesListTheInvitedUsersByLevelAndTheInviteLinkIsCopied() throws Exception {
        MyInviteActivity invites = open(loggedInMine(), R.id.mineMenu_yaoqing, MyInviteActivity.class);
        List<ListView> levels = new ArrayList<>();
        // Each poll refills levels, and the test waits until three level lists exist, the first
        // two show their rows and the third is loaded.
        TestServer.waitFor(() -> lists(invites.getWindow().getDecorView(), levels).size() == 3
                && row(levels.get(0), "青山") != null && row(levels.get(1), "石泉") != null
                && texts(invites.getWindow().getDecorView()).contains("共邀请 0 人"));
        List<String> texts = texts(invites.getWindow().getDecorView());
        // One total for each level: two, one and none invited.
        assertTrue(texts.toString(), texts.containsAll(List.of("共邀请 2 人", "共邀请 1 人", "共邀请 0 人")));
        // latest first, each with the inviter's code and the date joined
        assertEquals("墨竹", texts(levels.get(0).getChildAt(0)).get(0));
        // A row's second text is the inviter's code, so the first level shows code 10 and the
        // second level a code starting with 21.
        assertTrue(texts(row(levels.get(0), "青山")).get(1).startsWith("邀请码：10"));
        assertTrue(texts(row(levels.get(1), "石泉")).get(1).startsWith("邀请码：21"));

        invites.findViewById(R.id.myInvite_inviteButton).performClick();
        InviteFriends share = (InviteFriends) next(invites, InviteFriends.class);
        ListView targets = share.findViewById(R.id.list);
        click(targets, find(targets, "复制链接"));
        TestServer.waitFor(() -> "已复制".equals(ShadowToast.getTextOfLatestToast()));
        // The copied link is the server's base URL with the invite path and the user's id.
        assertEquals(TestServer.start(share).baseUrl() + "/invite?uid=10", clip());
    }

    @Test
    public void phoneContactsAreInvitedBySmsWithTheServersTextAndLink() throws Exception {
        // the phone's contacts (a device here): one with a number
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The device's contacts are given as a cursor with a display name and a number column.
        RoboCursor contacts = new RoboCursor();
        contacts.setColumnNames(List.of(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER));
        // One contact, whose number has spaces in it.
        contacts.setResults(new Object[][] { { "老周", "139 0000 0006" } });
        // The cursor is served for queries on the phone-number content URI.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contacts);

        MyInviteActivity invites = open(loggedInMine(), R.id.mineMenu_yaoqing, MyInviteActivity.class);
        invites.findViewById(R.id.myInvite_inviteButton).performClick();
        InviteFriends share = (InviteFriends) next(invites, InviteFriends.class);
        ListView targets = share.findViewById(R.id.list);
        click(targets, find(targets, "手机通讯录好友"));
        Activity sms = next(share, InviteFragmentActivity.class);
        ListView list = sms.findViewById(R.id.contact_list);
        TestServer.waitFor(() -> row(list, "老周") != null);
        row(list, "老周").performClick();
        sms.findViewById(R.id.rightText).performClick();
        // The SMS screen starts after a delay, so the test waits until an intent is queued.
        TestServer.waitFor(() -> shadowOf(sms).peekNextStartedActivity() != null);
        Intent toSms = shadowOf(sms).getNextStartedActivity();
        // The spaces are removed from the number, and the smsto address ends with ';'.
        assertEquals("smsto:13900000006;", toSms.getDataString());
        // The SMS body ends with the same invite link as the copied one.
        assertTrue(toSms.getStringExtra("sms_body").endsWith(TestServer.start(sms).baseUrl() + "/invite?uid=10"));
    }

    @Test
    public void loggedOutTheShortcutsAskToLogIn() throws Exception {
        Home home = TestServer.launchHome();
        home.findViewById(R.id.rightIv).performClick();
        FragmentReplaceActivity mine = Robolectric
                .buildActivity(FragmentReplaceActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Logged out, each of the four shortcuts starts Login, and each intent is consumed before
        // the next tap.
        for (int id : new int[] { R.id.mineMenu_xiaoxi, R.id.mineMenu_dingdan, R.id.mineMenu_shoucang, R.id.mineMenu_yaoqing }) {
            mine.findViewById(id).performClick();
            assertEquals(Login.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Home's "me" button, then a login through the app's Login screen: the Mine screen, resumed */
    private static ActivityController<FragmentReplaceActivity> loggedInMine() throws Exception {
        Home home = TestServer.launchHome();
        // The me button starts Mine, which is set up from that intent and kept as a controller so
        // it can be paused and resumed.
        home.findViewById(R.id.rightIv).performClick();
        ActivityController<FragmentReplaceActivity> mine = Robolectric
                .buildActivity(FragmentReplaceActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        ((View) mine.get().findViewById(R.id.mine_loginLabel).getParent()).performClick();
        Intent toLogin = shadowOf(mine.get()).getNextStartedActivity();
        assertEquals(Login.class.getName(), toLogin.getComponent().getClassName());
        // Mine is paused while Login is in front, as when Login covers it.
        mine.pause();
        Login login = Robolectric.buildActivity(Login.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.mine_account)).setText("13800000000");
        ((EditText) login.findViewById(R.id.mine_pwd)).setText("123456");
        login.findViewById(R.id.mine_login).performClick();
        // Login finishes only after a successful login.
        TestServer.waitFor(login::isFinishing);
        // Resuming Mine reloads its header, which the test awaits until it shows the user's name.
        mine.resume();
        TestServer.waitFor(() -> "小艺".equals(((TextView) mine.get().findViewById(R.id.mine_name)).getText().toString()));
        return mine;
    }

    /** a tap on one of Mine's shortcuts: the screen it starts, shown */
    private static <T extends Activity> T open(ActivityController<FragmentReplaceActivity> mine, int shortcut, Class<T> type) {
        mine.get().findViewById(shortcut).performClick();
        // The screen is cast to the caller's class; next has already checked the intent's class.
        return type.cast(next(mine.get(), type));
    }

    private static Activity next(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Checks the started class before building, so an unexpected screen fails here.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void click(ListView list, View row) {
        // The item click carries the row's position and id, as a real tap on the list would.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** the list's shown row with this text, or null */
    private static View row(ListView list, String text) {
        // Only laid-out children are searched, so a row scrolled out of view gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** the list's row with this text, scrolled into view, or null */
    private static View find(ListView list, String text) {
        // Selects each position in turn and runs a measure and layout pass, so that position's row
        // becomes a child, until a row with the text appears.
        for (int p = 0; p < list.getCount(); p++) {
            list.setSelection(p);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            if (row(list, text) != null) {
                return row(list, text);
            }
        }
        return null;
    }

    /** the list's shown row with a text starting so */
    private static View startingWith(ListView list, String start) {
        for (int i = 0; i < list.getChildCount(); i++) {
            for (String t : texts(list.getChildAt(i))) {
                if (t.startsWith(start)) {
                    return list.getChildAt(i);
                }
            }
        }
        // An error is thrown instead of returning null, because a caller needs the row.
        throw new AssertionError("no row starting with " + start);
    }

    private static List<ListView> lists(View view, List<ListView> out) {
        // Cleared first, so repeated polls do not add the same lists again.
        out.clear();
        collectLists(view, out);
        return out;
    }

    private static void collectLists(View view, List<ListView> out) {
        // Only ListViews with the friend_list id are collected, and the search does not go inside
        // them.
        if (view instanceof ListView && view.getId() == R.id.friend_list) {
            out.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectLists(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** the texts shown in this view and its children */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Invisible subtrees and empty texts are skipped, so the indexes used with texts() count
        // only non-empty texts that are shown.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static boolean draws(ImageSpan span, int image) {
        // sameAs compares the two bitmaps pixel by pixel.
        return ((BitmapDrawable) span.getDrawable()).getBitmap().sameAs(((BitmapDrawable) ContextCompat
                .getDrawable(RuntimeEnvironment.getApplication(), image)).getBitmap());
    }

    private static String clip() {
        CharSequence text = ((ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE)).getText();
        // An empty clipboard reads as an empty string.
        return text == null ? "" : text.toString();
    }

    /** the status of an order on the server */
    private static int order(String orderid) {
        for (Map<String, Object> o : rows("orders")) {
            if (orderid.equals(str(o, "orderid"))) {
                return Integer.parseInt(str(o, "status"));
            }
        }
        // A missing order gives Integer.MIN_VALUE, which matches none of the statuses asserted.
        return Integer.MIN_VALUE;
    }

    private static int status(String id) {
        for (Map<String, Object> m : rows("sysmsgs")) {
            if (id.equals(str(m, "id"))) {
                return Integer.parseInt(str(m, "status"));
            }
        }
        // A missing system message gives -1.
        return -1;
    }

    private static boolean has(String table, java.util.function.Predicate<Map<String, Object>> test) {
        return rows(table).stream().anyMatch(test);
    }

    private static List<Map<String, Object>> rows(String table) {
        try {
            return TestServer.start(RuntimeEnvironment.getApplication()).rows(table);
        } catch (Exception e) {
            // Checked exceptions become AssertionErrors, so the helper can be called from lambdas
            // and plain tests.
            throw new AssertionError(e);
        }
    }

    private static String str(Map<String, Object> m, String k) {
        // String.valueOf gives "null" for a missing key and the digits for a number.
        return String.valueOf(m.get(k));
    }

    /** a plain GET to the server stand-in, as another client would send it */
    private static String get(String path) {
        // Reads the answer straight from the server, decoded as UTF-8, without passing through the
        // app.
        try (InputStream in = new URL(TestServer.start(RuntimeEnvironment.getApplication()).baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
