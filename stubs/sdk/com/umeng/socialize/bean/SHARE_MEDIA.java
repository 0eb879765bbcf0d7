package com.umeng.socialize.bean;

/** Stand-in for the Umeng share SDK (no registry serves it): the platforms the app names. */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, QQ, SINA
}
