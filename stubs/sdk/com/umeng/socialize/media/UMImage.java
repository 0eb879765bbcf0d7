package com.umeng.socialize.media;

import android.content.Context;

/** Stand-in for the Umeng share SDK (no registry serves it): an image to share, a resource or a URL. */
public class UMImage {
    public final Object image;

    public UMImage(Context context, int resource) {
        image = resource;
    }

    public UMImage(Context context, String url) {
        image = url;
    }
}
