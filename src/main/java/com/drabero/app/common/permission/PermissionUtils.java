/*
 * Runs an action right away when the needed runtime permissions are already held. Otherwise it
 * records the action with a request code in static fields and asks the system through the host.
 * The host must pass the later result into onRequestPermissionsResult, which clears the record and
 * runs the action only if every permission was granted. Only one request can wait at a time.
 */
package com.drabero.app.common.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.drabero.app.utils.DialogUtils;

/**
 * 运行时权限的申请。已有权限（或系统低于 6.0）时直接继续；否则向系统申请，
 * 结果要由发起方（Fragment 或 Activity）的 onRequestPermissionsResult 转给本类的 onRequestPermissionsResult。
 * 被拒绝时什么也不做。
 */
public class PermissionUtils {

    /**
     * Distinct codes let onRequestPermissionsResult match a result to the request that is waiting.
     */
    private static final int REQUEST_SD_CARD = 201;
    private static final int REQUEST_CAMERA_AND_SD_CARD = 202;

    private static final String[] SD_CARD = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] CAMERA_AND_SD_CARD = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 等待系统结果的一次申请：授权后执行
     */
    private static int sRequestCode;
    /**
     * A new request overwrites the waiting one, so the earlier action can no longer run.
     */
    private static Runnable sOnGranted;

    /**
     * 有存储权限后调用 listener。host 是发起申请的 support Fragment 或 Activity
     */
    public static void requestSdCardPermission(Object host, Context context, OnSdCardListener listener) {
        request(host, context, SD_CARD, REQUEST_SD_CARD, listener::onSuccess);
    }

    /**
     * 有相机与存储权限后弹出选图对话框（拍照 / 相册），选择交给 listener
     */
    public static void requestCameraAndSdCardPermission(Object host, Context context,
                                                        DialogUtils.OnSelectImgListener listener) {
        request(host, context, CAMERA_AND_SD_CARD, REQUEST_CAMERA_AND_SD_CARD,
                () -> DialogUtils.getInstance().showSelectImgDialog(context, listener));
    }

    /**
     * 转来的申请结果；全部授权且是等待中的那次申请时继续执行
     */
    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != sRequestCode || sOnGranted == null) {
            return;
        }
        Runnable onGranted = sOnGranted;
        // Cleared before the grant check, so a denied or repeated result cannot run the action
        // later.
        sOnGranted = null;
        sRequestCode = 0;
        // An empty result array means the request was cancelled, and it is treated as a denial.
        if (grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        onGranted.run();
    }

    private static void request(Object host, Context context, String[] permissions, int requestCode,
                                Runnable onGranted) {
        // Below API 23, permissions are granted at install time, so the action runs at once.
        if (Build.VERSION.SDK_INT < 23 || hasPermissions(context, permissions)) {
            onGranted.run();
            return;
        }
        sRequestCode = requestCode;
        sOnGranted = onGranted;
        if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(permissions, requestCode);
        } else {
            // Any host that is not a support Fragment is cast to Activity, so a host of another
            // type throws ClassCastException.
            ActivityCompat.requestPermissions((Activity) host, permissions, requestCode);
        }
    }

    /**
     * Every permission must be granted, and an empty array counts as granted.
     */
    private static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public interface OnSdCardListener {
        void onSuccess();
    }
}
