/*
 * Shows a list of discounted goods loaded from the server. A header holds a countdown and back,
 * cart and share buttons, and a floating top bar fades in as the list scrolls. onCreate reads the
 * saved token, builds the views, then starts an asynchronous HTTP request; on a successful reply
 * the parsed CheapGoodsBean list is wrapped in GoodsListViewAdapt and the countdown starts on the
 * UI thread. A Timer thread posts a message every second to the handler, which decrements Time and
 * rewrites the header text until it reaches zero. The scroll listener rebuilds the scroll offset
 * from recorded row heights and uses it to set the bar's transparency and the status bar color.
 */
package com.zalvania.monkeymall.Home;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvania.monkeymall.Bean.CheapGoodsBean;
import com.zalvania.monkeymall.Public.LoginActivity;
import com.zalvania.monkeymall.R;
import com.zalvania.monkeymall.Utils.AllUrl;
import com.zalvania.monkeymall.Utils.LTRoundImageView;
import com.zalvania.monkeymall.Utils.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheapGoodsListActivity extends Activity implements View.OnClickListener {
    private ListView listView;
    private RelativeLayout layout_nav_back,layout_nav_car,layout_nav_share;
    private RelativeLayout layout_back,layout_car,layout_share;
    private TextView tv_time;
    private GoodsListViewAdapt adapt;
    /**
     * Read once in onCreate and sent as the token header on the list request; it is an empty
     * string if nothing was saved.
     */
    private String token;
    public SharedPreferencesUtil preferencesUtil;
    private View headerView;
    /**
     * Starts true; once the first timer tick clears it, startTimer does nothing on later calls, so
     * no second Timer is created after ticking has begun.
     */
    private boolean isTime = true;//控制时间
    private Timer timer;
    private static final int SUCCESS = 1;
    private static final int FALL = 2;
    /**
     * Message code the Timer thread sends each second; handleMessage ignores any other what value.
     */
    private static final int Code = 3;
    /**
     * Seconds left in the countdown: set in the load callback, decremented by the handler and
     * formatted by generateTime.
     */
    private int Time;
    private RelativeLayout layout_nav;
    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs there
     * and may update tv_time even though the messages come from the Timer thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Code){
                Time = Time - 1 ;
                // At zero the header shows the ended text and the timer is cancelled, so no more
                // ticks arrive; the return skips writing the countdown text.
                if (Time == 0){
                    isTime = false;
                    tv_time.setText("22："+"00点之后已结束，明天购买");
                    timer.cancel();
                    return;
                }
                tv_time.setText("距离本场结束还剩："+generateTime(Time));
            }
        }
    };
    //将剩余秒数格式化为时分秒
    private String generateTime(int time) {
        // Example: 32940 seconds gives hour 9, minute 32940/60=549 and 549%60=9, second 0, so the
        // result is 9时9分0秒; 125 seconds gives 00时2分5秒.
        int hour = time / 3600;
        int minute = time / 60 % 60;
        int second = time % 60;
        // With zero hours the hour part is written as a fixed 00 rather than 0; minutes and
        // seconds are never zero-padded.
        if (hour > 0){
            return hour + "时" + minute + "分" + second + "秒";
        }else {
            return "00时" + minute + "分" + second + "秒";
        }
    }

    /**
     * 启动定时任务
     */
    private void startTimer() {
        if (isTime) {
            timer = new Timer();
            // The first run is immediate (delay 0) and then every 1000 ms; run executes on the
            // Timer's own thread, which is why it only posts a message instead of touching views.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isTime = false;
                    handler.sendEmptyMessage(Code);
                }
            }, 0, 1000);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferencesUtil = new SharedPreferencesUtil(this);
        // Reads key token from the userInfoFile preferences and falls back to an empty string;
        // loadGoodsListDatas sends this value as a header.
        token = preferencesUtil.getString("userInfoFile", "token", "");
        // initViews must run before the load starts, because the response callback uses listView
        // and, through the timer, tv_time.
        initViews();
        loadGoodsListDatas();
        //设置状态栏颜色
        setStatusBarColor(getWindow(),getResources().getColor(R.color.whiteColor),true);
        //如果是需要白底黑字的话，添加view.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR标志
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
    /**
     * 修改状态栏颜色
     * @param window
     * @param color
     * @param darkContent 是否把状态栏字体及图标颜色设置为深色
     */
    private void setStatusBarColor(Window window, int color, boolean darkContent) {
        // Setting the status bar color needs API 21 (LOLLIPOP); on older systems this call is
        // skipped.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(color);
        }
        //android 6.0以上设置状态栏颜色及字体颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Reads the current flags and changes only the light-status-bar bit, so any other
            // flags already set on the decor view are kept.
            int ui = window.getDecorView().getSystemUiVisibility();
            // Every call in this class passes true, so only this OR branch runs, which asks for
            // dark status bar icons and text.
            if (darkContent) {
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                window.getDecorView().setSystemUiVisibility(ui);
            } else {
                ui ^= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                window.getDecorView().setSystemUiVisibility(ui);
            }
        }
    }

    private void initViews() {
        setContentView(R.layout.activity_cheap_goods);
        listView = (ListView) findViewById(R.id.list_view);
        // Inflated with no parent and added as a list header, so it scrolls with the rows and
        // takes list position 0.
        headerView = LayoutInflater.from(this).inflate(R.layout.cheap_goods_header_view,null);
        listView.addHeaderView(headerView);
        tv_time = headerView.findViewById(R.id.tv_time);
        // Both layout_nav_back and layout_nav point to the view with id layout_nav; its clicks
        // reach onClick through the layout_nav case.
        layout_nav_back = findViewById(R.id.layout_nav);
        layout_nav_back.setOnClickListener(this);
        layout_nav_car = findViewById(R.id.layout_nav_car);
        layout_nav_car.setOnClickListener(this);
        layout_nav_share = findViewById(R.id.layout_nav_share);
        layout_nav_share.setOnClickListener(this);
        layout_back = headerView.findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        layout_car = headerView.findViewById(R.id.layout_car);
        layout_car.setOnClickListener(this);
        layout_share = headerView.findViewById(R.id.layout_share);
        layout_share.setOnClickListener(this);
        //设置透明度
        layout_nav = findViewById(R.id.layout_nav);
        //设置监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Maps each list position that has been the first visible one to its last measured
            // height and top, so getScrollY can add up rows that have already scrolled out of
            // view.
            private SparseArray recordSp = new SparseArray(0);
            private int mCurrentFirstVisibleItem = 0;
            //滚动状态改变时调用
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            //滚动时调用
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                mCurrentFirstVisibleItem = firstVisibleItem;
                View firstVisibleItemView = view.getChildAt(0);
                // getChildAt(0) is null while the list has no children, and in that case nothing
                // is recorded and the bar is left unchanged.
                if (firstVisibleItemView != null) {
                    ItemRecord itemRecord = (ItemRecord) recordSp.get(firstVisibleItem);
                    if (itemRecord == null) {
                        itemRecord = new ItemRecord();
                    }
                    itemRecord.height = firstVisibleItemView.getHeight();
                    itemRecord.top = firstVisibleItemView.getTop();
                    // append on an existing key replaces its value, so a row's record is refreshed
                    // each time it is the top row.
                    recordSp.append(firstVisibleItem, itemRecord);
                    int h = getScrollY();//滚动距离
                    Log.i("i","垂直滚动距离:"+h);
                    //这里设置某种条件显示 和 隐藏
                    float alpha = (float) (h / 250.0);
                    Log.i("i","透明度-----:"+alpha);
                    if (alpha < 1f){
                        alpha = 0f;
                    }
                    // At 250 px or more the status bar turns white to match the visible bar; below
                    // that it goes back to cheapColor, matching the header underneath.
                    if (h >= 250) {
                        //导航条显示隐藏
                        layout_nav.setAlpha(alpha);//设置透明度
                        //设置状态栏颜色
                        setStatusBarColor(getWindow(),getResources().getColor(R.color.whiteColor),true);
                    } else {
                        layout_nav.setAlpha(alpha);//设置透明度
                        //设置状态栏颜色
                        setStatusBarColor(getWindow(),getResources().getColor(R.color.cheapColor),true);
                    }
                }
            }
            // Height and top of a row as last measured while it was the first visible row; top is
            // negative once part of the row has scrolled off.
            class ItemRecord {
                int height = 0;
                int top = 0;
            }
            /**
             * 计算垂直滚动的距离
             *
             */
            private int getScrollY() {
                int h = 0;
                ItemRecord itemRecord = null;
                // Adds the heights of all earlier positions that have a record; positions that
                // were never the first visible row have none and add nothing.
                for (int i = 0; i < mCurrentFirstVisibleItem; i++) {
                    itemRecord = (ItemRecord) recordSp.get(i);
                    if (itemRecord != null) {
                        h += itemRecord.height;
                    }
                }
                // If the current first row has no record yet, a default record with top 0 is used.
                ItemRecord firstVisibleItem = (ItemRecord) recordSp.get(mCurrentFirstVisibleItem);
                if (firstVisibleItem == null) {
                    firstVisibleItem = new ItemRecord();
                }
                // Example: rows 0 and 1 recorded at 400 and 200 px, and row 2 first visible with
                // top -50, gives 600 - (-50) = 650.
                return h - firstVisibleItem.top;
            }
        });
    }
    /**
     * 加载数据
     */
    private void loadGoodsListDatas() {
        OkHttpClient client = new OkHttpClient();
        // type=2 is added to the list address as a query parameter, and the saved token goes out
        // as a request header.
        Request request = new Request.Builder()
                .addHeader("token",token)
                .url(AllUrl.低价区列表 + "?type=2")
                .get()
                .build();
        Log.i("i",AllUrl.低价区列表 + "?type=2");
        // enqueue runs the request off the main thread, and both callbacks run on an OkHttp worker
        // thread; that is why the view updates below are wrapped in runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            // A network failure is ignored: no message is shown and the list stays empty.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A null body ends the callback with no message; unreadable text or invalid JSON
                // also return after printing the stack trace.
                if (response.body() != null) {
                    String json = null;
                    try {
                        // string() reads the whole body in one go, and an OkHttp body can only be
                        // read once.
                        json = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    // optInt returns 0 when code is missing, so such a reply falls to the last
                    // branch and toasts message.
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (code == 1) {
                        Log.i("i", "低价区数据" + json);
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        List<CheapGoodsBean> list = new ArrayList<>();
                        // Each element of data becomes one CheapGoodsBean in server order, which
                        // is also the row order in the list.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            CheapGoodsBean cheapGoodsBean = new CheapGoodsBean(object);
                            list.add(cheapGoodsBean);
                        }
                        // The adapter is built here on the worker thread, but it is attached to
                        // the ListView only inside runOnUiThread.
                        adapt = new GoodsListViewAdapt(list);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setStatusBarColor(getWindow(),getResources().getColor(R.color.cheapColor),true);
                                listView.setAdapter(adapt);
                                adapt.notifyDataSetChanged();
                                //开启计时
                                Time = (9*60*60)+540;
                                // Time is reset to the fixed 32940 seconds (9*60*60+540) on every
                                // successful load, just before the timer is started.
                                startTimer();
                            }
                        });
                    }else if (code == 401){
                        Intent intent = new Intent();
                        intent.setClass(CheapGoodsListActivity.this,LoginActivity.class);
                        startActivity(intent);
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // message is the server's text read from the reply before the code
                                // branches.
                                Toast.makeText(CheapGoodsListActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        // The header and the floating bar each have their own back, cart and share views, so each
        // action appears twice; layout_nav is the floating bar's back view.
        switch (view.getId()){
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_nav:
                finish();
                break;
            case R.id.layout_car:
                Intent intent = new Intent();
                intent.setClass(this,ShopingCarActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_nav_car:
                Intent intent1 = new Intent();
                intent1.setClass(this,ShopingCarActivity.class);
                startActivity(intent1);
                break;
            case R.id.layout_share:
                // Both share buttons pass the same download page address and title.
                shareInfo("https://a.app.qq.com/o/simple.jsp?pkgname=com.zalvania.monkeymall&fromcase=40003","一惊客户端");
                break;
            case R.id.layout_nav_share:
                shareInfo("https://a.app.qq.com/o/simple.jsp?pkgname=com.zalvania.monkeymall&fromcase=40003","一惊客户端");
                break;
        }
    }
    /**
     * 分享客户端下载页
     */
    private void shareInfo(String shareUrl,String name) {
        // The thumbnail is the app logo drawable, the title comes from name, and the description
        // is fixed text.
        UMImage image = new UMImage(this,R.drawable.logo);
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(name);//标题
        web.setThumb(image);  //缩略图
        web.setDescription("购物上一惊，高端生鲜比商超价至少低33%，一惊，一定有惊喜！");//描述
        // open shows a panel with only the three WeChat targets listed. The callback shows a toast
        // on success, on error (with the throwable's message) and on cancel, and does nothing on
        // start.
        new ShareAction(CheapGoodsListActivity.this)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE,SHARE_MEDIA.WEIXIN)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Toast.makeText(CheapGoodsListActivity.this,"分享成功",Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Toast.makeText(CheapGoodsListActivity.this,throwable.getMessage(),Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Toast.makeText(CheapGoodsListActivity.this,"分享取消",Toast.LENGTH_LONG).show();
                    }
                }).open();
    }
    /**
     * Backs the list with the CheapGoodsBean list it is given; getItemId returns the position, and
     * these positions are counted without the header view.
     */
    class GoodsListViewAdapt extends BaseAdapter{
        List<CheapGoodsBean> list;
        public GoodsListViewAdapt(List<CheapGoodsBean> list) {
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
            return i;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a new view is inflated and its children cached in a ViewHolder
            // only when none is passed in; otherwise the holder comes from the view's tag.
            if (convertView == null){
                convertView = LayoutInflater.from(CheapGoodsListActivity.this).inflate(R.layout.item_cheap_goods,null);
                holder = new ViewHolder();
                holder.layout_item = convertView.findViewById(R.id.layout_item);//item
                holder.tv_price = convertView.findViewById(R.id.tv_price);//优惠价
                holder.tv_title = convertView.findViewById(R.id.tv_title);//标题
                holder.iv_pic = convertView.findViewById(R.id.iv_pic);//图片
                holder.tv_max = convertView.findViewById(R.id.tv_max);//限量
                holder.tv_original_price = convertView.findViewById(R.id.tv_original_price);//原价
                holder.tv_sale = convertView.findViewById(R.id.tv_sale);//销量
                holder.tv_reqi = convertView.findViewById(R.id.tv_reqi);//热气
                holder.iv_user_0 = convertView.findViewById(R.id.iv_user_0);//头像
                holder.iv_user_1 = convertView.findViewById(R.id.iv_user_1);//头像
                holder.iv_user_2 = convertView.findViewById(R.id.iv_user_2);//头像
                holder.iv_user_3 = convertView.findViewById(R.id.iv_user_3);//头像
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            // bean is final so the click listener created below can capture it; the listener is
            // replaced on every bind, so a recycled row always opens the goods it now shows.
            final CheapGoodsBean bean = list.get(position);
            //标题
            holder.tv_title.setText(bean.getName());
            //优惠价
            holder.tv_price.setText(String.valueOf(bean.getRetailPrice()));
            //原价
            holder.tv_original_price.setText("¥"+String.valueOf(bean.getCounterPrice()));
            //库存
            holder.tv_max.setText("限量"+String.valueOf(bean.getNumber())+"份");
            //销量
            holder.tv_sale.setText(String.valueOf(bean.getVolumeSize()));
            //热气
            holder.tv_reqi.setText(String.valueOf(bean.getViewSize()));
            Log.i("i",String.valueOf(bean));
            //图片
            Picasso.with(CheapGoodsListActivity.this)
                    .load(bean.getPicUrl())
                    .error(R.drawable.ic_launcher_background)
                    .into(holder.iv_pic);
            // Shows one avatar per URL, up to three, and iv_user_3 is hidden in every branch. Each
            // branch sets all four visibilities because a recycled row may still show avatars from
            // its previous item. Example: two URLs show iv_user_0 and iv_user_1 and hide the rest.
            if (bean.getHeadImageUrls() != null) {
                if (bean.getHeadImageUrls().size() > 0){
                    if (bean.getHeadImageUrls().size() >= 3){
                        holder.iv_user_0.setVisibility(View.VISIBLE);
                        holder.iv_user_1.setVisibility(View.VISIBLE);
                        holder.iv_user_2.setVisibility(View.VISIBLE);
                        holder.iv_user_3.setVisibility(View.GONE);
                        // Each avatar loads through Picasso and falls back to the launcher
                        // background drawable if loading fails.
                        Picasso.with(CheapGoodsListActivity.this)
                                .load(bean.getHeadImageUrls().get(0))
                                .error(R.drawable.ic_launcher_background)
                                .into(holder.iv_user_0);
                        Picasso.with(CheapGoodsListActivity.this)
                                .load(bean.getHeadImageUrls().get(1))
                                .error(R.drawable.ic_launcher_background)
                                .into(holder.iv_user_1);
                        Picasso.with(CheapGoodsListActivity.this)
                                .load(bean.getHeadImageUrls().get(2))
                                .error(R.drawable.ic_launcher_background)
                                .into(holder.iv_user_2);
                    }else if (bean.getHeadImageUrls().size() >= 2){
                        holder.iv_user_0.setVisibility(View.VISIBLE);
                        holder.iv_user_1.setVisibility(View.VISIBLE);
                        holder.iv_user_2.setVisibility(View.GONE);
                        holder.iv_user_3.setVisibility(View.GONE);
                        Picasso.with(CheapGoodsListActivity.this)
                                .load(bean.getHeadImageUrls().get(0))
                                .error(R.drawable.ic_launcher_background)
                                .into(holder.iv_user_0);
                        Picasso.with(CheapGoodsListActivity.this)
                                .load(bean.getHeadImageUrls().get(1))
                                .error(R.drawable.ic_launcher_background)
                                .into(holder.iv_user_1);
                    }else if (bean.getHeadImageUrls().size() >=1){
                        holder.iv_user_0.setVisibility(View.VISIBLE);
                        holder.iv_user_1.setVisibility(View.GONE);
                        holder.iv_user_2.setVisibility(View.GONE);
                        holder.iv_user_3.setVisibility(View.GONE);
                        Picasso.with(CheapGoodsListActivity.this)
                                .load(bean.getHeadImageUrls().get(0))
                                .error(R.drawable.ic_launcher_background)
                                .into(holder.iv_user_0);
                    }else {
                        holder.iv_user_0.setVisibility(View.GONE);
                        holder.iv_user_1.setVisibility(View.GONE);
                        holder.iv_user_2.setVisibility(View.GONE);
                        holder.iv_user_3.setVisibility(View.GONE);
                    }
                }else {
                    holder.iv_user_0.setVisibility(View.GONE);
                    holder.iv_user_1.setVisibility(View.GONE);
                    holder.iv_user_2.setVisibility(View.GONE);
                    holder.iv_user_3.setVisibility(View.GONE);
                }
            }else {
                holder.iv_user_0.setVisibility(View.GONE);
                holder.iv_user_1.setVisibility(View.GONE);
                holder.iv_user_2.setVisibility(View.GONE);
                holder.iv_user_3.setVisibility(View.GONE);
            }
            //点击事件
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(CheapGoodsListActivity.this,GoodsDetailsActivity.class);
                    // The goods id is passed as a string under goodsId, together with an extra
                    // named cheap whose value is also cheap.
                    intent.putExtra("goodsId",String.valueOf(bean.getId()));
                    intent.putExtra("cheap","cheap");
                    startActivity(intent);
                }
            });
            return convertView;
        }
        /**
         * Caches a row's child views so getView looks them up only when the row is first inflated.
         */
        class ViewHolder{
            /**
             * 最大可开团位置，限量位置，价格位置，图片位置
             */
            LinearLayout layout_item;
            TextView tv_max,tv_price,tv_title,tv_original_price,tv_sale,tv_reqi;
            ImageView iv_pic;
            LTRoundImageView iv_user_0,iv_user_1,iv_user_2,iv_user_3;
        }
    }
}
