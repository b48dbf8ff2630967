/*
 * Shows the signed-in user's private-message conversations as a paged list. A fixed header row
 * holds the latest system message, and a footer spinner shows while later pages load.
 * Pull-to-refresh, and any resume while logged in with an empty adapter, call loadFirst, which
 * requests page 1. Scrolling near the end calls loadMore, which requests the next page of 20. Both
 * go through queryMessages, whose handler fills the header, replaces or appends adapter data, and
 * marks the last page when a page comes back short. isLoadMoreing stops scroll events from
 * starting another page request while one is pending, and isDestroy makes responses that arrive
 * after onDestroy return early.
 */
package com.drabero.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabero.adapter.PrivateMessageAdapter;
import com.drabero.app.R;
import com.drabero.app.activity.MessageListActivity;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.CircleImageView;
import com.drabero.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener{
    private ListView messageListView;
    /**
     * Page size sent as num; it is also used to work out the next page number and to detect the
     * last page, which is any page shorter than this.
     */
    private final int ONE_PAGE_NUMBER = 20;
    private PrivateMessageAdapter messageListAdapter;
    private PullToRefreshLayout refreshLayout;
    private RelativeLayout refreshFooterView;
    /**
     * isNoMoreData is set when a page returns fewer than ONE_PAGE_NUMBER items and is cleared by
     * loadFirst; isLoadMoreing is true from loadMore's request until its response or failure.
     */
    private boolean isNoMoreData, isLoadMoreing;

    public NoticeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private LinearLayout headView;
    /**
     * Set in onDestroy so that late network responses skip touching views; reset to false each
     * time the view is built.
     */
    private boolean isDestroy = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notice, container, false);
        messageListView = (ListView)view.findViewById(R.id.message_listView);

        // The header uses the same layout as a message row, with an 80dp minimum height. Because a
        // header is added, the ListView wraps the adapter in a HeaderViewListAdapter, and
        // onItemClick casts to that type.
        headView = (LinearLayout)inflater.inflate(R.layout.message_item_layout, null);
        headView.setMinimumHeight(DensityUtils.dp2px(getActivity(),80));
        headView.setOnClickListener(this);
        messageListView.addHeaderView(headView);

        // Header and footer are added before setAdapter, which older ListView versions require.
        addFooterView(inflater);

        messageListAdapter = new PrivateMessageAdapter(getActivity());
        messageListView.setAdapter(messageListAdapter);
        messageListView.setOnItemClickListener(this);

        refreshLayout = (PullToRefreshLayout)view.findViewById(R.id.refresh_layout);
        refreshLayout.setListener(new PullToRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                loadFirst(false);
            }
        });

        isDestroy = false;
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * The footer starts invisible and loadMore makes it visible; its inner refreshingView_layout
     * is toggled separately to show or hide the spinner.
     */
    private void addFooterView(LayoutInflater inflater){
        refreshFooterView = (RelativeLayout)inflater.inflate(R.layout.pull_refresh_listview_refreshingview, null);
        refreshFooterView.setVisibility(View.INVISIBLE);
        messageListView.addFooterView(refreshFooterView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HeaderViewListAdapter headerAdpter = (HeaderViewListAdapter)parent.getAdapter();
        if(headerAdpter.getWrappedAdapter() instanceof PrivateMessageAdapter){
            // Positions count the header, and getItemAtPosition on the wrapping adapter maps past
            // it; header and footer rows added without data yield null and are ignored.
            JSONObject item = (JSONObject)parent.getItemAtPosition(position);
            if(item == null) return;

            JSONObject fromInfo = item.optJSONObject("fromuser");
            JSONObject toInfo = item.optJSONObject("touser");

            String uid = AppConfig.getUid();
            String touid = "";
            String title = "";

            // Chats with whichever side is not the current user. Example: uid "5", fromuser uid
            // "5", touser uid "9" gives touid "9" and touser's username as the title. If both
            // sides match uid, touid and title stay empty strings.
            if(fromInfo != null && !uid.equals(fromInfo.optString("uid"))){
                touid = fromInfo.optString("uid");
                title = fromInfo.optString("username");

            }else if(toInfo != null && !uid.equals(toInfo.optString("uid"))){
                touid = toInfo.optString("uid");
                title = toInfo.optString("username");
            }

            SwitchActivityUtils.startPrivateMessageActivity(getActivity(), touid, title);
        }
    }

    /**
     * Clears the last-page flag, shows the footer spinner and requests page 1, so the response
     * replaces the adapter data rather than appending to it.
     */
    private void loadFirst(final boolean showAni) {
        isNoMoreData = false;
        refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.VISIBLE);
        queryMessages(1);
    }

    /**
     * Fills the header row from a sysmsg object; null blanks all three text fields, as on logout
     * or when the response has no sysmsg.
     */
    private void setHeadViewInfo(JSONObject item){
        CircleImageView photosImg = (CircleImageView)headView.findViewById(R.id.message_sign);
        photosImg.setImageResource(R.drawable.system_message);

        TextView titleTV = (TextView)headView.findViewById(R.id.message_title_text);
        TextView contentTV = (TextView)headView.findViewById(R.id.message_content_text);
        TextView addTimeTV = (TextView)headView.findViewById(R.id.message_time_text);

        if(item == null){
            titleTV.setText("");
            contentTV.setText("");
            addTimeTV.setText("");

        }else {
            titleTV.setText("系统消息");
            contentTV.setText(item.optString("message"));
            String timeStr = item.optString("time");
            // time is a string of epoch seconds, turned into a relative label by getTimeLineStr.
            if(!ToolUtils.isEmpty(timeStr, null)){
                addTimeTV.setText(getTimeLineStr(Long.valueOf(timeStr)));
            }else addTimeTV.setText("");
        }
    }

    /**
     * Takes epoch seconds and returns the coarsest matching label. Intervals of 30 days or more,
     * or 3 days or more, give a yy/MM/dd date; 1 day gives 昨天 and 2 days 前天; shorter spans give
     * hours, minutes or seconds ago. Example: an interval of 7500 s gives 7500/3600 = 2, so
     * "2小时前"; an interval of 90 s gives "1分钟前".
     */
    private String getTimeLineStr(long time) {
        long currTime = System.currentTimeMillis() / 1000;
        long intervalTime = currTime - time;
        if (intervalTime / (long) (60 * 60 * 24 * 365) > 0) {
            return (String) DateFormat.format("yy/MM/dd", new Date(time * 1000));
        } else if (intervalTime / (long) (60 * 60 * 24 * 30) > 0) {
            return (String) DateFormat.format("yy/MM/dd", new Date(time * 1000));
        } else if (intervalTime / (long) (60 * 60 * 24) > 0) {
            int days = (int) intervalTime / (60 * 60 * 24);
            if (days == 1)
                return "昨天";
            else if (days == 2)
                return "前天";
            else
                return (String) DateFormat.format("yy/MM/dd", new Date(time * 1000));
        } else if (intervalTime / (long) (60 * 60) > 0) {
            return (int) intervalTime / (60 * 60) + "小时前";
        } else if (intervalTime / 60 > 0) {
            return intervalTime / 60 + "分钟前";
        } else {
            return intervalTime + "秒前";
        }
    }

    /**
     * currentItemCount is the adapter count, so the page is count/20 + 1; 40 loaded items request
     * page 3. Once the last page is known, it only hides the spinner and clears the in-flight flag
     * without a request.
     */
    private void loadMore(final int currentItemCount) {
        if (isNoMoreData) {
            refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
            isLoadMoreing = false;
        } else {
            isLoadMoreing = true;
            refreshFooterView.setVisibility(View.VISIBLE);
            queryMessages(currentItemCount / ONE_PAGE_NUMBER + 1);
        }
    }

    private void queryMessages(final int page) {
        OKHttpUtils.get("messagelist&num=" + ONE_PAGE_NUMBER + "&uid=" + AppConfig.getUid() + "&page=" + page,getActivity(),
                new BaseHttpHandler() {
                    @Override
                    public void onFailure() {
                        // Clearing isLoadMoreing lets a later scroll try the page again.
                        AppConfig.showToast(R.string.invoke_failed);
                        refreshLayout.stopRefresh();
                        isLoadMoreing = false;
                    }

                    @Override
                    public void onSuccess(Object dataObj) {
                        ToolUtils.log_e("message = " + dataObj.toString());
                        // Drops responses that arrive after onDestroy.
                        if(isDestroy) return;
                        JSONObject jsonObject = (JSONObject)dataObj;
                        // A "message" key marks a normal result; otherwise the server's "data" or
                        // "msg" text is shown as a toast and the list is left unchanged.
                        if(jsonObject.has("message")){
                            JSONObject systemMsg = jsonObject.optJSONObject("sysmsg");
                            setHeadViewInfo(systemMsg);
                            JSONArray messageArr = jsonObject.optJSONArray("message");
                            ArrayList<JSONObject> list = new ArrayList<JSONObject>();
                            for(int i = 0; i < messageArr.length(); i++){
                                JSONObject item = messageArr.optJSONObject(i);
                                list.add(item);
                            }
                            // A short page is the last one: the spinner is hidden and further
                            // loads stop. A full page installs the scroll listener, so load-more
                            // can only start after a full first page.
                            if(list.size() < ONE_PAGE_NUMBER){
                                refreshFooterView.findViewById(R.id.refreshingView_layout).setVisibility(View.INVISIBLE);
                                isNoMoreData = true;
                            }else{
                                setListViewListener();
                            }
                            // Page 1 replaces the list; later pages append to it.
                            if (page > 1)
                                messageListAdapter.addData(list);
                            else
                                messageListAdapter.setData(list);

                        }else if(jsonObject.has("data")){
                            AppConfig.showToast(jsonObject.optString("data"));

                        }else {
                            AppConfig.showToast(jsonObject.optString("msg"));
                        }

                        // Both result paths end the pull-to-refresh animation and clear the
                        // in-flight flag.
                        refreshLayout.stopRefresh();
                        isLoadMoreing = false;
                    }
                });
    }

    private void setListViewListener() {
        // Replaces any earlier scroll listener, so repeated full pages leave only one installed.
        messageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the visible range reaches within one item of the adapter count.
                // Example: count 20, firstVisibleItem 12, visibleItemCount 8 gives 20 >= 19, so
                // loadMore(20) requests page 2.
                if (firstVisibleItem + visibleItemCount >= messageListAdapter.getCount() - 1) {
                    if (!isLoadMoreing) {
                        loadMore(messageListAdapter.getCount());
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // When logged in, loads only if the list is empty, so returning to the screen does not
        // refetch; when logged out, clears the list and blanks the header.
        if (!AppConfig.isNotLogin()) {
            if(messageListAdapter.getCount() <= 0){
                loadFirst(false);
            }
        } else {
            messageListAdapter.clearData();
            setHeadViewInfo(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        isDestroy = true;
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.messageHeadView:
                // The header row with this id opens MessageListActivity.
                Intent intent = new Intent(getActivity(), MessageListActivity.class);
                startActivity(intent);
                break;
        }
    }
}
