/*
 * Turns one order-confirmation JSON object into a serializable model that callers only read.
 * Scalar counts, ids and prices are copied with org.json's lenient opt getters. The nested
 * userAddress, invoice and carts entries are passed to the ConfirmAddressBean, BillBean and
 * ConfirmGoodsBean constructors. The class has getters but no setters, so every value is fixed
 * once the constructor returns.
 */
package com.zalvania.monkeymall.Bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfirmOrderBean implements Serializable {
    private int id;
    private int goodsCount;
    private String picUrl;
    /**
     * Price fields come from optDouble, which yields NaN rather than 0 for an absent key. A
     * response without freight makes getFreight() NaN, and any sum that includes it NaN too.
     */
    private double freight;
    private double totalPrice;
    private double actualPrice;
    private double vipPrice;
    private double couponPrice;
    private double tatolGoodsAmount;
    private double goodsAmount;
    private int invoiceId;
    private String name;
    private int couponId;
    private int addressId;
    private int cartId;
    /**
     * Stays null when the JSON has no userAddress object; invoice below follows the same rule.
     */
    ConfirmAddressBean userAddress;
    /**
     * Never null after construction, so callers can iterate it without a check.
     */
    List<ConfirmGoodsBean>carts;
    BillBean invoice;

    /**
     * A null argument is allowed: carts is created first, so the early return leaves an empty
     * list, zero numbers and null references. The doubles are then 0.0, not the NaN that optDouble
     * gives for an absent key.
     */
    public ConfirmOrderBean(JSONObject jsonObject) {
        carts = new ArrayList<>();
        if (jsonObject == null) {
            return;
        }
        // optInt gives 0 for a missing or non-numeric key, so an id of 0 cannot be told apart from
        // no id.
        id = jsonObject.optInt("id");
        goodsCount = jsonObject.optInt("goodsCount");
        picUrl = jsonObject.optString("picUrl");
        freight = jsonObject.optDouble("freight");
        totalPrice = jsonObject.optDouble("totalPrice");
        actualPrice = jsonObject.optDouble("actualPrice");
        vipPrice = jsonObject.optDouble("vipPrice");
        couponPrice = jsonObject.optDouble("couponPrice");
        tatolGoodsAmount = jsonObject.optDouble("tatolGoodsAmount");
        goodsAmount = jsonObject.optDouble("goodsAmount");
        invoiceId = String.valueOf(jsonObject.optInt("invoiceId")) == null ? 0 : jsonObject.optInt("invoiceId");
        couponPrice = jsonObject.optDouble("couponPrice");

        JSONObject jsonObject1 = jsonObject.optJSONObject("userAddress");
        if(jsonObject1 != null){
            userAddress = new ConfirmAddressBean(jsonObject1);
        }

        JSONObject jsonObject2 = jsonObject.optJSONObject("invoice");
        if(jsonObject2 != null){
            invoice = new BillBean(jsonObject2);
        }

        name = (jsonObject.optString("name") == null?"":jsonObject.optString("name"));

        couponId = jsonObject.optInt("couponId");
        addressId = jsonObject.optInt("addressId");
        cartId = jsonObject.optInt("cartId");
        carts = new ArrayList<>();
        // A missing or non-array carts key keeps the list empty. Elements that are not objects are
        // skipped, so [{...}, 5, {...}] yields two entries.
        JSONArray jsonArray = jsonObject.optJSONArray("carts");
        if(jsonArray != null){
            for(int i = 0; i<jsonArray.length(); i++){
                JSONObject jsonObject3 = jsonArray.optJSONObject(i);
                if(jsonObject3 != null){
                    carts.add(new ConfirmGoodsBean(jsonObject3));
                }
            }
        }
    }

    public double getGoodsAmount() {
        return goodsAmount;
    }

    public double getTatolGoodsAmount() {
        return tatolGoodsAmount;
    }

    public double getFreight() {
        return freight;
    }

    public int getAddressId() {
        return addressId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getActualPrice() {
        return actualPrice;
    }

    public double getCouponPrice() {
        return couponPrice;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public double getVipPrice() {
        return vipPrice;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public BillBean getInvoice() {
        return invoice;
    }

    public List<ConfirmGoodsBean> getCarts() {
        return carts;
    }

    public ConfirmAddressBean getUserAddress() {
        return userAddress;
    }

    public int getCouponId() {
        return couponId;
    }

    public int getCartId() {
        return cartId;
    }

    public int getInvoiceId() {
        return invoiceId;
    }
}
