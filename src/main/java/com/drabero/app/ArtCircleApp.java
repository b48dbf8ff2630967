/*
 * Application subclass that sets up process-wide state at startup and offers small shared helpers.
 * onCreate first publishes itself through AppConfig.app and mContext, then opens the DAO database
 * session and initialises the SDKs. It loads the shared font and registers a push handler; when
 * the app is in front, that handler sends a tapped notification's JSON payload to a detail, notice
 * or private-message screen. It then records total memory and reads the city JSON on a background
 * thread. Callers also get 300 ms fade and slide animations, keyboard show and hide, and memory
 * queries.
 */
package com.drabero.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.sharesdk.framework.ShareSDK;
import cn.smssdk.SMSSDK;

import com.drabero.app.activity.NoticeActivity;
import com.drabero.app.activity.PrivateMessage;
import com.drabero.app.activity.RecentDetailActivity;
import com.drabero.app.common.apimap.config.ApiMap;
import com.drabero.app.dao.DaoMaster;
import com.drabero.app.dao.DaoSession;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.ToolUtils;
import com.pay.alipay.AliPay;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePalApplication;

public class ArtCircleApp extends LitePalApplication {

    /**
     * Assigned in onCreate, so it stays null until the Application has been created.
     */
    public static Context mContext;
    public Typeface fz_yahei_fontFace;
    public DaoMaster.OpenHelper helper;
    public SQLiteDatabase db;
    public DaoMaster daoMaster;
    public DaoSession daoSession;

    /**
     * Returns whatever AppConfig.app holds; onCreate stores this instance there, so calls made
     * before onCreate see the earlier value.
     */
    public static ArtCircleApp getInstance() {
        return AppConfig.app;
    }

    public static Context getMyApplicationContext() {
        return mContext;
    }


