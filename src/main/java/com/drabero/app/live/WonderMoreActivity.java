/*
 * Shows a growing list of video posts fetched page by page, inflating one row per post straight
 * into a LinearLayout. onCreate finds the views, sets up XRefreshView for pull-to-refresh and auto
 * load-more, then asks for the first page; both gestures call getData again. The shared index
 * field picks the page to request, and videoBeen holds every parsed post, with rows added only for
 * positions that have no view yet. Success and failure both stop the refresh animations and hide
 * the progress bar.
 */
package com.drabero.app.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.utils.LogUtils;
import com.bumptech.glide.Glide;
import com.drabero.app.R;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.details.VideoDetailsActivity;
import com.drabero.app.live.adapter.WonderAdapter;
import com.drabero.app.live.inter.OnRecyclerViewItemClickListener;
import com.drabero.app.utils.TimeFormatUtils;
import com.drabero.bean.LiveVideoBean;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.ToolUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WonderMoreActivity extends Activity implements OnRecyclerViewItemClickListener {
	private static final String TAG = "Wonder more log --- ";
	private LinearLayout superView;
	private XRefreshView mRefresh;
	private WonderAdapter adapter;
	/**
	 * Counts pages loaded so far and sets the request offset as index*10, so index 2 asks for
	 * items 20 to 29.
	 */
	private int index = 0;
	private ProgressBar loading;
	/**
	 * Holds every item received so far. Only pull-to-refresh clears it; otherwise each response is
	 * appended after the earlier ones.
	 */
	private ArrayList<LiveVideoBean> videoBeen = new ArrayList<>();
	private LayoutInflater mLayoutInflater;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_wonder);
		initView();
		initRefresh();
		getData();
	}

	private void initView() {
		Actionbar nav = (Actionbar) findViewById(R.id.actionbar);
		superView = (LinearLayout) findViewById(R.id.llcontainer);
		mLayoutInflater = LayoutInflater.from(this);

		mRefresh = (XRefreshView) findViewById(R.id.refresh);
		loading = (ProgressBar) findViewById(R.id.loading);
		nav.setTitle(getResources().getString(R.string.list_wonderful_live));
		nav.hideRightImg();
		nav.setActionbarListener(new Actionbar.OnActionbarClickListener() {
			@Override
			public void ActionbarLeftClick(View v) {
				// Stops both refresh animations before the screen closes.
				stopXRefresh();
				finish();
			}

			@Override
			public void ActionbarRightClick1(View v) {

			}

			@Override
			public void ActionbarRightClick(View v) {
			}

			@Override
			public void ActionbarOrgClick(View v) {
			}
		});
	}

	private void initRefresh() {
		mRefresh.setPullLoadEnable(true);
		mRefresh.setPullRefreshEnable(true);
		mRefresh.setAutoLoadMore(true);
		mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull-to-refresh keeps the current rows on screen until the new first page
				// arrives.
				super.onRefresh();
				// Pull-to-refresh restarts from offset 0; the list is rebuilt when that page arrives.
				index = 0;
				getData();
			}

			@Override
			public void onLoadMore(boolean isSilence) {
				// Load-more reuses the current index, which each earlier success has already moved
				// to the next page.
				super.onLoadMore(isSilence);
				getData();
			}
		});
	}

	private void getData() {
		// The spinner stays visible until one of the two callbacks hides it.
		loading.setVisibility(View.VISIBLE);
		// The offset and pagesize must stay consistent: with pagesize 10 and index 3 the query
		// asks for offset=30&pagesize=10.
		String url = "http://api.artschool.example/index.php?g=App&m=Post&a=getPostListApi&term_id=16&_=-1804704849&offset="+String.valueOf(index*10) +"&pagesize=10";
		LogUtils.e("index = "+index+"; url = "+url);
		// The counter advances only after a successful response, so a failed page is requested
		// again on the next call.
		OKHttpUtils.getLastApp(this, url, new BaseHttpHandler() {
			@Override
			public void onFailure() {
				ToolUtils.log_e(TAG + "getWonderfulLiveInfo failure");
				stopXRefresh();
				loading.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(Object object) {
				JSONObject json = (JSONObject) object;
				ToolUtils.log_e(TAG + "getwonderful succ = "+object.toString());
				// An index of 0 means a first load or a refresh, so the old posts and their rows
				// are dropped before the new page is added. Other pages are appended.
				if (index == 0) {
					videoBeen.clear();
					superView.removeAllViews();
				}
				// Advanced before parsing, so a reply whose JSON cannot be read still moves the
				// next request on by one page.
				index++;
				setWonderVideo(json);
				stopXRefresh();
				loading.setVisibility(View.GONE);
			}
		});
	}

	private void setAdapter(ArrayList<LiveVideoBean> mList) {
		adapter.setmList(mList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 设置精彩视频列表
	 */
	private void setWonderVideo(JSONObject result) {
		// Reads data.items. A missing data or items key throws and is caught below, so nothing is
		// added. Missing fields inside an item become an empty string or 0.
		try {
			JSONArray itemArray = result.getJSONObject("data").getJSONArray("items");

			ToolUtils.log_e(TAG + "setWonderVideo itemArray.length = "+itemArray.length());
			for (int i = 0; i < itemArray.length(); i++) {
				JSONObject item = itemArray.optJSONObject(i);
				String post_image = item.optString("post_image");
				String post_title = item.optString("post_title");
				long duration = item.optLong("duration");
				String videoView_count = item.optString("video_view");
				String post_id = item.optString("post_id");

				LiveVideoBean videoBean = new LiveVideoBean();
				videoBean.setImage(post_image);
				videoBean.setTitle(post_title);
				videoBean.setDuration(duration);
				videoBean.setVideoView(videoView_count);
				videoBean.setPostId(post_id);

				videoBeen.add(videoBean);
			}
			// Rows are tied to list positions by child index. Only positions without a child get a
			// row, so with 10 rows shown and 20 posts held, only posts 10 to 19 are inflated. This
			// depends on the rows and the list being cleared together.
			int size = videoBeen.size();
			for (int i = 0; i < size; i++) {
				if (superView.getChildAt(i) == null) {
					View itemView = mLayoutInflater.inflate(R.layout.item_video, null);
					superView.addView(itemView);
					final RelativeLayout llItem = (RelativeLayout) itemView.findViewById(R.id.rl_item);
					TextView videoTitle = (TextView) itemView.findViewById(R.id.video_title);
					ImageView videoImage = (ImageView) itemView.findViewById(R.id.video_video);
					TextView videoTime = (TextView) itemView.findViewById(R.id.video_time);

					// Captured as final so the row's click listener opens this row's own post.
					final LiveVideoBean bean = videoBeen.get(i);
					videoTitle.setText(bean.getTitle());
					Glide.with(this)
							.load(bean.getImage())
							.placeholder(R.drawable.placeholder_video)
							.error(R.drawable.placeholder_video)
							.skipMemoryCache(false)
							.dontAnimate().into(videoImage);
					// Shows the formatted duration, then the view count followed by the localized
					// suffix text.
					videoTime.setText(TimeFormatUtils.formatTime(bean.getDuration()) + " / " + bean.getVideoView() + getResources().getString(R.string.live_bofang));

					llItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							JSONObject method = new JSONObject();
							try {
								method.put("id", bean.getPostId());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The details screen gets the post id under the "id" extra.
							Intent intent = new Intent(WonderMoreActivity.this, VideoDetailsActivity.class);
							intent.putExtra("id", bean.getPostId());
							startActivity(intent);

						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopXRefresh() {
		// Both stop calls are made because the caller does not track whether a refresh or a
		// load-more started the request.
		mRefresh.stopRefresh();
		mRefresh.stopLoadMore();
	}

	@Override
	public void onItemClickListener(View v, int position) {
		// The position indexes videoBeen, so it must match the order in which posts were appended.
		Intent intent = new Intent(this, VideoDetailsActivity.class);
		intent.putExtra("id", videoBeen.get(position).getPostId());
		startActivity(intent);
	}
}
