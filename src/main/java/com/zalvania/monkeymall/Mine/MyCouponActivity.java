/*
 * Shows the signed-in user's coupons in three status tabs, lets the user search for coupons and
 * claim one from a bottom popup, and, when opened for an order, hands a chosen usable coupon back
 * to the caller. The type field ("0", "1" or "2") is shared state: the tab handlers set it,
 * loadMyCouponDatas sends it as the status query value, and the list adapter reads it each time it
 * draws a row. All three requests send the stored token as a header and handle replies the same
 * way: code 1 is success, 401 opens LoginActivity, and any other code shows the server's message
 * in a toast. A search fills searchBeans, clickDialogLayout shows up to two of those results, and
 * its confirm button passes the first result's id to loadApplyCouponDatas.
 */
package com.zalvania.monkeymall.Mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvania.monkeymall.Bean.CouponBean;
import com.zalvania.monkeymall.Bean.CouponSearchBean;
import com.zalvania.monkeymall.Bean.MyCouponBean;
import com.zalvania.monkeymall.MainActivity;
import com.zalvania.monkeymall.Public.BaseActivity;
import com.zalvania.monkeymall.Public.LoginActivity;
import com.zalvania.monkeymall.R;
import com.zalvania.monkeymall.Utils.AllUrl;
import com.zalvania.monkeymall.Utils.SharedPreferencesUtil;

import java.io.IOException;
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
 * Acts as the click listener for the back button, the search area and the three tabs; initViews
 * registers these views and onClick dispatches on the view id.
 */
public class MyCouponActivity extends BaseActivity  implements View.OnClickListener{

