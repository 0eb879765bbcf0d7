/*
 * Lists the signed-in user's goods orders in four tabs and runs the actions each order row offers:
 * paying, cancelling, confirming receipt, withdrawing refund or after-sales requests, and opening
 * the comment, repurchase, logistics and web pages. Each network call sends the stored token as a
 * header and runs on OkHttp's background thread, then reports back through runOnUiThread. When a
 * call that changes an order succeeds, the list is reloaded through loadOrderListDatas. The
 * adapter tags each footer button with an action number that clickFooterView switches on, and it
 * stores the clicked row's bean in selectBean first, because several actions and both payment
 * paths read it. Alipay results return to the main thread through mHandler, and the paid order id
 * is kept in shared preferences so the result handler can open that order's details.
 */
package com.zalvania.monkeymall.Mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zalvania.monkeymall.Bean.GoodsOrderBean;
import com.zalvania.monkeymall.Bean.WXPayBean;
import com.zalvania.monkeymall.Home.GoodsDetailsActivity;
import com.zalvania.monkeymall.Home.PayResult;
import com.zalvania.monkeymall.Public.BaseActivity;
import com.zalvania.monkeymall.Public.LoginActivity;
import com.zalvania.monkeymall.Public.WebActivity;
import com.zalvania.monkeymall.R;
import com.zalvania.monkeymall.Utils.AllUrl;
import com.zalvania.monkeymall.Utils.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
 * Keeps the tab state in type, the token used on every request and the row chosen for the last
 * footer action, and handles clicks on the back button and the four tab headers.
 */
