/*
 * Plays a live room's video, shows its goods and chat, and shares the room to social platforms.
 * onCreate reads the stream address and room id from the launching intent, configures the player,
 * then starts two HTTP requests and a socket connection. The room-info reply sets the title and
 * share fields, picks the play source and fills the goods strip. The comment-list reply seeds the
 * chat list, and socket messages from other users are handed to the main thread through
 * LiveHandler. Each player callback reaches the activity through a weak reference and appends a
 * timestamped line to logStrs.
 */
package com.drabero.app.live;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.utils.ScreenUtils;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.bumptech.glide.Glide;
import com.drabero.app.R;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.live.adapter.LiveChatAdapter;
import com.drabero.app.live.adapter.LiveGoodsHAdapter;
import com.drabero.app.live.bean.LiveChatInfo;
import com.drabero.app.live.bean.LiveGoodsInfo;
import com.drabero.app.live.util.ScreenStatusController;
import com.drabero.app.live.view.HorizontalListView;
import com.drabero.app.utils.ToastUtils;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.PlatformUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.MoreMenuPopView;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveNewPlayActivity extends Activity implements View.OnClickListener, PlatformActionListener {

    /**
     * Log prefix; the socket login listener writes the same text inline instead of using this
     * constant.
     */
    private static final String TAG = "LiveNewPlayActivity Test ";

    private AliyunVodPlayerView mAliyunVodPlayerView;/*播放源*/
    private Actionbar mActionbar;                /*标题栏*/

    private RelativeLayout rlBtoCustom, rlCustomShare, rlCustomChat, rlCustomCar, rlPrice, rlNotice;
    private TextView tvCustomPrice, tvCustomAdd, tvPingLun;
    private EditText etPingLun;
    private ImageView ivNotice;
    private LinearLayout videoBtm, llPingLun, llParent;
    private HorizontalListView recyclerGoods;
    private RecyclerView recyclerChats;

    /**
     * Backing list shared by the HTTP comment load, incoming socket messages and the user's own
     * comments; every path appends and then rebuilds the chat adapter from it.
     */
    private ArrayList<LiveChatInfo> chatInfos;
    private String liveUrl;                /*拉流地址*/
    private String liveType;                /*流媒体类型*/
    private String liveId;                /*直播间ID*/
    private String livePhoto;                /*直播封面*/

    /**
     * Base API address; each request passes its own query after it to OKHttpUtils.selfGet.
     */
    private static final String urlH = "http://api.artlive.example/api.php?ac=";
    /**
     * Recorded-video address from the room-info reply; when present it replaces liveUrl as the
     * play source.
     */
    private String fileUrl;                /*点播地址*/

    /**
     * Time-of-day prefix, to milliseconds, for every line added to logStrs.
     */
    private SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SSS");
    private List<String> logStrs = new ArrayList<String>();

    /**
     * Built in a field initializer, so it binds to the looper of the thread that constructs the
     * activity; it holds the activity only weakly, so queued chat messages do not keep a finished
     * activity alive.
     */
    private LiveHandler handler = new LiveHandler(new WeakReference<LiveNewPlayActivity>(this));

    /*分享参数*/
    private String mShareDesc;
    private String mShareUrl;
    private String mShareTitle;
    private String mShareImg;

    private Socket mSocket;
    private MoreMenuPopView moreMenuPopView;

    /**
     * Created and started in initVodPlayer and stopped in onDestroy; both of its callbacks are
     * empty here.
     */
    private ScreenStatusController mScreenStatusController = null;

    /**
     * Re-applies the player layout whenever orientation or other configuration changes reach the
     * activity instead of recreating it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updatePlayerViewMode();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_play);

        // Also set on the player view itself in initVodPlayer; together they keep the display
        // awake while the room is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must run first: liveId and liveUrl are used by the room-info and chat requests, and by
        // setPlaySource when the reply has no recordUrl.
        getData();
        initView();
        // Created before the chat request and socket start, because their callbacks append to this
        // list.
        chatInfos = new ArrayList<>();
        rlBtoCustom.setVisibility(View.VISIBLE);

        // The player listeners must be in place before getLiveInfo's reply can call setPlaySource.
        initVodPlayer();
        getLiveInfo();
        getChatList();
        initChat();

    }

    /*获取拉流地址*/
    private void getData() {
        // Any extra the intent lacks stays null; a null liveId would then be sent as the text
        // "null" in the request queries.
        liveUrl = getIntent().getStringExtra("liveUrl");
        liveType = getIntent().getStringExtra("liveType");
        liveId = getIntent().getStringExtra("liveId");
        ToolUtils.log_e(TAG + "liveURL = " + liveUrl + "; liveType  = " + liveType + "; liveId = " + liveId);
    }

    /**
     * Looks up every view the activity uses and wires the action bar; only the left button has
     * behaviour, and it closes the activity.
     */
    protected void initView() {
        llParent = (LinearLayout) findViewById(R.id.live_parent);
        mActionbar = (Actionbar) findViewById(R.id.actionbar);
        mAliyunVodPlayerView = (AliyunVodPlayerView) findViewById(R.id.live_surface);
        rlBtoCustom = (RelativeLayout) findViewById(R.id.live_bto_custom);
        rlCustomShare = (RelativeLayout) findViewById(R.id.live_custom_share);
        rlCustomChat = (RelativeLayout) findViewById(R.id.live_custom_chat);
        rlCustomCar = (RelativeLayout) findViewById(R.id.live_custom_shopcar);
        rlPrice = (RelativeLayout) findViewById(R.id.live_couston_price);
        tvCustomPrice = (TextView) findViewById(R.id.live_custom_money);
        tvCustomAdd = (TextView) findViewById(R.id.live_custom_add);
        llPingLun = (LinearLayout) findViewById(R.id.live_pl_ll);
        etPingLun = (EditText) findViewById(R.id.live_pl_et);
        tvPingLun = (TextView) findViewById(R.id.live_pl_btn);
        videoBtm = (LinearLayout) findViewById(R.id.video_bottom);
        recyclerGoods = (HorizontalListView) findViewById(R.id.live_goods_recycler);
        recyclerChats = (RecyclerView) findViewById(R.id.live_chat_recycler);
        rlNotice = (RelativeLayout) findViewById(R.id.live_notice);
        ivNotice = (ImageView) findViewById(R.id.live_photo);
        mActionbar.setLeftImg(R.drawable.back1);
        mActionbar.hideRightImg();
        mActionbar.setActionbarListener(new Actionbar.OnActionbarClickListener() {
            @Override
            public void ActionbarRightClick(View v) {

            }

            @Override
            public void ActionbarRightClick1(View v) {
            }

            @Override
            public void ActionbarOrgClick(View v) {//左边机构logo
            }

            @Override
            public void ActionbarLeftClick(View v) {
                finish();
            }
        });

        setListener();
    }

    /*初始化监听函数*/
    protected void setListener() {
        // All controls share this activity's onClick, which dispatches on the view id.
        rlCustomShare.setOnClickListener(this);
        rlCustomChat.setOnClickListener(this);
        rlCustomCar.setOnClickListener(this);
        tvCustomAdd.setOnClickListener(this);
        rlCustomShare.setOnClickListener(this);
        rlCustomChat.setOnClickListener(this);
        tvPingLun.setOnClickListener(this);
    }

    /**
     * Commenting needs a non-empty uid and nickname; without them the panel never opens and a hint
     * toast is shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_custom_share:         //分享
                showMoreMenuLayout();
                break;
            case R.id.live_custom_chat:  //评论
                if (!TextUtils.isEmpty(AppConfig.getUid()) && !TextUtils.isEmpty(AppConfig.getUserNickName())) {
                    // Tapping the chat button toggles the input panel between VISIBLE and
                    // INVISIBLE; a successful send hides it with GONE.
                    if (llPingLun.getVisibility() == View.VISIBLE) {
                        llPingLun.setVisibility(View.INVISIBLE);
                    } else {
                        llPingLun.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.show(this, getResources().getString(R.string.pinglun_notice));
                    return;
                }
                break;
            case R.id.live_custom_shopcar://购物车
                ToastUtils.show(this, getResources().getString(R.string.building));
                break;
            case R.id.live_custom_add://下单
                ToastUtils.show(this, getResources().getString(R.string.building));
                break;
            case R.id.live_pl_btn://评论点击
                // Input is trimmed first, so a message of only spaces counts as empty and is not
                // sent.
                String toSend = etPingLun.getText().toString().trim();
                if (TextUtils.isEmpty(toSend)) {
                    ToastUtils.show(this, getResources().getString(R.string.live_pinglun_notice));
                } else {
                    sendPingLunTest(toSend);
                    etPingLun.setText("");
                    // The text box is cleared and the panel hidden only after the message has been
                    // handed to sendPingLunTest.
                    llPingLun.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /*初始化播放器*/
    private void initVodPlayer() {
        // Sets caching, theme, looping and controls, and registers one weak-reference listener per
        // player event; the play source is set later, once the room info arrives.
        mAliyunVodPlayerView.setKeepScreenOn(true);
        // Cache path lies under external storage; the cache time is 60 * 60, that is 3600, and the
        // size value is passed through as given.
        String PlayingCacheFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/test_save_cache";
        mAliyunVodPlayerView
                .setPlayingCache(true, PlayingCacheFile/*缓存文件路径*/, 60 * 60/*缓存时间*/,
                        300L /*缓存大小*/);
        mAliyunVodPlayerView
                .setTheme(AliyunVodPlayerView.Theme.Orange);
        // Circular play restarts the source when it ends.
        mAliyunVodPlayerView.setCirclePlay(true);
        mAliyunVodPlayerView
                .setTitleBarCanShow(false);
        mAliyunVodPlayerView
                .setControlBarCanShow(true);
        mAliyunVodPlayerView
                .setOnPreparedListener(new MyPrepareListener(this));
        mAliyunVodPlayerView
                .setOnCompletionListener(new MyCompletionListener(this));
        mAliyunVodPlayerView
                .setOnFirstFrameStartListener(new MyFrameInfoListener(this));
        mAliyunVodPlayerView
                .setOnChangeQualityListener(new MyChangeQualityListener(this));
        mAliyunVodPlayerView
                .setOnStoppedListner(new MyStoppedListener(this));
        mAliyunVodPlayerView
                .setOnErrorListener(new MyErrorListener(this));
        mAliyunVodPlayerView.disableNativeLog();


        mScreenStatusController = new ScreenStatusController(this);
        mScreenStatusController.setScreenStatusListener(new ScreenStatusController.ScreenStatusListener() {
            @Override
            public void onScreenOn() {
            }

            @Override
            public void onScreenOff() {

            }
        });
        mScreenStatusController.startListen();
    }



    /*获取直播间标题以及回播地址*/
    private void getLiveInfo() {
        // The request query is the room-info action plus the room id, appended to the base address
        // by selfGet.
        String url = urlH;
        String urlY = "zhibocontent&id=" + liveId;
        OKHttpUtils.selfGet(this, url, urlY, new BaseHttpHandler() {
            @Override
            public void onFailure() {
                ToolUtils.log_e(TAG + "getLiveInfo onFailure");
            }

            @Override
            public void onSuccess(Object o) {
                // The reply is assumed to be a JSONObject; the cast has no type check, unlike the
                // one in getChatList.
                ToolUtils.log_e(TAG + "getLiveInfo onSuccess info = " + o.toString());
                JSONObject json = (JSONObject) o;
                // Runs before the try so the title and share fields are set even when the later
                // fields are missing.
                setLiveRoomTitle(json);
                try {
                    // optString returns an empty string when recordUrl is absent, so setPlaySource
                    // falls back to the live stream address.
                    fileUrl = json.optString("recordUrl");
                    setPlaySource();
                    // get throws JSONException when rel_work is missing; the catch then logs it
                    // and the goods views stay as laid out, while playback has already been set
                    // up.
                    JSONArray array = (JSONArray) json.get("rel_work");
                    // An empty goods array hides the goods strip, cart, price and order controls
                    // together.
                    if (array.length() == 0) {
                        recyclerGoods.setVisibility(View.GONE);
                        rlCustomCar.setVisibility(View.GONE);
                        rlPrice.setVisibility(View.GONE);
                        tvCustomAdd.setVisibility(View.GONE);
                    } else {
                        getGoodsInfo(array);
                    }

                } catch (JSONException e) {
                    ToolUtils.log_e(TAG + "getLiveInfo e = " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });

    }

    /*设置回放地址*/
    private void setPlaySource() {
        // Chooses the recording when fileUrl is non-empty, otherwise the live pull address; for
        // example, an empty recordUrl yields liveUrl.
        AliyunLocalSource.AliyunLocalSourceBuilder asb = new AliyunLocalSource.AliyunLocalSourceBuilder();
        if (TextUtils.isEmpty(fileUrl)) {
            asb.setSource(liveUrl);
        } else {
            asb.setSource(fileUrl);
        }
        AliyunLocalSource localSource = asb.build();

        mAliyunVodPlayerView.setLocalSource(localSource);
    }

    /**
     * Carries chat entries from the socket callback thread to the thread that owns this handler,
     * where the list and adapter are touched.
     */
    static class LiveHandler extends Handler {

        private final WeakReference<LiveNewPlayActivity> mActivity;

        public LiveHandler(WeakReference<LiveNewPlayActivity> mActivity) {
            this.mActivity = mActivity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops the message once the activity has been collected, so nothing updates views of
            // a destroyed screen.
            LiveNewPlayActivity theActivity = mActivity.get();
            if (theActivity == null) {
                return;
            }
            if (msg == null) {
                return;
            }

            Bundle bundle = msg.getData();
            // The key must match the one onNewMessage uses when it fills the bundle.
            LiveChatInfo info = (LiveChatInfo) bundle.getSerializable("liveChatInfo");
            theActivity.updateChatList(info);
        }
    }

    /*获取直播间评论*/
    private void getChatList() {
        // Requests the stored comments for this room; only a JSONArray reply is used, and any
        // other reply type is just logged.
        String url = urlH;
        String urlY = "zhibopl&zhiboid=" + liveId;
        OKHttpUtils.selfGet(this, url, urlY, new BaseHttpHandler() {
            @Override
            public void onFailure() {
                ToolUtils.log_e(TAG + "getChatList onFailure");
            }

            @Override
            public void onSuccess(Object o) {
                ToolUtils.log_e(TAG + "getChatList onSuccess info = " + o.toString());
                if (o instanceof JSONArray) {
                    JSONArray array = (JSONArray) o;
                    ToolUtils.log_e(TAG + "getChatList Data = " + o);
                    setChatList(array);
                } else {
                    ToolUtils.log_e(TAG + "getChatList json not instanceof JSONArray");
                }
            }
        });
    }

    /*设置列表评价*/
    private void setChatList(JSONArray array) {
        // Each entry needs user.avatar, content and user.username; an entry missing any of them is
        // skipped by continue and the rest are still added.
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            LiveChatInfo chatInfo = new LiveChatInfo();
            try {
                JSONObject userJ = json.getJSONObject("user");
                String avatar = userJ.getString("avatar");
                chatInfo.setAvatar(avatar);
                String word = json.getString("content");
                chatInfo.setMyWord(word);
                String name = userJ.getString("username");
                chatInfo.setName(name);
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            chatInfos.add(chatInfo);
        }
        // The adapter is rebuilt once after the whole array, not once per entry.
        setChatListAdapter(chatInfos);
    }

    /*设置绑定聊天适配器*/
    private void setChatListAdapter(ArrayList<LiveChatInfo> chatInfos) {
        // Builds a fresh layout manager and adapter on every call instead of notifying the old
        // adapter, then scrolls to the last item so the newest comment shows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerChats.setLayoutManager(layoutManager);
        LiveChatAdapter chatAdapter = new LiveChatAdapter(this, chatInfos);
        recyclerChats.setAdapter(chatAdapter);
        recyclerChats.scrollToPosition(chatInfos.size() - 1);
    }

    /**
     * Maps each rel_work entry to a goods item; missing fields become empty strings through
     * optString.
     */
    private void getGoodsInfo(JSONArray array) {
        ArrayList<LiveGoodsInfo> goodsInfos = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            LiveGoodsInfo goodsInfo = new LiveGoodsInfo();
            JSONObject goods = array.optJSONObject(i);
            String id = goods.optString("id");
            String title = goods.optString("topictitle");
            String photo = goods.optString("photos");
            String price = goods.optString("sellprice");
            // numId is the item's position in the reply as text, for example "0" for the first
            // item.
            goodsInfo.setNumId(String.valueOf(i));
            goodsInfo.setId(id);
            goodsInfo.setTitle(title);
            goodsInfo.setPhotos(photo);
            goodsInfo.setPrice(price);
            goodsInfos.add(goodsInfo);
        }
        setGoodsAdapter(goodsInfos);
    }

    /*创建横向列表适配*/
    private void setGoodsAdapter(ArrayList<LiveGoodsInfo> goodsInfos) {
        // The adapter receives the price TextView, so the adapter, not this activity, writes
        // prices into it.
        LiveGoodsHAdapter adapter = new LiveGoodsHAdapter(this, goodsInfos, tvCustomPrice);
        recyclerGoods.setAdapter(adapter);
    }

    /*设置直播间标题和分享信息*/
    private void setLiveRoomTitle(JSONObject json) {
        // title stays null if the title lookup throws, which selects the default room name below.
        String title = null;
        try {
            livePhoto = json.optString("photos");
            // Share fields are set before the title lookup, so they are filled even when the title
            // is missing.
            mShareDesc = "ONLY_SHARE_IMG";
            mShareUrl = "";
            // The share image address embeds the room id; the share page address stays empty.
            mShareImg = "http://api.artlive.example/wxxcxcode.php?zhibo=1&orgid=1&id=" + liveId + "&publickey=YOUR_PUBLIC_KEY";
            title = (String) json.get("title");
            mShareTitle = title;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A non-empty title is used for the action bar, and mShareTitle already holds it;
        // otherwise both get the default room-name string.
        if (!TextUtils.isEmpty(title)) {
            mActionbar.setTitle(title);
        } else {
            mShareTitle = this.getResources().getString(R.string.live_room);
            mActionbar.setTitle(this.getResources().getString(R.string.live_room));
        }
    }


    /**
     * Each player callback below logs a timestamped line into logStrs and most also show a short
     * toast.
     */
    private void onPrepared() {
        logStrs.add(format.format(new Date()) + getString(R.string.log_prepare_success));
        Toast.makeText(getApplicationContext(),
                R.string.toast_prepare_success,
                Toast.LENGTH_SHORT).show();
    }

    private void onCompletion() {
        logStrs.add(format.format(new Date()) + getString(R.string
                .log_play_completion));
        Toast.makeText(getApplicationContext(),
                R.string.toast_play_compleion, Toast.LENGTH_SHORT).show();
    }

    /**
     * The error code is ignored; only msg is appended to the log line.
     */
    void onChangeQualityFail(int code, String msg) {
        logStrs.add(format.format(new Date()) + getString(R.string
                .log_change_quality_fail)
                + " : " + msg);
        Toast.makeText(getApplicationContext(),
                getString(R.string.log_change_quality_fail),
                Toast.LENGTH_SHORT).show();
    }

    /*播放错误*/
    private void onError() {
        // Replaces the player with the room cover; Glide shows the placeholder drawable if
        // livePhoto is empty or fails to load.
        Glide.with(this).load(livePhoto).error(R.drawable.placeholder_video).into(ivNotice);
        rlNotice.setVisibility(View.VISIBLE);
        mAliyunVodPlayerView.setVisibility(View.GONE);
    }

    /*开始播放*/
    private void onFirstFrameStart() {
        // Builds log lines from the player's debug timings: create_player is used as an absolute
        // time in ms, and the later steps as offsets added to it.
        Map<String, String> debugInfo = mAliyunVodPlayerView.getAllDebugInfo();
        long createPts = 0;
        if (debugInfo.get("create_player") != null) {
            String time = debugInfo.get("create_player");
            // For example, create_player "1000.0" gives createPts 1000, and open-url "250" then
            // gives openPts 1250.
            createPts = (long) Double.parseDouble(time);
            String createSuc = format.format(new Date(createPts)) + getString(R.string.log_player_create_success);
            logStrs.add(createSuc);
        }
        if (debugInfo.get("open-url") != null) {
            String time = debugInfo.get("open-url");
            // If create_player is absent, createPts stays 0 and these offsets are formatted as
            // times counted from the epoch.
            long openPts = (long) Double.parseDouble(time) + createPts;
            String openSuc = format.format(new Date(openPts)) + getString(R.string.log_open_url_success);
            logStrs.add(openSuc);
        }
        if (debugInfo.get("find-stream") != null) {
            String time = debugInfo.get("find-stream");
            long findPts = (long) Double.parseDouble(time) + createPts;
            String findSuc = format.format(new Date(findPts)) + getString(R.string.log_request_stream_success);
            logStrs.add(findSuc);
        }
        if (debugInfo.get("open-stream") != null) {
            String time = debugInfo.get("open-stream");
            long findPts = (long) Double.parseDouble(time) + createPts;
            // The open-stream value also gives the time for the start-open-stream entry, reusing
            // the name findPts.
            String openStart = format.format(new Date(findPts)) + getString(R.string.log_start_open_stream);
            logStrs.add(openStart);
        }
        // The first frame itself is stamped with the current time, not from the debug map.
        String firstPlay = format.format(new Date()) + getString(R.string.log_first_frame_played);
        logStrs.add(firstPlay);
    }

    /*播放停止*/
    private void onStopped() {
        // Only a toast; unlike the other callbacks, this one adds no log line.
        Toast.makeText(getApplicationContext(),
                R.string.log_play_stopped,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * 准备完成监听
     */
    private static class MyPrepareListener implements IAliyunVodPlayer
            .OnPreparedListener {
        /**
         * Holds the activity weakly so the player does not keep it alive; once it is collected the
         * callback does nothing.
         */
        private WeakReference<LiveNewPlayActivity> activityWeakReference;
        public MyPrepareListener(LiveNewPlayActivity activity){
            activityWeakReference = new WeakReference<LiveNewPlayActivity>(activity);
        }
        @Override
        public void onPrepared() {
            LiveNewPlayActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onPrepared();
            }
        }
    }

    /**
     * 视频播放出错监听
     */
    private class MyErrorListener implements IAliyunVodPlayer.OnErrorListener {
        /**
         * Player error codes and message are ignored; any error switches the screen to the cover
         * image through onError.
         */
        private WeakReference<LiveNewPlayActivity> activityWeakReference;
        public MyErrorListener(LiveNewPlayActivity activity){
            activityWeakReference = new WeakReference<LiveNewPlayActivity>(activity);
        }
        @Override
        public void onError(int arg1, int arg2, String msg) {
            LiveNewPlayActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onError();
            }
        }
    }

    /**
     * 播放完成监听
     */
    private static class MyCompletionListener implements
            IAliyunVodPlayer.OnCompletionListener {
        /**
         * Forwards completion to the activity while it is still reachable.
         */
        private WeakReference<LiveNewPlayActivity> activityWeakReference;
        public MyCompletionListener(LiveNewPlayActivity activity){
            activityWeakReference = new WeakReference<LiveNewPlayActivity>(activity);
        }
        @Override
        public void onCompletion() {
            LiveNewPlayActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onCompletion();
            }
        }
    }

    /**
     * 视频帧流回调
     */
    private static class MyFrameInfoListener implements
            IAliyunVodPlayer.OnFirstFrameStartListener {
        /**
         * Forwards the first rendered frame so the activity can log the player's startup timings.
         */
        private WeakReference<LiveNewPlayActivity> activityWeakReference;
        public MyFrameInfoListener(LiveNewPlayActivity activity){
            activityWeakReference = new WeakReference<LiveNewPlayActivity>(activity);
        }
        @Override
        public void onFirstFrameStart() {
            LiveNewPlayActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onFirstFrameStart();
            }
        }
    }

    /**
     * Routes both the success and failure outcomes of a quality switch back to the activity.
     */
    private static class MyChangeQualityListener implements
            IAliyunVodPlayer.OnChangeQualityListener {
        private WeakReference<LiveNewPlayActivity> activityWeakReference;
        public MyChangeQualityListener(LiveNewPlayActivity activity){
            activityWeakReference = new WeakReference<LiveNewPlayActivity>(activity);
        }
        @Override
        public void onChangeQualitySuccess(String finalQuality) {
            LiveNewPlayActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onChangeQualitySuccess(finalQuality);
            }
        }

        @Override
        public void onChangeQualityFail(int code, String msg) {
            LiveNewPlayActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onChangeQualityFail(code, msg);
            }
        }
    }

    /**
     * Forwards the stop event, which only shows a toast.
     */
    private static class MyStoppedListener implements IAliyunVodPlayer.OnStoppedListener{
        private WeakReference<LiveNewPlayActivity> activityWeakReference;
        public MyStoppedListener(LiveNewPlayActivity activity){
            activityWeakReference = new WeakReference<LiveNewPlayActivity>(activity);
        }

        @Override
        public void onStopped() {
            LiveNewPlayActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onStopped();
            }
        }
    }

    private void onChangeQualitySuccess(String finalQuality) {
        String tip = getString(R.string.log_change_quality_success);
        logStrs.add(format.format(new Date()) + tip);
        Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
    }

    /**
     * Portrait leaves fullscreen and sizes the player to 16:9 of the screen width; landscape hides
     * the action bar and lets the player fill its parent.
     */
    private void updatePlayerViewMode() {
        if (mAliyunVodPlayerView != null) {
            int orientation = this.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                ToolUtils.log_e("------------updatePlayerViewMode 竖屏 isPlaying = " + mAliyunVodPlayerView.isPlaying());
                //设置view的布局，宽高
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mAliyunVodPlayerView.setSystemUiVisibility(View.VISIBLE);
                mActionbar.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams aliVcVideoViewLayoutParams = (LinearLayout.LayoutParams)
                        mAliyunVodPlayerView.getLayoutParams();
                // Height is width times 9/16, truncated: a 1080-pixel width gives 607.5, stored as
                // 607.
                aliVcVideoViewLayoutParams.height = (int) (ScreenUtils.getWidth(this) * 9.0f / 16);
                aliVcVideoViewLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ToolUtils.log_e("------------updatePlayerViewMode 横屏 isPlaying = " + mAliyunVodPlayerView.isPlaying());
                //设置view的布局，宽高，全屏
                if (!isStrangePhone()) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mAliyunVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
                mActionbar.setVisibility(View.GONE);
                LinearLayout.LayoutParams aliVcVideoViewLayoutParams = (LinearLayout.LayoutParams)
                        mAliyunVodPlayerView.getLayoutParams();
                aliVcVideoViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                aliVcVideoViewLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            }
        }
    }

    /**
     * Matches Build.DEVICE against a fixed list of names, case-insensitively; two of the names
     * count only when the manufacturer also matches.
     */
    private boolean isStrangePhone() {
        boolean strangePhone = android.os.Build.DEVICE.equalsIgnoreCase("mx5")
                || android.os.Build.DEVICE.equalsIgnoreCase("Redmi Note2")
                || android.os.Build.DEVICE.equalsIgnoreCase("Z00A_1")
                || android.os.Build.DEVICE.equalsIgnoreCase("hwH60-L02")
                || android.os.Build.DEVICE.equalsIgnoreCase("hermes")
                || (android.os.Build.DEVICE.equalsIgnoreCase("V4")
                && android.os.Build.MANUFACTURER.equalsIgnoreCase("Meitu"))
                || (android.os.Build.DEVICE.equalsIgnoreCase("m1metal")
                && android.os.Build.MANUFACTURER.equalsIgnoreCase("Meizu"));
        VcPlayerLog.e("dev1115 ", " Build.Device = " + Build.DEVICE + " , isStrange = " + strangePhone);
        return strangePhone;
    }

    /**
     * Re-applies the layout for the current orientation, then resumes the player; the null check
     * covers calls after onDestroy has cleared the view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updatePlayerViewMode();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onResume();
        }
    }

    /**
     * Nothing is paused here; the player is only stopped in onStop.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Stops playback whenever the activity leaves the screen; onResume resumes it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onStop();
        }
    }

    /*销毁播放器*/
    @Override
    protected void onDestroy() {
        // Nulling the view makes the later null checks in onResume, onStop and
        // updatePlayerViewMode skip it.
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onDestroy();
            mAliyunVodPlayerView = null;
        }
        if (mScreenStatusController != null) {
            mScreenStatusController.stopListen();
        }
        // Listeners are removed before disconnecting so no message arrives through a detached
        // socket into a destroyed activity.
        if (mSocket != null) {
            mSocket.off("login", onLogin);
            mSocket.off("receiveMessage", onNewMessage);
            mSocket.disconnect();
        }
        // Drops chat messages already queued, so updateChatList is not run after destruction.
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    /**
     * Platforms other than the two WeChat ones must be authorized: an unauthorized one starts SSO
     * authorization and returns without sharing, and an authorized one shares only if a user id is
     * present.
     */
    private void shareRecent(String platformName) {
        Platform plat = ShareSDK.getPlatform(LiveNewPlayActivity.this, platformName);
        if (plat == null) {
            return;
        }
        try {
            if (!(platformName.equals(Wechat.NAME) || platformName.equals(WechatMoments.NAME))) {
                if (plat.isValid()) {
                    // A missing platform database yields an empty string, which is non-null and so
                    // still allows the share.
                    String userId = plat.getDb() == null ? "" : plat.getDb().getUserId();

                    if (userId != null) {
                        PlatformUtils.share(LiveNewPlayActivity.this, plat, mShareTitle, mShareDesc, mShareUrl, mShareImg, this);
                        return;
                    }
                } else {
                    plat.SSOSetting(true);
                    plat.authorize();
                    return;
                }
            } else {
                PlatformUtils.share(LiveNewPlayActivity.this, plat, mShareTitle, mShareDesc, mShareUrl, mShareImg, this);
            }

        } catch (Exception e) {
            // Any exception from the platform calls or the share helper ends in a generic
            // share-error toast.
            AppConfig.showToast(R.string.share_error);
        }
    }

    /**
     * Action 1 posts bind info for TencentWeibo, as "QQ", or SinaWeibo, as "SINA"; a finished
     * share shows a toast only for SinaWeibo.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> stringObjectHashMap) {
        if (action == 1) {
            if (platform.getName() == TencentWeibo.NAME) {
                PlatformUtils.postPlatformBindInfo(this, AppConfig.getUid(), "QQ", platform.getDb().getUserId(),
                        platform.getDb().getToken(), platform.getDb().getTokenSecret(), String.valueOf(platform.getDb().getExpiresIn()), "");
            } else if (platform.getName() == SinaWeibo.NAME) {
                PlatformUtils.postPlatformBindInfo(this, AppConfig.getUid(), "SINA", platform.getDb().getUserId(),
                        platform.getDb().getToken(), platform.getDb().getTokenSecret(), String.valueOf(platform.getDb().getExpiresIn()), "");
            }
        } else if (action == Platform.ACTION_SHARE) {
            // The toast is posted to the UI thread, so it runs there whichever thread delivered
            // the callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!ToolUtils.isEmpty(platform.getName()) && platform.getName().equals(SinaWeibo.NAME)) {
                        AppConfig.showToast(R.string.share_completed);
                    }
                }
            });
        }
    }

    /**
     * Share errors and cancellations are ignored.
     */
    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
    }

    @Override
    public void onCancel(Platform platform, int i) {
    }

    // 平台按钮
    private void showMoreMenuLayout() {

        // The popup is built once and reused; its item listener is attached only when it is
        // created.
        if (moreMenuPopView == null) {
            moreMenuPopView = new MoreMenuPopView(this);
            moreMenuPopView.setItemClickListener(moreMenuItemClickListener);
        }

        // Every non-share item is hidden on each show, leaving the share targets handled by
        // moreMenuItemClickListener.
        moreMenuPopView.moreMenu_copyLinks.setVisibility(View.GONE);
        moreMenuPopView.moreMenu_openInWebView.setVisibility(View.GONE);
        moreMenuPopView.moreMenu_jianding.setVisibility(View.GONE);
        moreMenuPopView.moreMenu_chushou.setVisibility(View.GONE);
        moreMenuPopView.moreMenu_shoucang.setVisibility(View.GONE);
        moreMenuPopView.moreMenu_zhiding.setVisibility(View.GONE);
        moreMenuPopView.moreMenu_edit.setVisibility(View.GONE);
        moreMenuPopView.moreMenu_delete.setVisibility(View.GONE);
        moreMenuPopView.moreMenu_jubao.setVisibility(View.GONE);
        moreMenuPopView.moreMenu_duanxin.setVisibility(View.GONE);
        moreMenuPopView.showAtLocation((View) mActionbar.findViewById(R.id.rightIv), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);

    }


    // ---聊天--------------
    private Emitter.Listener onNewMessage = new Emitter.Listener() {
        // Runs on the socket's callback thread, so the parsed entry is not added to the list here
        // but sent to the handler.
        @Override
        public void call(Object... args) {

            Message msg = new Message();
            Bundle bundle = new Bundle();

            // The first argument is assumed to be a JSONObject with username, uid, message and
            // touXiangUrl; if any is missing the message is logged and dropped.
            JSONObject data = (JSONObject) args[0];
            String uname;
            String uid;
            String message;
            String touXiangUrl;
            try {
                uname = data.getString("username");
                uid = data.getString("uid");
                message = data.getString("message");
                touXiangUrl = data.getString("touXiangUrl");
                ToolUtils.log_e(TAG + "; onNewMessage uname = " + uname + "; message = " + message);
                LiveChatInfo liveChat = new LiveChatInfo();
                liveChat.setAvatar(touXiangUrl);
                liveChat.setUid(uid);
                liveChat.setMyWord(message);
                liveChat.setName(uname);
                bundle.putSerializable("liveChatInfo", liveChat);
                msg.setData(bundle);
                // 自己发出的消息已在本地加入列表
                if (!TextUtils.isEmpty(uid)) {
                    if (!uid.equals(AppConfig.getUid())) {
                        handler.sendMessage(msg);
                    }
                }
            } catch (JSONException e) {
                ToolUtils.log_e(TAG + ";  onNewMessage  exception " + e.getMessage());
                return;
            }
        }
    };

    /*更新聊天列表*/
    private void updateChatList(LiveChatInfo chatInfo) {
        // Appends one entry and rebuilds the adapter, which also scrolls the list to this newest
        // entry.
        chatInfos.add(chatInfo);
        ToolUtils.log_e("updateChatList  chatInfos.size = " + chatInfos.size());
        setChatListAdapter(chatInfos);
    }

    /**
     * Only logs the username and message from the login reply; it changes no state.
     */
    private Emitter.Listener onLogin = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject data = (JSONObject) args[0];
            String username;
            String message;
            try {
                username = data.getString("username");
                message = data.getString("message");
                ToolUtils.log_e("LiveNewPlayActivity Test ; onLogin username = " + username + "; message = " + message);
            } catch (JSONException e) {
                ToolUtils.log_e("LiveNewPlayActivity Test ; onLogin exception = " + e.getMessage());
                return;
            }
        }
    };

    /*初始化聊天*/
    private void initChat() {

        // Connects, emits login with the stored nickname and uid, then registers the handlers; if
        // the address is malformed, mSocket stays null.
        try {
            mSocket = IO.socket(OKHttpUtils.toServer("http://chat.artlive.example/"));
            mSocket.connect();
            JSONObject loginInfo = new JSONObject();
            loginInfo.put("username", AppConfig.getUserNickName());
            loginInfo.put("userid", AppConfig.getUid());
            ToolUtils.log_e(TAG + "loginInfo  " + loginInfo.toString());
            mSocket.emit("login", loginInfo);
            mSocket.on("login", onLogin);
            mSocket.on("receiveMessage", onNewMessage);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits the comment over the socket and at once appends a local copy, which has no uid set,
     * since the socket echo with this user's uid is filtered out in onNewMessage.
     */
    private void sendPingLunTest(String toSend) {
        JSONObject json = new JSONObject();
        try {
            json.put("uname", AppConfig.getUserNickName());
            json.put("touXiangUrl", AppConfig.getUserAvatarUrl());
            json.put("uid", AppConfig.getUid());
            // zhiboid ties the message to this room.
            json.put("zhiboid", liveId);
            json.put("message", toSend);
            mSocket.emit("sendMessage", json);
            //记录自己评论
            LiveChatInfo chat = new LiveChatInfo();
            chat.setName(AppConfig.getUserNickName());
            chat.setMyWord(toSend);
            chat.setAvatar(AppConfig.getUserAvatarUrl());
            updateChatList(chat);
        } catch (JSONException e) {
            e.printStackTrace();
            ToolUtils.log_e(TAG + " 评论失败-" + e.getMessage());
        }

    }

    /**
     * Dismisses the popup first, then maps the tapped row to one of four share platforms; other
     * ids do nothing.
     */
    private View.OnClickListener moreMenuItemClickListener = new View.OnClickListener() {

        public void onClick(View v) {

            moreMenuPopView.dismiss();
            switch (v.getId()) {
                case R.id.moreMenu_shareTo_pengyouquan_layout:
                    // 分享到朋友圈
                    shareRecent(WechatMoments.NAME);
                    break;
                case R.id.moreMenu_shareTo_weixinhaoyou_layout:// 微信好友
                    shareRecent(Wechat.NAME);
                    break;
                case R.id.moreMenu_shareTo_weibo_layout://weibo
                    shareRecent(SinaWeibo.NAME);
                    break;
                case R.id.moreMenu_shareTo_QQkongjian_layout:   // qq空间
                    shareRecent(QZone.NAME);
                    break;
                default:
                    break;
            }
        }
    };

}
