/*
 * Exercises the address, invoice, coupon, collection and footprint screens end to end against the
 * stub server. Before each test the server's tables are restored from a snapshot taken at class
 * start, and MainActivity is opened on its last tab. Robolectric only records the intents that
 * clicks start, so helpers build the next activity from the pending intent, and comeBack hands a
 * finished screen's result back to its opener by hand. A canned BUSY or ERROR_PAGE reply set with
 * reply makes the tests expect the next call on that path to fail and a retry to succeed.
 */
package com.zalvania.monkeymall;

import static com.zalvania.monkeymall.Screens.BUSY;
import static com.zalvania.monkeymall.Screens.ERROR_PAGE;
import static com.zalvania.monkeymall.Screens.click;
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
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalvania.monkeymall.Home.GoodsDetailsActivity;
import com.zalvania.monkeymall.Home.SearchGoodsActivity;
import com.zalvania.monkeymall.Mine.AddAddressActivity;
import com.zalvania.monkeymall.Mine.AddBillActivity;
import com.zalvania.monkeymall.Mine.ChooseAreaActivity;
import com.zalvania.monkeymall.Mine.MyBillActivity;
import com.zalvania.monkeymall.Mine.MyCollectionActivity;
import com.zalvania.monkeymall.Mine.MyCouponActivity;
import com.zalvania.monkeymall.Mine.MySurfaceView;
import com.zalvania.monkeymall.Public.WebActivity;
import com.zalvania.monkeymall.stub.ShopServer;

import org.json.JSONArray;
import org.json.JSONException;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Iterator;
import java.util.function.Predicate;

