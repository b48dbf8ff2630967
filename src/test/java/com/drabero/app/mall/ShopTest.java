/*
 * Drives the mall screens end to end under Robolectric against the test server: each test logs in
 * through the real login call when it needs a user, opens a goods page from Home's 商城 tab, and
 * then walks cart, order confirmation and pay screens by clicking views and starting the next
 * activity from the intent the previous one recorded. The outcome is checked on both sides, in the
 * shown texts and in the server's tables (orders, payments, addresses, users, tips) or the local
 * LitePal cart. Server answers arrive asynchronously, so every read of a loaded value goes through
 * TestServer.waitFor. The public helpers logIn, next, texts, text and order are also imported by
 * other test classes.
 */
package com.drabero.app.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drabero.app.R;
import com.drabero.app.TestServer;
import com.drabero.app.activity.DingDanConfirmActivity;
import com.drabero.app.activity.GoodsNewAty;
import com.drabero.app.activity.Home;
import com.drabero.app.activity.Login;
import com.drabero.app.activity.RecentDetailActivity;
import com.drabero.app.activity.RecentsTest;
import com.drabero.app.activity.SelectFenleiActivity;
import com.drabero.app.activity.ShopCarAty;
import com.drabero.app.activity.ZanshangActivity;
import com.drabero.app.activity.ZhifuOrChongzhiActivty;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.webapi.UserApi;
import com.drabero.app.wxapi.WXPayEntryActivity;
import com.drabero.db.litepal.ShopCar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The mall's goods page (from Home's 商城 tab), its cart and the way to paying: the goods are shown
 * from the server, kept in the cart, ordered, and the pay stand-in answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @Test
    public void aGoodsItemFromTheMallTabGoesIntoTheCartWhichListsItAndChecksItOut() throws Exception {
        // The cart is kept locally in LitePal, so this starts from a logged-in user and the later
        // counts of ShopCar rows only see what this test adds.
        logIn();
        GoodsNewAty goods = openGoods("紫砂壶·石瓢");
        assertEquals("￥ 12.8", text(goods, R.id.tv_price));

        // One tap with no ＋ before it adds a count of 1, shown on the badge and stored as a single
        // ShopCar row.
        goods.findViewById(R.id.tv_add_car).performClick();
        assertEquals("1", text(goods, R.id.tv_shop_count));
        assertEquals(1, LitePal.findAll(ShopCar.class).size());

        // The id rv_shop_car names the cart button on the goods page and the list inside the cart
        // screen.
        goods.findViewById(R.id.rv_shop_car).performClick();
        ShopCarAty cart = (ShopCarAty) next(goods, ShopCarAty.class);
        RecyclerView rows = cart.findViewById(R.id.rv_shop_car);
        // The cart's rows are filled after the screen is set up, so the test polls until the one
        // row is laid out.
        TestServer.waitFor(() -> rows.getChildCount() == 1);
        List<String> row = texts(rows.getChildAt(0));
        assertEquals(List.of("紫砂壶·石瓢", "￥ 12.8", "数量：1"), row);

        // pick the row and check out: the order confirmation lists it with the cart's total
        rows.getChildAt(0).findViewById(R.id.cb_select).performClick();
        // The total shows only ticked rows: before the tick it would not be 12.8.
        assertEquals("￥ 12.8", text(cart, R.id.tv_zongjia));
        cart.findViewById(R.id.tv_buy).performClick();
        DingDanConfirmActivity confirm = (DingDanConfirmActivity) next(cart, DingDanConfirmActivity.class);
        LinearLayout list = confirm.findViewById(R.id.rv_infos);
        assertTrue(list.isShown());
        // The confirmation lists each item with its unit price and its own －/count/＋ controls, in
        // that order, because texts walks children depth first.
        assertEquals(List.of("紫砂壶·石瓢", "单价：12.8", "－", "1", "＋"), texts(list.getChildAt(0)));
        assertEquals("实付款12.80元", text(confirm, R.id.dingdanConfirm_payPriceText));

        // back in the cart the ticked row is deleted: the list empties and the total returns to 0
        cart.findViewById(R.id.delete).performClick();
        assertEquals(0, LitePal.findAll(ShopCar.class).size());
        assertEquals("￥ 0", text(cart, R.id.tv_zongjia));
    }

    @Test
    public void buyingFromTheGoodsPageOrdersItAndThePayStandInLeavesItUnpaid() throws Exception {
        logIn();
        GoodsNewAty goods = openGoods("紫砂壶·石瓢");
        // ＋ once raises the count from 1 to 2, so the order is 2 × 12.8 = 25.60.
        goods.findViewById(R.id.bt_add).performClick();
        goods.findViewById(R.id.tv_buy).performClick();
        DingDanConfirmActivity confirm = (DingDanConfirmActivity) next(goods, DingDanConfirmActivity.class);
        assertEquals("紫砂壶·石瓢", text(confirm, R.id.dingdanconfirm_goodsNameText));
        // the user's default address from the server
        TestServer.waitFor(() -> text(confirm, R.id.dingdanconfirm_addr).equals("北京市东城区美术馆后街1号"));
        assertEquals("王小艺", text(confirm, R.id.dingdanconfirm_nameText));
        assertEquals("实付款25.60元", text(confirm, R.id.dingdanConfirm_payPriceText));

        confirm.findViewById(R.id.confirm_button).performClick();
        TestServer.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        ZhifuOrChongzhiActivty pay = (ZhifuOrChongzhiActivty) next(confirm, ZhifuOrChongzhiActivty.class);
        // the balance (5.00) does not cover 25.60: the rest is paid by Alipay or WeChat
        TestServer.waitFor(() -> text(pay, R.id.shifu_textView).equals("还需支付20.60元"));
        Map<String, Object> order = order("goods", "101");
        // Amounts are kept in fen on the server: 25.60 yuan is 2560.
        assertEquals(2560L, ((Number) order.get("allcoin")).longValue());

        pay.findViewById(R.id.zhifubao_pay_layout).performClick();
        // The toast alone cannot tell that Alipay was reached, so the payments table is searched
        // below for a row with this order's id and the alipay channel.
        TestServer.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // A paid order would start Home; here no activity follows and the order stays unpaid.
        assertNull("no paid outcome (Home) follows", shadowOf(pay).getNextStartedActivity());
        assertEquals(0, ((Number) order("goods", "101").get("paid")).intValue());
        boolean signed = false;
        for (Map<String, Object> p : TestServer.start(pay).rows("payments")) {
            signed |= p.get("orderid").equals(order.get("orderid")) && "alipay".equals(p.get("channel"));
        }
        assertTrue("the order was signed for Alipay", signed);
    }

    @Test
    public void aCartCheckoutOrdersEverySelectedItemWithItsCount() throws Exception {
        logIn();
        GoodsNewAty pot = openGoods("紫砂壶·石瓢");
        // ＋ before adding puts the pot into the cart with a count of 2.
        pot.findViewById(R.id.bt_add).performClick();
        pot.findViewById(R.id.tv_add_car).performClick();
        GoodsNewAty paper = openGoods("宣纸（100张）");
        paper.findViewById(R.id.tv_add_car).performClick();
        paper.findViewById(R.id.rv_shop_car).performClick();
        ShopCarAty cart = (ShopCarAty) next(paper, ShopCarAty.class);
        RecyclerView rows = cart.findViewById(R.id.rv_shop_car);
        // Two goods pages each added one row, so the cart shows 2 rows; both are ticked before
        // checking out.
        TestServer.waitFor(() -> rows.getChildCount() == 2);
        rows.getChildAt(0).findViewById(R.id.cb_select).performClick();
        rows.getChildAt(1).findViewById(R.id.cb_select).performClick();
        cart.findViewById(R.id.tv_buy).performClick();
        DingDanConfirmActivity confirm = (DingDanConfirmActivity) next(cart, DingDanConfirmActivity.class);
        LinearLayout items = confirm.findViewById(R.id.rv_infos);
        assertEquals(List.of("宣纸（100张）", "单价：1.6", "－", "1", "＋"), texts(items.getChildAt(1)));
        // Worked numbers: 2 × 12.8 + 1 × 1.6 = 27.20.
        assertEquals("实付款27.20元", text(confirm, R.id.dingdanConfirm_payPriceText));
        // each row's ＋/－ steps its count, and the total follows
        items.getChildAt(1).findViewById(R.id.jiaButton).performClick();
        items.getChildAt(0).findViewById(R.id.jianButton).performClick();
        assertEquals(List.of("宣纸（100张）", "单价：1.6", "－", "2", "＋"), texts(items.getChildAt(1)));
        // After paper ＋ and pot －: 1 × 12.8 + 2 × 1.6 = 16.00, which the order later holds as
        // 1600.
        assertEquals("实付款16.00元", text(confirm, R.id.dingdanConfirm_payPriceText));

        Intent toPay = submit(confirm);
        // Several goods share one subject, their names joined with a full-width comma in row
        // order.
        assertEquals("紫砂壶·石瓢，宣纸（100张）", toPay.getStringExtra("subject"));
        Map<String, Object> order = order("goods", "101");
        assertEquals(1600L, ((Number) order.get("allcoin")).longValue());
        assertEquals("紫砂壶·石瓢，宣纸（100张）", order.get("goods_name"));
        // The order's items keep each goods id with its count, checked through the map's string
        // form, so key order matters.
        assertEquals("[{goods_id=101, count=1}, {goods_id=105, count=2}]", String.valueOf(order.get("items")));
    }

    @Test
    public void selectingTheWholeCartOrdersItAtItsTotal() throws Exception {
        logIn();
        openGoods("紫砂壶·石瓢").findViewById(R.id.tv_add_car).performClick();
        openGoods("青花缠枝莲纹瓶").findViewById(R.id.tv_add_car).performClick();
        GoodsNewAty paper = openGoods("宣纸（100张）");
        paper.findViewById(R.id.tv_add_car).performClick();
        paper.findViewById(R.id.rv_shop_car).performClick();
        ShopCarAty cart = (ShopCarAty) next(paper, ShopCarAty.class);
        RecyclerView rows = cart.findViewById(R.id.rv_shop_car);
        // Three goods pages added one each, so the cart must lay out three rows before 全选 is
        // tapped.
        TestServer.waitFor(() -> rows.getChildCount() == 3);
        CheckBox all = cart.findViewById(R.id.check_all);
        all.performClick();
        // one row unticked after 全选: the total drops it, 全选 clears and the order holds the other two
        rows.getChildAt(0).findViewById(R.id.cb_select).performClick();
        // The remaining two come to 37.6, and the order's items below show they are goods 102 and
        // 105, so goods 101 in row 0 was the one left out.
        assertEquals("￥ 37.6", text(cart, R.id.tv_zongjia));
        assertFalse(all.isChecked());
        cart.findViewById(R.id.tv_buy).performClick();
        DingDanConfirmActivity confirm = (DingDanConfirmActivity) next(cart, DingDanConfirmActivity.class);
        assertEquals("实付款37.60元", text(confirm, R.id.dingdanConfirm_payPriceText));
        submit(confirm);
        Map<String, Object> order = order("goods", "102");
        // 37.60 yuan is 3760 fen.
        assertEquals(3760L, ((Number) order.get("allcoin")).longValue());
        assertEquals("[{goods_id=102, count=1}, {goods_id=105, count=1}]", String.valueOf(order.get("items")));
    }

    @Test
    public void anOrderIsPaidFromTheBalanceWhenItCoversIt() throws Exception {
        logIn();
        GoodsNewAty paper = openGoods("宣纸（100张）");
        paper.findViewById(R.id.tv_buy).performClick();
        Intent toPay = submit((DingDanConfirmActivity) next(paper, DingDanConfirmActivity.class));
        // The pay screen is built directly from the intent submit returned, since submit already
        // consumed it from the confirmation.
        ZhifuOrChongzhiActivty pay = Robolectric.buildActivity(ZhifuOrChongzhiActivty.class, toPay).setup().get();
        // The balance is loaded from the server; paying from it before it shows could act on an
        // unknown balance.
        TestServer.waitFor(() -> text(pay, R.id.yu_e_textView).equals("余额5.00元"));
        pay.findViewById(R.id.yu_e_payout).performClick();
        // A balance payment finishes the screen, so finishing is the signal that the server's
        // answer came back.
        TestServer.waitFor(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Home.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, ((Number) order("goods", "105").get("paid")).intValue());
        // Worked numbers: the balance of 500 fen less the paper's 160 leaves 340 on user 10.
        assertEquals(340L, ((Number) TestServer.start(pay).rows("users").stream()
                .filter(u -> "10".equals(String.valueOf(u.get("uid")))).findFirst().get().get("coin")).longValue());
    }

    @Test
    public void aRecentForSaleIsBoughtFromItsDetail() throws Exception {
        logIn();
        // RecentsTest.openFromPush opens a recent's detail as a push would, by its id.
        RecentDetailActivity detail = RecentsTest.openFromPush("713");
        // The detail loads from the server; the seller's name appearing shows the buy button is
        // backed by loaded data.
        TestServer.waitFor(() -> text(detail, R.id.detail_releaseUserNameText).equals("张墨"));
        detail.findViewById(R.id.detail_buyButton).performClick();
        DingDanConfirmActivity confirm = (DingDanConfirmActivity) next(detail, DingDanConfirmActivity.class);
        assertEquals("行书斗方《和》", text(confirm, R.id.dingdanconfirm_goodsNameText));
        assertEquals("价格10.00元", text(confirm, R.id.dingdanConfirm_yunfeiText));
        // The recent's total is 3210.00, stored below as 321000 fen and still unpaid after submit.
        assertEquals("实付款3210.00元", text(confirm, R.id.dingdanConfirm_payPriceText));
        assertEquals("行书斗方《和》", submit(confirm).getStringExtra("subject"));
        Map<String, Object> order = order("goods", "713");
        assertEquals(321000L, ((Number) order.get("allcoin")).longValue());
        assertEquals(0, ((Number) order.get("paid")).intValue());
    }

    @Test
    public void aCouponCodeTakesItsPrizeOffAndAnUnknownCodeIsRefused() throws Exception {
        logIn();
        GoodsNewAty goods = openGoods("紫砂壶·石瓢");
        goods.findViewById(R.id.bt_add).performClick();
        goods.findViewById(R.id.tv_buy).performClick();
        DingDanConfirmActivity confirm = (DingDanConfirmActivity) next(goods, DingDanConfirmActivity.class);
        // An unknown code is refused and leaves the total at 25.60 (2 × 12.8).
        coupon(confirm, "NOSUCH");
        TestServer.waitFor(() -> "优惠码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("实付款25.60元", text(confirm, R.id.dingdanConfirm_payPriceText));
        coupon(confirm, "YISHU10");
        // YISHU10 takes 10.00 off: 25.60 − 10 = 15.60.
        TestServer.waitFor(() -> text(confirm, R.id.dingdanConfirm_payPriceText).equals("实付款15.60元"));
        // the prize stays off the total as the count goes down and up again
        confirm.findViewById(R.id.dingdanConfirm_jianButton).performClick();
        // With the count back to 1 the prize still applies: 12.8 − 10 = 2.80, and ＋ brings it back
        // to 15.60.
        assertEquals("实付款2.80元", text(confirm, R.id.dingdanConfirm_payPriceText));
        confirm.findViewById(R.id.dingdanConfirm_jiaButton).performClick();
        assertEquals("实付款15.60元", text(confirm, R.id.dingdanConfirm_payPriceText));
        // The pay intent's price and the order's allcoin are both in fen: 1560.
        assertEquals(1560, submit(confirm).getIntExtra("price", 0));
        assertEquals(1560L, ((Number) order("goods", "101").get("allcoin")).longValue());
    }

    @Test
    public void addressesAreAddedEditedAndDeletedOnTheConfirmScreenAndOneIsPicked() throws Exception {
        logIn();
        GoodsNewAty goods = openGoods("宣纸（100张）");
        goods.findViewById(R.id.tv_buy).performClick();
        DingDanConfirmActivity confirm = (DingDanConfirmActivity) next(goods, DingDanConfirmActivity.class);
        confirm.findViewById(R.id.dingdanConfirm_buyUserInfolayout).performClick();
        Intent toAddresses = shadowOf(confirm).getNextStartedActivity();
        SelectFenleiActivity addresses = Robolectric.buildActivity(SelectFenleiActivity.class, toAddresses).setup().get();
        ListView list = addresses.findViewById(R.id.contentListView);
        // Row 0 is the seeded address and row 1 the 新增地址 entry, which opens the add form when
        // clicked.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 2); // the seed's address and 新增地址
        list.performItemClick(row(list, 1), 1, 1);
        fill(addresses, "李小墨", "13800000099", "上海市徐汇区漕溪北路1号");
        addresses.findViewById(R.id.add_commitText).performClick();
        // The saved address is inserted into the list, making three rows; the edit below shows it
        // sits at position 1.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 3);

        // Rows are built fresh by the adapter through row, so the click goes to the listener that
        // adapter attached.
        row(list, 1).findViewById(R.id.edit_fenleiName).performClick();
        fill(addresses, "李小墨", "13800000099", "上海市徐汇区漕溪北路2号");
        addresses.findViewById(R.id.edit_commitText).performClick();
        TestServer.waitFor(() -> texts(row(list, 1)).contains("李小墨    13800000099\n上海市徐汇区漕溪北路2号"));
        // Deleting row 0 removes the seeded address, so the list is back to the new address and
        // 新增地址.
        row(list, 0).findViewById(R.id.del_add_fenlei).performClick();
        TestServer.waitFor(() -> list.getAdapter().getCount() == 2);

        // The new address is now row 0; picking it ends the screen with a result.
        list.performItemClick(row(list, 0), 0, 0);
        assertTrue(addresses.isFinishing());
        // The two activities were built separately, so the address screen's result is handed to
        // the confirmation by hand.
        shadowOf(confirm).receiveResult(toAddresses, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("上海市徐汇区漕溪北路2号", text(confirm, R.id.dingdanconfirm_addr));
        assertEquals("李小墨", text(confirm, R.id.dingdanconfirm_nameText));
        List<Map<String, Object>> kept = new ArrayList<>();
        for (Map<String, Object> a : TestServer.start(confirm).rows("addresses")) {
            if ("10".equals(String.valueOf(a.get("uid")))) {
                kept.add(a);
            }
        }
        // Only one address of user 10 remains on the server, and it holds the edited text.
        assertEquals(1, kept.size());
        assertEquals("上海市徐汇区漕溪北路2号", kept.get(0).get("address"));
    }

    @Test
    public void aTipByWeChatReachesThePayStandInAndStaysUnpaid() throws Exception {
        logIn();
        RecentDetailActivity detail = RecentsTest.openFromPush("711");
        TestServer.waitFor(() -> text(detail, R.id.detail_releaseUserNameText).equals("张墨"));
        detail.findViewById(R.id.detail_dashangImgButton).performClick();
        ZanshangActivity tip = (ZanshangActivity) next(detail, ZanshangActivity.class);
        ((EditText) tip.findViewById(R.id.zanshang_shangEdit)).setText("19.99");
        tip.findViewById(R.id.zanshang_quedingText).performClick();
        ZhifuOrChongzhiActivty pay = (ZhifuOrChongzhiActivty) next(tip, ZhifuOrChongzhiActivty.class);
        // the balance (5.00) does not cover 19.99: the rest by WeChat, to the fen
        TestServer.waitFor(() -> text(pay, R.id.shifu_textView).equals("还需支付14.99元"));
        pay.findViewById(R.id.weixin_pay_layout).performClick();
        TestServer.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        // WeChat is handed off by starting WXPayEntryActivity rather than by a toast.
        assertEquals(WXPayEntryActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        boolean signed = false;
        for (Map<String, Object> p : TestServer.start(pay).rows("payments")) {
            // The payment row is matched on type 5, the recent 711, the wxpay channel, 1499 fen
            // and an unpaid flag.
            signed |= "5".equals(p.get("type")) && "711".equals(p.get("pid")) && "wxpay".equals(p.get("channel"))
                    && ((Number) p.get("total_fee")).longValue() == 1499 && ((Number) p.get("paid")).intValue() == 0;
        }
        assertTrue("the tip was signed for WeChat, unpaid", signed);
        // An unpaid tip leaves nothing in the tips table for user 10.
        assertTrue("no tip is kept", TestServer.start(pay).rows("tips").stream().noneMatch(t -> "10".equals(String.valueOf(t.get("uid")))));
    }

    @Test
    public void addingToTheCartLoggedOutAsksToLogInAndKeepsNothing() throws Exception {
        // No logIn here: adding to the cart must send the user to Login and store no ShopCar row.
        GoodsNewAty goods = openGoods("紫砂壶·石瓢");
        goods.findViewById(R.id.tv_add_car).performClick();
        assertEquals(Login.class.getName(), shadowOf(goods).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, LitePal.findAll(ShopCar.class).size());
    }

    /** logs in as the test user through the app's login call and keeps the user as Login does */
    public static void logIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.start(app);
        // The callback runs later on another path, so its answer goes into a one-slot array the
        // lambda can write, and waitFor polls until it is set.
        String[] answer = new String[1];
        UserApi.userLogin(app, "13800000000", "123456", new RequestCallback() {
            @Override
            public void onResult(ResultBean result) {
                answer[0] = result.getData();
            }
        });
        TestServer.waitFor(() -> answer[0] != null);
        // the session as the login screen keeps it
        JSONObject data = JSONObject.parseObject(answer[0]);
        // Login.keepSession stores the token and user as the login screen does, so the screens
        // under test see a logged-in user.
        Login.keepSession(app, data.getString("token"), data.getString("user"));
    }

    /** submits the confirm screen once the default address is shown: the pay screen's intent */
    private static Intent submit(DingDanConfirmActivity confirm) {
        // The default address arrives from the server after the screen opens; waiting for its name
        // keeps the order from being submitted before the address is loaded.
        TestServer.waitFor(() -> text(confirm, R.id.dingdanconfirm_nameText).equals("王小艺"));
        confirm.findViewById(R.id.confirm_button).performClick();
        TestServer.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent toPay = shadowOf(confirm).getNextStartedActivity();
        // Only the pay screen is an acceptable next activity; any other start fails here.
        assertEquals(ZhifuOrChongzhiActivty.class.getName(), toPay.getComponent().getClassName());
        return toPay;
    }

    /** the confirm screen's 优惠码: the code typed into its dialog and confirmed */
    private static void coupon(DingDanConfirmActivity confirm, String code) {
        confirm.findViewById(R.id.youhui_btn).performClick();
        // The tap opens an AlertDialog whose content view is the code's EditText.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** the address form's three fields */
    private static void fill(SelectFenleiActivity addresses, String name, String phone, String address) {
        ((EditText) addresses.findViewById(R.id.edit_receiverNameEdit)).setText(name);
        ((EditText) addresses.findViewById(R.id.edit_receiverPhoneNumEdit)).setText(phone);
        ((EditText) addresses.findViewById(R.id.edit_receiverAddrEdit)).setText(address);
    }

    /** a row of the list as its adapter builds it */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row each call, so every call returns a
        // fresh view bound to the current data.
        return list.getAdapter().getView(position, null, list);
    }

    /** Home, 商城 tab, the goods row with this title: its goods page once shown */
    private static GoodsNewAty openGoods(String title) throws Exception {
        Home home = TestServer.launchHome();
        // bottomMenu_4 is the 商城 tab; the mall fragment and its list appear only after its data
        // loads.
        home.findViewById(R.id.bottomMenu_4).performClick();
        RecyclerView[] list = new RecyclerView[1];
        // The list slot is filled inside the lambda because the fragment's view may not exist yet;
        // mallList returns null until it does.
        TestServer.waitFor(() -> (list[0] = mallList(home)) != null && row(list[0], title) != null);
        row(list[0], title).performClick();
        GoodsNewAty goods = (GoodsNewAty) next(home, GoodsNewAty.class);
        // The goods page loads its details from the server; its title matching shows the page is
        // filled before prices or buttons are used.
        TestServer.waitFor(() -> text(goods, R.id.tv_name).equals(title));
        return goods;
    }

    private static RecyclerView mallList(Home home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Only a MallNewFragment whose view has been created is used; otherwise null lets the
            // caller retry.
            if (f instanceof MallNewFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.recyclerview);
            }
        }
        return null;
    }

    /** the list's row showing this text (scrolling down to it), or null */
    private static View row(RecyclerView list, String text) {
        // The search always starts from the top so an earlier scroll does not hide a row above.
        list.scrollToPosition(0);
        // At most 50 half-screen steps are tried, which bounds the search if the list never
        // reports its end.
        for (int n = 0; n < 50; n++) {
            // Robolectric runs no layout pass on its own here, so the list is measured and laid
            // out at its current size to bind the rows visible after each scroll.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
            // When the list cannot scroll further down and no row matched, the text is not in the
            // list.
            if (!list.canScrollVertically(1)) {
                return null;
            }
            // Half the height per step keeps each row visible in at least one pass; Math.max keeps
            // the step at 1 pixel when the height is 0 or 1.
            list.scrollBy(0, Math.max(1, list.getHeight() / 2));
        }
        return null;
    }

    /** the order of the test user for this goods or course, the latest one */
    public static Map<String, Object> order(String type, String target) throws Exception {
        Map<String, Object> found = null;
        for (Map<String, Object> o : TestServer.start(RuntimeEnvironment.getApplication()).rows("orders")) {
            // User ids and targets may come back as numbers or strings, so both sides are compared
            // as strings.
            if ("10".equals(String.valueOf(o.get("uid"))) && type.equals(o.get("type"))
                    && target.equals(String.valueOf(o.get("target")))) {
                // The loop does not stop at the first match: the last matching row in the server's
                // list is the one returned.
                found = o;
            }
        }
        assertTrue("an order of " + type + " " + target, found != null);
        return found;
    }

    /** the activity started from this one, of the expected class, created and shown */
    public static Activity next(Activity from, Class<? extends Activity> type) {
        // This takes the recorded intent off the queue, so a second call sees the activity started
        // after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup drives the new activity through create, start and resume so its views and loading
        // calls are live.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** the texts shown in this view and its children */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is INVISIBLE or GONE is skipped together with all its children, so hidden
        // texts never appear in the list.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so a blank field does not add an empty string to the expected
        // lists.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // Children are visited in index order, depth first, which gives the left-to-right order
        // the tests compare against.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
