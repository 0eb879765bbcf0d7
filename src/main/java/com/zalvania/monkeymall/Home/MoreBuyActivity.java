package com.zalvania.monkeymall.Home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvania.monkeymall.Bean.GoodsRecordBean;
import com.zalvania.monkeymall.Public.BaseActivity;
import com.zalvania.monkeymall.Public.LoginActivity;
import com.zalvania.monkeymall.R;
import com.zalvania.monkeymall.Utils.AllUrl;
import com.zalvania.monkeymall.Utils.GetTimeAgo;
import com.zalvania.monkeymall.Utils.LTRoundImageView;
import com.zalvania.monkeymall.Utils.SharedPreferencesUtil;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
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
 * 购买记录
 */
public class MoreBuyActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private RelativeLayout layout_back;
    private ImageView iv_pic;

    private TextView tv_price, tv_title;

    private String token;
    private MoreBuyListViewAdapt adapt;
    public SharedPreferencesUtil preferencesUtil;

    private String goodsId;
    private String name;
    private String picUrl;
    private String price;

    private List<GoodsRecordBean> beanList;

    private int page;
    private RefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferencesUtil = new SharedPreferencesUtil(this);
        token = preferencesUtil.getString("userInfoFile", "token", "");

        goodsId = getIntent().getStringExtra("goodsId");
        name = getIntent().getStringExtra("name");
        price = getIntent().getStringExtra("price");
        picUrl = getIntent().getStringExtra("picUrl");

        listView = findViewById(R.id.list_view);
        page = 1;

        setUpViews();
        setUpFreshLayout();
        loadGoodsListDatas();
    }

    /**
     * 设置用户界面
     */
    private void setUpViews() {
        clickWhiteColor();
        setContentView(R.layout.activity_more_buy);

        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);

        tv_price = findViewById(R.id.tv_price);
        tv_title = findViewById(R.id.tv_title);

        iv_pic = findViewById(R.id.iv_pic);

        listView = findViewById(R.id.list_view);

        tv_title.setText(name);
        tv_price.setText("¥" + price);
        if (picUrl.length() > 0) {
            Picasso.with(this).load(picUrl).error(R.drawable.ic_launcher_background).into(iv_pic);

        }
    }

    /**
     * 设置刷新控件
     */
    private void setUpFreshLayout() {
        refreshLayout = findViewById(R.id.layout_refresh);

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        //下拉时内容跟随Header移动
        refreshLayout.setEnableHeaderTranslationContent(true);

        //刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                loadGoodsListDatas();//加载购买记录数据
                Log.i("i", "刷新");
            }
        });

        //加载监听
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page++;
                loadGoodsListDatas();
                Log.i("i", "加载更多");
            }
        });

    }

    /**
     * 加载购买记录数据
     */
    private void loadGoodsListDatas() {
        String url = AllUrl.购买历史列表 + "?goodsId=" + goodsId + "&pageNum=" + String.valueOf(page) + "&pageSize=20";
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Log.i("---i", url);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MoreBuyActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MoreBuyActivity.this, "网络失败", Toast.LENGTH_SHORT).show();
                        refreshLayout.finishRefresh(0);
                        refreshLayout.finishLoadMore(0);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String r = null;
                    try {
                        r = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFailure(call, e);
                        return;
                    }

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(r);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }
                    int code = jsonObject.optInt("code");
                    final String message = jsonObject.optString("message");
                    if (code == 1) {
                        Log.i("----i", r);

                        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                        JSONArray list = jsonObjectData.optJSONArray("list");
                        MoreBuyActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (page == 1) {
                                    beanList = new ArrayList<>();
                                }
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject object = list.optJSONObject(i);
                                    GoodsRecordBean bean = new GoodsRecordBean(object);
                                    beanList.add(bean);
                                }
                                if (page == 1) {
                                    adapt = new MoreBuyListViewAdapt(beanList);
                                    listView.setAdapter(adapt);
                                    refreshLayout.finishRefresh(0);
                                } else {
                                    if (list.length() < 20) {
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    } else {
                                        refreshLayout.finishLoadMore(0);
                                    }
                                }
                                adapt.notifyDataSetChanged();
                            }
                        });

                    } else if (code == 401) {
                        Intent intent = new Intent();
                        intent.setClass(MoreBuyActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        MoreBuyActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MoreBuyActivity.this, message, Toast.LENGTH_SHORT).show();
                                refreshLayout.finishRefresh(0);
                                refreshLayout.finishLoadMore(0);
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


    class MoreBuyListViewAdapt extends BaseAdapter {
        List<GoodsRecordBean> list;

        public MoreBuyListViewAdapt(List<GoodsRecordBean> list) {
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
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(MoreBuyActivity.this).inflate(R.layout.item_more_buy, null);
                viewHolder = new ViewHolder();

                viewHolder.tv_user = convertView.findViewById(R.id.tv_user);
                viewHolder.iv_user = convertView.findViewById(R.id.iv_user);
                viewHolder.tv_time = convertView.findViewById(R.id.tv_time);
                viewHolder.tv_type = convertView.findViewById(R.id.tv_type);
                viewHolder.tv_price = convertView.findViewById(R.id.tv_price);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            GoodsRecordBean bean = list.get(i);
            viewHolder.tv_type.setText(bean.getGoodsName());
            String time = GetTimeAgo.getTimeAgo(bean.getCreateTime());
            viewHolder.tv_time.setText(time);
            viewHolder.tv_user.setText(bean.getNickName());
            viewHolder.tv_price.setText("¥" + String.valueOf(bean.getCounterPrice()));
            if (bean.getHeadImageUrl() != null) {
                Picasso.with(MoreBuyActivity.this).load(bean.getHeadImageUrl()).error(R.mipmap.erro_pic).into(viewHolder.iv_user);
            }
            return convertView;
        }

        class ViewHolder {
            LTRoundImageView iv_user;
            TextView tv_type;
            TextView tv_time;
            TextView tv_user;
            TextView tv_price;
        }
    }
}
