/*
 * Shows a paged list of users who liked a topic, with a follow button on each row. onCreate sets
 * up the list, footer and pull-to-refresh, then calls loadFirst to request page 1. getBaomingList
 * fetches a page of ONE_PAGE_NUMBER users and either replaces or appends the adapter's rows. A
 * scroll listener, installed once a full page arrives, calls loadMore near the end of the list,
 * and isLoadMoreing and isNoMoreData keep it from asking twice or past the last page. Tapping a
 * row opens that user's profile; tapping its button follows or unfollows through the adapter.
 */
package com.drabero.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZanUserListActivity extends BaseActivity implements View.OnClickListener
{
	private PullToRefreshLayout	 	 refreshLayout;
	private ListView 				 listView;
	private RelativeLayout			 refreshFooterView;
	private ProgressBar 			 loading;
	private ZanListAdapter 			 adapter;
	/**
	 * Set in onDestroy so that a successful response arriving after the screen is gone leaves the
	 * adapter alone.
	 */
	private boolean 				 isDestroy;
	private String 					 tid;
	private final int ONE_PAGE_NUMBER = 20;
	/**
	 * True while a page request is in flight. It is cleared in every callback path so the scroll
	 * listener can ask again.
	 */
	private boolean 				 isLoadMoreing;
	/**
	 * Set when a page comes back shorter than ONE_PAGE_NUMBER or empty; only loadFirst clears it.
	 */
	private boolean 				 isNoMoreData;
	
	/**
	 * Adapter over the JSON user objects. Follow changes are written back into those same objects,
	 * so a redraw shows the new state.
	 */
	public class ZanListAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		private Context context;
		private ArrayList<JSONObject> dataArray;
		
		class ViewHolder 
		{
			public ImageView avatar;
			public TextView name;
			public TextView info;
			public ImageButton mark;
		}
		public ZanListAdapter(Context c)
		{
			inflater = LayoutInflater.from(c);
			context = c;
			dataArray = new ArrayList<JSONObject>();
		}
		public void setData(ArrayList<JSONObject> data)
		{
			// Keeps the caller's list itself, so later addData calls append to that same list.
			dataArray = data;
			notifyDataSetChanged();
		}
		
		public void addData(ArrayList<JSONObject> data)
		{
			dataArray.addAll(data);
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() 
		{
			return dataArray.size();
		}

		@Override
		public JSONObject getItem(int position) 
		{
			return dataArray.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) 
		{
			// 优化ListView，节省内存
			ViewHolder holder;
			// A row view is inflated, with its child views cached in a ViewHolder tag, only when
			// no recycled view is passed in.
			if (v == null) 
			{
				holder = new ViewHolder();
				v = inflater.inflate(R.layout.item_zan_list, null);
				holder.avatar = (ImageView) v.findViewById(R.id.avatar);
				holder.name = (TextView) v.findViewById(R.id.name);
				holder.info = (TextView) v.findViewById(R.id.info);
				holder.mark = (ImageButton) v.findViewById(R.id.mark);
				
				v.setTag(holder);
			} 
			else 
			{
				holder = (ViewHolder) v.getTag();
			}
			
			final JSONObject jobj = getItem(position);
			
			holder.name.setText(jobj.optString("username"));
			
			String lobTitle = jobj.optString("tag");
			// The info line is cleared explicitly when there is no tag, because a recycled row
			// would otherwise keep the previous user's text.
			if (!ToolUtils.isEmpty(lobTitle, null)) 
			{
				holder.info.setText(lobTitle);
			}
			else
			{
				holder.info.setText("");
			}
			
			ToolUtils.displayImageCacheMemory(ToolUtils.getAvatarUrl(jobj.optString("avatar")), holder.avatar, ZanUserListActivity.this);
		
			final int follow = jobj.optInt("rel");
			if(follow == 1 || follow == 2)//已关注
			{
				holder.mark.setImageResource(R.drawable.ic_add_friend_or_action);
			}
			else
			{
				holder.mark.setImageResource(R.drawable.ic_friend_each_other);
			}
			
			// An unfocusable button lets taps elsewhere on the row still reach the list's item
			// click listener.
			holder.mark.setFocusable(false);
			holder.mark.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					// With rel 1 the tap does nothing. rel 2 leads to an unfollow and any other
					// value to a follow inside add_del_action.
					if(follow == 1)//已关注
					{
						return;
					}
					if (AppConfig.isNotLogin()) 
					{
						SwitchActivityUtils.startLoginActivity(ZanUserListActivity.this);
					}
					else
					{
						add_del_action(jobj, follow);
					}
				}
			});
			return v;
		}
		
		/**
		 * Posts the follow or unfollow from the current user toward the row's uid. On a true "res"
		 * it sets rel in the row's object (2 after following, 4 after unfollowing) and redraws, so
		 * the next tap goes the other way. For example, a row with rel 0 posts addaction and
		 * becomes 2, and a second tap then posts delaction.
		 */
		private void add_del_action(final JSONObject jobj,final int rel)
		{
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", AppConfig.getUid());
			params.put("tuid", jobj.optString("uid"));
			
			String url = "addaction";
			// rel 2 calls delaction; anything else (0, 3, 4) calls addaction.
			if(rel == 2)//取消关注
			{
				url = "delaction";
			}
			
			OKHttpUtils.post(url, params, context, new BaseHttpHandler()
			{
				@Override
				public void onFailure()
				{
					AppConfig.showToast("网络异常，请稍后重试");
				}
				
				@Override
				public void onSuccess(Object object)
				{
					JSONObject response = (JSONObject)object;
					
					ToolUtils.log_e("delaction = " + response.toString());
					// On a false "res" the server's msg is shown and rel is left unchanged.
					if(response.optBoolean("res"))
					{
						try 
						{
							if(rel == 2)//取消关注
							{
								AppConfig.showToast("取消关注成功");
								jobj.put("rel", 4);
							}
							else//关注
							{
								AppConfig.showToast("关注成功");
								jobj.put("rel", 2);
							}
							
						} 
						catch (JSONException e)
						{
						
						}
						notifyDataSetChanged();
					}
					else
					{
						AppConfig.showToast(response.optString("msg"));
					}
				}
			});
		}
	}
	
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.leftText:
			onBackPressed();
			break;
		default:
			break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_friend_list);
		
		loading = (ProgressBar)findViewById(R.id.loading);
		initNavigationBar();
		
		isDestroy = false;
		tid = getIntent().getStringExtra("id");
		listView = (ListView)findViewById(R.id.friend_list);
		addFooterView(LayoutInflater.from(this));
		
		adapter = new ZanListAdapter(this);
		listView.setAdapter(adapter);
		
		refreshLayout = (PullToRefreshLayout)findViewById(R.id.refresh_layout);
		refreshLayout.setListener(new PullToRefreshLayout.RefreshListener()
		{
			@Override
			public void onRefresh()
			{
				loadFirst(false);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Positions at or past getCount belong to the footer view added to the list, so
				// they are ignored.
				if (position >= adapter.getCount())
				{
					return;
				}
				JSONObject jobj = adapter.getItem(position);
				String rName = jobj.optString("nickname");
				// The profile gets the nickname, falling back to realname when the nickname is
				// empty.
				if(ToolUtils.isEmpty(rName))
				{
					rName = jobj.optString("realname");
				}
				
				SwitchActivityUtils.startPersionalMainViewActivity(jobj.optString("uid"), rName, ZanUserListActivity.this);
			}
		});
		
		loadFirst(true);
	}

	@Override
	protected void onDestroy()
	{
		isDestroy = true;
		super.onDestroy();
	}
	/**
	 * The footer row starts invisible; loadMore makes it visible once further pages are requested.
	 */
	private void addFooterView(LayoutInflater inflater)
	{
		refreshFooterView = (RelativeLayout)inflater.inflate(R.layout.pull_refresh_listview_refreshingview, null);
		refreshFooterView.setVisibility(View.INVISIBLE);
		
		listView.addFooterView(refreshFooterView);
	}
	private void loadFirst(final boolean showLoading)
	{
		// Resets the end-of-data flag and shows the footer spinner before asking for page 1. The
		// centre progress bar is shown only when showLoading is true, which is the first load and
		// not a pull-to-refresh.
		isNoMoreData = false;
		refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.VISIBLE);
		
		getBaomingList(1, showLoading);
	}
	private void loadMore(int pageNumber)
	{
		isLoadMoreing = true;
		// After the last page, the footer spinner is hidden and the flag is released at once,
		// without a request.
		if (isNoMoreData) 
		{
			refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
			isLoadMoreing = false;
		}
		else
		{
			refreshFooterView.setVisibility(View.VISIBLE);
			
			// pageNumber is the number of rows already loaded, so the next page is count / 20 + 1.
			// For example, 40 rows loaded requests page 3.
			getBaomingList(pageNumber/ONE_PAGE_NUMBER + 1, false);
		}
		
	}
	private void getBaomingList(final int page, boolean showLoading)
	{
		if (showLoading) 
		{
			loading.setVisibility(View.VISIBLE);
		}
		
		StringBuilder sb = new StringBuilder();
		// The query carries the topic id, page, page size and current uid.
		sb.append("topiclikeuser&topicid=")
		.append(this.tid)
		.append("&page=")
		.append(page)
		.append("&num=")
		.append(ONE_PAGE_NUMBER)
		.append("&cuid=")
		.append(AppConfig.getUid());
		OKHttpUtils.get(sb.toString(), ZanUserListActivity.this, new BaseHttpHandler()
		{
			@Override
			public void onFailure()
			{
				refreshLayout.stopRefresh();
				isLoadMoreing = false;
				loading.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void onSuccess(Object object)
			{
				loading.setVisibility(View.INVISIBLE);
				
				// After destruction only the loading flag is reset; the adapter and refresh layout
				// are left untouched.
				if(isDestroy)//判断当前activity是否已结被销毁及在执行本操作之前
				{
					isLoadMoreing = false;
					return;
				}
				
				// A JSONArray is a page of users. Any other response is cast to a JSONObject and
				// its "msg", or else its "message", is shown.
				if(object instanceof JSONArray)
				{
					JSONArray jArray = (JSONArray)object;
					
					ToolUtils.log_e("jianding list info = " + jArray.toString());
					
					ArrayList<JSONObject> dataArray = new ArrayList<JSONObject>();
					for (int i = 0; i < jArray.length(); i++) 
					{
						JSONObject jobj = jArray.optJSONObject(i);
						dataArray.add(jobj);
					}
					
					if(dataArray.size() > 0)
					{
						if (page == 1) 
						{
							adapter.setData(dataArray);
						}
						else
						{
							adapter.addData(dataArray);
						}
						
						// A page shorter than ONE_PAGE_NUMBER is treated as the last one: the
						// spinner is hidden and loading stops. A full page installs the scroll
						// listener again, replacing the previous one.
						if(dataArray.size() < ONE_PAGE_NUMBER)
						{
							refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
							isNoMoreData = true;
						}
						else
						{
							setListViewListener();
						}
					}
					else
					{
						// An empty page 1 clears the list, while an empty later page keeps what is
						// already shown.
						if (page == 1)
						{
							adapter.setData(dataArray);
						}
						refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
						isNoMoreData = true;
					}
				}
				else
				{
					JSONObject jobj = (JSONObject)object;
					if (jobj.has("msg")) 
					{
						AppConfig.showToast(jobj.optString("msg"));
					}
					else
					{
						AppConfig.showToast(jobj.optString("message"));
					}
				}
				
				// Ends the pull-to-refresh and frees the loading flag so another load can start.
				refreshLayout.stopRefresh();
				isLoadMoreing = false;
			}
		});
	}
	
	private void setListViewListener()
	{
		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
			{
				// Fires when the visible range reaches within one row of the adapter's end. For
				// example, with 20 rows and 8 visible from index 11, 19 >= 19 triggers page 2.
				// onScroll runs repeatedly, so isLoadMoreing is what stops duplicate requests.
				if(firstVisibleItem + visibleItemCount >= adapter.getCount() - 1)
				{
					if(!isLoadMoreing)
					{
						loadMore(adapter.getCount());
					}
				}
			}
		});
	}
	private void initNavigationBar()
	{
		TextView mTitleTV = (TextView) this.findViewById(R.id.navTitle);
		mTitleTV.setText("赞过的人");
		
		TextView leftBtn = (TextView)findViewById(R.id.leftText);
		leftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top,0, 0, 0);
		leftBtn.setOnClickListener(this);
	}
}
