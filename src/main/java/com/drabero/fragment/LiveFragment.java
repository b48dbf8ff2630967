/*
 * Builds a live-video screen from four remote feeds: a top carousel, a list of current and
 * upcoming streams, a list of ended streams, and a list of videos from a separate endpoint.
 * onCreateView binds the views, wires pull-to-refresh and fires all four requests, while
 * pull-to-refresh later refetches only the video list. Each response handler fills its
 * LinearLayout or the carousel adapter, and ends the refresh state and hides the shared
 * ProgressBar through stopXRefresh. Tapping a carousel page or a stream row asks the server for a
 * stream address and opens a player or a publishing activity. For carousel items and current or
 * upcoming rows, the choice is made by comparing the item's uid with AppConfig.getUid(). Countdown
 * timers for upcoming streams are kept in one list so they can be cancelled before rows are
 * rebuilt and when the view is destroyed.
 */
package com.drabero.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.Glide;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.drabero.app.R;
import com.drabero.app.details.VideoDetailsActivity;
import com.drabero.app.live.LiveHorActivity;
import com.drabero.app.live.LiveNewPlayActivity;
import com.drabero.app.live.LivingLastActivity;
import com.drabero.app.live.LivingListActivity;
import com.drabero.app.live.WonderMoreActivity;
import com.drabero.app.live.util.DownTimeUtil;
import com.drabero.app.utils.TimeFormatUtils;
import com.drabero.app.utils.ToastUtils;
import com.drabero.app.utils.UiUtils;
import com.drabero.bean.LiveVideoBean;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.MyImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that is also the click listener for the "more" links, which it handles in onClick by
 * view id.
 */
