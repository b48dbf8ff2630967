/*
 * Checks a server for a newer app version and, if the user accepts, downloads the APK, shows its
 * progress in a notification and opens the system installer. The check waits for the storage
 * permission, then sends the current version to the server; the reply's "version" is compared with
 * the installed one, and a dialog offers the "link". Accepting builds the notification, then
 * download writes the file and starts the install intent. Everything runs through one shared
 * instance, whose notification objects, progress value and target path are fields filled in that
 * order, so initNotification must run before download.
 */
package com.drabero.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabero.app.R;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.permission.PermissionUtils;
import com.drabero.app.utils.download_okhttp3.ProgressHelper;
import com.drabero.app.utils.download_okhttp3.UIProgressResponseListener;
import com.drabero.app.webapi.OperationApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Because there is a single instance, every check and download reads and writes the same
 * notification, progress and path fields.
 */
public class UpdateVersionUtils {
    public static final String TAG = "UpdateVersionUtils";
    /**
     * Stays null until the user first accepts an update, which is why sendNotification and
     * onDestroy check it.
     */
    private NotificationManager mManager;
    private Notification mNotification;
    /**
     * Created fresh in sendNotification for each download; the handler redraws the notification
     * from it.
     */
    private RemoteViews contentView;
    /**
     * 单例
     */
    private static class UpdateVersionUtilsHolder {
        /**
         * The JVM creates this instance the first time the holder class is touched, inside
         * getInstance, and class initialization makes that creation happen once even across
         * threads.
         */
        private static UpdateVersionUtils updateVersionUtils = new UpdateVersionUtils();
    }

