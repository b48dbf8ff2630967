/*
 * Shows the cart rows stored in the LitePal ShopCar table, lets the user tick rows and keeps a
 * running total. The total is sent on to DingDanConfirmActivity. getData loads every stored row,
 * wraps each in an unticked ShopCarBean and builds a new ShopCarAdapter. The adapter's checkMap
 * and checkedList are shared state, written both by the adapter and by this activity's select-all
 * handler. The onAdapterChecked callback recomputes the total whenever a row changes, and delete
 * removes the ticked rows from the database and then reloads.
 */
package com.drabero.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drabero.adapter.ShopCarAdapter;
import com.drabero.app.R;
import com.drabero.app.live.inter.OnRecyclerViewItemClickListener;
import com.drabero.app.utils.ToastUtils;
import com.drabero.bean.ShopCarBean;
import com.drabero.db.litepal.ShopCar;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;

public class ShopCarAty extends Activity implements
        OnRecyclerViewItemClickListener,
        CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    private CheckBox checkBox;
    private TextView tvPrice;
    private TextView tvBuy;
    private RecyclerView rvvView;
    private ShopCarAdapter adapter;
    /**
     * True while select-all is on; tv_buy then sends the whole beanList instead of checkedList.
     */
    private boolean isAllChecked;
    /**
     * The total last shown, passed to the order screen as a float extra.
     */
    private float finalPrice;
    private ArrayList<ShopCarBean> beanList ;  //数据列表;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shopcar);
        initView();
        // initView must run first, because getData ends in setAdapter, which uses rvvView.
        getData();
    }

    private void getData() {
        List<ShopCar> all = LitePal.findAll(ShopCar.class);
        setData(all);
        setAdapter();
    }

    private void initView() {
        rvvView = (RecyclerView) findViewById(R.id.rv_shop_car);
        findViewById(R.id.leftIv).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        checkBox = (CheckBox) findViewById(R.id.check_all);
        tvPrice = (TextView) findViewById(R.id.tv_zongjia);
        tvBuy = (TextView) findViewById(R.id.tv_buy);

        rvvView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        checkBox.setOnCheckedChangeListener(this);
        tvBuy.setOnClickListener(this);
    }

    private void setAdapter() {
        adapter = new ShopCarAdapter(this, beanList,this,new onAdapterChecked() {
            @Override
            public void isChecked() {
                // Total = sum of rounded price × count over checkedList; for example, prices "3.5"
                // × 2 and "10" × 1 give 17.0, shown as "￥ 17.0".
                float f = 0;
                for (ShopCarBean checkedBean : adapter.checkedList) {
                    float price = formatPrice(checkedBean);
                    int count = Integer.valueOf(checkedBean.getShopCar().getCount());
                    // count is parsed from a string, so each row's stored count must be an integer
                    // string.
                    f += price * count;
                }
                tvPrice.setText("￥ " + String.valueOf(f));
                finalPrice = f;
                // A row unticked after 全选 clears the box without unticking the others.
                if (isAllChecked && adapter.checkedList.size() < beanList.size()) {
                    isAllChecked = false;
                    checkBox.setOnCheckedChangeListener(null);
                    checkBox.setChecked(false);
                    checkBox.setOnCheckedChangeListener(ShopCarAty.this);
                }
            }
        });
        rvvView.setAdapter(adapter);
    }

    private void setData(List<ShopCar> list) {
        beanList = new ArrayList<>();
        // Every row starts unticked, so after a reload the selection is empty.
        for (int i = 0; i < list.size(); i++) {
            ShopCarBean bean = new ShopCarBean();
            bean.setChecked(false);
            bean.setShopCar(list.get(i));
            beanList.add(bean);
        }
    }

    @Override
    public void onItemClickListener(View v, int pos) {
        // A row tap toggles the row exactly as its check box does: checkMap, checkedList and the total.
        v.findViewById(R.id.cb_select).performClick();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        float allMoney = 0;
        // Select-all writes checkMap, checkedList and the total, so a row unticked afterwards is
        // dropped from both.
        adapter.checkedList.clear();
        if (isChecked) {
            isAllChecked = true;
            for (ShopCarBean bean : beanList) {
                float price = formatPrice(bean);
                int count = Integer.valueOf(bean.getShopCar().getCount());
                allMoney = allMoney + price * count;
                adapter.checkMap.put(bean, true);
                adapter.checkedList.add(bean);
                bean.setChecked(true);
            }
            adapter.notifyDataSetChanged();
            tvPrice.setText("￥ " + String.valueOf(allMoney));
        } else {
            isAllChecked = false;
            for (ShopCarBean bean : beanList) {
                adapter.checkMap.put(bean, false);
                bean.setChecked(false);
            }
            adapter.notifyDataSetChanged();
            tvPrice.setText("￥ 0" );
        }
        finalPrice = allMoney;
    }

    public interface onAdapterChecked {
        void isChecked();
    }

    /**
     * Rounds to two decimals; US symbols keep '.' as the separator, because Float.valueOf cannot
     * parse a locale comma such as "3,50".
     */
    private float formatPrice(ShopCarBean checkedBean) {
        float price = Float.valueOf(checkedBean.getShopCar().getPrice());
        DecimalFormat df = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
        // The rounded text is parsed back into a float, so the sums use prices to two decimals.
        return Float.valueOf(df.format(price));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftIv:
                finish();
                break;
            case R.id.tv_buy:
                // With select-all on, every row is sent, even if checkedList was changed
                // afterwards.
                ArrayList<ShopCarBean> infoList ;
                if (isAllChecked) {
                    infoList = beanList;
                } else {
                    infoList = adapter.checkedList;
                }
                if (infoList!= null && infoList.size() > 0 ) {
                    Intent intent = new Intent(ShopCarAty.this, DingDanConfirmActivity.class);
                    intent.putExtra("tag", "shopCar");
                    intent.putExtra("finalPrice", finalPrice);
                    intent.putExtra("shopCarList", infoList);
                    // Only the first item's ShopCar goes into "info", as a JSON string produced by
                    // fastjson.
                    String info = JSONObject.parseObject(JSONObject.toJSON(infoList.get(0).getShopCar()).toString()).toString();
                    intent.putExtra("info", info);
                    startActivity(intent);
                }else {
                    ToastUtils.show(this, "请选择商品");
                }
                break;
            case R.id.delete:
                delete();
                break;
        }
    }

    private void delete() {
        // Deletes by goodId, so every stored row that shares a ticked row's goodId is removed.
        for (ShopCarBean bean : adapter.checkedList) {
            LitePal.deleteAll(ShopCar.class, "goodId = ? ", bean.getShopCar().getGoodId());
        }
        beanList.remove(adapter.checkedList);
        // Reloads from the database, replacing beanList and the adapter with ones built from the
        // rows that remain.
        getData();
        isAllChecked = false;
        finalPrice = 0;
        tvPrice.setText("￥ 0");
        // The listener is detached so that resetting the box does not call onCheckedChanged.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(false);
        checkBox.setOnCheckedChangeListener(this);
        adapter.notifyDataSetChanged();
    }
}
