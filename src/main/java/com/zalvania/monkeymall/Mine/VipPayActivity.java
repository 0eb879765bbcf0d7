/*
 * Membership screen with three paths: Alipay and WeChat requests fetch payment data from the
 * server, and a redeem code is posted as JSON. All three share loadVipDatas, whose OkHttp callback
 * runs off the UI thread and branches on the response code and the payType tag. Alipay results and
 * failed WeChat launches reach mHandler, which shows a success or failure toast and closes the
 * screen on status 9000.
 */
package com.zalvania.monkeymall.Mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalvania.monkeymall.Bean.WXPayBean;
import com.zalvania.monkeymall.Home.PayResult;
import com.zalvania.monkeymall.Public.BaseActivity;
import com.zalvania.monkeymall.Public.LoginActivity;
import com.zalvania.monkeymall.R;
import com.zalvania.monkeymall.Utils.AllUrl;
import com.zalvania.monkeymall.Utils.SharedPreferencesUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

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
 * 开通会员：支付宝或微信支付开通，或使用兑换码兑换
 */
public class VipPayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The what code used for each payment result posted to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private EditText et_code;
    public SharedPreferencesUtil preferencesUtil;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickWhiteColor();
        setContentView(R.layout.activity_vip_pay);
        preferencesUtil = new SharedPreferencesUtil(this);
        token = preferencesUtil.getString("userInfoFile", "token", "");
        et_code = findViewById(R.id.et_code);
        findViewById(R.id.layout_back).setOnClickListener(this);
        findViewById(R.id.layout_alipay).setOnClickListener(this);
        findViewById(R.id.layout_wechat).setOnClickListener(this);
        findViewById(R.id.layout_use_code).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_alipay: //支付宝支付开通会员
                loadVipDatas(new Request.Builder().addHeader("token", token).url(AllUrl.会员支付宝支付).get().build(), "1");
                break;
            case R.id.layout_wechat: //微信支付开通会员
                loadVipDatas(new Request.Builder().addHeader("token", token).url(AllUrl.会员微信支付).get().build(), "2");
                break;
            case R.id.layout_use_code: //兑换会员
                String code = String.valueOf(et_code.getText());
                // Empty input is rejected locally. Otherwise the code is sent as a JSON object
                // under "code", and the response is handled with payType null.
                if (code.length() > 0) {
                    JSONObject param = new JSONObject();
                    try {
                        param.put("code", code);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    loadVipDatas(new Request.Builder().addHeader("token", token).url(AllUrl.兑换会员)
                            .post(RequestBody.create(MediaType.parse("application/json"), String.valueOf(param))).build(), null);
                } else {
                    Toast.makeText(this, "兑换码不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /*
    会员接口：payType 1 支付宝（data 为订单信息），2 微信（data 为支付参数），null 兑换
     */
    private void loadVipDatas(Request request, final String payType) {
        // A new client is built for each call. The callback runs on an OkHttp worker thread, so UI
        // work below goes through runOnUiThread or mHandler.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A body that is not JSON ends the callback here with no toast.
                final JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.body().string());
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                int code = jsonObject.optInt("code");
                // payV2 blocks while the Alipay UI runs, so calling it on this worker thread keeps
                // it off the main thread. The returned map then goes to the handler on the main
                // thread.
                if (code == 1 && "1".equals(payType)) {
                    Map<String, String> result = new PayTask(VipPayActivity.this).payV2(jsonObject.optString("data"), true);
                    mHandler.obtainMessage(SDK_PAY_FLAG, result).sendToTarget();
                } else if (code == 1 && "2".equals(payType)) {
                    WXPayBean wxPayBean = new WXPayBean(jsonObject.optJSONObject("data"));
                    PayReq req = new PayReq();
                    req.appId = wxPayBean.getAppid();
                    req.partnerId = wxPayBean.getPartnerid();
                    req.prepayId = wxPayBean.getPrepayid();
                    req.packageValue = wxPayBean.getPackagee();
                    req.nonceStr = wxPayBean.getNoncestr();
                    // PayReq takes the timestamp as a string, so the bean's value is converted
                    // with String.valueOf.
                    req.timeStamp = String.valueOf(wxPayBean.getTimestamp());
                    req.sign = wxPayBean.getSign();
                    IWXAPI msgApi = WXAPIFactory.createWXAPI(VipPayActivity.this, null);
                    msgApi.registerApp("YOUR_WECHAT_APP_ID");
                    // Only a failed sendReq posts to the handler. The empty map makes resultStatus
                    // null, which fails the 9000 check and shows the failure toast.
                    if (!msgApi.sendReq(req)) { // 未安装微信：支付失败
                        mHandler.obtainMessage(SDK_PAY_FLAG, new HashMap<String, String>()).sendToTarget();
                    }
                } else if (code == 401) {
                    // A 401 code opens the login screen without closing this one.
                    startActivity(new Intent(VipPayActivity.this, LoginActivity.class));
                } else {
                    // This covers every other code and also a successful redeem: code 1 with
                    // payType null reaches this branch and only shows the server message.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(VipPayActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    // 支付宝支付结果处理
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // The handler is created with the activity on the main thread, so handleMessage runs there
        // and can show toasts and finish.
        @Override
        public void handleMessage(Message msg) {
            // The cast relies on both senders posting a Map of strings. TextUtils.equals treats a
            // null status as not equal to 9000, so an empty map leads to the failure toast without
            // throwing.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                Toast.makeText(VipPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(VipPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
