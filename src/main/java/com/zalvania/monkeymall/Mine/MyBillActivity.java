/*
 * Shows the signed-in user's saved invoice entries in a list and lets the user add or edit one or
 * open a help page; when started with the "isOrder" extra set, it also lets the user pick one and
 * hand it back to the caller. The token read from preferences is sent as a "token" header on a GET
 * request. The OkHttp callback parses the JSON on a background thread, builds BillBean objects and
 * attaches a fresh adapter to the ListView on the UI thread. The list is requested in onCreate and
 * again in every onResume, so coming back from the add or edit screen reloads it.
 */
package com.zalvania.monkeymall.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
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
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 我的发票
* */
public class MyBillActivity extends BaseActivity implements View.OnClickListener{

    private ListView listView;
    private RelativeLayout layout_add;
    private MyBillListViewAdapt adapt;

    /**
     * Created once in onCreate and reused by onResume to re-read the token.
     */
    public SharedPreferencesUtil preferencesUtil;
    /**
     * Value stored under "token" in the "userInfoFile" preferences, or an empty string when none
     * is saved; it is sent as the request header.
     */
    private String token;

    private View footerView;
    private RelativeLayout layout_help;
    private RelativeLayout layout_back;

    /**
     * Selection mode flag. When true, tapping a row returns that bill to the caller instead of
     * doing nothing.
     */
    private boolean isOrder;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickWhiteColor();
        setContentView(R.layout.activity_my_bill);

        // A missing extra means false, so by default the screen is only for browsing and editing.
        isOrder = getIntent().getBooleanExtra("isOrder",false);
        preferencesUtil = new SharedPreferencesUtil(this);

        token = preferencesUtil.getString("userInfoFile","token","");

        listView = findViewById(R.id.list_view);
        layout_add = findViewById(R.id.layout_add);
        layout_add.setOnClickListener(this);

        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        layout_help = findViewById(R.id.layout_help);
        layout_help.setOnClickListener(this);

