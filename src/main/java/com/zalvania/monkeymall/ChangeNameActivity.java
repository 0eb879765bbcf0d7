/*
 * Lets a signed-in user change their nickname. The confirm button posts the text field's contents
 * to the user-info endpoint with the session token, and the back button just closes the screen.
 * The token is read once in onCreate from the userInfoFile preferences, the same file and key that
 * CodeActivity writes after a successful login. Server replies are dispatched on their integer
 * code: 1 closes the screen, 401 opens the login screen, and anything else shows the server's
 * message.
 */
package com.zalvania.monkeymall;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalvania.monkeymall.Public.BaseActivity;
import com.zalvania.monkeymall.Public.LoginActivity;
import com.zalvania.monkeymall.Utils.AllUrl;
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

public class ChangeNameActivity extends BaseActivity implements View.OnClickListener {

    public SharedPreferencesUtil preferencesUtil;
    /**
     * Session token sent as a request header. It is an empty string when no login has been stored,
     * since that is the default passed to getString.
     */
    private String token;
    private RelativeLayout layout_confirm;
    private EditText et_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickWhiteColor();
        setContentView(R.layout.activity_change_name);
        preferencesUtil = new SharedPreferencesUtil(this);
        token = preferencesUtil.getString("userInfoFile", "token","");
        initViews();
    }

    private void initViews() {
        layout_confirm = findViewById(R.id.layout_confirm);
        layout_confirm.setOnClickListener(this);
        RelativeLayout layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        et_name = findViewById(R.id.et_name);
    }

    /**
     * 更改用户信息
     */
    private void loadChangeUserDatas() {
        // Any non-empty text, including text made only of spaces, passes this check and is sent;
        // empty text shows a toast instead and makes no request.
        int length = String.valueOf(et_name.getText()).length();
        if (length > 0){
            String loadUrl = AllUrl.修改用户信息;
            Log.i("i",loadUrl);
            OkHttpClient client = new OkHttpClient();
            MediaType FORM_CONTENT_TYPE = MediaType.parse("application/json");
            JSONObject jsonObject = new JSONObject();
            try {
                // Avatar and sex are sent as empty strings alongside the new nickname, so only the
                // nickname carries a value in this request.
                jsonObject.put("hearImg","");
                jsonObject.put("sex","");
                jsonObject.put("nickname",String.valueOf(et_name.getText()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Concatenating the JSONObject with an empty string serialises it through toString, so
            // a name of Ann gives a body whose nickname field is Ann. The token travels as a
            // header named token, not in the body.
            Request request = new Request.Builder().url(loadUrl).addHeader("token",token).post(RequestBody.create(FORM_CONTENT_TYPE, jsonObject + "")).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.body() != null) {
                        String result = null;
                        try {
                            result = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        // optInt yields 0 when code is missing or not numeric, so such replies
                        // fall through to the message toast.
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.optString("message");
                        Log.i("i", result);
                        if (code == 1) {
                            ChangeNameActivity.this.finish();
                        } else if (code == 401){
                            Intent intent1 = new Intent();
                            intent1.setClass(ChangeNameActivity.this,LoginActivity.class);
                            startActivity(intent1);
                        } else {
                            // OkHttp delivers this callback on a background thread, so the toast
                            // is posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast toast = Toast.makeText(ChangeNameActivity.this,message,Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            });
                        }
                    }
                }
            });
        } else {
            Toast toast = Toast.makeText(ChangeNameActivity.this,"内容不能为空",Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                ChangeNameActivity.this.finish();
                break;
            case R.id.layout_confirm:
                loadChangeUserDatas();
                break;
        }
    }
}
