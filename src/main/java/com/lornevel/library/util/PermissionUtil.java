package com.lornevel.library.util;

import android.content.pm.PackageManager;
import android.util.SparseArray;

/**
 * 把权限申请结果交给 PermissionHelper.requestPermissions 留下的回调
 */
public class PermissionUtil {
    static final SparseArray<PermissionHelper.PermissionCallback> callbacks = new SparseArray<>();

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.PermissionCallback callback = callbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        callbacks.remove(requestCode);
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied();
                return;
            }
        }
        if (grantResults.length == 0) {
            callback.onDenied();
        } else {
            callback.onGranted();
        }
    }
}