    private ListView listView;
    private RelativeLayout layout_back,layout_empty;
    /**
     * Read once in onCreate from the userInfoFile preferences, with an empty string if it is
     * absent; every request sends it as the token header.
     */
    private String token;
    public SharedPreferencesUtil preferencesUtil;
    private RelativeLayout layout_top_0;
    private TextView tv_top_0;
    private RelativeLayout layout_top_1;
    private TextView tv_top_1;
    private RelativeLayout layout_top_2;
    private TextView tv_top_2;
    private TextView line_top_0;
    private TextView line_top_1;
    private TextView line_top_2;
    /**
     * Selects the first tab by setting type to "0", giving its label titleColor and showing only
     * its underline. Callers must call this before loadMyCouponDatas, because that method reads
     * type when it builds the URL. INVISIBLE keeps the hidden underlines' space, so the tab bar
     * does not shift.
     */
    private void seleteOrderOne(){
        type = "0";
        tv_top_0.setTextColor(getResources().getColor(R.color.titleColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.contentColor));
        line_top_0.setVisibility(View.VISIBLE);
        line_top_1.setVisibility(View.INVISIBLE);
        line_top_2.setVisibility(View.INVISIBLE);
    }
    /**
     * Same as seleteOrderOne, but selects the second tab with type "1".
     */
    private void seleteOrderTwo(){
        type = "1";
        tv_top_0.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.titleColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.contentColor));
        line_top_0.setVisibility(View.INVISIBLE);
        line_top_1.setVisibility(View.VISIBLE);
        line_top_2.setVisibility(View.INVISIBLE);

    }
    /**
     * Same as seleteOrderOne, but selects the third tab with type "2".
     */
    private void seleteOrderThere(){
        type = "2";
        tv_top_0.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.titleColor));
        line_top_0.setVisibility(View.INVISIBLE);
        line_top_1.setVisibility(View.INVISIBLE);
        line_top_2.setVisibility(View.VISIBLE);
    }

    /**
     * The selected tab as the string "0", "1" or "2". The adapter reads it when a row is drawn,
     * not when the data was loaded, so rows take the style of whichever tab is current at draw
     * time.
     */
    private String type;
    private View layout;
    private LayoutInflater inflater;
    private PopupWindow menuWindow;
    /**
     * True when the caller asked to pick a coupon for an order; a tap on a row or status button in
     * tab "0" then returns that coupon through setResult.
     */
    private boolean isOrder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickWhiteColor();
        // Defaults to false when the starting intent carries no isOrder extra.
        isOrder = getIntent().getBooleanExtra("isOrder",false);

        preferencesUtil = new SharedPreferencesUtil(this);
        token = preferencesUtil.getString("userInfoFile","token","");

        // Must be set before the first load, because loadMyCouponDatas appends type to the status
        // query.
        type = "0";
        // initViews calls setContentView itself, so it must run before anything looks up views or
        // the list callback touches listView.
        initViews();
        loadMyCouponDatas();
    }

    /**
     * Inflates the layout and caches the tab labels, underlines, list and empty view; only the
     * back button, the search area and the three tabs get this activity as their click listener.
     */
    private void initViews(){
        setContentView(R.layout.activity_my_coupon);

        layout_empty = findViewById(R.id.layout_empty);

        listView = findViewById(R.id.list_view);
        layout_back  = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        findViewById(R.id.layout_search).setOnClickListener(this);

        layout_top_0= findViewById(R.id.layout_top_0);
        layout_top_0.setOnClickListener(this);
        layout_top_1= findViewById(R.id.layout_top_1);
        layout_top_1.setOnClickListener(this);
        layout_top_2= findViewById(R.id.layout_top_2);
        layout_top_2.setOnClickListener(this);
        tv_top_0  = findViewById(R.id.tv_top_0);
        tv_top_1  = findViewById(R.id.tv_top_1);
        tv_top_2  = findViewById(R.id.tv_top_2);

        line_top_0  = findViewById(R.id.line_top_0);
        line_top_1  = findViewById(R.id.line_top_1);
        line_top_2  = findViewById(R.id.line_top_2);
    }

    /**
     * Replaced with a new list by each successful search on the network thread, then read on the
     * UI thread by clickDialogLayout and its confirm button.
     */
    private List<CouponSearchBean> searchBeans;
    /**
     * Builds and shows a new bottom popup on each call. It expects searchBeans to hold at least
     * one entry; the only caller, in loadSearchCouponDatas, calls it only when size > 0.
     */
    public void clickDialogLayout(){
        // 获取LayoutInflater实例
        inflater =(LayoutInflater)getSystemService(this.LAYOUT_INFLATER_SERVICE);
        // 这里的第一个参数是Android的R文件里对应的布局文件，第二个参数固定写为null即可
        layout = inflater.inflate(R.layout.dialog_coupon, null);

        // 这里第一个参数填上述获取到的View，第2、3个参数是指定该窗口的长度和宽度
        menuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置窗口显示的位置。其中第一个参数是PopuWindow的父控件，一般写activity的根View，下面两个值是相对坐标
        menuWindow.showAtLocation((View) findViewById(R.id.layout_coupon), Gravity.BOTTOM, 0, 0);

        RelativeLayout layout_coupon_one = layout.findViewById(R.id.layout_coupon_one);
        RelativeLayout layout_coupon_two = layout.findViewById(R.id.layout_coupon_two);

        TextView tv_price_coupon_0 =layout.findViewById(R.id.tv_price_coupon_0);
        TextView tv_price_coupon_1 =layout.findViewById(R.id.tv_price_coupon_1);

        TextView tv_name_0 =layout.findViewById(R.id.tv_name_0);
        TextView tv_name_1 =layout.findViewById(R.id.tv_name_1);

        // With two or more results, only the first two are shown; for five results, indices 0 and
        // 1 appear and the other three do not.
        if (searchBeans.size()>1){

            layout_coupon_one.setVisibility(View.VISIBLE);
            layout_coupon_two.setVisibility(View.VISIBLE);
            CouponSearchBean searchBean =  searchBeans.get(0);
            CouponSearchBean searchBean_ =  searchBeans.get(1);

            tv_price_coupon_0.setText(String.valueOf(searchBean.getDiscount()));
            tv_price_coupon_1.setText(String.valueOf(searchBean_.getDiscount()));

            tv_name_0.setText(searchBean.getName());
            tv_name_1.setText(searchBean_.getName());
        }else {

            // Exactly one result: the second slot is made INVISIBLE rather than GONE, so the popup
            // keeps the same height.
            layout_coupon_one.setVisibility(View.VISIBLE);
            layout_coupon_two.setVisibility(View.INVISIBLE);

            CouponSearchBean searchBean =  searchBeans.get(0);
            tv_price_coupon_0.setText(String.valueOf(searchBean.getDiscount()));
            tv_name_0.setText(searchBean.getName());
        }



        // 设置按钮监听
        ImageView cancel = (ImageView) layout.findViewById(R.id.iv_close);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });


        RelativeLayout layout_confirm = (RelativeLayout) layout.findViewById(R.id.layout_confirm);
        layout_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm dismisses the popup and claims only searchBeans.get(0), even when two
                // coupons are shown.
                menuWindow.dismiss();
                CouponSearchBean searchBean =  searchBeans.get(0);

                loadApplyCouponDatas(String.valueOf(searchBean.getId()));
            }
        });


        // 为弹出窗口添加点“菜单”关闭的事件
        LinearLayout layout_bg = (LinearLayout) layout.findViewById(R.id.layout_bg);
        layout_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });

        // item 的事件由于会被上面的父控件拦截，因此这里需要为RelativeLayout添加一个空的点击事件避免无法点中item
        RelativeLayout relativeLayout = (RelativeLayout) layout.findViewById(R.id.layout_dialog);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


    }



    /**
     * Replaced by a new adapter on each successful list load; the previous adapter is simply
     * detached when setAdapter runs.
     */
    private SearchCouponListViewAdapt adapt;
    /**
     * Requests the coupons for the current tab as a POST with an empty JSON body and the status in
     * the query string; for example, type "1" gives the URL 我的优惠券 + "?status=1".
     */
    private void loadMyCouponDatas(){
        String loadCouponList = AllUrl.我的优惠券 + "?status=";
        loadCouponList = loadCouponList + type;
        MediaType JSON = MediaType.parse("application/json");
        OkHttpClient httpClient = new OkHttpClient();
        Request request = null;
        request = new Request.Builder()
                .addHeader("token", token)
                .url(loadCouponList)
                .post(RequestBody.create(JSON, ""))
                .build();

        Log.i("i",loadCouponList);

        // enqueue returns at once; OkHttp runs both callbacks on a worker thread, which is why
        // every view or toast change below goes through runOnUiThread. onFailure does nothing, so
        // a network error leaves the previous list on screen.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 请求成功后更新UI
                if (response.body() != null){
                    String m_response = null;
                    try {
                        // An OkHttp response body can be read only once, so the text is kept in
                        // m_response for parsing.
                        m_response = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(m_response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    // optInt yields 0 when code is missing, which falls through to the toast
                    // branch with whatever message is present.
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");

                    if (code == 1) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        Log.i("i",String.valueOf(jsonArray));
                        final List<MyCouponBean> beanList = new ArrayList<>();
                        for (int i = 0 ; i < jsonArray.length();i++){
                            JSONObject object = jsonArray.optJSONObject(i);
                            // Each array element becomes one MyCouponBean, in server order, which
                            // is the row order of the list.
                            MyCouponBean bean = new MyCouponBean(object);
                            beanList.add(bean);
                        }
                        // Built on the worker thread but attached to the ListView only inside
                        // runOnUiThread; beanList is not changed after this point.
                        adapt = new SearchCouponListViewAdapt(beanList);
                        MyCouponActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listView.setAdapter(adapt);
                                // Shows the empty-state layout when the server returned no coupons
                                // for this status and hides it otherwise.
                                if (beanList.size() > 0){
                                    layout_empty.setVisibility(View.GONE);
                                }else {
                                    layout_empty.setVisibility(View.VISIBLE);
                                }
                                adapt.notifyDataSetChanged();
                            }
                        });
                    } else if (code == 401) {
                        // A 401 opens the login screen on top of this activity, which stays on the
                        // back stack.
                        Intent intent = new Intent();
                        intent.setClass(MyCouponActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        MyCouponActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyCouponActivity.this,message,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });



    }
    /**
     * Runs a coupon search as a GET carrying the token header; the keyword parameter is sent
     * exactly as built here, with nothing appended after the equals sign.
     */
    private void loadSearchCouponDatas(){
        String url = AllUrl.优惠券搜索 + "?keyword=";
        OkHttpClient httpClient = new OkHttpClient();
        Request  request = new Request.Builder()
                .addHeader("token", token)
                .url(url)
                .get()
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 请求成功后更新UI
                if (response.body() != null){
                    String m_response = null;
                    try {
                        m_response = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(m_response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (code == 1) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // A fresh list is assigned before the UI runnable is posted, so the
                        // runnable and the popup see this search's results.
                        searchBeans = new ArrayList<>();
                        for (int i = 0 ; i < jsonArray.length();i++){
                            JSONObject object = jsonArray.optJSONObject(i);
                            CouponSearchBean searchBean = new CouponSearchBean(object);
                            searchBeans.add(searchBean);
                        }
                        MyCouponActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Opens the popup only when there is at least one result, which is
                                // the precondition clickDialogLayout relies on; otherwise a fixed
                                // "not found" toast is shown.
                                if (searchBeans.size() >0){
                                    clickDialogLayout();

                                    // Hides the soft keyboard using the window token of the decor
                                    // view, which belongs to the whole window and not to a single
                                    // input field.
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                                }else {
                                    Toast.makeText(MyCouponActivity.this,"搜不到相关优惠券",Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else if (code == 401) {
                        Intent intent = new Intent();
                        intent.setClass(MyCouponActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }   else {
                        MyCouponActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyCouponActivity.this,message,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }


                }
            }
        });



    }



    /**
     *领取优惠券
     */
    private void loadApplyCouponDatas(String id){
        // Claims the coupon with the given id as a POST with a JSON body; on success it only shows
        // a toast, and the list on screen stays as it was until a tab is tapped again.
        String url = AllUrl.领取优惠券;
        Log.i("i",url);
        Log.i("i",id);
        OkHttpClient httpClient = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json");
        // The id is sent as a JSON string, so id "42" becomes the body {"id":"42"}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            Log.i("i",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder().url(url)
                .addHeader("token", token)
                .post(RequestBody.create(JSON, String.valueOf(jsonObject)))
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                    // 请求成功后更新UI
                    if (response.body() != null){
                        String m_response = null;
                        try {
                            m_response = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(m_response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.optString("message");
                        Log.i("i",m_response);
                        // Code 1 means the claim succeeded and shows a fixed success toast; other
                        // codes follow the same 401-or-message pattern as the other requests.
                        if (code == 1) {
                            MyCouponActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MyCouponActivity.this,"领取成功",Toast.LENGTH_SHORT).show();

                                }
                            });
                        } else if (code == 401) {
                            Intent intent = new Intent();
                            intent.setClass(MyCouponActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            MyCouponActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MyCouponActivity.this,message,Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
            }
        });
    }

    /**
     * Handles clicks only from the views registered in initViews; any other id falls through the
     * switch and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_back:
            finish();
            break;
            case R.id.layout_search:
                // Search results arrive asynchronously, and the popup opens later from the network
                // callback.
                loadSearchCouponDatas();
            break;
            case R.id.layout_top_0:
                // Each tab handler first updates type and the tab styling, then reloads, so the
                // request carries the new status.
                seleteOrderOne();
                loadMyCouponDatas();
                break;
            case R.id.layout_top_1:
                seleteOrderTwo();
                loadMyCouponDatas();
                break;
            case R.id.layout_top_2:
                seleteOrderThere();
                loadMyCouponDatas();
                break;
        }
    }

    /**
     * Formats a timestamp as yyyy-MM-dd in the device's default time zone and returns the text.
     */
    public String timeStampDate(long time,String formats)
    {
        String date="";
        String format="yyyy-MM-dd";
        SimpleDateFormat sdf=new SimpleDateFormat(format);
        // SimpleDateFormat treats the boxed long as milliseconds since the epoch; for example,
        // 86400000 formats as 1970-01-02 when the zone is UTC.
        date=sdf.format(time);
        return date;
    }





    /**
     * Draws one coupon per MyCouponBean from the latest list load, styled by the current type, and
     * wires the tap actions that use the activity's isOrder and type.
     */
    class SearchCouponListViewAdapt extends BaseAdapter {
        List<MyCouponBean> list;

        public SearchCouponListViewAdapt(List<MyCouponBean> list ) {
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
            // The row position serves as the item id, since the beans supply no stable id to the
            // list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Standard ViewHolder reuse: a new row is inflated and its child views are looked up
            // only when the ListView has no recycled view to pass in.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyCouponActivity.this).inflate(R.layout.item_my_coupon, null);
                viewHolder = new ViewHolder();
                viewHolder.layout_item  = convertView.findViewById(R.id.layout_item);
                viewHolder.layout_coupon_left  = convertView.findViewById(R.id.layout_coupon_left);
                viewHolder.layout_coupon_right  = convertView.findViewById(R.id.layout_coupon_right);
                viewHolder.layout_coupon_status  = convertView.findViewById(R.id.layout_coupon_status);

                viewHolder.tv_price_coupon_title  = convertView.findViewById(R.id.tv_price_coupon_title);
                viewHolder.tv_name  = convertView.findViewById(R.id.tv_name);
                viewHolder.tv_price_coupon  = convertView.findViewById(R.id.tv_price_coupon);
                viewHolder.tv_time  = convertView.findViewById(R.id.tv_time);
                viewHolder.tv_coupon_status  = convertView.findViewById(R.id.tv_coupon_status);

                viewHolder.tv_max_price  = convertView.findViewById(R.id.tv_max_price);

                // The holder is stored on the row so that later calls with this recycled view skip
                // the findViewById lookups.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The bean is final so the click listeners below can capture it. The listeners are set
            // again on every call, so a recycled row always acts on the coupon it now shows.
            final MyCouponBean bean = list.get(position);
            final CouponBean couponBean = bean.getCoupon();
            Log.i("i",String.valueOf(bean.getCouponId()));

            viewHolder.tv_name.setText(couponBean.getName());
            // The cast drops any fractional part toward zero; for example, a discount of 9.9 would
            // show as 9.
            int price = (int)couponBean.getDiscount();
            viewHolder.tv_price_coupon.setText(String.valueOf(price));

            // The coupon's introduce text is shown with a fixed suffix appended after it.
            viewHolder.tv_max_price.setText(couponBean.getIntroduce() + "(折扣及特定商品除外)");

            // Start and end times are both formatted by timeStampDate and joined as "start - end".
            String startTime = timeStampDate(couponBean.getStartTime(),"");
            String endTime = timeStampDate(couponBean.getEndTime(),"");

            viewHolder.tv_time.setText(startTime + " - " + endTime);


            // Tab "0" gets the highlighted artwork, coupon-colored price text and the active
            // status button.
            if (type.equals("0")){
                viewHolder.layout_coupon_left.setBackgroundResource(R.mipmap.coupon_left_1);
                viewHolder.layout_coupon_right.setBackgroundResource(R.mipmap.coupon_right_1);

                viewHolder.tv_coupon_status.setTextColor(getResources().getColor(R.color.titleColor));
                viewHolder.tv_price_coupon_title.setTextColor(getResources().getColor(R.color.couponColor));
                viewHolder.tv_price_coupon.setTextColor(getResources().getColor(R.color.couponColor));

                viewHolder.layout_coupon_status.setBackgroundResource(R.drawable.border_coupon_btn);
                viewHolder.tv_coupon_status.setTextColor(getResources().getColor(R.color.titleColor));
                viewHolder.tv_coupon_status.setText("立即使用");

            }else {
                // Tabs "1" and "2" share the greyed artwork, white price text and the inactive
                // button style, and differ only in their status text.
                viewHolder.layout_coupon_left.setBackgroundResource(R.mipmap.coupon_left_0);
                viewHolder.layout_coupon_right.setBackgroundResource(R.mipmap.coupon_right_0);

                viewHolder.tv_price_coupon_title.setTextColor(getResources().getColor(R.color.whiteColor));
                viewHolder.tv_price_coupon.setTextColor(getResources().getColor(R.color.whiteColor));

                viewHolder.layout_coupon_status.setBackgroundResource(R.drawable.border_coupon_btn_0);
                viewHolder.tv_coupon_status.setTextColor(getResources().getColor(R.color.middleColor));
                // Type "1" shows the used label; every other non-zero type shows the expired
                // label.
                if (type.equals("1")) {
                    viewHolder.tv_coupon_status.setText("已使用");
                }else {
                    viewHolder.tv_coupon_status.setText("已过期");
                }
            }

            viewHolder.layout_coupon_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When picking a coupon for an order, only coupons in tab "0" can be returned.
                    if (isOrder && type.equals("0")){
                        Intent intent = new Intent();
                        intent.putExtra("id",String.valueOf(bean.getId()));
                        intent.putExtra("coupon",String.valueOf(bean.getCoupon().getDiscount()));
                        // Returns result code 2001 with the coupon's id and discount as strings,
                        // then closes this screen.
                        setResult(2001,intent);
                        finish();
                    }else {
                        if (type.equals("0")){
                            // Outside order mode, the status button in tab "0" opens MainActivity
                            // in a new, cleared task, which removes the current back stack; in
                            // other tabs it does nothing.
                            Intent intent = new Intent(MyCouponActivity.this, MainActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }
                }
            });

            // A tap on the row itself does something only when picking a coupon for an order from
            // tab "0", with the same result as the status button.
            viewHolder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isOrder && type.equals("0")){
                        Intent intent = new Intent();
                        intent.putExtra("id",String.valueOf(bean.getId()));
                        intent.putExtra("coupon",String.valueOf(bean.getCoupon().getDiscount()));
                        setResult(2001,intent);
                        finish();
                    }
                }
            });


            return convertView;
        }
        /**
         * Caches a row's child views once per inflated row; the adapter keeps it in the row's tag.
         */
        class ViewHolder{
            RelativeLayout layout_item;
            RelativeLayout layout_coupon_left,layout_coupon_status;
            LinearLayout layout_coupon_right;
            TextView tv_price_coupon_title,tv_name,tv_price_coupon,tv_time,tv_coupon_status;
            private TextView tv_max_price;
        }

    }
}
