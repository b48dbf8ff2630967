/*
 * Binds home-feed articles to three row layouts in a RecyclerView: picture groups, adverts and
 * plain news rows. Each row's view type is the integer in the article's post_type, so
 * onCreateViewHolder and onBind must agree on the same numbers: 2 for picture groups, 3 for
 * adverts, and anything else for plain rows. getAdapterItemViewType reads the inherited data list,
 * while onBind reads the list it is given, both at the same position. The hosting fragment
 * supplies resources, context and image loading. The pull-to-refresh view passed in is handed to
 * every nested horizontal image list.
 */
package com.drabero.app.home.page;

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

import java.util.List;

public class HomeNewsAdapter extends BaseAdapter {
    /**
     * View-type codes compared with the integer parsed from post_type; any other value falls
     * through to the plain news layout.
     */
    private static int POST_IAMGES = 2;
    private static int POST_ADVERT = 3;
    private Fragment mFragment;
    /**
     * Passed to the horizontal list of every ImageViewHolder through setRefreshView.
     */
    private XRefreshView mXRefreshView;

    public HomeNewsAdapter(Fragment fragment, XRefreshView xRefreshView) {
        mFragment = fragment;
        mXRefreshView = xRefreshView;
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // post_type must hold a decimal integer string, because Integer.valueOf throws
        // NumberFormatException on null, empty or other text. onBind calls this method too, so a
        // malformed article fails there as well.
        HomeArticleBean homeArticleBean = (HomeArticleBean) getData().get(position);
        return Integer.valueOf(homeArticleBean.getPost_type());
    }


    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // A holder built here has isItem false, so none of its child views are looked up and all
        // of its view fields stay null.
        return new ViewHolder(view, false);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int pos, boolean isItem, List list) {
        HomeArticleBean bean = (HomeArticleBean) list.get(pos);
        // The cast holds because onCreateViewHolder built this holder for the same view type.
        if (getAdapterItemViewType(pos) == POST_IAMGES) {//组图
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;

            imageViewHolder.imageTitle.setText(bean.getPost_title());
            List<HomeArticleBean.SmetaBean> smeta = bean.getSmeta();

            // Uses the year_month_day pattern string for the date; the plain-row branch formats
            // the date the same way.
            imageViewHolder.imageTime.setText(TimeFormatUtils.getTime(bean.getPost_date(), mFragment.getResources().getString(R.string.year_month_day)));

            // The label is the count followed by the pinglun string; a count of 12 gives "12" with
            // that text appended.
            String commentTag = bean.getComment_num() + mFragment.getResources().getString(R.string.pinglun);
            ((ImageViewHolder) holder).imageComment.setText(commentTag);
            long systemTime = System.currentTimeMillis();
            // post_date is in seconds; the 1000L factor converts it to milliseconds in long
            // arithmetic before it is compared with System.currentTimeMillis().
            long time = bean.getPost_date() * 1000L;
            long margin = systemTime - time;
            // 24 * 60 * 60 * 1000 is 86,400,000 ms. A post from three hours ago gives a margin of
            // 10,800,000, which is under the limit, so the zuixinfabu text shows. A post exactly
            // one day old still shows it, because the test is strictly greater, and a future date
            // gives a negative margin and shows it too.
            if (margin > 24 * 60 * 60 * 1000) {
                // The label is cleared explicitly because a recycled holder may still show it from
                // an earlier row.
                imageViewHolder.imageStatus.setText("");
            } else {
                imageViewHolder.imageStatus.setText(mFragment.getResources().getString(R.string.zuixinfabu));
            }
            // Hands this post's pictures to the nested adapter that ImageViewHolder.init created.
            imageViewHolder.adapter.addData(smeta);

        } else if (getAdapterItemViewType(pos) == POST_ADVERT) {//广告
            AdvertViewHolder advertViewHolder = (AdvertViewHolder) holder;
            ViewGroup.LayoutParams layoutParams = advertViewHolder.advertImg.getLayoutParams();
            // The height is two fifths of the screen width, multiplied before dividing in int
            // arithmetic; a 1080 px screen gives 1080 * 2 / 5 = 432 px.
            layoutParams.height = (UiUtils.getScreenWidth(mFragment.getContext())) * 2 / 5;
            layoutParams.width = UiUtils.getScreenWidth(mFragment.getContext());
            advertViewHolder.advertImg.setLayoutParams(layoutParams);
            // The image URL is built by appendQiniuImgUrl with the screen width and 151 as size
            // arguments, and placeholder_2 shows until the image loads.
            ImageUtils.loadImg(mFragment, ImageUtils.appendQiniuImgUrl(mFragment.getContext(), bean.getAd_image(), UiUtils.getScreenWidth(mFragment.getContext()), 151), advertViewHolder.advertImg, R.drawable.placeholder_2);
            advertViewHolder.advertTitle.setText(bean.getAd_name());
            advertViewHolder.advertContent.setText(bean.getAd_content());

        } else {
            ViewHolder viewHolder = (ViewHolder) holder;
            // The thumbnail URL uses 100 and 70 as size arguments, and placeholder shows
            // meanwhile.
            ImageUtils.loadImg(mFragment, ImageUtils.appendQiniuImgUrl(mFragment.getContext(), bean.getPost_image(), 100, 70), viewHolder.mNewsImg, R.drawable.placeholder);
            viewHolder.mNewsTitle.setText(bean.getPost_title());
            viewHolder.mNewsTime.setText(TimeFormatUtils.getTime(bean.getPost_date(), mFragment.getResources().getString(R.string.year_month_day)));

            // Same one-day freshness rule as the picture-group branch: posts older than a day get
            // an empty status.
            long systemTime = System.currentTimeMillis();
            long date = bean.getPost_date() * 1000;
            long margin = systemTime - date;
            if (margin > 24 * 60 * 60 * 1000) {
                viewHolder.mNewsStatus.setText("");
            } else {
                viewHolder.mNewsStatus.setText(mFragment.getResources().getString(R.string.zuixinfabu));
            }

            // The comment label is built the same way as for picture groups.
            String commentTag = bean.getComment_num() + mFragment.getResources().getString(R.string.pinglun);
            viewHolder.mNewsComment.setText(commentTag);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Each type inflates its own layout and passes isItem true so the holder finds its child
        // views. These type numbers must match what getAdapterItemViewType returns.
        if (viewType == POST_ADVERT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_advert, null);
            return new AdvertViewHolder(view, true);

        } else if (viewType == POST_IAMGES) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_images, null);
            return new ImageViewHolder(view, true);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_people, null);
            return new ViewHolder(view, true);
        }

    }

    /**
     * Plain news row; its view fields are filled only when isItem is true.
     */
    class ViewHolder extends RecyclerView.ViewHolder  {
        private ImageView mNewsImg;
        private TextView mNewsTitle;
        private TextView mNewsTime;
        private TextView mNewsStatus;
        private TextView mNewsComment;

        ViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                mNewsImg = (ImageView) view.findViewById(R.id.people_img);
                mNewsTitle = (TextView) view.findViewById(R.id.people_title);
                mNewsTime = (TextView) view.findViewById(R.id.people_time);

                mNewsStatus = (TextView) view.findViewById(R.id.people_status);
                mNewsComment = (TextView) view.findViewById(R.id.news_comment);

            }
        }
    }

    class AdvertViewHolder extends RecyclerView.ViewHolder {
        private ImageView advertImg;
        private TextView advertTitle;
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

    /**
     * Picture-group row. Its nested adapter is created once per holder and is given data on every
     * bind.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        TextView imageTitle;
        TextView imageTime;
        TextView imageStatus;
        TextView imageComment;
        ImageRecycleviewAdapter adapter;

        public ImageViewHolder(View itemView, boolean isItem) {
            super(itemView);
            init(itemView, isItem);
        }

        private void init(View view, boolean isItem) {
            if (isItem) {
                imageTitle = (TextView) view.findViewById(R.id.image_title);
                imageTime = (TextView) view.findViewById(R.id.image_time);
                imageStatus = (TextView) view.findViewById(R.id.image_status);
                imageComment = (TextView) view.findViewById(R.id.image_comment);
                // The nested list shares the outer adapter's refresh view, and its horizontal
                // layout manager uses the application context from ArtCircleApp.mContext rather
                // than the view's context.
                HRecyclerView hRecyclerView = (HRecyclerView) view.findViewById(R.id.items_images_recycler);
                adapter = new ImageRecycleviewAdapter();
                hRecyclerView.setAdapter(adapter);
                hRecyclerView.setRefreshView(mXRefreshView);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ArtCircleApp.mContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                hRecyclerView.setLayoutManager(linearLayoutManager);
            }
        }

    }

}
