/*
 * Keeps four strings from one JSON object: address, content and two prices. price1 and price2 are
 * read with optString, so numeric JSON values arrive as their text form and no arithmetic is done
 * here.
 */
package com.zalvania.monkeymall.Bean;

import org.json.JSONObject;

public class GoodsBjBean {
    private String address;
    private String content;
    private String price1;
    private String price2;

    public GoodsBjBean(JSONObject jsonObject) {
        address = jsonObject.optString("address");
        content = jsonObject.optString("content");
        price1 = jsonObject.optString("price1");
        price2 = jsonObject.optString("price2");
    }

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }

    public String getPrice1() {
        return price1;
    }

    public String getPrice2() {
        return price2;
    }
}
