/*
 * Shows one of two lists chosen by two top tabs: the user's favourited goods (loaded at start) or
 * the browsing history. Each loader sends the stored token as a "token" header on a GET request
 * and parses the JSON on OkHttp's worker thread into HistoryBean objects. On the UI thread it then
 * swaps in a new CollectionListViewAdapt and, if the list is empty, shows a placeholder with a
 * tab-specific image and text. A tab click first restyles the two tab headers and then starts the
 * matching request. Both loaders write the same adapt field and ListView, so whichever response is
 * handled last is what the user sees. Tapping a row opens GoodsDetailsActivity for that goods id.
 */
package com.zalvania.monkeymall.Mine;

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

import com.zalvania.monkeymall.Bean.HistoryBean;
import com.zalvania.monkeymall.Home.GoodsDetailsActivity;
import com.zalvania.monkeymall.Public.BaseActivity;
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

/*
 * 商品收藏
 * */
public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    /**
     * Shared by both tabs. Each successful load replaces it with an adapter over the new list.
     */
    private CollectionListViewAdapt adapt;

    //导航
    private TextView tv_nav;
    /**
     * Tab widgets: a header and a title for each tab, plus an underline whose visibility marks the
     * selected tab.
     */
    private RelativeLayout layout_back;
    private RelativeLayout layout_top_0;
    private RelativeLayout layout_top_1;
    private TextView tv_top_0;
    private TextView tv_top_1;
    private TextView line_top_0;
    private TextView line_top_1;

    //空占位
    private RelativeLayout layout_empty;
    /**
     * These are filled only when a list comes back empty. The image and text depend on which
     * loader produced the empty list.
     */
    private TextView tv_hint;
    private ImageView iv_hint;


    public SharedPreferencesUtil preferencesUtil;
    /**
     * Read once in onCreate. Unlike the list data, it is not re-read when the activity resumes.
     */
    private String token;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickWhiteColor();

        preferencesUtil = new SharedPreferencesUtil(this);

        token = preferencesUtil.getString("userInfoFile", "token", "");

        // initViews calls setContentView, so it must run before any view lookup and before a load
        // whose callback touches listView and layout_empty.
        initViews();

        // seleteOrderOne is not called here. On launch the tab headers keep whatever styling the
        // layout gives them until a tab is tapped.
        loadCollectionListDatas();
    }

    private void initViews() {
        setContentView(R.layout.activity_my_collection);
        listView = findViewById(R.id.list_view);

        tv_nav = findViewById(R.id.tv_nav);

        layout_empty = findViewById(R.id.layout_empty);
        tv_hint = findViewById(R.id.tv_hint);
        iv_hint = findViewById(R.id.iv_hint);


        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);

        layout_top_0 = findViewById(R.id.layout_top_0);
        layout_top_0.setOnClickListener(this);
        layout_top_1 = findViewById(R.id.layout_top_1);
        layout_top_1.setOnClickListener(this);

        tv_top_0 = findViewById(R.id.tv_top_0);
        tv_top_1 = findViewById(R.id.tv_top_1);


        line_top_0 = findViewById(R.id.line_top_0);
        line_top_1 = findViewById(R.id.line_top_1);
    }

    // MARK:--商品收藏----------------------------------------------------
    private void loadCollectionListDatas() {

        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", token)
                .url(AllUrl.收藏列表)
                .get()
                .build();

        // The callback runs on an OkHttp worker thread. Views are touched only inside the
        // Runnables posted with runOnUiThread.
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
                        // The body can be read only once. A read or parse failure returns
                        // silently, and the screen keeps its previous list and empty state.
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

                    // optInt gives 0 when "code" is missing, and optString gives an empty string
                    // when "message" is missing. Any code other than 1 goes to the toast branch,
                    // for example code 0 with "message":"x" shows "x".
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (code == 1) {
                        // Favourites are parsed into HistoryBean too, so both tabs share one bean
                        // type and one adapter class.
                        JSONArray array = jsonObject.optJSONArray("data");
                        // Final so that the posted Runnable can read its size when deciding
                        // whether to show the empty placeholder.
                        final List<HistoryBean> beanList = new ArrayList<>();

                        for (int k = 0; k < array.length(); k++) {
                            JSONObject object = array.optJSONObject(k);
                            HistoryBean bean = new HistoryBean(object);
                            beanList.add(bean);
                        }

                        // Assigned on the worker thread, but attached to the ListView only on the
                        // UI thread below.
                        adapt = new CollectionListViewAdapt(beanList);
                        MyCollectionActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listView.setAdapter(adapt);

                                // The placeholder is hidden for a non-empty list. For an empty one
                                // it is shown with the favourites image and text, which overwrite
                                // anything the history tab set earlier.
                                if (beanList.size() > 0) {
                                    layout_empty.setVisibility(View.GONE);
                                } else {
                                    layout_empty.setVisibility(View.VISIBLE);
                                    iv_hint.setImageResource(R.mipmap.collection_empty);
                                    tv_hint.setText("暂无收藏的产品");

                                }

                                adapt.notifyDataSetChanged();
                            }
                        });
                    } else {
                        MyCollectionActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyCollectionActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });

    }

    // MARK: --浏览足迹-----------------------------------------------------------
    private void loadHistoryListDatas() {

        // Same flow as the favourites loader, except for the endpoint and the empty-state image
        // and text.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", token)
                .url(AllUrl.足迹列表)
                .get()
                .build();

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

                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    // A code of exactly 1 is success. Anything else, including a missing code,
                    // shows the server message as a toast.
                    if (code == 1) {
                        JSONArray array = jsonObject.optJSONArray("data");

                        final List<HistoryBean> beanList = new ArrayList<>();

                        for (int k = 0; k < array.length(); k++) {
                            JSONObject object = array.optJSONObject(k);
                            HistoryBean bean = new HistoryBean(object);
                            beanList.add(bean);
                        }

                        adapt = new CollectionListViewAdapt(beanList);
                        MyCollectionActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listView.setAdapter(adapt);

                                // An empty history list shows the placeholder with the history
                                // image and text. A non-empty one hides the placeholder left by
                                // either tab.
                                if (beanList.size() > 0) {
                                    layout_empty.setVisibility(View.GONE);
                                } else {
                                    layout_empty.setVisibility(View.VISIBLE);
                                    iv_hint.setImageResource(R.mipmap.history_empty);
                                    tv_hint.setText("暂无浏览足迹");

                                }

                                adapt.notifyDataSetChanged();
                            }
                        });
                    } else {
                        MyCollectionActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyCollectionActivity.this, message, Toast.LENGTH_SHORT).show();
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
            case R.id.layout_back: {
                finish();
            }
            break;
            case R.id.layout_top_0: {
                // The header is restyled before the request starts, so the selected tab changes at
                // once while the list still shows the old data. Tapping the already selected tab
                // fetches it again.
                seleteOrderOne();
                loadCollectionListDatas();
            }
            break;
            case R.id.layout_top_1: {
                // Switching to history restyles the headers and then requests the history list.
                // The new adapter replaces the favourites one when the response arrives.
                seleteOrderTwo();
                loadHistoryListDatas();
            }
            break;
        }
    }

    /**
     * Marks the first tab selected: title color and a visible underline on it, content color on
     * the other tab. INVISIBLE keeps the hidden underline's space, so the layout does not shift.
     */
    private void seleteOrderOne() {
        tv_top_0.setTextColor(getResources().getColor(R.color.titleColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.contentColor));

        line_top_0.setVisibility(View.VISIBLE);
        line_top_1.setVisibility(View.INVISIBLE);

    }

    /**
     * Mirror of seleteOrderOne with the two tabs swapped.
     */
    private void seleteOrderTwo() {
        tv_top_0.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.titleColor));

        line_top_0.setVisibility(View.INVISIBLE);
        line_top_1.setVisibility(View.VISIBLE);
    }


