/*
 * Shows a user's follow-up comments in a RecyclerView list and turns taps into listener callbacks.
 * BaseAdapter asks for holders through onCreateViewHolder or getViewHolder, and for rows it calls
 * onBind with the shared data list and a position. onBind fills the texts and the praise icon from
 * one FollowItemBean. It then sets click handlers that report a details request or a praise toggle
 * to the OnFollowClickListener given through setListener. The adapter does not change the bean
 * itself; the listener's owner must update the data and refresh the list.
 */
package com.drabero.app.user.follow;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabero.app.R;
import com.drabero.app.common.bean.FollowItemBean;
import com.drabero.app.common.widgets.recyclerview.BaseAdapter;
import com.drabero.app.utils.TimeFormatUtils;

import java.util.List;

public class FollowTopicAdapter extends BaseAdapter {
    private FollowTopicAdapter.OnFollowClickListener mListener;

    public FollowTopicAdapter(){

    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Holders made here pass false, so ButterKnife does not bind them and their view fields
        // stay null.
        return new FollowTopicAdapter.ViewHolder(view, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow, null);
        // Passing true binds the row's views, so onBind can use the holder's fields.
        return new FollowTopicAdapter.ViewHolder(view, true);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, final int position, boolean isItem, List datas) {
        FollowTopicAdapter.ViewHolder viewHolder = (FollowTopicAdapter.ViewHolder)holder;
        // The list is raw: each element is cast to FollowItemBean, and position indexes it
        // directly.
        final FollowItemBean followData = (FollowItemBean) datas.get(position);
        viewHolder.mFollowArticle.setText(followData.getPost_title());
        viewHolder.mFollowContent.setText(followData.getComment_content());
        viewHolder.mFollowPraiseNum.setText(String.valueOf(followData.getPraise()));
        // Shows the comment time to the hour, with Chinese markers for year, month, day and hour.
        viewHolder.mFollowTime.setText(TimeFormatUtils.getTime(followData.getComment_time(),"yyyy年MM月dd日HH时"));

        // A filled icon means the user has already praised this comment.
        if (followData.is_praise()){
            viewHolder.mFollowPraise.setImageResource(R.drawable.praised);
        }else {
            viewHolder.mFollowPraise.setImageResource(R.drawable.praise);
        }

        /**
         * 详情
         */
        viewHolder.mFollowArticle.setOnClickListener(v -> {
            if (mListener != null){
                mListener.OnDetails(followData.getPost_id());
            }
        });

        /**
         * 点赞
         */
        viewHolder.mFollowPraise.setOnClickListener(view -> {
            if (mListener != null){
                // isPraise is the requested new state. For example, if is_praise is true the
                // request sends 0 to cancel, and if it is false it sends 1 to praise.
                int isPraise ;
                if (followData.is_praise()){
                    isPraise = 0;
                } else {
                    isPraise = 1;
                }
                mListener.OnPraise(followData.getPost_id(), followData.getComment_id(),isPraise,position);
            }
        });

        // Tapping the count sends the same praise toggle as tapping the icon.
        viewHolder.mFollowPraiseNum.setOnClickListener(view -> {
            if (mListener != null){
                int isPraise ;
                if (followData.is_praise()){
                    isPraise = 0;
                } else {
                    isPraise = 1;
                }
                mListener.OnPraise(followData.getPost_id(), followData.getComment_id(),isPraise,position);
            }
        });
    }

    /**
     * Until this is called, taps on rows are ignored.
     */
    public  void setListener(FollowTopicAdapter.OnFollowClickListener instance) {
        mListener = instance;
    }

    /**
     * The view fields are filled only when isItemView is true. Otherwise they stay null.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.follow_time)
        TextView mFollowTime;
        @BindView(R.id.follow_praise_num)
        TextView mFollowPraiseNum;
        @BindView(R.id.follow_praise)
        ImageView mFollowPraise;
        @BindView(R.id.follow_content)
        TextView mFollowContent;
        @BindView(R.id.follow_article)
        TextView mFollowArticle;

        ViewHolder(View inflate, boolean isItemView) {
            super(inflate);
            if (isItemView){
                ButterKnife.bind(this, inflate);
            }
        }
    }

    /**
     * Taps on rows are passed to the listener, which decides what to do.
     */
    public interface OnFollowClickListener{
        void OnDetails(String postId);
        void OnPraise(String postId,String commentId,int isPraise,int position);
    }
}
