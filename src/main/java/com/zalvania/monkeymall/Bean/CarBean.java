/*
 * Builds the cart screen's model from one JSON response: the checked-goods amount, the cart rows
 * as CarGoodsBean and a list of GoodsBean, each list filled in array order.
 */
package com.zalvania.monkeymall.Bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车：商品列表、选中商品总额、可能喜欢
 */
public class CarBean {
    private double checkedGoodsAmount;
    List<CarGoodsBean> carts;
    List<GoodsBean> goodses;

    /**
     * Both lists are created before the null check, so a null response still yields empty,
     * non-null lists and an amount of 0.
     */
    public CarBean(JSONObject jsonObject) {
        carts = new ArrayList<>();
        goodses = new ArrayList<>();
        if (jsonObject == null) {
            return;
        }
        checkedGoodsAmount = jsonObject.optDouble("checkedGoodsAmount", 0);
        JSONArray jsonArray = jsonObject.optJSONArray("carts");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                // Array entries that are not JSON objects are skipped rather than wrapped, so a
                // list can be shorter than its array.
                if (object != null) {
                    carts.add(new CarGoodsBean(object));
                }
            }
        }
        JSONArray jsonArray1 = jsonObject.optJSONArray("goodses");
        if (jsonArray1 != null) {
            for (int i = 0; i < jsonArray1.length(); i++) {
                JSONObject object = jsonArray1.optJSONObject(i);
                if (object != null) {
                    goodses.add(new GoodsBean(object));
                }
            }
        }
    }

    public double getCheckedGoodsAmount() {
        return checkedGoodsAmount;
    }

    /**
     * Returns the internal list itself, so changes made by a caller are visible through this bean.
     */
    public List<CarGoodsBean> getCarts() {
        return carts;
    }

    public List<GoodsBean> getGoodses() {
        return goodses;
    }
}
