/*
 * Phone-and-password login screen. Two text watchers keep the login button background and each
 * field's delete icon in step with whether the fields hold text. An image toggle records
 * acceptance of the agreement in isChoose, which starts out accepted. Tapping login checks
 * acceptance, phone and password in that order, then posts the phone and password as JSON with a
 * new OkHttpClient. The reply is parsed on OkHttp's background thread, and each UI or preference
 * change is passed to runOnUiThread. On code 1 it stores isLogin, token and userid under
 * "userInfoFile" and starts MainActivity on a cleared task; other codes show the server's message.
 */
package com.zalvania.monkeymall.Public;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvania.monkeymall.CodeActivity;
import com.zalvania.monkeymall.MainActivity;
import com.zalvania.monkeymall.Mine.UserAgreeActivity;
import com.zalvania.monkeymall.Mine.UserPrivateActivity;
import com.zalvania.monkeymall.R;
import com.zalvania.monkeymall.Utils.AllUrl;
import com.zalvania.monkeymall.Utils.OkHttpUtils;
import com.zalvania.monkeymall.Utils.SharedPreferencesUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号密码登录页面
 */
public class PasLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * checkBox is the ImageView for box_agree; its picture is the only visible sign of isChoose.
     */
    private ImageView checkBox, iv_phone_del, iv_pas_del;
    private RelativeLayout layout_close, layout_login;
    private EditText et_password;
    private EditText et_phone;

    /**
     * The image follows isChoose: agree_box_1 when true, agree_box_0 when false. loadPasLoginDatas
     * sends nothing while it is false.
     */
    private boolean isChoose;  // true：已同意协议

    public SharedPreferencesUtil preferencesUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        clickWhiteColor();
        setContentView(R.layout.activity_pas_login);

        preferencesUtil = new SharedPreferencesUtil(PasLoginActivity.this);
        // Starting as true means login works without touching the box; the first tap on box_agree
        // sets it false.
        isChoose = true;

        initViews();

    }

    /*
    初始化控件
     */
    private void initViews(){
        TextView tv_agree = (TextView) findViewById(R.id.tv_agree);    //注册用户协议
        tv_agree.setOnClickListener(this);
        TextView tv_agree_1 = (TextView) findViewById(R.id.tv_agree_1);    //隐私政策
        tv_agree_1.setOnClickListener(this);
        TextView tv_forget = (TextView) findViewById(R.id.tv_forget);
        tv_forget.setOnClickListener(this);
        et_password = (EditText) findViewById(R.id.et_password);
        // Both watchers compute the same both-fields-filled test, so the button background is
        // right whichever field the user edited last.
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Both fields are read on every change. For example, phone "123" with an empty
                // password gives btn_bg_0, and typing one password character switches to btn_bg_1.
                String number = String.valueOf(et_phone.getText());
                String pas = String.valueOf(et_password.getText());
                if (number.length() > 0 && pas.length() > 0) {
                    layout_login.setBackgroundResource(R.mipmap.btn_bg_1);
                } else {
                    layout_login.setBackgroundResource(R.mipmap.btn_bg_0);
                }
                // Only the password's delete icon is handled here; the phone watcher below handles
                // its own icon.
                if (pas.length() > 0) { //判断是否显示删除密码按钮
                    iv_pas_del.setVisibility(View.VISIBLE);
                } else {
                    iv_pas_del.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The password watcher above reads et_phone, which is only assigned here; that is fine
        // because watchers fire only on later edits.
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String number = String.valueOf(et_phone.getText());
                String pas = String.valueOf(et_password.getText());
                // Like the password watcher, this test needs both fields non-empty before it shows
                // the active background.
                if (number.length() > 0 && pas.length() > 0) {
                    layout_login.setBackgroundResource(R.drawable.border_login_btn_1);
                } else {
                    layout_login.setBackgroundResource(R.mipmap.btn_bg_0);
                }
                if (number.length() > 0) { //判断是否显示删除手机号按钮
                    iv_phone_del.setVisibility(View.VISIBLE);
                } else {
                    iv_phone_del.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        layout_close = (RelativeLayout) findViewById(R.id.layout_close);
        layout_close.setOnClickListener(this);

        layout_login = (RelativeLayout) findViewById(R.id.layout_login);
        layout_login.setOnClickListener(this);

        iv_phone_del = (ImageView) findViewById(R.id.iv_phone_del); //删除手机号
        iv_phone_del.setOnClickListener(this);
        iv_pas_del = (ImageView) findViewById(R.id.iv_pas_del); //删除密码
        iv_pas_del.setOnClickListener(this);

        // The agreement box is a plain ImageView, so its checked state is kept by hand in isChoose
        // rather than by a CheckBox widget.
        checkBox = (ImageView) findViewById(R.id.box_agree);
        checkBox.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // One Intent serves the three navigation cases below; the other cases ignore it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.layout_close:
                finish();
                break;
            case R.id.layout_login:
                loadPasLoginDatas();
                break;
            case R.id.tv_agree: //注册用户协议
                intent.setClass(PasLoginActivity.this,UserAgreeActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_agree_1: //隐私政策
                intent.setClass(PasLoginActivity.this, UserPrivateActivity.class);
                startActivity(intent);
                break;
            case R.id.box_agree: //隐私政策勾选框
                // Each tap flips isChoose and swaps the image, so the stored flag and the picture
                // stay in step.
                if (isChoose) {
                    isChoose = false;
                    checkBox.setImageResource(R.mipmap.agree_box_0);
                } else {
                    isChoose = true;
                    checkBox.setImageResource(R.mipmap.agree_box_1);
                }
                break;
            case R.id.iv_phone_del: //删除手机号
                // Clearing the field triggers the phone watcher, which hides this icon and resets
                // the button background.
                et_phone.setText("");
                break;
            case R.id.iv_pas_del: //删除密码
                et_password.setText("");
                break;
            case R.id.tv_forget:
                // The forgot-password link opens RegisterActivity.
                intent.setClass(PasLoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                break;
        }
    }

    /*
    账号密码登录
     */
    private void loadPasLoginDatas(){

        // The checks run in a fixed order (agreement, phone, password), and the first one that
        // fails shows its own toast, so no request is sent.
        if (isChoose) {
            String phone = String.valueOf(et_phone.getText());
            if (phone.length() > 0 ) {
                String pas = String.valueOf(et_password.getText());
                if (pas.length() > 0) {


                    // Each tap builds a new OkHttpClient, so no connection pool or settings are
                    // shared with OkHttpUtils.
                    OkHttpClient client=new OkHttpClient();
                    MediaType json=MediaType.parse("application/json");
                    JSONObject param=new JSONObject();
                    try {
                        param.put("phone",phone);
                        // The body for phone 123 and password abc is {"phone":"123","pwd":"abc"}.
                        param.put("pwd",pas);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The request posts the JSON string with content type application/json to
                    // AllUrl.密码登录.
                    Request request = new Request.Builder()
                            .url(AllUrl.密码登录)
                            .post(RequestBody.create(json,String.valueOf(param)))
                            .build();
                    // enqueue runs these callbacks on an OkHttp worker thread, not the main
                    // thread, which is why every UI and preference step below goes through
                    // runOnUiThread.
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {

                        }
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if(response.body()!=null){
                                String strJson = null;
                                try {
                                    // The body can be read only once; an IOException while reading
                                    // it returns without any UI change.
                                    strJson = response.body().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return;
                                }
                                JSONObject jsonObject = null;
                                try {
                                    // A reply that is not valid JSON is only logged, and the
                                    // method returns with nothing shown to the user.
                                    jsonObject = new JSONObject(strJson);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    return;
                                }
                                // optInt gives 0 when "code" is missing, so such a reply takes the
                                // else branch and toasts the message, which is empty if "message"
                                // is missing too.
                                int code = jsonObject.optInt("code");
                                final String message = jsonObject.optString("message");

                                if (code == 1){
                                    final JSONObject data = jsonObject.optJSONObject("data");
                                    // The data object is captured as final so the Runnable can
                                    // read it on the main thread.
                                    PasLoginActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            JSONObject user = data.optJSONObject("user");
                                            String token = data.optString("token");
                                            int id = user.optInt("id");
                                            user.optString("phone");
                                            // These keys match the ones LoginActivity writes after
                                            // a WeChat login, so both login paths leave the same
                                            // stored state.
                                            preferencesUtil.putBoolean("userInfoFile","isLogin",true);
                                            preferencesUtil.putString("userInfoFile","token",token);
                                            preferencesUtil.putInt("userInfoFile","userid",id);

                                            // CLEAR_TASK with NEW_TASK removes this screen and the
                                            // phone login screen from the back stack.
                                            Intent intent =new Intent(PasLoginActivity.this,MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);

                                        }
                                    });
                                }
                                else{
                                    // 回到主线程弹出提示
                                    PasLoginActivity.this.runOnUiThread(new Runnable() {
                                        // A Toast must be shown from a thread with a Looper, so
                                        // the failure message is posted to the main thread as
                                        // well.
                                        @Override
                                        public void run() {
                                            Toast.makeText(PasLoginActivity.this, message, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        }
                    });

                } else {
                    Toast.makeText(PasLoginActivity.this, "登录密码不能为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(PasLoginActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(PasLoginActivity.this, "请阅读并同意用户协议", Toast.LENGTH_SHORT).show();
        }
    }

    /*
    发送手机验证码
     */
    private void loadSendCodeDatas(final String type){

        final String phone = String.valueOf(et_phone.getText());
        if (phone.length() > 0 ) {

            String url = AllUrl.发送验证码 + "?phone=" + phone
                    + "&type=" + type;
            Log.i("i",url);
            OkHttpUtils.getInstance(PasLoginActivity.this).asyncGet(url, new OkHttpUtils.HttpCallBack() {
                @Override
                public void onError(final Request request, IOException e) {
                }

                @Override
                public void onSuccess(final Request request, String string) {
                    Log.i("+++++++++++++++++", string);
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.optString("message");

                        if (code == 1) {

                            Intent intent = new Intent();
                            intent.putExtra("phone", phone);
                            intent.putExtra("type", type);
                            intent.setClass(PasLoginActivity.this, CodeActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(PasLoginActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }else{
            Toast.makeText(PasLoginActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        }
    }

}
