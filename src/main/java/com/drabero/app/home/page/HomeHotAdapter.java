/*
 * Adapts a list of HomeArticleBean items into rows for a refreshable RecyclerView, choosing among
 * three holder classes by the bean's numeric post type. onCreateViewHolder inflates the ad layout
 * for type 3, one shared hot-item layout for types 1, 2 and 9, and the video layout for any other
 * type. onBind then casts the holder to the matching class and fills it from the bean at that
 * position. Image, article and web rows share the title, attention count and 24-hour status logic,
 * and video rows repeat only the status part.
 */
package com.drabero.app.home.page;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.drabero.app.R;
import com.drabero.app.common.bean.HomeArticleBean;
import com.drabero.app.common.widgets.recyclerview.BaseAdapter;
import com.drabero.app.utils.ImageUtils;
import com.drabero.app.utils.TimeFormatUtils;
import com.drabero.app.utils.UiUtils;

import java.util.List;

public class HomeHotAdapter extends BaseAdapter {
    /**
     * Used in onBind for image loading, dp conversion, screen width and string lookups.
     */
    private Context mContext;
    private XRefreshView mXRefreshView;
    /**
     * Post type codes compared with the int parsed from getPost_type(); onBind and
     * onCreateViewHolder both test against them, so a type must map to the same holder class in
     * each.
     */
    private static int POST_ARTIST = 1;       //投稿
    private static int POST_IAMGES = 2;       //图片
    private static int POST_ADVERT = 3;       //普通广告
    private static int POST_VIDEO = 4;       //视频
    /**
     * Web link rows, bound like article rows in the shared layout.
     */
    private static int POST_WEB = 9;

    public HomeHotAdapter(Context context, XRefreshView xRefreshView) {
        mContext = context;
        mXRefreshView = xRefreshView;
    }

    /**
     * Holder for the base adapter's non-item views; isItem false skips ButterKnife, so its view
     * fields stay null.
     */
    @Override
    public RecyclerView.ViewHolder getViewHolder(View itemView) {
        return new ViewHolder(itemView, false);
    }

