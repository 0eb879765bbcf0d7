/*
 * Exercises the browse and search screens under Robolectric against one ShopServer shared by the
 * class. Each test opens a fresh MainActivity and reaches a list through its 分类 tab or a 首页 row.
 * It waits for the list to fill, then compares the rows built by the list's own adapter with the
 * server's seeded goods. Tests that need more than a page insert copies of goods 108 with
 * addGoods, and removeAddedGoods deletes them after each test so the seeded lists stay as
 * expected. Most screens are also opened once while their route fails, and the helpers at the end
 * of each test check the taps into product details, the cart and sharing.
 */
package com.zalvania.monkeymall;

import static android.os.Looper.getMainLooper;
import static com.zalvania.monkeymall.Screens.BUSY;
import static com.zalvania.monkeymall.Screens.ERROR_PAGE;
import static com.zalvania.monkeymall.Screens.answered;
import static com.zalvania.monkeymall.Screens.loggedIn;
import static com.zalvania.monkeymall.Screens.next;
import static com.zalvania.monkeymall.Screens.nextScreen;
import static com.zalvania.monkeymall.Screens.open;
import static com.zalvania.monkeymall.Screens.refusedAndUnreadable;
import static com.zalvania.monkeymall.Screens.reply;
import static com.zalvania.monkeymall.Screens.settled;
import static com.zalvania.monkeymall.Screens.texts;
import static com.zalvania.monkeymall.Screens.toast;
import static com.zalvania.monkeymall.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.zalvania.monkeymall.Home.SearchGoodsActivity;
import com.zalvania.monkeymall.Utils.SharedPreferencesUtil;
import com.zalvania.monkeymall.stub.ShopServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The browse and search jobs, from the 分类 tab and the 首页 rows of MainActivity, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Set once in startServer and shared by every test; only the goods added here are removed
     * between tests.
     */
    private static ShopServer server;
    private MainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ShopServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void openMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** removes the goods that a test added */
    @After
    public void removeAddedGoods() throws Exception {
        // Walks the ids up from 109 and stops at the first id the server lacks, so only an
        // unbroken run of ids starting at 109 is deleted.
        for (int id = 109; server.find("goods", "id", id) != null; id++) {
            server.delete("goods", server.find("goods", "id", id));
        }
    }

    /** adds goods (copies of goods 108, named 加购0, 加购1, ...) for lists longer than a page */
    private static void addGoods(int count, int categoryOid, int categoryTid, int level, double jiesheng) throws Exception {
        for (int i = 0; i < count; i++) {
            // Copies goods 108 through its JSON text, so the copy is a separate object and the
            // stored goods 108 is not changed. The copy is then put into the given category pair
            // with the given level and saving.
            server.insert("goods", new JSONObject(server.find("goods", "id", 108).toString()).put("name", "加购" + i)
                    .put("categoryOid", categoryOid).put("categoryTid", categoryTid).put("level", level).put("jiesheng", jiesheng));
        }
    }

    /** runs the main looper, with its clock, until the condition holds (animations and OkHttp answers) */
    private static void settle(BooleanSupplier condition) throws InterruptedException {
        // At most 500 passes. Each pass advances the looper clock by 50 ms and runs due work, then
        // sleeps 10 ms of real time so the network threads can answer. That gives up to 25 s of
        // looper time before the "timed out" assertion fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** the rows of a list, each as its adapter makes it */
    private static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        // Starts after the header views and asks the adapter for each view with no view to reuse,
        // so every row is freshly built. A list with no adapter yet gives no rows.
        for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /** how many rows a list shows */
    private static int count(ListView list) {
        // Header views are not counted, so a list showing only its header counts 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private static String text(View view, int id) {
        // Trimmed, so padding spaces in a layout do not break the comparisons.
        return String.valueOf(((TextView) view.findViewById(id)).getText()).trim();
    }

    /** the goods names a list shows, in order */
    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (View row : rows(list)) {
            // The separator is added only after the first name, so three rows give "a,b,c".
            names.append(names.length() > 0 ? "," : "").append(text(row, R.id.tv_title));
        }
        return names.toString();
    }

    /** scrolls a list to its end, where its refresh layout loads the next page */
    private static void loadMore(View screen) throws InterruptedException {
        ListView list = screen.findViewById(R.id.list_view);
        // Selects the last row and waits until it is laid out as visible; autoLoadMore is then
        // called to load the next page.
        list.setSelection(list.getCount() - 1);
        settle(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        ((RefreshLayout) screen.findViewById(R.id.layout_refresh)).autoLoadMore();
    }

    private static String footer(View screen) {
        // All texts under the refresh layout, footer included; the tests look in it for "No More
        // Data".
        return texts(screen.findViewById(R.id.layout_refresh));
    }

    /** whether a goods row (its layout_item) under the view is laid out with a height inside the visible screen */
    private static boolean goodsRowShown(View view) {
        Rect shown = new Rect();
        // Searches depth first and stops at the first layout_item whose visible part has a height.
        // A row that is laid out but pushed below the screen does not count.
        if (view.getId() == R.id.layout_item) {
            return view.getGlobalVisibleRect(shown) && shown.height() > 0;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (goodsRowShown(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** the intent that the activity started */
    private static Intent started(Activity activity) throws InterruptedException {
        // The intent may be started only after an answer arrives, so this polls before taking it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** a tap on the first row opens its product */
    private static void opensProduct(Activity from, ListView list, String goodsId) throws InterruptedException {
        // Taps the item layout of a row built by the adapter, which is what starts the details
        // screen.
        rows(list).get(0).findViewById(R.id.layout_item).performClick();
        Intent details = started(from);
        assertEquals("com.zalvania.monkeymall.Home.GoodsDetailsActivity", details.getComponent().getClassName());
        assertEquals(goodsId, details.getStringExtra("goodsId"));
    }

    /** the share board offers the WeChat platforms; without their app the stand-in reports it, and the screen toasts it */
    private static void shares(Activity screen, View share) throws InterruptedException {
        share.performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 in this order is WEIXIN, which is the one clicked below.
        assertEquals("WEIXIN_CIRCLE,WEIXIN_FAVORITE,WEIXIN", String.join(",", shadowOf(board).getItems()));
        shadowOf(board).clickOnItem(2);
        assertEquals("没有安装WEIXIN客户端", toast());
    }

    /** the cart button opens the cart */
    private static void opensCart(Activity screen, View car) throws InterruptedException {
        car.performClick();
        assertEquals(".Home.ShopingCarActivity", nextScreen(screen));
    }

    /** opens the 分类 tab of MainActivity */
    private View categoryTab() {
        main.findViewById(R.id.tv_tab_1).performClick();
        // Runs the tab switch now, so the fragment's views exist when layout_fragment is read.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.findViewById(R.id.layout_fragment);
    }

    @Test
    public void categoryTabListsSubCategoryGoods() throws Exception {
        // Six goods in sub-category 12 (柑橘), which already holds one, make seven. With a page of
        // 6, the first load shows six and the load more adds the seventh.
        addGoods(6, 1, 12, 1, 1);
        refusedAndUnreadable(server, "/category/getCategory", () -> { // the tab's first load, on a new 首页 each time
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            categoryTab();
        });
        // A fresh MainActivity, so the tab loads again, now with working answers.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = categoryTab();
        ViewGroup top = tab.findViewById(R.id.layout_category_top);
        ViewGroup left = tab.findViewById(R.id.layout_category_left);
        ListView list = tab.findViewById(R.id.list_view);
        // The first sub-category, 热销爆款, is chosen at first and shows two goods.
        waitUntil(() -> count(list) == 2);
        assertEquals("水果\n海鲜\n肉禽蛋\n", texts(top));
        assertEquals("热销爆款\n柑橘\n", texts(left));
        assertEquals("智利车厘子 2斤,阳光玫瑰葡萄 2串", names(list));

        left.getChildAt(1).performClick(); // 柑橘: one page of 6, then the 7th
        waitUntil(() -> count(list) == 6);
        assertEquals("爱媛果冻橙 5斤,加购0,加购1,加购2,加购3,加购4", names(list));
        ImageView hot = left.getChildAt(0).findViewById(R.id.iv_category); // keeps its mark when another is chosen
        assertEquals(R.mipmap.category_hot, shadowOf(hot.getDrawable()).getCreatedFromResId());
        loadMore(tab);
        // The second page holds only 加购5, and the footer then reports that no more data exists.
        settle(() -> count(list) == 7 && footer(tab).contains("No More Data"));
        assertTrue(names(list).endsWith("加购4,加购5"));

        // Choosing 海鲜 while its category load fails must leave the tab able to choose it again on
        // the next tap.
        refusedAndUnreadable(server, "/category/getCategory", () -> top.getChildAt(1).findViewById(R.id.layout_category).performClick());
        top.getChildAt(1).findViewById(R.id.layout_category).performClick(); // 海鲜
        waitUntil(() -> count(list) == 1);
        assertEquals("波士顿龙虾 1只", names(list));
        assertEquals("热销爆款\n鱼类\n", texts(left));

        // The only row under 海鲜 is 波士顿龙虾, goods 105.
        opensProduct(main, list, "105");
    }

    @Test
    public void categoryTabSortsBySalesAndPrice() throws Exception {
        View tab = categoryTab();
        ListView list = tab.findViewById(R.id.list_view);
        waitUntil(() -> count(list) == 2);
        ((ViewGroup) tab.findViewById(R.id.layout_category_top)).getChildAt(2).findViewById(R.id.layout_category).performClick();
        // The third top category is 肉禽蛋, whose first sub-category, 牛肉, shows one goods item.
        waitUntil(() -> count(list) == 1); // 肉禽蛋 > 牛肉
        ((ViewGroup) tab.findViewById(R.id.layout_category_left)).getChildAt(1).performClick();
        waitUntil(() -> count(list) == 2); // 禽蛋
        assertEquals("散养土鸡 1只,新鲜土鸡蛋 30枚", names(list));
        // taps[i] must lead to orders[i]. The two price taps in a row first sort high to low and
        // then low to high, and the default tap restores the first order.
        int[] taps = {R.id.layout_sale, R.id.layout_price, R.id.layout_price, R.id.layout_defalut};
        String[] orders = {"新鲜土鸡蛋 30枚,散养土鸡 1只", "散养土鸡 1只,新鲜土鸡蛋 30枚", "新鲜土鸡蛋 30枚,散养土鸡 1只",
                "散养土鸡 1只,新鲜土鸡蛋 30枚"}; // the price tap turns the order: high to low first
        for (int i = 0; i < taps.length; i++) {
            // Copied into a local, because the lambda below needs an effectively final value.
            String order = orders[i];
            tab.findViewById(taps[i]).performClick();
            waitUntil(() -> names(list).equals(order));
        }
        tab.findViewById(R.id.layout_search).performClick();
        assertEquals(".Home.SearchHistoryActivity", nextScreen(main));
    }

    @Test
    public void categoryPageSwitchesTabs() throws Exception {
        // Ten goods in category 3/31 join the three there. The sticky row's first load shows a
        // page of 10, and the load more brings the total to 13.
        addGoods(10, 3, 31, 3, 1);
        refusedAndUnreadable(server, "/category/getOneCategory", () -> open(main, R.id.tv_row_category));
        Activity page = open(main, R.id.tv_row_category);
        ViewGroup top = page.findViewById(R.id.layout_category_top);
        ViewGroup mid = page.findViewById(R.id.layout_category_mid);
        ListView list = page.findViewById(R.id.list_view);
        waitUntil(() -> count(list) == 3);
        assertEquals("水果\n海鲜\n肉禽蛋\n", texts(top));
        assertEquals("爱媛果冻橙 5斤,智利车厘子 2斤,阳光玫瑰葡萄 2串", names(list));
        // Lets the layout and its animations run, so the visible area measured below is final.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue("no goods row on the screen", goodsRowShown(list)); // the tab rows are one tab high

        top.getChildAt(1).findViewById(R.id.layout_category).performClick(); // 海鲜, in both rows
        waitUntil(() -> count(list) == 2);
        // The chosen tab shows its underline and the others hide it, in the sticky mid row as in
        // the top row.
        assertEquals(View.VISIBLE, mid.getChildAt(1).findViewById(R.id.layout_line).getVisibility());
        assertEquals(View.GONE, mid.getChildAt(0).findViewById(R.id.layout_line).getVisibility());
        mid.getChildAt(2).findViewById(R.id.layout_category).performClick(); // 肉禽蛋 from the sticky row: a page of 10
        waitUntil(() -> count(list) == 10);
        // A tab chosen in the sticky row is also marked in the top row.
        assertEquals(View.VISIBLE, top.getChildAt(2).findViewById(R.id.layout_line).getVisibility());
        loadMore(page.getWindow().getDecorView());
        settle(() -> count(list) == 13 && footer(page.getWindow().getDecorView()).contains("No More Data"));
        // The goods list of the next tab fails with ERROR_PAGE, which the screen must report with
        // a toast.
        reply(server, "/goods/list2", ERROR_PAGE);
        top.getChildAt(0).findViewById(R.id.layout_category).performClick();
        settled(server);
        assertEquals("网络失败", toast()); // told as a failed call

        // After the failed load, the first row is goods 106.
        opensProduct(page, list, "106");
        opensCart(page, page.findViewById(R.id.layout_nav_car));
        shares(page, page.findViewById(R.id.layout_nav_share));
    }

    @Test
    public void goodsListsByLevel() throws Exception {
        // Each entry holds the header title, the header description and the names expected on that
        // list.
        String[][] lists = {
                {"一级品质", "接待送礼 不落俗套的表达你更真挚的心意", "爱媛果冻橙 5斤,智利车厘子 2斤,挪威三文鱼 500g"},
                {"二级品质", "优质好货 严选的好物是另一种贴心陪伴", "阳光玫瑰葡萄 2串,波士顿龙虾 1只"},
                {"三级品质", "新鲜低价的美味 让自然营养时刻在线", "澳洲原切牛排 4片,散养土鸡 1只,新鲜土鸡蛋 30枚"},
                {"补贴榜", "一惊 只补优品", "智利车厘子 2斤,波士顿龙虾 1只,澳洲原切牛排 4片,散养土鸡 1只,阳光玫瑰葡萄 2串,挪威三文鱼 500g,新鲜土鸡蛋 30枚,爱媛果冻橙 5斤"}};
        int[] starters = {R.id.tv_row_goods_1, R.id.tv_row_goods_2, R.id.tv_row_goods_3, R.id.tv_row_goods_4};
        // Level 0 keeps these goods out of the three level lists. Their saving of 5 places them
        // last in 补贴榜, which shows 8 goods on its first page, so they make up its second page (8 +
        // 2 = 10).
        addGoods(2, 1, 12, 0, 5); // the smallest savings: the second page of 补贴榜
        reply(server, "/home/levelGoods", ERROR_PAGE);
        // The first opening meets the ERROR_PAGE answer and toasts; the loop below opens every
        // list again.
        open(main, starters[0]);
        settled(server);
        assertEquals("网络失败", toast());
        for (int i = 0; i < starters.length; i++) {
            Activity screen = open(main, starters[i]);
            ListView list = screen.findViewById(R.id.list_view);
            waitUntil(() -> count(list) > 0);
            // Position 0 is the header, built by the adapter like a row; it carries the list's
            // title and description.
            View header = list.getAdapter().getView(0, null, list);
            assertEquals(lists[i][0], text(header, R.id.tv_title));
            assertEquals(lists[i][0], text(screen.getWindow().getDecorView(), R.id.tv_nav_title));
            assertEquals(lists[i][1], text(header, R.id.tv_title_des));
            assertEquals(lists[i][2], names(list));
        }
        Activity ranking = open(main, R.id.tv_row_goods_4);
        ListView list = ranking.findViewById(R.id.list_view);
        waitUntil(() -> count(list) == 8);
        View first = rows(list).get(0);
        assertEquals("89.0", text(first, R.id.tv_price)); // the retail price, and the VIP price beside it
        assertEquals("¥79.0", text(first, R.id.tv_price_vip));
        assertEquals("新品", text(first, R.id.tv_tag_2)); // its tags, the empty one hidden
        assertEquals(View.GONE, first.findViewById(R.id.layout_tag_3).getVisibility());
        synchronized (server) { // the server answers a route while it holds its own lock: not before this block ends
            loadMore(ranking.getWindow().getDecorView());
            // Waits until the load-more request has reached the server, which cannot answer it
            // before this block releases the server's lock.
            settle(Screens::calling);
        }
        // The server has now answered, but the main looper has not yet run.
        answered(server);
        assertEquals(8, count(list)); // the answer changes the shown list on the main thread only
        settle(() -> count(list) == 10 && footer(ranking.getWindow().getDecorView()).contains("No More Data"));
        assertTrue(names(list).endsWith("爱媛果冻橙 5斤,加购0,加购1"));

        // The first row of 补贴榜 is 智利车厘子, goods 102.
        opensProduct(ranking, list, "102");
        View header = list.getAdapter().getView(0, null, list);
        opensCart(ranking, header.findViewById(R.id.layout_car));
        opensCart(ranking, ranking.findViewById(R.id.layout_nav_car));
        shares(ranking, header.findViewById(R.id.layout_share));
    }

    @Test
    public void allGoodsByCategory() throws Exception {
        // The first opening meets a refused and then an unreadable /goods/list3; the screen is
        // then opened again with working answers.
        refusedAndUnreadable(server, "/goods/list3", () -> open(main, R.id.tv_row_all_goods));
        Activity all = open(main, R.id.tv_row_all_goods);
        RecyclerView sections = all.findViewById(R.id.recyclerView);
        settle(() -> sections.getChildCount() > 0);
        // One section for each top category: 水果, 海鲜 and 肉禽蛋.
        assertEquals(3, sections.getAdapter().getItemCount());
        String[][] expected = {{"水果", "爱媛果冻橙 5斤", "39.9"}, {"海鲜", "挪威三文鱼 500g", "79.9"}, {"肉禽蛋", "澳洲原切牛排 4片", "99.0"}};
        for (int i = 0; i < expected.length; i++) {
            int position = i;
            // A section gets a view holder only when it is laid out, so each one is scrolled to
            // and waited for before it is read.
            sections.scrollToPosition(i);
            settle(() -> sections.findViewHolderForAdapterPosition(position) != null);
            View section = sections.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(expected[i][0], text(section, R.id.tv_title));
            assertEquals(7, ((ViewGroup) section.findViewById(R.id.layout_title)).getChildCount()); // the section's tabs
            View goods = ((RecyclerView) section.findViewById(R.id.recyclerView)).getChildAt(0);
            assertEquals(expected[i][1], text(goods, R.id.tv_title));
            assertEquals(expected[i][2], text(goods, R.id.tv_price)); // the counter price
        }
        sections.scrollToPosition(0);
        settle(() -> sections.findViewHolderForAdapterPosition(0) != null);
        // Scrolling 300 px down shows the sticky tab bar, and goodsRowShown checks that it does
        // not cover every goods row.
        sections.scrollBy(0, 300); // the top tab bar shows, and the goods still do
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, all.findViewById(R.id.scroll_view_top).getVisibility());
        assertTrue("no goods row on the screen", goodsRowShown(sections));
        sections.scrollToPosition(0);
        settle(() -> sections.findViewHolderForAdapterPosition(0) != null);
        RecyclerView fruit = sections.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerView);
        // The second row in the 水果 section is goods 102.
        fruit.getChildAt(1).findViewById(R.id.layout_item).performClick();
        Intent details = started(all);
        assertEquals("com.zalvania.monkeymall.Home.GoodsDetailsActivity", details.getComponent().getClassName());
        assertEquals("102", details.getStringExtra("goodsId"));
    }

    @Test
    public void bargainArea() throws Exception {
        refusedAndUnreadable(server, "/goods/dijiaqu", () -> open(main, R.id.tv_row_cheap_goods));
        Activity cheap = open(main, R.id.tv_row_cheap_goods);
        ListView list = cheap.findViewById(R.id.list_view);
        waitUntil(() -> count(list) == 3);
        List<View> rows = rows(list);
        // The columns follow ids, and the last column is the number of buyer avatars shown.
        String[][] expected = {{"新鲜土鸡蛋 30枚", "9.9", "¥29.9", "限量100份", "2300", "15800", "3"},
                {"爱媛果冻橙 5斤", "29.9", "¥39.9", "限量30份", "860", "5200", "2"},
                {"散养土鸡 1只", "59.0", "¥88.0", "限量10份", "42", "700", "0"}};
        int[] ids = {R.id.tv_title, R.id.tv_price, R.id.tv_original_price, R.id.tv_max, R.id.tv_sale, R.id.tv_reqi};
        int[] users = {R.id.iv_user_0, R.id.iv_user_1, R.id.iv_user_2, R.id.iv_user_3};
        for (int i = 0; i < expected.length; i++) {
            for (int k = 0; k < ids.length; k++) {
                assertEquals(expected[i][k], text(rows.get(i), ids[k]));
            }
            int avatars = 0;
            // Counts which of the four avatar views are visible; each row must show as many as its
            // expected count.
            for (int user : users) {
                avatars += rows.get(i).findViewById(user).getVisibility() == View.VISIBLE ? 1 : 0;
            }
            assertEquals(expected[i][6], String.valueOf(avatars)); // one per buyer
        }
        View header = list.getAdapter().getView(0, null, list);
        // The countdown text is filled in after the header is built, so this waits for its hours,
        // minutes and seconds format.
        waitUntil(() -> text(header, R.id.tv_time).matches("距离本场结束还剩：\\d+时\\d+分\\d+秒"));

        opensProduct(cheap, list, "108");
        rows.get(1).findViewById(R.id.layout_item).performClick();
        // The second row opens its product with a "cheap" extra set to "cheap".
        assertEquals("cheap", started(cheap).getStringExtra("cheap"));
        opensCart(cheap, header.findViewById(R.id.layout_car));
        shares(cheap, cheap.findViewById(R.id.layout_nav_share));
    }

    private static SearchGoodsActivity search(Activity history, String keyword) throws InterruptedException {
        ((EditText) history.findViewById(R.id.et_search)).setText(keyword);
        SearchGoodsActivity search = open(history, R.id.layout_search);
        assertEquals(keyword, search.getIntent().getStringExtra("search"));
        return search;
    }

    private static int visibility(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void searchGoodsAndClaimCoupon() throws Exception {
        Activity history = open(main, R.id.tv_row_search);
        history.findViewById(R.id.layout_search).performClick();
        assertEquals("请输入搜索内容", toast());
        SearchGoodsActivity search = search(history, "鸡");
        ListView list = search.findViewById(R.id.list_view);
        waitUntil(() -> count(list) == 2);
        assertEquals("散养土鸡 1只,新鲜土鸡蛋 30枚", names(list));
        assertEquals("88.0", text(rows(list).get(0), R.id.tv_price)); // the counter price
        // The coupon bar shows the first two claimable coupons, here with values 10 and 30.
        assertEquals("10", text(search.getWindow().getDecorView(), R.id.tv_price_one)); // the first two claimable coupons
        assertEquals("30", text(search.getWindow().getDecorView(), R.id.tv_price_two));
        assertEquals(View.GONE, visibility(search, R.id.layout_no));
        opensProduct(search, list, "107");

        // Without a login, claiming opens the login screen and writes no coupon for user 2.
        search.findViewById(R.id.iv_right_apply_0).performClick(); // not logged in
        assertEquals(".Public.LoginActivity", nextScreen(search));
        assertEquals(0, server.rows("userCoupons", "userId", 2).size());

        loggedIn(main, server, "13800000001");
        history = open(main, R.id.tv_row_search);
        ViewGroup keywords = history.findViewById(R.id.layout_history);
        // The earlier search left "鸡" as the first history keyword, and tapping it repeats that
        // search.
        assertEquals("鸡", ((TextView) keywords.getChildAt(0)).getText().toString());
        keywords.getChildAt(0).performClick();
        SearchGoodsActivity again = next(history);
        waitUntil(() -> count(again.findViewById(R.id.list_view)) == 2);
        again.findViewById(R.id.iv_right_apply_0).performClick();
        assertEquals("领取成功", toast());
        JSONObject claimed = server.rows("userCoupons", "userId", 2).get(0);
        assertEquals(1, claimed.getInt("couponId"));
        assertEquals(0, claimed.getInt("status"));
        // One successful claim reduces coupon 1's surplus to 49.
        assertEquals(49, server.find("coupons", "id", 1).getInt("surplus"));
        again.findViewById(R.id.iv_right_apply_0).performClick();
        // A second claim of the same coupon by the same user is refused and adds no row, so the
        // count below is 2 after claiming coupon 2.
        assertEquals("您已领取过该优惠券", toast());
        again.findViewById(R.id.iv_right_apply_1).performClick();
        assertEquals("领取成功", toast());
        assertEquals(2, server.rows("userCoupons", "userId", 2).size());
    }

    @Test
    public void searchWithoutGoodsRecommends() throws Exception {
        reply(server, "/goods/rankGoods", BUSY); // the ranking that a search without goods recommends
        search(open(main, R.id.tv_row_search), "榴莲");
        assertEquals("服务器繁忙", toast());
        // A keyword without goods shows the ranking instead, here 8 goods, together with the
        // layout_no notice.
        SearchGoodsActivity search = search(open(main, R.id.tv_row_search), "榴莲");
        ListView list = search.findViewById(R.id.list_view);
        waitUntil(() -> count(list) == 8);
        assertTrue(names(list).startsWith("智利车厘子 2斤,波士顿龙虾 1只")); // the ranking
        assertEquals(View.VISIBLE, visibility(search, R.id.layout_no));
        assertEquals(View.VISIBLE, visibility(search, R.id.layout_coupon_1));

        EditText keyword = search.findViewById(R.id.et_search);
        keyword.setText("");
        // Searching from the keyboard action with an empty box is refused like the button.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", toast());
        reply(server, "/home/findGoodsByKeyworks", BUSY);
        keyword.setText("三文鱼");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("服务器繁忙", toast());
        // The first keyboard search met BUSY; repeating it must find the one matching goods and
        // hide the layout_no notice.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> count(list) == 1);
        assertEquals("挪威三文鱼 500g", names(list));
        assertEquals(View.GONE, visibility(search, R.id.layout_no));
    }

    /** a saved login that the server no longer knows: the goods lists open the login */
    @Test
    public void staleLoginOpensLogin() throws Exception {
        // A token the server never issued, saved through the activity's context.
        new SharedPreferencesUtil(main).putString("userInfoFile", "token", "expired");
        for (int row : new int[]{R.id.tv_row_goods_4, R.id.tv_row_cheap_goods, R.id.tv_row_all_goods}) {
            assertEquals(".Public.LoginActivity", nextScreen(open(main, row)));
        }
        // A search goes through the search screen, which opens the login as well.
        assertEquals(".Public.LoginActivity", nextScreen(search(open(main, R.id.tv_row_search), "鸡")));
    }
}
