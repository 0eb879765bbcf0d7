/*
 * Copies a record's head-image URL, nickname, goods name, creation time and counterPrice from a
 * JSON object. createTime comes from optLong and is 0 when absent. counterPrice comes from
 * optDouble and is NaN when absent, so the two defaults differ.
 */
package com.zalvania.monkeymall.Bean;

import org.json.JSONObject;

public class GoodsRecordBean {
    private String headImageUrl;
    private String nickName;
    private String goodsName;
    private long createTime;
    private double counterPrice;
    public GoodsRecordBean(JSONObject jsonObject) {
        headImageUrl = jsonObject.optString("headImageUrl");
        nickName = jsonObject.optString("nickName");
        goodsName = jsonObject.optString("goodsName");
        createTime = jsonObject.optLong("createTime");
        counterPrice = jsonObject.optDouble("counterPrice");
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public double getCounterPrice() {
        return counterPrice;
    }
}
