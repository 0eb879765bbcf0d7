/*
 * Lets the user submit a text complaint, optionally tied to an order whose id arrives in the
 * "orderId" extra. Tapping submit trims the text, refuses empty input locally, then posts a JSON
 * body with the saved token header. A reply code of 1 toasts and closes the page, 401 opens login,
 * and any other code shows the server's message. A network failure shows a retry hint.
 */
package com.zalvania.monkeymall.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalvania.monkeymall.Public.BaseActivity;
import com.zalvania.monkeymall.Public.LoginActivity;
import com.zalvania.monkeymall.R;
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

/**
 * 意见投诉（可带订单id）
 */
public class SubmitAdviceActivtiy extends BaseActivity implements View.OnClickListener {
    public SharedPreferencesUtil preferencesUtil;
    private RelativeLayout layout_back;
    private RelativeLayout layout_submit;
    private EditText et_content;
    private String token;
    /**
     * Never null after onCreate: a missing extra becomes the empty string, which the submit step
     * treats as no order.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickWhiteColor();
        setContentView(R.layout.activity_submit_advice);
        preferencesUtil = new SharedPreferencesUtil(this);
        // Empty when no token is saved; it is still sent as the header.
        token = preferencesUtil.getString("userInfoFile", "token", "");
        orderId = getIntent().getStringExtra("orderId");
        if (orderId == null) {
            orderId = "";
        }
        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        layout_submit = (RelativeLayout) findViewById(R.id.layout_submit);
        layout_submit.setOnClickListener(this);
        et_content = (EditText) findViewById(R.id.et_content);
    }

    /**
     * 提交意见
     */
    private void loadSubmitAdviceDatas() {
        // Trimmed, so input made only of spaces counts as empty and no request is made.
        String content = String.valueOf(et_content.getText()).trim();
        if (content.length() == 0) {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("content", content);
            // Example: opened without an order, the body is {"content":"..."}; with orderId "42"
            // it also carries "orderId":"42".
            if (orderId.length() > 0) {
                object.put("orderId", orderId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("i", AllUrl.提交意见 + " " + object);
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json");
        // The body is the JSON object's string form, sent as application/json.
        Request request = new Request.Builder().addHeader("token", token).url(AllUrl.提交意见)
                .post(RequestBody.create(mediaType, String.valueOf(object))).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SubmitAdviceActivtiy.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Without a body there is nothing to parse, so the reply is dropped silently.
                if (response.body() == null) {
                    return;
                }
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.body().string());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A non-JSON body is dropped too; the user sees no message.
                    return;
                }
                int code = jsonObject.optInt("code");
                final String message = jsonObject.optString("message");
                if (code == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SubmitAdviceActivtiy.this, "已提交", Toast.LENGTH_SHORT).show();
                            // The page closes only after the server accepts the complaint, so the
                            // typed text is kept when submission fails.
                            finish();
                        }
                    });
                } else if (code == 401) {
                    Intent intent = new Intent();
                    intent.setClass(SubmitAdviceActivtiy.this, LoginActivity.class);
                    // This page is not finished here, so it stays beneath the login screen.
                    startActivity(intent);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SubmitAdviceActivtiy.this, message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.layout_back) {
            finish();
        } else if (i == R.id.layout_submit) {
            loadSubmitAdviceDatas();
        }
    }
}
