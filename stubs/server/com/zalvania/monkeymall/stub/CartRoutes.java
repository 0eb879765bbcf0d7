/*
 * Registers the cart and order routes on ShopServer, each a lambda over the call that reads and
 * changes its shared tables in place. Cart views, checkAll and checked() pass over buy-now rows
 * (fast not 0), which preview() takes only when cartId names them. preview() prices the chosen
 * rows, picks the address, a fitting unused coupon and an invoice, and serves both placeOrder
 * routes. /order/submit then writes an orders row with its lines from that preview, marks the
 * coupon used and deletes the ordered cart rows last. Amounts go through money(), which rounds to
 * cents: 19.999 becomes 20.0.
 */
package com.zalvania.monkeymall.stub;

import com.zalvania.monkeymall.stub.ShopServer.Refused;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The backend's cart endpoints (/cart/*) and the order it builds from the cart (/order/submit).
 * Cart rows: id, userId, goodsId, productId, number, checked (1/0), fast (0 a cart line; 1, 2 a buy-now line of
 * /cart/fastadd, /cart/fastadd2, ordered only through its cartId).
 */
class CartRoutes {
    private final ShopServer server;

    CartRoutes(ShopServer server) {
        this.server = server;
        server.route("/cart/list", call -> cart(call.user()));
        server.route("/cart/settlement", call -> cart(call.user()));
        server.route("/cart/update", call -> {
            JSONObject row = line(call, call.arg("id"));
            JSONObject product = server.find("products", "id", row.optInt("productId"));
            int number = Integer.parseInt(call.arg("number"));
            if (product != null && number > product.optInt("number")) {
                throw new Refused(0, "库存不足");
            }
            row.put("number", number);
            return null;
        });
        server.route("/cart/del", call -> {
            server.delete("cart", line(call, call.arg("id")));
            return null;
        });
        server.route("/cart/delChecked", call -> {
            List<JSONObject> checked = checked(call.user());
            if (checked.isEmpty()) {
                throw new Refused(0, "请选择要删除的商品");
            }
            for (JSONObject row : checked) {
                server.delete("cart", row);
            }
            return null;
        });
        server.route("/cart/check", call -> {
            line(call, call.arg("id")).put("checked", "1".equals(call.arg("checked")) ? 1 : 0);
            return null;
        });
        server.route("/cart/checkAll", call -> {
            for (JSONObject row : server.rows("cart", "userId", call.user().optInt("id"))) {
                if (row.optInt("fast") == 0) {
                    row.put("checked", "1".equals(call.arg("checked")) ? 1 : 0);
                }
            }
            return null;
        });
        server.route("/cart/placeOrder", call -> preview(call, new ArrayList<>()));
        server.route("/cart/placeOrder2", call -> preview(call, new ArrayList<>()));
        server.route("/order/submit", call -> {
            List<JSONObject> rows = new ArrayList<>();
            JSONObject preview = preview(call, rows);
            JSONObject address = preview.optJSONObject("userAddress");
            if (address == null) {
                throw new Refused(0, "请先设置收货地址");
            }
            int lineId = 0;
            JSONArray orders = server.table("orders");
            for (int i = 0; i < orders.length(); i++) {
                JSONArray lines = orders.getJSONObject(i).optJSONArray("orderGoodses");
                for (int j = 0; lines != null && j < lines.length(); j++) {
                    lineId = Math.max(lineId, lines.getJSONObject(j).optInt("id"));
                }
            }
            long now = System.currentTimeMillis();
            JSONObject userCoupon = server.find("userCoupons", "id", preview.optInt("couponId"));
            JSONObject order = server.insert("orders", new JSONObject().put("userId", call.user().optInt("id"))
                    .put("consignee", address.optString("name")).put("mobile", address.optString("tel"))
                    .put("address", address.optString("province") + address.optString("city") + address.optString("area") + address.optString("addressDetail"))
                    .put("addressId", address.optInt("id")).put("invoiceId", preview.optInt("invoiceId"))
                    .put("couponId", userCoupon == null ? 0 : userCoupon.optInt("couponId")).put("userCouponId", preview.optInt("couponId"))
                    .put("couponPrice", preview.optDouble("couponPrice")).put("orderPrice", preview.optDouble("goodsAmount"))
                    .put("freight", preview.optDouble("freight")).put("actualPrice", preview.optDouble("actualPrice"))
                    .put("orderStatus", 0).put("createTime", now));
            order.put("orderSn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + order.getInt("id"));
            JSONArray lines = new JSONArray();
            JSONArray carts = preview.getJSONArray("carts");
            for (int i = 0; i < carts.length(); i++) {
                JSONObject cart = carts.getJSONObject(i);
                lines.put(new JSONObject().put("id", ++lineId).put("orderId", order.getInt("id"))
                        .put("goodsId", cart.optInt("goodsId")).put("productId", cart.optInt("productId"))
                        .put("goodsName", cart.optString("goodsName")).put("picUrl", cart.optString("picUrl"))
                        .put("price", cart.optDouble("price")).put("number", cart.optInt("number")).put("orderStatus", 101)
                        .put("product", new JSONObject().put("specification", cart.optString("specifications"))));
            }
            order.put("orderGoodses", lines);
            if (userCoupon != null) {
                userCoupon.put("status", 1);
            }
            for (JSONObject row : rows) {
                server.delete("cart", row);
            }
            return order.getInt("id");
        });
    }

    /** the user's cart: its lines, the amount of the checked ones, and the goods "you may like" */
    private JSONObject cart(JSONObject user) throws JSONException {
        JSONArray carts = new JSONArray();
        double amount = 0;
        for (JSONObject row : server.rows("cart", "userId", user.optInt("id"))) {
            if (row.optInt("fast") == 0) {
                JSONObject line = reply(row);
                carts.put(line);
                amount += row.optInt("checked") == 1 ? line.optDouble("price") * line.optInt("number") : 0;
            }
        }
        return new JSONObject().put("carts", carts).put("checkedGoodsAmount", money(amount))
                .put("goodses", new JSONArray(server.rows("goods", "isHot", 1)));
    }

    /** a cart line as the app reads it */
    private JSONObject reply(JSONObject row) throws JSONException {
        JSONObject goods = server.find("goods", "id", row.optInt("goodsId"));
        JSONObject product = server.find("products", "id", row.optInt("productId"));
        double price = product == null ? goods.optDouble("retailPrice") : product.optDouble("price");
        return new JSONObject().put("id", row.optInt("id")).put("goodsId", row.optInt("goodsId"))
                .put("productId", row.optInt("productId")).put("goodsName", goods.optString("name"))
                .put("specifications", product == null ? "" : product.optString("specification"))
                .put("price", price).put("number", row.optInt("number")).put("checked", row.optInt("checked"))
                .put("picUrl", goods.optString("picUrl"));
    }

    /** the user's cart row of that id */
    private JSONObject line(ShopServer.Call call, String id) throws Exception {
        JSONObject row = server.find("cart", "id", id);
        if (row == null || row.optInt("userId") != call.user().optInt("id")) {
            throw new Refused(0, "购物车商品不存在");
        }
        return row;
    }

    /** the user's checked cart lines */
    private List<JSONObject> checked(JSONObject user) throws JSONException {
        List<JSONObject> checked = new ArrayList<>();
        for (JSONObject row : server.rows("cart", "userId", user.optInt("id"))) {
            if (row.optInt("fast") == 0 && row.optInt("checked") == 1) {
                checked.add(row);
            }
        }
        return checked;
    }

    /**
     * The order to be placed: the checked cart lines (or the one line of cartId), the address (addressId, else the
     * default one), the user's unused coupon (couponId, a userCoupons id; left out, couponId 0, when it does not fit the
     * order) and invoice (invoiceId), and the prices.
     * The ordered cart rows are added to rows.
     */
    private JSONObject preview(ShopServer.Call call, List<JSONObject> rows) throws Exception {
        JSONObject user = call.user();
        int userId = user.optInt("id");
        rows.addAll(call.arg("cartId").isEmpty() ? checked(user) : List.of(line(call, call.arg("cartId"))));
        if (rows.isEmpty()) {
            throw new Refused(0, "请选择要结算的商品");
        }
        JSONArray carts = new JSONArray();
        double amount = 0;
        for (JSONObject row : rows) {
            JSONObject line = reply(row);
            carts.put(line);
            amount += line.optDouble("price") * line.optInt("number");
        }
        JSONObject preview = new JSONObject().put("carts", carts).put("cartId", call.arg("cartId").isEmpty() ? 0 : rows.get(0).optInt("id"));
        JSONObject address = null;
        for (JSONObject row : server.rows("addresses", "userId", userId)) {
            if (call.arg("addressId").isEmpty() ? address == null || row.optInt("isDefault") == 1 : call.arg("addressId").equals(row.optString("id"))) {
                address = row;
            }
        }
        if (address == null && !call.arg("addressId").isEmpty()) {
            throw new Refused(0, "收货地址不存在");
        }
        preview.put("userAddress", address).put("addressId", address == null ? 0 : address.optInt("id"));
        double couponPrice = 0;
        if (!call.arg("couponId").isEmpty()) {
            JSONObject userCoupon = server.find("userCoupons", "id", call.arg("couponId"));
            JSONObject coupon = userCoupon == null ? null : server.find("coupons", "id", userCoupon.optInt("couponId"));
            long now = System.currentTimeMillis();
            if (coupon != null && userCoupon.optInt("userId") == userId && userCoupon.optInt("status") == 0
                    && amount >= coupon.optDouble("min") && now >= coupon.optLong("startTime") && now <= coupon.optLong("endTime")) {
                couponPrice = coupon.optDouble("discount");
                preview.put("couponId", userCoupon.optInt("id"));
            }
        }
        if (!call.arg("invoiceId").isEmpty()) {
            JSONObject invoice = server.find("invoices", "id", call.arg("invoiceId"));
            if (invoice == null || invoice.optInt("userId") != userId) {
                throw new Refused(0, "发票不存在");
            }
            preview.put("invoice", invoice).put("invoiceId", invoice.optInt("id"));
        }
        double freight = 0;
        return preview.put("goodsAmount", money(amount)).put("freight", freight).put("couponPrice", couponPrice)
                .put("actualPrice", money(amount + freight - couponPrice));
    }

    private static double money(double amount) {
        return Math.round(amount * 100) / 100.0;
    }
}
