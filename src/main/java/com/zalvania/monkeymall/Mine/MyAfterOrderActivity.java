/*
 * Shows the signed-in user's orders on four status tabs and offers each order's follow-up actions.
 * On start and on resume it fetches the list for the current tab over HTTP, parses it into
 * GoodsOrderBean rows and hands them to an inner list adapter. The adapter maps each order's
 * status code to one or two footer buttons, storing an action number in each button's tag. A
 * footer click stores the row's bean in selectBean and sends the tag to clickFooterView, which
 * confirms, opens another screen or calls an order endpoint and then reloads. The shared state is
 * token, type and selectBean, each read by code that runs after it is set.
 */
package com.zalvania.monkeymall.Mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvania.monkeymall.Bean.GoodsOrderBean;
import com.zalvania.monkeymall.Public.BaseActivity;
import com.zalvania.monkeymall.Public.LoginActivity;
import com.zalvania.monkeymall.Public.WebActivity;
import com.zalvania.monkeymall.R;
import com.zalvania.monkeymall.Utils.AllUrl;
import com.zalvania.monkeymall.Utils.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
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

/**
 * Acts as the click listener for the back button and the four tab headers. Each tab sets `type`
 * and then reloads the list.
 */
public class MyAfterOrderActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Each successful load replaces this list's adapter.
     */
    private ListView listView;
    /**
     * Placeholder that is visible only when a successful load returns no rows.
     */
    private RelativeLayout layout_empty;
    /**
     * Rebuilt from scratch on each successful list response rather than updated in place.
     */
    private MyOrderListViewAdapt adapt;


    // 所有点击事件
    private RelativeLayout layout_back;
    /**
     * Tab headers. Each header's selector method picks a showType value and restyles the tab row.
     */
    private RelativeLayout layout_top_0, layout_top_1, layout_top_2, layout_top_3;

    /**
     * Tab titles. The selected one uses titleColor and the others use contentColor.
     */
    private TextView tv_top_0, tv_top_1, tv_top_2, tv_top_3;

    /**
     * Underline bars under the tabs. Only the selected tab's bar is VISIBLE. The others are
     * INVISIBLE, so they keep their layout space.
     */
    private TextView line_top_0, line_top_1, line_top_2, line_top_3;

    /**
     * The bean of the row whose footer button was last tapped. It is assigned just before
     * clickFooterView runs, and cases 3, 5, 6, 7 and 9 read it for comment, refund, after-sales,
     * logistics and detail data.
     */
    private GoodsOrderBean selectBean;

    // 接口相关参数
    private String type;
    /**
     * Each tab selector sets this back to 1.
     */
    private int page;

    /**
     * Gives access to the "userInfoFile" store, which is where the login token is read from.
     */
    public SharedPreferencesUtil preferencesUtil;

    /**
     * Sent as the "token" header on every API call and appended to the query string of the H5
     * pages opened from this screen.
     */
    private String token;



    /**
     * The order of steps matters here. preferencesUtil must exist before the token is read, and
     * setContentView must come before initViews. initViews must come before seleteOrderTwo,
     * because that method restyles the tab views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        clickWhiteColor();

        preferencesUtil = new SharedPreferencesUtil(this);

        // If no token is stored, the value defaults to an empty string.
        token = preferencesUtil.getString("userInfoFile", "token", "");
        setContentView(R.layout.activity_my_after_order);
        initViews();

        // The second tab is the default, so the first request uses showType=6.
        seleteOrderTwo();

        page = 1;
        // Onresume also runs a load after this onCreate one.
        loadOrderListDatas();
    }

    /**
     * Reloads every time the screen comes back to the front. This is how the list refreshes after
     * returning from login, payment, comment or refund screens.
     */
    protected void onResume() {
        super.onResume();
        token = preferencesUtil.getString("userInfoFile", "token", ""); // 登录后回到本页用新的token
        loadOrderListDatas();
    }



    /**
     * Looks up every view the activity reuses and registers this activity as the click listener
     * for the back button and the four tab headers. It must run after setContentView, or
     * findViewById returns null.
     */
    private void initViews(){
        listView = (ListView)findViewById(R.id.list_view);
        layout_empty = (RelativeLayout)findViewById(R.id.layout_empty);
        // 所有控件初始化
        layout_back = (RelativeLayout)findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        layout_top_0 = (RelativeLayout)findViewById(R.id.layout_top_0);
        layout_top_0.setOnClickListener(this);
        layout_top_1 = (RelativeLayout)findViewById(R.id.layout_top_1);
        layout_top_1.setOnClickListener(this);
        layout_top_2 = (RelativeLayout)findViewById(R.id.layout_top_2);
        layout_top_2.setOnClickListener(this);
        layout_top_3 = (RelativeLayout)findViewById(R.id.layout_top_3);
        layout_top_3.setOnClickListener(this);

        tv_top_0 = (TextView)findViewById(R.id.tv_top_0);
        tv_top_1 = (TextView)findViewById(R.id.tv_top_1);
        tv_top_2 = (TextView)findViewById(R.id.tv_top_2);
        tv_top_3 = (TextView)findViewById(R.id.tv_top_3);

        line_top_0 = (TextView)findViewById(R.id.line_top_0);
        line_top_1 = (TextView)findViewById(R.id.line_top_1);
        line_top_2 = (TextView)findViewById(R.id.line_top_2);
        line_top_3 = (TextView)findViewById(R.id.line_top_3);
    }


    // 获取商品列表的数据
    private void loadOrderListDatas(){
        // The query value is appended as-is. For example, with the fourth tab selected the URL
        // ends in "?showType=8".
        String string = AllUrl.商品订单列表+"?showType=";
        final String url = string + type;
        // A new client is created for each request, and the same pattern is repeated by each API
        // method below.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", token)
                .url(url)
                .get()
                .build();
        Log.i("i", url);
        // The call is asynchronous. Both callbacks run on an OkHttp worker thread, so any view
        // change below goes through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            // A network failure is ignored. The list keeps its previous contents and no message is
            // shown.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str;
                // A response with no body produces no update at all.
                if (response.body()!=null){
                    try {
                        // The body can be read only once, so its text is kept in str. A read error
                        // ends the callback silently.
                        str = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    // A body that is not valid JSON leaves jsonObject null. The check below then
                    // returns without touching the UI.
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(str);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject == null) {
                        return;
                    }
                    // optInt yields 0 if "code" is missing. That value falls through to the
                    // message branch below.
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    // Code 1 means success. Each element of "data" becomes one GoodsOrderBean, in
                    // the server's order.
                    if (code==1){
                        JSONArray dataArray = jsonObject.optJSONArray("data");
                        final List<GoodsOrderBean> dataList = new ArrayList<>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.optJSONObject(i);
                            GoodsOrderBean dataBean = new GoodsOrderBean(obj);
                            dataList.add(dataBean);
                        }

                        // The adapter is built on the worker thread but only attached to the
                        // ListView inside the UI-thread runnable.
                        adapt = new MyOrderListViewAdapt(dataList);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The placeholder shows for an empty result and hides otherwise,
                                // so it always tracks the latest successful load.
                                if (dataList.size()>0){
                                    layout_empty.setVisibility(View.GONE);
                                } else {
                                    layout_empty.setVisibility(View.VISIBLE);
                                }

                                // Setting a new adapter redraws every row. The notify call
                                // afterwards only repeats that refresh.
                                listView.setAdapter(adapt);
                                adapt.notifyDataSetChanged();
                            }
                        });
                    } else if (code==401){
                        // Code 401 opens the login screen. When the user returns, onResume reads
                        // the new token and loads again.
                        Intent intent = new Intent();
                        intent.setClass(MyAfterOrderActivity.this, LoginActivity.class);
                        startActivity(intent);

                    }else {
                        // Any other code shows the server's message as a toast on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyAfterOrderActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                }
            }
        });
    }








    /**
     * Back finishes the activity. Each tab runs its selector first, so `type` is updated before
     * loadOrderListDatas builds its URL.
     */
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.layout_back:
                finish();
                break;

            case R.id.layout_top_0:
                seleteOrderOne();
                loadOrderListDatas();
                break;

            case R.id.layout_top_1:
                seleteOrderTwo();
                loadOrderListDatas();
                break;

            case R.id.layout_top_2:
                seleteOrderThere();
                loadOrderListDatas();
                break;

            case R.id.layout_top_3:
                seleteOrderFour();
                loadOrderListDatas();
                break;
        }
    }

    // 顶部第一个按钮
    private void seleteOrderOne(){
        // Tab one sends showType "5". Tabs two to four send "6", "7" and "8".
        page = 1;
        type = "5";
        // getColor(int) on Resources resolves each color from the app's resources. Only the
        // selected tab gets titleColor.
        tv_top_0.setTextColor(getResources().getColor(R.color.titleColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_3.setTextColor(getResources().getColor(R.color.contentColor));

        line_top_0.setVisibility(View.VISIBLE);
        line_top_1.setVisibility(View.INVISIBLE);
        line_top_2.setVisibility(View.INVISIBLE);
        line_top_3.setVisibility(View.INVISIBLE);
    }

    // 顶部第二个按钮
    private void seleteOrderTwo(){
        // Same pattern as the first tab, with showType "6" and the second tab highlighted.
        page = 1;
        type = "6";
        tv_top_0.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.titleColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_3.setTextColor(getResources().getColor(R.color.contentColor));

        line_top_0.setVisibility(View.INVISIBLE);
        line_top_1.setVisibility(View.VISIBLE);
        line_top_2.setVisibility(View.INVISIBLE);
        line_top_3.setVisibility(View.INVISIBLE);
    }
    // 顶部第三个按钮
    private void seleteOrderThere(){
        // Same pattern, with showType "7" and the third tab highlighted.
        page = 1;
        type = "7";
        tv_top_0.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.titleColor));
        tv_top_3.setTextColor(getResources().getColor(R.color.contentColor));

        line_top_0.setVisibility(View.INVISIBLE);
        line_top_1.setVisibility(View.INVISIBLE);
        line_top_2.setVisibility(View.VISIBLE);
        line_top_3.setVisibility(View.INVISIBLE);
    }

    // 顶部第四个按钮
    private void seleteOrderFour(){
        // Same pattern, with showType "8" and the fourth tab highlighted.
        page = 1;
        type = "8";
        tv_top_0.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_3.setTextColor(getResources().getColor(R.color.titleColor));

        line_top_0.setVisibility(View.INVISIBLE);
        line_top_1.setVisibility(View.INVISIBLE);
        line_top_2.setVisibility(View.INVISIBLE);
        line_top_3.setVisibility(View.VISIBLE);
    }


    // 点击事件
    private void clickFooterView(int type, final String orderId, final String goodsId){
        // type is the action number stored in the tapped footer button's tag. orderId comes from
        // bean.getOrderId() and goodsId from bean.getId(), so actions on a single row use goodsId.
        Log.i("i", orderId + "orderId");
        Log.i("i", goodsId + "goodsId");
        // This intent is shared by the cases that open a screen directly (3, 7, 9 and 10). The
        // dialog cases build their own intent inside the confirm callback.
        Intent intent = new Intent();
        switch (type){
            case 0:// 取消订单
                // Each confirm dialog runs its action only on the positive button. The negative
                // button's empty listener just lets the dialog close.
                new AlertDialog.Builder(MyAfterOrderActivity.this).setTitle(null).setMessage("确定要取消订单吗").setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling is done by order id. On success the list reloads with
                                // the current tab.
                                loadCancleOrderDatas(orderId);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create().show();
                break;

            case 1:// 付款
                new AlertDialog.Builder(MyAfterOrderActivity.this).setTitle(null).setMessage("确定要支付吗").setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Payment is not done here. Confirming opens OrderDetailsActivity
                                // with the order id in the "id" extra.
                                startActivity(new Intent(MyAfterOrderActivity.this, OrderDetailsActivity.class).putExtra("id", orderId));
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create().show();
                break;

            case 2:// 确认收货
                new AlertDialog.Builder(MyAfterOrderActivity.this).setTitle(null).setMessage("确定要收货吗").setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming receipt sends the row id (goodsId), not the order id.
                                loadConfirmOrderDatas(goodsId);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create().show();
                break;

            case 3:// 评价订单
                intent.setClass(MyAfterOrderActivity.this, SubmitCommentActivtiy.class);
                // Reads selectBean, which the footer listener assigned just before this call.
                intent.putExtra("orderId", String.valueOf(selectBean.getId()));
                intent.putExtra("picUrl", selectBean.getPicUrl());
                startActivity(intent);
                break;
            case 4:// 删除订单
                new AlertDialog.Builder(MyAfterOrderActivity.this).setTitle(null).setMessage("确定要删除订单吗").setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                loadDelOrderDatas(orderId);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create().show();
                break;

            case 5:// 申请退款
                new AlertDialog.Builder(MyAfterOrderActivity.this).setTitle(null).setMessage("确定要申请退款吗").setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // This local intent shadows the outer one. It is created only
                                // after the user confirms.
                                Intent intent = new Intent();
                                intent.setClass(MyAfterOrderActivity.this, WebActivity.class);
                                intent.putExtra("title", "申请退款");
                                // Opens the H5 refund form with type 0 (refund), passing the
                                // token, row id, contact phone and total price from selectBean.
                                intent.putExtra("url", "https://h5.mall.example/index.php/app/wap/order_refund.html?token="+token+"&id="+goodsId+"&type="+"0"+"&phone=" + selectBean.getMobile() +"&total="+String.valueOf(selectBean.getTotalPrice()));
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create().show();
                break;

            case 6:// 申请售后
                new AlertDialog.Builder(MyAfterOrderActivity.this).setTitle(null).setMessage("确定要申请售后吗").setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setClass(MyAfterOrderActivity.this, WebActivity.class);
                                intent.putExtra("title", "申请售后");
                                // Same form as the refund case but with type 1 (after-sales).
                                intent.putExtra("url", "https://h5.mall.example/index.php/app/wap/order_refund.html?token="+token+"&id="+goodsId+"&type="+"1"+"&phone=" + selectBean.getMobile() +"&total="+String.valueOf(selectBean.getTotalPrice()));
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create().show();
                break;

            case 7:// 查看物流
                // The logistics screen gets the row id and the order's creation time, formatted by
                // timeStampDate.
                intent.putExtra("orderGoodsId", goodsId);
                intent.setClass(MyAfterOrderActivity.this, PostInfoActivity.class);
                intent.putExtra("time", timeStampDate(selectBean.getCreateTime(), ""));
                startActivity(intent);
                break;

            case 8:// 撤销申请
                new AlertDialog.Builder(MyAfterOrderActivity.this).setTitle(null).setMessage("确定要取消退款申请吗").setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Withdrawing a refund request uses the row id, and the list
                                // reloads on success.
                                loadCancleTuikuanDatas(goodsId);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create().show();
                break;

            case 9:// 售后详情
                intent.setClass(MyAfterOrderActivity.this, WebActivity.class);
                intent.putExtra("title", "售后详情");
                intent.putExtra("token", token);
                // The detail page receives the token, status and id both as extras and, for token
                // and id, inside the URL.
                intent.putExtra("status", String.valueOf(selectBean.getOrderStatus()));
                intent.putExtra("id", goodsId);
                // Case 9 builds this from selectBean's row id. Tapping the whole row builds the
                // same page from the bean directly.
                intent.putExtra("url", "https://h5.mall.example/index.php/app/wap/refund_order_detail?token="+token+"&id="+goodsId);
                startActivity(intent);
                break;

            case 10:// 钱款去向
                intent.setClass(MyAfterOrderActivity.this, WebActivity.class);
                intent.putExtra("title", "钱款去向");
                // The page showing where refunded money went, keyed by row id.
                intent.putExtra("url", "https://h5.mall.example/index.php/app/wap/refund_order_money?token="+token+"&id="+goodsId);
                startActivity(intent);
                break;

            case 11:// 取消售后
                new AlertDialog.Builder(MyAfterOrderActivity.this).setTitle(null).setMessage("确定要取消售后申请吗").setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Withdrawing an after-sales request uses the row id, and the list
                                // reloads on success.
                                loadCancleShouhouDatas(goodsId);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create().show();
                break;
        }
    }

    // 取消订单
    private void loadCancleOrderDatas(String orderId){
        // The order id is sent twice: in the query string and in a JSON body with the key
        // "orderId".
        String string = AllUrl.取消订单+"?orderId=";
        final String url = string + orderId;

        OkHttpClient client = new OkHttpClient();
        // The POST body is the JSON object's string form, for example {"orderId":"123"} for order
        // 123.
        MediaType JSON = MediaType.parse("application/json");
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a String value only throws for a null key, so this catch is not
            // expected to run.
            json.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("i", url);
        Log.i("i", orderId);
        Request request = new Request.Builder()
                .addHeader("token", token)
                .url(url)
                .post(RequestBody.create(JSON, String.valueOf(json)))
                .build();
        // The response handling is the same as in the list load. Code 1 triggers
        // loadOrderListDatas, and any other code shows the message.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String str;
                if (response.body()!=null){
                    try {
                        str = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(str);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject == null) {
                        return;
                    }
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (code==1){
                        // Reloading from the worker thread is allowed because loadOrderListDatas
                        // only enqueues another async call.
                        loadOrderListDatas();
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyAfterOrderActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    // 取消退款
    private void loadCancleTuikuanDatas(String orderId){
        // A GET request with the row id as orderGoodsId, despite the parameter name orderId.
        String string = AllUrl.取消退款申请+"?orderGoodsId=";
        final String url = string + orderId;

        OkHttpClient client = new OkHttpClient();

        Log.i("i", url);
        Log.i("i", orderId);
        Request request = new Request.Builder()
                .addHeader("token", token)
                .url(url)
                .get()
                .build();
        // On code 1 the current tab reloads, otherwise the server message is shown. Network
        // failures and unreadable bodies show nothing.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String str;
                if (response.body()!=null){
                    try {
                        str = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(str);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject == null) {
                        return;
                    }
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (code==1){
                        loadOrderListDatas();
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyAfterOrderActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    // 取消售后
    private void loadCancleShouhouDatas(String orderId){
        // Same GET pattern as withdrawing a refund, but against the after-sales cancel endpoint.
        String string = AllUrl.取消售后申请+"?orderGoodsId=";
        final String url = string + orderId;

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", token)
                .url(url)
                .get()
                .build();
        // Success reloads the current tab, and other codes toast the message.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String str;
                if (response.body()!=null){
                    try {
                        str = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(str);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject == null) {
                        return;
                    }
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (code==1){
                        loadOrderListDatas();
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyAfterOrderActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    // 删除订单
    private void loadDelOrderDatas(String orderId){
        // Deletion sends the order id in both the query and a JSON POST body, like cancelling.
        String string = AllUrl.删除订单+"?orderId=";
        final String url = string + orderId;

        OkHttpClient client = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json");
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder()
                .addHeader("token", token)
                .url(url)
                .post(RequestBody.create(JSON, String.valueOf(json)))
                .build();
        // Success reloads so the deleted order drops out of the list.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String str;
                if (response.body()!=null){
                    try {
                        str = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(str);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject == null) {
                        return;
                    }
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (code==1){
                        loadOrderListDatas();
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyAfterOrderActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    // 确认收货
    private void loadConfirmOrderDatas(String orderId){
        // The row id goes into the query as orderGoodsId and into the JSON body under the key
        // "orderId".
        String string = AllUrl.商品确认收货+"?orderGoodsId=";
        final String url = string + orderId;

        OkHttpClient client = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json");
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder()
                .addHeader("token", token)
                .url(url)
                .post(RequestBody.create(JSON, String.valueOf(json)))
                .build();
        // Success reloads the list so the row shows its new status and buttons.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String str;
                if (response.body()!=null){
                    try {
                        str = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(str);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject == null) {
                        return;
                    }
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (code==1){
                        loadOrderListDatas();
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyAfterOrderActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }








    /************************自定义适配器****************************/

    class MyOrderListViewAdapt extends BaseAdapter{
        /**
         * Owns the list passed in by the last successful load. It is replaced rather than mutated
         * on refresh.
         */
        List<GoodsOrderBean> list;

        public MyOrderListViewAdapt(List<GoodsOrderBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // Zero rows means no rows. The empty placeholder is handled separately by the load
            // callback.
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id, so ids are not stable across reloads.
            return i;
        }

        /**
         * Uses the ViewHolder pattern. A new row is inflated only when no recycled view is
         * available, and its child views are found once and cached in the tag. A recycled view
         * reuses that cached lookup. Every visible field and button is then rebound for the row at
         * position i.
         */
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            MyOrderListViewAdapt.ViewHolder viewHolder;
            if (convertView==null){
                // Inflating with a null parent means the root layout params from the XML are not
                // applied against the ListView.
                convertView = LayoutInflater.from(MyAfterOrderActivity.this).inflate(R.layout.item_goods_after_order, null);

                viewHolder = new MyOrderListViewAdapt.ViewHolder();
                viewHolder.layout_item = (LinearLayout) convertView.findViewById(R.id.layout_item);
                viewHolder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
                viewHolder.tv_status = (TextView)convertView.findViewById(R.id.tv_status);
                viewHolder.tv_total = (TextView)convertView.findViewById(R.id.tv_total);
                viewHolder.iv_pic = (ImageView)convertView.findViewById(R.id.iv_pic);
                viewHolder.tv_goods = (TextView)convertView.findViewById(R.id.tv_goods);
                viewHolder.tv_num = (TextView)convertView.findViewById(R.id.tv_num);
                viewHolder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
                viewHolder.tv_type = (TextView)convertView.findViewById(R.id.tv_type);

                viewHolder.tv_bottom_0 = (TextView)convertView.findViewById(R.id.tv_bottom_0);
                viewHolder.tv_bottom_1 = (TextView)convertView.findViewById(R.id.tv_bottom_1);
                viewHolder.tv_bottom_2 = (TextView)convertView.findViewById(R.id.tv_bottom_2);

                viewHolder.layout_bottom_0 = (RelativeLayout)convertView.findViewById(R.id.layout_bottom_0);
                viewHolder.layout_bottom_1 = (RelativeLayout)convertView.findViewById(R.id.layout_bottom_1);
                viewHolder.layout_bottom_2 = (RelativeLayout)convertView.findViewById(R.id.layout_bottom_2);
                // Storing the holder in the view's tag lets the else branch skip findViewById on
                // recycled rows.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MyOrderListViewAdapt.ViewHolder)convertView.getTag();
            }

            // Captured as final so the click listeners below act on this row's order, even after
            // the view is recycled and rebound.
            final GoodsOrderBean bean = list.get(i);

            // The quantity is shown with an "x" prefix, for example "x3".
            viewHolder.tv_num.setText("x"+String.valueOf(bean.getNumber()));
            viewHolder.tv_goods.setText(bean.getGoodsName());

            // Always prints two decimals with at least one integer digit. For example, 5 becomes
            // "5.00" and 1234.5 becomes "1234.50".
            DecimalFormat decimalFormat = new DecimalFormat("#####0.00");
            String price = decimalFormat.format(bean.getPrice());
            viewHolder.tv_price.setText("￥"+price);
            // An empty picture URL skips Picasso. A failed load shows the error drawable.
            if (bean.getPicUrl().length()>0){
                Picasso.with(MyAfterOrderActivity.this)
                        .load(bean.getPicUrl())
                        .error(R.drawable.ic_launcher_background)//错误图
                        .into(viewHolder.iv_pic);
            }

            String actualPrice = decimalFormat.format(bean.getActualPrice());

            // For 2 items with an actual price of 39.9, the text reads "共2件商品 总额 :  ¥39.90".
            viewHolder.tv_total.setText("共"+String.valueOf(bean.getNumber())+"件商品"+" "+"总额 : "+" ¥"+actualPrice);

            // The creation time passes through timeStampDate, whose format argument has no effect.
            viewHolder.tv_time.setText(timeStampDate(bean.getCreateTime(), ""));

            // The specification text comes from the order's product object, and the status label
            // comes from the bean's own text.
            viewHolder.tv_type.setText(bean.getProduct().getSpecification());
            viewHolder.tv_status.setText(bean.getText());


            // 更新尾部
            int statusCode = bean.getOrderStatus();

            // Each status chooses the visible footer buttons and tags each with an action number
            // that clickFooterView switches on. For example, status 101 tags the first button 1
            // (pay dialog) and the second 0 (cancel dialog). Tags are set on every bind, so a
            // recycled row never keeps an old action on a visible button.
            if (statusCode==101){
                viewHolder.layout_bottom_0.setVisibility(View.VISIBLE);
                viewHolder.layout_bottom_1.setVisibility(View.VISIBLE);
                viewHolder.layout_bottom_2.setVisibility(View.INVISIBLE);

                viewHolder.layout_bottom_0.setTag(1);
                viewHolder.layout_bottom_1.setTag(0);

                viewHolder.tv_bottom_0.setText("付款");
                viewHolder.tv_bottom_1.setText("取消订单");

            } else if (statusCode==301){
                // Status 301 maps the buttons to confirm receipt (2) and view logistics (7).
                viewHolder.layout_bottom_0.setVisibility(View.VISIBLE);
                viewHolder.layout_bottom_1.setVisibility(View.VISIBLE);
                viewHolder.layout_bottom_2.setVisibility(View.INVISIBLE);

                viewHolder.layout_bottom_0.setTag(2);
                viewHolder.layout_bottom_1.setTag(7);

                viewHolder.tv_bottom_0.setText("确认收货");
                viewHolder.tv_bottom_1.setText("查看物流");

            } else if (statusCode==401){
                // Status 401 maps the buttons to comment (3) and apply for after-sales (6).
                viewHolder.layout_bottom_0.setVisibility(View.VISIBLE);
                viewHolder.layout_bottom_1.setVisibility(View.VISIBLE);
                viewHolder.layout_bottom_2.setVisibility(View.INVISIBLE);

                viewHolder.layout_bottom_0.setTag(3);
                viewHolder.layout_bottom_1.setTag(6);

                viewHolder.tv_bottom_0.setText("评价订单");
                viewHolder.tv_bottom_1.setText("申请售后");
            } else if (statusCode==500){
                // Status 500 shows only the delete button (4). The second button is hidden, and
                // any old tag it holds cannot be clicked while invisible.
                viewHolder.layout_bottom_0.setVisibility(View.VISIBLE);
                viewHolder.layout_bottom_1.setVisibility(View.INVISIBLE);
                viewHolder.layout_bottom_2.setVisibility(View.INVISIBLE);

                viewHolder.layout_bottom_0.setTag(4);

                viewHolder.tv_bottom_0.setText("删除订单");
            }
            else if (statusCode==201){
                // Status 201 shows only the refund request button (5).
                viewHolder.layout_bottom_0.setVisibility(View.VISIBLE);
                viewHolder.layout_bottom_1.setVisibility(View.INVISIBLE);
                viewHolder.layout_bottom_2.setVisibility(View.INVISIBLE);

                viewHolder.layout_bottom_0.setTag(5);

                viewHolder.tv_bottom_0.setText("申请退款");
            }
            else if (statusCode==202){
                // Status 202 maps the buttons to withdraw refund (8) and after-sales detail (9).
                viewHolder.layout_bottom_0.setVisibility(View.VISIBLE);
                viewHolder.layout_bottom_1.setVisibility(View.VISIBLE);
                viewHolder.layout_bottom_2.setVisibility(View.INVISIBLE);

                viewHolder.layout_bottom_0.setTag(8);
                viewHolder.layout_bottom_1.setTag(9);

                viewHolder.tv_bottom_0.setText("撤销申请");
                viewHolder.tv_bottom_1.setText("售后详情");
            }
            else if (statusCode==203){
                // Status 203 shows only the after-sales detail button (9).
                viewHolder.layout_bottom_0.setVisibility(View.VISIBLE);
                viewHolder.layout_bottom_1.setVisibility(View.INVISIBLE);
                viewHolder.layout_bottom_2.setVisibility(View.INVISIBLE);

                viewHolder.layout_bottom_0.setTag(9);

                viewHolder.tv_bottom_0.setText("售后详情");
            }
            else if (statusCode==204){
                // Statuses 204, 205, 404, 405 and 406 all get the same pair: money destination
                // (10) and after-sales detail (9).
                viewHolder.layout_bottom_0.setVisibility(View.VISIBLE);
                viewHolder.layout_bottom_1.setVisibility(View.VISIBLE);
                viewHolder.layout_bottom_2.setVisibility(View.INVISIBLE);

                viewHolder.layout_bottom_0.setTag(10);
                viewHolder.layout_bottom_1.setTag(9);

                viewHolder.tv_bottom_0.setText("钱款去向");
                viewHolder.tv_bottom_1.setText("售后详情");
            }
            else if (statusCode==205){
                // Same pair of actions as status 204.
                viewHolder.layout_bottom_0.setVisibility(View.VISIBLE);
                viewHolder.layout_bottom_1.setVisibility(View.VISIBLE);

                viewHolder.layout_bottom_0.setTag(10);
                viewHolder.layout_bottom_1.setTag(9);

                viewHolder.tv_bottom_0.setText("钱款去向");
                viewHolder.tv_bottom_1.setText("售后详情");
            }

            else if (statusCode==403){
                // Status 403 maps the buttons to withdraw after-sales (11) and detail (9). Status
                // 202 uses action 8 instead for its withdraw button.
                viewHolder.layout_bottom_0.setVisibility(View.VISIBLE);
                viewHolder.layout_bottom_1.setVisibility(View.VISIBLE);
                viewHolder.layout_bottom_2.setVisibility(View.INVISIBLE);

                viewHolder.layout_bottom_0.setTag(11);
                viewHolder.layout_bottom_1.setTag(9);

                viewHolder.tv_bottom_0.setText("撤销申请");
                viewHolder.tv_bottom_1.setText("售后详情");
            }

            else if (statusCode==404){
                // Same pair of actions as status 204.
                viewHolder.layout_bottom_0.setVisibility(View.VISIBLE);
                viewHolder.layout_bottom_1.setVisibility(View.VISIBLE);
                viewHolder.layout_bottom_2.setVisibility(View.INVISIBLE);

                viewHolder.layout_bottom_0.setTag(10);
                viewHolder.layout_bottom_1.setTag(9);

                viewHolder.tv_bottom_0.setText("钱款去向");
                viewHolder.tv_bottom_1.setText("售后详情");
            }

            else if (statusCode==405){
                // Same pair of actions as status 204.
                viewHolder.layout_bottom_0.setVisibility(View.VISIBLE);
                viewHolder.layout_bottom_1.setVisibility(View.VISIBLE);
                viewHolder.layout_bottom_2.setVisibility(View.INVISIBLE);

                viewHolder.layout_bottom_0.setTag(10);
                viewHolder.layout_bottom_1.setTag(9);

                viewHolder.tv_bottom_0.setText("钱款去向");
                viewHolder.tv_bottom_1.setText("售后详情");
            }

            else if (statusCode==406){
                // Same pair of actions as status 204.
                viewHolder.layout_bottom_0.setVisibility(View.VISIBLE);
                viewHolder.layout_bottom_1.setVisibility(View.VISIBLE);
                viewHolder.layout_bottom_2.setVisibility(View.INVISIBLE);
                viewHolder.layout_bottom_0.setTag(10);
                viewHolder.layout_bottom_1.setTag(9);

                viewHolder.tv_bottom_0.setText("钱款去向");
                viewHolder.tv_bottom_1.setText("售后详情");
            }else { // 其他状态
                // Any unlisted status falls back to a single delete button (4), the same as status
                // 500.
                viewHolder.layout_bottom_0.setVisibility(View.VISIBLE);
                viewHolder.layout_bottom_1.setVisibility(View.INVISIBLE);
                viewHolder.layout_bottom_2.setVisibility(View.INVISIBLE);

                viewHolder.layout_bottom_0.setTag(4);

                viewHolder.tv_bottom_0.setText("删除订单");

            }

            // Tapping the row body always opens the after-sales detail page for this bean. It does
            // not go through selectBean or clickFooterView.
            viewHolder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(MyAfterOrderActivity.this, WebActivity.class);
                    intent.putExtra("title", "售后详情");
                    intent.putExtra("token", token);
                    intent.putExtra("id", String.valueOf(bean.getId()));
                    intent.putExtra("status", String.valueOf(bean.getOrderStatus()));
                    intent.putExtra("url", "https://h5.mall.example/index.php/app/wap/refund_order_detail?token="+token+"&id="+String.valueOf(bean.getId()));
                    startActivity(intent);
                }
            });

            // Each footer listener stores this row's bean in selectBean first, because
            // clickFooterView's cases read it. It then unboxes the tag set above as the action
            // number.
            viewHolder.layout_bottom_0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectBean = bean;

                    clickFooterView((Integer)view.getTag(), String.valueOf(bean.getOrderId()), String.valueOf(bean.getId()));
                }
            });

            // Same dispatch as the first button. Its tag is only set for statuses that show two
            // buttons.
            viewHolder.layout_bottom_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectBean = bean;

                    clickFooterView((Integer)view.getTag(), String.valueOf(bean.getOrderId()), String.valueOf(bean.getId()));
                }
            });

            viewHolder.layout_bottom_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectBean = bean;

                    clickFooterView((Integer)view.getTag(), String.valueOf(bean.getOrderId()), String.valueOf(bean.getId()));
                }
            });
            return convertView;
        }

        /**
         * Holds the child views of one row, cached in the row view's tag so findViewById runs once
         * per inflated row.
         */
        class ViewHolder{
            LinearLayout layout_item;
            TextView tv_time, tv_status, tv_total, tv_goods, tv_num, tv_price, tv_type;
            TextView tv_bottom_0, tv_bottom_1, tv_bottom_2;
            RelativeLayout layout_bottom_0, layout_bottom_1, layout_bottom_2;
            ImageView iv_pic;
        }

    }

    // 格式参数不参与格式化，固定使用 yyyy-MM-dd HH:mm:ss
    public String timeStampDate(long timestamp, String format) {
        // A new formatter is built on each call and uses the device's default time zone.
        // Formatting a Long treats it as milliseconds since the epoch, so 0 prints "1970-01-01
        // 00:00:00" in a UTC zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(timestamp);
    }
}
