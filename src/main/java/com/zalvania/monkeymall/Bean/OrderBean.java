/*
 * Parses one order from a JSONObject into delivery and text fields as strings, ids and status as
 * ints, creation time as a long, four amounts as doubles, and an array of line items as
 * OrderGoodsBean objects. Everything is read once in the constructor and exposed through getters.
 * Absent numeric keys give 0, except the doubles, which give NaN, so arithmetic on a missing
 * amount yields NaN rather than 0.
 */
package com.zalvania.monkeymall.Bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderBean {
    private String address;
    private String consignee;
    private String mobile;
    private String orderSn;
    private String text;
    private String text2;
    private int id;
    private int couponId;
    private long createTime;
    private int orderStatus;
    private int orderId;
    private double couponPrice;
    private double orderPrice;
    private double actualPrice;
    private double freight;
    public String getText2() {
        return text2;
    }

    List<OrderGoodsBean> orderGoodses;
    public OrderBean(JSONObject jsonObject) {
        address=jsonObject.optString("address");
        consignee=jsonObject.optString("consignee");
        mobile=jsonObject.optString("mobile");
        orderSn=jsonObject.optString("orderSn");
        text=jsonObject.optString("text");
        text2=jsonObject.optString("text2");
        id=jsonObject.optInt("id");
        couponId=jsonObject.optInt("couponId");
        // createTime is read as a long, so values beyond the int range are kept whole.
        createTime=jsonObject.optLong("createTime");
        orderStatus=jsonObject.optInt("orderStatus");
        // orderId prefers the orderId key and falls back to id: {"id":57} gives 57,
        // {"orderId":9,"id":57} gives 9, and with neither key it is 0.
        orderId=jsonObject.optInt("orderId",jsonObject.optInt("id"));
        couponPrice=jsonObject.optDouble("couponPrice");
        orderPrice=jsonObject.optDouble("orderPrice");
        actualPrice=jsonObject.optDouble("actualPrice");
        freight=jsonObject.optDouble("freight");
        // The list is created before the array is read, so an order without orderGoodses gets an
        // empty list; elements that are not objects are skipped.
        orderGoodses=new ArrayList<>();
        JSONArray orderGoodsesArray=jsonObject.optJSONArray("orderGoodses");
        if(orderGoodsesArray!=null){
            for (int i = 0; i < orderGoodsesArray.length(); i++) {
                JSONObject orderGoodsObject=orderGoodsesArray.optJSONObject(i);
                if(orderGoodsObject!=null){
                    orderGoodses.add(new OrderGoodsBean(orderGoodsObject));
                }
            }
        }
    }
    public int getId() {
        return id;
    }
    public double getActualPrice() {
        return actualPrice;
    }
    public double getCouponPrice() {
        return couponPrice;
    }
    public double getOrderPrice() {
        return orderPrice;
    }
    public int getCouponId() {
        return couponId;
    }
    public long getCreateTime() {
        return createTime;
    }
    public int getOrderStatus() {
        return orderStatus;
    }

    public List<OrderGoodsBean> getOrderGoodses() {
        return orderGoodses;
    }

    public String getAddress() {
        return address;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public int getOrderId() {
        return orderId;
    }

    public double getFreight() {
        return freight;
    }

    public String getText() {
        return text;
    }
}
