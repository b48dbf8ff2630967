/*
 * Drives the banner ViewPager from its own copy of ArtEduBean items, inflating one item_viewpager
 * page per bean with its photo loaded by Glide. setList replaces the copy and calls
 * notifyDataSetChanged, which rebuilds the indicator dots before handing on to the base class.
 * onPageItemSelected moves the activated state from the previous dot to the current one. Tapping a
 * page opens DetailsActivity or RecentDetailActivity depending on the bean's postType, then shows
 * a toast with its name.
 */
package com.drabero.app.education;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.drabero.app.R;
import com.drabero.app.activity.RecentDetailActivity;
import com.drabero.app.details.DetailsActivity;
import com.drabero.app.utils.ActivityUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoopViewPagerAdapter extends BaseLoopPagerAdapter {

    /**
     * Private list filled only by setList, so later changes to the caller's list are not seen
     * until setList runs again.
     */
    private final ArrayList<ArtEduBean> mArtBean;
    private final ViewGroup mIndicators;

    /**
     * Index of the dot last marked active; starts at 0.
     */
    private int mLastPosition;

    public static class ViewHolder {
        ImageView ivBanner;
        TextView tvName;

    }

    public LoopViewPagerAdapter(ViewPager pager, ViewGroup indicators) {
        super(pager);
        mIndicators = indicators;
        mArtBean = new ArrayList<ArtEduBean>();
    }

    private void initIndicators() {
        // Dots are kept when their count already matches and there are at least two beans; for
        // example, going from 3 beans to 4 clears and rebuilds four dots, while 3 to 3 keeps the
        // existing ones and their activated states.
        if (mIndicators.getChildCount() == mArtBean.size() && mArtBean.size() > 1) {
            return;
        }

        mIndicators.removeAllViews();
        // With zero or one bean the dots are removed and none are drawn.
        if (mArtBean.size() <= 1) {
            return;
        }

        Resources res = mIndicators.getResources();
        int indicatorSize = res.getDimensionPixelOffset(R.dimen.indicator_size);
        int indicatorMargin = res.getDimensionPixelOffset(R.dimen.indicator_margin);

        for (int i = 0; i < getPagerCount(); i++) {
            ImageView indicator = new ImageView(mIndicators.getContext());
            // The int overload takes 0 to 255, so 180 draws each dot at about 70% opacity.
            indicator.setAlpha(180);
            LinearLayout.LayoutParams sl = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
            sl.setMargins(indicatorMargin, 0, 0, 0);
            sl.gravity = Gravity.CENTER;
            indicator.setLayoutParams(sl);
            // onPageItemSelected toggles the activated state of these views.
            indicator.setImageDrawable(res.getDrawable(R.drawable.selector_indicator));
            mIndicators.addView(indicator);
        }
    }

    @Override
    public ArtEduBean getItem(int position) {
        return mArtBean.get(position);
    }

    @Override
    public int getPagerCount() {
        return mArtBean.size();
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        ViewHolder holder;

        // A recycled page keeps its ViewHolder in the tag, so findViewById runs only when a page
        // is first inflated.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_viewpager, parent, false);
            holder = new ViewHolder();
            holder.ivBanner = (ImageView) view.findViewById(R.id.ivBanner);
            holder.tvName = (TextView) view.findViewById(R.id.tvName);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The listener is replaced on every call so it reads the bean at this call's position
        // rather than one left over from recycling.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断跳转activity
                String postType = mArtBean.get(position).getPostType();
                // postType "1" opens DetailsActivity with a JSON string holding id and title; any
                // other non-null value opens RecentDetailActivity with the id as "recentid"; null
                // opens nothing.
                if (postType != null) {
                    if (postType.equals("1")) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("id", mArtBean.get(position).getId());
                            json.put("title", mArtBean.get(position).getName());
                            ActivityUtil.startActivity(parent.getContext(),
                                    DetailsActivity.class, json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Intent intent = new Intent(parent.getContext(),
                                RecentDetailActivity.class);
                        intent.putExtra("recentid",
                                mArtBean.get(position).getId());
                        parent.getContext().startActivity(intent);

                    }

                }


                // The toast with the bean's name shows on every tap, whichever branch ran.
                Toast.makeText(view.getContext(), mArtBean.get(position).getName(),
                        Toast.LENGTH_SHORT).show();
            }
        });
        ArtEduBean getter = mArtBean.get(position);

        Glide.with(parent.getContext()).load(getter.getPhoto()).
                placeholder(R.drawable.placeholder_video).error(R.drawable.placeholder_video)
                .skipMemoryCache(false)
                .dontAnimate().into(holder.ivBanner);

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Dots are rebuilt before the base class is notified, so they match the new list size.
        initIndicators();

        super.notifyDataSetChanged();
    }

    @Override
    public void onPageItemSelected(int position) {
        // setActivated exists only from API level 11, so older devices skip the dot update but
        // still record the position.
        if (Build.VERSION.SDK_INT >= 11) {
            // getChildAt returns null for an index out of range, so with no dots both lookups are
            // null and nothing changes.
            View last = mIndicators.getChildAt(mLastPosition);
            View current = mIndicators.getChildAt(position);
            if (last != null) {
                last.setActivated(false);
            }
            if (current != null) {
                current.setActivated(true);
            }
        }
        mLastPosition = position;
    }

    public void setList(ArrayList<ArtEduBean> list) {
        // Clearing and refilling the final list keeps the same list object while replacing its
        // whole contents.
        mArtBean.clear();
        mArtBean.addAll(list);
        notifyDataSetChanged();
    }


}
