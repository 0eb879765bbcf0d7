/*
 * Shows the orders of the user identified by the stored token, filtered by four tabs, and runs
 * per-order actions from buttons under each row. A tab tap sets the type filter and the tab
 * highlight, then loadOrderListDatas fetches the list and installs a fresh MyOrderListViewAdapt on
 * the UI thread. The adapter maps each order status to up to three footer buttons whose tags are
 * action codes; a tap stores the row's order in selectBean and passes the tag to clickFooterView.
 * That method either opens another screen or, after a confirm dialog, calls the server and reloads
 * the list when it answers code 1.
 */
package com.zalvania.monkeymall.Mine;

import android.app.Activity;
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

import com.zalvania.monkeymall.Bean.OrderBean;
import com.zalvania.monkeymall.Bean.OrderGoodsBean;
import com.zalvania.monkeymall.Public.LoginActivity;
import com.zalvania.monkeymall.Public.WebActivity;
import com.zalvania.monkeymall.R;
import com.zalvania.monkeymall.Utils.AllUrl;
import com.zalvania.monkeymall.Utils.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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
 * 我的订单页面
 */
public class MyOrderActivity extends Activity implements View.OnClickListener {

    private RelativeLayout layout_back;
    /**
     * The four tab containers, their labels and their underline views share the suffixes 0 to 3;
     * each selete method colors exactly one label with titleColor and shows exactly one underline.
     */
    private RelativeLayout layout_top_0;
    private RelativeLayout layout_top_1;
    private RelativeLayout layout_top_2;
    private RelativeLayout layout_top_3;
    private TextView tv_top_0;
    private TextView tv_top_1;
    private TextView tv_top_2;
    private TextView tv_top_3;
    private TextView line_top_0;
    private TextView line_top_1;
    private TextView line_top_2;
    private TextView line_top_3;
    private ListView listView;
    /**
     * Sent as showType in the list request and set by onCreate and the four selete methods: "" for
     * the first tab, and "0", "2" and "4" for the others.
     */
    private String type;
    private int page;
    /**
     * Read once in onCreate from the userInfoFile preferences, defaulting to an empty string; sent
     * as a token header on every request and also placed in the web page URLs built by
     * clickFooterView.
     */
    private String token;
    public SharedPreferencesUtil preferencesUtil;

    /**
     * Replaced by a new instance on each successful list load; assigned on the OkHttp callback
     * thread and attached to the ListView on the UI thread.
     */
    private MyOrderListViewAdapt adapt;
    /**
     * Order of the last footer button tapped, set by the adapter's listeners just before
     * clickFooterView; codes 5 to 10 of that method read it, directly or through afterGoods, so it
     * must be set first.
     */
    private OrderBean selectBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferencesUtil=new SharedPreferencesUtil(this);
        token = preferencesUtil.getString("userInfoFile", "token", "");

        setContentView(R.layout.activity_my_order);

        // Views must be bound before the selete methods run, because those methods set text colors
        // and visibilities on the tab views.
        initViews();

        // type is set to "1" just before the switch, so the switch always takes its first branch;
        // seleteOrderOne then overwrites type with "" and highlights the first tab, so the first
        // load sends showType with an empty value.
        type = "1";
        page = 1;

        switch (type) {
            case "1":
                seleteOrderOne();
                break;
            case "2":
                seleteOrderTwo();
                break;
            case "3":
                seleteOrderThere();
                break;
            case "4":
                seleteOrderFour();
                break;
            default:
                break;

        }

