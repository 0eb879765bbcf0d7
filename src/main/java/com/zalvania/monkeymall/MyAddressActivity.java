/*
 * Shows the user's saved shipping addresses in a list fetched from the server, and lets the user
 * pick, edit, add, or delete one after confirmation. Each successful fetch replaces
 * addressBeanList and installs a new adapter over that same list on the UI thread, and the click
 * handlers index into it. The list is fetched again in onResume, which runs after onCreate and
 * after returning from the editor, and again after a successful delete. When started with isOrder
 * set, choosing an address, or adding one through the empty-state button, sends it back to the
 * caller with result code 1001 instead of opening the editor.
 */
package com.zalvania.monkeymall;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvania.monkeymall.Bean.AddressBean;
import com.zalvania.monkeymall.Mine.AddAddressActivity;
import com.zalvania.monkeymall.Public.BaseActivity;
import com.zalvania.monkeymall.Utils.AllUrl;
import com.zalvania.monkeymall.Utils.SharedPreferencesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//我的地址
public class MyAddressActivity extends BaseActivity implements View.OnClickListener {
    public SharedPreferencesUtil preferencesUtil;
    private RelativeLayout layout_back, layout_add;
    /**
     * Login token from the userInfoFile preferences, sent as the token header on every request and
     * read again in onResume.
     */
    private String token;
    private ListView listView;
    /**
     * Replaced by each successful list fetch and shared with the adapter, so a list position is
     * also an index into this list.
     */
    private List<AddressBean> addressBeanList;
    private MyAddressListViewAdapt adapt;
    private View emptyView;
    /**
     * Shown in place of the list when a fetch returns zero addresses.
     */
    private RelativeLayout layout_empty;
    /**
     * True when the caller asked for an address to be chosen and returned rather than edited.
     */
    private boolean isOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);
        clickWhiteColor();
        // Defaults to false, so a plain launch makes taps open the editor.
        isOrder = getIntent().getBooleanExtra("isOrder", false);
        preferencesUtil = new SharedPreferencesUtil(this);
        // Falls back to an empty string when no token is stored.
        token = preferencesUtil.getString("userInfoFile", "token", "");
        listView = findViewById(R.id.list_view);
        layout_empty = findViewById(R.id.layout_empty);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter wraps this same list, so position i picks the tapped address
                // directly.
                final AddressBean addressBean = addressBeanList.get(i);
                // In selection mode the chosen address goes back to the caller with result code
                // 1001 and this screen closes; otherwise the tap opens the editor for that address
                // id.
                if (isOrder) {
                    Intent intent = new Intent();
                    intent.putExtra("id", String.valueOf(addressBean.getId()));
                    intent.putExtra("name", addressBean.getName());
                    intent.putExtra("phone", addressBean.getTel());
                    intent.putExtra("address", addressBean.getAddressDetail());
                    setResult(1001, intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(MyAddressActivity.this, AddAddressActivity.class);
                    intent.putExtra("addressId", String.valueOf(addressBean.getId()));
                    startActivity(intent);
                }

                Log.i("i", String.valueOf(i) + "---------——点击了");
            }
        });
        layout_add = findViewById(R.id.layout_add);
        layout_add.setOnClickListener(this);
        RelativeLayout layout_add_empty = findViewById(R.id.layout_empty_add);
        layout_add_empty.setOnClickListener(this);
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        // Long press asks for confirmation before deleting; returning true consumes the event, so
        // the short-click handler does not also run.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final AddressBean addressBean = addressBeanList.get(position);
                Log.i("i", String.valueOf(position));
                AlertDialog alertDialog = new AlertDialog.Builder(MyAddressActivity.this)
                        .setTitle(null)
                        .setMessage("确定要删除该地址吗")
                        .setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletion happens only on the positive button; the negative
                                // button just closes the dialog.
                                loadDelAddressDatas(String.valueOf(addressBean.getId()));
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create();
                alertDialog.show();
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        token = preferencesUtil.getString("userInfoFile", "token", ""); // 登录后回到本页用新的token
        // This one call covers the first load and every return to the screen, including coming
        // back from the editor after an edit or add.
        loadMyAddressListDatas();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            // Both add buttons open the editor with an empty addressId instead of an existing id,
            // and use request code 5000 so onActivityResult can pick up the result.
            case R.id.layout_add:
                Intent intent = new Intent();
                intent.setClass(MyAddressActivity.this, AddAddressActivity.class);
                intent.putExtra("addressId", "");
                startActivityForResult(intent, 5000);
                break;
            case R.id.layout_empty_add:
                Intent intentAdd = new Intent();
                intentAdd.setClass(MyAddressActivity.this, AddAddressActivity.class);
                // Unlike the top add button, the empty-state button also passes isOrder true to
                // the editor.
                intentAdd.putExtra("isOrder", true);
                intentAdd.putExtra("addressId", "");
                startActivityForResult(intentAdd, 5000);
                break;
        }
    }

    //删除收货地址
    private void loadDelAddressDatas(String id) {
        // Posts the id as JSON with the token header. On code 1 the list is fetched again so the
        // deleted row disappears; on any other code the server's message is toasted. Network
        // failures do nothing.
        OkHttpClient okHttpClient = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder()
                .addHeader("token", token)
                .url(AllUrl.删除地址)
                .post(RequestBody.create(mediaType, String.valueOf(jsonObject)))
                .build();
        Call call = okHttpClient.newCall(request);
        // OkHttp runs these callbacks off the UI thread, which is why every view change below goes
        // through runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A null body ends the callback with no feedback; unreadable or non-JSON bodies
                // return early the same way.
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
                    // optInt gives 0 when code is missing, so a reply without a code is treated as
                    // a failure and its message is toasted.
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (code == 1) {
                        MyAddressActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadMyAddressListDatas();
                            }
                        });
                    } else {
                        MyAddressActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyAddressActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Fetches the address list with a GET carrying the token header. On code 1 each element of the
     * data array becomes an AddressBean in a new list, and a new adapter over it is installed on
     * the UI thread; other codes toast the server's message. Network failures do nothing.
     */
    private void loadMyAddressListDatas() {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", token)
                .url(AllUrl.我的地址)
                .get()
                .build();
        Log.i("i", AllUrl.我的地址);
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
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
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    Log.i("i", data);
                    if (code == 1) {
                        JSONArray dataArr = jsonObject.optJSONArray("data");
                        addressBeanList = new ArrayList<AddressBean>();
                        // A data array of three objects yields three beans in the server's order,
                        // which is also the on-screen order.
                        for (int k = 0; k < dataArr.length(); k++) {
                            JSONObject jsonObj = dataArr.optJSONObject(k);
                            AddressBean addressBean = new AddressBean(jsonObj);
                            addressBeanList.add(addressBean);
                        }
                        // The adapter is built on the callback thread but attached to the ListView
                        // only inside the UI-thread runnable.
                        adapt = new MyAddressListViewAdapt(addressBeanList);
                        MyAddressActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Zero entries show the empty layout; one or more hide it.
                                if (addressBeanList.size() > 0) {
                                    layout_empty.setVisibility(View.GONE);
                                } else {
                                    layout_empty.setVisibility(View.VISIBLE);
                                }
                                listView.setAdapter(adapt);
                                adapt.notifyDataSetChanged();
                            }
                        });
                    } else {
                        MyAddressActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyAddressActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("i", String.valueOf(requestCode) + "--------");
        // Only in selection mode, and only when the editor for request 5000 returns result code
        // 5001, the new address id is passed straight back with result 1001 and empty name, phone
        // and address, and this screen closes.
        if (isOrder && requestCode == 5000 && resultCode == 5001) {
            String id = data.getStringExtra("id");
            Intent intent1 = new Intent();
            intent1.putExtra("id", id);
            intent1.putExtra("name", "");
            intent1.putExtra("phone", "");
            intent1.putExtra("address", "");
            setResult(1001, intent1);
            finish();
        }
    }

    /**
     * Adapter over the list it is given; the item id is simply the position.
     */
    class MyAddressListViewAdapt extends BaseAdapter {
        List<AddressBean> list = new ArrayList<>();

        public MyAddressListViewAdapt(List<AddressBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A row is inflated only when no recycled view is offered; its child views are then
            // cached in a ViewHolder stored as the view's tag, and recycled rows read them back
            // from it.
            if (view == null) {
                view = LayoutInflater.from(MyAddressActivity.this).inflate(R.layout.item_my_address, null);
                viewHolder = new ViewHolder();
                viewHolder.layout_item = view.findViewById(R.id.layout_item);
                viewHolder.tv_address = view.findViewById(R.id.tv_address);
                viewHolder.tv_user = view.findViewById(R.id.tv_user);
                viewHolder.tv_tag = view.findViewById(R.id.tv_tag);
                viewHolder.layout_defalut = view.findViewById(R.id.layout_defalut);
                viewHolder.layout_tag = view.findViewById(R.id.layout_tag);
                viewHolder.layout_edit = view.findViewById(R.id.layout_edit);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            final AddressBean addressBean = list.get(i);
            // Name and phone are joined with two spaces.
            viewHolder.tv_user.setText(addressBean.getName() + "  " + addressBean.getTel());
            // Province, city, area and detail are joined with no separator.
            viewHolder.tv_address.setText(addressBean.getProvince() + addressBean.getCity() + addressBean.getArea() + addressBean.getAddressDetail());
            // The default marker shows only when isDefault equals 1.
            if (addressBean.getIsDefault() == 1) {
                viewHolder.layout_defalut.setVisibility(View.VISIBLE);
            } else {
                viewHolder.layout_defalut.setVisibility(View.GONE);
            }
            // A non-empty msg shows the tag: "1" gives 家, "2" gives 公司, and any other non-empty
            // value gives 学校. An empty msg hides both tag views.
            if (addressBean.getMsg().length() > 0) {
                viewHolder.tv_tag.setVisibility(View.VISIBLE);
                viewHolder.layout_tag.setVisibility(View.VISIBLE);
                if (addressBean.getMsg().equals("1")) {
                    viewHolder.tv_tag.setText("家");
                } else if (addressBean.getMsg().equals("2")) {
                    viewHolder.tv_tag.setText("公司");
                } else {
                    viewHolder.tv_tag.setText("学校");
                }
            } else {
                viewHolder.tv_tag.setVisibility(View.GONE);
                viewHolder.layout_tag.setVisibility(View.GONE);
            }
            // Uses plain startActivity, so no result comes back here; the list is refreshed by
            // onResume when the editor closes.
            viewHolder.layout_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(MyAddressActivity.this, AddAddressActivity.class);
                    intent.putExtra("addressId", String.valueOf(addressBean.getId()));
                    startActivity(intent);
                }
            });
            return view;
        }

        class ViewHolder {
            RelativeLayout layout_item, layout_defalut, layout_tag, layout_edit;
            TextView tv_address, tv_user, tv_tag;
        }
    }
}
