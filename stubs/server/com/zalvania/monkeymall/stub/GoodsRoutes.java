package com.zalvania.monkeymall.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The backend's browse endpoints: categories, goods lists (by category, by level, the subsidy ranking, all goods by
 * category), the bargain area (table cheapGoods, keyed by goodsId) and the keyword search. Anyone may browse; a token
 * that is sent must be known, so a stale login gets 401.
 */
class GoodsRoutes {
    private final ShopServer server;

    GoodsRoutes(ShopServer server) {
        this.server = server;
        browse("/category/getOneCategory", call -> new JSONArray(server.rows("categories", "pid", 0)));
        browse("/category/getCategory", call -> new JSONArray(server.rows("categories", "pid", call.arg("id").isEmpty() ? "0" : call.arg("id"))));
        browse("/goods/list2", call -> {
            List<JSONObject> goods = server.rows("goods", "categoryOid", call.arg("categoryOid"));
            if (!call.arg("categoryTid").isEmpty()) {
                goods.removeIf(row -> !row.optString("categoryTid").equals(call.arg("categoryTid")));
            }
            if ("1".equals(call.arg("filed"))) { // 价格: sort 1 low to high, 2 high to low
                goods.sort(Comparator.comparingDouble(row -> row.optDouble("retailPrice")));
                if ("2".equals(call.arg("sort"))) {
                    Collections.reverse(goods);
                }
            } else if ("2".equals(call.arg("filed"))) { // 销量: the most sold first
                goods.sort(Comparator.comparingInt(row -> -row.optInt("volumeSize")));
            }
            return page(call, goods, 10);
        });
        browse("/home/levelGoods", call -> page(call, server.rows("goods", "level", call.arg("level")), 10));
        browse("/goods/rankGoods", call -> { // 补贴榜: the biggest saving first
            List<JSONObject> goods = rows("goods");
            goods.sort(Comparator.comparingDouble(row -> -row.optDouble("jiesheng")));
            return page(call, goods, 10);
        });
        browse("/goods/list3", call -> {
            JSONArray sections = new JSONArray();
            for (JSONObject category : server.rows("categories", "pid", 0)) {
                List<JSONObject> goods = server.rows("goods", "categoryOid", category.optInt("id"));
                if (!goods.isEmpty()) {
                    sections.put(new JSONObject().put("id", category.optInt("id")).put("name", category.optString("name"))
                            .put("goodses", new JSONArray(goods)));
                }
            }
            return sections;
        });
        browse("/goods/dijiaqu", call -> {
            JSONArray list = new JSONArray();
            for (JSONObject cheap : rows("cheapGoods")) {
                JSONObject goods = server.find("goods", "id", cheap.optInt("goodsId"));
                JSONObject row = new JSONObject().put("headImageUrls", cheap.getJSONArray("headImageUrls"))
                        .put("number", cheap.optInt("number")).put("viewSize", cheap.optInt("viewSize"));
                for (String key : new String[]{"id", "name", "picUrl", "retailPrice", "counterPrice", "volumeSize"}) {
                    row.put(key, goods.get(key));
                }
                list.put(row);
            }
            return list;
        });
        browse("/home/findGoodsByKeyworks", call -> {
            String keyword = call.arg("keyworks").trim().toLowerCase();
            JSONArray goodses = new JSONArray();
            for (JSONObject goods : rows("goods")) {
                if ((goods.optString("name") + " " + goods.optString("brief")).toLowerCase().contains(keyword)) {
                    goodses.put(goods);
                }
            }
            JSONArray coupons = new JSONArray(); // the coupons that can still be claimed
            for (JSONObject coupon : rows("coupons")) {
                if (coupon.optInt("surplus") > 0 && coupon.optLong("endTime") > System.currentTimeMillis()) {
                    coupons.put(coupon);
                }
            }
            return new JSONObject().put("goodses", goodses).put("coupons", coupons);
        });
    }

    /** a browse endpoint: anyone may call it, but a token that is sent must be known */
    private void browse(String path, ShopServer.Route route) {
        server.route(path, call -> {
            if (call.token != null && !call.token.isEmpty()) {
                call.user();
            }
            return route.handle(call);
        });
    }

    /** the rows of a table, to sort or filter */
    private List<JSONObject> rows(String table) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < server.table(table).length(); i++) {
            rows.add(server.table(table).getJSONObject(i));
        }
        return rows;
    }

    /** one page of the rows: pageNum from 1, pageSize (else the default) */
    private static JSONArray page(ShopServer.Call call, List<JSONObject> rows, int size) {
        int pageSize = call.arg("pageSize").isEmpty() ? size : Integer.parseInt(call.arg("pageSize"));
        int pageNum = call.arg("pageNum").isEmpty() ? 1 : Integer.parseInt(call.arg("pageNum"));
        int from = Math.min(rows.size(), (pageNum - 1) * pageSize);
        return new JSONArray(rows.subList(from, Math.min(rows.size(), from + pageSize)));
    }
}
