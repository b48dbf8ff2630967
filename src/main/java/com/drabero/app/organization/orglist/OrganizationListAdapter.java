/*
 * Displays organizations as a vertical list of rows, where each row item is a list of
 * OrgHeadListBean shown as a three-column grid in a nested RecyclerView. onBind gives every row a
 * fresh GridLayoutManager and GridAdapter and hides the divider under the last row. GridAdapter
 * pads its count up to a multiple of three with invisible cells, so partial rows keep the grid
 * shape. A tap on a real cell opens OrgBannerWebFragment through ActivityUtil with the
 * organization's URL.
 */
package com.drabero.app.organization.orglist;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.drabero.app.R;
import com.drabero.app.common.bean.OrgHeadListBean;
import com.drabero.app.common.widgets.recyclerview.BaseAdapter;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class OrganizationListAdapter extends BaseAdapter<List<OrgHeadListBean>> {
    /**
     * Used by GridAdapter to build image URLs, load icons and start the detail screen.
     */
    private Context context;

    public OrganizationListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // This holder skips ButterKnife.bind, so its constructor leaves organizationlistGridItemRv
        // and divider unset.
        return new ViewHolder(view, false);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int s, boolean isScrolling, List<List<OrgHeadListBean>> orgHeadListBeans) {
        // s is the row index into the outer list.
        List<OrgHeadListBean> bean = orgHeadListBeans.get(s);
        ViewHolder viewHolder = (ViewHolder) holder;
        // A new grid manager and adapter on every bind, so a recycled row never keeps the previous
        // row's items.
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        viewHolder.organizationlistGridItemRv.setLayoutManager(manager);
        viewHolder.organizationlistGridItemRv.setAdapter(new GridAdapter(bean));

        // Only the final row hides its divider; the else branch shows it again because holders are
        // reused. Example: with 3 rows, s = 2 hides it, and s = 0 and s = 1 show it.
        if (s == orgHeadListBeans.size()-1) {
            viewHolder.divider.setVisibility(View.GONE);
        }else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isScrolling) {
        // Built with binding set to true, so the nested RecyclerView and divider are bound.
        View organizationlistGridItemRv = LayoutInflater.from(parent.getContext()).inflate(R.layout.organizationlist_grid_item, null);
        return new ViewHolder(organizationlistGridItemRv, true);
    }

    class GridAdapter extends RecyclerView.Adapter {

        /**
         * Organizations for one row; the constructor replaces this empty list with the row's own
         * list.
         */
        List<OrgHeadListBean> list = new ArrayList<>();

        public GridAdapter(List<OrgHeadListBean> list) {
            this.list = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View organizationlist_grid_item_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.organizationlist_item, null);
            ViewHolder viewHolder = new ViewHolder(organizationlist_grid_item_view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Positions at or beyond list.size() are the padding cells added by getItemCount.
            if (position < list.size()) {
                // Set back to visible because a recycled holder may come from a padding cell.
                viewHolder.organizationlistItemTv.setVisibility(View.VISIBLE);
                viewHolder.organizationlistItemIv.setVisibility(View.VISIBLE);
                OrgHeadListBean orgHeadListBean = list.get(position);
                viewHolder.organizationlistItemTv.setText(orgHeadListBean.getName());
                String url = ImageUtils.appendQiniuImgUrl(context, orgHeadListBean.getImage(), 48, 48);

                ImageUtils.loadCircleImg(context, url, ((ViewHolder) holder).organizationlistItemIv, R.drawable.placeholder_head);

                // The lambda captures this cell's bean and sends its URL with a fixed title as a
                // JSON string.
                viewHolder.itemView.setOnClickListener(v -> {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("url", orgHeadListBean.getUrl());
                    Log.i("TAG", "URL:" + orgHeadListBean.getUrl());
                    jsonObject.put("title", "机构详情页");
                    ActivityUtil.startCommonActivity(context, "com.drabero.app.details.OrgBannerWebFragment", jsonObject.toJSONString());
                });
            } else {
                viewHolder.organizationlistItemTv.setText("机构详情页");
                ImageUtils.loadCircleImg(context, R.drawable.placeholder_head, ((ViewHolder) holder).organizationlistItemIv, R.drawable.placeholder_head);
                // INVISIBLE rather than GONE keeps the padding cell's space in the grid.
                viewHolder.organizationlistItemTv.setVisibility(View.INVISIBLE);
                viewHolder.organizationlistItemIv.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public int getItemCount() {
            // Rounds the count up to the next multiple of three: 4 items give 6 cells, 3 give 3,
            // and an empty list gives 0.
            int size = list.size();
            //补齐为3的倍数，多出的位置占位隐藏
            while (size % 3 != 0) {
                size++;
            }

            return size;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.organizationlist_item_tv)
            TextView organizationlistItemTv;
            @BindView(R.id.organizationlist_item_iv)
            ImageView organizationlistItemIv;

            /**
             * Binds the text and icon fields by id.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

            }
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.organizationlist_grid_item_rv)
        RecyclerView organizationlistGridItemRv;

        @BindView(R.id.organizationlist_divider)
        View divider;
        public ViewHolder(View itemView, boolean binding) {
            super(itemView);
            if (binding)
                ButterKnife.bind(this, itemView);
        }
    }
}
