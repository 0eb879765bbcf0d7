package com.zalvania.monkeymall.stub;

import com.zalvania.monkeymall.stub.ShopServer.Refused;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The backend's order payment endpoints: they hand the app what the Alipay and WeChat SDKs need to pay an unpaid
 * order of the user. Neither pays anything: without the payment apps the order stays unpaid.
 */
class PayRoutes {
    private final ShopServer server;

    PayRoutes(ShopServer server) {
        this.server = server;
        server.route("/alipay/wap/toPayOrder", call -> {
            JSONObject order = unpaid(call);
            return "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                    + "{\"out_trade_no\":\"" + order.optString("orderSn") + "\",\"total_amount\":\"" + order.optDouble("actualPrice") + "\"}&sign=unsigned";
        });
        server.route("/wx/toPayOrder", call -> new JSONObject()
                .put("appid", "wx0000000000000000").put("partnerid", "1900000109")
                .put("prepayid", "wx" + unpaid(call).optString("orderSn")).put("package", "Sign=WXPay")
                .put("noncestr", Long.toHexString(System.nanoTime())).put("timestamp", System.currentTimeMillis() / 1000)
                .put("sign", "unsigned"));
    }

    /** the user's order that is to be paid: every line still unpaid (101) */
    private JSONObject unpaid(ShopServer.Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject order = server.find("orders", "id", call.arg("orderId"));
        if (order == null || order.optInt("userId") != user.optInt("id")) {
            throw new Refused(0, "订单不存在");
        }
        JSONArray lines = order.getJSONArray("orderGoodses");
        for (int i = 0; i < lines.length(); i++) {
            if (lines.getJSONObject(i).optInt("orderStatus") != 101) {
                throw new Refused(0, "订单已支付或已取消");
            }
        }
        return order;
    }
}
