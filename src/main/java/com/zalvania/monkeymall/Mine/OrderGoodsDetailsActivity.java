/*
 * Shows one order's details, fetched by the id passed in the launching intent, with its goods in a
 * list and a bar of up to three action buttons that depend on the order status. onCreate reads the
 * stored token and the id, builds the views, then starts the detail request. On success, the
 * callback builds an OrderBean on OkHttp's worker thread, then on the UI thread attaches a new
 * adapter and calls setUpDatas, which fills the header and footer and gives each visible bottom
 * button an Integer tag. A button click passes that tag to clickFooterView, which opens a confirm
 * dialog, another screen or a web page, or calls the server. Each server action that returns code
 * 1 calls loadOrderDetailsDatas again, so the whole screen is rebuilt from fresh data.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvania.monkeymall.Bean.OrderBean;
import com.zalvania.monkeymall.Bean.OrderGoodsBean;
import com.zalvania.monkeymall.Public.BaseActivity;
import com.zalvania.monkeymall.Public.WebActivity;
import com.zalvania.monkeymall.R;
import com.zalvania.monkeymall.Utils.AllUrl;
import com.zalvania.monkeymall.Utils.SharedPreferencesUtil;
import com.meiqia.core.MQManager;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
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
 * Handles clicks only for the back layout and the customer-service layout; the three bottom
 * layouts get their own listeners in setUpDatas.
 */
