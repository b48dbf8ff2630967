/*
 * Runs a full-screen landscape camera live stream through AlivcLivePusher and lets the host end
 * it. onCreate reads liveUrl, liveId and appName from the intent, then builds the push config,
 * initialises the pusher and fetches the title from the server. Preview and push begin only once
 * the SurfaceView's surface is created. SDK, network and init failures all go through
 * showErrorDialog, which sets isLiveError and offers only an exit button. Ending the live goes
 * from the back, close or left button to a confirmation dialog and then reportServerStop, which
 * finishes the activity; onDestroy releases the pusher.
 */
package com.drabero.app.live;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alivc.live.pusher.AlivcAudioChannelEnum;
import com.alivc.live.pusher.AlivcAudioSampleRateEnum;
import com.alivc.live.pusher.AlivcEncodeModeEnum;
import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.alivc.live.pusher.AlivcVideoEncodeGopEnum;
import com.drabero.app.R;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.live.util.BbCustomDialog;
import com.drabero.app.utils.ToastUtils;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.ToolUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class LiveHorActivity extends Activity implements View.OnClickListener{

    /**
     * Prefix for the log lines in the activity's own methods; the surface callback and listener
     * callbacks log without it.
     */
    private final String TAG = "LiveHorActivity---";

    private Actionbar mActionBar;
    private SurfaceView mSurfaceView;
    private RelativeLayout rlController;
    private ImageView ivChangeCamera;
    private ImageView ivCloseCamera;

    /**
     * Created in initLive, used by the surface callback and click handlers, and set back to null
     * in onDestroy after destroy(); the null check in surfaceCreated depends on that.
     */
    private AlivcLivePusher mAlivcLivePusher = null;
    private AlivcLivePushConfig mAlivcLivePushConfig;

    /**
     * Push target from the intent extra "liveUrl"; it is null when the extra is absent, which the
     * click handlers check before restarting a push.
     */
    private String liveUrl;
    private String appName;
    /**
     * Filled from the server reply in getLiveInfo; title is also shown in the action bar.
     */
    private String recordUrl;
    private String title;
    private String liveId;
    /**
     * Set only by showErrorDialog and never cleared, so after the first error the camera switch
     * and push restart are refused for the rest of the activity's life.
     */
    private boolean isLiveError;

    /**
     * Ordinal of an AlivcPreviewOrientationEnum value, passed once to setOrientation in onCreate;
     * the landscape request made in onResume replaces whatever it requests.
     */
    private int mOrientation = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.ordinal();

    /**
     * Order matters: initView must run before setListener so the views exist, and getData must run
     * before getLiveInfo, whose request includes liveId. getData also sets liveUrl before the
     * surface is created, since surfaceCreated pushes to it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hor_live);

        //使屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // Hides the status bar so the preview fills the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setOrientation(mOrientation);
        initView();
        getData();
        setListener();
        initLive();
        getLiveInfo();
    }

    /**
     * A missing liveId stays null and is later concatenated into the info request as the text
     * "null".
     */
    private void getData(){
        liveUrl = getIntent().getStringExtra("liveUrl");
        liveId = getIntent().getStringExtra("liveId");
        appName = getIntent().getStringExtra("appName");
        ToolUtils.log_e(TAG + "liveURL = " + liveUrl + "; liveId = " + liveId + "; appName = " + appName);
    }

    private void initView(){
        mSurfaceView = (SurfaceView) findViewById(R.id.live_hor_surface);
        mActionBar = (Actionbar) findViewById(R.id.live_hor_actionbar);

        ivChangeCamera = (ImageView) findViewById(R.id.iv_change);
        ivCloseCamera = (ImageView) findViewById(R.id.iv_close);

        rlController= (RelativeLayout) findViewById(R.id.live_hor_controller);

        mActionBar.hideRightImg();

        // Only the left action-bar button has behaviour; the right, second right and org callbacks
        // are empty.
        mActionBar.setActionbarListener(new Actionbar.OnActionbarClickListener() {
            @Override
            public void ActionbarLeftClick(View v) {

                // Mirrors the close button: while pushing it asks for confirmation, otherwise it
                // restarts the push if a URL exists. Unlike the close button, it does not finish
                // the activity in the error state or when liveUrl is null.
                if(!isLiveError){
                    if(mAlivcLivePusher.isPushing()) noticeStopLive();
                    else if(liveUrl != null) mAlivcLivePusher.startPushAysnc(liveUrl);
                }else{
                    ToastUtils.show(LiveHorActivity.this, getResources().getString(R.string.live_state_error));
                }
            }

            @Override
            public void ActionbarRightClick(View v) {
            }

            @Override
            public void ActionbarRightClick1(View v) {
            }

            @Override
            public void ActionbarOrgClick(View v) {
            }
        });
    }

    private void setListener(){
        mSurfaceView.setOnClickListener(this);
        ivChangeCamera.setOnClickListener(this);
        ivCloseCamera.setOnClickListener(this);
    }

    /**
     * Sends liveId in the query string via selfGet. On success the result is treated as an
     * org.json JSONObject, whose optString gives an empty string for a missing key, so the title
     * can be set blank. Failure only logs and leaves the title unchanged.
     */
    private void getLiveInfo(){
        final String url = "http://api.liveapp.example/api.php?ac=";
        final String puls= "zhibocontent&id=" + liveId;

        OKHttpUtils.selfGet(this, url, puls, new BaseHttpHandler() {
            @Override
            public void onFailure() {
                ToolUtils.log_e(TAG + "getLiveInfo onFailure");
            }

            @Override
            public void onSuccess(Object info) {
                ToolUtils.log_e(TAG + "getLiveInfo onSuccess info = " + info.toString());
                JSONObject jsonObject = (JSONObject) info;

                recordUrl   = jsonObject.optString("recordUrl");
                title       = jsonObject.optString("title");

                mActionBar.setTitle(title);
                ToolUtils.log_e(TAG + "getLiveInfo  recordUrl = " + recordUrl);
            }
        });
    }

    /**
     * Builds a new config, stores it in mAlivcLivePushConfig and returns the same object, so
     * initLive's assignment points the field at it again. Preview orientation is landscape
     * home-right, matching the landscape request in onResume.
     */
    private AlivcLivePushConfig getPushConfig(){
        mAlivcLivePushConfig = new AlivcLivePushConfig();
        //推流方向与分辨率设置
        mAlivcLivePushConfig.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT);

        mAlivcLivePushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_540P);

        //码率和帧率
        mAlivcLivePushConfig.setInitialVideoBitrate(Integer.valueOf("800"));
        // Bitrate starts at 800, may drop to a floor of 200 and aims for 800; onAdjustBitRate
        // below logs each adjustment.
        mAlivcLivePushConfig.setMinVideoBitrate(Integer.valueOf("200"));
        mAlivcLivePushConfig.setTargetVideoBitrate(Integer.valueOf("800"));
        // Frame rate runs at 20 with a floor of 8; onAdjustFps below logs adjustments.
        mAlivcLivePushConfig.setMinFps(AlivcFpsEnum.FPS_8);
        mAlivcLivePushConfig.setFps(AlivcFpsEnum.FPS_20);

        //音频采样率
        mAlivcLivePushConfig.setAudioSamepleRate(AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_32000);
        mAlivcLivePushConfig.setAudioChannels(AlivcAudioChannelEnum.AUDIO_CHANNEL_TWO);

        //GOP 配置
        mAlivcLivePushConfig.setVideoEncodeGop(AlivcVideoEncodeGopEnum.GOP_TWO);
        // Reconnect policy of 5 attempts spaced by 1000; when reconnecting fails, onReconnectFail
        // below opens the exit dialog.
        mAlivcLivePushConfig.setConnectRetryCount(5);
        mAlivcLivePushConfig.setConnectRetryInterval(1000);

        //推流配置--镜像、摄像头、静像、对焦、美颜、编码方式、闪光灯
        mAlivcLivePushConfig.setPushMirror(true);
        mAlivcLivePushConfig.setPreviewMirror(true);
        // Starts on the back camera; the iv_change button toggles it through switchCamera.
        mAlivcLivePushConfig.setCameraType(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK);
        mAlivcLivePushConfig.setAudioOnly(false);
        mAlivcLivePushConfig.setAutoFocus(true);
        mAlivcLivePushConfig.setBeautyOn(true);
        mAlivcLivePushConfig.setVideoEncodeMode(AlivcEncodeModeEnum.Encode_MODE_HARD);
        mAlivcLivePushConfig.setFlash(false);

        //美颜配置
        mAlivcLivePushConfig.setBeautyBrightness(50);
        mAlivcLivePushConfig.setBeautyWhite(50);
        mAlivcLivePushConfig.setBeautyBuffing(50);
        mAlivcLivePushConfig.setBeautyRuddy(20);

        return mAlivcLivePushConfig;
    }
    
    private void initLive(){
        mAlivcLivePushConfig = getPushConfig();

        mAlivcLivePusher = new AlivcLivePusher();

        // Init failures open the exit-only error dialog. prepareToLive is then skipped, so no surface callback or
        // listeners are attached and no preview or push ever starts.
        try {
            mAlivcLivePusher.init(this, mAlivcLivePushConfig);
            prepareToLive();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            showErrorDialog(getString(R.string.system_error) + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            showErrorDialog(getString(R.string.system_error) + e.toString());
        }
    }

    /**
     * super.onBackPressed is never called, so Back always opens the stop confirmation instead of
     * closing, even after an error.
     */
    @Override
    public void onBackPressed() {
        noticeStopLive();
    }

    /**
     * Only the positive button has a listener set here; it calls reportServerStop, which is what
     * ends the activity.
     */
    private void noticeStopLive() {
        BbCustomDialog dialog = new BbCustomDialog(LiveHorActivity.this);
        dialog.setMessage(getResources().getString(R.string.living_notice));
        dialog.setNegativeBtText(getResources().getString(R.string.dialog_negative));
        dialog.setPositiveBtText(getResources().getString(R.string.dialog_positive));
        dialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportServerStop();
            }
        });
        dialog.show();
    }

    /**
     * Posts id and uid to the stop action. The activity finishes whether the request succeeds or
     * fails, so a network error never keeps the user on this screen.
     */
    private void reportServerStop(){
        String url = "http://api.liveapp.example/api.php?ac=";
        String puls= "stopzhibo";

        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("id", liveId);
        parameter.put("uid", AppConfig.getUid());

        OKHttpUtils.selfPost(this, url, puls, parameter, new BaseHttpHandler() {
            @Override
            public void onFailure() {
                ToolUtils.log_e(TAG + "reportServerStop onFailure");
                finish();
            }

            @Override
            public void onSuccess(Object jsonObject) {
                ToolUtils.log_e(TAG + "reportServerStop onSuccess info = " + jsonObject.toString());
                // Here the success result is cast to String and parsed with fastjson, unlike
                // getLiveInfo's cast to org.json JSONObject; the reply's msg is shown as a toast
                // before finishing.
                com.alibaba.fastjson.JSONObject jsonObject1 = com.alibaba.fastjson.JSONObject.parseObject((String) jsonObject);
                String msg = jsonObject1.getString("msg");
                ToastUtils.show(LiveHorActivity.this, msg);
                finish();
            }
        });
    }

    /**
     * Runs only after a successful init. It registers the surface callback that starts streaming,
     * plus the info, error and network listeners.
     */
    private void prepareToLive() {
        mSurfaceView.getHolder().addCallback(mCallback);

        if (mAlivcLivePusher != null) {
            mAlivcLivePusher.setLivePushInfoListener(mPushInfoListener);
            mAlivcLivePusher.setLivePushErrorListener(mPushErrorListener);
            mAlivcLivePusher.setLivePushNetworkListener(mPushNetworkListener);
        }

    }

    /**
     * Starts streaming: once the surface exists, preview begins on mSurfaceView and the push to
     * liveUrl starts at once. Exceptions here are only printed and do not set isLiveError.
     */
    SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            ToolUtils.log_e("SurfaceHolder.Callback mCallback surfaceCreated");
            // Returns early if onDestroy has already released the pusher.
            if (mAlivcLivePusher == null) {
                return;
            }
            try {
                mAlivcLivePusher.startPreview(mSurfaceView);
                mAlivcLivePusher.startPushAysnc(liveUrl);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    };

    /**
     * Every callback only logs; none changes state or UI.
     */
    AlivcLivePushInfoListener mPushInfoListener = new AlivcLivePushInfoListener() {
        @Override
        public void onPreviewStarted(AlivcLivePusher pusher) {
            ToolUtils.log_e("AlivcLivePushInfoListener--->onPreviewStarted");
            ToolUtils.log_e("AlivcLivePushInfoListener--->onPushStarted");
        }

        @Override
        public void onPreviewStoped(AlivcLivePusher pusher) {
            ToolUtils.log_e("AlivcLivePushInfoListener--->onPreviewStoped");
        }

        @Override
        public void onPushStarted(AlivcLivePusher pusher) {
            ToolUtils.log_e("AlivcLivePushInfoListener--->onPushStarted");
        }

        @Override
        public void onPushPauesed(AlivcLivePusher pusher) {
            ToolUtils.log_e("AlivcLivePushInfoListener--->onPushPauesed");
        }

        @Override
        public void onPushResumed(AlivcLivePusher pusher) {
            ToolUtils.log_e("AlivcLivePushInfoListener--->onPushResumed");
        }

        @Override
        public void onPushStoped(AlivcLivePusher pusher) {
            ToolUtils.log_e("AlivcLivePushInfoListener--->onPushStoped");
        }

        @Override
        public void onPushRestarted(AlivcLivePusher pusher) {
            ToolUtils.log_e("AlivcLivePushInfoListener--->onPushRestarted");
        }

        @Override
        public void onFirstFramePreviewed(AlivcLivePusher pusher) {
            ToolUtils.log_e("AlivcLivePushInfoListener--->onFirstFramePreviewed");
        }

        @Override
        public void onDropFrame(AlivcLivePusher pusher, int countBef, int countAft) {
            ToolUtils.log_e("AlivcLivePushInfoListener--->onDropFrame, 丢帧前：" + countBef + ", 丢帧后：" + countAft);
        }

        @Override
        public void onAdjustBitRate(AlivcLivePusher pusher, int curBr, int targetBr) {
            ToolUtils.log_e("AlivcLivePushInfoListener--->onAdjustBitRate, 当前码率：" + curBr + "Kps, 目标码率：" + targetBr + "Kps");
        }

        @Override
        public void onAdjustFps(AlivcLivePusher pusher, int curFps, int targetFps) {
            ToolUtils.log_e("AlivcLivePushInfoListener--->onAdjustFps, 当前帧率：" + curFps + ", 目标帧率：" + targetFps);
        }

    };

    /**
     * Both error kinds end in the exit-only dialog and set isLiveError. onSDKError ignores a null
     * error and so leaves isLiveError untouched.
     */
    AlivcLivePushErrorListener mPushErrorListener = new AlivcLivePushErrorListener() {
        @Override
        public void onSystemError(AlivcLivePusher pusher, AlivcLivePushError error) {
            ToolUtils.log_e("AlivcLivePushErrorListener--->onSystemError" + error.toString());
            String errorStr = getString(R.string.system_error) + error.toString();
            showErrorDialog(errorStr);
        }

        /**
         * sdk内部运行出错回调
         */
        @Override
        public void onSDKError(AlivcLivePusher pusher, AlivcLivePushError error) {
            if (null != error) {
                ToolUtils.log_e("AlivcLivePushErrorListener--->onSDKError" + error.toString());
                String errorStr = getString(R.string.sdk_error) + error.toString();
                showErrorDialog(errorStr);
            }
        }
    };

    /**
     * Only onConnectFail and onReconnectFail reach the user, through the error dialog; poor
     * network, recovery, reconnect start and reconnect success only log.
     */
    AlivcLivePushNetworkListener mPushNetworkListener = new AlivcLivePushNetworkListener() {
        @Override
        public void onNetworkRecovery(AlivcLivePusher pusher) {
            ToolUtils.log_e("AlivcLivePushNetworkListener--->onNetworkRecovery");
        }

        @Override
        public void onNetworkPoor(AlivcLivePusher pusher) {
            ToolUtils.log_e("AlivcLivePushNetworkListener--->onNetworkPoor");
        }

        @Override
        public void onReconnectStart(AlivcLivePusher pusher) {
            ToolUtils.log_e("AlivcLivePushNetworkListener--->onReconnectStart");


        }

        @Override
        public void onReconnectFail(AlivcLivePusher pusher) {
            ToolUtils.log_e("AlivcLivePushNetworkListener--->onReconnectFail");
            showErrorDialog(getString(R.string.reconnect_fail));
        }

        @Override
        public void onReconnectSucceed(AlivcLivePusher pusher) {
            ToolUtils.log_e("AlivcLivePushNetworkListener--->onReconnectSucceed");

        }

        @Override
        public void onConnectFail(AlivcLivePusher pusher) {
            ToolUtils.log_e("AlivcLivePushNetworkListener--->onConnectFail");
            String errorText = getResources().getString(R.string.connect_fail);
            showErrorDialog(errorText);

        }

        @Override
        public void onSendMessage(AlivcLivePusher pusher) {
        }

        @Override
        public String onPushURLAuthenticationOverdue(AlivcLivePusher pusher) {
            return null;
        }

        @Override
        public void onSendDataTimeout(AlivcLivePusher pusher) {
            ToolUtils.log_e("AlivcLivePushNetworkListener--->onSendDataTimeout");
        }
    };

    /**
     * Failures in destroy() are swallowed so teardown continues, and the field is nulled so the
     * surface callback's null check prevents a late start.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAlivcLivePusher != null) {

            try {
                mAlivcLivePusher.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAlivcLivePusher = null;
        }
    }

    /**
     * Maps a preview-orientation ordinal to a requested screen orientation; a value matching none
     * of the three cases leaves the request as it was.
     */
    private void setOrientation(int currentOrientation) {
        if (currentOrientation == AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.ordinal()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (currentOrientation == AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT.ordinal()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (currentOrientation == AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_LEFT.ordinal()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
    }

    /**
     * Forces landscape on every resume, before super.onResume, and calls setRequestedOrientation
     * only when the current request differs.
     */
    @Override
    protected void onResume() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    /**
     * Sets isLiveError even when message is null, then shows nothing in that case. The dialog is
     * posted to the main looper so it is built on the UI thread whichever thread reports the
     * error. Each call creates a separate dialog.
     */
    private void showErrorDialog(final String message) {
        isLiveError = true;
        if (message == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BbCustomDialog dialog = new BbCustomDialog(LiveHorActivity.this);
                dialog.setMessage(message);
                dialog.setPositiveBtText(getResources().getString(R.string.live_player_exit));
                // With the negative button hidden, exit is the only choice offered.
                dialog.setShowNegativeButton(false);
                dialog.setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Tapping the preview toggles the control overlay between VISIBLE and INVISIBLE.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.live_hor_surface:
                if(rlController.getVisibility() == View.VISIBLE) rlController.setVisibility(View.INVISIBLE);
                else rlController.setVisibility(View.VISIBLE);
                break;

            case R.id.iv_change:
                if(!isLiveError)
                    mAlivcLivePusher.switchCamera();
                else
                    ToastUtils.show(LiveHorActivity.this, getResources().getString(R.string.live_state_error));
                break;

            // While pushing, it asks for confirmation, and when stopped with a URL it restarts the
            // push. With no URL, or after an error, it shows the error toast and finishes
            // immediately without calling reportServerStop.
            case R.id.iv_close:
                if(!isLiveError){
                    if(mAlivcLivePusher.isPushing()) noticeStopLive();
                    else{
                        if(liveUrl != null) mAlivcLivePusher.startPushAysnc(liveUrl);
                        else{
                            ToastUtils.show(LiveHorActivity.this, getResources().getString(R.string.live_state_error));
                            finish();
                        }
                    }
                }else {
                    ToastUtils.show(LiveHorActivity.this, getResources().getString(R.string.live_state_error));
                    finish();
                }
                break;
        }
    }
}
