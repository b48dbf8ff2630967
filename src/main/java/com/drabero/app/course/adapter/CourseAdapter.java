/*
 * Turns a list of CourseBean records into RecyclerView course rows and passes row taps to the
 * listener given at construction. onCreateViewHolder inflates a row and makes the adapter its
 * click handler. onBindViewHolder fills the cached views from the bean and stores the position as
 * the row's tag. onClick then reads that tag back for the listener. The list is used by reference,
 * not copied.
 */
package com.drabero.app.course.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drabero.app.R;
import com.drabero.app.course.bean.CourseBean;
import com.drabero.app.live.inter.OnRecyclerViewItemClickListener;

import java.util.ArrayList;

public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.ViewHolder> implements View.OnClickListener{
    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener=null;
    private Context mContext;

    private ArrayList<CourseBean> mBeans;

    public CourseAdapter(Context context, ArrayList<CourseBean> list, OnRecyclerViewItemClickListener listener) {
        mContext = context;
        mOnRecyclerViewItemClickListener=listener;
        mBeans = list;
    }

    @Override
    public int getItemCount() {
        return mBeans.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CourseBean bean = mBeans.get(position);
        Glide.with(mContext)
                .load(bean.getPhoto())
                .placeholder(R.drawable.placeholder_video)
                .error(R.drawable.placeholder_video)
                .skipMemoryCache(false)
                .dontAnimate()
                .into(holder.photo);
        holder.title.setText(bean.getTitle());
        if (!TextUtils.isEmpty(bean.getPrice())) {
            // price is stored in cents
            float price = Integer.parseInt(bean.getPrice());
            // Converting to float before dividing keeps the fraction: "1999" becomes 19.99 and
            // "2000" becomes 20.0, appended after the course_price label. A non-numeric price
            // makes Integer.parseInt throw NumberFormatException.
            holder.price.setText(mContext.getResources().getString(R.string.course_price) + (price / 100));
        } else {
            // Cleared explicitly because a recycled row may still show the previous bean's price.
            holder.price.setText("");
        }
        holder.personCount.setText(mContext.getResources().getString(R.string.course_baoming_count)+bean.getPerson() + mContext.getResources().getString(R.string.course_ren));
        if (!TextUtils.isEmpty(bean.getTeacher())) {
            holder.teacher.setText(mContext.getResources().getString(R.string.course_teacher) + bean.getTeacher());
        } else {
            holder.teacher.setText("");
        }
        holder.school.setText(bean.getSchool());

        // Rewritten on every bind because row views are recycled, so onClick always sees the row's
        // current position.
        holder.itemView.setTag(position);
    }

    @Override
    public void onClick(View v) {
        // Casts the Integer tag set in onBindViewHolder; the listener is called without a null
        // check.
        mOnRecyclerViewItemClickListener.onItemClickListener(v,(int)v.getTag());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.courses_list_item, parent, false);
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    /**
     * Looks up each child view once per inflated row so that binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView photo;
        private TextView title;
        private TextView price;
        private TextView personCount;
        private TextView teacher;
        private TextView school;

        public ViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.course_img);
            title = (TextView) itemView.findViewById(R.id.course_name);
            price = (TextView) itemView.findViewById(R.id.course_price);
            teacher = (TextView) itemView.findViewById(R.id.course_teacher);
            school = (TextView) itemView.findViewById(R.id.course_school);
            personCount = (TextView) itemView.findViewById(R.id.course_count);
        }
    }

}
