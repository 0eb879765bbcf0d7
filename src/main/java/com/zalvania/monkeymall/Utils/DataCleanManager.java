/*
 * Walks the app's internal and external cache directories recursively, adds up their file sizes
 * and formats the total as bytes, or as kilobytes or megabytes with one decimal.
 */
package com.zalvania.monkeymall.Utils;

import android.content.Context;

import java.io.File;

/**
 * 缓存大小
 */
public class DataCleanManager {

    /**
     * 应用缓存（内部及外部缓存目录）的大小，如 "1.2MB"
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        // getExternalCacheDir can return null when shared storage is unavailable, and
        // getFolderSize counts null as 0.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // For example, 1536 bytes gives "1.5KB".
            return String.format("%.1fKB", size / 1024.0);
        }
        return String.format("%.1fMB", size / 1024.0 / 1024.0);
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        for (File child : file.listFiles()) {
            size += getFolderSize(child);
        }
        return size;
    }
}
