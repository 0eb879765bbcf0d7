/*
 * Collects payment request parameters from a JSONObject: six strings and an integer timestamp,
 * read once in the constructor and exposed through getters.
 */
package com.zalvania.monkeymall.Bean;

import org.json.JSONObject;

/**
 * describe：微信支付
 */

public class WXPayBean {
    private String prepayid;
    private String appid;
    private String partnerid;
    /**
     * The JSON key is package, a Java reserved word, so the field and its getter use the spelling
     * packagee while the value is still read from "package".
     */
    private String packagee;
    private String noncestr;
    private int timestamp;
    private String sign;
    public WXPayBean(JSONObject jsonObject) {
        prepayid=jsonObject.optString("prepayid");
        appid=jsonObject.optString("appid");
        partnerid=jsonObject.optString("partnerid");
        packagee=jsonObject.optString("package");
        noncestr=jsonObject.optString("noncestr");
        // timestamp is an int read with optInt, so a missing key gives 0 and a value sent as a
        // numeric string is converted to a number.
        timestamp=jsonObject.optInt("timestamp");
        sign=jsonObject.optString("sign");
    }

    public String getAppid() {
        return appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getPackagee() {
        return packagee;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getSign() {
        return sign;
    }

    public int getTimestamp() {
        return timestamp;
    }
}
