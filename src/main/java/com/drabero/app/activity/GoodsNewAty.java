/*
 * Shows one product's detail page. onCreate binds the views, sets up the image carousel and the
 * WebView, then reads the "recentid" extra and requests the product JSON. On success, setDetail
 * fills in the name, the price (server value divided by 100), the photos and the HTML description,
 * and keeps the JSON and the stock string kucun; getAndSetSpe then builds the spec grid from
 * "guige". The buttons change the quantity shown in tvCount, save a ShopCar row through LitePal,
 * open order confirmation or open a private message to the seller, reading the stored JSON and
 * photos. The cart badge is recounted from the LitePal table at start, after each add and on every
 * resume.
 */
package com.drabero.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.drabero.adapter.GoodsPerAdapter;
import com.drabero.app.R;
import com.drabero.app.live.inter.OnRecyclerViewItemClickListener;
import com.drabero.app.mall.GoodsPer;
import com.drabero.app.utils.ToastUtils;
import com.drabero.db.litepal.ShopCar;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * Serves as the click listener for its own buttons and as the item listener handed to
 * GoodsPerAdapter, so spec taps come back to onItemClickListener.
 */
public class GoodsNewAty extends BaseActivity implements View.OnClickListener, OnRecyclerViewItemClickListener {

    private RollPagerView rollPagerView;
    private RollPageAdapter rollPagerAdapter;
    private TextView tvName;
    private TextView tvPrice;
    private TextView tvTag;
    private RecyclerView rvGuiGe;
    private TextView btPlus;
    private TextView btAdd;
    private TextView tvCount;
    private RelativeLayout rvService;
    private RelativeLayout rvCar;
    private TextView tvShopCount;
    private TextView tvAddCar;
    private TextView tvBuy;
    private WebView webContent;
    private TextView tvInfo;
    /**
     * Filled only by getAndSetSpe; the positions reported by onItemClickListener index into it.
     */
    private ArrayList<GoodsPer> goodsPerList;
    /**
     * Holds the tapped spec, but buyGoods and addToCar replace it with a fresh object built from
     * detailInfoJO, so the chosen spec does not reach the cart or the order.
     */
    private GoodsPer curGoodsPer;
    /**
     * Raw stock string from the detail JSON; when it is empty or "0" the buy button is grayed and
     * buying is refused, and when it is empty the quantity cannot be raised.
     */
    private String kucun;
    private int maxKuCun;

    /**
     * Null until a detail response containing "id" arrives; addToCar checks for this, and buyGoods
     * and goService read it directly.
     */
    private JSONObject detailInfoJO;
    /**
     * Seller object from the "user" key; its "uid" is compared with the logged-in uid so users
     * cannot message or order their own goods.
     */
    private JSONObject userJo;
    private String infoMsg;

    /**
     * Request code passed to the login screen from the buy and add-to-cart paths.
     */
    private final int LOGIN_REQUEST_BUY = 124;
    /**
     * Comma-separated "photos" split into URLs; element 0 becomes the image of cart rows and
     * orders.
     */
    private String[] photos;                // 图片
    private String recentId;
    private String recentTag;

