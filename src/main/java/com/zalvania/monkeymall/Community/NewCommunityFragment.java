/*
 * Builds the community tab: a scrolling list of community posts under a header that shows a
 * server-configured title and background image, a running total, and up to four product tiles.
 * onCreateView inflates the layout, wires the header through initViews, reads the stored token,
 * and starts three asynchronous OkHttp requests; onResume starts a fourth for the total. Each
 * callback runs on an OkHttp worker thread, parses a JSON envelope of "code", "message" and
 * "data", and switches to the UI thread with runOnUiThread before touching views. Like and share
 * taps update a row's counts on screen at once, while separate requests report the action to the
 * server.
 */
package com.zalvania.monkeymall.Community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.zalvania.monkeymall.Bean.CommunityBean;
import com.zalvania.monkeymall.Bean.GoodsBean;
import com.zalvania.monkeymall.Bean.HomeConfigBean;
import com.zalvania.monkeymall.Home.GoodsDetailsActivity;
import com.zalvania.monkeymall.MainActivity;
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

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the header's apply row; the product tiles and list rows
 * use their own anonymous listeners.
 */
public class NewCommunityFragment extends Fragment implements View.OnClickListener {


    /**
     * view is the inflated fragment root returned to the framework; headerView is a separately
     * inflated layout added to the ListView, so every header control is looked up on headerView
     * rather than on view.
     */
    private View view,headerView;
    private ListView listView;
    private CommunityListViewAdapt communityListViewAdapt;
    /**
     * Replaced with a new list on each successful list load and handed to the adapter, so the
     * adapter and the like and share handlers work on this same list object.
     */
    private List<CommunityBean> bottomList;


    /**
     * Slots 0 to 3 of the header's product strip, each showing the goodsBeanList entry at the same
     * index.
     */
    private ImageView iv_community_bg,iv_rank_0,iv_rank_1,iv_rank_2,iv_rank_3;
    private TextView tv_community_title,tv_total,tv_rank_0,tv_rank_1,tv_rank_2,tv_rank_3;


    /**
     * Clickable containers for the four product slots; setRankDatas gives each a listener that
     * opens the goods detail screen.
     */
    private RelativeLayout layout_rank_0,layout_rank_1,layout_rank_2,layout_rank_3;


    /**
     * Filled by loadHomeInfoDatas on a worker thread and then read by setRankDatas on the UI
     * thread.
     */
    private List<GoodsBean> goodsBeanList;


    public SharedPreferencesUtil preferencesUtil;
    /**
     * Read once in onCreateView, defaulting to an empty string when nothing is stored, and sent as
     * the "token" header by the list, total, like, unlike and share requests.
     */
    private String token;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to its
        // container itself.
        view = inflater.inflate(R.layout.fragment_new_community,container,false);

        // Must run before any load, because the callbacks write into the views that initViews
        // looks up.
        initViews();

        // The token has to be read before loadCommunityListDatas below, since each request copies
        // the field's value into its header when the request is built.
        preferencesUtil = new SharedPreferencesUtil(getActivity());
        token = preferencesUtil.getString("userInfoFile",
                "token","");