    /**
     * Parses the push payload and routes by its "type". Types 3, 4 and 6 open RecentDetailActivity
     * with the numeric tid turned into a string. Types 1, 2 and 7 open NoticeActivity at index 1
     * when the logged-in uid equals the artist id, or a private message to that artist otherwise.
     * Any other type does nothing. Malformed JSON or a missing key throws JSONException, which is
     * swallowed, so no screen opens. Example: {"type":4,"tid":12} opens the detail with recentType
     * 4 and recentid "12".
     */
    private void openActivityByPushMsg(String customMsg, Context context) {
        try {
            ToolUtils.log_e("customMsg = " + customMsg);
            JSONObject jb = new JSONObject(customMsg);
            int type = jb.getInt("type");
            if (type == 3 || type == 4 || type == 6) {
                long tid = jb.getLong("tid");
                Intent intent = new Intent(context, RecentDetailActivity.class);
                // The activity is started from the Application context rather than from an
                // Activity, so Android requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("recentType", type);
                intent.putExtra("recentid", String.valueOf(tid));
                startActivity(intent);

            } else if (type == 7 || type == 1 || type == 2) {
                String artistId = AppConfig.getArtistId();
                if (AppConfig.getUid().equals(artistId)) {
                    Intent intent = new Intent(context, NoticeActivity.class);
                    intent.putExtra("index", 1);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    //私信
                    Intent intent = new Intent(context, PrivateMessage.class);
                    intent.putExtra("touid", artistId);
                    intent.putExtra("subject", getString(R.string.letter));
                    intent.putExtra("title", getString(R.string.letter));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * The steps must run in this order because each object is built from the previous one.
     * getDaoSession returns null until this has run.
     */
    private void setupDataBase() {
        //创建数据库meishubao_manager
        helper = new DaoMaster.DevOpenHelper(this, "drabero_manager", null);
        //获取可写数据库
        db = helper.getWritableDatabase();
        //获取数据库对象
        daoMaster = new DaoMaster(db);
        //获取Dao对象管理者
        daoSession = daoMaster.newSession();
    }

    /**
     * Fades from full opacity to 0.1 rather than 0, so the view stays faintly visible at the end
     * unless the caller hides it.
     */
    public AlphaAnimation getAlphaAnimation_hide() {
        AlphaAnimation am = new AlphaAnimation(1.0f, 0.1f);
        am.setDuration(300);
        return am;
    }

    public AlphaAnimation getAlphaAnimation_show() {
        AlphaAnimation am = new AlphaAnimation(0.1f, 1.0f);
        am.setDuration(300);
        return am;
    }

    /* 获得系统可用内存，返回值以MB为单位 */
    public long getAvailMemory() {

        // MemoryInfo.availMem is in bytes, and the two integer divisions truncate to whole
        // megabytes. For example, 1,572,864,000 bytes gives 1500.
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        // 将获取的内存大小规格化
        long avaiMem = mi.availMem / 1024 / 1024;
        ToolUtils.log_e("avaiMem = " + avaiMem + "MB");
        return avaiMem;

    }

    //获得数据库对象
    public DaoSession getDaoSession() {
        return daoSession;
    }

    /* 获得系统总内存，返回值以MB为单位 */
    public long getTotalMemory() {

        // The first line looks like "MemTotal:  3915452 kB". Splitting on runs of whitespace gives
        // ["MemTotal:", "3915452", "kB"], and index 1 divided by 1024 gives 3823 MB. On
        // IOException the method returns 0.
        String str1 = "/proc/meminfo";// 系统内存信息文件
        String str2;
        String[] arrayOfString;

        long initial_memory = 0;
        try {
            FileReader localFileReader = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 8192);
            str2 = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

            arrayOfString = str2.split("\\s+");

            initial_memory = Integer.valueOf(arrayOfString[1]).intValue() / 1024;
            localBufferedReader.close();
        } catch (IOException e) {
        }
        return initial_memory;// 单位MB
    }

    /**
     * Accepts only an Activity or an EditText and ignores any other type or null. An Activity with
     * no focused view has no window token to use, so nothing is hidden. HIDE_NOT_ALWAYS leaves a
     * keyboard that was shown with SHOW_FORCED on screen.
     */
    public void hideKeyBoard(Object o) {
        if (o == null) {
            return;
        }
        if (o instanceof Activity) {
            Activity activity = (Activity) o;
            View focus = activity.getCurrentFocus();
            if (focus == null) {
                return;
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            return;
        }
        if (o instanceof EditText) {
            EditText edittext = (EditText) o;
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
        }
    }

    @Override
    public void onCreate() {
        // AppConfig.app and mContext are set before anything else, so code that runs later in this
        // method can already reach them through getInstance or getMyApplicationContext.
        super.onCreate();
        AppConfig.app = this;
        mContext = this;
        setupDataBase();
        // The raw config id is read before AppConfig.getShareSDKAppKey is called on the next
        // lines.
        AppConfig.readRawConfigId();
        ApiMap.initConfig(this);
        ShareSDK.initSDK(getApplicationContext(), AppConfig.getShareSDKAppKey());
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
        // The typeface is created once here and shared through this field, instead of being loaded
        // again from assets for each view.
        fz_yahei_fontFace = Typeface.createFromAsset(this.getAssets(), "fonts/fz_ltxh.ttf");
        AppConfig.aliPay = new AliPay();
        DensityUtils.s_context = this.getApplicationContext();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);


        /********* umeng push ***********/

        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            // Decides how to handle a tapped notification. If the top activity of the most recent
            // task belongs to this package, it routes the payload directly. Otherwise it starts
            // the app's launch activity and passes the raw payload in the "custom" extra.
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                //在这里自定义自已的应用打开该消息的逻辑（如启动应用中的某个Activity）
                boolean isRunning = false;
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                ///获取正在运行的所有运行的任务列表(按任务的从近到远排序)
                List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
                if (list != null && !list.isEmpty()) {
                    ActivityManager.RunningTaskInfo info = list.get(0);
                    ComponentName componentName = info.topActivity;
                    String appClass = componentName.getClassName();
                    String myAppName = context.getPackageName();
                    // Class names of this app's activities start with the package name, so a
                    // contains check is enough to tell them apart from other apps.
                    if (appClass.contains(myAppName)) {
                        //当前应用被打开，正在前台运行
                        isRunning = true;
                    }
                }

                if (isRunning) {
                    openActivityByPushMsg(msg.custom, context);
                } else {
                    String packageName = context.getPackageName();
                    PackageManager packageManager = getPackageManager();
                    Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                    // The launched activity receives the payload as "custom" and must route it
                    // itself, because openActivityByPushMsg is not called on this path.
                    intent.putExtra("custom", msg.custom);
                    context.startActivity(intent);
                }
            }

        };

        ToolUtils.log_e("device token = ");
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(false);
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
        // Once registration succeeds, the device is tagged and aliased with the uid, but only when
        // ToolUtils.isEmpty(mUserId, "0") is false. Failures are only logged.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                ToolUtils.log_e("device token = " + deviceToken);
                String mUserId = AppConfig.getUid();
                //注册成功会返回device token
                if (!ToolUtils.isEmpty(mUserId, "0")) {
                    AppConfig.setUmengPushTagAndAlias(mUserId);
                }
            }

            @Override
            public void onFailure(String s, String s1) {
                ToolUtils.log_e("failure token = " + s + "; \n" + s1);
            }
        });


        // Runs synchronously on the main thread while onCreate is still executing.
        AppConfig.phoneTotalMem = getTotalMemory();

        // The city JSON is read off the main thread. Nothing waits for the thread, so code that
        // reads the data may run before it has loaded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppConfig.readRawCityJsonStr();
            }
        }).start();

    }

    /**
     * 显示软键盘内容
     */
    public void showKeyBorad(EditText editText) {
        // The EditText is made focusable and given focus first, because the input method shows the
        // keyboard for the focused view. SHOW_FORCED keeps the keyboard up until it is hidden
        // explicitly.
        if (editText == null) {
            return;
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // 显示键盘

        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.showSoftInput(editText,
                InputMethodManager.SHOW_FORCED);

    }

    /**
     * The Y offset goes from one parent height down to 0, so the view slides up into place from
     * below the parent.
     */
    public TranslateAnimation translateAnimation_fromBottom() {
        TranslateAnimation am = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0);
        am.setDuration(300);
        return am;
    }

    /**
     * Starts one parent height above its final position and slides down into place.
     */
    public TranslateAnimation translateAnimation_fromTop() {
        TranslateAnimation am = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0);
        am.setDuration(300);
        return am;
    }

    /**
     * Moves from its place down by one parent height, which takes it out through the bottom.
     */
    public TranslateAnimation translateAnimation_toBottom() {
        TranslateAnimation am = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1f);
        am.setDuration(300);
        return am;
    }

    /**
     * Uses RELATIVE_TO_SELF, so it starts one height of the view itself below its place rather
     * than one parent height.
     */
    public TranslateAnimation translateAnimation_bottomToTop() {
        TranslateAnimation am = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0);
        am.setDuration(300);
        return am;
    }

    /**
     * Slides down by the view's own height, ending just below where it started.
     */
    public TranslateAnimation translateAnimation_topToBottom() {
        TranslateAnimation am = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f);
        am.setDuration(300);
        return am;
    }


}
