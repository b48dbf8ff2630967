/*
 * Adapter for the organization grid in the feed header that shows each OrgBean image as a circle,
 * with a placeholder head image. The row count comes straight from the list it was given.
 */
package com.drabero.app.organization.page;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drabero.app.R;
import com.drabero.app.common.bean.OrgBean;
import com.drabero.app.common.widgets.recyclerview.BaseAdapter;
import com.drabero.app.utils.ImageUtils;

import java.util.List;

public class PageClassifyAdapter extends BaseAdapter {


    private Context mContext;
    private List<OrgBean> mBean;

    public PageClassifyAdapter(Context context, List<OrgBean> bean) {
        mContext = context;
        mBean = bean;
    }

    @Override
    public int getAdapterItemCount() {
        // The list must be non-null, since its size is read directly.
        return mBean.size();
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, boolean viewType, List payloads) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Loads the image for the item at this position, showing the placeholder until it loads.
        ImageUtils.loadCircleImg(mContext, mBean.get(position).getImg(), viewHolder.masterImg, R.drawable.placeholder_head);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_org, null);

        // Every row is an item row, so the holder always binds masterImg.
        return new ViewHolder(view, true);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView masterImg;

        ViewHolder(final View view, boolean isItem) {
            super(view);

            // Looks up the image view only for item rows; otherwise masterImg stays null.
            if (isItem) {
                masterImg = (ImageView) view.findViewById(R.id.org_img);
            }
        }
    }
}