        // The three requests run concurrently and may finish in any order; each updates a separate
        // part of the screen, so their order does not matter.
        loadCommunityListDatas();
        loadHomeInfoDatas();
        loadHomeConfigDatas();
        return view;
    }

    /**
     * Fetches the header configuration, which takes no token, and shows its title text and
     * background picture.
     */
    private void loadHomeConfigDatas() {
        final OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(AllUrl.首页配置)
                .get()
                .build();
        Log.i("i",AllUrl.首页配置+"-----");
        // enqueue returns at once and runs the callback on an OkHttp thread; onFailure does
        // nothing, so on a network error the header keeps its layout defaults.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull okhttp3.Call call, @NonNull okhttp3.Response response) throws IOException {
                if (response.body() == null) {

                } else {
                    final String message;
                    int code;
                    String responseText = null;
                    try {
                        // string() reads the whole body into memory and can be called only once
                        // per response.
                        responseText = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(responseText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    if(getActivity() == null) return; //页面重建后,旧碎片已移除
                    // optInt returns 0 when "code" is missing or not a number, so a reply without
                    // a code takes the else branch and toasts "message", which optString turns
                    // into an empty string if absent.
                    code = obj.optInt("code");
                    message = obj.optString("message");
                    if (code == 1) {
                        // optJSONObject returns null when "data" is missing or is not an object;
                        // that value goes straight into the HomeConfigBean constructor.
                        JSONObject objData = obj.optJSONObject("data");
                        Log.i("i",responseText);

                        final HomeConfigBean configBean = new HomeConfigBean(objData);
                        // View and Glide calls must happen on the main thread, so the parsed bean
                        // is handed over through runOnUiThread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_community_title.setText(configBean.getCommunityTitle());
                                Glide.with(getActivity())
                                        .load(configBean.getCommunityPic())
                                        .into(iv_community_bg);
                            }
                        });
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Runs on every return to this tab, so the total shown is refreshed after the user comes back
     * from another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadTotalNum();
    }

    /**
     * Fetches a single number with the token header and writes it into tv_total; code 401 opens
     * the login screen instead of a toast.
     */
    private void loadTotalNum() {
        String url = AllUrl.鉴定总数;
        final OkHttpClient okHttpClient = new OkHttpClient();
        final Request request =
                new Request.Builder()
                        .url(url)
                        .addHeader("token",token)
                        .get()
                        .build();
        Log.i("i",url);
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull okhttp3.Call call, @NonNull okhttp3.Response response) throws IOException {
                if (response.body() == null) {

                } else {
                    final String message;
                    int code;
                    String responseText = null;
                    try {
                        responseText = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject object = null;
                    try {
                        object = new JSONObject(responseText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    if(getActivity() == null) return; //页面重建后,旧碎片已移除
                    code = object.optInt("code");
                    message = object.optString("message");
                    Log.i("i",responseText);
                    if (code == 1) {
                        // "data" is read as a plain integer; optInt gives 0 if it is missing or
                        // not numeric, so the label can show 0 on a malformed reply.
                        final int total = object.optInt("data");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_total.setText(String.valueOf(total));
                            }
                        });

                    }else if(code==401){
                        // Code 401 is treated as an authentication failure: the user is sent to
                        // LoginActivity and no message is shown.
                        Intent intent=new Intent();
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Asks for page 1 with page size 4, one item per header slot, giving a URL that ends
     * "?pageNum=1&pageSize=4"; no token header is sent.
     */
    private void loadHomeInfoDatas() {
        final OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(AllUrl.社区商品 + "?pageNum="+1+"&pageSize="+4)
                .get()
                .build();
        Log.i("i",AllUrl.社区商品 + "?pageNum="+1+"&pageSize="+4+"-----");
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull okhttp3.Call call, @NonNull okhttp3.Response response) throws IOException {
                if (response.body() == null) {

                } else {
                    final String message;
                    int code;
                    String responseText = null;
                    try {
                        responseText = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(responseText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    if(getActivity() == null) return; //页面重建后,旧碎片已移除
                    code = obj.optInt("code");
                    message = obj.optString("message");
                    if (code == 1) {
                        JSONArray array = obj.optJSONArray("data");
                        Log.i("i",responseText);
                        // A new list is built on each load, so items from an earlier response
                        // never mix with the current one.
                        goodsBeanList = new ArrayList<>();
                        // Items keep the server's order, so array element i becomes header slot i.
                        for(int i = 0 ; i < array.length() ; i++){
                            JSONObject objectdata = array.optJSONObject(i);
                            GoodsBean goodsBean = new GoodsBean(objectdata);
                            goodsBeanList.add(goodsBean);
                        }

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // setRankDatas touches views and starts Picasso loads, so it runs
                                // on the UI thread only after goodsBeanList is fully built.
                                setRankDatas();
                            }
                        });


                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Fills one header slot per list entry through an index chain; entries past index 3 match no
     * branch and are ignored, and slots with no matching entry are left unchanged. For example,
     * two goods fill slots 0 and 1, while slots 2 and 3 keep their layout text and get no click
     * listener.
     */
    private void setRankDatas() {
        for (int i = 0; i < goodsBeanList.size(); i++) {
            // Declared final so each slot's click listener captures its own bean rather than the
            // loop index.
            final GoodsBean goodsBean = goodsBeanList.get(i);
            if (i==0) {
                tv_rank_0.setText(goodsBean.getName());

                // The icon URL is used when it is not empty, otherwise the picture URL; if either
                // load fails Picasso shows ic_launcher_background.
                if (goodsBean.getIconUrl().length()>0) {
                    Picasso.with(getActivity())
                            .load(goodsBean.getIconUrl())
                            .error(R.drawable.ic_launcher_background)
                            .into(iv_rank_0);
                }else {
                    Picasso.with(getActivity())
                            .load(goodsBean.getPicUrl())
                            .error(R.drawable.ic_launcher_background)
                            .into(iv_rank_0);
                }

                layout_rank_0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), GoodsDetailsActivity.class);
                        // The goods id is sent as a String extra under "goodsId", so the detail
                        // screen must read it as a String.
                        intent.putExtra("goodsId",String.valueOf(goodsBean.getId()));
                        startActivity(intent);
                    }
                });
            }else if(i==1){
                tv_rank_1.setText(goodsBean.getName());
                if (goodsBean.getIconUrl().length() > 0) {
                    Picasso.with(getActivity())
                            .load(goodsBean.getIconUrl())
                            .error(R.drawable.ic_launcher_background)
                            .into(iv_rank_1);
                }else {
                    Picasso.with(getActivity())
                            .load(goodsBean.getPicUrl())
                            .error(R.drawable.ic_launcher_background)
                            .into(iv_rank_1);
                }
                layout_rank_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), GoodsDetailsActivity.class);
                        intent.putExtra("goodsId",String.valueOf(goodsBean.getId()));
                        startActivity(intent);
                    }
                });
            }else if(i==2){
                tv_rank_2.setText(goodsBean.getName());
                if (goodsBean.getIconUrl().length() > 0) {
                    Picasso.with(getActivity())
                            .load(goodsBean.getIconUrl())
                            .error(R.drawable.ic_launcher_background)
                            .into(iv_rank_2);
                }else {
                    Picasso.with(getActivity())
                            .load(goodsBean.getPicUrl())
                            .error(R.drawable.ic_launcher_background)
                            .into(iv_rank_2);
                }
                layout_rank_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), GoodsDetailsActivity.class);
                        intent.putExtra("goodsId",String.valueOf(goodsBean.getId()));
                        startActivity(intent);
                    }
                });
            }else if(i==3){
                tv_rank_3.setText(goodsBean.getName());
                if (goodsBean.getIconUrl().length() > 0) {
                    Picasso.with(getActivity())
                            .load(goodsBean.getIconUrl())
                            .error(R.drawable.ic_launcher_background)
                            .into(iv_rank_3);
                }else {
                    Picasso.with(getActivity())
                            .load(goodsBean.getPicUrl())
                            .error(R.drawable.ic_launcher_background)
                            .into(iv_rank_3);
                }
                layout_rank_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), GoodsDetailsActivity.class);
                        intent.putExtra("goodsId",String.valueOf(goodsBean.getId()));
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * 根据android系统获取屏幕的宽度
     * @param activity
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context activity) {
        // getDefaultDisplay().getWidth() reports the display width in pixels, which the layout
        // sizing in initViews relies on.
        WindowManager windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getWidth();
    }
    /**
     * Converts dp to pixels by multiplying by the display density and adding 0.5 so the int cast
     * rounds to nearest; 25dp at density 2.75 gives 68.75 + 0.5 = 69.25, which becomes 69.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px: divides pixels by density and rounds the same way; 45px at density 3.0
     * gives 15 + 0.5, which becomes 15.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * Looks up every header control and sizes two header containers from the screen width, so they
     * scale with the device instead of using fixed dp heights.
     */
    private void initViews() {
        listView = view.findViewById(R.id.list_view);
        // The header is added here, before loadCommunityListDatas sets an adapter; older Android
        // versions reject addHeaderView once an adapter is set. The header takes ListView position
        // 0, so adapter item i sits at list position i + 1.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_vew_new_community,null);
        listView.addHeaderView(headerView);


        //顶部控件
        iv_community_bg = headerView.findViewById(R.id.iv_community_bg);
        tv_community_title = headerView.findViewById(R.id.tv_community_title);
        RelativeLayout layout_apply = headerView.findViewById(R.id.layout_apply);
        // Registers the fragment itself, so taps on this row reach onClick below.
        layout_apply.setOnClickListener(this);
        tv_total = headerView.findViewById(R.id.tv_total);


        // padding and height are pixel values, so they can be mixed with the screen width in
        // pixels.
        int padding = dip2px(getActivity(),15f);

        int height = dip2px(getActivity(),25);
        // Four tiles share the width after five gaps, one at each edge and three between; at
        // 1080px and density 3.0, padding is 45, so (1080 - 225) / 4 = 213 after integer division.
        int itemWidth = (getScreenWidth(getActivity()) - 5*padding) / 4;


        //背景框
        RelativeLayout layout_hint_bg = headerView.findViewById(R.id.layout_hint_bg);
        int width = getScreenWidth(getActivity());

        // The hint background's height is 35% of the screen width, so at 1080px wide it is 378px.
        double heightRatio = 0.35;
        double hintBgHeight = width*heightRatio;

        // The cast needs this view's parent in the layout to be a LinearLayout; any other parent
        // type throws ClassCastException here.
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) layout_hint_bg.getLayoutParams();
        params2.height = (int) hintBgHeight;
        layout_hint_bg.setLayoutParams(params2);

        //四个排行榜
        LinearLayout layout_goods_all = headerView.findViewById(R.id.layout_goods_all);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) layout_goods_all.getLayoutParams();
        // Row height is one square tile plus a 25dp label line; with the numbers above that is 213
        // + 75 = 288px.
        params1.height = itemWidth+height;
        layout_goods_all.setLayoutParams(params1);


        iv_rank_0 = headerView.findViewById(R.id.iv_rank_0);
        iv_rank_1 = headerView.findViewById(R.id.iv_rank_1);
        iv_rank_2 = headerView.findViewById(R.id.iv_rank_2);
        iv_rank_3 = headerView.findViewById(R.id.iv_rank_3);

        tv_rank_0 = headerView.findViewById(R.id.tv_rank_0);
        tv_rank_1 = headerView.findViewById(R.id.tv_rank_1);
        tv_rank_2 = headerView.findViewById(R.id.tv_rank_2);
        tv_rank_3 = headerView.findViewById(R.id.tv_rank_3);


        layout_rank_0 = headerView.findViewById(R.id.layout_rank_0);
        layout_rank_1 = headerView.findViewById(R.id.layout_rank_1);
        layout_rank_2 = headerView.findViewById(R.id.layout_rank_2);
        layout_rank_3 = headerView.findViewById(R.id.layout_rank_3);


    }

    /**
     * Loads community posts with the token header, builds the beans and a new adapter on the
     * worker thread, then attaches the adapter on the UI thread.
     */
    private void loadCommunityListDatas() {
        final OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(AllUrl.社区列表)
                .addHeader("token",token)
                .get()
                .build();
        Log.i("i",AllUrl.社区列表);
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull okhttp3.Call call, @NonNull okhttp3.Response response) throws IOException {
                if (response.body() == null) {

                } else {
                    final String message;
                    int code;
                    String responseText = null;
                    try {
                        responseText = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(responseText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    if(getActivity() == null) return; //页面重建后,旧碎片已移除
                    code = obj.optInt("code");
                    message = obj.optString("message");
                    Log.i("i",responseText);
                    if (code == 1) {
                        JSONArray array = obj.optJSONArray("data");
                        bottomList = new ArrayList<>();
                        for(int i = 0 ; i < array.length() ; i++){
                            JSONObject objectdata = array.optJSONObject(i);
                            CommunityBean communityBean = new CommunityBean(objectdata);
                            bottomList.add(communityBean);
                        }

                        // Building the adapter off the main thread works because its constructor
                        // only stores the list; the ListView first reads it after setAdapter.
                        communityListViewAdapt = new CommunityListViewAdapt(bottomList);

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listView.setAdapter(communityListViewAdapt);
                                communityListViewAdapt.notifyDataSetChanged();
                            }
                        });

                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * Reports an unlike for one post as a query parameter; the success branch does nothing because
     * the adapter has already changed the row on screen before this request is sent.
     */
    private void loadUnLikeDatas(String communityId) {
        String url = AllUrl.取消点赞社区+"?communityId="+communityId;
        final OkHttpClient okHttpClient = new OkHttpClient();
        final Request request =
                new Request.Builder()
                        .url(url)
                        .addHeader("token",token)
                        .get()
                        .build();
        Log.i("i",url);
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull okhttp3.Call call, @NonNull okhttp3.Response response) throws IOException {
                if (response.body() == null) {

                } else {
                    final String message;
                    int code;
                    String responseText = null;
                    try {
                        responseText = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject object = null;
                    try {
                        object = new JSONObject(responseText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    // Code 401 opens the login screen, and any other code other than 1 shows the
                    // server message; the row's like state and count on screen are not changed in
                    // either case.
                    if(getActivity() == null) return; //页面重建后,旧碎片已移除
                    code = object.optInt("code");
                    message = object.optString("message");
                    Log.i("i",responseText);
                    if (code == 1) {

                    }else if(code==401){
                        Intent intent=new Intent();
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Same flow as loadUnLikeDatas, but calls the like endpoint; only 401 and other non-1 codes
     * produce a visible reaction.
     */
    private void loadLikeDatas(String communityId) {
        String url = AllUrl.点赞社区+"?communityId="+communityId;
        final OkHttpClient okHttpClient = new OkHttpClient();
        final Request request =
                new Request.Builder()
                        .url(url)
                        .addHeader("token",token)
                        .get()
                        .build();
        Log.i("i",url);
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull okhttp3.Call call, @NonNull okhttp3.Response response) throws IOException {
                if (response.body() == null) {

                } else {
                    final String message;
                    int code;
                    String responseText = null;
                    try {
                        responseText = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject object = null;
                    try {
                        object = new JSONObject(responseText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    if(getActivity() == null) return; //页面重建后,旧碎片已移除
                    code = object.optInt("code");
                    message = object.optString("message");
                    Log.i("i",responseText);
                    if (code == 1) {

                    }else if(code==401){
                        Intent intent=new Intent();
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Records a share for one post on the server; the caller has already raised the share count on
     * screen.
     */
    private void loadShareDatas(String communityId) {
        String url = AllUrl.分享社区+"?communityId="+communityId;
        final OkHttpClient okHttpClient = new OkHttpClient();
        final Request request =
                new Request.Builder()
                        .url(url)
                        .addHeader("token",token)
                        .get()
                        .build();
        Log.i("i",url);
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull okhttp3.Call call, @NonNull okhttp3.Response response) throws IOException {
                if (response.body() == null) {

                } else {
                    final String message;
                    int code;
                    String responseText = null;
                    try {
                        responseText = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject object = null;
                    try {
                        object = new JSONObject(responseText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    if(getActivity() == null) return; //页面重建后,旧碎片已移除
                    code = object.optInt("code");
                    message = object.optString("message");
                    Log.i("i",responseText);
                    if (code == 1) {

                    }else if(code==401){
                        Intent intent=new Intent();
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }



    /**
     * Only layout_apply is registered with this listener; the cast means the fragment must be
     * hosted by MainActivity, or a ClassCastException is thrown.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_apply) {
            //申请入住
            ((MainActivity)getActivity()).clickDialogLayout();
        }
    }


    /**
     * Rebinds a single row in place by calling getView with the child already on screen, without
     * redrawing the whole list. postion is a ListView position, so it counts the header row; rows
     * off screen are skipped because they are bound again when they scroll into view. With the
     * first visible position at 3, position 5 is child 2.
     */
    public void notifyDataSetChangedss(int postion) {
        int visibleFirstPosi = listView.getFirstVisiblePosition();
        int visibleLastPosi = listView.getLastVisiblePosition();

        if (postion>=visibleFirstPosi && postion<=visibleLastPosi) {
            //获取指定的item view
            View view = listView.getChildAt(postion-visibleFirstPosi);
            communityListViewAdapt.getView(postion,view,listView);
        }
    }



    /**
     * Binds each CommunityBean to an item_new_community row and handles like, share and open taps
     * for that row.
     */
    class CommunityListViewAdapt extends BaseAdapter{
        List<CommunityBean> list;

        public CommunityListViewAdapt(List<CommunityBean> list) {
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
            // The row id is just the position, so ids are not stable when the list changes.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            CommunityListViewAdapt.ViewHolder holder= null;
            if (view == null) {
                view= LayoutInflater.from(getActivity()).inflate(R.layout.item_new_community,null);
                holder=new CommunityListViewAdapt.ViewHolder();
                holder.layout_item = view.findViewById(R.id.layout_item);
                holder.layout_like = view.findViewById(R.id.layout_like);
                holder.layout_share = view.findViewById(R.id.layout_share);
                holder.tv_title = view.findViewById(R.id.tv_title);
                holder.tv_des = view.findViewById(R.id.tv_des);
                holder.tv_like = view.findViewById(R.id.tv_like);
                holder.tv_share = view.findViewById(R.id.tv_share);
                holder.iv_like = view.findViewById(R.id.iv_like);
                holder.iv_user = view.findViewById(R.id.iv_user);
                view.setTag(holder);
            }else {
                holder= (CommunityListViewAdapt.ViewHolder) view.getTag();
            }

            // Listeners are set again on every bind and capture this final bean, so a recycled row
            // always acts on the post it currently shows.
            final CommunityBean bean = list.get(i);
            holder.tv_title.setText(bean.getTitle());
            holder.tv_des.setText(bean.getTitle2());
            Picasso.with(getActivity())
                    .load(bean.getUrl())
                    .error(R.drawable.ic_launcher_background)
                    .into(holder.iv_user);
            holder.tv_share.setText(bean.getFenNum()+"人分享了此文章");
            holder.tv_like.setText(bean.getZaiNum()+"人觉得有用");
            // The bean's public flag field means the current user has liked the post and picks
            // which icon is shown.
            if (bean.flag) {
                holder.iv_like.setImageResource(R.mipmap.community_like_1);
            }else {
                holder.iv_like.setImageResource(R.mipmap.community_like_0);
            }

            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CommunityDetailsActivity.class);
                    intent.putExtra("id",String.valueOf(bean.getId()));
                    startActivity(intent);
                }
            });

            // The request is chosen from flag before it is flipped, then the count moves by one in
            // the same direction. Example: flag false and zaiNum 10 sends a like and shows 11 with
            // the liked icon; tapping again sends an unlike and shows 10.
            holder.layout_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.flag) {
                        loadUnLikeDatas(String.valueOf(bean.getId()));
                    }else {
                        loadLikeDatas(String.valueOf(bean.getId()));
                    }

                    bean.flag = !bean.flag;
                    if (bean.flag) {
                        bean.setZaiNum(bean.getZaiNum()+1);
                    }else {
                        bean.setZaiNum(bean.getZaiNum()-1);
                    }
                    bottomList.set(i,bean);
                    // notifyDataSetChanged rebinds the visible rows so the new icon and count
                    // appear at once, without waiting for the server reply.
                    communityListViewAdapt.notifyDataSetChanged();
                }
            });

            // The share count is raised as soon as the share panel opens, whether or not the user
            // finishes sharing.
            holder.layout_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadShareDatas(String.valueOf(bean.getId()));


                    // The shared content is a fixed page and title, the same for every post; the
                    // post's id goes only to loadShareDatas.
                    shareInfo("https://a.app.qq.com/o/simple.jsp?pkgname=com.zalvania.monkeymall&fromcase=40003","一惊客户端");


                    bean.setFenNum(bean.getFenNum()+1);
                    bottomList.set(i,bean);
                    communityListViewAdapt.notifyDataSetChanged();
                }
            });

            return view;
        }
        /**
         * Caches one row's child views so getView can bind data without looking them up again.
         */
        class ViewHolder{
            LinearLayout layout_item;
            RelativeLayout layout_like,layout_share;
            TextView tv_title,tv_des,tv_like,tv_share;

            LTRoundImageView iv_user;
            ImageView iv_like;
        }

    }

    /**
     * Wraps the URL in a UMWeb with the given title, the app logo as thumbnail and a fixed
     * description, then opens a ShareAction panel limited to the three SHARE_MEDIA targets listed.
     */
    private void shareInfo(String url,String title) {
        UMImage image = new UMImage(getActivity(), R.drawable.logo);//资源文件
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription("购物上一惊，高端生鲜比商超价至少低33%，一惊，一定有惊喜！");//描述

        new ShareAction(getActivity())
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE,SHARE_MEDIA.WEIXIN)
                .setCallback(new UMShareListener() {

                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Toast.makeText(getActivity(),"分享成功", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Toast.makeText(getActivity(),"分享取消",Toast.LENGTH_LONG).show();
                    }
                }).open();
    }
}
