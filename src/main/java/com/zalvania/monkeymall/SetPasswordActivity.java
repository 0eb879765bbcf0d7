/*
 * Lets the signed-in user set a password by posting the entered text as pwd, with the stored token
 * as a header. The server's code decides what follows: code 1 opens MainActivity, code 401 opens
 * LoginActivity, and any other code toasts the server's message. An empty field is rejected
 * locally with a toast before any request is sent, and network failures produce no feedback.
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

//设置密码
public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout layout_confirm, layout_back;
    private EditText et_password;
    public SharedPreferencesUtil preferencesUtil;
    /**
     * Read once in onCreate; unlike the address screen it is not read again on resume.
     */
    private String token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickWhiteColor();
        setContentView(R.layout.activity_set_password);
        preferencesUtil = new SharedPreferencesUtil(this);
        token = preferencesUtil.getString("userInfoFile", "token", "");
        initViews();
    }
    private void initViews() {
        et_password = findViewById(R.id.et_password);
        layout_confirm = findViewById(R.id.layout_confirm);
        layout_confirm.setOnClickListener(this);
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
    }
 /**
  * Reads the field and sends a request only when the text is non-empty.
  */
 private void loadSetPasDatas() {
        final String pas=String.valueOf(et_password.getText());
        if (pas.length() > 0) {
            Log.i("i",AllUrl.设置密码);
            OkHttpClient okHttpClient = new OkHttpClient();
            MediaType mediaType = MediaType.parse("application/json");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("pwd", pas);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Request request = new Request.Builder()
                    .url(AllUrl.设置密码)
                    .addHeader("token", token)
                    .post(RequestBody.create(mediaType, String.valueOf(jsonObject)))
                    .build();
            Call call = okHttpClient.newCall(request);
            // These callbacks run on an OkHttp background thread, so the success and toast
            // branches switch to the UI thread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A null body, an unreadable body or a non-JSON reply ends the callback
                    // silently.
                    if (response.body() != null) {
                        String data = null;
                        try {
                            data = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        // optInt gives 0 when code is missing, so such a reply falls through to
                        // the message toast.
                        int code = jsonObject.optInt("code");
                        String message=jsonObject.optString("message");
                        Log.i("i", data);
                        if (code == 1) {
                            // The data value is only logged and does not change what happens next.
                            int dataInt = jsonObject.optInt("data");
                            Log.i("i", String.valueOf(dataInt));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Opens MainActivity without finishing this screen.
                                    Intent intent=new Intent();
                                    intent.setClass(SetPasswordActivity.this,MainActivity.class);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            // Code 401 is the only failure that sends the user to the login screen
                            // instead of showing a message.
                            if (code==401){
                                Intent intent=new Intent();
                                intent.setClass(SetPasswordActivity.this,LoginActivity.class);
                                startActivity(intent);
                            }else{
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(SetPasswordActivity.this, message, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }
                }
            });
        } else {
            // Empty input never reaches the server.
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onClick(View view) {
        // Back closes the screen; confirm validates the field and submits it.
        switch (view.getId()){
            case  R.id.layout_back:
                finish();
                break;
            case R.id.layout_confirm:
                loadSetPasDatas();
                break;
        }
    }
}
