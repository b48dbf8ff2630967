/*
 * Fills each row of a vertical article list from an ArticleBean and passes taps on the row and on
 * its share, comment and praise controls to one OnClickArticle listener. For item rows,
 * onCreateViewHolder inflates the row layout and binds its views; for other views, getViewHolder
 * builds a holder without binding. onBind takes the bean at the given position and pushes its
 * date, title, counts, praise state and image into the holder. Click handlers are attached only if
 * the listener is non-null when the row is bound.
 */
package com.drabero.app.user.personal.articlelist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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
import com.drabero.app.utils.ImageUtils;
import com.drabero.app.utils.TimeFormatUtils;

import java.util.List;

public class ArticlelistAdapter extends BaseAdapter<ArticleBean> {
    private Context context;
    /**
     * The fragment sets this once. While it is null, rows still render but have no click handlers.
     */
    private OnClickArticle onClickArticle;

    public void setOnClickArticle(OnClickArticle onClickArticle) {
        this.onClickArticle = onClickArticle;
    }

    /**
     * Callbacks carry the row position and the post id, so the receiver can find or update the
     * matching bean.
     */
    public interface OnClickArticle {
        void onClickShare(int poistion, int postid, View view);

        void OnClickComment(int postid, String content, View v);

        void OnClickPraise(int poistion, int postid, int isPraise);

        void OnClickItem(int postid, String postTitle, View v);
    }

    public ArticlelistAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Passing isItem as false skips ButterKnife binding, so the holder's view fields stay null
        // for these views.
        return new ViewHolder(view, false);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, final int position, boolean RealPosition, List<ArticleBean> datas) {
        final ViewHolder myholder = (ViewHolder) holder;
        final ArticleBean articleBean = datas.get(position);
        myholder.titleTv.setText(TimeFormatUtils.getStandardDate(articleBean.getComment_date()));
        myholder.comment_sizeTv.setText(articleBean.getComment_num() + "");
        myholder.praise_sizeTv.setText(articleBean.getPraise() + "");
        myholder.titleTv.setText(articleBean.getPost_title());
        // comment_date is parsed as a long, so a non-numeric value throws NumberFormatException
        // here. The number is then formatted as yyyy-MM-dd.
        long datetime = Long.parseLong(articleBean.getComment_date());
        myholder.dateTv.setText(DateUtils.longToStr(datetime, "yyyy-MM-dd"));
        // An is_praise of 0 shows the unpraised icon; any other value shows the praised one.
        if (articleBean.getIs_praise() == 0) {
            myholder.praise_img.setImageResource(R.drawable.praise);
        } else {
            myholder.praise_img.setImageResource(R.drawable.praised);
        }
        // Loads the post image into the row with the placeholder drawable and a rounding value of
        // 16.
        ImageUtils.loadRoundImg(context, articleBean.getPost_image(), myholder.articleIv, R.drawable.placeholder, 16);
        if (onClickArticle != null) {
            // The listeners capture postid and the bean as they are when the row is bound. The
            // praise handler reads is_praise from that same bean object at click time, so an
            // update made to it later is seen.
            final int postid = articleBean.getPost_id();
            myholder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickArticle.onClickShare(position, postid, v);
                }
            });
            myholder.comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickArticle.OnClickComment(postid, articleBean.getPost_title(), v);
                }
            });
            myholder.praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickArticle.OnClickPraise(position, postid, articleBean.getIs_praise());
                }
            });
            myholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickArticle.OnClickItem(postid, articleBean.getPost_title(), v);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int ItemType, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.articlelist_item, null);
        // Passing isItem as true makes the holder bind its annotated fields through the generated
        // binding class.
        return new ViewHolder(view, true);
    }

    /**
     * The field names match those the generated binding assigns, and each field is looked up by
     * the id in its annotation.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.articlelist_item_iv)
        ImageView articleIv;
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
        @BindView(R.id.articlelist_item_praise_img_size)
        ImageView praise_img;

        public ViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
