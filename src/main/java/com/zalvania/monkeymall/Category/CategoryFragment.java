/*
 * Shows a two-level product category browser with a paged goods list, all driven by a shared JSON
 * service that answers with a "code", a "message" and a "data" array. Startup fetches the top
 * categories, builds a horizontal strip from them, then fetches the subcategories of the selected
 * top item into a vertical column, and finally requests page 1 of goods for that pair. Each
 * request runs on OkHttp's background threads and posts its view work back with runOnUiThread, so
 * the index fields top_tag and select_tag, the bean lists and the paging and sort fields are only
 * changed on the UI thread. Tapping a top item, a subcategory or a sort tab changes those fields
 * and restarts the chain from the matching step, while load-more only raises the page number.
 */
package com.zalvania.monkeymall.Category;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zalvania.monkeymall.Bean.GoodsBean;
import com.zalvania.monkeymall.Bean.OneCategoryBean;
import com.zalvania.monkeymall.Home.GoodsDetailsActivity;
import com.zalvania.monkeymall.Home.SearchHistoryActivity;
import com.zalvania.monkeymall.Public.LoginActivity;
import com.zalvania.monkeymall.R;
import com.zalvania.monkeymall.Utils.AllUrl;
import com.zalvania.monkeymall.Utils.SharedPreferencesUtil;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;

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
 * The search bar and the three sort tabs all send their clicks to the onClick method below, which
 * switches on the view id.
 */
public class CategoryFragment extends Fragment implements View.OnClickListener{
    private View view;
    private LinearLayout layout_category_left;
    private HorizontalScrollView layout_scrollview;
    private LinearLayout layout_category_top;
    private ListView list_view_left;
    private ListView listView;
    private List<TextView> tv_top_list;
    private LinearLayout layout_left_all;
    private ScrollView left_scrollview;
    public SharedPreferencesUtil preferencesUtil;

    /**
     * Top-level categories in server order; top_tag indexes this list and tv_top_list in the same
     * order.
     */
    private List<OneCategoryBean> categoryBeans;
    private CategoryListViewAdapt categoryListViewAdapt;

    /**
     * Subcategories of the current top category, replaced on every subcategory response;
     * select_tag indexes this list and the three left-side view lists.
     */
    private List<OneCategoryBean> subCategoryBeans;

    /**
     * Both ids are recomputed from top_tag and select_tag in loadGoodsListDatas just before each
     * goods request, so the values stored here are overwritten there.
     */
    private String categoryId;
    private String subCategoryId;
    /**
     * filed, sort and page are sent as query parameters; filed picks the sort tab ("0" default,
     * "1" price, "2" sales), sort holds the price direction ("1" or "2"), and page is the 1-based
     * page number.
     */
    private String filed;
    private String sort;
    private int page;

    private GoodsListViewAdapt adapter;
    private List<GoodsBean> beanList;

    private ImageView iv_price;
    private TextView tv_default,tv_price,tv_sale;
    private RefreshLayout refreshLayout;

    /**
     * Index of the highlighted subcategory; reset to 0 whenever a new top category or category
     * list arrives.
     */
    private int select_tag;
    /**
     * Index of the highlighted top category; also used in changeTopStatus to compute how far to
     * scroll the strip.
     */
    private int top_tag;
    private static final int MIN_CLICK_DELAY_TIME = 2000;
    /**
     * Time in milliseconds of the last goods tap that opened a detail page; it starts at 0, so the
     * first tap always passes the check in the row click handler.
     */
    private long lastClickTime;
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        view = layoutInflater.inflate(R.layout.fragment_category,viewGroup,false);
        this.preferencesUtil = new SharedPreferencesUtil(getActivity());
        select_tag = 0;
        top_tag = 0;
        subCategoryId = "";
        categoryId = "";

        filed = "0";
        sort = "1";
        page = 1;

        beanList = new ArrayList<>();

