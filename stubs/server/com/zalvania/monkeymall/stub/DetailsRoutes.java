package com.zalvania.monkeymall.stub;

import com.zalvania.monkeymall.stub.ShopServer.Refused;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The backend's goods details endpoints: a product's page (/goods/detail2 the show, /goods/detail the products,
 * comments and hot goods), its comments and purchase records, collecting it, and putting it in the cart or buying
 * it now. A logged-in user's view of a product is recorded in footprints.
 */
class DetailsRoutes {
    private final ShopServer server;

    DetailsRoutes(ShopServer server) {
        this.server = server;
        server.route("/goods/detail2", call -> {
            JSONObject goods = goods(call, call.arg("id"));
            JSONObject details = details(goods);
            for (String key : new String[]{"storages", "goodsBjs", "goodsAttrs", "detail", "trait"}) {
                goods.put(key, details.opt(key));
            }
            return goods.put("goodsPinlvs", page(newest("goodsPinlvs", goods), 1, 4));
        });
        server.route("/goods/detail", call -> {
            JSONObject goods = goods(call, call.arg("id"));
            JSONObject viewer = server.tokens.get(call.token);
            if (viewer != null) {
                footprint(viewer, goods);
            }
            JSONArray hotGoods = new JSONArray();
            JSONArray all = server.table("goods");
            for (int i = 0; i < all.length() && hotGoods.length() < 6; i++) {
                if (all.getJSONObject(i).optInt("isHot") == 1 && all.getJSONObject(i).optInt("id") != goods.optInt("id")) {
                    hotGoods.put(all.getJSONObject(i));
                }
            }
            return goods.put("goodsAttributes", details(goods).opt("goodsAttributes"))
                    .put("goodsProducts", new JSONArray(server.rows("products", "goodsId", goods.optInt("id"))))
                    .put("comments", comments(goods, 1, 3))
                    .put("hotGoods", hotGoods);
        });
        server.route("/comment/list", call -> comments(goods(call, call.arg("goodsId")),
                number(call.arg("pageNum")), number(call.arg("pageSize"))));
        server.route("/goods/pinlv/list", call -> new JSONObject().put("list",
                page(newest("goodsPinlvs", goods(call, call.arg("goodsId"))), number(call.arg("pageNum")), number(call.arg("pageSize")))));
        server.route("/collect/add", call -> {
            JSONObject user = call.user();
            JSONObject goods = goods(call, call.arg("goodsId"));
            if (collection(user, goods.optInt("id")) == null) {
                server.insert("collections", new JSONObject().put("userId", user.optInt("id")).put("goodsId", goods.optInt("id"))
                        .put("createTime", System.currentTimeMillis()));
            }
            return null;
        });
        server.route("/collect/del", call -> {
            JSONObject collection = collection(call.user(), number(call.arg("goodsId")));
            if (collection != null) {
                server.delete("collections", collection);
            }
            return null;
        });
        server.route("/cart/add", call -> {
            JSONObject user = call.user();
            JSONObject product = product(call, 0);
            int number = number(call.arg("number"));
            for (JSONObject line : server.rows("cart", "userId", user.optInt("id"))) {
                if (line.optInt("fast") == 0 && line.optInt("productId") == product.optInt("id")) {
                    product(call, line.optInt("number"));
                    line.put("number", line.optInt("number") + number);
                    return null;
                }
            }
            server.insert("cart", line(user, product, number, 0));
            return null;
        });
        server.route("/cart/fastadd", call -> new JSONObject()
                .put("cartId", server.insert("cart", line(call.user(), product(call, 0), number(call.arg("number")), 1)).optInt("id")));
        server.route("/cart/fastadd2", call -> new JSONObject()
                .put("cartId", server.insert("cart", line(call.user(), product(call, 0), number(call.arg("number")), 2)).optInt("id")));
    }

    /** a copy of the goods row, with isCollect for the caller (0 for a guest) */
    private JSONObject goods(ShopServer.Call call, String id) throws Exception {
        JSONObject row = server.find("goods", "id", id);
        if (row == null) {
            throw new Refused(0, "商品不存在");
        }
        JSONObject viewer = server.tokens.get(call.token);
        return new JSONObject(row.toString())
                .put("isCollect", viewer != null && collection(viewer, row.optInt("id")) != null ? 1 : 0);
    }

