package com.zalvania.monkeymall;

import static com.zalvania.monkeymall.Screens.loggedIn;
import static com.zalvania.monkeymall.Screens.next;
import static com.zalvania.monkeymall.Screens.nextScreen;
import static com.zalvania.monkeymall.Screens.texts;
import static com.zalvania.monkeymall.Screens.toast;
import static com.zalvania.monkeymall.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvania.monkeymall.Home.ConfirmOrderActivity;
import com.zalvania.monkeymall.Home.GoodsListActivity;
import com.zalvania.monkeymall.Home.ShopingCarActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The cart, checkout and payment jobs, from the 购物车 tab of MainActivity, against the stub server.
 * Addresses, coupons and invoices are issue 11's screens: their rows are put into the server, and their pickers'
 * answers are the results their code sends (MyAddressActivity 1001, MyCouponActivity 2001, MyBillActivity 3001).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CartTest {
    private static ShopServer server;
    private MainActivity main;
    private View cart;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ShopServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void openMain() throws Exception {
        for (String table : new String[]{"cart", "addresses", "invoices", "userCoupons", "orders", "cheapGoods"}) {
            server.db.put(table, new JSONArray());
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** a line in user 1's cart, as /cart/add writes it */
    private static JSONObject line(int productId, int number, int checked) throws Exception {
        return server.insert("cart", new JSONObject().put("userId", 1).put("goodsId", productId / 10).put("productId", productId)
                .put("number", number).put("checked", checked).put("fast", 0));
    }

    private static JSONObject address(String name, int isDefault) throws Exception {
        return server.insert("addresses", new JSONObject().put("userId", 1).put("name", name).put("tel", "13800000000")
                .put("province", "广东省").put("city", "深圳市").put("area", "南山区").put("provinceCode", "44").put("cityCode", "4403")
                .put("areaCode", "440305").put("addressDetail", "科技园" + name).put("isDefault", isDefault).put("msg", "1"));
    }

    /** the 购物车 tab, once its list has come */
    private void openCart() throws Exception {
        main.findViewById(R.id.tv_tab_3).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        cart = main.getSupportFragmentManager().getFragments().get(0).getView();
        waitUntil(() -> ((ListView) cart.findViewById(R.id.list_view)).getChildCount() > 0);
    }

    /** waits until the cart shows the text */
    private void cartShows(String text) throws InterruptedException {
        waitUntil(() -> texts(cart).contains(text));
    }

    /** the i-th cart line's view */
    private View row(int i) {
        return ((ListView) cart.findViewById(R.id.list_view)).getChildAt(i + 1);
    }

    private static String text(View view, int id) {
        return String.valueOf(view.<TextView>findViewById(id).getText());
    }

    private static JSONObject cartRow(int id) throws Exception {
        return server.find("cart", "id", id);
    }

    /** 结算 on the cart: the confirm screen with its preview */
    private ConfirmOrderActivity checkOut() throws Exception {
        cart.findViewById(R.id.layout_submit).performClick();
        ConfirmOrderActivity confirm = next(main);
        waitUntil(() -> text(confirm.getWindow().getDecorView(), R.id.tv_total).length() > 0);
        return confirm;
    }

    /** the picker that the view starts, answered as its code answers */
    private static void pick(Activity confirm, int viewId, String picker, int resultCode, Object id) throws Exception {
        confirm.findViewById(viewId).performClick();
        IntentForResult started = shadowOf(confirm).getNextStartedActivityForResult();
        assertEquals(picker, started.intent.getComponent().getShortClassName());
        assertTrue(started.intent.getBooleanExtra("isOrder", false));
        shadowOf(confirm).receiveResult(started.intent, resultCode, new Intent().putExtra("id", String.valueOf(id)));
    }

    private static String screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** two checked lines and an address, checked out and submitted: the pay sheet */
    private PopupWindow submitted(ConfirmOrderActivity[] confirm) throws Exception {
        address("张三", 1);
        line(1011, 2, 1);
        line(1021, 1, 1);
        loggedIn(main, server, "13800000000");
        openCart();
        confirm[0] = checkOut();
        confirm[0].findViewById(R.id.layout_submit).performClick();
        waitUntil(() -> server.db.optJSONArray("orders").length() == 1 && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void assertUnpaid() throws Exception {
        JSONObject order = server.table("orders").getJSONObject(0);
        assertEquals(0, order.getInt("orderStatus"));
        JSONArray lines = order.getJSONArray("orderGoodses");
        for (int i = 0; i < lines.length(); i++) {
            assertEquals(101, lines.getJSONObject(i).getInt("orderStatus"));
        }
    }

    @Test
    public void seeTheCartAndYouMayLike() throws Exception {
        line(1011, 2, 1);
        line(1022, 1, 0);
        loggedIn(main, server, "13800000000");
        openCart();
        cartShows("￥59.8");
        assertEquals("爱媛果冻橙 5斤", text(row(0), R.id.tv_goods));
        assertEquals("5斤装", text(row(0), R.id.tv_type));
        assertEquals("¥29.9", text(row(0), R.id.tv_price));
        assertEquals("2", text(row(0), R.id.et_number));
        assertEquals("智利车厘子 2斤", text(row(1), R.id.tv_goods));
        assertEquals("4斤装", text(row(1), R.id.tv_type));
        assertTrue(cart.findViewById(R.id.layout_bottom).isShown());
        assertFalse(cart.findViewById(R.id.layout_empty).isShown());
        // you may like: the hot goods
        assertEquals("挪威三文鱼 500g", text(cart, R.id.tv_recommend_title_2));
        assertEquals("59.9", text(cart, R.id.tv_recommend_price_2));
        assertFalse(cart.findViewById(R.id.layout_recommend_5).isShown());
        cart.findViewById(R.id.layout_recommend_2).performClick();
        Intent goods = shadowOf(main).getNextStartedActivity();
        assertEquals("104", goods.getStringExtra("goodsId"));
        row(1).findViewById(R.id.layout_item).performClick();
        assertEquals("102", shadowOf(main).getNextStartedActivity().getStringExtra("goodsId"));
    }

    /** without a login (401) the cart shows its empty block; its two actions, in the tab and in ShopingCarActivity */
    @Test
    public void emptyCartActions() throws Exception {
        openCart();
        assertTrue(cart.findViewById(R.id.layout_empty).isShown());
        assertFalse(cart.findViewById(R.id.layout_bottom).isShown());
        cart.findViewById(R.id.layout_empty_right).performClick();
        assertEquals(".Mine.MyCollectionActivity", nextScreen(main));
        cart.findViewById(R.id.layout_empty_left).performClick();
        assertTrue(main.findViewById(R.id.layout_home).isShown());

        GoodsListActivity list = Screens.open(main, R.id.tv_row_goods_1);
        ShopingCarActivity carActivity = Screens.open(list, R.id.layout_nav_car);
        View inActivity = carActivity.getSupportFragmentManager().getFragments().get(0).getView();
        waitUntil(() -> inActivity.findViewById(R.id.layout_empty).isShown());
        inActivity.findViewById(R.id.layout_empty_left).performClick();
        assertEquals(".MainActivity", nextScreen(carActivity));
    }

    @Test
    public void changeQuantityAndDeleteALine() throws Exception {
        JSONObject oranges = line(1011, 1, 1);
        JSONObject cherries = line(1022, 20, 1);
        loggedIn(main, server, "13800000000");
        openCart();
        row(0).findViewById(R.id.layout_add).performClick();
        cartShows("￥3439.8");
        assertEquals(2, oranges.getInt("number"));
        assertEquals("2", text(row(0), R.id.et_number));
        row(0).findViewById(R.id.layout_reduce).performClick();
        cartShows("￥3409.9");
        assertEquals(1, oranges.getInt("number"));
        row(0).findViewById(R.id.layout_reduce).performClick();
        assertEquals("商品数量不能小于1", toast());
        row(1).findViewById(R.id.layout_add).performClick();
        assertEquals("库存不足", toast()); // 4斤装 has 20 in stock
        assertEquals(20, cherries.getInt("number"));

        row(1).findViewById(R.id.layout_delete).performClick();
        cartShows("￥29.9");
        assertNull(cartRow(cherries.getInt("id")));
        assertEquals(1, ((ListView) cart.findViewById(R.id.list_view)).getAdapter().getCount() - 2);
    }

    @Test
    public void checkLinesAndDeleteTheCheckedOnes() throws Exception {
        JSONObject oranges = line(1011, 1, 1);
        JSONObject cherries = line(1021, 1, 1);
        JSONObject grapes = line(1031, 1, 1);
        loggedIn(main, server, "13800000000");
        openCart();
        cartShows("￥168.8");
        row(1).findViewById(R.id.iv_check).performClick();
        cartShows("￥79.8");
        assertEquals(0, cherries.getInt("checked"));
        cart.findViewById(R.id.tv_all).performClick(); // not all checked: checks all
        cartShows("￥168.8");
        cart.findViewById(R.id.tv_all).performClick(); // all checked: unchecks all
        cartShows("￥0.0");
        assertEquals(0, oranges.getInt("checked") + cherries.getInt("checked") + grapes.getInt("checked"));

        cart.findViewById(R.id.layout_edit).performClick();
        assertEquals("完成", text(cart, R.id.tv_edit));
        assertEquals("删除", text(cart, R.id.tv_submit));
        assertFalse(cart.findViewById(R.id.tv_all).isShown());
        cart.findViewById(R.id.layout_submit).performClick();
        assertEquals("请选择要删除的商品", toast());
        row(0).findViewById(R.id.iv_check).performClick();
        waitUntil(() -> oranges.optInt("checked") == 1);
        row(2).findViewById(R.id.iv_check).performClick();
        waitUntil(() -> grapes.optInt("checked") == 1);
        cart.findViewById(R.id.layout_submit).performClick();
        waitUntil(() -> ((ListView) cart.findViewById(R.id.list_view)).getAdapter().getCount() == 3);
        assertNull(cartRow(oranges.getInt("id")));
        assertNull(cartRow(grapes.getInt("id")));
        assertEquals("智利车厘子 2斤", text(row(0), R.id.tv_goods));
        cart.findViewById(R.id.layout_edit).performClick();
        assertEquals("管理", text(cart, R.id.tv_edit));
        assertEquals("结算", text(cart, R.id.tv_submit));
        cartShows("￥0.0");
    }

    /** the preview follows the address, coupon and invoice picked; without an address the dialog leads to adding one */
    @Test
    public void checkOutAndPickAddressCouponAndInvoice() throws Exception {
        line(1011, 2, 1);
        line(1021, 1, 0);
        loggedIn(main, server, "13800000000");
        openCart();
        cartShows("￥59.8");
        row(0).findViewById(R.id.iv_check).performClick();
        cartShows("￥0.0");
        cart.findViewById(R.id.layout_submit).performClick();
        assertEquals("请选择要结算的商品", toast());
        cart.findViewById(R.id.tv_all).performClick();
        cartShows("￥148.8");

        ConfirmOrderActivity confirm = checkOut();
        assertTrue(screen(confirm).contains("请添加收货地址"));
        assertEquals("148.80", text(confirm.getWindow().getDecorView(), R.id.tv_total));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您还未设置收货地址，请先设置收货地址", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(confirm.getMainLooper()).idle();
        IntentForResult add = shadowOf(confirm).getNextStartedActivityForResult();
        assertEquals(".Mine.AddAddressActivity", add.intent.getComponent().getShortClassName());
        assertEquals(5000, add.requestCode);
        assertEquals("", add.intent.getStringExtra("addressId"));
        JSONObject home = address("李四", 1); // what 11's /address/add writes; AddAddressActivity answers 5001
        shadowOf(confirm).receiveResult(add.intent, 5001, new Intent().putExtra("id", String.valueOf(home.getInt("id"))));
        waitUntil(() -> screen(confirm).contains("李四  13800000000"));
        assertTrue(screen(confirm).contains("广东省深圳市南山区"));
        assertTrue(screen(confirm).contains("默认"));

        JSONObject office = address("王五", 2);
        pick(confirm, R.id.layout_address, ".MyAddressActivity", 1001, office.getInt("id"));
        waitUntil(() -> screen(confirm).contains("王五  13800000000"));
        assertFalse(screen(confirm).contains("默认"));

        JSONObject small = server.insert("userCoupons", new JSONObject().put("userId", 1).put("couponId", 1).put("status", 0).put("createTime", 0));
        JSONObject big = server.insert("userCoupons", new JSONObject().put("userId", 1).put("couponId", 2).put("status", 0).put("createTime", 0));
        pick(confirm, R.id.layout_coupon, ".Mine.MyCouponActivity", 2001, big.getInt("id"));
        assertEquals("该优惠券不可用", toast()); // 满200减30 on 148.80
        pick(confirm, R.id.layout_coupon, ".Mine.MyCouponActivity", 2001, small.getInt("id"));
        waitUntil(() -> text(confirm.getWindow().getDecorView(), R.id.tv_total).equals("138.80"));
        assertEquals("-￥10.00", text(confirm.getWindow().getDecorView(), R.id.tv_coupon));

        JSONObject invoice = server.insert("invoices", new JSONObject().put("userId", 1).put("name", "猴子公司").put("phone", "13800000000")
                .put("feeNo", "91440300").put("type", 2).put("isDefault", 1));
        pick(confirm, R.id.layout_bill, ".Mine.MyBillActivity", 3001, invoice.getInt("id"));
        waitUntil(() -> screen(confirm).contains("电子普通发票（公司商品明细）"));
        String shown = screen(confirm);
        assertTrue(shown, shown.contains("王五  13800000000") && shown.contains("-￥10.00") && shown.contains("￥148.80")
                && shown.contains("￥0.00") && shown.contains("￥138.80") && shown.contains("x2") && shown.contains("29.90"));
    }

    /** submit: the checked lines become an unpaid order, leave the cart, and the pay sheet opens */
    @Test
    public void submitTheOrder() throws Exception {
        address("张三", 1);
        JSONObject oranges = line(1011, 2, 1);
        JSONObject cherries = line(1021, 1, 0);
        JSONObject userCoupon = server.insert("userCoupons", new JSONObject().put("userId", 1).put("couponId", 3).put("status", 0).put("createTime", 0));
        loggedIn(main, server, "13800000000");
        openCart();
        ConfirmOrderActivity confirm = checkOut();
        pick(confirm, R.id.layout_coupon, ".Mine.MyCouponActivity", 2001, userCoupon.getInt("id"));
        waitUntil(() -> text(confirm.getWindow().getDecorView(), R.id.tv_total).equals("54.80"));
        confirm.findViewById(R.id.layout_submit).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pay.isShowing());
        assertEquals("54.8", text(pay.getContentView(), R.id.tv_pay_total));

        JSONObject order = server.table("orders").getJSONObject(0);
        assertEquals("张三", order.getString("consignee"));
        assertEquals("广东省深圳市南山区科技园张三", order.getString("address"));
        assertEquals(59.8, order.getDouble("orderPrice"), 0.001);
        assertEquals(54.8, order.getDouble("actualPrice"), 0.001);
        assertEquals(3, order.getInt("couponId"));
        JSONObject ordered = order.getJSONArray("orderGoodses").getJSONObject(0);
        assertEquals(1, order.getJSONArray("orderGoodses").length());
        assertEquals("爱媛果冻橙 5斤", ordered.getString("goodsName"));
        assertEquals(2, ordered.getInt("number"));
        assertEquals("5斤装", ordered.getJSONObject("product").getString("specification"));
        assertUnpaid();
        assertNull(cartRow(oranges.getInt("id")));
        assertEquals(cherries, cartRow(cherries.getInt("id")));
        assertEquals(1, userCoupon.getInt("status"));

        pay.getContentView().findViewById(R.id.iv_close).performClick();
        assertFalse(pay.isShowing());
        assertTrue(confirm.isFinishing());
    }

    /** without an address the order is refused */
    @Test
    public void submitWithoutAnAddress() throws Exception {
        line(1011, 1, 1);
        loggedIn(main, server, "13800000000");
        openCart();
        ConfirmOrderActivity confirm = checkOut();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        confirm.findViewById(R.id.layout_submit).performClick();
        assertEquals("请先设置收货地址", toast());
        assertEquals(0, server.table("orders").length());
        assertEquals(1, server.table("cart").length());
    }

    /** Alipay answers without its app (under Robolectric: 5000): 支付失败, then the order's details; the order stays unpaid */
    @Test
    public void payWithAlipay() throws Exception {
        ConfirmOrderActivity[] confirm = new ConfirmOrderActivity[1];
        PopupWindow pay = submitted(confirm);
        pay.getContentView().findViewById(R.id.layout_type_alipay).performClick();
        pay.getContentView().findViewById(R.id.layout_pay).performClick();
        assertFalse(pay.isShowing());
        assertEquals("支付失败", toast());
        Intent details = shadowOf(confirm[0]).getNextStartedActivity();
        assertEquals(".Mine.OrderDetailsActivity", details.getComponent().getShortClassName());
        assertEquals(server.table("orders").getJSONObject(0).getString("id"), details.getStringExtra("id"));
        assertUnpaid();
    }

    /** WeChat pay: the app gets the pay request, the SDK cannot send it (no WeChat here); nothing opens, the order stays unpaid */
    @Test
    public void payWithWechat() throws Exception {
        ConfirmOrderActivity[] confirm = new ConfirmOrderActivity[1];
        PopupWindow pay = submitted(confirm);
        String orderSn = server.table("orders").getJSONObject(0).getString("orderSn");
        pay.getContentView().findViewById(R.id.layout_pay).performClick();
        assertFalse(pay.isShowing());
        waitUntil(() -> ShadowLog.getLogsForTag("i").stream().anyMatch(log -> log.msg.contains("\"prepayid\":\"wx" + orderSn + "\"")));
        shadowOf(confirm[0].getMainLooper()).idle();
        assertNull(shadowOf(confirm[0]).getNextStartedActivity());
        assertUnpaid();
    }

    /** a buy-now line (GoodsDetailsActivity's extras after /cart/fastadd2): only that line is ordered, at the 低价区 price */
    @Test
    public void buyNowLine() throws Exception {
        address("张三", 1);
        JSONObject inCart = line(1011, 1, 1);
        JSONObject fast = server.insert("cart", new JSONObject().put("userId", 1).put("goodsId", 108).put("productId", 1081)
                .put("number", 3).put("checked", 1).put("fast", 2));
        server.insert("cheapGoods", new JSONObject().put("goodsId", 108).put("retailPrice", 5.0));
        loggedIn(main, server, "13800000000");
        Intent intent = new Intent(main, ConfirmOrderActivity.class).putExtra("cheap", "cheap").putExtra("cartId", fast.getString("id"));
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        waitUntil(() -> text(confirm.getWindow().getDecorView(), R.id.tv_total).equals("15.00"));
        assertTrue(screen(confirm).contains("新鲜土鸡蛋 30枚"));
        assertFalse(screen(confirm).contains("爱媛果冻橙 5斤"));
        confirm.findViewById(R.id.layout_submit).performClick();
        waitUntil(() -> server.db.optJSONArray("orders").length() == 1);
        assertEquals(15.0, server.table("orders").getJSONObject(0).getDouble("actualPrice"), 0.001);
        assertNull(cartRow(fast.getInt("id")));
        assertEquals(inCart, cartRow(inCart.getInt("id")));
    }

    /** a token the server no longer knows: the cart's changes and the checkout lead to the login */
    @Test
    public void unknownTokenOpensLogin() throws Exception {
        line(1011, 1, 1);
        String token = loggedIn(main, server, "13800000000");
        openCart();
        server.tokens.remove(token);
        row(0).findViewById(R.id.layout_add).performClick();
        assertEquals(".Public.LoginActivity", nextScreen(main));
        cart.findViewById(R.id.layout_submit).performClick();
        assertEquals(".Public.LoginActivity", nextScreen(main));
        assertEquals(1, cartRow(1).getInt("number"));
    }
}