    /**
     * initView must run before initData because initData uses rollPagerView, webContent and
     * tvShopCount found there; the request comes last so the carousel adapter exists when the
     * response calls setData.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_mall);
        initView();
        initData();
        getGoodsData();                     // 获取网络数据
    }

    // 获取传递来的数据
    private void getGoodsData() {
        Intent intent = getIntent();
        recentId = intent.getStringExtra("recentid");
        recentTag = intent.getStringExtra("recentTag");
        // A missing "recentid" extra is concatenated as the text "null" into the query.
        getRecentDetail(recentId);
    }

    private void initView() {
        rollPagerView = (RollPagerView) findViewById(R.id.rollPagerView);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvTag = (TextView) findViewById(R.id.tv_tag);
        rvGuiGe = (RecyclerView) findViewById(R.id.rv_guige);

        btPlus = (TextView) findViewById(R.id.bt_plus);
        btPlus.setOnClickListener(this);

        btAdd = (TextView) findViewById(R.id.bt_add);
        btAdd.setOnClickListener(this);
        tvCount = (TextView) findViewById(R.id.tv_count);
        rvService = (RelativeLayout) findViewById(R.id.rv_service);
        rvService.setOnClickListener(this);

        rvCar = (RelativeLayout) findViewById(R.id.rv_shop_car);
        rvCar.setOnClickListener(this);

        tvShopCount = (TextView) findViewById(R.id.tv_shop_count);

        tvAddCar = (TextView) findViewById(R.id.tv_add_car);
        tvAddCar.setOnClickListener(this);
        tvBuy = (TextView) findViewById(R.id.tv_buy);
        tvBuy.setOnClickListener(this);

        webContent = (WebView) findViewById(R.id.web_content);
        tvInfo = (TextView) findViewById(R.id.mall_info);
        setRV();
    }

    private void initData() {

        int width = DensityUtils.getScreenWidth(this);
        int height = DensityUtils.getScreenHeight(this);
        // 设置图片轮播控件的大小 宽度为屏幕宽度, 高度为屏幕高度的2/5
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height * 2 / 5);
        rollPagerView.setLayoutParams(params);

        // 自动轮播间隔2秒
        rollPagerView.setPlayDelay(2000);
        rollPagerView.setAnimationDurtion(700);
        rollPagerAdapter = new RollPageAdapter();
        rollPagerView.setAdapter(rollPagerAdapter);


        // 白色指示器, 半透明灰色背景
        rollPagerView.setHintView(new ColorPointHintView(this, Color.WHITE, 0xAAAAAAAA));

        WebSettings settings = webContent.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setting only exists from API 21, hence the version guard; it lets
            // the product HTML load http resources inside the page.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);    // 设置适应Html5的高新Web特性
        settings.setUseWideViewPort(true);      // 设置适应屏幕
        settings.setLoadWithOverviewMode(true);

        // Renders the description at the largest text size the WebView offers.
        settings.setTextSize(WebSettings.TextSize.LARGEST);
        // 设置字体大小

        goodsPerList = new ArrayList<>();


        // 显示或者隐藏红点
        showOrHideRedDot();
        // 设置购物车商品数量
        tvShopCount.setText(String.valueOf(LitePal.findAll(ShopCar.class).size()));
    }


    // 进行Recycleview的处理
    private void setRV() {
        // Four-column grid for spec items; its adapter is attached later, and only when at least
        // one spec is parsed.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        rvGuiGe.setLayoutManager(manager);
    }


    // textview 设置drawable的大小
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setDrawable(TextView tv) {
        Drawable drawable = getResources().getDrawable(R.drawable.goods_shape, null);
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
        // minimum size before placing it on the left.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
    }


    // 获取解析显示网络的数据
    private void getRecentDetail(String id) {
        String uid = AppConfig.getUid();
        // Query carries the topic id and the current uid as cuid.
        String url = "topicdetail&topicid=" + id + "&cuid=" + uid;
        OKHttpUtils.get(url, this, new BaseHttpHandler() {
            @Override
            public void onFailure() {
                AppConfig.showToast(getResources().getString(R.string.network_error));
            }

            @Override
            public void onSuccess(Object object) {
                // Only a JSONObject response that contains "id" is treated as a product; any other
                // success payload is ignored without a toast.
                if (object instanceof JSONObject) {
                    JSONObject jo = (JSONObject) object;
                    ToolUtils.log_e("detail_data = " + jo.toString());
                    if (jo.has("id")) {
                        setDetail(jo);
                    }
                }
            }
        });
    }

    // 设置显示详情
    private void setDetail(JSONObject jo) {
        // getString throws if "topictitle", "photos", "sellprice" or "message" is missing, and the
        // catch then skips the remaining steps, leaving the screen partly filled.
        try {
            detailInfoJO = jo;
            userJo = detailInfoJO.optJSONObject("user");

            // 设置名字
            String name = jo.getString("topictitle");
            tvName.setText(name);

            String photo = jo.getString("photos");
            kucun = jo.optString("kucun");              // 库存
            // For example "a.jpg,b.jpg" gives two carousel pages; an empty string still yields one
            // empty URL, which Glide shows as the error placeholder.
            photos = photo.split(",");
            rollPagerAdapter.setData(photos);

            // 设置单价
            String singlePrice = jo.getString("sellprice");
            if (!TextUtils.isEmpty(singlePrice)) {
                try {
                    // Prices arrive in hundredths, e.g. "1999" becomes "19.99" and "100" becomes
                    // "1.0"; text that fails to parse is shown unchanged.
                    float price = Float.parseFloat(singlePrice) / 100;
                    singlePrice = String.valueOf(price);
                } catch (Exception e) {
                }
            }
            tvPrice.setText("￥ " + singlePrice);

            infoMsg = jo.getString("message");

            // 设置图文详情
            webContent.loadDataWithBaseURL(null, infoMsg, "text/html", "utf-8", null);

            // 设置的时候进行判断库存是不是为空
            if (TextUtils.isEmpty(kucun)) {
                // Empty or "0" stock only grays the button here; the actual block on buying is the
                // check in onClick.
                tvBuy.setBackgroundColor(getResources().getColor(R.color.gray1));
            } else if ("0".equals(kucun)) {
                tvBuy.setBackgroundColor(getResources().getColor(R.color.gray1));
            }

            // Runs after kucun is assigned because each parsed spec copies that value.
            getAndSetSpe();


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    // 点击进行的事件控制
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 减去数量
            case R.id.bt_plus:
                // Despite its id, bt_plus lowers the count; the check allows it to reach 0, which
                // addToCar then rejects. tvCount must hold an integer, or parseInt throws.
                int count = Integer.parseInt(tvCount.getText().toString());
                if (count >= 1) {
                    count--;
                    tvCount.setText(String.valueOf(count));
                }
                break;

            // 增加数量
            case R.id.bt_add:
                int addCount = Integer.parseInt(tvCount.getText().toString());
                // 不能超过库存
                if (TextUtils.isEmpty(kucun) || addCount >= Integer.parseInt(kucun)) {
                    ToastUtils.show(this, "亲，只有这么多了");
                    return;
                }
                addCount++;
                tvCount.setText(String.valueOf(addCount));
                break;

            // 打开私信
            case R.id.rv_service:
                goService();
                break;

            // 进入到购物车界面
            case R.id.rv_shop_car:
                Intent intent = new Intent();
                intent.setClass(this, ShopCarAty.class);

                startActivity(intent);
                break;

            // 点击添加到购物车
            case R.id.tv_add_car:
                addToCar();
                break;

            // 购买的点击事件
            case R.id.tv_buy:
                // 库存为空时不允许购买
                if (TextUtils.isEmpty(kucun) || "0".equals(kucun)) {
                    ToastUtils.show(this, "商品库存不足，暂不支持购买");
                } else {
                    buyGoods();
                }

                break;
        }
    }

    // 选中规格
    @Override
    public void onItemClickListener(View view, int position) {
        // Updates only the title and price on screen; maxKuCun receives the product-level stock,
        // because getAndSetSpe gives every spec the same kucun.
        curGoodsPer = goodsPerList.get(position);
        String price = curGoodsPer.getPrice();
        String kucun = curGoodsPer.getKucun();
        String name = curGoodsPer.getName();
        if (!TextUtils.isEmpty(kucun)) {
            maxKuCun = Integer.valueOf(kucun);
        }
        tvName.setText(name);

        if (!TextUtils.isEmpty(price)) {
            String pricec = "￥ " + price;
            try {
                // Same hundredths scaling as setDetail, e.g. "2500" shows "￥ 25.0"; a price that
                // fails to parse is shown raw after the currency sign.
                pricec = "￥ " + Float.parseFloat(price) / 100;
            } catch (Exception e) {
            }
            tvPrice.setText(pricec);

        }
    }


    /**
     * 图片轮播适配器
     */
    private class RollPageAdapter extends StaticPagerAdapter {

