/*
 * Pages the emoji keyboard in a ViewPager. The constructor sizes cells from a fixed 240dp height
 * split into four rows, derives columns from the view width, and rebuilds Emoji's shared list for
 * that page size. Each page shows one page-sized slice of the list in a GridView and reports taps
 * to OnEmojiSelected, treating the last cell as delete.
 */
package com.drabero.utils.emoji;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drabero.app.R;
import com.drabero.utils.DensityUtils;

public class EmojiAdapter extends PagerAdapter {

	private Context _context;
	private OnEmojiSelected _onEmojiSelected;
	private LayoutInflater _inflater;

	/**
	 * Static, so constructing another adapter changes the page size seen by every instance.
	 */
	private static int ONE_PAGE_COUNT;
	private int emojiWidth;
	private int columnCount;
	private final int lines = 4;
	private static int adapterHeight;

	public EmojiAdapter(Context context, int viewWidth, OnEmojiSelected onEmojiSelected) {

		this._context = context;
		adapterHeight = DensityUtils.dp2px(context, 240);
		this._inflater = LayoutInflater.from(context);
		this._onEmojiSelected = onEmojiSelected;
		emojiWidth = adapterHeight / lines;

		// At density 2, 240dp is 480px and cells are 120px, so a 1080px view gives 9 columns and
		// 36 slots per page.
		columnCount = viewWidth / emojiWidth;

		ONE_PAGE_COUNT = columnCount * lines;

		Emoji.initializeEmoji(ONE_PAGE_COUNT);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object arg2) {

		ViewPager pager = (ViewPager) container;
		pager.removeView((View) arg2);
	}

	@Override
	public int getCount() {

		// Ceiling division; because initializeEmoji fills whole pages, this equals its page count.
		return (Emoji.size() + ONE_PAGE_COUNT - 1) / ONE_PAGE_COUNT;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewPager pager = (ViewPager) container;
		int maxStatus = Math.min(ONE_PAGE_COUNT * (position + 1), Emoji.size());
		Emoji[] emojis = new Emoji[maxStatus - position * ONE_PAGE_COUNT];
		if (Emoji.size() > ONE_PAGE_COUNT * position) {
			for (int i = ONE_PAGE_COUNT * position, j = 0; i < maxStatus; i++, j++) {
				emojis[j] = Emoji.getEmoji(i);
			}
		}

		View layout = _inflater.inflate(R.layout.emoji_grid, null);
		GridView emojiGrid = (GridView) layout.findViewById(R.id.emoji_grid);
		emojiGrid.setNumColumns(columnCount);
		emojiGrid.setColumnWidth(emojiWidth);
		emojiGrid.setAdapter(new EmojiGridAdapter(_context, emojis));

		pager.addView(layout);

		emojiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				EmojiGridAdapter adapter = (EmojiGridAdapter) adapterView.getAdapter();
				// The grid's last index matches the delete key that initializeEmoji puts in each
				// page's final slot; other cells, including blank padding, go to onEmojiSelected.
				if (position == adapter.getCount() - 1) {
					_onEmojiSelected.onEmojiDeleted();
				} else {
					Emoji emoji = adapter.getItem(position);

					_onEmojiSelected.onEmojiSelected(emoji);
				}
			}
		});

		return layout;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {

		return arg0 == arg1;
	}
}
