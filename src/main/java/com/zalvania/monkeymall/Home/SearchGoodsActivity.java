/*
 * Runs a goods search screen: onCreate reads the saved token, fills the search field from the
 * "search" intent extra and starts a search at once, and the keyboard's search action starts it
 * again. The search reply carries goods and coupons; goods fill the ListView through a new
 * GoodsListViewAdapt, and up to two coupons fill a header. Those coupons stay in
 * couponSearchBeans, which onClick reads by index to claim one through loadApplyCouponDatas. If
 * the search finds no goods, loadGoodsListDatas fetches a second list into the same ListView. All
 * requests are OkHttp calls that run on background threads and move view changes onto the UI
 * thread with runOnUiThread; a reply code of 1 means success, 401 opens LoginActivity, and any
 * other code shows the server's message.
 */
package com.zalvania.monkeymall.Home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvania.monkeymall.Bean.CouponSearchBean;
import com.zalvania.monkeymall.Bean.GoodsBean;
import com.zalvania.monkeymall.Public.BaseActivity;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds view references looked up once in onCreate, and is the single click listener for the back
 * button and both coupon claim buttons.
 */
public class SearchGoodsActivity extends BaseActivity implements View.OnClickListener {

    public SharedPreferencesUtil preferencesUtil;
    /**
     * Read once in onCreate and sent as the "token" header on every request this screen makes.
     */
    private String token;
    private ListView listView;
    private ImageView iv_right_apply_0,iv_right_apply_1;
    /**
     * Replaced by a new adapter after each successful load rather than updated in place, so the
     * last reply to arrive decides what the list shows.
     */
    private GoodsListViewAdapt adapt;
    private EditText et_search;
    private RelativeLayout layout_back,layout_no;
    private RelativeLayout layout_coupon_0,layout_coupon_1;
    private TextView tv_no;
    private LinearLayout layout_header;
    private TextView tv_price_one,tv_price_two;
    /**
     * Null until the first successful search reply, then rebuilt on each one; onClick reads
     * positions 0 and 1 from it, matching the two coupon slots in the header.
     */
    private List<CouponSearchBean> couponSearchBeans;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickWhiteColor();
        setContentView(R.layout.activity_search_goods);
        preferencesUtil = new SharedPreferencesUtil(SearchGoodsActivity.this);
        // Looks up key "token" in the "userInfoFile" preferences and falls back to an empty string
        // when nothing is stored.
        token = preferencesUtil.getString("userInfoFile","token","");
        listView = findViewById(R.id.list_view);
        et_search = findViewById(R.id.et_search);
        Intent intent  = getIntent();
        String search = intent.getStringExtra("search");
        // A missing extra gives null, which TextView.setText shows as empty text, so the first
        // search then only shows the empty-input toast.
        et_search.setText(search);
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        layout_no = findViewById(R.id.layout_no);
        tv_no = findViewById(R.id.tv_no);
        layout_coupon_0 = findViewById(R.id.layout_coupon_0);
        layout_coupon_1 = findViewById(R.id.layout_coupon_1);
        layout_header = findViewById(R.id.layout_header_all);
        tv_price_one = findViewById(R.id.tv_price_one);
        tv_price_two = findViewById(R.id.tv_price_two);
        iv_right_apply_0 = findViewById(R.id.iv_right_apply_0);
        iv_right_apply_0.setOnClickListener(this);
        iv_right_apply_1 = findViewById(R.id.iv_right_apply_1);
        iv_right_apply_1.setOnClickListener(this);
        // Searches with the prefilled text before the listener below is attached, so the screen
        // loads without any user action.
        loadSearchGoodsListDatas();
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the IME search action is handled; returning true consumes it, and other
                // actions return false so the editor keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(et_search);
                    loadSearchGoodsListDatas();
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Sends the field's text as a GET query and, on code 1, splits data into "goodses" and
     * "coupons". It then picks one of six header layouts from the goods count (zero or more) and
     * the coupon count (zero, one, or two or more). When there are no goods, it keeps the coupon
     * header and calls loadGoodsListDatas to fill the list.
     */
    private void loadSearchGoodsListDatas() {
        String search = String.valueOf(et_search.getText());
        // An empty field sends no request; only a toast is shown.
        if (search.length()>0){
        // Uri.encode percent-encodes the text, so "red shoes" is sent as keyworks=red%20shoes; the
        // parameter name is spelled as the server expects here.
        String  server = AllUrl.商品搜索 + "?keyworks="+Uri.encode(search);
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request request = new Request.Builder().
                addHeader("token",token).
                url(server).get().build();
        Log.i("i",server);
        // enqueue returns at once, and both callbacks run on an OkHttp worker thread, which is why
        // every view change below goes through runOnUiThread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (null != response.body()) {
                    String result = null;
                    try {
                        // The body can be read only once; a read error ends the callback with no
                        // change on screen.
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        // A body that is not valid JSON ends the callback silently as well.
                        jsonObject = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    // optInt gives 0 when "code" is missing, so such a reply falls to the last
                    // branch and shows message, which optString gives as "" when absent.
                    int mode = jsonObject.optInt("code");
                    String msg = jsonObject.optString("message");
                    Log.i("i",result);
                    if (mode == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONArray jsonArray = data.optJSONArray("goodses");
                        JSONArray jsonArray1 = data.optJSONArray("coupons");
                        // Assigned on the worker thread before the UI runnables are posted, so
                        // they and later clicks see the list from this reply.
                        couponSearchBeans = new ArrayList<>();
                        for (int i=0;i<jsonArray1.length();i++){
                            JSONObject res = jsonArray1.optJSONObject(i);
                            CouponSearchBean searchBean = new CouponSearchBean(res);
                            couponSearchBeans.add(searchBean);
                        }
                        // Picks the branch by goods count: goods present means the search list is
                        // shown, and none means the fallback list is loaded.
                        if (jsonArray.length()>0){
                            List<GoodsBean> goodsBeans = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.optJSONObject(i);
                                GoodsBean goodsBean = new GoodsBean(obj);
                                goodsBeans.add(goodsBean);
                            }
                            // Built here on the worker thread but attached to the ListView only
                            // inside the UI runnable.
                            adapt = new GoodsListViewAdapt(goodsBeans);
                            SearchGoodsActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Two or more coupons fill both slots from entries 0 and 1;
                                    // any third or later coupon is not shown. With three coupons,
                                    // slots show entries 0 and 1.
                                    if (couponSearchBeans.size()>1) {
                                        layout_header.setVisibility(View.VISIBLE);
                                        layout_coupon_0.setVisibility(View.VISIBLE);
                                        layout_coupon_1.setVisibility(View.VISIBLE);
                                        layout_no.setVisibility(View.GONE);
                                        CouponSearchBean searchBean_0 = couponSearchBeans.get(0);
                                        CouponSearchBean searchBean_1 = couponSearchBeans.get(1);
                                        // The (int) cast drops any fraction before display, so a
                                        // discount of 5.9 would show as "5" if getDiscount returns
                                        // a fractional type.
                                        int pice = (int) searchBean_0.getDiscount();
                                        int pice1 = (int) searchBean_1.getDiscount();
                                        tv_price_one.setText(String.valueOf(pice));
                                        tv_price_two.setText(String.valueOf(pice1));
                                    }else if (couponSearchBeans.size()>0){
                                        layout_header.setVisibility(View.VISIBLE);
                                        layout_coupon_0.setVisibility(View.VISIBLE);
                                        layout_coupon_1.setVisibility(View.GONE);
                                        layout_no.setVisibility(View.GONE);
                                        CouponSearchBean searchBean_0 = couponSearchBeans.get(0);
                                        int pice = (int) searchBean_0.getDiscount();
                                        tv_price_one.setText(String.valueOf(pice));
                                    }else {
                                        layout_header.setVisibility(View.GONE);
                                        layout_coupon_0.setVisibility(View.GONE);
                                        layout_coupon_1.setVisibility(View.GONE);
                                        layout_no.setVisibility(View.GONE);
                                    }
                                    listView.setAdapter(adapt);
                                    // Setting a new adapter already redraws the list; this notify
                                    // makes the refresh explicit.
                                    adapt.notifyDataSetChanged();
                                }
                            });
                        }else {
                            SearchGoodsActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (couponSearchBeans.size()>1) {
                                        layout_header.setVisibility(View.VISIBLE);
                                        layout_coupon_0.setVisibility(View.VISIBLE);
                                        layout_coupon_1.setVisibility(View.VISIBLE);
                                        // With no goods, layout_no is shown, but tv_no inside it
                                        // stays hidden while coupons exist; it is shown only when
                                        // both goods and coupons are empty.
                                        layout_no.setVisibility(View.VISIBLE);
                                        tv_no.setVisibility(View.GONE);
                                        CouponSearchBean searchBean_0 = couponSearchBeans.get(0);
                                        CouponSearchBean searchBean_1 = couponSearchBeans.get(1);
                                        int pice = (int) searchBean_0.getDiscount();
                                        int pice1 = (int) searchBean_1.getDiscount();
                                        tv_price_one.setText(String.valueOf(pice));
                                        tv_price_two.setText(String.valueOf(pice1));
                                    }else if (couponSearchBeans.size()>0){
                                        layout_header.setVisibility(View.VISIBLE);
                                        layout_coupon_0.setVisibility(View.VISIBLE);
                                        layout_coupon_1.setVisibility(View.GONE);
                                        layout_no.setVisibility(View.VISIBLE);
                                        tv_no.setVisibility(View.GONE);
                                        CouponSearchBean searchBean_0 = couponSearchBeans.get(0);
                                        int pice = (int) searchBean_0.getDiscount();
                                        tv_price_one.setText(String.valueOf(pice));
                                    }else {
                                        // No goods and no coupons: the header stays visible with
                                        // both coupon slots gone and tv_no shown.
                                        layout_header.setVisibility(View.VISIBLE);
                                        layout_coupon_0.setVisibility(View.GONE);
                                        layout_coupon_1.setVisibility(View.GONE);
                                        layout_no.setVisibility(View.VISIBLE);
                                        tv_no.setVisibility(View.VISIBLE);
                                    }
                                    // Runs after the header update and replaces the list contents
                                    // with the reply from the second request.
                                    loadGoodsListDatas();
                                }
                            });
                        }
                    }else if (mode == 401){
                        Intent intent = new Intent();
                        intent.setClass(SearchGoodsActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }else {
                        SearchGoodsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SearchGoodsActivity.this,msg,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
        }else {
            // Reached only when the field is empty at the time of the call.
            Toast.makeText(SearchGoodsActivity.this,"请输入搜索内容",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Fetches a fixed list from AllUrl.排行榜商品列表 with the same token header; unlike the search
     * reply, "data" here is itself the goods array, not an object.
     */
    private void loadGoodsListDatas() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request request = new Request.Builder().
                addHeader("token",token).
                url(AllUrl.排行榜商品列表).get().build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (null != response.body()) {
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
                    int mode = jsonObject.optInt("code");
                    String msg = jsonObject.optString("message");
                    if (mode == 1) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        List<GoodsBean> goodsBeans = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.optJSONObject(i);
                            GoodsBean goodsBean = new GoodsBean(obj);
                             goodsBeans.add(goodsBean);
                        }
                        // A new adapter replaces whatever the search set, so this list is what
                        // stays on screen.
                        adapt = new GoodsListViewAdapt(goodsBeans);
                        SearchGoodsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listView.setAdapter(adapt);
                                adapt.notifyDataSetChanged();
                            }
                        });
                    }else if (mode == 401){
                        Intent intent = new Intent();
                        intent.setClass(SearchGoodsActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }else {
                        SearchGoodsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SearchGoodsActivity.this,msg,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The views are matched by resource id, because one listener serves all three buttons.
        switch (v.getId()){
            case R.id.layout_back:
                SearchGoodsActivity.this.finish();
                break;
            case R.id.iv_right_apply_0:
                // Claims the coupon shown in the first slot; that slot is visible only when the
                // last search returned at least one coupon.
                String id = String.valueOf(couponSearchBeans.get(0).getId());
                loadApplyCouponDatas(id);
                break;
            case R.id.iv_right_apply_1:
                // Claims the second slot's coupon, which is visible only when at least two were
                // returned.
                String id1 = String.valueOf(couponSearchBeans.get(1).getId());
                loadApplyCouponDatas(id1);
                break;
        }
    }

    public void hideKeyboard(View v) {
        // Uses the given view's window token, so the view must be attached to a window; flag 0
        // asks for no special hide behavior.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
    }

    /**
     * List adapter for coupon beans that binds name, introduce text, discount and minimum into a
     * row inflated from R.layout.item_goods.
     */
    class SearchCouponListViewAdapt extends BaseAdapter{
        List<CouponSearchBean> list;
        public SearchCouponListViewAdapt(List<CouponSearchBean> list){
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
            // Uses the position itself as the id, since the beans give the list no stable id of
            // their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row is inflated and its child views are cached in a ViewHolder tag only when
            // the list has no recycled row to reuse.
            if (convertView == null){
                convertView = LayoutInflater.from(SearchGoodsActivity.this).inflate(R.layout.item_goods,null);
                viewHolder = new ViewHolder();
                viewHolder.layout_apply = convertView.findViewById(R.id.layout_apply);
                viewHolder.tv_des = convertView.findViewById(R.id.tv_des);
                viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
                viewHolder.tv_price_coupon = convertView.findViewById(R.id.tv_price_coupon);
                viewHolder.tv_price_total = convertView.findViewById(R.id.tv_price_total);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            CouponSearchBean bean = list.get(position);
            viewHolder.tv_name.setText(bean.getName());
            viewHolder.tv_des.setText(bean.getIntroduce());
            // Discount is shown with a currency sign, so 10 becomes "￥10".
            viewHolder.tv_price_coupon.setText("￥"+bean.getDiscount());
            // The minimum amount is placed between two fixed labels.
            viewHolder.tv_price_total.setText("满"+bean.getMin()+"元可用");
            viewHolder.layout_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }

        class ViewHolder{
            RelativeLayout layout_apply;
            TextView tv_name,tv_des,tv_price_coupon,tv_price_total;
        }
    }

    /**
     * Posts a JSON body {"id": id} with the token header to AllUrl.领取优惠券. onClick passes the id as
     * a string, so id 42 is sent as {"id":"42"}. Code 1 shows a fixed success toast, 401 opens
     * LoginActivity, and other codes show the server message.
     */
    private void loadApplyCouponDatas(String id) {
        String server = AllUrl.领取优惠券;
        Log.i("i", server);
        Log.i("i", id);
        OkHttpClient mOkHttpClient = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json");
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            Log.i("i", id);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // String.valueOf turns the JSONObject into its compact JSON text, which becomes the
        // request body under the application/json media type.
        RequestBody formBody = RequestBody.create(JSON,String.valueOf(json));
        Request request = new Request.Builder().url(server).addHeader("token",token).post(formBody).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (null != response.body()) {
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
                    int mode = jsonObject.optInt("code");
                    String msg = jsonObject.optString("message");
                    Log.i("i", result);
                    // A success reply changes no list or header; only the toast confirms the
                    // claim.
                    if (mode == 1) {
                        SearchGoodsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SearchGoodsActivity.this, "领取成功", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else if (mode == 401) {
                        Intent intent = new Intent();
                        intent.setClass(SearchGoodsActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        SearchGoodsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SearchGoodsActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * List adapter for goods beans that fills each row with title, prices, brief, image and up to
     * four tag labels; tapping a row opens GoodsDetailsActivity.
     */
    class GoodsListViewAdapt extends BaseAdapter{
        List<GoodsBean> list;

        public GoodsListViewAdapt(List<GoodsBean> list){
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A fresh row is inflated only when no recycled row is passed in; otherwise its cached
            // ViewHolder is reused.
            if (convertView == null){
                convertView = LayoutInflater.from(SearchGoodsActivity.this).inflate(R.layout.item_goods,null);
                viewHolder = new ViewHolder();
                viewHolder.layout_item = convertView.findViewById(R.id.layout_item);
                viewHolder.tv_price = convertView.findViewById(R.id.tv_price);
                viewHolder.tv_price_vip = convertView.findViewById(R.id.tv_price_vip);
                viewHolder.tv_title = convertView.findViewById(R.id.tv_title);
                viewHolder.iv_pic = convertView.findViewById(R.id.iv_pic);
                viewHolder.iv_add = convertView.findViewById(R.id.iv_add);
                viewHolder.tv_brief = convertView.findViewById(R.id.tv_brief);
                viewHolder.tv_tag_0 = convertView.findViewById(R.id.tv_tag_0);
                viewHolder.tv_tag_1 = convertView.findViewById(R.id.tv_tag_1);
                viewHolder.tv_tag_2 = convertView.findViewById(R.id.tv_tag_2);
                viewHolder.tv_tag_3 = convertView.findViewById(R.id.tv_tag_3);
                viewHolder.layout_tag_0 = convertView.findViewById(R.id.layout_tag_0);
                viewHolder.layout_tag_1 = convertView.findViewById(R.id.layout_tag_1);
                viewHolder.layout_tag_2 = convertView.findViewById(R.id.layout_tag_2);
                viewHolder.layout_tag_3 = convertView.findViewById(R.id.layout_tag_3);
                viewHolder.tv_comment = convertView.findViewById(R.id.tv_comment);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            GoodsBean bean = list.get(position);
            // The name is prefixed with a fixed run of spaces before it is shown.
            viewHolder.tv_title.setText("         "+bean.getName());
            viewHolder.tv_price.setText(String.valueOf(bean.getCounterPrice()));
            // INVISIBLE hides the add icon but keeps its space in the row layout.
            viewHolder.iv_add.setVisibility(View.INVISIBLE);
            // Only the VIP price gets the currency sign; the counter price above is shown as a
            // bare number.
            viewHolder.tv_price_vip.setText("¥"+String.valueOf(bean.getVipPrice()));
            viewHolder.tv_brief.setText(bean.getBrief());
            Log.i("i",String.valueOf(bean));
            // The image is requested only for a non-empty URL; Picasso shows
            // ic_launcher_background if the load fails.
            if (bean.getPicUrl().length()>0){
                Picasso.with(SearchGoodsActivity.this).load(bean.getPicUrl()).error(R.drawable.ic_launcher_background).into(viewHolder.iv_pic);
            }
            // Each of the four msg fields drives one tag slot. The else branch is needed because a
            // recycled row may still show a tag left visible by an earlier item.
            if (bean.getMsg1().length()>0){
                viewHolder.layout_tag_0.setVisibility(View.VISIBLE);
                viewHolder.tv_tag_0.setText(bean.getMsg1());
            }else {
                viewHolder.layout_tag_0.setVisibility(View.GONE);
            }
            if (bean.getMsg2().length()>0){
                viewHolder.layout_tag_1.setVisibility(View.VISIBLE);
                viewHolder.tv_tag_1.setText(bean.getMsg2());
            }else {
                viewHolder.layout_tag_1.setVisibility(View.GONE);
            }
            if (bean.getMsg3().length()>0){
                viewHolder.layout_tag_2.setVisibility(View.VISIBLE);
                viewHolder.tv_tag_2.setText(bean.getMsg3());
            }else {
                viewHolder.layout_tag_2.setVisibility(View.GONE);
            }
            if (bean.getMsg4().length()>0){
                viewHolder.layout_tag_3.setVisibility(View.VISIBLE);
                viewHolder.tv_tag_3.setText(bean.getMsg4());
            }else {
                viewHolder.layout_tag_3.setVisibility(View.GONE);
            }
            // Cleared on every bind so a recycled row never keeps earlier comment text.
            viewHolder.tv_comment.setText("");
            // A new listener is set on each bind so the click uses this position's bean, not the
            // bean a recycled row first showed.
            viewHolder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(SearchGoodsActivity.this, GoodsDetailsActivity.class);
                    // The goods id is passed as a string extra under "goodsId".
                    intent.putExtra("goodsId",String.valueOf(bean.getId()));
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder{
            /**
             * Cached child views of one row, stored as the row's tag so they are looked up only
             * once per inflated row.
             */
            TextView tv_title,tv_price,tv_price_vip,tv_brief,tv_comment;
            RelativeLayout layout_item;
            ImageView iv_pic,iv_add;
            TextView tv_tag_0,tv_tag_1,tv_tag_2,tv_tag_3;
            RelativeLayout layout_tag_0,layout_tag_1,layout_tag_2,layout_tag_3;
        }
    }
}
