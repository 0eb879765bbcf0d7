/*
 * Drives the message centre, the H5 web pages and the app links they navigate to, the VIP payment
 * screen and the community tab under Robolectric, against one stub ShopServer started for the
 * whole class. Each test builds a fresh MainActivity and usually logs a user in through loggedIn.
 * It then taps its way to a screen and checks both what the screen shows and what the server's
 * tables hold afterwards. Server state is shared by every test of the class, so a test that
 * changes data, such as a like or a new appraisal, undoes it or measures against counts it read at
 * its own start. Web pages are driven by handing URLs to the WebView's client, and picture picking
 * by answering the activity's pick request with a registered content stream.
 */
package com.zalvania.monkeymall;

import static com.zalvania.monkeymall.Screens.BUSY;
import static com.zalvania.monkeymall.Screens.ERROR_PAGE;
import static com.zalvania.monkeymall.Screens.loggedIn;
import static com.zalvania.monkeymall.Screens.next;
import static com.zalvania.monkeymall.Screens.nextScreen;
import static com.zalvania.monkeymall.Screens.open;
import static com.zalvania.monkeymall.Screens.refusedAndUnreadable;
import static com.zalvania.monkeymall.Screens.reply;
import static com.zalvania.monkeymall.Screens.row;
import static com.zalvania.monkeymall.Screens.settled;
import static com.zalvania.monkeymall.Screens.text;
import static com.zalvania.monkeymall.Screens.toast;
import static com.zalvania.monkeymall.Screens.type;
import static com.zalvania.monkeymall.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.zalvania.monkeymall.Community.AddPicActivity;
import com.zalvania.monkeymall.Community.CommunityDetailsActivity;
import com.zalvania.monkeymall.Community.NewCommunityFragment;
import com.zalvania.monkeymall.Home.MessageAllActivity;
import com.zalvania.monkeymall.Home.MessageListActivity;
import com.zalvania.monkeymall.Mine.MyAfterOrderActivity;
import com.zalvania.monkeymall.Mine.VipPayActivity;
import com.zalvania.monkeymall.Public.WebActivity;
import com.zalvania.monkeymall.Utils.SharedPreferencesUtil;
import com.zalvania.monkeymall.stub.ShopServer;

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

import java.io.ByteArrayInputStream;
import java.util.Base64;

