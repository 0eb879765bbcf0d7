package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng sign-in SDK (no registry serves it). A sign-in needs the platform's app, which is not
 * here: getPlatformInfo reports an error, unless a profile was handed in for that platform by setPlatformInfo
 * (a test's own call, as the WeChat app would hand it). The outcome arrives on the main thread.
 */
public class UMShareAPI {
    public static final int ACTION_INFO = 2;
    private static final UMShareAPI instance = new UMShareAPI();
    private final Map<SHARE_MEDIA, Map<String, String>> profiles = new HashMap<>();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    /** the profile the platform's app would hand back (tests only) */
    public void setPlatformInfo(SHARE_MEDIA platform, Map<String, String> profile) {
        profiles.put(platform, profile);
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> profile = profiles.get(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (profile != null) {
                    listener.onComplete(platform, ACTION_INFO, new HashMap<>(profile));
                } else {
                    listener.onError(platform, ACTION_INFO, new Throwable("没有安装" + platform + "客户端"));
                }
            }
        });
    }
}
