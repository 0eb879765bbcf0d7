/*
 * Provides a form that creates a new address or, when started with a non-empty "addressId" extra,
 * loads, edits or deletes an existing one on the server. onCreate picks the mode and initView
 * wires the fields. Each text change or region pick reruns changeBtnStatus, which only switches
 * the confirm button's background. Region names and codes come back from ChooseAreaActivity
 * through onActivityResult, while the default flag and the three-way tag live in fields that the
 * click handler toggles. Confirm sends the form as a JSON POST with the stored token header. The
 * OkHttp callbacks parse a reply with code, message and data, finish the screen when code is 1,
 * and toast the message otherwise.
 */
package com.zalvania.monkeymall.Mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvania.monkeymall.Bean.AddressBean;
import com.zalvania.monkeymall.Public.BaseActivity;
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
 * The screen's state sits in fields shared by the UI callbacks and the OkHttp callbacks. addressId
 * decides the mode, the three region ids and the tag are what gets posted, and isDefault mirrors
 * the default icon.
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * layout_del is bound in onCreate rather than in initView; the other rows are bound in
     * initView.
     */
    RelativeLayout layout_back,layout_confirm,layout_default,layout_area,layout_del;
    private EditText et_user,et_phone,et_address,et_email;
    /**
     * addressId is empty in create mode and holds the server id in edit mode. provinceId, cityId
     * and areaId start empty, and all three must be non-empty before a save is sent. tag is "",
     * "1", "2" or "3", set by the tag chips or by loaded data.
     */
    private String token,provinceId,cityId,areaId,tag,addressId;
    public SharedPreferencesUtil preferencesUtil;
    /**
     * isDefault starts true, so a new address is posted as default unless the user toggles it off.
     * isOrder holds the launching intent's "isOrder" flag.
     */
    private boolean isDefault,isOrder;
    private ImageView iv_default;
    private TextView tv_area,tv_nav,tv_tag_0,tv_tag_1,tv_tag_2;
    /**
     * layout_tag_N together with tv_tag_N forms one of three chips, and chip N stands for tag
     * value N+1. onClick and setDatas keep at most one chip highlighted.
     */
    private RelativeLayout layout_tag_0,layout_tag_1,layout_tag_2;
    /**
     * Filled from the detail reply in edit mode and read by setDatas on the UI thread.
     */
    private AddressBean addressBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickWhiteColor();
        isOrder = getIntent().getBooleanExtra("isOrder",false);
        setContentView(R.layout.activity_add_address);
        preferencesUtil = new SharedPreferencesUtil(this);
        // Every request sends this value as the "token" header; an empty string is used when
        // nothing was stored under that key.
        token = preferencesUtil.getString("userInfoFile","token","");
        // These are the defaults for create mode. In edit mode setDatas overwrites them once the
        // detail reply arrives.
        isDefault = true;
        tag = "";
        provinceId = "";
        cityId = "";
        areaId = "";
        // The delete row is wired here, before initView, and the mode check below sets whether it
        // is shown.
        layout_del = findViewById(R.id.layout_del);
        layout_del.setOnClickListener(this);
        initView();

        // A non-empty id means an existing address is being edited: the title changes, the details
        // are fetched asynchronously and the delete row appears. Otherwise the form starts blank
        // and addressId is kept as "", so onClick routes confirm to the add request.
        addressId = getIntent().getStringExtra("addressId");
        if(addressId.length()>0){
            tv_nav.setText("编辑地址");
            loadAddressDetailsDatas();
            layout_del.setVisibility(View.VISIBLE);
        }else{
            tv_nav.setText("新建地址");
            addressId = "";
            layout_del.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the form views and their listeners. It must run after setContentView, since every
     * lookup is by id within that layout.
     */
    private void initView() {
        et_user = findViewById(R.id.et_user);
        et_address = findViewById(R.id.et_address);
        et_phone = findViewById(R.id.et_phone);
        tv_area = findViewById(R.id.tv_area);
        tv_nav = findViewById(R.id.tv_nav);
        // The phone, name and detail watchers all re-evaluate the confirm button on each text
        // change. The region label has no watcher and is re-checked from onActivityResult instead.
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_user.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        layout_area = findViewById(R.id.layout_area);
        layout_area.setOnClickListener(this);
        layout_default = findViewById(R.id.layout_default);
        layout_default.setOnClickListener(this);
        iv_default = findViewById(R.id.iv_default);
        layout_confirm = findViewById(R.id.layout_confirm);
        layout_confirm.setOnClickListener(this);
        layout_back = findViewById(R.id.layout_back);
        // Back only finishes without setting a result, so the caller receives the default
        // cancelled result.
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each chip routes to onClick, which toggles the tag value and repaints all three chips
        // together.
        layout_tag_0 = findViewById(R.id.layout_tag_0);
        layout_tag_0.setOnClickListener(this);
        layout_tag_1 = findViewById(R.id.layout_tag_1);
        layout_tag_1.setOnClickListener(this);
        layout_tag_2 = findViewById(R.id.layout_tag_2);
        layout_tag_2.setOnClickListener(this);
        tv_tag_0 = findViewById(R.id.tv_tag_0);
        tv_tag_1 = findViewById(R.id.tv_tag_1);
        tv_tag_2 = findViewById(R.id.tv_tag_2);

    }

    /**
     * Changes only the confirm button's look: btn_bg_1 when the name, phone, region text, all
     * three region ids and the detail text are non-empty, and btn_bg_0 otherwise. It never
     * disables the click; the upload methods repeat the same checks in the same order. Example:
     * with name and phone typed, a region picked and the detail empty, the button shows btn_bg_0;
     * typing one character of detail switches it to btn_bg_1.
     */
    private void changeBtnStatus() {
        if(String.valueOf(et_user.getText()).length() > 0 ){
            if(String.valueOf(et_phone.getText()).length() > 0 ) {
                if(String.valueOf(tv_area.getText()).length() > 0 ) {
                    // The region text alone is not enough. The ids come from the chooser or the
                    // loaded bean, and if any of them is empty the inactive background stays.
                    if(provinceId.length()>0&&cityId.length()>0&&areaId.length()>0){
                        if(String.valueOf(et_address.getText()).length() > 0) {
                            layout_confirm.setBackgroundResource(R.mipmap.btn_bg_1);
                        }else {
                            layout_confirm.setBackgroundResource(R.mipmap.btn_bg_0);
                        }
                    }else {
                        layout_confirm.setBackgroundResource(R.mipmap.btn_bg_0);
                    }
                }else{
                    layout_confirm.setBackgroundResource(R.mipmap.btn_bg_0);
                }
            }else{
                layout_confirm.setBackgroundResource(R.mipmap.btn_bg_0);
            }
        }else{
            layout_confirm.setBackgroundResource(R.mipmap.btn_bg_0);
        }

    }

    /**
     * Fetches one address by id with a GET request. On code 1 it builds an AddressBean from the
     * "data" object and fills the form on the UI thread.
     */
    private void loadAddressDetailsDatas(){
        // The id is appended as a raw query parameter, for example the base URL followed by
        // "?id=12".
        String url = AllUrl.地址详情 + "?id=" + addressId;
        OkHttpClient client = new OkHttpClient();
        // The token header identifies the user to the server, here and in every other request this
        // screen sends.
        Request request = new Request.Builder()
                .addHeader("token", token)
                .url(url)
                .get()
                .build();
        Log.i("i", url);
        // enqueue runs the call off the main thread, and callbacks arrive on an OkHttp worker
        // thread, which is why view changes below go through runOnUiThread. onFailure does
        // nothing, so after a network error the form stays as it was.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String data = null;
                    try {
                        // The body can be read only once, so it is read into a string before
                        // parsing. A read error or a JSON error just returns, and nothing is
                        // shown.
                        data = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject json = null;
                    try {
                        json = new JSONObject(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    // optInt yields 0 and optString yields "" when a key is missing. A reply
                    // without "code" therefore takes the error branch and toasts an empty message.
                    final int code = json.optInt("code");
                    final String msg = json.optString("message");
                    if (code == 1) {
                        JSONObject dataObject = json.optJSONObject("data");
                        // The bean is built on the worker thread and handed to setDatas through
                        // the posted Runnable.
                        addressBean = new AddressBean(dataObject);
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
                                Toast toast = Toast.makeText(AddAddressActivity.this, msg, Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Posts a JSON body holding only "id": addressId to the delete endpoint. On code 1 the screen
     * closes without setting a result; otherwise the server message is toasted.
     */
    private void loadDelAddressDatas() {
        OkHttpClient client = new OkHttpClient();
        // Same body pattern as the add and edit requests: a JSONObject serialized with
        // String.valueOf and sent as application/json.
        MediaType JSON = MediaType.parse("application/json");
        JSONObject json = new JSONObject();
        try {
            json.put("id",addressId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder()
                .addHeader("token", token)
                .url(AllUrl.删除地址)
                .post(RequestBody.create(JSON, String.valueOf(json)))
                .build();
        // The reply is handled exactly like the detail reply: the body is read once, parsed, and
        // then the code is checked.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String data = null;
                    try {
                        data = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject json = null;
                    try {
                        json = new JSONObject(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    final int code = json.optInt("code");
                    final String msg = json.optString("message");
                    if (code == 1) {
                        json.optJSONObject("data");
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
                                Toast toast = Toast.makeText(AddAddressActivity.this, msg, Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        });
                    }
                }
            }
        });

    }

    private void loadEditAddressInfoDatas(){
    }

    /**
     * Copies the loaded bean into the form. Setting the name, phone and detail fires their
     * watchers. The detail is set last, after the region ids, so its changeBtnStatus call sees the
     * complete state and leaves the button in its final look.
     */
    private void setDatas() {
        et_user.setText(addressBean.getName());
        et_phone.setText(addressBean.getTel());
        // Region codes are kept as strings because they are posted back as strings and checked
        // with length().
        provinceId = String.valueOf(addressBean.getProvinceCode());
        cityId = String.valueOf(addressBean.getCityCode());
        areaId = String.valueOf(addressBean.getAreaCode());
        // The region label is the plain concatenation of the three names, matching what
        // onActivityResult shows after a pick.
        tv_area.setText(addressBean.getProvince()+addressBean.getCity()+addressBean.getArea());
        et_address.setText(String.valueOf(addressBean.getAddressDetail()));
        // Only an isDefault value of 1 counts as default. Any other value clears the flag and
        // shows default_0.
        if(addressBean.getIsDefault() == 1){
            isDefault = true;
            iv_default.setImageResource(R.mipmap.default_1);
        }else{
            isDefault = false;
            iv_default.setImageResource(R.mipmap.default_0);
        }
        // The tag value picks which chip is highlighted: "1" the first, "2" the second, "3" the
        // third. Any other value, including "", leaves the chips as the layout draws them.
        tag = addressBean.getMsg();
        if(tag.equals("1")){
            layout_tag_0.setBackgroundResource(R.drawable.border_address_tag_1);
            layout_tag_1.setBackgroundResource(R.drawable.border_address_tag_0);
            layout_tag_2.setBackgroundResource(R.drawable.border_address_tag_0);
            tv_tag_0.setTextColor(getResources().getColor(R.color.whiteColor));
            tv_tag_1.setTextColor(getResources().getColor(R.color.titleColor));
            tv_tag_2.setTextColor(getResources().getColor(R.color.titleColor));
        }else if(tag.equals("2")){
            layout_tag_0.setBackgroundResource(R.drawable.border_address_tag_0);
            layout_tag_1.setBackgroundResource(R.drawable.border_address_tag_1);
            layout_tag_2.setBackgroundResource(R.drawable.border_address_tag_0);
            tv_tag_0.setTextColor(getResources().getColor(R.color.titleColor));
            tv_tag_1.setTextColor(getResources().getColor(R.color.whiteColor));
            tv_tag_2.setTextColor(getResources().getColor(R.color.titleColor));
        }else if(tag.equals("3")){
            layout_tag_0.setBackgroundResource(R.drawable.border_address_tag_0);
            layout_tag_1.setBackgroundResource(R.drawable.border_address_tag_0);
            layout_tag_2.setBackgroundResource(R.drawable.border_address_tag_1);
            tv_tag_0.setTextColor(getResources().getColor(R.color.titleColor));
            tv_tag_1.setTextColor(getResources().getColor(R.color.titleColor));
            tv_tag_2.setTextColor(getResources().getColor(R.color.whiteColor));
        }
    }

    /**
     * Validates the form and, if it is complete, posts a new address. Checks run in the order
     * name, phone, region text, region ids, detail. The first empty one produces a toast and
     * stops, so a tap shows at most one message.
     */
    private void upLoadAddAddressInfo() {
        // "1" marks the default address, "2" a normal one
        String status;
        if(isDefault){
            status = "1";
        }else{
            status = "2";
        }
        if(String.valueOf(et_user.getText()).length() > 0 ){
            if(String.valueOf(et_phone.getText()).length() > 0 ) {
                if(String.valueOf(tv_area.getText()).length() > 0 ) {
                    if(provinceId.length()>0&&cityId.length()>0&&areaId.length()>0){
                        if(String.valueOf(et_address.getText()).length() > 0) {
                            OkHttpClient client = new OkHttpClient();
                            MediaType JSON = MediaType.parse("application/json");
                            // The body keys are name, tel, provinceCode, cityCode, areaCode,
                            // addressDetail, isDefault and msg. Region codes go as strings, and
                            // msg carries the tag, which is "" when no chip is selected.
                            JSONObject json = new JSONObject();
                            try {
                                json.put("name",String.valueOf(et_user.getText()));
                                json.put("tel",String.valueOf(et_phone.getText()));
                                json.put("provinceCode",provinceId);
                                json.put("cityCode",cityId);
                                json.put("areaCode",areaId);
                                json.put("addressDetail",String.valueOf(et_address.getText()));
                                json.put("isDefault",status);
                                json.put("msg",tag);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Request request = new Request.Builder()
                                    .addHeader("token", token)
                                    .url(AllUrl.添加地址)
                                    .post(RequestBody.create(JSON, String.valueOf(json)))
                                    .build();
                            // The reply parsing matches the other calls: the body is read once, a
                            // JSON or read error returns silently, and code 1 means success.
                            client.newCall(request).enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    if (response.body() != null) {
                                        String data = null;
                                        try {
                                            data = response.body().string();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                        JSONObject json = null;
                                        try {
                                            json = new JSONObject(data);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                        final int code = json.optInt("code");
                                        final String msg = json.optString("message");
                                        Log.i("i",data);
                                        if (code == 1) {
                                            // On success, "data" is read as the new id (0 if it is
                                            // missing or not a number) and returned as the string
                                            // extra "id" with result code 5001. Example: a reply
                                            // with code 1 and data 57 gives the extra id "57".
                                            int id = json.optInt("data");
                                            Intent intent = new Intent();
                                            intent.putExtra("id",String.valueOf(id));
                                            setResult(5001,intent);
                                            finish();
                                        } else {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast toast = Toast.makeText(AddAddressActivity.this, msg, Toast.LENGTH_SHORT);
                                                    toast.show();
                                                }
                                            });
                                        }
                                    }
                                }
                            });

                        }else{
                            Toast.makeText(AddAddressActivity.this,"详细地址不能为空",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(AddAddressActivity.this,"地区不能为空",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(AddAddressActivity.this,"地区不能为空",Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(AddAddressActivity.this,"联系方式不能为空",Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(AddAddressActivity.this,"收货人不能为空",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the same validation order and body as upLoadAddAddressInfo, plus "id", and posts to the
     * edit endpoint. Success closes the screen without a result intent, so the caller gets no id
     * back on this path.
     */
    private void upLoadEditAddressInfo() {
        String status;
        // isDefault is sent as the string "1" or "2", the same mapping as in the add request.
        if(isDefault){
            status = "1";
        }else{
            status = "2";
        }

        if(String.valueOf(et_user.getText()).length() > 0 ){
            if(String.valueOf(et_phone.getText()).length() > 0 ) {
                if(String.valueOf(tv_area.getText()).length() > 0 ) {
                    if(provinceId.length()>0&&cityId.length()>0&&areaId.length()>0){
                        if(String.valueOf(et_address.getText()).length() > 0) {
                            OkHttpClient client = new OkHttpClient();
                            MediaType JSON = MediaType.parse("application/json");
                            JSONObject json = new JSONObject();
                            try {
                                json.put("name",String.valueOf(et_user.getText()));
                                json.put("tel",String.valueOf(et_phone.getText()));
                                json.put("provinceCode",provinceId);
                                json.put("cityCode",cityId);
                                json.put("areaCode",areaId);
                                json.put("addressDetail",String.valueOf(et_address.getText()));
                                json.put("isDefault",status);
                                // The only difference from the add body is this id, the one
                                // received in onCreate and used to load the details.
                                json.put("id",addressId);
                                json.put("msg",tag);
                                Log.i("i","isDefault" + status);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Request request = new Request.Builder()
                                    .addHeader("token", token)
                                    .url(AllUrl.修改地址)
                                    .post(RequestBody.create(JSON, String.valueOf(json)))
                                    .build();
                            // Handles the reply like the add request, but on code 1 it only
                            // finishes.
                            client.newCall(request).enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    if (response.body() != null) {
                                        String data = null;
                                        try {
                                            data = response.body().string();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                        JSONObject json = null;
                                        try {
                                            json = new JSONObject(data);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                        final int code = json.optInt("code");
                                        final String msg = json.optString("message");
                                        if (code == 1) {
                                            finish();
                                        } else {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast toast = Toast.makeText(AddAddressActivity.this, msg, Toast.LENGTH_SHORT);
                                                    toast.show();
                                                }
                                            });
                                        }
                                    }
                                }
                            });

                        }else{
                            Toast.makeText(AddAddressActivity.this,"详细地址不能为空",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(AddAddressActivity.this,"地区不能为空",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(AddAddressActivity.this,"地区不能为空",Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(AddAddressActivity.this,"联系方式不能为空",Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(AddAddressActivity.this,"收货人不能为空",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One handler for every clickable row except back, dispatched on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The tag chips act as a single-choice toggle. Tapping the selected chip clears tag to
            // "" and resets all three; tapping another chip selects it and resets the rest.
            // Example: with tag "2", tapping chip 0 gives tag "1", with chip 0 drawn with
            // border_address_tag_1 and white text; tapping chip 0 again gives tag "".
            case R.id.layout_tag_0:
                if(tag.equals("1")){
                    tag = "";
                    layout_tag_0.setBackgroundResource(R.drawable.border_address_tag_0);
                    layout_tag_1.setBackgroundResource(R.drawable.border_address_tag_0);
                    layout_tag_2.setBackgroundResource(R.drawable.border_address_tag_0);
                    tv_tag_0.setTextColor(getResources().getColor(R.color.titleColor));
                    tv_tag_1.setTextColor(getResources().getColor(R.color.titleColor));
                    tv_tag_2.setTextColor(getResources().getColor(R.color.titleColor));
                }else{
                    tag = "1";
                    layout_tag_0.setBackgroundResource(R.drawable.border_address_tag_1);
                    layout_tag_1.setBackgroundResource(R.drawable.border_address_tag_0);
                    layout_tag_2.setBackgroundResource(R.drawable.border_address_tag_0);
                    tv_tag_0.setTextColor(getResources().getColor(R.color.whiteColor));
                    tv_tag_1.setTextColor(getResources().getColor(R.color.titleColor));
                    tv_tag_2.setTextColor(getResources().getColor(R.color.titleColor));
                }
                break;
            // The second chip uses the same toggle rule with value "2".
            case R.id.layout_tag_1:
                if(tag.equals("2")){
                    tag ="";
                    layout_tag_0.setBackgroundResource(R.drawable.border_address_tag_0);
                    layout_tag_1.setBackgroundResource(R.drawable.border_address_tag_0);
                    layout_tag_2.setBackgroundResource(R.drawable.border_address_tag_0);
                    tv_tag_0.setTextColor(getResources().getColor(R.color.titleColor));
                    tv_tag_1.setTextColor(getResources().getColor(R.color.titleColor));
                    tv_tag_2.setTextColor(getResources().getColor(R.color.titleColor));
                }else{
                    tag = "2";
                    layout_tag_0.setBackgroundResource(R.drawable.border_address_tag_0);
                    layout_tag_1.setBackgroundResource(R.drawable.border_address_tag_1);
                    layout_tag_2.setBackgroundResource(R.drawable.border_address_tag_0);
                    tv_tag_0.setTextColor(getResources().getColor(R.color.titleColor));
                    tv_tag_1.setTextColor(getResources().getColor(R.color.whiteColor));
                    tv_tag_2.setTextColor(getResources().getColor(R.color.titleColor));
                }
                break;
            // The third chip uses the same toggle rule with value "3".
            case R.id.layout_tag_2:
                if(tag.equals("3")){
                    tag = "";
                    layout_tag_0.setBackgroundResource(R.drawable.border_address_tag_0);
                    layout_tag_1.setBackgroundResource(R.drawable.border_address_tag_0);
                    layout_tag_2.setBackgroundResource(R.drawable.border_address_tag_0);
                    tv_tag_0.setTextColor(getResources().getColor(R.color.titleColor));
                    tv_tag_1.setTextColor(getResources().getColor(R.color.titleColor));
                    tv_tag_2.setTextColor(getResources().getColor(R.color.titleColor));
                }else{
                    tag = "3";
                    layout_tag_0.setBackgroundResource(R.drawable.border_address_tag_0);
                    layout_tag_1.setBackgroundResource(R.drawable.border_address_tag_0);
                    layout_tag_2.setBackgroundResource(R.drawable.border_address_tag_1);
                    tv_tag_0.setTextColor(getResources().getColor(R.color.titleColor));
                    tv_tag_1.setTextColor(getResources().getColor(R.color.titleColor));
                    tv_tag_2.setTextColor(getResources().getColor(R.color.whiteColor));
                }
                break;
            // Opens the region chooser with request code 1000; onActivityResult handles its
            // answer.
            case R.id.layout_area:
                Intent intent = new Intent();
                intent.setClass(this,ChooseAreaActivity.class);
                startActivityForResult(intent,1000);
                break;
            // Flips the flag that the upload methods turn into isDefault "1" or "2", and swaps the
            // icon to match.
            case R.id.layout_default:
                isDefault = !isDefault;
                if(isDefault){
                    iv_default.setImageResource(R.mipmap.default_1);
                }else{
                    iv_default.setImageResource(R.mipmap.default_0);
                }
                break;
            // The mode is decided again here from addressId: a non-empty id edits, an empty one
            // adds.
            case R.id.layout_confirm:

                if(addressId.length()>0){
                    upLoadEditAddressInfo();
                }else{
                    upLoadAddAddressInfo();
                }
                break;
            // Delete asks for confirmation first. Only the positive button sends the request; the
            // negative button does nothing beyond the dialog closing.
            case R.id.layout_del:
                AlertDialog alert = new AlertDialog.Builder(this)
                        .setTitle(null)
                        .setMessage("确定要删除该地址吗")
                        .setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                                loadDelAddressDatas();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加取消按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();
                alert.show();
                break;
        }
    }

    /**
     * Accepts only request 1000 answered with result code 1001. Any other pair, such as the
     * default cancelled result when the chooser is closed with back, leaves the region fields
     * untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1000 && resultCode == 1001){
            // The chooser supplies names for the label and ids for the request, and the six extras
            // replace the previous selection together.
            String province = data.getStringExtra("province");
            provinceId = data.getStringExtra("provinceId");
            String city = data.getStringExtra("city");
            cityId = data.getStringExtra("cityId");
            String area = data.getStringExtra("area");
            areaId = data.getStringExtra("areaId");
            tv_area.setText(province+city+area);
            tv_area.setTextColor(getResources().getColor(R.color.titleColor));
            // The region label has no text watcher, so the button look is refreshed here after the
            // ids change.
            changeBtnStatus();
        }
    }
}
