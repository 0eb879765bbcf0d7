/*
 * Shows the user's shopping cart as a list, with a header, a footer holding an empty-cart panel
 * and twenty "recommended goods" cells, and a bottom bar for select-all, total and submit.
 * onCreateView reads the stored token, builds the views and fetches the cart; each response is
 * parsed into a CarBean on an OkHttp worker thread and then drawn by setDatas on the main thread.
 * Every cart change (check one, check all, change quantity, delete one, delete checked) posts JSON
 * with the token header. After a reply with code 1 it refetches through loadNewCarListDatas
 * instead of editing local state, so the screen always mirrors the server. The is_del flag
 * switches the bottom button between deleting checked items and checking out.
 */
package com.zalvania.monkeymall.ShopingCar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zalvania.monkeymall.Bean.CarBean;
import com.zalvania.monkeymall.Bean.CarGoodsBean;
import com.zalvania.monkeymall.Bean.GoodsBean;
import com.zalvania.monkeymall.Home.ConfirmOrderActivity;
import com.zalvania.monkeymall.Home.GoodsDetailsActivity;
import com.zalvania.monkeymall.MainActivity;
import com.zalvania.monkeymall.Mine.MyCollectionActivity;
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
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class ShopingCarFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; initViews looks up every widget through it, so it must
     * be set before initViews runs.
     */
    private View view;
    /**
     * Created in onCreateView and read again in onResume, which the fragment lifecycle runs after
     * onCreateView, so it is never null there.
     */
    public SharedPreferencesUtil preferencesUtil;
    /**
     * Read when the view is created and again on every resume, then sent as the "token" header on
     * every request this fragment makes; the empty string is the fallback when nothing is stored.
     */
    private String token;//token
    /**
     * True from view creation until the first cart response has been parsed; while it stays true,
     * onResume does not start a refresh, so the initial load is not duplicated.
     */
    private boolean is_first;
    /**
     * True when every cart item has checked == 1, recomputed in setDatas; the select-all tap sends
     * the opposite, so true sends "0" and false sends "1".
     */
    private boolean allChoose;
    /**
     * Edit-mode flag flipped by the edit button; it decides both the bottom button labels and
     * whether a submit tap deletes or checks out.
     */
    private boolean is_del;
    private ListView listView;
    private View headView;
    private View footerView;
    private TextView tv_total;
    private TextView tv_all;
    private TextView tv_submit;
    private TextView tv_edit;
    private TextView tv_empty;
    private RelativeLayout layout_submit;
    private RelativeLayout layout_goods_top;
    private RelativeLayout layout_goods_bottom;
    private RelativeLayout layout_bottom;
    private RelativeLayout layout_empty;
    /**
     * Rebuilt from scratch on every setDatas call, so it always wraps the list of the latest
     * CarBean.
     */
    private ShopCarListViewAdapt adapt;
    /**
     * Assigned on the OkHttp worker thread and read on the main thread inside setDatas, which is
     * only reached through runOnUiThread after the assignment.
     */
    private CarBean carBean;
    /**
     * These four lists run in parallel: index i in each belongs to the same footer cell, and
     * setDatas pairs that index with goods i from the CarBean.
     */
    private List<RelativeLayout> cellList;
    private List<ImageView> picList;
    private List<TextView> titleList;
    private List<TextView> priceList;

    public ShopingCarFragment() {
        // Required empty public constructor
    }

    /**
     * Order matters here: the token must be read before loadCarListDatas builds its request
     * header, and initViews must finish before any response reaches setDatas, which touches the
     * views it finds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_shop_car, container, false);
        preferencesUtil = new SharedPreferencesUtil(getActivity());
        token = preferencesUtil.getString("userInfoFile","token","");
        // Set before the first fetch so the onResume that follows creation does not start a second
        // request while this one is in flight.
        is_first = true;
        initViews();
        loadCarListDatas();
        return view;
    }

    //初始化视图
    private void initViews() {

        listView = view.findViewById(R.id.list_view);
        //长按只打日志并消费事件
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.i("i","------long----------");
                return true;
            }
        });
        //头部
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.shop_car_header_view,null);
        // The header and footer are added here, before setDatas first calls setAdapter, which
        // older ListView versions require; they stay attached across every later adapter swap.
        listView.addHeaderView(headView);
        // Hidden by setDatas whenever the cart has no items.
        layout_goods_top = headView.findViewById(R.id.layout_goods_top);
        //无商品、、可能喜欢
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.car_footer_view,null);
        // The footer holds both the empty-cart panel and all twenty recommendation cells, so both
        // scroll below the cart rows.
        listView.addFooterView(footerView);
        layout_goods_bottom = footerView.findViewById(R.id.layout_goods_bottom);
        // Shown only when the cart is missing or has zero items; its two buttons are handled by
        // the shared onClick switch.
        layout_empty = footerView.findViewById(R.id.layout_empty);
        RelativeLayout layout_empty_left = footerView.findViewById(R.id.layout_empty_left);
        layout_empty_left.setOnClickListener(this);
        RelativeLayout layout_empty_right = footerView.findViewById(R.id.layout_empty_right);
        layout_empty_right.setOnClickListener(this);

        //底部栏
        tv_total = view.findViewById(R.id.tv_total);
        tv_all = view.findViewById(R.id.tv_all);
        tv_all.setOnClickListener(this);
        tv_edit = view.findViewById(R.id.tv_edit);
        // The listener sits on the layout_edit container, not on tv_edit, and onClick matches on
        // R.id.layout_edit, so the whole area reacts to taps.
        view.findViewById(R.id.layout_edit).setOnClickListener(this);
        tv_submit = view.findViewById(R.id.tv_submit);
        layout_submit = view.findViewById(R.id.layout_submit);
        layout_submit.setOnClickListener(this);
        layout_bottom = view.findViewById(R.id.layout_bottom);
        // Kept hidden until setDatas finds at least one cart item.
        layout_bottom.setVisibility(View.GONE);
        // A listener makes the bar clickable, so taps on its empty area stop there; onClick has no
        // case for this id, so such taps trigger no request.
        layout_bottom.setOnClickListener(this);

        // Starting values before any data arrives: select-all assumed on and the bar in checkout
        // mode.
        allChoose = true;
        is_del = false;

        //推荐商品列表
        cellList = new ArrayList<>();
        picList = new ArrayList<>();
        titleList = new ArrayList<>();
        priceList = new ArrayList<>();
        //商品栏
        RelativeLayout layout_0 = footerView.findViewById(R.id.layout_recommend_0);
        RelativeLayout layout_1 = footerView.findViewById(R.id.layout_recommend_1);
        RelativeLayout layout_2 = footerView.findViewById(R.id.layout_recommend_2);
        RelativeLayout layout_3 = footerView.findViewById(R.id.layout_recommend_3);
        RelativeLayout layout_4 = footerView.findViewById(R.id.layout_recommend_4);
        RelativeLayout layout_5 = footerView.findViewById(R.id.layout_recommend_5);
        RelativeLayout layout_6 = footerView.findViewById(R.id.layout_recommend_6);
        RelativeLayout layout_7 = footerView.findViewById(R.id.layout_recommend_7);
        RelativeLayout layout_8 = footerView.findViewById(R.id.layout_recommend_8);
        RelativeLayout layout_9 = footerView.findViewById(R.id.layout_recommend_9);
        RelativeLayout layout_10 = footerView.findViewById(R.id.layout_recommend_10);
        RelativeLayout layout_11 = footerView.findViewById(R.id.layout_recommend_11);
        RelativeLayout layout_12 = footerView.findViewById(R.id.layout_recommend_12);
        RelativeLayout layout_13 = footerView.findViewById(R.id.layout_recommend_13);
        RelativeLayout layout_14 = footerView.findViewById(R.id.layout_recommend_14);
        RelativeLayout layout_15 = footerView.findViewById(R.id.layout_recommend_15);
        RelativeLayout layout_16 = footerView.findViewById(R.id.layout_recommend_16);
        RelativeLayout layout_17 = footerView.findViewById(R.id.layout_recommend_17);
        RelativeLayout layout_18 = footerView.findViewById(R.id.layout_recommend_18);
        RelativeLayout layout_19 = footerView.findViewById(R.id.layout_recommend_19);
        // Insertion order defines the index each cell gets, matching recommendation i in setDatas.
        cellList.add(layout_0);
        cellList.add(layout_1);
        cellList.add(layout_2);
        cellList.add(layout_3);
        cellList.add(layout_4);
        cellList.add(layout_5);
        cellList.add(layout_6);
        cellList.add(layout_7);
        cellList.add(layout_8);
        cellList.add(layout_9);
        cellList.add(layout_10);
        cellList.add(layout_11);
        cellList.add(layout_12);
        cellList.add(layout_13);
        cellList.add(layout_14);
        cellList.add(layout_15);
        cellList.add(layout_16);
        cellList.add(layout_17);
        cellList.add(layout_18);
        cellList.add(layout_19);
        //图片
        ImageView pic_0 = footerView.findViewById(R.id.iv_recommend_0);
        ImageView pic_1 = footerView.findViewById(R.id.iv_recommend_1);
        ImageView pic_2 = footerView.findViewById(R.id.iv_recommend_2);
        ImageView pic_3 = footerView.findViewById(R.id.iv_recommend_3);
        ImageView pic_4 = footerView.findViewById(R.id.iv_recommend_4);
        ImageView pic_5 = footerView.findViewById(R.id.iv_recommend_5);
        ImageView pic_6 = footerView.findViewById(R.id.iv_recommend_6);
        ImageView pic_7 = footerView.findViewById(R.id.iv_recommend_7);
        ImageView pic_8 = footerView.findViewById(R.id.iv_recommend_8);
        ImageView pic_9 = footerView.findViewById(R.id.iv_recommend_9);
        ImageView pic_10 = footerView.findViewById(R.id.iv_recommend_10);
        ImageView pic_11 = footerView.findViewById(R.id.iv_recommend_11);
        ImageView pic_12 = footerView.findViewById(R.id.iv_recommend_12);
        ImageView pic_13 = footerView.findViewById(R.id.iv_recommend_13);
        ImageView pic_14 = footerView.findViewById(R.id.iv_recommend_14);
        ImageView pic_15 = footerView.findViewById(R.id.iv_recommend_15);
        ImageView pic_16 = footerView.findViewById(R.id.iv_recommend_16);
        ImageView pic_17 = footerView.findViewById(R.id.iv_recommend_17);
        ImageView pic_18 = footerView.findViewById(R.id.iv_recommend_18);
        ImageView pic_19 = footerView.findViewById(R.id.iv_recommend_19);
        picList.add(pic_0);
        picList.add(pic_1);
        picList.add(pic_2);
        picList.add(pic_3);
        picList.add(pic_4);
        picList.add(pic_5);
        picList.add(pic_6);
        picList.add(pic_7);
        picList.add(pic_8);
        picList.add(pic_9);
        picList.add(pic_10);
        picList.add(pic_11);
        picList.add(pic_12);
        picList.add(pic_13);
        picList.add(pic_14);
        picList.add(pic_15);
        picList.add(pic_16);
        picList.add(pic_17);
        picList.add(pic_18);
        picList.add(pic_19);
        //标题
        TextView title_0 = footerView.findViewById(R.id.tv_recommend_title_0);
        TextView title_1 = footerView.findViewById(R.id.tv_recommend_title_1);
        TextView title_2 = footerView.findViewById(R.id.tv_recommend_title_2);
        TextView title_3 = footerView.findViewById(R.id.tv_recommend_title_3);
        TextView title_4 = footerView.findViewById(R.id.tv_recommend_title_4);
        TextView title_5 = footerView.findViewById(R.id.tv_recommend_title_5);
        TextView title_6 = footerView.findViewById(R.id.tv_recommend_title_6);
        TextView title_7 = footerView.findViewById(R.id.tv_recommend_title_7);
        TextView title_8 = footerView.findViewById(R.id.tv_recommend_title_8);
        TextView title_9 = footerView.findViewById(R.id.tv_recommend_title_9);
        TextView title_10 = footerView.findViewById(R.id.tv_recommend_title_10);
        TextView title_11 = footerView.findViewById(R.id.tv_recommend_title_11);
        TextView title_12 = footerView.findViewById(R.id.tv_recommend_title_12);
        TextView title_13 = footerView.findViewById(R.id.tv_recommend_title_13);
        TextView title_14 = footerView.findViewById(R.id.tv_recommend_title_14);
        TextView title_15 = footerView.findViewById(R.id.tv_recommend_title_15);
        TextView title_16 = footerView.findViewById(R.id.tv_recommend_title_16);
        TextView title_17 = footerView.findViewById(R.id.tv_recommend_title_17);
        TextView title_18 = footerView.findViewById(R.id.tv_recommend_title_18);
        TextView title_19 = footerView.findViewById(R.id.tv_recommend_title_19);
        titleList.add(title_0);
        titleList.add(title_1);
        titleList.add(title_2);
        titleList.add(title_3);
        titleList.add(title_4);
        titleList.add(title_5);
        titleList.add(title_6);
        titleList.add(title_7);
        titleList.add(title_8);
        titleList.add(title_9);
        titleList.add(title_10);
        titleList.add(title_11);
        titleList.add(title_12);
        titleList.add(title_13);
        titleList.add(title_14);
        titleList.add(title_15);
        titleList.add(title_16);
        titleList.add(title_17);
        titleList.add(title_18);
        titleList.add(title_19);
        //价格
        TextView price_0 = footerView.findViewById(R.id.tv_recommend_price_0);
        TextView price_1 = footerView.findViewById(R.id.tv_recommend_price_1);
        TextView price_2 = footerView.findViewById(R.id.tv_recommend_price_2);
        TextView price_3 = footerView.findViewById(R.id.tv_recommend_price_3);
        TextView price_4 = footerView.findViewById(R.id.tv_recommend_price_4);
        TextView price_5 = footerView.findViewById(R.id.tv_recommend_price_5);
        TextView price_6 = footerView.findViewById(R.id.tv_recommend_price_6);
        TextView price_7 = footerView.findViewById(R.id.tv_recommend_price_7);
        TextView price_8 = footerView.findViewById(R.id.tv_recommend_price_8);
        TextView price_9 = footerView.findViewById(R.id.tv_recommend_price_9);
        TextView price_10 = footerView.findViewById(R.id.tv_recommend_price_10);
        TextView price_11 = footerView.findViewById(R.id.tv_recommend_price_11);
        TextView price_12 = footerView.findViewById(R.id.tv_recommend_price_12);
        TextView price_13 = footerView.findViewById(R.id.tv_recommend_price_13);
        TextView price_14 = footerView.findViewById(R.id.tv_recommend_price_14);
        TextView price_15 = footerView.findViewById(R.id.tv_recommend_price_15);
        TextView price_16 = footerView.findViewById(R.id.tv_recommend_price_16);
        TextView price_17 = footerView.findViewById(R.id.tv_recommend_price_17);
        TextView price_18 = footerView.findViewById(R.id.tv_recommend_price_18);
        TextView price_19 = footerView.findViewById(R.id.tv_recommend_price_19);
        priceList.add(price_0);
        priceList.add(price_1);
        priceList.add(price_2);
        priceList.add(price_3);
        priceList.add(price_4);
        priceList.add(price_5);
        priceList.add(price_6);
        priceList.add(price_7);
        priceList.add(price_8);
        priceList.add(price_9);
        priceList.add(price_10);
        priceList.add(price_11);
        priceList.add(price_12);
        priceList.add(price_13);
        priceList.add(price_14);
        priceList.add(price_15);
        priceList.add(price_16);
        priceList.add(price_17);
        priceList.add(price_18);
        priceList.add(price_19);


    }

    /**
     * Re-reading the token lets a login done in another screen take effect when the user returns
     * here. The refresh runs only after the first load has answered; if that first response never
     * gets parsed, is_first stays true and resumes keep skipping the refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        //token
        token = preferencesUtil.getString("userInfoFile","token","");
        if(!is_first){
            loadNewCarListDatas();
        }
    }

    //获取购物车数据列表
    private void loadCarListDatas(){
        // A new client per call; the GET carries the token header and targets the cart list URL in
        // AllUrl.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token",token)
                .url(AllUrl.购物车列表)
                .get()
                .build();
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once; both callbacks run on an OkHttp worker thread, which is why
        // every view change below is wrapped in runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only after this check; a null body ends the callback with
                // no UI change and leaves is_first unchanged.
                if(response.body() != null){
                    String results = null;
                    try {
                        //response.body().string()只允许调用一次
                        results = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        // A body that is not a JSON object ends the callback quietly, keeping the
                        // previous carBean and screen.
                        jsonObject = new JSONObject(results);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    if(getActivity() == null) return; //页面重建后,旧碎片已移除
                    // optInt yields 0 when "code" is missing and optString yields "" when
                    // "message" is missing, so a reply without a code lands in the toast branch.
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    Log.i("i",results+"-------");
                    // Codes 1 and 401 are handled alike here: the "data" object (null if absent,
                    // via optJSONObject) becomes a new CarBean and is drawn.
                    if(code == 1){
                        JSONObject data = jsonObject.optJSONObject("data");
                        carBean = new CarBean(data);
                        Log.i("i",data+"-------");
                        // setDatas changes views, so it must run on the main thread; carBean is
                        // already assigned before this is posted.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setDatas();
                            }
                        });

                    }else if (code == 401){
                        JSONObject data = jsonObject.optJSONObject("data");
                        carBean = new CarBean(data);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setDatas();
                            }
                        });
                    }else {
                        // Any other code only shows the server's message as a short toast.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();;
                            }
                        });
                    }
                    // Reached for every code once parsing succeeded and the activity is present,
                    // which lets later onResume calls refresh the cart.
                    is_first = false;
                }
            }
        });
    }

    //获取屏幕宽度
    public static int getScreenWidth(Context context) {
        // Width in pixels of the default display, read through the system WindowManager; setDatas
        // uses it to size the two-column recommendation cells.
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getWidth();
    }

    //配置数据
    private void setDatas() {
        // Three cases: a null item list and an empty list both show the empty panel and hide the
        // bar and goods sections; only a non-empty list shows them. With a null list, allChoose
        // keeps its previous value.
        if(carBean.getCarts() != null){
            if(carBean.getCarts().size() > 0){
                //有商品
                layout_bottom.setVisibility(View.VISIBLE);
                layout_empty.setVisibility(View.GONE);
                layout_goods_top.setVisibility(View.VISIBLE);
                layout_goods_bottom.setVisibility(View.VISIBLE);
            }else {
                //无商品
                layout_bottom.setVisibility(View.GONE);
                layout_empty.setVisibility(View.VISIBLE);
                layout_goods_top.setVisibility(View.GONE);
                layout_goods_bottom.setVisibility(View.GONE);
            }
            // Reset to true, then cleared at the first unchecked item. Example: checked flags 1,
            // 1, 0 stop the loop at index 2 with allChoose false, so the next select-all tap sends
            // "1". An empty list leaves it true.
            allChoose = true;
            for (int i = 0; i < carBean.getCarts().size(); i ++){
                if(carBean.getCarts().get(i).getChecked() != 1){
                    allChoose = false;
                    Log.i("i","++++++++");
                    break;
                }
                Log.i("i","-------");
            }
        }else {
            //无商品
            layout_bottom.setVisibility(View.GONE);
            layout_empty.setVisibility(View.VISIBLE);
            layout_goods_top.setVisibility(View.GONE);
            layout_goods_bottom.setVisibility(View.GONE);
        }
        //listView
        adapt = new ShopCarListViewAdapt(carBean.getCarts());
        listView.setAdapter(adapt);
        adapt.notifyDataSetChanged();

        // The total comes from the server's checked-goods amount, not from summing rows here.
        tv_total.setText("￥" + String.valueOf(carBean.getCheckedGoodsAmount()));

        //可能喜欢
        for (int i = 0; i < cellList.size(); i ++){
            if(carBean.getGoodses().size() > i){
                final GoodsBean bean = carBean.getGoodses().get(i);
                //该商品栏
                RelativeLayout layout = cellList.get(i);
                //间距
                int space = dip2px(getActivity(),10);
                int textHeight = dip2px(getActivity(),100);
                int wid = (getScreenWidth(getActivity()) - space * 3)/2;
                // The cast assumes each cell's parent is a LinearLayout; any other parent would
                // throw ClassCastException here.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
                params.height = wid + textHeight;
                layout.setLayoutParams(params);
                layout.setVisibility(View.VISIBLE);
                //图片
                ImageView picView = picList.get(i);
                //价格
                TextView priceView = priceList.get(i);
                //标题
                TextView titleView = titleList.get(i);

                titleView.setText(bean.getName());
                priceView.setText(String.valueOf(bean.getRetailPrice()));
                // Picasso loads the picture asynchronously and shows the launcher background
                // drawable if the load fails.
                Picasso.with(getActivity())
                        .load(bean.getPicUrl())
                        .error(R.drawable.ic_launcher_background)
                        .into(picView);
                //选项栏
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), GoodsDetailsActivity.class);
                        intent.putExtra("goodsId",String.valueOf(bean.getId()));
                        startActivity(intent);
                    }
                });
            }
        }

    }

    //转换
    public static int dip2px(Context context, float dpValue) {
        // Converts dp to pixels by multiplying by display density and adding 0.5 before
        // truncating, which rounds non-negative values to nearest. Example: density 2.625 and 10dp
        // give 26.25 + 0.5 = 26.75, stored as 26.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        // Inverse of dip2px with the same rounding. Example: 30px at density 3 gives 10 + 0.5 =
        // 10.5, stored as 10.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    //new 获取购物车数据列表
    private void loadNewCarListDatas(){
        // Same parsing and drawing as the initial load but against the refresh URL and without
        // touching is_first. It is called from onResume and after every successful cart change,
        // sometimes from a worker thread; that works because it only builds and enqueues a
        // request.
        Request request = new Request.Builder()
                .url(AllUrl.购物车列表刷新)
                .addHeader("token",token)
                .get()
                .build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.body() != null){
                    String results = null;
                    try {
                        //response.body().string()只允许调用一次
                        results = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(results);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    // Past this point getActivity is expected to be present for the posts below.
                    if(getActivity() == null) return; //页面重建后,旧碎片已移除
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    // Codes 1 and 401 both rebuild carBean from "data" and redraw; other codes
                    // toast the message.
                    if(code == 1){
                        JSONObject data = jsonObject.optJSONObject("data");
                        carBean = new CarBean(data);
                        Log.i("i",String.valueOf(data));
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setDatas();
                            }
                        });

                    }else if (code == 401){
                        JSONObject data = jsonObject.optJSONObject("data");
                        carBean = new CarBean(data);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setDatas();
                            }
                        });
                    }else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();;
                            }
                        });
                    }
                }
            }
        });
    }

    //选择按钮
    private void loadCheckCarDatas(String carId,String ischeck){
        // Posts {"id": carId, "checked": ischeck} with both values as strings. The check icon does
        // not change locally; it updates only when the refresh after a code 1 reply redraws the
        // list.
        Log.i("i",AllUrl.选择购物车商品);
        OkHttpClient client = new OkHttpClient();
        // With no charset in this media type, OkHttp's RequestBody.create encodes the string as
        // UTF-8 and adds that charset to the header.
        MediaType json = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        // If a put throws, the exception is only printed and the request still goes out with
        // whatever fields were added.
        try {
            jsonObject.put("id",carId);
            jsonObject.put("checked",ischeck);

            Log.i("i",carId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder()
                .url(AllUrl.选择购物车商品)
                .addHeader("token",token)
                .post(RequestBody.create(json, String.valueOf(jsonObject)))
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.body() != null){
                    String results = null;
                    try {
                        //response.body().string()只允许调用一次
                        results = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(results);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    if(getActivity() == null) return; //页面重建后,旧碎片已移除
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    // Codes here: 1 refetches the cart, 401 opens the login screen, anything else
                    // toasts the message.
                    Log.i("i",results);
                    if(code == 1){
                        // Called directly on the worker thread; it only enqueues another request,
                        // so no main-thread hop is needed.
                        loadNewCarListDatas();

                    }else if (code == 401){
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();;
                            }
                        });
                    }
                }
            }
        });
    }

    //全选按钮
    private void loadAllCheckCarDatas(String ischeck){
        // Posts only {"checked": ischeck}, so the server applies the flag to every item in the
        // cart identified by the token; success triggers a full refetch.
        Log.i("i",AllUrl.购物车全选);
        OkHttpClient client = new OkHttpClient();
        MediaType json = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("checked",ischeck);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder()
                .url(AllUrl.购物车全选)
                .addHeader("token",token)
                .post(RequestBody.create(json, String.valueOf(jsonObject)))
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.body() != null){
                    String results = null;
                    try {
                        //response.body().string()只允许调用一次
                        results = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(results);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    if(getActivity() == null) return; //页面重建后,旧碎片已移除
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    Log.i("i",results);
                    if(code == 1){
                        loadNewCarListDatas();

                    }else if (code == 401){
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();;
                            }
                        });
                    }
                }
            }
        });
    }

    //修改数量
    private void loadNumCarDatas(String carId,String number){
        // Sends the new absolute quantity, not a change. Example: a row showing 3 with add pressed
        // sends "number": "4"; the displayed count changes only after the refetch.
        Log.i("i",AllUrl.修改购物车商品数量);
        OkHttpClient client = new OkHttpClient();
        MediaType json = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id",carId);
            jsonObject.put("number",number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder()
                .url(AllUrl.修改购物车商品数量)
                .addHeader("token",token)
                .post(RequestBody.create(json, String.valueOf(jsonObject)))
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.body() != null){
                    String results = null;
                    try {
                        //response.body().string()只允许调用一次
                        results = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(results);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    if(getActivity() == null) return; //页面重建后,旧碎片已移除
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    Log.i("i",results);
                    if(code == 1){
                        loadNewCarListDatas();

                    }else if (code == 401){
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();;
                            }
                        });
                    }
                }
            }
        });
    }

    //提交订单
    private void loadSubmitCarDatas(){
        // Posts an empty JSON object "{}", so which items get checked out is decided by the server
        // from the token's cart.
        Log.i("i",AllUrl.购物车结算);
        OkHttpClient client = new OkHttpClient();
        MediaType json = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        Request request = new Request.Builder()
                .url(AllUrl.购物车结算)
                .addHeader("token",token)
                .post(RequestBody.create(json, String.valueOf(jsonObject)))
                .build();
        // Disabled before the request to block repeat taps; it is enabled again in onFailure and
        // once a parsed reply arrives.
        layout_submit.setEnabled(false);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // onFailure is also called by hand below for read and parse errors, so this path
                // restores the button for those cases as well.
                if(getActivity() == null) return; //页面重建后,旧碎片已移除
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layout_submit.setEnabled(true);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.body() != null){
                    String results = null;
                    try {
                        //response.body().string()只允许调用一次
                        results = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Routing the read error through onFailure re-enables the submit button
                        // before returning.
                        onFailure(call, e);
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(results);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The JSONException is wrapped in an IOException so it fits onFailure's
                        // signature and gets the same button reset.
                        onFailure(call, new IOException(e));
                        return;
                    }
                    if(getActivity() == null) return; //页面重建后,旧碎片已移除
                    final int code = jsonObject.optInt("code");
                    final String message = jsonObject.optString("message");
                    // Re-enabled before branching on the code, so the button works again whatever
                    // the server answered.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layout_submit.setEnabled(true);
                        }
                    });
                    Log.i("i",results);
                    if(code == 1){

                        // Opening the order screen is posted to the main thread; the 401 branch
                        // below starts the login activity straight from the worker thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), ConfirmOrderActivity.class);
                                intent.putExtra("cartId","");
                                startActivity(intent);
                            }
                        });

                    }else if (code == 401){
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();;
                            }
                        });
                    }
                }
            }
        });
    }

    //删除单个商品
    private void loadOnlyDelCarDatas(String carId){
        // Posts {"id": carId} with the cart entry id from the row; a code 1 reply posts the
        // refetch to the main thread.
        Log.i("i",AllUrl.删除购物车指定商品);
        OkHttpClient client = new OkHttpClient();
        MediaType json = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id",carId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder()
                .url(AllUrl.删除购物车指定商品)
                .addHeader("token",token)
                .post(RequestBody.create(json, String.valueOf(jsonObject)))
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.body() != null){
                    String results = null;
                    try {
                        //response.body().string()只允许调用一次
                        results = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(results);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    if(getActivity() == null) return; //页面重建后,旧碎片已移除
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    Log.i("i",results);
                    if(code == 1){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadNewCarListDatas();
                            }
                        });
                    }else if(code == 401){
                        Intent intent = new Intent();
                        intent.setClass(getActivity(),LoginActivity.class);
                        startActivity(intent);
                    }else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();;
                            }
                        });
                    }
                }
            }
        });
    }

    //删除选中的商品
    private void loadDelCarDatas(){
        // Posts an empty JSON object, leaving the server to remove whatever items are currently
        // checked in the token's cart; success refetches the list.
        Log.i("i",AllUrl.删除购物车所选商品);
        OkHttpClient client = new OkHttpClient();
        MediaType json = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        Request request = new Request.Builder()
                .url(AllUrl.删除购物车所选商品)
                .addHeader("token",token)
                .post(RequestBody.create(json, String.valueOf(jsonObject)))
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.body() != null){
                    String results = null;
                    try {
                        //response.body().string()只允许调用一次
                        results = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(results);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    if(getActivity() == null) return; //页面重建后,旧碎片已移除
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    Log.i("i",results);
                    if(code == 1){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadNewCarListDatas();
                            }
                        });
                    }else if(code == 401){
                        Intent intent = new Intent();
                        intent.setClass(getActivity(),LoginActivity.class);
                        startActivity(intent);
                    }else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();;
                            }
                        });
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_edit://编辑按钮
                // Only local state changes here; no request is sent. The label and visibility
                // swaps keep the bottom bar matching the branch the submit tap will take.
                is_del = !is_del;
                if(is_del){
                    //编辑
                    tv_edit.setText("完成");
                    tv_all.setVisibility(View.GONE);
                    tv_total.setVisibility(View.GONE);
                    tv_submit.setText("删除");
                }else {
                    //完成
                    tv_edit.setText("管理");
                    tv_all.setVisibility(View.VISIBLE);
                    tv_total.setVisibility(View.VISIBLE);
                    tv_submit.setText("结算");
                }
                break;
            case R.id.tv_all://全选
                // All checked sends "0" to clear every check, otherwise "1" to check everything;
                // the icons update after the refetch.
                loadAllCheckCarDatas(allChoose ? "0" : "1");
                break;
            case R.id.layout_empty_left://去逛逛
                if (!(getActivity() instanceof MainActivity)) {//在ShopingCarActivity中：回到首页（新建的MainActivity显示首页）
                    startActivity(new Intent(getActivity(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    break;
                }
                // The cast cannot throw here because the instanceof check above already left the
                // switch for any other host activity.
                MainActivity activity = (MainActivity) getActivity();
                activity.clickHome();
                break;
            case R.id.layout_empty_right:
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyCollectionActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_submit:
                // One button, two actions: in edit mode it deletes the checked items, otherwise it
                // starts checkout.
                if(is_del){
                    //删除选中商品
                    loadDelCarDatas();
                }else {
                    //提交订单
                    loadSubmitCarDatas();
                }

                break;
        }
    }


    /**
     * Adapter for the cart rows; each bound row's listeners capture that position's CarGoodsBean,
     * and every quantity, check or delete action goes to the server and then refetches the whole
     * cart.
     */
    class ShopCarListViewAdapt extends BaseAdapter{

        /**
         * The CarBean's item list, passed in by setDatas; getCount dereferences it directly.
         */
        List<CarGoodsBean> list;

        public ShopCarListViewAdapt(List<CarGoodsBean> list) {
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
            // The position serves as the row id; nothing here uses getItemId.
            return i;
        }

        /**
         * Standard recycling: a new row is inflated only when ListView offers no old one, and the
         * holder saved in the tag skips repeated lookups. All listeners are reattached on each
         * bind because a recycled row may have shown a different item.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if(view == null){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_car,null);
                holder = new ViewHolder();
                holder.layout_item =  view.findViewById(R.id.layout_item);
                holder.tv_price = view.findViewById(R.id.tv_price);
                holder.tv_goods = view.findViewById(R.id.tv_goods);
                holder.tv_type = view.findViewById(R.id.tv_type);
                holder.iv_pic = view.findViewById(R.id.iv_pic);
                holder.layout_delete = view.findViewById(R.id.layout_delete);
                holder.layout_add = view.findViewById(R.id.layout_add);
                holder.layout_reduce = view.findViewById(R.id.layout_reduce);
                holder.et_number = view.findViewById(R.id.et_number);
                holder.iv_check = view.findViewById(R.id.iv_check);
                // Storing the holder in the tag is what lets the else branch reuse the lookups for
                // recycled rows.
                view.setTag(holder);
            }else {
                holder = (ViewHolder) view.getTag();
            }
            final CarGoodsBean bean = list.get(i);
            holder.tv_goods.setText(bean.getGoodsName());
            holder.tv_type.setText(bean.getSpecifications());
            holder.tv_price.setText("¥" + String.valueOf(bean.getPrice()));
            holder.et_number.setText(String.valueOf(bean.getNumber()));
            Log.i("i","-------" + String.valueOf(bean.getPrice()));
            //选择
            holder.iv_check.setImageResource(bean.getChecked() == 1 ? R.mipmap.choose_1 : R.mipmap.choose_0);
            holder.iv_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the opposite of the current flag for this cart entry id, so 1 sends
                    // "0" and anything else sends "1".
                    loadCheckCarDatas(String.valueOf(bean.getId()), bean.getChecked() == 1 ? "0" : "1");
                }
            });

            // Picasso is only asked to load when the URL is non-empty.
            if(bean.getPicUrl().length()>0){
                //不为空
                Picasso.with(getActivity())
                        .load(bean.getPicUrl())
                        .error(R.drawable.ic_launcher_background)
                        .into(holder.iv_pic);
            }

            holder.iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), GoodsDetailsActivity.class);
                    // Detail screens receive getGoodsId, while the check, quantity and delete
                    // calls send the cart entry's getId.
                    intent.putExtra("goodsId",String.valueOf(bean.getGoodsId()));
                    startActivity(intent);
                }
            });
            //删除
            holder.layout_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //删除
                    loadOnlyDelCarDatas(String.valueOf(bean.getId()));
                }
            });

            //减数
            holder.layout_reduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Example: a quantity of 2 sends "1"; a quantity of 1 gives 0, which shows the
                    // toast and sends nothing, so the count never drops below 1 from here.
                    int num = bean.getNumber() - 1;
                    if(num <= 0){
                        Toast.makeText(getActivity(),"商品数量不能小于1",Toast.LENGTH_SHORT).show();
                    }else {
                        loadNumCarDatas(String.valueOf(bean.getId()),String.valueOf(num));
                    }

                }
            });
            //加数
            holder.layout_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No upper limit is checked here; the new count is sent and the server's reply
                    // decides what happens.
                    int num = bean.getNumber() + 1;
                    loadNumCarDatas(String.valueOf(bean.getId()),String.valueOf(num));
                }
            });
            //选项栏
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), GoodsDetailsActivity.class);
                    intent.putExtra("goodsId",String.valueOf(bean.getGoodsId()));
                    startActivity(intent);
                }
            });
            return view;
        }

        /**
         * Holds the row's widget references so getView can rebind a recycled row without calling
         * findViewById again.
         */
        class ViewHolder{
            RelativeLayout layout_item;
            ImageView iv_pic, iv_check;
            RelativeLayout layout_delete;
            RelativeLayout layout_add;
            RelativeLayout layout_reduce;
            EditText et_number;
            TextView tv_price;
            TextView tv_goods;
            TextView tv_type;
            TextView tv_num;
        }
    }
}
