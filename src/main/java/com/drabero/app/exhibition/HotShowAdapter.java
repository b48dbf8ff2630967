/*
 * Binds a list of HomeArticleBean into a RecyclerView with two row kinds. One is a full-width
 * advert row with a banner image, title and text. The other is an exhibition cell with an image,
 * title, start and end dates, city and medium. The row kind comes from each bean's post_type
 * parsed as an integer, and onCreateViewHolder and onBindViewHolder both use that value, so a
 * bound holder always matches the layout that was inflated for it.
 */
package com.drabero.app.exhibition;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.drabero.app.R;
import com.drabero.app.common.bean.HomeArticleBean;
import com.drabero.app.utils.ImageUtils;
import com.drabero.app.utils.TimeFormatUtils;
import com.drabero.app.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class HotShowAdapter extends BaseRecyclerAdapter {

    /**
     * addData stores the caller's list itself rather than a copy. Items the caller later adds to
     * that list show up at the next notify, and the fragment relies on this when it appends pages.
     */
    private List<HomeArticleBean> data = new ArrayList<>();
    private Context mContext;

    /**
     * View type used for adverts; it matches a post_type of "3". Every other parsed value,
     * including POST_POST, gets the exhibition layout.
     */
    public static int POST_ADVERT = 3;
    public static int POST_POST = 1;

    public HotShowAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void addData(List<HomeArticleBean> list) {
        this.data = list;
        notifyDataSetChanged();
    }

    public void clear() {
        data = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as empty, so nothing is bound.
        return data != null ? data.size() : 0;
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // An empty list, or a post_type that cannot be parsed as an integer (null or non-numeric
        // text), falls through to POST_ADVERT. For example, "1" returns 1 and "x" returns 3.
        if (null != data && data.size() != 0) {
            int viewType = 0;
            try {
                viewType = Integer.valueOf(data.get(position).getPost_type());
                return viewType;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return POST_ADVERT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Only 3 selects the advert layout; 1 or any other number inflates item_hot.
        if (viewType == POST_ADVERT) {
            View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_advert, null);
            return new AdvertViewHolder(view2,true);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot, null);
            return new ViewHolder(view,true);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        HomeArticleBean bean = data.get(position);
        String start ="";
        String end = "";
        // The type is recomputed from the same bean, so the cast below matches the holder that
        // onCreateViewHolder built for this position.
        if (getAdapterItemViewType(position)== POST_ADVERT){
            AdvertViewHolder holder1 = (AdvertViewHolder) holder;
            ViewGroup.LayoutParams params =  holder1.advertImg.getLayoutParams();
            //计算图片高度为屏幕宽度的五分之二
            params.height = UiUtils.getScreenWidth(mContext)*2/5;
            // The image takes the full screen width. With a 1080 px screen, the height set above
            // is 1080*2/5 = 432 px.
            params.width = UiUtils.getScreenWidth(mContext);
            holder1.advertImg.setLayoutParams(params);
            //加载图片，传入图片的宽高
            ImageUtils.loadImg(mContext, ImageUtils.appendQiniuImgUrl(mContext, bean.getAd_image(), UiUtils.getScreenWidth(mContext), 151), holder1.advertImg, R.drawable.placeholder_2);
            // Advert rows show the ad fields, not the post fields.
            holder1.advertTitle.setText(bean.getAd_name());
            holder1.advertContent.setText(bean.getAd_content());
            // The divider in the advert layout is always hidden in this list.
            holder1.adLine.setVisibility(View.GONE);
        }else{
            ViewHolder holder1 = (ViewHolder) holder;
            // The thumbnail is requested at 107x130 through the image URL helper, with a
            // placeholder until it loads.
            ImageUtils.loadImg(mContext, ImageUtils.appendQiniuImgUrl(mContext, bean.getPost_image(), 107, 130), holder1.mHotImg, R.drawable.placeholder);
            holder1.mHotTitle.setText(bean.getPost_title());
            // A start time of "0" means no date. The text is cleared and the separator hidden, so
            // a reused holder does not keep the previous row's date.
            if (bean.getStart_time().equals("0")) {
                holder1.mHotTime.setText("");
                holder1.mHotZhi.setVisibility(View.GONE);
            } else {
                // The separator is shown again here because a recycled holder may have hidden it.
                holder1.mHotZhi.setVisibility(View.VISIBLE);
                start = TimeFormatUtils.getTime(bean.getStart_time(), "yyyy.MM.dd");
                holder1.mHotTime.setText(start);
            }
            // The end date uses the same "0" rule but leaves the separator alone.
            if (bean.getEnd_time().equals("0")) {
                holder1.mEndTime.setText("");
            } else {
                end = TimeFormatUtils.getTime(bean.getEnd_time(), "yyyy.MM.dd");
                holder1.mEndTime.setText(end);
            }
            // A null or empty city or medium shows as an empty string, which also clears text left
            // by a recycled holder.
            String city = TextUtils.isEmpty(bean.getCity()) ? "" : bean.getCity();
            String medium = TextUtils.isEmpty(bean.getMedium()) ? "" : bean.getMedium();
            holder1.mHotAddress1.setText(city);
            holder1.mHotAddress2.setText(medium);
        }


    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Holders built here pass isItem false, so their view fields stay null and
        // onBindViewHolder must not bind into them.
        return new ViewHolder(view,false);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mHotImg;
        private TextView mHotTitle, mHotTime, mEndTime, mHotAddress1, mHotAddress2, mHotZhi;

        /**
         * View lookups run only for real item rows, that is when isItem is true.
         */
        ViewHolder(View v,boolean isItem) {
            super(v);
            if (isItem){
                mHotImg = (ImageView) v.findViewById(R.id.hot_show_img);
                mHotTitle = (TextView) v.findViewById(R.id.hot_show_title);
                mHotTime = (TextView) v.findViewById(R.id.hot_start_time);
                mHotAddress1 = (TextView) v.findViewById(R.id.hot_show_address1);
                mHotAddress2 = (TextView) v.findViewById(R.id.hot_show_address2);
                mEndTime = (TextView) v.findViewById(R.id.hot_end_time);
                mHotZhi = (TextView) v.findViewById(R.id.hot_zhi);
            }

        }
    }

    class AdvertViewHolder extends RecyclerView.ViewHolder {
        private ImageView advertImg;
        private TextView advertTitle, advertContent;
        private View adLine;

        /**
         * Looks up the divider, image, title and content views only for item rows.
         */
        AdvertViewHolder(View v,boolean isItem) {
            super(v);
            if (isItem){
                adLine = v.findViewById(R.id.line);
                advertImg = (ImageView) v.findViewById(R.id.item_advert_iv);
                advertTitle = (TextView) v.findViewById(R.id.item_advert_title);
                advertContent = (TextView) v.findViewById(R.id.item_advert_content);
            }

        }
    }

}
