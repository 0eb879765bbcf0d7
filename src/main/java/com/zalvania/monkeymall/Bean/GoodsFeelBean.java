/*
 * Reads a title, three message strings and an integer value from one JSON object; GoodsDetailsBean
 * fills its goodsAttrs list with these. A missing value key yields 0 and missing strings yield
 * empty strings.
 */
package com.zalvania.monkeymall.Bean;

import org.json.JSONObject;

public class GoodsFeelBean {
    private String title;
    private String msg3;
    private String msg2;
    private String msg1;
    private int value;

    public GoodsFeelBean(JSONObject jsonObject) {
        msg1 = jsonObject.optString("msg1");
        msg2 = jsonObject.optString("msg2");
        msg3 = jsonObject.optString("msg3");
        title = jsonObject.optString("title");
        value = jsonObject.optInt("value");
    }

    public String getTitle() {
        return title;
    }

    public String getMsg3() {
        return msg3;
    }

    public String getMsg2() {
        return msg2;
    }

    public String getMsg1() {
        return msg1;
    }

    public int getValue() {
        return value;
    }
}