        // Android calls onResume right after onCreate, so on first launch this request is followed
        // by a second one. Whichever response is handled last sets the adapter.
        loadMyBillListDatas();

    }

    @Override
    protected void onResume() {
        super.onResume();
        token = preferencesUtil.getString("userInfoFile","token",""); // 登录后回到本页用新的token
        loadMyBillListDatas();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_add: {
                Intent intent = new Intent();
                intent.setClass(this, AddBillActivity.class);
                // The add button passes an empty "billId". The edit button in each row passes that
                // bill's id instead.
                intent.putExtra("billId","");
                startActivity(intent);
            }
            break;
            case R.id.layout_back: {
                finish();
            }
            break;
            case R.id.layout_help: {
                Intent intent = new Intent();
                intent.setClass(this, WebActivity.class);
                // WebActivity receives its page title and address through the "title" and "url"
                // extras.
                intent.putExtra("title","帮助中心");
                intent.putExtra("url","http://shop-web.example/index.php/app/wap/promote");
                startActivity(intent);
            }
            break;
        }
    }


    // MARK:请求发票列表
    private void loadMyBillListDatas() {

        // A new client is built for each request. Nothing else in the class keeps a reference to
        // it.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token",token)
                .url(AllUrl.发票列表)
                .get()
                .build();

        // enqueue returns at once and runs the callback on an OkHttp worker thread. For that
        // reason every view change below is posted through runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.body() != null) {
                    String json = null;
                    JSONObject jsonObject = null;
                    try {
                        // The body can be read only once. A read or parse failure just returns,
                        // and the list keeps what it showed before.
                        json = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }

                    try {
                        jsonObject = new JSONObject(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    // body could not be read or parsed
                    if (jsonObject == null) {
                        return;
                    }

                    // optInt gives 0 when "code" is missing. For example, a body of
                    // {"message":"x"} gives code 0 and shows a toast of "x". Only a code of
                    // exactly 1 is treated as success.
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (code == 1) {

                        JSONArray array = jsonObject.optJSONArray("data");
                        List<BillBean> list = new ArrayList<>();
                        // Each element of "data" becomes one BillBean, in server order. List
                        // position is the row position.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            BillBean bean = new BillBean(object);
                            list.add(bean);
                        }

                        // The old adapter is replaced rather than updated. The list is built off
                        // the UI thread and handed over only inside the posted Runnable.
                        adapt = new MyBillListViewAdapt(list);
                        MyBillActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listView.setAdapter(adapt);
                                adapt.notifyDataSetChanged();
                            }
                        });
                    } else {
                        MyBillActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyBillActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });

    }


    // MARK: 适配器
    class MyBillListViewAdapt extends BaseAdapter{

        /**
         * Holds the list it was built with. A reload creates a new adapter instead of changing
         * this list.
         */
        public MyBillListViewAdapt(List<BillBean> list) {
            this.list = list;
        }

        List<BillBean> list;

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
            // The row position is used as the id, not the bill's own id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder holder;
            // A row view is inflated only when ListView has none to recycle. Its subviews are
            // looked up once and cached in a ViewHolder stored as the view's tag.
            if (view == null) {
                view = LayoutInflater.from(MyBillActivity.this).inflate(R.layout.item_my_bill, null);
                holder = new ViewHolder();
                holder.layout_item = view.findViewById(R.id.layout_item);
                holder.tv_num = view.findViewById(R.id.tv_num);
                holder.tv_phone = view.findViewById(R.id.tv_phone);
                holder.tv_title = view.findViewById(R.id.tv_title);
                holder.tv_tag = view.findViewById(R.id.tv_tag);
                holder.layout_defalut = view.findViewById(R.id.layout_defalut);
                holder.layout_edit = view.findViewById(R.id.layout_edit);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final BillBean bean = list.get(i);

            // Type 1 is shown as personal with the tax-number line hidden. Any other value is
            // shown as company with "税号：" plus the fee number. Both branches set visibility,
            // because a recycled row may carry the other state.
            if (bean.getType() == 1) {
                holder.tv_num.setVisibility(View.GONE);
                holder.tv_tag.setText("个人");
            } else {
                holder.tv_tag.setText("公司");
                holder.tv_num.setVisibility(View.VISIBLE);
                holder.tv_num.setText("税号：" + bean.getFeeNo());
            }

            // The default marker shows only when isDefault is exactly 1. Otherwise it is hidden,
            // which also clears it on recycled rows.
            if (bean.getIsDefault() == 1) {
                holder.layout_defalut.setVisibility(View.VISIBLE);
            } else {
                holder.layout_defalut.setVisibility(View.GONE);
            }

            holder.tv_title.setText("发票抬头  " + bean.getName());
            holder.tv_phone.setText("收票人手机号：" + bean.getPhone());

            // Listeners are set again on every bind, so they capture this position's bean rather
            // than the one a recycled view first showed.
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Outside selection mode a row tap does nothing. Only the edit button reacts.
                    if (isOrder) {
                        Intent intent = new Intent();
                        intent.putExtra("id",String.valueOf(bean.getId()));
                        intent.putExtra("title",bean.getName());
                        // The caller gets result code 3001, with the bill id as a string under
                        // "id" and its name under "title".
                        setResult(3001,intent);
                        finish();
                    }
                }
            });

            holder.layout_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // The id is passed as a string. When the edit screen closes, onResume reloads
                    // the list.
                    intent.putExtra("billId",String.valueOf(bean.getId()));
                    intent.setClass(MyBillActivity.this,AddBillActivity.class);
                    MyBillActivity.this.startActivity(intent);

                }
            });


            return view;
        }

        /**
         * Caches a row's subviews so getView does not search the layout again for recycled rows.
         */
        class ViewHolder {
            RelativeLayout layout_item;
            TextView tv_num;
            TextView tv_phone;
            TextView tv_title;

            TextView tv_tag;
            RelativeLayout layout_defalut;

            RelativeLayout layout_edit;

        }

    }

}
