/*
 * Robolectric tests that drive the app's cart, checkout and payment screens against one stub
 * ShopServer, which is started once for the class and whose cart, address, invoice, coupon and
 * order tables are emptied before each test. Each test seeds rows for user 1 and logs in. It then
 * walks the screens by clicking views, waiting on the main looper until the shown text or the
 * stored rows change. The helpers chain the same way the app does: openCart sets the cart view
 * that row, cartShows and checkOut read; the pickers return through comeBack; buyNow and submitted
 * reach a placed order. Assertions check both the screens and the server's rows, since most cart
 * actions write through to the stub.
 */
package com.zalvania.monkeymall;

import static com.zalvania.monkeymall.Screens.BUSY;
import static com.zalvania.monkeymall.Screens.ERROR_PAGE;
import static com.zalvania.monkeymall.Screens.loggedIn;
import static com.zalvania.monkeymall.Screens.next;
import static com.zalvania.monkeymall.Screens.nextScreen;
import static com.zalvania.monkeymall.Screens.open;
import static com.zalvania.monkeymall.Screens.reply;
import static com.zalvania.monkeymall.Screens.settled;
import static com.zalvania.monkeymall.Screens.text;
import static com.zalvania.monkeymall.Screens.texts;
import static com.zalvania.monkeymall.Screens.toast;
import static com.zalvania.monkeymall.Screens.type;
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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.zalvania.monkeymall.Home.ConfirmOrderActivity;
import com.zalvania.monkeymall.Home.GoodsDetailsActivity;
import com.zalvania.monkeymall.Home.GoodsListActivity;
import com.zalvania.monkeymall.Home.ShopingCarActivity;
import com.zalvania.monkeymall.Mine.AddAddressActivity;
import com.zalvania.monkeymall.Mine.MyGoodsOrderActivity;
import com.zalvania.monkeymall.Mine.OrderDetailsActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The cart, checkout and payment jobs, from MainActivity's goods rows and its 购物车 tab, against the stub server:
 * products put in the cart or bought now, the address, coupon and invoice picked on their own screens, the order
 * then shown in its details and in 我的订单.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CartTest {
    /**
     * Shared by every test in the class; the tables are reset per test in openMain, but anything
     * else the stub holds, such as tokens, carries over.
     */
    private static ShopServer server;
    private MainActivity main;
    /**
     * Root view of the 购物车 tab's fragment, set only by openCart; row, cartShows and checkOut read
     * it, so they need openCart to have run first in the test.
     */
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
        // Empties the five tables each test touches so that rows and orders from an earlier test
        // never show up, and so that orders index 0 is the order this test placed.
        for (String table : new String[]{"cart", "addresses", "invoices", "userCoupons", "orders"}) {
            server.db.put(table, new JSONArray());
        }
        // setup() drives the activity through create, start and resume, so its views and fragments
        // exist before any click.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** a line in user 1's cart, as /cart/add writes it */
    private static JSONObject line(int productId, int number, int checked) throws Exception {
        // goodsId is productId / 10 by integer division, so 1011 gives 101. The tests keep the
        // returned object and later read number or checked from it after the app has changed the
        // line, so it is the row the stub holds.
        return server.insert("cart", new JSONObject().put("userId", 1).put("goodsId", productId / 10).put("productId", productId)
                .put("number", number).put("checked", checked).put("fast", 0));
    }

    private static JSONObject address(String name, int isDefault) throws Exception {
        // isDefault is passed in: 1 here marks the address the confirm screen shows with 默认, and 2
        // in the checkout test gives one it shows without that tag.
        return server.insert("addresses", new JSONObject().put("userId", 1).put("name", name).put("tel", "13800000000")
                .put("province", "广东省").put("city", "深圳市").put("area", "南山区").put("provinceCode", "44").put("cityCode", "4403")
                .put("areaCode", "440305").put("addressDetail", "科技园" + name).put("isDefault", isDefault).put("msg", "1"));
    }

    /** the 购物车 tab, once its list has come */
    private void openCart() throws Exception {
        main.findViewById(R.id.tv_tab_3).performClick();
        // Runs the tab switch's fragment transaction at once, so the fragment list below already
        // includes the cart tab.
        main.getSupportFragmentManager().executePendingTransactions();
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        cart = tabs.get(tabs.size() - 1).getView(); // the tab opened last
        // The list is empty until the cart answer arrives, so this waits for at least one child
        // before a test reads rows.
        waitUntil(() -> ((ListView) cart.findViewById(R.id.list_view)).getChildCount() > 0);
    }

    /** waits until the cart shows the text */
    private void cartShows(String text) throws InterruptedException {
        waitUntil(() -> texts(cart).contains(text));
    }

    /** the i-th cart line's view */
    private View row(int i) {
        // Child 0 of the list is not a cart line, so the i-th line sits at child i + 1; for
        // example, row(0) is child 1.
        return ((ListView) cart.findViewById(R.id.list_view)).getChildAt(i + 1);
    }

    private static JSONObject cartRow(int id) throws Exception {
        // Reads the stored cart row by id; a test gets null once the app has deleted that line on
        // the server.
        return server.find("cart", "id", id);
    }

    /** 结算 on the cart: the confirm screen with its preview */
    private ConfirmOrderActivity checkOut() throws Exception {
        cart.findViewById(R.id.layout_submit).performClick();
        // Takes the screen that main started last; the cart's 结算 starts ConfirmOrderActivity.
        ConfirmOrderActivity confirm = next(main);
        // tv_total stays empty until the preview answer fills it, so a non-empty total means the
        // confirm screen has its lines and price.
        waitUntil(() -> text(confirm.getWindow().getDecorView(), R.id.tv_total).length() > 0);
        return confirm;
    }

    /** the product of the i-th goods row of a list, once its page is shown */
    private static GoodsDetailsActivity product(Activity from, ListView list, int i) throws Exception {
        // The adapter's count includes the header views, so row i is ready only once the count
        // passes headers + i.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + i);
        // Builds the row view from the adapter and taps its inner layout_item, which opens the
        // details screen, instead of clicking the list item.
        list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list).findViewById(R.id.layout_item).performClick();
        GoodsDetailsActivity goods = next(from);
        // tv_goods_sale starts with 好评率 only after the product's data has been shown, so the spec
        // popup opened afterwards has its specs.
        waitUntil(() -> text(goods.getWindow().getDecorView(), R.id.tv_goods_sale).startsWith("好评率"));
        return goods;
    }

    /** 加入购物车 or 立即购买 (the button), the first tap on the product: its second spec and the number typed in the popup */
    private static void choose(GoodsDetailsActivity goods, int button, int number) throws Exception {
        goods.findViewById(button).performClick();
        // Idling the looper lets the tap's popup come up before it is fetched from the
        // application's latest popup window.
        shadowOf(goods.getMainLooper()).idle();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView specs = popup.findViewById(R.id.list_type_view);
        // Index 1 is the second spec; the tests expect it, for example 10斤装 at ¥55.9 and 4斤装 at
        // ¥169.0.
        specs.getAdapter().getView(1, null, specs).findViewById(R.id.layout_type).performClick();
        // The typed number replaces whatever the popup holds, so the cart line or buy-now preview
        // gets exactly this count.
        popup.<EditText>findViewById(R.id.et_number).setText(String.valueOf(number));
        popup.findViewById(R.id.layout_confirm).performClick();
    }

    /** the row of the screen's list that shows the text, once the list shows it */
    private static View listRow(Activity screen, String text) throws Exception {
        ListView list = screen.findViewById(R.id.list_view);
        waitUntil(() -> {
            // Under Robolectric the ListView has no child views until populateItems lays them out,
            // so the search for text would find nothing without it.
            shadowOf(list).populateItems();
            return shadowOf(list).findIndexOfItemContainingText(text) >= 0;
        });
        return list.getChildAt(shadowOf(list).findIndexOfItemContainingText(text));
    }

    /** taps the row of the screen's list that shows the text */
    private static void tapRow(Activity screen, String text) throws Exception {
        ListView list = screen.findViewById(R.id.list_view);
        // The item's position is the child's index in the list, and performItemClick fires the
        // list's item listener for it.
        shadowOf(list).performItemClick(list.indexOfChild(listRow(screen, text)));
    }

    /** hands the result that the screen finished with to the screen that started it */
    private static void comeBack(Activity from, Activity screen) throws Exception {
        // The picker finishes itself once a choice is made; until then it has no result to hand
        // back.
        waitUntil(screen::isFinishing);
        // Robolectric does not pass a finished screen's result back on its own, so the result code
        // and intent are delivered to the starting screen here, with the request matched by the
        // picker's intent.
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** 立即使用 on the coupon that the picker lists */
    private static void useCoupon(Activity confirm, String coupon) throws Exception {
        Activity coupons = open(confirm, R.id.layout_coupon);
        // layout_coupon_status is the coupon row's 立即使用 button, which ends the picker with that
        // coupon.
        listRow(coupons, coupon).findViewById(R.id.layout_coupon_status).performClick();
        comeBack(confirm, coupons);
    }

    /** 立即购买 of 2 of the second spec of the list's i-th product: the preview shows only that line; submitted, the order */
    private static JSONObject buyNow(Activity list, int i, String line, String total) throws Exception {
        GoodsDetailsActivity goods = product(list, list.findViewById(R.id.list_view), i);
        choose(goods, R.id.layout_bottom_buy, 2);
        ConfirmOrderActivity confirm = next(goods);
        // Waits for the exact total, not just any total, since the total first shown may not yet
        // be this line's price.
        waitUntil(() -> text(confirm.getWindow().getDecorView(), R.id.tv_total).equals(total));
        // The cart may hold other lines, 爱媛果冻橙 in the buyNow test, so this checks that the preview
        // left them out.
        assertTrue(screen(confirm).contains(line) && !screen(confirm).contains("爱媛果冻橙"));
        // The order count is taken before submitting, so the new order is found at that index once
        // the count has grown by one.
        int orders = server.table("orders").length();
        confirm.findViewById(R.id.layout_submit).performClick();
        waitUntil(() -> server.db.optJSONArray("orders").length() == orders + 1);
        return server.table("orders").getJSONObject(orders);
    }

    private static String screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** two checked lines and an address, checked out and submitted: the pay sheet */
    private PopupWindow submitted(ConfirmOrderActivity[] confirm) throws Exception {
        // Seeds one default address so the submit is accepted. Its two checked lines are 2 × 29.9
        // + 89.0 = 148.80, the total the pay tests expect.
        address("张三", 1);
        line(1011, 2, 1);
        line(1021, 1, 1);
        loggedIn(main, server, "13800000000");
        openCart();
        confirm[0] = checkOut();
        confirm[0].findViewById(R.id.layout_submit).performClick();
        // Waits for both the stored order and the pay sheet, since the sheet opens only after the
        // placeOrder answer.
        waitUntil(() -> server.db.optJSONArray("orders").length() == 1 && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // The confirm screen goes back to the caller through the one-element array, because this
        // method's return value is the pay sheet.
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

    /** a product of a 首页 goods list and one of the 分类 tab, put in the cart with a spec and a number: the cart lists them */
    @Test
    public void addToCartAndSeeTheCart() throws Exception {
        loggedIn(main, server, "13800000000");
        Activity firstLevel = open(main, R.id.tv_row_goods_1);
        choose(product(firstLevel, firstLevel.findViewById(R.id.list_view), 0), R.id.layout_bottom_car, 2);
        // The toast says 成功 only once the add has been answered, so the second product is added
        // after the first one is stored.
        assertEquals("成功", toast());
        main.findViewById(R.id.tv_tab_1).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        choose(product(main, main.findViewById(R.id.list_view), 0), R.id.layout_bottom_car, 1);
        assertEquals("成功", toast());
        openCart();
        // 2 × ¥55.9 + 1 × ¥169.0 = 111.8 + 169.0 = ￥280.8, the total of both lines once both are
        // in the list.
        cartShows("￥280.8");
        assertEquals("爱媛果冻橙 5斤", text(row(0), R.id.tv_goods));
        assertEquals("10斤装", text(row(0), R.id.tv_type));
        assertEquals("¥55.9", text(row(0), R.id.tv_price));
        assertEquals("2", text(row(0), R.id.et_number));
        assertEquals("智利车厘子 2斤", text(row(1), R.id.tv_goods));
        assertEquals("4斤装", text(row(1), R.id.tv_type));
        assertEquals("¥169.0", text(row(1), R.id.tv_price));
        assertEquals("1", text(row(1), R.id.et_number));
        assertTrue(cart.findViewById(R.id.layout_bottom).isShown());
        assertFalse(cart.findViewById(R.id.layout_empty).isShown());
        // you may like: the hot goods
        assertEquals("挪威三文鱼 500g", text(cart, R.id.tv_recommend_title_2));
        assertEquals("59.9", text(cart, R.id.tv_recommend_price_2));
        // Recommendation slot 5 is hidden, so the shown slots depend on how many hot goods the
        // stub lists.
        assertFalse(cart.findViewById(R.id.layout_recommend_5).isShown());
        cart.findViewById(R.id.layout_recommend_2).performClick();
        // The recommendation passes its goodsId as a String extra, so it is compared as text.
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
        // With no login the right action of the empty block opens the collection screen.
        assertEquals(".Mine.MyCollectionActivity", nextScreen(main));
        cart.findViewById(R.id.layout_empty_left).performClick();
        // The left action of the empty block switches main back to the 首页 tab.
        assertTrue(main.findViewById(R.id.layout_home).isShown());

        GoodsListActivity list = Screens.open(main, R.id.tv_row_goods_1);
        ShopingCarActivity carActivity = Screens.open(list, R.id.layout_nav_car);
        // ShopingCarActivity hosts the cart as its first fragment, which has the same empty block
        // and actions as the tab.
        View inActivity = carActivity.getSupportFragmentManager().getFragments().get(0).getView();
        waitUntil(() -> inActivity.findViewById(R.id.layout_empty).isShown());
        inActivity.findViewById(R.id.layout_empty_left).performClick();
        assertEquals(".MainActivity", nextScreen(carActivity));
    }

    /**
     * 1 oranges at 29.9 and 20 cherries at 169.0 total 3409.9. Adding one orange gives 2 × 29.9 +
     * 3380 = 3439.8, and deleting the cherries leaves ￥29.9.
     */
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
        // The number falls back to 1 on the server, not just on screen.
        assertEquals(1, oranges.getInt("number"));
        row(0).findViewById(R.id.layout_reduce).performClick();
        // A line cannot go below 1: reduce at 1 is refused with a toast rather than deleting the
        // line.
        assertEquals("商品数量不能小于1", toast());
        row(1).findViewById(R.id.layout_add).performClick();
        assertEquals("库存不足", toast()); // 4斤装 has 20 in stock
        // The refused add leaves the stored number at 20.
        assertEquals(20, cherries.getInt("number"));

        row(1).findViewById(R.id.layout_delete).performClick();
        cartShows("￥29.9");
        assertNull(cartRow(cherries.getInt("id")));
        // The adapter counts two entries besides the lines, so count − 2 is the number of lines
        // left.
        assertEquals(1, ((ListView) cart.findViewById(R.id.list_view)).getAdapter().getCount() - 2);
    }

    @Test
    public void checkLinesAndDeleteTheCheckedOnes() throws Exception {
        // All three lines are checked: 29.9 + 89.0 + 49.9 = ￥168.8. Unchecking the cherries at
        // 89.0 leaves ￥79.8.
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

        // 管理 switches the cart to delete mode: the labels change, select-all hides, and the submit
        // button deletes checked lines instead of checking out.
        cart.findViewById(R.id.layout_edit).performClick();
        assertEquals("完成", text(cart, R.id.tv_edit));
        assertEquals("删除", text(cart, R.id.tv_submit));
        assertFalse(cart.findViewById(R.id.tv_all).isShown());
        cart.findViewById(R.id.layout_submit).performClick();
        // Select-all left every line unchecked, so a delete with nothing checked is refused.
        assertEquals("请选择要删除的商品", toast());
        row(0).findViewById(R.id.iv_check).performClick();
        // Waiting for the stored flag after each tap keeps the next tap and the delete from going
        // out before the check has been saved.
        waitUntil(() -> oranges.optInt("checked") == 1);
        row(2).findViewById(R.id.iv_check).performClick();
        waitUntil(() -> grapes.optInt("checked") == 1);
        cart.findViewById(R.id.layout_submit).performClick();
        // A count of 3 is the one remaining line plus the two non-line entries.
        waitUntil(() -> ((ListView) cart.findViewById(R.id.list_view)).getAdapter().getCount() == 3);
        assertNull(cartRow(oranges.getInt("id")));
        assertNull(cartRow(grapes.getInt("id")));
        assertEquals("智利车厘子 2斤", text(row(0), R.id.tv_goods));
        cart.findViewById(R.id.layout_edit).performClick();
        assertEquals("管理", text(cart, R.id.tv_edit));
        assertEquals("结算", text(cart, R.id.tv_submit));
        // The remaining cherries line was unchecked earlier, so back in checkout mode the total is
        // ￥0.0.
        cartShows("￥0.0");
    }

    /**
     * the preview follows the address, coupon and invoice picked; without an address the dialog leads to adding one; a
     * coupon that does not fit is left out, and the order is placed with the address and invoice, without it
     */
    @Test
    public void checkOutAndPickAddressCouponAndInvoice() throws Exception {
        line(1011, 2, 1);
        line(1021, 1, 0);
        loggedIn(main, server, "13800000000");
        openCart();
        // Only the checked line counts: 2 × 29.9 = ￥59.8; the 1021 line is stored unchecked.
        cartShows("￥59.8");
        row(0).findViewById(R.id.iv_check).performClick();
        cartShows("￥0.0");
        cart.findViewById(R.id.layout_submit).performClick();
        assertEquals("请选择要结算的商品", toast());
        cart.findViewById(R.id.tv_all).performClick();
        // Select-all checks both lines: 59.8 + 89.0 = ￥148.8.
        cartShows("￥148.8");

        ConfirmOrderActivity confirm = checkOut();
        assertTrue(screen(confirm).contains("请添加收货地址"));
        // The preview formats the total with two decimals, while the cart shows one.
        assertEquals("148.80", text(confirm.getWindow().getDecorView(), R.id.tv_total));
        // Opening the confirm screen with no address on the server brings up this dialog; its
        // positive button opens AddAddressActivity.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您还未设置收货地址，请先设置收货地址", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AddAddressActivity add = next(confirm);
        type(add, R.id.et_user, "李四");
        type(add, R.id.et_phone, "13800000000");
        Activity area = open(add, R.id.layout_area);
        // The area picker is tapped province, city, then area, each tap listing the next level in
        // the same list.
        for (String name : new String[]{"广东省", "深圳市", "南山区"}) {
            tapRow(area, name);
        }
        comeBack(add, area);
        type(add, R.id.et_address, "科技园李四");
        add.findViewById(R.id.layout_confirm).performClick();
        comeBack(confirm, add);
        waitUntil(() -> screen(confirm).contains("李四  13800000000"));
        assertTrue(screen(confirm).contains("广东省深圳市南山区"));
        assertTrue(screen(confirm).contains("默认"));

        // The coupon is seeded only now; the coupon picker fetches its list when opened, so it
        // still shows it.
        JSONObject userCoupon = server.insert("userCoupons", new JSONObject().put("userId", 1).put("couponId", 2).put("status", 0).put("createTime", 0));
        ListView lines = confirm.findViewById(R.id.list_view);
        Object before = lines.getAdapter(); // each preview answer shows its lines anew
        useCoupon(confirm, "满200减30"); // on 148.80: the preview answers without it
        // A new adapter means a new preview answer has arrived after the coupon was chosen.
        waitUntil(() -> lines.getAdapter() != before);
        // tv_coupon_no is shown because 满200减30 does not apply to 148.80, which is under 200, so
        // the total is unchanged.
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.tv_coupon_no).getVisibility());
        assertEquals("148.80", text(confirm.getWindow().getDecorView(), R.id.tv_total));

        address("王五", 2);
        // MyAddressActivity is typed by name because it sits in the package of this class.
        MyAddressActivity addresses = open(confirm, R.id.layout_address);
        tapRow(addresses, "王五");
        comeBack(confirm, addresses);
        waitUntil(() -> screen(confirm).contains("王五  13800000000"));
        // 王五 was stored with isDefault 2, so the screen drops the 默认 tag when that address is
        // picked.
        assertFalse(screen(confirm).contains("默认"));

        JSONObject invoice = server.insert("invoices", new JSONObject().put("userId", 1).put("name", "猴子公司").put("phone", "13800000000")
                .put("feeNo", "91440300").put("type", 2).put("isDefault", 1));
        Activity invoices = open(confirm, R.id.layout_bill);
        listRow(invoices, "猴子公司").findViewById(R.id.layout_item).performClick();
        comeBack(confirm, invoices);
        waitUntil(() -> screen(confirm).contains("电子普通发票（公司商品明细）"));
        String shown = screen(confirm);
        // No -￥ text means no discount line is shown; x2 and 29.90 are the oranges line's count
        // and unit price.
        assertTrue(shown, shown.contains("王五  13800000000") && !shown.contains("-￥") && shown.contains("￥148.80")
                && shown.contains("￥0.00") && shown.contains("x2") && shown.contains("29.90"));

        confirm.findViewById(R.id.layout_submit).performClick();
        waitUntil(() -> server.db.optJSONArray("orders").length() == 1);
        JSONObject order = server.table("orders").getJSONObject(0);
        assertEquals("王五", order.getString("consignee"));
        assertEquals(invoice.getInt("id"), order.getInt("invoiceId"));
        // The coupon that did not fit is not sent, so couponId is 0 and the user coupon keeps
        // status 0.
        assertEquals(0, order.getInt("couponId"));
        assertEquals(148.8, order.getDouble("actualPrice"), 0.001);
        assertEquals(0, userCoupon.getInt("status"));
    }

    /** submit: the checked lines become an unpaid order, leave the cart, and the pay sheet opens */
    @Test
    public void submitTheOrder() throws Exception {
        address("张三", 1);
        JSONObject oranges = line(1011, 2, 1);
        JSONObject cherries = line(1021, 1, 0);
        // couponId 3 is the coupon listed as 水果满50减5.
        JSONObject userCoupon = server.insert("userCoupons", new JSONObject().put("userId", 1).put("couponId", 3).put("status", 0).put("createTime", 0));
        loggedIn(main, server, "13800000000");
        openCart();
        ConfirmOrderActivity confirm = checkOut();
        useCoupon(confirm, "水果满50减5");
        // 59.8 − 5 = 54.80, since the only checked line, 2 × 29.9 = 59.8, is over 50.
        waitUntil(() -> text(confirm.getWindow().getDecorView(), R.id.tv_total).equals("54.80"));
        confirm.findViewById(R.id.layout_submit).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pay.isShowing());
        // The pay sheet shows the amount without trailing zeros: 54.8, not 54.80.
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
        // JSONObject compares by identity, so this checks that the very unchecked row inserted
        // above is still stored.
        assertEquals(cherries, cartRow(cherries.getInt("id")));
        // Status goes from 0 to 1 once the order has used the coupon.
        assertEquals(1, userCoupon.getInt("status"));

        pay.getContentView().findViewById(R.id.iv_close).performClick();
        assertFalse(pay.isShowing());
        // Closing the pay sheet also finishes the confirm screen.
        assertTrue(confirm.isFinishing());
    }

    /** without an address the order is refused */
    @Test
    public void submitWithoutAnAddress() throws Exception {
        line(1011, 1, 1);
        loggedIn(main, server, "13800000000");
        openCart();
        cart.findViewById(R.id.layout_submit).performClick();
        // Waits until 结算 has started the confirm screen but before the preview is sent, so the
        // BUSY reply below is what that preview gets.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        reply(server, "/cart/placeOrder", BUSY); // the confirm screen's own preview
        next(main);
        assertEquals("服务器繁忙", toast());
        // A second 结算 opens a new confirm screen whose preview is answered, as checkOut waits for
        // its total.
        ConfirmOrderActivity confirm = checkOut();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        confirm.findViewById(R.id.layout_submit).performClick();
        assertEquals("请先设置收货地址", toast());
        // The refusal happens in the app; no order is stored and the cart line stays.
        assertEquals(0, server.table("orders").length());
        assertEquals(1, server.table("cart").length());
    }

    /** Alipay answers without its app (under Robolectric: 5000): 支付失败, then the order's details; the order stays unpaid */
    @Test
    public void payWithAlipay() throws Exception {
        // A one-element array lets submitted hand back the confirm screen as well as the pay
        // sheet.
        ConfirmOrderActivity[] confirm = new ConfirmOrderActivity[1];
        PopupWindow pay = submitted(confirm);
        pay.getContentView().findViewById(R.id.layout_type_alipay).performClick();
        pay.getContentView().findViewById(R.id.layout_pay).performClick();
        assertFalse(pay.isShowing());
        assertEquals("支付失败", toast());
        OrderDetailsActivity details = next(confirm[0]);
        ListView lines = details.findViewById(R.id.list_view);
        // Four entries: the status row at 0, the two goods lines at 1 and 2, and the price row at
        // 3.
        waitUntil(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 4);
        assertEquals("待付款", text(lines.getAdapter().getView(0, null, lines), R.id.tv_status));
        assertEquals("爱媛果冻橙 5斤", text(lines.getAdapter().getView(1, null, lines), R.id.tv_goods));
        assertEquals("x2", text(lines.getAdapter().getView(1, null, lines), R.id.tv_num));
        assertEquals("智利车厘子 2斤", text(lines.getAdapter().getView(2, null, lines), R.id.tv_goods));
        assertEquals("￥148.80", text(lines.getAdapter().getView(3, null, lines), R.id.tv_price_goods));
        assertUnpaid();

        main.findViewById(R.id.tv_tab_4).performClick();
        MyGoodsOrderActivity orders = open(main, R.id.tv_row_goods_order);
        ListView rows = orders.findViewById(R.id.list_view);
        // 我的订单 lists one row per goods line of the order: the first row carries the status, the
        // second the cherries.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        assertEquals("爱媛果冻橙 5斤 等待付款", text(rows.getAdapter().getView(0, null, rows), R.id.tv_goods) + " "
                + text(rows.getAdapter().getView(0, null, rows), R.id.tv_status));
        assertEquals("智利车厘子 2斤", text(rows.getAdapter().getView(1, null, rows), R.id.tv_goods));
    }

    /** a refused Alipay request says so; the order stays unpaid */
    @Test
    public void refusedAlipayRequest() throws Exception {
        ConfirmOrderActivity[] confirm = new ConfirmOrderActivity[1];
        PopupWindow pay = submitted(confirm);
        pay.getContentView().findViewById(R.id.layout_type_alipay).performClick();
        // Set after picking Alipay and before 去支付, so the pay request is the one that gets the
        // BUSY answer.
        reply(server, "/alipay/wap/toPayOrder", BUSY);
        pay.getContentView().findViewById(R.id.layout_pay).performClick();
        assertEquals("服务器繁忙", toast());
        assertUnpaid();
    }

    /** WeChat pay: the app gets the pay request, the SDK cannot send it (no WeChat here); nothing opens, the order stays unpaid */
    @Test
    public void payWithWechat() throws Exception {
        ConfirmOrderActivity[] confirm = new ConfirmOrderActivity[1];
        PopupWindow pay = submitted(confirm);
        String orderSn = server.table("orders").getJSONObject(0).getString("orderSn");
        // No pay type is tapped, so 去支付 goes the WeChat way, as the prepayid awaited in the log
        // shows.
        pay.getContentView().findViewById(R.id.layout_pay).performClick();
        assertFalse(pay.isShowing());
        // Waits for the pay request logged under tag "i" whose prepayid is wx followed by the
        // order's orderSn.
        waitUntil(() -> ShadowLog.getLogsForTag("i").stream().anyMatch(log -> log.msg.contains("\"prepayid\":\"wx" + orderSn + "\"")));
        // Runs what is left on the looper so that any screen the pay answer would start has been
        // started before the check.
        shadowOf(confirm[0].getMainLooper()).idle();
        assertNull(shadowOf(confirm[0]).getNextStartedActivity());
        assertUnpaid();
    }

    /**
     * 立即购买 on a product of a 首页 list, then on a bargain of the 低价区 row (/cart/fastadd2, /cart/placeOrder2): each
     * preview shows only that line, and submitting it makes the order
     */
    @Test
    public void buyNow() throws Exception {
        address("张三", 1);
        JSONObject inCart = line(1011, 1, 1);
        loggedIn(main, server, "13800000000");
        // The list's second product with its second spec: 2 × 169.00 = 338.00.
        JSONObject order = buyNow(open(main, R.id.tv_row_goods_1), 1, "智利车厘子 2斤\n4斤装\n169.00\nx2", "338.00");
        assertEquals(338.0, order.getDouble("actualPrice"), 0.001);
        // The 低价区 row's first product with its second spec: 2 × 18.90 = 37.80.
        order = buyNow(open(main, R.id.tv_row_cheap_goods), 0, "新鲜土鸡蛋 30枚\n60枚\n18.90\nx2", "37.80");
        JSONObject ordered = order.getJSONArray("orderGoodses").getJSONObject(0);
        // The order line carries product 1082, number 2 and unit price 18.9.
        assertEquals("1082 2 18.9", ordered.getInt("productId") + " " + ordered.getInt("number") + " " + ordered.getDouble("price"));
        assertEquals(1, server.table("cart").length()); // the two buy-now lines are gone
        assertEquals(inCart, cartRow(inCart.getInt("id")));
    }

    /** a refused cart list is told, and the tab loads the cart when it comes back; an unreadable one changes nothing */
    @Test
    public void refusedOrUnreadableCartList() throws Exception {
        line(1011, 1, 1);
        loggedIn(main, server, "13800000000");
        reply(server, "/cart/list", ERROR_PAGE);
        main.findViewById(R.id.tv_tab_3).performClick();
        // Waits for the stub to answer the unreadable list; the test then expects no crash and no
        // change.
        settled(server);

        // A fresh MainActivity, whose cart tab has not loaded yet, takes over main for the BUSY
        // case.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        reply(server, "/cart/list", BUSY);
        main.findViewById(R.id.tv_tab_3).performClick();
        assertEquals("服务器繁忙", toast());
        // Pausing and resuming makes the tab ask for the list again; this time it arrives, as
        // openCart waits for its rows.
        controller.pause().resume();
        openCart();
        assertEquals("爱媛果冻橙 5斤", text(row(0), R.id.tv_goods));
    }

    /** a token the server no longer knows: the cart's changes and the checkout lead to the login */
    @Test
    public void unknownTokenOpensLogin() throws Exception {
        line(1011, 1, 1);
        String token = loggedIn(main, server, "13800000000");
        openCart();
        // Dropping the token on the server side makes the app's next requests carry a token the
        // server no longer knows.
        server.tokens.remove(token);
        row(0).findViewById(R.id.layout_add).performClick();
        assertEquals(".Public.LoginActivity", nextScreen(main));
        cart.findViewById(R.id.layout_submit).performClick();
        assertEquals(".Public.LoginActivity", nextScreen(main));
        // The only inserted line is read with id 1; its number is still 1 because the add was
        // refused.
        assertEquals(1, cartRow(1).getInt("number"));
    }
}
