/*
 * Shows a paged list of topics fetched from "rechtlist", with pull-to-refresh and load-more on
 * scroll; tapping a row opens that topic by its name. onCreateView builds the list and its footer,
 * then loadFirst requests page 1. The callback in getListData either replaces or appends the
 * adapter's data. A short page sets isNoMoreData; a full page installs the scroll listener, which
 * calls loadMore with the next page number. The isLoadMoreing flag blocks overlapping requests,
 * and isDestroy makes late responses be ignored.
 */
package com.drabero.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.CircleImageView;
import com.drabero.view.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllHuatiListFragment extends Fragment {
	/**
	 * Page size; it must agree with the fixed num=10 in the request and with the short-page test.
	 */
	private final int ONE_PAGE_NUMBER = 10;

	@IdRes
	private final int typeButtonBaseId = 1100;

	private View rootView;
	private ListView listView;
	private JiandinghuiListAdapter adapter;
	private RelativeLayout refreshFooterView;
	private PullToRefreshLayout refreshLayout;
	private ProgressBar loading;

	/**
	 * Set in onDestroy so callbacks arriving later leave the adapter alone.
	 */
	private boolean isDestroy;
	/**
	 * True while a request started from scrolling or a refresh is in flight.
	 */
	private boolean isLoadMoreing;
	/**
	 * Set once a short or empty page arrives; loadFirst clears it.
	 */
	private boolean isNoMoreData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_huodong, container, false);
		loading = (ProgressBar) rootView.findViewById(R.id.loading);

		isDestroy = false;
		listView = (ListView) rootView.findViewById(R.id.listView);
		// The footer is added before setAdapter, because older ListView versions reject footers
		// added afterwards.
		addFooterView(inflater);
		adapter = new JiandinghuiListAdapter(getActivity());
		listView.setAdapter(adapter);

		refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_layout);
		refreshLayout.setListener(new PullToRefreshLayout.RefreshListener() {
			@Override
			public void onRefresh() {
				loadFirst(false);
			}
		});
		// The first load shows the centre spinner; a pull-refresh passes false because the pull
		// layout shows its own progress.
		loadFirst(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The footer sits at position getCount(), so tapping it gives null and does
				// nothing.
				JSONObject obj = i < adapter.getCount() ? adapter.getItem(i) : null;
				if (obj != null) {
					String tag = obj.optString("name");
					SwitchActivityUtils.startHuaTiActivity(getActivity(), "huati", tag);
				}
			}
		});
		return rootView;
	}

	private void loadFirst(boolean isLoad) {
		isNoMoreData = false;
		refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.VISIBLE);
		getListData(1, isLoad);
	}


	private void addFooterView(LayoutInflater inflater) {
		refreshFooterView = (RelativeLayout) inflater.inflate(R.layout.pull_refresh_listview_refreshingview, null);
		refreshFooterView.setVisibility(View.INVISIBLE);
		listView.addFooterView(refreshFooterView);
	}

	/**
	 * Works out the next page from the number of rows held, e.g. 20 rows gives page 20/10+1 = 3.
	 */
	private void loadMore(int count) {
		// The flag is raised before the check and lowered again when there is nothing left to
		// load.
		isLoadMoreing = true;
		if (isNoMoreData) {
			refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
			isLoadMoreing = false;
			return;
		}
		refreshFooterView.setVisibility(View.VISIBLE);
		getListData(count / ONE_PAGE_NUMBER + 1, false);
	}

	/**
	 * 获取列表数据
	 *
	 * @param page
	 * @param isLoad
	 */
	private void getListData(final int page, boolean isLoad) {
		if (isLoad) {
			loading.setVisibility(View.VISIBLE);
		}
		String url = "rechtlist&page=" + page + "&num=10";
		OKHttpUtils.get(url, getActivity(), new BaseHttpHandler() {
			@Override
			public void onSuccess(Object response) {
				// The spinner is hidden even when the response is then dropped.
				loading.setVisibility(View.INVISIBLE);
				if (isDestroy) {
					isLoadMoreing = false;
					return;
				}
				// A JSONArray is a page of topics; any other response is treated as a JSONObject
				// carrying an error text under msg or message.
				if (response instanceof JSONArray) {
					JSONArray jsonArray = ((JSONArray) response);
					ToolUtils.log_e("rechtlist list info = " + jsonArray.toString());
					ArrayList<JSONObject> listBeanTemp = new ArrayList<>();
					for (int i = 0; i < jsonArray.length(); i++) {
						listBeanTemp.add(jsonArray.optJSONObject(i));
					}
					if (listBeanTemp.size() > 0) {
						// Page 1 goes through setData, which may merge with what is already shown;
						// later pages are appended.
						if (page == 1) {
							adapter.setData(listBeanTemp);
						} else {
							adapter.addData(listBeanTemp);
						}
						// 判断是否到了最后一页，
						if (listBeanTemp.size() < ONE_PAGE_NUMBER) {
							refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
							isNoMoreData = true;
						} else {
							// Installed only after a full page; each call replaces the previous
							// scroll listener.
							setListViewListener();
						}
					} else {
						refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
						isNoMoreData = true;
					}
				} else {
					JSONObject object = (JSONObject) response;
					if (object.has("msg")) {
						AppConfig.showToast(object.optString("msg"));
					} else {
						AppConfig.showToast(object.optString("message"));
					}
				}
				// Both success paths end here, so the pull indicator stops and another load is
				// allowed.
				refreshLayout.stopRefresh();
				isLoadMoreing = false;
			}

			@Override
			public void onFailure() {
				refreshLayout.stopRefresh();
				isLoadMoreing = false;
				loading.setVisibility(View.INVISIBLE);
			}
		});
	}

	private void setListViewListener() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Loads when the last visible position reaches the second-to-last data row, e.g.
				// 10 rows with first 3 and 6 visible gives 9 >= 9. The adapter count is used
				// rather than totalItemCount, which also includes the footer.
				if ((firstVisibleItem + visibleItemCount) >= (adapter.getCount() - 1)) {
					if (!isLoadMoreing) {
						loadMore(adapter.getCount());
					}
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		isDestroy = true;
		super.onDestroy();
	}

	/**
	 * Holds the topics as raw JSONObjects; the list stays null until setData runs.
	 */
	public class JiandinghuiListAdapter extends BaseAdapter {
		private ArrayList<JSONObject> recentInfoArray;

		private LayoutInflater inflater;

		public JiandinghuiListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public int getItemViewType(int position) {
			return 1;
		}

		@Override
		public int getCount() {
			if (recentInfoArray != null && recentInfoArray.size() > 0) {
				return recentInfoArray.size();
			}
			return 0;
		}

		@Override
		public JSONObject getItem(int i) {
			if (recentInfoArray != null && recentInfoArray.size() > 0) {
				return recentInfoArray.get(i);
			}
			return null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.list_item_all_huati, null);
				viewHolder.zhidingSignText = (TextView) convertView.findViewById(R.id.huati_zhidingSign);
				viewHolder.userHeadView = (CircleImageView) convertView.findViewById(R.id.huati_userHeadImgView);
				viewHolder.userNameText = (TextView) convertView.findViewById(R.id.huati_userNameTextView);
				viewHolder.huatiTitleText = (TextView) convertView.findViewById(R.id.huati_titleTextView);
				viewHolder.huatiInfoText = (TextView) convertView.findViewById(R.id.huati_infoTextView);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			JSONObject item = getItem(position);
			if (item != null) {
				viewHolder.huatiTitleText.setText(item.optString("name"));
				// Only the first three rows show a rank number, 1 to 3.
				if (position < 3) {
					viewHolder.zhidingSignText.setText(String.valueOf(position + 1));
					viewHolder.zhidingSignText.setVisibility(View.VISIBLE);
				} else {
					viewHolder.zhidingSignText.setVisibility(View.GONE);
				}
				// Joins the share, participant and view counts into one line of Chinese text.
				String infoStr = item.optString("fenxiang") + "个分享     " + item.optString("canyu") + "人参与     " + item.optString("liulan") + "次浏览";
				viewHolder.huatiInfoText.setText(infoStr);

				JSONObject user = item.optJSONObject("user");
				if (user != null) {
					ToolUtils.displayImageCacheMemory(user.optString("avatar"), viewHolder.userHeadView, getActivity());
					String name = user.optString("username") + "  发起的话题";
					SpannableString spanStr = new SpannableString(name);
					int length = name.length();
					// The suffix "发起的话题" is five characters, so the span shrinks exactly that
					// suffix to 12dp and leaves the username at normal size.
					spanStr.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(getActivity(), 12)), length - 5, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					viewHolder.userNameText.setText(spanStr);
				}

			}
			return convertView;
		}

		public void addData(ArrayList<JSONObject> data) {
			this.recentInfoArray.addAll(data);
			notifyDataSetChanged();
		}

		/**
		 * With more than 10 rows held, a fresh page 1 is merged instead of replacing the list. Its
		 * items are inserted in order at the front until one has the same eid as the current first
		 * row, e.g. [C,D,…] with data [A,B,C,…] becomes [A,B,C,D,…]. If no eid matches, every item
		 * is inserted.
		 */
		public void setData(ArrayList<JSONObject> data) {
			if (this.recentInfoArray != null && this.recentInfoArray.size() > 10) {
				// prepend items that come before the current first item
				JSONObject firstItem = this.recentInfoArray.get(0);
				for (int i = 0; i < data.size(); i++) {
					JSONObject refreshItem = data.get(i);
					if (refreshItem.optString("eid").equals(firstItem.optString("eid"))) {
						break;
					} else {
						this.recentInfoArray.add(i, data.get(i));
					}
				}
			} else {
				// The list passed in is kept as is, so addData later appends to the caller's list.
				this.recentInfoArray = data;
			}
			notifyDataSetChanged();
		}

		/**
		 * Returns the live list, not a copy.
		 */
		public ArrayList<JSONObject> getData() {
			return this.recentInfoArray;
		}


		/**
		 * Cached on each row view through setTag, so recycled rows skip the findViewById calls.
		 */
		class ViewHolder {
			TextView zhidingSignText, userNameText, huatiTitleText, huatiInfoText;
			CircleImageView userHeadView;
		}
	}
}
