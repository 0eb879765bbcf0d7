/*
 * Collapses a permission request's results into one answer, scanning them in order and returning
 * false at the first one not granted.
 */
package com.zalvania.monkeymall.Utils;

import android.content.pm.PackageManager;

/**
 * 权限申请结果
 */
public class PermissionUtil {

    /**
     * 申请的权限全部授予；取消申请时结果为空，算作未授予
     */
    public static boolean isGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }
}
