/*
 * Shows a paged list of goods for one category, chosen by the integer "tag" extra, fetched with
 * OkHttp and bound into a ListView through the inner adapter. onCreate reads the tag and the
 * stored token, builds the views and the refresh layout, then requests page 1. Each load-more
 * raises page and requests again. The OkHttp callback hops to the UI thread to append results to
 * beanList, which the adapter shares by reference. A scroll listener estimates the list's scroll
 * offset to fade the top navigation bar and switch status bar colours, and the header and
 * navigation buttons open the cart, close the screen or open a share panel.
 */
package com.zalvania.monkeymall.Home;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvania.monkeymall.Bean.GoodsBean;
import com.zalvania.monkeymall.Public.LoginActivity;
import com.zalvania.monkeymall.R;
import com.zalvania.monkeymall.Utils.AllUrl;
import com.zalvania.monkeymall.Utils.SharedPreferencesUtil;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListActivity extends Activity implements View.OnClickListener {

    private RefreshLayout refreshLayout;
    private ListView listView;
    private GoodsListViewAdapt adapt;
    /**
     * page is the 1-based number sent as pageNum. tag comes from the launching intent and defaults
     * to 0; 4 selects the ranking list, and any other value is sent as the level parameter.
     */
    private int page,tag;
    /**
     * Owned by this activity and handed to the adapter by reference, so later pages appear by
     * appending here and calling notifyDataSetChanged; it is replaced only when page is 1.
     */
    private List<GoodsBean> beanList;
    /**
     * Read once in onCreate and sent as the "token" header on every list request; an empty string
     * is used when nothing is stored.
     */
    private String token;
    public SharedPreferencesUtil preferencesUtil;
    private RelativeLayout layout_top, layout_nav_back, layout_nav_car,layout_back,layout_car,layout_share;
    private RelativeLayout layout_nav_share,layout_nav;
    private TextView tv_title, tv_title_des,tv_nav_title;
    private View headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tag must be set before initViews and loadGoodsListDatas, since both branch on it.
        tag = getIntent().getIntExtra("tag",0);
        page = 1;
        preferencesUtil = new SharedPreferencesUtil(GoodsListActivity.this);
        token = preferencesUtil.getString("userInfoFile", "token", "");
        // initViews calls setContentView, so it has to run before setUpFreshLayout looks up the
        // refresh layout, and that layout must exist before the first response calls
        // finishLoadMore on it.
        initViews();
        setUpFreshLayout();
        loadGoodsListDatas();
        setStatusBarColor(getWindow(),getResources().getColor(R.color.whiteColor),true);
        // This replaces every system UI flag with SYSTEM_UI_FLAG_VISIBLE, which is zero, so the
        // light-status-bar flag set by the previous call does not remain.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * Pull-to-refresh is switched off, so only load-more is user-driven here, and a pull gesture
     * does not reach the refresh listener that resets page to 1.
     */
    private void setUpFreshLayout() {
        refreshLayout =  findViewById(R.id.layout_refresh);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page=1;
                loadGoodsListDatas();
                Log.i("i","刷新");
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
            // page is raised before the request is built, so loadGoodsListDatas asks for the next
            // page.
            page++;
            loadGoodsListDatas();
                Log.i("i","加载更多");
            }
        });

    }

    /**
     * On Lollipop and later this sets the status bar colour. On Marshmallow and later, dark=true
     * ORs in SYSTEM_UI_FLAG_LIGHT_STATUS_BAR so the icons draw dark, while dark=false XORs it,
     * which toggles the flag instead of clearing it. Every call in this class passes true.
     */
    private void setStatusBarColor(Window window,int statusColor,boolean dark){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            window.setStatusBarColor(statusColor);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            int oldSysUiFlags = window.getDecorView().getSystemUiVisibility();
            if (dark){
                oldSysUiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                window.getDecorView().setSystemUiVisibility(oldSysUiFlags);
            }else {
                oldSysUiFlags ^= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                window.getDecorView().setSystemUiVisibility(oldSysUiFlags);
            }
        }
    }

    private void initViews() {
        setContentView(R.layout.activity_goods_list);
        listView = findViewById(R.id.list_view);
        // The header is inflated with a null parent and added before any adapter is set. Its title
        // views and its back, cart and share buttons are looked up inside headerView, not in the
        // activity layout.
        headerView = LayoutInflater.from(GoodsListActivity.this).inflate(R.layout.goods_list_header_view,null);//INFLATE就是把布局具象化成View对象的方法就是把XML文件转化为View对象
        listView.addHeaderView(headerView);

        // Uses the same id as layout_nav below, so both fields hold the navigation bar, and a tap
        // on it reaches the layout_nav case of onClick, which finishes the activity.
        layout_nav_back = findViewById(R.id.layout_nav);
        layout_nav_back.setOnClickListener(this);
        layout_nav_car = findViewById(R.id.layout_nav_car);
        layout_nav_car.setOnClickListener(this);
        layout_nav_share = findViewById(R.id.layout_nav_share);
        layout_nav_share.setOnClickListener(this);
        tv_nav_title = findViewById(R.id.tv_nav_title);

        layout_top = headerView.findViewById(R.id.layout_top);
        tv_title = headerView.findViewById(R.id.tv_title);
        tv_title_des = headerView.findViewById(R.id.tv_title_des);

        layout_back = headerView.findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        layout_car = headerView.findViewById(R.id.layout_car);
        layout_car.setOnClickListener(this);
        layout_share = headerView.findViewById(R.id.layout_share);
        layout_share.setOnClickListener(this);
        layout_nav = findViewById(R.id.layout_nav);

        // Tags 1 to 4 set the header title, the navigation title and the description; any other
        // tag leaves the texts from the layout files.
        switch (tag){
            case 1:
                tv_title.setText("一级品质");
                tv_nav_title.setText("一级品质");
                tv_title_des.setText("接待送礼 不落俗套的表达你更真挚的心意");
                layout_top.setBackgroundResource(R.color.mainDeepColor);
                break;
            case 2:
                tv_title.setText("二级品质");
                tv_nav_title.setText("二级品质");
                tv_title_des.setText("优质好货 严选的好物是另一种贴心陪伴");
                layout_top.setBackgroundResource(R.color.mainDeepColor);
                break;
            case 3:
                tv_title.setText("三级品质");
                tv_nav_title.setText("三级品质");
                tv_title_des.setText("新鲜低价的美味 让自然营养时刻在线");
                layout_top.setBackgroundResource(R.color.mainDeepColor);
                break;
            case 4:
                tv_title.setText("补贴榜");
                tv_nav_title.setText("补贴榜");
                tv_title_des.setText("一惊 只补优品");
                layout_top.setBackgroundResource(R.color.mainDeepColor);
                break;
        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Maps a list position to the height and top measured while that position was the
            // first visible child; positions that never became first are not recorded.
            private SparseArray recordSp =  new SparseArray(0);
            private int mCurrentFirstVisibleItem =0;

            class ItemRecord {
                int height = 0;
                int top = 0;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Each scroll event records the first visible child's geometry, computes the offset
            // with getScrollY and fades the navigation bar. The ratio offset/250 is used as alpha
            // only once the offset reaches 250, and anything lower is forced to 0. For example, an
            // offset of 100 gives 0.4, which becomes 0, so the bar stays hidden over the deep
            // status colour. An offset of 340 gives 1.36, and the bar is shown over a white status
            // bar.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
                this.mCurrentFirstVisibleItem = firstVisibleItem;
                    //取当前第一个可见的ITEM
                View firstView = view.getChildAt(0);
                if (firstView != null) {
                        ItemRecord itemRecord = (ItemRecord) recordSp.get(firstVisibleItem);
                        if (itemRecord == null) {
                            itemRecord = new ItemRecord();
                        }
                        itemRecord.height = firstView.getHeight();
                        itemRecord.top = firstView.getTop();
                        // SparseArray.append replaces the value already stored under an existing
                        // key, so revisiting a position refreshes its measurements.
                        recordSp.append(firstVisibleItem, itemRecord);
                        int newscrolly = getScrollY();

                        //--滚动的距离
                        Log.i("i","垂直滚动距离:"+newscrolly);

                        double from0To250 = (newscrolly/250.0);
                        float alpha =(float)from0To250;//透明度
                        Log.i("i","透明度-----:"+alpha);

                        if (alpha<1){
                            alpha = 0;
                        }

                        if (newscrolly>=250){//--不透明
                            layout_nav.setAlpha(alpha);
                            setStatusBarColor(getWindow(),getResources().getColor(R.color.whiteColor),true);
                            // setSystemUiVisibility replaces all flags with the single one given
                            // here, after setStatusBarColor has already set them.
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

                        }else{//--透明
                            layout_nav.setAlpha(alpha);
                            setStatusBarColor(getWindow(),getResources().getColor(R.color.mainDeepColor),true);
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

                        }

                }
            }

            /**
             * 获取滚动的距离
             *
             */
            private int getScrollY() {
                // Adds the recorded heights of the positions above the first visible one, then
                // subtracts that item's current top, which is negative once it is partly scrolled
                // off. For example, a header recorded at 300 high, with position 1 now first at
                // top -40, gives 300 - (-40) = 340. Unrecorded positions add nothing, and an
                // unrecorded first item counts as top 0.
                int height = 0;
                for (int i = 0; i < mCurrentFirstVisibleItem; i++) {
                    ItemRecord itemRecord = (ItemRecord) recordSp.get(i);
                    if (itemRecord != null) {
                        height += itemRecord.height;
                    }
                }
                ItemRecord itemRecord = (ItemRecord) recordSp.get(mCurrentFirstVisibleItem);
                if (itemRecord == null){
                    itemRecord = new ItemRecord();
                }
                return height-itemRecord.top;
            }
        });
    }

    private void loadGoodsListDatas(){
        String urlStr;
        if (tag==4){
            // The ranking list (tag 4) pages by 8 and sends no level; every other tag pages by 10
            // and sends the tag as level, so tag 0 requests level=0.
            urlStr = AllUrl.排行榜商品列表 + "?pageSize=8&pageNum="+String.valueOf(this.page);
        }else{
            urlStr = AllUrl.商品等级列表 + "?level="+String.valueOf(this.tag)+"&pageSize=10&pageNum="+String.valueOf(this.page);
        }
        // A new client is built for each request. Because the call is enqueued, both callbacks run
        // off the main thread, and every UI change below goes through runOnUiThread.
        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder().addHeader("token",token).url(urlStr).get().build();
        Log.i("i",urlStr);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GoodsListActivity.this,"网络失败",Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response without a body changes nothing on screen: no toast is shown and the
                // load-more footer is not finished.
                if (response.body()!=null){
                    //--读取服务器返回的信息
                    String result = null;
                    try {
                        result = response.body().string();//读取数据
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Read and parse failures are routed into onFailure so they show the same
                        // failure toast as a network error.
                        onFailure(call, e);
                        return;
                    }

                    JSONObject object = null;
                    try {
                        object = new JSONObject(result);//转JSON
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }
                    // optInt yields 0 when "code" is absent, which falls to the final else branch.
                    // 1 is success, and 401 opens the login screen.
                    int code = object.optInt("code");
                    object.optString("message");

                    if (code==1){
                        JSONArray list = object.optJSONArray("data");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The check runs on the UI thread when results arrive, so page 1
                                // starts a fresh list and a fresh adapter, while later pages
                                // append to the list the current adapter already holds.
                                if (page==1){
                                    beanList = new ArrayList<>();
                                }
                                for (int i =0 ;i<list.length();i++){
                                    JSONObject obj = list.optJSONObject(i);
                                    GoodsBean bean = new GoodsBean(obj);
                                    beanList.add(bean);
                                }
                                // After every successful load the deep status colour is reapplied
                                // and the flags are reset, whatever the current scroll offset is.
                                setStatusBarColor(getWindow(),getResources().getColor(R.color.mainDeepColor),true);
                                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                                if (page==1){
                                    adapt = new GoodsListViewAdapt(beanList);
                                    listView.setAdapter(adapt);
                                }
                                // A page shorter than the page size (8 for the ranking list, 10
                                // otherwise) is taken as the last one, and the footer switches to
                                // its no-more-data state. For example, 6 items on a 10-item page
                                // stops further load-more, while exactly 10 keeps it enabled.
                                if (list.length() < (tag==4 ? 8 : 10)){
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }else{
                                    refreshLayout.finishLoadMore(0);
                                }
                                // Needed for later pages, where the adapter is not recreated and
                                // only its backing list has grown.
                                adapt.notifyDataSetChanged();
                            }
                        });
                    }else if(code==401){
                        GoodsListActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The login screen opens on top of this activity, which stays in
                                // the back stack.
                                Intent intent =new Intent();
                                intent.setClass(GoodsListActivity.this,LoginActivity.class);
                                startActivity(intent);
                            }
                        });

                    }else{
                        GoodsListActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(GoodsListActivity.this,"网络失败",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

            }
        });

    }

    @Override
    public void onClick(View view) {
        // Header and navigation buttons share cases. Both cart buttons open the cart, the header
        // back button and the navigation bar close the screen, and both share buttons open the
        // share panel with a fixed link and title.
        switch (view.getId()){
            case R.id.layout_car:
            case R.id.layout_nav_car:{
                Intent intent = new Intent();
                intent.setClass(GoodsListActivity.this,ShopingCarActivity.class);
               startActivity(intent);
                break;
            }
            case R.id.layout_back:
            case R.id.layout_nav:{
                finish();
                break;
            }
            case R.id.layout_share:
            case R.id.layout_nav_share:{
                String urlStr = "https://a.app.qq.com/o/simple.jsp?pkgname=com.zalvania.monkeymall&fromcase=40003";
                String title = "一惊客户端";
                shareInfo(urlStr,title);
                break;
            }
        }
    }


    private void shareInfo(String urlStr,String title){
        // Builds a web-link share with the app logo drawable as thumbnail and opens the panel
        // limited to the three WEIXIN targets. The listener only reports the outcome with a toast,
        // showing the throwable's message on error.
        UMImage image = new UMImage(GoodsListActivity.this, R.drawable.logo);
        UMWeb web = new UMWeb(urlStr);
        web.setTitle(title);
        web.setThumb(image);
        web.setDescription("购物上一惊，高端生鲜比商超价至少低33%，一惊，一定有惊喜！");
        new ShareAction(GoodsListActivity.this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.WEIXIN)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Toast.makeText(GoodsListActivity.this,"分享成功",Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Toast.makeText(GoodsListActivity.this,throwable.getMessage(),Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Toast.makeText(GoodsListActivity.this,"分享取消",Toast.LENGTH_LONG).show();
                    }
                }).open();
    }

    /**
     * Binds beanList items into item_goods rows, reusing rows through a ViewHolder stored as each
     * row's tag. It keeps the list reference it is given, so growth of beanList shows after
     * notifyDataSetChanged.
     */
    class GoodsListViewAdapt extends BaseAdapter{

        List<GoodsBean> list;
        public GoodsListViewAdapt(List<GoodsBean> aList){
            list = aList;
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
            // The position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;

            //如果缓存convertView为空，则需要创建View
            if (view==null){
                holder = new ViewHolder();
                //根据自定义的listViewItem布局文件创建视图对象
                view = LayoutInflater.from(GoodsListActivity.this).inflate(R.layout.item_goods,null);
                holder.layout_item = view.findViewById(R.id.layout_item);
                holder.tv_price = view.findViewById(R.id.tv_price);
                holder.tv_title = view.findViewById(R.id.tv_title);
                holder.iv_pic = view.findViewById(R.id.iv_pic);
                holder.tv_price_vip = view.findViewById(R.id.tv_price_vip);
                holder.tv_brief = view.findViewById(R.id.tv_brief);
                holder.tv_tag_0 = view.findViewById(R.id.tv_tag_0);
                holder.tv_tag_1 = view.findViewById(R.id.tv_tag_1);
                holder.tv_tag_2 = view.findViewById(R.id.tv_tag_2);
                holder.tv_tag_3 = view.findViewById(R.id.tv_tag_3);
                holder.tv_comment = view.findViewById(R.id.tv_comment);
                holder.layout_tag_0 = view.findViewById(R.id.layout_tag_0);
                holder.layout_tag_1 = view.findViewById(R.id.layout_tag_1);
                holder.layout_tag_2 = view.findViewById(R.id.layout_tag_2);
                holder.layout_tag_3 = view.findViewById(R.id.layout_tag_3);
                view.setTag(holder);

            }else{
                //通过ViewHolder获取布局文件的各个子视图
                holder = (ViewHolder)view.getTag();
            }
            //给视图控件填充数据
            final GoodsBean bean = list.get(i);
            holder.tv_title.setText("          "+bean.getName());
            holder.tv_brief.setText(bean.getBrief());
            holder.tv_price.setText(String.valueOf(bean.getRetailPrice()));
            holder.tv_price_vip.setText("¥"+String.valueOf(bean.getVipPrice()));
            Log.i("i",String.valueOf(bean));
            // Picasso loads the picture asynchronously into iv_pic and shows the launcher
            // background drawable if the load fails.
            Picasso.with(GoodsListActivity.this).load(bean.getPicUrl()).error(R.drawable.ic_launcher_background).into(holder.iv_pic);

            // Each of the four message strings drives one tag badge: a non-empty string shows the
            // badge with that text, and an empty one hides it with GONE. Both branches are needed
            // because a recycled row may carry the opposite state.
            if (bean.getMsg1().length()>0){
                holder.layout_tag_0.setVisibility(View.VISIBLE);
                holder.tv_tag_0.setText(bean.getMsg1());
            }else{
                holder.layout_tag_0.setVisibility(View.GONE);
            }

            if (bean.getMsg2().length()>0){
                holder.layout_tag_1.setVisibility(View.VISIBLE);
                holder.tv_tag_1.setText(bean.getMsg2());
            }else{
                holder.layout_tag_1.setVisibility(View.GONE);
            }

            if (bean.getMsg3().length()>0){
                holder.layout_tag_2.setVisibility(View.VISIBLE);
                holder.tv_tag_2.setText(bean.getMsg3());
            }else{
                holder.layout_tag_2.setVisibility(View.GONE);
            }

            if (bean.getMsg4().length()>0){
                holder.layout_tag_3.setVisibility(View.VISIBLE);
                holder.tv_tag_3.setText(bean.getMsg4());
            }else{
                holder.layout_tag_3.setVisibility(View.GONE);
            }

            // Cleared on every bind so a recycled row never shows text left from another item.
            holder.tv_comment.setText("");
            //设置Item子项点击监听器
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(GoodsListActivity.this,GoodsDetailsActivity.class);
                    intent.putExtra("goodsId",String.valueOf(bean.getId()));
                    startActivity(intent);
                }
            });
            return view;
        }
        /**
         * Caches a row's child views so findViewById runs only once per inflated row.
         */
        class ViewHolder{
            RelativeLayout layout_item,layout_tag_0,layout_tag_1,layout_tag_2,layout_tag_3;
            TextView tv_price,tv_title,tv_price_vip,tv_brief,tv_comment,tv_tag_0,tv_tag_1,tv_tag_2,tv_tag_3;
            ImageView iv_pic;
        }
    }

}
