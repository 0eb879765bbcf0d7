/*
 * Reads one banner entry's url, id, type and resType from a JSON object; GoodsDetailsBean builds
 * its storages list from these. type and resType stay raw integers with no interpretation here.
 */
package com.zalvania.monkeymall.Bean;

import org.json.JSONObject;

public class GoodsBannerBean {
    private String url;
    private int id;
    private int type;
    private int resType;

    public GoodsBannerBean(JSONObject jsonObject) {
        url = jsonObject.optString("url");
        id = jsonObject.optInt("id");
        type = jsonObject.optInt("type");
        resType = jsonObject.optInt("resType");
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getResType() {
        return resType;
    }

    public String getUrl() {
        return url;
    }
}
