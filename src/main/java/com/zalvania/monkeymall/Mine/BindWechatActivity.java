/*
 * Shows whether the signed-in account is linked to WeChat and, if it is not, links it. onCreate
 * loads the user's info with the stored token. The reply's hasUnionId flag sets the row's label
 * and icon and is kept in a field, so tapping the row starts linking only while the account is
 * unlinked. Linking fetches the WeChat profile through the UMeng share SDK and posts it to the
 * bind endpoint, and a successful bind reloads the user info so the row shows the linked state. A
 * 401 reply from either request opens LoginActivity.
 */
package com.zalvania.monkeymall.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvania.monkeymall.Bean.UserInfoBean;
import com.zalvania.monkeymall.Public.BaseActivity;
import com.zalvania.monkeymall.Public.LoginActivity;
import com.zalvania.monkeymall.R;
import com.zalvania.monkeymall.Utils.AllUrl;
import com.zalvania.monkeymall.Utils.OkHttpUtils;
import com.zalvania.monkeymall.Utils.SharedPreferencesUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BindWechatActivity extends BaseActivity implements View.OnClickListener {

    public SharedPreferencesUtil preferencesUtil;

    private RelativeLayout layout_back;

    private RelativeLayout layout_wechat;

    private TextView tv_wechat;
    private ImageView iv_wechat;

    private String token;

    /**
     * Set from the "user" object of the info reply; the linked-state label reads its WeChat
     * nickname.
     */
    private UserInfoBean userInfoBean;
    /**
     * Link state from the most recent info reply. It stays false until a reply arrives, so a tap
     * before then starts linking.
     */
    private boolean hasUnionId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickWhiteColor();
        preferencesUtil = new SharedPreferencesUtil(this);
        token = preferencesUtil.getString("userInfoFile", "token", "");
        initViews();
        // Runs after initViews because its callback writes into tv_wechat and iv_wechat.
        loadUserInfoDatas();
    }

    private void initViews() {
        // The layout is inflated here, before the view lookups below.
        setContentView(R.layout.activity_bind_wechat);
        tv_wechat = findViewById(R.id.tv_wechat);
        iv_wechat = findViewById(R.id.iv_wechat);
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        layout_wechat = findViewById(R.id.layout_wechat);
        layout_wechat.setOnClickListener(this);
    }

    /**
     * GETs the user info with the token header. On code 1 it reads hasUnionId and the nested user
     * object, then updates the row on the UI thread. It is also called again after a successful
     * bind to refresh the row.
     */
    private void loadUserInfoDatas() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", token)
                .url(AllUrl.用户信息)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() == null) {
                    return;
                }
                String data = null;
                try {
                    data = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                JSONObject object = null;
                try {
                    object = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                int code = object.optInt("code");
                String msg = object.optString("message");
                if (code == 1) {
                    JSONObject data_json = object.optJSONObject("data");
                    // optBoolean returns false when the key is missing, and the row then shows as
                    // unlinked.
                    hasUnionId = data_json.optBoolean("hasUnionId");
                    JSONObject user = data_json.optJSONObject("user");
                    userInfoBean = new UserInfoBean(user);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(hasUnionId){
                                // Linked: the label shows the WeChat nickname from the user
                                // object, and the bound icon is used.
                                tv_wechat.setText("已关联："+userInfoBean.getWxNickName());
                                tv_wechat.setTextColor(getResources().getColor(R.color.titleColor));
                                iv_wechat.setImageResource(R.mipmap.bind_wechat_1);
                            }else{
                                tv_wechat.setText("未关联");
                                tv_wechat.setTextColor(getResources().getColor(R.color.mainColor));
                                iv_wechat.setImageResource(R.mipmap.bind_wechat);
                            }
                        }
                    });
                }else if (code == 401) {
                    Intent intent = new Intent();
                    intent.setClass(BindWechatActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(BindWechatActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_wechat:
                // Only an unlinked account starts the bind flow; tapping a linked row does
                // nothing.
                if(!hasUnionId){
                    bindWxDatas();
                }
                break;
        }
    }


    /**
     * Asks the UMeng SDK for the WeChat account's profile. The result arrives in onComplete as a
     * map of strings.
     */
    private void bindWxDatas() {
        UMShareAPI.get(BindWechatActivity.this).getPlatformInfo(BindWechatActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                JSONObject object = null;
                // The map entries become JSON fields and are read with optString, so missing keys
                // become empty strings.
                object = new JSONObject(data);
                String name = object.optString("name");//名称
                String iconurl = object.optString("iconurl");//头像
                String openid = object.optString("openid"); //微信ID
                String gender = object.optString("gender");//性别
                String unionid = object.optString("unionid");//微信唯一ID
                // Only a WEIXIN result goes on to the server; QQ and SINA results are dropped.
                switch (platform) {
                    case QQ:
                        break;
                    case SINA:
                        break;
                    case WEIXIN:
                        loadWXFirstDatas(unionid, openid, name, iconurl, gender);
                        break;
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable
                    t) {
                // Shows the error text followed by the action code.
                Toast.makeText(BindWechatActivity.this, t + String.valueOf(action)
                        , Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                // Shown when the user backs out of the WeChat authorization.
                Toast.makeText(BindWechatActivity.this, "用户取消", Toast.LENGTH_LONG).show();
            }
        });

    }

    /*
    绑定微信 接口，绑定成功后刷新关联状态
     */
    private void loadWXFirstDatas(String unionid, String openid, String name, String iconurl, String gender) {
        // Packs the profile fields from the SDK into the JSON body for the bind request.
        JSONObject param = new JSONObject();
        try {
            param.put("unionid", unionid);
            param.put("openid", openid);
            param.put("name", name);
            param.put("iconurl", iconurl);
            param.put("gender", gender);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // OkHttpUtils posts param with the token, and its onError does nothing. A reply with code
        // 401 opens login, and any code other than 1 or 401 toasts the server's message. A reply
        // that is not JSON is only printed.
        OkHttpUtils.getInstance(this).asyncPost(AllUrl.绑定微信, token, param, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
            }

            @Override
            public void onSuccess(Request request, String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    if (code == 1) {
                        loadUserInfoDatas();
                    } else if (code == 401) {
                        startActivity(new Intent(BindWechatActivity.this, LoginActivity.class));
                    } else {
                        Toast.makeText(BindWechatActivity.this, object.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
