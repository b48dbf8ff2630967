/*
 * Binds each ArtEduBean in the given list to an item_search_res row in a RecyclerView, showing
 * school, name, the commentCount value and a photo loaded with Glide. The adapter itself is every
 * row's click listener: it stores the row's position in the view tag when binding and passes that
 * position to the supplied listener, which indexes the same list.
 */
package com.drabero.app.education;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drabero.app.R;
import com.drabero.app.live.inter.OnRecyclerViewItemClickListener;

import java.util.ArrayList;

public class SearchResultAdapter  extends RecyclerView.Adapter<SearchResultAdapter.SearchHolder> implements View.OnClickListener{
	private Context mContext;
	private ArrayList<ArtEduBean> mList;
	
	/**
	 * Receives the tapped row's view and position; onClick calls it with no null check, so the
	 * constructor needs a non-null listener.
	 */
	private OnRecyclerViewItemClickListener listener;
	
	public SearchResultAdapter(Context context, ArrayList<ArtEduBean> list, OnRecyclerViewItemClickListener listener) {
		mContext = context;
		mList = list;
		this.listener = listener;
	}
	
	@Override
	public int getItemCount() {
		return mList.size();
	}
	
	@Override
	public void onBindViewHolder(final SearchHolder holder, int position) {
		holder.school.setText(mList.get(position).getSchool());
		holder.name.setText(mList.get(position).getName());
		// The third text view shows getCommentCount, which SearchResultAty fills from the
		// work_tutor JSON value.
		holder.author.setText(mList.get(position).getCommentCount());
		
		// Placeholder and error use one drawable, so a failing photo URL looks the same as one
		// still loading.
		Glide.with(mContext).load(mList.get(position).getPhoto()).
				placeholder(R.drawable.placeholder_video).
				error(R.drawable.placeholder_video).
				skipMemoryCache(false).
				dontAnimate().
				into(holder.iv);
		// position is read back in onClick
		holder.itemView.setTag(position);
	}
	
	@Override
	public void onClick(View v) {
		// The tag is the Integer set in onBindViewHolder; a row last bound at position 3 reports
		// 3.
		listener.onItemClickListener(v, (Integer) v.getTag());
	}
	
	@Override
	public SearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.item_search_res, parent, false);
		// Set once per created view; a recycled view keeps this listener and only gets a fresh tag
		// on rebinding.
		v.setOnClickListener(this);
		return new SearchHolder(v);
	}
	
	class SearchHolder extends RecyclerView.ViewHolder {
		public SearchHolder(View itemView) {
			super(itemView);
			iv = (ImageView) itemView.findViewById(R.id.people_img);
			name = (TextView) itemView.findViewById(R.id.people_title);
			school = (TextView) itemView.findViewById(R.id.news_comment);
			author = (TextView) itemView.findViewById(R.id.people_author);
		}
		
		ImageView iv;
		TextView name;
		TextView school;
		TextView author;
		
	}
}
