/*
 * Wraps one attribute/value pair with its id, read from a JSON object; missing strings become
 * empty and a missing id becomes 0.
 */
package com.zalvania.monkeymall.Bean;

import org.json.JSONObject;

public class GoodsAtrBean {
    private String attribute;
    private String value;
    private int id;

    public GoodsAtrBean(JSONObject jsonObject) {
        attribute = jsonObject.optString("attribute");
        value = jsonObject.optString("value");
        id = jsonObject.optInt("id");
    }

    public String getAttribute() {
        return attribute;
    }

    public String getValue() {
        return value;
    }

    public int getId() {
        return id;
    }
}