/**
 * The jobs of addresses, invoices, coupons, collections and footprints, from the 我的 rows of MainActivity (and the
 * pickers as ConfirmOrderActivity starts them), against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    private static ShopServer server;
    /**
     * Deep copy of the server's db taken once at class start; openMine copies each table out of it
     * again so that a test's edits never reach the seed.
     */
    private static JSONObject seed;
    /**
     * Built fresh for each test and already switched to its last tab, from whose rows most screens
     * are opened.
     */
    private MainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ShopServer.start();
        seed = new JSONObject(server.db.toString());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void openMine() throws Exception {
        for (Iterator<String> tables = seed.keys(); tables.hasNext(); ) { // each test starts from the seed
            String table = tables.next();
            // Re-parses each table from its text so the server gets a new array; putting the
            // seed's own array in would let this test's writes change the seed for the next test.
            server.db.put(table, new JSONArray(seed.getJSONArray(table).toString()));
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_4).performClick();
    }

    /** clicks the view and opens the screen that the click started, with its controller to come back to it */
    private static <T extends Activity> ActivityController<T> start(Activity from, int viewId, Class<T> type) throws InterruptedException {
        from.findViewById(viewId).performClick();
        // The tests allow for the click to start its screen after a delay, so this waits until
        // Robolectric has recorded the intent before taking it off the queue.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails here if the click opened a different screen than the caller expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Setup drives create, start and resume; returning the controller lets a test pause and
        // resume the screen later to make it load again.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** a picker as ConfirmOrderActivity starts it: with isOrder */
    private static <T extends Activity> T picker(Class<T> type) {
        // Built straight from an intent carrying isOrder true, which the tests expect to make a
        // list return its pick as a result instead of opening the edit screen.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("isOrder", true)).setup().get();
    }

    /** waits until the screen's list shows the text, and returns what the list shows */
    private static String listShows(Activity activity, String text) throws InterruptedException {
        ListView list = activity.findViewById(R.id.list_view);
        waitUntil(() -> {
            // populateItems makes the shadow list inflate its adapter's rows so that texts can
            // read them.
            shadowOf(list).populateItems();
            return texts(list).contains(text);
        });
        return texts(list);
    }

    private static int rowCount(Activity activity) {
        ListView list = activity.findViewById(R.id.list_view);
        // Returns -1 when no adapter is set yet, which tells a list that never loaded apart from
        // an empty one (0).
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** the row of the list that shows the text */
    private static View row(Activity activity, String text) throws InterruptedException {
        listShows(activity, text);
        ListView list = activity.findViewById(R.id.list_view);
        // The item index found in the populated list is used as the child index of the row.
        return list.getChildAt(shadowOf(list).findIndexOfItemContainingText(text));
    }

    /** taps the row of the list that shows the text */
    private static void pick(Activity activity, String text) throws InterruptedException {
        listShows(activity, text);
        ListView list = activity.findViewById(R.id.list_view);
        // performItemClick goes through the list's item click listener, as a real tap on the row
        // would.
        shadowOf(list).performItemClick(shadowOf(list).findIndexOfItemContainingText(text));
    }

    /** hands the result that the screen finished with to the screen that started it */
    private static void comeBack(Activity from, Activity screen) throws InterruptedException {
        // The screen ends itself with finish, in these tests often after a server reply, so this
        // waits for that first.
        waitUntil(screen::isFinishing);
        // The result code and intent the screen set are passed to the opener by hand, keyed by the
        // screen's own start intent, because the two activities were built separately.
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void confirmDialog(String message) {
        // Takes the newest alert dialog shown anywhere, so it must be called right after the
        // action that raised it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static JSONObject row(String table, int id) throws Exception {
        // Reads the stub's table directly; the tests take a null result to mean the row was
        // deleted.
        return server.find(table, "id", id);
    }

    /**
     * Extras come in pairs of key then expected value; for example "id", "7" checks that the
     * result intent's id extra is "7".
     */
    private static void assertResult(Activity picker, int code, String... extras) throws InterruptedException {
        waitUntil(picker::isFinishing);
        assertEquals(code, shadowOf(picker).getResultCode());
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i + 1], shadowOf(picker).getResultIntent().getStringExtra(extras[i]));
        }
    }

    private static void assertHelpPage(Activity from) throws InterruptedException {
        WebActivity help = next(from);
        assertEquals("帮助中心", text(help, R.id.tv_nav));
        // The help screen must have loaded the server's promote page in its WebView.
        assertEquals("http://shop-web.example/index.php/app/wap/promote", shadowOf(help.<WebView>findViewById(R.id.wv_web)).getLastLoadedUrl());
    }

    // MARK: addresses

    @Test
    public void addressesAreListed() throws Exception {
        // Opened before logging in, so the first load is refused.
        ActivityController<MyAddressActivity> controller = start(main, R.id.tv_row_address, MyAddressActivity.class);
        assertEquals("请先登录", toast()); // no login: the server's refusal is shown

        loggedIn(main, server, "13800000000");
        controller.pause().resume(); // back from logging in, the list loads with the new login
        listShows(controller.get(), "张三");
        // Makes the reload triggered by the next pause and resume fail with the busy reply.
        reply(server, "/address/list", BUSY);
        controller.pause().resume();
        assertEquals("服务器繁忙", toast());
        MyAddressActivity list = open(main, R.id.tv_row_address);
        // texts joins every visible text of the row with newlines; the first seeded address shows
        // the default badge and its tag, and the second shows neither.
        assertEquals("编辑\n张三  13800000000\n默认\n家\n广东省深圳市南山区科技园1号\n", texts(row(list, "张三")));
        assertEquals("编辑\n李四  13800000002\n浙江省杭州市西湖区文三路100号\n", texts(row(list, "李四")));
        // The empty-list placeholder stays hidden once rows are loaded.
        assertEquals(View.GONE, list.findViewById(R.id.layout_empty).getVisibility());
    }

    @Test
    public void addAddressWithItsChecks() throws Exception {
        loggedIn(main, server, "13800000000");
        ActivityController<MyAddressActivity> controller = start(main, R.id.tv_row_address, MyAddressActivity.class);
        MyAddressActivity list = controller.get();
        AddAddressActivity add = open(list, R.id.layout_add);
        assertEquals("新建地址", text(add, R.id.tv_nav));
        assertFalse(add.findViewById(R.id.layout_del).isShown());
        // Required fields are checked in order (receiver, phone, area, detail), and each tap
        // reports only the first one that is missing.
        click(add, R.id.layout_confirm);
        assertEquals("收货人不能为空", toast());
        type(add, R.id.et_user, "王五");
        click(add, R.id.layout_confirm);
        assertEquals("联系方式不能为空", toast());
        type(add, R.id.et_phone, "13900000009");
        click(add, R.id.layout_confirm);
        assertEquals("地区不能为空", toast());

        ChooseAreaActivity area = open(add, R.id.layout_area);
        // The picker walks province, then city, then district; picking the district finishes it
        // with the joined area as its result.
        assertEquals("广东省\n浙江省\n北京市\n", listShows(area, "广东省"));
        pick(area, "广东省");
        assertEquals("深圳市\n广州市\n", listShows(area, "深圳市"));
        assertEquals("选择城市", text(area, R.id.tv_nav));
        pick(area, "深圳市");
        pick(area, "福田区");
        comeBack(add, area);
        assertEquals("广东省深圳市福田区", text(add, R.id.tv_area));
        click(add, R.id.layout_confirm);
        assertEquals("详细地址不能为空", toast());

        type(add, R.id.et_address, "福华路8号");
        click(add, R.id.layout_tag_2); // 学校
        // The save gets an error page instead of JSON; the screen must stay open so a second tap
        // can save.
        reply(server, "/address/add", ERROR_PAGE);
        click(add, R.id.layout_confirm);
        settled(server);
        assertFalse(add.isFinishing());
        click(add, R.id.layout_confirm); // the new address is the default (the start state)
        comeBack(list, add);
        // The screen returns the new address id as a string extra, which is parsed to look up the
        // stored row.
        JSONObject added = row("addresses", Integer.parseInt(shadowOf(add).getResultIntent().getStringExtra("id")));
        // Checks every stored field in one string: the 学校 tag is stored as msg 3, and the new
        // address is marked default with 1.
        assertEquals("王五 13900000009 广东省 深圳市 福田区 440304 福华路8号 3 1", added.getString("name") + " " + added.getString("tel") + " "
                + added.getString("province") + " " + added.getString("city") + " " + added.getString("area") + " "
                + added.getInt("areaCode") + " " + added.getString("addressDetail") + " " + added.getString("msg") + " " + added.getInt("isDefault"));
        assertEquals(2, row("addresses", 1).getInt("isDefault")); // one default at a time

        assertFalse(list.isFinishing()); // opened from 我的, not for an order: the list stays
        controller.pause().resume();
        // After the reload, the new address shows the default badge and the school tag ahead of
        // its joined area and detail.
        assertTrue(texts(row(list, "王五")).contains("默认\n学校\n广东省深圳市福田区福华路8号"));
        // Two seeded addresses plus the new one.
        assertEquals(3, rowCount(list));
    }

    @Test
    public void editAddress() throws Exception {
        loggedIn(main, server, "13800000000");
        MyAddressActivity list = open(main, R.id.tv_row_address);
        reply(server, "/address/detail", ERROR_PAGE);
        // The detail request fails this first time; the screen this tap opens is taken with next
        // and dropped once the server has settled.
        pick(list, "李四"); // not for an order: a row opens its edit screen
        next(list);
        settled(server);
        pick(list, "李四");
        AddAddressActivity edit = next(list);
        assertEquals("编辑地址", text(edit, R.id.tv_nav));
        // The fields fill in only after the detail reply arrives, so this waits for the name
        // before reading the rest.
        waitUntil(() -> text(edit, R.id.et_user).equals("李四"));
        assertEquals("13800000002 浙江省杭州市西湖区 文三路100号", text(edit, R.id.et_phone) + " " + text(edit, R.id.tv_area) + " " + text(edit, R.id.et_address));
        type(edit, R.id.et_user, "");
        click(edit, R.id.layout_confirm);
        assertEquals("收货人不能为空", toast());

        type(edit, R.id.et_user, "李四四");
        type(edit, R.id.et_address, "文三路200号");
        click(edit, R.id.layout_tag_1); // 公司
        click(edit, R.id.layout_default); // was not the default: now it is
        click(edit, R.id.layout_confirm);
        waitUntil(edit::isFinishing);
        JSONObject edited = row("addresses", 2);
        // msg 2 is the 公司 tag and isDefault 1 marks the new default; the area code stays set even
        // though the area was not picked again.
        assertEquals("李四四 文三路200号 2 1 330106", edited.getString("name") + " " + edited.getString("addressDetail") + " "
                + edited.getString("msg") + " " + edited.getInt("isDefault") + " " + edited.getInt("areaCode"));
        assertEquals(2, row("addresses", 1).getInt("isDefault"));
    }

    @Test
    public void deleteAddresses() throws Exception {
        loggedIn(main, server, "13800000000");
        MyAddressActivity list = open(main, R.id.tv_row_address);
        // Tapping the row's edit area opens the edit screen, which shows the delete button for an
        // existing address.
        row(list, "张三").findViewById(R.id.layout_edit).performClick();
        AddAddressActivity edit = next(list);
        assertTrue(edit.findViewById(R.id.layout_del).isShown());
        click(edit, R.id.layout_del);
        confirmDialog("确定要删除该地址吗");
        waitUntil(edit::isFinishing);
        assertNull(row("addresses", 1));

        ListView rows = list.findViewById(R.id.list_view);
        View li = row(list, "李四");
        reply(server, "/address/del", BUSY);
        // Calls the list's long-click listener directly, with the row and its child index as the
        // position.
        rows.getOnItemLongClickListener().onItemLongClick(rows, li, rows.indexOfChild(li), 0); // a long press on the row
        confirmDialog("确定要删除该地址吗");
        assertEquals("服务器繁忙", toast());
        // After the busy reply the stored row is still there.
        assertNotNull(row("addresses", 2));
        rows.getOnItemLongClickListener().onItemLongClick(rows, li, rows.indexOfChild(li), 0);
        confirmDialog("确定要删除该地址吗");
        // Waits for the reloaded list to be empty; the empty placeholder then shows.
        waitUntil(() -> rowCount(list) == 0);
        assertNull(row("addresses", 2));
        assertTrue(list.findViewById(R.id.layout_empty).isShown());
    }

    /** ConfirmOrderActivity's address picker: a new address added there goes back as result 1001 (a picked row: CartTest) */
    @Test
    public void pickAddressForOrder() throws Exception {
        loggedIn(main, server, "13800000000");
        MyAddressActivity adding = picker(MyAddressActivity.class);
        listShows(adding, "李四");
        AddAddressActivity add = open(adding, R.id.layout_add);
        // Delivers result 5001 with an id extra straight to the list, without saving anything on
        // the server.
        shadowOf(adding).receiveResult(add.getIntent(), 5001, new Intent().putExtra("id", "7")); // as a saved new address
        // The picker must pass the id on and finish with 1001.
        assertResult(adding, 1001, "id", "7");
    }

    // MARK: invoices

    @Test
    public void invoicesAreListedWithHelp() throws Exception {
        ActivityController<MyBillActivity> controller = start(main, R.id.tv_row_bill, MyBillActivity.class);
        assertEquals("请先登录", toast());
        loggedIn(main, server, "13800000000");
        reply(server, "/invoice/list", BUSY);
        controller.pause().resume();
        assertEquals("服务器繁忙", toast());
        controller.pause().resume(); // with the new login
        MyBillActivity list = controller.get();
        // A personal invoice shows no tax number line, while the company one below does.
        assertEquals("编辑\n个人\n默认\n发票抬头  猴子\n收票人手机号：13800000000\n", texts(row(list, "猴子")));
        assertEquals("编辑\n公司\n发票抬头  深圳猴子科技有限公司\n税号：91440300MA5XXXXX1\n收票人手机号：13800000000\n",
                texts(row(list, "深圳猴子科技有限公司")));
        row(list, "猴子").findViewById(R.id.layout_item).performClick(); // not for an order: nothing happens
        assertFalse(list.isFinishing());
        click(list, R.id.layout_help);
        assertHelpPage(list);
    }

    @Test
    public void addInvoiceWithItsChecks() throws Exception {
        loggedIn(main, server, "13800000000");
        ActivityController<MyBillActivity> controller = start(main, R.id.tv_row_bill, MyBillActivity.class);
        MyBillActivity list = controller.get();
        AddBillActivity add = open(list, R.id.layout_add);
        assertEquals("添加发票信息", text(add, R.id.tv_nav));
        assertFalse(add.findViewById(R.id.layout_del).isShown());
        click(add, R.id.layout_confirm);
        assertEquals("发票名称不能为空", toast());
        type(add, R.id.et_name, "杭州香蕉有限公司");
        click(add, R.id.layout_confirm);
        assertEquals("联系方式不能为空", toast());
        type(add, R.id.et_phone, "13900000009");
        click(add, R.id.layout_confirm); // a company title (the start state) needs its tax number
        assertEquals("税号不能为空", toast());
        click(add, R.id.iv_bill_help);
        assertHelpPage(add);

        type(add, R.id.et_bill_num, "91330100MA2XXXXX2");
        reply(server, "/invoice/add", BUSY);
        click(add, R.id.layout_confirm);
        assertEquals("服务器繁忙", toast());
        click(add, R.id.layout_confirm); // the default (the start state)
        waitUntil(add::isFinishing);
        JSONObject added = row("invoices", 3);
        // type 2 is the company kind selected at the start, and isDefault 1 marks the new default.
        assertEquals("杭州香蕉有限公司 13900000009 91330100MA2XXXXX2 2 1", added.getString("name") + " " + added.getString("phone") + " "
                + added.getString("feeNo") + " " + added.getInt("type") + " " + added.getInt("isDefault"));
        // An invoice that loses its default flag holds 0.
        assertEquals(0, row("invoices", 1).getInt("isDefault")); // one default at a time
        controller.pause().resume();
        assertTrue(texts(row(list, "杭州香蕉有限公司")).contains("公司\n默认\n"));
        assertEquals(3, rowCount(list));
    }

    @Test
    public void editAndDeleteInvoice() throws Exception {
        loggedIn(main, server, "13800000000");
        MyBillActivity list = open(main, R.id.tv_row_bill);
        reply(server, "/invoice/detail", BUSY);
        row(list, "深圳猴子科技有限公司").findViewById(R.id.layout_edit).performClick();
        // The screen from the failed detail load is taken here, so the screen checked next is the
        // one from the second tap.
        next(list);
        assertEquals("服务器繁忙", toast());
        row(list, "深圳猴子科技有限公司").findViewById(R.id.layout_edit).performClick();
        AddBillActivity edit = next(list);
        assertEquals("编辑发票信息", text(edit, R.id.tv_nav));
        waitUntil(() -> text(edit, R.id.et_name).equals("深圳猴子科技有限公司"));
        assertEquals("91440300MA5XXXXX1", text(edit, R.id.et_bill_num));
        click(edit, R.id.layout_type_0); // 个人: no tax number
        assertFalse(edit.findViewById(R.id.layout_bill_num).isShown());
        type(edit, R.id.et_name, "猴子二号");
        click(edit, R.id.layout_confirm);
        waitUntil(edit::isFinishing);
        // Switching to the personal kind stores type 1 and leaves the second invoice as
        // non-default (0).
        assertEquals("猴子二号 1 0", row("invoices", 2).getString("name") + " " + row("invoices", 2).getInt("type") + " "
                + row("invoices", 2).getInt("isDefault"));

        row(list, "猴子").findViewById(R.id.layout_edit).performClick();
        AddBillActivity delete = next(list);
        assertTrue(delete.findViewById(R.id.layout_del).isShown());
        click(delete, R.id.layout_del);
        confirmDialog("确定要删除该发票吗");
        waitUntil(delete::isFinishing);
        assertNull(row("invoices", 1));
    }

    // MARK: coupons

    @Test
    public void couponsByStatusAndGoShopping() throws Exception {
        loggedIn(main, server, "13800000000");
        reply(server, "/coupon/list", BUSY);
        open(main, R.id.tv_row_coupon);
        assertEquals("服务器繁忙", toast());
        MyCouponActivity coupons = open(main, R.id.tv_row_coupon);
        String unused = texts(row(coupons, "满100减10"));
        // Only the shape of the validity dates is checked: two yyyy-MM-dd values joined by " - ".
        assertTrue(unused, unused.matches("￥\n10\n满100减10\n全场通用\\(折扣及特定商品除外\\)\n\\d{4}-\\d\\d-\\d\\d - \\d{4}-\\d\\d-\\d\\d\n立即使用\n"));
        listShows(coupons, "水果满50减5");
        // The unused tab lists both unused coupons.
        assertEquals(2, rowCount(coupons));

        click(coupons, R.id.layout_top_1);
        assertTrue(texts(row(coupons, "满99减20")).contains("已使用"));
        assertEquals(1, rowCount(coupons));
        row(coupons, "满99减20").findViewById(R.id.layout_coupon_status).performClick(); // a used one does nothing
        click(coupons, R.id.layout_top_2);
        assertTrue(texts(row(coupons, "满200减30")).contains("已过期"));
        assertEquals(1, rowCount(coupons));
        // None of the taps on used or expired coupons started a screen.
        assertNull(shadowOf(coupons).getNextStartedActivity());

        click(coupons, R.id.layout_top_0);
        row(coupons, "满100减10").findViewById(R.id.layout_coupon_status).performClick(); // 立即使用: go shopping
        Intent shopping = shadowOf(coupons).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), shopping.getComponent().getClassName());
        // NEW_TASK with CLEAR_TASK replaces the whole task, so the user lands on a fresh main
        // screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, shopping.getFlags());
    }

    @Test
    public void couponsNeedLogin() throws Exception {
        MyCouponActivity coupons = open(main, R.id.tv_row_coupon);
        // Without a login the coupon screen opens the login screen, whose class name is compared
        // in its package-relative form.
        assertEquals(".Public.LoginActivity", nextScreen(coupons));
    }

    @Test
    public void searchAndClaimCoupon() throws Exception {
        loggedIn(main, server, "13800000000"); // holds every coupon that is left
        MyCouponActivity coupons = open(main, R.id.tv_row_coupon);
        click(coupons, R.id.layout_search);
        // There is nothing left to claim, so the search only shows a toast.
        assertEquals("搜不到相关优惠券", toast());

        loggedIn(main, server, "13800000001");
        MyCouponActivity other = open(main, R.id.tv_row_coupon);
        // The second user holds no coupons, so the empty placeholder shows first.
        waitUntil(() -> other.findViewById(R.id.layout_empty).isShown());
        click(other, R.id.layout_search);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View dialog = popup.getContentView();
        // The popup lists each claimable coupon's amount as a decimal, followed by its title.
        assertEquals("领取优惠券\n10.0\n满100减10\n30.0\n满200减30\n立即领取\n", texts(dialog));
        dialog.findViewById(R.id.layout_confirm).performClick();
        assertEquals("领取成功", toast());
        JSONObject user = server.find("users", "phone", "13800000001");
        assertEquals(1, server.rows("userCoupons", "userId", user.getInt("id")).size());
        // The claim must leave coupon 1 with a surplus of 49.
        assertEquals(49, row("coupons", 1).getInt("surplus"));
        click(other, R.id.layout_top_0);
        // The claimed coupon now shows under the unused tab.
        listShows(other, "满100减10");
    }

    /** a MySurfaceView from a layout (the attribute set) draws when its surface is made, again after it comes back */
    @Test
    public void surfaceViewFromLayoutRestartsDrawing() {
        // buildAttributeSet gives an empty attribute set, which exercises the constructor that
        // layout inflation calls.
        MySurfaceView view = new MySurfaceView(main, Robolectric.buildAttributeSet().build());
        // The view must register itself as its holder's callback, or the surface events would
        // never reach it.
        assertTrue(shadowOf(view).getFakeSurfaceHolder().getCallbacks().contains(view));
        view.surfaceCreated(view.getHolder());
        view.surfaceDestroyed(view.getHolder());
        view.surfaceCreated(view.getHolder());
        // After a destroy and a second create, loopThread must have been started, not merely
        // created.
        assertNotEquals(Thread.State.NEW, view.loopThread.getState()); // a drawing thread of its own started
        view.surfaceDestroyed(view.getHolder());
    }

    // MARK: collections and footprints

    /** taps the tab and waits until its list, loaded again, shows what the condition asks for */
    private static void tab(Activity activity, int tab, Predicate<String> shows) throws InterruptedException {
        click(activity, tab);
        ListView list = activity.findViewById(R.id.list_view);
        waitUntil(() -> {
            shadowOf(list).populateItems();
            // Polls because the tab's reload is answered asynchronously; the condition sees the
            // whole joined list text.
            return shows.test(texts(list));
        });
    }

    /** taps the row that shows the name: its product screen, once it shows the name and its comments */
    private static GoodsDetailsActivity product(Activity list, String name) throws InterruptedException {
        row(list, name).findViewById(R.id.layout_item).performClick();
        GoodsDetailsActivity goods = next(list);
        // Both the title and the rating line must show before the screen is used, meaning the
        // product and its comments have loaded.
        waitUntil(() -> text(goods, R.id.tv_product_title).equals(name) && text(goods, R.id.tv_goods_sale).startsWith("好评率"));
        return goods;
    }

    /** whether user 1 holds a collection of the goods on the server */
    private static boolean collected(int goodsId) {
        try {
            // Reads the stub's collections table directly; optInt gives 0 for a row without
            // goodsId.
            return server.rows("collections", "userId", 1).stream().anyMatch(row -> row.optInt("goodsId") == goodsId);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** a viewed product leads the footprints; collected on its screen it leads the collections, un-collected it is dropped */
    @Test
    public void collectionsAndFootprintsOpenProducts() throws Exception {
        loggedIn(main, server, "13800000000");
        MyCollectionActivity mine = open(main, R.id.tv_row_collection);
        String collections = "挪威三文鱼 500g\n￥79.9\n月售120\n爱媛果冻橙 5斤\n￥39.9\n月售860\n";
        assertEquals(collections, listShows(mine, "爱媛果冻橙")); // newest first
        click(mine, R.id.layout_top_1);
        // The footprints tab lists the products that were viewed.
        assertEquals("爱媛果冻橙 5斤\n￥39.9\n月售860\n阳光玫瑰葡萄 2串\n￥69.9\n月售430\n智利车厘子 2斤\n￥129.0\n月售1520\n",
                listShows(mine, "智利车厘子"));
        click(product(mine, "智利车厘子 2斤"), R.id.layout_bottom_1); // collect it
        // The tap returns before the server records the collection, so this polls the table.
        waitUntil(() -> collected(102));
        // Viewing the product moved it to the top of the footprints, ahead of the former first
        // entry.
        tab(mine, R.id.layout_top_1, shown -> shown.startsWith("智利车厘子 2斤\n￥129.0\n月售1520\n爱媛果冻橙"));
        // The new collection leads the collections list, followed by the earlier two in their
        // order.
        tab(mine, R.id.layout_top_0, shown -> shown.equals("智利车厘子 2斤\n￥129.0\n月售1520\n" + collections));

        click(product(mine, "智利车厘子 2斤"), R.id.layout_bottom_1); // un-collect it
        waitUntil(() -> !collected(102));
        // Un-collecting restores exactly the original collections text.
        tab(mine, R.id.layout_top_0, collections::equals);
    }

    /** a coupon claimed on the search results is then listed among the unused ones in 我的优惠券 */
    @Test
    public void couponClaimedInSearchIsListed() throws Exception {
        loggedIn(main, server, "13800000001");
        Activity history = open(main, R.id.tv_row_search);
        type(history, R.id.et_search, "鸡");
        SearchGoodsActivity search = open(history, R.id.layout_search);
        // Waits for the search results to show the coupon's amount before claiming it.
        waitUntil(() -> text(search, R.id.tv_price_one).equals("10"));
        click(search, R.id.iv_right_apply_0);
        assertEquals("领取成功", toast());
        MyCouponActivity coupons = open(main, R.id.tv_row_coupon);
        listShows(coupons, "满100减10");
        // The second user now holds exactly that one coupon, listed as usable.
        assertEquals(1, rowCount(coupons));
        assertTrue(texts(coupons.findViewById(R.id.list_view)).contains("立即使用"));
    }

    @Test
    public void noCollectionsOrFootprints() throws Exception {
        loggedIn(main, server, "13800000001");
        reply(server, "/collect/list", BUSY);
        MyCollectionActivity mine = open(main, R.id.tv_row_collection);
        assertEquals("服务器繁忙", toast());
        // Each tab loads its own list, so a busy reply is set for each path before the tap that
        // requests it.
        reply(server, "/footprint/list", BUSY);
        click(mine, R.id.layout_top_1);
        assertEquals("服务器繁忙", toast());
        click(mine, R.id.layout_top_0);
        waitUntil(() -> mine.findViewById(R.id.layout_empty).isShown());
        // Each tab shows its own empty hint.
        assertEquals("暂无收藏的产品", text(mine, R.id.tv_hint));
        click(mine, R.id.layout_top_1);
        waitUntil(() -> text(mine, R.id.tv_hint).equals("暂无浏览足迹"));
        assertTrue(mine.findViewById(R.id.layout_empty).isShown());
    }
}
