/*
 * Shows a list of articles as rows of three kinds, picking the kind from each article's numeric
 * post_type. Type 2 is an image post whose pictures go into a nested horizontal list, type 3 is an
 * advert, and every other value uses the default people row. onCreateViewHolder and
 * onBindViewHolder both use getAdapterItemViewType, so the holder class built for a position
 * matches the cast made when that position is bound. The owner replaces the data with setdata and
 * reads mData directly to handle clicks.
 */
package com.drabero.app.organization.orgpage;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.drabero.app.R;
import com.drabero.app.common.bean.HomeArticleBean;
import com.drabero.app.common.widgets.HRecyclerView;
import com.drabero.app.common.widgets.adapter.ImageRecycleviewAdapter;
import com.drabero.app.utils.ImageUtils;
import com.drabero.app.utils.TimeFormatUtils;
import com.drabero.app.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class OrgPageAdapter extends BaseRecyclerAdapter {
    /**
     * Public so the owning fragment can look up the clicked article. setdata swaps this reference
     * instead of copying, so the adapter and the caller share one list.
     */
    public List<HomeArticleBean> mData = new ArrayList<>();
    /**
     * Compared with the parsed post_type. Any number other than 2 or 3 falls to the default people
     * layout.
     */
    private static  int POST_IAMGES = 2;
    private static int POST_ADVERT = 3;
    private Context mContext;
    private XRefreshView mXRefreshView;

    public OrgPageAdapter(Context c,XRefreshView xRefreshView){
        mContext = c;
        mXRefreshView = xRefreshView;
    }

    /**
     * Empties the list in place. Because setdata keeps the caller's list, this empties that list
     * too. It does not notify, so the caller must refresh the view.
     */
    public void clear() {
        mData.clear();
    }

    @Override
    public int getAdapterItemCount() {
        return mData.size();
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // post_type must be a numeric string. The same value picks both the layout and the holder
        // cast.
        return Integer.parseInt(mData.get(position).getPost_type());
    }


    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Passes false, so no child views are looked up and every field of this holder stays null.
        return new ViewHolder(view,false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        HomeArticleBean dataBean = mData.get(position);

        // Branches are checked in order: image post, then advert, then the default people row.
        if (getAdapterItemViewType(position) == POST_IAMGES) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            imageViewHolder.imageTitle.setText(dataBean.getPost_title());
            List<HomeArticleBean.SmetaBean> list = dataBean.getSmeta();
            imageViewHolder.imageTime.setText(TimeFormatUtils.getTime(dataBean.getPost_date(),mContext.getResources().getString(R.string.year_month_day)));

            String comment = dataBean.getComment_num()+mContext.getResources().getString(R.string.pinglun);
            ((ImageViewHolder) holder).imageComment.setText(comment);

            // posts older than one day lose the "newly published" label
            if (System.currentTimeMillis() - dataBean.getPost_date()*1000L >3600*24*1000){

                imageViewHolder.imageStatus.setText("");

            }else {
                // Reached when the age is at most 86,400,000 ms. For example, a post_date 7,200 s
                // before now gives 7,200,000 ms, so the label shows.
                imageViewHolder.imageStatus.setText(mContext.getResources().getString(R.string.zuixinfabu));
            }

            imageViewHolder.adapter.addData(list);
        }  else if (getAdapterItemViewType(position) == POST_ADVERT) {
            AdvertViewHolder advertViewHolder = (AdvertViewHolder) holder;
            // The advert image URL is sized to the full screen width by 151. placeholder_2 is
            // shown until it loads.
            ImageUtils.loadImg(mContext, ImageUtils.appendQiniuImgUrl(mContext , dataBean.getAd_image() , UiUtils.getScreenWidth(mContext) , 151) , advertViewHolder.advertImg,
                    R.drawable.placeholder_2);

            advertViewHolder.advertTitle.setText(dataBean.getAd_name());
            advertViewHolder.advertContent.setText(dataBean.getAd_content());

        }  else {
            ViewHolder viewHolder = (ViewHolder) holder;
            // The thumbnail URL is requested at 100 by 70, with its own placeholder.
            ImageUtils.loadImg(mContext , ImageUtils.appendQiniuImgUrl(mContext , dataBean.getPost_image() , 100 , 70) , viewHolder.mPeopleImg , R.drawable.placeholder);

            viewHolder.mPeopleTitle.setText(dataBean.getPost_title());
            viewHolder.mPeopleTime.setText(TimeFormatUtils.getTime(dataBean.getPost_date(),mContext.getResources().getString(R.string.year_month_day)));

            String comment = dataBean.getComment_num()+mContext.getResources().getString(R.string.pinglun);
            viewHolder.mNewsComment.setText(comment);

            // Same one-day rule as the image branch, here for the people row's status text.
            if (System.currentTimeMillis() - dataBean.getPost_date()*1000L >3600*24*1000){
                viewHolder.mPeopleStatus.setText("");
            }else {
                viewHolder.mPeopleStatus.setText(mContext.getResources().getString(R.string.zuixinfabu));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType, boolean itemTypeLogic) {
        if (itemType == POST_ADVERT) {
            // Inflating with a null root means the parent does not apply the item layout's root
            // layout_ attributes. Passing true makes the holder look up its child views.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_advert, null);
            return new AdvertViewHolder(view,true);
        }  else if (itemType == POST_IAMGES) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_images, null);
            return new ImageViewHolder(view,true);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_people, null);
            return new ViewHolder(view,true);
        }
    }

    /**
     * Holder for the default people row. Its views are looked up only when isComplateView is true.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mPeopleImg;
        TextView mPeopleTitle;
        TextView mPeopleTime;
        TextView mPeopleStatus;
        TextView mNewsComment;

        ViewHolder(View itemView,boolean isComplateView) {
            super(itemView);
            init(itemView,isComplateView);
        }

        private void init(View itemView,boolean isComplateView) {
            if (!isComplateView){
                return;
            }

            mPeopleImg = (ImageView) itemView.findViewById(R.id.people_img);
            mPeopleTitle = (TextView) itemView.findViewById(R.id.people_title);
            mPeopleTime = (TextView) itemView.findViewById(R.id.people_time);
            mPeopleStatus = (TextView) itemView.findViewById(R.id.people_status);
            mNewsComment = (TextView) itemView.findViewById(R.id.news_comment);
        }
    }

    class AdvertViewHolder extends RecyclerView.ViewHolder {
        private ImageView advertImg;
        private TextView advertTitle;
        private TextView advertContent;

        AdvertViewHolder(View itemView,boolean isComplateView) {
            super(itemView);
            if (!isComplateView){
                return;
            }
            advertImg = (ImageView) itemView.findViewById(R.id.item_advert_iv);
            advertTitle = (TextView) itemView.findViewById(R.id.item_advert_title);
            advertContent = (TextView) itemView.findViewById(R.id.item_advert_content);
        }
    }



    /**
     * Each holder builds its nested adapter and horizontal list once in init. Later binds reuse
     * them through adapter.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        TextView imageTitle;
        TextView imageTime;
        TextView imageStatus;
        TextView imageComment;
        ImageRecycleviewAdapter adapter;

        ImageView[] ivs;

        public ImageViewHolder(View itemView,boolean isComplateView) {
            super(itemView);
            init(itemView,isComplateView);
        }

        private void init(View itemView,boolean isComplateView) {
            if (!isComplateView){
                return;
            }
            imageTitle = (TextView) itemView.findViewById(R.id.image_title);
            imageTime = (TextView) itemView.findViewById(R.id.image_time);
            imageStatus = (TextView) itemView.findViewById(R.id.image_status);
            imageComment = (TextView) itemView.findViewById(R.id.image_comment);

            HRecyclerView items_images = (HRecyclerView) itemView.findViewById(R.id.items_images_recycler);
            adapter = new ImageRecycleviewAdapter();
            items_images.setAdapter(adapter);
            // Gives the nested horizontal list the outer XRefreshView from the constructor.
            items_images.setRefreshView(mXRefreshView);
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            items_images.setLayoutManager(manager);
        }
    }

    /**
     * Stores the given list as is and redraws every row.
     */
    public void setdata(List<HomeArticleBean> data){
        mData = data;
        notifyDataSetChanged();
    }
}
