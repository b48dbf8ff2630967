/*
 * Shows each GoodsPer's name in a RecyclerView row and reports row taps with their position.
 * onBindViewHolder stores the adapter position as the row's tag. The single click handler,
 * attached once per row in onCreateViewHolder, reads that tag back and passes it to the listener
 * given at construction.
 */
package com.drabero.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.app.live.inter.OnRecyclerViewItemClickListener;
import com.drabero.app.mall.GoodsPer;

import java.util.ArrayList;

public class GoodsPerAdapter extends RecyclerView.Adapter<GoodsPerAdapter.PerViewHolder> implements View.OnClickListener {

    class PerViewHolder extends RecyclerView.ViewHolder {

        TextView tvPer;

        public PerViewHolder(View itemView) {
            super(itemView);
            tvPer = (TextView) itemView.findViewById(R.id.tv_per);
        }
    }

    private Context context;
    private ArrayList<GoodsPer> goodsPerList;

    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = null;

    public GoodsPerAdapter(Context context, ArrayList<GoodsPer> goodsPerList, OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener) {
        this.context = context;
        this.goodsPerList = goodsPerList;
        this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
    }

    @Override
    public int getItemCount() {
        return goodsPerList.size();
    }

    @Override
    public void onBindViewHolder(PerViewHolder holder, int position) {
        holder.tvPer.setText(goodsPerList.get(position).getName());
        // The tag is refreshed on every bind, so a recycled row reports the position it currently
        // shows.
        holder.itemView.setTag(position);
    }

    @Override
    public PerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_goods_per, parent, false);
        PerViewHolder perViewHolder = new PerViewHolder(view);
        view.setOnClickListener(this);
        return perViewHolder;
    }

    @Override
    public void onClick(View v) {
        // The listener is called without a null check, so a non-null listener must be passed to
        // the constructor.
        mOnRecyclerViewItemClickListener.onItemClickListener(v, (Integer) v.getTag());
    }
}
