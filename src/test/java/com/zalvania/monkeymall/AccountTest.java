/*
 * Drives the account screens under Robolectric against one ShopServer, which is started before the
 * first test and stopped after the last. Nothing here resets the server between tests, so any
 * user, password or code a test writes stays for the later tests in the class. Each test starts
 * from a fresh MainActivity with its tab_4 tab selected. It reaches a screen through one of that
 * tab's rows and then types and clicks through the Screens helpers. It checks the toast, the next
 * started activity, the "userInfoFile" preferences the app saved and the rows the server holds.
 * Most flows first make a route answer badly, then retry, so both the failure and the success path
 * run.
 */
package com.zalvania.monkeymall;

import static com.zalvania.monkeymall.Screens.ERROR_PAGE;
import static com.zalvania.monkeymall.Screens.click;
import static com.zalvania.monkeymall.Screens.loggedIn;
import static com.zalvania.monkeymall.Screens.next;
import static com.zalvania.monkeymall.Screens.nextScreen;
import static com.zalvania.monkeymall.Screens.open;
import static com.zalvania.monkeymall.Screens.refusedAndUnreadable;
import static com.zalvania.monkeymall.Screens.reply;
import static com.zalvania.monkeymall.Screens.settled;
import static com.zalvania.monkeymall.Screens.text;
import static com.zalvania.monkeymall.Screens.toast;
import static com.zalvania.monkeymall.Screens.type;
import static com.zalvania.monkeymall.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.PopupWindow;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zalvania.monkeymall.Home.MessageActivity;
import com.zalvania.monkeymall.Mine.BindWechatActivity;
import com.zalvania.monkeymall.Public.LoginActivity;
import com.zalvania.monkeymall.Public.PasLoginActivity;
import com.zalvania.monkeymall.Public.RegisterActivity;
import com.zalvania.monkeymall.Utils.SharedPreferencesUtil;
import com.zalvania.monkeymall.stub.ShopServer;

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

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/** The account jobs, from the 我的 rows of MainActivity, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Set once by startServer and shared by every test in the class.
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
    public void openMine() {
        // Clears the WeChat profile before each test, so a WeChat tap starts out answered with the
        // "没有安装" toast; bindWeChat and logInWithWeChat rely on that before they set a profile.
        UMShareAPI.get(null).setPlatformInfo(SHARE_MEDIA.WEIXIN, null);
        // setup() takes the activity through create, start and resume, so its views exist for the
        // click below.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_4).performClick();
    }

    private static SharedPreferencesUtil preferences() {
        // Built over the application context on each call, so every read sees what the app's
        // screens last saved.
        return new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
    }

    /** the phone of the user whose token the app saved */
    private static String savedUser() {
        // An unknown token makes the lookup null and the next line then errors. The -100 default
        // for userid cannot equal a real id, so a login that saved no userid fails instead of
        // passing.
        JSONObject user = server.tokens.get(preferences().getString("userInfoFile", "token", ""));
        assertEquals(user.optInt("id"), preferences().getInt("userInfoFile", "userid", -100).intValue());
        return user.optString("phone");
    }

    /** a login ends on MainActivity, as a new task */
    private static void assertOpensMain(Activity activity) throws InterruptedException {
        // The login answer arrives asynchronously, so this polls until some activity was started.
        // peekNextStartedActivity leaves that intent in place, and getNextStartedActivity below
        // takes it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The flags are compared exactly, so any extra flag on the intent fails the test, as does
        // a missing one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        assertTrue(preferences().getBoolean("userInfoFile", "isLogin", false));
    }

    /**
     * Opens the SMS code screen: with a phone typed, the login button leads to the next activity
     * started from the login screen.
     */
    private static CodeActivity codeScreen(LoginActivity login, String phone) throws InterruptedException {
        type(login, R.id.et_phone, phone);
        click(login, R.id.layout_login);
        return next(login);
    }

    @Test
    public void logInWithSmsCode() throws Exception {
        LoginActivity login = open(main, R.id.tv_row_login);
        click(login, R.id.layout_login);
        // With no phone typed, the button is refused before any screen opens.
        assertEquals("手机号不能为空", toast());

        CodeActivity code = codeScreen(login, "13800000000");
        // 13800000000 is already a server user, so the code screen gets an empty "type" extra;
        // registerNewPhone gets "register" for a phone the server lacks.
        assertEquals("", code.getIntent().getStringExtra("type"));
        // The shown phone hides its middle four digits: 13800000000 appears as 138****0000.
        assertEquals("短信验证码已发送至+86 138****0000", text(code, R.id.tv_phone));
        type(code, R.id.et_code, "000000");
        click(code, R.id.layout_code);
        // A wrong code is refused with a toast and must not mark the user as logged in, which the
        // next line checks.
        assertEquals("验证码错误", toast());
        assertFalse(preferences().getBoolean("userInfoFile", "isLogin", false));

        // Types the code the server recorded for this phone when it was sent.
        type(code, R.id.et_code, server.smsCodes.get("13800000000"));
        // The first tap meets the ERROR_PAGE answer. After settled(server), a second tap must log
        // in, so the failed answer has to leave the screen usable for a retry.
        reply(server, "/user/phoneLogin", ERROR_PAGE);
        click(code, R.id.layout_code);
        settled(server);
        click(code, R.id.layout_code);
        assertOpensMain(code);
        assertEquals("13800000000", savedUser());
    }

    @Test
    public void registerNewPhone() throws Exception {
        CodeActivity code = codeScreen(open(main, R.id.tv_row_login), "13912345678");
        assertEquals("register", code.getIntent().getStringExtra("type"));
        type(code, R.id.et_code, server.smsCodes.get("13912345678"));
        reply(server, "/user/regLogin", ERROR_PAGE);
        click(code, R.id.layout_code);
        settled(server);
        click(code, R.id.layout_code);
        assertOpensMain(code);
        // The registration route created the user, and the saved token below belongs to it.
        assertNotNull(server.find("users", "phone", "13912345678"));
        assertEquals("13912345678", savedUser());
    }

    @Test
    public void resendCodeAfterCountdown() throws Exception {
        CodeActivity code = codeScreen(open(main, R.id.tv_row_login), "13800000000");
        // Kept so the resend below can be shown to replace the code.
        String first = server.smsCodes.get("13800000000");
        click(code, R.id.layout_send_code);
        // A second send while the countdown runs is refused, and the server code stays unchanged.
        assertEquals("已发送短信验证码，请勿多次发送", toast());

        for (int tick = 0; tick < 60 && !"重新获取".equals(text(code, R.id.tv_code)); tick++) { // the timer's ticks
            // Each pass posts message 3 straight to the screen's handler and runs the looper, so
            // the countdown moves one tick without waiting real seconds. The bound of 60 passes
            // stops a countdown that never ends, and the assertion below then fails.
            code.handler.sendEmptyMessage(3);
            shadowOf(code.getMainLooper()).idle();
        }
        assertEquals("重新获取", text(code, R.id.tv_code));
        click(code, R.id.layout_send_code);
        // The resend worked once the server holds a new code and the label again ends in "s",
        // showing a fresh countdown.
        waitUntil(() -> !first.equals(server.smsCodes.get("13800000000")) && text(code, R.id.tv_code).endsWith("s"));
    }

    @Test
    public void logInWithPassword() throws Exception {
        // On the SMS login screen, layout_code opens the password login screen.
        PasLoginActivity pas = open(open(main, R.id.tv_row_login), R.id.layout_code);
        click(pas, R.id.layout_login);
        assertEquals("手机号不能为空", toast());
        type(pas, R.id.et_phone, "13800000000");
        click(pas, R.id.layout_login);
        assertEquals("登录密码不能为空", toast());
        type(pas, R.id.et_password, "654321");
        // The agreement box starts ticked. This click unticks it, so the login is refused; the
        // second click below ticks it again.
        click(pas, R.id.box_agree);
        click(pas, R.id.layout_login);
        assertEquals("请阅读并同意用户协议", toast());
        click(pas, R.id.box_agree);
        click(pas, R.id.layout_login);
        // 654321 is not this user's password, so the server refuses it.
        assertEquals("账号或密码错误", toast());

        // 123456 is the password the server holds for 13800000000; the first tap meets ERROR_PAGE
        // and the second must succeed.
        type(pas, R.id.et_password, "123456");
        reply(server, "/user/login", ERROR_PAGE);
        click(pas, R.id.layout_login);
        settled(server);
        click(pas, R.id.layout_login);
        assertOpensMain(pas);
        assertEquals("13800000000", savedUser());
    }

    @Test
    public void forgotPasswordThenLogIn() throws Exception {
        PasLoginActivity pas = open(open(main, R.id.tv_row_login), R.id.layout_code);
        // tv_forget opens RegisterActivity, which here resets the password of an existing phone.
        RegisterActivity register = open(pas, R.id.tv_forget);
        click(register, R.id.layout_send_code);
        assertEquals("手机号不能为空", toast());
        type(register, R.id.et_phone, "13800000001");
        click(register, R.id.layout_send_code);
        assertEquals("验证码已发送", toast());
        type(register, R.id.et_code, "000000");
        type(register, R.id.et_password, "newpass");
        click(register, R.id.layout_confirm);
        assertEquals("验证码错误", toast());
        type(register, R.id.et_code, server.smsCodes.get("13800000001"));
        click(register, R.id.layout_confirm);
        // The reset screen finishes on success, which leaves the password screen in front again.
        waitUntil(register::isFinishing);

        // Logging in with "newpass" proves that the server stored the new password.
        type(pas, R.id.et_phone, "13800000001");
        type(pas, R.id.et_password, "newpass");
        click(pas, R.id.layout_login);
        assertOpensMain(pas);
        assertEquals("13800000001", savedUser());
    }

    @Test
    public void setPasswordAndChangeName() throws Exception {
        // The session belongs to 13800000001, whose stored pwd the server must hold after the
        // change.
        loggedIn(main, server, "13800000001");
        SetPasswordActivity password = open(main, R.id.tv_row_set_password);
        click(password, R.id.layout_confirm);
        assertEquals("密码不能为空", toast());
        type(password, R.id.et_password, "abc123");
        // The first click is made while the route is refused and then unreadable, as
        // refusedAndUnreadable arranges; the following click must still set the password.
        refusedAndUnreadable(server, "/user/setPwd", () -> click(password, R.id.layout_confirm));
        click(password, R.id.layout_confirm);
        assertEquals(".MainActivity", nextScreen(password));
        assertEquals("abc123", server.find("users", "phone", "13800000001").getString("pwd"));

        ChangeNameActivity name = open(main, R.id.tv_row_change_name);
        click(name, R.id.layout_confirm);
        assertEquals("内容不能为空", toast());
        type(name, R.id.et_name, "金丝猴");
        refusedAndUnreadable(server, "/user/upUserInfo", () -> click(name, R.id.layout_confirm));
        // A failed rename keeps the screen open, so the user can retry.
        assertFalse(name.isFinishing());
        click(name, R.id.layout_confirm);
        waitUntil(name::isFinishing);
        JSONObject user = server.find("users", "phone", "13800000001");
        assertEquals("金丝猴", user.getString("nickName"));
        assertEquals("2", user.getString("sex")); // "" leaves it unchanged
    }

    /** a screen that needs the user opens the login when the token is unknown */
    @Test
    public void unknownTokenOpensLogin() throws Exception {
        // A token the server never issued, so every call that needs the user is refused.
        preferences().putString("userInfoFile", "token", "expired");
        BindWechatActivity wechat = open(main, R.id.tv_row_bind_wechat);
        assertEquals(".Public.LoginActivity", nextScreen(wechat));
        SetPasswordActivity password = open(main, R.id.tv_row_set_password);
        type(password, R.id.et_password, "abc123");
        click(password, R.id.layout_confirm);
        assertEquals(".Public.LoginActivity", nextScreen(password));
        ChangeNameActivity name = open(main, R.id.tv_row_change_name);
        type(name, R.id.et_name, "金丝猴");
        click(name, R.id.layout_confirm);
        assertEquals(".Public.LoginActivity", nextScreen(name));
    }

    /**
     * Builds the profile that the WeChat login hands back. The openid and icon are derived from
     * the unionid, so each unionid gives a distinct profile.
     */
    private static Map<String, String> weChatProfile(String unionid, String name) {
        Map<String, String> profile = new HashMap<>();
        profile.put("unionid", unionid);
        profile.put("openid", "open-" + unionid);
        profile.put("name", name);
        profile.put("iconurl", "http://127.0.0.1/" + unionid + ".png");
        profile.put("gender", "1");
        return profile;
    }

    @Test
    public void bindWeChat() throws Exception {
        loggedIn(main, server, "13800000000");
        // Opening the bind screen while /user/detail is refused and then unreadable must not break
        // the next opening.
        refusedAndUnreadable(server, "/user/detail", () -> open(main, R.id.tv_row_bind_wechat));
        BindWechatActivity wechat = open(main, R.id.tv_row_bind_wechat);
        // Before binding, the status row shows "未关联" (not linked).
        waitUntil(() -> text(wechat, R.id.tv_wechat).equals("未关联"));
        click(wechat, R.id.layout_wechat);
        assertTrue(toast().contains("没有安装"));

        // With this profile set, the next tap gets a WeChat login instead of the "没有安装" toast.
        UMShareAPI.get(wechat).setPlatformInfo(SHARE_MEDIA.WEIXIN, weChatProfile("wx-monkey", "微信猴子"));
        click(wechat, R.id.layout_wechat);
        waitUntil(() -> text(wechat, R.id.tv_wechat).equals("已关联：微信猴子"));
        // The bind stored the profile's unionid on the logged-in user.
        assertEquals("wx-monkey", server.find("users", "phone", "13800000000").getString("unionid"));
    }

    @Test
    public void logInWithWeChat() throws Exception {
        LoginActivity login = open(main, R.id.tv_row_login);
        click(login, R.id.iv_wechat);
        assertTrue(toast().contains("没有安装"));
        assertFalse(preferences().getBoolean("userInfoFile", "isLogin", false));

        UMShareAPI.get(login).setPlatformInfo(SHARE_MEDIA.WEIXIN, weChatProfile("wx-new", "新猴子"));
        click(login, R.id.iv_wechat); // a new WeChat user: registered, then logged in
        assertOpensMain(login);
        JSONObject user = server.find("users", "unionid", "wx-new");
        assertEquals("新猴子", user.getString("nickName"));
        // Counted after the first WeChat login, so the second login can be shown to add no user.
        int users = server.table("users").length();

        LoginActivity again = open(main, R.id.tv_row_login);
        click(again, R.id.iv_wechat); // the same WeChat again: logged in, not registered twice
        assertOpensMain(again);
        assertEquals(users, server.table("users").length());
        // The second login saved the same user id as the one created by the first.
        assertEquals(user.getInt("id"), preferences().getInt("userInfoFile", "userid", -100).intValue());
    }

    @Test
    public void agreementsAndFirstRunPopup() throws Exception {
        LoginActivity login = open(main, R.id.tv_row_login);
        // Runs the posted work on the main looper, which shows the first-run popup.
        shadowOf(login.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // layout_copy closes the popup and records in "isFirst" that it was seen, so it is not
        // shown again.
        popup.getContentView().findViewById(R.id.layout_copy).performClick();
        assertFalse(popup.isShowing());
        assertFalse(preferences().getBoolean("userInfoFile", "isFirst", true));
        // The second login screen shares the same main looper, so idling it is enough to find that
        // no new popup is showing.
        open(main, R.id.tv_row_login);
        shadowOf(login.getMainLooper()).idle();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        PasLoginActivity pas = open(login, R.id.layout_code);
        // tv_agree opens the service agreement and tv_agree_1 the privacy policy; both are told
        // apart by their nav titles.
        assertEquals("服务协议", text(open(pas, R.id.tv_agree), R.id.tv_nav));
        Activity policy = open(pas, R.id.tv_agree_1);
        assertEquals("隐私政策", text(policy, R.id.tv_nav));
        assertTrue(text(policy, R.id.tv_content).length() > 0);
    }

    @Test
    public void settingsShowCacheAndLogOut() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(main.getCacheDir(), "cached"))) {
            // Writes 2048 zero bytes into the cache directory; 2048 / 1024 gives the "2.0KB" the
            // settings screen must show.
            out.write(new byte[2048]);
        }
        loggedIn(main, server, "13800000000");
        MessageActivity settings = open(main, R.id.tv_row_setting);
        assertEquals("2.0KB", text(settings, R.id.tv_size));

        click(settings, R.id.layout_exit);
        // The exit button asks first; this is the confirmation dialog it opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(settings.getMainLooper()).idle();
        // The default is true, so this passes only if the app wrote isLogin false.
        assertFalse(preferences().getBoolean("userInfoFile", "isLogin", true));
        assertTrue(settings.isFinishing());
    }
}