/** The message centre, the web pages and their app links, VIP and the community tab, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    /**
     * Image bytes that the content resolver hands out for each album pick in pickFromAlbum, so the
     * upload that follows has picture content to send.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mM8c+bMfwAIJAOTXk1nLgAAAABJRU5ErkJggg==");
    /**
     * Static and started once, so tables changed by one test stay changed for the next; tests
     * either restore their changes or compare against counts read first, as applyForAppraisal does
     * with its appraisal count.
     */
    private static ShopServer server;
    /**
     * Kept beside main so that applyForAppraisal can pause and resume the main screen and make the
     * tab reload its total.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started before any MainActivity exists, so the screen's first requests in openMain
        // already have a server to reach.
        server = ShopServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void openMain() {
        // setup() runs create, start and resume, so the screen's own first calls are under way
        // when a test begins; several tests call this method again to get a new main screen while
        // views of the older one stay reachable.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /**
     * Looks up a community article row by id; the checked JSONException is rethrown as an
     * AssertionError so callers need not declare it.
     */
    private static JSONObject community(int id) {
        try {
            return server.find("communities", "id", id);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** the page as the H5 page leaves it: the app link it navigates to */
    private static boolean link(WebActivity web, String url) {
        // Returns the WebViewClient's shouldOverrideUrlLoading answer: true when the app handles
        // the URL itself, false when the WebView is left to load it, as with the ordinary link in
        // webPageAppLinks.
        WebView view = web.findViewById(R.id.wv_web);
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    /**
     * The URL last handed to the page's WebView, which the tests compare with the address built
     * from the stored token.
     */
    private static String loadedUrl(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl();
    }

    /** the 订单通知 page of the message centre */
    private WebActivity orderNotices() throws Exception {
        // Reached through the message centre, which needs a logged-in user; a logged-out tap on a
        // cell opens the login instead, as messageCentreWithoutNoticesOrLogin shows.
        MessageAllActivity messages = open(main, R.id.tv_row_message_all);
        return open(messages, R.id.layout_cell_0);
    }

    /** picks a picture from the album in the photo popup, as the user would */
    private static void pickFromAlbum(Activity activity) {
        // Storage permissions are granted before the album row is tapped, so the tap leads to the
        // pick request asserted below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The latest popup is the photo chooser opened by the caller's tap; choosing the album
        // must close it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.layout_pic_1).performClick();
        assertFalse(popup.isShowing());
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // nanoTime makes every picture URI new, so the two picks in applyForAppraisal each get
        // their own URI and their own stream.
        Uri picture = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(PNG));
        // Hands the URI back as the result of the pick request, as the album would, so the
        // activity receives the chosen picture.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
    }

    private NewCommunityFragment openCommunityTab() {
        // The third bottom tab holds the community fragment; executePendingTransactions commits it
        // now so the fragment list is filled before get(0) reads it.
        main.findViewById(R.id.tv_tab_2).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        return (NewCommunityFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    /** the community list once it has loaded: its header (position 0), then the articles */
    private ListView communityList() throws InterruptedException {
        NewCommunityFragment tab = openCommunityTab();
        ListView list = tab.getView().findViewById(R.id.list_view);
        // Waits until the tab has given the list an adapter; callers then read the header at row 0
        // and articles from row 1.
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void messageCentre() throws Exception {
        loggedIn(main, server, "13800000000");
        // The first open gets a BUSY answer to the news list, which the screen shows as the busy
        // message in a toast.
        reply(server, "/news/list", BUSY);
        open(main, R.id.tv_row_message_all);
        assertEquals("服务器繁忙", toast());
        // Error pages in place of both replies must neither crash the screen nor toast; settled
        // lets these calls finish before the next open.
        reply(server, "/news/list", ERROR_PAGE);
        reply(server, "/advertiSing/list", ERROR_PAGE);
        open(main, R.id.tv_row_message_all);
        settled(server);
        // With normal replies both hint texts switch from their placeholders to the new-message
        // texts.
        MessageAllActivity messages = open(main, R.id.tv_row_message_all);
        waitUntil(() -> text(messages, R.id.tv_message_hint_0).equals("有新的订单消息，请及时查看")
                && text(messages, R.id.tv_message_hint_1).equals("有新的系统消息，请及时查看"));
        // The token loggedIn stored in preferences; it is part of the order page's address checked
        // below.
        String token = new SharedPreferencesUtil(main).getString("userInfoFile", "token", "");

        // Cell 0 opens the order notices page, whose URL carries the token and type 1; cell 1
        // opens the system notices page.
        WebActivity orders = open(messages, R.id.layout_cell_0);
        assertEquals("订单通知", text(orders, R.id.tv_nav));
        assertEquals("https://m.shop.example/index.php/app/wap/news.html?token=" + token + "&type=1", loadedUrl(orders));
        WebActivity notices = open(messages, R.id.layout_cell_1);
        assertEquals("系统通知", text(notices, R.id.tv_nav));

        // Cell 2 opens the customer service chat screen, whose visible texts begin with its title.
        MQConversationActivity chat = open(messages, R.id.layout_cell_2);
        assertTrue(Screens.texts(chat.getWindow().getDecorView()).startsWith("客服"));
    }

    /** a user without order notices keeps the placeholder; logged out, each notice row asks for the login once */
    @Test
    public void messageCentreWithoutNoticesOrLogin() throws Exception {
        // This second user has no order notices, so hint 0 keeps its placeholder while hint 1
        // still changes.
        loggedIn(main, server, "13800000001");
        MessageAllActivity messages = open(main, R.id.tv_row_message_all);
        waitUntil(() -> text(messages, R.id.tv_message_hint_1).equals("有新的系统消息，请及时查看"));
        assertEquals("暂无新的订单消息", text(messages, R.id.tv_message_hint_0));

        // Only isLogin is cleared, the token stays: the screen opened after this is the logged-out
        // case.
        new SharedPreferencesUtil(main).putBoolean("userInfoFile", "isLogin", false);
        MessageAllActivity loggedOut = open(main, R.id.tv_row_message_all);
        // Each cell starts the login screen and nothing more; the null check shows no second
        // screen, such as the chat, was started behind it.
        for (int cell : new int[]{R.id.layout_cell_0, R.id.layout_cell_1, R.id.layout_cell_2}) {
            loggedOut.findViewById(cell).performClick();
            assertEquals(".Public.LoginActivity", nextScreen(loggedOut));
            assertNull(shadowOf(loggedOut).getNextStartedActivity());
        }
        Thread.sleep(300); // time enough for an answer, had the screen asked the server
        shadowOf(loggedOut.getMainLooper()).idle();
        // The system hint keeps its placeholder, so the logged-out screen loaded no notices.
        assertEquals("暂无新的系统消息", text(loggedOut, R.id.tv_message_hint_1));
    }

    /** the message list shows all of the user's coupons by name, whatever their status */
    @Test
    public void messageListShowsWhatItLoads() throws Exception {
        loggedIn(main, server, "13800000000");
        // refusedAndUnreadable exercises the coupon list's failure replies around this open before
        // the normal reply is checked on the next one.
        refusedAndUnreadable(server, "/coupon/list", () -> open(main, R.id.tv_row_message_list));
        MessageListActivity list = open(main, R.id.tv_row_message_list);
        ListView rows = list.findViewById(R.id.list_view);
        // Four coupons: rows 0 and 3 are the first and last by name, and the price text is left
        // empty.
        waitUntil(() -> rows.getAdapter().getCount() == 4);
        assertEquals("满100减10", text(row(rows, 0), R.id.tv_title));
        assertEquals("满200减30", text(row(rows, 3), R.id.tv_title));
        assertEquals("", text(row(rows, 0), R.id.tv_price));
    }

    /** the row's 售后详情 page navigates to its 撤销 link: the request is revoked, and the page says so and closes */
    private static void revoke(Activity afterSales, View row) throws Exception {
        // The row opens a WebActivity titled with the after-sale details; the app handles its
        // repeal link (true), and when the server accepts, the page toasts success and finishes.
        row.findViewById(R.id.layout_item).performClick();
        WebActivity page = next(afterSales);
        assertEquals("售后详情", text(page, R.id.tv_nav));
        assertTrue(link(page, "http://wksy/app/repeal"));
        assertEquals("成功", toast());
        assertTrue(page.isFinishing());
    }

    /** 我的 → 售后: the 售后详情 pages revoke a refund (202 → 201) and an after-sale request (403 → 401) */
    @Test
    public void afterSalePagesRevokeRequests() throws Exception {
        loggedIn(main, server, "13800000000");
        // The fourth tab, 我的, holds the after-sale row.
        main.findViewById(R.id.tv_tab_4).performClick();
        MyAfterOrderActivity afterSales = open(main, R.id.tv_row_after_order);
        ListView rows = afterSales.findViewById(R.id.list_view);
        // Two requests: row 0 is the steak order and row 1 the lobster one, as the joined goods
        // text shows.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        assertEquals("澳洲原切牛排 4片 波士顿龙虾 1只", text(row(rows, 0), R.id.tv_goods) + " " + text(row(rows, 1), R.id.tv_goods));
        // Row 0's link calls /order/unApplyAfter and row 1's /order/unRefund; each gets a BUSY
        // reply, so the page stays open and both orders keep their status for the revokes below.
        for (int i = 0; i < 2; i++) { // a refused revoke says so, and the page stays
            row(rows, i).findViewById(R.id.layout_item).performClick();
            WebActivity page = next(afterSales);
            reply(server, i == 0 ? "/order/unApplyAfter" : "/order/unRefund", BUSY);
            assertTrue(link(page, "http://wksy/app/repeal"));
            assertEquals("服务器繁忙", toast());
            assertFalse(page.isFinishing());
        }
        // Row 1 revokes the refund on order 5, whose goods go from 202 to 201; row 0 then revokes
        // the after-sale request on order 6, from 403 to 401.
        revoke(afterSales, row(rows, 1));
        assertEquals(201, server.find("orders", "id", 5).getJSONArray("orderGoodses").getJSONObject(0).getInt("orderStatus"));
        revoke(afterSales, row(rows, 0));
        assertEquals(401, server.find("orders", "id", 6).getJSONArray("orderGoodses").getJSONObject(0).getInt("orderStatus"));
    }

    @Test
    public void webPageAppLinks() throws Exception {
        loggedIn(main, server, "13800000000");
        String token = new SharedPreferencesUtil(main).getString("userInfoFile", "token", "");
        // Every link below is fed to the same order notices page; each app link starts a screen,
        // which next or nextScreen then takes.
        WebActivity web = orderNotices();
        assertFalse(link(web, "http://127.0.0.1/next.html")); // an ordinary link: the page loads it
        // An order message link opens the order details with the id from the link's last path
        // segment, 5 here.
        link(web, "http://order/message/id/5");
        assertEquals("5", shadowOf(web).getNextStartedActivity().getStringExtra("id")); // OrderDetailsActivity
        // An order news link opens the after-sale details page for id 9, its URL built from the
        // token and that id.
        link(web, "http://order/news/id/9");
        WebActivity refund = next(web);
        assertEquals("售后详情", text(refund, R.id.tv_nav));
        assertEquals("https://mall.example/index.php/app/wap/refund_order_detail?token=" + token + "&id=9", loadedUrl(refund));

        // Appraisal links: the service and check links both open the appraisal page, a numeric one
        // opens the details for that id (17 here), and home returns to MainActivity with only
        // FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue(link(web, "http://wksy/app/service/appraise"));
        WebActivity appraise = next(web);
        assertEquals("鉴别服务", text(appraise, R.id.tv_nav));
        assertEquals("https://mall.example/index.php/app/wap/appraisal.html?token=" + token, loadedUrl(appraise));
        link(web, "http://wksy/app/appraise/check");
        assertEquals("鉴别服务", text(next(web), R.id.tv_nav));
        link(web, "http://wksy/app/appraise/17");
        WebActivity detail = next(web);
        assertEquals("鉴别详情", text(detail, R.id.tv_nav));
        assertEquals("https://mall.example/index.php/app/wap/appraisal_detail.html?id=17&token=" + token, loadedUrl(detail));
        link(web, "http://wksy/app/appraise/home");
        Intent home = shadowOf(web).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());

        // Service links map to screens: vip to the payment screen, refund to the after-sale list,
        // comment to the advice screen, bill to the help centre page, and service/vip to the chat
        // with a preset question.
        link(web, "http://wksy/app/vip");
        assertEquals(".Mine.VipPayActivity", nextScreen(web));
        link(web, "http://wksy/app/service/refund");
        assertEquals(".Mine.MyAfterOrderActivity", nextScreen(web));
        link(web, "http://wksy/app/service/comment");
        assertEquals(".Mine.SubmitAdviceActivtiy", nextScreen(web));
        link(web, "http://wksy/app/service/bill");
        assertEquals("帮助中心", text(next(web), R.id.tv_nav));
        link(web, "http://wksy/app/service/vip");
        Intent chat = shadowOf(web).getNextStartedActivity();
        assertEquals("我想咨询怎样兑换推广会员", chat.getStringExtra(MQConversationActivity.PRE_SEND_TEXT));

        // The phone link asks first; after the positive button the page requests CALL_PHONE. A
        // denied result for request 300 only toasts, and once granted the same result starts an
        // ACTION_CALL intent.
        link(web, "http://wksy/app/phone");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(web.getMainLooper()).idle();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(web).getLastRequestedPermission().requestedPermissions[0]);
        web.onRequestPermissionsResult(300, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请开启拨打电话权限", toast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        web.onRequestPermissionsResult(300, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01000000000", call.getDataString());

        // The return link finishes the page itself.
        link(web, "http://wksy/app/return");
        assertTrue(web.isFinishing());
    }

    /** the page asks for a picture: it is uploaded, and the page gets its address */
    @Test
    public void webPageUploadsPicture() throws Exception {
        loggedIn(main, server, "13800000000");
        WebActivity web = orderNotices();
        // The upload link opens the photo popup that pickFromAlbum then answers.
        link(web, "http://app/apply/upfile");
        pickFromAlbum(web);
        WebView view = web.findViewById(R.id.wv_web);
        // The page learns the upload's address through a JavaScript call; splitting on apostrophes
        // takes the text between the first pair, so imgChange('a.png') gives a.png, which must be
        // a key of the server's uploads.
        waitUntil(() -> String.valueOf(shadowOf(view).getLastEvaluatedJavascript()).startsWith("imgChange("));
        String src = shadowOf(view).getLastEvaluatedJavascript().split("'")[1];
        assertTrue(server.uploads.containsKey(src));
    }

    @Test
    public void vipPayIsUnpaid() throws Exception {
        loggedIn(main, server, "13800000000");
        WebActivity web = orderNotices();
        link(web, "http://wksy/app/vip");
        VipPayActivity vip = next(web);
        // Both payment rows fail with the same toast, and the user's vipStatus stays 0 on the
        // server.
        vip.findViewById(R.id.layout_wechat).performClick();
        assertEquals("支付失败", toast());
        vip.findViewById(R.id.layout_alipay).performClick();
        assertEquals("支付失败", toast());
        assertEquals(0, server.find("users", "phone", "13800000000").getInt("vipStatus"));

        // An empty code is refused with its own message; a typed code the server does not accept
        // gets another.
        vip.findViewById(R.id.layout_use_code).performClick();
        assertEquals("兑换码不能为空", toast());
        type(vip, R.id.et_code, "VIP-2025");
        vip.findViewById(R.id.layout_use_code).performClick();
        assertEquals("兑换码无效", toast());

        // A token the server does not know: the next payment attempt opens the login instead of
        // failing with a toast.
        new SharedPreferencesUtil(main).putString("userInfoFile", "token", "expired");
        link(web, "http://wksy/app/vip");
        VipPayActivity expired = next(web);
        expired.findViewById(R.id.layout_alipay).performClick();
        assertEquals(".Public.LoginActivity", nextScreen(expired));
    }

    @Test
    public void communityTab() throws Exception {
        loggedIn(main, server, "13800000001");
        // The header must show its title, a filled fourth rank, and a total equal to the
        // appraisals table's length at this point.
        ListView list = communityList();
        View header = row(list, 0);
        String total = String.valueOf(server.table("appraisals").length());
        waitUntil(() -> text(header, R.id.tv_community_title).equals("一惊社区") && text(header, R.id.tv_rank_3).length() > 0
                && text(header, R.id.tv_total).equals(total));
        String[] goods = {"智利车厘子 2斤", "爱媛果冻橙 5斤", "挪威三文鱼 500g", "波士顿龙虾 1只"};
        // Ranks 0 to 3 show the four goods in this order; tapping rank 0 opens the goods details
        // with goodsId 102.
        for (int i = 0; i < 4; i++) {
            assertEquals(goods[i], text(header, new int[]{R.id.tv_rank_0, R.id.tv_rank_1, R.id.tv_rank_2, R.id.tv_rank_3}[i]));
        }
        header.findViewById(R.id.layout_rank_0).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals("102", details.getStringExtra("goodsId"));

        // The header plus two articles make three rows; row 1 is article 1 with 12 likes.
        assertEquals(3, list.getAdapter().getCount());
        View article = row(list, 1);
        assertEquals("如何挑选车厘子", text(article, R.id.tv_title));
        assertEquals("12人觉得有用", text(article, R.id.tv_like));
        // The details page loads its title and puts the article's HTML into its WebView as data.
        article.findViewById(R.id.layout_item).performClick();
        CommunityDetailsActivity page = next(main);
        waitUntil(() -> text(page, R.id.tv_title).equals("如何挑选车厘子"));
        assertTrue(shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadData().data.contains("看果径"));

        // The object held here is polled by the lambdas below, so the server's changes to the
        // article show in it.
        JSONObject community = community(1);
        // A like raises the shown count to 13 at once and the server's zaiNum follows; a second
        // tap takes both back to 12 and leaves user 2 with no supports rows.
        article.findViewById(R.id.layout_like).performClick();
        assertEquals("13人觉得有用", text(row(list, 1), R.id.tv_like));
        waitUntil(() -> community.optInt("zaiNum") == 13);
        article.findViewById(R.id.layout_like).performClick();
        assertEquals("12人觉得有用", text(row(list, 1), R.id.tv_like));
        waitUntil(() -> community.optInt("zaiNum") == 12);
        assertTrue(server.rows("supports", "userId", 2).isEmpty());

        // Share raises the shared count to 4 on screen and fenNum on the server, then shows a
        // share board whose item 0 toasts that the client is not installed.
        article.findViewById(R.id.layout_share).performClick();
        assertEquals("4人分享了此文章", text(row(list, 1), R.id.tv_share));
        waitUntil(() -> community.optInt("fenNum") == 4);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(board).clickOnItem(0);
        assertEquals("没有安装WEIXIN_CIRCLE客户端", toast());
    }

    /** the server keeps the like: the next load shows it; a page loaded before it cannot like twice */
    @Test
    public void likedArticleStaysLiked() throws Exception {
        loggedIn(main, server, "13800000000");
        // This list belongs to a main screen loaded before the like; openMain then gives a new
        // main screen for the like itself.
        ListView before = communityList();
        openMain();
        // Row 2 is article 2; the like takes its zaiNum from 5 to 6.
        row(communityList(), 2).findViewById(R.id.layout_like).performClick();
        waitUntil(() -> community(2).optInt("zaiNum") == 6);
        // A third main screen loads after the like and shows 6 with the liked icon.
        openMain();
        View liked = row(communityList(), 2);
        assertEquals("6人觉得有用", text(liked, R.id.tv_like));
        ImageView icon = liked.findViewById(R.id.iv_like);
        assertEquals(R.mipmap.community_like_1, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // The page loaded before the like refuses with a toast, while the page that knows of the
        // like removes it, back to 5.
        row(before, 2).findViewById(R.id.layout_like).performClick();
        assertEquals("您已觉得有用", toast());
        liked.findViewById(R.id.layout_like).performClick();
        waitUntil(() -> community(2).optInt("zaiNum") == 5);
    }

    /** the tab's refusals show their message; error pages in place of its replies change nothing */
    @Test
    public void communityTabRefusalsAndErrorPages() throws Exception {
        loggedIn(main, server, "13800000000");
        // A BUSY reply to /dictionaries/home shows its message as soon as the tab opens.
        reply(server, "/dictionaries/home", BUSY);
        openCommunityTab();
        assertEquals("服务器繁忙", toast());
        openMain();
        // Error pages for both header calls still leave a list to show; settled lets them finish
        // before the next reply is set.
        reply(server, "/dictionaries/home", ERROR_PAGE);
        reply(server, "/appraisal/total", ERROR_PAGE);
        ListView list = communityList();
        settled(server);
        // The article details screen still opens and shows the BUSY message from
        // /community/detail2.
        reply(server, "/community/detail2", BUSY);
        row(list, 1).findViewById(R.id.layout_item).performClick();
        next(main);
        assertEquals("服务器繁忙", toast());
    }

    @Test
    public void communityAsksForLogin() throws Exception {
        // With no login, the like opens the login screen and the article's zaiNum stays 12.
        ListView list = communityList(); // logged out: the tab shows, a like asks for the login
        row(list, 1).findViewById(R.id.layout_like).performClick();
        assertEquals(".Public.LoginActivity", nextScreen(main));
        assertEquals(12, community(1).optInt("zaiNum"));

        // With a token the server does not know, opening the tab itself leads to the login.
        new SharedPreferencesUtil(main).putString("userInfoFile", "token", "expired");
        openMain();
        openCommunityTab();
        assertEquals(".Public.LoginActivity", nextScreen(main));
    }

    @Test
    public void applyForAppraisal() throws Exception {
        loggedIn(main, server, "13800000000");
        // before is both the index the new appraisal takes in the table and the count compared at
        // the end.
        int before = server.table("appraisals").length();
        View header = row(communityList(), 0);
        // The apply row opens a popup of appraisal types; type 0 opens AddPicActivity with its
        // type in the intent.
        header.findViewById(R.id.layout_apply).performClick();
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        types.getContentView().findViewById(R.id.layout_type_0).performClick();
        AddPicActivity add = next(main);
        assertEquals("商品鉴定", add.getIntent().getStringExtra("type"));
        String[] camera = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Request 100 is the camera request; an empty result and a result with storage denied both
        // toast, and no camera is started.
        add.onRequestPermissionsResult(100, camera, new int[0]); // the request was cancelled
        assertEquals("请开启相机权限", toast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA); // storage refused
        add.onRequestPermissionsResult(100, camera, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("请开启相机权限", toast());
        assertNull(shadowOf(add).getNextStartedActivity()); // no camera

        // A confirm with no pictures is refused.
        add.findViewById(R.id.layout_confirm).performClick();
        assertEquals("请上传鉴定图片", toast());
        // Slots 0 and 4 each get an album picture, so the saved appraisal carries two storages.
        for (int slot : new int[]{R.id.iv_pic_0, R.id.iv_pic_4}) {
            ImageView picture = add.findViewById(slot);
            Drawable empty = picture.getDrawable();
            picture.performClick();
            pickFromAlbum(add);
            waitUntil(() -> picture.getDrawable() != empty); // the uploaded picture is shown
        }
        type(add, R.id.et_remark, "帮忙看看真假");
        // Confirm submits the type, the remark and both pictures, toasts, then opens a
        // WebActivity.
        add.findViewById(R.id.layout_confirm).performClick();
        assertEquals("已提交", toast());
        assertEquals(".Public.WebActivity", nextScreen(add));
        // The new row sits at index before; its second storage's url is among the server's
        // uploads.
        JSONObject appraisal = server.table("appraisals").getJSONObject(before);
        assertEquals("商品鉴定", appraisal.getString("title"));
        assertEquals("帮忙看看真假", appraisal.getString("content"));
        assertEquals(2, appraisal.getJSONArray("storages").length());
        assertTrue(server.uploads.containsKey(appraisal.getJSONArray("storages").getJSONObject(1).getString("url")));

        add.findViewById(R.id.layout_confirm).performClick(); // the sent photos are not sent again
        assertEquals("请上传鉴定图片", toast());
        assertEquals(before + 1, server.table("appraisals").length());
        controller.pause().resume(); // back on the main screen, the tab's total counts it
        // header is the view read before the submit; its total must grow by one after the resume.
        waitUntil(() -> text(header, R.id.tv_total).equals(String.valueOf(before + 1)));
    }
}
