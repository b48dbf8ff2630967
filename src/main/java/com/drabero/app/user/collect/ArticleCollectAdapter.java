/*
 * Fills RecyclerView rows for collected articles from ArticleBean data: title, date, comment and
 * praise counts, image and praise icon. Rows built by onCreateViewHolder are bound with
 * ButterKnife and get a context menu with one delete item. Holders from getViewHolder skip both.
 * When an OnClickArticle callback is set, onBind routes share, comment, praise and row clicks to
 * it with the post id. The delete item calls the listener given to setListener.
 */
package com.drabero.app.user.collect;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabero.app.R;
import com.drabero.app.common.bean.ArticleBean;
import com.drabero.app.common.widgets.calendar.utils.DateUtils;
import com.drabero.app.common.widgets.recyclerview.BaseAdapter;
import com.drabero.app.user.personal.articlelist.ArticlelistAdapter;
import com.drabero.app.utils.ImageUtils;
import com.drabero.app.utils.TimeFormatUtils;

import java.util.List;

public class ArticleCollectAdapter extends BaseAdapter<ArticleBean> {

    private Context context;
    private ArticlelistAdapter.OnClickArticle onClickArticle;

    public ArticleCollectAdapter(Context context) {
        this.context = context;
    }

    public void setOnClickArticle(ArticlelistAdapter.OnClickArticle onClickArticle) {
        this.onClickArticle = onClickArticle;
    }

    /**
     * isItem false leaves the view fields unbound and registers no context menu for this holder.
     */
    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolder(view, false);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int realPosition, boolean isItem, List<ArticleBean> data) {
        ViewHolder holder = (ViewHolder) viewHolder;
        ArticleBean bean = data.get(realPosition);
        holder.titleTv.setText(TimeFormatUtils.getStandardDate(bean.getComment_date()));
        holder.comment_sizeTv.setText("" + bean.getComment_num());
        holder.praise_sizeTv.setText(""+bean.getPraise());
        holder.titleTv.setText(bean.getPost_title());
        // comment_date must be a numeric string, or Long.parseLong throws NumberFormatException;
        // the number is then formatted with the yyyy-MM-dd pattern.
        long date=Long.parseLong(bean.getComment_date());
        holder.dateTv.setText(DateUtils.longToStr(date,"yyyy-MM-dd"));
        ImageUtils.loadRoundImg(context, bean.getPost_image(), holder.articleIv, R.drawable.placeholder, 4 * 4);
        // An is_praise of 0 shows the praise icon; any other value shows the praised icon.
        if (bean.getIs_praise()==0){
            holder.praise_img.setImageResource(R.drawable.praise);
        }else {
            holder.praise_img.setImageResource(R.drawable.praised);
        }

        // Listeners are set only when a callback exists. Each bind replaces them, so the lambdas
        // carry this row's realPosition, postId and bean.
        if (onClickArticle != null) {
            int postId=bean.getPost_id();
            holder.share.setOnClickListener(v -> onClickArticle.onClickShare(realPosition,postId,v));
            holder.comment.setOnClickListener(v -> onClickArticle.OnClickComment(postId,bean.getPost_title(), v));
            holder.praise.setOnClickListener(v -> onClickArticle.OnClickPraise(realPosition,postId , bean.getIs_praise()));
            holder.itemView.setOnClickListener(v -> onClickArticle.OnClickItem(postId,bean.getPost_title(), v));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Inflated without a parent and built with isItem true, so the fields are bound and the
        // delete menu is registered.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.articlelist_item, null);
        return new ViewHolder(itemView, true);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener
    {
        @BindView(R.id.articlelist_item_date)
        TextView dateTv;

        @BindView(R.id.articlelist_item_title)
        TextView titleTv;

        @BindView(R.id.articlelist_item_share)
        View share;

        @BindView(R.id.articlelist_item_comment)
        View comment;
        @BindView(R.id.articlelist_item_comment_size)
        TextView comment_sizeTv;
        @BindView(R.id.articlelist_item_praise)
        View praise;
        @BindView(R.id.articlelist_item_praise_size)
        TextView praise_sizeTv;

        @BindView(R.id.articlelist_item_iv)
        ImageView articleIv;
        @BindView(R.id.articlelist_item_praise_img_size)
        ImageView praise_img;

        /**
         * Only item holders are bound and set as the context-menu creator for their row.
         */
        public ViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                ButterKnife.bind(this, itemView);
                itemView.setOnCreateContextMenuListener(this);
            }
        }

        @Override
        public void onCreateContextMenu(android.view.ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            // Adds one item with id 1, titled 删除, whose click returns to onMenuItemClick.
            MenuItem delete=contextMenu.add(0, 1, 0, "删除");
            delete.setOnMenuItemClickListener(this);
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Forwards without arguments. Returning true marks the click handled even when no
            // listener is set.
            if(mListener!=null){
                mListener.onMenuItemClick();
            }
            return true;
        }
    }

    /**
     * Set through setListener and read by the menu click of every ViewHolder; while null, delete
     * clicks do nothing.
     */
    private CollectFragment.OnContextMenuItemClickListener mListener;

    public void setListener(CollectFragment.OnContextMenuItemClickListener listener) {
        mListener = listener;
    }

    public interface OnClickArticle {
       void onClickShare(int position, View v);
       void OnClickComment(int postId,String title, View v);
       void OnClickPraise(int position,int postId, int isPraise);
       void OnClickItem(int postId,String title, View v);
    }

}
