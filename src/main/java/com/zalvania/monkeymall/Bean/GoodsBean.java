/*
 * Flattens one goods JSON object into fields for names, image URLs, prices, flags, counts and four
 * message strings, all exposed through getters. GoodsDetailsBean uses it for its hotGoods entries
 * and HistoryBean for its nested goods object.
 */
package com.zalvania.monkeymall.Bean;

import org.json.JSONObject;

public class GoodsBean {
    private String name;
    private int id;
    /**
     * isHot and isNew are ints copied as-is rather than booleans; optInt makes an absent flag 0.
     */
    private int isHot;
    private int isNew;
    private String picUrl;
    private String iconUrl;
    private String brief;
    private String unit;
    /**
     * The three prices come from optDouble, so a missing price is NaN. Formatting it directly
     * would show NaN rather than 0.
     */
    private double counterPrice;
    private double retailPrice;
    private double vipPrice;
    private int volumeSize;
    /**
     * Read with optInt, which truncates a fractional value: a rate of 97.6 in the JSON is stored
     * as 97. GoodsDetailsBean reads the same key as a double.
     */
    private int haopingRate;
    private int commentSize;
    private String msg1,msg2,msg3,msg4;

    /**
     * The JSON object must not be null. Every key is optional and falls back to its opt getter's
     * default.
     */
    public GoodsBean(JSONObject jsonObject) {
        name = jsonObject.optString("name");
        id = jsonObject.optInt("id");
        isHot = jsonObject.optInt("isHot");
        isNew = jsonObject.optInt("isNew");
        picUrl = jsonObject.optString("picUrl");
        iconUrl = jsonObject.optString("iconUrl");
        brief = jsonObject.optString("brief");
        counterPrice = jsonObject.optDouble("counterPrice");
        retailPrice = jsonObject.optDouble("retailPrice");
        vipPrice = jsonObject.optDouble("vipPrice");
        unit = jsonObject.optString("unit");
        volumeSize = jsonObject.optInt("volumeSize");
        msg1 = jsonObject.optString("msg1");
        msg2 = jsonObject.optString("msg2");
        msg3 = jsonObject.optString("msg3");
        msg4 = jsonObject.optString("msg4");
        haopingRate = jsonObject.optInt("haopingRate");
        commentSize  = jsonObject.optInt("commentSize");
    }

    public int getCommentSize() {
        return commentSize;
    }

    public int getHaopingRate() {
        return haopingRate;
    }

    public String getMsg1() {
        return msg1;
    }

    public String getMsg2() {
        return msg2;
    }

    public String getMsg3() {
        return msg3;
    }

    public String getMsg4() {
        return msg4;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getVolumeSize() {
        return volumeSize;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public double getCounterPrice() {
        return counterPrice;
    }

    public double getVipPrice() {
        return vipPrice;
    }

    public double getRetailPrice() {
        return retailPrice;
    }

    public int getIsHot() {
        return isHot;
    }

    public int getIsNew() {
        return isNew;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getUnit() {
        return unit;
    }

    public String getBrief() {
        return brief;
    }
}
