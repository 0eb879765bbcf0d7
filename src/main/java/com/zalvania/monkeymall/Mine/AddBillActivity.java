/*
 * Lets the user create, edit or delete an invoice record against the server, sending the saved
 * login token as a header on every request. onCreate reads the "billId" extra. A non-empty id puts
 * the screen in edit mode: it reveals the delete row and fetches the record, which setDatas copies
 * into the form. An empty id leaves a blank form for a new record. The fields type and isDefault
 * hold the form's current choices: onClick changes them, and the confirm button sends them through
 * upLoadEditBillInfo or upLoadAddBillInfo. Each request runs on OkHttp's worker thread, and toasts
 * and view updates are posted back with runOnUiThread.
 */
package com.zalvania.monkeymall.Mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvania.monkeymall.Bean.BillBean;
import com.zalvania.monkeymall.Public.BaseActivity;
import com.zalvania.monkeymall.Public.WebActivity;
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
 * Handles clicks for the confirm, type, default, help and delete views. The back button has its
 * own listener that only finishes.
 */
public class AddBillActivity extends BaseActivity implements View.OnClickListener {

    public SharedPreferencesUtil preferencesUtil;

    private RelativeLayout layout_back;

    private RelativeLayout layout_confirm;

    /**
     * Two choice buttons for the invoice type: layout_type_0 selects type "1" and layout_type_1
     * selects type "2". The selected button gets the border_bill_type_1 background and white text,
     * and the other gets border_bill_type_0 with content-colored text.
     */
    private RelativeLayout layout_type_0;
    private RelativeLayout layout_type_1;
    private TextView tv_type_0;
    private TextView tv_type_1;

    /**
     * Row that holds the tax-number field; it is visible only while type is "2".
     */
    private RelativeLayout layout_bill_num;

    private EditText et_bill_num;

    private RelativeLayout layout_default;
    private ImageView iv_default;
    /**
     * Sent to the server as "1" or "0". It starts true for a new record and is overwritten by
     * setDatas in edit mode.
     */
    private boolean isDefault;


    private EditText et_name;
    private EditText et_phone;

    private TextView tv_nav;

    /**
     * Read from the userInfoFile preferences, with an empty string if none is stored. Every
     * request in this class sends it as the "token" header.
     */
    private String token;

    /**
     * Id of the record being edited, or empty for a new record. Whether it is empty decides edit
     * versus add in onClick, and it is the id sent for details, edit and delete.
     */
    private String billId;

    /**
     * Set only by loadBillDetailsDatas and read only by setDatas.
     */
    private BillBean billBean;

