/*
 * Supplies goods rows (picture, title, number) to an AdapterView and also keeps an outside price
 * TextView up to date. That label shows the price of the goods whose picture was tapped last, or
 * of the first goods until a tap happens. Tapping a picture records it as selected, updates the
 * label and opens the detail screen with type 4 and the goods id.
 */
package com.drabero.app.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drabero.app.R;
import com.drabero.app.activity.RecentDetailActivity;
import com.drabero.app.live.bean.LiveGoodsInfo;

import java.util.ArrayList;

public class LiveGoodsHAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<LiveGoodsInfo> mGoodsInfos;
	private TextView tvPrice;
	/**
	 * Null until the first picture tap. From then on every getView shows this item's price instead
	 * of the first item's.
	 */
	private LiveGoodsInfo mSelectedGoods;

	public LiveGoodsHAdapter(Context ctx, ArrayList<LiveGoodsInfo> list, TextView price) {
		mContext = ctx;
		mGoodsInfos = list;
		tvPrice = price;
	}

	@Override
	public int getCount() {
		return mGoodsInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mGoodsInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Uses the standard view-holder pattern: a new row stores its looked-up views in its tag,
		// and a recycled row reads them back.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.live_detail_goods_item, null);
			holder.goodsImage = (ImageView) convertView.findViewById(R.id.goods_pic);
			holder.goodsName = (TextView) convertView.findViewById(R.id.goods_name);
			holder.goodsNum = (TextView) convertView.findViewById(R.id.goods_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LiveGoodsInfo goodsInfo = mGoodsInfos.get(position);
		// Glide shows the placeholder while loading and if the load fails.
		String photos = goodsInfo.getPhotos();
		Glide.with(mContext).load(photos).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).skipMemoryCache(false).dontAnimate().into(holder.goodsImage);
		String title = goodsInfo.getTitle();
		holder.goodsName.setText(title);
		String numId = goodsInfo.getNumId();
		holder.goodsNum.setText(numId);
		// Reads the price of the item picked by the last image click, or the first item's price if
		// none was picked yet. An empty price shows the "free"
		// text.
		LiveGoodsInfo priceInfo = mSelectedGoods != null ? mSelectedGoods : mGoodsInfos.get(0);
		String price = priceInfo.getPrice();
		if (TextUtils.isEmpty(price)) {
			tvPrice.setText(mContext.getResources().getString(R.string.course_mainfei));
		} else {
			tvPrice.setText(mContext.getResources().getString(R.string.course_price) + price);
		}
		// A new listener is set on every bind, so a recycled row opens its current goods and not
		// the one it showed before.
		holder.goodsImage.setOnClickListener(new OnImageClick(goodsInfo));
		return convertView;
	}

	private class OnImageClick implements View.OnClickListener {
		private LiveGoodsInfo mLiveGoodsInfo;

		public OnImageClick(LiveGoodsInfo liveGoodsInfo) {
			mLiveGoodsInfo = liveGoodsInfo;
		}

		@Override
		public void onClick(View v) {
			// Storing the choice keeps this price on the label when later getView calls run,
			// instead of reverting to the first goods.
			mSelectedGoods = mLiveGoodsInfo;
			String price = mLiveGoodsInfo.getPrice();
			// An empty price shows the free text. Otherwise the price prefix is followed by the
			// raw price string.
			if (TextUtils.isEmpty(price)) {
				tvPrice.setText(mContext.getResources().getString(R.string.course_mainfei));
			} else {
				tvPrice.setText(mContext.getResources().getString(R.string.course_price) + price);
			}
			goToGoodsInfo(mLiveGoodsInfo);
		}
	}

	private void goToGoodsInfo(LiveGoodsInfo mLiveGoodsInfo) {
		Intent intent = new Intent(mContext, RecentDetailActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets the start work even when mContext is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("recentType", 4);
		// The detail screen takes the goods id as a string, along with recentType 4.
		intent.putExtra("recentid", String.valueOf(mLiveGoodsInfo.getId()));
		mContext.startActivity(intent);

	}

	static class ViewHolder {
		private ImageView goodsImage;
		private TextView goodsName;
		private TextView goodsNum;
	}
}
