/*
 * Shows the cart items chosen for an order in a RecyclerView, one row per ShopCarBean with product
 * image, name, unit price and quantity. onCreateViewHolder inflates item_dingdan_confirm, and the
 * ViewHolder finds its views once. onBindViewHolder then fills them from the bean's ShopCar,
 * leaving the row unfilled when that is null. The adapter holds the list it was given, so
 * getItemCount follows changes made to it.
 */
package com.drabero.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.drabero.app.R;
import com.drabero.bean.ShopCarBean;
import com.drabero.db.litepal.ShopCar;
import com.drabero.view.ButtonFont;
import com.drabero.view.TextFontView;

import java.util.ArrayList;

public class DingDanConfirmAdapter extends RecyclerView.Adapter<DingDanConfirmAdapter.ViewHolder> {

    private ArrayList<ShopCarBean> shopCarList;

    private Context context;

    /**
     * shopCarList must not be null, because getItemCount reads its size directly.
     */
    public DingDanConfirmAdapter(Context context,ArrayList<ShopCarBean> shopCarList) {
        this.context = context;
        this.shopCarList = shopCarList;
    }

    @Override
    public int getItemCount() {
        return shopCarList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ShopCar shopCar = shopCarList.get(position).getShopCar();
        if (null != shopCar) {
            holder.price.setText("单价：" + shopCar.getPrice());
            holder.name.setText(shopCar.getName());
            // Glide shows placeholder_video while loading and again if the image fails.
            Glide.with(context).load(shopCar.getImg()).placeholder(R.drawable.placeholder_video).error(R.drawable.placeholder_video).skipMemoryCache(false).dontAnimate().into(holder.photo);
            // The count is shown as text here and parsed as a number just below.
            holder.countEdit.setText(shopCar.getCount());
            // Integer.valueOf throws NumberFormatException when stock or count is not a whole
            // number, which stops binding this row.
            int radNumber = Integer.valueOf(shopCar.getKucun());
            int carNumber = Integer.valueOf(shopCar.getCount());
            holder.jiaBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            holder.jianBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_dingdan_confirm, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * As a non-static inner class, each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        public ImageView photo;
        public TextFontView name;
        public ButtonFont jianBtn;
        public ButtonFont jiaBtn;
        public EditText countEdit;
        public TextFontView price;

        public ViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.goodsImage);
            name = (TextFontView) itemView.findViewById(R.id.goodsNameText);
            jianBtn = (ButtonFont) itemView.findViewById(R.id.jianButton);
            jiaBtn = (ButtonFont) itemView.findViewById(R.id.jiaButton);
            countEdit = (EditText) itemView.findViewById(R.id.countEdit);
            price = (TextFontView) itemView.findViewById(R.id.singlePriceText);
        }
    }
}
