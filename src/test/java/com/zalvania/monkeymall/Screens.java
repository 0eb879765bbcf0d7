package com.zalvania.monkeymall;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvania.monkeymall.Utils.SharedPreferencesUtil;
import com.zalvania.monkeymall.stub.ShopServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** Helpers for the tests and the start: what the screen shows, and waiting for the server's answer. */
public final class Screens {
    private Screens() {
    }

    /** the texts of the shown views, one line each */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view hides its whole subtree, so its children are skipped too.
        if (!view.isShown()) {
            return;
        }
        // Empty texts add no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** the text of the view's TextView */
    public static String text(View view, int id) {
        return String.valueOf(((TextView) view.findViewById(id)).getText());
    }

    /** the text of the screen's TextView */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** types the text into the screen's EditText */
    public static void type(Activity activity, int id, String text) {
        activity.<EditText>findViewById(id).setText(text);
    }

    /** clicks the screen's view */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** the row of the list at the position, as its adapter makes it */
    public static View row(ListView list, int position) {
        // With no view to recycle, the adapter builds a new row that is not attached to the list.
        return list.getAdapter().getView(position, null, list);
    }

    /** runs the main looper until the condition holds (OkHttp answers on its own threads) */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about 10 s. The looper is idled before each check so
        // callbacks posted from OkHttp threads have run.
        for (int i = 0; i < 1000; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** clicks the view and opens the screen that the click started */
    public static <T extends Activity> T open(Activity from, int viewId) throws InterruptedException {
        from.findViewById(viewId).performClick();
        return next(from);
    }

    /** waits for the screen that the activity starts, and opens it */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws InterruptedException {
        // Peek only waits; getNextStartedActivity then removes the intent, so a later call sees
        // the start after this one.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // setup() takes the screen through create, start and resume. The cast is unchecked, so
            // a wrong T fails only where the caller uses the result.
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** the activity that the next start opens, without opening it */
    public static String nextScreen(Activity from) throws InterruptedException {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity().getComponent().getShortClassName();
    }

    /** waits for a toast, and returns its text; a toast of an OkHttp callback is shown from the main thread */
    public static String toast() throws InterruptedException {
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        // The toast must be posted through a main-looper handler; a toast built on an OkHttp
        // thread would carry that thread's looper and fail here.
        assertSame("the toast's thread", getMainLooper(), ReflectionHelpers.<Handler>getField(ShadowToast.getLatestToast(), "mHandler").getLooper());
        String text = ShadowToast.getTextOfLatestToast();
        // Cleared so the next toast() waits for a new toast instead of returning this one again.
        ShadowToast.reset();
        return text;
    }

    /** a refusal of the server that is neither success nor 401 */
    public static final String BUSY = "{\"code\":500,\"message\":\"服务器繁忙\"}";
    /** the error page of a proxy in front of the server, in place of its JSON */
    public static final String ERROR_PAGE = "<html><body>502 Bad Gateway</body></html>";

    /** what last ended a thread of the app (on a device it ends the app) */
    private static volatile Throwable crash;

    /** the server answers the path once with this body (an error page, a refusal) instead of its route's reply */
    public static void reply(ShopServer server, String path, String body) {
        // Every reply() clears any recorded crash, so only threads ending after this call make
        // settled() fail.
        watchThreads();
        server.replies.put(path, body);
    }

    /** from now on settled() fails when a thread of the app ends */
    public static void watchThreads() {
        // The handler stays installed for the rest of the run. Clearing afterwards drops a crash
        // left over from before this point.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash = e);
        crash = null;
    }

    /** something a user does on a screen */
    public interface Action {
        void run() throws Exception;
    }

    /** the action's call to the path: refused, it shows the server's message; answered with an error page, it ends no thread */
    public static void refusedAndUnreadable(ShopServer server, String path, Action action) throws Exception {
        reply(server, path, BUSY);
        action.run();
        assertEquals("服务器繁忙", toast());
        // The error page comes after the refusal's toast has been read, so settled() checks only
        // the unreadable answer for ended threads.
        reply(server, path, ERROR_PAGE);
        action.run();
        settled(server);
    }

    /** waits, without running the main looper, until the server's one-off replies are read and the app's calls are done */
    public static void answered(ShopServer server) throws InterruptedException {
        // The main looper is never idled here, so callbacks the calls posted to it stay queued for
        // the test to run. Gives up after about 10 s (1000 rounds of 10 ms).
        for (int i = 0; i < 1000 && !(server.replies.isEmpty() && !calling()); i++) {
            Thread.sleep(10);
        }
        assertTrue("the app's calls are done", server.replies.isEmpty() && !calling());
    }

    /** waits until the server's one-off replies are read and the app's calls are done; fails if one ended its thread */
    public static void settled(ShopServer server) throws InterruptedException {
        waitUntil(() -> server.replies.isEmpty() && !calling());
        Thread.sleep(100); // a call's thread hands its exception on after its name is put back
        shadowOf(getMainLooper()).idle();
        Throwable thrown = crash;
        // Cleared so a later settled() does not fail again on the same throwable.
        crash = null;
        if (thrown != null) {
            throw new AssertionError("a thread of the app ended", thrown);
        }
    }

    /** an OkHttp call is running (its thread is named after the call while it runs) */
    public static boolean calling() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    /** the app's saved login, as the login screens write it, for a user of the server */
    public static String loggedIn(Activity activity, ShopServer server, String phone) throws Exception {
        JSONObject user = server.find("users", "phone", phone);
        String token = server.login(user);
        SharedPreferencesUtil preferences = new SharedPreferencesUtil(activity);
        // Same file and keys the login screens write, so screens opened afterwards see a logged-in
        // user.
        preferences.putBoolean("userInfoFile", "isLogin", true);
        preferences.putString("userInfoFile", "token", token);
        preferences.putInt("userInfoFile", "userid", user.getInt("id"));
        return token;
    }
}
