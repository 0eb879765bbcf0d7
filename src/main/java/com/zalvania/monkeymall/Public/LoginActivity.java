/*
 * Phone-number login screen. On first launch it covers the screen with an agreement popup:
 * declining ends the process, and accepting clears the isFirst preference so the popup stops
 * appearing. Tapping login asks the server whether the typed number is registered, then requests a
 * verification code with type "register" or an empty type, and passes the number and type to
 * CodeActivity. The WeChat icon fetches the profile through UMShareAPI and posts it to a
 * registration-check endpoint, falling back once to a registration endpoint, before storing the
 * token and user id and opening MainActivity on a fresh task. layout_login is disabled while the
 * phone requests run, and their reply and error handlers enable it again.
 */
package com.zalvania.monkeymall.Public;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zalvania.monkeymall.CodeActivity;
import com.zalvania.monkeymall.MainActivity;
import com.zalvania.monkeymall.Mine.UserAgreeActivity;
import com.zalvania.monkeymall.Mine.UserPrivateActivity;
import com.zalvania.monkeymall.R;
import com.zalvania.monkeymall.Utils.AllUrl;
import com.zalvania.monkeymall.Utils.OkHttpUtils;
import com.zalvania.monkeymall.Utils.SharedPreferencesUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{

    /**
     * layout_login is also the in-flight guard: onClick disables it, and the request callbacks
     * below enable it again.
     */
    private RelativeLayout layout_close, layout_code, layout_login;
    private RelativeLayout layout_login_dialog;
    private ImageView iv_wechat, iv_phone_del;
    private EditText et_phone;

    /**
     * layout, inflater and menuWindow hold the agreement popup built in popAgreeViews; the popup's
     * button listeners read menuWindow to dismiss it.
     */
    private View layout;
    private LinearLayout layout_bg;
    private LayoutInflater inflater;
    private PopupWindow menuWindow;

    private boolean isText;  // true：手机号有文字

    /**
     * Every value lives in the "userInfoFile" store: isFirst here, and isLogin, token and userid
     * after a successful WeChat login.
     */
    public SharedPreferencesUtil preferencesUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        clickWhiteColor();
        setContentView(R.layout.activity_login);

        preferencesUtil = new SharedPreferencesUtil(LoginActivity.this);

        isText = false;
        initViews();
        et_phone.requestFocus();
        // The default of true means a fresh install with no stored value shows the popup.
        if (preferencesUtil.getBoolean("userInfoFile", "isFirst", true)) { //首次使用：弹出登录协议对话框
            // Posting defers the popup until the view is attached; PopupWindow.showAtLocation
            // needs the anchor's window token, which does not exist yet during onCreate.
            layout_login_dialog.post(new Runnable() {
                @Override
                public void run() {
                    popAgreeViews();
                }
            });
        }

    }

    /**
     * 弹出登录协议对话框
     */
    private void popAgreeViews(){

        inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.dialog_agree_login, null);

        // The popup is full screen, so it covers the whole login screen and its background layout
        // receives stray taps.
        menuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        menuWindow.showAtLocation((View) findViewById(R.id.layout_login_dialog), Gravity.BOTTOM, 0, 0);

        TextView tv_wechat = (TextView) layout.findViewById(R.id.tv_wechat);
        TextView tv_message = (TextView) layout.findViewById(R.id.tv_message);

        String string2 = "请你务必阅读、充分理解登录页面下方的《服务协议》和《隐私政策》各条款，点击可进入查看。另外在app设置中也可以查看，如你同意，请点击同意开始使用app";
        SpannableStringBuilder spanStr = new SpannableStringBuilder(string2);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLUE);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.BLUE);
        spanStr.setSpan(colorSpan, 18, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(colorSpan2, 25, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The clickable spans use end-exclusive ranges: 18–24 covers the first bracketed title (《
        // at index 18 through 》 at 23), and 25–31 covers the second (《 at 25 through 》 at 30).
        // Editing the text means recounting these offsets.
        SpannableString spanableInfo = new SpannableString(string2);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //点击后的事件入口
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, UserAgreeActivity.class);
                startActivity(intent);
            }

        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //点击后的事件入口
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, UserPrivateActivity.class);
                startActivity(intent);
            }

        };
        spanableInfo.setSpan(clickableSpan1,18, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(clickableSpan2,25, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_message.setText(spanableInfo);
        // A TextView delivers ClickableSpan clicks only when LinkMovementMethod is set.
        tv_message.setMovementMethod(LinkMovementMethod.getInstance());

        LinearLayout layout_bg = (LinearLayout) layout.findViewById(R.id.layout_bg);
        // A tap on the dim background counts as declining: the popup is dismissed and
        // System.exit(0) ends the process. isFirst stays true, so the popup shows again on the
        // next launch.
        layout_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
                System.exit(0);
            }
        });

        // This button also declines, with the same outcome as tapping the background.
        RelativeLayout layout_know = (RelativeLayout) layout.findViewById(R.id.layout_know);
        layout_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
                System.exit(0);
            }
        });

        tv_message.setMovementMethod(LinkMovementMethod.getInstance());
        RelativeLayout layout_copy = (RelativeLayout) layout.findViewById(R.id.layout_copy);//同意协议按钮
        // This listener is the only place that writes isFirst as false, which stops onCreate from
        // showing the popup on later launches.
        layout_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
                preferencesUtil.putBoolean("userInfoFile", "isFirst", false);
            }
        });
    }

    /*
    初始化控件
     */
    private void initViews(){

        layout_login_dialog = (RelativeLayout) findViewById(R.id.layout_login_dialog);

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The login background and the delete icon follow only whether any text is
                // present. The button stays clickable when empty, where loadPhoneHadRegisterDatas
                // catches it with its own empty check.
                String number = String.valueOf(et_phone.getText());
                if (number.length()>0){
                    layout_login.setBackgroundResource(R.mipmap.btn_bg_1);
                }else{
                    layout_login.setBackgroundResource(R.mipmap.btn_bg_0);
                }
                if (number.length() >0){ //判断是否显示删除手机号按钮
                    iv_phone_del.setVisibility(View.VISIBLE);
                }else{
                    iv_phone_del.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // iv_phone_del and layout_login are assigned after the watcher is registered; this works
        // because the watcher runs only on text changes that come after initViews returns.
        iv_phone_del = (ImageView) findViewById(R.id.iv_phone_del);   //删除手机号
        iv_phone_del.setOnClickListener(this);

        layout_code = (RelativeLayout) findViewById(R.id.layout_code);
        layout_code.setOnClickListener(this);

        layout_login = (RelativeLayout) findViewById(R.id.layout_login);
        layout_login.setOnClickListener(this);

        layout_close = (RelativeLayout) findViewById(R.id.layout_close);
        layout_close.setOnClickListener(this);

        iv_wechat = (ImageView) findViewById(R.id.iv_wechat);
        iv_wechat.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // One Intent is shared by every case, but only the layout_code branch uses it.
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.iv_wechat://使用微信登录
                wechatLogin();
                break;
            case R.id.layout_close:  //关闭退出
                finish();
                break;
            case R.id.layout_code: //账号密码登录
                intent.setClass(LoginActivity.this, PasLoginActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_login: //登录
                // Disabling the button before the request stops repeated taps from starting
                // parallel checks; the handlers in loadPhoneHadRegisterDatas and loadSendCodeDatas
                // enable it again.
                layout_login.setEnabled(false);
                loadPhoneHadRegisterDatas();
                break;
            case R.id.iv_phone_del: //删除手机号
                // Clearing the text triggers the watcher, which hides this icon and resets the
                // login background.
                et_phone.setText("");
                break;
        }
    }

    /*
    判断用户是否注册 接口
     */
    private void loadPhoneHadRegisterDatas(){

        // No format check is done; any non-empty text is sent as the phone parameter.
        String phone = String.valueOf(et_phone.getText());
        if (phone.length() > 0 ) {
            String url = AllUrl.手机号是否注册 + "?phone=" + phone;
            OkHttpUtils.getInstance(LoginActivity.this).asyncGet(url, new OkHttpUtils.HttpCallBack() {
                @Override
                public void onError(final Request request, IOException e) {
                    layout_login.setEnabled(true);
                }

                @Override
                public void onSuccess(final Request request, String string) {
                    Log.i("+++++++++++++++++", string);
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.optString("message");


                        // The result code picks the code type: 1 leads to
                        // loadSendCodeDatas("register") and 0 to loadSendCodeDatas(""), which
                        // keeps the button disabled until that second request answers.
                        if (code == 1) { //手机号未注册 点击登录：调用注册发送验证码接口
                            loadSendCodeDatas("register");
                        }else if (code == 0){ //已注册 点击登录：调用登录发送验证码接口
                            loadSendCodeDatas("");
                        }else{
                            layout_login.setEnabled(true);
                            Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }else{
            layout_login.setEnabled(true);
            Toast.makeText(LoginActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /*
    发送手机验证码
     */
    private void loadSendCodeDatas(final String type){

        // The number is read from the field again rather than passed in, so text edited between
        // the two requests is what gets sent. For example, phone 123 with type "register" gives
        // AllUrl.发送验证码 + "?phone=123&type=register".
        final String phone = String.valueOf(et_phone.getText());
        if (phone.length() > 0 ) {

            String url = AllUrl.发送验证码 + "?phone=" + phone
                    + "&type=" + type;
            Log.i("i",url);
            OkHttpUtils.getInstance(LoginActivity.this).asyncGet(url, new OkHttpUtils.HttpCallBack() {
                @Override
                public void onError(final Request request, IOException e) {
                    layout_login.setEnabled(true);
                }

                @Override
                public void onSuccess(final Request request, String string) {
                    Log.i("+++++++++++++++++", string);
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.optString("message");

                        // On code 1, CodeActivity receives the number and the same type string
                        // under the extras "phone" and "type".
                        if (code == 1) {

                            Intent intent = new Intent();
                            intent.putExtra("phone", phone);
                            intent.putExtra("type", type);
                            intent.setClass(LoginActivity.this, CodeActivity.class);
                            startActivity(intent);
                        }else{
                            Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                        // The button is enabled after either outcome, so the user can retry or
                        // come back from CodeActivity and tap again.
                        layout_login.setEnabled(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }else{
            layout_login.setEnabled(true);
            Toast.makeText(LoginActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /*
    微信登录：取得微信资料后，已注册的微信直接登录，未注册的先注册
     */
    private void wechatLogin(){
        // getPlatformInfo authorizes with SHARE_MEDIA.WEIXIN and, on success, hands back the
        // profile as a string map.
        UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // The profile map's entries become the JSON body, and the same object is reused if
                // the registration call follows.
                JSONObject object = new JSONObject(data);
                loadWXLoginDatas(AllUrl.微信是否注册, object);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // Authorization failures show the throwable's message; the login button state is
                // not touched on this path.
                Toast.makeText(LoginActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Toast.makeText(LoginActivity.this, "用户取消", Toast.LENGTH_LONG).show();
            }
        });
    }

    /*
    微信登录 / 微信注册 接口
     */
    private void loadWXLoginDatas(final String url, final JSONObject wxInfo){
        // Only the server's code decides whether the user logs in, registers or sees a message.
        OkHttpUtils.getInstance(LoginActivity.this).asyncPost(url, null, wxInfo, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
            }

            @Override
            public void onSuccess(Request request, String string) {
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    int code = jsonObject.optInt("code");
                    // On code 1 the data object must hold a token and a user with an id; both are
                    // stored with isLogin so later screens treat the user as logged in.
                    if (code == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        preferencesUtil.putBoolean("userInfoFile", "isLogin", true);
                        preferencesUtil.putString("userInfoFile", "token", data.optString("token"));
                        preferencesUtil.putInt("userInfoFile", "userid", data.optJSONObject("user").optInt("id"));
                        // NEW_TASK together with CLEAR_TASK removes the existing task, so Back
                        // from MainActivity does not return to the login screens.
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else if (code == 0 && url.equals(AllUrl.微信是否注册)) { //微信未注册：注册并登录
                        loadWXLoginDatas(AllUrl.微信注册, wxInfo);
                    } else {
                        Toast.makeText(LoginActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
