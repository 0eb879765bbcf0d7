package com.zalvania.monkeymall.stub;

import com.zalvania.monkeymall.stub.ShopServer.Refused;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The backend's endpoints of the user's own things: addresses (and the areas they are chosen from), invoice titles,
 * coupons, collections and footprints. Only one default address and one default invoice per user.
 */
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
        server.route("/coupon/list", call -> { // without a status: all of the user's coupons
            JSONArray list = new JSONArray();
            for (JSONObject owned : server.rows("userCoupons", "userId", call.user().optInt("id"))) {
                if (call.arg("status").isEmpty() || owned.optString("status").equals(call.arg("status"))) {
                    JSONObject coupon = server.find("coupons", "id", owned.optInt("couponId"));
                    list.put(copy(owned).put("name", coupon.optString("name")).put("coupon", coupon));
                }
            }
            return list;
        });
        server.route("/coupon/findCoupon", call -> { // the coupons the user can still claim
            List<JSONObject> owned = server.rows("userCoupons", "userId", call.user().optInt("id"));
            JSONArray found = new JSONArray();
            JSONArray coupons = server.table("coupons");
            for (int i = 0; i < coupons.length(); i++) {
                JSONObject coupon = coupons.getJSONObject(i);
                boolean held = false;
                for (JSONObject row : owned) {
                    held |= row.optInt("couponId") == coupon.optInt("id");
                }
                if (!held && coupon.optInt("surplus") > 0 && coupon.optLong("endTime") > System.currentTimeMillis()
                        && (coupon.optString("name") + coupon.optString("introduce")).contains(call.arg("keyword"))) {
                    found.put(coupon);
                }
            }
            return found;
        });

        server.route("/area/getArea", call -> new JSONArray(server.rows("areas", "pid", call.arg("pid"))));
        server.route("/address/list", call -> new JSONArray(server.rows("addresses", "userId", call.user().optInt("id"))));
        server.route("/address/detail", call -> owned("addresses", call));
        server.route("/address/add", call -> {
            JSONObject address = setAddress(new JSONObject().put("userId", call.user().optInt("id")), call);
            return server.insert("addresses", address).optInt("id");
        });
        server.route("/address/update", call -> {
            setAddress(owned("addresses", call), call);
            return null;
        });
        server.route("/address/del", call -> {
            server.delete("addresses", owned("addresses", call));
            return null;
        });

        server.route("/invoice/list", call -> new JSONArray(server.rows("invoices", "userId", call.user().optInt("id"))));
        server.route("/invoice/detail", call -> owned("invoices", call));
        server.route("/invoice/add", call -> {
            setInvoice(server.insert("invoices", new JSONObject().put("userId", call.user().optInt("id"))), call);
            return null;
        });
        server.route("/invoice/update", call -> {
            setInvoice(owned("invoices", call), call);
            return null;
        });
        server.route("/invoice/del", call -> {
            server.delete("invoices", owned("invoices", call));
            return null;
        });

        server.route("/collect/list", call -> withGoods("collections", call));
        server.route("/footprint/list", call -> withGoods("footprints", call));
    }

    /** the row of the table with the call's id, when it is the user's */
    private JSONObject owned(String table, ShopServer.Call call) throws Exception {
        JSONObject row = server.find(table, "id", call.arg("id"));
        if (row == null || row.optInt("userId") != call.user().optInt("id")) {
            throw new Refused(0, "addresses".equals(table) ? "地址不存在" : "发票不存在");
        }
        return row;
    }

    /** fills an address from the call; the area names come from the codes; a new default clears the old one */
    private JSONObject setAddress(JSONObject address, ShopServer.Call call) throws Exception {
        String[][] levels = {{"provinceCode", "province"}, {"cityCode", "city"}, {"areaCode", "area"}};
        JSONObject[] areas = new JSONObject[3];
        for (int i = 0; i < 3; i++) { // each level lies in the one above
            areas[i] = server.find("areas", "id", call.arg(levels[i][0]));
            if (areas[i] == null || areas[i].optInt("pid") != (i == 0 ? 0 : areas[i - 1].optInt("id"))) {
                throw new Refused(0, "地区不存在");
            }
        }
        for (int i = 0; i < 3; i++) {
            address.put(levels[i][0], areas[i].optInt("id")).put(levels[i][1], areas[i].optString("name"));
        }
        address.put("name", call.arg("name")).put("tel", call.arg("tel")).put("addressDetail", call.arg("addressDetail"))
                .put("isDefault", "1".equals(call.arg("isDefault")) ? 1 : 2).put("msg", call.arg("msg"));
        soleDefault("addresses", address, 2);
        return address;
    }

    private void setInvoice(JSONObject invoice, ShopServer.Call call) throws Exception {
        invoice.put("name", call.arg("name")).put("phone", call.arg("phone")).put("feeNo", call.arg("feeNo"))
                .put("type", "1".equals(call.arg("type")) ? 1 : 2).put("isDefault", "1".equals(call.arg("isDefault")) ? 1 : 0);
        soleDefault("invoices", invoice, 0);
    }

    /** when the row is the user's default, the user's other rows are not */
    private void soleDefault(String table, JSONObject row, int notDefault) throws JSONException {
        if (row.optInt("isDefault") == 1) {
            for (JSONObject other : server.rows(table, "userId", row.optInt("userId"))) {
                if (other != row) {
                    other.put("isDefault", notDefault);
                }
            }
        }
    }

    /** the user's rows of the table, newest first, each with its goods */
    private JSONArray withGoods(String table, ShopServer.Call call) throws Exception {
        List<JSONObject> rows = server.rows(table, "userId", call.user().optInt("id"));
        rows.sort((a, b) -> Long.compare(b.optLong("createTime"), a.optLong("createTime")));
        JSONArray list = new JSONArray();
        for (JSONObject row : rows) {
            list.put(copy(row).put("goods", server.find("goods", "id", row.optInt("goodsId"))));
        }
        return list;
    }

    private static JSONObject copy(JSONObject row) throws JSONException {
        return new JSONObject(row.toString());
    }
}
