/*
 * Reads a comment's id, text content and the goodsId it belongs to from a JSON object; absent ids
 * become 0.
 */
package com.zalvania.monkeymall.Bean;

import org.json.JSONObject;

public class GoodsCommentBean {
    private int id;
    private String content;
    private int goodsId;

    public GoodsCommentBean(JSONObject jsonObject) {
        content = jsonObject.optString("content");
        id = jsonObject.optInt("id");
        goodsId = jsonObject.optInt("goodsId");
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getGoodsId() {
        return goodsId;
    }
}