    /**
     * Invoice type kept as the string sent to the server. "1" hides the tax-number row and makes
     * that field optional; "2" shows the row and requires the field on confirm.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickWhiteColor();
        setContentView(R.layout.activity_add_bill);
        preferencesUtil = new SharedPreferencesUtil(this);
        token = preferencesUtil.getString("userInfoFile", "token", "");
        // Defaults for a new record: it is marked as default and has type "2", so the tax number
        // is required unless the user picks the other type.
        isDefault = true;
        type = "2";
        // Views must be bound before the billId branch, because edit mode sets tv_nav and setDatas
        // later writes into the form.
        initView();
        billId = getIntent().getStringExtra("billId");
        // Edit mode: retitle the screen, show the delete row and load the stored values
        // asynchronously. Until they arrive the form keeps the defaults set above.
        if (billId.length() > 0) {
            tv_nav.setText("编辑发票信息");
            findViewById(R.id.layout_del).setVisibility(View.VISIBLE);
            loadBillDetailsDatas();
        } else {
            billId = "";
        }
    }

    /**
     * Binds the form views and wires their listeners. Every clickable row except the back button
     * routes to this activity's onClick.
     */
    private void initView() {
        et_name = findViewById(R.id.et_name);
        et_bill_num = findViewById(R.id.et_bill_num);
        et_phone = findViewById(R.id.et_phone);
        tv_type_0 = findViewById(R.id.tv_type_0);
        tv_type_1 = findViewById(R.id.tv_type_1);

        tv_nav = findViewById(R.id.tv_nav);

        layout_confirm = findViewById(R.id.layout_confirm);
        layout_confirm.setOnClickListener(this);

        layout_type_0 = findViewById(R.id.layout_type_0);
        layout_type_0.setOnClickListener(this);

        layout_type_1 = findViewById(R.id.layout_type_1);
        layout_type_1.setOnClickListener(this);

        layout_bill_num = findViewById(R.id.layout_bill_num);

        layout_default = findViewById(R.id.layout_default);
        layout_default.setOnClickListener(this);
        iv_default = findViewById(R.id.iv_default);
        ImageView iv_bill_help = findViewById(R.id.iv_bill_help);
        iv_bill_help.setOnClickListener(this);
        // The delete row gets its listener here, but onCreate only makes it visible in edit mode.
        findViewById(R.id.layout_del).setOnClickListener(this);
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Validates the form and POSTs a new record as JSON. The checks run in the order name, phone,
     * then tax number (only for type "2"), and stop with a toast at the first empty field. For
     * example, type "1" with name and phone filled submits even with an empty tax-number field,
     * which is still sent as an empty feeNo. A reply with code 1 closes the screen; any other code
     * toasts the server's message.
     */
    private void upLoadAddBillInfo() {
        // The boolean is encoded as the strings "1" and "0" for the JSON body.
        String defaultST;
        if (isDefault) {
            defaultST = "1";
        } else {
            defaultST = "0";
        }
        if (String.valueOf(et_name.getText()).length() > 0) {
            if (String.valueOf(et_phone.getText()).length() > 0) {
                if (type.equals("2")) {
                    if (String.valueOf(et_bill_num.getText()).length() <= 0) {
                        Toast.makeText(this, "税号不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                OkHttpClient client = new OkHttpClient();
                MediaType mediaType = MediaType.parse("application/json");
                JSONObject jsonObject = new JSONObject();
                // A JSONException from put is only printed; the request is still sent with
                // whatever fields were added before it.
                try {
                    jsonObject.put("name", String.valueOf(et_name.getText()));
                    jsonObject.put("phone", String.valueOf(et_phone.getText()));
                    jsonObject.put("feeNo", String.valueOf(et_bill_num.getText()));
                    jsonObject.put("type", type);
                    jsonObject.put("isDefault",defaultST);

                    Log.i("i","name: "+et_name.getText());
                    Log.i("i","phone: "+et_phone.getText());
                    Log.i("i","feeNo: "+et_bill_num.getText());
                    Log.i("i","type: "+type);
                    Log.i("i","isDefault: "+defaultST);
                    Log.i("i","url: "+AllUrl.添加发票);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The body is the JSON text of jsonObject, and the token header identifies the
                // user to the server.
                Request requst = new Request.Builder()
                        .addHeader("token", token)
                        .url(AllUrl.添加发票)
                        .post(RequestBody.create(mediaType, String.valueOf(jsonObject)))
                        .build();
                // enqueue runs the request on OkHttp's worker thread, so this method returns
                // before the server answers.
                client.newCall(requst).enqueue(new Callback() {

                    // A network failure ends here, and no message is shown to the user.
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A missing body, an unreadable body or non-JSON text each end the
                        // callback without any UI change.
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
                        // optInt yields 0 when "code" is absent. Such a reply falls into the else
                        // branch and toasts "message", which is an empty string if that key is
                        // also absent.
                        int code = object.optInt("code");
                        String msg = object.optString("message");
                        if (code == 1) {
                            finish();
                        } else {
                            // Toasts have to be shown from the UI thread, so the call is posted
                            // from this OkHttp callback with runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(AddBillActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
            } else {
                Toast.makeText(this, "联系方式不能为空", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "发票名称不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the same validation and reply handling as upLoadAddBillInfo. It posts to the edit
     * endpoint instead and adds billId as "id", so the server updates that record.
     */
    private void upLoadEditBillInfo() {
        String defaultST;
        if (isDefault) {
            defaultST = "1";
        } else {
            defaultST = "0";
        }
        if (String.valueOf(et_name.getText()).length() > 0) {
            if (String.valueOf(et_phone.getText()).length() > 0) {
                if (type.equals("2")) {
                    if (String.valueOf(et_bill_num.getText()).length() <= 0) {
                        Toast.makeText(this, "税号不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                OkHttpClient client = new OkHttpClient();
                MediaType mediaType = MediaType.parse("application/json");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("name", String.valueOf(et_name.getText()));
                    jsonObject.put("phone", String.valueOf(et_phone.getText()));
                    jsonObject.put("feeNo", String.valueOf(et_bill_num.getText()));
                    jsonObject.put("type", type);
                    jsonObject.put("id", billId);
                    jsonObject.put("isDefault",defaultST);


                    Log.i("i","name: "+et_name.getText());
                    Log.i("i","phone: "+et_phone.getText());
                    Log.i("i","feeNo: "+et_bill_num.getText());
                    Log.i("i","type: "+type);
                    Log.i("i","isDefault: "+defaultST);
                    Log.i("i","url: "+AllUrl.编辑发票);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Request requst = new Request.Builder()
                        .addHeader("token", token)
                        .url(AllUrl.编辑发票)
                        .post(RequestBody.create(mediaType, String.valueOf(jsonObject)))
                        .build();
                client.newCall(requst).enqueue(new Callback() {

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
                            finish();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(AddBillActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
            } else {
                Toast.makeText(this, "联系方式不能为空", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "发票名称不能为空", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * GETs one record with billId passed as the "id" query parameter. On code 1 it builds a
     * BillBean from the "data" object and fills the form on the UI thread; otherwise it toasts the
     * server's message.
     */
    private void loadBillDetailsDatas() {
        String url = AllUrl.发票详情 + "?id=" + billId;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", token)
                .url(url)
                .get()
                .build();
        Log.i("i", url);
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

                    // billBean is assigned on the worker thread before setDatas is posted, so
                    // setDatas reads this value.
                    billBean = new BillBean(data_json);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setDatas();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AddBillActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Deletes the current record by posting {"id": billId}. It is reached only through the
     * confirmation dialog in onClick. On code 1 the screen finishes on the UI thread; otherwise
     * the server's message is toasted.
     */
    private void loadDelBillDatas() {
        OkHttpClient client = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json");
        JSONObject json = new JSONObject();
        try {
            json.put("id", billId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, String.valueOf(json));

        Request request = new Request.Builder()
                .addHeader("token", token)
                .url(AllUrl.删除发票)
                .post(body)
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

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AddBillActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Copies billBean into the form and repeats the button styling from onClick, so type and
     * isDefault match what the server returned. Server type 1 maps to "1" and hides the tax-number
     * row. Any other value maps to "2", shows the row and fills the tax number, so a later confirm
     * validates it like a new type "2" entry.
     */
    private void setDatas() {
        if (billBean.getType() == 1) {
            type = "1";
            layout_type_0.setBackgroundResource(R.drawable.border_bill_type_1);
            tv_type_0.setTextColor(getResources().getColor(R.color.whiteColor));
            layout_type_1.setBackgroundResource(R.drawable.border_bill_type_0);
            tv_type_1.setTextColor(getResources().getColor(R.color.contentColor));
            layout_bill_num.setVisibility(View.GONE);
        } else {
            type = "2";
            layout_type_1.setBackgroundResource(R.drawable.border_bill_type_1);
            tv_type_1.setTextColor(getResources().getColor(R.color.whiteColor));
            layout_type_0.setBackgroundResource(R.drawable.border_bill_type_0);
            tv_type_0.setTextColor(getResources().getColor(R.color.contentColor));
            layout_bill_num.setVisibility(View.VISIBLE);
            // The tax number is filled only in this branch; for type 1 the field keeps whatever
            // text it already held.
            et_bill_num.setText(billBean.getFeeNo());
        }

        et_name.setText(billBean.getName());

        et_phone.setText(billBean.getPhone());


        // A value of 1 selects the default icon and sets the flag; any other value clears both.
        if (billBean.getIsDefault() == 1) {
            isDefault = true;
            iv_default.setImageResource(R.mipmap.default_1);
        } else {
            isDefault = false;
            iv_default.setImageResource(R.mipmap.default_0);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_confirm:
                // An empty billId means the form is for a new record, so confirm adds one;
                // otherwise confirm edits the loaded record.
                if (billId.length() > 0) {
                    upLoadEditBillInfo();
                } else {
                    upLoadAddBillInfo();
                }
                break;
            case R.id.layout_default:
                // Flips the flag and swaps the icon to match. The flag reaches the server only
                // when the user confirms.
                isDefault = !isDefault;
                if (isDefault) {
                    iv_default.setImageResource(R.mipmap.default_1);
                } else {
                    iv_default.setImageResource(R.mipmap.default_0);
                }
                break;
            // Choosing type "1" hides the tax-number row. Any text in the row is kept and still
            // sent as feeNo, but it is no longer required.
            case R.id.layout_type_0:
                type = "1";
                layout_type_0.setBackgroundResource(R.drawable.border_bill_type_1);
                tv_type_0.setTextColor(getResources().getColor(R.color.whiteColor));
                layout_type_1.setBackgroundResource(R.drawable.border_bill_type_0);
                tv_type_1.setTextColor(getResources().getColor(R.color.contentColor));
                layout_bill_num.setVisibility(View.GONE);
                break;
            // Choosing type "2" shows the tax-number row again and makes it required on confirm.
            case R.id.layout_type_1:
                type = "2";
                layout_type_1.setBackgroundResource(R.drawable.border_bill_type_1);
                tv_type_1.setTextColor(getResources().getColor(R.color.whiteColor));
                layout_type_0.setBackgroundResource(R.drawable.border_bill_type_0);
                tv_type_0.setTextColor(getResources().getColor(R.color.contentColor));
                layout_bill_num.setVisibility(View.VISIBLE);
                break;
            // Opens the help page in WebActivity, passing a title and a page address as extras.
            case R.id.iv_bill_help:
                Intent intent = new Intent();
                intent.setClass(this, WebActivity.class);
                intent.putExtra("title","帮助中心");
                intent.putExtra("url","http://shop-web.example/index.php/app/wap/promote");
                startActivity(intent);
                break;
            case R.id.layout_del:
                // Deletion needs confirmation: only the positive button calls loadDelBillDatas,
                // and the negative button just closes the dialog.
                AlertDialog alert = new AlertDialog.Builder(this)
                        .setTitle(null)
                        .setMessage("确定要删除该发票吗")
                        .setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadDelBillDatas();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();
                alert.show();
                break;
        }
    }

}
