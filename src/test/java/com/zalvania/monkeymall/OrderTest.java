/*
 * Robolectric tests for the order, goods-order and after-sale screens reached from MainActivity's
 * 我的 tab, run against one ShopServer that the whole class shares. Each test logs in a new buyer,
 * writes that buyer's orders and order lines straight into the server's tables with submitted or
 * order, opens a screen, then waits until the list reads as expected. A list is read through its
 * adapter: each row becomes "goods state buttons", and the bottom bar becomes the labels of its
 * visible slots. Error paths are forced by reply overrides before a tap, and a second tap then
 * checks the normal path. Line statuses that the server changes are read back from the seeded JSON
 * objects afterwards.
 */
package com.zalvania.monkeymall;

import static android.os.Looper.getMainLooper;
import static com.zalvania.monkeymall.Screens.BUSY;
import static com.zalvania.monkeymall.Screens.ERROR_PAGE;
import static com.zalvania.monkeymall.Screens.loggedIn;
import static com.zalvania.monkeymall.Screens.next;
import static com.zalvania.monkeymall.Screens.nextScreen;
import static com.zalvania.monkeymall.Screens.open;
import static com.zalvania.monkeymall.Screens.refusedAndUnreadable;
import static com.zalvania.monkeymall.Screens.reply;
import static com.zalvania.monkeymall.Screens.settled;
import static com.zalvania.monkeymall.Screens.text;
import static com.zalvania.monkeymall.Screens.texts;
import static com.zalvania.monkeymall.Screens.toast;
import static com.zalvania.monkeymall.Screens.type;
import static com.zalvania.monkeymall.Screens.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalvania.monkeymall.Home.CommentListActivity;
import com.zalvania.monkeymall.Home.GoodsDetailsActivity;
import com.zalvania.monkeymall.Mine.MyAfterOrderActivity;
import com.zalvania.monkeymall.Mine.MyGoodsOrderActivity;
import com.zalvania.monkeymall.Mine.MyOrderActivity;
import com.zalvania.monkeymall.Mine.OrderDetailsActivity;
import com.zalvania.monkeymall.Mine.OrderGoodsDetailsActivity;
import com.zalvania.monkeymall.Mine.PostInfoActivity;
import com.zalvania.monkeymall.Mine.SubmitAdviceActivtiy;
import com.zalvania.monkeymall.Mine.SubmitCommentActivtiy;
import com.zalvania.monkeymall.Utils.SharedPreferencesUtil;
import com.zalvania.monkeymall.stub.OrderRoutes;
import com.zalvania.monkeymall.stub.ShopServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The order and after-sale jobs, from the 我的 rows of MainActivity, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * Parallel arrays: slot i pairs a button layout with its label view. buttons and tap walk both
     * arrays by the same index, from 0 to 2, so a bar reads left to right in slot order.
     */
    private static final int[] BOTTOMS = {R.id.layout_bottom_0, R.id.layout_bottom_1, R.id.layout_bottom_2};
    private static final int[] BOTTOM_TEXTS = {R.id.tv_bottom_0, R.id.tv_bottom_1, R.id.tv_bottom_2};
    /**
     * Started once for the class and stopped only after all tests. Nothing here clears its tables
     * between tests, so each test logs in as a new buyer to see only its own orders.
     */
    private static ShopServer server;
    /**
     * Shared order-line id counter. It is pre-incremented, so the first line gets 50001. Because
     * it is static, ids stay distinct across all tests in a run.
     */
    private static int lineId = 50000;
    private MainActivity main;
    private JSONObject buyer;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ShopServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** MainActivity on 我的, logged in as a new buyer who has no orders yet */
    @Before
    public void openMine() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_4).performClick();
        // The phone is 13700000000 plus the number of user rows, so with 3 users it is
        // "13700000003". Each test adds one user, so the next test gets a new phone and an empty
        // order history.
        String phone = String.valueOf(13700000000L + server.table("users").length());
        // The row that insert returns carries the id that submitted later stores as the order's
        // userId.
        buyer = server.insert("users", new JSONObject().put("phone", phone).put("nickName", "买家"));
        loggedIn(main, server, phone);
    }

    /** an order of the buyer as /order/submit leaves it: unpaid, one of the first product of each goods */
    private JSONObject submitted(int... goodsIds) throws Exception {
        // The order-level orderStatus is set to 0 and never changed here. The screens read the
        // state of each line in orderGoodses instead, starting at 101 (unpaid).
        JSONObject order = server.insert("orders", new JSONObject().put("userId", buyer.getInt("id"))
                .put("consignee", "李四").put("mobile", buyer.getString("phone")).put("address", "浙江省杭州市西湖区文三路1号")
                .put("couponPrice", 0.0).put("freight", 0.0).put("orderStatus", 0).put("createTime", System.currentTimeMillis()));
        JSONArray lines = new JSONArray();
        double total = 0;
        for (int goodsId : goodsIds) {
            JSONObject goods = server.find("goods", "id", goodsId);
            // Product ids follow goodsId * 10 + 1, so goods 101 uses product 1011, the goods'
            // first product.
            JSONObject product = server.find("products", "id", goodsId * 10 + 1);
            // Each goods id becomes one line with quantity 1, priced at its product's price, with
            // the specification nested under product as the screens read it.
            lines.put(new JSONObject().put("id", ++lineId).put("orderId", order.getInt("id")).put("goodsId", goodsId)
                    .put("productId", product.getInt("id")).put("goodsName", goods.getString("name"))
                    .put("picUrl", goods.getString("picUrl")).put("price", product.getDouble("price")).put("number", 1)
                    .put("orderStatus", 101).put("product", new JSONObject().put("specification", product.getString("specification"))));
            total += product.getDouble("price");
        }
        // Rounds the summed prices to cents to clear floating-point noise. For goods 101 and 102,
        // 29.9 + 89.0 gives 118.9, which the list shows as ¥118.9 and the details as ￥118.90.
        total = Math.round(total * 100) / 100.0;
        // The order number is "T" followed by the row id, so id 7 gives "T7". The tests later read
        // line statuses back from this same object after server calls.
        return order.put("orderSn", "T" + order.getInt("id")).put("orderPrice", total).put("actualPrice", total).put("orderGoodses", lines);
    }

    /** an order whose lines are in the state (as the shop's side or the H5 pages left them) */
    private JSONObject order(int state, int... goodsIds) throws Exception {
        // Starts from an unpaid order, then overwrites the orderStatus of every line with the
        // given state. The order-level status stays 0.
        JSONObject order = submitted(goodsIds);
        for (int i = 0; i < goodsIds.length; i++) {
            line(order, i).put("orderStatus", state);
        }
        return order;
    }

    private static JSONObject line(JSONObject order, int index) throws Exception {
        return order.getJSONArray("orderGoodses").getJSONObject(index);
    }

    /** the buttons of the bottom bar that the view shows */
    private static String buttons(View view) {
        // If the view has no layout_bottom_all, the slots are read anyway. If it has one and it is
        // not VISIBLE, the loop guard stops at once and the result is "".
        View all = view.findViewById(R.id.layout_bottom_all);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < BOTTOMS.length && (all == null || all.getVisibility() == View.VISIBLE); i++) {
            if (view.findViewById(BOTTOMS[i]).getVisibility() == View.VISIBLE) {
                // Each visible slot adds a space and then its label, so a bar with two buttons
                // gives " 立即支付 取消订单". That is why the expected strings begin with a space.
                out.append(' ').append(text(view, BOTTOM_TEXTS[i]));
            }
        }
        return out.toString();
    }

    /** taps the button of the bottom bar with this label */
    private static void tap(View view, String label) {
        // Clicks the first visible slot whose label matches. Hidden slots are skipped even if
        // their text matches. Unlike buttons, this ignores layout_bottom_all.
        for (int i = 0; i < BOTTOMS.length; i++) {
            if (view.findViewById(BOTTOMS[i]).getVisibility() == View.VISIBLE && text(view, BOTTOM_TEXTS[i]).equals(label)) {
                view.findViewById(BOTTOMS[i]).performClick();
                return;
            }
        }
        // The failure message lists the labels that are visible, for example "no button 付款: 立即支付
        // 取消订单".
        throw new AssertionError("no button " + label + ":" + buttons(view));
    }

    /** the row of the screen's list, as its adapter makes it (headers first) */
    private static View row(Activity screen, int index) {
        // getAdapter returns the adapter as the ListView wraps it, so index 0 is a header when the
        // screen adds one.
        ListView list = screen.findViewById(R.id.list_view);
        // Passing null as convertView makes the adapter build a new view from its current data.
        // That view carries the adapter's click listeners, so taps on it reach the screen even
        // though the view is never attached.
        return list.getAdapter().getView(index, null, list);
    }

    /** the rows of the screen's list: goods, state and buttons */
    private static List<String> rows(Activity screen) {
        ListView list = screen.findViewById(R.id.list_view);
        List<String> rows = new ArrayList<>();
        // Before the screen's answer arrives the adapter is null, and the loop yields an empty
        // list instead of throwing. The count is read again on every pass.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = row(screen, i);
            // Row format is goods name, a space, the status text, then the buttons string. For
            // example: "爱媛果冻橙 5斤 等待付款 立即支付 取消订单".
            rows.add(text(row, R.id.tv_goods) + " " + text(row, R.id.tv_status) + buttons(row));
        }
        return rows;
    }

    /** waits until the screen's list shows these rows */
    private static void assertRows(Activity screen, String... expected) throws InterruptedException {
        try {
            // Polls until the rows match. If the wait gives up with an AssertionError, the
            // assertEquals below fails again with a diff of expected and actual rows.
            waitUntil(() -> rows(screen).equals(Arrays.asList(expected)));
        } catch (AssertionError timedOut) {
            assertEquals(Arrays.asList(expected), rows(screen));
        }
    }

    /** "确定" on the dialog that the last tap opened */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work that the positive button posted, so the toast or screen start
        // it causes can be checked right after.
        shadowOf(getMainLooper()).idle();
    }

    private static View decor(Activity screen) {
        // The decor view spans the whole window, so the bottom bar and title views can be searched
        // outside the list.
        return screen.getWindow().getDecorView();
    }

    /** the list's header, once the screen's answer came */
    private static View header(Activity screen) throws InterruptedException {
        // row needs a non-null adapter, so the wait comes first. Row 0 is the header only on
        // screens whose list adds one.
        waitUntil(() -> ((ListView) screen.findViewById(R.id.list_view)).getAdapter() != null);
        return row(screen, 0);
    }

    /** 我的订单, one row per bought goods, by tab */
    @Test
    public void goodsOrdersByTab() throws Exception {
        // One line per order, with the states mapped as the rows below show: 101 等待付款, 201 待发货,
        // 301 待收货, 401 待评价, 402 已评价, 102 已取消. Rows come newest first, so the last one seeded (101)
        // is on top.
        order(102, 106);
        order(402, 105);
        order(401, 104);
        order(301, 103);
        order(201, 102);
        submitted(101);
        MyGoodsOrderActivity list = open(main, R.id.tv_row_goods_order);
        assertRows(list, "爱媛果冻橙 5斤 等待付款 立即支付 取消订单", "智利车厘子 2斤 待发货 确认收货 查看物流 申请退款",
                "阳光玫瑰葡萄 2串 待收货 确认收货 查看物流 申请退款", "挪威三文鱼 500g 待评价 立即评价 再次购买 申请售后",
                "波士顿龙虾 1只 已评价 立即评价 再次购买", "澳洲原切牛排 4片 已取消 再次购买");
        // Index 3 is the 401 line for goods 104, whose product costs 59.90 and has specification
        // 500g.
        View row = row(list, 3);
        assertEquals("共1件商品 总额 :  ¥59.90", text(row, R.id.tv_total));
        assertEquals("500g", text(row, R.id.tv_type));
        // The creation time is shown as yyyy-MM-dd HH:mm:ss.
        assertTrue(text(row, R.id.tv_time).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        // Tab 1 keeps only unpaid lines, tab 2 keeps lines at 201 and 301, and tab 3 keeps lines
        // at 401. The 402 and 102 lines appear only on the default tab.
        list.findViewById(R.id.layout_top_1).performClick();
        assertRows(list, "爱媛果冻橙 5斤 等待付款 立即支付 取消订单");
        list.findViewById(R.id.layout_top_2).performClick();
        assertRows(list, "智利车厘子 2斤 待发货 确认收货 查看物流 申请退款", "阳光玫瑰葡萄 2串 待收货 确认收货 查看物流 申请退款");
        list.findViewById(R.id.layout_top_3).performClick();
        assertRows(list, "挪威三文鱼 500g 待评价 立即评价 再次购买 申请售后");
    }

    /** 订单列表, one row per order, by tab */
    @Test
    public void ordersByTab() throws Exception {
        // One row per order, named after its first line's goods. This screen labels states
        // differently from the goods list: 101 shows 待付款 with 付款, 201 shows only 申请退款, 203 shows
        // 退款中, 402 shows 已完成 and 102 shows 已取消.
        order(102, 108);
        order(402, 107);
        order(203, 106);
        order(401, 105);
        JSONObject shipped = order(301, 104);
        order(201, 103);
        submitted(101, 102);
        // The first open meets the busy answer and only toasts it. The second open below loads the
        // list normally.
        reply(server, "/order/list", BUSY);
        open(main, R.id.tv_row_order);
        assertEquals("服务器繁忙", toast());
        MyOrderActivity list = open(main, R.id.tv_row_order);
        assertRows(list, "爱媛果冻橙 5斤 待付款 付款 取消订单", "阳光玫瑰葡萄 2串 待发货 申请退款",
                "挪威三文鱼 500g 待收货 确认收货 查看物流 申请售后", "波士顿龙虾 1只 待评价 评价订单 申请售后",
                "澳洲原切牛排 4片 退款中 售后详情", "散养土鸡 1只 已完成 删除订单", "新鲜土鸡蛋 30枚 已取消 删除订单");
        // The order's two lines, 29.9 and 89.0, are counted together. Unlike the goods list, this
        // total is not padded to two decimals.
        assertEquals("共2件商品 总额 :  ¥118.9", text(row(list, 0), R.id.tv_total));
        assertTrue(text(row(list, 0), R.id.tv_time).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        reply(server, "/order/cancel", BUSY);
        tap(row(list, 0), "取消订单");
        confirm();
        assertEquals("服务器繁忙", toast());
        // Index 2 is the 301 order. Its 查看物流 starts PostInfoActivity at once, passing its first
        // line's id as a string.
        tap(row(list, 2), "查看物流");
        Intent post = shadowOf(list).getNextStartedActivity();
        assertEquals(PostInfoActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(line(shipped, 0).getString("id"), post.getStringExtra("orderGoodsId"));
        // 申请退款 asks for confirmation first, then starts a page titled 申请退款.
        tap(row(list, 1), "申请退款");
        confirm();
        assertEquals("申请退款", shadowOf(list).getNextStartedActivity().getStringExtra("title"));
        list.findViewById(R.id.layout_top_1).performClick();
        assertRows(list, "爱媛果冻橙 5斤 待付款 付款 取消订单");
        list.findViewById(R.id.layout_top_2).performClick();
        assertRows(list, "阳光玫瑰葡萄 2串 待发货 申请退款", "挪威三文鱼 500g 待收货 确认收货 查看物流 申请售后");
        list.findViewById(R.id.layout_top_3).performClick();
        assertRows(list, "波士顿龙虾 1只 待评价 评价订单 申请售后");
    }

    /** the order's details from its row, and a bought goods' details from the order */
    @Test
    public void orderAndGoodsDetails() throws Exception {
        // Both lines belong to one order, and each gets its own row in the goods list.
        JSONObject order = submitted(101, 102);
        // The first open meets the error page. settled is then called on the server before the
        // screen is opened again.
        reply(server, "/order/orderGoodslist", ERROR_PAGE);
        open(main, R.id.tv_row_goods_order);
        settled(server);
        MyGoodsOrderActivity list = open(main, R.id.tv_row_goods_order);
        assertRows(list, "爱媛果冻橙 5斤 等待付款 立即支付 取消订单", "智利车厘子 2斤 等待付款 立即支付 取消订单");
        // The details request is first tried inside refusedAndUnreadable, then tapped again
        // normally below.
        refusedAndUnreadable(server, "/order/detail", () -> {
            row(list, 1).findViewById(R.id.layout_item).performClick();
            next(list);
        });
        // Tapping a line's row opens its whole order. In the details list, row 0 is the header,
        // rows 1 and 2 are the two lines, and row 3 is the footer.
        row(list, 1).findViewById(R.id.layout_item).performClick();
        OrderDetailsActivity details = next(list);
        View header = header(details);
        View footer = row(details, 3);
        assertEquals("待付款", text(header, R.id.tv_status));
        // The consignee and the mobile number are joined by three spaces.
        assertEquals("李四   " + buyer.getString("phone"), text(header, R.id.tv_user));
        assertEquals("地址： 浙江省杭州市西湖区文三路1号", text(header, R.id.tv_address));
        assertEquals("订单编号：" + order.getString("orderSn"), text(header, R.id.tv_order_sn));
        assertEquals("￥118.90", text(footer, R.id.tv_price_goods));
        assertEquals("￥0.00", text(footer, R.id.tv_price_post));
        assertEquals(" 立即支付 取消订单", buttons(decor(details)));
        // Matches only while the countdown is still in its 9时59分 minute. That holds because the
        // order's createTime was set moments before.
        waitUntil(() -> text(header, R.id.tv_status_des).matches("请在9时59分\\d+秒内进行支付，超时订单将取消"));
        assertEquals("2斤装", text(row(details, 2), R.id.tv_type));

        // Under the busy answer the goods-details screen still opens but toasts 服务器繁忙. The second
        // tap then loads it.
        reply(server, "/order/goodsDetail", BUSY);
        row(details, 2).performClick();
        next(details);
        assertEquals("服务器繁忙", toast());
        row(details, 2).performClick();
        OrderGoodsDetailsActivity goods = next(details);
        View goodsHeader = header(goods);
        // For an unpaid line, the goods details show 等待付款 as the status and 待付款 as the
        // description. Its bar offers 付款 rather than 立即支付.
        assertEquals("等待付款", text(goodsHeader, R.id.tv_status));
        assertEquals("待付款", text(goodsHeader, R.id.tv_status_des));
        assertEquals("智利车厘子 2斤", text(row(goods, 1), R.id.tv_goods));
        assertEquals(" 付款 取消订单", buttons(decor(goods)));
        reply(server, "/order/cancel", BUSY);
        tap(decor(goods), "取消订单");
        confirm();
        assertEquals("服务器繁忙", toast());
        tap(decor(goods), "付款");
        confirm();
        assertEquals(order.getString("id"), next(goods).getIntent().getStringExtra("id")); // pays on the order's details
    }

    /** cancel an unpaid order; one paid meanwhile is not cancelled */
    @Test
    public void cancelUnpaidOrder() throws Exception {
        // paidMeanwhile is seeded last, so it heads the list. The order to cancel is row 1.
        JSONObject order = submitted(101);
        JSONObject paidMeanwhile = submitted(102);
        MyGoodsOrderActivity list = open(main, R.id.tv_row_goods_order);
        assertRows(list, "智利车厘子 2斤 等待付款 立即支付 取消订单", "爱媛果冻橙 5斤 等待付款 立即支付 取消订单");
        tap(row(list, 1), "取消订单");
        confirm();
        assertEquals("订单取消成功", toast());
        assertRows(list, "智利车厘子 2斤 等待付款 立即支付 取消订单", "爱媛果冻橙 5斤 已取消 再次购买");
        // The server's cancel turned the line from 101 into 102, and that change shows through the
        // seeded object.
        assertEquals(102, line(order, 0).getInt("orderStatus"));

        row(list, 0).findViewById(R.id.layout_item).performClick();
        OrderDetailsActivity details = next(list);
        // Waits until the details screen has loaded and still offers cancel. The order is then
        // paid on the server side, so the tap below meets an order that is no longer unpaid.
        waitUntil(() -> buttons(decor(details)).equals(" 立即支付 取消订单"));
        OrderRoutes.pay(server, paidMeanwhile.getInt("id"));
        tap(decor(details), "取消订单");
        confirm();
        assertEquals("订单已支付或已取消，不能取消", toast());
        // The refusal leaves the paid line at 201.
        assertEquals(201, line(paidMeanwhile, 0).getInt("orderStatus"));
    }

    /** confirm the receipt of a shipped goods, or of a whole order from its details */
    @Test
    public void confirmReceipt() throws Exception {
        // whole has two lines, 103 and 104, both at 301. The lone 201 line still shows 确认收货, so
        // the server's refusal can be checked.
        JSONObject whole = order(301, 103, 104);
        JSONObject unshipped = order(201, 102);
        order(301, 101);
        MyGoodsOrderActivity list = open(main, R.id.tv_row_goods_order);
        assertRows(list, "爱媛果冻橙 5斤 待收货 确认收货 查看物流 申请退款", "智利车厘子 2斤 待发货 确认收货 查看物流 申请退款",
                "阳光玫瑰葡萄 2串 待收货 确认收货 查看物流 申请退款", "挪威三文鱼 500g 待收货 确认收货 查看物流 申请退款");
        // Row 0 is the last order seeded, goods 101. Confirming that one line moves it to 待评价 and
        // leaves the other rows as they were.
        tap(row(list, 0), "确认收货");
        confirm();
        assertRows(list, "爱媛果冻橙 5斤 待评价 立即评价 再次购买 申请售后", "智利车厘子 2斤 待发货 确认收货 查看物流 申请退款",
                "阳光玫瑰葡萄 2串 待收货 确认收货 查看物流 申请退款", "挪威三文鱼 500g 待收货 确认收货 查看物流 申请退款");
        tap(row(list, 1), "确认收货");
        confirm();
        assertEquals("商品未发货或已收货", toast());
        assertEquals(201, line(unshipped, 0).getInt("orderStatus"));

        // Row 2 is whole's first line. Confirming from the order's details moves both of its lines
        // to 401, and the bar then keeps only 再次购买.
        row(list, 2).findViewById(R.id.layout_item).performClick();
        OrderDetailsActivity details = next(list);
        waitUntil(() -> buttons(decor(details)).equals(" 确认收货 查看物流 申请退款"));
        tap(decor(details), "确认收货");
        confirm();
        waitUntil(() -> buttons(decor(details)).equals(" 再次购买"));
        assertEquals("待评价", text(header(details), R.id.tv_status));
        assertEquals(401, line(whole, 0).getInt("orderStatus"));
        assertEquals(401, line(whole, 1).getInt("orderStatus"));
        tap(decor(details), "再次购买"); // the order's first goods
        GoodsDetailsActivity again = next(details);
        waitUntil(() -> text(decor(again), R.id.tv_product_title).equals("阳光玫瑰葡萄 2串"));
    }

    /** delete a finished order, not one still on its way; buy a goods again */
    @Test
    public void deleteFinishedOrderAndBuyAgain() throws Exception {
        JSONObject unfinished = order(402, 105, 106);
        line(unfinished, 1).put("orderStatus", 301);
        JSONObject cancelled = order(102, 108);
        MyOrderActivity list = open(main, R.id.tv_row_order);
        assertRows(list, "新鲜土鸡蛋 30枚 已取消 删除订单", "波士顿龙虾 1只 待收货 确认收货 查看物流 申请售后");
        // The cancelled order is seeded last, so it is row 0. Deleting it removes the order from
        // the server's table.
        tap(row(list, 0), "删除订单");
        confirm();
        assertRows(list, "波士顿龙虾 1只 待收货 确认收货 查看物流 申请售后");
        assertNull(server.find("orders", "id", cancelled.getInt("id")));

        row(list, 0).findViewById(R.id.layout_item).performClick();
        OrderDetailsActivity details = next(list);
        header(details);
        // Details row 1 is the 402 line, whose goods details offer 删除订单. The server still refuses,
        // because the order's other line has not been received.
        row(details, 1).performClick();
        OrderGoodsDetailsActivity goods = next(details);
        waitUntil(() -> buttons(decor(goods)).equals(" 删除订单"));
        tap(decor(goods), "删除订单");
        confirm();
        assertEquals("订单未完成，不能删除", toast());
        assertNotNull(server.find("orders", "id", unfinished.getInt("id")));

        // The goods list shows one row per line of the undeleted order: 105 已评价 and 106 待收货.
        MyGoodsOrderActivity goodsList = open(main, R.id.tv_row_goods_order);
        assertRows(goodsList, "波士顿龙虾 1只 已评价 立即评价 再次购买", "澳洲原切牛排 4片 待收货 确认收货 查看物流 申请退款");
        tap(row(goodsList, 0), "再次购买");
        GoodsDetailsActivity again = next(goodsList);
        waitUntil(() -> text(decor(again), R.id.tv_product_title).equals("波士顿龙虾 1只"));
    }

    /** the after-sale list by tab, revoking requests from the three screens that offer it, the H5 pages */
    @Test
    public void afterSalesAndRevokingRequests() throws Exception {
        // The after-sale list's default tab shows lines at 202 and 403, tab 2 shows the 204 line,
        // and tab 3 is empty here. The 201 line appears on none of them.
        JSONObject refunded = order(204, 107);
        JSONObject refund = order(202, 105);
        JSONObject afterSale = order(403, 106);
        JSONObject eggs = order(202, 108);
        JSONObject paid = order(201, 101);
        // The after-sale screen fetches through /order/orderGoodslist too, so this busy answer
        // hits its first open.
        reply(server, "/order/orderGoodslist", BUSY);
        open(main, R.id.tv_row_after_order);
        assertEquals("服务器繁忙", toast());
        MyAfterOrderActivity afterSales = open(main, R.id.tv_row_after_order);
        assertRows(afterSales, "新鲜土鸡蛋 30枚 退款审核中 撤销申请 售后详情", "澳洲原切牛排 4片 售后审核中 撤销申请 售后详情",
                "波士顿龙虾 1只 退款审核中 撤销申请 售后详情");
        // This view is kept after the revoke. Tapping it again sends the same line, which the
        // server now refuses with 没有可撤销的退款申请.
        View stale = row(afterSales, 2);
        tap(stale, "撤销申请");
        confirm();
        assertRows(afterSales, "新鲜土鸡蛋 30枚 退款审核中 撤销申请 售后详情", "澳洲原切牛排 4片 售后审核中 撤销申请 售后详情");
        // Revoking a refund request returns the line from 202 to 201.
        assertEquals(201, line(refund, 0).getInt("orderStatus"));
        tap(stale, "撤销申请");
        confirm();
        assertEquals("没有可撤销的退款申请", toast());
        // With no rows on tab 3, layout_empty becomes VISIBLE.
        afterSales.findViewById(R.id.layout_top_3).performClick();
        assertRows(afterSales);
        assertEquals(View.VISIBLE, afterSales.findViewById(R.id.layout_empty).getVisibility());
        afterSales.findViewById(R.id.layout_top_2).performClick();
        assertRows(afterSales, "散养土鸡 1只 已退款 钱款去向 售后详情");
        tap(row(afterSales, 0), "钱款去向");
        Intent page = shadowOf(afterSales).getNextStartedActivity();
        assertEquals("钱款去向", page.getStringExtra("title"));
        // The token that login stored under "userInfoFile" is appended to the H5 page's URL, with
        // the line id as id.
        String token = new SharedPreferencesUtil(main).getString("userInfoFile", "token", "");
        assertTrue(page.getStringExtra("url").endsWith("/refund_order_money?token=" + token + "&id=" + line(refunded, 0).getInt("id")));

        // On the order list both 202 and 403 show as 待审核. 204 shows 售后完成 with all three slots in
        // use. The revoked 105 line is back at 待发货.
        MyOrderActivity orders = open(main, R.id.tv_row_order);
        assertRows(orders, "爱媛果冻橙 5斤 待发货 申请退款", "新鲜土鸡蛋 30枚 待审核 取消申请 售后详情", "澳洲原切牛排 4片 待审核 取消申请 售后详情",
                "波士顿龙虾 1只 待发货 申请退款", "散养土鸡 1只 售后完成 钱款去向 售后详情 删除订单");
        reply(server, "/order/unRefund", BUSY);
        tap(row(orders, 1), "取消申请");
        confirm();
        assertEquals("服务器繁忙", toast());
        tap(row(orders, 1), "取消申请");
        confirm();
        assertRows(orders, "爱媛果冻橙 5斤 待发货 申请退款", "新鲜土鸡蛋 30枚 待发货 申请退款", "澳洲原切牛排 4片 待审核 取消申请 售后详情",
                "波士顿龙虾 1只 待发货 申请退款", "散养土鸡 1只 售后完成 钱款去向 售后详情 删除订单");
        assertEquals(201, line(eggs, 0).getInt("orderStatus"));
        // Row 2 is the order at 403. Cancelling its request from the goods details returns it to
        // 401, so the bar changes to 评价订单 申请售后.
        row(orders, 2).findViewById(R.id.layout_item).performClick();
        OrderDetailsActivity details = next(orders);
        header(details);
        row(details, 1).performClick();
        OrderGoodsDetailsActivity goods = next(details);
        waitUntil(() -> buttons(decor(goods)).equals(" 取消申请 售后详情"));
        tap(decor(goods), "取消申请");
        confirm();
        waitUntil(() -> buttons(decor(goods)).equals(" 评价订单 申请售后"));
        assertEquals(401, line(afterSale, 0).getInt("orderStatus"));

        // Rows are newest first: 101, 108, 106, 105, 107. Row 0's refund page gets type=0, phone
        // and total=29.9. Row 2, now at 401, gets type=1 for 申请售后. Row 4 passes status 204.
        MyGoodsOrderActivity list = open(main, R.id.tv_row_goods_order);
        tap(row(list, 0), "申请退款");
        page = shadowOf(list).getNextStartedActivity();
        assertEquals("申请退款", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").endsWith("/order_refund.html?token=" + token + "&id=" + line(paid, 0).getInt("id")
                + "&type=0&phone=" + buyer.getString("phone") + "&total=29.9"));
        tap(row(list, 2), "申请售后");
        assertTrue(shadowOf(list).getNextStartedActivity().getStringExtra("url").contains("&type=1&"));
        tap(row(list, 4), "售后详情"); // the page's revoke link needs the line's status
        assertEquals("204", shadowOf(list).getNextStartedActivity().getStringExtra("status"));
    }

    /** a picture file, as the album or the camera leaves it */
    private static void picture(OutputStream out) throws Exception {
        // Writes a 20×20 PNG at quality 100, then closes the stream, so the caller must not use it
        // afterwards.
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** taps the photo's place and chooses the album (1) or the camera (0) in the sheet; returns the screen asked for */
    private static Intent choosePicture(Activity review, int place, int source) {
        // Tapping a photo place opens a sheet as a PopupWindow. Source 0 picks layout_pic_0, and
        // any other value picks layout_pic_1.
        review.findViewById(place).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sheet.getContentView().findViewById(source == 0 ? R.id.layout_pic_0 : R.id.layout_pic_1).performClick();
        // Returns the intent that the screen started for a result, so the test can answer it with
        // receiveResult.
        return shadowOf(review).getNextStartedActivityForResult().intent;
    }

    /** how many of a comment row's five stars are lit */
    private static int stars(View row) {
        int lit = 0;
        for (int star : new int[]{R.id.iv_star_0, R.id.iv_star_1, R.id.iv_star_2, R.id.iv_star_3, R.id.iv_star_4}) {
            // A star counts as lit only if its drawable was created from comment_star_1. Any other
            // drawable counts as 0.
            lit += shadowOf(((ImageView) row.findViewById(star)).getDrawable()).getCreatedFromResId() == R.mipmap.comment_star_1 ? 1 : 0;
        }
        return lit;
    }

    /** review a received goods: stars, text and photos from the album and the camera; the product shows it */
    @Test
    public void reviewReceivedGoods() throws Exception {
        JSONObject order = order(401, 104);
        MyGoodsOrderActivity list = open(main, R.id.tv_row_goods_order);
        assertRows(list, "挪威三文鱼 500g 待评价 立即评价 再次购买 申请售后");
        tap(row(list, 0), "立即评价");
        SubmitCommentActivtiy review = next(list);
        // Submitting with empty text only toasts, before any stars are set.
        review.findViewById(R.id.layout_submit).performClick();
        assertEquals("内容不能为空", toast());
        // Star index i gives score i + 1 with its word. iv_star_2 gives 3 and 一般,
        // iv_service_star_3 gives 4 and 满意, and iv_post_star_0 gives 1 and 非常不满意, as the stored
        // scores below confirm.
        review.findViewById(R.id.iv_star_2).performClick();
        review.findViewById(R.id.iv_service_star_3).performClick();
        review.findViewById(R.id.iv_post_star_0).performClick();
        assertEquals("一般", text(decor(review), R.id.tv_level));
        assertEquals("满意", text(decor(review), R.id.tv_service_level));
        assertEquals("非常不满意", text(decor(review), R.id.tv_post_level));

        // The server is shared, so the uploads are counted from this baseline rather than from
        // zero.
        int uploadsBefore = server.uploads.size();
        // Grants the camera and storage permissions up front, so choosing from the sheet goes on
        // to the picker intents.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent album = choosePicture(review, R.id.iv_comment_0, 1);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File chosen = new File(review.getCacheDir(), "chosen.png");
        picture(new FileOutputStream(chosen));
        // The album answers with the chosen file's URI as data. Once that photo is shown, the next
        // photo place iv_comment_1 appears.
        shadowOf(review).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        waitUntil(() -> review.findViewById(R.id.iv_comment_1).getVisibility() == View.VISIBLE);

        Intent camera = choosePicture(review, R.id.iv_comment_1, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera answers with no data. The test writes the picture into the URI the screen
        // passed as EXTRA_OUTPUT, and the screen reads it from there.
        picture(review.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        shadowOf(review).receiveResult(camera, Activity.RESULT_OK, null);
        waitUntil(() -> review.findViewById(R.id.iv_comment_2).getVisibility() == View.VISIBLE);
        assertEquals(2, server.uploads.size() - uploadsBefore);

        type(review, R.id.et_comment, "很新鲜，包装也很好，下次还买。");
        // The first submit meets the error page. After settled, the second submit is stored, and
        // the text field is cleared.
        reply(server, "/order/comment", ERROR_PAGE);
        review.findViewById(R.id.layout_submit).performClick();
        settled(server);
        review.findViewById(R.id.layout_submit).performClick();
        assertEquals("已提交", toast());
        assertEquals("", text(decor(review), R.id.et_comment));
        JSONObject comment = server.find("comments", "orderGoodsId", line(order, 0).getInt("id"));
        assertEquals("很新鲜，包装也很好，下次还买。", comment.getString("content"));
        assertEquals(104, comment.getInt("goodsId"));
        assertEquals(3, comment.getInt("goodsScore"));
        assertEquals(4, comment.getInt("attitudeScore"));
        assertEquals(1, comment.getInt("logisticsScore"));
        JSONArray storages = comment.getJSONArray("storages");
        assertEquals(2, storages.length());
        // The second stored photo is the camera's. Its served bytes must equal the phone.jpg in
        // external storage that the screen saved for the upload.
        try (InputStream served = new URL(storages.getJSONObject(1).getString("url")).openStream()) { // the camera photo, as saved for the upload
            assertArrayEquals(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "phone.jpg").toPath()), served.readAllBytes());
        }
        // A stored review moves the line from 401 to 402, so the second review below is refused.
        assertEquals(402, line(order, 0).getInt("orderStatus"));

        type(review, R.id.et_comment, "再评一次");
        review.findViewById(R.id.layout_submit).performClick();
        assertEquals("该商品未收货或已评价", toast());

        tap(row(list, 0), "再次购买"); // the product's newest comment, then 全部评价's first
        GoodsDetailsActivity goods = next(list);
        waitUntil(() -> text(decor(goods), R.id.tv_goods_sale).startsWith("好评率"));
        View shown = row(goods, 1);
        assertEquals("买家 很新鲜，包装也很好，下次还买。", text(shown, R.id.tv_user) + " " + text(shown, R.id.tv_title));
        assertEquals(3, stars(shown));
        // With two photos stored, slot 1 shows and slot 2 stays INVISIBLE.
        assertEquals(View.VISIBLE, shown.findViewById(R.id.iv_pic_1).getVisibility());
        assertEquals(View.INVISIBLE, shown.findViewById(R.id.iv_pic_2).getVisibility());
        goods.findViewById(R.id.layout_comment).performClick();
        CommentListActivity comments = next(goods);
        waitUntil(() -> ((ListView) comments.findViewById(R.id.list_view)).getAdapter() != null);
        View first = row(comments, 0);
        assertEquals("买家 很新鲜，包装也很好，下次还买。", text(first, R.id.tv_user) + " " + text(first, R.id.tv_title));
        assertEquals(3, stars(first));
        // Tapping the second photo opens a viewer that shows its position, 2/2.
        first.findViewById(R.id.iv_pic_1).performClick();
        assertTrue(texts(decor(next(comments))).contains("2/2"));
    }

    /** the advice on a whole received order, from 订单列表's 评价订单 */
    @Test
    public void adviceOnReceivedOrder() throws Exception {
        // One order row covers both lines, and a stored suggestion moves both lines from 401 to
        // 402.
        JSONObject order = order(401, 103, 104);
        MyOrderActivity list = open(main, R.id.tv_row_order);
        assertRows(list, "阳光玫瑰葡萄 2串 待评价 评价订单 申请售后");
        tap(row(list, 0), "评价订单");
        SubmitAdviceActivtiy advice = next(list);
        advice.findViewById(R.id.layout_submit).performClick();
        assertEquals("内容不能为空", toast());
        type(advice, R.id.et_content, "两件都很满意");
        // The busy answer keeps the screen open. The next submit stores the suggestion and
        // finishes the screen.
        reply(server, "/suggest/add", BUSY);
        advice.findViewById(R.id.layout_submit).performClick();
        assertEquals("服务器繁忙", toast());
        advice.findViewById(R.id.layout_submit).performClick();
        assertEquals("已提交", toast());
        assertTrue(advice.isFinishing());
        JSONObject suggest = server.find("suggests", "orderId", order.getInt("id"));
        assertEquals("两件都很满意", suggest.getString("content"));
        assertEquals(402, line(order, 0).getInt("orderStatus"));
        assertEquals(402, line(order, 1).getInt("orderStatus"));
    }

    /** the carrier, the waybill number and the steps of a shipped goods; nothing before it ships */
    @Test
    public void logistics() throws Exception {
        JSONObject order = submitted(103);
        // Paying and then shipping on the server side gives the line a carrier, a waybill number
        // and two steps, and moves it to 待收货.
        OrderRoutes.pay(server, order.getInt("id"));
        OrderRoutes.ship(server, order.getInt("id"), "顺丰速运", "SF2026", "快件已揽收", "快件派送中");
        order(201, 101);
        MyGoodsOrderActivity list = open(main, R.id.tv_row_goods_order);
        assertRows(list, "爱媛果冻橙 5斤 待发货 确认收货 查看物流 申请退款", "阳光玫瑰葡萄 2串 待收货 确认收货 查看物流 申请退款");
        tap(row(list, 1), "查看物流");
        PostInfoActivity post = next(list);
        waitUntil(() -> text(decor(post), R.id.tv_post_num).equals("运单编号：SF2026"));
        assertEquals("物流公司：顺丰速运", text(decor(post), R.id.tv_post_title));
        String ordered = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(order.getLong("createTime"));
        // Steps run newest first: the two shipping steps in reverse order, then payment, then
        // submission. Rows 1 to 4 follow a header row.
        String[] steps = {"快件派送中", "快件已揽收", "您已付款成功，正在等待拣货", "您已提交订单成功，正在等待系统确认"};
        for (int i = 0; i < steps.length; i++) {
            assertEquals(steps[i], text(row(post, i + 1), R.id.tv_title));
        }
        // The oldest step, row 4, carries the order's createTime in the list's time format.
        assertEquals(ordered, text(row(post, 4), R.id.tv_time));
        post.findViewById(R.id.layout_copy).performClick();
        assertEquals("已复制运单编号", toast());
        ClipboardManager clipboard = (ClipboardManager) post.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SF2026", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));

        tap(row(list, 0), "查看物流");
        PostInfoActivity none = next(list);
        // The line that was paid but not shipped shows 暂无数据, and its copy button is GONE.
        waitUntil(() -> text(decor(none), R.id.tv_post_num).equals("运单编号：暂无数据"));
        assertEquals(View.GONE, none.findViewById(R.id.layout_copy).getVisibility());
    }

    /** paying from the list or the details asks the payment apps; without them the order stays unpaid */
    @Test
    public void payUnpaidOrder() throws Exception {
        JSONObject order = submitted(101);
        MyGoodsOrderActivity list = open(main, R.id.tv_row_goods_order);
        assertRows(list, "爱媛果冻橙 5斤 等待付款 立即支付 取消订单");
        tap(row(list, 0), "立即支付");
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The sheet shows the line's total. The pay attempt then toasts 支付失败 and moves on to the
        // order's details.
        assertEquals("29.9", text(sheet.getContentView(), R.id.tv_pay_total));
        sheet.getContentView().findViewById(R.id.layout_type_alipay).performClick();
        sheet.getContentView().findViewById(R.id.layout_pay).performClick();
        assertEquals("支付失败", toast());
        OrderDetailsActivity details = next(list);
        assertEquals(order.getString("id"), details.getIntent().getStringExtra("id"));
        waitUntil(() -> buttons(decor(details)).equals(" 立即支付 取消订单"));
        tap(decor(details), "立即支付");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_pay).performClick();
        // Failing to pay from the details leaves the line at 101.
        assertEquals(101, line(order, 0).getInt("orderStatus"));

        MyOrderActivity orders = open(main, R.id.tv_row_order);
        assertRows(orders, "爱媛果冻橙 5斤 待付款 付款 取消订单");
        // On the order list, 付款 asks for confirmation, then opens the details for that order's id.
        tap(row(orders, 0), "付款");
        confirm();
        assertEquals(order.getString("id"), next(orders).getIntent().getStringExtra("id"));

        OrderRoutes.pay(server, order.getInt("id")); // the payment app's side, which only a test does
        assertRows(open(main, R.id.tv_row_goods_order), "爱媛果冻橙 5斤 待发货 确认收货 查看物流 申请退款");
    }

    /** the order screens open the login when the token is unknown */
    @Test
    public void unknownTokenOpensLogin() throws Exception {
        // Replaces the stored token with one the server does not know. Each of the three screens
        // then starts the login screen instead of showing its list.
        new SharedPreferencesUtil(main).putString("userInfoFile", "token", "expired");
        assertEquals(".Public.LoginActivity", nextScreen(open(main, R.id.tv_row_goods_order)));
        assertEquals(".Public.LoginActivity", nextScreen(open(main, R.id.tv_row_order)));
        assertEquals(".Public.LoginActivity", nextScreen(open(main, R.id.tv_row_after_order)));
    }

    /** back from the login that a stale token opened, the goods and after-sale lists load with the new login */
    @Test
    @SuppressWarnings("unchecked")
    public void listsLoadAfterLoggingInAgain() throws Exception {
        order(202, 105);
        order(201, 101);
        // These screens are built directly, not opened from MainActivity. The token is reset on
        // each pass because loggedIn replaced it on the pass before.
        Class<?>[] screens = {MyGoodsOrderActivity.class, MyAfterOrderActivity.class};
        String[] shown = {"爱媛果冻橙 5斤 待发货 确认收货 查看物流 申请退款", "波士顿龙虾 1只 退款审核中 撤销申请 售后详情"};
        for (int i = 0; i < screens.length; i++) {
            new SharedPreferencesUtil(main).putString("userInfoFile", "token", "expired");
            // buildActivity needs a Class<Activity>, so the array element is cast unchecked, which
            // the annotation on the method allows.
            ActivityController<Activity> list = Robolectric.buildActivity((Class<Activity>) screens[i]).setup();
            assertEquals(".Public.LoginActivity", nextScreen(list.get()));
            loggedIn(main, server, buyer.getString("phone")); // as the login screen saves it
            // Pausing and resuming stands for coming back from the login screen. The list must
            // load on resume with the new token.
            list.pause().resume();
            // The lambda below needs an effectively final variable, so the array element is copied
            // into a local first.
            String row = shown[i];
            waitUntil(() -> rows(list.get()).contains(row));
        }
    }
}