public class MyGoodsOrderActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout layout_back,layout_top_0,layout_top_1,layout_top_2,layout_top_3;
    private TextView tv_top_0,tv_top_1,tv_top_2,tv_top_3,line_top_0,line_top_1,line_top_2,line_top_3;
    private ListView listView;
    private View layout;
    private RelativeLayout layout_empty;
    LinearLayout layout_dialog_bg;
    /**
     * A new instance replaces this one on every successful list load; it is built on the OkHttp
     * thread and attached to listView on the UI thread.
     */
    private MyOrderListViewAdapt adapt;

    private int page;
    /**
     * The row whose footer button was pressed last. The adapter's click listeners set it just
     * before calling clickFooterView. The comment, repurchase, refund, after-sales, logistics and
     * payment paths read it, so it must be set before those paths run.
     */
    private GoodsOrderBean selectBean;
    /**
     * The showType query value sent with the list request: "" for the first tab and "0", "2" and
     * "3" for the others. Apart from the default in onCreate, only the seleteOrder methods set it.
     */
    private String type;

    /**
     * Sent as the "token" header on each request and embedded in the web page URLs; onResume reads
     * it again.
     */
    private String token;
    public SharedPreferencesUtil preferencesUtil;
    /**
     * Created and registered again for each WeChat payment in loadWechatInfoDatas.
     */
    private IWXAPI msgApi;
    private WXPayBean wxPayBean;
    /**
     * Payment method chosen in the pay popup: "1" means Alipay and any other value means WeChat.
     * clickPayDialogLayout resets it to "2" each time the popup opens.
     */
    private String payType;
    /**
     * Popup built by clickPayDialogLayout; a new one is created each time the chooser opens, and
     * its listeners dismiss it.
     */
    private PopupWindow menuWindow;
    private LayoutInflater inflater;
    /**
     * Message what-code that marks an Alipay result posted by the pay thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * The handler is created on the thread that builds the activity, which is the main thread.
     * Alipay results posted from the pay thread are therefore handled where Toast and
     * startActivity may run.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // Only messages whose what equals SDK_PAY_FLAG are handled; all others are ignored.
            if (msg.what==SDK_PAY_FLAG) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // Only the Alipay status "9000" counts as success. Any other status, including a
                // missing one, gives the failure toast. Both branches then open the order's detail
                // screen.
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(MyGoodsOrderActivity.this,"支付成功",Toast.LENGTH_SHORT).show();

                    // The order id is read from preferences because the message carries only the
                    // SDK's result map; loadAliInfoDatas wrote it there before requesting payment.
                    // If nothing was stored, the default "" is passed as the id.
                    String orderId =preferencesUtil.getString("userInfoFile", "payOrderId", "");

                    Intent intent=new Intent();
                    intent.setClass(MyGoodsOrderActivity.this,OrderDetailsActivity.class);
                    intent.putExtra("id",orderId);
                    startActivity(intent);
                    Log.i("i", resultInfo + "---s--");
                } else {
                    Toast.makeText(MyGoodsOrderActivity.this,"支付失败",Toast.LENGTH_SHORT).show();

                    String orderId =preferencesUtil.getString("userInfoFile", "payOrderId", "");

                    Intent intent=new Intent();
                    intent.setClass(MyGoodsOrderActivity.this,OrderDetailsActivity.class);
                    intent.putExtra("id",orderId);
                    startActivity(intent);
                }
            }
        }
    };
    /**
     * Reads the token before building the layout, and binds the views before choosing a tab,
     * because the seleteOrder methods recolour the tab views. The "type" extra picks the starting
     * tab: "1" to "4" map to the four tabs, and a missing extra means "1". Any other value selects
     * no tab and is sent to the server unchanged as showType. For example, extra "3" calls
     * seleteOrderThere, which sets type to "2" before the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickWhiteColor();
        preferencesUtil = new SharedPreferencesUtil(this);
        token=preferencesUtil.getString("userInfoFile", "token", "");

        setContentView(R.layout.activity_goods_order);
        initViews();
        type=getIntent().getStringExtra("type");
        if (type==null){
            type="1";
        }
        page=1;

        switch (type){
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
        }
        loadOrderListDatas();
    }

    /**
     * Reloads the list each time the activity comes to the front, so changes made on the detail,
     * comment, web or payment screens show up on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        token=preferencesUtil.getString("userInfoFile", "token", ""); // 登录后回到本页用新的token
        loadOrderListDatas();
    }

    /**
     * Looks up the list, the empty-state layout, the back button, and the four tabs with their
     * labels and underline views. The back button and the tab containers send their clicks to
     * onClick.
     */
    private void initViews(){
        listView=(ListView) findViewById(R.id.list_view) ;
        layout_empty=(RelativeLayout)findViewById(R.id.layout_empty);
        layout_back=(RelativeLayout)findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        layout_top_0=(RelativeLayout)findViewById(R.id.layout_top_0);
        layout_top_0.setOnClickListener(this);
        layout_top_1=(RelativeLayout)findViewById(R.id.layout_top_1);
        layout_top_1.setOnClickListener(this);
        layout_top_2=(RelativeLayout)findViewById(R.id.layout_top_2);
        layout_top_2.setOnClickListener(this);
        layout_top_3=(RelativeLayout)findViewById(R.id.layout_top_3);
        layout_top_3.setOnClickListener(this);

        tv_top_0=(TextView) findViewById(R.id.tv_top_0);
        tv_top_1=(TextView) findViewById(R.id.tv_top_1);
        tv_top_2=(TextView) findViewById(R.id.tv_top_2);
        tv_top_3=(TextView) findViewById(R.id.tv_top_3);

        line_top_0=(TextView) findViewById(R.id.line_top_0);
        line_top_1=(TextView) findViewById(R.id.line_top_1);
        line_top_2=(TextView) findViewById(R.id.line_top_2);
        line_top_3=(TextView) findViewById(R.id.line_top_3);
    }

    /**
     * Fetches the order list for the current type with a GET and rebuilds the adapter from the
     * response. The response is a JSON object whose "code" decides the outcome. Code 1 means
     * success, with the orders in the "data" array. Code 401 means the token was rejected, and any
     * other code is shown as the server's "message" in a toast. A failed connection, or a body
     * that cannot be read or parsed as JSON, leaves the list as it was.
     */
    private void loadOrderListDatas(){
        String url=AllUrl.商品订单列表+"?showType="+type;

        OkHttpClient httpClient=new OkHttpClient();
        Request request=new Request.Builder()
                .addHeader("token",token)
                .url(url)
                .get()
                .build();

        Log.i("i",url);

        // enqueue runs the callbacks on an OkHttp worker thread, so every view change below goes
        // through runOnUiThread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read once with string(); a read or parse error ends the callback
                // here without touching the UI.
                if (response.body() != null) {
                    String datas = null;
                    try {
                        datas = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(datas);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    int code = jsonObject.optInt("code");
                    String message=jsonObject.optString("message");
                    // Each element of "data" becomes one GoodsOrderBean, kept in server order; an
                    // empty array gives an empty list.
                    if (code==1){
                        Log.i("i",datas);
                        JSONArray array=jsonObject.optJSONArray("data");
                        final List<GoodsOrderBean> list=new ArrayList<>();
                        for (int i=0;i<array.length();i++){
                            JSONObject object=array.optJSONObject(i);
                            GoodsOrderBean bean=new GoodsOrderBean(object);
                            list.add(bean);
                        }
                        // The adapter is built off the UI thread but attached to listView only
                        // inside the Runnable, so the worker thread never touches listView.
                        adapt=new MyOrderListViewAdapt(list);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listView.setAdapter(adapt);
                                // An empty result shows layout_empty instead of rows. For example,
                                // a tab with zero orders shows the empty view until a later load
                                // returns rows.
                                if (list.size()>0){
                                    layout_empty.setVisibility(View.GONE);
                                }else{
                                    layout_empty.setVisibility(View.VISIBLE);
                                }
                                adapt.notifyDataSetChanged();
                            }
                        });
                    }else if (code==401){
                        // Code 401 sends the user to LoginActivity; on return, onResume reads the
                        // new token and reloads the list.
                        Intent intent=new Intent();
                        intent.setClass(MyGoodsOrderActivity.this,LoginActivity.class);
                        startActivity(intent);
                    }else{
                        // Any other code shows the server's message, which the Runnable captures
                        // and displays on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyGoodsOrderActivity.this,message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * The back button closes the activity. Each tab header first updates type and the tab styling,
     * then reloads, so the request carries the newly chosen showType.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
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
    /**
     * Selects the first tab. type becomes "", so the list URL ends in "?showType=". Its label is
     * drawn in titleColor with only its underline visible, while the other three labels are dimmed
     * and their underlines hidden.
     */
    private void seleteOrderOne(){
        page=1;
        type="";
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
     * Selects the second tab, which sends showType "0".
     */
    private void seleteOrderTwo(){
        page=1;
        type="0";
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
     * Selects the third tab, which sends showType "2".
     */
    private void seleteOrderThere(){
        page=1;
        type="2";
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
     * Selects the fourth tab, which sends showType "3".
     */
    private void seleteOrderFour(){
        page=1;
        type="3";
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
     * Runs the footer action whose number the adapter stored in the button's tag. orderId is the
     * order's getOrderId and goodsId is the row's getId. Cancelling an order uses orderId, while
     * the receipt, refund, after-sales and logistics actions use goodsId. Cases 3 to 7 and 9 also
     * read selectBean, which the caller sets beforehand. Numbers without a case do nothing.
     */
    private void clickFooterView(final int tag, final String orderId, final String goodsId){
        Log.i("i",orderId+"orderId");
        Log.i("i",goodsId+"goodsId");
        Intent intent=new Intent();
        switch (tag){
            case 0:
                // Case 0 asks for confirmation before cancelling the whole order. Only the
                // positive button sends the request; the negative button just closes the dialog.
                AlertDialog dialog_cancle= new AlertDialog.Builder(this)
                        .setTitle(null)//标题
                        .setMessage("确定要取消订单吗")//内容
                        .setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                                loadCancleOrderDatas(orderId);
                            }

                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加取消按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();
                dialog_cancle.show();// 显示对话框
                break;
            // Case 1 opens the payment chooser for selectBean.
            case 1:
                clickPayDialogLayout();
                break;
            case 2:
                // Case 2 confirms receipt of this row after a confirmation dialog, passing the row
                // id rather than the order id.
                AlertDialog dialog_receipt= new AlertDialog.Builder(this)
                        .setTitle(null)//标题
                        .setMessage("确定要收货吗")//内容
                        .setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                                loadConfirmOrderDatas(goodsId);
                            }

                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加取消按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();
                dialog_receipt.show();// 显示对话框
                break;
            // Case 3 opens the comment screen with the row id and the row's picture URL.
            case 3:
                intent.setClass(this,SubmitCommentActivtiy.class);
                intent.putExtra("orderId",String.valueOf(selectBean.getId()));
                intent.putExtra("picUrl",selectBean.getPicUrl());
                startActivity(intent);
                break;
            // Case 4 opens the product page for the row's goods id so the user can buy it again.
            case 4:
                intent.setClass(this,GoodsDetailsActivity.class);
                intent.putExtra("goodsId",String.valueOf(selectBean.getGoodsId()));
                startActivity(intent);
                break;
            // Case 5 opens the refund web form with type=0, passing the token, row id, contact
            // mobile and actual price in the query string. Case 6 below uses the same page with
            // type=1 for after-sales.
            case 5:
                intent.setClass(this,WebActivity.class);
                intent.putExtra("title","申请退款");
                intent.putExtra("url","https://mall-web.example/index.php/app/wap/order_refund.html?token="+token+"&id="+goodsId+"&type=0"+"&phone=" + selectBean.getMobile() + "&total=" + selectBean.getActualPrice());
                startActivity(intent);
                break;
            case 6:
                intent.setClass(this,WebActivity.class);
                intent.putExtra("title","申请售后");
                intent.putExtra("url","https://mall-web.example/index.php/app/wap/order_refund.html?token="+token+"&id="+goodsId+"&type=1"+"&phone=" + selectBean.getMobile() + "&total=" + selectBean.getActualPrice());
                startActivity(intent);
                break;
            // Case 7 opens the logistics screen with the row id and the order's creation time,
            // formatted by timeStampDate.
            case 7:
                String time=timeStampDate(selectBean.getCreateTime(),"");
                intent.putExtra("orderGoodsId",goodsId);
                intent.setClass(this,PostInfoActivity.class);
                intent.putExtra("time",time);
                startActivity(intent);
                break;
            // Case 8 withdraws a refund request for this row after a confirmation dialog.
            case 8:
                AlertDialog dialog_cancle_tuikuan= new AlertDialog.Builder(this)
                        .setTitle(null)//标题
                        .setMessage("确定要取消退款申请吗")//内容
                        .setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                                loadCancleTuikuanDatas(goodsId);
                            }

                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加取消按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();
                dialog_cancle_tuikuan.show();// 显示对话框
                break;
            // Case 9 opens the web after-sales detail for this row. The token, row id and status
            // go in as extras, and the token and row id also go into the URL. The row click in the
            // adapter opens the same page.
            case 9:
                intent.setClass(this,WebActivity.class);
                intent.putExtra("title","售后详情");
                intent.putExtra("token",token);
                intent.putExtra("id",goodsId);
                intent.putExtra("status",String.valueOf(selectBean.getOrderStatus()));
                intent.putExtra("url","https://mall-web.example/index.php/app/wap/refund_order_detail?token="+token+"&id="+goodsId);
                startActivity(intent);
                break;
            // Case 10 opens the web page showing where this row's refunded money went.
            case 10:
                intent.setClass(this,WebActivity.class);
                intent.putExtra("title","钱款去向");
                intent.putExtra("url","https://mall-web.example/index.php/app/wap/refund_order_money?token="+token+"&id="+goodsId);
                startActivity(intent);
                break;
            // Case 11 withdraws an after-sales request for this row after a confirmation dialog.
            case 11:
                AlertDialog dialog_cancle_shouhou= new AlertDialog.Builder(this)
                        .setTitle(null)//标题
                        .setMessage("确定要取消售后申请吗")//内容
                        .setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                                loadCancleShouhouDatas(goodsId);
                            }

                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加取消按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();
                dialog_cancle_shouhou.show();// 显示对话框
                break;
            default:
                break;
        }
    }
    /**
     * Cancels an order with a POST that carries orderId both in the query string and in a JSON
     * body. On code 1 it reloads the list and shows a success toast; on any other code it shows
     * the server's message. Network and parse failures end without any feedback.
     */
    private void loadCancleOrderDatas(String orderId){
        String url=AllUrl.取消订单+"?orderId="+orderId;

        OkHttpClient httpClient=new OkHttpClient();
        // Inside this method the local type is the JSON media type and hides the type field;
        // loadOrderListDatas, a separate method, still reads the field.
        MediaType type = MediaType.parse("application/json");
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("orderId",orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request=new Request.Builder()
                .addHeader("token",token)
                .url(url)
                .post(RequestBody.create(type,String.valueOf(jsonObject)))
                .build();

        Log.i("i",url);
        Log.i("i",orderId);

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.body() != null) {
                    String datas = null;
                    try {
                        datas = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(datas);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    int code = jsonObject.optInt("code");
                    String message=jsonObject.optString("message");
                    if (code==1){
                        // The reload starts a new asynchronous request from the worker thread, so
                        // the refreshed rows may appear after the toast.
                        loadOrderListDatas();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyGoodsOrderActivity.this,"订单取消成功", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyGoodsOrderActivity.this,message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * Withdraws a refund request for one row. The row id goes in the query as orderGoodsId and in
     * the JSON body under "orderId". Code 1 reloads the list; other codes toast the server's
     * message.
     */
    private void loadCancleTuikuanDatas(String goodsId){
        String url=AllUrl.取消退款申请+"?orderGoodsId="+goodsId;

        OkHttpClient httpClient=new OkHttpClient();
        MediaType type = MediaType.parse("application/json");
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("orderId",goodsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request=new Request.Builder()
                .addHeader("token",token)
                .url(url)
                .post(RequestBody.create(type,String.valueOf(jsonObject)))
                .build();

        Log.i("i",url);
        Log.i("i",goodsId);

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.body() != null) {
                    String datas = null;
                    try {
                        datas = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(datas);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    int code = jsonObject.optInt("code");
                    String message=jsonObject.optString("message");
                    if (code==1){
                        loadOrderListDatas();
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyGoodsOrderActivity.this,message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * Withdraws an after-sales request for one row with a GET whose only parameter is
     * orderGoodsId. Code 1 reloads the list; other codes show the server's message.
     */
    private void loadCancleShouhouDatas(String goodsId){
        String url=AllUrl.取消售后申请+"?orderGoodsId="+goodsId;

        OkHttpClient httpClient=new OkHttpClient();
        Request request=new Request.Builder()
                .addHeader("token",token)
                .url(url)
                .get()
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.body() != null) {
                    String datas = null;
                    try {
                        datas = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(datas);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    int code = jsonObject.optInt("code");
                    String message=jsonObject.optString("message");
                    if (code==1){
                        loadOrderListDatas();
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyGoodsOrderActivity.this,message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * Posts an order id to the AllUrl.删除订单 endpoint, in both the query and a JSON body. It reloads
     * the list on code 1 and toasts the server's message otherwise.
     */
    private void loadDelOrderDatas(String orderId){
        String url=AllUrl.删除订单+"?orderId="+orderId;

        OkHttpClient httpClient=new OkHttpClient();
        MediaType type = MediaType.parse("application/json");
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("orderId",orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request=new Request.Builder()
                .addHeader("token",token)
                .url(url)
                .post(RequestBody.create(type,String.valueOf(jsonObject)))
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.body() != null) {
                    String datas = null;
                    try {
                        datas = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(datas);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    int code = jsonObject.optInt("code");
                    String message=jsonObject.optString("message");
                    if (code==1){
                        loadOrderListDatas();
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyGoodsOrderActivity.this,message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * Case 2 passes the row id here. It is sent as orderGoodsId in the query and under "orderId"
     * in the JSON body. Code 1 reloads the list; other codes show the server's message.
     */
    private void loadConfirmOrderDatas(String orderId){
        String url=AllUrl.商品确认收货+"?orderGoodsId="+orderId;

        OkHttpClient httpClient=new OkHttpClient();
        MediaType type = MediaType.parse("application/json");
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("orderId",orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request=new Request.Builder()
                .addHeader("token",token)
                .url(url)
                .post(RequestBody.create(type,String.valueOf(jsonObject)))
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.body() != null) {
                    String datas = null;
                    try {
                        datas = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(datas);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    int code = jsonObject.optInt("code");
                    String message=jsonObject.optString("message");
                    if (code==1){
                        loadOrderListDatas();
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyGoodsOrderActivity.this,message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Asks the server for an Alipay order string for selectBean's order and hands it to
     * loadAliDatas. The order id is saved to preferences under "payOrderId" before the request, so
     * mHandler can open that order once the SDK returns. Code 401 opens the login screen; any
     * other code except 1 toasts the server's message.
     */
    private void loadAliInfoDatas(){
        String url=AllUrl.支付宝支付+"?orderId="+String.valueOf(selectBean.getOrderId());
        preferencesUtil.putString("userInfoFile", "payOrderId", String.valueOf(selectBean.getOrderId()));
        OkHttpClient httpClient=new OkHttpClient();
        Request request=new Request.Builder()
                .addHeader("token",token)
                .url(url)
                .get()
                .build();

        Log.i("i",url);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.body()!=null){
                    String datas=null;
                    try {
                        datas=response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject=null;
                    try {
                        jsonObject=new JSONObject(datas);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    int code=jsonObject.optInt("code");
                    String message=jsonObject.optString("message");
                    // On success, "data" is read as a string and passed unchanged to loadAliDatas.
                    if (code==1){
                        String orderInfo = jsonObject.optString("data");
                        Log.i("i",String.valueOf(orderInfo));
                        loadAliDatas(orderInfo);
                    }else if(code==401){
                        Intent intent=new Intent();
                        intent.setClass(MyGoodsOrderActivity.this,LoginActivity.class);
                        startActivity(intent);
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyGoodsOrderActivity.this,message,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * Fetches WeChat prepay parameters for selectBean's order and sends a PayReq to the WeChat
     * app. The API object is created and registered before the request, so it is ready inside the
     * callback. The order id is saved under "payOrderId" as in the Alipay path. Code 401 opens the
     * login screen; other codes toast the server's message.
     */
    private void loadWechatInfoDatas(){
        msgApi = WXAPIFactory.createWXAPI(this, null);
        // 将该app注册到微信
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        String url = AllUrl.微信支付+"?orderId=" + String.valueOf(selectBean.getOrderId());
        preferencesUtil.putString("userInfoFile", "payOrderId", String.valueOf(selectBean.getOrderId()));
        OkHttpClient httpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", token)
                .url(url)
                .get()
                .build();

        Log.i("i", url);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.body() != null) {
                    String datas = null;
                    try {
                        datas = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(datas);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("message");
                    if (code == 1) {
                        // "data" is read as an object, and WXPayBean takes the prepay fields from
                        // it.
                        JSONObject object = jsonObject.optJSONObject("data");
                        Log.i("i", String.valueOf(object));


                        wxPayBean=new WXPayBean(object);

                        // Copies each prepay field into the request; the timestamp is turned into
                        // its decimal string, so 12345 becomes "12345".
                        PayReq req = new PayReq();
                        req.appId			= wxPayBean.getAppid();
                        req.partnerId		= wxPayBean.getPartnerid();
                        req.prepayId		= wxPayBean.getPrepayid();
                        req.packageValue	= wxPayBean.getPackagee();
                        req.nonceStr		= wxPayBean.getNoncestr();
                        req.timeStamp		= String.valueOf(wxPayBean.getTimestamp());
                        req.sign			= wxPayBean.getSign();
                        // sendReq hands the request to the WeChat app; this payment's result does
                        // not come back through mHandler.
                        msgApi.sendReq(req);

                    } else if (code == 401) {
                        Intent intent = new Intent();
                        intent.setClass(MyGoodsOrderActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyGoodsOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * 支付宝支付业务
     *
     */
    private void loadAliDatas(final String orderInfo) {
        // PayTask.payV2 blocks until the user finishes or leaves the Alipay flow. It therefore
        // runs on a new thread and posts its result map to mHandler with what set to SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(MyGoodsOrderActivity.this);
                // The second argument, true, asks the SDK to show its loading indicator while the
                // payment starts.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Formats a millisecond timestamp with the pattern "yyyy-MM-dd HH:mm:ss" in the device's
     * default time zone. A new SimpleDateFormat is made on each call, so no formatter instance is
     * shared between threads.
     */
    public  String timeStampDate(long timeStamp, String formats) {

        String format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String time = sdf.format(timeStamp);
        return time;
    }
    /**
     * Shows the payment chooser as a full-screen popup over the activity, with WeChat preselected.
     * The pay button closes the popup, then starts the Alipay path when payType is "1" and the
     * WeChat path otherwise. The close icon dismisses the popup. The amount shown is selectBean's
     * actual price converted with String.valueOf, without the two-decimal formatting used in the
     * list.
     */
    public void clickPayDialogLayout() {
        payType="2";
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The popup height is the screen height plus the status bar height, so its backdrop also
        // spans the status bar; for example, 1920 + 63 gives 1983 px.
        int screenHeight = dm.heightPixels;

        inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.dialog_pay, null, false);
        // 全屏宽度，高度为屏幕高度加状态栏高度
        menuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                getStatusBarHeight(MyGoodsOrderActivity.this) + screenHeight);
        // On API 21 and up, reflection sets PopupWindow's private field mLayoutInScreen to true,
        // which controls layout-in-screen placement. If the field is missing or inaccessible, the
        // exception is only printed and the popup still opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                mLayoutInScreen.setAccessible(true);
                mLayoutInScreen.set(menuWindow, true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // The popup is anchored to the content root at the bottom with no offset. The child
        // lookups below work on the layout that was already inflated.
        menuWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
        RelativeLayout layout_pay = (RelativeLayout)layout.findViewById(R.id.layout_pay);
        layout_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuWindow.dismiss();
                if (payType.equals("1")){
                    loadAliInfoDatas();
                }else{
                    loadWechatInfoDatas();
                }
            }
        });
        layout_dialog_bg=(LinearLayout)layout.findViewById(R.id.layout_bg);
        layout_dialog_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuWindow.dismiss();
            }
        });
        layout_dialog_bg=(LinearLayout)layout.findViewById(R.id.layout_bg);
        layout_dialog_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        ImageView iv_close=(ImageView)layout.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuWindow.dismiss();
            }
        });
        TextView tv_total=(TextView)layout.findViewById(R.id.tv_pay_total);
        tv_total.setText(String.valueOf(selectBean.getActualPrice()));

        // The two check icons are final so the option listeners can swap them. Choosing an option
        // shows choose_1 on it and choose_0 on the other, and updates payType.
        final ImageView iv_choose_wechat=(ImageView)layout.findViewById(R.id.iv_choose_wechat);
        final ImageView iv_choose_alipay=(ImageView)layout.findViewById(R.id.iv_choose_alipay);

        RelativeLayout layout_type_wechat=(RelativeLayout)layout.findViewById(R.id.layout_type_wechat);
        layout_type_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_choose_alipay.setImageResource(R.mipmap.choose_0);
                iv_choose_wechat.setImageResource(R.mipmap.choose_1);
                payType="2";
            }
        });
        RelativeLayout layout_type_alipay=(RelativeLayout)layout.findViewById(R.id.layout_type_alipay);
        layout_type_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_choose_alipay.setImageResource(R.mipmap.choose_1);
                iv_choose_wechat.setImageResource(R.mipmap.choose_0);
                payType="1";
            }
        });
    }
    /**
     * Looks up the platform dimen "status_bar_height" by name and returns its size in pixels.
     */
    public static int getStatusBarHeight(final Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }
    /**
     * Adapter over the orders from one load. It keeps the list it was given, and the next load
     * replaces the whole adapter rather than updating it.
     */
    class MyOrderListViewAdapt extends BaseAdapter{
        List<GoodsOrderBean> list;
        public MyOrderListViewAdapt(List<GoodsOrderBean> list) {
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

        /**
         * The item id is simply the position.
         */
        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Binds one order row. It inflates item_goods_order only when no recycled view is passed
         * in, and caches the row's children in a ViewHolder stored as the view's tag. The order
         * status decides which of the three footer buttons are visible, their labels, and the
         * action number stored in each button's tag for clickFooterView.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder=null;
            if (view==null){
                view= LayoutInflater.from(MyGoodsOrderActivity.this).inflate(R.layout.item_goods_order,null);
                holder=new ViewHolder();
                holder.layout_item=(LinearLayout)view.findViewById(R.id.layout_item);
                holder.tv_time=(TextView)view.findViewById(R.id.tv_time);
                holder.tv_status=(TextView)view.findViewById(R.id.tv_status);
                holder.tv_total=(TextView)view.findViewById(R.id.tv_total);

                holder.iv_pic=(ImageView)view.findViewById(R.id.iv_pic);
                holder.tv_goods=(TextView)view.findViewById(R.id.tv_goods);
                holder.tv_num=(TextView)view.findViewById(R.id.tv_num);
                holder.tv_price=(TextView)view.findViewById(R.id.tv_price);
                holder.tv_type=(TextView)view.findViewById(R.id.tv_type);

                holder.tv_bottom_0=(TextView)view.findViewById(R.id.tv_bottom_0);
                holder.tv_bottom_1=(TextView)view.findViewById(R.id.tv_bottom_1);
                holder.tv_bottom_2=(TextView)view.findViewById(R.id.tv_bottom_2);

                holder.layout_bottom_0=(RelativeLayout) view.findViewById(R.id.layout_bottom_0);
                holder.layout_bottom_1=(RelativeLayout) view.findViewById(R.id.layout_bottom_1);
                holder.layout_bottom_2=(RelativeLayout) view.findViewById(R.id.layout_bottom_2);
                holder.layout_bottom_all=(RelativeLayout)view.findViewById(R.id.layout_bottom_all);
                view.setTag(holder);
            }else{
                holder=(ViewHolder)view.getTag();
            }

            final GoodsOrderBean bean =list.get(i);

            holder.tv_num.setText("x"+String.valueOf(bean.getNumber()));
            holder.tv_goods.setText(bean.getGoodsName());
            // Prices show at least one integer digit and exactly two decimals: 12.5 becomes
            // "12.50" and 3 becomes "3.00".
            DecimalFormat decimalFormat=new DecimalFormat("#####0.00");
            String money=decimalFormat.format(bean.getPrice());

            holder.tv_price.setText("￥"+money);
            // Only a non-empty picture URL is loaded; if the load fails, ic_launcher_background is
            // shown instead.
            if(bean.getPicUrl().length()>0){
                Picasso.with(MyGoodsOrderActivity.this).load(bean.getPicUrl()).error(R.drawable.ic_launcher_background).into(holder.iv_pic);
            }

            DecimalFormat decimalFormat1=new DecimalFormat("#####0.00");
            String realPrice=decimalFormat1.format(bean.getActualPrice());
            // Combines the item count with the actual price; for example, number 2 and actual
            // price 25 give "共2件商品 总额 :  ¥25.00".
            holder.tv_total.setText("共"+String.valueOf(bean.getNumber()) +"件商品 总额 :  ¥"+realPrice);
            holder.tv_time.setText(timeStampDate(bean.getCreateTime(),""));
            holder.tv_type.setText(bean.getProduct().getSpecification());
            // The status label is the bean's text as given; the footer below is chosen from the
            // numeric order status instead.
            holder.tv_status.setText(bean.getText());

            // Every branch sets the visibility of all four footer layouts, because a recycled row
            // keeps the previous row's state. A button left INVISIBLE receives no clicks, so a
            // stale tag on it is never read. The tag numbers are clickFooterView cases: 0 cancel,
            // 1 pay, 2 confirm receipt, 3 comment, 4 buy again, 5 refund, 6 after-sales, 7
            // logistics, 8 withdraw refund, 9 after-sales detail, 10 money destination, 11
            // withdraw after-sales.
            switch (bean.getOrderStatus()){
                // Status 101 shows pay (action 1) and cancel (action 0).
                case 101:
                    holder.layout_bottom_all.setVisibility(View.VISIBLE);
                    holder.layout_bottom_0.setVisibility(View.VISIBLE);
                    holder.layout_bottom_1.setVisibility(View.VISIBLE);
                    holder.layout_bottom_2.setVisibility(View.INVISIBLE);

                    holder.layout_bottom_0.setTag(1);
                    holder.layout_bottom_1.setTag(0);

                    holder.tv_bottom_0.setText("立即支付");
                    holder.tv_bottom_1.setText("取消订单");
                    break;
                // Status 202 shows withdraw refund (action 8) and after-sales detail (action 9).
                case 202:
                    holder.layout_bottom_all.setVisibility(View.VISIBLE);
                    holder.layout_bottom_0.setVisibility(View.VISIBLE);
                    holder.layout_bottom_1.setVisibility(View.VISIBLE);
                    holder.layout_bottom_2.setVisibility(View.INVISIBLE);

                    holder.layout_bottom_0.setTag(8);
                    holder.layout_bottom_1.setTag(9);

                    holder.tv_bottom_0.setText("撤销申请");
                    holder.tv_bottom_1.setText("售后详情");
                    break;
                // Status 203 shows only after-sales detail (action 9).
                case 203:
                    holder.layout_bottom_all.setVisibility(View.VISIBLE);
                    holder.layout_bottom_0.setVisibility(View.VISIBLE);
                    holder.layout_bottom_1.setVisibility(View.INVISIBLE);
                    holder.layout_bottom_2.setVisibility(View.INVISIBLE);

                    holder.layout_bottom_0.setTag(9);

                    holder.tv_bottom_0.setText("售后详情");
                    break;
                // Status 204 shows money destination (action 10) and after-sales detail (action
                // 9); statuses 205, 404, 405 and 406 set the same pair.
                case 204:
                    holder.layout_bottom_all.setVisibility(View.VISIBLE);
                    holder.layout_bottom_0.setVisibility(View.VISIBLE);
                    holder.layout_bottom_1.setVisibility(View.VISIBLE);
                    holder.layout_bottom_2.setVisibility(View.INVISIBLE);

                    holder.layout_bottom_0.setTag(10);
                    holder.layout_bottom_1.setTag(9);

                    holder.tv_bottom_0.setText("钱款去向");
                    holder.tv_bottom_1.setText("售后详情");
                    break;
                case 205:
                    holder.layout_bottom_all.setVisibility(View.VISIBLE);
                    holder.layout_bottom_0.setVisibility(View.VISIBLE);
                    holder.layout_bottom_1.setVisibility(View.VISIBLE);
                    holder.layout_bottom_2.setVisibility(View.INVISIBLE);

                    holder.layout_bottom_0.setTag(10);
                    holder.layout_bottom_1.setTag(9);

                    holder.tv_bottom_0.setText("钱款去向");
                    holder.tv_bottom_1.setText("售后详情");
                    break;
                // Status 301 fills all three buttons: confirm receipt (action 2), logistics
                // (action 7) and refund (action 5). Status 201 below sets exactly the same.
                case 301:
                    holder.layout_bottom_all.setVisibility(View.VISIBLE);
                    holder.layout_bottom_0.setVisibility(View.VISIBLE);
                    holder.layout_bottom_1.setVisibility(View.VISIBLE);
                    holder.layout_bottom_2.setVisibility(View.VISIBLE);

                    holder.layout_bottom_2.setTag(5);
                    holder.layout_bottom_0.setTag(2);
                    holder.layout_bottom_1.setTag(7);

                    holder.tv_bottom_2.setText("申请退款");
                    holder.tv_bottom_0.setText("确认收货");
                    holder.tv_bottom_1.setText("查看物流");
                    break;
                case 201:
                    holder.layout_bottom_all.setVisibility(View.VISIBLE);
                    holder.layout_bottom_0.setVisibility(View.VISIBLE);
                    holder.layout_bottom_1.setVisibility(View.VISIBLE);
                    holder.layout_bottom_2.setVisibility(View.VISIBLE);

                    holder.layout_bottom_2.setTag(5);
                    holder.layout_bottom_0.setTag(2);
                    holder.layout_bottom_1.setTag(7);

                    holder.tv_bottom_2.setText("申请退款");
                    holder.tv_bottom_0.setText("确认收货");
                    holder.tv_bottom_1.setText("查看物流");
                    break;
                // Status 401 shows comment (action 3), buy again (action 4) and the after-sales
                // request (action 6).
                case 401:
                    holder.layout_bottom_all.setVisibility(View.VISIBLE);
                    holder.layout_bottom_0.setVisibility(View.VISIBLE);
                    holder.layout_bottom_1.setVisibility(View.VISIBLE);
                    holder.layout_bottom_2.setVisibility(View.VISIBLE);

                    holder.layout_bottom_0.setTag(3);
                    holder.layout_bottom_2.setTag(6);

                    holder.tv_bottom_0.setText("立即评价");
                    holder.tv_bottom_2.setText("申请售后");

                    holder.layout_bottom_1.setTag(4);
                    holder.tv_bottom_1.setText("再次购买");
                    break;
                // Status 402 shows comment (action 3) and buy again (action 4), with no
                // after-sales button.
                case 402:
                    holder.layout_bottom_all.setVisibility(View.VISIBLE);
                    holder.layout_bottom_0.setVisibility(View.VISIBLE);
                    holder.layout_bottom_1.setVisibility(View.VISIBLE);
                    holder.layout_bottom_2.setVisibility(View.INVISIBLE);

                    holder.layout_bottom_0.setTag(3);
                    holder.tv_bottom_0.setText("立即评价");

                    holder.layout_bottom_1.setTag(4);
                    holder.tv_bottom_1.setText("再次购买");
                    break;
                // Status 403 shows withdraw after-sales (action 11, not 8) and after-sales detail
                // (action 9).
                case 403:
                    holder.layout_bottom_all.setVisibility(View.VISIBLE);
                    holder.layout_bottom_0.setVisibility(View.VISIBLE);
                    holder.layout_bottom_1.setVisibility(View.VISIBLE);
                    holder.layout_bottom_2.setVisibility(View.INVISIBLE);

                    holder.layout_bottom_0.setTag(11);
                    holder.layout_bottom_1.setTag(9);

                    holder.tv_bottom_0.setText("撤销申请");
                    holder.tv_bottom_1.setText("售后详情");
                    break;
                case 404:
                    holder.layout_bottom_all.setVisibility(View.VISIBLE);
                    holder.layout_bottom_0.setVisibility(View.VISIBLE);
                    holder.layout_bottom_1.setVisibility(View.VISIBLE);
                    holder.layout_bottom_2.setVisibility(View.INVISIBLE);

                    holder.layout_bottom_0.setTag(10);
                    holder.layout_bottom_1.setTag(9);

                    holder.tv_bottom_0.setText("钱款去向");
                    holder.tv_bottom_1.setText("售后详情");
                    break;
                case 405:
                    holder.layout_bottom_all.setVisibility(View.VISIBLE);
                    holder.layout_bottom_0.setVisibility(View.VISIBLE);
                    holder.layout_bottom_1.setVisibility(View.VISIBLE);
                    holder.layout_bottom_2.setVisibility(View.INVISIBLE);

                    holder.layout_bottom_0.setTag(10);
                    holder.layout_bottom_1.setTag(9);

                    holder.tv_bottom_0.setText("钱款去向");
                    holder.tv_bottom_1.setText("售后详情");
                    break;
                case 406:
                    holder.layout_bottom_all.setVisibility(View.VISIBLE);
                    holder.layout_bottom_0.setVisibility(View.VISIBLE);
                    holder.layout_bottom_1.setVisibility(View.VISIBLE);
                    holder.layout_bottom_2.setVisibility(View.INVISIBLE);

                    holder.layout_bottom_0.setTag(10);
                    holder.layout_bottom_1.setTag(9);

                    holder.tv_bottom_0.setText("钱款去向");
                    holder.tv_bottom_1.setText("售后详情");
                    break;
                // Status 500, and any status not listed above, shows only buy again (action 4).
                case 500:
                    holder.layout_bottom_all.setVisibility(View.VISIBLE);
                    holder.layout_bottom_0.setVisibility(View.VISIBLE);
                    holder.layout_bottom_1.setVisibility(View.INVISIBLE);
                    holder.layout_bottom_2.setVisibility(View.INVISIBLE);

                    holder.layout_bottom_0.setTag(4);
                    holder.tv_bottom_0.setText("再次购买");
                    break;
                default:
                    holder.layout_bottom_all.setVisibility(View.VISIBLE);
                    holder.layout_bottom_0.setVisibility(View.VISIBLE);
                    holder.layout_bottom_1.setVisibility(View.INVISIBLE);
                    holder.layout_bottom_2.setVisibility(View.INVISIBLE);

                    holder.layout_bottom_0.setTag(4);
                    holder.tv_bottom_0.setText("再次购买");
                    break;
            }
            // Tapping the row body opens the web after-sales detail, using the row id, for
            // statuses 202 to 205 and 403 to 406. Every other status opens OrderDetailsActivity
            // with the order id.
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bean.getOrderStatus()==202||bean.getOrderStatus()==203||bean.getOrderStatus()==204||bean.getOrderStatus()==205||bean.getOrderStatus()==403||bean.getOrderStatus()==404||bean.getOrderStatus()==405||bean.getOrderStatus()==406){
                        Intent intent=new Intent();
                        intent.setClass(MyGoodsOrderActivity.this,WebActivity.class);
                        intent.putExtra("title","售后详情");
                        intent.putExtra("token",token);
                        intent.putExtra("id",String.valueOf(bean.getId()));
                        intent.putExtra("status",String.valueOf(bean.getOrderStatus()));
                        intent.putExtra("url","https://mall-web.example/index.php/app/wap/refund_order_detail?token="+token+"&id="+String.valueOf(bean.getId()));
                        startActivity(intent);
                    }else{
                        Intent intent=new Intent();
                        intent.setClass(MyGoodsOrderActivity.this,OrderDetailsActivity.class);
                        intent.putExtra("id",String.valueOf(bean.getOrderId()));
                        startActivity(intent);
                    }

                }
            });
            // The three footer listeners differ only in which button they read. Each stores this
            // row's bean in selectBean before dispatching, because clickFooterView and the payment
            // paths read it later. bean is final, so each listener keeps the row it was bound
            // with; a recycled view gets a new listener when it is bound again.
            holder.layout_bottom_0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectBean=bean;
                    clickFooterView((Integer)view.getTag(),String.valueOf(bean.getOrderId()),String.valueOf(bean.getId()));
                }
            });
            holder.layout_bottom_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectBean=bean;
                    clickFooterView((Integer)view.getTag(),String.valueOf(bean.getOrderId()),String.valueOf(bean.getId()));
                }
            });
            holder.layout_bottom_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectBean=bean;
                    clickFooterView((Integer)view.getTag(),String.valueOf(bean.getOrderId()),String.valueOf(bean.getId()));
                }
            });
            return view;
        }
        /**
         * Caches one row's child views so getView skips the findViewById lookups on recycled rows.
         */
        class ViewHolder{
            TextView tv_time,tv_status,tv_total;
            RelativeLayout layout_bottom_all,layout_bottom_0,layout_bottom_1,layout_bottom_2;
            TextView tv_bottom_0,tv_bottom_1,tv_bottom_2;
            LinearLayout layout_item;

            ImageView iv_pic;
            TextView tv_goods,tv_num,tv_price,tv_type;
        }
    }

}
