/*
 * Shows a row of top-level category tabs above a paged goods list for the selected category.
 * onCreate reads the starting tab index from the "tag" extra, builds the views and the refresh
 * footer, and then fetches the categories. When they arrive, setDatas builds two tab rows that
 * stay in sync, and loadGoodsListDatas fetches page 1 of the selected category. The shared state
 * is select_tag and page: a tab click resets page to 1, load-more increments it, and each goods
 * request reads both. OkHttp callbacks run off the main thread and pass all view work to
 * runOnUiThread.
 */
package com.zalvania.monkeymall.Home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalvania.monkeymall.Bean.GoodsBean;
import com.zalvania.monkeymall.Bean.OneCategoryBean;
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

/**
 * 类目列表、商品列表
 */
public class CategoryActivity extends FragmentActivity implements View.OnClickListener {
    public SharedPreferencesUtil preferencesUtil;
    // 上下滚动的分类而已
    private LinearLayout layout_category_top;
    /**
     * Second tab row. It gets one entry per category in the same order as layout_category_top, so
     * index i means the same category in both rows.
     */
    private LinearLayout layout_category_mid;
    // 存放列表的集合,view和布局和颜色
    private List<TextView> tv_top_list;
    private List<TextView> tv_mid_list;
    /**
     * Underline views of the top row, kept in the same order as tv_top_list.
     */
    private List<RelativeLayout> line_top_list;
    private List<RelativeLayout> line_mid_list;
    /**
     * Filled on the network thread by loadCategoryDatas before setDatas runs. select_tag is used
     * as an index into it.
     */
    private List<OneCategoryBean> categoryBeans;
    // 所屬的下標，有激活的效果
    private int select_tag;
    /**
     * The goods list. Its first position is headerView, because that is added before any adapter
     * is set.
     */
    private ListView listView;
    private GoodsListViewAdapt adapter;
    private List<GoodsBean> beanList;
    /**
     * Footer-only refresh layout. Each finish call stops the spinner that the matching pull
     * started.
     */
    private RefreshLayout refreshLayout;
    private LinearLayout layout_category_all;
    /**
     * Rewritten on every goods request from the selected category bean's id.
     */
    private String categoryId;
    /**
     * 1-based page number sent as pageNum. It is reset to 1 on a tab change or refresh, and
     * increased by one on load-more.
     */
    private int page;
    private View headerView;
    private RelativeLayout layout_back;
    private RelativeLayout layout_nav_share;


