package com.zalvania.monkeymall.Home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvania.monkeymall.Bean.GoodsBean;
import com.zalvania.monkeymall.Public.BaseActivity;
import com.zalvania.monkeymall.Public.LoginActivity;
import com.zalvania.monkeymall.R;
import com.zalvania.monkeymall.Utils.AllUrl;
import com.zalvania.monkeymall.Utils.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;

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

/**
 * 消息列表
 */
public class MessageListActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private RelativeLayout layout_back;
    private String token;
    private MessageListViewAdapt adapt;
    public SharedPreferencesUtil preferencesUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickWhiteColor();
        setContentView(R.layout.activity_message);

        preferencesUtil = new SharedPreferencesUtil(this);
        token = preferencesUtil.getString("userInfoFile", "token", "");


        listView = findViewById(R.id.list_view);

        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);


        adapt = new MessageListViewAdapt();
        listView.setAdapter(adapt);
        adapt.notifyDataSetChanged();
        loadGoodsListDatas();
    }


    private void loadGoodsListDatas() {
        String url = AllUrl.我的优惠券;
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
                        List<GoodsBean> beanList = new ArrayList<>();
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject object = list.optJSONObject(i);
                            GoodsBean bean = new GoodsBean(object);
                            beanList.add(bean);
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapt.list = beanList;
                                adapt.notifyDataSetChanged();
                            }
                        });

                    } else if (code == 401) {
                        Intent intent = new Intent();
                        intent.setClass(MessageListActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MessageListActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                //返回
                finish();
                break;
            default:
                break;
        }
    }


    class MessageListViewAdapt extends BaseAdapter {
        List<GoodsBean> list = new ArrayList<>();

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(MessageListActivity.this).inflate(R.layout.item_message, null);
                viewHolder = new ViewHolder();

                viewHolder.iv_pic = convertView.findViewById(R.id.iv_pic);
                viewHolder.tv_title = convertView.findViewById(R.id.tv_title);
                viewHolder.tv_price = convertView.findViewById(R.id.tv_price);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            GoodsBean bean = list.get(i);
            viewHolder.tv_title.setText(bean.getName());
            if (bean.getPicUrl().length() > 0) {
                Picasso.with(MessageListActivity.this).load(bean.getPicUrl()).error(R.drawable.ic_launcher_background).into(viewHolder.iv_pic);
            }
            return convertView;
        }

        class ViewHolder {
            RelativeLayout layout_item;

            ImageView iv_pic;

            TextView tv_title;
            TextView tv_price;

        }
    }
}
