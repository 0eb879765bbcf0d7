package com.zalvania.monkeymall.stub;

import com.zalvania.monkeymall.stub.ShopServer.Refused;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend's endpoints of the user's orders after /order/submit: lists, details, cancel, receipt, delete,
 * revoking refund and after-sale requests, reviews, logistics, and the user's advice on an order.
 * An order line moves through 101 unpaid, 102 cancelled, 201 paid, 202 refund asked, 203 refunding, 204/205
 * refunded, 301 shipped, 401 received, 402 reviewed, 403 after-sale asked, 404 returned, 405 exchanged, 406 repaired.
 * An order's orderStatus follows from its lines: 0 unpaid, 1 to ship, 2 shipped, 3 to review, 4 done, 5 cancelled,
 * 6 after-sale asked, 7 refunding, 8 after-sale done.
 * Paying and shipping are not the app's to do: only a test's own call to pay() and ship() does them.
 */
public class OrderRoutes {
    /** how long an unpaid order may wait for its payment */
    private static final long PAY_TIME = 10 * 3600 * 1000L;
    /** order state ← the first of these line states that the order holds (else 5, cancelled) */
    private static final int[][] LEVELS = {{0, 101}, {6, 202, 403}, {7, 203}, {1, 201}, {2, 301}, {3, 401},
            {8, 204, 205, 404, 405, 406}, {4, 402}};
    private static final String[] TEXT = {"待付款", "待发货", "待收货", "待评价", "已完成", "已取消", "待审核", "退款中", "售后完成"};
    private static final String[] TEXT2 = {"", "等待商家发货", "商家已发货，请注意查收", "已收货，快去评价吧", "交易完成",
            "订单已取消", "申请审核中", "退款处理中", "售后已完成"};
    private static final Map<Integer, String> LINE_TEXT = new HashMap<>();
    /** showType → the line states that the list holds ("" or another value: all) */
    private static final Map<String, List<Integer>> SHOW = new HashMap<>();
    /** line states after which an order may be deleted */
    private static final List<Integer> FINISHED = Arrays.asList(102, 203, 204, 205, 402, 404, 405, 406);

    static {
        String[] lines = {"101等待付款", "102已取消", "201待发货", "202退款审核中", "203退款中", "204已退款", "205已退款",
                "301待收货", "401待评价", "402已评价", "403售后审核中", "404已退货", "405已换货", "406已维修"};
        for (String line : lines) {
            LINE_TEXT.put(Integer.valueOf(line.substring(0, 3)), line.substring(3));
        }
        SHOW.put("0", Arrays.asList(101));
        SHOW.put("2", Arrays.asList(201, 301));
        SHOW.put("3", Arrays.asList(401));
        SHOW.put("4", Arrays.asList(401));
        SHOW.put("5", Arrays.asList(202, 203, 204, 205, 403, 404, 405, 406));
        SHOW.put("6", Arrays.asList(202, 403));
        SHOW.put("7", Arrays.asList(203, 204, 205));
        SHOW.put("8", Arrays.asList(404, 405, 406));
    }

    private final ShopServer server;

