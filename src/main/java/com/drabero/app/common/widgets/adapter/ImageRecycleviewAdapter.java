package com.drabero.app.common.widgets.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drabero.app.R;
import com.drabero.app.common.bean.HomeArticleBean;
import com.drabero.app.common.widgets.recyclerview.BaseAdapter;
import com.drabero.app.utils.ImageUtils;
import com.drabero.app.utils.UiUtils;

import java.util.List;

/**
 * Binds each SmetaBean to a single image cell, sizing the ImageView from the bean's width and
 * height before loading its URL with a placeholder. The context is taken from the parent in
 * onCreateViewHolder and reused in onBind.
 */
public class ImageRecycleviewAdapter extends BaseAdapter<HomeArticleBean.SmetaBean> {

    /**
     * Set in onCreateViewHolder; RecyclerView creates a holder before binding it, so onBind never
     * sees it unset.
     */
    private Context context;

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int RealPosition, boolean isAddHeaderView, List<HomeArticleBean.SmetaBean> data) {
        ImageViewHoder hoder = (ImageViewHoder) holder;
        // RealPosition indexes data directly; no header offset is applied here.
        HomeArticleBean.SmetaBean bean = data.get(RealPosition);
        // Sizes the view from the bean's dimensions before the image loads, so the cell has its
        // size while the placeholder is showing.
        UiUtils.setImageViewWidth(bean.getWidth(),bean.getHeight(),hoder.iv);
        ImageUtils.loadImg(context, bean.getUrl(), hoder.iv, R.drawable.placeholder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        context = viewGroup.getContext();
        // Inflated with no parent, so the item root gets no layout parameters from the
        // RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.recycleview_item_ivs,null);
        ImageViewHoder hoder = new ImageViewHoder(view);
        return hoder;
    }

    class ImageViewHoder extends RecyclerView.ViewHolder{
        ImageView iv;
        public ImageViewHoder(View itemView) {
            super(itemView);
            iv = (ImageView)itemView.findViewById(R.id.recycleview_item_ivs_image);

        }
    }
}
