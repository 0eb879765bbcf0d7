/*
 * Turns a past epoch-millisecond time into a relative Chinese label by measuring it against the
 * current clock, and falls back to a plain date from 30 days on.
 */
package com.zalvania.monkeymall.Utils;

import java.text.SimpleDateFormat;

/**
 * 时间显示为"刚刚"、"N分钟前"、"N小时前"、"N天前"，一个月前显示日期
 */
public class GetTimeAgo {
    private static final long MINUTE = 60 * 1000;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String getTimeAgo(long time) {
        long diff = System.currentTimeMillis() - time;
        // A time in the future gives a negative diff and also lands here.
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            // Integer division truncates, so 119 seconds gives "1分钟前".
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(time);
    }
}
