/*
 * Checks runtime permissions through ContextCompat. When any permission in a set is missing, it
 * asks for the whole set with one request code, and the calling page receives the result in
 * onRequestPermissionsResult. A request is made only when the context is an Activity. With any
 * other context the check methods still return false but show no prompt. The Bluetooth set depends
 * on the API level.
 */
package com.galmedex.label.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：检查并申请（请求码 10001，页面在 onRequestPermissionsResult 中处理）
 */
public class PermissionUtils {

    /**
     * Public so pages can match this code when the permission result arrives.
     */
    public static final int REQUEST_CODE = 10001;

    /**
     * 存储、相机、定位、录音（前三项的结果由编辑页逐一检查）
     */
    private static final String[] APP_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};

    private static final String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first permission that is not granted. An empty array counts as all granted.
     */
    private static boolean allGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    private static void request(Context context, String[] permissions) {
        // With a non-Activity context the request is skipped without any error.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, permissions, REQUEST_CODE);
        }
    }

    /**
     * 有未授予的权限时一次申请全部
     */
    public static void checkPermissions(Context context) {
        // Asks for all six permissions, including ones already granted, whenever at least one is
        // missing.
        if (!allGranted(context, APP_PERMISSIONS)) {
            request(context, APP_PERMISSIONS);
        }
    }

    /**
     * 蓝牙搜索所需权限：已授予返回 true，否则申请并返回 false
     */
    public static boolean checkBluetoothPermission(Context context) {
        String[] permissions;
        // API 31 and up needs the Bluetooth scan and connect permissions plus fine location. Older
        // levels need fine and coarse location.
        if (Build.VERSION.SDK_INT >= 31) {
            permissions = new String[]{"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
                    Manifest.permission.ACCESS_FINE_LOCATION};
        } else {
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        }
        if (allGranted(context, permissions)) {
            return true;
        }
        // A false result means a request was started. The caller has to act again after the
        // permission result arrives.
        request(context, permissions);
        return false;
    }

    /**
     * 只检查相机权限
     */
    public static boolean hasCameraPermission(Context context) {
        return isGranted(context, Manifest.permission.CAMERA);
    }

    /**
     * 存储权限：已授予返回 true，否则申请并返回 false
     */
    public static boolean checkStorage(Context context) {
        // True only when both read and write storage are granted.
        if (allGranted(context, STORAGE_PERMISSIONS)) {
            return true;
        }
        request(context, STORAGE_PERMISSIONS);
        return false;
    }
}
