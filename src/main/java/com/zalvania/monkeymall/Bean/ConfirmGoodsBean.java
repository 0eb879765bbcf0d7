package com.zalvania.monkeymall.Bean;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 确认订单中的一行商品
 */
public class ConfirmGoodsBean implements Serializable {
    private String goodsName;
    private double price;
    private int number;
    private String specifications;
    private String picUrl;

    public ConfirmGoodsBean(JSONObject jsonObject) {
        goodsName = jsonObject.optString("goodsName");
        price = jsonObject.optDouble("price");
        number = jsonObject.optInt("number");
        //规格可能是字符串，也可能是数组
        JSONArray array = jsonObject.optJSONArray("specifications");
        if (array != null) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < array.length(); i++) {
                builder.append(i > 0 ? " " : "").append(array.optString(i));
            }
            specifications = builder.toString();
        } else {
            specifications = jsonObject.optString("specifications");
        }
        picUrl = jsonObject.optString("picUrl");
    }

    public String getGoodsName() {
        return goodsName;
    }

    public double getPrice() {
        return price;
    }

    public int getNumber() {
        return number;
    }

    public String getSpecifications() {
        return specifications;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
