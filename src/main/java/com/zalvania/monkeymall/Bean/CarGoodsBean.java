/*
 * Parses one cart line from JSON and turns the specifications value into a single display string.
 * The bean is Serializable, and ConfirmGoodsBean reuses this parsing unchanged.
 */
package com.zalvania.monkeymall.Bean;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车中的一行商品
 */
public class CarGoodsBean implements Serializable {
    private int id;
    private int goodsId;
    private String goodsName;
    private String specifications;
    private double price;
    private int number;
    private String picUrl;
    private int checked;

    public CarGoodsBean(JSONObject jsonObject) {
        id = jsonObject.optInt("id");
        goodsId = jsonObject.optInt("goodsId");
        goodsName = jsonObject.optString("goodsName");
        //规格可能是字符串，也可能是数组
        JSONArray array = jsonObject.optJSONArray("specifications");
        // Example: ["Red","XL"] becomes "Red XL". The space goes only between items, so an empty
        // array gives an empty string and a one-item array has no separator.
        if (array != null) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < array.length(); i++) {
                builder.append(i > 0 ? " " : "").append(array.optString(i));
            }
            specifications = builder.toString();
        } else {
            specifications = jsonObject.optString("specifications");
        }
        // Without a fallback argument, optDouble yields NaN when price is missing or not numeric,
        // unlike the int fields, which fall back to 0.
        price = jsonObject.optDouble("price");
        number = jsonObject.optInt("number");
        picUrl = jsonObject.optString("picUrl");
        checked = jsonObject.optInt("checked");
    }

    public int getId() {
        return id;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getSpecifications() {
        return specifications;
    }

    public double getPrice() {
        return price;
    }

    public int getNumber() {
        return number;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getChecked() {
        return checked;
    }
}
