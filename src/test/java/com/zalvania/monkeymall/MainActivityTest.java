/*
 * Drives MainActivity under Robolectric against a stub shop server started once for the class.
 * Tapping each of the five tabs must colour that tab and show only the matching page. A recreated
 * activity must keep one fragment per tab, hidden behind the home layout until that tab is tapped
 * again. Every row in the home and mine row groups must start an activity that can itself be built
 * and shown.
 */
package com.zalvania.monkeymall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalvania.monkeymall.Category.CategoryFragment;
import com.zalvania.monkeymall.Community.NewCommunityFragment;
import com.zalvania.monkeymall.ShopingCar.ShopingCarFragment;
import com.zalvania.monkeymall.stub.ShopServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Started once for the class; the rotation test also synchronizes on this same instance.
     */
    private static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ShopServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void tabBarSwitchesTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = activity.findViewById(R.id.layout_home);
        View mine = activity.findViewById(R.id.layout_mine);
        // Indexed like tabs: the fragment class each tab must show, or null where the tab shows an
        // activity layout (home for tab 0, mine for tab 4) and no fragment may be visible.
        Class<?>[] hosted = {null, CategoryFragment.class, NewCommunityFragment.class, ShopingCarFragment.class, null};
        int[] tabs = {R.id.tv_tab_0, R.id.tv_tab_1, R.id.tv_tab_2, R.id.tv_tab_3, R.id.tv_tab_4};
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = activity.findViewById(tabs[i]);
            tab.performClick();
            // Flushes the transaction the click queued, so the checks below see the switched page.
            activity.getSupportFragmentManager().executePendingTransactions();
            assertEquals(activity.getColor(R.color.mainColor), tab.getCurrentTextColor());
            assertEquals(i == 0, home.isShown());
            assertEquals(i == 4, mine.isShown());
            int shown = 0;
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // Fragments from tabs tapped earlier remain in the manager and must be hidden;
                // only the hosted class may be visible.
                assertEquals(fragment.getClass() == hosted[i], fragment.getView().isShown());
                shown += fragment.getView().isShown() ? 1 : 0;
            }
            // For example, i = 2 needs exactly one visible fragment, the community one, while i =
            // 0 and i = 4 need none.
            assertEquals(hosted[i] == null ? 0 : 1, shown);
        }
    }

    /** after a rotation the restored tabs hide under 首页, and opening one again adds no second copy */
    @Test
    public void recreatedActivityKeepsOneFragmentPerTab() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Screens.watchThreads();
        synchronized (server) { // the server answers the tabs' loads after the rotation
            for (int tab : new int[]{R.id.tv_tab_1, R.id.tv_tab_2, R.id.tv_tab_3}) {
                controller.get().findViewById(tab).performClick();
                controller.get().getSupportFragmentManager().executePendingTransactions();
            }
            // The fragment manager restores the tab fragments into the new activity, and the
            // checks below find them by the tags tab1 to tab3.
            controller.recreate();
        }
        Screens.settled(server); // the removed tabs' answers end no thread
        MainActivity activity = controller.get();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.findViewById(R.id.layout_home).isShown());
        for (int i = 1; i <= 3; i++) {
            assertFalse(activity.getSupportFragmentManager().findFragmentByTag("tab" + i).getView().isShown());
        }
        activity.findViewById(R.id.tv_tab_1).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        int copies = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            copies += fragment instanceof CategoryFragment ? 1 : 0;
        }
        // Tapping tab 1 again must reuse the restored instance; adding a second one would make
        // this count 2.
        assertEquals(1, copies);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tab1").getView().isShown());
    }

    /** each row of 首页 and 我的 starts its screen, and the screen opens */
    @Test
    public void rowsOpenTheirScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int group : new int[]{R.id.layout_home_rows, R.id.layout_mine_rows}) {
            ViewGroup rows = activity.findViewById(group);
            for (int i = 0; i < rows.getChildCount(); i++) {
                rows.getChildAt(i).performClick();
                // Taking the intent off the queue limits each row's check to the intent its own
                // click started; the row's text is the failure message when it started none.
                Intent next = shadowOf(activity).getNextStartedActivity();
                assertNotNull(((TextView) rows.getChildAt(i)).getText().toString(), next);
                // Setup runs create, start and resume, so a crash in any opened screen fails the
                // test here.
                Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
                assertTrue(screen.getWindow().getDecorView().isShown());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
