/*
 * Supplies rows for a list dialog, each with an optional icon and a title. In choice mode every
 * row also shows a mark image, selected for chosenPosition and normal for all others. Rows are
 * recycled through a ViewHolder stored in each view's tag.
 */
package com.drabero.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabero.app.R;

import java.util.ArrayList;

public class DialogListAdapter extends BaseAdapter{
	
	private ArrayList<ListDialogData> _data ;
	private LayoutInflater _inflater;
	private boolean isChosenMode;
	/**
	 * Set only by the choice-mode constructor. Otherwise it stays 0, which is harmless because the
	 * mark is hidden in that mode.
	 */
	private int chosenPosition;
	
	/**
	 * 作为选择功能使用，chosenPosition 为当前选中项
	 */
	public DialogListAdapter(Context context,int chosenPosition,ArrayList<ListDialogData> data){
		// The list is kept by reference, so later changes to it appear after notifyDataSetChanged.
		_data = data;
		_inflater = LayoutInflater.from(context);
		isChosenMode=true;
		this.chosenPosition=chosenPosition;
	}
	public DialogListAdapter(Context context,ArrayList<ListDialogData> data){
		_data = data;
		_inflater = LayoutInflater.from(context);
		isChosenMode=false;
	}

	@Override
	public int getCount() {
		return _data.size();
	}

	@Override
	public ListDialogData getItem(int position) {
		return _data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// A fresh row is inflated only when no recycled view is given; otherwise the holder cached
		// in the tag is reused.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = _inflater.inflate(R.layout.dialog_list_item, null);
			holder.icon=(ImageView)convertView.findViewById(R.id.icon);
			holder.title=(TextView)convertView.findViewById(R.id.title);
			holder.mark=(ImageView)convertView.findViewById(R.id.mark);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		ListDialogData data=getItem(position);
		// An icon resource id of 0 means no icon, and the icon view is collapsed.
		if(data.iconResId!=0){
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(data.iconResId);
		}else{
			holder.icon.setVisibility(View.GONE);
		}
		holder.title.setText(data.title);
		holder.mark.setVisibility(isChosenMode?View.VISIBLE:View.GONE);
		// Both branches set the image, so a recycled row never keeps a stale selected mark.
		if(chosenPosition==position){
			holder.mark.setImageResource(R.drawable.mark_selected);
		}else{
			holder.mark.setImageResource(R.drawable.mark_normal);
		}
		return convertView;
	}
	class ViewHolder{
		ImageView icon;
		TextView title;
		ImageView mark;
	}

	public static class ListDialogData{
		int iconResId;
		String title;
		public ListDialogData(int iconResId,String title ){
			this.iconResId=iconResId;
			this.title=title;
		}
        /**
         * Leaves iconResId at 0, so rows built this way show no icon.
         */
        public ListDialogData(String title){
            this.title=title;
        }
	}
}