    OrderRoutes(ShopServer server) {
        this.server = server;
        server.route("/order/list", call -> {
            JSONArray list = new JSONArray();
            for (JSONObject order : mine(call)) {
                if (shown(call, states(order))) {
                    list.put(view(order));
                }
            }
            return list;
        });
        server.route("/order/orderGoodslist", call -> {
            JSONArray list = new JSONArray();
            for (JSONObject order : mine(call)) {
                JSONArray lines = order.getJSONArray("orderGoodses");
                for (int i = 0; i < lines.length(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    if (shown(call, Collections.singletonList(line.optInt("orderStatus")))) {
                        double total = Math.round(line.optDouble("price") * line.optInt("number") * 100) / 100.0;
                        list.put(new JSONObject(line.toString()).put("text", LINE_TEXT.get(line.optInt("orderStatus")))
                                .put("mobile", order.optString("mobile")).put("createTime", order.optLong("createTime"))
                                .put("actualPrice", order.optDouble("actualPrice")).put("totalPrice", total));
                    }
                }
            }
            return list;
        });
        server.route("/order/detail", call -> view(order(call, call.arg("orderId"))));
        server.route("/order/goodsDetail", call -> {
            JSONObject[] found = line(call, call.arg("id"));
            int state = found[1].optInt("orderStatus");
            return label(view(found[0]), found[0], level(Collections.singletonList(state)))
                    .put("id", found[1].getInt("id")).put("orderId", found[0].getInt("id")).put("orderStatus", state)
                    .put("text", LINE_TEXT.get(state)).put("orderGoodses", new JSONArray().put(found[1]));
        });
        server.route("/order/cancel", call -> {
            if (move(order(call, call.arg("orderId")), 101, 102) == 0) {
                throw new Refused(0, "订单已支付或已取消，不能取消");
            }
            return null;
        });
        server.route("/order/confirm", call -> step(line(call, call.arg("orderGoodsId")), 301, 401, "商品未发货或已收货"));
        server.route("/order/confirmAll", call -> {
            if (move(order(call, call.arg("orderId")), 301, 401) == 0) {
                throw new Refused(0, "订单没有待收货的商品");
            }
            return null;
        });
        server.route("/order/del", call -> {
            JSONObject order = order(call, call.arg("orderId"));
            for (int state : states(order)) {
                if (!FINISHED.contains(state)) {
                    throw new Refused(0, "订单未完成，不能删除");
                }
            }
            server.delete("orders", order);
            return null;
        });
        server.route("/order/unRefund", call -> {
            JSONObject[] found = line(call, call.arg("orderGoodsId"));
            return step(found, 202, found[0].has("shipSn") ? 301 : 201, "没有可撤销的退款申请");
        });
        server.route("/order/unApplyAfter", call -> step(line(call, call.arg("orderGoodsId")), 403, 401, "没有可撤销的售后申请"));
        server.route("/order/comment", call -> {
            JSONObject[] found = line(call, call.arg("orderGoodsId"));
            step(found, 401, 402, "该商品未收货或已评价");
            JSONArray storages = new JSONArray();
            JSONArray sent = call.body.optJSONArray("storages");
            for (int i = 0; sent != null && i < sent.length(); i++) {
                storages.put(new JSONObject().put("url", sent.getJSONObject(i).optString("url")));
            }
            server.insert("comments", new JSONObject().put("goodsId", found[1].optInt("goodsId"))
                    .put("userId", found[0].optInt("userId")).put("orderGoodsId", found[1].getInt("id"))
                    .put("content", call.arg("content")).put("goodsScore", Integer.parseInt(call.arg("goodsScore")))
                    .put("attitudeScore", Integer.parseInt(call.arg("attitudeScore")))
                    .put("logisticsScore", Integer.parseInt(call.arg("logisticsScore")))
                    .put("isPraise", Integer.parseInt(call.arg("isPraise"))).put("storages", storages)
                    .put("reply", JSONObject.NULL).put("createTime", System.currentTimeMillis()));
            return null;
        });
        server.route("/order/findKd", call -> {
            JSONObject order = line(call, call.arg("orderGoodsId"))[0];
            if (!order.has("shipSn")) {
                throw new Refused(0, "暂无物流信息");
            }
            return new JSONObject().put("shipName", order.getString("shipName")).put("shipSn", order.getString("shipSn"))
                    .put("list", order.getJSONArray("traces"));
        });
        server.route("/suggest/add", call -> {
            JSONObject user = call.user();
            if (call.arg("orderId").length() > 0) {
                move(order(call, call.arg("orderId")), 401, 402); // the advice on a received order is its review
            }
            server.insert("suggests", new JSONObject().put("userId", user.getInt("id")).put("orderId", call.arg("orderId"))
                    .put("content", call.arg("content")).put("createTime", System.currentTimeMillis()));
            return null;
        });
    }

    /**
     * Test hook, the payment app's side: the order is paid, its unpaid lines wait for shipping (101 → 201).
     * Only a test's own call pays; nothing that the app sends does.
     */
    public static void pay(ShopServer server, int orderId) throws JSONException {
        synchronized (server) {
            move(server.find("orders", "id", orderId), 101, 201);
        }
    }

    /**
     * Test hook, the shop's side: the paid lines of the order leave with the carrier (201 → 301), which reports
     * the given steps of the parcel's way, oldest first.
     */
    public static void ship(ShopServer server, int orderId, String shipName, String shipSn, String... steps) throws JSONException {
        synchronized (server) {
            JSONObject order = server.find("orders", "id", orderId);
            move(order, 201, 301);
            JSONArray traces = new JSONArray();
            for (String step : steps) {
                traces.put(new JSONObject().put("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                        .put("remark", step));
            }
            order.put("shipName", shipName).put("shipSn", shipSn).put("traces", traces);
        }
    }

    /** the user's orders, the newest first */
    private List<JSONObject> mine(ShopServer.Call call) throws Exception {
        List<JSONObject> orders = server.rows("orders", "userId", call.user().getInt("id"));
        Collections.reverse(orders);
        return orders;
    }

    /** the user's order of the id */
    private JSONObject order(ShopServer.Call call, String id) throws Exception {
        JSONObject user = call.user();
        JSONObject order = server.find("orders", "id", id);
        if (order == null || order.optInt("userId") != user.getInt("id")) {
            throw new Refused(0, "订单不存在");
        }
        return order;
    }

    /** the user's order line of the id, and its order: {order, line} */
    private JSONObject[] line(ShopServer.Call call, String id) throws Exception {
        for (JSONObject order : mine(call)) {
            JSONArray lines = order.getJSONArray("orderGoodses");
            for (int i = 0; i < lines.length(); i++) {
                if (lines.getJSONObject(i).optString("id").equals(id)) {
                    return new JSONObject[]{order, lines.getJSONObject(i)};
                }
            }
        }
        throw new Refused(0, "订单商品不存在");
    }

    /** moves the line from one state to the next, else refuses with the message */
    private static Object step(JSONObject[] found, int from, int to, String refusal) throws Exception {
        if (found[1].optInt("orderStatus") != from) {
            throw new Refused(0, refusal);
        }
        found[1].put("orderStatus", to);
        found[0].put("orderStatus", level(states(found[0])));
        return null;
    }

    /** moves every line of the order in one state to the next; how many moved */
    private static int move(JSONObject order, int from, int to) throws JSONException {
        int moved = 0;
        JSONArray lines = order.getJSONArray("orderGoodses");
        for (int i = 0; i < lines.length(); i++) {
            if (lines.getJSONObject(i).optInt("orderStatus") == from) {
                lines.getJSONObject(i).put("orderStatus", to);
                moved++;
            }
        }
        order.put("orderStatus", level(states(order)));
        return moved;
    }

    private static List<Integer> states(JSONObject order) throws JSONException {
        List<Integer> states = new ArrayList<>();
        JSONArray lines = order.getJSONArray("orderGoodses");
        for (int i = 0; i < lines.length(); i++) {
            states.add(lines.getJSONObject(i).optInt("orderStatus"));
        }
        return states;
    }

    /** the order state of lines in these states */
    private static int level(List<Integer> states) {
        for (int[] level : LEVELS) {
            for (int i = 1; i < level.length; i++) {
                if (states.contains(level[i])) {
                    return level[0];
                }
            }
        }
        return 5;
    }

    private static boolean shown(ShopServer.Call call, List<Integer> states) {
        List<Integer> show = SHOW.get(call.arg("showType"));
        return show == null || !Collections.disjoint(show, states);
    }

    /** the order as the app reads it, with its state and labels */
    private static JSONObject view(JSONObject order) throws JSONException {
        int level = level(states(order));
        return label(new JSONObject(order.toString()).put("orderStatus", level), order, level);
    }

    /** text, and text2: for an unpaid order the milliseconds left to pay it */
    private static JSONObject label(JSONObject view, JSONObject order, int level) throws JSONException {
        long left = Math.max(0, order.optLong("createTime") + PAY_TIME - System.currentTimeMillis());
        return view.put("text", TEXT[level]).put("text2", level == 0 ? String.valueOf(left) : TEXT2[level]);
    }
}
