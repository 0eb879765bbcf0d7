/*
 * Shows goods grouped by category. onCreate reads the saved token, builds a horizontal row of
 * fixed category tabs, hooks a scroll listener that shows or hides that row, and fires one GET
 * request whose JSON "data" array becomes CategoryBean rows. CatecoryAllViewBinder draws each row
 * with its own nested list, and GoodsViewBinder draws each GoodsBean cell in it and opens
 * GoodsDetailsActivity on tap. The top tab row and the tab rows inside each category share the
 * select_tag field, so a tap in either changes the index the other reads. Network callbacks run
 * off the main thread and hand view work back through runOnUiThread.
 */
package com.zalvania.monkeymall.Home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvania.monkeymall.Bean.CategoryBean;
import com.zalvania.monkeymall.Bean.GoodsBean;
import com.zalvania.monkeymall.Public.LoginActivity;
import com.zalvania.monkeymall.R;
import com.zalvania.monkeymall.Utils.AllUrl;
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

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllGoodsListActivity extends Activity implements View.OnClickListener{
    private RecyclerView recyclerView;
    public SharedPreferencesUtil preferencesUtil;
    /**
     * Login token read once in onCreate from the "userInfoFile" store and sent as the "token"
     * header of the goods request; it is the empty string when nothing is saved.
     */
    private String token;
    private RelativeLayout layout_back,layout_nav_share;
    private MultiTypeAdapter adapter;

    private LinearLayout layout_top;
    private HorizontalScrollView scroll_view_top;
    /**
     * Tab labels for the top bar; an array index is both the tag stored on a tab and the value
     * compared with select_tag. CatecoryAllViewBinder.strList repeats the same labels, so the two
     * arrays must be edited together to keep indexes aligned.
     */
    private String[] categoryList = new String[]{"物业服务","教育","医疗卫生","劳动保障","交通出行","投资服务","关于左邻右里"};
    /**
     * Parallel lists filled by addTopLayout in label order, so index i of tv_list and of line_list
     * belong to the same tab; the tab click handler walks them together.
     */
    private List<TextView> tv_list;
    private List<RelativeLayout> line_list;
    /**
     * Index of the highlighted tab, starting at the first label; read by addTopLayout and
     * addTitleLayout and written by a tap in either tab bar.
     */
    private int select_tag = 0;

    /**
     * Running sum of every dy passed to onScrolled since creation; scrolling back up gives
     * negative dy and lowers it.
     */
    private int scrollY = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_goods_list);
        preferencesUtil = new SharedPreferencesUtil(this);
        // With no saved token the request still goes out with an empty header, and a 401 code from
        // the server is what routes the user to login.
        token = preferencesUtil.getString("userInfoFile", "token","");

        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        layout_back = (RelativeLayout)findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        layout_nav_share = (RelativeLayout)findViewById(R.id.layout_nav_share);
        layout_nav_share.setOnClickListener(this);
        layout_top = (LinearLayout) findViewById(R.id.layout_top);
        scroll_view_top = (HorizontalScrollView)findViewById(R.id.scroll_view_top);


        tv_list = new ArrayList<TextView>();
        line_list = new ArrayList<RelativeLayout>();
        // Tabs are built in array order, so each tab's position equals its label's index.
        for(int i=0; i<categoryList.length; i++){
            addTopLayout(categoryList[i],i);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //滑动 首先把dy累加起来
                scrollY=scrollY + dy;
                Log.i("i","垂直滚动距离:"+scrollY);
                float alpha =(float)(scrollY/250.0);
                Log.i("i","透明度-----:"+alpha);
                // Show the top category bar once scrolled far enough
                if (scrollY >= 300) {
                    // The threshold is in raw pixels as reported by onScrolled: dy steps of 120,
                    // 120 and 80 reach 320 and show the bar, and a later dy of -40 brings the sum
                    // to 280 and hides it again.
                    scroll_view_top.setVisibility(View.VISIBLE);
                }else{
                    scroll_view_top.setVisibility(View.GONE);
                }
                Log.i("i",String.valueOf(dx));
                Log.i("i",String.valueOf(dy));


            }
        });


        loadAllGoodsListDatas();
    }

    /**
     * Inflates one tab, styles it from select_tag as selected (underline shown, titleColor, 15sp)
     * or not (underline gone, contentColor, 12sp), records its text and underline in the parallel
     * lists and appends it to layout_top at 80dp wide. The position is stored as the view tag so
     * the click handler can read back which tab was tapped.
     */
    private void addTopLayout(String category, final int position){
        LayoutInflater inflaterDl = getLayoutInflater();

        // Inflated without a parent, so the root's XML layout params are not applied; the size
        // comes from the LayoutParams built below.
        View layout = inflaterDl.inflate(R.layout.goods_category_view, null);
        TextView tv_category = (TextView)layout.findViewById(R.id.tv_category);
        tv_category.setText(category);

        RelativeLayout layout_line = (RelativeLayout)layout.findViewById(R.id.layout_line);
        if(position==select_tag){
            layout_line.setVisibility(View.VISIBLE);
            tv_category.setTextColor(getResources().getColor(R.color.titleColor));
            tv_category.setTextSize(15);
        }else{
            layout_line.setVisibility(View.GONE);
            tv_category.setTextColor(getResources().getColor(R.color.contentColor));
            tv_category.setTextSize(12);
        }
        tv_list.add(tv_category);
        line_list.add(layout_line);
        RelativeLayout layout_category = (RelativeLayout)layout.findViewById(R.id.layout_category);
        layout_category.setTag(position);
        layout_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag was set from an int position, so the cast unboxes an Integer. The new
                // value is also what addTitleLayout uses when a category row is bound next.
                select_tag = (int)v.getTag();
                Log.i("i",String.valueOf(select_tag));
                // Restyles every tab instead of only the old and new ones, so the previous
                // selection never needs to be remembered.
                for(int i=0; i<line_list.size(); i++){
                    TextView tv_category = tv_list.get(i);
                    RelativeLayout layout_line = line_list.get(i);
                    if(i==select_tag){
                        layout_line.setVisibility(View.VISIBLE);
                        tv_category.setTextColor(getResources().getColor(R.color.titleColor));
                        tv_category.setTextSize(15);
                    }else{
                        layout_line.setVisibility(View.GONE);
                        tv_category.setTextColor(getResources().getColor(R.color.contentColor));
                        tv_category.setTextSize(12);
                    }
                }

            }
        });

        // 80dp converted by dip2px; on a density-2.0 screen that is 160px per tab.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                dip2px(AllGoodsListActivity.this, 80f),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layout_top.addView(layout, layoutParams);
    }

    /**
     * Sends one asynchronous GET with the saved token as a header. Code 1 turns each element of
     * "data" into a CategoryBean and installs a new adapter on the UI thread; code 401 opens
     * LoginActivity; any other code shows the server's "message" as a toast. A transport failure,
     * a missing body, unreadable body text or non-JSON text ends the call without telling the
     * user.
     */
    private void loadAllGoodsListDatas(){
            OkHttpClient client = new OkHttpClient();
            final Request request = new Request.Builder()
                    .addHeader("token",token)
                    .url(AllUrl.所有商品)
                    .get()
                    .build();
            Log.i("i",token);
            //创建一个Call
            final Call call = client.newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.body() != null) {
                        String jsonData = null;
                        try {
                            jsonData = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(jsonData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        // optInt yields 0 when "code" is missing or not numeric, which takes the
                        // toast branch; optString yields an empty message when "message" is
                        // absent.
                        int status = jsonObject.optInt("code");
                        String msg = jsonObject.optString("message");
                        if(status == 1){
                            JSONArray dataArray = jsonObject.optJSONArray("data");
                            List<CategoryBean> categoryBeanList = new ArrayList<CategoryBean>();
                            for(int i=0; i<dataArray.length(); i++){
                                JSONObject categoryObject = dataArray.optJSONObject(i);
                                // Each element goes to the CategoryBean constructor as a
                                // JSONObject; its getName and getGoodses later feed
                                // CatecoryAllViewBinder.
                                CategoryBean bean = new CategoryBean(categoryObject);
                                categoryBeanList.add(bean);
                            }

                            // The adapter and its items are prepared on the network thread;
                            // registering, attaching and refreshing happen inside runOnUiThread
                            // because views may only be touched on the main thread.
                            adapter = new MultiTypeAdapter();
                            adapter.setItems(categoryBeanList);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The binder is registered before the adapter is attached so
                                    // MultiTypeAdapter can find a binder for CategoryBean items
                                    // when the RecyclerView first lays them out.
                                    adapter.register(CategoryBean.class, new CatecoryAllViewBinder());
                                    recyclerView.setLayoutManager(new LinearLayoutManager(AllGoodsListActivity.this));
                                    recyclerView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }else if(status == 401){
                            //跳转登录
                            Intent intent = new Intent();
                            // Opens the login screen on top of this one; this screen stays open
                            // and the request is not sent again.
                            intent.setClass(AllGoodsListActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                        else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // msg is effectively final, which is what lets this Runnable
                                    // read it.
                                    Toast.makeText(AllGoodsListActivity.this, msg,Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_nav_share:
                shareInfo("https://a.app.qq.com/o/simple.jsp?pkgname=com.zalvania.monkeymall&fromcase=40003","一惊客户端");
                break;
        }
    }

    /**
     * Builds a web-link share with the app logo as thumbnail and a fixed description, limits the
     * panel to the three WEIXIN targets, and shows a toast on result, error and cancel; onStart
     * does nothing.
     */
    private void shareInfo(String shareUrl, String name){
        UMImage image = new UMImage(AllGoodsListActivity.this, R.drawable.logo);
        UMWeb web = new UMWeb(shareUrl);//shareURl
        web.setTitle(name);//标题
        web.setThumb(image);  //缩略图
        web.setDescription("购物上一惊，高端生鲜比商超价至少低33%，一惊，一定有惊喜！");//描述
        new ShareAction(AllGoodsListActivity.this).withMedia(web).setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.WEIXIN).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Toast.makeText(AllGoodsListActivity.this, "分享成功", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Toast.makeText(AllGoodsListActivity.this, throwable.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Toast.makeText(AllGoodsListActivity.this, "分享取消", Toast.LENGTH_LONG).show();
            }
        }).open();
    }

    /**
     * Draws one category row: its name, a nested list of its goods, and a copy of the tab bar
     * appended to the row's layout_title.
     */
    public class CatecoryAllViewBinder extends ItemViewBinder<CategoryBean, CatecoryAllViewBinder.ViewHolder> {

        @Override
        protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
            View root = inflater.inflate(R.layout.item_goods_all, parent, false);
            return new ViewHolder(root);
        }

        /**
         * One binder instance serves every row, so these fields hold whichever row was bound most
         * recently.
         */
        private ViewHolder mViewHolder;
        private List<TextView> textViewList;
        private List<RelativeLayout> lineList;
        /**
         * Same labels as categoryList, so an index here and there names the same tab.
         */
        private String[] strList = new String[]{"物业服务","教育","医疗卫生","劳动保障","交通出行","投资服务","关于左邻右里"};
        @Override
        protected void onBindViewHolder(ViewHolder mViewHolder, final CategoryBean catecoryBean) {
            this.mViewHolder = mViewHolder;
            mViewHolder.tv_title.setText(catecoryBean.getName());

            mViewHolder.adapter.setItems(catecoryBean.getGoodses());
            mViewHolder.adapter.notifyDataSetChanged();


            // New lists for each bind, so the click handlers created in this pass index the tabs
            // created in this pass.
            textViewList = new ArrayList<TextView>();
            lineList = new ArrayList<RelativeLayout>();
            for(int i=0; i<strList.length; i++){
                addTitleLayout(strList[i],i);
            }
        }
        /**
         * Same styling and click logic as addTopLayout, but records into this binder's lists and
         * appends to the holder saved by the latest onBindViewHolder, so it may only be called
         * after that field is set.
         */
        private void addTitleLayout(String category, final int position){
            LayoutInflater inflaterDl = getLayoutInflater();

            View layout = inflaterDl.inflate(R.layout.goods_category_view, null);
            TextView tv_category = (TextView)layout.findViewById(R.id.tv_category);
            tv_category.setText(category);

            RelativeLayout layout_line = (RelativeLayout)layout.findViewById(R.id.layout_line);
            if(position==select_tag){
                layout_line.setVisibility(View.VISIBLE);
                tv_category.setTextColor(getResources().getColor(R.color.titleColor));
                tv_category.setTextSize(15);
            }else{
                layout_line.setVisibility(View.GONE);
                tv_category.setTextColor(getResources().getColor(R.color.contentColor));
                tv_category.setTextSize(12);
            }
            textViewList.add(tv_category);
            lineList.add(layout_line);
            RelativeLayout layout_category = (RelativeLayout)layout.findViewById(R.id.layout_category);
            layout_category.setTag(position);
            layout_category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writes the activity's select_tag, the same field the top bar's handler
                    // writes; only the tabs in this binder's lists are restyled here.
                    select_tag = (int)v.getTag();
                    Log.i("i",String.valueOf(select_tag));
                    for(int i=0; i<lineList.size(); i++){
                        TextView tv_category = textViewList.get(i);
                        RelativeLayout layout_line = lineList.get(i);
                        if(i==select_tag){
                            layout_line.setVisibility(View.VISIBLE);
                            tv_category.setTextColor(getResources().getColor(R.color.titleColor));
                            tv_category.setTextSize(15);
                        }else{
                            layout_line.setVisibility(View.GONE);
                            tv_category.setTextColor(getResources().getColor(R.color.contentColor));
                            tv_category.setTextSize(12);
                        }
                    }

                }
            });

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    dip2px(AllGoodsListActivity.this, 80f),
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            mViewHolder.layout_title.addView(layout, layoutParams);
        }
        /**
         * Each row's nested adapter is created once here, with GoodsViewBinder registered and a
         * vertical LinearLayoutManager, so a bind only needs to swap its items.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            private RecyclerView recyclerView;
            private MultiTypeAdapter adapter;
            private TextView tv_des,tv_title;
            private LinearLayout layout_title;
            public ViewHolder(View itemView) {
                super(itemView);
                recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
                adapter = new MultiTypeAdapter();
                adapter.register(GoodsBean.class, new GoodsViewBinder());
                recyclerView.setLayoutManager(new LinearLayoutManager(AllGoodsListActivity.this));
                recyclerView.setAdapter(adapter);

                tv_des = (TextView)itemView.findViewById(R.id.tv_des);

                tv_title = (TextView)itemView.findViewById(R.id.tv_title);
                layout_title = (LinearLayout)itemView.findViewById(R.id.layout_title);
            }
        }
    }

    /**
     * Draws one goods cell in a category's nested list and, on tap, opens GoodsDetailsActivity
     * with the goods id under "goodsId".
     */
    public class GoodsViewBinder extends ItemViewBinder<GoodsBean, GoodsViewBinder.ViewHolder> {

        @Override
        protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
            View root = inflater.inflate(R.layout.item_goods_two, parent, false);
            return new ViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(ViewHolder holder, final GoodsBean goodsBean) {
            holder.tv_title.setText("         "+goodsBean.getName());
            // Price is the plain String.valueOf of getCounterPrice, without the ￥ sign that
            // GoodsListViewAdapt adds.
            holder.tv_price.setText(String.valueOf(goodsBean.getCounterPrice()));
            // An empty picture URL skips the load; a failed load shows ic_launcher_background
            // instead.
            if(goodsBean.getPicUrl().length()>0){
                Picasso.with(AllGoodsListActivity.this).load(goodsBean.getPicUrl()).error(R.drawable.ic_launcher_background).into(holder.iv_pic);
            }
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(AllGoodsListActivity.this, GoodsDetailsActivity.class);
                    // The id travels as a String extra, not as a number.
                    intent.putExtra("goodsId",String.valueOf(goodsBean.getId()));
                    startActivity(intent);
                }
            });
        }
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_pic;
            TextView tv_price, tv_title;
            RelativeLayout layout_item;
            public ViewHolder(View itemView) {
                super(itemView);
                layout_item = (RelativeLayout)itemView.findViewById(R.id.layout_item);

                tv_price = (TextView)itemView.findViewById(R.id.tv_price);
                tv_title = (TextView)itemView.findViewById(R.id.tv_title);
                iv_pic = (ImageView)itemView.findViewById(R.id.iv_pic);
            }
        }


    }

    /**
     * A BaseAdapter over a GoodsBean list using the same cell layout as GoodsViewBinder. It keeps
     * the list it is given rather than a copy, so later changes to that list appear after
     * notifyDataSetChanged.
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
            // The position serves as the id, so an id names a slot, not a particular goods item.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates and caches lookups in the view's tag only when no recycled view is offered;
            // a recycled view reuses its cached holder.
            if(convertView==null){
                convertView = LayoutInflater.from(AllGoodsListActivity.this).inflate(R.layout.item_goods_two,null);
                holder = new ViewHolder();
                holder.layout_item = (RelativeLayout)convertView.findViewById(R.id.layout_item);
                holder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
                holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
                holder.iv_pic = (ImageView)convertView.findViewById(R.id.iv_pic);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            final GoodsBean bean = list.get(position);
            holder.tv_title.setText("        "+bean.getName());
            // Price is shown with a leading ￥, e.g. a counter price of 12.5 becomes "￥12.5".
            holder.tv_price.setText("￥"+String.valueOf(bean.getCounterPrice()));
            Log.i("i",String.valueOf(bean));
            Picasso.with(AllGoodsListActivity.this).load(bean.getPicUrl()).error(R.drawable.ic_launcher_background).into(holder.iv_pic);
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(AllGoodsListActivity.this, GoodsDetailsActivity.class);
                    intent.putExtra("goodsId",String.valueOf(bean.getId()));
                    startActivity(intent);
                }
            });
            return convertView;
        }
        class ViewHolder{
            ImageView iv_pic;
            TextView tv_price, tv_title;
            RelativeLayout layout_item;
        }

    }

    /**
     * Multiplies dp by the display density and adds 0.5 before the int cast truncates, which
     * rounds half up: 15dp at density 1.5 gives 22.5, plus 0.5 is 23.0, so 23 pixels.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
