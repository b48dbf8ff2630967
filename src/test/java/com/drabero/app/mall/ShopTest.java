package com.drabero.app.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drabero.app.R;
import com.drabero.app.TestServer;
import com.drabero.app.activity.DingDanConfirmActivity;
import com.drabero.app.activity.GoodsNewAty;
import com.drabero.app.activity.Home;
import com.drabero.app.activity.Login;
import com.drabero.app.activity.ShopCarAty;
import com.drabero.app.activity.ZhifuOrChongzhiActivty;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.webapi.UserApi;
import com.drabero.db.litepal.ShopCar;
import com.drabero.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The mall's goods page (from Home's 商城 tab), its cart and the way to paying: the goods are shown
 * from the server, kept in the cart, ordered, and the pay stand-in answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @Test
    public void aGoodsItemFromTheMallTabGoesIntoTheCartWhichListsItAndChecksItOut() throws Exception {
        logIn();
        GoodsNewAty goods = openGoods("紫砂壶·石瓢");
        assertEquals("￥ 12.8", text(goods, R.id.tv_price));

        goods.findViewById(R.id.tv_add_car).performClick();
        assertEquals("1", text(goods, R.id.tv_shop_count));
        assertEquals(1, LitePal.findAll(ShopCar.class).size());

        goods.findViewById(R.id.rv_shop_car).performClick();
        ShopCarAty cart = (ShopCarAty) next(goods, ShopCarAty.class);
        RecyclerView rows = cart.findViewById(R.id.rv_shop_car);
        TestServer.waitFor(() -> rows.getChildCount() == 1);
        List<String> row = texts(rows.getChildAt(0));
        assertEquals(List.of("紫砂壶·石瓢", "￥ 12.8", "数量：1"), row);

        // pick the row and check out: the order confirmation lists it with the cart's total
        rows.getChildAt(0).findViewById(R.id.cb_select).performClick();
        assertEquals("￥ 12.8", text(cart, R.id.tv_zongjia));
        cart.findViewById(R.id.tv_buy).performClick();
        DingDanConfirmActivity confirm = (DingDanConfirmActivity) next(cart, DingDanConfirmActivity.class);
        LinearLayout list = confirm.findViewById(R.id.rv_infos);
        assertTrue(list.isShown());
        assertEquals(List.of("紫砂壶·石瓢", "单价：12.8", "－", "1", "＋"), texts(list.getChildAt(0)));
        assertEquals("实付款12.80元", text(confirm, R.id.dingdanConfirm_payPriceText));
    }

    @Test
    public void buyingFromTheGoodsPageOrdersItAndThePayStandInLeavesItUnpaid() throws Exception {
        logIn();
        GoodsNewAty goods = openGoods("紫砂壶·石瓢");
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
        assertEquals(2560L, ((Number) order.get("allcoin")).longValue());

        pay.findViewById(R.id.zhifubao_pay_layout).performClick();
        TestServer.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull("no paid outcome (Home) follows", shadowOf(pay).getNextStartedActivity());
        assertEquals(0, ((Number) order("goods", "101").get("paid")).intValue());
        boolean signed = false;
        for (Map<String, Object> p : TestServer.start(pay).rows("payments")) {
            signed |= p.get("orderid").equals(order.get("orderid")) && "alipay".equals(p.get("channel"));
        }
        assertTrue("the order was signed for Alipay", signed);
    }

    @Test
    public void addingToTheCartLoggedOutAsksToLogInAndKeepsNothing() throws Exception {
        GoodsNewAty goods = openGoods("紫砂壶·石瓢");
        goods.findViewById(R.id.tv_add_car).performClick();
        assertEquals(Login.class.getName(), shadowOf(goods).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, LitePal.findAll(ShopCar.class).size());
    }

    /** logs in as the test user through the app's login call and keeps the user as Login does */
    public static void logIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.start(app);
        String[] user = new String[1];
        UserApi.userLogin(app, "13800000000", "123456", new RequestCallback() {
            @Override
            public void onResult(ResultBean result) {
                user[0] = JSONObject.parseObject(result.getData()).getString("user");
            }
        });
        TestServer.waitFor(() -> user[0] != null);
        JSONObject u = JSONObject.parseObject(user[0]);
        AppConfig.setUid(u.getString("uid"));
        AppConfig.setUserNickName(u.getString("nickname"));
        AppConfig.setUserAvatarUrl(u.getString("avatar"));
    }

    /** Home, 商城 tab, the goods row with this title: its goods page once shown */
    private static GoodsNewAty openGoods(String title) throws Exception {
        Home home = TestServer.launchHome();
        home.findViewById(R.id.bottomMenu_4).performClick();
        RecyclerView[] list = new RecyclerView[1];
        TestServer.waitFor(() -> (list[0] = mallList(home)) != null && row(list[0], title) != null);
        row(list[0], title).performClick();
        GoodsNewAty goods = (GoodsNewAty) next(home, GoodsNewAty.class);
        TestServer.waitFor(() -> text(goods, R.id.tv_name).equals(title));
        return goods;
    }

    private static RecyclerView mallList(Home home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MallNewFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.recyclerview);
            }
        }
        return null;
    }

    /** the list's row showing this text (scrolling down to it), or null */
    private static View row(RecyclerView list, String text) {
        list.scrollToPosition(0);
        for (int n = 0; n < 50; n++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
            if (!list.canScrollVertically(1)) {
                return null;
            }
            list.scrollBy(0, Math.max(1, list.getHeight() / 2));
        }
        return null;
    }

    /** the order of the test user for this goods or course, the latest one */
    public static Map<String, Object> order(String type, String target) throws Exception {
        Map<String, Object> found = null;
        for (Map<String, Object> o : TestServer.start(RuntimeEnvironment.getApplication()).rows("orders")) {
            if ("10".equals(String.valueOf(o.get("uid"))) && type.equals(o.get("type"))
                    && target.equals(String.valueOf(o.get("target")))) {
                found = o;
            }
        }
        assertTrue("an order of " + type + " " + target, found != null);
        return found;
    }

    /** the activity started from this one, of the expected class, created and shown */
    public static Activity next(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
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
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