    /**
     * Parses the post type string of the item at position, e.g. "4" gives 4 and selects the video
     * row; a null or non-numeric type makes Integer.valueOf throw NumberFormatException.
     */
    @Override
    public int getAdapterItemViewType(int position) {
        return Integer.valueOf(((HomeArticleBean) getData().get(position)).getPost_type());
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, boolean isItem, List datas) {
        // The bean comes from datas while the row type comes from getData(), so both lists must
        // line up by position.
        HomeArticleBean bean = (HomeArticleBean) datas.get(position);
        // Image posts take their picture from post_image, else the first smeta entry, else a local
        // placeholder; the first two are requested at screen width by 300 through
        // appendQiniuImgUrl.
        if (getAdapterItemViewType(position) == POST_IAMGES) {
            ViewHolder viewHolder = (ViewHolder) holder;
            List<HomeArticleBean.SmetaBean> smeta = bean.getSmeta();
            if (!TextUtils.isEmpty(bean.getPost_image())) {
                ImageUtils.loadImg(mContext, ImageUtils.appendQiniuImgUrl(mContext, bean.getPost_image(), UiUtils.getScreenWidth(mContext), 300), viewHolder.mHotImg, R.drawable.placeholder_2);
            } else {
                if (smeta != null && !smeta.isEmpty()) {
                    ImageUtils.loadImg(mContext, ImageUtils.appendQiniuImgUrl(mContext, smeta.get(0).getUrl(), UiUtils.getScreenWidth(mContext), 300), viewHolder.mHotImg, R.drawable.placeholder_2);
                } else {
                    // Set directly so a recycled holder does not keep the previous row's picture.
                    viewHolder.mHotImg.setImageResource(R.drawable.placeholder);
                }
            }
            viewHolder.mHotTitle.setText(bean.getPost_title());
            String num = bean.getAttention_num();
            // An empty count clears the text instead of leaving the count of the row this holder
            // showed before.
            if (TextUtils.isEmpty(num)) {
                viewHolder.mHotFocus.setText("");
            } else {
                viewHolder.mHotFocus.setText(num);
            }
            /**
             * 判断文章发表时间是否超过24小时
             * <p>
             * getPost_date() 转 毫秒 * 1000
             */
            if (System.currentTimeMillis() - bean.getPost_date() * 1000L > 24 * 60 * 60 * 1000) {
                // Post date is in seconds and the limit is 86,400,000 ms: a post 3,600 seconds old
                // gives 3,600,000, under the limit, so the else branch shows the badge, while one
                // 100,000 seconds old exceeds it and lands here.
                viewHolder.mHotStatus.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.mHotFocus.getLayoutParams();
                // With the status hidden, the focus count takes a 14 dp left margin; the other
                // branch uses 3 dp to sit beside the visible status. Both branches set it because
                // holders are recycled.
                params.setMargins(UiUtils.dip2px(mContext, 14f), 0, 0, UiUtils.dip2px(mContext, 7f));
                viewHolder.mHotFocus.setLayoutParams(params);
            } else {
                viewHolder.mHotStatus.setVisibility(View.VISIBLE);
                viewHolder.mHotStatus.setText(mContext.getResources().getString(R.string.zuiretuijian));
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.mHotFocus.getLayoutParams();
                params.setMargins(UiUtils.dip2px(mContext, 3f), 0, 0, UiUtils.dip2px(mContext, 7f));
                viewHolder.mHotFocus.setLayoutParams(params);
            }
            UiUtils.screenWidthToViewHeight(viewHolder.mHotImg, 0.7);
        } else if (getAdapterItemViewType(position) == POST_ADVERT) {
            // Ad rows size the image to the full screen width and two fifths of it in height, e.g.
            // a 1080 px screen gives 1080 * 2 / 5 = 432 px, with integer division dropping any
            // remainder.
            AdvertViewHolder viewHolder = (AdvertViewHolder) holder;
            ViewGroup.LayoutParams params = viewHolder.advertImg.getLayoutParams();
            params.height = UiUtils.getScreenWidth(mContext) * 2 / 5;
            params.width = UiUtils.getScreenWidth(mContext);
            viewHolder.advertImg.setLayoutParams(params);
            // The image is requested at screen width by 151, not the 300 used for article rows.
            ImageUtils.loadImg(mContext, ImageUtils.appendQiniuImgUrl(mContext, bean.getAd_image(), UiUtils.getScreenWidth(mContext), 151), viewHolder.advertImg, R.drawable.placeholder);
            viewHolder.advertTitle.setText(bean.getAd_name());
            viewHolder.advertContent.setText(bean.getAd_content());
        } else if (getAdapterItemViewType(position) == POST_WEB){
            ViewHolder viewHolder = (ViewHolder) holder;
            ImageUtils.loadImg(mContext, ImageUtils.appendQiniuImgUrl(mContext, bean.getPost_image(), UiUtils.getScreenWidth(mContext), 300), viewHolder.mHotImg, R.drawable.placeholder_2);
            viewHolder.mHotTitle.setText(bean.getPost_title());
            String num = bean.getAttention_num();
            if (TextUtils.isEmpty(num)) {
                viewHolder.mHotFocus.setText("");
            } else {
                viewHolder.mHotFocus.setText(num);
            }
            /**
             * 判断文章发表时间是否超过24小时
             * <p>
             * getPost_date() 转 毫秒 * 1000
             */
            if (System.currentTimeMillis() - bean.getPost_date() * 1000L > 24 * 60 * 60 * 1000) {
                viewHolder.mHotStatus.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.mHotFocus.getLayoutParams();
                params.setMargins(UiUtils.dip2px(mContext, 14f), 0, 0, UiUtils.dip2px(mContext, 7f));
                viewHolder.mHotFocus.setLayoutParams(params);
            } else {
                viewHolder.mHotStatus.setVisibility(View.VISIBLE);
                viewHolder.mHotStatus.setText(mContext.getResources().getString(R.string.zuiretuijian));
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.mHotFocus.getLayoutParams();
                params.setMargins(UiUtils.dip2px(mContext, 3f), 0, 0, UiUtils.dip2px(mContext, 7f));
                viewHolder.mHotFocus.setLayoutParams(params);
            }
            UiUtils.screenWidthToViewHeight(viewHolder.mHotImg, 0.7);
        } else if (getAdapterItemViewType(position) == POST_ARTIST) {
            ViewHolder viewHolder = (ViewHolder) holder;
            ImageUtils.loadImg(mContext, ImageUtils.appendQiniuImgUrl(mContext, bean.getPost_image(), UiUtils.getScreenWidth(mContext), 300), viewHolder.mHotImg, R.drawable.placeholder_2);
            viewHolder.mHotTitle.setText(bean.getPost_title());
            String num = bean.getAttention_num();
            if (TextUtils.isEmpty(num)) {
                viewHolder.mHotFocus.setText("");
            } else {
                viewHolder.mHotFocus.setText(num);
            }
            /**
             * 判断文章发表时间是否超过24小时
             * <p>
             * getPost_date() 转 毫秒 * 1000
             */
            if (System.currentTimeMillis() - bean.getPost_date() * 1000L > 24 * 60 * 60 * 1000) {
                viewHolder.mHotStatus.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.mHotFocus.getLayoutParams();
                params.setMargins(UiUtils.dip2px(mContext, 14f), 0, 0, UiUtils.dip2px(mContext, 7f));
                viewHolder.mHotFocus.setLayoutParams(params);
            } else {
                viewHolder.mHotStatus.setVisibility(View.VISIBLE);
                viewHolder.mHotStatus.setText(mContext.getResources().getString(R.string.zuiretuijian));
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.mHotFocus.getLayoutParams();
                params.setMargins(UiUtils.dip2px(mContext, 3f), 0, 0, UiUtils.dip2px(mContext, 7f));
                viewHolder.mHotFocus.setLayoutParams(params);
            }
            UiUtils.screenWidthToViewHeight(viewHolder.mHotImg, 0.7);

        } else if (getAdapterItemViewType(position) == POST_VIDEO) {
            // Video rows load post_image at screen width by 148, with a video placeholder.
            VideoViewHolder viewHolder = (VideoViewHolder) holder;
            ImageUtils.loadImg(mContext, ImageUtils.appendQiniuImgUrl(mContext, bean.getPost_image(), UiUtils.getScreenWidth(mContext), 148), viewHolder.mVideoVideo, R.drawable.placeholder_video);
            // A null view count shows as "0"; the text then reads formatted duration, " / ", the
            // count and the bofang string.
            String view = bean.getVideo_view() == null ? "0" : bean.getVideo_view();
            viewHolder.mVideoTime.setText(TimeFormatUtils.formatTime(bean.getDuration()) + " / " + view + mContext.getResources().getString(R.string.bofang));
            viewHolder.mVideoTitle.setText(bean.getPost_title());

            // Same 24-hour rule as the other rows, but only the status visibility changes; no
            // margins are adjusted here.
            if (System.currentTimeMillis() - bean.getPost_date() * 1000L > 24 * 60 * 60 * 1000) {
                viewHolder.mHotStatus.setVisibility(View.GONE);
            } else {
                viewHolder.mHotStatus.setVisibility(View.VISIBLE);
                viewHolder.mHotStatus.setText(mContext.getResources().getString(R.string.zuiretuijian));
            }
        }
    }

