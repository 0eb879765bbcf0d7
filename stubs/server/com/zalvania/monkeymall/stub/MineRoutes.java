package com.zalvania.monkeymall.stub;

import com.zalvania.monkeymall.stub.ShopServer.Refused;

import org.json.JSONObject;

/** The backend's endpoints of the user's own things: coupons. */
class MineRoutes {
    private final ShopServer server;

    MineRoutes(ShopServer server) {
        this.server = server;
        server.route("/coupon/getCoupon", call -> {
            JSONObject user = call.user();
            JSONObject coupon = server.find("coupons", "id", call.arg("id"));
            if (coupon == null) {
                throw new Refused(0, "优惠券不存在");
            }
            for (JSONObject owned : server.rows("userCoupons", "userId", user.optInt("id"))) {
                if (owned.optInt("couponId") == coupon.optInt("id")) {
                    throw new Refused(0, "您已领取过该优惠券");
                }
            }
            if (coupon.optInt("surplus") <= 0) {
                throw new Refused(0, "优惠券已领完");
            }
            coupon.put("surplus", coupon.optInt("surplus") - 1);
            server.insert("userCoupons", new JSONObject().put("userId", user.optInt("id")).put("couponId", coupon.optInt("id"))
                    .put("status", 0).put("createTime", System.currentTimeMillis()));
            return null;
        });
    }
}
