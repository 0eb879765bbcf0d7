/*
 * Models one goods line of an order from a JSON object. It holds names, image URL, text and mobile
 * strings, three prices, counts, ids, a creation time and an optional nested product object parsed
 * into GoodsOrderProductBean. The argument must be non-null.
 */
package com.zalvania.monkeymall.Bean;

import org.json.JSONObject;

public class GoodsOrderBean {
    private String goodsName;
    private String picUrl;
    private String text;
    private String mobile;
    /**
     * price, actualPrice and totalPrice are read independently and no relation between them is
     * computed; each is NaN when its key is absent.
     */
    private double price;
    private double actualPrice;
    private double totalPrice;
    private long createTime;
    private int goodsId;
    private int number;
    private int orderId;
    /**
     * orderStatus is kept as the raw integer from the JSON, with no mapping of its values done
     * here.
     */
    private int orderStatus;
    private int id;
    /**
     * Null when the JSON has no product object, so a caller must check getProduct() before reading
     * its specification.
     */
    private GoodsOrderProductBean product;
    public GoodsOrderBean(JSONObject object) {
        goodsName  = object.optString("goodsName");
        picUrl = object.optString("picUrl");
        text = object.optString("text");
        mobile = object.optString("mobile");
        price = object.optDouble("price");
        actualPrice = object.optDouble("actualPrice");
        totalPrice = object.optDouble("totalPrice");
        goodsId = object.optInt("goodsId");
        id = object.optInt("id");
        number = object.optInt("number");
        orderId = object.optInt("orderId");
        orderStatus = object.optInt("orderStatus");
        // createTime is read with optLong and is 0 when the key is missing.
        createTime = object.optLong("createTime");

        JSONObject object1 = object.optJSONObject("product");
        if(object1 != null){
            product = new GoodsOrderProductBean(object1);
        }
    }

    public GoodsOrderProductBean getProduct() {
        return product;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getId() {
        return id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public int getNumber() {
        return number;
    }

    public double getPrice() {
        return price;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public double getActualPrice() {
        return actualPrice;
    }

    public String getText() {
        return text;
    }

    public String getMobile() {
        return mobile;
    }
}