// MARK: --适配器---------------------------------------------------------------

    class CollectionListViewAdapt extends BaseAdapter {
        /**
         * The list this adapter was built with. A tab switch or reload builds a new adapter rather
         * than changing this list.
         */
        List<HistoryBean> list;

        public CollectionListViewAdapt(List<HistoryBean> list) {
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
            // The row position is used as the id, not the goods id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A row view is inflated only when ListView has none to recycle. Its subviews are
            // looked up once and cached in a ViewHolder stored as the view's tag.
            if (view == null) {
                view = LayoutInflater.from(MyCollectionActivity.this).inflate(R.layout.item_my_collection, null);
                holder = new ViewHolder();

                holder.layout_item = view.findViewById(R.id.layout_item);
                holder.tv_price = view.findViewById(R.id.tv_price);
                holder.tv_title = view.findViewById(R.id.tv_title);
                holder.tv_sale = view.findViewById(R.id.tv_sale);
                holder.iv_pic = view.findViewById(R.id.iv_pic);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final HistoryBean bean = list.get(i);
            // Title, price and monthly sales come from the nested goods object. The price is
            // prefixed with "￥" and the sales count with "月售".
            holder.tv_title.setText(bean.getGoods().getName());
            holder.tv_price.setText("￥" + String.valueOf(bean.getGoods().getCounterPrice()));
            holder.tv_sale.setText("月售" + String.valueOf(bean.getGoods().getVolumeSize()));

            Log.i("i", String.valueOf(bean));

            // The image is requested only for a non-empty URL. If loading fails, Picasso shows
            // ic_launcher_background.
            if (bean.getGoods().getPicUrl().length() > 0) {
                Picasso.with(MyCollectionActivity.this).load(bean.getGoods().getPicUrl()).error(R.drawable.ic_launcher_background).into(holder.iv_pic);
            }


            // Set again on every bind, so the listener captures this position's bean even when the
            // view is recycled.
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(MyCollectionActivity.this, GoodsDetailsActivity.class);
                    // The id comes from the bean's own getGoodsId, not from the nested goods
                    // object, and is passed as a string under "goodsId".
                    intent.putExtra("goodsId",String.valueOf(bean.getGoodsId()));
                    MyCollectionActivity.this.startActivity(intent);
                }
            });


            return view;
        }

        /**
         * Caches a row's subviews so getView does not search the layout again for recycled rows.
         */
        class ViewHolder {
            RelativeLayout layout_item;
            TextView tv_price;
            TextView tv_title;
            TextView tv_sale;

            ImageView iv_pic;
        }
    }

}