    /** the goods' own show: pictures, price comparison, feel bars, attributes, detail HTML, traits */
    private JSONObject details(JSONObject goods) throws Exception {
        JSONObject details = server.find("goodsDetails", "goodsId", goods.optInt("id"));
        return details == null ? new JSONObject() : details;
    }

    /** the goods' rows of a table, newest first */
    private List<JSONObject> newest(String table, JSONObject goods) throws Exception {
        List<JSONObject> rows = server.rows(table, "goodsId", goods.optInt("id"));
        rows.sort((a, b) -> Long.compare(b.optLong("createTime"), a.optLong("createTime")));
        return rows;
    }

    /** one page (from 1) of the rows */
    private static JSONArray page(List<JSONObject> rows, int pageNum, int pageSize) {
        int from = Math.min(rows.size(), Math.max(0, (pageNum - 1) * pageSize));
        return new JSONArray(rows.subList(from, Math.min(rows.size(), from + pageSize)));
    }

    /** a page of the goods' comments, each with its user's name and avatar and whether it has a reply */
    private JSONArray comments(JSONObject goods, int pageNum, int pageSize) throws Exception {
        JSONArray comments = page(newest("comments", goods), pageNum, pageSize);
        JSONArray shown = new JSONArray();
        for (int i = 0; i < comments.length(); i++) {
            JSONObject comment = new JSONObject(comments.getJSONObject(i).toString());
            JSONObject user = server.find("users", "id", comment.optInt("userId"));
            String avatar = user == null ? "" : user.optString("headImageUrl");
            JSONObject reply = comment.optJSONObject("reply");
            shown.put(comment.put("replyId", reply == null ? 0 : reply.optInt("id", comment.optInt("id")))
                    .put("user", new JSONObject().put("nickName", user == null ? "" : user.optString("nickName"))
                            .put("headImageUrl", avatar.isEmpty() ? server.image("avatar.png") : avatar)));
        }
        return shown;
    }

    /** the user's collection of the goods, or null */
    private JSONObject collection(JSONObject user, int goodsId) throws Exception {
        for (JSONObject collection : server.rows("collections", "userId", user.optInt("id"))) {
            if (collection.optInt("goodsId") == goodsId) {
                return collection;
            }
        }
        return null;
    }

    /** the chosen product of the goods, when its stock holds what the cart has and the number asked */
    private JSONObject product(ShopServer.Call call, int inCart) throws Exception {
        JSONObject product = server.find("products", "id", call.arg("productId"));
        if (product == null || !String.valueOf(product.optInt("goodsId")).equals(call.arg("goodsId"))) {
            throw new Refused(0, "请选全规格");
        }
        int number = number(call.arg("number"));
        if (number < 1) {
            throw new Refused(0, "请选择购买数量");
        }
        if (inCart + number > product.optInt("number")) {
            throw new Refused(0, "库存不足");
        }
        return product;
    }

    /** a cart line: fast 0 a cart line, 1 a buy-now line, 2 a bargain buy-now line */
    private static JSONObject line(JSONObject user, JSONObject product, int number, int fast) throws Exception {
        return new JSONObject().put("userId", user.optInt("id")).put("goodsId", product.optInt("goodsId"))
                .put("productId", product.optInt("id")).put("number", number).put("checked", 1).put("fast", fast);
    }

    /** the footprint of the user on the goods: one row each, with the newest time */
    private void footprint(JSONObject user, JSONObject goods) throws Exception {
        for (JSONObject footprint : server.rows("footprints", "userId", user.optInt("id"))) {
            if (footprint.optInt("goodsId") == goods.optInt("id")) {
                footprint.put("createTime", System.currentTimeMillis());
                return;
            }
        }
        server.insert("footprints", new JSONObject().put("userId", user.optInt("id")).put("goodsId", goods.optInt("id"))
                .put("createTime", System.currentTimeMillis()));
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
