/*
 * Shows one community article: it reads the article id from the launching intent and the saved
 * login token, fetches the article over HTTP when created, then puts the title in a text view and
 * the formatted content in a WebView. The reply arrives on an OkHttp worker thread, so view
 * updates are posted back with runOnUiThread. A reply code of 1 fills the page, 401 opens the
 * login screen, and any other code shows the server's message as a toast.
 */
package com.zalvania.monkeymall.Community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvania.monkeymall.Bean.CommunityBean;
import com.zalvania.monkeymall.Public.BaseActivity;
import com.zalvania.monkeymall.Public.LoginActivity;
import com.zalvania.monkeymall.R;
import com.zalvania.monkeymall.Utils.AllUrl;
import com.zalvania.monkeymall.Utils.SharedPreferencesUtil;
import com.zalvania.monkeymall.Utils.WebContentFormatUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区文章详情
 */
public class CommunityDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private WebView webView;
    /**
     * Article id from the intent extra "id". It is appended to the request URL as is, so a missing
     * extra becomes the text "null" in the query.
     */
    private String id;
    /**
     * Login token read from the "userInfoFile" preferences. It is empty when none is saved and is
     * sent as the "token" request header either way.
     */
    private String token;
    public SharedPreferencesUtil preferencesUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickWhiteColor();
        setContentView(R.layout.activity_community_details);

        id = getIntent().getStringExtra("id");
        preferencesUtil = new SharedPreferencesUtil(this);
        token = preferencesUtil.getString("userInfoFile", "token", "");

        RelativeLayout layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        webView = findViewById(R.id.web_view);

        // Must run after the views are bound, because the response handler writes into tv_title
        // and webView.
        loadDetailsDatas();
    }

    private void loadDetailsDatas() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", token)
                .url(AllUrl.社区详情 + "?id=" + id)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only prints the stack trace; the page stays blank and nothing
                // is retried.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.body().string());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON is dropped the same way, with no message to
                    // the user.
                    return;
                }
                int code = jsonObject.optInt("code");
                String message = jsonObject.optString("message");
                if (code == 1) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    // Code 1 without a "data" object leaves the page empty instead of building a
                    // bean from nothing.
                    if (data == null) {
                        return;
                    }
                    final CommunityBean bean = new CommunityBean(data);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_title.setText(bean.getTitle());
                            // The MIME type carries the UTF-8 charset and the encoding argument is
                            // null, so the HTML text is read as UTF-8.
                            webView.loadData(WebContentFormatUtil.getFinalContent(bean.getContent()), "text/html; charset=UTF-8", null);
                        }
                    });
                } else if (code == 401) {
                    Intent intent = new Intent();
                    intent.setClass(CommunityDetailsActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CommunityDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            finish();
        }
    }
}
