package com.zalvania.monkeymall.Home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvania.monkeymall.Public.BaseActivity;
import com.zalvania.monkeymall.Public.LoginActivity;
import com.zalvania.monkeymall.Public.WebActivity;
import com.zalvania.monkeymall.R;
import com.zalvania.monkeymall.Utils.AllUrl;
import com.zalvania.monkeymall.Utils.SharedPreferencesUtil;
import com.meiqia.core.MQManager;
import com.meiqia.core.bean.MQAgent;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnClientOnlineCallback;
import com.meiqia.core.callback.OnGetMessageListCallback;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息
 */
public class MessageAllActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout layout_cell_0, layout_cell_1, layout_cell_2;
    private String token;
    public SharedPreferencesUtil preferencesUtil;
    private boolean isLogin;

    private MQManager mqManager;

    private TextView tv_message_hint_0, tv_message_hint_1, tv_message_hint_2, tv_num;

    RelativeLayout layout_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_all);

        clickWhiteColor();

        preferencesUtil = new SharedPreferencesUtil(this);
        token = preferencesUtil.getString("userInfoFile", "token", "");
        isLogin = preferencesUtil.getBoolean("userInfoFile", "isLogin", false);
        //初始化
        initViews();
        if (isLogin) {
            loadOrderMessageListDatas();
            loadAppMessageListDatas();
            if (mqManager == null) {
                mqManager = MQManager.getInstance(this);
            }
            mqManager.setClientOnlineWithClientId(mqManager.getCurrentClientId(),
                    new OnClientOnlineCallback() {
                        @Override
                        public void onSuccess(MQAgent mqAgent, String welcomeWords,
                                              List<MQMessage> reception) {
                            if (reception.size() > 0) {
                                MQMessage message = reception.get(reception.size() - 1);
                                tv_message_hint_2.setText(message.getContent());
                            }
                            mqManager.getUnreadMessages(new OnGetMessageListCallback() {
                                @Override
                                public void onSuccess(List<MQMessage> mqMessages) {
                                    if (mqMessages.size() > 0) {
                                        tv_num.setVisibility(View.VISIBLE);
                                        tv_num.setText(String.valueOf(mqMessages.size()));
                                    } else {
                                        tv_num.setVisibility(View.INVISIBLE);
                                    }
                                }

                                @Override
                                public void onFailure(int code, String message) {
                                    // 获取本地消息失败
                                }
                            });
                        }

                        @Override
                        public void onFailure(int code, String message) {

                        }
                    });
        }
    }

    //初始化
    private void initViews() {
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);

        layout_cell_0 = findViewById(R.id.layout_cell_0);
        layout_cell_0.setOnClickListener(this);
        layout_cell_1 = findViewById(R.id.layout_cell_1);
        layout_cell_1.setOnClickListener(this);
        layout_cell_2 = findViewById(R.id.layout_cell_2);
        layout_cell_2.setOnClickListener(this);
        tv_message_hint_1 = findViewById(R.id.tv_message_hint_1);
        tv_message_hint_0 = findViewById(R.id.tv_message_hint_0);
        tv_message_hint_2 = findViewById(R.id.tv_message_hint_2);
        tv_num = findViewById(R.id.tv_num);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isLogin) {
            if (mqManager == null) {
                mqManager = MQManager.getInstance(this);
            }
            mqManager.getUnreadMessages(new OnGetMessageListCallback() {
                @Override
                public void onSuccess(List<MQMessage> mqMessages) {
                    if (mqMessages.size() > 0) {
                        MQMessage message = mqMessages.get(mqMessages.size() - 1);
                        tv_message_hint_2.setText(message.getContent());
                        tv_num.setVisibility(View.VISIBLE);
                        tv_num.setText(String.valueOf(mqMessages.size()));
                    } else {
                        tv_num.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    // 获取本地消息失败
                }
            });
        }
    }

    /**
     * 加载订单消息数据
     */
    private void loadOrderMessageListDatas() {
        String url = AllUrl.订单消息;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", token)
                .url(url)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String r = null;
                    try {
                        r = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(r);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    int code = jsonObject.optInt("code");
                    final String message = jsonObject.optString("message");
                    if (code == 1) {
                        JSONArray list = jsonObject.optJSONArray("data");
                        if (list.length() > 0) {
                            MessageAllActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_message_hint_0.setText("有新的订单消息，请及时查看");
                                }
                            });
                        }

                    } else if (code == 401) {
                        Intent intent = new Intent();
                        intent.setClass(MessageAllActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        MessageAllActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MessageAllActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 加载App消息数据
     */
    private void loadAppMessageListDatas() {
        String url = AllUrl.系统消息 + "?type=2&pageNum=" + String.valueOf(1) +
                "&pageSize=20";
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", token)
                .url(url)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String r = null;
                    try {
                        r = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(r);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    int code = jsonObject.optInt("code");
                    final String message = jsonObject.optString("message");
                    if (code == 1) {
                        JSONArray list = jsonObject.optJSONArray("data");
                        if (list.length() > 0) {
                            MessageAllActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_message_hint_1.setText("有新的系统消息，请及时查看");
                                }
                            });
                        }

                    } else if (code == 401) {
                        Intent intent = new Intent();
                        intent.setClass(MessageAllActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        MessageAllActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MessageAllActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.layout_back:
                //返回
                finish();
                break;
            case R.id.layout_cell_0:
                if (isLogin) {
                    intent.setClass(this, WebActivity.class);
                    intent.putExtra("title", "订单通知");
                    intent.putExtra("url", "https://m.shop.example/index.php/app/wap/news.html?token=" + token + "&type=1");
                    startActivity(intent);
                } else {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_cell_1:
                if (isLogin) {
                    intent.setClass(this, WebActivity.class);
                    intent.putExtra("title", "系统通知");
                    intent.putExtra("url", "https://m.shop.example/index.php/app/wap/tongzhi.html?token=" + token + "&type=1");
                    startActivity(intent);
                } else {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_cell_2:
                if (isLogin) {
                    String nickName = preferencesUtil.getString("userInfoFile", "nickName", "");
                    String headImage = preferencesUtil.getString("userInfoFile", "headImage", "");
                    String phone = preferencesUtil.getString("userInfoFile", "phone", "");
                    HashMap<String, String> clientInfo = new HashMap<>();
                    clientInfo.put("name", nickName);
                    clientInfo.put("avatar", headImage);
                    clientInfo.put("tel", phone);
                    Intent intentMQ = new MQIntentBuilder(MessageAllActivity.this)
                            .setClientId(mqManager.getCurrentClientId())
                            .setClientInfo(clientInfo)
                            .build();

                    startActivity(intentMQ);
                } else {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