    /**
     * Sets the status bar colour on API 21 and up. On API 23 and up it reads the decor view's
     * current flags first so other flags survive, then changes only the light-status-bar bit,
     * which controls dark icons.
     */
    private void setStatusBarColor(Window window, int color, boolean isFontColorDark) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(color);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // android 6.0
            int vis = window.getDecorView().getSystemUiVisibility();
            if (isFontColorDark) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis ^= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(vis);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        preferencesUtil = new SharedPreferencesUtil(this);
        // Starting tab index, 0 when the extra is absent. It must be a valid index into the
        // category list once that list loads, because loadGoodsListDatas calls
        // categoryBeans.get(select_tag).
        select_tag = this.getIntent().getIntExtra("tag", 0);
        // Page 1 makes the first goods response build a fresh list and adapter.
        page = 1;
        // White status bar with the dark-icon flag requested.
        setStatusBarColor(this.getWindow(), getResources().getColor(R.color.whiteColor), true);
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // The order matters. The views and refreshLayout must exist before loadCategoryDatas,
        // because its callback adds tabs and the tab click listeners call refreshLayout.
        initViews();
        setUpFreshLayout();
        loadCategoryDatas();
    }


    /**
     * Only the footer is active. setEnableRefresh(false) turns off the pull-down gesture, while
     * load-more from the ClassicsFooter stays enabled.
     */
    private void setUpFreshLayout() {
        refreshLayout = findViewById(R.id.layout_refresh);
        refreshLayout.setRefreshFooter(new ClassicsFooter(CategoryActivity.this));
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setEnableRefresh(false);
        // 下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Restarting at page 1 makes the response handler replace beanList and the adapter
                // instead of appending.
                page = 1;
                loadGoodsListDatas();
                Log.i("i", "刷新");
            }
        });

        // 下滑加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request. After page 1, the first load-more asks for
                // pageNum=2, and the response appends to beanList.
                page++;
                loadGoodsListDatas();
                Log.i("i", "加载更多");
            }
        });
    }

    private void initViews() {
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        layout_nav_share = findViewById(R.id.layout_nav_share);
        layout_nav_share.setOnClickListener(this);
        findViewById(R.id.layout_nav_car).setOnClickListener(this);
        listView = findViewById(R.id.list_view);
        // Inflated with no parent and added before setAdapter, so the header occupies list
        // position 0. The scroll listener therefore counts the header as the first row.
        headerView = LayoutInflater.from(this).inflate(R.layout.category_header_view, null);
        listView.addHeaderView(headerView);
        //存放view和颜色等的集合
        tv_top_list = new ArrayList<TextView>();
        tv_mid_list = new ArrayList<TextView>();
        line_top_list = new ArrayList<RelativeLayout>();
        line_mid_list = new ArrayList<RelativeLayout>();

        // 下面三个分别为上下滚动的分类、固定、垂直
        layout_category_top = findViewById(R.id.layout_category_top);
        layout_category_all = findViewById(R.id.layout_category_all);
        layout_category_mid = findViewById(R.id.layout_category_mid);

        //垂直listview滚动的位置
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Maps a list position to the height and top of that row, recorded the last time it
            // was first visible. Positions never seen have no entry and add nothing to the scroll
            // sum.
            private SparseArray recordSp = new SparseArray(0);
            private int mCurrentFirstVisibleItem = 0;
            // Last measured height and top of one row, in pixels.
            class ItemRecord {
                int height = 0;
                int top = 0;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Stored so getScrollY knows how many rows lie above the current first visible
                // one.
                mCurrentFirstVisibleItem = firstVisibleItem;
                View firstView = view.getChildAt(0);
                if (null != firstView) {
                    // Reuses the record for this position if there is one. append with an existing
                    // key replaces its value, so each position keeps only its latest measurements.
                    ItemRecord itemRecord = (ItemRecord) recordSp.get(firstVisibleItem);
                    if (null == itemRecord) {
                        itemRecord = new ItemRecord();
                    }
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    recordSp.append(firstVisibleItem, itemRecord);
                    int h = getScrollY();//滚动距离
                    Log.i("i","垂直滚动距离:" + h);
                    // The fixed category bar is fully opaque once the computed scroll reaches 306
                    // px, and invisible below that. For example, 310 shows it and 300 hides it.
                    if (h >= 306) {
                        layout_category_all.setAlpha(1);
                    } else {
                        layout_category_all.setAlpha(0);
                    }
                }
            }
            // Estimates the vertical scroll. It sums the recorded heights of all rows above the
            // first visible one, then adds how far that row's top sits above the list top.
            // Example: a 300 px header recorded at position 0, and row 1 first visible with top
            // -10, gives 300 - (-10) = 310.
            private int getScrollY() {
                int height = 0;
                for (int i = 0; i < mCurrentFirstVisibleItem; i++) {
                    ItemRecord itemRecord = (ItemRecord) recordSp.get(i);
                    if (null != itemRecord) {
                        height += itemRecord.height;
                    }
                }
                ItemRecord itemRecord = (ItemRecord) recordSp.get(mCurrentFirstVisibleItem);
                // With no record yet, top counts as 0, so only the summed heights are returned.
                if (null == itemRecord) {
                    itemRecord = new ItemRecord();
                }
                return height - itemRecord.top;
            }
        });

    }

    /**
     * Builds one tab in the top row for category index i. The tab is styled as selected when i
     * equals select_tag. The index is stored as the view tag so the click listener can recover it.
     */
    private void addTopLayout(String itemText, int i) { // 上下滚动
        View ll_item = getLayoutInflater().inflate(R.layout.goods_category_view, null);
        TextView tv_category = ll_item.findViewById(R.id.tv_category);
        tv_category.setText(itemText);
        RelativeLayout layout_line = ll_item.findViewById(R.id.layout_line);
        // Selected style: visible underline, title colour, 16 sp bold. Any other tab: underline
        // gone, content colour, 14 sp normal. The restyle methods apply the same pair of styles.
        if (i == select_tag) {
            layout_line.setVisibility(View.VISIBLE);
            tv_category.setTextColor(getResources().getColor(R.color.titleColor));
            tv_category.setTextSize(16);
            Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
            tv_category.setTypeface(typeface);
        } else {
            layout_line.setVisibility(View.GONE);
            tv_category.setTextColor(getResources().getColor(R.color.contentColor));
            tv_category.setTextSize(14);
            Typeface typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
            tv_category.setTypeface(typeface);
        }
        //储存view
        tv_top_list.add(tv_category);
        line_top_list.add(layout_line);
        //设置点击监听事件
        RelativeLayout layout = ll_item.findViewById(R.id.layout_category);
        // Stored as a boxed Integer and cast back in onClick.
        layout.setTag(i);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取标记的点击位置
                select_tag = (Integer) v.getTag();
                Log.i("i",String.valueOf(select_tag));
                //改变选中和非选中状态
                changeTopStatus();
                changeMidStatus();
                // A new category starts at page 1. Clearing the no-more-data flag re-enables the
                // footer, which an earlier category may have ended with
                // finishLoadMoreWithNoMoreData.
                page = 1;
                refreshLayout.setNoMoreData(false);
                loadGoodsListDatas();
            }
        });
        //设置一个px值
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip2px(this, 80), LinearLayout.LayoutParams.WRAP_CONTENT);
        //添加到布局中
        layout_category_top.addView(ll_item, params);
    }

    /**
     * 添加垂直列表的
     */
    private void addMidLayout(String itemText, int i) {
        View ll_item = getLayoutInflater().inflate(R.layout.goods_category_view, null);
        TextView tv_category = ll_item.findViewById(R.id.tv_category);
        tv_category.setText(itemText);
        RelativeLayout layout_line = ll_item.findViewById(R.id.layout_line);
        if (i == select_tag) {
            layout_line.setVisibility(View.VISIBLE);
            tv_category.setTextColor(getResources().getColor(R.color.titleColor));
            tv_category.setTextSize(16);
            Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
            tv_category.setTypeface(typeface);
        } else {
            layout_line.setVisibility(View.GONE);
            tv_category.setTextColor(getResources().getColor(R.color.contentColor));
            tv_category.setTextSize(14);
            Typeface typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
            tv_category.setTypeface(typeface);
        }
        //储存view
        tv_mid_list.add(tv_category);
        line_mid_list.add(layout_line);
        //设置点击监听事件
        RelativeLayout layout = ll_item.findViewById(R.id.layout_category);
        layout.setTag(i);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取标记的点击位置
                select_tag = (Integer) v.getTag();
                Log.i("i",String.valueOf(select_tag));
                //改变选中和非选中状态
                changeMidStatus();
                changeTopStatus();
                page = 1;
                refreshLayout.setNoMoreData(false);
                loadGoodsListDatas();
            }
        });
        //设置一个px值
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip2px(this, 80), LinearLayout.LayoutParams.WRAP_CONTENT);
        //添加到布局中
        layout_category_mid.addView(ll_item, params);
    }

    /**
     * 切换上面分类的点击状态
     */
    private void changeTopStatus() {
        for (int i = 0; i < line_top_list.size(); i++) {
            TextView textView = tv_top_list.get(i);
            RelativeLayout lineView = line_top_list.get(i);
            if (i == select_tag) {
                lineView.setVisibility(View.VISIBLE);
                textView.setTextColor(getResources().getColor(R.color.titleColor));
                textView.setTextSize(16);
                Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
                textView.setTypeface(typeface);
            } else {
                lineView.setVisibility(View.GONE);
                textView.setTextColor(getResources().getColor(R.color.contentColor));
                textView.setTextSize(14);
                Typeface typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                textView.setTypeface(typeface);
            }
        }
    }

    /**
     * 切换中间的类目的文字的点击状态
     */
    private void changeMidStatus() {
        for (int j = 0; j < line_mid_list.size(); j++) {
            TextView textViewMid = tv_mid_list.get(j);
            RelativeLayout lineViewMid = line_mid_list.get(j);
            if (j == select_tag) {
                lineViewMid.setVisibility(View.VISIBLE);
                textViewMid.setTextColor(getResources().getColor(R.color.titleColor));
                textViewMid.setTextSize(16);
                Typeface typeface2 = Typeface.defaultFromStyle(Typeface.BOLD);
                textViewMid.setTypeface(typeface2);
            } else {
                lineViewMid.setVisibility(View.GONE);
                textViewMid.setTextColor(getResources().getColor(R.color.contentColor));
                textViewMid.setTextSize(14);
                Typeface typeface2 = Typeface.defaultFromStyle(Typeface.NORMAL);
                textViewMid.setTypeface(typeface2);
            }
        }
    }

    /**
     * 拿手机的分辨率来计算宽度，单位为px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    // 加载一级分类数据
    private void loadCategoryDatas() {
        String url = AllUrl.一级分类; //一级分类
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        Log.i("i", url);
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // With a null body, no tabs are built and nothing is shown.
                if (response.body() != null) {
                    String responseText = null;
                    try {
                        // The body string is read once here. Read or parse errors are printed and
                        // end the callback.
                        responseText = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(responseText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    // optInt returns 0 for a missing "code", so only an explicit 1 counts as
                    // success. Any other value shows the server message.
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (code == 1) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // Built in server order, which becomes the tab order and the index space
                        // for select_tag.
                        categoryBeans = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            OneCategoryBean bean = new OneCategoryBean(object);
                            categoryBeans.add(bean);
                        }
                        // Adding views must happen on the UI thread. The goods load follows
                        // setDatas so it runs with categoryBeans already filled.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setDatas();
                                loadGoodsListDatas();

                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CategoryActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * One CategoryOneFragment per category in tab order, built by setDatas.
     */
    private List<Fragment> fragments;
    /**
     * 根据一级分类的名字知道上下分类的布局
     */
    private void setDatas() {
        // 获取一级分类的名字
        fragments = new ArrayList<>();
        // For each category index i, adds a tab to each row, then creates a fragment that carries
        // the id as a string along with the name.
        for (int i = 0; i < categoryBeans.size(); i++) {
            OneCategoryBean bean = categoryBeans.get(i);
            addTopLayout(bean.getName(), i);
            addMidLayout(bean.getName(), i);
            CategoryOneFragment fragment = new CategoryOneFragment();
            fragment.categoryId = String.valueOf(bean.getId());
            fragment.title = bean.getName();
            // 这个并没有实现多布局上下滚动
            fragments.add(fragment);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches clicks from the three navigation views registered in initViews. Any other id
        // falls through with no action.
        switch (view.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_nav_share:
                // A fixed download-page link and app title are passed to shareInfo.
                String url = "https://a.app.qq.com/o/simple.jsp?pkgname=com.zalvania.monkeymall&fromcase=40003";
                String title = "一惊客户端";
                shareInfo(url, title);
                break;
            case R.id.layout_nav_car:
                Intent intent2 = new Intent();
                // Opens the shopping cart screen on top of this one.
                intent2.setClass(this, ShopingCarActivity.class);
                startActivity(intent2);
                break;
        }
    }

    /**
     * Builds a web share card from the link, title, app logo thumbnail and a fixed description. It
     * opens the share panel with three targets. Success and cancel show fixed toasts, and an error
     * shows the throwable's message.
     */
    private void shareInfo(String url, String title) {
        UMImage image = new UMImage(this, R.drawable.logo);
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(image);
        web.setDescription("购物上一惊，高端生鲜比商超价至少低33%，一惊，一定有惊喜！");
        new ShareAction(this).withMedia(web) // 内容设定
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.WEIXIN) // 选择分享的媒介
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Toast.makeText(CategoryActivity.this, "分享成功", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Toast.makeText(CategoryActivity.this, throwable.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Toast.makeText(CategoryActivity.this, "分享取消", Toast.LENGTH_LONG).show();
                    }
                }).open();

    }

    //为FragmentPager书写的Adapter
    public class CouponPagerAdapter extends FragmentPagerAdapter {

        /**
         * Kept with the list, but getItem and getCount read only the list.
         */
        private FragmentManager fragmentManager;
        private List<Fragment> list;

        /**
         * Serves fragments by position straight from the given list, so position n returns
         * list.get(n) and the count equals the list size.
         */
        public CouponPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.fragmentManager = fm;
            this.list = list;
        }
        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }
        @Override
        public int getCount() {
            return list.size();
        }
    }

    private void loadGoodsListDatas() {
        // select_tag must index categoryBeans, so this may only run after the category list has
        // loaded.
        categoryId = String.valueOf(categoryBeans.get(select_tag).getId());
        // Example: category id 5 on page 2 requests ...?categoryOid=5&pageSize=10&pageNum=2. The
        // page size of 10 is also the end-of-data threshold in the response handler.
        String url = AllUrl.商品列表 + "?categoryOid=" + categoryId + "&pageSize=10&pageNum=" + String.valueOf(page);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        Log.i("i", url);
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure, stops both footer states so the spinner does not keep running, and
                // shows a toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CategoryActivity.this, "网络失败", Toast.LENGTH_SHORT).show();
                        refreshLayout.finishRefresh(0);
                        refreshLayout.finishLoadMore(0);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String responseText = null;
                    try {
                        responseText = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A body read error reuses onFailure, so the user sees the same toast and
                        // reset.
                        onFailure(call, e);
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(responseText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A JSON parse error is wrapped in an IOException so that onFailure can
                        // handle it the same way.
                        onFailure(call, new IOException(e));
                        return;
                    }
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (code == 1) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // The list and adapter change on the UI thread. page is read when this
                        // runs, not when the request was sent.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Page 1 starts a fresh list. Later pages append to the existing
                                // one.
                                if (page == 1) {
                                    beanList = new ArrayList<>();
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.optJSONObject(i);
                                    GoodsBean bean = new GoodsBean(object);
                                    beanList.add(bean);
                                }
                                Log.i("i", String.valueOf(beanList.size()));
                                // Page 1 creates and sets a new adapter. On later pages, fewer
                                // than 10 items marks the end: a page 3 with 4 items calls
                                // finishLoadMoreWithNoMoreData, while exactly 10 leaves load-more
                                // open.
                                if (page == 1) {
                                    adapter = new GoodsListViewAdapt(beanList);
                                    listView.setAdapter(adapter);
                                    refreshLayout.finishRefresh(0);
                                } else if (jsonArray.length() < 10) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    refreshLayout.finishLoadMore(0);
                                }
                                // Needed on appended pages, where the adapter already holds the
                                // same beanList that was just extended.
                                adapter.notifyDataSetChanged();
                            }
                        });
                    } else if (code == 401) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.finishRefresh(0);
                                refreshLayout.finishLoadMore(0);
                                Intent intent = new Intent();
                                intent.setClass(CategoryActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        // Any other code shows the server's message and resets the footer.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CategoryActivity.this, message, Toast.LENGTH_SHORT).show();
                                refreshLayout.finishRefresh(0);
                                refreshLayout.finishLoadMore(0);
                            }
                        });
                    }
                }
            }
        });
    }
    //商品列表
    class GoodsListViewAdapt extends BaseAdapter {
        /**
         * The same list object as beanList, so items appended by loadGoodsListDatas appear after
         * notifyDataSetChanged.
         */
        List<GoodsBean> list;
        public GoodsListViewAdapt(List<GoodsBean> list) {
            this.list = list;
            Log.i("i", String.valueOf(this.list.size()) + "---------");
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
            // The position itself serves as the id.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // ViewHolder pattern: a row is inflated once, and its child views are cached in the
            // tag. Recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(CategoryActivity.this).inflate(R.layout.item_goods_two, null);
                holder = new ViewHolder();
                holder.layout_item = convertView.findViewById(R.id.layout_item);
                holder.tv_price = convertView.findViewById(R.id.tv_price);
                holder.tv_title = convertView.findViewById(R.id.tv_title);
                holder.iv_pic = convertView.findViewById(R.id.iv_pic);
                holder.tv_price_vip = convertView.findViewById(R.id.tv_price_vip);
                holder.tv_brief = convertView.findViewById(R.id.tv_brief);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GoodsBean bean = list.get(position);
            holder.tv_brief.setText(bean.getBrief());
            holder.tv_title.setText("         " + bean.getName());
            holder.tv_price.setText(String.valueOf(bean.getRetailPrice()));
            // The VIP price is shown with a ¥ prefix. The retail price on the line above is shown
            // as a bare number.
            holder.tv_price_vip.setText("¥" + String.valueOf(bean.getVipPrice()));
            Log.i("i", String.valueOf(bean.getName()));
            // Picasso loads the image only when the URL is non-empty, and shows the launcher
            // background drawable if loading fails.
            if (bean.getPicUrl().length() > 0) {
                String imageUrl = bean.getPicUrl();
                Picasso.with(CategoryActivity.this).load(imageUrl).error(R.drawable.ic_launcher_background).into(holder.iv_pic);
            }
            // Set on every bind so the listener captures this position's bean. The detail screen
            // receives its id as a string under "goodsId".
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(CategoryActivity.this, GoodsDetailsActivity.class);
                    intent.putExtra("goodsId", String.valueOf(bean.getId()));
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Cached child views of one goods row, stored as the row's tag.
         */
        class ViewHolder {
            RelativeLayout layout_item;
            ImageView iv_pic;
            TextView tv_title;
            TextView tv_brief;
            TextView tv_price;
            TextView tv_price_vip;
        }
    }

}