    /**
     * Chooses the layout by viewType: 3 gives the ad layout, 1, 2 and 9 the shared hot-item
     * layout, and any other value, 4 included, the video layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        if (viewType == POST_ADVERT) {
            // Inflated with a null parent, so layout attributes on the root that need a parent are
            // not applied.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_item_advert, null);
            // isItem true makes each holder look up its views; the same flag is passed in every
            // branch below.
            RecyclerView.ViewHolder advertViewHolder = new AdvertViewHolder(view, true);
            return advertViewHolder;
        } else if (viewType == POST_IAMGES) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_hot, null);
            RecyclerView.ViewHolder imageViewHolder = new ViewHolder(view, true);
            return imageViewHolder;
        } else if (viewType == POST_ARTIST) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_hot, null);
            RecyclerView.ViewHolder artistViewHolder = new ViewHolder(view, true);
            return artistViewHolder;
        } else if (viewType == POST_WEB) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_hot, null);
            RecyclerView.ViewHolder artistViewHolder = new ViewHolder(view, true);
            return artistViewHolder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_hot, null);
            RecyclerView.ViewHolder videoViewHolder = new VideoViewHolder(view, true);
            return videoViewHolder;
        }
    }

    /**
     * Holder for image, article and web rows; ButterKnife fills the fields only when isItem is
     * true.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.hot_focus)
        TextView mHotFocus;
        @BindView(R.id.hot_content)
        TextView mHotContent;
        @BindView(R.id.hot_title)
        TextView mHotTitle;
        @BindView(R.id.hot_status)
        TextView mHotStatus;
        @BindView(R.id.hot_img)
        ImageView mHotImg;

        ViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * 普通广告
     */
    class AdvertViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up with findViewById, not ButterKnife, and only when isItem is true;
         * otherwise they stay null.
         */
        private ImageView advertImg;
        private TextView adTag, advertTitle, advertContent;

        AdvertViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                adTag = ((TextView) itemView.findViewById(R.id.ad));
                advertImg = ((ImageView) itemView.findViewById(R.id.item_advert_iv));
                advertTitle = ((TextView) itemView.findViewById(R.id.item_advert_title));
                advertContent = ((TextView) itemView.findViewById(R.id.item_advert_content));
            }
        }
    }

    /**
     * Holder for video rows; four views bind through ButterKnife while mHotStatus is found by
     * hand, so the generated binding's unbind leaves mHotStatus set.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.video_video)
        ImageView mVideoVideo;
        @BindView(R.id.video_title)
        TextView mVideoTitle;
        @BindView(R.id.video_play)
        ImageView mVideoPlay;
        @BindView(R.id.video_time)
        TextView mVideoTime;
        TextView mHotStatus;

        VideoViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                ButterKnife.bind(this, itemView);

                mHotStatus = ((TextView) itemView.findViewById(R.id.hot_status));
            }
        }
    }
}