        initViews();
        loadCategoryDatas();
        setUpFreshLayout();
        return view;
    }

    /**
     * Configures the footer-only refresh layout; pull-to-refresh is turned off, so paging runs
     * through the load-more listener, which raises page by one and fetches that page to be
     * appended.
     */
    private void setUpFreshLayout(){
        refreshLayout = (RefreshLayout) view.findViewById(R.id.layout_refresh);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setEnableRefresh(false);

        // 刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Restarting at page 1 makes the response handler replace beanList and the adapter
                // instead of appending.
                page = 1;
                loadGoodsListDatas();
                Log.i("i","刷新");
            }
        });
        // 加载更多监听
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page  = page + 1;
                loadGoodsListDatas();
                Log.i("i","加载更多");
            }
        });
    }

    /**
     * Looks up the fixed views and wires the four tappable areas to onClick; the dynamic category
     * items are added later once their data arrives.
     */
    private void initViews(){
        listView = (ListView) view.findViewById(R.id.list_view);
        tv_top_list = new ArrayList<>();

        layout_scrollview = (HorizontalScrollView) view.findViewById(R.id.layout_scrollview);
        layout_category_top = (LinearLayout) view.findViewById(R.id.layout_category_top);

        // Created here so the lists exist before the first setLeftDatas call, which replaces them
        // anyway.
        leftImgList = new ArrayList<>();
        leftLayoutList = new ArrayList<>();
        leftTvList = new ArrayList<>();

        left_scrollview = (ScrollView) view.findViewById(R.id.left_scrollview);
        layout_category_left = (LinearLayout) view.findViewById(R.id.layout_category_left);
        layout_left_all = (LinearLayout) view.findViewById(R.id.layout_left_all);

        RelativeLayout layout_search = (RelativeLayout) view.findViewById(R.id.layout_search);
        layout_search.setOnClickListener(this);
        
        RelativeLayout layout_defalut = (RelativeLayout) view.findViewById(R.id.layout_defalut);
        layout_defalut.setOnClickListener(this);

        RelativeLayout layout_sale = (RelativeLayout) view.findViewById(R.id.layout_sale);
        layout_sale.setOnClickListener(this);

        RelativeLayout layout_price = (RelativeLayout) view.findViewById(R.id.layout_price);
        layout_price.setOnClickListener(this);

        tv_default = (TextView) view.findViewById(R.id.tv_default);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_sale = (TextView) view.findViewById(R.id.tv_sale);
        iv_price = (ImageView) view.findViewById(R.id.iv_price);
    }

    //移动到指定位置top
    private void scrollToPosition(int destX,int destY){
        ObjectAnimator animatorX = ObjectAnimator.ofInt(layout_scrollview,"scrollX",destX);
        ObjectAnimator animatorY = ObjectAnimator.ofInt(layout_scrollview,"scrollY",destY);

        //属性动画集
        AnimatorSet set = new AnimatorSet();
        set.setDuration(700);
        //动画同步
        set.playTogether(animatorX,animatorY);
        set.start();
    }

    //左侧移动到指定位置top
    private void leftScrollToPosition(int destX,int destY){
        ObjectAnimator animatorX = ObjectAnimator.ofInt(left_scrollview,"scrollX",destX);
        ObjectAnimator animatorY = ObjectAnimator.ofInt(left_scrollview,"scrollY",destY);

        //属性动画集
        AnimatorSet set = new AnimatorSet();
        set.setDuration(700);
        //动画同步
        set.playTogether(animatorX,animatorY);
        set.start();
    }

    /**
     * Converts dp to pixels with rounding; for example at density 3.0, 80 dp gives 80 * 3.0 + 0.5
     * = 240.5, which is cast to 240.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns the default display's width in pixels, used as the visible width of the top strip
     * when centring an item.
     */
    public static int getScreenWidth(Context context)
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight(Context context)
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    /**
     * Fetches the top-level categories from the base category URL with no id. On code 1 it
     * replaces categoryBeans and then, on the UI thread, builds the strip and chains to the
     * subcategory request for the item at top_tag.
     */
    private void loadCategoryDatas(){
        OkHttpClient okHttpClient = new OkHttpClient();
        //创建request对象
        final String url = AllUrl.商品分类;
        Request request = new Request.Builder().
                url(url).get().build();

        Log.i("i",url);
        //创建请求任务
        Call call = okHttpClient.newCall(request);
        //执行请求任务
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if( response.body() !=null){
                    String json = null;
                    try {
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

                    if(getActivity() == null) return; //页面重建后,旧碎片已移除
                    // optInt returns 0 when "code" is missing, so such a reply takes the message
                    // branch, and optString gives "" when "message" is missing.
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("message");
                    if(code == 1){
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        categoryBeans = new ArrayList<OneCategoryBean>();
                        for(int i=0; i<jsonArray.length(); i++) {
                            JSONObject dataObj = jsonArray.optJSONObject(i);
                            OneCategoryBean categoryBean = new OneCategoryBean(dataObj);
                            categoryBeans.add(categoryBean);
                        }

                        // setDatas must run before loadSubCategoryDatas on the UI thread; the
                        // latter reads categoryBeans.get(top_tag), which needs the list filled
                        // above.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                select_tag = 0;
                                setDatas();
                                loadSubCategoryDatas();
                            }});
                    }else  {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    //配置顶部分类
    private void setDatas(){
        // Adds one strip item per top category in list order, so each view's position matches its
        // index in categoryBeans and in tv_top_list.
        for(int i=0; i<categoryBeans.size(); i++){
            OneCategoryBean dataObj = categoryBeans.get(i);
            addTopLayout(dataObj.getName(),i);
        }
    }

    //添加顶部分类项
    private void addTopLayout(String title, final int position){
        // Inflates one top item, loads its icon, colours its title by whether it is the selected
        // index, and stores the position as the view tag for the click handler.
        View view = getLayoutInflater().inflate(R.layout.category_top_view,null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_category);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_category);

        OneCategoryBean dataObj = categoryBeans.get(position);

        tvTitle.setText(dataObj.getName());

        // The icon is only requested when the URL is non-empty; a failed load shows the error
        // drawable.
        if(dataObj.getIconUrl().length() > 0){
            Picasso.with(getActivity()).load(dataObj.getIconUrl()).error(R.drawable.ic_launcher_background).into(imageView);
        }

        if(position ==top_tag){
            tvTitle.setTextColor(getResources().getColor(R.color.mainColor));
        }else{
            tvTitle.setTextColor(getResources().getColor(R.color.contentColor));
        }
        // Appending here keeps tv_top_list in the same order as categoryBeans, which
        // changeTopStatus relies on when it recolours by index.
        tv_top_list.add(tvTitle);
        RelativeLayout layoutItem = (RelativeLayout) view.findViewById(R.id.layout_category);
        layoutItem.setTag(position);
        layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the index back from the tag, clears the subcategory choice and restarts
                // from the subcategory request for the new top item.
                top_tag = (int) v.getTag();
                select_tag = 0;
                subCategoryId = "";
                changeTopStatus();
            }
        });
        // The fixed 80 dp width must stay equal to itemWidth in changeTopStatus, because the
        // scroll math assumes every item is exactly that wide.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip2px(getActivity(),80), ViewGroup.LayoutParams.WRAP_CONTENT);
        layout_category_top.addView(view,params);
    }

    /**
     * Starts loading the new top category's subcategories, recolours every strip title so only
     * top_tag uses the main colour, then animates the strip so the chosen item sits near the
     * screen centre.
     */
    private void changeTopStatus(){
        loadSubCategoryDatas();
        for(int i=0; i<tv_top_list.size(); i++){
            TextView textView = tv_top_list.get(i);

            if(i == top_tag){
                textView.setTextColor(getResources().getColor(R.color.mainColor));
            }else{
                textView.setTextColor(getResources().getColor(R.color.contentColor));
            }
        }

        int screen_width = getScreenWidth( getActivity());

        int itemWidth = dip2px(getActivity(),80);

        // With 240 px items on a 1080 px screen, top_tag 5 gives center = 240 * 5 + 120 = 1320,
        // which is not below 540, so the strip scrolls to 1320 - 540 = 780; top_tag 1 gives center
        // 360, which is below 540, so it scrolls to 0.
        int center = (itemWidth*top_tag)+(itemWidth/2);

        //选中项居中时左侧需滚动的距离
        int leftWidth = center - screen_width/2;

        //如果居左
        if(center < screen_width/2){
            scrollToPosition(0,0);
        }else if(center < screen_width/2) {
            scrollToPosition(center - screen_width,0);
        }else{
            scrollToPosition(leftWidth,0);
        }

    }

    /**
     * Fetches the subcategories of the top category at top_tag by appending ?id= to the category
     * URL. On code 1 it replaces subCategoryBeans, rebuilds the left column and requests page 1 of
     * goods; select_tag is not changed here, and both callers set it to 0 first.
     */
    private void loadSubCategoryDatas(){

        categoryId = String.valueOf(categoryBeans.get(top_tag).getId());

        String urlStr = AllUrl.商品分类 + "?id="+categoryId;
        OkHttpClient okHttpClient = new OkHttpClient();
        //创建request对象
        Request request = new Request.Builder().
                url(urlStr).get().build();

        Log.i("i",urlStr);
        //创建请求任务
        Call call = okHttpClient.newCall(request);
        //执行请求任务
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if( response.body() !=null){
                    String json = null;
                    try {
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

                    if(getActivity() == null) return; //页面重建后,旧碎片已移除
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("message");
                    if(code == 1){
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        subCategoryBeans = new ArrayList<OneCategoryBean>();
                        for(int i=0; i<jsonArray.length(); i++) {
                            JSONObject dataObj = jsonArray.optJSONObject(i);
                            OneCategoryBean categoryBean = new OneCategoryBean(dataObj);
                            subCategoryBeans.add(categoryBean);
                        }

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The left column is rebuilt before the goods request because
                                // loadGoodsListDatas reads subCategoryBeans.get(select_tag).
                                setLeftDatas();

                                page = 1;
                                loadGoodsListDatas();
                            }});
                    }else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Parallel lists, one entry per subcategory in the same order as subCategoryBeans;
     * changeLeftStatus walks them by a shared index, so all three must stay the same length.
     */
    private List<TextView> leftTvList;
    private List<RelativeLayout> leftLayoutList;
    private List<ImageView> leftImgList;
    /**
     * Recreates the parallel view lists and clears the column, so no views or references from the
     * previous top category remain.
     */
    private void setLeftDatas(){
        leftTvList = new ArrayList<>();
        leftLayoutList = new ArrayList<>();
        leftImgList = new ArrayList<>();

        layout_category_left.removeAllViews();
        for(int i=0; i<subCategoryBeans.size(); i++){
            OneCategoryBean categoryBean = subCategoryBeans.get(i);
            addLeftLayout(categoryBean.getName(),i);
        }
    }

    //添加左侧分类项
    private void addLeftLayout(String title, final int position){
        View view = getLayoutInflater().inflate(R.layout.category_left_view,null);

        RelativeLayout layoutItem = (RelativeLayout) view.findViewById(R.id.layout_item);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_category);

        OneCategoryBean categoryBean = subCategoryBeans.get(position);

        tvTitle.setText(categoryBean.getName());

        // A row whose name equals this literal always shows the category_hot icon; other rows show
        // home_line only when selected and a plain colour otherwise.
        if(categoryBean.getName().equals("热销爆款")){
            if(select_tag ==position){
                tvTitle.setTextColor(getResources().getColor(R.color.priceColor));
                layoutItem.setBackgroundResource(R.color.whiteColor);
                ivIcon.setImageResource(R.mipmap.category_hot);
            }else{
                tvTitle.setTextColor(getResources().getColor(R.color.titleColor));
                layoutItem.setBackgroundResource(R.color.bgColor);
                ivIcon.setImageResource(R.mipmap.category_hot);
            }
        }else{
            if(select_tag ==position){
                tvTitle.setTextColor(getResources().getColor(R.color.priceColor));
                layoutItem.setBackgroundResource(R.color.whiteColor);
                ivIcon.setImageResource(R.mipmap.home_line);
            }else{
                tvTitle.setTextColor(getResources().getColor(R.color.titleColor));
                layoutItem.setBackgroundResource(R.color.bgColor);
                ivIcon.setImageResource(R.color.bgColor);
            }
        }

        leftTvList.add(tvTitle);
        leftLayoutList.add(layoutItem);
        leftImgList.add(ivIcon);

        // The position tag lets one click handler per row read its own index back without
        // capturing the loop variable.
        layoutItem.setTag(position);
        layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_tag = (int) v.getTag();
                changeLeftStatus();
                page = 1;
                loadGoodsListDatas();
            }
        });
        // Rows are 75 dp wide and 50 dp tall; the 50 dp must match itemHeight in changeLeftStatus
        // for the scroll centring to be correct.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip2px(getActivity(),75), dip2px(getActivity(),50));
        layout_category_left.addView(view,params);
    }

    /**
     * Restyles every left row for the new select_tag, then scrolls the column so the chosen row is
     * centred where possible, pinned to the top or bottom near the ends.
     */
    private void changeLeftStatus(){
        for(int i=0; i<leftLayoutList.size(); i++){
            RelativeLayout layoutItem = leftLayoutList.get(i);
            TextView tvTitle = leftTvList.get(i);
            ImageView ivIcon = leftImgList.get(i);

            OneCategoryBean categoryBean = subCategoryBeans.get(i);

            if(select_tag ==i){
                tvTitle.setTextColor(getResources().getColor(R.color.priceColor));
                layoutItem.setBackgroundResource(R.color.whiteColor);
                ivIcon.setImageResource(R.mipmap.home_line);
            }else{
                tvTitle.setTextColor(getResources().getColor(R.color.titleColor));
                layoutItem.setBackgroundResource(R.color.bgColor);
                ivIcon.setImageResource(R.color.bgColor);
            }
            // Applied after the shared styling so the special row keeps its icon whether or not it
            // is selected.
            if(categoryBean.getName().equals("热销爆款")){
                ivIcon.setImageResource(R.mipmap.category_hot);
            }
        }


        // With 150 px rows, 10 subcategories and a 900 px column: select_tag 8 gives center 1275
        // and right 225, below 450, so it scrolls to 1500 - 900 = 600; select_tag 4 gives center
        // 675 and right 825, so it scrolls to 675 - 450 = 225; select_tag 1 gives center 225,
        // below 450, so it scrolls to 0.
        int itemHeight = dip2px(getActivity(),50);
        int totalHeight = itemHeight*subCategoryBeans.size();

        Log.i("i",String.valueOf(layout_category_left.getWidth()));
        Log.i("i",String.valueOf(dip2px(getActivity(),100)));

        int height = layout_left_all.getHeight();


        int center = (itemHeight*select_tag)+(itemHeight/2);

        int right = totalHeight - center;

        Log.i("i-----",String.valueOf(center)+"-----"+String.valueOf(height));
        Log.i("i-----",String.valueOf(getScreenWidth(getActivity())));
        // When all rows fit inside the visible height there is nothing to scroll, so it returns to
        // the top.
        if(height>totalHeight){
            leftScrollToPosition(0,0);
        }else{
            if(center<height/2){
                leftScrollToPosition(0,0);
            }else{
                if(right<height/2){
                    leftScrollToPosition(0,totalHeight  - height);
                }else{
                    leftScrollToPosition(0,center - height/2);
                }
            }
        }
    }

    /**
     * Requests one page of six goods for the current top and sub category with the current sort
     * settings. Page 1 replaces the list and adapter, while later pages append to beanList and
     * finish the footer.
     */
    private void loadGoodsListDatas() {
        categoryId = String.valueOf(categoryBeans.get(top_tag).getId());
        // Needs subCategoryBeans to hold an entry at select_tag, so it can only run after a
        // subcategory response has arrived.
        subCategoryId = String.valueOf(subCategoryBeans.get(select_tag).getId());

        // Example: top id 3, sub id 12, page 2, default tab and price direction "1" produce
        // ?categoryOid=3&pageSize=6&pageNum=2&categoryTid=12&filed=0&sort=1.
        final String url = AllUrl.商品列表 + "?" +
                "categoryOid="+categoryId+
                "&pageSize=6" +
                "&pageNum="+String.valueOf(page) +
                "&categoryTid="+subCategoryId +
                "&filed="+filed +
                "&sort="+sort;
        Log.i("i", url);
        OkHttpClient okHttpClient = new OkHttpClient();
        //创建request对象
        Request request = new Request.Builder().
                url(url).get().build();

        //创建请求任务
        Call call = okHttpClient.newCall(request);
        //执行请求任务
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(getActivity() == null) return; //页面重建后,旧碎片已移除
                // Both finish calls run because the same failure path serves a page-1 load and a
                // load-more, and the footer must stop spinning in either case.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "网络失败", Toast.LENGTH_SHORT).show();

                        refreshLayout.finishRefresh(0);
                        refreshLayout.finishLoadMore(0);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if( response.body() !=null){
                    String json = null;
                    try {
                        json = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Read and parse errors are routed to onFailure so they show the same
                        // toast and stop the footer.
                        onFailure(call, e);
                        return;
                    }

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }

                    if(getActivity() == null) return; //页面重建后,旧碎片已移除
                    int statusCode = jsonObject.optInt("code");
                    String msg = jsonObject.optString("message");
                    if(statusCode == 1){
                        final JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // beanList and the adapter are only touched inside this UI-thread
                        // runnable, so the ListView never sees the list change off the main
                        // thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A fresh list on page 1 drops the rows of the previous category
                                // or sort order.
                                if(page == 1){
                                    beanList = new ArrayList<GoodsBean>();
                                }
                                for(int i=0; i<jsonArray.length(); i++) {
                                    JSONObject dataObj = jsonArray.optJSONObject(i);

                                    GoodsBean bean = new GoodsBean(dataObj);
                                    beanList.add(bean);
                                }
                                // Page 1 clears any earlier no-more-data state so load-more works
                                // again after a category or sort change.
                                if(page == 1){
                                    refreshLayout.resetNoMoreData();
                                    adapter = new GoodsListViewAdapt(beanList);
                                    listView.setAdapter(adapter);
                                    refreshLayout.finishRefresh(0); //刷新结束
                                }else {
                                    // A page shorter than the page size of 6 is taken as the last
                                    // one; for example, a third page with 4 items switches the
                                    // footer to no-more-data.
                                    if (jsonArray.length() < 6) {
                                        refreshLayout.finishLoadMoreWithNoMoreData();//没有更多数据
                                    }else{
                                        refreshLayout.finishLoadMore(0);
                                    }
                                }
                                // On pages after the first this relies on the adapter created by
                                // an earlier page-1 response, which already wraps the same
                                // beanList being appended to.
                                adapter.notifyDataSetChanged();
                            }});
                    }else if(statusCode == 401) {//未登陆
                        // Code 401 opens the login screen and leaves the footer state as it is.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), LoginActivity.class);
                                startActivity(intent);
                            }});
                    }else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

                                refreshLayout.finishRefresh(0);
                                refreshLayout.finishLoadMore(0);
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
            case R.id.layout_defalut://综合
                tv_default.setTextColor(getResources().getColor(R.color.mainColor));
                tv_price.setTextColor(getResources().getColor(R.color.titleColor));
                tv_sale.setTextColor(getResources().getColor(R.color.titleColor));

                iv_price.setImageResource(R.mipmap.category_price_0);

                filed = "0";
                page = 1;
                loadGoodsListDatas();
                break;
            case R.id.layout_sale://销量
                tv_default.setTextColor(getResources().getColor(R.color.titleColor));
                tv_price.setTextColor(getResources().getColor(R.color.titleColor));
                tv_sale.setTextColor(getResources().getColor(R.color.mainColor));

                iv_price.setImageResource(R.mipmap.category_price_0);
                filed = "2";
                page = 1;
                loadGoodsListDatas();
                break;
            case R.id.layout_price://价格
                // Each price tap flips the direction: sort starts at "1", so the first tap sends
                // "2". The sort value stays as last set and is still sent after switching to the
                // default or sales tab.
                if(sort.equals("1")){
                    sort = "2";
                    iv_price.setImageResource(R.mipmap.category_price_2);
                }else{
                    sort = "1";
                    iv_price.setImageResource(R.mipmap.category_price_1);
                }

                tv_default.setTextColor(getResources().getColor(R.color.titleColor));
                tv_price.setTextColor(getResources().getColor(R.color.mainColor));
                tv_sale.setTextColor(getResources().getColor(R.color.titleColor));

                filed = "1";
                page = 1;
                loadGoodsListDatas();
                break;
            case R.id.layout_search:
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchHistoryActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * Adapter for the goods rows over the list it is given; page 1 creates a new instance around
     * the fresh beanList, and later pages change that list in place.
     */
    class GoodsListViewAdapt extends BaseAdapter {
        List<GoodsBean>  list;
        public GoodsListViewAdapt( List<GoodsBean>  list){
            this.list = list;
            Log.i("i",String.valueOf(this.list.size())+"---------");
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Rows are recycled: a new row caches its child views in a ViewHolder stored as the
            // tag, and a reused row reads it back instead of searching its views again.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_category_goods, null);
                holder = new ViewHolder();

                holder.layout_item = (RelativeLayout)convertView.findViewById(R.id.layout_item);
                holder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
                holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
                holder.iv_pic = (ImageView)convertView.findViewById(R.id.iv_pic);
                holder.tv_price_vip = (TextView)convertView.findViewById(R.id.tv_price_vip);
                holder.tv_brief = (TextView)convertView.findViewById(R.id.tv_brief);
                holder.tv_tag_0 = (TextView)convertView.findViewById(R.id.tv_tag_0);
                holder.tv_tag_1 = (TextView)convertView.findViewById(R.id.tv_tag_1);
                holder.tv_tag_2 = (TextView)convertView.findViewById(R.id.tv_tag_2);
                holder.tv_tag_3 = (TextView)convertView.findViewById(R.id.tv_tag_3);
                holder.tv_comment = (TextView)convertView.findViewById(R.id.tv_comment);
                holder.layout_tag_0 = (RelativeLayout)convertView.findViewById(R.id.layout_tag_0);
                holder.layout_tag_1 = (RelativeLayout)convertView.findViewById(R.id.layout_tag_1);
                holder.layout_tag_2 = (RelativeLayout)convertView.findViewById(R.id.layout_tag_2);
                holder.layout_tag_3 = (RelativeLayout)convertView.findViewById(R.id.layout_tag_3);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final GoodsBean bean = this.list.get(position);

            holder.tv_brief.setText(bean.getBrief());
            holder.tv_title.setText("          "+bean.getName());
            holder.tv_price.setText(String.valueOf(bean.getRetailPrice()));
            holder.tv_price_vip.setText("¥"+String.valueOf(bean.getVipPrice()));

            Log.i("i",String.valueOf(bean.getName()));
            if(bean.getPicUrl().length() > 0){
                Picasso.with(getActivity()).load(bean.getPicUrl()).error(R.drawable.ic_launcher_background).into(holder.iv_pic);
            }

            // Each of the four tag badges is hidden or shown in both branches, so a recycled row
            // never keeps a badge from the goods it showed before.
            if(bean.getMsg1().length() > 0){
                holder.layout_tag_0.setVisibility(View.VISIBLE);
                holder.tv_tag_0.setText(bean.getMsg1());
            }else{
                holder.layout_tag_0.setVisibility(View.GONE);
            }

            if(bean.getMsg2().length() > 0){
                holder.layout_tag_1.setVisibility(View.VISIBLE);
                holder.tv_tag_1.setText(bean.getMsg2());
            }else{
                holder.layout_tag_1.setVisibility(View.GONE);
            }

            if(bean.getMsg3().length() > 0){
                holder.layout_tag_2.setVisibility(View.VISIBLE);
                holder.tv_tag_2.setText(bean.getMsg3());
            }else{
                holder.layout_tag_2.setVisibility(View.GONE);
            }

            if(bean.getMsg4().length() > 0){
                holder.layout_tag_3.setVisibility(View.VISIBLE);
                holder.tv_tag_3.setText(bean.getMsg4());
            }else{
                holder.layout_tag_3.setVisibility(View.GONE);
            }

            // Cleared on every bind, so recycled rows never show leftover comment text.
            holder.tv_comment.setText("");

            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One lastClickTime is shared by every row, so a tap anywhere is ignored
                    // within 2000 ms of the last accepted one: accepted at 10000, ignored at
                    // 11500, accepted again at 12001.
                    long currentTime = System.currentTimeMillis();
                    if(currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                        // 超过点击间隔后再将lastClickTime重置为当前点击时间
                        lastClickTime = currentTime;

                        Intent intent = new Intent();
                        intent.setClass(getActivity(), GoodsDetailsActivity.class);
                        // The goods id is passed as a string extra under the key "goodsId".
                        intent.putExtra("goodsId", String.valueOf(bean.getId()));
                        startActivity(intent);
                    }
                }
            });

            return convertView;
        }

        /**
         * Caches the row's child views so getView can rebind a recycled row without repeated
         * findViewById calls.
         */
        class ViewHolder {
            TextView tv_price,tv_price_vip;
            RelativeLayout layout_item;
            TextView tv_title;
            ImageView iv_pic;
            TextView tv_brief;
            TextView tv_comment;
            TextView tv_tag_0;
            TextView tv_tag_1;
            TextView tv_tag_2;
            TextView tv_tag_3;
            RelativeLayout layout_tag_0;
            RelativeLayout layout_tag_1;
            RelativeLayout layout_tag_2;
            RelativeLayout layout_tag_3;
        }
    }



    /**
     * List adapter for subcategory rows using the same highlight rules as addLeftLayout; its click
     * handler refreshes through the categoryListViewAdapt field, so it has to be the instance
     * stored there.
     */
    class CategoryListViewAdapt extends BaseAdapter {
        List<OneCategoryBean>  list;
        public CategoryListViewAdapt( List<OneCategoryBean>  list){
            this.list = list;
            Log.i("i",String.valueOf(this.list.size())+"---------");
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_category_left, null);
                holder = new ViewHolder();

                holder.layout_item = (RelativeLayout)convertView.findViewById(R.id.layout_item);
                holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
                holder.iv_category = (ImageView) convertView.findViewById(R.id.iv_category);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final OneCategoryBean bean = this.list.get(position);

            // Same styling as addLeftLayout: the special name always keeps the category_hot icon,
            // and the other rows show home_line only while selected.
            if(bean.getName().equals("热销爆款")){
                if(select_tag ==position){
                    holder.tv_title.setTextColor(getResources().getColor(R.color.priceColor));
                    holder.layout_item.setBackgroundResource(R.color.whiteColor);
                    holder.iv_category.setImageResource(R.mipmap.category_hot);
                }else{
                    holder.tv_title.setTextColor(getResources().getColor(R.color.titleColor));
                    holder.layout_item.setBackgroundResource(R.color.bgColor);
                    holder.iv_category.setImageResource(R.mipmap.category_hot);
                }
            }else{
                if(select_tag ==position){
                    holder.tv_title.setTextColor(getResources().getColor(R.color.priceColor));
                    holder.layout_item.setBackgroundResource(R.color.whiteColor);
                    holder.iv_category.setImageResource(R.mipmap.home_line);
                }else{
                    holder.tv_title.setTextColor(getResources().getColor(R.color.titleColor));
                    holder.layout_item.setBackgroundResource(R.color.bgColor);
                    holder.iv_category.setImageResource(R.color.bgColor);
                }
            }
            holder.tv_title.setText(bean.getName());

            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the tapped subcategory and index, redraws every visible row so only
                    // the new selection is highlighted, then reloads goods from page 1.
                    subCategoryId = String.valueOf(bean.getId());
                    select_tag = position;
                    categoryListViewAdapt.notifyDataSetChanged();

                    page = 1;
                    loadGoodsListDatas();
                }
            });

            return convertView;
        }

        class ViewHolder {
            RelativeLayout layout_item;
            TextView tv_title;
            ImageView iv_category;
        }
    }
}
