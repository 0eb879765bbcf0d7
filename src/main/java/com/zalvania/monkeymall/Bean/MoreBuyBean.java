/*
 * Declares private fields for a head image, nickname, goods name, creation time and counter price,
 * with a constructor that accepts a JSONObject.
 */
package com.zalvania.monkeymall.Bean;

import org.json.JSONObject;

/**
 * describe：多购时弹窗
 */

public class MoreBuyBean {
    private String headImageUrl;
    private String nickName;
    private String goodsName;
    private int createTime;
    private double counterPrice;
    public MoreBuyBean(JSONObject jsonObject) {

    }
}
