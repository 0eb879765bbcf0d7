/*
 * Wraps one coupon record: the nested coupon object becomes a CouponBean, and two integer ids,
 * each 0 when absent, are read beside it.
 */
package com.zalvania.monkeymall.Bean;

import org.json.JSONObject;

public class MyCouponBean {
    private CouponBean coupon;
    private int couponId;
    private int id;

    public MyCouponBean(JSONObject jsonObject) {
        // Whatever optJSONObject returns, including null when the key is absent or not an object,
        // is passed unchanged to CouponBean.
        JSONObject couponBeanObject=jsonObject.optJSONObject("coupon");
        coupon=new CouponBean(couponBeanObject);
        couponId=jsonObject.optInt("couponId");
        id=jsonObject.optInt("id");
    }

    public int getId() {
        return id;
    }

    public CouponBean getCoupon() {
        return coupon;
    }

    public int getCouponId() {
        return couponId;
    }
}
