/*
 * Runs the app's main screen: a five-page pager driven by five bottom buttons, plus an action bar
 * with a category popup, a search entry and a profile entry. onCreate wires the views, registers
 * the WeChat API, sets push tags, routes any push payload in the launch intent, starts a location
 * fix and refreshes cached server data. A one-shot 200 ms timer posts message 1 to the handler,
 * which builds the pages on the main thread. Separately, an update check may offer an upgrade;
 * accepting it downloads the package, reports progress through the same handler and, at 100,
 * checks the archive's package name and signatures against the installed app before launching the
 * installer.
 */
package com.drabero.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.andview.refreshview.utils.LogUtils;
import com.drabero.adapter.NewsItemAdapter;
import com.drabero.adapter.RecentViewPagerAdaper;
import com.drabero.app.FragmentReplaceActivity;
import com.drabero.app.R;
import com.drabero.app.common.bean.NewsItemBean;
import com.drabero.app.common.http.DownLoadCallBack;
import com.drabero.app.common.http.OkhttpUtil;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.common.widgets.recyclerview.decoration.GridSpacingItemDecoration;
import com.drabero.app.common.widgets.recyclerview.listener.OnRecyclerItemClickListener;
import com.drabero.app.exhibition.HotShowFragment;
import com.drabero.app.home.page.HomeFragment;
import com.drabero.app.mall.MallNewFragment;
import com.drabero.app.utils.ActivityUtil;
import com.drabero.app.utils.FileUtils;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.utils.UiUtils;
import com.drabero.fragment.CourseFragment;
import com.drabero.fragment.LiveFragment;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.listenter.OnFragmentInteractionListener;
import com.drabero.utils.AppConfig;
import com.drabero.utils.ToolUtils;
import com.drabero.view.MyViewPager;
import com.pay.WX_pay.WXPay;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home extends BaseFragmentActivity implements
        View.OnClickListener, OnFragmentInteractionListener, Actionbar.OnActionbarClickListener {
    RelativeLayout menuLayout;
    /**
     * The five pages, in the same order as bottom buttons 1 to 5 and pager positions 0 to 4; null
     * until initView runs from the delayed handler message.
     */
    private Fragment[] homeFragments;
    private Actionbar mActionbar;
    // 导航栏底部五个菜单
    Button bottomItem1, bottomItem2, bottomItem3, bottomItem4, bottomItem5;
    private MyViewPager homeViewPager;
    private RecentViewPagerAdaper pagerAdaper;
    private NewsItemAdapter conditionAdapter;
    /**
     * Re-parsed from the asset on each left action-bar click; the grid's item click looks items up
     * in this list by adapter position, so it must hold the same data given to conditionAdapter.
     */
    private NewsItemBean newsItemBeans;

    private View loading;
    /**
     * Created in realDownLoad; the UPDATE_PROGRESS case of the handler uses it, so progress
     * messages must only be posted after realDownLoad has run.
     */
    private ProgressDialog progressDialog;
    /**
     * Message code for download progress, kept apart from code 1, which the same handler uses to
     * build the pages.
     */
    private static final int UPDATE_PROGRESS = 100;
    /**
     * Kept so that onRequestPermissionsResult can start the pending download once the storage
     * permission is granted.
     */
    private String mUrl;
    /**
     * Requested together under REQUEST_PERMISSION_CODE; onRequestPermissionsResult only reads
     * grantResults[0], which is the result for the first entry here.
     */
    private static String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    //请求状态码
    private static int REQUEST_PERMISSION_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Both the API object and the WXPay instance go into static AppConfig fields, where other
        // screens can reach them.
        AppConfig.iwxapi = WXAPIFactory.createWXAPI(this.getApplicationContext(), null);
        AppConfig.iwxapi.registerApp("YOUR_WX_APP_ID");
        AppConfig.weiXinPay = new WXPay();
        menuLayout = (RelativeLayout) findViewById(R.id.bottomMenu);
        // Keeps the bottom menu drawn above the pager that shares its parent layout.
        menuLayout.bringToFront();
        bottomItem1 = (Button) findViewById(R.id.bottomMenu_1);
        bottomItem2 = (Button) findViewById(R.id.bottomMenu_2);
        bottomItem3 = (Button) findViewById(R.id.bottomMenu_3);
        bottomItem4 = (Button) findViewById(R.id.bottomMenu_4);
        bottomItem5 = (Button) findViewById(R.id.bottomMenu_5);
        mActionbar = (Actionbar) findViewById(R.id.actionbar);
        mActionbar.setActionbarListener(this);
        bottomItem1.setOnClickListener(bottomItemClickListener);
        bottomItem2.setOnClickListener(bottomItemClickListener);
        bottomItem3.setOnClickListener(bottomItemClickListener);
        bottomItem4.setOnClickListener(bottomItemClickListener);
        bottomItem5.setOnClickListener(bottomItemClickListener);
        // Button 1 starts selected to match the pager's default page 0; the bottom click listener
        // ignores clicks on a button that is already selected.
        bottomItem1.setSelected(true);
        bottomItem1.setTextColor(getResources().getColor(R.color.text_black));
        homeViewPager = (MyViewPager) findViewById(R.id.homeViewPager);
        loading = findViewById(R.id.loading);

        // The registration id can be empty before push registration has finished, in which case
        // tag and alias are not set on this launch.
        String token = PushAgent.getInstance(this).getRegistrationId();
        ToolUtils.log_e("token = " + token);
        if (!ToolUtils.isEmpty(token)) {
            // 设置友盟推送的标签与别名
            AppConfig.setUmengPushTagAndAlias(AppConfig.getUid());
        }

        String customMsg = getIntent().getStringExtra("custom");
        if (customMsg != null && customMsg.length() > 0) {
            // The extra is removed before routing, so a later read of this intent does not route
            // the same payload a second time.
            getIntent().removeExtra("custom");
            openActivityByPushMsg(customMsg, this);
        }
        startLocation();
        getYiyouLuInfo();

        // TimerTask runs on a background thread, so it posts message 1 rather than calling
        // initView, which touches views; the task cancels its own timer so the timer thread ends
        // after this one run.
        final Timer timer = new Timer();  //延迟初始化界面
        TimerTask task = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
                timer.cancel();
            }
        };
        timer.schedule(task, 200);   //延时200毫秒触发

        checkUpDate();
    }

    /**
     * Refreshes the cached data at most once a day: elapsed milliseconds are cut to whole hours by
     * integer division, e.g. 30 hours (108,000,000 ms) gives 30 and fetches, while 23.9 hours
     * gives 23 and returns.
     */
    private void getYiyouLuInfo() {
        long yiyouluUpateTime = AppConfig.getYiyouLuUpdateTime();
        long l = System.currentTimeMillis() - yiyouluUpateTime;
        long hours = l / 1000 / 3600;
        if (hours < 24) {
            return;
        }
        OKHttpUtils.get("yiyoulu", this, new BaseHttpHandler() {
            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof JSONObject) {
                    JSONObject data = (JSONObject) obj;
                    // A reply with no "res" key, or with "res" true, is cached; the timestamp only
                    // moves on that path, so a failed or rejected reply is retried on the next
                    // launch.
                    if (!data.has("res") || data.optBoolean("res")) {
                        AppConfig.setYiyouLuUpdateTime(System.currentTimeMillis());
                        AppConfig.setYiyouLuString(data.toString());
                    }
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Asks the update service for the newest version; a success goes to getUpDateDate and a
     * failure is dropped.
     */
    private void checkUpDate() {
        OKHttpUtils.selfGet(this, "http://api.updates.example/api.php?ac=", "getnewversion", new BaseHttpHandler() {
            @Override
            public void onSuccess(Object obj) {
                getUpDateDate(obj);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Compares the installed versionCode with the server's: with 12 installed and "15" sent, 12 <
     * 15 opens the upgrade dialog if url is not empty; "12" or lower does nothing.
     */
    private void checkVersion(String versionCode, String url, String msg) {
        try {
            //当前应用versionCode
            int currentVerCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
            //最新版本的versionCode
            int lastVerCode = Integer.parseInt(versionCode);
            //版本判断
            if (currentVerCode < lastVerCode) {
                if (!TextUtils.isEmpty(url)) {
                    startToDownLoadNewApk(url, msg);
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void startToDownLoadNewApk(String url, String msg) {
        showDownLoadDialog(msg, url);
    }

    /**
     * The positive button passes this dialog and the url to startUpload; the negative button only
     * closes it.
     */
    private void showDownLoadDialog(String msg, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("版本升级").setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startUpload(dialog, url);
            }
        }).setNegativeButton("取消", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * mUrl is stored first so the permission callback can resume. On API 22 and up, a missing
     * write permission triggers a request and the download waits for onRequestPermissionsResult;
     * otherwise it starts at once. The dialog is dismissed on every path.
     */
    private void startUpload(DialogInterface dialog, String url) {
        mUrl = url;
        //检测是否有写的权限
        if (Build.VERSION.SDK_INT > 21) {// API 21及以下不需要
            int permission = ActivityCompat.checkSelfPermission(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE);
            } else {
                realDownLoad(url);
            }
        } else {
            realDownLoad(url);
        }

        dialog.dismiss();
    }

    /**
     * Set by realDownLoad and read by the handler when progress reaches 100.
     */
    private String fileSavePath;

    /**
     * The progress dialog is configured but not shown here; the first progress message shows it.
     * Progress is posted as a message because the callback may not run on the main thread.
     */
    private void realDownLoad(String url) {
        progressDialog = new ProgressDialog(this);// 进度条，在下载的时候实时更新进度
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载新版本");
        progressDialog.setCancelable(false);
        fileSavePath = getSaveFilePath(url);
        OkhttpUtil.getInstance().download(url, fileSavePath, new RequestCallback(), new DownLoadCallBack() {
            @Override
            public void onProgress(int progress) {
                Message message = new Message();
                message.what = UPDATE_PROGRESS;
                // Boxed as an Integer here and unboxed by the (int) cast in the handler.
                message.obj = progress;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Expects string keys "upgrade", "upodate_version", "url" and "msg"; missing keys read as ""
     * and skip the check. Boolean.parseBoolean accepts only "true" in any case, e.g.
     * {"upgrade":"true","upodate_version":"15"} leads to checkVersion("15", url, msg).
     */
    private void getUpDateDate(Object obj) {
        JSONObject json = (JSONObject) obj;
        String upgrade = json.optString("upgrade");
        String verCode = json.optString("upodate_version");
        String url = json.optString("url");
        String msg = json.optString("msg");
        if (!TextUtils.isEmpty(upgrade) && Boolean.parseBoolean(upgrade) && !TextUtils.isEmpty(verCode)) {
            checkVersion(verCode, url, msg);
        }
    }

    /**
     * 布置fragment，并更新下载进度
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Created with no looper argument, this handler runs on the thread that built the
            // activity, so both cases touch views on the main thread.
            switch (msg.what) {
                case 1:
                    initView();
                    break;
                case UPDATE_PROGRESS:
                    progressDialog.show();
                    int currentPos = (int) msg.obj;
                    progressDialog.setProgress(currentPos);
                    // Only exactly 100 closes the dialog and hands off to openAPK; a download that
                    // never reports 100 leaves the non-cancelable dialog on screen.
                    if (currentPos == 100) {
                        progressDialog.dismiss();
                        openAPK(fileSavePath);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs once from message 1; sets the action bar icons, then builds the pages and attaches them
     * to the pager.
     */
    private void initView() {
        mActionbar.setLeftImg(R.drawable.caidan);
        mActionbar.setRightImg1(R.drawable.search1);
        mActionbar.setRightImg(R.drawable.me);
        mActionbar.showRightImg1();
        buildFragments();
        // Keeps all five pages alive, so switching tabs does not recreate them.
        homeViewPager.setOffscreenPageLimit(5);//无论显示那个界面，先把五个界面都加载出来
        pagerAdaper = new RecentViewPagerAdaper(getSupportFragmentManager(), homeFragments);
        homeViewPager.setAdapter(pagerAdaper);
    }

    /**
     * The index order here must match the pager positions used in selectedBottomItemAction.
     */
    private void buildFragments() {
        homeFragments = new Fragment[5];
        for (int i = 0; i < homeFragments.length; i++) {
            Fragment fragment = null;
            if (i == 0) {
                fragment = new HomeFragment();
            } else if (i == 1) {
                fragment = new LiveFragment();
            } else if (i == 2) {
                fragment = new HotShowFragment();
            } else if (i == 3) {
                fragment = new MallNewFragment();
            } else if (i == 4) {
                fragment = new CourseFragment();
            }
            homeFragments[i] = fragment;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onClick(View v) {
        // Only the view with id R.id.message is handled; other clicks are ignored.
        switch (v.getId()) {
            case R.id.message:
                final String uid = AppConfig.getUid();
                if (AppConfig.getUid().equals(uid)) {
                    Intent intent = new Intent(this, NoticeActivity.class);
                    intent.putExtra("index", 1);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, PrivateMessage.class);
                    intent.putExtra("touid", uid);
                    intent.putExtra("subject", getString(R.string.letter));
                    intent.putExtra("title", getString(R.string.letter));
                    startActivity(intent);
                }
                break;
        }
    }

    // 底部五个按钮的点击事件
    private View.OnClickListener bottomItemClickListener = new View.OnClickListener() {

        // Clicking the tab that is already selected does nothing, so the current page is not
        // reset.
        @Override
        public void onClick(View v) {
            Button clickBtn = (Button) v;
            if (!clickBtn.isSelected()) {
                selectedBottomItemAction(clickBtn);
            }
        }
    };

    // 底部菜单点击后的处理
    private void selectedBottomItemAction(View v) {
        // Maps each bottom button to its pager position, switching without a scroll animation
        // (false), then updates the button highlight.
        switch (v.getId()) {
            case R.id.bottomMenu_1:
                // 首页
                homeViewPager.setCurrentItem(0, false);
                break;
            case R.id.bottomMenu_2:
                // 直播
                homeViewPager.setCurrentItem(1, false);
                break;

            case R.id.bottomMenu_3:
                // 展览
                homeViewPager.setCurrentItem(2, false);
                break;

            case R.id.bottomMenu_4:
                // 商城
                homeViewPager.setCurrentItem(3, false);
                break;
            case R.id.bottomMenu_5:
                // 课程
                homeViewPager.setCurrentItem(4, false);
                break;
        }
        changeBottomButtonStatus(v);
    }

    // 切换底部菜单button的背景与字体颜色
    private void changeBottomButtonStatus(View v) {
        // Clears every button to gray, then marks the clicked one red and selected; note the first
        // highlight set in onCreate uses text_black instead.
        bottomItem1.setSelected(false);
        bottomItem2.setSelected(false);
        bottomItem3.setSelected(false);
        bottomItem4.setSelected(false);
        bottomItem5.setSelected(false);
        bottomItem1.setTextColor(getResources().getColor(R.color.text_gray));
        bottomItem2.setTextColor(getResources().getColor(R.color.text_gray));
        bottomItem3.setTextColor(getResources().getColor(R.color.text_gray));
        bottomItem4.setTextColor(getResources().getColor(R.color.text_gray));
        bottomItem5.setTextColor(getResources().getColor(R.color.text_gray));
        ((Button) v).setTextColor(getResources().getColor(R.color.background_red));
        v.setSelected(true);
    }

    @Override
    public void ActionbarLeftClick(View v) {
        // Each click re-reads the asset, builds a fresh grid and a new popup; initGridView must
        // run before addData because it creates conditionAdapter.
        newsItemBeans = JsonUtils.parseObject(FileUtils.getFromAssets(this, "apimap/ZIXUN_LANMU.json"), NewsItemBean.class);
        LogUtils.i(newsItemBeans.getData().toString());
        View contentView = initGridView();
        conditionAdapter.addData(newsItemBeans.getData());
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a background drawable lets the popup close on an
        // outside touch or the back key.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Shown under the clicked view, shifted 15 dp to the right.
        popupWindow.showAsDropDown(v, UiUtils.dip2px(this, 15), 0);
    }

    /**
     * Builds a two-column grid with spacing; each item click opens FragmentReplaceActivity with
     * the term id of the item at that adapter position in newsItemBeans.
     */
    private View initGridView() {
        View contentView = View.inflate(this, R.layout.news_recyclerview_layout, null);
        RecyclerView recyclerview = (RecyclerView) contentView.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(30, 10, true));
        recyclerview.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerview) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                super.onItemClick(vh);
                int i = vh.getAdapterPosition();
                NewsItemBean.DataBean dataBean = newsItemBeans.getData().get(i);
                ActivityUtil.startActivity(Home.this, FragmentReplaceActivity.class, dataBean.getTerm_id());

            }
        });
        conditionAdapter = new NewsItemAdapter();
        recyclerview.setAdapter(conditionAdapter);
        return contentView;
    }

    @Override
    public void ActionbarRightClick(View v) {
        // Opens FragmentReplaceActivity with the fixed argument "-3".
        ActivityUtil.startActivity(this, FragmentReplaceActivity.class, "-3");
    }

    @Override
    public void ActionbarRightClick1(View v) {
        // Opens the search screen by its class name through ActivityUtil.
        childFenleiMenuAction("商品","");
    }

    private void childFenleiMenuAction(String name, String id) {
        ActivityUtil.startCommonActivity(this, "com.drabero.app.search.SearchFragment" , "");
    }

    @Override
    public void ActionbarOrgClick(View v) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request made by startUpload is handled here; the download resumes with mUrl
        // only when the first permission was granted and external storage is mounted, otherwise
        // nothing further happens.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 用户同意使用write
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    if (!TextUtils.isEmpty(mUrl)) {
                        realDownLoad(mUrl);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the event types on every resume; no loading view is passed, so none is hidden.
        getEventType(this, null);
    }

    /**
     * Builds the same path as getSaveFilePath (external root plus drabero.apk). An archive that
     * fails the signature check is deleted and never offered for install.
     */
    private void openAPK(String fileSavePath) {
        //打开文件
        File file = new File(Environment.getExternalStorageDirectory(), "drabero.apk");
        if (!isSignedLikeThisApp(file)) {
            file.delete();
            return;
        }
        // chmod is started without waiting for it; if it cannot be started the exception is only
        // printed and the install still goes ahead.
        String[] command = {"chmod", "777", file.getPath()};
        ProcessBuilder builder = new ProcessBuilder(command);
        try {
            builder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
            Uri fileUri = FileProvider.getUriForFile(this, "com.drabero.app.fileprovider", file);//与manifest中定义的provider中的authorities一致
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    /**
     * Returns true only when the archive parses, carries signatures, has this app's package name
     * and has exactly the installed app's set of signatures; sets ignore order and duplicates, and
     * every failure returns false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 请求读写权限
     */
    private void requestReadAndWritePermission() {
        // On API 23 and up, gathers read and write permissions that are not yet granted and asks
        // for them in one request with code 0, which onRequestPermissionsResult does not handle.
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> needAppearRationale = new ArrayList<>();

            List<String> mPermissionList = new ArrayList<>();
            if (!addPermission(mPermissionList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                needAppearRationale.add("W");
            }
            if (!addPermission(mPermissionList, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                needAppearRationale.add("A");
            }

            if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
                ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), 0);
            }
        }
    }

    /**
     * Adds the permission to the list only when it is not granted; returns false when it is
     * missing and no rationale should be shown, true otherwise.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {//如果应用没有获得对应权限,则添加到列表中,准备批量申请
            permissionsList.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return false;
            }else {
                return true;
            }

        } else {
            return true;
        }
    }

    public String getSaveFilePath(final String url) {
        // Saves to the root of external storage, creating it if absent; the url argument does not
        // affect the path.
        File path = new File(Environment.getExternalStorageDirectory().toString());
        //存放安装包的目录
        if (!path.exists()) {
            path.mkdir();
        }
        // External storage root plus drabero.apk. openAPK builds the same path and must stay in
        // step with this name.
        return new File(path, "drabero.apk").getAbsolutePath();
    }

    /**
     * Holds the client while a fix is pending so onDestroy can stop it; cleared after the first
     * successful fix.
     */
    private AMapLocationClient mLocationClient;

    /**
     * 开启定位
     */
    public void startLocation() {
        //初始化定位
        final AMapLocationClient mlocationClient = new AMapLocationClient(this);
        // Uses high accuracy with a 2000 ms interval; after the first fix with error code 0 the
        // listener stores latitude and longitude in AppConfig and shuts the client down, while
        // failed fixes leave it polling.
        mLocationClient = mlocationClient;
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
//设置定位回调监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        //定位成功回调信息，设置相关消息
                        ToolUtils.log_e("lat = " + amapLocation.getLatitude() +"; lon = " +amapLocation.getLongitude());
                        AppConfig.setLatitude((float) amapLocation.getLatitude());
                        AppConfig.setLongitude((float) amapLocation.getLongitude());
                        mlocationClient.stopLocation();
                        mlocationClient.onDestroy();
                        // Clears the field only if it still points at this client, so a client
                        // from a later startLocation call is not dropped.
                        if (mLocationClient == mlocationClient) {
                            mLocationClient = null;
                        }

                    }
                }
            }
        });
//设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
//给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
//启动定位
        mlocationClient.startLocation();
    }

    /**
     * Static so other screens can call it with their own loading view, which is hidden on success
     * and on failure; only a JSON array reply is cached.
     */
    public static void getEventType(final Activity activity, final View loading) {
        OKHttpUtils.get("eventtype", activity, new BaseHttpHandler() {
            @Override
            public void onSuccess(Object obj) {
                ToolUtils.log_e("eventtype = " + obj.toString());
                if (loading != null) {
                    loading.setVisibility(View.INVISIBLE);
                }
                if (obj instanceof JSONArray) {
                    AppConfig.setEventTypeString(obj.toString());
                }
            }

            @Override
            public void onFailure() {
                if (loading != null) {
                    loading.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops a location request that has not yet produced a fix.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        super.onDestroy();
    }

    /**
     * The payload needs an int "type". Types 3, 4 and 6 also need a long "tid":
     * {"type":3,"tid":42} opens RecentDetailActivity with recentType 3 and recentid "42". Types 1,
     * 2 and 7 open notices or a private message; other types do nothing, and a missing key throws
     * JSONException, which is swallowed.
     */
    private void openActivityByPushMsg(String customMsg, Context context) {
        try {
            ToolUtils.log_e("customMsg = " + customMsg);
            JSONObject jsonObject = new JSONObject(customMsg);
            int type = jsonObject.getInt("type");
            if (type == 3 || type == 4 || type == 6) {
                long id = jsonObject.getLong("tid");
                Intent intent = new Intent(context, RecentDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("recentType", type);
                intent.putExtra("recentid", String.valueOf(id));
                startActivity(intent);
            } else if (type == 7 || type == 1 || type == 2) {
                String id = AppConfig.getArtistId();
                if (AppConfig.getUid().equals(id)) {
                    Intent intent = new Intent(context, NoticeActivity.class);
                    intent.putExtra("index", 1);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, PrivateMessage.class);
                    intent.putExtra("touid", id);
                    intent.putExtra("subject", getString(R.string.letter));
                    intent.putExtra("title", getString(R.string.letter));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        } catch (JSONException e) {
        }
    }
}
