package com.zalvania.monkeymall;

import static android.os.Looper.getMainLooper;
import static com.zalvania.monkeymall.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The browse and search jobs, from the 分类 tab and the 首页 rows of MainActivity, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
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
        for (int id = 109; server.find("goods", "id", id) != null; id++) {
            server.delete("goods", server.find("goods", "id", id));
        }
    }

    /** adds goods (copies of goods 108, named 加购0, 加购1, ...) for lists longer than a page */
    private static void addGoods(int count, int categoryOid, int categoryTid, int level, double jiesheng) throws Exception {
        for (int i = 0; i < count; i++) {
            server.insert("goods", new JSONObject(server.find("goods", "id", 108).toString()).put("name", "加购" + i)
                    .put("categoryOid", categoryOid).put("categoryTid", categoryTid).put("level", level).put("jiesheng", jiesheng));
        }
    }

    /** runs the main looper, with its clock, until the condition holds (animations and OkHttp answers) */
    private static void settle(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** the rows of a list, each as its adapter makes it */
    private static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /** how many rows a list shows */
    private static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private static String text(View view, int id) {
        return String.valueOf(((TextView) view.findViewById(id)).getText()).trim();
    }

    /** the goods names a list shows, in order */
    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (View row : rows(list)) {
            names.append(names.length() > 0 ? "," : "").append(text(row, R.id.tv_title));
        }
        return names.toString();
    }

    /** scrolls a list to its end: its refresh layout loads the next page */
    private static void loadMore(View screen) {
        ((RefreshLayout) screen.findViewById(R.id.layout_refresh)).autoLoadMore();
    }

    private static String footer(View screen) {
        return Screens.texts(screen.findViewById(R.id.layout_refresh));
    }

    /** the intent that the activity started */
    private static Intent started(Activity activity) throws InterruptedException {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void categoryTabListsSubCategoryGoods() throws Exception {
        addGoods(6, 1, 12, 1, 1);
        main.findViewById(R.id.tv_tab_1).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        View tab = main.findViewById(R.id.layout_fragment);
        ViewGroup top = tab.findViewById(R.id.layout_category_top);
        ViewGroup left = tab.findViewById(R.id.layout_category_left);
        ListView list = tab.findViewById(R.id.list_view);
        waitUntil(() -> count(list) == 2);
        assertEquals("水果\n海鲜\n肉禽蛋\n", Screens.texts(top));
        assertEquals("热销爆款\n柑橘\n", Screens.texts(left));
        assertEquals("智利车厘子 2斤,阳光玫瑰葡萄 2串", names(list));

        left.getChildAt(1).performClick(); // 柑橘: one page of 6, then the 7th
        waitUntil(() -> count(list) == 6);
        assertEquals("爱媛果冻橙 5斤,加购0,加购1,加购2,加购3,加购4", names(list));
        assertEquals(R.mipmap.category_hot, shadowOf(((ImageView) left.getChildAt(0).findViewById(R.id.iv_category)).getDrawable()).getCreatedFromResId());
        loadMore(tab);
        settle(() -> count(list) == 7 && footer(tab).contains("No More Data"));
        assertTrue(names(list).endsWith("加购4,加购5"));

        top.getChildAt(1).findViewById(R.id.layout_category).performClick(); // 海鲜
        waitUntil(() -> count(list) == 1);
        assertEquals("波士顿龙虾 1只", names(list));
        assertEquals("热销爆款\n鱼类\n", Screens.texts(left));

        rows(list).get(0).findViewById(R.id.layout_item).performClick();
        Intent details = started(main);
        assertEquals("com.zalvania.monkeymall.Home.GoodsDetailsActivity", details.getComponent().getClassName());
        assertEquals("105", details.getStringExtra("goodsId"));
    }
}
