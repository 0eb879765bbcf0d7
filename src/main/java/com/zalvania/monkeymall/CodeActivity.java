/*
 * Second step of phone sign-in. It shows the masked number the SMS code went to, accepts the code,
 * and submits it to either the register-and-login endpoint or the code-login endpoint, depending
 * on the type extra. A one-second Timer drives a countdown on the resend label through the
 * Handler, and the isTime flag they share decides whether a new code may be requested. On a
 * successful reply, the token and user id are saved to the userInfoFile preferences, where
 * ChangeNameActivity later reads the token, and MainActivity is started in a fresh task.
 * Submitting also requires the agreement box, tracked by isChoose, to be ticked.
 */
package com.zalvania.monkeymall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvania.monkeymall.Mine.UserAgreeActivity;
import com.zalvania.monkeymall.Mine.UserPrivateActivity;
import com.zalvania.monkeymall.Public.BaseActivity;
import com.zalvania.monkeymall.Utils.AllUrl;
import com.zalvania.monkeymall.Utils.OkHttpUtils;
import com.zalvania.monkeymall.Utils.SharedPreferencesUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for the Handler; Code is the countdown tick that the timer task posts each
     * second.
     */
    private static final int SUCCESS = 1;
    private static final int FALL = 2;
    private static final int Code = 3;
    public SharedPreferencesUtil preferencesUtil;
    private EditText et_code;
    private RelativeLayout layout_code;
    private RelativeLayout layout_send_code;
    private TextView tv_phone;
    private TextView tv_code;
    /**
     * Phone number and flow type come from the launching intent. initViews calls phone.length()
     * and onClick calls type.equals, so whatever starts this screen must supply both extras.
     */
    private String phone;
    private String type;
    /**
     * Countdown timer. A new one is created on each start and cancelled when the count reaches
     * zero.
     */
    private Timer timer;
    /**
     * Seconds left in the resend countdown; it starts at 60 and is put back to 60 when it reaches
     * zero.
     */
    private int Time = 60;
    /**
     * True while no countdown is running. startTimer and the send-code button act only when it is
     * set, and each timer tick clears it.
     */
    private boolean isTime = true;
    private RelativeLayout layout_close;
    private ImageView checkBox;
    /**
     * Whether the agreement box is ticked. It is set true in onCreate, flipped by the box, and
     * required by both submit methods.
     */
    private boolean isChoose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickWhiteColor();
        preferencesUtil = new SharedPreferencesUtil(this);
        setContentView(R.layout.activity_code);
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        type = intent.getStringExtra("type");
        isChoose = true;
        initViews();
        // Starts the countdown right away, so the resend button is locked from the moment the
        // screen opens.
        startTimer();
    }

    private void startTimer() {
        if (isTime) {
            timer = new Timer();
            // Fires at once and then every 1000 ms on the Timer's own thread. It only clears the
            // flag and hands the tick to the Handler, which updates the views.
            timer.schedule(new TimerTask() {
                               @Override
                               public void run() {
                                   isTime = false;
                                   handler.sendEmptyMessage(Code);
                               }
                           }
                    , 0, 1000);
        }
    }

    /**
     * Built as a field while the activity is constructed on the main thread, so messages posted
     * from the timer thread are handled on the main thread, where tv_code may be changed.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    byte[] data = (byte[]) msg.obj;
                    BitmapFactory.decodeByteArray(data, 0, data.length);
                    break;
                case FALL:
                    Toast.makeText(CodeActivity.this, "网络出现了问题", Toast.LENGTH_SHORT).show();
                    break;
                case Code:
                    // Worked trace: the first tick arrives at once and turns 60 into 59, shown as
                    // 59s. The 60th tick, about 59 seconds later, reaches 0; it restores 60, sets
                    // isTime so a resend is allowed, relabels the button and cancels the timer.
                    Time = Time - 1;
                    if (Time == 0) {
                        Time = 60;
                        isTime = true;
                        tv_code.setText("重新获取");
                        timer.cancel();
                    } else {
                        tv_code.setText(Time + "s");
                    }
                    break;
            }
        }
    };

    private void initViews() {
        et_code = findViewById(R.id.et_code);
        layout_code = findViewById(R.id.layout_code);
        layout_code.setOnClickListener(this);
        layout_send_code = findViewById(R.id.layout_send_code);
        layout_send_code.setOnClickListener(this);
        layout_close = findViewById(R.id.layout_close);
        layout_close.setOnClickListener(this);
        tv_phone = findViewById(R.id.tv_phone);
        tv_code = findViewById(R.id.tv_code);
        // An 11-digit number is masked down to its first three and last four digits, so
        // 12345678901 becomes 123****8901; a number of any other length is shown as given.
        if (phone.length() == 11) {
            String result = phone.substring(0, 3) + "****" + phone.substring(7);
            tv_phone.setText("短信验证码已发送至+86 " + result);
        } else {
            tv_phone.setText("短信验证码已发送至+86 " + phone);
        }

        TextView tv_agree = findViewById(R.id.tv_agree);
        tv_agree.setOnClickListener(this);
        TextView tv_agree_1 = findViewById(R.id.tv_agree_1);
        tv_agree_1.setOnClickListener(this);

        checkBox = findViewById(R.id.box_agree);
        checkBox.setOnClickListener(this);
    }

    /**
     * 手机号注册
     */
    private void loadRegisterPhoneDatas() {
        // Both checks run before any request is made: an unticked agreement box or an empty code
        // only shows a toast.
        if (isChoose){
            String code = String.valueOf(et_code.getText());
            if (code.length() > 0) {
                String loadUrl = AllUrl.注册并登录;
                OkHttpClient client = new OkHttpClient();
                MediaType FORM_CONTENT_TYPE = MediaType.parse("application/json");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("phone", phone);
                    jsonObject.put("code", code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // No token header is sent here, unlike in ChangeNameActivity; the body is the JSON
                // object's text holding the phone and the code.
                Request request = new Request.Builder().url(loadUrl).post(RequestBody.create(FORM_CONTENT_TYPE, jsonObject + "")).build();
                client.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read once into a string. If the read or the JSON parse
                        // fails, the method returns without any message to the user.
                        ResponseBody body = response.body();
                        if (body != null) {
                            String result = null;
                            try {
                                result = body.string();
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
                            int code = jsonObject.optInt("code");
                            final String message = jsonObject.optString("message");
                            if (code == 1) {
                                // A successful reply is read as data.token and data.user.id. The
                                // login flag, token and user id are stored together in
                                // userInfoFile before navigating.
                                JSONObject dataJson = jsonObject.optJSONObject("data");
                                JSONObject user = dataJson.optJSONObject("user");
                                String token = dataJson.optString("token");
                                int userid = user.optInt("id");
                                preferencesUtil.putBoolean("userInfoFile", "isLogin", true);
                                preferencesUtil.putString("userInfoFile", "token",token);
                                preferencesUtil.putInt("userInfoFile", "userid",userid);
                                // NEW_TASK combined with CLEAR_TASK discards the existing back
                                // stack, including this screen, so pressing back in MainActivity
                                // does not return to code entry.
                                Intent intent = new Intent(CodeActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                // Toasts must be shown from the UI thread
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast toast = Toast.makeText(CodeActivity.this, message, Toast.LENGTH_SHORT);
                                        toast.show();
                                    }
                                });
                            }
                        }
                    }
                });
            } else {
                Toast toast = Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT);
                toast.show();
            }
        } else {
            Toast toast = Toast.makeText(this, "请阅读并同意用户协议", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * 手机号登录
     */
    private void loadCodeLoginDatas() {
        if (isChoose){
            String code = String.valueOf(et_code.getText());
            if (code.length() > 0) {
                // Same request and reply handling as registration, only against the code-login
                // endpoint.
                String loadUrl = AllUrl.验证码登录;
                OkHttpClient client = new OkHttpClient();
                MediaType FORM_CONTENT_TYPE = MediaType.parse("application/json");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("phone", phone);
                    jsonObject.put("code", code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Request request = new Request.Builder().url(loadUrl).post(RequestBody.create(FORM_CONTENT_TYPE, jsonObject + "")).build();
                client.newCall(request).enqueue(new okhttp3.Callback() {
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
                            int code = jsonObject.optInt("code");
                            String message = jsonObject.optString("message");
                            if (code == 1) {
                                JSONObject dataJson = jsonObject.optJSONObject("data");
                                JSONObject user = dataJson.optJSONObject("user");
                                String token = dataJson.optString("token");
                                int userid = user.optInt("id");
                                preferencesUtil.putBoolean("userInfoFile", "isLogin", true);
                                preferencesUtil.putString("userInfoFile", "token",token);
                                preferencesUtil.putInt("userInfoFile", "userid",userid);
                                Intent intent = new Intent(CodeActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast toast = Toast.makeText(CodeActivity.this, message, Toast.LENGTH_SHORT);
                                        toast.show();
                                    }
                                });
                            }
                        }
                    }
                });
            } else {
                Toast toast = Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT);
                toast.show();
            }
        } else {
            Toast toast = Toast.makeText(this, "请阅读并同意用户协议", Toast.LENGTH_SHORT);
            toast.show();
        }

    }

    /**
     * 发送短信验证码
     */
    private void loadSendCodeDatas() {
        // The code request is a GET whose query carries the phone and the type, for example
        // ?phone=12345678901&type=register.
        String loadUrl = AllUrl.发送验证码 + "?phone=" + phone + "&type=" + type;
        Log.i("i", loadUrl);
        OkHttpUtils.getInstance(this).asyncGet(loadUrl, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String response) {
                Log.i("+++++++++++++++++", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    // Only an accepted send restarts the countdown. isTime was true when the
                    // button allowed the send, so startTimer schedules a new Timer.
                    if (code == 1) {
                        startTimer();
                    } else {
                        Toast toast = Toast.makeText(CodeActivity.this, message, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, IOException e) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // One Intent is built up front and is given a target only in the two agreement-link cases.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.layout_code:
                // A type of exactly register selects the registration path; any other value uses
                // code login.
                if (type.equals("register")) {
                    loadRegisterPhoneDatas();
                } else {
                    loadCodeLoginDatas();
                }
                break;
            case R.id.layout_send_code:
                // While a countdown runs, isTime is false, so pressing send again only shows a
                // toast instead of requesting another code.
                if (isTime) {
                    loadSendCodeDatas();
                } else {
                    Toast toast = Toast.makeText(this, "已发送短信验证码，请勿多次发送", Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            case R.id.layout_close:
                this.finish();
                break;
            case R.id.tv_agree:
                intent.setClass(this, UserAgreeActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_agree_1:
                intent.setClass(this, UserPrivateActivity.class);
                startActivity(intent);
                break;
            case R.id.box_agree:
                // Toggles the agreement state and swaps the box image: agree_box_1 when ticked,
                // agree_box_0 when unticked.
                if (isChoose){
                    isChoose = false;
                    checkBox.setImageResource(R.mipmap.agree_box_0);
                } else {
                    isChoose = true;
                    checkBox.setImageResource(R.mipmap.agree_box_1);
                }
                break;

        }
    }
}
