/*
 * Reads five integer counts from a JSONObject, each under the same key as its field name, and
 * exposes them through getters; any absent or non-numeric key becomes 0.
 */
package com.zalvania.monkeymall.Bean;

import org.json.JSONObject;

public class OrderNumBean {
    private int shouhuo;
    private int shouhou;
    private int pingjia;
    private int fukuan;
    private int news;
    public OrderNumBean(JSONObject jsonObject) {
        shouhuo=jsonObject.optInt("shouhuo");
        shouhou=jsonObject.optInt("shouhou");
        pingjia=jsonObject.optInt("pingjia");
        fukuan=jsonObject.optInt("fukuan");
        news=jsonObject.optInt("news");
    }

    public int getNews() {
        return news;
    }

    public int getFukuan() {
        return fukuan;
    }

    public int getPingjia() {
        return pingjia;
    }

    public int getShouhou() {
        return shouhou;
    }

    public int getShouhuo() {
        return shouhuo;
    }
}
