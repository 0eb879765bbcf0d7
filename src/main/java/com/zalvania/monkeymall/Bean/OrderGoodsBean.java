/*
 * Parses one order line from a JSONObject into two strings, five ints, a double price and an
 * optional nested product, all read once in the constructor.
 */
package com.zalvania.monkeymall.Bean;

import org.json.JSONObject;

public class OrderGoodsBean {
    private String goodsName;
    private String picUrl;
    private double price;
    private int goodsId;
    private int id;
    private int number;
    private int orderId;
    private int orderStatus;
    private GoodsOrderProductBean product;
    public OrderGoodsBean(JSONObject jsonObject) {
        goodsName=jsonObject.optString("goodsName");
        picUrl=jsonObject.optString("picUrl");
        // A missing price is NaN, not 0, because NaN is the default of optDouble.
        price=jsonObject.optDouble("price");
        goodsId=jsonObject.optInt("goodsId");
        id=jsonObject.optInt("id");
        // number is 0 when the key is absent or not numeric.
        number=jsonObject.optInt("number");
        orderId=jsonObject.optInt("orderId");
        orderStatus=jsonObject.optInt("orderStatus");
        // product is set only when the key holds a JSON object; otherwise it stays null and
        // getProduct returns null, so callers must check before use.
        JSONObject productObject=jsonObject.optJSONObject("product");
        if(productObject!=null){
            product=new GoodsOrderProductBean(productObject);
        }


    }

    public GoodsOrderProductBean getProduct() {
        return product;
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
}