public class LiveFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "LiveFragmentTest---";
    /**
     * Sent as the ac value at the start of the path for the carousel request and both stream list
     * requests; the other parameters are appended to it.
     */
    private String acValue = "zhibolist";
    /**
     * Passed as binduid in every list request; it stays "1" throughout this code.
     */
    private String uidTag = "1";
    private RollPagerView liveRollPagerView;
    private XRefreshView mRefresh;
    private ProgressBar loading;
    private LayoutInflater mLayoutInflater;
    private LinearLayout liveNew;
    private LinearLayout liveLast;
    private LinearLayout liveWonder;
    private TextView tvLastMore;
    private TextView tvNewMore;
    private TextView tvWonderMore;
    private RelativeLayout rlNewLive;
    private View mRootView;
    private LiveRollPageAdapter rollPagerAdapter;
    /**
     * Incremented on each getWonderfulLiveInfo call, starting from 1.
     */
    int index = 1;
    /**
     * Holds the parsed entries from the latest successful setWonderVideo; it is cleared and
     * refilled each time, and the row click handlers capture entries taken from it.
     */
    private ArrayList<LiveVideoBean> videoBeen=new ArrayList<> ();
    /**
     * Every CountDownTimer started by setNewLiveView is added here so cancelCountDownTimers can
     * stop them all; otherwise timers would keep writing to rows that were removed.
     */
    private ArrayList<CountDownTimer> countDownTimers = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it. initView must run before initRefresh and
        // the requests, because they use the fields it assigns (mRefresh, loading,
        // rollPagerAdapter and the list layouts).
        mRootView = inflater.inflate(R.layout.fragment_live, container, false);
        mLayoutInflater = inflater;
        initView();
        initRefresh();
        // getViewData shows the ProgressBar and requests the video list, and the carousel and both
        // stream lists follow. All four requests are then in flight, and whichever answers first
        // hides the ProgressBar.
        getViewData();
        //获取轮播图数据
        getRollPagerData(uidTag);
        //获取直播列表
        getNewLiveInfo(uidTag);
        getLastLiveInfo(uidTag);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs after the first onCreateView, so on first display both stream lists
        // are requested from here as well. Each later return refreshes them again, which also
        // restarts the countdowns because setNewLiveView cancels the old ones.
        getNewLiveInfo(uidTag);
        getLastLiveInfo(uidTag);
    }

    @Override
    public void onDestroyView() {
        // Timers are cancelled before the view hierarchy is torn down so that their onTick no
        // longer updates detached TextViews.
        cancelCountDownTimers();
        super.onDestroyView();
    }

    private void cancelCountDownTimers() {
        for (CountDownTimer timer : countDownTimers) {
            timer.cancel();
        }
        // Clearing drops the cancelled timers, so the list holds only the timers for the rows
        // currently shown.
        countDownTimers.clear();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * Used both at creation and by the refresh listener; through this path only the video list is
     * fetched.
     */
    private void getViewData() {
        loading.setVisibility(View.VISIBLE);
        getWonderfulLiveInfo(uidTag);
    }


    private void initRefresh() {
        // Both pull directions are enabled and both end in getViewData, so pull-down and load-more
        // each refetch the same video list rather than a next page.
        mRefresh.setPullLoadEnable(true);
        mRefresh.setPullRefreshEnable(true);
        mRefresh.setAutoLoadMore(true);
        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                super.onRefresh();
                getViewData();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                getViewData();
            }
        });
    }

    /**
     * Carousel adapter backed directly by a JSONArray. setData replaces the array and notifies the
     * pager, and getCount reports zero until the first carousel response arrives.
     */
    class LiveRollPageAdapter extends StaticPagerAdapter {
        private JSONArray mData;

        @Override
        public View getView(ViewGroup container, int position) {
            MyImageView imgView = new MyImageView(container.getContext());
            imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // getItem returns null when mData is null or the entry is not an object; getView
            // relies on the pager asking only for positions below getCount.
            JSONObject jObj = getItem(position);
            String photoUrl = jObj.optString("photos");
            // Glide loads the item's photos URL into the page and shows placeholder_video if the
            // load fails.
            Glide.with(getActivity()).load(photoUrl).error(R.drawable.placeholder_video).into(imgView);
            return imgView;
        }

        @Override
        public int getCount() {
            if (mData != null) {
                return mData.length();
            }
            return 0;
        }

        public JSONObject getItem(int position) {
            if (mData != null) {
                // optJSONObject yields null instead of throwing for an index out of range or a
                // non-object entry, so the click path into dealLogoEvent gets null and does
                // nothing.
                return mData.optJSONObject(position);
            }
            return null;
        }

        public void setData(JSONArray data) {
            mData = data;
            this.notifyDataSetChanged();
        }

    }

    /**
     * Chooses the request by ownership: when the item's uid equals the current uid from AppConfig,
     * the push address is requested (LiveHorActivity); otherwise the pull address is requested
     * (LiveNewPlayActivity). A null item is ignored.
     */
    private void dealLogoEvent(JSONObject jObj) {
        if (jObj != null) {
            String liveId = jObj.optString("id");
            String author = jObj.optString("uid");
            if (author.equals(AppConfig.getUid())) {
                postToGetPushUrl(liveId);
            } else {
                postToGetPullUrl(liveId);
            }
        }
    }

    /**
     * Requests the getzhibourl action with type 2 for the current user and stream id. Success
     * opens LiveNewPlayActivity through goToLivePlayAty, failure shows a network-error toast if
     * the fragment is still attached, and either way the ProgressBar is hidden.
     */
    private void postToGetPullUrl(final String liveId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", AppConfig.getUid());
        params.put("id", liveId);
        params.put("type", "2");

        OKHttpUtils.selfPost(getActivity(), "http://api.artapp.example/api.php?ac=", "getzhibourl", params, new BaseHttpHandler() {
            @Override
            public void onFailure() {
                // getActivity() is null once the fragment is detached, so the toast is skipped
                // then; loading can still be touched because it is a field, not looked up through
                // the activity.
                if (getActivity() != null) {
                    ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.network_error));
                }
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Object httpInfo) {
                ToolUtils.log_e(TAG + "postToGetPullUrl  success = " + httpInfo);
                goToLivePlayAty("LIVE_PULL", httpInfo, liveId);
                loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Requests getzhiboauth with the current uid sent both as uid and as zhubouid. On success it
     * opens LiveHorActivity with liveType LIVE_PUSH.
     */
    private void postToGetPushUrl(final String liveId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", AppConfig.getUid());
        params.put("zhubouid", AppConfig.getUid());
        params.put("id", liveId);

        OKHttpUtils.selfPost(getActivity(), "http://api.artapp.example/api.php?ac=", "getzhiboauth", params, new BaseHttpHandler() {
            @Override
            public void onFailure() {
                ToolUtils.log_e(TAG + "postToGetPushUrl  failed....");
                if (getActivity() != null) {
                    ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.network_error));
                }
                // 取消转菊花
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Object httpInfo) {
                ToolUtils.log_e(TAG + "postToGetPushUrl  success = " + httpInfo);
                goToLiveActivity("LIVE_PUSH", httpInfo, liveId);
                loading.setVisibility(View.GONE);
            }
        });
    }

    private void goToLiveActivity(String liveType, Object httpInfo, String id) {
        //开始直播
        Intent in = new Intent(getActivity(), LiveHorActivity.class);
        // The response must be a JSON string with zhibo and appname keys, and both are copied into
        // extras. The cast and parse are not guarded here, so a non-String response throws out of
        // onSuccess.
        com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject((String) httpInfo);
        String url = json.getString("zhibo");
        String appName = json.getString("appname");
        ToolUtils.log_e(TAG + "goToLiveAty url = " + url);
        in.putExtra("liveType", liveType);
        in.putExtra("liveUrl", url);
        in.putExtra("liveId", id);
        in.putExtra("appName", appName);
        startActivity(in);
        loading.setVisibility(View.GONE);
    }

    /**
     * Unlike goToLiveActivity, parsing and launching are wrapped, so any failure becomes a
     * network-error toast; the ProgressBar is hidden whether or not the launch succeeded.
     */
    private void goToLivePlayAty(String liveType, Object httpInfo, String id) {
        try {
            //正在直播,加入直播
            Intent it = new Intent(getActivity(), LiveNewPlayActivity.class);
            it.putExtra("liveType", liveType);
            // Only the zhibo value is read from the response; it becomes liveUrl, next to liveType
            // and liveId.
            com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject((String) httpInfo);
            String url = json.getString("zhibo");
            ToolUtils.log_e(TAG + "goToPlayAty url = " + url);
            it.putExtra("liveUrl", url);
            it.putExtra("liveId", id);
            startActivity(it);
        } catch (Throwable t) {
            ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.network_error));
        }
        loading.setVisibility(View.GONE);
    }

    private void getRollPagerData(String uid) {
        // Built by concatenation, so with the defaults the path is zhibolist&binduid=1&zhiding=1,
        // appended after the ac= base.
        String path = acValue + "&binduid=" + uid + "&zhiding=1";
        OKHttpUtils.selfGet(getActivity(), "http://api.artapp.example/api.php?ac=", path, new BaseHttpHandler() {
            @Override
            public void onFailure() {
                loading.setVisibility(View.GONE);
                stopXRefresh();
                ToolUtils.log_e(TAG + "getRollPagerData onFailure");
            }

            @Override
            public void onSuccess(Object httpInfo) {
                loading.setVisibility(View.GONE);
                ToolUtils.log_e(TAG + "getRollPagerData onSuccess info = " + httpInfo.toString());
                // Only a JSONArray response updates the adapter; any other shape is logged and the
                // carousel keeps its previous pages.
                if (httpInfo instanceof JSONArray) {
                    JSONArray topRollData = (JSONArray) httpInfo;
                    rollPagerAdapter.setData(topRollData);
                    ToolUtils.log_e(TAG + "getRollPagerData topRollData = " + topRollData.length());
                } else {
                    ToolUtils.log_e(TAG + "getRollPagerData json not instanceof JSONArray");
                }
                stopXRefresh();
            }
        });
    }

    private void getNewLiveInfo(String uid) {
        // Same action without extra filters, e.g. zhibolist&binduid=1. Rows built from it are
        // classified by their times in setNewLiveView.
        String path = acValue + "&binduid=" + uid;
        OKHttpUtils.selfGet(getActivity(), "http://api.artapp.example/api.php?ac=", path, new BaseHttpHandler() {
            @Override
            public void onSuccess(Object httpInfo) {
                loading.setVisibility(View.GONE);
                ToolUtils.log_e(TAG + "getNewLiveInfo onSuccess info = " + httpInfo.toString());
                if (httpInfo instanceof JSONArray) {
                    JSONArray topRollData = (JSONArray) httpInfo;
                    ToolUtils.log_e(TAG + "getNewLiveInfo topRollData = " + topRollData.length());
                    setNewLiveView(liveNew, topRollData);

                } else {
                    // A non-array response hides the "more" link and leaves the existing rows in
                    // place; the array branch does not show the link again.
                    tvNewMore.setVisibility(View.GONE);
                    ToolUtils.log_e(TAG + "getNewLiveInfo json not instanceof JSONArray");
                }
                stopXRefresh();
            }

            @Override
            public void onFailure() {
                loading.setVisibility(View.GONE);
                ToolUtils.log_e(TAG + "getNewLiveInfo onFailure");
                stopXRefresh();
            }
        });
    }

    private void getLastLiveInfo(String uid) {
        // Same action with isend=1 and page=1&num=4 appended, e.g.
        // zhibolist&binduid=1&isend=1&page=1&num=4.
        String path = acValue + "&binduid=" + uid + "&isend=1" + "&page=1&num=4";
        OKHttpUtils.selfGet(getActivity(), "http://api.artapp.example/api.php?ac=", path, new BaseHttpHandler() {
            @Override
            public void onSuccess(Object httpInfo) {
                loading.setVisibility(View.GONE);
                ToolUtils.log_e(TAG + "getLastLiveInfo onSuccess info = " + httpInfo.toString());
                if (httpInfo instanceof JSONArray) {
                    JSONArray topRollData = (JSONArray) httpInfo;
                    ToolUtils.log_e(TAG + "getLastLiveInfo topRollData = " + topRollData.length());
                    // Every row of this list is built as an ended entry by setLastLiveView.
                    setLastLiveView(liveLast, topRollData);

                } else {
                    tvLastMore.setVisibility(View.GONE);
                    ToolUtils.log_e(TAG + "getLastLiveInfo json not instanceof JSONArray");
                }
                stopXRefresh();
            }

            @Override
            public void onFailure() {
                loading.setVisibility(View.GONE);
                ToolUtils.log_e(TAG + "getLastLiveInfo onFailure");
                stopXRefresh();
            }
        });
    }

    private void getWonderfulLiveInfo(String uid) {
        index++;
        // The request is a complete fixed query with offset 0 and pagesize 10, so each call,
        // including refresh and load-more, asks for the same first ten items.
        OKHttpUtils.getLastApp(getActivity(), "http://www.artapp.example/index.php?g=App&m=Post&a=getPostListApi&term_id=16&_=-1804704849&offset=0&pagesize=10", new BaseHttpHandler() {
            @Override
            public void onFailure() {
                ToolUtils.log_e(TAG + "getWonderfulLiveInfo failure");
                stopXRefresh();
            }

            @Override
            public void onSuccess(Object json) {
                // The handler is expected to deliver a JSONObject here; setWonderVideo then looks
                // for data.items inside it.
                final JSONObject object = (JSONObject) json;
                ToolUtils.log_e(TAG + "getwonderful succ = " + json.toString());
                setWonderVideo(liveWonder, object);
                stopXRefresh();
            }
        });
    }

    private void initView() {
        // All lookups run against mRootView, so onCreateView must assign it before this call.
        liveRollPagerView = (RollPagerView) mRootView.findViewById(R.id.live_rollPagerView);
        rlNewLive = (RelativeLayout) mRootView.findViewById(R.id.rl_live_new);
        liveNew = (LinearLayout) mRootView.findViewById(R.id.live_new);
        liveLast = (LinearLayout) mRootView.findViewById(R.id.live_last);
        liveWonder = (LinearLayout) mRootView.findViewById(R.id.wonder_live);
        loading = (ProgressBar) mRootView.findViewById(R.id.loading);
        mRefresh = (XRefreshView) mRootView.findViewById(R.id.refresh);
        tvNewMore = (TextView) mRootView.findViewById(R.id.live_new_more);
        tvLastMore = (TextView) mRootView.findViewById(R.id.live_last_more);
        tvWonderMore = (TextView) mRootView.findViewById(R.id.live_wonder_more);
        int width = DensityUtils.getScreenWidth(getActivity());
        int height = DensityUtils.getScreenHeight(getActivity());
        // The carousel takes the full screen width and two fifths of the screen height,
        // multiplying before dividing, e.g. a height of 1920 gives 1920 * 2 / 5 = 768 px.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height * 2 / 5);
        liveRollPagerView.setLayoutParams(lp);
        //轮播图逻辑
        liveRollPagerView.setPlayDelay(2000);
        liveRollPagerView.setAnimationDurtion(700);
        rollPagerAdapter = new LiveRollPageAdapter();
        liveRollPagerView.setAdapter(rollPagerAdapter);
        liveRollPagerView.setHintView(new ColorPointHintView(getActivity(), Color.WHITE, 0xAAAAAAAA));
        liveRollPagerView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // The clicked page's JSON object goes to dealLogoEvent, which receives null if the
                // adapter has no object at that position.
                JSONObject jObj = rollPagerAdapter.getItem(position);
                dealLogoEvent(jObj);

            }
        });

        //添加点击更多监听器
        rlNewLive.setOnClickListener(this);
        tvLastMore.setOnClickListener(this);
        tvNewMore.setOnClickListener(this);
        tvWonderMore.setOnClickListener(this);

    }

    /**
     * Fills the ended-stream list. Every row is shown as ended (button and status hidden, end
     * image shown), and its click is bound as LIVEOVER, which always requests the pull address.
     */
    private void setLastLiveView(LinearLayout layout, JSONArray array) {
        int width = DensityUtils.getScreenWidth(getActivity());
        int margin = DensityUtils.dp2px(getActivity(), 1.0f);
        int itemWith = (width / 2);
        LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(itemWith - margin, itemWith);
        lp0.rightMargin = margin;
        lp0.bottomMargin = margin;
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(itemWith, itemWith);
        lp1.bottomMargin = margin;
        // Existing rows are removed first; after i rows have been added, getChildAt(i) is null, so
        // each array entry inflates a fresh row.
        layout.removeAllViews();
        for (int i = 0; i < array.length(); i++) {
            //添加判空方法
            if (layout.getChildAt(i) == null) {
                View view = mLayoutInflater.inflate(R.layout.live_list_item, null);
                layout.addView(view);
                ImageView liveImage = (ImageView) view.findViewById(R.id.live_photo);
                TextView live_btn = (TextView) view.findViewById(R.id.live_btn);
                TextView live_status = (TextView) view.findViewById(R.id.live_status);
                TextView live_title = (TextView) view.findViewById(R.id.live_title);
                TextView live_time = (TextView) view.findViewById(R.id.live_time);
                TextView live_count = (TextView) view.findViewById(R.id.live_count);
                TextView live_author = (TextView) view.findViewById(R.id.live_author);
                ImageView live_end_image = (ImageView) view.findViewById(R.id.live_image);
                RelativeLayout rlParent = (RelativeLayout) view.findViewById(R.id.live_photo_parent);
                ViewGroup.LayoutParams titleLp = rlParent.getLayoutParams();
                // Each row's image area is sized like the carousel: full screen width by two
                // fifths of the screen height.
                titleLp.height = UiUtils.getScreenHeight(getActivity()) * 2 / 5;
                titleLp.width = UiUtils.getScreenWidth(getActivity());
                rlParent.setLayoutParams(titleLp);
                JSONObject jObj = array.optJSONObject(i);
                String photo = jObj.optString("photos");
                String id = jObj.optString("id");
                String uid = jObj.optString("uid");
                String playCount = jObj.optString("playtimes");
                String title = jObj.optString("title");
                String startTime = jObj.optString("stime");
                String endTime = jObj.optString("etime");
                String author = jObj.optString("zhubo");
                // Only a non-empty photo URL is loaded; otherwise the image view keeps whatever
                // the layout gives it.
                if (!ToolUtils.isEmpty(photo, null)) {
                    ToolUtils.displayImageHolder(photo, liveImage, getActivity(), null);
                }
                //设置标题
                live_title.setText(title);
                //添加播放次数
                String plays = getActivity().getResources().getString(R.string.live_bofang_cishu) + playCount;
                live_count.setText(plays);
                //添加主播
                String zhubo = getActivity().getResources().getString(R.string.live_zhubo) + author;
                live_author.setText(zhubo);
                live_btn.setVisibility(View.GONE);
                live_status.setVisibility(View.GONE);
                live_end_image.setVisibility(View.VISIBLE);
                //添加播放时间
                String time = getActivity().getResources().getString(R.string.live_time);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // stime is a count of seconds, and appending three zeros turns it into
                // milliseconds for Date, e.g. "1500000000" becomes 1500000000000. A non-numeric
                // value makes Long.valueOf throw NumberFormatException out of this method.
                String date = formatter.format(new Date(Long.valueOf(startTime + "000")));
                String liveTime = time + date;
                live_time.setText(liveTime);
                //添加直播事件
                liveImage.setOnClickListener(new NewLiveItemClick(getActivity(), uid, id, "LIVEOVER"));
            }
        }
    }

    /**
     * Fills the list of current and upcoming streams. Each row's state comes from comparing its
     * stime and etime with the device clock in seconds, and rows that have not begun get a running
     * countdown.
     */
    private void setNewLiveView(LinearLayout layout, JSONArray array) {
        int width = DensityUtils.getScreenWidth(getActivity());
        int margin = DensityUtils.dp2px(getActivity(), 1.0f);
        int itemWith = (width / 2);
        LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(itemWith - margin, itemWith);
        lp0.rightMargin = margin;
        lp0.bottomMargin = margin;
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(itemWith, itemWith);
        lp1.bottomMargin = margin;
        // One DownTimeUtil serves every row for the initial countdown text and span.
        final DownTimeUtil downTime = new DownTimeUtil(getActivity());
        // Old timers are cancelled before their rows are removed, so countDownTimers then holds
        // only the timers for the rows about to be built.
        cancelCountDownTimers();
        layout.removeAllViews();
        for (int i = 0; i < array.length(); i++) {
            View v = layout.getChildAt(i);
            // Seconds since the epoch, read once per row, so it is on the same scale as stime and
            // etime.
            final long currentTime = System.currentTimeMillis() / 1000;
            long stime = 0;
            long etime = 0;
            if (v == null) {
                View view = mLayoutInflater.inflate(R.layout.live_list_item, null);
                layout.addView(view);
                final ImageView liveImage = (ImageView) view.findViewById(R.id.live_photo);
                final TextView live_btn = (TextView) view.findViewById(R.id.live_btn);
                final TextView live_status = (TextView) view.findViewById(R.id.live_status);
                final TextView live_title = (TextView) view.findViewById(R.id.live_title);
                final TextView live_time = (TextView) view.findViewById(R.id.live_time);
                final TextView live_count = (TextView) view.findViewById(R.id.live_count);
                final TextView live_author = (TextView) view.findViewById(R.id.live_author);
                final ImageView live_end_image = (ImageView) view.findViewById(R.id.live_image);
                final RelativeLayout rlParent = (RelativeLayout) view.findViewById(R.id.live_photo_parent);
                ViewGroup.LayoutParams titleLp = rlParent.getLayoutParams();
                titleLp.height = UiUtils.getScreenHeight(getActivity()) * 2 / 5;
                titleLp.width = UiUtils.getScreenWidth(getActivity());
                rlParent.setLayoutParams(titleLp);
                JSONObject jObj = array.optJSONObject(i);
                String photo = jObj.optString("photos");
                String id = jObj.optString("id");
                final String uid = jObj.optString("uid");
                String playCount = jObj.optString("playtimes");
                String title = jObj.optString("title");
                String startTime = jObj.optString("stime");
                String endTime = jObj.optString("etime");
                String author = jObj.optString("zhubo");
                // An empty stime or etime leaves the value at 0, which counts as past in the
                // checks below.
                if (!TextUtils.isEmpty(startTime)) {
                    stime = Long.parseLong(startTime);
                }
                if (!TextUtils.isEmpty(endTime)) {
                    etime = Long.parseLong(endTime);
                }


                if (!ToolUtils.isEmpty(photo, null)) {
                    ToolUtils.displayImageHolder(photo, liveImage, getActivity(), null);
                }
                //设置标题
                live_title.setText(title);
                //添加播放次数
                String plays = getActivity().getResources().getString(R.string.live_bofang_cishu) + playCount;
                live_count.setText(plays);
                //添加主播
                String zhubo = getActivity().getResources().getString(R.string.live_zhubo) + author;
                live_author.setText(zhubo);
                //添加播放时间
                String liveTime = "";
                String liveStatu = null;
                ToolUtils.log_e("startTime = " + stime + "; endTime = " + etime + "; currentTime = " + currentTime);
                // With currentTime 1000: stime 900 and etime 950 is over; stime 900 and etime 1100
                // is LIVING; stime 1200 is NOT_STARTED. A time equal to currentTime fails the
                // first three tests and lands in the final else as LIVEOVER.
                if (stime < currentTime && etime < currentTime) {
                    //已结束
                    live_btn.setVisibility(View.GONE);
                    live_end_image.setVisibility(View.VISIBLE);
                    liveStatu = "LIVEOVER";
                } else if (stime < currentTime && etime > currentTime) {
                    //正在进行

                    if (AppConfig.getUid().equals(uid)) {
                        //主播进入观看
                        live_btn.setText(getActivity().getResources().getString(R.string.live_start));
                        live_status.setText(getActivity().getResources().getString(R.string.live_enter_home));
                    } else {
                        live_btn.setVisibility(View.GONE);
                        live_end_image.setVisibility(View.VISIBLE);
                        live_status.setText(getActivity().getResources().getString(R.string.live_is_doing));
                    }

                    liveStatu = "LIVING";
                } else if (stime > currentTime) {
                    //添加直播按钮
                    live_btn.setText(getActivity().getResources().getString(R.string.live_start));
                    //未开始,
                    String diffDate = downTime.plusDateTime(currentTime, stime);
                    long diff = downTime.plusDiff(currentTime, stime);
                    ToolUtils.log_e("diff = " + diffDate);
                    live_status.setText(getActivity().getResources().getString(R.string.live_daojisji) + diffDate);
                    // CountDownTimer counts in milliseconds, so diff is taken as the span in ms.
                    // Ticks come every 1000 ms, and the timer is stored in countDownTimers as soon
                    // as it starts.
                    countDownTimers.add(new CountDownTimer(diff, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Once the fragment is detached, getActivity() is null and the
                            // resource lookups below would fail, so the tick is skipped.
                            if (getActivity() == null) {
                                return;
                            }
                            // Splits the remaining time into whole days, hours and minutes and
                            // drops the seconds, e.g. 90,061,000 ms gives 1 day, leaving 3,661,000
                            // ms for 1 hour, then 61,000 ms for 1 minute.
                            long day = millisUntilFinished / (24 * 60 * 60 * 1000);
                            long hour = (millisUntilFinished - day * 24 * 60 * 60 * 1000) / (60 * 60 * 1000);
                            long min = ((millisUntilFinished - day * 24 * 60 * 60 * 1000) - hour * 60 * 60 * 1000) / (60 * 1000);
                            String text = "";
                            // Leading zero units are left out. With days it shows days, hours and
                            // minutes; without days but with hours it shows hours and minutes;
                            // otherwise minutes only, which reads 0 during the final minute.
                            if (day != 0) {
                                text = day + getActivity().getResources().getString(R.string.live_tian)
                                        + hour + getActivity().getResources().getString(R.string.live_shi)
                                        + min + getActivity().getResources().getString(R.string.live_fen);
                            } else {
                                if (hour != 0) {
                                    text = hour + getActivity().getResources().getString(R.string.live_shi)
                                            + min + getActivity().getResources().getString(R.string.live_fen);
                                } else {
                                    text = min + getActivity().getResources().getString(R.string.live_fen);
                                }
                            }
                            if (getActivity() != null) {
                                live_status.setText(
                                        getActivity().getResources().getString(R.string.live_daojisji) + text);
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (getActivity() != null) {
                                live_status.setText(getActivity().getResources().getString(R.string.live_enter_home));
                            }
                        }
                    }.start());
                    liveStatu = "NOT_STARTED";
                } else {
                    //直播结束
                    liveStatu = "LIVEOVER";
                }

                // Same seconds-to-milliseconds conversion as in setLastLiveView; an empty stime
                // becomes "000", which parses to 0.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String date = formatter.format(new Date(Long.valueOf(startTime + "000")));
                liveTime = getActivity().getResources().getString(R.string.live_time) + date;
                live_time.setText(liveTime);
                //添加直播事件
                liveImage.setOnClickListener(new NewLiveItemClick(getActivity(), uid, id, liveStatu));
            }
        }

    }

    /**
     * Click handler bound to each row's image; it captures the row's author uid, stream id and
     * state as they were when the row was built.
     */
    private class NewLiveItemClick implements View.OnClickListener {
        private Context context;
        private String liveId;
        private String authorId;
        private String liveStatu;

        public NewLiveItemClick(Context context, String authorId, String liveId, String liveStatu) {
            this.context = context;
            this.liveId = liveId;
            this.liveStatu = liveStatu;
            this.authorId = authorId;
        }

        @Override
        public void onClick(View v) {
            ToolUtils.log_e(TAG + "liveStatu = " + liveStatu + "; liveId = " + liveId);
            loading.setVisibility(View.VISIBLE);
            // LIVING and NOT_STARTED both go through swichLiveStatus, which checks ownership;
            // LIVEOVER requests the pull address for every user.
            switch (liveStatu) {
                case "LIVING":
                    swichLiveStatus(liveId);
                    break;
                case "NOT_STARTED":
                    swichLiveStatus(liveId);
                    break;
                case "LIVEOVER":
                    postToGetPullUrl(liveId);
                    break;
                default:
                    //啥都不干
            }
        }

        /**
         * Same ownership rule as dealLogoEvent: the author gets the push address and every other
         * user gets the pull address.
         */
        private void swichLiveStatus(String id) {
            loading.setVisibility(View.VISIBLE);
            if (authorId.equals(AppConfig.getUid())) {
                postToGetPushUrl(id);
            } else {
                postToGetPullUrl(id);
            }
        }
    }

    /**
     * Expects data.items in the response. Each item becomes a LiveVideoBean and then a row whose
     * click opens VideoDetailsActivity with the post id.
     */
    private void setWonderVideo(LinearLayout layout, JSONObject obj) {
        try {
            // getJSONObject and getJSONArray throw when a key is missing, which jumps to the catch
            // before videoBeen or the layout are touched, so the old rows stay.
            JSONArray liveArray = obj.getJSONObject("data").getJSONArray("items");
            videoBeen.clear();
            ToolUtils.log_e(TAG + "setWonderVideo itemArray.length = " + liveArray.length());
            for (int i = 0; i < liveArray.length(); i++) {
                JSONObject item = liveArray.optJSONObject(i);
                String image = item.optString("post_image");
                String title = item.optString("post_title");
                // optLong gives 0 when duration is missing or not numeric.
                long duration = item.optLong("duration");
                String videoView = item.optString("video_view");
                String postId = item.optString("post_id");
                LiveVideoBean bean = new LiveVideoBean();
                bean.setImage(image);
                bean.setTitle(title);
                bean.setDuration(duration);
                bean.setVideoView(videoView);
                bean.setPostId(postId);
                videoBeen.add(bean);
            }

            int size = videoBeen.size();
            layout.removeAllViews();
            for (int i = 0; i < size; i++) {
                    if (layout.getChildAt(i) == null) {
                        View view = mLayoutInflater.inflate(R.layout.item_video, null);
                        layout.addView(view);
                        RelativeLayout rlItem = (RelativeLayout) view.findViewById(R.id.rl_item);
                        final TextView videoTitle = (TextView) view.findViewById(R.id.video_title);
                        final ImageView videoImage = (ImageView) view.findViewById(R.id.video_video);
                        TextView videoTime = (TextView) view.findViewById(R.id.video_time);
                        final LiveVideoBean bean = videoBeen.get(i);
                        videoTitle.setText(bean.getTitle());
                        Glide.with(getActivity())
                                .load(bean.getImage())
                                .placeholder(R.drawable.placeholder_video)
                                .error(R.drawable.placeholder_video)
                                .skipMemoryCache(false)
                                .dontAnimate()
                                .into(videoImage);
                        // Shows the formatted duration, then the view count followed by the
                        // live_bofang label.
                        videoTime.setText(TimeFormatUtils.formatTime(bean.getDuration()) + " / " + bean.getVideoView()+getActivity().getResources().getString(R.string.live_bofang));
                        rlItem.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                JSONObject ob = new JSONObject();
                                try {
                                    ob.put("id", bean.getPostId());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                Intent intent = new Intent(getActivity(), VideoDetailsActivity.class);
                                // Only the post id is passed to the detail activity, under the
                                // extra key id.
                                intent.putExtra("id", bean.getPostId());
                                getActivity().startActivity(intent);
                            }
                        });

                    }
            }
        } catch (JSONException e) {
            ToolUtils.log_e(TAG + "setWonderVideo exception = " + e.getMessage());
            e.printStackTrace();
        }
    }



    /**
     * Called from every request callback, so the first request to finish ends both refresh states
     * and hides the ProgressBar, even while others are still running.
     */
    private void stopXRefresh() {
        mRefresh.stopRefresh();
        mRefresh.stopLoadMore();
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Each "more" link opens its own list activity through the hosting activity.
        switch (v.getId()) {
            case R.id.live_new_more:
                Intent newIntent = new Intent();
                newIntent.setClass(getActivity(), LivingListActivity.class);
                getActivity().startActivity(newIntent);
                break;
            case R.id.live_last_more:
                Intent lastIntent = new Intent();
                lastIntent.setClass(getActivity(), LivingLastActivity.class);
                getActivity().startActivity(lastIntent);
                break;
            case R.id.live_wonder_more:
                Intent wonderIntent = new Intent();
                wonderIntent.setClass(getActivity(), WonderMoreActivity.class);
                getActivity().startActivity(wonderIntent);
                break;
        }
    }
}
