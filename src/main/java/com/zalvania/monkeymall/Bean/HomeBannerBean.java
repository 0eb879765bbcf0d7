/*
 * Reads a home banner's name, image URL, description text, id and the goodsId it points to from a
 * JSON object. The description is read from the key desription exactly and is empty when that key
 * is absent. A missing goodsId becomes 0.
 */
package com.zalvania.monkeymall.Bean;

import org.json.JSONObject;

public class HomeBannerBean {
    private String desription;
    private String imgUrl;
    private String name;
    private int id;
    private int goodsId;

    public HomeBannerBean(JSONObject jsonObject) {
        desription = jsonObject.optString("desription");
        imgUrl = jsonObject.optString("imgUrl");
        name = jsonObject.optString("name");
        id = jsonObject.optInt("id");
        goodsId  = jsonObject.optInt("goodsId");
    }

    public int getGoodsId() {
        return goodsId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesription() {
        return desription;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