public class OrderGoodsDetailsActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout layout_back;
    private TextView tv_status;
    private TextView tv_status_des;
    private TextView tv_user;
    private TextView tv_address;
    /**
     * Read once in onCreate and sent as the "token" header on every request, and also placed in
     * the query of the web pages opened from clickFooterView.
     */
    private String token;
    public SharedPreferencesUtil preferencesUtil;
    private RelativeLayout layout_service;
    private ListView listView;
    private View headerView,footerView;
    private OrderDetailsListViewAdapt adapt;
    /**
     * Assigned on the OkHttp worker thread by each successful detail load, and read later on the
     * UI thread by setUpDatas and the click handlers; it stays null until the first load succeeds.
     */
    private OrderBean confirmOrderBean;
    /**
     * Order detail id taken from the intent extra "id"; it is appended as the "id" query parameter
     * of the detail request.
     */
    private String id;
    private TextView tv_price_goods;
    private TextView tv_price_post;
    private TextView tv_price_coupon;
    private TextView tv_price_reduce;
    private TextView tv_bill;
    private TextView tv_order_sn;
    private TextView tv_order_time;
    /**
     * Three action slots in the bottom bar; setUpDatas gives each visible slot an Integer tag,
     * which is the action code that clickFooterView switches on.
     */
    RelativeLayout layout_bottom_0,layout_bottom_1,layout_bottom_2;
    TextView tv_bottom_0,tv_bottom_1,tv_bottom_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickWhiteColor();
        preferencesUtil = new SharedPreferencesUtil(this);
        // Falls back to an empty string when no token is stored, and requests are still sent with
        // that empty header.
        token = preferencesUtil.getString("userInfoFile","token","");
        id = getIntent().getStringExtra("id");
        initViews();
        // Must follow initViews, because the response callback writes to the views that initViews
        // looks up.
        loadOrderDetailsDatas();
    }

    /**
     * 把秒转化为xx时xx分xx秒
     *
     * @param totalSeconds
     * @return
     */
    private String generateTime(int totalSeconds) {
        // Hours are not wrapped, and minutes and seconds are not zero-padded: 3725 gives seconds
        // 5, minutes 2, hours 1, so "1时2分5秒", while 125 gives hours 0 and takes the else branch,
        // so "00时2分5秒".
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours>0) {
            return hours + "时" + minutes + "分" + seconds + "秒";
        } else {
            return "00时" + minutes + "分" + seconds + "秒";
        }
    }

    private void initViews() {
        setContentView(R.layout.activity_order_details);
        listView = findViewById(R.id.list_view);
        // The header and footer are inflated without a parent, so the layout params of their root
        // views are dropped; both are added before any adapter is set, which older ListView
        // versions require.
        headerView = LayoutInflater.from(this).inflate(R.layout.order_details_header_view,null);
        listView.addHeaderView(headerView);
        footerView = LayoutInflater.from(this).inflate(R.layout.order_details_footer_view,null);
        listView.addFooterView(footerView);

        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);

        tv_bottom_0 = findViewById(R.id.tv_bottom_0);
        tv_bottom_1 = findViewById(R.id.tv_bottom_1);
        tv_bottom_2 = findViewById(R.id.tv_bottom_2);

        layout_bottom_0 = findViewById(R.id.layout_bottom_0);
        layout_bottom_1 = findViewById(R.id.layout_bottom_1);
        layout_bottom_2 = findViewById(R.id.layout_bottom_2);

        // Looked up inside the inflated footer and header rather than through the activity, since
        // these views belong to the inflated header and footer.
        layout_service = footerView.findViewById(R.id.layout_service);
        layout_service.setOnClickListener(this);

        tv_status = headerView.findViewById(R.id.tv_status);
        tv_status_des = headerView.findViewById(R.id.tv_status_des);
        tv_user = headerView.findViewById(R.id.tv_user);
        tv_address = headerView.findViewById(R.id.tv_address);

        tv_order_sn = headerView.findViewById(R.id.tv_order_sn);
        tv_order_time = headerView.findViewById(R.id.tv_order_time);

        tv_price_goods = footerView.findViewById(R.id.tv_price_goods);

        tv_price_post = footerView.findViewById(R.id.tv_price_post);
        tv_price_coupon = footerView.findViewById(R.id.tv_price_coupon);
        tv_price_reduce = footerView.findViewById(R.id.tv_price_reduce);
        tv_bill = footerView.findViewById(R.id.tv_bill);
    }

    /**
     * 请求数据
     */
    private void loadOrderDetailsDatas() {
        // The id goes in the query string, and the POST body is only an empty JSON object "{}".
        final String url = AllUrl.商品订单详情+"?id="+id;
        Log.i("i",url);
        OkHttpClient client = new OkHttpClient();
        MediaType textType = MediaType.parse("application/json");
        JSONObject object = new JSONObject();
        Request request = new Request.Builder()
                .url(url).addHeader("token",token)
                .post(RequestBody.create(textType,String.valueOf(object)))
                .build();

        Log.i("i",url+"token:"+token);

        // OkHttp runs these callbacks on a background thread, so every view change below is posted
        // with runOnUiThread; a failed call leaves the screen unchanged.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A body that cannot be read or is not valid JSON ends the callback after logging,
                // so the screen keeps its previous contents.
                if (response.body() != null) {
                    String str = null;
                    try {
                        str = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject object = null;
                    try {
                        object = new JSONObject(str);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    int code = object.optInt("code");
                    final String message = object.optString("message");
                    Log.i("i",str);
                    // The server signals success with code 1; any other code, including a missing
                    // one, which optInt reads as 0, shows the server's "message" as a toast.
                    if (code==1){
                        JSONObject dataobject = object.optJSONObject("data");
                        // The bean and adapter are built here off the main thread, and only the
                        // attach and refresh run on the UI thread.
                        confirmOrderBean = new OrderBean(dataobject);
                        adapt = new OrderDetailsListViewAdapt(confirmOrderBean.getOrderGoodses());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A new adapter replaces the old one on every load, so a reload
                                // after an action also refreshes the goods rows.
                                listView.setAdapter(adapt);
                                adapt.notifyDataSetChanged();
                                // Runs after the adapter is set and reads confirmOrderBean, which
                                // was assigned before this Runnable was posted.
                                setUpDatas();
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(OrderGoodsDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    private double formatDouble2(double d) {
        // new BigDecimal(double) keeps the exact binary value before rounding HALF_UP to two
        // places; for example 19.999 becomes 20.00, and doubleValue returns 20.0.
        BigDecimal bigDecimal = new BigDecimal(d);
        bigDecimal = bigDecimal.setScale(2, bigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }

    /**
     * 数据加载完成后重新设置控件数据
     */
    public void setUpDatas(){
        //设置收货地址等基本信息
        tv_user.setText(confirmOrderBean.getConsignee()+"   "+confirmOrderBean.getMobile());
        tv_address.setText("地址： "+confirmOrderBean.getAddress());
        tv_status.setText(confirmOrderBean.getText());
        // When the status text matches the pending-payment label, the countdown shown is
        // generateTime(216000), which gives hours 60, minutes 0, seconds 0, so "60时0分0秒". The
        // status switch below may overwrite this line again.
        if (confirmOrderBean.getText().equals("等待付款")){
            tv_status_des.setText("请在"+generateTime(216000)+"内进行支付，超时订单将取消");
        }else {
            tv_status_des.setText(confirmOrderBean.getText2());
        }
        //设置订单状态信息
        tv_order_sn.setText("订单编号："+confirmOrderBean.getOrderSn());
        // The create time is passed to timeStampDate, so it has to be in epoch milliseconds.
        tv_order_time.setText("下单时间："+timeStampDate(confirmOrderBean.getCreateTime(),""));

        //设置计费信息
        double goodsPrice  = formatDouble2(confirmOrderBean.getActualPrice());
        // String.valueOf of a double drops trailing zeros, so 20.0 shows as "￥20.0", while the
        // freight line below keeps two decimals.
        tv_price_goods.setText("￥"+String.valueOf(goodsPrice));

        // This pattern always prints two decimals and at least one integer digit: 5 gives "5.00"
        // and 0.5 gives "0.50".
        DecimalFormat df = new DecimalFormat("#####0.00");
        String freight = df.format(confirmOrderBean.getFreight());
        tv_price_post.setText("￥"+freight);

        double couponPrice  = formatDouble2(confirmOrderBean.getCouponPrice());
        // The coupon amount goes into the tv_price_reduce row with a minus sign, and the next line
        // puts the order price into tv_price_coupon.
        tv_price_reduce.setText("-￥"+String.valueOf(couponPrice));

        double orderPrice = formatDouble2(confirmOrderBean.getOrderPrice());
        tv_price_coupon.setText("￥"+String.valueOf(orderPrice));
        //设置底部信息
        int status = confirmOrderBean.getOrderStatus();
        // Maps the numeric order status to the bottom buttons. Each case sets which slots are
        // VISIBLE, the tag of every visible slot and its label, using these action codes: 0
        // cancel, 1 pay, 2 confirm receipt, 3 review, 4 delete, 5 refund, 6 after-sale, 7
        // logistics, 8 withdraw application, 9 after-sale details, 10 refund destination.
        switch (status){
            case 101://待付款
                tv_status_des.setText("待付款");
                layout_bottom_0.setVisibility(View.VISIBLE);
                layout_bottom_1.setVisibility(View.VISIBLE);
                layout_bottom_2.setVisibility(View.INVISIBLE);

                // Slot 0 pays (code 1) and slot 1 cancels (code 0).
                layout_bottom_0.setTag(1);
                layout_bottom_1.setTag(0);

                tv_bottom_0.setText("付款");
                tv_bottom_1.setText("取消订单");
                break;
            case 201://待发货
                // Overwrites the description that was set above from getText2.
                tv_status_des.setText("等待发货");

                layout_bottom_0.setVisibility(View.VISIBLE);
                layout_bottom_1.setVisibility(View.INVISIBLE);
                layout_bottom_2.setVisibility(View.INVISIBLE);

                layout_bottom_0.setTag(5);

                tv_bottom_0.setText("申请退款");
                break;
            // Shares its buttons with 403; clickFooterView's code 8 chooses the withdraw endpoint
            // by checking whether the status is 202.
            case 202://申请退款
                layout_bottom_0.setVisibility(View.VISIBLE);
                layout_bottom_1.setVisibility(View.VISIBLE);
                layout_bottom_2.setVisibility(View.INVISIBLE);

                layout_bottom_0.setTag(8);
                layout_bottom_1.setTag(9);

                tv_bottom_0.setText("取消申请");
                tv_bottom_1.setText("售后详情");
                break;
            case 203://已退款
                layout_bottom_0.setVisibility(View.VISIBLE);
                layout_bottom_1.setVisibility(View.INVISIBLE);
                layout_bottom_2.setVisibility(View.INVISIBLE);

                layout_bottom_0.setTag(9);//售后详情
                tv_bottom_0.setText("售后详情");

                break;
            case 301://待收货
                tv_status_des.setText("待收货");

                layout_bottom_0.setVisibility(View.VISIBLE);
                layout_bottom_1.setVisibility(View.VISIBLE);
                layout_bottom_2.setVisibility(View.VISIBLE);

                layout_bottom_0.setTag(2);
                layout_bottom_1.setTag(7);
                layout_bottom_2.setTag(6);

                tv_bottom_0.setText("确认收货");
                tv_bottom_1.setText("查看物流");
                tv_bottom_2.setText("申请售后");
                break;
            case 401://待评价 已收货

                layout_bottom_0.setVisibility(View.VISIBLE);
                layout_bottom_1.setVisibility(View.VISIBLE);
                layout_bottom_2.setVisibility(View.INVISIBLE);

                layout_bottom_0.setTag(3);
                layout_bottom_1.setTag(6);

                tv_bottom_0.setText("评价订单");
                tv_bottom_1.setText("申请售后");
                break;
            case 403://申请售后
                layout_bottom_0.setVisibility(View.VISIBLE);
                layout_bottom_1.setVisibility(View.VISIBLE);
                layout_bottom_2.setVisibility(View.INVISIBLE);

                layout_bottom_0.setTag(8);
                layout_bottom_1.setTag(9);

                tv_bottom_0.setText("取消申请");
                tv_bottom_1.setText("售后详情");
                break;
            // 204, 205 and 404 fall through to one branch, whose buttons are the same as those of
            // 405 and 406 below.
            case 204:
            case 205:
            case 404://已退货
                layout_bottom_0.setVisibility(View.VISIBLE);
                layout_bottom_1.setVisibility(View.VISIBLE);
                layout_bottom_2.setVisibility(View.VISIBLE);

                layout_bottom_0.setTag(10);
                layout_bottom_1.setTag(9);
                layout_bottom_2.setTag(4);

                tv_bottom_0.setText("钱款去向");
                tv_bottom_1.setText("售后详情");
                tv_bottom_2.setText("删除订单");
                break;
            case 405://已换货
                layout_bottom_0.setVisibility(View.VISIBLE);
                layout_bottom_1.setVisibility(View.VISIBLE);
                layout_bottom_2.setVisibility(View.VISIBLE);

                layout_bottom_0.setTag(10);
                layout_bottom_1.setTag(9);
                layout_bottom_2.setTag(4);

                tv_bottom_0.setText("钱款去向");
                tv_bottom_1.setText("售后详情");
                tv_bottom_2.setText("删除订单");
                break;
            case 406://已维修
                layout_bottom_0.setVisibility(View.VISIBLE);
                layout_bottom_1.setVisibility(View.VISIBLE);
                layout_bottom_2.setVisibility(View.VISIBLE);

                layout_bottom_0.setTag(10);
                layout_bottom_1.setTag(9);
                layout_bottom_2.setTag(4);

                tv_bottom_0.setText("钱款去向");
                tv_bottom_1.setText("售后详情");
                tv_bottom_2.setText("删除订单");
                break;
            case 500://已删除
                layout_bottom_0.setVisibility(View.VISIBLE);
                layout_bottom_1.setVisibility(View.INVISIBLE);
                layout_bottom_2.setVisibility(View.INVISIBLE);

                layout_bottom_0.setTag(4);
                tv_bottom_0.setText("删除订单");
                break;
            // 402, and any status not listed above, leaves only the delete button.
            case 402://已完成
            default:
                layout_bottom_0.setVisibility(View.VISIBLE);
                layout_bottom_1.setVisibility(View.INVISIBLE);
                layout_bottom_2.setVisibility(View.INVISIBLE);

                layout_bottom_0.setTag(4);
                tv_bottom_0.setText("删除订单");
                break;
        }
        //监听底部控件
        layout_bottom_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is unboxed from Integer. A slot left without a tag is always set
                // INVISIBLE, and INVISIBLE views receive no clicks, so a null tag does not reach
                // this cast.
                clickFooterView((Integer) v.getTag(), String.valueOf(confirmOrderBean.getOrderId()), String.valueOf(confirmOrderBean.getId()));
            }
        });
        layout_bottom_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFooterView((Integer) v.getTag(), String.valueOf(confirmOrderBean.getOrderId()), String.valueOf(confirmOrderBean.getId()));
            }
        });
        layout_bottom_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFooterView((Integer) v.getTag(), String.valueOf(confirmOrderBean.getOrderId()), String.valueOf(confirmOrderBean.getId()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_service: // 联系客服
                // Opens the customer-service chat with a message that already contains the order
                // number, so it needs an order that has finished loading.
                startActivity(new MQIntentBuilder(this).setPreSendTextMessage("我想咨询订单编号为"+confirmOrderBean.getOrderSn()+"的相关问题，请帮我解答")
                        .setClientId(MQManager.getInstance(this).getCurrentClientId()).build());
                break;
        }
    }

    /**
     * 底部控件的点击事件,根据view的tag值判断点击的是哪个控件，从而判断进入哪个rest接口
     */
    private void clickFooterView(int tag,String orderId,String goodsId) {
        // orderId comes from getOrderId and goodsId from getId. Cancel, pay, review and delete use
        // orderId; confirm receipt, refund, after-sale, logistics, withdraw and details use
        // goodsId.
        Log.i("i",orderId+"orderId");
        Log.i("i",goodsId+"goodsId");
        // One Intent serves every case; the dialog callbacks in codes 5 and 6 capture it and fill
        // it in only when the user confirms.
        Intent intent = new Intent();
        switch (tag){
            case 0: // 取消订单
                new AlertDialog.Builder(this).setTitle(null)
                        .setMessage("确定要取消订单吗").setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sends the cancel request only after the user confirms; choosing
                                // the negative button just closes the dialog.
                                loadCancleOrderDatas(orderId);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
                break;
            case 1: // 支付
                new AlertDialog.Builder(this).setTitle(null)
                        .setMessage("确定要支付吗").setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Payment is handed to OrderDetailsActivity, with the order id
                                // under the extra "id".
                                startActivity(new Intent(OrderGoodsDetailsActivity.this, OrderDetailsActivity.class).putExtra("id", orderId));
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
                break;
            case 2: // 确认收货
                new AlertDialog.Builder(this).setTitle(null)
                        .setMessage("确定要收货吗").setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Receipt is confirmed per order-goods id, not per order id.
                                loadConfirmOrderDatas(goodsId);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
                break;
            case 3: // 评价订单
                intent.setClass(this,SubmitAdviceActivtiy.class);
                intent.putExtra("orderId",orderId);
                startActivity(intent);
                break;
            case 4: // 删除订单
                new AlertDialog.Builder(this).setTitle(null)
                        .setMessage("确定要删除订单吗").setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadDelOrderDatas(orderId);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
                break;
            case 5: // 申请退款
                new AlertDialog.Builder(this).setTitle(null)
                        .setMessage("确定要申请退款吗").setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The refund form is a web page; type=0 marks a refund, and code 6
                                // opens the same page with type=1 for after-sale. The buyer's
                                // phone number and the actual price go in the query.
                                intent.setClass(OrderGoodsDetailsActivity.this, WebActivity.class);
                                intent.putExtra("title", "申请退款");
                                intent.putExtra("url", "https://h5.mall.example/index.php/app/wap/order_refund.html?token="+token+"&id="+goodsId+"&type=0&phone="+confirmOrderBean.getMobile()+"&total="+confirmOrderBean.getActualPrice());
                                startActivity(intent);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
                break;
            case 6: // 申请售后
                new AlertDialog.Builder(this).setTitle(null)
                        .setMessage("确定要申请售后吗").setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                intent.setClass(OrderGoodsDetailsActivity.this, WebActivity.class);
                                intent.putExtra("title", "申请售后");
                                intent.putExtra("url", "https://h5.mall.example/index.php/app/wap/order_refund.html?token="+token+"&id="+goodsId+"&type=1&phone="+confirmOrderBean.getMobile()+"&total="+confirmOrderBean.getActualPrice());
                                startActivity(intent);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
                break;
            case 7: // 查看物流
                intent.putExtra("orderGoodsId",goodsId);
                intent.setClass(this,PostInfoActivity.class);
                // Passes the order's create time, already formatted, to the logistics screen.
                intent.putExtra("time",timeStampDate(confirmOrderBean.getCreateTime(),""));
                startActivity(intent);
                break;
            case 8: // 取消申请
                new AlertDialog.Builder(this).setTitle(null)
                        .setMessage("确定要取消申请吗").setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Status 202 selects the endpoint that withdraws a refund request;
                                // any other status, such as 403, selects the one that withdraws an
                                // after-sale request.
                                loadCancleApplyDatas((confirmOrderBean.getOrderStatus()==202?AllUrl.取消退款申请:AllUrl.取消售后申请)+"?orderGoodsId="+goodsId);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
                break;
            case 9: // 售后详情
                intent.setClass(this, WebActivity.class);
                intent.putExtra("title", "售后详情");
                intent.putExtra("token", token);
                // Besides the URL, the status and id are also passed as separate extras for
                // WebActivity.
                intent.putExtra("status", String.valueOf(confirmOrderBean.getOrderStatus()));
                intent.putExtra("id", goodsId);
                intent.putExtra("url", "https://h5.mall.example/index.php/app/wap/refund_order_detail?token="+token+"&id="+goodsId);
                startActivity(intent);
                break;
            case 10: // 钱款去向
                intent.setClass(this, WebActivity.class);
                intent.putExtra("title", "钱款去向");
                intent.putExtra("url", "https://h5.mall.example/index.php/app/wap/refund_order_money?token="+token+"&id="+goodsId);
                startActivity(intent);
                break;
        }
    }

    /**
     * 取消订单接口
     * @param orderId   订单Id
     */
    private void loadCancleOrderDatas(String orderId) {
        // The order id is sent twice, in the query string and as "orderId" in the JSON body.
        final String url = AllUrl.取消订单+"?orderId="+orderId;
        OkHttpClient client = new OkHttpClient();
        MediaType textType = MediaType.parse("application/json");

        JSONObject object = new JSONObject();
        try {
            // JSONObject.put with a non-null key and a String value does not throw, so this catch
            // is not reached in practice.
            object.put("orderId",orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("i",url);
        Log.i("i",orderId);
        Request request = new Request.Builder().addHeader("token",token)
                .url(url).post(RequestBody.create(textType,String.valueOf(object)))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String str = null;
                    try {
                        str = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject object = null;
                    try {
                        object = new JSONObject(str);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    int code = object.optInt("code");
                    final String message = object.optString("message");

                    // On success the details are reloaded, which rebuilds the list and the bottom
                    // bar for the order's new status.
                    if (code==1){
                        loadOrderDetailsDatas();
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(OrderGoodsDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 删除订单接口
     * @param orderId
     */
    private void loadDelOrderDatas(String orderId) {
        // Deletion reloads the same detail id on success, so what the screen shows next depends on
        // the server's reply for that id.
        final String url = AllUrl.删除订单+"?orderId="+orderId;
        OkHttpClient client = new OkHttpClient();
        MediaType textType = MediaType.parse("application/json");

        JSONObject object = new JSONObject();
        try {
            object.put("orderId",orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder().addHeader("token",token)
                .url(url).post(RequestBody.create(textType,String.valueOf(object)))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String str = null;
                    try {
                        str = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject object = null;
                    try {
                        object = new JSONObject(str);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    int code = object.optInt("code");
                    final String message = object.optString("message");

                    if (code==1){
                        loadOrderDetailsDatas();
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(OrderGoodsDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 撤销退款、售后申请接口
     * @param url 取消退款申请或取消售后申请
     */
    private void loadCancleApplyDatas(String url) {
        // Unlike the other calls this is a GET, and the caller builds the whole URL, query
        // included.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().addHeader("token",token)
                .url(url).get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    JSONObject object = null;
                    try {
                        // Only a JSON parse error is caught here; an IOException from reading the
                        // body leaves onResponse through its throws clause.
                        object = new JSONObject(response.body().string());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    int code = object.optInt("code");
                    final String message = object.optString("message");

                    if (code==1){
                        loadOrderDetailsDatas();
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(OrderGoodsDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 确认订单接口
     * @param orderGoodsId
     */
    private void loadConfirmOrderDatas(String orderGoodsId) {
        // The order-goods id goes in the query as orderGoodsId, while the JSON body carries the
        // same value under the key "orderId".
        final String url = AllUrl.商品确认收货+"?orderGoodsId="+orderGoodsId;
        OkHttpClient client = new OkHttpClient();
        MediaType textType = MediaType.parse("application/json");

        JSONObject object = new JSONObject();
        try {
            object.put("orderId",orderGoodsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder().addHeader("token",token)
                .url(url).post(RequestBody.create(textType,String.valueOf(object)))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String str = null;
                    try {
                        str = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject object = null;
                    try {
                        object = new JSONObject(str);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    int code = object.optInt("code");
                    final String message = object.optString("message");

                    if (code==1){
                        loadOrderDetailsDatas();
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(OrderGoodsDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    //时间戳转化为具体时间，格式yyyy-MM-dd HH:mm:ss，formats参数不使用
    public String timeStampDate(long timeStamp, String formats) {
        // format(Object) reads the boxed long as epoch milliseconds and uses the device's default
        // time zone; a new formatter is made on each call.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timeStamp);
    }




    /**
     * Uses the goods list from OrderBean as given, and a new adapter is built for each detail
     * load.
     */
    class OrderDetailsListViewAdapt extends BaseAdapter{

        List<OrderGoodsBean> list;
        public OrderDetailsListViewAdapt(List<OrderGoodsBean> list){
            this.list = list;
        }

        @Override
        public int getCount() {
            // Relies on getOrderGoodses returning a non-null list; an empty list shows only the
            // header and footer.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the item id, because the adapter has no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row and caches its child views only when there is no recycled view; a
            // recycled row reuses the holder stored in its tag.
            if (convertView == null){
                convertView = LayoutInflater.from(OrderGoodsDetailsActivity.this).inflate(R.layout.item_order_details,null);
                holder = new ViewHolder();
                //图片
                holder.iv_pic = convertView.findViewById(R.id.iv_pic);
                //商品名称
                holder.tv_goods = convertView.findViewById(R.id.tv_goods);
                //价格
                holder.tv_price = convertView.findViewById(R.id.tv_price);
                //商品规格
                holder.tv_type = convertView.findViewById(R.id.tv_type);
                //数量
                holder.tv_num = convertView.findViewById(R.id.tv_num);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            OrderGoodsBean bean = list.get(position);
            //数量
            holder.tv_num.setText("x"+String.valueOf(bean.getNumber()));
            //商品规格
            holder.tv_type.setText("");
            //商品名称
            holder.tv_goods.setText(bean.getGoodsName());
            //商品原价
            holder.tv_price.setText("￥"+String.valueOf((bean.getPrice())));
            //商品图片
            if (bean.getPicUrl().length()>0){
                // Picasso loads the image only for a non-empty URL and shows the launcher
                // background drawable if the load fails; getPicUrl must not return null.
                Picasso.with(OrderGoodsDetailsActivity.this).load(bean.getPicUrl()).error(R.drawable.ic_launcher_background).into(holder.iv_pic);
            }
            return convertView;
        }
        class ViewHolder{
            ImageView iv_pic;//图片
            TextView tv_goods;//名称
            TextView tv_type;//规格
            TextView tv_price;//价格
            TextView tv_num;//数量
        }
    }
}
