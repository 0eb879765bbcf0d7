/*
 * Runs the checkout screen: it asks the server to price the chosen cart items, shows address,
 * goods, coupon, invoice and totals, then submits the order and offers a payment sheet. The fields
 * addressId, couponId, billId and cartId form the JSON body of every pricing and submit request.
 * setDatas rewrites the first three from each priced reply, so later requests send back what the
 * server chose. Picking a new address, coupon or invoice in a child screen comes back through
 * onActivityResult and triggers a re-price. Submitting stores orderId, which both payment paths
 * send to the server and save in preferences for the Alipay result handler.
 */
package com.zalvania.monkeymall.Home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zalvania.monkeymall.Bean.ConfirmGoodsBean;
import com.zalvania.monkeymall.Bean.ConfirmOrderBean;
import com.zalvania.monkeymall.Bean.WXPayBean;
import com.zalvania.monkeymall.Mine.AddAddressActivity;
import com.zalvania.monkeymall.Mine.MyBillActivity;
import com.zalvania.monkeymall.Mine.MyCouponActivity;
import com.zalvania.monkeymall.Mine.OrderDetailsActivity;
import com.zalvania.monkeymall.MyAddressActivity;
import com.zalvania.monkeymall.Public.BaseActivity;
import com.zalvania.monkeymall.Public.LoginActivity;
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
import java.util.List;
import java.util.Map;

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
 * Activity that also serves as the click listener for the back, submit, address, coupon and
 * invoice rows, which onClick tells apart by view id.
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private View headerView, footerView;
    private ConfirmOrderListViewAdapt adapt;
    private RelativeLayout layout_back, layout_submit,layout_defalut,layout_tag;
    private TextView tv_total;
    private TextView tv_top_all, tv_price_total, tv_post_price,tv_coupon_all;
    private TextView tv_user, tv_city, tv_address, tv_address_no, tv_tag;
    private RelativeLayout layout_address, layout_coupon, layout_bill;
    private TextView tv_coupon, tv_bill, tv_coupon_no;
    private ImageView iv_coupon, iv_address_no;
    /**
     * Payment method chosen in the pay sheet: "1" routes to Alipay and "2" to WeChat;
     * clickPayDialogLayout resets it to "2" each time the sheet opens.
     */
    private String payType;
    /**
     * Latest priced summary. A network callback thread writes it, and setDatas and the pay sheet
     * then read it on the UI thread.
     */
    private ConfirmOrderBean confirmOrderBean;
    public SharedPreferencesUtil preferencesUtil;
    /**
     * Login token read once in onCreate and sent as the "token" header on every request; a 401
     * reply sends the user to the login screen instead.
     */
    private String token;
    /**
     * Ids travel as strings, and an empty string means none chosen. orderId is set only after a
     * successful submit. cheap holds the intent extra that picks which pricing endpoint is used.
     */
    private String addressId, couponId, billId, cartId, orderId, cheap;
    private LayoutInflater inflater;
    private View layout;
    /**
     * WeChat SDK handle, registered once in onCreate and later used by loadWechatInfoDatas to hand
     * the payment request to WeChat.
     */
    private IWXAPI msgApi;

    private WXPayBean wxPayBean;
    /**
     * The what code that tags the Alipay result message, linking the worker thread in loadAliDatas
     * to the case in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickWhiteColor();
        // The "cheap" extra decides the endpoint: the value "cheap" uses the low-price refresh
        // endpoint, and null or any other value uses the cart settlement endpoint.
        cheap=getIntent().getStringExtra("cheap");
        preferencesUtil = new SharedPreferencesUtil(this);
        token = preferencesUtil.getString("userInfoFile", "token", "");
        // cartId falls back to an empty string so the request body always carries the key, even
        // when the screen is opened without one.
        cartId = getIntent().getStringExtra("cartId");
        if (cartId == null) {
            cartId = "";
        }
        // Views must exist before any reply arrives, because setDatas writes straight into them.
        initViews();
        // Blank ids on the first request let the server pick its own default address, coupon and
        // invoice; setDatas then copies those picks back into these fields.
        addressId = "";
        couponId = "";
        billId = "";
        Log.i("i", addressId);

        // A null cheap is replaced with "" after the first load, so the cheap.equals calls in
        // onActivityResult never see null. The load itself does not read cheap, so setting it
        // afterwards is fine.
        if (cheap==null){
            loadConfirmInfoOrderDatas();
            cheap="";
        }else if(cheap.equals("cheap")){
            loadConfirmCheapInfoOrderDatas();
        }else{
            loadConfirmInfoOrderDatas();
        }


        // 微信
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Header (address block) and footer (prices, coupon, invoice) are attached here, before
     * setDatas calls setAdapter, and every field lookup in the header or footer goes through those
     * inflated views.
     */
    private void initViews() {
        setContentView(R.layout.activity_confirm_order);
        listView = (ListView) findViewById(R.id.list_view);

        headerView = LayoutInflater.from(this).inflate(R.layout.confirm_order_header_view, null);
        listView.addHeaderView(headerView);
        footerView = LayoutInflater.from(this).inflate(R.layout.confirm_order_footrer_view, null);
        listView.addFooterView(footerView);

        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        layout_submit = (RelativeLayout) findViewById(R.id.layout_submit);
        layout_submit.setOnClickListener(this);
        tv_total = (TextView) findViewById(R.id.tv_total);

        tv_top_all = (TextView) footerView.findViewById(R.id.tv_top_all);

        tv_user = (TextView) headerView.findViewById(R.id.tv_user);
        tv_city = (TextView) headerView.findViewById(R.id.tv_city);
        tv_address = (TextView) headerView.findViewById(R.id.tv_address);
        tv_address_no = (TextView) headerView.findViewById(R.id.tv_address_no);
        iv_address_no = (ImageView) headerView.findViewById(R.id.iv_address_no);
        tv_tag=(TextView)headerView.findViewById(R.id.tv_tag);
        layout_defalut = (RelativeLayout) headerView.findViewById(R.id.layout_defalut);
        layout_tag = (RelativeLayout) headerView.findViewById(R.id.layout_tag);


        tv_price_total = (TextView) footerView.findViewById(R.id.tv_price_total);
        tv_post_price = (TextView) footerView.findViewById(R.id.tv_post_price);

        tv_bill = (TextView) footerView.findViewById(R.id.tv_bill);
        tv_coupon = (TextView) footerView.findViewById(R.id.tv_coupon);
        tv_coupon_all = (TextView) footerView.findViewById(R.id.tv_coupon_all);
        iv_coupon = (ImageView) footerView.findViewById(R.id.iv_coupon);
        tv_coupon_no = (TextView) footerView.findViewById(R.id.tv_coupon_no);

        layout_address = (RelativeLayout) headerView.findViewById(R.id.layout_address);
        layout_address.setOnClickListener(this);
        layout_coupon = (RelativeLayout) footerView.findViewById(R.id.layout_coupon);
        layout_coupon.setOnClickListener(this);
        layout_bill = (RelativeLayout) footerView.findViewById(R.id.layout_bill);
        layout_bill.setOnClickListener(this);
    }

    /**
     * Must run on the UI thread after confirmOrderBean is set. It fills every view from the reply
     * and syncs the id fields, so the next request echoes the server's current choices.
     */
    private void setDatas() {
        // With an address present, the "no address" hint is hidden. Without one, the hint shows
        // and a dialog prompts the user to add an address.
        if (confirmOrderBean.getUserAddress() != null) {
            tv_user.setText(confirmOrderBean.getUserAddress().getName() + "  " + confirmOrderBean.getUserAddress().getTel());
            tv_city.setText(confirmOrderBean.getUserAddress().getProvince() + confirmOrderBean.getUserAddress().getCity() + confirmOrderBean.getUserAddress().getArea());
            tv_address.setText(confirmOrderBean.getUserAddress().getAddressDetail());
            iv_address_no.setVisibility(View.GONE);
            tv_address_no.setVisibility(View.GONE);
            if (confirmOrderBean.getUserAddress().getIsDefault() == 1) {
                layout_defalut.setVisibility(View.VISIBLE);
            } else {
                layout_defalut.setVisibility(View.GONE);
            }
            // A non-empty address tag shows a label: "1" and "2" each map to their own text, and
            // any other non-empty value falls back to a third label. An empty tag hides the label
            // row.
            if (confirmOrderBean.getUserAddress().getMsg().length() > 0) {
                tv_tag.setVisibility(View.VISIBLE);
                layout_tag.setVisibility(View.VISIBLE);
                if (confirmOrderBean.getUserAddress().getMsg().equals("1")) {
                    tv_tag.setText("家");
                } else if (confirmOrderBean.getUserAddress().getMsg().equals("2")) {
                    tv_tag.setText("公司");
                } else {
                    tv_tag.setText("学校");
                }
            } else {
                tv_tag.setVisibility(View.GONE);
                layout_tag.setVisibility(View.GONE);
            }
        } else {
            tv_address.setText("");
            iv_address_no.setVisibility(View.VISIBLE);
            tv_address_no.setVisibility(View.VISIBLE);
            loadAddAddressAlertView();
        }

        Log.i("i","优惠金额："+String.valueOf(confirmOrderBean.getCouponPrice()));
        // String.valueOf on a NaN coupon price gives "NaN", which is caught here so the row shows
        // ￥0.00 rather than a formatted NaN.
        if (String.valueOf(confirmOrderBean.getCouponPrice()).equals("NaN")) {
            tv_coupon_all.setText("￥0.00");
        }else{
            // The pattern "#####0.00" always gives two decimals and at least one integer digit:
            // for example 3 becomes "3.00", 12.5 becomes "12.50" and 0.456 becomes "0.46".
            DecimalFormat fnum = new DecimalFormat("#####0.00");
            String s = fnum.format(confirmOrderBean.getCouponPrice());
            tv_coupon_all.setText("￥" + s);
        }

        DecimalFormat fnum = new DecimalFormat("#####0.00");
        String s = fnum.format(confirmOrderBean.getGoodsAmount());
        tv_price_total.setText("￥" + s);
        DecimalFormat fnum5 = new DecimalFormat("#####0.00");
        String s5 = fnum5.format(confirmOrderBean.getFreight());
        tv_post_price.setText("￥" + s5);

        DecimalFormat fnum4 = new DecimalFormat("#####0.00");
        String s4 = fnum4.format(confirmOrderBean.getActualPrice());
        tv_top_all.setText("￥" + s4);

        DecimalFormat fnum3 = new DecimalFormat("#####0.00");
        String s3 = fnum3.format(confirmOrderBean.getActualPrice());
        tv_bill.setText(confirmOrderBean.getName());
        tv_total.setText(s3);

        // A coupon id of 0 means no coupon applies. couponId is then blanked so the next re-price
        // sends "", and the "no coupon" hint replaces the discount text. Otherwise the id is kept
        // so reloads keep the coupon.
        if (confirmOrderBean.getCouponId() == 0) {
            couponId = "";
            tv_coupon.setText("");
            iv_coupon.setVisibility(View.GONE);
            tv_coupon_no.setVisibility(View.VISIBLE);
        } else {
            couponId = String.valueOf(confirmOrderBean.getCouponId());
            DecimalFormat fnum2 = new DecimalFormat("#####0.00");
            String s2 = fnum2.format(confirmOrderBean.getCouponPrice());
            tv_coupon.setText("-￥" + s2);
            iv_coupon.setVisibility(View.VISIBLE);
            tv_coupon_no.setVisibility(View.INVISIBLE);
        }
        // An invoice id of 0 means no invoice and clears billId. Otherwise invoice type 1 picks
        // the personal label, any other type the company label, and the id is kept for later
        // requests.
        if (confirmOrderBean.getInvoiceId() == 0) {
            billId = "";
            tv_bill.setText("未开票");
        } else {
            if (confirmOrderBean.getInvoice().getType() == 1) {
                tv_bill.setText("电子普通发票（个人商品明细）");
            } else {
                tv_bill.setText("电子普通发票（公司商品明细）");
            }
            billId = String.valueOf(confirmOrderBean.getInvoiceId());
        }
        // The address id from the reply becomes the one sent on submit, so an order always uses
        // the address the screen shows.
        if (confirmOrderBean.getUserAddress() == null) {
            addressId = "";
        } else {
            addressId = String.valueOf(confirmOrderBean.getUserAddress().getId());
        }

        // A new adapter over the reply's cart list is built on every re-price, so the goods rows
        // always match the latest summary.
        adapt = new ConfirmOrderListViewAdapt(confirmOrderBean.getCarts());
        listView.setAdapter(adapt);
        adapt.notifyDataSetChanged();
    }

    /**
     * Shown when the reply has no address. The positive button opens the add-address screen with
     * an empty addressId under request code 5000, and a 5001 result in onActivityResult stores the
     * new id and re-prices. Cancel just closes the dialog and leaves the no-address hint showing.
     */
    private void loadAddAddressAlertView() {
        AlertDialog alertDialog2 = new AlertDialog.Builder(ConfirmOrderActivity.this)
                .setTitle(null)
                .setMessage("您还未设置收货地址，请先设置收货地址")
                .setIcon(R.drawable.logo)
                .setPositiveButton("设置地址", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent1 = new Intent();
                        intent1.setClass(ConfirmOrderActivity.this, AddAddressActivity.class);
                        intent1.putExtra("addressId", "");
                        startActivityForResult(intent1,5000);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        alertDialog2.show();
    }


    // 底部弹窗
    PopupWindow menuWindow;
    LinearLayout layout_dialog_bg;
    EditText et_dialog_number;
    TextView tv_dialog_number;
    TextView tv_dialog_price;
    ImageView iv_dialog_goods;
    RelativeLayout layout_dialog_confirm;

    /**
     * Looks up the platform's status_bar_height dimension by name and returns it in pixels. It is
     * used to make the pay popup tall enough to cover the status bar area too.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        result = context.getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    /**
     * Opens the full-screen payment sheet after a successful submit. It shows the amount, lets the
     * user toggle between WeChat and Alipay, and on confirm dispatches to the matching request
     * method using orderId.
     */
    public void clickPayDialogLayout() {
        payType = "2";
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.dialog_pay, null);
        menuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int height = getResources().getDisplayMetrics().heightPixels;
        // Height is the screen height plus the status bar, for example 1920 + 72 = 1992 px, so the
        // sheet's dim background reaches the top edge.
        menuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, height + getStatusBarHeight(this));
        // On Lollipop and later, the private mLayoutInScreen flag is set by reflection so the
        // popup may lay out over the status bar. If the field is absent or blocked, the stack
        // trace is printed and the popup still shows.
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
        // Anchored to the content root with bottom gravity, so the sheet sits at the bottom of the
        // screen.
        menuWindow.showAtLocation((View) this.findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);

        RelativeLayout layout_pay = (RelativeLayout) layout.findViewById(R.id.layout_pay);
        layout_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the request starts, so the pay button cannot be
                // pressed twice from the same sheet.
                menuWindow.dismiss();
                if (payType.equals("1")) {
                    loadAliInfoDatas();
                } else {
                    loadWechatInfoDatas();
                }
            }
        });
        layout_dialog_bg = (LinearLayout) layout.findViewById(R.id.layout_bg);
        layout_dialog_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
                finish();
            }
        });

        layout_dialog_bg = (LinearLayout) layout.findViewById(R.id.layout_bg);
        layout_dialog_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Closing the sheet also finishes this activity. The order was already created by the
        // submit call, so it stays on the server unpaid.
        ImageView iv_close = (ImageView) layout.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
                finish();
            }
        });

        TextView tv_pay_total = (TextView) layout.findViewById(R.id.tv_pay_total);
        // The amount is shown with String.valueOf rather than the two-decimal pattern used on the
        // main screen.
        tv_pay_total.setText(String.valueOf(confirmOrderBean.getActualPrice()));
        ImageView iv_choose_wechat = (ImageView) layout.findViewById(R.id.iv_choose_wechat);
        ImageView iv_choose_alipay = (ImageView) layout.findViewById(R.id.iv_choose_alipay);
        RelativeLayout layout_type_wechat = (RelativeLayout) layout.findViewById(R.id.layout_type_wechat);
        // Each method row swaps the two check icons, choose_1 for the selected one and choose_0
        // for the other, and records the choice in payType for the pay button to read.
        layout_type_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_choose_alipay.setImageResource(R.mipmap.choose_0);
                iv_choose_wechat.setImageResource(R.mipmap.choose_1);
                payType = "2";
            }
        });
        RelativeLayout layout_type_alipay = (RelativeLayout) layout.findViewById(R.id.layout_type_alipay);
        layout_type_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_choose_alipay.setImageResource(R.mipmap.choose_1);
                iv_choose_wechat.setImageResource(R.mipmap.choose_0);
                payType = "1";
            }
        });
    }

    /**
     * Posts the four ids as JSON to the cart settlement endpoint. The reply comes back on an
     * OkHttp thread: code 1 parses "data" into confirmOrderBean and hands off to setDatas on the
     * UI thread, 401 opens login, and any other code toasts the server message. An unreadable body
     * or invalid JSON just returns.
     */
    private void loadConfirmInfoOrderDatas() {
        String url = AllUrl.购物车结算;
        Log.i("i", url);
        OkHttpClient okHttpClient = new OkHttpClient();
        final MediaType JSON = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("addressId", addressId);
            jsonObject.put("couponId", couponId);
            jsonObject.put("cartId", cartId);
            jsonObject.put("invoiceId", billId);
            Log.i("i", addressId + "addressId");
            Log.i("i", couponId + "couponId");
            Log.i("i", cartId + "cartId");
            Log.i("i", billId + "invoiceId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder().url(url).addHeader("token",
                token).post(RequestBody.create(JSON, String.valueOf(jsonObject))).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    //获取返回的json字符串
                    String response_mess = null;
                    try {
                        response_mess = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response_mess);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    //获取错误码
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    Log.i("i", response_mess);
                    // The bean is built on the network thread, but setDatas touches views, so only
                    // it is posted with runOnUiThread.
                    if (code == 1) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        confirmOrderBean = new ConfirmOrderBean(jsonObject1);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setDatas();
                            }
                        });
                    } else if (code == 401) {
                        Intent intent2 = new Intent();
                        intent2.setClass(ConfirmOrderActivity.this, LoginActivity.class);
                        startActivity(intent2);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ConfirmOrderActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Same body and reply handling as loadConfirmInfoOrderDatas, but it posts to the low-price
     * refresh endpoint. It is chosen whenever cheap equals "cheap".
     */
    private void loadConfirmCheapInfoOrderDatas() {
        String url = AllUrl.低价区订单刷新;
        Log.i("i", url);
        OkHttpClient okHttpClient = new OkHttpClient();
        final MediaType JSON = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("addressId", addressId);
            jsonObject.put("couponId", couponId);
            jsonObject.put("cartId", cartId);
            jsonObject.put("invoiceId", billId);
            Log.i("i", addressId + "addressId");
            Log.i("i", couponId + "couponId");
            Log.i("i", cartId + "cartId");
            Log.i("i", billId + "invoiceId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder().url(url).addHeader("token",
                token).post(RequestBody.create(JSON, String.valueOf(jsonObject))).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    //获取返回的json字符串
                    String response_mess = null;
                    try {
                        response_mess = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response_mess);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    //获取错误码
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    Log.i("i", response_mess);
                    if (code == 1) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        confirmOrderBean = new ConfirmOrderBean(jsonObject1);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setDatas();
                            }
                        });
                    } else if (code == 401) {
                        Intent intent2 = new Intent();
                        intent2.setClass(ConfirmOrderActivity.this, LoginActivity.class);
                        startActivity(intent2);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ConfirmOrderActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Sends the same four ids to the submit endpoint. On code 1 the reply's "data" is read as an
     * integer order id, stored in orderId, and the pay sheet opens on the UI thread. optInt gives
     * 0 if "data" is missing or not numeric.
     */
    private void loadSubmitOrderDatas() {

        String url = AllUrl.提交订单;
        Log.i("i", url);
        OkHttpClient okHttpClient = new OkHttpClient();
        final MediaType JSON = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("addressId", addressId);
            jsonObject.put("couponId", couponId);
            jsonObject.put("cartId", cartId);
            jsonObject.put("invoiceId", billId);
            Log.i("i", addressId + "addressId");
            Log.i("i", couponId + "couponId");
            Log.i("i", cartId + "cartId");
            Log.i("i", billId + "invoiceId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder().url(url).addHeader("token",
                token).post(RequestBody.create(JSON, String.valueOf(jsonObject))).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    //获取返回的json字符串
                    String response_mess = null;
                    try {
                        response_mess = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response_mess);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    //获取错误码
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    Log.i("i", response_mess);
                    if (code == 1) {
                        int data = jsonObject.optInt("data");
                        Log.i("i", String.valueOf(data));
                        // orderId must be set before clickPayDialogLayout runs, because both
                        // payment requests build their URL from it.
                        orderId = String.valueOf(data);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                clickPayDialogLayout();
                            }
                        });
                    } else if (code == 401) {
                        Intent intent2 = new Intent();
                        intent2.setClass(ConfirmOrderActivity.this, LoginActivity.class);
                        startActivity(intent2);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ConfirmOrderActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }


    // 支付宝支付结果处理
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread: the Handler is created while the activity is constructed,
            // which binds it to the main looper. That makes the toasts and startActivity here work
            // even though the result comes from loadAliDatas' worker thread.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by payV2, which PayResult wraps to read the
                    // result text and status code.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(ConfirmOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Both outcomes open the order details for the id that loadAliInfoDatas
                        // saved before paying, so the user lands on the order whether payment
                        // worked or not; only the toast text differs.
                        String payOrderId = preferencesUtil.getString("userInfoFile", "payOrderId", "");
                        Intent intent1 = new Intent();
                        intent1.setClass(ConfirmOrderActivity.this, OrderDetailsActivity.class);
                        intent1.putExtra("id", payOrderId);
                        startActivity(intent1);

                        Log.i("i", resultInfo + "---s--");
                    } else {
                        Toast.makeText(ConfirmOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        String payOrderId = preferencesUtil.getString("userInfoFile", "payOrderId", "");
                        Intent intent1 = new Intent();
                        intent1.setClass(ConfirmOrderActivity.this, OrderDetailsActivity.class);
                        intent1.putExtra("id", payOrderId);
                        startActivity(intent1);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Asks the server to sign an Alipay order for orderId using a GET with the id as a query
     * parameter. On code 1 the "data" string is passed to loadAliDatas, which starts its own
     * thread, so calling it from the OkHttp thread is fine.
     */
    private void loadAliInfoDatas() {
        String url = AllUrl.支付宝支付 + "?orderId=" + orderId;
        // The id is saved before the request so mHandler can read it when the SDK reports back,
        // since the result arrives without the order id.
        preferencesUtil.putString("userInfoFile", "payOrderId", String.valueOf(orderId));
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().addHeader("token", token).url(url).get().build();
        Log.i("i", url);
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    //获取返回的json字符串
                    String response_mess = null;
                    try {
                        response_mess = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response_mess);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    //获取错误码
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (code == 1) {
                        String data = jsonObject.optString("data");
                        Log.i("i", String.valueOf(data));
                        loadAliDatas(data);
                    } else if (code == 401) {
                        Intent intent2 = new Intent();
                        intent2.setClass(ConfirmOrderActivity.this, LoginActivity.class);
                        startActivity(intent2);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ConfirmOrderActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    // 微信支付下单
    private void loadWechatInfoDatas() {
        String url = AllUrl.微信支付 + "?orderId=" + orderId;
        preferencesUtil.putString("userInfoFile", "payOrderId", String.valueOf(orderId));
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().addHeader("token", token).url(url).get().build();
        Log.i("i", url);
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    //获取返回的json字符串
                    String response_mess = null;
                    try {
                        response_mess = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response_mess);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    //获取错误码
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (code == 1) {
                        // The reply's "data" object is mapped into a WXPayBean, and its fields are
                        // copied one by one into the SDK's PayReq; the numeric timestamp is turned
                        // into the string the request field takes.
                        JSONObject data = jsonObject.optJSONObject("data");
                        Log.i("i", String.valueOf(data));
                        wxPayBean = new WXPayBean(data);
                        PayReq request = new PayReq();
                        request.appId = wxPayBean.getAppid();
                        request.partnerId = wxPayBean.getPartnerid();
                        request.prepayId = wxPayBean.getPrepayid();
                        request.packageValue = wxPayBean.getPackagee();
                        request.nonceStr = wxPayBean.getNoncestr();
                        request.timeStamp = String.valueOf(wxPayBean.getTimestamp());
                        request.sign = wxPayBean.getSign();
                        // sendReq hands the request to the WeChat app and returns at once; this
                        // method does not wait for or handle the payment result.
                        msgApi.sendReq(request);
                    } else if (code == 401) {
                        Intent intent2 = new Intent();
                        intent2.setClass(ConfirmOrderActivity.this, LoginActivity.class);
                        startActivity(intent2);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ConfirmOrderActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map is then
     * posted to mHandler tagged with SDK_PAY_FLAG, which turns it into UI feedback on the main
     * thread.
     */
    private void loadAliDatas(final String data) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ConfirmOrderActivity.this);
                Map<String, String> result = alipay.payV2(data, true);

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
     * Submit places the order using the current ids. Each picker row opens a child screen with
     * "isOrder" set to true under its own request code: 1000 for address, 2000 for coupon and 3000
     * for invoice. onActivityResult matches these codes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_submit:
                loadSubmitOrderDatas();
                break;
            case R.id.layout_address:
                Intent intent = new Intent();
                intent.setClass(this, MyAddressActivity.class);
                intent.putExtra("isOrder", true);
                startActivityForResult(intent, 1000);
                break;
            case R.id.layout_coupon:
                Intent intent1 = new Intent();
                intent1.setClass(this, MyCouponActivity.class);
                intent1.putExtra("isOrder", true);
                startActivityForResult(intent1, 2000);
                break;
            case R.id.layout_bill:
                Intent intent3 = new Intent();
                intent3.setClass(this, MyBillActivity.class);
                intent3.putExtra("isOrder", true);
                startActivityForResult(intent3, 3000);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reply to this re-price goes through setDatas, which may overwrite the id just chosen
        // with the server's value, for example blanking couponId if the reply reports coupon id 0.
        if (requestCode == 1000 && resultCode ==1001) {
            addressId = data.getStringExtra("id");
            if (cheap.equals("cheap")){
                loadConfirmCheapInfoOrderDatas();
            }else{
                loadConfirmInfoOrderDatas();
            }

        } else if (requestCode == 2000 &&resultCode == 2001) {
            couponId = data.getStringExtra("id");
            if (cheap.equals("cheap")){
                loadConfirmCheapInfoOrderDatas();
            }else{
                loadConfirmInfoOrderDatas();
            }
        } else if (requestCode == 3000&&resultCode == 3001) {
            billId = data.getStringExtra("id");
            if (cheap.equals("cheap")){
                loadConfirmCheapInfoOrderDatas();
            }else{
                loadConfirmInfoOrderDatas();
            }
        }else if (requestCode == 5000&&resultCode == 5001){
            addressId = data.getStringExtra("id");
            if (cheap.equals("cheap")){
                loadConfirmCheapInfoOrderDatas();
            }else{
                loadConfirmInfoOrderDatas();
            }
        }
    }

    /**
     * List adapter for the goods rows, between the address header and the price footer. It holds
     * the cart list from the latest reply, and setDatas builds a fresh one after every re-price.
     */
    class ConfirmOrderListViewAdapt extends BaseAdapter {

        List<ConfirmGoodsBean> list;

        public ConfirmOrderListViewAdapt(List<ConfirmGoodsBean> list) {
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
            // Row ids are just positions, which holds because the list is never changed after the
            // adapter is built.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows reuse the ViewHolder stored in the view's tag, so findViewById runs
            // only when a row is first inflated.
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ConfirmOrderActivity.this).inflate(R.layout.item_confirm_order, null);
                holder = new ViewHolder();
                holder.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ConfirmGoodsBean obj = list.get(position);
            holder.tv_title.setText(obj.getGoodsName());
            // Unit price uses the same two-decimal pattern as the totals, for example 9.9 shows as
            // "9.90".
            DecimalFormat fnum = new DecimalFormat("#####0.00");
            String s = fnum.format(obj.getPrice());
            holder.tv_price.setText(s);
            // Quantity shows with a leading "x", for example 3 becomes "x3".
            holder.tv_num.setText("x" + String.valueOf(obj.getNumber()));
            holder.tv_type.setText(obj.getSpecifications());
            Log.i("i", String.valueOf(obj));
            // The image is loaded only for a non-empty URL. Picasso shows the launcher background
            // drawable if the load fails.
            if (obj.getPicUrl().length() > 0) {
                Picasso.with(ConfirmOrderActivity.this).load(obj.getPicUrl()).error(R.drawable.ic_launcher_background).into(holder.iv_pic);
            }
            return convertView;
        }

        /**
         * Holds the row's views once they have been looked up, and lives in the row's tag for
         * reuse.
         */
        class ViewHolder {
            RelativeLayout layout_item;
            TextView tv_title, tv_price, tv_num, tv_type;
            ImageView iv_pic;
        }
    }

}
