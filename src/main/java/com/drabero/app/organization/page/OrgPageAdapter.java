/*
 * Feeds a list of HomeArticleBean posts into a RecyclerView through BaseAdapter's hooks, choosing
 * a row layout from each post's numeric post_type. getAdapterItemViewType parses that type,
 * onCreateViewHolder inflates the matching layout and holder, and onBind casts the holder back and
 * fills it, so both must use the same constants. Type 3 becomes an advert row, type 2 a row with a
 * horizontal image strip, and any other value a plain article row. The Fragment supplies context
 * and string resources while binding, and the XRefreshView is handed to each image strip.
 */
package com.drabero.app.organization.page;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.drabero.app.ArtCircleApp;
import com.drabero.app.R;
import com.drabero.app.common.bean.HomeArticleBean;
import com.drabero.app.common.widgets.HRecyclerView;
import com.drabero.app.common.widgets.adapter.ImageRecycleviewAdapter;
import com.drabero.app.common.widgets.recyclerview.BaseAdapter;
import com.drabero.app.utils.ImageUtils;
import com.drabero.app.utils.TimeFormatUtils;
import com.drabero.app.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class OrgPageAdapter extends BaseAdapter {
    /**
     * Public and replaced wholesale by setPostData; its size is what getAdapterItemCount reports.
     */
    public List<HomeArticleBean> mPostData = new ArrayList<>();
    private Fragment mFragment;
    /**
     * View type values compared against the parsed post_type in both onCreateViewHolder and
     * onBind; changing one place without the other breaks the holder casts in onBind.
     */
    private static int POST_IAMGES = 2;//图片
    private static int POST_ADVERT = 3;//广告

    /**
     * Used only when an ImageViewHolder is built, where it is handed to that row's HRecyclerView.
     */
    private XRefreshView mXRefreshView;

    public OrgPageAdapter(Fragment f, XRefreshView xrv) {
        mFragment = f;
        mXRefreshView = xrv;
    }

    @Override
    public int getAdapterItemCount() {
        return mPostData.size();
    }

    /**
     * 这里是根据post_type来区分各种类型的文章
     */
    @Override
    public int getAdapterItemViewType(int position) {
        // Integer.parseInt throws NumberFormatException if post_type is null or not numeric, so
        // every post must carry a numeric type string; for example "2" selects the image layout.
        return Integer.parseInt(mPostData.get(position).getPost_type());
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Built with isItem false, so none of its view fields are looked up and all of them stay
        // null.
        return new ViewHolder(view, false);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int RealPosition,
                       boolean isItem, List data) {
        // The casts below follow the same view type that decided which holder class
        // onCreateViewHolder created for this position.
        HomeArticleBean homeArticleBean = (HomeArticleBean) data.get(RealPosition);
        if (getAdapterItemViewType(RealPosition) == POST_IAMGES) {
            /**
             * 图片
             */
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            imageViewHolder.imageTitle.setText(homeArticleBean.getPost_title());
            imageViewHolder.imageTime.setText(TimeFormatUtils.getTime(homeArticleBean.getPost_date(),
                    mFragment.getActivity().getResources().getString(R.string.year_month_day)));
            // The comment count and the pinglun string are joined by plain string concatenation.
            String commentnum = homeArticleBean.getComment_num()
                    + mFragment.getActivity().getResources().getString(R.string.pinglun);
            ((ImageViewHolder) holder).imageComment.setText(commentnum);
            long currentTime = System.currentTimeMillis();
            // post_date is in seconds; multiplying by 1000L converts it to milliseconds in long
            // arithmetic so it can be compared with currentTimeMillis.
            long setTime = homeArticleBean.getPost_date() * 1000L;
            long tiem = currentTime - setTime;
            // 86400000 ms is 24 hours: a post 3600 s old gives 3,600,000, under the limit, so the
            // zuixinfabu text is shown; a post two days old gets an empty status, which also
            // clears text left by a recycled holder.
            if (tiem > 86400000) {
                imageViewHolder.imageStatus.setText("");
            } else {
                imageViewHolder.imageStatus.setText(mFragment.getActivity().getResources().getString(R.string.zuixinfabu));
            }
            List<HomeArticleBean.SmetaBean> smeta = homeArticleBean.getSmeta();
            // A fresh ImageRecycleviewAdapter replaces the one made in initViews on every bind, so
            // images from an item previously bound to this recycled holder do not carry over.
            imageViewHolder.adapter = new ImageRecycleviewAdapter();
            ((HRecyclerView) imageViewHolder.itemView.findViewById(R.id.items_images_recycler))
                    .setAdapter(imageViewHolder.adapter);

            // Without smeta the image strip on this holder stays empty.
            if (smeta == null) {
                return;
            }
            imageViewHolder.adapter.addData(smeta);

            return;
        } else if (getAdapterItemViewType(RealPosition) == POST_ADVERT) {
            /**
             * 广告栏--
             */
            AdvertViewHolder advertViewHolder = (AdvertViewHolder) holder;
            // The advert image URL is built by appendQiniuImgUrl from ad_image, the screen width
            // and 151, with placeholder_2 passed as the placeholder drawable.
            ImageUtils.loadImg(mFragment.getContext(),
                    ImageUtils.appendQiniuImgUrl(
                            mFragment.getContext(),
                            homeArticleBean
                                    .getAd_image(),
                            UiUtils.getScreenWidth(mFragment.getContext()),
                            151), advertViewHolder.advertImg, R.drawable.placeholder_2);
            advertViewHolder.advertTitle.setText(homeArticleBean.getAd_name());
            advertViewHolder.advertContent.setText(homeArticleBean.getAd_content());
        } else {
            /**
             * 剩下的全部
             */
            ViewHolder viewHolder = (ViewHolder) holder;
            // Any post_type other than 2 or 3 lands here; the thumbnail URL is built from
            // post_image with 100 and 70, and placeholder is passed as the placeholder drawable.
            ImageUtils.loadImg(mFragment.getContext(),
                    ImageUtils.appendQiniuImgUrl(
                            mFragment.getContext(),
                            homeArticleBean
                                    .getPost_image(),
                            100,
                            70), viewHolder.mNewsImg, R.drawable.placeholder);
            viewHolder.mNewsTitle.setText(homeArticleBean.getPost_title());
            viewHolder.mNewsTime.setText(TimeFormatUtils.getTime(homeArticleBean.getPost_date(),
                    mFragment.getActivity().getResources().getString(R.string.year_month_day)));
            long currentTime = System.currentTimeMillis();
            long setTime = homeArticleBean.getPost_date() * 1000;
            long tiem = currentTime - setTime;
            if (tiem > 86400000) {
                viewHolder.mNewsStatus.setText("");
            } else {
                viewHolder.mNewsStatus.setText(mFragment.getActivity().getResources().getString(R.string.zuixinfabu));
            }
            String commentnum = homeArticleBean.getComment_num()
                    + mFragment.getActivity().getResources().getString(R.string.pinglun);
            viewHolder.mNewsComment.setText(commentnum);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position,
                                                      boolean isItem) {
        // The value tested here is matched against the same constants getAdapterItemViewType
        // returns, so it picks a layout by view type; unmatched values fall through to
        // item_people.
        if (position == POST_ADVERT) {
            /**
             * 广告
             */
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_advert, null);
            // isItem true makes the holder look up its child views, which onBind then writes to
            // without null checks.
            return new AdvertViewHolder(view, true);
        } else if (position == POST_IAMGES) {
            /**
             * 图片
             */
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_images, null);
            return new ImageViewHolder(view, true);
        } else {
            /*
            其它
             */
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_people, null);
            return new ViewHolder(view, true);
        }
    }

    public void setPostData(List<HomeArticleBean> postData) {
        // Stores the caller's list reference itself, so later changes the caller makes to that
        // list are seen here; notifyDataSetChanged then asks for every row to be rebound.
        mPostData = postData;
        this.notifyDataSetChanged();
    }

    /**
     * Holder for plain article rows from item_people; its views are found only when isItem is
     * true, so the getViewHolder path leaves them null.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mNewsImg;
        private TextView mNewsTitle;
        private TextView mNewsTime;
        private TextView mNewsStatus;
        private TextView mNewsComment;

        ViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                mNewsImg = (ImageView) itemView.findViewById(R.id.people_img);
                mNewsTitle = (TextView) itemView.findViewById(R.id.people_title);
                mNewsTime = (TextView) itemView.findViewById(R.id.people_time);
                mNewsStatus = (TextView) itemView.findViewById(R.id.people_status);
                mNewsComment = (TextView) itemView.findViewById(R.id.news_comment);
            }
        }
    }

    /**
     * 广告栏
     */
    class AdvertViewHolder extends RecyclerView.ViewHolder {
        private ImageView advertImg;
        private TextView advertTitle;
        private TextView advertContent;

        AdvertViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                advertImg = (ImageView) itemView.findViewById(R.id.item_advert_iv);
                advertTitle = (TextView) itemView.findViewById(R.id.item_advert_title);
                advertContent = (TextView) itemView.findViewById(R.id.item_advert_content);
            }
        }
    }

    /**
     * 图片
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        TextView imageTitle, imageTime, imageStatus, imageComment;
        ImageView[] ivs;
        ImageRecycleviewAdapter adapter;

        public ImageViewHolder(View itemView, boolean isItem) {
            super(itemView);
            initViews(itemView, isItem);
        }

        /**
         * Sets up the horizontal image strip with a default adapter, the shared XRefreshView and a
         * horizontal LinearLayoutManager built on ArtCircleApp.mContext; onBind later swaps in its
         * own adapter.
         */
        private void initViews(View itemView, boolean isItem) {
            if (isItem) {
                imageTitle = (TextView) itemView.findViewById(R.id.image_title);
                imageTime = (TextView) itemView.findViewById(R.id.image_time);
                imageStatus = (TextView) itemView.findViewById(R.id.image_status);
                imageComment = (TextView) itemView.findViewById(R.id.image_comment);
                HRecyclerView recyclerView = (HRecyclerView) itemView.findViewById(R.id.items_images_recycler);
                adapter = new ImageRecycleviewAdapter();
                recyclerView.setAdapter(adapter);
                // Every image strip receives the same XRefreshView that was given to this
                // adapter's constructor.
                recyclerView.setRefreshView(mXRefreshView);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ArtCircleApp.mContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(linearLayoutManager);
            }
        }
    }
}
