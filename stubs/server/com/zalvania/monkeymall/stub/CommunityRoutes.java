/*
 * Registers community, appraisal, notice and VIP routes on ShopServer over its shared tables.
 * Public reads go through viewer(), which lets a missing token pass but checks a given one, while
 * per-user routes call call.user() directly. Articles are sent as copies with a flag from the
 * supports table, and marking or unmarking keeps zaiNum in step with those rows. page() cuts
 * pageSize rows from page pageNum, so page 2 of size 10 gives rows 10 to 19.
 */
package com.zalvania.monkeymall.stub;

import com.zalvania.monkeymall.stub.ShopServer.Refused;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The backend's community endpoints (the tab's banner, goods and articles, marking an article useful, sharing it),
 * the appraisal requests, the message centre's notices and the VIP pay requests. The VIP pay requests only hand
 * the app what the Alipay and WeChat SDKs need: without the payment apps nobody becomes VIP through them; a VIP
 * code (/useCode) is always refused.
 */
class CommunityRoutes {
    private final ShopServer server;

    CommunityRoutes(ShopServer server) {
        this.server = server;
        server.route("/dictionaries/home", call -> server.table("homeConfig").getJSONObject(0));
        server.route("/appraisal/total", call -> {
            viewer(call);
            return server.table("appraisals").length();
        });
        server.route("/appraisal/save", call -> {
            JSONObject user = call.user();
            JSONArray storages = call.body.optJSONArray("storages");
            if (storages == null || storages.length() == 0) {
                throw new Refused(0, "请上传鉴定图片");
            }
            server.insert("appraisals", new JSONObject().put("userId", user.optInt("id")).put("title", call.arg("title"))
                    .put("content", call.arg("content")).put("storages", storages).put("createTime", System.currentTimeMillis()));
            return null;
        });
        server.route("/community/goods", call -> {
            JSONArray goods = new JSONArray();
            JSONArray rows = server.table("communityGoods");
            for (int i = 0; i < rows.length(); i++) {
                goods.put(server.find("goods", "id", rows.getJSONObject(i).optInt("goodsId")));
            }
            return page(goods, call);
        });
        server.route("/community/bottomlist", call -> {
            JSONObject user = viewer(call);
            JSONArray list = new JSONArray();
            JSONArray rows = server.table("communities");
            for (int i = 0; i < rows.length(); i++) {
                list.put(article(rows.getJSONObject(i), user));
            }
            return list;
        });
        server.route("/community/detail2", call -> article(community(call.arg("id")), viewer(call)));
        server.route("/support/support", call -> {
            JSONObject user = call.user();
            JSONObject community = community(call.arg("communityId"));
            if (support(community, user) != null) {
                throw new Refused(0, "您已觉得有用");
            }
            server.insert("supports", new JSONObject().put("userId", user.optInt("id")).put("communityId", community.optInt("id")));
            community.put("zaiNum", community.optInt("zaiNum") + 1);
            return null;
        });
        server.route("/support/unSupport", call -> {
            JSONObject user = call.user();
            JSONObject community = community(call.arg("communityId"));
            JSONObject support = support(community, user);
            if (support == null) {
                throw new Refused(0, "您还没有觉得有用");
            }
            server.delete("supports", support);
            community.put("zaiNum", community.optInt("zaiNum") - 1);
            return null;
        });
        server.route("/support/fenxiang", call -> {
            call.user();
            JSONObject community = community(call.arg("communityId"));
            community.put("fenNum", community.optInt("fenNum") + 1);
            return null;
        });
        server.route("/news/list", call -> newest(server.rows("news", "userId", call.user().optInt("id"))));
        server.route("/advertiSing/list", call -> {
            viewer(call);
            return page(newest(server.rows("advertisings", "type", call.arg("type"))), call);
        });
        // Here and in /wx/toPayVIP the sign is the fixed text "unsigned", while Alipay and WeChat
        // Pay check a merchant signature on these fields, so the payment apps would not accept
        // them.
        server.route("/alipay/wap/toPayVIP", call -> "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                + "{\"out_trade_no\":\"" + vipTradeNo(call) + "\",\"total_amount\":\"" + vipPrice() + "\"}&sign=unsigned");
        server.route("/wx/toPayVIP", call -> new JSONObject()
                .put("appid", "wx0000000000000000").put("partnerid", "1900000109")
                .put("prepayid", "wx" + vipTradeNo(call)).put("package", "Sign=WXPay")
                .put("noncestr", Long.toHexString(System.nanoTime())).put("timestamp", System.currentTimeMillis() / 1000)
                .put("sign", "unsigned"));
        server.route("/useCode", call -> {
            call.user();
            throw new Refused(0, "兑换码无效");
        });
    }

    /** the user of the token, or null without a token (the page is public); 401 for an unknown token */
    private JSONObject viewer(ShopServer.Call call) throws Refused {
        return call.token == null || call.token.isEmpty() ? null : call.user();
    }

    private JSONObject community(String id) throws Exception {
        JSONObject community = server.find("communities", "id", id);
        if (community == null) {
            throw new Refused(0, "文章不存在");
        }
        return community;
    }

    /** the user's mark "useful" on the article, or null */
    private JSONObject support(JSONObject community, JSONObject user) throws Exception {
        for (JSONObject support : server.rows("supports", "communityId", community.optInt("id"))) {
            if (user != null && support.optInt("userId") == user.optInt("id")) {
                return support;
            }
        }
        return null;
    }

    /** the article as the app reads it: flag tells whether the user marked it useful */
    private JSONObject article(JSONObject community, JSONObject user) throws Exception {
        return new JSONObject(community.toString()).put("flag", support(community, user) != null);
    }

    /** page pageNum (from 1) of pageSize rows */
    private static JSONArray page(JSONArray rows, ShopServer.Call call) throws Exception {
        JSONArray page = new JSONArray();
        int size = Integer.parseInt(call.arg("pageSize"));
        for (int i = (Integer.parseInt(call.arg("pageNum")) - 1) * size; i < rows.length() && page.length() < size; i++) {
            page.put(rows.get(i));
        }
        return page;
    }

    private static JSONArray newest(List<JSONObject> rows) {
        rows.sort((a, b) -> Long.compare(b.optLong("createTime"), a.optLong("createTime")));
        return new JSONArray(rows);
    }

    private String vipPrice() throws Exception {
        return server.table("homeConfig").getJSONObject(0).optString("vipPrice");
    }

    private static String vipTradeNo(ShopServer.Call call) throws Refused {
        return "VIP" + call.user().optInt("id") + "-" + System.currentTimeMillis();
    }
}
