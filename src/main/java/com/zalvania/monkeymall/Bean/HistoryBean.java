/*
 * Wraps one history entry: its id and goodsId plus the nested goods object. That object is parsed
 * eagerly into a GoodsBean in the constructor, so getGoods() returns the full goods fields without
 * another parse.
 */
package com.zalvania.monkeymall.Bean;

import org.json.JSONObject;

public class HistoryBean {
    private GoodsBean goods;
    private int id;
    private int goodsId;
    public HistoryBean(JSONObject jsonObject) {
        JSONObject jsonObject1 = jsonObject.optJSONObject("goods");
        goods = new GoodsBean(jsonObject1);
        goodsId = jsonObject.optInt("goodsId");
        id = jsonObject.optInt("id");
    }

    public int getId() {
        return id;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public GoodsBean getGoods() {
        return goods;
    }
}