    /**
     * 记录下载进度
     */
    private long progress;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the instance. Progress
     * callers invoke handleMessage directly with null, so the redraw runs on the calling thread
     * and ignores the message; only the Toast lambdas go through post.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // progress holds a percent, so the bar's maximum is 100; for example 37 draws the bar
            // a little over a third full.
            contentView.setProgressBar(R.id.pb, 100, (int) (progress), false);
            mNotification.contentView = contentView;
            // Reusing id 0 replaces the one progress notification instead of stacking new ones,
            // and cancel(0) elsewhere removes it.
            mManager.notify(0, mNotification);
            super.handleMessage(msg);
        }
    };

    /**
     * Private so the holder's instance is the only one.
     */
    private UpdateVersionUtils() {
    }

    public static UpdateVersionUtils getInstance() {
        return UpdateVersionUtilsHolder.updateVersionUtils;
    }

    /**
     * 检查新版本
     *
     * @param context 上下文
     * @param version 当前版本
     * @param isLoad
     */
    public void requestMsgVersion(Activity context, String version, boolean isLoad) {
        // The version check starts only from the listener's onSuccess, that is, after storage
        // access is granted.
        PermissionUtils.requestSdCardPermission(context, context
                , new PermissionUtils.OnSdCardListener() {
                    @Override
                    public void onSuccess() {
                        startRequestMsgVersion(context, version, isLoad);
                    }
                });
    }

    /**
     * 有权限后，开始检查更新
     */
    private void startRequestMsgVersion(Activity context, String version, boolean isLoad){
        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.e("tag", "responseInfo=" + responseInfo);
                try {
                    // Only a result code of 0 continues; any other code ends the check with no
                    // dialog.
                    ResultBean resultBean = JSON.parseObject(responseInfo, ResultBean.class);
                    if (resultBean.getCode() == 0) {
                        //成功
                        JSONObject dataInfo = JSON.parseObject(resultBean.getData());
                        //APP当前版本信息
                        String nowInformation = VersionUtils.getIntanse().getVersionName(context);
                        //获取服务器版本信息
                        String netInformaiton = dataInfo.getString("version");
                        // A reply with no version, or an empty one, ends the check silently.
                        if (TextUtils.isEmpty(netInformaiton)) {
                            return;
                        }
                        Log.e(TAG, "UpdateVersionUtils=" + compareVersion(nowInformation, netInformaiton));
                        // A negative result means the server's version is newer; for instance
                        // "1.9" against "1.10" gives -1, so the dialog appears.
                        if (compareVersion(nowInformation, netInformaiton) < 0) {
                            //获取提示信息
                            final String link = dataInfo.getString("link");
                            String desc = dataInfo.getString("description");
                            AlertDialog versionDialog = new AlertDialog.Builder(context).setTitle(context.getResources().getString(R.string.user_update_version))
                                    .setMessage(desc)
                                    .setPositiveButton(context.getResources().getString(R.string.enter), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Only links ending in "apk" are downloaded; for any
                                            // other link the button just closes the dialog.
                                            if (link.endsWith("apk")) {
                                                //下载新版本
                                                Log.i(TAG, "else");
                                                //震动一下提示用户
                                                Vibrator vibrator = (android.os.Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);//震动，提示用户
                                                vibrator.vibrate(200);
                                                //显示进度条
                                                initNotification(context);
                                                download(link, context);//下载apk
                                            }
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton(context.getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                        }
                                    }).show();

                            // These restylings run after the builder's show(), since the dialog's
                            // buttons and title views are looked up only once it is on screen.
                            ChangeDialogColorUtils.changeDialogTheme(versionDialog);
                            versionDialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.c104));//更改按钮字体颜色
                            versionDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.inout_actionbar_red));//更改按钮字体颜色
                            // The title TextView belongs to the platform's dialog layout, so its
                            // id is looked up by name in the "android" package.
                            int mAlertTitleResId = context.getResources().getIdentifier("alertTitle", "id", "android");//获取title的ID
                            TextView mAlertTitle = (TextView) versionDialog.findViewById(mAlertTitleResId);//通过ID获取TextView
                            mAlertTitle.setTextColor(context.getResources().getColor(R.color.web_title));//更改标题字体颜色

                            // Returning true consumes every back-key event whose repeat count is
                            // 0, including the key-up that would normally cancel, so back does not
                            // close the prompt.
                            versionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    Log.e("tag", "keyCode=" + keyCode + "=event.getRepeatCount()=" + event.getRepeatCount());
                                    return keyCode == (KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0;
                                }
                            });
                            versionDialog.show();
                        }
                    }
                } catch (Exception e) {
                    // Any parse error, missing field or null view on the way is caught here and
                    // only printed, so a bad reply shows nothing to the user.
                    e.printStackTrace();
                    if (isLoad && null != context) {
                    }

                }

            }

            @Override
            public void onFailure(Object result, String msg) {
                //获取失败操作
                if (isLoad) {
                }
            }

            @Override
            public void onResult(ResultBean resultBean) {

            }
        };
        OperationApi.update(context, version, requestCallback);
    }

    /**
     * Compares dotted versions part by part as numbers, so "1.9" is older than "1.10"; a missing
     * part counts as 0. Versions with a part that is no number are compared as text.
     */
    private static int compareVersion(String now, String net) {
        // The dot is escaped because split takes a regular expression, where a bare "." matches
        // every character.
        String[] a = now.split("\\."), b = net.split("\\.");
        try {
            for (int i = 0; i < Math.max(a.length, b.length); i++) {
                // Tracing "2.0" against "2": step 0 compares 2 with 2 and step 1 compares 0 with
                // the padded 0, so the result is 0 and no update is offered.
                int c = Integer.compare(i < a.length ? Integer.parseInt(a[i]) : 0, i < b.length ? Integer.parseInt(b[i]) : 0);
                if (c != 0) {
                    return c;
                }
            }
            return 0;
        } catch (NumberFormatException e) {
            // Reached when a part such as "0-beta" is not a number; the whole strings are then
            // compared as text, character by character.
            return now.compareTo(net);
        }
    }

    /**
     * Directory and file name of the download, set in download and read again from the OkHttp
     * callback when the file is written and installed.
     */
    String mFilePath;
    String mStr;

    /**
     * 下载apk文件到指定文件路径
     *
     * @param apkUrl  下载连接
     * @param context 上下文
     */
    void download(String apkUrl, final Context context) {
        final OkHttpClient okHttpClient = new OkHttpClient();
        okhttp3.OkHttpClient.Builder builder = okHttpClient.newBuilder();
        builder.connectTimeout(1000, TimeUnit.SECONDS);
        builder.readTimeout(1000, TimeUnit.SECONDS);
        builder.writeTimeout(1000, TimeUnit.SECONDS);

        // Resolves, and creates if needed, the "cache" folder chosen by getDir.
        File file = getDir("cache", context);
        mFilePath = file.getAbsolutePath();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(mFilePath).append("/");
        // The file name is the last path segment of the URL; for example
        // ".../files/app-release.apk" gives "app-release.apk".
        String[] arrayStr = apkUrl.split("/");
        mStr = arrayStr[(arrayStr.length - 1)];
        Log.i(TAG, ">>apk名字>>>>" + mStr);
        stringBuilder.append(mStr);
        Log.i(TAG, ">>apk整体路径>>>>" + stringBuilder.toString());
        File apkfile = new File(stringBuilder.toString());
        // Removes a copy left from an earlier download of the same name before the new one is
        // written.
        if (apkfile.exists()) {
            apkfile.delete();
        }

        // ProgressHelper reports bytes read against the body length; the percent is 100 times
        // bytes read divided by length, so 5,000 of 20,000 bytes gives 25.
        UIProgressResponseListener uiProgressResponseListener = new UIProgressResponseListener() {
            @Override//实现父类抽象方法
            public void onUIResponseProgress(long bytesRead, long contentLength, boolean done) {
                Log.e("TAG", "bytesRead:" + bytesRead);
                Log.e("TAG", "contentLength:" + contentLength);
                Log.e("TAG", "done:" + done);
                if (contentLength != -1) {
                    Log.e("TAG", (100 * bytesRead) / contentLength + "% done");
                }
                Log.e("TAG", "================================");

                //ui层回调
                progress = (int) ((100 * bytesRead) / contentLength);
                // Redraws the notification at once with the percent just stored in the field.
                handler.handleMessage(null);
            }
        };
        final Request request = new Request.Builder()
                .url(apkUrl)
                .build();
        // The progress notification is in place before any progress arrives from the download.
        sendNotification(context);
        // enqueue runs the request on OkHttp's worker threads, so both callbacks below run off the
        // main thread.
        ProgressHelper.addProgressResponseListener(okHttpClient, uiProgressResponseListener).newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The Toast is posted to the handler so it is shown on the looper the handler is
                // bound to; duration 0 is Toast.LENGTH_SHORT.
                if (context != null) {
                    handler.post(() -> Toast.makeText(context, R.string.common_request_failure, 0).show());
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (context != null) {
                    Log.i(TAG, ">>>>onResponse 调动次数>>>>>");
                    //下载成功，解析数据并写入文件
                    boolean isOut = outputApk(response, mFilePath, mStr);
                    // The progress notification is removed whether or not the file was written
                    // completely.
                    mManager.cancel(0);
                    Log.i(TAG, ">>>>>>>>" + isOut);
                    //写文件成功后，安装apk文件
                    if (isOut) {
                        //安装
                        Intent intent = new Intent();
                        //执行动作
                        intent.setAction(Intent.ACTION_VIEW);
                        //默认类别
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Same directory and name that outputApk wrote to.
                        File f = new File(mFilePath, mStr);
                        Uri apkUri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            //"com.drabero.app.fileprovider"即是在清单文件中配置的authorities
                            apkUri = FileProvider.getUriForFile(context, "com.drabero.app.fileprovider", f);
                            //给目标应用一个临时授权
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            // Older releases accept a plain file URI.
                            apkUri = Uri.fromFile(f);
                        }

                        // The APK MIME type routes the intent to the package installer; the
                        // context must be an Activity because the intent is started with
                        // startActivityForResult.
                        intent.setDataAndType(
                                apkUri,
                                "application/vnd.android.package-archive");
                        ((Activity) context).startActivityForResult(intent, 0);
                    } else {
                        // Shown when outputApk reports false, meaning a read or write failed.
                        handler.post(() -> Toast.makeText(context, R.string.user_loading_failure, 0).show());
                    }
                }
            }
        });
    }

    /**
     * 读取流文件
     *
     * @return 是否写入成功
     */
    private boolean outputApk(Response response, String mFilePath, String mStr) {

        boolean mOutGoingWay;
        // This local starts at -5 so the first computed percent, 0 or more, is larger and causes a
        // redraw; after that the notification is redrawn only when the whole percent rises, at
        // most about once per percent.
        long progress = -5;
        InputStream is = null;
        // Copies the body 2 KiB at a time.
        byte[] buff = new byte[2 * 1024];
        int len;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            long total = response.body().contentLength();

            File file = new File(mFilePath, mStr);
            fos = new FileOutputStream(file);
            long sum = 0;
            while ((len = is.read(buff)) != -1) {
                fos.write(buff, 0, len);
                sum += len;
                // Updates the shared field; for example 51,200 of 102,400 bytes gives 0.5 times
                // 100, so 50.
                this.progress = (int) (sum * 1.0f / total * 100);
                //下载中...
                Log.d("h_bl", "progress=" + this.progress);
                // The local value shadows the field, so this compares the last drawn percent with
                // the new one.
                if (progress < this.progress) {
                    //progress=-5 第一次跳，第二次progress=0
                    progress = this.progress;
                    handler.handleMessage(null);
                }
            }
            // Pushes any buffered bytes to the file before the stream is closed in finally.
            fos.flush();
            //下载完成
            Log.d("h_bl", "文件下载成功");
            mOutGoingWay = true;
        } catch (Exception e) {
            Log.d("h_bl", "文件下载失败");
            // Any exception while opening, reading or writing makes the method return false.
            mOutGoingWay = false;
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close; close errors are ignored and do not change the result.
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }
        return mOutGoingWay;
    }


    /**
     * 获取存储 缓存文件路径
     *
     * @param type 文件名
     * @return 缓存目录
     */
    private File getDir(String type, Context context) {
        // With storage mounted the path is the app's external files dir, then "evtmaster", then
        // type; otherwise it is the internal cache dir, then type.
        StringBuilder sb = new StringBuilder();
        if (isSDAvailable()) {
            sb.append(context.getExternalFilesDir(null).getAbsolutePath());
            sb.append(File.separator);
            sb.append("evtmaster");
            sb.append(File.separator);
            sb.append(type);
        } else {
            File file = context.getCacheDir();
            sb.append(file.getAbsolutePath());
            sb.append(File.separator);
            sb.append(type);
        }
        File dir = new File(sb.toString());
        // mkdirs also creates missing parent folders.
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 判断SD卡是否可以存储
     *
     * @return true 存在且可用
     */
    private boolean isSDAvailable() {
        // Only a read-write mount counts; a read-only mount falls back to the internal cache.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }


    /**
     * 初始化进度条
     */
    private void initNotification(Context context) {
        // The notification gets an icon, ticker text and timestamp here; its progress layout is
        // attached later in sendNotification.
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotification = new Notification(R.mipmap.logo,
                "下载进度条...", System.currentTimeMillis());
    }

    /**
     * 创建进度条
     */
    private void sendNotification(Context context) {
        // Without a prior initNotification no progress notification is shown, but the download
        // itself still runs.
        if (mManager != null) {
            // The notify_view layout must contain the R.id.pb progress bar used here and by the
            // handler.
            contentView = new RemoteViews(context.getPackageName(),
                    R.layout.notify_view);
            contentView.setProgressBar(R.id.pb, 100, 0, false);
            mNotification.contentView = contentView;
            mManager.notify(0, mNotification);
        }
    }

    /**
     * 取消进度条
     */
    public void onDestroy() {
        try {
            if (mManager != null) {
                // This may run when no download ever started; the null check covers that case, and
                // any error from cancel is only printed.
                mManager.cancel(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
