/*
 * Parses one product entry for GoodsDetailsBean's goodsProducts list: specification, url, number
 * and id. price is kept as text via optString, so a JSON price of 12.5 is stored as "12.5" and
 * must be parsed before any arithmetic.
 */
package com.zalvania.monkeymall.Bean;

import org.json.JSONObject;

public class GoodsProductBean {
    private String specification;
    private String price;
    private String url;
    private int number;
    private int id;
    public GoodsProductBean(JSONObject jsonObject) {
        specification = jsonObject.optString("specification");
        price = jsonObject.optString("price");
        url = jsonObject.optString("url");
        id  = jsonObject.optInt("id");
        number = jsonObject.optInt("number");
    }

    public int getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public int getNumber() {
        return number;
    }

    public String getSpecification() {
        return specification;
    }

    public String getUrl() {
        return url;
    }
}
