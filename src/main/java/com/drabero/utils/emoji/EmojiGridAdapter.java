/*
 * Lays out one page of emoji as square ImageView cells sized from 240dp split into 4. Views are
 * reused through convertView, and a cell whose Emoji has resource 0 is shown empty.
 */
package com.drabero.utils.emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drabero.utils.DensityUtils;

/**
 * One page of the emoji grid: a square image cell per Emoji (240dp / 4 rows, as EmojiAdapter
 * sizes its columns). Padding cells (resource 0) stay empty.
 */
public class EmojiGridAdapter extends BaseAdapter {

	private Context context;
	private Emoji[] emojis;
	private int cellSize;

	public EmojiGridAdapter(Context context, Emoji[] emojis) {
		this.context = context;
		this.emojis = emojis;
		// Example: if dp2px turns 240dp into 480 px, each cell is 120 px square, with 24 px
		// padding on every side.
		this.cellSize = DensityUtils.dp2px(context, 240) / 4;
	}

	@Override
	public int getCount() {
		return emojis.length;
	}

	@Override
	public Emoji getItem(int position) {
		return emojis[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because this adapter only ever creates ImageViews, which are the views
		// handed back for reuse.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			int padding = cellSize / 5;
			imageView.setPadding(padding, padding, padding, padding);
		}
		int resId = emojis[position].resourceId;
		if (resId != 0) {
			imageView.setImageResource(resId);
		} else {
			// Clearing is needed because a reused view would otherwise keep the image of the cell
			// it showed before.
			imageView.setImageDrawable(null);
		}
		return imageView;
	}
}
