/*
 * Binds cart items to RecyclerView rows and tracks which items the user has checked. Each row
 * shows the ShopCar record inside a `ShopCarBean`: its name, its price, its count, and an image
 * loaded by Glide. Tapping a row's check icon flips the item's state in `checkMap`, adds the item
 * to or removes it from `checkedList`, and then calls `onAdapterChecked`. Tapping anywhere else on
 * the row goes through this adapter's own `onClick`, which reads the position saved as the row's
 * tag and passes it to the item click listener.
 */
package com.drabero.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drabero.app.R;
import com.drabero.app.activity.ShopCarAty;
import com.drabero.app.live.inter.OnRecyclerViewItemClickListener;
import com.drabero.bean.ShopCarBean;
import com.drabero.db.litepal.ShopCar;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopCarAdapter extends RecyclerView.Adapter<ShopCarAdapter.ShopCarViewHolder> implements View.OnClickListener {
    private Context context;
    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = null;
    private ArrayList<ShopCarBean> shopCarList;
    private ShopCarAty.onAdapterChecked onAdapterChecked;
    /**
     * Holds the checked items in the order they were checked; it changes together with `checkMap`
     * in the check icon handler.
     */
    public ArrayList<ShopCarBean> checkedList = new ArrayList<>();
    /**
     * Stores each item's check state, keyed by the bean itself; a missing key counts as unchecked.
     */
    public HashMap<ShopCarBean, Boolean> checkMap = new HashMap<>();

    public ShopCarAdapter(Context context, ArrayList<ShopCarBean> shopCarList, OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener, ShopCarAty.onAdapterChecked onAdapterChecked) {
        this.context = context;
        this.shopCarList = shopCarList;
        this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
        this.onAdapterChecked = onAdapterChecked;
    }

    @Override
    public int getItemCount() {
        return shopCarList.size();
    }

    @Override
    public void onBindViewHolder(final ShopCarViewHolder holder, int position) {
        ShopCar shopCar = (shopCarList.get(position)).getShopCar();
        final ShopCarBean bean = shopCarList.get(position);
        holder.name.setText(shopCar.getName());
        // For example, a price of 12.5 is shown as "￥ 12.5".
        holder.price.setText("￥ " + shopCar.getPrice());
        holder.count.setText("数量：" + bean.getShopCar().getCount());
        Glide.with(context)
                .load(shopCar.getImg())
                .placeholder(R.drawable.placeholder_video)
                .error(R.drawable.placeholder_video)
                .skipMemoryCache(false)
                .dontAnimate()
                .into(holder.imageView);
        // The position is stored on the row so that the shared `onClick` can tell which item was
        // tapped.
        holder.itemView.setTag(position);
        // Recycled rows keep the old icon, so the icon is always set here: checked only when the
        // map holds true for this item, and unchecked when it holds false or has no entry.
        if (checkMap.get(bean) != null) {
            boolean flag = checkMap.get(bean);
            if (flag) {
                holder.checkBox.setImageResource(R.drawable.shop_checked);
            } else {
                holder.checkBox.setImageResource(R.drawable.shop_unchecked);
            }
        } else {
            holder.checkBox.setImageResource(R.drawable.shop_unchecked);
        }

        // The handler captures this bind's bean and holder, and each bind replaces it, so a reused
        // row always toggles the item it now shows.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean flag;
                if (checkMap.get(bean) != null) {
                    flag = checkMap.get(bean).booleanValue();
                } else {
                    flag = false;
                }
                if (flag) {
                    checkMap.put(bean, false);
                    holder.checkBox.setImageResource(R.drawable.shop_unchecked);
                    checkedList.remove(bean);
                } else {
                    checkMap.put(bean, true);
                    holder.checkBox.setImageResource(R.drawable.shop_checked);
                    checkedList.add(bean);
                }
                // Called after both collections and the icon have been updated, so the callback
                // sees the new selection.
                onAdapterChecked.isChecked();
            }
        });
    }

    @Override
    public void onClick(View v) {
        mOnRecyclerViewItemClickListener.onItemClickListener(v, (int) v.getTag());
    }

    @Override
    public ShopCarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        ShopCarViewHolder shopCarViewHolder = new ShopCarViewHolder(layoutInflater.inflate(R.layout.item_shopcar, parent, false));
        // One listener, the adapter itself, is set when a row is created; it works for any
        // position because the position comes from the tag set on each bind.
        shopCarViewHolder.itemView.setOnClickListener(this);
        return shopCarViewHolder;
    }

    class ShopCarViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView price;
        TextView count;
        ImageView imageView;
        ImageView checkBox;

        public ShopCarViewHolder(View itemView) {
            super(itemView);
            checkBox = (ImageView) itemView.findViewById(R.id.cb_select);
            imageView = (ImageView) itemView.findViewById(R.id.iv_img);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            count = (TextView) itemView.findViewById(R.id.count);
            price = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }

}
