/*
 * Parses a category name plus its goods list from JSON, wrapping each array entry in a GoodsBean.
 */
package com.zalvania.monkeymall.Bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类及其商品（所有商品）
 */
public class CategoryBean {
    private String name;
    private List<GoodsBean> goodses;

    public CategoryBean(JSONObject jsonObject) {
        name = jsonObject.optString("name");
        // The list is created before the array is read, so a category without goodses has an empty
        // list, never null.
        goodses = new ArrayList<>();
        JSONArray jsonArray = jsonObject.optJSONArray("goodses");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                goodses.add(new GoodsBean(jsonArray.optJSONObject(i)));
            }
        }
    }

    public String getName() {
        return name;
    }

    public List<GoodsBean> getGoodses() {
        return goodses;
    }
}
