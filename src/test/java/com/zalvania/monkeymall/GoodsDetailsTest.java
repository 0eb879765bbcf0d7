/*
 * Exercises the product screen and the screens it opens, reaching it as a user would from
 * MainActivity's goods lists against a stub ShopServer shared by the class. Helpers find a goods
 * row in either list layout, wait for both halves of the product page, and read popups and list
 * rows built straight from their adapters. Tests then tap through specs, cart, buying, collecting,
 * sharing, comments and purchase records, checking toasts, screens started and the server's rows.
 * Tests that change shared server data (a route, a storage, a comment) put it back in finally
 * blocks. The screen ignores taps less than a second apart, so repeated taps go through tap.
 */
package com.zalvania.monkeymall;

import static android.os.Looper.getMainLooper;
import static com.zalvania.monkeymall.Screens.ERROR_PAGE;
import static com.zalvania.monkeymall.Screens.answered;
import static com.zalvania.monkeymall.Screens.loggedIn;
import static com.zalvania.monkeymall.Screens.next;
import static com.zalvania.monkeymall.Screens.nextScreen;
import static com.zalvania.monkeymall.Screens.open;
import static com.zalvania.monkeymall.Screens.reply;
import static com.zalvania.monkeymall.Screens.row;
import static com.zalvania.monkeymall.Screens.settled;
import static com.zalvania.monkeymall.Screens.text;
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
import android.content.Intent;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.zalvania.monkeymall.Home.CommentListActivity;
import com.zalvania.monkeymall.Home.GoodsDetailsActivity;
import com.zalvania.monkeymall.Home.MoreBuyActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** The goods details jobs: the product screen, its popups, cart, buying, collecting, comments and purchase records. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailsTest {
    /**
     * Shared by all tests of the class; footprints, cart lines, collections and inserted purchase
     * records added by one test stay for the rest.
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
        // A fresh main screen per test, logged out until a test calls loggedIn.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * taps the goods' row as a user does from the app's start: 首页 → 全部商品, or 低价区 for a bargain product (whose
     * rows add cheap); returns the product screen that opens
     */
    private GoodsDetailsActivity tapGoods(String goodsId, String cheap) throws Exception {
        // The name comes from the server so the row is matched by its shown title.
        String name = server.find("goods", "id", goodsId).getString("name");
        // cheap's value is never read, only whether it is null: null opens 全部商品, anything else
        // 低价区.
        Activity list = open(main, cheap == null ? R.id.tv_row_all_goods : R.id.tv_row_cheap_goods);
        waitUntil(() -> goodsRow(list, name) != null);
        goodsRow(list, name).performClick();
        return next(list);
    }

    /** the product screen, from its goods row, once both halves of the page are shown */
    private GoodsDetailsActivity openGoods(String goodsId, String cheap) throws Exception {
        GoodsDetailsActivity goods = tapGoods(goodsId, cheap);
        // Both checks are needed because the halves answer separately:
        // productShowsWhenTheFirstHalfFails shows the rating without the title.
        waitUntil(() -> text(goods, R.id.tv_goods_sale).startsWith("好评率") && !text(goods, R.id.tv_product_title).isEmpty());
        return goods;
    }

    /** the tappable row of the goods in 低价区's list or 全部商品's sections, as their adapters make it; null before the list came */
    private static View goodsRow(Activity list, String name) {
        // Rows are gathered from both layouts, since a list screen has one or the other; a missing
        // view or adapter adds nothing.
        List<View> rows = new ArrayList<>();
        ListView cheap = list.findViewById(R.id.list_view);
        for (int i = 1; cheap != null && cheap.getAdapter() != null && i < cheap.getAdapter().getCount(); i++) {
            rows.add(row(cheap, i)); // after the header
        }
        RecyclerView sections = list.findViewById(R.id.recyclerView);
        // Each section item holds its own RecyclerView of goods rows, which are built through item
        // as well.
        for (int i = 0; sections != null && sections.getAdapter() != null && i < sections.getAdapter().getItemCount(); i++) {
            RecyclerView goods = item(sections, i).findViewById(R.id.recyclerView);
            for (int k = 0; k < goods.getAdapter().getItemCount(); k++) {
                rows.add(item(goods, k));
            }
        }
        for (View row : rows) {
            // Titles are trimmed before comparing, so padded text in a row still matches the
            // server's name.
            if (((TextView) row.findViewById(R.id.tv_title)).getText().toString().trim().equals(name)) {
                return row.findViewById(R.id.layout_item);
            }
        }
        // null lets tapGoods keep polling until the list has come.
        return null;
    }

    /** item i of a RecyclerView, as its adapter makes it */
    @SuppressWarnings("unchecked")
    private static View item(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // The holder is created and bound directly, outside any layout pass, so each call returns
        // a new view that no window shows.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** taps a view of the product screen again: it ignores taps less than a second apart */
    private static void tap(View view) throws InterruptedException {
        // 1001 ms is just over the one second the screen needs between taps.
        Thread.sleep(1001);
        view.performClick();
    }

    private static PopupWindow popup() {
        // Idling the main looper first runs any posted show, so the popup just opened is the
        // latest one.
        shadowOf(getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void click(PopupWindow popup, int id) {
        popup.getContentView().findViewById(id).performClick();
    }

    /** the texts of a view's visible views, one line each, whether or not a window shows it */
    private static String rowTexts(View view) {
        // An invisible view adds nothing, its children included; each TextView with text adds it
        // and a newline, so a parameters row gives "产地\n四川眉山\n".
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(rowTexts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static int resource(ImageView view) {
        // The resource id the drawable was made from, which tells the collected and uncollected
        // icons apart.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** the lines of the user's cart for the goods, in the order they were added */
    private static List<JSONObject> cart(int userId, int goodsId) throws Exception {
        List<JSONObject> lines = server.rows("cart", "userId", userId);
        lines.removeIf(line -> line.optInt("goodsId") != goodsId);
        return lines;
    }

    /** the collections of user 2 (13800000001) of the goods */
    private static List<JSONObject> collections(int goodsId) {
        try {
            // The checked JSONException becomes an AssertionError so callers need not declare it.
            return server.rows("collections", "userId", 2).stream().filter(row -> row.optInt("goodsId") == goodsId).collect(Collectors.toList());
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    private static int listSize(Activity activity) {
        ListView list = activity.findViewById(R.id.list_view);
        // 0 before an adapter exists, so polling can begin before the list has loaded.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void seeTheProduct() throws Exception {
        // Counted before the guest's visit, to show the visit adds no footprint.
        int footprints = server.rows("footprints", "goodsId", 101).size();
        GoodsDetailsActivity goods = openGoods("101", null);
        // The purchase records may fill after the rest, so the first record's user is waited for
        // on its own.
        waitUntil(() -> text(goods, R.id.tv_user_0).length() > 0);
        assertEquals("爱媛果冻橙 5斤", text(goods, R.id.tv_product_title));
        assertEquals("29.9", text(goods, R.id.tv_product_price));
        assertEquals("39.9", text(goods, R.id.tv_product_hint_price));
        assertEquals("¥26.9", text(goods, R.id.tv_price_vip));
        assertEquals("开通MAX会员，下单预计可省￥10.0", text(goods, R.id.tv_max_price));
        assertEquals("1/3", text(goods, R.id.tv_banner_index));
        assertEquals("盒马鲜生", text(goods, R.id.tv_other_mall_0));
        assertEquals("¥35.00", text(goods, R.id.tv_other_mall_price_2));
        ViewGroup feel = goods.findViewById(R.id.layout_feel);
        assertEquals(2, feel.getChildCount());
        assertTrue(rowTexts(feel).contains("甜度"));
        assertEquals("产地直发", text(goods, R.id.tv_show_conten_0));
        assertEquals("48小时发货", text(goods, R.id.tv_show_conten_2));
        assertEquals(View.VISIBLE, goods.findViewById(R.id.layout_record).getVisibility());
        assertEquals("李**", text(goods, R.id.tv_user_0));
        assertEquals("10斤装", text(goods, R.id.tv_type_1));
        assertEquals("¥39.9", text(goods, R.id.tv_price_3));
        assertTrue(shadowOf((WebView) goods.findViewById(R.id.layout_webview)).getLastLoadData().data.contains("果肉细嫩如果冻"));
        assertEquals("好评率98.0%", text(goods, R.id.tv_comment));

        ListView list = goods.findViewById(R.id.list_view);
        // The list's first and last rows are header and footer, so a count of 5 holds 3 comments.
        assertEquals(3, list.getAdapter().getCount() - 2); // the 3 newest comments between header and footer
        assertTrue(rowTexts(row(list, 2)).contains("感谢您的支持，期待再次光临"));
        int[] hot = {R.id.layout_recommend_0, R.id.layout_recommend_3, R.id.layout_recommend_4};
        // Four recommended goods fill slots 0 to 3, so slots 0 and 3 show and slot 4 stays gone.
        for (int i = 0; i < hot.length; i++) {
            assertEquals(i < 2 ? View.VISIBLE : View.GONE, goods.findViewById(hot[i]).getVisibility()); // 102 104 105 108
        }
        assertEquals("智利车厘子 2斤", text(goods, R.id.tv_recommend_title_0));
        assertEquals(footprints, server.rows("footprints", "goodsId", 101).size()); // a guest leaves none

        // Logged in now: opening 106 twice leaves a single footprint for it.
        loggedIn(main, server, "13800000000");
        openGoods("106", null); // no pictures, comparison, traits nor records of its own: the picture and plain rows
        GoodsDetailsActivity beef = openGoods("106", null); // seen twice: one footprint
        assertEquals("1/1", text(beef, R.id.tv_banner_index));
        assertEquals(View.GONE, beef.findViewById(R.id.layout_city).getVisibility());
        assertEquals(View.VISIBLE, beef.findViewById(R.id.layout_line_fuwu).getVisibility());
        assertEquals(View.GONE, beef.findViewById(R.id.layout_record).getVisibility());
        assertEquals(1, server.rows("footprints", "goodsId", 106).size());
    }

    /** the product screen does not depend on /goods/detail2 answering first: here it fails, and /goods/detail shows */
    @Test
    @SuppressWarnings("unchecked")
    public void productShowsWhenTheFirstHalfFails() throws Exception {
        // The private routes map is read through reflection to save the original handler; its key
        // carries a /rest prefix that route() is given without.
        Field field = ShopServer.class.getDeclaredField("routes");
        field.setAccessible(true);
        Map<String, ShopServer.Route> routes = (Map<String, ShopServer.Route>) field.get(server);
        ShopServer.Route detail2 = routes.get("/rest/goods/detail2");
        // The replacement refuses every call with 500 and the busy message.
        server.route("/goods/detail2", call -> {
            throw new ShopServer.Refused(500, "服务器繁忙");
        });
        try {
            GoodsDetailsActivity goods = tapGoods("101", null);
            assertEquals("服务器繁忙", toast());
            // The other half still fills the rating and the comment list (3 comments plus header
            // and footer, 5 rows) while the title stays empty.
            waitUntil(() -> text(goods, R.id.tv_goods_sale).equals("好评率98.0%"));
            assertEquals(5, ((ListView) goods.findViewById(R.id.list_view)).getAdapter().getCount());
            assertEquals("", text(goods, R.id.tv_product_title));
        } finally {
            // Restoring the saved handler keeps the shared server normal for later tests, whether
            // or not the asserts passed.
            routes.put("/rest/goods/detail2", detail2);
        }
    }

    @Test
    public void browseThePictures() throws Exception {
        GoodsDetailsActivity goods = openGoods("101", null);
        ViewPager pager = goods.findViewById(R.id.mViewpager);
        // Moving to page 1 without animation updates the index to 2/3; child 1 is that page's
        // view.
        pager.setCurrentItem(1, false);
        assertEquals("2/3", text(goods, R.id.tv_banner_index));
        View page = pager.getChildAt(1);
        page.findViewById(R.id.iv_banner).performClick();
        // The viewer opens at the tapped picture, so its texts include 2/3.
        Activity viewer = next(goods);
        assertTrue(texts(viewer.getWindow().getDecorView()).contains("2/3"));

        // Row 0 is the header, so row 3 is the third comment; its fourth photo opens the viewer at
        // 4/4.
        View comment = row(goods.findViewById(R.id.list_view), 3); // the third comment has 4 photos
        comment.findViewById(R.id.iv_pic_3).performClick();
        assertTrue(texts(next(goods).getWindow().getDecorView()).contains("4/4"));
    }

    @Test
    public void chooseSpecAndAddToCart() throws Exception {
        loggedIn(main, server, "13800000001");
        GoodsDetailsActivity goods = openGoods("101", null);
        goods.findViewById(R.id.layout_bottom_car).performClick();
        PopupWindow popup = popup();
        View content = popup.getContentView();
        // The popup opens with the first spec, 5斤装 with 50 in stock, already chosen.
        assertEquals("5斤装", ((TextView) content.findViewById(R.id.tv_type_name)).getText().toString());
        assertEquals("库存50箱", ((TextView) content.findViewById(R.id.tv_type_number)).getText().toString());
        ListView specs = content.findViewById(R.id.list_type_view);
        View first = row(specs, 0);
        first.findViewById(R.id.layout_type).performClick(); // the chosen spec again: none chosen
        assertEquals("暂未选择规格", ((TextView) content.findViewById(R.id.tv_type_name)).getText().toString());
        // With no spec chosen the price shows the range over all specs.
        assertEquals("29.9-55.9", ((TextView) content.findViewById(R.id.tv_type_price)).getText().toString());
        click(popup, R.id.layout_confirm);
        assertEquals("请选全规格", toast());
        assertTrue(popup.isShowing());

        row(specs, 1).findViewById(R.id.layout_type).performClick();
        assertEquals("10斤装", ((TextView) content.findViewById(R.id.tv_type_name)).getText().toString());
        assertEquals("库存30箱", ((TextView) content.findViewById(R.id.tv_type_number)).getText().toString());
        // Number 1 cannot go lower; 30 is the whole 10斤装 stock, so adding to it is refused; from
        // 1, add gives 2.
        click(popup, R.id.layout_reduce);
        assertEquals("不能再少了~", toast());
        EditText number = content.findViewById(R.id.et_number);
        number.setText("30");
        click(popup, R.id.layout_add);
        assertEquals("请选择其他规格，库存不足~", toast());
        number.setText("1");
        click(popup, R.id.layout_add);
        assertEquals("2", number.getText().toString());
        click(popup, R.id.layout_confirm);
        assertFalse(popup.isShowing());
        assertEquals("成功", toast());
        // One new line: product 1012, number 2, fast 0 and checked 1.
        List<JSONObject> lines = cart(2, 101);
        assertEquals(1, lines.size());
        assertEquals(1012, lines.get(0).getInt("productId"));
        assertEquals(2, lines.get(0).getInt("number"));
        assertEquals(0, lines.get(0).getInt("fast"));
        assertEquals(1, lines.get(0).getInt("checked"));

        tap(goods.findViewById(R.id.layout_bottom_car)); // the same spec again: the same line holds more
        popup = popup();
        row(popup.getContentView().findViewById(R.id.list_type_view), 1).findViewById(R.id.layout_type).performClick();
        ((EditText) popup.getContentView().findViewById(R.id.et_number)).setText("29"); // typed: more than the stock left
        click(popup, R.id.layout_confirm);
        assertEquals("库存不足", toast());
        tap(goods.findViewById(R.id.layout_bottom_car));
        popup = popup();
        row(popup.getContentView().findViewById(R.id.list_type_view), 1).findViewById(R.id.layout_type).performClick();
        // Confirming with the number the popup starts from adds one to the same line: 2 becomes 3,
        // and no second line appears.
        click(popup, R.id.layout_confirm);
        assertEquals("成功", toast());
        assertEquals(1, cart(2, 101).size());
        assertEquals(3, cart(2, 101).get(0).getInt("number"));
    }

    /** a bargain product is not added to the cart (buying it now: CartTest.buyNow) */
    @Test
    public void bargainProductIsNotAddedToTheCart() throws Exception {
        loggedIn(main, server, "13800000000");
        GoodsDetailsActivity cheap = openGoods("108", "cheap");
        cheap.findViewById(R.id.layout_bottom_car).performClick();
        // The cart popup's confirm is refused for a 低价区 product, and user 1 gets no cart line.
        click(popup(), R.id.layout_confirm);
        assertEquals("低价区产品不能加入购物车", toast());
        assertTrue(cart(1, 108).isEmpty());
    }

    /** a guest's tap, and a call with a token that the server no longer knows, both open the login */
    @Test
    public void notLoggedInOpensLogin() throws Exception {
        GoodsDetailsActivity goods = openGoods("101", null);
        // A guest's cart tap goes to the login before any popup.
        goods.findViewById(R.id.layout_bottom_car).performClick();
        assertEquals(".Public.LoginActivity", nextScreen(goods));

        // loggedIn returns the token, which is then dropped from the server's tokens so the next
        // call is refused as unknown.
        String token = loggedIn(main, server, "13800000000");
        GoodsDetailsActivity expired = openGoods("101", null);
        server.tokens.remove(token); // the login expired while the product was shown
        expired.findViewById(R.id.layout_bottom_buy).performClick();
        click(popup(), R.id.layout_confirm);
        assertEquals(".Public.LoginActivity", nextScreen(expired));
        // No cart line for 101 has fast set to 1, so the refused buy stored nothing.
        assertTrue(server.rows("cart", "goodsId", 101).stream().noneMatch(line -> line.optInt("fast") == 1));
    }

    @Test
    public void collectAndUncollect() throws Exception {
        loggedIn(main, server, "13800000001");
        GoodsDetailsActivity goods = openGoods("104", null);
        ImageView icon = goods.findViewById(R.id.iv_bottom_collection);
        // goods_bottom_1 is the uncollected icon and comment_star_1 the collected one; the icon
        // changes at once and the server's row follows.
        assertEquals(R.mipmap.goods_bottom_1, resource(icon));
        goods.findViewById(R.id.layout_bottom_1).performClick();
        assertEquals(R.mipmap.comment_star_1, resource(icon));
        waitUntil(() -> !collections(104).isEmpty());
        // A second product screen for 104 opens with the collected icon, read from the server.
        assertEquals(R.mipmap.comment_star_1, resource(openGoods("104", null).findViewById(R.id.iv_bottom_collection)));

        // The icon reverts at once and the collection row is then removed.
        tap(goods.findViewById(R.id.layout_bottom_1));
        assertEquals(R.mipmap.goods_bottom_1, resource(icon));
        waitUntil(() -> collections(104).isEmpty());
    }

    @Test
    public void customerServiceCartShareAndVipPage() throws Exception {
        String token = loggedIn(main, server, "13800000000");
        GoodsDetailsActivity goods = openGoods("101", null);
        // Bottom 0 opens the chat with a question naming the goods; bottom 2 opens the cart; the
        // max row passes the member page's title and a URL ending in the token.
        goods.findViewById(R.id.layout_bottom_0).performClick();
        Activity chat = next(goods);
        assertTrue(texts(chat.getWindow().getDecorView()).contains("我想咨询爱媛果冻橙 5斤的相关问题，请帮我解答"));
        tap(goods.findViewById(R.id.layout_bottom_2));
        assertEquals(".Home.ShopingCarActivity", nextScreen(goods));
        tap(goods.findViewById(R.id.layout_max));
        Intent vip = shadowOf(goods).getNextStartedActivity();
        assertEquals("一惊会员专享", vip.getStringExtra("title"));
        assertTrue(vip.getStringExtra("url").endsWith("member.html?token=" + token));

        // The share board is titled with the goods' name; item 2 toasts that its client is
        // missing.
        tap(goods.findViewById(R.id.layout_share));
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("爱媛果冻橙 5斤", shadowOf(board).getTitle().toString());
        shadowOf(board).clickOnItem(2);
        assertEquals("没有安装WEIXIN客户端", toast());
    }

    @Test
    public void parametersServiceNotesAndRecommendedProduct() throws Exception {
        GoodsDetailsActivity goods = openGoods("101", null);
        // The parameters popup lists three rows, the first a name and value pair; its confirm
        // closes it.
        goods.findViewById(R.id.layout_goods_canshu).performClick();
        PopupWindow popup = popup();
        ListView rows = popup.getContentView().findViewById(R.id.list_canshu_view);
        assertEquals("商品参数", ((TextView) popup.getContentView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("产地\n四川眉山\n", rowTexts(row(rows, 0)));
        click(popup, R.id.layout_confirm);
        assertFalse(popup.isShowing());

        // The service notes reuse the same list with four rows; tapping the background also closes
        // the popup.
        tap(goods.findViewById(R.id.layout_goods_fuwu));
        popup = popup();
        rows = popup.getContentView().findViewById(R.id.list_canshu_view);
        assertEquals("服务说明", ((TextView) popup.getContentView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals(4, rows.getAdapter().getCount());
        assertTrue(rowTexts(row(rows, 3)).startsWith("闪电发货"));
        click(popup, R.id.layout_bg);
        assertFalse(popup.isShowing());

        // Recommended slot 1 opens another product screen, for 104.
        goods.findViewById(R.id.layout_recommend_1).performClick();
        GoodsDetailsActivity recommended = next(goods);
        assertEquals("104", recommended.getIntent().getStringExtra("goodsId"));
        waitUntil(() -> text(recommended, R.id.tv_product_title).equals("挪威三文鱼 500g"));
    }

    /** a product's video is ready again when its surface comes back (after leaving the screen and returning) */
    @Test
    public void videoComesBackWithItsSurface() throws Exception {
        // Adds a resType 2 storage to 104's details so the screen gets a video; finally removes
        // the last element, which is the one added here.
        JSONArray storages = server.find("goodsDetails", "goodsId", 104).getJSONArray("storages");
        String video = server.image("g104.mp4");
        storages.put(new JSONObject().put("id", 99).put("resType", 2).put("url", video));
        try {
            // ShadowMediaPlayer needs media info for the source: a 15000 ms duration with no
            // preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(video)),
                    new ShadowMediaPlayer.MediaInfo(15000, 0));
            GoodsDetailsActivity goods = openGoods("104", null);
            SurfaceView surface = goods.findViewById(R.id.surface_view);
            // Calling every surface callback twice stands for showing the screen, leaving and
            // returning; after each the seek bar's max is the 15000 ms duration.
            for (int shown = 0; shown < 2; shown++) {
                for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                    callback.surfaceCreated(surface.getHolder());
                }
                assertEquals(15000, goods.<SeekBar>findViewById(R.id.my_seek_bar).getMax());
            }
        } finally {
            storages.remove(storages.length() - 1);
        }
    }

    @Test
    public void allComments() throws Exception {
        GoodsDetailsActivity goods = openGoods("101", null);
        // An error page for the comment list is reported as the network failure toast; settled
        // lets that call end before the second tap.
        reply(server, "/comment/list", ERROR_PAGE);
        goods.findViewById(R.id.layout_comment).performClick();
        next(goods);
        settled(server);
        assertEquals("网络失败", toast()); // told as a failed call, which stops the spinner
        tap(goods.findViewById(R.id.layout_comment));
        CommentListActivity comments = next(goods);
        // The first page holds 10 comments.
        waitUntil(() -> listSize(comments) == 10);
        ListView list = comments.findViewById(R.id.list_view);
        String second = rowTexts(row(list, 1));
        assertTrue(second.contains("很甜，汁水很多") && second.contains("星河商家：感谢您的支持，期待再次光临") && second.contains("小猴"));
        // Row 6 is the seventh comment; tapping its sixth photo opens the viewer at 6/7.
        View photos = row(list, 6); // 7 photos: the first 6 shown, all in the viewer
        photos.findViewById(R.id.iv_pic_5).performClick();
        assertTrue(texts(next(comments).getWindow().getDecorView()).contains("6/7"));

        RefreshLayout refresh = comments.findViewById(R.id.layout_refresh);
        synchronized (server) { // the server answers a route while it holds its own lock: not before this block ends
            refresh.autoLoadMore();
            waitUntil(Screens::calling);
        }
        answered(server);
        assertEquals(10, listSize(comments)); // the answer changes the shown list on the main thread only
        // The eleventh comment appears once the main looper runs the answer.
        waitUntil(() -> listSize(comments) == 11);
        assertTrue(rowTexts(row(list, 10)).contains("还不错"));
        // Two seconds of main-looper time let the load-more finish before it is asked again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(refresh.autoLoadMore()); // a short page: no more to load

        // A new user and a newest comment: a refresh shows 10 rows with it at row 0, and finally
        // deletes it so later tests see the usual comments.
        JSONObject user = server.insert("users", new JSONObject().put("nickName", "新猴").put("headImageUrl", "")); // no avatar
        JSONObject comment = server.insert("comments", new JSONObject().put("goodsId", 101).put("userId", user.getInt("id"))
                .put("orderGoodsId", 0).put("content", "刚收到，非常新鲜").put("goodsScore", 5).put("storages", new JSONArray())
                .put("reply", JSONObject.NULL).put("createTime", System.currentTimeMillis()));
        try {
            refresh.autoRefresh();
            waitUntil(() -> listSize(comments) == 10 && rowTexts(row(list, 0)).contains("刚收到，非常新鲜"));
        } finally {
            server.delete("comments", comment);
        }
        // A hand-written reply of one comment with a photo and no user fields; its row shows only
        // the content.
        reply(server, "/comment/list", "{\"code\":1,\"data\":[{\"content\":\"晒单不留名\",\"goodsScore\":5,\"storages\":[{\"url\":\""
                + server.image("p.png") + "\"}]}]}"); // a comment with a photo and without its user
        refresh.autoRefresh();
        waitUntil(() -> listSize(comments) == 1);
        assertEquals("晒单不留名\n", rowTexts(row(list, 0)));
    }

    @Test
    public void whoBoughtIt() throws Exception {
        // Each record is a minute older than the one before, starting now; with the 4 records
        // already there, 32 make pages of 20 and 12.
        for (int i = 0; i < 28; i++) { // 32 records of 102: pages of 20 and 12
            server.insert("goodsPinlvs", new JSONObject().put("goodsId", 102).put("headImageUrl", server.find("users", "id", 1)
                    .getString("headImageUrl")).put("nickName", "孙**").put("goodsName", "2斤装").put("counterPrice", 129.0)
                    .put("createTime", System.currentTimeMillis() - i * 60000L));
        }
        GoodsDetailsActivity goods = openGoods("102", null);
        goods.findViewById(R.id.layout_buy_more).performClick();
        MoreBuyActivity records = next(goods);
        assertEquals("智利车厘子 2斤", text(records, R.id.tv_title));
        assertEquals("¥89.0", text(records, R.id.tv_price));
        // The first page holds 20; row 0 is the newest, shown as 刚刚.
        waitUntil(() -> listSize(records) == 20);
        ListView list = records.findViewById(R.id.list_view);
        assertEquals("孙**\n2斤装\n¥129.0\n刚刚\n", rowTexts(row(list, 0)));

        RefreshLayout refresh = records.findViewById(R.id.layout_refresh);
        // Loading more adds the other 12; row 28 is the first of the older records that were
        // already there.
        refresh.autoLoadMore();
        waitUntil(() -> listSize(records) == 32);
        assertEquals("李**", ((TextView) row(list, 28).findViewById(R.id.tv_user)).getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(refresh.autoLoadMore()); // 12 of 20: the last page
        // Nothing on the records screen started another screen.
        assertNull(shadowOf(records).getNextStartedActivity());
    }
}
