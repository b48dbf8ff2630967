/*
 * Shows a list of posts as rows of three kinds, chosen by each post's numeric `post_type`. Type 1
 * gets a thumbnail row, type 2 gets a row with a horizontal image strip, and every other type,
 * including a missing type, gets an advert row. `getAdapterItemViewType` turns `post_type` into
 * that number. `onCreateViewHolder` picks the layout and holder from it, and `onBindViewHolder`
 * checks it again to cast the holder and fill it from the same `HomeArticleBean`. Data comes in
 * through `setPostData`, which swaps the list and redraws.
 */
package com.drabero.app.artist;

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

public class ArtistAdapter extends BaseRecyclerAdapter {

    private Context mContext;
    /**
     * After `setPostData` this is the very list object the caller passed, so changes the caller
     * makes to it, and `clear()`, act on that shared list.
     */
    public List<HomeArticleBean> mPostData = new ArrayList<>();
    /**
     * Bind compares against these constants, but `onCreateViewHolder` tests the literals 1 and 2.
     * Both must change together or a holder will be cast to the wrong class.
     */
    private static final int ARTICLE = 1;
    private static final int IMAGE = 2;
    private static final int ADVERT = 3;
    /**
     * Given to each image strip built in `ImageViewHolder.init`. It holds whatever the constructor
     * received.
     */
    private XRefreshView mXRefreshView;

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mPeopleImg;
        TextView mPeopleTitle;
        TextView mPeopleTime;
        TextView mPeopleStatus;
        TextView mNewsComment;

        /**
         * With `isItem` false no child views are looked up and every field stays null.
         */
        ViewHolder(View view, boolean isItem) {
            super(view);
            init(view, isItem);
        }

        private void init(View view, boolean isItem) {
            if (isItem) {
                mPeopleImg = (ImageView) view.findViewById(R.id.people_img);
                mPeopleTitle = (TextView) view.findViewById(R.id.people_title);
                mPeopleTime = (TextView) view.findViewById(R.id.people_time);
                mPeopleStatus = (TextView) view.findViewById(R.id.people_status);
                mNewsComment = (TextView) view.findViewById(R.id.news_comment);

            }
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        TextView imageTitle;
        TextView imageStatus;
        TextView imageTime;
        TextView imageComment;
        ImageView[] ivs;
        ImageRecycleviewAdapter adapter;

        ImageViewHolder(View view, boolean isItem) {
            super(view);
            init(view, isItem);
        }

        private void init(View view, boolean isItem) {
            if (isItem) {


                imageTitle = (TextView) view.findViewById(R.id.image_title);
                imageTime = (TextView) view.findViewById(R.id.image_time);
                imageStatus = (TextView) view.findViewById(R.id.image_status);
                imageComment = (TextView) view.findViewById(R.id.image_comment);
                // This inner class reads `mContext` and `mXRefreshView` from the enclosing
                // adapter, so the strip gets the values set in the adapter's constructor.
                HRecyclerView hRecyclerView = (HRecyclerView) view.findViewById(R.id.items_images_recycler);
                adapter = new ImageRecycleviewAdapter();
                hRecyclerView.setAdapter(adapter);
                hRecyclerView.setRefreshView(mXRefreshView);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                // Horizontal so the post's images scroll sideways inside one vertical list row.
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                hRecyclerView.setLayoutManager(linearLayoutManager);

            }

        }
    }

    class AdvertViewHolder extends RecyclerView.ViewHolder {
        private TextView advertTitle;
        private ImageView advertImg;
        private TextView advertContent;

        AdvertViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                advertImg = (ImageView) view.findViewById(R.id.item_advert_iv);
                advertTitle = (TextView) view.findViewById(R.id.item_advert_title);
                advertContent = (TextView) view.findViewById(R.id.item_advert_content);
            }
        }
    }

    public ArtistAdapter(Context context, XRefreshView mXRefreshView) {
        this.mContext = context;
        this.mXRefreshView = mXRefreshView;

    }

    /**
     * Only empties the list; no change notification is sent here.
     */
    public void clear() {
        mPostData.clear();
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // A null `post_type` gives type 0, which later falls into the advert branches. A value
        // such as "2" parses to 2 (image row). A non-numeric string makes `parseInt` throw
        // `NumberFormatException`.
        int type = 0;
        if (mPostData.get(position).getPost_type() != null){
            type = Integer.parseInt(mPostData.get(position).getPost_type());
        }
        return type;
    }

    @Override
    public int getAdapterItemCount() {
        return mPostData.size();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolder(view, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Type 2 inflates the image layout and type 1 the people layout. Everything else, for
        // example 0 from a null `post_type` or 3, gets the advert layout, matching the final else
        // in `onBindViewHolder`.
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_images, null);
            return new ImageViewHolder(view, true);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_people, null);
            return new ViewHolder(view, true);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_advert, null);
            return new AdvertViewHolder(view, true);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        // The type is read again from this same post, so the cast below matches the holder that
        // `onCreateViewHolder` built for it.
        HomeArticleBean homeArticleBean = mPostData.get(position);
        if (getAdapterItemViewType(position) == ARTICLE) {
            ViewHolder viewHolder = (ViewHolder) holder;
            //ImageView
            String img;
            // Asks for the post image with size arguments 100 and 70 before loading it, with a
            // placeholder shown meanwhile.
            img = ImageUtils.appendQiniuImgUrl(mContext, homeArticleBean.getPost_image(), 100, 70);
            ImageUtils.loadImg(mContext, img, viewHolder.mPeopleImg, R.drawable.placeholder);
            //人物标题
            viewHolder.mPeopleTitle.setText(homeArticleBean.getPost_title());
            //人物时间
            String time = TimeFormatUtils.getTime(homeArticleBean.getPost_date(), mContext.getResources().getString(R.string.year_month_day));
            viewHolder.mPeopleTime.setText(time);
            //人物评论
            int comment_num = homeArticleBean.getComment_num();
            // The count is followed by a string resource. For example, 5 becomes "5" plus that
            // text.
            String comment = comment_num + mContext.getResources().getString(R.string.pinglun);
            viewHolder.mNewsComment.setText(comment);
            //最新发布
            long currentTime = System.currentTimeMillis();
            // `post_date` is in seconds and 1000L makes the product a long in milliseconds. A post
            // 2 hours old differs by 7,200,000 ms, not over 86,400,000, so the status label is
            // shown. At 25 hours the label is blanked.
            if (currentTime - (homeArticleBean.getPost_date() * 1000L) > 24 * 60 * 60 * 1000) {
                viewHolder.mPeopleStatus.setText("");
            } else {
                viewHolder.mPeopleStatus.setText(mContext.getResources().getString(R.string.zuixinfabu));
            }
        } else if (getAdapterItemViewType(position) == IMAGE) {
            ImageViewHolder viewHolder = (ImageViewHolder) holder;
            //图片标题
            viewHolder.imageTitle.setText(homeArticleBean.getPost_title());
            //图片时间
            String time = TimeFormatUtils.getTime(homeArticleBean.getPost_date(), mContext.getResources().getString(R.string.year_month_day));
            viewHolder.imageTime.setText(time);
            //图片评论
            int comment_num = homeArticleBean.getComment_num();
            String comment = comment_num + mContext.getResources().getString(R.string.pinglun);
            ((ImageViewHolder) holder).imageComment.setText(comment);
            //最新发布
            long currentTime = System.currentTimeMillis();
            if (currentTime - (homeArticleBean.getPost_date() * 1000L) > 24 * 60 * 60 * 1000) {
                viewHolder.imageStatus.setText("");
            } else {
                viewHolder.imageStatus.setText(mContext.getResources().getString(R.string.zuixinfabu));
            }
            //图片数量
            List<HomeArticleBean.SmetaBean> smeta = homeArticleBean.getSmeta();
            // A new, empty adapter is made on every bind and replaces the one from `init`, so a
            // recycled row never shows the previous post's images.
            ImageRecycleviewAdapter adapter = new ImageRecycleviewAdapter();
            viewHolder.adapter = adapter;
            ((HRecyclerView) viewHolder.itemView.findViewById(R.id.items_images_recycler)).setAdapter(adapter);
            // A null smeta ends the bind here, after the text fields are set, and the image strip
            // is left empty.
            if (smeta == null) {
                return;
            }
            // Fills the strip with this post's image entries.
            adapter.addData(smeta);
        } else {

            // Reached for every type other than 1 and 2, the same set that `onCreateViewHolder`
            // gave an `AdvertViewHolder`.
            AdvertViewHolder advertViewHolder = (AdvertViewHolder) holder;
            //ImageView
            int screenWidth = UiUtils.getScreenWidth(mContext);  //获取屏幕宽度
            // The current screen width and 151 are passed as the size arguments for the advert
            // image.
            String img = ImageUtils.appendQiniuImgUrl(mContext, homeArticleBean.getAd_image(), screenWidth, 151);
            ImageUtils.loadImg(mContext, img, advertViewHolder.advertImg, R.drawable.placeholder_2);
            //广告标题
            advertViewHolder.advertTitle.setText(homeArticleBean.getAd_name());
            //广告内容
            advertViewHolder.advertContent.setText(homeArticleBean.getAd_content());
        }

    }

    public void setPostData(List<HomeArticleBean> postData) {
        mPostData = postData;
        // Redraws the whole list, since any number of rows may have changed.
        notifyDataSetChanged();
    }
}
