/*
 * Resets a forgotten password in two steps. The send-code button asks the server to send a
 * verification code to the entered phone. The confirm button then posts the phone, code and new
 * password as JSON. Both requests go through the shared OkHttpUtils, whose callbacks run on the
 * main thread, so toasts are shown directly.
 */
package com.zalvania.monkeymall.Public;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvania.monkeymall.R;
import com.zalvania.monkeymall.Utils.AllUrl;
import com.zalvania.monkeymall.Utils.OkHttpUtils;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码：手机号、短信验证码、新密码
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone, et_code, et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickWhiteColor();
        setContentView(R.layout.activity_register);
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        et_password = findViewById(R.id.et_password);
        findViewById(R.id.layout_back).setOnClickListener(this);
        findViewById(R.id.layout_send_code).setOnClickListener(this);
        findViewById(R.id.layout_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_send_code:
                loadSendCodeDatas();
                break;
            case R.id.layout_confirm:
                loadForgetPwdDatas();
                break;
        }
    }

    /*
    发送手机验证码
     */
    private void loadSendCodeDatas() {
        // Not trimmed; any non-empty text, even spaces, is sent.
        String phone = String.valueOf(et_phone.getText());
        if (phone.length() > 0) {
            // The phone is URI-encoded so characters such as '+' or spaces reach the server
            // intact.
            OkHttpUtils.getInstance(this).asyncGet(AllUrl.发送验证码 + "?phone=" + Uri.encode(phone) + "&type=", new OkHttpUtils.HttpCallBack() {
                // Network and HTTP errors are ignored here; the button simply shows nothing.
                @Override
                public void onError(Request request, IOException e) {
                }

                @Override
                public void onSuccess(Request request, String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Code 1 shows a fixed confirmation; any other code shows the server's
                        // message.
                        Toast.makeText(RegisterActivity.this, jsonObject.optInt("code") == 1 ? "验证码已发送" : jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /*
    重置密码
     */
    private void loadForgetPwdDatas() {
        String phone = String.valueOf(et_phone.getText());
        String code = String.valueOf(et_code.getText());
        String pwd = String.valueOf(et_password.getText());
        // Fields are checked in the order phone, code, password, and only the first empty one is
        // reported. None are trimmed, so a space counts as filled.
        if (phone.length() == 0) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (code.length() == 0) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else if (pwd.length() == 0) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            JSONObject param = new JSONObject();
            try {
                param.put("phone", phone);
                param.put("code", code);
                param.put("pwd", pwd);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A null token makes OkHttpUtils leave out the token header.
            OkHttpUtils.getInstance(this).asyncPost(AllUrl.忘记密码, null, param, new OkHttpUtils.HttpCallBack() {
                @Override
                public void onError(Request request, IOException e) {
                }

                @Override
                public void onSuccess(Request request, String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The server's message is shown for success and failure alike; only code 1
                        // closes the page.
                        Toast.makeText(RegisterActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        if (jsonObject.optInt("code") == 1) {
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
