/*
 * Parses one discounted-goods item from JSON: its prices, counts and an optional list of buyer
 * avatar URLs, all read once in the constructor.
 */
package com.zalvania.monkeymall.Bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 低价区商品
 */
public class CheapGoodsBean {
    private int id;
    private String name;
    private String picUrl;
    private double retailPrice;//优惠价
    private double counterPrice;//原价
    private int number;//限量
    private int volumeSize;//销量
    private int viewSize;//热气
    private List<String> headImageUrls;//购买用户头像

    public CheapGoodsBean(JSONObject jsonObject) {
        id = jsonObject.optInt("id");
        name = jsonObject.optString("name");
        picUrl = jsonObject.optString("picUrl");
        // Missing prices come back as NaN from optDouble, while the int counts below fall back to
        // 0.
        retailPrice = jsonObject.optDouble("retailPrice");
        counterPrice = jsonObject.optDouble("counterPrice");
        number = jsonObject.optInt("number");
        volumeSize = jsonObject.optInt("volumeSize");
        viewSize = jsonObject.optInt("viewSize");
        JSONArray jsonArray = jsonObject.optJSONArray("headImageUrls");
        // headImageUrls is created only when the key holds an array. A missing key leaves it null,
        // while an empty array gives an empty list, so callers see two different "no avatars"
        // states.
        if (jsonArray != null) {
            headImageUrls = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                headImageUrls.add(jsonArray.optString(i));
            }
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public double getRetailPrice() {
        return retailPrice;
    }

    public double getCounterPrice() {
        return counterPrice;
    }

    public int getNumber() {
        return number;
    }

    public int getVolumeSize() {
        return volumeSize;
    }

    public int getViewSize() {
        return viewSize;
    }

    /**
     * Can return null, following the constructor rule above.
     */
    public List<String> getHeadImageUrls() {
        return headImageUrls;
    }
}