        // Runs after the switch so the request uses the type that the tab method just set.
        loadOrderListDatas();

    }

    /**
     * Binds the list, the back button and the four tab containers, and registers this activity as
     * their click listener so onClick can dispatch by view id; it must run after setContentView or
     * findViewById finds nothing.
     */
    private void initViews() {
        listView = (ListView)findViewById(R.id.list_view);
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
        line_top_0 = (TextView) findViewById(R.id.line_top_0);
        line_top_1 = (TextView) findViewById(R.id.line_top_1);
        line_top_2 = (TextView) findViewById(R.id.line_top_2);
        line_top_3 = (TextView) findViewById(R.id.line_top_3);
    }

    /**
     * Fetches the order list for the current type asynchronously. On code 1 each element of data
     * becomes an OrderBean and a new adapter replaces the old one; code 401 opens LoginActivity;
     * any other code shows the server message as a toast. It is also called after every successful
     * order action, so it reloads whichever tab is selected at that moment.
     */
    private void loadOrderListDatas() {

        // Example: with the fourth tab selected, type is "4" and the URL becomes AllUrl.订单列表 +
        // "?showType=4".
        final String url = AllUrl.订单列表+"?showType=" + type;

        // A new OkHttpClient is built for this call, as in each of the other request methods.
        OkHttpClient client = new OkHttpClient();
        // 创建一个请求对象
        Request request = new Request.Builder().addHeader("token", token).url(url).get()
                .build();

        Log.i("i", url);

        // 发送请求并获取响应
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = null;
                // A response without a body produces no toast and no reload.
                if (response.body() != null) {
                    try {
                        // string() reads the whole body and closes it, so it can be called only
                        // once per response.
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }

                    JSONObject jsonObject = null;
                    try {
                        // A body that is not a JSON object is logged and dropped, and the user
                        // sees nothing.
                        jsonObject = new JSONObject(result);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    // optInt yields 0 and optString yields an empty string when a key is absent,
                    // so a reply without code goes to the toast branch, with empty text if message
                    // is also absent.
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("message");

                    if (code == 1) {


                        // optJSONArray returns null when data is missing or is not an array;
                        // dataJson.length() then throws a NullPointerException on the callback
                        // thread.
                        JSONArray dataJson = jsonObject.optJSONArray("data");
                        List<OrderBean> list = new ArrayList<>();

                        // optJSONObject returns null for an element that is not an object, and
                        // that null is handed to the OrderBean constructor as it is.
                        for (int i = 0; i < dataJson.length(); i++) {
                            JSONObject jObject = dataJson.optJSONObject(i);
                            OrderBean oneData = new OrderBean(jObject);
                            list.add(oneData);
                        }

                        // The list is built off the UI thread and handed over whole; the ListView
                        // sees it only once setAdapter runs on the UI thread.
                        adapt = new MyOrderListViewAdapt(list);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listView.setAdapter(adapt);
                                adapt.notifyDataSetChanged();

                            }
                        });


                    } else if (code == 401) {
                        // Code 401 starts LoginActivity while this activity stays on the back
                        // stack.
                        Intent it = new Intent();
                        it.setClass(MyOrderActivity.this, LoginActivity.class);
                        startActivity(it);
                    } else {
                        // 回调在子线程，Toast 回到主线程显示
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                }
            }

            // A failed call leaves the current list as it is and shows nothing.
            @Override
            public void onFailure(Call call, IOException e) {

            }
        });


    }

    /**
     * Back finishes the activity. Each tab case first updates type and the highlight and then
     * reloads, so the order of the two calls matters: reversed, the request would use the previous
     * tab's type.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.layout_back:
                MyOrderActivity.this.finish();
                break;
            // Tabs 0 to 3 map through the selete methods to type "", "0", "2" and "4".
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

    /**
     * Selects the first tab: clears the type filter to an empty string, resets page, colors label
     * 0 with titleColor and the other labels with contentColor, and shows only underline 0.
     */
    private void seleteOrderOne() {
        page = 1;
        type = "";
        tv_top_0.setTextColor(getResources().getColor(R.color.titleColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_3.setTextColor(getResources().getColor(R.color.contentColor));
        line_top_0.setVisibility(View.VISIBLE);
        line_top_1.setVisibility(View.INVISIBLE);
        line_top_2.setVisibility(View.INVISIBLE);
        line_top_3.setVisibility(View.INVISIBLE);
    }

    /**
     * Same pattern for the second tab, with type "0".
     */
    private void seleteOrderTwo() {
        page = 1;
        type = "0";
        tv_top_0.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.titleColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_3.setTextColor(getResources().getColor(R.color.contentColor));
        line_top_0.setVisibility(View.INVISIBLE);
        line_top_1.setVisibility(View.VISIBLE);
        line_top_2.setVisibility(View.INVISIBLE);
        line_top_3.setVisibility(View.INVISIBLE);
    }

    /**
     * Same pattern for the third tab, with type "2".
     */
    private void seleteOrderThere() {
        page = 1;
        type = "2";
        tv_top_0.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.titleColor));
        tv_top_3.setTextColor(getResources().getColor(R.color.contentColor));
        line_top_0.setVisibility(View.INVISIBLE);
        line_top_1.setVisibility(View.INVISIBLE);
        line_top_2.setVisibility(View.VISIBLE);
        line_top_3.setVisibility(View.INVISIBLE);
    }

    /**
     * Same pattern for the fourth tab, with type "4".
     */
    private void seleteOrderFour() {
        page = 1;
        type = "4";
        tv_top_0.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_3.setTextColor(getResources().getColor(R.color.titleColor));
        line_top_0.setVisibility(View.INVISIBLE);
        line_top_1.setVisibility(View.INVISIBLE);
        line_top_2.setVisibility(View.INVISIBLE);
        line_top_3.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the footer action whose code the adapter stored as the button's tag. Codes 0, 2 and 4
     * confirm, then call the server and reload on success; 1, 5 and 6 confirm, then open a screen;
     * 8 confirms, then calls a cancel-apply endpoint; 3, 7, 9 and 10 open a screen at once. A code
     * with no case does nothing. The parameter type hides the field of the same name inside this
     * method.
     */
    private void clickFooterView(int type, final String orderId) {
        Log.i("i", orderId + "orderOd");
        // One Intent serves every branch; the dialog callbacks capture it and fill it only when
        // the positive button is tapped.
        Intent it = new Intent();
        switch (type) {
            case 0:
                // Code 0 (cancel order, shown for unpaid orders): after confirmation
                // loadCancleOrderDatas sends the cancel.
                new AlertDialog.Builder(this).setTitle(null)
                        .setMessage("确定要取消订单吗")
                        .setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                loadCancleOrderDatas(orderId);

                            }
                        }

                        )
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
                break;
            case 1:
                // Code 1 (pay): confirming does not call the server; it opens OrderDetailsActivity
                // with the order id under the key id.
                new AlertDialog.Builder(this).setTitle(null)
                        .setMessage("确定要支付吗")
                        .setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                it.setClass(MyOrderActivity.this, OrderDetailsActivity.class);
                                it.putExtra("id", orderId);
                                startActivity(it);
                            }
                        }

                        )
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
                break;
            case 2:
                // Code 2 (confirm receipt): after confirmation loadConfirmOrderDatas posts to
                // AllUrl.订单确认收货.
                new AlertDialog.Builder(this).setTitle(null)
                        .setMessage("确定要收货吗")
                        .setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                //type:2
                                loadConfirmOrderDatas(orderId);

                            }
                        }

                        )
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();

                break;
            case 3:
                // Code 3 (review) opens SubmitAdviceActivtiy without a dialog, passing the id
                // under the key orderId rather than id.
                it.setClass(MyOrderActivity.this, SubmitAdviceActivtiy.class);
                it.putExtra("orderId", orderId);
                startActivity(it);
                break;
            case 4:
                // Code 4 (delete) is used for finished orders, cancelled orders and orders whose
                // after-sale is done; confirmation leads to loadDelOrderDatas.
                new AlertDialog.Builder(this).setTitle(null)
                        .setMessage("确定要删除订单吗")
                        .setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                //type:4
                                loadDelOrderDatas(orderId);

                            }
                        }

                        )
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();

                break;
            case 5:
                new AlertDialog.Builder(this).setTitle(null)
                        .setMessage("确定要申请退款吗")
                        .setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                it.setClass(MyOrderActivity.this, WebActivity.class);
                                it.putExtra("title", "申请退款");
                                // The refund page URL carries the token, the id of the first goods
                                // line (not the order id), type=0, and the order's mobile and
                                // actual price; an order with no goods lines makes get(0) throw.
                                it.putExtra("url", "https://h5.mall.example/index.php/app/wap/order_refund.html?token=" + token + "&id=" + selectBean.getOrderGoodses().get(0).getId()
                                        + "&type=0&phone=" + selectBean.getMobile() + "&total=" + selectBean.getActualPrice());
                                startActivity(it);
                            }
                        }

                        )
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
                break;
            case 6:
                new AlertDialog.Builder(this).setTitle(null)
                        .setMessage("确定要申请售后吗")
                        .setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                it.setClass(MyOrderActivity.this, WebActivity.class);
                                it.putExtra("title", "申请售后");
                                // Same page as code 5, but with type=1, so the two requests differ
                                // only in that parameter.
                                it.putExtra("url", "https://h5.mall.example/index.php/app/wap/order_refund.html?token=" + token + "&id=" + selectBean.getOrderGoodses().get(0).getId()
                                        + "&type=1&phone=" + selectBean.getMobile() + "&total=" + selectBean.getActualPrice());
                                startActivity(it);
                            }
                        }

                        )
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
                break;

            case 8:

                new AlertDialog.Builder(this).setTitle(null)
                        .setMessage("确定要取消售后申请吗")
                        .setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // afterGoods picks the goods line to act on. Status 202 on that
                                // line chooses AllUrl.取消退款申请 and any other status AllUrl.取消售后申请,
                                // then orderGoodsId is appended; for example, a line with status
                                // 202 and id 15 gives AllUrl.取消退款申请 + "?orderGoodsId=15".
                                OrderGoodsBean goods = afterGoods();
                                loadCancleApplyDatas((goods.getOrderStatus() == 202 ? AllUrl.取消退款申请 : AllUrl.取消售后申请) + "?orderGoodsId=" + goods.getId());
                            }
                        }

                        )
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();

                break;
            case 7:
                // Code 7 (logistics) passes the first goods line's id as a string and the order's
                // create time formatted as yyyy-MM-dd HH:mm:ss.
                it.setClass(MyOrderActivity.this, PostInfoActivity.class);
                it.putExtra("orderGoodsId", String.valueOf(selectBean.getOrderGoodses().get(0).getId()));
                it.putExtra("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(selectBean.getCreateTime()));
                startActivity(it);
                break;
            case 9:
                // Code 9 (after-sale detail) passes token, id and status as separate extras next
                // to the URL. afterGoods is evaluated three times and returns the same line each
                // time while selectBean stays the same.
                it.setClass(MyOrderActivity.this, WebActivity.class);
                it.putExtra("title", "售后详情");
                it.putExtra("token", token);
                it.putExtra("id", String.valueOf(afterGoods().getId()));
                it.putExtra("status", String.valueOf(afterGoods().getOrderStatus()));
                it.putExtra("url", "https://h5.mall.example/index.php/app/wap/refund_order_detail?token=" + token + "&id=" + afterGoods().getId());
                startActivity(it);
                break;
            case 10:
                // Code 10 opens the refund money page for the same goods line that afterGoods
                // selects.
                it.setClass(MyOrderActivity.this, WebActivity.class);
                it.putExtra("title", "钱款去向");
                it.putExtra("url", "https://h5.mall.example/index.php/app/wap/refund_order_money?token=" + token + "&id=" + afterGoods().getId());
                startActivity(it);
                break;

            default:
                break;
        }
    }

    /**
     * 选中订单里在售后中的商品，没有则为第一件商品
     */
    private OrderGoodsBean afterGoods() {
        // Returns the first goods line, in list order, whose status is one of the eight listed
        // codes; if none matches, it falls back to the first line. An order with no lines makes
        // get(0) throw IndexOutOfBoundsException. It reads selectBean, so the caller must set that
        // first.
        for (OrderGoodsBean goods : selectBean.getOrderGoodses()) {
            // A new list is built on each pass, and contains compares by equals against boxed
            // Integer values.
            if (Arrays.asList(202, 203, 204, 205, 403, 404, 405, 406).contains(goods.getOrderStatus())) {
                return goods;
            }
        }
        return selectBean.getOrderGoodses().get(0);
    }

    /**
     * 撤销退款、售后申请
     */
    private void loadCancleApplyDatas(String url) {
        // Sends a GET with the token header to the URL that case 8 built; on code 1 it reloads the
        // list, and otherwise it toasts the server message. A failed call or an empty body changes
        // nothing.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().addHeader("token", token).url(url).get().build();

        client.newCall(request).enqueue(new Callback() {


            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    JSONObject jsonObject = null;
                    try {
                        // Unlike the other callbacks, an IOException from string() is not caught
                        // here, so it leaves onResponse.
                        jsonObject = new JSONObject(response.body().string());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("message");

                    if (code == 1) {
                        // The reload runs on this callback thread; loadOrderListDatas only
                        // enqueues a new call, so it does not need the UI thread.
                        loadOrderListDatas();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Cancels an order. The id goes both into the orderId query parameter and into a JSON body,
     * posted with the token header. Code 1 reloads the list for the current tab; any other code
     * toasts the message.
     */
    private void loadCancleOrderDatas(final String orderId) {
        String url = AllUrl.取消订单+"?orderId=" + orderId;
        OkHttpClient client = new OkHttpClient();
        // The parsed type becomes the body's Content-Type.
        final MediaType JSON = MediaType.parse("application/json");
        JSONObject object = new JSONObject();
        try {
            // put with a String key and a String value is not expected to fail, but JSONException
            // is a checked exception, so it must be caught.
            object.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("i", url);
        Log.i("i", orderId);

        // String.valueOf(object) gives the JSON text, for example {"orderId":"42"} for order id
        // 42; the id is quoted because it is a String.
        Request request = new Request.Builder().addHeader("token", token).url(url)
                .post(RequestBody.create(JSON, String.valueOf(object)))
                .build();

        client.newCall(request).enqueue(new Callback() {


            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String result = null;
                if (response.body() != null) {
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
                    String msg = jsonObject.optString("message");

                    if (code == 1) {
                        loadOrderListDatas();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });


    }

    /**
     * Deletes an order by posting {"orderId": id} to AllUrl.删除订单; unlike the cancel call, the URL
     * carries no query parameter. Response handling matches loadCancleOrderDatas: code 1 reloads,
     * anything else toasts.
     */
    private void loadDelOrderDatas(final String orderId) {

        OkHttpClient client = new OkHttpClient();
        final MediaType JSON = MediaType.parse("application/json");

        JSONObject object = new JSONObject();
        try {
            object.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request request = new Request.Builder().addHeader("token", token).url(AllUrl.删除订单).post(RequestBody.create(JSON, String.valueOf(object)))
                .build();

        client.newCall(request).enqueue(new Callback() {


            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String result = null;
                if (response.body() != null) {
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
                    String msg = jsonObject.optString("message");

                    if (code == 1) {
                        loadOrderListDatas();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Confirms receipt by posting the same JSON body shape to AllUrl.订单确认收货, then reloads on code
     * 1 or toasts the message otherwise.
     */
    private void loadConfirmOrderDatas(final String orderId) {

        OkHttpClient client = new OkHttpClient();
        final MediaType JSON = MediaType.parse("application/json");

        JSONObject object = new JSONObject();
        try {
            object.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request request = new Request.Builder().addHeader("token", token).url(AllUrl.订单确认收货).post(RequestBody.create(JSON, String.valueOf(object)))
                .build();

        client.newCall(request).enqueue(new Callback() {


            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String result = null;
                if (response.body() != null) {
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
                    String msg = jsonObject.optString("message");

                    if (code == 1) {
                        loadOrderListDatas();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });

    }


    /**
     * 我的订单列表数据适配
     */
    class MyOrderListViewAdapt extends BaseAdapter {

        /**
         * One entry per order, in the order the server sent them; the list passed in is stored,
         * not copied, and the adapter does not change it.
         */
        List<OrderBean> list;

        public MyOrderListViewAdapt(List<OrderBean> list) {
            this.list = list;
        }


        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so an id names a row slot, not an order.
            return position;
        }



        /**
         * Holds a row's child views in the row's tag so that recycled rows skip findViewById.
         */
        class ViewHolder {
            LinearLayout layout_item;
            TextView tv_time;
            TextView tv_status;
            TextView tv_total;
            ImageView iv_pic;
            TextView tv_goods;
            TextView tv_num;
            TextView tv_price;
            TextView tv_type;
            TextView tv_bottom_0;
            TextView tv_bottom_1;
            TextView tv_bottom_2;
            RelativeLayout layout_bottom_0;
            RelativeLayout layout_bottom_1;
            RelativeLayout layout_bottom_2;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyOrderListViewAdapt.ViewHolder holder = null;

            // convertView is null only for a fresh row; otherwise the recycled row's holder is
            // reused, so any view not set below keeps the value from the order shown there before.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyOrderActivity.this).inflate(R.layout.item_my_order, null);
                holder = new MyOrderListViewAdapt.ViewHolder();
                holder.layout_item = (LinearLayout) convertView.findViewById(R.id.layout_item);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
                holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
                holder.tv_goods = (TextView) convertView.findViewById(R.id.tv_goods);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                holder.tv_bottom_0 = (TextView) convertView.findViewById(R.id.tv_bottom_0);
                holder.tv_bottom_1 = (TextView) convertView.findViewById(R.id.tv_bottom_1);
                holder.tv_bottom_2 = (TextView) convertView.findViewById(R.id.tv_bottom_2);
                holder.layout_bottom_0 = (RelativeLayout) convertView.findViewById(R.id.layout_bottom_0);
                holder.layout_bottom_1 = (RelativeLayout) convertView.findViewById(R.id.layout_bottom_1);
                holder.layout_bottom_2 = (RelativeLayout) convertView.findViewById(R.id.layout_bottom_2);

                convertView.setTag(holder);
            } else {
                holder = (MyOrderListViewAdapt.ViewHolder) convertView.getTag();
            }

            final OrderBean bean = list.get(position);
            // Only the first goods line is shown; for an order with no lines these goods views are
            // not updated.
            if (bean.getOrderGoodses().size() > 0) {

                OrderGoodsBean orGoodsBean = bean.getOrderGoodses().get(0);

                holder.tv_num.setText("x" + String.valueOf(orGoodsBean.getNumber()));
                holder.tv_goods.setText(orGoodsBean.getGoodsName());
                holder.tv_price.setText("￥" + String.valueOf(orGoodsBean.getPrice()));

                // The image loads only for a non-empty URL; a failed load shows
                // ic_launcher_background.
                if (orGoodsBean.getPicUrl().length() > 0) {
                    Picasso.with(MyOrderActivity.this).load(orGoodsBean.getPicUrl()).error(R.drawable.ic_launcher_background).into(holder.iv_pic);
                }
            }

            // 根据订单状态设置底部按钮，按钮的 tag 对应 clickFooterView 的操作类型
            switch (bean.getOrderStatus()) {

                // Status 0 (unpaid): button 0 carries code 1 (pay) and button 1 carries code 0
                // (cancel). A button hidden as INVISIBLE keeps its space and any tag from an
                // earlier row, but an invisible view receives no taps.
                case 0:
                    holder.tv_status.setText("待付款");
                    holder.layout_bottom_0.setVisibility(View.VISIBLE);
                    holder.layout_bottom_1.setVisibility(View.VISIBLE);
                    holder.layout_bottom_2.setVisibility(View.INVISIBLE);
                    holder.layout_bottom_0.setTag(1);
                    holder.layout_bottom_1.setTag(0);
                    holder.tv_bottom_0.setText("付款");
                    holder.tv_bottom_1.setText("取消订单");
                    break;
                // Status 1 shows only the refund button, code 5.
                case 1:
                    holder.tv_status.setText("待发货");
                    holder.layout_bottom_0.setVisibility(View.VISIBLE);
                    holder.layout_bottom_1.setVisibility(View.INVISIBLE);
                    holder.layout_bottom_2.setVisibility(View.INVISIBLE);
                    holder.layout_bottom_0.setTag(5);
                    holder.tv_bottom_0.setText("申请退款");
                    break;
                // Status 2 shows all three buttons: confirm receipt (2), logistics (7) and
                // after-sale (6).
                case 2:
                    holder.tv_status.setText("待收货");
                    holder.layout_bottom_0.setVisibility(View.VISIBLE);
                    holder.layout_bottom_1.setVisibility(View.VISIBLE);
                    holder.layout_bottom_2.setVisibility(View.VISIBLE);
                    holder.layout_bottom_0.setTag(2);
                    holder.layout_bottom_1.setTag(7);
                    holder.layout_bottom_2.setTag(6);
                    holder.tv_bottom_0.setText("确认收货");
                    holder.tv_bottom_1.setText("查看物流");
                    holder.tv_bottom_2.setText("申请售后");
                    break;
                // Status 3 shows review (3) and after-sale (6).
                case 3:
                    holder.tv_status.setText("待评价");
                    holder.layout_bottom_0.setVisibility(View.VISIBLE);
                    holder.layout_bottom_1.setVisibility(View.VISIBLE);
                    holder.layout_bottom_2.setVisibility(View.INVISIBLE);
                    holder.layout_bottom_0.setTag(3);
                    holder.layout_bottom_1.setTag(6);
                    holder.tv_bottom_0.setText("评价订单");
                    holder.tv_bottom_1.setText("申请售后");

                    break;
                // Status 4 shows delete (4) only.
                case 4:
                    holder.tv_status.setText("已完成");
                    holder.layout_bottom_0.setVisibility(View.VISIBLE);
                    holder.layout_bottom_1.setVisibility(View.INVISIBLE);
                    holder.layout_bottom_2.setVisibility(View.INVISIBLE);
                    holder.layout_bottom_0.setTag(4);
                    holder.tv_bottom_0.setText("删除订单");
                    break;
                // Status 6 shows cancel application (8) and after-sale detail (9); both rely on
                // afterGoods to pick the goods line.
                case 6:
                    holder.tv_status.setText("待审核");
                    holder.layout_bottom_0.setVisibility(View.VISIBLE);
                    holder.layout_bottom_1.setVisibility(View.VISIBLE);
                    holder.layout_bottom_2.setVisibility(View.INVISIBLE);
                    holder.layout_bottom_0.setTag(8);
                    holder.layout_bottom_1.setTag(9);
                    holder.tv_bottom_0.setText("取消申请");
                    holder.tv_bottom_1.setText("售后详情");
                    break;
                // Status 7 shows after-sale detail (9) only.
                case 7:
                    holder.tv_status.setText("退款中");
                    holder.layout_bottom_0.setVisibility(View.VISIBLE);
                    holder.layout_bottom_1.setVisibility(View.INVISIBLE);
                    holder.layout_bottom_2.setVisibility(View.INVISIBLE);
                    holder.layout_bottom_0.setTag(9);
                    holder.tv_bottom_0.setText("售后详情");
                    break;
                // Status 8 shows money destination (10), after-sale detail (9) and delete (4).
                case 8:
                    holder.tv_status.setText("售后完成");
                    holder.layout_bottom_0.setVisibility(View.VISIBLE);
                    holder.layout_bottom_1.setVisibility(View.VISIBLE);
                    holder.layout_bottom_2.setVisibility(View.VISIBLE);
                    holder.layout_bottom_0.setTag(10);
                    holder.layout_bottom_1.setTag(9);
                    holder.layout_bottom_2.setTag(4);
                    holder.tv_bottom_0.setText("钱款去向");
                    holder.tv_bottom_1.setText("售后详情");
                    holder.tv_bottom_2.setText("删除订单");
                    break;
                // Any status not listed above, 5 included, is shown as cancelled with a single
                // delete button.
                default:
                    holder.tv_status.setText("已取消");
                    holder.layout_bottom_0.setVisibility(View.VISIBLE);
                    holder.layout_bottom_1.setVisibility(View.INVISIBLE);
                    holder.layout_bottom_2.setVisibility(View.INVISIBLE);
                    holder.layout_bottom_0.setTag(4);
                    holder.tv_bottom_0.setText("删除订单");
                    break;
            }

            // Counts goods lines, not units: an order with two lines of three units each shows
            // 共2件商品, followed by getOrderPrice().
            holder.tv_total.setText("共" + String.valueOf(bean.getOrderGoodses().size()) + "件商品 总额 : " + " ¥" +
                    String.valueOf(bean.getOrderPrice()));

            // Formats the create time with the pattern yyyy-MM-dd HH:mm:ss, using a new formatter
            // for each row.
            holder.tv_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(bean.getCreateTime()));
            holder.tv_type.setText("");

            Log.i("i", String.valueOf(bean.getOrderId()));

            // Tapping the row body opens OrderDetailsActivity with the order id as a string under
            // the key id, the same key the pay action uses.
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent();
                    it.setClass(MyOrderActivity.this, OrderDetailsActivity.class);
                    it.putExtra("id", String.valueOf(bean.getOrderId()));
                    startActivity(it);
                }
            });

            // Listeners are created again on each bind, so they capture this position's bean.
            // Setting selectBean before clickFooterView is what lets codes 5 to 10 read the tapped
            // order, and the tag is read at tap time, so it matches the status last bound to this
            // row.
            holder.layout_bottom_0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    selectBean = bean;
                    clickFooterView((Integer) v.getTag(), String.valueOf(bean.getOrderId()));

                }
            });

            // Same as button 0, using this button's tag.
            holder.layout_bottom_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBean = bean;
                    clickFooterView((Integer) v.getTag(), String.valueOf(bean.getOrderId()));

                }
            });


            // Same as button 0, using the third button's tag; only statuses 2 and 8 make this
            // button visible.
            holder.layout_bottom_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBean = bean;
                    clickFooterView((Integer) v.getTag(), String.valueOf(bean.getOrderId()));
                }
            });


            // The returned row is what the ListView may pass back later as convertView.
            return convertView;
        }
    }

}