        /**
         * Photo URLs from the detail JSON; null until setData is called.
         */
        private String[] mData;

        @Override
        public View getView(ViewGroup container, int position) {
            // Each page builds its own image view stretched to fill the pager, loaded by Glide
            // with a placeholder on error.
            MyImageView iv = new MyImageView(container.getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            iv.setLayoutParams(params);   //设置图片填充ImageView

            iv.setScaleType(ImageView.ScaleType.FIT_XY);//设置图片填充方式
            String url = getItem(position);
            Glide.with(GoodsNewAty.this).load(url).error(R.drawable.placeholder_video).into(iv);
            return iv;
        }

        @Override
        public int getCount() {
            // Returns 0 before the detail arrives, so the carousel starts empty.
            if (mData != null) {
                return mData.length;
            }
            return 0;
        }

        public String getItem(int position) {
            if (mData != null) {
                return mData[position];
            }
            return null;
        }

        public void setData(String[] data) {
            mData = data;
            // Tells the pager to rebuild its pages from the new array.
            notifyDataSetChanged();
        }
    }

    // 获取解析数据的函数[规格信息]
    private void getAndSetSpe() {
        JSONArray getGuiGuJO = null;
        Object getGui = null;
        try {
            // get throws when "guige" is absent; the catch then leaves the grid empty and the buy
            // button unchanged.
            getGui = detailInfoJO.get("guige");
            if (getGui instanceof JSONArray) {
                getGuiGuJO = (JSONArray) getGui;
            }
            // 接下来进行解析
            if (getGuiGuJO != null) {
                int length = getGuiGuJO.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jo = (JSONObject) getGuiGuJO.get(i);
                    GoodsPer goodsPer = new GoodsPer();

                    goodsPer.setId(jo.optString("id"));
                    goodsPer.setImg(jo.optString("img"));
                    goodsPer.setName(jo.optString("name"));
                    goodsPer.setGoods_id(jo.optString("goods_id"));
                    // Every spec is given the product-level stock, not a stock value from its own
                    // JSON.
                    goodsPer.setKucun(kucun);
                    goodsPer.setPrice(jo.optString("price"));

                    goodsPerList.add(goodsPer);
                }

                if (goodsPerList.size() > 0) {
                    GoodsPerAdapter goodsPerdapter = new GoodsPerAdapter(this,
                            goodsPerList, this);
                    rvGuiGe.setAdapter(goodsPerdapter);
                }
            } else {
                // A "guige" value that is not an array grays the buy button, just like empty
                // stock, though buying is still allowed.
                tvBuy.setBackgroundColor(getResources().getColor(R.color.gray1));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void buyGoods() {
        if (AppConfig.isNotLogin()) {
            // Not logged in: opens login with LOGIN_REQUEST_BUY, and the purchase does not
            // continue on its own.
            SwitchActivityUtils.startLoginActivity(this, LOGIN_REQUEST_BUY);
        } else {
            int count = Integer.parseInt(tvCount.getText().toString());
            String uid = AppConfig.getUid();
            // If the seller is the current user, nothing happens and no message is shown.
            if (!userJo.optString("uid").equals(uid)) {
                Intent intent = new Intent(this, DingDanConfirmActivity.class);
                intent.putExtra("tag", "NewGoods");
                curGoodsPer = new GoodsPer();
                curGoodsPer.setId(detailInfoJO.optString("id"));
                curGoodsPer.setGoods_id("");
                // The order receives the unscaled "sellprice" (e.g. "1999"), whereas addToCar
                // stores the scaled "19.99".
                curGoodsPer.setPrice(detailInfoJO.optString("sellprice"));
                curGoodsPer.setKucun(kucun);
                curGoodsPer.setCount(count);
                curGoodsPer.setName(detailInfoJO.optString("topictitle"));
                curGoodsPer.setImg(photos[0]);
                // Serializes GoodsPer through fastjson into a JSON string, sent as the "info"
                // extra alongside the "NewGoods" tag.
                com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject.parseObject(
                        com.alibaba.fastjson.JSONObject.toJSON(curGoodsPer).toString());
                intent.putExtra("info", obj.toString());
                startActivity(intent);
            }

        }
    }

    private void addToCar() {
        // 获取到商品的数量
        int count = Integer.parseInt(tvCount.getText().toString());

        // The count is read before the login check, so tvCount must parse even for a logged-out
        // user.
        if (AppConfig.isNotLogin()) {
            SwitchActivityUtils.startLoginActivity(this, LOGIN_REQUEST_BUY);
        } else {
            // A count of 0, reachable through bt_plus, is refused with a toast.
            if (count < 1) {
                ToastUtils.show(this, "请选择数量");
            } else if (detailInfoJO != null) {
                curGoodsPer = new GoodsPer();
                curGoodsPer.setId(detailInfoJO.optString("id"));
                // Both id and goods_id take the product id; the cart row stores goods_id.
                curGoodsPer.setGoods_id(detailInfoJO.optString("id"));
                String singlePrice = detailInfoJO.optString("sellprice");
                if (!TextUtils.isEmpty(singlePrice)) {
                    try {
                        float price = Float.parseFloat(singlePrice) / 100;
                        singlePrice = String.valueOf(price);
                    } catch (Exception e) {
                    }
                }
                curGoodsPer.setPrice(singlePrice);
                curGoodsPer.setKucun(kucun);
                curGoodsPer.setName(detailInfoJO.optString("topictitle"));
                // Uses the first carousel URL, which setDetail stores only after a successful
                // parse.
                curGoodsPer.setImg(photos[0]);
                curGoodsPer.setCount(count);
                // 进行添加
                if (curGoodsPer != null) {
                    // 创建对象
                    ShopCar shopCar = new ShopCar();
                    shopCar.setGoodId(curGoodsPer.getGoods_id());
                    shopCar.setCount(String.valueOf(count));
                    shopCar.setImg(curGoodsPer.getImg());
                    shopCar.setKucun(curGoodsPer.getKucun());
                    shopCar.setName(curGoodsPer.getName());
                    shopCar.setPrice(curGoodsPer.getPrice());

                    // Inserts a new row on every tap, so adding the same product twice gives two
                    // rows and raises the badge by two.
                    shopCar.save();

                    // Refreshes the badge's visibility and count right away instead of waiting for
                    // onResume.
                    showOrHideRedDot();
                    // 购物车商品数量 显示在图标上面
                    tvShopCount.setText(String.valueOf(LitePal.findAll(ShopCar.class).size()));

                }
            }
        }
    }

    // 显示或者隐藏红点
    private void showOrHideRedDot() {
        List<ShopCar> list = LitePal.findAll(ShopCar.class);
        // The badge is hidden when the cart table is empty and shown otherwise.
        if (list.size() > 0) {
            tvShopCount.setVisibility(View.VISIBLE);
        } else {
            tvShopCount.setVisibility(View.GONE);
        }
    }

    // 进行私信交互
    private void goService() {
        if (AppConfig.isNotLogin()) {
            // Opens login without a request code, unlike the buy paths.
            SwitchActivityUtils.startLoginActivity(this);
        } else {
            // Without seller data from the detail response, the tap does nothing.
            if (userJo != null) {
                String uid = AppConfig.getUid();
                if (!userJo.optString("uid").equals(uid)) {
                    Intent intent = new Intent(this, PrivateMessage.class);
                    intent.putExtra("touid", userJo.optString("uid"));
                    intent.putExtra("title", "洽购");
                    try {
                        JSONObject jobject = new JSONObject();
                        jobject.put("id", detailInfoJO.optString("id"));
                        jobject.put("name", detailInfoJO.optString("topictitle"));
                        String photos = detailInfoJO.optString("photos");
                        // Takes the first URL when several are listed and appends the "!120a"
                        // suffix in both branches.
                        if (photos.contains(",")) {
                            jobject.put("img", photos.split(",")[0] + "!120a");
                        } else {
                            jobject.put("img", photos + "!120a");
                        }

                        // The private message screen receives the product id, title and image as
                        // one JSON string under "message".
                        intent.putExtra("message", jobject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    startActivity(intent);
                } else {
                    // Shown when the seller uid equals the logged-in uid.
                    AppConfig.showToast("这是您自己的商品。");
                }
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounts after returning from ShopCarAty or elsewhere, since rows may have been removed
        // there; at launch this repeats the count made in initData.
        showOrHideRedDot();
        tvShopCount.setText(String.valueOf(LitePal.findAll(ShopCar.class).size()));
    }


}
