/*
 * Shows the details of one order and the actions allowed on it. onCreate reads the order id, a
 * role flag and the seller name from the intent, then requests the order. On success the response
 * is kept in orderDetailJo, and three steps read it in turn: setOrderBaseInfo fills the header and
 * buttons, initDingdanStatus appends timeline rows, and getPinlunlistData fetches reviews for
 * setOrderPinglunInfo. Button labels and enabled states come from the numeric status combined with
 * dingdanType. Clicks go through onClick to button1Action or button2Action, which read the status
 * again from the same stored JSON and open the next screen. isDestroy is set in onDestroy and
 * cleared in onStart, so a review response that arrives after teardown is dropped.
 */
package com.drabero.app.activity;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.DashedLineView;
import com.drabero.view.TextFontView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the back button, the goods image and both action
 * buttons, and tells them apart by view id in onClick.
 */
public class DingDanDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Defaults to 1 when the intent has no "type" extra. Every check in this class compares only
     * against 1, so any other value takes the buyer branches.
     */
    private int dingdanType;// 1, 卖出; 2,买入;
    private String orderId;
    /**
     * Shown only in buyer mode, in place of the consignee name taken from the order JSON.
     */
    private String sellerName;// 卖家名称

    private ProgressBar loading;

    /**
     * Both drawables are built once in onCreate and handed to setBackground for whichever button
     * needs a green or gray look in setButtonStatus.
     */
    private StateListDrawable green_bgDrawable;
    private StateListDrawable gray_bgDrawable;

    private LinearLayout baseInfoLayout;
    private LinearLayout dingdanStatusLayout;
    private LinearLayout dingdanPingLunLayout;

    /**
     * Stays null until the detail request succeeds. The image and action-button listeners are
     * attached only in setOrderBaseInfo, after this field is assigned, so the onClick branches
     * that read it run only once it is set.
     */
    private JSONObject orderDetailJo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dingdan_detail);
        initNavigationBar("订单详情");

        loading = (ProgressBar) findViewById(R.id.loading);

        // The caller supplies "type", "orderid" and "sellername". orderId is concatenated into
        // both request URLs.
        dingdanType = getIntent().getIntExtra("type", 1);
        orderId = getIntent().getStringExtra("orderid");
        sellerName = getIntent().getStringExtra("sellername");

        green_bgDrawable = new StateListDrawable();
        // The pressed state has to be added before the empty state set. StateListDrawable uses the
        // first entry that matches, and an empty set matches every state, so adding it first would
        // hide the pressed look.
        green_bgDrawable.addState(new int[] { android.R.attr.state_pressed }, ContextCompat
                .getDrawable(this, R.drawable.dingdan_button_press_green_bg));
        green_bgDrawable.addState(new int[] {}, ContextCompat.getDrawable(this, R.drawable.dingdan_button_nomal_green_bg));

        gray_bgDrawable = new StateListDrawable();
        gray_bgDrawable.addState(new int[] { android.R.attr.state_pressed }, ContextCompat
                .getDrawable(this, R.drawable.dingdan_button_press_gray_bg));
        gray_bgDrawable.addState(new int[] {}, ContextCompat.getDrawable(this, R.drawable.dingdan_button_nomal_gray_bg));


        baseInfoLayout = (LinearLayout) findViewById(R.id.goodsBaseInfoLayout);
        dingdanStatusLayout = (LinearLayout) findViewById(R.id.dingdanDetail_statusLayout);
        dingdanPingLunLayout = (LinearLayout) findViewById(R.id.dingdanDetail_pinglunLayout);

        // Runs last, after the three containers are found, because the success callback fills
        // those containers.
        getDindanDetailInfo();

    }

    @Override
    public void onDestroy() {
        // Read by the review callback so it does nothing once the activity is gone.
        isDestroy = true;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cleared on every start. A restart after onDestroy is not expected, so this mainly resets
        // the flag for a fresh instance.
        isDestroy = false;
    }

    /**
     * Fills the goods card, receiver info and action buttons from orderDetailJo. It must run after
     * that field is set. It parses "allcoin" and "status" as ints, so a non-numeric or missing
     * value makes parseInt throw here.
     */
    private void setOrderBaseInfo() {
        ImageView goodsImageView = (ImageView) baseInfoLayout.findViewById(R.id.dingdanItem_goodsImage);
        TextView descriptionTextView = (TextView) baseInfoLayout.findViewById(R.id.dingdanItem_goodsNameText);
        TextView shellNamesTextView = (TextView) baseInfoLayout.findViewById(R.id.dingdanItem_goodsShellsText);
        TextView priceTextView = (TextView) baseInfoLayout.findViewById(R.id.dingdanItem_goodsPriceText);
        TextView kuaidiNumTextView = (TextView) baseInfoLayout.findViewById(R.id.dingdanItem_kuaidiNumText);
        TextView dingdanNumTextView = (TextView) baseInfoLayout.findViewById(R.id.dingdanItem_dingdanNumText);
        TextView dingdanTimeTextView = (TextView) baseInfoLayout.findViewById(R.id.dingdanItem_timeText);
        TextView liuyanTextView = (TextView) baseInfoLayout.findViewById(R.id.dingdanDetail_liuyanText);
        Button dingdanButton1 = (Button) baseInfoLayout.findViewById(R.id.dingdanItem_button1);
        Button dingdanButton2 = (Button) baseInfoLayout.findViewById(R.id.dingdanItem_button2);

        dingdanButton1.setOnClickListener(this);
        dingdanButton2.setOnClickListener(this);

        // Only the first photo, with the "!120a" suffix, is loaded. See getFirstPhotosUrl.
        ToolUtils.displayImageHolder(getFirstPhotosUrl(orderDetailJo.optString("photo")), goodsImageView, this, null);
        goodsImageView.setOnClickListener(this);

        descriptionTextView.setText(orderDetailJo.optString("goods_name"));

        // A seller (type 1) sees the buyer's consignee name from the order. Any other type sees
        // the seller name passed in the intent.
        if (dingdanType == 1) {
            shellNamesTextView.setText("买家：" + orderDetailJo.optString("consignee"));
        }
        else {
            shellNamesTextView.setText("卖家：" + sellerName);
        }

        // allcoin must be an integer string. optString returns "" for a missing key, and parseInt
        // throws on it.
        priceTextView.setText("¥"
                        + ToolUtils.parseDecimalFomat(Integer.parseInt(orderDetailJo.optString("allcoin"))));// 价格

        String expName = orderDetailJo.optString("expname");
        // The express company and number line is written only when an express name exists.
        // Otherwise the view keeps whatever text the layout gives it.
        if (!ToolUtils.isEmpty(expName)) {
            // 物流
            kuaidiNumTextView.setText(expName + "：" + orderDetailJo.optString("expnum"));
        }

        dingdanNumTextView.setText("订单号：" + orderDetailJo.optString("orderid"));

        dingdanTimeTextView.setText(ToolUtils.getFormatdateTimeString(orderDetailJo.optString("addtime"),
                        "yyyy-MM-dd HH:mm"));

        String liuyanStr = orderDetailJo.optString("message");
        // The buyer message view is only ever made visible here, never hidden, so its starting
        // visibility comes from the layout.
        if (!ToolUtils.isEmpty(liuyanStr)) {
            liuyanTextView.setText(liuyanStr);
            liuyanTextView.setVisibility(View.VISIBLE);
        }

        // The same status parse is repeated in button1Action, button2Action and
        // setOrderPinglunInfo. All of them read the single stored JSON object.
        int status = Integer.parseInt(orderDetailJo.optString("status"));
        setButtonStatus(dingdanButton1, dingdanButton2, status);

        ((TextView) findViewById(R.id.shouhuorenNameAndPhoneText)).setText(orderDetailJo.optString("consignee") + " - "
                        + orderDetailJo.optString("phone"));// 收货人和手机
        ((TextView) findViewById(R.id.shouhuoAddrText)).setText(orderDetailJo.optString("addr"));// 收货地址

    }

    /**
     * Takes the first URL of a comma-separated list and appends "!120a". For example,
     * "a.jpg,b.jpg" gives "a.jpg!120a" and "a.jpg" gives "a.jpg!120a". With the input "," the
     * split produces an empty array, so the method returns null.
     */
    private String getFirstPhotosUrl(String photos) {
        String imgUrl = null;

        // A string with no comma is treated as a single URL and gets the suffix directly in the
        // else branch.
        if (photos.contains(",")) {
            String[] imgUrls = photos.split(",");

            if (imgUrls != null && imgUrls.length > 0) {
                // 截取
                imgUrl = imgUrls[0] + "!120a";

                return imgUrl;
            }
        }
        else {
            imgUrl = photos + "!120a";
            return imgUrl;
        }

        return null;
    }

    /**
     * Both buttons are reset to enabled and visible first, so each branch only changes what
     * differs. A status outside -4..6 leaves both buttons enabled, visible and with their layout
     * text.
     */
    private void setButtonStatus(Button button1, Button button2, int status) {

        button1.setEnabled(true);
        button1.setVisibility(View.VISIBLE);

        button2.setEnabled(true);
        button2.setVisibility(View.VISIBLE);

        // Statuses -4 to -1 are terminal refund or cancel states. Button1 becomes a disabled gray
        // label, and button2 is made INVISIBLE, which keeps its space in the layout, unlike GONE.
        if (status == -4) {
            // 退款失败
            button1.setText("退款失败");
            button1.setBackground(gray_bgDrawable);
            button1.setEnabled(false);

            button2.setVisibility(View.INVISIBLE);
        }
        else if (status == -3) {
            // 已退款
            button1.setText("已退款");
            button1.setBackground(gray_bgDrawable);
            button1.setEnabled(false);

            button2.setVisibility(View.INVISIBLE);
        }
        else if (status == -2) {
            // 退款中
            button1.setText("申请退款中");
            button1.setBackground(gray_bgDrawable);
            button1.setEnabled(false);

            button2.setVisibility(View.INVISIBLE);
        }
        else if (status == -1) {
            // 取消
            button1.setText("已取消");
            button1.setBackground(gray_bgDrawable);
            button1.setEnabled(false);

            button2.setVisibility(View.INVISIBLE);
        }
        else if (status == 0) {
            // 待付款
            if (dingdanType == 1) {
                // 卖家
                button1.setText("待支付");
                button1.setBackground(gray_bgDrawable);
                button1.setEnabled(false);

                button2.setText("取消订单");
                button2.setBackground(gray_bgDrawable);
            }
            else {
                button1.setText("去支付");
                button1.setBackground(green_bgDrawable);

                button2.setText("取消订单");
                button2.setBackground(gray_bgDrawable);
            }
        }
        else if (status == 1) {
            // Paid. The seller gets an active ship button, which button1Action opens with action
            // code 2. The buyer's label is disabled. Button2 offers cancel for both roles.
            if (dingdanType == 1) {
                // 待发货
                button1.setText("发货");
                button1.setBackground(green_bgDrawable);
            }
            else {
                // 已支付
                button1.setText("已支付");
                button1.setBackground(gray_bgDrawable);
                button1.setEnabled(false);
            }

            button2.setText("取消订单");
            button2.setBackground(gray_bgDrawable);

        }
        else if (status == 2) {

            // 配送中
            if (dingdanType == 1) {
                button1.setText("已发货");
                button1.setBackground(gray_bgDrawable);
                button1.setEnabled(false);
            }
            else {
                button1.setText("确认收货");
                button1.setBackground(green_bgDrawable);
            }

            button2.setVisibility(View.INVISIBLE);
        }
        else if (status == 3) {
            // 已完成
            if (dingdanType == 1) {
                button1.setText("回评");
                button1.setBackground(green_bgDrawable);

                button2.setVisibility(View.INVISIBLE);
            }
            else {
                button1.setText("追评");
                button1.setBackground(green_bgDrawable);

                button2.setText("申请售后");
                button2.setBackground(gray_bgDrawable);
            }
        }
        else if (status == 4) {
            if (dingdanType == 1) {
                button1.setText("回评");
                button1.setBackground(green_bgDrawable);

                button2.setVisibility(View.INVISIBLE);
            }
            else {
                button1.setText("已完成");
                button1.setBackground(gray_bgDrawable);
                button1.setEnabled(false);

                button2.setText("申请售后");
                button2.setBackground(gray_bgDrawable);
            }
        }
        else if (status == 5) {
            if (dingdanType == 1) {
                button1.setText("已完成");
                button1.setBackground(gray_bgDrawable);
                button1.setEnabled(false);

                button2.setVisibility(View.INVISIBLE);
            }
            else {
                button1.setText("追评");
                button1.setBackground(green_bgDrawable);

                button2.setText("申请售后");
                button2.setBackground(gray_bgDrawable);
            }

        }
        else if (status == 6) {
            // Status 6 disables button1 for both roles. Only the buyer keeps the after-sales
            // button2.
            button1.setText("已完成");
            button1.setBackground(gray_bgDrawable);
            button1.setEnabled(false);

            if (dingdanType == 1) {
                button2.setVisibility(View.INVISIBLE);
            }
            else {
                button2.setText("申请售后");
                button2.setBackground(gray_bgDrawable);
            }
        }
    }

    /**
     * Shows the spinner and requests the "ordercontent" endpoint for orderId. A response whose
     * "res" is the string "false" only shows its "msg" as a toast. Any other response is taken as
     * the order itself.
     */
    private void getDindanDetailInfo() {
        loading.setVisibility(View.VISIBLE);
        OKHttpUtils.get("ordercontent&orderid=" + orderId, this, new BaseHttpHandler() {
            @Override
            public void onFailure() {
                loading.setVisibility(View.INVISIBLE);
                AppConfig.showFailToast();
            }

            @Override
            public void onSuccess(Object json) {
                loading.setVisibility(View.INVISIBLE);
                ToolUtils.log_e("orderDetail = " + json.toString());

                JSONObject jsonObject = (JSONObject) json;
                if ("false".equals(jsonObject.optString("res"))) {
                    AppConfig.showToast(jsonObject.optString("msg"));
                }
                else {
                    // The field must be assigned before the three calls below, since all of them
                    // read it. The review request is sent last because its handler also reads the
                    // status from this object.
                    orderDetailJo = jsonObject;
                    // 成功
                    setOrderBaseInfo();
                    initDingdanStatus();
                    getPinlunlistData();

                }
            }
        });
    }

    // 按钮事件
    private void button1Action(JSONObject orderJo) {

        // Every status from 0 to 5 has a branch here, but whether a click can happen depends on
        // setButtonStatus. For example, the seller's button1 is disabled at status 0, so the
        // payment branch is reached only by a buyer.
        int status = Integer.parseInt(orderJo.optString("status"));
        String orderId = orderJo.optString("orderid");

        if (status == 0) {
            // Opens the payment screen with type 4, the order id as "pid" and the integer price in
            // "price". The "body" text prefers the nested goods message and falls back to the
            // goods name when the order has no "goods" object.
            Intent intent = new Intent(DingDanDetailActivity.this, ZhifuOrChongzhiActivty.class);
            intent.putExtra("type", 4);
            intent.putExtra("title", "支付");
            intent.putExtra("pid", orderId);
            intent.putExtra("subject", orderJo.optString("goods_name"));

            intent.putExtra("price", Integer.parseInt(orderJo.optString("allcoin")));
            JSONObject subGoodsJo = orderJo.optJSONObject("goods");
            if (subGoodsJo != null) {
                intent.putExtra("body", "商品－" + subGoodsJo.optString("message"));
            }
            else {
                intent.putExtra("body", "商品－" + orderJo.optString("goods_name")); // 没有的话就简单显示商品名称。
            }
            startActivity(intent);
        }
        else if (status == 1) {
            // 发货
            if (dingdanType == 1) {
                SwitchActivityUtils.startDingdanActionActivity(DingDanDetailActivity.this, "发货", orderId, 2);
            }
        }
        else if (status == 2) {
            // 确认收货
            SwitchActivityUtils.startDingdanActionActivity(DingDanDetailActivity.this, "确认收货", orderId, 3);
        }
        else if (status == 3) {
            // 已完成
            if (dingdanType == 1) {
                SwitchActivityUtils.startDingdanActionActivity(DingDanDetailActivity.this, "回评", orderId, 5);
            }
            else {
                // 买家追评
                SwitchActivityUtils.startDingdanActionActivity(DingDanDetailActivity.this, "追评", orderId, 4);
            }
        }
        else if (status == 4) {
            SwitchActivityUtils.startDingdanActionActivity(DingDanDetailActivity.this, "回评", orderId, 5);
        }
        else if (status == 5) {
            SwitchActivityUtils.startDingdanActionActivity(DingDanDetailActivity.this, "追评", orderId, 4);
        }

    }

    // 2. 功能按钮
    private void button2Action(JSONObject orderJo) {

        // Only status 0 (cancel, action code -1) and statuses 3 and above (after-sales) open a
        // screen.
        int status = Integer.parseInt(orderJo.optString("status"));
        String orderId = orderJo.optString("orderid");

        if (status == 0) {
            // 待付款, 取消订单
            SwitchActivityUtils.startDingdanActionActivity(DingDanDetailActivity.this, "取消订单",
                            orderJo.optString("orderid"), -1);
        }
        else if (status >= 3) {
            // 申请售后, 状态码大于等于3的都跳到申请售后。
            Intent dingdanService = new Intent(DingDanDetailActivity.this, DingDanService.class);
            dingdanService.putExtra("title", "申请售后");
            dingdanService.putExtra("id", orderJo.optString("orderid"));
            startActivity(dingdanService);
        }

    }

    /**
     * Appends one timeline row per known step, in the order paid, shipped, received, cancelled. A
     * step is skipped when ToolUtils.isEmpty(time, "0") is true. The rows are added to whatever
     * the container already holds, so this runs once per successful detail load.
     */
    private void initDingdanStatus() {

        // 支付状态
        String paytime = orderDetailJo.optString("paytime");
        if (!ToolUtils.isEmpty(paytime, "0")) {
            // The paid and shipped rows use a 15dp top margin. The received and cancelled rows use
            // 5dp, because the dashed line in front of them already adds its own 15dp margin.
            RelativeLayout itemLayout = getDingdanStatusItemLayout(15);

            ((TextView) itemLayout.findViewById(timeTextId)).setText(ToolUtils.getFormatdateTimeString(paytime,
                            "yyyy.MM.dd  HH:mm"));
            ((TextView) itemLayout.findViewById(actionTextId)).setText("成功支付");
            dingdanStatusLayout.addView(itemLayout);
        }

        // 发货
        String sendtime = orderDetailJo.optString("sendtime");
        if (!ToolUtils.isEmpty(sendtime, "0")) {
            RelativeLayout itemLayout = getDingdanStatusItemLayout(15);

            ((TextView) itemLayout.findViewById(timeTextId)).setText(ToolUtils.getFormatdateTimeString(sendtime,
                            "yyyy.MM.dd  HH:mm"));
            ((TextView) itemLayout.findViewById(actionTextId)).setText("卖家已发货");
            dingdanStatusLayout.addView(itemLayout);
        }

        // 确认收货
        String rectime = orderDetailJo.optString("rectime");
        if (!ToolUtils.isEmpty(rectime, "0")) {
            // 中间虚线
            DashedLineView dashedLineView = new DashedLineView(this);

            // The line width is the screen width minus 10dp on each side. For example, if
            // dp2px(10) gives 30 px on a 1080 px wide screen, the width is 1080 - 2 * 30 = 1020
            // px.
            int width = DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 10) * 2;
            LinearLayout.LayoutParams dashedParams = new LinearLayout.LayoutParams(width, DensityUtils.dp2px(this, 3));
            dashedParams.topMargin = DensityUtils.dp2px(this, 15);
            dashedLineView.setLayoutParams(dashedParams);
            dingdanStatusLayout.addView(dashedLineView);

            // item
            RelativeLayout itemLayout = getDingdanStatusItemLayout(5);

            ((TextView) itemLayout.findViewById(timeTextId)).setText(ToolUtils.getFormatdateTimeString(rectime,
                            "yyyy.MM.dd  HH:mm"));
            ((TextView) itemLayout.findViewById(actionTextId)).setText("已确认收货");
            dingdanStatusLayout.addView(itemLayout);
        }

        // 取消
        String canceltime = orderDetailJo.optString("canceltime");
        if (!ToolUtils.isEmpty(canceltime, "0")) {
            // 中间虚线
            DashedLineView dashedLineView = new DashedLineView(this);

            int width = DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 10) * 2;
            LinearLayout.LayoutParams dashedParams = new LinearLayout.LayoutParams(width, DensityUtils.dp2px(this, 3));
            dashedParams.topMargin = DensityUtils.dp2px(this, 15);
            dashedLineView.setLayoutParams(dashedParams);
            dingdanStatusLayout.addView(dashedLineView);

            // item
            RelativeLayout itemLayout = getDingdanStatusItemLayout(5);

            ((TextView) itemLayout.findViewById(timeTextId)).setText(ToolUtils.getFormatdateTimeString(canceltime,
                            "yyyy.MM.dd  HH:mm"));
            ((TextView) itemLayout.findViewById(actionTextId)).setText("订单已取消");
            dingdanStatusLayout.addView(itemLayout);

            // 理由
            TextView liyouTextView = new TextFontView(this);
            liyouTextView.setTextColor(ContextCompat.getColor(this, R.color.text_black));
            liyouTextView.setTextSize(16);
            LinearLayout.LayoutParams liyouParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            liyouParams.leftMargin = DensityUtils.dp2px(this, 15);
            liyouParams.topMargin = DensityUtils.dp2px(this, 6);
            liyouTextView.setLayoutParams(liyouParams);
            liyouTextView.setText("取消原因：" + orderDetailJo.optString("reason"));
            dingdanStatusLayout.addView(liyouTextView);

        }
    }

    /**
     * Builds one timeline row: a gray time text aligned left and a black action text aligned right
     * with ALIGN_PARENT_RIGHT. Every row gives its children the same two ids, so callers must look
     * them up through the returned row, not through the activity, to reach that row's views.
     */
    private RelativeLayout getDingdanStatusItemLayout(int topMarginDp) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtils.dp2px(this, topMarginDp);

        RelativeLayout itemLayout = new RelativeLayout(this);
        itemLayout.setLayoutParams(params);

        // 时间
        TextView timeX = new TextFontView(this);
        timeX.setTextSize(16);
        timeX.setTextColor(getResources().getColor(R.color.text_gray));
        timeX.setId(timeTextId);

        RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        timeX.setLayoutParams(timeParams);
        itemLayout.addView(timeX);

        // 行为
        TextView actionX = new TextFontView(this);
        actionX.setTextSize(16);
        actionX.setTextColor(getResources().getColor(R.color.text_black));
        actionX.setId(actionTextId);

        RelativeLayout.LayoutParams actionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        actionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        actionX.setLayoutParams(actionParams);
        itemLayout.addView(actionX);

        return itemLayout;
    }

    @IdRes
    int timeTextId = 0x294;
    @IdRes
    int actionTextId = 0x295;

    /**
     * Fills the review section from the comment array. A null or empty array hides the whole
     * section. Otherwise it uses the first element with a "pinglun" object for the score and text,
     * the first with "zhuiping" for the follow-up review and the first with "huiping" for the
     * seller reply. Sub-layouts with no match are hidden. The refund block is decided only inside
     * this non-empty branch, so it never shows when there are no comments.
     */
    private void setOrderPinglunInfo(JSONArray recentCommentJa) {
        int commentLenth;
        if (recentCommentJa == null) {
            commentLenth = 0;
        }
        else {
            commentLenth = recentCommentJa.length();
        }

        if (commentLenth > 0) {
            dingdanPingLunLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < commentLenth; i++) {
                JSONObject ojo = recentCommentJa.optJSONObject(i);
                if (ojo != null) {
                    JSONObject pingluckJo = ojo.optJSONObject("pinglun");
                    if (pingluckJo != null) {
                        // 评论
                        TextView usernameTextView = (TextView) dingdanPingLunLayout.findViewById(R.id.pinglun_buy_usernameText);
                        TextView content1TextView = (TextView) dingdanPingLunLayout.findViewById(R.id.pinglun_buy_contentText1);

                        // The score is parsed with Integer.valueOf and turned into a label by
                        // getPingfenStr. Views in the layout are overwritten, not added, so only
                        // one main review is shown.
                        usernameTextView.setText(getPingfenStr(Integer.valueOf(pingluckJo.optString("score"))));
                        content1TextView.setText(pingluckJo.optString("message"));

                        break;
                    }
                }

            }

            // 追评
            boolean isGone = true;
            LinearLayout pinglunLayout2 = (LinearLayout) dingdanPingLunLayout.findViewById(R.id.pinglun_layout2);
            for (int i = 0; i < commentLenth; i++) {
                JSONObject ojo = recentCommentJa.optJSONObject(i);
                if (ojo != null) {
                    JSONObject zhuipingJo = ojo.optJSONObject("zhuiping");
                    if (zhuipingJo != null) {
                        // 评论
                        TextView pinglunTimeTextView = (TextView) dingdanPingLunLayout.findViewById(R.id.pinglun_buy_time);
                        TextView pinglunLabelTextView = (TextView) dingdanPingLunLayout.findViewById(R.id.pinglun_buy_label);
                        TextView pinglunContenText2TextView = (TextView) dingdanPingLunLayout
                                        .findViewById(R.id.pinglun_buy_contentText2);

                        pinglunTimeTextView.setText(ToolUtils.getFormatdateTimeString(zhuipingJo.optString("dateline"),
                                        "yyyy-MM-dd HH:mm"));
                        pinglunLabelTextView.setText("追评");
                        pinglunContenText2TextView.setText(zhuipingJo.optString("message"));

                        isGone = false;
                        break;
                    }

                }
            }
            // isGone stays true only if no element had a "zhuiping" object. It is reset before the
            // reply loop so the two checks stay independent.
            if (isGone) {
                pinglunLayout2.setVisibility(View.GONE);
            }

            // 回评
            isGone = true;
            LinearLayout pinglunLayout3 = (LinearLayout) dingdanPingLunLayout.findViewById(R.id.pinglun_layout3);
            for (int j = 0; j < commentLenth; j++) {
                JSONObject ojo = recentCommentJa.optJSONObject(j);
                if (ojo != null) {
                    JSONObject huipingJo = ojo.optJSONObject("huiping");
                    if (huipingJo != null) {
                        // 评论
                        TextView pinglunLabelTextView = (TextView) dingdanPingLunLayout.findViewById(R.id.pinglun_sell_label);
                        TextView pinglunContenText3TextView = (TextView) dingdanPingLunLayout
                                        .findViewById(R.id.pinglun_buy_contentText3);

                        pinglunLabelTextView.setText(ToolUtils.getFormatdateTimeString(huipingJo.optString("dateline"),
                                        "yyyy-MM-dd HH:mm")
                                        + "        卖家回评");
                        pinglunContenText3TextView.setText(huipingJo.optString("message"));

                        isGone = false;
                        break;

                    }
                }
            }

            if (isGone) {
                pinglunLayout3.setVisibility(View.GONE);
            }
            // The status is read again from the detail JSON, so this method depends on the detail
            // request having already succeeded.
            int status = Integer.parseInt(orderDetailJo.optString("status"));

            // 退款
            LinearLayout pinglunLayout4 = (LinearLayout) dingdanPingLunLayout.findViewById(R.id.pinglun_layout4);
            // Refund details appear for statuses -2, -3 and -4, which setButtonStatus labels as
            // refund in progress, refunded and refund failed. Any of the three fields that is
            // empty is hidden on its own, while the rest of the block stays.
            if (status <= -2) {
                TextView timeTextView = (TextView) dingdanPingLunLayout.findViewById(R.id.shenqing_timeText);
                TextView resonTextView = (TextView) dingdanPingLunLayout.findViewById(R.id.shenqing_resonText);
                TextView tuikuanTextView = (TextView) dingdanPingLunLayout.findViewById(R.id.tuikuan_timeText);

                String time1 = orderDetailJo.optString("shentime");
                // optString returns "" rather than null for a missing key, so the length check
                // decides visibility here.
                if (time1 != null && time1.length() > 0) {
                    timeTextView.setText("申请时间：" + ToolUtils.getFormatdateTimeString(time1, "yyyy-MM-dd HH:mm"));
                }
                else {
                    timeTextView.setVisibility(View.GONE);
                }

                String resonStr = orderDetailJo.optString("cancelinfo");
                if (resonStr != null && resonStr.length() > 0) {
                    resonTextView.setText("申请原因：" + resonStr);
                }
                else {
                    resonTextView.setVisibility(View.GONE);
                }

                String time2 = orderDetailJo.optString("tuitime");
                if (time2 != null && time2.length() > 0) {
                    tuikuanTextView.setText("退款时间：" + ToolUtils.getFormatdateTimeString(time2, "yyyy-MM-dd HH:mm"));
                }
                else {
                    tuikuanTextView.setVisibility(View.GONE);
                }

            }
            else {
                pinglunLayout4.setVisibility(View.GONE);
            }

        }
        else {
            dingdanPingLunLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Maps a score to its label. 1 and 2 are bad, 3 is neutral and 4 is good. Every other value,
     * including 0 or numbers above 5, falls into the 5-point good label.
     */
    private String getPingfenStr(int scoreFen) {

        if (scoreFen == 1) {
            return "差评  1分";
        }
        else if (scoreFen == 2) {
            return "差评  2分";
        }
        else if (scoreFen == 3) {
            return "中评  3分";
        }
        else if (scoreFen == 4) {
            return "好评  4分";
        }

        else {
            return "好评  5分";
        }

    }

    /**
     * Requests the first page of up to 10 comments with type 1 for this order. A failure is
     * ignored silently and leaves the review section as the layout sets it. Only a JSONArray
     * response is passed on, and any other response type is ignored.
     */
    private void getPinlunlistData() {
        OKHttpUtils.get("getordercomment&type=" + 1 + "&page=" + 1 + "&num=" + 10 + "&id=" + orderId, this,
                        new BaseHttpHandler() {
                            @Override
                            public void onFailure() {

                            }

                            @Override
                            public void onSuccess(Object json) {
                                // Stops any view updates once onDestroy has run.
                                if (isDestroy) {
                                    return;
                                }
                                ToolUtils.log_e("getordercomment = " + json.toString());

                                if (json instanceof JSONArray) {
                                    JSONArray resultJa = (JSONArray) json;
                                    setOrderPinglunInfo(resultJa);
                                }

                            }
                        });
    }

    /**
     * Sets the title and turns the left text into a back button with an icon. Its click is handled
     * by onClick, which finishes the activity.
     */
    private void initNavigationBar(String titleString) {
        TextView titleTextView = (TextView) findViewById(R.id.navTitle);
        titleTextView.setText(titleString);

        TextView backbutton = (TextView) findViewById(R.id.leftText);
        backbutton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
        backbutton.setOnClickListener(this);
    }

    /**
     * Written by onDestroy and onStart and read only by the review callback.
     */
    private boolean isDestroy = false;

    @Override
    public void onClick(View v) {
        // The goods image opens the goods detail screen using "goods_id" as "recentid". The two
        // action buttons pass the stored order JSON to their handlers, which decide the action
        // from its status.
        switch (v.getId()) {
        case R.id.leftText:
            finish();
            break;

        case R.id.dingdanItem_goodsImage:
            Intent recentDetailIntent = new Intent(DingDanDetailActivity.this, RecentDetailActivity.class);
            recentDetailIntent.putExtra("recentid", orderDetailJo.optString("goods_id"));

            startActivity(recentDetailIntent);
            break;

        case R.id.dingdanItem_button1:
            button1Action(orderDetailJo);
            break;

        case R.id.dingdanItem_button2:
            button2Action(orderDetailJo);
            break;

        default:
            break;
        }
    }

}
