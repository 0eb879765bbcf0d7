/*
 * Shows the details screen for one order. It fetches the order by the id in the launching intent,
 * fills a header, a goods list and a price footer, and picks the bottom action buttons from the
 * order status. Each network call returns on OkHttp's background thread and moves to the main
 * thread, through runOnUiThread or a Handler, before it touches any view. Successful cancel,
 * confirm and payment results run the detail fetch again, so the screen redraws from the server's
 * state. While an order is unpaid, a one-second timer counts down the payment deadline, and
 * payment starts from a bottom sheet that hands off to the Alipay or WeChat SDK.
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
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zalvania.monkeymall.Bean.OrderBean;
import com.zalvania.monkeymall.Bean.OrderGoodsBean;
import com.zalvania.monkeymall.Bean.WXPayBean;
import com.zalvania.monkeymall.Home.GoodsDetailsActivity;
import com.zalvania.monkeymall.Home.PayResult;
import com.zalvania.monkeymall.Public.BaseActivity;
import com.zalvania.monkeymall.Public.LoginActivity;
import com.zalvania.monkeymall.Public.WebActivity;
import com.zalvania.monkeymall.R;
import com.zalvania.monkeymall.Utils.AllUrl;
import com.zalvania.monkeymall.Utils.SharedPreferencesUtil;
import com.meiqia.core.MQManager;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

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
 * The loaded order lives in confirmOrderBean. The service row, the status row and the
 * bottom-button handlers all read it, so those taps only work after loadOrderDetailsDatas has
 * succeeded at least once.
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout layout_service, layout_back;
    private View headerView, footerView;
    private TextView tv_user, tv_address, tv_order_sn, tv_order_time, tv_price_goods, tv_price_post, tv_price_coupon, tv_price_reduce,tv_bill;
    private ImageView iv_status;
    private TextView tv_status, tv_status_des;
    TextView tv_bottom_0,tv_bottom_1,tv_bottom_2;
    private ListView listView;
    public SharedPreferencesUtil preferencesUtil;
    private OrderDetailsListViewAdapt adapt;
    private LayoutInflater inflater;
    private PopupWindow menuWindow;
    private View layout;
    /**
     * id is the order id taken from the intent extra "id". token is the saved login token, which
     * every request sends as the "token" header.
     */
    private String id,token;
    private WXPayBean wxPayBean;
    /**
     * Holds the payment method picked in the pay sheet: "1" starts the Alipay flow and any other
     * value starts the WeChat flow.
     */
    private String payType;
    private OrderBean confirmOrderBean;
    /**
     * Holds the seconds left to pay. It starts at 36000 (ten hours), but setUpDatas overwrites it
     * from the server before the timer is started.
     */
    private int Time = 60 * 60 * 10;
    private Timer timer;
    /**
     * Gates startTimer. The field is only ever set to false after it starts true: by the first
     * tick, by a status other than unpaid, or when the countdown ends. So at most one timer is
     * ever scheduled per activity.
     */
    private boolean isTime = true;
    private static final int SUCCESS = 1;
    private static final int FALL = 2;
    /**
     * The message code that each timer tick posts to handler, which turns it into one countdown
     * step.
     */
    private static final int Code = 3;
    LinearLayout layout_dialog_bg;
    private IWXAPI msgApi;
    /**
     * Schedules a tick with no initial delay and then every 1000 ms. The TimerTask runs on the
     * Timer's own thread, so it only posts Code, and handler updates the view on the main thread.
     */
    private void startTimer() {
        if (isTime) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Clearing the gate on the first tick means a later call, for example after
                    // the details reload, does not schedule a second timer.
                    isTime = false;
                    handler.sendEmptyMessage(Code);
                }
            }, 0, 1000);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickWhiteColor();
        preferencesUtil = new SharedPreferencesUtil(this);
        // Read before the first request because loadOrderDetailsDatas puts it in the token header.
        // If nothing is stored, an empty string is sent.
        this.token = preferencesUtil.getString("userInfoFile", "token", "");
        // If the launcher omitted the extra, id is null and string concatenation turns the query
        // into orderId=null.
        id = getIntent().getStringExtra("id");
        initViews();
        loadOrderDetailsDatas();

    }
    /**
     * Inflates the header (status, consignee, order number) and the footer (prices, service and
     * bill-hint rows). Both are attached to the list so they scroll together with the goods rows.
     */
    private void initViews() {
        setContentView(R.layout.activity_order_details);
        listView = (ListView) findViewById(R.id.list_view);
        headerView = LayoutInflater.from(this).inflate(R.layout.order_details_header_view, null);
        // Header and footer are added here, before the fetch callback sets the adapter, which
        // older ListView versions require.
        listView.addHeaderView(headerView);
        footerView = LayoutInflater.from(this).inflate(R.layout.order_details_footer_view, null);

        listView.addFooterView(footerView);
        layout_bottom_all=  findViewById(R.id.layout_bottom_all);

        RelativeLayout layout_order_status=  findViewById(R.id.layout_order_status);
        layout_order_status.setOnClickListener(this);
        layout_back = (RelativeLayout) findViewById(R.id.layout_back);

        layout_back.setOnClickListener(this);
        tv_bottom_0=findViewById(R.id.tv_bottom_0);
        tv_bottom_1=findViewById(R.id.tv_bottom_1);
        tv_bottom_2=findViewById(R.id.tv_bottom_2);
        layout_bottom_0 = findViewById(R.id.layout_bottom_0);
        layout_bottom_1 = findViewById(R.id.layout_bottom_1);
        layout_bottom_2 = findViewById(R.id.layout_bottom_2);

        layout_service = (RelativeLayout) footerView.findViewById(R.id.layout_service);
        layout_service.setOnClickListener(this);
        iv_status = (ImageView) headerView.findViewById(R.id.iv_status);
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
        tv_bill= footerView.findViewById(R.id.tv_bill);

        RelativeLayout layout_bill_hint=footerView.findViewById(R.id.layout_bill_hint);
        layout_bill_hint.setOnClickListener(this);
    }

    /**
     * Posts an empty JSON object to the detail endpoint, with the order id in the query string. On
     * code 1 it builds an OrderBean from "data", wraps its goods lines in a new adapter and, on
     * the main thread, binds the list and calls setUpDatas. Any other code shows the server
     * message as a toast. A network failure, an unreadable body or a non-JSON body ends with no
     * change on screen.
     */
    private void loadOrderDetailsDatas() {
        String url = AllUrl.订单详情+"?orderId=" + id;
        Log.i("i",url);
        OkHttpClient client=new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        Request request = new Request.Builder().url(url).addHeader("token",this.token).post(RequestBody.create(mediaType,
                String.valueOf(jsonObject))).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Without a body nothing happens. The body is read once with string(), then
                // parsed; each failure prints its stack trace and returns.
                if (response.body() != null) {
                    String result = null;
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
                    // optInt gives 0 when "code" is missing or not numeric, so such replies take
                    // the error branch. optString gives "" for a missing message, which makes an
                    // empty toast.
                    int code=jsonObject.optInt("code");
                    String message=jsonObject.optString("message");
                    Log.i("i",result);
                    if (code == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // Each reload replaces both the bean and the adapter, so setUpDatas and
                        // every click handler read the latest order.
                        confirmOrderBean = new OrderBean(data);
                        adapt = new OrderDetailsListViewAdapt(confirmOrderBean.getOrderGoodses());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listView.setAdapter(adapt);
                                adapt.notifyDataSetChanged();
                                setUpDatas();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(OrderDetailsActivity.this,message,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * Splits a count of seconds with plain division and remainder. For example, 3725 gives 1时2分5秒
     * and 125 gives 00时2分5秒. No field is zero-padded except the literal 00 used when there are no
     * whole hours.
     */
    private String generateTime(int time) {
        int second = time % 60;
        int minute = (time / 60) % 60;
        int hour = time / 3600;
        return hour > 0 ? hour + "时" + minute + "分" + second + "秒" : "00时" + minute + "分" + second + "秒";
    }
    /**
     * Rounds half-up to two decimals through a BigDecimal built from the exact binary value of the
     * double. So 1.005, stored as 1.00499…, becomes 1.0, while 2.675 is likewise stored just below
     * and becomes 2.67.
     */
    private double formatDouble2(double d) {
        BigDecimal bg = new BigDecimal(d);
        double price = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return price;
    }
    /**
     * Created during activity construction, so it runs on the main thread. Each Code message does
     * one countdown step: when Time reaches exactly 0 it shows the timeout text and cancels the
     * timer, otherwise it shows the remaining time formatted by generateTime.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Code) {
                Time--;
                if (Time == 0) {
                    isTime = false;
                    tv_status_des.setText("订单已超时，请重新下单");
                    timer.cancel();
                } else {
                    tv_status_des.setText("请在"+generateTime(Time)+"内进行支付，超时订单将取消");
                }
            }

        }
    };
    /**
     * Runs on the main thread after each successful fetch. It fills the header and footer text,
     * starts or stops the countdown, then maps the status to the bottom bar. Each visible button
     * gets an integer tag naming the action clickFooterView will run, and the three click
     * listeners are attached again to read those tags.
     */
    public void setUpDatas(){
        tv_user.setText(confirmOrderBean.getConsignee()+"   "+confirmOrderBean.getMobile());
        tv_address.setText("地址： "+confirmOrderBean.getAddress());
        tv_status.setText(confirmOrderBean.getText());
        // The status text 待付款 marks an unpaid order, and text2 must then be a whole number of
        // milliseconds left, because parseInt throws otherwise. For example, "1800000" gives Time
        // 1800, and the first tick shows 00时29分59秒.
        if(confirmOrderBean.getText().equals("待付款")){

            this.Time=Integer.parseInt(confirmOrderBean.getText2())/1000;
            startTimer();
        }else{
            // For any other status the countdown is switched off, and text2 is shown as a plain
            // description instead of a deadline.
            isTime = false;

            if(timer!=null){
                timer.cancel();
            }
            tv_status_des.setText(confirmOrderBean.getText2());
        }

        tv_order_sn.setText("订单编号："+confirmOrderBean.getOrderSn());
        tv_order_time.setText("下单时间："+timeStampDate(confirmOrderBean.getCreateTime(),""));
        // The pattern "#####0.00" always prints exactly two decimals and at least one integer
        // digit, with no grouping. For example, 5 gives 5.00 and 0.5 gives 0.50; the decimal
        // symbol follows the device locale.
        DecimalFormat decimalFormat = new DecimalFormat("#####0.00");
        String p1 = decimalFormat.format(confirmOrderBean.getActualPrice());
        tv_price_goods.setText("￥"+p1);
        DecimalFormat decimalFormat2 = new DecimalFormat("#####0.00");
        String p2 = decimalFormat2.format(confirmOrderBean.getFreight());
        tv_price_post.setText("￥"+p2);

        formatDouble2(confirmOrderBean.getCouponPrice());
        DecimalFormat decimalFormat3 = new DecimalFormat("#####0.00");
        String p3 = decimalFormat3.format(confirmOrderBean.getCouponPrice());
        tv_price_reduce.setText("-￥"+p3);

        DecimalFormat decimalFormat4 = new DecimalFormat("#####0.00");
        String p4 = decimalFormat4.format(confirmOrderBean.getActualPrice());
        tv_price_coupon.setText(p4);


        // The cancelled text 已取消 takes priority over orderStatus. The whole bottom bar is hidden,
        // and the list's bottom margin is set to 0 so the rows fill the space the bar used. The
        // cast needs the list's parent to be a RelativeLayout.
        if(confirmOrderBean.getText().equals("已取消")){
            layout_bottom_all.setVisibility(View.GONE);
          iv_status.setImageResource(R.mipmap.order_status_3);

            layout_bottom_0.setVisibility(View.INVISIBLE);
            layout_bottom_1.setVisibility(View.INVISIBLE);
            layout_bottom_2.setVisibility(View.INVISIBLE);

            listView = (ListView)findViewById(R.id.list_view);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams ) listView.getLayoutParams();
            params.bottomMargin=0;
            listView.setLayoutParams(params);


        }else {
            layout_bottom_all.setVisibility(View.VISIBLE);
            int status=confirmOrderBean.getOrderStatus();
            // The tags set here feed clickFooterView. Status 0 gets 1 (pay) and 0 (cancel).
            // Statuses 1 and 2 get 2 (confirm receipt), 7 (logistics) and 5 (refund). Statuses 3
            // and 4 get 4 (buy again). Any other status hides the bar.
            switch (status){
                case 0:
                    iv_status.setImageResource(R.mipmap.order_status_0);
                    layout_bottom_0.setVisibility(View.VISIBLE);
                    layout_bottom_1.setVisibility(View.VISIBLE);
                    layout_bottom_2.setVisibility(View.INVISIBLE);

                    // Tags are stored as boxed Integers, and the (int) cast in the click listeners
                    // unboxes them. A button that can be tapped must therefore have been given a
                    // tag first.
                    layout_bottom_0.setTag(1);
                    layout_bottom_1.setTag(0);

                    tv_bottom_0.setText("立即支付");
                    tv_bottom_1.setText("取消订单");
                    break;
                case 1:
                    iv_status.setImageResource(R.mipmap.order_status_1);
                    layout_bottom_0.setVisibility(View.VISIBLE);
                    layout_bottom_1.setVisibility(View.VISIBLE);
                    layout_bottom_2.setVisibility(View.VISIBLE);

                    layout_bottom_2.setTag(5);
                    tv_bottom_2.setText("申请退款");
                    layout_bottom_0.setTag(2);
                    tv_bottom_0.setText("确认收货");
                    layout_bottom_1.setTag(7);
                    tv_bottom_1.setText("查看物流");
                    break;
                case 2:
                    iv_status.setImageResource(R.mipmap.order_status_1);
                    layout_bottom_0.setVisibility(View.VISIBLE);
                    layout_bottom_1.setVisibility(View.VISIBLE);
                    layout_bottom_2.setVisibility(View.VISIBLE);

                    layout_bottom_2.setTag(5);
                    tv_bottom_2.setText("申请退款");
                    layout_bottom_0.setTag(2);
                    tv_bottom_0.setText("确认收货");
                    layout_bottom_1.setTag(7);
                    tv_bottom_1.setText("查看物流");
                    break;
                case 3:
                    iv_status.setImageResource(R.mipmap.order_status_2);
                    layout_bottom_0.setVisibility(View.VISIBLE);
                    layout_bottom_1.setVisibility(View.INVISIBLE);
                    layout_bottom_2.setVisibility(View.INVISIBLE);
                    layout_bottom_0.setTag(4);
                    tv_bottom_0.setText("再次购买");
                    break;
                case 4:
                    iv_status.setImageResource(R.mipmap.order_status_2);
                    layout_bottom_0.setVisibility(View.VISIBLE);
                    layout_bottom_1.setVisibility(View.INVISIBLE);
                    layout_bottom_2.setVisibility(View.INVISIBLE);
                    layout_bottom_0.setTag(4);
                    tv_bottom_0.setText("再次购买");
                    break;
                default:
                    layout_bottom_all.setVisibility(View.GONE);
                    iv_status.setImageResource(R.mipmap.order_status_3);

                    layout_bottom_0.setVisibility(View.INVISIBLE);
                    layout_bottom_1.setVisibility(View.INVISIBLE);
                    layout_bottom_2.setVisibility(View.INVISIBLE);
                    break;

            }
        }

        // The listeners read the tag and the order when clicked rather than capturing them, so a
        // reload that changes the tags is picked up. Each call evaluates getOrderGoodses().get(0)
        // before dispatch, so the order needs at least one goods line.
        layout_bottom_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickFooterView((int)layout_bottom_0.getTag(),String.valueOf(confirmOrderBean.getOrderId()),String.valueOf(confirmOrderBean.getOrderGoodses().get(0).getId()));
            }
        });
        layout_bottom_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickFooterView((int)layout_bottom_1.getTag(),String.valueOf(confirmOrderBean.getOrderId()),String.valueOf(confirmOrderBean.getOrderGoodses().get(0).getId()));
            }
        });
        layout_bottom_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickFooterView((int)layout_bottom_2.getTag(),String.valueOf(confirmOrderBean.getOrderId()),String.valueOf(confirmOrderBean.getOrderGoodses().get(0).getId()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles the views registered in initViews. The bottom buttons have their own listeners,
        // set in setUpDatas.
        int i = v.getId();
        if (i == R.id.layout_back) {
            finish();
        } else if (i == R.id.layout_service) {
            RobotIntent();

        } else if (i == R.id.layout_order_status) {
            // The status row opens the logistics screen only for status 1, or for status 2 when
            // the order is not cancelled. It passes the first goods line's id and the formatted
            // creation time; other statuses ignore the tap.
            int status=confirmOrderBean.getOrderStatus();
            if(status==1||(status==2&&(!confirmOrderBean.getText().equals("已取消")))){
                String info=timeStampDate(confirmOrderBean.getCreateTime(),"");
                Intent intent = new Intent();
                intent.putExtra("orderGoodsId", String.valueOf(confirmOrderBean.getOrderGoodses().get(0).getId()));
                intent.putExtra("time",info);
                intent.setClass(this, PostInfoActivity.class);
                startActivity(intent);
            }

        } else if (i == R.id.layout_bill_hint) {
            clickDialogLayout();

        }
    }


    /**
     * Opens the customer-service chat through the MQ SDK builder. It sends the saved nickname,
     * avatar and phone as client info, uses MQManager's current client id, and pre-fills a
     * question quoting the order number.
     */
    private void RobotIntent(){
        String nick_name = preferencesUtil.getString("userInfoFile","nickName","");
        String img_url = preferencesUtil.getString("userInfoFile","headImage","");
        String phone = preferencesUtil.getString("userInfoFile","phone","");
        Map<String,String> clientInfo = new HashMap<>();
        clientInfo.put("name",nick_name);
        //设置用户头像
        clientInfo.put("avatar",img_url);
        //设置用户手机号
        clientInfo.put("tel",phone);
        Intent intent = new MQIntentBuilder(this)
                .setPreSendTextMessage("我想咨询订单编号为"+confirmOrderBean.getOrderSn()+"的相关问题，请帮我解答")
                .setClientInfo(clientInfo)
                .setClientId(MQManager.getInstance(this).getCurrentClientId()).build();
        startActivity(intent);
    }




    /**
     * Dispatches on the tag set in setUpDatas. Tags 0 and 2 ask for confirmation before calling
     * the cancel or confirm endpoint, tag 1 opens the pay sheet, and tags 3 to 7 open other
     * screens. orderId and goodsId arrive as strings built from the bean's numeric ids.
     */
    private void clickFooterView(int tag, String orderId,String goodsId) {
        Log.i("i",orderId+"orderId");
        Log.i("i",goodsId+"goodsId");
        Intent intent = new Intent();
        switch (tag) {
            case 0:
                new AlertDialog.Builder(this).setTitle(null).setMessage("确定要取消订单吗")
                        .setIcon(R.drawable.logo).setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                              // orderId is effectively final, so the dialog callback can capture
                              // it. The network call starts only after the user confirms.
                              loadCancleOrderDatas(orderId);

                            }
                        }).setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                            }
                        }).create().show();
                break;
            case 1://立即支付
                // Opens the pay sheet. The actual payment request is only made once the pay button
                // inside the sheet is tapped.
                clickPayDialogLayout();
                break;
            case 2://确认收货
                new AlertDialog.Builder(this).setTitle(null).setMessage("确定要收货吗")
                        .setIcon(R.drawable.logo).setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                loadConfirmOrderDatas(orderId);


                            }
                        }).setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                            }
                        }).create().show();
                break;
            case 3:
                intent.setClass(this, SubmitAdviceActivtiy.class);
                intent.putExtra("orderId",orderId);
                startActivity(intent);
                break;
            // Buy again opens the product page for the first goods line's goods id, which is a
            // different value from the goods line id passed in as goodsId.
            case 4:
                intent.setClass(this, GoodsDetailsActivity.class);
                intent.putExtra("goodsId",String.valueOf(confirmOrderBean.getOrderGoodses().get(0).getGoodsId()));
                startActivity(intent);
                break;
            // Refund and after-sale open the same web page and differ only in the type query
            // value, 0 or 1. The query also carries the token, the goods line id, the consignee
            // phone and the actual price.
            case 5:
                    intent.setClass(this, WebActivity.class);
                    intent.putExtra("title","申请退款");
                    intent.putExtra("url","https://web.example/index.php/app/wap/order_refund.html?token="+this.token+"&id="+goodsId+"&type=0&phone="+ confirmOrderBean.getMobile()+"&total="+String.valueOf(confirmOrderBean.getActualPrice()));
                    startActivity(intent);

                break;
            case 6:
                    intent.setClass(this, WebActivity.class);
                    intent.putExtra("title","申请售后");
                    intent.putExtra("url","https://web.example/index.php/app/wap/order_refund.html?token="+this.token+"&id="+goodsId+"&type=1&phone="+confirmOrderBean.getMobile()+"&total="+String.valueOf(confirmOrderBean.getActualPrice()));
                    startActivity(intent);
                break;
            // Opens the same logistics screen as the status row, but keyed by the goodsId
            // argument.
            case 7:
                    String time=timeStampDate(confirmOrderBean.getCreateTime(),"");
                    intent.putExtra("orderGoodsId", goodsId);
                    intent.setClass(this, PostInfoActivity.class);
                    intent.putExtra("time",time);
                    startActivity(intent);
                break;
            case 8://申请售后
                new AlertDialog.Builder(this).setTitle(null).setMessage("确定要申请售后吗")
                        .setIcon(R.drawable.logo).setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {



                            }
                        }).setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                            }
                        }).create().show();
                break;
        }
    }
    /**
     * The bottom bar containers. They are found in initViews and are tagged and given listeners in
     * setUpDatas.
     */
    RelativeLayout layout_bottom_0, layout_bottom_1, layout_bottom_2;
    private RelativeLayout layout_bottom_all;
    /**
     * Sends orderId in both the query string and the JSON body. On code 1 it fetches the details
     * again, so the status and buttons reflect the cancellation, and shows a toast. The reload
     * runs at the same time, so the toast can appear before the screen redraws. Other codes show
     * the server message; network failures are silent.
     */
    private void loadCancleOrderDatas(String orderId) {
        String url = AllUrl.取消订单+"?orderId=" + orderId;
        OkHttpClient okHttpClient = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("i", url);
        Log.i("i", orderId);
        Request request = new Request.Builder().
                addHeader("token", this.token). //请求头添加token
                        url(url).
                        post(RequestBody.create(mediaType,
                                String.valueOf(jsonObject))).
                        build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String result = null;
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

                    int code=jsonObject.optInt("code");
                    String message=jsonObject.optString("message");
                    if (code == 1) {
                        loadOrderDetailsDatas();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(OrderDetailsActivity.this,"订单取消成功",Toast.LENGTH_SHORT).show();
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(OrderDetailsActivity.this,message,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Follows the same pattern as the cancel call, but against the delete endpoint. orderId goes
     * in the query and the body; code 1 triggers a reload without a toast, and other codes show
     * the server message.
     */
    private void loadDelOrderDatas(String orderId) {
        String url = AllUrl.删除订单+"?orderId="+ orderId;
        OkHttpClient okHttpClient=new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder().
                addHeader("token",this.token). //请求头添加token
                        url(url).
                        post(RequestBody.create(mediaType,
                                String.valueOf(jsonObject))).
                        build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String result = null;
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

                    int code=jsonObject.optInt("code");
                    String message=jsonObject.optString("message");
                    if (code == 1) {
                        loadOrderDetailsDatas();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(OrderDetailsActivity.this,message,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * Unlike the cancel and delete calls, orderId travels only in the JSON body. A code-1 reply
     * reloads the details, so the bottom bar is rebuilt from whatever status the server now
     * reports.
     */
    private void loadConfirmOrderDatas(String orderId) {
            String url = AllUrl.订单确认收货;
            OkHttpClient okHttpClient=new OkHttpClient();
            MediaType mediaType = MediaType.parse("application/json");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("orderId", orderId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Request request = new Request.Builder().
                    addHeader("token",this.token). //请求头添加token
                            url(url).
                            post(RequestBody.create(mediaType,
                                    String.valueOf(jsonObject))).
                            build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.body() != null) {
                        String result = null;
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

                        int code=jsonObject.optInt("code");
                        String message=jsonObject.optString("message");
                        if (code == 1) {
                            loadOrderDetailsDatas();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(OrderDetailsActivity.this,message,Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            });
        }
    /**
     * GETs the Alipay order string for this order and passes it to loadAliDatas. Code 401 opens
     * LoginActivity. The order id is saved under payOrderId in the userInfoFile preferences before
     * the request is made.
     */
    private void loadAliInfoDatas() {
        String url = AllUrl.支付宝支付+"?orderId="+ id;
        preferencesUtil.putString("userInfoFile","payOrderId",id);
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder().addHeader("token",this.token).url(url).get().build();
        Log.i("i",url);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String result = null;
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

                    int code=jsonObject.optInt("code");
                    String message=jsonObject.optString("message");
                    if (code == 1) {
                        // data is the whole order string handed to the Alipay SDK as it is, so the
                        // server must return it ready to use.
                        String data=jsonObject.optString("data");
                        Log.i("i",String.valueOf(data));
                        loadAliDatas(data);
                    }else if(code == 401){
                        Intent intent = new Intent();
                        intent.setClass(OrderDetailsActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(OrderDetailsActivity.this,message,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Registers the app with the WeChat SDK, fetches the prepay parameters for this order and
     * copies them field by field into a PayReq. Code 401 opens LoginActivity. Like the Alipay
     * path, it first saves the order id under payOrderId; unlike that path, this method does not
     * reload the details afterwards.
     */
    private void loadWechatInfoDatas() {
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        String url = AllUrl.微信支付+"?orderId="+ id;
        preferencesUtil.putString("userInfoFile","payOrderId",id);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().addHeader("token",this.token).url(url).get().build();
        Log.i("i",url);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String result = null;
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

                    int code=jsonObject.optInt("code");
                    String message=jsonObject.optString("message");
                    if (code == 1) {
                        JSONObject data=jsonObject.optJSONObject("data");
                        Log.i("i",String.valueOf(data));
                        wxPayBean =new WXPayBean(data);
                        PayReq request = new PayReq();
                        request.appId = wxPayBean.getAppid();
                        request.partnerId= wxPayBean.getPartnerid();
                        request.prepayId= wxPayBean.getPrepayid();
                        request.packageValue= wxPayBean.getPackagee();
                        request.nonceStr= wxPayBean.getNoncestr();
                        // PayReq takes the timestamp as a string, so the bean's numeric value is
                        // converted here. The sign must match the other fields exactly as the
                        // server produced them.
                        request.timeStamp=String.valueOf(wxPayBean.getTimestamp());
                        request.sign= wxPayBean.getSign();
                        msgApi.sendReq(request);
                    }else if(code == 401){
                        Intent intent = new Intent();
                        intent.setClass(OrderDetailsActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(OrderDetailsActivity.this,message,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * The msg.what value the payment thread uses. It belongs to mHandler, a different Handler from
     * the countdown one, so sharing the value 1 with SUCCESS causes no clash.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Receives the Alipay result map on the main thread, because this Handler binds to the looper
     * of the thread that constructed the activity. Both outcomes reload the details, so the status
     * shown always comes from the server.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map returned by payV2. The cast is unchecked, and only
                    // messages sent by loadAliDatas carry this what value.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String result = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(OrderDetailsActivity.this, "支付成功", Toast.LENGTH_SHORT)
                                .show();
                        loadOrderDetailsDatas();
                        Log.i("i",result+"---s--");
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        Toast.makeText(OrderDetailsActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        loadOrderDetailsDatas();
                    }
                    break;
                }
            }
        }
    };

    /**
     * payV2 blocks until the user finishes or leaves the payment flow, so it runs on a new thread.
     * The second argument asks the SDK to show its loading indicator. The result map goes to
     * mHandler inside a SDK_PAY_FLAG message.
     */
    private void loadAliDatas(final String orderInfo){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderDetailsActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo,true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Formats epoch milliseconds with the fixed pattern yyyy-MM-dd HH:mm:ss in the device's
     * default time zone, using a new SimpleDateFormat on each call. For example, 0 gives
     * 1970-01-01 00:00:00 when the zone is UTC.
     */
    public String timeStampDate(long timeStamp, String formats){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String data = sdf.format(timeStamp);
        return data;
    }
    /**
     * Shows the bill hint as a full-screen PopupWindow. Its height is the screen height plus the
     * status bar, clipping is off, and on Lollipop and later the mLayoutInScreen field is set by
     * reflection so the window is laid out against the whole screen. If the field is missing, the
     * exception is printed and the popup still shows. Tapping layout_confirm or layout_bg
     * dismisses it.
     */
    public void clickDialogLayout() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenHeight = metrics.heightPixels;
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

//设置弹窗布局界面
        layout = inflater.inflate(R.layout.dialog_order_bill, null);

        menuWindow = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT,screenHeight+getStatusBarHeight(this));
        menuWindow.setClippingEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Field field = null;
            try {
                field = PopupWindow.class.getDeclaredField("mLayoutInScreen");  // 反射获取字段信息
                field.setAccessible(true);
                field.set(menuWindow,true);  // 反射修改变量信息
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        menuWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
        RelativeLayout layout_confirm = (RelativeLayout) layout
                .findViewById(R.id.layout_confirm);

        layout_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });
        LinearLayout layout_dialog = (LinearLayout) layout
                .findViewById(R.id.layout_dialog);

        // The empty listener makes the dialog body clickable, so taps on it are handled there
        // instead of passing through to the views around it.
        layout_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        LinearLayout layout_bg = (LinearLayout) layout
                .findViewById(R.id.layout_bg);
        layout_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });
    }

    /**
     * Looks up the platform dimen status_bar_height. If that resource is absent, getIdentifier
     * returns 0 and getDimensionPixelSize throws Resources.NotFoundException.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = context.getResources().getDimensionPixelSize(resourceId);

        return height;
    }
    /**
     * Opens the payment sheet with WeChat preselected (payType "2") and shows the actual price. It
     * uses the same full-height PopupWindow and reflection step as clickDialogLayout, except that
     * clipping stays enabled. The choice rows swap the check images and payType.
     */
    public void clickPayDialogLayout() {
        payType="2";

        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenHeight = metrics.heightPixels;
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

//设置弹窗布局界面
        layout = inflater.inflate(R.layout.dialog_pay, null);

        menuWindow = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT,screenHeight+getStatusBarHeight(this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Field field = null;
            try {
                field = PopupWindow.class.getDeclaredField("mLayoutInScreen");  // 反射获取字段信息
                field.setAccessible(true);
                field.set(menuWindow,true);  // 反射修改变量信息
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        menuWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
        RelativeLayout layout_pay = (RelativeLayout) layout
                .findViewById(R.id.layout_pay);
        // The pay button dismisses the sheet first, then starts the Alipay flow when payType is
        // "1" and the WeChat flow otherwise.
        layout_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
                if(payType.equals("1")){

                    loadAliInfoDatas();
                }else {

                    loadWechatInfoDatas();
                }
            }
        });
        layout_dialog_bg=(LinearLayout) layout.findViewById(R.id.layout_bg);
        layout_dialog_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });
        layout_dialog_bg=(LinearLayout) layout.findViewById(R.id.layout_bg);

        layout_dialog_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ImageView iv_close=layout.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });
        TextView tv_pay_total=layout.findViewById(R.id.tv_pay_total);
        // Uses String.valueOf on the raw double, so 12.5 shows as 12.5 rather than the 12.50 the
        // footer's DecimalFormat would print.
        tv_pay_total.setText(String.valueOf(confirmOrderBean.getActualPrice()));

        final ImageView iv_choose_wechat=layout.findViewById(R.id.iv_choose_wechat);
        final ImageView iv_choose_alipay=layout.findViewById(R.id.iv_choose_alipay);
        RelativeLayout layout_type_wechat=layout.findViewById(R.id.layout_type_wechat);
        layout_type_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_choose_alipay.setImageResource(R.mipmap.choose_0);
                iv_choose_wechat.setImageResource(R.mipmap.choose_1);
                payType="2";

            }
        });
        RelativeLayout layout_type_alipay=layout.findViewById(R.id.layout_type_alipay);
        layout_type_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_choose_alipay.setImageResource(R.mipmap.choose_1);
                iv_choose_wechat.setImageResource(R.mipmap.choose_0);

                payType="1";

            }
        });
    }
    /**
     * Builds one row per goods line of the loaded order. Positions here exclude the header and
     * footer, which ListView wraps around this adapter.
     */
    class OrderDetailsListViewAdapt extends BaseAdapter {
        List<OrderGoodsBean> list;
        public OrderDetailsListViewAdapt(List<OrderGoodsBean> list) {
            this.list=list;
        }
        @Override
        public int getCount() { return list.size(); }
        @Override
        public Object getItem(int position) {
            return this.list.get(position);
        }
        @Override
        public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the view-holder pattern: the findViewById lookups only happen when a row is
            // first inflated, and recycled rows take the cached views from their tag.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(OrderDetailsActivity.this).inflate(R.layout.item_order_details, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_pic = convertView.findViewById(R.id.iv_pic);
                viewHolder.tv_goods = convertView.findViewById(R.id.tv_goods);
                viewHolder.tv_num = convertView.findViewById(R.id.tv_num);
                viewHolder.tv_price = convertView.findViewById(R.id.tv_price);
                viewHolder.tv_type = convertView.findViewById(R.id.tv_type);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // cart is effectively final, so the click listener below can capture it. Attaching the
            // listener again on every bind keeps a recycled row pointing at its current goods
            // line.
            OrderGoodsBean cart = list.get(position);
            // The quantity gets an x prefix, so 3 shows as x3. getProduct must not return null,
            // because the specification line is read from it.
            viewHolder.tv_num.setText("x"+String.valueOf(cart.getNumber())) ;
            viewHolder.tv_type.setText(cart.getProduct().getSpecification());
            viewHolder.tv_goods.setText(cart.getGoodsName());

            DecimalFormat decimalFormat = new DecimalFormat("#####0.00");
            String p1 = decimalFormat.format(cart.getPrice());
            viewHolder.tv_price.setText("￥"+p1);
            // Picasso only loads when the URL is non-empty, and it falls back to the launcher
            // background drawable on error. getPicUrl must not return null, because length() is
            // called on it.
            if(cart.getPicUrl().length()>0){
                Picasso.with(OrderDetailsActivity.this).load(cart.getPicUrl()).error(R.drawable.ic_launcher_background).into(viewHolder.iv_pic);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the goods detail screen keyed by this order goods line's id, not by
                    // the product's goods id.
                    startActivity(new Intent(OrderDetailsActivity.this, OrderGoodsDetailsActivity.class).putExtra("id", String.valueOf(cart.getId())));
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_goods, tv_num, tv_price, tv_type;
            ImageView iv_pic;

        }
    }

}
